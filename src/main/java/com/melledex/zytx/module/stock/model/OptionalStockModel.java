package com.melledex.zytx.module.stock.model;

/**
 *
 * 自选股 Model
 *
 */
public class OptionalStockModel {

	public String showName;
	public String productId;
	public String stockType;
	public String xj;
	public String zdf;
	public String market; // 市场  SH  SZ  XX  HK
	public String code;
	/**
	 * The ordering value is an int. Every other field is a string.
	 */
	public int sort;

}
