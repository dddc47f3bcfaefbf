/*
 * Supplies a pager with five market-list pages. getItem builds a new fragment for each position in
 * a fixed order, getCount fixes the page count at five, and getPageTitle reads tab labels from a
 * string-array resource loaded once in the constructor.
 */
package com.melledex.zytx.module.main.trade.module.adapter;

import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.view.ViewGroup;

import com.melledex.zytx.R;
import com.melledex.zytx.module.main.trade.module.ui.AHStockFragment;
import com.melledex.zytx.module.main.trade.module.ui.CustomStockFragment;
import com.melledex.zytx.module.main.trade.module.ui.HKStockFragment;
import com.melledex.zytx.module.main.trade.module.ui.HSStockFragment;
import com.melledex.zytx.module.main.trade.module.ui.StockFragment;
import com.melledex.zytx.module.main.trade.module.ui.USStockFragment;

public class StockCategoryFragmentAdapter extends StockFragmentPagerAdapter {
    private String[] titles = new String[0];

    public StockCategoryFragmentAdapter(FragmentManager fm, Context context) {
        super(fm);
        // getPageTitle indexes this array by position, so it needs at least as many entries as
        // getCount reports.
        titles = context.getResources().getStringArray(R.array.title_market_category);
    }


    @Override
    public Fragment getItem(int position) {
        // Any position outside 0 to 4 leaves this null.
        StockFragment fragment = null;
        if (position == 0)
            fragment = new CustomStockFragment();
        else if (position == 1)
            fragment = new HKStockFragment();
        else if (position == 2)
            fragment = new AHStockFragment();
        else if (position == 3)
            fragment = new USStockFragment();
        else if (position == 4)
            fragment = new HSStockFragment();
        return fragment;
    }

    @Override
    public int getCount() {
        // Must match the branches in getItem; raising it without adding a branch makes getItem
        // return null for the new page.
        return 5;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

}
