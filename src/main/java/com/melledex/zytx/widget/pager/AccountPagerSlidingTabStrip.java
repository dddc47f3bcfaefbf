/*
 * Builds account overview tabs that can carry a tag image. When the code at a tab's position in
 * defaultTabs matches an entry of accountTabList with a non-empty tagImgUrl, the tab becomes an
 * AccountFirstTabImageAndText showing title and image; otherwise the base text tab is used. Both
 * lists are read only while tabs are being created, so they must be set before a rebuild.
 * getTabTextView reaches into the composite tab so the base styling still finds its text.
 */
package com.melledex.zytx.widget.pager;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.melledex.zytx.module.main.trade.model.AccountOverviewTabModel;
import com.melledex.zytx.widget.AccountFirstTabImageAndText;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab strip of the account overview. A tab whose configured entry has a tag image shows that
 * image beside its title.
 */
public class AccountPagerSlidingTabStrip extends PagerSlidingTabStrip {

    /**
     * Matched to tabs by code, not by index, so its order does not matter and it may hold entries
     * for codes that are not shown.
     */
    private ArrayList<AccountOverviewTabModel> accountTabList;
    /**
     * Tab codes in the order the tabs are shown.
     */
    private List<String> defaultTabs;

    public AccountPagerSlidingTabStrip(Context context) {
        super(context);
    }

    public AccountPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultTabs(List<String> defaultTabs) {
        this.defaultTabs = defaultTabs;
    }

    /**
     * Takes effect with the next notifyDataSetChanged or setViewPager.
     */
    public void setAccountTabList(ArrayList<AccountOverviewTabModel> accountTabList) {
        this.accountTabList = accountTabList;
    }

    /**
     * textAllCaps is applied by the base restyle, so existing tabs change at once without a
     * rebuild.
     */
    public void setAllCaps(boolean allCaps) {
        this.textAllCaps = allCaps;
        updateTabStyles();
    }

    @Override
    protected View createTab(int position, String title) {
        AccountOverviewTabModel model = findTabModel(position);
        if (model != null && !TextUtils.isEmpty(model.tagImgUrl)) {
            AccountFirstTabImageAndText tab = new AccountFirstTabImageAndText(getContext());
            tab.setTextAndImage(title, model.tagImgUrl);
            return tab;
        }
        return super.createTab(position, title);
    }

    /**
     * Returns null when either list is unset or the position lies past defaultTabs, so such tabs
     * fall back to plain text. Null entries are skipped, and the first entry with an equal code
     * wins, so any later duplicates are ignored.
     */
    private AccountOverviewTabModel findTabModel(int position) {
        if (accountTabList == null || defaultTabs == null || position >= defaultTabs.size()) {
            return null;
        }
        String code = defaultTabs.get(position);
        for (AccountOverviewTabModel model : accountTabList) {
            if (model != null && code.equals(model.code)) {
                return model;
            }
        }
        return null;
    }

    /**
     * Without this, the base class would find no TextView in an image tab and skip its colour,
     * size, caps and typeface.
     */
    @Override
    protected TextView getTabTextView(View tab) {
        if (tab instanceof AccountFirstTabImageAndText) {
            return ((AccountFirstTabImageAndText) tab).getTextview();
        }
        return super.getTabTextView(tab);
    }
}
