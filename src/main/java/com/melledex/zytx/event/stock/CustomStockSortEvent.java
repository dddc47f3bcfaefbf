/*
 * Two sort flags, server update and set-top, both false by default.
 */
package com.melledex.zytx.event.stock;

public class CustomStockSortEvent {
    public boolean isNeedUpdateServer=false;
    public boolean isSetTop = false;
}
