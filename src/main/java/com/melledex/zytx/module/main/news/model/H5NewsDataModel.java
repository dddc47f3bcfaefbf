/*
 * Holds one news entry's id, title, play date and play link as unparsed strings, filled through
 * setters after no-argument construction; nothing here validates or converts them.
 */
package com.melledex.zytx.module.main.news.model;

public class H5NewsDataModel {

    private String newsId;
    private String newsTitle;
    /**
     * Stored as text in whatever form the setter received; no date format is enforced here.
     */
    private String newsPlayDate;
    private String newsPlayLink;

    public String getNewsId() {
        return newsId;
    }

    public String getNewsPlayDate() {
        return newsPlayDate;
    }

    public String getNewsPlayLink() {
        return newsPlayLink;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public void setNewsPlayDate(String newsPlayDate) {
        this.newsPlayDate = newsPlayDate;
    }

    public void setNewsPlayLink(String newsPlayLink) {
        this.newsPlayLink = newsPlayLink;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    @Override
    public String toString() {
        return "H5NewsDataModel{" +
                "newsId='" + newsId + '\'' +
                ", newsTitle='" + newsTitle + '\'' +
                ", newsPlayDate='" + newsPlayDate + '\'' +
                ", newsPlayLink='" + newsPlayLink + '\'' +
                '}';
    }
}
