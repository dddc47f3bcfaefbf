/*
 * A fund row with name, NAV and return strings plus an int sort position.
 */
package com.melledex.zytx.module.main.trade.model;

public class OptionalFundModel {
    public String productId;
    public String isinCode;
    public String currency;
    public String fundChName;
    public String dailyNavPrice;
    public String returnYtd;
    public String return1y;
    public int sort;

}
