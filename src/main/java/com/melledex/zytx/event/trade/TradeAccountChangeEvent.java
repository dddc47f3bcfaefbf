/*
 * Carries only an account id, null until the sender sets it.
 */
package com.melledex.zytx.event.trade;

/**
 * 通知更换账号
 */
public class TradeAccountChangeEvent {
    public String accountId;

}
