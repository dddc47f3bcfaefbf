// Stand-in for the chart library (a customised MPAndroidChart 2.x, served by no registry): only what the app uses, drawing kept plain.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class YAxisRenderer extends AxisRenderer {

    protected YAxis mYAxis;
    /** Day high, day low and previous close the app keeps with the price axis (text as received). */
    public String hi;
    public String lo;
    public String zs;

    private final Paint mZeroLinePaint;

    public YAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, trans);
        mYAxis = yAxis;
        mZeroLinePaint = new Paint();
        mZeroLinePaint.setStyle(Paint.Style.STROKE);
        mZeroLinePaint.setColor(0xFF999999);
        mZeroLinePaint.setPathEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
    }

    /** Works out the label values for the range yMin..yMax. */
    public void computeAxis(float yMin, float yMax) {
        // Uses the range as given, while the library, when zoomed in on y, first reads the range
        // back from the content area's edges.
        computeAxisValues(yMin, yMax);
    }

    /** labelCount labels spread evenly from yMin to yMax (two, min and max, in min-max mode). */
    protected void computeAxisValues(float min, float max) {
        int count = mYAxis.isShowOnlyMinMaxEnabled() ? 2 : mYAxis.getLabelCount();
        if (Float.isNaN(min) || Float.isNaN(max) || Float.isInfinite(max - min)) {
            mYAxis.mEntries = new float[0];
            mYAxis.mEntryCount = 0;
            return;
        }
        // Splits the range evenly, while the library rounds the step to a significant interval
        // unless the label count is forced; with 6 labels, 0..7 gives 0, 1.4, 2.8, 4.2, 5.6, 7.
        float step = (max - min) / (count - 1);
        mYAxis.mEntries = new float[count];
        mYAxis.mEntryCount = count;
        for (int i = 0; i < count; i++) {
            mYAxis.mEntries[i] = min + step * i;
        }
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawLabelsEnabled()) {
            return;
        }
        float[] positions = new float[mYAxis.mEntryCount * 2];
        for (int i = 0; i < positions.length; i += 2) {
            positions[i + 1] = mYAxis.mEntries[i / 2];
        }
        mTrans.pointValuesToPixel(positions);
        mAxisLabelPaint.setTypeface(mYAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mYAxis.getTextSize());
        mAxisLabelPaint.setColor(mYAxis.getTextColor());
        float xOffset = mYAxis.getXOffset();
        float yOffset = Utils.calcTextHeight(mAxisLabelPaint, "A") / 2.5f + mYAxis.getYOffset();
        boolean left = mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        boolean outside = mYAxis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
        float xPos;
        if (left == outside) {
            mAxisLabelPaint.setTextAlign(Paint.Align.RIGHT);
            xPos = (left ? mViewPortHandler.offsetLeft() : mViewPortHandler.contentRight()) - xOffset;
        } else {
            mAxisLabelPaint.setTextAlign(Paint.Align.LEFT);
            xPos = (left ? mViewPortHandler.offsetLeft() : mViewPortHandler.contentRight()) + xOffset;
        }
        drawYLabels(c, xPos, positions, yOffset);
    }

    /** Label i at pixel height positions[2i+1] + offset, x at fixedPosition. */
    protected void drawYLabels(Canvas c, float fixedPosition, float[] positions, float offset) {
        for (int i = 0; i < mYAxis.mEntryCount; i++) {
            if (!mYAxis.isDrawTopYLabelEntryEnabled() && i >= mYAxis.mEntryCount - 1) {
                return;
            }
            c.drawText(mYAxis.getFormattedLabel(i), fixedPosition, positions[i * 2 + 1] + offset, mAxisLabelPaint);
        }
    }

    @Override
    public void renderGridLines(Canvas c) {
        if (!mYAxis.isDrawGridLinesEnabled() || !mYAxis.isEnabled()) {
            return;
        }
        // No zero line is drawn here, even where the library would draw one from the axis's
        // zero-line setting.
        mGridPaint.setColor(mYAxis.getGridColor());
        mGridPaint.setStrokeWidth(mYAxis.getGridLineWidth());
        mGridPaint.setPathEffect(mYAxis.getGridDashPathEffect());
        float[] position = new float[2];
        for (int i = 0; i < mYAxis.mEntryCount; i++) {
            position[0] = 0f;
            position[1] = mYAxis.mEntries[i];
            mTrans.pointValuesToPixel(position);
            c.drawLine(mViewPortHandler.offsetLeft(), position[1], mViewPortHandler.contentRight(), position[1], mGridPaint);
        }
    }

    @Override
    public void renderAxisLine(Canvas c) {
        if (!mYAxis.isDrawAxisLineEnabled() || !mYAxis.isEnabled()) {
            return;
        }
        mAxisLinePaint.setColor(mYAxis.getAxisLineColor());
        mAxisLinePaint.setStrokeWidth(mYAxis.getAxisLineWidth());
        float x = mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT ? mViewPortHandler.contentLeft() : mViewPortHandler.contentRight();
        c.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mAxisLinePaint);
    }

    /** Pixel y of the value 0 on this axis. */
    public float getZeroLinePosition() {
        float[] pts = {0f, 0f};
        mTrans.pointValuesToPixel(pts);
        return pts[1];
    }

    /**
     * The dashed line at the value 0 from startX to stopX, drawn when canDraw (no label lies too
     * near it) and it is inside the content area.
     */
    public void drawZeroDashPathLine(Canvas c, float startX, float stopX, float startY, float stopY,
                                     List<Float> labelPositions, boolean canDraw) {
        if (!canDraw || startY < mViewPortHandler.contentTop() || startY > mViewPortHandler.contentBottom()) {
            return;
        }
        Path path = new Path();
        path.moveTo(startX, startY);
        path.lineTo(stopX, stopY);
        c.drawPath(path, mZeroLinePaint);
    }
}
