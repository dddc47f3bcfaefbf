// Stand-in for the chart library (a customised MPAndroidChart 2.x, served by no registry): only what the app uses, drawing kept plain.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.custom.CustomKLineCandleStickChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a combined chart: bars, then lines (each a plain polyline), then the candles through the
 * app's candle renderer, which is the only sub-renderer.
 */
public class CombinedChartRenderer extends DataRenderer {

    protected final CombinedChart mChart;
    protected final List<DataRenderer> mRenderers = new ArrayList<>();
    private CandleStickChartRenderer mCandleRenderer;

    public CombinedChartRenderer(CombinedChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        // Unlike the library, which makes a sub-renderer for each chart type in its draw order,
        // this stub makes only the app's candle renderer and draws bars and lines itself.
        mCandleRenderer = new CustomKLineCandleStickChartRenderer(chart, animator, viewPortHandler);
        mRenderers.add(mCandleRenderer);
    }

    public List<DataRenderer> getSubRenderers() {
        return mRenderers;
    }

    public CandleStickChartRenderer getCandleRenderer() {
        return mCandleRenderer;
    }

    @Override
    public void setXBounds(int minX, int maxX) {
        super.setXBounds(minX, maxX);
        for (DataRenderer r : mRenderers) {
            r.setXBounds(minX, maxX);
        }
    }

    @Override
    public void initBuffers() {
        for (DataRenderer r : mRenderers) {
            r.initBuffers();
        }
    }

    @Override
    public void drawData(Canvas c) {
        BarData barData = mChart.getBarData();
        if (barData != null) {
            for (IBarDataSet set : barData.getDataSets()) {
                if (set.isVisible()) {
                    drawBars(c, set);
                }
            }
        }
        LineData lineData = mChart.getLineData();
        if (lineData != null) {
            for (ILineDataSet set : lineData.getDataSets()) {
                if (set.isVisible()) {
                    drawLine(c, set);
                }
            }
        }
        if (mChart.getCandleData() != null) {
            mCandleRenderer.drawData(c);
        }
    }

    private void drawBars(Canvas c, IBarDataSet set) {
        Transformer trans = mChart.getTransformer(set.getAxisDependency());
        float half = (1f - set.getBarSpace()) / 2f;
        RectF r = new RectF();
        mRenderPaint.setStyle(Paint.Style.FILL);
        for (int j = 0; j < set.getEntryCount(); j++) {
            BarEntry e = set.getEntryForIndex(j);
            if (e.getXIndex() < mMinX || e.getXIndex() > mMaxX || Float.isNaN(e.getVal())) {
                continue;
            }
            float[] pts = {e.getXIndex() - half, Math.max(e.getVal(), 0f) * mAnimator.getPhaseY(),
                    e.getXIndex() + half, Math.min(e.getVal(), 0f) * mAnimator.getPhaseY()};
            trans.pointValuesToPixel(pts);
            r.set(pts[0], pts[1], pts[2], pts[3]);
            mRenderPaint.setColor(set.getColor(j));
            c.drawRect(r, mRenderPaint);
        }
    }

    /**
     * Draws a plain polyline only, so the circles and fill that LineDataSet can switch on are
     * never drawn here, though the library draws them.
     */
    private void drawLine(Canvas c, ILineDataSet set) {
        Transformer trans = mChart.getTransformer(set.getAxisDependency());
        Path path = new Path();
        boolean started = false;
        float[] pt = new float[2];
        for (int j = 0; j < set.getEntryCount(); j++) {
            Entry e = set.getEntryForIndex(j);
            if (e.getXIndex() < mMinX - 1 || e.getXIndex() > mMaxX + 1 || Float.isNaN(e.getVal())) {
                started = false;
                continue;
            }
            pt[0] = e.getXIndex();
            pt[1] = e.getVal() * mAnimator.getPhaseY();
            trans.pointValuesToPixel(pt);
            if (started) {
                path.lineTo(pt[0], pt[1]);
            } else {
                path.moveTo(pt[0], pt[1]);
                started = true;
            }
        }
        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setStrokeWidth(Utils.convertDpToPixel(set.getLineWidth()));
        mRenderPaint.setColor(set.getColor());
        c.drawPath(path, mRenderPaint);
        mRenderPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Only candle values are drawn, while the library also draws bar and line values when a set
     * enables them.
     */
    @Override
    public void drawValues(Canvas c) {
        if (mChart.getCandleData() != null) {
            mCandleRenderer.drawValues(c);
        }
    }

    @Override
    public void drawExtras(Canvas c) {
        if (mChart.getCandleData() != null) {
            mCandleRenderer.drawExtras(c);
        }
    }

    /** A vertical line at each highlighted x index; candles draw their own cross. */
    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        // Without candle data this draws only a vertical line in the default highlight colour, not
        // the library's per-type highlight in each set's highlight colour.
        if (mChart.getCandleData() != null) {
            mCandleRenderer.drawHighlighted(c, indices);
            return;
        }
        mHighlightPaint.setStrokeWidth(1f);
        for (Highlight h : indices) {
            if (h == null) {
                continue;
            }
            float[] pt = {h.getXIndex(), 0f};
            mChart.getTransformer(YAxis.AxisDependency.LEFT).pointValuesToPixel(pt);
            if (mViewPortHandler.isInBoundsX(pt[0])) {
                c.drawLine(pt[0], mViewPortHandler.contentTop(), pt[0], mViewPortHandler.contentBottom(), mHighlightPaint);
            }
        }
    }
}
