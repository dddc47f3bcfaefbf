/*
 * Root of the stock model chain: a code string and an int sort key.
 */
package com.melledex.zytx.module.main.trade.model;

public class CommonStockModel {
    public String code;
    public int sort;
}
