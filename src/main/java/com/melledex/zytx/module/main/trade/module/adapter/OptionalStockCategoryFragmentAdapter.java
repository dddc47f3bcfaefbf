/*
 * Builds and keeps the pages of a tabbed stock-watchlist pager from the display groups returned by
 * CustomGroupManager. The constructor and reloadFragments both read that group list and call
 * initFragments. initFragments fills the shared fragmentList in group order: each of the groupIds
 * "-1" to "-6" maps to one lazily created fragment held in a field, and every other group gets a
 * CustomGroupFragment. getPageTitle indexes the same displayGroupList by position, so titles line
 * up with pages while each group adds its own entry. After the groups change, reloadFragments must
 * run so that pooled fragments are reassigned and the pager is notified.
 */
package com.melledex.zytx.module.main.trade.module.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.main.market.CustomGroupManager;
import com.melledex.zytx.module.main.market.model.CustomGroupModel;
import com.melledex.zytx.module.main.market.ui.CustomGroupFragment;
import com.melledex.zytx.module.main.trade.module.ui.CustomFundFragment;
import com.melledex.zytx.module.main.trade.module.ui.JYCustomHKStockFragment;
import com.melledex.zytx.module.main.trade.module.ui.JYCustomHSStockFragment;
import com.melledex.zytx.module.main.trade.module.ui.JYCustomStockFragment;
import com.melledex.zytx.module.main.trade.module.ui.JYCustomUSStockFragment;

import java.util.ArrayList;
import java.util.List;

public class OptionalStockCategoryFragmentAdapter extends
        OptionalFragmentPagerAdapter {

    private Context context;

    /**
     * Titles for the six built-in groups, read in the constructor; getPageTitle reads indexes 0 to
     * 5, so the resource array needs at least six entries.
     */
    private String[] titles = new String[]{};

    /**
     * Pool of created CustomGroupFragments waiting to be reused; initFragments takes from its head
     * and reloadFragments refills it from the history list.
     */
    private List<ModuleFragment> customGroupFragmentList;
    /**
     * Every CustomGroupFragment created so far, in creation order; entries are only ever added, so
     * each reload returns all of them to the pool.
     */
    private List<ModuleFragment> customGroupFragmentListHistory;

    /**
     * The same list object passed to the superclass constructor; it is appended to and cleared in
     * place, never replaced.
     */
    private List<Fragment> fragmentList;

    private int displayGroupCount = 0;
    private List<CustomGroupModel> displayGroupList;

    private ModuleFragment allFragment;
    private ModuleFragment hkFragment;
    private ModuleFragment usFragment;
    private ModuleFragment hsFragment;
    private ModuleFragment holdFragment;
    private ModuleFragment fundFragment;

    public OptionalStockCategoryFragmentAdapter(Context context, FragmentManager fm,
                                                List<Fragment> list) {
        super(fm, list);

        this.fragmentList = list;

        customGroupFragmentList = new ArrayList<>();
        customGroupFragmentListHistory = new ArrayList<>();

        this.context = context;

        Resources res = context.getResources();
        this.titles = res.getStringArray(R.array.title_custom_category);

        // Cached here and re-read only in reloadFragments, so later changes in CustomGroupManager
        // stay invisible until then.
        displayGroupList = CustomGroupManager.getInstance().getDisplayGroup();
        displayGroupCount = displayGroupList.size();

        initFragments();
    }

    /**
     * Resolves one fragment per display group, in order; e.g. groups "-1", "100", "-5" give the
     * all-stocks fragment, a CustomGroupFragment for group 100, and the fragment carrying groupId
     * "-5".
     */
    private void initFragments() {
        for (int i = 0; i < displayGroupCount; ++i) {

            CustomGroupModel customGroupModel = displayGroupList.get(i);

            ModuleFragment fragment;
            if ("-1".equals(customGroupModel.groupId)) {
                if (allFragment == null)
                    allFragment = new JYCustomStockFragment();
                fragment = allFragment;
            } else if ("-2".equals(customGroupModel.groupId)) {
                if (hkFragment == null)
                    hkFragment = new JYCustomHKStockFragment();
                fragment = hkFragment;
            } else if ("-3".equals(customGroupModel.groupId)) {
                if (usFragment == null)
                    usFragment = new JYCustomUSStockFragment();
                fragment = usFragment;
            } else if ("-4".equals(customGroupModel.groupId)) {
                if (hsFragment == null)
                    hsFragment = new JYCustomHSStockFragment();
                fragment = hsFragment;
            } else if ("-5".equals(customGroupModel.groupId)) {
                if (holdFragment == null) {
                    Bundle bundleHold = new Bundle();
                    bundleHold.putString("groupId", "-5");
                    holdFragment = new CustomGroupFragment();
                    // The "-5" group uses the generic CustomGroupFragment, which learns its group
                    // only through this groupId argument.
                    holdFragment.setArguments(bundleHold);
                }
                fragment = holdFragment;
            } else if ("-6".equals(customGroupModel.groupId)) {
                if (fundFragment == null) {
                    fundFragment = new CustomFundFragment();
                }
                fragment = fundFragment;
            } else {
                if (customGroupFragmentList.size() > 0) {//避免在修改自选股后显示的Fragment无法跟新，复用创建好的Fragment
                    // Pooled fragments come back in creation order, so after a reload the first
                    // user group gets the oldest fragment, which is then re-pointed to the new id
                    // and name.
                    fragment = customGroupFragmentList.get(0);
                    customGroupFragmentList.remove(0);

                    if (fragment instanceof CustomGroupFragment) {
                        ((CustomGroupFragment) fragment).resetCustomGroupInfo(customGroupModel.groupId, customGroupModel.groupName);
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("groupName", customGroupModel.groupName);
                    bundle.putString("groupId", customGroupModel.groupId);

                    // A fresh fragment gets its id and name through arguments; only pooled ones go
                    // through resetCustomGroupInfo.
                    fragment = new CustomGroupFragment();
                    fragment.setArguments(bundle);

                    //缓存，会到界面为再次被使用
                    customGroupFragmentListHistory.add(fragment);
                }
            }

            // The contains check keeps one fragment from being listed twice; if two display groups
            // share a built-in id, the second adds no page.
            if (!fragmentList.contains(fragment)) {
                fragmentList.add(fragment);
            }
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // The position indexes displayGroupList, not fragmentList.
        CustomGroupModel customGroupModel = displayGroupList.get(position);

        if ("-1".equals(customGroupModel.groupId)) {
            return titles[0];
        }
        if ("-2".equals(customGroupModel.groupId)) {
            return titles[1];
        }
        if ("-3".equals(customGroupModel.groupId)) {
            return titles[2];
        }
        if ("-4".equals(customGroupModel.groupId)) {
            return titles[3];
        }
        if ("-5".equals(customGroupModel.groupId)) {
            return titles[4];
        }
        if ("-6".equals(customGroupModel.groupId)) {
            return titles[5];
        }

        // Any user-defined group shows its own name as the title.
        return customGroupModel.groupName;
    }

    /**
     * Reloads data only for the page at focusPosition, and only when it is an all-stocks or
     * HK-stocks page; other page types are left untouched.
     */
    public void refreshCustomStockData(int focusPosition) {
        Fragment fragment = getItem(focusPosition);

        if (fragment == null) {
            return;
        }

        // A fragment not yet attached to an activity is skipped, so initData only runs on a live
        // page.
        if (!fragment.isAdded()) {
            return;
        }

        if (fragment instanceof JYCustomStockFragment) {
            JYCustomStockFragment jyCustomStockFragment =
                    (JYCustomStockFragment) fragment;
            jyCustomStockFragment.initData(null);
        } else if (fragment instanceof JYCustomHKStockFragment) {
            JYCustomHKStockFragment jyCustomHKStockFragment =
                    (JYCustomHKStockFragment) fragment;
            jyCustomHKStockFragment.initData(null);
        }

    }

    /**
     * Rebuilds the pages after the display groups change: it re-reads the groups, empties the page
     * list, returns every created custom-group fragment to the pool, reruns initFragments, and
     * notifies the pager.
     */
    public void reloadFragments() {
        displayGroupList = CustomGroupManager.getInstance().getDisplayGroup();
        displayGroupCount = displayGroupList.size();

        if (fragmentList != null)
            fragmentList.clear();

        customGroupFragmentList.clear();
        // Refilling from history lets existing CustomGroupFragments be reassigned, so a reload
        // creates new ones only when there are more user groups than before.
        customGroupFragmentList.addAll(customGroupFragmentListHistory);

        // An exception from rebuilding or notifying is logged and not rethrown, so the page list
        // can be left partly filled.
        try {
            initFragments();

            notifyDataSetChanged();
        } catch (Exception e) {
            LogTool.error("OptionalStockCategoryFragmentAdapter", "e = " + e.toString());
        }
    }
}
