/*
 * Supplies the search category fragments to a ViewPager, taking the tab count and titles from the
 * title_search_category string array. Each fragment is created once as a public field, and getItem
 * returns that same instance every time for its position.
 */
package com.melledex.zytx.module.search.adapter;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.melledex.zytx.R;
import com.melledex.zytx.module.search.SearchComprehensiveFragment;
import com.melledex.zytx.module.search.SearchFuncFragment;
import com.melledex.zytx.module.search.SearchFundFragment;
import com.melledex.zytx.module.search.SearchHelpFragment;
import com.melledex.zytx.module.search.SearchInformationFragment;
import com.melledex.zytx.module.search.SearchRoadshowFragment;
import com.melledex.zytx.module.search.SearchStockFragment;

public class SearchPagerAdapter extends FragmentPagerAdapter {

    public SearchComprehensiveFragment comprehensiveFragment = new SearchComprehensiveFragment();
    public SearchFuncFragment searchFuncFragment = new SearchFuncFragment();
    public SearchStockFragment searchStockFragment = new SearchStockFragment();
    public SearchFundFragment searchFundFragment = new SearchFundFragment();
    public SearchInformationFragment searchInformationFragment = new SearchInformationFragment();
    public SearchRoadshowFragment mSearchRoadshowFragment = new SearchRoadshowFragment();   //路演
    public SearchHelpFragment mSearchHelpFragment = new SearchHelpFragment(); // 帮助

    private String pageTitles[];


    public SearchPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        // The array length becomes getCount and bounds the titles. Positions past 6 have titles
        // but map to the comprehensive fragment.
        pageTitles = context.getResources().getStringArray(R.array.title_search_category);
    }

    @Override
    public int getCount() {
        return pageTitles.length;
    }

    @Override
    public Fragment getItem(int position) {

        // Position order differs from field order: 4 is roadshow and 5 is information. Any
        // position outside 0 to 6 falls back to the comprehensive fragment.
        if (position == 0) {
            return comprehensiveFragment;
        } else if (position == 1) {
            return searchFuncFragment;
        } else if (position == 2) {
            return searchStockFragment;
        } else if (position == 3) {
            return searchFundFragment;
        } else if (position == 4) {
            return mSearchRoadshowFragment;
        } else if (position == 5) {
            return searchInformationFragment;
        } else if (position == 6) {
            return mSearchHelpFragment;
        }

        return comprehensiveFragment;
    }


    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Indexes the title array directly, so a position outside the array throws
        // ArrayIndexOutOfBoundsException.
        return pageTitles[position];
    }
}
