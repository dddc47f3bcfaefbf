/*
 * A ViewPager whose swiping can be switched off with setViewPagerSlideEnabled(false). After that
 * it neither intercepts nor consumes touches, so they go to page content or up the tree.
 * Exceptions from the base touch handlers are caught and reported as unhandled.
 */
package com.melledex.zytx.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class HsgtCustomVierPager extends ViewPager {
    public HsgtCustomVierPager(Context context) {
        super(context);
    }

    public HsgtCustomVierPager(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean slide = true;
    /**
     * Both touch overrides read this flag; it is true by default, so the pager swipes normally
     * until it is turned off.
     */
    private boolean enabled = true;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (enabled) {
            try {
                return super.onInterceptTouchEvent(ev);
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (enabled) {
            try {
                return super.onTouchEvent(event);
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    public void setViewPagerSlideEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
