// Stand-in for the chart library (a customised MPAndroidChart 2.x, served by no registry): only what the app uses, drawing kept plain.
package com.github.mikephil.charting.highlight;

/** A highlighted value: x index, value, part of the data and data set, and the touch it came from. */
public class Highlight {

    private final int mXIndex;
    private float mValue = Float.NaN;
    private int mDataIndex;
    private final int mDataSetIndex;
    private float mTouchY;
    private float mTouchYValue;

    public Highlight(int xIndex, int dataSetIndex) {
        mXIndex = xIndex;
        mDataSetIndex = dataSetIndex;
    }

    public Highlight(int xIndex, float value, int dataIndex, int dataSetIndex) {
        this(xIndex, dataSetIndex);
        mValue = value;
        mDataIndex = dataIndex;
    }

    public int getXIndex() {
        return mXIndex;
    }

    public float getValue() {
        return mValue;
    }

    public int getDataIndex() {
        return mDataIndex;
    }

    public int getDataSetIndex() {
        return mDataSetIndex;
    }

    /** Pixel y of the touch that made this highlight. */
    public float getTouchY() {
        return mTouchY;
    }

    public void setTouchY(float touchY) {
        mTouchY = touchY;
    }

    /** Axis value at the touch's y. */
    public float getTouchYValue() {
        return mTouchYValue;
    }

    public void setTouchYValue(float touchYValue) {
        mTouchYValue = touchYValue;
    }

    @Override
    public String toString() {
        return "Highlight, xIndex: " + mXIndex + ", dataSetIndex: " + mDataSetIndex;
    }
}
