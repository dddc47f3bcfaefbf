// Stand-in for the chart library (a customised MPAndroidChart 2.x, served by no registry): only what the app uses, drawing kept plain.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

/** A chart with an x axis of labels and a y axis on each side; values map to pixels linearly. */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {

    protected YAxis mAxisLeft;
    protected YAxis mAxisRight;
    protected YAxisRenderer mAxisRendererLeft;
    protected YAxisRenderer mAxisRendererRight;
    protected XAxisRenderer mXAxisRenderer;
    protected Transformer mLeftAxisTransformer;
    protected Transformer mRightAxisTransformer;

    protected int mMaxVisibleCount = 100;
    protected boolean mAutoScaleMinMaxEnabled;
    protected boolean mPinchZoomEnabled;
    protected boolean mDoubleTapToZoomEnabled = true;
    protected boolean mHighlightPerDragEnabled = true;
    protected boolean mDragEnabled = true;
    protected boolean mScaleXEnabled = true;
    protected boolean mScaleYEnabled = true;
    protected boolean mDrawBorders;
    protected Paint mBorderPaint;
    protected float mMinOffset = 15f;
    /** Offsets fixed by the app, or null to work them out from the axes. */
    private float[] mCustomViewPortOffsets;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
        mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
        mLeftAxisTransformer = new Transformer(mViewPortHandler);
        mRightAxisTransformer = new Transformer(mViewPortHandler);
        mAxisRendererLeft = new YAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
        mAxisRendererRight = new YAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);
        mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
        mBorderPaint = new Paint();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.BLACK);
        mBorderPaint.setStrokeWidth(Utils.convertDpToPixel(1f));
    }

    @Override
    public void notifyDataSetChanged() {
        if (mData == null) {
            return;
        }
        if (mRenderer != null) {
            mRenderer.initBuffers();
        }
        calcMinMax();
        mAxisRendererLeft.computeAxis(mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMaximum);
        mAxisRendererRight.computeAxis(mAxisRight.mAxisMinimum, mAxisRight.mAxisMaximum);
        calculateOffsets();
        calcXBounds();
        mXAxisRenderer.computeAxis(mData.getXVals());
    }

    /** X range from the labels, y ranges from the data on each axis. */
    protected void calcMinMax() {
        mXAxis.mAxisMinimum = -0.5f;
        mXAxis.mAxisMaximum = mData.getXValCount() - 0.5f;
        mXAxis.mAxisRange = Math.abs(mXAxis.mAxisMaximum - mXAxis.mAxisMinimum);
        mAxisLeft.calculate(mData.getYMin(YAxis.AxisDependency.LEFT), mData.getYMax(YAxis.AxisDependency.LEFT));
        mAxisRight.calculate(mData.getYMin(YAxis.AxisDependency.RIGHT), mData.getYMax(YAxis.AxisDependency.RIGHT));
    }

    /** Content area inside the axis labels (or the app's fixed offsets), then the value matrices. */
    protected void calculateOffsets() {
        if (mCustomViewPortOffsets != null) {
            float[] o = mCustomViewPortOffsets;
            mViewPortHandler.restrainViewPort(o[0], o[1], o[2], o[3]);
        } else {
            Paint labelPaint = mAxisRendererLeft.getPaintAxisLabels();
            float left = mExtraLeftOffset;
            float right = mExtraRightOffset;
            float bottom = mExtraBottomOffset;
            if (mAxisLeft.needsOffset()) {
                labelPaint.setTextSize(mAxisLeft.getTextSize());
                left += Utils.calcTextWidth(labelPaint, mAxisLeft.getFormattedLabel(mAxisLeft.mEntryCount - 1)) + mAxisLeft.getXOffset() * 2f;
            }
            if (mAxisRight.needsOffset()) {
                labelPaint.setTextSize(mAxisRight.getTextSize());
                right += Utils.calcTextWidth(labelPaint, mAxisRight.getFormattedLabel(mAxisRight.mEntryCount - 1)) + mAxisRight.getXOffset() * 2f;
            }
            // X labels always add to the bottom offset in this stub. MPAndroidChart reserves their
            // height at the top, the bottom or both, according to the XAxis position, and also
            // leaves room for the legend.
            if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
                labelPaint.setTextSize(mXAxis.getTextSize());
                bottom += Utils.calcTextHeight(labelPaint, "Q") + mXAxis.getYOffset();
            }
            float min = Utils.convertDpToPixel(mMinOffset);
            mViewPortHandler.restrainViewPort(Math.max(min, left), Math.max(min, mExtraTopOffset),
                    Math.max(min, right), Math.max(min, bottom));
        }
        prepareOffsetMatrix();
        prepareValuePxMatrix();
    }

    protected void prepareOffsetMatrix() {
        mRightAxisTransformer.prepareMatrixOffset();
        mLeftAxisTransformer.prepareMatrixOffset();
    }

    protected void prepareValuePxMatrix() {
        mRightAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisRight.mAxisRange, mAxisRight.mAxisMinimum);
        mLeftAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisLeft.mAxisRange, mAxisLeft.mAxisMinimum);
    }

    /** Tells the renderers which x indices are in view. */
    protected void calcXBounds() {
        int minX = Math.max(0, getLowestVisibleXIndex());
        int maxX = Math.min(getXValCount() - 1, getHighestVisibleXIndex());
        if (mRenderer != null) {
            mRenderer.setXBounds(minX, maxX);
        }
        mXAxisRenderer.setXBounds(minX, maxX);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mViewPortHandler.contentWidth() <= 0) {
            return;
        }
        calcXBounds();
        // Auto-scale here reruns calcMinMax over all the data, so the y ranges stay the same while
        // the user scrolls. MPAndroidChart instead fits the y axes to the x indices in view.
        if (mAutoScaleMinMaxEnabled) {
            calcMinMax();
            mAxisRendererLeft.computeAxis(mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMaximum);
            mAxisRendererRight.computeAxis(mAxisRight.mAxisMinimum, mAxisRight.mAxisMaximum);
            prepareValuePxMatrix();
        }
        if (mDrawBorders) {
            canvas.drawRect(mViewPortHandler.getContentRect(), mBorderPaint);
        }
        // Unlike MPAndroidChart, this stub draws no grid background, no limit lines (those added
        // with addLimitLine are only stored) and no legend. The library draws all three on each
        // pass.
        mXAxisRenderer.renderAxisLine(canvas);
        mAxisRendererLeft.renderAxisLine(canvas);
        mAxisRendererRight.renderAxisLine(canvas);
        mXAxisRenderer.renderGridLines(canvas);
        mAxisRendererLeft.renderGridLines(canvas);
        mAxisRendererRight.renderGridLines(canvas);
        int clip = canvas.save();
        canvas.clipRect(mViewPortHandler.getContentRect());
        if (mRenderer != null) {
            mRenderer.drawData(canvas);
            if (valuesToHighlight()) {
                mRenderer.drawHighlighted(canvas, mIndicesToHighlight);
            }
        }
        canvas.restoreToCount(clip);
        if (mRenderer != null) {
            mRenderer.drawExtras(canvas);
        }
        mXAxisRenderer.renderAxisLabels(canvas);
        mAxisRendererLeft.renderAxisLabels(canvas);
        mAxisRendererRight.renderAxisLabels(canvas);
        if (mRenderer != null) {
            mRenderer.drawValues(canvas);
        }
        drawMarkers(canvas);
    }

    @Override
    protected float[] getMarkerPosition(Entry e, Highlight highlight) {
        float[] pts = {e.getXIndex(), e.getVal() * mAnimator.getPhaseY()};
        // This always maps through the left axis. MPAndroidChart uses the axis of the highlighted
        // entry's data set, so a marker for a right-axis set lands elsewhere there.
        getTransformer(YAxis.AxisDependency.LEFT).pointValuesToPixel(pts);
        return pts;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
    }

    public YAxisRenderer getRendererLeftYAxis() {
        return mAxisRendererLeft;
    }

    public YAxisRenderer getRendererRightYAxis() {
        return mAxisRendererRight;
    }

    public XAxisRenderer getRendererXAxis() {
        return mXAxisRenderer;
    }

    public void setXAxisRenderer(XAxisRenderer renderer) {
        mXAxisRenderer = renderer;
    }

    public int getMaxVisibleCount() {
        return mMaxVisibleCount;
    }

    public void setAutoScaleMinMaxEnabled(boolean enabled) {
        mAutoScaleMinMaxEnabled = enabled;
    }

    /**
     * Like the other touch flags here, this is only stored. This stub handles no touch events,
     * while MPAndroidChart's touch listener reads these flags to allow drag, scale, pinch and
     * double-tap zoom.
     */
    public void setPinchZoom(boolean enabled) {
        mPinchZoomEnabled = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDragEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    public boolean isScaleXEnabled() {
        return mScaleXEnabled;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setBorderWidth(float width) {
        mBorderPaint.setStrokeWidth(Utils.convertDpToPixel(width));
    }

    public void setBorderColor(int color) {
        mBorderPaint.setColor(color);
    }

    public void setMinOffset(float minOffset) {
        mMinOffset = minOffset;
    }

    /** Fixes the content offsets (pixels) instead of working them out from the axes. */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        mCustomViewPortOffsets = new float[]{left, top, right, bottom};
        calculateOffsets();
    }

    /** Zoom limits such that between minXRange and maxXRange x values fill the width. */
    public void setVisibleXRange(float minXRange, float maxXRange) {
        float range = Math.max(1f, mXAxis.mAxisRange);
        mViewPortHandler.setMinMaxScaleX(range / maxXRange, range / minXRange);
    }

    /** Scrolls so that xIndex is at the left edge of the content. */
    public void moveViewToX(float xIndex) {
        float[] pts = {xIndex, 0f};
        getTransformer(YAxis.AxisDependency.LEFT).pointValuesToPixel(pts);
        Matrix m = new Matrix(mViewPortHandler.getMatrixTouch());
        // The move happens at once, even before the chart has a size. MPAndroidChart posts it as a
        // job and holds it until the chart is measured.
        m.postTranslate(mViewPortHandler.contentLeft() - pts[0], 0f);
        mViewPortHandler.refresh(m, this, true);
    }

    /** Scrolls so that xIndex is at the right edge of the content. */
    public void moveViewToXByCustom(float xIndex) {
        float[] pts = {xIndex, 0f};
        getTransformer(YAxis.AxisDependency.LEFT).pointValuesToPixel(pts);
        Matrix m = new Matrix(mViewPortHandler.getMatrixTouch());
        m.postTranslate(mViewPortHandler.contentRight() - pts[0], 0f);
        mViewPortHandler.refresh(m, this, true);
    }

    public int getLowestVisibleXIndex() {
        float[] pts = {mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom()};
        getTransformer(YAxis.AxisDependency.LEFT).pixelsToValue(pts);
        return pts[0] <= 0 ? 0 : (int) Math.ceil(pts[0]);
    }

    public int getHighestVisibleXIndex() {
        float[] pts = {mViewPortHandler.contentRight(), mViewPortHandler.contentBottom()};
        getTransformer(YAxis.AxisDependency.LEFT).pixelsToValue(pts);
        int last = getXValCount() - 1;
        return Float.isNaN(pts[0]) || pts[0] >= last ? last : (int) Math.floor(pts[0]);
    }

    /**
     * The highlight for a touch at pixel x/y: the nearest x index, on the first data set with an
     * entry there. Its touch y and the left-axis value at that y are kept in it.
     */
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null || getXValCount() == 0) {
            return null;
        }
        float[] pts = {x, y};
        getTransformer(YAxis.AxisDependency.LEFT).pixelsToValue(pts);
        int xIndex = Math.max(0, Math.min(getXValCount() - 1, Math.round(pts[0])));
        Highlight h = highlightFor(xIndex);
        if (h != null) {
            h.setTouchY(y);
            h.setTouchYValue(pts[1]);
        }
        return h;
    }

    /** The entry at the touch's x index, or null. */
    public Entry getEntryByTouchPoint(float x, float y) {
        Highlight h = getHighlightByTouchPoint(x, y);
        return h == null ? null : mData.getEntryForHighlight(h);
    }

    protected Highlight highlightFor(int xIndex) {
        List<? extends IDataSet<? extends Entry>> sets = mData.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            // This takes the first data set with an entry at xIndex and ignores the touch y.
            // MPAndroidChart's highlighter picks the data set whose value lies closest to the
            // touch.
            Entry e = sets.get(i).getEntryForXIndex(xIndex);
            if (e != null && e.getXIndex() == xIndex) {
                return new Highlight(xIndex, e.getVal(), 0, i);
            }
        }
        return new Highlight(xIndex, Float.NaN, 0, 0);
    }
}
