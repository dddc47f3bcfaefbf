/*
 * A viewpoint tab's banners, tags and a whole paged list with its own page counters.
 */
package com.melledex.zytx.http.response.news;

import java.util.List;

public class ViewpointTabModel {

    public List<Banner> banners;
    public List<Tag> tags;
    public ViewpointNewsListModel list;

    /**
     * Non-static inner class; banner fields, video_long and view_count included, are all strings.
     */
    public class Banner {
        public String type;
        public String title;
        public String link;
        public String image;
        public String video;
        public String video_long;
        public String view_count;
        public String time_label;
    }

    /**
     * Here tag is a String, while NewsTitleModel.TabTitle uses an int.
     */
    public class Tag {
        public String tag;
        public String type;
        public String title;
    }
}
