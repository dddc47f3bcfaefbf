package com.melledex.zytx.event.trade;

/**
 * U股通时间选择
 */

public class USPriceConfigChangeEvent {
}
