/*
 * A gesture listener that hands a source chart and its target charts to CoupleChartGestureListener
 * and adds no behaviour of its own.
 */
package com.melledex.zytx.module.stock.chart;

import com.melledex.zytx.module.stock.kchat.mychart.CoupleChartGestureListener;
import com.github.mikephil.charting.charts.Chart;

/**
 * 把srcChart的缩放与平移同步到dstCharts
 */
public class ChartSyncListener extends CoupleChartGestureListener {

	public ChartSyncListener(Chart srcChart, Chart[] dstCharts) {
		super(srcChart, dstCharts);
	}
}
