/*
 * One business entry's title, image and link, null until set.
 */
package com.melledex.zytx.http.response.found;

public class BusinessModel {

    public String title;
    public String image;
    public String link;
}
