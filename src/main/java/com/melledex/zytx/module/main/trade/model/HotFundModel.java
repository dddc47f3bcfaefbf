/*
 * A fund list entry with descriptive name strings, NAV and period returns kept as strings, and int
 * fundStatus and sort fields.
 */
package com.melledex.zytx.module.main.trade.model;

public class HotFundModel {

    public String productId;
    public String fundChName;

    public String isin;
    public String broadCategoryGroupChName;
    public String currency;
    public String currencyChName;
    public String categoryChName;
    public String productObjectChName;
    public String distributionStatusChName;
    public String riskName;
    public String orgId;

    public String dailyNavPrice;
    public String return1y;
    public String return3m;
    public String return6m;
    public String returnYtd;
    public String return3y;
    public String return5y;

    public int fundStatus;
    public String appStatus;
    public int sort;  //用于记录排序，针对于自选基金

    /**
     * Starts true, so every newly built entry begins selected until cleared.
     */
    public boolean isChecked = true;  //用于显示多选框的选中状态

}
