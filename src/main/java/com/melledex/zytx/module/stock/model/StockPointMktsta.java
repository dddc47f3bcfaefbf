package com.melledex.zytx.module.stock.model;

/**
 * 市场状态
 */
public class StockPointMktsta {
    //N 開市前時段
    //B 休息時段
    //C 竞价交易
    //A 暫停交易
    //E 收市後時段
    //EQ 停牌
    public String N;
    /**
     * Each field holds the text for the status code listed above it.
     */
    public String B;
    public String C;
    public String A;
    public String E;
    public String EQ;
}
