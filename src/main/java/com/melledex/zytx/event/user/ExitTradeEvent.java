/*
 * Carries no fields; only its class distinguishes it from other events.
 */
package com.melledex.zytx.event.user;

/**
 * @Description: 退出交易
 */
public class ExitTradeEvent {

    public ExitTradeEvent() {
        super();
    }
}
