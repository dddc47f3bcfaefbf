/*
 * A chart marker whose shown content never changes on highlight and which reports zero X and Y
 * offsets, so it is drawn from the highlight position itself.
 */
package com.melledex.zytx.module.stock.kchat.mychart;

import android.content.Context;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public class MyCrosshairMarkerView extends MarkerView {
	/**
	 * 构造函数
	 *
	 * @param context
	 *            上下文
	 * @param layoutResource
	 *            布局文件
	 */
	public MyCrosshairMarkerView(Context context, int layoutResource) {
		super(context, layoutResource);
	}

	@Override
	public int getXOffset(float xpos) {
		return 0;
	}

	@Override
	public int getYOffset(float ypos) {
		return 0;
	}

	@Override
	public void refreshContent(Entry e, Highlight highlight) {

	}
}
