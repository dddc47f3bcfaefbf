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

public class HSChartMineLineFragment extends Fragment implements View.OnClickListener {

	/**
	 * Holds the fragment only weakly, so a queued message does not keep a destroyed fragment in
	 * memory; the fragment may already be gone when a message arrives.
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

	private final String TAG = getClass().getSimpleName();

	/**
	 * Static, so the value is shared by every instance of this fragment and outlives a single
	 * fragment.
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

	private final List<HSStockKlineModel> mHSStockKlineModelList = new ArrayList<>();
	private final List<HSStockKlineModel> mTempHSStockKlineModelList = new ArrayList<>();
	private boolean mBooHasInitData = false;

	// 是否通过下拉刷新动作，去刷新了K线数据
	private boolean mBooDropdownRefresh = false;

	private boolean isKLineDataLoading = true;
	private final int once_request_count = 800;
	private boolean mFragmentIsVisible = false;

	private int currentIndex;
	private String lastClosePrice;
	private String lastFqFlag;

	private QuoteHandler mHandler;

	private int mParentHeight;
	private int mAboveIndexHeight;

	private String unitGu;

	private final boolean booXAxisLabelNeedShowMinuteTime = true;
	private View errorView;
	private CmbiStockLoaddingView loadding_view;
	private String mMainLineType;
	private String mWhichSecondChartShow;

	/**
	 * Only "minute" and "day" get minute-line updates; while this keeps its initial value the
	 * listener is never registered.
	 */
	private String mKLineDateType = "unKnown";
	private boolean mBooIsHasSupplementPointNeedUpdate;
	private boolean mIsLandScape = false;

	private TextView fqButton;// 复权按钮
	private FqPopupWindow fqPopupWindow;
	private boolean mIsServerHasMoreData;
	private boolean mHasOnPause;
	private boolean isPinkStock = false;
	private boolean mBooChartIsTranslating;
	private int mWeekIndex;
	private int mDayIndex;
	private int mMonthIndex;
	private int mMinuteIndex;
	private int mKlineChartDrawCount;
	private ArrayList<KLineBean> kLineDatas;
	private long mLastLoadMoreKLineDataTimeMillis;
	private boolean mBooGetNewKLineData;
	
	/**
	 * -1 is the initial value before any minute K-line type is set.
	 */
	private int mCurrentMinuteKLineCode = -1;

	private JsonElement lastKlineResponseJsonElement;

	private float mChartKLineCurrentScaleX;// 当前图表的所有蜡烛图比例
	private float mChartKLineCurrentScaleXMultiply;// 当前图表的所有蜡烛图比例,相对于默认比例放大倍率
	private float mKLineLastItemCurrentPrice;
	private float mKLineLastItemCurrentVolume;
	private BarEntry mLstbarEntry;
	private int mChartKLineCurrentLastXIndex;
	private int startDate;
	private int startMinute;
	private boolean mBooCanInitDataWhenGestureEnd;
	private boolean mBooSecondChartUpdating;
	private boolean mBooKLineDataHasChange = false;
	/**
	 * 收到分钟数据更新回调的时间，用于控制重新请求K线数据的时间间隔
	 */
	private long mReceiveIStockMinuteLineDataUpdateListenerLastTimeMillis;

	private DataParse mData; // 数据实体类
	private float mChartKLineMinScaleX;// 当前图表的所有蜡烛图最小比率
	private List<MyCombinedChart> mChartList; // 图表列表

	private int qotSource = 0;
	private int mChartValueSelectIndex = -1;

	private boolean mIsSecondChartShowCountChanged = false;

	private CoupleChartGestureListener mChartKlineCoupleChartGestureListener;

	private String macdYAxisFormattedValue = "";

	private final StockInfoItemWindowDetelsEvent mStockInfoItemWindowDetelsEvent = new StockInfoItemWindowDetelsEvent();

	// 当前未选中最后一个点时暂存的分钟数据
	private final ArrayList<MinutesBean> mTempMinuteLineDataList = new ArrayList<>();

	/**
	 * Final, so it is built once in the constructor and the same instance is passed to register
	 * and unregister.
	 */
	private final IStockMinuteLineDataUpdateListener mIStockMinuteLineDataUpdateListener;

	public HSChartMineLineFragment() {
		mIStockMinuteLineDataUpdateListener = new IStockMinuteLineDataUpdateListener() {
			@Override
			public void stockMinuteLineUpdated(ArrayList<MinutesBean> list) {
				// Updates arriving while paused are dropped, not queued.
				if (HSChartMineLineFragment.accessIsUpdatePaused(HSChartMineLineFragment.this)) {
					return;
				}
				// Nothing is done until a non-empty batch arrives and K-line data has been loaded.
				if (list != null && !list.isEmpty() && HSChartMineLineFragment.accessData(HSChartMineLineFragment.this) != null
						&& HSChartMineLineFragment.accessData(HSChartMineLineFragment.this).getKLineDatas() != null
						&& HSChartMineLineFragment.accessKLineDatas(HSChartMineLineFragment.this) != null
						&& !HSChartMineLineFragment.accessKLineDatas(HSChartMineLineFragment.this).isEmpty()) {
					// Outside regular or grey-market trading the batch is ignored.
					if (!HSChartMineLineFragment.accessIsTrading(HSChartMineLineFragment.this)
							&& !HSChartMineLineFragment.accessIsGreyTrading(HSChartMineLineFragment.this)) {
						return;
					}
					// 只有一个空点时，隔一段时间重新请求K线数据
					if (HSChartMineLineFragment.accessKlineModelList(HSChartMineLineFragment.this).size() == 1
							&& ((HSStockKlineModel) HSChartMineLineFragment.accessKlineModelList(HSChartMineLineFragment.this).get(0)).blank) {
						HSChartMineLineFragment.accessPrintLog(HSChartMineLineFragment.this,
								"有且仅有一个点，还是个空点");
						// Re-requests K-line data at most once every 36000 ms (36 s) while the
						// only point is blank.
						long currentTimeMillis = System.currentTimeMillis();
						if (currentTimeMillis - HSChartMineLineFragment.accessLastMinuteLineUpdateTimeMillis(HSChartMineLineFragment.this) > 36000L) {
							HSChartMineLineFragment.accessSetLastMinuteLineUpdateTimeMillis(HSChartMineLineFragment.this, currentTimeMillis);
							HSChartMineLineFragment.this.getKLineData(true);
						}
						return;
					}
					// Cleared on every call, so only the newest stashed batch is kept.
					HSChartMineLineFragment.accessTempMinuteLineDataList(HSChartMineLineFragment.this).clear();
					// 选中的不是最后一个点时，先暂存数据
					if (HSChartMineLineFragment.accessSelectedIndex(HSChartMineLineFragment.this)
							!= HSChartMineLineFragment.accessKLineDatas(HSChartMineLineFragment.this).size() - 1) {
						HSChartMineLineFragment.accessTempMinuteLineDataList(HSChartMineLineFragment.this).addAll(list);
						return;
					}
					// The working list is rebuilt from the full model list each time, so
					// supplement points appended to it never pile up across calls.
					HSChartMineLineFragment.accessTempKlineModelList(HSChartMineLineFragment.this).clear();
					HSChartMineLineFragment.accessTempKlineModelList(HSChartMineLineFragment.this)
							.addAll(HSChartMineLineFragment.accessKlineModelList(HSChartMineLineFragment.this));
					if ("day".equals(HSChartMineLineFragment.accessKLineDateType(HSChartMineLineFragment.this))) {
						HSChartMineLineFragment.accessUpdateDayKLine(HSChartMineLineFragment.this, list);
					}
					if ("minute".equals(HSChartMineLineFragment.accessKLineDateType(HSChartMineLineFragment.this))) {
						HSChartMineLineFragment.accessUpdateMinuteKLine(HSChartMineLineFragment.this, list);
					}
					// Refreshes the detail window with the selected entry, so its values match the
					// updated last point.
					if (HSChartMineLineFragment.accessItemWindowDetelsEvent(HSChartMineLineFragment.this).kLineIsVisible) {
						HSChartMineLineFragment fragment = HSChartMineLineFragment.this;
						HSChartMineLineFragment.accessShowSelectedEntry(fragment, HSChartMineLineFragment.accessItemWindowDetelsEvent(fragment).mEntry);
					}
				}
			}
		};
	}

	private void addIStockMinuteLineDataUpdateListener() {
		// Removing first keeps a repeated call from registering the same listener twice.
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
		// Returns false when the host activity is neither of these two types.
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
		// Default midday-break start, used for SH/SZ; HK overrides it and other markets clear it.
		String sampleHourAndMinutes = "11:30";
		if (StockEnum.isUSStockContainPink(mStockFlag)) {
			return;
		}
		try {
			String lastModelDate = model.year + "-" + model.monthAndDay;
			String lastModelHourAndMinute = model.hourAndMinute;
			printLog("K线数据最后一个点 lastModelDate = " + lastModelDate + ", lastModelHourAndMinute = " + lastModelHourAndMinute);
			// Default close time is kept for HK; SH/SZ use 15:00, and other markets clear it.
			String lastTodayClosingTime = "16:00";
			// 午间休市开始的小时和分钟，0 表示没有午间休市
			int lastClosingTimeHour = 0;
			int lastClosingTimeMinute = 0;
			// Fixed slots used only for 60-minute K-lines.
			String[] todayHourAndMinutes = new String[]{"10:30", "11:30", "14:00", "15:00"};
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
			// If today's last point already sits at the midday-break start, no points are added
			// until trading resumes.
			if (!TextUtils.isEmpty(todayDate) && todayDate.equals(lastModelDate)
					&& !TextUtils.isEmpty(lastModelHourAndMinute)
					&& lastModelHourAndMinute.equals(sampleHourAndMinutes)
					) {
				return;
			}
			// A last point from an earlier day is filled forward only while the stock is trading.
			if (!lastModelDate.equals(todayDate) && !booStockIsTrading()) {
				return;
			}
			long lastClosingTimeMillis = DateUtil.getTimeMillisByStringTime(lastModelDate + " " + lastModelHourAndMinute, "yyyy-MM-dd HH:mm");
			long todayLastClosingTimeMillis = DateUtil.getTimeMillisByStringTime(todayDate + " " + lastTodayClosingTime, "yyyy-MM-dd HH:mm");
			// Clamp to the close, e.g. close 15:00, now 15:20, last point 14:30 gives diffMinutes
			// = 30, not 50.
			if (todayTimeMillis > todayLastClosingTimeMillis) {
				todayTimeMillis = todayLastClosingTimeMillis;
			}
			int diffMinutes = (int) ((todayTimeMillis - lastClosingTimeMillis) / (60 * 1000));
			printLog("跟结束时间比，相差几分钟 diffMinutes = " + diffMinutes + ", todayDate = " + todayDate);

			int timeInterval = getTimeInterval();

			// A gap of exactly one interval adds nothing, e.g. interval 5 and diffMinutes 5.
			if (diffMinutes > timeInterval) {

				Calendar c = Calendar.getInstance();
				try {
					c.setTime(new Date(todayTimeMillis));
				} catch (Exception e) {
					e.printStackTrace();
				}
				int lastSupplementPoint_hour = c.get(Calendar.HOUR_OF_DAY);
				int lastSupplementPoint_minute = c.get(Calendar.MINUTE);

				// At the close the time is not rounded, so the last point lands exactly on the
				// close, e.g. 15:00.
				if (todayTimeMillis != todayLastClosingTimeMillis) {//不是收盘点
					// 向上取整到下一个时间间隔
					lastSupplementPoint_minute = lastSupplementPoint_minute - (lastSupplementPoint_minute % timeInterval);
					lastSupplementPoint_minute += timeInterval;
				}

				// Inside the midday-break hour the target snaps to the break start, e.g. SH 11:45
				// becomes 11:30.
				if (lastSupplementPoint_hour == lastClosingTimeHour) {
					lastSupplementPoint_minute = lastClosingTimeMinute;
				}
				// Rounding can reach 60, e.g. 10:58 gives 55 + 5 = 60, which becomes 11:00.
				if (lastSupplementPoint_minute == 60) {
					lastSupplementPoint_hour += 1;
					lastSupplementPoint_minute = 0;
				}
				printLog("最后一个补点的小时和分钟 lastSupplementPoint_hour = " + lastSupplementPoint_hour + ", lastSupplementPoint_minute = " + lastSupplementPoint_minute);

				// 60-minute K-lines use the fixed slots above instead of stepping by minutes.
				if (mCurrentMinuteKLineCode == MinuteKlineTypeConstants.KLType_60Min.code) {
					hourKLineSupplementPoint(todayHourAndMinutes, lastModelHourAndMinute, model.closePrice, lastSupplementPoint_hour, todayDate);
					return;
				}

				try {
					// The same Calendar is reused for the last point's time, so it is cleared
					// first.
					c.clear();
					c.setTime(new Date(lastClosingTimeMillis));
				} catch (Exception e) {
					e.printStackTrace();
				}
				int lastMinute = c.get(Calendar.MINUTE);
				int lastHour = c.get(Calendar.HOUR_OF_DAY);

				// The first added point is the next interval after the last point, e.g. 14:32 with
				// interval 5 gives 14:35.
				lastMinute = lastMinute - (lastMinute % timeInterval);
				lastMinute = lastMinute + timeInterval;

				if (lastMinute == 60) {
					lastHour += 1;
					lastMinute = 0;
				}
				if (!TextUtils.isEmpty(todayDate)) {
					// 最后一个点是之前交易日的收盘点，从今天开盘后的第一个点开始补
					if (!todayDate.equals(lastModelDate) && lastTodayClosingTime.trim().equals(lastModelHourAndMinute)) {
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

				// Pads the minute to two digits, e.g. 9 and 5 give "9:05", and the hour then
				// becomes "09:05".
				String firstHourAndMinute = lastHour + ":" + lastMinute;
				if (lastMinute < 10) {
					firstHourAndMinute = lastHour + ":0" + lastMinute;
				}
				String firstDateTime = todayDate + " " + (lastHour < 10 ? "0" + firstHourAndMinute : firstHourAndMinute);

				HSStockKlineModel lastHSStockKlineModel = null;
				HSStockKlineModel firstHSStockKlineModel = new HSStockKlineModel();
				firstHSStockKlineModel.time = firstDateTime;
				// Supplement points are flat: open, high, low and close all equal the last close.
				firstHSStockKlineModel.highPrice = model.closePrice;
				firstHSStockKlineModel.openPrice = model.closePrice;
				firstHSStockKlineModel.lowPrice = model.closePrice;
				firstHSStockKlineModel.closePrice = model.closePrice;

				// The previous close equals the close and the change rate is copied, so supplement
				// points show no move against the prior point.
				firstHSStockKlineModel.lastClosePrice = model.closePrice;
				firstHSStockKlineModel.changeRate = model.changeRate;

				setHSStockKlineModelDataTime(c, firstHSStockKlineModel, new Date(DateUtil.getTimeMillisByStringTime(firstDateTime, "yyyy-MM-dd HH:mm")));

				lastHSStockKlineModel = firstHSStockKlineModel;

				printLog("添加第一个补点 firstHSStockKlineModel = " + firstHSStockKlineModel.toString());
				// Points go into the working copy, not into mHSStockKlineModelList.
				mTempHSStockKlineModelList.add(firstHSStockKlineModel);

				// Steps one interval at a time until the computed last point is reached.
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
					if (lastHour < 10) {
						secondHourAndMinute = "0" + secondHourAndMinute;
					}
					if (lastMinute < 10) {
						secondHourAndMinute = lastHour + ":0" + lastMinute;
					}
					String nextKLineModel_datetime = todayDate + " " + secondHourAndMinute;
					System.out.println("打印下一个点的时间 nextKLineModel_datetime = " + nextKLineModel_datetime);

					// 到达午间休市时间后，从13:00继续补点
					if (lastClosingTimeHour > 0 && lastSupplementPoint_hour != lastClosingTimeHour
							&& lastHour == lastClosingTimeHour && lastMinute == lastClosingTimeMinute) {
						lastMinute = 0;
						lastHour = 13;
					}

					HSStockKlineModel nextHSStockKlineModel = new HSStockKlineModel();
					nextHSStockKlineModel.time = nextKLineModel_datetime;
					// Each point copies the one before it, so the whole run carries the original
					// close price.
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
			printLog("Exception = " + e.toString());
		} catch (Error e) {
			printLog("Error = " + e.toString());

		}
	}
}
