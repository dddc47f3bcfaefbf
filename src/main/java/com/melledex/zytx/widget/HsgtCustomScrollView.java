/*
 * A ScrollView whose scrolling can be switched off with setScroll(false). While it is locked, it
 * neither intercepts nor handles touches, so they reach its children or pass up unhandled.
 * Exceptions thrown by the base handlers are caught and reported as not handled.
 */
package com.melledex.zytx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class HsgtCustomScrollView extends ScrollView {
    // true if we can scroll (not locked)
    // false if we cannot scroll (locked)
    private boolean isScroll = true;

    public HsgtCustomScrollView(Context context) {
        super(context);
    }

    public HsgtCustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HsgtCustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isScroll) {
            try {
                return super.onInterceptTouchEvent(ev);
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isScroll) {
            try {
                return super.onTouchEvent(ev);
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Takes effect on the next touch event; a gesture already in progress is simply no longer
     * handled.
     */
    public void setScroll(boolean scroll) {
        isScroll = scroll;
    }

}
