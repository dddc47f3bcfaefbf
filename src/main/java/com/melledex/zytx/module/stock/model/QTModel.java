/*
 * Serializable holder of fourteen String fields, sgt and hgt among them, with no logic; times stay
 * strings too.
 */
package com.melledex.zytx.module.stock.model;

import java.io.Serializable;

/**
 *
 * 恒生 沪港通 北向南向资金 Model
 *
 */
public class QTModel implements Serializable{

	public String sgt;
	public String hgt;
	public String hi;
	public String zs;
	public String jk;
	public String zl;
	public String zd;
	public String lo;
	public String xj;
	public String zdf;
	public String ze;
	public String time;
	public String alltime;
	public String date;

}
