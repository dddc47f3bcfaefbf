// Stand-in for the chart library (a customised MPAndroidChart 2.x, served by no registry): only what the app uses, drawing kept plain.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.CandleDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.renderer.CombinedChartRenderer;

import java.util.List;

/** Lines, bars and candles in one chart. */
public class CombinedChart extends BarLineChartBase<CombinedData> implements CandleDataProvider {

    /** Whether setData recomputes the chart at once (else the app calls notifyDataSetChanged). */
    private boolean mCanAutoNotifyDataSetChanged = true;
    /** Set while the app is loading an earlier page of data into the chart. */
    private boolean mBooIsLoadingNewData;
    /** What the chart shows, as the app names it (e.g. "MACD"). */
    private String mChartType;
    /** The chart's role, as the app names it (e.g. "KLine_Second_Chart_MAVOL"). */
    private String mType;

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CombinedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mRenderer = new CombinedChartRenderer(this, mAnimator, mViewPortHandler);
    }

    @Override
    public void setData(CombinedData data) {
        if (mCanAutoNotifyDataSetChanged) {
            super.setData(data);
        } else {
            mData = data;
            mIndicesToHighlight = null;
        }
    }

    public void setCanAutoNotifyDataSetChanged(boolean can) {
        mCanAutoNotifyDataSetChanged = can;
    }

    public void setBooIsLoadingNewData(boolean loading) {
        mBooIsLoadingNewData = loading;
    }

    public void setChartType(String chartType) {
        mChartType = chartType;
    }

    public void setType(String type) {
        mType = type;
    }

    public void setMarketCode(String marketCode) {
        ((CombinedChartRenderer) mRenderer).getCandleRenderer().setMarketCode(marketCode);
    }

    public void setBooIsFirstLoadData(boolean first) {
        ((CombinedChartRenderer) mRenderer).getCandleRenderer().setBooIsFirstLoadData(first);
    }

    @Override
    public CandleData getCandleData() {
        return mData == null ? null : mData.getCandleData();
    }

    public LineData getLineData() {
        return mData == null ? null : mData.getLineData();
    }

    public BarData getBarData() {
        return mData == null ? null : mData.getBarData();
    }

    @Override
    protected Highlight highlightFor(int xIndex) {
        List<ChartData<?>> all = mData.getAllData();
        for (int d = 0; d < all.size(); d++) {
            List<? extends IDataSet<? extends Entry>> sets = all.get(d).getDataSets();
            for (int i = 0; i < sets.size(); i++) {
                Entry e = sets.get(i).getEntryForXIndex(xIndex);
                if (e != null && e.getXIndex() == xIndex) {
                    return new Highlight(xIndex, e.getVal(), d, i);
                }
            }
        }
        return new Highlight(xIndex, Float.NaN, 0, 0);
    }
}
