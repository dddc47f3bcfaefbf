/*
 * Adds numeric fields sortChange, floatShares and sortPrice to the string-valued StockModel.
 */
package com.melledex.zytx.module.main.trade.model;

public class CustomStockModel extends StockModel {
    public float sortChange;
    public long floatShares;//流通股
    public double sortPrice;  //最新价或者收市价
}
