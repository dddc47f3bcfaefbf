/*
 * Plain holder of three int fields and a String content, with no logic.
 */
package com.melledex.zytx.module.stock.model;

/**
 *
 * 恒生 股行情本地图片Model
 *
 */
public class HSStockImageModel {

	public int image;
	public int imageLarge;
	public int title;
	public String content;
}
