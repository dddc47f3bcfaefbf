/*
 * A StockModel subclass adding a string ze plus a header name with a numeric id.
 */
package com.melledex.zytx.module.main.trade.model;

public class HKStockModel extends StockModel {
    public String ze;          //成交额
    public String headerName;  //头部栏目名
    public long headerId;         //头部栏目Id
}
