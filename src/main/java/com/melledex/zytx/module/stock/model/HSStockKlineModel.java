/*
 * Holds one serializable bar of K-line or minute data: prices, volume, turnover and rates as
 * numbers, plus pre-split date parts and display labels. Several fields carry comments giving
 * another name for the same value, and blank is a flag for the bar. It has no logic beyond
 * toString.
 */
package com.melledex.zytx.module.stock.model;

import java.io.Serializable;

/**
 *
 * 恒生 股票K线分时数据Model
 *
 */
public class HSStockKlineModel implements Serializable{

	public String time;// date的别名
	public int minute;// 某个小时的第几分钟
	public double highPrice;// high的别名
	public double openPrice;// open的别名
	public double lowPrice;// low的别名
	public double closePrice;// close的别名
	public double lastClosePrice;
	public long volume;// vl 的别名
	public double turnover;// tv 的别名
	public double turnoverRate;// tr 的别名
	public double changeRate;
	public boolean blank;
	public String monthAndDay;// 4/1
	public String hourAndMinute;// 9:31
	public int year;
	public int month;
	public int dayOfMonth;

	@Override
	public String toString() {
		return "HSStockKlineModel{" +
				"time='" + time + '\'' +
				", minute=" + minute +
				", highPrice=" + highPrice +
				", openPrice=" + openPrice +
				", lowPrice=" + lowPrice +
				", closePrice=" + closePrice +
				", lastClosePrice=" + lastClosePrice +
				", volume=" + volume +
				", turnover=" + turnover +
				", turnoverRate=" + turnoverRate +
				", changeRate=" + changeRate +
				", blank=" + blank +
				", monthAndDay='" + monthAndDay + '\'' +
				", hourAndMinute='" + hourAndMinute + '\'' +
				", year=" + year +
				", month=" + month +
				", dayOfMonth=" + dayOfMonth +
				'}';
	}
}
