package com.melledex.zytx.module.stock.kchat.ui.fragment;

import android.app.Dialog;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import com.melledex.zytx.constants.SwitchConstants;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.context.StockTypeEnum;
import com.melledex.zytx.event.stock.StockInfoItemWindowMinuteEvent;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.stock.kchat.bean.DataParse;
import com.melledex.zytx.module.stock.kchat.bean.KLineBean;
import com.melledex.zytx.module.stock.kchat.bean.MinutesBean;
import com.melledex.zytx.module.stock.kchat.mychart.MyBottomMarkerView;
import com.melledex.zytx.module.stock.kchat.mychart.MyCombinedChartX;
import com.melledex.zytx.module.stock.kchat.mychart.MyHMarkerView;
import com.melledex.zytx.module.stock.kchat.mychart.MyLeftMarkerView;
import com.melledex.zytx.module.stock.kchat.mychart.MyRightMarkerView;
import com.melledex.zytx.module.stock.kchat.mychart.MyXAxis;
import com.melledex.zytx.module.stock.kchat.mychart.MyYAxis;
import com.melledex.zytx.module.stock.kchat.ui.fragment.helper.StockMinuteTradingItemizedHelper;
import com.melledex.zytx.module.stock.model.S2CStockTimeShareModel;
import com.melledex.zytx.module.stock.model.StockTimeShareItemModel;
import com.melledex.zytx.module.stock.model.TradingItemizedModel;
import com.melledex.zytx.utils.BigDecimalUtil;
import com.melledex.zytx.utils.DateUtil;
import com.melledex.zytx.utils.FloatParseUtil;
import com.melledex.zytx.utils.MathConvertUtils;
import com.melledex.zytx.utils.MyTextUtils;
import com.melledex.zytx.websocket.WebSocketStockInfoDataCallback;
import com.melledex.zytx.widget.CmbiStockLoaddingView;
import com.melledex.zytx.widget.CustomRecyclerView;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HSChartMinuteLineFragment extends ModuleFragment implements
		View.OnClickListener,
		WebSocketStockInfoDataCallback {

	private int mParentHeight;
	private int mAboveIndexHeight;
	private boolean isDarkMarket;
	protected SparseArray<String> stringSparseArray;
	private List<Integer> dayPointCountList;
	private List<String> dateListFor5Day;
	private List<String> ymdDateListFor5Day;
	private int priceUpColor;
	private int priceDownColor;
	private View tradingDataEmptyHintView;
	private View tradingDataContainerLayout;
	protected MyXAxis xAxisPrice;
	protected MyYAxis axisLeftPrice;
	protected MyYAxis axisRightPrice;
	protected MyXAxis xAxisVolume;
	protected MyYAxis axisLeftVolume;
	protected MyYAxis axisRightVolume;
	protected DataParse mData;
	private ArrayList<KLineBean> kLineDatas;
	private List<StockTimeShareItemModel> stockTimeShareItemList;
	private CmbiStockLoaddingView loadding_view;

	private String mStockName;
	private String unitGu;
	private String showType;

	private NestedScrollView mNetScrollview;
	private LinearLayout mLlRoot;
	private MyCombinedChartX mChartPrice;
	private MyCombinedChartX mChartVolRatio;
	private MyCombinedChartX mChartVolume;
	private MyCombinedChartX mChartKdj;
	private MyCombinedChartX mChartRsi;
	private MyCombinedChartX mChartMacd;

	private TextView mTvVolumeRatio;
	private TextView mTvMAVOLTitle;
	private TextView mTvMACDTitle;
	private TextView mTvRsiTitle;

	private View mViewVol;
	private View mViewKdj;
	private View mViewRsi;
	private View mViewMacd;
	private View mViewVolRatio;

	private TextView mTvVol;
	private TextView mTvKdj;
	private TextView mTvRsi;
	private TextView mTvMacd;

	private TextView mTvVolFirst;
	private TextView mTvKdjFirst;
	private TextView mTvRsiFirst;
	private TextView mTvMacdFirst;

	private TextView mTvVolSecond;
	private TextView mTvKdjSecond;
	private TextView mTvRsiSecond;
	private TextView mTvMacdSecond;

	private TextView mTvVolThird;
	private TextView mTvKdjThird;
	private TextView mTvRsiThird;
	private TextView mTvMacdThird;

	private StockInfoItemWindowMinuteEvent mEvent;

	private String sKCode;
	private String sStockFlag;
	private String mStockType;

	private Handler mHandler;

	private ArrayList<MinutesBean> mMinutesBeanList;
	private ArrayList<MinutesBean> mMinutesBeanListPre;
	private ArrayList<MinutesBean> mMinutesBeanListMid;
	private ArrayList<MinutesBean> mMinutesBeanListAft;
	private ArrayList<BarEntry> mBarEntries;
	private List<BarEntry> mBarEntries1;
	private ArrayList<Entry> mLineYEntryies;
	private ArrayList<Entry> mLineJJEntries;
	private ArrayList<Entry> mLineCJEntries;
	private int decreasingPriceImageResId;
	private int increasingPriceImageResId;
	private boolean isDarkStock = false;
	private boolean isUSStock = false;
	private boolean isPinkStock = false;
	private boolean isHKStock = false;
	private boolean isHSStock = false;
	private boolean mIsLandScape = false;
	private boolean is5DayTimeShare;
	private boolean isNoAverageIndexStock;
	private boolean isScienceBoard;
	private boolean isTimeShareTypeChange;
	private boolean mBooIsNotifyKLineUpdateData;
	private float mMinPercent;
	private float mMaxPercent;

	private String zs;
	private String lastClosePrice;

	private boolean isSetMaxAndMinPercent = false;

	private boolean isUSHalfTrading = false;

	public int tradeSection = -1;

	private int increasingColor;
	private int decreasingColor;
	private int increasingColorRed;

	private int highLightIndex;
	private boolean isGestureDownTrue = false;
	private boolean isGettingTickData = false;
	private int mTimingDatasIndex = 0;

	private MyLeftMarkerView myLeftMarkerView;
	private MyHMarkerView myHMarkerView;

	private int keepLeftMarkerPoint = 3;

	private boolean mDelay;

	private boolean isGetWSTimerData = false;
	private boolean isConnected = false;

	private boolean isFirstEnter = true;

	private boolean isRefreshChart = true;

	/**
	 * Matches the minutes between mDarkMarketStartTime and mDarkMarketEndTime: 16:15 to 18:30 is
	 * 135 minutes.
	 */
	private int mDarkMarketPointNum = 135;

	private String mDarkMarketStartTime = "16:15";

	private String mDarkMarketEndTime = "18:30";

	/**
	 * SimpleDateFormat is not thread-safe, so these shared instances must be used from one thread
	 * at a time.
	 */
	SimpleDateFormat sdf_la_us = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	SimpleDateFormat sdf_la_sh = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private float yesterdayClosePrice = -1;

	private final List<TradingItemizedModel> mAllItemizedModelList = new ArrayList<>();

	private boolean isBStock = false;
	private boolean isHSETF = false;

	private String[] minutesStringArray = null;

	private MyLeftMarkerView leftMarkerView = null;
	private MyHMarkerView hMarkerView = null;
	private MyBottomMarkerView bottomMarkerView = null;
	private MyRightMarkerView rightMarkerView = null;

	// Clears all chart highlights one second after a gesture ends
	private OnChartGestureListener mCloseLineAndChatListener = new OnChartGestureListener() {
		@Override
		public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
		}

		@Override
		public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
			HSChartMinuteLineFragment.getHandler(HSChartMinuteLineFragment.this).postDelayed(new Runnable() {
				@Override
				public void run() {
					HSChartMinuteLineFragment.getChartVolume(HSChartMinuteLineFragment.this).highlightValue(null);
					HSChartMinuteLineFragment.getChartKdj(HSChartMinuteLineFragment.this).highlightValue(null);
					HSChartMinuteLineFragment.getChartPrice(HSChartMinuteLineFragment.this).highlightValue(null);
					HSChartMinuteLineFragment.getChartRsi(HSChartMinuteLineFragment.this).highlightValue(null);
					HSChartMinuteLineFragment.getChartMacd(HSChartMinuteLineFragment.this).highlightValue(null);
					if (HSChartMinuteLineFragment.getTimingDatasIndex(HSChartMinuteLineFragment.this) != 0) {
						HSChartMinuteLineFragment fragment = HSChartMinuteLineFragment.this;
						HSChartMinuteLineFragment.setHighLightIndex(fragment, HSChartMinuteLineFragment.getTimingDatasIndex(fragment));
						HSChartMinuteLineFragment.callUpdateMinuteIndexText(fragment, HSChartMinuteLineFragment.getTimingDatasIndex(fragment));
					}
					if (HSChartMinuteLineFragment.getEvent(HSChartMinuteLineFragment.this) != null) {
						HSChartMinuteLineFragment.getEvent(HSChartMinuteLineFragment.this).minuteIsVisible = false;
						EventBus.getDefault().post(HSChartMinuteLineFragment.getEvent(HSChartMinuteLineFragment.this));
					}
				}
			}, 1000);
		}

		@Override
		public void onChartLongPressed(MotionEvent me) {

		}

		@Override
		public void onChartDoubleTapped(MotionEvent me) {

		}

		@Override
		public void onChartSingleTapped(MotionEvent me) {

		}

		@Override
		public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

		}

		@Override
		public void onChartScale(MotionEvent me, float scaleX, float scaleY) {

		}

		@Override
		public void onChartTranslate(MotionEvent me, float dX, float dY) {

		}
	};

	boolean isNeedAddPointIgnortradeSection = false;

	private long lastHandleKeepAliveTime = 0l;

	private boolean isUpdateFullDataNow = false;

	// Fills price, average, percent and the per-minute volume/turnover of a minute bean
	private void addMinuteBean(S2CStockTimeShareModel tinyTimeKDataModel, MinutesBean minutesBean, boolean isUpdate) {

		// Price text gets three decimals for HK, US, B-share and ETF quotes, four for US quotes
		// under 1.0, and two for everything else.
		if (isHKStock || isUSStock || isBStock || isHSETF) {
			if (isUSStock && FloatParseUtil.parseFloat(tinyTimeKDataModel.curPrice) < 1.0f) {
				minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepFour(tinyTimeKDataModel.curPrice);
			} else {
				minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepThree(tinyTimeKDataModel.curPrice);
			}
		} else {
			minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepTwo(tinyTimeKDataModel.curPrice);
		}

		minutesBean.setLast((float) tinyTimeKDataModel.curPriceDouble);

		// Before any volume trades, the average line starts at the previous close instead of an
		// empty average price.
		float price;
		if (tinyTimeKDataModel.volume > 0) {
			price = MathConvertUtils.string2Float(tinyTimeKDataModel.avgPrice);
		} else {
			price = MathConvertUtils.string2Float(tinyTimeKDataModel.lastClosePrice + "");
		}

		minutesBean.setAverage(price);
		minutesBean.dif = MathConvertUtils.double2Float(tinyTimeKDataModel.lastClosePrice);

		// A non-empty server changeRate is used as is. Otherwise the percent is (last - preClose)
		// / preClose, rounded to four places and then scaled by 100. For example, last 10.5 and
		// preClose 10 give 0.05, so the percent is 5.0.
		if (!TextUtils.isEmpty(tinyTimeKDataModel.changeRate)) {
			minutesBean.setPercent(FloatParseUtil.parseFloat(tinyTimeKDataModel.changeRate));
		} else {
			try {
				double percent = 0;
				// zs is used as the previous close only when it is non-null and parses above zero;
				// otherwise the model's lastClosePrice is the base.
				if (zs != null) {
					float preClose = MathConvertUtils.string2Float(zs);
					if (preClose > 0) {
						percent = BigDecimalUtil.div(minutesBean.getLast() - preClose, preClose, 4);
					} else {
						percent = BigDecimalUtil.div(minutesBean.getLast() - tinyTimeKDataModel.lastClosePrice, tinyTimeKDataModel.lastClosePrice, 4);
					}
				} else {
					percent = BigDecimalUtil.div(minutesBean.getLast() - tinyTimeKDataModel.lastClosePrice, tinyTimeKDataModel.lastClosePrice, 4);
				}

				minutesBean.setPercent((float) percent * 100);

			} catch (Exception ex) {
				ex.printStackTrace();
				minutesBean.setPercent(0f);
			}
		}

		// Update path: mMinutesBeanList must not be empty, or get(size - 1) throws
		// IndexOutOfBoundsException.
		if (isUpdate) {
			String updateTime = tinyTimeKDataModel.updateTime;
			// Outside the dark market, the update time is moved one minute forward before the date
			// and HH:mm label are taken from it.
			if (!isDarkStock) {
				updateTime = DateUtil.addMinute(updateTime, 1);
			}

			// difference to the last bean in the list
			int index = mMinutesBeanList.size() - 1;

			// The model volume is cumulative, so this minute's volume is the total minus the last
			// bean's total. For example, 12000 - 10000 = 2000. A negative difference is stored as
			// 0.
			long volume = tinyTimeKDataModel.volume - mMinutesBeanList.get(index).getTotalVolume();

			if (volume >= 0) {
				minutesBean.setVolume(volume);
			} else {
				minutesBean.setVolume(0);
			}

			double cje = BigDecimalUtil.sub(MyTextUtils.formatScienceNum(tinyTimeKDataModel.turnover),
					MyTextUtils.formatScienceNum(mMinutesBeanList.get(index).getTotalTurnover()));
			// A negative turnover difference is shown as "--" rather than a negative amount.
			if (cje < 0) {
				minutesBean.setCje("--");
			} else {
				minutesBean.setCje(cje + "");
			}
			minutesBean.setTradingDay(DateUtil.formatTime(updateTime, "yyyy-MM-dd HH:mm:ss", "HH:mm"));
			minutesBean.setTotalTurnover(MyTextUtils.formatScienceNum(tinyTimeKDataModel.turnover + ""));
			minutesBean.setTotalVolume(tinyTimeKDataModel.volume);
			minutesBean.setTime(DateUtil.formatTime(updateTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
		} else {
			// In the non-update path, the last two list entries are compared. In 5-day mode, the
			// difference is taken only when both have the same date, so a new day's first minute
			// is not differenced against the previous day's total.
			int index = mMinutesBeanList.size();

			// the previous minute belongs to the same day: take the difference to it
			if (index > 1 && (!is5DayTimeShare || mMinutesBeanList.get(index - 2).getTime().equals(mMinutesBeanList.get(index - 1).getTime()))) {
				long volume = tinyTimeKDataModel.volume - mMinutesBeanList.get(index - 2).getTotalVolume();
				// When the difference is zero or negative, this bean's volume, turnover and totals
				// are left untouched.
				if (volume > 0) {
					minutesBean.setVolume(volume);
					double cje = BigDecimalUtil.sub(MyTextUtils.formatScienceNum(tinyTimeKDataModel.turnover),
							MyTextUtils.formatScienceNum(mMinutesBeanList.get(index - 2).getTotalTurnover()));
					if (cje < 0) {
						minutesBean.setCje("--");
					} else {
						minutesBean.setCje(cje + "");
					}
					minutesBean.setTotalTurnover(MyTextUtils.formatScienceNum(tinyTimeKDataModel.turnover + ""));
					minutesBean.setTotalVolume(tinyTimeKDataModel.volume);
				}
			} else {
				long volume = tinyTimeKDataModel.volume - minutesBean.getTotalVolume();

				if (volume >= 0) {
					// A zero difference means the bean's total already equals the model total. In
					// that case the whole cumulative volume and turnover become this minute's
					// values.
					if (volume == 0) {
						minutesBean.setVolume(tinyTimeKDataModel.volume);

						// If the turnover string fails to parse, cje stays 0 and is stored as
						// "0.0".
						double cje = 0;
						try {
							cje = Double.parseDouble(MyTextUtils.formatScienceNum(tinyTimeKDataModel.turnover));
						} catch (Exception ex) {

						}
						if (cje < 0) {
							minutesBean.setCje("--");
						} else {
							minutesBean.setCje(cje + "");
						}

					} else {
						minutesBean.setVolume(volume);

						double cje = BigDecimalUtil.sub(MyTextUtils.formatScienceNum(tinyTimeKDataModel.turnover),
								MyTextUtils.formatScienceNum(minutesBean.getTotalTurnover()));
						if (cje < 0) {
							minutesBean.setCje("--");
						} else {
							minutesBean.setCje(cje + "");
						}
					}
					minutesBean.setTotalTurnover(MyTextUtils.formatScienceNum(tinyTimeKDataModel.turnover));
					minutesBean.setTotalVolume(tinyTimeKDataModel.volume);
				}
				// Only this branch sets the bean's date here; the same-day branch above leaves it
				// as it was.
				minutesBean.setTime(DateUtil.formatTime(tinyTimeKDataModel.updateTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
			}
		}
	}

	private boolean booHasPermissionShowTradingItemizedRecyclerView = false;

	/**
	 * Only a true result is cached; a false result is recomputed on every call, so it can turn
	 * true later as the flags change.
	 */
	private boolean booHasPermissionShowTradingItemizedRecyclerView() {
		if (booHasPermissionShowTradingItemizedRecyclerView) {
			return booHasPermissionShowTradingItemizedRecyclerView;
		}
		// && binds tighter than ||, so the HK and US conditions are ORed first, and the result
		// must then be neither 5-day mode nor an index.
		booHasPermissionShowTradingItemizedRecyclerView = (isHKStock && !isDarkStock && SwitchConstants.isFindAgreementForHKStock()
				|| isUSStock && !StockEnum.isPinkStock(sStockFlag, mStockType) && !StockTypeEnum.INDEX.type.equals(mStockType)
				&& SwitchConstants.isFindAgreementForUSStock())
				&& !is5DayTimeShare && !StockTypeEnum.INDEX.type.equals(mStockType);
		return booHasPermissionShowTradingItemizedRecyclerView;
	}

	// Moves the highlight of an indicator chart onto the price chart above it
	private void chageMainkHighValue(MyCombinedChartX[] myMainHHighLightCharts, Highlight h) {

		if (myMainHHighLightCharts != null) {
			switch (myMainHHighLightCharts.length) {
				case 1:
					Highlight ch2 = new Highlight(h.getXIndex(), h.getValue(),
							h.getDataIndex(), h.getDataSetIndex());

					float top1 = h.getTouchY() + myMainHHighLightCharts[0].getHeight() + mChartPrice.getHeight() + mAboveIndexHeight * 2;
					Highlight hh1 = mChartPrice.getHighlightByTouchPoint(h.getXIndex(), top1);
					ch2.setTouchY(top1);
					// When no price-chart highlight exists at that point, the touch Y value falls
					// back to 0.
					if (null == hh1) {
						ch2.setTouchYValue(0);
					} else {
						ch2.setTouchYValue(hh1.getTouchYValue());
					}
					mChartPrice.highlightValues(new Highlight[]{ch2});
					break;
				case 2:
					Highlight ch1 = new Highlight(h.getXIndex(), h.getValue(),
							h.getDataIndex(), h.getDataSetIndex());

					float top2 = h.getTouchY() + myMainHHighLightCharts[0].getHeight() + myMainHHighLightCharts[1].getHeight() + mChartPrice.getHeight() +
							mAboveIndexHeight * 2;
					Highlight hh2 = mChartPrice.getHighlightByTouchPoint(h.getXIndex(), top2);

					ch1.setTouchY(top2);
					if (null == hh2) {
						ch1.setTouchYValue(0);
					} else {
						ch1.setTouchYValue(hh2.getTouchYValue());
					}
					mChartPrice.highlightValues(new Highlight[]{ch1});
					break;
				case 3:
					Highlight ch3 = new Highlight(h.getXIndex(), h.getValue(),
							h.getDataIndex(), h.getDataSetIndex());
					float topOne = h.getTouchY() + myMainHHighLightCharts[0].getHeight() + myMainHHighLightCharts[1].getHeight() + myMainHHighLightCharts[2]
							.getHeight() + mChartPrice.getHeight() + mAboveIndexHeight * 3;
					Highlight hhOne = mChartPrice.getHighlightByTouchPoint(h.getXIndex(), topOne);

					ch3.setTouchY(topOne);
					if (null == hhOne) {
						ch3.setTouchYValue(0);
					} else {
						ch3.setTouchYValue(hhOne.getTouchYValue());
					}
					mChartPrice.highlightValues(new Highlight[]{ch3});
					break;
			}
		}

		float main_top = h.getTouchY();

		if (myMainHHighLightCharts != null) {
			for (int i = 0; i < myMainHHighLightCharts.length; i++) {
				main_top += mChartPrice.getHeight() + myMainHHighLightCharts[i].getHeight();
			}
		}
	}

	private long mLastClickTvTradingItemizedTimeMillis;

	private CustomRecyclerView mRecyclerViewTradingItemized;
	private TextView mTvTradingItemized;
	private View mViewDividerTrading;
	private StockMinuteTradingItemizedHelper mStockMinuteTradingItemizedHelper;
	private View tradingTipsView;
	private Dialog tradingTipsDialog;
	private View commonErrorLayout;

	private RelativeLayout rl_bottom_text;
	private RelativeLayout mRlTradingItemizedToLast;

	/**
	 * Both arguments must parse as int; otherwise Integer.parseInt throws NumberFormatException.
	 */
	public static int CalTimePoint(final String startTime, final String endTime) {
		final int startH = Integer.parseInt(startTime) / 10000;
		final int startM = Integer.parseInt(startTime) / 100;
		final int endH = Integer.parseInt(endTime) / 10000;
		final int endM = Integer.parseInt(endTime) / 100;

		return endH * 60 + endM - startH * 60 - startM;
	}

	private boolean isReceiveServerData = false;

	private boolean isHistoryTimeshareEmpty = false;

	private int lastSecStatus = -1;

	private int qotSource = 0;

	private int currUSSecStatus = -1;
	private int snapShotSecStatus = -1;
	private boolean isUSTimeShareAutoChange = false;

	/**
	 * Skips the redraw while a full data update is in progress, so a partial refresh does not draw
	 * over it.
	 */
	private Runnable updateAllChartRunnable = new Runnable() {
		@Override
		public void run() {
			if (HSChartMinuteLineFragment.isUpdateFullDataNow(HSChartMinuteLineFragment.this)) {
				return;
			}
			HSChartMinuteLineFragment.callUpdateAllChart(HSChartMinuteLineFragment.this);
		}
	};

	private int lastSeq = -1;

	private int lastRecyclerViewHeight = -1;


}
