/*
 * Plain data holder of five public string fields with no logic; each stays null until set.
 */
package com.melledex.zytx.http.response.search;

public class HostSearchItemModel {
    public String uniqueCode;
    public String productId;
    public String currency;
    public String showName;
    public String type;
}
