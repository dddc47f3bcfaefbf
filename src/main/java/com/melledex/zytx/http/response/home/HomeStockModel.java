/*
 * One stock entry's title, code and icon, null until set.
 */
package com.melledex.zytx.http.response.home;

public class HomeStockModel {

    public String title;
    public String code;
    public String icon;
}
