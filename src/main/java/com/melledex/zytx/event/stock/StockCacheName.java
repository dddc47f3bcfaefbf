/*
 * Holds a single name string, null until a sender assigns it.
 */
package com.melledex.zytx.event.stock;

public class StockCacheName {
    public String name;
}
