/*
 * Groups a stock's code, name and type with a string-to-string market state map and its ol and que
 * sub-models.
 */
package com.melledex.zytx.module.stock.model;

import java.util.HashMap;

public class StockPointModel {
    public String code;
    public HashMap<String, String> mkt_sta;
    public String name;
    public StockPointOLModel ol;
    public StockPointQueModel que;
    public String type;
}
