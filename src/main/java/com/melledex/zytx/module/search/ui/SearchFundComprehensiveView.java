/*
 * Inflates layout_search_fund_comprehensive into this frame and wires its parts. All three
 * constructors call initView, which caches the list container and footer. initAdapter afterwards
 * gives both of them, and this view, to the fund adapter. Tapping the footer asks the host
 * SearchActivity to switch to page 3.
 */
package com.melledex.zytx.module.search.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melledex.zytx.R;
import com.melledex.zytx.module.search.SearchActivity;
import com.melledex.zytx.module.search.adapter.SearchFundAdapterForLinearLayout;

// 搜索综合界面的基金item view
public class SearchFundComprehensiveView extends FrameLayout {
    private LinearLayout containerLayout;
    private View footerView;

    public SearchFundComprehensiveView(@NonNull final Context context) {
        super(context);
        initView(context);
    }

    /**
     * Both ids, container_layout and footer_view, must exist in the inflated layout. A missing
     * footer_view leaves null, and the setOnClickListener call then throws.
     */
    private void initView(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_search_fund_comprehensive, this);
        containerLayout = findViewById(R.id.container_layout);
        footerView = findViewById(R.id.footer_view);
        // Casting inside the lambda defers the check to click time. A non-SearchActivity context
        // raises ClassCastException only when the footer is tapped.
        footerView.setOnClickListener((v) -> ((SearchActivity)context).setCurrPage(3));
    }

    /**
     * The fields are always set by the constructors, so this can be called any time after
     * construction. A null adapter throws NullPointerException.
     */
    public void initAdapter(SearchFundAdapterForLinearLayout adapter) {
        adapter.setFooterView(footerView);
        adapter.setParentView(this);
        adapter.setContainerLayout(containerLayout);
    }

    public SearchFundComprehensiveView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SearchFundComprehensiveView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
