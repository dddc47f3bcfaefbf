/*
 * Plain holder for one news item; NewsActivity reads its fields when the item is tapped.
 */
package com.melledex.zytx.module.news.model;

public class SecurityNewsModel {
    public String id;
    public String title;
    public String summary;
    public String url;
    public String time;
    public String share;
    public String close;
    
}
