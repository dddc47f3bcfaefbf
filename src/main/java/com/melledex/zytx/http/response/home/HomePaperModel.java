/*
 * A home news entry. It holds image and img, and link and url, as separate fields, so readers must
 * use whichever one the data fills.
 */
package com.melledex.zytx.http.response.home;

public class HomePaperModel {

    public String refer_id;
    public String title;
    public String summary;
    public String category_title;
    public String image;
    public String img;
    public String link;
    public String url;
    public String share;
    public String close;
}
