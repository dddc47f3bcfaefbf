/*
 * Single flag marking whether the change concerns funds; false by default.
 */
package com.melledex.zytx.event.stock;

public class CustomStockNotifyDataSetChangedEvent {
    public boolean isFund = false;
}
