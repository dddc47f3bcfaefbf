/*
 * A horizontal scroll view that passes every touch event to a GestureDetector driven by an
 * ExtendScrollTableView's GestureListener, so the table decides how content moves. Until
 * initGestureDetector is called, touches are consumed and do nothing.
 */
package com.melledex.zytx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class ExtendHorizontalScrollView extends HorizontalScrollView {
    public ExtendScrollTableView.GestureListener gestureListener;
    public GestureDetector detector;

    public ExtendHorizontalScrollView(Context context) {
        super(context);
    }

    public ExtendHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The listener is an inner instance of the given table, so it shares that table's last-touch
     * coordinates and reads the table's horizontalScrollView when constructed.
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
        // Returning true without calling super swallows every event, so the built-in drag and
        // fling of HorizontalScrollView never run; movement comes only from the table's listener.
        return true;
    }
}
