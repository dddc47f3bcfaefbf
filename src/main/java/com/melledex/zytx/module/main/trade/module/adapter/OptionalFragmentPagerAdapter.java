/*
 * Serves fragments straight from a caller-supplied list, with the count equal to the list size.
 * Because every item reports POSITION_NONE, each notifyDataSetChanged makes the pager destroy and
 * re-create all its pages.
 */
package com.melledex.zytx.module.main.trade.module.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class OptionalFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment>  fragmentList;

    public OptionalFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages instead of throwing.
        return fragmentList == null ? 0 : fragmentList.size();
    }


    @Override
    public Fragment getItem(int position) {
        // Null or empty lists, and any position past the end, return null instead of throwing an
        // index error.
        if (null == fragmentList || fragmentList.isEmpty()) {
            return null;
        }
        else if (position >= fragmentList.size()) {
            return null;
        }
        return fragmentList.get(position);
    }


    @Override
    public int getItemPosition(Object object) {
        // Reporting every item as gone forces a full rebuild whenever the list changes, so no
        // stale fragment stays at a shifted position.
        return PagerAdapter.POSITION_NONE;
    }

}
