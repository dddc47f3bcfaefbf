/*
 * A CombinedChart for the minute view. Its axes and renderers are swapped for the My* types during
 * init, and it draws up to four marker views itself at each highlighted point, using the DataParse
 * from setMarker for the bottom time label. For each highlight, the horizontal line and the left
 * and right value labels appear only when the touched value lies inside the left axis range. The
 * bottom time label appears at any height, and the labels are kept inside the content area.
 */
package com.melledex.zytx.module.stock.kchat.mychart;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.melledex.zytx.module.stock.kchat.bean.DataParse;
import com.melledex.zytx.module.stock.kchat.bean.MinutesBean;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * 分时图用的CombinedChart：X轴只在指定点显示标签(MyXAxis)，左右Y轴为MyYAxis，
 * 十字线处绘制左侧价格、右侧涨跌幅、底部时间和横线marker
 */
public class MyCombinedChartX extends CombinedChart {

	private MyLeftMarkerView myMarkerViewLeft;
	private MyHMarkerView myMarkerViewH;
	private MyBottomMarkerView myBottomMarkerView;
	private MyRightMarkerView myMarkerViewRight;
	private DataParse minuteHelper;

	public MyCombinedChartX(Context context) {
		super(context);
	}

	public MyCombinedChartX(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyCombinedChartX(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void init() {
		// super.init() must run first, since it creates the left and right transformers passed to
		// the new renderers below.
		super.init();
		MyXAxis xAxis = new MyXAxis();
		mXAxis = xAxis;
		mXAxisRenderer = new MyXAxisRenderer(mViewPortHandler, xAxis, mLeftAxisTransformer, this);
		MyYAxis leftAxis = new MyYAxis(YAxis.AxisDependency.LEFT);
		mAxisLeft = leftAxis;
		mAxisRendererLeft = new MyYAxisRenderer(mViewPortHandler, leftAxis, mLeftAxisTransformer);
		MyYAxis rightAxis = new MyYAxis(YAxis.AxisDependency.RIGHT);
		mAxisRight = rightAxis;
		mAxisRendererRight = new MyYAxisRenderer(mViewPortHandler, rightAxis, mRightAxisTransformer);
	}

	@Override
	public MyYAxis getAxisLeft() {
		return (MyYAxis) super.getAxisLeft();
	}

	@Override
	public MyYAxis getAxisRight() {
		return (MyYAxis) super.getAxisRight();
	}

	@Override
	public MyXAxis getXAxis() {
		return (MyXAxis) super.getXAxis();
	}

	public void setMarker(MyLeftMarkerView markerView, MyHMarkerView myHMarkerView, DataParse minuteHelper) {
		this.myMarkerViewLeft = markerView;
		this.myMarkerViewH = myHMarkerView;
		// This form leaves the bottom and right markers as they were, null unless the
		// five-argument form set them, so only the line and the left label draw.
		this.minuteHelper = minuteHelper;
	}

	public void setMarker(MyLeftMarkerView markerView, MyBottomMarkerView myBottomMarkerView, MyHMarkerView myHMarkerView,
						  MyRightMarkerView myRightMarkerView, DataParse minuteHelper) {
		this.myMarkerViewLeft = markerView;
		this.myBottomMarkerView = myBottomMarkerView;
		this.myMarkerViewH = myHMarkerView;
		this.myMarkerViewRight = myRightMarkerView;
		this.minuteHelper = minuteHelper;
	}

	@Override
	protected void drawMarkers(Canvas c) {
		if (mMarkerView != null) {
			super.drawMarkers(c);
		}
		if (!mDrawMarkerViews || !valuesToHighlight() || mData == null) {
			return;
		}
		for (Highlight highlight : mIndicesToHighlight) {
			int xIndex = highlight.getXIndex();
			Entry e = mData.getEntryForHighlight(highlight);
			if (e == null || e.getXIndex() != xIndex) {
				continue;
			}
			float[] pos = getMarkerPosition(e, highlight);
			if (!mViewPortHandler.isInBoundsX(pos[0])) {
				continue;
			}
			float touchY = highlight.getTouchY();
			float touchYValue = highlight.getTouchYValue();
			// 触摸点在左侧Y轴范围内才绘制横线和左右两侧的值
			boolean inRange = touchYValue >= mAxisLeft.mAxisMinimum && touchYValue <= mAxisLeft.mAxisMaximum;

			if (myMarkerViewH != null && inRange) {
				int vWidth = (int) mViewPortHandler.contentWidth();
				myMarkerViewH.refreshContent(e, highlight);
				myMarkerViewH.setTvWidth(vWidth);
				myMarkerViewH.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				myMarkerViewH.layout(0, 0, vWidth, myMarkerViewH.getMeasuredHeight());
				// The line is centred vertically on the touch; unlike the side labels, it is not
				// clamped at the top and bottom edges.
				myMarkerViewH.draw(c, mViewPortHandler.contentLeft(), touchY - myMarkerViewH.getHeight() / 2);
			}

			if (myMarkerViewLeft != null && inRange) {
				myMarkerViewLeft.setData(touchYValue);
				myMarkerViewLeft.refreshContent(e, highlight);
				layoutMarker(myMarkerViewLeft);
				myMarkerViewLeft.draw(c, mViewPortHandler.contentLeft(), markerTop(touchY, myMarkerViewLeft.getHeight()));
			}

			if (myMarkerViewRight != null && inRange) {
				float[] pts = {0f, touchY};
				// The touch height is converted through the right axis transformer, so the right
				// label shows the right axis value at that height rather than the left price.
				getTransformer(YAxis.AxisDependency.RIGHT).pixelsToValue(pts);
				myMarkerViewRight.setData(pts[1]);
				myMarkerViewRight.refreshContent(e, highlight);
				layoutMarker(myMarkerViewRight);
				myMarkerViewRight.draw(c, mViewPortHandler.contentRight() - myMarkerViewRight.getWidth(),
						markerTop(touchY, myMarkerViewRight.getHeight()));
			}

			if (myBottomMarkerView != null) {
				myBottomMarkerView.setData(timeAt(xIndex));
				myBottomMarkerView.refreshContent(e, highlight);
				layoutMarker(myBottomMarkerView);
				int width = myBottomMarkerView.getWidth();
				// The marker is centred on the point by default. With content from 0 to 300 and a
				// marker 60 wide, x 150 gives 120, while x 280 lies within 30 of the right edge
				// and is pinned to 240.
				float left = pos[0] - width / 2f;
				// 靠近左右边缘时贴边显示
				if (mViewPortHandler.contentRight() - pos[0] <= width / 2f) {
					left = mViewPortHandler.contentRight() - width;
				} else if (pos[0] - mViewPortHandler.contentLeft() <= width / 2f) {
					left = mViewPortHandler.contentLeft();
				}
				myBottomMarkerView.draw(c, left, mViewPortHandler.contentBottom());
			}
		}
	}

	/**
	 * 分时点的时间(HH:mm)，没有分时数据时取X轴的值
	 */
	private String timeAt(int xIndex) {
		// The minute tick's own time is used first. An index past the ticks, a null tick or a null
		// time falls back to the chart's x label, and an index past those labels gets an empty
		// string.
		if (minuteHelper != null && minuteHelper.getDatas() != null && xIndex < minuteHelper.getDatas().size()) {
			MinutesBean bean = minuteHelper.getDatas().get(xIndex);
			if (bean != null && bean.getTradingDay() != null) {
				return bean.getTradingDay();
			}
		}
		return xIndex < mData.getXValCount() ? mData.getXVals().get(xIndex) : "";
	}

	private void layoutMarker(android.view.View marker) {
		// The marker is measured with no size limit and laid out at that size, so getWidth and
		// getHeight called right after give its natural size.
		marker.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		marker.layout(0, 0, marker.getMeasuredWidth(), marker.getMeasuredHeight());
	}

	/**
	 * 以触摸点为中心，靠近上下边缘时贴边
	 */
	private float markerTop(float touchY, int height) {
		// With content top 0 and a marker 40 high, a touch at y 10 lies within 20 of the top, so
		// the marker starts at 0; a touch at y 100 starts it at 80.
		if (touchY <= mViewPortHandler.contentTop() + height / 2f) {
			return mViewPortHandler.contentTop();
		} else if (touchY >= mViewPortHandler.contentBottom() - height / 2f) {
			return mViewPortHandler.contentBottom() - height;
		}
		return touchY - height / 2f;
	}
}
