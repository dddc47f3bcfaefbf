/*
 * Draws a stock's candlestick chart for one period type (minute, day, week or month) with an
 * optional MA, EMA or BOLL overlay, and stacks volume, MACD, KDJ and WR sub-charts beneath it that
 * pan, zoom and highlight together with the main chart. getKLineData posts a request for 800
 * candles; handleKlineResponseJsonData turns the JSON result into HSStockKlineModel rows,
 * getKLineDataParse merges them into mHSStockKlineModelList and builds indicator series in a
 * DataParse, and prepareSetDataToChart passes them to initData on the UI thread to fill every
 * chart. Dragging to the left edge requests the 800 candles before the oldest one and prepends
 * them. While the host streams minute quotes, a listener patches the newest candle or appends flat
 * filler candles (supplement points), so minute and daily charts keep up between reloads. The
 * chosen overlay and the order of visible sub-charts are kept in shared preferences, and the host
 * activity is told about selections and sub-chart changes.
 */
package com.melledex.zytx.module.stock.kchat.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import com.melledex.zytx.constants.MinuteKlineTypeConstants;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.event.stock.StockInfoItemWindowDetelsEvent;
import com.melledex.zytx.module.stock.HSStockInfoPortraitForWebActivity;
import com.melledex.zytx.module.stock.kchat.bean.DataParse;
import com.melledex.zytx.module.stock.kchat.bean.KLineBean;
import com.melledex.zytx.module.stock.kchat.bean.MinutesBean;
import com.melledex.zytx.module.stock.kchat.mychart.CoupleChartGestureListener;
import com.melledex.zytx.module.stock.kchat.mychart.MyCombinedChart;
import com.melledex.zytx.module.stock.kchat.ui.HSKLineLandScapeActivity;
import com.melledex.zytx.module.stock.kchat.ui.fragment.listener.IStockMinuteLineDataUpdateListener;
import com.melledex.zytx.module.stock.model.HSStockKlineModel;
import com.melledex.zytx.module.user.account.ui.FqPopupWindow;
import com.melledex.zytx.utils.DateUtil;
import com.melledex.zytx.widget.CmbiStockLoaddingView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.google.gson.JsonElement;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import android.view.ViewGroup;
import com.melledex.zytx.R;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.module.stock.kchat.bean.KlineIndexBean;
import com.melledex.zytx.utils.SharedPreferenceUtils;
import com.github.mikephil.charting.highlight.Highlight;
import com.google.gson.Gson;
import android.graphics.Matrix;
import android.graphics.Typeface;
import com.melledex.zytx.utils.BigDecimalUtil;
import com.melledex.zytx.utils.MathConvertUtils;
import com.github.mikephil.charting.renderer.CombinedChartRenderer;
import com.github.mikephil.charting.renderer.DataRenderer;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import com.melledex.zytx.utils.GsonUtil;
import com.github.mikephil.charting.components.Legend;
import com.google.gson.reflect.TypeToken;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import android.widget.PopupWindow;
import com.melledex.base.log.LogTool;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.constants.SwitchConstants;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import android.os.Bundle;
import androidx.annotation.NonNull;
import com.melledex.zytx.utils.MyTextUtils;
import com.github.mikephil.charting.data.LineDataSet;
import java.util.Objects;
import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.utils.CustomChartHelper;
import android.graphics.Paint;
import androidx.core.content.ContextCompat;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.melledex.zytx.module.stock.kchat.mychart.MyBottomMarkerView;
import com.melledex.zytx.module.stock.kchat.mychart.MyHMarkerView;
import com.melledex.zytx.module.stock.kchat.mychart.MyLeftMarkerView;
import com.melledex.zytx.utils.NumberValidationUtil;
import android.os.SystemClock;
import com.melledex.zytx.utils.NetworkUtil;
import com.melledex.zytx.utils.StockTypeUtils;
import com.melledex.zytx.utils.ToastUtil;
import android.content.res.Resources;
import com.melledex.base.http.AHttpResponseHandler;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.response.HttpResponseHandler;
import com.melledex.zytx.module.setting.LanguageCondition;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import java.util.AbstractMap;
import java.util.LinkedHashMap;
import android.view.LayoutInflater;
import androidx.annotation.Nullable;
import com.melledex.zytx.event.stock.StockCacheName;
import com.melledex.zytx.event.stock.UpdateStockInfoEvent;
import com.melledex.zytx.module.stock.kchat.mychart.MyYAxis;
import com.melledex.zytx.utils.StringUtil;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment talks back only to HSStockInfoPortraitForWebActivity or HSKLineLandScapeActivity.
 * Each host call goes through an instanceof check, so under any other activity those calls do
 * nothing. It handles its own overlay and sub-chart button clicks through onClick.
 */
public class HSChartMineLineFragment extends Fragment implements View.OnClickListener {

	/**
	 * Handler that runs the fragment's delayed work: clearing highlights, deferred redraws and the
	 * first landscape load. It holds the fragment only through a WeakReference and adds no message
	 * handling beyond the base class. It is created in onViewCreated, so posted work runs on the
	 * thread that created it.
	 */
	static class QuoteHandler extends Handler {
		private WeakReference<HSChartMineLineFragment> weakReference;

		public QuoteHandler(HSChartMineLineFragment fragment) {
			weakReference = new WeakReference<HSChartMineLineFragment>(
					fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	}

	/**
	 * Log tag taken from the runtime class name. printLog writes under this tag and prefixes every
	 * message with the orientation and the period type.
	 */
	private final String TAG = getClass().getSimpleName();

	/**
	 * Static, so one zoom multiplier is shared by every instance in the process, such as the
	 * portrait and the landscape chart. chartGestureEnd writes it after a pinch. resetChartScale
	 * and fragmentHiddenStateChanged adopt it whenever it is above 0.
	 */
	private static float mChartKLineNewestScaleXMultiply = 0f;
	protected XAxis xAxisKline;
	protected YAxis axisLeftKline;
	protected YAxis axisRightKline;

	private DataParse mCacheData;
	private View mViewMa;
	private View mViewBoll;
	private View mViewKdj;
	private View mViewWr;
	private View mViewMACD;
	private TextView mTvChartTitle;
	private TextView mTvMa;
	private TextView mTvMa5;
	private TextView mTvMa5Data;
	private TextView mTvMa10;
	private TextView mTvMa10Data;
	private TextView mTvMa20;
	private TextView mTvMa20Data;
	private TextView mTvMa30;
	private TextView mTvMa60;
	private LinearLayout mLlChartMa;
	private RelativeLayout mRlChartMa;
	private TextView mTvBoll;
	private TextView mTvEma;
	private TextView mTvKIndex;
	private TextView mTvDIndex;
	private TextView mTvJInedx;
	private TextView mTvKdj;
	private TextView mTvWRIndex;
	private TextView mTvWRTitle;
	private TextView mTVMacdTitle;
	private TextView mTvMacdDIM;
	private TextView mTvMacdDEA;
	private TextView mTvMacdMacd;
	private TextView mTvMacd;
	private TextView mTvWr;
	private LinearLayout mLlRoot;
	private NestedScrollView mNestedScrollView;
	private TextView mTvFirstTye;
	private TextView mTvMavol;
	private MyCombinedChart mChartWr;
	private MyCombinedChart mChartMa;
	private MyCombinedChart mChartBoll;
	private MyCombinedChart mCharBoll;
	private MyCombinedChart mChartKdj;
	private MyCombinedChart mChartMacd;
	private MyCombinedChart mChartKline;
	private MyCombinedChart mChartMaVol;
	private TextView mMacdDIM;

	protected YAxis axisLeftVolume; // y轴左边坐标
	protected YAxis axisRightVolume;// y轴右边坐标
	protected XAxis xAxisVolume; // x轴
	private View mMaVol; // 成交量
	private int priceUpColor; // 涨的颜色
	private int priceDownColor; // 跌的颜色
	private int decreasingColor;
	private int increasingColor;
	private TextView mTvMAVOLTitle;
	private TextView mTvMAVolFirst;
	private TextView mTvMAVolSecond;
	private TextView mTvMAVolThird;
	private TextView mTvMAVolFour;

	private String mStockCode;
	private String mStockName;
	private String mStockType;
	private String mStockFlag;

	private Activity mActivity;
	private Context mContext;

	/**
	 * Candles currently drawn, oldest first. Index i here matches index i of kLineDatas and x
	 * index i on every chart. A fresh load replaces the contents and an older page is inserted at
	 * the front, so the indices of candles already shown grow by the page size.
	 */
	private final List<HSStockKlineModel> mHSStockKlineModelList = new ArrayList<>();
	/**
	 * Staging list. It holds a server page before getKLineDataParse merges it, or, during live
	 * updates, a copy of the displayed candles plus any patched or appended filler candles, which
	 * then replace the displayed list.
	 */
	private final List<HSStockKlineModel> mTempHSStockKlineModelList = new ArrayList<>();
	/**
	 * Set at the end of initData's first delayed run. isSecondChartShowCountChanged,
	 * onHiddenChanged and fragmentHiddenStateChanged redraw only once it is set, and
	 * onHiddenChanged uses it to choose refresh mode.
	 */
	private boolean mBooHasInitData = false;

	// 是否通过下拉刷新动作，去刷新了K线数据
	private boolean mBooDropdownRefresh = false;

	/**
	 * Starts true, so initData and whichSecondChartNeedShow do nothing before the first response.
	 * getKLineData sets it; it is cleared when a response is handled, fails or cannot be parsed.
	 * Paging and the landscape tap are refused while it is true.
	 */
	private boolean isKLineDataLoading = true;
	private final int once_request_count = 800;
	/**
	 * Kept in step by onResume, onPause and onHiddenChanged. initData draws nothing while it is
	 * false, and setNewKLineSupplementPointDataToChart only records a pending update.
	 */
	private boolean mFragmentIsVisible = false;

	/**
	 * Candle index whose overlay values the header shows. updateMainIndexText writes it, and
	 * setKLineByChart reads it to refill the MA, EMA or BOLL labels after rebuilding the chart
	 * data.
	 */
	private int currentIndex;
	/**
	 * Previous close as text, supplied by the host through setLastClosePrice. When there are no
	 * candles, setKLineByChart pins the price axis to 99%–101% of this value.
	 */
	private String lastClosePrice;
	/**
	 * Adjustment value ("0", "1" or "2") sent with the last successful request. refreshCurrentData
	 * reloads when a caller passes a different value.
	 */
	private String lastFqFlag;

	private QuoteHandler mHandler;

	/**
	 * Height of the touched sub-chart's wrapper view, recorded by each sub-chart selection
	 * listener.
	 */
	private int mParentHeight;
	/**
	 * Height of the title strip above a sub-chart, taken as wrapper height minus chart height,
	 * e.g. 230 − 200 = 30 px. The cross-chart highlight helpers add or subtract it for the strips
	 * between the touched chart and the target.
	 */
	private int mAboveIndexHeight;

	/**
	 * Share-count unit appended to volume axis labels. onCreateView sets it, and it is empty when
	 * the app language is English.
	 */
	private String unitGu;

	private final boolean booXAxisLabelNeedShowMinuteTime = true;
	private View errorView;
	private CmbiStockLoaddingView loadding_view;
	/**
	 * Current main overlay: "MA", "EMA", "BOLL", or empty for none. initData reloads it from the
	 * "kline_main" preference and changeLineState writes it back.
	 */
	private String mMainLineType;
	/**
	 * JSON of the KlineIndexBean that changeViewState stored most recently.
	 * isSecondChartShowCountChanged compares the host's value with it to see whether another chart
	 * instance changed the visible sub-charts.
	 */
	private String mWhichSecondChartShow;

	/**
	 * Period type given to newInstance: "minute", "day", "week" or "month". It picks the request's
	 * kline code, the formatting of minute times and the header index. It also decides whether
	 * live minute quotes are applied, which happens only for minute and day charts.
	 */
	private String mKLineDateType = "unKnown";
	/**
	 * Set when live data changed while the fragment was not visible. onResume and
	 * fragmentHiddenStateChanged then reload instead of showing stale candles.
	 */
	private boolean mBooIsHasSupplementPointNeedUpdate;
	private boolean mIsLandScape = false;

	private TextView fqButton;// 复权按钮
	private FqPopupWindow fqPopupWindow;
	/**
	 * True when the last page held exactly 800 rows, meaning the server may have older candles.
	 * judgeNeedLoadingMoreKLineData pages only while it is set.
	 */
	private boolean mIsServerHasMoreData;
	/**
	 * Set by onPause. The minute listener ignores updates while it is set, and onResume clears it
	 * and reloads in refresh mode to catch up.
	 */
	private boolean mHasOnPause;
	private boolean isPinkStock = false;
	/**
	 * True from the first pan event until chartGestureEnd. While it is set, prepareSetDataToChart
	 * defers drawing, so data is not swapped while the user drags.
	 */
	private boolean mBooChartIsTranslating;
	/**
	 * mWeekIndex, mDayIndex, mMonthIndex and mMinuteIndex hold, per period, the candle index the
	 * headers show. After each parse it is the newest candle; while panning, updateSecondDetails
	 * moves it to the right-edge candle.
	 */
	private int mWeekIndex;
	private int mDayIndex;
	private int mMonthIndex;
	private int mMinuteIndex;
	/**
	 * 1 after each successful response and 2 once initData has retried a blank first draw, so that
	 * retry happens at most once per response.
	 */
	private int mKlineChartDrawCount;
	private ArrayList<KLineBean> kLineDatas;
	/**
	 * When the last older-page request was made. judgeNeedLoadingMoreKLineData spaces paging
	 * requests more than 1000 ms apart.
	 */
	private long mLastLoadMoreKLineDataTimeMillis;
	/**
	 * True for a fresh load that replaces the data, false for an older page that is prepended.
	 * initData also uses it to choose how to scroll and redraw.
	 */
	private boolean mBooGetNewKLineData;
	
	/**
	 * Minute period code used by the last minute request, -1 until one is made. getTimeInterval
	 * maps it to 1, 5, 15, 30 or 60 minutes per candle, and refreshCurrentData reloads when the
	 * global code differs from it.
	 */
	private int mCurrentMinuteKLineCode = -1;

	/**
	 * Body of the last successful response, kept with lastFqFlag so initData can pass it through
	 * handleKlineResponseJsonData again when the first draw shows no visible range.
	 */
	private JsonElement lastKlineResponseJsonElement;

	private float mChartKLineCurrentScaleX;// 当前图表的所有蜡烛图比例
	private float mChartKLineCurrentScaleXMultiply;// 当前图表的所有蜡烛图比例,相对于默认比例放大倍率
	/**
	 * Price and volume last applied from minute quotes. updateKLineSupplementPointData reparses
	 * and redraws only when a new value differs from these.
	 */
	private float mKLineLastItemCurrentPrice;
	private float mKLineLastItemCurrentVolume;
	private BarEntry mLstbarEntry;
	/**
	 * X index of the candle at the chart's right edge, mirrored into CustomChartHelper. It equals
	 * kLineDatas.size() − 1 when the newest candle is in view, and only then does the minute
	 * listener apply quotes at once.
	 */
	private int mChartKLineCurrentLastXIndex;
	/**
	 * startDate (yyyyMMdd) and startMinute (HHmm) of the oldest loaded candle. getKLineData sends
	 * them as "date" and "min" when asking for the page before it, and resets both to 0 for a
	 * fresh load.
	 */
	private int startDate;
	private int startMinute;
	/**
	 * Set when data arrived during a drag. chartGestureEnd then draws it 100 ms after the gesture
	 * ends.
	 */
	private boolean mBooCanInitDataWhenGestureEnd;
	/**
	 * True for 100 ms while fragmentHiddenStateChanged refreshes the sub-charts, so onResume skips
	 * its own sub-chart rebuild during that window.
	 */
	private boolean mBooSecondChartUpdating;
	/**
	 * Set by prepareSetDataToChart when new data is ready and cleared after initData's delayed
	 * run. fragmentHiddenStateChanged redraws when it is still set.
	 */
	private boolean mBooKLineDataHasChange = false;
	/**
	 * 收到分钟数据更新回调的时间，用于控制重新请求K线数据的时间间隔
	 */
	private long mReceiveIStockMinuteLineDataUpdateListenerLastTimeMillis;

	/**
	 * Candle, volume and indicator series for the displayed candles. Every getKLineDataParse
	 * rebuilds it. It is null until the first parse, which the chart setters check for.
	 */
	private DataParse mData; // 数据实体类
	private float mChartKLineMinScaleX;// 当前图表的所有蜡烛图最小比率
	/**
	 * Sub-charts in a fixed order: MAVOL, MACD, KDJ, WR. initChartKlineListener builds it, and
	 * changeDetailedIndex uses a chart's position here to pick which header to update.
	 */
	private List<MyCombinedChart> mChartList; // 图表列表

	/**
	 * Quote source set by the host, forwarded to the landscape screen when the chart is tapped.
	 */
	private int qotSource = 0;
	/**
	 * X index of the highlighted candle, or -1 when nothing is selected.
	 * setNewKLineSupplementPointDataToChart checks it to keep the headers on the selected candle.
	 */
	private int mChartValueSelectIndex = -1;

	/**
	 * Set by isSecondChartShowCountChanged when the host's sub-chart choice differs from this
	 * instance's. onHiddenChanged then redraws the sub-charts 50 ms after becoming visible and
	 * clears it.
	 */
	private boolean mIsSecondChartShowCountChanged = false;

	/**
	 * The main chart's gesture listener, cached by setChartGestureListener and
	 * getChartKlineCoupleChartGestureListener. changeViewState uses it to copy zoom and pan onto a
	 * newly shown sub-chart.
	 */
	private CoupleChartGestureListener mChartKlineCoupleChartGestureListener;

	/**
	 * Last formatted MACD axis label. The formatter returns "0" instead when this text is in
	 * scientific notation.
	 */
	private String macdYAxisFormattedValue = "";

	/**
	 * One reusable detail event for the host's candle info window. kLineIsVisible and mEntry
	 * record whether a window is open and for which entry, so the minute listener and
	 * closeChartHighlight know whether to refresh or close it.
	 */
	private final StockInfoItemWindowDetelsEvent mStockInfoItemWindowDetelsEvent = new StockInfoItemWindowDetelsEvent();

	// 当前未选中最后一个点时暂存的分钟数据
	private final ArrayList<MinutesBean> mTempMinuteLineDataList = new ArrayList<>();

	/**
	 * Listener registered with the host for live minute quotes. It is final and built in the
	 * constructor, so the same instance is added and removed.
	 */
	private final IStockMinuteLineDataUpdateListener mIStockMinuteLineDataUpdateListener;

	/**
	 * Builds the minute-quote listener. The host calls it with the day's whole minute list. It
	 * ignores updates while paused, outside trading or before candles exist; otherwise it patches
	 * the chart through the day or minute supplement routine.
	 */
	public HSChartMineLineFragment() {
		mIStockMinuteLineDataUpdateListener = new IStockMinuteLineDataUpdateListener() {
			@Override
			public void stockMinuteLineUpdated(ArrayList<MinutesBean> list) {
				if (mHasOnPause) {
					return;
				}
				// All checks must pass: the last entry of the list is the newest quote, and mData
				// and kLineDatas must hold candles because the supplement routines read the last
				// element of each list.
				if (list != null && !list.isEmpty() && mData != null
						&& mData.getKLineDatas() != null
						&& kLineDatas != null
						&& !kLineDatas.isEmpty()) {
					// Outside both regular and grey-market trading, quotes leave the chart
					// untouched.
					if (!booStockIsTrading()
							&& !booStockIsGreyTrading()) {
						return;
					}
					// 只有一个空点时，隔一段时间重新请求K线数据
					if (mHSStockKlineModelList.size() == 1
							&& mHSStockKlineModelList.get(0).blank) {
						printLog("有且仅有一个点，还是个空点");
						long currentTimeMillis = System.currentTimeMillis();
						// Only a lone blank placeholder is loaded, meaning the server returned
						// nothing. Reload at most once per 36,000 ms: quotes at 0 s, 20 s and 40 s
						// trigger reloads at 0 s and 40 s only.
						if (currentTimeMillis - mReceiveIStockMinuteLineDataUpdateListenerLastTimeMillis > 36000L) {
							mReceiveIStockMinuteLineDataUpdateListenerLastTimeMillis = currentTimeMillis;
							HSChartMineLineFragment.this.getKLineData(true);
						}
						return;
					}
					// Cleared first, so the stash only ever holds the latest list, whether that
					// list is kept for later or applied now.
					mTempMinuteLineDataList.clear();
					// 选中的不是最后一个点时，先暂存数据
					if (mChartKLineCurrentLastXIndex
							!= kLineDatas.size() - 1) {
						// The user has scrolled away from the newest candle, e.g. the right edge
						// is at index 700 of 800. Applying now would reparse and move the view, so
						// the list waits until chartGestureEnd replays it with the newest candle
						// back in view.
						mTempMinuteLineDataList.addAll(list);
						return;
					}
					// The staging list starts as a copy of the displayed candles. The supplement
					// routines patch its last candle in place or append filler candles, and
					// updateKLineSupplementPointData then reparses it as a fresh load.
					mTempHSStockKlineModelList.clear();
					mTempHSStockKlineModelList
							.addAll(mHSStockKlineModelList);
					if ("day".equals(mKLineDateType)) {
						dayKLineSupplementPoint(list);
					}
					if ("minute".equals(mKLineDateType)) {
						minuteKLineSupplementPoint(list);
					}
					// If the host's detail window is open, refill it so it shows the patched
					// values.
					if (mStockInfoItemWindowDetelsEvent.kLineIsVisible) {
						HSChartMineLineFragment fragment = HSChartMineLineFragment.this;
						fragment.showItemWindowDetails(fragment.mStockInfoItemWindowDetelsEvent.mEntry);
					}
				}
			}
		};
	}

	/**
	 * Registers the minute listener with the host for this period type, first removing any earlier
	 * registration. US and pink-sheet stocks, and week or month charts, get no live updates.
	 */
	private void addIStockMinuteLineDataUpdateListener() {
		removeIStockMinuteLineDataUpdateListener();
		if (StockEnum.isUSStockContainPink(mStockFlag)) {
			return;
		}
		// 只有分时和五日分时才监听分钟数据更新
		if ("minute".equals(mKLineDateType) || "day".equals(mKLineDateType)) {
			if (mActivity instanceof HSStockInfoPortraitForWebActivity) {
				((HSStockInfoPortraitForWebActivity) mActivity)
						.addIStockMinuteLineDataUpdateListener(mKLineDateType, mIStockMinuteLineDataUpdateListener);
			} else if (mActivity instanceof HSKLineLandScapeActivity) {
				((HSKLineLandScapeActivity) mActivity)
						.addIStockMinuteLineDataUpdateListener(mKLineDateType, mIStockMinuteLineDataUpdateListener);
			}
		}
	}

	/**
	 * 股票是否处于暗盘交易中
	 *
	 * @return boolean
	 */
	private boolean booStockIsGreyTrading() {
		// Asks whichever supported host is attached. With any other activity, or none, the stock
		// counts as not trading.
		if (mActivity instanceof HSStockInfoPortraitForWebActivity) {
			if (((HSStockInfoPortraitForWebActivity) mActivity).stockIsGreyTrading()) {
				return true;
			}
		} else if (mActivity instanceof HSKLineLandScapeActivity) {
			if (((HSKLineLandScapeActivity) mActivity).stockIsGreyTrading()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 股票是否处于交易中
	 *
	 * @return boolean
	 */
	private boolean booStockIsTrading() {
		// Same host lookup as booStockIsGreyTrading, for regular trading hours.
		if (mActivity instanceof HSStockInfoPortraitForWebActivity) {
			if (((HSStockInfoPortraitForWebActivity) mActivity).stockIsTrading()) {
				return true;
			}
		} else if (mActivity instanceof HSKLineLandScapeActivity) {
			if (((HSKLineLandScapeActivity) mActivity).stockIsTrading()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 在分钟K线最后一个点之后，按时间间隔补点到当前时间（不超过当日收盘时间），补点价格取最后一个点的收盘价
	 *
	 * @param model K线数据的最后一个点
	 */
	private void calculateKLineSupplementPoint(HSStockKlineModel model) {
		// Fills the gap between the last candle and now, or today's close, with flat candles at
		// the last close. It steps by the candle interval and skips the midday break; 60-minute
		// charts use fixed hourly slots instead. sampleHourAndMinutes is the start of the break,
		// 11:30 by default and 12:00 for HK; a last candle at that time today needs no filling.
		String sampleHourAndMinutes = "11:30";
		// US and pink-sheet stocks are never filled here. addIStockMinuteLineDataUpdateListener
		// gives them no live updates either.
		if (StockEnum.isUSStockContainPink(mStockFlag)) {
			return;
		}
		try {
			// The last candle's date as yyyy-MM-dd, built from year and monthAndDay as set by
			// setHSStockKlineModelDataTime, so it can be compared with today's date string.
			String lastModelDate = model.year + "-" + model.monthAndDay;
			String lastModelHourAndMinute = model.hourAndMinute;
			printLog("K线数据最后一个点 lastModelDate = " + lastModelDate + ", lastModelHourAndMinute = " + lastModelHourAndMinute);
			String lastTodayClosingTime = "16:00";
			// 午间休市开始的小时和分钟，0 表示没有午间休市
			int lastClosingTimeHour = 0;
			// lastClosingTimeHour and lastClosingTimeMinute mark where the midday break begins,
			// with 0 meaning no break. The target time is clamped to this point, and the fill loop
			// jumps to 13:00 here.
			int lastClosingTimeMinute = 0;
			// Hourly slot times, used only for 60-minute charts. HK replaces them with its own
			// list.
			String[] todayHourAndMinutes = new String[]{"10:30", "11:30", "14:00", "15:00"};
			// SH and SZ close at 15:00 and break from 11:30. HK keeps the 16:00 close and breaks
			// at 12:00. Other markets get empty times.
			if (StockEnum.SZ.type.equalsIgnoreCase(mStockFlag) || StockEnum.SH.type.equalsIgnoreCase(mStockFlag)) {
				lastTodayClosingTime = "15:00";
				lastClosingTimeHour = 11;
				lastClosingTimeMinute = 30;
			} else if (StockEnum.HK.type.equalsIgnoreCase(mStockFlag)) {
				sampleHourAndMinutes = "12:00";
				lastClosingTimeHour = 12;
				lastClosingTimeMinute = 0;
				todayHourAndMinutes = new String[]{"10:30", "11:30", "13:30", "14:30", "15:30", "16:00"};
			} else if (StockEnum.isUSStockContainPink(mStockFlag)) {
				sampleHourAndMinutes = "";
				lastClosingTimeHour = 0;
				lastClosingTimeMinute = 0;
				todayHourAndMinutes = new String[]{"10:30", "11:30", "12:30", "13:30", "14:30", "15:30", "16:00"};
			} else {
				sampleHourAndMinutes = "";
				lastTodayClosingTime = "";
				lastClosingTimeHour = 0;
				lastClosingTimeMinute = 0;
			}
			long todayTimeMillis = System.currentTimeMillis();
			String todayDate = DateUtil.getDate(new Date(todayTimeMillis), "yyyy-MM-dd");
			// The last candle is today at the start of the break. Anything added would fall inside
			// the break, so stop.
			if (!TextUtils.isEmpty(todayDate) && todayDate.equals(lastModelDate)
					&& !TextUtils.isEmpty(lastModelHourAndMinute)
					&& lastModelHourAndMinute.equals(sampleHourAndMinutes)
					) {
				return;
			}
			// A last candle from an earlier day is extended only while the market is trading.
			if (!lastModelDate.equals(todayDate) && !booStockIsTrading()) {
				return;
			}
			// Both times are parsed as yyyy-MM-dd HH:mm. The close uses today's date with the
			// market's closing time, e.g. 15:00 for SH.
			long lastClosingTimeMillis = DateUtil.getTimeMillisByStringTime(lastModelDate + " " + lastModelHourAndMinute, "yyyy-MM-dd HH:mm");
			long todayLastClosingTimeMillis = DateUtil.getTimeMillisByStringTime(todayDate + " " + lastTodayClosingTime, "yyyy-MM-dd HH:mm");
			// Never fill past today's close: at 15:40 an SH chart treats now as 15:00.
			if (todayTimeMillis > todayLastClosingTimeMillis) {
				todayTimeMillis = todayLastClosingTimeMillis;
			}
			// Whole minutes since the last candle, e.g. a last candle at 10:00 and now 10:17 give
			// 17.
			int diffMinutes = (int) ((todayTimeMillis - lastClosingTimeMillis) / (60 * 1000));
			printLog("跟结束时间比，相差几分钟 diffMinutes = " + diffMinutes + ", todayDate = " + todayDate);

			int timeInterval = getTimeInterval();

			// Fill only when more than one interval has passed. With 5-minute candles a 5-minute
			// gap adds nothing; a 6-minute gap from 10:00 adds 10:05 and 10:10.
			if (diffMinutes > timeInterval) {

				Calendar c = Calendar.getInstance();
				try {
					c.setTime(new Date(todayTimeMillis));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The target time starts from now.
				int lastSupplementPoint_hour = c.get(Calendar.HOUR_OF_DAY);
				int lastSupplementPoint_minute = c.get(Calendar.MINUTE);

				// Round the target up to the end of the current interval. With 5-minute candles,
				// 10:17 becomes 10:20 and 10:15 becomes 10:20. At the clamped close time the
				// target stays as it is.
				if (todayTimeMillis != todayLastClosingTimeMillis) {//不是收盘点
					// 向上取整到下一个时间间隔
					lastSupplementPoint_minute = lastSupplementPoint_minute - (lastSupplementPoint_minute % timeInterval);
					lastSupplementPoint_minute += timeInterval;
				}

				// Inside the hour of the break the target is pinned to the break start, e.g. 11:45
				// on an SH chart becomes 11:30.
				if (lastSupplementPoint_hour == lastClosingTimeHour) {
					lastSupplementPoint_minute = lastClosingTimeMinute;
				}
				// Carry into the next hour, e.g. 10:57 rounds to 10:60, which becomes 11:00.
				if (lastSupplementPoint_minute == 60) {
					lastSupplementPoint_hour += 1;
					lastSupplementPoint_minute = 0;
				}
				printLog("最后一个补点的小时和分钟 lastSupplementPoint_hour = " + lastSupplementPoint_hour + ", lastSupplementPoint_minute = " + lastSupplementPoint_minute);

				// 60-minute charts fill whole hourly slots from todayHourAndMinutes and stop here.
				if (mCurrentMinuteKLineCode == MinuteKlineTypeConstants.KLType_60Min.code) {
					hourKLineSupplementPoint(todayHourAndMinutes, lastModelHourAndMinute, model.closePrice, lastSupplementPoint_hour, todayDate);
					return;
				}

				// Reuse the calendar to read the last candle's hour and minute.
				try {
					c.clear();
					c.setTime(new Date(lastClosingTimeMillis));
				} catch (Exception e) {
					e.printStackTrace();
				}
				int lastMinute = c.get(Calendar.MINUTE);
				int lastHour = c.get(Calendar.HOUR_OF_DAY);

				// The first filler time is the last candle's time rounded up to the next interval.
				// With 5-minute candles, both 10:00 and 10:03 give 10:05.
				lastMinute = lastMinute - (lastMinute % timeInterval);
				lastMinute = lastMinute + timeInterval;

				if (lastMinute == 60) {
					lastHour += 1;
					lastMinute = 0;
				}
				if (!TextUtils.isEmpty(todayDate)) {
					// 最后一个点是之前交易日的收盘点，从今天开盘后的第一个点开始补
					if (!todayDate.equals(lastModelDate) && lastTodayClosingTime.trim().equals(lastModelHourAndMinute)) {
						// The last candle was an earlier day's closing candle (checked only when
						// it is not from today). Start with the first candle after the 9:30 open,
						// 9:30 plus the interval, e.g. 9:35 for 5 minutes. 30-minute charts start
						// at 10:00 and 60-minute charts at 10:30.
						lastHour = 9;
						lastMinute = 30 + timeInterval;
						if (mCurrentMinuteKLineCode == MinuteKlineTypeConstants.KLType_30Min.code) {
							lastHour = 10;
							lastMinute = 0;
						} else if (mCurrentMinuteKLineCode == MinuteKlineTypeConstants.KLType_60Min.code) {
							lastHour = 10;
							lastMinute = 30;
						}
					}
				}

				// Zero-pad to HH:mm so the text parses and matches other candles' times, e.g. hour
				// 9 and minute 5 become 09:05.
				String firstHourAndMinute = lastHour + ":" + lastMinute;
				if (lastMinute < 10) {
					firstHourAndMinute = lastHour + ":0" + lastMinute;
				}
				String firstDateTime = todayDate + " " + (lastHour < 10 ? "0" + firstHourAndMinute : firstHourAndMinute);

				HSStockKlineModel lastHSStockKlineModel = null;
				// Filler candle: open, high, low, close and previous close all equal the last real
				// close, and it has no volume, so it draws as a flat tick.
				HSStockKlineModel firstHSStockKlineModel = new HSStockKlineModel();
				firstHSStockKlineModel.time = firstDateTime;
				firstHSStockKlineModel.highPrice = model.closePrice;
				firstHSStockKlineModel.openPrice = model.closePrice;
				firstHSStockKlineModel.lowPrice = model.closePrice;
				firstHSStockKlineModel.closePrice = model.closePrice;

				firstHSStockKlineModel.lastClosePrice = model.closePrice;
				firstHSStockKlineModel.changeRate = model.changeRate;

				// Fill year, month, dayOfMonth, monthAndDay, hourAndMinute and minute from the
				// parsed time. The x-axis renderer and later comparisons read these fields, not
				// time.
				setHSStockKlineModelDataTime(c, firstHSStockKlineModel, new Date(DateUtil.getTimeMillisByStringTime(firstDateTime, "yyyy-MM-dd HH:mm")));

				lastHSStockKlineModel = firstHSStockKlineModel;

				printLog("添加第一个补点 firstHSStockKlineModel = " + firstHSStockKlineModel.toString());
				mTempHSStockKlineModelList.add(firstHSStockKlineModel);

				// Step one interval at a time until the target is reached. Last candle 10:00, now
				// 10:17, 5-minute candles: the fillers are 10:05, 10:10, 10:15 and 10:20. The loop
				// ends only on an exact match, so start and target must lie on the same interval
				// grid, which the rounding above gives them.
				while (true) {
					if (lastSupplementPoint_hour == lastHour && lastSupplementPoint_minute == lastMinute) {
						break;
					}

					lastMinute += timeInterval;
					if (lastMinute == 60) {
						lastHour += 1;
						lastMinute = 0;
					}
					String secondHourAndMinute = lastHour + ":" + lastMinute;
					if (lastMinute < 10) {
						secondHourAndMinute = lastHour + ":0" + lastMinute;
					}
					if (lastHour < 10) {
						secondHourAndMinute = "0" + secondHourAndMinute;
					}
					String nextKLineModel_datetime = todayDate + " " + secondHourAndMinute;
					System.out.println("打印下一个点的时间 nextKLineModel_datetime = " + nextKLineModel_datetime);

					// 到达午间休市时间后，从13:00继续补点
					if (lastClosingTimeHour > 0 && lastSupplementPoint_hour != lastClosingTimeHour
							&& lastHour == lastClosingTimeHour && lastMinute == lastClosingTimeMinute) {
						// At the break start the candle for that time is still added, but the
						// clock then jumps to 13:00, so the next filler is 13:00 plus one interval
						// (13:05 for 5 minutes). No jump happens when the target itself lies in
						// the hour of the break.
						lastMinute = 0;
						lastHour = 13;
					}

					// Each filler copies the previous filler's close, which goes back to the last
					// real close, so all fillers share one price.
					HSStockKlineModel nextHSStockKlineModel = new HSStockKlineModel();
					nextHSStockKlineModel.time = nextKLineModel_datetime;
					nextHSStockKlineModel.highPrice = lastHSStockKlineModel.closePrice;
					nextHSStockKlineModel.openPrice = lastHSStockKlineModel.closePrice;
					nextHSStockKlineModel.lowPrice = lastHSStockKlineModel.closePrice;
					nextHSStockKlineModel.closePrice = lastHSStockKlineModel.closePrice;

					nextHSStockKlineModel.lastClosePrice = lastHSStockKlineModel.closePrice;
					nextHSStockKlineModel.changeRate = lastHSStockKlineModel.changeRate;

					setHSStockKlineModelDataTime(c, nextHSStockKlineModel, new Date(DateUtil.getTimeMillisByStringTime(nextKLineModel_datetime, "yyyy-MM-dd HH:mm")));

					lastHSStockKlineModel = nextHSStockKlineModel;
					printLog("添加补点 " + lastHSStockKlineModel.toString());
					mTempHSStockKlineModelList.add(lastHSStockKlineModel);

				}
				return;
			}
		} catch (Exception e) {
			// Any exception, and any Error, is only logged. Fillers added before the failure stay
			// in the staging list.
			printLog("Exception = " + e.toString());
		} catch (Error e) {
			printLog("Error = " + e.toString());

		}
	}


    /**
     * Projects a highlight from a touched sub-chart onto the main chart. The array lists the
     * sub-charts between the main chart and the touched one. The touch y is shifted by their
     * heights, the main chart's height and 2, 2 or 3 title strips for 1, 2 or 3 charts. Example:
     * touch 40, one 200 px chart, main 600 px, 30 px strip gives 40 + 200 + 600 + 60 = 900. The
     * main chart's lookup at that y gives the y value, or 0 if none is found.
     */
    private void chageMainkHighValue(MyCombinedChart[] combinedCharts, Highlight minHigh) {
        if (combinedCharts != null) {
            switch (combinedCharts.length) {
                case 3:
                    //获取点击时候的十字高亮值，适用于第4个位置
                    Highlight minHigh_fouth = new Highlight(minHigh.getXIndex(),
                            minHigh.getValue(), minHigh.getDataIndex(), minHigh.getDataSetIndex());

                    float y_fouth = 0;

                    y_fouth = minHigh.getTouchY() + combinedCharts[0].getHeight() + combinedCharts[1].getHeight()
                            + combinedCharts[2].getHeight()
                            + mChartKline.getHeight() + mAboveIndexHeight * 3;

                    Highlight m_high_fourth = mChartKline.getHighlightByTouchPoint(minHigh.getXIndex(), y_fouth);

                    minHigh_fouth.setTouchY(y_fouth);

                    if (m_high_fourth == null) {
                        minHigh_fouth.setTouchYValue(0);
                    } else {
                        minHigh_fouth.setTouchYValue(m_high_fourth.getTouchYValue());
                    }

                    mChartKline.highlightValues(new Highlight[]{minHigh_fouth});
                    break;
                case 2:
                    //获取点击时候的十字高亮值，适用于第3个位置
                    Highlight minHigh_third = new Highlight(minHigh.getXIndex(), minHigh.getValue(),
                            minHigh.getDataIndex(), minHigh.getDataSetIndex());

                    float y_third = 0;

                    y_third = minHigh.getTouchY() + combinedCharts[0].getHeight() + combinedCharts[1].getHeight()
                            + mChartKline.getHeight() + mAboveIndexHeight * 2;

                    Highlight m_high_third = mChartKline.getHighlightByTouchPoint(minHigh.getXIndex(), y_third);

                    minHigh_third.setTouchY(y_third);

                    if (m_high_third == null) {
                        minHigh_third.setTouchYValue(0);
                    } else {
                        minHigh_third.setTouchYValue(m_high_third.getTouchYValue());
                    }

                    mChartKline.highlightValues(new Highlight[]{minHigh_third});
                    break;
                case 1:
                    //获取点击时候的十字高亮值，适用于第2个位置
                    Highlight minHigh_second = new Highlight(minHigh.getXIndex(), minHigh.getValue(),
                            minHigh.getDataIndex(), minHigh.getDataSetIndex());

                    float y_second = 0;

                    y_second = minHigh.getTouchY() + combinedCharts[0].getHeight()
                            + mChartKline.getHeight() + mAboveIndexHeight * 2;

                    Highlight m_high_second = mChartKline.getHighlightByTouchPoint(minHigh.getXIndex(), y_second);

                    minHigh_second.setTouchY(y_second);

                    if (m_high_second == null) {
                        minHigh_second.setTouchYValue(0);
                    } else {
                        minHigh_second.setTouchYValue(m_high_second.getTouchYValue());
                    }

                    mChartKline.highlightValues(new Highlight[]{minHigh_second});
                    break;
                default:
                    break;
            }
        }

        float touchY = minHigh.getTouchY();

        if (combinedCharts != null) {
            for (int i = 0; i < combinedCharts.length; i++) {
                int curTotalHeight = mChartKline.getHeight();
                int subHeight = combinedCharts[i].getHeight();
            }
        }
    }


    /**
     * 四叠加的情况
     */
    private void changeAccumulateHighValue(MyCombinedChart[] combinedCharts, Highlight minHigh) {
        // Accumulate case: highlights the last chart in the array at a y that adds each listed
        // chart's height and one title strip per chart to the touch y. Two 200 px charts with 30
        // px strips and touch 40 give 40 + 400 + 60 = 500. Null or any other length does nothing.
        if (combinedCharts == null) return;

        switch (combinedCharts.length) {
            case 3:
                MyCombinedChart second = combinedCharts[0];
                MyCombinedChart fouth = combinedCharts[1];
                MyCombinedChart third = combinedCharts[2];

                //获取点击时候的十字高亮值，适用于第2个位置
                Highlight minHigh_second = new Highlight(minHigh.getXIndex(), minHigh.getValue(),
                        minHigh.getDataIndex(), minHigh.getDataSetIndex());

                float y_second = 0;

                y_second = minHigh.getTouchY() + second.getHeight() + fouth.getHeight()
                        + third.getHeight() + mAboveIndexHeight * 3;

                Highlight m_high_second = third.getHighlightByTouchPoint(minHigh.getXIndex(), y_second);

                minHigh_second.setTouchY(y_second);

                if (m_high_second == null) {
                    minHigh_second.setTouchYValue(0);
                } else {
                    minHigh_second.setTouchYValue(m_high_second.getTouchYValue());
                }

                third.highlightValues(new Highlight[]{minHigh_second});
                break;
            case 2:
                MyCombinedChart first = combinedCharts[0];
                second = combinedCharts[1];

                //获取点击时候的十字高亮值，适用于第fourth个位置
                Highlight minHigh_fourth = new Highlight(minHigh.getXIndex(), minHigh.getValue(),
                        minHigh.getDataIndex(), minHigh.getDataSetIndex());

                float y_fourth = 0;

                y_fourth = minHigh.getTouchY() + first.getHeight() + second.getHeight()
                        + mAboveIndexHeight * 2;

                Highlight m_high_fourth = second.getHighlightByTouchPoint(minHigh.getXIndex(), y_fourth);

                minHigh_fourth.setTouchY(y_fourth);

                if (m_high_fourth == null) {
                    minHigh_fourth.setTouchYValue(0);
                } else {
                    minHigh_fourth.setTouchYValue(m_high_fourth.getTouchYValue());
                }

                second.highlightValues(new Highlight[]{minHigh_fourth});
                break;
            case 1:
                first = combinedCharts[0];
                //获取点击时候的十字高亮值，适用于第third个位置
                Highlight minHigh_third = new Highlight(minHigh.getXIndex(), minHigh.getValue(),
                        minHigh.getDataIndex(), minHigh.getDataSetIndex());

                float y_third = 0;

                y_third = minHigh.getTouchY() + first.getHeight() + mAboveIndexHeight;

                Highlight m_high_third = first.getHighlightByTouchPoint(minHigh.getXIndex(), y_third);

                minHigh_third.setTouchY(y_third);

                if (m_high_third == null) {
                    minHigh_third.setTouchYValue(0);
                } else {
                    minHigh_third.setTouchYValue(m_high_third.getTouchYValue());
                }

                first.highlightValues(new Highlight[]{minHigh_third});
                break;
            default:
                break;


        }


    }

    /**
     * Refreshes the header of the given sub-chart for this index, chosen by its position in the
     * list: 0 MAVOL, 1 MACD, 2 KDJ, 3 WR. A negative index (nothing selected), or a chart not in
     * the list, leaves every header unchanged.
     */
    private void changeDetailedIndex(MyCombinedChart combinedChart, List<MyCombinedChart> combinedCharts, int index) {
        if (index < 0) return;
        for (int i = 0; i < combinedCharts.size(); i++) {
            if (combinedChart == combinedCharts.get(i)) {
                switch (i) {
                    case 0:
                        updateSecondaryMavolIndex(index);
                        break;
                    case 1:
                        updateSecondaryMacdIndex(index);
                        break;
                    case 2:
                        updateSecondaryKDJIndex(index);
                        break;
                    case 3:
                        updateSecondaryWRIndex(index);
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * 处理添加主图指标的取消还是显示
     */
    private void changeLineState(String type, boolean isNeedShow) {

        // Persists the main overlay under "kline_main". Turning one off stores an empty string,
        // which initData reads back so only candles are drawn.
        if (isNeedShow) {
            mMainLineType = type;
            SharedPreferenceUtils.putString("kline_main", type, AppContext.appContext);
        } else {

            //取消之后就关闭所有的主图指标
            mMainLineType = "";
            SharedPreferenceUtils.putString("kline_main", "", AppContext.appContext);

        }

    }

    /**
     * Used when all four sub-charts are shown: mLlRoot has six children, with sub-chart wrappers
     * at 2 to 5. Depending on which of the four was touched, it calls the projection helpers to
     * highlight the same x index on the main chart and the other three.
     */
    private void changeSixHiglightValue(Highlight selectionDetail, MyCombinedChart combinedChart) {
        //获取主图和所有的分图，初始化的4个分图
        MyCombinedChart partFirstChart = (MyCombinedChart) mLlRoot.getChildAt(2).findViewById(R.id.kline_chart);
        MyCombinedChart partSecondChart = (MyCombinedChart) mLlRoot.getChildAt(3).findViewById(R.id.kline_chart);
        MyCombinedChart partThirdChart = (MyCombinedChart) mLlRoot.getChildAt(4).findViewById(R.id.kline_chart);
        MyCombinedChart partFouthChart = (MyCombinedChart) mLlRoot.getChildAt(5).findViewById(R.id.kline_chart);

        // Touch in the top sub-chart: the main chart and the sub-charts after it each get their
        // own offset.
        if (combinedChart == partFirstChart) {
            //获取点击时候的十字高亮值
            Highlight minHigh = new Highlight(selectionDetail.getXIndex(), selectionDetail.getValue(),
                    selectionDetail.getDataIndex(), selectionDetail.getDataSetIndex());

            chartHighValue(mChartKline, selectionDetail, minHigh);


            minHigh = new Highlight(selectionDetail.getXIndex(), selectionDetail.getValue(),
                    selectionDetail.getDataIndex(), selectionDetail.getDataSetIndex());

            changeTopPositionHighValue(new MyCombinedChart[]{partSecondChart}, selectionDetail, partFirstChart);

            changeTopPositionHighValue(new MyCombinedChart[]{partSecondChart, partThirdChart}, selectionDetail, partFirstChart);

            changeTopPositionHighValue(new MyCombinedChart[]{partSecondChart, partThirdChart,
                    partFouthChart}, selectionDetail, partFirstChart);
        } else if (combinedChart == partSecondChart) {


            // Second sub-chart touched: each helper call targets one other chart with its own y
            // offset.
            chageMainkHighValue(new MyCombinedChart[]{partFirstChart}, selectionDetail);

            changeSubtractionHighValue(new MyCombinedChart[]{partThirdChart}, selectionDetail);

            changeSubtractionHighValue(new MyCombinedChart[]{partSecondChart, partThirdChart,
                    partFouthChart}, selectionDetail);

            changeAccumulateHighValue(new MyCombinedChart[]{partFirstChart}, selectionDetail);

        } else if (combinedChart == partThirdChart) {

            chageMainkHighValue(new MyCombinedChart[]{partFirstChart, partSecondChart}, selectionDetail);

            changeAccumulateHighValue(new MyCombinedChart[]{partSecondChart}, selectionDetail);

            changeAccumulateHighValue(new MyCombinedChart[]{partSecondChart, partFirstChart}, selectionDetail);

            changeSubtractionHighValue(new MyCombinedChart[]{partFouthChart}, selectionDetail);


        } else if (combinedChart == partFouthChart) {

            chageMainkHighValue(new MyCombinedChart[]{partFirstChart, partSecondChart,
                    partThirdChart}, selectionDetail);

            changeAccumulateHighValue(new MyCombinedChart[]{partThirdChart}, selectionDetail);

            changeAccumulateHighValue(new MyCombinedChart[]{partThirdChart, partSecondChart}, selectionDetail);

            changeAccumulateHighValue(new MyCombinedChart[]{partSecondChart, partThirdChart,
                    partFirstChart}, selectionDetail);

        }

    }

    /**
     * 相减的情况
     */
    private void changeSubtractionHighValue(MyCombinedChart[] combinedCharts, Highlight minHigh) {
        // Subtraction case: highlights the last chart of the array at a y moved up by the listed
        // charts' heights. Three charts: touch y − first − second − 2 strips. Two charts: touch y
        // − first only. One chart: touch y − its own height − 1 strip. Example: touch 500, two 200
        // px charts and 30 px strips give 500 − 400 − 60 = 40.
        if (combinedCharts != null && combinedCharts.length == 3) {

            MyCombinedChart fouth = combinedCharts[0];
            MyCombinedChart third = combinedCharts[1];
            MyCombinedChart second = combinedCharts[2];

            //获取点击时候的十字高亮值，适用于第4个位置
            Highlight minHigh_second = new Highlight(minHigh.getXIndex(),
                    minHigh.getValue(), minHigh.getDataIndex(), minHigh.getDataSetIndex());

            float y_second = 0;

            y_second = minHigh.getTouchY() - fouth.getHeight() - third.getHeight()
                    - mAboveIndexHeight * 2;

            Highlight m_high_second = second.getHighlightByTouchPoint(minHigh.getXIndex(), y_second);

            minHigh_second.setTouchY(y_second);

            if (m_high_second == null) {
                minHigh_second.setTouchYValue(0);
            } else {
                minHigh_second.setTouchYValue(m_high_second.getTouchYValue());
            }

            second.highlightValues(new Highlight[]{minHigh_second});
        } else if (combinedCharts != null && combinedCharts.length == 2) {
            //获取点击时候的十字高亮值，适用于第4个位置
            MyCombinedChart third = combinedCharts[0];
            MyCombinedChart second = combinedCharts[1];

            Highlight minHigh_third = new Highlight(minHigh.getXIndex(),
                    minHigh.getValue(), minHigh.getDataIndex(), minHigh.getDataSetIndex());

            float y_third = 0;

            y_third = minHigh.getTouchY() - third.getHeight();

            Highlight m_high_fouth = second.getHighlightByTouchPoint(minHigh.getXIndex(), y_third);

            minHigh_third.setTouchY(y_third);

            if (m_high_fouth == null) {
                minHigh_third.setTouchYValue(0);
            } else {
                minHigh_third.setTouchYValue(m_high_fouth.getTouchYValue());
            }

            second.highlightValues(new Highlight[]{minHigh_third});
        } else if (combinedCharts != null && combinedCharts.length == 1) {

            Highlight new_minHigh = null;

            MyCombinedChart second = combinedCharts[0];
            new_minHigh = new Highlight(minHigh.getXIndex(),
                    minHigh.getValue(), minHigh.getDataIndex(), minHigh.getDataSetIndex());

            //获取点击时候的十字高亮值，适用于第2个位置
            float y_second = minHigh.getTouchY() - second.getHeight()
                    - mAboveIndexHeight;

            Highlight m_high_second = second.getHighlightByTouchPoint(minHigh.getXIndex(), y_second);

            new_minHigh.setTouchY(y_second);

            if (m_high_second == null) {
                new_minHigh.setTouchYValue(0);
            } else {
                new_minHigh.setTouchYValue(m_high_second.getTouchYValue());
            }

            second.highlightValues(new Highlight[]{new_minHigh});

        }

    }

    /**
     * 顶部位置的情况，也就是减去自己的高度加上所有
     *
     * @param combinedChart  十字线时候MyCombinedChart
     * @param minHigh        十字线高亮虚拟Highlight
     * @param lightCharts    需要高亮的图
     */
    private void changeTopPositionHighValue(MyCombinedChart[] lightCharts, Highlight minHigh,
            MyCombinedChart combinedChart) {

        // Highlights the last chart in lightCharts at a y reduced by the touched chart's height
        // (the third argument), the heights of the listed charts before the last, and one strip
        // per height subtracted. Example: one target, a 200 px touched chart, a 30 px strip and
        // touch 250 give 250 − 200 − 30 = 20.
        if (lightCharts == null) return;

        switch (lightCharts.length) {
            case 3:
                //获取点击时候的十字高亮值，适用于第4个位置
                MyCombinedChart third = lightCharts[0];
                MyCombinedChart second = lightCharts[1];
                MyCombinedChart top = lightCharts[2];

                Highlight new_minHigh = new Highlight(minHigh.getXIndex(),
                        minHigh.getValue(), minHigh.getDataIndex(), minHigh.getDataSetIndex());

                float y_top = 0;

                y_top = minHigh.getTouchY() - combinedChart.getHeight()
                        - third.getHeight() - second.getHeight()
                        - mAboveIndexHeight * 3;

                Highlight m_high_top = top.getHighlightByTouchPoint(minHigh.getXIndex(), y_top);

                new_minHigh.setTouchY(y_top);

                if (m_high_top == null) {
                    new_minHigh.setTouchYValue(0);
                } else {
                    new_minHigh.setTouchYValue(m_high_top.getTouchYValue());
                }

                top.highlightValues(new Highlight[]{new_minHigh});
                break;
            case 2:
                //获取点击时候的十字高亮值，适用于第3个位置
                second = lightCharts[0];
                top = lightCharts[1];

                new_minHigh = new Highlight(minHigh.getXIndex(),
                        minHigh.getValue(), minHigh.getDataIndex(), minHigh.getDataSetIndex());

                float y_second = 0;

                y_second = minHigh.getTouchY() - combinedChart.getHeight()
                        - second.getHeight() - mAboveIndexHeight * 2;

                Highlight m_high_second = top.getHighlightByTouchPoint(minHigh.getXIndex(), y_second);

                new_minHigh.setTouchY(y_second);

                if (m_high_second == null) {
                    new_minHigh.setTouchYValue(0);
                } else {
                    new_minHigh.setTouchYValue(m_high_second.getTouchYValue());
                }

                top.highlightValues(new Highlight[]{new_minHigh});
                break;
            case 1:
                //获取点击时候的十字高亮值，适用于第2个位置
                top = lightCharts[0];
                new_minHigh = new Highlight(minHigh.getXIndex(),
                        minHigh.getValue(), minHigh.getDataIndex(), minHigh.getDataSetIndex());

                float y_top2 = minHigh.getTouchY() - combinedChart.getHeight()
                        - mAboveIndexHeight;

                Highlight m_high_top2 = top.getHighlightByTouchPoint(minHigh.getXIndex(), y_top2);

                new_minHigh.setTouchY(y_top2);

                if (m_high_top2 == null) {
                    new_minHigh.setTouchYValue(0);
                } else {
                    new_minHigh.setTouchYValue(m_high_top2.getTouchYValue());
                }

                top.highlightValues(new Highlight[]{new_minHigh});
                break;
        }


    }

    /**
     * 含有两个减法 的情况
     */
    private void changeTwoSubtractionHighValue(MyCombinedChart[] combinedCharts,
            Highlight minHigh) {
        // Works only for two charts: highlights the second at y = touch y − first chart's height −
        // one strip, e.g. 250 − 200 − 30 = 20. Any other array does nothing.
        if (combinedCharts != null && combinedCharts.length == 2) {
            //获取点击时候的十字高亮值，适用于第4个位置
            MyCombinedChart third = combinedCharts[0];
            MyCombinedChart top = combinedCharts[1];

            Highlight new_minHigh = new Highlight(minHigh.getXIndex(),
                    minHigh.getValue(), minHigh.getDataIndex(), minHigh.getDataSetIndex());

            float y_third = 0;

            y_third = minHigh.getTouchY() - third.getHeight() - mAboveIndexHeight;

            Highlight m_high_fouth = top.getHighlightByTouchPoint(minHigh.getXIndex(), y_third);

            new_minHigh.setTouchY(y_third);

            if (m_high_fouth == null) {
                new_minHigh.setTouchYValue(0);
            } else {
                new_minHigh.setTouchYValue(m_high_fouth.getTouchYValue());
            }

            top.highlightValues(new Highlight[]{new_minHigh});
        }

    }

    /**
     * Shows or hides one sub-chart by adding its wrapper to mLlRoot or removing it. The visible
     * order is stored as KlineIndexBean JSON under "kline_main_vice_show_type". When showing, the
     * child count after adding picks the slot: 3 firstType, 4 secondType, 5 thirdType. When
     * hiding, the count is taken before removal and later types shift up to close the gap.
     */
    private void changeViewState(TextView tvCheck, View secondChartRootView,
            MyCombinedChart kline_second,
            String showType, boolean needShow) {
        printLog("isNeedShow = " + needShow + ", secondChartRootView = " + secondChartRootView);
        String result = null;
        if (needShow) {//需要展示副图
            // A view can have only one parent, so detach it first. Re-adding also moves the
            // wrapper to the bottom of the stack.
            if (secondChartRootView.getParent() != null) {
                ((ViewGroup) secondChartRootView.getParent()).removeView(secondChartRootView);
            }
            mLlRoot.addView(secondChartRootView);

            switch (mLlRoot.getChildCount()) {
                case 3:
                    // The first visible sub-chart starts a new bean, which drops any stored second
                    // and third types.
                    KlineIndexBean klineIndexBean = new KlineIndexBean();

                    klineIndexBean.setFirstType(showType);

                    String mainShowType = new Gson().toJson(klineIndexBean);

                    result = mainShowType;

                    SharedPreferenceUtils.putString("kline_main_vice_show_type", mainShowType
                            , AppContext.appContext);

                    break;
                case 4:
                    // Second or third sub-chart: load the stored bean and fill only the next slot,
                    // keeping the earlier ones.
                    klineIndexBean = new KlineIndexBean();

                    String klineMainShowType = "";

                    klineMainShowType = SharedPreferenceUtils
                            .getString("kline_main_vice_show_type", "", AppContext
                                    .appContext);

                    if (!TextUtils.isEmpty(klineMainShowType)) {
                        klineIndexBean = new Gson()
                                .fromJson(klineMainShowType, KlineIndexBean.class);
                    }

                    klineIndexBean.setSecondType(showType);

                    mainShowType = new Gson().toJson(klineIndexBean);

                    result = mainShowType;

                    SharedPreferenceUtils.putString("kline_main_vice_show_type", mainShowType
                            , AppContext.appContext);
                    break;
                case 5:
                    klineIndexBean = new KlineIndexBean();

                    klineMainShowType = SharedPreferenceUtils
                            .getString("kline_main_vice_show_type", "", AppContext
                                    .appContext);

                    if (!TextUtils.isEmpty(klineMainShowType)) {
                        klineIndexBean = new Gson()
                                .fromJson(klineMainShowType, KlineIndexBean.class);
                    }

                    klineIndexBean.setThirdType(showType);

                    mainShowType = new Gson().toJson(klineIndexBean);

                    result = mainShowType;

                    SharedPreferenceUtils.putString("kline_main_vice_show_type", mainShowType
                            , AppContext.appContext);
                    break;
                default:
                    break;
            }
        } else {
            switch (mLlRoot.getChildCount()) {
                case 3:
                    // Hiding the only sub-chart stores an empty bean.
                    KlineIndexBean klineIndexBean = new KlineIndexBean();

                    result = new Gson().toJson(klineIndexBean);

                    SharedPreferenceUtils.putString("kline_main_vice_show_type", result
                            , AppContext.appContext);
                    break;
                case 4:
                    klineIndexBean = new KlineIndexBean();

                    String mainShowType = "";

                    mainShowType = SharedPreferenceUtils
                            .getString("kline_main_vice_show_type", "", AppContext
                                    .appContext);

                    if (!TextUtils.isEmpty(mainShowType)) {
                        klineIndexBean = new Gson()
                                .fromJson(mainShowType, KlineIndexBean.class);
                    }

                    String first = klineIndexBean.getFirstType();

                    String second = klineIndexBean.getSecondType();

                    String third = klineIndexBean.getThirdType();

                    //第一个位置，那么第1个取第2个，第2个和第3个取空值
                    if (showType.equals(klineIndexBean.getFirstType())) {
                        // Two shown: removing the first moves the second up; removing the second
                        // clears it. Stored MACD, WR with MACD hidden becomes WR, "", "".
                        first = second;
                        second = "";
                        third = "";
                    } else if (showType.equals(klineIndexBean.getSecondType())) {
                        second = "";
                        third = "";
                    }

                    klineIndexBean.setFirstType(first);

                    klineIndexBean.setSecondType(second);

                    klineIndexBean.setThirdType(third);

                    mainShowType = new Gson().toJson(klineIndexBean);

                    result = mainShowType;

                    SharedPreferenceUtils.putString("kline_main_vice_show_type", mainShowType
                            , AppContext.appContext);
                    break;
                case 5:
                    klineIndexBean = new KlineIndexBean();

                    mainShowType = SharedPreferenceUtils
                            .getString("kline_main_vice_show_type", "", AppContext
                                    .appContext);

                    if (!TextUtils.isEmpty(mainShowType)) {
                        klineIndexBean = new Gson()
                                .fromJson(mainShowType, KlineIndexBean.class);
                    }

                    first = klineIndexBean.getFirstType();

                    second = klineIndexBean.getSecondType();

                    third = klineIndexBean.getThirdType();

                    //第一个位置，那么第2个取第3个和第3个取空值
                    if (showType.equals(klineIndexBean.getFirstType())) {
                        // Three shown: later types move up. Stored MACD, WR, MAVOL with MACD
                        // hidden becomes WR, MAVOL, "".
                        first = second;
                        second = third;
                        third = "";
                    } else if (showType.equals(klineIndexBean.getSecondType())) {
                        second = third;
                        third = "";
                    } else if (showType.equals(klineIndexBean.getThirdType())) {
                        third = "";
                    }

                    klineIndexBean.setFirstType(first);

                    klineIndexBean.setSecondType(second);

                    klineIndexBean.setThirdType(third);

                    mainShowType = new Gson().toJson(klineIndexBean);

                    result = mainShowType;

                    SharedPreferenceUtils.putString("kline_main_vice_show_type", mainShowType
                            , AppContext.appContext);
                    break;
                default:
                    break;
            }

            // Removal comes after the bean is rewritten, because the child count above must
            // include the chart being hidden.
            mLlRoot.removeView(secondChartRootView);
        }

        tvCheck.setSelected(needShow);
        if (result != null) {
            // Tell the host the new order, which happens only while visible. The host uses it to
            // detect changes in other chart instances.
            setWhichSecondChartShow(result);
        }

        if (needShow) {
            // After 100 ms, once the new wrapper has been laid out, copy the main chart's zoom and
            // pan onto it so its bars line up with the candles. Then redraw it and refresh the
            // headers.
            mLlRoot.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 将切换的副图和主图同步显示详细心态
                    getChartKlineCoupleChartGestureListener()
                            .syncCharts(false);
                    printLog("changeViewState: 已经同步了主图和副图"
                                    + "的缩放以及平移状态，接下来执行 myCombinedChart.notifyDataSetChanged()");
                    kline_second.notifyDataSetChanged();
                    kline_second.invalidate();

                    showSecondDetails();
                }
            }, 100L);
        }
    }

    /**
     * 图表是否已停止拖动
     */
    private void chartGestureEnd() {
        // Runs when a gesture ends on any chart. It clears the drag flag, schedules highlight
        // removal in 1 s and records a new zoom level. It then applies quotes stashed during the
        // gesture, or data that arrived during the drag.
        mBooChartIsTranslating = false;
        closeChartHighlight();
        float currentScaleX = mChartKline.getViewPortHandler().getScaleX();
        if (mChartKLineCurrentScaleX != currentScaleX) {
            mChartKLineCurrentScaleX = currentScaleX;
            // Zoom multiplier relative to the minimum scale, to 7 decimals: scaleX 3.0 with
            // minimum 1.5 gives 2.0. It is also copied into the static field so other instances
            // reuse it.
            mChartKLineCurrentScaleXMultiply = mChartKLineNewestScaleXMultiply = BigDecimalUtil.divideFloatValue(currentScaleX, mChartKLineMinScaleX, 7);
        }

        printLog("图表已停止滑动 mChartKLineCurrentLastXIndex = " + mChartKLineCurrentLastXIndex + ", mBooCanInitDataWhenGestureEnd = " + mBooCanInitDataWhenGestureEnd);
        // The newest candle is back at the right edge and quotes were stashed, so replay them. A
        // copy is passed because the listener clears the stash list before it reads its argument.
        if (!isKLineDataLoading && mChartKLineCurrentLastXIndex == kLineDatas.size() - 1 && mTempMinuteLineDataList.size() > 0) {
            printLog("图表已停止滑动 将分时数据更新给K线图");
            //分时数据需要同步更新给K线图
            mIStockMinuteLineDataUpdateListener.stockMinuteLineUpdated(new ArrayList<>(mTempMinuteLineDataList));
        } else if (mBooCanInitDataWhenGestureEnd) {
            // Data arrived mid-drag: draw it 100 ms after the gesture ends.
            mBooCanInitDataWhenGestureEnd = false;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    printLog("图表已停止滑动100毫秒，开始更新数据");
                    //更新分时走势图和其它副图的数据
                    initData(null);
                    showSecondDetails();
                }
            }, 100L);
        }
    }

    /**
     * 锁住图表的高亮
     */
    private void chartAdditionHighValue(MyCombinedChart mChart, Highlight mHighlights) {
        // Highlights the main chart from a touch in the sub-chart below the given one, at y =
        // touch y + the given chart's height + the main chart's height + two strips, e.g. 40 + 200
        // + 600 + 60 = 900.
        Highlight highlight = new Highlight(mHighlights.getXIndex(), mHighlights.getValue(), mHighlights.getDataIndex(),
                mHighlights.getDataSetIndex());

        float touchY = mHighlights.getTouchY() + mChart.getHeight() + mChartKline.getHeight() + mAboveIndexHeight * 2;

        Highlight h2 = mChartKline.getHighlightByTouchPoint(mHighlights.getXIndex(), touchY);
        highlight.setTouchY(touchY);
        if (h2 == null) {
            highlight.setTouchYValue(0);
        } else {
            highlight.setTouchYValue(h2.getTouchYValue());
        }
        mChartKline.highlightValues(new Highlight[]{highlight});
    }

    /**
     * 锁住图表的高亮
     */
    private void chartHighValue(MyCombinedChart mChartMacd, Highlight mHighlights, Highlight mC) {
        // Highlights the chart passed first at y = touch y + that chart's height + one strip, e.g.
        // 40 + 600 + 30 = 670. Callers pass the chart directly above the touched one.
        Highlight highlight = new Highlight(mHighlights.getXIndex(), mHighlights.getValue(), mHighlights.getDataIndex(),
                mHighlights.getDataSetIndex());
        float touchY = mHighlights.getTouchY() + mChartMacd.getHeight() + mAboveIndexHeight;
        Highlight h2 = mChartMacd.getHighlightByTouchPoint(mHighlights.getXIndex(), touchY);
        highlight.setTouchY(touchY);
        if (h2 == null) {
            highlight.setTouchYValue(0);
        } else {
            highlight.setTouchYValue(h2.getTouchYValue());
        }
        mChartMacd.highlightValues(new Highlight[]{highlight});
    }

    /**
     * 1秒以后收回高亮线
     */
    private void closeChartHighlight() {
        // After 1000 ms: clears every chart's highlight, resets the selection, refreshes the
        // headers for the stored indices and tells the host to close its detail window. Failures
        // are only logged, as views may be gone by then.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    mChartKdj.highlightValue(null);
                    mChartMacd.highlightValue(null);
                    mChartKline.highlightValue(null);
                    mChartMaVol.highlightValue(null);
                    mChartWr.highlightValue(null);
                    mChartValueSelectIndex = -1;
                    showSecondDetails();
                    mStockInfoItemWindowDetelsEvent.mEntry = null;
                    mStockInfoItemWindowDetelsEvent.kLineIsVisible = false;
                    if (mActivity instanceof HSStockInfoPortraitForWebActivity) {
                        ((HSStockInfoPortraitForWebActivity) mActivity)
                                .setKLineInfoItemWindow(mStockInfoItemWindowDetelsEvent);
                    } else if (mActivity instanceof HSKLineLandScapeActivity) {
                        ((HSKLineLandScapeActivity) mActivity)
                                .setKLineInfoItemWindow(mStockInfoItemWindowDetelsEvent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    printLog("closeChartHighlight() exception = " + e.toString());
                }
            }
        }, 1000L);

    }

    /**
     * Applies the newest quote to the daily chart. A quote from the same date as the last day
     * candle updates that candle's volume, turnover, close, high and low. A quote from a later day
     * appends a new flat day candle. updateKLineSupplementPointData then decides what to redraw.
     */
    private void dayKLineSupplementPoint(ArrayList<MinutesBean> minutesBeanList) {
        MinutesBean minuteBean = minutesBeanList.get(minutesBeanList.size() - 1);
        HSStockKlineModel stockKlineBeen = mHSStockKlineModelList.get(mHSStockKlineModelList.size() - 1);
        printLog("补点1：" + minuteBean.toString());
        printLog("补点2：" + stockKlineBeen.toString());

        // The day's running totals. A day candle's volume is the day's total, so no difference is
        // taken here.
        float minuteBeanCurrentPrice = minuteBean.getLast();
        float minuteBeanCurrentVolume = minuteBean.getTotalVolume();
        printLog("补点：mDayKLineLastItemCurrentPrice = " + mKLineLastItemCurrentPrice + ", minuteBeanCurrentPrice = " + minuteBeanCurrentPrice);
        String minuteTime = minuteBean.getTime();
        //如果分时数据的时间和日K数据中的最后一条数据一致，就更新成最新的，不需要再生成占位单位
        if (minuteTime.equals(stockKlineBeen.time)) {
            // Same date: overwrite the totals and the close, and widen high and low to include the
            // latest price.
            stockKlineBeen.volume = minuteBean.getTotalVolume();
            stockKlineBeen.turnover = MathConvertUtils.string2Double(minuteBean.getTotalTurnover(), 0d);
            stockKlineBeen.closePrice = minuteBeanCurrentPrice;
            if (minuteBeanCurrentPrice > stockKlineBeen.highPrice) {
                stockKlineBeen.highPrice = minuteBeanCurrentPrice;
            }
            if (minuteBeanCurrentPrice < stockKlineBeen.lowPrice) {
                stockKlineBeen.lowPrice = minuteBeanCurrentPrice;
            }
        } else {
            // Whole days between the two dates, e.g. a gap of 3 × 86,400,000 ms gives 3. Only a
            // positive gap appends a candle.
            int betweenDay = (int) ((DateUtil.getTimeMillisByStringTime(minuteTime, "yyyy-MM-dd") -
                    DateUtil.getTimeMillisByStringTime(stockKlineBeen.time, "yyyy-MM-dd")) / (24L * 60 * 60 * 1000));
            printLog("日K，计算相差几天 diffDays = " + betweenDay);
            if (betweenDay > 0) {//相差1天及以上，需要添加一个占位点
                HSStockKlineModel newHSStockKLineModel = new HSStockKlineModel();
                newHSStockKLineModel.time = minuteBean.getTime();
                newHSStockKLineModel.volume = minuteBean.getTotalVolume();
                newHSStockKLineModel.turnover = MathConvertUtils.string2Double(minuteBean.getTotalTurnover(), 0d);
                newHSStockKLineModel.highPrice = minuteBean.getLast();
                newHSStockKLineModel.lowPrice = minuteBean.getLast();
                newHSStockKLineModel.openPrice = minuteBean.getLast();
                newHSStockKLineModel.closePrice = minuteBean.getLast();
                newHSStockKLineModel.lastClosePrice = stockKlineBeen.lastClosePrice;
                mTempHSStockKlineModelList.add(newHSStockKLineModel);
                // -1 differs from the cached price, which is never set to -1, so both chart groups
                // are reparsed and redrawn.
                minuteBeanCurrentPrice = -1f;
                minuteBeanCurrentVolume = -1f;
            }
        }

        updateKLineSupplementPointData(minuteBeanCurrentPrice, minuteBeanCurrentVolume);
    }

    /**
     * 格式化分钟K线数据
     */
    private void formatMinuteKLineData() {
        // Builds "yyyy-MM-dd HH:mm" for each minute candle from its date and its minute field,
        // parses it and fills the derived date fields. Null candles, candles before 09:00 and
        // candles that fail to parse are dropped. For a fresh load it then fills the gap from the
        // last candle to now.
        List<HSStockKlineModel> mReportHSStockKlineModelList = new ArrayList<>();
        String tempTime;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        Date currentTime = null;

        for (HSStockKlineModel mHSStockKlineModel : mTempHSStockKlineModelList) {
            if (mHSStockKlineModel == null) {
                continue;
            }
            try {
                // minute is HHmm as an int, e.g. 930 for 09:30. Values under 900 are skipped,
                // which also drops candles whose minute is 0.
                if (mHSStockKlineModel.minute < 900) {
                    continue;
                }
                // Pad to four digits and insert the colon: 930 becomes "0930", then "09:30".
                if (mHSStockKlineModel.minute < 1000) {
                    tempTime = "0" + mHSStockKlineModel.minute;
                } else {
                    tempTime = String.valueOf(mHSStockKlineModel.minute);
                }
                tempTime = tempTime.substring(0, 2) + ":" + tempTime.substring(2, 4);//拼接成时间
                // Append the time only when it is not already there, so a candle that already
                // holds a full time is left alone.
                if (mHSStockKlineModel.time != null && !mHSStockKlineModel.time.contains(tempTime)) {
                    mHSStockKlineModel.time = String.format("%s %s", mHSStockKlineModel.time, tempTime);
                }
                if (!TextUtils.isEmpty(mHSStockKlineModel.time)) {
                    currentTime = sdf.parse(mHSStockKlineModel.time);
                }

                Calendar mCalendar = Calendar.getInstance();
                setHSStockKlineModelDataTime(mCalendar, mHSStockKlineModel, currentTime);
                mReportHSStockKlineModelList.add(mHSStockKlineModel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Replace the staging list with the kept candles only.
        mTempHSStockKlineModelList.clear();
        mTempHSStockKlineModelList.addAll(mReportHSStockKlineModelList);

        // Only fresh loads are filled, since an older page ends in the past.
        if ("minute".equals(mKLineDateType) && mTempHSStockKlineModelList.size() > 0 && mBooGetNewKLineData) {
            calculateKLineSupplementPoint(mTempHSStockKlineModelList.get(mTempHSStockKlineModelList.size() - 1));
        }
    }

    /**
     * 格式化y轴值
     * 港股、美股：保留3位小数
     * 其他：保留2位小数
     */
    private String formatYLableValue(float value) {
        String tempYLableValue = "";
        // 12.5 becomes "12.500" for US (pink sheets included) and HK, and "12.50" for other
        // markets.
        if (StockEnum.isUSStockContainPink(mStockFlag) || StockEnum.HK.type.equalsIgnoreCase(mStockFlag)) {
            tempYLableValue = new DecimalFormat("#0.000")
                    .format(value);
        } else {
            tempYLableValue = new DecimalFormat("#0.00")
                    .format(value);
        }
        return tempYLableValue;
    }

    /**
     * When shown, picks the lightest refresh that is enough. It reloads if live data is pending,
     * redraws everything if new data is waiting, reapplies the zoom if another instance changed
     * it, and otherwise only rebuilds the sub-charts. onResume holds off its own sub-chart rebuild
     * for 100 ms while this runs.
     */
    @Deprecated
    private void fragmentHiddenStateChanged(boolean hidden) {
        printLog("fragmentHiddenStateChanged: hidden = " + hidden + ", mBooKLineDataHasChange = " + mBooKLineDataHasChange + ", 是否有补点数据需要更新 mBooIsHasSupplementPointNeedUpdate = " + mBooIsHasSupplementPointNeedUpdate);
        if (mFragmentIsVisible && kLineDatas != null && !isKLineDataLoading) {
            mBooSecondChartUpdating = true;
            if (mBooIsHasSupplementPointNeedUpdate) {//有补点数据需要更新
                mBooDropdownRefresh = true;
                getKLineData(true);
            } else if (mBooKLineDataHasChange) {//K线数据有变化，需要重绘K线图

                if (mBooHasInitData) {
                    initData(null);
                }

            } else if (mChartKLineNewestScaleXMultiply > 0 && mChartKLineNewestScaleXMultiply != mChartKLineCurrentScaleXMultiply) {
                // Zoom changed elsewhere: adopt the shared multiplier and rebuild the scale from
                // it, e.g. multiplier 2.0 × minimum 1.5 gives scaleX 3.0.
                if (mChartKLineNewestScaleXMultiply > 0) {
                    mChartKLineCurrentScaleXMultiply = mChartKLineNewestScaleXMultiply;
                }
                mChartKline.setBooIsFirstLoadData(true);
                //根据记录的缩放倍数和最小缩放系数计算当前缩放系数
                mChartKLineCurrentScaleX = mChartKLineCurrentScaleXMultiply * mChartKLineMinScaleX;
                Matrix matrix = new Matrix();
                matrix.setScale(mChartKLineCurrentScaleX, 1f);
                mChartKline.getViewPortHandler().refresh(matrix, mChartKline, false);
                if (mChartKline.getData() != null) {
                    mChartKline.getData().notifyDataChanged();
                    // Move to x = last index + 0.5 (799.5 for 800 candles), then redraw after 100
                    // ms.
                    mChartKline.moveViewToXByCustom(kLineDatas.size() - 0.5f);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshChartKlineData();
                            whichSecondChartNeedShow();
                        }
                    }, 100L);

                }
            } else {
                whichSecondChartNeedShow();
            }
            showSecondDetails();
            // Clear the flag once the delayed work has had time to run.
            mLlRoot.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBooSecondChartUpdating = false;
                }
            }, 100L);
        }
    }

    private CoupleChartGestureListener getChartKlineCoupleChartGestureListener() {
        // Reads the main chart's gesture listener on first use; setChartGestureListener installs
        // it, so callers must not run before that.
        if (null == mChartKlineCoupleChartGestureListener) {
            mChartKlineCoupleChartGestureListener = (CoupleChartGestureListener) mChartKline.getOnChartGestureListener();
        }
        return mChartKlineCoupleChartGestureListener;
    }

    private int getIndexY(float analyticsValue, float valueMinimum, float valueMaximum, int gridNumber) {
        printLog("value = " + analyticsValue + ", min = " + valueMinimum + ", max = " + valueMaximum + ", labelCount = " + gridNumber);
        // The grid step a value sits on: value 50, range 0–100 and 2 steps give round(50 / 50) =
        // 1. The volume axis formatter blanks the label at step 0.
        return Math.round((analyticsValue - valueMinimum) / ((valueMaximum - valueMinimum) / gridNumber));
    }

    /**
     * 解析K线数据
     */
    private void getKLineDataParse() {
        // Merges the staging list into the displayed list and rebuilds mData and kLineDatas. It
        // stops if the chart, the host or the attachment is gone.
        if (mChartKline == null || mActivity == null || mActivity.isFinishing() || isDetached()) {
            return;
        }

        // Reload the zoom multiplier saved by onDestroyView. 0 means none was saved, so
        // resetChartScale uses the widest view.
        mChartKLineCurrentScaleXMultiply = SharedPreferenceUtils.getFloat("chart_kline_scaleX_multiply", 0, mContext);

        printLog("getKLineDataParse 准备解析数据, mTempHSStockKlineModelList.size() = " + mTempHSStockKlineModelList.size()
                + ", 线程 = " + Thread.currentThread().getName());

        mData = new DataParse();
        mCacheData = new DataParse();
        //分钟K线且不是仅有一条空数据时，才需要格式化
        boolean isMin = false;
        // Minute candles are formatted unless the page is a lone blank placeholder, which has no
        // real time.
        if ("minute".equals(mKLineDateType)) {
            isMin = !(mTempHSStockKlineModelList.size() == 1 && mTempHSStockKlineModelList.get(0).blank);
        }
        if (isMin) {
            formatMinuteKLineData();
        }


        // A fresh load replaces the list; an older page goes in front so time order holds. With
        // 800 shown plus 800 older, the list has 1,600 candles and the earlier candles move from
        // indexes 0–799 to 800–1,599.
        if (mBooGetNewKLineData) {
            mHSStockKlineModelList.clear();
            mHSStockKlineModelList.addAll(mTempHSStockKlineModelList);
        } else {
            mHSStockKlineModelList.addAll(0, mTempHSStockKlineModelList);
        }

        // After every parse, this period's header index points at the newest candle.
        if ("minute".equals(mKLineDateType)) {
            mMinuteIndex = mHSStockKlineModelList.size() - 1;
        } else if ("day".equals(mKLineDateType)) {
            mDayIndex = mHSStockKlineModelList.size() - 1;
        } else if ("week".equals(mKLineDateType)) {
            mWeekIndex = mHSStockKlineModelList.size() - 1;
        } else if ("month".equals(mKLineDateType)) {
            mMonthIndex = mHSStockKlineModelList.size() - 1;
        }
        // The minute x-axis renderer labels from the same model list.
        if ("minute".equals(mKLineDateType) && mChartKline.getCustomKLineMinuteTypeXAxisRenderer() != null) {
            mChartKline.getCustomKLineMinuteTypeXAxisRenderer().setHSStockKlineModelList(mHSStockKlineModelList);
        }

        // Remember the oldest candle as the anchor for the next older page: yyyyMMdd as an int
        // plus its HHmm minute. Minute candles build the date from year, month and day with
        // two-digit padding; other periods strip the dashes from time.
        if (mHSStockKlineModelList.size() > 0) {
            HSStockKlineModel mHSStockKlineModel = mHSStockKlineModelList.get(0);
            if ("minute".equals(mKLineDateType)) {
                String date = String.valueOf(mHSStockKlineModel.year);
                date = mHSStockKlineModel.month < 10 ? date + "0" + mHSStockKlineModel.month : date + mHSStockKlineModel.month;
                date = mHSStockKlineModel.dayOfMonth < 10 ? date + "0" + mHSStockKlineModel.dayOfMonth : date + mHSStockKlineModel.dayOfMonth;
                // A minute of 0, as on a blank placeholder, leaves the previous anchor in place.
                if (mHSStockKlineModel.minute > 0) {
                    setDateAndMinute(Integer.parseInt(date), mHSStockKlineModel.minute);
                }
            } else if (!TextUtils.isEmpty(mHSStockKlineModel.time)) {
                setDateAndMinute(Integer.parseInt(mHSStockKlineModel.time.replace("-", "")), mHSStockKlineModel.minute);
            }
        }

        // mData and mCacheData parse the same models. kLineDatas then feeds MA, BOLL and EMA here;
        // volume MA, MACD, KDJ and WR are computed when each chart is filled.
        mData.hsParseKLine(mHSStockKlineModelList);
        mCacheData.hsParseKLine(mHSStockKlineModelList);
        kLineDatas = mData.getKLineDatas();
        mData.initLineDatas(kLineDatas);
        // The indicators need at least one candle.
        if (null != kLineDatas && kLineDatas.size() > 0) {
            mData.initKLineMA(kLineDatas);
            mData.initBOLL(kLineDatas);
            mData.initEXPMA(kLineDatas);
        }
    }

    private int getTimeInterval() {
        //计算相差分钟个数
        int ctTime = 1;//默认是1
        // Minutes per candle for the current minute code. Codes not listed, including -1 before
        // any minute request, count as 1.
        if (mCurrentMinuteKLineCode == MinuteKlineTypeConstants.KLType_1Min.code) {
            ctTime = 1;
        } else if (mCurrentMinuteKLineCode == MinuteKlineTypeConstants.KLType_5Min.code) {
            ctTime = 5;
        } else if (mCurrentMinuteKLineCode == MinuteKlineTypeConstants.KLType_15Min.code) {
            ctTime = 15;
        } else if (mCurrentMinuteKLineCode == MinuteKlineTypeConstants.KLType_30Min.code) {
            ctTime = 30;
        } else if (mCurrentMinuteKLineCode == MinuteKlineTypeConstants.KLType_60Min.code) {
            ctTime = 60;
        }
        return ctTime;
    }

    /**
     * 修改字体显示样式
     *
     * @return Typeface typeface
     */
    private Typeface getTypeFace() {
        Typeface typeFace;
        try {
            // Falls back to monospace if creating the system face throws.
            typeFace = Typeface.create("System", Typeface.NORMAL);
        } catch (Exception e) {
            typeFace = Typeface.MONOSPACE;
        }

        return typeFace;
    }

    /**
     * 获取当前显示的成交量的最大值
     *
     * @return 返回当前显示的成交量的最大值
     */
    private float getVisMax() {
        // Largest volume in the main chart's visible range. It starts from mData's stored maximum
        // and scans candles minX to maxX − 1 of the first sub-renderer, so the result is never
        // below the stored maximum. A range of 0 to 0 means nothing is drawn yet, and any failure
        // gives 0.
        if (mData == null) {
            return 0;
        }
        try {
            float localMaxVol = mData.getVolmax();
            CombinedChartRenderer metrics = (CombinedChartRenderer) mChartKline.getRenderer();
            List<DataRenderer> subRenderer = metrics.getSubRenderers();
            if (subRenderer.size() > 0) {
                DataRenderer renderer = subRenderer.get(0);
                int maxX = renderer.getmMaxX();
                int minX = renderer.getmMinX();
                if (maxX == 0 && minX == 0) {
                    return localMaxVol;
                } else {
                    KLineBean bean;
                    for (int i = minX; i < maxX; i++) {
                        bean = mData.getKLineDatas().get(i);
                        if (localMaxVol < bean.vol) {
                            localMaxVol = bean.vol;
                        }
                    }
                }
            }
            return localMaxVol;
        } catch (Exception e) {
            return 0;
        }
    }

    private void handleKlineResponseJsonData(final JsonElement klineResponseJsonElement, final String fqFlag) {

        try {

            // Reads "success". False shows the error view for fresh loads. A missing field or a
            // body that is not an object throws, which only ends loading.
            boolean isGetKLineDataSuccess = klineResponseJsonElement.getAsJsonObject().get("success").getAsBoolean();
            if (isGetKLineDataSuccess) {
                //记录此次请求的参数
                lastKlineResponseJsonElement = klineResponseJsonElement;
                // The response and its adjustment value are kept so initData can run this method
                // again for its blank-draw retry.
                lastFqFlag = fqFlag;

                List<HSStockKlineModel> hsStockKlineModelList = null;
                hsStockKlineModelList = (List<HSStockKlineModel>) GsonUtil.parseElement(klineResponseJsonElement.getAsJsonObject().getAsJsonArray("result"), new TypeToken<ArrayList<HSStockKlineModel>>() {
                }.getType());
                // An empty page while data is shown (a blank placeholder does not count) means
                // paging has reached the end, and a fresh load just redraws what is there. With
                // nothing shown, a single blank candle dated today is used so the chart still has
                // an x value.
                if (hsStockKlineModelList == null || hsStockKlineModelList.isEmpty()) {
                    printLog("服务器没有返回K线数据");
                    if (mHSStockKlineModelList.size() == 1 && mHSStockKlineModelList.get(0).blank) {
                        //补全数据的情况下，数据仍然为空
                        mHSStockKlineModelList.clear();
                    }
                    // Existing data plus an empty response means nothing more to load. A fresh
                    // load shows the existing data again.
                    if (mHSStockKlineModelList.size() > 0) {
                        //没有更多数据了，后面不再加载了
                        isKLineDataLoading = false;
                        // Only a fresh load redraws; an empty older page changes nothing.
                        if (mBooGetNewKLineData) {
                            prepareSetDataToChart();
                        }
                        return;
                    } else {
                        if (hsStockKlineModelList == null) {
                            hsStockKlineModelList = new ArrayList<>();
                        }
                        // Blank placeholder: every price, volume and turnover is 0, and time is
                        // today.
                        HSStockKlineModel hsStockKlineModel = new HSStockKlineModel();
                        hsStockKlineModel.blank = true;
                        hsStockKlineModel.changeRate = 0;
                        hsStockKlineModel.closePrice = 0;
                        hsStockKlineModel.highPrice = 0;
                        hsStockKlineModel.lastClosePrice = 0;
                        hsStockKlineModel.lowPrice = 0;
                        hsStockKlineModel.minute = 0;
                        hsStockKlineModel.openPrice = 0;
                        hsStockKlineModel.time = DateUtil.getToday();
                        hsStockKlineModel.turnover = 0;
                        hsStockKlineModel.turnoverRate = 0;
                        hsStockKlineModel.volume = 0;
                        hsStockKlineModelList.add(hsStockKlineModel);
                    }
                }

                // Drop the live listener while the data changes. initData registers it again after
                // drawing.
                removeIStockMinuteLineDataUpdateListener();

                // Exactly 800 rows means more may exist: 800 keeps paging possible, 312 ends it. A
                // one-row placeholder page ends paging too.
                mIsServerHasMoreData = hsStockKlineModelList.size() == 800;

                mTempHSStockKlineModelList.clear();
                mTempHSStockKlineModelList.addAll(hsStockKlineModelList);

                // Parse, then hand off to the UI thread for drawing.
                getKLineDataParse();

                prepareSetDataToChart();
            } else {
                updateViewWhenLoadingKLineDataFailure();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse failure ends loading without showing the error view.
            printLog("解析服务器返回的K线数据时出错了 " + e.toString());
            isKLineDataLoading = false;
        }
    }

    /**
     * 小时K线补点
     *
     * @param keeptime        需要补点的时间段
     * @param lastPointTime   全部点中，最后一个点的时间。如果keeptime中的时间已经存在了，则不能补点
     * @param lastPointPrice  全部点中，最后一个点的价格，如果设置补点的话，补点的价格就是最后一个点的价格
     * @param currentTimeHour 当前小时
     * @param keeptimePrefix  时间前缀
     */
    private void hourKLineSupplementPoint(String[] keeptime, String lastPointTime, double lastPointPrice, int currentTimeHour, String keeptimePrefix) {

        // Adds fillers for the hourly slots after the one matching the last candle, up to the
        // current hour, each at the last close. SH slots 10:30, 11:30, 14:00, 15:00 with a last
        // candle at 10:30 and current hour 14: 11:30 and 14:00 are added, 15:00 is not.
        try {
            if (keeptime != null && keeptime.length >= 1 && lastPointTime != null && !TextUtils.isEmpty(keeptimePrefix)) {

                // If the last candle is at the final slot (an earlier session's close), every slot
                // up to the current hour qualifies from the start: at hour 11, 10:30 and 11:30 are
                // added.
                boolean isKeepTimeBeforeLastPointTime = keeptime[keeptime.length - 1].equals(lastPointTime);

                for (String timeItem : keeptime) {

                    if (isKeepTimeBeforeLastPointTime) {
                        // A slot qualifies when its hour is not after the current hour. Minutes
                        // are not compared, so at 14:05 the 14:00 slot is added.
                        if (currentTimeHour >= Integer.parseInt(timeItem.split(":")[0])) {
                            //符合补点条件
                            HSStockKlineModel hsStockKlineModel = new HSStockKlineModel();
                            hsStockKlineModel.time = keeptimePrefix + " " + timeItem;
                            hsStockKlineModel.highPrice = lastPointPrice;
                            hsStockKlineModel.openPrice = lastPointPrice;
                            hsStockKlineModel.lowPrice = lastPointPrice;
                            hsStockKlineModel.closePrice = lastPointPrice;
                            hsStockKlineModel.lastClosePrice = lastPointPrice;
                            setHSStockKlineModelDataTime(Calendar.getInstance(), hsStockKlineModel, new Date(DateUtil.getTimeMillisByStringTime(hsStockKlineModel.time, "yyyy-MM-dd HH:mm")));
                            printLog("添加1小时K补点 " + hsStockKlineModel.toString());
                            mTempHSStockKlineModelList.add(hsStockKlineModel);
                        }
                    }

                    // Slots count only after the one equal to the last candle, so existing candles
                    // are not duplicated.
                    if (timeItem.equals(lastPointTime)) {
                        isKeepTimeBeforeLastPointTime = true;
                    }

                }
            }
        } catch (Exception e) {
            // Bad slot text or a failed date parse is logged; fillers added so far stay.
            e.printStackTrace();
        }
    }

    private void initChartCharts(MyCombinedChart chart) {
        // Same setup without a special y-axis data type.
        initChartCharts(chart, null);
    }

    //======================================K时间类型柱状线开始
    private void initChartKline() {
        // Main chart setup: horizontal drag and pinch zoom only, no double-tap zoom, an
        // auto-scaled price axis with five fixed labels inside the chart and 10% top space, x
        // labels at the bottom, right axis off, no fling, and no highlight while dragging.
        if ("minute".equals(mKLineDateType)) {
            // Minute charts use the custom x-axis renderer, which receives the model list later in
            // getKLineDataParse.
            mChartKline.setCustomKLineMinuteTypeXAxisRenderer();
        }
        mChartKline.setDrawBorders(true);
        mChartKline.setBorderWidth(1f);
        // 拖动
        mChartKline.setDragEnabled(true);
        mChartKline.setBorderColor(getStockResources().getColor(R.color.ffebedf0));
        mChartKline.setDescription("");
        mChartKline.setScaleXEnabled(true);
        mChartKline.setScaleYEnabled(false);
        mChartKline.setAutoScaleMinMaxEnabled(true);
        mChartKline.setDoubleTapToZoomEnabled(false);
        mChartKline.setPinchZoom(true);
        mChartKline.setMinOffset(0f);
        mChartKline.setExtraTopOffset(5f);
        mChartKline.setExtraLeftOffset(5f);
        mChartKline.setExtraBottomOffset(3f);
        Legend l = mChartKline.getLegend();
        l.setEnabled(false);
        l.setForm(Legend.LegendForm.CIRCLE);
        // X轴的设置
        xAxisKline = mChartKline.getXAxis();
        xAxisKline.setType(mKLineDateType);
        xAxisKline.setGridColor(getStockResources().getColor(R.color.color_ebedf0));
        xAxisKline.setDrawLabels(true);
        xAxisKline.setTypeface(getTypeFace());
        xAxisKline.setDrawGridLines(true);
        xAxisKline.setDrawAxisLine(false);
        xAxisKline.setTextColor(getStockResources().getColor(R.color.c_818999));
        xAxisKline.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxisKline.setAvoidFirstLastClipping(true);

        // Y轴的左边的设置
        axisLeftKline = mChartKline.getAxisLeft();
        axisLeftKline.setGridColor(getStockResources().getColor(R.color.color_ebedf0));
        axisLeftKline.setDrawGridLines(true);
        axisLeftKline.setDrawAxisLine(false);
        axisLeftKline.setDrawZeroLine(false);
        axisLeftKline.setDrawLabels(true);
        axisLeftKline.setTypeface(getTypeFace());
        axisLeftKline.setTextColor(getStockResources().getColor(R.color.c_818999));
        axisLeftKline.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        axisLeftKline.setLabelCount(5, true);
        axisLeftKline.setSpaceTop(10f);

        // Y轴右边的设置
        axisRightKline = mChartKline.getAxisRight();
        axisRightKline.setEnabled(false);
        mChartKline.setDragDecelerationEnabled(false);
        mChartKline.setDragDecelerationFrictionCoef(0.2f);
        mChartKline.setHighlightPerDragEnabled(false);
    }

    /**
     * K线事件监听
     */
    private void initChartKlineListener() {

        // A selection on any chart updates the overlay header, every visible sub-chart header and
        // the host's detail window. It then highlights the same x index on every other visible
        // chart by converting the touch y into that chart's own coordinates.
        mChartList = new ArrayList<>();
        mChartList.add(mChartMaVol);
        mChartList.add(mChartMacd);
        mChartList.add(mChartKdj);
        mChartList.add(mChartWr);

        mChartKline.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                // Stop the scroll container from taking over the touch while the crosshair moves.
                mNestedScrollView.requestDisallowInterceptTouchEvent(true);

                mChartValueSelectIndex = e.getXIndex();

                updateMainIndexText(e.getXIndex());

                // 更新 k线详情
                showItemWindowDetails(e);
                Highlight h1 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h
                        .getDataSetIndex());
                int count = mLlRoot.getChildCount();
                // Two children means no sub-chart wrapper is attached; wrappers start at index 2.
                if (count == 2) {
                    return;
                }

                // 更新副图
                updateAllSecondaryIndex(count, mChartList, e.getXIndex());

                if (count == 3) {

                    // 有一个副图 就有一个高亮对象
                    View view = mLlRoot.getChildAt(2);
                    MyCombinedChart chart =  view.findViewById(R.id.kline_chart);
                    // From the main chart to the first sub-chart: subtract the main height and the
                    // wrapper's strip (wrapper height − chart height). Touch 650, main 600,
                    // wrapper 230 and chart 200 give 650 − 600 − 30 = 20.
                    float f = h.getTouchY() - mChartKline.getHeight() - (view.getHeight() -
                            chart.getHeight());

                    Highlight h2 = chart.getHighlightByTouchPoint(h.getXIndex(), f);

                    h1.setTouchY(f);

                    // The target chart's own lookup gives the y value; if none is found it is 0.
                    if (h2 == null) {
                        h1.setTouchYValue(0f);

                    } else {
                        h1.setTouchYValue(h2.getTouchYValue());
                    }

                    chart.highlightValues(new Highlight[]{h1});
                }

                if (count == 4) {
                    // 有2个副图 就有两个高亮对象
                    View view = mLlRoot.getChildAt(2);
                    MyCombinedChart charthligh1 = mLlRoot.getChildAt(2).findViewById(R.id.kline_chart);
                    MyCombinedChart charthligh2 = mLlRoot.getChildAt(3).findViewById(R.id.kline_chart);
                    LinearLayout linearLayout = (LinearLayout) charthligh1.getParent();


                    // Two sub-charts: the first gets the same offset; the second also loses one
                    // whole wrapper height.
                    float f = h.getTouchY() - mChartKline.getHeight() - (linearLayout.getHeight() -
                            charthligh1.getHeight());

                    Highlight h2 = charthligh1.getHighlightByTouchPoint(h.getXIndex(), f);

                    h1.setTouchY(f);

                    if (h2 == null) {
                        h1.setTouchYValue(0f);

                    } else {
                        h1.setTouchYValue(h2.getTouchYValue());
                    }

                    charthligh1.highlightValues(new Highlight[]{h1});


                    Highlight h3 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h
                            .getDataSetIndex());
                    // For example 900 − 600 − 230 − 30 = 40.
                    f = h.getTouchY() - mChartKline.getHeight() - view.getHeight() - (view.getHeight() -
                            charthligh1.getHeight());
                    Highlight h4 = charthligh2.getHighlightByTouchPoint(h.getXIndex(), f);
                    h3.setTouchY(f);

                    if (h4 == null) {
                        h3.setTouchYValue(0f);

                    } else {
                        h3.setTouchYValue(h4.getTouchYValue());
                    }

                    charthligh2.highlightValues(new Highlight[]{h3});


                }

                if (count == 5) {
                    // 有3个副图 就有3个高亮对象
                    View view = mLlRoot.getChildAt(2);
                    // Three sub-charts: every wrapper is taken to be as tall as the first, and
                    // diff is its strip.
                    int mainIndex = view.getHeight();
                    MyCombinedChart charthligh1 = mLlRoot.getChildAt(2).findViewById(R.id.kline_chart);
                    MyCombinedChart charthligh2 = mLlRoot.getChildAt(3).findViewById(R.id.kline_chart);
                    MyCombinedChart charthligh3 = mLlRoot.getChildAt(4).findViewById(R.id.kline_chart);
                    int diff = mainIndex - charthligh1.getHeight();

                    // 第一个副图 的高亮对象
                    float f = h.getTouchY() - mChartKline.getHeight() - (view.getHeight() -
                            charthligh1.getHeight());
                    Highlight h2 = charthligh1.getHighlightByTouchPoint(h.getXIndex(), f);
                    h1.setTouchY(f);
                    if (h2 == null) {
                        h1.setTouchYValue(0f);
                    } else {
                        h1.setTouchYValue(h2.getTouchYValue());
                    }
                    charthligh1.highlightValues(new Highlight[]{h1});

                    // 第二个副图的高亮对象
                    Highlight h3 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h
                            .getDataSetIndex());
                    // Second sub-chart: touch − main − first chart − two strips, e.g. 900 − 600 −
                    // 200 − 60 = 40.
                    f = h.getTouchY() - mChartKline.getHeight() - charthligh1.getHeight() - diff
                            - diff;
                    Highlight h4 = charthligh2.getHighlightByTouchPoint(h.getXIndex(), f);
                    h3.setTouchY(f);
                    if (h4 == null) {
                        h3.setTouchYValue(0f);
                    } else {
                        h3.setTouchYValue(h4.getTouchYValue());
                    }
                    charthligh2.highlightValues(new Highlight[]{h3});

                    // 第三个副图的高亮对象
                    Highlight h5 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h
                            .getDataSetIndex());
                    // Third sub-chart: touch − main − two wrappers − one strip.
                    f = h.getTouchY() - mChartKline.getHeight() - mainIndex - mainIndex - diff;
                    Highlight h6 = charthligh3.getHighlightByTouchPoint(h.getXIndex(), f);
                    h5.setTouchY(f);
                    if (h6 == null) {
                        h5.setTouchYValue(0f);
                    } else {
                        h5.setTouchYValue(h6.getTouchYValue());
                    }
                    charthligh3.highlightValues(new Highlight[]{h5});

                }

                if (count == 6) {
                    // 有4个副图 就有4个高亮对象
                    View view = mLlRoot.getChildAt(2);
                    int height = view.getHeight();
                    MyCombinedChart charthligh1 = mLlRoot.getChildAt(2).findViewById(R.id
                            .kline_chart);
                    MyCombinedChart charthligh2 = mLlRoot.getChildAt(3).findViewById(R.id
                            .kline_chart);
                    MyCombinedChart charthligh3 = mLlRoot.getChildAt(4).findViewById(R.id
                            .kline_chart);
                    MyCombinedChart charthligh4 = mLlRoot.getChildAt(5).findViewById(R.id
                            .kline_chart);
                    // Four sub-charts: the first is offset by the main height and one strip only.
                    // Later ones subtract one chart height or whole wrappers, plus strips, as in
                    // the three-chart case.
                    int diff = height - charthligh1.getHeight();

                    // 第一个副图 的高亮对象
                    float f = h.getTouchY() - mChartKline.getHeight() - diff;
                    Highlight h2 = charthligh1.getHighlightByTouchPoint(h.getXIndex(), f);
                    h1.setTouchY(f);

                    if (h2 == null) {
                        h1.setTouchYValue(0f);

                    } else {
                        h1.setTouchYValue(h2.getTouchYValue());
                    }
                    charthligh1.highlightValues(new Highlight[]{h1});

                    // 第二个副图的高亮对象
                    Highlight h3 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h
                            .getDataSetIndex());
                    f = h.getTouchY() - mChartKline.getHeight() - charthligh1.getHeight() -
                            diff - diff;
                    Highlight h4 = charthligh2.getHighlightByTouchPoint(h.getXIndex(), f);
                    h3.setTouchY(f);
                    if (h4 == null) {
                        h3.setTouchYValue(0f);
                    } else {
                        h3.setTouchYValue(h4.getTouchYValue());
                    }
                    charthligh2.highlightValues(new Highlight[]{h3});


                    // 第三个副图的高亮对象
                    Highlight h5 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h
                            .getDataSetIndex());
                    f = h.getTouchY() - mChartKline.getHeight() - height - height - diff;
                    Highlight h6 = charthligh3.getHighlightByTouchPoint(h.getXIndex(), f);
                    h5.setTouchY(f);

                    if (h6 == null) {
                        h5.setTouchYValue(0f);

                    } else {
                        h5.setTouchYValue(h6.getTouchYValue());
                    }

                    charthligh3.highlightValues(new Highlight[]{h5});


                    // 第四个副图的高亮对象
                    Highlight h7 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h
                            .getDataSetIndex());
                    f = h.getTouchY() - mChartKline.getHeight() - height - height - height -
                            diff;
                    Highlight h8 = charthligh4.getHighlightByTouchPoint(h.getXIndex(), f);
                    h7.setTouchY(f);

                    if (h8 == null) {
                        h7.setTouchYValue(0f);

                    } else {
                        h7.setTouchYValue(h8.getTouchYValue());
                    }

                    charthligh4.highlightValues(new Highlight[]{h7});


                }

            }

            @Override
            public void onNothingSelected() {
                // Nothing selected on the main chart: clear the sub-chart highlights and the
                // selection, and tell the host to close its detail window.
                mChartKdj.highlightValue(null);

                mChartWr.highlightValue(null);
                mChartMaVol.highlightValue(null);
                mChartMacd.highlightValue(null);

                mChartValueSelectIndex = -1;
                try {
                    mStockInfoItemWindowDetelsEvent.mEntry = null;
                    mStockInfoItemWindowDetelsEvent.kLineIsVisible = false;
                    if (mActivity instanceof HSStockInfoPortraitForWebActivity) {
                        ((HSStockInfoPortraitForWebActivity) mActivity)
                                .setKLineInfoItemWindow(mStockInfoItemWindowDetelsEvent);
                    } else if (mActivity instanceof HSKLineLandScapeActivity) {
                        ((HSKLineLandScapeActivity) mActivity)
                                .setKLineInfoItemWindow(mStockInfoItemWindowDetelsEvent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        // Touch in the volume chart: record the strip height from its wrapper and update the
        // headers and the detail window. Then highlight the other visible charts according to
        // where the volume chart sits in the stack, at child 2, 3 or 4.
        mChartMaVol.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                mNestedScrollView.requestDisallowInterceptTouchEvent(true);
                Highlight h1 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h
                        .getDataSetIndex());
                mParentHeight = mMaVol.getHeight();

                // For example a 230 px wrapper and a 200 px chart give 30. All projection helpers
                // called below read this value.
                mAboveIndexHeight = mParentHeight - mChartMaVol.getHeight();
                int childCount = mLlRoot.getChildCount();
                mChartValueSelectIndex = e.getXIndex();

                updateMainIndexText(e.getXIndex());
                // 更新副图
                updateAllSecondaryIndex(childCount, mChartList, e.getXIndex());
                // 更新 k线详情
                showItemWindowDetails(e);
                if (childCount == 3) {
                    // Only sub-chart: highlight the main chart above it.
                    chartHighValue(mChartKline, h, h1);

                }

                if (childCount == 4) {
                    MyCombinedChart chart = mLlRoot.getChildAt(2).findViewById(R.id.kline_chart);
                    MyCombinedChart chart2 = mLlRoot.getChildAt(3).findViewById(R.id.kline_chart);
                    // Two sub-charts with volume first: the main chart, then the other sub-chart
                    // through changeTwoSubtractionHighValue.
                    if (chart == mChartMaVol) {
                        chartHighValue(mChartKline, h, h1);
                        Highlight h2 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(),
                                h.getDataSetIndex());
                        // 第一个副图 高亮

                        changeTwoSubtractionHighValue(new MyCombinedChart[]{chart, chart2},
                                h);

                    } else {
                        // Volume is second: highlight the first sub-chart above it, then the main
                        // chart above that.
                        Highlight h2 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(),
                                h.getDataSetIndex());

                        // 第一个副图 高亮
                        chartHighValue(chart, h, h2);
                        // 第二个副图 高亮
                        chartAdditionHighValue(chart, h);

                    }
                }

                if (childCount == 5) {


                    MyCombinedChart chart = mLlRoot.getChildAt(2).findViewById(R.id.kline_chart);
                    MyCombinedChart chart2 = mLlRoot.getChildAt(3).findViewById(R.id.kline_chart);
                    MyCombinedChart chart3 = mLlRoot.getChildAt(4).findViewById(R.id.kline_chart);
                    // Volume first of three: the main chart, then the other two through the
                    // top-position and subtraction helpers.
                    if (chart == mChartMaVol) {
                        chartHighValue(mChartKline, h, h1);
                        changeTopPositionHighValue(new MyCombinedChart[]{chart2}, h, chart);
                        changeSubtractionHighValue(new MyCombinedChart[]{chart, chart2,
                                chart3}, h);


                    } else if (chart2 == mChartMaVol) {
                        // Volume second of three: the main chart, the third chart, then the first
                        // chart directly above with one strip.
                        chageMainkHighValue(new MyCombinedChart[]{chart}, h);
                        changeSubtractionHighValue(new MyCombinedChart[]{chart3}, h);

                        Highlight h2 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(),
                                h.getDataSetIndex());
                        // 第一个副图 高亮
                        float f = h.getTouchY() + chart.getHeight() + mAboveIndexHeight;

                        Highlight h22 = chart.getHighlightByTouchPoint(h.getXIndex(), f);
                        // 第一个副图 高亮
                        h2.setTouchY(f);
                        if (h22 == null) {
                            h2.setTouchYValue(0f);
                        } else {
                            h2.setTouchYValue(h22.getTouchYValue());
                        }
                        chart.highlightValues(new Highlight[]{h2});

                    } else if (chart3 == mChartMaVol) {
                        // Volume third of three: the main chart, then chart2 directly above with
                        // one strip and chart above that with two strips.
                        chageMainkHighValue(new MyCombinedChart[]{chart, chart2}, h);

                        // 第一个副图 高亮--- 这里需要的是chart2
                        float f = h.getTouchY() + chart2.getHeight() + mAboveIndexHeight;


                        Highlight h22 = chart2.getHighlightByTouchPoint(h.getXIndex(), f);
                        // 第一个副图 高亮
                        h1.setTouchY(f);
                        if (h22 == null) {
                            h1.setTouchYValue(0f);
                        } else {
                            h1.setTouchYValue(h22.getTouchYValue());
                        }
                        chart2.highlightValues(new Highlight[]{h1});

                        Highlight h2 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(),
                                h.getDataSetIndex());
                        //第二个副图高亮
                        float f2 = h.getTouchY() + chart2.getHeight() + chart.getHeight() +
                                mAboveIndexHeight * 2;
                        Highlight h33 = chart.getHighlightByTouchPoint(h.getXIndex(), f2);
                        h2.setTouchY(f2);
                        if (h33 == null) {
                            h2.setTouchYValue(0f);
                        } else {
                            h2.setTouchYValue(h33.getTouchYValue());
                        }
                        chart.highlightValues(new Highlight[]{h2});


                    }

                }

                if (childCount == 6) {
                    // Four sub-charts are handled by changeSixHiglightValue.
                    changeSixHiglightValue(h, mChartMaVol);
                }


            }

            @Override
            public void onNothingSelected() {
                // Nothing selected here clears the other charts' highlights and the selection.
                // Unlike the main chart's listener, it does not notify the host.
                mChartKdj.highlightValue(null);

                mChartWr.highlightValue(null);

                mChartKline.highlightValue(null);
                mChartMacd.highlightValue(null);
                mChartValueSelectIndex = -1;

            }

        });


        // Same scheme as the volume listener, with MACD's wrapper giving the strip height and
        // MACD's position deciding which helpers run.
        mChartMacd.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                mNestedScrollView.requestDisallowInterceptTouchEvent(true);
                Highlight h1 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h
                        .getDataSetIndex());
                int childCount = mLlRoot.getChildCount();
                mParentHeight = mViewMACD.getHeight();

                mAboveIndexHeight = mParentHeight - mChartMacd.getHeight();

                mChartValueSelectIndex = e.getXIndex();
                updateMainIndexText(e.getXIndex());
                // 更新副图
                updateAllSecondaryIndex(childCount, mChartList, e.getXIndex());
                // 更新 k线详情
                showItemWindowDetails(e);


                if (childCount == 3) {
                    chartHighValue(mChartKline, h, h1);

                }
                if (childCount == 4) {
                    MyCombinedChart chart = mLlRoot.getChildAt(2).findViewById(R.id.kline_chart);
                    MyCombinedChart chart2 = mLlRoot.getChildAt(3).findViewById(R.id.kline_chart);
                    if (chart == mChartMacd) {
                        chartHighValue(mChartKline, h, h1);
                        Highlight h2 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(),
                                h.getDataSetIndex());
                        // 第一个副图 高亮

                        changeTwoSubtractionHighValue(new MyCombinedChart[]{chart, chart2},
                                h);

                    } else {
                        Highlight h2 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(),
                                h.getDataSetIndex());

                        // 第一个副图 高亮
                        chartHighValue(chart, h, h2);
                        // 第二个副图 高亮
                        chartAdditionHighValue(chart, h);

                    }

                }

                if (childCount == 5) {
                    MyCombinedChart chart = mLlRoot.getChildAt(2).findViewById(R.id.kline_chart);
                    MyCombinedChart chart2 = mLlRoot.getChildAt(3).findViewById(R.id.kline_chart);
                    MyCombinedChart chart3 = mLlRoot.getChildAt(4).findViewById(R.id.kline_chart);
                    if (chart == mChartMacd) {
                        chartHighValue(mChartKline, h, h1);
                        changeTopPositionHighValue(new MyCombinedChart[]{chart2}, h, chart);
                        changeSubtractionHighValue(new MyCombinedChart[]{chart, chart2,
                                chart3}, h);


                    } else if (chart2 == mChartMacd) {
                        chageMainkHighValue(new MyCombinedChart[]{chart}, h);
                        changeSubtractionHighValue(new MyCombinedChart[]{chart3}, h);

                        Highlight h2 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(),
                                h.getDataSetIndex());
                        // 第一个副图 高亮
                        float f = h.getTouchY() + chart.getHeight() + mAboveIndexHeight * 1;

                        Highlight h22 = chart.getHighlightByTouchPoint(h.getXIndex(), f);
                        // 第一个副图 高亮
                        h2.setTouchY(f);
                        if (h22 == null) {
                            h2.setTouchYValue(0f);
                        } else {
                            h2.setTouchYValue(h22.getTouchYValue());
                        }
                        chart.highlightValues(new Highlight[]{h2});

                    } else if (chart3 == mChartMacd) {
                        chageMainkHighValue(new MyCombinedChart[]{chart, chart2}, h);

                        // 第一个副图 高亮--- 这里需要的是chart2
                        float f = h.getTouchY() + chart2.getHeight() + mAboveIndexHeight * 1;

                        Highlight h22 = chart2.getHighlightByTouchPoint(h.getXIndex(), f);
                        // 第一个副图 高亮
                        h1.setTouchY(f);
                        if (h22 == null) {
                            h1.setTouchYValue(0f);
                        } else {
                            h1.setTouchYValue(h22.getTouchYValue());
                        }
                        chart2.highlightValues(new Highlight[]{h1});

                        Highlight h2 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(),
                                h.getDataSetIndex());
                        //第二个副图高亮
                        float f2 = h.getTouchY() + chart2.getHeight() + chart.getHeight() +
                                mAboveIndexHeight * 2;
                        Highlight h33 = chart.getHighlightByTouchPoint(h.getXIndex(), f2);
                        h2.setTouchY(f2);
                        if (h33 == null) {
                            h2.setTouchYValue(0f);
                        } else {
                            h2.setTouchYValue(h33.getTouchYValue());
                        }
                        chart.highlightValues(new Highlight[]{h2});


                    }

                }

                if (childCount == 6) {
                    changeSixHiglightValue(h, mChartMacd);

                }

            }

            @Override
            public void onNothingSelected() {
                mChartKdj.highlightValue(null);

                mChartWr.highlightValue(null);

                mChartKline.highlightValue(null);
                mChartMaVol.highlightValue(null);
                mChartValueSelectIndex = -1;

            }
        });

        // Same scheme for KDJ, with its own wrapper for the strip height.
        mChartKdj.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                mNestedScrollView.requestDisallowInterceptTouchEvent(true);
                Highlight h1 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h
                        .getDataSetIndex());


                mParentHeight = mViewKdj.getHeight();

                mAboveIndexHeight = mParentHeight - mChartKdj.getHeight();
                int count = mLlRoot.getChildCount();


                mChartValueSelectIndex = e.getXIndex();
                updateMainIndexText(e.getXIndex());
                // 更新副图
                updateAllSecondaryIndex(count, mChartList, e.getXIndex());
                // 更新 k线详情
                showItemWindowDetails(e);

                if (count == 3) {
                    chartHighValue(mChartKline, h, h1);

                }
                if (count == 4) {
                    MyCombinedChart chart = mLlRoot.getChildAt(2).findViewById(R.id.kline_chart);
                    MyCombinedChart chart2 = mLlRoot.getChildAt(3).findViewById(R.id.kline_chart);
                    if (chart == mChartKdj) {
                        chartHighValue(mChartKline, h, h1);
                        Highlight h2 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(),
                                h.getDataSetIndex());
                        // 第一个副图 高亮

                        changeTwoSubtractionHighValue(new MyCombinedChart[]{chart, chart2},
                                h);

                    } else {
                        Highlight h2 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(),
                                h.getDataSetIndex());

                        // 第一个副图 高亮
                        chartHighValue(chart, h, h2);
                        // 第二个副图 高亮
                        chartAdditionHighValue(chart, h);

                    }
                }

                if (count == 5) {
                    MyCombinedChart chart = mLlRoot.getChildAt(2).findViewById(R.id.kline_chart);
                    MyCombinedChart chart2 = mLlRoot.getChildAt(3).findViewById(R.id.kline_chart);
                    MyCombinedChart chart3 = mLlRoot.getChildAt(4).findViewById(R.id.kline_chart);
                    if (chart == mChartKdj) {
                        chartHighValue(mChartKline, h, h1);


                        changeTopPositionHighValue(new MyCombinedChart[]{chart2}, h, chart);
                        changeSubtractionHighValue(new MyCombinedChart[]{chart, chart2,
                                chart3}, h);


                    } else if (chart2 == mChartKdj) {
                        chageMainkHighValue(new MyCombinedChart[]{chart}, h);
                        changeSubtractionHighValue(new MyCombinedChart[]{chart3}, h);

                        Highlight h2 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(),
                                h.getDataSetIndex());
                        // 第一个副图 高亮
                        float f = h.getTouchY() + chart.getHeight() + mAboveIndexHeight * 1;

                        Highlight h22 = chart.getHighlightByTouchPoint(h.getXIndex(), f);
                        // 第一个副图 高亮
                        h2.setTouchY(f);
                        if (h22 == null) {
                            h2.setTouchYValue(0f);
                        } else {
                            h2.setTouchYValue(h22.getTouchYValue());
                        }
                        chart.highlightValues(new Highlight[]{h2});

                    } else if (chart3 == mChartKdj) {

                        chageMainkHighValue(new MyCombinedChart[]{chart, chart2}, h);

                        // 第一个副图 高亮--- 这里需要的是chart2
                        float f = h.getTouchY() + chart2.getHeight() + mAboveIndexHeight * 1;

                        Highlight h22 = chart2.getHighlightByTouchPoint(h.getXIndex(), f);
                        // 第一个副图 高亮
                        h1.setTouchY(f);
                        if (h22 == null) {
                            h1.setTouchYValue(0f);
                        } else {
                            h1.setTouchYValue(h22.getTouchYValue());
                        }
                        chart2.highlightValues(new Highlight[]{h1});

                        Highlight h2 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(),
                                h.getDataSetIndex());
                        //第二个副图高亮
                        float f2 = h.getTouchY() + chart2.getHeight() + chart.getHeight() +
                                mAboveIndexHeight * 2;
                        Highlight h33 = chart.getHighlightByTouchPoint(h.getXIndex(), f2);
                        h2.setTouchY(f2);
                        if (h33 == null) {
                            h2.setTouchYValue(0f);
                        } else {
                            h2.setTouchYValue(h33.getTouchYValue());
                        }
                        chart.highlightValues(new Highlight[]{h2});


                    }

                }
                if (count == 6) {

                    changeSixHiglightValue(h, mChartKdj);

                }
            }

            @Override
            public void onNothingSelected() {
                mChartMacd.highlightValue(null);

                mChartWr.highlightValue(null);

                mChartKline.highlightValue(null);
                mChartMaVol.highlightValue(null);
                mChartValueSelectIndex = -1;
            }
        });

        // Same scheme for WR, with its own wrapper for the strip height.
        mChartWr.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                Highlight h1 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h
                        .getDataSetIndex());
                mNestedScrollView.requestDisallowInterceptTouchEvent(true);

                mParentHeight = mViewWr.getHeight();

                mAboveIndexHeight = mParentHeight - mChartWr.getHeight();
                int count = mLlRoot.getChildCount();

                mChartValueSelectIndex = e.getXIndex();
                updateMainIndexText(e.getXIndex());
                // 更新副图
                updateAllSecondaryIndex(count, mChartList, e.getXIndex());
                // 更新 k线详情
                showItemWindowDetails(e);

                if (count == 3) {
                    chartHighValue(mChartKline, h, h1);

                }
                if (count == 4) {
                    MyCombinedChart chart = mLlRoot.getChildAt(2).findViewById(R.id.kline_chart);
                    MyCombinedChart chart2 = mLlRoot.getChildAt(3).findViewById(R.id.kline_chart);
                    if (chart == mChartWr) {
                        chartHighValue(mChartKline, h, h1);
                        Highlight h2 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(),
                                h.getDataSetIndex());
                        // 第一个副图 高亮

                        changeTwoSubtractionHighValue(new MyCombinedChart[]{chart, chart2},
                                h);

                    } else {
                        Highlight h2 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(),
                                h.getDataSetIndex());

                        // 第一个副图 高亮
                        chartHighValue(chart, h, h2);
                        // 第二个副图 高亮
                        chartAdditionHighValue(chart, h);

                    }
                }

                if (count == 5) {

                    MyCombinedChart chart = mLlRoot.getChildAt(2).findViewById(R.id.kline_chart);
                    MyCombinedChart chart2 = mLlRoot.getChildAt(3).findViewById(R.id.kline_chart);
                    MyCombinedChart chart3 = mLlRoot.getChildAt(4).findViewById(R.id.kline_chart);
                    if (chart == mChartWr) {
                        chartHighValue(mChartKline, h, h1);


                        changeTopPositionHighValue(new MyCombinedChart[]{chart2}, h, chart);
                        changeSubtractionHighValue(new MyCombinedChart[]{chart, chart2,
                                chart3}, h);


                    } else if (chart2 == mChartWr) {
                        chageMainkHighValue(new MyCombinedChart[]{chart}, h);
                        changeSubtractionHighValue(new MyCombinedChart[]{chart3}, h);

                        Highlight h2 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(),
                                h.getDataSetIndex());
                        // 第一个副图 高亮
                        float f = h.getTouchY() + chart.getHeight() + mAboveIndexHeight * 1;

                        Highlight h22 = chart.getHighlightByTouchPoint(h.getXIndex(), f);
                        // 第一个副图 高亮
                        h2.setTouchY(f);
                        if (h22 == null) {
                            h2.setTouchYValue(0f);
                        } else {
                            h2.setTouchYValue(h22.getTouchYValue());
                        }
                        chart.highlightValues(new Highlight[]{h2});

                    } else if (chart3 == mChartWr) {

                        chageMainkHighValue(new MyCombinedChart[]{chart, chart2}, h);

                        // 第一个副图 高亮--- 这里需要的是chart2
                        float f = h.getTouchY() + chart2.getHeight() + mAboveIndexHeight * 1;

                        Highlight h22 = chart2.getHighlightByTouchPoint(h.getXIndex(), f);
                        // 第一个副图 高亮
                        h1.setTouchY(f);
                        if (h22 == null) {
                            h1.setTouchYValue(0f);
                        } else {
                            h1.setTouchYValue(h22.getTouchYValue());
                        }
                        chart2.highlightValues(new Highlight[]{h1});

                        Highlight h2 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(),
                                h.getDataSetIndex());
                        //第二个副图高亮
                        float f2 = h.getTouchY() + chart2.getHeight() + chart.getHeight() +
                                mAboveIndexHeight * 2;
                        Highlight h33 = chart.getHighlightByTouchPoint(h.getXIndex(), f2);
                        h2.setTouchY(f2);
                        if (h33 == null) {
                            h2.setTouchYValue(0f);
                        } else {
                            h2.setTouchYValue(h33.getTouchYValue());
                        }
                        chart.highlightValues(new Highlight[]{h2});


                    }

                }

                if (count == 6) {

                    changeSixHiglightValue(h, mChartWr);

                }

            }

            @Override
            public void onNothingSelected() {
                mChartKdj.highlightValue(null);

                mChartMacd.highlightValue(null);

                mChartKline.highlightValue(null);
                mChartMaVol.highlightValue(null);
                mChartValueSelectIndex = -1;
            }
        });

    }

    private void initChartVolume() {
        // 设置启用或禁用图表的所有边框绘制。
        mChartMaVol.setDrawBorders(true);
        // 设置绘制图表边框的线宽。
        mChartMaVol.setBorderWidth(1);
        // 设置绘制图表边框的颜色。
        mChartMaVol.setBorderColor(getStockResources().getColor(R.color.ffebedf0));
        // 设置屏幕左下角或右下角的图表描述文本。
        mChartMaVol.setDescription("");
        // 设置滑动
        mChartMaVol.setDragEnabled(true);
        // 设置启用或禁用在水平轴上的缩放/缩放。
        mChartMaVol.setScaleXEnabled(true);
        // 设置启用或禁用在Y轴上的缩放/缩放。
        mChartMaVol.setScaleYEnabled(false);
        // 设置是否应该在调用setData()后评估图表的最小值和最大值，以找到轴的自动范围。
        mChartMaVol.setAutoScaleMinMaxEnabled(true);
        // 额外推一些 提示信息也显示出来了
        mChartMaVol.setMinOffset(3);
        mChartMaVol.setExtraOffsets(0, 0, 0, 5);
        // 设置启用或禁用图例。
        mChartMaVol.getLegend().setEnabled(false);
        // 获取X轴
        xAxisVolume = mChartMaVol.getXAxis();
        // 设置x轴的启用或禁用
        xAxisVolume.setEnabled(false);

        axisLeftVolume = mChartMaVol.getAxisLeft();
        // 设置是否绘制网格线
        axisLeftVolume.setDrawGridLines(true);
        // 设置是否绘制坐标轴线
        axisLeftVolume.setDrawAxisLine(false);
        // 设置是否绘制坐标轴的标签。
        axisLeftVolume.setDrawLabels(true);
        // 设置Y轴的颜色。
        axisLeftVolume.setTextColor(getStockResources().getColor(R.color.c_818999));
        // 设置y轴标签显示在图表内部
        axisLeftVolume.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        // Two fixed labels, at the bottom and top of the axis. The formatter blanks the bottom
        // one, so only the top value shows.
        axisLeftVolume.setLabelCount(2, true);
        //左侧的y轴选项设置为顶部空间为0 否则控件不能完全显示
        axisLeftVolume.setSpaceTop(0);
        //获取右侧y轴的线
        axisRightVolume = mChartMaVol.getAxisRight();
        axisRightVolume.setEnabled(false);

        // 关闭拖动结束后慢慢停下的效果
        mChartMaVol.setDragDecelerationEnabled(false);
        mChartMaVol.setDragDecelerationFrictionCoef(0.2f);

    }

    /**
     * Puts parsed data into the charts and positions the view, only when visible, not loading and
     * with parsed data. It pauses auto-notify, resets scales, fills every chart and moves to the
     * target x. After 100 ms it redraws, places the sub-charts, installs markers and registers the
     * live listener. 25 ms later it retries once if a fresh response's first draw came out blank.
     */
    private void initData(final String dataSource) {
        printLog("initData() 数据解析完毕，mFragmentIsVisible = " + mFragmentIsVisible + ", isKLineDataLoading " + isKLineDataLoading);
        if (mChartKline == null || mData == null || !mFragmentIsVisible || isKLineDataLoading) {
            return;
        }
        // 关闭图表绘画更新
        mChartKline.setCanAutoNotifyDataSetChanged(false);
        // The charts stop recalculating on each setData call; they are notified explicitly below.
        mChartMaVol.setCanAutoNotifyDataSetChanged(false);
        mChartMacd.setCanAutoNotifyDataSetChanged(false);
        mChartWr.setCanAutoNotifyDataSetChanged(false);

        // Tell each chart whether this is a fresh load or a prepended page.
        mChartKline.setBooIsLoadingNewData(mBooGetNewKLineData);
        mChartMaVol.setBooIsLoadingNewData(mBooGetNewKLineData);
        mChartMacd.setBooIsLoadingNewData(mBooGetNewKLineData);
        mChartWr.setBooIsLoadingNewData(mBooGetNewKLineData);

        // Recompute the zoom bounds for the new candle count before filling the charts.
        resetChartScale(mChartKline);
        resetChartScale(mChartMaVol);
        resetChartScale(mChartMacd);
        resetChartScale(mChartWr);

        // Overlay from preferences, "MA" if unset; an empty stored value draws candles only.
        mMainLineType = SharedPreferenceUtils.getString("kline_main", "MA", mContext);
        setKLineByChart(mChartKline, mMainLineType, true);
        setVolumeByChart(mChartMaVol);
        setMACDByChart(mChartMacd);
        setKDJByChart(mChartKdj);
        setWRByChart(mChartWr);
        // 刷新图表绘画
        if (!mBooGetNewKLineData || mBooDropdownRefresh) {
            // Notified now for older pages and for pull-to-refresh. A first fresh load relies on
            // refreshChartKlineData and changeViewState in the delayed step.
            mChartKline.notifyDataSetChanged();
            mChartMaVol.notifyDataSetChanged();
            mChartMacd.notifyDataSetChanged();
            mChartWr.notifyDataSetChanged();
        }
        // Fresh load: x = last index + 0.5. Older page: stay at the same candles by moving to the
        // last candle of the new page. 1,600 candles give 800 − 0.5 = 799.5; 1,250 give 1,250 %
        // 800 − 0.5 = 449.5, the last of 450 new candles.
        float toXIndex = kLineDatas.size() - 0.5f;
        if (!mBooGetNewKLineData && kLineDatas.size() > 800) {
            if (kLineDatas.size() % 800 == 0) {
                toXIndex = 800 - 0.5f;
            } else {
                toXIndex = kLineDatas.size() % 800 - 0.5f;
            }
        }
        printLog("initData() 执行 mChartKline.moveViewToXByCustom, getValues().size() = " + mChartKline.getXAxis().getValues().size() + ", kLineDatas.size() = " + kLineDatas.size() + ", toXIndex = " + toXIndex);
        // 移动到目标位置
        mChartKline.moveViewToXByCustom(toXIndex);
        mChartMaVol.moveViewToXByCustom(toXIndex);
        mChartMacd.moveViewToXByCustom(toXIndex);
        mChartWr.moveViewToXByCustom(toXIndex);
        if (mBooGetNewKLineData) {
            // After a fresh load the newest candle is the right edge.
            setChartKLineCurrentLastXIndex(kLineDatas.size() - 1);
        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshChartKlineData();

                // Pull-to-refresh keeps the sub-charts attached and only redraws them. A first
                // fresh load rebuilds the stack from preferences. An older page just redraws.
                if (mBooHasInitData && mBooDropdownRefresh) {
                    // 下拉刷新情况，副图直接刷新
                    printLog("下拉刷新情况处理 副图刷新");
                    mChartMaVol.notifyDataSetChanged();
                    mChartMaVol.invalidate();
                    mChartMacd.notifyDataSetChanged();
                    mChartMacd.invalidate();
                    mChartWr.notifyDataSetChanged();
                    mChartWr.invalidate();
                } else if (mBooGetNewKLineData) {
                    whichSecondChartNeedShow();
                } else {
                    mChartMaVol.invalidate();
                    mChartMacd.invalidate();
                    mChartWr.invalidate();
                }

                // These flags end the load cycle; later redraws check them.
                mBooHasInitData = true;
                mBooKLineDataHasChange = false;
                mBooDropdownRefresh = false;

                setMarkerViewButtom(mData,
                        mChartKline);
                setMarkerView(mData,
                        mChartMaVol, "mavol", mStockFlag);
                setMarkerView(mData,
                        mChartMacd);
                setMarkerView(mData,
                        mChartWr);
                // Register for live quotes only now that the chart reflects the data.
                addIStockMinuteLineDataUpdateListener();

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int minX = mChartKline.getRendererXAxis().getmMinX();
                            int maxX = mChartKline.getRendererXAxis().getmMaxX();
                            LogTool.error(TAG, "要不要再刷新一遍主图 minX = " + minX + ", maxX = " + maxX);
                            // Blank-draw retry. It runs only on a fresh response's first draw
                            // (count below 2), called from prepareSetDataToChart, when the visible
                            // x range is empty or inverted while maxX is above 20. The chart is
                            // cleared and the saved response handled again, with the count set to
                            // 2 so the retry cannot repeat.
                            if (mKlineChartDrawCount < 2 && mBooGetNewKLineData &&
                                    "prepareSetData".equals(dataSource) && maxX > 20 && minX >= maxX) {
                                mChartKline.clearAllViewportJobs();
                                mChartKline.clearDisappearingChildren();
                                mChartKline.clear();
                                mKlineChartDrawCount = 2;
                                handleKlineResponseJsonData(lastKlineResponseJsonElement,
                                        lastFqFlag);
                            }
                        } catch (Exception e) {
                            LogTool.error(TAG, "要不要再刷新一遍主图 Exception: " + e);
                        }
                    }
                }, 25);

            }
        }, 100);
    }

    private void initHandler() {
        mHandler = new QuoteHandler(this);

    }

    /**
     * Finds the views and inflates one wrapper per sub-chart; each wrapper stays detached until
     * changeViewState adds it to mLlRoot. It also configures each chart and sets up the retry view
     * and the price-adjustment button.
     */
    private void initView(View v) {
        mChartKline = (MyCombinedChart) v.findViewById(R.id.kline_chart_k);
        loadding_view = (CmbiStockLoaddingView) v.findViewById(R.id.loadding_view);
        mLlRoot = (LinearLayout) v.findViewById(R.id.ll_root);
        mChartMa = ((MyCombinedChart) v.findViewById(R.id.kline_chart));
        mTvMa = ((TextView) v.findViewById(R.id.tv_ma));
        mTvBoll = ((TextView) v.findViewById(R.id.tv_boll));
        mTvMa5 = ((TextView) v.findViewById(R.id.tv_ma5));
        mTvMa10 = ((TextView) v.findViewById(R.id.tv_ma10));
        mTvMa20 = ((TextView) v.findViewById(R.id.tv_ma20));
        mTvMa30 = ((TextView) v.findViewById(R.id.tv_ma30));
        mTvMa60 = ((TextView) v.findViewById(R.id.tv_ma60));
        mTvChartTitle = ((TextView) v.findViewById(R.id.tv_chart_title));
        mTvEma = ((TextView) v.findViewById(R.id.tv_EMA));
        mTvMacd = ((TextView) v.findViewById(R.id.tv_macd));
        mTvMavol = ((TextView) v.findViewById(R.id.tv_mavol));
        mTvKdj = (v.findViewById(R.id.tv_kdj));
        mTvWr = (v.findViewById(R.id.tv_wr));
        mNestedScrollView = v.findViewById(R.id.net_scrollview);

        // Landscape and portrait use different volume wrapper layouts and different containers for
        // the overlay values.
        if (mIsLandScape) { //横屏
            mLlChartMa = (LinearLayout) v.findViewById(R.id.ll_chart_data);
            mMaVol = getLayoutInflater().inflate(R.layout.layout_bart, null, false);
        } else {
            mRlChartMa = (RelativeLayout) v.findViewById(R.id.rl_chart_data);
            mMaVol = getLayoutInflater().inflate(R.layout.layout_bart_mavol_kline, null, false);
        }
        mChartMaVol = (MyCombinedChart) mMaVol.findViewById(R.id.kline_chart);
        mTvMAVOLTitle = (mMaVol.findViewById(R.id.tv_chart_title));
        mTvMAVolFirst = (mMaVol.findViewById(R.id.tv_first_type));
        mTvMAVolSecond = (mMaVol.findViewById(R.id.tv_second_type));
        mTvMAVolThird = (mMaVol.findViewById(R.id.tv_third_type));
        mTvMAVolFour = mMaVol.findViewById(R.id.tv_four_type);

        // Chart type and market code are passed to the custom chart.
        mChartKline.setChartType("mChartKline");
        mChartKline.setMarketCode(mStockFlag);
        mChartMaVol.setChartType("MAVOL");
        mChartMaVol.setType("KLine_Second_Chart_MAVOL");
        mChartMaVol.setMarketCode(mStockFlag);
        initChartVolume();
        mViewMACD = getLayoutInflater().inflate(R.layout.layout_bart, null, false);
        mChartMacd = (MyCombinedChart) mViewMACD.findViewById(R.id.kline_chart);
        mTVMacdTitle = (mViewMACD.findViewById(R.id.tv_chart_title));
        mTvMacdDIM = (mViewMACD.findViewById(R.id.tv_first_type));
        mTvMacdDEA = (mViewMACD.findViewById(R.id.tv_second_type));
        mTvMacdMacd = (mViewMACD.findViewById(R.id.tv_third_type));
        mChartMacd.setChartType("MACD");
        mChartMacd.setType("MACD");
        mChartMacd.setMarketCode(mStockFlag);
        initChartCharts(mChartMacd);

        // KDJ
        mViewKdj = getLayoutInflater().inflate(R.layout.layout_bart, null, false);
        mChartKdj = (MyCombinedChart) mViewKdj.findViewById(R.id.kline_chart);
        mTvKIndex = ((mViewKdj).findViewById(R.id.tv_first_type));
        mTvDIndex = ((mViewKdj).findViewById(R.id.tv_second_type));
        mTvJInedx = ((mViewKdj).findViewById(R.id.tv_third_type));
        mChartKdj.setChartType("KDJ");
        mChartKdj.setMarketCode(mStockFlag);
        initChartCharts(mChartKdj);

        //WR
        mViewWr = getLayoutInflater().inflate(R.layout.layout_bart, null, false);
        mChartWr = (MyCombinedChart) mViewWr.findViewById(R.id.kline_chart);
        mTvWRTitle = mViewWr.findViewById(R.id.tv_chart_title);
        mTvWRIndex = mViewWr.findViewById(R.id.tv_first_type);
        mChartWr.setChartType("WR");
        mChartWr.setMarketCode(mStockFlag);
        // The minute WR chart gets a special y-axis data type.
        if ("minute".equals(mKLineDateType)) {
            initChartCharts(mChartWr, "chart_kline_minute_wr");
        } else {
            initChartCharts(mChartWr);
        }

        errorView = v.findViewById(R.id.layout_common_error);
        errorView.findViewById(R.id.common_error_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Retry only with a network, showing a toast otherwise.
                if (showToastWhenNoneNetwork(true)) {
                    getKLineData(true);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        fqButton = (TextView) v.findViewById(R.id.tv_fq);
        // Hide the adjustment button for pink-sheet stocks, and for US stocks unless the stock
        // type is "A" and the US agreement switch is on.
        if (isPinkStock || StockEnum.isUSStockOnly(mStockFlag) && (!"A".equals(mStockType) || !SwitchConstants.isFindAgreementForUSStock())) {
            if (fqButton != null)
                fqButton.setVisibility(View.INVISIBLE);
        }
        if (fqButton != null) {
            // Label from the stored setting: 0 before, 1 after, anything else unadjusted.
            int stockFq = AppConfig.getStockFq();
            if (stockFq == 0) {
                fqButton.setText(R.string.text_before_fq);
            } else if (stockFq == 1) {
                fqButton.setText(R.string.text_after_fq);
            } else {
                fqButton.setText(R.string.text_no_fq);
            }
            fqButton.setOnClickListener(new OnClickListenerForSingle() {
                @Override
                public void onSingleClick(View v) {
                    // The popup is built on the first tap; reopening only updates its checked
                    // item.
                    if (fqPopupWindow == null) {
                        fqPopupWindow = new FqPopupWindow(getActivity());
                        fqPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                fqButton.setSelected(false);
                            }
                        });
                        fqPopupWindow.setOnItemCheckedListener(new FqPopupWindow.OnItemCheckedListener() {
                            @Override
                            public void onItemChecked(int flag, int text) {
                                // Store the choice and relabel the button. Only a landscape host
                                // is notified here.
                                AppConfig.setStockFq(flag);
                                fqButton.setText(text);
                                if (getActivity() != null && getActivity() instanceof HSKLineLandScapeActivity) {
                                    ((HSKLineLandScapeActivity) getActivity()).onFqChange();
                                }
                            }
                        });
                    }
                    fqPopupWindow.setItem(AppConfig.getStockFq());
                    if (!fqPopupWindow.isShowing()) {
                        fqButton.setSelected(true);
                        fqPopupWindow.showAsDropDown(fqButton,
                                DeviceManager.dip2px(AppContext.appContext, -133), DeviceManager.dip2px(AppContext.appContext, -31));
                    }
                }
            });
        }
    }

    /**
     * Fields are set directly and the arguments bundle is left empty; the tap handler later fills
     * that bundle to launch the landscape screen. OTC stocks are flagged through isPinkStock.
     */
    public static HSChartMineLineFragment newInstance(String kLineDateType, String code, String stockFlag, String name, String stockType, boolean isPink) {
        Bundle args = new Bundle();
        HSChartMineLineFragment fragment = new HSChartMineLineFragment();
        fragment.mKLineDateType = kLineDateType;
        fragment.mStockCode = code;
        fragment.mStockName = name;
        fragment.mStockFlag = stockFlag;
        fragment.mStockType = stockType;

        fragment.setArguments(args);
        if (StockEnum.OTC.type.equals(fragment.mStockFlag)) {
            fragment.isPinkStock = true;
        }
        return fragment;
    }

    //判断是否需要加载更多的K线数据
    private void judgeNeedLoadingMoreKLineData() {
        // Called on every pan step. It updates the headers for the new right edge, then requests
        // the page before the oldest candle when all of these hold: the left edge is at index 0,
        // the x axis holds every loaded candle, more than 1000 ms have passed since the last
        // paging request, nothing is loading, at least 800 candles are loaded, and the last page
        // was full.
        updateSecondDetails();

        int getLowestVisibleXIndex = mChartKline.getLowestVisibleXIndex();//左边缘的索引值
        int getHighestVisibleXIndex = mChartKline.getHighestVisibleXIndex();
        // Equal sizes mean the previous page has been fully applied to the chart.
        boolean isCanRequestServer = mChartKline.getXAxis().getValues().size() == kLineDatas.size();
        printLog("getLowestVisibleXIndex = " + getLowestVisibleXIndex + ", getHighestVisibleXIndex = " + getHighestVisibleXIndex + ", isCanRequestServer = " + isCanRequestServer + ", getXAxis().size() = " + mChartKline.getXAxis().getValues().size() + ", kLineDatas.size() = " + kLineDatas.size());

        long currentTimeMillis = System.currentTimeMillis();
        if (getLowestVisibleXIndex == 0 && isCanRequestServer) {//到达左边缘了
            if (currentTimeMillis - mLastLoadMoreKLineDataTimeMillis > 1000) {//时间间隔1s以上还是点击了左边缘，则请求更多的数据
                //当K线数据正在加载的时候，不可重复请求！
                if (!isKLineDataLoading) {
                    if (kLineDatas != null && kLineDatas.size() >= 800) {//已有800个点以上才请求更多的数据
                        mLastLoadMoreKLineDataTimeMillis = currentTimeMillis;
                        if (mIsServerHasMoreData) {
                            //继续请求下一组数据
                            getKLineData(false);
                        }
                    }
                }
            }
        }
    }


    /**
     * 用分时数据给K线最后一个点补点或更新最后一个点的数据
     */
    private void minuteKLineSupplementPoint(ArrayList<MinutesBean> list) {
        // Applies the newest quote to the minute chart. It patches the last candle when that
        // candle covers the quote's time, appends a candle at the next boundary otherwise, and
        // reloads from the server when the gap is too big. sellingTime is the close: 15:00 for SH
        // and SZ, 16:00 for HK and US.
        String sellingTime = "";
        if (StockEnum.SZ.type.equalsIgnoreCase(mStockFlag) || StockEnum.SH.type.equalsIgnoreCase(mStockFlag)) {
            sellingTime = "15:00";
        } else if (StockEnum.HK.type.equalsIgnoreCase(mStockFlag) || StockEnum.isUSStockContainPink(mStockFlag)) {
            sellingTime = "16:00";
        }

        // Newest quote and newest candle; the caller has checked that both lists are non-empty.
        MinutesBean lastMinutesBean = list.get(list.size() - 1);
        HSStockKlineModel lastKLineModel = mHSStockKlineModelList.get(mHSStockKlineModelList.size() - 1);

        printLog("补点1：lastMinutesBean = " + lastMinutesBean.toString());

        printLog("补点2：lastKLineModel = " + lastKLineModel.toString());

        String lastMinutesBean_HourAndMinute = lastMinutesBean.getTradingDay();//例如：13:29
        String lastKLineModel_HourAndMinute = lastKLineModel.hourAndMinute;//例如：13:29
        printLog("补点：lastMinutesBean_HourAndMinute = " + lastMinutesBean_HourAndMinute + ", lastKLineModel_HourAndMinute = " + lastKLineModel_HourAndMinute);
        // Nothing to compare when both times are missing.
        if (TextUtils.isEmpty(lastMinutesBean_HourAndMinute) && TextUtils.isEmpty(lastKLineModel_HourAndMinute)) {
            return;
        }
        if (!lastMinutesBean_HourAndMinute.contains(":") && !lastKLineModel_HourAndMinute.contains(":")) {
            return;
        }

        int timeInterval = getTimeInterval();

        // The quote's date plus its HH:mm is parsed to read hour and minute. If parsing fails, the
        // calendar keeps the current time.
        Calendar mCurrentCalendar = Calendar.getInstance();
        try {
            Date date = DateUtil.parse(lastMinutesBean.getTime() + " " + lastMinutesBean_HourAndMinute, "yyyy-MM-dd HH:mm");
            Objects.requireNonNull(date);
            mCurrentCalendar.setTime(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int hour = mCurrentCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = mCurrentCalendar.get(Calendar.MINUTE);


        //当前的价格和数量
        float currentPrice = lastMinutesBean.getLast();
        // The day's running totals; candle volume and turnover are differences of these.
        float currentVolume = lastMinutesBean.getTotalVolume();


        //日期不同，但K线最后一个点的时间却是收盘时间
        if (!lastMinutesBean.getTime().contains(lastKLineModel.monthAndDay)) {
            //直接请求一次K线数据
            if (sellingTime.equals(lastKLineModel_HourAndMinute)) {
                // The quote is from a new date while the last candle is the previous close, so
                // reload rather than build the day's first candle locally.
                printLog("需要给K线补一个开盘时间点，这里使用更直接的办法，直接请求一次K线数据");
                mBooDropdownRefresh = true;
                getKLineData(true);
                return;
            }
        }


        // The times differ: compare as HHmm ints. With 5-minute candles, quote 10:07 (1007)
        // against candle 1000 gives 7 ≥ 5, so reload; 1003 − 1000 = 3 continues below.
        if (!lastMinutesBean_HourAndMinute.equals(lastKLineModel_HourAndMinute)) {
            //时间差大于一个时间间隔了：即当前最后一根分时线的时间 > K线最后一根线的时间 + 一个间隔，直接请求后台重新获取K线数据
            if (hour * 100 + minute - lastKLineModel.minute >= timeInterval) {
                printLog("分时图最后一个点的时间比K线图最后一个点的时间大于一个timeInterval，则主动get一次K线数据");
                mBooDropdownRefresh = true;
                getKLineData(true);
                return;
            } else if ("13:01".equals(lastMinutesBean_HourAndMinute)) {
                // A quote at 13:01 also forces a reload.
                printLog("分时图最后一个点的时间是13:01，则主动get一次K线数据");
                mBooDropdownRefresh = true;
                getKLineData(true);
                return;
            }
        }

        // Next candle boundary: minute 17 with 5-minute candles gives modNumber 3, mod 2 and a
        // next boundary of 20, i.e. 10:20 (1020). For 1-minute candles the boundary is the minute
        // itself and mod is 1.
        int modNumber = minute / timeInterval;
        int mod = minute - modNumber * timeInterval;//当前分钟在一个时间间隔内的余数
        //当前时间
        int temp_kLineNextItemHourAndMinute = (modNumber + 1) * timeInterval;//下一个分钟

        int hourTemp = hour;
        if (timeInterval == 1) {
            temp_kLineNextItemHourAndMinute = minute;
            mod = 1;
        }
        // 60 rolls into the next hour, e.g. 10:57 gives 11:00.
        if (temp_kLineNextItemHourAndMinute == 60) {
            hourTemp = hour + 1;
            temp_kLineNextItemHourAndMinute = 0;
        }
        int kLineNextItemHourAndMinute = hourTemp * 100 + temp_kLineNextItemHourAndMinute;
        String temp_kLineNextItemHourAndMinuteStr = "";
        if (temp_kLineNextItemHourAndMinute < 10) {
            temp_kLineNextItemHourAndMinuteStr = hourTemp + ":" + "0" + temp_kLineNextItemHourAndMinute;
        } else {
            temp_kLineNextItemHourAndMinuteStr = hourTemp + ":" + temp_kLineNextItemHourAndMinute;
        }
        // Zero-pad to HH:mm, e.g. 9:35 becomes 09:35, to compare with hourAndMinute.
        if (hourTemp < 10 && temp_kLineNextItemHourAndMinuteStr.length() < 5) {
            temp_kLineNextItemHourAndMinuteStr = "0" + temp_kLineNextItemHourAndMinuteStr;
        }
        //找到K线上的最后一个点的分时线的点，然后取出开始时间，然后计算出分时线增量数据
        MinutesBean previousMinutesBean;
        // The quote mod entries back marks where the current interval began; its totals are
        // subtracted to get this candle's volume. With too few entries an empty bean is used.
        if (list.size() > timeInterval) {
            previousMinutesBean = list.get(list.size() - 1 - mod);
        } else {
            previousMinutesBean = new MinutesBean();
        }
        //是否为开盘时间的第一根线
        boolean isNextTradingDay = false;
        if (lastMinutesBean.getTime().contains(lastKLineModel.monthAndDay)) {
            //这里需要特殊判断给第一个开始时间点补点的事情
            if ("09:30".equals(lastMinutesBean_HourAndMinute) || "9:30".equals(lastMinutesBean_HourAndMinute)) {
                // A quote at the session's first minutes (9:30 or 9:31) on the same date, or fewer
                // quotes than one interval: the running totals are the candle's own volume and
                // turnover.
                isNextTradingDay = true;
            }
        }
        if (lastMinutesBean.getTime().contains(lastKLineModel.monthAndDay)) {
            //这里需要特殊判断给第一个开始时间点补点的事情
            if ("09:31".equals(lastMinutesBean_HourAndMinute) || "9:31".equals(lastMinutesBean_HourAndMinute)) {
                isNextTradingDay = true;
            }
        }
        if (list.size() <= timeInterval) {
            isNextTradingDay = true;
        }


        printLog("补点 previousMinutesBean = " + previousMinutesBean.toString());
        printLog("补点 temp_kLineNextItemHourAndMinuteStr = " + temp_kLineNextItemHourAndMinuteStr);

        // Same time or session start: patch the last candle in place.
        if (lastKLineModel_HourAndMinute.equals(lastMinutesBean_HourAndMinute) || isNextTradingDay) {//相等了，说明需要更新K线源数据了
            if (isNextTradingDay) {
                lastKLineModel.volume = lastMinutesBean.getTotalVolume();
                lastKLineModel.turnover = MathConvertUtils.string2Double(MyTextUtils.formatScienceNum(lastMinutesBean.getTotalTurnover()));
            } else {
                // Take the totals one interval back. If that entry has the same time as the newest
                // quote, go back one more interval.
                previousMinutesBean = list.get(list.size() - 1 - timeInterval);
                if (previousMinutesBean.getTradingDay() != null && previousMinutesBean.getTradingDay().equals(lastMinutesBean.getTradingDay())) {
                    previousMinutesBean = list.get(list.size() - 1 - timeInterval - timeInterval);
                }
                // For example totals of 150,000 now and 120,000 one interval ago give 30,000 for
                // this candle.
                lastKLineModel.volume = lastMinutesBean.getTotalVolume() - previousMinutesBean.getTotalVolume();
                lastKLineModel.turnover = BigDecimalUtil.sub(MyTextUtils.formatScienceNum(lastMinutesBean.getTotalTurnover()), MyTextUtils.formatScienceNum(previousMinutesBean.getTotalTurnover()));
            }
            printLog("补点：更新数据 previousMinutesBean = " + previousMinutesBean);
            // The close follows the quote; high and low widen to include it.
            lastKLineModel.closePrice = currentPrice;
            if (currentPrice > lastKLineModel.highPrice) {
                lastKLineModel.highPrice = currentPrice;
            }
            if (currentPrice < lastKLineModel.lowPrice) {
                lastKLineModel.lowPrice = currentPrice;
            }
        } else {
            try {
                // Same duplicate-time check as above.
                if (previousMinutesBean.getTradingDay() != null && previousMinutesBean.getTradingDay().equals(lastMinutesBean.getTradingDay())) {
                    previousMinutesBean = list.get(list.size() - 1 - timeInterval - timeInterval);
                }
                // A candle for the next boundary already exists, so patch it rather than add
                // another.
                if (temp_kLineNextItemHourAndMinuteStr.equals(lastKLineModel.hourAndMinute)) {
                    printLog("已经补点了，只需要刷新最后一个点的数据");

                    lastKLineModel.volume = lastMinutesBean.getTotalVolume() - previousMinutesBean.getTotalVolume();
                    lastKLineModel.turnover = BigDecimalUtil.sub(MyTextUtils.formatScienceNum(lastMinutesBean.getTotalTurnover()), MyTextUtils.formatScienceNum(previousMinutesBean.getTotalTurnover()));

                    lastKLineModel.closePrice = currentPrice;
                    if (currentPrice > lastKLineModel.highPrice) {
                        lastKLineModel.highPrice = currentPrice;
                    }
                    if (currentPrice < lastKLineModel.lowPrice) {
                        lastKLineModel.lowPrice = currentPrice;
                    }
                } else {
                    // Otherwise, while trading, append a candle at the next boundary, flat at the
                    // quote price and continuing from the last close.
                    if (booStockIsTrading()) {
                        HSStockKlineModel temp_kLineModel = new HSStockKlineModel();
                        temp_kLineModel.time = lastMinutesBean.getTime();
                        temp_kLineModel.minute = kLineNextItemHourAndMinute;
                        temp_kLineModel.volume = lastMinutesBean.getTotalVolume() - previousMinutesBean.getTotalVolume();
                        temp_kLineModel.turnover = BigDecimalUtil.sub(MyTextUtils.formatScienceNum(lastMinutesBean.getTotalTurnover()), MyTextUtils.formatScienceNum(previousMinutesBean.getTotalTurnover()));
                        temp_kLineModel.highPrice = lastMinutesBean.getLast();
                        temp_kLineModel.lowPrice = lastMinutesBean.getLast();
                        temp_kLineModel.openPrice = lastMinutesBean.getLast();
                        temp_kLineModel.closePrice = lastMinutesBean.getLast();


                        temp_kLineModel.lastClosePrice = lastKLineModel.closePrice;

                        printLog("补点，下一个点数据：" + temp_kLineModel.toString());
                        mTempHSStockKlineModelList.add(temp_kLineModel);
                    }
                    // -1 makes updateKLineSupplementPointData reparse and redraw both chart
                    // groups.
                    currentPrice = -1;
                    currentVolume = -1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //刷新
        updateKLineSupplementPointData(currentPrice, currentVolume);
    }

    //通知页面检查K线副图显示数量是否变化
    private void notifyKLineSecondChartShowCountChanged() {
        // Asks the host to re-check how many sub-charts each chart instance shows; called after a
        // sub-chart button toggles one.
        if (mActivity instanceof HSStockInfoPortraitForWebActivity) {
            ((HSStockInfoPortraitForWebActivity) mActivity).checkingKLineSecondChartShowCountChanged();
        } else if (mActivity instanceof HSKLineLandScapeActivity) {
            ((HSKLineLandScapeActivity) mActivity).checkingKLineSecondChartShowCountChanged();
        }
    }

    //数据回来后在主线程给图表设置数据，图表正在移动时等手势结束后再设置
    private void prepareSetDataToChart() {
        // Nothing to do without a host.
        if (mActivity == null) {
            return;
        }
        // On the UI thread: reveal the chart layout if hidden and mark loading done and data
        // changed. Then draw now, or leave drawing to chartGestureEnd if a drag is in progress.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mChartKline != null
                        && mLlRoot != null) {
                    if (mLlRoot.getVisibility() != View.VISIBLE) {
                        loadding_view.setVisibility(View.GONE);
                        errorView.setVisibility(View.GONE);
                        mLlRoot.setVisibility(View.VISIBLE);
                    }
                    isKLineDataLoading = false;
                    mBooKLineDataHasChange = true;
                    printLog("判断图表是否正在移动中 mBooChartIsTranslating = "
                                    + mBooChartIsTranslating);
                    if (mBooChartIsTranslating) {
                        mBooCanInitDataWhenGestureEnd = true;
                        return;
                    }
                    mBooCanInitDataWhenGestureEnd = false;
                    printLog("数据回来了，给图表设置数据");
                    initData("prepareSetData");
                    showSecondDetails();
                }
            }
        });
    }

    private void printLog(String s) {
        // Every log line carries the orientation and the period type.
        LogTool.error(TAG, "mIsLandScape = " + mIsLandScape + ", " + mKLineDateType + ", " + s);
    }

    //切换并刷新界面
    private void setBollChart() {
        // "main" is the key updateMainIndexText reads for the header, separate from "kline_main".
        // The chart is redrawn outside loading state with BOLL toggled: drawn when it was not
        // selected, removed when it was.
        SharedPreferenceUtils.putString("main", "BOLL", AppContext.appContext);
        mChartKline.setBooIsLoadingNewData(false);
        setKLineByChart(mChartKline, "BOLL", !mTvBoll.isSelected());
        refreshChartKlineData();
        mTvMa.setSelected(false);
        mTvEma.setSelected(false);
    }

    //刷新k线图的数据
    private void refreshChartKlineData() {
        if (mChartKline != null) {
            mChartKline.notifyDataSetChanged();
            mChartKline.invalidate();
        }
    }


    //移除分时数据更新的监听
    private void removeIStockMinuteLineDataUpdateListener() {
        // Only minute and day charts ever register.
        if ("minute".equals(mKLineDateType) || "day".equals(mKLineDateType)) {
            if (mActivity instanceof HSStockInfoPortraitForWebActivity) {
                ((HSStockInfoPortraitForWebActivity) mActivity).removeIStockMinuteLineDataUpdateListener(mKLineDateType);
            } else if (mActivity instanceof HSKLineLandScapeActivity) {
                ((HSKLineLandScapeActivity) mActivity).removeIStockMinuteLineDataUpdateListener(mKLineDateType);
            }
        }
    }


    //重新设置下图表的缩放信息
    private void resetChartScale(MyCombinedChart chart) {
        // Sets a chart's zoom bounds and current zoom from the candle count, and records the
        // minimum scale that multipliers are based on.
        float verticalWidth;

        if (mHSStockKlineModelList.size() < 56) {
            verticalWidth = 2.0f;
        } else {
            verticalWidth = 1.0f;
        }


        float portraitWidth = 2.0f;

        if (mIsLandScape) {
            portraitWidth = 1f;//继续缩小
            verticalWidth = 2.0f * verticalWidth;//加宽
        }
        int xAxisValueCount = chart.getXAxis().getValues().size();
        int maxVisibleCount = chart.getMaxVisibleCount();

        //设置minScaleX、maxScaleX
        float minScaleX = portraitWidth * mData.getCandleEntries().size() / maxVisibleCount;
        float maxScaleX = culcMaxscale(mData.getXVals().size() / verticalWidth);

        if (minScaleX < 1) {
            maxScaleX = minScaleX * 2;
        }

        mChartKLineMinScaleX = minScaleX;
        if (mChartKLineNewestScaleXMultiply > 0) {
            mChartKLineCurrentScaleXMultiply = mChartKLineNewestScaleXMultiply;
        }

        if (mChartKLineCurrentScaleXMultiply <= 0) {
            mChartKLineCurrentScaleX = mChartKLineMinScaleX;
        } else {
            mChartKLineCurrentScaleX = (mChartKLineMinScaleX * mChartKLineCurrentScaleXMultiply);
        }

        printLog("resetChartScale: mHSStockKlineModelList.size() = " + mHSStockKlineModelList.size() + ", xAxisValueCount = " + xAxisValueCount + ", maxVisibleCount = " + maxVisibleCount + ", minScaleX = " + minScaleX + ", maxScaleX = " + maxScaleX + ", mChartKLineCurrentScaleX = " + mChartKLineCurrentScaleX + ", mChartKLineCurrentScaleXMultiply = " + mChartKLineCurrentScaleXMultiply);
        chart.getViewPortHandler().setMinMaxScaleX(minScaleX, maxScaleX);//设置缩放矩阵最大最小缩放大小
        Matrix matrix = new Matrix();
        matrix.setScale(mChartKLineCurrentScaleX, 1);
        chart.getViewPortHandler().refresh(matrix, chart, false);     //刷新界面
    }

    @NonNull
    private LineDataSet setBOLLMaLine(int index, final ArrayList<String> xVals, ArrayList<Entry> ma) {
        LineDataSet ma5Set = new LineDataSet(ma, "ma" + index);
        ma5Set.setHighlightEnabled(false);

        ma5Set.setDrawValues(false);//不显示数字
        if (index == 0) {
            ma5Set.setColor(getStockResources().getColor(R.color.color_FFAF24));
        } else if (index == 1) {
            ma5Set.setColor(getStockResources().getColor(R.color.c_3D7EFF));
        } else if (index == 2) {
            ma5Set.setColor(getStockResources().getColor(R.color.color_9E66FF));
        } else {
            ma5Set.setColor(getStockResources().getColor(R.color.ma30));
        }
        ma5Set.setLineWidth(1f);
        ma5Set.setDrawCircles(false);
        ma5Set.setAxisDependency(YAxis.AxisDependency.LEFT);
        return ma5Set;
    }

    /**
     * 设置图表的事件监听
     *
     */
    private void setChartGestureListener() {
        final MyCombinedChart[] matchChart = new MyCombinedChart[]{mChartMacd, mChartKdj, mChartMaVol, mChartWr};
        final MyCombinedChart[] mChartKlineMatrixChart = new MyCombinedChart[]{mChartKline, mChartKdj, mChartMaVol, mChartWr};
        final MyCombinedChart[] mChartKdjMatrixChart = new MyCombinedChart[]{mChartKline, mChartMacd, mChartMaVol, mChartWr};
        final MyCombinedChart[] mChartWrMatrixChart = new MyCombinedChart[]{mChartKline, mChartMacd, mChartMaVol, mChartKdj};
        final MyCombinedChart[] mChartMaVolMatrixChart = new MyCombinedChart[]{mChartMacd, mChartKdj, mChartKline, mChartWr};
        mChartKdj.setOnChartGestureListener(new CoupleChartGestureListener(mChartKdj, mChartKdjMatrixChart) {
            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
                super.onChartGestureEnd(me, lastPerformedGesture);

                //手势结束
                chartGestureEnd();
            }

            @Override
            public void onChartTranslate(MotionEvent me, float dX, float dY) {
                super.onChartTranslate(me, dX, dY);
                judgeNeedLoadingMoreKLineData();

                mBooChartIsTranslating = true;
            }
        });
        mChartMacd.setOnChartGestureListener(new CoupleChartGestureListener(mChartMacd, mChartKlineMatrixChart) {
            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
                super.onChartGestureEnd(me, lastPerformedGesture);

                //手势结束
                chartGestureEnd();
            }

            @Override
            public void onChartTranslate(MotionEvent me, float dX, float dY) {
                super.onChartTranslate(me, dX, dY);
                judgeNeedLoadingMoreKLineData();

                mBooChartIsTranslating = true;
            }
        });
        mChartWr.setOnChartGestureListener(new CoupleChartGestureListener(mChartWr, mChartWrMatrixChart) {
            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
                super.onChartGestureEnd(me, lastPerformedGesture);

                //手势结束
                chartGestureEnd();
            }

            @Override
            public void onChartTranslate(MotionEvent me, float dX, float dY) {
                super.onChartTranslate(me, dX, dY);
                judgeNeedLoadingMoreKLineData();

                mBooChartIsTranslating = true;
            }
        });
        mChartMaVol.setOnChartGestureListener(new CoupleChartGestureListener(mChartMaVol, mChartMaVolMatrixChart) {
            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
                super.onChartGestureEnd(me, lastPerformedGesture);
                printLog("mChartMaVol onChartGestureEnd 手势结束");

                //手势结束
                chartGestureEnd();
            }

            @Override
            public void onChartTranslate(MotionEvent me, float dX, float dY) {
                super.onChartTranslate(me, dX, dY);
                printLog("mChartMaVol onChartTranslate 移动中");
                judgeNeedLoadingMoreKLineData();

                mBooChartIsTranslating = true;
            }
        });

        final GestureDetector gestureDetector = new GestureDetector(AppContext.appContext,new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e)
            {
                boolean booIsLandScape = mIsLandScape;

                if (booIsLandScape)
                {
                    return super.onSingleTapConfirmed(e);
                }

                //点击了图表区域
               Bundle bundle =  getArguments();
               if(bundle==null){
                   bundle = new Bundle();
               }

                if(StockEnum.OTC.type.equalsIgnoreCase(mStockFlag)){
                    if(mKLineDateType.equals("day")){
                        bundle.putInt("position",1);
                    }else if(mKLineDateType.equals("week")){
                        bundle.putInt("position",2);
                    }else if(mKLineDateType.equals("month")){
                        bundle.putInt("position",3);
                    }

                }else{
                    if(mKLineDateType.equals("day")){
                        bundle.putInt("position",2);
                    }else if(mKLineDateType.equals("week")){
                        bundle.putInt("position",3);
                    }else if(mKLineDateType.equals("month")){
                        bundle.putInt("position",4);
                    }else if(mKLineDateType.equals("minute")){
                        bundle.putInt("position",5);
                    }
                }

                bundle.putString("name", mStockName);
                bundle.putString("code", mStockCode);
                bundle.putString("flag", mStockFlag);
                bundle.putString("stockType", mStockType);
                //区分行情源到横屏K线图界面
                bundle.putInt("qotSource", qotSource);
                //加载过程中不能允许点击启动该横屏页
                if(!isKLineDataLoading)
                {
                    if(null != getActivity())
                    {
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        intent.setClass(getActivity(),HSKLineLandScapeActivity.class);
                        getActivity().startActivityForResult(intent,111);
                    }
                }

                return super.onSingleTapConfirmed(e);
            }
        });

        this.mChartKline.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return gestureDetector.onTouchEvent(motionEvent);
            }
        });

        mChartKline.setOnChartGestureListener(new CoupleChartGestureListener(mChartKline, matchChart) {
            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
                super.onChartGestureEnd(me, lastPerformedGesture);
                printLog("mChartKline onChartGestureEnd 手势结束");

                //手势结束
                chartGestureEnd();
            }

            @Override
            public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
                super.onChartFling(me1, me2, velocityX, velocityY);
            }

            @Override
            public void onChartTranslate(MotionEvent me, float dX, float dY) {
                super.onChartTranslate(me, dX, dY);
                printLog("mChartKline onChartTranslate 移动中");
                judgeNeedLoadingMoreKLineData();

                mBooChartIsTranslating = true;
            }

            @Override
            public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
                super.onChartScale(me, scaleX, scaleY);

            }

            @Override
            public void onChartSingleTapped(MotionEvent me) {
                super.onChartSingleTapped(me);

            }
        });

        mChartKline.getAxisLeft().setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float v, YAxis yAxis) {
                DecimalFormat mFormat;

                if (v < 0.1f) {
                    mFormat = new DecimalFormat("#0.0000");
                } else if (v < 1.0f) {
                    mFormat = new DecimalFormat("#0.000");
                } else {
                    mFormat = new DecimalFormat("#0.00");
                }

                String s = mFormat.format(v);

                return s;
            }
        });

        //记录手势动作类事件
        mChartKlineCoupleChartGestureListener = (CoupleChartGestureListener)this.mChartKline.getOnChartGestureListener();
    }


    /**
     * 设置k线图截止当前最右边的K线X轴索引
     *
     * @param currentLastXIndex k线图截止当前最右边的K线X轴索引
     */
    private void setChartKLineCurrentLastXIndex(int currentLastXIndex) {
        this.mChartKLineCurrentLastXIndex = currentLastXIndex;

        CustomChartHelper.mChartKLineCurrentLastXIndex = currentLastXIndex;
    }

    private void setDateAndMinute(int date, int minute)
    {
        this.startDate = date;
        this.startMinute = minute;

        printLog("setDateAndMinute: startDate = " + this.startDate + ", startMinute = " + this.startMinute);
    }

    @NonNull
    private LineDataSet setEMAMaLine(int i, ArrayList<String> xVals,ArrayList<Entry> values) {
        LineDataSet set;
        set = new LineDataSet(values, "ma" + i);

        set.setHighlightEnabled(false);//去掉均线的十字架
        set.setDrawValues(false);
        if (i == 0) {
            set.setColor(getStockResources().getColor(R.color.color_FFAF24));
        } else if (i == 1) {
            set.setColor(getStockResources().getColor(R.color.c_3D7EFF));
        } else if (i == 2) {
            set.setColor(getStockResources().getColor(R.color.color_9E66FF));
        } else {
            set.setColor(getStockResources().getColor(R.color.ma30));
        }

        set.setLineWidth(1f);
        set.setDrawCircles(false);

        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        return set;
    }

    /**
     * ema
     *
     */
    private void setEmaChart() {
        SharedPreferenceUtils.putString("main", "EMA", AppContext.appContext);
        mChartKline.setBooIsLoadingNewData(false);
        setKLineByChart(mChartKline, "EMA", !mTvEma.isSelected());
        refreshChartKlineData();
        mTvMa.setSelected(false);
        mTvBoll.setSelected(false);
    }

    /**
     * 设置日时HSStockKlineModel的日期时间标签
     *
     * @param calendar   日历对象
     * @param klineModel HSStockKlineModel对象
     * @param date       日期时间对象
     */
    private void setHSStockKlineModelDataTime(Calendar calendar, HSStockKlineModel klineModel, Date date) {
        if ((calendar == null) || (klineModel == null) || (date == null)) {

            return;
        }

        calendar.clear();

        calendar.setTime(date);

        klineModel.year = calendar.get(Calendar.YEAR);

        klineModel.month = calendar.get(Calendar.MONTH) + 1;

        klineModel.dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        if (klineModel.month < 10) {

            klineModel.monthAndDay = "0" + klineModel.month;
        } else {

            klineModel.monthAndDay = "" + klineModel.month;
        }

        if (klineModel.dayOfMonth < 10) {

            klineModel.monthAndDay += "-0" + klineModel.dayOfMonth;
        } else {

            klineModel.monthAndDay += "-" + klineModel.dayOfMonth;
        }

        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        int minute = calendar.get(Calendar.MINUTE);

        if (hour < 10) {

            klineModel.hourAndMinute = "0" + hour;
        } else {

            klineModel.hourAndMinute = "" + hour;
        }

        if (minute < 10) {

            klineModel.hourAndMinute += ":0" + minute;
        } else {

            klineModel.hourAndMinute += ":" + minute;
        }

        klineModel.minute = hour * 100 + minute;
    }

    //设置KDJ
    private void setKDJByChart(MyCombinedChart Chart) {
        if (mData == null) {

            return;
        }

        mData.initKDJ(kLineDatas);

        BarDataSet barDataSet = new BarDataSet(mData.getBarDatasKDJ(), "BarDataSet");

        //设置colum的间距，20%，宽度80%
        barDataSet.setBarSpacePercent(20f);
        barDataSet.setHighlightEnabled(true);
        barDataSet.setHighLightAlpha(255);
        barDataSet.setHighLightColor(getStockResources().getColor(R.color.marker_line_bg));//设置十字架线的颜色，
        //设置不显示bar上面的数值，不然特别挤！！
        barDataSet.setDrawValues(false);
        barDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        barDataSet.setColor(getStockResources().getColor(R.color.transparent));

        BarData barData = new BarData(mData.getXVals(), barDataSet);
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(setKDJMaLine(0, mData.getXVals(), mData.getkData()));
        dataSets.add(setKDJMaLine(1, mData.getXVals(), mData.getdData()));
        dataSets.add(setKDJMaLine(2, mData.getXVals(), mData.getjData()));
        LineData lineDate = new LineData(mData.getXVals(), dataSets);
        CombinedData combinedData = new CombinedData(mData.getXVals());
        combinedData.setData(barData);
        combinedData.setData(lineDate);

        Chart.setData(combinedData);
    }

    @NonNull
    private LineDataSet setKDJMaLine(int i, ArrayList<String> xVals, ArrayList<Entry> values) {
        LineDataSet set;
        set = new LineDataSet(values, "ma" + i);

        set.setHighlightEnabled(false);//去掉均线的十字架
        set.setDrawValues(false);
        if (i == 0) {
            set.setColor(getStockResources().getColor(R.color.ma5));
        } else if (i == 1) {
            set.setColor(getStockResources().getColor(R.color.ma10));
        } else if (i == 2) {
            set.setColor(getStockResources().getColor(R.color.ma20));
        } else {
            set.setColor(getStockResources().getColor(R.color.ma30));
        }

        set.setLineWidth(1f);
        set.setDrawCircles(false);

        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        return set;
    }

    /**
     * Sets up the candlestick chart and the MA, EMA or BOLL overlay lines with their value labels.
     */
    private void setKLineByChart(MyCombinedChart chart, String showIndex, boolean isSelected) {
        try {

            if (mData == null) {

                //Y轴
                chart.getAxisLeft().setAxisMinValue(0);
                chart.getAxisLeft().setAxisMaxValue(0);

                chart.notifyDataSetChanged();
                chart.invalidate();
                return;
            }

            if (mData.getKLineDatas().isEmpty()) {

                //K线设置图
                CandleDataSet set = new CandleDataSet(mData.getCandleEntries(), "");
                set.setDrawHorizontalHighlightIndicator(false);

                if (lastClosePrice != null) {
                    float max = MathConvertUtils.string2Float(lastClosePrice);

                    //Y轴
                    chart.getAxisLeft().setAxisMinValue(max *0.99f);
                    chart.getAxisLeft().setAxisMaxValue(max * 1.01f);
                }

                chart.getAxisLeft().setValueFormatter(new YAxisValueFormatter() {
                    @Override
                    public String getFormattedValue(float v, YAxis yAxis) {
                        if (lastClosePrice != null){
                            float max = MathConvertUtils.string2Float(lastClosePrice);
                            return formatYLableValue(max);
                        }else {
                            return null;
                        }
                    }
                });

                set.setHighlightEnabled(true);
                set.setAxisDependency(YAxis.AxisDependency.LEFT);
                //点线长度
                set.setShadowWidth(1f);

                float textSize = 10f;
                set.setValueTextSize(textSize);


                //下降或者上升
                set.setDecreasingColor(decreasingColor);
                set.setDecreasingPaintStyle(Paint.Style.FILL);
                set.setIncreasingColor(increasingColor);
                set.setIncreasingPaintStyle(Paint.Style.STROKE);

                set.setNeutralColor(decreasingColor);
                set.setShadowColorSameAsCandle(true);

                set.setHighlightLineWidth(1f);
                int markColor = getStockResources().getColor(R.color.marker_line_bg);
                set.setHighLightColor(markColor);

                //展示收盘价的值
                set.setDrawValues(true);
                set.setValueTextColor(getStockResources().getColor(R.color.marker_text_bg));


                //K线图例
                CombinedData data = new CombinedData(mData.getXVals());

                //折线图例
                //创建LineData对象 属于LineChart折线图的数据集合
                LineData lineData = new LineData(mData.getXVals());
                data.setData(lineData);

                chart.setData(data);
                chart.notifyDataSetChanged();
                chart.invalidate();

                return;
            }

            if (!mData.getKLineDatas().isEmpty()) {

                //Y轴
                chart.getAxisLeft().setValueFormatter(new YAxisValueFormatter() {
                    @Override
                    public String getFormattedValue(float v, YAxis yAxis) {

                        return formatYLableValue(v);
                    }
                });
            }

            //Y轴自适应
            chart.getAxisLeft().resetAxisMinValue();
            chart.getAxisLeft().resetAxisMaxValue();

            //K线设置图
            CandleDataSet set = new CandleDataSet(mData.getCandleEntries(), "");
            set.setDrawHorizontalHighlightIndicator(false);
            set.setHighlightEnabled(true);
            set.setAxisDependency(YAxis.AxisDependency.LEFT);
            //点线长度
            set.setShadowWidth(1f);

            float textSize = 10f;
            set.setValueTextSize(textSize);


            //下降或者上升
            set.setDecreasingColor(decreasingColor);
            set.setDecreasingPaintStyle(Paint.Style.FILL);
            set.setIncreasingColor(increasingColor);
            set.setIncreasingPaintStyle(Paint.Style.STROKE);

            set.setNeutralColor(decreasingColor);
            set.setShadowColorSameAsCandle(true);

            set.setHighlightLineWidth(1f);
            int markColor = getStockResources().getColor(R.color.marker_line_bg);
            set.setHighLightColor(markColor);

            //展示收盘价的值
            set.setDrawValues(true);
            set.setValueTextColor(getStockResources().getColor(R.color.marker_text_bg));


            CandleData candleData = new CandleData(mData.getXVals(), set);

            if (kLineDatas != null && kLineDatas.size() > 0) {
                //左边Y轴限制线
                try {
                    int last = kLineDatas.size() - 1;
                    float lastPrice = kLineDatas.get(last).close;
                    LimitLine ll = new LimitLine(lastPrice);
                    ll.setLineWidth(1f);
                    ll.setEnabled(true);
                    ll.setLineColor(getStockResources().getColor(R.color.color_FFAF24));
                    ll.enableDashedLine(10f, 10f, 0);
                    ll.setLineWidth(1f);
                    ll.setLineColor(ContextCompat.getColor(AppContext.appContext, R.color.color_FFAF24));
                    chart.getAxisLeft().removeAllLimitLines();
                    chart.getAxisLeft().addLimitLine(ll);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            switch (showIndex) {
                case "MA":

                    mTvMa.setSelected(false);
                    mTvBoll.setSelected(false);
                    mTvEma.setSelected(false);

                    mTvMa.setSelected(isSelected);

                    mTvMa30.setVisibility(View.VISIBLE);
                    mTvMa60.setVisibility(View.VISIBLE);

                    if (!isSelected) {
                        CombinedData data = new CombinedData(mData.getXVals());
                        data.setData(candleData);
                        LineData lineData = new LineData(mData.getXVals());
                        data.setData(lineData);
                        chart.setData(data);
                        return;
                    }
                    mTvChartTitle.setText("MA");

                    if (this.mData.getMa5DataL().size() <= 0) {
                        CombinedData data = new CombinedData(mData.getXVals());
                        data.setData(candleData);
                        LineData lineData = new LineData(mData.getXVals());
                        data.setData(lineData);
                        chart.setData(data);
                        return;
                    }

                    ArrayList<ILineDataSet> sets = new ArrayList<ILineDataSet>();

                    if(mData.getMa5DataL().size()>1){
                        LineDataSet ln5 = setMaLine(5, mData.getXVals(), this.mData.getMa5DataL());
                        sets.add(ln5);
                    }

                    if(mData.getMa10DataL().size()>1){
                        LineDataSet ln10 = setMaLine(10, mData.getXVals(), this.mData.getMa10DataL());
                        sets.add(ln10);
                    }

                    if(mData.getMa20DataL().size()>1){
                        LineDataSet ln20 = setMaLine(20, mData.getXVals(), this.mData.getMa20DataL());
                        sets.add(ln20);
                    }

                    if(mData.getMa30DataL().size()>1){
                        LineDataSet ln30 = setMaLine(30, mData.getXVals(), this.mData.getMa30DataL());
                        sets.add(ln30);
                    }

                    if(mData.getMa60DataL().size()>1){
                        LineDataSet ln60 = setMaLine(60, mData.getXVals(), this.mData.getMa60DataL());
                        sets.add(ln60);
                    }

                    CombinedData combinedData = new CombinedData(mData.getXVals());

                    LineData lineData = null;
                    if (sets.size() > 0){
                        lineData = new LineData(mData.getXVals(), sets);
                        combinedData.setData(lineData);
                    }

                    combinedData.setData(candleData);
                    chart.setData(combinedData);


                    ArrayList<Entry> ma5DataL = this.mData.getMa5DataL();
                    ArrayList<Entry> ma10DataL = this.mData.getMa10DataL();
                    ArrayList<Entry> ma20DataL = this.mData.getMa20DataL();
                    ArrayList<Entry> ma30DataL = this.mData.getMa30DataL();
                    ArrayList<Entry> ma60DataL = this.mData.getMa60DataL();

                    if (currentIndex >= 5 && ma5DataL.size() > 1) {
                        try {
                            Float val = ma5DataL.get(currentIndex - 4).getVal();
                            mTvMa5.setText("MA5:" + BigDecimalUtil.str2BigDecimalKeepThree("" + val));
                        } catch (Exception e) {

                        }
                    } else if (ma5DataL.size() == 1) {
                        try {
                            Float val = ma5DataL.get(0).getVal();
                            mTvMa5.setText("MA5:" + BigDecimalUtil.str2BigDecimalKeepThree("" + val));
                        } catch (Exception e) {
                        }
                    } else {
                        mTvMa5.setText("MA5:" + "0.000");
                    }

                    if (currentIndex >= 10 && ma10DataL.size() > 1) {
                        try {
                            Float val = ma10DataL.get(currentIndex - 9).getVal();
                            mTvMa10.setText("MA10:" + BigDecimalUtil.str2BigDecimalKeepThree("" + val));
                        } catch (Exception e) {

                        }
                    } else if (ma10DataL.size() == 1) {
                        try {
                            Float val = ma10DataL.get(0).getVal();
                            mTvMa10.setText("MA10:" + BigDecimalUtil.str2BigDecimalKeepThree("" + val));
                        } catch (Exception e) {
                        }
                    } else {
                        mTvMa10.setText("MA10:" + "0.000");
                    }

                    if (currentIndex >= 20 && ma20DataL.size() > 1) {
                        try {
                            Float val = ma20DataL.get(currentIndex - 19).getVal();
                            mTvMa20.setText("MA20:" + BigDecimalUtil.str2BigDecimalKeepThree("" + val));
                        } catch (Exception e) {

                        }
                    } else if (ma20DataL.size() == 1) {
                        try {
                            Float val = ma20DataL.get(0).getVal();
                            mTvMa20.setText("MA20:" + BigDecimalUtil.str2BigDecimalKeepThree("" + val));
                        } catch (Exception e) {
                        }
                    } else {
                        mTvMa20.setText("MA20:" + "0.000");
                    }

                    if (currentIndex >= 30 && ma30DataL.size() > 1) {
                        try {
                            Float val = ma30DataL.get(currentIndex - 29).getVal();
                            mTvMa30.setText("MA30:" + BigDecimalUtil.str2BigDecimalKeepThree("" + val));
                        } catch (Exception e) {

                        }
                    } else if (ma30DataL.size() == 1) {
                        try {
                            Float val = ma30DataL.get(0).getVal();
                            mTvMa30.setText("MA30:" + BigDecimalUtil.str2BigDecimalKeepThree("" + val));
                        } catch (Exception e) {
                        }
                    } else {
                        mTvMa30.setText("MA30:" + "0.000");
                    }

                    if (currentIndex >= 60 && ma60DataL.size() > 1) {
                        try {
                            Float val = ma60DataL.get(currentIndex - 59).getVal();
                            mTvMa60.setText("MA60:" + BigDecimalUtil.str2BigDecimalKeepThree("" + val));
                        } catch (Exception e) {

                        }
                    } else if (ma60DataL.size() == 1) {
                        try {
                            Float val = ma60DataL.get(0).getVal();
                            mTvMa60.setText("MA60:" + BigDecimalUtil.str2BigDecimalKeepThree("" + val));
                        } catch (Exception e) {
                        }
                    } else {
                        mTvMa60.setText("MA60:" + "0.000");
                    }

                    break;

                case "EMA":

                    mTvMa.setSelected(false);
                    mTvBoll.setSelected(false);
                    mTvEma.setSelected(false);

                    mTvEma.setSelected(isSelected);

                    mTvMa30.setVisibility(View.GONE);
                    mTvMa60.setVisibility(View.INVISIBLE);

                    if (!isSelected) {
                        CombinedData data = new CombinedData(mData.getXVals());
                        data.setData(candleData);
                        data.setData(new LineData(mData.getXVals()));
                        chart.setData(data);
                        return;
                    }

                    mTvChartTitle.setText("EMA");
                    if (this.mData.getExpmaData5().size() <= 0) {
                        CombinedData data = new CombinedData(mData.getXVals());
                        data.setData(candleData);
                        data.setData(new LineData(mData.getXVals()));
                        chart.setData(data);

                        mTvMa5.setText("EMA5:" + "0.000");
                        mTvMa10.setText("EMA10:" + "0.000");
                        mTvMa20.setText("EMA20:" + "0.000");

                        return;
                    }

                    ArrayList<ILineDataSet> emasets = new ArrayList<ILineDataSet>();

                    if(mData.getExpmaData5().size()>1){
                        LineDataSet ln5 = setEMAMaLine(0, mData.getXVals(), this.mData.getExpmaData5());
                        emasets.add(ln5);
                    }

                    if(mData.getExpmaData10().size()>1){
                        LineDataSet ln10 = setEMAMaLine(1, mData.getXVals(), this.mData.getExpmaData10());
                        emasets.add(ln10);
                    }

                    if(mData.getExpmaData20().size()>1){
                        LineDataSet ln20 = setEMAMaLine(2, mData.getXVals(), this.mData.getExpmaData20());
                        emasets.add(ln20);
                    }

                    combinedData = new CombinedData(mData.getXVals());
                    combinedData.setData(candleData);

                    lineData = null;
                    if (emasets.size() > 0){
                        lineData = new LineData(mData.getXVals(), emasets);
                        combinedData.setData(lineData);
                    }

                    chart.setData(combinedData);


                    ArrayList<Entry> emaData5DataL = this.mData.getExpmaData5();
                    ArrayList<Entry> emaData10DataL = this.mData.getExpmaData10();
                    ArrayList<Entry> emaData20DataL = this.mData.getExpmaData20();

                    if (currentIndex >= 5 && emaData5DataL.size() > 1) {
                        try {
                            Float val = emaData5DataL.get(currentIndex - 4).getVal();
                            mTvMa5.setText("EMA5:" + BigDecimalUtil.str2BigDecimalKeepThree("" + val));
                        } catch (Exception e) {

                        }
                    } else if (emaData5DataL.size() == 1) {
                        try {
                            Float val = emaData5DataL.get(0).getVal();
                            mTvMa5.setText("EMA5:" + BigDecimalUtil.str2BigDecimalKeepThree("" + val));
                        } catch (Exception e) {
                        }
                    } else {
                        mTvMa5.setText("EMA5:" + "0.000");
                    }

                    if (currentIndex >= 10 && emaData10DataL.size() > 1) {
                        try {
                            Float val = emaData10DataL.get(currentIndex - 9).getVal();
                            mTvMa10.setText("EMA10:" + BigDecimalUtil.str2BigDecimalKeepThree("" + val));
                        } catch (Exception e) {

                        }
                    } else if (emaData10DataL.size() == 1) {
                        try {
                            Float val = emaData10DataL.get(0).getVal();
                            mTvMa10.setText("EMA10:" + BigDecimalUtil.str2BigDecimalKeepThree("" + val));
                        } catch (Exception e) {
                        }
                    } else {
                        mTvMa10.setText("EMA10:" + "0.000");
                    }

                    if (currentIndex >= 20 && emaData20DataL.size() > 1) {
                        try {
                            Float val = emaData20DataL.get(currentIndex - 19).getVal();
                            mTvMa20.setText("EMA20:" + BigDecimalUtil.str2BigDecimalKeepThree("" + val));
                        } catch (Exception e) {

                        }
                    } else if (emaData20DataL.size() == 1) {
                        try {
                            Float val = emaData20DataL.get(0).getVal();
                            mTvMa20.setText("EMA20:" + BigDecimalUtil.str2BigDecimalKeepThree("" + val));
                        } catch (Exception e) {
                        }
                    } else {
                        mTvMa20.setText("EMA20:" + "0.000");
                    }


                    break;
                case "BOLL":

                    mTvMa.setSelected(false);
                    mTvBoll.setSelected(false);
                    mTvEma.setSelected(false);

                    mTvBoll.setSelected(isSelected);

                    mTvMa30.setVisibility(View.GONE);
                    mTvMa60.setVisibility(View.INVISIBLE);

                    if (!isSelected) {
                        CombinedData data = new CombinedData(mData.getXVals());
                        data.setData(candleData);
                        data.setData(new LineData(mData.getXVals()));
                        chart.setData(data);
                        return;
                    }

                    mTvChartTitle.setText("BOLL(20,2)");

                    if (this.mData.getBollDataDN().size() == 0
                            && this.mData.getBollDataMB().size() == 0
                            && this.mData.getBollDataUP().size() == 0) {
                        mTvMa5.setText("MID:" + "0.000");
                        mTvMa10.setText("UPPER:" + "0.000");
                        mTvMa20.setText("LOWER:" + "0.000");

                        CombinedData data = new CombinedData(mData.getXVals());
                        data.setData(candleData);
                        data.setData(new LineData(mData.getXVals()));
                        chart.setData(data);
                        return;
                    }

                    ArrayList<ILineDataSet> bollLineDataSets = new ArrayList<ILineDataSet>();
                    ArrayList<String> mXVal = mData.getXVals();


                    LineDataSet bollLineMB = setBOLLMaLine(0, mXVal, this.mData.getBollDataMB());
                    LineDataSet bollLineUP = setBOLLMaLine(1, mXVal, this.mData.getBollDataUP());
                    LineDataSet bollLineDN = setBOLLMaLine(2, mXVal, this.mData.getBollDataDN());

                    bollLineDataSets.add(bollLineMB);
                    bollLineDataSets.add(bollLineUP);
                    bollLineDataSets.add(bollLineDN);

                    LineData bollDatas = new LineData(mXVal, bollLineDataSets);

                    CombinedData bollData = new CombinedData(mXVal);
                    bollData.setData(candleData);
                    bollData.setData(bollDatas);
                    chart.setData(bollData);

                    if (currentIndex < 19) {
                        mTvMa5.setText("MID:" + "0.000");
                        mTvMa10.setText("UPPER:" + "0.000");
                        mTvMa20.setText("LOWER:" + "0.000");
                        return;
                    }

                    try {
                        ArrayList<Entry> maData5 = this.mData.getBollDataMB();
                        ArrayList<Entry> maData20 = this.mData.getBollDataUP();

                        ArrayList<Entry> bollLowDatas = this.mData.getBollDataDN();

                        mTvMa20.setText("LOWER:" + BigDecimalUtil.str2BigDecimalKeepThree("" + bollLowDatas.get(currentIndex - 19).getVal()));
                        mTvMa5.setText("MID:" + BigDecimalUtil.str2BigDecimalKeepThree("" + maData5.get(currentIndex - 19).getVal()));
                        mTvMa10.setText("UPPER:" + BigDecimalUtil.str2BigDecimalKeepThree("" + maData20.get(currentIndex - 19).getVal()));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    // 未知指标：只显示K线
                    CombinedData data = new CombinedData(mData.getXVals());
                    data.setData(candleData);
                    data.setData(new LineData(mData.getXVals()));
                    chart.setData(data);

                    mTvMa.setSelected(false);
                    mTvBoll.setSelected(false);
                    mTvEma.setSelected(false);

                    mTvMa30.setVisibility(View.GONE);
                    mTvMa60.setVisibility(View.INVISIBLE);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置所有的监听器
     */
    private void setListener() {
        mTvMa.setOnClickListener(this);
        mTvBoll.setOnClickListener(this);
        mTvEma.setOnClickListener(this);
        mTvMavol.setOnClickListener(this);
        mTvMacd.setOnClickListener(this);
        mTvKdj.setOnClickListener(this);
        mTvWr.setOnClickListener(this);
    }

    private void setMACDByChart(MyCombinedChart chart) {
        if (null == mData) {
            return;
        }
        mData.initMACD(kLineDatas);
        chart.getAxisLeft().resetAxisMinValue();
        chart.getAxisLeft().resetAxisMaxValue();
        chart.getAxisLeft().setLabelCount(3, true);

        chart.getAxisLeft().setTypeface(getTypeFace());
        chart.getAxisLeft().setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                try {
                    macdYAxisFormattedValue = NumberValidationUtil.formatDecimal2(value);
                    if (macdYAxisFormattedValue.contains("E")) {
                        return "0";
                    }
                    return macdYAxisFormattedValue;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "";
            }
        });
        BarDataSet barDataSet = new BarDataSet(mData.getMacdData(), "BarDataSet");
        barDataSet.setBarSpacePercent(20f);
        /*设置竖条高亮线的属性*/
        barDataSet.setHighlightEnabled(true);
        barDataSet.setHighLightAlpha(255);
        barDataSet.setHighLightColor(getStockResources().getColor(R.color.marker_line_bg));
        barDataSet.setDrawValues(false);
        barDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        List<Integer> colors = new ArrayList<>();
        colors.add(increasingColor);
        colors.add(decreasingColor);
        barDataSet.setColors(colors);
        BarData barData = new BarData(mData.getXVals(), barDataSet);

        ArrayList<ILineDataSet> lineDataSets = new ArrayList<>();
        lineDataSets.add(setMACDMaLine(0, mData.getXVals(), mData.getDeaData()));
        lineDataSets.add(setMACDMaLine(1, mData.getXVals(), mData.getDifData()));
        LineData lineData = new LineData(mData.getXVals(), lineDataSets);

        CombinedData combinedData = new CombinedData(mData.getXVals());
        combinedData.setData(barData);
        combinedData.setData(lineData);
        chart.setData(combinedData);
    }

    @NonNull
    private LineDataSet setMACDMaLine(int i, ArrayList<String> xVals, ArrayList<Entry> yVals) {
        LineDataSet maLineDataSet = new LineDataSet(yVals, "ma" + i);
        maLineDataSet.setHighlightEnabled(false);
        maLineDataSet.setDrawValues(false);
        if (i == 0) {
            //dea
            maLineDataSet.setColor(getStockResources().getColor(R.color.color_ff3d7eff));
        } else {
            //difcolor
            maLineDataSet.setColor(getStockResources().getColor(R.color.ffffaf24));
        }
        maLineDataSet.setLineWidth(1f);
        maLineDataSet.setDrawCircles(false);

        maLineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        return maLineDataSet;
    }

    private void setMaChart() {
        SharedPreferenceUtils.putString("main", "MA",AppContext.appContext);
        mChartKline.setBooIsLoadingNewData(false);
        setKLineByChart(mChartKline, "MA", !mTvMa.isSelected());
        refreshChartKlineData();
        mTvBoll.setSelected(false);
        mTvEma.setSelected(false);
    }

    private LineDataSet setMaLine(int i, ArrayList<String> xVals, ArrayList<Entry> yVals) {
        LineDataSet maLineDataSet = new LineDataSet(yVals, "ma" + i);
        if (i == 5) {
            maLineDataSet.setHighlightEnabled(true);
            maLineDataSet.setDrawHorizontalHighlightIndicator(false);
            maLineDataSet.setHighLightColor(getStockResources().getColor(R.color.marker_line_bg));
        } else {
            maLineDataSet.setHighlightEnabled(false);//禁止高亮线
        }
        maLineDataSet.setDrawValues(false);
        if (i == 5) {
            maLineDataSet.setColor(getStockResources().getColor(R.color.color_FFAF24));
        } else if (i == 10) {
            maLineDataSet.setColor(getStockResources().getColor(R.color.c_3D7EFF));
        } else if (i == 20) {
            maLineDataSet.setColor(getStockResources().getColor(R.color.color_9E66FF));
        } else if (i == 30) {
            maLineDataSet.setColor(getStockResources().getColor(R.color.ma30));
        } else if (i == 60) {
            maLineDataSet.setColor(getStockResources().getColor(R.color.ma60));
        } else {
            maLineDataSet.setColor(getStockResources().getColor(R.color.ma60));
        }
        maLineDataSet.setLineWidth(1f);
        maLineDataSet.setDrawCircles(false);
        maLineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        maLineDataSet.setHighlightEnabled(false);//禁止高亮线
        return maLineDataSet;
    }

    private void setMarkerView(DataParse data_t, MyCombinedChart chart, String type, String market) {
        MyLeftMarkerView marker = new MyLeftMarkerView(AppContext.appContext, R.layout.mymarkerview, type, data_t, market);
        MyHMarkerView yMarkerline = new MyHMarkerView(AppContext.appContext, R.layout.mymarkerview_line);
        chart.setMarker(marker, yMarkerline, data_t);
    }

    private void setMarkerViewButtom(DataParse data_t, MyCombinedChart chart) {
        MyLeftMarkerView marker = new MyLeftMarkerView(AppContext.appContext, R.layout.mymarkerview);
        MyHMarkerView yMarkerline = new MyHMarkerView(AppContext.appContext, R.layout.mymarkerview_line);
        MyBottomMarkerView markerBottom = new MyBottomMarkerView(AppContext.appContext, R.layout.mymarkerview);
        chart.setMarker(marker, markerBottom, yMarkerline, data_t);
    }

    private void setNewKLineSupplementPointDataToChart(int mode) {
        if (!mFragmentIsVisible) {
            mBooIsHasSupplementPointNeedUpdate = true;
            return;
        }
        mBooIsHasSupplementPointNeedUpdate = false;
        if (1 == mode || 3 == mode) {
            mChartKline.setBooIsLoadingNewData(false);
            setKLineByChart(mChartKline, mMainLineType, true);
            refreshChartKlineData();
        }
        if (2 == mode || 3 == mode) {
            setVolumeByChart(mChartMaVol);
            setMACDByChart(mChartMacd);
            setKDJByChart(mChartKdj);
            setWRByChart(mChartWr);
            if (mChartMaVol.getVisibility() == View.VISIBLE){
                mChartMaVol.notifyDataSetChanged();
                mChartMaVol.invalidate();
            }
            if (mChartMacd.getVisibility() == View.VISIBLE){
                mChartMacd.notifyDataSetChanged();
                mChartMacd.invalidate();
            }
            if (mChartWr.getVisibility() == View.VISIBLE){
                mChartWr.notifyDataSetChanged();
                mChartWr.invalidate();
            }

        }
        //各图表的下方标记
        setMarkerViewButtom(mData, mChartKline);
        setMarkerView(mData, mChartMaVol, "mavol", mStockFlag);
        setMarkerView(mData, mChartMacd);
        setMarkerView(mData, mChartWr);

        // 当前最后可见K线为首根或末根时显示指标详情
        if ((mChartKLineCurrentLastXIndex == 0 || mChartKLineCurrentLastXIndex == (kLineDatas.size() - 1))) {
            if (!mStockInfoItemWindowDetelsEvent.kLineIsVisible || mChartValueSelectIndex == (kLineDatas.size() - 1)) {
                showSecondDetails();
            }
        }
    }

    private void setVolumeByChart(MyCombinedChart chart) {
        if (null == mData) {
            return;
        }
        mData.initVolumeMA(kLineDatas);
        mData.setVolmax(getVisMax());
        axisLeftVolume.setAxisMinValue(0f);
        axisLeftVolume.setAxisMaxValue(mData.getVolmax());

        axisLeftVolume.resetAxisMaxValue();
        axisLeftVolume.setTypeface(getTypeFace());
        axisLeftVolume.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                int index = getIndexY(value, yAxis.getAxisMinimum(),
                        yAxis.getAxisMaximum(), yAxis.getLabelCount());
                if (index == 0 || value <= 0f) {
                    return "";
                }
                String volume = NumberValidationUtil.intConvertStringFormat(value);
                if (BigDecimalUtil.isNumeric(volume)) {
                    volume = NumberValidationUtil.formatDecimal3(Float.valueOf(volume));
                }
                return volume + unitGu;
            }
        });

        BarDataSet barDataSet = new BarDataSet(mData.getBarEntries(), "成交量");
        barDataSet.setBarSpacePercent(20f);
        barDataSet.setHighlightEnabled(true);
        barDataSet.setHighLightAlpha(255);
        barDataSet.setHighLightColor(getStockResources().getColor(R.color.marker_line_bg));
        barDataSet.setDrawValues(false);
        List<Integer> colors = new ArrayList<>();
        colors.add(increasingColor);
        colors.add(decreasingColor);
        barDataSet.setColors(colors);
        BarData barData = new BarData(mData.getXVals(), barDataSet);
        ArrayList<ILineDataSet> lineDataSets = new ArrayList<>();
        lineDataSets.add(setMaLine(5, mData.getXVals(), mData.getMa5DataV()));
        lineDataSets.add(setMaLine(10, mData.getXVals(), mData.getMa10DataV()));
        lineDataSets.add(setMaLine(20, mData.getXVals(), mData.getMa20DataV()));
        lineDataSets.add(setMaLine(30, mData.getXVals(), mData.getMa30DataV()));
        lineDataSets.add(setMaLine(60, mData.getXVals(), mData.getMa60DataV()));
        LineData lineData = new LineData(mData.getXVals(), lineDataSets);
        CombinedData combinedData = new CombinedData(mData.getXVals());
        combinedData.setData(lineData);
        combinedData.setData(barData);
        chart.setData(combinedData);
    }

    private void setWRByChart(MyCombinedChart chart) {
        if (null == mData) {
            return;
        }
        mData.initWR(kLineDatas);
        chart.getAxisLeft().resetAxisMinValue();
        chart.getAxisLeft().resetAxisMaxValue();
        chart.getAxisLeft().setLabelCount(3, true);
        chart.getAxisLeft().setTypeface(getTypeFace());
        BarDataSet barDataSet = new BarDataSet(mData.getBarDatasWR(), "BarDataSet");
        barDataSet.setBarSpacePercent(20f);
        /*设置竖条高亮线的属性*/
        barDataSet.setHighlightEnabled(true);
        barDataSet.setHighLightAlpha(255);
        barDataSet.setHighLightColor(getStockResources().getColor(R.color.marker_line_bg));
        barDataSet.setDrawValues(false);
        barDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        barDataSet.setColor(getStockResources().getColor(R.color.transparent));
        BarData barData = new BarData(mData.getXVals(), barDataSet);
        ArrayList<ILineDataSet> lineDataSets = new ArrayList<>();
        lineDataSets.add(setWRMaLine(0, mData.getXVals(), mData.getWrData13()));
        LineData lineData = new LineData(mData.getXVals(), lineDataSets);
        CombinedData combinedData = new CombinedData(mData.getXVals());
        combinedData.setData(barData);
        combinedData.setData(lineData);
        chart.setData(combinedData);
    }

    @NonNull
    private LineDataSet setWRMaLine(int i, ArrayList<String> xVals, ArrayList<Entry> yVals) {
        LineDataSet maLineDataSet = new LineDataSet(yVals, "ma" + i);
        maLineDataSet.setHighlightEnabled(false);
        maLineDataSet.setDrawValues(false);
        if (i == 0) {
            maLineDataSet.setColor(getStockResources().getColor(R.color.c_3D7EFF));
        }
        maLineDataSet.setLineWidth(1f);
        maLineDataSet.setDrawCircles(false);
        maLineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        return maLineDataSet;
    }

    private void setWhichSecondChartShow(String wichSecondChartShow) {
        this.mWhichSecondChartShow = wichSecondChartShow;
        if (mFragmentIsVisible && mActivity instanceof HSStockInfoPortraitForWebActivity) {
            ((HSStockInfoPortraitForWebActivity) mActivity).setKLineChartWhichSecondChartNeedShow(wichSecondChartShow);
        }
        if (mFragmentIsVisible && mActivity instanceof HSKLineLandScapeActivity) {
            ((HSKLineLandScapeActivity) mActivity).setKLineChartWhichSecondChartNeedShow(wichSecondChartShow);
        }
    }

    private void setXAxisVisibleRange(MyCombinedChart kChart) {
        // 一屏显示82跟K线
        kChart.setVisibleXRange(mIsLandScape ? 52 : 82, mIsLandScape ? 168 : 100);
    }
    private void showItemWindowDetails(Entry e) {
        if (e == null) {
            return;
        }
        int curIndex = e.getXIndex();
        if (mData == null || mData.getBarEntries() == null) {
            return;
        }
        if (mData.getBarEntries().size() <= curIndex) {
            return;
        }
        try {
            BarEntry entry = mData.getBarEntries().get(e.getXIndex());
            if (e.getXIndex() == 0) {
                mLstbarEntry = mData.getBarEntries().get(e.getXIndex());
                mStockInfoItemWindowDetelsEvent.preChangeRate = mHSStockKlineModelList.get(0).changeRate;
            } else {
                mLstbarEntry = mData.getBarEntries().get(e.getXIndex() - 1);
                mStockInfoItemWindowDetelsEvent.preChangeRate = mHSStockKlineModelList.get(e.getXIndex() - 1).changeRate;
            }
            HSStockKlineModel hsStockKlineModel = mHSStockKlineModelList.get(e.getXIndex());
            if (mHSStockKlineModelList.size() > 0) {
                mStockInfoItemWindowDetelsEvent.zs = MathConvertUtils.string2Float(hsStockKlineModel.lastClosePrice + "");
            } else {
                mStockInfoItemWindowDetelsEvent.zs = mLstbarEntry.getClose();
            }
            mStockInfoItemWindowDetelsEvent.low = entry.getLow();
            mStockInfoItemWindowDetelsEvent.open = entry.getOpen();
            mStockInfoItemWindowDetelsEvent.close = entry.getClose();
            mStockInfoItemWindowDetelsEvent.hign = entry.getHigh();

            mStockInfoItemWindowDetelsEvent.volDoubleValue = hsStockKlineModel.volume;
            mStockInfoItemWindowDetelsEvent.cjeDoubleValue = hsStockKlineModel.turnover;
            mStockInfoItemWindowDetelsEvent.highDoubleValue = hsStockKlineModel.highPrice;
            mStockInfoItemWindowDetelsEvent.lowDoubleValue = hsStockKlineModel.lowPrice;
            mStockInfoItemWindowDetelsEvent.openDoubleValue = hsStockKlineModel.openPrice;
            mStockInfoItemWindowDetelsEvent.closeDoubleValue = hsStockKlineModel.closePrice;

            mStockInfoItemWindowDetelsEvent.currChangeRate = hsStockKlineModel.changeRate;

            if(curIndex == mHSStockKlineModelList.size()-1){
                double subPrice = BigDecimalUtil.sub(hsStockKlineModel.closePrice,hsStockKlineModel.lastClosePrice);
                // 涨跌幅/升跌 = 涨跌额 / 昨日收盘价
                if(Math.abs(subPrice) < 0.0005){
                    // 涨跌额极小时按零处理
                    mStockInfoItemWindowDetelsEvent.currChangeRate = 0;
                }else {
                    mStockInfoItemWindowDetelsEvent.currChangeRate = BigDecimalUtil.div(subPrice, hsStockKlineModel.lastClosePrice);
                    mStockInfoItemWindowDetelsEvent.currChangeRate = mStockInfoItemWindowDetelsEvent.currChangeRate*100;
                }
                printLog("计算涨跌幅/升跌 subPrice = " + subPrice + ", currChangeRate = " + mStockInfoItemWindowDetelsEvent.currChangeRate);
            }

            if (kLineDatas != null && e.getXIndex() < kLineDatas.size()) {
                String detailsTime = kLineDatas.get(e.getXIndex()).date;
                if ("minute".equals(mKLineDateType)) {
                    mStockInfoItemWindowDetelsEvent.date = DateUtil.formatTime(detailsTime, "yyyy-MM-dd HH:mm", "MM-dd HH:mm");
                } else {
                    mStockInfoItemWindowDetelsEvent.date = detailsTime;
                }
            }
            mStockInfoItemWindowDetelsEvent.kLineIsVisible = true;
            mStockInfoItemWindowDetelsEvent.mEntry = e;

            if (mActivity instanceof HSStockInfoPortraitForWebActivity) {
                ((HSStockInfoPortraitForWebActivity) mActivity).setKLineInfoItemWindow(mStockInfoItemWindowDetelsEvent);
            } else if (mActivity instanceof HSKLineLandScapeActivity) {
                ((HSKLineLandScapeActivity) mActivity).setKLineInfoItemWindow(mStockInfoItemWindowDetelsEvent);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            printLog(e1.toString());
        }
    }

    private void updateSecondDetails() {
        //根据图表右上角的触摸点获取对应的Entry
        Entry entry = mChartKline.getEntryByTouchPoint(mChartKline.getRight(), mChartKline.getTop());
        printLog("updateSecondDetails mChartKline :  entry = " + entry + ", mChartKLineCurrentLastXIndex = " + mChartKLineCurrentLastXIndex);

        if (entry == null) return;
        //如果当前缓存的XIndex和传入的index相同，我们就不更新头部的主图描述
        if (mChartKLineCurrentLastXIndex == (entry.getXIndex() - 1)) return;

        //如果当前触摸的是最后一根k线就不需要减1
        if (entry.getXIndex() == mChartKline.getXAxis().getValues().size() - 1) {
            setChartKLineCurrentLastXIndex(entry.getXIndex());
        } else {
            setChartKLineCurrentLastXIndex(entry.getXIndex() - 1);
        }

        switch (mKLineDateType) {
            case "minute":
                mMinuteIndex = mChartKLineCurrentLastXIndex;
                break;
            case "day":
                mDayIndex = mChartKLineCurrentLastXIndex;
                break;
            case "week":
                mWeekIndex = mChartKLineCurrentLastXIndex;
                break;
            case "month":
                mMonthIndex = mChartKLineCurrentLastXIndex;
                break;
        }
        printLog("updateSecondDetails-----------------mChartKLineCurrentLastXIndex = " + mChartKLineCurrentLastXIndex);

        if (mChartKLineCurrentLastXIndex >= 0) {
            showSecondDetails();//头部数据
        }
    }

    /**
     * 滑动过程中更新头部显示的信息
     */
    private void showSecondDetails() {
        try {
            //横竖屏都会现实主图指标信息，通过MA ，BOLL ， EMA 控制显示
            int dateIndex = -1;
            switch (mKLineDateType) {
                case "day":
                    dateIndex = 0;
                    break;
                case "week":
                    dateIndex = 1;
                    break;
                case "month":
                    dateIndex = 2;
                    break;
                case "minute":
                    dateIndex = 3;
                    break;
            }
            switch (dateIndex) {
                case 0:
                    //日 k
                    updateMainIndexText(mDayIndex);
                    updateAllSecondaryIndex(mLlRoot.getChildCount(), mChartList, mDayIndex);

                    break;
                case 1:
                    //周 k
                    updateMainIndexText(mWeekIndex);
                    updateAllSecondaryIndex(mLlRoot.getChildCount(), mChartList, mWeekIndex);
                    break;
                case 2:
                    //月 k
                    updateMainIndexText(mMonthIndex);
                    updateAllSecondaryIndex(mLlRoot.getChildCount(), mChartList, mMonthIndex);

                    break;
                case 3:
                    //分时
                    updateMainIndexText(mMinuteIndex);
                    updateAllSecondaryIndex(mLlRoot.getChildCount(), mChartList, mMinuteIndex);
                    break;

                default:
                    updateMainIndexText(mDayIndex);
                    updateAllSecondaryIndex(mLlRoot.getChildCount(), mChartList, mDayIndex);
                    break;
            }

            if (mIsLandScape) {
                if (mTvMa.isSelected() || mTvBoll.isSelected() || mTvEma.isSelected()) {
                    //show  ma数据
                    if (mLlChartMa != null) mLlChartMa.setVisibility(View.VISIBLE);
                } else {
                    //隐藏 ma 数据
                    if (mLlChartMa != null) mLlChartMa.setVisibility(View.INVISIBLE);
                }
            } else {
                if (mTvMa.isSelected() || mTvBoll.isSelected() || mTvEma.isSelected()) {
                    //show  ma数据
                    if (mRlChartMa != null) mRlChartMa.setVisibility(View.VISIBLE);
                } else {
                    //隐藏 ma 数据
                    if (mRlChartMa != null) {
                        mRlChartMa.setVisibility(View.INVISIBLE);
                        mTvMa60.setVisibility(View.INVISIBLE);
                    }
                }
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * 判断网络是否连接，未连接时可提示
     */
    private boolean showToastWhenNoneNetwork(boolean showToast) {
        if (NetworkUtil.booNetworkIsConnected(mContext)) return true;
        if (showToast) ToastUtil.getInstance().makeText(R.string.text_network_problems);
        return false;
    }

    /**
     * 更新所有副图的指标数据
     *
     * @param childCount
     * @param chatLists
     * @param xIndex
     */
    private void updateAllSecondaryIndex(int childCount, List<MyCombinedChart> chatLists, int xIndex) {
        switch (childCount) {
            case 2:
                break;
            case 3:
                MyCombinedChart kChart1 = mLlRoot.getChildAt(2).findViewById(R.id.kline_chart);
                changeDetailedIndex(kChart1, chatLists, xIndex);
                break;
            case 4:
                MyCombinedChart kChart2 = mLlRoot.getChildAt(2).findViewById(R.id.kline_chart);
                MyCombinedChart kChart3 = mLlRoot.getChildAt(3).findViewById(R.id.kline_chart);
                changeDetailedIndex(kChart2, chatLists, xIndex);
                changeDetailedIndex(kChart3, chatLists, xIndex);
                break;
            case 5:
                MyCombinedChart kChart4 = mLlRoot.getChildAt(2).findViewById(R.id.kline_chart);
                MyCombinedChart kChart5 = mLlRoot.getChildAt(3).findViewById(R.id.kline_chart);
                MyCombinedChart kChart6 = mLlRoot.getChildAt(4).findViewById(R.id.kline_chart);
                changeDetailedIndex(kChart4, chatLists, xIndex);
                changeDetailedIndex(kChart5, chatLists, xIndex);
                changeDetailedIndex(kChart6, chatLists, xIndex);
                break;
            case 6:
                MyCombinedChart kChart7 = mLlRoot.getChildAt(2).findViewById(R.id.kline_chart);
                MyCombinedChart kChart8 = mLlRoot.getChildAt(3).findViewById(R.id.kline_chart);
                MyCombinedChart kChart9 = mLlRoot.getChildAt(4).findViewById(R.id.kline_chart);
                MyCombinedChart kChart10 = mLlRoot.getChildAt(5).findViewById(R.id.kline_chart);
                changeDetailedIndex(kChart7, chatLists, xIndex);
                changeDetailedIndex(kChart8, chatLists, xIndex);
                changeDetailedIndex(kChart9, chatLists, xIndex);
                changeDetailedIndex(kChart10, chatLists, xIndex);

                break;
        }

    }


    private void updateMainIndexText(int xIndex) {
        if (mData == null) return;
        if (mActivity == null || this.isDetached()) return;
        if (xIndex < 0) return;

        String main = SharedPreferenceUtils.getString("main", "MA", AppContext.appContext);
        if (TextUtils.isEmpty(main)) return;
        switch (main) {
            case "MA":
                //ma
                ArrayList ma5DataL = mData.getMa5DataL();
                ArrayList ma10DataL = mData.getMa10DataL();
                ArrayList ma20DataL = mData.getMa20DataL();
                ArrayList ma30DataL = mData.getMa30DataL();
                ArrayList ma60DataL = mData.getMa60DataL();
                mTvMa30.setVisibility(View.VISIBLE);
                mTvMa60.setVisibility(View.VISIBLE);
                //ma5
                if (xIndex >= 5 && ma5DataL.size() > 1) {
                    mTvMa5.setText("MA5:" + BigDecimalUtil.str2BigDecimalKeepThree("" + ((Entry) ma5DataL.get(xIndex - 4)).getVal()));
                } else if (ma5DataL.size() == 1) {
                    mTvMa5.setText("MA5:" + BigDecimalUtil.str2BigDecimalKeepThree("" + ((Entry) ma5DataL.get(0)).getVal()));
                } else {
                    mTvMa5.setText("MA5:0.000");
                }

                //ma10
                if (xIndex >= 10 && ma10DataL.size() > 1) {
                    mTvMa10.setText("MA10:" + BigDecimalUtil.str2BigDecimalKeepThree("" + ((Entry) ma10DataL.get(xIndex - 9)).getVal()));
                } else if (ma10DataL.size() == 1) {
                    mTvMa10.setText("MA10:" + BigDecimalUtil.str2BigDecimalKeepThree("" + ((Entry) ma10DataL.get(0)).getVal()));
                } else {
                    mTvMa10.setText("MA10:0.000");
                }

                //ma20
                if (xIndex >= 20 && ma20DataL.size() > 1) {
                    mTvMa20.setText("MA20:" + BigDecimalUtil.str2BigDecimalKeepThree("" + ((Entry) ma20DataL.get(xIndex - 19)).getVal()));
                } else if (ma20DataL.size() == 1) {
                    mTvMa20.setText("MA20:" + BigDecimalUtil.str2BigDecimalKeepThree("" + ((Entry) ma20DataL.get(0)).getVal()));
                } else {
                    mTvMa20.setText("MA20:0.000");
                }

                //ma30
                if (xIndex >= 30 && ma30DataL.size() > 1) {
                    mTvMa30.setText("MA30:" + BigDecimalUtil.str2BigDecimalKeepThree("" + ((Entry) ma30DataL.get(xIndex - 29)).getVal()));
                } else if (ma30DataL.size() == 1) {
                    mTvMa30.setText("MA30:" + BigDecimalUtil.str2BigDecimalKeepThree("" + ((Entry) ma30DataL.get(0)).getVal()));
                } else {
                    mTvMa30.setText("MA30:0.000");
                }

                //ma60
                if (xIndex >= 60 && ma60DataL.size() > 1) {
                    mTvMa60.setText("MA60:" + BigDecimalUtil.str2BigDecimalKeepThree("" + ((Entry) ma60DataL.get(xIndex - 59)).getVal()));
                } else if (ma60DataL.size() == 1) {
                    mTvMa60.setText("MA60:" + BigDecimalUtil.str2BigDecimalKeepThree("" + ((Entry) ma60DataL.get(0)).getVal()));
                } else {
                    mTvMa60.setText("MA60:0.000");
                }

                mTvChartTitle.setText("MA");
                currentIndex = xIndex;
                break;
            case "EMA":
                //ema
                ArrayList expmaData5 = (ArrayList) mData.getExpmaData5();
                ArrayList expmaData10 = (ArrayList) mData.getExpmaData10();
                ArrayList expmaData20 = (ArrayList) mData.getExpmaData20();

                //ema5
                if (xIndex >= 5 && expmaData5.size() > 1) {
                    mTvMa5.setText("EMA5:" + BigDecimalUtil.str2BigDecimalKeepThree("" + ((Entry) expmaData5.get(xIndex - 4)).getVal()));

                } else if (expmaData5.size() == 1) {
                    mTvMa5.setText("EMA5:" + BigDecimalUtil.str2BigDecimalKeepThree("" + ((Entry) expmaData5.get(0)).getVal()));

                } else {
                    mTvMa5.setText("EMA5:0.000");
                }

                //ema10
                if (xIndex >= 10 && expmaData10.size() > 1) {
                    mTvMa10.setText("EMA10:" + BigDecimalUtil.str2BigDecimalKeepThree("" + ((Entry) expmaData10.get(xIndex - 9)).getVal()));
                } else if (expmaData10.size() == 1) {
                    mTvMa10.setText("EMA10:" + BigDecimalUtil.str2BigDecimalKeepThree("" + ((Entry) expmaData10.get(0)).getVal()));
                } else {
                    mTvMa10.setText("EMA10:0.000");
                }

                //ema20
                if (xIndex >= 20 && expmaData20.size() > 1) {
                    mTvMa20.setText("EMA20:" + BigDecimalUtil.str2BigDecimalKeepThree("" + ((Entry) expmaData20.get(xIndex - 19)).getVal()));
                } else if (expmaData20.size() == 1) {
                    mTvMa20.setText("EMA20:" + BigDecimalUtil.str2BigDecimalKeepThree("" + ((Entry) expmaData20.get(0)).getVal()));
                } else {
                    mTvMa20.setText("EMA20:0.000");
                }
                mTvChartTitle.setText("EMA");
                currentIndex = xIndex;
                mTvMa30.setVisibility(View.GONE);
                mTvMa60.setVisibility(View.INVISIBLE);

                break;
            case "BOLL":
                //boll
                ArrayList bollDataMB = (ArrayList) mData.getBollDataMB();
                ArrayList bollDataUP = (ArrayList) mData.getBollDataUP();
                ArrayList bollDataDN = (ArrayList) mData.getBollDataDN();

                if (xIndex < 19) {
                    mTvChartTitle.setText("BOLL(20,2)");
                    mTvMa5.setText("MID:0.000");
                    mTvMa10.setText("UPPER:0.000");
                    mTvMa20.setText("LOWER:0.000");
                } else {
                    mTvChartTitle.setText("BOLL(20,2)");
                    mTvMa20.setText("LOWER:" + BigDecimalUtil.str2BigDecimalKeepThree("" + ((Entry) bollDataDN.get(xIndex - 19)).getVal()));
                    mTvMa5.setText("MID:" + BigDecimalUtil.str2BigDecimalKeepThree("" + ((Entry) bollDataMB.get(xIndex - 19)).getVal()));
                    mTvMa10.setText("UPPER:" + BigDecimalUtil.str2BigDecimalKeepThree("" + ((Entry) bollDataUP.get(xIndex - 19)).getVal()));

                }
                mTvMa30.setVisibility(View.GONE);
                mTvMa60.setVisibility(View.INVISIBLE);
                currentIndex = xIndex;
                break;
            default:
                break;
        }
    }


    private void updateSecondaryKDJIndex(int index) {
        if (mData == null) return;
        mTvKIndex.setText("K" + mData.getkData().get(index).getVal());
        mTvDIndex.setText("D" + mData.getdData().get(index).getVal());
        mTvJInedx.setText("J" + mData.getjData().get(index).getVal());

    }

    private void updateSecondaryMacdIndex(int index) {
        if (mData == null) return;
        try {
            mTvMacdDIM.setText("DIF:" + NumberValidationUtil.formatDecimal2(mData.getDifData().get(index).getVal()));

        } catch (Exception e) {
            mTvMacdDIM.setText("DIF:0.000");

        }

        try {
            mTvMacdDEA.setText("DEA:" + NumberValidationUtil.formatDecimal2(mData.getDeaData().get(index).getVal()));

        } catch (Exception e) {
            mTvMacdDEA.setText("DEA:0.000");

        }

        try {
            mTvMacdMacd.setText("MACD:" + NumberValidationUtil.formatDecimal2(mData.getMacdData().get(index).getVal()));
        } catch (Exception e) {
            mTvMacdMacd.setText("MACD:0.000");
        }
        mTVMacdTitle.setText("MACD(12,26,9)");
    }


    /**
     * 模拟触摸事件
     *
     * @param x
     * @param y
     */
    private void simulateMotionEvent(View view, float x, float y) {
        printLog("模拟触摸事件 x = " + x + ", y = " + y + ", view = " + view);

        //模拟手指触屏的点击事件
        long downTime = SystemClock.uptimeMillis();
        MotionEvent downEvent = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0);
        view.dispatchTouchEvent(downEvent);

        //模拟手指离开屏幕的点击事件
        long upTime = SystemClock.uptimeMillis();
        MotionEvent upEvent = MotionEvent.obtain(upTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(upEvent);

        downEvent.recycle();
        upEvent.recycle();

    }

    /**
     * 更新K线补点数据
     *
     * @param currentPrice
     * @param currentVolume
     */
    private void updateKLineSupplementPointData(float currentPrice, float currentVolume) {
        if ((currentPrice != mKLineLastItemCurrentPrice) || (currentVolume != mKLineLastItemCurrentVolume)) {
            // The working list already holds the full data, so it replaces the displayed list.
            boolean booGetNewKLineData = mBooGetNewKLineData;
            mBooGetNewKLineData = true;
            getKLineDataParse();
            mBooGetNewKLineData = booGetNewKLineData;
        }

        if (currentPrice != mKLineLastItemCurrentPrice) {
            printLog("补点3：价格变化");
            setNewKLineSupplementPointDataToChart(1);
        }

        if (currentVolume != mKLineLastItemCurrentVolume) {
            printLog("补点3：交易量变化");
            setNewKLineSupplementPointDataToChart(2);
        } else {
            //这里的else针对的是：恒生指数特殊处理
            if (StockTypeUtils.isHKHSI(mStockCode)) {
                printLog("补点3：是恒生指数股 刷新副图数据");
                setNewKLineSupplementPointDataToChart(2);
            }
        }
        printLog("已经更新了K线补点数据： " + mHSStockKlineModelList.get(mHSStockKlineModelList.size() - 1).toString());
        if (currentPrice != -1) {
            //缓存当前补点的价格和交易量，用于下次比较
            mKLineLastItemCurrentPrice = currentPrice;
            mKLineLastItemCurrentVolume = currentVolume;
        }
        //实时更新当前最新K线的所对应的XIndex
        setChartKLineCurrentLastXIndex(kLineDatas.size() - 1);
    }

    /**
     * 更新副图MAVOL指标所需要显示的内容
     *
     * @param i 当前K线的索引值
     */
    private void updateSecondaryMavolIndex(int i) {
        if (mData == null) {
            return;
        }
        try {
            mTvMAVOLTitle.setText("MAVOL");

            if (mData != null) {
                if (mData.getMa1DataV() != null && mData.getMa1DataV().size() > 0) {

                    String temporaryString = "";
                    if (!LanguageCondition.isEnglish()) {
                        temporaryString = temporaryString + getStockResources().getString(R.string.text_unit_gu);
                    }

                    try {
                        String intConvertStringFormatWithOutZero = NumberValidationUtil.intConvertStringFormatWithOutZero(NumberValidationUtil.bigDecimalFloatValue("" + mData.getMa1DataV().get(i).getVal()));

                        mTvMAVolFirst.setText("VOL1:" + intConvertStringFormatWithOutZero + temporaryString);

                    } catch (Exception e) {
                        mTvMAVolFirst.setText("VOL1:0.000"+temporaryString);
                    }

                    try {
                        if (i >= 4) {
                            String intConvertStringFormatWithOutZero = NumberValidationUtil.intConvertStringFormatWithOutZero(NumberValidationUtil.bigDecimalFloatValue("" + mData.getMa5DataV().get(i - 4).getVal()));

                            mTvMAVolSecond.setText("MAVOL5:" + intConvertStringFormatWithOutZero + temporaryString);
                        } else {
                            mTvMAVolSecond.setText("MAVOL5:0.000"+temporaryString);
                        }
                    } catch (Exception e) {
                        mTvMAVolSecond.setText("MAVOL5:0.000"+temporaryString);
                    }


                    try {
                        if (i >= 9) {
                            String intConvertStringFormatWithOutZero = NumberValidationUtil.intConvertStringFormatWithOutZero(NumberValidationUtil.bigDecimalFloatValue("" + mData.getMa10DataV().get(i - 9).getVal()));

                            mTvMAVolThird.setText("MAVOL10:" + intConvertStringFormatWithOutZero + temporaryString);
                        } else {
                            mTvMAVolThird.setText("MAVOL10:0.000"+temporaryString);
                        }
                    } catch (Exception e) {
                        mTvMAVolThird.setText("MAVOL10:0.000"+temporaryString);
                    }


                    try {
                        if (i >= 19) {
                            String intConvertStringFormatWithOutZero = NumberValidationUtil.intConvertStringFormatWithOutZero(NumberValidationUtil.bigDecimalFloatValue("" + mData.getMa20DataV().get(i - 19).getVal()));

                            mTvMAVolFour.setText("MAVOL20:" + intConvertStringFormatWithOutZero + temporaryString);
                        } else {
                            mTvMAVolFour.setText("MAVOL20:0.000"+temporaryString);
                        }
                    } catch (Exception e) {
                        mTvMAVolFour.setText("MAVOL20:0.000"+temporaryString);
                    }


                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mTvMAVolFirst.setTextColor(increasingColor);
        mTvMAVolSecond.setTextColor(getStockResources().getColor(R.color.color_FFAF24));
        mTvMAVolThird.setTextColor(getStockResources().getColor(R.color.c_3D7EFF));
        mTvMAVolFour.setTextColor(getStockResources().getColor(R.color.color_9E66FF));
    }

    /**
     * 更新WR指标所需要显示的内容
     *
     * @param i 当前K线的索引值
     */
    private void updateSecondaryWRIndex(int i) {
        if (mData == null) {
            return;
        }
        mTvWRTitle.setText("WR(14)");
        try {
            mTvWRIndex.setText("WR:" + BigDecimalUtil.str2BigDecimalKeepThree("" + mData.getWrData13().get(i).getVal()));
        } catch (Exception e) {
            mTvWRIndex.setText("WR:0.000");
        }
        mTvWRIndex.setTextColor(getStockResources().getColor(R.color.c_3D7EFF));

    }

    /**
     * 在加载K线失败时需要调用的更新View操作
     */
    private void updateViewWhenLoadingKLineDataFailure() {
        isKLineDataLoading = false;
        if (!mBooGetNewKLineData) {// 加载老数据失败时，不显示失败页面
            return;
        }
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (null != loadding_view) {
                    loadding_view.setVisibility(View.GONE);
                }
                if (null != mLlRoot) {
                    mLlRoot.setVisibility(View.GONE);
                }
                if (null != errorView) {
                    errorView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 根据用户设置选择的副图，来显示
     */
    private void whichSecondChartNeedShow() {
        if (isKLineDataLoading) {// 正在联网加载数据就不用执行该操作了
            return;
        }

        String kViceType = SharedPreferenceUtils.getString("kline_main_vice_show_type", "", AppContext.appContext);
        int childCount = mLlRoot.getChildCount();
        if (childCount > 2) {
            mLlRoot.removeViews(2, childCount - 2);
        }

        printLog("哪些副图需要显示 kViceType = " + kViceType + ", mLlRoot.getChildCount() = " + mLlRoot.getChildCount());

        if (!TextUtils.isEmpty(kViceType)) {

            KlineIndexBean klineIndexBean = new Gson().fromJson(kViceType, KlineIndexBean.class);

            if(klineIndexBean.getFirstType().equals("MAVOL")|| klineIndexBean.getSecondType().equals("MAVOL")||
                    klineIndexBean.getThirdType().equals("MAVOL")){
                mTvMavol.setSelected(true);
            }else{
                mTvMavol.setSelected(false);
            }

            if(klineIndexBean.getFirstType().equals("MACD")|| klineIndexBean.getSecondType().equals("MACD")||
                    klineIndexBean.getThirdType().equals("MACD")){
                mTvMacd.setSelected(true);
            }else{
                mTvMacd.setSelected(false);
            }

            if(klineIndexBean.getFirstType().equals("WR")|| klineIndexBean.getSecondType().equals("WR")||
                    klineIndexBean.getThirdType().equals("WR")){
                mTvWr.setSelected(true);
            }else{
                mTvWr.setSelected(false);
            }

            if("MACD".equals(klineIndexBean.getFirstType())){
                changeViewState( mTvMacd, mViewMACD, mChartMacd, "MACD", mTvMacd.isSelected());
            }else if("MAVOL".equals(klineIndexBean.getFirstType())){
                changeViewState( mTvMavol, mMaVol, mChartMaVol, "MAVOL", mTvMavol.isSelected());
            }else if("WR".equals(klineIndexBean.getFirstType())){
                changeViewState( mTvWr, mViewWr, mChartWr, "WR", mTvWr.isSelected());
            }

            if("MACD".equals(klineIndexBean.getSecondType())){
                changeViewState( mTvMacd, mViewMACD, mChartMacd, "MACD", mTvMacd.isSelected());
            }else if("MAVOL".equals(klineIndexBean.getSecondType())){
                changeViewState( mTvMavol, mMaVol, mChartMaVol, "MAVOL", mTvMavol.isSelected());
            }else if("WR".equals(klineIndexBean.getSecondType())){
                changeViewState( mTvWr, mViewWr, mChartWr, "WR", mTvWr.isSelected());
            }

            if("MACD".equals(klineIndexBean.getThirdType())){
                changeViewState( mTvMacd, mViewMACD, mChartMacd, "MACD", mTvMacd.isSelected());
            }else if("MAVOL".equals(klineIndexBean.getThirdType())){
                changeViewState( mTvMavol, mMaVol, mChartMaVol, "MAVOL", mTvMavol.isSelected());
            }else if("WR".equals(klineIndexBean.getThirdType())){
                changeViewState( mTvWr, mViewWr, mChartWr, "WR", mTvWr.isSelected());
            }
        }

    }
    public void getKLineData(boolean isGetNewData) {
        if (null == mActivity || null == mChartKline) {
            return;
        } else {
            isKLineDataLoading = true;
            mBooGetNewKLineData = isGetNewData;
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (!showToastWhenNoneNetwork(!mBooGetNewKLineData)) {
                        // 检查网络失败
                        updateViewWhenLoadingKLineDataFailure();
                        return;
                    }

                    if (null != errorView && 8 != errorView.getVisibility()) {
                        errorView.setVisibility(View.GONE);
                    }
                    if (mBooGetNewKLineData && !mBooDropdownRefresh) {
                        if (null != mLlRoot && 8 != mLlRoot.getVisibility()) {
                            mLlRoot.setVisibility(View.GONE);
                        }
                        if (null != loadding_view) {
                            if (View.VISIBLE != loadding_view.getVisibility()) {
                                loadding_view.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            });

            if (null == mStockFlag) {
                if (mActivity instanceof HSStockInfoPortraitForWebActivity) {
                    mStockFlag = ((HSStockInfoPortraitForWebActivity) mActivity).getStockFlag();
                } else if (mActivity instanceof HSKLineLandScapeActivity) {
                    mStockFlag = ((HSKLineLandScapeActivity) mActivity).getStockFlag();
                }
                if (StockEnum.OTC.type.equals(mStockFlag)) {
                    isPinkStock = true;
                }
            }

            if (null == mStockCode) {
                if (mActivity instanceof HSStockInfoPortraitForWebActivity) {
                    mStockCode = ((HSStockInfoPortraitForWebActivity) mActivity).getStockCode();
                } else if (mActivity instanceof HSKLineLandScapeActivity) {
                    mStockCode = ((HSKLineLandScapeActivity) mActivity).getStockCode();
                }
            }


            if (null != mStockFlag && null != mStockCode) {
                int stockFq = AppConfig.getStockFq();
                if (stockFq != 2 && StockEnum.isUSStockOnly(mStockFlag) && !SwitchConstants.isFindAgreementForUSStock()) {
                    stockFq = 2;
                }
                String fqValue = "";

                if (stockFq == 0) {
                    fqValue = "1";
                } else if (stockFq == 1) {
                    fqValue = "2";
                } else if (stockFq == 2) {
                    fqValue = "0";
                }

                AbstractMap<String, Object> paramsMap = new LinkedHashMap<>();
                paramsMap.put("marketCode", mStockFlag);
                paramsMap.put("stockCode", mStockCode);

                // OTC股票固定传不复权
                paramsMap.put("rehab", StockEnum.OTC.type.equals(mStockFlag) ? "0" : fqValue);

                paramsMap.put("count", 800);

                if (mBooGetNewKLineData) {//获取新数据的时候，默认传0， 旧数据才传date
                    setDateAndMinute(0,0);
                } else {
                    paramsMap.put("date", startDate);
                    paramsMap.put("min", startMinute);
                }

                if (mKLineDateType.equals("day")) {
                    paramsMap.put("kline", 2);
                } else if (mKLineDateType.equals("week")) {
                    paramsMap.put("kline", 3);
                } else if (mKLineDateType.equals("month")) {
                    paramsMap.put("kline", 4);
                } else if (mKLineDateType.equals("minute")) {
                    mCurrentMinuteKLineCode = MinuteKlineTypeConstants.mKLineMinuteTypeCode;
                    paramsMap.put("kline", mCurrentMinuteKLineCode);
                } else {
                    paramsMap.put("kline", 2);
                }

                String jsonParams = GsonUtil.toJson(paramsMap);
                printLog("K线接口请求参数 jsonParams = " + jsonParams);
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonParams);
                final String finalFqValue = fqValue;
                AHttpResponseHandler responseHandler = new HttpResponseHandler() {
                    @Override
                    public void onResponseSuccess(String content, JsonElement jsonElement) {
                        if (mChartKline != null && mActivity != null
                                && !mActivity.isFinishing() && !HSChartMineLineFragment.this.isDetached()) {
                            mKlineChartDrawCount = 1;
                            handleKlineResponseJsonData(jsonElement, finalFqValue);
                        }
                    }

                    @Override
                    public void onResponseFail(int statusCode, String content, JsonElement jsonElement) {
                        if (mActivity != null && !mActivity.isFinishing()
                                && !HSChartMineLineFragment.this.isDetached()) {
                            updateViewWhenLoadingKLineDataFailure();
                        }
                    }

                    @Override
                    public void onServerError(int code, String response) {
                        if (mActivity != null && !mActivity.isFinishing()
                                && !HSChartMineLineFragment.this.isDetached()) {
                            updateViewWhenLoadingKLineDataFailure();
                        }
                    }
                };

                responseHandler.setUseSynchronousMode(true);
                ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(null, ServerApiConstants.KAPIHostForQuote + "/quote-query/qot/kline",
                        mKLineDateType, body, responseHandler);

            }
        }
    }

    public Resources getStockResources() {
        return AppContext.appContext.getResources();
    }

    public void isSecondChartShowCountChanged(String newKLineWhichSecondChartShow) {
        mIsSecondChartShowCountChanged = false;
        if (newKLineWhichSecondChartShow != null) {
            mIsSecondChartShowCountChanged = !newKLineWhichSecondChartShow.equals(mWhichSecondChartShow);
        }
        printLog("mIsSecondChartShowCountChanged = " + mIsSecondChartShowCountChanged + ", mKLineChartWhichSecondChartNeedShow = "
                + newKLineWhichSecondChartShow + ", mWhichSecondChartShow = " + mWhichSecondChartShow);
        if (mIsSecondChartShowCountChanged && mBooHasInitData) {
            whichSecondChartNeedShow();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context.getApplicationContext();
        this.mActivity = (Activity) context;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_ma://均价线MA5 MA10 MA20

                setMaChart();

                changeLineState("MA", mTvMa.isSelected());
                break;
            case R.id.tv_EMA://均价线EMA5 EMA10 EMA20

                setEmaChart();

                changeLineState("EMA", mTvEma.isSelected());
                break;
            case R.id.tv_boll://均价线BOLL

                setBollChart();

                changeLineState("BOLL", mTvBoll.isSelected());
                break;
            case R.id.tv_mavol:

                changeViewState( mTvMavol, mMaVol, mChartMaVol, "MAVOL", !mTvMavol.isSelected());
                notifyKLineSecondChartShowCountChanged();

                if(mTvMavol.isSelected()){
                    SharedPreferenceUtils.putBoolean("kline_mavol", true, AppContext.appContext);
                }else{
                    SharedPreferenceUtils.putBoolean("kline_mavol", false, AppContext.appContext);
                }

                break;
            case R.id.tv_macd:

                changeViewState( mTvMacd, mViewMACD, mChartMacd, "MACD", !mTvMacd.isSelected());
                notifyKLineSecondChartShowCountChanged();

                if(mTvMacd.isSelected()){
                    SharedPreferenceUtils.putBoolean("kline_macd", true, AppContext.appContext);
                }else{
                    SharedPreferenceUtils.putBoolean("kline_macd", false, AppContext.appContext);
                }

                break;
            case R.id.tv_kdj:

                changeViewState( mTvKdj, mViewKdj, mChartKdj, "KDJ", !mTvKdj.isSelected());
                break;
            case R.id.tv_wr:

                changeViewState( mTvWr, mViewWr, mChartWr, "WR", !mTvWr.isSelected());
                notifyKLineSecondChartShowCountChanged();

                if(mTvWr.isSelected()){
                    SharedPreferenceUtils.putBoolean("kline_wr", true, AppContext.appContext);
                }else{
                    SharedPreferenceUtils.putBoolean("kline_wr", false, AppContext.appContext);
                }

                break;
            default:
                break;
        }

        showSecondDetails();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(getActivity() != null && getActivity().getClass().getSimpleName().contains("Land")) {
            this.mIsLandScape = true ;
        }

        if (LanguageCondition.isEnglish()) {
            unitGu = "";
        }else {
            unitGu = getResources().getString(R.string.text_unit_gu);
        }
        // 使用不同的布局
        View layout =mIsLandScape?inflater.inflate(R.layout.fragment_land_kline, container, false):inflater.inflate(R.layout.fragment_kline, container, false);
        if(AppConfig.getRiseDropSetting(AppContext.appContext) == 1){
            priceUpColor = getStockResources().getColor(R.color.stock_info_price_green);
            priceDownColor = getStockResources().getColor(R.color.stock_info_price_red);
            increasingColor = getStockResources().getColor(R.color.stock_info_price_green);
            decreasingColor = getStockResources().getColor(R.color.stock_info_price_red);
        } else {
            priceUpColor = getStockResources().getColor(R.color.stock_info_price_red);
            priceDownColor = getStockResources().getColor(R.color.stock_info_price_green);
            increasingColor = getStockResources().getColor(R.color.stock_info_price_red);
            decreasingColor = getStockResources().getColor(R.color.stock_info_price_green);

        }
        return layout;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        removeIStockMinuteLineDataUpdateListener();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);

        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mTempHSStockKlineModelList.clear();
        mHSStockKlineModelList.clear();
        setWhichSecondChartShow(null);
        //保存缩放因子
        SharedPreferenceUtils.putFloat("chart_kline_scaleX_multiply", mChartKLineCurrentScaleXMultiply, AppContext.appContext);
    }

    public void onFqChange() {
        if (fqButton == null) {
            return;
        }
        int stockFq = AppConfig.getStockFq();
        if (stockFq == 0) {
            fqButton.setText(R.string.text_before_fq);
        } else if (stockFq == 1) {
            fqButton.setText(R.string.text_after_fq);
        } else {
            fqButton.setText(R.string.text_no_fq);
        }
        getKLineData(true);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        printLog("onHiddenChanged: hidden = " + hidden + ", mBooHasInitData = " + mBooHasInitData);
        mFragmentIsVisible = (!hidden);

        if (!hidden) {
            if (mIsSecondChartShowCountChanged && mBooHasInitData) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        printLog("onHiddenChanged: hidden = " + hidden + ", 副图显示个数发生变化，延时50毫秒后，刷新一下副图图表");
                        CustomChartHelper.mChartKLineCurrentLastXIndex = mChartKLineCurrentLastXIndex;
                        mIsSecondChartShowCountChanged = false;
                        mChartKdj.notifyDataSetChanged();
                        mChartKdj.invalidate();
                        mChartMacd.notifyDataSetChanged();
                        mChartMacd.invalidate();
                        mChartWr.notifyDataSetChanged();
                        mChartWr.invalidate();
                    }
                }, 50);
            }
            mBooDropdownRefresh = mBooHasInitData;
            getKLineData(true);
        }
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKlineRefresh(UpdateStockInfoEvent event) {
        if (showToastWhenNoneNetwork(true)) {
            mBooDropdownRefresh = true;
            getKLineData(true);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        mFragmentIsVisible = false;
        mHasOnPause = true;
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        mFragmentIsVisible = (!isHidden());
        printLog("onResume: isKLineDataLoading = " + isKLineDataLoading + ", mBooHasInitData = " + mBooHasInitData);
        if (mFragmentIsVisible && mIsLandScape && !mBooHasInitData) {
            if(errorView != null && View.GONE != errorView.getVisibility()){
                errorView.setVisibility(View.GONE);
            }
            if(mLlRoot != null && View.GONE != mLlRoot.getVisibility()){
                mLlRoot.setVisibility(View.GONE);
            }
            if(loadding_view != null && loadding_view.getVisibility() != View.VISIBLE){
                loadding_view.setVisibility(View.VISIBLE);
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    printLog("onResume: 横屏界面 请求K线数据");
                    mBooDropdownRefresh = false;
                    getKLineData(true);
                }
            }, 2500);
        } else if (!isKLineDataLoading) {
            String lastSaveMainLineType = SharedPreferenceUtils.getString("kline_main", "MA", AppContext.appContext);
            printLog("onResume: mMainLineType = " + mMainLineType + ", lastSaveMainLineType = " + lastSaveMainLineType + ", mFragmentIsVisible = " + mFragmentIsVisible);
            printLog("onResume: 是否有补点数据需要更新 mBooIsHasSupplementPointNeedUpdate = " + mBooIsHasSupplementPointNeedUpdate);
            if (mHasOnPause || mBooIsHasSupplementPointNeedUpdate) {
                mHasOnPause = false;
                mBooDropdownRefresh = true;
                getKLineData(true);

            } else if (kLineDatas != null) {
                if (lastSaveMainLineType != null && !lastSaveMainLineType.equals(mMainLineType)) {
                    mMainLineType = lastSaveMainLineType;
                    mChartKline.setBooIsLoadingNewData(false);
                    setKLineByChart(mChartKline, mMainLineType, true);
                    refreshChartKlineData();
                }
            }
            if (mFragmentIsVisible && !isKLineDataLoading && kLineDatas != null) {
                if (!mBooSecondChartUpdating) {
                    whichSecondChartNeedShow();
                    updateSecondDetails();
                }
            }
        }
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initHandler();
        initView(view);
        setListener();
        setChartGestureListener();
        initChartKline();
        initChartKlineListener();
        // 绑定EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }


    public void refreshCurrentData(String fqFlag) {
        printLog("refreshCurrentData: fqFlag = " + fqFlag + ", lastFqFlag = " + lastFqFlag);
        printLog("refreshCurrentData: mCurrentMinuteKLineCode = " + mCurrentMinuteKLineCode + ", mKLineMinuteTypeCode = " + MinuteKlineTypeConstants.mKLineMinuteTypeCode);
        boolean isRefresh = ((fqFlag != null) && (!fqFlag.equals(lastFqFlag)));
        if (("minute".equals(mKLineDateType)) && (mCurrentMinuteKLineCode != MinuteKlineTypeConstants.mKLineMinuteTypeCode)) {
            isRefresh = true;
        }

        if (kLineDatas == null || isRefresh) {
            getKLineData(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setKminuteInfo(StockCacheName name) {
        mStockName = name.name;
    }

    public void setLastClosePrice(String lastClosePrice) {
        this.lastClosePrice = lastClosePrice;
    }

    public void setQotSource(int qotSource) {
        this.qotSource = qotSource;
    }


    private float culcMaxscale(float maxscale) {
        float mPadding = (maxscale / 127 * 5);
        return mPadding;
    }

    private void initChartCharts(MyCombinedChart myCombinedChart, String yAxisDataType) {
        myCombinedChart.setDrawBorders(true);
        myCombinedChart.setBorderWidth(1);
        myCombinedChart.setDragEnabled(true);//设置滑动效果
        myCombinedChart.setScaleXEnabled(true);//设置横向缩放效果
        myCombinedChart.setScaleYEnabled(false);//纵向不缩放

        myCombinedChart.setAutoScaleMinMaxEnabled(true);
        myCombinedChart.setBorderColor(getStockResources().getColor(R.color.ffebedf0));
        myCombinedChart.setDescription("");//设置右下角描述内容
        myCombinedChart.setMinOffset(0);//设置图表边距
        myCombinedChart.setExtraOffsets(0, 0, 0, 3);//额外的边距

        Legend l = myCombinedChart.getLegend();
        l.setEnabled(false);
        //===============设置X轴=========================
        XAxis xAxis = myCombinedChart.getXAxis();
        xAxis.setEnabled(false);
        //===============设置Y轴=========================
        MyYAxis axisRight = myCombinedChart.getAxisLeft();
        axisRight.setDrawGridLines(true);//绘制网格线
        axisRight.setDrawAxisLine(false);//是否绘制坐标轴的线
        axisRight.setDrawLabels(true);//是否绘制标签
        axisRight.enableGridDashedLine(10, 10, 0f);//设置表格虚线样式
        axisRight.setTextColor(getStockResources().getColor(R.color.c_818999));
        axisRight.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);//标签绘制在图表内侧
        axisRight.setLabelCount(1, false);
        if (axisRight.isEnabled() && StringUtil.isNotNullOrEmpty(yAxisDataType)) {
            axisRight.mAxisLeftYAxisDataType = yAxisDataType;
        }
        //===============设置右侧Y轴=========================
        YAxis axisLeft = myCombinedChart.getAxisRight();
        axisLeft.setEnabled(false);
        myCombinedChart.setDragDecelerationEnabled(false);
        myCombinedChart.setDragDecelerationFrictionCoef(0.2f);
    }


    private void setMarkerView(DataParse data, MyCombinedChart combinedChart) {
        /***MarkerView 显示样式***/
        MyLeftMarkerView mv = new MyLeftMarkerView(AppContext.appContext, R.layout.mymarkerview);
        MyHMarkerView mvh = new MyHMarkerView(AppContext.appContext, R.layout.mymarkerview_line);
        combinedChart.setMarker(mv, mvh, data);
    }



    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }}
