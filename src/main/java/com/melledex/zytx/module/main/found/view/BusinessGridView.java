/*
 * Grid that lifts its parent's height limit when measuring, so it is sized to fit all of its rows
 * at once.
 */
package com.melledex.zytx.module.main.found.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 发现，业务GridView
 * 
 * 
 */
public class BusinessGridView extends GridView {

	public BusinessGridView(Context context) {
		super(context);
	}

	public BusinessGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BusinessGridView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The top two bits of a MeasureSpec hold the mode, so the size is shifted right by two to
		// fit in the remaining bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
