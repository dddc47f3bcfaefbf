/*
 * Plain data holder for a search function entry: public strings plus a keywords list that stays
 * null unless set.
 */
package com.melledex.zytx.http.response.search;

import java.util.List;

public class SearchFuncModel {
    public String title;
    public String titlePre;
    public String icon;
    public String action;
    public String type;
    public List<String> keywords;
    public String uiType;
}
