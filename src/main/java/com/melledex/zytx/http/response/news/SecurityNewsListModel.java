/*
 * One page of security news, typed as ArrayList, with its total page count.
 */
package com.melledex.zytx.http.response.news;

import com.melledex.zytx.module.news.model.SecurityNewsModel;

import java.util.ArrayList;

public class SecurityNewsListModel {
    public int total_pages;
    public ArrayList<SecurityNewsModel> list;
}
