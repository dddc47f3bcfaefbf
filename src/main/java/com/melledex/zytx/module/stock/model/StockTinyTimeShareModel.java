/*
 * Holds compact intraday chart data for one security: its high, low and previous close, update
 * time, date and a list of MinutesBean points.
 */
package com.melledex.zytx.module.stock.model;

import com.melledex.zytx.module.stock.kchat.bean.MinutesBean;

import java.util.ArrayList;

public class StockTinyTimeShareModel {
    public String market;
    public String code;
    public float hi;//最高指数
    public float lo;//最低指数
    public String zs;//昨收点数
    public long updateTime = 0;
    public int intDate;
    public ArrayList<MinutesBean> minutesBeanList;
    public double lastClosePrice;     // 昨收，例如 25.3520

}
