/*
 * One home nav item's title, image and link, null until set.
 */
package com.melledex.zytx.http.response.home;

public class HomeItemModel {

    public String title;
    public String image;
    public String link;
}
