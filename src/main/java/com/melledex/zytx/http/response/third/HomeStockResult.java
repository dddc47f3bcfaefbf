/*
 * Top-level list of StockResult rows with time strings, an updateTimestamp long, and market status
 * held in mkt_sta.
 */
package com.melledex.zytx.http.response.third;

import java.util.ArrayList;

public class HomeStockResult {
    public ArrayList<StockResult> list;
    public String time_text;
    public String time_code;
    public String time_desc;
    public long updateTimestamp;

    public MtkStaResult mkt_sta;
}
