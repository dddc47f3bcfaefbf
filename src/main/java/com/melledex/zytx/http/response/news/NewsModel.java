/*
 * A news entry whose fields are all strings, view_count included, so numeric use means parsing it
 * first.
 */
package com.melledex.zytx.http.response.news;

public class NewsModel {

    public String refer_id;
    public String refer_type;
    public String title;
    public String view_count;
    public String time_label;
    public String category_title;
    public String summary;

    public String img;
    public String url;
    public String share;
    public String close;
}
