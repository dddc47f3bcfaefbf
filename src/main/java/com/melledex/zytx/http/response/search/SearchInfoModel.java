/*
 * Holds one set of search results as a total count plus a list of ListBean rows, each row a flat
 * group of string properties. Fields are private and exposed only through getters and setters.
 * Nothing validates the values: total may differ from the list size, and the list stays null until
 * setList runs.
 */
package com.melledex.zytx.http.response.search;

import java.util.List;

public class SearchInfoModel {

    /**
     * total is stored as given and not derived from list, so it can exceed list.size() when only
     * part of the results is held; it defaults to 0.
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
     * Returns the stored reference itself, not a copy, so a caller's changes alter this object's
     * list.
     */
    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Static nested, so rows can be created without an enclosing SearchInfoModel. Every property
     * is a String kept raw, with no parsing of timeStr or any other field, and stays null until
     * its setter is called.
     */
    public static class ListBean {

        private String flag;
        private String timeStr;
        private String title;
        private String articleType;
        private String marketType;
        private String stock;
        private String dataPlat;
        private String articleId;

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public String getTimeStr() {
            return timeStr;
        }

        public void setTimeStr(String timeStr) {
            this.timeStr = timeStr;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getArticleType() {
            return articleType;
        }

        public void setArticleType(String articleType) {
            this.articleType = articleType;
        }

        public String getMarketType() {
            return marketType;
        }

        public void setMarketType(String marketType) {
            this.marketType = marketType;
        }

        public String getStock() {
            return stock;
        }

        public void setStock(String stock) {
            this.stock = stock;
        }

        public String getDataPlat() {
            return dataPlat;
        }

        public void setDataPlat(String dataPlat) {
            this.dataPlat = dataPlat;
        }

        public String getArticleId() {
            return articleId;
        }

        public void setArticleId(String articleId) {
            this.articleId = articleId;
        }
    }
}
