// Stand-in for the chart library (a customised MPAndroidChart 2.x, served by no registry): only what the app uses, drawing kept plain.
package com.github.mikephil.charting.data;

/** A bar; a volume bar also carries the prices of its K-line. */
public class BarEntry extends Entry {

    private float mOpen;
    private float mClose;
    private float mHigh;
    private float mLow;
    /** Whether the prices are set (a volume bar under a K-line). */
    boolean mHasPrices;

    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }

    public BarEntry(float val, int xIndex, Object data) {
        super(val, xIndex, data);
    }

    public BarEntry(int xIndex, float open, float close, float high, float low, float val) {
        super(val, xIndex);
        mOpen = open;
        mClose = close;
        mHigh = high;
        mLow = low;
        mHasPrices = true;
    }

    public float getOpen() {
        return mOpen;
    }

    public float getClose() {
        return mClose;
    }

    public float getHigh() {
        return mHigh;
    }

    public float getLow() {
        return mLow;
    }
}
