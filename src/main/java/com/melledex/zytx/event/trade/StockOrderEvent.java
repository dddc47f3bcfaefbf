/*
 * Reports an order request for one account, with time type, tab flag, revoke and success flags,
 * and an error code that starts at 1.
 */
package com.melledex.zytx.event.trade;

/**
 * 三个市场股票委托
 */

public class StockOrderEvent {
    public String accountId;
    public int timeType;//当日或是历史
    public String tabFlag;//cn,us或hk
    //需要刷新提交订单详情
    public boolean isOrderRevoke = false;
    public boolean isRequestSuccessful = false;
    public int errorCode = 1;//1是非516异常(表示请求成功)
    //错误消息(例：//accountId不能为空)
    public String errorMsg;
}
