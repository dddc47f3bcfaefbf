/*
 * Gives a stock's market and type together with a list of tab flags.
 */
package com.melledex.zytx.event.stock;

import java.util.List;

public class StockInfoTabChangeEvent {
    public String stockMarket;
    public String stockType;
    public List<String> tabFlagList;
}
