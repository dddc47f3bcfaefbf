package com.melledex.zytx.event.stock;

/**
 * @Description: 行情源变更事件
 */
@SuppressWarnings("unused")
public class QuoteChangeResouceEvent {
}
