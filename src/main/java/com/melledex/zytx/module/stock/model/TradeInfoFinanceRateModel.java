/*
 * Holds one row of finance rate quotes as strings: change rate, change, market and product
 * identifiers, latest price and margin percent.
 */
package com.melledex.zytx.module.stock.model;

import java.io.Serializable;

public class TradeInfoFinanceRateModel implements Serializable {


    public String zdf;        //涨跌幅
    public String zd;     //涨跌
    public String marketCode;
    public String productName;
    public String productNo;
    public String marketType;
    public String newPrice;
    public String marginPercent;
}
