/*
 * Displays the private-fund ("私募") tab of the account overview: the fund holdings list, the total
 * fund assets figure, a row of secondary service tabs, an optional banner, and an open-market
 * guide image for accounts not yet permitted to trade funds. The current account is resolved from
 * the arguments and later from EventBus events, and it lives in currAccountId and
 * currTradeAccount, which every handler reads and rewrites. Before fetching,
 * checkTradeAccountHasMarket decides whether to show the guide or request holdings through
 * AccountOverviewPresenter. Results come back through responseHandler into SmFundHoldListAdapter.
 * EventBus is registered in onCreateView, and connectivity listening runs only between onStart and
 * onStop.
 */
package com.melledex.zytx.module.main.trade.module;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.IntentConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.event.home.MainActivityActiveStatusChangeEvent;
import com.melledex.zytx.event.message.AppMsgUpdateEvent;
import com.melledex.zytx.event.trade.EyeStatusChangeEvent;
import com.melledex.zytx.event.trade.FortuneOverviewUpdateEvent;
import com.melledex.zytx.event.trade.MarketRoleEvent;
import com.melledex.zytx.event.trade.StockOverviewEvent;
import com.melledex.zytx.event.trade.TradeAccountChangeEvent;
import com.melledex.zytx.event.user.LoginEvent;
import com.melledex.zytx.event.user.TradeAccountLoginEvent;
import com.melledex.zytx.http.IJavaResponseHandler;
import com.melledex.zytx.http.response.trade.FortuneOverviewModel;
import com.melledex.zytx.http.response.trade.SmFundProductModel;
import com.melledex.zytx.http.response.trade.SmFundResponseModel;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.main.trade.adapter.AccountSecondTabAdapter;
import com.melledex.zytx.module.main.trade.model.AccountOverviewTabModel;
import com.melledex.zytx.module.main.trade.module.adapter.SmFundHoldListAdapter;
import com.melledex.zytx.module.main.trade.module.presenter.AccountOverviewPresenter;
import com.melledex.zytx.module.setting.LanguageCondition;
import com.melledex.zytx.module.user.model.TradeAccountModel;
import com.melledex.zytx.statistics.StatisticsHelper;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.NumberValidationUtil;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.utils.SingleClickUtils;
import com.melledex.zytx.utils.ToastUtil;
import com.melledex.zytx.utils.Utils;
import com.melledex.zytx.utils.network.ConnectionBuddy;
import com.melledex.zytx.utils.network.ConnectivityChangeListener;
import com.melledex.zytx.utils.network.ConnectivityEvent;
import com.melledex.zytx.utils.network.ConnectivityState;
import com.melledex.zytx.widget.InterceptSwipeRefreshLayout;
import com.melledex.zytx.widget.LinearLayoutPageStateView;
import com.melledex.zytx.widget.NoticeDialogView;
import com.melledex.zytx.widget.banner.BannerView;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class SmFundOverviewFragment extends ModuleFragment implements SwipeRefreshLayout.OnRefreshListener, ConnectivityChangeListener {
    private View rootView;
    private InterceptSwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout onlineFundListLayout;
    private boolean isVisibleToUser;
    /**
     * Account in use for requests and the asset figure; onCreateView and the account, login and
     * fortune event handlers may replace it, so it can differ from the arguments.
     */
    public TradeAccountModel currTradeAccount ;
    /**
     * Id of the selected account, which response filtering, error events and the market check all
     * use; it can be null before any account is known.
     */
    public String currAccountId;
    private LinearLayout fundContentLayout;
    private SmFundHoldListAdapter fundHoldListAdapter;

    /**
     * 动态开通市场布局
     */
    private SimpleDraweeView openMarketView;
    /**
     * Guide image and target route read from the arguments; displayOpenMarket does nothing when
     * guideImg is empty.
     */
    public String guideImg;
    public String guideUrl;
    /**
     * Static, so once a user closes the banner it stays hidden for every instance of this fragment
     * in the process.
     */
    private static boolean isBannerClose;
    private FrameLayout bannerContainerLayout;
    private BannerView bannerView;
    private RecyclerView mRecyclerView;
    private ArrayList<AccountOverviewTabModel.NodesBean> mNodesBeanArrayList;
    /**
     * Last holdings list received for the selected account; the adapter is rebound with it after
     * account switches, and setUserVisibleHint uses its emptiness to decide whether to show the
     * loading view.
     */
    private List<SmFundProductModel> pfundCustHoldList;
    private AccountOverviewCategoryFragment categoryFragment;
    /**
     * Besides showing the amount, this view keeps the last formatted amount in its tag so the eye
     * toggle can mask and restore it without recomputing.
     */
    private TextView fortuneHoldView;
    /**
     * Shared callback for every holdings request; each branch leaves early if the fragment is
     * detached and then moves its work to the UI thread, hiding the parent category's loading view
     * first.
     */
    private IJavaResponseHandler responseHandler = new IJavaResponseHandler() {

        @Override
        public void onResponseSuccess(final Object response) {
            if (!isAdded() || getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (categoryFragment != null){
                        categoryFragment.hideLoaddingView();
                    }
                    final SmFundResponseModel recModel = (SmFundResponseModel) response;
                    if (recModel != null) {
                        // Drops a response that belongs to a previously selected account, so a
                        // slow reply cannot overwrite the holdings of the account now selected;
                        // when no account id is known, any response is accepted.
                        if (currAccountId == null || currAccountId.equals(recModel.accountId)) {
                            pfundCustHoldList = recModel.pfundCustHoldList;
                            if (fundHoldListAdapter!=null){
                                fundHoldListAdapter.bindItemData(pfundCustHoldList,currAccountId);
                            }
                        }
                    }
                }
            });

        }

        @Override
        public void onResponseFail(final int errorCode, final String errorMsg) {
        }

        @Override
        public void onServerError(final String errorMsg) {
            if (!isAdded() || getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (categoryFragment != null){
                        categoryFragment.hideLoaddingView();
                    }
                    // Server errors are only toasted while this tab is the visible one, so hidden
                    // tabs don't show messages for background requests.
                    if (!TextUtils.isEmpty(errorMsg) && getUserVisibleHint()) {
                        ToastUtil.getInstance().makeText(errorMsg);
                    }
                }
            });
        }

        @Override
        public void onResponseFail(final String errorCode, final String errorMsg) {
            if (!isAdded() || getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (categoryFragment != null){
                        categoryFragment.hideLoaddingView();
                    }
                    // Three auth error codes are turned into numeric codes and broadcast as a
                    // failed StockOverviewEvent for other components to handle; any other code
                    // only shows its message. Nothing happens while the tab is hidden.
                    if (errorCode != null && getUserVisibleHint()) {
                        if ("AUTH200029".equals(errorCode)) {
                            sendRequestFailEvent(-2, errorMsg);
                        } else if ("AUTH200002".equals(errorCode)) {
                            sendRequestFailEvent(10602, errorMsg);
                        } else if ("AUTH200030".equals(errorCode)) {
                            sendRequestFailEvent(10706, errorMsg);
                        } else if (!TextUtils.isEmpty(errorMsg)) {
                            ToastUtil.getInstance().makeText(errorMsg);
                        }
                    }
                }
            });

        }
    };
    /**
     * Set while the network is down so the next CONNECTED event knows to refetch; cleared on every
     * CONNECTED event.
     */
    private boolean isFromDisconnected = false;

    /**
     * Attaches the bundle only when one is given; onCreateView then reads accountId, guideImg,
     * guideUrl and secondTabList from it.
     */
    public static SmFundOverviewFragment newInstance(Bundle bundle) {
        SmFundOverviewFragment fragment = new SmFundOverviewFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    protected String getPageAttributes() {
        return null;
    }

    @Override
    public String getPageCode() {
        // Constant page code for this screen.
        return "zyapp://tab_exchange/pfund";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The registration check keeps a recreated view from registering the same instance twice,
        // which EventBus would reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        rootView = inflater.inflate(R.layout.fragment_sm_fund_overview, null);
        mPageStateView = (LinearLayoutPageStateView) rootView.findViewById(R.id.page_state_view);
        initBannerView();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // An account id already chosen by an event survives view recreation; the argument is
            // used only when none is set yet.
            if (currAccountId == null) {
                currAccountId = bundle.getString("accountId");
            }
            guideImg = bundle.getString("guideImg");
            guideUrl = bundle.getString("guideUrl");
            if (!TextUtils.isEmpty(currAccountId)) {
                currTradeAccount = UserConfig.getAccountInfo(AppContext.appContext, currAccountId);
            }
            // Falls back to the default account when the id is missing or unknown, and copies its
            // id so currAccountId and currTradeAccount agree.
            if (currTradeAccount == null) {
                currTradeAccount = UserConfig.getDefaultAccount(AppContext.appContext);
                if (currTradeAccount != null) {
                    currAccountId = currTradeAccount.accountid;
                }
            }
            // Without a tab list in the arguments an empty list is used, so the tab adapter and
            // click handler get a non-null list.
            if (bundle.getSerializable("secondTabList") != null) {
                mNodesBeanArrayList = (ArrayList<AccountOverviewTabModel.NodesBean>) bundle.getSerializable("secondTabList");
            } else {
                mNodesBeanArrayList = new ArrayList<>();
            }
        }

        onlineFundListLayout = rootView.findViewById(R.id.fund_list_layout);
        fundContentLayout = rootView.findViewById(R.id.fund_content_layout);
        fundHoldListAdapter = new SmFundHoldListAdapter(getActivity(),onlineFundListLayout);
        mRecyclerView = rootView.findViewById(R.id.rl_account_second_tab);
        openMarketView = rootView.findViewById(R.id.iv_dynamic_market_opening);
        fortuneHoldView = rootView.findViewById(R.id.fund_assets);

        // Without fund permission only the open-market guide is shown; otherwise holdings are
        // requested and a synthetic FortuneOverviewUpdateEvent fills the asset total from the
        // presenter's cached overview without waiting for a broadcast.
        if (!checkTradeAccountHasMarket(currAccountId)) {
            displayOpenMarket();
        } else {
            if (currTradeAccount != null) {
                AccountOverviewPresenter.getInstance().requestSmFundHoldList(currTradeAccount, responseHandler);
                FortuneOverviewUpdateEvent fortuneOverviewUpdateEvent = new FortuneOverviewUpdateEvent();
                fortuneOverviewUpdateEvent.accountId = currTradeAccount.accountid;
                receiveFortuneOverviewUpdateEvent(fortuneOverviewUpdateEvent);
            }
            displayBannerImageView();
        }
        //二级选项卡
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false) {
            // Disables horizontal scrolling, so the secondary tabs stay fixed in one row.
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        mRecyclerView.setLayoutManager(linearLayoutManager);
        BaseQuickAdapter adapter;

        // English uses its own item layout; both share the same adapter and data list.
        if (LanguageCondition.isEnglish()) {
            adapter = new AccountSecondTabAdapter(R.layout.item_account_second_tab_en, mNodesBeanArrayList);
        } else {
            adapter = new AccountSecondTabAdapter(R.layout.item_account_second_tab, mNodesBeanArrayList);
        }
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (mNodesBeanArrayList.isEmpty()) {
                    return;
                }
                // SingleClickUtils debounces repeated taps; the bounds check guards a position
                // that no longer exists in the list before it opens that tab's packgeUrl and sends
                // the click analytics.
                if (SingleClickUtils.isSingleClick()) {
                    if (mNodesBeanArrayList != null && mNodesBeanArrayList.size() > 0 && position < mNodesBeanArrayList.size()) {
                        IntentConfig.nativeIntent(getContext(), mNodesBeanArrayList.get(position).packgeUrl, "账户总览私募", "更多服务");
                        Map<String, String> properties = new HashMap<>();
                        properties.put("page_name", "私募");
                        properties.put("Button_name", mNodesBeanArrayList.get(position).title);
                        SensorsDataSendUtils.sendCustomClickData("WebClick_private_placement_trade", properties);
                    }
                }
            }
        });
        return rootView;
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {

        // Pull-to-refresh: holdings are fetched when the account has no session or has fund
        // permission; a logged-in account without permission instead triggers the market-role call
        // and stops the spinner, because no holdings request will finish it.
        if (currTradeAccount == null) {
            currTradeAccount = UserConfig.getDefaultAccount(AppContext.appContext);
        }
        if (currTradeAccount != null) {

            if (TextUtils.isEmpty(currTradeAccount.sessionid) || checkTradeAccountHasMarket(currAccountId)) {
                AccountOverviewPresenter.getInstance().requestSmFundHoldList(currTradeAccount, responseHandler);
            } else {
                StatisticsHelper.getInstance().stockMarketRole(currTradeAccount.sessionid, UserConfig.getUserTokenForEncode(AppContext.appContext),
                        currTradeAccount.aecode, currTradeAccount.accountid, currTradeAccount.margin_max, currTradeAccount.acctype,
                        UserConfig.getUserID(AppContext.appContext));
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        } else {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so connectivity callbacks reach this fragment only
        // while it is started.
        ConnectionBuddy.getInstance().registerForConnectivityEvents(this, this, true);
    }

    @Override
    public void onStop() {
        super.onStop();
        ConnectionBuddy.getInstance().unregisterFromConnectivityEvents(this);
    }

    @Override
    public void onConnectionChange(ConnectivityEvent event) {
        // Refetches only on a DISCONNECTED to CONNECTED transition; a CONNECTED event without an
        // earlier disconnect just clears the flag.
        if (event.getState() == ConnectivityState.CONNECTED) {
            if (isFromDisconnected && currTradeAccount != null) {
                AccountOverviewPresenter.getInstance().requestSmFundHoldList(currTradeAccount, responseHandler);
            }
            isFromDisconnected = false;
        } else if (event.getState() == ConnectivityState.DISCONNECTED) {
            isFromDisconnected = true;
        }
    }

    /**
     * 当前资产交易户是否开通交易市场
     *
     * @param tradeAccountId
     */
    private boolean checkTradeAccountHasMarket(String tradeAccountId) {
        //判断交易账户是否可交易该市场
        try {
            // Returns false only when the stored "market_<id>" metadata parses and its
            // marketRoleMap has "FUN" equal to "0". An empty id, missing metadata, bad JSON or a
            // missing key all fall through to true.
            if (!TextUtils.isEmpty(tradeAccountId)) {
                String meta = AppConfig.getMetadata(AppContext.appContext, "market_" + tradeAccountId);
                JSONObject object = new JSONObject(meta);
                JSONObject marketRoleMap = object.getJSONObject("marketRoleMap");
                String num = marketRoleMap.getString("FUN"); //基金
                if ("0".equals(num)) {
                    return false;
                }
            }
        } catch (Exception e) {
        }

        // Side effect: each true result also hides a visible open-market guide, so callers that
        // only query permission can still change the layout.
        if (openMarketView != null && openMarketView.getVisibility() != View.GONE) {
            hideOpenMarket();
        }
        return true;
    }

    /**
     * 展示动态开通市场
     */
    private void displayOpenMarket() {
        // Sizes the guide image to the device width minus 32dp via dip2px, for example 1080 - 96 =
        // 984 px when 32dp converts to 96 px. The image height is then adapted by
        // loadUrlAdaptiveHeight, and the fund content is hidden while the guide shows.
        if (!TextUtils.isEmpty(guideImg) && openMarketView != null) {
            openMarketView.setVisibility(View.VISIBLE);

            int deviceWidth = Utils.getDeviceWidth(getContext());
            int dp_32 = DeviceManager.dip2px(getContext(), 32);
            ViewGroup.LayoutParams layoutParams = openMarketView.getLayoutParams();
            layoutParams.width = deviceWidth - dp_32;
            openMarketView.setLayoutParams(layoutParams);
            NoticeDialogView.loadUrlAdaptiveHeight(openMarketView, guideImg);
            openMarketView.setOnClickListener(new OnClickListenerForSingle() {
                @Override
                public void onSingleClick(View v) {
                    SensorsDataSendUtils.sendCustomClickData("开通市场", "账户总览-基金", "button");
                    // Opens guideUrl after the click analytics are sent; OnClickListenerForSingle
                    // handles repeated taps.
                    IntentConfig.nativeIntent(getActivity(), guideUrl);
                }
            });
            fundContentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏动态开通市场
     */
    private void hideOpenMarket() {
        // Deferred with post so the swap runs later on the UI thread through the view's queue; it
        // needs both views, so it does nothing before onCreateView has found them.
        if (fundContentLayout != null) {
            if (openMarketView != null) {
                openMarketView.post(new Runnable() {
                    @Override
                    public void run() {
                        openMarketView.setVisibility(View.GONE);
                        fundContentLayout.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    private void initEyeView() {

        // With the "eye_status" switch on (the default), shows the amount saved in the tag, or
        // "--" if none was saved yet; with it off, shows a fixed mask.
        if (AppConfig.getSwitch("eye_status", true)) {
            this.fortuneHoldView.setText(this.fortuneHoldView.getTag() == null ? "--" : (String) this.fortuneHoldView.getTag());
        } else {
            this.fortuneHoldView.setText("****");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEyeStatusChange(EyeStatusChangeEvent event) {
        if (!this.isAdded()) {
            return;
        }
        initEyeView();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveFortuneOverviewUpdateEvent(FortuneOverviewUpdateEvent event) {
        if (!isAdded()) {
            return;
        }
        String holDayTip = null;
        // Re-resolves the account when the event is for a different one, falling back to the
        // default account; currAccountId becomes null if neither exists.
        if (currTradeAccount == null || !currTradeAccount.accountid.equals(event.accountId)) {
            currTradeAccount = UserConfig.getAccountInfo(AppContext.appContext, event.accountId);
            if (currTradeAccount == null) {
                currTradeAccount = UserConfig.getDefaultAccount(AppContext.appContext);
            }
            if (currTradeAccount !=  null){
                currAccountId = currTradeAccount.accountid;
            }else {
                currAccountId = null;
            }

        }
        // The amount is scaled by the static currencyIndex: 2 multiplies by hkdToCnyRate, 1 by
        // hkdToUsdRate, and anything else uses pfundHold unchanged. For example pfundHold 2000
        // with a rate of 0.5 formats "1000.0" via moneyFormat. If no cached overview exists, the
        // text is "--".
        FortuneOverviewModel fortuneOverviewModel = AccountOverviewPresenter.getInstance().getFortuneOverviewModel(event.accountId);
        if (fortuneOverviewModel != null) {
            if (FortuneOverviewUpdateEvent.currencyIndex == 2) {
                holDayTip = (NumberValidationUtil.moneyFormat(String.valueOf(fortuneOverviewModel.pfundHold * fortuneOverviewModel.hkdToCnyRate)));
            } else if (FortuneOverviewUpdateEvent.currencyIndex == 1) {
                holDayTip = (NumberValidationUtil.moneyFormat(String.valueOf(fortuneOverviewModel.pfundHold * fortuneOverviewModel.hkdToUsdRate)));
            } else {
                holDayTip = (NumberValidationUtil.moneyFormat(String.valueOf(fortuneOverviewModel.pfundHold)));
            }
        }


        if (this.fortuneHoldView != null) {
            // The tag is written in both branches, so turning the eye back on in initEyeView
            // restores the latest value even if it arrived while masked.
            if (AppConfig.getSwitch("eye_status", true)) {
                this.fortuneHoldView.setText(TextUtils.isEmpty(holDayTip) ? "--" : holDayTip);
                //(保存FortuneOverview的fundHold)
                this.fortuneHoldView.setTag(this.fortuneHoldView.getText().toString());
            } else {
                //如果眼睛显示关闭状态,则不显示金额(用tag来保存数值)
                this.fortuneHoldView.setTag(TextUtils.isEmpty(holDayTip) ? "--" : holDayTip);
                this.fortuneHoldView.setText("****");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveTradeAccountChangeEvent(TradeAccountChangeEvent event) {
         // The event id is adopted even when no stored account matches; in that case
         // currTradeAccount becomes null and no request is made.
         TradeAccountModel model = UserConfig.getAccountInfo(AppContext.appContext, event.accountId);
        currTradeAccount = model;
        currAccountId = event.accountId;
        if (currTradeAccount != null) {
            // Same rule as onRefresh, written as the negation: a session without fund permission
            // triggers the market-role call, and every other case requests holdings for the new
            // account.
            if (!TextUtils.isEmpty(currTradeAccount.sessionid) && !checkTradeAccountHasMarket(currAccountId)) {

                StatisticsHelper.getInstance().stockMarketRole(currTradeAccount.sessionid, UserConfig.getUserTokenForEncode(AppContext.appContext),
                        currTradeAccount.aecode, currTradeAccount.accountid, currTradeAccount.margin_max, currTradeAccount.acctype,
                        UserConfig.getUserID(AppContext.appContext));
            } else {
                AccountOverviewPresenter.getInstance().requestSmFundHoldList(model, responseHandler);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMarketRoleEvent(MarketRoleEvent event) {
        // Handled only while this tab is visible; it checks the event's account id rather than
        // currAccountId and shows or hides the guide.
        if (getActivity() == null || !isAdded() || !isVisibleToUser) {
            return;
        }
        if (!checkTradeAccountHasMarket(event.accountId)) {
            displayOpenMarket();
        } else {
            hideOpenMarket();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTradeAccountLogin(TradeAccountLoginEvent event) {

        // On a switch to another account, clears the presenter's static fund overview cache and
        // rebinds the adapter with the current list and the new id, before the new holdings
        // arrive.
        if (event.account != null && !event.account.equals(currAccountId)) {
            this.currAccountId = event.account;
            AccountOverviewPresenter.fundOverviewModel = null;
            fundHoldListAdapter.bindItemData(pfundCustHoldList,currAccountId);
        }
        // Refreshes the account model for the id, or falls back to the default account when no id
        // is known, then always requests holdings for the result.
        if (!TextUtils.isEmpty(currAccountId)) {
            this.currTradeAccount = UserConfig.getAccountInfo(AppContext.appContext, this.currAccountId);
        } else {
            TradeAccountModel accountModel = UserConfig.getDefaultAccount(AppContext.appContext);
            this.currTradeAccount = accountModel;
            if (accountModel != null) {
                this.currAccountId = currTradeAccount.accountid;
            }
        }
        AccountOverviewPresenter.getInstance().requestSmFundHoldList(currTradeAccount, responseHandler);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Kept so receiveMarketRoleEvent can ignore events while this tab is hidden.
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {

            if (categoryFragment != null) {
                // Tells the parent category fragment that the fund tab is the active one.
                categoryFragment.setFromFund(true);
            }

            // This path uses currTradeAccount for the request, and the default account only when none is selected.
            TradeAccountModel model = currTradeAccount != null ? currTradeAccount : UserConfig.getDefaultAccount(AppContext.appContext);
            if (model != null) {

                // The loading view appears only when there are no holdings yet, so returning to a
                // populated tab refreshes quietly in the background.
                if (TextUtils.isEmpty(model.sessionid) || checkTradeAccountHasMarket(currAccountId)) {

                    if ((pfundCustHoldList == null || pfundCustHoldList.isEmpty()) && isAdded()) {
                        if (categoryFragment != null && categoryFragment.isAdded()) {
                            categoryFragment.showLoaddingView();
                        }
                    }
                    AccountOverviewPresenter.getInstance().requestSmFundHoldList(model, responseHandler);
                } else {
                    StatisticsHelper.getInstance().stockMarketRole(model.sessionid, UserConfig.getUserTokenForEncode(AppContext.appContext),
                            model.aecode, model.accountid, model.margin_max, model.acctype,
                            UserConfig.getUserID(AppContext.appContext));
                }
            }
            // The inherited message checks run only while isStart is false, and it is set to true
            // here, so they do not repeat on later visibility changes.
            if (!isStart) {
                checkAppMsg(0);
                isStart = true;
                checkAppMsgDialog(0);
            }
            sendPageSensorsData("Pageview_trade", "私募");
            if (this.bannerView != null) {
                // The banner rotates only while the tab is visible and is stopped when hidden.
                this.bannerView.startPlayBanner();
            }
        } else {
            if (this.bannerView != null) {
                bannerView.stopPlayBanner();
            }
        }
    }

    /**
     * Lets this fragment hide and show the parent's loading view from its response and visibility
     * handling.
     */
    public void setAccountOverviewCategoryFragment(AccountOverviewCategoryFragment fragment) {
        this.categoryFragment = fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }

    /**
     * External refresh with a given account. A null model just stops the spinner. The market check
     * uses currAccountId, which this method does not update, so it must already match the model.
     */
    public void onRefresh(TradeAccountModel model) {
        if (model == null) {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            return;
        }
        currTradeAccount = model;
        if (TextUtils.isEmpty(currTradeAccount.sessionid) || checkTradeAccountHasMarket(currAccountId)) {
            AccountOverviewPresenter.getInstance().requestSmFundHoldList(model, responseHandler);
        } else {
            StatisticsHelper.getInstance().stockMarketRole(currTradeAccount.sessionid, UserConfig.getUserTokenForEncode(AppContext.appContext),
                    currTradeAccount.aecode, currTradeAccount.accountid, currTradeAccount.margin_max, currTradeAccount.acctype,
                    UserConfig.getUserID(AppContext.appContext));
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLoginState(LoginEvent event) {
        if (getActivity() == null || !isAdded()) {
            return;
        }
        destroyAppMsgDialogByLoginChange();
        try {
            // On logout, clears the account and the static overview cache and rebinds the adapter.
            // On login, the default account becomes current and is fetched, and the cache is
            // cleared only when the account actually changes. Any exception during this is
            // swallowed.
            if (!event.state) {
                currTradeAccount = null;
                AccountOverviewPresenter.fundOverviewModel = null;
                fundHoldListAdapter.bindItemData(pfundCustHoldList,currAccountId);
            } else {
                TradeAccountModel defaultAccount = UserConfig.getDefaultAccount(AppContext.appContext);
                if (defaultAccount == null) {
                    AccountOverviewPresenter.fundOverviewModel = null;
                    fundHoldListAdapter.bindItemData(pfundCustHoldList,currAccountId);
                } else {
                    if (!defaultAccount.accountid.equals(currAccountId)) {
                        AccountOverviewPresenter.fundOverviewModel = null;
                        fundHoldListAdapter.bindItemData(pfundCustHoldList,currAccountId);
                    }

                    currAccountId = defaultAccount.accountid;
                    currTradeAccount = defaultAccount;

                    AccountOverviewPresenter.getInstance().requestSmFundHoldList(currTradeAccount, responseHandler);
                }
            }
        }catch (Exception e){}

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveAppMsgUpdate(AppMsgUpdateEvent event) {
        // Reruns the inherited message and dialog checks whenever app messages change, whether or
        // not the tab is visible.
        checkAppMsg(0);
        checkAppMsgDialog(0);
    }

    private void initBannerView() {

        bannerContainerLayout = rootView.findViewById(R.id.banner_container_layout);
        bannerView = rootView.findViewById(R.id.banner_view);
        //计算banner高度
        int screenWidth = DeviceManager.getScreenWidth(AppContext.appContext);
        // Height is screen width times the fixed ratio plus 8dp, truncated to int. For example, a
        // 1080 px width gives 221.5 plus 24 px (when 8dp is 24 px) = 245.5, which becomes 245.
        float screenSpace = DeviceManager.dip2px(AppContext.appContext, 8);
        float bannerHeight = screenWidth * 0.20512820512821f;
        bannerHeight += screenSpace;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bannerContainerLayout.getLayoutParams();
        layoutParams.height = (int) bannerHeight;
        bannerContainerLayout.setLayoutParams(layoutParams);
        //关闭按钮
        View bannerCloseView = bannerContainerLayout.findViewById(R.id.banner_close_view);
        bannerCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Closing hides and stops the banner and sets the static flag, so
                // displayBannerImageView keeps it hidden from then on.
                bannerContainerLayout.setVisibility(View.GONE);
                bannerView.stopPlayBanner();
                isBannerClose = true;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Starts hidden; only displayBannerImageView shows it, once there is banner config and the
        // account has fund permission.
        bannerContainerLayout.setVisibility(View.GONE);
    }

    private void displayBannerImageView() {
        try {
            // Each config entry is split on "@@": part 0 is the image URL, optional part 1 is the
            // route opened on click, and optional part 2 is the banner name for analytics. For
            // example, "a.png@@route" shows a.png, opens route and sends no Banner_name.
            final List<String> configs = isBannerClose ? null : StatisticsHelper.getInstance().getBannerConfig("APP_ACCOUNT_BANNER_SM");
            if (configs != null && configs.size() > 0) {
                bannerContainerLayout.setVisibility(View.VISIBLE);

                List<String> bnnerUrls = new ArrayList<>();
                List<View.OnClickListener> onClickListeners = new ArrayList<>();

                for (int i = 0; i < configs.size(); i++) {

                    final String[] configs2 = configs.get(i).split("@@");
                    bnnerUrls.add(configs2[0]);
                    if (configs2.length > 1 && configs2[1] != null) {
                        onClickListeners.add(new OnClickListenerForSingle() {
                            @Override
                            public void onSingleClick(View v) {
                                IntentConfig.nativeIntent(getActivity(), configs2[1]);
                                Map<String, String> properties = new HashMap<>();
                                properties.put("Front_Page", "基金账户总览");
                                if (configs2.length > 2) {
                                    properties.put("Banner_name", configs2[2]);
                                }
                                SensorsDataSendUtils.sendCustomClickData("WebClick_TradeBanner", properties);
                            }
                        });
                    } else {
                        // A null listener keeps the listener list index-aligned with the URL list
                        // for entries without a route.
                        onClickListeners.add(null);
                    }
                }
                bannerView.setImgUrlList(bnnerUrls, onClickListeners);
            } else {
                bannerContainerLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any failure while building the banner is only logged; the container keeps the
            // visibility it had when the failure occurred.
            LogTool.error(TAG, e.toString());
        }
    }

    /**
     * 请求失败消息通知
     */
    private void sendRequestFailEvent(int errorCode, String errorMsg) {
        // Broadcasts a failed-request StockOverviewEvent tagged "SmFund" with the current account
        // id and the mapped numeric error code.
        StockOverviewEvent event = new StockOverviewEvent();
        event.isRequestSuccessful = false;
        event.errorMsg = errorMsg;
        event.accountid = currAccountId;
        event.tab = "SmFund";
        event.errorCode = errorCode;
        EventBus.getDefault().post(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveActivityActiveStatusChange(MainActivityActiveStatusChangeEvent event) {
        // Passes the host activity's active state to the banner, which receives it only after
        // initBannerView has found it.
        if (bannerView != null) {
            bannerView.setActivityActive(event.isCurrActivityActive);
        }
    }

}
