/*
 * Holds one fund holding entirely as strings, including units, NAV price, market value and
 * decimalPlace, so arithmetic needs parsing first.
 */
package com.melledex.zytx.module.main.trade.model;

public class FundHoldModel {

    public String chFundName;
    public String enFundName;
    public String currency;
    public String decimalPlace;
    public String fundIsin;
    public String instrument;
    public String marketValue;
    public String navPrice;
    public String productId;
    public String totalUnits;
    public String usableUnits;

}
