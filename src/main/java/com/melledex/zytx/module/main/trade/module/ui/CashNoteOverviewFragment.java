/*
 * Shows the structured-product (cash note) part of a trade account overview: a holdings list, a
 * held-amount figure, a banner carousel and a row of service shortcuts, or a guide image for
 * opening the market when the account lacks the SP market role. The current account is held in
 * currTradeAccount and currAccountId, which onCreateView sets from the arguments and which
 * EventBus events, refresh calls and visibility changes replace. Each entry point either asks
 * AccountOverviewPresenter for the hold list, with cashNoteHoldListResponseHandler as callback,
 * or, when the account has a session but the cached role lacks SP, calls
 * StatisticsHelper.stockMarketRole; receiveMarketRoleEvent then switches between guide and
 * content. EventBus registration happens in onCreateView, and connectivity events are received
 * only between onStart and onStop.
 */
package com.melledex.zytx.module.main.trade.module.ui;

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
import com.melledex.zytx.event.stock.QuoteChangeResouceEvent;
import com.melledex.zytx.event.trade.EyeStatusChangeEvent;
import com.melledex.zytx.event.trade.FortuneOverviewUpdateEvent;
import com.melledex.zytx.event.trade.MarketRoleEvent;
import com.melledex.zytx.event.trade.StockOverviewEvent;
import com.melledex.zytx.event.trade.TradeAccountChangeEvent;
import com.melledex.zytx.event.user.LoginEvent;
import com.melledex.zytx.event.user.TradeAccountLoginEvent;
import com.melledex.zytx.http.IJavaResponseHandler;
import com.melledex.zytx.http.response.trade.CashNoteProductModel;
import com.melledex.zytx.http.response.trade.CashNoteResponseModel;
import com.melledex.zytx.http.response.trade.FortuneOverviewModel;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.main.trade.adapter.AccountSecondTabAdapter;
import com.melledex.zytx.module.main.trade.model.AccountOverviewTabModel;
import com.melledex.zytx.module.main.trade.module.AccountOverviewCategoryFragment;
import com.melledex.zytx.module.main.trade.module.adapter.CashNoteHoldListAdapter;
import com.melledex.zytx.module.main.trade.module.presenter.AccountOverviewPresenter;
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

/**
 * @desc：结构化产品账户总览fragment
 */
public class CashNoteOverviewFragment extends ModuleFragment implements SwipeRefreshLayout.OnRefreshListener, ConnectivityChangeListener {

    /**
     * Hidden while the open-market guide is shown and made visible again by hideOpenMarket.
     */
    private LinearLayout cashNoteContentLayout;
    private LinearLayout cashNoteListLayout;

    /**
     * Built in onCreateView over cashNoteListLayout; bindItemData is the only way this class puts
     * rows into it.
     */
    private CashNoteHoldListAdapter cashNoteHoldListAdapter;

    /**
     * Account whose holdings are requested; stays null until resolved from the arguments, the
     * default account or an event, and most request paths do nothing while it is null.
     */
    public TradeAccountModel currTradeAccount;
    /**
     * Compared with each success response's accountId so that a late reply for another account is
     * dropped; null accepts any reply.
     */
    public String currAccountId;

    private InterceptSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Last list taken from a matching success response; rebound on failure so the adapter keeps
     * its content, set to null on logout, and when null or empty setUserVisibleHint shows the
     * parent's loading view.
     */
    private List<CashNoteProductModel> cashNoteHoldList;

    private BannerView bannerView;
    private FrameLayout bannerContainerLayout;
    /**
     * Static, so closing the banner in one instance keeps banners hidden for every instance of
     * this class for the rest of the process.
     */
    private static boolean isBannerClose;
    private TextView fortuneHoldView;
    /**
     * Defaults match rise/drop setting 0; resetQuoteResouce swaps them for setting 1.
     */
    private int riseTextColorId = R.color.color_FD2F3B;
    private int dropTextColorId = R.color.color_1BC07C;

    /**
     * Shortcut nodes from the "secondTabList" argument; item clicks index into this list, so it
     * must match the adapter's data.
     */
    private ArrayList<AccountOverviewTabModel.NodesBean> mNodesBeanArrayList;
    private RecyclerView mRecyclerView;
    private SimpleDraweeView openMarketView;
    /**
     * Mirrors the last setUserVisibleHint value; receiveMarketRoleEvent acts only while it is
     * true.
     */
    private boolean isVisibleToUser;
    private View rootView;
    /**
     * From the arguments; when guideImg is empty, displayOpenMarket shows nothing and the content
     * stays visible.
     */
    public String guideImg;
    public String guideUrl;
    private AccountOverviewCategoryFragment categoryFragment;//父fragment

    /*
     * 获取持仓列表
     * */
    private IJavaResponseHandler cashNoteHoldListResponseHandler = new IJavaResponseHandler() {
        // Failure with an error code. Like every callback here it does nothing once the fragment
        // is detached, and otherwise does its work on the UI thread through the activity: it hides
        // the parent's loading view, rebinds the previous list and, only while the tab is visible,
        // maps three auth codes to failure events. For example "AUTH200002" posts a
        // StockOverviewEvent with errorCode 10602 and tab "CashNote"; an unknown code with a
        // non-empty message shows a toast instead.
        @Override
        public void onResponseFail(String errorCode, String errorMsg) {

            if (isAdded() && getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if(categoryFragment!=null){
                            categoryFragment.hideLoaddingView();
                        }
                        // Rebinding the last good list, which may be null, puts the adapter back
                        // on the previous content after a failed request.
                        if (cashNoteHoldListAdapter != null) {
                            cashNoteHoldListAdapter.bindItemData(cashNoteHoldList);
                        }
                        if (errorCode != null) {
                            // Only the visible tab reports, so hidden tabs post no failure events
                            // and show no toasts.
                            if (getUserVisibleHint()) {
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
                    }
                });
            }
        }

        // Success: hides the loader first, then ignores a null model without touching the list.
        @Override
        public void onResponseSuccess(final Object object) {

            if (isAdded() && getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(categoryFragment!=null){
                            categoryFragment.hideLoaddingView();
                        }
                        CashNoteResponseModel cashNoteResponseModel = (CashNoteResponseModel) object;
                        if (cashNoteResponseModel == null) {
                            return;
                        }
                        // 避免切换账户时 本账户请求返回的数据在新账户上刷新
                        if (currAccountId == null || currAccountId.equals(cashNoteResponseModel.accountId)) {
                            cashNoteHoldList = cashNoteResponseModel.custHoldList;
                            if (cashNoteHoldListAdapter != null) {
                                cashNoteHoldListAdapter.bindItemData(cashNoteHoldList);
                            }
                        }

                    }
                });
            }
        }

        // This failure form is ignored entirely, so on this path the parent's loading view is not
        // hidden here.
        @Override
        public void onResponseFail(int errorType, String errorMsg) {
        }

        // Server error: hides the loader and toasts a non-empty message only while visible; the
        // list is not rebound.
        @Override
        public void onServerError(final String message) {

            if (isAdded() && getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(categoryFragment!=null){
                            categoryFragment.hideLoaddingView();
                        }
                        if (!TextUtils.isEmpty(message) && getUserVisibleHint()) {
                            ToastUtil.getInstance().makeText(message);
                        }
                    }
                });
            }
        }
    };

    /**
     * Arguments are attached only when a bundle is given; onCreateView reads accountId, guideImg,
     * guideUrl and secondTabList from them.
     */
    public static CashNoteOverviewFragment newInstance(final Bundle bundle) {
        final CashNoteOverviewFragment fragment = new CashNoteOverviewFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * 检查用户是否有权限和市场
     *
     * @param accountId
     * @return
     */
    private boolean checkTradeAccountHasMarket(final String accountId) {

        // Reads cached JSON stored under "market_" + accountId and returns false only when
        // marketRoleMap.SP is the string "0". An empty id, a missing or unparsable entry, or a
        // missing SP key falls through to true. Example: {"marketRoleMap":{"SP":"0"}} gives false,
        // SP "1" gives true. The true path also hides a showing guide, so callers get that side
        // effect.
        if (!TextUtils.isEmpty(accountId)) {//市场
            try {
                final String accountSharedPreKey = "market_" + accountId;
                String accountInfo = AppConfig.getMetadata(AppContext.appContext, accountSharedPreKey);
                JSONObject jsonObject = new JSONObject(accountInfo);
                JSONObject obj = jsonObject.getJSONObject("marketRoleMap");
                if ("0".equals(obj.getString("SP"))) {
                    return false;
                }
            } catch (Exception e) {
            }
        }

        // Side effect of a positive check: a guide still on screen is replaced by the content.
        if(openMarketView!=null && openMarketView.getVisibility()!=View.GONE){
            hideOpenMarket();
        }
        return true;
    }

    private void displayBannerImageView() {

        try {

            final List<String> banners;
            // Once the user has closed the banner, no config is read and the container is hidden.
            if (!isBannerClose) {
                banners = StatisticsHelper.getInstance().getBannerConfig("APP_ACCOUNT_BANNER_CASH_NOTE");
            } else {
                banners = null;
            }
            if (banners != null && banners.size() > 0) {
                bannerContainerLayout.setVisibility(View.VISIBLE);
                final List<String> urls = new ArrayList<>();
                final List<View.OnClickListener> onClickListenerList = new ArrayList<>();
                for (int i = 0; i < banners.size(); i++) {
                    final String[] configs = banners.get(i).split("@@");
                    urls.add(configs[0]);

                    if (configs.length > 1 && configs[1] != null) {
                        onClickListenerList.add(new OnClickListenerForSingle() {
                            @Override
                            public void onSingleClick(View v) {
                                IntentConfig.nativeIntent(getActivity(), configs[1]);
                                Map<String, String> map = new HashMap<>();
                                map.put("Front_Page", "基金账户总览");
                                if (configs.length > 2) {
                                    map.put("Banner_name", configs[2]);
                                }
                                SensorsDataSendUtils.sendCustomClickData("WebClick_TradeBanner", map);
                            }
                        });
                    } else {
                        // A null listener keeps the listener list index-aligned with the URL list
                        // for entries without a link.
                        onClickListenerList.add(null);
                    }
                }
                bannerView.setImgUrlList(urls, onClickListenerList);
            } else {
                bannerContainerLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogTool.error(TAG, e.toString());
        }
    }

    @Override
    public void onConnectionChange(ConnectivityEvent event) {
        // Reloads only on a change from disconnected to connected; a connected event while the
        // flag is false does nothing, and the flag is cleared on every connected event.
        if (event.getState() == ConnectivityState.CONNECTED) {//连网

            if (isFromDisconnected) {
                if (currTradeAccount!=null){
                    AccountOverviewPresenter.getInstance().requestCashNoteHoldList(currTradeAccount, cashNoteHoldListResponseHandler);
                }
            }

            isFromDisconnected = false;
        } else if (event.getState() == ConnectivityState.DISCONNECTED) {//断网

            isFromDisconnected = true;
        }
    }

    private void displayOpenMarket() {

        // The image width is the screen width minus 32dp and the height follows the loaded image.
        // Showing the guide hides the holdings content.
        if (!TextUtils.isEmpty(guideImg) && openMarketView!=null) {
            openMarketView.setVisibility(View.VISIBLE);

            int width = Utils.getDeviceWidth(getContext());
            int padding = DeviceManager.dip2px(getContext(), 32);
            ViewGroup.LayoutParams vlp = openMarketView.getLayoutParams();
            vlp.width = width - padding;
            openMarketView.setLayoutParams(vlp);

            NoticeDialogView.loadUrlAdaptiveHeight(openMarketView, guideImg);
            openMarketView.setOnClickListener(new OnClickListenerForSingle() {
                @Override
                public void onSingleClick(View v) {
                    SensorsDataSendUtils.sendCustomClickData("开通市场", "账户总览-资金宝", "button");
                    IntentConfig.nativeIntent(getActivity(), guideUrl);
                }
            });
            cashNoteContentLayout.setVisibility(View.GONE);
        }
    }

    private void hideOpenMarket() {

        // Returns before onCreateView has found the views.
        if (cashNoteContentLayout==null){
            return;
        }
        openMarketView.setVisibility(View.GONE);
        cashNoteContentLayout.setVisibility(View.VISIBLE);
    }

    private void initBannerView() {

        bannerContainerLayout = (FrameLayout) rootView.findViewById(R.id.banner_container_layout);
        bannerView = (BannerView) rootView.findViewById(R.id.banner_view);
        // Height is 8dp of spacing plus a quarter-ish slice of the screen width. Example: on a
        // 1080px-wide screen where 8dp is 24px, 24 + 1080 / 4.875 = 245.54, and the int cast gives
        // 245.
        float bannerHeight = DeviceManager.dip2px(AppContext.appContext, 8) + DeviceManager.getScreenWidth(AppContext.appContext) * (1 / 4.875f);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) bannerContainerLayout.getLayoutParams();
        lp.height = (int) bannerHeight;
        bannerContainerLayout.setLayoutParams(lp);
        bannerContainerLayout.findViewById(R.id.banner_close_view).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                bannerContainerLayout.setVisibility(View.GONE);
                bannerView.stopPlayBanner();
                // Sets the static flag, so later displayBannerImageView calls hide the banner
                // without reading config.
                isBannerClose = true;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Starts hidden; displayBannerImageView shows it when the config returns entries.
        bannerContainerLayout.setVisibility(View.GONE);
    }

    /**
     * Set by a disconnected event so that only the next connected event reloads the list.
     */
    private boolean isFromDisconnected = false;

    /**
     * The "eye_status" switch defaults to true, meaning amounts are shown. The real amount is kept
     * in the view's tag by receiveFortuneOverviewUpdateEvent, so toggling restores it without
     * recomputing; "--" appears before any amount was stored.
     */
    private void initEyeView() {
        boolean eyeStatus = AppConfig.getSwitch("eye_status", true);
        if (eyeStatus) {
            fortuneHoldView.setText(fortuneHoldView.getTag() == null ? "--" : ((String) fortuneHoldView.getTag()));
        } else {
            fortuneHoldView.setText("****");
        }
    }

    /**
     * 发送错误
     *
     * @param errortype
     * @param errorMsg
     */
    private void sendRequestFailEvent(final int errortype, final String errorMsg) {

        // Carries the current account id so subscribers can tell which account failed.
        final StockOverviewEvent stockOverviewEvent = new StockOverviewEvent();
        stockOverviewEvent.isRequestSuccessful = false;
        stockOverviewEvent.errorMsg = errorMsg;
        stockOverviewEvent.accountid = currAccountId;
        stockOverviewEvent.tab = "CashNote";
        stockOverviewEvent.errorCode = errortype;
        EventBus.getDefault().post(stockOverviewEvent);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup versionlable, final Bundle savedInstanceState) {

        // Guarded so that a recreated view does not register the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        rootView = inflater.inflate(R.layout.fragment_cash_note, null);
        mPageStateView = (LinearLayoutPageStateView) rootView.findViewById(R.id.page_state_view);
        initBannerView();
        resetQuoteResouce();

        final Bundle args = getArguments();
        if (args != null) {

            // A non-null account id already on the instance, set by an earlier event or view, wins
            // over the one in the arguments.
            if (currAccountId == null) {
                currAccountId = args.getString("accountId");
            }

            guideImg = args.getString("guideImg");
            guideUrl = args.getString("guideUrl");
            if (!TextUtils.isEmpty(currAccountId)) {
                currTradeAccount = UserConfig.getAccountInfo(AppContext.appContext, currAccountId);
            }

            if (args.getSerializable("secondTabList") != null) {
                mNodesBeanArrayList = (ArrayList<AccountOverviewTabModel.NodesBean>) args.getSerializable("secondTabList");
            } else {
                mNodesBeanArrayList = new ArrayList<>();
            }
        }

        // With no id from the field or the arguments, falls back to the default account; the id
        // stays empty when there is none.
        if (TextUtils.isEmpty(currAccountId)) {

            currTradeAccount = UserConfig.getDefaultAccount(AppContext.appContext);
            if (currTradeAccount != null) {
                currAccountId = currTradeAccount.accountid;
            }
        }
        /**
         * 初始化表头控件
         */
        openMarketView = (SimpleDraweeView) rootView.findViewById(R.id.iv_dynamic_market_opening);
        cashNoteContentLayout = (LinearLayout) rootView.findViewById(R.id.cash_note_content_layout);
        cashNoteListLayout = (LinearLayout) rootView.findViewById(R.id.cash_note_list_layout);

        cashNoteHoldListAdapter = new CashNoteHoldListAdapter(getActivity(), cashNoteListLayout);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rl_account_second_tab);
        fortuneHoldView = (TextView) rootView.findViewById(R.id.fund_assets);
        // A horizontal layout whose scrolling is disabled, so the shortcuts stay in a fixed row.
        final LinearLayoutManager mLayout = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {//禁止横向滚动
                return false;
            }
        };
        mRecyclerView.setLayoutManager(mLayout);

        final AccountSecondTabAdapter mAdapter = new AccountSecondTabAdapter(R.layout.item_account_second_tab, mNodesBeanArrayList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(final BaseQuickAdapter adapter, final View view, final int position) {

                // Throttles repeat clicks and checks the position against the list before opening
                // the node's link and sending its title to analytics.
                if (!mNodesBeanArrayList.isEmpty() && SingleClickUtils.isSingleClick()) {

                    if (mNodesBeanArrayList.size() > 0 && position < mNodesBeanArrayList.size()) {

                        IntentConfig.nativeIntent(
                                getContext(),
                                mNodesBeanArrayList.get(position).packgeUrl, "账户总览结构化产品", "更多服务"
                        );
                        Map<String, String> sensorsData = new HashMap<String, String>();
                        sensorsData.put("Button_name", mNodesBeanArrayList.get(position).title);
                        SensorsDataSendUtils.sendCustomClickData("WebClick_structuredproducticon", sensorsData);
                    }
                }
            }
        });

        // Without the SP role the guide is shown and neither the list request nor the banner is
        // loaded. Otherwise it requests holdings and feeds a synthetic FortuneOverviewUpdateEvent
        // to itself, so the held amount is drawn at once from the presenter's cached overview.
        if (!checkTradeAccountHasMarket(currAccountId)) {
            displayOpenMarket();
        } else {

            if (currTradeAccount != null) {
                AccountOverviewPresenter.getInstance().requestCashNoteHoldList(currTradeAccount, cashNoteHoldListResponseHandler);
                FortuneOverviewUpdateEvent event = new FortuneOverviewUpdateEvent();
                event.accountId = currTradeAccount.accountid;
                receiveFortuneOverviewUpdateEvent(event);
            }
            // Runs even when no account was resolved, so banners can show with an empty list.
            displayBannerImageView();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected String getCmbiCustomPageName() {
        return "交易-结构化产品";
    }

    @Override
    public String getPageCode() {
        return "zyapp://tab_exchange/cashnote";
    }

    @Override
    protected String getPageAttributes() {
        return null;
    }

    /**
     * app消息更新
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveAppMsgUpdate(AppMsgUpdateEvent event) {

        // Runs on the main thread and re-checks app messages and their dialog whenever a message
        // update is posted.
        checkAppMsg(0);
        checkAppMsgDialog(0);
    }

    @Override
    public void onRefresh() {

        // Pull-to-refresh. With no session, or with the SP role, it requests the list; the spinner
        // is not stopped on that path here. With a session but no SP role it queries the market
        // role and stops the spinner. With no account it just stops the spinner.
        if (currTradeAccount != null) {
            currAccountId = currTradeAccount.accountid;

            if (TextUtils.isEmpty(currTradeAccount.sessionid)
                    || checkTradeAccountHasMarket(currAccountId)) {
                AccountOverviewPresenter.getInstance().requestCashNoteHoldList(currTradeAccount, cashNoteHoldListResponseHandler);
            } else {

                StatisticsHelper.getInstance().stockMarketRole(
                        currTradeAccount.sessionid,
                        UserConfig.getUserTokenForEncode(AppContext.appContext),
                        currTradeAccount.aecode,
                        currTradeAccount.accountid,
                        currTradeAccount.margin_max,
                        currTradeAccount.acctype,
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

        // Paired with the unregister in onStop, so connectivity changes are handled only while the
        // fragment is started.
        ConnectionBuddy.getInstance().registerForConnectivityEvents(this, this, true);
    }

    @Override
    public void onStop() {
        super.onStop();

        ConnectionBuddy.getInstance().unregisterFromConnectivityEvents(this);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveActivityActiveStatusChange(MainActivityActiveStatusChangeEvent event) {

        // Lets the banner follow whether the main activity is active.
        if (bannerView != null) {
            bannerView.setActivityActive(event.isCurrActivityActive);
        }
    }

    /**
     * 金额显示/隐藏状态切换
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEyeStatusChange(EyeStatusChangeEvent event) {

        // Ignores events while detached, when the views may not exist.
        if (!isAdded()) {
            return;
        }
        initEyeView();
    }

    /**
     * 账户总览资产信息刷新
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveFortuneOverviewUpdateEvent(final FortuneOverviewUpdateEvent event) {
        if (!isAdded()) {
            return;
        }


        // An event for another account switches the current account: the event's account, else the
        // default account, else none, in which case currAccountId becomes null and any list reply
        // is accepted.
        if (currTradeAccount == null || !(currTradeAccount.accountid.equals(event.accountId))) {
            currTradeAccount = UserConfig.getAccountInfo(AppContext.appContext, event.accountId);
            if (currTradeAccount == null) {
                currTradeAccount = UserConfig.getDefaultAccount(AppContext.appContext);
            }
            if (currTradeAccount != null) {
                currAccountId = currTradeAccount.accountid;
            } else {
                currAccountId = null;
            }
        }
        String fundsHold = null;
        // The overview is looked up by the event's account id, not by the account just resolved,
        // and no model leaves fundsHold null, shown as "--".
        final FortuneOverviewModel fortuneOverviewModel = AccountOverviewPresenter.getInstance().getFortuneOverviewModel(event.accountId);
        if (fortuneOverviewModel != null) {
            // Held amount is kept in HKD and converted: index 1 multiplies by hkdToUsdRate, 2 by
            // hkdToCnyRate, any other value keeps HKD. Example: spmkHold 1000 with hkdToUsdRate
            // 0.125 at index 1 passes "125.0" to moneyFormat.
            if (FortuneOverviewUpdateEvent.currencyIndex == 1) {// 美元
                fundsHold = NumberValidationUtil.moneyFormat("" + fortuneOverviewModel.spmkHold * fortuneOverviewModel.hkdToUsdRate);
            } else if (FortuneOverviewUpdateEvent.currencyIndex == 2) {// 人民币

                fundsHold = NumberValidationUtil.moneyFormat("" + fortuneOverviewModel.spmkHold * fortuneOverviewModel.hkdToCnyRate);
            } else {//港元
                fundsHold = NumberValidationUtil.moneyFormat("" + fortuneOverviewModel.spmkHold);
            }
        }
        if (fortuneHoldView != null) {
            boolean eyeStatus = AppConfig.getSwitch("eye_status", true);
            if (eyeStatus) {
                fortuneHoldView.setText(TextUtils.isEmpty(fundsHold) ? "--" : fundsHold);
                // The tag always receives the displayable value, so initEyeView can restore it
                // after the amount was masked.
                fortuneHoldView.setTag(fortuneHoldView.getText().toString());
            } else {
                fortuneHoldView.setTag(TextUtils.isEmpty(fundsHold) ? "--" : fundsHold);
                fortuneHoldView.setText("****");
            }
        }
    }

    /**
     * 市场角色回调
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMarketRoleEvent(final MarketRoleEvent event) {
        // Only an attached, visible tab reacts; the check uses the event's account id rather than
        // currAccountId.
        if (getActivity() != null && isAdded() && isVisibleToUser) {
            if (!checkTradeAccountHasMarket(event.accountId)) {
                displayOpenMarket();
            } else {
                hideOpenMarket();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTradeAccountChangeEvent(TradeAccountChangeEvent event) {

        // An empty account id is ignored. An unknown id still replaces currAccountId but leaves
        // currTradeAccount null and returns, so later refreshes do nothing until another account
        // is set. The spinner is not touched on this path.
        if (!TextUtils.isEmpty(event.accountId)) {

            currTradeAccount = UserConfig.getAccountInfo(AppContext.appContext, event.accountId);
            currAccountId = event.accountId;
            if (currTradeAccount == null) {
                return;
            }
            //查询持仓与市场角色
            if (TextUtils.isEmpty(currTradeAccount.sessionid) || checkTradeAccountHasMarket(currAccountId)) {
                AccountOverviewPresenter.getInstance().requestCashNoteHoldList(currTradeAccount, cashNoteHoldListResponseHandler);
            } else {
                StatisticsHelper.getInstance().stockMarketRole(
                        currTradeAccount.sessionid,
                        UserConfig.getUserTokenForEncode(AppContext.appContext),
                        currTradeAccount.aecode,
                        currTradeAccount.accountid,
                        currTradeAccount.margin_max,
                        currTradeAccount.acctype,
                        UserConfig.getUserID(AppContext.appContext));
            }
        }
    }

    /**
     * 交易账户登录回调
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTradeAccountLogin(final TradeAccountLoginEvent event) {

        // The event's account, when present, replaces the current id; otherwise the default
        // account is used.
        if (!TextUtils.isEmpty(event.account)) {
            currAccountId = event.account;
        }

        if (!TextUtils.isEmpty(currAccountId)) {
            currTradeAccount = UserConfig.getAccountInfo(AppContext.appContext, currAccountId);
        } else {
            currTradeAccount = UserConfig.getDefaultAccount(AppContext.appContext);
            if (currTradeAccount != null) {
                currAccountId = currTradeAccount.accountid;
            }
        }

        // Requests without the market check, even when no account could be resolved.
        AccountOverviewPresenter.getInstance().requestCashNoteHoldList(currTradeAccount, cashNoteHoldListResponseHandler);
    }

    /**
     * 用户登入消息接收处理
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLoginState(LoginEvent event) {

        if (getActivity() == null || !isAdded()) {
            return;
        }

        // Runs on every login state change; on logout the adapter and the cached list are cleared,
        // and any exception there is swallowed.
        destroyAppMsgDialogByLoginChange();
        try {
            if (!event.state) {//登出
                cashNoteHoldListAdapter.bindItemData(null);
                cashNoteHoldList = null;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Refresh for a given account: null only stops the spinner; otherwise the account becomes
     * current and the same choice as in onRefresh() follows, stopping the spinner only on the
     * market-role path.
     */
    public void onRefresh(final TradeAccountModel tradeAccount) {

        if (tradeAccount == null) {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
        } else {

            currTradeAccount = tradeAccount;
            currAccountId = tradeAccount.accountid;
            //查询持仓与市场角色
            if (TextUtils.isEmpty(currTradeAccount.sessionid) || checkTradeAccountHasMarket(currAccountId)) {
                AccountOverviewPresenter.getInstance().requestCashNoteHoldList(currTradeAccount, cashNoteHoldListResponseHandler);
            } else {
                StatisticsHelper.getInstance().stockMarketRole(
                        currTradeAccount.sessionid,
                        UserConfig.getUserTokenForEncode(AppContext.appContext),
                        currTradeAccount.aecode,
                        currTradeAccount.accountid,
                        currTradeAccount.margin_max,
                        currTradeAccount.acctype,
                        UserConfig.getUserID(AppContext.appContext));

                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        }
    }

    /**
     * 行情反转修改后刷新UI颜色
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resetQuoteChangeResouce(QuoteChangeResouceEvent event) {
        resetQuoteResouce();
    }

    public void resetQuoteResouce() {
        // Setting 0 gives rise color_FD2F3B and drop color_1BC07C, setting 1 swaps them, and any
        // other value keeps the current ids. Called from onCreateView and on each
        // QuoteChangeResouceEvent.
        int setting = AppConfig.getRiseDropSetting(AppContext.appContext);
        if (setting == 0) {
            riseTextColorId = R.color.color_FD2F3B;
            dropTextColorId = R.color.color_1BC07C;
        } else if (setting == 1) {
            riseTextColorId = R.color.color_1BC07C;
            dropTextColorId = R.color.color_FD2F3B;
        }
    }

    /**
     * 刷新持仓列表
     */
    public void refreshCashNoteData() {
        // Requests without the market check and without showing the loading view.
        if (currTradeAccount != null) {
            AccountOverviewPresenter.getInstance().requestCashNoteHoldList(currTradeAccount, cashNoteHoldListResponseHandler);
        }
    }

    public void setAccountOverviewCategoryFragment(AccountOverviewCategoryFragment fragment) {
        categoryFragment = fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // Can run before onCreateView; the helpers used here check their views for null first. On
        // becoming visible it resolves the default account if none, then either requests the list
        // or queries the market role, using the same rule as onRefresh. On hiding it only stops
        // the banner.
        if (isVisibleToUser) {

            if (currTradeAccount == null) {
                currTradeAccount = UserConfig.getDefaultAccount(AppContext.appContext);
            }
            if (currTradeAccount != null) {
                currAccountId = currTradeAccount.accountid;

                if (TextUtils.isEmpty(currTradeAccount.sessionid) || checkTradeAccountHasMarket(currAccountId)) {

                    // The parent's loader is shown only for an empty list and only when both
                    // fragments are attached, so refreshing a visible list does not blank the
                    // screen.
                    if (cashNoteHoldList == null || cashNoteHoldList.isEmpty()) {//列表为空时显示加载
                        if (categoryFragment!=null && categoryFragment.isAdded() && isAdded()){
                            categoryFragment.showLoaddingView();
                        }
                    }
                    AccountOverviewPresenter.getInstance().requestCashNoteHoldList(currTradeAccount, cashNoteHoldListResponseHandler);
                } else {
                    //查询市场角色
                    StatisticsHelper.getInstance().stockMarketRole(
                            currTradeAccount.sessionid,
                            UserConfig.getUserTokenForEncode(AppContext.appContext),
                            currTradeAccount.aecode,
                            currTradeAccount.accountid,
                            currTradeAccount.margin_max,
                            currTradeAccount.acctype,
                            UserConfig.getUserID(AppContext.appContext));

                }
            }

            // Once isStart is set, later visibility changes of this instance skip the app message
            // checks.
            if (!isStart) {
                checkAppMsg(0);

                isStart = true;

                checkAppMsgDialog(0);
            }

            // Sends a page view on each change to visible and resumes the banner carousel.
            sendPageSensorsData("Pageview_trade", "结构化产品");
            if (bannerView != null) {
                bannerView.startPlayBanner();
            }
        } else {
            if (bannerView != null) {
                bannerView.stopPlayBanner();
            }
        }
    }
}
