/*
 * One page of news: curr_page starts at 0, and total_pages defaults to 0 too.
 */
package com.melledex.zytx.http.response.news;

import java.util.List;

public class NewsListModel {
    public int curr_page = 0;
    public int total_pages;
    public List<NewsModel> list;
}
