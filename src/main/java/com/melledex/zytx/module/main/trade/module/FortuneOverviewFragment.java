/*
 * Shows one trade account's total assets in a chosen currency above a tab strip. Each tab swaps
 * one of four child overview fragments into its own container, and a login/open-account panel
 * replaces the list when no account can be resolved. The account comes from the arguments or the
 * default account, and the shared AccountOverviewPresenter is asked to load its overview; the
 * total text is redrawn from the presenter's model when a FortuneOverviewUpdateEvent arrives on
 * the EventBus. The static FortuneOverviewUpdateEvent.currencyIndex is set in the currency popup
 * and read when the total is formatted: 0 for the HK total, 1 for the US total and 2 for the CN
 * total. A tab request that arrives before the adapter exists or before attachment is parked in
 * needSetTabCode and replayed later. A tab fragment given while detached is parked in
 * currShowFragment and shown from onViewCreated.
 */
package com.melledex.zytx.module.main.trade.module;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.event.message.AppMsgUpdateEvent;
import com.melledex.zytx.event.trade.EyeStatusChangeEvent;
import com.melledex.zytx.event.trade.FortuneOverviewUpdateEvent;
import com.melledex.zytx.event.user.LoginEvent;
import com.melledex.zytx.event.user.TradeAccountLoginEvent;
import com.melledex.zytx.http.response.trade.FortuneOverviewModel;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.main.trade.module.adapter.FortuneOverviewCategoryAdapter;
import com.melledex.zytx.module.main.trade.module.presenter.AccountOverviewPresenter;
import com.melledex.zytx.module.main.trade.module.ui.CashNoteOverviewFragment;
import com.melledex.zytx.module.setting.LanguageCondition;
import com.melledex.zytx.module.user.account.ui.UserAccountActivity;
import com.melledex.zytx.module.user.model.TradeAccountModel;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.NumberValidationUtil;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.utils.ViewClickEnableUtil;
import com.melledex.zytx.utils.network.ConnectionBuddy;
import com.melledex.zytx.utils.network.ConnectivityChangeListener;
import com.melledex.zytx.utils.network.ConnectivityEvent;
import com.melledex.zytx.utils.network.ConnectivityState;
import com.melledex.zytx.widget.InterceptSwipeRefreshLayout;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;
import com.melledex.zytx.widget.pager.PagerSlidingTabStrip;
import com.melledex.zytx.widget.textview.MediumTextViewChinese;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FortuneOverviewFragment extends ModuleFragment implements SwipeRefreshLayout.OnRefreshListener,
        ConnectivityChangeListener {

    // Fragment 入口
    public static FortuneOverviewFragment newInstance(Bundle bundle, FortuneOverviewCategoryAdapter fragmentCategoryAdapter) {
        FortuneOverviewFragment fragment = new FortuneOverviewFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        // Assigned straight to the field, so no deferred tab is replayed here; onViewCreated hands
        // this adapter to the tab strip.
        fragment.fragmentCategoryAdapter = fragmentCategoryAdapter;
        return fragment;
    }

    @Override
    public String getPageCode() {
        return "zyapp://tab_exchange/fortune";
    }

    @Override
    protected String getPageAttributes() {
        return null;
    }

    private View rootView;
    private FrameLayout loginContainerLayout;
    private InterceptSwipeRefreshLayout swipeRefreshLayout;
    // 总资产
    private TextView fortuneAssetsView;
    private LinearLayout loginExchangeLayout;
    private TextView currencyDisplayView;
    private PopupWindow currencyPopupWindow;
    /**
     * These arrow and currency icons are loaded the first time the popup is built and are then
     * kept for the fragment's lifetime, across view rebuilds.
     */
    private Drawable currencyArrowDownDrawable;
    private Drawable currencyArrowUpDrawable;
    private Drawable drawableHKD;
    private Drawable drawableUSD;
    private Drawable drawableCNY;
    private ImageView eyeView;

    // 当前展示的账户
    public TradeAccountModel currTradeAccount;
    /**
     * Kept next to currTradeAccount so event handlers can compare an incoming account id and
     * reload the model only when the id differs.
     */
    private String currAccountId;

    private PagerSlidingTabStrip pagerSlidingTabStrip;
    /**
     * Set by newInstance or setFragmentCategoryAdapter; while it is null, setFortuneTabPosition
     * only stores the requested code.
     */
    private FortuneOverviewCategoryAdapter fragmentCategoryAdapter;

    private FrameLayout fundContainerLayout;
    private FrameLayout pfundContainerLayout;
    private FrameLayout bondContainerLayout;
    private FrameLayout cashnoteContainerLayout;
    /**
     * The visible child tab, and also a tab requested while this fragment was not added, which
     * onViewCreated then shows; cleared in onDestroyView.
     */
    private ModuleFragment currShowFragment;

    private OnClickListenerForSingle onClickListenerForSingle = new OnClickListenerForSingle() {
        @Override
        public void onSingleClick(View view) {
            // Flips the shared "eye_status" switch (default true, amounts shown) and swaps only
            // the icon; the amount text is redrawn by receiveEyeStatusChange, which this fragment
            // gets from its own post below.
            if (view == eyeView) {
                if (AppConfig.getSwitch("eye_status", true)) {
                    eyeView.setImageResource(R.drawable.icon_eye_close_black);
                    AppConfig.setSwitch("eye_status", false);
                } else {
                    eyeView.setImageResource(R.drawable.icon_eye_open_black);
                    AppConfig.setSwitch("eye_status", true);
                }
                // 小眼睛状态变化，其他页面数据变化
                EventBus.getDefault().post(new EyeStatusChangeEvent());
            } else if (view == currencyDisplayView) {
                showCurrencyPopupWindow(currencyDisplayView);
            }
        }
    };
    /**
     * Tab code that waits until an adapter exists and the fragment is added; written by
     * setFortuneTabPosition and consumed by onViewCreated or setFragmentCategoryAdapter.
     */
    private String needSetTabCode = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView, so events arrive only while a view exists;
        // the check avoids the EventBus error on registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Each new view starts on currency index 0 (HK total) and drops the popup and login panel
        // built for the old view, so both are rebuilt against the new views.
        FortuneOverviewUpdateEvent.currencyIndex = 0;
        currencyPopupWindow = null;
        loginExchangeLayout = null;
        // Inflated without a parent, so layout parameters on the layout's root element are not
        // applied.
        rootView = inflater.inflate(R.layout.fragment_fortune_overview, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loginContainerLayout = (FrameLayout) rootView.findViewById(R.id.login_layout_container);
        fundContainerLayout = (FrameLayout) rootView.findViewById(R.id.fragment_container_layout_fund);
        pfundContainerLayout = (FrameLayout) rootView.findViewById(R.id.fragment_container_layout_pfund);
        bondContainerLayout = (FrameLayout) rootView.findViewById(R.id.fragment_container_layout_bond);
        cashnoteContainerLayout = (FrameLayout) rootView.findViewById(R.id.fragment_container_layout_cashnote);

        pagerSlidingTabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
        pagerSlidingTabStrip.setTextColorResource(R.color.common_page_title_text);
        pagerSlidingTabStrip.setTextUnselectedColorResource(R.color.color_818999);
        pagerSlidingTabStrip.setIndicatorColorResource(R.color.color_3d7eff);   // 指示器（底边）颜色
        pagerSlidingTabStrip.setTextSize((int) getResources().getDimension(R.dimen.stock_category_title));    // 标题文字的字号
        pagerSlidingTabStrip.setIndicatorWidth(DeviceManager.dip2px(getActivity(), 18));      // 底边的宽度
        pagerSlidingTabStrip.setIndicatorHeight(DeviceManager.dip2px(getActivity(), 3));      // 底边的高度
        pagerSlidingTabStrip.setIndicatorMarginTop(DeviceManager.dip2px(getActivity(), 5));   // 底边距离文字顶部的距离
        pagerSlidingTabStrip.setIndicatorMarginBottom(DeviceManager.dip2px(getActivity(), 8));   // 底边距离底部的距离
        pagerSlidingTabStrip.setUnderlineHeight(DeviceManager.dip2px(getActivity(), 0));      //下划线高度
        pagerSlidingTabStrip.setUnderlineColorResource(R.color.transparent);                      //下划线颜色
        pagerSlidingTabStrip.setShouldExpand(false);          //设置是否同一个tab中的标题按照比例平分宽度
        pagerSlidingTabStrip.setDividerColor(pagerSlidingTabStrip.getResources().getColor(android.R.color.transparent)); //设置tab之间的分割线颜色
        pagerSlidingTabStrip.setSelectedTypeface(MediumTextViewChinese.typeface, Typeface.NORMAL);//选中文字的字体样式
        // pager 设置
        pagerSlidingTabStrip.setEmptyPagerAdapter(fragmentCategoryAdapter);
        if (fragmentCategoryAdapter != null) {
            pagerSlidingTabStrip.notifyDataSetChanged();
        }

        // 刷新组件
        swipeRefreshLayout = (InterceptSwipeRefreshLayout) rootView.findViewById(R.id.refreshlayout_fortune_list);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.color_1F8ADB);

        // 资产
        fortuneAssetsView = (TextView) rootView.findViewById(R.id.fortune_assets);
        currencyDisplayView = (TextView) rootView.findViewById(R.id.fortune_currey_lable);
        eyeView = (ImageView) rootView.findViewById(R.id.eye_view);
        eyeView.setOnClickListener(onClickListenerForSingle);
        currencyDisplayView.setOnClickListener(onClickListenerForSingle);

        String needSetFortuneTabCode = null;
        Bundle bundle = getArguments();
        // Both extras are removed after reading so a recreated view does not reapply them; a later
        // view then falls back to the default account and the remembered tab.
        if (bundle != null) {
            currAccountId = bundle.getString("accountId");
            needSetFortuneTabCode = bundle.getString("needSetFortuneTabCode");
            if (currAccountId != null) {
                bundle.remove("accountId");
            }
            if (needSetFortuneTabCode != null) {
                bundle.remove("needSetFortuneTabCode");
            }
        }

        // A code deferred by setFortuneTabPosition wins over the one in the arguments. A null or
        // "fund" code instead restores the tab fragment remembered while detached. The pending
        // code is cleared before it is applied, and kept again if the adapter is still missing.
        if (needSetTabCode == null) {
            needSetTabCode = needSetFortuneTabCode;
        }
        String pendingTabCode = needSetTabCode;
        needSetTabCode = null;
        if (pendingTabCode != null && !"fund".equals(pendingTabCode)) {
            setFortuneTabPosition(pendingTabCode);
        } else {
            if (currShowFragment != null) {
                // isAdded is true by now, so setCurrentTabFragment actually attaches the
                // remembered fragment to its container instead of only storing it again.
                setCurrentTabFragment(currShowFragment);
            }
        }

        // An explicit account id wins; if it is empty or UserConfig has no account for it, the
        // default account is used and its id copied so both fields agree.
        if (!TextUtils.isEmpty(currAccountId)) {
            currTradeAccount = UserConfig.getAccountInfo(AppContext.appContext, currAccountId);
        }
        if (currTradeAccount == null) {
            currTradeAccount = UserConfig.getDefaultAccount(AppContext.appContext);
            if (currTradeAccount != null) {
                currAccountId = currTradeAccount.accountid;
            }
        }

        // With no account at all the login panel replaces the refresh list; otherwise the
        // presenter is asked to load the overview for this account.
        if (currTradeAccount == null) {
            showLoginExchangeLayout();
        } else {
            AccountOverviewPresenter.getInstance().requestFortuneOverview(currTradeAccount);
        }

        // 监听系统公告更新信息
        checkAppMsg(0);
        checkAppMsgDialog(0f);
    }

    @Override
    public void onStart() {
        super.onStart();
        // 注册网络变化的监听器
        ConnectionBuddy.getInstance().registerForConnectivityEvents(this, this, false);
    }

    @Override
    public void onStop() {
        super.onStop();
        // 取消注册网络变化的监听器
        ConnectionBuddy.getInstance().unregisterFromConnectivityEvents(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Account state and the shown tab are cleared with the view, so the next view resolves
        // them again from arguments, the default account or a new setCurrentTabFragment call.
        EventBus.getDefault().unregister(this);
        currShowFragment = null;
        currTradeAccount = null;
        currAccountId = null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible runs the same path as a pull-to-refresh, reloading the visible child
        // tab and the overview.
        if (isVisibleToUser) {
            onRefresh();
        }
    }

    @Override
    public void onConnectionChange(ConnectivityEvent event) {
        // Only a change to CONNECTED reloads, and only with a known account while attached; every
        // other state is ignored.
        if (event.getState() == ConnectivityState.CONNECTED) {
            if (currTradeAccount != null && isAdded()) {
                AccountOverviewPresenter.getInstance().requestFortuneOverview(currTradeAccount);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Falls back to the default account when none is held, for example after a logout cleared
        // it.
        if (currTradeAccount == null) {
            currTradeAccount = UserConfig.getDefaultAccount(AppContext.appContext);
            if (currTradeAccount != null) {
                currAccountId = currTradeAccount.accountid;
            }
        }

        // With no account there is nothing to load, so the spinner is stopped here; on the other
        // path it is stopped in receiveFortuneOverviewUpdateEvent.
        if (currTradeAccount == null) {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
        } else {
            // Only the attached current tab is refreshed; each tab type has its own onRefresh
            // taking the account, hence the instanceof chain.
            if (currShowFragment != null && currShowFragment.isAdded()) {
                if (currShowFragment instanceof FundOverviewFragment) {
                    ((FundOverviewFragment) currShowFragment).onRefresh(currTradeAccount);
                } else if (currShowFragment instanceof SmFundOverviewFragment) {
                    ((SmFundOverviewFragment) currShowFragment).onRefresh(currTradeAccount);
                } else if (currShowFragment instanceof BondOverviewFragment) {
                    ((BondOverviewFragment) currShowFragment).onRefresh(currTradeAccount);
                } else if (currShowFragment instanceof CashNoteOverviewFragment) {
                    ((CashNoteOverviewFragment) currShowFragment).onRefresh(currTradeAccount);
                }
            }
            AccountOverviewPresenter.getInstance().requestFortuneOverview(currTradeAccount);
        }
    }

    /**
     * The formatted amount lives in the view's tag, so masking with "****" and unmasking can
     * restore it without a reload; the tag is written in receiveFortuneOverviewUpdateEvent.
     */
    private void initEyeView() {
        // 小眼睛状态
        if (AppConfig.getSwitch("eye_status", true)) {
            fortuneAssetsView.setText((String) fortuneAssetsView.getTag());
            eyeView.setImageResource(R.drawable.icon_eye_open_black);
        } else {
            fortuneAssetsView.setText("****");
            eyeView.setImageResource(R.drawable.icon_eye_close_black);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEyeStatusChange(EyeStatusChangeEvent emptyEvent) {
        // Ignored while not attached, since the views may belong to no host.
        if (!isAdded()) return;
        initEyeView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveFortuneOverviewUpdateEvent(FortuneOverviewUpdateEvent event) {
        if (!isAdded()) return;
        // An event for a different account drops the held model so it is looked up again for the
        // new id; an event without an id keeps the current account.
        if (event.accountId != null) {
            if (!event.accountId.equals(currAccountId)) {
                currTradeAccount = null;
            }
            currAccountId = event.accountId;
            if (currTradeAccount == null) {
                currTradeAccount = UserConfig.getAccountInfo(AppContext.appContext, currAccountId);
            }
        }
        // If lookup by id failed, the default account is used so the fields never stay pointing at
        // an unknown account while a default exists.
        if (currTradeAccount == null) {
            currTradeAccount = UserConfig.getDefaultAccount(AppContext.appContext);
            if (currTradeAccount != null) {
                currAccountId = currTradeAccount.accountid;
            }
        }
        swipeRefreshLayout.setRefreshing(false);
        // 资产
        FortuneOverviewModel fortuneOverviewModel = AccountOverviewPresenter.getInstance().getFortuneOverviewModel(event.accountId);
        // With no model yet the total shows "--", and that placeholder is saved in the tag like a
        // real amount.
        if (fortuneOverviewModel == null) {
            fortuneAssetsView.setText("--");
        } else {
            // currencyIndex picks the total: 2 gives cnTotal, 1 gives usTotal, any other value
            // including 0 gives hkTotal; e.g. index 1 with usTotal 1234.5 formats the string
            // "1234.5".
            if (FortuneOverviewUpdateEvent.currencyIndex == 2) {
                fortuneAssetsView.setText(NumberValidationUtil.moneyFormat(fortuneOverviewModel.cnTotal + ""));
            } else if (FortuneOverviewUpdateEvent.currencyIndex == 1) {
                fortuneAssetsView.setText(NumberValidationUtil.moneyFormat(fortuneOverviewModel.usTotal + ""));
            } else {
                fortuneAssetsView.setText(NumberValidationUtil.moneyFormat(fortuneOverviewModel.hkTotal + ""));
            }
        }
        // The shown text is saved before initEyeView, which may replace it with "****" when
        // amounts are hidden.
        fortuneAssetsView.setTag(fortuneAssetsView.getText().toString());
        initEyeView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTradeAccountLogin(TradeAccountLoginEvent event) {
        // A login event carrying an account switches to it and hides the login panel; with a null
        // account the current id is kept and the panel is left as it is.
        if (event.account != null) {
            if (!event.account.equals(currAccountId)) {
                currAccountId = event.account;
            }
            hideLoginExchangeLayout();
        }
        // A known id is looked up directly; otherwise the default account is taken and its id
        // copied.
        if (!TextUtils.isEmpty(currAccountId)) {
            currTradeAccount = UserConfig.getAccountInfo(AppContext.appContext, currAccountId);
        } else {
            currTradeAccount = UserConfig.getDefaultAccount(AppContext.appContext);
            if (currTradeAccount != null) {
                currAccountId = currTradeAccount.accountid;
            }
        }
        AccountOverviewPresenter.getInstance().requestFortuneOverview(currTradeAccount);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLoginState(LoginEvent event) {
        // Handled only while attached to an activity.
        if (getActivity() == null || !this.isAdded()) return;
        destroyAppMsgDialogByLoginChange();

        try {
            // Logout resets the currency to index 0, forgets the popup so it is rebuilt with the
            // first currency checked, clears the account and the presenter's static fund model,
            // and shows the login panel.
            if (!event.state) {
                // 登出
                currencyPopupWindow = null;
                FortuneOverviewUpdateEvent.currencyIndex = 0;
                currTradeAccount = null;
                currAccountId = null;
                AccountOverviewPresenter.fundOverviewModel = null;
                showLoginExchangeLayout();
            } else {
                // On login the default trade account is used; a user with no trade account keeps
                // seeing the login/open-account panel.
                TradeAccountModel tradeAccountModel = UserConfig.getDefaultAccount(AppContext.appContext);
                if (tradeAccountModel != null) {
                    currAccountId = tradeAccountModel.accountid;
                    currTradeAccount = tradeAccountModel;
                    AccountOverviewPresenter.getInstance().requestFortuneOverview(currTradeAccount);
                    hideLoginExchangeLayout();
                } else {
                    showLoginExchangeLayout();
                }
            }
        } catch (Exception e) {
        }

    }

    // 左右滑动 fragment, 用于刷新
    public FortuneOverviewCategoryAdapter getFragmentCategoryAdapter() {
        return fragmentCategoryAdapter;
    }

    /**
     * Only the first non-null adapter is accepted and later ones are ignored; if the view already
     * exists the strip is wired now and a parked tab code is applied, otherwise onViewCreated
     * wires it.
     */
    public void setFragmentCategoryAdapter(FortuneOverviewCategoryAdapter categoryAdapter) {
        if (fragmentCategoryAdapter == null && categoryAdapter != null) {
            fragmentCategoryAdapter = categoryAdapter;
            if (isAdded() && pagerSlidingTabStrip != null) {
                pagerSlidingTabStrip.setEmptyPagerAdapter(fragmentCategoryAdapter);
                pagerSlidingTabStrip.notifyDataSetChanged();
                if (needSetTabCode != null) {
                    String pendingTabCode = needSetTabCode;
                    needSetTabCode = null;
                    setFortuneTabPosition(pendingTabCode);
                }
            }
        }
    }

    /**
     * Shows the fragment without forcing the strip onto the fund tab.
     */
    public void setCurrentTabFragment(ModuleFragment fragment) {
        setCurrentTabFragment(fragment, false);
    }

    public void setFortuneTabPosition(String tabCode) {
        // Parked until an adapter exists and the fragment is added; each call overwrites the
        // field, so only the last code is kept.
        if (this.fragmentCategoryAdapter == null || !this.isAdded()) {
            needSetTabCode = tabCode;
        } else {
            // The index math assumes fund at 0, followed by whichever of the SM, bond and
            // cash-note tabs exist, in that order.
            boolean hasSmFragment = fragmentCategoryAdapter.getTitleCodeList().contains("APP_ACCOUNT_SM");
            boolean hasBondFragment = fragmentCategoryAdapter.getTitleCodeList().contains("APP_ACCOUNT_BOND");
            boolean hasCashNoteFragment = fragmentCategoryAdapter.getTitleCodeList().contains("APP_ACCOUNT_CASH_NOTE");
            if ("pfund".equals(tabCode)) {
                if (hasSmFragment) {
                    fragmentCategoryAdapter.setCurrentItem(1);
                    pagerSlidingTabStrip.onPageSelected(1);
                }
            } else if ("bond".equals(tabCode)) {
                if (hasSmFragment && hasBondFragment) {
                    fragmentCategoryAdapter.setCurrentItem(2);
                    pagerSlidingTabStrip.onPageSelected(2);
                } else if (hasBondFragment) {
                    fragmentCategoryAdapter.setCurrentItem(1);
                    pagerSlidingTabStrip.onPageSelected(1);
                }
            } else if ("cashnote".equals(tabCode)) {
                // E.g. with SM absent but bond and cash note present, cash note is index 2; with
                // only cash note it is 1; if the adapter has no cash-note tab the selection is
                // left unchanged.
                if (hasSmFragment && hasBondFragment && hasCashNoteFragment) {
                    fragmentCategoryAdapter.setCurrentItem(3);
                    pagerSlidingTabStrip.onPageSelected(3);
                } else if (hasSmFragment && hasCashNoteFragment) {
                    fragmentCategoryAdapter.setCurrentItem(2);
                    pagerSlidingTabStrip.onPageSelected(2);
                } else if (hasBondFragment && hasCashNoteFragment) {
                    fragmentCategoryAdapter.setCurrentItem(2);
                    pagerSlidingTabStrip.onPageSelected(2);
                } else if (hasCashNoteFragment) {
                    fragmentCategoryAdapter.setCurrentItem(1);
                    pagerSlidingTabStrip.onPageSelected(1);
                }
            } else if ("fund".equals(tabCode)) {
                fragmentCategoryAdapter.setCurrentItem(0);
                pagerSlidingTabStrip.onPageSelected(0);
            } else {
                fragmentCategoryAdapter.setCurrentItem(0);
                pagerSlidingTabStrip.onPageSelected(0);
            }
        }
    }

    // 设置当前tab
    public void setCurrentTabFragment(ModuleFragment fragment, boolean needShowFundTab) {
        // A null fragment leaves the current tab and the remembered fragment untouched.
        if (fragment == null) {
            return;
        }

        try {
            // 选中基金
            if (needShowFundTab && pagerSlidingTabStrip != null) {
                if (fragment instanceof FundOverviewFragment) {
                    try {
                        fragmentCategoryAdapter.setCurrentItem(0);
                        pagerSlidingTabStrip.onPageSelected(0);
                    } catch (Exception e) {

                    }
                }
            }

            // The child fragment manager cannot be used before attachment, so the fragment is only
            // remembered for onViewCreated.
            if (!this.isAdded()) {
                currShowFragment = fragment;
                return;
            }

            // A tab that is already attached triggers a fresh overview request, with the default
            // account if none is held.
            if (fragment.isAdded()) {
                AccountOverviewPresenter.getInstance().requestFortuneOverview(currTradeAccount != null ? currTradeAccount : UserConfig.getDefaultAccount(AppContext.appContext));
            }
            FragmentManager fragmentManager = this.getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // For each of the four known tab types exactly one container is made visible; any
            // other type leaves visibility unchanged.
            if (fragment instanceof FundOverviewFragment) {
                fundContainerLayout.setVisibility(View.VISIBLE);
                pfundContainerLayout.setVisibility(View.GONE);
                bondContainerLayout.setVisibility(View.GONE);
                cashnoteContainerLayout.setVisibility(View.GONE);
            } else if (fragment instanceof SmFundOverviewFragment) {
                fundContainerLayout.setVisibility(View.GONE);
                pfundContainerLayout.setVisibility(View.VISIBLE);
                bondContainerLayout.setVisibility(View.GONE);
                cashnoteContainerLayout.setVisibility(View.GONE);
            } else if (fragment instanceof BondOverviewFragment) {
                fundContainerLayout.setVisibility(View.GONE);
                pfundContainerLayout.setVisibility(View.GONE);
                bondContainerLayout.setVisibility(View.VISIBLE);
                cashnoteContainerLayout.setVisibility(View.GONE);
            } else if (fragment instanceof CashNoteOverviewFragment) {
                fundContainerLayout.setVisibility(View.GONE);
                pfundContainerLayout.setVisibility(View.GONE);
                bondContainerLayout.setVisibility(View.GONE);
                cashnoteContainerLayout.setVisibility(View.VISIBLE);
            }

            // The simple class name is the tag, so each tab type has one slot: a new instance
            // replaces the old one, the same instance is re-attached if detached, and otherwise
            // nothing is queued.
            String fragTag = fragment.getClass().getSimpleName();
            Fragment tempFragment = (ModuleFragment) fragmentManager.findFragmentByTag(fragTag);
            if (tempFragment == null) {
                if (fragment instanceof FundOverviewFragment) {
                    fragmentTransaction.add(fundContainerLayout.getId(), fragment, fragTag);// 不在栈中，添加
                } else if (fragment instanceof SmFundOverviewFragment) {
                    fragmentTransaction.add(pfundContainerLayout.getId(), fragment, fragTag);
                } else if (fragment instanceof BondOverviewFragment) {
                    fragmentTransaction.add(bondContainerLayout.getId(), fragment, fragTag);
                } else if (fragment instanceof CashNoteOverviewFragment) {
                    fragmentTransaction.add(cashnoteContainerLayout.getId(), fragment, fragTag);
                }
            } else if (fragment != tempFragment) { //移除原来的Fragment，在加入现在的
                fragmentTransaction.remove(tempFragment);
                if (fragment instanceof FundOverviewFragment) {
                    fragmentTransaction.add(fundContainerLayout.getId(), fragment, fragTag);
                } else if (fragment instanceof SmFundOverviewFragment) {
                    fragmentTransaction.add(pfundContainerLayout.getId(), fragment, fragTag);
                } else if (fragment instanceof BondOverviewFragment) {
                    fragmentTransaction.add(bondContainerLayout.getId(), fragment, fragTag);
                } else if (fragment instanceof CashNoteOverviewFragment) {
                    fragmentTransaction.add(cashnoteContainerLayout.getId(), fragment, fragTag);
                }
            } else if (tempFragment.isDetached()) {
                fragmentTransaction.attach(tempFragment); //已经在栈中，显示
            }
            // Only non-empty transactions are committed; commitAllowingStateLoss lets this run
            // after state is saved, at the cost of losing the change if that state is restored.
            if (!fragmentTransaction.isEmpty()) {
                fragmentTransaction.commitAllowingStateLoss();
            }

            // 更新 fragment 状态
            if (currShowFragment != null && currShowFragment.isAdded()) {
                currShowFragment.setUserVisibleHint(false);
            }
            currShowFragment = fragment;
            if (currShowFragment != null && currShowFragment.isAdded()) {
                currShowFragment.setUserVisibleHint(true);
            }
        } catch (Exception e) {
            // On any failure the fragment is still remembered, so onRefresh and a later
            // onViewCreated use it.
            currShowFragment = fragment;
            LogTool.error("FortuneOverviewFragment", e.toString());
        }
    }

    private void hideLoginExchangeLayout() {
        // No-op before the view exists or when the panel is already hidden.
        if (loginContainerLayout == null || loginContainerLayout.getVisibility() == View.GONE) {
            return;
        }

        loginContainerLayout.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
    }

    private void showLoginExchangeLayout() {
        // Built once per view, since onCreateView resets the field; the layout is chosen by
        // language at build time, and the panel is stacked under a header view.
        if (loginExchangeLayout == null) {
            if (LanguageCondition.isEnglish()) {
                loginExchangeLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.account_overview_login_layout_fund_en, null);
            } else {
                loginExchangeLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.account_overview_login_layout_fund, null);
            }
            loginContainerLayout.removeAllViews();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int margin12 = DeviceManager.dip2px(AppContext.appContext, 12f);
            layoutParams.setMargins(margin12, 0, margin12, 0);
            // 底部列表头部容器
            View headBottomView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_account_overview_blue_head_bottom, null);
            FrameLayout.LayoutParams headBottomParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            loginContainerLayout.addView(headBottomView, headBottomParams);
            loginContainerLayout.addView(loginExchangeLayout, layoutParams);

            OnClickListenerForSingle clickListener = new OnClickListenerForSingle() {
                @Override
                public void onSingleClick(View view) {
                    int viewId = view.getId();
                    if (viewId == R.id.open_account_btn) {
                        ViewClickEnableUtil.setViewDisableStatus(view);
                        // 开户
                        UITools.openAccountFormWebActivity(getActivity());
                    } else if (viewId == R.id.login_account_btn) {
                        ViewClickEnableUtil.setViewDisableStatus(view);
                        // 登录
                        Intent intent = new Intent();
                        intent.putExtra("type", 2);
                        intent.putExtra("accountType", 0);
                        intent.putExtra("OpenFrom", "TradeLoginLandingFragment");
                        intent.setClass(getActivity(), UserAccountActivity.class);
                        getActivity().startActivity(intent);
                    }
                }
            };

            loginExchangeLayout.findViewById(R.id.open_account_btn).setOnClickListener(clickListener);
            loginExchangeLayout.findViewById(R.id.login_account_btn).setOnClickListener(clickListener);
        }

        // The refresh list and the login panel are shown one at a time.
        swipeRefreshLayout.setVisibility(View.GONE);
        loginContainerLayout.setVisibility(View.VISIBLE);
    }

    private void showCurrencyPopupWindow(View view) {
        SensorsDataSendUtils.sendCustomClickData("基金市值切换", "账户总览-财富", "button");
        // Built once and reused until onCreateView or a logout resets the field; every rebuild
        // starts with the first currency checked.
        if (currencyPopupWindow == null) {
            // 一个自定义的布局，作为显示的内容
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            RadioGroup contentView = (RadioGroup) layoutInflater.inflate(R.layout.view_currency_popupwindow, null);
            String[] currencyValues = AppContext.appContext.getResources().getStringArray(R.array.account_overview_currency);

            RadioButton startChildButton = null;
            for (int i = 0; i < currencyValues.length; i++) {
                RadioButton childButton = (RadioButton) layoutInflater.inflate(R.layout.item_currency_type, null);
                childButton.setText(currencyValues[i]);
                RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                contentView.addView(childButton, layoutParams);
                // Dividers go between entries only, so three currencies give button, divider,
                // button, divider, button.
                if (i < currencyValues.length - 1) {
                    // split
                    View splitLine = new View(getActivity());
                    splitLine.setBackgroundColor(getFragmentResources().getColor(R.color.color_ebedf0));
                    RadioGroup.LayoutParams splitLineParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceManager.dip2px(AppContext.appContext, 1));
                    splitLineParams.leftMargin = DeviceManager.dip2px(AppContext.appContext, 12);
                    splitLineParams.rightMargin = DeviceManager.dip2px(AppContext.appContext, 12);

                    contentView.addView(splitLine, splitLineParams);
                }

                if (startChildButton == null) {
                    childButton.setChecked(true);
                    startChildButton = childButton;
                }
            }

            currencyPopupWindow = new PopupWindow(contentView, DeviceManager.dip2px(getActivity(), 116), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            currencyPopupWindow.getContentView().setTag(0);

            // The literal is octal zero, a fully transparent color, so the popup gets a background
            // with nothing drawn.
            currencyPopupWindow.setBackgroundDrawable(new ColorDrawable(00000000));
            // 设置允许在外点击消失
            currencyPopupWindow.setOutsideTouchable(true);
            // 设置可以获取焦点
            currencyPopupWindow.setFocusable(true);
            currencyPopupWindow.setTouchable(true);

            // This check outlives popup rebuilds because the icon fields are not reset with the
            // view.
            if (currencyArrowDownDrawable == null) {
                currencyArrowDownDrawable = getFragmentResources().getDrawable(R.drawable.icon_trade_info_down);
                currencyArrowDownDrawable.setBounds(0, 0, currencyArrowDownDrawable.getMinimumWidth(), currencyArrowDownDrawable.getMinimumHeight());

                currencyArrowUpDrawable = getFragmentResources().getDrawable(R.drawable.icon_trade_info_up);
                currencyArrowUpDrawable.setBounds(0, 0, currencyArrowUpDrawable.getMinimumWidth(), currencyArrowDownDrawable.getMinimumHeight());

                drawableCNY = getFragmentResources().getDrawable(R.drawable.ic_stock_quotes_small);
                drawableCNY.setBounds(0, 0, drawableCNY.getMinimumWidth(), drawableCNY.getMinimumHeight());

                drawableHKD = getFragmentResources().getDrawable(R.drawable.ic_stock_quotes_hk_small);
                drawableHKD.setBounds(0, 0, drawableHKD.getMinimumWidth(), drawableHKD.getMinimumHeight());

                drawableUSD = getFragmentResources().getDrawable(R.drawable.ic_stock_quotes_us_small);
                drawableUSD.setBounds(0, 0, drawableUSD.getMinimumWidth(), drawableUSD.getMinimumHeight());
            }

            contentView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                @SensorsDataInstrumented
                public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                    try {
                        TextView textView = (RadioButton) group.findViewById(checkedId);
                        String currencyValue = null;
                        int currencyIndex = 0;
                        // The index counts only RadioButtons before the checked one and skips
                        // dividers; e.g. the third button is child 4 but gets index 2.
                        for (int j = 0; j < group.getChildCount(); j++) {
                            if (group.getChildAt(j) instanceof RadioButton) {
                                if (textView == group.getChildAt(j)) {
                                    currencyValue = textView.getText().toString();
                                    break;
                                } else {
                                    currencyIndex++;
                                }
                            }
                        }

                        // If no account id is known yet, the default account is tried so the
                        // currency switch can still apply.
                        if (currAccountId == null) {
                            currTradeAccount = UserConfig.getDefaultAccount(AppContext.appContext);

                            if (currTradeAccount != null) {
                                currAccountId = currTradeAccount.accountid;
                            }
                        }

                        Drawable drawable = null;
                        // Index 2 gets the CNY icon, 1 gets USD and any other value HKD, matching
                        // the totals chosen in receiveFortuneOverviewUpdateEvent.
                        if (currencyIndex == 2) {
                            drawable = drawableCNY;
                        } else if (currencyIndex == 1) {
                            drawable = drawableUSD;
                        } else {
                            drawable = drawableHKD;
                        }
                        // Without any account the label keeps its text and no event is posted; the
                        // popup still closes below.
                        if (currAccountId != null) {
                            currencyDisplayView.setText(currencyValue);
                            currencyDisplayView.setCompoundDrawables(drawable, null, currencyArrowDownDrawable, null);
                            // 修改资产信息,切换资产币种
                            FortuneOverviewUpdateEvent event = new FortuneOverviewUpdateEvent();
                            // The static index is set before posting, so receivers, this fragment
                            // included, format the total with the new currency.
                            FortuneOverviewUpdateEvent.currencyIndex = currencyIndex;
                            event.accountId = currAccountId;
                            EventBus.getDefault().post(event);

                            // 切换币种立即查询并显示数值
                            if (currTradeAccount != null) {
                                // A fresh request follows so the total is reloaded in the new
                                // currency.
                                AccountOverviewPresenter.getInstance().requestFortuneOverview(currTradeAccount);
                            }
                        }

                        if (currencyPopupWindow != null) {
                            currencyPopupWindow.dismiss();
                        }
                    } catch (Exception e) {
                        LogTool.error(TAG, e.toString());
                    }

                    SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
                }
            });
            // 设置按钮关闭监听
            currencyPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Dismissing restores the down arrow while keeping the current currency icon,
                    // which is the first of the compound drawables.
                    currencyDisplayView.setCompoundDrawables(currencyDisplayView.getCompoundDrawables()[0], null, currencyArrowDownDrawable, null);
                }
            });
        }

        // The arrow points up while the popup is open, and the popup drops 5dp below the anchor.
        currencyDisplayView.setCompoundDrawables(currencyDisplayView.getCompoundDrawables()[0], null, currencyArrowUpDrawable, null);
        currencyPopupWindow.showAsDropDown(view, 0, DeviceManager.dip2px(getActivity(), 5));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveAppMsgUpdate(AppMsgUpdateEvent event) {
        // Notice updates rerun the same checks that onViewCreated runs for the new view.
        checkAppMsg(0);
        checkAppMsgDialog(0f);
    }
}
