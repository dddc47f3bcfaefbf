/*
 * A ScrollView with a head view above a ListView that decides, for each touch, whether the outer
 * scroll or the inner list gets a vertical drag. The head view must be set before the first touch,
 * while setting the list is optional.
 */
package com.melledex.zytx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

public class ViewpointScrollView extends ScrollView {

    private View headView;
    /**
     * Raw screen Y of the last ACTION_DOWN; raw coordinates do not shift as this view scrolls, so
     * later moves compare against a fixed point.
     */
    private int touchDownY;
    private ListView listView;

    public ViewpointScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ViewpointScrollView(Context context) {
        this(context, null);
    }

    public ViewpointScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Intercepts while the head view is still visible; once scrolled past it,
     * upward moves and moves the list can still scroll are left to the child list.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownY = (int) ev.getRawY();
        }
        int touchEventY = (int) ev.getRawY();
        // While part of the head view is still in view, meaning scrollY is below its height,
        // normal ScrollView interception applies.
        if (getScrollY() < headView.getHeight()) {
            return super.onInterceptTouchEvent(ev);
        }
        // On ACTION_DOWN itself the two values are equal, so the down event takes the else branch.
        if (touchEventY < touchDownY) {// touch up
            return false;
        } else { // touch down

            if (listView != null) {
                // The list is away from its top when its first visible row is past 0, or row 0
                // sits above the top, e.g. at -40 px; a downward drag is then left for the list to
                // scroll.
                if (listView.getFirstVisiblePosition() != 0) {
                    return false;
                } else if (listView.getFirstVisiblePosition() == 0) {
                    View firstChild = listView.getChildAt(0);
                    if (firstChild != null && firstChild.getTop() < 0) {
                        return false;
                    }
                }
            }
        }

        return super.onInterceptTouchEvent(ev);

    }

    public void setHeadView(View headView) {
        this.headView = headView;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }
}
