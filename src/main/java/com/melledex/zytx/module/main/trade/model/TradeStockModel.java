/*
 * A position row that extends StockModel with instrument, quantity, cost, market value and profit
 * fields.
 */
package com.melledex.zytx.module.main.trade.model;

public class TradeStockModel extends StockModel {

    public String instrumentId;
    public String tab;
    public String marketCode;
    public String currency;
    /**
     * Redeclaring code hides CommonStockModel.code, so reading code through a CommonStockModel or
     * StockModel reference gives that other field.
     */
    public String code;
    public String boCostQty;
    public long qty;
    public long hold;
    public String cost;
    public double marketValue;
    public String profit;
    public String stock_value;
    public String profitLossRateStr;
    public float profitLossRateValue;
    public float sortChange;     //涨跌幅
    public boolean isCleared = false;
    //是否是美股粉单清仓
    public boolean usPink;
    //可用数量为0，关闭
    public boolean suspend;
}
