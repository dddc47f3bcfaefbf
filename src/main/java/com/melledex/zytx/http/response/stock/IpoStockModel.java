/*
 * Plain data holder of four public string fields for an IPO stock.
 */
package com.melledex.zytx.http.response.stock;

public class IpoStockModel {
    public String stockCode;
    public String stockName;
    public String marketType;
    public String entranceFee;
}
