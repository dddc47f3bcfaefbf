/*
 * One offline fund holding: code, name and total units as text.
 */
package com.melledex.zytx.http.response.trade;

public class OfflineFundModel {
    public String productCode;
    public String fundName;
    public String totalUnits;
}
