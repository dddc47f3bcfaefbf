/*
 * A fund record kept entirely as strings, with snake_case names unlike the camelCase
 * FundHoldModel.
 */
package com.melledex.zytx.module.main.trade.model;

public class FundModel {

    public String ch_fund_name;
    public String en_fund_name;
    public String currency;
    public String ISIN;
    public String market_value;
    public String nav_price;
    public String total_units;
    public String usable_units;

}
