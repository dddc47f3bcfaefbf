/*
 * Scroller whose two startScroll overloads both drop the duration they are given and animate over
 * mDuration milliseconds, 1500 by default, so a pager using it moves between pages at one fixed,
 * adjustable speed.
 */
package com.melledex.zytx.widget.banner;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class BannerSpeedScroller extends Scroller {
    /**
     * Read on each startScroll call, so a setmDuration change takes effect from the next scroll
     * that starts.
     */
    private int mDuration = 1500;
    public int getmDuration() {
        return mDuration;
    }

    public void setmDuration(int mDuration) {
        this.mDuration = mDuration;
    }

    public BannerSpeedScroller(Context context) {
        super(context);
    }

    public BannerSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Ignore received duration, use fixed one instead
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // Ignore received duration, use fixed one instead
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
