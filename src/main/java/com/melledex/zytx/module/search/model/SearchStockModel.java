/*
 * Holds one stock entry for search results and history: market flag and badge name, code, name,
 * type, and resource ids for its badge and watchlist icon.
 */
package com.melledex.zytx.module.search.model;

public class SearchStockModel {
    public int    flagBackgroundResId;
    public int    flagColorResId;
    public String flagName = "SZ";
    public String type;
    public String code;
    public String name;
    public String flag;
    public int    customFlagResId;
}
