/*
 * Right-axis label of the crosshair that shows a percentage pushed in through setData rather than
 * any value from the touched entry. setData must run before the chart refreshes the marker, or the
 * previous number is shown, which is 0.00% before the first call.
 */
package com.melledex.zytx.module.stock.kchat.mychart;

import android.content.Context;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import java.text.DecimalFormat;

/**
 * 右侧Y轴的marker，显示触摸位置对应的涨跌幅
 */
public class MyRightMarkerView extends MarkerView {

	private TextView markerTv;
	private float num;
	private final DecimalFormat mFormat = new DecimalFormat("#0.00");

	public MyRightMarkerView(Context context, int layoutResource) {
		super(context, layoutResource);
		markerTv = (TextView) findViewById(R.id.marker_tv);
		// setTextSize(float) takes scaled pixels, so the label is 10sp.
		markerTv.setTextSize(10);
	}

	/**
	 * refreshContent显示的是这里设置的值(百分比)，不是Entry的值
	 */
	public void setData(float num) {
		this.num = num;
	}

	@Override
	public void refreshContent(Entry e, Highlight highlight) {
		// Example: num 1.5 gives "1.50%"; the #0.00 pattern always writes two decimals and at
		// least one integer digit.
		markerTv.setText(mFormat.format(num) + "%");
	}

	@Override
	public int getXOffset(float xpos) {
		return 0;
	}

	@Override
	public int getYOffset(float ypos) {
		return 0;
	}
}
