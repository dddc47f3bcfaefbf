/*
 * Serializable holder for two lists of string arrays, b and s, so queue data can go through Java
 * serialization.
 */
package com.melledex.zytx.module.stock.model;

import java.io.Serializable;
import java.util.List;

public class StockPointQueModel implements Serializable {
    public List<String[]> b;//买盘队列
    public List<String[]> s;//卖盘队列
}
