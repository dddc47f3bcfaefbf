/*
 * Decides when a pull-to-refresh gesture may start above a ScrollView, WebView or ListView, as a
 * variant that also defers to outside state. The public canChildScrollUp field can force the
 * content to count as scrollable, which blocks pulling. onInterceptTouchEvent first checks static
 * flags on CustomRecyclerView and MyCombinedChart. It then applies the enable flag, the WebView
 * scroll offset and the horizontal touch-slop test before handing the event to SwipeRefreshLayout.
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
import com.melledex.zytx.module.stock.kchat.mychart.MyCombinedChart;

public class InterceptSwipeRefreshLayoutForWeb extends SwipeRefreshLayout {
    private ScrollView mScrollView;
    private WebView mWebView;
    private ListView mListView;
    private float mPrevX;
    private int mTouchSlop;
    private boolean isPullEnable = true;

    /**
     * Shares its name with the method below, which reads it before any registered view.
     */
    public boolean canChildScrollUp = false;//为true时视为子视图可向上滚动，不进入下拉状态

    @Override
    public boolean canChildScrollUp() {
        // When the field is set, the views are never consulted.
        if (canChildScrollUp) {
            return canChildScrollUp;
        } else if (null != mScrollView) {
            return ViewCompat.canScrollVertically(mScrollView, -1);
        } else if (null != mWebView) {
            return ViewCompat.canScrollVertically(mWebView, -1);
        } else if (null != mListView) {
            return mListView.canScrollVertically(-1);
        }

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

    public InterceptSwipeRefreshLayoutForWeb(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public InterceptSwipeRefreshLayoutForWeb(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A missing id leaves the field null; setScrollView can replace it afterwards.
        mScrollView = (ScrollView) findViewById(R.id.scroll_container);
        mWebView = (WebView) findViewById(R.id.webview_container);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Both static flags are read on every event, so a child list or chart can stop
        // interception while its own gesture runs.
        if (!CustomRecyclerView.booAllowParentInterceptTouchEvent){
            //如果子列表不允许父布局拦截，就不拦截
            return false;
        }

        if (MyCombinedChart.booMyCombinedChartIsTranslating){
            //如果图表正在平移，就不拦截
            return false;
        }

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
            // Any exception from the base class is turned into not intercepting, leaving the event
            // with the child.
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
