/*
 * Horizontal line of the chart's crosshair, drawn as a marker whose content never changes with the
 * touched entry. The chart sizes it through setTvWidth, and zero offsets leave the draw position
 * unshifted.
 */
package com.melledex.zytx.module.stock.kchat.mychart;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.melledex.zytx.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * 十字线的横线，宽度由图表按内容区宽度设置
 */
public class MyHMarkerView extends MarkerView {

	private View markerLine;

	public MyHMarkerView(Context context, int layoutResource) {
		super(context, layoutResource);
		markerLine = findViewById(R.id.marker_tv);
	}

	/**
	 * Rewrites the line view's layout width in pixels; setLayoutParams is what makes the new width
	 * take effect on the next layout.
	 */
	public void setTvWidth(int width) {
		ViewGroup.LayoutParams params = markerLine.getLayoutParams();
		params.width = width;
		markerLine.setLayoutParams(params);
	}

	@Override
	public void refreshContent(Entry e, Highlight highlight) {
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
