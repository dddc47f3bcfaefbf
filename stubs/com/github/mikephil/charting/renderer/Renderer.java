// Stand-in for the chart library (a customised MPAndroidChart 2.x, served by no registry): only what the app uses, drawing kept plain.
package com.github.mikephil.charting.renderer;

import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Renderer {

    protected ViewPortHandler mViewPortHandler;
    /** First and last x index in view, set by the chart before each draw. */
    protected int mMinX = 0;
    protected int mMaxX = 0;

    public Renderer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    public void setXBounds(int minX, int maxX) {
        mMinX = minX;
        mMaxX = maxX;
    }

    public int getmMinX() {
        return mMinX;
    }

    public int getmMaxX() {
        return mMaxX;
    }
}
