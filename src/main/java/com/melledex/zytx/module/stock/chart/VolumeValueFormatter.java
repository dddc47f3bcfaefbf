/*
 * Formats volume-axis labels by dividing each value by the divisor given at construction and
 * printing two decimals; with divisor 10000, 123456 prints as 12.35.
 */
package com.melledex.zytx.module.stock.chart;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.text.DecimalFormat;

/**
 * 成交量坐标：数值除以单位(如 10^4 万)后显示
 */
public class VolumeValueFormatter implements YAxisValueFormatter {

	private final int divisor;
	private final DecimalFormat format = new DecimalFormat("#0.00");

	public VolumeValueFormatter(int divisor) {
		this.divisor = divisor;
	}

	/**
	 * 最大成交量对应的单位：亿、千万、百万、十万、万、千，不足一千时为空
	 */
	public static String getUnit(float num) {
		// The checks run from the largest threshold down, so 25,000,000 stops at the second
		// branch. Anything under 1000, negatives included, gets an empty unit.
		if (num >= 100000000) {
			return "亿";
		} else if (num >= 10000000) {
			return "千万";
		} else if (num >= 1000000) {
			return "百万";
		} else if (num >= 100000) {
			return "十万";
		} else if (num >= 10000) {
			return "万";
		} else if (num >= 1000) {
			return "千";
		}
		return "";
	}

	@Override
	public String getFormattedValue(float value, YAxis yAxis) {
		return format.format(value / divisor);
	}
}
