/*
 * X axis for the intraday chart that holds sparse labels keyed by point index, plus a flag for
 * skipping the first label's grid line; both are only stored here for whatever draws the axis.
 */
package com.melledex.zytx.module.stock.kchat.mychart;

import android.util.SparseArray;

import com.github.mikephil.charting.components.XAxis;

/**
 * 分时图X轴：只在指定的点上显示标签，key为点的下标，value为显示的文字
 */
public class MyXAxis extends XAxis {

	private SparseArray<String> labels = new SparseArray<>();
	/** 是否不绘制第一条网格线 */
	private boolean hideFirstXLableLine;

	public SparseArray<String> getXLabels() {
		return labels;
	}

	public void setXLabels(SparseArray<String> labels) {
		// Keeps the given array itself, not a copy, so later changes by the caller show up on the
		// axis.
		this.labels = labels;
	}

	/**
	 * 设置是否不绘制第一个标签的网格线
	 */
	public void isHideFirstXLableLine(boolean hide) {
		this.hideFirstXLableLine = hide;
	}

	public boolean getXLableFirstLineStatus() {
		return hideFirstXLableLine;
	}
}
