/*
 * Shows the quote and trade-detail area of a stock page inside HSStockInfoPortraitForWebActivity:
 * a three-column grid of labelled values that collapses to nine cells, plus optional bars for
 * warrant counts, an important event, a roadshow, margin financing, US pre- and after-market
 * prices, and a related A/H stock or ADR. Arguments seed the grid and the market flags in
 * onViewCreated and initData. After that, the host pushes websocket snapshots through
 * updateQuoteSnapShot, which rewrites cell values and the related-stock models. Each optional bar
 * is inflated from its ViewStub on first use, and the stubs are looked up in onViewCreated, so
 * that lookup must come before any bar initializer runs. Calendar, close and financing state is
 * filled by network responses and later read by click and permission handlers.
 */
package com.melledex.zytx.module.stock.fragment.portrait;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melledex.base.http.AHttpResponseHandler;
import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.IntentConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.constants.SwitchConstants;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.QuoteTradeStateEnum;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.context.StockTypeEnum;
import com.melledex.zytx.event.stock.HSShowStockInfoLargeImageEvent;
import com.melledex.zytx.event.stock.JumpToFinanceWebEvent;
import com.melledex.zytx.event.stock.ShowStockInfoLargeImageEvent;
import com.melledex.zytx.http.IJavaResponseHandler;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.WebServerConstants;
import com.melledex.zytx.http.response.HttpResponseHandler;
import com.melledex.zytx.http.response.stock.StockRoadshowInfoResponse;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.main.trade.module.presenter.CustomStockPresenter;
import com.melledex.zytx.module.setting.LanguageCondition;
import com.melledex.zytx.module.stock.HSStockInfoPortraitForWebActivity;
import com.melledex.zytx.module.stock.adapter.StockTradeInfoAdapter;
import com.melledex.zytx.module.stock.helper.DarkStockManager;
import com.melledex.zytx.module.stock.model.QTViewModel;
import com.melledex.zytx.module.stock.model.S2CDeepOrderBookModel;
import com.melledex.zytx.module.stock.model.S2CKeepAliveModel;
import com.melledex.zytx.module.stock.model.S2COrderBookModel;
import com.melledex.zytx.module.stock.model.S2CPreAfterMarketModel;
import com.melledex.zytx.module.stock.model.S2CStockTimeShareModel;
import com.melledex.zytx.module.stock.model.StockRelationModel;
import com.melledex.zytx.module.stock.model.TradeInfoFinanceRateModel;
import com.melledex.zytx.module.user.account.ui.FinanceInfoPopupWindow;
import com.melledex.zytx.module.user.account.ui.HSFinanceInfoPopupWindow;
import com.melledex.zytx.module.web.ui.WebViewWrapperActivity;
import com.melledex.zytx.module.web.ui.WebViewWrapperActivityAndroid8;
import com.melledex.zytx.utils.BigDecimalUtil;
import com.melledex.zytx.utils.CalendarReminderUtils;
import com.melledex.zytx.utils.DateUtil;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.FloatParseUtil;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.utils.Helper.JsonParseUtil;
import com.melledex.zytx.utils.MathConvertUtils;
import com.melledex.zytx.utils.SerialUtil;
import com.melledex.zytx.utils.SingleClickUtils;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.utils.TraceIdUtil;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.utils.UrlUtil;
import com.melledex.zytx.websocket.WebSocketDataHandler;
import com.melledex.zytx.websocket.WebSocketStockInfoDataCallback;
import com.melledex.zytx.websocket.WebSocketStockInfoHelper;
import com.melledex.zytx.widget.AlertDialogBuilder;
import com.melledex.zytx.widget.AlertDialogView;
import com.melledex.zytx.widget.CustomMaterialDialog;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;
import com.melledex.zytx.widget.textview.AutoScaleTextView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The host calls the WebSocketStockInfoDataCallback methods once this fragment has registered
 * itself in onViewCreated. Only updateQuoteSnapShot and updateStockTradingItemizedData do work
 * here. Pre- and after-market data reaches the fragment through the public
 * updatePreAfterMarketData, not the empty updatePreAfterMarket callback.
 */
public class NewHSTradeInfoFragment extends ModuleFragment implements WebSocketStockInfoDataCallback {

    private final String TAG = "NewHSTradeInfoFragment";

    /**
     * Holds the rows shown by the grid adapter. initData may swap this reference for the adapter's
     * own data list, so that both sides share one list and a notifyDataSetChanged sees new rows.
     * The 100 is only an initial capacity.
     */
    public List<QTViewModel> views = new ArrayList<>(100);
    /**
     * True while the grid is collapsed to at most nine cells. The expand button and a tap on the
     * grid both flip it, and initData reads it to pick the item count and the arrow icon.
     */
    private boolean isHide = true;


    /**
     * Copied from US snapshots in updateQuoteSnapShot. preAfterMarket multiplies a pre- or
     * after-market price by it to get each relation's relAdrConvPx, and a value of zero or less
     * skips that conversion.
     */
    private float relAdrFactor;


    /**
     * Set true in onResume and false in onPause. The financing page only opens while it is true,
     * whether the click is on the financing bar or comes from a JumpToFinanceWebEvent.
     */
    private boolean isFragmentVisible;

    private AlertDialogView usAdrPriceTipsDialogView;
    private Dialog usAdrPriceTipsDialog;
    private HSFinanceInfoPopupWindow financeInfoPopupWindow;

    private String stockCode;
    private String stockFlag;
    private String stockType;

    //美股盘前竞价
    private static final int PRETRANSACTIONMARKET = 1;
    //美股盘后交易
    private static final int AFTERTRANSACTIONMARKET = 3;
    private S2CPreAfterMarketModel preAfterMarketModel;

    /**
     * Compared with PRETRANSACTIONMARKET (1) and AFTERTRANSACTIONMARKET (3). It is written from
     * the "tradeSection" argument, from each pre/after model when it is rendered, and from a
     * snapshot when the US session changes.
     */
    private int mTradeSection;//盘前盘后状态

    /**
     * Previous close from the latest snapshot. The premium and ADR calculations use it in place of
     * curPrice when curPrice parses to zero. It is a different variable from the String local of
     * the same name in onViewCreated.
     */
    private float lastClosePrice;

    // 美股盘前竞标状态时间所属时区
    private String timeZoneNameUS;
    // 美股盘前竞价中
    private String stockPricePreText;
    // 美股盘后交易中
    private String stockPriceAfterText;

    /**
     * Up and down colours are swapped in onCreateView according to the user's rise/drop setting.
     * Grid cells, pre/after prices, related-stock prices and ADR differences all take their colour
     * from these two fields.
     */
    private int priceUpColor;//涨的颜色
    private int priceDownColor;//跌的颜色
    private int priceGrayColor;

    private boolean isHKStock;
    private boolean isUSStock;
    private boolean isHSStock;
    /**
     * Taken from the financing model and sent as marketCode to the financing page. It also picks
     * the decimal format in dealWithFinanceRate, and stays empty until a financing model arrives.
     */
    private String marketType = "";
    private boolean isPinkStock;
    /**
     * Checked again in onResume, onViewCreated and initData. While it is true, a snapshot updates
     * only the high, low, average, volume, 52-week and turnover cells, and every other cell keeps
     * its value.
     */
    private boolean isDarkStock = false;

    private StockTradeInfoAdapter mStockTradeInfoAdapter;

    private ImageButton btnExpend;// 展开、收起按钮
    private RecyclerView mRv_tradeinfo;


    private ConstraintLayout cl_view_stock_us_pre_after_info;//盘前盘后状态
    private View view_line_us_pre_after_market;
    private TextView tv_us_pre_after_price;
    private TextView tv_us_pre_after_change;
    private TextView tv_us_pre_after_change_percent;
    private TextView tv_us_pre_after_time;
    private TextView tv_us_pre_after_status;
    private ImageView iv_us_pre_after_question;

    private LinearLayout cl_stock_financing; // 融资
    private TextView tv_stock_financing_percent;

    /**
     * Query parameters for the financing web page. They are set from the financing model and
     * overwritten by every snapshot with freshly formatted price, change and change-rate values.
     */
    private String mSubmitFinanceInfoName;
    private String mSubmitFinanceInfoNow;
    private String mSubmitFinanceInfoZd;
    private String mSubmitFinanceInfoZdf;
    private String mSubmitFinanceInfoMarginPercent;

    private boolean isContainWarrant; //是否有轮证信息
    /**
     * Static, so every instance of this fragment shares it for the life of the process. The key is
     * numStockCode and the value is "warrant@cbbc@inline@receivedMillis". requestLunzhengData
     * reads it first and only writes it after a non-zero response.
     */
    private static final HashMap<String, String> warrantDataMap = new HashMap<>();
    private LinearLayout lunzhengLayout; // 轮证布局

    /**
     * Last model passed to setFinanceModel. initData reapplies it when its own arguments carry no
     * "financeRateModel".
     */
    private TradeInfoFinanceRateModel mFinanceRateModel; // 缓存融资信息

    private LayoutInflater layoutInflater;
    private String numStockCode = "";

    /**
     * onRequestPermissionsResult uses this code to route the calendar grant back to the roadshow
     * add action. The important event uses 33, so the two must stay different.
     */
    private final int PERMISSIONS_ROADSHOW_REQUEST_CALENDAR = 34; //路演权限
    private RelativeLayout rlStockRoadshow; //路演信息
    private TextView tvRoadshowDesc;
    private RelativeLayout rlRoadshowStatus; //路演状态
    private SimpleDraweeView imageRoadshowLivingGif;
    private TextView tvRoadshowStatus;
    private ImageView imageRoadshowAddToSystemCalendar; //加入系统日历
    private ImageView imageRoadshowClose; // 关闭路演信息栏

    private final int calendarRoadshowPreviousMin = -1;
    /**
     * Set from the roadshow response and appended to the roadshow detail URL when the banner is
     * clicked.
     */
    private int activeId; //路演id

    private String calendarRoadshowTitle; //路演标题
    private long calendarRoadshowStartTime; // 路演开始时间
    private long calendarRoadshowEndTime; // 路演结束时间
    private String calendarRoadshowDescription;// 路演描述信息

    private final int PERMISSIONS_IMPORT_EVENT_REQUEST_CALENDAR = 33; //重大事件权限
    private LinearLayout liStockImportEvent; //重大事件
    private TextView tvImportEventDesc;
    private ImageView imageImportEventAddToSystemCalendar; //加入系统日历
    private ImageView imageImportEventClose; // 关闭重大事件栏
    private final int calendarImportEventPreviousMin = -1;
    private String calendarImportEventTitle; //重大事件标题
    private long calendarImportEventStartTime; // 事件开始时间
    private long calendarImportEventEndTime; // 事件结束时间
    private String calendarImportEventDescription;// 事件描述信息

    /**
     * Both flags are read from the host activity in onViewCreated. They are passed to the adapter,
     * and they make snapshot prices use three decimals, the same as Hong Kong stocks.
     */
    private boolean isBStock = false;
    private boolean isHSETF = false;

    /**
     * A ViewStub can be inflated only once. Each init method therefore guards on its inflated view
     * field being null instead of on the stub.
     */
    private ViewStub lunzhengLayoutVS;
    private ViewStub stockImportEventVS, stockFinancingVS, stockRoadshowVS;
    private ViewStub relativeAhStockVS;
    private ViewStub relativeStockAdrVS;
    private ViewStub usPrePostPriceVS;

    /**
     * The caller's bundle becomes the arguments and is changed in place. The "qt" list goes in
     * only when it is non-empty, so onViewCreated skips initData for an empty list. The bundle
     * must not be null, because both the put and setArguments use it directly.
     */
    public static NewHSTradeInfoFragment newFragment(Bundle bundle, ArrayList<QTViewModel> qts) {
        NewHSTradeInfoFragment fragment = new NewHSTradeInfoFragment();
        if (qts != null && !qts.isEmpty()) {
            bundle.putSerializable("qt", qts);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Filled by initRelativeStockLayout when the matching relation first appears.
     * updateRelativeStockInfo skips each half of its work while the views for that half are still
     * null.
     */
    private TextView relstockPriceView;
    private TextView relstockPremiumView;
    private TextView relHKStockView;

    private TextView relStockAdrPriceView;

    /**
     * Non-null while a three-second polling chain for related-stock snapshots may be scheduled.
     * keepAliveData only sends its own snapshot requests while this is null.
     */
    private Runnable relativeStockUpdateRunnable = null;
    /**
     * Copied once from the first snapshot that carries relations, and never replaced after that.
     * Its entries are then changed in place by related-stock snapshots, by preAfterMarket and by
     * later snapshots of this stock.
     */
    private List<StockRelationModel> stockRelationModels;
    private String curPrice;

    /**
     * Starts snapshot polling for related stocks only if one of them is trading. For example, with
     * one A relation closed and one H relation trading and the Hong Kong switch off, the H
     * relation does not count, the runnable is cleared and nothing is posted. With the switch on,
     * a snapshot request goes out every 3000 ms. A null relation list returns at once and leaves
     * the field unchanged.
     */
    private void egisterRelativeStockUpdateTimer() {
        if (stockRelationModels == null) {
            return;
        }

        // Starts as true and is cleared by any relation that is neither closed nor resting. An H
        // relation only clears it while SwitchConstants.isFindAgreementForHKStock() is true.
        boolean relativeStockTradingClosed = true;

        for (StockRelationModel tmp : stockRelationModels) {
            if (tmp == null) {
                continue;
            }
            if (tmp.relSecStatus != QuoteTradeStateEnum.QotTradeState_Closed.code
                    && tmp.relSecStatus != QuoteTradeStateEnum.QotTradeState_Rest.code) {
                if (!"H".equals(tmp.relType)) {
                    relativeStockTradingClosed = false;
                } else if (SwitchConstants.isFindAgreementForHKStock()) {
                    relativeStockTradingClosed = false;
                }
            }
        }

        // Clearing the field lets the next related-stock snapshot call this method again and build
        // a new chain.
        if (relativeStockTradingClosed) {
            relativeStockUpdateRunnable = null;
            return;
        }

        // The same Runnable object is reused while the field stays non-null. Each run posts that
        // same object again, so the chain depends on this one reference.
        if (relativeStockUpdateRunnable == null) {
            relativeStockUpdateRunnable = new Runnable() {
                @Override
                public void run() {
                    // If the host is gone or finishing, the run does nothing, posts nothing and
                    // leaves the field as it is.
                    if (stockRelationModels != null && getActivity() != null && !getActivity().isFinishing()) {
                        boolean needRepost = false;
                        for (StockRelationModel tmp : stockRelationModels) {
                            if (tmp == null) {
                                continue;
                            }
                            if (tmp.relSecStatus == QuoteTradeStateEnum.QotTradeState_Closed.code
                                    || tmp.relSecStatus == QuoteTradeStateEnum.QotTradeState_Rest.code) {
                                continue;
                            }
                            // Snapshot requests go out only while the host reports itself active.
                            // A trading relation still sets needRepost while the host is inactive,
                            // so the chain keeps ticking and resumes its requests when the page is
                            // active again.
                            if (((HSStockInfoPortraitForWebActivity) getActivity()).isCurrActivityActive) {
                                if ("H".equals(tmp.relType) && !SwitchConstants.isFindAgreementForHKStock()) {
                                    continue;
                                } else {
                                    WebSocketDataHandler.getInstance().getSnapshotMsg(tmp.relMarket, tmp.relStockCode);
                                }
                            }

                            // A relation that is neither closed nor resting asks for one repost
                            // after the loop. The field is read then, so setting
                            // relativeStockUpdateRunnable to null stops the chain after the
                            // current run.
                            needRepost = true;

                        }

                        if (!needRepost) {
                            relativeStockUpdateRunnable = null;
                        } else if (relativeStockUpdateRunnable != null) {
                            ((HSStockInfoPortraitForWebActivity) getActivity()).postRunnableDelayed(relativeStockUpdateRunnable, 3000);
                        }

                    }
                }
            };
        }

        // The first run comes 3000 ms after this call. Every later run reposts itself with the
        // same delay while needRepost holds.
        if (getActivity() != null && relativeStockUpdateRunnable != null) {
            ((HSStockInfoPortraitForWebActivity) getActivity()).postRunnableDelayed(relativeStockUpdateRunnable, 3000);
        }

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * A rise/drop setting of 1 makes up green and down red, and any other value gives the reverse.
     * The colours are chosen here, before onViewCreated builds the adapter that receives them. The
     * layout is inflated without a parent.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (AppConfig.getRiseDropSetting(AppContext.appContext) == 1) {
            priceUpColor = AppContext.appContext.getResources().getColor(R.color.stock_info_price_green);
            priceDownColor = AppContext.appContext.getResources().getColor(R.color.stock_info_price_red);
        } else {
            priceUpColor = AppContext.appContext.getResources().getColor(R.color.stock_info_price_red);
            priceDownColor = AppContext.appContext.getResources().getColor(R.color.stock_info_price_green);
        }
        priceGrayColor = AppContext.appContext.getResources().getColor(R.color.stock_info_black_light);

        return inflater.inflate(R.layout.new_fragment_stockinfo_trade_info, null);
    }

    /**
     * Refreshes each related stock on every return to the page, so their bars do not show prices
     * from before the pause. The dark-stock flag is also checked again, because the list can
     * change while the page is away.
     */
    @Override
    public void onResume() {
        super.onResume();
        isFragmentVisible = true;

        isDarkStock = DarkStockManager.isDarkStock(stockCode);

        if (stockRelationModels != null) {
            for (StockRelationModel tmp : stockRelationModels) {
                if (tmp == null) {
                    continue;
                }
                WebSocketDataHandler.getInstance().getSnapshotMsg(tmp.relMarket, tmp.relStockCode);
            }
        }

    }

    /**
     * Dismisses the HS finance popup and unregisters from EventBus before the view goes away. This
     * pairs with the registration in onViewCreated, so each view lifetime registers once.
     */
    @Override
    public void onDestroyView() {
        // 关闭 Popupwindow
        if (financeInfoPopupWindow != null
                && financeInfoPopupWindow.isShowing()) {
            financeInfoPopupWindow.dismiss();
        }

        // 取消事件订阅
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onDestroyView();
    }

    /**
     * The host must be HSStockInfoPortraitForWebActivity to receive snapshot callbacks. Several
     * handlers below cast getActivity() to that type without checking.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (getActivity() != null && getActivity() instanceof HSStockInfoPortraitForWebActivity) {
            ((HSStockInfoPortraitForWebActivity) getActivity()).setFragmentWebSocketDataCallback(NewHSTradeInfoFragment.this);
            isBStock = ((HSStockInfoPortraitForWebActivity) getActivity()).isBStock();
            isHSETF = ((HSStockInfoPortraitForWebActivity) getActivity()).isHSETF();
        }
        // 注册事件订阅
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        super.onViewCreated(view, savedInstanceState);

        layoutInflater = LayoutInflater.from(getActivity());

        btnExpend = (ImageButton) view.findViewById(R.id.btn_expend);
        mRv_tradeinfo = (RecyclerView) view.findViewById(R.id.rv_tradinfo);
        if (LanguageCondition.isEnglish()) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRv_tradeinfo.getLayoutParams();
            layoutParams.leftMargin = DeviceManager.dip2px(AppContext.appContext, 26f);
            mRv_tradeinfo.setLayoutParams(layoutParams);
        }
        // Lets the recycled pool for view type 0 keep up to 30 cells, so collapsing and expanding
        // the grid can reuse them.
        mRv_tradeinfo.getRecycledViewPool().setMaxRecycledViews(0, 30);

        // The stubs are looked up before initData and the other loaders run, because those may
        // inflate the financing, pre/after and other bars.
        relativeAhStockVS = (ViewStub) view.findViewById(R.id.relative_ah_stock_vs);
        relativeStockAdrVS = view.findViewById(R.id.relative_stock_adr_vs);
        usPrePostPriceVS = view.findViewById(R.id.us_stock_pre_or_post_viewstub);

        stockFinancingVS = view.findViewById(R.id.stock_financing_vs);

        lunzhengLayoutVS = view.findViewById(R.id.lunzheng_layout_viewstub);

        stockImportEventVS = view.findViewById(R.id.stock_import_event_vs);
        stockRoadshowVS = view.findViewById(R.id.stock_roadshow_vs);

        btnExpend.setOnClickListener(clickListenerForSingle);

        // On first creation the adapter does not exist yet. initData therefore only copies the
        // rows into views and sets the button icon, and the adapter built below picks up the same
        // list.
        Bundle args = getArguments();
        if (args != null && args.get("qt") != null) {
            ArrayList<QTViewModel> qts = (ArrayList<QTViewModel>) args.getSerializable("qt");
            if (qts != null && qts.size() > 0) {
                initData(args);
            }
        }

        // Three columns, so the collapsed grid shows span * 3 = 9 cells. The click handler and
        // initData use the literal 9, which must stay equal to this.
        int span = 3;
        final GridLayoutManager manager = new GridLayoutManager(getActivity(), span);

        String flag = null;
        String jyStockType = "";
        String lastClosePrice = "";
        if (args != null) {
            flag = args.getString("flag");
            curPrice = args.getString("curPrice");
            jyStockType = args.getString("jyStockType");

            stockCode = args.getString("stockCode");
            stockFlag = args.getString("flag");
            // jyStockType is parsed as an int, and a missing value counts as 0. A non-numeric
            // string would throw NumberFormatException here.
            stockType = StockTypeEnum.getStockTypeEnumByJYType(jyStockType == null ? 0 : Integer.parseInt(jyStockType)).type;

            // The market is decided from the flag: Hong Kong first, then US or pink sheets by flag
            // and type, and every other flag counts as an A-share. These booleans are only ever
            // set to true, so a later initData with another market adds a flag rather than
            // replacing the old one.
            if (StockEnum.HK.type.equalsIgnoreCase(stockFlag)) {
                // 港股
                isHKStock = true;
            } else if (StockEnum.isUSStockOrPink(stockFlag, stockType)) {
                // 美股
                isUSStock = true;
                isPinkStock = StockEnum.isPinkStock(stockFlag, stockType);
            } else {
                // 沪深A股
                isHSStock = true;
            }
            numStockCode = args.getString("code");
            isContainWarrant = args.getBoolean("isContainWarrant");
            lastClosePrice = args.getString("lastClosePrice");

            isDarkStock = DarkStockManager.isDarkStock(stockCode);
        }

        if (LanguageCondition.isEnglish()) {
            mStockTradeInfoAdapter = new StockTradeInfoAdapter(R.layout.item_stock_trade_info_en, views,
                    lastClosePrice, priceUpColor, priceDownColor, flag, jyStockType);
        } else {
            mStockTradeInfoAdapter = new StockTradeInfoAdapter(R.layout.item_stock_trade_info, views,
                    lastClosePrice, priceUpColor, priceDownColor, flag, jyStockType);
        }
        // With 1 to 9 rows, the count is fixed and the expand button is hidden, so 7 rows show 7
        // cells and no button. With 12 rows, or with none, the button stays visible and the
        // adapter keeps its own item count.
        if (views != null && views.size() > 0 && views.size() <= span * 3) {
            mStockTradeInfoAdapter.setItemCount(views.size());
            btnExpend.setVisibility(View.GONE);
        } else {
            btnExpend.setVisibility(View.VISIBLE);
        }

        mStockTradeInfoAdapter.setBStock(isBStock);
        mStockTradeInfoAdapter.setCurrPrice(curPrice);
        mStockTradeInfoAdapter.setHSETF(isHSETF);

        mRv_tradeinfo.setAdapter(mStockTradeInfoAdapter);
        mRv_tradeinfo.setLayoutManager(manager);

        // A tap anywhere on the grid does the same as the expand button. Every other gesture
        // returns false, so scrolling still reaches the RecyclerView.
        final GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Expanding shows every row. Collapsing shows the lesser of the row count and
                // nine, so 14 rows go to 9 and 6 rows stay 6.
                if (isHide) {
                    mStockTradeInfoAdapter.setItemCount(views.size());
                    btnExpend.setImageResource(R.drawable.icon_trade_info_up);
                    isHide = false;
                } else {
                    if (views != null && views.size() < span * 3) {
                        mStockTradeInfoAdapter.setItemCount(views.size());
                    } else {
                        mStockTradeInfoAdapter.setItemCount(span * 3);
                    }
                    isHide = true;
                    btnExpend.setImageResource(R.drawable.icon_trade_info_down);
                }
                mStockTradeInfoAdapter.notifyDataSetChanged();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
        mRv_tradeinfo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        // Warrant counts are fetched only for Hong Kong stocks whose arguments set
        // isContainWarrant. Important events are fetched for Hong Kong and US stocks, and
        // roadshows for every market.
        if (isHKStock && isContainWarrant) {
            requestLunzhengData();
        }

        if (isHKStock || isUSStock) {
            handleStockImportEvent(view);
        }

        // The snapshot for this stock is requested with the flag and the "code" argument
        // (numStockCode), not with stockCode. The reply comes back through updateQuoteSnapShot.
        WebSocketDataHandler.getInstance().getSnapshotMsg(stockFlag, this.numStockCode);

        handleStockRoadshow(view);

    }

    @Override
    public String getPageAttributes() {
        return null;
    }

    @Override
    public String getPageCode() {
        return null;
    }

    private void handleStockRoadshow(View view) {
        queryStockRoadshowInfo();
    }

    /**
     * Shows or hides the roadshow banner from the server reply. Status 2, or a close key stored
     * earlier, hides it. Otherwise the banner is inflated and filled. Status 0 shows the
     * appointment style and the only add-to-calendar button, 1 shows the animated live style, and
     * any other status hides the status chip. Every failure callback is empty, so the banner keeps
     * whatever state it had.
     */
    private void queryStockRoadshowInfo() {
        IJavaResponseHandler iJavaResponseHandler = new IJavaResponseHandler() {

            @Override
            public void onResponseSuccess(Object object) {
                // The reply can arrive after the fragment has been detached. Returning here avoids
                // touching views or resources with no host.
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                JsonElement jsonElement = (JsonElement) object;
                StockRoadshowInfoResponse response =
                        GsonUtil.parseElement(jsonElement, StockRoadshowInfoResponse.class);
                if (response != null
                        && response.isSuccess()
                        && response.getResult() != null
                        && !TextUtils.isEmpty(response.getResult().getTitle())) {
                    StockRoadshowInfoResponse.ResultBean result = response.getResult();
                    activeId = result.getActiveId();
                    calendarRoadshowTitle = result.getTitle();
                    calendarRoadshowStartTime = result.getBeginTime();
                    // The roadshow end time is the same as its start, so the calendar entry has
                    // zero length.
                    calendarRoadshowEndTime = calendarRoadshowStartTime;

                    int status = result.getStatus();
                    // The key is the stock code and the start millis joined by "_", for example
                    // "ABC_123". The same format is saved by the close and calendar actions, and
                    // it is looked up with a substring contains against the stored string.
                    String saveKey = stockCode + "_" + calendarRoadshowStartTime;
                    String configSaveStockRoadshowClose = AppConfig.getConfigSaveStockRoadshowClose();
                    LogTool.debug(TAG, "用户关闭哪些路演信息的横幅: " + configSaveStockRoadshowClose);
                    if (2 == status ||
                            (!TextUtils.isEmpty(configSaveStockRoadshowClose)
                            && configSaveStockRoadshowClose.contains(saveKey))) {
                        if (rlStockRoadshow != null) {
                            rlStockRoadshow.setVisibility(View.GONE);
                        }
                    } else {
                        initRoadshowBarLayout();
                        rlStockRoadshow.setVisibility(View.VISIBLE);
                        tvRoadshowDesc.setText(calendarRoadshowTitle);

                        String configSaveStockRoadshowCalendar = AppConfig.getConfigSaveStockRoadshowCalendar();
                        LogTool.debug(TAG, "添加了哪些路演信息到日历中: " + configSaveStockRoadshowCalendar);
                        // && binds tighter than ||. The button is hidden when the status is
                        // non-zero, or when the stored calendar list contains this key, so only a
                        // not-yet-added status-0 roadshow offers it.
                        if (status != 0 || !TextUtils.isEmpty(configSaveStockRoadshowCalendar)
                                && configSaveStockRoadshowCalendar.contains(saveKey)) {
                            imageRoadshowAddToSystemCalendar.setVisibility(View.GONE);
                        }
                    }

                    if (rlStockRoadshow != null && rlStockRoadshow.getVisibility() == View.VISIBLE) {
                        if (status == 0) {
                            tvRoadshowStatus.setText(getResources().getString(R.string.text_roadshow_appointmengt));
                            rlRoadshowStatus.setBackgroundResource(R.drawable.shape_stock_roadshow_status_appointment_bg);
                        } else if (1 == status) {
                            tvRoadshowStatus.setText(getResources().getString(R.string.text_roadshow_living));
                            rlRoadshowStatus.setBackgroundResource(R.drawable.shape_stock_roadshow_status_living_bg);
                            imageRoadshowLivingGif.setVisibility(View.VISIBLE);

                            // Builds a res: URI whose path is the drawable id, so that Fresco
                            // plays the bundled GIF and starts the animation by itself.
                            Uri living = new Uri.Builder().scheme("res")
                                    .path(String.valueOf(R.drawable.icon_roadshow_living_gif)).build();
                            AbstractDraweeController mDraweeController =
                                    Fresco.newDraweeControllerBuilder().setUri(living)
                                            .setAutoPlayAnimations(true).build();
                            imageRoadshowLivingGif.setController(mDraweeController);
                        } else {
                            rlRoadshowStatus.setVisibility(View.GONE);
                        }
                    }

                }

            }

            @Override
            public void onResponseFail(int code, String message) {

            }

            @Override
            public void onResponseFail(String netCode, String message) {

            }

            @Override
            public void onServerError(String errorMsg) {
            }
        };

        CustomStockPresenter.getInstance().queryStockRoadshowInfo(stockCode, iJavaResponseHandler);
    }

    /**
     * Inflates the roadshow bar once and routes its three clickable views through
     * clickListenerForSingle. The live GIF starts hidden and is only shown for status 1.
     */
    private void initRoadshowBarLayout() {
        if (rlStockRoadshow == null && stockRoadshowVS != null) {
            rlStockRoadshow = (RelativeLayout) stockRoadshowVS.inflate();
            tvRoadshowDesc = rlStockRoadshow.findViewById(R.id.tv_roadshow_desc);
            rlRoadshowStatus = rlStockRoadshow.findViewById(R.id.rl_roadshow_status);
            imageRoadshowLivingGif = rlStockRoadshow.findViewById(R.id.image_roadshow_living_gif);
            tvRoadshowStatus = rlStockRoadshow.findViewById(R.id.tv_roadshow_status);
            imageRoadshowAddToSystemCalendar = rlStockRoadshow.findViewById(R.id.image_roadshow_add_to_system_calendar);
            imageRoadshowClose = rlStockRoadshow.findViewById(R.id.image_roadshow_close);

            rlStockRoadshow.setOnClickListener(clickListenerForSingle);
            imageRoadshowAddToSystemCalendar.setOnClickListener(clickListenerForSingle);
            imageRoadshowClose.setOnClickListener(clickListenerForSingle);

            imageRoadshowLivingGif.setVisibility(View.GONE);
        }
    }

    /**
     * The reply is an "@"-separated string: [0] event name, [1] start millis, [2] description, and
     * [3] stock name only when there are exactly four parts. For "Results@500@Desc@Name" the title
     * is "Name（" + numStockCode + "）Results". Events whose start is not after the fixed threshold
     * are dropped without showing anything.
     */
    private void handleStockImportEvent(View view) {
        ArrayList<String> codes = new ArrayList<>();
        codes.add(stockCode);

        IJavaResponseHandler javaHttpResponseHandler = new IJavaResponseHandler<String>() {
            @Override
            public void onResponseSuccess(String data) {
                if (TextUtils.isEmpty(data)) {
                    return;
                }

                if (getActivity() == null) {
                    return;
                }
                // The UI work is posted to the main thread. A blank reply, or a missing host,
                // returns before anything is posted.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any parse error is swallowed and the bar stays as it was, for example
                        // fewer than three parts or a start time that is not a number.
                        try {
                            String[] datas = data.split("@");
                            String stockName = null;
                            if (datas.length == 4) {
                                stockName = datas[3];
                            }
                            // Without a fourth part, the stock name comes from the host activity,
                            // and mActivity is cast to HSStockInfoPortraitForWebActivity for that.
                            if (stockName == null) {
                                if (mActivity != null) {
                                    stockName = ((HSStockInfoPortraitForWebActivity) mActivity).getStockName();
                                }
                            }

                            calendarImportEventTitle = stockName
                                    + "（" + numStockCode + "）" + datas[0];

                            calendarImportEventDescription = datas[2];
                            calendarImportEventStartTime = Long.parseLong(datas[1]);
                            if (!TextUtils.isEmpty(stockName) &&
                                    !TextUtils.isEmpty(calendarImportEventDescription) &&
                                    calendarImportEventStartTime > 1262275200000L) {
                                // The end time comes from passing the start through
                                // DateUtil.getCurrentDay24HourTime and parsing that string back
                                // with the pattern yyyy-MM-dd HH:mm:ss.
                                calendarImportEventEndTime = DateUtil.getTimeMillisByStringTime(
                                        DateUtil.getCurrentDay24HourTime(calendarImportEventStartTime),
                                        "yyyy-MM-dd HH:mm:ss");

                                // The key has the same stock_startMillis form as the roadshow key.
                                // The close button and addStockImportEventToCalendar store it
                                // under separate config entries, so closing and adding do not
                                // affect each other.
                                String saveKey = stockCode + "_" + calendarImportEventStartTime;
                                String configSaveStockImportEventClose =
                                        AppConfig.getConfigSaveStockImportEventClose();
                                LogTool.debug(TAG, "用户关闭哪些重大事件的横幅: " + configSaveStockImportEventClose);
                                if (!TextUtils.isEmpty(configSaveStockImportEventClose)
                                        && configSaveStockImportEventClose.contains(saveKey)) {
                                    // 关闭重大事件栏
                                    if (liStockImportEvent != null) {
                                        liStockImportEvent.setVisibility(View.GONE);
                                    }
                                } else {
                                    initImportEventBarLayout();
                                    liStockImportEvent.setVisibility(View.VISIBLE);
                                    tvImportEventDesc.setText(calendarImportEventDescription);

                                    String configSaveStockImportEventCalendar =
                                            AppConfig.getConfigSaveStockImportEventCalendar();
                                    LogTool.debug(TAG, "添加了哪些重大事件到日历中: " + configSaveStockImportEventCalendar);
                                    if (!TextUtils.isEmpty(configSaveStockImportEventCalendar)
                                            && configSaveStockImportEventCalendar.contains(saveKey)) {
                                        imageImportEventAddToSystemCalendar.setVisibility(View.GONE);
                                    }
                                }
                            }
                        } catch (Exception ae) {
                        }
                    }
                });
            }

            @Override
            public void onResponseFail(int code, String message) {

            }

            @Override
            public void onServerError(String errorMsg) {
            }

            @Override
            public void onResponseFail(String netCode, String message) {

            }
        };

        CustomStockPresenter.getInstance().queryStockImportantEvent(codes, false, javaHttpResponseHandler);
    }

    /**
     * The inflated bar starts hidden and the caller makes it visible. Its add and close buttons go
     * through the shared click listener.
     */
    private void initImportEventBarLayout() {
        if (liStockImportEvent == null && stockImportEventVS != null) {
            liStockImportEvent = (LinearLayout) stockImportEventVS.inflate();
            tvImportEventDesc = liStockImportEvent.findViewById(R.id.tv_important_event_desc);
            imageImportEventAddToSystemCalendar = liStockImportEvent.findViewById(R.id.image_import_event_add_to_system_calendar);
            imageImportEventClose = liStockImportEvent.findViewById(R.id.image_import_event_close);

            imageImportEventAddToSystemCalendar.setOnClickListener(clickListenerForSingle);
            imageImportEventClose.setOnClickListener(clickListenerForSingle);

            liStockImportEvent.setVisibility(View.GONE);
        }
    }

    /**
     * Only called once the calendar permission is held, either directly from the click or from
     * onRequestPermissionsResult. On success the button is hidden and the key is stored, so later
     * loads keep it hidden. Any exception is logged and the button stays.
     */
    private void addStockImportEventToCalendar() {
        try {
            CalendarReminderUtils.addCalendarEvent(mContext, calendarImportEventTitle,
                    calendarImportEventDescription,
                    calendarImportEventStartTime, calendarImportEventEndTime, calendarImportEventPreviousMin);
            imageImportEventAddToSystemCalendar.setVisibility(View.GONE);
            AppConfig.setConfigSaveStockImportEventCalendar(stockCode, calendarImportEventStartTime);
        } catch (Exception ae) {
            LogTool.error(TAG, ae.toString());
        }
    }

    /**
     * Follows the same steps as the important-event version, using the roadshow title, times and
     * request code. An exception only prints a stack trace and leaves the button visible.
     */
    private void addStockRoadshowToCalendar() {
        try {
            CalendarReminderUtils.addCalendarEvent(mContext, calendarRoadshowTitle,
                    calendarRoadshowDescription,
                    calendarRoadshowStartTime, calendarRoadshowEndTime, calendarRoadshowPreviousMin);
            imageRoadshowAddToSystemCalendar.setVisibility(View.GONE);
            AppConfig.setConfigSaveStockRoadshowCalendar(stockCode, calendarRoadshowStartTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If either calendar permission is missing, both are requested together and false is returned.
     * The add then runs later from onRequestPermissionsResult with this request code. True means
     * both are already granted.
     */
    private boolean checkIsHasSystemCalendarPermission(int requestPermissionCode) {
        ArrayList<String> needPermissions = new ArrayList<>();
        String[] permissions = new String[2];
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            permissions[0] = Manifest.permission.WRITE_CALENDAR;
            permissions[1] = Manifest.permission.READ_CALENDAR;
            needPermissions.add(permissions[0]);
            needPermissions.add(permissions[1]);
        }
        if (needPermissions.size() > 0) {
            requestPermissions(needPermissions.toArray(new String[0]), requestPermissionCode);
            return false;
        }

        return true;
    }

    /**
     * Offers the app's system settings page when the permission can no longer be requested in a
     * dialog. That page is started with the same request code that was passed in.
     */
    private void showApplySystemCalendarDialog(final int requestCode) {
        new CustomMaterialDialog.Builder(mActivity)
                .title(R.string.tip_request_permission)
                .content(R.string.tip_request_permission_calendar)
                .positiveText(R.string.btn_determine)
                .negativeText(R.string.btn_cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", mActivity.getPackageName(), null));
                        startActivityForResult(intent, requestCode);
                        dialog.dismiss();
                    }

                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }

                })
                .show();
    }

    //设置按钮的监听事件
    private OnClickListenerForSingle clickListenerForSingle = new OnClickListenerForSingle() {
        @Override
        public void onSingleClick(View v) {
            if (v == cl_stock_financing) {
                //融资标的列表
                if (isFragmentVisible) {
                    jumpToFinanceWeb();
                }
            } else if (v == iv_us_pre_after_question) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", ServerApiConstants.KAPIHostForWeb +
                            "/appweb/knowledge/detail?id=256");
                    bundle.putBoolean("toolbar", true);
                    // Only devices that report exactly API level O use the Android 8 variant of
                    // the web activity. All other levels use the normal one.
                    if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O) {
                        UITools.openMessagePage(getActivity(), WebViewWrapperActivityAndroid8.class, bundle);
                    } else {
                        UITools.openMessagePage(getActivity(), WebViewWrapperActivity.class, bundle);
                    }
                } catch (Exception aee) {
                    LogTool.error("HSTradeInfoFragment  clickListenerForSingle", "e=" + aee.toString());
                }
            } else if (v == btnExpend) {
                if (isHide) {
                    mStockTradeInfoAdapter.setItemCount(views.size());
                    btnExpend.setImageResource(R.drawable.icon_trade_info_up);
                    isHide = false;
                } else {
                    // Collapsing uses a literal nine, which equals span * 3 in onViewCreated and
                    // the limit in initData.
                    if (views != null && views.size() < 9) {
                        mStockTradeInfoAdapter.setItemCount(views.size());
                    } else {
                        mStockTradeInfoAdapter.setItemCount(9);
                    }
                    isHide = true;
                    btnExpend.setImageResource(R.drawable.icon_trade_info_down);
                }
                mStockTradeInfoAdapter.notifyDataSetChanged();
            } else if (v == lunzhengLayout) {
                // The whole target URL is encoded so that it can sit inside the url parameter of
                // the native page link. If encoding fails, the raw URL is used.
                String url = ServerApiConstants.KAPIHost + "/appweb/quote/demonstration?targetCode=" + numStockCode;
                try {
                    url = URLEncoder.encode(url, "UTF-8");
                } catch (Exception eee) {

                }
                String nativeUrl = "zyapp://page?url=" + url + "&pull=0&toolbar=0&user=0&exchange=0&style=0";
                IntentConfig.nativeIntent(getActivity(), nativeUrl);
            } else if (v == rlStockRoadshow) {
                String url = ServerApiConstants.KAPIHostForNews +
                        ServerApiConstants.URL_FINTECH_ROADSHOW_DETAIL + activeId;
                try {
                    url = URLEncoder.encode(url, "UTF-8");
                } catch (Exception eee) {

                }

                String nativeUrl = "zyapp://page?url=" + url + "&toolbar=0";
                IntentConfig.nativeIntent(mActivity, nativeUrl);
            } else if (v == imageRoadshowAddToSystemCalendar) {
                try {
                    boolean isHasSystemCalendarPermission =
                            checkIsHasSystemCalendarPermission(PERMISSIONS_ROADSHOW_REQUEST_CALENDAR);
                    if (isHasSystemCalendarPermission) {
                        addStockRoadshowToCalendar();
                    }
                } catch (Exception ae) {
                    LogTool.error(TAG, ae.toString());
                }
            } else if (v == imageRoadshowClose) {
                // Hides the banner and saves its key, so the next roadshow query for the same
                // stock and start time keeps it hidden.
                rlStockRoadshow.setVisibility(View.GONE);
                AppConfig.setConfigSaveStockRoadshowClose(stockCode, calendarRoadshowStartTime);
            } else if (v == imageImportEventAddToSystemCalendar) {
                try {
                    boolean isHasSystemCalendarPermission =
                            checkIsHasSystemCalendarPermission(PERMISSIONS_IMPORT_EVENT_REQUEST_CALENDAR);
                    if (isHasSystemCalendarPermission) {
                        addStockImportEventToCalendar();
                    }
                } catch (Exception ae) {
                    LogTool.error(TAG, ae.toString());
                }
            } else if (v == imageImportEventClose) {
                liStockImportEvent.setVisibility(View.GONE);
                AppConfig.setConfigSaveStockImportEventClose(stockCode, calendarImportEventStartTime);
            }

        }
    };

    /**
     * Both calendar permissions are requested together, so only the first grant result is checked.
     * When it is denied and Android will not show a rationale, the settings dialog is offered
     * instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSIONS_IMPORT_EVENT_REQUEST_CALENDAR) {
            if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                addStockImportEventToCalendar();
            } else {
                if (permissions.length > 0 && !ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permissions[0])) {
                    showApplySystemCalendarDialog(requestCode);
                }
            }
        } else if (requestCode == PERMISSIONS_ROADSHOW_REQUEST_CALENDAR) {
            if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                addStockRoadshowToCalendar();
            } else {
                if (permissions.length > 0 && !ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permissions[0])) {
                    showApplySystemCalendarDialog(requestCode);
                }
            }
        }
    }

    /**
     * Despite its name, this handles JumpToFinanceWebEvent on the main thread, and it only opens
     * the financing page while the fragment is resumed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenPdf(JumpToFinanceWebEvent event) {
        if (event.isJumpToFinance) {
            if (isFragmentVisible) {
                jumpToFinanceWeb();
            }
        }
    }

    /**
     * Builds the financing page URL from the cached mSubmitFinanceInfo fields. The LinkedHashMap
     * keeps the query parameters in insertion order. Only marginPercent is URL-encoded here, and
     * the other values go to UrlUtil.urlSplicingParams as they are. Any failure is logged and no
     * page opens.
     */
    private void jumpToFinanceWeb() {
        try {
            Bundle bundle = new Bundle();
            LinkedHashMap<String, String> hashMap = new LinkedHashMap<>();
            hashMap.put("productName", mSubmitFinanceInfoName);
            hashMap.put("productNo", numStockCode);
            hashMap.put("marginPercent", UrlUtil.urlEncode(mSubmitFinanceInfoMarginPercent));
            hashMap.put("newPrice", mSubmitFinanceInfoNow);
            hashMap.put("zd", mSubmitFinanceInfoZd);
            hashMap.put("zdf", mSubmitFinanceInfoZdf);
            hashMap.put("marketCode", marketType);

            hashMap.put("isMarginAccout", "" + UserConfig.haveMarginAccount(AppContext.appContext));
            hashMap.put("accountId", UserConfig.getMaginAccount(AppContext.appContext));

            String urlStr = ServerApiConstants.KAPIHostForWeb + WebServerConstants.URL_ENTER_FINANCEINFO;
            bundle.putString("url", UrlUtil.urlSplicingParams(urlStr, hashMap, null));
            bundle.putString("deviceId", SerialUtil.getSerial());
            bundle.putString("token", UserConfig.getUserToken(AppContext.appContext));
            bundle.putBoolean("toolbar", false);
            if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O) {
                UITools.openMessagePage(getActivity(), WebViewWrapperActivityAndroid8.class, bundle);
            } else {
                UITools.openMessagePage(getActivity(), WebViewWrapperActivity.class, bundle);
            }
        } catch (Exception aee) {
            LogTool.error(TAG, "jumpToFinanceWeb, e = " + aee.toString());
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        isFragmentVisible = false;
    }

    /**
     * Can be called again with new arguments after the view exists. It replaces the grid rows,
     * reapplies the collapse state, updates the market flags and current price, and refreshes the
     * financing bar and the US pre/after bar. It returns at once when the fragment has no host.
     */
    public void initData(Bundle args) {
        if (getActivity() == null) {
            return;
        }
        if (args != null) {
            ArrayList<QTViewModel> qts = (ArrayList<QTViewModel>) args
                    .getSerializable("qt");
            if (qts == null) {
                qts = new ArrayList<>();
            }
            // Reuses the adapter's own list so that the rows are replaced inside the object the
            // adapter renders.
            if (mStockTradeInfoAdapter != null && mStockTradeInfoAdapter.getData() != null) {
                views = mStockTradeInfoAdapter.getData();
            }
            views.clear();
            views.addAll(qts);
            if (isHide) {
                if (mStockTradeInfoAdapter != null) {
                    if (views.size() < 9) {
                        mStockTradeInfoAdapter.setItemCount(views.size());
                    } else {
                        mStockTradeInfoAdapter.setItemCount(9);
                    }
                }
                btnExpend.setImageResource(R.drawable.icon_trade_info_down);
            } else {
                if (mStockTradeInfoAdapter != null) {
                    mStockTradeInfoAdapter.setItemCount(views.size());
                }
                btnExpend.setImageResource(R.drawable.icon_trade_info_up);
            }
            // The button depends on the count after the collapse rule. Collapsed with 12 rows, the
            // count is 9 and the button shows. With 8 rows, the count is 8 and the button is
            // hidden.
            if (mStockTradeInfoAdapter != null) {
                if (mStockTradeInfoAdapter.getItemCount() < 9) {
                    btnExpend.setVisibility(View.GONE);
                } else {
                    btnExpend.setVisibility(View.VISIBLE);
                }
            }

            stockCode = args.getString("stockCode");
            stockFlag = args.getString("flag");
            String jyStockType = args.getString("jyStockType");
            stockType = StockTypeEnum.getStockTypeEnumByJYType(jyStockType == null ? 0 : Integer.parseInt(jyStockType)).type;

            if (StockEnum.HK.type.equalsIgnoreCase(stockFlag)) {
                // 港股
                isHKStock = true;
            } else if (StockEnum.isUSStockOrPink(stockFlag, stockType)) {
                // 美股
                isUSStock = true;
                isPinkStock = StockEnum.isPinkStock(stockFlag, stockType);
            } else {
                // 沪深A股
                isHSStock = true;
            }
            numStockCode = args.getString("code");
            curPrice = args.getString("curPrice");
            qotSource = args.getInt("qotSource");
            mTradeSection = args.getInt("tradeSection");

            isContainWarrant = args.getBoolean("isContainWarrant");

            isDarkStock = DarkStockManager.isDarkStock(stockCode);

            if (mStockTradeInfoAdapter != null) {
                mStockTradeInfoAdapter.setCurrPrice(curPrice);
                mStockTradeInfoAdapter.notifyDataSetChanged();
            }

            // A model in the arguments is applied and wins over the one cached by setFinanceModel.
            // If neither exists, the financing bar keeps its current state.
            TradeInfoFinanceRateModel financeRateModelData = (TradeInfoFinanceRateModel) args.getSerializable("financeRateModel");
            if (financeRateModelData != null) {
                dealWithFinanceRate(financeRateModelData);
            } else {
                if (mFinanceRateModel != null) {
                    dealWithFinanceRate(mFinanceRateModel);
                }
            }

            // For US stocks in section 1 or 3, pre/after data from the arguments is rendered. In
            // any other section, or when that data is missing, the bar is hidden if it was
            // showing.
            if (isUSStock) {
                // 美股
                if (PRETRANSACTIONMARKET == mTradeSection || AFTERTRANSACTIONMARKET == mTradeSection) {
                    // 盘前竞价与盘后交易的状态

                    S2CPreAfterMarketModel args2 = (S2CPreAfterMarketModel) args.getSerializable("preAfterMarketData");
                    if (args2 != null) {
                        preAfterMarket(args2);
                    } else {
                        if (view_line_us_pre_after_market != null &&
                                view_line_us_pre_after_market.getVisibility() == View.VISIBLE) {
                            view_line_us_pre_after_market.setVisibility(View.GONE);
                            cl_view_stock_us_pre_after_info.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (view_line_us_pre_after_market != null &&
                            view_line_us_pre_after_market.getVisibility() == View.VISIBLE) {
                        view_line_us_pre_after_market.setVisibility(View.GONE);
                        cl_view_stock_us_pre_after_info.setVisibility(View.GONE);
                    }
                }
            }

        }
    }


    /**
     * SingleClickUtils debounces repeated events. Only the HS popup below is kept in a field, so
     * only that one is dismissed in onDestroyView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showFinanceInfo(ShowStockInfoLargeImageEvent event) {
        if (SingleClickUtils.isSingleClick()) {
            new FinanceInfoPopupWindow(getActivity(), event.data).showAsDropDown(event.view);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showFinanceInfo(HSShowStockInfoLargeImageEvent event) {
        if (SingleClickUtils.isSingleClick()) {
            financeInfoPopupWindow = new HSFinanceInfoPopupWindow(getActivity(), event.data);
            financeInfoPopupWindow.showAsDropDown(event.view);
        }
    }

    /**
     * On every keep-alive, and only while no polling chain is pending, a fresh snapshot is
     * requested for each related stock. H relations are skipped while the Hong Kong switch is off.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void keepAliveData(S2CKeepAliveModel model) {
        if (stockRelationModels != null && relativeStockUpdateRunnable == null) {
            for (StockRelationModel tmp : stockRelationModels) {
                if ("H".equals(tmp.relType) && !SwitchConstants.isFindAgreementForHKStock()) {
                    continue;
                }
                WebSocketDataHandler.getInstance().getSnapshotMsg(tmp.relMarket, tmp.relStockCode);
            }
        }
    }

    /**
     * Public way in for pre/after data. Non-US stocks ignore it.
     */
    public void updatePreAfterMarketData(S2CPreAfterMarketModel model) {
        if (isUSStock) {
            preAfterMarket(model);
        }
    }

    @Override
    public void updatePreAfterMarket(S2CPreAfterMarketModel model) {
    }

    @Override
    public void updateDeepOrderBook(S2CDeepOrderBookModel model) {
    }

    @Override
    public void updateFiveGrades(S2COrderBookModel model) {
    }

    /**
     * Stores the latest model and converts its price for each relation. With relAdrFactor 2.5 and
     * a price of "10", relAdrConvPx becomes 25.0, and the related bar is redrawn only when the
     * value changed. The text bar is then updated on the UI thread.
     */
    private void preAfterMarket(final S2CPreAfterMarketModel model) {
        if (model == null || mActivity == null) {
            return;
        }
        preAfterMarketModel = model;
        if (stockRelationModels != null && relAdrFactor > 0) {
            for (StockRelationModel tmp : stockRelationModels) {
                if (tmp == null) {
                    continue;
                }
                float preAfterPrice = FloatParseUtil.parseFloat(model.getPreAfterPrice());
                if (!Float.isNaN(preAfterPrice) && preAfterPrice > 0) {
                    double relAdrConvPx = relAdrFactor * preAfterPrice;
                    if (relAdrConvPx != tmp.relAdrConvPx) {
                        tmp.relAdrConvPx = relAdrConvPx;
                        updateRelativeStockInfo();
                    }
                }

            }
        }

        mActivity.runOnUiThread(updatePreAfterPriceRunnable);
    }

    /**
     * Reads preAfterMarketModel when it runs, not when it was posted, so several quick posts all
     * draw the newest model.
     */
    private Runnable updatePreAfterPriceRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (preAfterMarketModel == null) {
                    return;
                }
                mTradeSection = preAfterMarketModel.tradeSection;
                if (PRETRANSACTIONMARKET == mTradeSection || AFTERTRANSACTIONMARKET == mTradeSection) {
                    initUSStockPrePostPriceBar();
                    if (view_line_us_pre_after_market.getVisibility() != View.VISIBLE) {
                        view_line_us_pre_after_market.setVisibility(View.VISIBLE);
                        cl_view_stock_us_pre_after_info.setVisibility(View.VISIBLE);
                    }

                    if (StringUtil.isNotNullOrEmpty(preAfterMarketModel.getChangeVal()) && StringUtil.isNotNullOrEmpty(preAfterMarketModel.getPreAfterPrice())) {
                        String changeRate = BigDecimalUtil.doublePoint(preAfterMarketModel.getChangeRate());
                        String curPrice;
                        String change;
                        // A price below 1 uses fourPoint and any other price uses threePoint, and
                        // the change follows the same format as the price. The change rate always
                        // uses doublePoint.
                        if (FloatParseUtil.parseFloat(preAfterMarketModel.getPreAfterPrice()) < 1) {
                            curPrice = BigDecimalUtil.fourPoint(preAfterMarketModel.getPreAfterPrice());
                            change = BigDecimalUtil.fourPoint(preAfterMarketModel.getChangeVal());
                        } else {
                            curPrice = BigDecimalUtil.threePoint(preAfterMarketModel.getPreAfterPrice());
                            change = BigDecimalUtil.threePoint(preAfterMarketModel.getChangeVal());
                        }
                        // The sign and colour come from the formatted change string, not the raw
                        // value. A positive change gets "+" on both the change and the rate.
                        float changeValue = MathConvertUtils.string2Float(change);
                        tv_us_pre_after_price.setText(curPrice);
                        if (PRETRANSACTIONMARKET == mTradeSection) {
                            tv_us_pre_after_status.setText(stockPricePreText);
                        } else if (AFTERTRANSACTIONMARKET == mTradeSection) {
                            tv_us_pre_after_status.setText(stockPriceAfterText);
                        }

                        tv_us_pre_after_time.setText(preAfterMarketModel.getDate() + "  " + preAfterMarketModel.getTime() + "  " + timeZoneNameUS);
                        // 涨跌额和涨跌幅都为零时，不带正号或负号，一律黑色显示
                        if (0.0 == changeValue) {
                            tv_us_pre_after_change.setText(change);
                            tv_us_pre_after_change_percent.setText(changeRate + "%");

                            tv_us_pre_after_change.setTextColor(getResources().getColor(R.color.stock_info_black_light));
                            tv_us_pre_after_change_percent.setTextColor(getResources().getColor(R.color.stock_info_black_light));
                            tv_us_pre_after_price.setTextColor(getResources().getColor(R.color.stock_info_black_light));
                        } else if (changeValue < 0) {
                            tv_us_pre_after_change.setText(change);
                            tv_us_pre_after_change_percent.setText(changeRate + "%");

                            tv_us_pre_after_price.setTextColor(priceDownColor);
                            tv_us_pre_after_change.setTextColor(priceDownColor);
                            tv_us_pre_after_change_percent.setTextColor(priceDownColor);
                        } else {
                            tv_us_pre_after_change.setText("+" + change);
                            tv_us_pre_after_change_percent.setText("+" + changeRate + "%");

                            tv_us_pre_after_price.setTextColor(priceUpColor);
                            tv_us_pre_after_change.setTextColor(priceUpColor);
                            tv_us_pre_after_change_percent.setTextColor(priceUpColor);
                        }
                    }


                } else {
                    // Outside sections 1 and 3 the bar is hidden, but only if it was inflated and
                    // not already gone.
                    if (view_line_us_pre_after_market != null
                            && view_line_us_pre_after_market.getVisibility() != View.GONE) {
                        view_line_us_pre_after_market.setVisibility(View.GONE);
                        cl_view_stock_us_pre_after_info.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                LogTool.error("HSTradeInfoFragment preAfterMarket", "e=" + e.toString());
            }
        }
    };

    /**
     * A null model, or a null marginPercent, hides the financing bar. Otherwise Hong Kong values
     * use threePoint, US values use fourPoint below 1 and threePoint from 1 up, and every other
     * market uses doublePoint. zdf is stored unformatted here, but the next snapshot rewrites it
     * with doublePoint.
     */
    public void dealWithFinanceRate(TradeInfoFinanceRateModel model) {
        try {
            if (model == null || model.marginPercent == null) {
                if (cl_stock_financing != null) {
                    cl_stock_financing.setVisibility(View.GONE);
                }
                return;
            }
            mSubmitFinanceInfoMarginPercent = model.marginPercent;
            mSubmitFinanceInfoName = model.productName;
            mSubmitFinanceInfoNow = model.newPrice;
            mSubmitFinanceInfoZdf = model.zdf;
            mSubmitFinanceInfoZd = model.zd;
            marketType = model.marketType;

            if (StockEnum.HK.stockFlag.equals(marketType)) {
                mSubmitFinanceInfoNow = BigDecimalUtil.threePoint(mSubmitFinanceInfoNow);
                mSubmitFinanceInfoZd = BigDecimalUtil.threePoint(mSubmitFinanceInfoZd);
            } else if (StockEnum.US.stockFlag.equals(marketType)) {
                if (FloatParseUtil.parseFloat(mSubmitFinanceInfoNow) < 1) {
                    mSubmitFinanceInfoNow = BigDecimalUtil.fourPoint(mSubmitFinanceInfoNow);
                    mSubmitFinanceInfoZd = BigDecimalUtil.fourPoint(mSubmitFinanceInfoZd);
                } else {
                    mSubmitFinanceInfoNow = BigDecimalUtil.threePoint(mSubmitFinanceInfoNow);
                    mSubmitFinanceInfoZd = BigDecimalUtil.threePoint(mSubmitFinanceInfoZd);
                }
            } else {
                mSubmitFinanceInfoNow = BigDecimalUtil.doublePoint(mSubmitFinanceInfoNow);
                mSubmitFinanceInfoZd = BigDecimalUtil.doublePoint(mSubmitFinanceInfoZd);
            }

            initStockFinancingBar();
            if (cl_stock_financing.getVisibility() != View.VISIBLE) {
                cl_stock_financing.setVisibility(View.VISIBLE);
            }
            tv_stock_financing_percent.setText(model.marginPercent);
        } catch (Exception e) {
            LogTool.error("HSTradeInfoFragment dealWithFinanceRate", "e=" + e.toString());
        }
    }

    /**
     * Caches the model so that a later initData without one can reapply it. A null clears the
     * cache and leaves the bar as it is.
     */
    public void setFinanceModel(TradeInfoFinanceRateModel model) {
        mFinanceRateModel = model;
        if (mFinanceRateModel != null) {
            dealWithFinanceRate(mFinanceRateModel);
        }
    }

    /**
     * Shows cached counts at once when there are any. If the cache entry is less than 1000*60*60
     * ms (one hour) old, it stops there. Otherwise, or when there is no cache, it posts a fresh
     * request. An entry received 30 minutes ago skips the request, and one received 90 minutes ago
     * is shown and then refreshed. Parse errors in the cache are ignored and fall through to the
     * request.
     */
    private void requestLunzhengData() {
        try {
            if (warrantDataMap.containsKey(numStockCode)) {
                // 已有缓存数据
                initLunzhengBarLayout();
                // The bar layout is expected to have a LinearLayout as child 1 whose children 1, 3
                // and 5 are the warrant, CBBC and inline-warrant count views.
                LinearLayout view = (LinearLayout) lunzhengLayout.getChildAt(1);
                String warrantData = warrantDataMap.get(numStockCode);
                String[] warrantDatas = warrantData.split("@");
                String warrantNum = warrantDatas[0];
                String cbbcNum = warrantDatas[1];
                String inlineWarrantNum = warrantDatas[2];
                long receiveTime = Long.parseLong(warrantDatas[3]);
                ((TextView) view.getChildAt(1)).setText(warrantNum);
                ((TextView) view.getChildAt(3)).setText(cbbcNum);
                ((TextView) view.getChildAt(5)).setText(inlineWarrantNum);
                if (getActivity() != null) {
                    ((HSStockInfoPortraitForWebActivity) getActivity()).showWarrant();
                }
                long currentTime = System.currentTimeMillis();
                if (currentTime - receiveTime < 1000 * 60 * 60) {
                    return;
                }
            }
        } catch (Exception ee) {

        }

        // Sends the JSON body {"targetCode", "traceLogId"}, in that order, to the warrant-count
        // endpoint.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("targetCode", numStockCode);
        params.put("traceLogId", TraceIdUtil.getTraceId(AppContext.appContext));
        String jsonObject = GsonUtil.toJson(params);
        RequestBody requestBody = RequestBody.create(
                MediaType.get("application/json; charset=utf-8"), jsonObject);

        AHttpResponseHandler httpResponseHandler = new HttpResponseHandler() {
            @Override
            public void onResponseSuccess(String msg, JsonElement response) {
                if (response == null || !isAdded()) {
                    return;
                }
                LogTool.debug(TAG, "requestLunzhengData, response = " + response);
                try {
                    JsonObject result = response.getAsJsonObject().getAsJsonObject("result");
                    String warrantNum = JsonParseUtil.getSafetyString(result, "warrant");
                    String cbbcNum = JsonParseUtil.getSafetyString(result, "cbbc");
                    String inlineWarrantNum = JsonParseUtil.getSafetyString(result, "inlineWarrant");
                    // A missing count becomes "0". When all three are "0", nothing is cached and
                    // no bar is inflated.
                    if (warrantNum == null) {
                        warrantNum = "0";
                    }
                    if (cbbcNum == null) {
                        cbbcNum = "0";
                    }
                    if (inlineWarrantNum == null) {
                        inlineWarrantNum = "0";
                    }
                    if ("0".equals(warrantNum) && "0".equals(cbbcNum) && "0".equals(inlineWarrantNum)) {
                        // 所有类型的轮证的数量都是0就不显示
                        return;
                    }

                    // Each successful reply is cached with the current millis, which the one-hour
                    // check above compares against.
                    warrantDataMap.put(numStockCode, warrantNum + "@" + cbbcNum + "@" +
                            inlineWarrantNum + "@" + System.currentTimeMillis());
                    initLunzhengBarLayout();
                    LinearLayout view = (LinearLayout) lunzhengLayout.getChildAt(1);
                    ((TextView) view.getChildAt(1)).setText(warrantNum);
                    ((TextView) view.getChildAt(3)).setText(cbbcNum);
                    ((TextView) view.getChildAt(5)).setText(inlineWarrantNum);

                    if (getActivity() != null) {
                        ((HSStockInfoPortraitForWebActivity) getActivity()).showWarrant();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onResponseFail(int statusCode, String msg, JsonElement errorResponse) {
                LogTool.debug(TAG, "requestLunzhengData, onResponseFail = " + errorResponse);
            }

            @Override
            public void onServerError(int errCode, String errMessage) {
                LogTool.info("StatisticsHelper", "requestLunzhengData, onServerError = " + errMessage);
            }
        };

        httpResponseHandler.setUseSynchronousMode(false);

        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(
                null, ServerApiConstants.KAPIHost + ServerApiConstants.URL_LUNZHENG_COUNT, "LUNZHENG",
                requestBody, httpResponseHandler);
    }

    private void initLunzhengBarLayout() {
        if (lunzhengLayout == null && lunzhengLayoutVS != null) {
            lunzhengLayout = (LinearLayout) lunzhengLayoutVS.inflate();
            lunzhengLayout.setOnClickListener(clickListenerForSingle);
        }
    }

    private int qotSource;

    /**
     * Inflates the pre/after bar once, loads its time-zone and status strings, and shrinks its
     * text to 11sp for English. The guard uses view_line_us_pre_after_market, so that field only
     * becomes non-null after inflation.
     */
    private void initUSStockPrePostPriceBar() {
        if (view_line_us_pre_after_market != null) {
            return;
        }
        View view = usPrePostPriceVS.inflate();
        view_line_us_pre_after_market = view.findViewById(R.id.view_line_us_pre_after_market);
        cl_view_stock_us_pre_after_info = (ConstraintLayout) view.findViewById(R.id.cl_view_stock_us_pre_after_info);
        tv_us_pre_after_price = (TextView) view.findViewById(R.id.tv_us_pre_after_price);
        tv_us_pre_after_change = (TextView) view.findViewById(R.id.tv_us_pre_after_change);
        tv_us_pre_after_change_percent = (TextView) view.findViewById(R.id.tv_us_pre_after_change_percent);
        tv_us_pre_after_time = (TextView) view.findViewById(R.id.tv_us_pre_after_time);
        tv_us_pre_after_status = (TextView) view.findViewById(R.id.tv_us_pre_after_status);
        iv_us_pre_after_question = (ImageView) view.findViewById(R.id.iv_us_pre_after_question);
        // init String
        timeZoneNameUS = getFragmentResources().getString(R.string.text_jy_stock_time_us);
        stockPricePreText = getFragmentResources().getString(R.string.text_jy_us_pre_transactionmarket_status);
        stockPriceAfterText = getFragmentResources().getString(R.string.text_jy_us_after_transactionmarket_status);
        if (LanguageCondition.isEnglish()) {
            tv_us_pre_after_status.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
            tv_us_pre_after_price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
            tv_us_pre_after_change.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
            tv_us_pre_after_change_percent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
            tv_us_pre_after_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
        }
        iv_us_pre_after_question.setOnClickListener(clickListenerForSingle);
    }

    /**
     * Inflates the financing bar once and sends its clicks to the financing page handler.
     */
    private void initStockFinancingBar() {
        if (cl_stock_financing != null) {
            return;
        }
        cl_stock_financing = (LinearLayout) stockFinancingVS.inflate();
        tv_stock_financing_percent = (TextView) cl_stock_financing.findViewById(R.id.tv_stock_financing_percent);
        cl_stock_financing.setOnClickListener(clickListenerForSingle);
    }

    /**
     * Sets the value text size from the title and value lengths. Title text longer than 3
     * characters with a value over 9 UTF-8 bytes gives 9dip. Otherwise over 12 bytes gives 10dip,
     * 9 or more characters gives 11dip, and the US dynamic PE cell gives 10dip. A value containing
     * "null" shows "--", and an empty value leaves the layout's text.
     */
    private LinearLayout inflateItemAutoResize(QTViewModel model, int layoutId) {
        LinearLayout itemLayout = (LinearLayout) layoutInflater.inflate(layoutId, null);
        if (itemLayout == null) {
            return null;
        }
        TextView titleView = (AutoScaleTextView) itemLayout.getChildAt(0);
        titleView.setText(model.titleResId);
        TextView valueView = (TextView) itemLayout.getChildAt(1);
        if (StringUtil.isNotNullOrEmpty(model.value)) {
            if (model.value.contains("null")) {
                valueView.setText("--");
            } else {
                // 根据标题与数值的长度缩小数值字号
                try {
                    if (titleView.getText().toString().length() > 3 && model.value.getBytes("UTF-8").length > 9) {
                        valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9f);
                    } else if (model.value.getBytes("UTF-8").length > 12) {
                        valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
                    } else if (model.value.length() >= 9) {
                        valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
                    } else if (model.titleResId == R.string.text_ttm_pe_dynamic && isUSStock) {
                        valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
                    }
                } catch (Exception e) {
                    LogTool.error("HSTradeInfoFragment dealWithFinanceRate2", "e=" + e.toString());
                }
                valueView.setText(model.value);
            }
        }
        return itemLayout;
    }

    /**
     * Applies one quote snapshot on the UI thread. In order, it updates the prices and financing
     * strings, sets up or refreshes related stocks, rewrites the grid cells, refreshes the
     * adapter, and checks the US session. Errors in the first part are logged, and the grid update
     * still runs.
     */
    @Override
    public void updateQuoteSnapShot(final S2CStockTimeShareModel model) {
        if (model != null && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        curPrice = model.curPrice;
                        lastClosePrice = (float) model.lastClosePrice;
                        // Hong Kong, B shares and A-share ETFs use threePoint. US stocks use
                        // fourPoint below 1 and threePoint from 1 up, and all other stocks use
                        // doublePoint. The change rate is always doublePoint.
                        if (isHKStock || isBStock || isHSETF) {
                            // 港股、B股、沪深ETF的三位小数
                            mSubmitFinanceInfoNow = BigDecimalUtil.threePoint(model.curPrice);
                            mSubmitFinanceInfoZd = BigDecimalUtil.threePoint(model.change);
                        } else if (isUSStock) {
                            if (FloatParseUtil.parseFloat(model.curPrice) < 1) {
                                mSubmitFinanceInfoNow = BigDecimalUtil.fourPoint(model.curPrice);
                                mSubmitFinanceInfoZd = BigDecimalUtil.fourPoint(model.change);
                            } else {
                                mSubmitFinanceInfoNow = BigDecimalUtil.threePoint(model.curPrice);
                                mSubmitFinanceInfoZd = BigDecimalUtil.threePoint(model.change);
                            }
                            relAdrFactor = (float) model.relAdrFactor;
                        } else {
                            mSubmitFinanceInfoNow = BigDecimalUtil.doublePoint(model.curPrice);
                            mSubmitFinanceInfoZd = BigDecimalUtil.doublePoint(model.change);
                        }
                        mSubmitFinanceInfoZdf = BigDecimalUtil.doublePoint(model.changeRate);

                        // Only the first snapshot that carries relations takes this branch. It
                        // copies the list, inflates the related bars, registers the callback for
                        // related snapshots and requests each one. Later snapshots use the branch
                        // below.
                        if (stockRelationModels == null && model.stockRelationModels != null) {
                            stockRelationModels = new ArrayList<>();
                            stockRelationModels.addAll(model.stockRelationModels);
                            initRelativeStockLayout();
                            ((HSStockInfoPortraitForWebActivity) getActivity()).setRelativeStockDataCallback(new HSStockInfoPortraitForWebActivity.RelativeStockDataCallback() {
                                @Override
                                public void updateRelativeStockData(S2CStockTimeShareModel model) {
                                    if (stockRelationModels == null) {
                                        return;
                                    }
                                    for (StockRelationModel tmp : stockRelationModels) {
                                        if (tmp == null) {
                                            continue;
                                        }
                                        // A related snapshot is matched by market plus code joined
                                        // together. The loop breaks after the first match, so only
                                        // one relation is updated per snapshot.
                                        if ((tmp.relMarket + tmp.relStockCode).equals(model.market + model.code)) {
                                            tmp.relStockPrice = model.curPrice;
                                            float stockPrice = FloatParseUtil.parseFloat(tmp.relStockPrice);
                                            // A price that parses to zero falls back to the
                                            // previous close. For curPrice "0" and lastClosePrice
                                            // 12.5, the stored price becomes "12.5".
                                            if (stockPrice == 0) {
                                                tmp.relStockPrice = "" + (float) model.lastClosePrice;
                                            }
                                            tmp.relStockPriceChange = model.change;
                                            tmp.relStockPriceChangeRate = model.changeRate;
                                            tmp.relSecStatus = model.secStatus;

                                            // Converted prices and the exchange rate are only
                                            // overwritten by positive values, so a zero in a
                                            // snapshot keeps the earlier number.
                                            if (isHSStock && "H".equals(tmp.relType)) {
                                                if (model.relRmbCurPx > 0) {
                                                    tmp.relRmbCurPx = (float) model.relRmbCurPx;
                                                }
                                            } else if ("US".equals(tmp.relType)) {
                                                if (model.relAdrConvPx > 0) {
                                                    tmp.relAdrConvPx = (float) model.relAdrConvPx;
                                                }
                                                if (model.relUsdHkdFx > 0) {
                                                    tmp.relUsdHkdFx = (float) model.relUsdHkdFx;
                                                }
                                            }

                                            if (tmp.relStockType == null) {
                                                tmp.relStockType = StockTypeEnum.getStockTypeEnumByJYType(model.type).type;
                                            }

                                            updateRelativeStockInfo();

                                            // Restarts polling if the chain has stopped.
                                            // egisterRelativeStockUpdateTimer then decides from
                                            // the status just stored.
                                            if (relativeStockUpdateRunnable == null) {
                                                egisterRelativeStockUpdateTimer();
                                            }

                                            break;
                                        }
                                    }


                                }
                            });

                            for (StockRelationModel tmp : stockRelationModels) {
                                if (tmp == null) {
                                    continue;
                                }
                                WebSocketDataHandler.getInstance().getSnapshotMsg(tmp.relMarket, tmp.relStockCode);
                            }
                        } else if (stockRelationModels != null && !stockRelationModels.isEmpty()) {
                            for (StockRelationModel tmp : stockRelationModels) {
                                if (tmp == null) {
                                    continue;
                                }
                                // For a pink-sheet page, snapshots with this protoId recompute the
                                // ADR value as price times the relation's factor. A price of 4.0
                                // with a factor of 0.5 gives 2.0.
                                if (isPinkStock && model.protoId == 3301) {
                                    tmp.relAdrConvPx = model.curPriceDouble * tmp.relAdrFactor;
                                    updateRelativeStockInfo();
                                } else {
                                    if (isHKStock && "A".equals(tmp.relType)) {
                                        if (model.relRmbCurPx > 0) {
                                            tmp.relRmbCurPx = (float) model.relRmbCurPx;
                                        }
                                        updateRelativeStockInfo();
                                    } else if ("US".equals(tmp.relType)) {
                                        updateRelativeStockInfo();
                                    } else if (isUSStock && "H".equals(tmp.relType)) {
                                        if (model.relAdrConvPx > 0) {
                                            tmp.relAdrConvPx = (float) model.relAdrConvPx;
                                        }
                                        if (model.relUsdHkdFx > 0) {
                                            tmp.relUsdHkdFx = (float) model.relUsdHkdFx;
                                        }
                                        updateRelativeStockInfo();
                                    } else if (isHSStock && "H".equals(tmp.relType)) {
                                        updateRelativeStockInfo();
                                    }
                                }
                            }
                        }
                    } catch (Exception ee) {
                        LogTool.error(TAG, "updateQuoteSnapShot, e=" + ee.toString());
                    }

                    // While trading, a snapshot with price 0 is treated as incomplete when the
                    // last cell holds a non-zero number. The return then also skips the adapter
                    // refresh and the session check below.
                    if (views != null && views.size() > 0) {
                        float lastVal = 0f;
                        try {
                            lastVal = FloatParseUtil.parseFloat(views.get(views.size() - 1).value);
                        } catch (Exception ee) {

                        }
                        boolean isTradeState = (model.secStatus == QuoteTradeStateEnum.QotTradeState_TRADING.code
                                || model.secStatus == QuoteTradeStateEnum.QotTradeState_FIXED_PRICE_TRADING.code);
                        if (isTradeState && FloatParseUtil.parseFloat(model.curPrice) == 0f && lastVal != 0f && !Float.isNaN(lastVal)) {
                            return;
                        }

                        // Cells are matched by titleResId. Each snapshot overwrites every cell it
                        // matches, even with an empty string.
                        for (int i = 0; i < views.size(); i++) {
                            try {
                                QTViewModel tmpQTModel = views.get(i);
                                if (tmpQTModel.titleResId == R.string.high) {
                                    tmpQTModel.value = model.highPrice;
                                } else if (!isDarkStock && tmpQTModel.titleResId == R.string.open) {
                                    tmpQTModel.value = model.openPrice;
                                } else if (tmpQTModel.titleResId == R.string.low) {
                                    tmpQTModel.value = model.lowPrice;
                                } else if (!isDarkStock && tmpQTModel.titleResId == R.string.close) {
                                    // The close cell uses zeroToLine and is also pushed to the
                                    // adapter's last close, which it uses to colour the prices.
                                    tmpQTModel.value = FloatParseUtil.zeroToLine(model.lastClosePrice + "");
                                    mStockTradeInfoAdapter.setLastClosePrice(tmpQTModel.value);
                                } else if ((tmpQTModel.titleResId == R.string.text_avgprice) || (tmpQTModel.titleResId == R.string.jj)) {
                                    tmpQTModel.value = model.avgPrice;
                                } else if (tmpQTModel.titleResId == R.string.volumes) {
                                    tmpQTModel.value = model.volume + "";
                                } else if (!isDarkStock && tmpQTModel.titleResId == R.string.text_stock_wb) {
                                    tmpQTModel.value = model.bidAskRatio;
                                } else if (!isDarkStock && tmpQTModel.titleResId == R.string.text_stock_lb) {
                                    tmpQTModel.value = model.volumeRatio;
                                } else if (tmpQTModel.titleResId == R.string.h52) {
                                    tmpQTModel.value = model.highest52WeeksPrice;
                                } else if (tmpQTModel.titleResId == R.string.l52) {
                                    tmpQTModel.value = model.lowest52WeeksPrice;
                                } else if (!isDarkStock && tmpQTModel.titleResId == R.string.text_amount_in) {
                                    tmpQTModel.value = model.amountIn;
                                } else if (!isDarkStock && tmpQTModel.titleResId == R.string.text_amount_out) {
                                    tmpQTModel.value = model.amountOut;
                                } else if (!isDarkStock && tmpQTModel.titleResId == R.string.text_up_px) {
                                    tmpQTModel.value = model.upPx;
                                } else if (!isDarkStock && tmpQTModel.titleResId == R.string.text_total_market_cap) {
                                    tmpQTModel.value = model.issuedMarketVal;
                                } else if (!isDarkStock && tmpQTModel.titleResId == R.string.text_total_equity) {
                                    // For flag "O", the total-equity cell keeps its current value,
                                    // and so does the dynamic PE cell below.
                                    if (!"O".equals(stockFlag)) {
                                        tmpQTModel.value = model.issuedShares;
                                    }
                                } else if (!isDarkStock && tmpQTModel.titleResId == R.string.text_AH_equity) {
                                    tmpQTModel.value = model.outstandingShares;
                                } else if (!isDarkStock && tmpQTModel.titleResId == R.string.text_outstanding_marketval) {
                                    tmpQTModel.value = model.outstandingMarketVal;
                                } else if (!isDarkStock && tmpQTModel.titleResId == R.string.text_ttm_pe_rate) {
                                    tmpQTModel.value = model.ttmPeRate;
                                } else if (!isDarkStock && tmpQTModel.titleResId == R.string.text_static_ttm_pe_rate) {
                                    tmpQTModel.value = model.staticPeRate;
                                } else if (!isDarkStock && tmpQTModel.titleResId == R.string.amplitude) {
                                    tmpQTModel.value = model.amplitude;
                                } else if (!isDarkStock && tmpQTModel.titleResId == R.string.turnover_rate) {
                                    tmpQTModel.value = model.turnoverRate;
                                } else if (tmpQTModel.titleResId == R.string.turnover) {
                                    tmpQTModel.value = model.turnover;
                                } else if (!isDarkStock && tmpQTModel.titleResId == R.string.text_pbrate) {
                                    tmpQTModel.value = model.pbRate;
                                } else if (!isDarkStock && tmpQTModel.titleResId == R.string.text_ttm_pe_dynamic) {
                                    if (!"O".equals(stockFlag)) {
                                        tmpQTModel.value = model.peRate;
                                    }
                                } else if (!isDarkStock && tmpQTModel.titleResId == R.string.up_qty && model.raiseCount != null) {
                                    tmpQTModel.value = model.raiseCount;
                                } else if (!isDarkStock && tmpQTModel.titleResId == R.string.down_qty && model.failCount != null) {
                                    tmpQTModel.value = model.failCount;
                                } else if (!isDarkStock && tmpQTModel.titleResId == R.string.text_ttm_pe_rate1) {
                                    tmpQTModel.value = model.dividendTtm;
                                } else if (!isDarkStock && tmpQTModel.titleResId == R.string.text_ttm_pe_rate3) {
                                    tmpQTModel.value = model.dividendRatioTtm;
                                } else if (!isDarkStock && tmpQTModel.titleResId == R.string.text_ttm_pe_rate2) {
                                    tmpQTModel.value = model.dividendLfy;
                                } else if (!isDarkStock && tmpQTModel.titleResId == R.string.text_ttm_pe_rate4) {
                                    tmpQTModel.value = model.dividendLfyRatio;
                                }
                            } catch (Exception e) {
                                LogTool.error(TAG, "updateQuoteSnapShot, e=" + e.toString());
                            }

                        }
                    }
                    if (mStockTradeInfoAdapter != null) {
                        mStockTradeInfoAdapter.setCurrPrice(model.curPrice);
                        mStockTradeInfoAdapter.setSecStatus(model.secStatus);
                        mStockTradeInfoAdapter.notifyDataSetChanged();
                    }

                    // If a US page was in section 1 or 3 and the snapshot reports another positive
                    // section, the new section is adopted and the pre/after bar is hidden. Moving
                    // from 1 to 2 hides it.
                    if (isUSStock) {
                        if (PRETRANSACTIONMARKET == mTradeSection || AFTERTRANSACTIONMARKET == mTradeSection) {
                            if (mTradeSection != model.tradeSection && model.tradeSection > 0) {
                                mTradeSection = model.tradeSection;
                                // 交易时段变化时隐藏盘前盘后栏
                                if (view_line_us_pre_after_market != null &&
                                        view_line_us_pre_after_market.getVisibility() == View.VISIBLE) {
                                    view_line_us_pre_after_market.setVisibility(View.GONE);
                                    cl_view_stock_us_pre_after_info.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Passes trade-by-trade data on to WebSocketStockInfoHelper along with this fragment.
     */
    @Override
    public void updateStockTradingItemizedData(List data, String stockCode, String gt, boolean isSubPush, int qotSource) {
        WebSocketStockInfoHelper.notifyStockInfo(NewHSTradeInfoFragment.this, data, stockCode, gt, isSubPush, qotSource);
    }

    /**
     * Redraws two separate areas on the UI thread: the A/H price and premium bar, and the ADR bar.
     * Each area runs only once its views have been inflated.
     */
    private void updateRelativeStockInfo() {
        if (stockRelationModels == null || getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (relstockPriceView != null) {
                        StockRelationModel tmp = null;
                        for (int i = 0; i < stockRelationModels.size(); i++) {
                            tmp = stockRelationModels.get(i);
                            if (tmp == null) {
                                continue;
                            }
                            if ("A".equals(tmp.relType) ||
                                    (isHSStock && "H".equals(tmp.relType))) {
                                break;
                            }
                        }
                        if (tmp == null) {
                            return;
                        }
                        String tmpPrice;
                        String tmpPriceChange;
                        String tmpPriceChangeRate;
                        // An A relation shows all three values with doublePoint. Any other
                        // relation uses threePoint for price and change and doublePoint for the
                        // rate.
                        if ("A".equals(tmp.relType)) {
                            tmpPrice = BigDecimalUtil.doublePoint(tmp.relStockPrice);
                            tmpPriceChange = BigDecimalUtil.doublePoint(tmp.relStockPriceChange);
                            tmpPriceChangeRate = BigDecimalUtil.doublePoint(tmp.relStockPriceChangeRate);
                        } else {
                            tmpPrice = BigDecimalUtil.threePoint(tmp.relStockPrice);
                            tmpPriceChange = BigDecimalUtil.threePoint(tmp.relStockPriceChange);
                            tmpPriceChangeRate = BigDecimalUtil.doublePoint(tmp.relStockPriceChangeRate);
                        }

                        // A null change shows gray. Otherwise a positive change gets "+" on both
                        // values, and the rate gets "%" in every case.
                        if (tmpPriceChange == null) {
                            relstockPriceView.setTextColor(priceGrayColor);
                        } else {
                            double changeVal = FloatParseUtil.parseFloat(tmpPriceChange);
                            if (changeVal > 0) {
                                tmpPriceChange = "+" + tmpPriceChange;
                                tmpPriceChangeRate = "+" + tmpPriceChangeRate + "%";
                                relstockPriceView.setTextColor(priceUpColor);
                            } else if (changeVal < 0) {
                                tmpPriceChangeRate = tmpPriceChangeRate + "%";
                                relstockPriceView.setTextColor(priceDownColor);
                            } else {
                                tmpPriceChangeRate = tmpPriceChangeRate + "%";
                                relstockPriceView.setTextColor(priceGrayColor);
                            }
                        }
                        relstockPriceView.setText((tmpPrice == null ? "--" : tmpPrice) + "   " +
                                (tmpPriceChange == null ? "--" : tmpPriceChange) + "   " +
                                (tmpPriceChangeRate == null ? "--" : tmpPriceChangeRate)
                        );
                        // Premium = (relRmbCurPx − own price) / own price × 100, with the previous
                        // close used when the own price is zero. relRmbCurPx 9 against a price of
                        // 10 gives −10.
                        if ("H".equals(tmp.relType)) {
                            // 相对股票是港股
                            float stockPrice = FloatParseUtil.parseFloat(curPrice);
                            if (stockPrice == 0) {
                                stockPrice = lastClosePrice;
                            }
                            if (!Float.isNaN(stockPrice)
                                    && stockPrice != 0
                                    && tmp.relRmbCurPx != 0) {
                                float premium = ((float) tmp.relRmbCurPx - stockPrice) / stockPrice * 100;
                                if (premium > 0) {
                                    relstockPremiumView.setText("+" + BigDecimalUtil.doublePoint(premium + "") + "%");
                                } else {
                                    relstockPremiumView.setText(BigDecimalUtil.doublePoint(premium + "") + "%");
                                }
                            } else {
                                relstockPremiumView.setText("--");
                            }

                        } else if ("A".equals(tmp.relType)) {
                            // 相对股票是A股
                            float stockPrice = FloatParseUtil.parseFloat(tmp.relStockPrice);
                            if (!Float.isNaN(stockPrice)
                                    && stockPrice != 0
                                    && tmp.relRmbCurPx != 0) {
                                float premium = ((float) tmp.relRmbCurPx - stockPrice) / stockPrice * 100;
                                if (premium > 0) {
                                    relstockPremiumView.setText("+" + BigDecimalUtil.doublePoint(premium + "") + "%");
                                } else {
                                    relstockPremiumView.setText(BigDecimalUtil.doublePoint(premium + "") + "%");
                                }
                            } else {
                                relstockPremiumView.setText("--");
                            }
                        }
                    }

                    // Shows the converted ADR price and its difference from a reference price. On
                    // US pages the reference is the relation's price, and on other pages it is
                    // this stock's price, falling back to the previous close. A converted value of
                    // 105 against 100 gives a difference of 5 and a premium of 5, shown with "+"
                    // in the up colour.
                    if (relStockAdrPriceView != null) {
                        StockRelationModel tmp = null;
                        for (int i = 0; i < stockRelationModels.size(); i++) {
                            tmp = stockRelationModels.get(i);
                            if (tmp == null) {
                                continue;
                            }
                            if ("US".equals(tmp.relType) ||
                                    (isUSStock && "H".equals(tmp.relType))) {
                                break;
                            }
                        }
                        if (tmp == null) {
                            return;
                        }

                        if (tmp.relAdrConvPx == 0) {
                            relStockAdrPriceView.setText("--");
                        } else {
                            relStockAdrPriceView.setText(BigDecimalUtil.threePoint((float) tmp.relAdrConvPx + ""));
                        }

                        float curStockPrice = 0;
                        if (isUSStock && tmp.relStockPrice != null) {
                            curStockPrice = FloatParseUtil.parseFloat(tmp.relStockPrice);
                        } else {
                            if (curPrice != null) {
                                curStockPrice = FloatParseUtil.parseFloat(curPrice);
                                if (curStockPrice == 0) {
                                    curStockPrice = lastClosePrice;
                                }
                            }
                        }

                        if (tmp.relAdrConvPx != 0
                                && curStockPrice != 0
                                && !Float.isNaN(curStockPrice)) {
                            float priceDiff = (float) tmp.relAdrConvPx - curStockPrice;
                            float premium = priceDiff / curStockPrice * 100;
                            if (priceDiff > 0) {
                                relStockAdrPriceView.setTextColor(priceUpColor);
                                relHKStockView.setTextColor(priceUpColor);
                                relHKStockView.setText("+" + BigDecimalUtil.threePoint(priceDiff + "") +
                                        "   +" + BigDecimalUtil.doublePoint(premium + "") + "%");
                            } else if (priceDiff < 0) {
                                relStockAdrPriceView.setTextColor(priceDownColor);
                                relHKStockView.setTextColor(priceDownColor);
                                relHKStockView.setText(BigDecimalUtil.threePoint(priceDiff + "") +
                                        "   " + BigDecimalUtil.doublePoint(premium + "") + "%");
                            } else {
                                relStockAdrPriceView.setTextColor(priceGrayColor);
                                relHKStockView.setTextColor(priceGrayColor);
                                relHKStockView.setText("0.000" + "   " + BigDecimalUtil.doublePoint(premium + "") + "%");
                            }
                        } else {
                            relStockAdrPriceView.setTextColor(priceGrayColor);
                            relHKStockView.setTextColor(priceGrayColor);
                            relHKStockView.setText("--   --");
                        }
                    }
                } catch (Exception e) {
                    LogTool.error(TAG, e.toString());
                }
            }
        });
    }

    /**
     * Each relation inflates one stub: A, or H on an A-share page, uses the A/H stub, and US, or H
     * on a US page, uses the ADR stub. Clicking a bar opens that stock's page.
     */
    private void initRelativeStockLayout() {
        if (stockRelationModels == null || stockRelationModels.isEmpty()) {
            return;
        }
        for (final StockRelationModel stockRelationModel : stockRelationModels) {
            if (stockRelationModel == null) {
                continue;
            }
            View relativeStockView = null;
            if ("A".equals(stockRelationModel.relType)) {
                // 相对股票是A股
                relativeStockView = relativeAhStockVS.inflate();
                TextView ahStockCategoryView = (TextView) relativeStockView.findViewById(R.id.ah_stock_category_view);
                ahStockCategoryView.setText(R.string.text_ah_a_stock);
                relstockPriceView = (TextView) relativeStockView.findViewById(R.id.ah_stock_price_view);
                relstockPremiumView = (TextView) relativeStockView.findViewById(R.id.ah_stock_premium_view);
            } else if (isHSStock && "H".equals(stockRelationModel.relType)) {
                // 相对股票是H股
                relativeStockView = relativeAhStockVS.inflate();
                TextView ahStockCategoryView = (TextView) relativeStockView.findViewById(R.id.ah_stock_category_view);
                ahStockCategoryView.setText(R.string.text_ah_h_stock);
                relstockPriceView = (TextView) relativeStockView.findViewById(R.id.ah_stock_price_view);
                relstockPremiumView = (TextView) relativeStockView.findViewById(R.id.ah_stock_premium_view);
            } else if ("US".equals(stockRelationModel.relType)
                    || (isUSStock && "H".equals(stockRelationModel.relType))) {
                // 相对股票的美股的ADR
                relativeStockView = relativeStockAdrVS.inflate();
                relStockAdrPriceView = (TextView) relativeStockView.findViewById(R.id.adr_price_view);
                relHKStockView = (TextView) relativeStockView.findViewById(R.id.relative_hk_stock_view);
                View adrPriceLableView = relativeStockView.findViewById(R.id.adr_price_lable_view);
                adrPriceLableView.setOnClickListener(new OnClickListenerForSingle() {
                    @Override
                    public void onSingleClick(View v) {
                        showTradingTipsDialog();
                    }
                });
            }
            if (relativeStockView != null) {
                relativeStockView.setOnClickListener(new OnClickListenerForSingle() {
                    @Override
                    public void onSingleClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("flag", stockRelationModel.relMarket);
                        bundle.putString("code", stockRelationModel.relStockCode);
                        String type = stockRelationModel.relStockType;
                        // A relation with no stock type opens its page with type "A". relStockType
                        // is filled from the first matching related snapshot.
                        bundle.putString("type", type == null ? "A" : type);
                        UITools.intent(getActivity(), HSStockInfoPortraitForWebActivity.class, bundle);
                    }
                });
            }
        }
    }

    /**
     * Builds the ADR tips dialog once and then reuses it. Each time it is shown, the content is
     * filled with the last positive USD/HKD rate found among the ADR relations, or 0 when there is
     * none.
     */
    private void showTradingTipsDialog() {
        if (stockRelationModels == null || !isAdded()
                || getActivity() == null || isDetached()) {
            return;
        }
        if (usAdrPriceTipsDialog == null) {
            usAdrPriceTipsDialogView = new AlertDialogView(getActivity());
            usAdrPriceTipsDialogView.findViewById(R.id.btn_close).setVisibility(View.GONE);
            usAdrPriceTipsDialog = AlertDialogBuilder.buildAlertDialog(getActivity(), usAdrPriceTipsDialogView);
            usAdrPriceTipsDialog.setCancelable(true);
            usAdrPriceTipsDialogView.setDialog(usAdrPriceTipsDialog);
            usAdrPriceTipsDialogView.setTitle(R.string.adr_price_tips_title);
            usAdrPriceTipsDialogView.setButtonText(R.string.text_i_know);
            usAdrPriceTipsDialogView.setClickRunnable(null);
            usAdrPriceTipsDialogView.requestFocus();
        }
        float usdHkdFx = 0;
        for (StockRelationModel tmp : stockRelationModels) {
            if (tmp == null) {
                continue;
            }
            if ("US".equals(tmp.relType) ||
                    (isUSStock && "H".equals(tmp.relType))) {
                if (tmp.relUsdHkdFx > 0) {
                    usdHkdFx = (float) tmp.relUsdHkdFx;
                }
            }
        }
        String content = String.format(getActivity().getResources().getString(R.string.adr_price_tips_content),
                "" + usdHkdFx);
        usAdrPriceTipsDialogView.setContent(content);
        usAdrPriceTipsDialog.show();
    }

}
