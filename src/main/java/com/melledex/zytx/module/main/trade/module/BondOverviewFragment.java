/*
 * Shows the bond part of a trade account overview: the total bond holding value, the list of held
 * bonds, an optional banner, a guide image shown instead of the content when the account has not
 * opened the bond market, and a fixed row of service shortcuts. onCreateView resolves the account
 * from the arguments, or else the default account. It checks the stored market roles, then asks
 * AccountOverviewPresenter for holdings through the shared responseHandler, which applies results
 * on the UI thread only if they match currAccountId. EventBus handlers for login, account switch,
 * market role, eye switch and fortune updates rewrite currAccountId and currTradeAccount, then
 * usually request holdings again. EventBus registration starts in onCreateView, and the
 * connectivity listener is only active between onStart and onStop.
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
import com.chad.library.adapter.base.BaseViewHolder;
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
import com.melledex.zytx.http.response.trade.BondProductModel;
import com.melledex.zytx.http.response.trade.BondResponseModel;
import com.melledex.zytx.http.response.trade.FortuneOverviewModel;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.main.trade.adapter.AccountSecondTabAdapter;
import com.melledex.zytx.module.main.trade.model.AccountOverviewTabModel;
import com.melledex.zytx.module.main.trade.module.adapter.BondHoldListAdapter;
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

/**
 * @desc  债券总览
 *
 */
public class BondOverviewFragment extends ModuleFragment implements SwipeRefreshLayout.OnRefreshListener, ConnectivityChangeListener {

    /**
     * 当前用户选择的交易账户信息
     */
   public TradeAccountModel     currTradeAccount;
   /** 当前选择的交易账户 */
   public String                currAccountId;


    /** 资产总量 */
    private TextView                 fortuneHoldView;

    /**债券列表容器 */
    private LinearLayout                     bondHoldListLayout;
    /**债券内容容器 */
    private LinearLayout                     bondContentLayout;
    /** 源数据 */
    private List<BondProductModel>           bondHoldList;

    /** 刷新滚动条*/
    private InterceptSwipeRefreshLayout swipeRefreshLayout;

    /**当前是否显示在用户面前**/
    private boolean                  isVisibleToUser;
    /** 根布局*/
    private View                     rootView;
    /**bannerView**/
    private BannerView               bannerView;
    /** bannerView 容器 */
    private FrameLayout              bannerContainerLayout;
    /** bannerView 的关闭按钮是否被点过 */
    private static boolean           isBannerClose;

    /**
     * Created in onCreateView over bondHoldListLayout; every data change goes through bindItemData
     * with the current list and the current account id.
     */
    private BondHoldListAdapter bondHoldListAdapter;
    /**开通市场引导图片及跳转链接**/
    public String  guideImg;
    /**
     * Read from the arguments together with guideImg; opened when the open-market image is tapped.
     */
    public String  guideUrl;
    /**
     * Shown in place of bondContentLayout when checkTradeAccountHasMarket returns false and a
     * guide image is configured.
     */
    private SimpleDraweeView    openMarketView;
    /**
     * Horizontal row of second-level tabs, built from mNodesBeanArrayList; its layout manager
     * refuses horizontal scrolling.
     */
    private RecyclerView        mRecyclerView;
    /**
     * Taken from the "secondTabList" argument, or set to an empty list when that argument is
     * absent; click positions index into this list.
     */
    private ArrayList<AccountOverviewTabModel.NodesBean> mNodesBeanArrayList;
    /**
     * Injected by the parent through setAccountOverviewCategoryFragment; its loading view is shown
     * when no holdings are cached and is hidden by the server-error, success and string-code
     * failure callbacks.
     */
    private AccountOverviewCategoryFragment categoryFragment;

    /**
     * 判断交易账号是否开通债券市场
     * @param tradeAccountId
     *
     */
    private boolean checkTradeAccountHasMarket(String tradeAccountId) {
        // Returns false only when the stored metadata under "market_" plus the id parses and
        // marketRoleMap.BOND equals "0". An empty id, missing metadata, bad JSON or a missing key
        // all fall through to true. For example, {"marketRoleMap":{"BOND":"0"}} gives false, and
        // "1" gives true.
        if(!TextUtils.isEmpty(tradeAccountId)) {
            try {
                String accountMarketValue = AppConfig.getMetadata(AppContext.appContext, "market_" + tradeAccountId);
                JSONObject json = new JSONObject(accountMarketValue);
                JSONObject roles = json.getJSONObject("marketRoleMap");
                //判断是否开通债券市场
                if ("0".equals(roles.getString("BOND"))) {
                    // Returning here skips the hide step below, so a guide image already on screen
                    // stays visible.
                    return false;
                }
            } catch (Exception e){
            }
        }
        // A true result also has a side effect: any visible guide image is hidden, so callers that
        // only test the market still switch the page back to the bond content.
        if(openMarketView!=null && openMarketView.getVisibility()!=View.GONE){
            hideOpenMarket();
        }
        return true;
    }
    /**
     * 展示广告牌
     */
    private void displayBannerImageView() {
        try {
            List<String> jsonList = null;

            // isBannerClose is static, so after the close button is tapped once, every instance
            // skips the banner config for the rest of the process.
            if (!isBannerClose ) {
                jsonList = StatisticsHelper.getInstance().getBannerConfig("APP_ACCOUNT_BANNER_BOND");
            }

            // Each config entry has the form "img@@target@@title". Segment 0 is the image URL,
            // segment 1 is the click target, and segment 2 is the optional name reported to
            // analytics.
            if (jsonList != null && jsonList.size() > 0) {

                bannerContainerLayout.setVisibility(View.VISIBLE);

                List<String> bannerUrlList = new ArrayList<String>();
                final List<View.OnClickListener> onClickListeners = new ArrayList<View.OnClickListener>();

                // URLs and listeners are added in step, so listener i always belongs to image i;
                // that is why a null listener is added for entries without a target.
                for (int i = 0; i < jsonList.size(); ++i) {
                    final String[] configs = jsonList.get(i).split("@@");
                    bannerUrlList.add(configs[0]);

                    if (configs.length > 1 && configs[1] != null) {
                        onClickListeners.add(new OnClickListenerForSingle() {

                            @Override
                            public void onSingleClick(View v) {
                                IntentConfig.nativeIntent(getActivity(), configs[1]);
                                Map<String, String> map = new HashMap<>();
                                map.put("Front_Page", "基金账户总览");
                                // The Banner_name key is sent only when the entry has a third
                                // segment.
                                if (configs.length>2) {
                                    map.put("Banner_name", configs[2]);
                                }
                                SensorsDataSendUtils.sendCustomClickData("WebClick_TradeBanner", map);
                            }
                        });
                    } else {
                        onClickListeners.add(null);
                    }
                }

                bannerView.setImgUrlList(bannerUrlList, onClickListeners);
            } else {

                // No config, an empty config or a closed banner all collapse the container.
                bannerContainerLayout.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            LogTool.error(TAG, e.toString());
        }
    }
    /**
     * Shared by every holdings request made from this fragment. Each callback that touches views
     * first checks that the fragment is attached and has an activity. It then moves the work onto
     * the UI thread with runOnUiThread.
     */
    private IJavaResponseHandler                 responseHandler = new IJavaResponseHandler() {
        @Override
        public void onServerError(String errorMsg) {
            if (isAdded() && getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(categoryFragment!=null){
                            categoryFragment.hideLoaddingView();
                        }
                        // A server error is shown as a toast only when the message is non-empty
                        // and the fragment is currently the visible page.
                        if (errorMsg != null) {
                            if (!TextUtils.isEmpty(errorMsg)) {
                                if (getUserVisibleHint()) {
                                    ToastUtil.getInstance().makeText(errorMsg);
                                }
                            }
                        }
                    }
                });
            }

        }

        @Override
        public void onResponseSuccess(final Object data) {
            if (isAdded() && getActivity() != null) {
                getActivity().runOnUiThread(new Runnable()   {
                    @Override
                    public void run() {
                        if(categoryFragment!=null){
                            categoryFragment.hideLoaddingView();
                        }
                        BondResponseModel responseModel = (BondResponseModel)data;
                        if (responseModel != null) {
                            // Drops stale replies. The list is replaced only when no account is
                            // selected or the reply's accountId equals currAccountId. For example,
                            // a reply for account A that arrives after a switch to B is ignored.
                            if (currAccountId == null || currAccountId.equals(responseModel.accountId)) {
                                bondHoldList = responseModel.holdList;
                                if (bondHoldListAdapter != null) {
                                    bondHoldListAdapter.bindItemData(bondHoldList, currAccountId);
                                }

                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onResponseFail(int errorCode, String errorMsg) {
        }

        @Override
        public void onResponseFail(String okResultCode, String errorMsg) {
            if (isAdded() && getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(categoryFragment!=null){
                            categoryFragment.hideLoaddingView();
                        }
                        // Nothing is reported when the result code is null or the page is not
                        // visible to the user.
                        if (okResultCode != null) {
                            if (getUserVisibleHint()) {
                                // Three auth result codes are turned into numeric codes (-2,
                                // 10602, 10706) and posted as a failed StockOverviewEvent for
                                // other subscribers to act on. Any other code only shows a toast
                                // of the message.
                                if ("AUTH200029".equals(okResultCode)) {
                                    sendRequestFailEvent(-2, errorMsg);
                                } else if ("AUTH200002".equals(okResultCode)) {
                                    sendRequestFailEvent(10602, errorMsg);
                                } else if ("AUTH200030".equals(okResultCode)) {
                                    sendRequestFailEvent(10706, errorMsg);
                                } else {
                                    if (!TextUtils.isEmpty(errorMsg)) {
                                        ToastUtil.getInstance().makeText(errorMsg);
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }

    };

    /**
     * Set on DISCONNECTED and cleared on CONNECTED. Holdings are therefore refetched only on a
     * reconnect that follows a seen disconnect, not on the first CONNECTED event after
     * registering.
     */
    private boolean isFromDisconnected = false;

    /**
     * The bundle may carry accountId, guideImg, guideUrl and secondTabList, all read in
     * onCreateView. A null bundle leaves the fragment without arguments, and that whole block is
     * skipped.
     */
    public static BondOverviewFragment newInstance(Bundle bundle) {
        BondOverviewFragment fragment = new BondOverviewFragment();
        if(bundle!=null){
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * Posts a StockOverviewEvent marked as failed, tagged with tab "Bond" and the current account
     * id, so that listeners can tell which tab and account failed.
     */
    private void sendRequestFailEvent(final int errCode, final String errMsg) {
        StockOverviewEvent event = new StockOverviewEvent();
        event.isRequestSuccessful = false;
        event.errorMsg = errMsg;
        event.accountid = currAccountId;
        event.tab = "Bond";
        event.errorCode = errCode;
        EventBus.getDefault().post(event);
    }

    @Override
    public void onConnectionChange(ConnectivityEvent event) {
        if (event.getState() == ConnectivityState.CONNECTED) {
            // 断网后重新连上时刷新持仓
            if (isFromDisconnected && currTradeAccount != null) {
                // The request needs a resolved account; if none was ever resolved, a reconnect
                // only clears the flag.
                AccountOverviewPresenter.getInstance().requestBondHoldList(currTradeAccount, responseHandler);
            }
            isFromDisconnected = false;

        }
        else if (event.getState() == ConnectivityState.DISCONNECTED) {
            isFromDisconnected = true ;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {


        // The guard prevents double registration when the view is recreated. Events posted before
        // the first onCreateView do not reach this fragment.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        rootView = inflater.inflate(R.layout.fragment_bond_overview, null);

        // mPageStateView is an inherited field bound to this layout's page state view.
        mPageStateView = (LinearLayoutPageStateView) rootView.findViewById(R.id.page_state_view);

        initBannerView();
        Bundle argument = getArguments();
        //获取传过来的当前账号信息
        if (argument != null) {
            // An id already set by an earlier event is kept rather than overwritten by the
            // creation argument.
            if (currAccountId == null) {
                currAccountId = argument.getString("accountId");
            }
            guideImg=argument.getString("guideImg");
            guideUrl =argument.getString("guideUrl");
            if(!TextUtils.isEmpty(currAccountId)){
                //取当前accountId 指定的交易账号
                currTradeAccount = UserConfig.getAccountInfo(AppContext.appContext, currAccountId);
            }
            // Falls back to the default account when the id is empty or unknown, and keeps
            // currAccountId in step with the chosen account.
            if(currTradeAccount == null){
                //取默认交易账号
                currTradeAccount =UserConfig.getDefaultAccount(AppContext.appContext);

                if(currTradeAccount !=null){
                    currAccountId = currTradeAccount.accountid;
                }
            }
            if(argument.getSerializable("secondTabList")!=null){
                mNodesBeanArrayList = (ArrayList<AccountOverviewTabModel.NodesBean>) (argument.getSerializable("secondTabList"));
            }
            else mNodesBeanArrayList=new ArrayList<>();
        }

        // 初始化债券列表
        bondHoldListLayout = (LinearLayout) rootView.findViewById(R.id.fund_list_layout);
        bondContentLayout= (LinearLayout) rootView.findViewById(R.id.fund_content_layout);
        bondHoldListAdapter = new BondHoldListAdapter(getActivity(), bondHoldListLayout);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rl_account_second_tab);
        openMarketView= (SimpleDraweeView)rootView.findViewById(R.id.iv_dynamic_market_opening);

        fortuneHoldView = (TextView) rootView.findViewById(R.id.fund_assets);

        // Without the bond market, only the guide image is shown: no holdings request and no
        // banner. Otherwise holdings are requested, the cached total is drawn and the banner is
        // set up.
        if(!checkTradeAccountHasMarket(currAccountId)){
            displayOpenMarket();
        }else {
            if (currTradeAccount != null) {
                //获取数据
                AccountOverviewPresenter.getInstance().requestBondHoldList(currTradeAccount, responseHandler);
            // A locally built event is passed straight to the handler, so the total is drawn from
            // the presenter's cached model for this account without waiting for a posted event.
            FortuneOverviewUpdateEvent fortuneOverviewUpdateEvent = new FortuneOverviewUpdateEvent();
            fortuneOverviewUpdateEvent.accountId = currTradeAccount.accountid;
            receiveFortuneOverviewUpdateEvent(fortuneOverviewUpdateEvent);
            }
            displayBannerImageView();
        }
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false){
            @Override
            public boolean canScrollHorizontally() {
                // Returning false keeps the tab row fixed even when its items are wider than the
                // screen.
                return false;
            }
        };
        mRecyclerView.setLayoutManager(linearLayoutManager);
        BaseQuickAdapter<AccountOverviewTabModel.NodesBean, BaseViewHolder> nodesBeanBaseQuickAdapter=null;
        // The English item layout is used when the language condition says English; all other
        // languages share the default layout.
        if(LanguageCondition.isEnglish()) {
            nodesBeanBaseQuickAdapter = new AccountSecondTabAdapter(R.layout.item_account_second_tab_en, mNodesBeanArrayList);
        } else {
            nodesBeanBaseQuickAdapter = new AccountSecondTabAdapter(R.layout.item_account_second_tab, mNodesBeanArrayList);
        }
        mRecyclerView.setAdapter(nodesBeanBaseQuickAdapter);
        nodesBeanBaseQuickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The list may be empty when no tabs were passed; the next check also rejects
                // rapid repeat taps and out-of-range positions.
                if (mNodesBeanArrayList.isEmpty()) {
                    return;
                }
                if (!SingleClickUtils.isSingleClick() || mNodesBeanArrayList.size()<=0||position>=mNodesBeanArrayList.size()) {
                    return;
                }
                String url = mNodesBeanArrayList.get(position).packgeUrl;
                // Opens the tab's packgeUrl with the page and section labels, then reports the
                // tapped tab's title.
                IntentConfig.nativeIntent(getContext(), url, "账户总览债券", "更多服务");
                Map<String ,String> map=new HashMap<>();
                map.put("Button_name",mNodesBeanArrayList.get(position).title);
                SensorsDataSendUtils.sendCustomClickData("WebClick_bondsicon",map);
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
        // A swipe refresh with no account yet falls back to the default account.
        if (currTradeAccount == null) {
            currTradeAccount = UserConfig.getDefaultAccount(AppContext.appContext);
        }
        if (currTradeAccount != null) {
            // The market role is queried only when the account has a session id and the stored
            // roles mark the bond market as not opened. In that case no holdings request is made
            // and the spinner is stopped here.
            if(!TextUtils.isEmpty(currTradeAccount.sessionid) && !checkTradeAccountHasMarket(currAccountId)) {
                //先查一下该市场角色
                StatisticsHelper.getInstance().stockMarketRole(currTradeAccount.sessionid
                        , UserConfig.getUserTokenForEncode(AppContext.appContext)
                        , currTradeAccount.aecode
                        , currTradeAccount.accountid
                        , currTradeAccount.margin_max
                        , currTradeAccount.acctype
                        , UserConfig.getUserID(AppContext.appContext));
                if(swipeRefreshLayout!=null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }else {
                AccountOverviewPresenter.getInstance().requestBondHoldList(currTradeAccount, responseHandler);
            }
        }else{
            if(swipeRefreshLayout!=null) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connectivity callbacks are tied to the started state; onConnectionChange is never called
        // while the fragment is stopped.
        ConnectionBuddy.getInstance().registerForConnectivityEvents(this, this, false);
    }

    @Override
    public void onStop() {
        super.onStop();
        ConnectionBuddy.getInstance().unregisterFromConnectivityEvents(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTradeAccountLogin(TradeAccountLoginEvent tradeAccountLoginEvent) {
        // Runs only when the event names a different account. The cached list is re-bound under
        // the new id before it is refetched.
        if (tradeAccountLoginEvent.account != null
                && (!tradeAccountLoginEvent.account.equals(currAccountId))) {
            currAccountId = tradeAccountLoginEvent.account;
            bondHoldListAdapter.bindItemData(bondHoldList, currAccountId);
        }
        // The account object is reloaded from the id; if the id is empty, the default account
        // supplies both the object and the id.
        if (!TextUtils.isEmpty(currAccountId)) {
            currTradeAccount = UserConfig.getAccountInfo(AppContext.appContext, currAccountId);
        } else {
            currTradeAccount = UserConfig.getDefaultAccount(AppContext.appContext);
            if (currTradeAccount != null) {
                currAccountId = currTradeAccount.accountid;
            }
        }
        AccountOverviewPresenter.getInstance().requestBondHoldList(currTradeAccount, responseHandler);
    }
    /**
     *用户登录状态变化
     * @param loginEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLoginState(LoginEvent loginEvent) {
        // Skips the event when the fragment is detached, because the dialog cleanup and adapter
        // binding below need an activity.
        if(getActivity()==null||!isAdded()){
            return;
        }
         destroyAppMsgDialogByLoginChange();
        try {
            if(!loginEvent.state) {
                //登出
                currTradeAccount = null;
                bondHoldListAdapter.bindItemData(bondHoldList, currAccountId);
            } else {
                //登录成功
                TradeAccountModel tradeAccount = UserConfig.getDefaultAccount(AppContext.appContext);
                if (tradeAccount == null) {
                    bondHoldListAdapter.bindItemData(bondHoldList, currAccountId);
                } else {
                    // The adapter is re-bound under the old id first; the id is then switched to
                    // the default account's and holdings are requested for it.
                    if (!tradeAccount.accountid.equals(currAccountId)) {
                        bondHoldListAdapter.bindItemData(bondHoldList, currAccountId);
                    }
                    // 获取用户当前选择的交易账户信息
                    currAccountId = tradeAccount.accountid;
                    currTradeAccount = tradeAccount;
                    AccountOverviewPresenter.getInstance().requestBondHoldList(currTradeAccount, responseHandler);
                }
            }
        }catch (Exception e){
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEyeStatusChange(EyeStatusChangeEvent changeEvent) {
        // The eye switch may change while the fragment is detached; the text is updated only when
        // it is attached.
        if (!isAdded())
            return;
        initEyeView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }
    private void initBannerView() {
        bannerContainerLayout = (FrameLayout) rootView.findViewById(R.id.banner_container_layout);
        bannerView = (BannerView) rootView.findViewById(R.id.banner_view);

        // The banner height is screen width times 0.20512821 plus 8dp converted to pixels,
        // truncated by the int cast. For a 1080 px wide screen the first term is about 221.5 px.
        float heightRate = 0.20512821f;
        float widthPaddingDp = 8f;
        float realHeight = (DeviceManager.getScreenWidth(AppContext.appContext) * heightRate + DeviceManager.dip2px(AppContext.appContext, widthPaddingDp));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bannerContainerLayout.getLayoutParams();
        layoutParams.height = (int) realHeight;
        bannerContainerLayout.setLayoutParams(layoutParams);

        bannerContainerLayout.findViewById(R.id.banner_close_view).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                bannerContainerLayout.setVisibility(View.GONE);
                bannerView.stopPlayBanner();
                // The static flag makes later displayBannerImageView calls, in this and other
                // instances, keep the banner hidden.
                isBannerClose = true;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Hidden until displayBannerImageView finds a banner config.
        bannerContainerLayout.setVisibility(View.GONE);
    }
    private void initEyeView() {
        if (AppConfig.getSwitch("eye_status", true)) {
            // The tag holds the last unmasked total. With the eye switch on (the default), that
            // text is shown, or "--" if no total was drawn yet. With it off, the value is masked.
            String tag = (String) fortuneHoldView.getTag();
            fortuneHoldView.setText(fortuneHoldView.getTag() == null ? "--" : tag);
        }
        else {
            fortuneHoldView.setText("****");
        }
    }
    /**
     * 监听账户切换
     * @param tradeAccountChangeEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveTradeAccountChangeEvent(TradeAccountChangeEvent tradeAccountChangeEvent) {
        // The id is taken from the event even when no account info is found. In that case no
        // request is made, but later replies are still filtered by this id.
        currTradeAccount = UserConfig.getAccountInfo(AppContext.appContext, tradeAccountChangeEvent.accountId);
        currAccountId = tradeAccountChangeEvent.accountId;
        if (currTradeAccount != null) {
            // Same rule as onRefresh: query the market role when the session exists and the bond
            // market is not opened, otherwise request holdings.
            if(!TextUtils.isEmpty(currTradeAccount.sessionid)&&!checkTradeAccountHasMarket(currAccountId)){
                //先查一下该市场角色
                StatisticsHelper.getInstance().stockMarketRole(currTradeAccount.sessionid
                        , UserConfig.getUserTokenForEncode(AppContext.appContext)
                        , currTradeAccount.aecode
                        ,currTradeAccount.accountid
                        , currTradeAccount.margin_max
                        , currTradeAccount.acctype
                        ,UserConfig.getUserID(AppContext.appContext));
            }else {
                AccountOverviewPresenter.getInstance().requestBondHoldList(currTradeAccount, responseHandler);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveActivityActiveStatusChange(MainActivityActiveStatusChangeEvent event) {
        if (bannerView != null) {
            // Forwards whether the hosting activity is active, so the banner can follow it.
            bannerView.setActivityActive(event.isCurrActivityActive);
        }
    }

    /**
     * 市场权限变化
     * @param openAccountEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMarketRoleEvent(MarketRoleEvent openAccountEvent) {
        if(getActivity()==null||!isAdded()){
            return;
        }
        //仅在页面可见时处理
        if(isVisibleToUser) {
            // The event's account id is checked here, not currAccountId.
            if (!checkTradeAccountHasMarket(openAccountEvent.accountId)) {
                displayOpenMarket();
            } else {
                hideOpenMarket();
            }
        }
    }

    /**资产总览***/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveFortuneOverviewUpdateEvent(FortuneOverviewUpdateEvent fortuneOverviewUpdateEvent) {
        if(!isAdded()){
            return;
        }
        // When the event is for a different account, that account becomes current, falling back to
        // the default. currAccountId is set to its id, or to null when no account can be resolved.
        if (currTradeAccount == null
                || !currTradeAccount.accountid.equals(fortuneOverviewUpdateEvent.accountId)) {
            currTradeAccount = UserConfig.getAccountInfo(AppContext.appContext, fortuneOverviewUpdateEvent.accountId);
            if (currTradeAccount == null) {
                currTradeAccount = UserConfig.getDefaultAccount(AppContext.appContext);
            }

            if (currTradeAccount != null) {
                currAccountId = currTradeAccount.accountid;
            } else {
                currAccountId = null;
            }
        }

        String valueStr = null;
        // The cached model is looked up by the event's account id.
        FortuneOverviewModel fortuneOverviewModel = AccountOverviewPresenter.getInstance()
                .getFortuneOverviewModel(fortuneOverviewUpdateEvent.accountId);
        if (fortuneOverviewModel != null) {
            // 2: 人民币, 1: 美元, 其他: 港币
            switch (FortuneOverviewUpdateEvent.currencyIndex) {
                case 2:
                    valueStr = NumberValidationUtil.moneyFormat(fortuneOverviewModel.bondHold * fortuneOverviewModel.hkdToCnyRate + "");
                    break;
                case 1:
                    valueStr = NumberValidationUtil.moneyFormat(fortuneOverviewModel.bondHold * fortuneOverviewModel.hkdToUsdRate + "");
                    break;
                default:
                    valueStr = NumberValidationUtil.moneyFormat(fortuneOverviewModel.bondHold + "");
            }
        }

        if (fortuneHoldView != null) {

            // The tag always ends up holding the unmasked text, or "--" when there is no model.
            // This lets initEyeView restore it when the eye switch is turned back on.
            if (AppConfig.getSwitch("eye_status", true)) {
                fortuneHoldView.setText(TextUtils.isEmpty(valueStr) ? "--" : valueStr);
                fortuneHoldView.setTag( fortuneHoldView.getText().toString());

            }

            else {

                fortuneHoldView.setTag( TextUtils.isEmpty(valueStr) ? "--" : valueStr);
                fortuneHoldView.setText("****");
            }
        }
    }
    /**
     * 消息更新
     * @param dataUpdateEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveAppMsgUpdate(AppMsgUpdateEvent dataUpdateEvent) {
        // Both message checks use 0; whatever that argument means is defined by the inherited
        // methods.
        checkAppMsg(0);
        checkAppMsgDialog(0);

    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stored for receiveMarketRoleEvent, which acts only while this flag is true.
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            if(categoryFragment!=null) {
                categoryFragment.setFromFund(true);
            }
            // This path uses currTradeAccount for the request, and the default account only when none is selected.
            TradeAccountModel tradeAccount = currTradeAccount != null ? currTradeAccount : UserConfig.getDefaultAccount(AppContext.appContext);
            if (tradeAccount != null){
                // The market check uses currAccountId even when tradeAccount came from the default
                // fallback.
                if(!TextUtils.isEmpty(tradeAccount.sessionid)&&!checkTradeAccountHasMarket(currAccountId)){
                    //先查一下该市场角色
                    StatisticsHelper.getInstance().stockMarketRole(tradeAccount.sessionid
                            , UserConfig.getUserTokenForEncode(AppContext.appContext)
                            , tradeAccount.aecode
                            , tradeAccount.accountid
                            , tradeAccount.margin_max
                            , tradeAccount.acctype
                            , UserConfig.getUserID(AppContext.appContext));
                } else {
                    // The loading overlay is shown only when nothing is cached, so a refresh over
                    // existing rows keeps them visible.
                    if(bondHoldList==null||bondHoldList.isEmpty()){
                        if(categoryFragment!=null&&categoryFragment.isAdded()&&isAdded()){
                            categoryFragment.showLoaddingView();
                        }
                    }
                    AccountOverviewPresenter.getInstance().requestBondHoldList(tradeAccount, responseHandler);
                }
            }
            // The message checks run only while the inherited isStart flag is false, and then set
            // it to true.
            if (!isStart){
                checkAppMsg(0);
                isStart=true;
                checkAppMsgDialog(0);
            }
            sendPageSensorsData("Pageview_trade", "债券");
            if(bannerView != null) {
                // The banner plays only while this tab is visible and is stopped when it is
                // hidden.
                bannerView.startPlayBanner();
            }
        }else{
            if(bannerView != null) {
                bannerView.stopPlayBanner();
            }
        }
    }

    /**
     * Called by the parent; until it is called, the loading view calls in the response callbacks
     * are skipped.
     */
    public void setAccountOverviewCategoryFragment(AccountOverviewCategoryFragment fragment) {
        this.categoryFragment = fragment;
    }

    /**
     * 刷新
     * @param  tradeAccountModel
     */
    public void onRefresh(TradeAccountModel tradeAccountModel) {
        // A parent-driven refresh with no account only stops the spinner.
        if (tradeAccountModel == null) {
            if(swipeRefreshLayout!=null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            return;
        }
        // Only the account object is replaced; currAccountId keeps its earlier value for the
        // market check and for response filtering.
        currTradeAccount = tradeAccountModel;
        if(!TextUtils.isEmpty(currTradeAccount.sessionid)&&!checkTradeAccountHasMarket(currAccountId)){
            //先查一下该市场角色
            StatisticsHelper.getInstance().stockMarketRole(currTradeAccount.sessionid
                    , UserConfig.getUserTokenForEncode(AppContext.appContext)
                    , currTradeAccount.aecode
                    , currTradeAccount.accountid
                    , currTradeAccount.margin_max
                    , currTradeAccount.acctype
                    , UserConfig.getUserID(AppContext.appContext));
            if(swipeRefreshLayout!=null) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }else {
            AccountOverviewPresenter.getInstance().requestBondHoldList(currTradeAccount, responseHandler);
        }
    }

    /**
     * 隐藏开通市场
     */
    private void hideOpenMarket() {
        // Returns early when the views are not inflated yet. The visibility change is posted to
        // the view's queue.
        if(bondContentLayout==null||openMarketView==null) {
            return;
        }
        openMarketView.post(new Runnable() {
            @Override
            public void run() {
                openMarketView.setVisibility(View.GONE);
                bondContentLayout.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * 显示开通市场
     **/
    private void displayOpenMarket() {
        // With no guide image configured, nothing is shown and the bond content stays visible even
        // without the bond market.
        if(TextUtils.isEmpty(guideImg)){
            return;
        }
        if(openMarketView!=null){
            openMarketView.setVisibility(View.VISIBLE);
            // The image width is device width minus 32dp; the height is left to
            // loadUrlAdaptiveHeight, which receives the guide image URL.
            int deviceWidth = Utils.getDeviceWidth(getContext());
            int padding = DeviceManager.dip2px(getContext(), 32);
            ViewGroup.LayoutParams params = openMarketView.getLayoutParams();
            params.width = deviceWidth - padding;
            openMarketView.setLayoutParams(params);

            NoticeDialogView.loadUrlAdaptiveHeight(openMarketView, guideImg);
            openMarketView.setOnClickListener(new OnClickListenerForSingle() {
                @Override
                public void onSingleClick(View v) {
                    //跳转到开通。
                    SensorsDataSendUtils.sendCustomClickData("开通市场", "账户总览-债券", "button");
                    IntentConfig.nativeIntent(getActivity(), guideUrl);
                }
            });
            // The bond content is collapsed only when the guide view exists, so the page never
            // ends up blank on the guide branch.
            bondContentLayout.setVisibility(View.GONE);
        }

    }

   @Override
   protected String getPageAttributes() {
       // No extra page attributes are supplied for this page.
       return  null;
   }

    @Override
    protected String getCmbiCustomPageName() {
        // Page name reported for this fragment.
        return "交易-债券";
    }

    @Override
    public String getPageCode() {
        // Route code that identifies this page as the bond tab of the exchange section.
        return "zyapp://tab_exchange/bond";
    }

}
