package com.melledex.zytx.event.trade;

/**
 * 通知改变导航
 */

public class TradeMenuChangeEvent {
}
