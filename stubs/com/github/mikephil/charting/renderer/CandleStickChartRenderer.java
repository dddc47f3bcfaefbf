// Stand-in for the chart library (a customised MPAndroidChart 2.x, served by no registry): only what the app uses, drawing kept plain.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.CandleDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Base of the app's candle renderer: the buffers, the flags it reads and the highlight lines. */
public class CandleStickChartRenderer extends DataRenderer {

    protected CandleDataProvider mChart;

    protected float[] mShadowBuffers = new float[8];
    protected float[] mBodyBuffers = new float[4];
    protected float[] mRangeBuffers = new float[4];
    protected float[] mOpenBuffers = new float[4];
    protected float[] mCloseBuffers = new float[4];

    /** Market of the stock shown ("N" gives prices below 1 four decimals). */
    private String mMarketCode;
    /** True until the first draw after data was loaded. */
    private boolean mBooIsFirstLoadData = true;

    public CandleStickChartRenderer(CandleDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    public String getMarketCode() {
        return mMarketCode;
    }

    public void setMarketCode(String marketCode) {
        mMarketCode = marketCode;
    }

    public boolean getBooIsFirstLoadData() {
        return mBooIsFirstLoadData;
    }

    public void setBooIsFirstLoadData(boolean first) {
        mBooIsFirstLoadData = first;
    }

    @Override
    public void initBuffers() {
    }

    @Override
    public void drawData(Canvas c) {
        CandleData candleData = mChart.getCandleData();
        if (candleData == null) {
            return;
        }
        for (ICandleDataSet set : candleData.getDataSets()) {
            if (set.isVisible() && set.getEntryCount() > 0) {
                drawDataSet(c, set);
            }
        }
    }

    protected void drawDataSet(Canvas c, ICandleDataSet dataSet) {
    }

    @Override
    public void drawValues(Canvas c) {
    }

    @Override
    public void drawExtras(Canvas c) {
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
    }

    /** The cross through pts (pixel x, y) across the content area, in the set's highlight colour. */
    protected void drawHighlightLines(Canvas c, float[] pts, ICandleDataSet set) {
        mHighlightPaint.setColor(set.getHighLightColor());
        mHighlightPaint.setStrokeWidth(set.getHighlightLineWidth());
        mHighlightPaint.setStyle(Paint.Style.STROKE);
        if (set.isVerticalHighlightIndicatorEnabled()) {
            c.drawLine(pts[0], mViewPortHandler.contentTop(), pts[0], mViewPortHandler.contentBottom(), mHighlightPaint);
        }
        if (set.isHorizontalHighlightIndicatorEnabled()) {
            c.drawLine(mViewPortHandler.contentLeft(), pts[1], mViewPortHandler.contentRight(), pts[1], mHighlightPaint);
        }
    }
}
