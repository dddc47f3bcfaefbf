package com.melledex.zytx.module.stock.kchat.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import androidx.fragment.app.Fragment;
import com.melledex.zytx.constants.MinuteKlineTypeConstants;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.module.stock.HSStockInfoPortraitForWebActivity;
import com.melledex.zytx.module.stock.kchat.bean.DataParse;
import com.melledex.zytx.module.stock.kchat.bean.KLineBean;
import com.melledex.zytx.module.stock.kchat.bean.MinutesBean;
import com.melledex.zytx.module.stock.kchat.mychart.CoupleChartGestureListener;
import com.melledex.zytx.module.stock.kchat.mychart.MyCombinedChart;
import com.melledex.zytx.module.stock.kchat.ui.HSKLineLandScapeActivity;
import com.melledex.zytx.module.stock.kchat.ui.fragment.listener.IStockMinuteLineDataUpdateListener;
import com.melledex.zytx.module.stock.model.HSStockKlineModel;
import com.melledex.zytx.utils.BigDecimalUtil;
import com.melledex.zytx.utils.DateUtil;
import com.melledex.zytx.utils.MathConvertUtils;
import com.melledex.zytx.utils.SharedPreferenceUtils;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.renderer.CombinedChartRenderer;
import com.github.mikephil.charting.renderer.DataRenderer;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * K-line chart fragment. Staged pages are merged into the displayed list, the current zoom is kept
 * as a multiple of the minimum scale, and minute data is added as supplement points.
 */
public class HSChartMineLineFragment extends Fragment implements View.OnClickListener{
    /*********************K线图相关start**********************************/

    private int mMinuteIndex;
    private int mDayIndex;
    private int mWeekIndex;
    private int mMonthIndex;

    private Activity mActivity;

    private MyCombinedChart mChartKline;
    private String mStockFlag;
    private String mKLineDateType;

    private float mChartKLineCurrentScaleXMultiply;
    private float mChartKLineCurrentScaleX;//图表当前的缩放系数
    private float mChartKLineMinScaleX;//图表最小的缩放系数
    /**
     * Static, so it is shared by all instances of this fragment and outlives any single one within
     * the process.
     */
    private static float mChartKLineNewestScaleXMultiply;
    private CoupleChartGestureListener mChartKlineCoupleChartGestureListener;

    private final List<HSStockKlineModel> mHSStockKlineModelList = new ArrayList<>();

    private int mAboveIndexHeight;
    private boolean mBooKLineDataHasChange;
    private boolean mBooIsHasSupplementPointNeedUpdate;//是否有补点数据需要更新

    private ArrayList<KLineBean> kLineDatas;
    private DataParse mCacheData;
    private DataParse mData;
    private QuoteHandler mHandler;

    private float mKLineLastItemCurrentPrice;

    private boolean mBooHasInitData = false;

    private Context mContext;
    private boolean mBooGetNewKLineData;
    private boolean mBooSecondChartUpdating;

    private boolean mBooDropdownRefresh = false;

    /**
     * Staging list for the page just received, before it is formatted and merged into the
     * displayed list.
     */
    private final List<HSStockKlineModel> mTempHSStockKlineModelList = new ArrayList<>();

    //K线数据是否正在加载中
    private boolean isKLineDataLoading = true;

    //标识是否需要在图表手势结束的时候刷新数据
    private boolean mBooCanInitDataWhenGestureEnd;
    //当前图表最后一条数据的x坐标
    private int mChartKLineCurrentLastXIndex;

    private int mCurrentMinuteKLineCode;

    private final ArrayList<MinutesBean> mTempMinuteLineDataList;
    private final IStockMinuteLineDataUpdateListener mIStockMinuteLineDataUpdateListener;

    private boolean mFragmentIsVisible;//标识当前Fragment是否显示

    private boolean mBooChartIsTranslating;//图表是否正在平移当中

    private LinearLayout mLlRoot;

    /**
     * 图表是否已停止拖动
     */
    private void chartGestureEnd() {
        mBooChartIsTranslating = false;
        closeChartHighlight();
        float currentScaleX = mChartKline.getViewPortHandler().getScaleX();
        if (mChartKLineCurrentScaleX != currentScaleX) {
            mChartKLineCurrentScaleX = currentScaleX;
            // The zoom is kept as a multiple of the minimum scale, rounded to 7 decimals, so a
            // scale of 3 with a minimum of 1.5 gives 2.0. Because the newest multiple is static,
            // every instance sees it.
            mChartKLineCurrentScaleXMultiply = mChartKLineNewestScaleXMultiply = BigDecimalUtil.divideFloatValue(currentScaleX, mChartKLineMinScaleX, 7);
        }

        printLog("图表已停止滑动 mChartKLineCurrentLastXIndex = " + mChartKLineCurrentLastXIndex + ", mBooCanInitDataWhenGestureEnd = " + mBooCanInitDataWhenGestureEnd);
        // Pending minute data is pushed only when loading has finished and the last visible candle
        // is the last one in the data. A copy is passed, so later changes to the staging list do
        // not reach the listener.
        if (!isKLineDataLoading && mChartKLineCurrentLastXIndex == kLineDatas.size() - 1 && mTempMinuteLineDataList.size() > 0) {
            printLog("图表已停止滑动 将分时数据更新给K线图");
            //分时数据需要同步更新给K线图
            mIStockMinuteLineDataUpdateListener.stockMinuteLineUpdated(new ArrayList<>(mTempMinuteLineDataList));
        } else if (mBooCanInitDataWhenGestureEnd) {
            // The flag is cleared before posting, so one gesture end schedules at most one
            // refresh.
            mBooCanInitDataWhenGestureEnd = false;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    HSChartMineLineFragment.callPrintLog(HSChartMineLineFragment.this, "图表已停止滑动100毫秒，开始更新数据");
                    //更新分时走势图和其它副图的数据
                    HSChartMineLineFragment.callInitData(HSChartMineLineFragment.this, null);
                    HSChartMineLineFragment.callShowSecondDetails(HSChartMineLineFragment.this);
                }
            }, 100L);
        }
    }

    /**
     * 锁住图表的高亮
     */
    private void chartAdditionHighValue(MyCombinedChart mChart, Highlight mHighlights) {
        // A copy is highlighted, so the caller's Highlight object is never modified.
        Highlight highlight = new Highlight(mHighlights.getXIndex(), mHighlights.getValue(), mHighlights.getDataIndex(),
                mHighlights.getDataSetIndex());

        // Converts the touch Y into the K-line chart's coordinates by adding the given chart's
        // height, the K-line chart's height and twice the index header height.
        float touchY = mHighlights.getTouchY() + mChart.getHeight() + mChartKline.getHeight() + mAboveIndexHeight * 2;

        Highlight h2 = mChartKline.getHighlightByTouchPoint(mHighlights.getXIndex(), touchY);
        highlight.setTouchY(touchY);
        // With no highlight at that point, the Y value falls back to 0.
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
        Highlight highlight = new Highlight(mHighlights.getXIndex(), mHighlights.getValue(), mHighlights.getDataIndex(),
                mHighlights.getDataSetIndex());
        // Offsets the touch Y by the chart's height plus one index header height before looking up
        // the value.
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
        // Highlights on every chart are cleared one second after the gesture ends. Any exception,
        // such as a view already torn down, is logged and does not escape the handler.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    HSChartMineLineFragment.getChartKdj(HSChartMineLineFragment.this).highlightValue(null);
                    HSChartMineLineFragment.getChartMacd(HSChartMineLineFragment.this).highlightValue(null);
                    HSChartMineLineFragment.getChartKline(HSChartMineLineFragment.this).highlightValue(null);
                    HSChartMineLineFragment.getChartMaVol(HSChartMineLineFragment.this).highlightValue(null);
                    HSChartMineLineFragment.getChartWr(HSChartMineLineFragment.this).highlightValue(null);
                    HSChartMineLineFragment.setChartValueSelectIndex(HSChartMineLineFragment.this, -1);
                    HSChartMineLineFragment.callShowSecondDetails(HSChartMineLineFragment.this);
                    HSChartMineLineFragment.getStockInfoItemWindowDetelsEvent(HSChartMineLineFragment.this).mEntry = null;
                    HSChartMineLineFragment.getStockInfoItemWindowDetelsEvent(HSChartMineLineFragment.this).kLineIsVisible = false;
                    if (HSChartMineLineFragment.getActivity2(HSChartMineLineFragment.this) instanceof HSStockInfoPortraitForWebActivity) {
                        ((HSStockInfoPortraitForWebActivity) HSChartMineLineFragment.getActivity2(HSChartMineLineFragment.this))
                                .setKLineInfoItemWindow(HSChartMineLineFragment.getStockInfoItemWindowDetelsEvent(HSChartMineLineFragment.this));
                    } else if (HSChartMineLineFragment.getActivity2(HSChartMineLineFragment.this) instanceof HSKLineLandScapeActivity) {
                        ((HSKLineLandScapeActivity) HSChartMineLineFragment.getActivity2(HSChartMineLineFragment.this))
                                .setKLineInfoItemWindow(HSChartMineLineFragment.getStockInfoItemWindowDetelsEvent(HSChartMineLineFragment.this));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    HSChartMineLineFragment.callPrintLog(HSChartMineLineFragment.this, "closeChartHighlight() exception = " + e.toString());
                }
            }
        }, 1000L);

    }

    private void dayKLineSupplementPoint(ArrayList<MinutesBean> minutesBeanList) {
        // Both the minute list and the displayed K-line list must be non-empty, or these calls
        // throw IndexOutOfBoundsException.
        MinutesBean minuteBean = minutesBeanList.get(minutesBeanList.size() - 1);
        HSStockKlineModel stockKlineBeen = mHSStockKlineModelList.get(mHSStockKlineModelList.size() - 1);
        printLog("补点1：" + minuteBean.toString());
        printLog("补点2：" + stockKlineBeen.toString());

        float minuteBeanCurrentPrice = minuteBean.getLast();
        float minuteBeanCurrentVolume = minuteBean.getTotalVolume();
        printLog("补点：mDayKLineLastItemCurrentPrice = " + mKLineLastItemCurrentPrice + ", minuteBeanCurrentPrice = " + minuteBeanCurrentPrice);
        String minuteTime = minuteBean.getTime();
        //如果分时数据的时间和日K数据中的最后一条数据一致，就更新成最新的，不需要再生成占位单位
        if (minuteTime.equals(stockKlineBeen.time)) {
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
            // Both dates are parsed at day precision and the millisecond difference is cast down
            // to whole days, so one day apart gives 86,400,000 / 86,400,000 = 1. A later date on
            // the same day gives 0 and adds no point.
            int betweenDay = (int) ((DateUtil.getTimeMillisByStringTime(minuteTime, "yyyy-MM-dd") -
                    DateUtil.getTimeMillisByStringTime(stockKlineBeen.time, "yyyy-MM-dd")) / (24L * 60 * 60 * 1000));
            printLog("日K，计算相差几天 diffDays = " + betweenDay);
            // The placeholder goes into the staging list, not the displayed list. Price and volume
            // are then passed as -1 because the new point already holds the minute values.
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
        List<HSStockKlineModel> mReportHSStockKlineModelList = new ArrayList<>();
        String tempTime;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        Date currentTime = null;

        for (HSStockKlineModel mHSStockKlineModel : mTempHSStockKlineModelList) {
            if (mHSStockKlineModel == null) {
                continue;
            }
            try {
                // Minute values below 900 are dropped; 930 becomes "0930" and then "09:30", while
                // 1415 becomes "14:15" with no padding.
                if (mHSStockKlineModel.minute < 900) {
                    continue;
                }
                if (mHSStockKlineModel.minute < 1000) {
                    tempTime = "0" + mHSStockKlineModel.minute;
                } else {
                    tempTime = String.valueOf(mHSStockKlineModel.minute);
                }
                tempTime = tempTime.substring(0, 2) + ":" + tempTime.substring(2, 4);//拼接成时间
                // The time is appended only when it is not already present, so a model that has
                // been formatted before does not get it twice.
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

        mTempHSStockKlineModelList.clear();
        mTempHSStockKlineModelList.addAll(mReportHSStockKlineModelList);

        // The supplement point is computed only for minute data with at least one kept item, and
        // only when the page replaces the whole list rather than being prepended to it.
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
        // HK and US stocks, pink sheets included, show 3 decimals and others show 2, so 12.5
        // becomes "12.500" or "12.50". The "#0" prefix keeps the leading zero, as in "0.50".
        if (StockEnum.isUSStockContainPink(mStockFlag) || StockEnum.HK.type.equalsIgnoreCase(mStockFlag)) {
            tempYLableValue = new DecimalFormat("#0.000")
                    .format(value);
        } else {
            tempYLableValue = new DecimalFormat("#0.00")
                    .format(value);
        }
        return tempYLableValue;
    }

    @Deprecated
    private void fragmentHiddenStateChanged(boolean hidden) {
        printLog("fragmentHiddenStateChanged: hidden = " + hidden + ", mBooKLineDataHasChange = " + mBooKLineDataHasChange + ", 是否有补点数据需要更新 mBooIsHasSupplementPointNeedUpdate = " + mBooIsHasSupplementPointNeedUpdate);
        if (mFragmentIsVisible && kLineDatas != null && !isKLineDataLoading) {
            mBooSecondChartUpdating = true;
            // Branches are checked in priority order: supplement data first, then changed data,
            // then zoom restore. Otherwise only the visible sub charts are chosen.
            if (mBooIsHasSupplementPointNeedUpdate) {//有补点数据需要更新
                mBooDropdownRefresh = true;
                getKLineData(true);
            } else if (mBooKLineDataHasChange) {//K线数据有变化，需要重绘K线图

                if (mBooHasInitData) {
                    initData(null);
                }

            } else if (mChartKLineNewestScaleXMultiply > 0 && mChartKLineNewestScaleXMultiply != mChartKLineCurrentScaleXMultiply) {
                if (mChartKLineNewestScaleXMultiply > 0) {
                    mChartKLineCurrentScaleXMultiply = mChartKLineNewestScaleXMultiply;
                }
                mChartKline.setBooIsFirstLoadData(true);
                //根据记录的缩放倍数和最小缩放系数计算当前缩放系数
                mChartKLineCurrentScaleX = mChartKLineCurrentScaleXMultiply * mChartKLineMinScaleX;
                Matrix matrix = new Matrix();
                matrix.setScale(mChartKLineCurrentScaleX, 1f);
                mChartKline.getViewPortHandler().refresh(matrix, mChartKline, false);
                if (mChartKline.getData_2() != null) {
                    mChartKline.getData_2().notifyDataChanged();
                    // Moving to size - 0.5 puts the last candle at the right edge.
                    mChartKline.moveViewToXByCustom(kLineDatas.size() - 0.5f);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            HSChartMineLineFragment.callRefreshChartKlineData(HSChartMineLineFragment.this);
                            HSChartMineLineFragment.callWhichSecondChartNeedShow(HSChartMineLineFragment.this);
                        }
                    }, 100L);

                }
            } else {
                whichSecondChartNeedShow();
            }
            showSecondDetails();
            // The updating flag stays set for 100 ms so sub chart updates made during the redraw
            // can tell it is in progress.
            mLlRoot.postDelayed(new Runnable() {
                @Override
                public void run() {
                    HSChartMineLineFragment.setBooSecondChartUpdating(HSChartMineLineFragment.this, false);
                }
            }, 100L);
        }
    }

    private CoupleChartGestureListener getChartKlineCoupleChartGestureListener() {
        if (null == mChartKlineCoupleChartGestureListener) {
            // The chart's gesture listener is cached on first use. The cast requires it to be a
            // CoupleChartGestureListener.
            mChartKlineCoupleChartGestureListener = (CoupleChartGestureListener) mChartKline.getOnChartGestureListener();
        }
        return mChartKlineCoupleChartGestureListener;
    }

    private int getIndexY(float analyticsValue, float valueMinimum, float valueMaximum, int gridNumber) {
        printLog("value = " + analyticsValue + ", min = " + valueMinimum + ", max = " + valueMaximum + ", labelCount = " + gridNumber);
        // Maps a value to the nearest grid step, so 15 on 10..20 with 5 grids gives 5 / 2 = 2.5,
        // rounded to 3. If max equals min, the division yields Infinity or NaN, which Math.round
        // turns into Integer.MAX_VALUE or 0.
        return Math.round((analyticsValue - valueMinimum) / ((valueMaximum - valueMinimum) / gridNumber));
    }

    /**
     * 解析K线数据
     */
    private void getKLineDataParse() {
        if (mChartKline == null || mActivity == null || mActivity.isFinishing() || isDetached()) {
            return;
        }

        // Defaults to 0 when no zoom multiple has been saved.
        mChartKLineCurrentScaleXMultiply = SharedPreferenceUtils.getFloat("chart_kline_scaleX_multiply", 0, mContext);

        printLog("getKLineDataParse 准备解析数据, mTempHSStockKlineModelList.size() = " + mTempHSStockKlineModelList.size()
                + ", 线程 = " + Thread.currentThread().getName());

        mData = new DataParse();
        mCacheData = new DataParse();
        //分钟K线且不是仅有一条空数据时，才需要格式化
        boolean isMin = false;
        if ("minute".equals(mKLineDateType)) {
            // A list holding only one blank model is left unformatted.
            isMin = !(mTempHSStockKlineModelList.size() == 1 && mTempHSStockKlineModelList.get(0).blank);
        }
        if (isMin) {
            formatMinuteKLineData();
        }


        // Fresh data replaces the displayed list. Otherwise the staged page holds earlier candles
        // and is inserted at index 0, ahead of the existing ones.
        if (mBooGetNewKLineData) {
            mHSStockKlineModelList.clear();
            mHSStockKlineModelList.addAll(mTempHSStockKlineModelList);
        } else {
            mHSStockKlineModelList.addAll(0, mTempHSStockKlineModelList);
        }

        // Stores the index of the last candle for the active period. It is -1 when the list is
        // empty.
        if ("minute".equals(mKLineDateType)) {
            mMinuteIndex = mHSStockKlineModelList.size() - 1;
        } else if ("day".equals(mKLineDateType)) {
            mDayIndex = mHSStockKlineModelList.size() - 1;
        } else if ("week".equals(mKLineDateType)) {
            mWeekIndex = mHSStockKlineModelList.size() - 1;
        } else if ("month".equals(mKLineDateType)) {
            mMonthIndex = mHSStockKlineModelList.size() - 1;
        }
        if ("minute".equals(mKLineDateType) && mChartKline.getCustomKLineMinuteTypeXAxisRenderer() != null) {
            mChartKline.getCustomKLineMinuteTypeXAxisRenderer().setHSStockKlineModelList(mHSStockKlineModelList);
        }

        if (mHSStockKlineModelList.size() > 0) {
            HSStockKlineModel mHSStockKlineModel = mHSStockKlineModelList.get(0);
            if ("minute".equals(mKLineDateType)) {
                // Builds an 8-digit yyyyMMdd number from the first candle, so month 3 and day 7
                // append "03" and "07" to the year.
                String date = String.valueOf(mHSStockKlineModel.year);
                date = mHSStockKlineModel.month < 10 ? date + "0" + mHSStockKlineModel.month : date + mHSStockKlineModel.month;
                date = mHSStockKlineModel.dayOfMonth < 10 ? date + "0" + mHSStockKlineModel.dayOfMonth : date + mHSStockKlineModel.dayOfMonth;
                if (mHSStockKlineModel.minute > 0) {
                    setDateAndMinute(Integer.parseInt(date), mHSStockKlineModel.minute);
                }
            } else if (!TextUtils.isEmpty(mHSStockKlineModel.time)) {
                // Non-minute times are expected as "yyyy-MM-dd". With the dashes removed,
                // Integer.parseInt throws on any other content.
                setDateAndMinute(Integer.parseInt(mHSStockKlineModel.time.replace("-", "")), mHSStockKlineModel.minute);
            }
        }

        mData.hsParseKLine(mHSStockKlineModelList);
        mCacheData.hsParseKLine(mHSStockKlineModelList);
        kLineDatas = mData.getKLineDatas();
        mData.initLineDatas(kLineDatas);
        // Moving averages, BOLL and EXPMA are computed only when parsing produced at least one
        // candle.
        if (null != kLineDatas && kLineDatas.size() > 0) {
            mData.initKLineMA(kLineDatas);
            mData.initBOLL(kLineDatas);
            mData.initEXPMA(kLineDatas);
        }
    }

    private int getTimeInterval() {
        //计算相差分钟个数
        int ctTime = 1;//默认是1
        // Any code not listed falls back to 1 minute.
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
            // If creating the "System" family throws, monospace is used instead.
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
                // A 0..0 range means the renderer has no visible bounds yet, so the maximum over
                // all data is used.
                if (maxX == 0 && minX == 0) {
                    return localMaxVol;
                } else {
                    KLineBean bean;
                    // The visible range is scanned with maxX excluded.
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
}
