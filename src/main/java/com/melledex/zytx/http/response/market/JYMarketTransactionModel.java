/*
 * Serializable entry that pairs a stock with a numeric amount, a net inflow, and text tags for
 * direction and amount type.
 */
package com.melledex.zytx.http.response.market;

import java.io.Serializable;

public class JYMarketTransactionModel implements Serializable {
    public String stockName;
    //交易量或成交额
    public double amount;
    //趋势 buy/sell
    public String tradingType;
    //类型 amount:成交额,volume:交易量
    public String type;
    public String stockCode;
    //资金净流入
    public double netInflows;
}
