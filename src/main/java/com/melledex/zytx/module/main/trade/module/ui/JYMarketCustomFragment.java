/*
 * Shows the user's watchlist groups as tabs over a ViewPager, with an index fragment hosted above
 * them. onCreateView inflates the layout and subscribes to EventBus; onViewCreated then styles the
 * tab strip, moves the add button into it, loads the group list from CustomGroupManager, wires the
 * adapter and may jump to a page named in the arguments. The page listener tracks the current and
 * previous page, stops data on the page being left, updates the index code and reports analytics.
 * Group-change events rebuild every page through reloadAllFragment, and hide/show and start/stop
 * switch the current page's data updates on and off.
 */
package com.melledex.zytx.module.main.trade.module.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.event.message.AppMsgUpdateEvent;
import com.melledex.zytx.event.stock.CustomGroupChangeEvent;
import com.melledex.zytx.event.stock.CustomGroupNameChangeEvent;
import com.melledex.zytx.module.main.MainActivity;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.main.market.CustomGroupManager;
import com.melledex.zytx.module.main.market.model.CustomGroupModel;
import com.melledex.zytx.module.main.market.ui.CreateGroupDialog;
import com.melledex.zytx.module.main.trade.module.adapter.OptionalStockCategoryFragmentAdapter;
import com.melledex.zytx.module.user.stock.CustomStockEditActivity;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.utils.network.ConnectionBuddy;
import com.melledex.zytx.utils.network.ConnectivityChangeListener;
import com.melledex.zytx.utils.network.ConnectivityEvent;
import com.melledex.zytx.utils.network.ConnectivityState;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;
import com.melledex.zytx.widget.pager.PagerSlidingTabStrip;
import com.melledex.zytx.widget.textview.MediumTextViewChinese;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ConnectivityChangeListener so onConnectionChange can toggle the network error banner,
 * and ScreenAutoTracker so analytics can read getTrackProperties and getScreenUrl.
 */
public class JYMarketCustomFragment extends ModuleFragment implements ConnectivityChangeListener, ScreenAutoTracker {

    private PagerSlidingTabStrip pagerSlidingTabStrip;
    /**
     * Child fragment in index_container; onViewCreated reuses an instance the child manager
     * already holds, so a recreated view never gets a second copy.
     */
    private NewIndexFragment indexFragment;
    private ImageView editGroupButton;
    /**
     * Removed from tabbar_layout in onViewCreated and handed to the tab strip as its end button.
     */
    private ImageView addGroupButton;


    private OptionalStockCategoryFragmentAdapter mAdapter;
    private ViewPager mViewPager;
    /**
     * Pager index last stored by onPageSelected; prePage holds the one before it. Both start at 0,
     * matching the pager's first page.
     */
    private int currentPage = 0;
    private int prePage = 0;

    /**
     * Snapshot of CustomGroupManager.getDisplayGroup(), indexed by pager position throughout;
     * reloadAllFragment replaces it.
     */
    List<CustomGroupModel> displayGroupList;
    /**
     * Built lazily on the first add click and reused after that.
     */
    private CreateGroupDialog createGroupDialog;

    private LinearLayout rootView;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout params on the layout's root element are not applied
        // against container.
        rootView = (LinearLayout) inflater.inflate(
                R.layout.fragment_custom_stock_category, null
        );

        // EventBus throws if a subscriber registers twice, hence the check; onDestroyView undoes
        // this so a fragment without a view gets no events.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPageStateView = view.findViewById(R.id.page_state_view);

        // After recreation the child manager may already hold the index fragment, and adding
        // another would stack a duplicate.
        Fragment existingIndex = getChildFragmentManager().findFragmentById(R.id.index_container);
        if (existingIndex instanceof NewIndexFragment) {
            indexFragment = (NewIndexFragment) existingIndex;
        } else {
            indexFragment = new NewIndexFragment();
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            FrameLayout fl_container = view.findViewById(R.id.index_container);
            fl_container.removeAllViews();
            fragmentTransaction.add(R.id.index_container, indexFragment);
            // commitAllowingStateLoss lets the add run even after state has been saved, at the
            // cost of not restoring it.
            fragmentTransaction.commitAllowingStateLoss();
        }


        //设置分类栏的ui
        this.pagerSlidingTabStrip = view.findViewById(R.id.indicator_category);

        this.pagerSlidingTabStrip.setTextColorResource(R.color.stock_info_black_dark);
        this.pagerSlidingTabStrip.setTextUnselectedColorResource(R.color.stock_info_black_light);
        this.pagerSlidingTabStrip.setIndicatorColorResource(R.color.stock_info_blue);
        this.pagerSlidingTabStrip.setTextSize((int) getResources().getDimension(R.dimen.stock_category_title));
        this.pagerSlidingTabStrip.setIndicatorWidth(DeviceManager.dip2px(getActivity(), 18));
        this.pagerSlidingTabStrip.setIndicatorHeight(DeviceManager.dip2px(getActivity(), 3));
        this.pagerSlidingTabStrip.setIndicatorMarginTop(DeviceManager.dip2px(getActivity(), 1));
        this.pagerSlidingTabStrip.setIndicatorMarginBottom(DeviceManager.dip2px(getActivity(), 8));
        this.pagerSlidingTabStrip.setUnderlineHeight(0);
        this.pagerSlidingTabStrip.setUnderlineColorResource(R.color.color_ebedf0);
        pagerSlidingTabStrip.setShouldExpand(false);
        pagerSlidingTabStrip.setDividerColor(pagerSlidingTabStrip.getResources().getColor(android.R.color.transparent));
        pagerSlidingTabStrip.setSelectedTypeface(MediumTextViewChinese.typeface, Typeface.NORMAL);

        this.editGroupButton = view.findViewById(R.id.edit_group_btn);
        this.addGroupButton = view.findViewById(R.id.add_group_btn);

        // A view can have only one parent, so the add button must leave tabbar_layout before the
        // tab strip can host it.
        LinearLayout rl = (LinearLayout) rootView.findViewById(R.id.tabbar_layout);
        rl.removeView(addGroupButton);
        ArrayList<View> viewList = new ArrayList<View>();
        viewList.add(addGroupButton);
        this.pagerSlidingTabStrip.setEndButtonView(viewList);

        this.displayGroupList = CustomGroupManager.getInstance().getDisplayGroup();
        mViewPager = view.findViewById(R.id.pager_container);
        // Keeps up to 16 pages on each side of the current one attached, so switching groups
        // rarely rebuilds them.
        mViewPager.setOffscreenPageLimit(16);
        mAdapter = new OptionalStockCategoryFragmentAdapter(getActivity(), getChildFragmentManager(), new ArrayList<Fragment>());
        // The listener is attached before the adapter, so setCurrentItem calls further down reach
        // onPageSelected.
        mViewPager.addOnPageChangeListener(pageChangeListener);
        mViewPager.setAdapter(mAdapter);
        this.pagerSlidingTabStrip.setViewPager(mViewPager);


        //编辑分组
        this.editGroupButton.setOnClickListener(new OnClickListenerForSingle() {
            @Override
            public void onSingleClick(View v) {
                try {
                    Bundle bundle = new Bundle();
                    // Clamps the pager item to the list. With 3 groups and item 3 the edit screen
                    // opens for index 2; with item 1 it opens for index 1. With an empty list
                    // index 0 is used and get throws, which the catch below swallows, so no screen
                    // opens.
                    int currPage = JYMarketCustomFragment.this.displayGroupList.size();
                    if (currPage <= mViewPager.getCurrentItem()) {
                        currPage -= 1;
                        if (currPage < 0) {
                            currPage = 0;
                        }
                    } else {
                        currPage = mViewPager.getCurrentItem();
                    }
                    CustomGroupModel customGroupModel = JYMarketCustomFragment.this.displayGroupList.get(currPage);
                    if (customGroupModel != null) {
                        // Built-in groups have negative ids and get a fixed page flag, while any
                        // other group passes its name. A null model leaves the bundle with no
                        // pageFlag.
                        if ("-1".equals(customGroupModel.groupId)) {
                            bundle.putString("pageFlag", "ALL");
                        } else if ("-2".equals(customGroupModel.groupId)) {
                            bundle.putString("pageFlag", "HK");
                        } else if ("-3".equals(customGroupModel.groupId)) {
                            bundle.putString("pageFlag", "US");
                        } else if ("-4".equals(customGroupModel.groupId)) {
                            bundle.putString("pageFlag", "HS");
                        } else if ("-5".equals(customGroupModel.groupId)) {
                            bundle.putString("pageFlag", "Hold");
                        } else if ("-6".equals(customGroupModel.groupId)) {
                            bundle.putString("pageFlag", "Fund");
                        } else {
                            bundle.putString("pageFlag", customGroupModel.groupName);
                        }
                    }
                    UITools.intent(getActivity(), CustomStockEditActivity.class, bundle);

                    SensorsDataSendUtils.sendCustomClickData("编辑自选-自选Tab", "自选", "button");
                } catch (Exception e) {
                }
            }
        });

        //添加分组
        this.addGroupButton.setOnClickListener(new OnClickListenerForSingle() {
            @Override
            public void onSingleClick(View v) {
                try {
                    // The callback reloads with isAdd true, so the pager moves past the previous
                    // last page toward the new group.
                    if (createGroupDialog == null) {
                        createGroupDialog = new CreateGroupDialog(getActivity(), new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    reloadAllFragment(true);
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                    createGroupDialog.show();

                    SensorsDataSendUtils.sendCustomClickData("添加分组-自选Tab", "自选", "button");
                } catch (Exception e) {
                }
            }
        });


        Bundle bundle = getArguments();
        if (bundle != null) {
            // Page index 0..5 maps to group ids -1..-6, and other values leave groupId null, so no
            // page is selected. Example: index 2 gives "-3"; if "-3" sits at list position 1, the
            // pager moves to 1. setPageIndex repeats this logic.
            int pageIndex = bundle.getInt("pageIndex", 0);
            if (!displayGroupList.isEmpty()) {
                boolean selected = false;
                String groupId = null;
                if (pageIndex == 0) {
                    groupId = "-1";
                } else if (pageIndex == 1) {
                    groupId = "-2";
                } else if (pageIndex == 2) {
                    groupId = "-3";
                } else if (pageIndex == 3) {
                    groupId = "-4";
                } else if (pageIndex == 4) {
                    groupId = "-5";
                } else if (pageIndex == 5) {
                    groupId = "-6";
                }
                int index = 0;
                for (CustomGroupModel customGroupModel : displayGroupList) {
                    if (groupId != null && groupId.equals(customGroupModel.groupId)) {
                        selected = true;
                        break;
                    }
                    index++;
                }
                if (selected) {
                    mViewPager.setCurrentItem(index);
                }
            }
        }
    }

    /**
     * Id of the group last selected, defaulting to "-1"; reloadAllFragment uses it to land back on
     * the same group after the list changes.
     */
    private String currGroupId = "-1";

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {
            // prePage changes only on a real move, so reselecting the same page keeps the earlier
            // previous page.
            if (position != getCurrentPage()) {
                JYMarketCustomFragment.this.prePage = getCurrentPage();
                setCurrentPage(position);
            }

            try {
                // An out-of-range position throws here and leaves currGroupId at its previous
                // value.
                currGroupId = JYMarketCustomFragment.this.displayGroupList.get(position).groupId;
            } catch (Exception ex) {
            }

            // The page at prePage is cast to StockFragment and told to stop setting data, so the
            // page being left stops updating.
            StockFragment lastFragment = (StockFragment) mAdapter.instantiateItem(mViewPager, JYMarketCustomFragment.this.prePage);
            lastFragment.stopSetDatas();

            if (indexFragment != null) {
                if (JYMarketCustomFragment.this.displayGroupList != null
                        && position < JYMarketCustomFragment.this.displayGroupList.size()) {
                    CustomGroupModel customGroupModel = JYMarketCustomFragment.this.displayGroupList.get(position);
                    if (customGroupModel != null) {
                        // Only ids -1 to -4 reach the index fragment; for -5, -6 and user groups
                        // it keeps its previous code.
                        if ("-1".equals(customGroupModel.groupId)) {
                            indexFragment.setCurrIndexCode(customGroupModel.groupId);
                        } else if ("-2".equals(customGroupModel.groupId)) {
                            indexFragment.setCurrIndexCode(customGroupModel.groupId);
                        } else if ("-3".equals(customGroupModel.groupId)) {
                            indexFragment.setCurrIndexCode(customGroupModel.groupId);
                        } else if ("-4".equals(customGroupModel.groupId)) {
                            indexFragment.setCurrIndexCode(customGroupModel.groupId);
                        }
                    }
                }
            }

            try {
                CustomGroupModel customGroupModel = JYMarketCustomFragment.this.displayGroupList.get(position);
                String sectionName = customGroupModel.groupName;

                // Built-in groups get fixed labels and user groups keep their own name; the label
                // goes to analytics and onto the current StockFragment as source_section.
                if ("-1".equals(customGroupModel.groupId)) {
                    sectionName = "全部";
                } else if ("-2".equals(customGroupModel.groupId)) {
                    sectionName = "港股";
                } else if ("-3".equals(customGroupModel.groupId)) {
                    sectionName = "美股";
                } else if ("-4".equals(customGroupModel.groupId)) {
                    sectionName = "沪深";
                } else if ("-5".equals(customGroupModel.groupId)) {
                    sectionName = "持仓";
                } else if ("-6".equals(customGroupModel.groupId)) {
                    sectionName = "基金";
                }
                sendWebClick_WatchlistsSensorData(sectionName);
                if (mAdapter == null || mViewPager == null) {
                    return;
                }
                // The page is looked up again from the pager's current item rather than from
                // position.
                int index = mViewPager.getCurrentItem();
                Fragment fragment = mAdapter.getItem(index);
                if (fragment instanceof StockFragment) {
                    StockFragment stockFragment = (StockFragment) fragment;
                    stockFragment.source_section = sectionName;
                }
            } catch (Exception ex) {
                LogTool.error(TAG, "设置source_section 出错了：" + ex);
            }

        }
    };

    // 重新加载所有Fragment
    public void reloadAllFragment(boolean isAdd) {
        // Nothing to rebuild before onViewCreated has created the adapter and pager.
        if (mAdapter == null || mViewPager == null) {
            return;
        }

        int currentIndex = mViewPager.getCurrentItem();
        displayGroupList = CustomGroupManager.getInstance().getDisplayGroup();
        if (isAdd && mAdapter != null) {
            // The target is the old page count. With 4 tabs and a group just added, the target is
            // 4 and the reload makes 5 tabs, so the new last tab is shown; if the count did not
            // grow, the clamp below falls back to the last tab.
            currentIndex = mAdapter.getCount();
        } else if (currGroupId != null) {
            try {
                // Otherwise the current group is looked up by id in the new list. If it is gone,
                // the old pager item is kept and clamped into range: item 5 with 3 groups left
                // becomes 2.
                for (int i = 0; i < displayGroupList.size(); i++) {
                    if (currGroupId.equals(displayGroupList.get(i).groupId)) {
                        currentIndex = i;
                        break;
                    }
                }

                if (currentIndex >= displayGroupList.size()) {
                    currentIndex = displayGroupList.size() - 1;
                }
                if (currentIndex < 0) {
                    currentIndex = 0;
                }
            } catch (Exception ex) {
            }
        }

        // Moving to page 0 before the adapter reloads means the later setCurrentItem starts from a
        // known page rather than a position that may no longer exist.
        mViewPager.setCurrentItem(0, false);
        mAdapter.reloadFragments();
        pagerSlidingTabStrip.notifyDataSetChanged();
        // Clamps against the adapter's real count, which may differ from the list size; an empty
        // adapter gives 0.
        if (currentIndex >= mAdapter.getCount()) {
            currentIndex = mAdapter.getCount() - 1;
            if (currentIndex < 0) {
                currentIndex = 0;
            }
        }
        mViewPager.setCurrentItem(currentIndex, false);

        final int scrollToPosition = currentIndex;
        // Posted so the tab strip scrolls after it has processed notifyDataSetChanged and the
        // pending layout.
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                pagerSlidingTabStrip.scrollToChild(scrollToPosition, 0);
            }
        });

        if (indexFragment != null) {
            // Same rule as onPageSelected: only groups -1 to -4 set the index code.
            if (currentIndex < displayGroupList.size()) {
                CustomGroupModel customGroupModel = displayGroupList.get(currentIndex);
                if (customGroupModel != null) {
                    if ("-1".equals(customGroupModel.groupId)) {
                        indexFragment.setCurrIndexCode(customGroupModel.groupId);
                    } else if ("-2".equals(customGroupModel.groupId)) {
                        indexFragment.setCurrIndexCode(customGroupModel.groupId);
                    } else if ("-3".equals(customGroupModel.groupId)) {
                        indexFragment.setCurrIndexCode(customGroupModel.groupId);
                    } else if ("-4".equals(customGroupModel.groupId)) {
                        indexFragment.setCurrIndexCode(customGroupModel.groupId);
                    }
                }
            }
        }
    }

    public void refreshCustomStockData() {
        if (mAdapter != null) {
            // The adapter refreshes only the page at the pager's current item.
            mAdapter.refreshCustomStockData(mViewPager.getCurrentItem());
        }
    }

    public void setPageIndex(int pageIndex) {
        // Before onViewCreated, or with no groups, there is nothing to select.
        if (mViewPager == null) {
            return;
        }

        if (displayGroupList.isEmpty()) {
            return;
        }

        boolean selected = false;
        String groupId = null;
        if (pageIndex == 0) {
            groupId = "-1";
        } else if (pageIndex == 1) {
            groupId = "-2";
        } else if (pageIndex == 2) {
            groupId = "-3";
        } else if (pageIndex == 3) {
            groupId = "-4";
        } else if (pageIndex == 4) {
            groupId = "-5";
        } else if (pageIndex == 5) {
            groupId = "-6";
        }
        int index = 0;
        for (CustomGroupModel customGroupModel : displayGroupList) {
            if (groupId != null && groupId.equals(customGroupModel.groupId)) {
                selected = true;
                break;
            }
            index++;
        }

        if (selected) {
            mViewPager.setCurrentItem(index);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addCustomStock(CustomGroupChangeEvent customGroupChangeEvent) {
        // Ignored while detached. A second change within 500 ms of the last reload is dropped, so
        // bursts of change events rebuild the pages only once.
        if (!isAdded()) {
            return;
        } else {
            if (System.currentTimeMillis() - lastReloadAllFragmentTime < 500) {
                return;
            }
            lastReloadAllFragmentTime = System.currentTimeMillis();
            try {
                reloadAllFragment(false);
            } catch (Exception ex) {
                LogTool.error("CustomGroup", ex.toString());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveAppMsgUpdate(AppMsgUpdateEvent appMsgUpdateEvent) {
        // checkAppMsg is inherited; page 0 is passed as in onStart.
        checkAppMsg(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void customGroupNameChange(CustomGroupNameChangeEvent customGroupNameChangeEvent) {
        // The pages stay the same and only the tab titles are redrawn.
        this.pagerSlidingTabStrip.notifyDataSetChanged();
    }

    @Override
    public void startTimingDatas() {
        super.startTimingDatas();
        // 恢复订阅
        StockFragment currentIndex = (StockFragment) mAdapter.instantiateItem(mViewPager, currentPage);
        if (currentIndex != null) {
            if (currentIndex.isViewCreated()) {
                currentIndex.startSetDatas();
            }
        }
    }

    @Override
    public void stopTimingDatas() {
        super.stopTimingDatas();
        if (mAdapter != null) {
            // Stops only the page at currentPage, since onPageSelected already stopped the one
            // before it.
            StockFragment currentIndex = (StockFragment) mAdapter.instantiateItem(mViewPager, currentPage);
            if (currentIndex != null) {
                currentIndex.stopSetDatas();
            }
        }
    }

    @Override
    public void onConnectionChange(ConnectivityEvent event) {
        // Only CONNECTED and DISCONNECTED change the banner, and other states leave it as it is.
        if (event.getState() == ConnectivityState.CONNECTED) {
            if (mPageStateView != null) {
                mPageStateView.hideNetworkErrorMessage();
            }
        } else if (event.getState() == ConnectivityState.DISCONNECTED) {
            if (mPageStateView != null) {
                mPageStateView.showNetworkErrorMessage(0);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered on every start and unregistered in onStop, so connectivity callbacks arrive
        // only while the fragment is started.
        ConnectionBuddy.getInstance().registerForConnectivityEvents(this, this, true);
        // isStart becomes true here, so once the check has run it does not repeat on later starts;
        // it waits until the page state view exists, the network is enabled, a page code is set
        // and an activity is attached.
        if (!isStart && mPageStateView != null && !mPageStateView.isNetworkDisable && !TextUtils.isEmpty(getPageCode()) && getActivity() != null) {
            checkAppMsg(0);
            isStart = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        ConnectionBuddy.getInstance().unregisterFromConnectivityEvents(this);
    }


    // 上次重新加载所有页面的时间，500毫秒内的重复分组变更事件将被忽略
    private long lastReloadAllFragmentTime = 0;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding stops updates and marks the current page not visible to the user; showing
        // restarts updates through startTimingDatas.
        if (hidden) {
            stopTimingDatas();
            if (mAdapter != null) {
                StockFragment fragment = (StockFragment) mAdapter.instantiateItem(mViewPager, currentPage);
                if (fragment != null) {
                    fragment.setUserVisibleHint(!hidden);
                }
            }
        } else {
            startTimingDatas();
        }

        // Also tells MainActivity's own index fragment that it is no longer visible, and only when
        // hiding.
        if (hidden && mActivity instanceof MainActivity && ((MainActivity) mActivity).getNewIndexFragment() != null) {
            ((MainActivity) mActivity).getNewIndexFragment().fragmentIsVisibleToUser(false);
        }
    }

    private int getCurrentPage() {
        return currentPage;
    }

    private void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        JSONObject properties = new JSONObject();
        // pre_page is always empty and the title is fixed, so every report of this screen carries
        // the same properties.
        properties.put("pre_page", "");
        properties.put("page_title", "行情-自选"); // 模块-板块
        return properties;
    }

    @Override
    protected String getCmbiCustomPageName() {
        return "行情-自选";
    }

    @Override
    public String getPageCode() {
        // Also gates the message check in onStart, which needs a non-empty code.
        return "zyapp://market/optional/top";
    }

    public String getCurrDisplayPageId() {
        // Returns the current page's own code when it is a ModuleFragment. It falls back to the
        // watchlist code when the adapter or pager is missing or the page is null, and returns
        // null for any other fragment type.
        if (mAdapter != null && mViewPager != null) {
            int index = mViewPager.getCurrentItem();
            Fragment fragment = mAdapter.getItem(index);
            if (fragment == null) {
                return "zyapp://market/optional/myStock";
            }
            if (fragment instanceof ModuleFragment) {
                ModuleFragment moduleFragment = (ModuleFragment) fragment;
                return moduleFragment.getPageCode();
            }
        } else {
            return "zyapp://market/optional/myStock";
        }

        return null;
    }

    @Override
    protected String getPageAttributes() {
        return null;
    }

    @Override
    public String getScreenUrl() {
        return null;
    }

    //神策数据上报：自选分组点击
    private void sendWebClick_WatchlistsSensorData(String Button_detail) {
        // The button name is fixed and the detail carries the group label chosen in
        // onPageSelected.
        HashMap<String, String> properties = new HashMap<>();
        properties.put("Button_name", "市场");
        properties.put("Button_details", Button_detail);
        SensorsDataSendUtils.sendCustomClickData("WebClick_Watchlists", properties);
    }
}
