package com.melledex.zytx.event.stock;

/**
 * k线图内存改变
 */
public class ChartMemoryChangeEvent {
}
