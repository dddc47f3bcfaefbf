package com.melledex.zytx.event.stock;

/**
 * 自选分组改变
 */
public class CustomGroupChangeEvent {
}
