package com.melledex.zytx.http.response.search;

import java.util.List;

/**
 * Help-centre search result. total and list are stored separately, so total need not match
 * list.size(), and list is null until set.
 */
public class SearchHelpModel {

    private int total;
    private List<ListBean> list;

    public int getTotal() {
        return total;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One help article.
     */
    public static class ListBean {

        private String id;
        private String title;
        private String desc;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }
    }
}
