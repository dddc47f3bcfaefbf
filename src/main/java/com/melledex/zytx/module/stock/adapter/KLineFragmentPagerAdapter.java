/*
 * Supplies four chart page fragments to a pager. code, flag and name are plain fields read each
 * time getItem builds a fragment, so they must be set before the pager first asks for a page.
 * FragmentPagerAdapter keeps pages it has already created, so later setter calls reach only pages
 * built after them.
 */
package com.melledex.zytx.module.stock.adapter;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.melledex.zytx.R;
import com.melledex.zytx.module.stock.fragment.portrait.DayKLineFragment;
import com.melledex.zytx.module.stock.fragment.portrait.MonthKLineFragment;
import com.melledex.zytx.module.stock.fragment.portrait.TimeLineFragment;
import com.melledex.zytx.module.stock.fragment.portrait.WeekKLineFragment;

/**
 * StockInfoPortraitActivity's chart pages: time line (position 0), then day, week and month
 * K-lines, each given the stock's code, flag and name.
 */
public class KLineFragmentPagerAdapter extends FragmentPagerAdapter {
    private final String[] titles;
    private String code;
    private String flag;
    private String name;

    public KLineFragmentPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        String[] all = context.getResources().getStringArray(R.array.title_k_line);
        // Takes entries 0, 2, 3 and 4 of the title array and skips entry 1, so the array needs at
        // least five entries; these four titles also fix getCount at four.
        titles = new String[]{all[0], all[2], all[3], all[4]};
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        if (position == 0) {
            fragment = new TimeLineFragment();
        } else if (position == 1) {
            fragment = new DayKLineFragment();
        } else if (position == 2) {
            fragment = new WeekKLineFragment();
        } else {
            // Position 3, and any other value past 2, gets the month page.
            fragment = new MonthKLineFragment();
        }
        Bundle args = new Bundle();
        args.putString("code", code);
        args.putString("flag", flag);
        args.putString("name", name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
