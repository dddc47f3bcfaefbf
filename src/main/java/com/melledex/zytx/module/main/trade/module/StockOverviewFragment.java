/*
 * Shows one market's account overview page, chosen by pageFlag ("HK", "US" or "HS"): an asset
 * card, holdings and today's-orders tabs, a rotating hot-ranking strip, an operations banner, and
 * either a login panel or an open-market prompt when those apply. Requests go through the
 * AccountOverviewPresenter singleton. Its static per-market caches (HK, US, ZHT, where HS pages
 * use the tab "ZHT") are read back when EventBus events such as StockOverviewEvent,
 * StockOrderEvent, StockRankingEvent and StockTodayProfitEvent arrive on the main thread.
 * currAccountId and currTradeAccount are the state every handler reconciles first; a different
 * account wipes the card, lists and tab choice before new data is bound. Formatted amounts live in
 * each view's tag so the eye switch can mask and restore them, and mHandler rotates the ranking
 * strip every three seconds.
 */
package com.melledex.zytx.module.main.trade.module;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.context.TradeAccountEnum;
import com.melledex.zytx.event.home.MainActivityActiveStatusChangeEvent;
import com.melledex.zytx.event.message.AppMsgUpdateEvent;
import com.melledex.zytx.event.stock.QuoteChangeResouceEvent;
import com.melledex.zytx.event.trade.ClearedStockExceptionEvent;
import com.melledex.zytx.event.trade.EyeStatusChangeEvent;
import com.melledex.zytx.event.trade.MarketRoleEvent;
import com.melledex.zytx.event.trade.StockOrderEvent;
import com.melledex.zytx.event.trade.StockOverviewEvent;
import com.melledex.zytx.event.trade.StockOverviewRefreshEvent;
import com.melledex.zytx.event.trade.StockRankingEvent;
import com.melledex.zytx.event.trade.StockTodayProfitEvent;
import com.melledex.zytx.event.trade.TradeAccountChangeEvent;
import com.melledex.zytx.event.trade.USPriceConfigChangeEvent;
import com.melledex.zytx.event.user.LoginEvent;
import com.melledex.zytx.event.user.TradeAccountLoginEvent;
import com.melledex.zytx.http.IJavaResponseHandler;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.WebServerConstants;
import com.melledex.zytx.http.response.trade.StockOrderModel;
import com.melledex.zytx.http.response.user.UserTradeAccountModel;
import com.melledex.zytx.module.main.MainActivity;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.main.trade.adapter.AccountSecondTabAdapter;
import com.melledex.zytx.module.main.trade.model.AccountOverviewTabModel;
import com.melledex.zytx.module.main.trade.model.StockModel;
import com.melledex.zytx.module.main.trade.model.TradeStockModel;
import com.melledex.zytx.module.main.trade.module.adapter.AccountStockOverviewCategoryAdapter;
import com.melledex.zytx.module.main.trade.module.presenter.AccountOverviewPresenter;
import com.melledex.zytx.module.setting.LanguageCondition;
import com.melledex.zytx.module.user.account.ui.UserAccountActivity;
import com.melledex.zytx.module.user.model.TradeAccountModel;
import com.melledex.zytx.statistics.StatisticsHelper;
import com.melledex.zytx.utils.BigDecimalUtil;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.FloatParseUtil;
import com.melledex.zytx.utils.NumberValidationUtil;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.utils.SingleClickUtils;
import com.melledex.zytx.utils.StockCodeUtil;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.utils.Utils;
import com.melledex.zytx.utils.network.ConnectionBuddy;
import com.melledex.zytx.utils.network.ConnectivityChangeListener;
import com.melledex.zytx.utils.network.ConnectivityEvent;
import com.melledex.zytx.utils.network.ConnectivityState;
import com.melledex.zytx.widget.AlertDialogBuilder;
import com.melledex.zytx.widget.AlertDialogView;
import com.melledex.zytx.widget.InterceptSwipeRefreshLayout;
import com.melledex.zytx.widget.LinearLayoutPageStateView;
import com.melledex.zytx.widget.NoticeDialogView;
import com.melledex.zytx.widget.banner.BannerView;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;
import com.melledex.zytx.widget.pager.EmptyPagerAdapter;
import com.melledex.zytx.widget.pager.PagerSlidingTabStrip;
import com.melledex.zytx.widget.textview.MediumTextViewChinese;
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
 * 交易-账户类别中 "总览" fragment
 */
public class StockOverviewFragment extends ModuleFragment implements SwipeRefreshLayout.OnRefreshListener, ConnectivityChangeListener {
    /**
     * Inflated afresh in every onCreateView; initBannerView and every findViewById read from it,
     * so it must be assigned before either runs.
     */
    private View rootView;   //根view
    private LinearLayout stockContentLayout;   //证券和委托view
    private FrameLayout loginContainerLayout;  //登录view
    private FrameLayout stockRankingLayout;  //热门排行对应标签的Layout
    private BannerView bannerView;  //运营位Banner
    private FrameLayout bannerContainerLayout;   //运营位Banner容器
    private RelativeLayout stockOverviewCardLayout;  //总资产卡片layout

    /**
     * Kept across onCreateView calls: the bundle's accountId is only adopted while this is still
     * null. Event handlers compare incoming account ids with it to decide whether the whole page
     * has to be wiped.
     */
    private String currAccountId;  //当前的账户ID
    private String currCurrency;  //当前的币种
    private ArrayList<TradeStockModel> currTradeStockList;  //当前的证券list
    private TradeAccountModel currTradeAccount;  //当前交易账户
    private ArrayList<StockOrderModel> currStockOrderList;  //当前的委托list
    /**
     * Market selector compared against "HK", "US" and "HS" throughout. It starts as "HK" but is
     * overwritten from the arguments whenever they exist. HS pages talk to the presenter with the
     * tab "ZHT" and ask the hot list for "SH".
     */
    public String pageFlag = "HK";

    private InterceptSwipeRefreshLayout swipeRefreshLayout;   //刷新layout

    private PagerSlidingTabStrip pagerSlidingTabStrip;
    private AccountStockOverviewCategoryAdapter categoryAdapter;

    private ArrayList<AccountOverviewTabModel.NodesBean> mNodesBeanArrayList;

    private TextView currencyView;
    private TextView assetsView;
    private TextView accumulatedProfitView; //累积收益字样
    private TextView usableQuotaView;
    private TextView usableQuotaLable;
    private TextView usableQuotaLable1;
    private TextView marketValueView;
    private TextView usableQuotaView1;
    private TextView marketValueView1;
    private TextView marginQuotaView;
    private TextView cashProfitView, marginProfitView;//今日盈亏
    private ImageView eyeView;

    private LinearLayout cashValueLayout;
    private LinearLayout marginValueLayout;
    private RecyclerView mRecyclerView; //第二导航recyclerview

    /**
     * 0 is the holdings tab and 1 today's orders. It is saved under currentItemIndex and checked
     * before the ranking strip is shown, because the strip only belongs on tab 0.
     */
    private int currTabItem = 0;
    /**
     * Mirrors setUserVisibleHint. Several handlers still act while this is false, when the
     * category fragment is on its first item and this is the HK page.
     */
    boolean isVisibleToUser = false;

    private ArrayList<StockModel> stockRankingList;  //热门排行list
    /**
     * The only message mHandler handles. Every place that schedules it removes pending copies
     * first, so at most one rotation tick is queued at a time.
     */
    private static final int MSG_RANKING_STOCK_CHANGE = 0x001;  //消息: "热门排行项更新"
    /**
     * Delay between ranking rotations in milliseconds, 3000.
     */
    private static final int RANKING_STOCK_CHANGE_DULATION = 3 * 1000;  //更新间隔
    private LinearLayout rankingStockLayout;  //"热门排行"controls container
    /**
     * Index into stockRankingList of the next stock to show, not of the one on screen. After the
     * first stock is drawn it is 1; each tick reads it, then advances it and wraps to 0 at the
     * list size.
     */
    private int stockRankingIndex = 0;  //当前显示热门排行的stockIndex
    /**
     * The child of rankingStockLayout that is currently visible; mHandler finds its position to
     * pick which child slides in next.
     */
    private View currRankingStockItemView;
    private Animation stockAnimationOut;
    private Animation stockAnimationIn;

    private SimpleDraweeView openMarketView;  //未开通市场tips
    /**
     * Image and link for the not-yet-opened market prompt, both from the arguments; without
     * guideImg the prompt is never shown.
     */
    private String guideImg;
    private String guideUrl;

    //总资产中的可用额度 存在标题
    private TextView marginQuotaLable;

    //可用融资额度漏斗图标
    private ImageView maginQuotaArrowView;

    //总资产中可用额度的tips
    private ImageView marginQuotaTipsView;

    /**
     * Color resources used for positive and negative change values; resetQuoteResouce swaps the
     * pair according to the rise/drop setting.
     */
    private int riseTextColorId = R.color.color_FD2F3B;
    private int dropTextColorId = R.color.color_1BC07C;

    /** 各市场运营位Banner是否已关闭 */
    private static boolean isHKBannerClose = false;
    /**
     * Static, so once the user closes a market's banner it stays unloaded for every later overview
     * page of that market while the process lives, not only for this instance.
     */
    private static boolean isHSBannerClose = false;
    private static boolean isUSBannerClose = false;

    private AccountSecondTabAdapter mAccountSecondTabAdapter;

    /**
     * 上次离开MainActivity的时间
     */
    private long lastOutOfMainActivityTime = 0;

    /** 是否从断网状态恢复 */
    private boolean isFromDisconnected = false;

    /**
     * Parent fragment injected through setAccountOverviewCategoryFragment and possibly null, so
     * each use is guarded. It owns the loading view, its current item picks the tab for
     * startRefreshStockOverview, and it gates several handlers while this page is hidden.
     */
    private AccountOverviewCategoryFragment categoryFragment;

    /**
     * Built by the first showMarginQuotaTips call and reused afterwards.
     */
    private Dialog marginQuotaTipsDialog;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views built lazily against a previous view hierarchy are dropped, so the ranking stub
        // and login panel get created again against the new rootView; the tab also restarts at
        // holdings.
        rankingStockLayout = null;
        loginExchangeLayout = null;
        currTabItem = 0;
        rootView = inflater.inflate(R.layout.fragment_stock_overview, null);

        // Needs rootView already inflated; it sizes the banner container and keeps it hidden until
        // displayBannerImageView finds configuration.
        initBannerView();

        stockOverviewCardLayout = rootView.findViewById(R.id.stock_overview_card_layout);
        // The today-profit switch picks the new or old asset-card stubs. The pair is inflated
        // before any card view is looked up, because those lookups would otherwise return null.
        // The same switch later decides card height, the quota arrow and whether today's profit is
        // requested.
        boolean isNewUI = AppConfig.getStockTodayProfitSwitch();
        ViewStub marginViewStub = null;
        ViewStub cashViewStub = null;
        if (isNewUI) {
            marginViewStub = rootView.findViewById(R.id.margin_viewstub_new);
            cashViewStub = rootView.findViewById(R.id.cash_viewstub_new);
        } else {
            marginViewStub = rootView.findViewById(R.id.margin_viewstub_old);
            cashViewStub = rootView.findViewById(R.id.cash_viewstub_old);
        }
        marginViewStub.inflate();
        cashViewStub.inflate();

        // With no arguments (newInstance given null) this block is skipped: pageFlag stays "HK"
        // and mNodesBeanArrayList stays null. Arguments without a pageFlag key make getString
        // return null, and then no market comparison below matches.
        Bundle bundle = getArguments();
        if (bundle != null) {
            pageFlag = bundle.getString("pageFlag");
            if (this.currAccountId == null) {
                this.currAccountId = bundle.getString("accountId");
            }

            guideImg = bundle.getString("guideImg");
            guideUrl = bundle.getString("guideUrl");

            // An explicit account id wins. Otherwise the stored default account is used and its id
            // adopted, so currAccountId can still be null when no trade account exists.
            if (!TextUtils.isEmpty(currAccountId)) {
                this.currTradeAccount = UserConfig.getAccountInfo(AppContext.appContext, this.currAccountId);
            } else {
                //使用默认账户
                this.currTradeAccount = UserConfig.getDefaultAccount(AppContext.appContext);
                if (this.currTradeAccount != null)
                    currAccountId = this.currTradeAccount.accountid;
            }

            if (bundle.getSerializable("secondTabList") != null) {
                mNodesBeanArrayList = (ArrayList<AccountOverviewTabModel.NodesBean>) bundle.getSerializable("secondTabList");
            } else {
                mNodesBeanArrayList = new ArrayList<>();
            }
        }

        // Rise and drop colors must be resolved before any ranking or list value is colored.
        resetQuoteResouce();

        LinearLayout stockLayout = rootView.findViewById(R.id.stock_list_layout);
        LinearLayout orderLayout = rootView.findViewById(R.id.order_list_layout);
        mPageStateView = (LinearLayoutPageStateView) rootView.findViewById(R.id.page_state_view);
        // The adapter fills the holdings and orders layouts and reports tab clicks back here. Tab
        // 0 shows holdings and re-requests the overview. Tab 1 shows orders, stops the ranking
        // rotation and queries this market's orders.
        this.categoryAdapter = new AccountStockOverviewCategoryAdapter(this.mActivity, stockLayout, orderLayout,
                (ScrollView) rootView.findViewById(R.id.scroll_view), pageFlag, new EmptyPagerAdapter.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                currTabItem = position;
                if (0 == position) {
                    stockLayout.setVisibility(View.VISIBLE);
                    orderLayout.setVisibility(View.GONE);
                    // The ranking strip is only for an empty holdings list with rankings loaded.
                    // It is shown only while the market content, not the open-market prompt, is
                    // visible; otherwise the rotation is stopped.
                    if ((currTradeStockList == null || currTradeStockList.isEmpty()) && stockRankingList != null && !stockRankingList.isEmpty()) {
                        if (stockContentLayout.getVisibility() == View.VISIBLE) {
                            stockRankingLayout.setVisibility(View.VISIBLE);
                            mHandler.removeMessages(MSG_RANKING_STOCK_CHANGE);
                            mHandler.sendEmptyMessageDelayed(MSG_RANKING_STOCK_CHANGE, RANKING_STOCK_CHANGE_DULATION);
                        } else {
                            stockRankingLayout.setVisibility(View.GONE);
                            mHandler.removeMessages(MSG_RANKING_STOCK_CHANGE);
                        }
                    }
                    // HS maps to the presenter tab ZHT; HK and US pass pageFlag unchanged.
                    String tab = "HS".equals(pageFlag) ? "ZHT" : pageFlag;
                    AccountOverviewPresenter.getInstance().requestStockOverview(AppContext.appContext, currTradeAccount, tab);

                    SensorsDataSendUtils.sendCustomClickData("股票持仓", getTitle(), "button");
                } else if (1 == position) {
                    stockLayout.setVisibility(View.GONE);
                    orderLayout.setVisibility(View.VISIBLE);
                    mHandler.removeMessages(MSG_RANKING_STOCK_CHANGE);
                    stockRankingLayout.setVisibility(View.GONE);
                    // Orders are queried with pageFlag itself, not the ZHT mapping the overview
                    // request uses.
                    AccountOverviewPresenter.getInstance().queryStockOrder(currTradeAccount, pageFlag);

                    SensorsDataSendUtils.sendCustomClickData("今日订单", getTitle(), "button");
                }
            }
        });
        // The adapter runs this when it starts work. The loading view belongs to the category
        // fragment, so it is shown only while this page is visible and that fragment is attached.
        this.categoryAdapter.setProgressRunnable(new Runnable() {
            @Override
            public void run() {
                if (isVisibleToUser && categoryFragment != null && categoryFragment.isAdded()) {
                    categoryFragment.showLoaddingView();
                }
            }
        });
        // Tab strip styling; sizes go through dip2px, and the strip is driven by categoryAdapter
        // through setEmptyPagerAdapter rather than by a pager of fragments.
        pagerSlidingTabStrip = rootView.findViewById(R.id.tabs);
        pagerSlidingTabStrip.setTextColorResource(R.color.common_page_title_text);
        pagerSlidingTabStrip.setTextUnselectedColorResource(R.color.color_818999);
        pagerSlidingTabStrip.setIndicatorColorResource(R.color.color_3d7eff);
        pagerSlidingTabStrip.setTextSize((int) getResources().getDimension(R.dimen.stock_category_title));
        pagerSlidingTabStrip.setIndicatorWidth(DeviceManager.dip2px(getActivity(), 18));
        pagerSlidingTabStrip.setIndicatorHeight(DeviceManager.dip2px(getActivity(), 3));
        pagerSlidingTabStrip.setIndicatorMarginTop(DeviceManager.dip2px(getActivity(), 5));
        pagerSlidingTabStrip.setIndicatorMarginBottom(DeviceManager.dip2px(getActivity(), 8));
        pagerSlidingTabStrip.setUnderlineHeight(DeviceManager.dip2px(getActivity(), 0));
        pagerSlidingTabStrip.setUnderlineColorResource(R.color.transparent);
        pagerSlidingTabStrip.setShouldExpand(false);
        pagerSlidingTabStrip.setDividerColor(pagerSlidingTabStrip.getResources().getColor(android.R.color.transparent));
        pagerSlidingTabStrip.setSelectedTypeface(MediumTextViewChinese.typeface, Typeface.NORMAL);
        pagerSlidingTabStrip.setEmptyPagerAdapter(this.categoryAdapter);
        pagerSlidingTabStrip.notifyDataSetChanged();

        this.currencyView = (TextView) rootView.findViewById(R.id.currency_textview);
        this.assetsView = (TextView) rootView.findViewById(R.id.assets_view);
        this.accumulatedProfitView = (TextView) rootView.findViewById(R.id.accumulated_profit_view);
        this.usableQuotaView = (TextView) rootView.findViewById(R.id.usable_quota);
        this.usableQuotaLable = (TextView) rootView.findViewById(R.id.usable_quota_lable);
        this.usableQuotaLable1 = (TextView) rootView.findViewById(R.id.usable_quota_lable1);
        this.marketValueView = (TextView) rootView.findViewById(R.id.market_value);
        this.usableQuotaView1 = (TextView) rootView.findViewById(R.id.usable_quota1);
        this.marketValueView1 = (TextView) rootView.findViewById(R.id.market_value1);
        this.marginQuotaView = (TextView) rootView.findViewById(R.id.margin_quota);
        this.cashProfitView = (TextView) rootView.findViewById(R.id.today_profit_cash);
        this.marginProfitView = (TextView) rootView.findViewById(R.id.today_profit_margin);
        // The profit views may be absent from the inflated card layout, hence the null checks here
        // and everywhere else. Their tag starts at "--" so initEyeView has a value to restore
        // before any profit arrives.
        if (this.cashProfitView != null) {
            this.cashProfitView.setTag("--");
        }
        if (this.marginProfitView != null) {
            this.marginProfitView.setTag("--");
        }
        this.eyeView = (ImageView) rootView.findViewById(R.id.eye_view);
        // true attaches the eye click listener; later redraws pass false so the listener is set
        // only once.
        initEyeView(true);

        stockContentLayout = (LinearLayout) rootView.findViewById(R.id.stock_content_layout);
        loginContainerLayout = (FrameLayout) rootView.findViewById(R.id.login_layout_container);
        stockRankingLayout = (FrameLayout) rootView.findViewById(R.id.stock_ranking_layout);
        cashValueLayout = (LinearLayout) rootView.findViewById(R.id.cash_value_layout);
        marginValueLayout = (LinearLayout) rootView.findViewById(R.id.margin_value_layout);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rl_account_second_tab);
        openMarketView = (SimpleDraweeView) rootView.findViewById(R.id.iv_dynamic_market_opening);
        marginQuotaLable = rootView.findViewById(R.id.margin_quota_lable);
        marginQuotaTipsView = rootView.findViewById(R.id.margin_quota_tips);

        maginQuotaArrowView = rootView.findViewById(R.id.iv_arrow_right_account_magin);

        //点击事件
        OnClickListenerForSingle onClickListenerForSingle = new OnClickListenerForSingle() {
            @Override
            public void onSingleClick(View view) {
                // One listener serves every tappable label on the card and matches branches by
                // view identity or id. The quota arrow opens the financing page with a currency
                // suffix per market: HK adds HKD, US adds USD, HS adds CNY; any other pageFlag
                // opens the wrapper with no url in the bundle.
                if (view == maginQuotaArrowView) {
                    //点击可用融资额度漏斗图标
                    Bundle bundle = new Bundle();
                    if ("HK".equals(pageFlag)) {
                        bundle.putString("url", ServerApiConstants.KAPIHostForWeb + WebServerConstants.URL_FINANCING_AMOUNT + "HKD");
                        //神策埋点 点击港股可用融资额度漏斗点击事件
                        SensorsDataSendUtils.sendCustomClickData("可用融资额度", "账户总览港股", "button");
                    } else if ("US".equals(pageFlag)) {
                        bundle.putString("url", ServerApiConstants.KAPIHostForWeb + WebServerConstants.URL_FINANCING_AMOUNT + "USD");
                        //神策埋点 点击美股可用融资额度漏斗点击事件
                        SensorsDataSendUtils.sendCustomClickData("可用融资额度", "账户总览美股", "button");
                    } else if ("HS".equals(pageFlag)) {
                        bundle.putString("url", ServerApiConstants.KAPIHostForWeb + WebServerConstants.URL_FINANCING_AMOUNT + "CNY");
                        //神策埋点 点击中华通可用融资额度漏斗点击事件
                        SensorsDataSendUtils.sendCustomClickData("可用融资额度", "账户总览中华通", "button");
                    }
                    UITools.intentWebWrapperActivity(getActivity(), bundle);
                } else if (view.getId() == R.id.cash_profit_layout || view.getId() == R.id.margin_profit_layout) {
                    //点击了今日盈亏详情
                    Bundle bundle = new Bundle();
                    bundle.putString("url", WebServerConstants.URL_TODAY_PROFIT_DETAIL);
                    UITools.intentWebWrapperActivity(getActivity(), bundle);
                } else if (view == marginQuotaLable || view == marginQuotaTipsView || view.getId() == R.id.margin_quota_lable_layout) {
                    showMarginQuotaTips();
                } else if (view.getId() == R.id.marketvalue_lable_lable_cash || view.getId() == R.id.marketvalue_lable_lable_margin) {
                    //市值更新说明
                    Bundle bundle = new Bundle();
                    bundle.putString("url", WebServerConstants.URL_STOCK_MARKET_VALUE_UPDATE_TIPS);
                    UITools.intentWebWrapperActivity(getActivity(), bundle);
                } else if (view == accumulatedProfitView) {    //累积收益
                    Bundle bundle = new Bundle();
                    String tab = "HS".equals(pageFlag) ? "ZHT" : pageFlag;
                    bundle.putString("toolbar", "0");
                    bundle.putString("url", WebServerConstants.URL_STOCK_ACCUMULATED_PROFIT + tab);
                    UITools.intentWebWrapperActivity(getActivity(), bundle);
                }
            }
        };
        // The arrow is made visible only for the old layout; in the new one it keeps the layout's
        // own visibility but still gets the listener.
        if (maginQuotaArrowView != null) {
            if (!isNewUI) {
                maginQuotaArrowView.setVisibility(View.VISIBLE);
            }
            maginQuotaArrowView.setOnClickListener(onClickListenerForSingle);
        }

        //累积收益 点击事件
        accumulatedProfitView.setOnClickListener(onClickListenerForSingle);

        marginQuotaLable.setOnClickListener(onClickListenerForSingle);
        marginQuotaTipsView.setOnClickListener(onClickListenerForSingle);   //总资产可用额度的tips

        LinearLayout marginQuotaLableLayout = (LinearLayout) rootView.findViewById(R.id.margin_quota_lable_layout);
        marginQuotaLableLayout.setOnClickListener(onClickListenerForSingle);
        // English text in the old layout gets 7dp of right padding on the quota label row.
        if (LanguageCondition.isEnglish() && !isNewUI) {
            marginQuotaLableLayout.setPadding(0, 0, DeviceManager.dip2px(AppContext.appContext, 7), 0);
        }
        // The today-profit rows are tappable only in the new layout, the only one that shows them.
        if (isNewUI) {
            View cashProfitLayout = rootView.findViewById(R.id.cash_profit_layout);
            if (cashProfitLayout != null) {
                cashProfitLayout.setOnClickListener(onClickListenerForSingle);
            }
            View marginProfitLayout = rootView.findViewById(R.id.margin_profit_layout);
            if (marginProfitLayout != null) {
                marginProfitLayout.setOnClickListener(onClickListenerForSingle);
            }
        }

        View marketValueLableCash = rootView.findViewById(R.id.marketvalue_lable_lable_cash);
        if (marketValueLableCash != null) {
            marketValueLableCash.setOnClickListener(onClickListenerForSingle);
        }

        View marketValueLableMargin = rootView.findViewById(R.id.marketvalue_lable_lable_margin);
        if (marketValueLableMargin != null) {
            marketValueLableMargin.setOnClickListener(onClickListenerForSingle);
        }


        // English uses its own item layout for the second-level tabs.
        if (LanguageCondition.isEnglish()) {
            mAccountSecondTabAdapter = new AccountSecondTabAdapter(R.layout.item_account_second_tab_en, null);
        } else {
            mAccountSecondTabAdapter = new AccountSecondTabAdapter(R.layout.item_account_second_tab, null);
        }

        mAccountSecondTabAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // Opens the web pager for the tapped node by its title and packgeUrl. Taps are
                // dropped when the list is empty, when the position is past its end, or when
                // SingleClickUtils reports a repeat.
                if (categoryAdapter != null && mNodesBeanArrayList != null && !mNodesBeanArrayList.isEmpty()) {
                    if (SingleClickUtils.isSingleClick() && position < mNodesBeanArrayList.size()) {
                        String toolbarTitle = mNodesBeanArrayList.get(position).title;
                        categoryAdapter.enterAccountSecondTabWebPager(toolbarTitle, mNodesBeanArrayList.get(position).packgeUrl);
                    }
                }
            }
        });

        // Horizontal scrolling is turned off, so the second-level tabs stay fixed in a single row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAccountSecondTabAdapter);
        // A null list is swapped for an empty one inside setAccountSecondTabAdapterData.
        setAccountSecondTabAdapterData(mNodesBeanArrayList);


        this.swipeRefreshLayout = (InterceptSwipeRefreshLayout) rootView.findViewById(R.id.refreshlayout_stock_list);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.color_1F8ADB);

        // The isRegistered check keeps a second onCreateView on the same instance from registering
        // this subscriber twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);


        // Cached presenter data for this market is drawn at once, so the page is not blank while
        // fresh requests run. HK is the fallback for any flag other than US or HS.
        UserTradeAccountModel tradeAccountModel = null;
        ArrayList<TradeStockModel> tradeStockList = null;
        if ("US".equals(pageFlag)) {
            tradeAccountModel = AccountOverviewPresenter.tradeStockModelUS;
            tradeStockList = AccountOverviewPresenter.tradeStockListUS;
        } else if ("HS".equals(pageFlag)) {
            tradeAccountModel = AccountOverviewPresenter.tradeStockModelZHT;
            tradeStockList = AccountOverviewPresenter.tradeStockListZHT;
        } else {
            tradeAccountModel = AccountOverviewPresenter.tradeStockModelHK;
            tradeStockList = AccountOverviewPresenter.tradeStockListHK;
        }

        //显示账户总资金数据
        this.displayBaseData(tradeAccountModel);

        this.currTradeStockList = tradeStockList;
        this.categoryAdapter.bindItemData(this.currTradeStockList, this.currAccountId);

        // Returns early until categoryFragment has been injected and displayBaseData has set
        // currCurrency.
        startRefreshStockOverview();


        // Orders come from the presenter's per-account history and are narrowed to this market by
        // stockOrderFilter; a null or empty history binds null.
        this.currStockOrderList = AccountOverviewPresenter.orderHistoryMap.get(this.currAccountId);
        this.currStockOrderList = stockOrderFilter(this.currStockOrderList);
        this.categoryAdapter.bindOrderData(this.currStockOrderList, this.currAccountId);

        //显示热门排行
        if (this.currTradeStockList == null || this.currTradeStockList.isEmpty()) {
            if (this.currAccountId != null && checkTradeAccountHasMarket(this.currAccountId)) {
                if ("HK".equals(pageFlag)) {
                    AccountOverviewPresenter.getInstance().requestStockHotRanking("E", true);
                } else if ("US".equals(pageFlag)) {
                    AccountOverviewPresenter.getInstance().requestStockHotRanking("N", true);
                } else if ("HS".equals(pageFlag)) {
                    AccountOverviewPresenter.getInstance().requestStockHotRanking("AB", true);
                }
            } else {
                stockRankingLayout.setVisibility(View.GONE);
                mHandler.removeMessages(MSG_RANKING_STOCK_CHANGE);
            }
        } else {
            stockRankingLayout.setVisibility(View.GONE);
            mHandler.removeMessages(MSG_RANKING_STOCK_CHANGE);
        }

        //设置修改成本价的回调
        this.categoryAdapter.setChangeAveragePriceListener(new AccountStockOverviewCategoryAdapter.OnChangeAveragePriceListener() {
            @Override
            public void onChangeAveragePrice(String stockCode, String marketType, String averagePrice, boolean isReset) {
                if (currTradeAccount == null)
                    currTradeAccount = UserConfig.getDefaultAccount(AppContext.appContext);
                if (currTradeAccount == null)
                    return;
                if (isVisibleToUser && categoryFragment != null && categoryFragment.isAdded()) {
                    categoryFragment.showLoaddingView();
                }
                AccountOverviewPresenter.getInstance().setAveragePrice(getActivity(), currTradeAccount, stockCode, marketType, averagePrice, isReset);
            }
        });

        // A null or empty currAccountId counts as having the market here, so the banner path is
        // taken.
        if (!checkTradeAccountHasMarket(this.currAccountId)) {
            //显示未开通市场相应的view
            displayOpenMarket();
        } else {
            displayBannerImageView();
        }

        // Without a trade account the login panel replaces the swipe area, and the cash layout is
        // the one left visible behind it.
        if (this.currTradeAccount == null) {
            //显示登录的layout
            showLoginExchangeLayout();

            //显示现金账户数据
            cashValueLayout.setVisibility(View.VISIBLE);
            //隐藏融资账户数据
            marginValueLayout.setVisibility(View.GONE);
        } else {
            // Card height depends on account type, layout and the accumulated-profit switch. Cash
            // or custody accounts use 194dp with the switch on and 155dp with it off in both
            // layouts. Margin accounts use 239 or 200dp in the new layout and 194 or 155dp in the
            // old one.
            int stockOverviewHeight = 160;

            if (TradeAccountEnum.CASH.type.equalsIgnoreCase(currTradeAccount.acctype)
                    || TradeAccountEnum.CUST.type.equalsIgnoreCase(currTradeAccount.acctype)) {  //现金账户

                //显示现金账户数据
                cashValueLayout.setVisibility(View.VISIBLE);
                //隐藏融资账户数据
                marginValueLayout.setVisibility(View.GONE);

                //调整stock_overview_card_layout高度
                if (AppConfig.getSwitch("STOCK_ACCUMULATE_PL_WHITE_LIST", false)) {
                    stockOverviewHeight = 194;
                    accumulatedProfitView.setVisibility(View.VISIBLE);
                } else {
                    stockOverviewHeight = 155;
                    accumulatedProfitView.setVisibility(View.GONE);
                }
                if (isNewUI) {
                    if (AppConfig.getSwitch("STOCK_ACCUMULATE_PL_WHITE_LIST", false)) {
                        stockOverviewHeight = 194;
                        accumulatedProfitView.setVisibility(View.VISIBLE);
                    } else {
                        stockOverviewHeight = 155;
                        accumulatedProfitView.setVisibility(View.GONE);
                    }
                }
                stockOverviewCardLayout.getLayoutParams().height = DeviceManager.dip2px(AppContext.appContext, stockOverviewHeight);
            } else {  //融资账户

                //隐藏现金账户数据
                cashValueLayout.setVisibility(View.GONE);
                //显示融资账户数据
                marginValueLayout.setVisibility(View.VISIBLE);

                //调整stock_overview_card_layout高度
                if (isNewUI) {  //新版UI（含今日盈亏）
                    if (AppConfig.getSwitch("STOCK_ACCUMULATE_PL_WHITE_LIST", false)) {
                        stockOverviewHeight = 239;
                        accumulatedProfitView.setVisibility(View.VISIBLE);
                    } else {
                        stockOverviewHeight = 200;
                        accumulatedProfitView.setVisibility(View.GONE);
                    }
                } else {  //旧版UI
                    if (AppConfig.getSwitch("STOCK_ACCUMULATE_PL_WHITE_LIST", false)) {
                        stockOverviewHeight = 194;
                        accumulatedProfitView.setVisibility(View.VISIBLE);
                    } else {
                        stockOverviewHeight = 155;
                        accumulatedProfitView.setVisibility(View.GONE);
                    }
                }

                stockOverviewCardLayout.getLayoutParams().height = DeviceManager.dip2px(AppContext.appContext, stockOverviewHeight);
            }

            //请求今日盈亏
            if (isNewUI) {
                // Today's profit is fetched only with the new layout, the one that has places to
                // show it.
                AccountOverviewPresenter.getInstance().requestStockTodayProfit(currTradeAccount, pageFlag, todayProfitResponseHandler);
            }
        }

        // Only a non-zero saved tab is restored, since 0 is already the default set at the top.
        // The adapter and the strip are both moved so they agree on the selection.
        if (savedInstanceState != null && savedInstanceState.containsKey("currentItemIndex")) {  //从之前的状态恢复fragment显示
            int currentItemIndex = savedInstanceState.getInt("currentItemIndex");
            if (currentItemIndex != 0) {
                currTabItem = currentItemIndex;
                //恢复fragment显示
                categoryAdapter.setCurrentItem(currentItemIndex);
                pagerSlidingTabStrip.onPageSelected(currentItemIndex);
            }
        }

        return this.rootView;
    }

    /**
     * Shows the margin-quota explanation at most once at a time. It returns when detached, when
     * the dialog is already up, or when the activity is finishing. The dialog is built on the
     * first call and reused, and any exception from show() is printed and ignored.
     */
    private void showMarginQuotaTips() {
        if (!isAdded()) {
            return;
        }
        if (marginQuotaTipsDialog != null && marginQuotaTipsDialog.isShowing()) {
            return;
        }
        if (getActivity().isFinishing()) {
            return;
        }
        if (marginQuotaTipsDialog == null) {
            AlertDialogView alertDialogView = new AlertDialogView(getActivity());
            marginQuotaTipsDialog = AlertDialogBuilder.buildAlertDialog(getActivity(), alertDialogView);
            alertDialogView.setTitle(R.string.text_trade_account_financing);
            alertDialogView.setContent(R.string.text_margin_quote_tips);
            alertDialogView.setDialog(marginQuotaTipsDialog);
            alertDialogView.setClickRunnable(null);
        }
        try {
            marginQuotaTipsDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws every amount from its tag when the eye switch (default on) is open, and writes ****
     * into each when it is closed. The tags are the only copy of the formatted values, so code
     * that updates an amount must update its tag too, or the next toggle shows a stale figure.
     */
    private void initEyeView(boolean showClick) {
        if (AppConfig.getSwitch("eye_status", true)) {
            this.eyeView.setImageResource(R.drawable.icon_eye_open_black);
            this.assetsView.setText((String) this.assetsView.getTag());
            this.usableQuotaView.setText((String) this.usableQuotaView.getTag());
            this.marketValueView.setText((String) this.marketValueView.getTag());
            this.usableQuotaView1.setText((String) this.usableQuotaView1.getTag());
            this.marketValueView1.setText((String) this.marketValueView1.getTag());
            this.marginQuotaView.setText((String) this.marginQuotaView.getTag());
            if (this.cashProfitView != null) {
                this.cashProfitView.setText((String) this.cashProfitView.getTag());
            }
            if (this.marginProfitView != null) {
                this.marginProfitView.setText((String) this.marginProfitView.getTag());
            }
        } else {
            this.eyeView.setImageResource(R.drawable.icon_eye_close_black);
            this.assetsView.setText("****");
            this.usableQuotaView.setText("****");
            this.marketValueView.setText("****");
            this.usableQuotaView1.setText("****");
            this.marketValueView1.setText("****");
            this.marginQuotaView.setText("****");
            if (this.cashProfitView != null) {
                this.cashProfitView.setText("****");
            }
            if (this.marginProfitView != null) {
                this.marginProfitView.setText("****");
            }
        }
        if (showClick) {
            this.eyeView.setOnClickListener(new OnClickListenerForSingle() {
                @Override
                public void onSingleClick(View v) {
                    // Flips the stored switch and broadcasts EyeStatusChangeEvent. This page
                    // redraws through receiveEyeStatusChange like every other subscriber, not
                    // directly here.
                    AppConfig.setSwitch("eye_status", !AppConfig.getSwitch("eye_status", true));
                    EventBus.getDefault().post(new EyeStatusChangeEvent());
                }
            });
        }
    }

    /**
     * The banner container height scales with screen width: width × 0.20512821 plus 8dp converted
     * by dip2px, then truncated to int. On a 1080-pixel-wide screen the first term is about 221.5
     * pixels before the 8dp are added.
     */
    private void initBannerView() {
        bannerContainerLayout = (FrameLayout) rootView.findViewById(R.id.banner_container_layout);
        bannerView = (BannerView) rootView.findViewById(R.id.banner_view);
        float bannerHeight = DeviceManager.getScreenWidth(AppContext.appContext) * 0.20512821f
                + DeviceManager.dip2px(AppContext.appContext, 8);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bannerContainerLayout.getLayoutParams();
        layoutParams.height = (int) bannerHeight;
        bannerContainerLayout.setLayoutParams(layoutParams);

        bannerContainerLayout.findViewById(R.id.banner_close_view).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Closing sets this market's static flag, so displayBannerImageView will not load
                // the banner again for this market.
                bannerContainerLayout.setVisibility(View.GONE);
                bannerView.stopPlayBanner();
                if ("HK".equals(pageFlag)) {
                    isHKBannerClose = true;
                } else if ("US".equals(pageFlag)) {
                    isUSBannerClose = true;
                } else if ("HS".equals(pageFlag)) {
                    isHSBannerClose = true;
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Kept hidden until displayBannerImageView finds configuration to show.
        bannerContainerLayout.setVisibility(View.GONE);
    }


    /**
     * Loads this market's banner entries unless the user closed them. It builds one click listener
     * per entry, null for entries without a link, and starts autoplay only on HK. An empty or
     * missing list hides the container. Any exception is logged and leaves the container in its
     * current state.
     */
    private void displayBannerImageView() {
        try {
            List<String> sharedpreferencesValueList = null;
            if ("HK".equals(pageFlag) && !isHKBannerClose) {
                sharedpreferencesValueList = StatisticsHelper.getInstance().getBannerConfig("APP_ACCOUNT_BANNER_HK");
            } else if ("US".equals(pageFlag) && !isUSBannerClose) {
                sharedpreferencesValueList = StatisticsHelper.getInstance().getBannerConfig("APP_ACCOUNT_BANNER_US");
            } else if ("HS".equals(pageFlag) && !isHSBannerClose) {
                sharedpreferencesValueList = StatisticsHelper.getInstance().getBannerConfig("APP_ACCOUNT_BANNER_ZHT");
            }
            if (sharedpreferencesValueList != null && sharedpreferencesValueList.size() > 0) {
                bannerContainerLayout.setVisibility(View.VISIBLE);
                List<String> valueList = new ArrayList<>();
                List<View.OnClickListener> clickListeners = new ArrayList<>();
                for (int i = 0; i < sharedpreferencesValueList.size(); i++) {
                    String temp = sharedpreferencesValueList.get(i);
                    // Each config entry is split on "@@". Part 0 is the image URL, part 1 the
                    // native link opened on click, and part 2 the banner name sent with the click.
                    // An entry needs at least one separator; without part 2 the name is sent empty.
                    String[] configs = temp.split("@@");
                    valueList.add(configs[0]);
                    //nativeIntent
                    if (configs.length > 1 && configs[1] != null) {
                        clickListeners.add(new OnClickListenerForSingle() {
                            @Override
                            public void onSingleClick(View v) {
                                String nativeUrl = configs[1];
                                IntentConfig.nativeIntent(getActivity(), nativeUrl);
                                Map<String, String> map = new HashMap<>();
                                // The click report's page name falls back to the HS wording for
                                // any flag other than HK or US.
                                if ("HK".equals(pageFlag)) {
                                    map.put("Front_Page", "港股账户总览");
                                } else if ("US".equals(pageFlag)) {
                                    map.put("Front_Page", "美股账户总览");
                                } else {
                                    map.put("Front_Page", "中华通账户总览");
                                }
                                map.put("Banner_name", configs.length > 2 ? configs[2] : "");
                                SensorsDataSendUtils.sendCustomClickData("WebClick_TradeBanner", map);
                            }
                        });
                    } else {
                        clickListeners.add(null);
                    }
                }
                bannerView.setImgUrlList(valueList, clickListeners);
                if ("HK".equals(pageFlag)) {
                    //仅港股开启轮播
                    bannerView.startPlayBanner();
                }
            } else {
                bannerContainerLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogTool.error(TAG, e.toString());
        }
    }

    /**
     * Shows a one-time notice that cannot be cancelled, only on HK and only when MainActivity
     * reports position 1; the cast assumes the host is MainActivity. The clearedStockExceptionTips
     * switch is set only after show(), so a failure before that leaves it unset and the notice can
     * appear again.
     */
    private void alertClearedStockExceptionTips() {
        if (getActivity() == null || ((MainActivity) getActivity()).getCurrentPosition() != 1
                || !"HK".equals(pageFlag)) {
            return;
        }
        if (AppConfig.getSwitch("clearedStockExceptionTips", false)) {
            return;
        }
        try {
            AlertDialogView alertView = new AlertDialogView(getActivity());
            Dialog dialog = AlertDialogBuilder.buildAlertDialog(getContext(), alertView);
            dialog.setCancelable(false);
            alertView.setDialog(dialog);
            alertView.setContent(R.string.tips_cleared_stock_pop);
            alertView.setClickRunnable(null);
            alertView.setTitle(R.string.text_notice_system);
            alertView.setButtonText(R.string.text_i_know);
            dialog.show();
            AppConfig.setSwitch("clearedStockExceptionTips", true);
        } catch (Exception e) {
            LogTool.error(TAG, e.toString());
        }

    }

    /**
     * Swaps the holdings content for the open-market image and does nothing without guideImg. The
     * image width is the screen width minus 32dp converted by dip2px, and loadUrlAdaptiveHeight
     * sets its height. The content and ranking strip are hidden and the rotation is stopped.
     */
    private void displayOpenMarket() {
        if (TextUtils.isEmpty(guideImg)) {
            return;
        }
        if (openMarketView == null) {
            return;
        }
        openMarketView.setVisibility(View.VISIBLE);
        int screenWidth = Utils.getDeviceWidth(getContext());
        int marginValue = DeviceManager.dip2px(getContext(), 32);

        ViewGroup.LayoutParams parmas = openMarketView.getLayoutParams();
        int imgWidth = screenWidth - marginValue;
        parmas.width = imgWidth;
        openMarketView.setLayoutParams(parmas);
        NoticeDialogView.loadUrlAdaptiveHeight(openMarketView, guideImg);
        openMarketView.setOnClickListener(new OnClickListenerForSingle() {
            @Override
            public void onSingleClick(View v) {
                SensorsDataSendUtils.sendCustomClickData("市场-开通市场", getTitle(), "button");
                IntentConfig.nativeIntent(getActivity(), guideUrl);
            }
        });

        stockContentLayout.setVisibility(View.GONE);
        stockRankingLayout.setVisibility(View.GONE);
        mHandler.removeMessages(MSG_RANKING_STOCK_CHANGE);
    }

    /**
     * Posted to the view's message queue, so it runs after the current layout pass. The ranking
     * strip comes back only under the same rule the tab click uses: holdings tab, no holdings,
     * non-empty ranking list.
     */
    private void hideOpenMarket() {
        if (stockContentLayout == null || openMarketView == null) {
            return;
        }
        openMarketView.post(new Runnable() {
            @Override
            public void run() {
                openMarketView.setVisibility(View.GONE);
                stockContentLayout.setVisibility(View.VISIBLE);

                if (currTabItem == 0 && (currTradeStockList == null || currTradeStockList.isEmpty())
                        && stockRankingList != null && !stockRankingList.isEmpty()) {
                    stockRankingLayout.setVisibility(View.VISIBLE);
                    mHandler.removeMessages(MSG_RANKING_STOCK_CHANGE);
                    mHandler.sendEmptyMessageDelayed(MSG_RANKING_STOCK_CHANGE, RANKING_STOCK_CHANGE_DULATION);
                } else {
                    stockRankingLayout.setVisibility(View.GONE);
                    mHandler.removeMessages(MSG_RANKING_STOCK_CHANGE);
                }
            }
        });
    }

    /**
     * Reads the market_<accountId> metadata JSON and its marketRoleMap. US counts as closed when
     * USA is "0", HS only when both SHA and SZA are "0", and HK is never reported closed. Missing
     * metadata, bad JSON or an absent key throws, and the exception is ignored, so the answer
     * falls back to true, as it does for an empty id.
     */
    private boolean checkTradeAccountHasMarket(String accountId) {
        if (!TextUtils.isEmpty(accountId)) {
            try {
                String jsonString = AppConfig.getMetadata(AppContext.appContext, "market_" + accountId);
                JSONObject hasMarketJSONObject = null;
                hasMarketJSONObject = new JSONObject(jsonString);
                hasMarketJSONObject = hasMarketJSONObject.getJSONObject("marketRoleMap");
                if (("US".equals(pageFlag))
                        && "0".equals(hasMarketJSONObject.getString("USA"))) {
                    return false;
                }
                if (("HS".equals(pageFlag))
                        && "0".equals(hasMarketJSONObject.getString("SHA")) && "0".equals(hasMarketJSONObject.getString("SZA"))) {
                    return false;
                }
            } catch (Exception e) {
            }
        }
        // Every true result also hides a visible open-market prompt, so callers that only ask the
        // question can still change the page.
        if (openMarketView != null && openMarketView.getVisibility() != View.GONE) {
            hideOpenMarket();
        }
        return true;
    }

    /**
     * The given bundle becomes the arguments unchanged; null leaves the fragment without
     * arguments, so onCreateView keeps the HK default.
     */
    public static StockOverviewFragment newInstance(Bundle savedInstanceState) {
        StockOverviewFragment stockOverviewFragment = new StockOverviewFragment();
        if (savedInstanceState != null) {
            stockOverviewFragment.setArguments(savedInstanceState);
        }
        return stockOverviewFragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The tab is saved only once the adapter exists, that is after onCreateView, which reads
        // it back under the same key.
        if (outState == null)
            outState = new Bundle();
        if (this.categoryAdapter != null) {
            outState.putInt("currentItemIndex", this.currTabItem);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Connectivity callbacks are registered here and removed in onStop, so reconnect refetches
        // only happen while the fragment is started. On HK the app message checks run once,
        // guarded by the inherited isStart flag that setUserVisibleHint also sets. checkAppMsg is
        // skipped while MainActivity shows the market value tips popup.
        ConnectionBuddy.getInstance().registerForConnectivityEvents(this, this, true);
        if ("HK".equals(pageFlag)) {
            if (!isStart) {
                if (MainActivity.getInstance() != null &&
                        !MainActivity.getInstance().isStockOverviewMarketValueTipsPopupWindowShowing()) {
                    checkAppMsg(0);
                }
                isStart = true;
                checkAppMsgDialog(0);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        ConnectionBuddy.getInstance().unregisterFromConnectivityEvents(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTradeAccountChangeEvent(TradeAccountChangeEvent changeAccountEvent) {
        //用户手动切换账户, 更新应用缓存的账户数据
        if (!TextUtils.isEmpty(changeAccountEvent.accountId)) {
            // A manual account switch updates the stored account first. While hidden, it goes on
            // only for HK with the category fragment present and on neither item 1 nor 2, and a
            // detached fragment stops here too. Only today's profit is re-requested.
            this.currTradeAccount = UserConfig.getAccountInfo(AppContext.appContext, changeAccountEvent.accountId);
            this.currAccountId = changeAccountEvent.accountId;
            if (!this.isVisibleToUser) {
                if (this.categoryFragment == null || this.categoryFragment.getCurrentItem() == 1
                        || this.categoryFragment.getCurrentItem() == 2 || !"HK".equals(this.pageFlag)) {
                    return;
                }
            }

            if (!this.isAdded() || this.getActivity() == null) {
                return;
            }
            //请求今日盈亏
            if (AppConfig.getStockTodayProfitSwitch()) {
                AccountOverviewPresenter.getInstance().requestStockTodayProfit(this.currTradeAccount, pageFlag, todayProfitResponseHandler);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveStockRankingEvent(StockRankingEvent stockRankingEvent) {
        // Accepts only the ranking for this market (E for HK, N for US, AB for HS) and takes the
        // list from the presenter's static field. An empty list hides the strip and stops the
        // rotation. Otherwise, with no holdings and the market open, the first stock is drawn and
        // the rotation scheduled on the holdings tab.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        if ("HK".equals(pageFlag) && "E".equals(stockRankingEvent.flag)) {
            stockRankingList = AccountOverviewPresenter.hkStockRankingList;
        } else if ("US".equals(pageFlag) && "N".equals(stockRankingEvent.flag)) {
            stockRankingList = AccountOverviewPresenter.usStockRankingList;
        } else if ("HS".equals(pageFlag) && "AB".equals(stockRankingEvent.flag)) {
            stockRankingList = AccountOverviewPresenter.hsStockRankingList;
        } else {
            return;
        }

        if (stockRankingList == null || stockRankingList.isEmpty()) {
            mHandler.removeMessages(MSG_RANKING_STOCK_CHANGE);
            if (stockRankingLayout != null) {
                stockRankingLayout.setVisibility(View.GONE);
            }
            return;
        }

        if ((currTradeStockList == null || currTradeStockList.isEmpty()) && checkTradeAccountHasMarket(currAccountId)) {
            // The first use inflates the ranking stub and loads the slide animations; onCreateView
            // resets rankingStockLayout to null, so a new view hierarchy inflates it again.
            if (this.rankingStockLayout == null) {
                stockAnimationOut = AnimationUtils.loadAnimation(AppContext.appContext, R.anim.float_stock_out);
                stockAnimationIn = AnimationUtils.loadAnimation(AppContext.appContext, R.anim.float_stock_in);
                ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.stock_ranking_viewstub);
                viewStub.inflate();
                this.rankingStockLayout = (LinearLayout) rootView.findViewById(R.id.ranking_stock_layout);
                currRankingStockItemView = this.rankingStockLayout.getChildAt(0);

                ((TextView) rootView.findViewById(R.id.ranking_name)).setOnClickListener(new OnClickListenerForSingle() {
                    @Override
                    public void onSingleClick(View v) {
                        SensorsDataSendUtils.sendCustomClickData("壹隆热榜", getTitle(), "button");
                        String toolbarTitle = "";
                        // HS pages ask the hot list for SH; HK and US pass pageFlag.
                        String hotrangUrl = ServerApiConstants.KAPIHostForNews + WebServerConstants.URL_HOT_RANG_LIST + ("HS".equals(pageFlag) ? "SH" : pageFlag);
                        UITools.intentWebWrapperActivity(getActivity(), toolbarTitle, hotrangUrl, null, false, false, false, false, true, null);
                    }
                });

                // Only the first two children get click listeners. Each reads the stock back from
                // its own text views, so a tap opens whatever the rotation last wrote there. An
                // empty flag or code ignores the tap.
                this.rankingStockLayout.getChildAt(0).setOnClickListener(new OnClickListenerForSingle() {
                    @Override
                    public void onSingleClick(View v) {
                        reportRankingStockEvent();
                        String flag = ((TextView) rankingStockLayout.getChildAt(0).findViewById(R.id.stock_flag)).getText().toString();
                        String code = ((TextView) rankingStockLayout.getChildAt(0).findViewById(R.id.text_stock_code)).getText().toString();
                        String name = ((TextView) rankingStockLayout.getChildAt(0).findViewById(R.id.text_stock_name)).getText().toString();
                        if (!TextUtils.isEmpty(flag) && !TextUtils.isEmpty(code)) {
                            UITools.intentStockInfo(getActivity(), code, StockEnum.getSortByFlag(flag).type, name, "A", currAccountId);
                        }
                    }
                });
                this.rankingStockLayout.getChildAt(1).setOnClickListener(new OnClickListenerForSingle() {
                    @Override
                    public void onSingleClick(View v) {
                        reportRankingStockEvent();
                        String flag = ((TextView) rankingStockLayout.getChildAt(1).findViewById(R.id.stock_flag)).getText().toString();
                        String code = ((TextView) rankingStockLayout.getChildAt(1).findViewById(R.id.text_stock_code)).getText().toString();
                        String name = ((TextView) rankingStockLayout.getChildAt(1).findViewById(R.id.text_stock_name)).getText().toString();
                        if (!TextUtils.isEmpty(flag) && !TextUtils.isEmpty(code)) {
                            UITools.intentStockInfo(getActivity(), code, StockEnum.getSortByFlag(flag).type, name, "A", currAccountId);
                        }
                    }
                });
            }

            // The first stock goes into child 0 and the index moves to 1, the stock mHandler will
            // show next.
            stockRankingIndex = 0;
            StockModel stockModel = stockRankingList.get(stockRankingIndex);
            stockRankingIndex = 1;
            if (stockModel != null) {
                ((TextView) currRankingStockItemView.findViewById(R.id.text_stock_name)).setText(stockModel.name);
                ((TextView) currRankingStockItemView.findViewById(R.id.text_stock_code)).setText(stockModel.code);
                ((TextView) currRankingStockItemView.findViewById(R.id.stock_flag)).setText(stockModel.flagName);
                currRankingStockItemView.findViewById(R.id.stock_flag).setBackgroundResource(stockModel.flagNameBackgounrdResId);
                // Prices for US or pink stocks use fourPoint below 1.0 and threePoint otherwise.
                // SH or SZ stocks use threePoint for B shares and ETFs and doublePoint for the
                // rest. Every other market uses threePoint.
                if (StockEnum.isUSStockContainPink(stockModel.flag)) {
                    if (FloatParseUtil.parseFloat(stockModel.xj) < 1.0f) {
                        ((TextView) currRankingStockItemView.findViewById(R.id.text_stock_price)).setText(BigDecimalUtil.fourPoint(stockModel.xj));
                    } else {
                        ((TextView) currRankingStockItemView.findViewById(R.id.text_stock_price)).setText(BigDecimalUtil.threePoint(stockModel.xj));
                    }
                } else if (StockEnum.SH.type.equals(stockModel.flag) || StockEnum.SZ.type.equals(stockModel.flag)) {
                    if (StockCodeUtil.isBStock(stockModel.flag, stockModel.code) || StockCodeUtil.isHSETF(stockModel.securityType)) {
                        ((TextView) currRankingStockItemView.findViewById(R.id.text_stock_price)).setText(BigDecimalUtil.threePoint(stockModel.xj));
                    } else {
                        ((TextView) currRankingStockItemView.findViewById(R.id.text_stock_price)).setText(BigDecimalUtil.doublePoint(stockModel.xj));
                    }
                } else {
                    ((TextView) currRankingStockItemView.findViewById(R.id.text_stock_price)).setText(BigDecimalUtil.threePoint(stockModel.xj));
                }

                TextView zdfView = (TextView) currRankingStockItemView.findViewById(R.id.text_stock_change);

                zdfView.setText(stockModel.zdf);
                // The change is colored by sign after dropping a leading + and a trailing %.
                // "+1.25%" becomes 1.25 and takes the rise color; "-0.50%" gives -0.5 and the drop
                // color; 0 is gray. Text that cannot be parsed, such as "--", throws and falls
                // back to gray.
                try {
                    String zdfValue = stockModel.zdf;
                    if (zdfValue.startsWith("+")) {
                        zdfValue = zdfValue.substring(1, zdfValue.length());
                    }
                    float f = 0;
                    if (zdfValue.endsWith("%")) {
                        f = Float.parseFloat(zdfValue.substring(0, zdfValue.length() - 1));
                    } else {
                        f = Float.parseFloat(zdfValue);
                    }

                    if (f > 0) {
                        zdfView.setTextColor(getFragmentResources().getColor(riseTextColorId));
                    } else if (f < 0) {
                        zdfView.setTextColor(getFragmentResources().getColor(dropTextColorId));
                    } else {
                        zdfView.setTextColor(getFragmentResources().getColor(R.color.stock_gray));
                    }
                } catch (Exception e) {
                    zdfView.setTextColor(getFragmentResources().getColor(R.color.stock_gray));
                }
            }

            // The strip is only made visible when the market content is visible, but the timer
            // runs on tab 0 either way, and each tick redraws the hidden strip.
            if (currTabItem == 0) {
                if (stockContentLayout.getVisibility() == View.VISIBLE) {
                    stockRankingLayout.setVisibility(View.VISIBLE);
                }

                //开始定时更新
                mHandler.removeMessages(MSG_RANKING_STOCK_CHANGE);
                mHandler.sendEmptyMessageDelayed(MSG_RANKING_STOCK_CHANGE, RANKING_STOCK_CHANGE_DULATION);
            } else {
                stockRankingLayout.setVisibility(View.GONE);
                mHandler.removeMessages(MSG_RANKING_STOCK_CHANGE);
            }

        } else {
            // Holdings exist or the market is not open: hide the strip and stop the rotation.
            mHandler.removeMessages(MSG_RANKING_STOCK_CHANGE);
            stockRankingLayout.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveStockOverviewEvent(StockOverviewEvent stockOverviewEvent) {

        // Every overview response ends the loading view first, even one meant for another market.
        if (this.categoryFragment != null) {
            this.categoryFragment.hideLoaddingView();
        }

        if (stockOverviewEvent.accountid != null) {
            // A different account wipes the page, binds empty lists and returns to tab 0 before
            // the new id is adopted. This happens before the tab check below, so another market's
            // event with a different account still clears this page.
            if (!stockOverviewEvent.accountid.equals(currAccountId)) {
                this.currTradeAccount = null;
                this.currAccountId = null;
                this.currTradeStockList = null;
                this.currStockOrderList = null;
                clearData();
                this.categoryAdapter.bindItemData(this.currTradeStockList, this.currAccountId);
                this.categoryAdapter.bindOrderData(this.currStockOrderList, this.currAccountId);
                mHandler.removeMessages(MSG_RANKING_STOCK_CHANGE);

                this.categoryAdapter.setCurrentItem(0);
                pagerSlidingTabStrip.onPageSelected(0);
            }
            this.currAccountId = stockOverviewEvent.accountid;
        }

        // Re-resolves the account object from the possibly new id, falling back to the default
        // account.
        if (!TextUtils.isEmpty(currAccountId)) {
            this.currTradeAccount = UserConfig.getAccountInfo(AppContext.appContext, currAccountId);
        } else {
            //使用默认账户
            this.currTradeAccount = UserConfig.getDefaultAccount(AppContext.appContext);
            if (this.currTradeAccount != null)
                currAccountId = this.currTradeAccount.accountid;
        }

        // Responses are tagged with the presenter tab, so an HS page compares as ZHT and drops
        // events meant for other markets.
        String tab = "HS".equals(pageFlag) ? "ZHT" : pageFlag;
        if (!tab.equals(stockOverviewEvent.tab) || getActivity() == null || !isAdded())
            return;

        if (this.swipeRefreshLayout != null) {
            this.swipeRefreshLayout.setRefreshing(false);
        }

        if (stockOverviewEvent.isRequestSuccessful && rootView != null) {

            UserTradeAccountModel tradeAccountModel = null;
            ArrayList<TradeStockModel> tradeStockList = null;
            if ("US".equals(stockOverviewEvent.tab)) {
                tradeAccountModel = AccountOverviewPresenter.tradeStockModelUS;
                tradeStockList = AccountOverviewPresenter.tradeStockListUS;
            } else if ("ZHT".equals(stockOverviewEvent.tab)) {
                tradeAccountModel = AccountOverviewPresenter.tradeStockModelZHT;
                tradeStockList = AccountOverviewPresenter.tradeStockListZHT;
            } else {
                tradeAccountModel = AccountOverviewPresenter.tradeStockModelHK;
                tradeStockList = AccountOverviewPresenter.tradeStockListHK;
            }
            //显示账户总资金数据
            displayBaseData(tradeAccountModel);
            this.currTradeStockList = tradeStockList;
            this.categoryAdapter.bindItemData(this.currTradeStockList, this.currAccountId);
            startRefreshStockOverview();
            // hasMarket drives both the open-market prompt and the ranking branch further down.
            boolean hasMarket = checkTradeAccountHasMarket(this.currAccountId);
            if (hasMarket) {
                if (openMarketView.getVisibility() == View.VISIBLE) {
                    this.hideOpenMarket();
                }
                // The market value tips appear only while isHasShowMarketValueTips is still false.
                // The page goes on when visible, or when the category fragment is on item 0 and
                // this is HK. Each delayed task repeats that test, so a change during the delay is
                // respected.
                if (AppConfig.getSwitch("isHasShowMarketValueTips", false)) {
                    //已经显示过，不再显示更新提示
                } else {
                    if (!isVisibleToUser && ((this.categoryFragment == null
                            || this.categoryFragment.getCurrentItem() != 0) || !"HK".equals(pageFlag))) {
                        //不显示更新提示
                    } else {
                        // The popup is placed under a notice bar: this page's state view is used
                        // if showing, else the category fragment's, and a height of 0 falls back
                        // to 32dp. Both cases wait 1000 ms; with neither showing the task waits
                        // 500 ms and passes 0.
                        if (mPageStateView.isShowing()) {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (isVisibleToUser || (categoryFragment != null && categoryFragment
                                                .getCurrentItem() == 0 && "HK".equals(pageFlag))) {
                                            int height = mPageStateView.getNoticeBarHeight();
                                            if (height == 0) {
                                                //公告栏高度为0，显示默认高度32
                                                height = DeviceManager.dip2px(AppContext.appContext, 32);
                                                MainActivity.getInstance().showStockOverviewMarketValueTips(height);
                                            } else {
                                                MainActivity.getInstance().showStockOverviewMarketValueTips(height);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 1000);
                        } else {
                            if (categoryFragment
                                    != null && categoryFragment.getPageStateView() != null && categoryFragment
                                    .getPageStateView().isShowing()) {
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (isVisibleToUser || (categoryFragment != null && categoryFragment
                                                    .getCurrentItem() == 0 && "HK".equals(pageFlag))) {
                                                int height = categoryFragment.getPageStateView().getNoticeBarHeight();
                                                if (height == 0) {
                                                    //公告栏高度为0，显示默认高度32
                                                    height = DeviceManager.dip2px(AppContext.appContext, 32);
                                                    MainActivity.getInstance().showStockOverviewMarketValueTips(height);

                                                } else {
                                                    MainActivity.getInstance().showStockOverviewMarketValueTips(height);
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, 1000);
                            } else {
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (isVisibleToUser || (categoryFragment != null && categoryFragment
                                                    .getCurrentItem() == 0 && "HK".equals(pageFlag))) {
                                                MainActivity.getInstance().showStockOverviewMarketValueTips(0);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, 500);

                            }
                        }
                    }
                }
            } else {
                // Market not open: show the prompt unless it is already showing.
                if (this.openMarketView.getVisibility() == View.GONE) {
                    this.displayOpenMarket();
                }
            }

            // With no holdings and the market open, a missing ranking is requested with false. A
            // cached one on tab 0 shows the strip right away and is requested again with true; on
            // other tabs the strip is hidden.
            if ((this.currTradeStockList == null || this.currTradeStockList.isEmpty()) && hasMarket) {
                if (this.stockRankingList == null || this.stockRankingList.isEmpty()) {
                    if ("HK".equals(pageFlag)) {
                        AccountOverviewPresenter.getInstance().requestStockHotRanking("E", false);
                    } else if ("US".equals(pageFlag)) {
                        AccountOverviewPresenter.getInstance().requestStockHotRanking("N", false);
                    } else if ("HS".equals(pageFlag)) {
                        AccountOverviewPresenter.getInstance().requestStockHotRanking("AB", false);
                    }
                } else {
                    if (currTabItem == 0) {

                        stockRankingLayout.setVisibility(View.VISIBLE);

                        if ("HK".equals(pageFlag)) {
                            AccountOverviewPresenter.getInstance().requestStockHotRanking("E", true);
                        } else if ("US".equals(pageFlag)) {
                            AccountOverviewPresenter.getInstance().requestStockHotRanking("N", true);
                        } else if ("HS".equals(pageFlag)) {
                            AccountOverviewPresenter.getInstance().requestStockHotRanking("AB", true);
                        }
                    } else {
                        stockRankingLayout.setVisibility(View.GONE);
                        mHandler.removeMessages(MSG_RANKING_STOCK_CHANGE);
                    }
                }
            } else {
                stockRankingLayout.setVisibility(View.GONE);
                mHandler.removeMessages(MSG_RANKING_STOCK_CHANGE);
            }


        } else {
            // Failures with codes 10602, 10706, -2, -3 or -4 close the adapter's dialog. -2 and
            // 10706 are also the codes receiveActivityActiveStatusChange posts when session
            // validation fails.
            if (!stockOverviewEvent.isRequestSuccessful) {
                if (stockOverviewEvent.errorCode == 10602
                        || stockOverviewEvent.errorCode == 10706
                        || stockOverviewEvent.errorCode == -2
                        || stockOverviewEvent.errorCode == -3
                        || stockOverviewEvent.errorCode == -4) {
                    if (this.categoryAdapter != null) {
                        this.categoryAdapter.hideDialog();
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveStockOverviewRefreshEvent(StockOverviewRefreshEvent stockOverviewEvent) {
        // A lighter refresh: it needs a current account whose id matches the event
        // case-insensitively, plus the same tab, and then only redraws the card and holdings. It
        // never wipes the page or ends the loading view. Once holdings exist, a visible ranking
        // strip is hidden and its rotation stopped.
        if (currTradeAccount == null || !currTradeAccount.accountid.equalsIgnoreCase(stockOverviewEvent.accountId)) return;

        String tab = "HS".equals(pageFlag) ? "ZHT" : pageFlag;
        if (!tab.equals(stockOverviewEvent.tab) || getActivity() == null || !isAdded())
            return;

        if (this.swipeRefreshLayout != null) {
            this.swipeRefreshLayout.setRefreshing(false);
        }

        if (rootView != null) {

            UserTradeAccountModel tradeAccountModel = null;
            ArrayList<TradeStockModel> tradeStockList = null;
            if ("US".equals(stockOverviewEvent.tab)) {
                tradeAccountModel = AccountOverviewPresenter.tradeStockModelUS;
                tradeStockList = AccountOverviewPresenter.tradeStockListUS;
            } else if ("ZHT".equals(stockOverviewEvent.tab)) {
                tradeAccountModel = AccountOverviewPresenter.tradeStockModelZHT;
                tradeStockList = AccountOverviewPresenter.tradeStockListZHT;
            } else {
                tradeAccountModel = AccountOverviewPresenter.tradeStockModelHK;
                tradeStockList = AccountOverviewPresenter.tradeStockListHK;
            }

            //显示账户总资金数据
            displayBaseData(tradeAccountModel);

            this.currTradeStockList = tradeStockList;
            this.categoryAdapter.bindItemData(this.currTradeStockList, this.currAccountId);
            startRefreshStockOverview();

            //有持仓时隐藏热门排行
            if (this.currTradeStockList != null && !this.currTradeStockList.isEmpty()) {
                if (this.stockRankingLayout != null && this.stockRankingLayout.getVisibility() == View.VISIBLE) {
                    this.stockRankingLayout.setVisibility(View.GONE);
                    mHandler.removeMessages(MSG_RANKING_STOCK_CHANGE);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveStockOrderEvent(StockOrderEvent stockOrderEvent) {
        if (stockOrderEvent == null || getActivity() == null || !isAdded())
            return;

        // Accepted when either flag is null or the event's tabFlag equals pageFlag. The history is
        // looked up under the default account's id rather than currAccountId, then filtered to
        // this market.
        if(this.pageFlag == null || stockOrderEvent.tabFlag == null || stockOrderEvent.tabFlag.equals(this.pageFlag)){

            TradeAccountModel tradeAccountModel = UserConfig.getDefaultAccount(AppContext.appContext);
            if (tradeAccountModel != null) {
                String accountId = tradeAccountModel.accountid;  //更新账户ID

                //订单历史更新
                this.currStockOrderList = AccountOverviewPresenter.orderHistoryMap.get(accountId);

                this.currStockOrderList = stockOrderFilter(this.currStockOrderList);
                // The event's timeType is set on the adapter before binding, and the list is bound
                // under the event's accountId.
                this.categoryAdapter.timeType = stockOrderEvent.timeType;
                this.categoryAdapter.bindOrderData(this.currStockOrderList, stockOrderEvent.accountId);
            }

            //撤单查询成功后，关闭loading
            if (stockOrderEvent.isOrderRevoke) {
                if (this.categoryFragment != null) {
                    this.categoryFragment.hideLoaddingView();
                }
            }
        }

    }

    /**
     * Reports a tap on a ranking stock together with this page's title.
     */
    public void reportRankingStockEvent() {
        SensorsDataSendUtils.sendCustomClickData("壹隆热榜股票", getTitle(), "button");
    }

    /**
     * Analytics page title; any flag other than HK or US gets the HS wording.
     */
    private String getTitle() {

        if ("HK".equals(pageFlag)) {
            return "账户总览港股";
        } else if ("US".equals(pageFlag)) {
            return "账户总览美股";
        } else {
            return "账户总览中华通";
        }
    }

    /**
     * Entry point for the parent page: requests today's profit only while the new-layout switch is
     * on and the fragment is attached.
     */
    public void requestStockTodayProfit(TradeAccountModel tradeAccountModel) {
        if (AppConfig.getStockTodayProfitSwitch()) {
            if (todayProfitResponseHandler != null && isAdded()) {
                AccountOverviewPresenter.getInstance().requestStockTodayProfit(tradeAccountModel, pageFlag, todayProfitResponseHandler);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveStockTodayProfitEvent(StockTodayProfitEvent stockTodayProfitEvent) {
        // Reads the cached profit for this market. It is written only when the cache has a value
        // and the event's account is the current one. Margin accounts (MRGN) use marginProfitView
        // and all others cashProfitView. Every other case writes "--" to the view for the current
        // account type. The tag is always set, the text only while the eye is open.
        if (!isAdded() || stockTodayProfitEvent.accountId == null) {
            return;
        }
        String profit = AccountOverviewPresenter.getInstance().getProfitFromCache(pageFlag);
        boolean eyeStatus = AppConfig.getSwitch("eye_status", true);
        if (profit != null) {
            if (currTradeAccount != null && stockTodayProfitEvent.accountId.equals(currTradeAccount.accountid)) {
                String formatProfit = NumberValidationUtil.moneyFormat(profit);
                if (TradeAccountEnum.MRGN.type.equalsIgnoreCase(currTradeAccount.acctype)) {
                    if (this.marginProfitView != null) {
                        if (eyeStatus) {
                            this.marginProfitView.setText(formatProfit);
                        }
                        this.marginProfitView.setTag(formatProfit);
                    }
                } else {
                    if (this.cashProfitView != null) {
                        if (eyeStatus) {
                            this.cashProfitView.setText(formatProfit);
                        }
                        this.cashProfitView.setTag(formatProfit);

                        // The cash profit drops from 14sp to 12sp when the formatted text is
                        // longer than 13 characters: a 12-character value stays at 14sp, a
                        // 17-character one uses 12sp.
                        if (formatProfit != null && formatProfit.length() > 13) {
                            this.cashProfitView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        } else {
                            this.cashProfitView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        }
                    }
                }
                return;
            }
        }
        if (currTradeAccount != null && TradeAccountEnum.MRGN.type.equalsIgnoreCase(currTradeAccount.acctype)) {
            if (this.marginProfitView != null) {
                if (eyeStatus) {
                    this.marginProfitView.setText("--");
                }
                this.marginProfitView.setTag("--");
            }
        } else {
            if (this.cashProfitView != null) {
                if (eyeStatus) {
                    this.cashProfitView.setText("--");
                }
                this.cashProfitView.setTag("--");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveActivityActiveStatusChange(MainActivityActiveStatusChangeEvent changeEvent) {
        // Leaving records the time. Coming back refetches if the app was in the background or more
        // than 5 seconds passed. Left at 10,000 ms and back at 13,000 gives 3,000 and is skipped;
        // back at 16,000 gives 6,000 and refetches. Before any leave the stored time is 0, so the
        // gap is huge and a refetch happens.
        if (!changeEvent.isCurrActivityActive) {
            lastOutOfMainActivityTime = System.currentTimeMillis();
        }
        //由后台进入应用，自动请求被缓存的账户数据
        if (changeEvent.isCurrActivityActive) {
            boolean shouldAutoRequest = false;
            if (changeEvent.isAppRunInBackground) {
                shouldAutoRequest = true;
            } else if (System.currentTimeMillis() - lastOutOfMainActivityTime > 5 * 1000) {
                shouldAutoRequest = true;
            }
            // Refetching also needs the page visible, or the HK page with the category fragment on
            // neither item 1 nor 2, and an attached fragment.
            if (shouldAutoRequest && (this.isVisibleToUser || (this.categoryFragment != null
                    && this.categoryFragment.getCurrentItem() != 1 && this.categoryFragment.getCurrentItem() != 2
                    && "HK".equals(this.pageFlag)))
                    && this.isAdded() && this.getActivity() != null) {
                // A missing current account is replaced by the default one, which is also kept as
                // the current account.
                TradeAccountModel tradeAccountModel = currTradeAccount;
                if (tradeAccountModel == null) {
                    tradeAccountModel = UserConfig.getDefaultAccount(AppContext.appContext);
                    currTradeAccount = tradeAccountModel;
                }
                if (tradeAccountModel != null) {
                    String accountId = tradeAccountModel.accountid;
                    // The session is checked first. Only on success are overview, orders and, with
                    // the switch on, today's profit requested, using currTradeAccount as it stands
                    // when the response arrives.
                    AccountOverviewPresenter.getInstance().queryTradeAccountEffective(getActivity(), accountId, tradeAccountModel.sessionid, new IJavaResponseHandler<String>() {
                        @Override
                        public void onResponseSuccess(String response) {
                            String tab = "HS".equals(pageFlag) ? "ZHT" : pageFlag;
                            AccountOverviewPresenter.getInstance().requestStockOverview(AppContext.appContext, currTradeAccount, tab);

                            AccountOverviewPresenter.getInstance().queryStockOrder(currTradeAccount, pageFlag);

                            //请求今日盈亏
                            if (AppConfig.getStockTodayProfitSwitch()) {
                                AccountOverviewPresenter.getInstance().requestStockTodayProfit(currTradeAccount, pageFlag, todayProfitResponseHandler);
                            }
                        }

                        @Override
                        public void onResponseFail(int code, String msg) {

                        }

                        @Override
                        public void onResponseFail(String statusCode, String msg) {
                            // Check failures become a failed StockOverviewEvent, so
                            // receiveStockOverviewEvent closes the adapter's dialog: AUTH200029
                            // maps to -2, and AUTH200030 maps to 10706 with the message.
                            // AUTH200002 and any other code post nothing.
                            StockOverviewEvent stockOverviewEvent = null;
                            if ("AUTH200029".equals(statusCode)) {
                                stockOverviewEvent = new StockOverviewEvent();
                                stockOverviewEvent.accountid = accountId;
                                stockOverviewEvent.errorCode = -2;
                                stockOverviewEvent.isRequestSuccessful = false;
                            } else if ("AUTH200002".equals(statusCode)) {
                                //不做处理
                            } else if ("AUTH200030".equals(statusCode)) {
                                stockOverviewEvent = new StockOverviewEvent();
                                stockOverviewEvent.accountid = accountId;
                                stockOverviewEvent.errorCode = 10706;
                                stockOverviewEvent.isRequestSuccessful = false;
                                stockOverviewEvent.errorMsg = msg;
                            }

                            if (null != stockOverviewEvent) {
                                EventBus.getDefault().post(stockOverviewEvent);
                            }
                        }

                        @Override
                        public void onServerError(String msg) {
                        }
                    });
                }
            }
        }

        // The banner is told about every activity change, whatever the checks above decided.
        if (bannerView != null) {
            bannerView.setActivityActive(changeEvent.isCurrActivityActive);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveAppMsgUpdate(AppMsgUpdateEvent event) {
        // The dialog check always runs; checkAppMsg runs only on HK while MainActivity is not
        // showing the market value tips popup.
        if ("HK".equals(pageFlag) && (MainActivity.getInstance() != null && !MainActivity.getInstance().isStockOverviewMarketValueTipsPopupWindowShowing())) {
            checkAppMsg(0);
        }
        checkAppMsgDialog(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEyeStatusChange(EyeStatusChangeEvent eyeStatusChangeEvent) {
        // Fired by any eye toggle, this page's own included; passing false avoids attaching the
        // click listener again.
        if (!isAdded())
            return;
        initEyeView(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveUSPriceConfigChangeEvent(USPriceConfigChangeEvent event) {
        // US page only: a price configuration change reloads the default account's overview and
        // today's profit. pageFlag "US" is passed straight through because it equals the presenter
        // tab.
        if ("US".equals(pageFlag)) {   //如果当前是美股账户
            TradeAccountModel tradeAccountModel = UserConfig.getDefaultAccount(AppContext.appContext);
            if (tradeAccountModel != null) {
                //更新账户总资产
                AccountOverviewPresenter.getInstance().requestStockOverview(AppContext.appContext, tradeAccountModel, pageFlag);
                //请求今日盈亏
                if (AppConfig.getStockTodayProfitSwitch()) {
                    AccountOverviewPresenter.getInstance().requestStockTodayProfit(tradeAccountModel, pageFlag, todayProfitResponseHandler);

                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMarketRoleEvent(MarketRoleEvent marketRoleEvent) {
        // Updates the open-market prompt for the event's account. Non-HK pages ignore the event
        // while hidden; HK pages handle it even then.
        if (getActivity() == null || !isAdded())
            return;
        if (!this.isVisibleToUser && !"HK".equals(pageFlag)) return;

        if (!checkTradeAccountHasMarket(marketRoleEvent.accountId)) {
            this.displayOpenMarket();
        } else {
            this.hideOpenMarket();

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveClearedStockExceptionEvent(ClearedStockExceptionEvent event) {
        alertClearedStockExceptionTips();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resetQuoteChangeResouce(QuoteChangeResouceEvent quoteChangeResouceEvent) {
        // Recomputes the colors here and in the adapter, which then redraws its lists with them.
        resetQuoteResouce();
        if (this.categoryAdapter != null) {
            this.categoryAdapter.resetQuoteResouce();
            this.categoryAdapter.refreshData();
        }
    }

    public void resetQuoteResouce() {
        // Setting 0 uses color_FD2F3B for rise and color_1BC07C for drop, and 1 swaps them. Any
        // other value leaves the current pair in place.
        int riseDropSetting = AppConfig.getRiseDropSetting(AppContext.appContext);
        if (riseDropSetting == 0) {
            riseTextColorId = R.color.color_FD2F3B;
            dropTextColorId = R.color.color_1BC07C;
        } else if (riseDropSetting == 1) {
            riseTextColorId = R.color.color_1BC07C;
            dropTextColorId = R.color.color_FD2F3B;
        }
    }

    //登录view显示
    private LinearLayout loginExchangeLayout;

    private void showLoginExchangeLayout() {
        // Builds the login panel once per view hierarchy, choosing the layout by market and
        // language; anything other than US or HS gets the HK layout. The container is cleared,
        // then receives the blue head layout and the panel above it with 12dp side margins. Every
        // call hides the swipe area and shows the container.
        if (loginExchangeLayout == null) {
            if ("US".equals(pageFlag)) {  //如果是美股账户
                if (LanguageCondition.isEnglish())
                    loginExchangeLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.account_overview_login_layout_us_en, null);
                else
                    loginExchangeLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.account_overview_login_layout_us, null);
            } else if ("HS".equals(pageFlag)) {   //如果是中华通账户
                if (LanguageCondition.isEnglish())
                    loginExchangeLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.account_overview_login_layout_hs_en, null);
                else
                    loginExchangeLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.account_overview_login_layout_hs, null);
            } else {  //如果是港股账户
                if (LanguageCondition.isEnglish())
                    loginExchangeLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.account_overview_login_layout_hk_en, null);
                else
                    loginExchangeLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.account_overview_login_layout_hk, null);
            }

            this.loginContainerLayout.removeAllViews();
            FrameLayout.LayoutParams loginHk = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            int lefteAndRight = DeviceManager.dip2px(AppContext.appContext, 12);
            loginHk.setMargins(lefteAndRight, 0, lefteAndRight, 0);

            View blueHeadLayout = LayoutInflater.from(getActivity()).inflate(R.layout.layout_account_overview_blue_head_bottom, null);
            FrameLayout.LayoutParams blueHeadLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            this.loginContainerLayout.addView(blueHeadLayout, blueHeadLp);
            this.loginContainerLayout.addView(loginExchangeLayout, loginHk);
            OnClickListenerForSingle startLoginOrOpenAccount = new OnClickListenerForSingle() {
                @Override
                public void onSingleClick(View v) {
                    // Open account goes to the web account form. Login starts UserAccountActivity
                    // with type 2, accountType 0 and an OpenFrom marker.
                    int id = v.getId();
                    if (id == R.id.open_account_btn) {
                        //开通账户，跳转H5
                        UITools.openAccountFormWebActivity(getActivity());
                    } else if (id == R.id.login_account_btn) {
                        Intent intent = new Intent();
                        intent.putExtra("type", 2);
                        intent.putExtra("accountType", 0);

                        //标识从哪里来
                        intent.putExtra("OpenFrom", "TradeLoginLandingFragment");

                        intent.setClass(getActivity(), UserAccountActivity.class);
                        getActivity().startActivity(intent);
                    }
                }
            };
            loginExchangeLayout.findViewById(R.id.open_account_btn).setOnClickListener(startLoginOrOpenAccount);
            loginExchangeLayout.findViewById(R.id.login_account_btn).setOnClickListener(startLoginOrOpenAccount);
        }

        this.swipeRefreshLayout.setVisibility(View.GONE);
        this.loginContainerLayout.setVisibility(View.VISIBLE);
    }

    private void hideLoginExchangeLayout() {
        // Does nothing until the login container has been shown.
        if (this.loginContainerLayout == null || this.loginContainerLayout.getVisibility() == View.GONE) {
            return;
        }
        this.loginContainerLayout.setVisibility(View.GONE);
        this.swipeRefreshLayout.setVisibility(View.VISIBLE);
    }

    //账户登陆变化
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLoginState(LoginEvent loginEvent) {
        if (this.getActivity() == null || !this.isAdded()) {
            return;
        }
        // Any login change discards app message dialogs first. Logging out, or logging in without
        // a default trade account, shows the login panel and wipes the page. A login with a
        // different account wipes it too, then adopts the default account, hides the panel and
        // requests the overview. Exceptions are swallowed.
        destroyAppMsgDialogByLoginChange();
        try {
            if (!loginEvent.state) {  //未登录，显示登录页面
                //显示登录的layout
                this.showLoginExchangeLayout();

                this.currTradeAccount = null;
                this.currAccountId = null;
                this.currTradeStockList = null;
                this.currStockOrderList = null;

                clearData();
                clearTodayProfitData();

                this.categoryAdapter.bindItemData(this.currTradeStockList, this.currAccountId);
                this.categoryAdapter.bindOrderData(this.currStockOrderList, this.currAccountId);
                mHandler.removeMessages(MSG_RANKING_STOCK_CHANGE);

                this.categoryAdapter.setCurrentItem(0);
                pagerSlidingTabStrip.onPageSelected(0);
            } else {  //登录了，刷新账户总览
                TradeAccountModel tradeAccountModel = UserConfig.getDefaultAccount(AppContext.appContext);
                if (tradeAccountModel == null) {
                    //显示登录的layout
                    this.showLoginExchangeLayout();

                    this.currTradeAccount = null;
                    this.currAccountId = null;
                    this.currTradeStockList = null;
                    this.currStockOrderList = null;

                    clearData();
                    clearTodayProfitData();

                    this.categoryAdapter.bindItemData(this.currTradeStockList, this.currAccountId);
                    this.categoryAdapter.bindOrderData(this.currStockOrderList, this.currAccountId);
                    mHandler.removeMessages(MSG_RANKING_STOCK_CHANGE);

                    this.categoryAdapter.setCurrentItem(0);
                    pagerSlidingTabStrip.onPageSelected(0);
                } else {
                    //账户发生变化，清空数据
                    if (!tradeAccountModel.accountid.equals(this.currAccountId)) {
                        this.currTradeAccount = null;
                        this.currAccountId = null;
                        this.currTradeStockList = null;
                        this.currStockOrderList = null;

                        clearData();
                        clearTodayProfitData();

                        this.categoryAdapter.bindItemData(this.currTradeStockList, this.currAccountId);
                        this.categoryAdapter.bindOrderData(this.currStockOrderList, this.currAccountId);
                        mHandler.removeMessages(MSG_RANKING_STOCK_CHANGE);

                        this.categoryAdapter.setCurrentItem(0);
                        pagerSlidingTabStrip.onPageSelected(0);
                    }

                    this.currAccountId = tradeAccountModel.accountid;
                    this.currTradeAccount = tradeAccountModel;

                    //隐藏登录的layout
                    this.hideLoginExchangeLayout();

                    this.requestStockOverview();
                }
            }
        } catch (Exception e) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTradeAccountLogin(TradeAccountLoginEvent tradeAccountLoginEvent) {

        // A trade-account login with a new id wipes the page first; any non-empty id hides the
        // login panel. Afterwards the account is re-resolved from the id, or the default account
        // is used, before the overview is requested, which does nothing when no account is found.
        if (!TextUtils.isEmpty(tradeAccountLoginEvent.account)) {
            if (!tradeAccountLoginEvent.account.equals(this.currAccountId)) {
                this.currTradeAccount = null;
                this.currAccountId = null;
                this.currTradeStockList = null;
                this.currStockOrderList = null;

                clearData();
                clearTodayProfitData();

                this.categoryAdapter.bindItemData(this.currTradeStockList, this.currAccountId);
                this.categoryAdapter.bindOrderData(this.currStockOrderList, this.currAccountId);
                mHandler.removeMessages(MSG_RANKING_STOCK_CHANGE);

                this.categoryAdapter.setCurrentItem(0);
                pagerSlidingTabStrip.onPageSelected(0);
            }

            this.currAccountId = tradeAccountLoginEvent.account;

            //隐藏登录的layout
            this.hideLoginExchangeLayout();
        }

        if (!TextUtils.isEmpty(currAccountId)) {
            this.currTradeAccount = UserConfig.getAccountInfo(AppContext.appContext, currAccountId);
        } else {
            //使用默认账户
            this.currTradeAccount = UserConfig.getDefaultAccount(AppContext.appContext);
            if (this.currTradeAccount != null)
                currAccountId = this.currTradeAccount.accountid;
        }

        this.requestStockOverview();
    }

    @Override
    public void onConnectionChange(ConnectivityEvent event) {
        // Refetches only after a DISCONNECTED state was seen and while an account exists. Every
        // CONNECTED event clears the flag, so a second CONNECTED in a row does not refetch.
        if (event.getState() == ConnectivityState.CONNECTED) {
            //从断网恢复后重新请求数据
            if (this.isFromDisconnected && this.currTradeAccount != null) {
                String tab = "HS".equals(pageFlag)?"ZHT":pageFlag;
                AccountOverviewPresenter.getInstance().requestStockOverview(AppContext.appContext, this.currTradeAccount, tab);

                AccountOverviewPresenter.getInstance().queryStockOrder(currTradeAccount, pageFlag);

                //请求今日盈亏
                if (AppConfig.getStockTodayProfitSwitch()) {
                    AccountOverviewPresenter.getInstance().requestStockTodayProfit(currTradeAccount, pageFlag, todayProfitResponseHandler);
                }
            }
            isFromDisconnected = false;  //重置状态
        } else if (event.getState() == ConnectivityState.DISCONNECTED) {
            isFromDisconnected = true;
        }
    }

    public void setAccountOverviewCategoryFragment(AccountOverviewCategoryFragment fragment) {
        // Injected by the parent; until then loading views, tab-based refresh and hidden-page
        // checks see null.
        categoryFragment = fragment;
    }

    /**
     * 显示当前账户总资产的数据
     */
    private void displayBaseData(UserTradeAccountModel userTradeAccountModel) {
        // Clears first, so fields missing from the response are reset instead of keeping old
        // numbers. A null model or an empty account list leaves the card cleared.
        this.clearData();

        boolean isNewUI = AppConfig.getStockTodayProfitSwitch();
        if (userTradeAccountModel == null || userTradeAccountModel.account == null || userTradeAccountModel.account.isEmpty())
            return;

        // The response's accountid becomes the current account and is re-resolved from storage.
        if (userTradeAccountModel.accountid != null) {
            this.currAccountId = userTradeAccountModel.accountid;
            if (!TextUtils.isEmpty(currAccountId)) {
                this.currTradeAccount = UserConfig.getAccountInfo(AppContext.appContext, currAccountId);
            } else {
                //使用默认账户
                this.currTradeAccount = UserConfig.getDefaultAccount(AppContext.appContext);
                if (this.currTradeAccount != null)
                    currAccountId = this.currTradeAccount.accountid;
            }
        }

        if (this.currTradeAccount != null) {
            if (TradeAccountEnum.CASH.type.equalsIgnoreCase(this.currTradeAccount.acctype) || TradeAccountEnum.CUST.type.equalsIgnoreCase(this.currTradeAccount.acctype)) { //现金账户

                //显示现金账户数据
                cashValueLayout.setVisibility(View.VISIBLE);
                //隐藏融资账户数据
                marginValueLayout.setVisibility(View.GONE);

                //调整总资产Layout的高度
                int height1 = 160;
                if (AppConfig.getSwitch("STOCK_ACCUMULATE_PL_WHITE_LIST", false)) {
                    height1 = 194;
                    accumulatedProfitView.setVisibility(View.VISIBLE);
                } else {
                    height1 = 155;
                    accumulatedProfitView.setVisibility(View.GONE);
                }
                if (isNewUI) {
                    if (AppConfig.getSwitch("STOCK_ACCUMULATE_PL_WHITE_LIST", false)) {
                        height1 = 194;
                        accumulatedProfitView.setVisibility(View.VISIBLE);
                    } else {
                        height1 = 155;
                        accumulatedProfitView.setVisibility(View.GONE);
                    }
                }
                stockOverviewCardLayout.getLayoutParams().height = DeviceManager.dip2px(AppContext.appContext, height1);
            } else {  //融资账户
                //隐藏现金账户数据
                cashValueLayout.setVisibility(View.GONE);
                //显示融资账户数据
                marginValueLayout.setVisibility(View.VISIBLE);

                //调整总资产Layout的高度
                int height1 = 160;
                // Margin height here depends on whether marginProfitView exists, not on the
                // switch: 239 or 200dp with it, 194 or 155dp without, chosen by the
                // accumulated-profit switch.
                if (marginProfitView != null) {//有今日盈亏view
                    if (AppConfig.getSwitch("STOCK_ACCUMULATE_PL_WHITE_LIST", false)) {
                        height1 = 239;
                        accumulatedProfitView.setVisibility(View.VISIBLE);
                    } else {
                        height1 = 200;
                        accumulatedProfitView.setVisibility(View.GONE);
                    }
                } else {
                    if (AppConfig.getSwitch("STOCK_ACCUMULATE_PL_WHITE_LIST", false)) {
                        height1 = 194;
                        accumulatedProfitView.setVisibility(View.VISIBLE);
                    } else {
                        height1 = 155;
                        accumulatedProfitView.setVisibility(View.GONE);
                    }
                }

                stockOverviewCardLayout.getLayoutParams().height = DeviceManager.dip2px(AppContext.appContext, height1);
            }
        }

        UserTradeAccountModel.UserAccount userAccount = null;
        //得到对应的账户信息，未匹配到币种时取最后一项
        for (int i = 0; i < userTradeAccountModel.account.size(); i++) {
            // The currency label is set only on a match. With no match, the last entry's figures
            // are shown and the label keeps its earlier text.
            UserTradeAccountModel.UserAccount tempUserAccount = userTradeAccountModel.account.get(i);
            userAccount = tempUserAccount;
            if (tempUserAccount != null) {
                if ("HK".equals(pageFlag) && "HKD".equals(tempUserAccount.currency)) {
                    currencyView.setText(R.string.text_hk_stock_assets);
                    break;
                } else if ("US".equals(pageFlag) && "USD".equals(tempUserAccount.currency)) {
                    currencyView.setText(R.string.text_us_stock_assets);
                    break;
                } else if ("HS".equals(pageFlag) && "CNY".equals(tempUserAccount.currency)) {
                    currencyView.setText(R.string.text_hs_stock_assets);
                    break;
                }
            }
        }

        // Values are formatted with moneyFormat, kept as tags, and shown or masked by the eye
        // switch. Text longer than 13 characters drops from 14sp to 12sp, on the ...1 views in the
        // new layout and the plain views in the old. A missing balance shows "--"; a missing
        // market value or credit limit keeps the cleared value.
        boolean eyeStatus = AppConfig.getSwitch("eye_status", true);
        if (userAccount != null) {
            if (!TextUtils.isEmpty(userAccount.total_asset)) {   //总资产
                String value = NumberValidationUtil.moneyFormat(userAccount.total_asset);
                if (eyeStatus) {
                    this.assetsView.setText(value);
                } else {
                    this.assetsView.setText("****");
                }
                this.assetsView.setTag(value);
            }
            if (!TextUtils.isEmpty(userAccount.available_balance)) { //可用额度
                String value = NumberValidationUtil.moneyFormat(userAccount.available_balance);
                if (eyeStatus) {
                    this.usableQuotaView.setText(value);
                    this.usableQuotaView1.setText(value);
                } else {
                    this.usableQuotaView.setText("****");
                    this.usableQuotaView1.setText("****");
                }
                this.usableQuotaView.setTag(value);
                this.usableQuotaView1.setTag(value);

                if (isNewUI) {
                    if (value != null && value.length() > 13) {
                        usableQuotaView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    } else {
                        usableQuotaView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    }
                } else {
                    if (value != null && value.length() > 13) {
                        usableQuotaView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    } else {
                        usableQuotaView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    }
                }
            } else {
                this.usableQuotaView.setText("--");
                this.usableQuotaView1.setText("--");
                this.usableQuotaView.setTag("--");
                this.usableQuotaView1.setTag("--");
            }
            if (!TextUtils.isEmpty(userAccount.stock_value)) {  //市值
                String value = NumberValidationUtil.moneyFormat(userAccount.stock_value);
                if (eyeStatus) {
                    this.marketValueView.setText(value);
                    this.marketValueView1.setText(value);
                } else {
                    this.marketValueView.setText("****");
                    this.marketValueView1.setText("****");
                }
                this.marketValueView.setTag(value);
                this.marketValueView1.setTag(value);
                if (isNewUI) {
                    if (value != null && value.length() > 13) {
                        marketValueView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    } else {
                        marketValueView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    }
                } else {
                    if (value != null && value.length() > 13) {
                        marketValueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    } else {
                        marketValueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    }
                }
            }

            if (!TextUtils.isEmpty(userAccount.credit_limit)) { //融资授信额度
                String value = NumberValidationUtil.moneyFormat(userAccount.credit_limit);

                if (eyeStatus) {
                    this.marginQuotaView.setText(value);
                } else {
                    this.marginQuotaView.setText("****");
                }

                this.marginQuotaView.setTag(value);
                if (!isNewUI) {
                    if (value != null && value.length() > 13) {
                        marginQuotaView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    } else {
                        marginQuotaView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    }
                }
            }

            // startRefreshStockOverview waits for this; it stays null until a response with at
            // least one account entry has been displayed.
            this.currCurrency = userAccount.currency;
        }
    }

    /**
     * Resets every asset tag to "--" but the text only while the eye is open, so masked views keep
     * showing ****.
     */
    private void clearData() {
        boolean eyeStatus = AppConfig.getSwitch("eye_status", true);
        if (eyeStatus) {
            this.assetsView.setText("--");
            this.usableQuotaView.setText("--");
            this.marketValueView.setText("--");
            this.usableQuotaView1.setText("--");
            this.marketValueView1.setText("--");
            this.marginQuotaView.setText("--");

        }
        this.assetsView.setTag("--");
        this.usableQuotaView.setTag("--");
        this.marketValueView.setTag("--");
        this.usableQuotaView1.setTag("--");
        this.marketValueView1.setTag("--");
        this.marginQuotaView.setTag("--");
    }

    /**
     * Same rule for the two profit views, each skipped when absent from the layout.
     */
    private void clearTodayProfitData() {
        boolean eyeStatus = AppConfig.getSwitch("eye_status", true);
        if (this.cashProfitView != null) {
            if (eyeStatus) {
                this.cashProfitView.setText("--");
            }
            this.cashProfitView.setTag("--");
        }
        if (this.marginProfitView != null) {
            if (eyeStatus) {
                this.marginProfitView.setText("--");
            }
            this.marginProfitView.setTag("--");
        }
    }

    /**
     * Keeps orders whose tab matches this market (HK to HK, US to US, HS to ZHT) and skips null
     * entries. A null or empty input returns null rather than an empty list, and any other
     * pageFlag returns an empty list.
     */
    private ArrayList<StockOrderModel> stockOrderFilter(ArrayList<StockOrderModel> stockOrderModelList) {
        if (stockOrderModelList == null || stockOrderModelList.isEmpty()) return null;
        ArrayList<StockOrderModel> newList = new ArrayList<>();
        for (StockOrderModel stockOrderModel : stockOrderModelList) {
            if (stockOrderModel != null) {
                if ("HK".equals(pageFlag)) {
                    if ("HK".equals(stockOrderModel.tab)) {
                        newList.add(stockOrderModel);
                    }
                } else if ("US".equals(pageFlag)) {
                    if ("US".equals(stockOrderModel.tab)) {
                        newList.add(stockOrderModel);
                    }
                } else if ("HS".equals(pageFlag)) {   //中华通
                    if ("ZHT".equals(stockOrderModel.tab)) {
                        newList.add(stockOrderModel);
                    }
                }
            }
        }
        return newList;
    }

    /**
     * Same matching rules as stockOrderFilter, applied to holdings.
     */
    private ArrayList<TradeStockModel> tradeStockFilter(ArrayList<TradeStockModel> tradeStockModelArrayList) {
        if (tradeStockModelArrayList == null || tradeStockModelArrayList.isEmpty()) return null;
        ArrayList<TradeStockModel> newList = new ArrayList<>();
        for (TradeStockModel tradeStockModel : tradeStockModelArrayList) {
            if (tradeStockModel != null) {
                if ("HK".equals(pageFlag)) {
                    if ("HK".equals(tradeStockModel.tab)) {
                        newList.add(tradeStockModel);
                    }
                } else if ("US".equals(pageFlag)) {   //美股账户
                    if ("US".equals(tradeStockModel.tab)) {
                        newList.add(tradeStockModel);
                    }
                } else if ("HS".equals(pageFlag)) {   //中华通
                    if ("ZHT".equals(tradeStockModel.tab)) {
                        newList.add(tradeStockModel);
                    }
                }
            }
        }
        return newList;
    }

    /**
     * Starts the presenter's periodic refresh for the current account and currency. The tab comes
     * from the category fragment's current item, not from pageFlag: 0 gives HK, 1 US, 2 ZHT, and
     * anything else HK. It runs only while MainActivity's current fragment is an
     * AccountOverviewFragment.
     */
    private void startRefreshStockOverview() {
        if (categoryFragment == null) return;
        if (currTradeAccount == null || currCurrency == null) {
            return;
        }
        String tab = "HK";
        int position = categoryFragment.getCurrentItem();
        if (position == 1)
            tab = "US";
        else if (position == 2)
            tab = "ZHT";
        else if (position == 0)
            tab = "HK";   //港股账户

        if (getActivity() != null && ((MainActivity) getActivity()).getCurrentFragment() instanceof AccountOverviewFragment) {
            AccountOverviewPresenter.getInstance().startRefreshStockOverview(tab, this.currCurrency, this.currTradeAccount.accountid);
        }
    }

    /**
     * Every callback is ignored; the displayed profit comes from receiveStockTodayProfitEvent
     * reading the presenter cache. The field is non-null from construction, which
     * requestStockTodayProfit checks.
     */
    IJavaResponseHandler todayProfitResponseHandler = new IJavaResponseHandler() {
        @Override
        public void onResponseSuccess(Object response) {

        }

        @Override
        public void onResponseFail(int code, String msg) {

        }

        @Override
        public void onResponseFail(String statusCode, String msg) {}

        @Override
        public void onServerError(String msg) {
        }
    };

    /**
     * Replaces the second-level tabs; before onCreateView creates the adapter it does nothing.
     */
    public void setAccountSecondTabAdapterData(ArrayList<AccountOverviewTabModel.NodesBean> list) {
        if (list == null) {
            list = new ArrayList<>();
        }
        if (mAccountSecondTabAdapter != null) {
            mAccountSecondTabAdapter.setAdapterNewData(list);
        }

    }

    @Override
    protected String getCmbiCustomPageName() {
        // Page name by market; an unknown flag gets the generic trade name.
        return "HK".equals(pageFlag) ? "交易-港股" : ("US".equals(pageFlag) ? "交易-美股" : ("HS".equals(pageFlag) ? "交易-中华通" : "交易"));
    }

    @Nullable
    @Override
    protected String getPageAttributes() {
        return null;
    }

    @Override
    public String getPageCode() {
        // Null for an unknown market, which setUserVisibleHint reads as no page code and so skips
        // the app message checks.
        return "HK".equals(pageFlag) ? "zyapp://tab_exchange/hkStock" :
                ("US".equals(pageFlag) ? "zyapp://tab_exchange/usStock" :
                        ("HS".equals(pageFlag) ? "zyapp://tab_exchange/hsStock" : null));
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh uses the stored default account. With a session but the market not open,
        // only market permissions are queried and the spinner stops at once. Otherwise overview,
        // orders and today's profit are requested, and the overview events stop the spinner. A
        // null currAccountId makes hasMarket false.
        TradeAccountModel tradeAccountModel = UserConfig.getDefaultAccount(AppContext.appContext);
        if (tradeAccountModel != null) {

            //更新列表数据
            String tab = "HS".equals(pageFlag)?"ZHT":pageFlag;

            boolean hasMarket = currAccountId != null && checkTradeAccountHasMarket(currAccountId);
            //未开通市场时查询市场权限，不请求总览、委托数据
            if (!TextUtils.isEmpty(tradeAccountModel.sessionid) && !hasMarket) {
                StatisticsHelper.getInstance().stockMarketRole(tradeAccountModel.sessionid,
                        UserConfig.getUserTokenForEncode(AppContext.appContext), tradeAccountModel.aecode,
                        tradeAccountModel.accountid, tradeAccountModel.margin_max, tradeAccountModel.acctype,
                        UserConfig.getUserID(AppContext.appContext));
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            } else {
                AccountOverviewPresenter.getInstance().requestStockOverview(AppContext.appContext, tradeAccountModel, tab);

                AccountOverviewPresenter.getInstance().queryStockOrder(tradeAccountModel, pageFlag);

                //请求今日盈亏
                if (AppConfig.getStockTodayProfitSwitch()) {
                    AccountOverviewPresenter.getInstance().requestStockTodayProfit(currTradeAccount, pageFlag, todayProfitResponseHandler);
                }
            }

            //刷新热门排行
            if (!hasMarket) {
                return;
            }
            if (stockRankingLayout != null && stockRankingLayout.getVisibility() == View.VISIBLE) {
                if ("HK".equals(pageFlag)) {
                    AccountOverviewPresenter.getInstance().requestStockHotRanking("E", true);
                } else if ("US".equals(pageFlag)) {
                    AccountOverviewPresenter.getInstance().requestStockHotRanking("N", true);
                } else if ("HS".equals(pageFlag)) {
                    AccountOverviewPresenter.getInstance().requestStockHotRanking("AB", true);
                }
            }

        } else {
            // No default account: just stop the spinner.
            if (this.swipeRefreshLayout != null) {
                this.swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    private void requestStockOverview() {
        // Used after logins: resets both balance labels, shows loading only when visible with
        // nothing cached for this market, then requests the overview and, with the switch on,
        // today's profit. Orders are not requested here.
        if (this.currTradeAccount == null) return;

        if (usableQuotaLable != null) {
            usableQuotaLable.setText(R.string.text_account_price);
            usableQuotaLable1.setText(R.string.text_account_price);
        }

        String tab = "HS".equals(pageFlag)?"ZHT":pageFlag;
        boolean needRequest = false;
        if ("US".equals(tab)) {
            if (AccountOverviewPresenter.tradeStockModelUS == null) {
                needRequest = true;
            }
        }else if ("ZHT".equals(tab)) {
            if (AccountOverviewPresenter.tradeStockModelZHT == null) {
                needRequest = true;
            }
        } else {
            if (AccountOverviewPresenter.tradeStockModelHK == null) {
                needRequest = true;
            }
        }

        if (isVisibleToUser && needRequest) {
            if (categoryFragment != null && categoryFragment.isAdded()) {
                categoryFragment.showLoaddingView();
            }
        }

        AccountOverviewPresenter.getInstance().requestStockOverview(AppContext.appContext, currTradeAccount, tab);

        //判断是否需要请求今日盈亏api
        if (AppConfig.getStockTodayProfitSwitch()) {
            AccountOverviewPresenter.getInstance().requestStockTodayProfit(currTradeAccount, pageFlag, todayProfitResponseHandler);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible resolves the account, stored id first and then the default, and clears
        // the category fragment's from-fund flag. With no session, or with the market open, it
        // refreshes overview, orders and profit and restarts a visible ranking rotation. With a
        // session but no market it queries permissions instead.
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {

            if (currTradeAccount == null) {
                currTradeAccount = UserConfig.getAccountInfo(AppContext.appContext, currAccountId);
            }
            if (currTradeAccount == null) {
                //使用默认账户
                this.currTradeAccount = UserConfig.getDefaultAccount(AppContext.appContext);
                if (currTradeAccount != null)
                    currAccountId = currTradeAccount.accountid;
            }

            if (categoryFragment != null && categoryFragment.isFromFund()) {
                categoryFragment.setFromFund(false);
            }
            if (currTradeAccount != null) {
                boolean needRequest = false;
                String tab = "HS".equals(pageFlag)?"ZHT":pageFlag;
                if ("US".equals(tab)) {
                    if (AccountOverviewPresenter.tradeStockModelUS == null) {
                        needRequest = true;
                    }
                } else if ("ZHT".equals(tab)) {
                    if (AccountOverviewPresenter.tradeStockModelZHT == null) {
                        needRequest = true;
                    }
                } else {
                    if (AccountOverviewPresenter.tradeStockModelHK == null) {
                        needRequest = true;
                    }
                }
                boolean needRefreshStockHotRanking = false;
                // The short-circuit matters: an empty session skips checkTradeAccountHasMarket and
                // so also its prompt-hiding side effect.
                if (TextUtils.isEmpty(currTradeAccount.sessionid) || checkTradeAccountHasMarket(currAccountId)) {
                    //市场已经开通情况下请求接口
                    if (needRequest) {
                        if (categoryFragment != null && categoryFragment.isAdded() && isAdded()) {
                            categoryFragment.showLoaddingView();
                        }
                    }
                    AccountOverviewPresenter.getInstance().requestStockOverview(AppContext.appContext, currTradeAccount, tab);

                    AccountOverviewPresenter.getInstance().queryStockOrder(currTradeAccount, pageFlag);

                    //判断是否需要请求今日盈亏
                    if (AppConfig.getStockTodayProfitSwitch()) {
                        AccountOverviewPresenter.getInstance().requestStockTodayProfit(currTradeAccount, pageFlag, todayProfitResponseHandler);
                    }
                    needRefreshStockHotRanking = true;

                } else {
                    StatisticsHelper.getInstance().stockMarketRole(currTradeAccount.sessionid,
                            UserConfig.getUserTokenForEncode(AppContext.appContext), currTradeAccount.aecode,
                            currTradeAccount.accountid, currTradeAccount.margin_max, currTradeAccount.acctype,
                            UserConfig.getUserID(AppContext.appContext));
                }

                if (needRefreshStockHotRanking) {
                    if (stockRankingLayout != null && stockRankingLayout.getVisibility() == View.VISIBLE) {
                        //需要更新
                        mHandler.removeMessages(MSG_RANKING_STOCK_CHANGE);
                        mHandler.sendEmptyMessageDelayed(MSG_RANKING_STOCK_CHANGE, RANKING_STOCK_CHANGE_DULATION);
                    }
                }
            }

            // App message checks run once under the inherited isStart flag, and only with network
            // available, a page code and an activity; onStart does the same for HK.
            if (!isStart) {
                if (mPageStateView != null && !mPageStateView.isNetworkDisable && !TextUtils.isEmpty(getPageCode()) && getActivity() != null) {
                    if ("HK".equals(pageFlag)) {
                        if (MainActivity.getInstance() != null && !MainActivity.getInstance().isStockOverviewMarketValueTipsPopupWindowShowing()) {
                            checkAppMsg(0);
                        }
                    }
                    isStart = true;
                    checkAppMsgDialog(0);


                }
            }

            // Pageview analytics and banner autoplay start on every show. Hiding stops a visible
            // ranking rotation and the banner.
            sendPageSensorsData("Pageview_trade", "HK".equals(pageFlag) ? "港股" : "US".equals(pageFlag) ? "美股" : "中华通");
            if (bannerView != null) {
                bannerView.startPlayBanner();
            }
        } else {
            if (stockRankingLayout != null && stockRankingLayout.getVisibility() == View.VISIBLE) {
                mHandler.removeMessages(MSG_RANKING_STOCK_CHANGE);
            }

            if (bannerView != null) {
                bannerView.stopPlayBanner();
            }
        }
    }


    /**
     * Bound to the looper of the thread that constructs the fragment. Each tick moves to the next
     * child, wrapping from last to first, and fills it with stockRankingList[stockRankingIndex].
     * Example with three stocks after the first draw (child 0 shows stock 0, index 1): tick one
     * shows stock 1 in child 1; tick two shows stock 2 in child 0 and the index wraps to 0; tick
     * three shows stock 0 in child 1.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A tick before the stub is inflated, or with an empty list, ends here without
            // rescheduling, so the rotation stops until something sends the message again.
            if (rankingStockLayout == null || stockRankingList == null || stockRankingList.isEmpty())
                return;
            if (msg.what == MSG_RANKING_STOCK_CHANGE) {

                // Alternation needs at least two children.
                if (rankingStockLayout.getChildCount() < 2) {
                    return;
                }

                for (int i = 0; i < rankingStockLayout.getChildCount(); i++) {

                    if (currRankingStockItemView == rankingStockLayout.getChildAt(i)) {

                        int lastIndex = rankingStockLayout.getChildCount() - 1;
                        //滚动动画
                        try {
                            if (i == lastIndex) {  //最后一项，显示第一项

                                currRankingStockItemView.startAnimation(stockAnimationOut);
                                currRankingStockItemView.setVisibility(View.GONE);

                                currRankingStockItemView = rankingStockLayout.getChildAt(0);


                                // Checked again because receiveStockRankingEvent can replace the
                                // list with a shorter one between ticks.
                                if (stockRankingIndex >= stockRankingList.size()) {
                                    stockRankingIndex = 0;
                                }
                                StockModel stockModel = stockRankingList.get(stockRankingIndex);

                                //更新新显示项的股票数据
                                if (stockModel != null) {
                                    ((TextView) currRankingStockItemView.findViewById(R.id.text_stock_name)).setText(stockModel.name);
                                    ((TextView) currRankingStockItemView.findViewById(R.id.text_stock_code)).setText(stockModel.code);
                                    ((TextView) currRankingStockItemView.findViewById(R.id.stock_flag)).setText(stockModel.flagName);
                                    currRankingStockItemView.findViewById(R.id.stock_flag).setBackgroundResource(stockModel.flagNameBackgounrdResId);
                                    // Same price and color rules as the first draw in
                                    // receiveStockRankingEvent, but US and pink detection here
                                    // uses both flag and type.
                                    if (StockEnum.isUSStockOrPink(stockModel.flag, stockModel.type)) {
                                        if (FloatParseUtil.parseFloat(stockModel.xj) < 1.0f) {
                                            ((TextView) currRankingStockItemView.findViewById(R.id.text_stock_price)).setText(BigDecimalUtil.fourPoint(stockModel.xj));
                                        } else {
                                            ((TextView) currRankingStockItemView.findViewById(R.id.text_stock_price)).setText(BigDecimalUtil.threePoint(stockModel.xj));
                                        }
                                    } else if (StockEnum.SH.type.equals(stockModel.flag) || StockEnum.SZ.type.equals(stockModel.flag)) {
                                        if (StockCodeUtil.isBStock(stockModel.flag, stockModel.code) || StockCodeUtil.isHSETF(stockModel.securityType)) {
                                            ((TextView) currRankingStockItemView.findViewById(R.id.text_stock_price)).setText(BigDecimalUtil.threePoint(stockModel.xj));
                                        } else {
                                            ((TextView) currRankingStockItemView.findViewById(R.id.text_stock_price)).setText(BigDecimalUtil.doublePoint(stockModel.xj));
                                        }
                                    } else {
                                        ((TextView) currRankingStockItemView.findViewById(R.id.text_stock_price)).setText(BigDecimalUtil.threePoint(stockModel.xj));
                                    }

                                    TextView zdfView = (TextView) currRankingStockItemView.findViewById(R.id.text_stock_change);

                                    zdfView.setText(stockModel.zdf);
                                    try {
                                        String zdfValue = stockModel.zdf;
                                        if (zdfValue.startsWith("+")) {
                                            zdfValue = zdfValue.substring(1, zdfValue.length());
                                        }
                                        float f = 0;
                                        if (zdfValue.endsWith("%")) {
                                            f = Float.parseFloat(zdfValue.substring(0, zdfValue.length() - 1));
                                        } else {
                                            f = Float.parseFloat(zdfValue);
                                        }

                                        if (f > 0) {
                                            zdfView.setTextColor(getFragmentResources().getColor(riseTextColorId));
                                        } else if (f < 0) {
                                            zdfView.setTextColor(getFragmentResources().getColor(dropTextColorId));
                                        } else {
                                            zdfView.setTextColor(getFragmentResources().getColor(R.color.stock_gray));
                                        }
                                    } catch (Exception e) {
                                        zdfView.setTextColor(getFragmentResources().getColor(R.color.stock_gray));
                                    }
                                }

                                currRankingStockItemView.setVisibility(View.VISIBLE);
                                currRankingStockItemView.startAnimation(stockAnimationIn);

                            } else {

                                //原View退出动画,隐藏
                                currRankingStockItemView.startAnimation(stockAnimationOut);
                                // The outgoing child slides out and is hidden; child i + 1 is
                                // filled with the new stock and slides in.
                                currRankingStockItemView.setVisibility(View.GONE);

                                //新View进入动画，并显示最新股票数据
                                currRankingStockItemView = rankingStockLayout.getChildAt(i + 1);  //下一项动画

                                if (stockRankingIndex >= stockRankingList.size()) {
                                    stockRankingIndex = 0;
                                }

                                StockModel stockModel = stockRankingList.get(stockRankingIndex);

                                //更新新显示项的股票数据
                                if (stockModel != null) {
                                    ((TextView) currRankingStockItemView.findViewById(R.id.text_stock_name)).setText(stockModel.name);
                                    ((TextView) currRankingStockItemView.findViewById(R.id.text_stock_code)).setText(stockModel.code);
                                    ((TextView) currRankingStockItemView.findViewById(R.id.stock_flag)).setText(stockModel.flagName);
                                    currRankingStockItemView.findViewById(R.id.stock_flag).setBackgroundResource(stockModel.flagNameBackgounrdResId);
                                    if (StockEnum.isUSStockOrPink(stockModel.flag, stockModel.type)) {
                                        if (FloatParseUtil.parseFloat(stockModel.xj) < 1.0f) {
                                            ((TextView) currRankingStockItemView.findViewById(R.id.text_stock_price)).setText(BigDecimalUtil.fourPoint(stockModel.xj));
                                        } else {
                                            ((TextView) currRankingStockItemView.findViewById(R.id.text_stock_price)).setText(BigDecimalUtil.threePoint(stockModel.xj));
                                        }
                                    } else if (StockEnum.SH.type.equals(stockModel.flag) || StockEnum.SZ.type.equals(stockModel.flag)) {
                                        if (StockCodeUtil.isBStock(stockModel.flag, stockModel.code) || StockCodeUtil.isHSETF(stockModel.securityType)) {
                                            ((TextView) currRankingStockItemView.findViewById(R.id.text_stock_price)).setText(BigDecimalUtil.threePoint(stockModel.xj));
                                        } else {
                                            ((TextView) currRankingStockItemView.findViewById(R.id.text_stock_price)).setText(BigDecimalUtil.doublePoint(stockModel.xj));
                                        }
                                    } else {
                                        ((TextView) currRankingStockItemView.findViewById(R.id.text_stock_price)).setText(BigDecimalUtil.threePoint(stockModel.xj));
                                    }

                                    TextView zdfView = (TextView) currRankingStockItemView.findViewById(R.id.text_stock_change);

                                    zdfView.setText(stockModel.zdf);
                                    try {
                                        String zdfValue = stockModel.zdf;
                                        if (zdfValue.startsWith("+")) {
                                            zdfValue = zdfValue.substring(1, zdfValue.length());
                                        }
                                        float f = 0;
                                        if (zdfValue.endsWith("%")) {
                                            f = Float.parseFloat(zdfValue.substring(0, zdfValue.length() - 1));
                                        } else {
                                            f = Float.parseFloat(zdfValue);
                                        }

                                        if (f > 0) {
                                            zdfView.setTextColor(getFragmentResources().getColor(riseTextColorId));
                                        } else if (f < 0) {
                                            zdfView.setTextColor(getFragmentResources().getColor(dropTextColorId));
                                        } else {
                                            zdfView.setTextColor(getFragmentResources().getColor(R.color.stock_gray));
                                        }
                                    } catch (Exception e) {
                                        zdfView.setTextColor(getFragmentResources().getColor(R.color.stock_gray));
                                    }
                                }

                                currRankingStockItemView.setVisibility(View.VISIBLE);
                                currRankingStockItemView.startAnimation(stockAnimationIn);

                            }
                        } catch (Exception e) {
                        }

                        //整理一下索引
                        stockRankingIndex++;
                        // The index advances even when drawing threw, so a failing entry is
                        // skipped instead of repeated, and it wraps to 0 at the list size.
                        if (stockRankingIndex >= stockRankingList.size()) {
                            stockRankingIndex = 0;
                        }
                        break;
                    }
                }

                //开始定时更新
                mHandler.removeMessages(MSG_RANKING_STOCK_CHANGE);
                // Reschedules itself, so once started the rotation runs until a removeMessages
                // call or an early return stops it.
                mHandler.sendEmptyMessageDelayed(MSG_RANKING_STOCK_CHANGE, RANKING_STOCK_CHANGE_DULATION);

            }
        }
    };
}
