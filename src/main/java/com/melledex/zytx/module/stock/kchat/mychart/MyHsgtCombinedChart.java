/*
 * A combined chart that keeps its parent view from intercepting touch gestures. dispatchTouchEvent
 * makes this request on every event. onTouchEvent records the down point and makes the same
 * request during a move once the chart is scaled above 1 and the finger has drifted more than 5
 * pixels horizontally.
 */
package com.melledex.zytx.module.stock.kchat.mychart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyHsgtCombinedChart extends MyCombinedChartX{

	/**
	 * Origin for the horizontal drift check; overwritten on each ACTION_DOWN.
	 */
	PointF downPoint = new PointF();

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		getParent().requestDisallowInterceptTouchEvent(true);
		
		// 把事件交给父类处理
		return super.dispatchTouchEvent(ev);
	}
	
	public MyHsgtCombinedChart(Context context) {
		super(context);
	}

	public MyHsgtCombinedChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyHsgtCombinedChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 记录按下位置，放大状态下横向移动超过阈值时禁止父view拦截事件
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN://0
			downPoint.x = event.getX();
			downPoint.y = event.getY();
			break;
		case MotionEvent.ACTION_MOVE://2
			// Example: with scale 2, moving from x=100 to x=106 gives a drift of 6, which is over
			// 5, so the request is sent; at scale 1 this branch never sends it.
			if (getScaleX() > 1 && Math.abs(event.getX() - downPoint.x) > 5){
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		default:
			break;
		}

		return super.onTouchEvent(event);
	}

}
