/*
 * Carries only an account id, null until the sender sets it.
 */
package com.melledex.zytx.event.trade;

/**
 * 切换账号交易权限后，引发的事件
 */

public class MarketRoleEvent {
    public String accountId;
}
