/*
 * One hot entry's title, desc, image and link, null until set.
 */
package com.melledex.zytx.http.response.home;

public class HomeHotModel {

    public String title;
    public String desc;
    public String image;
    public String link;
}
