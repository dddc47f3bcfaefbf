/*
 * Holds the news tab titles and banners as nested types.
 */
package com.melledex.zytx.http.response.news;

import java.util.List;

public class NewsTitleModel {
    public List<TabTitle> tags;
    public List<ViewBanner> banners;
    /**
     * Unlike ViewpointTabModel.Tag, whose tag is a String, this tag is an int.
     */
    public static class TabTitle {
        public int tag;
        public String title;
    }

    public static class ViewBanner {
        public String title;
        public String image;
        public String link;
    }
}
