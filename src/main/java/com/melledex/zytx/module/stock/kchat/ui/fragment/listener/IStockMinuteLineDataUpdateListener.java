/*
 * Callback contract: implementers receive a whole ArrayList of MinutesBean items through one
 * method.
 */
package com.melledex.zytx.module.stock.kchat.ui.fragment.listener;

import com.melledex.zytx.module.stock.kchat.bean.MinutesBean;

import java.util.ArrayList;

public interface IStockMinuteLineDataUpdateListener {

	/**
	 * 股票分时线数据更新回调
	 */
	public void stockMinuteLineUpdated(ArrayList<MinutesBean> list);
}
