/*
 * Shows the saved Hong Kong watch-list as a sortable list, with a footer, an empty-state hot-stock
 * view and an optional quotation-upgrade banner; currStockFlag selects the page and
 * CustomGroupFragment is checked for by type. loadCustomStockList reads saved rows from the local
 * database on an io thread. setCustomStockList hands them to the adapter, and initData asks
 * CustomStockPresenter and FundPresenter for quotes, merges the replies into allStockList and
 * sends mHandler messages that refresh the adapter. WebSocket pushes arrive through
 * updateCustomStockData and updatePreAfterMarket, which re-sort at most once per SORT_DIFF_TIME.
 * The chosen sort is saved per flag by setCustomStockSortInfo and restored by initStockSort, and
 * EventBus subscriptions registered in onViewCreated reload or restyle the page on add, delete,
 * login and foreground changes.
 */
package com.melledex.zytx.module.main.trade.module.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.IntentConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.constants.SwitchConstants;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.QuoteTradeStateEnum;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.context.StockSortEnum;
import com.melledex.zytx.context.StockStateEnum;
import com.melledex.zytx.db.CustomStock;
import com.melledex.zytx.event.home.MainActivityActiveStatusChangeEvent;
import com.melledex.zytx.event.message.AppMsgUpdateEvent;
import com.melledex.zytx.event.stock.CustomStockEvent;
import com.melledex.zytx.event.stock.CustomStockNotifyDataSetChangedEvent;
import com.melledex.zytx.event.stock.CustomStockSortEvent;
import com.melledex.zytx.event.stock.DeleteMultiStockEvent;
import com.melledex.zytx.event.stock.DeleteSingeStockEvent;
import com.melledex.zytx.event.stock.QuotDowngradeEvent;
import com.melledex.zytx.event.stock.QuoteChangeResouceEvent;
import com.melledex.zytx.event.stock.SimpleStockInfoPushEvent;
import com.melledex.zytx.event.stock.StockMarketSortChangeEvent;
import com.melledex.zytx.event.stock.StockTinyTimeShareSwitchChangeEvent;
import com.melledex.zytx.event.user.HKQuotationUpgradeCloseEvent;
import com.melledex.zytx.event.user.LoginEvent;
import com.melledex.zytx.event.user.TradeAccountLoginEvent;
import com.melledex.zytx.http.IJavaResponseHandler;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.WebServerConstants;
import com.melledex.zytx.http.response.user.TTLUserModelTransferUtil;
import com.melledex.zytx.module.main.MainActivity;
import com.melledex.zytx.module.main.market.CustomGroupManager;
import com.melledex.zytx.module.main.market.model.CustomGroupItemModel;
import com.melledex.zytx.module.main.market.model.CustomGroupModel;
import com.melledex.zytx.module.main.market.ui.CustomGroupFragment;
import com.melledex.zytx.module.main.trade.adapter.CustomStockAdapter;
import com.melledex.zytx.module.main.trade.db.CustomStockDaoHelper;
import com.melledex.zytx.module.main.trade.model.CustomStockModel;
import com.melledex.zytx.module.main.trade.model.HotFundModel;
import com.melledex.zytx.module.main.trade.model.MultiStockOrFundModel;
import com.melledex.zytx.module.main.trade.module.presenter.CustomGroupPresenter;
import com.melledex.zytx.module.main.trade.module.presenter.CustomIndexPresenter;
import com.melledex.zytx.module.main.trade.module.presenter.CustomStockPresenter;
import com.melledex.zytx.module.main.trade.module.presenter.FundPresenter;
import com.melledex.zytx.module.main.trade.module.presenter.ICustomStockView;
import com.melledex.zytx.module.setting.LanguageCondition;
import com.melledex.zytx.module.stock.model.S2CPreAfterMarketModel;
import com.melledex.zytx.module.stock.model.StockTinyTimeShareModel;
import com.melledex.zytx.module.stock.model.StockpicksInfoModel;
import com.melledex.zytx.module.user.stock.CustomStockEditActivity;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.FloatParseUtil;
import com.melledex.zytx.utils.LongParseUtil;
import com.melledex.zytx.utils.NumberValidationUtil;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.utils.UrlUtil;
import com.melledex.zytx.websocket.TinyTimeShareDataHandler;
import com.melledex.zytx.websocket.WebSocketCustomStockDataCallback;
import com.melledex.zytx.websocket.WebSocketDataHandler;
import com.melledex.zytx.websocket.YLWebSocketManager;
import com.melledex.zytx.websocket.event.WebsocketOnOpenEvent;
import com.melledex.zytx.widget.CmbiLoaddingView;
import com.melledex.zytx.widget.InterceptSwipeRefreshLayout;
import com.melledex.zytx.widget.LinearLayoutPageStateView;
import com.melledex.zytx.widget.StockLongClickPopupWindow;
import com.melledex.zytx.widget.listener.OnItemClickListenerForSingle;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

import rx.android.schedulers.AndroidSchedulers;

import rx.functions.Action1;

/**
 * 自选港股
 */
public class JYCustomHKStockFragment extends StockFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, ICustomStockView, WebSocketCustomStockDataCallback, ScreenAutoTracker {
    /**
     * Shown instead of the list when there are no rows; initHotStockFragment puts a
     * CustomHotStockView inside it, and onDestroyView empties it so the next view hierarchy starts
     * bare.
     */
    protected FrameLayout emptyView;
    protected InterceptSwipeRefreshLayout mSwipeRefreshLayout;
    protected ListView mListView;
    /**
     * Empty-state hot stock list. It is built lazily by initHotStockFragment and set back to null
     * in onCreateView, so each new view hierarchy gets a fresh one. When it exists and rows later
     * appear, the swipe layout's scroll view is cleared so pulls go back to the list.
     */
    protected CustomHotStockView hotStockView;

    /**
     * Holds the displayed rows and also owns the sort state: the StockSortEnum, the sort-type
     * value and the group. A sort-type value of 1, 2, 3 or 4 picks the change-amount,
     * year-to-date, volume or turnover column in the comparators, and any other value sorts by
     * change rate.
     */
    protected CustomStockAdapter mAdapter;

    /**
     * Sort header row. It is found in onCreateView so that onViewCreated can look up its children,
     * and it is hidden together with the list whenever the page has no rows.
     */
    protected RelativeLayout rlayoutHeaderView;
    /**
     * Header block whose width is 158 dp while the mini time-share chart is on and 118 dp while it
     * is off; onViewCreated and receiveTinyTimeShareSwitchChangeEvent must keep these two widths
     * in step.
     */
    protected RelativeLayout sortPriceLayout;
    private TextView textSortPrice;//价格的旁边的升序或降序的文字
    private ImageView imgSortPrice;//价格的旁边的升序或降序的图标
    private TextView textSortChange;//涨跌幅的旁边的升序或降序的文字
    private ImageView imgSortChange;//涨跌幅的旁边的升序或降序的图标

    /**
     * Toggles the global mini time-share chart switch; its icon shows the current state of the
     * switch.
     */
    private ImageView chartSwitchView;

    /**
     * Loading indicator; every handler message except HANDLER_LIST hides it.
     */
    private CmbiLoaddingView mLoaddingView;
    private TextView textSortDefault;
    /**
     * Footer added to the list. It carries the quotation time note, the disclaimer link and the
     * add, edit and login buttons, and gets 58 dp of bottom padding while the upgrade banner is
     * visible.
     */
    protected View footerView;
    private TextView timeDescView;
    private LinearLayout disclaimerView;
    private LinearLayout addCustomStockLayout;
    private LinearLayout editCustomStockLayout;
    private LinearLayout loginSaveStockLayout;

    private LinearLayout footerLayout;

    /**
     * Built on the first long press and then reused, so its offsets and dismiss listener are set
     * only once.
     */
    private StockLongClickPopupWindow longClickPopupWindow; // 长按弹出框
    /**
     * Inflated from hkStockQuotationViewStub on first need. It stays null until then and is reset
     * to null in onDestroyView so that a rebuilt view inflates its own stub.
     */
    private View hkQuotationUpgradeView;
    private ViewStub hkStockQuotationViewStub;
    private Button hkBtnQuotationUpgrade;
    private ImageView hkBtnUpgradeClose;

    /**
     * Created on the first fund request and kept for later ones.
     */
    private FundPresenter fundPresenter;
    /**
     * Time of the last push-driven re-sort. It is set to 0 when the main activity becomes active,
     * so the next price change re-sorts at once.
     */
    private long lastAutoSortTime = 0;
    private HashMap<String, CustomStockModel> addedMap = new HashMap<>();
    /**
     * Master list of rows. It starts as a synchronized wrapper, but setCustomStockList and the
     * delete handlers replace the reference with the list they are given, and initData and
     * removeItem lock on whichever instance is current at that moment.
     */
    protected List<CustomStockModel> allStockList = Collections.synchronizedList(new ArrayList<CustomStockModel>());
    /**
     * Page flag. Code throughout the class compares it with the HK, SH and US-only types and with
     * the literal "Hold", which skips fund pruning, deletes and the footer.
     */
    protected String currStockFlag = StockEnum.HK.type;
    /**
     * Group number handed to the adapter in onViewCreated; the sort methods receive it back from
     * mAdapter.getGroup().
     */
    protected int currGroup = 1;
    protected boolean isNeedTimeDescView = true;  //是否显示底部行情时间说明
    private boolean isShowErrorMessage = false;  //是否显示页面加载失败的信息
    /**
     * Sort arguments sent with every optional-fund detail request; nothing in this class changes
     * them from "1".
     */
    private String returnTypeSort = "1";
    private String DailyNavPriceSort = "1";
    /**
     * Set when a set-top sort event arrives while a non-default sort is active. While it is true,
     * initData reads each row's sort value fresh from the database, and switching back to any sort
     * clears it and reloads the list from the database.
     */
    protected boolean isSetTop = false;  //是否置顶
    /**
     * Makes the next setCustomStockList fetch quotes even while the page is hidden; it is reset as
     * soon as that fetch starts.
     */
    protected boolean isNewLogin = false; //是否重新登录
    /**
     * Set true by stockSortRunnable just before it reloads the list.
     */
    protected boolean isSortChange = false;//是否是从排序标志发生变化
    /**
     * Minimum gap in milliseconds between push-driven re-sorts. It starts at 5000 and each re-sort
     * picks the next gap: a list of 25 rows sets 10000, a list of 20 or fewer sets 5000.
     */
    private int SORT_DIFF_TIME = 5 * 1000;

    /**
     * Message codes for mHandler. HANDLER_LIST re-adds allStockList, HANDLER_NOTIFYDATACHANGED
     * hides the spinners and redraws, HANDLER_SWIPEREFRESH only hides the spinners, and
     * HANDLER_NOTIFYDATACHANGED_ONLY hides the spinners, refreshes the adapter and cancels the
     * pending mRunnable.
     */
    private static final int HANDLER_LIST = 0;
    private static final int HANDLER_NOTIFYDATACHANGED = 1;
    private static final int HANDLER_SWIPEREFRESH = 2;
    private static final int HANDLER_NOTIFYDATACHANGED_ONLY = 3;
    /**
     * On a US-only page the first qualifying load only sets this flag; every later load
     * re-subscribes the US rows on the WebSocket.
     */
    private boolean isNeedSubscribeUSStock = false;
    /**
     * Bound to the looper of the thread that builds the fragment. Network callbacks send messages
     * and post runnables here, so adapter and view changes run on that thread; onDestroyView
     * clears it with removeCallbacksAndMessages(null).
     */
    public Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == HANDLER_LIST) {
                // addAll replaces the adapter content with the current master rows.
                mAdapter.addAll(allStockList);
            } else if (HANDLER_NOTIFYDATACHANGED == msg.what) {
                mLoaddingView.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);
                mAdapter.notifyDataSetChanged();
            } else if (HANDLER_SWIPEREFRESH == msg.what) {
                mLoaddingView.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);
            } else if (HANDLER_NOTIFYDATACHANGED_ONLY == msg.what) {
                mLoaddingView.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);
                // Under a non-default sort the row order may have changed, so the adapter is
                // rebuilt. Under the default sort it is rebuilt only when the row count differs: 5
                // adapter rows against 4 master rows (one unknown name removed) triggers addAll,
                // while 5 against 5 only redraws.
                if (mAdapter.getSort() != StockSortEnum.SORTDEFAULT) {
                    mAdapter.addAll(allStockList);
                } else {
                    int oldCount = allStockList == null ? 0 : allStockList.size();
                    if (mAdapter.getCount() != oldCount) {
                        mAdapter.addAll(allStockList);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                }
                // Fresh data has just been shown, so any scheduled refresh is dropped.
                mHandler.removeCallbacks(mRunnable);
            }
            // Returning false lets Handler go on to its own handleMessage, which does nothing for
            // a plain Handler.
            return false;
        }
    });

    /**
     * Re-requests quotes. startSetDatas schedules it 5 s after the page starts and handlerRunable
     * reschedules it while visible; a finished quote refresh, onRefresh, stopSetDatas and
     * onDestroyView all cancel it.
     */
    protected Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            refreshSortRequestData();
        }
    };

    // 定时请求分时数据
    private Runnable getTinyTimeShareRunnable = new Runnable() {
        @Override
        public void run() {
            // Does nothing while the chart switch is off. Otherwise it requests charts only when
            // MainActivity exists and is in the foreground, and reposts itself every 2 minutes (2
            // × 60 × 1000 = 120000 ms) while the page is visible. Once the switch turns off or the
            // page hides, no repost happens and the loop ends.
            if (AppConfig.getStockTinyTimeShareSwitch()) {
                if (MainActivity.getInstance() != null && MainActivity.getInstance().isCurrActivityActive()) {
                    requestTinyTimeShare(false);
                }
                if (isVisibleToUser) {
                    mHandler.removeCallbacks(getTinyTimeShareRunnable);
                    mHandler.postDelayed(getTinyTimeShareRunnable, 2 * 60 * 1000L);
                }
            }
        }
    };

    /**
     * Debounced by receiveNotifyDataSetChangedEvent to run 1 s after the last event. On HK, SH and
     * US pages a fund event is ignored. Elsewhere a fund event redraws only if some row has the
     * flag "Fund", and any other event redraws whenever rows exist. Exceptions are swallowed so a
     * late run after teardown cannot crash.
     */
    private Runnable updateAdapterRunnable = new Runnable() {
        public void run() {
            try {
                if (isUpdateFundEvent && ("HK".equals(currStockFlag) || "SH".equals(currStockFlag) || "US".equals(currStockFlag))) {
                    return;
                }
                boolean isContainFund = false;
                if (allStockList != null && !allStockList.isEmpty()) {
                    for (CustomStockModel itemModel : allStockList) {
                        if ("Fund".equals(itemModel.flag)) {
                            isContainFund = true;
                            break;
                        }
                    }
                    if (isUpdateFundEvent) {
                        if (isContainFund) {
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {

            }
        }
    };

    /**
     * 是否为基金数据变更事件
     */
    private boolean isUpdateFundEvent = false;
    /**
     * Debounced 500 ms by sortCustomStock, so a burst of sort events triggers one database reload.
     */
    private Runnable stockSortRunnable = new Runnable() {
        @Override
        public void run() {
            isSortChange = true;
            loadCustomStockList();
        }
    };


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //设置推送回调
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setWebSocketCustomStockDataCallback(this);
        }
        // A new view hierarchy must not reuse the empty-state view that was attached to the old
        // one.
        hotStockView = null;
        // Inflated with a null parent, so the root view's layout params come from its own defaults
        // and not from container.
        View view = inflater.inflate(R.layout.fragment_market_custom_stock, null);
        // Looked up here rather than in onViewCreated because onViewCreated reads the header's
        // children through this field.
        rlayoutHeaderView = (RelativeLayout) view.findViewById(R.id.recycler_item_customstock_sort);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSwipeRefreshLayout = (InterceptSwipeRefreshLayout) view.findViewById(R.id.refreshlayout_stock_list);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_1F8ADB);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Clears rows left from an earlier view, so the list stays empty until loadCustomStockList
        // delivers rows from the database.
        allStockList.clear();

        mAdapter = new CustomStockAdapter(getActivity());
        // The adapter learns the page flag and group before any rows arrive.
        mAdapter.pageFlag = currStockFlag;
        mAdapter.setGroup(currGroup);
        emptyView = (FrameLayout) view.findViewById(R.id.empty_view);

        mListView = (ListView) view.findViewById(R.id.list_view);
        // Gives the swipe layout the list it wraps.
        mSwipeRefreshLayout.setListView(mListView);

        sortPriceLayout = (RelativeLayout) rlayoutHeaderView.findViewById(R.id.sort_price_layout);
        textSortPrice = (TextView) rlayoutHeaderView.findViewById(R.id.text_sort_price);
        textSortPrice.setOnClickListener(this);
        textSortChange = (TextView) rlayoutHeaderView.findViewById(R.id.text_sort_change);
        textSortChange.setOnClickListener(this);
        imgSortChange = (ImageView) rlayoutHeaderView.findViewById(R.id.img_sort_change);
        imgSortPrice = (ImageView) rlayoutHeaderView.findViewById(R.id.img_sort_price);
        chartSwitchView = (ImageView) rlayoutHeaderView.findViewById(R.id.chart_switch_view);
        textSortDefault = (TextView) rlayoutHeaderView.findViewById(R.id.change_default);
        textSortDefault.setOnClickListener(this);

        imgSortPrice.setOnClickListener(this);
        imgSortChange.setOnClickListener(this);
        // The adapter keeps these header views so it can change their label and visibility when
        // the column type changes.
        mAdapter.sortTypeTitleView = textSortChange;
        mAdapter.sortDefaultView = textSortDefault;

        // 分时图开关
        if (AppConfig.getStockTinyTimeShareSwitch()) {
            // Same widths as receiveTinyTimeShareSwitchChangeEvent: 158 dp with the chart and 118
            // dp without it.
            RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) sortPriceLayout.getLayoutParams();
            layoutparams.width = DeviceManager.dip2px(AppContext.appContext, 158);
            sortPriceLayout.setLayoutParams(layoutparams);
            chartSwitchView.setImageResource(R.drawable.icon_switch_chart);
        } else {
            RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) sortPriceLayout.getLayoutParams();
            layoutparams.width = DeviceManager.dip2px(AppContext.appContext, 118);
            sortPriceLayout.setLayoutParams(layoutparams);
            chartSwitchView.setImageResource(R.drawable.icon_switch_no_chart);
        }
        chartSwitchView.setOnClickListener(this);

        mLoaddingView = (CmbiLoaddingView) view.findViewById(R.id.loadding_view);
        // Reset so that the first failed request after a view rebuild shows the server-down
        // message again.
        isShowErrorMessage = false;
        mPageStateView = (LinearLayoutPageStateView) view.findViewById(R.id.page_state_view);

        // Inflated without a parent because addFooterView attaches it later.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_custom_stock_footer, null);

        timeDescView = (TextView) footerView.findViewById(R.id.time_desc);
        // Starting text of the time note. A US-only page shows the delay notice when there is no
        // US agreement and NewIndexFragment reports US trading time. A non-SH page is cleared when
        // the user has HK authority and an HK agreement. Any other case keeps the layout's text,
        // and initData overwrites it once quotes arrive.
        if (StockEnum.isUSStockOnly(currStockFlag)) {
            if (!SwitchConstants.isFindAgreementForUSStock() && NewIndexFragment.isUSTime) {
                timeDescView.setText(R.string.text_us_stock_delay_quotation);
            } else {
                timeDescView.setText("");
            }
        } else if (!StockEnum.SH.type.equals(currStockFlag)) {
            if (UserConfig.getUserHKAuthority() && SwitchConstants.isFindAgreementForHKStock()) {
                timeDescView.setText("");
            }
        }

        disclaimerView = (LinearLayout) footerView.findViewById(R.id.disclaimer_layout);
        disclaimerView.setOnClickListener(this);
        ((TextView) footerView.findViewById(R.id.disclaimer_view)).setText(Html.fromHtml("<u>" + getFragmentResources().getString(R.string.text_disclaimer) + "<u/>"));

        // With isNeedTimeDescView false the note is emptied and hidden, and initData skips its
        // text logic.
        if (isNeedTimeDescView) {
            disclaimerView.findViewById(R.id.time_desc).setVisibility(View.VISIBLE);
        } else {
            timeDescView.setText("");
            disclaimerView.findViewById(R.id.time_desc).setVisibility(View.GONE);

        }
        addCustomStockLayout = (LinearLayout) footerView.findViewById(R.id.add_custom_stock_layout);
        addCustomStockLayout.setOnClickListener(this);
        editCustomStockLayout = (LinearLayout) footerView.findViewById(R.id.edit_custom_stock_layout);
        editCustomStockLayout.setOnClickListener(this);
        loginSaveStockLayout = (LinearLayout) footerView.findViewById(R.id.login_save_stock_btn);
        loginSaveStockLayout.setOnClickListener(this);

        footerLayout = (LinearLayout) footerView.findViewById(R.id.footer_layout);

        // Both the stub and footerView have to be set first, because checkHKStockUpgradeStatus
        // inflates the stub and pads the footer.
        hkStockQuotationViewStub = (ViewStub) view.findViewById(R.id.hk_stock_upgrade_stub);

        checkHKStockUpgradeStatus();
        // A logged-out user with no cached user model sees only the login button. Otherwise the
        // login button hides and the footer shows, except on the "Hold" page.
        if (!UserConfig.getLoginState(AppContext.appContext) && TTLUserModelTransferUtil.latestUserModel == null) {
            footerLayout.setVisibility(View.GONE);
            loginSaveStockLayout.setVisibility(View.VISIBLE);
        } else {
            loginSaveStockLayout.setVisibility(View.GONE);
            if ("Hold".equals(currStockFlag)) {
                footerLayout.setVisibility(View.GONE);
            } else {
                footerLayout.setVisibility(View.VISIBLE);
            }
        }

        // Runs when the adapter switches the column type. It re-sorts the master list in place and
        // hands it to the adapter, requests charts for the rows now in view, and saves the new
        // choice.
        mAdapter.setSortTypeChangeCallback(new CustomStockAdapter.SortTypeChangeCallback() {
            @Override
            public void onSortTypeChange(StockSortEnum clickSort, int sortType) {
                // sort returns allStockList itself, so the adapter receives the reordered master
                // list.
                mAdapter.addAll(sort(mAdapter.getSort(), mAdapter.getGroup()));
                if (allStockList != null && allStockList.size() > 0) {
                    requestTinyTimeShare(false);
                }
                setCustomStockSortInfo(clickSort, sortType);
            }
        });
        // Restores the saved sort before setAdapter, so the first addAll already uses it.
        initStockSort();

        // addFooterView comes before setAdapter, which older Android versions require.
        mListView.addFooterView(footerView);
        mListView.setAdapter(mAdapter);

        // From here on setUserVisibleHint may touch views and start loads.
        initViewCreated = true;
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling stops, charts are requested for the rows now in view, each row
                // limited to one request per 5 s.
                if (scrollState == SCROLL_STATE_IDLE && AppConfig.getStockTinyTimeShareSwitch()) {
                    requestTinyTimeShare(true);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        mListView.setOnItemClickListener(new OnItemClickListenerForSingle() {

            @Override
            public void onItemSingleClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A tap that lands within 250 ms after the adapter records a column change is
                // passed to onSortTypeChange and does not open a detail page.
                if (System.currentTimeMillis() - mAdapter.columnChangeTime < 250) {
                    mAdapter.onSortTypeChange();
                    return;
                }
                CustomStockModel selectCustomStock = mAdapter.getItem(position);
                if (selectCustomStock != null) {
                    // Fund rows open a web detail page. Their code field carries the ISIN, type
                    // carries the product id and flagName carries the currency, all passed as URL
                    // parameters in insertion order thanks to LinkedHashMap.
                    boolean isFund = "Fund".equals(selectCustomStock.flag);
                    if (isFund) {
                        //基金
                        Bundle bundle = new Bundle();
                        bundle.putString("immersive", "1");
                        bundle.putString("pre_page", "自选");
                        bundle.putString("page_title", "基金详情");

                        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
                        paramsMap.put("from", "app");
                        paramsMap.put("orgid", "EXAMPLEORG");
                        paramsMap.put("ISIN", selectCustomStock.code);
                        paramsMap.put("productId", selectCustomStock.type);
                        paramsMap.put("currency", selectCustomStock.flagName);
                        paramsMap.put("name", selectCustomStock.name);
                        paramsMap.put("fromPage", "自选");

                        // Marks name and fromPage for encoding by UrlUtil; both can carry Chinese
                        // text.
                        LinkedHashMap<String, Boolean> encodeMap = new LinkedHashMap<>();
                        encodeMap.put("name", true);
                        encodeMap.put("fromPage", true);

                        String url = UrlUtil.urlSplicingParams(WebServerConstants.WEB_FUND_DETAIL, paramsMap, encodeMap);
                        UITools.intentWebWrapperActivity(getActivity(), null, url, null, false, false, false, false, bundle);
                    } else {
                        //股票
                        Bundle bundle = new Bundle();
                        bundle.putString("pre_page", "自选");
                        bundle.putString("page_title", "个股详情");
                        bundle.putString("Source_section", "行情-自选-" + source_section);
                        UITools.intentStockInfoNoDelay(getActivity(), selectCustomStock.code, selectCustomStock.flag, selectCustomStock.name, selectCustomStock.type, null, bundle);
                    }
                }
            }
        });


        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final CustomStockModel selectCustomStock = mAdapter.getItem(position);
                if (selectCustomStock != null) {
                    boolean isFund = "Fund".equals(selectCustomStock.flag);

                    // The popup offsets put it near the right edge, above the row. On a 1080 px
                    // screen at density 3, xOff is 1080 - 243×3 = 351 px and yOff is -132×3 = -396
                    // px.
                    if (longClickPopupWindow == null) {
                        longClickPopupWindow = new StockLongClickPopupWindow(getActivity());
                        longClickPopupWindow.xOff = DeviceManager.getScreenWidth(AppContext.appContext) - DeviceManager.dip2px(AppContext.appContext, 243);
                        longClickPopupWindow.yOff = DeviceManager.dip2px(AppContext.appContext, 132) * (-1);
                        // Showing the popup dims the window to alpha 0.6, so dismissing it must
                        // restore alpha 1 or the page stays dimmed.
                        longClickPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                if (getActivity() != null) {
                                    WindowManager.LayoutParams lp1 = getActivity().getWindow().getAttributes();
                                    lp1.alpha = 1f;
                                    getActivity().getWindow().setAttributes(lp1);
                                }
                            }
                        });
                    }

                    // Maps the page flag to the short market name the popup expects: the HK type
                    // becomes "HK", US-only becomes "US" and SH becomes "HS"; any other flag, such
                    // as a group, is passed through unchanged.
                    String currPageFlag = currStockFlag;
                    if (StockEnum.HK.type.equals(currPageFlag)) {
                        currPageFlag = "HK";
                    } else if (StockEnum.isUSStockOnly(currStockFlag)) {
                        currPageFlag = "US";
                    } else if (StockEnum.SH.type.equals(currStockFlag)) {
                        currPageFlag = "HS";
                    }

                    longClickPopupWindow.setCurrPageFlag(currPageFlag);
                    // A second long press while the popup is open only updates its page flag.
                    if (!longClickPopupWindow.isShowing()) {
                        if (getActivity() != null) {
                            WindowManager.LayoutParams lp1 = getActivity().getWindow().getAttributes();
                            lp1.alpha = 0.6f;
                            getActivity().getWindow().setAttributes(lp1);
                        }
                        longClickPopupWindow.setSelectCustomStock(selectCustomStock);
                        longClickPopupWindow.showAsDropDown(view, longClickPopupWindow.xOff, longClickPopupWindow.yOff);
                    }
                    // Returning true consumes the long press so no click follows; false is
                    // returned when the adapter has no row at that position.
                    return true;
                }
                return false;
            }
        });
        // The guard keeps registration to once, since onViewCreated can run again for the same
        // fragment object.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // First load of saved rows; quotes follow through setCustomStockList if the page is
        // visible.
        loadCustomStockList();
    }

    @Override
    protected String getCmbiCustomPageName() {
        // Page name for this class; the strings give the market, custom-list and Hong Kong stock
        // sections.
        return "行情-自选-港股";
    }

    @Override
    public String getPageCode() {
        // Must stay non-empty: setUserVisibleHint checks app messages only when getPageCode() has
        // text.
        return "zyapp://market/optional/hkStock";
    }

    @Override
    public String getPageAttributes() {
        return null;
    }

    @Override
    public String getScreenUrl() {
        return null;
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        // Properties attached to this screen's analytics page view; pre_page is left empty.
        JSONObject jsonObject  = new JSONObject();
        jsonObject.put("pre_page", "");
        jsonObject.put("page_title", "自选港股");
        return jsonObject;
    }

    /**
     * Acts only on the HK page. The banner shows when the user has HK authority, has not closed it
     * and has no HK agreement, and it hides otherwise. A ViewStub inflates only once, so the first
     * show inflates it and wires its buttons, and later calls only toggle visibility. The footer
     * gets 58 dp of bottom padding while the banner shows and none while it is hidden.
     */
    private void checkHKStockUpgradeStatus() {
        if (!StockEnum.HK.type.equals(currStockFlag)) {
            return;
        }
        if (UserConfig.getUserHKAuthority() && !SwitchConstants.isHKStockUpgradeClose()) {
            if (!SwitchConstants.isFindAgreementForHKStock()) {
                //未签署港股行情协议，显示升级提示
                if (hkQuotationUpgradeView == null) {
                    hkQuotationUpgradeView = hkStockQuotationViewStub.inflate();
                    if (LanguageCondition.isEnglish()) {
                        TextView contentDesc = (TextView) hkQuotationUpgradeView.findViewById(R.id.content_desc);
                        // English text gets 13 sp so the longer wording fits.
                        contentDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13); // 英文版字号小一些
                    }
                    hkBtnQuotationUpgrade = (Button) hkQuotationUpgradeView.findViewById(R.id.btn_upgrade);
                    hkBtnUpgradeClose = (ImageView) hkQuotationUpgradeView.findViewById(R.id.close_view);
                    hkBtnQuotationUpgrade.setOnClickListener(this);
                    hkBtnUpgradeClose.setOnClickListener(this);
                    footerView.setPadding(0, 0, 0, DeviceManager.dip2px(AppContext.appContext, 58));
                } else if (hkQuotationUpgradeView.getVisibility() == View.GONE) {
                    hkQuotationUpgradeView.setVisibility(View.VISIBLE);
                    footerView.setPadding(0, 0, 0, DeviceManager.dip2px(AppContext.appContext, 58));
                }
            } else {
                if (hkQuotationUpgradeView != null && hkQuotationUpgradeView.getVisibility() == View.VISIBLE) {
                    hkQuotationUpgradeView.setVisibility(View.GONE);
                    footerView.setPadding(0, 0, 0, 0);
                }
            }
        } else {
            //没有港股权限或已关闭升级提示
            if (hkQuotationUpgradeView != null && hkQuotationUpgradeView.getVisibility() == View.VISIBLE) {
                hkQuotationUpgradeView.setVisibility(View.GONE);
                footerView.setPadding(0, 0, 0, 0);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared first so visibility callbacks arriving during teardown skip view work.
        initViewCreated = false;
        // Detaches the hot stock view; onCreateView nulls the field so the next view builds its
        // own.
        emptyView.removeAllViews();
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).removeWebSocketCustomStockDataCallback(this);
        }
        // Drops every pending message and runnable, including the chart loop and debounced
        // reloads, so none of them touch destroyed views.
        mHandler.removeCallbacksAndMessages(null);
        //根据tag取消指定请求
        ServerApiClient.getInstance(getActivity()).cancel(getClass().getName());
        // Empties the fragment's own added-stock map along with the rest of its per-view state.
        addedMap.clear();

        if (hkQuotationUpgradeView != null && hkQuotationUpgradeView.getVisibility() == View.VISIBLE) {
            hkQuotationUpgradeView.setVisibility(View.GONE);
        }
        // Without this reset, checkHKStockUpgradeStatus on a rebuilt view would toggle the old
        // banner and never inflate the new stub.
        hkQuotationUpgradeView = null;

        // The parent runs its teardown last, after this class has stopped its own work.
        super.onDestroyView();
    }


    /**
     * Reads saved rows for currStockFlag on an io thread and handles them on the main thread. A
     * non-empty result goes to setCustomStockList, starts chart requests if visible and shows the
     * list. An empty result shows the empty view with hot stocks. Each call starts a new read, so
     * rapid calls can deliver out of order.
     */
    protected void loadCustomStockList() {
        Observable.create(new Observable.OnSubscribe<ArrayList<CustomStockModel>>() {
            @Override
            public void call(Subscriber<? super ArrayList<CustomStockModel>> subscriber) {
                subscriber.onNext(CustomStockDaoHelper.queryCustomStockList(getActivity(), currStockFlag));
            }
        }).subscribeOn(Schedulers.io()).doOnSubscribe(new rx.functions.Action0() {
            @Override
            public void call() {
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ArrayList<CustomStockModel>>() {
            @Override
            public void call(final ArrayList<CustomStockModel> list) {
                // Rows found: list, header and quotes are set up, and the empty view is hidden.
                if (list.size() > 0) {
                    setCustomStockList(list);
                    if (isVisibleToUser) {
                        requestTinyTimeShare(false);
                    }
                    emptyView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    rlayoutHeaderView.setVisibility(View.VISIBLE);
                    if (hotStockView != null) {
                        mSwipeRefreshLayout.setScrollView(null);
                    }

                    // Applies only to US-only pages, and only if more than 1000 ms have passed
                    // since JYCustomStockFragment last subscribed. The first such load just arms
                    // isNeedSubscribeUSStock. Later loads gather the US and OTC rows as flag + "."
                    // + code and, 500 ms later and only if MainActivity is in the foreground,
                    // unsubscribe and then resubscribe them under the "optional" tag.
                    if (System.currentTimeMillis() - JYCustomStockFragment.lastsubscribeUSStockTime > 1000 && StockEnum.isUSStockOnly(currStockFlag)) {
                        //取消订阅后重新订阅美股行情
                        if (isNeedSubscribeUSStock) {
                            final List<String> usStockCodeList = new ArrayList<>();
                            for (CustomStockModel customStockModel : list) {
                                if (StockEnum.US.type.equals(customStockModel.flag) || StockEnum.OTC.type.equals(customStockModel.flag)) {
                                    usStockCodeList.add(customStockModel.flag + "." + customStockModel.code);
                                }
                            }
                            if (!usStockCodeList.isEmpty() && MainActivity.getInstance() != null && MainActivity.getInstance().isCurrActivityActive()) {
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        WebSocketDataHandler.getInstance().unsubscribeMultiBasicStock(usStockCodeList, "optional");
                                        WebSocketDataHandler.getInstance().subscribeMultiBasicStock(usStockCodeList, "optional");
                                    }
                                }, 500);
                            }
                        } else {
                            isNeedSubscribeUSStock = true;
                        }
                    }
                } else {
                    // No saved rows: list and header hide and the hot stock view fills the empty
                    // area.
                    emptyView.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    rlayoutHeaderView.setVisibility(View.GONE);
                    initHotStockFragment(emptyView);
                }
            }
        });
    }


    /**
     * 刷新自选股和基金数据
     */
    public void initData(List<CustomStockModel> list) {
        // Locks the current allStockList. Request codes come from the list argument when given,
        // otherwise from allStockList, but replies always update the rows of allStockList. Stock
        // rows become flag + code: a row with flag F and code 00700 sends "F00700", and a reply
        // code "F00700" is split back into flag F and code 00700, so flags must be one character.
        // Fund rows send their type as a product id. With nothing to request, the spinners stop
        // and hot stocks show.
        synchronized (allStockList) {
            int count = 0;
            if (list != null) {
                count = list.size();
            } else {
                count = allStockList.size();
            }
            if (count > 0) {
                //自选股数据请求
                ArrayList<String> codeList = new ArrayList<>();
                List<String> fundCodeList = null;
                if (list != null) {
                    for (CustomStockModel customStockModel : list) {
                        // Fund rows go to FundPresenter by product id; every other row goes to the
                        // stock quote request.
                        if ("Fund".equals(customStockModel.flag)) {
                            if (fundCodeList == null) {
                                fundCodeList = new ArrayList<>();
                            }
                            fundCodeList.add(customStockModel.type);
                        } else {
                            codeList.add(customStockModel.flag + customStockModel.code);
                        }
                    }
                } else {
                    for (CustomStockModel customStockModel : allStockList) {
                        if ("Fund".equals(customStockModel.flag)) {
                            if (fundCodeList == null) {
                                fundCodeList = new ArrayList<>();
                            }
                            fundCodeList.add(customStockModel.type);
                        } else {
                            codeList.add(customStockModel.flag + customStockModel.code);
                        }
                    }
                }
                if (!codeList.isEmpty()) {
                    // Callbacks can arrive after the fragment has left its activity, so each one
                    // returns early when getActivity() is null or the fragment is detached.
                    CustomStockPresenter.getInstance().stockpicksJY(codeList, new CustomStockPresenter.OnStockpicksCallback() {
                        @Override
                        public void onResponseFail(int errorCode, String errorMessage) {
                            if (getActivity() == null || isDetached()) {
                                return;
                            }
                            mHandler.sendEmptyMessage(HANDLER_SWIPEREFRESH);
                            // Shows the server-down message once; the flag stops repeats until a
                            // successful reply clears it.
                            if (!isShowErrorMessage) {
                                isShowErrorMessage = true;
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mPageStateView.showInfoMessage(0, getActivity().getResources().getString(R.string.text_server_down_refresh), false);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onServerError() {
                            if (getActivity() == null || isDetached()) {
                                return;
                            }
                            mHandler.sendEmptyMessage(HANDLER_SWIPEREFRESH);
                        }

                        @Override
                        public void onStockpicks(String fid, final List<StockpicksInfoModel> infoList) {
                            if (getActivity() == null || isDetached()) {
                                return;
                            }
                            // A successful reply clears any network-error and server-error
                            // messages still on screen.
                            if (mPageStateView != null && mPageStateView.isNetworkDisable) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mPageStateView.hideNetworkErrorMessage();
                                    }
                                });
                            }
                            if (isShowErrorMessage) {
                                isShowErrorMessage = false;
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mPageStateView.hideErrorView();
                                    }
                                });
                            }
                            if (infoList != null && infoList.size() > 0) {
                                ArrayList<CustomStock> customStockList = new ArrayList<>();

                                int usStockNum = 0;
                                CustomStockModel usItemModel = null;
                                int hkStockNum = 0;
                                boolean hkDelayTag = false;
                                int infoListSize = infoList.size();
                                for (int i = 0; i < infoListSize; i++) {
                                    // The loop stops considering replies once i reaches the row
                                    // count, and each reply is matched to a row by scanning for
                                    // flag + code; a reply with no matching row is skipped.
                                    if (i < allStockList.size()) {
                                        StockpicksInfoModel stockpicksInfoModel = infoList.get(i);
                                        CustomStockModel customStockModel = null;
                                        for (int j = 0; j < allStockList.size(); j++) {
                                            customStockModel = allStockList.get(j);
                                            if (customStockModel != null && (customStockModel.flag + customStockModel.code).equals(stockpicksInfoModel.code)) {
                                                break;
                                            }
                                            customStockModel = null;
                                        }
                                        if (customStockModel == null) {
                                            continue;
                                        }

                                        CustomStock customStock = new CustomStock();
                                        customStock.setName(stockpicksInfoModel.name);
                                        // Strips a trailing percent sign from the change rate:
                                        // "1.25%" becomes "1.25" before it is stored and parsed.
                                        if (stockpicksInfoModel.zdf.contains("%")) {
                                            stockpicksInfoModel.zdf = stockpicksInfoModel.zdf.substring(0, stockpicksInfoModel.zdf.indexOf("%"));
                                        }
                                        customStock.setZdf(stockpicksInfoModel.zdf);
                                        customStock.setZd(stockpicksInfoModel.zd);

                                        customStockModel.name = stockpicksInfoModel.name;
                                        customStockModel.type = stockpicksInfoModel.type;
                                        customStockModel.code = stockpicksInfoModel.code.substring(1, stockpicksInfoModel.code.length());
                                        String flag = stockpicksInfoModel.code.substring(0, 1);
                                        customStockModel.flag = flag;

                                        customStockModel.delayTag = stockpicksInfoModel.delayTag;
                                        customStockModel.secStatus = stockpicksInfoModel.secStatus;
                                        // A change of trading session drops the stored pre- or
                                        // after-market price so the old session's price is not
                                        // shown.
                                        if (customStockModel.tradeSection != stockpicksInfoModel.tradeSection) {
                                            customStockModel.preAfterPrice = null;
                                            customStockModel.tradeSection = stockpicksInfoModel.tradeSection;
                                        }

                                        // Counts HK rows and notes whether any of them is delayed;
                                        // for US and pink rows it keeps the count and the last
                                        // such row. These feed the time note below.
                                        if (StockEnum.HK.type.equals(flag)) {
                                            hkStockNum++;
                                            if (!hkDelayTag) {
                                                hkDelayTag = customStockModel.delayTag;
                                            }
                                        } else if (StockEnum.isUSStockOrPink(customStockModel.flag, customStockModel.type)) {
                                            usStockNum++;
                                            usItemModel = customStockModel;
                                        }

                                        customStock.setCode(customStockModel.code);
                                        customStock.setFlag(customStockModel.flag);
                                        parseFlag(customStockModel);
                                        customStock.setFlagname(customStockModel.flagName);
                                        //OTC 涨跌幅和涨跌额都为0时，根据现价和昨收计算
                                        if (StockEnum.OTC.type.equals(stockpicksInfoModel.type) && FloatParseUtil.parseFloat(stockpicksInfoModel.zdf) == 0f && FloatParseUtil.parseFloat(stockpicksInfoModel.zde) == 0f) {
                                            float zs = FloatParseUtil.parseFloat(stockpicksInfoModel.zs);
                                            float xj = FloatParseUtil.parseFloat(stockpicksInfoModel.xj);
                                            float zde = xj - zs;
                                            if(zde != 0) {
                                                stockpicksInfoModel.zde = zde + "";
                                                stockpicksInfoModel.zdf = (zde / zs) * 100 + "";
                                            }
                                        }
                                        customStockModel.zdf = stockpicksInfoModel.zdf;
                                        customStockModel.zd = stockpicksInfoModel.zde;
                                        customStockModel.ytd = stockpicksInfoModel.yearPxChangeRate;
                                        customStockModel.volume = stockpicksInfoModel.volume;
                                        customStockModel.turnoverRate = stockpicksInfoModel.turnoverRate;
                                        parseChangeCustomStock(customStockModel);

                                        customStockModel.xj = stockpicksInfoModel.xj;
                                        customStockModel.suspend = stockpicksInfoModel.suspend;
                                        customStockModel.hstType = stockpicksInfoModel.hstType;
                                        customStockModel.securityType = stockpicksInfoModel.securityType;
                                        customStockModel.floatShares = stockpicksInfoModel.floatShares;

                                        // A zero price falls back to the previous close, and when
                                        // that is zero too the price becomes "--", which marks the
                                        // row suspended below. A price that does not parse is left
                                        // as it is.
                                        try {
                                            if (Float.parseFloat(customStockModel.xj) == 0f) {
                                                if (Float.parseFloat(stockpicksInfoModel.zs) == 0f) {
                                                    customStockModel.xj = "--";
                                                } else {
                                                    customStockModel.xj = stockpicksInfoModel.zs;
                                                }
                                            }
                                        } catch (Exception e) {
                                        }

                                        if ("--".equals(customStockModel.xj)) {
                                            customStockModel.stockState = StockStateEnum.SUSPENDED;
                                        } else if (StockEnum.isUSStockContainPink(customStockModel.flag)) {
                                            parsePriceCustomStockForUS(customStockModel);
                                        } else {
                                            parsePriceCustomStock(customStockModel);
                                        }

                                        customStock.setPrice(stockpicksInfoModel.xj);
                                        customStock.setType(stockpicksInfoModel.type);
                                        // While a set-top sort is pending, the sort value comes
                                        // from the database row, where it may have just changed;
                                        // if that lookup fails, the row's current value is kept.
                                        if (isSetTop) {
                                            int sort = customStockModel.sort;
                                            try {
                                                sort = CustomStockDaoHelper.queryCustomStock(AppContext.appContext, customStockModel.code, customStockModel.flag).getSort();
                                            } catch (Exception e) {
                                            }
                                            customStock.setSort(sort);
                                        } else {
                                            customStock.setSort(customStockModel.sort);
                                        }
                                        customStockList.add(customStock);

                                        // 盘前盘后时段
                                        if (stockpicksInfoModel.prepostData != null && (customStockModel.tradeSection == 1 || customStockModel.tradeSection == 3) && StockEnum.OTC.type.equals(customStockModel.flag)) {
                                            S2CPreAfterMarketModel model = new S2CPreAfterMarketModel();
                                            model.setMarket(customStockModel.flag);
                                            model.setCode(customStockModel.code);
                                            model.setPreAfterPrice(stockpicksInfoModel.prepostData.price);
                                            model.setChangeRate(stockpicksInfoModel.prepostData.changeRate);
                                            model.tradeSection = customStockModel.tradeSection;
                                            updatePreAfterMarket(model);
                                        }
                                    }
                                }

                                // Re-sorts the master list in place with the adapter's current
                                // sort; HANDLER_NOTIFYDATACHANGED_ONLY below pushes the result to
                                // the adapter.
                                sortNotInitData(mAdapter.getSort(), mAdapter.getGroup());

                                if (isNeedTimeDescView) {
                                    final int finalUsStockNum = usStockNum;
                                    final CustomStockModel finalUsItemModel = usItemModel;
                                    final int finalHkStockNum = hkStockNum;
                                    final boolean finalHkDelayTag = hkDelayTag;
                                    // Picks the time note on the main thread. On the HK page, with
                                    // the per-user BMP switch off the note is empty; with it on,
                                    // 20 or fewer HK rows give the BMP note, while more than 20
                                    // with a delayed row give the delay note. On mixed pages, 25
                                    // HK rows with a delayed row plus delayed US rows without a US
                                    // agreement give the HK delay note, "。", then the US delay
                                    // note.
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (StockEnum.isUSStockOnly(currStockFlag)) {
                                                if (finalUsStockNum > 0 && !SwitchConstants.isFindAgreementForUSStock() && finalUsItemModel.delayTag) {
                                                    timeDescView.setText(R.string.text_us_stock_delay_quotation);
                                                } else {
                                                    timeDescView.setText("");
                                                }
                                            } else if (StockEnum.HK.type.equals(currStockFlag)) {
                                                if (!AppConfig.getSwitch("SWITCH_HK_STOCK_BMP" + UserConfig.getUserID(AppContext.appContext), false)) {
                                                    timeDescView.setText("");
                                                } else {
                                                    if (finalHkStockNum <= 20) {
                                                        timeDescView.setText(R.string.text_hk_stock_bmp_quotation);
                                                    } else if (finalHkDelayTag) {
                                                        timeDescView.setText(R.string.text_hk_stock_delay_quotation);
                                                    } else {
                                                        timeDescView.setText(R.string.text_hk_stock_bmp_quotation);
                                                    }
                                                }
                                            } else if (StockEnum.SH.type.equals(currStockFlag)) {
                                                timeDescView.setText("");
                                            } else {
                                                if (finalHkStockNum > 0) {
                                                    if (!AppConfig.getSwitch("SWITCH_HK_STOCK_BMP" + UserConfig.getUserID(AppContext.appContext), false)) {
                                                        timeDescView.setText("");
                                                    } else {
                                                        timeDescView.setVisibility(View.VISIBLE);
                                                        String hkStockStatement = AppContext.appContext.getResources().getString(R.string.text_hk_stock_bmp_quotation);
                                                        if (finalHkStockNum > 20 && finalHkDelayTag) {
                                                            hkStockStatement = AppContext.appContext.getResources().getString(R.string.text_hk_stock_delay_quotation);
                                                        }
                                                        String bottomDescText = hkStockStatement;
                                                        if (finalUsStockNum > 0 && !SwitchConstants.isFindAgreementForUSStock() && finalUsItemModel.delayTag) {
                                                            bottomDescText = bottomDescText + "。" + AppContext.appContext.getResources().getString(R.string.text_us_stock_delay_quotation);
                                                        }
                                                        timeDescView.setText(bottomDescText);
                                                    }
                                                } else if (finalUsStockNum > 0) {
                                                    if (!SwitchConstants.isFindAgreementForUSStock() && finalUsItemModel.delayTag) {
                                                        timeDescView.setText(R.string.text_us_stock_delay_quotation);
                                                    } else {
                                                        timeDescView.setText("");
                                                    }
                                                } else {
                                                    timeDescView.setText("");
                                                }
                                            }
                                        }
                                    });
                                }
                                // Marks when quotes last arrived; setUserVisibleHint refreshes
                                // again only when more than 5000 ms have passed since.
                                initDataTimeMillis = System.currentTimeMillis();

                                // Market pages write the refreshed names, prices and sort values
                                // back to the database in one transaction; group pages instead
                                // reconcile names in the group data.
                                if (StockEnum.HK.type.equals(currStockFlag) || StockEnum.isUSStockOnly(currStockFlag) || StockEnum.SH.type.equals(currStockFlag)) {
                                    //更新数据库
                                    CustomStockDaoHelper.updateInTx(getActivity(), customStockList);
                                } else {
                                    if (customStockList.size() > 0) {
                                        CustomGroupModel currCustomGroupModel = null;
                                        // The "Hold" page maps to group "-5", and deletes below
                                        // are never sent for that group.
                                        if ("Hold".equals(currStockFlag)) {
                                            currCustomGroupModel = CustomGroupManager.getInstance().getGroupById("-5");
                                        } else {
                                            currCustomGroupModel = CustomGroupManager.getInstance().getCustomGroupModel(currStockFlag);
                                        }
                                        if (currCustomGroupModel != null) {
                                            List<CustomGroupItemModel> groupItemModelList = currCustomGroupModel.groupItemList;
                                            if (groupItemModelList != null && groupItemModelList.size() > 0) {
                                                List<CustomGroupItemModel> nameErrList = null;
                                                boolean isRemoveDB = false;
                                                // For each group item, the first row with the same
                                                // code decides its fate. If either side is named
                                                // 未知股票 (unknown stock), the item is queued for
                                                // removal. If the item already has a name, the
                                                // search for that item ends with no change. If the
                                                // item's name is empty, the row's name is copied in.
                                                // The last two branches are reached only once a
                                                // match is found.
                                                for (CustomGroupItemModel customGroupItemModel : groupItemModelList) {
                                                    if (null == customGroupItemModel) {
                                                        continue;
                                                    }
                                                    for (CustomStock customStock : customStockList) {
                                                        if (customStock == null || !customStock.getCode().equals(customGroupItemModel.code)) {
                                                            continue;
                                                        }
                                                        if ("未知股票".equals(customStock.getName())
                                                                || "未知股票".equals(customGroupItemModel.name)) {
                                                            if (nameErrList == null) {
                                                                nameErrList = new ArrayList<>();
                                                            }
                                                            nameErrList.add(customGroupItemModel);
                                                        } else if (!TextUtils.isEmpty(customGroupItemModel.name)) {
                                                            break;
                                                        } else {
                                                            customGroupItemModel.name = customStock.getName();
                                                        }
                                                        isRemoveDB = true;
                                                        break;
                                                    }
                                                }
                                                // When any item changed, the queued unknown items
                                                // are removed locally and, for a logged-in user
                                                // outside group "-5", deleted from the group on the
                                                // server as stock entries (type 0); then the group
                                                // data is refreshed.
                                                if (isRemoveDB) {
                                                    if (nameErrList != null) {
                                                        try {
                                                            currCustomGroupModel.groupItemList.removeAll(nameErrList);
                                                            List<MultiStockOrFundModel> stockOrFundModelList = new ArrayList<>();
                                                            for (CustomGroupItemModel customGroupItemModel : nameErrList) {
                                                                MultiStockOrFundModel multiStockOrFundModel = new MultiStockOrFundModel();
                                                                stockOrFundModelList.add(multiStockOrFundModel);
                                                                multiStockOrFundModel.code = customGroupItemModel.code;
                                                                multiStockOrFundModel.market = customGroupItemModel.market;
                                                                multiStockOrFundModel.type = 0;
                                                            }
                                                            if (!TextUtils.isEmpty(UserConfig.getUserID(AppContext.appContext)) && !"-5".equals(currCustomGroupModel.groupId)) {
                                                                CustomGroupPresenter.getInstance().deleteStockOrFundInCustomGroup(currCustomGroupModel.groupId, stockOrFundModelList);
                                                            }
                                                        } catch (Exception e) {
                                                        }
                                                    }
                                                    CustomGroupManager.getInstance().updateCustomGroupData();
                                                }
                                            }
                                        }
                                    }
                                }

                                // Rows named 未知股票 (unknown stock) are dropped from the master list
                                // so they never reach the adapter.
                                try {
                                    //去掉名称为 未知股票的自选
                                    if (allStockList != null && allStockList.size() > 0) {
                                        List<CustomStockModel> notExistCustomStockList = null;
                                        for (int i = 0; i < allStockList.size(); i++) {
                                            if ("未知股票".equals(allStockList.get(i).name)) {
                                                if (notExistCustomStockList == null) {
                                                    notExistCustomStockList = new ArrayList<>();
                                                }
                                                notExistCustomStockList.add(allStockList.get(i));
                                            }
                                        }
                                        if (notExistCustomStockList != null) {
                                            allStockList.removeAll(notExistCustomStockList);
                                        }
                                    }
                                } catch (Exception e) {
                                }
                                // The adapter refresh happens first and the chart request 500 ms
                                // later, so the chart request sees the final row order.
                                mHandler.sendEmptyMessage(HANDLER_NOTIFYDATACHANGED_ONLY);
                                if (AppConfig.getStockTinyTimeShareSwitch()) {
                                    mHandler.removeCallbacks(getTinyTimeShareRunnable);
                                    mHandler.postDelayed(getTinyTimeShareRunnable, 500);

                                }

                            } else {
                                // An empty reply only stops the pull-to-refresh spinner.
                                if (mSwipeRefreshLayout != null) {
                                    if (mSwipeRefreshLayout.isRefreshing()) {
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                mSwipeRefreshLayout.setRefreshing(false);
                                            }
                                        });
                                    }
                                }
                            }
                        }

                        @Override
                        public void onResponseFail(String errorCode, String errorMessage) {
                            if (getActivity() == null || isDetached()) {
                                return;
                            }
                            mHandler.sendEmptyMessage(HANDLER_SWIPEREFRESH);
                            if (!isShowErrorMessage) {
                                isShowErrorMessage = true;
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mPageStateView.showInfoMessage(0, getActivity().getResources().getString(R.string.text_server_down_refresh), false);
                                    }
                                });
                            }
                        }
                    });
                } else {
                    // No stock rows: any error message is cleared and the time note emptied,
                    // though a fund request may still follow.
                    if (isShowErrorMessage) {
                        isShowErrorMessage = false;
                        mPageStateView.hideErrorView();
                    }
                    timeDescView.setText("");
                }
                if (fundCodeList != null && !fundCodeList.isEmpty()) {
                    if (fundPresenter == null) {
                        fundPresenter = new FundPresenter();
                    }
                    // The fund request runs alongside the stock request; its replies go to
                    // fundListDetailHandler.
                    fundPresenter.getOptionalFundListDetail(returnTypeSort, DailyNavPriceSort, fundCodeList, fundListDetailHandler);
                }
            } else {
                mSwipeRefreshLayout.setRefreshing(false);
                mLoaddingView.setVisibility(View.GONE);
                initHotStockFragment(emptyView);
            }
        }
    }


    /**
     * Merges optional-fund details into the fund rows of allStockList. Each failure path only
     * stops the spinners, and every callback returns early once the fragment is no longer added.
     */
    private IJavaResponseHandler<List<HotFundModel>> fundListDetailHandler = new IJavaResponseHandler<List<HotFundModel>>() {
        @Override
        public void onResponseFail(int errorCode, String errorMessage) {
            if (!isAdded()) {
                return;
            }
            getActivity();
            mHandler.sendEmptyMessage(HANDLER_SWIPEREFRESH);
        }

        @Override
        public void onServerError(String errorMessage) {
            if (!isAdded()) {
                return;
            }
            getActivity();
            mHandler.sendEmptyMessage(HANDLER_SWIPEREFRESH);
        }

        @Override
        public void onResponseFail(String errorCode, String errorMessage) {
            if (!isAdded()) {
                return;
            }
            getActivity();
            mHandler.sendEmptyMessage(HANDLER_SWIPEREFRESH);
        }

        @Override
        public void onResponseSuccess(List<HotFundModel> list) {
            if (!isAdded() || getActivity() == null) {
                return;
            }

            // Fund rows are matched to reply items by type against productId, ignoring case. A row
            // with no matching item is removed, except on the "Hold" page.
            if (list != null && !list.isEmpty()) {
                List<CustomStockModel> needRemoveList = null;
                for (int i = 0; i < allStockList.size(); i++) {
                    CustomStockModel fundItemModel = allStockList.get(i);
                    if (fundItemModel == null || !"Fund".equals(fundItemModel.flag)) {
                        continue;
                    }
                    boolean isHaveData = false;
                    for (int j = 0; j < list.size(); j++) {
                        HotFundModel itemModel = list.get(j);
                        if (itemModel == null) {
                            continue;
                        }
                        if (fundItemModel.type != null && fundItemModel.type.equalsIgnoreCase(itemModel.productId)) {
                            isHaveData = true;
                            // appStatus "T" marks the fund suspended: change values become "--",
                            // the price becomes the text_allread_down string, and the item's
                            // one-year return and price are overwritten to match.
                            if ("T".equals(itemModel.appStatus)) {
                                fundItemModel.zdf = "--";
                                fundItemModel.zd = "--";
                                fundItemModel.xj = AppContext.appContext.getResources().getString(R.string.text_allread_down);
                                fundItemModel.suspend = true;
                                fundItemModel.ytd = itemModel.returnYtd;
                                itemModel.return1y = "--";
                                itemModel.dailyNavPrice = fundItemModel.xj;
                                fundItemModel.stockState = StockStateEnum.SUSPENDED;
                            } else {
                                // For active funds, the one-year return fills the change-rate
                                // column and the daily NAV fills the price; sortPrice is parsed
                                // from it for price sorting, and a NAV that does not parse leaves
                                // the old sortPrice.
                                fundItemModel.zdf = itemModel.return1y;
                                fundItemModel.zd = "--";
                                fundItemModel.ytd = itemModel.returnYtd;
                                fundItemModel.xj = itemModel.dailyNavPrice;

                                try {
                                    fundItemModel.sortPrice = Float.parseFloat(fundItemModel.xj);
                                } catch (Exception e) {
                                }
                                parseChangeCustomStock(fundItemModel);
                            }
                            fundItemModel.name = itemModel.fundChName;
                            // Copies the row's sort value onto the reply item as well.
                            itemModel.sort = fundItemModel.sort;
                            break;
                        }
                    }
                    if (!isHaveData && !"Hold".equals(currStockFlag)) {
                        if (needRemoveList == null) {
                            needRemoveList = new ArrayList<>();
                        }
                        needRemoveList.add(fundItemModel);
                    }
                }
                if (needRemoveList != null) {
                    allStockList.removeAll(needRemoveList);
                }
                mHandler.sendEmptyMessage(HANDLER_NOTIFYDATACHANGED_ONLY);
            } else {
                // An empty reply leaves "Hold" pages untouched and removes every fund row
                // elsewhere; the adapter is rebuilt only when something was removed.
                if ("Hold".equals(currStockFlag)) {
                    mHandler.sendEmptyMessage(HANDLER_SWIPEREFRESH);
                } else {
                    //去除基金
                    if (allStockList != null) {
                        List<CustomStockModel> needRemoveList = null;
                        for (int i = 0; i < allStockList.size(); i++) {
                            CustomStockModel fundItemModel = allStockList.get(i);
                            if (fundItemModel == null || !"Fund".equals(fundItemModel.flag)) {
                                continue;
                            }
                            if (needRemoveList == null) {
                                needRemoveList = new ArrayList<>();
                            }
                            needRemoveList.add(fundItemModel);
                        }
                        if (needRemoveList != null) {
                            allStockList.removeAll(needRemoveList);
                            mHandler.sendEmptyMessage(HANDLER_NOTIFYDATACHANGED_ONLY);
                        } else {
                            mHandler.sendEmptyMessage(HANDLER_SWIPEREFRESH);
                        }
                    } else {
                        mHandler.sendEmptyMessage(HANDLER_SWIPEREFRESH);
                    }
                }

            }
            // Charts follow 500 ms later so they match the merged fund data.
            if (AppConfig.getStockTinyTimeShareSwitch()) {
                mHandler.removeCallbacks(getTinyTimeShareRunnable);
                mHandler.postDelayed(getTinyTimeShareRunnable, 500);
            }
        }
    };

    /**
     * 刷新行情和基金数据
     */
    protected void refreshSortRequestData() {
        // Under a non-default sort the HK page re-reads its rows from the database and uses them
        // for the request codes; every other case requests codes for the current master rows.
        if (!isSortDefault()) {
            if (StockEnum.HK.type.equals(currStockFlag)) {
                initData(CustomStockDaoHelper.queryCustomStockList(getActivity(), currStockFlag));
            } else {
                initData(null);
            }
        } else {
            initData(null);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // On becoming visible after the view exists: an empty list reloads from the database,
        // quotes older than 5000 ms are refreshed (neither while a pull refresh runs), and with
        // the chart switch on, charts are requested at once and the 2-minute loop is restarted.
        if (isVisibleToUser) {
            if (initViewCreated) {
                if (allStockList.size() == 0 && !mSwipeRefreshLayout.isRefreshing()) {
                    loadCustomStockList();
                }

                if (System.currentTimeMillis() - initDataTimeMillis > 5000 && !mSwipeRefreshLayout.isRefreshing()) {
                    //如果超过5秒钟，再重新刷新
                    refreshSortRequestData();
                }
                if (AppConfig.getStockTinyTimeShareSwitch()) {
                    requestTinyTimeShare(false);
                    mHandler.removeCallbacks(getTinyTimeShareRunnable);
                    mHandler.postDelayed(getTinyTimeShareRunnable, 2 * 60 * 1000L);
                }

            }

            // App messages are checked once per fragment, and only when the network is up, the
            // page code is non-empty and an activity is attached.
            if (!isStart) {
                if (mPageStateView != null && !mPageStateView.isNetworkDisable && !TextUtils.isEmpty(getPageCode()) && getActivity() != null) {
                    checkAppMsg(0);
                    isStart = true;
                    checkAppMsgDialog(0.0F);
                }
            }

        } else {
            // When hidden, spinners are stopped so they are not still turning when the page
            // returns.
            if (initViewCreated) {
                if (mLoaddingView != null && mLoaddingView.getVisibility() == View.VISIBLE) {
                    mLoaddingView.setVisibility(View.GONE);
                }
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }

            }
        }
    }

    /**
     * Restores the saved sort, stored as "AB&CD". AB "01" or "02" picks price sort with larger or
     * smaller values first. Otherwise C picks the column and D the direction: C 1 is change rate,
     * 2 change amount (sort-type value 1), 3 volume, 4 turnover; D 1 is CHANGEAESC, D 2 is
     * CHANGEDESC, and D 0 keeps the default sort with only the sort-type value set. For example
     * "00&31" gives CHANGEAESC with value 3 and the volume header label.
     */
    protected void initStockSort() {
        String sortTypeInfo = AppConfig.getCustomStockSortInfo(currStockFlag);
        if (!TextUtils.isEmpty(sortTypeInfo)) {
            String[] sortArray = sortTypeInfo.split("&");
            if ("01".equals(sortArray[0])) {
                mAdapter.setSort(StockSortEnum.PRICEAESC);
                imgSortPrice.setImageResource(R.drawable.ic_sort_down);
                imgSortChange.setImageResource(R.drawable.stock_sort_triangle);
                textSortDefault.setVisibility(View.VISIBLE);
            } else if ("02".equals(sortArray[0])) {
                mAdapter.setSort(StockSortEnum.PRICEDESC);
                imgSortPrice.setImageResource(R.drawable.ic_sort_up);
                imgSortChange.setImageResource(R.drawable.stock_sort_triangle);
                textSortDefault.setVisibility(View.VISIBLE);
            } else if ("11".equals(sortArray[1])) {
                mAdapter.setSort(StockSortEnum.CHANGEAESC);
                imgSortPrice.setImageResource(R.drawable.stock_sort_triangle);
                imgSortChange.setImageResource(R.drawable.ic_sort_down);
                textSortDefault.setVisibility(View.VISIBLE);
            } else if ("12".equals(sortArray[1])) {
                mAdapter.setSort(StockSortEnum.CHANGEDESC);
                imgSortPrice.setImageResource(R.drawable.stock_sort_triangle);
                imgSortChange.setImageResource(R.drawable.ic_sort_up);
                textSortDefault.setVisibility(View.VISIBLE);
            } else if ("21".equals(sortArray[1])) {
                mAdapter.setSort(StockSortEnum.CHANGEAESC);
                mAdapter.setSortTypeValue(1);
                imgSortPrice.setImageResource(R.drawable.stock_sort_triangle);
                imgSortChange.setImageResource(R.drawable.ic_sort_down);
                textSortDefault.setVisibility(View.VISIBLE);
            } else if ("22".equals(sortArray[1])) {
                mAdapter.setSort(StockSortEnum.CHANGEDESC);
                mAdapter.setSortTypeValue(1);
                imgSortPrice.setImageResource(R.drawable.stock_sort_triangle);
                imgSortChange.setImageResource(R.drawable.ic_sort_up);
                textSortDefault.setVisibility(View.VISIBLE);
            } else if ("31".equals(sortArray[1])) {
                mAdapter.setSort(StockSortEnum.CHANGEAESC);
                mAdapter.setSortTypeValue(3);
                imgSortPrice.setImageResource(R.drawable.stock_sort_triangle);
                imgSortChange.setImageResource(R.drawable.ic_sort_down);
                textSortDefault.setVisibility(View.VISIBLE);
            } else if ("32".equals(sortArray[1])) {
                mAdapter.setSort(StockSortEnum.CHANGEDESC);
                mAdapter.setSortTypeValue(3);
                imgSortPrice.setImageResource(R.drawable.stock_sort_triangle);
                imgSortChange.setImageResource(R.drawable.ic_sort_up);
                textSortDefault.setVisibility(View.VISIBLE);
            } else if ("41".equals(sortArray[1])) {
                mAdapter.setSort(StockSortEnum.CHANGEAESC);
                mAdapter.setSortTypeValue(4);
                imgSortPrice.setImageResource(R.drawable.stock_sort_triangle);
                imgSortChange.setImageResource(R.drawable.ic_sort_down);
                textSortDefault.setVisibility(View.VISIBLE);
            } else if ("42".equals(sortArray[1])) {
                mAdapter.setSort(StockSortEnum.CHANGEDESC);
                mAdapter.setSortTypeValue(4);
                imgSortPrice.setImageResource(R.drawable.stock_sort_triangle);
                imgSortChange.setImageResource(R.drawable.ic_sort_up);
                textSortDefault.setVisibility(View.VISIBLE);
            } else if ("20".equals(sortArray[1]) || "30".equals(sortArray[1]) || "40".equals(sortArray[1])) {
                // "20", "30" and "40" keep the default order but remember the column; column 2
                // maps to sort-type value 1, as in the "21" and "22" cases.
                int sortType = Integer.parseInt(sortArray[1].substring(0, 1));
                if (sortType == 2) { //类型2对应排序值1
                    mAdapter.setSortTypeValue(1);
                } else {
                    mAdapter.setSortTypeValue(sortType);
                }
                textSortDefault.setVisibility(View.VISIBLE);
            }
            // The header label and its highlight color follow the column digit; column 1 keeps the
            // layout's label.
            if (sortArray[1].startsWith("2")) {
                textSortChange.setText(R.string.text_stock_zd);
                int colorId = getFragmentResources().getColor(R.color.color_ff3d7eff);
                textSortChange.setTextColor(colorId);
            } else if (sortArray[1].startsWith("3")) {
                textSortChange.setText(R.string.volumes);
                int colorId = getFragmentResources().getColor(R.color.color_ff3d7eff);
                textSortChange.setTextColor(colorId);
            } else if (sortArray[1].startsWith("4")) {
                textSortChange.setText(R.string.turnover_rate);
                int colorId = getFragmentResources().getColor(R.color.color_ff3d7eff);
                textSortChange.setTextColor(colorId);
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Each tap on the price header cycles the adapter's price sort. Both icons are reset
        // first, then the chosen direction gets its icon. The third state is the default order:
        // the default label stays visible only if a non-zero column type is remembered, and a
        // pending set-top reloads from the database instead of re-sorting in memory.
        if (v == textSortPrice || v == imgSortPrice) {
            imgSortPrice.setImageResource(R.drawable.stock_sort_triangle);
            imgSortChange.setImageResource(R.drawable.stock_sort_triangle);
            StockSortEnum clickSort = mAdapter.setPriceSort();
            if (clickSort.state == StockSortEnum.PRICEAESC.state) {
                imgSortPrice.setImageResource(R.drawable.ic_sort_down);
                textSortDefault.setVisibility(View.VISIBLE);
                mAdapter.addAll(sort(mAdapter.getSort(), mAdapter.getGroup()));
            } else if (clickSort.state == StockSortEnum.PRICEDESC.state) {
                imgSortPrice.setImageResource(R.drawable.ic_sort_up);
                textSortDefault.setVisibility(View.VISIBLE);
                mAdapter.addAll(sort(mAdapter.getSort(), mAdapter.getGroup()));
            } else {
                if (mAdapter.getSortTypeValue() == 0) {
                    textSortDefault.setVisibility(View.GONE);
                } else {
                    textSortDefault.setVisibility(View.VISIBLE);
                }
                if (isSetTop) {
                    isSetTop = false;
                    loadCustomStockList();
                } else {
                    mAdapter.addAll(sort(mAdapter.getSort(), mAdapter.getGroup()));
                }
            }
            // Saves the new state so initStockSort restores it next time.
            setCustomStockSortInfo(clickSort, mAdapter.getSortTypeValue());
        } else if (v == textSortChange || v == imgSortChange) {
            imgSortPrice.setImageResource(R.drawable.stock_sort_triangle);
            imgSortChange.setImageResource(R.drawable.stock_sort_triangle);
            StockSortEnum clickSort = mAdapter.setChangeSort();
            if (clickSort.state == StockSortEnum.CHANGEAESC.state) {
                imgSortChange.setImageResource(R.drawable.ic_sort_down);
                textSortDefault.setVisibility(View.VISIBLE);
                mAdapter.addAll(sort(mAdapter.getSort(), mAdapter.getGroup()));
            } else if (clickSort.state == StockSortEnum.CHANGEDESC.state) {
                imgSortChange.setImageResource(R.drawable.ic_sort_up);
                textSortDefault.setVisibility(View.VISIBLE);
                mAdapter.addAll(sort(mAdapter.getSort(), mAdapter.getGroup()));
            } else {
                if (mAdapter.getSortTypeValue() == 0) {
                    textSortDefault.setVisibility(View.GONE);
                } else {
                    textSortDefault.setVisibility(View.VISIBLE);
                }
                if (isSetTop) {
                    isSetTop = false;
                    loadCustomStockList();
                } else {
                    mAdapter.addAll(sort(mAdapter.getSort(), mAdapter.getGroup()));
                }
            }
            setCustomStockSortInfo(clickSort, mAdapter.getSortTypeValue());
        } else if (v == addCustomStockLayout) {
            // Opens the add-stock picker anchored to the base layout.
            UITools.selectAddCustomPopupWindow(mActivity, baseLayout);
        } else if (v == editCustomStockLayout) {
            //编辑自选股
            Bundle bundle = new Bundle();
            // A CustomGroupFragment passes its own flag to the editor; market pages pass their
            // stock flag, with SH sent as "HS".
            if (this instanceof CustomGroupFragment) {
                bundle.putString("pageFlag", currStockFlag);
            } else {
                bundle.putString("pageFlag", StockEnum.SH.type.equals(currStockFlag) ? "HS" : StockEnum.getSortByType(currStockFlag).stockFlag);
            }
            UITools.intent(getActivity(), CustomStockEditActivity.class, bundle);
        } else if (v == loginSaveStockLayout) {
            UITools.showLoginFragment(getActivity());
        } else if (v == disclaimerView) {
            UITools.openStockDisclaimer(getActivity());
        } else if (v == textSortDefault) {
            textSortDefault.setVisibility(View.GONE);
            imgSortPrice.setImageResource(R.drawable.stock_sort_triangle);
            imgSortChange.setImageResource(R.drawable.stock_sort_triangle);
            mAdapter.setDefaultSort();
            if (isSetTop) {
                isSetTop = false;
                loadCustomStockList();
            } else {
                mAdapter.addAll(sort(mAdapter.getSort(), mAdapter.getGroup()));
            }
            AppConfig.setCustomStockSortInfo(currStockFlag, "");
        } else if (v == hkBtnUpgradeClose) {
            hkQuotationUpgradeView.setVisibility(View.GONE);
            String userId = UserConfig.getUserID(AppContext.appContext);
            // The close choice is saved per user, under "user" when there is no user id, so the
            // banner stays closed. The event lets other pages that show it hide it too.
            AppConfig.setSwitch("HK_STOCK_UPGRADE_CLOSE" + (TextUtils.isEmpty(userId) ? "user" : userId), true);

            EventBus.getDefault().post(new HKQuotationUpgradeCloseEvent());

            footerView.setPadding(0, 0, 0, 0);


        } else if (v == hkBtnQuotationUpgrade) {
            // Builds an in-app deep link. The upgrade URL with its fromPage query is URL-encoded
            // as one parameter so its own "?" and "&" do not split the outer link. The click is
            // then reported to analytics.
            String upgradeUrl = ServerApiConstants.KAPIHostForWeb + ServerApiConstants.URL_HK_STOCK_UPGRADE;
            try {
                String url = "zyapp://page?url=" + URLEncoder.encode(upgradeUrl + "?fromPage=" + "行情自选", "UTF-8") + "&toolbar=0&user=1";
                IntentConfig.nativeIntent(getActivity(), url);

                Map<String, String> trackProperties = new HashMap<>();
                trackProperties.put("page_name","行情自选");
                trackProperties.put("Button_name","去升级");
                SensorsDataSendUtils.sendCustomClickData("WebClick_hkl2quotation", trackProperties);

            } catch (Exception e) {

            }

        } else if (v == chartSwitchView) {
            // Flips the global chart switch and posts an event that this and other pages use to
            // resize their headers and redraw. Turning it on also starts the 2-minute chart loop;
            // the first request comes from that loop or from the next scroll.
            boolean isTinyTimeShareSwitch = AppConfig.getStockTinyTimeShareSwitch();
            AppConfig.setStockTinyTimeShareSwitch(!isTinyTimeShareSwitch);
            EventBus.getDefault().post(new StockTinyTimeShareSwitchChangeEvent());
            if (!isTinyTimeShareSwitch) {
                //开关从关闭切换到开启，定时请求分时数据
                mHandler.removeCallbacks(getTinyTimeShareRunnable);
                mHandler.postDelayed(getTinyTimeShareRunnable, 2 * 60 * 1000L);
            }
        }

    }

    /**
     * 添加自选股后重新加载列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addCustomStock(CustomStockEvent customStockEvent) {
        // Reloads only when the added stock belongs to this page: HK events on the HK page, SH or
        // SZ events on the SH page, and US events, pink sheets included, on US-only pages.
        if (StockEnum.HK.type.equals(currStockFlag) && StockEnum.HK.type.equals(customStockEvent.flag)) {
            loadCustomStockList();
        } else if (StockEnum.SH.type.equals(currStockFlag) && (StockEnum.SH.type.equals(customStockEvent.flag) || StockEnum.SZ.type.equals(customStockEvent.flag))) {
            loadCustomStockList();
        } else if (StockEnum.isUSStockOnly(currStockFlag) && StockEnum.isUSStockContainPink(customStockEvent.flag)) {
            loadCustomStockList();
        }
    }

    /**
     * 刷新列表数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sortCustomStock(CustomStockSortEvent event) {
        // On market pages under the default order, the list is reloaded after a 500 ms debounce.
        // Under a custom sort, a set-top event only sets isSetTop so the visible order holds until
        // the user changes sort; other events reload. Other pages just redraw.
        if (StockEnum.HK.type.equals(currStockFlag) || StockEnum.SH.type.equals(currStockFlag) || StockEnum.isUSStockOnly(currStockFlag)) {
            if (isSortDefault()) {
                if (mHandler != null) {
                    mHandler.removeCallbacks(stockSortRunnable);
                    mHandler.postDelayed(stockSortRunnable, 500);
                }
            } else {
                if (!event.isSetTop) {
                    if (mHandler != null) {
                        mHandler.removeCallbacks(stockSortRunnable);
                        mHandler.postDelayed(stockSortRunnable, 500);
                    }
                } else {
                    isSetTop = true;
                }
            }
        } else {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void setCustomStockList(ArrayList<CustomStockModel> customStockList) {
        // The given list becomes the master list and the adapter content, so edits to one show in
        // the other after a redraw.
        allStockList = customStockList;
        mAdapter.addAll(customStockList);
        // Quotes are fetched only when visible or just after login; otherwise setUserVisibleHint
        // fetches them later.
        if (isVisibleToUser || isNewLogin) {
            isNewLogin = false;
            initData(null);
        }
    }

    /**
     * Returns allStockList for any group value, so the sort methods reorder the master list in
     * place.
     */
    private List<CustomStockModel> getGroupList(int group) {
        return allStockList;
    }

    /**
     * Reschedules the periodic refresh, but only while visible, so a hidden page stops polling.
     */
    private void handlerRunable(long delayMillis) {
        mHandler.removeCallbacks(mRunnable);
        if (isVisibleToUser) {
            mHandler.postDelayed(mRunnable, delayMillis);
        }
    }

    /**
     * Pull-to-refresh: it cancels the scheduled refresh and reloads quotes, index data, visible
     * hot stocks and price-alert status. With rows present and the chart switch on, it also
     * requests charts and restarts the 2-minute loop.
     */
    @Override
    public void onRefresh() {
        mHandler.removeCallbacks(mRunnable);
        refreshSortRequestData();

        // 自选更新指数的 行情数据
        CustomIndexPresenter.getInstance().requestIndexDetailDataJY();

        // 更新热门股票数据
        if (hotStockView != null) {
            if (hotStockView.getVisibility() == View.VISIBLE) {
                hotStockView.refreshData();
            }
        }

        CustomStockPresenter.getInstance().queryStockPriceAlertStatus(null);

        if (allStockList != null && !allStockList.isEmpty() && AppConfig.getStockTinyTimeShareSwitch()) {
            requestTinyTimeShare(false);
            mHandler.removeCallbacks(getTinyTimeShareRunnable);
            mHandler.postDelayed(getTinyTimeShareRunnable, 2 * 60 * 1000L);
        }
    }

    /**
     * Applies a pushed quote batch. Each reply code is split into a one-character flag and the
     * code, and the first row with that code and flag (flag compared ignoring case) is updated.
     * Rows named 未知股票 (unknown stock) are removed. If any price changed, the list is re-sorted and
     * rebuilt when a custom sort is active and SORT_DIFF_TIME has passed; otherwise the adapter
     * just redraws through mHandler.
     */
    @Override
    public void updateCustomStockData(SimpleStockInfoPushEvent model) {
        if (!isAdded() || mAdapter == null) {
            return;
        }
        List<StockpicksInfoModel> infoList = model.stockpicksInfoList;
        if (infoList == null || infoList.isEmpty()) {
            return;
        }
        boolean isNeedSort = false;
        for (StockpicksInfoModel stockpicksInfoModel : model.stockpicksInfoList) {
            if (stockpicksInfoModel == null) {
                continue;
            }
            String flag = stockpicksInfoModel.code.substring(0, 1);
            String code = stockpicksInfoModel.code.substring(1, stockpicksInfoModel.code.length());
            List<CustomStockModel> needRemoveList = null;
            for (int j = 0; j < allStockList.size(); j++) {
                CustomStockModel customStockModel = allStockList.get(j);
                if (customStockModel == null || !customStockModel.code.equals(code) || !customStockModel.flag.equalsIgnoreCase(flag)) {
                    continue;
                }
                String oldPrice = customStockModel.xj;
                if (customStockModel.name == null) {
                    customStockModel.name = stockpicksInfoModel.name;
                }
                if ("未知股票".equals(customStockModel.name)) {
                    if (needRemoveList == null) {
                        needRemoveList = new ArrayList<>();
                    }
                    needRemoveList.add(customStockModel);
                }
                customStockModel.zdf = stockpicksInfoModel.zdf;
                customStockModel.ytd = stockpicksInfoModel.yearPxChangeRate;
                customStockModel.zd = stockpicksInfoModel.zd;
                customStockModel.volume = stockpicksInfoModel.volume;
                customStockModel.turnoverRate = stockpicksInfoModel.turnoverRate;
                parseChangeCustomStock(customStockModel);
                customStockModel.xj = stockpicksInfoModel.xj;
                customStockModel.suspend = stockpicksInfoModel.suspend;
                customStockModel.delayTag = stockpicksInfoModel.delayTag;
                int secStatus = stockpicksInfoModel.secStatus;
                customStockModel.secStatus = secStatus;
                //仅在盘前盘后时段更新tradeSection
                if (stockpicksInfoModel.tradeSection > 0 && (customStockModel.tradeSection == 1 || customStockModel.tradeSection == 3)) {
                    customStockModel.tradeSection = stockpicksInfoModel.tradeSection;
                }

                //从闭市状态恢复时清空分时请求时间缓存
                if (customStockModel.lastSecStatus == QuoteTradeStateEnum.QotTradeState_Closed.code && secStatus != QuoteTradeStateEnum.QotTradeState_Closed.code) {
                    TinyTimeShareDataHandler.clearRequestTimeShareTimeMap(stockpicksInfoModel.code);
                }
                customStockModel.lastSecStatus = customStockModel.secStatus;

                if (StockEnum.isUSStockContainPink(customStockModel.flag)) {
                    parsePriceCustomStockForUS(customStockModel);
                } else {
                    parsePriceCustomStock(customStockModel);
                }
                //更新涨跌标志
                if (!customStockModel.xj.equals(oldPrice)) {
                    isNeedSort = true;

                    try {
                        float oldPriceFloat;
                        float newPriceFloat;
                        // Up/down direction compares the formatted old and new prices, using
                        // formatDecimal for SZ and SH and formatDecimal2 for others. For example
                        // "10.00" to "10.05" gives 1, "10.05" to "10.00" gives -1, and prices that
                        // differ only before formatting give 0.
                        if (StockEnum.SZ.stockFlag.equals(customStockModel.flagName) || StockEnum.SH.stockFlag.equals(customStockModel.flagName)) {
                            oldPriceFloat = Float.parseFloat(NumberValidationUtil.formatDecimal(oldPrice));
                            newPriceFloat = Float.parseFloat(NumberValidationUtil.formatDecimal(stockpicksInfoModel.xj));
                        } else {
                            oldPriceFloat = Float.parseFloat(NumberValidationUtil.formatDecimal2(oldPrice));
                            newPriceFloat = Float.parseFloat(NumberValidationUtil.formatDecimal2(stockpicksInfoModel.xj));
                        }
                        if (newPriceFloat > oldPriceFloat) {
                            customStockModel.zdDirection = 1;
                        } else if (newPriceFloat < oldPriceFloat) {
                            customStockModel.zdDirection = -1;
                        } else {
                            customStockModel.zdDirection = 0;
                        }
                    } catch (Exception e) {
                    }
                }
                customStockModel.lastUpdateTime = System.currentTimeMillis();

                //OTC 根据成交量和流通股本计算换手率
                if (StockEnum.OTC.type.equals(flag)) {
                    try {
                        long volumeLong = Long.parseLong(customStockModel.volume);
                        if (volumeLong == 0 || customStockModel.floatShares == 0) {
                            customStockModel.turnoverRate = "--";
                        } else {
                            float tempTurnoverRate = 1.0f * volumeLong / customStockModel.floatShares * 100;
                            customStockModel.turnoverRate = tempTurnoverRate + "";
                        }
                    } catch (Exception e) {
                    }
                }
                break;
            }
            if (needRemoveList != null) {
                this.allStockList.removeAll(needRemoveList);
            }
        }
        // A row order change is only needed when a price moved; with the default sort, or within
        // the throttle window, the adapter just redraws.
        if (isNeedSort) {
            if (mAdapter.getSort().type != StockSortEnum.SORTDEFAULT.type && System.currentTimeMillis() - lastAutoSortTime > SORT_DIFF_TIME) {
                //更新列表数据，排序
                if (allStockList != null && allStockList.size() > 20) {
                    SORT_DIFF_TIME = 10 * 1000;
                } else {
                    SORT_DIFF_TIME = 5 * 1000;
                }
                sortNotInitData(mAdapter.getSort(), mAdapter.getGroup());
                lastAutoSortTime = System.currentTimeMillis();
                mHandler.post(notifyDataRunnableBySort);
            } else {
                mHandler.post(notifyDataRunnable);
            }
        }
    }

    /**
     * Redraws the rows in their current order.
     */
    private Runnable notifyDataRunnable = new Runnable() {
        @Override
        public void run() {
            mAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Rebuilds the adapter from the freshly sorted master list.
     */
    private Runnable notifyDataRunnableBySort = new Runnable() {
        @Override
        public void run() {
            mAdapter.addAll(allStockList);
        }
    };

    /**
     * Buffer of pre- and after-market updates waiting for the next batch run.
     */
    private ArrayList<S2CPreAfterMarketModel> preAfterStockList = new ArrayList<>();
    /**
     * True while a batch run is scheduled, so updatePreAfterMarket schedules only one at a time.
     */
    private boolean isPostPreAfterStockData = false;
    /**
     * Runs 1 s after the first buffered update, so three updates arriving within that second are
     * handled in one pass. It copies and clears the buffer, matches each update to a US or pink
     * row by code, and applies price, rate and session when the price is above zero. It then
     * re-sorts or redraws using the same throttle as pushes. The finally block re-arms scheduling
     * even when an exception is thrown.
     */
    private Runnable handlePreAfterStockDataRunnable = new Runnable() {
        @Override
        public void run() {
            ArrayList<S2CPreAfterMarketModel> modelList = null;
            try {
                if (!preAfterStockList.isEmpty()) {
                    modelList = new ArrayList<>();
                    modelList.addAll(preAfterStockList);
                    preAfterStockList.clear();
                }
                if (modelList != null) {
                    int modelListSize = modelList.size();
                    boolean isNeedUpdate = false;
                    for (int i = 0; i < modelListSize; i++) {
                        S2CPreAfterMarketModel model = modelList.get(i);
                        if (model != null && allStockList != null && !allStockList.isEmpty()) {
                            int stockListSize = allStockList.size();
                            for (int k = 0; k < stockListSize; k++) {
                                CustomStockModel itemModel = allStockList.get(k);
                                if (itemModel == null) {
                                    continue;
                                }
                                String market = model.getMarket();
                                String code = model.getCode();
                                if (StockEnum.isUSStockOrPink(itemModel.flag, itemModel.type) && itemModel.code.equals(code)) {
                                    float preAfterPrice = FloatParseUtil.parseFloat(model.getPreAfterPrice());
                                    // A zero or unparseable pre- or after-market price leaves the
                                    // row unchanged, but the search for that update still stops at
                                    // the matching row.
                                    if (preAfterPrice > 0) {
                                        if (itemModel.preAfterPrice == null || !itemModel.preAfterPrice.equals(model.getPreAfterPrice())) {
                                            isNeedUpdate = true;
                                            itemModel.preAfterPrice = model.getPreAfterPrice();
                                        }
                                        if (itemModel.preAfterChangeRate == null || !itemModel.preAfterChangeRate.equals(model.getChangeRate())) {
                                            isNeedUpdate = true;
                                            itemModel.preAfterChangeRate = model.getChangeRate();
                                        }
                                        if (itemModel.tradeSection != model.tradeSection) {
                                            isNeedUpdate = true;
                                            itemModel.tradeSection = model.tradeSection;
                                        }
                                        // 1 盘前，3 盘后
                                        if (itemModel.tradeSection == 1) {
                                            itemModel.secStatus = QuoteTradeStateEnum.QotTradeState_PreMarketBegin.code;
                                        } else if (itemModel.tradeSection == 3) {
                                            itemModel.secStatus = QuoteTradeStateEnum.QotTradeState_AfterHoursBegin.code;
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    if (isNeedUpdate) {
                        if (mAdapter.getSort().type != StockSortEnum.SORTDEFAULT.type && System.currentTimeMillis() - lastAutoSortTime > SORT_DIFF_TIME) {
                            //更新列表数据，排序
                            if (allStockList != null && allStockList.size() > 20) {
                                SORT_DIFF_TIME = 10 * 1000;
                            } else {
                                SORT_DIFF_TIME = 5 * 1000;
                            }
                            sortNotInitData(mAdapter.getSort(), mAdapter.getGroup());
                            lastAutoSortTime = System.currentTimeMillis();
                            mHandler.post(notifyDataRunnableBySort);
                        } else {
                            mHandler.post(notifyDataRunnable);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                isPostPreAfterStockData = false;
            }
        }
    };

    /**
     * Buffers the update and schedules one batch run on WebSocketDataHandler if none is pending.
     */
    @Override
    public void updatePreAfterMarket(S2CPreAfterMarketModel model) {
        preAfterStockList.add(model);
        if (!isPostPreAfterStockData) {
            isPostPreAfterStockData = true;
            WebSocketDataHandler.getInstance().postDelayed(handlePreAfterStockDataRunnable, 1000);
        }
    }

    /**
     * 按排序方式对当前分组排序（至少两条数据时）
     */
    protected List<CustomStockModel> sort(StockSortEnum sort, int group) {
        // Sorts the master list in place and returns it; with fewer than two rows nothing needs to
        // move.
        List<CustomStockModel> list = getGroupList(group);
        if (list.size() > 1) {
            if (sort.type == StockSortEnum.CHANGEAESC.type) {
                if (sort.state == StockSortEnum.CHANGEAESC.state) {
                    sortCustomStockChangeAesc(list);
                } else if (sort.state == StockSortEnum.CHANGEDESC.state) {
                    sortCustomStockChangeDesc(list);
                }
            } else {
                if (sort.type == StockSortEnum.PRICEAESC.type) {
                    if (sort.state == StockSortEnum.PRICEAESC.state) {
                        sortCustomStockPriceAesc(list);
                    } else if (sort.state == StockSortEnum.PRICEDESC.state) {
                        sortCustomStockPriceDesc(list);
                    }
                } else if (sort.type == StockSortEnum.SORTDEFAULT.type) {
                    sortCustomStock(list);
                }
            }
        }
        return list;
    }

    /**
     * 按排序方式对指定列表排序（至少两条数据时）
     */
    protected List<CustomStockModel> sort(List<CustomStockModel> list, StockSortEnum sort, int group) {
        // Sorts the given list in place by the same rules; null or single-row lists are returned
        // as they are.
        if (list != null && list.size() > 1) {
            if (sort.type == StockSortEnum.CHANGEAESC.type) {
                if (sort.state == StockSortEnum.CHANGEAESC.state) {
                    sortCustomStockChangeAesc(list);
                } else if (sort.state == StockSortEnum.CHANGEDESC.state) {
                    sortCustomStockChangeDesc(list);
                }
            } else {
                if (sort.type == StockSortEnum.PRICEAESC.type) {
                    if (sort.state == StockSortEnum.PRICEAESC.state) {
                        sortCustomStockPriceAesc(list);
                    } else if (sort.state == StockSortEnum.PRICEDESC.state) {
                        sortCustomStockPriceDesc(list);
                    }
                } else if (sort.type == StockSortEnum.SORTDEFAULT.type) {
                    sortCustomStock(list);
                }
            }
        }
        return list;
    }

    /**
     * 重新排序 for 自动排序或强制排序
     */
    protected List<CustomStockModel> sortNotInitData(StockSortEnum sort, int group) {
        // Same dispatch as sort(StockSortEnum, int); it is what the data and push paths call
        // before rebuilding the adapter.
        List<CustomStockModel> list = getGroupList(group);
        if (list.size() > 0) {
            if (sort.type == StockSortEnum.CHANGEAESC.type) {
                if (sort.state == StockSortEnum.CHANGEAESC.state) {
                    sortCustomStockChangeAesc(list);
                } else if (sort.state == StockSortEnum.CHANGEDESC.state) {
                    sortCustomStockChangeDesc(list);
                }
            } else {
                if (sort.type == StockSortEnum.PRICEAESC.type) {
                    if (sort.state == StockSortEnum.PRICEAESC.state) {
                        sortCustomStockPriceAesc(list);
                    } else if (sort.state == StockSortEnum.PRICEDESC.state) {
                        sortCustomStockPriceDesc(list);
                    }
                } else if (sort.type == StockSortEnum.SORTDEFAULT.type) {
                    sortCustomStock(list);
                }
            }
        }
        return list;
    }

    /**
     * 默认排序：按 sort 字段从大到小
     */
    @Override
    public void sortCustomStock(List<CustomStockModel> list) {
        // Rows with equal sort values keep their relative order because Collections.sort is
        // stable. Example: sort values 3, 7, 5 come out as 7, 5, 3.
        Collections.sort(list, new Comparator<CustomStockModel>() {
            @Override
            public int compare(CustomStockModel lhs, CustomStockModel rhs) {
                if (lhs.sort > rhs.sort) {
                    return -1;
                }
                if (lhs.sort < rhs.sort) {
                    return 1;
                }
                return 0;
            }
        });
    }

    /**
     * 涨跌类排序（数值大的在前），停牌的排在最后
     */
    protected void sortCustomStockChangeAesc(List<CustomStockModel> list) {
        Collections.sort(list, new Comparator<CustomStockModel>() {
            @Override
            public int compare(CustomStockModel lhs, CustomStockModel rhs) {
                // The column is read from the adapter on every comparison, so it must not change
                // while a sort is running.
                int sortTypeValue = mAdapter.getSortTypeValue();
                if (!lhs.suspend && rhs.suspend) {
                    return -1;
                }
                if (lhs.suspend && !rhs.suspend) {
                    return 1;
                }
                // Volume: a null volume counts as -1 and sorts after any real volume. Suspended
                // rows were already placed last above.
                if (sortTypeValue == 3) {
                    // 成交量
                    long lhsVolume = LongParseUtil.parseLong(lhs.volume == null ? "-1" : lhs.volume);
                    long rhsVolume = LongParseUtil.parseLong(rhs.volume == null ? "-1" : rhs.volume);
                    if (lhsVolume > rhsVolume) {
                        return -1;
                    }
                    if (lhsVolume < rhsVolume) {
                        return 1;
                    }
                    return 0;
                }
                float lhsValue;
                float rhsValue;
                if (sortTypeValue == 1) {
                    // 涨跌额
                    String lhsZd = lhs.zd == null ? "-1" : (lhs.zd.contains("+") ? lhs.zd.substring(1) : lhs.zd);
                    String rhsZd = rhs.zd == null ? "-1" : (rhs.zd.contains("+") ? rhs.zd.substring(1) : rhs.zd);
                    lhsValue = FloatParseUtil.parseFloat(lhsZd);
                    rhsValue = FloatParseUtil.parseFloat(rhsZd);
                } else if (sortTypeValue == 2) {
                    // 年初至今涨跌幅
                    lhsValue = FloatParseUtil.parseFloat(lhs.ytd == null ? "-1" : lhs.ytd);
                    rhsValue = FloatParseUtil.parseFloat(rhs.ytd == null ? "-1" : rhs.ytd);
                } else if (sortTypeValue == 4) {
                    // 换手率
                    lhsValue = FloatParseUtil.parseFloat(lhs.turnoverRate == null ? "-1" : lhs.turnoverRate);
                    rhsValue = FloatParseUtil.parseFloat(rhs.turnoverRate == null ? "-1" : rhs.turnoverRate);
                } else {
                    // 涨跌幅，无数据的排在后面
                    if ("--".equals(lhs.zdf) && "--".equals(rhs.zdf)) {
                        return 0;
                    }
                    if ("--".equals(lhs.zdf)) {
                        return 1;
                    }
                    if ("--".equals(rhs.zdf)) {
                        return -1;
                    }
                    lhsValue = lhs.sortChange;
                    rhsValue = rhs.sortChange;
                }
                if (lhsValue > rhsValue) {
                    return -1;
                }
                if (lhsValue < rhsValue) {
                    return 1;
                }
                return 0;
            }
        });
    }

    /**
     * 涨跌类排序（数值小的在前），停牌的排在最后
     */
    protected void sortCustomStockChangeDesc(List<CustomStockModel> list) {
        Collections.sort(list, new Comparator<CustomStockModel>() {
            @Override
            public int compare(CustomStockModel lhs, CustomStockModel rhs) {
                // Mirror of the larger-first comparator with only the value results reversed, so
                // suspended rows and "--" rates still sort last.
                int sortTypeValue = mAdapter.getSortTypeValue();
                if (!lhs.suspend && rhs.suspend) {
                    return -1;
                }
                if (lhs.suspend && !rhs.suspend) {
                    return 1;
                }
                // Volume with the smaller value first; a null volume counts as -1 and so comes
                // first among the active rows.
                if (sortTypeValue == 3) {
                    // 成交量
                    long lhsVolume = LongParseUtil.parseLong(lhs.volume == null ? "-1" : lhs.volume);
                    long rhsVolume = LongParseUtil.parseLong(rhs.volume == null ? "-1" : rhs.volume);
                    if (lhsVolume > rhsVolume) {
                        return 1;
                    }
                    if (lhsVolume < rhsVolume) {
                        return -1;
                    }
                    return 0;
                }
                float lhsValue;
                float rhsValue;
                if (sortTypeValue == 1) {
                    // 涨跌额
                    String lhsZd = lhs.zd == null ? "-1" : (lhs.zd.contains("+") ? lhs.zd.substring(1) : lhs.zd);
                    String rhsZd = rhs.zd == null ? "-1" : (rhs.zd.contains("+") ? rhs.zd.substring(1) : rhs.zd);
                    lhsValue = FloatParseUtil.parseFloat(lhsZd);
                    rhsValue = FloatParseUtil.parseFloat(rhsZd);
                } else if (sortTypeValue == 2) {
                    // 年初至今涨跌幅
                    lhsValue = FloatParseUtil.parseFloat(lhs.ytd == null ? "-1" : lhs.ytd);
                    rhsValue = FloatParseUtil.parseFloat(rhs.ytd == null ? "-1" : rhs.ytd);
                } else if (sortTypeValue == 4) {
                    // 换手率
                    lhsValue = FloatParseUtil.parseFloat(lhs.turnoverRate == null ? "-1" : lhs.turnoverRate);
                    rhsValue = FloatParseUtil.parseFloat(rhs.turnoverRate == null ? "-1" : rhs.turnoverRate);
                } else {
                    // 涨跌幅，无数据的排在后面
                    if ("--".equals(lhs.zdf) && "--".equals(rhs.zdf)) {
                        return 0;
                    }
                    if ("--".equals(lhs.zdf)) {
                        return 1;
                    }
                    if ("--".equals(rhs.zdf)) {
                        return -1;
                    }
                    lhsValue = lhs.sortChange;
                    rhsValue = rhs.sortChange;
                }
                if (lhsValue > rhsValue) {
                    return 1;
                }
                if (lhsValue < rhsValue) {
                    return -1;
                }
                return 0;
            }
        });
    }

    /**
     * 价格排序（价格高的在前），停牌的排在最后
     */
    protected void sortCustomStockPriceAesc(List<CustomStockModel> list) {
        Collections.sort(list, new Comparator<CustomStockModel>() {
            @Override
            public int compare(CustomStockModel lhs, CustomStockModel rhs) {
                // Compares the numeric sortPrice; the fund merge fills it from the daily NAV.
                if (!lhs.suspend && rhs.suspend) {
                    return -1;
                }
                if (lhs.suspend && !rhs.suspend) {
                    return 1;
                }
                if (lhs.sortPrice > rhs.sortPrice) {
                    return -1;
                }
                if (lhs.sortPrice < rhs.sortPrice) {
                    return 1;
                }
                return 0;
            }
        });
    }

    /**
     * 价格排序（价格低的在前），停牌的排在最后
     */
    protected void sortCustomStockPriceDesc(List<CustomStockModel> list) {
        Collections.sort(list, new Comparator<CustomStockModel>() {
            @Override
            public int compare(CustomStockModel lhs, CustomStockModel rhs) {
                // Same as the larger-first price comparator with the value result reversed.
                if (!lhs.suspend && rhs.suspend) {
                    return -1;
                }
                if (lhs.suspend && !rhs.suspend) {
                    return 1;
                }
                if (lhs.sortPrice > rhs.sortPrice) {
                    return 1;
                }
                if (lhs.sortPrice < rhs.sortPrice) {
                    return -1;
                }
                return 0;
            }
        });
    }

    @Override
    public void stopSetDatas() {
        super.stopSetDatas();
        // Marks the page hidden, stops the periodic refresh and cancels in-flight requests tagged
        // with this class name.
        isVisibleToUser = false;
        mHandler.removeCallbacks(mRunnable);
        //根据tag取消指定请求
        ServerApiClient.getInstance(getActivity()).cancel(getClass().getName());
    }

    @Override
    public void startSetDatas() {
        super.startSetDatas();
        // Marks the page visible and schedules a quote refresh in 5000 ms.
        isVisibleToUser = true;
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, 5000);
    }

    public boolean isSortDefault() {
        // False while the adapter does not exist yet, so callers take the custom-sort path in that
        // case.
        return mAdapter != null && mAdapter.getSort().type == StockSortEnum.SORTDEFAULT.type;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveActivityActiveStatusChange(MainActivityActiveStatusChangeEvent activityActiveStatusChangeEvent) {
        if (activityActiveStatusChangeEvent.isCurrActivityActive) {
            // Zeroing the throttle lets the first price change after returning to the foreground
            // re-sort at once.
            lastAutoSortTime = 0;
            // A visible page refreshes as if pulled, fetches charts, and on the HK page checks the
            // banner again.
            if (initViewCreated && isVisibleToUser) {
                onRefresh();
                requestTinyTimeShare(false);
                if (StockEnum.HK.type.equals(currStockFlag)) {
                    checkHKStockUpgradeStatus();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveAppMsgUpdate(AppMsgUpdateEvent event) {
        // Re-checks in-app messages and the message dialog whenever the message data changes.
        checkAppMsg(0);
        checkAppMsgDialog(0.0F);
    }

    /**
     * This runs on the main thread. The row is removed and sorted here, and views
     * and allStockList are updated only in the posted runnable.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSingleCustomStock(final DeleteSingeStockEvent event) {
        // The "Hold" page ignores deletes. sort returns allStockList itself, so the runnable's
        // assignment keeps the same list; an empty result swaps in the empty view and hot stocks.
        if ("Hold".equals(currStockFlag)) {
            return;
        }
        try {
            removeItem(allStockList, event.code, event.flag);
            final int currGroup = mAdapter.getGroup();
            final List<CustomStockModel> list = sort(mAdapter.getSort(), currGroup);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    allStockList = list;
                    mAdapter.addAll(allStockList);
                    if (allStockList != null && !allStockList.isEmpty()) {
                        emptyView.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        rlayoutHeaderView.setVisibility(View.VISIBLE);
                        if (hotStockView != null) {
                            mSwipeRefreshLayout.setScrollView(null);
                        }
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                        rlayoutHeaderView.setVisibility(View.GONE);
                        initHotStockFragment(emptyView);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteMultiCustomStock(final DeleteMultiStockEvent event) {
        // Every listed code is removed before one sort and one posted view update, so a bulk
        // delete causes a single redraw.
        if ("Hold".equals(currStockFlag)) {
            return;
        }
        try {
            ArrayList<String> codeList = new ArrayList<>();
            for (DeleteMultiStockEvent.DeleteStock deleteStock : event.codes) {
                codeList.add(deleteStock.code);
                removeItem(allStockList, deleteStock.code, deleteStock.flag);
            }
            final int currGroup = mAdapter.getGroup();
            final List<CustomStockModel> list = sort(mAdapter.getSort(), currGroup);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    allStockList = list;
                    mAdapter.addAll(allStockList);
                    if (allStockList != null && !allStockList.isEmpty()) {
                        emptyView.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        rlayoutHeaderView.setVisibility(View.VISIBLE);
                        if (hotStockView != null) {
                            mSwipeRefreshLayout.setScrollView(null);
                        }
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                        rlayoutHeaderView.setVisibility(View.GONE);
                        initHotStockFragment(emptyView);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void initHotStockFragment(FrameLayout emptyView) {
        // Runs only with no rows, off the "Hold" page and while attached. An existing hot stock
        // view is re-added only when it has no parent; otherwise the container is cleared and a
        // new view is built for this page flag.
        if (allStockList != null && !allStockList.isEmpty()) {
            return;
        }
        if ("Hold".equals(currStockFlag)) {
            return;
        }
        if (emptyView == null || isDetached() || !isAdded()) {
            return;
        }
        if (hotStockView != null) {
            if (hotStockView.getParent() == null) {
                emptyView.addView(hotStockView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            hotStockView.setInterceptSwipeRefreshLayout(mSwipeRefreshLayout);
        } else {
            emptyView.removeAllViews();
            hotStockView = new CustomHotStockView(getActivity());
            hotStockView.setInterceptSwipeRefreshLayout(mSwipeRefreshLayout);
            hotStockView.init(currStockFlag);
            emptyView.addView(hotStockView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveTinyTimeShareSwitchChangeEvent(StockTinyTimeShareSwitchChangeEvent tinyTimeShareSwitchChangeEvent) {
        try {
            // Redraws rows so they show or hide their mini charts, then resizes the header to
            // match the switch.
            mAdapter.notifyDataSetChanged();

            if (AppConfig.getStockTinyTimeShareSwitch()) {
                RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) sortPriceLayout.getLayoutParams();
                layoutparams.width = DeviceManager.dip2px(AppContext.appContext, 158);
                sortPriceLayout.setLayoutParams(layoutparams);
                chartSwitchView.setImageResource(R.drawable.icon_switch_chart);
            } else {
                RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) sortPriceLayout.getLayoutParams();
                layoutparams.width = DeviceManager.dip2px(AppContext.appContext, 118);
                sortPriceLayout.setLayoutParams(layoutparams);
                chartSwitchView.setImageResource(R.drawable.icon_switch_no_chart);
            }
        } catch (Exception e) {

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveNotifyDataSetChangedEvent(CustomStockNotifyDataSetChangedEvent customStockNotifyDataSetChangedEvent) {
        // Only the last event within 1 s decides the fund flag, because the runnable is debounced.
        isUpdateFundEvent = customStockNotifyDataSetChangedEvent.isFund;
        mHandler.removeCallbacks(updateAdapterRunnable);
        mHandler.postDelayed(updateAdapterRunnable, 1000);
    }

    /**
     * Locks the list and removes every row whose code matches ignoring case and whose flag matches
     * ignoring case, duplicates included. A null code matches nothing, and flag must not be null.
     */
    private void removeItem(List<CustomStockModel> list, String code, String flag) {
        synchronized (list) {
            Iterator<CustomStockModel> iterator = list.iterator();
            while (iterator.hasNext()) {
                CustomStockModel stockModel = iterator.next();
                if (code != null && code.equalsIgnoreCase(stockModel.code) && flag.equalsIgnoreCase(stockModel.flag)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Writes the code that initStockSort reads back. Price sorts store "01&10" or "02&10"; change
     * sorts store "00&" plus the column digit (1 change rate, 2 for sort-type value 1, 3 volume, 4
     * turnover) plus the direction digit. A sort-type value of 2 writes nothing, so the earlier
     * saved value remains.
     */
    private void setCustomStockSortInfo(StockSortEnum clickSort, int sortTypeValue) {
        if (StockSortEnum.PRICEAESC == clickSort) {
            AppConfig.setCustomStockSortInfo(currStockFlag, "01&10");
        } else if (StockSortEnum.PRICEDESC == clickSort) {
            AppConfig.setCustomStockSortInfo(currStockFlag, "02&10");
        } else if (StockSortEnum.CHANGEAESC == clickSort) {
            if (sortTypeValue == 1) {
                AppConfig.setCustomStockSortInfo(currStockFlag, "00&21");
            } else if (sortTypeValue == 2) {
                //不保存
            } else if (sortTypeValue == 3) {
                AppConfig.setCustomStockSortInfo(currStockFlag, "00&31");
            } else if (sortTypeValue == 4) {
                AppConfig.setCustomStockSortInfo(currStockFlag, "00&41");
            } else {
                AppConfig.setCustomStockSortInfo(currStockFlag, "00&11");
            }
        } else if (StockSortEnum.CHANGEDESC == clickSort) {
            if (sortTypeValue == 1) {
                AppConfig.setCustomStockSortInfo(currStockFlag, "00&22");
            } else if (sortTypeValue == 2) {
                //不保存
            } else if (sortTypeValue == 3) {
                AppConfig.setCustomStockSortInfo(currStockFlag, "00&32");
            } else if (sortTypeValue == 4) {
                AppConfig.setCustomStockSortInfo(currStockFlag, "00&42");
            } else {
                AppConfig.setCustomStockSortInfo(currStockFlag, "00&12");
            }
        } else {
            if (sortTypeValue == 1) {
                AppConfig.setCustomStockSortInfo(currStockFlag, "00&20");
            } else if (sortTypeValue == 2) {
                //不保存
            } else if (sortTypeValue == 3) {
                AppConfig.setCustomStockSortInfo(currStockFlag, "00&30");
            } else if (sortTypeValue == 4) {
                AppConfig.setCustomStockSortInfo(currStockFlag, "00&40");
            } else {
                AppConfig.setCustomStockSortInfo(currStockFlag, "");
            }
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveQuotDowngradeEvent(QuotDowngradeEvent quotDowngradeEvent) {
        // A quotation downgrade re-requests quotes for the current rows.
        initData(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveUITimeChangeEvent(StockMarketSortChangeEvent event) {
        if (!isAdded()) {
            return;
        }
        //过滤其他页面的事件
        if (event.pageFlag != null && !(event.pageFlag.equals(currStockFlag))) {
            return;
        }
        if (mAdapter != null) {
            mAdapter.addAll(sort(mAdapter.getSort(), mAdapter.getGroup()));
        }
        if (allStockList != null && allStockList.size() > 0) {
            requestTinyTimeShare(false);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveUSQuotationUpgradeClose(HKQuotationUpgradeCloseEvent event) {
        if (!StockEnum.HK.type.equals(currStockFlag)) {
            return;
        }
        // Reacts to the close event posted from onClick, which hides the banner on other HK pages.
        checkHKStockUpgradeStatus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveWebSocketOpenEvent(WebsocketOnOpenEvent event) {
        // Once the socket reopens, charts are requested again, since stock charts are fetched over
        // it.
        if (AppConfig.getStockTinyTimeShareSwitch() && isAdded() && isVisibleToUser) {
            requestTinyTimeShare(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTradeAccountLoginState(TradeAccountLoginEvent event) {
        try {
            if (event.account != null) {
                // Makes the next setCustomStockList fetch quotes even if the page is hidden, and
                // shows the footer instead of the login button.
                isNewLogin = true;
                if ("Hold".equals(currStockFlag)) {
                    footerLayout.setVisibility(View.GONE);
                } else {
                    footerLayout.setVisibility(View.VISIBLE);
                }
                loginSaveStockLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLoginState(LoginEvent event) {
        try {
            // On logout the rows are cleared and the hot stock view and login button appear. On
            // login the footer returns; both paths re-check the banner because HK authority may
            // differ.
            isNewLogin = event.state;
            destroyAppMsgDialogByLoginChange();
            if (!event.state) {
                allStockList.clear();
                mAdapter.addAll(allStockList);
                mAdapter.notifyDataSetChanged();
                emptyView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                rlayoutHeaderView.setVisibility(View.GONE);
                initHotStockFragment(emptyView);
                footerLayout.setVisibility(View.GONE);
                if ("Hold".equals(currStockFlag)) {
                    loginSaveStockLayout.setVisibility(View.GONE);
                } else {
                    loginSaveStockLayout.setVisibility(View.VISIBLE);
                }
            } else {
                if ("Hold".equals(currStockFlag)) {
                    footerLayout.setVisibility(View.GONE);
                } else {
                    footerLayout.setVisibility(View.VISIBLE);
                }
                loginSaveStockLayout.setVisibility(View.GONE);
            }
            checkHKStockUpgradeStatus();
        } catch (Exception e) {

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resetQuoteChangeResouce(QuoteChangeResouceEvent event) {
        if (null != mAdapter) {
            // Lets the adapter reload its quote resources.
            mAdapter.resetQuoteResouce();
        }
    }

    /**
     * 请求可见区域内股票和基金的分时数据
     *
     * @param timeLimit 是否按请求的时间间隔限制
     */
    protected void requestTinyTimeShare(boolean timeLimit) {
        // Walks the visible positions and collects rows whose charts are missing or stale. When
        // toIndex is 0 or less, as before layout, positions 0 to 10 are used. Positions past the
        // row count, such as the footer, are skipped, and with timeLimit each row is requested at
        // most once per 5000 ms.
        try {
            if (!isVisibleToUser || null == mListView) {
                return;
            }
            ArrayList<String> usStockCodes = null;
            ArrayList<String> fundCodeList = null;
            int fromIndex = mListView.getFirstVisiblePosition();
            int toIndex = mListView.getLastVisiblePosition();
            if (toIndex <= 0) {
                toIndex = 10;
            }
            while (fromIndex <= toIndex) {
                if (fromIndex < allStockList.size()) {
                    try {
                        CustomStockModel stockModel = allStockList.get(fromIndex);
                        StockTinyTimeShareModel tinyTimeShareModel = null;
                        if ("Fund".equals(stockModel.flag)) {
                            if (timeLimit && (System.currentTimeMillis() - TinyTimeShareDataHandler.getLastRequestTimeShareTime("Fund" + stockModel.type) < 5000L)) {
                                //间隔5秒之内就不去再次请求了
                                fromIndex++;
                                continue;
                            }
                            tinyTimeShareModel = TinyTimeShareDataHandler.getTinyTimeShareModel("Fund" + stockModel.type);
                        } else {
                            if (timeLimit && (System.currentTimeMillis() - TinyTimeShareDataHandler.getLastRequestTimeShareTime(stockModel.flag + stockModel.code) < 5000L)) {
                                //间隔5秒之内就不去再次请求了
                                fromIndex++;
                                continue;
                            }
                            tinyTimeShareModel = TinyTimeShareDataHandler.getTinyTimeShareModel(stockModel.flag + stockModel.code);
                        }

                        boolean needRequest = false;
                        if (tinyTimeShareModel != null) {
                            //判断分时数据是否过期或者分时点是否不全
                            boolean isRequesTimeSharePointOverTime = false;
                            if ("Fund".equals(stockModel.flag)) {
                                isRequesTimeSharePointOverTime = (tinyTimeShareModel.updateTime + 1440000L < System.currentTimeMillis());
                            } else {
                                isRequesTimeSharePointOverTime = (tinyTimeShareModel.updateTime + 120000L <= System.currentTimeMillis());
                                if (isRequesTimeSharePointOverTime && stockModel.secStatus == QuoteTradeStateEnum.QotTradeState_Closed.code) {
                                    isRequesTimeSharePointOverTime = !TinyTimeShareDataHandler.isTinyTimeSharePointFull(stockModel.flag, stockModel.code, tinyTimeShareModel.minutesBeanList == null ? 0 : tinyTimeShareModel.minutesBeanList.size());
                                }
                            }
                            if (isRequesTimeSharePointOverTime) {
                                needRequest = true;
                            }
                            // Both branches reduce to !needRequest, so a cached chart that is
                            // still fresh is skipped.
                            if (("Fund".equals(stockModel.flag) && !needRequest) || (!"Fund".equals(stockModel.flag) && !needRequest)) {
                                //数据未过期，不用去请求分时数据
                                fromIndex++;
                                continue;
                            }
                        }
                        if ("Fund".equals(stockModel.flag)) {
                            if (fundCodeList == null) {
                                fundCodeList = new ArrayList<>();
                            }
                            fundCodeList.add(stockModel.type);

                            if (timeLimit) {
                                TinyTimeShareDataHandler.setRequestTimeShareTime("Fund" + stockModel.type);
                            }
                        } else {
                            if (usStockCodes == null) {
                                usStockCodes = new ArrayList<>();
                            }
                            // Stock charts are requested over the WebSocket as flag + "." + code,
                            // and their request time is recorded only if the socket has started;
                            // fund charts are requested by product id.
                            usStockCodes.add(stockModel.flag + "." + stockModel.code);

                            if (timeLimit && YLWebSocketManager.getInstance().isSucessInitWebSocket()) {
                                TinyTimeShareDataHandler.setRequestTimeShareTime(stockModel.flag + stockModel.code);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                fromIndex++;
            }
            if (usStockCodes != null && !usStockCodes.isEmpty()) {
                WebSocketDataHandler.getInstance().getTinyTimeShare(usStockCodes);
            }
            if (fundCodeList != null && !fundCodeList.isEmpty()) {
                TinyTimeShareDataHandler.getFundsTinyTimeShare(fundCodeList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
