/*
 * A paged viewpoint list with curr_page, total_pages and total_count, all 0 until set.
 */
package com.melledex.zytx.http.response.news;

import java.util.List;

public class ViewpointNewsListModel {

    public List<ViewpointNewsListItem> list;
    public int curr_page;
    public int total_pages;
    public int total_count;

    /**
     * A non-static inner class, so each instance belongs to an enclosing list object. Every field
     * is a string, counts and lengths such as view_count and video_long included, so arithmetic
     * needs parsing.
     */
    public class ViewpointNewsListItem {
        public String title;
        public String link;
        public String img;
        public String refer_type;
        public String type;
        public String color;
        public String type_name;
        public String time;
        public String refer_id;
        public String url;
        public String view_count;
        public String summary;
        public String video_long;
        public String link_pdf;
        public String time_label;
    }
}
