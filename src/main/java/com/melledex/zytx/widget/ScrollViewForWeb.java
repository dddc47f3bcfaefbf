package com.melledex.zytx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Outer ScrollView of a page that ends with a CustomWebViewScroll. Once it is scrolled to its
 * bottom it leaves the touches to the web view, which hands vertical drags back while the page is
 * at its top.
 */
public class ScrollViewForWeb extends ScrollView {

    /**
     * True while the last child is fully scrolled into view.
     */
    public boolean isScrolledToBottom = false;

    private CustomWebViewScroll webView;

    public ScrollViewForWeb(Context context) {
        super(context);
    }

    public ScrollViewForWeb(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewForWeb(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setWebView(CustomWebViewScroll webView) {
        this.webView = webView;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        isScrolledToBottom = getChildCount() > 0 && t + getHeight() >= getChildAt(0).getMeasuredHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isScrolledToBottom && webView != null) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
