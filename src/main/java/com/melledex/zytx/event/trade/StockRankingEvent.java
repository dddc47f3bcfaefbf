/*
 * Holds only a flag string, null until a sender sets it.
 */
package com.melledex.zytx.event.trade;

/**
 * 三个市场资金历史余额
 */

public class StockRankingEvent {
    public String flag;
}
