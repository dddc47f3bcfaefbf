package com.melledex.zytx.event.stock;

/**
 * 行情权限更变
 */
@SuppressWarnings("unused")
public class QuoteCardPermissionChangeEvent {
}
