/*
 * One home banner's title, image and link, null until set.
 */
package com.melledex.zytx.http.response.home;

public class HomeBannerModel {

    public String title;
    public String image;
    public String link;
}
