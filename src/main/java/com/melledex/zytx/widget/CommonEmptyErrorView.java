/*
 * Placeholder for a screen that has no data or failed to load; it inflates
 * layout_common_empty_error, which holds an empty panel and an error panel inside a
 * swipe-to-refresh layout. Callers attach a click handler to each panel and a refresh listener.
 * They switch panels with showEmptyView or showErrorView and call setRefreshStop once their reload
 * finishes.
 */
package com.melledex.zytx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melledex.zytx.R;

public class CommonEmptyErrorView extends FrameLayout {

    private LinearLayout emptyView;
    private LinearLayout errorView;
    private SwipeRefreshLayout refreshLayout;

    public CommonEmptyErrorView(Context context) {
        super(context);
        initView(context);
    }

    public CommonEmptyErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommonEmptyErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_common_empty_error, this);
        emptyView = view.findViewById(R.id.common_empty_layout);
        errorView = view.findViewById(R.id.common_error_layout);
        refreshLayout = view.findViewById(R.id.empty_refreshlayout);
        // Tints the pull-to-refresh spinner.
        refreshLayout.setColorSchemeResources(R.color.color_1F8ADB);
    }

    public void setEmptyViewClick(OnClickListener onClickListener) {
        emptyView.setOnClickListener(onClickListener);
    }

    public void setErrorViewClick(OnClickListener onClickListener) {
        errorView.setOnClickListener(onClickListener);
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
        refreshLayout.setOnRefreshListener(onRefreshListener);
    }

    public void setRefreshStop() {
        // After a pull, SwipeRefreshLayout keeps showing its spinner until refreshing is set back
        // to false here.
        refreshLayout.setRefreshing(false);
    }

    public void showEmptyView() {
        // Each show method sets one panel VISIBLE and the other GONE, so after either call exactly
        // one of them is shown.
        emptyView.setVisibility(VISIBLE);
        errorView.setVisibility(GONE);
    }

    public void showErrorView() {
        emptyView.setVisibility(GONE);
        errorView.setVisibility(VISIBLE);
    }

}
