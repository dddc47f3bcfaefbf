/*
 * Decides when a pull-to-refresh gesture may start, for layouts whose scrolling content is a
 * ScrollView, WebView or ListView. canChildScrollUp asks the registered view whether it can still
 * scroll toward its top. onFinishInflate and the setters fill in those views.
 * onInterceptTouchEvent declines the gesture when pulling is disabled, the WebView is scrolled
 * down, or the finger drifts sideways beyond the touch slop.
 */
package com.melledex.zytx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.core.view.ViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melledex.zytx.R;

public class InterceptSwipeRefreshLayout extends SwipeRefreshLayout {
    private ScrollView mScrollView;
    private WebView mWebView;
    private ListView mListView;
    private float mPrevX;
    private int mTouchSlop;
    private boolean isPullEnable = true;

    @Override
    public boolean canChildScrollUp() {
        // Only the first non-null view, checked in the order ScrollView, WebView, ListView,
        // decides; -1 asks about scrolling toward the top, and true blocks the refresh pull.
        if (null != mScrollView) {
            return ViewCompat.canScrollVertically(mScrollView, -1);
        } else if (null != mWebView) {
            return ViewCompat.canScrollVertically(mWebView, -1);
        } else if (null != mListView) {
            return mListView.canScrollVertically(-1);
        }

        // With no registered view the base class decides, and any exception it throws counts as
        // unable to scroll up.
        if (null != getContext()) {
            try {
                return super.canChildScrollUp();
            } catch (Exception ex) {
                return false;
            }
        } else {
            return false;
        }
    }

    public InterceptSwipeRefreshLayout(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public InterceptSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A missing id leaves the field null; a later setScrollView call replaces the result.
        mScrollView = (ScrollView) findViewById(R.id.scroll_container);
        mWebView = (WebView) findViewById(R.id.webview_container);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isPullEnable) return false;

        // 如果WebView已向下滚动，SwipeRefreshLayout不拦截事件
        if (null != mWebView && mWebView.getScrollY() > 0) {
            return false;
        }

        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // 横向滑动超过阈值时不拦截
                if (Math.abs(ev.getX() - mPrevX) > mTouchSlop) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                mPrevX = MotionEvent.obtain(ev).getX();
                break;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (Exception ex) {
            return false;
        }
    }

    public void setPullEnable(boolean pullEnable) {
        isPullEnable = pullEnable;
    }

    public void setScrollView(ScrollView scrollView) {
        mScrollView = scrollView;
    }

    public void setListView(ListView listView) {
        mListView = listView;
    }
}
