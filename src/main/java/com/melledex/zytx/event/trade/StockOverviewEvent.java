/*
 * Reports a position request's outcome: account, requested tab, a success flag that defaults to
 * false, an error code starting at 1, and a message.
 */
package com.melledex.zytx.event.trade;

/**
 * 三个市场股票仓位详情
 */

public class StockOverviewEvent {
    public String accountid;
    public boolean isRequestSuccessful = false;
    public int errorCode = 1;
    //错误消息(例：//accountId不能为空)
    public String errorMsg;
    //请求哪个市场的数据
    public String tab;

}
