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
import android.graphics.Typeface;
import com.melledex.base.http.AHttpResponseHandler;
import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.response.HttpResponseHandler;
import com.melledex.zytx.module.stock.helper.StockHelper;
import com.melledex.zytx.module.stock.model.BaseQuoteSnapShotModel;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.websocket.WebSocketDataHandler;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import java.text.DecimalFormat;
import java.util.AbstractMap;
import java.util.LinkedHashMap;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.QuoteTradeStateEnum;
import com.melledex.zytx.module.stock.HSStockInfoPortraitForWebActivity;
import com.melledex.zytx.module.stock.kchat.ui.HSKLineLandScapeActivity;
import com.melledex.zytx.module.stock.model.S2CKeepAliveModel;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.utils.TradingPeriodUtil;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.module.stock.kchat.mychart.CoupleChartGestureListener;
import com.melledex.zytx.module.stock.kchat.mychart.MyCombinedChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import java.text.NumberFormat;
import androidx.core.content.ContextCompat;
import com.melledex.zytx.utils.NumberValidationUtil;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import java.math.BigDecimal;
import com.melledex.zytx.event.stock.RefreshStockInfoEvent;
import com.melledex.zytx.module.stock.helper.DarkStockManager;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.StockTypeUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import android.graphics.Matrix;
import android.util.Log;
import androidx.annotation.NonNull;
import com.melledex.quote.pb.QotCommon;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.melledex.zytx.utils.SharedPreferenceUtils;
import android.text.Html;
import com.melledex.zytx.widget.AlertDialogBuilder;
import com.melledex.zytx.widget.AlertDialogView;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import com.melledex.zytx.event.stock.ChartMemoryChangeEvent;
import com.melledex.zytx.event.stock.UpdateStockInfoEvent;
import com.melledex.zytx.module.main.trade.module.ui.NewIndexFragment;
import com.melledex.zytx.module.setting.LanguageCondition;
import java.util.TimeZone;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.melledex.zytx.event.user.LoginEvent;
import androidx.fragment.app.FragmentActivity;
import com.melledex.zytx.event.stock.StockTimeShareModelEvent;
import com.melledex.zytx.event.stock.RequestKLineDataEvent;
import com.melledex.zytx.event.stock.StockCacheName;
import com.melledex.zytx.module.stock.model.S2CPreAfterMarketModel;
import java.util.Date;
import com.melledex.zytx.module.stock.model.S2CDeepOrderBookModel;
import com.melledex.zytx.module.stock.model.S2COrderBookModel;
import com.melledex.zytx.websocket.event.WebsocketOnOpenEvent;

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
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mChartVolume.highlightValue(null);
					mChartKdj.highlightValue(null);
					mChartPrice.highlightValue(null);
					mChartRsi.highlightValue(null);
					mChartMacd.highlightValue(null);
					if (mTimingDatasIndex != 0) {
						HSChartMinuteLineFragment fragment = HSChartMinuteLineFragment.this;
						fragment.highLightIndex = fragment.mTimingDatasIndex;
						fragment.updateMinuteIndexText(fragment.mTimingDatasIndex);
					}
					if (mEvent != null) {
						mEvent.minuteIsVisible = false;
						EventBus.getDefault().post(mEvent);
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
						percent = BigDecimalUtil.div((double) (minutesBean.getLast() - preClose), preClose, 4);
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
		final int startH = Integer.parseInt(startTime) / 100;
		final int startM = Integer.parseInt(startTime) % 100;
		final int endH = Integer.parseInt(endTime) / 100;
		final int endM = Integer.parseInt(endTime) % 100;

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
			if (isUpdateFullDataNow) {
				return;
			}
			updateAllChart();
		}
	};

	private int lastSeq = -1;

	private int lastRecyclerViewHeight = -1;




    /**
     * The four charts are appended, and the position in the list picks the handler: 0 volume, 1
     * KDJ, 2 MACD, 3 RSI. Pass an empty list, or every index shifts. A chart that matches none of
     * the four does nothing.
     */
    private void changeDetailedIndex(MyCombinedChartX chartXTab, List<MyCombinedChartX> clear, int position)
    {
        clear.add(mChartVolume);
        clear.add(mChartKdj);
        clear.add(mChartMacd);
        clear.add(mChartRsi);
        for (int i = 0; i < clear.size(); i++)
        {
            if (chartXTab == clear.get(i))
            {
                switch (i)
                {
                    case 0:
                        //成交量下---mavol---价格
                        updateSecondaryMavolIndex(position);
                        break;
                    case 1:
                        //KDJ---价格
                        updateSecondaryKDJIndex(position);
                        break;
                    case 2:
                        //macd---价格
                        updateSecondaryMacdIndex(position);
                        break;
                    case 3:
                        updateSecondaryRsindex(position);
                        break;
                }

            }
        }
    }


    /**
     * Turns a 3- or 4-digit time into clock form: "930" gives "9:30" and "1530" gives "15:30".
     * Null, empty or any other length gives "".
     */
    private String getFomatString(String tran)
    {
        String killTime = "";
        if (!TextUtils.isEmpty(tran))
        {
            if (tran.length() == 3)
            {
                killTime = tran.substring(0, 1) + ":" + tran.substring(1, 3);
            }
            else if (tran.length() == 4)
            {
                killTime = tran.substring(0, 2) + ":" + tran.substring(2, 4);
            }
        }
        return killTime;
    }

    /**
     * 加法：按上方图表高度累加后高亮最后一个图表
     */
    private void changeAccumulateHighValue(MyCombinedChartX[] clearChartAll, Highlight highlight)
    {
        if (clearChartAll == null)
        {
            return;
        }
        LogTool.debug("High", "数组的长度" + clearChartAll.length);
        switch (clearChartAll.length)
        {
            case 1:
                MyCombinedChartX amavolChart = clearChartAll[0] == null ? null : clearChartAll[0];
                // The copy keeps the x index, value and data indices; only the touch Y is changed.
                Highlight mavolHighlight = new Highlight(highlight.getXIndex(), highlight.getValue(), highlight.getDataIndex(), highlight.getDataSetIndex());
                float mavolValue = highlight.getTouchY() + amavolChart.getHeight() + mAboveIndexHeight;
                Highlight mavolPointHighlight = amavolChart.getHighlightByTouchPoint(highlight.getXIndex(), mavolValue);
                mavolHighlight.setTouchY(mavolValue);
                // No entry at the moved point, so the value readout falls back to 0.
                if (mavolPointHighlight == null)
                {
                    mavolHighlight.setTouchYValue(0f);
                }
                else
                {
                    mavolHighlight.setTouchYValue(mavolPointHighlight.getTouchYValue());
                }
                amavolChart.highlightValues(new Highlight[]{mavolHighlight});
                break;
            case 2:
                MyCombinedChartX afiveChart = clearChartAll[0] == null ? null : clearChartAll[0];
                MyCombinedChartX afiveDayChart = clearChartAll[1] == null ? null : clearChartAll[1];
                Highlight kdjHighlight = new Highlight(highlight.getXIndex(), highlight.getValue(), highlight.getDataIndex(), highlight.getDataSetIndex());
                float kdjValue = highlight.getTouchY() + afiveChart.getHeight() + afiveDayChart.getHeight() + mAboveIndexHeight * 2;
                Highlight kdjPointHighlight = afiveDayChart.getHighlightByTouchPoint(highlight.getXIndex(), kdjValue);
                kdjHighlight.setTouchY(kdjValue);
                if (kdjPointHighlight == null)
                {
                    kdjHighlight.setTouchYValue(0f);
                }
                else
                {
                    kdjHighlight.setTouchYValue(kdjPointHighlight.getTouchYValue());
                }
                afiveDayChart.highlightValues(new Highlight[]{kdjHighlight});
                break;
            case 3:
                MyCombinedChartX asixChart = clearChartAll[0] == null ? null : clearChartAll[0];
                MyCombinedChartX afiveDayChart2 = clearChartAll[1] == null ? null : clearChartAll[1];
                MyCombinedChartX afiveDayMacdChart = clearChartAll[2] == null ? null : clearChartAll[2];
                Highlight macdHighlight = new Highlight(highlight.getXIndex(), highlight.getValue(), highlight.getDataIndex(), highlight.getDataSetIndex());
                float macdValue = highlight.getTouchY() + asixChart.getHeight() + afiveDayChart2.getHeight() + afiveDayMacdChart.getHeight() + mAboveIndexHeight * 3;
                Highlight macdPointHighlight = afiveDayMacdChart.getHighlightByTouchPoint(highlight.getXIndex(), macdValue);
                macdHighlight.setTouchY(macdValue);

                if (macdPointHighlight == null)
                {
                    macdHighlight.setTouchYValue(0f);
                }
                else
                {
                    macdHighlight.setTouchYValue(macdPointHighlight.getTouchYValue());
                }
                afiveDayMacdChart.highlightValues(new Highlight[]{macdHighlight});
                break;
        }
    }

    /**
     * 减法
     */
    private void changeSubtractionHighValue(MyCombinedChartX[] clearChartAll, Highlight highlight)
    {
        if (clearChartAll == null)
        {
            return;
        }
        if (clearChartAll.length == 3)
        {
            MyCombinedChartX combinedChartX1kdj = clearChartAll[0] == null ? null : clearChartAll[0];
            MyCombinedChartX combinedChartX2kdj = clearChartAll[1] == null ? null : clearChartAll[1];
            MyCombinedChartX combinedChartX3macd = clearChartAll[2] == null ? null : clearChartAll[2];
            Highlight macdHighlight2 = new Highlight(highlight.getXIndex(), highlight.getValue(), highlight.getDataIndex(), highlight.getDataSetIndex());
            float macdValue2 = highlight.getTouchY() - combinedChartX1kdj.getHeight() - combinedChartX2kdj.getHeight() - mAboveIndexHeight * 2;
            Highlight macdPointHighlight2 = combinedChartX3macd.getHighlightByTouchPoint(highlight.getXIndex(), macdValue2);
            macdHighlight2.setTouchY(macdValue2);
            if (macdPointHighlight2 == null)
            {
                macdHighlight2.setTouchYValue(0f);
            }
            else
            {
                macdHighlight2.setTouchYValue(macdPointHighlight2.getTouchYValue());
            }
            combinedChartX3macd.highlightValues(new Highlight[]{macdHighlight2});

        }
        else if (clearChartAll.length == 2)
        {
            MyCombinedChartX combinedChartX1kdj = clearChartAll[0] == null ? null : clearChartAll[0];
            MyCombinedChartX combinedChartX2macd = clearChartAll[1] == null ? null : clearChartAll[1];
            Highlight macdHighlight = new Highlight(highlight.getXIndex(), highlight.getValue(), highlight.getDataIndex(), highlight.getDataSetIndex());
            float macdValue = highlight.getTouchY() - combinedChartX1kdj.getHeight();
            Highlight macdPointHighlight = combinedChartX2macd.getHighlightByTouchPoint(highlight.getXIndex(), macdValue);
            macdHighlight.setTouchY(macdValue);

            if (macdPointHighlight == null)
            {
                macdHighlight.setTouchYValue(0f);
            }
            else
            {
                macdHighlight.setTouchYValue(macdPointHighlight.getTouchYValue());
            }
            combinedChartX2macd.highlightValues(new Highlight[]{macdHighlight});
        }
        else if (clearChartAll.length == 1)
        {
            MyCombinedChartX combinedChartX1macd = clearChartAll[0] == null ? null : clearChartAll[0];
            Highlight macdHighlight = new Highlight(highlight.getXIndex(), highlight.getValue(), highlight.getDataIndex(), highlight.getDataSetIndex());
            float macdValue = highlight.getTouchY() - combinedChartX1macd.getHeight() - mAboveIndexHeight;
            Highlight macdPointHighlight = combinedChartX1macd.getHighlightByTouchPoint(highlight.getXIndex(), macdValue);
            macdHighlight.setTouchY(macdValue);

            if (macdPointHighlight == null)
            {
                macdHighlight.setTouchYValue(0f);
            }
            else
            {
                macdHighlight.setTouchYValue(macdPointHighlight.getTouchYValue());
            }
            combinedChartX1macd.highlightValues(new Highlight[]{macdHighlight});
        }

    }


    /**
     * Acts only on a two-chart array: it subtracts the first height and one gap, then highlights
     * the second chart.
     */
    private void changeTwoSubtractionHighValue(MyCombinedChartX[] clearChartAll, Highlight highlight)
    {
        boolean flag = clearChartAll != null && clearChartAll.length == 2;
        if (flag)
        {
            MyCombinedChartX combinedChartX1kdj = clearChartAll[0] == null ? null : clearChartAll[0];
            MyCombinedChartX combinedChartX2macd = clearChartAll[1] == null ? null : clearChartAll[1];
            Highlight macdHighlight = new Highlight(highlight.getXIndex(), highlight.getValue(), highlight.getDataIndex(), highlight.getDataSetIndex());
            float macdValue = highlight.getTouchY() - combinedChartX1kdj.getHeight() - mAboveIndexHeight;
            Highlight macdPointHighlight = combinedChartX2macd.getHighlightByTouchPoint(highlight.getXIndex(), macdValue);
            macdHighlight.setTouchY(macdValue);

            if (macdPointHighlight == null)
            {
                macdHighlight.setTouchYValue(0f);
            }
            else
            {
                macdHighlight.setTouchYValue(macdPointHighlight.getTouchYValue());
            }
            combinedChartX2macd.highlightValues(new Highlight[]{macdHighlight});
        }

    }

    /**
     * @param cutChartTop   减去该图表的高度
     */
    private void changeTopPositionHighValue(MyCombinedChartX[] clearChartAll, Highlight highlight, MyCombinedChartX cutChartTop)
    {
        if (clearChartAll == null)
        {
            return;
        }
        switch (clearChartAll.length)
        {
            case 3:
                MyCombinedChartX combinedChartX1macd = clearChartAll[0] == null ? null : clearChartAll[0];
                MyCombinedChartX combinedChartX2macd = clearChartAll[1] == null ? null : clearChartAll[1];
                MyCombinedChartX combinedChartX3macd = clearChartAll[2] == null ? null : clearChartAll[2];
                Highlight macdHighlight = new Highlight(highlight.getXIndex(), highlight.getValue(), highlight.getDataIndex(), highlight.getDataSetIndex());
                float macdValue = highlight.getTouchY() - cutChartTop.getHeight() - combinedChartX1macd.getHeight() - combinedChartX2macd.getHeight() - mAboveIndexHeight * 3;
                Highlight macdPointHighlight = combinedChartX3macd.getHighlightByTouchPoint(highlight.getXIndex(), macdValue);
                macdHighlight.setTouchY(macdValue);

                if (macdPointHighlight == null)
                {
                    macdHighlight.setTouchYValue(0f);
                }
                else
                {
                    macdHighlight.setTouchYValue(macdPointHighlight.getTouchYValue());
                }
                combinedChartX3macd.highlightValues(new Highlight[]{macdHighlight});

                break;
            case 2:
                MyCombinedChartX combinedChartX1kdj = clearChartAll[0] == null ? null : clearChartAll[0];
                MyCombinedChartX combinedChartX2macd2 = clearChartAll[1] == null ? null : clearChartAll[1];
                Highlight macdHighlight2 = new Highlight(highlight.getXIndex(), highlight.getValue(), highlight.getDataIndex(), highlight.getDataSetIndex());
                float macdValue2 = highlight.getTouchY() - cutChartTop.getHeight() - combinedChartX1kdj.getHeight() - mAboveIndexHeight * 2;
                Highlight macdPointHighlight2 = combinedChartX2macd2.getHighlightByTouchPoint(highlight.getXIndex(), macdValue2);
                macdHighlight2.setTouchY(macdValue2);
                if (macdPointHighlight2 == null)
                {
                    macdHighlight2.setTouchYValue(0f);
                }
                else
                {
                    macdHighlight2.setTouchYValue(macdPointHighlight2.getTouchYValue());
                }
                combinedChartX2macd2.highlightValues(new Highlight[]{macdHighlight2});
                break;
            case 1:
                MyCombinedChartX mavolChart = clearChartAll[0] == null ? null : clearChartAll[0];
                Highlight mavolHighlight = new Highlight(highlight.getXIndex(), highlight.getValue(), highlight.getDataIndex(), highlight.getDataSetIndex());
                float mavolValue = highlight.getTouchY() - cutChartTop.getHeight() - mAboveIndexHeight;
                Highlight mavolPointHighlight = mavolChart.getHighlightByTouchPoint(highlight.getXIndex(), mavolValue);
                mavolHighlight.setTouchY(mavolValue);
                if (mavolPointHighlight == null)
                {
                    mavolHighlight.setTouchYValue(0f);
                }
                else
                {
                    mavolHighlight.setTouchYValue(mavolPointHighlight.getTouchYValue());
                }
                mavolChart.highlightValues(new Highlight[]{mavolHighlight});
                break;
        }
    }

    /**
     * Shifts the touch Y down by hsChartPrice's own height plus one gap, then highlights
     * hsChartPrice.
     */
    private void chartHighValue(MyCombinedChartX hsChartPrice, Highlight highlight, Highlight primaryHighlight3)
    {

        Highlight priceHighlight = new Highlight(highlight.getXIndex(), highlight.getValue(), highlight.getDataIndex(), highlight.getDataSetIndex());
        float priceValue = highlight.getTouchY() + hsChartPrice.getHeight() + mAboveIndexHeight;
        Highlight pricePointHighlight = hsChartPrice.getHighlightByTouchPoint(highlight.getXIndex(), priceValue);
        priceHighlight.setTouchY(priceValue);

        if (pricePointHighlight == null)
        {
            priceHighlight.setTouchYValue(0f);
        }
        else
        {
            priceHighlight.setTouchYValue(pricePointHighlight.getTouchYValue());
        }
        hsChartPrice.highlightValues(new Highlight[]{priceHighlight});
    }

    /**
     * 加法
     */
    private void chartAdditionHighValue(MyCombinedChartX tchart, Highlight highlight)
    {
        Highlight yydDetailed = new Highlight(highlight.getXIndex(), highlight.getValue(), highlight.getDataIndex(), highlight.getDataSetIndex());
        float yyDetailed = highlight.getTouchY() + tchart.getHeight() + mChartPrice.getHeight() + mAboveIndexHeight * 2;
        Highlight detailedPointHighlight = mChartPrice.getHighlightByTouchPoint(highlight.getXIndex(), yyDetailed);
        yydDetailed.setTouchY(yyDetailed);

        if (detailedPointHighlight == null)
        {
            yydDetailed.setTouchYValue(0f);
        }
        else
        {
            yydDetailed.setTouchYValue(detailedPointHighlight.getTouchYValue());
        }
        mChartPrice.highlightValues(new Highlight[]{yydDetailed});
    }


    /**
     * 根据当前触摸的图表，同步其他图表的高亮位置
     */
    private void changeSixHiglightValue(Highlight highlight, final MyCombinedChartX current)
    {
        MyCombinedChartX mavol5DetailedView = (MyCombinedChartX) mLlRoot.getChildAt(1).findViewById(R.id.main_chart_volume);
        MyCombinedChartX kdjDetailedView = (MyCombinedChartX) mLlRoot.getChildAt(3).findViewById(R.id.main_chart_volume);
        MyCombinedChartX macdDetailedView = (MyCombinedChartX) mLlRoot.getChildAt(3).findViewById(R.id.main_chart_volume);
        MyCombinedChartX todayFiveView = (MyCombinedChartX) mLlRoot.getChildAt(4).findViewById(R.id.main_chart_volume);

        if (current == mavol5DetailedView)
        {

            Highlight mavolDetailed = new Highlight(highlight.getXIndex(), highlight.getValue(), highlight.getDataIndex(), highlight.getDataSetIndex());
            chartHighValue(mChartPrice, highlight, mavolDetailed);
            Highlight todayFiveHighlight = new Highlight(highlight.getXIndex(), highlight.getValue(), highlight.getDataIndex(), highlight.getDataSetIndex());
            // Each call highlights only the last chart of its array, so arrays of one, two and
            // three charts cover each chart below the touched one in turn.
            changeTopPositionHighValue(new MyCombinedChartX[]{kdjDetailedView}, highlight, mavol5DetailedView);
            changeTopPositionHighValue(new MyCombinedChartX[]{kdjDetailedView, macdDetailedView}, highlight, mavol5DetailedView);
            changeTopPositionHighValue(new MyCombinedChartX[]{kdjDetailedView, macdDetailedView, todayFiveView}, highlight, mavol5DetailedView);

        }
        else if (current == kdjDetailedView)
        {
            chageMainkHighValue(new MyCombinedChartX[]{mavol5DetailedView}, highlight);
            changeSubtractionHighValue(new MyCombinedChartX[]{macdDetailedView}, highlight);
            changeSubtractionHighValue(new MyCombinedChartX[]{kdjDetailedView, macdDetailedView, todayFiveView}, highlight);
            changeAccumulateHighValue(new MyCombinedChartX[]{mavol5DetailedView}, highlight);
        }
        else if (current == macdDetailedView)
        {
            chageMainkHighValue(new MyCombinedChartX[]{mavol5DetailedView, kdjDetailedView}, highlight);
            changeAccumulateHighValue(new MyCombinedChartX[]{kdjDetailedView}, highlight);
            changeAccumulateHighValue(new MyCombinedChartX[]{kdjDetailedView, mavol5DetailedView}, highlight);
            changeSubtractionHighValue(new MyCombinedChartX[]{todayFiveView}, highlight);
        }
        else if (current == todayFiveView)
        {
            chageMainkHighValue(new MyCombinedChartX[]{mavol5DetailedView, kdjDetailedView, macdDetailedView}, highlight);
            changeAccumulateHighValue(new MyCombinedChartX[]{macdDetailedView}, highlight);
            changeAccumulateHighValue(new MyCombinedChartX[]{macdDetailedView, kdjDetailedView}, highlight);
            changeAccumulateHighValue(new MyCombinedChartX[]{kdjDetailedView, macdDetailedView, mavol5DetailedView}, highlight);
        }
    }

    /**
     * Lists are emptied in place, not replaced, so anything that still holds them sees them empty.
     * Null lists are skipped.
     */
    private void clearChartData()
    {
        if (mMinutesBeanList != null)
        {
            mMinutesBeanList.clear();
        }
        if (mData != null)
        {
            if (mData.getDatas() != null)
            {
                mData.getDatas().clear();
            }
            if (mData.getMacdData() != null)
                mData.getMacdData().clear();
            if (mData.getDifData() != null)
                mData.getDifData().clear();
            if (mData.getDeaData() != null)
                mData.getDeaData().clear();
            if (mData.getRsiData6() != null)
                mData.getRsiData6().clear();
            if (mData.getRsiData12() != null)
                mData.getRsiData12().clear();
            if (mData.getRsiData24() != null)
                mData.getRsiData24().clear();
        }
    }

    /**
     * Y轴标签格式，美股和港股保留三位小数
     */
    private String formatYLableValue(float value)
    {
        if (isUSStock || isHKStock)
        {
            return "" + new DecimalFormat("#0.000").format(value);
        }
        else
        {
            return "" + new DecimalFormat("#0.00").format(value);
        }
    }

    /**
     * Falls back to the monospace face if creating the named family throws.
     */
    private Typeface getTypeFace()
    {
        Typeface tempDefault = null;
        try
        {
            tempDefault = Typeface.create("System", Typeface.NORMAL);
        }
        catch (Exception e)
        {
            tempDefault = Typeface.MONOSPACE;
        }
        return tempDefault;
    }

    /**
     * 昨收未知时先请求快照设置昨收，再请求盘前/盘后分时
     *
     * @param timeShareType 0:盘前 2:盘后
     */
    private void getPreOrAftTimeShare(final int timeShareType)
    {
        if (zs != null)
        {
            if (timeShareType == 0)
            {
                WebSocketDataHandler.getInstance().getTimeSharePre(sStockFlag, sKCode);
            }
            else if (timeShareType == 2)
            {
                WebSocketDataHandler.getInstance().getTimeSharePost(sStockFlag, sKCode);
            }
            return;
        }
        // The snapshot body holds the market flag and stock code as JSON.
        AbstractMap<String, String> bodyMap = new LinkedHashMap<>();
        bodyMap.put("marketCode", sStockFlag);
        bodyMap.put("stockCode", sKCode);
        String params = GsonUtil.toJson(bodyMap);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params);
        AHttpResponseHandler responseHandler = new HttpResponseHandler()
        {
            @Override
            public void onResponseFail(int iStatusCode, String sReasonPhrase, JsonElement reqExtra)
            {
                if (timeShareType == 0)
                {
                    WebSocketDataHandler.getInstance().getTimeSharePre(sStockFlag, sKCode);
                }
                else if (timeShareType == 2)
                {
                    WebSocketDataHandler.getInstance().getTimeSharePost(sStockFlag, sKCode);
                }
            }

            @Override
            public void onResponseSuccess(String sResponse, JsonElement reqExtra)
            {
                // A null reqExtra returns here, before the socket request, so no time-share data
                // is asked for in that case.
                if (reqExtra == null) return;
                try
                {
                    JsonObject resJsonObject = reqExtra.getAsJsonObject();
                    // A missing field or a non-object throws here. The catch below swallows it, zs
                    // stays null, and the socket request still follows.
                    boolean success = resJsonObject.get("success").getAsBoolean();
                    if (success)
                    {
                        JsonObject result = resJsonObject.getAsJsonObject("result");
                        JsonObject basicJsonObject = result.getAsJsonObject("basic");
                        // The element's JSON form is concatenated, so a string type keeps its
                        // quotes, and an absent field gives "null".
                        BaseQuoteSnapShotModel model = StockHelper.parseUSModel(result, basicJsonObject.get("type") + "");
                        if (model != null && model.basic != null)
                        {
                            // Stored even when the type matches neither branch below.
                            tradeSection = model.basic.tradeSection;
                            if (timeShareType == 0)
                            {
                                // Pre-market: in section 1 the current price is the reference,
                                // otherwise the last close is used.
                                if (tradeSection == 1)
                                {
                                    zs = model.basic.curPrice;
                                }
                                else
                                {
                                    zs = model.basic.lastClosePrice;
                                }

                            }
                            else if (timeShareType == 2)
                            {
                                // Post-market: in sections 1 or 3 the current price is the
                                // reference, otherwise the last close is used.
                                if (tradeSection == 1 || tradeSection == 3)
                                {
                                    zs = model.basic.curPrice;
                                }
                                else
                                {
                                    zs = model.basic.lastClosePrice;
                                }
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                }
                // Runs after every success path, parsed or not, so the time-share is always
                // requested once. If zs was not set, the next call fetches the snapshot again.
                if (timeShareType == 0)
                {
                    WebSocketDataHandler.getInstance().getTimeSharePre(sStockFlag, sKCode);
                }
                else if (timeShareType == 2)
                {
                    WebSocketDataHandler.getInstance().getTimeSharePost(sStockFlag, sKCode);
                }
            }

            @Override
            public void onServerError(int iStatusCode, String sReasonPhrase)
            {
                // Server errors and failed requests still request the time-share, just without a
                // reference price.
                if (timeShareType == 0)
                {
                    WebSocketDataHandler.getInstance().getTimeSharePre(sStockFlag, sKCode);
                }
                else if (timeShareType == 2)
                {
                    WebSocketDataHandler.getInstance().getTimeSharePost(sStockFlag, sKCode);
                }
            }
        };
        responseHandler.setUseSynchronousMode(true);
        ServerApiClient.getInstance(getContext()).doPostAbsoluteUrl(null, ServerApiConstants.KAPIHostForQuote + "/quote-query/qot/snapshot", TAG, body, responseHandler);
    }

    /**
     * 获取逐笔成交数据
     */
    private void getTickDataByWebSocket()
    {
        // US stocks ask for US tick data by a type; every other market asks by market flag and
        // code.
        if (booHasPermissionShowTradingItemizedRecyclerView())
        {
            if (isUSStock)
            {
                // Landscape always uses type 2. Portrait maps the saved time-share type 0 to 1, 2
                // to 3, and anything else to 2.
                if (mIsLandScape)
                {
                    WebSocketDataHandler.getInstance().getUSTickData(sKCode, 2);
                }
                else
                {
                    int timeShareType = AppConfig.getUSTimeShareType();
                    int type = 2;
                    if (timeShareType == 0)
                    {
                        type = 1;
                    }
                    else if (timeShareType == 2)
                    {
                        type = 3;
                    }
                    WebSocketDataHandler.getInstance().getUSTickData(sKCode, type);
                }
            }
            else
            {
                WebSocketDataHandler.getInstance().getNewTickData(sStockFlag, sKCode);
            }
        }

    }

    /**
     * 切换view的显示或隐藏
     */
    private void changeViewState(boolean changFourView, View screenshotsBtn)
    {
        // true makes the view VISIBLE; false makes it GONE, so it takes no layout space.
        if (changFourView)
        {
            screenshotsBtn.setVisibility(View.VISIBLE);
        }
        else
        {
            screenshotsBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Extends the minute chart from a server heartbeat by appending points up to the server
     * minute. This runs at most once per 5 seconds and only while the hosting portrait or
     * landscape activity is active.
     */
    private void handleKeepAliveData(S2CKeepAliveModel model) {
        //心跳包处理间隔不少于5秒
        long nowTime = System.currentTimeMillis();

        int usTimeShareType;
        try {

            // A pending time-share type change bypasses the 5-second throttle exactly once and
            // clears the flag. The timestamp below is still refreshed, so the next heartbeat is
            // throttled again.
            if (isTimeShareTypeChange) {
                isTimeShareTypeChange = !isTimeShareTypeChange;
            } else if (nowTime - lastHandleKeepAliveTime < 5000) {
                return;
            }
            lastHandleKeepAliveTime = nowTime;

            HSStockInfoPortraitForWebActivity portraitActivity = null;
            HSKLineLandScapeActivity landScapeActivity = null;

            if (getActivity() instanceof HSStockInfoPortraitForWebActivity) {
                portraitActivity = (HSStockInfoPortraitForWebActivity) getActivity();
            } else if (getActivity() instanceof HSKLineLandScapeActivity) {
                landScapeActivity = (HSKLineLandScapeActivity) getActivity();
            }
            if (portraitActivity == null && landScapeActivity == null) {
                return;
            }
            if (portraitActivity != null && !portraitActivity.isCurrActivityActive){
                return;
            }
            if (landScapeActivity!=null && !landScapeActivity.isCurrActivityActive){
                return;
            }

            boolean llAddPoint = false;

            // Pre-market and after-hours filling applies only to the portrait, non-pink,
            // single-day US chart.
            if (!mIsLandScape && !isPinkStock && !is5DayTimeShare && isUSStock) {
                usTimeShareType = AppConfig.getUSTimeShareType();

                // tradeSection is set only while it is still -1, and only when the market state is
                // a pre-market or after-hours begin. Otherwise it stays -1, and the checks below
                // return for time-share types 0 and 2 unless isNeedAddPointIgnortradeSection is
                // set.
                if (tradeSection == -1) {//取初始值
                    if (portraitActivity != null) {
                        int marketState = portraitActivity.getStockStatus();
                        if (QuoteTradeStateEnum.QotTradeState_PreMarketBegin.code == marketState) {
                            tradeSection = 1;
                        } else if (QuoteTradeStateEnum.QotTradeState_AfterHoursBegin.code == marketState) {
                            tradeSection = 3;
                        }
                    } else if (landScapeActivity != null) {
                        int marketState = landScapeActivity.getStockStatus();
                        if (QuoteTradeStateEnum.QotTradeState_PreMarketBegin.code == marketState) {
                            tradeSection = 1;
                        } else if (QuoteTradeStateEnum.QotTradeState_AfterHoursBegin.code == marketState) {
                            tradeSection = 3;
                        }
                    }
                }

                if (!isNeedAddPointIgnortradeSection) {
                    if (usTimeShareType == 0 && tradeSection != 1)//加载的不是盘前
                        return;
                    if (usTimeShareType == 2 && tradeSection != 3)//加载的不是盘后
                        return;
                }

                if (usTimeShareType == 0 || usTimeShareType == 2) {
                    llAddPoint = true;
                }
            }

            // With no points, a reload is requested first. Only the pre-market or after-hours case
            // (llAddPoint) goes on to seed one synthetic starting point, so the chart has
            // something to extend.
            if (mMinutesBeanList == null || mMinutesBeanList.size() == 0) {
                //重新请求网络
                if (StringUtil.isNotNullOrEmpty(sStockFlag) && StringUtil.isNotNullOrEmpty(sKCode)) {

                    if (axisLeftPrice != null) {
                        // The axis lock start is pushed 5 seconds ahead of now while the reloaded
                        // data is awaited.
                        axisLeftPrice.lockMaxAndMinValueStartTime = System.currentTimeMillis() + 5 * 1000l;
                        axisRightPrice.lockMaxAndMinValueStartTime = System.currentTimeMillis() + 5 * 1000l;
                    }

                    if (is5DayTimeShare) {
                        WebSocketDataHandler.getInstance().get5DayTimeShare(sStockFlag, sKCode);
                    } else if (!isNeedAddPointIgnortradeSection) {
                        // The one-day reload is skipped when points are being added regardless of
                        // the trade section.
                        getOneDayTimeShare(false);
                    }
                    // Outside pre-market or after-hours, the reload is the only action taken when
                    // there are no points.
                    if (!llAddPoint) {
                        return;
                    }
                } else {
                    return;
                }

                MinutesBean minutesBean = null;
                try {
                    // The type is read again because the list was empty and the setting may differ
                    // from the value checked above.
                    usTimeShareType = AppConfig.getUSTimeShareType();
                    if (usTimeShareType == 0 && !mIsLandScape && !isPinkStock) {
                        //盘前数据补齐
                        minutesBean = new MinutesBean();
                        minutesBean.setTradingDay("4:01");
                        //暂时无涨幅字段
                        minutesBean.setPercent(0f);

                        String[] split = sdf_la_us.format(S2CKeepAliveModel.serverUpdateTime).split(" ");

                        minutesBean.setTime(split[0]);

                        // When the 5-day date list holds exactly one date and it differs from the
                        // server date, the seed point takes that listed date instead.
                        if (ymdDateListFor5Day != null && ymdDateListFor5Day.size() == 1 && ymdDateListFor5Day.get(0) != null && !(ymdDateListFor5Day.get(0).equals(split[0]))) {
                            minutesBean.setTime(ymdDateListFor5Day.get(0));
                        }

                        // Pre-market seed: if the point's date is the activity's trade date, the
                        // last close is used for both the price and zs. Otherwise the current
                        // price is used. The after-hours branch below uses the opposite pairing.
                        if (portraitActivity != null) {
                            if (portraitActivity.getTradeDate() != null && portraitActivity.getTradeDate().equals(minutesBean.getTime())) {
                                // US prices below 1.0 keep four decimals instead of three, e.g. a
                                // price string "0.12345" is rounded to four places.
                                if (isUSStock && FloatParseUtil.parseFloat(portraitActivity.getLastClosePrice()) < 1.0f) {
                                    minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepFour(portraitActivity.getLastClosePrice());
                                } else {
                                    minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepThree(portraitActivity.getLastClosePrice());
                                }
                            } else {
                                if (isUSStock && FloatParseUtil.parseFloat(portraitActivity.getCurrPrice()) < 1.0F) {
                                    minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepFour(portraitActivity.getCurrPrice());
                                } else {
                                    minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepThree(portraitActivity.getCurrPrice());
                                }
                            }

                            if (minutesBean.getTime() != null && minutesBean.getTime().equals(portraitActivity.getTradeDate())) {
                                zs = portraitActivity.getLastClosePrice();
                            } else {
                                zs = portraitActivity.getCurrPrice();
                            }

                            if (mChartPrice != null) {
                                mChartPrice.getRendererLeftYAxis().zs = zs;
                                mChartPrice.getRendererRightYAxis().zs = mChartPrice.getRendererLeftYAxis().zs;
                            }
                        } else if (landScapeActivity != null) {
                            if (landScapeActivity.getTradeDate() != null && landScapeActivity.getTradeDate().equals(minutesBean.getTime())) {
                                if (isUSStock && FloatParseUtil.parseFloat(landScapeActivity.getLastClosePrice()) < 1.0f) {
                                    minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepFour(landScapeActivity.getLastClosePrice());
                                } else {
                                    minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepThree(landScapeActivity.getLastClosePrice());
                                }
                            } else {
                                if (isUSStock && FloatParseUtil.parseFloat(landScapeActivity.getCurrPrice()) < 1.0F) {
                                    minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepFour(landScapeActivity.getCurrPrice());
                                } else {
                                    minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepThree(landScapeActivity.getCurrPrice());
                                }
                            }

                            if (minutesBean.getTime() != null && minutesBean.getTime().equals(landScapeActivity.getTradeDate())) {
                                zs = landScapeActivity.getLastClosePrice();
                            } else {
                                zs = landScapeActivity.getCurrPrice();
                            }

                            if (mChartPrice != null) {
                                mChartPrice.getRendererLeftYAxis().zs = zs;
                                mChartPrice.getRendererRightYAxis().zs = mChartPrice.getRendererLeftYAxis().zs;
                            }
                        }

                        // last is parsed from the rounded price string, so it carries the three-
                        // or four-decimal precision.
                        minutesBean.setLast(FloatParseUtil.parseFloat(minutesBean.currPriceStr));
                        minutesBean.setVolume(0);
                        minutesBean.setTotalVolume(0);

                        //成交额暂无
                        minutesBean.setCje("--");
                        //均价也没算出来
                        minutesBean.setAverage(0);
                        // dif is set to the parsed zs, the same value handed to both Y-axis
                        // renderers above.
                        minutesBean.dif = FloatParseUtil.parseFloat(zs);

                        if (mMinutesBeanList == null) {
                            mMinutesBeanList = new ArrayList();
                        }

                        mMinutesBeanList.add(minutesBean);
                        // X labels are rebuilt after every append so they match the new list size.
                        stringSparseArray = setXLabels();

                        LogTool.debug(TAG, "心跳包补盘前第一个点，tradingTime = " + minutesBean.getTradingDay());


                    } else if (usTimeShareType == 2 && !mIsLandScape && !isPinkStock) {
                        //盘后数据补齐
                        minutesBean = new MinutesBean();
                        minutesBean.setPercent(0f);
                        String[] split = sdf_la_us.format(S2CKeepAliveModel.serverUpdateTime).split(" ");
                        minutesBean.setTime(split[0]);

                        if (ymdDateListFor5Day != null && ymdDateListFor5Day.size() == 1 && ymdDateListFor5Day.get(0) != null && !(ymdDateListFor5Day.get(0).equals(split[0]))) {
                            minutesBean.setTime(ymdDateListFor5Day.get(0));
                        }

                        // split[1] is the HH:mm:ss part. A server hour starting with "13" gives
                        // the seed point 13:01, any other hour gives 16:01.
                        if (split[1].startsWith("13")) {//盘后结束时间
                            minutesBean.setTradingDay("13:01");
                        } else {
                            minutesBean.setTradingDay("16:01");
                        }

                        if (portraitActivity != null) {
                            if (portraitActivity.getTradeDate() != null && portraitActivity.getTradeDate().equals(minutesBean.getTime())) {
                                if (isUSStock && FloatParseUtil.parseFloat(portraitActivity.getCurrPrice()) < 1.0f) {
                                    minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepFour(portraitActivity.getCurrPrice());
                                } else {
                                    minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepThree(portraitActivity.getCurrPrice());
                                }
                            } else {
                                if (isUSStock && FloatParseUtil.parseFloat(portraitActivity.getLastClosePrice()) < 1.0F) {
                                    minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepFour(portraitActivity.getLastClosePrice());
                                } else {
                                    minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepThree(portraitActivity.getLastClosePrice());
                                }
                            }

                            if (minutesBean.getTime() != null && minutesBean.getTime().equals(portraitActivity.getTradeDate())) {
                                zs = portraitActivity.getCurrPrice();
                            } else {
                                zs = portraitActivity.getLastClosePrice();
                            }

                            if (mChartPrice != null) {
                                mChartPrice.getRendererLeftYAxis().zs = zs;
                                mChartPrice.getRendererRightYAxis().zs = mChartPrice.getRendererLeftYAxis().zs;
                            }
                        } else if (landScapeActivity != null) {
                            if (landScapeActivity.getTradeDate() != null && landScapeActivity.getTradeDate().equals(minutesBean.getTime())) {
                                if (isUSStock && FloatParseUtil.parseFloat(landScapeActivity.getCurrPrice()) < 1.0f) {
                                    minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepFour(landScapeActivity.getCurrPrice());
                                } else {
                                    minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepThree(landScapeActivity.getCurrPrice());
                                }
                            } else {
                                if (isUSStock && FloatParseUtil.parseFloat(landScapeActivity.getLastClosePrice()) < 1.0F) {
                                    minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepFour(landScapeActivity.getLastClosePrice());
                                } else {
                                    minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepThree(landScapeActivity.getLastClosePrice());
                                }
                            }

                            if (minutesBean.getTime() != null && minutesBean.getTime().equals(landScapeActivity.getTradeDate())) {
                                zs = landScapeActivity.getCurrPrice();
                            } else {
                                zs = landScapeActivity.getLastClosePrice();
                            }

                            if (mChartPrice != null) {
                                mChartPrice.getRendererLeftYAxis().zs = zs;
                                mChartPrice.getRendererRightYAxis().zs = mChartPrice.getRendererLeftYAxis().zs;
                            }
                        }

                        minutesBean.setLast(FloatParseUtil.parseFloat(minutesBean.currPriceStr));
                        minutesBean.setVolume(0);
                        minutesBean.setTotalVolume(0);

                        //成交额暂无
                        minutesBean.setCje("--");
                        //均价也没算出来
                        minutesBean.setAverage(0);
                        minutesBean.dif = FloatParseUtil.parseFloat(zs);

                        if (mMinutesBeanList == null) {
                            mMinutesBeanList = new ArrayList();
                        }

                        mMinutesBeanList.add(minutesBean);
                        stringSparseArray = setXLabels();
                        LogTool.debug(TAG, "心跳包补盘后第一个点，tradingTime = " + minutesBean.getTradingDay());
                    } else {
                        return;
                    }

                } catch (Exception error) {
                    LogTool.error(TAG, "心跳包补盘前盘后第一个点异常，exception = " + error.toString());
                    return;
                }
            }

            // Points are filled only during the session the chart shows: pre-market for type 0,
            // after-hours for type 2, regular trading otherwise. isNeedAddPointIgnortradeSection
            // forces filling for types 0 and 2 even outside their session.
            boolean llLastMinutePoint = false;//是否处于可补点的交易时段
            if (llAddPoint) {
                if (AppConfig.getUSTimeShareType() == 0) {
                    if ((portraitActivity != null && portraitActivity.stockIsPreTrading()) || (landScapeActivity != null && landScapeActivity.stockIsPreTrading())) {
                        //盘前
                        llLastMinutePoint = true;
                    } else if (!llLastMinutePoint) {
                        if (isNeedAddPointIgnortradeSection) {
                            llLastMinutePoint = true;
                        }
                    }
                } else if (AppConfig.getUSTimeShareType() == 2) {
                    //盘后
                    if ((portraitActivity != null && portraitActivity.stockIsAftTrading()) || (landScapeActivity != null && landScapeActivity.stockIsAftTrading())) {
                        llLastMinutePoint = true;
                    } else if (!llLastMinutePoint) {
                        if (isNeedAddPointIgnortradeSection) {
                            llLastMinutePoint = true;
                        }
                    }
                }
            } else {
                if ((portraitActivity != null && portraitActivity.stockIsTrading()) || (landScapeActivity != null && landScapeActivity.stockIsTrading())) {
                    //盘中
                    llLastMinutePoint = true;
                }
            }


            //非盘中、盘前盘后不补点
            if (!llLastMinutePoint) {
                return;
            }

            if (mMinutesBeanList != null && !mMinutesBeanList.isEmpty()) {
                //获取最后一个点时间
                MinutesBean lastBean = mMinutesBeanList.get(mMinutesBeanList.size() - 1);
                // Once the last point reaches the full count for this market and mode, no more
                // points are added.
                boolean isFullPoint = TradingPeriodUtil.isFullMinutePointNum(sStockFlag, lastBean.getTradingDay(), is5DayTimeShare, isScienceBoard, isUSHalfTrading, isDarkStock);
                // Dark-stock points are complete but the snapshot still reports grey status, so a
                // fresh snapshot is requested. Nothing more is added afterwards because the full
                // check returns.
                if (isDarkStock && isFullPoint && mActivity != null && snapShotSecStatus == QuoteTradeStateEnum.QOTTRADESTATE_GREY.code) {
                    //暗盘点已补满且快照为灰市状态时，重新请求快照
                    if (mActivity instanceof HSStockInfoPortraitForWebActivity) {
                        ((HSStockInfoPortraitForWebActivity) mActivity).requestQuoteSnap();
                    } else if (mActivity instanceof HSKLineLandScapeActivity) {
                        ((HSKLineLandScapeActivity) mActivity).requestNetWorkData();
                    }
                }
                if (isFullPoint) {
                    return;
                }

                // A server time of 0 means no heartbeat time has been received, so nothing is
                // filled.
                if (S2CKeepAliveModel.serverUpdateTime != 0) {

                    // HK stocks without user authority or without the HK agreement switch are not
                    // filled. Dark stocks are exempt from this check.
                    if (isHKStock && (!UserConfig.getUserHKAuthority() || !SwitchConstants.isFindAgreementForHKStock()) && !isDarkStock) {
                        return;
                    }

                    SimpleDateFormat sdf;
                    if (isUSStock) {
                        sdf = sdf_la_us;
                        // mDelay is reassigned only for the plain US flag. For any other US flag
                        // it keeps its previous value.
                        if (StockEnum.US.type.equals(sStockFlag)) {
                            if (SwitchConstants.isFindAgreementForUSStock()) {
                                mDelay = false;
                            } else {
                                mDelay = true;
                            }
                        }
                    } else {
                        sdf = sdf_la_sh;
                    }
                    // Delayed quotes use the server time minus 15 * 60 * 1000 = 900000 ms. Points
                    // are then only filled up to that earlier minute.
                    String dataTime = sdf.format(mDelay ? S2CKeepAliveModel.serverUpdateTime - 15 * 60 * 1000 : S2CKeepAliveModel.serverUpdateTime);

                    LogTool.debug("HSChartMinuteLineFragment", "服务器时间是 = " + dataTime);

                    if (!isNeedAddPointIgnortradeSection) {
                        // Midday break minutes are skipped unless the trade section is being
                        // ignored.
                        if (isSiestaTime(dataTime, sStockFlag)) return;
                    }
                    //将最后一个点的时间转换成 yyyy-MM-dd HH:mm:ss
                    String lastMinuteTime = DateUtil.formatTime(mMinutesBeanList.get(mMinutesBeanList.size() - 1).getTradingDay(), "HH:mm", "HH:mm:ss");
                    String last5MinuteTime = mMinutesBeanList.get(mMinutesBeanList.size() - 1).getTime();
                    if (last5MinuteTime == null) {
                        // A point without a date falls back to the first 10 characters of the
                        // server time, its yyyy-MM-dd part.
                        last5MinuteTime = dataTime.substring(0, 10);
                    }
                    if (is5DayTimeShare) {
                        String todayDataTime = dataTime.substring(0, 10);
                        // The 5-day view only extends when its last point is on the server's
                        // current date, so earlier days are never padded.
                        if (!todayDataTime.equals(last5MinuteTime)) {
                            return;
                        }
                    }
                    // lastMinuteTime becomes "yyyy-MM-dd HH:mm:ss", e.g. a last point "09:35"
                    // becomes "<date> 09:35:00".
                    lastMinuteTime = last5MinuteTime + " " + lastMinuteTime;

                    //需要补点的数量
                    int needAddPointCount = 0;
                    try {
                        // If the comparison throws, the count stays 0 and is handled like a
                        // same-minute result.
                        needAddPointCount = DateUtil.compareMinuteTime(lastMinuteTime, dataTime, "yyyy-MM-dd HH:mm");
                    } catch (Exception error) {
                        LogTool.error("HSChartMinuteLineFragment", "心跳包转化数据错误, error = " + error.toString());
                    }
                    boolean needUpdateChart = true;
                    // A count of 0 means the server is still in the last point's minute.
                    // supplementPoint is called once for it, except for dark stocks, which neither
                    // add a point nor redraw.
                    if (needAddPointCount == 0) {
                        if (!isDarkStock) {
                            supplementPoint(lastMinuteTime);
                        } else {
                            //暗盘股不补充时间点
                            needUpdateChart = false;
                        }
                    } else if (needAddPointCount > 0) {
                        int marketNum = TradingPeriodUtil.returnMarketNum(sStockFlag, is5DayTimeShare, isScienceBoard, isDarkStock);
                        // In the 5-day view the limit is the sum of the per-day point counts
                        // rather than the market's single-day count.
                        if (is5DayTimeShare && !(dayPointCountList == null || dayPointCountList.size() <= 0)) {
                            marketNum = 0;
                            for (int i = 0; i < dayPointCountList.size(); i++) {
                                marketNum += dayPointCountList.get(i);
                            }
                        }
                        // The count is capped so the list never exceeds marketNum. For example,
                        // marketNum 240 with 236 points and 10 needed gives 4 added.
                        if (needAddPointCount + mMinutesBeanList.size() > marketNum) {
                            //补齐后超过一天的数据点
                            if (snapShotSecStatus == QuoteTradeStateEnum.QotTradeState_TRADING.code) {
                                //快照返回已开盘，socket还不推送 不补点
                                return;
                            }
                            needAddPointCount = marketNum - mMinutesBeanList.size();
                        }

                        for (int i = 0; i < needAddPointCount; i++) {
                            supplementPoint(lastMinuteTime);
                        }
                    } else {
                        // A negative count means the server time is before the last point, so
                        // nothing is added or redrawn.
                        needUpdateChart = false;
                    }

                    if (needUpdateChart) {
                        updateAllChart();
                        //更新弹窗
                        if (mEvent != null && mEvent.minuteIsVisible) {
                            if (mEvent.xIndex >= 0) {
                                showItemWindowDetails(mEvent.xIndex);
                            }
                        }
                    }

                }
            }
        } catch (Exception error) {
            // Any failure during heartbeat handling is only logged. The chart keeps its current
            // points.
            LogTool.error("HSChartMinuteLineFragment", "心跳包转化数据错误, error2 = " + error.toString());
        }

    }


    /**
     * Does nothing when the container is absent or already gone.
     */
    private void hideRecyclerViewTradingItemized() {
        if (tradingDataContainerLayout != null && (tradingDataContainerLayout.getVisibility() != View.GONE)) {
            tradingDataContainerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shared setup for each chart: no zoom, horizontal drag with a short fling, a bordered area,
     * no legend or X axis, and left-axis labels drawn inside the chart.
     */
    private void initChartCharts(MyCombinedChartX chart) {
        chart.setScaleEnabled(false);
        chart.setDrawBorders(true);
        chart.setBorderWidth(1);
        chart.setDragEnabled(true);
        chart.setScaleYEnabled(false);
        //区域的边框颜色
        chart.setBorderColor(getStockResources().getColor(R.color.ffebedf0));

        //设置右下角的text的
        chart.setDescription("");
        //图表偏移
        chart.setMinOffset(0.0f);
        //表格偏移
        chart.setExtraOffsets(0.0f, 0.0f, 0.0f, 0.0f);

        // 高亮不随着点击移动
        chart.setHighlightPerDragEnabled(false);

        //          图例
        Legend l = chart.getLegend();
        l.setEnabled(false);//此处不再使用图例信息，需要直接隐藏

        XAxis xAxis = chart.getXAxis();
        xAxis.setEnabled(false);

        MyYAxis leftYAxis = chart.getAxisLeft();
        leftYAxis.setDrawGridLines(true);
        leftYAxis.setDrawAxisLine(false);
        leftYAxis.setDrawLabels(true);
        leftYAxis.setTextColor(getStockResources().getColor(R.color.c_818999));
        leftYAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART); // 设置值的位置
        // Forces exactly two labels, placed at the axis minimum and maximum.
        leftYAxis.setLabelCount(2, true);
        leftYAxis.setGridColor(getStockResources().getColor(R.color.color_ebedf0));

        AxisBase rightYAxis = chart.getAxisRight();
        rightYAxis.setDrawLabels(false);
        rightYAxis.setDrawGridLines(false);
        rightYAxis.setDrawAxisLine(false);

        chart.setDragDecelerationEnabled(true);
        // MPAndroidChart takes a coefficient from 0 to 1, and higher values glide longer. At 0.2 a
        // fling stops quickly.
        chart.setDragDecelerationFrictionCoef(0.2f);

        // Plays a two-second animation on both axes every time this setup runs.
        chart.animateXY(2000, 2000);

    }


    /**
     * Links the five charts: gesture coupling, tap-to-landscape on the price chart, and mirrored
     * highlights when a value is selected on the price, volume, MACD or RSI chart.
     */
    private void initChartListener() {
        // Each array lists the four charts other than the one it is paired with below. This one
        // goes to price, mPrice to volume, mVolume to KDJ and mRsi to RSI. MACD is given no
        // coupling listener.
        final MyCombinedChartX[] mKdj = new MyCombinedChartX[4];
        mKdj[0] = mChartKdj;
        mKdj[1] = mChartMacd;
        mKdj[2] = mChartRsi;
        mKdj[3] = mChartVolume;

        final MyCombinedChartX[] mPrice = new MyCombinedChartX[4];
        mPrice[0] = mChartKdj;
        mPrice[1] = mChartMacd;
        mPrice[2] = mChartRsi;
        mPrice[3] = mChartPrice;

        final MyCombinedChartX[] mVolume = new MyCombinedChartX[4];
        mVolume[0] = mChartVolume;
        mVolume[1] = mChartMacd;
        mVolume[2] = mChartRsi;
        mVolume[3] = mChartPrice;

        final MyCombinedChartX[] mRsi = new MyCombinedChartX[4];
        mRsi[0] = mChartVolume;
        mRsi[1] = mChartMacd;
        mRsi[2] = mChartKdj;
        mRsi[3] = mChartPrice;


        mChartPrice.setOnChartGestureListener(new CoupleChartGestureListener(mChartPrice, mKdj));
        mChartVolume.setOnChartGestureListener(new CoupleChartGestureListener(mChartVolume, mPrice));
        mChartKdj.setOnChartGestureListener(new CoupleChartGestureListener(mChartKdj, mVolume));
        mChartRsi.setOnChartGestureListener(new CoupleChartGestureListener(mChartRsi, mRsi));

        // This detector only sees events from the price chart's touch listener.
        final GestureDetector mGestrureDetector = new GestureDetector(AppContext.appContext, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown makes the touch listener consume the event, so the
                // chart's own touch handling skips it. The false result from super lets the chart
                // handle it.
                if (isGestureDownTrue) {
                    return isGestureDownTrue;
                }
                return super.onDown(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return super.onDoubleTap(e);
            }


            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // In landscape a tap does nothing more.
                if (mIsLandScape) {
                    return super.onSingleTapConfirmed(e);
                }

                //分时K线图 点击事件
                if (!is5DayTimeShare && isUSStock && !isPinkStock && (AppConfig.getUSTimeShareType() == 0 || AppConfig.getUSTimeShareType() == 2)) {
                    return super.onSingleTapConfirmed(e);
                }

                // A detached fragment has no activity, and the tap is then ignored.
                if (getActivity() != null) {

                    // getArguments returns the fragment's stored bundle, so the keys below are
                    // also written into this fragment's own arguments. A fragment without
                    // arguments gets a fresh bundle instead.
                    Bundle bundle = getArguments();
                    if (bundle == null) {
                        bundle = new Bundle();
                    }

                    if (is5DayTimeShare) {
                        bundle.putInt("position", 1);
                    } else {
                        bundle.putInt("position", 0);
                    }

                    bundle.putString("name", mStockName);
                    bundle.putString("code", sKCode);
                    bundle.putString("flag", sStockFlag);
                    bundle.putBoolean("isDelay", mDelay);
                    bundle.putString("stockType", mStockType);
                    bundle.putInt("qotSource", qotSource);

                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(HSChartMinuteLineFragment.this.getActivity(), HSKLineLandScapeActivity.class);
                    // Started from the activity, so the result with request code 111 arrives in
                    // the activity's onActivityResult.
                    HSChartMinuteLineFragment.this.getActivity().startActivityForResult(intent, 111);
                }

                return super.onSingleTapConfirmed(e);
            }
        });

        // Clears the gesture-down state before each event reaches the detector. The detector's
        // return value decides whether the chart also handles the event.
        mChartPrice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isGestureDownTrue = false;

                return mGestrureDetector.onTouchEvent(event);
            }
        });

        // The list order (volume, KDJ, MACD, RSI) is what callUpdateAllSecondaryIndex receives,
        // together with the visible panel count.
        final List<MyCombinedChartX> chartList = new ArrayList<>();
        chartList.add(mChartVolume);
        chartList.add(mChartKdj);
        chartList.add(mChartMacd);
        chartList.add(mChartRsi);

        // A selection on the price chart is mirrored into every visible indicator panel. The
        // switch relies on the visible panels being the first children of the root, with the price
        // panel at index 0, so a count of N means children 1 to N-1 are indicator panels. A count
        // of 1, or above 5, highlights no other chart.
        mChartPrice.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry value, int dataSetIndex, Highlight h) {

                // count the visible panels of the root layout
                int parentCount = 0;
                int parentTotal = mLlRoot.getChildCount();
                for (int i = 0; i < parentTotal; i++) {
                    View child = mLlRoot.getChildAt(i);
                    if (child.getVisibility() == View.VISIBLE) {
                        parentCount++;
                    }
                }

                highLightIndex = value.getXIndex();
                updateMinuteIndexText(value.getXIndex());
                // Stops the enclosing scroll view from intercepting the rest of this gesture, so
                // moving the highlight does not scroll the page.
                mNetScrollview.requestDisallowInterceptTouchEvent(true);
                updateAllSecondaryIndex(parentCount, chartList, value.getXIndex());
                showItemWindowDetails(value.getXIndex());
                switch (parentCount) {
                    // 这里判断是几个方格
                    case 2:
                        // 表示只显示了两个
                        View parent0 = mLlRoot.getChildAt(1);
                        // Every indicator panel reuses the id main_chart_volume for its chart, so
                        // this finds the chart inside that one panel, whichever indicator it
                        // shows.
                        MyCombinedChartX chart0 = parent0.findViewById(R.id.main_chart_volume);

                        Highlight mVolumeHighlight = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h.getDataSetIndex());
                        // Moves the touch Y from price-chart coordinates into this chart's by
                        // subtracting the price chart height and the panel header (panel height
                        // minus chart height). With a touch Y of 700, a 600-pixel price chart and
                        // a 200-pixel panel holding a 160-pixel chart, n0 is 700 - 600 - 40 = 60.
                        float n0 = h.getTouchY() - mChartPrice.getHeight() - (parent0.getHeight() - chart0.getHeight());
                        Highlight chart1Hightlight = chart0.getHighlightByTouchPoint(h.getXIndex(), n0);
                        mVolumeHighlight.setTouchY(n0);
                        // A null lookup means no value lies under that point, and the Y value is
                        // then set to 0.
                        if (chart1Hightlight == null) {
                            mVolumeHighlight.setTouchYValue(0);
                        } else {
                            mVolumeHighlight.setTouchYValue(chart1Hightlight.getTouchYValue());

                        }
                        chart0.highlightValues(new Highlight[]{mVolumeHighlight});
                        break;
                    case 3:
                        Highlight mVolumeHighlight1 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h.getDataSetIndex());
                        int parentHeight1 = mLlRoot.getChildAt(1).getHeight();

                        MyCombinedChartX chart1 = (MyCombinedChartX) mLlRoot.getChildAt(1).findViewById(R.id.main_chart_volume);
                        MyCombinedChartX chart2 = (MyCombinedChartX) mLlRoot.getChildAt(2).findViewById(R.id.main_chart_volume);
                        View parent1 = (LinearLayout) chart1.getParent();

                        float n = h.getTouchY() - mChartPrice.getHeight() - (parent1.getHeight() - chart1.getHeight());
                        Highlight chart1Hightlight1 = chart1.getHighlightByTouchPoint(h.getXIndex(), n);
                        mVolumeHighlight1.setTouchY(n);
                        if (chart1Hightlight1 == null) {
                            mVolumeHighlight1.setTouchYValue(0);
                        } else {
                            mVolumeHighlight1.setTouchYValue(chart1Hightlight1.getTouchYValue());
                        }
                        chart1.highlightValues(new Highlight[]{mVolumeHighlight1});

                        Highlight mVolumeHighlight2 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h.getDataSetIndex());
                        // For the second panel the formula subtracts the first panel's full height
                        // and then the second panel's header (panel height minus chart height).
                        // With a touch Y of 1000, a 600-pixel price chart, a 200-pixel panel and a
                        // 160-pixel chart, n1 is 1000 - 600 - 200 - 40 = 160.
                        float n1 = h.getTouchY() - mChartPrice.getHeight() - parentHeight1 - (mLlRoot.getChildAt(2).getHeight() - chart2.getHeight());
                        Highlight chart1Hightlight2 = chart2.getHighlightByTouchPoint(h.getXIndex(), n1);
                        mVolumeHighlight2.setTouchY(n1);
                        if (chart1Hightlight2 == null) {
                            mVolumeHighlight2.setTouchYValue(0);
                        } else {
                            mVolumeHighlight2.setTouchYValue(chart1Hightlight2.getTouchYValue());
                        }
                        chart2.highlightValues(new Highlight[]{mVolumeHighlight2});
                        break;
                    case 4:

                        View parent3 = mLlRoot.getChildAt(3);
                        Highlight mVolumeHighlight3 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h.getDataSetIndex());
                        int parentHeight3 = parent3.getHeight();

                        MyCombinedChartX chart3 = (MyCombinedChartX) mLlRoot.getChildAt(1).findViewById(R.id.main_chart_volume);
                        MyCombinedChartX chart4 = (MyCombinedChartX) mLlRoot.getChildAt(2).findViewById(R.id.main_chart_volume);
                        MyCombinedChartX chart5 = (MyCombinedChartX) mLlRoot.getChildAt(3).findViewById(R.id.main_chart_volume);

                        // The header offset combines the height of child 3 with the chart height
                        // from child 1. The offsets for all three panels therefore assume that
                        // every indicator panel has the same height and the same chart height.
                        int parentOffset3 = parentHeight3 - chart3.getHeight();
                        float n2 = h.getTouchY() - mChartPrice.getHeight() - (parent3.getHeight() - chart3.getHeight());
                        Highlight chart1Hightlight3 = chart3.getHighlightByTouchPoint(h.getXIndex(), n2);
                        mVolumeHighlight3.setTouchY(n2);
                        if (chart1Hightlight3 == null) {
                            mVolumeHighlight3.setTouchYValue(0);
                        } else {
                            mVolumeHighlight3.setTouchYValue(chart1Hightlight3.getTouchYValue());
                        }
                        chart3.highlightValues(new Highlight[]{mVolumeHighlight3});

                        Highlight mVolumeHighlight4 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h.getDataSetIndex());
                        // With a 600-pixel price chart, a 160-pixel chart and a 40-pixel header, a
                        // touch Y of 1000 gives n3 = 1000 - 600 - 160 - 40 - 40 = 160.
                        float n3 = h.getTouchY() - mChartPrice.getHeight() - chart3.getHeight() - parentOffset3 - parentOffset3;
                        Highlight chart1Hightlight4 = chart4.getHighlightByTouchPoint(h.getXIndex(), n3);
                        mVolumeHighlight4.setTouchY(n3);
                        if (chart1Hightlight4 == null) {
                            mVolumeHighlight4.setTouchYValue(0);
                        } else {
                            mVolumeHighlight4.setTouchYValue(chart1Hightlight4.getTouchYValue());
                        }
                        chart4.highlightValues(new Highlight[]{mVolumeHighlight4});

                        Highlight mVolumeHighlight5 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h.getDataSetIndex());
                        // With 200-pixel panels and a 40-pixel header, a touch Y of 1100 gives n4
                        // = 1100 - 600 - 200 - 200 - 40 = 60.
                        float n4 = h.getTouchY() - mChartPrice.getHeight() - parentHeight3 - parentHeight3 - parentOffset3;
                        Highlight chart1Hightlight5 = chart5.getHighlightByTouchPoint(h.getXIndex(), n4);
                        mVolumeHighlight5.setTouchY(n4);
                        if (chart1Hightlight5 == null) {
                            mVolumeHighlight5.setTouchYValue(0);
                        } else {
                            mVolumeHighlight5.setTouchYValue(chart1Hightlight5.getTouchYValue());
                        }
                        chart5.highlightValues(new Highlight[]{mVolumeHighlight5});
                        break;
                    case 5:
                        Highlight mVolumeHighlight6 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h.getDataSetIndex());
                        // The panel height comes from child 2 and the header from child 1's chart,
                        // so this case also assumes equal panels. The views found here are cast to
                        // MyCombinedChart, so each panel's chart must be of that type.
                        int parentHeight4 = mLlRoot.getChildAt(2).getHeight();

                        MyCombinedChart chart6 = (MyCombinedChart) mLlRoot.getChildAt(1).findViewById(R.id.main_chart_volume);
                        MyCombinedChart chart7 = (MyCombinedChart) mLlRoot.getChildAt(2).findViewById(R.id.main_chart_volume);
                        MyCombinedChart chart8 = (MyCombinedChart) mLlRoot.getChildAt(3).findViewById(R.id.main_chart_volume);
                        MyCombinedChart chart9 = (MyCombinedChart) mLlRoot.getChildAt(4).findViewById(R.id.main_chart_volume);

                        int parentOffset4 = parentHeight4 - chart6.getHeight();
                        // Only the header is subtracted for the first panel. A touch Y of 700 with
                        // a 600-pixel price chart and a 40-pixel header gives 60.
                        float n5 = h.getTouchY() - mChartPrice.getHeight() - parentOffset4;
                        Highlight chart1Hightlight6 = chart6.getHighlightByTouchPoint(h.getXIndex(), n5);
                        mVolumeHighlight6.setTouchY(n5);
                        if (chart1Hightlight6 == null) {
                            mVolumeHighlight6.setTouchYValue(0);
                        } else {
                            mVolumeHighlight6.setTouchYValue(chart1Hightlight6.getTouchYValue());
                        }
                        chart6.highlightValues(new Highlight[]{mVolumeHighlight6});


                        Highlight mVolumeHighlight7 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h.getDataSetIndex());
                        float n6 = h.getTouchY() - mChartPrice.getHeight() - chart6.getHeight() - parentOffset4 - parentOffset4;
                        Highlight chart1Hightlight7 = chart7.getHighlightByTouchPoint(h.getXIndex(), n6);
                        mVolumeHighlight7.setTouchY(n6);
                        if (chart1Hightlight7 == null) {
                            mVolumeHighlight7.setTouchYValue(0);
                        } else {
                            mVolumeHighlight7.setTouchYValue(chart1Hightlight7.getTouchYValue());
                        }
                        chart7.highlightValues(new Highlight[]{mVolumeHighlight7});


                        Highlight mVolumeHighlight8 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h.getDataSetIndex());
                        // The second and third panels are skipped as whole panel heights. A touch
                        // Y of 1100 gives 1100 - 600 - 400 - 40 = 60.
                        float n7 = h.getTouchY() - mChartPrice.getHeight() - parentHeight4 * 2 - parentOffset4;
                        Highlight chart1Hightlight8 = chart8.getHighlightByTouchPoint(h.getXIndex(), n7);
                        mVolumeHighlight8.setTouchY(n7);
                        if (chart1Hightlight8 == null) {
                            mVolumeHighlight8.setTouchYValue(0);
                        } else {
                            mVolumeHighlight8.setTouchYValue(chart1Hightlight8.getTouchYValue());
                        }
                        chart8.highlightValues(new Highlight[]{mVolumeHighlight8});


                        Highlight mVolumeHighlight9 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h.getDataSetIndex());
                        // Three panel heights are skipped. A touch Y of 1300 gives 1300 - 600 -
                        // 600 - 40 = 60.
                        float n8 = h.getTouchY() - mChartPrice.getHeight() - parentHeight4 * 3 - parentOffset4;
                        Highlight chart1Hightlight9 = chart9.getHighlightByTouchPoint(h.getXIndex(), n8);
                        mVolumeHighlight9.setTouchY(n8);
                        if (chart1Hightlight9 == null) {
                            mVolumeHighlight9.setTouchYValue(0);
                        } else {
                            mVolumeHighlight9.setTouchYValue(chart1Hightlight9.getTouchYValue());
                        }
                        chart9.highlightValues(new Highlight[]{mVolumeHighlight9});
                        break;
                }

            }

            @Override
            public void onNothingSelected() {
                // Clearing the price selection resets the volume text and the other four charts'
                // highlights. Only this handler posts the event with minuteIsVisible set to false,
                // and only when the event exists.
                mTvVolFirst.setText("0.00");
                mChartVolume.highlightValue(null);
                mChartKdj.highlightValue(null);
                mChartRsi.highlightValue(null);
                mChartMacd.highlightValue(null);
                if (mEvent != null) {
                    mEvent.minuteIsVisible = false;
                    EventBus.getDefault().post(mEvent);
                }
            }
        });

        mChartVolume.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry value, int dataSetIndex, Highlight h) {
                mNetScrollview.requestDisallowInterceptTouchEvent(true);
                highLightIndex = value.getXIndex();
                updateMinuteIndexText(value.getXIndex());
                Highlight mVolumeHighlight = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h.getDataSetIndex());
                // These shared fields are overwritten by each selection handler with its own
                // panel's numbers. aboveIndexHeight is the header above the volume chart, and the
                // offsets below read it, so it must be set before the switch.
                mParentHeight = mViewVol.getHeight();
                mAboveIndexHeight = mParentHeight - mChartVolume.getHeight();
                int parentCount = 0;
                int parentTotal = mLlRoot.getChildCount();
                for (int i = 0; i < parentTotal; i++) {
                    View child = mLlRoot.getChildAt(i);
                    if (child.getVisibility() == View.VISIBLE) {
                        parentCount++;
                    }
                }
                showItemWindowDetails(value.getXIndex());
                switch (parentCount) {
                    case 2:
                        // With volume as the only indicator panel, only the price chart above it
                        // is highlighted.
                        chartHighValue(mChartPrice, h, mVolumeHighlight);
                        break;
                    case 3:
                        MyCombinedChartX chart0 = (MyCombinedChartX) mLlRoot.getChildAt(1).findViewById(R.id.main_chart_volume);
                        MyCombinedChartX chart1 = (MyCombinedChartX) mLlRoot.getChildAt(2).findViewById(R.id.main_chart_volume);

                        // Volume is in the first indicator slot: the price chart above gets the
                        // highlight, and both indicator charts go to
                        // callChangeTwoSubtractionHighValue.
                        if (chart0 == mChartVolume) {
                            chartHighValue(mChartPrice, h, mVolumeHighlight);
                            changeTwoSubtractionHighValue(new MyCombinedChartX[]{chart0, chart1}, h);
                        } else {

                            //ajust高亮
                            Highlight mPriceHighlight2 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h.getDataSetIndex());
                            chartHighValue(chart0, h, mPriceHighlight2);
                            chartAdditionHighValue(chart0, h);
                        }
                        break;
                    case 4:
                        MyCombinedChartX chart10 = (MyCombinedChartX) mLlRoot.getChildAt(1).findViewById(R.id.main_chart_volume);
                        MyCombinedChartX chart20 = (MyCombinedChartX) mLlRoot.getChildAt(2).findViewById(R.id.main_chart_volume);
                        MyCombinedChartX chart30 = (MyCombinedChartX) mLlRoot.getChildAt(3).findViewById(R.id.main_chart_volume);

                        if (chart10 == mChartVolume) {
                            chartHighValue(mChartPrice, h, mVolumeHighlight);
                            changeTopPositionHighValue(new MyCombinedChartX[]{chart20}, h, chart10);
                            changeSubtractionHighValue(new MyCombinedChartX[]{chart10, chart20, chart30}, h);
                        } else if (chart20 == mChartVolume) {
                            chageMainkHighValue(new MyCombinedChartX[]{chart10}, h);
                            changeSubtractionHighValue(new MyCombinedChartX[]{chart30}, h);

                            //ajust高亮
                            Highlight mPriceHighlight2 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h.getDataSetIndex());
                            // Moves the touch Y up into chart10, which sits directly above, by
                            // adding one chart height and one header. A touch Y of 50 with a
                            // 160-pixel chart and a 40-pixel header gives 250.
                            float n = h.getTouchY() + chart10.getHeight() + mAboveIndexHeight;
                            Highlight chart1Hightlight1 = chart10.getHighlightByTouchPoint(h.getXIndex(), n);
                            mPriceHighlight2.setTouchY(n);
                            if (chart1Hightlight1 == null) {
                                mPriceHighlight2.setTouchYValue(0);
                            } else {
                                mPriceHighlight2.setTouchYValue(chart1Hightlight1.getTouchYValue());
                            }
                            chart10.highlightValues(new Highlight[]{mPriceHighlight2});
                        } else if (chart30 == mChartVolume) {
                            //修改高亮数据
                            chageMainkHighValue(new MyCombinedChartX[]{chart10, chart20}, h);

                            // chart20 sits directly above volume. A touch Y of 50 with a 160-pixel
                            // chart and a 40-pixel header gives 50 + 160 + 40 = 250.
                            float n = h.getTouchY() + chart20.getHeight() + mAboveIndexHeight;
                            Highlight chart1Hightlight1 = chart20.getHighlightByTouchPoint(h.getXIndex(), n);
                            // mVolumeHighlight is free for chart20 here, because this branch does
                            // not highlight the price chart with it.
                            mVolumeHighlight.setTouchY(n);
                            if (chart1Hightlight1 == null) {
                                mVolumeHighlight.setTouchYValue(0);
                            } else {
                                mVolumeHighlight.setTouchYValue(chart1Hightlight1.getTouchYValue());
                            }
                            chart20.highlightValues(new Highlight[]{mVolumeHighlight});


                            Highlight mVolumeHighlight1 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h.getDataSetIndex());
                            // chart10 is two panels up, so two chart heights and two headers are
                            // added. A touch Y of 50 gives 50 + 160 + 160 + 80 = 450.
                            float n1 = h.getTouchY() + chart20.getHeight() + chart10.getHeight() + mAboveIndexHeight * 2;
                            Highlight chart1Hightlight2 = chart10.getHighlightByTouchPoint(h.getXIndex(), n1);
                            mVolumeHighlight1.setTouchY(n1);
                            if (chart1Hightlight2 == null) {
                                mVolumeHighlight1.setTouchYValue(0);
                            } else {
                                mVolumeHighlight1.setTouchYValue(chart1Hightlight2.getTouchYValue());
                            }
                            chart10.highlightValues(new Highlight[]{mVolumeHighlight1});
                        }
                        break;

                    // 表示显示了5个
                    case 5:
                        // Five visible panels are handled by one helper, which is given the chart
                        // that was touched.
                        changeSixHiglightValue(h, mChartVolume);
                        break;
                }
            }

            @Override
            public void onNothingSelected() {
                // Clears the other four charts. Unlike the price handler, this one posts no event.
                mTvVolFirst.setText("0.00");
                mChartPrice.highlightValue(null);
                mChartKdj.highlightValue(null);
                mChartRsi.highlightValue(null);
                mChartMacd.highlightValue(null);
            }
        });

        mChartMacd.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry value, int dataSetIndex, Highlight h) {
                // MACD follows the same steps as volume, using its own panel for the header
                // height.
                mNetScrollview.requestDisallowInterceptTouchEvent(true);
                LogTool.debug("ChartMacd", "选中了macd");
                Highlight mKdjHighlight = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h.getDataSetIndex());
                mParentHeight = mViewMacd.getHeight();
                // Header above the MACD chart, read by the offsets in the four-panel case.
                mAboveIndexHeight = mParentHeight - mChartMacd.getHeight();
                highLightIndex = value.getXIndex();
                updateMinuteIndexText(value.getXIndex());

                int parentCount = 0;
                int parentTotal = mLlRoot.getChildCount();
                for (int i = 0; i < parentTotal; i++) {
                    View child = mLlRoot.getChildAt(i);
                    if (child.getVisibility() == View.VISIBLE) {
                        parentCount++;
                    }
                }
                showItemWindowDetails(value.getXIndex());
                switch (parentCount) {
                    case 2:
                        chartHighValue(mChartPrice, h, mKdjHighlight);
                        break;

                    case 3:
                        MyCombinedChartX chart0 = (MyCombinedChartX) mLlRoot.getChildAt(1).findViewById(R.id.main_chart_volume);
                        MyCombinedChartX chart1 = (MyCombinedChartX) mLlRoot.getChildAt(2).findViewById(R.id.main_chart_volume);

                        if (chart0 == mChartMacd) {

                            chartHighValue(mChartPrice, h, mKdjHighlight);
                            Highlight mVolumeHighlight = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h.getDataSetIndex());
                            changeTwoSubtractionHighValue(new MyCombinedChartX[]{chart0, chart1}, h);
                        } else {

                            //ajust高亮
                            Highlight mPriceHighlight2 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h.getDataSetIndex());
                            chartHighValue(chart0, h, mPriceHighlight2);
                            chartAdditionHighValue(chart0, h);
                        }
                        break;

                    case 4:
                        MyCombinedChartX chart10 = (MyCombinedChartX) mLlRoot.getChildAt(1).findViewById(R.id.main_chart_volume);
                        MyCombinedChartX chart20 = (MyCombinedChartX) mLlRoot.getChildAt(2).findViewById(R.id.main_chart_volume);
                        MyCombinedChartX chart30 = (MyCombinedChartX) mLlRoot.getChildAt(3).findViewById(R.id.main_chart_volume);

                        if (chart10 == mChartMacd) {
                            chartHighValue(mChartPrice, h, mKdjHighlight);
                            changeTopPositionHighValue(new MyCombinedChartX[]{chart20}, h, chart10);
                            changeSubtractionHighValue(new MyCombinedChartX[]{chart10, chart20, chart30}, h);
                        } else if (chart20 == mChartMacd) {
                            //修改高亮数据
                            chageMainkHighValue(new MyCombinedChartX[]{chart10}, h);
                            changeSubtractionHighValue(new MyCombinedChartX[]{chart30}, h);

                            //ajust零在第二位
                            Highlight mPriceHighlight2 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h.getDataSetIndex());
                            float n = h.getTouchY() + chart10.getHeight() + mAboveIndexHeight;
                            Highlight chart1Hightlight1 = chart10.getHighlightByTouchPoint(h.getXIndex(), n);
                            mPriceHighlight2.setTouchY(n);
                            if (chart1Hightlight1 == null) {
                                mPriceHighlight2.setTouchYValue(0);
                            } else {
                                mPriceHighlight2.setTouchYValue(chart1Hightlight1.getTouchYValue());
                            }
                            chart10.highlightValues(new Highlight[]{mPriceHighlight2});
                        } else if (chart30 == mChartMacd) {
                            //修改高亮数据
                            chageMainkHighValue(new MyCombinedChartX[]{chart10, chart20}, h);
                            //ajust零在第二位
                            float n = h.getTouchY() + chart20.getHeight() + mAboveIndexHeight;
                            Highlight chart1Hightlight1 = chart20.getHighlightByTouchPoint(h.getXIndex(), n);
                            // mKdjHighlight is free for chart20 here, because this branch does not
                            // highlight the price chart.
                            mKdjHighlight.setTouchY(n);
                            if (chart1Hightlight1 == null) {
                                mKdjHighlight.setTouchYValue(0);
                            } else {
                                mKdjHighlight.setTouchYValue(chart1Hightlight1.getTouchYValue());
                            }
                            chart20.highlightValues(new Highlight[]{mKdjHighlight});

                            //ajust零在最后位置
                            Highlight mVolumeHighlight1 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h.getDataSetIndex());
                            // Two chart heights and two MACD headers are added to reach chart10. A
                            // touch Y of 50 with 160-pixel charts and a 40-pixel header gives 450.
                            float n1 = h.getTouchY() + chart20.getHeight() + chart10.getHeight() + mAboveIndexHeight * 2;
                            Highlight chart1Hightlight2 = chart10.getHighlightByTouchPoint(h.getXIndex(), n1);
                            mVolumeHighlight1.setTouchY(n1);
                            if (chart1Hightlight2 == null) {
                                mVolumeHighlight1.setTouchYValue(0);
                            } else {
                                mVolumeHighlight1.setTouchYValue(chart1Hightlight2.getTouchYValue());
                            }
                            chart10.highlightValues(new Highlight[]{mVolumeHighlight1});
                        }
                        break;
                    // 表示显示了5个
                    case 5:
                        changeSixHiglightValue(h, mChartMacd);
                        break;
                }
            }

            @Override
            public void onNothingSelected() {
                mTvVolFirst.setText("0.00");
                mChartVolume.highlightValue(null);
                mChartKdj.highlightValue(null);
                mChartRsi.highlightValue(null);
                mChartPrice.highlightValue(null);
            }

        });

        mChartRsi.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry value, int dataSetIndex, Highlight h) {

                mNetScrollview.requestDisallowInterceptTouchEvent(true);
                Highlight mKdjHighlight = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h.getDataSetIndex());
                mParentHeight = mViewRsi.getHeight();
                // Header above the RSI chart, read by the offsets in the four-panel case.
                mAboveIndexHeight = mParentHeight - mChartRsi.getHeight();

                int parentCount = 0;
                int parentTotal = mLlRoot.getChildCount();
                for (int i = 0; i < parentTotal; i++) {
                    View child = mLlRoot.getChildAt(i);
                    if (child.getVisibility() == View.VISIBLE) {
                        parentCount++;
                    }
                }
                highLightIndex = value.getXIndex();
                updateMinuteIndexText(value.getXIndex());
                showItemWindowDetails(value.getXIndex());
                switch (parentCount) {
                    case 2:
                        chartHighValue(mChartPrice, h, mKdjHighlight);
                        break;

                    case 3:
                        MyCombinedChartX chart0 = (MyCombinedChartX) mLlRoot.getChildAt(1).findViewById(R.id.main_chart_volume);
                        MyCombinedChartX chart1 = (MyCombinedChartX) mLlRoot.getChildAt(2).findViewById(R.id.main_chart_volume);

                        if (chart0 == mChartRsi) {

                            chartHighValue(mChartPrice, h, mKdjHighlight);
                            changeTwoSubtractionHighValue(new MyCombinedChartX[]{chart0, chart1}, h);
                        } else {

                            //ajust高亮
                            Highlight mPriceHighlight2 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h.getDataSetIndex());
                            chartHighValue(chart0, h, mPriceHighlight2);
                            chartAdditionHighValue(chart0, h);
                        }
                        break;

                    case 4:
                        MyCombinedChartX chart10 = (MyCombinedChartX) mLlRoot.getChildAt(1).findViewById(R.id.main_chart_volume);
                        MyCombinedChartX chart20 = (MyCombinedChartX) mLlRoot.getChildAt(2).findViewById(R.id.main_chart_volume);
                        MyCombinedChartX chart30 = (MyCombinedChartX) mLlRoot.getChildAt(3).findViewById(R.id.main_chart_volume);
                        if (chart10 == mChartRsi) {
                            chartHighValue(mChartPrice, h, mKdjHighlight);
                            changeTopPositionHighValue(new MyCombinedChartX[]{chart20}, h, chart10);
                            changeSubtractionHighValue(new MyCombinedChartX[]{chart10, chart20, chart30}, h);
                        } else if (chart20 == mChartRsi) {
                            //修改高亮数据
                            chageMainkHighValue(new MyCombinedChartX[]{chart10}, h);
                            changeSubtractionHighValue(new MyCombinedChartX[]{chart30}, h);

                            //控制最后的零点的位置
                            Highlight mPriceHighlight2 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h.getDataSetIndex());
                            float n = h.getTouchY() + chart10.getHeight() + mAboveIndexHeight;
                            Highlight chart1Hightlight1 = chart10.getHighlightByTouchPoint(h.getXIndex(), n);
                            mPriceHighlight2.setTouchY(n);
                            if (chart1Hightlight1 == null) {
                                mPriceHighlight2.setTouchYValue(0);
                            } else {
                                mPriceHighlight2.setTouchYValue(chart1Hightlight1.getTouchYValue());
                            }
                            chart10.highlightValues(new Highlight[]{mPriceHighlight2});
                        } else if (chart30 == mChartRsi) {
                            //修改高亮数据
                            chageMainkHighValue(new MyCombinedChartX[]{chart10, chart20}, h);

                            float n = h.getTouchY() + chart20.getHeight() + mAboveIndexHeight;
                            Highlight chart1Hightlight1 = chart20.getHighlightByTouchPoint(h.getXIndex(), n);
                            mKdjHighlight.setTouchY(n);
                            if (chart1Hightlight1 == null) {
                                mKdjHighlight.setTouchYValue(0);
                            } else {
                                mKdjHighlight.setTouchYValue(chart1Hightlight1.getTouchYValue());
                            }
                            chart20.highlightValues(new Highlight[]{mKdjHighlight});

                            //ajust零在最后位置
                            Highlight mVolumeHighlight1 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h.getDataSetIndex());
                            // Same two-panels-up shift as above, using the RSI header: 50 + 160 +
                            // 160 + 80 = 450.
                            float n1 = h.getTouchY() + chart20.getHeight() + chart10.getHeight() + mAboveIndexHeight * 2;
                            Highlight chart1Hightlight2 = chart10.getHighlightByTouchPoint(h.getXIndex(), n1);
                            mVolumeHighlight1.setTouchY(n1);
                            if (chart1Hightlight2 == null) {
                                mVolumeHighlight1.setTouchYValue(0);
                            } else {
                                mVolumeHighlight1.setTouchYValue(chart1Hightlight2.getTouchYValue());
                            }
                            chart10.highlightValues(new Highlight[]{mVolumeHighlight1});
                        }
                        break;
                    // 表示显示了5个
                    case 5:
                        changeSixHiglightValue(h, mChartRsi);
                        break;
                }

            }

            @Override
            public void onNothingSelected() {
                mTvVolFirst.setText("0.00");
                mChartVolume.highlightValue(null);
                mChartKdj.highlightValue(null);
                mChartPrice.highlightValue(null);
                mChartMacd.highlightValue(null);
            }
        });


        // A chart keeps a single gesture listener, so these four calls replace the
        // CoupleChartGestureListener instances set above on the price, volume and RSI charts.
        // After this only the KDJ chart keeps a coupling listener, and MACD gets its only gesture
        // listener here.
        mChartPrice.setOnChartGestureListener(mCloseLineAndChatListener);
        mChartVolume.setOnChartGestureListener(mCloseLineAndChatListener);
        mChartMacd.setOnChartGestureListener(mCloseLineAndChatListener);
        mChartRsi.setOnChartGestureListener(mCloseLineAndChatListener);
    }

    /**
     * 分时图表
     */
    private void initChartPrice() {
        mChartPrice.setScaleEnabled(false);
        mChartPrice.setDrawBorders(true);
        mChartPrice.setBorderWidth(1f);
        mChartPrice.setDragEnabled(true);
        mChartPrice.setScaleYEnabled(false);
        mChartPrice.setBorderColor(getStockResources().getColor(R.color.ffebedf0));
        mChartPrice.setDescription("");
        mChartPrice.setHardwareAccelerationEnabled(true);
        mChartPrice.setHighlightPerDragEnabled(false);
        mChartPrice.getLegend().setEnabled(false);

        xAxisPrice = mChartPrice.getXAxis();
        xAxisPrice.setDrawLabels(true);
        xAxisPrice.setDrawAxisLine(true);
        xAxisPrice.setDrawGridLines(true);
        xAxisPrice.setGridColor(getStockResources().getColor(R.color.ffebedf0));
        xAxisPrice.setGridLineWidth(0.8f);
        xAxisPrice.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxisPrice.setTextSize(9f);
        xAxisPrice.setTypeface(getTypeFace());
        xAxisPrice.setTextColor(getStockResources().getColor(R.color.c_818999));
        xAxisPrice.setAvoidFirstLastClipping(true);
        xAxisPrice.setAxisLineColor(getStockResources().getColor(R.color.color_ebedf0));

        // left y-axis
        axisLeftPrice = mChartPrice.getAxisLeft();
        axisLeftPrice.setTextColor(getStockResources().getColor(R.color.c_818999));
        axisLeftPrice.setGridColor(getStockResources().getColor(R.color.ffebedf0));
        axisLeftPrice.setGridLineWidth(0.8f);
        axisLeftPrice.setTextSize(9f);
        axisLeftPrice.setTypeface(getTypeFace());
        // A forced count of five puts labels exactly on the axis minimum and maximum, which the
        // bound check in the left formatter depends on.
        axisLeftPrice.setLabelCount(5, true);
        axisLeftPrice.setDrawLabels(true);
        axisLeftPrice.setDrawGridLines(true);
        axisLeftPrice.setDrawAxisLine(true);
        axisLeftPrice.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        axisLeftPrice.setAxisLineColor(getStockResources().getColor(R.color.color_ebedf0));

        // right y-axis
        axisRightPrice = mChartPrice.getAxisRight();
        // This axis shows only percentages, so it is marked as not the left one.
        axisRightPrice.isLeft = false;
        axisRightPrice.setEnabled(true);
        axisRightPrice.setTextSize(9f);
        axisRightPrice.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        axisRightPrice.setDrawLabels(true);
        axisRightPrice.setLabelCount(5, true);
        axisRightPrice.setTextColor(getStockResources().getColor(R.color.c_818999));
        axisRightPrice.setGridColor(getStockResources().getColor(R.color.ffebedf0));
        axisRightPrice.setGridLineWidth(0.8f);
        axisRightPrice.setTypeface(getTypeFace());
        // The five-day view draws no zero dash line on either axis. The single-day view draws it
        // on the left axis only.
        if (is5DayTimeShare) {
            axisRightPrice.setDrawZeroDashPathLine(false);
            axisLeftPrice.setDrawZeroDashPathLine(false);
        } else {
            axisLeftPrice.setDrawZeroDashPathLine(true);
        }
        axisRightPrice.setAxisLineColor(getStockResources().getColor(R.color.color_ebedf0));

        YAxisValueFormatter mAxisValueFormatter = new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                // With no data the right axis shows a fixed "0.00%" and keeps its current paint
                // colour.
                if (mData == null || mData.getDatas() == null || mData.getDatas().size() == 0) {
                    return "0.00%";
                } else {
                    NumberFormat nf;
                    nf = new DecimalFormat("#0.00");
                    if (value < 0f) {
                        // Label colour is set on the right axis paint while formatting, by sign:
                        // down colour below zero, up colour above, neutral at zero.
                        mChartPrice.getRendererRightYAxis().getPaintAxisLabels().setColor(
                                priceDownColor);
                    } else if (value > 0f) {
                        mChartPrice.getRendererRightYAxis().getPaintAxisLabels().setColor(
                                priceUpColor);
                    } else {
                        mChartPrice.getRendererRightYAxis().getPaintAxisLabels().setColor(getStockResources().getColor(
                                R.color.c_818999));
                    }
                    String val = nf.format(value);
                    // A small negative such as -0.004 prints as "-0.00". It is shown unsigned, but
                    // its colour still follows the raw sign.
                    if ("-0.00".equals(val)) {
                        val = "0.00";
                    }
                    val = val + "%";
                    return val;
                }
            }
        };
        axisRightPrice.setValueFormatter(mAxisValueFormatter);

        YAxisValueFormatter leftValueFormatter = new YAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                boolean isSmallRange = false;
                if (yAxis != null) {
                    float range = yAxis.getAxisMaximum() - yAxis.getAxisMinimum();
                    // Ranges under 0.01 force four decimals. With five labels over a range of
                    // 0.008 the step is 0.002, and two decimals would print repeated labels. A
                    // zero range is left out.
                    if (range > 0f && range < 0.01) {
                        isSmallRange = true;
                    }
                }
                // With no data the left labels show the formatted value of 0 and the colour step
                // is skipped.
                if (mData == null || mData.getDatas() == null || mData.getDatas().size() == 0) {
                    return formatYLableValue(0);
                } else {
                    NumberFormat nf;
                    // Precision is chosen by price size and market: values under 0.1 get four
                    // decimals; values under 1 get four for US, three for the HK, B and ETF
                    // checks, else two. Larger values get three or two.
                    if (value < 0.1f || isSmallRange) {
                        nf = new DecimalFormat("#0.0000");
                    } else if (value < 1f) {
                        if (isUSStock) {
                            nf = new DecimalFormat("#0.0000");
                        } else {
                            if (isHKStock || isBStock
                                    || isHSETF) {
                                nf = new DecimalFormat("#0.000");
                            } else {
                                nf = new DecimalFormat("#0.00");
                            }
                        }
                    } else {
                        if (isUSStock || isHKStock
                                || isBStock || isHSETF) {
                            nf = new DecimalFormat("#0.000");
                        } else {
                            nf = new DecimalFormat("#0.00");
                        }
                    }
                    // The label and getZs are rounded with the same format before they are
                    // compared. A price that prints the same as getZs, e.g. 10.0004 against 10.00
                    // with two decimals, gets the neutral colour rather than a colour driven by
                    // float noise.
                    float val = MathConvertUtils.string2Float(nf.format(value));
                    float mun;
                    if (zs != null) {
                        mun = val - MathConvertUtils.string2Float(nf.format(FloatParseUtil.parseFloat(zs)));
                    } else {
                        mun = 0f;
                    }
                    //这里修改成对应的颜色
                    if (mun < 0f) {
                        mChartPrice.getRendererLeftYAxis().getPaintAxisLabels().setColor(
                                priceDownColor);
                    } else if (mun > 0f) {
                        mChartPrice.getRendererLeftYAxis().getPaintAxisLabels().setColor(
                                priceUpColor);
                    } else {
                        mChartPrice.getRendererLeftYAxis().getPaintAxisLabels().setColor(getStockResources().getColor(
                                R.color.c_818999));
                    }
                    // When the left axis formats its top or bottom label, the price bounds are
                    // turned into percent changes from getZs, e.g. bounds 10.5 and 9.5 with getZs
                    // 10 give 5 and -5. The right axis is then pinned to those percents so both
                    // scales match. The zero checks skip bounds that are still unset.
                    if (zs != null && axisLeftPrice.mAxisMaximum != 0 && axisLeftPrice.mAxisMinimum != 0) {
                        if (axisLeftPrice.mAxisMaximum == value || axisLeftPrice.mAxisMinimum == value) {
                            boolean isChanged = false;
                            float zs2 = FloatParseUtil.parseFloat(zs);
                            float maxV = (axisLeftPrice.mAxisMaximum - zs2) * 100 / zs2;
                            float minV = (axisLeftPrice.mAxisMinimum - zs2) * 100 / zs2;
                            if (maxV != mMaxPercent) {
                                isChanged = true;
                                mMaxPercent = maxV;
                            }
                            if (minV != mMinPercent) {
                                isChanged = true;
                                mMinPercent = minV;
                            }
                            // The right axis is reset and the chart refreshed only when a stored
                            // percent actually changed, so later passes with the same bounds do no
                            // extra work.
                            if (isChanged) {
                                axisRightPrice.resetAxisMaxValue();
                                axisRightPrice.resetAxisMinValue();
                                axisRightPrice.setAxisMaxValue(mMaxPercent);
                                axisRightPrice.setAxisMinValue(mMinPercent);
                                mChartPrice.notifyDataSetChanged();
                            }
                        }
                    }
                    return nf.format(value);
                }
            }
        };
        axisLeftPrice.setValueFormatter(leftValueFormatter);
    }

    /**
     * Builds the price chart from minutesBeans. With no data it shows an empty chart whose axis
     * spans ±1% around the previous close, e.g. 10 gives 9.9 to 10.1. If neither zs nor
     * lastClosePrice parses to non-zero, the axis is 0 to 1.
     */
    private void initChartPriceData(MyCombinedChartX chart, ArrayList<MinutesBean> minutesBeans) {
        try {
            boolean isHideAverage = false;
            if (!is5DayTimeShare && isUSStock) {
                int usTimeShareType = AppConfig.getUSTimeShareType();
                // For US intraday, types 0 and 2 hide the average line in portrait unless the
                // stock is pink; the same test decides the early return below.
                isHideAverage = (usTimeShareType == 0 && !mIsLandScape && !isPinkStock)
                        || (usTimeShareType == 2 && !mIsLandScape && !isPinkStock);
            }
            // Runs before the empty check, so the marker is set even when there is no data.
            setMarkerViewButtom(mData, chart);

            if (null == mData || null == mData.getDatas() || mData.getDatas().size() == 0) {
                float previousClose = MathConvertUtils.string2Float(zs);
                if (0 == previousClose) {
                    previousClose = MathConvertUtils.string2Float(lastClosePrice);
                }

                float topValue = 1;
                float bottomValue = 0;
                if (0 != previousClose) {
                    topValue = previousClose * 1.01f;
                    bottomValue = previousClose * 0.99f;
                }

                AxisBase axisLeft = mChartPrice.getAxisLeft();
                axisLeft.setAxisMaxValue(topValue);
                axisLeft.setAxisMinValue(bottomValue);

                // Setting empty data clears any lines left from an earlier load.
                LineData lineData = new LineData(getMinutesCount());
                CombinedData combinedData = new CombinedData(getMinutesCount());
                combinedData.setData(lineData);
                try {
                    if (is5DayTimeShare) {
                        axisRightPrice.setDrawZeroDashPathLine(false);
                        axisLeftPrice.setDrawZeroDashPathLine(false);
                    } else {
                        axisLeftPrice.setDrawZeroDashPathLine(true);
                    }
                } catch (Exception e) {
                }
                mChartPrice.setData(combinedData);
                mChartPrice.invalidate();
                return;
            }

            if (mData.getDatas().size() > 0) {
                // The dashed reference line follows the last minute's price and replaces any
                // earlier one.
                Float lastPrice = minutesBeans.get(minutesBeans.size() - 1).getLast();
                LimitLine limitLine = new LimitLine(lastPrice);
                limitLine.setLineWidth(1f);
                limitLine.setEnabled(true);
                limitLine.setLineColor(getStockResources().getColor(R.color.color_FFAF24));
                limitLine.enableDashedLine(10f, 10f, 0);
                limitLine.setLineWidth(1f);
                limitLine.setLineColor(ContextCompat.getColor(AppContext.appContext, R.color.color_FFAF24));
                chart.getAxisLeft().removeAllLimitLines();
                chart.getAxisLeft().addLimitLine(limitLine);

                if (is5DayTimeShare) {
                    axisRightPrice.setDrawZeroDashPathLine(false);
                    axisLeftPrice.setDrawZeroDashPathLine(false);
                } else {
                    axisLeftPrice.setDrawZeroDashPathLine(true);
                }
            } else {
                axisRightPrice.setDrawZeroDashPathLine(false);
                axisLeftPrice.setDrawZeroDashPathLine(false);
            }
            // All series share this x position. A minute whose time matches no date still takes a
            // slot, so every series stays aligned with the bars.
            float X_INDEX = 0;
            if (mLineCJEntries == null) {
                mLineCJEntries = new ArrayList<>();
            } else {
                mLineCJEntries.clear();
            }
            if (mLineJJEntries == null) {
                mLineJJEntries = new ArrayList<>();
            } else {
                mLineJJEntries.clear();
            }
            if (mLineYEntryies == null) {
                mLineYEntryies = new ArrayList<>();
            } else {
                mLineYEntryies.clear();
            }

            if (mBarEntries1 == null) {
                mBarEntries1 = new ArrayList<>();
            } else {
                mBarEntries1.clear();
            }
            ArrayList<ArrayList<Entry>> jjList = null;
            ArrayList<ArrayList<Entry>> cjList = null;

            // In the 5-day view each date gets its own trade line and average line, so no line
            // joins the last minute of one day to the first of the next.
            if (is5DayTimeShare && ymdDateListFor5Day != null && ymdDateListFor5Day.size() > 0) {//5日分时图

                int dateSize = ymdDateListFor5Day.size();
                jjList = new ArrayList<>();
                cjList = new ArrayList<>();
                for (int i = 0; i < dateSize; i++) {
                    ArrayList<Entry> jjEntries = new ArrayList<>();
                    jjList.add(jjEntries);
                    ArrayList<Entry> cjEntries = new ArrayList<>();
                    cjList.add(cjEntries);
                }
            }

            if (minutesBeans != null && minutesBeans.size() > 0) {
                for (int i = 0; i < minutesBeans.size(); i++) {
                    MinutesBean minute = minutesBeans.get(i);
                    //5日分时图
                    if (jjList != null) {
                        for (int j = 0; j < ymdDateListFor5Day.size(); j++) {
                            if (ymdDateListFor5Day.get(j).equals(minute.getTime())) {
                                // Zero averages are skipped so the average line does not drop to
                                // the axis.
                                if (0 != minute.getAverage()) {//均价为0 不添加
                                    jjList.get(j).add(new Entry(minute.getAverage(), (int) X_INDEX));
                                }
                                cjList.get(j).add(new Entry(minute.getLast(), (int) X_INDEX));
                                break;
                            }
                        }
                    } else {

                        if (!isHideAverage && 0 != minute.getAverage()) {//均价为0 不添加
                            mLineJJEntries.add(new Entry(minute.getAverage(), (int) X_INDEX));
                        }
                        mLineCJEntries.add(new Entry(minute.getLast(), (int) X_INDEX));
                    }
                    // These bars always hold the last price and are drawn transparent; they exist
                    // to carry the highlight, since the line data has highlight off.
                    mBarEntries1.add(new BarEntry(minute.getLast(), (int) X_INDEX));

                    mLineYEntryies.add(new Entry(minute.getPercent(), (int) X_INDEX));

                    X_INDEX++;
                }

            }

            ArrayList<ILineDataSet> lineDataSets = lineDataSets = new ArrayList<>();
            if (cjList != null) {
                for (int index = 0; index < cjList.size(); index++) {
                    // 成交部分
                    LineDataSet set = setLine(0, new String[cjList.get(index).size()], cjList.get(index));
                    lineDataSets.add(set);
                }
            } else {
                // 成交部分
                lineDataSets.add(setLine(0, getMinutesCount(), mLineCJEntries));
            }

            //是否需要显示均线
            if (!isNoAverageIndexStock && !isHideAverage) {
                if (jjList != null) {
                    for (int index = 0; index < jjList.size(); index++) {
                        // A day with fewer than 2 average points cannot draw a line, so it is left
                        // out.
                        if (jjList.get(index).size() < 2) {
                            continue;
                        }
                        // 均价部分
                        LineDataSet set = setLine(1, new String[jjList.get(index).size()], jjList.get(index));
                        lineDataSets.add(set);
                    }
                } else {
                    if (mLineJJEntries.size() > 0) {
                        LineDataSet set = setLine(1, getMinutesCount(), mLineJJEntries);
                        lineDataSets.add(set);
                    }
                }
            }

            // 幅度部分
            LineDataSet set = setLine(3, getMinutesCount(), mLineYEntryies);
            lineDataSets.add(set);

            LineData lineData = new LineData(getMinutesCount(), lineDataSets);
            lineData.setHighlightEnabled(false);

            BarDataSet barDataSet1 = new BarDataSet(mBarEntries1, "");
            barDataSet1.setHighlightEnabled(true);
            barDataSet1.setHighLightAlpha(255);
            barDataSet1.setHighLightColor(getStockResources().getColor(R.color.marker_line_bg));
            barDataSet1.setDrawValues(false);
            barDataSet1.setColor(getStockResources().getColor(R.color.transparent));  //让柱线颜色设置为透明
            BarData barData = new BarData(getMinutesCount(), barDataSet1);
            barData.setHighlightEnabled(true);

            CombinedData combinedData = new CombinedData(getMinutesCount());
            combinedData.setData(barData);
            combinedData.setData(lineData);

            // With a single minute the right axis spans ±1 price unit around zs as a percent, e.g.
            // zs 20 gives -5% to +5%. This checks mMinutesBeanList, not the minutesBeans argument.
            if (null != mMinutesBeanList && mMinutesBeanList.size() == 1) {
                float val1 = BigDecimalUtil.floatSub(((MathConvertUtils.string2Float(zs) - 1) + ""), zs);
                float minRange = val1 / MathConvertUtils.string2Float(zs);

                float val2 = BigDecimalUtil.floatSub(((MathConvertUtils.string2Float(zs) + 1) + ""), zs);
                float maxRange = val2 / MathConvertUtils.string2Float(zs);
                chart.getAxisRight().setAxisMinValue(minRange * 100);
                chart.getAxisRight().setAxisMaxValue(maxRange * 100);
            }
            chart.setData(combinedData);
            if (null != axisLeftPrice) {
                // Clear the fixed limits so the left axis scales to the new data before its bounds
                // are read below.
                axisLeftPrice.resetAxisMaxValue();
                axisLeftPrice.resetAxisMinValue();
                // The right axis is rebased from the left axis only in auction, to-be-open,
                // trading, fixed-price trading and closing-auction states.
                if (lastSecStatus == QuoteTradeStateEnum.QotTradeState_Auction.code
                        || lastSecStatus == QuoteTradeStateEnum.QotTradeState_ToBeOpen.code
                        || lastSecStatus == QuoteTradeStateEnum.QotTradeState_TRADING.code
                        || lastSecStatus == QuoteTradeStateEnum.QotTradeState_FIXED_PRICE_TRADING.code
                        || lastSecStatus == QuoteTradeStateEnum.QOTTRADESTATE_CAUCTION.code) {
                    if (null != zs
                            && 0 != axisLeftPrice.mAxisMaximum && 0 != axisLeftPrice.mAxisMinimum) {
                        float previousClosePriceFloat = MathConvertUtils.string2Float(zs);
                        // Right-axis percentages are measured from the previous close, e.g. close
                        // 10, left max 10.5 and min 9.8 give +5% and -2%.
                        float leftUpPrecent = (axisLeftPrice.mAxisMaximum - previousClosePriceFloat) * 100 / previousClosePriceFloat;
                        float leftDownPrecent = (axisLeftPrice.mAxisMinimum - previousClosePriceFloat) * 100 / previousClosePriceFloat;
                        BigDecimal consume = new BigDecimal(leftUpPrecent - leftDownPrecent);
                        // Rounding mode 4 is ROUND_HALF_UP; the span is rounded to 3 decimals so
                        // float noise does not miss the 0 or 2 checks.
                        consume = consume.setScale(3, 4);
                        float between = consume.floatValue();
                        // A span of 0, or of exactly 2 percentage points (e.g. close 10 with a
                        // left axis of 9.9 to 10.1), leaves the right axis as it is.
                        boolean isAllZero = between == 0f || between == 2f ? true : false;
                        if (!isAllZero) {
                            axisRightPrice.resetAxisMaxValue();
                            axisRightPrice.resetAxisMinValue();
                            axisRightPrice.setAxisMaxValue(leftUpPrecent);
                            axisRightPrice.setAxisMinValue(leftDownPrecent);
                        }
                    }
                }

            }
            chart.invalidate();
            chart.notifyDataSetChanged();

            if (minutesBeans != null && minutesBeans.size() > 0) {
                // Point the index text at the newest minute.
                mTimingDatasIndex = minutesBeans.size() - 1;
                updateMinuteIndexText(minutesBeans.size() - 1);
            }

            // When true, the method returns and listeners are not told about the update.
            boolean isNotify = false;
            if (!is5DayTimeShare && isUSStock) {
                int usTimeShareType = AppConfig.getUSTimeShareType();
                isNotify = (usTimeShareType == 0 || usTimeShareType == 2)
                        && !mIsLandScape && !isPinkStock;
            }
            if (isNotify) {
                return;
            }

            // Only the one-day view notifies the host activity, and only when getStockFq() is not
            // 1.
            if (mBooIsNotifyKLineUpdateData && !is5DayTimeShare) {
                if (minutesBeans != null && minutesBeans.size() > 0 && AppConfig.getStockFq() != 1) {
                    if (this.mActivity instanceof HSStockInfoPortraitForWebActivity) {
                        ((HSStockInfoPortraitForWebActivity) this.mActivity).notifyListenerMinuteLineDataHasUpdate(minutesBeans);
                    } else if (this.mActivity instanceof HSKLineLandScapeActivity) {
                        ((HSKLineLandScapeActivity) this.mActivity).notifyListenerMinuteLineDataHasUpdate(minutesBeans);
                    }
                }
            }

        } catch (Exception e) {
            // Any failure while building the chart is logged and the chart keeps whatever state it
            // had reached.
            e.printStackTrace();
            LogTool.error("KLine", e.toString());
        }

    }


    /**
     * Volume chart: scaling is off, dragging is on, the x axis is hidden, and the left axis shows
     * only its min and max labels inside the chart.
     */
    private void initChartVolume() {
        mChartVolume.setScaleEnabled(false);
        mChartVolume.setDrawBorders(true);
        mChartVolume.setBorderWidth(1);
        mChartVolume.setDragEnabled(true);
        mChartVolume.setScaleYEnabled(false);
        mChartVolume.setBorderColor(getStockResources().getColor(R.color.ffebedf0));
        mChartVolume.setDescription("");
        mChartVolume.setHardwareAccelerationEnabled(true);
        mChartVolume.setMinOffset(0);
        mChartVolume.setExtraOffsets(0, 0, 0, 0);
        mChartVolume.setHighlightPerDragEnabled(false);

        // 下方柱状图
        Legend VolLegendPrice = mChartVolume.getLegend();
        VolLegendPrice.setEnabled(false);

        xAxisVolume = mChartVolume.getXAxis();
        xAxisVolume.setTypeface(getTypeFace());
        xAxisVolume.setEnabled(false);

        axisLeftVolume = mChartVolume.getAxisLeft();
        axisLeftVolume.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        axisLeftVolume.setShowOnlyMinMax(true);
        axisLeftVolume.setTypeface(getTypeFace());
        axisLeftVolume.setDrawLabels(true);
        axisLeftVolume.setDrawGridLines(false);
        axisLeftVolume.setDrawAxisLine(false);

        axisRightVolume = mChartVolume.getAxisRight();
        axisRightVolume.setEnabled(false);
        axisRightVolume.setTypeface(getTypeFace());

        axisLeftVolume.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                try {
                    String content = NumberValidationUtil.intConvertStringFormat(value);
                    if (BigDecimalUtil.isNumeric(content)) {
                        content = NumberValidationUtil.formatDecimal3(Float.valueOf(content));
                    }
                    // The label colour is set on each format call because the formatter runs on
                    // every draw.
                    mChartVolume.getRendererLeftYAxis().getPaintAxisLabels().setColor(getStockResources().getColor(R.color.c_818999));
                    return content;
                } catch (Exception e) {
                    e.printStackTrace();
                    // On any formatting error the raw float is shown.
                    return value + "";
                }
            }
        });
    }

    /**
     * Returns early when initChartVolume has not set the axis yet, or when there is no data.
     */
    private void initChartVolumeData(MyCombinedChartX chart) {
        if (null == axisLeftVolume || mData == null) {
            return;
        }
        axisLeftVolume.setAxisMinValue(0f);
        {
            // A non-positive maximum is replaced with 100 and written back to mData, so the axis
            // always has a non-zero range.
            if (mData.getVolmax() <= 0) {
                mData.setVolmax(100);
            }
            axisLeftVolume.setAxisMaxValue(mData.getVolmax());
        }

        ArrayList<Entry> entries = new ArrayList<Entry>();
        mBarEntries = new ArrayList<BarEntry>();
        try {

            if (mData.getDatas() == null || mData.getDatas().isEmpty()) {
                //空数据
            } else {
                // i and j always move together.
                for (int i = 0, j = 0; i < mData.getDatas().size(); i++, j++) {
                    MinutesBean bItem = mData.getDatas().get(j);
                    // Each bar carries the minute's last price as text; the dataset gets zs and
                    // three colours below.
                    mBarEntries.add(new BarEntry((float) bItem.getVolume(), i, bItem.getLast() + ""));
                    // A flat zero line, one point per minute, drawn under the volume bars.
                    entries.add(new Entry(0, i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        BarDataSet barDataSet = new BarDataSet(mBarEntries, "成交量", zs);
        barDataSet.setHighLightColor(getStockResources().getColor(R.color.marker_line_bg));//标识的线的颜色
        barDataSet.setHighLightAlpha(255);//标识的线的透明度
        barDataSet.setDrawValues(false);//不显示数值
        barDataSet.setHighlightEnabled(true);//需要highlight则设置为true，否则false
        List<Integer> colors = new ArrayList<>();
        colors.add(increasingColor);
        colors.add(decreasingColor);
        colors.add(getStockResources().getColor(R.color.mine_label_txt));
        barDataSet.setColors(colors);
        BarData barData = new BarData(getMinutesCount(), barDataSet);
        barData.setHighlightEnabled(true);

        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        LineDataSet linePriceSet = setLine(2, getMinutesCount(), entries);
        dataSets.add(linePriceSet);

        LineData lineData = new LineData(getMinutesCount(), dataSets);
        lineData.setHighlightEnabled(false);

        CombinedData combinedData = new CombinedData(getMinutesCount());
        combinedData.setData(barData);
        combinedData.setData(lineData);
        chart.setData(combinedData);
        chart.invalidate();
    }

    /**
     * RSI and MACD data are set first, then markers for the MACD, volume and RSI charts.
     */
    private void initData(ArrayList<MinutesBean> minutesBeans) {
        //rsi
        setRSIByChart(mChartRsi, minutesBeans);

        //macd
        setMACDByChart(mChartMacd, minutesBeans);

        setMarkerView(mData, mChartMacd, "macd");
        setMarkerView(mData, mChartVolume, "mavol");
        setMarkerView(mData, mChartRsi, "rsi");
    }

    private void initListener() {
        mTvVol.setOnClickListener(this);
        mTvKdj.setOnClickListener(this);
        mTvMacd.setOnClickListener(this);
        mTvRsi.setOnClickListener(this);
        mTvVolumeRatio.setOnClickListener(this);
        mTvTradingItemized.setOnClickListener(this);
        // The tips view may be absent from the layout.
        if (null != tradingTipsView) {
            tradingTipsView.setOnClickListener(this);
        }
        mRlTradingItemizedToLast.setOnClickListener(this);
    }

    /**
     * The helper shares this fragment's handler. Its reference close is zs for US stocks when zs
     * is present, otherwise lastClosePrice.
     */
    private void initStockMinuteTradingItemizedHelper() {
        mStockMinuteTradingItemizedHelper = new StockMinuteTradingItemizedHelper(
                mContext,
                mRecyclerViewTradingItemized,
                tradingDataEmptyHintView);

        mStockMinuteTradingItemizedHelper.mHandler = mHandler;
        mStockMinuteTradingItemizedHelper.setRlTradingItemizedToLast(mRlTradingItemizedToLast);
        if (isUSStock && null != zs) {
            yesterdayClosePrice = MathConvertUtils.string2Float(zs);
        } else {
            yesterdayClosePrice = MathConvertUtils.string2Float(lastClosePrice);
        }
        mStockMinuteTradingItemizedHelper.initAdapterBaseInfo(
                increasingColor,
                decreasingColor,
                yesterdayClosePrice);
        mStockMinuteTradingItemizedHelper.setIsCanScroll(true);
    }

    private void initView(View rootView) {
        loadding_view = rootView.findViewById(R.id.loadding_view);
        loadding_view.setVisibility(View.VISIBLE);
        // mHandler must already be set before initView runs. After 10 s, the error page appears
        // only if no server data has arrived and the loading view is still showing. Any exception
        // in this check is swallowed.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    if (!isReceiveServerData
                            && loadding_view.getVisibility() == View.VISIBLE) {
                        showErrorLayout();
                    }
                } catch (Exception e) {

                }
            }
        }, 10 * 1000); // 超过一定时限仍未收到数据则展示错误页


        mChartPrice = rootView.findViewById(R.id.main_chart_price);
        mTvVol = rootView.findViewById(R.id.tv_vol);
        mTvVolumeRatio = rootView.findViewById(R.id.tv_volume_ratio);
        mTvKdj = rootView.findViewById(R.id.tv_kdj);
        mTvMacd = rootView.findViewById(R.id.tv_macd);
        mTvRsi = rootView.findViewById(R.id.tv_rsi);
        mLlRoot = rootView.findViewById(R.id.ll_root);
        mNetScrollview = rootView.findViewById(R.id.net_scrollview);
        rl_bottom_text = rootView.findViewById(R.id.rl_bottom_text);
        tradingDataContainerLayout = rootView.findViewById(R.id.rl_trading_itemized_parent);
        mRecyclerViewTradingItemized = rootView.findViewById(R.id.recycler_view_trading_itemized);
        mTvTradingItemized = rootView.findViewById(R.id.tv_trading_itemized);
        tradingTipsView = rootView.findViewById(R.id.trading_tips_view);
        mRlTradingItemizedToLast = rootView.findViewById(R.id.rl_trading_itemized_to_last);
        mViewDividerTrading = rootView.findViewById(R.id.view_divider_trading);
        tradingDataEmptyHintView = rootView.findViewById(R.id.empty_hint_view);
        // The hint is cast to TextView. The null check lets layouts without this view pass
        // through.
        if (tradingDataEmptyHintView != null) {
            if (isUSStock) {
                ((TextView) tradingDataEmptyHintView).setText(R.string.text_zbmx_no_data_us);
            } else {
                ((TextView) tradingDataEmptyHintView).setText(R.string.text_zbmx_no_data);
            }
        }

        mViewDividerTrading.setVisibility(View.GONE);
        mTvTradingItemized.setVisibility(View.GONE);
        if (tradingTipsView != null) {
            tradingTipsView.setVisibility(View.GONE);
        }

        if (isUSStock) {
            mTvTradingItemized.setText(R.string.text_zbmx_us);
        }

        // The margin is applied only for HK in portrait, and it needs RelativeLayout params on
        // this title.
        if (isHKStock && !mIsLandScape) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTvTradingItemized.getLayoutParams();
            layoutParams.setMarginEnd(DeviceManager.dip2px(AppContext.appContext, 12.0F));
        }
        // The container starts hidden and is shown only with permission. Even then the
        // "minute_trading_itemized" switch, default on, can hide it again. The title stays
        // visible, and its selected state mirrors the switch.
        tradingDataContainerLayout.setVisibility(View.GONE);
        if (booHasPermissionShowTradingItemizedRecyclerView()) {

            initStockMinuteTradingItemizedHelper();

            tradingDataContainerLayout.setVisibility(View.VISIBLE);
            mViewDividerTrading.setVisibility(View.VISIBLE);
            mTvTradingItemized.setVisibility(View.VISIBLE);

            //美股显示交易提示语
            if (isUSStock && tradingTipsView != null) {
                tradingTipsView.setVisibility(View.VISIBLE);
            }
            //默认打开
            boolean isShowTradingItemized = AppConfig.getSwitch("minute_trading_itemized", true);
            mTvTradingItemized.setSelected(isShowTradingItemized);
            if (!isShowTradingItemized) {
                tradingDataContainerLayout.setVisibility(View.GONE);
            }

            if (tradingTipsView != null && isUSStock) {
                tradingTipsView.setVisibility(View.VISIBLE);
            }
        }

        commonErrorLayout = rootView.findViewById(R.id.layout_common_error);
        View childView = commonErrorLayout.findViewById(R.id.common_error_layout);
        childView.setOnClickListener(new View.OnClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {

                // Landscape reloads through the host only when the host is
                // HSKLineLandScapeActivity. Tick data is requested either way.
                if (mIsLandScape) {

                    if (getActivity() != null &&
                            getActivity() instanceof HSKLineLandScapeActivity) {
                        ((HSKLineLandScapeActivity) getActivity()).initData();
                        ((HSKLineLandScapeActivity) getActivity()).subscribeStock();
                    }

                    getTickDataByWebSocket();

                } else {

                    // Portrait shows the loading view and hides the error page only when the
                    // loading view exists. The reload is requested through RefreshStockInfoEvent
                    // rather than directly.
                    if (loadding_view != null) {
                        loadding_view.setVisibility(View.VISIBLE);
                        hideErrorLayout();
                    }

                    RefreshStockInfoEvent event = new RefreshStockInfoEvent();
                    EventBus.getDefault().post(event);
                }

                // The click is reported to the tracking helper after the handling above.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        commonErrorLayout.setVisibility(View.GONE);


        // 成交量
        View main_chart_volume = getLayoutInflater().inflate(R.layout.layout_minute_chart, mLlRoot, false);
        mChartVolume = main_chart_volume.findViewById(R.id.main_chart_volume);
        mViewVol = main_chart_volume;
        mChartVolume.setType("MAVOL");
        mTvMAVOLTitle = main_chart_volume.findViewById(R.id.tv_chart_title);
        mTvVolFirst = main_chart_volume.findViewById(R.id.tv_first_type);
        mTvVolSecond = main_chart_volume.findViewById(R.id.tv_second_type);
        mTvVolThird = main_chart_volume.findViewById(R.id.tv_third_type);

        // 量比
        View layout_minute_volume_ratio = getLayoutInflater().inflate(R.layout.layout_minute_chart, mLlRoot, false);
        mChartVolRatio = layout_minute_volume_ratio.findViewById(R.id.main_chart_volume);
        mViewVolRatio = layout_minute_volume_ratio;


        // KDJ
        View main_chart_kdj = getLayoutInflater().inflate(R.layout.layout_minute_chart, mLlRoot, false);
        mChartKdj = main_chart_kdj.findViewById(R.id.main_chart_volume);
        mViewKdj = main_chart_kdj;
        mTvKdjFirst = main_chart_kdj.findViewById(R.id.tv_first_type);
        mTvKdjSecond = main_chart_kdj.findViewById(R.id.tv_second_type);
        mTvKdjThird = main_chart_kdj.findViewById(R.id.tv_third_type);
        initChartCharts(mChartKdj);


        // MACD
        View main_chart_macd = getLayoutInflater().inflate(R.layout.layout_minute_chart, mLlRoot, false);
        mChartMacd = main_chart_macd.findViewById(R.id.main_chart_volume);
        mViewMacd = main_chart_macd;
        mTvMACDTitle = main_chart_macd.findViewById(R.id.tv_chart_title);
        mTvMacdFirst = main_chart_macd.findViewById(R.id.tv_first_type);
        mTvMacdSecond = main_chart_macd.findViewById(R.id.tv_second_type);
        mTvMacdThird = main_chart_macd.findViewById(R.id.tv_third_type);
        mChartMacd.setType("MACD");
        initChartCharts(mChartMacd);

        View main_chart_rsi = getLayoutInflater().inflate(R.layout.layout_minute_chart, mLlRoot, false);
        mChartRsi = main_chart_rsi.findViewById(R.id.main_chart_volume);
        mViewRsi = main_chart_rsi;
        mTvRsiTitle = main_chart_rsi.findViewById(R.id.tv_chart_title);
        mTvRsiFirst = main_chart_rsi.findViewById(R.id.tv_first_type);
        mTvRsiSecond = main_chart_rsi.findViewById(R.id.tv_second_type);
        mTvRsiThird = main_chart_rsi.findViewById(R.id.tv_third_type);
        initChartCharts(mChartRsi);

        // Only volume, MACD and RSI are attached here. The volume-ratio and KDJ views are built
        // but left detached by this method.
        mLlRoot.addView(mViewVol);
        mLlRoot.addView(mViewMacd);
        mLlRoot.addView(mViewRsi);

        // A list that already exists is kept, and updateAllChart never receives null.
        if (mMinutesBeanList == null) {
            mMinutesBeanList = new ArrayList<>();
        }

        updateAllChart();
    }

    private boolean isFund() {
        // A missing stock type is never a fund.
        if (mStockType == null) {
            return false;
        }
        return StockTypeEnum.STOCK_TYPE_JZ.type.equals(mStockType);
    }

    //判断是否为休市时间
    private boolean isSiestaTime(S2CStockTimeShareModel model) {
        // A dark market never counts as a break, whatever the update time says.
        if (isDarkMarket) {
            return false;
        }
        int hourMinute;
        // Without an update timestamp or a minute list, this always reports trading time.
        if (model.updateTimestamp != 0 && mMinutesBeanList != null) {
            boolean isInSiestaTime = false;
            // The update time is reduced to an HHmm integer, so 13:05:42 becomes 1305. Every bound
            // below compares these plain numbers, and both ends are inclusive.
            hourMinute = MathConvertUtils.string2Int(DateUtil.formatTime(model.updateTime
                    , "yyyy-MM-dd HH:mm:ss", "HHmm"));

            if (StockEnum.SH.type.equalsIgnoreCase(model.market)
                    || StockEnum.SZ.type.equalsIgnoreCase(model.market)) {
                // SH/SZ: the midday gap runs from 11:30 to 13:00 inclusive. The close is 15:00, or
                // 15:30 for the science board. Outside those ranges the flag stays false.
                if (hourMinute >= 1130 && hourMinute <= 1300) {
                    isInSiestaTime = true;
                } else if ((!isScienceBoard && hourMinute >= 1500)
                        || (isScienceBoard && hourMinute >= 1530)) {
                    //科创板收盘时间为15:30
                    isInSiestaTime = true;
                }
            }
            // HK replaces any earlier result: 12:00–13:00 inclusive, or anything from 16:00.
            if (StockEnum.HK.type.equalsIgnoreCase(model.market)) {
                isInSiestaTime = (hourMinute >= 1200 && hourMinute <= 1300)
                        || hourMinute >= 1600;
            }
            // The US rule depends on the configured time-share type. Types 0 and 2 apply only in
            // portrait, for non-OTC stocks, and outside the five-day view. Every other case uses
            // the 09:30–16:00 window.
            if (StockEnum.US.type.equalsIgnoreCase(model.market)) {
                int timeShareType = AppConfig.getUSTimeShareType();
                if (timeShareType == 0 && !mIsLandScape && !isPinkStock && !is5DayTimeShare) {
                    if (isPinkStock) {
                        isInSiestaTime = hourMinute <= 800
                                || hourMinute >= 930;
                    } else {
                        // Type 0 keeps only the span strictly between 04:00 and 09:30. Both 0400
                        // and 0930 already count as a break.
                        isInSiestaTime = hourMinute <= 400
                                || hourMinute >= 930;
                    }

                } else if (timeShareType == 2 && !mIsLandScape && !isPinkStock && !is5DayTimeShare) {
                    if (isPinkStock) {
                        isInSiestaTime = hourMinute <= 1600
                                || hourMinute >= 1800;
                    } else {
                        if (isUSHalfTrading) {
                            // On a half trading day, type 2 keeps only the span strictly between
                            // 13:00 and 17:00.
                            isInSiestaTime = hourMinute <= 1300
                                    || hourMinute >= 1700;
                        } else {
                            // Type 2 keeps only the span strictly between 16:00 and 20:00.
                            isInSiestaTime = hourMinute <= 1600
                                    || hourMinute >= 2000;
                        }
                    }
                } else {
                    // Here 0930 and 1600 themselves count as a break, so only 0931–1559 is trading
                    // time.
                    isInSiestaTime = hourMinute <= 930
                            || hourMinute >= 1600;
                }
            } else if (StockEnum.OTC.type.equalsIgnoreCase(model.market)) {
                // OTC reaches this branch only when the market string is not US. It uses the same
                // 09:30–16:00 bounds.
                isInSiestaTime = hourMinute <= 930
                        || hourMinute >= 1600;
            }

            return isInSiestaTime;
        } else {
            return false;
        }
    }

    public static HSChartMinuteLineFragment newInstance(String stockFlag, String kcode, String stockName, String stockType, boolean isLangScape, boolean is5DayTimeShare) {

        HSChartMinuteLineFragment fragment = new HSChartMinuteLineFragment();
        // These fields are assigned directly on the new instance rather than passed as arguments.
        fragment.sStockFlag = stockFlag;
        fragment.sKCode = kcode;
        fragment.mStockName = stockName;
        fragment.mStockType = stockType;
        fragment.is5DayTimeShare = is5DayTimeShare;
        // A stock is treated as an index either by its type or by its flag and code.
        fragment.isNoAverageIndexStock = StockTypeEnum.INDEX.type.equals(stockType)
                || StockTypeUtils.isIndexStock(stockFlag, kcode);

        // Both dark flags come from one lookup, keyed by the flag followed directly by the code.
        fragment.isDarkMarket = fragment.isDarkStock = DarkStockManager.isDarkStock((stockFlag + kcode));
        // OTC counts as US as well, so a pink stock has both isUSStock and isPinkStock set.
        fragment.isUSStock = StockEnum.US.type.equals(fragment.sStockFlag) || StockEnum.OTC.type.equals(fragment.sStockFlag);
        fragment.isPinkStock = StockEnum.OTC.type.equals(fragment.sStockFlag);
        fragment.isHKStock = StockEnum.HK.type.equals(fragment.sStockFlag);
        fragment.isHSStock = StockEnum.SZ.type.equals(fragment.sStockFlag) || StockEnum.SH.type.equals(fragment.sStockFlag);

        // SH/SZ use 2. US, HK and any other market keep the field default of 3.
        if (fragment.isHSStock) {
            fragment.keepLeftMarkerPoint = 2;
        } else if (fragment.isUSStock || fragment.isHKStock) {
            fragment.keepLeftMarkerPoint = 3;
        }
        return fragment;
    }
    /**
     * Turns ticks into rows of the trade-by-trade list. With isRefresh false a full batch replaces
     * the list, and with true the ticks are appended. It does nothing once the fragment is
     * detached or before the list view exists.
     */
    private void parseTradingItemizedData(List<QotCommon.Tick> dataList, boolean isRefresh) {
        try {
            if (mActivity == null || isDetached() || mRecyclerViewTradingItemized == null) {
                return;
            }
            if (mStockMinuteTradingItemizedHelper == null && booHasPermissionShowTradingItemizedRecyclerView()) {
                initStockMinuteTradingItemizedHelper();
            }
            // A refresh is dropped until the helper already holds items, so incremental ticks are
            // never shown before a full load.
            if (mStockMinuteTradingItemizedHelper == null || (isRefresh && mStockMinuteTradingItemizedHelper.getItemSize() < 1)) {
                return;
            }

            if (mStockMinuteTradingItemizedHelper == null) {
                return;
            }
            if (dataList != null && dataList.size() > 0) {
                boolean hasChange = false;
                // A full load replaces the accumulated rows. Clearing counts as a change, so the
                // helper is updated even if every tick is then skipped.
                if (!isRefresh && mAllItemizedModelList.size() > 0) {
                    mAllItemizedModelList.clear();
                    hasChange = true;
                }
                List<TradingItemizedModel> tradingItemizedModelList = new ArrayList<>();
                String time;
                for (QotCommon.Tick trade : dataList) {
                    // A tick is skipped only when its sequence number is positive and equals that
                    // of the tick taken just before it. lastSeq carries over between calls, so the
                    // first tick of a batch is checked against the last tick of the previous one.
                    if (trade.getSeq() > 0 && lastSeq == trade.getSeq()) {
                        continue;
                    } else {
                        lastSeq = trade.getSeq();
                    }
                    time = "--";
                    try {
                        String tick = String.valueOf(trade.getIntTime());
                        // Drops the last five digits of the tick time and keeps the hour and
                        // minute in front, so 93015000 leaves "930" and 143025000 leaves "1430". A
                        // value with fewer than six digits makes substring throw or leaves
                        // nothing, so the time stays "--" or becomes "--:--".
                        String substring = tick.substring(0, tick.length() - 5);
                        // Four digits become "HH:MM" and three digits get a leading zero, so "930"
                        // shows as "09:30". Any other length shows "--:--".
                        if(substring.length()==4){
                            time = substring.substring(0,2) + ":" + substring.substring(2);
                        }else if(substring.length()==3){
                            time = "0" + substring.charAt(0) + ":" + substring.substring(1);
                        } else{
                            time = "--:--";
                        }
                    } catch (Exception e) {
                        // keep the placeholder time when the tick time can't be parsed
                    }

                    TradingItemizedModel newItem = new TradingItemizedModel();

                    if (TextUtils.isEmpty(time)) {
                        time = "";
                    }
                    newItem.setTime(time);
                    newItem.setTradingPrice(MathConvertUtils.double2Float(trade.getPrice()));

                    // US prices below 1 keep four decimals. Every other price keeps three.
                    if (isUSStock) {
                        if (trade.getPrice() < 1) {
                            newItem.setTradingPriceStringValue(BigDecimalUtil.fourPoint(MyTextUtils.formatScienceNum(Double.toString(trade.getPrice()))));
                        } else {
                            newItem.setTradingPriceStringValue(BigDecimalUtil.threePoint(MyTextUtils.formatScienceNum(Double.toString(trade.getPrice()))));
                        }
                    } else {
                        newItem.setTradingPriceStringValue(BigDecimalUtil.threePoint(MyTextUtils.formatScienceNum(Double.toString(trade.getPrice()))));
                    }

                    newItem.setTradingVolume(newItem.formatVolume(trade.getVolume()));
                    newItem.setDirection(trade.getTickDirectionValue());
                    newItem.setSeq(trade.getSeq());
                    // Direction 0 uses the falling style and 1 the rising style. Any other value
                    // gets a neutral grey marker and text colour.
                    if (newItem.getDirection() == 0) {
                        newItem.setTradingFlagImageResId(decreasingPriceImageResId);
                        newItem.setTradingVolumeTextColorResId(decreasingColor);
                    } else if (newItem.getDirection() == 1) {
                        newItem.setTradingFlagImageResId(increasingPriceImageResId);
                        newItem.setTradingVolumeTextColorResId(increasingColor);
                    } else {
                        newItem.setTradingFlagImageResId(R.drawable.lingxing_b8becc_28);
                        newItem.setTradingVolumeTextColorResId(ContextCompat.getColor(mContext, R.color.color_818999));
                    }

                    mAllItemizedModelList.add(newItem);
                    tradingItemizedModelList.add(newItem);
                    hasChange = true;
                }
                if (hasChange) {
                    // A refresh hands over only the new rows, while a full load hands over the
                    // whole accumulated list. New rows are added to the accumulated list in both
                    // cases.
                    if (isRefresh) {
                        mStockMinuteTradingItemizedHelper.updateTradingItemizedData(tradingItemizedModelList, true);
                    } else {
                        mStockMinuteTradingItemizedHelper.updateTradingItemizedData(mAllItemizedModelList, false);
                    }
                    if (mTvTradingItemized != null) {
                        if (mTvTradingItemized.getVisibility() != View.VISIBLE) {
                            // Posted while the title is not yet visible, so every changed batch
                            // posts again until it shows. The tips view is shown only for US
                            // stocks, and the title's selected state follows the
                            // "minute_trading_itemized" switch, which defaults to true.
                            mTvTradingItemized.post(new Runnable() {
                                @Override
                                public void run() {
                                    mViewDividerTrading.setVisibility(View.VISIBLE);
                                    mTvTradingItemized.setVisibility(View.VISIBLE);
                                    if (tradingTipsView!=null){
                                        if (isUSStock){
                                            tradingTipsView.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    mTvTradingItemized.setSelected(AppConfig.getSwitch("minute_trading_itemized", true));
                                }
                            });
                        }
                    }
                }

            } else {
                // An empty batch shows the empty hint only on a full load. An empty refresh leaves
                // the list as it is.
                if (!isRefresh) {
                    mStockMinuteTradingItemizedHelper.showEmptyHintView();
                }
            }

        } catch (Exception e) {
            LogTool.error(TAG, e.toString());
        } catch (Error e) {
            LogTool.error(TAG, e.toString());
            System.gc();
        }
    }
    /**
     * With needCheckDefend true, nothing is resized unless the list may be shown.
     */
    private void resetRecyclerViewTradingItemizedHeight(boolean needCheckDefend) {
        if (needCheckDefend) {
            if (!booHasPermissionShowTradingItemizedRecyclerView()) {
                return;
            }
        }
        // The base height is 226dp in landscape and 208dp in portrait. In portrait each visible
        // child of mLlRoot after the first adds 92dp, so two such children give 208 + 2 × 92 =
        // 392dp.
        int recyclerViewTradingItemizedHeightValue = (int) Utils
                .convertDpToPixel(mIsLandScape ? 226 : 208);
        if (!mIsLandScape) {
            for (int indexOfChild = 0; indexOfChild < mLlRoot.getChildCount(); indexOfChild++) {
                if (indexOfChild > 0 && mLlRoot.getChildAt(indexOfChild).getVisibility() == View.VISIBLE) {
                    recyclerViewTradingItemizedHeightValue += (int) Utils
                            .convertDpToPixel(92);
                }
            }
        }
        // Remembers the last computed height (-1 before the first) so the layout params are left
        // alone when nothing changed. It is updated before the params are compared.
        if (lastRecyclerViewHeight == recyclerViewTradingItemizedHeightValue) {
            return;
        } else {
            lastRecyclerViewHeight = recyclerViewTradingItemizedHeightValue;
        }
        Log.e(TAG, "calculateRecyclerViewTradingItemizedHeight = " + recyclerViewTradingItemizedHeightValue);

        // The cast requires the list's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRecyclerViewTradingItemized
                .getLayoutParams();
        if (layoutParams.height == recyclerViewTradingItemizedHeightValue) {
            return;
        }
        layoutParams.height = recyclerViewTradingItemizedHeightValue;
        mRecyclerViewTradingItemized.setLayoutParams(layoutParams);
    }

    private void setHandler(MyCombinedChartX chart) {
        ViewPortHandler mViewPortHandlerMinute = chart.getViewPortHandler();
        // The maximum horizontal zoom depends on the number of x values in mData.
        mViewPortHandlerMinute.setMaximumScaleX(culcMaxscale(mData
                .getXVals().size()));
        Matrix touchmatrix = mViewPortHandlerMinute.getMatrixTouch();
        float xscale = 1;
        touchmatrix.postScale(xscale, 1f);
    }

    private void setKDJByChart(MyCombinedChartX mKDJCombinedChart,
                               ArrayList<MinutesBean> lineDatas) {
        mData.initKDJMinute(lineDatas);

        // The bars are transparent but carry the highlight, since the K, D and J lines have
        // highlighting turned off.
        BarDataSet barDataSet = new BarDataSet(mData.getBarDatasKDJ(),
                "BarDataSet");
        barDataSet.setBarSpacePercent(20f);
        barDataSet.setHighlightEnabled(true);
        barDataSet.setHighLightAlpha(255);
        barDataSet.setHighLightColor(getStockResources().getColor(R.color.marker_line_bg));
        barDataSet.setDrawValues(false);
        barDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        barDataSet.setColor(getStockResources().getColor(R.color.transparent));
        BarData barData = new BarData(mData.getXVals(), barDataSet);

        ArrayList<ILineDataSet> sets = new ArrayList<ILineDataSet>();
        sets.add(setKDJMaLine(0, mData.getXVals(), (ArrayList) mData.getkData()));
        sets.add(setKDJMaLine(1, mData.getXVals(), (ArrayList) mData.getdData()));
        sets.add(setKDJMaLine(2, mData.getXVals(), (ArrayList) mData.getjData()));

        LineData lineData = new LineData(mData.getXVals(), sets);
        CombinedData combinedData = new CombinedData(mData.getXVals());
        combinedData.setData(barData);
        combinedData.setData(lineData);
        mKDJCombinedChart.setData(combinedData);
        mKDJCombinedChart.notifyDataSetChanged();
    }

    @NonNull
    private LineDataSet setKDJMaLine(int type, ArrayList<String> xValList, ArrayList<Entry> ma5Val) {
        LineDataSet lineDataSet = new LineDataSet(ma5Val, "ma" + type);
        lineDataSet.setHighlightEnabled(false);
        lineDataSet.setDrawValues(false);
        // Types 0, 1 and 2 get their own colours. Any other type falls back to the ma30 colour.
        if (type == 0) {
            lineDataSet.setColor(getStockResources().getColor(
                    R.color.color_FFAF24));
        } else if (type == 1) {
            lineDataSet.setColor(getStockResources().getColor(R.color.c_3D7EFF));
        } else if (type == 2) {
            lineDataSet.setColor(getStockResources().getColor(R.color.color_9E66FF));
        } else {
            lineDataSet.setColor(getStockResources().getColor(R.color.ma30));
        }

        lineDataSet.setLineWidth(1);
        lineDataSet.setDrawCircles(false);
        lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        return lineDataSet;
    }

    private void setKLineDatas() {
        // Without mData, kLineDatas keeps its previous value.
        if (mData != null) {
            kLineDatas = mData.getKLineDatas();
            mData.initLineDatas(kLineDatas);
        }
    }

    @NonNull
    private LineDataSet setLine(int xIndex, String[] mXVals, ArrayList<Entry> ma5Val) {
        // create a dataset and give it a type
        LineDataSet lineDataSet;
        // Index 0 is the filled price line on the left axis, and index 1 is drawn in minute_yellow
        // on the default axis. Other indexes are transparent lines on the right axis, which still
        // count toward that axis range.
        if (xIndex == 0) {
            lineDataSet = new LineDataSet(ma5Val, "ma" + xIndex);
            lineDataSet.setHighlightEnabled(false);
            lineDataSet.setDrawValues(false);
            lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
            lineDataSet.setColor(getStockResources().getColor(R.color.c_3D7EFF));
            // 设置填充颜色
            lineDataSet.setFillColor(getStockResources().getColor(R.color.EBF2FF));
            lineDataSet.setDrawFilled(true);

        } else if (xIndex == 1) {
            lineDataSet = new LineDataSet(ma5Val, "ma" + xIndex);
            lineDataSet.setHighlightEnabled(false);
            lineDataSet.setDrawValues(false);
            lineDataSet.setColor(getStockResources().getColor(R.color.minute_yellow));
        } else if (xIndex == 3) {
            lineDataSet = new LineDataSet(ma5Val, "ma" + xIndex);
            lineDataSet.setHighlightEnabled(false);
            lineDataSet.setDrawValues(false);
            lineDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
            lineDataSet.setColor(getStockResources().getColor(R.color.transparent));
        } else {
            lineDataSet = new LineDataSet(ma5Val, "ma" + xIndex);
            lineDataSet.setHighlightEnabled(false);
            lineDataSet.setDrawValues(false);
            lineDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
            lineDataSet.setColor(getStockResources().getColor(R.color.transparent));
        }
        lineDataSet.setLineWidth(1f);
        lineDataSet.setDrawCircles(false);

        return lineDataSet;
    }

    private void setMACDByChart(MyCombinedChartX mMACDCombinedChart,
                                ArrayList<MinutesBean> lineDatas) {
        if (mData == null) {
            return;
        }
        mData.initMinuteMACD(lineDatas);

        BarDataSet barDataSet = new BarDataSet(mData.getMacdData(), "testmacd");
        barDataSet.setBarSpacePercent(20f);
        barDataSet.setHighlightEnabled(true);
        barDataSet.setHighLightAlpha(255);
        barDataSet.setHighLightColor(getStockResources().getColor(R.color.marker_line_bg));
        barDataSet.setDrawValues(false);
        barDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        List<Integer> colorList = new ArrayList<>();
        colorList.add(increasingColor);
        colorList.add(decreasingColor);

        barDataSet.setColors(colorList);
        // The MACD and RSI charts take their x range from getMinutesCount() rather than from
        // mData's x values, as the KDJ chart does.
        BarData barData = new BarData(getMinutesCount(), barDataSet);

        ArrayList<ILineDataSet> sets = new ArrayList<>();
        // DEA is drawn with type 0 (c_3D7EFF) and DIF with type 1 (color_FFAF24).
        sets.add(setMACDMaLine(0, mData.getXVals(), (ArrayList) mData.getDeaData()));
        sets.add(setMACDMaLine(1, mData.getXVals(), (ArrayList) mData.getDifData()));

        LineData lineData = new LineData(getMinutesCount(), sets);
        lineData.setHighlightEnabled(false);
        CombinedData combinedData = new CombinedData(getMinutesCount());
        combinedData.setData(barData);
        combinedData.setData(lineData);
        mMACDCombinedChart.setData(combinedData);
        mMACDCombinedChart.invalidate();
    }

    @NonNull
    private LineDataSet setMACDMaLine(int type, ArrayList<String> xValList, ArrayList<Entry> ma5Val) {
        LineDataSet lineDataSet = new LineDataSet(ma5Val, "ma" + type);
        lineDataSet.setHighlightEnabled(false);
        lineDataSet.setDrawValues(false);
        if (type == 0) {
            lineDataSet.setColor(getStockResources().getColor(R.color.c_3D7EFF));
        } else {
            lineDataSet.setColor(getStockResources()
                    .getColor(R.color.color_FFAF24));
        }

        lineDataSet.setLineWidth(1);
        lineDataSet.setDrawCircles(false);
        lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        return lineDataSet;
    }

    private void setMarkerView(DataParse mData, MyCombinedChartX mCombineChart, String timeFormat) {
        // Built on the first call only and reused afterwards. The timeFormat, mData and sStockFlag
        // given at that first call stay in the left marker, while setMarker still receives the
        // current mData.
        if (myLeftMarkerView == null) {
            myLeftMarkerView = new MyLeftMarkerView(
                    AppContext.appContext,
                    R.layout.mymarkerview_minute, timeFormat, mData, sStockFlag);
            myHMarkerView = new MyHMarkerView(AppContext.appContext,
                    R.layout.mymarkerview_line);
        }

        mCombineChart.setMarker(myLeftMarkerView, myHMarkerView, mData);
    }

    private void setMarkerViewButtom(DataParse mData, MyCombinedChartX mKCombineChart) {
        // Built once and reused. The left marker of this chart gets keepLeftMarkerPoint, which is
        // 3.
        if (leftMarkerView == null) {
            leftMarkerView = new MyLeftMarkerView(
                    AppContext.appContext,
                    R.layout.mymarkerview_minute, keepLeftMarkerPoint);
            hMarkerView = new MyHMarkerView(AppContext.appContext,
                    R.layout.mymarkerview_line);
            bottomMarkerView = new MyBottomMarkerView(
                    AppContext.appContext,
                    R.layout.mymarkerview_bottom_minute);
            rightMarkerView = new MyRightMarkerView(
                    AppContext.appContext,
                    R.layout.mymarkerview_minute);
        }

        mKCombineChart.setMarker(leftMarkerView, bottomMarkerView, hMarkerView, rightMarkerView, mData);
    }

    private void setMinuteItemDetail(int index) {
        try {
            // Each indicator is read on its own. An index out of range, including -1, or missing
            // data shows 0.000 for that value only. Values keep three decimals.
            String strdif = BigDecimalUtil.str2BigDecimalKeepThree("" + mData.getMacdData().get(index).getVal());
            mTvMacdThird.setText("MACD:" + strdif);
        } catch (Exception e) {
            mTvMacdThird.setText("MACD:0.000");
        }
        try {
            String strdea = BigDecimalUtil.str2BigDecimalKeepThree("" + mData.getDeaData().get(index).getVal());
            mTvMacdSecond.setText("DEA:" + strdea);
        } catch (Exception e) {
            mTvMacdSecond.setText("DEA:0.000");
        }
        try {
            String strdif = BigDecimalUtil.str2BigDecimalKeepThree("" + mData.getDifData().get(index).getVal());
            mTvMacdFirst.setText("DIF:" + strdif);
        } catch (Exception e) {
            mTvMacdFirst.setText("DIF:0.000");
        }

        try {
            String strdif = BigDecimalUtil.str2BigDecimalKeepThree("" + mData.getRsiData6().get(index).getVal());
            mTvRsiFirst.setText("RSI1:" + strdif);
        } catch (Exception e) {
            mTvRsiFirst.setText("RSI1:0.000");
        }
        try {
            String strdif = BigDecimalUtil.str2BigDecimalKeepThree("" + mData.getRsiData12().get(index).getVal());
            mTvRsiSecond.setText("RSI2:" + strdif);
        } catch (Exception e) {
            mTvRsiSecond.setText("RSI2:0.000");
        }
        try {
            String strdif = BigDecimalUtil.str2BigDecimalKeepThree("" + mData.getRsiData24().get(index).getVal());
            mTvRsiThird.setText("RSI3:" + strdif);
        } catch (Exception e) {
            mTvRsiThird.setText("RSI3:0.000");
        }
        // Index -1 also resets the volume label to zero, followed by unitGu.
        if (index == -1) {
            try {
                mTvVolFirst.setText("VOL:" + 0 + unitGu);
            } catch (Exception e) {
            }
        }


    }

    private void setRSIByChart(MyCombinedChartX mRSICombinedChart,
                               ArrayList<MinutesBean> lineDatas) {
        if (mData == null) {
            return;
        }
        // If computing RSI fails, the chart keeps the data it had before.
        try {
            mData.initNewMinuteRSI(lineDatas);
        } catch (Exception e) {
            return;
        }
        BarDataSet barDataSet = new BarDataSet(mData.getBarDatasRSI(), "BarDataSet");
        barDataSet.setBarSpacePercent(20f);
        barDataSet.setHighLightAlpha(255);
        barDataSet.setHighLightColor(getStockResources().getColor(R.color.marker_line_bg));
        barDataSet.setDrawValues(false);
        barDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        barDataSet.setColor(getStockResources().getColor(R.color.transparent));

        BarData barData = new BarData(getMinutesCount(), barDataSet);
        barData.setHighlightEnabled(true);
        ArrayList<ILineDataSet> sets = new ArrayList<ILineDataSet>();
        // RSI 6, 12 and 24 reuse the KDJ line colours for types 0, 1 and 2.
        sets.add(setKDJMaLine(0, mData.getXVals(), (ArrayList) mData.getRsiData6()));
        sets.add(setKDJMaLine(1, mData.getXVals(), (ArrayList) mData.getRsiData12()));
        sets.add(setKDJMaLine(2, mData.getXVals(), (ArrayList) mData.getRsiData24()));

        LineData lineData = new LineData(getMinutesCount(), sets);
        CombinedData combinedData = new CombinedData(getMinutesCount());
        combinedData.setData(barData);
        combinedData.setData(lineData);
        mRSICombinedChart.setData(combinedData);
        mRSICombinedChart.invalidate();
    }

    private void setTimeLineData(String previousPrice, List<StockTimeShareItemModel> data, List<String> days) {

        if (isUSStock || isHKStock) {
            // The previous close is set even when data is empty, and both axes get the same value.
            mChartPrice.getRendererLeftYAxis().zs = previousPrice;
            mChartPrice.getRendererRightYAxis().zs = mChartPrice.getRendererLeftYAxis().zs;
        } else {
            mChartPrice.getRendererLeftYAxis().zs = previousPrice;
            mChartPrice.getRendererRightYAxis().zs = mChartPrice.getRendererLeftYAxis().zs;
        }

        // The loading view is hidden whether or not data arrived.
        loadding_view.setVisibility(View.GONE);

        if (data != null && data.size() > 0) {
            mNetScrollview.setVisibility(View.VISIBLE);
            commonErrorLayout.setVisibility(View.GONE);

            if (is5DayTimeShare && days != null && days.size() > 0) {//分时五日

                // Clearing reuses the list object, so a session field still holding it is emptied
                // too.
                if (mMinutesBeanList == null) {
                    mMinutesBeanList = new ArrayList<>();
                } else {
                    mMinutesBeanList.clear();
                }

                // Each day keeps only points whose time equals that day string, in the order of
                // days; points matching no day are dropped and a day listed twice is added twice.
                for (int index = 0; index < days.size(); index++) {//遍历五天的数据,把每天的数据分别进行转换
                    List<StockTimeShareItemModel> temp = new ArrayList<>();
                    String day = days.get(index);
                    for (int i = 0; i < data.size(); i++) {
                        StockTimeShareItemModel model = data.get(i);
                        if (day.equals(model.time)) {
                            temp.add(model);
                        }
                    }

                    ArrayList<MinutesBean> detailData = parseMinuteData(temp);
                    mMinutesBeanList.addAll(detailData);
                }

            } else { //分时一天和走势图
                //把数据转化成需要的model
                mMinutesBeanList = parseMinuteData(data);

                if (isUSStock) {
                    int timeShareType = AppConfig.getUSTimeShareType();

                    // Each session field holds the same list object as mMinutesBeanList, not a
                    // copy. Pre and after-hours lists are not stored in landscape or for pink
                    // stocks.
                    if (timeShareType == 0 && !mIsLandScape && !isPinkStock) { //盘前
                        mMinutesBeanListPre = mMinutesBeanList;
                    } else if (timeShareType == 1) { // 盘中
                        mMinutesBeanListMid = mMinutesBeanList;
                    } else if (timeShareType == 2 && !mIsLandScape && !isPinkStock) { // 盘后
                        mMinutesBeanListAft = mMinutesBeanList;
                        if (mMinutesBeanListAft != null && mMinutesBeanListAft.size() > 0) {
                            MinutesBean minutesBean = mMinutesBeanListAft.get(0);
                            String day = minutesBean.getTradingDay();
                            // The hour is the text before the first colon of the first after-hours
                            // point; "13" marks a half trading day, any other hour clears the
                            // flag, and a null or colon-free value leaves it unchanged.
                            if (day != null && day.contains(":")) {
                                String hour = day.substring(0, day.indexOf(":"));
                                if (!isPinkStock) {
                                    if ("13".equals(hour)) {
                                        isUSHalfTrading = true;
                                    } else {
                                        isUSHalfTrading = false;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            mData.setTimeMinuteDatas(mMinutesBeanList);

            mChartPrice.getRendererLeftYAxis().hi = "" + mData.hi;
            mChartPrice.getRendererRightYAxis().hi = "" + mData.hi;

            mChartPrice.getRendererLeftYAxis().lo = "" + mData.lo;
            mChartPrice.getRendererRightYAxis().lo = "" + mData.lo;

            hideEmptyLayout();
        } else {
            showEmptyLayout();
        }
    }

    // 设置X轴值
    private SparseArray<String> setXLabels() {
        // Each key is a point index on the minute chart, and each value is the text drawn there.
        // An empty string keeps a tick with no text.
        SparseArray<String> xLabels = new SparseArray<>();
        try {
            // The market flags are checked in order: HK first, then US, then everything else. If
            // several flags are set, the first match wins.
            if (isHKStock) {
                if (is5DayTimeShare) {
                    if (isDarkMarket) { // 5日港股暗盘
                        if (dateListFor5Day != null) {
                            if (dateListFor5Day.size() > 0) {
                                xLabels.put(0, dateListFor5Day.get(0));
                            } else {
                                // A missing date still gets an empty label at its boundary, so all
                                // six day-boundary ticks exist even with fewer than five dates.
                                xLabels.put(0, "");
                            }
                            if (dateListFor5Day.size() > 1 ) {
                                // The day boundaries are running sums of dayPointCountList. For
                                // example, counts of 331 each give keys 0, 331, 662, 993, 1324 and
                                // 1655. The list must hold at least five entries whenever
                                // dateListFor5Day is non-null. If it is null or shorter, the outer
                                // catch stops the method and keeps only the labels already added.
                                xLabels.put(dayPointCountList.get(0), dateListFor5Day.get(1));
                            } else {
                                xLabels.put(dayPointCountList.get(0), "");
                            }
                            if (dateListFor5Day.size() > 2) {
                                xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1), dateListFor5Day.get(2));
                            } else {
                                xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1), "");
                            }
                            if (dateListFor5Day.size() > 3) {
                                xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1)
                                        + dayPointCountList.get(2), dateListFor5Day.get(3));
                            } else {
                                xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1)
                                        + dayPointCountList.get(2), "");
                            }
                            if (dateListFor5Day.size() > 4) {
                                xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1)
                                        + dayPointCountList.get(2) + dayPointCountList.get(3), dateListFor5Day.get(4));
                            } else {
                                xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1)
                                        + dayPointCountList.get(2) + dayPointCountList.get(3), "");
                            }
                            // The sixth key is the sum of all five day counts, which closes the
                            // last day with a blank label. It has no date of its own, so it never
                            // takes a value from dateListFor5Day.
                            xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1)
                                            + dayPointCountList.get(2) + dayPointCountList.get(3)
                                            + dayPointCountList.get(4), "");
                        } else {
                            // With no date list, the boundaries fall back to equal days of
                            // mDarkMarketPointNum points each. The default of 135 gives 0, 135,
                            // 270, 405, 540 and 675.
                            xLabels.put(0, "");
                            xLabels.put(mDarkMarketPointNum, "");
                            xLabels.put(mDarkMarketPointNum * 2, "");
                            xLabels.put(mDarkMarketPointNum * 3, "");
                            xLabels.put(mDarkMarketPointNum * 4, "");
                            xLabels.put(mDarkMarketPointNum * 5, "");
                        }
                    } else { // 5日港股
                        if (dateListFor5Day != null) {
                            if (dateListFor5Day.size() > 0) {
                                xLabels.put(0, dateListFor5Day.get(0));
                            } else {
                                xLabels.put(0, "");
                            }
                            if (dateListFor5Day.size() > 1 ) {
                                xLabels.put(dayPointCountList.get(0), dateListFor5Day.get(1));
                            } else {
                                xLabels.put(dayPointCountList.get(0), "");
                            }
                            if (dateListFor5Day.size() > 2) {
                                xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1), dateListFor5Day.get(2));
                            } else {
                                xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1), "");
                            }
                            if (dateListFor5Day.size() > 3) {
                                xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1)
                                        + dayPointCountList.get(2), dateListFor5Day.get(3));
                            } else {
                                xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1)
                                        + dayPointCountList.get(2), "");
                            }
                            if (dateListFor5Day.size() > 4) {
                                xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1)
                                        + dayPointCountList.get(2) + dayPointCountList.get(3), dateListFor5Day.get(4));
                            } else {
                                xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1)
                                        + dayPointCountList.get(2) + dayPointCountList.get(3), "");
                            }
                            xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1)
                                            + dayPointCountList.get(2) + dayPointCountList.get(3)
                                            + dayPointCountList.get(4), "");
                        } else {
                            // These fallback keys are five equal days of 331 points: 331 × 2 =
                            // 662, up to 331 × 5 = 1655.
                            xLabels.put(0, "");
                            xLabels.put(331, "");
                            xLabels.put(662, "");
                            xLabels.put(993, "");
                            xLabels.put(1324, "");
                            xLabels.put(1655, "");
                        }
                    }
                } else { // 非5日分时
                    // In single-day mode, either isDarkMarket or isDarkStock switches to the
                    // dark-session start and end labels.
                    if (isDarkMarket || isDarkStock) {
                        xLabels.put(0, mDarkMarketStartTime);
                        // The end label sits on the last index, one less than the point count. The
                        // default of 135 puts it at 134.
                        xLabels.put(mDarkMarketPointNum - 1, mDarkMarketEndTime);
                    } else {
                        // These keys cover 331 points, indices 0 to 330. The 16:00 label is on the
                        // last one.
                        xLabels.put(0, "9:30");
                        xLabels.put(60, "10:30");
                        xLabels.put(120, "11:30");
                        xLabels.put(180, "13:30");
                        xLabels.put(240, "14:30");
                        xLabels.put(330, "16:00");
                    }
                }
            } else if (isUSStock) {
                if (is5DayTimeShare) {
                    if (dateListFor5Day != null) {
                        if (dateListFor5Day.size() > 0) {
                            xLabels.put(0, dateListFor5Day.get(0));
                        } else {
                            xLabels.put(0, "");
                        }
                        if (dateListFor5Day.size() > 1 ) {
                            xLabels.put(dayPointCountList.get(0), dateListFor5Day.get(1));
                        } else {
                            xLabels.put(dayPointCountList.get(0), "");
                        }
                        if (dateListFor5Day.size() > 2) {
                            xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1), dateListFor5Day.get(2));
                        } else {
                            xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1), "");
                        }
                        if (dateListFor5Day.size() > 3) {
                            xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1)
                                    + dayPointCountList.get(2), dateListFor5Day.get(3));
                        } else {
                            xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1)
                                    + dayPointCountList.get(2), "");
                        }
                        if (dateListFor5Day.size() > 4) {
                            xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1)
                                    + dayPointCountList.get(2) + dayPointCountList.get(3), dateListFor5Day.get(4));
                        } else {
                            xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1)
                                    + dayPointCountList.get(2) + dayPointCountList.get(3), "");
                        }
                        xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1)
                                + dayPointCountList.get(2) + dayPointCountList.get(3)
                                + dayPointCountList.get(4), "");
                    } else {
                        // These fallback keys are multiples of 390. The last key is 1949 rather
                        // than 5 × 390 = 1950.
                        xLabels.put(0, "");
                        xLabels.put(390, "");
                        xLabels.put(780, "");
                        xLabels.put(1170, "");
                        xLabels.put(1560, "");
                        xLabels.put(1949, "");
                    }
                } else {
                    // Type 0 and type 2 get their own layouts only in portrait and only for
                    // non-pink stocks. Every other case, including landscape, uses the default
                    // 9:30–16:00 layout at the end of this branch.
                    int usTimeShareType = AppConfig.getUSTimeShareType();
                    if (usTimeShareType == 0 && !mIsLandScape && !isPinkStock) { // 全时段
                        if (isPinkStock) {
                            xLabels.put(0, "8:00");
                            xLabels.put(29, "8:30");
                            xLabels.put(59, "9:00");
                            xLabels.put(89, "9:30");
                        } else {
                            // The first label is chosen in this order: the first 5-day date, then
                            // the first minute point's time, then the host activity's trade date,
                            // and finally a fixed clock time.
                            if (dateListFor5Day != null && !dateListFor5Day.isEmpty()) {
                                xLabels.put(0, dateListFor5Day.get(0));
                            } else if (mMinutesBeanList != null && mMinutesBeanList.size() > 0) {
                                try {
                                    String startDate = mMinutesBeanList.get(0).getTime();
                                    // substring(5) drops the first five characters, and the dashes
                                    // become slashes. A time shaped "yyyy-MM-dd HH:mm" becomes
                                    // "MM/dd HH:mm". A null or too-short time throws, and the
                                    // catch falls back to the fixed start time.
                                    String startDateSub = startDate.substring(5, startDate.length()).replace("-", "/");
                                    xLabels.put(0, startDateSub);
                                } catch (Exception e) {
                                    xLabels.put(0, "4:00");
                                }
                            } else {
                                String tradeDate = null;
                                try {
                                    // Only these two host activities supply a trade date. Any
                                    // other host leaves tradeDate null, so the fixed start time is
                                    // used.
                                    if (mActivity instanceof HSStockInfoPortraitForWebActivity) {

                                        // substring(5, 10) needs at least ten characters, so
                                        // "yyyy-MM-dd" becomes "MM/dd". A shorter or null trade
                                        // date throws, and the catch leaves tradeDate null.
                                        tradeDate = ((HSStockInfoPortraitForWebActivity) mActivity).getTradeDate().substring(5, 10).replace("-", "/");
                                    } else if (mActivity instanceof HSKLineLandScapeActivity) {
                                        tradeDate = ((HSKLineLandScapeActivity) mActivity).getTradeDate().substring(5, 10).replace("-", "/");
                                    }
                                } catch (Exception e) {
                                    tradeDate = null;
                                }
                                if (tradeDate == null) {
                                    xLabels.put(0, "4:00");
                                } else {
                                    xLabels.put(0, tradeDate);
                                }
                            }
                            // In this layout the hour marks sit at indices 59, 119, 179 and 239,
                            // which are one less than 60, 120, 180 and 240.
                            xLabels.put(59, "5:00");
                            xLabels.put(119, "6:00");
                            xLabels.put(179, "7:00");
                            xLabels.put(239, "8:00");
                            xLabels.put(329, "9:30");
                        }
                    } else if (usTimeShareType == 2 && !mIsLandScape && !isPinkStock){ // 半时段
                        if (isPinkStock) {
                            xLabels.put(0, "16:00");
                            xLabels.put(29, "16:30");
                            xLabels.put(59, "17:00");
                            xLabels.put(89, "17:30");
                            xLabels.put(119, "18:00");
                        } else {
                            // When isUSHalfTrading is set, the first label falls back to 13:00 and
                            // the axis ends at index 239. Otherwise it falls back to 16:00.
                            if (isUSHalfTrading) { // 半日交易时间
                                if (dateListFor5Day != null && !dateListFor5Day.isEmpty()) {
                                    xLabels.put(0, dateListFor5Day.get(0));
                                } else if (mMinutesBeanList != null && mMinutesBeanList.size() > 0) {
                                    try {
                                        String startDate = mMinutesBeanList.get(0).getTime();
                                        String startDateSub = startDate.substring(5, startDate.length()).replace("-", "/");
                                        xLabels.put(0, startDateSub);
                                    } catch (Exception e) {
                                        xLabels.put(0, "13:00");
                                    }
                                } else {
                                    String tradeDate = null;
                                    try {
                                        if (mActivity instanceof HSStockInfoPortraitForWebActivity) {
                                            tradeDate = ((HSStockInfoPortraitForWebActivity) mActivity).getTradeDate().substring(5, 10).replace("-", "/");
                                        } else if (mActivity instanceof HSKLineLandScapeActivity) {
                                            tradeDate = ((HSKLineLandScapeActivity) mActivity).getTradeDate().substring(5, 10).replace("-", "/");
                                        }
                                    } catch (Exception e) {
                                        tradeDate = null;
                                    }
                                    if (tradeDate == null) {
                                        xLabels.put(0, "13:00");
                                    } else {
                                        xLabels.put(0, tradeDate);
                                    }
                                }
                                xLabels.put(59, "14:00");
                                xLabels.put(119, "15:00");
                                xLabels.put(179, "16:00");
                                xLabels.put(239, "17:00");
                            } else { // 非半日交易时间
                                if (dateListFor5Day != null && !dateListFor5Day.isEmpty()) {
                                    xLabels.put(0, dateListFor5Day.get(0));
                                } else if (mMinutesBeanList != null && mMinutesBeanList.size() > 0) {
                                    try {
                                        String startDate = mMinutesBeanList.get(0).getTime();
                                        String startDateSub = startDate.substring(5, startDate.length()).replace("-", "/");
                                        xLabels.put(0, startDateSub);
                                    } catch (Exception e) {
                                        xLabels.put(0, "16:00");
                                    }
                                } else {
                                    String tradeDate = null;
                                    try {
                                        if (mActivity instanceof HSStockInfoPortraitForWebActivity) {

                                            tradeDate = ((HSStockInfoPortraitForWebActivity) mActivity).getTradeDate().substring(5, 10).replace("-", "/");
                                        } else if (mActivity instanceof HSKLineLandScapeActivity) {
                                            tradeDate = ((HSKLineLandScapeActivity) mActivity).getTradeDate().substring(5, 10).replace("-", "/");
                                        }
                                    } catch (Exception e) {
                                        tradeDate = null;
                                    }
                                    if (tradeDate == null) {
                                        xLabels.put(0, "16:00");
                                    } else {
                                        xLabels.put(0, tradeDate);
                                    }
                                }
                                xLabels.put(59, "17:00");
                                xLabels.put(119, "18:00");
                                xLabels.put(179, "19:00");
                                xLabels.put(239, "20:00");
                            }
                        }
                    } else {    // 默认美股全时段
                        // These keys cover 390 points, indices 0 to 389, so the 16:00 label sits
                        // on the last index.
                        xLabels.put(0, "9:30");
                        xLabels.put(59, "10:30");
                        xLabels.put(119, "11:30");
                        xLabels.put(179, "12:30");
                        xLabels.put(239, "13:30");
                        xLabels.put(299, "14:30");
                        xLabels.put(389, "16:00");
                    }
                }
            } else {
                if (is5DayTimeShare) {
                    if (isHSStock && isScienceBoard) { // A股科创板5日分时
                        if (dateListFor5Day != null) {
                            if (dateListFor5Day.size() > 0) {
                                xLabels.put(0, dateListFor5Day.get(0));
                            } else {
                                xLabels.put(0, "");
                            }
                            if (dateListFor5Day.size() > 1) {
                                xLabels.put(dayPointCountList.get(0), dateListFor5Day.get(1));
                            } else {
                                xLabels.put(dayPointCountList.get(0), "");
                            }
                            if (dateListFor5Day.size() > 2) {
                                xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1), dateListFor5Day.get(2));
                            } else {
                                xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1), "");
                            }
                            if (dateListFor5Day.size() > 3) {
                                xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1)
                                        + dayPointCountList.get(2), dateListFor5Day.get(3));
                            } else {
                                xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1)
                                        + dayPointCountList.get(2), "");
                            }
                            if (dateListFor5Day.size() > 4) {
                                xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1)
                                        + dayPointCountList.get(2) + dayPointCountList.get(3), dateListFor5Day.get(4));
                            } else {
                                xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1)
                                        + dayPointCountList.get(2) + dayPointCountList.get(3), "");
                            }
                            xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1)
                                    + dayPointCountList.get(2) + dayPointCountList.get(3)
                                    + dayPointCountList.get(4), "");
                        } else {
                            // These fallback keys are five equal days of 266 points: 266 × 5 =
                            // 1330.
                            xLabels.put(0, "");
                            xLabels.put(266, "");
                            xLabels.put(532, "");
                            xLabels.put(798, "");
                            xLabels.put(1064, "");
                            xLabels.put(1330, "");
                        }
                    } else { // A股5日分时
                        if (dateListFor5Day != null ) {
                            if (dateListFor5Day.size() > 0) {
                                xLabels.put(0, dateListFor5Day.get(0));
                            } else {
                                xLabels.put(0, "");
                            }
                            if (dateListFor5Day.size() > 1) {
                                xLabels.put(dayPointCountList.get(0), dateListFor5Day.get(1));
                            } else {
                                xLabels.put(dayPointCountList.get(0), "");
                            }
                            if (dateListFor5Day.size() > 2) {
                                xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1), dateListFor5Day.get(2));
                            } else {
                                xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1), "");
                            }
                            if (dateListFor5Day.size() > 3) {
                                xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1)
                                        + dayPointCountList.get(2), dateListFor5Day.get(3));
                            } else {
                                xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1)
                                        + dayPointCountList.get(2), "");
                            }
                            if (dateListFor5Day.size() > 4) {
                                xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1)
                                        + dayPointCountList.get(2) + dayPointCountList.get(3), dateListFor5Day.get(4));
                            } else {
                                xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1)
                                        + dayPointCountList.get(2) + dayPointCountList.get(3), "");
                            }
                            xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1)
                                    + dayPointCountList.get(2) + dayPointCountList.get(3)
                                    + dayPointCountList.get(4), "");
                        } else {
                            // These fallback keys are five equal days of 241 points: 241 × 5 =
                            // 1205.
                            xLabels.put(0, "");
                            xLabels.put(241, "");
                            xLabels.put(482, "");
                            xLabels.put(723, "");
                            xLabels.put(964, "");
                            xLabels.put(1205, "");

                        }
                    }
                } else { // 非5日分时
                    // The science-board day has 266 points, so it gets an extra 15:30 label at
                    // index 265. The plain A-share day ends at index 240, which is 241 points.
                    if (isHSStock && isScienceBoard) {
                        xLabels.put(0, "9:30");
                        xLabels.put(60, "10:30");
                        xLabels.put(120, "11:30");
                        xLabels.put(180, "14:00");
                        xLabels.put(240, "15:00");
                        xLabels.put(265, "15:30");
                    } else {
                        xLabels.put(0, "9:30");
                        xLabels.put(60, "10:30");
                        xLabels.put(120, "11:30");
                        xLabels.put(180, "14:00");
                        xLabels.put(240, "15:00");
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing dayPointCountList entry, is only logged. The caller
            // still gets a non-null map holding whatever labels were added before the failure.
            LogTool.error("ChartMinuteLine","setXLabel error");
        }
        return xLabels;
    }

    // 按保存的设置恢复成交量、RSI、MACD指标的显示状态
    private void showChat() {
        // If nothing is saved yet, volume is shown and RSI and MACD are hidden.
        boolean isCJL = SharedPreferenceUtils.getBoolean("minute_cjl", true, AppContext.appContext);
        boolean isRSI = SharedPreferenceUtils.getBoolean("minutersi", false, AppContext.appContext);
        boolean isMACD = SharedPreferenceUtils.getBoolean("minutemacd", false, AppContext.appContext);

        // Each indicator's tab selection and its panel visibility are set from the same
        // preference, so the two never disagree.
        if (isCJL) {
            mTvVol.setSelected(true);
            changeViewState(true, mViewVol);
        } else {
            mTvVol.setSelected(false);
            changeViewState(false, mViewVol);
        }
        if (isRSI) {
            mTvRsi.setSelected(true);
            changeViewState(true, mViewRsi);
        } else {
            mTvRsi.setSelected(false);
            changeViewState(false, mViewRsi);
        }
        if (isMACD) {
            mTvMacd.setSelected(true);
            changeViewState(true, mViewMacd);
        } else {
            mTvMacd.setSelected(false);
            changeViewState(false, mViewMacd);
        }
        // This runs only after all three panels have their final state, and only while the trading
        // data container is visible.
        if (tradingDataContainerLayout.getVisibility() == View.VISIBLE) {
            resetRecyclerViewTradingItemizedHeight(true);
        }
    }

	private void showItemWindowDetails(int xIndex) {
		// The event is created once and then reused, so the market and code it carries are those
		// present at its first use.
		if (mEvent == null) {
			mEvent = new StockInfoItemWindowMinuteEvent();
			mEvent.stockMarketAndCode = sStockFlag + sKCode;
		}
		// If an index is out of range, the exception stops the post, but fields set before the
		// failure keep their new values.
		try {
			mEvent.cje = NumberValidationUtil.formatDecimal2(MathConvertUtils.string2Float(mMinutesBeanList.get(xIndex).getCje()));
			mEvent.close = NumberValidationUtil.formatDecimal2(mData.getDatas().get(xIndex).getClose());
			mEvent.average = NumberValidationUtil.formatDecimal2(mData.getDatas().get(xIndex).getAverage());
			mEvent.price = mData.getDatas().get(xIndex).currPriceStr;
			mEvent.stockType = mStockType;
			mEvent.volume = BigDecimalUtil.str2BigDecimalWithoutPoint("" + mMinutesBeanList.get(xIndex).getVolume());
			if (is5DayTimeShare) {
				String time = mData.getDatas().get(xIndex).getTime();
				// Dropping the first five characters of "yyyy-MM-dd" and swapping dashes leaves
				// "MM/dd" above the trading time.
				String currentTime = time.substring(5, time.length()).replace("-", "/");
				mEvent.time = currentTime + "\n" + mData.getDatas().get(xIndex).getTradingDay();
			} else {
				mEvent.time = mData.getDatas().get(xIndex).getTradingDay();
			}
			mEvent.minuteIsVisible = true;
			mEvent.xIndex = xIndex;
			mEvent.zdf = BigDecimalUtil.getDecimalFormat2Point().format(mData.getDatas().get(xIndex).getPercent());
			if (mEvent != null) {
				EventBus.getDefault().post(mEvent);
			}
		} catch (Exception e) {
			LogTool.error(TAG, "exception = " + e.toString());
		}
	}

	private void showRecyclerViewTradingItemized() {
		// Without permission, or with the "minute_trading_itemized" switch off (it defaults to
		// on), the itemized list is hidden.
		if (booHasPermissionShowTradingItemizedRecyclerView()) {
			boolean booIsShow = AppConfig.getSwitch("minute_trading_itemized", true);
			if (mTvTradingItemized != null) {
				mTvTradingItemized.setSelected(booIsShow);
			}
			if (booIsShow) {
				if (mStockMinuteTradingItemizedHelper != null && mStockMinuteTradingItemizedHelper.getItemSize() > 0) {
					mStockMinuteTradingItemizedHelper.recyclerViewScrollToPosition();
				}
				if (mTvTradingItemized != null && mTvTradingItemized.getVisibility() != View.VISIBLE) {
					mViewDividerTrading.setVisibility(View.VISIBLE);
					mTvTradingItemized.setVisibility(View.VISIBLE);
					// The trading tips entry is shown only for US stocks.
					if (tradingTipsView != null && isUSStock) {
						tradingTipsView.setVisibility(View.VISIBLE);
					}
				}
				if (tradingDataContainerLayout.getVisibility() != View.VISIBLE) {
					tradingDataContainerLayout.setVisibility(View.VISIBLE);
				}
			} else {
				hideRecyclerViewTradingItemized();
			}
		} else {
			hideRecyclerViewTradingItemized();
		}
	}

	private void showTradingTipsDialog() {
		// The dialog is built lazily on first use and kept, and it is shown only while the
		// fragment is attached to an activity.
		if (isAdded() && getActivity() != null && !isDetached()) {
			if (tradingTipsDialog == null) {
				AlertDialogView dialogLayout = new AlertDialogView(getActivity());
				dialogLayout.findViewById(R.id.btn_close).setVisibility(View.GONE);
				tradingTipsDialog = AlertDialogBuilder.buildAlertDialog(getActivity(), dialogLayout);
				tradingTipsDialog.setCancelable(true);
				dialogLayout.setDialog(tradingTipsDialog);

				dialogLayout.setTitle(R.string.text_reminder);
				dialogLayout.setContent(R.string.text_trading_tips);
				dialogLayout.setButtonText(R.string.text_i_know);
				dialogLayout.setClickRunnable(null);
				dialogLayout.requestFocus();
			}
			tradingTipsDialog.show();
		}
	}

	/**
	 * Appends a copy of the last point one minute later, so the line keeps advancing between
	 * heartbeats. An empty list throws inside the try and nothing is added.
	 */
	private void supplementPoint(String min) {
		try {
			MinutesBean minutesBean = mMinutesBeanList.get(mMinutesBeanList.size() - 1);
			MinutesBean bean = new MinutesBean();
			bean.currPriceStr = minutesBean.currPriceStr;
			bean.setLast(minutesBean.getLast());
			bean.setAverage(minutesBean.getAverage());
			bean.dif = minutesBean.dif;
			bean.setPercent(minutesBean.getPercent());
			bean.setTotalTurnover(minutesBean.getTotalTurnover());
			bean.setTotalVolume(minutesBean.getTotalVolume());
			// The copied totals are set before this line, so the volume and turnover for the added
			// point are taken as a difference against the last point's own totals.
			bean.setVolume(bean.getTotalVolume() - minutesBean.getTotalVolume());
			bean.setCje("" + BigDecimalUtil.sub(bean.getTotalTurnover(), minutesBean.getTotalTurnover()));
			bean.setTime(minutesBean.getTime());
			String time = "";
			if (StringUtil.isNotNullOrEmpty(minutesBean.getTradingDay())) {
				// A four-character day such as "9:31" becomes "09:31" so it matches the "HH:mm"
				// pattern below. This rewrites the existing last point, not only the copy.
				if (minutesBean.getTradingDay().length() == 4) {
					minutesBean.setTradingDay("0" + minutesBean.getTradingDay());
				}
				// The time field holds the date part and the trading day holds "HH:mm", so joining
				// them fits "yyyy-MM-dd HH:mm". For example, "09:31" plus one minute gives
				// "09:32".
				time = DateUtil.addMinute(minutesBean.getTime() + " " + minutesBean.getTradingDay(), 1, "yyyy-MM-dd HH:mm");
			}
			bean.setTradingDay(DateUtil.formatTime(time, "yyyy-MM-dd HH:mm", "HH:mm"));
			mMinutesBeanList.add(bean);
			// Moving the highlight with the appended point keeps updateMinuteIndexText matching
			// the newest index.
			highLightIndex = highLightIndex + 1;
			LogTool.debug(TAG, "心跳包补点，时间点是：" + bean.getTradingDay());
		} catch (Exception e) {
		}
	}

	private void updateAllChart() {
		// Data is parsed before the charts are filled, because both chart setups read from the
		// parsed result.
		initData(mMinutesBeanList);
		initChartPriceData(mChartPrice, mMinutesBeanList);
		initChartVolumeData(mChartVolume);
		// Redraw happens only while isRefreshChart is set, so updates can be batched without
		// repainting.
		if (isRefreshChart) {
			mChartVolume.notifyDataSetChanged();
			mChartPrice.notifyDataSetChanged();
			mChartPrice.invalidate();
			mChartVolume.invalidate();
		}
	}

	/**
	 * The status selects how many secondary charts under mLlRoot follow the crosshair: 2 uses
	 * child 1, 3 uses children 1–2, 4 uses 1–3, and 6 uses 1–4. Status 1 and any other value
	 * update nothing. Each used child must exist and contain R.id.kline_chart.
	 */
	private void updateAllSecondaryIndex(int currentStatus, List<MyCombinedChartX> list, int xIndex) {
		if (currentStatus == 1) {
			return;
		}
		if (currentStatus == 2) {
			MyCombinedChartX chart = mLlRoot.getChildAt(1).findViewById(R.id.kline_chart);
			changeDetailedIndex(chart, list, xIndex);
		} else if (currentStatus == 3) {
			MyCombinedChartX chart = mLlRoot.getChildAt(1).findViewById(R.id.kline_chart);
			MyCombinedChartX chartAsk = mLlRoot.getChildAt(2).findViewById(R.id.kline_chart);
			changeDetailedIndex(chart, list, xIndex);
			changeDetailedIndex(chartAsk, list, xIndex);
		} else if (currentStatus == 4) {
			MyCombinedChartX chart = mLlRoot.getChildAt(1).findViewById(R.id.kline_chart);
			MyCombinedChartX chartAsk = mLlRoot.getChildAt(2).findViewById(R.id.kline_chart);
			MyCombinedChartX chartBid = mLlRoot.getChildAt(3).findViewById(R.id.kline_chart);
			changeDetailedIndex(chart, list, xIndex);
			changeDetailedIndex(chartAsk, list, xIndex);
			changeDetailedIndex(chartBid, list, xIndex);
		} else if (currentStatus == 6) {
			MyCombinedChartX chart = mLlRoot.getChildAt(1).findViewById(R.id.kline_chart);
			MyCombinedChartX chartAsk = mLlRoot.getChildAt(2).findViewById(R.id.kline_chart);
			MyCombinedChartX chartBid = mLlRoot.getChildAt(3).findViewById(R.id.kline_chart);
			MyCombinedChartX chartOne = mLlRoot.getChildAt(4).findViewById(R.id.kline_chart);
			changeDetailedIndex(chart, list, xIndex);
			changeDetailedIndex(chartAsk, list, xIndex);
			changeDetailedIndex(chartBid, list, xIndex);
			changeDetailedIndex(chartOne, list, xIndex);
		}
	}

	private void updateMinuteIndexText(int xIndex) {
		// Only the first call fixes the highlighted index. After that, the text is refreshed only
		// for that index, or the one supplementPoint moves it to.
		if (isFirstEnter) {
			highLightIndex = xIndex;
		}
		isFirstEnter = false;
		try {
			if (highLightIndex == xIndex) {
				mTvMAVOLTitle.setText(Html.fromHtml(getStockResources().getString(R.string.volumes)));
				mTvRsiTitle.setText(Html.fromHtml(getStockResources().getString(R.string.RSI_6_12_24)));
				mTvMACDTitle.setText(Html.fromHtml(getStockResources().getString(R.string.MACD_12_26_9)));
				String showVolumes = "--";
				try {
					float VolumeFloat = NumberValidationUtil.bigDecimalFloatValue("" + mData.getDatas().get(xIndex).getVolume());
					// Zero or negative volume shows "0". Above 10000 it is shortened by the
					// formatter. Otherwise the decimals are cut, so 1234.0 becomes "1234".
					if (VolumeFloat <= 0) {
						showVolumes = "0";
					} else if (VolumeFloat > 10000) {
						// 格式化大数字
						showVolumes = NumberValidationUtil.intConvertStringFormatWithOutZero(VolumeFloat);
					} else {
						showVolumes = VolumeFloat + "";
						if (showVolumes.contains("."))
							showVolumes = showVolumes.substring(0, showVolumes.indexOf("."));
					}

				} catch (Exception e) {
					LogTool.info(TAG, "成交量更新报错e1=" + e.toString());
				}
				mTvVolFirst.setText("VOL:" + showVolumes + unitGu);
				mTvVolFirst.setTextColor(increasingColorRed);
				setMinuteItemDetail(xIndex);
			}
		} catch (Exception e) {
			LogTool.info(TAG, "成交量更新报错e=" + e.toString());
		}
	}

	private void updateSecondaryMavolIndex(int xIndex) {
		// 成交量
		try {
			mTvVolFirst.setText("MAVOL" + mData.getMa5DataV().get(xIndex).getVal());
		} catch (Exception e) {
		}
		try {
			mTvVolSecond.setText("MAVOL" + mData.getMa10DataV().get(xIndex).getVal());
		} catch (Exception e) {
		}
		try {
			mTvVolThird.setText("MAVOL" + mData.getMa10DataV().get(xIndex).getVal());
		} catch (Exception e) {
		}
	}

	private void updateSecondaryKDJIndex(int xIndex) {
		try {
			mTvKdjFirst.setText("K" + mData.getkData().get(xIndex).getVal());
		} catch (Exception e) {
		}
		try {
			mTvKdjSecond.setText("D" + mData.getdData().get(xIndex).getVal());
		} catch (Exception e) {
		}
		try {
			mTvKdjThird.setText("J" + mData.getjData().get(xIndex).getVal());
		} catch (Exception e) {
		}
	}

	private void updateSecondaryMacdIndex(int xIndex) {
		// When a value is missing, a fixed zero placeholder is shown instead of the previous
		// reading.
		try {
			mTvMacdFirst.setText("DIF:" + mData.getDifData().get(xIndex).getVal());
		} catch (Exception e) {
			mTvMacdFirst.setText("DIF:0.000");
		}
		try {
			mTvMacdSecond.setText("DEA" + mData.getDeaData().get(xIndex).getVal());
		} catch (Exception e) {
			mTvMacdSecond.setText("DEA:0.000");
		}
	}

	private void updateSecondaryRsindex(int xIndex) {
		try {
			mTvRsiFirst.setText("RSI1:" + BigDecimalUtil.str2BigDecimalKeepThree("" + mData.getRsiData6().get(xIndex).getVal()));
		} catch (Exception e) {
			mTvRsiFirst.setText("RSI1:0.000");
		}
		try {
			mTvRsiSecond.setText("RSI2:" + BigDecimalUtil.str2BigDecimalKeepThree("" + mData.getRsiData12().get(xIndex).getVal()));
		} catch (Exception e) {
			mTvRsiSecond.setText("RSI2:0.000");
		}
		try {
			mTvRsiThird.setText("RSI3:" + BigDecimalUtil.str2BigDecimalKeepThree("" + mData.getRsiData24().get(xIndex).getVal()));
		} catch (Exception e) {
			mTvRsiThird.setText("RSI3:0.000");
		}
	}

	public String[] getMinutesCount() {
		// Once built, the array is returned for every call while the field is non-null, so later
		// changes to the market or orientation flags do not resize it.
		if (minutesStringArray != null) {
			return minutesStringArray;
		}
		if (isHKStock) {
			if (is5DayTimeShare) {
				if (dayPointCountList != null) {
					int pointCount = 0;
					// The 5-day length is the sum of the per-day point counts. An empty list gives
					// a zero-length array.
					for (int i = 0, len = dayPointCountList.size(); i < len; i++) {
						pointCount = pointCount + dayPointCountList.get(i);
					}
					minutesStringArray = new String[pointCount];
				} else {
					if (isDarkMarket) {
						minutesStringArray = new String[mDarkMarketPointNum * 5];
					} else {
						// 1655 is five days of 331 points. In the same way, 1950 is 5 × 390, 1205
						// is 5 × 241, and 1330 is 5 × 266.
						minutesStringArray = new String[1655];
					}
				}
			} else {
				if (isDarkMarket) {
					minutesStringArray = new String[mDarkMarketPointNum];
				} else {
					minutesStringArray = new String[331];
				}
			}
		} else if (isUSStock) {
			if (is5DayTimeShare) {
				if (dayPointCountList != null) {
					int pointCount = 0;
					for (int i = 0, len = dayPointCountList.size(); i < len; i++) {
						pointCount = pointCount + dayPointCountList.get(i);
					}
					minutesStringArray = new String[pointCount];
				} else {
					minutesStringArray = new String[1950];
				}
			} else {
				// Portrait US charts use a shorter length for time-share types 0 and 2. Landscape
				// or pink-sheet stocks fall through to 390.
				int usTimeShareType = AppConfig.getUSTimeShareType();
				if (usTimeShareType == 0 && !mIsLandScape && !isPinkStock) {
					if (isPinkStock) {
						minutesStringArray = new String[90];
					} else {
						minutesStringArray = new String[330];
					}
				} else if (usTimeShareType == 2 && !mIsLandScape && !isPinkStock) {
					if (isPinkStock) {
						minutesStringArray = new String[120];
					} else {
						minutesStringArray = new String[240];
					}
				} else {
					minutesStringArray = new String[390];
				}
			}
		} else {
			if (is5DayTimeShare) {
				if (dayPointCountList != null) {
					int pointCount = 0;
					for (int i = 0, len = dayPointCountList.size(); i < len; i++) {
						pointCount = pointCount + dayPointCountList.get(i);
					}
					minutesStringArray = new String[pointCount];
				} else {
					if (isHSStock && isScienceBoard) {
						// The choice between the two 5-day lengths depends on whether the 241st
						// point's minute is below 1500.
						if ((stockTimeShareItemList != null && stockTimeShareItemList.size() > 240 && stockTimeShareItemList.get(240).minute < 1500)) {
							minutesStringArray = new String[1226];
						} else {
							minutesStringArray = new String[1330];
						}
					} else {
						minutesStringArray = new String[1205];
					}
				}
			} else {
				if (isHSStock && isScienceBoard) {
					minutesStringArray = new String[266];
				} else {
					minutesStringArray = new String[241];
				}
			}
		}
		return minutesStringArray;
	}

    /**
     * Loads the one-day chart. For US stocks it picks a session: type 0 is pre-market, type 2 is
     * after-hours, and anything else is the regular session. Every other market always requests
     * the regular session over the WebSocket.
     */
    public void getOneDayTimeShare(boolean isTimeShareTypeChange) {
        this.isTimeShareTypeChange = isTimeShareTypeChange;

        if (isTimeShareTypeChange) {
            timeShareTypeChange();
        }

        if (isUSStock) {
            int timeShareType = AppConfig.getUSTimeShareType();

            // This override is local only. Landscape and pink stocks always show the regular
            // session, but the stored preference is left unchanged.
            if (mIsLandScape || isPinkStock) {
                timeShareType = 1;//横屏 强制显示盘中
            }

            if (!is5DayTimeShare) {
                if (mTvTradingItemized != null
                        && mTvTradingItemized.isSelected()
                        && (mTvTradingItemized.getVisibility() == View.GONE || isTimeShareTypeChange)
                        && booHasPermissionShowTradingItemizedRecyclerView()) {
                    //清空逐笔成交列表
                    if (mAllItemizedModelList != null && mAllItemizedModelList.size() > 0) {
                        mAllItemizedModelList.clear();
                        if (null == mStockMinuteTradingItemizedHelper) {
                            initStockMinuteTradingItemizedHelper();
                        }
                        mStockMinuteTradingItemizedHelper.updateTradingItemizedData(mAllItemizedModelList, false);
                    }
                }
            }

            // Runs once per fragment instance during US trading hours. The choice of regular
            // session is persisted and the activity is told, so its session selector matches the
            // chart.
            if (!mIsLandScape && !isPinkStock && !isTimeShareTypeChange &&
                    NewIndexFragment.isUSTime && !isUSTimeShareAutoChange &&
                    timeShareType != 1) {  //首次自动切到美股盘中
                isUSTimeShareAutoChange = true;
                AppConfig.setUSTimeShareType(1);
                timeShareTypeChange();
                timeShareType = 1;
                if (mActivity != null) {
                    ((HSStockInfoPortraitForWebActivity) mActivity).setUSStockTimeShareType();
                }
            }

            if (timeShareType == 0) {//盘前


                // The old series is cleared and redrawn before the new list is assigned, so points
                // from the previous session are not left on the chart.
                if (isTimeShareTypeChange) {
                    if (mMinutesBeanList != null && mMinutesBeanList.size() > 0) {
                        setMinuteItemDetail(-1);
                        clearChartData();
                        updateAllChart();
                    }


                    if (mMinutesBeanListPre != null && mMinutesBeanListPre.size() > 0) {
                        mMinutesBeanList = mMinutesBeanListPre;
                        if (mActivity != null && mActivity instanceof HSStockInfoPortraitForWebActivity) {
                            String lastPreTrendTime = null;
                            // Any failure reading the first bar leaves the time null. That never
                            // equals the trade date, so the else branch is taken.
                            try {
                                lastPreTrendTime = mMinutesBeanList.get(0).getTime();
                            } catch (Exception e) {
                            }
                            // Pre-market baseline: the last close if the first bar is on the
                            // current trade date, otherwise the current price.
                            if (((HSStockInfoPortraitForWebActivity) mActivity).getTradeDate() != null &&
                                    ((HSStockInfoPortraitForWebActivity) mActivity).getTradeDate().equals(lastPreTrendTime)) {
                                zs = ((HSStockInfoPortraitForWebActivity) mActivity).getLastClosePrice();
                            } else {
                                zs = ((HSStockInfoPortraitForWebActivity) mActivity).getCurrPrice();
                            }

                        } else if (mActivity != null && mActivity instanceof HSKLineLandScapeActivity) {
                            String lastPreTrendTime = null;
                            try {
                                lastPreTrendTime = mMinutesBeanList.get(0).getTime();
                            } catch (Exception e) {
                            }
                            if (((HSKLineLandScapeActivity) mActivity).getTradeDate() != null &&
                                    ((HSKLineLandScapeActivity) mActivity).getTradeDate().equals(lastPreTrendTime)) {
                                zs = ((HSKLineLandScapeActivity) mActivity).getLastClosePrice();
                            } else {
                                zs = ((HSKLineLandScapeActivity) mActivity).getCurrPrice();
                            }

                        }
                        updateAllChart();
                    }
                }
                // Fetched on every call, not only on a session change, so periodic refreshes also
                // reload pre-market data.
                getPreOrAftTimeShare(timeShareType);

            } else if (timeShareType == 2) {//盘后

                if (isTimeShareTypeChange) {
                    if (mMinutesBeanList != null && mMinutesBeanList.size() > 0) {
                        setMinuteItemDetail(-1);
                        clearChartData();
                        updateAllChart();
                    }

                    if (mMinutesBeanListAft != null && mMinutesBeanListAft.size() > 0) {
                        String tradingDay;
                        tradingDay = mMinutesBeanListAft.get(0).getTradingDay();
                        // A trading-day value such as "13:00" is cut at its first colon. A prefix
                        // of "13" marks a half trading day. A value without a colon leaves the
                        // flag as it was.
                        if (tradingDay != null && tradingDay.contains(":")) {
                            tradingDay = tradingDay.substring(0, tradingDay.indexOf(":"));
                            if ("13".equals(tradingDay)) {
                                isUSHalfTrading = true;
                            } else {
                                isUSHalfTrading = false;
                            }
                        }

                        mMinutesBeanList = mMinutesBeanListAft;

                        if (mActivity != null && mActivity instanceof HSStockInfoPortraitForWebActivity) {

                            String lastTrendTime = null;
                            try {
                                lastTrendTime = mMinutesBeanList.get(0).getTime();
                            } catch (Exception e) {
                            }
                            // After-hours baseline is the reverse of pre-market: the current price
                            // when the first bar is on the trade date, otherwise the last close.
                            if (((HSStockInfoPortraitForWebActivity) mActivity).getTradeDate() != null &&
                                    ((HSStockInfoPortraitForWebActivity) mActivity).getTradeDate().equals(lastTrendTime)) {
                                //可以看盘后了
                                zs = ((HSStockInfoPortraitForWebActivity) mActivity).getCurrPrice();
                            } else {
                                zs = ((HSStockInfoPortraitForWebActivity) mActivity).getLastClosePrice();
                            }
                        } else if (mActivity != null && mActivity instanceof HSKLineLandScapeActivity) {
                            String lastTrendTime = null;
                            try {
                                lastTrendTime = mMinutesBeanList.get(0).getTime();
                            } catch (Exception e) {
                            }
                            if (((HSKLineLandScapeActivity) mActivity).getTradeDate() != null &&
                                    ((HSKLineLandScapeActivity) mActivity).getTradeDate().equals(lastTrendTime)) {
                                //可以看盘后了
                                zs = ((HSKLineLandScapeActivity) mActivity).getCurrPrice();
                            } else {
                                zs = ((HSKLineLandScapeActivity) mActivity).getLastClosePrice();
                            }
                        }
                        updateAllChart();
                    }
                }
                getPreOrAftTimeShare(timeShareType);
            } else {

                // The regular session always uses the last close as its baseline.
                if (isTimeShareTypeChange) {
                    if (mActivity != null && mActivity instanceof HSStockInfoPortraitForWebActivity) {
                        zs = ((HSStockInfoPortraitForWebActivity) mActivity).getLastClosePrice();

                    } else if (mActivity != null && mActivity instanceof HSKLineLandScapeActivity) {
                        zs = ((HSKLineLandScapeActivity) mActivity).getLastClosePrice();
                    }
                    if (mMinutesBeanList != null && mMinutesBeanList.size() > 0) {
                        setMinuteItemDetail(-1);
                        clearChartData();
                        updateAllChart();
                    }
                    if (mMinutesBeanListMid != null && mMinutesBeanListMid.size() > 0) {
                        mMinutesBeanList = mMinutesBeanListMid;
                        updateAllChart();
                    }
                }
                WebSocketDataHandler.getInstance().getTimeShare(sStockFlag, sKCode);
            }
        } else {
            WebSocketDataHandler.getInstance().getTimeShare(sStockFlag, sKCode);
        }

        // Labels are reapplied only on a session change, because the x-axis layout depends on the
        // session.
        if (isTimeShareTypeChange) {
            setShowLabels(stringSparseArray);
        }
        isGettingTickData = true;
    }

    /**
     * Reads resources from the application context, not the fragment, so this does not require the
     * fragment to be attached.
     */
    public Resources getStockResources() {
        return AppContext.appContext.getResources();
    }

    /**
     * fragment的交易时段，可以在分时，5日的x轴上标上交易时段
     */
    public int getTradeSection() {
        return tradeSection;
    }

    /**
     * The hide is posted to the handler created in onCreateView. The layout is looked up again
     * when the runnable runs, because it may have changed since the post.
     */
    public void hideErrorLayout() {
        if (mHandler != null && commonErrorLayout != null && commonErrorLayout.getVisibility() != View.GONE) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (commonErrorLayout != null) {
                        commonErrorLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void keepAliveData(S2CKeepAliveModel s2CKeepAliveModel) {
        // Keep-alive data is ignored while the five-day chart of a dark stock is shown.
        if (is5DayTimeShare && isDarkStock) {
            return;
        }
        handleKeepAliveData(s2CKeepAliveModel);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChartMemoryChangeEvent(ChartMemoryChangeEvent event) {
        showChat();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // This local copy of the permission result is taken once, before any toggle changes state.
        boolean booHasPermissionShowTradingItemizedRecyclerView = booHasPermissionShowTradingItemizedRecyclerView();
        // width1stPx decides whether the itemized list is shown or hidden. height1stPx decides
        // whether its height is reset. Only the itemized toggle can set width1stPx to false.
        boolean width1stPx = true;
        boolean height1stPx = false;
        switch (view.getId()) {
            case R.id.tv_vol:
                showType = "mavol";
                mTvVol.setSelected(!mTvVol.isSelected());
                changeViewState(mTvVol.isSelected(), mViewVol);
                if (mTvVol.isSelected()) {
                    SharedPreferenceUtils.putBoolean("minute_cjl", true, AppContext.appContext);
                } else {
                    SharedPreferenceUtils.putBoolean("minute_cjl", false, AppContext.appContext);
                }
                height1stPx = true;
                break;
            case R.id.tv_kdj:
                mTvKdj.setSelected(!mTvKdj.isSelected());
                changeViewState(mTvKdj.isSelected(), mViewKdj);
                height1stPx = true;
                break;
            case R.id.tv_macd:
                showType = "macd";
                mTvMacd.setSelected(!mTvMacd.isSelected());
                changeViewState(mTvMacd.isSelected(), mViewMacd);
                if (mTvMacd.isSelected()) {
                    SharedPreferenceUtils.putBoolean("minutemacd", true, AppContext.appContext);
                } else {
                    SharedPreferenceUtils.putBoolean("minutemacd", false, AppContext.appContext);
                }
                height1stPx = true;
                break;
            case R.id.tv_rsi:
                showType = "rsi";
                mTvRsi.setSelected(!mTvRsi.isSelected());
                changeViewState(mTvRsi.isSelected(), mViewRsi);
                if (mTvRsi.isSelected()) {
                    SharedPreferenceUtils.putBoolean("minutersi", true, AppContext.appContext);
                } else {
                    SharedPreferenceUtils.putBoolean("minutersi", false, AppContext.appContext);
                }
                height1stPx = true;
                break;
            case R.id.tv_volume_ratio:
                mTvVolumeRatio.setSelected(!mTvVolumeRatio.isSelected());
                changeViewState(mTvVolumeRatio.isSelected(), mViewVolRatio);
                height1stPx = true;
                break;
            case R.id.tv_trading_itemized:
                long nowTimeMillis = System.currentTimeMillis();
                // Clicks within 600 ms of the last accepted one are ignored. The early return
                // still reports the click to analytics, just as the normal exit does.
                if (nowTimeMillis - mLastClickTvTradingItemizedTimeMillis < 600L) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                mLastClickTvTradingItemizedTimeMillis = nowTimeMillis;

                mTvTradingItemized.setSelected(!mTvTradingItemized.isSelected());
                if (mTvTradingItemized.isSelected()) {
                    AppConfig.setSwitch("minute_trading_itemized", true);
                } else {
                    AppConfig.setSwitch("minute_trading_itemized", false);
                }
                width1stPx = mTvTradingItemized.isSelected();
                // Tick data is requested only when the list is switched on and permission allows
                // it.
                if (width1stPx && booHasPermissionShowTradingItemizedRecyclerView) {
                    getTickDataByWebSocket();
                }
                height1stPx = true;
                break;
            case R.id.trading_tips_view:
                showTradingTipsDialog();
                height1stPx = true;
                break;
            // Leaves height1stPx false, so the list is shown without resetting its height.
            case R.id.rl_trading_itemized_to_last:

                break;
            default:
                height1stPx = true;
                break;
        }
        // Without permission the list is neither shown nor hidden, whatever was toggled.
        if (booHasPermissionShowTradingItemizedRecyclerView) {
            if (width1stPx) {
                showRecyclerViewTradingItemized();
                if (height1stPx) {
                    resetRecyclerViewTradingItemizedHeight(true);
                }
            } else {
                hideRecyclerViewTradingItemized();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBooIsNotifyKLineUpdateData = true;
        mHandler = new Handler();
        // The formatters use the device time zone until these two lines run.
        sdf_la_sh.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        sdf_la_us.setTimeZone(TimeZone.getTimeZone("America/New_York"));

        // EventBus throws if an already registered subscriber registers again. The check matters
        // because onCreateView can run more than once for the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Landscape mode is detected from the hosting activity's class name. It decides both the
        // layout and the forced regular session.
        if (getActivity() != null && getActivity().getClass().getSimpleName().contains("Land")) {
            mIsLandScape = true;
        }
        View view;
        if (mIsLandScape) {
            view = inflater.inflate(R.layout.fragment_land_chart_minute, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_chart_minute, container, false);
        }

        if (getActivity() != null) {
            if (getActivity() instanceof HSStockInfoPortraitForWebActivity) {
                ((HSStockInfoPortraitForWebActivity) getActivity()).setFragmentWebSocketDataCallback(this);
                isBStock = ((HSStockInfoPortraitForWebActivity) getActivity()).isBStock();
                isHSETF = ((HSStockInfoPortraitForWebActivity) getActivity()).isHSETF();
            } else if (getActivity() instanceof HSKLineLandScapeActivity) {
                ((HSKLineLandScapeActivity) getActivity()).setFragmentWebSocketDataCallback(this);
                isBStock = ((HSKLineLandScapeActivity) getActivity()).isBStock();
                isHSETF = ((HSKLineLandScapeActivity) getActivity()).isHSETF();
            }
        }
        // Setting 1 shows rises in green and falls in red. Any other value shows rises in red and
        // falls in green. increasingColorRed stays red in both cases.
        int type = AppConfig.getRiseDropSetting(AppContext.appContext);
        if (type == 1) {
            priceUpColor = getStockResources().getColor(R.color.stock_info_price_green);
            priceDownColor = getStockResources().getColor(R.color.stock_info_price_red);
            increasingColor = getStockResources().getColor(R.color.stock_info_price_green);
            decreasingColor = getStockResources().getColor(R.color.stock_info_price_red);
            increasingPriceImageResId = R.drawable.trandle_up_34a34e_32;
            decreasingPriceImageResId = R.drawable.trandle_down_db4027_32;
        } else {
            priceUpColor = getStockResources().getColor(R.color.stock_info_price_red);
            priceDownColor = getStockResources().getColor(R.color.stock_info_price_green);
            increasingColor = getStockResources().getColor(R.color.stock_info_price_red);
            decreasingColor = getStockResources().getColor(R.color.stock_info_price_green);
            increasingPriceImageResId = R.drawable.trandle_up_db4027_32;
            decreasingPriceImageResId = R.drawable.trandle_down_34a34e_32;
        }
        increasingColorRed = getStockResources().getColor(R.color.stock_info_price_red);
        // English text shows no share unit.
        if (LanguageCondition.isEnglish()) {
            unitGu = "";
        } else {
            unitGu = getStockResources().getString(R.string.text_unit_gu);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Removes pending runnables, such as the one posted by hideErrorLayout, before the view is
        // torn down. Relies on onCreateView having created the handler.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Nulling the helper lets getOneDayTimeShare create a new one on the next use.
        if (null != mStockMinuteTradingItemizedHelper) {
            mStockMinuteTradingItemizedHelper.onRelease();
            mStockMinuteTradingItemizedHelper = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Order matters here. The x labels are built first, so setShowLabels receives the new
        // array after the charts and data are rebuilt.
        if (!hidden && mChartPrice != null) {
            stringSparseArray = setXLabels();
            initChartPrice();
            initChartVolume();
            setKLineDatas();
            setShowLabels(stringSparseArray);
            showChat();
            if (booHasPermissionShowTradingItemizedRecyclerView()) {
                showRecyclerViewTradingItemized();
                resetRecyclerViewTradingItemizedHeight(false);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isRefreshChart = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(UpdateStockInfoEvent event) {
        if (axisLeftPrice != null) {
            // Locks both price axes' max and min scaling until five seconds from now. The right
            // axis is assumed to exist whenever the left one does.
            axisLeftPrice.lockMaxAndMinValueStartTime = System.currentTimeMillis() + 5 * 1000;
            axisRightPrice.lockMaxAndMinValueStartTime = System.currentTimeMillis() + 5 * 1000;
        }
        if (is5DayTimeShare) {
            WebSocketDataHandler.getInstance().get5DayTimeShare(sStockFlag, sKCode);
        } else {
            // During US trading hours, a refresh reloads only after the automatic session switch
            // has happened, or when no visible minute item window was last reported.
            if (isUSStock && NewIndexFragment.isUSTime) {
                if (isUSTimeShareAutoChange) {
                    getOneDayTimeShare(false);
                } else if (mEvent == null || !mEvent.minuteIsVisible) {
                    getOneDayTimeShare(false);
                }
            } else {
                getOneDayTimeShare(false);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        isRefreshChart = true;
        // This only ever switches the dark flags on. Nothing here clears them when the stock is no
        // longer reported as dark.
        if (DarkStockManager.isDarkStock(sStockFlag + sKCode)) {
            isDarkStock = true;
            isDarkMarket = true;
        }
        // The right axis is used under the left axis's null check, so both must be assigned
        // together.
        if (axisLeftPrice != null) {
            // Locks the axis max/min until 5 seconds from now (5 * 1000 ms), for both axes.
            axisLeftPrice.lockMaxAndMinValueStartTime = System.currentTimeMillis() + 5 * 1000;
            axisRightPrice.lockMaxAndMinValueStartTime = System.currentTimeMillis() + 5 * 1000;
        }
        // mChartPrice is null before the view exists. The data request below still runs in that
        // case.
        if (mChartPrice != null) {
            stringSparseArray = setXLabels();
            // 切换分时-价格表
            initChartPrice();
            // 切换分时-成交量
            initChartVolume();
            // 切换分时-参数设置
            setKLineDatas();
            setShowLabels(stringSparseArray);
            showChat();
        }

        // Five-day data is requested through the WebSocket handler; one-day data goes through
        // getOneDayTimeShare(false).
        if (is5DayTimeShare) {
            WebSocketDataHandler.getInstance().get5DayTimeShare(sStockFlag, sKCode);
        } else {
            getOneDayTimeShare(false);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        stringSparseArray = setXLabels();
        // 初始化View
        initView(view);
        // 监听事件
        initListener();
        // 初始化监听
        initChartListener();
        // 切换分时-价格表
        initChartPrice();
        // 切换分时-成交量
        initChartVolume();
    }

    /**
     * 解析分时数据
     */
    protected ArrayList<MinutesBean> parseMinuteData(List<StockTimeShareItemModel> datas) {
        ArrayList<MinutesBean> data = new ArrayList<>();
        List<String[]> tradingTime = new ArrayList<>();
        // Sessions are HHMM strings read with Integer.parseInt, so "930" is 09:30 and "1130" is
        // 11:30. The list must always hold two entries because get(1) is read unconditionally.
        // Hong Kong uses 09:30–12:00 and 13:00–16:00.
        if (isHKStock) {
            String[] tradingTime0 = {"930", "1200"};
            tradingTime.add(tradingTime0);
            String[] tradingTime1 = {"1300", "1600"};
            tradingTime.add(tradingTime1);
        } else if (isUSStock) {
            // US stocks list the same window twice. An item can then never be after the first
            // window's end yet not after the second's, so every US item goes through the
            // single-session path.
            int zdesTimeShareType = AppConfig.getUSTimeShareType();
            // In a portrait one-day view, type 2 picks 16:00–20:00, or 13:00–17:00 when
            // isUSHalfTrading is set. Other non-zero types, landscape, five-day and pink stocks
            // use 09:30–16:00. Type 0 in the remaining case uses 04:00–09:30.
            if (is5DayTimeShare || zdesTimeShareType != 0 || mIsLandScape || isPinkStock) {
                if (!is5DayTimeShare && zdesTimeShareType == 2 && !mIsLandScape && !isPinkStock) {
                    if (isPinkStock) {
                        String[] tradingTime0 = {"1600", "1800"};
                        tradingTime.add(tradingTime0);
                        String[] tradingTime1 = {"1600", "1800"};
                        tradingTime.add(tradingTime1);
                    } else {
                        if (isUSHalfTrading) {
                            String[] tradingTime0 = {"1300", "1700"};
                            tradingTime.add(tradingTime0);
                            String[] tradingTime1 = {"1300", "1700"};
                            tradingTime.add(tradingTime1);
                        } else {
                            String[] tradingTime0 = {"1600", "2000"};
                            tradingTime.add(tradingTime0);
                            String[] tradingTime1 = {"1600", "2000"};
                            tradingTime.add(tradingTime1);
                        }
                    }

                } else {
                    String[] tradingTime0 = {"930", "1600"};
                    tradingTime.add(tradingTime0);
                    String[] tradingTime1 = {"930", "1600"};
                    tradingTime.add(tradingTime1);
                }
            } else if (isPinkStock) {
                String[] tradingTime0 = {"800", "930"};
                tradingTime.add(tradingTime0);
                String[] tradingTime1 = {"800", "930"};
                tradingTime.add(tradingTime1);
            } else {
                String[] tradingTime0 = {"400", "930"};
                tradingTime.add(tradingTime0);
                String[] tradingTime1 = {"400", "930"};
                tradingTime.add(tradingTime1);
            }
        } else {
            // Other markets use 09:30–11:30 for the first session. The second session ends at
            // 15:30 for the science board and at 15:00 otherwise.
            String[] tradingTime0 = {"930", "1130"};
            tradingTime.add(tradingTime0);
            if (isScienceBoard) {
                String[] tradingTime1 = {"1300", "1530"};
                tradingTime.add(tradingTime1);
            } else {
                String[] tradingTime1 = {"1300", "1500"};
                tradingTime.add(tradingTime1);
            }
        }

        String[] tradingTime0 = tradingTime.get(0);
        if (datas != null && datas.size() > 0) {
            // A missing or unparsable zs gives 0 here. Any exception from the percent division
            // below is caught, and the percent then stays 0.
            float last = FloatParseUtil.parseFloatWithExceptionToZero(zs);

            // 0 means no point has been placed yet. The second-session branch relies on this.
            int lastPoint = 0;

            double currentPrice = 0;
            for (int i = 0; i < datas.size(); i++) {
                StockTimeShareItemModel item = datas.get(i);
                // A zero or negative price takes the last positive price seen, and that value is
                // written back into the caller's item. Non-positive prices before the first
                // positive one are left unchanged.
                if (item.price > 0) {
                    currentPrice = item.price;
                } else if ((currentPrice > 0)) {
                    item.price = currentPrice;
                }
                MinutesBean minutesBean = new MinutesBean();

                // Only for the second item: when it already falls in the second session, the gap
                // up to the first session's end is filled first. lastPoint then moves to that end.
                if (i == 1 && item.minute > Integer.parseInt(tradingTime0[1]) && item.minute <= Integer.parseInt(tradingTime.get(1)[1])) {
                    int point = CalTimePoint(tradingTime0[0] + "", tradingTime0[1] + "");
                    int ab = point - lastPoint;
                    // Adds ab - 1 entries, one for each k from 1 to ab - 1. For example, lastPoint
                    // 3 and point 7 add three entries, with k = 1, 2, 3.
                    if (ab > 1) {
                        for (int k = 1; k < ab; k++) {
                            if (isHKStock || isUSStock || isBStock || isHSETF) {
                                if (isUSStock && item.price < 1) {
                                    minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepFour(item.price + "");
                                } else {
                                    minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepThree(item.price + "");
                                }
                            } else {
                                minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepTwo(item.price + "");
                            }
                            minutesBean.setLast((float)item.price);
                            minutesBean.setAverage(MathConvertUtils.double2Float(item.avgPrice));
                            minutesBean.setTotalVolume(item.volume);
                            minutesBean.setTotalTurnover(MyTextUtils.formatScienceNum(item.turnover + ""));
                            if (i > 0) {
                                // Volume and turnover arrive as running totals, so the per-minute
                                // figure is the difference from the previous item. Totals of 1200
                                // then 1500 give 300. The first item uses its total as is.
                                minutesBean.setVolume(datas.get(i).volume - datas.get(i - 1).volume);
                                minutesBean.setCje(MyTextUtils.formatScienceNum(BigDecimalUtil.sub(MyTextUtils.formatScienceNum(datas.get(i).turnover + ""), MyTextUtils.formatScienceNum(datas.get(i - 1).turnover + "")) + ""));
                            } else {
                                minutesBean.setCje(MyTextUtils.formatScienceNum(item.turnover + ""));
                                minutesBean.setVolume(item.volume);
                            }

                            minutesBean.setTradingDay(CalTimePoint(tradingTime0[0] + "", lastPoint + k));

                            float priceRatio = 0;
                            try {
                                // Change against the previous close, rounded to 4 decimals before
                                // scaling by 100. With zs 10.00 and a price of 10.25: 0.25 / 10.00
                                // = 0.0250, giving 2.5.
                                priceRatio = MathConvertUtils.double2Float(BigDecimalUtil.div((double) (minutesBean.getLast() - last), last, 4) * 100);
                                minutesBean.setPercent(priceRatio);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            minutesBean.dif = MathConvertUtils.double2Float(item.price);

                            // 记录最大和最小值
                            if (!isSetMaxAndMinPercent) {
                                isSetMaxAndMinPercent = true;
                                mMaxPercent = priceRatio;
                                mMinPercent = priceRatio;
                            } else {
                                mMaxPercent = Math.max(priceRatio, mMaxPercent);
                                mMinPercent = Math.min(priceRatio, mMinPercent);
                            }

                            data.add(minutesBean);

                            minutesBean.setPoint(point);
                            minutesBean = new MinutesBean();
                            minutesBean.setPoint(point);
                        }

                        // 设置右边的y轴的最大值和最小值
                        if (axisRightPrice != null) {
                            axisRightPrice.resetAxisMaxValue();
                            axisRightPrice.resetAxisMinValue();
                            axisRightPrice.setAxisMaxValue(mMaxPercent);
                            axisRightPrice.setAxisMinValue(mMinPercent);
                        }
                    }

                    lastPoint = point;
                }


                // Items up to the first window's end are placed by their offset from the first
                // window's start.
                if (item.minute <= Integer.parseInt(tradingTime0[1])) {
                    int point = CalTimePoint(tradingTime0[0] + "", item.minute + "");
                    int ab = point - lastPoint;
                    if (ab > 1) {
                        for (int k = 1; k < ab; k++) {
                            if (isHKStock || isUSStock || isBStock || isHSETF) {
                                if (isUSStock && item.price < 1) {
                                    minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepFour(item.price + "");
                                } else {
                                    minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepThree(item.price + "");
                                }
                            } else {
                                minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepTwo(item.price + "");
                            }
                            minutesBean.setLast((float)item.price);
                            minutesBean.setAverage(MathConvertUtils.double2Float(item.avgPrice));
                            minutesBean.setTotalVolume(item.volume);
                            minutesBean.setTotalTurnover(MyTextUtils.formatScienceNum(item.turnover + ""));
                            if (i > 0) {
                                minutesBean.setVolume(datas.get(i).volume - datas.get(i - 1).volume);
                                minutesBean.setCje(MyTextUtils.formatScienceNum(BigDecimalUtil.sub(MyTextUtils.formatScienceNum(datas.get(i).turnover + ""), MyTextUtils.formatScienceNum(datas.get(i - 1).turnover + "")) + ""));
                            } else {
                                minutesBean.setCje(MyTextUtils.formatScienceNum(item.turnover + ""));
                                minutesBean.setVolume(item.volume);
                            }
                            minutesBean.setTradingDay(CalTimePoint(tradingTime0[0] + "", lastPoint + k));

                            float priceRatio = 0;
                            try {
                                priceRatio = MathConvertUtils.double2Float(BigDecimalUtil.div((double) (minutesBean.getLast() - last), last, 4) * 100);
                                minutesBean.setPercent(priceRatio);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            minutesBean.dif = MathConvertUtils.double2Float(item.price);

                            // 记录最大和最小值
                            if (!isSetMaxAndMinPercent) {
                                isSetMaxAndMinPercent = true;
                                mMaxPercent = priceRatio;
                                mMinPercent = priceRatio;
                            } else {
                                mMaxPercent = Math.max(priceRatio, mMaxPercent);
                                mMinPercent = Math.min(priceRatio, mMinPercent);
                            }

                            data.add(minutesBean);

                            minutesBean.setPoint(point);
                            minutesBean = new MinutesBean();
                            minutesBean.setPoint(point);
                        }

                        // 设置右边的y轴的最大值和最小值
                        if (axisRightPrice != null) {
                            axisRightPrice.resetAxisMaxValue();
                            axisRightPrice.resetAxisMinValue();
                            axisRightPrice.setAxisMaxValue(mMaxPercent);
                            axisRightPrice.setAxisMinValue(mMinPercent);
                        }
                    } else {
                        minutesBean.setPoint(point);
                    }
                    lastPoint = point;
                } else if (item.minute <= Integer.parseInt(tradingTime.get(1)[1])) {
                    String[] firstItem = tradingTime0;
                    String[] nextItem = tradingTime.get(1);

                    int firstPoint = CalTimePoint(firstItem[0], firstItem[1]);
                    int nextPoint = CalTimePoint(nextItem[0] + "", item.minute + "");

                    // Data that begins in the second session jumps lastPoint to the first
                    // session's end, without filling the first session.
                    if (lastPoint == 0) {
                        lastPoint = firstPoint;
                    } else if (lastPoint < firstPoint) {
                        int num = CalTimePoint(tradingTime0[0] + "", tradingTime0[1] + "");
                        int ab = num - lastPoint;
                        if (ab > 1) {
                            for (int k = 1; k < ab; k++) {
                                if (isHKStock || isUSStock || isBStock || isHSETF) {
                                    if (isUSStock && item.price < 1) {
                                        minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepFour(item.price + "");
                                    } else {
                                        minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepThree(item.price + "");
                                    }
                                } else {
                                    minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepTwo(item.price + "");
                                }
                                minutesBean.setLast((float)item.price);
                                minutesBean.setAverage(MathConvertUtils.double2Float(item.avgPrice));
                                minutesBean.setTotalVolume(item.volume);
                                minutesBean.setTotalTurnover(MyTextUtils.formatScienceNum(item.turnover + ""));
                                if (i > 0) {
                                    minutesBean.setVolume(datas.get(i).volume - datas.get(i - 1).volume);
                                    minutesBean.setCje(MyTextUtils.formatScienceNum(BigDecimalUtil.sub(MyTextUtils.formatScienceNum(datas.get(i).turnover + ""), MyTextUtils.formatScienceNum(datas.get(i - 1).turnover + "")) + ""));
                                } else {
                                    minutesBean.setCje(MyTextUtils.formatScienceNum(item.turnover + ""));
                                    minutesBean.setVolume(item.volume);
                                }
                                minutesBean.setTradingDay(CalTimePoint(tradingTime0[0] + "", lastPoint + k));

                                float priceRatio = 0;
                                try {
                                    priceRatio = (float) BigDecimalUtil.div((double) (minutesBean.getLast() - last), last, 4) * 100;
                                    minutesBean.setPercent(priceRatio);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                minutesBean.dif = MathConvertUtils.double2Float(item.price);

                                // 记录最大和最小值
                                if (!isSetMaxAndMinPercent) {
                                    isSetMaxAndMinPercent = true;
                                    mMaxPercent = priceRatio;
                                    mMinPercent = priceRatio;
                                } else {
                                    mMaxPercent = Math.max(priceRatio, mMaxPercent);
                                    mMinPercent = Math.min(priceRatio, mMinPercent);
                                }

                                data.add(minutesBean);
                                minutesBean.setPoint(num);
                                minutesBean = new MinutesBean();
                                minutesBean.setPoint(num);
                            }

                            // 设置右边的y轴的最大值和最小值
                            if (axisRightPrice != null) {
                                axisRightPrice.resetAxisMaxValue();
                                axisRightPrice.resetAxisMinValue();
                                axisRightPrice.setAxisMaxValue(mMaxPercent);
                                axisRightPrice.setAxisMinValue(mMinPercent);
                            }
                        }

                        lastPoint = num;
                    }


                    // Second-session points are offset by firstPoint, so x positions continue
                    // after the first session. For example, firstPoint 120 and nextPoint 5 give
                    // 125.
                    int point = nextPoint + firstPoint;
                    int ab = point - lastPoint;
                    if (ab > 1) {
                        for (int k = 1; k < ab; k++) {
                            if (isHKStock || isUSStock || isBStock || isHSETF) {
                                if (isUSStock && item.price < 1) {
                                    minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepFour(item.price + "");
                                } else {
                                    minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepThree(item.price + "");
                                }
                            } else {
                                minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepTwo(item.price + "");
                            }
                            minutesBean.setLast((float)item.price);
                            minutesBean.setAverage(MathConvertUtils.double2Float(item.avgPrice));
                            minutesBean.setTotalVolume(item.volume);
                            minutesBean.setTotalTurnover(MyTextUtils.formatScienceNum(item.turnover + ""));
                            if (i > 0) {
                                minutesBean.setVolume(datas.get(i).volume - datas.get(i - 1).volume);
                                minutesBean.setCje(MyTextUtils.formatScienceNum(BigDecimalUtil.sub(MyTextUtils.formatScienceNum(datas.get(i).turnover + ""), MyTextUtils.formatScienceNum(datas.get(i - 1).turnover + "")) + ""));
                            } else {
                                minutesBean.setCje(MyTextUtils.formatScienceNum(item.turnover + ""));
                                minutesBean.setVolume(item.volume);
                            }
                            //计算时间点，其中0时间为CalTimePoint(tradingTime0[0] + "", tradingTime0[1] + "")
                            int timepoint = lastPoint + k - firstPoint;
                            minutesBean.setTradingDay(CalTimePoint(nextItem[0] + "", timepoint));
                            minutesBean.dif = MathConvertUtils.string2Float(zs);
                            float priceRatio = 0;
                            try {
                                priceRatio = (float) BigDecimalUtil.div((double) (minutesBean.getLast() - last), last, 4) * 100;
                                minutesBean.setPercent(priceRatio);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // 记录最大和最小值
                            if (!isSetMaxAndMinPercent) {
                                isSetMaxAndMinPercent = true;
                                mMaxPercent = priceRatio;
                                mMinPercent = priceRatio;
                            } else {
                                mMaxPercent = Math.max(priceRatio, mMaxPercent);
                                mMinPercent = Math.min(priceRatio, mMinPercent);
                            }

                            data.add(minutesBean);
                            minutesBean.setPoint(point);
                            minutesBean = new MinutesBean();
                            minutesBean.setPoint(point);
                        }

                        // 设置右边的y轴的最大值和最小值
                        if (axisRightPrice != null) {
                            axisRightPrice.resetAxisMaxValue();
                            axisRightPrice.resetAxisMinValue();
                            axisRightPrice.setAxisMaxValue(mMaxPercent);
                            axisRightPrice.setAxisMinValue(mMinPercent);
                        }
                    } else {
                        minutesBean.setPoint(point);
                    }
                    lastPoint = point;
                }
                // The entry for the item itself. Hong Kong, US, B-share and HS ETF prices keep
                // three decimals. US prices below 1 keep four.
                if (isHKStock || isUSStock || isBStock || isHSETF) {
                    if (isUSStock && item.price < 1) {
                        minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepFour(item.price + "");
                    } else {
                        minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepThree(item.price + "");
                    }
                } else {
                    minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepDouble(item.price + "");
                }
                minutesBean.setLast((float)item.price);
                minutesBean.setAverage(MathConvertUtils.double2Float(item.avgPrice));
                minutesBean.setTradingDay(getFomatString(item.minute + ""));
                minutesBean.setTotalVolume(item.volume);
                minutesBean.setTotalTurnover(MyTextUtils.formatScienceNum(item.turnover + ""));
                minutesBean.dif = MathConvertUtils.string2Float(zs);
                if (i > 0) {
                    minutesBean.setVolume(datas.get(i).volume - datas.get(i - 1).volume);
                    minutesBean.setCje(MyTextUtils.formatScienceNum(BigDecimalUtil.sub(MyTextUtils.formatScienceNum(datas.get(i).turnover + ""), MyTextUtils.formatScienceNum(datas.get(i - 1).turnover + "")) + ""));
                } else {
                    minutesBean.setCje(MyTextUtils.formatScienceNum(item.turnover + ""));
                    minutesBean.setVolume(item.volume);
                }
                float div = 0;
                try {
                    div = ((float) (BigDecimalUtil.div((double) (minutesBean.getLast() - last), last, 4))) * 100;
                    minutesBean.setPercent(div);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // setPercent is called again outside the try, so the percent is still set (to 0)
                // when the division throws.
                minutesBean.setTime(item.time);
                minutesBean.setPercent(div);

                // 记录最大和最小值
                if (!isSetMaxAndMinPercent) {
                    isSetMaxAndMinPercent = true;
                    mMaxPercent = div;
                    mMinPercent = div;
                } else {
                    mMaxPercent = Math.max(div, mMaxPercent);
                    mMinPercent = Math.min(div, mMinPercent);
                }

                data.add(minutesBean);
            }

            // 设置右边的y轴的最大值和最小值
            if (axisRightPrice != null) {
                axisRightPrice.resetAxisMaxValue();
                axisRightPrice.resetAxisMinValue();
                axisRightPrice.setAxisMaxValue(mMaxPercent);
                axisRightPrice.setAxisMinValue(mMinPercent);
            }
        }
        return data;
    }

    /**
     * 监听用户登录事件
     *
     * @param event 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveLoginEvent(LoginEvent event) {
        // Only a false state is handled. It drops the itemized-trading helper and hides its
        // divider, label and tips views. Errors are logged rather than rethrown out of this
        // main-thread subscriber.
        if (!event.state) {
            try {
                mStockMinuteTradingItemizedHelper = null;
                if (mViewDividerTrading != null && mViewDividerTrading.getVisibility() == View.VISIBLE) {
                    mViewDividerTrading.setVisibility(View.GONE);
                }

                if (mTvTradingItemized != null && mTvTradingItemized.getVisibility() == View.VISIBLE) {
                    mTvTradingItemized.setVisibility(View.GONE);
                }
                if (tradingTipsView!=null && tradingTipsView.getVisibility() == View.VISIBLE) {
                    tradingTipsView.setVisibility(View.GONE);
                }
                hideRecyclerViewTradingItemized();
            } catch (Exception e) {
                LogTool.error(TAG, e.toString());
            }
        }
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveTimeShareData(final StockTimeShareModelEvent event) {
        try {
            //边界值处理
            final FragmentActivity activity = getActivity();
            // No UI work once the fragment is detached.
            if (activity == null || !isAdded()) {
                return;
            }

            if (activity instanceof HSStockInfoPortraitForWebActivity) {
                isBStock = ((HSStockInfoPortraitForWebActivity) activity).isBStock();
                isHSETF = ((HSStockInfoPortraitForWebActivity) activity).isHSETF();
                // The B-share and ETF flags are refreshed even when the inactive activity drops
                // the event.
                if (!((HSStockInfoPortraitForWebActivity) activity).isCurrActivityActive) {
                    return;
                }
            } else if (activity instanceof HSKLineLandScapeActivity) {
                isBStock = ((HSKLineLandScapeActivity) activity).isBStock();
                isHSETF = ((HSKLineLandScapeActivity) activity).isHSETF();
                if (!((HSKLineLandScapeActivity) activity).isCurrActivityActive) {
                    return;
                }
            }
            //分时类型不匹配时不处理
            if (is5DayTimeShare != event.is5DayTimeShare
                    && (qotSource != 1 || !is5DayTimeShare)) {
                return;
            }
            // 只处理当前股票的数据
            if (!sKCode.equals(event.code) || !sStockFlag.equals(event.market)) {
                return;
            }

            isReceiveServerData = true;
            // 记录正在更新全量数据
            this.isUpdateFullDataNow = true;

            this.isHistoryTimeshareEmpty = event.stockTimeShareItemList == null
                    || event.stockTimeShareItemList.isEmpty();
            hideEmptyLayout();
            hideErrorLayout();

            isScienceBoard = event.ksh;

            if (isScienceBoard) {
                minutesStringArray = null;
            }

            boolean isAutoShowAll = true;
            //查询出来走势数据不为空，则显示
            if (!isHistoryTimeshareEmpty) {
                //走势分时数据不为空
                //处理分时点高亮显示
                highLightIndex = event.stockTimeShareItemList.size() - 1;
                hideEmptyLayout();
                isAutoShowAll = true;
            } else {
                showEmptyLayout();

                if (event.dateList != null) {
                    ymdDateListFor5Day = event.dateList;
                    dateListFor5Day = new ArrayList<>();
                    for (int i = 0; i < event.dateList.size(); i++) {
                        String sDate = event.dateList.get(i);
                        if (!TextUtils.isEmpty(sDate)) {
                            // Drops the leading "yyyy-", e.g. "yyyy-MM-dd" becomes "MM/dd".
                            // Strings shorter than five characters throw and end in the catch
                            // below.
                            sDate = sDate.substring(5, sDate.length());
                            sDate = sDate.replace("-", "/");
                            dateListFor5Day.add(sDate);
                        }
                    }
                    // Dates are already built here, so the later rebuild for isAutoShowAll is
                    // skipped.
                    isAutoShowAll = false;
                }

                // Set only around this synthetic keep-alive call, so empty history still gets
                // placeholder points. It is cleared right after so live keep-alives are
                // unaffected.
                isNeedAddPointIgnortradeSection = true;
                handleKeepAliveData(new S2CKeepAliveModel());

                isNeedAddPointIgnortradeSection = false;
            }
            isGetWSTimerData = true;
            // Each full update starts a new DataParse that shares mMinutesBeanList.
            mData = new DataParse();

            mData.setTimeMinuteDatas(mMinutesBeanList);

            stockTimeShareItemList = event.stockTimeShareItemList;

            dayPointCountList = event.dayPointCountList;

            //昨收盘 start
            int k = AppConfig.getUSTimeShareType();
            boolean isUSGrey = false;
            // The grey price rule applies only to non-pink US stocks in portrait with type 0 or 2.
            // The five-day view always takes the close from the data.
            if (isUSStock && (k == 0 || k == 2) && !mIsLandScape && !isPinkStock) {
                isUSGrey = true;
            }
            if (this.is5DayTimeShare || !isUSGrey) {
                if (stockTimeShareItemList != null && stockTimeShareItemList.size() > 0) {
                    // lastClosePrice is taken once, from the first positive value. Later events
                    // never overwrite it, so it stays usable as the fallback below.
                    if (lastClosePrice == null && stockTimeShareItemList.get(0).lastClosePrice > 0.0f) {//先判断不为空再赋值
                        lastClosePrice = stockTimeShareItemList.get(0).lastClosePrice + "";
                    }

                    zs = stockTimeShareItemList.get(0).lastClosePrice + "";

                    if (StringUtil.isNotNullOrEmpty(zs)) {
                        // A zero close becomes "0.0" after float + "". Any such zero form falls
                        // back to lastClosePrice.
                        if ("0".equalsIgnoreCase(zs)
                                || "0.0".equalsIgnoreCase(zs)
                                || "0.00".equalsIgnoreCase(zs)
                                || "0.000".equalsIgnoreCase(zs)) {
                            zs = lastClosePrice;
                        }
                    } else {
                        zs = lastClosePrice;
                    }

                }
            } else {
                if (mActivity != null) {
                    if (mActivity instanceof HSStockInfoPortraitForWebActivity) {
                        String tradeDate = null;
                        try {
                            // tradeDate stays null when the list is null or empty; the exception
                            // is swallowed.
                            tradeDate = stockTimeShareItemList.get(0).time;
                        } catch (Exception e) {
                        }

                        HSStockInfoPortraitForWebActivity mActivity = (HSStockInfoPortraitForWebActivity) this.mActivity;

                        // If the activity's trade date matches the first point, type 0 uses last
                        // close and type 2 uses current price. Otherwise the choice is reversed.
                        if (mActivity.getTradeDate() != null
                                && mActivity.getTradeDate().equals(tradeDate)) {
                            if (k == 0) {
                                //昨收盘
                                zs = mActivity.getLastClosePrice();
                            } else if (k == 2) {
                                //现价
                                zs = mActivity.getCurrPrice();
                            }
                        } else {
                            // With no trade date but a known zs, the previous zs is kept.
                            if (tradeDate == null && zs != null) {
                            } else {
                                if (k == 0) {
                                    //现价
                                    zs = mActivity.getCurrPrice();
                                } else if (k == 2) {
                                    zs = mActivity.getLastClosePrice();
                                }
                            }
                        }
                        try {
                            // A zero first price is replaced by zs so the line starts at the
                            // baseline. If parsing fails, the point stays at zero.
                            if (stockTimeShareItemList.get(0).price == 0.0) {
                                stockTimeShareItemList.get(0).price =
                                        Float.parseFloat(zs);
                            }
                        } catch (Exception e) {
                        }
                    } else if (mActivity instanceof HSKLineLandScapeActivity) {
                        String tradeDate = null;

                        try {
                            tradeDate = stockTimeShareItemList.get(0).time;
                        } catch (Exception e) {
                        }



                        HSKLineLandScapeActivity mActivity = (HSKLineLandScapeActivity) this.mActivity;
                        if (mActivity.getTradeDate() != null
                                && mActivity.getTradeDate().equals(tradeDate)) {
                            if (k == 0) {
                                //昨收盘
                                zs = mActivity.getLastClosePrice();
                            } else if (k == 2) {
                                zs = mActivity.getCurrPrice();
                            }
                        } else {
                            if (tradeDate == null && zs != null) {
                            } else {
                                if (k == 0) {
                                    //现价
                                    zs = mActivity.getCurrPrice();
                                } else if (k == 2) {
                                    zs = mActivity.getLastClosePrice();
                                }
                            }
                        }
                        try {
                            if (stockTimeShareItemList.get(0).price == 0.0) {
                                // Unlike the portrait branch, this one fills a zero first price
                                // from the current price, not from zs.
                                stockTimeShareItemList.get(0).price =
                                        Float.parseFloat(mActivity.getCurrPrice());
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
            //昨收盘 end
            if (event.grey) {
                //改变状态
                if (!isDarkMarket) {
                    // Cleared whenever the session layout changes (science board, entering or
                    // leaving dark market), so a cached array from the old layout is not reused.
                    minutesStringArray = null;
                }

                isDarkMarket = true;
                isDarkStock = true;

                if (event.tradeSectionList != null && event.tradeSectionList.size() > 0) {
                    mDarkMarketStartTime = DateUtil.formatTime(event.tradeSectionList.get(0).getStart() + "",
                            "HHmm", "HH:mm");
                    mDarkMarketEndTime = DateUtil.formatTime(event.tradeSectionList.get(0).getEnd() + "",
                            "HHmm", "HH:mm");
                    // Point count is the minute span, e.g. 16:15 to 18:30 gives 135, matching the
                    // defaults.
                    mDarkMarketPointNum = DateUtil.compareMinuteTime(mDarkMarketStartTime, mDarkMarketEndTime, "HH:mm");
                } else {
                    mDarkMarketStartTime = "16:15";
                    mDarkMarketEndTime = "18:30";
                    mDarkMarketPointNum = 135;
                }

            } else {
                if (isDarkMarket) {
                    //之前是暗盘股，现在是正常的股
                    minutesStringArray = null;
                }
                isDarkMarket = false;
                isDarkStock = false;
            }

            //显示底部分时量界面
            rl_bottom_text.setVisibility(View.VISIBLE);

            // A dark-market stock in five-day mode draws no time line; only the loading view is
            // hidden.
            if (isDarkMarket && this.is5DayTimeShare) {
                if (loadding_view != null) {
                    loadding_view.setVisibility(View.GONE);
                }
            } else {
                //更新分时
                setTimeLineData(zs, stockTimeShareItemList, event.dateList);
            }

            if (isAutoShowAll) {
                //非keepalive时刷新日期
                if (event.dateList != null) {
                    ymdDateListFor5Day = event.dateList;
                    dateListFor5Day = new ArrayList<String>();
                    for (int i = 0; i < event.dateList.size(); i++) {
                        String sDate = event.dateList.get(i);
                        if (!TextUtils.isEmpty(sDate)) {
                            sDate = sDate.substring(5, sDate.length());
                            sDate = sDate.replace("-", "/");
                            dateListFor5Day.add(sDate);
                        }
                    }
                }
            }

            //计算点数据
            setKLineDatas();

            //更新x轴标签
            stringSparseArray = setXLabels();
            setShowLabels(stringSparseArray);

            //更新默认K线
            showChat();


            //刷新kLineChat
            updateAllChart();
            isUpdateFullDataNow = false;

            // A snapshot for the same stock is requested after each full redraw.
            WebSocketDataHandler.getInstance().getSnapshotMsg(sStockFlag, sKCode);

        } catch (Exception e) {
            isUpdateFullDataNow = false;
        } finally {
            // This finally block runs even when the try returned early: a detached fragment, an
            // inactive activity, a type mismatch or another stock's code. So the trade-by-trade
            // list can be set up and requested for events that drew nothing.
            if (!is5DayTimeShare && !event.is5DayTimeShare) {
                if (booHasPermissionShowTradingItemizedRecyclerView() && AppConfig.getSwitch("minute_trading_itemized",
                        true)) {
                    // The first time, the trade-by-trade view is created and shown. After that,
                    // only a changed close price is pushed.
                    if (mTvTradingItemized != null && mTvTradingItemized.getVisibility() != View.VISIBLE) {
                        initStockMinuteTradingItemizedHelper();
                        showRecyclerViewTradingItemized();
                        resetRecyclerViewTradingItemizedHeight(false);
                    } else {
                        if (mStockMinuteTradingItemizedHelper != null) {
                            if (mStockMinuteTradingItemizedHelper != null && zs != null) {
                                float s = MathConvertUtils.string2Float(zs);
                                // yesterdayClosePrice starts at -1, so the first positive close
                                // always reaches the helper. Repeats of the same value are
                                // skipped.
                                if (s > 0 && s != yesterdayClosePrice) {
                                    yesterdayClosePrice = s;
                                    mStockMinuteTradingItemizedHelper.setLastClosePrice(s);
                                }
                            }
                        }
                    }

                    // Tick data is requested on every event that passes the permission and switch
                    // checks.
                    getTickDataByWebSocket();
                }
                //美股设置左侧Marker的昨收
                if (isUSStock) {
                    // leftMarkerView must exist for US stocks when zs is known.
                    if (zs != null) {
                        leftMarkerView.setFormatFourPoint(zs);
                    }
                }
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(RequestKLineDataEvent requestKLineDataEvent) {
        if (requestKLineDataEvent.requestData){
            // The labels are computed first, the charts and data are built next, and the labels
            // are applied to xAxisPrice last. This is the same order used on a visibility change.
            stringSparseArray = setXLabels();//设置X轴显示的数据
            initChartPrice();
            initChartVolume();
            setKLineDatas();
            setShowLabels(stringSparseArray);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setKminuteInfo(StockCacheName stockCacheName){
        mStockName = stockCacheName.name;
    }

    public void setLastClosePrice(String lastClosePrice) {
        this.lastClosePrice = lastClosePrice;
    }


    public void setQotSource(int source) {
        qotSource = source;
    }

    public void setSecStatus(int snapShotSecStatus){
        this.snapShotSecStatus = snapShotSecStatus;
        // Only a trading status forces tradeSection to 2. Any other status leaves the current
        // section unchanged.
        tradeSection = snapShotSecStatus == QuoteTradeStateEnum.QotTradeState_TRADING.code ? 2 : tradeSection;
    }

    public void setShowLabels(SparseArray<String> stringSparseArray) {
        xAxisPrice.setXLabels(stringSparseArray);
    }

    /**
     * 当Fragment显示或隐藏时调用
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // ViewPager can call this before the views exist. Nothing is built until the chart is
        // created.
        if (null == mChartPrice) {
            return;
        }
        // ViewPager 滑动切换Fragment时
        stringSparseArray = setXLabels();//设置X轴显示的数据
        initChartPrice();
        initChartVolume();
        setKLineDatas();
        setShowLabels(stringSparseArray);
        showChat();
    }

    public void showEmptyLayout() {
        if (mHandler != null && loadding_view != null && loadding_view.getVisibility() != View.GONE) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The loading view is read again when the posted runnable runs, because the
                    // fragment's views may be gone by then.
                    if (loadding_view != null) {
                        loadding_view.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    public void showErrorLayout() {
        // The error layout appears only when no time-share list was ever set. A non-null list,
        // even an empty one, suppresses it.
        if (mHandler == null || stockTimeShareItemList != null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loadding_view != null) {
                    loadding_view.setVisibility(View.GONE);
                }
                if (commonErrorLayout != null) {
                    commonErrorLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 分时线在保持开启状态下，切换1日分时和5日分时后再切换为1日分时，需重置分析图最大，最小值
     */
    public void timeShareTypeChange() {
        isSetMaxAndMinPercent = false;
        if (axisLeftPrice != null) {
            // Both axes get the same time, 5000 ms ahead. Only the left axis is null-checked, so
            // the right axis must exist whenever the left one does.
            axisLeftPrice.lockMaxAndMinValueStartTime = System.currentTimeMillis() + 5000;
            axisRightPrice.lockMaxAndMinValueStartTime = System.currentTimeMillis() + 5000;
        }
        // Clearing the cached array and rebuilding the labels makes the next data load start from
        // the new share type's layout.
        minutesStringArray = null;
        stringSparseArray = setXLabels();
    }

    @Override
    public void updatePreAfterMarket(S2CPreAfterMarketModel model) {
        try {
            NewIndexFragment.isUSTime = false;
            tradeSection = model.tradeSection;
            // 5日分时或横屏时不补点
            if (is5DayTimeShare || mIsLandScape) {
                return;
            }
            // 盘前盘后推送的数据中，有一条价格为0的数据，不进行处理
            float temPrice;
            try {
                temPrice = Float.parseFloat(model.getPreAfterPrice());
            } catch (Exception e) {
                temPrice = 0;
            }
            // A price that fails to parse is treated as 0 and discarded together with the real
            // zero-price pushes.
            if (temPrice == 0) {
                return;
            }
            // 只处理分时类型为0或2的情况
            int usTimeShareType = AppConfig.getUSTimeShareType();
            if (usTimeShareType != 0
                    && usTimeShareType != 2) {
                return;
            }
            LogTool.debug(TAG, "\u63a5\u6536\u5230\u76d8\u524d\u76d8\u540e\u4e32\u6d41\u6570\u636e\uff0ctradingTime = " + model.getTime() + ", tradeSection = " + model.tradeSection);
            // 只处理盘前数据
            if (usTimeShareType == 0
                    && model.tradeSection != 1) {
                return;
            }
            // 只处理盘后数据
            if (usTimeShareType == 2
                    && model.tradeSection != 3) {
                return;
            }
            // 现在交易时段与走势图不同步，那么这次数据抛弃，不采集补全交易数据
            if (mMinutesBeanList != null && !mMinutesBeanList.isEmpty()) {
                String lastTime = mMinutesBeanList.get(mMinutesBeanList.size() - 1).getTradingDay();
                if (lastTime != null && lastTime.contains(":")) {
                    int lastHour = Integer.parseInt(lastTime
                            .substring(0, lastTime.indexOf(":")));
                    String stringTime = model.getTime();
                    if (stringTime != null && stringTime.contains(":")) {
                        int hour = Integer.parseInt(stringTime
                                .substring(0, stringTime.indexOf(":")));
                        // Only the hours are compared. A last point in a later hour than the push
                        // means the chart holds another session, so the day is reloaded and this
                        // push is dropped.
                        if (lastHour > hour) {
                            // 如果时间不同步，更新分时图数据
                            getOneDayTimeShare(false);
                            return;
                        }
                    }
                }
            }

            // 判断数据时间是否连续，判断界限是否需要补点
            MinutesBean lastMinute;
            if (mMinutesBeanList != null && !mMinutesBeanList.isEmpty()) {
                lastMinute = mMinutesBeanList.get(mMinutesBeanList.size() - 1);
            } else {
                // 盘前盘后数据格式化
                if (mMinutesBeanList == null) {
                    mMinutesBeanList = new ArrayList<>();
                }
                // On an empty list, a first point is seeded at the session start. It holds the
                // push price and the reference price zs in dif, and every filled point copies that
                // dif. If the activity is neither supported type, zs keeps its previous value.
                lastMinute = new MinutesBean();
                // 小于1元取4位小数
                if (FloatParseUtil.parseFloat(model.getPreAfterPrice()) < 1.0f) {
                    lastMinute.currPriceStr = BigDecimalUtil.str2BigDecimalKeepFour(model.getPreAfterPrice());
                } else {
                    lastMinute.currPriceStr = BigDecimalUtil.str2BigDecimalKeepThree(model.getPreAfterPrice());
                }
                lastMinute.setLast(FloatParseUtil.parseFloat(lastMinute.currPriceStr));
                if (AppConfig.getUSTimeShareType() == 0) {
                    // 盘前数据，第一个点设置为4:01
                    lastMinute.setTradingDay("4:01");
                } else if (AppConfig.getUSTimeShareType() == 2) {
                    // 盘后数据，按推送时间设置第一个点为13:01或16:01
                    if ("16:00".compareTo(model.getTime()) > 0) {
                        lastMinute.setTradingDay("13:01");
                    } else {
                        lastMinute.setTradingDay("16:01");
                    }
                }
                lastMinute.setPercent(FloatParseUtil.parseFloat(model.getChangeRate()));
                lastMinute.setTime(model.dateYmd);
                HSStockInfoPortraitForWebActivity stockInfoPortraitActivity = null;
                HSKLineLandScapeActivity stockActivityForWebLandScape = null;
                if (mActivity != null && mActivity instanceof HSStockInfoPortraitForWebActivity) {
                    stockInfoPortraitActivity = (HSStockInfoPortraitForWebActivity) mActivity;
                } else if (mActivity != null && mActivity instanceof HSKLineLandScapeActivity) {
                    stockActivityForWebLandScape = (HSKLineLandScapeActivity) mActivity;
                }
                // 当前的参考价格
                if (stockInfoPortraitActivity != null) {
                    if (lastMinute.getTime() != null
                            && lastMinute.getTime().equals(stockInfoPortraitActivity.getTradeDate())) {
                        // 当前分时线时间与头部时间戳相等，那么参考价为昨日收盘价
                        zs = stockInfoPortraitActivity.getLastClosePrice();
                    } else {
                        // 当前分时线时间与头部时间戳不相等，那么参考价为实时现价
                        zs = stockInfoPortraitActivity.getCurrPrice();
                    }
                } else if (stockActivityForWebLandScape != null) {
                    if (lastMinute.getTime() != null
                            && lastMinute.getTime().equals(stockActivityForWebLandScape.getTradeDate())) {
                        // 当前分时线时间与头部时间戳相等，那么参考价为昨日收盘价
                        zs = stockActivityForWebLandScape.getLastClosePrice();
                    } else {
                        // 当前分时线时间与头部时间戳不相等，那么参考价为实时现价
                        zs = stockActivityForWebLandScape.getCurrPrice();
                    }
                }
                lastMinute.dif = FloatParseUtil.parseFloat(zs);
                lastMinute.setVolume(0);
                lastMinute.setTotalVolume(0);
                lastMinute.setCje("--");
                mMinutesBeanList.add(lastMinute);
                stringSparseArray = setXLabels();
                LogTool.debug(TAG, "\u76d8\u524d\u76d8\u540e\u4e32\u6d41\u8865\u70b9\uff0c\u6570\u636e\u5217\u8868\u4e3a\u7a7a\uff0c\u8865\u7b2c\u4e00\u4e2a\u70b9\uff0ctradingTime = " + lastMinute.getTradingDay());
            }

            // Both times are assumed to be "H:mm". A missing colon or a non-numeric part throws
            // and ends in the catch below. In that case points already appended stay in the list.
            String stringTime = lastMinute.getTradingDay();
            String[] stringArray = stringTime.split(":");
            String hourMinute = stringArray[0];
            String minutesMinute = stringArray[1];
            String[] tmpTime = model.getTime().split(":");
            String hour = tmpTime[0];
            String minutes = tmpTime[1];
            int hour2 = Integer.parseInt(hour);
            int minute2 = Integer.parseInt(minutes);
            // 盘前盘后推单加1分钟后再补点
            minute2 += 1;
            // Rolls 9:59 + 1 over to 10:00. Hours are not wrapped past 23.
            if (minute2 >= 60) {
                minute2 = 0;
                hour2 += 1;
            }
            // 美国时间补点
            if (usTimeShareType == 0) {
                // 盘前最大补点到9:30
                if (hour2 > 9) {
                    hour2 = 9;
                }
                if (hour2 == 9 && minute2 > 30) {
                    minute2 = 30;
                }
            } else {
                // 盘后最大补点到17:00（半天交易）或20:00
                if (isUSHalfTrading) {
                    if (hour2 > 17) {
                        hour2 = 17;
                    }
                    if (hour2 == 17 && minute2 > 0) {
                        minute2 = 0;
                    }
                } else {
                    if (hour2 > 20) {
                        hour2 = 20;
                    }
                    if (hour2 == 20 && minute2 > 0) {
                        minute2 = 0;
                    }
                }
            }
            int hourStart = Integer.parseInt(hourMinute);
            int minuteStart = Integer.parseInt(minutesMinute);
            // Counts the minutes to fill between the last point and the capped push time plus one
            // minute. For example, last point 9:05 and push 9:07 give a target of 9:08 and
            // tmpIndex = 60*0 + 8 - 5 = 3, so 9:06, 9:07 and 9:08 are added. Zero means the push
            // falls in the last point's minute, and a negative value means the push is older.
            int tmpIndex = 60 * (hour2 - hourStart) + minute2 - minuteStart;
            if (tmpIndex > 0) {
                for (int i = 0; i < tmpIndex; i++) {
                    minuteStart += 1;
                    if (minuteStart >= 60) {
                        hourStart += 1;
                        minuteStart = 0;
                    }
                    String thisTime;
                    if (minuteStart < 10) {
                        thisTime = hourStart + ":0" + minuteStart;
                    } else {
                        thisTime = hourStart + ":" + minuteStart;
                    }
                    MinutesBean minutesBean = new MinutesBean();
                    // 小于1元取4位小数
                    if (FloatParseUtil.parseFloat(model.getPreAfterPrice()) < 1.0f) {
                        minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepFour(model.getPreAfterPrice());
                    } else {
                        minutesBean.currPriceStr = BigDecimalUtil.str2BigDecimalKeepThree(model.getPreAfterPrice());
                    }
                    minutesBean.setLast(FloatParseUtil.parseFloat(model.getPreAfterPrice()));
                    minutesBean.setTradingDay(thisTime);
                    minutesBean.setPercent(FloatParseUtil.parseFloat(model.getChangeRate()));
                    minutesBean.setTime(model.dateYmd);
                    minutesBean.dif = lastMinute.dif;
                    // Only the final filled minute carries volume: push cumulative volume minus
                    // the previous point's total. For example, 1200 - 1000 gives 200. Earlier
                    // filled minutes get zero volume and repeat the previous total, so totals stay
                    // non-decreasing.
                    if (i == tmpIndex - 1) {
                        long volume = model.getVolume() - mMinutesBeanList.get((mMinutesBeanList.size() - 1)).getTotalVolume();
                        // 秒推的成交量有时小于初始化时查询的成交量，这里做下判断，小于0取0
                        volume = volume < 0 ? 0 : volume;
                        minutesBean.setVolume(volume);
                        minutesBean.setTotalVolume(model.getVolume());
                    } else {
                        minutesBean.setVolume(0);
                        minutesBean.setTotalVolume(mMinutesBeanList.get((mMinutesBeanList.size() - 1)).getTotalVolume());
                    }
                    minutesBean.setCje("--");
                    mMinutesBeanList.add(minutesBean);
                    LogTool.debug(TAG, "\u76d8\u524d\u76d8\u540e\u8865\u70b9\uff0ctradingTime = " + thisTime);
                }
            } else if (tmpIndex == 0) {
                String last;
                // 小于1元取4位小数
                if (FloatParseUtil.parseFloat(model.getPreAfterPrice()) < 1.0f) {
                    last = BigDecimalUtil.str2BigDecimalKeepFour(model.getPreAfterPrice());
                } else {
                    last = BigDecimalUtil.str2BigDecimalKeepThree(model.getPreAfterPrice());
                }
                // An unchanged price and cumulative volume within the same minute cause no redraw.
                if (lastMinute.currPriceStr != null && lastMinute.currPriceStr.equals(last)
                        && lastMinute.getTotalVolume() == model.getVolume()) {
                    LogTool.debug(TAG, "\u6570\u636e\u6ca1\u6709\u53d8\u5316\u4e0d\u8865\u70b9\u4e0d\u5237\u65b0\uff0ctradingTime = " + lastMinute.getTradingDay());
                    return;
                }
                lastMinute.currPriceStr = last;
                lastMinute.setLast(FloatParseUtil.parseFloat(model.getPreAfterPrice()));
                lastMinute.setPercent(FloatParseUtil.parseFloat(model.getChangeRate()));
                lastMinute.setTime(model.dateYmd);
                // The last point is overwritten in place, so its volume is measured against the
                // second-last point's total, not its own. With a single point, the whole
                // cumulative volume is used.
                if (mMinutesBeanList.size() > 1) {
                    long volume = model.getVolume() - mMinutesBeanList.get((mMinutesBeanList.size() - 2)).getTotalVolume();
                    // 秒推的成交量有时小于初始化时查询的成交量，这里做下判断，小于0取0
                    volume = volume < 0 ? 0 : volume;
                    lastMinute.setVolume(volume);
                } else {
                    lastMinute.setVolume(model.getVolume());
                }
                lastMinute.setTotalVolume(model.getVolume());
                lastMinute.setCje("--");
                LogTool.debug(TAG, "\u76d8\u524d\u76d8\u540e\u66f4\u65b0\u4ef7\u683c\uff0ctradingTime = " + lastMinute.getTradingDay());
            } else {
                // 推送时间早于最后一个点，不补点，不刷新
                return;
            }
            // While the crosshair window is open, its details are refreshed at the same index.
            // Otherwise the highlight moves to the newest point.
            if (mEvent != null && mEvent.minuteIsVisible && mEvent.xIndex >= 0) {
                showItemWindowDetails(mEvent.xIndex);
            } else {
                highLightIndex = mMinutesBeanList.size() - 1;
            }
            mActivity.runOnUiThread(updateAllChartRunnable);
        } catch (Exception e) {
            LogTool.error(TAG, "\u76d8\u524d\u76d8\u540e\u5206\u65f6\u56fe\u8865\u70b9\u5f02\u5e38\uff0cmessage = " + e.toString());
        }
    }

// 美股分时是否自动切换
    /**
     * Applies one quote snapshot. It updates trading status, axis locking and the close price,
     * then adds points or rewrites the last minute point, and finally asks for a redraw.
     */
    @Override
    // 盘口
    public void updateQuoteSnapShot(S2CStockTimeShareModel itemData) {

        if (itemData == null)
            return;


        // Five-day view of a dark-session stock ignores snapshots entirely.
        if (is5DayTimeShare && isDarkStock) {
            return;
        }

        if (isUSStock)
            currUSSecStatus = itemData.secStatus;

        snapShotSecStatus = itemData.secStatus;
        boolean isTrading = snapShotSecStatus == QuoteTradeStateEnum.QotTradeState_TRADING.code;
        // tradeSection becomes 2 only on a trading snapshot; other statuses keep its previous
        // value.
        tradeSection = isTrading ? 2 : tradeSection;
        if (!mIsLandScape && !isPinkStock && !is5DayTimeShare && isUSStock) {
            int timeShareType = AppConfig.getUSTimeShareType();
            if (timeShareType == 0 || timeShareType == 2) {

                // The auto-switch to real-time happens at most once, guarded by
                // isUSTimeShareAutoChange. It is skipped while the minute detail window is open.
                // The activity update and one-day reload are posted to mHandler instead of run
                // inline.
                if (!isUSTimeShareAutoChange && isTrading && mActivity != null && mActivity instanceof HSStockInfoPortraitForWebActivity && ((HSStockInfoPortraitForWebActivity) mActivity).isCurrActivityActive) {
                    if (mEvent != null && mEvent.minuteIsVisible) {
                        // 详情窗口显示时不自动切换为实时美股分时
                    } else {
                        isUSTimeShareAutoChange = true;
                        AppConfig.setUSTimeShareType(1);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ((HSStockInfoPortraitForWebActivity) mActivity).setUSStockTimeShareType();
                                getOneDayTimeShare(true);
                            }
                        });
                    }
                }
                // For view types 0 and 2 the snapshot is never applied to the chart, whether or
                // not a switch was posted.
                return;// 美股默认分时类型且开盘盘口不刷新
            } else if (timeShareType == 1 && !isUSTimeShareAutoChange && isTrading) { // 美股实时分时
                // Already in real-time view: setting the flag here stops a later trading snapshot
                // from triggering the auto-switch.
                isUSTimeShareAutoChange = true;
            }
        }

        HSStockInfoPortraitForWebActivity hsStockInfoPortraitForWebActivity = null;
        HSKLineLandScapeActivity hsKLineLandScapeActivity = null;
        if (getActivity() instanceof HSStockInfoPortraitForWebActivity) {
            hsStockInfoPortraitForWebActivity = (HSStockInfoPortraitForWebActivity) getActivity();
        } else if (getActivity() instanceof HSKLineLandScapeActivity) {
            hsKLineLandScapeActivity = (HSKLineLandScapeActivity) getActivity();
        }

        if (hsStockInfoPortraitForWebActivity == null && hsKLineLandScapeActivity == null)
            return;

        // Checked after the activity lookup; a detached fragment stops before any state besides
        // the status fields above is changed.
        if (!isAdded()) {
            // fragment与activity脱离
            return;
        }
        // 盘口交易状态赋值
        if (isTrading || itemData.secStatus == QuoteTradeStateEnum.QOTTRADESTATE_GREY.code) {
            if (hsStockInfoPortraitForWebActivity != null && !hsStockInfoPortraitForWebActivity.stockIsTrading()) {
                hsStockInfoPortraitForWebActivity.setStockTradingStatus(itemData.secStatus);
            } else if (hsKLineLandScapeActivity != null && !hsKLineLandScapeActivity.stockIsTrading()) {
                hsKLineLandScapeActivity.setStockTradingStatus(itemData.secStatus);
            }
        }
        qotSource = itemData.qotSource;
        //是否正在整体更新
        if (isUpdateFullDataNow) {
            lastSecStatus = itemData.secStatus;
            return;
        }
        try {

            // zs follows every non-zero close, but lastClosePrice takes only the first one seen.
            // Both axis renderers are given the same zs.
            if (!is5DayTimeShare && itemData.lastClosePrice != 0) {
                zs = "" + itemData.lastClosePrice;
                if (lastClosePrice == null) {
                    lastClosePrice = zs;
                }

                //设置昨收价格
                if (mChartPrice != null && mChartPrice.getRendererLeftYAxis() != null && mChartPrice.getRendererRightYAxis() != null) {
                    if (isUSStock || isHKStock) {
                        mChartPrice.getRendererLeftYAxis().zs = zs;
                        mChartPrice.getRendererRightYAxis().zs = mChartPrice.getRendererLeftYAxis().zs;
                    } else {
                        mChartPrice.getRendererLeftYAxis().zs = zs;
                        mChartPrice.getRendererRightYAxis().zs = mChartPrice.getRendererLeftYAxis().zs;
                    }
                }

            }

            // 盘口状态变为待开盘、集合竞价或交易中时，重新拉取分时数据
            if (lastSecStatus != itemData.secStatus && (itemData.secStatus == QuoteTradeStateEnum.QotTradeState_ToBeOpen.code || itemData.secStatus == QuoteTradeStateEnum.QotTradeState_Auction.code || isTrading)) {
                lastSecStatus = itemData.secStatus;
                mChartPrice.getAxisLeft().isLockMaxAndMinValue = false;
                if (axisLeftPrice != null) {
                    // Both axes get the lock start time set 5000 ms after now, and the left axis
                    // lock is released so the reloaded data can reset the range.
                    axisLeftPrice.lockMaxAndMinValueStartTime = System.currentTimeMillis() + 5000;
                    axisRightPrice.lockMaxAndMinValueStartTime = System.currentTimeMillis() + 5000;

                }

                if (is5DayTimeShare) {
                    WebSocketDataHandler.getInstance().get5DayTimeShare(sStockFlag, sKCode);
                } else {
                    getOneDayTimeShare(false);
                }
                return;
            }

            // 交易中（以及五日分时的集合竞价）锁定Y轴最大最小值
            if (isTrading || itemData.secStatus == QuoteTradeStateEnum.QotTradeState_FIXED_PRICE_TRADING.code || itemData.secStatus == QuoteTradeStateEnum.QOTTRADESTATE_GREY.code
                    || (is5DayTimeShare && itemData.secStatus == QuoteTradeStateEnum.QotTradeState_Auction.code)) {
                // The lock is set only when not already locked, so repeated trading snapshots
                // don't keep pushing the 5 s start time forward.
                if (axisLeftPrice != null && !axisLeftPrice.isLockMaxAndMinValue) {
                    axisLeftPrice.lockMaxAndMinValueStartTime = System.currentTimeMillis() + 5000;
                    axisRightPrice.lockMaxAndMinValueStartTime = System.currentTimeMillis() + 5000;
                    axisLeftPrice.isLockMaxAndMinValue = true;
                    axisRightPrice.isLockMaxAndMinValue = true;
                }
            } else {
                if (axisLeftPrice != null) {
                    axisLeftPrice.isLockMaxAndMinValue = false;
                    axisRightPrice.isLockMaxAndMinValue = false;
                }
            }
            lastSecStatus = itemData.secStatus;

            // With qotSource 1, or a missing or zero price, the status and axis lock have changed
            // but no point is touched. A non-numeric curPrice throws NumberFormatException, which
            // the outer catch logs.
            if (itemData.qotSource == 1 || itemData.curPrice == null || Float.parseFloat(itemData.curPrice) == 0) {
                return;
            }
            // 更新最新一个点数据
            if (AppConfig.getReplaySetting(AppContext.appContext) == 1 || itemData.updateTimestamp != 0) {

                if (itemData.updateTime == null) {
                    if (isUSStock) {
                        itemData.updateTime = sdf_la_us.format(itemData.updateTimestamp);
                    } else {
                        itemData.updateTime = sdf_la_sh.format(itemData.updateTimestamp);
                    }
                }
                mDelay = itemData.delay;
                if (itemData.secStatus == QuoteTradeStateEnum.QotTradeState_Auction.code || isSiestaTime(itemData)) {//集合竞价 || 休盘
                    if (mMinutesBeanList != null && mMinutesBeanList.size() > 0) {
                        MinutesBean currentPoint = mMinutesBeanList.get(mMinutesBeanList.size() - 1);
                        boolean hasNewAdd = false;
                        // The first 10 characters of updateTime are the yyyy-MM-dd date, and
                        // getTime() holds the point's date. A snapshot from a new day appends a
                        // point instead of overwriting the previous day's last one. An updateTime
                        // shorter than 10 characters throws, and the outer catch logs it.
                        if (is5DayTimeShare && !itemData.updateTime.substring(0, 10).equals(currentPoint.getTime())) {
                            currentPoint = new MinutesBean();
                            mMinutesBeanList.add(currentPoint);
                            addMinuteBean(itemData, currentPoint, true);
                            hasNewAdd = true;
                        }
                        if (!hasNewAdd) {

                            addMinuteBean(itemData, currentPoint, false);
                        }
                    }
                } else {
                    // Backfill only runs when the history request came back empty and no points
                    // exist. Once filled, the list is non-empty and the normal per-minute update
                    // below runs in the same call.
                    if (isDarkStock && isHistoryTimeshareEmpty && (mMinutesBeanList == null || mMinutesBeanList.isEmpty())) {
                        // 暗盘补点处理
                        try {
                            // 获取更新时间，并转为时分
                            Date currentPointDate = new Date(itemData.updateTimestamp);
                            // Hour and minute are taken in the exchange time zone, the zone
                            // mDarkMarketStartTime is given in.
                            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                            sdf.setTimeZone(sdf_la_sh.getTimeZone());
                            String timeStr = sdf.format(currentPointDate);
                            String[] split = timeStr.split(":");
                            String hourStr = split[0];
                            String minuteStr = split[1];
                            int hour = Integer.parseInt(hourStr);  // 更新时间的小时
                            int minute = Integer.parseInt(minuteStr);  // 更新时间的分钟

                            int startHour = 16;  // 默认港股暗盘分时开始时间为16时
                            int startMinute = 15;  // 分钟为15分
                            // A malformed start time keeps the 16:15 default set just above.
                            try {
                                if (mDarkMarketStartTime != null) {
                                    split = mDarkMarketStartTime.split(":");
                                    hourStr = split[0];
                                    minuteStr = split[1];
                                    startHour = Integer.parseInt(hourStr);
                                    startMinute = Integer.parseInt(minuteStr);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // 根据时间戳判断应该补几点
                            int timeSpanMinute = hour * 60 + minute - (startHour * 60 + startMinute);
                            if (timeSpanMinute > 0) {
                                String lastSixPrice = BigDecimalUtil.str2BigDecimalKeepThree(itemData.curPrice);
                                String dayDate = DateUtil.formatTime(itemData.updateTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                                if (mMinutesBeanList == null)
                                    mMinutesBeanList = new ArrayList<>();
                                // 从暗盘开始时间起逐分钟补点
                                for (int i = 0; i < timeSpanMinute; i++) {
                                    MinutesBean newPoint = new MinutesBean();
                                    newPoint.currPriceStr = lastSixPrice;
                                    newPoint.setLast((float) itemData.curPriceDouble);
                                    if (itemData.volume > 0) {
                                        newPoint.setAverage(MathConvertUtils.string2Float(itemData.avgPrice));
                                    } else {
                                        newPoint.setAverage(MathConvertUtils.string2Float("" + itemData.lastClosePrice));
                                    }


                                    newPoint.dif = MathConvertUtils.double2Float(itemData.lastClosePrice);
                                    if (!TextUtils.isEmpty(itemData.changeRate)) {
                                        newPoint.setPercent(FloatParseUtil.parseFloat(itemData.changeRate));
                                    } else {
                                        try {
                                            float closePrice = zs != null ? MathConvertUtils.string2Float(zs) : 0;
                                            double div;
                                            // The percent falls back to zs when it is positive,
                                            // otherwise to the snapshot's lastClosePrice. For
                                            // example, last 10.5 against close 10 gives div 0.05,
                                            // stored as 5.0. Any failure in the division leaves
                                            // the percent at 0.
                                            if (closePrice > 0) {
                                                double prevClose = closePrice;
                                                div = BigDecimalUtil.div(newPoint.getLast() - prevClose, prevClose, 4);
                                            } else {
                                                div = BigDecimalUtil.div(newPoint.getLast() - itemData.lastClosePrice, itemData.lastClosePrice, 4);
                                            }
                                            newPoint.setPercent((float) div * 100);
                                        } catch (Exception e) {
                                            newPoint.setPercent(0);
                                        }
                                    }


                                    String currPointTime = "";
                                    // The minute is zero-padded so 16:05 is written as "16:05" and
                                    // not "16:5".
                                    if (startMinute < 10) {
                                        currPointTime = startHour + ":" + "0" + startMinute;
                                    } else {
                                        currPointTime = startHour + ":" + startMinute + "";

                                    }

                                    newPoint.setTradingDay(currPointTime);
                                    newPoint.setTime(dayDate);
                                    newPoint.setTotalTurnover("0");
                                    newPoint.setTotalVolume(0);

                                    mMinutesBeanList.add(newPoint);

                                    LogTool.debug("DarkStock", "暗盘补点， currPointTime = " + currPointTime + ", 价格 = " + newPoint.getLast() + ", 分时数组长度 = " + mMinutesBeanList.size());

                                    // Minute rollover: 16:59 becomes 17:00 for the next point.
                                    startMinute++;
                                    if (startMinute >= 60) {
                                        startMinute = 0;
                                        startHour++;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            LogTool.error(TAG, "暗盘历史分时补点报异常，e = " + e.toString());
                        }

                    }
                    if (mMinutesBeanList != null && mMinutesBeanList.size() > 0) {
                        int newSecStatus = itemData.secStatus;
                        // Statuses from 10 up to but not including 13 leave the points untouched.
                        // The axis lock and lastSecStatus above have still been updated.
                        if (newSecStatus < 13 && newSecStatus >= 10) {
                            // 该状态区间不更新分时点
                        } else {
                            String tradingDay = mMinutesBeanList.get(mMinutesBeanList.size() - 1).getTradingDay();
                            String formatTime = DateUtil.formatTime(tradingDay, "HH:mm", "HH:mm:ss");
                            String date = mMinutesBeanList.get(mMinutesBeanList.size() - 1).getTime();
                            String lastPointTime = date + " " + formatTime;
                            boolean hasNewAdd = false;
                            int diff = 0;
                            if (is5DayTimeShare && !itemData.updateTime.substring(0, 10).equals(date)) {
                                MinutesBean newPoint = new MinutesBean();
                                mMinutesBeanList.add(newPoint);
                                addMinuteBean(itemData, newPoint, true);
                                hasNewAdd = true;
                                diff = 0;
                            }
                            if (!hasNewAdd) {
                                // diff is the minute gap between the last point's date plus time
                                // and the snapshot update time. A positive value appends points, 0
                                // means the update falls in the last point's minute, and -1
                                // rewrites the last point in place.
                                diff = DateUtil.compareMinuteTime(lastPointTime, itemData.updateTime, "yyyy-MM-dd HH:mm");
                            }
                            // 已收盘，或美股实时分时处于盘前/盘后开始状态时，只更新最后一个点
                            if (diff >= 0) {
                                if (itemData.secStatus == QuoteTradeStateEnum.QotTradeState_Closed.code) {
                                    diff = -1;
                                } else if ((itemData.secStatus == QuoteTradeStateEnum.QotTradeState_PreMarketBegin.code || itemData.secStatus == QuoteTradeStateEnum.QotTradeState_AfterHoursBegin.code) && AppConfig.getUSTimeShareType() == 1) {
                                    diff = -1; // 美股实时剔除盘前更新
                                }
                            }
                            if (diff == 0) {
                                MinutesBean lastMinutesBean = mMinutesBeanList.get(mMinutesBeanList.size() - 1);
                                // Same-minute update while the session is not full: dark stock
                                // overwrites its last point, other stocks append a new point and
                                // advance highLightIndex.
                                if (!TradingPeriodUtil.isFullMinutePointNum(itemData.market, lastMinutesBean.getTradingDay(), is5DayTimeShare, isScienceBoard, isUSHalfTrading, isDarkStock)) {
                                    //分时点数未满时，暗盘更新最后一个点，否则新增一个点
                                    if (isDarkStock) {
                                        addMinuteBean(itemData, lastMinutesBean, false);
                                    } else {
                                        MinutesBean newPoint = new MinutesBean();
                                        addMinuteBean(itemData, newPoint, true);
                                        mMinutesBeanList.add(newPoint);
                                        highLightIndex++;
                                    }
                                }

                            } else if (diff > 0) {
                                MinutesBean lastMinutesBean = mMinutesBeanList.get(mMinutesBeanList.size() - 1);
                                // Appends up to diff points, all filled from this one snapshot,
                                // each only while the session's point count is not full.
                                for (int i = 0; i < diff; i++) {
                                    boolean isLastFullMinutePoint = TradingPeriodUtil.isFullMinutePointNum(itemData.market, lastMinutesBean.getTradingDay(), is5DayTimeShare, isScienceBoard, isUSHalfTrading, isDarkStock);
                                    if (!isLastFullMinutePoint) {
                                        MinutesBean newPoint = new MinutesBean();
                                        if (mMinutesBeanList.size() == 0) {//第一次请求

                                            mMinutesBeanList.add(newPoint);//加点
                                            addMinuteBean(itemData, newPoint, true);//更新第一个点数据
                                        } else {
                                            addMinuteBean(itemData, newPoint, true);//添加新点
                                            mMinutesBeanList.add(newPoint);
                                        }
                                        highLightIndex++;
                                    }
                                }
                            } else if (diff == -1) {
                                MinutesBean lastMinutesBean = mMinutesBeanList.get(mMinutesBeanList.size() - 1);
                                addMinuteBean(itemData, lastMinutesBean, false);
                            }
                        }
                    }
                }

                DataParse dataParse = mData;
                if (dataParse != null && dataParse.getDatas() != null) {
                    //更新成交量最大值
                    int size = mData.getDatas().size();
                    // volmax only ever grows here; it is never lowered when points change.
                    for (int i = 0; i < size; i++) {
                        if (mData.getDatas().get(i) != null && mData.getDatas().get(i).getVolume() > mData.getVolmax())
                            mData.setVolmax(mData.getDatas().get(i).getVolume());
                    }

                }

                //详情窗口显示时刷新详情数据
                if (mEvent != null && mEvent.minuteIsVisible) {
                    if (mEvent.xIndex >= 0)
                        showItemWindowDetails(mEvent.xIndex);
                }
                // The redraw is posted to the UI thread. The runnable skips it if a full reload
                // started in the meantime.
                getActivity().runOnUiThread(updateAllChartRunnable); //主线程更新数据
            }
        } catch (Exception e) {
            LogTool.error(TAG, e.toString());
        } catch (Error exception) {
            LogTool.error(TAG, exception.toString());
            System.gc();
        }
        // Runs after the try block, so the stock type is filled on the first snapshot even when
        // the update above failed. Once set, it is never replaced.
        if (TextUtils.isEmpty(mStockType)) {
            mStockType = StockTypeEnum.getStockTypeEnumByJYType(itemData.type).type; //动态更新股票类型
        }
    }


	@Override
	public void updateFiveGrades(S2COrderBookModel s2COrderBookModel) {

	}

	/**
	 * 更新成交明细
	 * @param ticks
	 */
	@Override
	public void updateStockTradingItemizedData(List<QotCommon.Tick> ticks, String stockCode, String stockType, boolean isPush, int timeShareType) {

		// Ticks are only handled for the one-day view; in the five-day view every call is ignored.
		if(!is5DayTimeShare){
			// While a full tick fetch is pending, pushed ticks are dropped so they cannot
			// interleave with the full list that is about to arrive.
			if(isGettingTickData && isPush){
				return;
			}

			// Any call that gets this far clears the pending flag, even if the ticks are then
			// discarded below.
			isGettingTickData = false;

			// Ticks are parsed only while the trading-itemized tab is selected.
			if(mTvTradingItemized == null
					|| !mTvTradingItemized.isSelected()) {
				return;
			}

			//单独处理美股成交明细数据
			if(isUSStock && isPush){
				// Landscape accepts only pushes of time-share type 2. Portrait maps the saved type
				// 0, 1 or 2 to push type 1, 2 or 3. Any other saved type lets every push through.
				if(mIsLandScape) {
					if(timeShareType!= 2) {
						return;
					}
				} else {
					int typeValue = AppConfig.getUSTimeShareType();
					if(typeValue == 0
							&&timeShareType!=1) {
						return;
					}
					if(typeValue == 1
							&&timeShareType!=2) {
						return;
					}
					if(typeValue == 2
							&&timeShareType!=3) {
						return;
					}
				}
			}

			parseTradingItemizedData(ticks,isPush);
		}
	}

	@Override
	public void updateDeepOrderBook(S2CDeepOrderBookModel s2CDeepOrderBookModel) {

	}

	@Override
	protected String getPageAttributes() {
		return null;
	}

	@Override
	public String getPageCode() {
		return null;
	}

	public void hideEmptyLayout() {

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void webSocketOnOpenEvent(WebsocketOnOpenEvent event){
		if(axisLeftPrice!=null) {
			// Locks both price axes' max and min for five seconds after reconnecting, so the
			// refetched data does not rescale them mid-load.
			axisLeftPrice.lockMaxAndMinValueStartTime = System.currentTimeMillis() + 5000L;
			axisRightPrice.lockMaxAndMinValueStartTime = System.currentTimeMillis() + 5000L;
		}
		if(is5DayTimeShare){
			WebSocketDataHandler.getInstance().get5DayTimeShare(sStockFlag,sKCode);
		} else {
			getOneDayTimeShare(false);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void setKminuteInfo(StockInfoItemWindowMinuteEvent event) {
		String stockMarketAndCode = event.stockMarketAndCode;
		// A null market code matches every stock; otherwise it must equal flag plus code.
		if (stockMarketAndCode == null || stockMarketAndCode.equals(sStockFlag+sKCode)) {
			if(event.minuteIsVisible || mIsLandScape || isPinkStock || is5DayTimeShare //全屏、粉单或五日分时
					|| !isUSStock || (AppConfig.getUSTimeShareType() != 0 && AppConfig.getUSTimeShareType() != 2) //非美股或分时类型无需切换
					|| isUSTimeShareAutoChange //已自动切换过
					|| currUSSecStatus!= QuoteTradeStateEnum.QotTradeState_TRADING.code && !NewIndexFragment.isUSTime //非交易时间
					|| mActivity==null || ! (mActivity instanceof HSStockInfoPortraitForWebActivity ) || !((HSStockInfoPortraitForWebActivity) mActivity).isCurrActivityActive
			){
				// IGNORE
				return;
			}

			// The flag is set before refetching, so the automatic switch to time-share type 1
			// happens at most once per fragment.
			isUSTimeShareAutoChange = true;
			AppConfig.setUSTimeShareType(1);
			((HSStockInfoPortraitForWebActivity) mActivity).setUSStockTimeShareType();
			getOneDayTimeShare(true);
			return;
		}

	}

	/**
	 * x 轴下方时间点算法
	 */
	public static String CalTimePoint(String timestring)
	{
		int time = 0;
		int remain =0;
		// The input must parse as an int, or a NumberFormatException is thrown.
		time = Integer.parseInt(timestring) / 10000;
		remain = Integer.parseInt(timestring) / 100;
		String temp = remain+"";
		if(remain<10){
			temp = "0" + temp;
		}
		return time+":"+temp;
	}

	public static String CalTimePoint(String timestring,int count)
	{
		int time = 0;
		int remain =0;
		int diff= 0;
		int diffR = 0;
		time = Integer.parseInt(timestring) / 100;
		remain = Integer.parseInt(timestring) % 100;
		// Count is in minutes, split into hours and minutes, so 90 adds 1 hour and 30 minutes.
		diff = count / 60;
		diffR = count % 60;

		time = time + diff;
		remain = remain + diffR;
		// Only one carry is applied, when the minutes reach 60 or more.
		if(remain>=60){
			time = time + 1;
			remain = remain - 60;
		}
		String temp = remain+"";
		if(remain<10){
			temp = "0" + temp;
		}
		return time+":"+temp;
	}

	private boolean isSiestaTime(String toqMarket, String toqSubMarket) {
		// Dark-market quotes never count as a break.
		if (isDarkMarket) {
			return false;
		}
		// The quote time becomes an HHmm integer; 11:45:00 gives 1145.
		String timeAll = DateUtil.formatTime(toqMarket,"yyyy-MM-dd HH:mm:ss","HHmm");
		int hour = MathConvertUtils.string2Int(timeAll);
		if(StockEnum.SH.type.equalsIgnoreCase(toqSubMarket) ||
				StockEnum.SZ.type.equalsIgnoreCase(toqSubMarket)) {
			if(
					(hour >=1130 && hour <=1300)||
							(!isScienceBoard && hour>=1500) ||
							(isScienceBoard && hour >=1530)
					) {
				// A-share and HK breaks count only once minute data exists. The US and OTC checks
				// below return true without that condition.
				if(mMinutesBeanList != null) {
					return true;
				}
			}
		}
		if(StockEnum.HK.type.equalsIgnoreCase(toqSubMarket)) {
			if(
					(hour >=1200 && hour <=1300)||
							(hour >=1600)
					) {
				if(mMinutesBeanList != null) {
					return true;
				}
			}
		}
		if(StockEnum.US.type.equalsIgnoreCase(toqSubMarket)){
			int typeValue = AppConfig.getUSTimeShareType();
			// Saved type 0 is checked against the window from 04:00 to 09:30. Saved type 2 is
			// checked against the window from 16:00 to 20:00.
			if (typeValue == 0 && !mIsLandScape && !isPinkStock && !is5DayTimeShare){
				if(isPinkStock) {
					if(hour <= 800 || hour >= 930){//盘前结束到盘中开始，盘后结束到无数据
						return true;
					}
				}else {
					if(hour <= 400 || hour >= 930){//盘前结束到盘中开始，盘后结束到无数据
						return true;
					}
				}
				return false;
			}

			if(typeValue == 2  && !mIsLandScape && !isPinkStock && !is5DayTimeShare){
				if(isPinkStock) {
					if(hour <= 1600 || hour >= 1800){//盘前结束到盘中开始，盘后结束到无数据
						return true;
					}
				}else {
					if(hour <= 1600 || hour >= 2000){//盘前结束到盘中开始，盘后结束到无数据
						return true;
					}
				}
				return false;
			}

			// The other US cases use regular hours, with both 09:30 and 16:00 counted as outside.
			if(	hour <= 930 || hour >= 1600 ) {
				return true;
			}
		}
		if(StockEnum.OTC.type.equalsIgnoreCase(toqSubMarket)){
			if(	hour <= 930 || hour >= 1600 ) {
				return true;
			}
		}

		return false;
	}

	private float culcMaxscale(float vol_ten_thousand_max) {
		// For example, 254 gives 254 / 127 * 5 = 10.
		return vol_ten_thousand_max / 127 * 5;
	}



}
