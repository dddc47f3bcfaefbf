/*
 * Shows one stock's quote header and a set of switchable chart fragments on a full-screen page,
 * then keeps the header current. onCreate reads the stock from the intent or from saved state and
 * drops any chart fragments the system restored. initView then builds fresh fragments, initData
 * paints any quote passed in the extras, and a snapshot request's parsed result is copied into
 * landQTModel and painted by initBaseData. While resumed, the page subscribes to websocket pushes:
 * each matching push replaces landQTModel, is repainted on the UI thread and is forwarded to
 * fragments that registered callbacks. Fragments call back into the public methods for prices,
 * trading state and shared listeners, and touch events swap the tab strip for a detail panel.
 */
package com.melledex.zytx.module.stock.kchat.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melledex.base.http.AHttpResponseHandler;
import com.melledex.quote.pb.QotCommon;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.constants.MinuteKlineTypeConstants;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.QuoteTradeStateEnum;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.context.StockTypeEnum;
import com.melledex.zytx.event.stock.StockInfoItemWindowDetelsEvent;
import com.melledex.zytx.event.stock.StockInfoItemWindowMinuteEvent;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.response.HttpResponseHandler;
import com.melledex.zytx.module.main.ModuleActivity;
import com.melledex.zytx.module.setting.LanguageCondition;
import com.melledex.zytx.module.stock.helper.StockHelper;
import com.melledex.zytx.module.stock.kchat.bean.MinutesBean;
import com.melledex.zytx.module.stock.kchat.ui.fragment.HSChartMineLineFragment;
import com.melledex.zytx.module.stock.kchat.ui.fragment.HSChartMinuteLineFragment;
import com.melledex.zytx.module.stock.kchat.ui.fragment.listener.IStockMinuteLineDataUpdateListener;
import com.melledex.zytx.module.stock.model.BaseQuoteSnapShotModel;
import com.melledex.zytx.module.stock.model.LandQTModel;
import com.melledex.zytx.module.stock.model.QTModel;
import com.melledex.zytx.module.stock.model.S2CDeepOrderBookModel;
import com.melledex.zytx.module.stock.model.S2COrderBookModel;
import com.melledex.zytx.module.stock.model.S2CPreAfterMarketModel;
import com.melledex.zytx.module.stock.model.S2CStockTimeShareModel;
import com.melledex.zytx.module.stock.model.StockPointOLModel;
import com.melledex.zytx.module.stock.model.TimingBean;
import com.melledex.zytx.module.user.account.ui.KlineTypeMinuteSelectPopupWindow;
import com.melledex.zytx.statistics.StatisticsHelper;
import com.melledex.zytx.utils.BigDecimalUtil;
import com.melledex.zytx.utils.DateUtil;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.FloatParseUtil;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.utils.MathConvertUtils;
import com.melledex.zytx.utils.NumberValidationUtil;
import com.melledex.zytx.utils.StockCodeUtil;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.utils.network.ConnectionBuddy;
import com.melledex.zytx.utils.network.ConnectivityChangeListener;
import com.melledex.zytx.utils.network.ConnectivityEvent;
import com.melledex.zytx.utils.network.ConnectivityState;
import com.melledex.zytx.websocket.WebSocketDataHandler;
import com.melledex.zytx.websocket.WebSocketStockInfoDataCallback;
import com.melledex.zytx.widget.pager.EmptyPagerAdapter;
import com.melledex.zytx.widget.pager.PagerSlidingTabStrip;
import com.melledex.zytx.widget.textview.MediumTextViewChinese;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * K线横屏页面
 */
public class HSKLineLandScapeActivity extends ModuleActivity implements View.OnClickListener, ConnectivityChangeListener {
	
	/**
	 * Quote source read from the intent and handed to every chart fragment through setQotSource. A
	 * recreation leaves it at 0, because the saved state does not store it.
	 */
	private int qotSource = 0;
	/**
	 * Trading status from the latest snapshot response, forwarded to the minute-line fragments.
	 * Pushes write their status into landQTModel.secStatus instead.
	 */
	private int secStatus = 0;
	private ImageView	  btnClose;
	/**
	 * Header cells filled by initBaseData from hi, lo, jk, zs, ze and zl of the current model.
	 */
	private TextView 	  tv_hign, tv_low, tv_open, tv_close,tv_cje,tv_cjl;
	private TextView 	  textStockName;
	private TextView 	  textStockCode;
	private TextView 	  textStockPrice;
	private TextView 	  textStockChange;
	private TextView 	  textStockChangePercent;
	private TextView 	  textTradeTime;

	/**
	 * Label, underline and arrow of the separate minute-type tab. showMinuteTypeKLine restyles all
	 * three together to mark that tab selected or unselected.
	 */
	private TextView tvTabKlineMinutesDesc;
	private View viewTabKlineMinutesIndicator;
	private ImageView imageKlineMinutesSelect;
	private RelativeLayout rlTabSelectMinutes;//分/日选项卡
	
	private String 		stockFlag;
	private String 		stockCode;
	private String 		stockName;
	/**
	 * Formatted copies of price, change and change rate. xj is also the value getCurrPrice
	 * returns, and it starts empty until a model is painted.
	 */
	private String		xj = "";
	private String		zd = "";
	private String		zdf = "";
	/**
	 * tradeState holds the latest state description. alltime is the raw update time that
	 * getTradeDate reads first, and only setBaseData writes it.
	 */
	private String		tradeState;
	private String		alltime;
	private String stockType;	//股票类型（指数、指数期货等）
	/**
	 * When true on US or pink pages, the delay tip is appended to the trade-time line. Pushes and
	 * snapshot responses overwrite it.
	 */
	private boolean mDelayTag;
	private String delayTextUS;
	private PagerSlidingTabStrip 	mTabLayout;
	private EmptyPagerAdapter emptyPagerAdapter;
	private EmptyPagerAdapter.OnTabClickListener mOnTabClickListener;
	private KlineTypeMinuteSelectPopupWindow mKlineTypeMinuteSelectPopupWindow;
	/**
	 * Chart fragments indexed like the tab positions. currChartIndex selects the visible one and
	 * is handed back to the caller as position.
	 */
	private Fragment[]		chartFragments;
	private Fragment 		currFragment;

	/**
	 * Detail panels for a touched candle and for a touched minute point. Both start hidden, and
	 * when one is shown it takes the tab strip's place.
	 */
	private ConstraintLayout cl_kline_item;
	private ConstraintLayout cl_kminute_item;

	private String timeZoneNameBeijing;
	private String timeZoneNameUS;

	/**
	 * Cells of the candle detail panel, filled by setKLineInfoItemWindow from event values.
	 */
	private TextView    mOpen;
    private TextView	mHign;
    private TextView	mLow;
    private TextView	mClose;
    private TextView	mVol;
    private TextView 	mCje;
    private TextView	mDate;
    private TextView	mChangeRate;

	//分时线数据
	private TextView		jyl, jye, mMinuteZdf,price,mMinutetime;
	/**
	 * Index into chartFragments of the shown chart. It is set before initView so the first
	 * transaction shows it, and it is saved across recreation.
	 */
	private int currChartIndex = 0;

	//数据本地化
    private String unitG = "股";
    /**
     * Public flag cleared in onPause and onDestroy and set again in onResume. Websocket callbacks
     * return early while it is false.
     */
    public boolean isCurrActivityActive = true;
    /**
     * isBStock comes from StockCodeUtil in onCreate, and isHSETF from the snapshot response.
     * Either one moves non-index prices to three decimals.
     */
    private boolean isBStock = false;
    private boolean isHSETF = false;

	/**
	 * Keeps the first onResume from repeating the snapshot request that onCreate already issued.
	 */
	private boolean isFirstTimeResume = true;

	private LinearLayout llayoutBottom, llayoutTop;

	/**
	 * Rise and fall colours, swapped by the rise/drop preference in onCreate. priceEqualColor
	 * marks an unchanged rate in the detail panels.
	 */
	private int priceUpColor;
	private int priceDownColor;
	private int priceEqualColor;

	private View statusBarBgView;
	private boolean mIsLandScape;

	/**
	 * Latest quote for the page. It is created on the first snapshot response or replaced whole by
	 * each push, and initBaseData writes reformatted zs and zd back into it.
	 */
	private LandQTModel landQTModel;
	/**
	 * True when stockFlag equals the OTC market type. Such pages get four charts and no
	 * minute-type tab.
	 */
	private boolean isPinkStock = false;

	/**
	 * Minute-line listeners keyed by fragment tag. Adding under an existing tag replaces the
	 * earlier listener, and the map is cleared in onDestroy.
	 */
	private final HashMap<String,IStockMinuteLineDataUpdateListener> mIStockMinuteLineDataUpdateListenerHashMap = new HashMap<>();
	/**
	 * Sub-chart setting that checkingKLineSecondChartShowCountChanged passes to the hidden K-line
	 * fragments.
	 */
	private String mKLineChartWhichSecondChartNeedShow = "";

	/**
	 * Returns minutes from start to end, each read as an HHmmss number: the hour is the value
	 * divided by 10000, the minute is the last four digits divided by 100, and seconds are
	 * dropped. For "93000" to "113000" this gives 11*60+30 - (9*60+30) = 120. A string shorter
	 * than four characters makes substring throw, and an end before the start gives a negative
	 * count.
	 */
	public static int CalTimePoint(String start, String end) {
		int hour1 = Integer.parseInt(start) / 10000;
		int min1 = Integer.parseInt(start.substring(start.length() - 4)) / 100;

		int hour2 = Integer.parseInt(end) / 10000;
		int min2 = Integer.parseInt(end.substring(end.length() - 4)) / 100;

		return hour2 * 60 + min2 - hour1 * 60 - min1;
	}

	/**
	 * Measures the view with no size limit and returns the width its content needs.
	 * setNoDataInterval compares these natural widths.
	 */
	private int MeasureViewWidthSpec(View textView) {
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		textView.measure(widthSpec, widthSpec);

		return textView.getMeasuredWidth();
	}

	/**
	 * Asks the package manager for a named system feature. Any exception is reported as false.
	 */
	public static boolean hasNotchInOppo(Context context) {
		try {
			return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * vivo 通过反射 FtFeature.isFeatureSupport 判断是否为刘海屏
	 */
	public static boolean hasNotchInVivo(Context context) {
		boolean hasNotch = false;
		try {
			// Loads a framework class by name through the context's class loader and scans its
			// declared methods for isFeatureSupport, ignoring case. The first match is invoked
			// with the fixed argument shown and its Boolean result is returned. A class without
			// that method gives false, and so does a missing class or a failed call, which lands
			// in the catch.
			Class<?> ftFeature = context.getClassLoader().loadClass("android.util.FtFeature");
			Method[] methods = ftFeature.getDeclaredMethods();
			if (methods != null) {
				for (Method method : methods) {
					if (method != null && method.getName().equalsIgnoreCase("isFeatureSupport")) {
						return (Boolean) method.invoke(ftFeature, 32);
					}
				}
				return hasNotch;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hasNotch;
	}

	/**
	 * Sets up the window and colours, restores or reads the stock identity, clears restored chart
	 * fragments, then builds views, paints extras data and requests a snapshot, in that order.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below and in initView.
		setContentView(R.layout.activity_kline_land_scape);
		setSwipeBackEnable(false);
		// English shows volumes without a unit suffix. Other languages append the localized unit
		// to every volume text.
		if (LanguageCondition.isEnglish()) {
			unitG = "";
		} else {
			unitG = getResources().getString(R.string.text_unit_gu);
		}
		timeZoneNameBeijing = getResources().getString(R.string.text_jy_stock_time_bj);
		timeZoneNameUS = getResources().getString(R.string.text_jy_stock_time_us);
		delayTextUS = getResources().getString(R.string.tip_stock_delay);
		// A preference value of 1 makes rises green and falls red. Any other value keeps rises red
		// and falls green.
		if (AppConfig.getRiseDropSetting(AppContext.appContext) == 1) {
			priceUpColor = getResources().getColor(R.color.stock_green);
			priceDownColor = getResources().getColor(R.color.stock_red);
		} else {
			priceUpColor = getResources().getColor(R.color.stock_red);
			priceDownColor = getResources().getColor(R.color.stock_green);
		}
		priceEqualColor = getResources().getColor(R.color.color_858282);
		// Guarded because registering the same subscriber twice makes EventBus throw.
		// setKminuteInfo is the method it delivers to.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		// The background view gets the status bar's height so the header starts below the bar
		// while the window draws edge to edge.
		statusBarBgView = findViewById(R.id.status_bar_bg);
		statusBarBgView.setVisibility(View.VISIBLE);
		int statusBarHeight = DeviceManager.getStatusBarHeight(this);
		if (statusBarHeight > 0 && statusBarBgView.getLayoutParams() != null) {
			statusBarBgView.getLayoutParams().height = statusBarHeight;
		}
		//透明状态栏
		Window window = getWindow();
		// Clears the translucent flags and lets the layout extend under a transparent status bar
		// that the window paints itself.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(Color.TRANSPARENT);

		// First launch reads the intent. A recreation reads the saved keys, including position.
		int position;
		if (savedInstanceState == null) {
			Intent intent = getIntent();
			stockName = intent.getStringExtra("name");
			stockFlag = intent.getStringExtra("flag");
			stockCode = intent.getStringExtra("code");
			// appMsgStockCodeOrMarket is inherited. It gets flag and code joined with no
			// separator, the same form the push and event filters compare against.
			appMsgStockCodeOrMarket = stockFlag + stockCode;
			stockType = intent.getStringExtra("stockType");
			mDelayTag = intent.getBooleanExtra("isDelay", false);
			qotSource = intent.getIntExtra("qotSource", 0);
			position = intent.getIntExtra("position", 0);
			// An OTC flag switches initView to the four-chart layout and hides the minute-type
			// tab.
			if (StockEnum.OTC.type.equals(stockFlag)) {
				isPinkStock = true;
			}
		} else {
			stockCode = savedInstanceState.getString("stock_code");
			stockFlag = savedInstanceState.getString("stock_flag");
			appMsgStockCodeOrMarket = stockFlag + stockCode;
			stockName = savedInstanceState.getString("stock_name");
			stockType = savedInstanceState.getString("stockType");
			mDelayTag = savedInstanceState.getBoolean("isDelay", false);
			// The saved position is only a starting value; the tag checks below can override it.
			position = savedInstanceState.getInt("position", 0);
			if (StockEnum.OTC.type.equals(stockFlag)) {
				isPinkStock = true;
			}
		}
		// Computed after both branches, so it uses whichever flag and code were loaded.
		isBStock = StockCodeUtil.isBStock(stockFlag, stockCode);

		//页面重建时移除系统恢复的旧 Fragment
		if (savedInstanceState != null) {
			// Fragments tagged chart_N are the ones initView adds. Removing them before initView
			// adds new instances leaves one fragment per slot in the container. Fragments under
			// the time, day, week or month tags are removed too and each sets position. The checks
			// run in that order, so the last one found wins; for example, day and week both
			// present leave position 2.
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			boolean hasRemoved = false;
			for (Fragment oldFragment : fm.getFragments()) {
				if (oldFragment.getTag() != null && oldFragment.getTag().startsWith("chart_")) {
					ft.remove(oldFragment);
					hasRemoved = true;
				}
			}
			Fragment timeFragment = fm.findFragmentByTag("time");
			if (timeFragment != null) {
				ft.remove(timeFragment);
				hasRemoved = true;
				position = 0;
			}
			Fragment dayFragment = fm.findFragmentByTag("day");
			if (dayFragment != null) {
				ft.remove(dayFragment);
				hasRemoved = true;
				position = 1;
			}
			Fragment weekFragment = fm.findFragmentByTag("week");
			if (weekFragment != null) {
				position = 2;
				ft.remove(weekFragment);
				hasRemoved = true;
			}
			Fragment monthFragment = fm.findFragmentByTag("month");
			if (monthFragment != null) {
				ft.remove(monthFragment);
				hasRemoved = true;
				position = 3;
			}
			// Commits only when something was removed. Allowing state loss avoids an exception if
			// state has already been saved.
			if (hasRemoved) {
				ft.commitAllowingStateLoss();
			}
		}
		// Set before initView, which uses it for the first tab selection and for choosing the
		// visible fragment.
		currChartIndex = position;
		// Order matters: initData writes to views that initView finds, and the snapshot response
		// writes to fragments that initView creates.
		initView();
		initData();
		requestNetWorkData();
	}

    /**
     * Paints the header from a QTModel passed in the serializable extra qtModel, before any
     * network data arrives. A name of 15 or more characters is cut to its first 15 plus "...", so
     * a 20-character name shows 15 characters and the dots. Without that extra, only name and code
     * are set, and with no extras at all nothing changes.
     */
    public void initData() {
	    
        Bundle stockBundle = getIntent().getExtras();
        if(stockBundle != null){
            QTModel landQTModel = (QTModel) stockBundle.getSerializable("qtModel");
            if(stockName != null) {
            	if (stockName.length() >= 15) {
            		textStockName.setText(stockName.substring(0, 15) + "...");
            	} else {
            		textStockName.setText(stockName);
				}
            }
            textStockCode.setText("("+stockCode+")");
            if (landQTModel != null) {
            	// Only price, time and volume fields are copied, so tradeState stays null and the
            	// trade-time line shows just the time. This model is local, and landQTModel stays
            	// null until a snapshot or push arrives.
            	LandQTModel qtModel = new LandQTModel();
            	qtModel.alltime = landQTModel.alltime;
            	qtModel.date = landQTModel.date;
            	qtModel.hi = landQTModel.hi;
            	qtModel.jk = landQTModel.jk;
            	qtModel.lo = landQTModel.lo;
            	qtModel.time = landQTModel.time;
            	qtModel.xj = landQTModel.xj;
            	qtModel.zd = landQTModel.zd;
            	qtModel.zdf = landQTModel.zdf;
            	qtModel.zs = landQTModel.zs;
            	qtModel.ze = landQTModel.ze;
            	qtModel.zl = landQTModel.zl;
                // setBaseData caches strings first; initBaseData then reassigns xj by market rules
                // and paints every header view.
                setBaseData(qtModel);
                initBaseData(qtModel);
            }else{
                Map<String, String> params = new LinkedHashMap<String, String>();
                params.put("code", stockFlag+stockCode);

                String token = UserConfig.getUserTokenForEncode(this);
                if(!TextUtils.isEmpty(token)){
                    params.put("token", token);
                }

            }
        }
    }
    
	/**
	 * Finds all views, builds the chart fragments for the market type, wires the tab strip and
	 * adds every fragment to the container with only the current one shown. It reads isPinkStock,
	 * currChartIndex and qotSource, so onCreate must set them first.
	 */
	private void initView() {
        textStockName = (TextView) findViewById(R.id.tv_kline_land_name);
        textStockCode = (TextView) findViewById(R.id.tv_kline_land_stock_code);
        textTradeTime = (TextView) findViewById(R.id.tv_kline_land_time);
        textStockPrice = (TextView) findViewById(R.id.tv_kline_land_today_price);
        textStockChange = (TextView) findViewById(R.id.tv_kline_land_today_trade_change);
        textStockChangePercent = (TextView) findViewById(R.id.tv_kline_land_today_percent);
        tv_hign = (TextView) findViewById(R.id.tv_stock_kline_details_hign_value);
        tv_low = (TextView) findViewById(R.id.tv_stock_kline_details_low_value);
        tv_open = (TextView) findViewById(R.id.tv_stock_kline_details_open_value);
        tv_close = (TextView) findViewById(R.id.tv_stock_kline_details_close_value);
        tv_cje = (TextView) findViewById(R.id.tv_stock_kline_details_cje_value);
        tv_cjl = (TextView) findViewById(R.id.tv_stock_kline_details_jyl_value);

        cl_kline_item=findViewById(R.id.cl_item_stock_info_parent);
        cl_kminute_item=findViewById(R.id.cl_item_stock_kminute_info_parent);
		// Both detail panels stay hidden until a touch event asks for one.
		cl_kline_item.setVisibility(View.GONE);
		cl_kminute_item.setVisibility(View.GONE);

        mClose = (TextView)findViewById(R.id.tv_stock_kline_details_sp_value);
        mHign = (TextView)findViewById(R.id.tv_stock_kline_details_zg_value);
        mLow = (TextView)findViewById(R.id.tv_stock_kline_details_zd_value);
        mOpen = (TextView)findViewById(R.id.tv_stock_kline_details_kp_value);
        mVol = (TextView)findViewById(R.id.tv_item_stock_kline_details_jyl_value);
        mCje = (TextView)findViewById(R.id.tv_stock_kline_details_jye_value);
        mDate = (TextView)findViewById(R.id.tv_stock_kline_details_date);
        mChangeRate = (TextView)findViewById(R.id.tv_stock_kline_details_zdf_value);

		//分时线数据
		jyl = (TextView)findViewById(R.id.tv_stock_kminute_details_jyl_value);
		jye = (TextView)findViewById(R.id.tv_stock_kminute_details_jye_value);
		mMinuteZdf = (TextView)findViewById(R.id.tv_stock_kminute_details_zdf_value);
		price = (TextView)findViewById(R.id.tv_stock_kminute_details_price_value);
		mMinutetime = (TextView)findViewById(R.id.tv_stock_kminute_details_time);
        
        btnClose = (ImageView) findViewById(R.id.btn_close);
		btnClose.setOnClickListener(this);

		rlTabSelectMinutes = (RelativeLayout) findViewById(R.id.rl_tab_select_minutes);
		tvTabKlineMinutesDesc = (TextView) findViewById(R.id.tv_tab_kline_minutes_desc);
		viewTabKlineMinutesIndicator = findViewById(R.id.view_tab_kline_minutes_indicator);
		imageKlineMinutesSelect = (ImageView) findViewById(R.id.image_kline_minutes_select);

		// The minute tab starts unselected; the showMinuteTypeKLine call below sets its real
		// state.
		viewTabKlineMinutesIndicator.setVisibility(View.GONE);
		rlTabSelectMinutes.setOnClickListener(this);
		//分钟K线类型选项
		initKlineTypeMinuteSelectPopupWindow();

		mTabLayout = (PagerSlidingTabStrip) findViewById(R.id.tab);
		// All titles come from one array. The pink layout keeps entries 0, 2, 3 and 4 and skips
		// entry 1, because that layout has only one minute-line fragment.
		String[]            titles         = getResources().getStringArray(R.array.title_k_line);
		if (isPinkStock) {
			rlTabSelectMinutes.setVisibility(View.GONE);
			String [] title = new String[4];
			title[0] = titles[0];
			title[1] = titles[2];
			title[2] = titles[3];
			title[3] = titles[4];
			titles = title;
			// Pink layout: index 0 is the minute-line fragment and indexes 1 to 3 are day, week
			// and month K-lines. Every later index-based cast on pink pages depends on this order.
			chartFragments = new Fragment[]{
					HSChartMinuteLineFragment.newInstance(stockFlag, stockCode, stockName, stockType, true, false),
					HSChartMineLineFragment.newInstance("day", stockCode, stockFlag, stockName, stockType, true),
					HSChartMineLineFragment.newInstance("week", stockCode, stockFlag, stockName, stockType, true),
					HSChartMineLineFragment.newInstance("month", stockCode, stockFlag, stockName, stockType, true)};
			((HSChartMinuteLineFragment)chartFragments[0]).setQotSource(qotSource);
			((HSChartMineLineFragment)chartFragments[1]).setQotSource(qotSource);
			((HSChartMineLineFragment)chartFragments[2]).setQotSource(qotSource);
			((HSChartMineLineFragment)chartFragments[3]).setQotSource(qotSource);
		} else {
			// Standard layout: two minute-line fragments that differ only in the last flag, then
			// day, week and month K-lines, and the minute K-line at the last index. That last
			// index is tied to the minute-type tab rather than to a strip title.
			chartFragments = new Fragment[]{
					HSChartMinuteLineFragment.newInstance(stockFlag, stockCode, stockName, stockType, true, false),
					HSChartMinuteLineFragment.newInstance(stockFlag, stockCode, stockName, stockType, true, true),
					HSChartMineLineFragment.newInstance("day", stockCode, stockFlag, stockName, stockType, true),
					HSChartMineLineFragment.newInstance("week", stockCode, stockFlag, stockName, stockType, true),
					HSChartMineLineFragment.newInstance("month", stockCode, stockFlag, stockName, stockType, true),
					HSChartMineLineFragment.newInstance("minute", stockCode, stockFlag, stockName, stockType, true),
			};
			((HSChartMinuteLineFragment)chartFragments[0]).setQotSource(qotSource);
			((HSChartMinuteLineFragment)chartFragments[1]).setQotSource(qotSource);
			((HSChartMineLineFragment)chartFragments[2]).setQotSource(qotSource);
			((HSChartMineLineFragment)chartFragments[3]).setQotSource(qotSource);
			((HSChartMineLineFragment)chartFragments[4]).setQotSource(qotSource);
			((HSChartMineLineFragment)chartFragments[5]).setQotSource(qotSource);
		}
		// Styling only. Sizes are converted from dp so they scale with screen density.
		mTabLayout.setTextColorResource(R.color.color_2b3447);
		mTabLayout.setTextUnselectedColorResource(R.color.color_818999);
		mTabLayout.setIndicatorColorResource(R.color.color_3d7eff);
		mTabLayout.setTextSize((int) getResources().getDimension(R.dimen.stock_category_title));
		mTabLayout.setIndicatorWidth(DeviceManager.dip2px(this, 18));
		mTabLayout.setIndicatorHeight(DeviceManager.dip2px(this, 3));
		mTabLayout.setIndicatorMarginTop(DeviceManager.dip2px(this, 1));
		mTabLayout.setIndicatorMarginBottom(DeviceManager.dip2px(this, 8));
		mTabLayout.setUnderlineHeight(DeviceManager.dip2px(this, 1));
		mTabLayout.setUnderlineColorResource(R.color.color_ebedf0);
		mTabLayout.setShouldExpand(true);
		mTabLayout.setDividerColor(mTabLayout.getResources().getColor(android.R.color.transparent));
		mTabLayout.setSelectedTypeface(MediumTextViewChinese.typeface, Typeface.NORMAL);

		// The adapter holds only titles. Tab clicks become fragment hide and show calls in the
		// listener below, not page swipes.
		emptyPagerAdapter = new EmptyPagerAdapter(titles.length, titles);
		// Hides the current fragment, shows the clicked one and records the new index. On standard
		// pages, a click on the last index clears the strip's selection because that chart belongs
		// to the minute-type tab, and any other index restyles that tab as unselected. An index
		// outside chartFragments throws before currChartIndex changes, and the exception is only
		// printed.
		mOnTabClickListener = new EmptyPagerAdapter.OnTabClickListener() {
			@Override
			public void onTabClick(int position) {
				// Pink pages have no minute-type tab, so they skip the restyling.
				if (!isPinkStock) {
					if (position == (chartFragments.length-1)) {
						mTabLayout.unselectAnyItem();
					} else {
						showMinuteTypeKLine(false);
					}
				}

				try {
					FragmentManager fm = getSupportFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					ft.hide(chartFragments[currChartIndex]);
					ft.show(chartFragments[position]);
					currChartIndex = position;
					// State loss is allowed so a click arriving after onSaveInstanceState does not
					// throw.
					ft.commitAllowingStateLoss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		emptyPagerAdapter.setOnTabClickListener(mOnTabClickListener);
		mTabLayout.setEmptyPagerAdapter(emptyPagerAdapter);
		mTabLayout.notifyDataSetChanged();

		// A starting index equal to the last standard index selects the minute-type tab. Any other
		// index selects the matching strip tab and leaves the minute tab unselected.
		if (!isPinkStock && currChartIndex == (chartFragments.length-1)) {
			showMinuteTypeKLine(true);
		} else {
			emptyPagerAdapter.setCurrentItem(currChartIndex);
			mTabLayout.onPageSelected(currChartIndex);
			showMinuteTypeKLine(false);
		}

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Each fragment is added once under the tag chart_ plus its index, which matches the
		// prefix onCreate removes on recreation. All but the current one start hidden, so later
		// tab switches only hide and show.
		for(int i = 0; i < chartFragments.length; i++) {
			ft.add(R.id.chart_fragment_container, chartFragments[i], "chart_" + i);
			if (i != currChartIndex) {
				ft.hide(chartFragments[i]);
			}
		}
		ft.commitAllowingStateLoss();

	}

	/**
	 * Creates the minute-type popup once and labels the tab with the stored choice. A pick in the
	 * popup persists and reloads the last chart. The null check makes repeated calls, such as the
	 * one from onClick, do nothing.
	 */
	private void initKlineTypeMinuteSelectPopupWindow() {
		if (mKlineTypeMinuteSelectPopupWindow == null) {
			int itemIndex = AppConfig.getStockKLineMinuteTypeItemIndex();
			tvTabKlineMinutesDesc.setText(MinuteKlineTypeConstants.getKLineMinuteType(mContext,itemIndex));
			mKlineTypeMinuteSelectPopupWindow = new KlineTypeMinuteSelectPopupWindow(mActivity);
			mKlineTypeMinuteSelectPopupWindow.setItem(itemIndex);
			mKlineTypeMinuteSelectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
				}
			});
			mKlineTypeMinuteSelectPopupWindow.setOnItemCheckedListener(new KlineTypeMinuteSelectPopupWindow.OnItemCheckedListener() {
				@Override
				public void onItemChecked(int index, int id) {
					// The choice is stored in AppConfig, so the next time the popup is built it
					// starts on this item.
					AppConfig.setStockKLineMinuteTypeItemIndex(index);
					tvTabKlineMinutesDesc.setText(MinuteKlineTypeConstants.getKLineMinuteType(mContext,index));
					// The instanceof check guards the cast. On standard pages the last slot holds
					// the minute K-line fragment.
					if (!(chartFragments[chartFragments.length-1] instanceof HSChartMineLineFragment)) {
						return;
					}
					((HSChartMineLineFragment)chartFragments[chartFragments.length-1]).getKLineData(true);
				}
			});
		}
	}

	/**
	 * Styles the minute-type tab as selected or unselected. Selecting also moves the adapter's
	 * current item to the last index, and unselecting resets the strip's indicator colour. Pink
	 * pages return at once.
	 */
	private void showMinuteTypeKLine(boolean isShow) {
		if (isPinkStock) {
			return;
		}
		if (isShow) {
			tvTabKlineMinutesDesc.setTextColor(getResources().getColor(R.color.color_2b3447));
			tvTabKlineMinutesDesc.setTypeface(MediumTextViewChinese.typeface, Typeface.NORMAL);
			viewTabKlineMinutesIndicator.setVisibility(View.VISIBLE);
			imageKlineMinutesSelect.setImageResource(R.drawable.icon_sjx_right_bottom_select);
			emptyPagerAdapter.setCurrentItem(chartFragments.length-1);
		} else {
			tvTabKlineMinutesDesc.setTextColor(getResources().getColor(R.color.color_818999));
			tvTabKlineMinutesDesc.setTypeface(null);
			viewTabKlineMinutesIndicator.setVisibility(View.GONE);
			imageKlineMinutesSelect.setImageResource(R.drawable.icon_sjx_right_bottom_normal);
			mTabLayout.setIndicatorColorResource(R.color.color_3d7eff);
		}
	}


	/**
	 * Parses one JSON element into a LandQTModel with GsonUtil.
	 */
	private LandQTModel parseStockInfo(JsonElement jsonObject, ArrayList<LandQTModel> datas){
		LandQTModel qtModel = GsonUtil.parseElement(jsonObject, LandQTModel.class);
		return qtModel;
	}

	/**
	 * Caches display strings from the model. Index prices use formatDecimal and other prices
	 * formatDecimal2, and a price that does not parse as a float is kept raw. zd follows the same
	 * fallback and is emptied when absent, while zdf and alltime are copied unchanged. An empty
	 * price leaves the previous xj.
	 */
	private void setBaseData(LandQTModel sortByModel){
		if(StringUtil.isNotNullOrEmpty(sortByModel.xj)){
			if (StockTypeEnum.INDEX.type.equals(stockType)) {
				try {
					xj = NumberValidationUtil.formatDecimal(Float.valueOf(sortByModel.xj));
				} catch (Exception e) {
					xj = sortByModel.xj;
				}
			} else {
				try {
					xj = NumberValidationUtil.formatDecimal2(Float.valueOf(sortByModel.xj));
				} catch (Exception e) {
					xj = sortByModel.xj;
				}
			}
		}
		
		zdf = sortByModel.zdf;
		
		if(StringUtil.isNotNullOrEmpty(sortByModel.zd)){
			try {
				zd = NumberValidationUtil.formatDecimal2(Float.valueOf(sortByModel.zd));
			} catch (Exception e) {
				zd = sortByModel.zd;
			}
		} else {
			zd = "";
		}

		alltime = sortByModel.alltime;
	}
	
	/**
	 * Single entry point for repaints from pushes and snapshot responses; it forwards straight to
	 * initBaseData.
	 */
	private void setData(LandQTModel qtModel) {
		initBaseData(qtModel);
	}
	
	/**
	 * Paints the header from one model: price, trade time, change, rate, volume, turnover and the
	 * high, low, open and close cells, then evens out cell widths. Non-index prices on US, pink,
	 * HK, isBStock or isHSETF pages get three decimals, or four when a US or pink price or
	 * previous close is below 1. All other prices get two. The formatted zs and zd are written
	 * back into the model, so later readers of landQTModel see the rounded text.
	 */
	private void initBaseData(LandQTModel qtModel) {
		if (qtModel == null) {
			return;
		}
		// The time line is made INVISIBLE rather than GONE in pre-market and after-hours states,
		// so it keeps its space in the layout. The checks avoid setting an unchanged visibility.
		if (qtModel.secStatus == QuoteTradeStateEnum.QotTradeState_PreMarketBegin.code || qtModel.secStatus == QuoteTradeStateEnum.QotTradeState_AfterHoursBegin.code) {
			if (textTradeTime.getVisibility() != View.INVISIBLE) {
				textTradeTime.setVisibility(View.INVISIBLE);
			}
		} else {
			if (textTradeTime.getVisibility() != View.VISIBLE) {
				textTradeTime.setVisibility(View.VISIBLE);
			}
		}

		// isUS also covers pink pages. isFourPoint records the four-decimal case so that change
		// and the four price cells below use the same precision.
		boolean isUS = StockEnum.US.type.equalsIgnoreCase(stockFlag) || isPinkStock;
		boolean isFourPoint = false;
		if((isUS || StockEnum.HK.type.equalsIgnoreCase(stockFlag) || isBStock || isHSETF) && !StockTypeEnum.INDEX.type.equals(stockType)){
			// For example, a US price of 0.5 takes fourPoint, while a US price of 12 with a
			// previous close of 11 takes threePoint.
			if (isUS && (FloatParseUtil.parseFloat(qtModel.xj)<1 || FloatParseUtil.parseFloat(qtModel.zs)<1)) {
				xj = BigDecimalUtil.fourPoint(qtModel.xj);
				qtModel.zs = BigDecimalUtil.fourPoint(qtModel.zs);
				isFourPoint = true;
			} else {
				xj = BigDecimalUtil.threePoint(qtModel.xj);
				qtModel.zs = BigDecimalUtil.threePoint(qtModel.zs);
			}
		} else {
			xj = BigDecimalUtil.doublePoint(qtModel.xj);
			qtModel.zs = BigDecimalUtil.doublePoint(qtModel.zs);
		}

		// A price that reads as zero shows the previous close in grey, or "--" when that is zero
		// too. A price equal to the previous close is greyed here, but the change block below can
		// recolour it.
		if (0D == MathConvertUtils.string2Double(xj)) {
			if (0D == MathConvertUtils.string2Double(qtModel.zs)) {
				textStockPrice.setText("--");
			} else {
				textStockPrice.setText(qtModel.zs);
			}
			textStockPrice.setTextColor(getResources().getColor(R.color.color_888888));
		}else{
			textStockPrice.setText(xj);
			if (xj.equals(qtModel.zs)) {
				textStockPrice.setTextColor(getResources().getColor(R.color.color_888888));
			}
		}

		if (StringUtil.isNotNullOrEmpty(qtModel.alltime)) {
			String time = "";
			// A 19-character value is treated as yyyy-MM-dd HH:mm:ss and only its first five
			// characters are dropped, so month, day and time down to seconds remain. Other lengths
			// are reformatted to MM/dd HH:mm.
			if (qtModel.alltime.length() == 19) {
				time = qtModel.alltime.substring(5);
			} else {
				time = DateUtil.formatTime(qtModel.alltime, "yyyy-MM-dd HH:mm:ss", "MM/dd HH:mm");
			}
			tradeState = qtModel.tradeState;
			// With a trade state, the line shows state, time and zone name. The zone is the US one
			// on US and pink pages, with the delay tip added when mDelayTag is set, and Beijing
			// otherwise. Without a state, only the time shows.
			if (tradeState != null) {
				if (StockEnum.US.type.equalsIgnoreCase(stockFlag) || isPinkStock) {
					if (mDelayTag) {
						textTradeTime.setText(tradeState + " " + time + " " + timeZoneNameUS + " " + delayTextUS);
					} else {
						textTradeTime.setText(tradeState + " " + time + " " + timeZoneNameUS);
					}
				} else {
					textTradeTime.setText(tradeState + " " + time + " " + timeZoneNameBeijing);
				}
			} else {
				textTradeTime.setText(time);
			}
		}

		// The change is rounded like the price, and its float value then picks the colours. Zero
		// or unparsable greys price, change and rate. A minus sign gives the fall colour, and
		// anything else gets a plus prefix and the rise colour.
		if (StringUtil.isNotNullOrEmpty(qtModel.zd)) {
			if (stockFlag.equals(StockEnum.HK.type) || isUS || isBStock || isHSETF) {
				if (isFourPoint) {
					qtModel.zd = BigDecimalUtil.fourPoint(qtModel.zd);
				} else {
					qtModel.zd = BigDecimalUtil.threePoint(qtModel.zd);
				}
			} else {
				qtModel.zd = BigDecimalUtil.doublePoint(qtModel.zd);
			}
			float c = 0.0f;
			try {
				c = Float.valueOf(qtModel.zd);
			} catch (Exception e) {
			}
			// With a zero price, the change shows a literal zero in the market's decimal count
			// instead of the server text.
			if (c == 0.0f) {
				if (0D == MathConvertUtils.string2Double(xj)) {
					if (StockEnum.US.type.equalsIgnoreCase(stockFlag) || StockEnum.HK.type.equalsIgnoreCase(stockFlag) || isBStock || isHSETF || isPinkStock) {
						textStockChange.setText("0.000");
					} else {
						textStockChange.setText("0.00");
					}
				} else {
					textStockChange.setText(qtModel.zd);
				}
				textStockChange.setTextColor(getResources().getColor(R.color.stock_gray));
				textStockPrice.setTextColor(getResources().getColor(R.color.stock_gray));
				textStockChangePercent.setTextColor(getResources().getColor(R.color.stock_gray));
			} else if (qtModel.zd.contains("-")) {
				textStockChange.setText(qtModel.zd);
				textStockPrice.setTextColor(priceDownColor);
				textStockChange.setTextColor(priceDownColor);
				textStockChangePercent.setTextColor(priceDownColor);
			} else {
				textStockChange.setText("+" + qtModel.zd);
				textStockPrice.setTextColor(priceUpColor);
				textStockChange.setTextColor(priceUpColor);
				textStockChangePercent.setTextColor(priceUpColor);
			}
		}

		// The rate follows the same rule. Zero or unparsable shows 0.00% when the price is zero
		// and the converted value otherwise. Negatives keep their sign, and positives gain a plus.
		if(StringUtil.isNotNullOrEmpty(qtModel.zdf)){
			float f = 0.0f;
			try {
				f = Float.valueOf(qtModel.zdf);
			} catch (Exception e) {
			}
			if(f == 0.0f){
				if (0D == MathConvertUtils.string2Double(xj)) {
					textStockChangePercent.setText("0.00%");
				} else {
					textStockChangePercent.setText(BigDecimalUtil.str2BigDecimalKeepDouble(qtModel.zdf)+"%");
				}
			}
			else if(qtModel.zdf.contains("-")){
				textStockChangePercent.setText(BigDecimalUtil.str2BigDecimalKeepDouble(qtModel.zdf)+"%");
			}
			else{
				textStockChangePercent.setText("+"+BigDecimalUtil.str2BigDecimalKeepDouble(qtModel.zdf)+"%");
			}
		}

		// Volume cell. With a zero price, the raw volume shows, or "--" when it is zero too. With
		// a nonzero price, an integer part of 0 shows 0 plus the unit (so 0.6 shows as 0), and
		// larger values go through intConvertStringFormatTwoUnit. Without price text, a zero
		// volume shows "--", and any exception also shows "--".
		try {
			//HSI,HSCCI,HSCEI 无成交量
			if(StringUtil.isNotNullOrEmpty(stockCode) && (stockCode.equalsIgnoreCase("HSI") || stockCode.equalsIgnoreCase("HSCEI") || stockCode.equalsIgnoreCase("HSCCI"))) {
				tv_cjl.setText("--");
			} else if(StringUtil.isNotNullOrEmpty(qtModel.xj)) {
				if (0D == MathConvertUtils.string2Double(qtModel.xj)) {
					if (0D == MathConvertUtils.string2Double(qtModel.zl)) {
						tv_cjl.setText("--");
					} else {
						tv_cjl.setText(qtModel.zl+unitG);
					}
				} else {
					if((int)MathConvertUtils.string2Double(qtModel.zl) == 0){
						tv_cjl.setText("0"+unitG);
					} else {
						tv_cjl.setText(BigDecimalUtil.intConvertStringFormatTwoUnit(MathConvertUtils.string2Float(qtModel.zl))+unitG);
					}
				}
			} else {
				if((int)MathConvertUtils.string2Double(qtModel.zl) == 0){
					tv_cjl.setText("--");
				}else{
					tv_cjl.setText(BigDecimalUtil.intConvertStringFormatTwoUnit(MathConvertUtils.string2Float(qtModel.zl))+unitG);
				}
			}
		} catch (Exception e) {
			tv_cjl.setText("--");
		}

		// Turnover cell. US and pink pages show "--" for a zero value. Elsewhere, zero shows 0.00
		// when the price is nonzero and "--" when the price is zero or empty. The int cast makes
		// any value below 1 count as zero.
		if ((StockEnum.US.type.equals(stockFlag) || isPinkStock) &&
				0D == MathConvertUtils.string2Double(qtModel.ze)) {
			tv_cje.setText("--");
		} else {
			try {
				if (StringUtil.isNotNullOrEmpty(qtModel.xj)) {
					if (0D == MathConvertUtils.string2Double(qtModel.xj)) {
						if (0D == MathConvertUtils.string2Double(qtModel.ze)) {
							tv_cje.setText("--");
						} else {
							tv_cje.setText(BigDecimalUtil.intConvertStringFormatTwoUnit(MathConvertUtils.string2Float(qtModel.ze)));
						}
					} else {
						if ((int) MathConvertUtils.string2Double(qtModel.ze) == 0) {
							tv_cje.setText("0.00");
						} else {
							tv_cje.setText(BigDecimalUtil.intConvertStringFormatTwoUnit(MathConvertUtils.string2Float(qtModel.ze)));
						}
					}
				} else {
					if ((int) MathConvertUtils.string2Double(qtModel.ze) == 0) {
						tv_cje.setText("--");
					} else {
						tv_cje.setText(BigDecimalUtil.intConvertStringFormatTwoUnit(MathConvertUtils.string2Float(qtModel.ze)));
					}
				}
			} catch (Exception e) {
				tv_cje.setText("--");
			}
		}

		// Same market test as the price block, so high, low, open and previous close use the
		// price's precision, and a zero value shows "--".
		if((isUS || StockEnum.HK.type.equalsIgnoreCase(stockFlag) || isBStock || isHSETF) && !StockTypeEnum.INDEX.type.equals(stockType)) {
			if (FloatParseUtil.parseFloat(qtModel.hi) == 0) {
				tv_hign.setText("--");
			} else {
				if (isFourPoint) {
					tv_hign.setText(BigDecimalUtil.fourPoint(qtModel.hi));
				} else {
					tv_hign.setText(BigDecimalUtil.threePoint(qtModel.hi));
				}
			}
			if (FloatParseUtil.parseFloat(qtModel.lo) == 0) {
				tv_low.setText("--");
			} else {
				if (isFourPoint) {
					tv_low.setText(BigDecimalUtil.fourPoint(qtModel.lo));
				} else {
					tv_low.setText(BigDecimalUtil.threePoint(qtModel.lo));
				}
			}
			if (FloatParseUtil.parseFloat(qtModel.jk) == 0) {
				tv_open.setText("--");
			} else {
				if (isFourPoint) {
					tv_open.setText(BigDecimalUtil.fourPoint(qtModel.jk));
				} else {
					tv_open.setText(BigDecimalUtil.threePoint(qtModel.jk));
				}
			}
			if (FloatParseUtil.parseFloat(qtModel.zs) == 0) {
				tv_close.setText("--");
			} else {
				if (isFourPoint) {
					tv_close.setText(BigDecimalUtil.fourPoint(qtModel.zs));
				} else {
					tv_close.setText(BigDecimalUtil.threePoint(qtModel.zs));
				}
			}
		} else {
			if (FloatParseUtil.parseFloat(qtModel.hi) == 0) {
				tv_hign.setText("--");
			} else {
				tv_hign.setText(BigDecimalUtil.doublePoint(qtModel.hi));
			}
			if (FloatParseUtil.parseFloat(qtModel.lo) == 0) {
				tv_low.setText("--");
			} else {
				tv_low.setText(BigDecimalUtil.doublePoint(qtModel.lo));
			}
			if (FloatParseUtil.parseFloat(qtModel.jk) == 0) {
				tv_open.setText("--");
			} else {
				tv_open.setText(BigDecimalUtil.doublePoint(qtModel.jk));
			}
			if (FloatParseUtil.parseFloat(qtModel.zs) == 0) {
				tv_close.setText("--");
			} else {
				tv_close.setText(BigDecimalUtil.doublePoint(qtModel.zs));
			}
		}

		// Each cell is coloured by its difference from the previous close. For example, a high of
		// 10.5 against a close of 10 gives 0.5 and the rise colour. The difference passes through
		// a string before the float comparison.
		double hignDoubleValue = BigDecimalUtil.sub(qtModel.hi , qtModel.zs);
		comparablePriceSetColor(MathConvertUtils.string2Float(hignDoubleValue+""), tv_hign ,qtModel.hi);

		double lowDoubleValue = BigDecimalUtil.sub(qtModel.lo , qtModel.zs);
		comparablePriceSetColor(MathConvertUtils.string2Float(lowDoubleValue+""), tv_low ,qtModel.lo);

		double openDoubleValue = BigDecimalUtil.sub(qtModel.jk , qtModel.zs);
		comparablePriceSetColor(MathConvertUtils.string2Float(openDoubleValue+""), tv_open ,qtModel.jk);

        // Runs after all four cells have their text, so the measured widths match what is shown.
        setNoDataInterval();
	}
	
	/**
	 * Grey when the difference is exactly zero or the price itself reads as zero; otherwise the
	 * fall colour when negative and the rise colour when positive. Without the price check, a zero
	 * price against a close of 10 would give -10 and the fall colour.
	 */
	private void comparablePriceSetColor(float value, TextView textView, String currPrice) {
		if (value == 0F || 0D == MathConvertUtils.string2Double(currPrice)) {
			textView.setTextColor(getResources().getColor(R.color.stock_gray));
		}else{
			if(value < 0){
				textView.setTextColor(priceDownColor);
			}else{
				textView.setTextColor(priceUpColor);
			}
		}
	}

	/**
	 * 数据为空时，补全区域
	 */
	private void setNoDataInterval() {

		// Reads the four cells' text along with the widths their content needs.
		String highInt = tv_hign.getText().toString();
		String lowInt = tv_low.getText().toString();
		String openInt = tv_open.getText().toString();
		String closeInt = tv_close.getText().toString();
		int openInterval = MeasureViewWidthSpec(tv_open);
		int closeInterval = MeasureViewWidthSpec(tv_close);
		int highInterval = MeasureViewWidthSpec(tv_hign);
		int lowInterval = MeasureViewWidthSpec(tv_low);
		// When open or close shows "--", or the open text contains 0.0 (which covers 0.00 and
		// 0.000), the narrower of the two cells gets the wider one's width as its minimum, so the
		// columns line up. For example, widths 40 and 60 with close the wider give open a minimum
		// of 60. A zero width on either side skips the change.
		if ((closeInt != null && closeInt.contains("--")) || (openInt != null && openInt.contains("--")) ||
				(openInt != null && openInt.contains("0.00") || (openInt != null && openInt.contains("0.000")) ||
						(openInt != null && openInt.contains("0.0")))){
			if (openInterval != 0 && closeInterval != 0) {
				if (closeInterval > openInterval) {
					tv_open.setMinWidth(closeInterval);
				} else {
					tv_close.setMinWidth(openInterval);
				}
			}
		}
		// High and low are matched the same way, but only when one of them shows "--". Minimum
		// widths are never lowered here, so a cell keeps the largest minimum it has been given.
		if ((lowInt != null && lowInt.contains("--")) || (highInt != null && highInt.contains("--"))){
			if (highInterval != 0 && lowInterval != 0) {
				if (highInterval > lowInterval) {
					tv_low.setMinWidth(highInterval);
				} else {
					tv_hign.setMinWidth(lowInterval);
				}
			}
		}
	}

	/**
	 * Releases what subscribeStock requested: kinds 1 and 3 for every market, kind 5 for HK, US
	 * and pink pages, then the page callback. The same toString() value passed on subscribe
	 * identifies this page as the subscriber.
	 */
	private void unsubscribeAllWebSocketHandler() {
		WebSocketDataHandler.getInstance().unsubscribeStock(stockFlag,stockCode, 1,toString());
		WebSocketDataHandler.getInstance().unsubscribeStock(stockFlag,stockCode, 3,toString());
		if (StockEnum.HK.type.equals(stockFlag) || StockEnum.US.type.equals(stockFlag) || isPinkStock)
			WebSocketDataHandler.getInstance().unsubscribeStock(stockFlag,stockCode, 5,toString());
		WebSocketDataHandler.getInstance().removeDataCallbackForWeb(webSocketStockInfoDataCallback);
	}

	/**
	 * 用最新行情刷新页面
	 */
	private Runnable updateModelRunnable = new Runnable() {
		@Override
		public void run() {
			// Reads landQTModel when it runs, so if several pushes have queued this runnable, each
			// run paints the newest model rather than the one that posted it.
			if (landQTModel != null) {
				setData(landQTModel);
			}
		}
	};

	/**
	 * Quote pushes are dropped while the page is paused or when market plus code doesn't match
	 * this page. Each push replaces the shared model with a new one and repaints it on the UI thread. The
	 * registered fragments are called on the same thread this callback runs on, not through
	 * runOnUiThread.
	 */
	private WebSocketStockInfoDataCallback webSocketStockInfoDataCallback = new WebSocketStockInfoDataCallback() {
		@Override
		public void updateQuoteSnapShot(S2CStockTimeShareModel snapShotModel) {
			if (!isCurrActivityActive) {
				return;
			}
			if (null == snapShotModel) {
				return;
			}
			try {
				// The push must name the same market and code as this page, compared as the two
				// strings joined with no separator.
				if (!(snapShotModel.market + snapShotModel.code).equals(stockFlag + stockCode)) {
					return;
				}
			} catch (Exception e) {
				return;
			}

			// A fresh model per push means the UI runnable never sees a half-filled object. The
			// shared field is swapped only after every value is set.
			LandQTModel landQTModel = new LandQTModel();
			landQTModel.alltime = DateUtil.stampToDate(snapShotModel.updateTimestamp+"");
			landQTModel.hi = snapShotModel.highPrice;
			landQTModel.jk = snapShotModel.openPrice;
			landQTModel.lo = snapShotModel.lowPrice;
			landQTModel.time = DateUtil.stampToDate(snapShotModel.updateTimestamp+"");
			landQTModel.xj = snapShotModel.curPrice;
			landQTModel.zd = snapShotModel.change;
			landQTModel.zdf = snapShotModel.changeRate;
			// Numeric push fields become text by appending an empty string. initBaseData rounds zs
			// later.
			landQTModel.zs = snapShotModel.lastClosePrice + "";
			landQTModel.ze = snapShotModel.turnover;
			landQTModel.zl = snapShotModel.volume + "";
			// Both forms of the status are kept: the description feeds the trade-time line, and
			// the number feeds the trading-state queries.
			landQTModel.tradeState = QuoteTradeStateEnum.getMarketDesc(snapShotModel.secStatus).stateDesc;
			landQTModel.secStatus = snapShotModel.secStatus;
			//更新tradeState内容
			tradeState = landQTModel.tradeState;
			// The push's delay flag replaces the one that came from the intent or the snapshot.
			mDelayTag = snapShotModel.delayTag;
			HSKLineLandScapeActivity.this.landQTModel = landQTModel;
			runOnUiThread(updateModelRunnable);
			// Fragments receive the original push model, not the converted one.
			if (!fragmentWebSocketDataCallbackList.isEmpty()) {
				for (WebSocketStockInfoDataCallback webSocketStockInfoDataCallback : fragmentWebSocketDataCallbackList) {
					webSocketStockInfoDataCallback.updateQuoteSnapShot(snapShotModel);
				}
			}
		}

		@Override
		public void updateFiveGrades(S2COrderBookModel model) {

		}

		@Override
		public void updateStockTradingItemizedData(List<QotCommon.Tick> listData, String QMID, String code, boolean whichUpdated, int count) {
			// Tick lists go only to registered fragments, only while the page is active, and only
			// for this page's market and code. A null market or code drops the push.
			if (!isCurrActivityActive) {
				return;
			}
			if (QMID != null && code != null) {
				if (QMID.equals(stockFlag) && code.equals(stockCode) && !fragmentWebSocketDataCallbackList.isEmpty()) {
					for(WebSocketStockInfoDataCallback webSocketStockInfoDataCallback:fragmentWebSocketDataCallbackList){
						webSocketStockInfoDataCallback.updateStockTradingItemizedData(listData,QMID,code,whichUpdated,count);
					}
				}
			}
		}

		@Override
		public void updatePreAfterMarket(S2CPreAfterMarketModel baseModel) {

		}

		@Override
		public void updateDeepOrderBook(S2CDeepOrderBookModel baseModel) {

		}

	};

	/**
	 * Fragment callbacks that receive forwarded pushes. setFragmentWebSocketDataCallback adds each
	 * one once.
	 */
	private List<WebSocketStockInfoDataCallback> fragmentWebSocketDataCallbackList = new ArrayList<>();

	/**
	 * Converts a time-share response into TimingBean points. Each list row is read as time, last,
	 * average and volume, and every point gets the response's zs as its close. Points are minute
	 * offsets from the first ts segment's start, and a time past that segment's end adds the first
	 * segment's length to its offset inside the second segment. With segments 93000-113000 and
	 * 130000-150000, time 130500 gives 120 + 5 = 125.
	 */
	protected ArrayList<TimingBean> parseData(StockPointOLModel stockPointOLModel) {
		ArrayList<TimingBean> arrayList = new ArrayList<>();
		String[] ts = null;
		if (stockPointOLModel.ts != null && stockPointOLModel.ts.size() > 0) {
			ts = stockPointOLModel.ts.get(0);
		}
		if (stockPointOLModel.list != null && stockPointOLModel.list.size() > 0) {
			for (String[] strings : stockPointOLModel.list) {
				TimingBean timingBean = new TimingBean();
				timingBean.setClose(stockPointOLModel.zs);
				if (ts != null) {
					if (Integer.parseInt(strings[0]) <= Integer.parseInt(ts[1])) {
						timingBean.setPoint(CalTimePoint("" + ts[0], "" + strings[0]));
					} else {
						// A row past the first segment needs a second ts entry; with only one
						// entry, get(1) throws.
						String[] tsN = stockPointOLModel.ts.get(1);
						int base = CalTimePoint(ts[0], ts[1]);
						timingBean.setPoint(base + CalTimePoint("" + tsN[0], "" + strings[0]));
					}
				}
				timingBean.setLast(Double.parseDouble(strings[1]));
				timingBean.setAverage(Double.parseDouble(strings[2]));
				// Volume is parsed as a double and truncated to long, so 12.9 becomes 12.
				timingBean.setVolume((long) Double.parseDouble(strings[3]));
				arrayList.add(timingBean);
			}
		}
		return arrayList;
	}

    /**
     * After finishing, the requested orientation is set to follow the activity underneath, so the
     * return does not keep this page's orientation. Any failure is ignored.
     */
    @Override
	public void finish() {
		super.finish();
		try {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
		} catch (Exception e) {

		}
	}

	/**
	 * Forwards onFqChange to every K-line fragment. A failed cast is printed and stops the
	 * remaining calls.
	 */
	public void onFqChange() {
		try {
			// Index sets match initView's layouts: K-line fragments sit at 1 to 3 on pink pages
			// and at 2 to 5 otherwise.
			if (isPinkStock) {
				((HSChartMineLineFragment)chartFragments[1]).onFqChange();
				((HSChartMineLineFragment)chartFragments[2]).onFqChange();
				((HSChartMineLineFragment)chartFragments[3]).onFqChange();
			} else {
				((HSChartMineLineFragment)chartFragments[2]).onFqChange();
				((HSChartMineLineFragment)chartFragments[3]).onFqChange();
				((HSChartMineLineFragment)chartFragments[4]).onFqChange();
				((HSChartMineLineFragment)chartFragments[5]).onFqChange();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // position is saved so that onCreate restores the same chart.
        super.onSaveInstanceState(outState);
        outState.putInt("position", currChartIndex);
        // Keys match the names onCreate reads on recreation. qotSource is not among them, so a
        // recreated page passes 0 to its fragments.
        outState.putString("stock_code", stockCode);
        outState.putString("stock_flag", stockFlag);
        outState.putString("stock_name", stockName);
        outState.putString("stockType", stockType);
        outState.putBoolean("isDelay",mDelayTag);
    }
    
    /**
     * Subscribes on every resume because onPause unsubscribes. After the first resume it also
     * refetches the snapshot so the header is refreshed after a pause. The active flag is set
     * before subscribing, so the first push is not dropped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(!isFirstTimeResume) {
            requestNetWorkData();
        }
        isCurrActivityActive = true;
        subscribeStock();
        isFirstTimeResume = false;
    }
    
    @Override
    protected void onStart() {
        super.onStart();

        setAndroidNativeLightStatusBar(true);
        
		// Connectivity listening spans onStart to onStop, so onConnectionChange fires only while
		// the page is started.
		ConnectionBuddy.getInstance().registerForConnectivityEvents(this, this, true);
	}

	@Override
	protected void onStop() {
		super.onStop();

		ConnectionBuddy.getInstance().unregisterFromConnectivityEvents(this);
	}

	/**
	 * Clears the active flag before unsubscribing, so pushes already in flight are dropped by the
	 * callback's check.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		isCurrActivityActive = false;
		
		unsubscribeAllWebSocketHandler();
	}

	/**
	 * Repeats the unsubscribe from onPause, clears the minute-line listeners and removes the
	 * EventBus registration.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isCurrActivityActive = false;
		mIStockMinuteLineDataUpdateListenerHashMap.clear();
		if(EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().unregister(this);
		}
		unsubscribeAllWebSocketHandler();
	}

	/**
	 * 断网时分时图显示错误页
	 * @param event
	 */
	@Override
	public void onConnectionChange(ConnectivityEvent event) {
		// Only the DISCONNECTED state acts: the minute-line fragment at index 0, and on standard
		// pages also index 1, shows its error layout. Cast failures are ignored.
		if (event.getState() != ConnectivityState.CONNECTED && event.getState() == ConnectivityState.DISCONNECTED) {
			try {
				((HSChartMinuteLineFragment)chartFragments[0]).showErrorLayout();
				if (!isPinkStock)
					((HSChartMinuteLineFragment)chartFragments[1]).showErrorLayout();
			} catch (Exception e) {
			}
		}
	}
    
	/**
	 * A back press sets RESULT_OK with the shown chart index as position, the same result the
	 * close button gives, then finishes. Returning false leaves the event unconsumed, and other
	 * keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_DOWN)
                 && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            Intent intent = new Intent();
            intent.putExtra("position", currChartIndex);
            setResult(Activity.RESULT_OK, intent);
            finish();
            return false;
       	}  else {
           return super.onKeyDown(keyCode, event);
       	}
	}
	
	/**
	 * Registers the page callback, asks for a snapshot message, then subscribes kinds 1, 3 and 5
	 * for HK, US and pink pages and only kind 1 for other markets. An exception is printed and
	 * leaves whatever steps already ran in place.
	 */
	public void subscribeStock() {
		try {
			WebSocketDataHandler.getInstance().addDataCallbackForWeb(webSocketStockInfoDataCallback);
			WebSocketDataHandler.getInstance().getSnapshotMsg(stockFlag,stockCode);
			if (StockEnum.HK.type.equals(stockFlag)) {
				WebSocketDataHandler.getInstance().subscribeStock(stockFlag,stockCode, 1, false, toString());
				WebSocketDataHandler.getInstance().subscribeStock(stockFlag,stockCode, 3, false, toString());
				WebSocketDataHandler.getInstance().subscribeStock(stockFlag,stockCode, 5, false, toString());
			} else if (StockEnum.US.type.equals(stockFlag) || isPinkStock) {
				WebSocketDataHandler.getInstance().subscribeStock(stockFlag,stockCode, 1, false, toString());
				WebSocketDataHandler.getInstance().subscribeStock(stockFlag,stockCode, 3, false, toString());
				WebSocketDataHandler.getInstance().subscribeStock(stockFlag,stockCode, 5, false, toString());
			} else {
				WebSocketDataHandler.getInstance().subscribeStock(stockFlag,stockCode, 1, false, toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows or hides the candle panel from the event, swapping it with the tab strip, and fills it
	 * from the event's values. Four decimals are used when the page is US or pink and the low is
	 * below 1, three for other US, pink, HK, isBStock and isHSETF pages, and two otherwise. Volume
	 * and turnover at or below zero show "--" on US and pink pages and 0.00 elsewhere.
	 */
	public void setKLineInfoItemWindow(StockInfoItemWindowDetelsEvent event) {
		if (event.kLineIsVisible) {
			cl_kline_item.setVisibility(View.VISIBLE);
			cl_kminute_item.setVisibility(View.GONE);
			mTabLayout.setVisibility(View.GONE);
		} else {
			cl_kline_item.setVisibility(View.GONE);
			mTabLayout.setVisibility(View.VISIBLE);
			cl_kminute_item.setVisibility(View.GONE);
		}

		boolean isUS = StockEnum.US.type.equalsIgnoreCase(stockFlag) || isPinkStock;
		if (StockEnum.US.type.equalsIgnoreCase(stockFlag) || isPinkStock || StockEnum.HK.type.equalsIgnoreCase(stockFlag) || isBStock || isHSETF) {
			if (isUS && event.lowDoubleValue < 1) {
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
		} else {
			mHign.setText(BigDecimalUtil.str2BigDecimalKeepTwo(Double.toString(event.highDoubleValue)));
			mLow.setText(BigDecimalUtil.str2BigDecimalKeepTwo(Double.toString(event.lowDoubleValue)));
			mOpen.setText(BigDecimalUtil.str2BigDecimalKeepTwo(Double.toString(event.openDoubleValue)));
			mClose.setText(BigDecimalUtil.str2BigDecimalKeepTwo(Double.toString(event.closeDoubleValue)));
		}

		if(StringUtil.isNotNullOrEmpty(event.date)){
			mDate.setText(event.date);
		}
		if(0 >= event.volDoubleValue){
			if(StockEnum.US.type.equals(stockFlag) || isPinkStock){
				mVol.setText("--");
			}else{
				mVol.setText("0.00");
			}
		}else{
			String unitG = "";
			if(!LanguageCondition.isEnglish()){
				unitG = getResources().getString(R.string.text_unit_gu);
			}
			// The unit is looked up again here, following the same English rule as unitG.
			mVol.setText(String.format("%s%s", NumberValidationUtil.doubleConvertStringFormat(event.volDoubleValue), unitG));
		}
		
		if(0 >= event.cjeDoubleValue){
			if(StockEnum.US.type.equals(stockFlag) || isPinkStock){
				mCje.setText("--");
			}else{
				mCje.setText("0.00");
			}
		}else{
			mCje.setText(NumberValidationUtil.doubleConvertStringFormat(event.cjeDoubleValue));
		}
		// The rate's sign picks both text and colour: negative keeps its sign in the fall colour,
		// positive gains a plus in the rise colour, and zero shows 0.00% in the equal colour.
		if(0 > event.currChangeRate){
			mChangeRate.setText(BigDecimalUtil.str2BigDecimalKeepTwo(Double.toString(event.currChangeRate))+"%");
			mChangeRate.setTextColor(priceDownColor);
		}else if(0 < event.currChangeRate){
			mChangeRate.setText("+"+BigDecimalUtil.str2BigDecimalKeepTwo(Double.toString(event.currChangeRate))+"%");
			mChangeRate.setTextColor(priceUpColor);
		}else{
			mChangeRate.setText("0.00%");
			mChangeRate.setTextColor(priceEqualColor);
		}
		// Each cell is coloured against the event's zs, the same way as the header cells.
		comparablePriceSetColor(event.close - event.zs, mClose ,""+ event.close);
		comparablePriceSetColor(event.hign - event.zs, mHign ,""+ event.hign);
		comparablePriceSetColor(event.low - event.zs, mLow ,""+ event.low);
		comparablePriceSetColor(event.open - event.zs, mOpen ,""+ event.open);
	}


	/**
	 * EventBus delivers this on the main thread. An event naming another stock is dropped, while
	 * an event with no market and code is accepted. It toggles the minute panel against the tab
	 * strip and fills volume, turnover, price, rate and time, with the rate's sign colouring both
	 * rate and price. An empty rate shows "--" and leaves the price colour unchanged.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void setKminuteInfo(StockInfoItemWindowMinuteEvent timesharingInfoEvent){
		String stockCodeOrMarket = timesharingInfoEvent.stockMarketAndCode;
		if(stockCodeOrMarket != null && !stockCodeOrMarket.equals(stockFlag+stockCode)){
			return;
		}

		if (timesharingInfoEvent.minuteIsVisible) {
			cl_kminute_item.setVisibility(View.VISIBLE);
			cl_kline_item.setVisibility(View.GONE);
			mTabLayout.setVisibility(View.GONE);
		} else {
			cl_kline_item.setVisibility(View.GONE);
			mTabLayout.setVisibility(View.VISIBLE);
			cl_kminute_item.setVisibility(View.GONE);
		}

		String unitG = this.unitG;
		jyl.setText(NumberValidationUtil.intConvertStringFormatWithOutZero(NumberValidationUtil.bigDecimalFloatValue(timesharingInfoEvent.volume))+unitG);
		// US and pink pages show "--" for zero or negative turnover; other pages format it even
		// when it is zero.
		if ((StockEnum.US.type.equals(stockFlag) || isPinkStock) &&
				0D >= MathConvertUtils.string2Double(timesharingInfoEvent.cje)) {
			jye.setText("--");
		}else{
			jye.setText(NumberValidationUtil.intConvertStringFormat(NumberValidationUtil.bigDecimalFloatValue(timesharingInfoEvent.cje)));
		}


		// The rate text set here is rewritten below with sign handling whenever the rate is not
		// empty.
		price.setText(timesharingInfoEvent.price);
		mMinuteZdf.setText(timesharingInfoEvent.zdf + "%");
		mMinutetime.setText(timesharingInfoEvent.time);
		if(StringUtil.isNotNullOrEmpty(timesharingInfoEvent.zdf)){
			float f = 0.0f;
			try {
				f = Float.valueOf(timesharingInfoEvent.zdf);
			} catch (Exception e) {
			}
			if(f == 0.0f){
				mMinuteZdf.setText(timesharingInfoEvent.zdf + "%");
				mMinuteZdf.setTextColor(priceEqualColor);
				price.setTextColor(priceEqualColor);
			}
			else if(timesharingInfoEvent.zdf.contains("-")){
				mMinuteZdf.setText(timesharingInfoEvent.zdf + "%");
				mMinuteZdf.setTextColor(priceDownColor);
				price.setTextColor(priceDownColor);
			}else{
				mMinuteZdf.setText("+"+timesharingInfoEvent.zdf + "%");
				price.setTextColor(priceUpColor);
				mMinuteZdf.setTextColor(priceUpColor);
			}
		} else {
			mMinuteZdf.setText("--");
			mMinuteZdf.setTextColor(priceEqualColor);
		}
	}


	/**
	 * 设置各图表的昨收价
	 */
	public void setLastPrice(String lastClosePrice) {
		try {
			// Pushes the previous close to every chart fragment using initView's layouts: indexes
			// 0 to 3 on pink pages and 0 to 5 otherwise. A failed cast stops the rest and is
			// printed.
			if(chartFragments[0] != null && chartFragments[0] instanceof HSChartMinuteLineFragment){
				if (isPinkStock) {
					((HSChartMinuteLineFragment)chartFragments[0]).setLastClosePrice(lastClosePrice);
					((HSChartMineLineFragment)chartFragments[1]).setLastClosePrice(lastClosePrice);
					((HSChartMineLineFragment)chartFragments[2]).setLastClosePrice(lastClosePrice);
					((HSChartMineLineFragment)chartFragments[3]).setLastClosePrice(lastClosePrice);
				} else {
					((HSChartMinuteLineFragment)chartFragments[0]).setLastClosePrice(lastClosePrice);
					((HSChartMinuteLineFragment)chartFragments[1]).setLastClosePrice(lastClosePrice);
					((HSChartMineLineFragment)chartFragments[2]).setLastClosePrice(lastClosePrice);
					((HSChartMineLineFragment)chartFragments[3]).setLastClosePrice(lastClosePrice);
					((HSChartMineLineFragment)chartFragments[4]).setLastClosePrice(lastClosePrice);
					((HSChartMineLineFragment)chartFragments[5]).setLastClosePrice(lastClosePrice);
					}
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加分时数据更新的监听
	 * @param tag ：fragment按类型区分
	 * @param listener ：监听实现类
	 */
	public void addIStockMinuteLineDataUpdateListener(String tag,IStockMinuteLineDataUpdateListener listener) {
		mIStockMinuteLineDataUpdateListenerHashMap.put(tag,listener);
	}

	public void removeIStockMinuteLineDataUpdateListener(String tag) {
		mIStockMinuteLineDataUpdateListenerHashMap.remove(tag);
	}

	/**
	 * 通知分时数据已更新
	 */
	public void notifyListenerMinuteLineDataHasUpdate(ArrayList<MinutesBean> minuteLineDataList) {
		// Calls every registered listener on the caller's thread, in HashMap iteration order,
		// which is unspecified.
		for (Map.Entry<String, IStockMinuteLineDataUpdateListener> stringIStockMinuteLineDataUpdateListenerEntry : mIStockMinuteLineDataUpdateListenerHashMap.entrySet()) {
			stringIStockMinuteLineDataUpdateListenerEntry.getValue().stockMinuteLineUpdated(minuteLineDataList);
		}
	}

	/**
	 * 检查相对应的K线图是否需要重排
	 */
	public void checkingKLineSecondChartShowCountChanged() {
		try {
			// The visible chart is skipped, and non-K-line fragments are passed over. Each hidden
			// K-line fragment is asked to check the stored sub-chart setting.
			for (int i = 0; i < chartFragments.length; i++) {
				if (!(chartFragments[i] instanceof HSChartMineLineFragment)) {
					continue;
				}
				if (i == currChartIndex) {
					continue;
				}
				(((HSChartMineLineFragment)chartFragments[i])).isSecondChartShowCountChanged(mKLineChartWhichSecondChartNeedShow);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置需要显示的副图指标
	 */
	public void setKLineChartWhichSecondChartNeedShow(String kLineChartWhichSecondChartNeedShow) {
		mKLineChartWhichSecondChartNeedShow = kLineChartWhichSecondChartNeedShow;
	}

	/**
	 * 当前股票交易状态
	 * @return
	 */
	public int getStockStatus(){
		// Returns -1 until landQTModel exists, through the caught NullPointerException. The
		// snapshot response does not copy secStatus into the model; only pushes and
		// setStockTradingStatus set it.
		try {
			return landQTModel.secStatus;
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Adds a fragment's callback once, compared by equals. The callback then receives matching
	 * pushes forwarded from the page callback.
	 */
	public void setFragmentWebSocketDataCallback(WebSocketStockInfoDataCallback websocketListener) {
		if (!fragmentWebSocketDataCallbackList.contains(websocketListener)) {
			fragmentWebSocketDataCallbackList.add(websocketListener);
		}
	}

	public String getStockFlag() {
		return stockFlag;
	}

	public String getStockCode() {
		return stockCode;
	}

	/**
	 * Falls back to the previous close when xj is zero or does not parse, for example the initial
	 * empty string.
	 */
	public String getCurrPrice() {
		try {
			if (Float.parseFloat(xj) == 0) {
				return getLastClosePrice();
			}
			return xj;
		} catch (Exception e) {
			return getLastClosePrice();
		}

	}

	/**
	 * Prefers the model's zs, which initBaseData has rounded. Before any model exists, it reads
	 * whatever text the candle panel's close cell last showed, and returns "0" only when that view
	 * is absent.
	 */
	public String getLastClosePrice() {
		if (null != landQTModel) {
			return landQTModel.zs;
		}
		if (mClose != null) {
			return mClose.getText().toString();
		}
		return "0";
	}

	public boolean isBStock() { return isBStock; }

	public boolean isHSETF() { return isHSETF; }

	/**
	 * These trading-state queries compare landQTModel.secStatus with QuoteTradeStateEnum codes. A
	 * null model is caught and gives false.
	 */
	public boolean stockIsAftTrading() {
		try {
			return landQTModel.secStatus == QuoteTradeStateEnum.QotTradeState_AfterHoursBegin.code;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean stockIsPreTrading() {
		try {
			return landQTModel.secStatus == QuoteTradeStateEnum.QotTradeState_PreMarketBegin.code ;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The grey-market state also counts as trading here.
	 */
	public boolean stockIsTrading() {
		try {
			return landQTModel.secStatus == QuoteTradeStateEnum.QotTradeState_TRADING.code
					|| landQTModel.secStatus == QuoteTradeStateEnum.QOTTRADESTATE_GREY.code;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean stockIsGreyTrading() {
		try {
			return landQTModel.secStatus == QuoteTradeStateEnum.QOTTRADESTATE_GREY.code;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Prefers alltime from setBaseData, which only the intent path sets, and otherwise uses the
	 * model's update time. Either is parsed as yyyy-MM-dd HH:mm:ss and reformatted with DateUtil's
	 * pattern, and a failure returns null.
	 */
	public String getTradeDate() {
		String date = null;
		try {
			if (alltime != null) {
				date = DateUtil.formatTime(alltime,"yyyy-MM-dd HH:mm:ss",DateUtil.getDatePattern());
			} else if (landQTModel != null) {
				date = DateUtil.formatTime(landQTModel.alltime,"yyyy-MM-dd HH:mm:ss",DateUtil.getDatePattern());
			}
		} catch (Exception e) {
		}
		return date;
	}

	/**
	 * Lets a caller overwrite the model's status. With no model yet, the value is discarded.
	 */
	public void setStockTradingStatus(int secStatus) {
		try {
			landQTModel.secStatus = secStatus;
		} catch (Exception e) {
		}
	}

	/**
	 * 重新请求数据
	 */
	public void requestNetWorkData() {
		// Posts marketCode and stockCode as JSON to the quote snapshot endpoint. Failures and
		// server errors are ignored, so the header keeps its last values.
		Map<String, String> params = new LinkedHashMap<>();
		params.put("marketCode", stockFlag);
		params.put("stockCode", stockCode);
		// The start time feeds the request duration reported to StatisticsHelper.
		long startHttpRequestTime = System.currentTimeMillis();
		String data = GsonUtil.toJson(params);
		RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data);
		AHttpResponseHandler ah = new HttpResponseHandler() {
			@Override
			public void onResponseFail(int code, String cause, JsonElement responseFullJson) {

			}

			@Override
			public void onResponseSuccess(String uri, final JsonElement responseFullJson) {
				try {
					// A response that arrives after the page started finishing is dropped.
					if (HSKLineLandScapeActivity.this.isFinishing()) {
						return;
					}
					if (responseFullJson == null) {
						return;
					}
					final JsonObject responseJsonObject = responseFullJson.getAsJsonObject();
					// An absent success field throws, and the outer catch swallows it just as it
					// would a false value.
					if (responseJsonObject.get("success").getAsBoolean()) {
						// View and fragment updates are posted to the UI thread.
						HSKLineLandScapeActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									JsonObject resultJsonObject = responseJsonObject.getAsJsonObject("result");
									BaseQuoteSnapShotModel snapShotModel = null;
									// type is a JsonElement joined with an empty string, so it
									// carries its JSON text, and a JSON string value keeps its
									// quotes. In that case Integer.parseInt below fails and the
									// catch leaves isHSETF false.
									String stockType = resultJsonObject.getAsJsonObject("basic").get("type") +"";
									// The market flag picks the parser. A flag matching none
									// leaves the model null, and nothing is painted.
									if (StockEnum.SZ.type.equalsIgnoreCase(stockFlag) || StockEnum.SH.type.equalsIgnoreCase(stockFlag)) {
										snapShotModel = StockHelper.parseHSModel(resultJsonObject, stockType);
										try {
											//是否是A股ETF
											if (StockCodeUtil.isHSETF(Integer.parseInt(stockType))) {
												isHSETF = true;
											}
										} catch (Exception e) {
										}
									} else if (StockEnum.HK.type.equalsIgnoreCase(stockFlag)) {
										snapShotModel = StockHelper.parseHKModel(resultJsonObject, stockType);
									} else if (StockEnum.US.type.equalsIgnoreCase(stockFlag) || isPinkStock) {
										snapShotModel = StockHelper.parseUSModel(resultJsonObject, stockType);
									}
									if (snapShotModel != null) {
										//更新当前股票交易状态
										secStatus = snapShotModel.basic.secStatus;
										// Index 0 is a minute-line fragment in both layouts; index
										// 1 is one only on standard pages.
										if (chartFragments != null && chartFragments.length > 1) {
											((HSChartMinuteLineFragment)chartFragments[0]).setSecStatus(secStatus);
											if (!isPinkStock) {
												((HSChartMinuteLineFragment)chartFragments[1]).setSecStatus(secStatus);
											}
										}
										stockName = snapShotModel.basic.name;
										setLastPrice(snapShotModel.basic.lastClosePrice);
										StatisticsHelper.getInstance().sensorsStatisticeStockRequest("",System.currentTimeMillis(),
												System.currentTimeMillis() - startHttpRequestTime, stockCode, stockName);
										// An existing model is reused, so a status set earlier by
										// a push survives. Its price fields are overwritten and
										// then painted through setData.
										if (null == landQTModel) {
											landQTModel = new LandQTModel();
										}
										landQTModel.xj = snapShotModel.basic.curPrice;
										landQTModel.zd = snapShotModel.basic.change;
										landQTModel.zdf = snapShotModel.basic.changeRate;
										landQTModel.jk = snapShotModel.basic.openPrice;
										landQTModel.zs = snapShotModel.basic.lastClosePrice;
										landQTModel.hi = snapShotModel.basic.highPrice;
										landQTModel.lo = snapShotModel.basic.lowPrice;
										landQTModel.alltime = snapShotModel.basic.updateTime;
										landQTModel.ze = snapShotModel.basic.turnover;
										landQTModel.zl = snapShotModel.basic.volume + "";
										landQTModel.tradeState = QuoteTradeStateEnum.getMarketDesc(snapShotModel.basic.secStatus).stateDesc;
										mDelayTag = snapShotModel.basic.delayTag;
										setData(landQTModel);
									}
								} catch (Exception e) {
								}
							}
						});
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onServerError(int statusCode, String uri) {

			}
		};
		// Synchronous mode is set on the handler before the call, and the UI work above still goes
		// through runOnUiThread.
		ah.setUseSynchronousMode(true);
		ServerApiClient.getInstance(HSKLineLandScapeActivity.this).doPostAbsoluteUrl(null, ServerApiConstants.KAPIHostForQuote + "/quote-query/qot/snapshot", HSKLineLandScapeActivity.this, body, ah);
	}

	/**
	 * The page attribute is the code, a dot and the flag taken from StockEnum.getSortByType.
	 */
	@Override
	protected String getPageAttributes() {
		return stockCode + "." + StockEnum.getSortByType(stockFlag).stockFlag;
	}

	@Override
	protected String getPageCode() {
		return null;
	}

	/**
	 * Close returns position the same way as the back key. On the minute-type tab, a first tap
	 * only selects it. A tap while it is already selected opens the type popup below the tab,
	 * shifted 70 dp left, unless the popup is already showing.
	 */
	@Override
	public void onClick(View v) {
		if(v == btnClose){
			Intent intent = new Intent();
			intent.putExtra("position", currChartIndex);
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else if (v == rlTabSelectMinutes) {
			if (viewTabKlineMinutesIndicator.getVisibility() == View.VISIBLE) {
				// initKlineTypeMinuteSelectPopupWindow does nothing when the popup already exists,
				// so this only rebuilds a null popup.
				if (mKlineTypeMinuteSelectPopupWindow == null) {
					initKlineTypeMinuteSelectPopupWindow();
				}
				if (mKlineTypeMinuteSelectPopupWindow.isShowing()) {
					return;
				}
				mKlineTypeMinuteSelectPopupWindow.showAsDropDown(rlTabSelectMinutes, DeviceManager.dip2px(AppContext.appContext, -70), 0);
			} else {
				showMinuteTypeKLine(true);
			}
		}
	}


}
