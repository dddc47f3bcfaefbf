/*
 * Holds only a page flag string, null unless the sender sets it.
 */
package com.melledex.zytx.event.stock;

public class StockMarketSortChangeEvent {
    public String pageFlag;
}
