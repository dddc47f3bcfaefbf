/*
 * Y axis whose custom min and max can be locked: once lockMaxAndMinValueStartTime has passed, a
 * lock lets the range only widen, because narrower values and resets are dropped. The remaining
 * fields are plain state read back through getters.
 */
package com.melledex.zytx.module.stock.kchat.mychart;

import com.github.mikephil.charting.components.YAxis;

/**
 * 分时图和K线图的Y轴：交易中可以锁定最大最小值，锁定后坐标范围只扩大不缩小
 */
public class MyYAxis extends YAxis {

	/** 锁定开始时间，在此之前设置的最大最小值照常生效 */
	public long lockMaxAndMinValueStartTime;
	/** 是否锁定最大最小值 */
	public boolean isLockMaxAndMinValue;
	/** 是否为左侧(价格)轴，右侧显示百分比 */
	public boolean isLeft = true;
	/** 左侧Y轴显示的数据类型 */
	public String mAxisLeftYAxisDataType;

	/** 刻度以此为中心上下对称分布，NaN表示不使用 */
	private float baseValue = Float.NaN;
	/** 只显示最大最小值时，最小值位置显示的文字 */
	private String minValue;
	/** 右侧Y轴只有一个数据时也显示标签 */
	private boolean rightYAxisSingleDataLable;

	public MyYAxis() {
		super();
	}

	public MyYAxis(AxisDependency position) {
		super(position);
	}

	public float getBaseValue() {
		return baseValue;
	}

	public String getMinValue() {
		return minValue;
	}

	public void setRightYAxisSingleDataLable(boolean rightYAxisSingleDataLable) {
		this.rightYAxisSingleDataLable = rightYAxisSingleDataLable;
	}

	/**
	 * 锁定中(已过锁定开始时间)只取更大的最大值
	 */
	@Override
	public void setAxisMaxValue(float max) {
		// Example: locked with a custom max of 10, setAxisMaxValue(9) is ignored and 12 is
		// applied; a NaN custom max, meaning none is set, lets any value through.
		if (isLocked() && !Float.isNaN(mCustomAxisMax) && max < mCustomAxisMax) {
			return;
		}
		super.setAxisMaxValue(max);
	}

	/**
	 * 锁定中(已过锁定开始时间)只取更小的最小值
	 */
	@Override
	public void setAxisMinValue(float min) {
		if (isLocked() && !Float.isNaN(mCustomAxisMin) && min > mCustomAxisMin) {
			return;
		}
		super.setAxisMinValue(min);
	}

	@Override
	public void resetAxisMaxValue() {
		// Skipped while locked, so a reset cannot clear the custom max and shrink the axis back to
		// the data.
		if (!isLocked()) {
			super.resetAxisMaxValue();
		}
	}

	@Override
	public void resetAxisMinValue() {
		if (!isLocked()) {
			super.resetAxisMinValue();
		}
	}

	private boolean isLocked() {
		// Both conditions must hold: the flag alone does nothing until the clock reaches the start
		// time.
		return isLockMaxAndMinValue && System.currentTimeMillis() >= lockMaxAndMinValueStartTime;
	}
}
