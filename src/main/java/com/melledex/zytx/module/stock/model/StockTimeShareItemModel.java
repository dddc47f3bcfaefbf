/*
 * Holds one minute point on an intraday chart: price, previous close, volume, turnover, average
 * price, minute offset and a blank flag.
 */
package com.melledex.zytx.module.stock.model;

import java.io.Serializable;

public class StockTimeShareItemModel implements Serializable {

    public double price;        // 最新成交价
    public double lastClosePrice;     // 昨收，例如 25.3520
    public long volume;         // 成交量
    public double turnover;           // 成交金额
    public int minute;              // 距离9：30的分钟数
    public double avgPrice;   // 当前分时成交均价，例如 25.3520
    public boolean blank;     // 是否是虚拟数据
    public String time;


}
