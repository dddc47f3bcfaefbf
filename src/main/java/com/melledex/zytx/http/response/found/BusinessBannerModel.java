/*
 * One banner's title, image and link as public strings, each null until set.
 */
package com.melledex.zytx.http.response.found;

public class BusinessBannerModel {

    public String title;
    public String image;
    public String link;
}
