/*
 * Pairs an account id with the tab to refresh.
 */
package com.melledex.zytx.event.trade;

/**
 * 多账号,三个市场股票仓位详情刷新
 */

public class StockOverviewRefreshEvent {
    public String accountId;
    public String tab;
}
