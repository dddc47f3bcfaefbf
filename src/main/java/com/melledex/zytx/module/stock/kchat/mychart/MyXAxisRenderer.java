/*
 * An X-axis renderer that draws labels and vertical grid lines at the positions held in MyXAxis's
 * label map rather than the library's computed positions. Each key is an x value converted to
 * pixels through the transformer. Labels are shifted so they stay inside the content area.
 * Exceptions in either drawing pass are printed and end that pass.
 */
package com.melledex.zytx.module.stock.kchat.mychart;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class MyXAxisRenderer extends XAxisRenderer {

	/** 坐标轴数据 */
	protected MyXAxis mXAxis;
	/** 图表对象 */
	private final BarLineChartBase mChart;

	/**
	 * 构造函数
	 *
	 * @param viewPortHandler
	 *            视角处理器
	 * @param xAxis
	 *            X轴数据
	 * @param trans
	 *            x值转换器
	 * @param chart
	 *            图表对象
	 */
	public MyXAxisRenderer(ViewPortHandler viewPortHandler, MyXAxis xAxis, Transformer trans, BarLineChartBase chart) {
		super(viewPortHandler, xAxis, trans);
		this.mXAxis = xAxis;
		this.mChart = chart;
	}

	/**
	 * 绘制labels
	 */
	@Override
	protected void drawLabels(Canvas c, float yPos, PointF anchor) {
		try {
			float[] positions = new float[] { 0, 0 };
			int count = mXAxis.getXLabels().size();
			String str = "";
			int width = 0;
			int height = 0;
			for (int i = 0; i < count; i++) {
				positions[0] = mXAxis.getXLabels().keyAt(i);
				mTrans.pointValuesToPixel(positions);
				// Keys whose pixel position falls outside the viewport's x bounds are skipped.
				if (mViewPortHandler.isInBoundsX(positions[0])) {
					str = mXAxis.getXLabels().valueAt(i);
					// 标签超出内容区域时向内平移
					width = Utils.calcTextWidth(mAxisLabelPaint, str);
					// Clamp example: a 40px-wide label at x=590 with contentRight 600 would reach
					// 610, so its center moves to 580.
					if (width / 2 + positions[0] > mChart.getViewPortHandler().contentRight()) {
						positions[0] = mChart.getViewPortHandler().contentRight() - width / 2;
					} else if (positions[0] - width / 2 < mChart.getViewPortHandler().contentLeft()) {
						positions[0] = mChart.getViewPortHandler().contentLeft() + width / 2;
					}
					height = Utils.calcTextHeight(mAxisLabelPaint, str);
					// The text is drawn one text height below yPos, so yPos acts as the top of the
					// label row.
					c.drawText(str, positions[0], yPos + height, mAxisLabelPaint);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}



	@Override
	public void renderGridLines(Canvas c) {
		try {
			if (!mXAxis.isDrawGridLinesEnabled() || !mXAxis.isEnabled())
				return;

			float[] positions = new float[] { 0, 0 };
			mGridPaint.setColor(mXAxis.getGridColor());
			mGridPaint.setStrokeWidth(mXAxis.getGridLineWidth());
			mGridPaint.setPathEffect(mXAxis.getGridDashPathEffect());

			int count = mXAxis.getXLabels().size();
			// When X scaling is disabled, the last key gets no grid line.
			if(!mChart.isScaleXEnabled()){
				count = count - 1;
			}
			for (int i = 0; i < count; i++) {
				// When the first-line status is set, the line for key index 0 is skipped, but the
				// later ones are still drawn.
				if(mXAxis.getXLableFirstLineStatus() && i == 0) {
					// 不绘制第一条网格线
				}else {
					positions[0] = mXAxis.getXLabels().keyAt(i);
					mTrans.pointValuesToPixel(positions);
					// Each line spans from the top offset to the bottom of the content area.
					c.drawLine(positions[0], mViewPortHandler.offsetTop(), positions[0], mViewPortHandler.contentBottom(), mGridPaint);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
