// Stand-in for the chart library (a customised MPAndroidChart 2.x, served by no registry): only what the app uses, drawing kept plain.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class XAxisRenderer extends AxisRenderer {

    protected XAxis mXAxis;

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, trans);
        mXAxis = xAxis;
        mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Takes the x labels and picks the label step so that labels do not overlap. */
    public void computeAxis(List<String> xValues) {
        mXAxis.setValues(xValues);
        float widest = 0f;
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        for (String s : xValues) {
            if (s != null) {
                widest = Math.max(widest, Utils.calcTextWidth(mAxisLabelPaint, s));
            }
        }
        int count = Math.max(1, mMaxX - mMinX + 1);
        float perValue = mViewPortHandler.contentWidth() / count;
        mXAxis.mAxisLabelModulus = perValue <= 0f ? 1 : Math.max(1, (int) Math.ceil(widest / perValue));
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) {
            return;
        }
        mAxisLabelPaint.setTypeface(mXAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        mAxisLabelPaint.setColor(mXAxis.getTextColor());
        float textHeight = Utils.calcTextHeight(mAxisLabelPaint, "A");
        // Only TOP is told apart, so the inside and both-sided positions all draw below the
        // content here, unlike the library.
        if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP) {
            drawLabels(c, mViewPortHandler.contentTop() - mXAxis.getYOffset(), new PointF(0.5f, 1f));
        } else {
            drawLabels(c, mViewPortHandler.contentBottom() + mXAxis.getYOffset() + textHeight, new PointF(0.5f, 0f));
        }
    }

    /** One label every mAxisLabelModulus x values within view, at pixel height pos. */
    protected void drawLabels(Canvas c, float pos, PointF anchor) {
        List<String> values = mXAxis.getValues();
        float[] position = new float[2];
        for (int i = Math.max(0, mMinX); i <= mMaxX && i < values.size(); i += mXAxis.mAxisLabelModulus) {
            position[0] = i;
            position[1] = 0f;
            mTrans.pointValuesToPixel(position);
            if (mViewPortHandler.isInBoundsX(position[0]) && values.get(i) != null) {
                drawLabel(c, values.get(i), i, position[0], pos, anchor, mXAxis.getLabelRotationAngle());
            }
        }
    }

    /**
     * Draws the text plainly and ignores anchor and angle, which the library uses to place and
     * rotate the label.
     */
    protected void drawLabel(Canvas c, String label, int xIndex, float x, float y, PointF anchor, float angleDegrees) {
        c.drawText(label, x, y, mAxisLabelPaint);
    }

    @Override
    public void renderGridLines(Canvas c) {
        if (!mXAxis.isDrawGridLinesEnabled() || !mXAxis.isEnabled()) {
            return;
        }
        mGridPaint.setColor(mXAxis.getGridColor());
        mGridPaint.setStrokeWidth(mXAxis.getGridLineWidth());
        mGridPaint.setPathEffect(mXAxis.getGridDashPathEffect());
        float[] position = new float[2];
        for (int i = Math.max(0, mMinX); i <= mMaxX; i += mXAxis.mAxisLabelModulus) {
            position[0] = i;
            position[1] = 0f;
            mTrans.pointValuesToPixel(position);
            if (position[0] >= mViewPortHandler.offsetLeft() && position[0] <= mViewPortHandler.getChartWidth()) {
                c.drawLine(position[0], mViewPortHandler.contentTop(), position[0], mViewPortHandler.contentBottom(), mGridPaint);
            }
        }
    }

    @Override
    public void renderAxisLine(Canvas c) {
        if (!mXAxis.isDrawAxisLineEnabled() || !mXAxis.isEnabled()) {
            return;
        }
        mAxisLinePaint.setColor(mXAxis.getAxisLineColor());
        mAxisLinePaint.setStrokeWidth(mXAxis.getAxisLineWidth());
        float y = mXAxis.getPosition() == XAxis.XAxisPosition.TOP ? mViewPortHandler.contentTop() : mViewPortHandler.contentBottom();
        c.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mAxisLinePaint);
    }
}
