/*
 * Shows the detail page for one security. The header, bottom action bar and tag images are native
 * views, and the main body is a web-based overview fragment with an optional tab bar of web pages
 * beside it. The stock's code, flag, name and type come from the launching intent, from
 * onNewIntent or from saved state. initData then registers for WebSocket pushes and posts an HTTP
 * snapshot request. Snapshot and push results fill the shared price fields (xj, zd, zdf, alltime),
 * and initBaseData renders those fields on the main thread, while pushes for this stock also go to
 * every registered fragment callback. Lifecycle order matters: onResume reloads data on every
 * entry but the first, onPause unsubscribes and sets isCurrActivityActive false so late pushes are
 * dropped, and onDestroy releases the subscriptions, the handler, pending requests and the shared
 * QR bitmap.
 */
package com.melledex.zytx.module.stock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melledex.base.http.AHttpResponseHandler;
import com.melledex.base.log.LogTool;
import com.melledex.quote.pb.QotCommon;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.IntentConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.constants.SwitchConstants;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.HSTStatusEnum;
import com.melledex.zytx.context.QuoteTradeStateEnum;
import com.melledex.zytx.context.SecurityTypeEnum;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.context.StockTypeEnum;
import com.melledex.zytx.context.WarrantEnum;
import com.melledex.zytx.db.CustomStock;
import com.melledex.zytx.db.DatabaseHelper;
import com.melledex.zytx.event.message.AppMsgUpdateEvent;
import com.melledex.zytx.event.stock.CustomStockEvent;
import com.melledex.zytx.event.stock.DeleteSingeStockEvent;
import com.melledex.zytx.event.stock.HSShowStockInfoLargeImageEvent;
import com.melledex.zytx.event.stock.QuotDowngradeEvent;
import com.melledex.zytx.event.stock.QuoteCardPermissionChangeEvent;
import com.melledex.zytx.event.stock.RefreshStockInfoEvent;
import com.melledex.zytx.event.stock.StockInfoItemWindowDetelsEvent;
import com.melledex.zytx.event.stock.StockInfoTabChangeEvent;
import com.melledex.zytx.event.stock.UpdateStockInfoEvent;
import com.melledex.zytx.event.user.CompleteProfilesEvent;
import com.melledex.zytx.event.user.HKQuotationUpgradeCloseEvent;
import com.melledex.zytx.event.user.LoginEvent;
import com.melledex.zytx.event.user.TradeAccountLoginEvent;
import com.melledex.zytx.http.IJavaResponseHandler;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.WebServerConstants;
import com.melledex.zytx.module.main.MainActivity;
import com.melledex.zytx.module.main.home.UnReadNumManager;
import com.melledex.zytx.module.main.home.homeevent.NotifyMessageCenterNum;
import com.melledex.zytx.module.main.market.CustomGroupManager;
import com.melledex.zytx.module.main.market.ui.AddToGroupPopupwindow;
import com.melledex.zytx.module.main.trade.db.CustomStockDaoHelper;
import com.melledex.zytx.module.main.trade.model.MultiStockOrFundModel;
import com.melledex.zytx.module.main.trade.module.presenter.CustomGroupPresenter;
import com.melledex.zytx.module.main.trade.module.presenter.CustomStockPresenter;
import com.melledex.zytx.module.search.SearchActivity;
import com.melledex.zytx.module.setting.LanguageCondition;
import com.melledex.zytx.module.stock.adapter.HSStockImageInfoAdapter;
import com.melledex.zytx.module.stock.helper.DarkStockManager;
import com.melledex.zytx.module.stock.kchat.bean.MinutesBean;
import com.melledex.zytx.module.stock.kchat.ui.fragment.listener.IStockMinuteLineDataUpdateListener;
import com.melledex.zytx.module.stock.model.BaseQuoteSnapShotModel;
import com.melledex.zytx.module.stock.model.HSStockImageModel;
import com.melledex.zytx.module.stock.model.QTViewModel;
import com.melledex.zytx.module.stock.model.QuoteBaseSnapShotHKStockModel;
import com.melledex.zytx.module.stock.model.QuoteSnapShotAHFundModel;
import com.melledex.zytx.module.stock.model.QuoteSnapShotAHIndexModel;
import com.melledex.zytx.module.stock.model.QuoteSnapShotAHStockModel;
import com.melledex.zytx.module.stock.model.QuoteSnapShotHKCattleBearModel;
import com.melledex.zytx.module.stock.model.QuoteSnapShotHKEquityCertificateModel;
import com.melledex.zytx.module.stock.model.QuoteSnapShotHKFundModel;
import com.melledex.zytx.module.stock.model.QuoteSnapShotHKIndexModel;
import com.melledex.zytx.module.stock.model.QuoteSnapShotHKInsideCertificateModel;
import com.melledex.zytx.module.stock.model.QuoteSnapShotHKStockModel;
import com.melledex.zytx.module.stock.model.QuoteSnapShotHKWarrantBuyModel;
import com.melledex.zytx.module.stock.model.QuoteSnapShotUSFundModel;
import com.melledex.zytx.module.stock.model.QuoteSnapShotUSStockModel;
import com.melledex.zytx.module.stock.model.S2CDeepOrderBookModel;
import com.melledex.zytx.module.stock.model.S2COrderBookModel;
import com.melledex.zytx.module.stock.model.S2CPreAfterMarketModel;
import com.melledex.zytx.module.stock.model.S2CStockTimeShareModel;
import com.melledex.zytx.module.stock.model.StockRelationModel;
import com.melledex.zytx.module.user.model.TradeAccountModel;
import com.melledex.zytx.module.web.ui.WebViewWrapperFragment;
import com.melledex.zytx.statistics.StatisticsHelper;
import com.melledex.zytx.utils.BigDecimalUtil;
import com.melledex.zytx.utils.DateUtil;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.FloatParseUtil;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.utils.MathConvertUtils;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.utils.SharedPreferenceUtils;
import com.melledex.zytx.utils.StockCodeUtil;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.utils.ToastUtil;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.utils.UrlUtil;
import com.melledex.zytx.utils.network.ConnectionBuddy;
import com.melledex.zytx.utils.network.ConnectivityChangeListener;
import com.melledex.zytx.utils.network.ConnectivityEvent;
import com.melledex.zytx.utils.network.ConnectivityState;
import com.melledex.zytx.utils.share.ShareDialogFragment;
import com.melledex.zytx.viewshot.GlobalScreenShot;
import com.melledex.zytx.websocket.WebSocketDataHandler;
import com.melledex.zytx.websocket.WebSocketStockInfoDataCallback;
import com.melledex.zytx.widget.AlertDialogBuilder;
import com.melledex.zytx.widget.AlertDialogView;
import com.melledex.zytx.widget.InterceptSwipeRefreshLayoutForWeb;
import com.melledex.zytx.widget.LinearLayoutPageStateView;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;
import com.melledex.zytx.widget.pager.EmptyPagerAdapter;
import com.melledex.zytx.widget.pager.PagerSlidingTabStrip;
import com.melledex.zytx.widget.textview.MediumTextViewChinese;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import android.text.StaticLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * web模式的个股详情页
 */

public class HSStockInfoPortraitForWebActivity extends StockBaseActivity implements SwipeRefreshLayout.OnRefreshListener, ConnectivityChangeListener, ScreenAutoTracker {
    /**
     * Log tag, also used as a request tag: onDestroy cancels any ServerApiClient requests tagged
     * with this string.
     */
    private String TAG = "HSStockInfoPortraitForWebActivity";

    /**
     * addFinanceImage compares secondType with these two values to put a board name and "·" in
     * front of the security-type label.
     */
    private static final int PIONEERBOARD = 2;
    private static final int SCIENCEBOARD = 1;
    /**
     * Static, so every instance shares one measured width. setStockName computes it once, as
     * screen width minus 24dp, and reuses it after that.
     */
    private static int stockNameViewWidth;

    private TextView textStockName;

    private TextView textStockPrice;
    private ImageView imageStockPriceFlag;
    private TextView textStockChange;
    private TextView textStockChangePercent;
    private TextView textStockState;
    private TextView textStockInfoSupporter;
    private ImageView btnBack;
    private ImageButton btnSearch;
    private ImageView btn_customer_service;
    private View btn_customer_service_flag_view;
    private Button btnShare;

    private LinearLayout lLayoutContent;
    private RelativeLayout loginLayout;

    /**
     * Holds the quote content. onRefresh is its listener, and onTabClick hides it whenever a
     * non-quote tab is selected.
     */
    public InterceptSwipeRefreshLayoutForWeb mSwipeRefreshLayout;
    //F10 tab
    private FrameLayout f10ContainerLayout;
    /**
     * Created in initTabLayout only when a tab configuration exists. It stays null otherwise, and
     * onReceiveTabChangeEvent then ignores tab edits.
     */
    private PagerSlidingTabStrip tabLayout;
    /**
     * Holds only titles. Tab clicks go to the OnTabClickListener set in initTabLayout, which swaps
     * the views by hand instead of paging.
     */
    private EmptyPagerAdapter tabPagerAdapter;
    /**
     * Created lazily on the first click on a non-quote tab. Later clicks reuse it and switch its
     * tab through JavaScript, so only one web F10 page ever exists.
     */
    private WebViewWrapperFragment tabF10Fragment;
    /**
     * Flags of the visible tabs in display order, kept index-aligned with the titles given to the
     * adapter, so onTabClick maps a clicked position to a flag through it.
     */
    private List<String> hasAddTabFlagList;
    /**
     * Set only at the end of a successful initTabLayout run. It stops a second build, while a run
     * that returned early or threw can be retried by the next snapshot.
     */
    private boolean isTabLayoutAdd = false;
    /**
     * Flag of the selected tab. It goes into the F10 URL and the setTabName script, and
     * onReceiveTabChangeEvent uses it to restore the selection after the tab list changes.
     */
    private String currTabFlag = "quote";
    //基础行情数据，沪深股票，港股，美股
    BaseQuoteSnapShotModel quoteSnapShotModel = null;

    //需要接收报价推送数据的Fragment列表
    private List<WebSocketStockInfoDataCallback> fragmentWebSocketDataCallbackList = new ArrayList<>();

    /**
     * Last pre/after-market push that passed the market, code and positive-price checks. It is
     * kept even when the overview fragment is null.
     */
    private S2CPreAfterMarketModel cacheS2CPreAfterMarketModel;

    /**
     * 股票代码
     */
    private String stockCode;
    /**
     * 股票flag
     */
    private String stockFlag;
    /**
     * 股票名称
     */
    private String stockName;

    /**
     * Market label shown after the code in the title and page attributes. initView derives it from
     * stockFlag and stockType and falls back to the SZ label.
     */
    private String stockFlagName;
    /**
     * 股票类型
     */
    private String stockType;
    /**
     * Used only in initBaseData's fallback when no update-time string exists: date and time are
     * joined as yyyyMMdd plus HHmmss, and a five-character time gets a leading zero.
     */
    private String time;
    /**
     * Update time as "yyyy-MM-dd HH:mm:ss". Both setBaseData overloads fill it, either from the
     * server string or by formatting a timestamp in the market's time zone.
     */
    private String alltime;
    private String date;
    /**
     * Previous close as text. It is the fallback price when the current price is zero and is
     * passed to the overview fragment under the "zs" key.
     */
    private String lastClosePrice;
    /**
     * Text description of the current trading state, looked up from QuoteTradeStateEnum by
     * secStatus before each header render.
     */
    private String tradeState;

    /**
     * Both copied from every accepted push. delayTag adds the delay text to the US status line in
     * initBaseData.
     */
    private boolean mDelay;
    private boolean delayTag;

    /**
     * Inflated and attached to baseLayout only the first time addBottomButtonLayout runs. Later
     * calls rebind the buttons inside the same view.
     */
    private View bottomLayout = null;
    private Button btnCustomOption;
    private Button btnLunzheng;
    /**
     * Its tag holds a Boolean saying whether a price alert is set. onResume compares that tag with
     * the presenter so the icon is only swapped when the state really changes.
     */
    private Button btnPriceAlert;//价格提醒
    /**
     * Bottom strip that the share screenshot adds below the captured page content.
     */
    private LinearLayout mLl_stock_bottom;

    /**
     * Horizontal list of small tag images under the price, backed by mItemImageList.
     */
    private RecyclerView rv_stock_image_info;
    private View view_pop;
    /**
     * Rebuilt from scratch by addFinanceImage on each snapshot. The same list object goes to the
     * adapter and into the large-image event, so both always see the current tags.
     */
    private ArrayList<HSStockImageModel> mItemImageList;
    private HSStockImageInfoAdapter mStockImageInfoAdapter;
    /**
     * Tag values on btnCustomOption. CUSTOM_CANCEL means the stock is already in the watchlist, so
     * a click opens the group popup. CUSTOM_ADD means it is not, so a click inserts it.
     */
    private final String CUSTOM_ADD = "ADDED";
    private final String CUSTOM_CANCEL = "CANCEL";
    /**
     * onActivityResult reloads data for this request code whatever the result code.
     */
    private final int ACTIVITY_REQUEST_CODE_INVESTMENT_TOLE = 10;
    /**
     * Created at most once by initMortgageRatio. addFinanceImage appends it again after each clear
     * so the financing tag survives snapshot refreshes.
     */
    private HSStockImageModel financeRateImageModel;
    private TextView mBtn_stock_detail_trade;

    /**
     * When true, backing out never starts MainActivity, even if no MainActivity instance exists.
     */
    private boolean isFromWidget = false;  //是否来自桌面小组件
    /**
     * Once true, initView stops adding a new overview fragment. The existing fragment learns about
     * the new stock through UpdateStockInfoEvent instead.
     */
    private boolean isInitFromNewIntent = false;
    /**
     * Latest push model for this stock, stored only after the market and code filter.
     * updateModelRunnable, getTradeDate and getStockStatus read it.
     */
    private S2CStockTimeShareModel model;
    /**
     * Synced to the default trade account in onResume and passed to the trade page. It is only
     * synced when an id was supplied at launch.
     */
    private String currAccountId;  //当前账户Id

    /**
     * Built on first use and kept. Later opens only refresh its group names.
     */
    private AddToGroupPopupwindow addToGroupPopupwindow;
    /**
     * Built on the first click on the edit-tab button and reused afterwards.
     */
    private EditStockTabPopupWindow editStockTabPopupWindow;
    /**
     * Main web overview fragment, added under the tag "StockInfoFragment". reloadUI swaps it for a
     * new instance, and onCreate removes a restored copy so only one exists.
     */
    private HSStockInfoOverviewForWebFragment overviewWebFragment;
    /**
     * Inflated from a ViewStub on the first successful watchlist add, then shown and hidden again
     * for later adds.
     */
    private View addCustomSuccessToastLayout;
    /**
     * View behind the status bar. Its height is set to the status-bar height, and it is dimmed
     * while a popup is open and reset to white on dismiss.
     */
    private View statusBarBgView;
    /**
     * Built once and cached, so repeated trade clicks on a B stock reuse one dialog.
     */
    private Dialog bStockAlertDialog;
    /**
     * xj and xjStr hold the current price text, zd the change and zdf the change rate. Both
     * setBaseData overloads write them, and initBaseData and getCurrPrice read them.
     */
    private String xj = "";
    private String xjStr = "";
    private String zd = "";
    private String zdf = "";

    private String pre_page; //上级页面名称
    private String page_title;
    private String mSource_section;
    /**
     * Stored by the setter and forwarded to the overview fragment by
     * checkingKLineSecondChartShowCountChanged.
     */
    private String mKLineChartWhichSecondChartNeedShow = "";

    /**
     * Stays 0 unless assigned, and 0 matches neither board constant, so no board prefix is added.
     */
    private int secondType;

    /**
     * Main-looper handler. Network and push callbacks post their view updates through it, and
     * onDestroy drops every pending runnable on it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Time of the last accepted share click, used for the 1500 ms debounce.
     */
    private long lastClickShareTime = 0;
    /**
     * Last downgrade event received over EventBus. onResume acts on it once and then clears it.
     */
    private QuotDowngradeEvent quotDowngradeEvent;
    /**
     * True while subscription type 7 is active. It stops subscribeTotalView from subscribing twice
     * and is reset when type 7 is unsubscribed.
     */
    private boolean isTotalViewSubscribe = false;
    /**
     * True when the flag is OTC. It hides the price-alert button, drops pre/after-market pushes,
     * changes the F10 route and removes several tabs.
     */
    private boolean isPinkStock = false;
    /**
     * Together with isRecoveryConnection, drives onConnectionChange: the first connectivity event
     * is handled differently, and a reconnect after a disconnect reloads data.
     */
    private boolean isFirstTimeCheckConnection = true;
    private boolean isRecoveryConnection = true;
    ArrayList<QTViewModel> views = new ArrayList<>();

    // 港股：港股行情状态
    int lastSecStatus = -1;

    /**
     * 记录美股分时展示类型
     */
    private int lastUSTimeShareType = -1;

    /**
     * key：场景名  value：IStockMinuteLineDataUpdateListener
     * 分时数据更新回调
     */
    private final HashMap<String, IStockMinuteLineDataUpdateListener> mIStockMinuteLineDataUpdateListenerHashMap = new HashMap<>();

    /**
     * Loaded from string resources in onCreate and appended to the status line in initBaseData.
     */
    private String delayTextUS, timeZoneNameBeijing, timeZoneNameUS;

    /**
     * Starts from the "stock_hk_close_flag" preference and becomes true when the user closes the
     * banner. While true, the banner is neither shown nor hidden.
     */
    private boolean isBmpBannerCancel = false;

    /**
     * Receives pushes for related stocks, which the push filter routes away from the main stock.
     */
    private RelativeStockDataCallback relativeStockDataCallback;
    /**
     * Market plus code of each related stock, filled once from the first push that carries
     * relation models. onRefresh splits it again to request their snapshots.
     */
    private String relativeStockCode;//关联股票Code，多个时以@分隔

    /**
     * Raw "type" string from the last snapshot. addFinanceImage uses it to choose the
     * security-type label and to detect warrants ("5").
     */
    private String mHSStockType;

    private String mNetDatastockName;
    /**
     * Lets the first onResume skip initData, because onCreate has already loaded data.
     */
    private boolean isFirstEnter = true;

    /**
     * Set true in onResume and false in onPause and onDestroy. Every push method returns early
     * while it is false.
     */
    public boolean isCurrActivityActive = true;

    /**
     * Recomputed in onResume and onNewIntent. It enables the level-2 style tag, order-book
     * subscriptions and banner suppression the same way HK quote authority does.
     */
    private boolean isDarkStock = false; //是否为暗盘股 暂时只有港股会用到

    //网页请求是否显示返回错误
    private boolean isShowingServerError = false;

    //增加交易权限的判断
    private boolean isStockCanBuy = true;
    /**
     * Either flag switches price and change formatting in initBaseData to the three-decimal rules
     * used for HK and US. isBStock also routes the trade button to the B-stock dialog.
     */
    boolean isBStock = false; //是否为b股票
    boolean isHSETF = false; //是否为沪深ETF

    /**
     * Makes sendPageview_TockdetailsSensorData report at most once per activity instance.
     */
    private int count_Pageview_Tockdetails = 0;

    /**
     * 消息弹窗关闭后的回调
     */
    private Runnable msgDialogCloseRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs after the app message dialog closes, because checkAppMsgDialog receives it in
            // onConnectionChange and receiveAppMsgUpdate. For US or pink stocks it shows the
            // time-share tips popup, but only while the fragment is attached and the
            // "time_share_tips_pop" switch, which defaults to true, is on.
            if (StockEnum.isUSStockOrPink(stockFlag, stockType)) {
                if (overviewWebFragment != null && overviewWebFragment.isAdded() && AppConfig.getSwitch("time_share_tips_pop", true)) {
                    overviewWebFragment.showUSTimeShareTipsPopupWindow();
                }
            }
        }
    };

    /**
     * Posted to the main handler after each accepted push so the header is redrawn on the main
     * thread, from the fields setBaseData just wrote.
     */
    private Runnable updateModelRunnable = new Runnable() {
        @Override
        public void run() {
            // A malformed push only logs here, so a bad value cannot crash the page on the main
            // thread.
            try {
                if (model != null) {
                    tradeState = QuoteTradeStateEnum.getMarketDesc(model.secStatus).stateDesc;
                    initBaseData(xj, alltime, tradeState, zd, zdf, model.secStatus, model.type);
                }
            } catch (Exception e) {
                LogTool.error(TAG, "数据解析异常");
                LogTool.error(TAG, e.toString());
            }
        }
    };

    /**
     * Activity-level push receiver, registered with WebSocketDataHandler in onCreate and in
     * subscribeAllWebSocketHandler, and removed in unsubscribeAllWebSocketHandler. Each method
     * drops data while the page is inactive or when market plus code differ from this stock, then
     * passes it on to every callback in fragmentWebSocketDataCallbackList.
     */
    private WebSocketStockInfoDataCallback webSocketStockInfoDataCallback = new WebSocketStockInfoDataCallback() {
        // Tick batches marked as full lists are ignored until at least one incremental batch has
        // arrived. The flag never resets for the lifetime of this callback.
        private boolean isHasGetTradingItemizedDataNotFromSubscribe = false;

        @Override
        public void updateStockTradingItemizedData(List<QotCommon.Tick> trades, String uniCode, String stockSymbol, final boolean isAllList, final int tradingDay) {
            // Example: a first batch with isAllList true returns here. A later batch with
            // isAllList false sets the flag and is forwarded, and full lists after that pass too.
            if (!isHasGetTradingItemizedDataNotFromSubscribe && isAllList) {
                return;
            }

            // The flag is set before the active check, so an incremental batch that arrives while
            // paused still unlocks later full lists.
            if (!isAllList) {
                isHasGetTradingItemizedDataNotFromSubscribe = true;
            }
            if (!isCurrActivityActive) {
                return;
            }

            // Null check comes before equals so a push without market or symbol is dropped instead
            // of throwing.
            if (uniCode == null || stockSymbol == null)
                return;
            if (!uniCode.equals(stockFlag) || !stockSymbol.equals(stockCode)) {
                return;
            }
            try {
                if (!(uniCode + stockSymbol).equals(stockFlag + stockCode)) {
                    return;
                }
            } catch (Exception e) {
                return;
            }
            // Forwarded unchanged in registration order. Fragments are expected to do their own
            // rendering.
            if (!fragmentWebSocketDataCallbackList.isEmpty()) {
                for (final WebSocketStockInfoDataCallback webSocketStockInfoDataCallback : fragmentWebSocketDataCallbackList) {
                    webSocketStockInfoDataCallback.updateStockTradingItemizedData(trades, uniCode, stockSymbol, isAllList, tradingDay);
                }
            }

        }

        @Override
        public void updateFiveGrades(S2COrderBookModel orderBook) {
            // Order-book updates follow the same gate: active page, non-null model, matching
            // market plus code.
            if (!isCurrActivityActive) {
                return;
            }
            if (null == orderBook) {
                return;
            }

            // Any exception while comparing identities drops the update instead of forwarding it.
            try {
                if (!(orderBook.getMarket() + orderBook.getCode()).equals(stockFlag + stockCode)) {
                    return;
                }
            } catch (Exception e) {
                return;
            }

            // Each registered fragment callback receives the same order-book object.
            if (!fragmentWebSocketDataCallbackList.isEmpty()) {
                for (WebSocketStockInfoDataCallback webSocketStockInfoDataCallback : fragmentWebSocketDataCallbackList) {
                    webSocketStockInfoDataCallback.updateFiveGrades(orderBook);
                }
            }

        }

        @Override
        public void updateDeepOrderBook(S2CDeepOrderBookModel model) {
            // Deep order-book pushes use the same active, null and identity checks as the
            // five-level book.
            if (!isCurrActivityActive) {
                return;
            }

            if (null == model) {
                return;
            }

            try {
                if (!(model.market + model.code).equals(stockFlag + stockCode)) {
                    return;
                }
            } catch (Exception e) {
                return;
            }

            // Passed unchanged to every fragment callback.
            if (!fragmentWebSocketDataCallbackList.isEmpty()) {
                for (WebSocketStockInfoDataCallback webSocketStockInfoDataCallback : fragmentWebSocketDataCallbackList) {
                    webSocketStockInfoDataCallback.updateDeepOrderBook(model);
                }
            }
        }

        @Override
        public void updatePreAfterMarket(S2CPreAfterMarketModel model) {
            if (!isCurrActivityActive) {
                return;
            }
            // Pre/after-market data goes straight to the overview fragment, not to the callback
            // list.
            if (null != model) {
                try {
                    // Pink stocks never show pre/after-market data, so their pushes stop here.
                    if (isPinkStock){
                        return;
                    }
                    if (!(model.getMarket() + model.getCode()).equals(stockFlag + stockCode)) {
                        return;
                    }
                    // A price at or below zero, or one that throws while parsing, discards the
                    // push and keeps the previous cached model.
                    float prePriceFloat = FloatParseUtil.parseFloat(model.getPreAfterPrice());

                    if (prePriceFloat == Float.NaN || prePriceFloat <= 0) {
                        return;
                    }
                } catch (Exception e) {
                    return;
                }
                // Cached before forwarding so the latest valid model is kept even when the
                // overview fragment is not created yet.
                cacheS2CPreAfterMarketModel = model;
                if (overviewWebFragment != null) {
                    overviewWebFragment.updatePreAfterMarketData(cacheS2CPreAfterMarketModel);
                }
            }
        }

        @Override
        public void updateQuoteSnapShot(S2CStockTimeShareModel model) {
            // Snapshot pushes are the main source of live header data. They are ignored while
            // paused, and onResume requests fresh data.
            if (!isCurrActivityActive) {
                return;
            }

            // A push without a code cannot be matched to any stock, so it is dropped.
            if (model == null || model.code == null)
                return;

            try {
                // Related stocks are checked first, and a matching push goes only to
                // relativeStockDataCallback and returns. Example: with relativeStockCode "P1@P2",
                // a push whose market plus code equals "P2" is routed there and never updates this
                // stock.
                String modelCode = model.market + model.code;
                if (relativeStockCode != null) {
                    // Several related stocks are stored joined by "@". A single one is compared
                    // directly.
                    if (relativeStockCode.contains("@")) {
                        String[] relativeStockcodeArray = relativeStockCode.split("@");
                        if (relativeStockcodeArray != null && relativeStockcodeArray.length > 0) {
                            for (int i = 0; i < relativeStockcodeArray.length; i++) {
                                String relativestockCode = relativeStockcodeArray[i];
                                if (relativestockCode != null && relativestockCode.equals(modelCode)) {
                                    if (relativeStockDataCallback != null) {
                                        relativeStockDataCallback.updateRelativeStockData(model);
                                    }
                                    return;
                                }
                            }
                        }
                    } else if (relativeStockCode.equals(modelCode)) {
                        // A single related stock matched: it is handed to the related-stock
                        // callback, if one is set, and not processed further.
                        if (relativeStockDataCallback != null) {
                            relativeStockDataCallback.updateRelativeStockData(model);
                        }
                        return;
                    }


                }

                // Anything that is neither a related stock nor this stock is dropped.
                if (!modelCode.equals(stockFlag + stockCode)) {
                    return;
                }

            } catch (Exception e) {
                return;
            }

            // The push is stored only after passing every filter, so model always describes this
            // stock.
            HSStockInfoPortraitForWebActivity.this.model = model;
            // Built only while relativeStockCode is null, so the first push with relations fixes
            // the list. Example: relations (m1, c1) and (m2, c2) give "m1c1@m2c2".
            if (relativeStockCode == null && HSStockInfoPortraitForWebActivity.this.model.stockRelationModels != null) {
                for (StockRelationModel stockRelationModel : HSStockInfoPortraitForWebActivity.this.model.stockRelationModels) {
                    if (relativeStockCode == null) {
                        relativeStockCode = stockRelationModel.relMarket + stockRelationModel.relStockCode;
                    } else {
                        relativeStockCode += ("@" + stockRelationModel.relMarket + stockRelationModel.relStockCode);
                    }
                }
            }

            //昨收
            lastClosePrice = "" + HSStockInfoPortraitForWebActivity.this.model.lastClosePrice;

            // Delay flags follow each push, so the delay text in the status line can appear or
            // vanish between pushes.
            mDelay = HSStockInfoPortraitForWebActivity.this.model.delay;
            delayTag = HSStockInfoPortraitForWebActivity.this.model.delayTag;

            // Fields are filled here on the delivering thread, and the header render is posted so
            // views are only touched on the main thread.
            setBaseData(HSStockInfoPortraitForWebActivity.this.model);
            // updateModelRunnable reads model when it runs, so if several pushes arrive before it
            // runs, the newest model is what gets drawn.
            mHandler.post(updateModelRunnable);

            // Fragments receive the model after the activity's own fields are updated.
            if (!fragmentWebSocketDataCallbackList.isEmpty()) {
                for (WebSocketStockInfoDataCallback webSocketStockInfoDataCallback : fragmentWebSocketDataCallbackList) {
                    webSocketStockInfoDataCallback.updateQuoteSnapShot(HSStockInfoPortraitForWebActivity.this.model);
                }
            }

        }
    };

    /**
     * One debounced listener for every button on the page. It tells them apart by view identity or
     * by id.
     */
    private OnClickListenerForSingle clickListenerForSingle = new OnClickListenerForSingle() {
        @Override
        public void onSingleClick(View v) {
            // Back button: behaves like the hardware back key in onKeyDown.
            if (v == btnBack) {
                // When the page was not opened from a widget and no MainActivity exists, the main
                // screen starts first so leaving this page does not exit the app.
                if (!isFromWidget && MainActivity.getInstance() == null) {
                    startActivity(new Intent(HSStockInfoPortraitForWebActivity.this, MainActivity.class));
                }
                finish();
            } else if (v == btnCustomOption) {
                // The tag decides the action. Already added opens the group popup with its menu,
                // which holds the delete path. Not added inserts the stock locally.
                if (CUSTOM_CANCEL.equals(btnCustomOption.getTag())) {
                    showAddToGroupPopupwindow(true);
                } else if (CUSTOM_ADD.equals(btnCustomOption.getTag())) {
                    // Stays null when the watchlist is full, which skips every step of the add
                    // below.
                    CustomStock customStock = null;
                    // Example: once the total count reaches CUSTOM_STOCK_MAX, only the toast is
                    // shown and nothing is inserted or synced.
                    if (CustomStockDaoHelper.queryTotalCount(HSStockInfoPortraitForWebActivity.this) >= CustomStockDaoHelper.CUSTOM_STOCK_MAX) {
                        ToastUtil.getInstance().makeText(R.string.text_custom_stock_max);
                    } else {
                        customStock = CustomStockDaoHelper.insertCustomStock(HSStockInfoPortraitForWebActivity.this, stockName,
                                stockCode, stockFlag, stockFlagName);
                    }
                    // After a local insert succeeds: analytics, the filled star, the tag flip, a
                    // server sync for the current user, an event carrying the new sort value, and
                    // the success toast.
                    if (customStock != null) {
                        // Analytics failures are swallowed so they never block the button update
                        // that follows.
                        try {
                            SensorsDataSendUtils.sendCustomClickData("添加自选", "个股详情", "Button", getResources().getResourceEntryName(btnCustomOption.getId()));
                            //埋点上报 增加自选股 单一增
                            sendWebClick_AddOrDeleteWatchlistSensorData(true);
                        } catch (Exception e) {
                        }
                        // setCompoundDrawables uses the drawable's bounds as they are, so the
                        // bounds must be set first or the icon would not show at its intended
                        // size.
                        Drawable mDrawable = getResources().getDrawable(R.drawable.icon_star_yellow);
                        mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
                        btnCustomOption.setCompoundDrawables(null, mDrawable, null, null);
                        // Flipping the tag makes the next click open the group popup instead of
                        // inserting again.
                        btnCustomOption.setTag(CUSTOM_CANCEL);
                        // Syncs the addition to the server for the current user after the local
                        // insert has already updated the UI.
                        CustomStockPresenter
                                .getInstance().addOptionalStock(stockCode,
                                stockFlag, UserConfig.getUserID(AppContext.appContext));
                        // Tells other screens about the new watchlist entry, using the sort value
                        // the local insert assigned.
                        CustomStockEvent customStockEvent = new CustomStockEvent(stockCode, stockName, stockFlag, stockFlagName, stockType, customStock.getSort());
                        EventBus.getDefault().post(customStockEvent);
                        showAddToCustomSuccessToast();
                    }
                }
            } else if (v == btnShare) {
                //按钮防重复点击
                if (System.currentTimeMillis() - lastClickShareTime < 1500) {
                    return;
                }
                // Debounce: a second click within 1500 ms returns early. Example: clicks at 0 and
                // 1200 ms leave one share, and a click at 1600 ms starts another.
                lastClickShareTime = System.currentTimeMillis();

                // Share captures the content view plus the bottom strip and a QR footer image,
                // then opens the share dialog.
                final GlobalScreenShot screenShot = new GlobalScreenShot(HSStockInfoPortraitForWebActivity.this);
                FrameLayout stockContentLayout = (FrameLayout) getWindow().findViewById(android.R.id.content);
                // The QR footer bitmap is cached in a static field on GlobalScreenShot and rebuilt
                // only when missing or recycled. onDestroy recycles it.
                Bitmap QRBitmap = GlobalScreenShot.qrcodeBitmap;
                // Builds the footer off-screen: inflate, pick language-specific images, size,
                // measure, lay out, and copy the drawing cache.
                if (QRBitmap == null || QRBitmap.isRecycled()) {
                    LayoutInflater mInflater = LayoutInflater.from(HSStockInfoPortraitForWebActivity.this);
                    View qrcodeView = mInflater.inflate(R.layout.layout_stock_bottom_qrcode, null);
                    ImageView imageView = (ImageView) qrcodeView.findViewById(R.id.iv_stock_bmp_qrcode_text_desc);
                    ImageView ivQRlog = (ImageView) qrcodeView.findViewById(R.id.img);
                    // English locale gets English footer artwork; every other locale gets the
                    // default artwork.
                    if (LanguageCondition.isEnglish()) {
                        imageView.setImageResource(R.drawable.icon_stock_bottom_content_en);
                        ivQRlog.setImageResource(R.drawable.icon_stock_bottom_logo_en);
                    } else {
                        imageView.setImageResource(R.drawable.icon_stock_bottom_content);
                        ivQRlog.setImageResource(R.drawable.icon_stock_bottom_logo);
                    }
                    View llScreenView = qrcodeView.findViewById(R.id.ll_screen);

                    // The right-hand spacer fills the screen width minus 130dp.
                    View rightView = qrcodeView.findViewById(R.id.view_right);
                    // Example: a 1080-pixel-wide screen at density 3 gives 1080 − 390 = 690
                    // pixels.
                    rightView.getLayoutParams().width = DeviceManager.getScreenWidth(HSStockInfoPortraitForWebActivity.this)
                            - DeviceManager.dip2px(HSStockInfoPortraitForWebActivity.this, 130.0f);

                    // The footer is never attached to a window, so it must be measured and laid
                    // out by hand before its drawing cache can be read.
                    llScreenView.setDrawingCacheEnabled(true);
                    // UNSPECIFIED lets the footer report its natural height, which the layout call
                    // below uses.
                    llScreenView.measure(
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    // Lays the footer out at the content view's width so the footer matches the
                    // width of the screenshot it is attached to.
                    llScreenView.layout(0, 0,
                            stockContentLayout.getMeasuredWidth(),
                            llScreenView.getMeasuredHeight());
                    // Copied into a new bitmap because turning the drawing cache off below
                    // releases the cache bitmap.
                    QRBitmap = Bitmap.createBitmap(llScreenView.getDrawingCache());
                    // Stored statically so later shares, from any instance, reuse it until it is
                    // recycled.
                    GlobalScreenShot.qrcodeBitmap = QRBitmap;
                    llScreenView.setDrawingCacheEnabled(false);
                }

                // Both trailing true flags go to GlobalScreenShot unchanged. The callback runs
                // once the combined image is ready.
                screenShot.takeScreenshot(stockContentLayout, mLl_stock_bottom, QRBitmap, new GlobalScreenShot.OnScreenShotCallback() {

                    @Override
                    public void onScreenShotComplete(Bitmap bmp) {
                        // A null image means the capture produced nothing, so no dialog is opened.
                        if (null == bmp) {
                            return;
                        }
                        // The dialog is shown with a null second argument, so which picture it
                        // shares is decided inside ShareDialogFragment.
                        ShareDialogFragment shareDialogFragment = new ShareDialogFragment();
                        shareDialogFragment.showSharePicture(getSupportFragmentManager(), null);
                    }
                }, true, true);
            } else if (v == btnSearch) {
                // Search opens as a separate screen; this page stays on the back stack.
                UITools.intent(HSStockInfoPortraitForWebActivity.this, SearchActivity.class);
            } else if (v == textStockInfoSupporter) {
                // Opens the quote disclaimer.
                UITools.openStockDisclaimer(HSStockInfoPortraitForWebActivity.this);
            } else if (v.getId() == R.id.btn_login) {
                // The login button is matched by id rather than by a field, because no field holds
                // it.
                UITools.showLoginFragment(HSStockInfoPortraitForWebActivity.this);
            } else if (v == btn_customer_service) {/* 点击客服跳转我的客服页面 */

                // Reports the customer-service click before navigating.
                SensorsDataSendUtils.sendCustomerServiceClickData("WebClick_IndividualStockDetails_CustomerService",
                        "个股详情-客服入口", null);

                // pre_page and page_title tell the message center which page opened it.
                Bundle bundle = new Bundle();
                bundle.putString("pre_page", "个股详情");
                bundle.putString("page_title", "客服入口");

                UITools.intentMessageCenter(HSStockInfoPortraitForWebActivity.this, bundle);
            } else if (v == btnLunzheng) {
                Map<String, String> map = new LinkedHashMap<>();
                map.put("targetCode", stockCode);
                String targetUrl = UrlUtil.urlSplicingParams(WebServerConstants.URL_STOCK_LUNZHENG_CENTER, map, null);
                // The inner URL is encoded so its own query string survives as one parameter of
                // the outer link.
                String url = "zyapp://page?url=" + UrlUtil.urlEncode(targetUrl) + "&pull=0&toolbar=0&user=0&exchange=0&style=0";
                IntentConfig.nativeIntent(HSStockInfoPortraitForWebActivity.this, url);
            } else if (v == btnPriceAlert) {
                // The alert page gets market plus code, name, type and the originating page.
                // fromPage is also market plus code.
                Map<String, String> param = new LinkedHashMap<>();
                param.put("stockCode", stockFlag + stockCode);
                param.put("stockName", stockName);
                param.put("type", stockType);
                param.put("fromPage", stockFlag + stockCode);
                // Marks stockCode, stockName and fromPage as required parameters for
                // urlSplicingParams; type is left out of this set.
                Map<String, Boolean> requireParamList = new LinkedHashMap<>();
                requireParamList.put("stockCode", true);
                requireParamList.put("stockName", true);
                requireParamList.put("fromPage", true);
                String targetUrl = UrlUtil.urlSplicingParams(WebServerConstants.URL_STOCK_PRICE_ALERT, param, requireParamList);
                // Opens the alert page in the web wrapper with user set to "1" and toolbar set to
                // "0".
                Bundle bundle = new Bundle();
                bundle.putString("url", targetUrl);
                bundle.putString("user", "1");
                bundle.putString("toolbar", "0");
                UITools.intentWebWrapperActivity(HSStockInfoPortraitForWebActivity.this, bundle);
                //上报个股提醒行为数据 神策埋点
                try {
                    // Analytics for the alert click. A failure only logs, after navigation has
                    // already started.
                    Map<String, String> map_PriceAlert = new HashMap<String, String>();
                    map_PriceAlert.put("title", "个股提醒");
                    map_PriceAlert.put("from_page", "个股详情");
                    map_PriceAlert.put("$element_id", stockFlag + stockCode);
                    map_PriceAlert.put("element_type", "button");
                    map_PriceAlert.put("element_title", stockName);
                    map_PriceAlert.put("$element_content", "个股提醒");
                    SensorsDataSendUtils.sendCustomClickData(map_PriceAlert);
                } catch (Exception ex) {
                    LogTool.error(TAG, ex.toString());
                }
            } else if (v == mBtn_stock_detail_trade) {
                // Trade button. With a trade account, B stocks get an explanatory dialog and
                // everything else opens the buy page. Without an account, the trade-account login
                // opens. The analytics report below runs in every case.
                if (UserConfig.haveTradeAccount(HSStockInfoPortraitForWebActivity.this)) {
                    // B stocks reach this branch because addBottomButtonLayout keeps their button
                    // clickable even though it looks disabled.
                    if (isBStock) {
                        showBStockAlertDialog();
                    } else {
                        // Local variable that shadows the field and is recomputed from both flag
                        // and type for the trade page.
                        boolean isPinkStock = StockEnum.isPinkStock(stockFlag, stockType);
                        UITools.tradeWebActivityIntent(HSStockInfoPortraitForWebActivity.this, "trade", stockFlag + stockCode, stockName, "buy", R.string.btn_buy, null, currAccountId, isPinkStock);
                    }

                } else {
                    // No trade account yet: trade-account login opens instead.
                    UITools.showTradeAccountLoginFragment(HSStockInfoPortraitForWebActivity.this);
                }
                //上报埋点 详情-交易
                sendWebClick_TockdetailsSensorData();
            } else if (v.getId() == R.id.btn_simulation) {
                // Simulation trading is offered only when the flag's sorted market resolves to HK.
                // Other markets get a toast.
                String userStock = StockEnum.getSortByType(stockFlag).stockFlag;
                // The HK market flag is also sent as productType in the demo URL.
                if (StockEnum.HK.stockFlag.equals(userStock)) {
                    Map<String, String> paramAll = new LinkedHashMap<>();
                    paramAll.put("productNo", stockCode);
                    paramAll.put("productName", stockName);
                    paramAll.put("productType", userStock);
                    paramAll.put("marketType", "STOCK");

                    // Only productName is marked required for the demo URL.
                    Map<String, Boolean> requiredParam = new LinkedHashMap<>();
                    requiredParam.put("productName", true);
                    String demoUrl = UrlUtil.urlSplicingParams(WebServerConstants.WEB_SIMULATION_URL, paramAll, requiredParam);
                    Bundle bundle = new Bundle();
                    bundle.putString("user", "1");
                    bundle.putString("style", "0");
                    // Opens the demo URL in the web wrapper, with the fixed flags and a bundle
                    // setting user to "1" and style to "0".
                    UITools.intentWebWrapperActivity(HSStockInfoPortraitForWebActivity.this, "", demoUrl, null, false, true, false, false, true, bundle);
                } else {
                    // Any market other than HK gets only this toast.
                    ToastUtil.getInstance().makeText(R.string.text_simulation_not_support);
                }
            } else if (v == addCustomSuccessToastLayout) {
                // Tapping the success toast hides it and opens the group popup without its menu,
                // so the user can pick groups for the stock just added.
                addCustomSuccessToastLayout.setVisibility(View.GONE);
                showAddToGroupPopupwindow(false);
            }
        }
    };

    /**
     * Returns the live price text, falling back to the previous close when that text is zero or
     * cannot be parsed. Example: "0" or an empty xjStr (parse throws) both return lastClosePrice;
     * "12.30" returns "12.30".
     */
    public String getCurrPrice() {
        // Float.parseFloat throws on empty or null text, and that lands in the catch below, so
        // both cases give the same fallback.
        try {
            if (Float.parseFloat(xjStr) == 0) {
                return getLastClosePrice();
            } else {
                return xjStr;
            }
        } catch (Exception e) {
            return getLastClosePrice();
        }
    }

    /**
     * May be null until a push arrives, because only the push handler assigns it here.
     */
    public String getLastClosePrice() {
        return lastClosePrice;
    }

    /**
     * Binds the header, creates the overview fragment on first init, picks the market label,
     * builds the bottom bar, sets the watchlist star and prepares the tag list. The bottom bar
     * must be built before the star is set, because btnCustomOption comes from it.
     */
    private void initView() {
        // mPageStateView belongs to the base activity. It shows the network error and the HK
        // upgrade banner.
        mPageStateView = (LinearLayoutPageStateView) findViewById(R.id.llpager_view);
        lLayoutContent = (LinearLayout) findViewById(R.id.llayout_content);
        mSwipeRefreshLayout = (InterceptSwipeRefreshLayoutForWeb) findViewById(
                R.id.refreshLayout_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_1F8ADB);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Container for the F10 web fragment. onTabClick toggles it against the refresh layout.
        f10ContainerLayout = (FrameLayout) findViewById(R.id.web_f10_container);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(clickListenerForSingle);

        textStockName = (TextView) findViewById(R.id.text_stock_name);
        textStockPrice = (TextView) findViewById(R.id.text_stock_price);
        imageStockPriceFlag = (ImageView) findViewById(R.id.image_stock_price_flag);
        textStockChange = (TextView) findViewById(R.id.text_stock_change);
        textStockChangePercent = (TextView) findViewById(R.id.text_stock_change_percent);
        textStockState = (TextView) findViewById(R.id.text_stock_state);

        btnSearch = (ImageButton) findViewById(R.id.btn_search_stock);
        rv_stock_image_info = (RecyclerView) findViewById(R.id.rv_stock_image_info);
        view_pop = findViewById(R.id.view_pop);
        btnSearch.setOnClickListener(clickListenerForSingle);

        btn_customer_service = (ImageView) findViewById(R.id.btn_customer_service);
        btn_customer_service.setOnClickListener(clickListenerForSingle);
        btn_customer_service_flag_view = findViewById(R.id.btn_customer_service_flag_view);
        // Only the first init adds the fragment. After onNewIntent the existing fragment stays and
        // follows UpdateStockInfoEvent instead.
        if (!isInitFromNewIntent) {
            Bundle bundle = new Bundle();
            bundle.putString("code", stockCode);
            bundle.putString("flag", stockFlag);
            bundle.putString("name", stockName);
            bundle.putString("stockType", stockType);
            bundle.putString("zs", lastClosePrice);
            overviewWebFragment = new HSStockInfoOverviewForWebFragment();
            overviewWebFragment.setArguments(bundle);
            // commitAllowingStateLoss lets this run even if state has already been saved, at the
            // cost of the change being lost on restore; onCreate copes by removing any restored
            // copy.
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.page_container, overviewWebFragment, "StockInfoFragment");
            fragmentTransaction.commitAllowingStateLoss();
        }

        /**
         * 创建/刷新 添加自选的Tag
         */
        stockFlagName = StockEnum.SZ.stockFlag;
        // Indexes always get a bottom bar that cannot buy, with the label chosen by flag.
        // Non-index SH and SZ stocks can buy unless they are B stocks, HK and US or pink can buy,
        // and any other flag cannot.
        if (StockTypeEnum.INDEX.type.equals(stockType)) {
            if (StockEnum.SZ.type.equalsIgnoreCase(stockFlag))
                stockFlagName = StockEnum.SZ.stockFlag;
            else if (StockEnum.SH.type.equalsIgnoreCase(stockFlag))
                stockFlagName = StockEnum.SH.stockFlag;
            else if (StockEnum.HK.type.equalsIgnoreCase(stockFlag))
                stockFlagName = StockEnum.HK.stockFlag;
            else if (StockEnum.isUSStockOrPink(stockFlag, stockType))
                stockFlagName = StockEnum.US.stockFlag;
            // Indexes never enable the trade button.
            addBottomButtonLayout(false);
        } else {
            // SZ keeps the default label set above; only SH switches to its own label.
            if (StockEnum.SH.type.equalsIgnoreCase(stockFlag) || StockEnum.SZ.type.equalsIgnoreCase(stockFlag)) {
                if (StockEnum.SH.type.equalsIgnoreCase(stockFlag))
                    stockFlagName = StockEnum.SH.stockFlag;
                // B stocks are marked here, and both the trade click and price formatting read
                // that mark.
                if (StockCodeUtil.isBStock(stockFlag, stockCode)) {
                    isBStock = true;
                    addBottomButtonLayout(false);
                } else {
                    addBottomButtonLayout(true);
                }
            } else if (StockEnum.HK.type.equalsIgnoreCase(stockFlag)) {
                // HK stocks can be bought and get the HK label.
                stockFlagName = StockEnum.HK.stockFlag;
                addBottomButtonLayout(true);
            } else if (StockEnum.isUSStockOrPink(stockFlag, stockType)) {
                stockFlagName = StockEnum.US.stockFlag;
                addBottomButtonLayout(true);
            } else {
                addBottomButtonLayout(false);
            }
        }
        // The star reflects the local watchlist table at the time of this call, not a server
        // query.
        if (CustomStockDaoHelper.queryCount(this, stockCode, stockFlag) > 0) {
            btnCustomOption.setTag(CUSTOM_CANCEL);
            Drawable mDrawable = getResources().getDrawable(R.drawable.icon_star_yellow);
            mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
            btnCustomOption.setCompoundDrawables(null, mDrawable, null, null);
        } else {
            // Not in the local watchlist: empty star, and a click will insert.
            btnCustomOption.setTag(CUSTOM_ADD);
            Drawable mDrawable = getResources().getDrawable(R.drawable.icon_star_empty);
            mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
            btnCustomOption.setCompoundDrawables(null, mDrawable, null, null);
        }

        //初始化下面的图片
        mItemImageList = new ArrayList<>();
        // Horizontal scrolling so many tags fit in one row.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);//设置横向滑动
        rv_stock_image_info.setLayoutManager(manager);
        // The adapter holds the same list object that addFinanceImage clears and refills.
        mStockImageInfoAdapter = new HSStockImageInfoAdapter(R.layout.item_stock_image_info, mItemImageList);
        rv_stock_image_info.setAdapter(mStockImageInfoAdapter);

        // Tapping any tag posts an event with the whole tag list and the list's parent view, so
        // the large-image view can show every tag, not just the tapped one.
        mStockImageInfoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HSShowStockInfoLargeImageEvent largeImageEvent = new HSShowStockInfoLargeImageEvent();
                largeImageEvent.isShow = true;
                largeImageEvent.view = (View) rv_stock_image_info.getParent();
                largeImageEvent.data = mItemImageList;
                EventBus.getDefault().post(largeImageEvent);
            }
        });

        // The unread badge is shown only after the privacy statement is accepted and a count has
        // been loaded.
        if (AppConfig.getPrivacyStatement() && UnReadNumManager.messageCenterNum != null) {
            updateCustomerServiceNum(UnReadNumManager.messageCenterNum.customerServiceNum);
        }

        //重新设置内容后，需要判断刷新股票名称
        if (textStockName != null &&
                TextUtils.isEmpty(textStockName.getText().toString()) &&
                !TextUtils.isEmpty(stockName) &&
                !TextUtils.isEmpty(stockCode) &&
                !TextUtils.isEmpty(stockFlagName)) {
            // Runs only while the title is still empty and all three parts exist; a title that is
            // already shown is not rebuilt here.
            setStockName();
        }
    }

    /**
     * Writes "code.flag  name" on one line, or moves the name to a second line when the text would
     * wrap at the measured width.
     */
    private void setStockName() {
        // Nothing to show without a name and code; the title keeps its current text.
        if (textStockName == null || TextUtils.isEmpty(stockName) || TextUtils.isEmpty(stockCode)) {
            return;
        }
        // Example: code C, label F and name N give "C.F  N", with two spaces before the name.
        String headFirstString = (stockCode + "." + stockFlagName + "  " + stockName);

        try {
            // The width is measured once, from the application context, minus 24dp of horizontal
            // space.
            if (stockNameViewWidth == 0) {
                stockNameViewWidth = DeviceManager.getScreenWidth(AppContext.appContext) - DeviceManager.dip2px(AppContext.appContext, 24.0f);
            }

            // Measures with the TextView's own paint so the line count matches what the TextView
            // would draw. StaticLayout.Builder needs API 23 or newer, and any exception falls
            // through to the single-line text.
            int lineCount = StaticLayout.Builder.obtain(headFirstString, 0, headFirstString.length(), textStockName.getPaint(), stockNameViewWidth).build().getLineCount();

            // 超过一行时名称换行显示
            if (lineCount > 1) {
                // Wrapping case: code and label on line one, name on line two, so a long name is
                // never split in the middle of the code.
                StringBuilder sb = new StringBuilder();
                sb.append(stockCode).append(".").append(stockFlagName).append("\n").append(stockName);
                textStockName.setText(sb.toString());
                return;
            }
        } catch (Exception e) {

        }
        // Reached when the text fits on one line or measuring failed.
        textStockName.setText(headFirstString);
    }

    /**
     * Builds the tab bar once per instance from the saved tab configuration for this type and
     * flag. It skips indexes, SH/SZ JZ types and HK or US types other than STOCK and JZ, removes
     * tabs per market, and forces "quote" to position 0. Any exception is logged and leaves
     * isTabLayoutAdd false, so a later snapshot tries again.
     */
    public void initTabLayout(String type, String flag) {
        try {
            // An already built bar is never rebuilt here; edits arrive through
            // onReceiveTabChangeEvent.
            if (type == null || isTabLayoutAdd) {
                return;
            }
            // Indexes have no F10 tabs at all.
            if (StockTypeEnum.INDEX.type.equals(type)) {
                return;
            }
            // JZ-type securities on SH or SZ have no tab bar.
            if (StockTypeEnum.STOCK_TYPE_JZ.type.equals(type) && (StockEnum.SH.type.equals(flag) || StockEnum.SZ.type.equals(flag))) {
                return;
            }
            // On HK or US, only STOCK and JZ types get tabs.
            if ((StockEnum.HK.type.equals(flag) ||
                    StockEnum.US.type.equals(flag)) &&
                    !StockTypeEnum.STOCK.type.equals(type) &&
                    !StockTypeEnum.STOCK_TYPE_JZ.type.equals(type)) {
                return;
            }
            // The configuration is a JSON string array of tab flags, looked up by type and by the
            // stockFlag field, not by the flag parameter.
            List<String> tabList = (List<String>) GsonUtil.parseElement(AppConfig.getStockInfoTabConfig(type, stockFlag), new TypeToken<ArrayList<String>>() {
            }.getType());
            // An empty or unreadable configuration leaves the tab bar hidden.
            if (tabList == null || tabList.isEmpty()) {
                return;
            }
            //美股增加评级
            boolean isNeedRating = false;
            // US JZ types lose report, finance and news. Other US types keep rating but lose
            // report.
            if (StockEnum.US.type.equals(flag)) {
                if (StockTypeEnum.STOCK_TYPE_JZ.type.equals(type)) {
                    isNeedRating = false;
                    tabList.remove("report");
                    tabList.remove("finance");
                    tabList.remove("news");
                } else {
                    // US types other than JZ are the only ones that keep the rating tab.
                    isNeedRating = true;
                    tabList.remove("report");
                }
            } else if (StockEnum.HK.type.equals(flag) && StockTypeEnum.STOCK_TYPE_JZ.type.equals(type)) {
                // HK JZ types lose report and finance.
                tabList.remove("report");
                tabList.remove("finance");
            } else if (StockEnum.OTC.type.equals(flag)) {
                // OTC drops announcement, profile, finance and report.
                tabList.remove("announcement");
                tabList.remove("profile");
                tabList.remove("finance");
                tabList.remove("report");
            }
            // Every market except the US non-JZ case drops rating.
            if (!isNeedRating) {
                tabList.remove("rating");
            }
            // Quote is always first, because onTabClick treats position 0 as the quote page.
            // Example: ["news","quote","finance"] becomes ["quote","news","finance"], and that
            // reordered list is saved back.
            if (!tabList.contains("quote")) {
                tabList.add(0, "quote");
            } else {
                // Only a reordering is persisted; a quote tab missing from the list is inserted
                // but not saved.
                if (!"quote".equals(tabList.get(0))) {
                    tabList.remove("quote");
                    tabList.add(0, "quote");
                    // The saved list still holds the flags removed above for this market, since
                    // those removals happened on this local copy before saving.
                    String json = GsonUtil.toJson(tabList);
                    AppConfig.setStockInfoTabConfig(json, type, stockFlag);
                }
            }
            // baseLayout must already be set, which is why onCreate assigns it before calling this
            // method.
            baseLayout.findViewById(R.id.tab_bar_layout).setVisibility(View.VISIBLE);
            // The edit button opens the popup that reorders tabs, and the popup's result comes
            // back as StockInfoTabChangeEvent.
            View editBtnLayout = baseLayout.findViewById(R.id.edit_tab_btn);
            tabLayout = (PagerSlidingTabStrip) baseLayout.findViewById(R.id.tab);
            editBtnLayout.setOnClickListener(new OnClickListenerForSingle() {
                @Override
                public void onSingleClick(View view) {
                    showEditTabPopupWindow();
                }
            });
            tabLayout.setTextColorResource(R.color.stock_info_black_dark);
            tabLayout.setTextUnselectedColorResource(R.color.stock_info_black_light);
            tabLayout.setIndicatorColorResource(R.color.stock_info_blue);
            tabLayout.setTextSize((int) getResources().getDimension(R.dimen.stock_category_title));
            // Indicator sizes are given in dp and converted to pixels for this screen.
            int tabIndicatorW = DeviceManager.dip2px(this, 18.0f);
            int tabIndicatorH = DeviceManager.dip2px(this, 3.0f);
            int tabIndicatorMarginTop = DeviceManager.dip2px(this, 3.0f);
            int tabIndicatorMarginBottom = DeviceManager.dip2px(this, 8.0f);
            tabLayout.setIndicatorWidth(tabIndicatorW);
            tabLayout.setIndicatorHeight(tabIndicatorH);
            tabLayout.setIndicatorMarginTop(tabIndicatorMarginTop);
            tabLayout.setIndicatorMarginBottom(tabIndicatorMarginBottom);
            // Zero-height underline, so the colours set next have no visible effect.
            tabLayout.setUnderlineHeight(DeviceManager.dip2px(this, 0f));
            tabLayout.setUnderlineColor(android.R.color.transparent);
            tabLayout.setUnderlineColorResource(R.color.color_ebedf0);
            // Tabs keep their natural width instead of stretching to fill the bar.
            tabLayout.setShouldExpand(false);
            tabLayout.setDividerColor(tabLayout.getResources().getColor(android.R.color.transparent));
            // Selected tabs use the shared medium Chinese typeface.
            tabLayout.setSelectedTypeface(MediumTextViewChinese.typeface, Typeface.NORMAL);

            // Rebuilt together with the titles so position i in one list matches position i in the
            // other.
            hasAddTabFlagList = new ArrayList<>();
            List<String> tabTitleList = new ArrayList<>();
            // An unknown flag still adds a null title and its flag, keeping both lists the same
            // length.
            for (int i = 0; i < tabList.size(); i++) {
                String tabFlag = tabList.get(i);
                String title = null;
                if ("quote".equals(tabFlag)) {
                    title = getResources().getString(R.string.text_tab_quote);
                } else if ("announcement".equals(tabFlag)) {
                    title = getResources().getString(R.string.text_tab_announcement);
                } else if ("profile".equals(tabFlag)) {
                    title = getResources().getString(R.string.text_tab_profile);
                } else if ("finance".equals(tabFlag)) {
                    title = getResources().getString(R.string.text_tab_finance);
                } else if ("news".equals(tabFlag)) {
                    title = getResources().getString(R.string.text_tab_news);
                } else if ("report".equals(tabFlag)) {
                    title = getResources().getString(R.string.text_tab_report);
                } else if ("rating".equals(tabFlag)) {
                    title = getResources().getString(R.string.text_tab_rating);
                }
                tabTitleList.add(title);
                hasAddTabFlagList.add(tabFlag);
            }

            // The adapter only needs the count and titles, since no real pages are hosted.
            String[] strArr = tabTitleList.toArray(new String[tabTitleList.size()]);
            tabPagerAdapter = new EmptyPagerAdapter(strArr.length, strArr);
            // Position 0 shows the native quote content and bottom bar. Any other position hides
            // them and shows the web F10 page for the clicked flag.
            EmptyPagerAdapter.OnTabClickListener tabClickListener = new EmptyPagerAdapter.OnTabClickListener() {
                @Override
                public void onTabClick(int position) {
                    // Recorded before the branch so both the F10 URL and the setTabName script use
                    // the clicked flag.
                    currTabFlag = hasAddTabFlagList.get(position);
                    // Position 0 is always "quote" thanks to the reordering above.
                    if (position == 0) {
                        f10ContainerLayout.setVisibility(View.GONE);
                        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                        if (bottomLayout != null) {
                            bottomLayout.setVisibility(View.VISIBLE);
                        }
                        // Restores bottom padding equal to the bottom bar height so content is not
                        // hidden behind the bar.
                        lLayoutContent.setPadding(lLayoutContent.getPaddingLeft(), lLayoutContent.getPaddingTop(), lLayoutContent.getPaddingRight(), (int) getResources().getDimension(R.dimen.stockinfo_bottom_button_height));
                    } else {
                        // F10 pages show without the pull-to-refresh content and without the
                        // bottom bar.
                        mSwipeRefreshLayout.setVisibility(View.GONE);
                        if (bottomLayout != null) {
                            bottomLayout.setVisibility(View.GONE);
                        }
                        f10ContainerLayout.setVisibility(View.VISIBLE);
                        // First F10 visit: the fragment is created with a URL that already names
                        // the tab, so it opens on the right page.
                        if (tabF10Fragment == null) {
                            Bundle bundle = new Bundle();
                            String url;
                            // US and pink stocks use the americanStock route with the code alone.
                            // Every other market uses individualStock with secuCode set to flag
                            // plus code.
                            if (StockEnum.US.type.equals(stockFlag) ||
                                    isPinkStock) {
                                // Codes are URL-encoded as UTF-8 first; if encoding throws, the
                                // raw code is used.
                                String americanStock_stockCode = stockCode;
                                try {
                                    // Encoding keeps codes with special characters from breaking
                                    // the query string.
                                    americanStock_stockCode = URLEncoder.encode(americanStock_stockCode, "UTF-8");
                                } catch (Exception e) {
                                }
                                // type here is the initTabLayout parameter captured by this
                                // listener.
                                url = ServerApiConstants.KAPIHostForNews + "/appweb/news/index.html#/americanStock?stockCode=" + americanStock_stockCode + "&type=" + type + "&tabName=" + currTabFlag;
                            } else {
                                String individualStock_stockCode = stockCode;
                                try {
                                    individualStock_stockCode = URLEncoder.encode(individualStock_stockCode, "UTF-8");
                                } catch (Exception e) {
                                }
                                // secuCode joins the flag and the encoded code with no separator.
                                url = ServerApiConstants.KAPIHostForNews + "/appweb/news/index.html#/individualStock?secuCode=" + stockFlag + individualStock_stockCode + "&type=" + type + "&tabName=" + currTabFlag;
                            }
                            bundle.putString("url", url);
                            // newInstance returns a base type, hence the cast.
                            tabF10Fragment = (WebViewWrapperFragment) WebViewWrapperFragment.newInstance(bundle);
                            // The page index value is passed through to the wrapper fragment
                            // unchanged.
                            tabF10Fragment.setPageIndex(11);
                            // Added, not replaced, so only this fragment lives in the F10
                            // container.
                            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.add(R.id.web_f10_container, tabF10Fragment);
                            fragmentTransaction.commitAllowingStateLoss();

                        } else {
                            // A detached fragment is attached again before it receives the
                            // tab-switch script.
                            if (tabF10Fragment.isDetached()) {
                                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                                fragmentTransaction.attach(tabF10Fragment);
                                fragmentTransaction.commitAllowingStateLoss();
                            }
                            // Later visits reuse the loaded page and send a
                            // {"type":"setTabName","params":{"tabName":...}} message instead of
                            // reloading the URL.
                            String js = "{\n" +
                                    "   \"type\": \"setTabName\",\n" +
                                    "   \"params\": {\n" +
                                    "      \"tabName\" : \"" + currTabFlag + "\"\n" +
                                    "   }\n" +
                                    "}";
                            // The JSON is passed as a single-quoted string argument to the page's
                            // interactiveHandle function.
                            js = String.format("javascript:interactiveHandle('%s')",
                                    js);
                            // Runs the script in the already loaded F10 page to switch its tab.
                            tabF10Fragment.loadJSUrl(js);
                        }
                        // No bottom bar on F10 pages, so no bottom padding is needed.
                        lLayoutContent.setPadding(lLayoutContent.getPaddingLeft(), lLayoutContent.getPaddingTop(), lLayoutContent.getPaddingRight(), 0);
                    }
                }
            };
            // The listener is set before the adapter is attached to the strip.
            tabPagerAdapter.setOnTabClickListener(tabClickListener);
            tabLayout.setEmptyPagerAdapter(tabPagerAdapter);
            tabLayout.notifyDataSetChanged();
            // Marks success last, so an exception anywhere above allows a retry.
            isTabLayoutAdd = true;
        } catch (Exception ex) {
            // Any exception while building is logged; the flag stays false.
            LogTool.error(TAG, ex.toString());
        }
    }

    /**
     * 解析沪深A股数据
     * @param result
     * @param jyType
     * @return
     */
    private BaseQuoteSnapShotModel parseHSModel(JsonObject result, String jyType) {
        // Chooses the A-share model class from the snapshot's type string: "3" stock, "4" fund,
        // "6" index. Any other value, including the "" used when type is missing, gets the stock
        // model.
        BaseQuoteSnapShotModel quoteSnapShotModel;
        // jyType is never null here, because the caller substitutes "" when type is absent.
        switch (jyType) {
            case "3":
                quoteSnapShotModel = GsonUtil.parseElement(result, QuoteSnapShotAHStockModel.class);
                break;
            case "4":
                // fund
                quoteSnapShotModel = GsonUtil.parseElement(result, QuoteSnapShotAHFundModel.class);
                break;
            case "6":
                // 指数
                quoteSnapShotModel = GsonUtil.parseElement(result, QuoteSnapShotAHIndexModel.class);
                break;
            default:
                // Unknown types are parsed as stocks rather than rejected.
                quoteSnapShotModel = GsonUtil.parseElement(result, QuoteSnapShotAHStockModel.class);
                break;
        }
        return quoteSnapShotModel;
    }

    /**
     * 解析港股数据
     * @param result
     * @param jyType
     * @return
     */
    private BaseQuoteSnapShotModel parseHKModel(JsonObject result, String jyType) {
        // Chooses the HK model class by type: "3" stock, "4" fund, "5" warrant family, "6" index,
        // anything else the base HK model.
        BaseQuoteSnapShotModel quoteSnapShotModel;
        switch (jyType) {
            case "3":
                quoteSnapShotModel = GsonUtil.parseElement(result, QuoteSnapShotHKStockModel.class);
                break;
            case "4":
                // fund
                quoteSnapShotModel = GsonUtil.parseElement(result, QuoteSnapShotHKFundModel.class);
                break;
            // Warrants are split further by the nested warrant.warrantType value.
            case "5":
                try {
                    // A missing warrant object yields null, and requestQuoteSnap then stops
                    // without updating the page.
                    if (result.getAsJsonObject("warrant") != null) {
                        // A warrant member that is not an object, or one without warrantType,
                        // throws and falls back to the base HK model.
                        long warrantType = result.getAsJsonObject("warrant").get("warrantType").getAsLong();
                        quoteSnapShotModel = parseHKWarrantModel(result, warrantType);
                    } else {
                        quoteSnapShotModel = null;
                    }
                } catch (Exception e) {
                    // Fallback keeps the page usable with the base HK fields when warrant details
                    // cannot be read.
                    quoteSnapShotModel = GsonUtil.parseElement(result, QuoteBaseSnapShotHKStockModel.class);
                }
                break;
            case "6":
                quoteSnapShotModel = GsonUtil.parseElement(result, QuoteSnapShotHKIndexModel.class);
                break;
            default:
                // Unlisted HK types fall back to the base HK model.
                quoteSnapShotModel = GsonUtil.parseElement(result, QuoteBaseSnapShotHKStockModel.class);
                break;
        }
        return quoteSnapShotModel;
    }

    /**
     * Maps warrant type codes to models: buy and sell share one model, bear and bull share
     * another, inline has its own, and call, SPAC and every unlisted code use the
     * equity-certificate model.
     */
    private BaseQuoteSnapShotModel parseHKWarrantModel(JsonObject result, long warrantType) {
        BaseQuoteSnapShotModel quoteSnapShotModel;
        // WarrantEnum codes are compared with the long value read from JSON.
        if (WarrantEnum.WarrantType_Buy.code == warrantType
                || WarrantEnum.WarrantType_Sell.code == warrantType)
            quoteSnapShotModel = GsonUtil.parseElement(result, QuoteSnapShotHKWarrantBuyModel.class);
        else if (WarrantEnum.WarrantType_Bear.code == warrantType
                || WarrantEnum.WarrantType_Bull.code == warrantType)
            quoteSnapShotModel = GsonUtil.parseElement(result, QuoteSnapShotHKCattleBearModel.class);
        else if (WarrantEnum.WarrantType_InLine.code == warrantType)
            quoteSnapShotModel = GsonUtil.parseElement(result, QuoteSnapShotHKInsideCertificateModel.class);  //界内证
        else if (WarrantEnum.WarrantType_Call.code == warrantType || WarrantEnum.WarrantType_Spac.code == warrantType)
            quoteSnapShotModel = GsonUtil.parseElement(result, QuoteSnapShotHKEquityCertificateModel.class);
        else
            quoteSnapShotModel = GsonUtil.parseElement(result, QuoteSnapShotHKEquityCertificateModel.class);
        // Never null, because every path parses into some model.
        return quoteSnapShotModel;
    }

    /**
     * 解析美股数据
     * @param result
     * @param jyType
     * @return
     */
    private BaseQuoteSnapShotModel parseUSModel(JsonObject result, String jyType) {
        // US snapshots: "2" and "3" parse as stocks, "4" as a fund, and every other type as a
        // stock.
        BaseQuoteSnapShotModel quoteSnapShotModel;
        switch (jyType) {
            // Types "2" and "3" share the stock model.
            case "2":
            case "3":
                quoteSnapShotModel = GsonUtil.parseElement(result, QuoteSnapShotUSStockModel.class);
                break;
            case "4":
                quoteSnapShotModel = GsonUtil.parseElement(result, QuoteSnapShotUSFundModel.class);
                break;
            default:
                // Unknown US types fall back to the stock model.
                quoteSnapShotModel = GsonUtil.parseElement(result, QuoteSnapShotUSStockModel.class);
                break;
        }
        return quoteSnapShotModel;
    }

    /**
     * 初始化基础Quote信息
     *
     * @param curPriceStr
     * @param updatetime
     * @param status
     * @param curChange
     * @param changePercent
     * @param secStatus
     * @param jyType
     */
    private void initBaseData(String curPriceStr, String updatetime, String status, String curChange, String changePercent, int secStatus, int jyType) {
        //盘前盘后时隐藏股票状态
        if (secStatus == QuoteTradeStateEnum.QotTradeState_PreMarketBegin.code
                || secStatus == QuoteTradeStateEnum.QotTradeState_AfterHoursBegin.code) {
            // Pre-market and after-hours states hide the status line. The visibility is only
            // changed when it differs, so views are not invalidated needlessly.
            if (textStockState.getVisibility() != View.GONE) {
                textStockState.setVisibility(View.GONE);
            }
        } else {
            if (textStockState.getVisibility() != View.VISIBLE) {
                textStockState.setVisibility(View.VISIBLE);
            }
        }
        // Renders price, status line, change, percent, colours and arrow from the given strings.
        // The previous price text decides whether a zero price keeps the old display or falls back
        // to the previous close.
        String oldText = textStockPrice.getText().toString();
        // Index detection goes through the numeric type's enum, not through stockType.
        boolean isIndex = StockTypeEnum.INDEX.type.equals(StockTypeEnum.getStockTypeEnumByJYType(jyType).type);
        // Pink stocks format like US stocks.
        boolean isUs = (StockEnum.US.type.equalsIgnoreCase(stockFlag) || isPinkStock);
        // Once set, the change block at the end is skipped entirely, so change, percent, colours
        // and arrow keep their previous values.
        boolean isNotValuePrice = false;
        //美股价格低于1时保留四位小数
        boolean isForUsLowPrice = false;

        // US, HK, B stocks and ETFs use the three- or four-decimal rules. Every other security
        // uses the rules in the else branch.
        if (isUs || StockEnum.HK.type.equalsIgnoreCase(stockFlag) || isBStock || isHSETF) {
            // With a price already shown and the market trading, at a fixed price, resting or
            // closed, a zero price means "no value": the old text stays and the change block is
            // skipped.
            if (!"-".equals(oldText) && (secStatus == QuoteTradeStateEnum.QotTradeState_TRADING.code
                    || secStatus == QuoteTradeStateEnum.QotTradeState_FIXED_PRICE_TRADING.code
                    || secStatus == QuoteTradeStateEnum.QotTradeState_Rest.code
                    || secStatus == QuoteTradeStateEnum.QotTradeState_Closed.code)) {
                // string2Double presumably returns 0 for empty text, which counts as no value here
                // as well.
                if (MathConvertUtils.string2Double(curPriceStr) == 0) {
                    isNotValuePrice = true;
                } else if ("6".equals("" + jyType)) {
                    // Type 6 is formatted with str2BigDecimalKeepDouble, the same formatter A
                    // shares use.
                    textStockPrice.setText(BigDecimalUtil.str2BigDecimalKeepDouble(curPriceStr));
                } else if (isIndex) {
                    // Other indexes keep two decimals.
                    textStockPrice.setText(BigDecimalUtil.str2BigDecimalKeepTwo(curPriceStr));
                } else if (isUs && FloatParseUtil.parseFloat(curPriceStr) < 1) {
                    // US prices below 1 keep four decimals, and the change is formatted to match.
                    // Example: 0.5 shows four decimals, 1.5 shows three.
                    textStockPrice.setText(BigDecimalUtil.str2BigDecimalKeepFour(curPriceStr));
                    isForUsLowPrice = true;
                } else {
                    // Everything else in this group keeps three decimals.
                    textStockPrice.setText(BigDecimalUtil.str2BigDecimalKeepThree(curPriceStr));
                }
            } else if (MathConvertUtils.string2Double(curPriceStr) == 0) {
                //价格为0时取昨收
                if (!StringUtil.isNotNullOrEmpty(lastClosePrice) || 0 == MathConvertUtils.string2Double(lastClosePrice)) {
                    // With neither a current price nor a usable previous close, "--" is shown.
                    textStockPrice.setText("--");
                } else if (isIndex) {
                    textStockPrice.setText(BigDecimalUtil.str2BigDecimalKeepTwo(lastClosePrice));
                } else if (isUs && FloatParseUtil.parseFloat(lastClosePrice) < 1) {
                    textStockPrice.setText(BigDecimalUtil.str2BigDecimalKeepFour(lastClosePrice));
                    isForUsLowPrice = true;
                } else {
                    textStockPrice.setText(BigDecimalUtil.str2BigDecimalKeepThree(lastClosePrice));
                }
            } else if (isIndex) {
                textStockPrice.setText(BigDecimalUtil.str2BigDecimalKeepTwo(curPriceStr));
            } else if (isUs && FloatParseUtil.parseFloat(curPriceStr) < 1) {
                textStockPrice.setText(BigDecimalUtil.str2BigDecimalKeepFour(curPriceStr));
                isForUsLowPrice = true;
            } else {
                textStockPrice.setText(BigDecimalUtil.str2BigDecimalKeepThree(curPriceStr));
            }
        } else {
            // For A shares, a price is drawn fresh when the view still shows "-" or the state is
            // anything other than trading, fixed-price, rest or closed.
            if ("-".equals(oldText) || (secStatus != QuoteTradeStateEnum.QotTradeState_TRADING.code
                    && secStatus != QuoteTradeStateEnum.QotTradeState_FIXED_PRICE_TRADING.code
                    && secStatus != QuoteTradeStateEnum.QotTradeState_Rest.code
                    && secStatus != QuoteTradeStateEnum.QotTradeState_Closed.code)) {
                // A zero price falls back to the previous close, or to "--" when there is none.
                if (MathConvertUtils.string2Double(curPriceStr) == 0) {
                    //价格为0时取昨收
                    if (StringUtil.isNotNullOrEmpty(lastClosePrice) && 0 != MathConvertUtils.string2Double(lastClosePrice)) {
                        // The previous close stands in for the missing price, with the same
                        // two-decimal style.
                        textStockPrice.setText(BigDecimalUtil.str2BigDecimalKeepDouble(lastClosePrice));
                    } else {
                        textStockPrice.setText("--");
                    }
                } else {
                    textStockPrice.setText(BigDecimalUtil.str2BigDecimalKeepDouble(curPriceStr));
                }
            } else if (MathConvertUtils.string2Double(curPriceStr) != 0) {
                // In the four active states a non-zero price is shown; a zero price keeps the old
                // text and skips the change block.
                textStockPrice.setText(BigDecimalUtil.str2BigDecimalKeepDouble(curPriceStr));
            } else {
                isNotValuePrice = true;
            }
        }
        // Status line: the state text, then the time, then the time-zone label, plus the delay
        // text for US data marked as delayed.
        if (StringUtil.isNotNullOrEmpty(updatetime)) {
            // A 19-character value in "yyyy-MM-dd HH:mm:ss" form loses its first five characters
            // (year and dash), leaving "MM-dd HH:mm:ss".
            if (updatetime.length() == 19) {
                updatetime = updatetime.substring(5);
            } else {
                // Other lengths are reparsed and shown without seconds as "MM-dd HH:mm".
                updatetime = DateUtil.formatTime(updatetime,
                        "yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm");
            }
            // With a null state text the status line keeps its previous content.
            if (status != null) {
                // US and pink use the US time-zone label; every other market uses the Beijing
                // label.
                if (isUs) {
                    if (delayTag) {
                        textStockState.setText(status + " " + updatetime + " " + timeZoneNameUS + " " + delayTextUS);
                    } else {
                        textStockState.setText(status + " " + updatetime + " " + timeZoneNameUS);
                    }
                } else {
                    textStockState.setText(status + " " + updatetime
                            + " " + timeZoneNameBeijing);
                }
            }
        } else {

            // No update time string: the time falls back to the separate date and time fields.
            Date dataHour = null;
            if (StringUtil.isNotNullOrEmpty(date) && StringUtil.isNotNullOrEmpty(time)) {
                // Pads times before the hour reaches two digits. Example: "93000" becomes
                // "093000", so the joined string is 14 digits.
                if (time.length() == 5) {
                    time = "0" + time;
                }
                // Example: date "yyyyMMdd" and time "HHmmss" join into a single 14-digit
                // yyyyMMddHHmmss value.
                dataHour = DateUtil
                        .convertYYYYMMDDHHMMSSToDate(date + time);
            }
            // When no date can be built, only the state and the zone label are shown. The state
            // text is concatenated even if it is null.
            if (dataHour == null) {
                if (isUs) {
                    if (delayTag) {
                        textStockState.setText(status + " " + timeZoneNameUS + " " + delayTextUS);
                    } else {
                        textStockState.setText(status + " " + timeZoneNameUS);
                    }
                } else {
                    textStockState.setText(status + " " + timeZoneNameBeijing);
                }
            } else {
                if (isUs) {
                    if (delayTag) {
                        textStockState.setText(status + " " + DateUtil.getDate2(dataHour) + " " + timeZoneNameUS + " " + delayTextUS);
                    } else {
                        textStockState.setText(status + " " + DateUtil.getDate2(dataHour) + " " + timeZoneNameUS);
                    }
                } else {
                    textStockState.setText(status + " " + DateUtil.getDate2(dataHour)
                            + " " + timeZoneNameBeijing);
                }
            }

        }
        // The change block runs unless a zero price was declared "no value" above.
        if (!isNotValuePrice) {
            int stockPriceFlag;
            String changPercentStr;
            // An empty change string goes to the else branch, which shows zero change in grey.
            if (StringUtil.isNotNullOrEmpty(curChange)) {
                int raseColor;
                int fallColor;
                int riseResourceId;
                int fallResourceId;
                // Setting value 1 means green for a rise and red for a fall; any other value
                // reverses the colours and arrows.
                if (AppConfig.getRiseDropSetting(this) == 1) {// 绿涨红跌
                    raseColor = getResources().getColor(R.color.stock_info_price_green);
                    fallColor = getResources().getColor(R.color.stock_info_price_red);
                    riseResourceId = R.drawable.icon_stock_info_price_green_up;
                    fallResourceId = R.drawable.icon_stock_info_price_red_down;
                } else {// 红涨绿跌
                    raseColor = getResources().getColor(R.color.stock_info_price_red);
                    fallColor = getResources().getColor(R.color.stock_info_price_green);
                    riseResourceId = R.drawable.icon_stock_info_price_red_up;
                    fallResourceId = R.drawable.icon_stock_info_price_green_down;
                }

                // Change decimals follow the price: A shares and indexes two, US prices below 1
                // four, everything else three.
                String changeStr;
                // A shares always use two decimals, whatever other flags say.
                if (!isUs && !StockEnum.HK.type.equals(stockFlag) && !isBStock && !isHSETF) {
                    changeStr = BigDecimalUtil.doublePoint(curChange);
                } else if (isIndex) {
                    changeStr = BigDecimalUtil.doublePoint(curChange); // 指数是标准小数位
                } else if (isForUsLowPrice) {
                    changeStr = BigDecimalUtil.fourPoint(curChange);
                } else {
                    changeStr = BigDecimalUtil.threePoint(curChange);
                }
                // The sign is taken from the formatted text, so a change that rounds to zero is
                // drawn as unchanged.
                float changeNumber = MathConvertUtils.string2Float(changeStr);

                // Percent is reformatted to two decimals; text that cannot be parsed is shown as
                // it came.
                try {
                    changPercentStr = (BigDecimalUtil.getDecimalFormat2Point())
                            .format(FloatParseUtil.parseFloat(changePercent));

                } catch (Exception e) {
                    // On a parse failure the raw percent text is kept.
                    changPercentStr = changePercent;
                }

                // Zero change: grey text, no "+" sign, no arrow.
                if (changeNumber == 0) {
                    stockPriceFlag = 0;
                    textStockChange.setText(changeStr);
                    textStockChangePercent.setText(changPercentStr + "%");
                    textStockChange.setTextColor(getResources().getColor(R.color.stock_info_black_light));
                    textStockPrice.setTextColor(getResources().getColor(R.color.stock_info_black_light));
                    textStockChangePercent.setTextColor(getResources().getColor(R.color.stock_info_black_light));
                } else if (changeNumber < 0) {
                    // A negative change already carries its minus sign, so no prefix is added.
                    stockPriceFlag = fallResourceId;
                    textStockChange.setText(changeStr);
                    textStockChangePercent.setText(changPercentStr + "%");
                    textStockPrice.setTextColor(fallColor);
                    textStockChange.setTextColor(fallColor);
                    textStockChangePercent.setTextColor(fallColor);
                } else {
                    // A positive change gets "+" on both the change and the percent.
                    stockPriceFlag = riseResourceId;
                    textStockChange.setText("+" + changeStr);
                    textStockChangePercent.setText("+" + changPercentStr + "%");
                    textStockPrice.setTextColor(raseColor);
                    textStockChange.setTextColor(raseColor);
                    textStockChangePercent.setTextColor(raseColor);
                }
                // A zero price overrides the change text with zero in the market's decimal style.
                if (0 == MathConvertUtils.string2Double(curPriceStr)) {
                    if (!StockEnum.isUSStockOrPink(stockFlag, stockType) && !StockEnum.HK.type.equalsIgnoreCase(stockFlag) && !isBStock && !isHSETF) {
                        textStockChange.setText("0.00");
                    } else {
                        textStockChange.setText("0.000");
                    }
                }
                // A zero price also forces "0.00%" and removes the arrow.
                if (0 == MathConvertUtils.string2Double(curPriceStr)) {
                    textStockChangePercent.setText("0.00%");
                    stockPriceFlag = 0;
                }
            } else {
                // Missing change: zero at the market's decimal places, in grey.
                if (!isUs && !StockEnum.HK.type.equalsIgnoreCase(stockFlag) && !isBStock && !isHSETF) {
                    textStockChange.setText("0.00");
                } else {
                    textStockChange.setText("0.000");
                }
                textStockChange.setTextColor(getResources().getColor(R.color.stock_info_black_light));
                // The raw percent is used unchanged; the check below catches an empty value.
                changPercentStr = changePercent;
                stockPriceFlag = 0;
            }
            // An empty percent shows "0.00%" in grey with no arrow.
            if (!StringUtil.isNotNullOrEmpty(changPercentStr)) {
                textStockChangePercent.setText("0.00%");
                textStockChangePercent.setTextColor(getResources().getColor(R.color.stock_info_black_light));
                stockPriceFlag = 0;
            }
            // No price text at all: every price field turns grey and the arrow goes away.
            if (StringUtil.isNullOrEmpty(curPriceStr)) {
                textStockPrice.setTextColor(getResources().getColor(R.color.stock_info_black_light));
                textStockChange.setTextColor(getResources().getColor(R.color.stock_info_black_light));
                textStockChangePercent.setTextColor(getResources().getColor(R.color.stock_info_black_light));
                stockPriceFlag = 0;
            } else {
                // A price that cannot be parsed keeps number at 0 and is treated like a zero
                // price.
                float number = 0;
                try {
                    // Float.valueOf throws on text that is not a number, which leaves number at 0.
                    number = Float.valueOf(curPriceStr);
                } catch (Exception ex) {
                }
                // A zero price greys all three fields whatever the change sign was.
                if (number == 0) {
                    textStockPrice.setTextColor(getResources().getColor(R.color.stock_info_black_light));
                    textStockChange.setTextColor(getResources().getColor(R.color.stock_info_black_light));
                    textStockChangePercent.setTextColor(getResources().getColor(R.color.stock_info_black_light));
                    stockPriceFlag = 0;
                }
            }
            // A flag of 0 clears and hides the arrow; a positive value is a drawable resource id.
            if (stockPriceFlag <= 0) {
                imageStockPriceFlag.setVisibility(View.GONE);
                imageStockPriceFlag.setImageResource(0);
            } else {
                imageStockPriceFlag.setVisibility(View.VISIBLE);
                imageStockPriceFlag.setImageResource(stockPriceFlag);
            }
        }
    }

    /**
     * Full reload: registers for pushes and asks for a fresh snapshot. It is called from creation,
     * every resume after the first, new intents, refresh, reconnects, logins and activity results.
     */
    private void initData() {
        // Subscriptions are set up before the HTTP request so pushes can start while the snapshot
        // is loading.
        subscribeAllWebSocketHandler();

        // The HTTP snapshot fills the header even when the socket has not delivered yet.
        requestQuoteSnap();
    }

    /**
     * 快照刷新
     */
    public void requestQuoteSnap() {
        // The body is JSON with marketCode and stockCode; insertion order is kept by
        // LinkedHashMap.
        LinkedHashMap<String, Object> jsonParamsMap = new LinkedHashMap<String, Object>();
        jsonParamsMap.put("marketCode", stockFlag);
        jsonParamsMap.put("stockCode", stockCode);
        // Start time is captured only to log how long the request took.
        final long requestStartTime = System.currentTimeMillis();
        String jsonParams = GsonUtil.toJson(jsonParamsMap);
        // Sent as UTF-8 JSON.
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);

        // Parsing happens in the callback itself; every field and view change is posted to the
        // main handler.
        AHttpResponseHandler aHttpResponseHandler = new AHttpResponseHandler() {
            @Override
            public void onSuccess(String bodyString) {
                LogTool.debug(TAG, "snapshot cost = " + (System.currentTimeMillis() - requestStartTime));
                // A success re-arms the error log, so the next failure is logged again.
                isShowingServerError = false;
                // The response must be an object with a "result" object inside; anything else is
                // ignored without a message.
                JsonObject root = GsonUtil.parseElement(bodyString, JsonObject.class);
                // Checks for a null root, a missing result and a result that is not an object, in
                // that order.
                if (root == null || root.get("result") == null || !root.get("result").isJsonObject()) {
                    return;
                }
                JsonObject result = root.getAsJsonObject("result");
                // A missing type becomes "" so the parser switches fall to their defaults instead
                // of failing on null.
                final String jyType = result.has("type") ? result.get("type").getAsString() : "";
                final BaseQuoteSnapShotModel snapShotModel;
                // The parser is chosen by market: HK, then US or pink, and A shares for everything
                // else.
                if (StockEnum.HK.type.equals(stockFlag)) {
                    snapShotModel = parseHKModel(result, jyType);
                } else if (StockEnum.isUSStockOrPink(stockFlag, stockType)) {
                    snapShotModel = parseUSModel(result, jyType);
                } else {
                    snapShotModel = parseHSModel(result, jyType);
                }
                // A null model, for example an HK warrant without a warrant object, leaves the
                // page as it was.
                if (snapShotModel == null) {
                    return;
                }
                // All state writes happen on the main thread, so they do not race with the header
                // render or with push handling posted there.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Stored before the other steps so the stockIs* helpers see the new state
                        // right away.
                        quoteSnapShotModel = snapShotModel;
                        mHSStockType = jyType;
                        setBaseData(snapShotModel);
                        // The tag list is rebuilt on every snapshot from the new type and basic
                        // fields.
                        addFinanceImage(snapShotModel);
                        // Without basic data the header is not redrawn.
                        if (snapShotModel.basic != null) {
                            tradeState = QuoteTradeStateEnum.getMarketDesc(snapShotModel.basic.secStatus).stateDesc;
                            // A type that is not a number becomes 0, which reaches initBaseData
                            // unchanged.
                            int type = 0;
                            try {
                                type = Integer.parseInt(jyType);
                            } catch (Exception e) {
                            }
                            initBaseData(xj, alltime, tradeState, zd, zdf, snapShotModel.basic.secStatus, type);
                        }
                        // A tab build that failed or was skipped earlier is retried with each
                        // snapshot.
                        if (!isTabLayoutAdd) {
                            initTabLayout(stockType, stockFlag);
                        }
                        // Retries the type-7 subscription after a snapshot, in case US authority
                        // was not known when subscribing.
                        subscribeTotalView();
                    }
                });
            }

            @Override
            public void onServerError(int statusCode, String error, String message) {
                // Logs only the first error of a series; later errors stay quiet until a success
                // resets the flag.
                if (!isShowingServerError) {
                    isShowingServerError = true;
                    LogTool.error(TAG, "snapshot request error: " + statusCode);
                }
            }
        };
        // Synchronous mode is requested on the handler before the request is sent.
        aHttpResponseHandler.setUseSynchronousMode(true);
        // The activity is passed to the request, and onDestroy calls cancel with the activity.
        ServerApiClient.getInstance(this).doPostAbsoluteUrl(null, ServerApiConstants.KAPIHostForQuote + "/quote-query/qot/snapshot", this, body, aHttpResponseHandler);

    }

    /**
     * Adds the financing-rate tag once. A second call returns early, so the first ratio stays
     * until the page is recreated.
     */
    private void initMortgageRatio(String mortgageRatio) {
        if (mStockImageInfoAdapter == null) {
            return;
        }
        // Once created, the tag is kept and addFinanceImage re-appends it.
        if (this.financeRateImageModel != null) {
            return;
        }
        financeRateImageModel = new HSStockImageModel();
        financeRateImageModel.image = R.drawable.ic_stock_financing_small;
        financeRateImageModel.title = R.string.tip_stock_market_support_finance;
        //融资利率
        String contentText = String.format(getResources().getString(R.string.tip_stock_market_finance_percent), mortgageRatio);

        // The content comes from a format resource with the ratio substituted in.
        financeRateImageModel.content = contentText;
        financeRateImageModel.imageLarge = R.drawable.ic_stock_financing_large;
        // Appended directly and refreshed at once, so it shows before the next snapshot rebuild.
        mItemImageList.add(financeRateImageModel);

        mStockImageInfoAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新价格下方的标签图片列表
     *
     * @param model 快照数据
     */
    private void addFinanceImage(BaseQuoteSnapShotModel model) {
        // Starts from an empty list each time, so tags from the last snapshot never pile up.
        mItemImageList.clear();

        String stockTypeByTypeValue;

        // Warrants ("5" with warrant data) are labelled by warrant type; everything else by
        // security type.
        if ("5".equalsIgnoreCase(mHSStockType) && (model != null && model.getWarrant() != null)) {
            //权证标签
            stockTypeByTypeValue = WarrantEnum.getWarrantDescByCode(model.getWarrant().warrantType);
        } else {
            // The security-type label comes from mHSStockType, which requestQuoteSnap sets before
            // calling this method.
            stockTypeByTypeValue = SecurityTypeEnum.getStockTypeDescByTypeValue(mHSStockType);
        }

        // Example: with secondType equal to SCIENCEBOARD, a type label L becomes the science-board
        // text, then "·", then L.
        if (secondType == SCIENCEBOARD) {
            stockTypeByTypeValue = getString(R.string.text_jy_quotation_stock_second_type_science) + "·" + stockTypeByTypeValue;
        } else if (secondType == PIONEERBOARD) {
            stockTypeByTypeValue = getString(R.string.text_jy_quotation_stock_second_type_pioneer) + "·" + stockTypeByTypeValue;
        }

        //市场标识
        HSStockImageModel quotesLevelImageModel = new HSStockImageModel();

        //行情标识
        HSStockImageModel bmpFlagImageModel = new HSStockImageModel();

        // Tags per flag: "A" and "B" get a market tag plus a basic quote tag, "E" gets a market
        // tag plus a level tag, "N" and "O" get a market tag plus either a delay tag or a basic
        // quote tag. Other flags get no market tags.
        switch (stockFlag) {
            // Flag "A" uses the SZ market title resource.
            case "A":
                quotesLevelImageModel.image = R.drawable.ic_stock_quotes_small;
                quotesLevelImageModel.imageLarge = R.drawable.ic_stock_quotes_large;
                quotesLevelImageModel.title = R.string.tip_stock_market_sz;
                quotesLevelImageModel.content = stockTypeByTypeValue;
                mItemImageList.add(quotesLevelImageModel);

                bmpFlagImageModel.image = R.drawable.ic_stock_bmp_small;
                bmpFlagImageModel.title = R.string.tip_stock_bmp_base_title;
                bmpFlagImageModel.imageLarge = R.drawable.ic_stock_bmp_large;
                mItemImageList.add(bmpFlagImageModel);
                break;
            // Flag "B" uses the SH market title resource.
            case "B":
                quotesLevelImageModel.image = R.drawable.ic_stock_quotes_small;
                quotesLevelImageModel.imageLarge = R.drawable.ic_stock_quotes_large;
                quotesLevelImageModel.title = R.string.tip_stock_market_sh;
                quotesLevelImageModel.content = stockTypeByTypeValue;
                mItemImageList.add(quotesLevelImageModel);

                bmpFlagImageModel.image = R.drawable.ic_stock_bmp_small;
                bmpFlagImageModel.title = R.string.tip_stock_bmp_base_title;
                bmpFlagImageModel.imageLarge = R.drawable.ic_stock_bmp_large;
                mItemImageList.add(bmpFlagImageModel);
                break;
            // Flag "E" uses the HK resources. The level tag depends on HK quote authority with an
            // agreement found, or on dark-stock status.
            case "E":
                // The same condition decides the HK order-book subscriptions in
                // subscribeAllWebSocketHandler.
                boolean isShowZeroPriceEMQ = (UserConfig.getUserHKAuthority() && SwitchConstants.isFindAgreementForHKStock())
                        || isDarkStock;
                quotesLevelImageModel.image = R.drawable.ic_stock_quotes_hk_small;
                quotesLevelImageModel.imageLarge = R.drawable.ic_stock_quotes_hk_large;
                quotesLevelImageModel.title = R.string.tip_stock_market_hk;
                quotesLevelImageModel.content = stockTypeByTypeValue;
                mItemImageList.add(quotesLevelImageModel);

                // Authorised or dark stocks show the level-2 tag. Others show the basic tag with a
                // hint text.
                if (isShowZeroPriceEMQ) {
                    bmpFlagImageModel.image = R.drawable.ic_stock_bmp_level2_small;
                    bmpFlagImageModel.title = R.string.text_hk_upgrade_tip3;
                    bmpFlagImageModel.imageLarge = R.drawable.ic_stock_bmp_level2_large;
                } else {
                    bmpFlagImageModel.image = R.drawable.ic_stock_bmp_small;
                    bmpFlagImageModel.title = R.string.tip_stock_bmp_hk_title;
                    bmpFlagImageModel.content = getResources().getString(R.string.tip_stock_bmp_hk_by_hand);
                    bmpFlagImageModel.imageLarge = R.drawable.ic_stock_bmp_large;
                }
                mItemImageList.add(bmpFlagImageModel);
                break;
            // Flags "N" and "O" share the US resources.
            case "N":
            case "O":
                // The tag is added before its title is set, which is fine because the list holds
                // the same object that is changed below.
                quotesLevelImageModel.image = R.drawable.ic_stock_quotes_us_small;
                quotesLevelImageModel.imageLarge = R.drawable.ic_stock_quotes_us_large;
                quotesLevelImageModel.content = stockTypeByTypeValue;
                mItemImageList.add(quotesLevelImageModel);

                // Without basic data the US tag keeps no title and no second tag is added.
                if (model != null && model.basic != null) {
                    String exchange = model.basic.exchange;
                    // Exchange codes NAS, NYS, ASE and OOTC, compared ignoring case, pick the
                    // exchange title; any other value gets the generic US title.
                    if ("NAS".equalsIgnoreCase(exchange)) {
                        quotesLevelImageModel.title = R.string.text_exchange_nas;
                    } else if ("NYS".equalsIgnoreCase(exchange)) {
                        quotesLevelImageModel.title = R.string.text_exchange_nys;
                    } else if ("ASE".equalsIgnoreCase(exchange)) {
                        quotesLevelImageModel.title = R.string.text_exchange_ase;
                    } else if ("OOTC".equalsIgnoreCase(exchange)) {
                        quotesLevelImageModel.title = R.string.text_exchange_ootc;
                    } else {
                        quotesLevelImageModel.title = R.string.text_stock_us;
                    }
                    // Delayed quotes get a delay tag instead of the basic quote tag.
                    if (model.basic.delay) {
                        HSStockImageModel delayImageModel = new HSStockImageModel();
                        delayImageModel.image = R.drawable.ic_stock_delay_small;
                        delayImageModel.imageLarge = R.drawable.ic_stock_delay_large;
                        delayImageModel.title = R.string.tip_stock_market_us_delay;
                        mItemImageList.add(delayImageModel);
                    } else {
                        // Real-time US quotes show the basic tag only when a US agreement was
                        // found.
                        if (SwitchConstants.isFindAgreementForUSStock()) {
                            bmpFlagImageModel.image = R.drawable.ic_stock_bmp_small;
                            bmpFlagImageModel.title = R.string.tip_stock_bmp_us_l1_title;
                            bmpFlagImageModel.imageLarge = R.drawable.ic_stock_bmp_large;
                            mItemImageList.add(bmpFlagImageModel);
                        }
                    }
                }
                break;
            default:
                break;
        }

        //陆股通
        HSStockImageModel hsstockImageModelSmallHSHK = new HSStockImageModel();
        // The connect tag is added when isHST is positive and its description resource resolves to
        // non-empty text.
        if (model != null && model.basic != null) {
            // The description is checked through the application context before it is used as the
            // title.
            if (model.basic.isHST > 0 && StringUtil.isNotNullOrEmpty(AppContext.appContext.getString(
                    HSTStatusEnum.getHSTStatusDesc(model.basic.isHST).desc))) {
                hsstockImageModelSmallHSHK.image = R.drawable.ic_stock_shandhk_small;
                hsstockImageModelSmallHSHK.imageLarge = R.drawable.ic_stock_shandhk_large;
                hsstockImageModelSmallHSHK.title = (HSTStatusEnum.getHSTStatusDesc(model.basic.isHST).desc);
                mItemImageList.add(hsstockImageModelSmallHSHK);
            }
        }

        //融资利率
        if (financeRateImageModel != null) {
            // The financing tag, when one exists, is always last.
            mItemImageList.add(financeRateImageModel);
        }

        //刷新adapter
        mStockImageInfoAdapter.notifyDataSetChanged();
    }

    /**
     * Copies the snapshot's basic fields into the shared strings. It computes change and rate when
     * the server sends "0.0" for both, and derives the update time from a timestamp when the time
     * string is empty.
     */
    private void setBaseData(BaseQuoteSnapShotModel dataModel) {
        // An empty current price leaves xj and xjStr at their previous values.
        if (dataModel != null && dataModel.basic != null && StringUtil.isNotNullOrEmpty(dataModel.basic.curPrice)) {
            try {
                xj = dataModel.basic.curPrice;
                xjStr = xj;
            } catch (Exception ex) {
            }
        }
        // Change and rate are copied even when null; initBaseData treats empty change as zero.
        if (dataModel != null && dataModel.basic != null) {
            zd = dataModel.basic.change;
            zdf = dataModel.basic.changeRate;
            //没有涨跌额和涨跌幅，实时计算
            if ("0.0".equals(zd) && "0.0".equals(zdf)) {
                // Only the exact text "0.0" for both values triggers recomputation, and only when
                // the previous close and current price differ. Example: previous "10" and current
                // "10.5" give zd "0.5" and zdf "5.0".
                if (dataModel.basic.lastClosePrice != null && dataModel.basic.curPrice != null && !dataModel.basic.lastClosePrice.equals(dataModel.basic.curPrice)) {
                    float lastClosePrice = FloatParseUtil.parseFloat(dataModel.basic.lastClosePrice);
                    float currClosePrice = FloatParseUtil.parseFloat(dataModel.basic.curPrice);

                    // A zero previous close would divide by zero, so the server values are kept
                    // then.
                    if (lastClosePrice != 0) {
                        // Float arithmetic, so the text may carry float rounding digits;
                        // initBaseData later formats it to fixed decimals.
                        float changeFloat = currClosePrice - lastClosePrice;
                        float changeRateFloat = changeFloat / lastClosePrice * 100;
                        zd = "" + changeFloat;
                        zdf = "" + changeRateFloat;
                    }
                }
            }
            // The timestamp is only used when the time string is empty.
            if (TextUtils.isEmpty(dataModel.basic.updateTime) && !TextUtils.isEmpty(dataModel.basic.updateTimestamp)) {
                try {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // US and OTC times are shown in New York time; every other market in Shanghai
                    // time.
                    if (StockEnum.US.type.equals(stockFlag) || StockEnum.OTC.type.equals(stockFlag)) {
                        format.setTimeZone(TimeZone.getTimeZone("America/New_York"));
                    } else {
                        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
                    }
                    // The timestamp text is parsed as epoch milliseconds. A parse failure only
                    // logs and leaves alltime unchanged.
                    alltime = format.format(Long.parseLong(dataModel.basic.updateTimestamp));
                } catch (Exception ex) {
                    LogTool.error(TAG, ex.toString());
                }
            } else {
                // The server string is taken as it is, even when empty, and initBaseData handles
                // the empty case.
                alltime = dataModel.basic.updateTime;
            }
        }
    }

    /**
     * Push version of the copy: the price is copied even if null, and change is computed from the
     * double fields when the server sends "0.0" for both.
     */
    private void setBaseData(S2CStockTimeShareModel dataModel) {
        if (dataModel != null) {
            // Unlike the snapshot overload, the price is overwritten without an emptiness check.
            xj = dataModel.curPrice;
            xjStr = xj;
            zd = dataModel.change;
            zdf = dataModel.changeRate;
            //没有涨跌额和涨跌幅，实时计算
            if ("0.0".equals(zd) && "0.0".equals(zdf)) {
                // Both prices must be positive and different. Example: previous 20.0 and current
                // 19.0 give change -1.0 and rate -5.0.
                if (dataModel.lastClosePrice > 0 && dataModel.curPriceDouble > 0 && dataModel.lastClosePrice != dataModel.curPriceDouble) {
                    // Worked out in double and then narrowed to float.
                    float changeFloat = (float) (dataModel.curPriceDouble - dataModel.lastClosePrice);
                    float changeRateFloat = changeFloat / (float) dataModel.lastClosePrice * 100;
                    zd = "" + changeFloat;
                    zdf = "" + changeRateFloat;
                }
            }
            // A timestamp of 0 or less is treated as absent.
            if (TextUtils.isEmpty(dataModel.updateTime) && dataModel.updateTimestamp > 0) {
                try {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    if (StockEnum.US.type.equals(stockFlag) || StockEnum.OTC.type.equals(stockFlag)) {
                        format.setTimeZone(TimeZone.getTimeZone("America/New_York"));
                    } else {
                        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
                    }
                    // Formatted in the market's zone, just like the snapshot path.
                    alltime = format.format(dataModel.updateTimestamp);
                } catch (Exception ex) {
                    LogTool.error(TAG, ex.toString());
                }
            } else {
                // The server's time string is used as it is.
                alltime = dataModel.updateTime;
            }
        }
    }

    /**
     * Opens the bottom group popup for this stock. On first use it builds the popup with a delete
     * callback; on later uses it only refreshes the group names. isShowMenuLayout decides whether
     * the menu part is visible.
     */
    private void showAddToGroupPopupwindow(boolean isShowMenuLayout) {
        // Created once, so listeners and the selected stock are set only on this first pass.
        if (addToGroupPopupwindow == null) {
            addToGroupPopupwindow = new AddToGroupPopupwindow(this, null);
            // The popup works on a list, and this page always passes exactly one entry.
            List<CustomStock> selectedStocks = new ArrayList<CustomStock>();
            CustomStock stock = new CustomStock();
            stock.setFlag(stockFlag);
            stock.setCode(stockCode);
            stock.setName(stockName);
            stock.setFlagname(stockFlagName);
            selectedStocks.add(stock);
            addToGroupPopupwindow.setSelectedStock(selectedStocks, null, null);
            // On dismiss the status-bar background goes back to white, but only when the popup
            // clips to the screen, the same case that dimmed it.
            addToGroupPopupwindow
                    .setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Mirrors the dimming condition at show time.
                            if (addToGroupPopupwindow.isClippingEnabled()) {
                                statusBarBgView.setBackgroundColor(getResources().getColor(R.color.color_white));
                            }
                        }
                    });
            // Delete path: local delete, then a server delete when a user is logged in, then the
            // star reset, the event and analytics. Any exception stops the remaining steps
            // silently.
            addToGroupPopupwindow.delStockCallback = new Runnable() {

                @Override
                public void run() {
                    try {
                        // The local table is updated first so the star state below matches
                        // storage.
                        CustomStockDaoHelper.deleteCustomStock(HSStockInfoPortraitForWebActivity.this, stockCode,
                                stockFlag);
                        String userID = UserConfig.getUserID(AppContext.appContext);
                        // A server delete happens only for a logged-in user; a guest's watchlist
                        // is local only.
                        if (!TextUtils.isEmpty(userID)) {
                            List<MultiStockOrFundModel> stocks = new ArrayList<MultiStockOrFundModel>();
                            MultiStockOrFundModel multiStockOrFundModel = new MultiStockOrFundModel();
                            multiStockOrFundModel.code = stockCode;
                            multiStockOrFundModel.market = stockFlag;
                            // type 0 is sent as it is to the multi-delete call.
                            multiStockOrFundModel.type = 0;
                            stocks.add(multiStockOrFundModel);
                            CustomGroupPresenter.getInstance().deleteMultiStockOrFund(
                                    stocks, userID);
                        }
                        // The star and tag return to "not added", so the next click inserts again.
                        Drawable mDrawable = getResources().getDrawable(
                                R.drawable.icon_star_empty);
                        mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(),
                                mDrawable.getMinimumHeight());
                        btnCustomOption.setCompoundDrawables(null, mDrawable, null, null);
                        btnCustomOption.setTag(CUSTOM_ADD);
                        // Notifies other screens which code and flag were removed.
                        DeleteSingeStockEvent deleteSingeStockEvent = new DeleteSingeStockEvent();
                        deleteSingeStockEvent.code = stockCode;
                        deleteSingeStockEvent.flag = stockFlag;
                        EventBus.getDefault().post(deleteSingeStockEvent);
                        //埋点上报 删除自选股 单一删
                        sendWebClick_AddOrDeleteWatchlistSensorData(false);
                    } catch (Exception e) {

                    }
                }
            };
        } else {
            // Existing popup: group names are reloaded in case groups changed since the last show.
            List<String> groups = CustomGroupManager.getInstance().getCustomGroupNames();
            addToGroupPopupwindow.setData(groups);
        }
        // Chosen every time, because the same popup serves the star click (with menu) and the
        // toast tap (without menu).
        if (isShowMenuLayout) {
            addToGroupPopupwindow.showMenuLayout();
        } else {
            addToGroupPopupwindow.hideMenuLayout();
        }
        // Showing an already visible popup again is skipped.
        if (!addToGroupPopupwindow.isShowing()) {
            // When the popup clips to the screen, the status bar is dimmed to blend with its
            // background.
            if (addToGroupPopupwindow.isClippingEnabled()) {
                statusBarBgView.setBackgroundColor(getResources().getColor(R.color.color_5b000000));
            }
            // Anchored to the decor view at the bottom with no offset.
            addToGroupPopupwindow.showAtLocation(getWindow().getDecorView(),
                    Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Shows the "added" toast for 3000 ms. It is inflated from a ViewStub once, because a stub can
     * only be inflated a single time.
     */
    private void showAddToCustomSuccessToast() {
        // After inflation the stub is gone from the hierarchy, so the inflated view is kept in the
        // field.
        if (addCustomSuccessToastLayout == null) {

            // Looked up only while still uninflated.
            ViewStub addCustomSuccessStub = ((ViewStub) this.findViewById(R.id.add_custom_success_stub));
            // Inflation replaces the stub with the real layout.
            addCustomSuccessToastLayout = addCustomSuccessStub.inflate();
            addCustomSuccessToastLayout.setOnClickListener(clickListenerForSingle);
        }
        // Shown again for each successful add.
        addCustomSuccessToastLayout.setVisibility(View.VISIBLE);
        // Each call posts its own hide runnable on the main handler, and onDestroy drops any that
        // are still pending.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                addCustomSuccessToastLayout.setVisibility(View.GONE);
            }
        }, 3000);
    }

    /**
     * 上报 增加/删除自选股票
     *
     * @param isAdd true 增加 false 删除
     */
    private void sendWebClick_AddOrDeleteWatchlistSensorData(boolean isAdd) {
        // Sends the page name, flag, stock name, whether this was an add, and a single-add or
        // single-delete label.
        SensorsDataSendUtils.sendWebClick_AddOrDeleteWatchlistSensorData(
                "个股详情",
                stockFlag, stockName, isAdd, isAdd ? "单一增" : "单一删");
    }

    /**
     * 绑定底部按钮
     */
    private void addBottomButtonLayout(boolean isCanBuy) {
        // Inflates the bar the first time and otherwise rebinds the existing one. Attaching and
        // padding happen only on the first call, while listeners, the price-alert state and the
        // trade-button style are refreshed on every call.
        View bottomLayout = this.bottomLayout;
        // Uses a local variable so the field is only assigned after the bar has been attached.
        if (bottomLayout == null)
            bottomLayout = LayoutInflater.from(this).inflate(R.layout.
                    layout_stockinfo_bottom_button_new_version, null);

        // English text is shrunk to 8.5sp to fit the simulation button.
        Button btnDemo = (Button) bottomLayout.findViewById(R.id.btn_simulation);
        // Only the English locale changes the size.
        if (LanguageCondition.isEnglish()) {
            btnDemo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8.5f);
        }
        btnCustomOption = (Button) bottomLayout.findViewById(R.id.btn_customstock);
        btnCustomOption.setOnClickListener(clickListenerForSingle);
        btnShare = (Button) bottomLayout.findViewById(R.id.btn_share_top);
        btnShare.setOnClickListener(clickListenerForSingle);
        btnLunzheng = (Button) bottomLayout.findViewById(R.id.btn_lunzheng);
        btnLunzheng.setOnClickListener(clickListenerForSingle);
        btnPriceAlert = (Button) bottomLayout.findViewById(R.id.btn_price_alert);
        // Pink stocks have no price-alert button; all others reset its tag to false before
        // checking the presenter.
        if (isPinkStock) {
            btnPriceAlert.setVisibility(View.GONE);
        } else {
            btnPriceAlert.setVisibility(View.VISIBLE);
            // A false tag means "not set" until the presenter says otherwise below.
            btnPriceAlert.setTag(false);
            btnPriceAlert.setOnClickListener(clickListenerForSingle);
        }

        // Found as a TextView here even though its field is typed the same way.
        mBtn_stock_detail_trade = (TextView) bottomLayout.findViewById(R.id.btn_stock_detail_trade);
        mLl_stock_bottom = (LinearLayout) bottomLayout.findViewById(R.id.ll_stock_bottom);
        mBtn_stock_detail_trade.setOnClickListener(clickListenerForSingle);

        // The filled icon shows when the presenter already knows an alert exists for market plus
        // code.
        if (CustomStockPresenter.getInstance().isAddPriceAlert(stockFlag + stockCode)) {
            btnPriceAlert.setTag(true);
            Drawable mDrawable = getResources().getDrawable(R.drawable.icon_stock_price_alert_has_set);
            mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
            btnPriceAlert.setCompoundDrawables(null, mDrawable, null, null);
        }
        // The simulation button is matched by id in the click listener, not by a field.
        btnDemo.setOnClickListener(clickListenerForSingle);
        // Attached only on the first call, so repeated init calls do not stack bars.
        if (this.bottomLayout == null) {
            FrameLayout.LayoutParams stockBottomLp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    (int) getResources().getDimension(R.dimen.stockinfo_bottom_button_height));
            stockBottomLp.gravity = Gravity.BOTTOM;
            // Pinned to the bottom of baseLayout at the bottom-button height.
            baseLayout.addView(bottomLayout, stockBottomLp);
            // Bottom padding equal to the bar height keeps content from being hidden under the
            // bar.
            lLayoutContent.setPadding(lLayoutContent.getPaddingLeft(), lLayoutContent.getPaddingTop(), lLayoutContent.getPaddingRight(), (int) getResources().getDimension(R.dimen.stockinfo_bottom_button_height));
            // Assigned only after a successful attach.
            this.bottomLayout = bottomLayout;
        }

        // Remembered so updateBuyButtonStatus can redo the same styling on resume.
        isStockCanBuy = isCanBuy;
        // With a trade account the button reads "trade" and its colour shows whether buying is
        // possible. Without one it always offers account opening in yellow.
        if (UserConfig.haveTradeAccount(this)) {
            mBtn_stock_detail_trade.setText(R.string.title_trade);
            // Buying not possible: grey and not clickable, except for B stocks, which stay
            // clickable so the click shows the B-stock dialog.
            if (!isCanBuy) {
                // B stocks keep clickability even though the button is grey.
                if (!isBStock) {
                    mBtn_stock_detail_trade.setClickable(false);
                }

                // Grey marks the disabled look whatever the clickability.
                mBtn_stock_detail_trade.setBackgroundResource(R.drawable.stock_info_trade_btn_gray);
            } else {
                mBtn_stock_detail_trade.setClickable(true);
                mBtn_stock_detail_trade.setBackgroundResource(R.drawable.stock_info_trade_btn_blue);
            }

            if (LanguageCondition.isEnglish()) {
                mBtn_stock_detail_trade.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
            }
        } else {
            // Without a trade account the button always works; its click opens trade-account
            // login.
            mBtn_stock_detail_trade.setBackgroundResource(R.drawable.stock_info_trade_btn_yellow);
            mBtn_stock_detail_trade.setClickable(true);
            mBtn_stock_detail_trade.setText(R.string.btn_fast_creat_account);
            if (LanguageCondition.isEnglish()) {
                mBtn_stock_detail_trade.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            }
        }
    }

    /**
     * 个股详情 - B股交易提示弹窗
     */
    private void showBStockAlertDialog() {
        // Built on the first trade click and reused afterwards.
        if (bStockAlertDialog == null) {
            AlertDialogView dialogView = new AlertDialogView(HSStockInfoPortraitForWebActivity.this);
            bStockAlertDialog = AlertDialogBuilder.buildAlertDialog(HSStockInfoPortraitForWebActivity.this, dialogView, true);
            dialogView.setDialog(bStockAlertDialog);
            dialogView.setTitle(R.string.text_reminder);
            dialogView.setNeedCloseButton(false);
            dialogView.setTitle(R.string.text_trade_tips);
            dialogView.setButtonText(R.string.text_good);
            dialogView.setContent(R.string.text_b_stock_not_support);
            dialogView.setClickRunnable(null);
        }
        // Shows the cached dialog, which explains that B stocks cannot be traded.
        bStockAlertDialog.show();
    }

    /**
     * No screen URL is reported for automatic page tracking.
     */
    @Override
    public String getScreenUrl() {
        return null;
    }

    @Override
    protected void onResume() {
        // Dark-stock status is refreshed on each resume, before super, so the rest of this method
        // and initData use the current value.
        isDarkStock = DarkStockManager.isDarkStock(stockFlag + stockCode);
        //恢复美股分时展示类型
        if (StockEnum.isUSStockOrPink(stockFlag, stockType) && lastUSTimeShareType != -1) {
            // Puts back the global US time-share type saved in onPause, because another page may
            // have changed that shared setting while this one was in the background.
            AppConfig.setUSTimeShareType(lastUSTimeShareType);
        }

        // super runs after the restore so anything in the base resume sees the restored type.
        super.onResume();
        isCurrActivityActive = true;

        // Later resumes reload everything, because onPause unsubscribed the pushes.
        if (!isFirstEnter) {
            // A downgrade event received while away rebuilds the overview fragment, but only for
            // US-only flags.
            if (quotDowngradeEvent != null && StockEnum.isUSStockOnly(stockFlag)) {
                reloadUI();
            }
            // Re-subscribes and re-fetches the snapshot.
            initData();
        }

        // The event is handled at most once; it is cleared whether it was used or not.
        quotDowngradeEvent = null;
        isFirstEnter = false;

        // Only when an account id was given at launch is it kept in line with the current default
        // account.
        if (currAccountId != null) {
            TradeAccountModel defaultTradeAccountModel = UserConfig.getDefaultAccount(AppContext.appContext);
            if (defaultTradeAccountModel != null && !currAccountId.equals(defaultTradeAccountModel.accountid)) {
                currAccountId = defaultTradeAccountModel.accountid;
            }
        }

        // The trade-account state may have changed while the page was in the background.
        updateBuyButtonStatus();
        // HK users who now have quote authority, or who view a dark stock, get the upgrade banner
        // hidden.
        if (StockEnum.HK.type.equals(stockFlag)) {
            // A banner the user closed is left alone; isBmpBannerCancel short-circuits the whole
            // check.
            if (!isBmpBannerCancel && (UserConfig.getUserHKAuthority() && SwitchConstants.isFindAgreementForHKStock() || isDarkStock)) {
                if (mPageStateView.isShowingBmp()) {
                    mPageStateView.hideStockInfoBmp();
                }
            }
        }
        //检查是否添加了价格提醒
        CustomStockPresenter.getInstance().queryStockPriceAlertStatus(new IJavaResponseHandler() {
            @Override
            public void onResponseSuccess(Object result) {
                // The tag is compared first, so the icon is only swapped when the stored state
                // really changes.
                if (CustomStockPresenter.getInstance().isAddPriceAlert(stockFlag + stockCode) && !Boolean.TRUE.equals(btnPriceAlert.getTag())) {
                    btnPriceAlert.setTag(true);
                    // The callback thread is not guaranteed, so the drawable change goes through
                    // runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Drawable mDrawable = getResources().getDrawable(R.drawable.icon_stock_price_alert_has_set);
                            mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
                            btnPriceAlert.setCompoundDrawables(null, mDrawable, null, null);
                        }
                    });
                } else if (!CustomStockPresenter.getInstance().isAddPriceAlert(stockFlag + stockCode) && Boolean.TRUE.equals(btnPriceAlert.getTag())) {
                    // An alert that was removed elsewhere switches the icon back to "not set".
                    btnPriceAlert.setTag(false);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Drawable mDrawable = getResources().getDrawable(R.drawable.icon_stock_price_alert_not_set);
                            mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
                            btnPriceAlert.setCompoundDrawables(null, mDrawable, null, null);
                        }
                    });
                }
            }

            // Failures keep the current icon; no retry happens until the next resume.
            @Override
            public void onResponseFail(int code, String message) {

            }

            @Override
            public void onResponseFail(String code, String message) {

            }

            @Override
            public void onServerError(String msg) {

            }

        });
    }

    /**
     * Sends the page view event once per instance, only when a stock name exists.
     */
    private void sendPageview_TockdetailsSensorData() {
        /**
         * 上报神策-个股详情浏览事件-Pageview_Tockdetails
         */
        if (!StringUtil.isNullOrEmpty(stockName)) {
            // The counter blocks repeats across resumes and new intents.
            if (count_Pageview_Tockdetails <= 0) {
                try {
                    // The source section is read lazily from the current intent the first time it
                    // is needed.
                    if (TextUtils.isEmpty(mSource_section)) {
                        if (getIntent() != null) {
                            mSource_section = getIntent().getStringExtra("Source_section");
                        }
                    }
                } catch (Exception e) {

                }
                LogTool.debug(TAG, "上报神策-个股详情浏览事件-Pageview_Tockdetails，mSource_section = " + mSource_section);
                // Keys: market category and stock name always, source section and front page only
                // when present.
                HashMap<String, String> sensorMap = new HashMap<>();
                sensorMap.put("Market_category", StockEnum.getStockDescByType(stockFlag));
                sensorMap.put("Stock_name", stockName);
                if (StringUtil.isNotNullOrEmpty(mSource_section)) {
                    sensorMap.put("Source_section", mSource_section);
                }
                if (StringUtil.isNotNullOrEmpty(pre_page)) {
                    sensorMap.put("Front_Page", pre_page);
                }
                // The event name and map go to the analytics helper unchanged.
                SensorsDataSendUtils.sendCustomClickData("Pageview_Tockdetails", sensorMap);
                // Incremented only after sending, so a name-less first attempt still allows a
                // later send.
                count_Pageview_Tockdetails++;
            }
        }
    }

    /**
     * web端 个股详情-交易按钮行为数据上报
     */
    private void sendWebClick_TockdetailsSensorData() {
        // Reports a trade click with market category and stock name; it is called for every trade
        // click, whatever branch was taken.
        HashMap<String, String> sensorMap = new HashMap<>();
        sensorMap.put("Market_category", StockEnum.getStockDescByType(stockFlag));
        sensorMap.put("Stock_name", stockName);
        SensorsDataSendUtils.sendCustomClickData("WebClick_Tockdetails", sensorMap);
    }

    /**
     * 更新交易按钮状态
     */
    private void updateBuyButtonStatus() {
        // Redoes the trade-button styling from isStockCanBuy and the current account state. The
        // view is found by id and skipped if absent. The English text-size tweak is not applied
        // here.
        TextView mBtn_stock_detail_trade = (TextView) findViewById(R.id.btn_stock_detail_trade);
        if (mBtn_stock_detail_trade != null) {
            // Same rules as addBottomButtonLayout: grey and not clickable when buying is not
            // possible (B stocks stay clickable), blue otherwise, and yellow account-opening text
            // without a trade account.
            if (UserConfig.haveTradeAccount(this)) {
                if (!isStockCanBuy) {
                    if (!isBStock) {
                        mBtn_stock_detail_trade.setClickable(false);
                    }

                    mBtn_stock_detail_trade.setBackgroundResource(R.drawable.stock_info_trade_btn_gray);
                } else {
                    mBtn_stock_detail_trade.setClickable(true);
                    mBtn_stock_detail_trade.setBackgroundResource(R.drawable.stock_info_trade_btn_blue);
                }
                mBtn_stock_detail_trade.setText(R.string.title_trade);
            } else {
                mBtn_stock_detail_trade.setBackgroundResource(R.drawable.stock_info_trade_btn_yellow);
                mBtn_stock_detail_trade.setClickable(true);
                mBtn_stock_detail_trade.setText(R.string.btn_fast_creat_account);
            }
        }
    }

    /**
     * Shows the customer-service badge for a positive unread count and hides it for zero or less.
     */
    private void updateCustomerServiceNum(int customerServiceNum) {
        if (customerServiceNum > 0) {
            btn_customer_service_flag_view.setVisibility(View.VISIBLE);
        } else {
            btn_customer_service_flag_view.setVisibility(View.GONE);
        }
    }

    /**
     * EventBus delivers on the main thread, so the badge can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyMessageNum(NotifyMessageCenterNum num) {
        updateCustomerServiceNum(num.customerServiceNum);
    }

    /**
     * Saves the US time-share type before pausing, stops push handling and drops subscriptions.
     * The order matters: the type is read while this page is still active.
     */
    @Override
    protected void onPause() {
        // Uses the pink-inclusive US check, matching the restore in onResume.
        if (StockEnum.isUSStockContainPink(stockFlag)) {
            lastUSTimeShareType = AppConfig.getUSTimeShareType();
        }
        super.onPause();
        isCurrActivityActive = false;
        // Unsubscribing on every pause keeps background pages from receiving pushes; onResume
        // re-subscribes through initData.
        unsubscribeAllWebSocketHandler();
    }

    /**
     * Registers the push callback, asks for a snapshot push, and subscribes by market. HK
     * subscribes to types 1, 3 and 5 only with quote authority or for a dark stock. US always
     * subscribes to 1, 3 and 5, and to 7 with an agreement and authority level 2. Every other
     * market subscribes to type 1 only.
     */
    private void subscribeAllWebSocketHandler() {
        // The callback is registered again here because unsubscribeAllWebSocketHandler removes it
        // on every pause.
        WebSocketDataHandler.getInstance().addDataCallbackForWeb(webSocketStockInfoDataCallback);

        // Requests a one-off snapshot push for this stock.
        WebSocketDataHandler.getInstance().getSnapshotMsg(stockFlag, stockCode);

        // HK without authority and not dark gets only the snapshot request above.
        if (StockEnum.HK.type.equals(stockFlag)) {
            // Same condition as the HK level tag in addFinanceImage.
            boolean isShowZeroPriceEMQ = (UserConfig.getUserHKAuthority() && SwitchConstants.isFindAgreementForHKStock())
                    || isDarkStock;
            // Authorised HK also requests the order book before subscribing.
            if (isShowZeroPriceEMQ) {
                WebSocketDataHandler.getInstance().getHKOrderBook(stockFlag, stockCode);
                // The activity's toString() is the owner key; unsubscribeAllWebSocketHandler
                // passes the same value so the pairs match.
                WebSocketDataHandler.getInstance().subscribeStock(stockFlag, stockCode, 1, false, toString());
                WebSocketDataHandler.getInstance().subscribeStock(stockFlag, stockCode, 3, false, toString());
                WebSocketDataHandler.getInstance().subscribeStock(stockFlag, stockCode, 5, false, toString());


                // An empty local stock dictionary triggers a broker-list download for HK
                // order-book display.
                long stockDictionaryCount = DatabaseHelper.getInstance(AppContext.appContext).getStockDictionaryDao().count();
                LogTool.debug(TAG, "stockDictionaryCount = " + stockDictionaryCount);
                // A count of 0 or less means the dictionary has not been filled yet.
                if (stockDictionaryCount <= 0) {
                    StatisticsHelper.getInstance().getStockBrokerList(null);
                }
            }
        } else if (StockEnum.US.type.equals(stockFlag)) {
            // US uses the same order-book request and subscription types as authorised HK.
            WebSocketDataHandler.getInstance().getHKOrderBook(stockFlag, stockCode);
            WebSocketDataHandler.getInstance().subscribeStock(stockFlag, stockCode, 1, false, toString());
            WebSocketDataHandler.getInstance().subscribeStock(stockFlag, stockCode, 3, false, toString());
            WebSocketDataHandler.getInstance().subscribeStock(stockFlag, stockCode, 5, false, toString());
            // Type 7 needs both a US agreement and US authority level 2. isTotalViewSubscribe
            // records that it is active.
            if (SwitchConstants.isFindAgreementForUSStock() && WebSocketDataHandler.getInstance().getUsAuthority() == 2) {
                WebSocketDataHandler.getInstance().subscribeStock(stockFlag, stockCode, 7, false, toString());
                isTotalViewSubscribe = true;
            }
        } else {
            // Every other market (A shares, OTC and the rest) subscribes only to type 1.
            WebSocketDataHandler.getInstance().subscribeStock(stockFlag, stockCode, 1, false, toString());
        }

    }

    /**
     * Retries the type-7 US subscription one second later, on WebSocketDataHandler's own
     * scheduler, if it is not active yet.
     */
    private void subscribeTotalView() {
        // Skipped at once when already subscribed.
        if (!isTotalViewSubscribe) {
            // The delay gives WebSocketDataHandler time to learn the US authority level before the
            // conditions are checked again.
            WebSocketDataHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked again when the runnable runs: still not subscribed, still a US flag,
                    // agreement and authority level 2 present, and the page not finishing.
                    if (!isTotalViewSubscribe &&
                            StockEnum.US.type.equals(stockFlag) &&
                            SwitchConstants.isFindAgreementForUSStock() &&
                            WebSocketDataHandler.getInstance().getUsAuthority() == 2 &&
                            !HSStockInfoPortraitForWebActivity.this.isFinishing()) {
                        WebSocketDataHandler.getInstance().subscribeStock(stockFlag, stockCode, 7, false, toString());
                        isTotalViewSubscribe = true;
                    }
                }
            }, 1000);
        }
    }

    /**
     * Undoes subscribeAllWebSocketHandler. Types 1 and 3 are always unsubscribed, type 5 for HK
     * and US, type 7 for US with an agreement and authority level 2. The callback is removed last.
     */
    private void unsubscribeAllWebSocketHandler() {
        // Uses the same toString() owner key as the subscribe calls.
        WebSocketDataHandler.getInstance().unsubscribeStock(stockFlag, stockCode, 1, toString());
        WebSocketDataHandler.getInstance().unsubscribeStock(stockFlag, stockCode, 3, toString());
        // Only HK and US subscribe to type 5, so only they unsubscribe it.
        if (StockEnum.HK.type.equals(stockFlag)) {
            WebSocketDataHandler.getInstance().unsubscribeStock(stockFlag, stockCode, 5, toString());
        } else if (StockEnum.US.type.equals(stockFlag)) {
            // Mirrors the type-7 condition used when subscribing, and clears the flag so the next
            // resume can subscribe again.
            if (SwitchConstants.isFindAgreementForUSStock() && WebSocketDataHandler.getInstance().getUsAuthority() == 2) {
                WebSocketDataHandler.getInstance().unsubscribeStock(stockFlag, stockCode, 7, toString());
                isTotalViewSubscribe = false;
            }
            WebSocketDataHandler.getInstance().unsubscribeStock(stockFlag, stockCode, 5, toString());
        }
        // Removing the callback last means no push reaches this page after its subscriptions are
        // gone.
        WebSocketDataHandler.getInstance().removeDataCallbackForWeb(webSocketStockInfoDataCallback);
    }

    /**
     * Releases everything that could outlive the page: flags, listener map, the shared QR bitmap,
     * EventBus, subscriptions, handler callbacks and HTTP requests, in that order, before super.
     */
    @Override
    protected void onDestroy() {
        // Clears the translucent status flag set on the window.
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Drops fragment listeners so no minute-line update is sent after destruction.
        mIStockMinuteLineDataUpdateListenerHashMap.clear();
        isCurrActivityActive = false;
        try {
            //回收二维码图片
            Bitmap codeBitmap = GlobalScreenShot.qrcodeBitmap;
            // The QR bitmap is static and shared; it is recycled here and the field is nulled
            // below so the next share rebuilds it.
            if (codeBitmap != null && !codeBitmap.isRecycled()) {
                codeBitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Nulled even if recycling threw, so nobody can use a recycled bitmap.
        GlobalScreenShot.qrcodeBitmap = null;

        // Guarded because unregistering a subscriber that is not registered would throw.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Also runs when onPause has already unsubscribed; the same calls are simply repeated.
        unsubscribeAllWebSocketHandler();
        // Removes every pending runnable, including header updates and toast hiders, so none
        // touches views after destruction.
        mHandler.removeCallbacksAndMessages(null);
        // Cancels requests tied to the activity, then those tied to the TAG string.
        ServerApiClient.getInstance(this).cancel(this);
        ServerApiClient.getInstance(this).cancel(TAG);
        super.onDestroy();
    }

    /**
     * Handles back the same way as the back button: it starts the main screen when needed, then
     * finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN of the back key is handled; other keys go to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (!isFromWidget && MainActivity.getInstance() == null) {
                startActivity(new Intent(this, MainActivity.class));
            }
            finish();
            // Returning true consumes the key so the default back handling does not also run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reuses this page for another stock: it re-reads identity extras, rebinds the views without a
     * new overview fragment, reloads data and tells listeners about the new stock.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, such as the analytics source lookup, see the new
        // intent.
        setIntent(intent);
        // Must be set before initView so the existing overview fragment is kept.
        isInitFromNewIntent = true;
        // Only name, flag, code, type and page info are read; every other field keeps its value
        // from the earlier stock.
        stockName = intent.getStringExtra("name");
        stockFlag = intent.getStringExtra("flag");
        stockCode = intent.getStringExtra("code");
        // appMsgStockCodeOrMarket is a base-class field set to market plus code, the same way
        // onCreate sets it.
        appMsgStockCodeOrMarket = stockFlag + stockCode;
        stockType = intent.getStringExtra("type");
        pre_page = intent.getStringExtra("pre_page");
        page_title = intent.getStringExtra("page_title");
        // Dark and pink status are recomputed for the new flag and code.
        isDarkStock = DarkStockManager.isDarkStock(stockFlag + stockCode);
        // Unlike onCreate, no default type is applied for OTC here.
        isPinkStock = StockEnum.OTC.type.equals(stockFlag);
        //界面刷新重新请求
        initView();
        // Reload for the new stock. The old stock's subscriptions are not removed here.
        initData();
        // Does nothing when the tab bar was already built for the earlier stock.
        initTabLayout(stockType, stockFlag);
        // The overview fragment and other listeners switch to the new stock through this event.
        UpdateStockInfoEvent stockInfoLayoutEvent = new UpdateStockInfoEvent();
        stockInfoLayoutEvent.stockCode = stockCode;
        stockInfoLayoutEvent.stockFlag = stockFlag;
        stockInfoLayoutEvent.stockName = stockName;
        EventBus.getDefault().post(stockInfoLayoutEvent);
    }

    /**
     * Swaps the overview fragment for a fresh instance with the same arguments. For HK it then
     * shows the upgrade banner if the last downgrade event says HK was downgraded.
     */
    private void reloadUI() {
        // Only an attached fragment is replaced; otherwise nothing happens, including the banner.
        if (overviewWebFragment != null && overviewWebFragment.isAdded()) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // Remove and add are in one transaction, so the container never holds two overview
            // fragments.
            fragmentTransaction.remove(overviewWebFragment);
            // Views left in the container by the old fragment are cleared at once.
            FrameLayout pageContain = (FrameLayout) findViewById(R.id.page_container);
            pageContain.removeAllViews();
            Bundle bundle = new Bundle();
            bundle.putString("code", stockCode);
            bundle.putString("flag", stockFlag);
            bundle.putString("name", stockName);
            bundle.putString("stockType", stockType);
            bundle.putString("zs", lastClosePrice);
            // Same arguments as initView, including the current previous close.
            overviewWebFragment = new HSStockInfoOverviewForWebFragment();
            overviewWebFragment.setArguments(bundle);
            fragmentTransaction.add(R.id.page_container, overviewWebFragment,
                    "StockInfoFragment");
            // State loss is allowed, as for every fragment transaction on this page.
            fragmentTransaction.commitAllowingStateLoss();

            //港股显示bmp banner
            if (StockEnum.HK.type.equals(stockFlag) && quotDowngradeEvent.isHKDowngrade && !isBmpBannerCancel) {
                // The banner is only shown when the state view is not already showing something,
                // and closing it sets isBmpBannerCancel.
                if (mPageStateView != null && !mPageStateView.isShowing()) {
                    mPageStateView.showStockInfoBmp(new Runnable() {
                        @Override
                        public void run() {
                            isBmpBannerCancel = true;
                        }
                    });
                }
            }
        }
    }

    /**
     * Request code 111 with RESULT_OK moves the overview fragment to the returned position
     * (default 0). The investment-tole request reloads data for any result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Both conditions must hold; a cancelled 111 result does nothing.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                int position = data.getIntExtra("position", 0);
                if (overviewWebFragment != null) {
                    overviewWebFragment.setCurItem(position);
                }
            }
        } else if (requestCode == ACTIVITY_REQUEST_CODE_INVESTMENT_TOLE) {
            // Reloads in case the other screen changed something that affects the quote.
            initData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Page code reported to the base activity for this page.
     */
    @Override
    protected String getPageCode() {
        return "zyapp://stock";
    }

    /**
     * Attributes as "code.flag label"; they may contain "null" before the label is set.
     */
    @Override
    protected String getPageAttributes() {
        return stockCode + "." + stockFlagName;
    }

    /**
     * Connectivity listening stops whenever the page is no longer visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        // Unregistered in onStop, matching the registration in onStart.
        ConnectionBuddy.getInstance().unregisterFromConnectivityEvents(this);

    }

    /**
     * Registers for connectivity events each time the page becomes visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        // The trailing true goes to ConnectionBuddy unchanged.
        ConnectionBuddy.getInstance().registerForConnectivityEvents(this, this, true);
    }

    /**
     * State machine over network events. The first CONNECTED event checks messages and the HK
     * banner. A DISCONNECTED event shows the error and marks a reload as needed. A later CONNECTED
     * event hides the error and, only after a disconnect, reloads data and K-line. Example:
     * DISCONNECTED then CONNECTED reloads; CONNECTED twice does not.
     */
    @Override
    public void onConnectionChange(final ConnectivityEvent event) {
        // Handles a connection that comes back after the first event.
        if (!isFirstTimeCheckConnection && event.getState() == ConnectivityState.CONNECTED) {
            if (mPageStateView != null) {
                mPageStateView.hideNetworkErrorMessage();
            }
            // isRecoveryConnection false means a disconnect happened, so the data may be stale.
            if (!isRecoveryConnection) {
                initData();
            }

            //网络恢复时、刷新分时K线数据数据
            if (!isRecoveryConnection) {
                // The K-line in the overview fragment is refreshed along with the quote.
                if (overviewWebFragment != null) {
                    overviewWebFragment.refreshKLineData();
                }
            }

            //港股没有行情权限时显示bmpBanner
            if (StockEnum.HK.type.equals(stockFlag) && !isBmpBannerCancel && !(UserConfig.getUserHKAuthority() && SwitchConstants.isFindAgreementForHKStock()) && !isDarkStock) {
                // HK users without quote authority get the upgrade banner back unless they closed
                // it or the stock is dark.
                if (!mPageStateView.isShowing()) {
                    mPageStateView.showStockInfoBmp(new Runnable() {
                        @Override
                        public void run() {
                            isBmpBannerCancel = true;
                        }
                    });
                }
            }
            // Marks the connection as current so another CONNECTED event does not reload again.
            isRecoveryConnection = true;
        } else if (isFirstTimeCheckConnection && event.getState() == ConnectivityState.CONNECTED) {
            //没有消息弹窗时才显示bmpBanner
            if (checkAppMsg(0) == null) {
                // On first connect the banner is shown only when no app message is pending, so the
                // banner and the message do not overlap.
                if (StockEnum.HK.type.equals(stockFlag) && !isBmpBannerCancel && !(UserConfig.getUserHKAuthority() && SwitchConstants.isFindAgreementForHKStock()) && !isDarkStock) {
                    mPageStateView.showStockInfoBmp(new Runnable() {
                        @Override
                        public void run() {
                            isBmpBannerCancel = true;
                        }
                    });
                }
            }
            // The message dialog is checked after the banner decision, and msgDialogCloseRunnable
            // runs when it closes.
            checkAppMsgDialog(0, msgDialogCloseRunnable);
            isRecoveryConnection = true;
        } else if (event.getState() == ConnectivityState.DISCONNECTED) {
            //进入的时候就没有网络,页面就不请求新数据
            isRecoveryConnection = false;
            // The error message is shown even on the very first event, and isRecoveryConnection
            // false makes the next CONNECTED event reload.
            if (mPageStateView != null) {
                mPageStateView.showNetworkErrorMessage(0);
            }
        }
        // Any event, whatever its state, ends the first-check phase.
        isFirstTimeCheckConnection = false;
    }

    /**
     * Saves the identity fields that onCreate reads back after the activity is recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The keys must match the savedInstanceState reads in onCreate.
        outState.putString("stock_code", stockCode);
        outState.putString("stock_flag", stockFlag);
        outState.putString("stock_name", stockName);
        outState.putString("stock_type", stockType);
        outState.putString("currAccountId", currAccountId);
        outState.putString("pre_page", pre_page);
        outState.putString("page_title", page_title);
    }


    /**
     * Sets up the window and registrations, reads the stock from the intent or saved state, then
     * builds tabs, views and data in that order. Data loading comes last, after every view exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // baseLayout is read straight after this, so the content view must come first.
        setContentView(R.layout.activity_stock_portrait_for_web);
        // baseLayout must exist before initTabLayout and addBottomButtonLayout use it.
        baseLayout = (FrameLayout) findViewById(R.id.base_layout);
        // Swipe-back is turned off for this page.
        setSwipeBackEnable(false);

        // Forces hardware acceleration on one specific device model, matched by a substring of
        // Build.MODEL.
        String currentModel = Build.MODEL;
        if (currentModel != null && currentModel.contains("Redmi K20")) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

        // Zone and delay labels are loaded before any data can arrive that would render them.
        timeZoneNameBeijing = getResources().getString(R.string.text_jy_stock_time_bj);
        timeZoneNameUS = getResources().getString(R.string.text_jy_stock_time_us);
        delayTextUS = getResources().getString(R.string.tip_stock_delay);
        // The push callback is registered this early; its isCurrActivityActive check filters
        // anything that arrives before resume.
        WebSocketDataHandler.getInstance().addDataCallbackForWeb(webSocketStockInfoDataCallback);

        // Guarded so a recreated instance never registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // A banner closed earlier stays closed across page openings through this preference.
        isBmpBannerCancel = SharedPreferenceUtils.getBoolean(
                "stock_hk_close_flag", false, AppContext.appContext);

        // The status-bar background view is shown and sized to the real status-bar height, because
        // the layout draws under the status bar.
        statusBarBgView = findViewById(R.id.status_bar_bg);
        statusBarBgView.setVisibility(View.VISIBLE);
        // Only a positive height with existing layout params is applied.
        int statusBarHeight = DeviceManager.getStatusBarHeight(this);
        if (statusBarHeight > 0 && statusBarBgView.getLayoutParams() != null) {
            statusBarBgView.getLayoutParams().height = statusBarHeight;
        }

        // Turns off translucent bars and lets the layout extend under a transparent status bar;
        // statusBarBgView fills that strip.
        Window window = getWindow();
        // Translucent flags must be cleared for setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // LAYOUT_FULLSCREEN with LAYOUT_STABLE draws content under the status bar without shifting
        // it when bars change.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Transparent colour plus light status-bar icons over the background view.
        window.setStatusBarColor(Color.TRANSPARENT);
        setAndroidNativeLightStatusBar(true);
        // Starts the quote-card permission check; a change later comes back as
        // QuoteCardPermissionChangeEvent.
        StatisticsHelper.getInstance().checkQuoteCardPermissions(true);
        // A fresh launch reads the intent; a recreation reads the saved keys.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            stockName = intent.getStringExtra("name");
            stockFlag = intent.getStringExtra("flag");
            stockCode = intent.getStringExtra("code");
            appMsgStockCodeOrMarket = stockFlag + stockCode;
            stockType = intent
                    .getStringExtra("type");
            // Only a fresh launch reads fromWidget from the intent.
            isFromWidget = intent.getBooleanExtra("fromWidget", false);
            currAccountId = intent.getStringExtra("currAccountId");
            pre_page = intent.getStringExtra("pre_page");
            page_title = intent.getStringExtra("page_title");
            // OTC flags mark a pink stock, and an empty or plain STOCK type is replaced with the
            // OTC type so tab and model logic treat it as OTC.
            if (StockEnum.OTC.type.equals(stockFlag)) {
                isPinkStock = true;
                // Other explicit types are left as they are.
                if (TextUtils.isEmpty(stockType) || StockTypeEnum.STOCK.type.equals(stockType)) {
                    stockType = StockTypeEnum.STOCK_TYPE_OTC.type;
                }
            }
        } else {
            // 已经被销毁重构
            stockCode = savedInstanceState.getString("stock_code");
            // Same fields as the intent path, read from the keys written in onSaveInstanceState.
            stockFlag = savedInstanceState.getString("stock_flag");
            appMsgStockCodeOrMarket = stockFlag + stockCode;
            stockName = savedInstanceState.getString("stock_name");
            stockType = savedInstanceState.getString("stock_type");
            isFromWidget = savedInstanceState.getBoolean("fromWidget", false);
            currAccountId = savedInstanceState.getString("currAccountId");
            pre_page = savedInstanceState.getString("pre_page");
            page_title = savedInstanceState.getString("page_title");
            if (StockEnum.OTC.type.equals(stockFlag)) {
                isPinkStock = true;
                if (TextUtils.isEmpty(stockType) || StockTypeEnum.STOCK.type.equals(stockType)) {
                    stockType = StockTypeEnum.STOCK_TYPE_OTC.type;
                }
            }
        }

        // Runs before initView, using the flag and type just read.
        initTabLayout(stockType, stockFlag);

        // Dark-stock status is needed before initView and initData pick subscriptions and tags.
        isDarkStock = DarkStockManager.isDarkStock(stockFlag + stockCode);

        // Saves the current flag in preferences under "kline_type_flag" for other components to
        // read.
        SharedPreferenceUtils.putString("kline_type_flag", stockFlag, AppContext.appContext);

        // On recreation the system restores the old overview fragment; it is removed here because
        // initView adds a new one under the same tag.
        if (null != savedInstanceState) {
            try {
                // Looked up by the tag that initView and reloadUI use.
                Fragment fragment = getSupportFragmentManager().findFragmentByTag
                        ("StockInfoFragment");
                if (fragment != null) {
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.remove(fragment);
                    fragmentTransaction.commitAllowingStateLoss();
                }
            } catch (Exception e) {
            }
        }
        // Views first, then data, so snapshot and push handlers find their views.
        initView();
        // Loads data once here; onResume skips its first pass because of isFirstEnter.
        initData();
        // Page view is reported once, after the stock name is known.
        sendPageview_TockdetailsSensorData();
    }

    /**
     * Custom page name used by the base activity.
     */
    @Override
    protected String getCmbiCustomPageName() {
        return "个股详情";
    }

    /**
     * Page properties are returned only when both pre_page and page_title exist; otherwise null.
     */
    @Override
    public JSONObject getTrackProperties() throws JSONException {
        // Both values must be present; one alone gives null.
        if (pre_page != null && page_title != null) {
            JSONObject pageProperties = new JSONObject();
            pageProperties.put("pre_page", pre_page);
            pageProperties.put("page_title", page_title);
            return pageProperties;
        }
        return null;
    }

    /**
     * True while trading or in the grey state. Before any snapshot arrives the null model throws
     * and the result is false.
     */
    public boolean stockIsTrading() {
        try {
            // The grey state counts as trading here; stockIsGreyTrading checks grey on its own.
            if (quoteSnapShotModel.basic.secStatus == QuoteTradeStateEnum.QotTradeState_TRADING.code
                    || quoteSnapShotModel.basic.secStatus == QuoteTradeStateEnum.QOTTRADESTATE_GREY.code) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            // No snapshot yet counts as not trading.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * True only in the after-hours state; false before any snapshot.
     */
    public boolean stockIsAftTrading() {
        try {
            if (quoteSnapShotModel.basic.secStatus == QuoteTradeStateEnum.QotTradeState_AfterHoursBegin.code) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * True only in the pre-market state; false before any snapshot.
     */
    public boolean stockIsPreTrading() {
        try {
            if (quoteSnapShotModel.basic.secStatus == QuoteTradeStateEnum.QotTradeState_PreMarketBegin.code) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * True only in the grey state; false before any snapshot.
     */
    public boolean stockIsGreyTrading() {
        try {
            if (quoteSnapShotModel.basic.secStatus == QuoteTradeStateEnum.QOTTRADESTATE_GREY.code) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * True only in the halt state; false before any snapshot.
     */
    public boolean stockIsHalted() {
        try {
            if (quoteSnapShotModel.basic.secStatus == QuoteTradeStateEnum.QotTradeState_HALT.code) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * True only in the rest state; false before any snapshot.
     */
    public boolean stockIsRested() {
        try {
            if (quoteSnapShotModel.basic.secStatus == QuoteTradeStateEnum.QotTradeState_Rest.code) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Overwrites the cached snapshot state so the stockIs* helpers reflect it. Without a snapshot
     * yet, the call does nothing.
     */
    public void setStockTradingStatus(int status) {
        try {
            // A missing model or basic block throws, and the catch drops the write.
            quoteSnapShotModel.basic.secStatus = status;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * 刷新当前股票
     */
    @Override
    public void onRefresh() {
        // Pull-to-refresh: reloads this stock, asks for snapshot pushes for each related stock,
        // and tells listeners to refresh.
        initData();
        // A related code needs at least two characters: one for the market and the rest for the
        // code.
        if (relativeStockCode != null && relativeStockCode.length() > 1) {
            if (!relativeStockCode.contains("@")) {
                // The first character is taken as the market and the rest as the code. Example:
                // "Xabc" requests market "X" and code "abc".
                WebSocketDataHandler.getInstance().getSnapshotMsg(relativeStockCode.substring(0, 1), relativeStockCode.substring(1));
            } else {
                // Several related stocks are split on "@", and each entry is split the same way.
                String[] relativeStockcodeArray = relativeStockCode.split("@");
                if (relativeStockcodeArray != null && relativeStockcodeArray.length > 0) {
                    for (int i = 0; i < relativeStockcodeArray.length; i++) {
                        String relativestockCode = relativeStockcodeArray[i];
                        // Entries of length one or less are skipped.
                        if (relativestockCode != null && relativestockCode.length() > 1) {
                            WebSocketDataHandler.getInstance().getSnapshotMsg(relativeStockcodeArray[i].substring(0, 1), relativeStockcodeArray[i].substring(1));
                        }
                    }
                }
            }

        }
        // Lets fragments refresh their own data for the same stock.
        UpdateStockInfoEvent stockInfoLayoutEvent = new UpdateStockInfoEvent();
        stockInfoLayoutEvent.stockCode = stockCode;
        stockInfoLayoutEvent.stockFlag = stockFlag;
        stockInfoLayoutEvent.stockName = stockName;
        EventBus.getDefault().post(stockInfoLayoutEvent);
    }

    /**
     * An external refresh request runs the same steps as pull-to-refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshStockInfoEvent(RefreshStockInfoEvent event) {
        onRefresh();
    }

    /**
     * New app messages re-check the in-page message and the dialog, with the same close runnable
     * as the first connect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveAppMsgUpdate(AppMsgUpdateEvent appMsgUpdateEvent) {
        // The result of checkAppMsg is not used here, unlike in onConnectionChange.
        checkAppMsg(0);
        checkAppMsgDialog(0, msgDialogCloseRunnable);
    }

    /**
     * After an HK upgrade prompt closes, the banner is hidden if the user now has authority or the
     * stock is dark, unless the user closed it earlier.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveHKQuotationUpgradeCloseEvent(HKQuotationUpgradeCloseEvent hkQuotationUpgradeCloseEvent) {
        // Same condition as the checks in onResume and the login handlers.
        if (StockEnum.HK.type.equals(stockFlag) && !isBmpBannerCancel && (UserConfig.getUserHKAuthority() && SwitchConstants.isFindAgreementForHKStock() || isDarkStock)) {
            if (mPageStateView.isShowingBmp()) {
                mPageStateView.hideStockInfoBmp();
            }
        }
    }

    /**
     * Only stored; onResume acts on it once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveQuotDowngradeEvent(QuotDowngradeEvent quotDowngradeEvent) {
        // A newer event replaces an older one that was not yet handled.
        this.quotDowngradeEvent = quotDowngradeEvent;
    }

    /**
     * Shows the quote-card permission dialog at most once, when the config asks for it and it has
     * not been closed before.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveQuoteCardPermissionChange(QuoteCardPermissionChangeEvent event) {
        // Both the pop-up switch and the not-yet-closed flag must agree.
        if (AppConfig.getShowQotCardPopTips() && !AppConfig.getQotTipsClose()) {
            AlertDialogView hkQuotePermissionDialogView = new AlertDialogView(HSStockInfoPortraitForWebActivity.this);
            Dialog hkQuotePermissionDialog = AlertDialogBuilder.buildAlertDialog(HSStockInfoPortraitForWebActivity.this, hkQuotePermissionDialogView);
            hkQuotePermissionDialogView.setDialog(hkQuotePermissionDialog);
            hkQuotePermissionDialogView.setTitle(R.string.text_hk_upgrade_tip4);
            hkQuotePermissionDialogView.setContent(R.string.text_hk_upgrade_tip5);
            hkQuotePermissionDialogView.setButtonText(R.string.text_not_anderstand);
            hkQuotePermissionDialogView.setClickRunnable(null);
            // Not cancellable, so the user has to press its button.
            hkQuotePermissionDialog.setCancelable(false);
            hkQuotePermissionDialog.show();
            // Recorded right after showing, so later events skip the dialog.
            AppConfig.putQotTipsClose(true);
        }
    }

    /**
     * Applies an edited tab order from the edit popup. It uses the same market filters as
     * initTabLayout, rebuilds titles and flags, and reselects the current tab by flag. The
     * selection falls back to position 0 when that tab is gone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveTabChangeEvent(StockInfoTabChangeEvent event) {
        try {
            // Ignored when no tab bar was built, for example for indexes.
            if (tabLayout != null && event.tabFlagList != null) {
                List<String> tabTitleList = new ArrayList<>();
                // Cleared and refilled so positions stay aligned with the new titles.
                hasAddTabFlagList.clear();
                for (int i = 0; i < event.tabFlagList.size(); i++) {
                    String flag = event.tabFlagList.get(i);
                    String title = null;
                    if ("quote".equals(flag)) {
                        title = getResources().getString(R.string.text_tab_quote);
                    } else if ("announcement".equals(flag)) {
                        // Pink stocks drop announcement and profile.
                        if (isPinkStock) {
                            continue;
                        }
                        title = getResources().getString(R.string.text_tab_announcement);
                    } else if ("profile".equals(flag)) {
                        if (isPinkStock) {
                            continue;
                        }
                        title = getResources().getString(R.string.text_tab_profile);
                    } else if ("finance".equals(flag)) {
                        // Finance is dropped for pink stocks and for JZ types.
                        if (isPinkStock ||
                                StockTypeEnum.STOCK_TYPE_JZ.type.equals(stockType)) {
                            continue;
                        }
                        title = getResources().getString(R.string.text_tab_finance);
                    } else if ("news".equals(flag)) {
                        if (StockEnum.US.type.equals(stockFlag) &&
                                StockTypeEnum.STOCK_TYPE_JZ.type.equals(stockType)) {
                            continue;
                        }
                        title = getResources().getString(R.string.text_tab_news);
                    } else if ("report".equals(flag)) {
                        // Report is dropped for pink stocks, every US stock, and HK JZ types.
                        if (isPinkStock ||
                                StockEnum.US.type.equals(stockFlag) ||
                                (StockEnum.HK.type.equals(stockFlag) && StockTypeEnum.STOCK_TYPE_JZ.type.equals(stockType))) {
                            continue;
                        }
                        title = getResources().getString(R.string.text_tab_report);
                    } else if ("rating".equals(flag)) {
                        // Rating survives only for non-pink US stocks that are not JZ.
                        if (isPinkStock ||
                                !StockEnum.US.type.equals(stockFlag) ||
                                StockTypeEnum.STOCK_TYPE_JZ.type.equals(stockType)) {
                            continue;
                        }
                        title = getResources().getString(R.string.text_tab_rating);
                    }
                    // Unknown flags still add a null title so both lists keep the same length.
                    tabTitleList.add(title);
                    hasAddTabFlagList.add(flag);
                }
                // Example: for an HK stock with currTabFlag "news" and the new list
                // ["quote","finance","news"], the selection becomes index 2.
                int selectTabIndex = 0;
                //找出选择的Tab
                if (currTabFlag != null) {
                    // Stops at the first match, so duplicate flags select the earliest one.
                    for (int i = 0; i < hasAddTabFlagList.size(); i++) {
                        if (currTabFlag.equals(hasAddTabFlagList.get(i))) {
                            selectTabIndex = i;
                            break;
                        }
                    }
                }
                // Titles are replaced on the existing adapter, so the click listener and the F10
                // fragment stay in place.
                String[] strArr = tabTitleList.toArray(new String[tabTitleList.size()]);
                tabPagerAdapter.setTitles(strArr);
                tabLayout.setShouldExpand(false);
                tabLayout.notifyDataSetChanged();
                // Changes the selection without calling onTabClick, so the visible content stays
                // as it was.
                tabPagerAdapter.setCurrentItem(selectTabIndex);
                // Moves the strip's indicator to the selected index.
                tabLayout.onPageSelected(selectTabIndex);
            }
        } catch (Exception ex) {
            LogTool.error(TAG, ex.toString());
        }
    }

    /**
     * Login hides the login layout and reloads, then hides the HK banner when authority now allows
     * it. Logout shows the login layout again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLoginState(LoginEvent loginEvent) {
        // state true means logged in.
        if (loginEvent.state) {
            userLogin();
            // Banner check for HK only, after the reload has started.
            if (StockEnum.HK.type.equals(stockFlag)) {
                if (!isBmpBannerCancel && (UserConfig.getUserHKAuthority() && SwitchConstants.isFindAgreementForHKStock() || isDarkStock)) {
                    if (mPageStateView.isShowingBmp()) {
                        mPageStateView.hideStockInfoBmp();
                    }
                }
            }
        } else {
            userLogout();
        }
    }

    /**
     * Finishing the profile is treated like a login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCompleteProfiles(CompleteProfilesEvent event) {
        userLogin();
    }

    /**
     * A trade-account login with a non-empty account reloads like a login and updates the HK
     * banner; an empty account only reloads data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTradeAccountLogin(TradeAccountLoginEvent event) {
        // An empty account string goes to the plain reload branch.
        if (!TextUtils.isEmpty(event.account)) {
            userLogin();
            if (StockEnum.HK.type.equals(stockFlag)) {
                if (!isBmpBannerCancel && (UserConfig.getUserHKAuthority() && SwitchConstants.isFindAgreementForHKStock() || isDarkStock)) {
                    if (mPageStateView.isShowingBmp()) {
                        mPageStateView.hideStockInfoBmp();
                    }
                }
            }
        } else {
            // Reloads even without an account, so the quote reflects the current state.
            initData();
        }
    }

    /**
     * Hides the login layout and reloads, but only when that layout exists; otherwise login causes
     * no reload here.
     */
    private void userLogin() {
        // No login layout means nothing to hide and no reload.
        if (loginLayout != null) {
            loginLayout.setVisibility(View.GONE);
            initData();
        }
    }

    /**
     * 添加分时数据更新监听
     * @param key
     * @param listener
     */
    public void addIStockMinuteLineDataUpdateListener(String key, IStockMinuteLineDataUpdateListener listener) {
        // One listener per key; a second put with the same key replaces the first.
        mIStockMinuteLineDataUpdateListenerHashMap.put(key, listener);
    }

    /**
     * 移除分时数据更新监听
     * @param key
     */
    public void removeIStockMinuteLineDataUpdateListener(String key) {
        // Removing a key that is not present does nothing.
        mIStockMinuteLineDataUpdateListenerHashMap.remove(key);
    }

    /**
     * Passes the stored second-chart setting to the overview fragment, if it exists.
     */
    public void checkingKLineSecondChartShowCountChanged() {
        if (overviewWebFragment != null) {
            overviewWebFragment.checkingKLineSecondChartShowCountChanged(mKLineChartWhichSecondChartNeedShow);
        }
    }

    /**
     * 通知分时数据更新监听
     * @param data
     */
    public void notifyListenerMinuteLineDataHasUpdate(ArrayList<MinutesBean> data) {
        // Calls every listener in HashMap iteration order, not registration order.
        for (Map.Entry<String, IStockMinuteLineDataUpdateListener> entry : mIStockMinuteLineDataUpdateListenerHashMap.entrySet()) {
            entry.getValue().stockMinuteLineUpdated(data);
        }
    }


    /**
     * 登陆退出状态
     */
    private void userLogout() {
        // Shows the login layout only when it exists.
        if (loginLayout != null) {
            loginLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs the runnable on the main thread through the shared handler, so onDestroy also cancels
     * it.
     */
    public void postRunnable(Runnable r) {
        mHandler.post(r);
    }

    /**
     * Removes any pending copy of the same runnable first, so only the newest schedule stays.
     * Example: two calls 100 ms apart with delay 500 run it once, about 600 ms after the first
     * call.
     */
    public void postRunnableDelayed(Runnable r, long delay) {
        // Removal matches the runnable instance, so callers must pass the same object to
        // reschedule.
        mHandler.removeCallbacks(r);
        mHandler.postDelayed(r, delay);
    }

    /**
     * Adds a fragment callback to the push fan-out; the same callback is only added once.
     */
    public void setFragmentWebSocketDataCallback(WebSocketStockInfoDataCallback callback) {
        // The contains check uses equals, so the same instance is never added twice.
        if (!fragmentWebSocketDataCallbackList.contains(callback)) {
            fragmentWebSocketDataCallbackList.add(callback);
        }
    }

    /**
     * Only stored here; checkingKLineSecondChartShowCountChanged passes it on later.
     */
    public void setKLineChartWhichSecondChartNeedShow(String mKLineChartWhichSecondChartNeedShow) {
        this.mKLineChartWhichSecondChartNeedShow = mKLineChartWhichSecondChartNeedShow;
    }

    /**
     * Does nothing until the overview fragment exists.
     */
    public void setKLineInfoItemWindow(StockInfoItemWindowDetelsEvent event) {
        if (overviewWebFragment != null) {
            overviewWebFragment.setKLineInfoItemWindow(event);
        }
    }

    /**
     * Replaces any earlier related-stock callback; only one is kept.
     */
    public void setRelativeStockDataCallback(RelativeStockDataCallback relativeStockDataCallback) {
        this.relativeStockDataCallback = relativeStockDataCallback;
    }

    /**
     * Passes the request to the overview fragment, if it exists.
     */
    public void setUSStockTimeShareType() {
        if (overviewWebFragment != null) {
            overviewWebFragment.setUSStockTimeShareType();
        }
    }

    /**
     * Opens the tab-edit popup, built once for the current type and flag, and dims the status bar
     * while it is shown. Any failure is only logged.
     */
    private void showEditTabPopupWindow() {
        try {
            // Built with the type and flag of the stock at the first open; later opens reuse it.
            if (editStockTabPopupWindow == null) {
                editStockTabPopupWindow = new EditStockTabPopupWindow(this, stockType, stockFlag);
                editStockTabPopupWindow
                        .setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                if (editStockTabPopupWindow.isClippingEnabled()) {
                                    statusBarBgView.setBackgroundColor(getResources().getColor(R.color.color_white));
                                }
                            }
                        });
            }
            // A popup that is already showing is not shown again.
            if (!editStockTabPopupWindow.isShowing()) {
                // Dims the status bar only when the popup clips to the screen, mirroring the reset
                // on dismiss.
                if (editStockTabPopupWindow.isClippingEnabled()) {
                    statusBarBgView.setBackgroundColor(getResources().getColor(R.color.color_5b000000));
                }
                editStockTabPopupWindow.showAtLocation(getWindow().getDecorView(),
                        Gravity.BOTTOM, 0, 0);
            }
        } catch (Exception ex) {
            LogTool.error(TAG, ex.toString());
        }
    }

    /**
     * Current stock code; it changes when onNewIntent switches the stock.
     */
    public String getStockCode() {
        return stockCode;
    }

    public String getStockFlag() {
        return stockFlag;
    }

    /**
     * The overview web fragment is hosted in page_container.
     */
    public FrameLayout getWebViewContainer() {
        return (FrameLayout) findViewById(R.id.page_container);
    }

    /**
     * Height is 0 until layout has run.
     */
    public int getWebViewContainerHeight() {
        return findViewById(R.id.page_container).getHeight();
    }

    public String getStockName() {
        return stockName;
    }

    public boolean isBStock() {
        return isBStock;
    }

    public boolean isHSETF() {
        return isHSETF;
    }

    /**
     * Prefers the snapshot or push update time in alltime, then the push model's time string,
     * reformatted with DateUtil's date pattern. Parse failures or missing times give null.
     */
    public String getTradeDate() {
        try {
            // alltime takes priority because both setBaseData overloads keep it current.
            if (alltime != null) {
                return DateUtil.formatTime(alltime, "yyyy-MM-dd HH:mm:ss", DateUtil.getDatePattern());
            } else if (model != null) {
                //分时线数据时间
                return DateUtil.formatTime(model.updateTime, "yyyy-MM-dd HH:mm:ss", DateUtil.getDatePattern());
            }
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * Snapshot state comes first, then the push model, and -1 when neither has arrived.
     */
    public int getStockStatus() {
        // The snapshot's basic block must exist for its state to be used.
        if (quoteSnapShotModel != null && quoteSnapShotModel.basic != null) {
            return quoteSnapShotModel.basic.secStatus;
        } else if (model != null) {
            return model.secStatus;
        } else {
            return -1;
        }
    }

    /**
     * Shows the warrant-centre button; calls made while the page is finishing are ignored.
     */
    public void showWarrant() {
        // Skips view changes on a page that is closing.
        if (isFinishing()) return;
        btnLunzheng.setVisibility(View.VISIBLE);
    }

    /**
     * Receives pushes whose market plus code match one of relativeStockCode's entries; they never
     * reach the main stock's handlers.
     */
    public interface RelativeStockDataCallback {
        void updateRelativeStockData(S2CStockTimeShareModel model);
    }

}
