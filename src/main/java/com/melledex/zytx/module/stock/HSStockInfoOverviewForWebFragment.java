package com.melledex.zytx.module.stock;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.constants.MinuteKlineTypeConstants;
import com.melledex.zytx.constants.SwitchConstants;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.QuoteTradeStateEnum;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.context.StockTypeEnum;
import com.melledex.zytx.event.stock.StockInfoItemWindowDetelsEvent;
import com.melledex.zytx.event.stock.StockInfoItemWindowMinuteEvent;
import com.melledex.zytx.event.stock.USF10Event;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.WebServerConstants;
import com.melledex.zytx.http.response.HttpResponseHandler;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.setting.LanguageCondition;
import com.melledex.zytx.module.stock.fragment.portrait.NewHSTradeInfoFragment;
import com.melledex.zytx.module.stock.helper.DarkStockManager;
import com.melledex.zytx.module.stock.helper.StockHelper;
import com.melledex.zytx.module.stock.kchat.ui.fragment.HSChartMineLineFragment;
import com.melledex.zytx.module.stock.kchat.ui.fragment.HSChartMinuteLineFragment;
import com.melledex.zytx.module.stock.model.BaseQuoteSnapShotModel;
import com.melledex.zytx.module.stock.model.HSStockKlineModel;
import com.melledex.zytx.module.stock.model.S2CDeepOrderBookModel;
import com.melledex.zytx.module.stock.model.S2COrderBookModel;
import com.melledex.zytx.module.stock.model.S2CPreAfterMarketModel;
import com.melledex.zytx.module.stock.model.S2CStockTimeShareModel;
import com.melledex.zytx.module.stock.model.TradeInfoFinanceRateModel;
import com.melledex.zytx.module.user.account.ui.FqPopupWindow;
import com.melledex.zytx.module.user.account.ui.KlineTypeMinuteSelectPopupWindow;
import com.melledex.zytx.module.user.account.ui.StockBuySellBrokerHKPopupWindow;
import com.melledex.zytx.module.user.account.ui.StockBuySellHKPopupWindow;
import com.melledex.zytx.module.user.account.ui.StockUSDeepBuySellPopupWindow;
import com.melledex.zytx.module.user.account.ui.USTimeShareSelectPopupWindow;
import com.melledex.zytx.module.web.ui.WebViewWrapperActivity;
import com.melledex.zytx.module.web.ui.WebViewWrapperActivityAndroid8;
import com.melledex.zytx.module.web.ui.WebViewWrapperScrollFragment;
import com.melledex.zytx.utils.BigDecimalUtil;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.FloatParseUtil;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.utils.MathConvertUtils;
import com.melledex.zytx.utils.NumberValidationUtil;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.utils.Utils;
import com.melledex.zytx.websocket.WebSocketDataHandler;
import com.melledex.zytx.websocket.WebSocketStockInfoDataCallback;
import com.melledex.zytx.websocket.WebSocketStockInfoHelper;
import com.melledex.zytx.widget.HKBuySellBrokerView;
import com.melledex.zytx.widget.HKBuySellGearView;
import com.melledex.zytx.widget.ScrollViewForWeb;
import com.melledex.zytx.widget.USDeepBuySellView;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;
import com.melledex.zytx.widget.pager.EmptyPagerAdapter;
import com.melledex.zytx.widget.pager.PagerSlidingTabStrip;
import com.melledex.zytx.widget.textview.MediumTextViewChinese;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 个股详情页

public class HSStockInfoOverviewForWebFragment extends ModuleFragment implements WebSocketStockInfoDataCallback {

    private Fragment[] chartFragments; //分时、五日、日周月K、分钟K；粉单只有分时和日周月K
    private String unitGu; //股票单位
    /**
     * Parent of the day/week/month K-line crosshair readout; it starts INVISIBLE, and
     * setKLineInfoItemWindow shows it in place of the tab strip while the crosshair is active.
     */
    private ConstraintLayout cl_kline_item;
    /**
     * Parent of the intraday crosshair readout (price, change, volume, amount, time);
     * setKminuteInfo swaps it with the tab strip the same way.
     */
    private ConstraintLayout cl_kminute_item;
    private TextView mClose;
    private TextView mHign;
    private TextView mLow;
    private TextView mOpen;
    private TextView mVol;
    private TextView mCje;
    private TextView mDate;
    private TextView mChangeRate;

    private TextView jyl;
    private TextView jye;
    private TextView tv_zdf;
    private TextView time;
    private TextView tv_price;

    /**
     * Kept as text and null until the first snapshot, setLastPrice or USF10Event supplies it; the
     * US best bid/offer row is not drawn while it is null.
     */
    private String lastClosePrice; //昨日收盘价
    private int priceDownColor; //跌颜色
    private int priceUpColor; //涨颜色
    private int priceEqualColor; //平颜色
    /**
     * Quote source forwarded to the chart fragments by setQotSource; this class only stores it.
     */
    private int qotSource = 0; //行情源
    /**
     * Recomputed in onResume from DarkStockManager; a stock it marks dark gets the HK order-book
     * bar and order-book requests even when the HK agreement switch is off.
     */
    private boolean isDarkStock = false;
    private boolean isUSStock = false;
    private boolean isHKStock = false;
    /**
     * An OTC flag sets both isPinkStock and isUSStock, so US branches that must exclude pink
     * stocks test both; pink stocks get four charts, no minute-K tab, no F10 page and no
     * order-book bar.
     */
    private boolean isPinkStock = false;

    private String stockCode;
    private String stockFlag;
    private String stockName;
    private String stockType;
    /**
     * Numeric copy of lastClosePrice used for up/down colouring and as the regular-session US
     * reference; it keeps its old value when parsing fails, and 0 is read as no reference yet.
     */
    private float lastClosePriceFloat = 0;
    /**
     * Filled by updateDeepBuySellRunnable and getUSStockStatus; 0 in either field means that
     * session's reference is not known yet.
     */
    private float preClosePriceFloat = 0; // 美股盘前价格
    private float aftClosePriceFloat = 0; // 美股盘后价格
    /**
     * Index into chartFragments of the chart on screen; starts at 0 because onCreateView hides
     * every chart except the first.
     */
    private int currChartIndex = 0;

    private Handler mHandler;
    /**
     * Row models for the HK buy (left) and sell (right) gear views; hkBuySellGearSetting keeps
     * each list at the stored gear count before the views bind them.
     */
    private List<S2COrderBookModel.OrderModel> mListLeft;
    private List<S2COrderBookModel.OrderModel> mListRight;
    /**
     * Row models for the HK broker queue views; dealBrokerData fills them with a header row per
     * price level followed by broker rows, and they are cleared when the security leaves the
     * closed state.
     */
    private List<S2COrderBookModel.OrderModel> mBrokerListLeft;
    private List<S2COrderBookModel.OrderModel> mBrokerListRight;

    private String mHSStockType;
    /**
     * Upgrade buttons inside the basic prompts, shown when the full US or HK bar is not allowed;
     * both route to clickListenerForSingle.
     */
    private Button mBtn_us_basic;
    private Button mBtn_hk_basic;

    private ConstraintLayout mCl_view_buy_sell_bar;
    private RelativeLayout mRl_view_buy_sell_bar_basic;
    private RelativeLayout mRl_view_hk_buy_sell_bar_basic;
    private ConstraintLayout mCl_view_hk_buy_sell_bar;
    private View totalViewBuyLayout;
    private View usDeepBuySellLayout;
    /**
     * Set when the deep book cannot be drawn because no reference price is known; getUSStockStatus
     * draws it once the snapshot arrives and clears the flag.
     */
    private boolean isNeedResetTotalView = false;
    private USDeepBuySellView usDeepBuySellView; // 美股深度摆盘
    private FrameLayout flDeepOrder;
    private TextView deepOrderCountButton;
    /**
     * Copied from USF10Event together with isPreOrPostTradeTime; this class only stores them.
     */
    private boolean mIsTradeTime;
    private boolean isPreOrPostTradeTime;

    private View mViewTotal;
    private View mView_buy_bar;
    private TextView mTv_buy_percent;
    private TextView mTv_sell_percent;
    private TextView mTv_buy_price;
    private TextView mTv_sell_price;
    private TextView mTv_buy_num;
    private TextView mTv_sell_num;
    private View tv_buy_price;
    /**
     * Stays 0 in this class, so every bar width falls back to mSrceenWidth.
     */
    private int mViewbarTotal;
    private int mSrceenWidth;
    private String mUpdateTime;
    /**
     * Latest pushed level-1 book; the US best bid/offer row and the HK gear and broker lists all
     * read it.
     */
    private S2COrderBookModel bookModel;
    private S2CDeepOrderBookModel deepOrderBookModel;
    private FrameLayout fl_order;
    private FrameLayout fl_broker_order;
    private TextView tv_broker_order;
    private HKBuySellBrokerView hkBuySellBrokerView;

    private View mView_hk_buy_bar; //港股买一档占比
    private TextView mTv_hk_buy_percent; //港股买一档百分比
    private TextView mTv_hk_sell_percent;
    private View mView_hk_total; //港股背景条默认
    private HKBuySellGearView hkBuySellGearView; //港股买卖档
    private TextView buySellTv; //港股买卖档位取值

    /**
     * Stock type taken from the intraday crosshair event; parseFormatNum picks two decimals when
     * it is "6".
     */
    private String hsStockType;

    public ScrollViewForWeb mScrollView;
    /**
     * Static, so a height read by one instance is visible to every instance; loadF10 falls back to
     * it when reading the current height throws.
     */
    private static int containerHeight;
    private USTimeShareSelectPopupWindow mUSTimeShareSelectPopupWindow;
    private RelativeLayout rlUSTimeShareTab;
    private RelativeLayout rlTabSelectMinutes;
    private TextView tvTabKlineMinutesDesc;
    private TextView tvTabUSTimeShareDesc;
    private View viewTabKlineMinutesIndicator;
    private View viewTabUSTimeShareIndicator;
    private ImageView imageKlineMinutesSelect;
    private ImageView imageUSTimeShareSelect;
    private EmptyPagerAdapter emptyPagerAdapter;
    /**
     * Kept so setBaseInfoFragment can place it in the arguments when the trade info fragment is
     * created after the data arrives.
     */
    private TradeInfoFinanceRateModel mTradeInfoFinanceRateModel;
    private NewHSTradeInfoFragment tradeInfoFragment;

    private KlineTypeMinuteSelectPopupWindow mKlineTypeMinuteSelectPopupWindow;
    private EmptyPagerAdapter.OnTabClickListener mOnTabClickListener;
    private PagerSlidingTabStrip mTabLayout;
    private FqPopupWindow fqPopupWindow;
    private TextView fqButton;
    private View contentView;
    /**
     * Market session: 1 and 3 are handled as pre- and post-market throughout, 2 is the default; a
     * positive tradeSection argument replaces it and chart 0 overrides it in getTradeSection.
     */
    private int tradeSection = 2;
    private StockBuySellHKPopupWindow mStockBuySellHKPopupWindow;
    private StockBuySellBrokerHKPopupWindow mStockBuySellBrokerHKPopupWindow;

    private FrameLayout stockBaseInfoLayout;
    /**
     * Guards against adding a second F10 fragment; once true, later loads reload the URL in the
     * fragment tagged "F10Fragment".
     */
    private boolean isF10FragmentAdd = false;

    private StockUSDeepBuySellPopupWindow mStockUSDeepBuySellPopupWindow;
    /**
     * Shared formatters for the US best bid/offer prices: three decimals from 1 upward, four below
     * 1.
     */
    private static DecimalFormat decimalFormat3Point = new DecimalFormat("0.000");
    private static DecimalFormat decimalFormat4Point = new DecimalFormat("0.0000");

    /**
     * Static and public, so all instances share one list; it is emptied both when a view is
     * created and when it is destroyed.
     */
    public static List<HSStockKlineModel> mSaveHSStockMinuteKlineModelList = new ArrayList<>();

    /**
     * Limits the time-share tip popup to one showing per instance; the persisted
     * "time_share_tips_pop" switch stops later pages from showing it.
     */
    private boolean isShowUSTimeShareTipsPopupWindow = false;
    /**
     * One listener for many views: fields are matched by identity, views found inside inflated
     * stubs by id, and an unmatched view does nothing.
     */
    private OnClickListenerForSingle clickListenerForSingle = new OnClickListenerForSingle() {
        @Override
        public void onSingleClick(View v) {
            if (v == mBtn_us_basic) {
                Bundle bundle = new Bundle();
                bundle.putString("url", ServerApiConstants.KAPIHostForWeb + ServerApiConstants.URL_US_STOCK_UPGRADE);
                bundle.putString("token", UserConfig.getUserToken(AppContext.appContext));
                bundle.putBoolean("toolbar", false);
                // On Android 8.0 (API 26) a separate web wrapper activity class opens the page;
                // every other version uses the standard one.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                    UITools.openMessagePage(getActivity(), WebViewWrapperActivityAndroid8.class, bundle);
                } else {
                    UITools.openMessagePage(getActivity(), WebViewWrapperActivity.class, bundle);
                }

            } else if (v == mBtn_hk_basic) {
                Bundle bundle = new Bundle();
                String stockInfoUrl = ServerApiConstants.KAPIHostForWeb + ServerApiConstants.URL_HK_STOCK_UPGRADE;
                // The HK upgrade page gets a fromPage query parameter and a "user" flag that the
                // US page does not.
                bundle.putString("url", stockInfoUrl + "?fromPage=个股详情");
                bundle.putString("user", "1");
                bundle.putString("token", UserConfig.getUserToken(AppContext.appContext));
                bundle.putBoolean("toolbar", false);
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                    UITools.openMessagePage(getActivity(), WebViewWrapperActivityAndroid8.class, bundle);
                } else {
                    UITools.openMessagePage(getActivity(), WebViewWrapperActivity.class, bundle);
                }
                // Analytics is best effort: any failure while building or sending the click event
                // is swallowed, after the page has already been opened.
                try {
                    Map<String, String> map = new HashMap();
                    map.put("page_name", stockName + "股票详情页");
                    map.put("Button_name", "去升级");
                    SensorsDataSendUtils.sendCustomClickData("WebClick_hkl2quotation", map);
                } catch (Exception e) {
                }

            } else if (v == rlTabSelectMinutes) {
                // A tap on the already selected minute-K tab opens the interval picker; a tap on
                // the unselected tab only selects it.
                if (viewTabKlineMinutesIndicator.getVisibility() == View.VISIBLE) {
                    if (mKlineTypeMinuteSelectPopupWindow == null) {
                        initKlineTypeMinuteSelectPopupWindow();
                    }
                    // Returns early so repeated taps do not re-show a popup that is already open.
                    if (mKlineTypeMinuteSelectPopupWindow.isShowing()) {
                        return;
                    }

                    // The label is refreshed from the stored index before showing, so it agrees
                    // with the item the popup marks as selected.
                    int stockKLineMinuteTypeItemIndex = AppConfig.getStockKLineMinuteTypeItemIndex();
                    tvTabKlineMinutesDesc.setText(MinuteKlineTypeConstants.getKLineMinuteType(mContext, stockKLineMinuteTypeItemIndex));

                    try {
                        mKlineTypeMinuteSelectPopupWindow.setItem(stockKLineMinuteTypeItemIndex);
                        // The -70dp x offset moves the drop-down left of the tab's left edge; a
                        // failure to show is printed and ignored.
                        mKlineTypeMinuteSelectPopupWindow.showAsDropDown(rlTabSelectMinutes, DeviceManager.dip2px(AppContext.appContext, -70f), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    isShowMinuteTypeKLineFragment(true);
                }

            } else if (v == rlUSTimeShareTab) {
                // Same two-step behaviour as the minute tab: the first tap selects the time-share
                // tab, the next one opens the time-share type picker offset 3dp right.
                if (viewTabUSTimeShareIndicator.getVisibility() == View.VISIBLE) {
                    if (mUSTimeShareSelectPopupWindow == null) {
                        initUSTimeShareSelectPopupWindow();
                    }
                    if (mUSTimeShareSelectPopupWindow.isShowing()) {
                        return;
                    }
                    int usTimeShareItemIndex = AppConfig.getUSTimeShareType();
                    try {
                        mUSTimeShareSelectPopupWindow.setItem(usTimeShareItemIndex);
                        mUSTimeShareSelectPopupWindow.showAsDropDown(rlUSTimeShareTab, DeviceManager.dip2px(AppContext.appContext, 3.0f), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    isShowUSTimeShareFragment(true);
                }

            } else if ((v.getId() == R.id.us_deep_order_lable_view) || (v.getId() == R.id.us_deep_order_lable_view2)) {
                UITools.intentWebWrapperActivity(getActivity(), null,
                        WebServerConstants.URL_DEEP_TOTAL_VIEW_DETAIL, null, false,
                        true, false, true, null);

            } else if (v.getId() == R.id.us_total_view_open_view) {
                // Opens the personal quote page preselected to the US total-view tab, passing
                // toolbar and user flags as strings.
                String stockInfoUrl = WebServerConstants.URL_PERSONAL_QUOT;
                String stockInfoUrl2 = stockInfoUrl + "?fromPage=个股详情" + "&tab=us&select=totalview";
                Bundle bundle = new Bundle();
                bundle.putString("url", stockInfoUrl2);
                bundle.putString("toolbar", "0");
                bundle.putString("user", "1");
                UITools.intentWebWrapperActivity(getActivity(), bundle);
                
            } else if (v.getId() == R.id.otc_markrt_price_view) {
                String otcUrl = "https://www.otcmarkets.com/stock/" + stockCode + "/quote";
                Bundle bundle = new Bundle();
                bundle.putString("url", otcUrl);
                bundle.putBoolean("close_icon", true);
                UITools.intentWebWrapperActivity(getActivity(), bundle);
            }

        }
    };

    /**
     * Last known trading state, -1 until the first snapshot or setSecStatus; updateQuoteSnapShot
     * compares against it to detect leaving the closed state.
     */
    private int secStatus = -1;

    @Override
    protected String getCmbiCustomPageName() {
        return "个股详情";
    }

    @Override
    public String getPageCode() {
        return null;
    }

    @Override
    public String getPageAttributes() {
        // StockEnum.getSortByType maps the market flag to its enum entry; the result is the code,
        // a dot, then that entry's flag.
        return stockCode + "." + StockEnum.getSortByType(stockFlag).stockFlag;
    }

    //获得基本资料的布局
    public FrameLayout getBaseInfoLayout() {
        return stockBaseInfoLayout;
    }

    /**
     * Builds the page once per view; the order matters because the tab listener, the fq button and
     * the order-book code read the market flags, chartFragments and inflated stubs set earlier in
     * this method.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //注册行情websocket回调
        if (getActivity() != null && getActivity() instanceof HSStockInfoPortraitForWebActivity) {
            ((HSStockInfoPortraitForWebActivity) getActivity()).setFragmentWebSocketDataCallback(this);
        }

        // EventBus throws when the same subscriber registers twice, so both register calls in this
        // method are guarded by isRegistered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (LanguageCondition.isEnglish()) {
            unitGu = ""; //英文版不显示"股"
        } else {
            unitGu = getResources().getString(R.string.text_unit_gu);
        }
        // Empties the shared static minute K-line list, so no data from an earlier page remains.
        mSaveHSStockMinuteKlineModelList.clear();

        // Setting 1 means green for up and red for down; any other value gives red up and green
        // down. These three colours drive every up/down tint on the page.
        if (AppConfig.getRiseDropSetting(AppContext.appContext) == 1) { //绿涨红跌
            priceUpColor = getResources().getColor(R.color.stock_info_price_green);
            priceDownColor = getResources().getColor(R.color.stock_info_price_red);
        } else {
            priceUpColor = getResources().getColor(R.color.stock_info_price_red);
            priceDownColor = getResources().getColor(R.color.stock_info_price_green);
        }
        priceEqualColor = getResources().getColor(R.color.stock_info_black_light); //平颜色

        mHandler = new Handler();

        contentView = inflater.inflate(R.layout.fragment_jy_stock_info_overview_for_web, null);
        stockBaseInfoLayout = contentView.findViewById(R.id.stock_base_info_layout);

        cl_kline_item = (ConstraintLayout) contentView
                .findViewById(R.id.cl_item_stock_info_parent);
        cl_kminute_item = contentView.findViewById(R.id.cl_item_stock_kminute_info_parent);
        cl_kline_item.setVisibility(View.INVISIBLE);
        cl_kminute_item.setVisibility(View.INVISIBLE);

        mClose = (TextView) contentView.findViewById(
                R.id.tv_stock_kline_details_sp_value);
        mHign = (TextView) contentView.findViewById(
                R.id.tv_stock_kline_details_zg_value);
        mLow = (TextView) contentView.findViewById(
                R.id.tv_stock_kline_details_zd_value);
        mOpen = (TextView) contentView.findViewById(
                R.id.tv_stock_kline_details_kp_value);
        mVol = (TextView) contentView.findViewById(
                R.id.tv_stock_kline_details_jyl_value);
        mCje = (TextView) contentView.findViewById(
                R.id.tv_stock_kline_details_jye_value);
        mDate = (TextView) contentView.findViewById(R.id.tv_stock_kline_details_date);
        mChangeRate = (TextView) contentView.findViewById(R.id.tv_stock_kline_details_zdf_value);

        jyl = (TextView) contentView.findViewById(R.id.tv_stock_kminute_details_jyl_value);
        jye = (TextView) contentView.findViewById(R.id.tv_stock_kminute_details_jye_value);
        tv_zdf = (TextView) contentView.findViewById(R.id.tv_stock_kminute_details_zdf_value);
        tv_price = (TextView) contentView.findViewById(R.id.tv_stock_kminute_details_price_value);
        time = (TextView) contentView.findViewById(R.id.tv_stock_kminute_details_time);
        mListLeft = new ArrayList<>();
        mListRight = new ArrayList<>();
        mBrokerListLeft = new ArrayList<>();
        mBrokerListRight = new ArrayList<>();

        // Missing arguments become an empty Bundle, and null code and flag become "", so the
        // concatenated key and later comparisons use empty text; name and type may stay null.
        Bundle arguments = getArguments();
        if (arguments == null) {
            arguments = new Bundle();
        }
        stockCode = arguments.getString("code");
        stockFlag = arguments.getString("flag");
        if (stockFlag == null) {
            stockFlag = "";
        }
        if (stockCode == null) {
            stockCode = "";
        }
        appMsgStockCodeOrMarket = stockFlag + stockCode;
        stockName = arguments.getString("name");
        stockType = arguments.getString("stockType");
        // Only a positive tradeSection argument replaces the default of 2.
        int tradeSectionTmp = arguments.getInt("tradeSection", 0); //市场状态使用获取到的数据

        if (tradeSectionTmp > 0) {
            tradeSection = tradeSectionTmp;
        }

        // The flag picks one market: US, HK, OTC (which also counts as US), or none of these; OTC
        // also hides two chart dividers.
        isDarkStock = DarkStockManager.isDarkStock(stockFlag + stockCode);
        if (StockEnum.US.type.equals(stockFlag)) {
            isUSStock = true;
        } else if (StockEnum.HK.type.equals(stockFlag)) {
            isHKStock = true;
        } else if (StockEnum.OTC.type.equals(stockFlag)) {
            isPinkStock = true;
            isUSStock = true;
            contentView.findViewById(R.id.chart_view_divider1).setVisibility(View.GONE);
            contentView.findViewById(R.id.chart_view_divider2).setVisibility(View.GONE);

            // The link text comes from a format string with the site name inserted; only that name
            // is coloured blue, from its indexOf position to that position plus its length, e.g.
            // 12 to 12 plus the name's length.
            TextView otcPriceTV = (TextView) contentView.findViewById(R.id.otc_markrt_price_view);
            otcPriceTV.setVisibility(View.VISIBLE);
            String siteString = AppContext.appContext.getResources().getString(R.string.text_otc_site);
            String siteMark = String.format(AppContext.appContext.getResources().getString(R.string.text_check_otc_price), siteString);
            SpannableString spannableStringOTC = new SpannableString(siteMark);
            int blue = getResources().getColor(R.color.stock_info_blue);
            int fromIndex = siteMark.indexOf(siteString);
            spannableStringOTC.setSpan(new ForegroundColorSpan(blue), fromIndex, fromIndex + siteString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            otcPriceTV.setText(spannableStringOTC);
            otcPriceTV.setOnClickListener(clickListenerForSingle);
        }

        //注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The inflated root must be a ScrollViewForWeb and the host
        // HSStockInfoPortraitForWebActivity, since both casts are unchecked; the host's
        // swipe-refresh layout is given this scroll view.
        mScrollView = (ScrollViewForWeb) contentView;
        ((HSStockInfoPortraitForWebActivity) getActivity()).mSwipeRefreshLayout.setScrollView(mScrollView);

        mSrceenWidth = Utils.getDeviceWidth(getContext());

        // Non-US markets always load the web F10 page; US markets only when the type is STOCK or
        // STOCK_TYPE_JZ. setStockType repeats this test when the type changes later.
        boolean isSupportWebF10 = false;
        if (!isUSStock || StockTypeEnum.STOCK.type.equals(stockType) || StockTypeEnum.STOCK_TYPE_JZ.type.equals(stockType)) {
            isSupportWebF10 = true;
        }
        //load f10
        if (isSupportWebF10) {
            loadF10();
        }

        rlTabSelectMinutes = (RelativeLayout) contentView.findViewById(R.id.rl_tab_select_minutes);
        rlUSTimeShareTab = (RelativeLayout) contentView.findViewById(R.id.rl_tab_select_time_share_us);
        tvTabKlineMinutesDesc = (TextView) contentView.findViewById(R.id.tv_tab_kline_minutes_desc);
        tvTabUSTimeShareDesc = (TextView) contentView.findViewById(R.id.tv_tab_time_share_desc);
        viewTabKlineMinutesIndicator = contentView.findViewById(R.id.view_tab_kline_minutes_indicator);
        viewTabUSTimeShareIndicator = contentView.findViewById(R.id.view_tab_time_share_indicator);
        imageKlineMinutesSelect = (ImageView) contentView.findViewById(R.id.image_kline_minutes_select);
        imageUSTimeShareSelect = (ImageView) contentView.findViewById(R.id.image_time_share_select);
        // The minute-K tab starts unselected because chart 0, the intraday chart, is shown first.
        viewTabKlineMinutesIndicator.setVisibility(View.GONE);

        rlTabSelectMinutes.setOnClickListener(clickListenerForSingle);
        rlUSTimeShareTab.setOnClickListener(clickListenerForSingle);
        // Created eagerly so the minute-K tab label shows the stored interval before any tap.
        initKlineTypeMinuteSelectPopupWindow();

        // 初始化Tab
        mTabLayout = (PagerSlidingTabStrip) contentView.findViewById(R.id.tab);
        String[] titles;

        // The strip shares one row with the minute-K and US time-share tabs, so its layout weight
        // differs by language and market.
        if (isUSStock) {
            titles = getActivity().getResources().getStringArray(R.array.title_k_line_us); //美股K线
            if (LanguageCondition.isEnglish()) {
                ((LinearLayout.LayoutParams) mTabLayout.getLayoutParams()).weight = 2.7f;
                ((LinearLayout.LayoutParams) rlTabSelectMinutes.getLayoutParams()).weight = 1;
                ((LinearLayout.LayoutParams) rlUSTimeShareTab.getLayoutParams()).weight = 1.3f;
            } else {
                ((LinearLayout.LayoutParams) mTabLayout.getLayoutParams()).weight = 3.3f;
                mTabLayout.setLayoutParams(mTabLayout.getLayoutParams());
            }

            if (isPinkStock) { //粉单移除分钟K线和五日分时
                rlTabSelectMinutes.setVisibility(View.GONE);
                ((LinearLayout.LayoutParams) rlUSTimeShareTab.getLayoutParams()).weight = 1;
                ((LinearLayout.LayoutParams) mTabLayout.getLayoutParams()).weight = 1f;
                // Pink stocks keep four strip titles: the first is replaced by the time-share
                // label for type 1, and titles 1 to 3 follow, one per pink chart fragment.
                titles = new String[]{USTimeShareSelectPopupWindow.getUSTimeShareTypeStr(AppContext.appContext, 1), titles[1], titles[2], titles[3]};
            } else {
                // Non-pink US stocks show the separate time-share tab, labelled with the stored
                // time-share type.
                tvTabUSTimeShareDesc.setText(USTimeShareSelectPopupWindow.getUSTimeShareTypeStr(AppContext.appContext, AppConfig.getUSTimeShareType()));
                rlUSTimeShareTab.setVisibility(View.VISIBLE);
            }
        } else {
            titles = getActivity().getResources().getStringArray(R.array.title_k_line); //非美股K线
            if (LanguageCondition.isEnglish()) {
                ((LinearLayout.LayoutParams) mTabLayout.getLayoutParams()).weight = 3.85f;
                ((LinearLayout.LayoutParams) rlTabSelectMinutes.getLayoutParams()).weight = 1.15f;

                // Five tabs share 3.85 of 5 weight units split into six shares, the first tab
                // taking two; on a 1080px screen a share is 1080/5*3.85/6 = 138.6, giving widths
                // 277, 138, 138, 138, 138.
                float tabWidth = DeviceManager.getScreenWidth(AppContext.appContext) / 5f * 3.85f / 6f;
                mTabLayout.setTabWidths(new int[]{(int) (2f * tabWidth), (int) tabWidth, (int) tabWidth, (int) tabWidth, (int) tabWidth});
            }
        }

        // Pink stocks get four charts (intraday, day, week, month); others get six (intraday,
        // five-day intraday, day, week, month, minute K). The last index is the one handled by the
        // minute-K tab.
        if (isPinkStock) {
            chartFragments = new Fragment[]{
                    HSChartMinuteLineFragment.newInstance(stockFlag, stockCode, stockName, stockType, false, false),
                    HSChartMineLineFragment.newInstance("day", stockCode, stockFlag, stockName, stockType, false),
                    HSChartMineLineFragment.newInstance("week", stockCode, stockFlag, stockName, stockType, false),
                    HSChartMineLineFragment.newInstance("month", stockCode, stockFlag, stockName, stockType, false),
            };
        } else {
            chartFragments = new Fragment[]{
                    HSChartMinuteLineFragment.newInstance(stockFlag, stockCode, stockName, stockType, false, false),
                    HSChartMinuteLineFragment.newInstance(stockFlag, stockCode, stockName, stockType, false, true),
                    HSChartMineLineFragment.newInstance("day", stockCode, stockFlag, stockName, stockType, false),
                    HSChartMineLineFragment.newInstance("week", stockCode, stockFlag, stockName, stockType, false),
                    HSChartMineLineFragment.newInstance("month", stockCode, stockFlag, stockName, stockType, false),
                    HSChartMineLineFragment.newInstance("minute", stockCode, stockFlag, stockName, stockType, false)
            };
        }

        mTabLayout.setTextColorResource(R.color.stock_info_black_dark);
        mTabLayout.setTextUnselectedColorResource(R.color.stock_info_black_light);
        mTabLayout.setIndicatorColorResource(R.color.stock_info_blue);
        mTabLayout.setTextSize((int) getResources().getDimension(R.dimen.stock_category_title));
        mTabLayout.setIndicatorWidth(DeviceManager.dip2px(getActivity(), 18.0f));
        mTabLayout.setIndicatorHeight(DeviceManager.dip2px(getActivity(), 3.0f));
        mTabLayout.setIndicatorMarginTop(DeviceManager.dip2px(getActivity(), 3.0f));
        mTabLayout.setIndicatorMarginBottom(DeviceManager.dip2px(getActivity(), 8.0f));
        mTabLayout.setUnderlineHeight(DeviceManager.dip2px(getActivity(), 1.0f));
        mTabLayout.setUnderlineColorResource(R.color.color_ebedf0);
        mTabLayout.setShouldExpand(true);
        mTabLayout.setDividerColor(mTabLayout.getResources().getColor(android.R.color.transparent));
        mTabLayout.setSelectedTypeface(MediumTextViewChinese.typeface, Typeface.NORMAL);
        emptyPagerAdapter = new EmptyPagerAdapter(titles.length, titles);
        fqButton = (TextView) contentView.findViewById(R.id.fq_button);

        // Receives strip positions, not chart indices; it maps them to charts, sets the highlights
        // of the tabs outside the strip and swaps the visible chart.
        mOnTabClickListener = new EmptyPagerAdapter.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                try {
                    // For non-pink US stocks the strip omits the intraday chart, so strip position
                    // p shows chart p+1; a position of -1 becomes chart 0 and leaves no strip item
                    // selected.
                    if (position != chartFragments.length - 1) {
                        if (isUSStock && !isPinkStock) {
                            isShowMinuteTypeKLineFragment(false);

                            position = position + 1;
                            if (position == 0) {
                                mTabLayout.unselectAnyItem();
                            } else {
                                isShowUSTimeShareFragment(false);
                            }
                        } else {
                            isShowMinuteTypeKLineFragment(false);
                        }
                    } else {
                        if (!isPinkStock) {
                            if (isUSStock) {
                                isShowUSTimeShareFragment(false);
                            }
                            mTabLayout.unselectAnyItem();
                        }
                    }

                    // All charts stay added; switching is a hide/show pair, so a hidden chart
                    // keeps its fragment and views.
                    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                    ft.hide(chartFragments[currChartIndex]);
                    ft.show(chartFragments[position]);
                    currChartIndex = position;
                    // The adjustment (fq) button shows only on K-line charts (index 2 and up) of
                    // non-pink stocks; US-only stocks also need type "A" and the agreement switch.
                    if (!isPinkStock && (currChartIndex != 0) && (currChartIndex != 1)) {
                        fqButton.setVisibility(View.VISIBLE);
                    } else {
                        fqButton.setVisibility(View.GONE);
                    }
                    if (StockEnum.isUSStockOnly(stockFlag)) {
                        if (!"A".equals(stockType) || !SwitchConstants.isFindAgreementForUSStock()) {
                            fqButton.setVisibility(View.GONE);
                        }
                    }
                    // commitAllowingStateLoss lets the switch go through after state has been
                    // saved; such a change can be lost if state is restored.
                    ft.commitAllowingStateLoss();
                    // Reports the newly shown tab using the updated currChartIndex.
                    sendSensorsData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        emptyPagerAdapter.setOnTabClickListener(mOnTabClickListener);
        mTabLayout.setEmptyPagerAdapter(emptyPagerAdapter);

        // Non-pink US pages start with the time-share tab selected, using the same adapter item -1
        // that isShowUSTimeShareFragment sets.
        if (isUSStock && !isPinkStock) {
            tvTabUSTimeShareDesc.setTypeface(MediumTextViewChinese.typeface, Typeface.NORMAL);
            emptyPagerAdapter.setCurrentItem(-1);

            // The tip appears 1.5 s later, only while the persisted switch is on and the host is
            // not showing its app message dialog; mActivity is taken from getActivity when empty.
            if (AppConfig.getSwitch("time_share_tips_pop", true)) {

                rlUSTimeShareTab.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mActivity == null) {
                            mActivity = getActivity();
                        }
                        if (mActivity != null && mActivity instanceof HSStockInfoPortraitForWebActivity) {
                            boolean isShowingAppMsgDialog = ((HSStockInfoPortraitForWebActivity) mActivity).isShowingAppMsgDialog();
                            if (!isShowingAppMsgDialog) {
                                showUSTimeShareTipsPopupWindow();
                            }
                        }
                    }
                }, 1500);
            }
        }

        mTabLayout.notifyDataSetChanged();
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

        // Every chart is added to one container up front and all but chart 0 hidden, which is why
        // currChartIndex starts at 0.
        for (int i = 0; i < chartFragments.length; i++) {
            fragmentTransaction.add(R.id.chart_fragment_container, chartFragments[i]);
            if (i != 0) {
                fragmentTransaction.hide(chartFragments[i]);
            }
        }
        fragmentTransaction.commitAllowingStateLoss();
        sendSensorsData();

        //设置复权相关信息
        int stockFq = AppConfig.getStockFq(); // 0:前复权 1:后复权， 2:不复权
        if (stockFq == 0) {
            fqButton.setText(R.string.text_before_fq);
        } else if (stockFq == 1) {
            fqButton.setText(R.string.text_after_fq);
        } else {
            fqButton.setText(R.string.text_no_fq);
        }
        fqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The popup is built on the first tap; picking an option stores it, relabels the
                // button and reloads every K-line chart with the new adjustment.
                if (null == fqPopupWindow) {
                    //初始化popupWindow
                    fqPopupWindow = new FqPopupWindow(getActivity());
                    fqPopupWindow.setItem(AppConfig.getStockFq());
                    fqPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            fqButton.setSelected(false);
                        }
                    });
                    fqPopupWindow.setOnItemCheckedListener(new FqPopupWindow.OnItemCheckedListener() {
                        @Override
                        public void onItemChecked(int index, int textId) {
                            AppConfig.setStockFq(index);
                            fqButton.setText(textId);

                            try {
                                refreshKLineData();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                // The button's selected state follows the popup: set when shown, cleared by the
                // dismiss listener.
                if (!fqPopupWindow.isShowing()) {
                    try {
                        fqButton.setSelected(true);
                        fqPopupWindow.showAsDropDown(fqButton,
                                DeviceManager.dip2px(AppContext.appContext, -85),
                                DeviceManager.dip2px(AppContext.appContext, 2));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        //设置复权按钮是否显示
        if (currChartIndex == 1 || currChartIndex == 0) {
            fqButton.setVisibility(View.GONE);
        } else {
            fqButton.setVisibility(View.VISIBLE);
        }
        // Applies the same US-only fq rule as the tab listener; currChartIndex is still 0 here, so
        // the button is already hidden.
        if (StockEnum.isUSStockOnly(stockFlag)) {
            if (!"A".equals(stockType) || !SwitchConstants.isFindAgreementForUSStock()) {
                fqButton.setVisibility(View.GONE);
            }
        }

        // Both HK stubs, the full bar and the basic upgrade prompt, are inflated now and kept
        // hidden until isShowUSBuyAndSellBar picks one from the user's authority.
        if (isHKStock) {
            mCl_view_hk_buy_sell_bar = (ConstraintLayout) ((ViewStub) contentView.findViewById(R.id.layout_hk_order_bar_stub)).inflate();
            mRl_view_hk_buy_sell_bar_basic = (RelativeLayout) ((ViewStub) contentView.findViewById(R.id.layout_hk_order_bar_basic_stub)).inflate();
            mRl_view_hk_buy_sell_bar_basic.setVisibility(View.GONE);
            mCl_view_hk_buy_sell_bar.setVisibility(View.GONE);
            mBtn_hk_basic = mRl_view_hk_buy_sell_bar_basic.findViewById(R.id.btn_hk_basic);
            mBtn_hk_basic.setOnClickListener(clickListenerForSingle);
            mView_hk_buy_bar = mCl_view_hk_buy_sell_bar.findViewById(R.id.view_hk_buy_bar);
            mTv_hk_buy_percent = mCl_view_hk_buy_sell_bar.findViewById(R.id.tv_hk_buy_percent);
            mTv_hk_sell_percent = mCl_view_hk_buy_sell_bar.findViewById(R.id.tv_hk_sell_percent);

            mView_hk_total = mCl_view_hk_buy_sell_bar.findViewById(R.id.view_hk_total);
            hkBuySellGearView = mCl_view_hk_buy_sell_bar.findViewById(R.id.hk_buy_sell_gear_view);
            hkBuySellBrokerView = mCl_view_hk_buy_sell_bar.findViewById(R.id.hk_buy_sell_broker_view);

            fl_order = mCl_view_hk_buy_sell_bar.findViewById(R.id.fl_order);
            buySellTv = mCl_view_hk_buy_sell_bar.findViewById(R.id.tv_order);

            fl_broker_order = mCl_view_hk_buy_sell_bar.findViewById(R.id.fl_broker_order);
            tv_broker_order = mCl_view_hk_buy_sell_bar.findViewById(R.id.tv_broker_order);

            mView_hk_buy_bar.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mView_hk_total.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Tapping the gear count opens a picker of row counts; the pick is stored, both HK
            // lists are resized to it and the gear view rebinds.
            fl_order.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (null == mStockBuySellHKPopupWindow) {
                        mStockBuySellHKPopupWindow = new StockBuySellHKPopupWindow(getActivity());
                        mStockBuySellHKPopupWindow.setOnItemCheckedListener(new StockBuySellHKPopupWindow.OnItemCheckedListener() {
                            @Override
                            public void onItemChecked(int index, String content) {
                                // The picked text is the row count itself, parsed to an int; e.g.
                                // "10" gives ten rows per side.
                                int orderBookCount = MathConvertUtils.string2Int(content);
                                AppConfig.putHKBuySellGear(orderBookCount, AppContext.appContext);
                                hkBuySellGearSetting(orderBookCount, mListLeft, mListRight);
                                buySellTv.setText(content);
                                hkBuySellGearView.bindData(orderBookCount, mListLeft, mListRight);
                            }
                        });
                        mStockBuySellHKPopupWindow.setItem(AppConfig.getHKBuySellGear(AppContext.appContext));
                    }
                    if (!mStockBuySellHKPopupWindow.isShowing()) {
                        try {
                            mStockBuySellHKPopupWindow.setItem(AppConfig.getHKBuySellGear(AppContext.appContext));
                            // x = -popupWidth + labelWidth + 2dp aligns the popup's right edge 2dp
                            // past the label's; with a 120px popup, a 40px label and 2dp = 6px the
                            // offset is -74px.
                            mStockBuySellHKPopupWindow.showAsDropDown(buySellTv, -mStockBuySellHKPopupWindow.getWidth() + buySellTv.getWidth() + DeviceManager.dip2px(AppContext.appContext, 2f), DeviceManager.dip2px(AppContext.appContext, 7.5f));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // Same pattern for the broker queue: the picked count is stored and both broker lists
            // are rebuilt by hkBuySellBrokerSetting before rebinding.
            fl_broker_order.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (null == mStockBuySellBrokerHKPopupWindow) {
                        mStockBuySellBrokerHKPopupWindow = new StockBuySellBrokerHKPopupWindow(getActivity());
                        mStockBuySellBrokerHKPopupWindow.setOnItemCheckedListener(new StockBuySellBrokerHKPopupWindow.OnItemCheckedListener() {
                            @Override
                            public void onItemChecked(int index, String content) {
                                int orderBookCount = MathConvertUtils.string2Int(content);
                                AppConfig.putHKBuySellBrokerGear(orderBookCount, AppContext.appContext);
                                hkBuySellBrokerSetting(orderBookCount, mBrokerListLeft, mBrokerListRight);
                                tv_broker_order.setText(content);
                                hkBuySellBrokerView.bindData(orderBookCount, mBrokerListLeft, mBrokerListRight);
                            }
                        });
                        mStockBuySellBrokerHKPopupWindow.setItem(AppConfig.getHKBuySellBrokerGear(AppContext.appContext));
                    }
                    if (!mStockBuySellBrokerHKPopupWindow.isShowing()) {
                        try {
                            mStockBuySellBrokerHKPopupWindow.setItem(AppConfig.getHKBuySellBrokerGear(AppContext.appContext));
                            mStockBuySellBrokerHKPopupWindow.showAsDropDown(tv_broker_order, -mStockBuySellBrokerHKPopupWindow.getWidth() + tv_broker_order.getWidth() + DeviceManager.dip2px(AppContext.appContext, 2f), DeviceManager.dip2px(AppContext.appContext, 7.5f));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // With mViewbarTotal at 0 the buy bar starts at half the screen width, an even split
            // shown before data arrives.
            if ((UserConfig.getUserHKAuthority() && SwitchConstants.isFindAgreementForHKStock()) || isDarkStock) {
                ViewGroup.MarginLayoutParams linearParams1 = (ViewGroup.MarginLayoutParams) mView_hk_buy_bar.getLayoutParams();
                if (mViewbarTotal == 0) {
                    linearParams1.width = mSrceenWidth / 2;
                } else {
                    linearParams1.width = mViewbarTotal / 2;
                }
                mView_hk_buy_bar.setLayoutParams(linearParams1);
            }
            // Both percentages show "--" until dealWithHKData runs.
            mTv_hk_buy_percent.setText("--");
            mTv_hk_sell_percent.setText("--");

        } else if (isUSStock && !isPinkStock) {
            // Non-pink US: the full bid/offer bar starts INVISIBLE and the basic prompt GONE;
            // isShowUSBuyAndSellBar chooses between them on the first push or on resume.
            mCl_view_buy_sell_bar = (ConstraintLayout) ((ViewStub) contentView.findViewById(R.id.layout_us_order_bar_stub)).inflate();
            mCl_view_buy_sell_bar.setVisibility(View.INVISIBLE);
            mRl_view_buy_sell_bar_basic = (RelativeLayout) ((ViewStub) contentView.findViewById(R.id.layout_us_order_bar_basic_stub)).inflate();
            mRl_view_buy_sell_bar_basic.setVisibility(View.GONE);
            mBtn_us_basic = mRl_view_buy_sell_bar_basic.findViewById(R.id.btn_us_basic);
            mBtn_us_basic.setOnClickListener(clickListenerForSingle);
            mViewTotal = mCl_view_buy_sell_bar.findViewById(R.id.view_total);
            mView_buy_bar = mCl_view_buy_sell_bar.findViewById(R.id.view_buy_bar);
            mTv_buy_percent = mCl_view_buy_sell_bar.findViewById(R.id.tv_buy_percent);
            mTv_sell_percent = mCl_view_buy_sell_bar.findViewById(R.id.tv_sell_percent);
            mTv_buy_price = mCl_view_buy_sell_bar.findViewById(R.id.tv_buy_price);
            mTv_sell_price = mCl_view_buy_sell_bar.findViewById(R.id.tv_sell_price);
            mTv_buy_num = mCl_view_buy_sell_bar.findViewById(R.id.tv_buy_num);
            mTv_sell_num = mCl_view_buy_sell_bar.findViewById(R.id.tv_sell_num);

            mViewTotal.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mView_buy_bar.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            if (!"A".equals(stockType) || !SwitchConstants.isFindAgreementForUSStock()) {
                fqButton.setVisibility(View.GONE);
            }
        }

        // HK books are requested only with the HK agreement switch on or for a dark stock; any
        // flag for which StockEnum.isUSStockContainPink holds requests unconditionally.
        if (StockEnum.HK.type.equals(stockFlag)) { //港股需开通协议或暗盘才请求
            if (SwitchConstants.isFindAgreementForHKStock() || isDarkStock) {
                WebSocketDataHandler.getInstance().getHKOrderBook(stockFlag, stockCode);
            }
        } else {
            if (StockEnum.isUSStockContainPink(stockFlag)) { //美股需要请求
                WebSocketDataHandler.getInstance().getHKOrderBook(stockFlag, stockCode);
            }
        }
        // Sends the same request again after 500 ms with the same market checks.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (StockEnum.HK.type.equals(stockFlag)) { //港股需开通协议或暗盘才请求
                    if (SwitchConstants.isFindAgreementForHKStock() || isDarkStock) {
                        WebSocketDataHandler.getInstance().getHKOrderBook(stockFlag, stockCode);
                    }
                } else {
                    if (StockEnum.isUSStockContainPink(stockFlag)) { //美股需要请求
                        WebSocketDataHandler.getInstance().getHKOrderBook(stockFlag, stockCode);
                    }
                }
            }
        }, 500);

        return contentView;
    }

    /**
     * Reports the current chart tab to analytics: currChartIndex selects fixed labels for 0 to 4,
     * while 5 uses the minute-K tab's current text.
     */
    private void sendSensorsData() {
        String field_title = "";
        String elementTitle = "";
        switch (currChartIndex) {
            case 0: /// 当日
                field_title = "分时";
                elementTitle = "分时 Tab";
                break;
            case 1: /// 五日
                field_title = "5日分时";
                elementTitle = "5日 Tab";
                break;
            case 2: /// 日
                field_title = "日K";
                elementTitle = "日K Tab";
                break;
            case 3: /// 周
                field_title = "周K";
                elementTitle = "周K Tab";
                break;
            case 4: /// 月
                field_title = "月K";
                elementTitle = "月K Tab";
                break;
            // Empty tab text falls back to a default label; text containing the minute character
            // gets a suffix, e.g. "5分" becomes "5分钟" and the element title "5分钟K Tab".
            case 5: /// 自定义列表 例如 1分钟
                field_title = tvTabKlineMinutesDesc.getText().toString().trim();
                if (TextUtils.isEmpty(field_title)) {
                    field_title = "分钟";
                } else {
                    if (field_title.contains("分")) {
                        field_title = field_title + "钟";
                    }
                }
                elementTitle = field_title + "K Tab";
                break;
        }

        // $element_id carries the chart index as text, e.g. "2" when currChartIndex is 2.
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("$element_id", String.valueOf(currChartIndex));
        paramMap.put("title", field_title);
        paramMap.put("element_type", "tab");
        paramMap.put("element_title", elementTitle);
        paramMap.put("from_page", "个股详情");
        SensorsDataSendUtils.sendCustomClickData(paramMap);
    }

    // 行情websocket回调
    @Override
    public void updateQuoteSnapShot(S2CStockTimeShareModel stockTimeShareModel) {
        //收盘状态发生变化时清除经纪队列数据
        if (secStatus == QuoteTradeStateEnum.QotTradeState_Closed.code && secStatus != stockTimeShareModel.secStatus) {
            // Broker rows are dropped only on leaving the closed state (previous status closed,
            // new one different); a push that keeps the state closed leaves them as they are.
            if (mBrokerListLeft != null) {
                mBrokerListLeft.clear();
            }
            if (mBrokerListRight != null) {
                mBrokerListRight.clear();
            }
        }
        // Stored before the close check below, so the next push compares against this one.
        secStatus = stockTimeShareModel.secStatus;
        //昨收为空时在这里再赋值一次
        if (lastClosePrice == null) {
            // The snapshot supplies the close only while lastClosePrice is null; a parse failure
            // leaves lastClosePriceFloat at its old value.
            lastClosePrice = stockTimeShareModel.lastClosePrice + "";
            try {
                lastClosePriceFloat = Float.parseFloat(lastClosePrice);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void updateStockTradingItemizedData(List dataList, String klineType, String stockCode, boolean isPrepend, int serialNum) {
        // Passes itemized trade data to WebSocketStockInfoHelper with this fragment as the target.
        WebSocketStockInfoHelper.notifyStockInfo(this, dataList, klineType, stockCode, isPrepend, serialNum);
    }

    @Override
    public void updateFiveGrades(S2COrderBookModel stockOrderBookPushModel) {
        // The model is stored even when the fragment is not added, so later redraws such as a gear
        // change use it.
        bookModel = stockOrderBookPushModel;

        if (mHandler == null || !isAdded()) {

            LogTool.info(TAG, "updateFiveGrades fragment is not add");
        } else {
            // HK lists are reshaped to the stored gear counts and filled from the new book before
            // the posted runnable renders them.
            if (isHKStock) {
                //港股特殊赋值数据
                int hkBuySellGear = AppConfig.getHKBuySellGear(AppContext.appContext);
                int hkBuySellBrokerGear = AppConfig.getHKBuySellBrokerGear(AppContext.appContext);
                hkBuySellGearSetting(hkBuySellGear, mListLeft, mListRight);
                hkBuySellBrokerSetting(hkBuySellBrokerGear, mBrokerListLeft, mBrokerListRight);
            }

            // Drawing is posted to the handler created in onCreateView on the main thread.
            mHandler.post(updateModelRunnable);
        }
    }

    @Override
    public void updatePreAfterMarket(S2CPreAfterMarketModel preAfterMarketModel) {
    }

    /**
     * Sends pre/after-market data to the trade info fragment when both exist, and to the intraday
     * chart; a failure on the chart is ignored.
     */
    public void updatePreAfterMarketData(S2CPreAfterMarketModel preAfterMarketModel) {
        if (tradeInfoFragment != null && preAfterMarketModel != null) {
            tradeInfoFragment.updatePreAfterMarketData(preAfterMarketModel);
        }
        try {
            ((HSChartMinuteLineFragment) chartFragments[0]).updatePreAfterMarket(preAfterMarketModel);
        } catch (Exception e) {
        }
    }

    @Override
    public void updateDeepOrderBook(S2CDeepOrderBookModel deepOrderBookModel) {
        // Only US stocks, pink included, use the deep book.
        if (!isUSStock) {
            return;
        }
        this.deepOrderBookModel = deepOrderBookModel;
        // Refreshes mActivity so the runnable can reach the host for the current price.
        mActivity = getActivity();
        if (mActivity != null) {
            mActivity.runOnUiThread(updateDeepBuySellRunnable);
        }
    }

    /**
     * Picks a reference price and draws the deep book: normally yesterday's close; in section 1 or
     * 3 the cached pre/post price if positive, else the host's current price, which is cached.
     * Example: section 1, preClosePriceFloat 0, current "12.5" gives 12.5 and caches it.
     */
    private Runnable updateDeepBuySellRunnable = new Runnable() {
        @Override
        public void run() {
            //盘前或者盘后的时候，参考价格需要更换
            float currLastClosePrice = lastClosePriceFloat;
            int currTradeSection = getTradeSection();

            if (currTradeSection == 1 || currTradeSection == 3) {
                if (currTradeSection == 1 && preClosePriceFloat > 0) {
                    currLastClosePrice = preClosePriceFloat;
                } else if (currTradeSection == 3 && aftClosePriceFloat > 0) {
                    currLastClosePrice = aftClosePriceFloat;
                } else {
                    if (mActivity != null) {
                        String stringValue = ((HSStockInfoPortraitForWebActivity) mActivity).getCurrPrice();
                        if (stringValue != null) {
                            currLastClosePrice = FloatParseUtil.parseFloat(stringValue);
                            if (currTradeSection == 1) {
                                preClosePriceFloat = currLastClosePrice;
                            } else {
                                aftClosePriceFloat = currLastClosePrice;
                            }
                        }
                    }
                }
            }

            S2CDeepOrderBookModel deepModel = deepOrderBookModel;
            if (usDeepBuySellView != null) {
                // A reference of 0 means nothing is known yet: the view is left unchanged and
                // getUSStockStatus fetches a snapshot, whose handler draws it because
                // isNeedResetTotalView is set.
                if (currLastClosePrice == 0) {
                    isNeedResetTotalView = true;
                    getUSStockStatus(); //状态数据没有，需要去请求状态
                } else {
                    usDeepBuySellView.bindData(AppConfig.getDeepBuySellGear(AppContext.appContext),
                            deepModel == null ? null : deepModel.buyList,
                            deepModel == null ? null : deepModel.sellList, currLastClosePrice, getTradeSection());
                }
            }

        }
    };

    /**
     * Returns chart 0's section when it reports one (anything but -1) and stores it; otherwise the
     * last stored value, initially 2. Chart 0 is always an HSChartMinuteLineFragment.
     */
    public int getTradeSection() {
        if (chartFragments != null && chartFragments.length > 0) {
            int fragmentTradeSection = ((HSChartMinuteLineFragment) chartFragments[0]).getTradeSection();
            if (fragmentTradeSection != -1) {
                tradeSection = fragmentTradeSection;
            }
        }
        return tradeSection;
    }

    public void setTradeSection(int tradeSection) {
        this.tradeSection = tradeSection;
    }

    /**
     * Main-thread redraw after a level-1 push: US stocks get their bar visibility chosen and the
     * top bid and ask drawn; HK stocks rebind the gear and broker views. Exceptions are logged,
     * not thrown.
     */
    private Runnable updateModelRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (isUSStock) {
                    isShowUSBuyAndSellBar();
                    // US rows wait for yesterday's close, since their colours are measured against
                    // it.
                    if (lastClosePrice == null) {
                        return;
                    }
                    String buyPrice = "";
                    String sellPrice = "";
                    long buyVolume = 0;
                    long sellVolume = 0;
                    // Only level 1 of each side is used; an empty or missing side keeps price ""
                    // and volume 0.
                    if (bookModel != null) {
                        if (bookModel.getBuyList() != null && bookModel.getBuyList().size() > 0) {
                            buyVolume = bookModel.getBuyList().get(0).getVolume();
                            buyPrice = bookModel.getBuyList().get(0).getPrice();
                        }
                        if (bookModel.getSellList() != null && bookModel.getSellList().size() > 0) {
                            sellVolume = bookModel.getSellList().get(0).getVolume();
                            sellPrice = bookModel.getSellList().get(0).getPrice();
                        }
                    }

                    handleUSBBOData(MathConvertUtils.string2Double(buyPrice), MathConvertUtils.string2Double(sellPrice), buyVolume, sellVolume);

                } else if (isHKStock) {
                    dealWithHKData();
                }
            } catch (Exception e) {
                LogTool.error("StockInfo", e.getMessage());
            }
        }
    };

    /**
     * Fetches a quote snapshot by JSON POST; a successful reply updates tradeSection and the
     * reference prices, and draws the deep book when a draw was deferred. Null code returns
     * without a request.
     */
    public void getUSStockStatus() {
        if (stockCode == null) {
            return;
        }
        // LinkedHashMap keeps marketCode before stockCode in the JSON body.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("marketCode", stockFlag);
        map.put("stockCode", stockCode);
        String json = GsonUtil.toJson(map);
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), json);

        String baseUrl = ServerApiConstants.KAPIHostForQuote + "/quote-query/qot/snapshot";
        HttpResponseHandler httpResponseHandler = new HttpResponseHandler() {
            @Override
            public void onResponseSuccess(String response, JsonElement result) {
                if (result == null) {
                    return;
                }
                try {
                    JsonObject jsonObject = result.getAsJsonObject();
                    boolean success = jsonObject.get("success").getAsBoolean();
                    if (success) {
                        JsonObject itemJson = jsonObject.getAsJsonObject("result");

                        JsonObject basicJson = itemJson.getAsJsonObject("basic");
                        // The basic.type element is turned into text with String.valueOf and
                        // passed with the result object to StockHelper.parseUSModel.
                        String typeFetch = String.valueOf(basicJson.get("type"));
                        BaseQuoteSnapShotModel quotesModel = StockHelper.parseUSModel(itemJson, typeFetch);
                        if (quotesModel != null) {
                            if (quotesModel.basic != null) {
                                tradeSection = quotesModel.basic.tradeSection;
                                lastClosePriceFloat = FloatParseUtil.parseFloat(quotesModel.basic.lastClosePrice);

                                float currLastClosePrice = lastClosePriceFloat;
                                // 盘前盘后获取相应数据
                                if (tradeSection == 1) {
                                    // Pre-market reference is the current price, or yesterday's
                                    // close when it is 0; e.g. curPrice "0" and close 10.2 give
                                    // 10.2. Post-market follows the same rule.
                                    preClosePriceFloat = FloatParseUtil.parseFloat(quotesModel.basic.curPrice);
                                    if (preClosePriceFloat == 0) { //如果盘前是0，使用昨收做临时计算
                                        preClosePriceFloat = lastClosePriceFloat;
                                    }
                                    currLastClosePrice = preClosePriceFloat;
                                } else if (tradeSection == 3) {
                                    aftClosePriceFloat = FloatParseUtil.parseFloat(quotesModel.basic.curPrice);
                                    if (aftClosePriceFloat == 0) {
                                        aftClosePriceFloat = lastClosePriceFloat;
                                    }
                                    currLastClosePrice = aftClosePriceFloat;
                                }

                                // Only a draw deferred by updateDeepBuySellRunnable is performed
                                // here; the flag is cleared first. Any parsing exception is
                                // printed.
                                if (isNeedResetTotalView) {
                                    isNeedResetTotalView = false;
                                    usDeepBuySellView.bindData(AppConfig.getDeepBuySellGear(AppContext.appContext),
                                            deepOrderBookModel == null ? null : deepOrderBookModel.buyList,
                                            deepOrderBookModel == null ? null : deepOrderBookModel.sellList,
                                            currLastClosePrice, getTradeSection());
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServerError(int statusCode, String content) {
            }

            @Override
            public void onResponseFail(int errorCode, String message, final JsonElement result) {

            }
        };
        // Asynchronous request; server errors and failure replies are ignored.
        httpResponseHandler.setUseSynchronousMode(false);
        ServerApiClient.getInstance(getContext()).doPostAbsoluteUrl(null, baseUrl, this, body, httpResponseHandler);

    }

    /**
     * Draws the HK book from the prepared lists: labels show the stored gear counts, both views
     * rebind, and the buy bar and percentages come from the level-1 volumes.
     */
    private void dealWithHKData() {
        //港股特殊赋值数据
        int hkBuySellGear = AppConfig.getHKBuySellGear(AppContext.appContext);
        int hkBuySellBrokerGear = AppConfig.getHKBuySellBrokerGear(AppContext.appContext);

        buySellTv.setText(hkBuySellGear + "");
        tv_broker_order.setText(hkBuySellBrokerGear + "");

        hkBuySellGearView.bindData(hkBuySellGear, mListLeft, mListRight);
        hkBuySellBrokerView.bindData(hkBuySellBrokerGear, mBrokerListLeft, mBrokerListRight);

        long buyVolume = 0, sellVolume = 0;
        if (mListLeft != null && !mListLeft.isEmpty()) {
            buyVolume = mListLeft.get(0).getVolume();
        }
        if (mListRight != null && !mListRight.isEmpty()) {
            sellVolume = mListRight.get(0).getVolume();
        }
        int buyBarWidth = 0;
        ViewGroup.MarginLayoutParams linearParams1 = (ViewGroup.MarginLayoutParams) mView_hk_buy_bar.getLayoutParams();
        // With no volume on either side the ratio is "0.5"; otherwise buy/(buy+sell) with scale 4.
        // Example: buy 300, sell 100 gives 0.7500, about 75% buy and 25% sell, and an 810px bar on
        // a 1080px screen.
        long totalVolume = (buyVolume + sellVolume);
        String totalVolumeSting = "0.5";
        if (totalVolume != 0) {
            totalVolumeSting = BigDecimalUtil.div(buyVolume + "", totalVolume + "", 4);
        }
        String kvalue = totalVolumeSting;
        String hk_buy = BigDecimalUtil.str2BigDecimalKeepDouble(BigDecimalUtil.mul(kvalue, "100") + "") + "";
        mTv_hk_buy_percent.setText(hk_buy + "%");
        mTv_hk_sell_percent.setText(BigDecimalUtil.sub("100", hk_buy, 2) + "%");
        buyBarWidth = (int) BigDecimalUtil.mul(kvalue, mSrceenWidth + ""); //长
        linearParams1.width = buyBarWidth;
        // Layout params are reapplied only for a non-zero width.
        if (buyBarWidth != 0) {
            ViewGroup.LayoutParams layoutParams = mView_hk_buy_bar.getLayoutParams();
            layoutParams.width = linearParams1.width;
            mView_hk_buy_bar.setLayoutParams(layoutParams);
        }
    }

    /**
     * Draws the US top bid/ask row: prices formatted by size, volumes, colours against the
     * reference price, and the buy/sell volume split with its bar.
     */
    private void handleUSBBOData(double buyPrice, double sellPrice, long buyVolume, long sellVolume) {
        if (buyPrice == 0) {
            mTv_buy_price.setText("--");
            mTv_buy_price.setTextColor(priceEqualColor);
        } else {
            // Below 1 uses four decimals, otherwise three: 0.5 shows "0.5000", 12.3 shows
            // "12.300". A price of 0 shows "--" in the neutral colour.
            if (buyPrice < 1) {
                mTv_buy_price.setText(decimalFormat4Point.format(buyPrice));
            } else {
                mTv_buy_price.setText(decimalFormat3Point.format(buyPrice));
            }
        }

        if (sellPrice == 0) {
            mTv_sell_price.setText("--");
            mTv_sell_price.setTextColor(priceEqualColor);
        } else {
            if (sellPrice < 1) {
                mTv_sell_price.setText(decimalFormat4Point.format(sellPrice));
            } else {
                mTv_sell_price.setText(decimalFormat3Point.format(sellPrice));
            }
        }

        // A zero volume shows "--" in the neutral colour; otherwise the raw count is set and the
        // label is passed with it to USDeepBuySellView.setVolumeData.
        if (buyVolume == 0) {
            mTv_buy_num.setText("--");
            mTv_buy_num.setTextColor(priceEqualColor);
        } else {
            mTv_buy_num.setText(buyVolume + "");
            USDeepBuySellView.setVolumeData(mTv_buy_num, buyVolume);
        }

        if (sellVolume == 0) {
            mTv_sell_num.setText("--");
            mTv_sell_num.setTextColor(priceEqualColor);
        } else {
            mTv_sell_num.setText(sellVolume + "");
            USDeepBuySellView.setVolumeData(mTv_sell_num, sellVolume);
        }

        //盘前或者盘后的时候，参考价格需要更换
        float currLastClosePrice = lastClosePriceFloat;
        // Unlike updateDeepBuySellRunnable, sections 1 and 3 here always use the host's current
        // price and cache nothing.
        int currTradeSection = getTradeSection();
        if (currTradeSection == 1 || currTradeSection == 3) {
            if (mActivity != null) {
                String stringValue = ((HSStockInfoPortraitForWebActivity) mActivity).getCurrPrice();
                if (stringValue != null) {
                    currLastClosePrice = FloatParseUtil.parseFloat(stringValue);
                }
            }
        }

        // A zero price gets the neutral colour; others are coloured by price minus reference, e.g.
        // bid 10.5 against 10.2 gives +0.3 and the up colour.
        if (buyPrice == 0) {
            comParablePrice(0, mTv_buy_price);
        } else {
            float value = (float) buyPrice - currLastClosePrice;
            comParablePrice(value, mTv_buy_price);
        }
        if (sellPrice == 0) {
            comParablePrice(0, mTv_sell_price);
        } else {
            float sellValue = (float) sellPrice - currLastClosePrice;
            comParablePrice(sellValue, mTv_sell_price);
        }

        String buyPercent = "50.00";
        int buyBarWidth = 0;
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mView_buy_bar.getLayoutParams();
        String kvalue = "0.5";
        // Equal volumes, both 0 included, keep 50.00% and ratio 0.5, so no division by zero
        // occurs. Example: buy 100, sell 300 gives 0.2500, 25% buy and 100 - 25 = 75% sell.
        if (buyVolume != sellVolume) {
            kvalue = BigDecimalUtil.div(buyVolume + "", (buyVolume + sellVolume) + "", 4);
            buyPercent = BigDecimalUtil.mul(kvalue, "100") + "";
            buyPercent = BigDecimalUtil.str2BigDecimalKeepDouble(buyPercent + "");
        }

        mTv_buy_percent.setText(buyPercent + "%");
        mTv_sell_percent.setText(BigDecimalUtil.sub("100", buyPercent, 2) + "%");
        buyBarWidth = (int) BigDecimalUtil.mul(kvalue, mSrceenWidth + ""); //长
        layoutParams.width = buyBarWidth;
        if (buyBarWidth != 0) {
            ViewGroup.LayoutParams layoutParams1 = mView_buy_bar.getLayoutParams();

            layoutParams1.width = layoutParams.width;
            mView_buy_bar.setLayoutParams(layoutParams1);
        }
    }

    /**
     * Resets the US row to "--" and the buy bar to half the width, which with mViewbarTotal at 0
     * is half the screen width.
     */
    private void setBarProcess() {
        if (isUSStock) {
            mTv_buy_price.setText("--");
            mTv_sell_price.setText("--");
            mTv_buy_num.setText("--");
            mTv_sell_num.setText("--");
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mView_buy_bar.getLayoutParams();
            if (mViewbarTotal == 0) {
                layoutParams.width = mSrceenWidth / 2;
            } else {
                layoutParams.width = mViewbarTotal / 2;
            }
            mView_buy_bar.setLayoutParams(layoutParams);
        }
    }

    /**
     * The zero spellings "0", "0.0", "0.00", "0.000" give "0.000" for US and "0.00" otherwise;
     * other values get two decimals outside US/HK or when hsStockType is "6", else three.
     */
    private String parseFormatNum(String num) {
        if (!"0.0".equals(num) && !"0".equals(num) && !"0.00".equals(num) && !"0.000".equals(num)) {
            if (!isUSStock && !isHKStock) {
                return BigDecimalUtil.doublePoint(num);
            }
            if ("6".equals(hsStockType)) {
                return BigDecimalUtil.doublePoint(num);
            }
            return BigDecimalUtil.threePoint(num);
        }
        if (isUSStock) {
            return "0.000";
        }
        return "0.00";
    }

    /**
     * Null-safe test for stock type STOCK_TYPE_JZ.
     */
    private boolean isFund() {
        if (stockType == null) {
            return false;
        }
        return StockTypeEnum.STOCK_TYPE_JZ.type.equals(stockType);
    }

    /**
     * Makes each broker list exactly gear slots long when its size differs, every slot an empty
     * type-0 row, then fills both from bookModel through dealBrokerData. Exceptions are printed.
     */
    private void hkBuySellBrokerSetting(int gear, List<S2COrderBookModel.OrderModel> mListLeft, List<S2COrderBookModel.OrderModel> mListRight) {
        try {
            if (gear != mListLeft.size()) {
                mListLeft.clear();
                for (int i = 0; i < gear; i++) {
                    S2COrderBookModel.OrderModel orderLeftModel = new S2COrderBookModel.OrderModel();
                    mListLeft.add(orderLeftModel);
                    orderLeftModel.setItemType(0);
                    orderLeftModel.setEmptyData(true);
                }
            }
            if (gear != mListRight.size()) {
                mListRight.clear();
                for (int i = 0; i < gear; i++) {

                    S2COrderBookModel.OrderModel orderRightModel = new S2COrderBookModel.OrderModel();
                    mListRight.add(orderRightModel);
                    orderRightModel.setItemType(0);
                    orderRightModel.setEmptyData(true);
                }
            }
            if (bookModel != null) {
                dealBrokerData(mListLeft, gear, bookModel.getBuyList());
                dealBrokerData(mListRight, gear, bookModel.getSellList());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flattens one side of the book into orderModelsList: each non-empty price level becomes a
     * header row (type 1) followed by one row per broker (type 0), stopping after size rows.
     * Example with size 4: a level with 2 brokers then one with 3 gives header, broker, broker,
     * header.
     */
    private synchronized void dealBrokerData(List<S2COrderBookModel.OrderModel> orderModelsList, int size, List<S2COrderBookModel.OrderModel> mOderList) {
        if (mOderList == null || mOderList.isEmpty()) {
            return;
        }
        try {
            // Every slot is first reset to an empty broker row, so slots not reached below render
            // empty.
            for (int i = 0; i < orderModelsList.size(); i++) {
                S2COrderBookModel.OrderModel orderModel = orderModelsList.get(i);
                if (orderModel != null) {
                    orderModel.setItemType(0);
                    orderModel.setEmptyData(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //数组下标
        int count = 0;
        for (int i = 0; i < mOderList.size(); i++) {

            if (size == 0) {
                break;
            }
            // A level counts when its order count, price or volume is non-zero; an all-zero level
            // writes no header.
            if (mOderList.get(i).getOrederCount() != 0 || MathConvertUtils.string2Double(mOderList.get(i).getPrice()) != 0 || mOderList.get(i).getVolume() != 0) {
                S2COrderBookModel.OrderModel orderModel1;
                try {

                    // Slots are reused in order; when the list is too short, an exception on get
                    // leads to a new row being appended.
                    orderModel1 = orderModelsList.get(count);
                } catch (Exception e) {

                    orderModel1 = new S2COrderBookModel.OrderModel();
                    orderModelsList.add(orderModel1);
                }

                count++;
                orderModel1.setItemType(1);
                orderModel1.setPrice(mOderList.get(i).getPrice());
                orderModel1.setVolume(mOderList.get(i).getVolume());
                orderModel1.setOrederCount(mOderList.get(i).getOrederCount());
                // Serial number is the 1-based level index in the pushed list, so skipped levels
                // leave gaps in the numbering.
                orderModel1.setSerialnumber(i + 1);
                orderModel1.setEmptyData(false);
                try {
                    float price = Float.parseFloat(orderModel1.getPrice());
                    // Header colour compares the level price to yesterday's close; an unparsable
                    // price keeps the slot's previous colour.
                    float diff = price - lastClosePriceFloat;
                    if (diff > 0f) {
                        orderModel1.setBackgroundColor(priceUpColor);
                    } else if (diff < 0f) {
                        orderModel1.setBackgroundColor(priceDownColor);
                    } else {
                        orderModel1.setBackgroundColor(priceEqualColor);
                    }
                } catch (Exception e) {
                }
                // A header whose level has no brokers is still written but flagged empty, and the
                // broker loop is skipped.
                if ((mOderList.get(i).getBrokerList() == null || mOderList.get(i).getBrokerList().isEmpty())) {
                    orderModel1.setEmptyData(true);
                }
                size--;
            }
            if ((mOderList.get(i).getBrokerList() == null || mOderList.get(i).getBrokerList().isEmpty())) {
                continue;
            }

            List<S2COrderBookModel.OrderModel.BrokerModel> brokerList = mOderList.get(i).getBrokerList();
            // Broker rows are written only when the level's order count is non-zero; the count is
            // not decremented, so after that only size limits them.
            int length = mOderList.get(i).getOrederCount();
            for (int j = 0; j < brokerList.size(); j++) {

                if (size == 0) {
                    break;
                }
                if (length == 0) {
                    break;
                }
                S2COrderBookModel.OrderModel orderModel1;
                try {
                    orderModel1 = orderModelsList.get(count);
                } catch (Exception e) {
                    orderModel1 = new S2COrderBookModel.OrderModel();
                    orderModelsList.add(orderModel1);
                }

                count++;
                orderModel1.setSecondCode((brokerList.get(j).getBrokerId()));
                orderModel1.setSecondName((brokerList.get(j).getBrokerName()));
                orderModel1.setItemType(0);
                orderModel1.setEmptyData(false);
                size--;
            }

        }
    }

    /**
     * Resizes both gear lists to gear rows by trimming the tail or padding with empty neutral
     * rows, then copies bookModel's levels in order and colours each against yesterday's close. A
     * gear of 1 uses item type 1 for its row, any other gear type 0.
     */
    private void hkBuySellGearSetting(int gear, List<S2COrderBookModel.OrderModel> mListLeft, List<S2COrderBookModel.OrderModel> mListRight) {
        try {
            if (mListLeft.size() > gear) {
                try {
                    mListLeft.removeAll(mListLeft.subList(gear, mListLeft.size()));
                    if (1 == gear) {
                        mListLeft.get(0).setItemType(1);
                    }
                } catch (Exception e) {
                }
            } else if (mListLeft.size() < gear) {
                // Padding rows are empty and neutral; e.g. growing from 5 rows to 10 adds five of
                // them.
                int result = gear - mListLeft.size();
                for (int i = 0; i < result; i++) {
                    S2COrderBookModel.OrderModel orderLeftModel = new S2COrderBookModel.OrderModel();
                    if (1 == gear) {
                        orderLeftModel.setItemType(1);
                    } else {
                        orderLeftModel.setItemType(0);
                    }
                    orderLeftModel.setEmptyData(true);
                    orderLeftModel.setBackgroundColor(priceEqualColor);
                    mListLeft.add(orderLeftModel);
                }
            }

            if (mListRight.size() > gear) {
                try {
                    mListRight.removeAll(mListRight.subList(gear, mListRight.size()));
                    if (1 == gear) {
                        mListRight.get(0).setItemType(1);
                    }
                } catch (Exception e) {
                }
            } else if (mListRight.size() < gear) {
                int result = gear - mListRight.size();
                for (int i = 0; i < result; i++) {
                    S2COrderBookModel.OrderModel orderRightModel = new S2COrderBookModel.OrderModel();
                    if (1 == gear) {
                        orderRightModel.setItemType(1);
                    } else {
                        orderRightModel.setItemType(0);
                    }
                    orderRightModel.setEmptyData(true);
                    orderRightModel.setBackgroundColor(priceEqualColor);
                    mListRight.add(orderRightModel);
                }
            }
            if (bookModel == null) {
                return;
            }
            // When the list is empty it takes the book's own row objects and is cut back to gear
            // rows; otherwise fields are copied into the existing rows.
            if (bookModel.getBuyList() != null && !bookModel.getBuyList().isEmpty()) {
                //买档
                if (mListLeft.isEmpty()) {
                    mListLeft.addAll(bookModel.getBuyList());
                    try {
                        mListLeft.removeAll(mListLeft.subList(gear, mListLeft.size()));
                    } catch (Exception e) {
                    }
                } else {
                    for (int i = 0; i < bookModel.getBuyList().size(); i++) {
                        try {
                            if (i >= mListLeft.size()) {
                                break;
                            }
                            mListLeft.get(i).setPrice(bookModel.getBuyList().get(i).getPrice());
                            mListLeft.get(i).setOrederCount(bookModel.getBuyList().get(i).getOrederCount());
                            mListLeft.get(i).setEmptyData(false);
                            mListLeft.get(i).setPos(bookModel.getBuyList().get(i).getPos());
                            mListLeft.get(i).setSecondCode(bookModel.getBuyList().get(i).getSecondCode());
                            mListLeft.get(i).setSecondName(bookModel.getBuyList().get(i).getSecondName());
                            mListLeft.get(i).setSerialnumber(bookModel.getBuyList().get(i).getSerialnumber());
                            mListLeft.get(i).setVolume(bookModel.getBuyList().get(i).getVolume());

                            // Row colour: above yesterday's close uses the up colour, below the
                            // down colour, equal the neutral one; a bad price ends that row's
                            // update at this point.
                            float price = Float.parseFloat(bookModel.getBuyList().get(i).getPrice());
                            float diff = price - lastClosePriceFloat;

                            if (diff > 0) {
                                mListLeft.get(i).setBackgroundColor(priceUpColor);
                            } else if (diff < 0) {
                                mListLeft.get(i).setBackgroundColor(priceDownColor);
                            } else {
                                mListLeft.get(i).setBackgroundColor(priceEqualColor);
                            }
                            if (1 == gear) {
                                mListLeft.get(i).setItemType(1);
                            } else {
                                mListLeft.get(i).setItemType(0);
                            }
                        } catch (Exception e) {
                        }

                    }
                    // Rows past the pushed depth are blanked; e.g. 10 rows and 5 pushed levels
                    // blank rows 5 to 9.
                    for (int i = bookModel.getBuyList().size(); i < mListLeft.size(); i++) {
                        mListLeft.get(i).setEmptyData(true);
                        mListLeft.get(i).setBackgroundColor(priceEqualColor);
                    }

                }

            }
            //卖档
            if (bookModel.getSellList() == null || bookModel.getSellList().isEmpty()) {
                return;
            }
            // Sell side mirrors the buy side; an empty or missing sell list has already ended the
            // method, leaving the right rows as they were.
            if (!mListRight.isEmpty()) {
                for (int i = 0; i < bookModel.getSellList().size(); i++) {

                    try {
                        if (i >= mListRight.size()) {
                            break;
                        }
                        mListRight.get(i).setPrice(bookModel.getSellList().get(i).getPrice());
                        mListRight.get(i).setOrederCount(bookModel.getSellList().get(i).getOrederCount());
                        mListRight.get(i).setEmptyData(false);
                        mListRight.get(i).setPos(bookModel.getSellList().get(i).getPos());
                        mListRight.get(i).setSecondCode(bookModel.getSellList().get(i).getSecondCode());
                        mListRight.get(i).setSecondName(bookModel.getSellList().get(i).getSecondName());
                        mListRight.get(i).setSerialnumber(bookModel.getSellList().get(i).getSerialnumber());
                        mListRight.get(i).setVolume(bookModel.getSellList().get(i).getVolume());

                        float price = Float.parseFloat(bookModel.getSellList().get(i).getPrice());
                        float diff = price - lastClosePriceFloat;

                        if (diff > 0) {
                            mListRight.get(i).setBackgroundColor(priceUpColor);
                        } else if (diff < 0) {
                            mListRight.get(i).setBackgroundColor(priceDownColor);
                        } else {
                            mListRight.get(i).setBackgroundColor(priceEqualColor);
                        }
                        if (1 == gear) {
                            mListRight.get(i).setItemType(1);
                        } else {
                            mListRight.get(i).setItemType(0);
                        }
                    } catch (Exception e) {

                    }

                }
                for (int i = bookModel.getSellList().size(); i < mListRight.size(); i++) {
                    mListRight.get(i).setEmptyData(true);
                    mListRight.get(i).setBackgroundColor(priceEqualColor);
                }

            } else {
                mListRight.addAll(bookModel.getSellList());
                try {

                    mListRight.removeAll(mListRight.subList(gear, mListRight.size()));
                } catch (Exception e1) {

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses which order-book area is visible from the market, the agreement switches and the
     * user's authority, inflating the US deep book or its prompt on first need.
     */
    private void isShowUSBuyAndSellBar() {
        if (isUSStock && !isPinkStock) {
            if (SwitchConstants.isFindAgreementForUSStock()) {
                mCl_view_buy_sell_bar.setVisibility(View.VISIBLE);
                mRl_view_buy_sell_bar_basic.setVisibility(View.GONE);

                // Authority level 2 shows the deep book; any other level shows the total-view
                // prompt. Each stub is inflated once and later calls only toggle visibility.
                if (WebSocketDataHandler.getInstance().getUsAuthority() == 2) {
                    if (usDeepBuySellLayout == null) {
                        inflateTotalView();
                    } else {
                        usDeepBuySellLayout.setVisibility(View.VISIBLE);
                    }
                    if (totalViewBuyLayout != null) {
                        totalViewBuyLayout.setVisibility(View.GONE);
                    }

                } else {
                    if (usDeepBuySellLayout != null) {
                        usDeepBuySellLayout.setVisibility(View.GONE);
                    }
                    if (totalViewBuyLayout == null) {
                        inflateTotalViewBuy();
                    } else {
                        totalViewBuyLayout.setVisibility(View.VISIBLE);
                    }
                }

                // Type "A" US stocks get the fq button back on K-line charts once the agreement
                // switch is on.
                if ("A".equals(stockType)) {
                    if (currChartIndex > 1) {
                        if (fqButton.getVisibility() != View.VISIBLE) {
                            fqButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                // Without the US agreement the bar hides, the upgrade prompt shows unless the US
                // downgrade switch is on, and the fq button hides.
                mCl_view_buy_sell_bar.setVisibility(View.GONE);
                if (SwitchConstants.isUSDowngrade()) {
                    mRl_view_buy_sell_bar_basic.setVisibility(View.GONE);
                } else {
                    mRl_view_buy_sell_bar_basic.setVisibility(View.VISIBLE);
                }
                if (fqButton.getVisibility() == View.VISIBLE) {
                    fqButton.setVisibility(View.GONE);
                }
            }
        } else if (StockEnum.HK.type.equalsIgnoreCase(stockFlag)) {
            // HK: without authority and not dark, both areas hide; an index hides the bar; with
            // the agreement or dark flag the full bar shows; otherwise the prompt shows unless the
            // HK downgrade switch is on.
            if (UserConfig.getUserHKAuthority() || isDarkStock) {
                if (StockTypeEnum.INDEX.type.equalsIgnoreCase(stockType)) {
                    mCl_view_hk_buy_sell_bar.setVisibility(View.GONE);
                } else if (SwitchConstants.isFindAgreementForHKStock() || isDarkStock) {
                    mCl_view_hk_buy_sell_bar.setVisibility(View.VISIBLE);
                    mRl_view_hk_buy_sell_bar_basic.setVisibility(View.GONE);

                } else {
                    mCl_view_hk_buy_sell_bar.setVisibility(View.GONE);
                    if (SwitchConstants.isHKDowngrade()) {
                        mRl_view_hk_buy_sell_bar_basic.setVisibility(View.GONE);
                    } else {
                        mRl_view_hk_buy_sell_bar_basic.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                mCl_view_hk_buy_sell_bar.setVisibility(View.GONE);
                mRl_view_hk_buy_sell_bar_basic.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Inflates the total-view prompt and wires its two links to the shared listener; the caller
     * checks totalViewBuyLayout first because a ViewStub can be inflated only once.
     */
    private void inflateTotalViewBuy() {

        ViewStub totalViewBuy = mCl_view_buy_sell_bar.findViewById(R.id.us_total_view_open_viewstub);
        totalViewBuy.inflate();
        totalViewBuyLayout = mCl_view_buy_sell_bar.findViewById(R.id.us_total_view_open_layout);

        mCl_view_buy_sell_bar.findViewById(R.id.us_deep_order_lable_view2).setOnClickListener(clickListenerForSingle);
        mCl_view_buy_sell_bar.findViewById(R.id.us_total_view_open_view).setOnClickListener(clickListenerForSingle);

    }

    /**
     * Inflates the deep book, gives it the no-data tips view, shows the stored depth on the count
     * button and wires the depth picker.
     */
    private void inflateTotalView() {
        ViewStub buyViewStub = mCl_view_buy_sell_bar.findViewById(R.id.us_total_view_viewstub);
        buyViewStub.inflate();

        usDeepBuySellLayout = mCl_view_buy_sell_bar.findViewById(R.id.us_deep_buy_sell_container);
        usDeepBuySellView = (USDeepBuySellView) mCl_view_buy_sell_bar.findViewById(R.id.us_deep_order_view);
        TextView tipsView = (TextView) mCl_view_buy_sell_bar.findViewById(R.id.no_data_tips_view);
        usDeepBuySellView.setNoDataTipsView(tipsView);

        flDeepOrder = (FrameLayout) mCl_view_buy_sell_bar.findViewById(R.id.fl_deep_order);
        deepOrderCountButton = mCl_view_buy_sell_bar.findViewById(R.id.tv_deep_order);
        deepOrderCountButton.setText(AppConfig.getDeepBuySellGear(AppContext.appContext) + "");

        mCl_view_buy_sell_bar.findViewById(R.id.us_deep_order_lable_view).setOnClickListener(clickListenerForSingle);

        flDeepOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (null == mStockUSDeepBuySellPopupWindow) {
                    mStockUSDeepBuySellPopupWindow = new StockUSDeepBuySellPopupWindow(getActivity());
                    mStockUSDeepBuySellPopupWindow.setOnItemCheckedListener(new StockUSDeepBuySellPopupWindow.OnItemCheckedListener() {
                        @Override
                        public void onItemChecked(int index, String content) {
                            // Stores the picked index as the depth, relabels the button and
                            // redraws using the same reference-price rule as handleUSBBOData.
                            AppConfig.putDeepBuySellGear(index, AppContext.appContext);
                            deepOrderCountButton.setText(content);

                            float currLastClosePrice = lastClosePriceFloat;
                            int currTradeSection = getTradeSection();
                            if (currTradeSection == 1 || currTradeSection == 3) {
                                if (mActivity != null) {
                                    String stringValue = ((HSStockInfoPortraitForWebActivity) mActivity).getCurrPrice();
                                    if (stringValue != null) {
                                        currLastClosePrice = FloatParseUtil.parseFloat(stringValue);
                                    }
                                }
                            }

                            usDeepBuySellView.bindData(index,
                                    deepOrderBookModel == null ? null : deepOrderBookModel.buyList,
                                    deepOrderBookModel == null ? null : deepOrderBookModel.sellList,
                                    currLastClosePrice, getTradeSection());
                        }
                    });
                    mStockUSDeepBuySellPopupWindow.setItem(AppConfig.getDeepBuySellGear(AppContext.appContext));
                }
                if (!mStockUSDeepBuySellPopupWindow.isShowing()) {
                    try {
                        mStockUSDeepBuySellPopupWindow.setItem(AppConfig.getDeepBuySellGear(AppContext.appContext));
                        // Right-aligned with the count button by the same offset formula as the HK
                        // gear popup.
                        mStockUSDeepBuySellPopupWindow.showAsDropDown(deepOrderCountButton, -mStockUSDeepBuySellPopupWindow.getWidth() + deepOrderCountButton.getWidth() + DeviceManager.dip2px(AppContext.appContext, 2f), DeviceManager.dip2px(AppContext.appContext, 7.5f));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Creates the interval popup once; a pick stores the index, relabels the tab and reloads the
     * last chart when it is a K-line chart, the minute K in the six-chart layout.
     */
    private void initKlineTypeMinuteSelectPopupWindow() {
        if (mKlineTypeMinuteSelectPopupWindow == null) {
            int stockKLineMinuteTypeItemIndex = AppConfig.getStockKLineMinuteTypeItemIndex();
            tvTabKlineMinutesDesc.setText(MinuteKlineTypeConstants.getKLineMinuteType(mContext, stockKLineMinuteTypeItemIndex));

            mKlineTypeMinuteSelectPopupWindow = new KlineTypeMinuteSelectPopupWindow(mActivity);
            mKlineTypeMinuteSelectPopupWindow.setItem(stockKLineMinuteTypeItemIndex);
            mKlineTypeMinuteSelectPopupWindow.setOnItemCheckedListener(new KlineTypeMinuteSelectPopupWindow.OnItemCheckedListener() {
                @Override
                public void onItemChecked(int index, int key) {
                    AppConfig.setStockKLineMinuteTypeItemIndex(index);
                    tvTabKlineMinutesDesc.setText(MinuteKlineTypeConstants.getKLineMinuteType(mContext, index));
                    // 点击刷新分钟K
                    if (chartFragments[chartFragments.length - 1] instanceof HSChartMineLineFragment) {
                        ((HSChartMineLineFragment) chartFragments[chartFragments.length - 1]).getKLineData(true);
                    }
                }
            });
        }
    }

    /**
     * 美股分时类型选择弹窗
     */
    private void initUSTimeShareSelectPopupWindow() {
        // Creates the time-share type popup once; a pick stores the type, relabels the tab and
        // reloads one-day time-share data in chart 0.
        if (mUSTimeShareSelectPopupWindow == null) {
            int usTimeShareItemIndex = AppConfig.getUSTimeShareType();

            mUSTimeShareSelectPopupWindow = new USTimeShareSelectPopupWindow(mActivity);
            mUSTimeShareSelectPopupWindow.setItem(usTimeShareItemIndex);
            mUSTimeShareSelectPopupWindow.setOnItemCheckedListener(new USTimeShareSelectPopupWindow.OnItemCheckedListener() {
                @Override
                public void onItemChecked(int index, String key) {
                    AppConfig.setUSTimeShareType(index);
                    tvTabUSTimeShareDesc.setText(key);
                    // 点击刷新分时
                    ((HSChartMinuteLineFragment) chartFragments[0]).getOneDayTimeShare(true);
                }
            });
        }
    }

    /**
     * Schedules the F10 page once the host's web container has a height: by posting on that
     * container when an activity exists, else after 1.5 s. Pink stocks get none; non-US stocks
     * only for the listed types or an empty type. Exceptions are swallowed.
     */
    private void loadF10() {
        if (isPinkStock) {
            return;
        }
        try {
            if (isUSStock) {
                if (getActivity() != null) {
                    ((HSStockInfoPortraitForWebActivity) getActivity()).getWebViewContainer().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                containerHeight = ((HSStockInfoPortraitForWebActivity) getActivity()).getWebViewContainerHeight();
                                // A height of 0 or a fragment no longer added skips loading; if
                                // reading the height throws, the static height from an earlier
                                // read is tried instead.
                                if (containerHeight > 0 && isAdded()) {
                                    loadUSWebF10();
                                }
                            } catch (Exception e) {
                                try {
                                    if (containerHeight > 0 && isAdded()) {
                                        loadUSWebF10();
                                    }
                                } catch (Exception e1) {
                                }
                            }
                        }
                    });
                } else {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                containerHeight = ((HSStockInfoPortraitForWebActivity) getActivity()).getWebViewContainerHeight();
                                if (containerHeight > 0 && isAdded()) {
                                    loadUSWebF10();
                                }
                            } catch (Exception e) {
                                try {
                                    if (containerHeight > 0 && isAdded()) {
                                        loadUSWebF10();
                                    }
                                } catch (Exception e1) {
                                }
                            }
                        }
                    }, 1500);
                }
            } else {
                if (TextUtils.isEmpty(stockType) || StockTypeEnum.STOCK.type.equals(stockType)
                        || StockTypeEnum.STOCK_TYPE_B.type.equals(stockType)
                        || StockTypeEnum.STOCK_TYPE_MiddleSmallBlock.type.equals(stockType)
                        || StockTypeEnum.STOCK_TYPE_CHUANGYE.type.equals(stockType)
                        || StockTypeEnum.STOCK_TYPE_KECHUANG.type.equals(stockType)
                        || StockTypeEnum.STOCK_TYPE_JZ.type.equals(stockType)
                        || StockTypeEnum.INDEX.type.equals(stockType)
                ) {
                    if (getActivity() != null) {
                        ((HSStockInfoPortraitForWebActivity) getActivity()).getWebViewContainer().post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    containerHeight = ((HSStockInfoPortraitForWebActivity) getActivity()).getWebViewContainerHeight();
                                    if (containerHeight > 0 && isAdded()) {
                                        loadWebF10();
                                    }
                                } catch (Exception e) {
                                    try {
                                        if (containerHeight > 0 && isAdded()) {
                                            loadWebF10();
                                        }
                                    } catch (Exception e1) {
                                    }
                                }
                            }
                        });
                    } else {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    containerHeight = ((HSStockInfoPortraitForWebActivity) getActivity()).getWebViewContainerHeight();
                                    if (containerHeight > 0 && isAdded()) {
                                        loadWebF10();
                                    }
                                } catch (Exception e) {
                                    try {
                                        if (containerHeight > 0 && isAdded()) {
                                            loadWebF10();
                                        }
                                    } catch (Exception e1) {
                                    }
                                }
                            }
                        }, 1500);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reloads F10 only when no type was stored or the new type differs; the support rule is the
     * same as in onCreateView.
     */
    public void setStockType(String stockType) {
        //只有值变化时再请求接口
        if (StringUtil.isNullOrEmpty(this.stockType)
                || !this.stockType.equals(stockType)) {
            this.stockType = stockType;
            boolean isSupportWebF10 = false;
            if (!isUSStock || StockTypeEnum.STOCK.type.equals(stockType) || StockTypeEnum.STOCK_TYPE_JZ.type.equals(stockType)) {
                isSupportWebF10 = true;
            }
            //load f10
            if (isSupportWebF10) {
                loadF10();
            }
        }
    }

    /**
     * On first call sizes chart_view_container to the web container height and adds the F10 web
     * fragment there; later calls only reload its URL. The code is URL-encoded, and SH/SZ stocks
     * of type STOCK_TYPE_JZ omit tabName=capital while all others carry it.
     */
    private void loadWebF10() {
        if (!isF10FragmentAdd) {

            // Unlike loadUSWebF10, the container height is set only on this first-add path.
            contentView.findViewById(R.id.chart_view_container).getLayoutParams().height = containerHeight;

            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            Bundle bundle = new Bundle();
            String stockFlagCode = "";
            stockFlagCode = stockCode;

            try {
                stockFlagCode = URLEncoder.encode(stockFlagCode, "UTF-8");
            } catch (Exception e) {
            }

            int tabType = 0;
            if ((StockEnum.SH.type.equals(stockFlag) || StockEnum.SZ.type.equals(stockFlag)) && StockTypeEnum.STOCK_TYPE_JZ.type.equals(stockType)) {
                tabType = 1;
            }

            String url = ServerApiConstants.KAPIHostForNews + "/appweb/news/index.html#/individualStock?secuCode=" + stockFlag + stockFlagCode + "&type=" + stockType;

            bundle.putString("url", tabType == 0 ? url + "&tabName=capital" : url);
            WebViewWrapperScrollFragment fragment = (WebViewWrapperScrollFragment) WebViewWrapperScrollFragment.newInstance(bundle);
            // The web fragment is given this page's scroll view.
            fragment.setScrollView(mScrollView);

            transaction.add(R.id.chart_view_container, fragment, "F10Fragment");
            transaction.commitAllowingStateLoss();
            isF10FragmentAdd = true;
        } else {
            //已添加时在原fragment中重新加载F10的url
            WebViewWrapperScrollFragment fragment = (WebViewWrapperScrollFragment) getChildFragmentManager().findFragmentByTag("F10Fragment");
            if (fragment != null && fragment.isAdded()) {
                String stockFlagCode = stockCode;
                try {
                    stockFlagCode = URLEncoder.encode(stockFlagCode, "UTF-8");
                } catch (Exception e) {
                }
                int tabType = 0;
                if ((StockEnum.SH.type.equals(stockFlag) || StockEnum.SZ.type.equals(stockFlag)) && StockTypeEnum.STOCK_TYPE_JZ.type.equals(stockType)) {
                    tabType = 1;
                }
                String url = ServerApiConstants.KAPIHostForNews + "/appweb/news/index.html#/individualStock?secuCode=" + stockFlag + stockFlagCode + "&type=" + stockType;
                fragment.loadUrl(tabType == 0 ? url + "&tabName=capital" : url);
            }
        }
    }

    /**
     * Sizes the container on every call, then builds the US page URL from the encoded code, adding
     * the type when it is known; tabName=capital is always present.
     */
    private void loadUSWebF10() {
        // The first call adds a tagged fragment; later calls reload the URL in that fragment.
        contentView.findViewById(R.id.chart_view_container).getLayoutParams().height = containerHeight;

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        String stockFlagCode = "";
        stockFlagCode = stockCode;
        try {
            stockFlagCode = URLEncoder.encode(stockFlagCode, "UTF-8");
        } catch (Exception e) {
        }
        String url = ServerApiConstants.KAPIHostForNews + "/appweb/news/index.html#/americanStock?stockCode=" + stockFlagCode + "&tabName=capital";
        // tabUrl is url with a type parameter inserted, or url itself when stockType is empty.
        String tabUrl = !TextUtils.isEmpty(stockType) ? ServerApiConstants.KAPIHostForNews + "/appweb/news/index.html#/americanStock?stockCode=" + stockFlagCode + "&type=" + stockType + "&tabName=capital" : url;
        if (isF10FragmentAdd) {
            WebViewWrapperScrollFragment addedFragment = (WebViewWrapperScrollFragment) getChildFragmentManager().findFragmentByTag("F10Fragment");
            if (addedFragment != null && addedFragment.isAdded()) {
                addedFragment.loadUrl(tabUrl);
            }
            return;
        }
        bundle.putString("url", tabUrl);

        WebViewWrapperScrollFragment fragment = (WebViewWrapperScrollFragment) WebViewWrapperScrollFragment.newInstance(bundle);
        fragment.setScrollView(mScrollView);

        transaction.add(R.id.chart_view_container, fragment, "F10Fragment");
        transaction.commitAllowingStateLoss();
        isF10FragmentAdd = true;
    }

    /**
     * Re-reads state that may have changed while away: dark status, bar visibility, the US
     * time-share type, and the deep-book depth, redrawing the deep book when it is visible.
     */
    @Override
    public void onResume() {
        super.onResume();

        isDarkStock = DarkStockManager.isDarkStock(stockFlag + stockCode);
        isShowUSBuyAndSellBar();

        setUSStockTimeShareType();

        if (deepOrderCountButton != null && usDeepBuySellView != null && usDeepBuySellLayout != null && usDeepBuySellLayout.getVisibility() == View.VISIBLE) {
            int deepBuySellGear = AppConfig.getDeepBuySellGear(mActivity);
            deepOrderCountButton.setText(deepBuySellGear + "");

            float currLastClosePrice = lastClosePriceFloat;
            int currTradeSection = getTradeSection();
            if (currTradeSection == 1 || currTradeSection == 3) {
                if (mActivity != null) {
                    String stringValue = ((HSStockInfoPortraitForWebActivity) mActivity).getCurrPrice();
                    if (stringValue != null) {
                        currLastClosePrice = FloatParseUtil.parseFloat(stringValue);
                    }
                }
            }
            usDeepBuySellView.bindData(deepBuySellGear,
                    deepOrderBookModel == null ? null : deepOrderBookModel.buyList,
                    deepOrderBookModel == null ? null : deepOrderBookModel.sellList,
                    currLastClosePrice, getTradeSection());
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Clears the deep view's cached data while paused; onResume redraws it from
        // deepOrderBookModel.
        if (usDeepBuySellView != null) {
            usDeepBuySellView.clearCacheData();
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters from EventBus, empties the shared minute K-line list and drops three popups
        // so they are rebuilt on next use.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        mSaveHSStockMinuteKlineModelList.clear();
        fqPopupWindow = null;
        mStockBuySellHKPopupWindow = null;
        mStockBuySellBrokerHKPopupWindow = null;
        super.onDestroyView();
    }

    /**
     * Takes the event's close only when the current one is empty or parses to 0, stores the
     * session flags and stock type, then re-evaluates the order-book areas.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void USF10Loading(USF10Event event) {
        if (!StringUtil.isNotNullOrEmpty(lastClosePrice) || MathConvertUtils.string2Float(lastClosePrice) == 0) {
            lastClosePrice = event.lastClosePrice;
            try {
                lastClosePriceFloat = Float.parseFloat(lastClosePrice);
            } catch (Exception e) {
            }
        }

        mIsTradeTime = event.isTradeTime;
        isPreOrPostTradeTime = event.isPreOrPostTradeTime;
        mHSStockType = event.mHSStockType;
        isShowUSBuyAndSellBar();
    }

    /**
     * Selects by chart index, not strip position: for non-pink stocks the last index selects the
     * minute-K tab; non-pink US stocks map pid p>0 to strip p-1 and pid 0 to the time-share tab;
     * others use pid directly.
     */
    public void setCurItem(int pid) {
        if (emptyPagerAdapter != null) {
            if (!isPinkStock && pid == chartFragments.length - 1) {
                isShowMinuteTypeKLineFragment(true);
            } else {
                if (isUSStock && !isPinkStock) {
                    if (pid > 0) {
                        emptyPagerAdapter.setCurrentItem(pid - 1);
                        mTabLayout.onPageSelected(pid - 1);
                        isShowUSTimeShareFragment(false);
                    } else {
                        isShowMinuteTypeKLineFragment(false);
                        isShowUSTimeShareFragment(true);
                        mTabLayout.unselectAnyItem();
                    }
                } else {
                    emptyPagerAdapter.setCurrentItem(pid);
                    mTabLayout.onPageSelected(pid);
                    isShowMinuteTypeKLineFragment(false);
                }
            }

            // Reads and writes back the stored minute interval, then relabels the minute tab.
            int stockKLineMinuteTypeItemIndex = AppConfig.getStockKLineMinuteTypeItemIndex();
            AppConfig.setStockKLineMinuteTypeItemIndex(stockKLineMinuteTypeItemIndex);
            tvTabKlineMinutesDesc.setText(MinuteKlineTypeConstants.getKLineMinuteType(mContext, stockKLineMinuteTypeItemIndex));

            try {
                Fragment chartFragment = chartFragments[pid];
                try {
                    // Reattaches the chart if it has been detached; an out-of-range pid is caught
                    // by the outer handler.
                    if (chartFragment.isDetached()) {
                        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                        ft.attach(chartFragment);
                        ft.commitAllowingStateLoss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The stored code is remapped for chart requests as the two comments show; e.g.
                // stored 1 becomes "2" with the after-fq label, and stored 2 becomes "0". Every
                // K-line chart then refreshes with it.
                if (chartFragment instanceof HSChartMineLineFragment) {
                    int stockFq = AppConfig.getStockFq(); // 0:前复权 1:后复权， 2:不复权
                    String selectedTypeStr = "0"; // 0:不复权 1:前复权 2:后复权
                    String buttonText = getResources().getString(R.string.text_no_fq);
                    if (stockFq == 0) {
                        buttonText = getResources().getString(R.string.text_before_fq);
                        selectedTypeStr = "1";
                    } else if (stockFq == 1) {
                        buttonText = getResources().getString(R.string.text_after_fq);
                        selectedTypeStr = "2";
                    }
                    fqButton.setText(buttonText);

                    if (fqPopupWindow != null) {
                        fqPopupWindow.setItem(stockFq);
                    }

                    //更新各个fragment的复权类型
                    for (Fragment chartFragment2 : chartFragments) {
                        if (chartFragment2 instanceof HSChartMineLineFragment) {
                            ((HSChartMineLineFragment) chartFragment2).refreshCurrentData(selectedTypeStr);
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Styles the minute-K tab as selected or not; selecting also sets the adapter to the last
     * chart index. Pink pages have no minute tab, so the call does nothing.
     */
    private void isShowMinuteTypeKLineFragment(boolean isShow) {
        if (isPinkStock) {
            return;
        }
        if (isShow) {
            tvTabKlineMinutesDesc.setTextColor(getResources().getColor(R.color.stock_info_black_dark));
            tvTabKlineMinutesDesc.setTypeface(MediumTextViewChinese.typeface, Typeface.NORMAL);
            viewTabKlineMinutesIndicator.setVisibility(View.VISIBLE);
            imageKlineMinutesSelect.setImageResource(R.drawable.icon_sjx_right_bottom_select);

            emptyPagerAdapter.setCurrentItem(chartFragments.length - 1);
        } else {
            tvTabKlineMinutesDesc.setTextColor(getResources().getColor(R.color.stock_info_black_light));
            tvTabKlineMinutesDesc.setTypeface(null);
            viewTabKlineMinutesIndicator.setVisibility(View.GONE);
            imageKlineMinutesSelect.setImageResource(R.drawable.icon_sjx_right_bottom_normal);
            mTabLayout.setIndicatorColorResource(R.color.stock_info_blue);
        }
    }

    /**
     * Styles the US time-share tab; selecting first clears the minute-K highlight and then sets
     * the adapter to -1 so no strip tab is selected.
     */
    private void isShowUSTimeShareFragment(boolean isShow) {
        if (isShow) {
            if (viewTabKlineMinutesIndicator.getVisibility() == View.VISIBLE) {
                isShowMinuteTypeKLineFragment(false);
            }
            viewTabUSTimeShareIndicator.setVisibility(View.VISIBLE);
            tvTabUSTimeShareDesc.setTextColor(getResources().getColor(R.color.stock_info_black_dark));
            tvTabUSTimeShareDesc.setTypeface(MediumTextViewChinese.typeface, Typeface.NORMAL);
            imageUSTimeShareSelect.setImageResource(R.drawable.icon_sjx_right_bottom_select);

            emptyPagerAdapter.setCurrentItem(-1);
        } else {
            viewTabUSTimeShareIndicator.setVisibility(View.GONE);
            tvTabUSTimeShareDesc.setTextColor(getResources().getColor(R.color.stock_info_black_light));
            tvTabUSTimeShareDesc.setTypeface(null);
            imageUSTimeShareSelect.setImageResource(R.drawable.icon_sjx_right_bottom_normal);
            mTabLayout.setIndicatorColorResource(R.color.stock_info_blue);
        }
    }

    /**
     * Passes the second-chart display count to every K-line chart except the one currently shown.
     */
    public void checkingKLineSecondChartShowCountChanged(String showCount) {
        try {
            for (int i = 0; i < chartFragments.length; i++) {
                if (chartFragments[i] instanceof HSChartMineLineFragment && i != this.currChartIndex) {
                    ((HSChartMineLineFragment) chartFragments[i]).isSecondChartShowCountChanged(showCount);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads every K-line chart, minute K included; the fq picker calls this after a change.
     */
    public void refreshKLineData() {
        try {
            for (int i = 0; i < chartFragments.length; i++) {
                if (chartFragments[i] instanceof HSChartMineLineFragment) {
                    ((HSChartMineLineFragment) chartFragments[i]).getKLineData(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores events for another stock (a null key is accepted), swaps the tab strip for the
     * intraday readout while visible, and fills price, change, volume, amount and time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setKminuteInfo(StockInfoItemWindowMinuteEvent event) {
        String eventStockMarkerAndCode = event.stockMarketAndCode;
        if (eventStockMarkerAndCode != null && !eventStockMarkerAndCode.equals(stockFlag + stockCode)) {
            return;
        }
        if (event.minuteIsVisible) {
            ((HSStockInfoPortraitForWebActivity) getActivity()).mSwipeRefreshLayout.canChildScrollUp = true;
            cl_kminute_item.setVisibility(View.VISIBLE);
            cl_kline_item.setVisibility(View.GONE);
            mTabLayout.setVisibility(View.GONE);
        } else {
            ((HSStockInfoPortraitForWebActivity) getActivity()).mSwipeRefreshLayout.canChildScrollUp = false;
            cl_kline_item.setVisibility(View.GONE);
            mTabLayout.setVisibility(View.VISIBLE);
            cl_kminute_item.setVisibility(View.GONE);
        }
        hsStockType = event.stockType;

        // A zero amount shows "--" for US stocks and "0.00" elsewhere.
        if (0d == MathConvertUtils.string2Double(event.cje)) {
            if (isUSStock) {
                jye.setText("--");
            } else {
                jye.setText("0.00");
            }
        } else {
            jye.setText(NumberValidationUtil.intConvertStringFormat(NumberValidationUtil.bigDecimalFloatValue(event.cje)));
        }
        // Volume under 10000 is cut to a whole number, e.g. "8520.6" shows 8520 plus the unit;
        // larger volumes go through NumberValidationUtil.
        if (0d == MathConvertUtils.string2Double(event.volume)) {
            jyl.setText("0" + unitGu);
        } else if (MathConvertUtils.string2Double(event.volume) < 10000) {
            jyl.setText((int) (MathConvertUtils.string2Double(event.volume)) + unitGu);
        } else {
            jyl.setText(NumberValidationUtil.intConvertStringFormat(NumberValidationUtil.bigDecimalFloatValue(event.volume)) + unitGu);
        }
        tv_price.setText(event.price);
        // The price is first coloured by the change's sign; the branches below recolour it for
        // non-zero changes. A '-' in the text marks a fall, and rises get a '+' prefix, e.g.
        // "1.25" shows "+1.25%".
        comParablePrice(FloatParseUtil.parseFloat(event.zdf), tv_price);
        tv_zdf.setText(event.zdf + "%");
        time.setText(event.time);
        if (StringUtil.isNotNullOrEmpty(event.zdf)) {
            if (Float.valueOf(event.zdf) == 0.0f) {
                tv_zdf.setText(event.zdf + "%");
                tv_zdf.setTextColor(getResources().getColor(R.color.stock_info_black_light));
            } else if (event.zdf.contains("-")) { //跌
                tv_zdf.setText(event.zdf + "%");
                tv_zdf.setTextColor(priceDownColor);
                tv_price.setTextColor(priceDownColor);
            } else {
                tv_zdf.setText("+" + event.zdf + "%");
                tv_price.setTextColor(priceUpColor);
                tv_zdf.setTextColor(priceUpColor);
            }
        } else {
            tv_zdf.setText("--");
            tv_zdf.setTextColor(getResources().getColor(R.color.stock_info_black_light));
        }
    }

    /**
     * Fills the day-and-longer K-line crosshair readout on the UI thread of mActivity, returning
     * when it is null.
     */
    public void setKLineInfoItemWindow(final StockInfoItemWindowDetelsEvent event) {
        Activity activity = mActivity;
        if (activity == null) {
            return;
        }
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (event.kLineIsVisible) {
                        ((HSStockInfoPortraitForWebActivity) mActivity).mSwipeRefreshLayout.canChildScrollUp = true;
                        cl_kline_item.setVisibility(View.VISIBLE);
                        cl_kminute_item.setVisibility(View.GONE);
                        mTabLayout.setVisibility(View.GONE);
                    } else {
                        ((HSStockInfoPortraitForWebActivity) mActivity).mSwipeRefreshLayout.canChildScrollUp = false;
                        cl_kline_item.setVisibility(View.GONE);
                        mTabLayout.setVisibility(View.VISIBLE);
                        cl_kminute_item.setVisibility(View.GONE);
                    }

                    //A股保留两位小数，美股、港股等保留三位，美股低于1时保留四位
                    boolean isUSOrPinkStock = StockEnum.isUSStockOrPink(stockFlag, stockType);
                    // Decimals: two unless US/pink, HK, or the host reports isBStock or isHSETF;
                    // four for US/pink when the low is under 1; three otherwise. Example: a US low
                    // of 0.85 gives four decimals for all four prices.
                    if (!isUSOrPinkStock && !(StockEnum.HK.type.equalsIgnoreCase(stockFlag)) && !((HSStockInfoPortraitForWebActivity) mActivity).isBStock() && !((HSStockInfoPortraitForWebActivity) mActivity).isHSETF()) {
                        mHign.setText(BigDecimalUtil.str2BigDecimalKeepTwo(Double.toString(event.highDoubleValue)));
                        mLow.setText(BigDecimalUtil.str2BigDecimalKeepTwo(Double.toString(event.lowDoubleValue)));
                        mOpen.setText(BigDecimalUtil.str2BigDecimalKeepTwo(Double.toString(event.openDoubleValue)));
                        mClose.setText(BigDecimalUtil.str2BigDecimalKeepTwo(Double.toString(event.closeDoubleValue)));

                    } else {
                        if (isUSOrPinkStock && event.lowDoubleValue < 1) {
                            mHign.setText(BigDecimalUtil.str2BigDecimalKeepFour(Double.toString(event.highDoubleValue)));
                            mLow.setText(BigDecimalUtil.str2BigDecimalKeepFour(Double.toString(event.lowDoubleValue)));
                            mOpen.setText(BigDecimalUtil.str2BigDecimalKeepFour(Double.toString(event.openDoubleValue)));
                            mClose.setText(BigDecimalUtil.str2BigDecimalKeepFour(Double.toString(event.closeDoubleValue)));
                        } else {
                            mHign.setText(BigDecimalUtil.str2BigDecimalKeepThree(Double.toString(event.highDoubleValue)));
                            mLow.setText(BigDecimalUtil.str2BigDecimalKeepThree(Double.toString(event.lowDoubleValue)));
                            mOpen.setText(BigDecimalUtil.str2BigDecimalKeepThree(Double.toString(event.openDoubleValue)));
                            mClose.setText(BigDecimalUtil.str2BigDecimalKeepThree(Double.toString(event.closeDoubleValue)));

                        }
                    }

                    if (StringUtil.isNotNullOrEmpty(event.date)) {
                        mDate.setText(event.date);
                    }
                    // Non-positive volume or amount shows "--" for US/pink and "0.00" elsewhere; a
                    // positive volume gets the share unit suffix.
                    if (event.volDoubleValue <= 0) {
                        if (isUSOrPinkStock) {
                            mVol.setText("--");
                        } else {
                            mVol.setText("0.00");
                        }
                    } else {
                        mVol.setText(String.format("%s%s", NumberValidationUtil.doubleConvertStringFormat(event.volDoubleValue), unitGu));
                    }
                    if (event.cjeDoubleValue <= 0) {
                        if (isUSOrPinkStock) {
                            mCje.setText("--");
                        } else {
                            mCje.setText("0.00");
                        }
                    } else {
                        mCje.setText(NumberValidationUtil.doubleConvertStringFormat(event.cjeDoubleValue));
                    }
                    middleCalculationChartDataByIndex(event.currChangeRate);

                    // Each price is coloured by its difference from event.zs.
                    comParablePrice(event.close - event.zs, mClose);
                    comParablePrice(event.hign - event.zs, mHign);
                    comParablePrice(event.low - event.zs, mLow);
                    comParablePrice(event.open - event.zs, mOpen);
                }

                // Two decimals with '+' for a rise; exactly 0 shows "0.00%" in the neutral colour.
                private void middleCalculationChartDataByIndex(double changeRate) {
                    if (changeRate < 0) {
                        mChangeRate.setText(BigDecimalUtil.str2BigDecimalKeepTwo(Double.toString(event.currChangeRate)) + "%");
                        mChangeRate.setTextColor(priceDownColor);
                    } else if (changeRate > 0) {
                        mChangeRate.setText("+" + BigDecimalUtil.str2BigDecimalKeepTwo(Double.toString(event.currChangeRate)) + "%");
                        mChangeRate.setTextColor(priceUpColor);
                    } else {
                        mChangeRate.setText("0.00%");
                        mChangeRate.setTextColor(priceEqualColor);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置昨日收盘价
     */
    public void setLastPrice(String closePrice) {


        // Stores the close as text and float (the float is unchanged when unparsable), then passes
        // it to every chart: indices 0 to 3 in the pink layout, 0 to 5 otherwise, cast to each
        // slot's fragment type.
        try {
            lastClosePrice = closePrice;
            try {
                lastClosePriceFloat = Float.parseFloat(closePrice);
            } catch (Exception e) {
            }

            Fragment chartFragment = chartFragments[0];

            if (chartFragment != null) {
                if (chartFragment instanceof HSChartMinuteLineFragment) {
                    if (isPinkStock) {
                        ((HSChartMinuteLineFragment) chartFragment).setLastClosePrice(closePrice);
                        ((HSChartMineLineFragment) chartFragments[1]).setLastClosePrice(closePrice);
                        ((HSChartMineLineFragment) chartFragments[2]).setLastClosePrice(closePrice);
                        ((HSChartMineLineFragment) chartFragments[3]).setLastClosePrice(closePrice);
                    } else {
                        ((HSChartMinuteLineFragment) chartFragment).setLastClosePrice(closePrice);
                        ((HSChartMinuteLineFragment) chartFragments[1]).setLastClosePrice(closePrice);
                        ((HSChartMineLineFragment) chartFragments[2]).setLastClosePrice(closePrice);
                        ((HSChartMineLineFragment) chartFragments[3]).setLastClosePrice(closePrice);
                        ((HSChartMineLineFragment) chartFragments[4]).setLastClosePrice(closePrice);
                        ((HSChartMineLineFragment) chartFragments[5]).setLastClosePrice(closePrice);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores the source and forwards it to the charts; any cast or index failure is ignored.
     */
    public void setQotSource(int qotSource) {

        try {
            this.qotSource = qotSource;
            // Needs at least two charts. For pink stocks chart 0 and every K-line chart receive the source.
            if (chartFragments != null && chartFragments.length > 1) {
                ((HSChartMinuteLineFragment) chartFragments[0]).setQotSource(qotSource);
                if (!isPinkStock) {
                    ((HSChartMinuteLineFragment) chartFragments[1]).setQotSource(this.qotSource);
                    // Indices 0 and 1 are minute-line charts in the six-chart layout, so the
                    // K-line loop starts at 2.
                    for (int i = 2; i < chartFragments.length; i++) {
                        ((HSChartMineLineFragment) chartFragments[i]).setQotSource(this.qotSource);
                    }
                } else {
                    for (int i = 1; i < chartFragments.length; i++) {
                        ((HSChartMineLineFragment) chartFragments[i]).setQotSource(this.qotSource);
                    }
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Stores the trading state and forwards it only to the minute-line charts, chart 0 and, when
     * not pink, chart 1; errors are logged.
     */
    public void setSecStatus(int secStatus) {

        try {
            this.secStatus = secStatus;
            if (chartFragments != null && chartFragments.length > 1) {
                ((HSChartMinuteLineFragment) chartFragments[0]).setSecStatus(secStatus);
                if (!isPinkStock) {
                    ((HSChartMinuteLineFragment) chartFragments[1]).setSecStatus(this.secStatus);
                }
            }
        } catch (Exception e) {
            LogTool.error(TAG, e.toString());
        }

    }

    /**
     * Shows the empty layout on the intraday chart only.
     */
    public void showEmptyLayout() {
        if (chartFragments == null) {
            return;
        }
        ((HSChartMinuteLineFragment) chartFragments[0]).showEmptyLayout();
    }

    /**
     * Shows the error layout on the minute-line charts; failures are ignored.
     */
    public void showErrorLayout() {
        if (chartFragments == null) {
            return;
        }
        try {
            ((HSChartMinuteLineFragment) chartFragments[0]).showErrorLayout();
            if (!isPinkStock) {
                ((HSChartMinuteLineFragment) chartFragments[1]).showErrorLayout();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Relabels the time-share tab and tells chart 0 to switch only when the stored type's label
     * differs from the shown one, so an unchanged type causes no reload on resume.
     */
    public void setUSStockTimeShareType() {
        if (isUSStock) {
            try {
                String typeStr = USTimeShareSelectPopupWindow.getUSTimeShareTypeStr(AppContext.appContext, AppConfig.getUSTimeShareType());
                if (typeStr != null && !typeStr.equals(tvTabUSTimeShareDesc.getText().toString())) {
                    tvTabUSTimeShareDesc.setText(typeStr);
                    ((HSChartMinuteLineFragment) chartFragments[0]).timeShareTypeChange();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Shows a one-time tip under the time-share tab and turns off the persisted switch that
     * onCreateView checks.
     */
    public void showUSTimeShareTipsPopupWindow() {
        if (isShowUSTimeShareTipsPopupWindow) {
            return;
        }
        isShowUSTimeShareTipsPopupWindow = true;
        try {
            PopupWindow popupWindow = new PopupWindow(getActivity());
            View tipsView = LayoutInflater.from(getActivity()).inflate(R.layout.time_share_tips_pop_layout, null);
            popupWindow.setContentView(tipsView);
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.showAsDropDown(rlUSTimeShareTab, DeviceManager.dip2px(AppContext.appContext, 5), 0, Gravity.BOTTOM);

            AppConfig.setSwitch("time_share_tips_pop", false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Colours a label by the sign of value: zero neutral, negative down, positive up; a null view
     * is skipped.
     */
    private void comParablePrice(float value, TextView textView) {
        if(textView == null){
            return;
        }
        if (value == 0) {
            textView.setTextColor(priceEqualColor);
        } else if (value < 0) {
            textView.setTextColor(priceDownColor);
        } else {
            textView.setTextColor(priceUpColor);
        }
    }

    /**
     * Keeps the model for setBaseInfoFragment and posts it to the trade info fragment when one
     * exists and this fragment is added.
     */
    public void setFinanceRateData(TradeInfoFinanceRateModel tradeInfoFinanceRateModel) {
        mTradeInfoFinanceRateModel = tradeInfoFinanceRateModel;
        if (mHandler != null && isAdded()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (tradeInfoFragment != null) {
                        tradeInfoFragment.setFinanceModel(mTradeInfoFinanceRateModel);
                    }
                }
            });
        }
    }

    /**
     * Adds the trade info fragment to stock_base_info_layout on first call and tags the layout
     * with it; later calls re-initialise it. The arguments' "qt" list, or an empty one, seeds it,
     * and the finance model is written into the arguments first.
     */
    public void setBaseInfoFragment() {
        try {
            ArrayList list = null;
            Bundle bundle = getArguments();
            if (bundle != null) {
                list = (ArrayList) bundle.getSerializable("qt");
                if (mTradeInfoFinanceRateModel != null) {
                    bundle.putSerializable("financeRateModel", mTradeInfoFinanceRateModel);
                }
            }
            if (list == null) {
                list = new ArrayList<>();
            }
            if (tradeInfoFragment == null) {
                tradeInfoFragment = NewHSTradeInfoFragment.newFragment(bundle, list);
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.add(R.id.stock_base_info_layout, tradeInfoFragment);
                ft.commitAllowingStateLoss();
                stockBaseInfoLayout.setTag(tradeInfoFragment);
            } else {
                tradeInfoFragment.initData(bundle);
            }
        } catch (Exception e) {
        }
    }

}
