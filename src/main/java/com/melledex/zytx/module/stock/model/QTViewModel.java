/*
 * Pairs a string resource id for a row title with that row's display value.
 */
package com.melledex.zytx.module.stock.model;

import java.io.Serializable;

/**
 * 商品详情 行情数据Model
 */
public class QTViewModel implements Serializable{

	public int titleResId;
	public String value;

	public QTViewModel(int titleResId, String value) {
		this.titleResId = titleResId;
		this.value = value;
	}
}
