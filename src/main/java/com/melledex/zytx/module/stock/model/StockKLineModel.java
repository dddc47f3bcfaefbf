/*
 * Holds one stock's code, name and type, plus its day, week and month series, each stored as a
 * list of string arrays.
 */
package com.melledex.zytx.module.stock.model;

import java.util.List;

public class StockKLineModel {
    public String code;
    public String name;
    public String type;
    public List<String[]> day;
    public List<String[]> week;
    public List<String[]> month;

}
