package com.melledex.zytx.module.stock.model;

import java.io.Serializable;

/**
 *
 * 恒生 沪港通 北向南向资金Model
 *
 */
public class LandQTModel implements Serializable{

	public String ze;//净流入 (单位 : 万)
	public String jk;//允许买入 (单位 : 万)
	public String zs;//成交笔数
	public String hi;//指数最高点
	public String time;
	public String lo;//指数最低点
	public String alltime;
	public String tradeState;
	public String zdf;//涨跌幅
	public String date;
	public String xj;//当前指数
	/**
	 * The only numeric field. All others stay as received strings, including the amounts in units
	 * of 万.
	 */
	public int secStatus;
	public String zl;//成交量 (单位 : 万)
	public String zd;//涨跌
}
