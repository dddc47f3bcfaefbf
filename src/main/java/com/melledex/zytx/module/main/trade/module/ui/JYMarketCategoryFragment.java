/*
 * Hosts the market category tabs in a ViewPager with a tab strip. The child fragments come from
 * JYStockCategoryFragmentAdapter. When a page is selected, the listener records the current and
 * previous page indexes. It marks the US-stock fragment visible or invisible, stops data updates
 * on the page just left, and reports a page-view event. Hiding or showing this fragment stops or
 * starts timed data updates on the current StockFragment. EventBus registration runs from
 * onCreateView to onDestroyView, and the connectivity listener from onStart to onStop, so a
 * network error message is shown or hidden as connectivity changes. Tab index 1 serves as the
 * US-stock tab, both for the report name and for the ETF guide.
 */
package com.melledex.zytx.module.main.trade.module.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.event.message.AppMsgUpdateEvent;
import com.melledex.zytx.module.main.MainActivity;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.main.trade.event.HsgtSlideEvent;
import com.melledex.zytx.module.main.trade.module.adapter.JYStockCategoryFragmentAdapter;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.utils.network.ConnectionBuddy;
import com.melledex.zytx.utils.network.ConnectivityChangeListener;
import com.melledex.zytx.utils.network.ConnectivityEvent;
import com.melledex.zytx.utils.network.ConnectivityState;
import com.melledex.zytx.widget.HsgtCustomVierPager;
import com.melledex.zytx.widget.LinearLayoutPageStateView;
import com.melledex.zytx.widget.pager.PagerSlidingTabStrip;
import com.melledex.zytx.widget.textview.MediumTextViewChinese;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class JYMarketCategoryFragment extends ModuleFragment implements ScreenAutoTracker, ConnectivityChangeListener {
    private PagerSlidingTabStrip pagerSlidingTabStrip;
    private HsgtCustomVierPager mViewPager;
    private JYStockCategoryFragmentAdapter mAdapter;
    /**
     * currentPage is the selected tab. prePage is the tab selected before it, and it changes only
     * when the selection actually moves.
     */
    private int currentPage = 0;
    private int prePage = 0;
    private boolean isHasCashNote = false;


    /**
     * Sends the Pageview_Markets event. page_name is included only when the name is non-empty.
     */
    private void sendPageview_MarketsSensorsData(String pageName) {
        HashMap<String, String> contentProperties = new HashMap<String, String>();
        if (!TextUtils.isEmpty(pageName)) contentProperties.put("page_name", pageName);
        SensorsDataSendUtils.sendCustomClickData("Pageview_Markets", contentProperties);
    }


    /**
     * 获取当前页面的id（zyapp代码）
     */
    public String getCurrDisplayPageId() {
        // Falls back to the Hong Kong sub-market code when the pager is not built or the adapter
        // returns no fragment. A page that is not a ModuleFragment yields null.
        if (mAdapter == null || mViewPager == null) {
            return "zyapp://market/subMarket/hkStock";
        }

        int currIndex = mViewPager.getCurrentItem();
        Fragment currFragment = mAdapter.getItem(currIndex);
        if (currFragment == null) {
            return "zyapp://market/subMarket/hkStock";
        }
        if (currFragment instanceof ModuleFragment) {
            return ((ModuleFragment) currFragment).getPageCode();
        }
        return null;
    }

    /**
     * 获取当前页面的title
     */
    public String getCurrDisplayPageTitle() {
        try {
            if (mAdapter == null || mViewPager == null) {
                return null;
            }

            int currIndex = mViewPager.getCurrentItem();
            // Any exception, such as a null title, makes this return null.
            return mAdapter.getPageTitle(currIndex).toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取当前页面的上报用名称
     */
    public String getCurrReportPageName() {
        // Maps the tab index to a report name by tab count. With 4 tabs: 0 is 港股, 1 is 美股, 2 is
        // 沪深港通, and 3 or more is 数字货币. With 5 tabs, index 3 is 资金宝 and 4 or more is 数字货币. For
        // example, 5 tabs at index 3 gives 资金宝. Any other count returns an empty string.
        try {
            if (mAdapter == null || mViewPager == null) return null;
            int currIndex = mViewPager.getCurrentItem();
            String result = "";

            if (mAdapter.getCount() == 4) {
                if (currIndex == 0) {
                    result = "港股";
                } else if (currIndex == 1) {
                    result = "美股";
                } else if (currIndex == 2) {
                    result = "沪深港通";
                } else {
                    result = "数字货币";
                }
            } else if (mAdapter.getCount() == 5) {
                if (currIndex == 0) {
                    result = "港股";
                } else if (currIndex == 1) {
                    result = "美股";
                } else if (currIndex == 2) {
                    result = "沪深港通";
                } else if (currIndex == 3) {
                    result = "资金宝";
                } else {
                    result = "数字货币";
                }
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        JSONObject properties = new JSONObject();
        properties.put("pre_page", "");
        properties.put("page_title", "行情-市场");
        return properties;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The registered check stops a second register call from throwing when the view is created
        // again; onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return inflater.inflate(R.layout.fragment_market_category, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPageStateView = (LinearLayoutPageStateView) view.findViewById(R.id.page_state_view);

        pagerSlidingTabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.indicator_category);
        pagerSlidingTabStrip.setTextColorResource(R.color.color_2b3447);
        pagerSlidingTabStrip.setTextUnselectedColorResource(R.color.color_818999);
        pagerSlidingTabStrip.setIndicatorColorResource(R.color.color_3d7eff);
        pagerSlidingTabStrip.setTextSize((int) getResources().getDimension(R.dimen.stock_category_title));
        pagerSlidingTabStrip.setIndicatorWidth(DeviceManager.dip2px(getActivity(), 16f));
        pagerSlidingTabStrip.setIndicatorHeight(DeviceManager.dip2px(getActivity(), 3f));
        pagerSlidingTabStrip.setIndicatorMarginTop(DeviceManager.dip2px(getActivity(), 1f));
        pagerSlidingTabStrip.setIndicatorMarginBottom(DeviceManager.dip2px(getActivity(), 8f));
        pagerSlidingTabStrip.setUnderlineHeight(DeviceManager.dip2px(getActivity(), 1f));
        pagerSlidingTabStrip.setUnderlineColorResource(R.color.transparent);
        pagerSlidingTabStrip.setShouldExpand(false);
        pagerSlidingTabStrip.setDividerColor(pagerSlidingTabStrip.getResources().getColor(android.R.color.transparent));
        pagerSlidingTabStrip.setSelectedTypeface(MediumTextViewChinese.typeface, Typeface.NORMAL);

        mViewPager = (HsgtCustomVierPager) view.findViewById(R.id.pager_container);
        // Keeps up to 4 pages on each side alive, so every tab fragment stays instantiated.
        mViewPager.setOffscreenPageLimit(4);
        // The adapter starts with an empty list.
        mAdapter = new JYStockCategoryFragmentAdapter(getChildFragmentManager(), new ArrayList<>());

        isHasCashNote = AppConfig.getCashNoteGraySwitch();

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // For example, moving from tab 0 to tab 1 sets prePage to 0 and currentPage to 1.
                // Reselecting the current tab leaves prePage unchanged.
                if (position != currentPage) {
                    prePage = currentPage;
                    currentPage = position;
                }
                try {
                    // instantiateItem returns the fragment already held for that position, so only
                    // the existing pages are touched.
                    Fragment fragment = (Fragment) mAdapter.instantiateItem(mViewPager, currentPage);
                    if (fragment instanceof JYUSStockFragment) {
                        ((JYHKStockFragment) fragment).setUSStockFragmentIsVisible(true);
                    }
                } catch (Exception ex) {

                }

                // This lookup sits outside any try, so an exception here stops the rest of the
                // callback.
                Fragment fragment = (Fragment) mAdapter.instantiateItem(mViewPager, prePage);
                if (fragment instanceof StockFragment) {
                    ((StockFragment) fragment).stopSetDatas();
                }
                try {
                    if (fragment instanceof JYUSStockFragment) {
                        ((JYHKStockFragment) fragment).setUSStockFragmentIsVisible(false);
                    }
                } catch (Exception ex) {

                }
                try {
                    sendPageview_MarketsSensorsData(getCurrReportPageName());
                } catch (Exception e) {

                }
            }

            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        mViewPager.setAdapter(mAdapter);
        pagerSlidingTabStrip.setViewPager(mViewPager);

        // Applies the pageIndex argument only when it is above 0, and only after the adapter and
        // tab strip are attached.
        Bundle bundle = getArguments();
        if (bundle != null) {
            int index = bundle.getInt("pageIndex", 0);
            if (index > 0) {
                mViewPager.setCurrentItem(index);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On hide, timed updates stop and the current StockFragment gets a false user-visible
        // hint. On show, timed updates start again.
        if (hidden) {
            stopTimingDatas();
            if (mAdapter != null) {
                Fragment currentFragment = (Fragment) mAdapter.instantiateItem(mViewPager, currentPage);
                if (currentFragment instanceof StockFragment) {
                    StockFragment currentStockFragment = (StockFragment) currentFragment;
                    currentStockFragment.setUserVisibleHint(!hidden);
                }
            }
        } else {
            startTimingDatas();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        //注册网络变动监听
        ConnectionBuddy.getInstance().registerForConnectivityEvents(this, this, true);

        // isStart makes checkAppMsg run only once. It runs only when the network is not marked
        // disabled, the page code is non-empty and the activity is attached.
        if (isStart == false) {
            if (mPageStateView != null && mPageStateView.isNetworkDisable == false) {
                String appCode = getPageCode();
                if (!TextUtils.isEmpty(appCode) && getActivity() != null) {
                    checkAppMsg(0);
                    isStart = true;
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        //注销网络变动监听
        ConnectionBuddy.getInstance().unregisterFromConnectivityEvents(this);
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        //引导美股ETF
        if (MainActivity.getInstance() != null) {
            MainActivity.getInstance().showMarketUSStockETFGuideSecondView(getUSStockTabButton());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveAppMsgUpdate(AppMsgUpdateEvent event) {
        checkAppMsg(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setViewPagerSlideEnable(HsgtSlideEvent hsgtSlideEvent) {
        // Each HsgtSlideEvent turns swiping between tabs on or off.
        mViewPager.setViewPagerSlideEnabled(hsgtSlideEvent.isViewPagerSlide);
    }

    public void setPageIndex(int pageIndex) {
        // Does nothing before the pager exists or when it is already on the requested page.
        if (mViewPager == null || mViewPager.getCurrentItem() == pageIndex) {
            return;
        }
        mViewPager.setCurrentItem(pageIndex);
    }

    @Override
    public String getPageCode() {
        return "zyapp://market/subMarket/top";
    }

    @Override
    public String getPageAttributes() {
        return null;
    }

    @Override
    public void onConnectionChange(ConnectivityEvent event) {
        // Only CONNECTED and DISCONNECTED are handled. Other states leave the message as it is.
        if (event.getState() == ConnectivityState.CONNECTED) {
            if (mPageStateView != null) mPageStateView.hideNetworkErrorMessage();
            //能够连接

        } else if (event.getState() == ConnectivityState.DISCONNECTED) {
            //网络断开
            if (mPageStateView != null) mPageStateView.showNetworkErrorMessage(0);
        }
    }

    @Override
    protected String getCmbiCustomPageName() {
        return "行情-市场";
    }

    @Override
    public String getScreenUrl() {
        return null;
    }

    @Override
    public void startTimingDatas() {
        super.startTimingDatas();
        Fragment fragment = (Fragment) mAdapter.instantiateItem(mViewPager, currentPage);
        if (fragment != null && fragment instanceof StockFragment) {
            StockFragment stockFragment = (StockFragment) fragment;
            // Starts updates only once the stock fragment's view exists.
            if (stockFragment.isViewCreated()) stockFragment.startSetDatas();
        }
    }

    @Override
    public void stopTimingDatas() {
        super.stopTimingDatas();
        if (mAdapter != null) {
            // A null adapter means the view was never built, so there is nothing to stop.
            Fragment fragment = (Fragment) mAdapter.instantiateItem(mViewPager, currentPage);
            if (fragment instanceof StockFragment) {
                ((StockFragment) fragment).stopSetDatas();
            }
        }
    }

    /**
     * 美股页签按钮(引导页面用)
     */
    public View getUSStockTabButton() {
        if (pagerSlidingTabStrip == null) {
            return null;
        }
        // Index 1 is the US-stock tab, matching the 美股 slot in getCurrReportPageName.
        View targetView = pagerSlidingTabStrip.getTabButtonByIndex(1);
        return targetView;
    }
}
