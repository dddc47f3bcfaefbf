/*
 * Stock fields code and market, or fund fields isinCode, productId and currency, apply depending
 * on type.
 */
package com.melledex.zytx.module.main.trade.model;

public class MultiStockOrFundModel {

    public int type;  //类型，0为股票，1为基金

    public String code;
    public String market;
    public String groupId;

    public String isinCode;
    public String productId;
    public String currency;

}
