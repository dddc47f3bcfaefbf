/*
 * Builds a two-tab pager adapter whose tab titles come from the account_esop_category string
 * array, keeping the given activity, two layouts and scroll view and registering the caller's tab
 * click listener.
 */
package com.melledex.zytx.module.main.trade.module.adapter;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.melledex.zytx.R;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.widget.pager.EmptyPagerAdapter;

public class AccountEsopOverviewCategoryAdapter extends EmptyPagerAdapter {

    private Activity context;
    private LinearLayout stockLayout;
    private LinearLayout orderLayout;
    private ScrollView scrollView;

    public AccountEsopOverviewCategoryAdapter(Activity context, LinearLayout stockLayout, LinearLayout orderLayout, ScrollView scrollView, OnTabClickListener listener) {
        // The titles are read through the global AppContext resources, not the passed activity.
        super(2, AppContext.appContext.getResources().getStringArray(R.array.account_esop_category));
        this.context = context;
        this.stockLayout = stockLayout;
        this.orderLayout = orderLayout;
        this.scrollView = scrollView;
        setOnTabClickListener(listener);
    }
}
