/*
 * A chart type with no code of its own: each of its three constructors passes its arguments
 * unchanged to the matching KlineChart constructor.
 */
package com.melledex.zytx.module.stock.chart;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 横屏日/周/月K线图，与KlineChart相同
 */
public class KlineChartLand extends KlineChart {

	public KlineChartLand(Context context, AttributeSet attrs, int styleId) {
		super(context, attrs, styleId);
	}

	public KlineChartLand(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KlineChartLand(Context context) {
		super(context);
	}
}
