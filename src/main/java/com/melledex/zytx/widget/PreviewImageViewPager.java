/*
 * A ViewPager whose touch handling catches IllegalArgumentException from the superclass, prints
 * the stack trace and reports the event as neither intercepted nor consumed, instead of letting
 * the exception propagate.
 */
package com.melledex.zytx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class PreviewImageViewPager extends ViewPager {
    public PreviewImageViewPager(@NonNull Context context) {
        super(context);
    }

    public PreviewImageViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        // Reports the event as not consumed only when the superclass threw.
        return false;
    }
}
