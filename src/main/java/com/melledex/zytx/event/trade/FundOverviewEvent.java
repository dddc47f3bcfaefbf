/*
 * Reports a fund request's outcome for an account: a success flag, false by default, plus error
 * code and message strings.
 */
package com.melledex.zytx.event.trade;

/**
 * 三个市场基金详情
 */

public class FundOverviewEvent {
    public String accountid;
    public boolean isRequestSuccessful = false;
    //错误码--当errorCode为110403时，需要处理成“基金交易权限为空”文字
    public String errorCode;
    //错误消息(例：//accountId不能为空)
    public String errorMsg;
}
