/*
 * Holds two stock type strings, a last close price and two trading-time flags.
 */
package com.melledex.zytx.event.stock;

public class USF10Event {

    public String mHSStockType;
    public String lastClosePrice;
    public String HSF10StockType;

    public boolean isTradeTime;
    public boolean isPreOrPostTradeTime;

}
