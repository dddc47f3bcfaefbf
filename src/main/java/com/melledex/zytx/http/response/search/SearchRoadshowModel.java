/*
 * Same shape as SearchInfoModel, a total count plus a list of ListBean rows, but its rows hold six
 * different string properties. The two ListBean types are separate classes and cannot be swapped.
 */
package com.melledex.zytx.http.response.search;

import java.util.List;

public class SearchRoadshowModel {

    /**
     * Stored as set, not computed from list; total defaults to 0 while list defaults to null.
     */
    private int total;
    private List<ListBean> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Hands back the held list itself, so callers share and can mutate it.
     */
    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Static nested class, so rows exist without any outer instance. beginTime and status are
     * plain strings with no parsing or checking of allowed values.
     */
    public static class ListBean {

        private String plate;
        private String activeId;
        private String beginTime;
        private String reviewUrlType;
        private String status;
        private String title;

        public String getPlate() {
            return plate;
        }

        public void setPlate(String plate) {
            this.plate = plate;
        }

        public String getActiveId() {
            return activeId;
        }

        public void setActiveId(String activeId) {
            this.activeId = activeId;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public void setBeginTime(String beginTime) {
            this.beginTime = beginTime;
        }

        public String getReviewUrlType() {
            return reviewUrlType;
        }

        public void setReviewUrlType(String reviewUrlType) {
            this.reviewUrlType = reviewUrlType;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

    }
}
