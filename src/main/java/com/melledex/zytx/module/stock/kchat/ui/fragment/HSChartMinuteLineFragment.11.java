package com.melledex.zytx.module.stock.kchat.ui.fragment;

import android.app.Dialog;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.event.stock.StockInfoItemWindowMinuteEvent;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.stock.kchat.bean.DataParse;
import com.melledex.zytx.module.stock.kchat.bean.MinutesBean;
import com.melledex.zytx.module.stock.kchat.mychart.MyCombinedChartX;
import com.melledex.zytx.module.stock.kchat.ui.fragment.helper.StockMinuteTradingItemizedHelper;
import com.melledex.zytx.module.stock.model.StockTimeShareItemModel;
import com.melledex.zytx.utils.BigDecimalUtil;
import com.melledex.zytx.utils.DateUtil;
import com.melledex.zytx.utils.MathConvertUtils;
import com.melledex.zytx.utils.NumberValidationUtil;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.websocket.WebSocketStockInfoDataCallback;
import com.melledex.zytx.widget.AlertDialogBuilder;
import com.melledex.zytx.widget.AlertDialogView;
import com.github.mikephil.charting.data.Entry;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HSChartMinuteLineFragment extends ModuleFragment implements View.OnClickListener, WebSocketStockInfoDataCallback {

	private StockInfoItemWindowMinuteEvent mEvent;
	private View tradingDataContainerLayout;
	private TextView mTvTradingItemized;

	private View mViewDividerTrading;

	private LinearLayout mLlRoot;
	private View tradingTipsView;
	private Dialog tradingTipsDialog;
	/**
	 * 主图和量图
	 */
	private MyCombinedChartX mChartPrice, mChartVolume;

	protected DataParse mData;

	private boolean isUSStock = false;
	private boolean isPinkStock = false;
	private boolean isHKStock = false;

	private boolean isHSStock = false;
	private boolean isScienceBoard;
	private boolean isDarkMarket;
	private String mStockType;
	// 是否横屏
	private boolean mIsLandScape = false;
	/**
	 * 缓存当前stockcode
	 */
	private String sStockFlag, sKCode;
	private String unitGu;
	private int increasingColorRed;

	private boolean isFirstEnter = true;
	/**
	 * 画MA时判断是否需要刷新视图
	 */
	private boolean isRefreshChart = true;

	private List<StockTimeShareItemModel> stockTimeShareItemList;

	/**
	 * 暗盘线图点数
	 */
	private int mDarkMarketPointNum = 135;

	private StockMinuteTradingItemizedHelper mStockMinuteTradingItemizedHelper;

	private ArrayList<MinutesBean> mMinutesBeanList;
	private TextView mTvVolFirst, mTvVolSecond, mTvVolThird;
	private TextView mTvMAVOLTitle, mTvMACDTitle;
	private TextView mTvRsiTitle;

	private List<Integer> dayPointCountList;

	private boolean is5DayTimeShare;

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

	private boolean booHasPermissionShowTradingItemizedRecyclerView = false;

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

	private int highLightIndex;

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

	private TextView mTvMacdFirst;
	private TextView mTvMacdSecond;

	private TextView mTvKdjFirst;
	private TextView mTvKdjSecond;
	private TextView mTvKdjThird;

	private TextView mTvRsiFirst;
	private TextView mTvRsiSecond;
	private TextView mTvRsiThird;

	private String[] minutesStringArray = null;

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

}
