/*
 * Carries only an account id, null until the sender sets it.
 */
package com.melledex.zytx.event.trade;

/**
 * 有交易权限（成功登录后如有交易权限）才发请求，回调结果
 * 多账号更新收益，只发此事件
 */
public class StockTodayProfitEvent {
    public String accountId;
}
