/*
 * Holds one day of chart data: the date, previous close, and string-array rows for the day and
 * overnight sessions.
 */
package com.melledex.zytx.module.stock.model;

import java.io.Serializable;
import java.util.List;

public class StockPointOLModel implements Serializable {
    public String date; // 日期
    public float zs;    // 昨收
    public List<String[]> list; // 当天美股交易视图数据源
    public List<String[]> ts;   // 隔夜
}
