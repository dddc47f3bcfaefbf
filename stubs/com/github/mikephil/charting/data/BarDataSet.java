// Stand-in for the chart library (a customised MPAndroidChart 2.x, served by no registry): only what the app uses, drawing kept plain.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {

    /** Space between bars as a share of the bar slot (0..0.9). */
    private float mBarSpace = 0.15f;
    private int mHighLightAlpha = 120;

    /** Reference price for bars that carry their price as data (see getColor). */
    private String mReferencePrice;
    /** Candles matching the bars one to one (see getColor). */
    private List<CandleEntry> mCandles;

    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }

    /**
     * Bars whose entries carry their price as text: a bar rising from the one before (the first
     * from referencePrice) takes colour 0, a falling one colour 1, an unchanged one colour 2.
     */
    public BarDataSet(List<BarEntry> yVals, String label, String referencePrice) {
        super(yVals, label);
        mReferencePrice = referencePrice;
    }

    /** Bars under candles: a bar whose candle closes at or above its open takes colour 0, else 1. */
    public BarDataSet(List<BarEntry> yVals, String label, List<CandleEntry> candles) {
        super(yVals, label);
        mCandles = candles;
    }

    @Override
    public int getColor(int index) {
        if (mCandles != null && index < mCandles.size() && mColors.size() > 1) {
            CandleEntry c = mCandles.get(index);
            return mColors.get(c.getClose() >= c.getOpen() ? 0 : 1);
        }
        if (mReferencePrice != null && index < mYVals.size() && mColors.size() > 2) {
            float price = price(mYVals.get(index));
            float before = index == 0 ? parse(mReferencePrice) : price(mYVals.get(index - 1));
            if (!Float.isNaN(price) && !Float.isNaN(before)) {
                return mColors.get(price > before ? 0 : price < before ? 1 : 2);
            }
        }
        if (mColors.size() == 2 && index < mYVals.size()) {
            // Two colours: rising / falling. A bar with prices follows its K-line, any other bar
            // its sign.
            BarEntry e = mYVals.get(index);
            boolean up = e.mHasPrices ? e.getClose() >= e.getOpen() : e.getVal() >= 0;
            return mColors.get(up ? 0 : 1);
        }
        return super.getColor(index);
    }

    private static float price(BarEntry e) {
        return e.getData() == null ? Float.NaN : parse(e.getData().toString());
    }

    private static float parse(String s) {
        try {
            return Float.parseFloat(s);
        } catch (RuntimeException e) {
            return Float.NaN;
        }
    }

    public void setBarSpacePercent(float percent) {
        mBarSpace = percent / 100f;
    }

    @Override
    public float getBarSpace() {
        return mBarSpace;
    }

    public void setHighLightAlpha(int alpha) {
        mHighLightAlpha = alpha;
    }
}
