/*
 * A vertical scroll view that sends all touch events to a GestureDetector built on an
 * ExtendScrollTableView's listener, so vertical and horizontal table movement both start from
 * touches here. Touches are consumed and ignored until initGestureDetector runs.
 */
package com.melledex.zytx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ExtendVerticalScrollView extends ScrollView {
    public ExtendScrollTableView.GestureListener gestureListener;
    public GestureDetector detector;

    public ExtendVerticalScrollView(Context context) {
        super(context);
    }

    public ExtendVerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendVerticalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Creates a listener bound to the given table; the table's horizontalScrollView must already
     * be set, because the listener reads it when built.
     */
    public void initGestureDetector(ExtendScrollTableView tableView){
        gestureListener = tableView.new GestureListener();
        detector = new GestureDetector(tableView.getContext(), gestureListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(detector != null && event != null){
            detector.onTouchEvent(event);
        }
        // Every event is consumed and super is never called, so ScrollView's own dragging and
        // flinging are bypassed.
        return true;
    }
}
