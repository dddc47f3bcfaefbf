package com.melledex.zytx.module.stock.kchat.ui.fragment;

import android.app.Activity;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.module.stock.HSStockInfoPortraitForWebActivity;
import com.melledex.zytx.module.stock.kchat.bean.DataParse;
import com.melledex.zytx.module.stock.kchat.bean.KLineBean;
import com.melledex.zytx.module.stock.kchat.bean.MinutesBean;
import com.melledex.zytx.module.stock.kchat.mychart.MyCombinedChart;
import com.melledex.zytx.module.stock.kchat.ui.HSKLineLandScapeActivity;
import com.melledex.zytx.module.stock.model.HSStockKlineModel;
import com.melledex.zytx.utils.BigDecimalUtil;
import com.melledex.zytx.utils.DateUtil;
import com.melledex.zytx.utils.MathConvertUtils;
import com.melledex.zytx.utils.MyTextUtils;
import com.melledex.zytx.utils.SharedPreferenceUtils;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class HSChartMineLineFragment extends Fragment implements View.OnClickListener {

    private final String TAG = getClass().getSimpleName();
    /**
     * K线窗口的widthRatio
     */
    private float mChartKLineCurrentScaleX;//当前K线的缩放比例
    private float mChartKLineMinScaleX;//能缩放到的最小比例
    /**
     * This is static, so a zoom level recorded here is shared by every instance of this fragment
     * and is adopted in resetChartScale whenever it is above 0.
     */
    private static float mChartKLineNewestScaleXMultiply = 0;//最新的缩放比例，和上面的mChartKLineMinScaleX相乘得到最终缩放比例。

    private float mChartKLineCurrentScaleXMultiply = 0;//当前K线的缩放比例的一个记录
   private DataParse mData;

    private MyCombinedChart mChartKline;
    private TextView mTvMa;
    private TextView mTvEma;
    private TextView mTvBoll;

    private boolean isPinkStock = false;//是不是粉单

    private boolean mIsLandScape = false;//是不是横屏

    private String mStockFlag;//股票类型
    private String mStockCode;//股票码
    private String mStockType;
    private String mStockName;//股票名称

    private final List<HSStockKlineModel> mHSStockKlineModelList = new ArrayList<>();//对kline请求到网络数据进行计算后的  待显示列表
    private final List<HSStockKlineModel> mTempHSStockKlineModelList = new ArrayList<>();
    private ArrayList<KLineBean> kLineDatas;//kline的原始数据（后台返回数据）
    private boolean mIsServerHasMoreData;//服务器是否还有更多的数据

    private long mLastLoadMoreKLineDataTimeMillis;//上一次请求更多的K线数据的时间
    private String mKLineDateType;//K线类型

    private boolean mBooDropdownRefresh = false;
    private boolean isKLineDataLoading = true;//K线数据是否正在加载

    private Activity mActivity;

    public static HSChartMineLineFragment newInstance(String kLineDateType, String code, String stockFlag, String name, String stockType, boolean isPink) {
        Bundle args = new Bundle();
        HSChartMineLineFragment fragment = new HSChartMineLineFragment();
        fragment.mKLineDateType = kLineDateType;
        fragment.mStockCode = code;
        fragment.mStockName = name;
        fragment.mStockFlag = stockFlag;
        fragment.mStockType = stockType;

        fragment.setArguments(args);
        // Only the stock flag decides the pink-sheet state.
        if (StockEnum.OTC.type.equals(fragment.mStockFlag)) {
            fragment.isPinkStock = true;
        }
        return fragment;
    }

    //判断是否需要加载更多的K线数据
    private void judgeNeedLoadingMoreKLineData() {
        updateSecondDetails();

        int getLowestVisibleXIndex = (int) mChartKline.getLowestVisibleXIndex();//左边缘的索引值
        int getHighestVisibleXIndex = (int) mChartKline.getHighestVisibleXIndex();
        // More data is only requested when the chart's x-axis holds every loaded raw point.
        boolean isCanRequestServer = mChartKline.getXAxis().getValues().size() == kLineDatas.size();
        printLog("getLowestVisibleXIndex = " + getLowestVisibleXIndex + ", getHighestVisibleXIndex = " + getHighestVisibleXIndex + ", isCanRequestServer = " + isCanRequestServer + ", getXAxis().size() = " + mChartKline.getXAxis().getValues().size() + ", kLineDatas.size() = " + kLineDatas.size());

        long currentTimeMillis = System.currentTimeMillis();
        // Paging back fires only at the left edge, at least 1s after the last attempt, when no
        // load is running and 800 or more points are already held.
        if (getLowestVisibleXIndex == 0 && isCanRequestServer) {//到达左边缘了
            if (currentTimeMillis - mLastLoadMoreKLineDataTimeMillis > 1000) {//时间间隔1s以上还是点击了左边缘，则请求更多的数据
                //当K线数据正在加载的时候，不可重复请求！
                if (!isKLineDataLoading) {
                    if (kLineDatas != null && kLineDatas.size() >= 800) {//已有800个点以上才请求更多的数据
                        // The timestamp is recorded even when the server has no more data, so
                        // repeated edge hits stay throttled.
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
        String sellingTime = "";
        if (StockEnum.SZ.type.equalsIgnoreCase(mStockFlag) || StockEnum.SH.type.equalsIgnoreCase(mStockFlag)) {
            sellingTime = "15:00";
        } else if (StockEnum.HK.type.equalsIgnoreCase(mStockFlag) || StockEnum.isUSStockContainPink(mStockFlag)) {
            sellingTime = "16:00";
        }

        MinutesBean lastMinutesBean = list.get(list.size() - 1);
        // Both the minute list and the K-line list must be non-empty here.
        HSStockKlineModel lastKLineModel = mHSStockKlineModelList.get(mHSStockKlineModelList.size() - 1);

        printLog("补点1：lastMinutesBean = " + lastMinutesBean.toString());

        printLog("补点2：lastKLineModel = " + lastKLineModel.toString());

        String lastMinutesBean_HourAndMinute = lastMinutesBean.getTradingDay();//例如：13:29
        String lastKLineModel_HourAndMinute = lastKLineModel.hourAndMinute;//例如：13:29
        printLog("补点：lastMinutesBean_HourAndMinute = " + lastMinutesBean_HourAndMinute + ", lastKLineModel_HourAndMinute = " + lastKLineModel_HourAndMinute);
        // This returns only when both times are empty. One empty time still reaches contains()
        // below.
        if (TextUtils.isEmpty(lastMinutesBean_HourAndMinute) && TextUtils.isEmpty(lastKLineModel_HourAndMinute)) {
            return;
        }
        if (!lastMinutesBean_HourAndMinute.contains(":") && !lastKLineModel_HourAndMinute.contains(":")) {
            return;
        }

        int timeInterval = getTimeInterval();

        Calendar mCurrentCalendar = Calendar.getInstance();
        try {
            // If parsing fails, the calendar keeps the current time, so hour and minute come from
            // the clock.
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
        float currentVolume = lastMinutesBean.getTotalVolume();


        //日期不同，但K线最后一个点的时间却是收盘时间
        if (!lastMinutesBean.getTime().contains(lastKLineModel.monthAndDay)) {
            //直接请求一次K线数据
            if (sellingTime.equals(lastKLineModel_HourAndMinute)) {
                printLog("需要给K线补一个开盘时间点，这里使用更直接的办法，直接请求一次K线数据");
                mBooDropdownRefresh = true;
                getKLineData(true);
                return;
            }
        }


        if (!lastMinutesBean_HourAndMinute.equals(lastKLineModel_HourAndMinute)) {
            //时间差大于一个时间间隔了：即当前最后一根分时线的时间 > K线最后一根线的时间 + 一个间隔，直接请求后台重新获取K线数据
            if (hour * 100 + minute - lastKLineModel.minute >= timeInterval) {
                printLog("分时图最后一个点的时间比K线图最后一个点的时间大于一个timeInterval，则主动get一次K线数据");
                mBooDropdownRefresh = true;
                getKLineData(true);
                return;
            } else if ("13:01".equals(lastMinutesBean_HourAndMinute)) {
                printLog("分时图最后一个点的时间是13:01，则主动get一次K线数据");
                mBooDropdownRefresh = true;
                getKLineData(true);
                return;
            }
        }

        // This is minute modulo timeInterval. For example, minute 37 with interval 5 gives
        // modNumber 7, mod 2 and next slot 40, so the bar label is "10:40".
        int modNumber = minute / timeInterval;
        int mod = minute - modNumber * timeInterval;//当前分钟在一个时间间隔内的余数
        //当前时间
        int temp_kLineNextItemHourAndMinute = (modNumber + 1) * timeInterval;//下一个分钟

        int hourTemp = hour;
        // With a 1-minute interval the slot is the current minute itself, and mod 1 makes the base
        // point the previous minute.
        if (timeInterval == 1) {
            temp_kLineNextItemHourAndMinute = minute;
            mod = 1;
        }
        // A slot of 60 rolls over to the next hour. For example, 10:58 with interval 5 becomes
        // 11:00, encoded as 1100.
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
        // This pads a one-digit hour, so 9:05 becomes "09:05" and matches the HH:mm labels of
        // K-line points.
        if (hourTemp < 10 && temp_kLineNextItemHourAndMinuteStr.length() < 5) {
            temp_kLineNextItemHourAndMinuteStr = "0" + temp_kLineNextItemHourAndMinuteStr;
        }
        //找到K线上的最后一个点的分时线的点，然后取出开始时间，然后计算出分时线增量数据
        MinutesBean previousMinutesBean;
        // The base point is the minute just before the current slot. Short lists get an empty bean
        // and are handled as the first bar below.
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
                isNextTradingDay = true;
            }
        }
        if (lastMinutesBean.getTime().contains(lastKLineModel.monthAndDay)) {
            //这里需要特殊判断给第一个开始时间点补点的事情
            if ("09:31".equals(lastMinutesBean_HourAndMinute) || "9:31".equals(lastMinutesBean_HourAndMinute)) {
                isNextTradingDay = true;
            }
        }
        // With no more minute points than one interval, the day has just opened. The bar then
        // takes the day's cumulative totals instead of a difference.
        if (list.size() <= timeInterval) {
            isNextTradingDay = true;
        }


        printLog("补点 previousMinutesBean = " + previousMinutesBean.toString());
        printLog("补点 temp_kLineNextItemHourAndMinuteStr = " + temp_kLineNextItemHourAndMinuteStr);

        // Same label, or the first bar of the day, means the last K-line bar is updated in place
        // rather than a new one appended.
        if (lastKLineModel_HourAndMinute.equals(lastMinutesBean_HourAndMinute) || isNextTradingDay) {//相等了，说明需要更新K线源数据了
            if (isNextTradingDay) {
                lastKLineModel.volume = lastMinutesBean.getTotalVolume();
                lastKLineModel.turnover = MathConvertUtils.string2Double(MyTextUtils.formatScienceNum(lastMinutesBean.getTotalTurnover()));
            } else {
                // Volume and turnover are the difference from the point one interval back. If that
                // point has the same trading time as the latest, the base steps back one more
                // interval.
                previousMinutesBean = list.get(list.size() - 1 - timeInterval);
                if (previousMinutesBean.getTradingDay() != null && previousMinutesBean.getTradingDay().equals(lastMinutesBean.getTradingDay())) {
                    previousMinutesBean = list.get(list.size() - 1 - timeInterval - timeInterval);
                }
                lastKLineModel.volume = lastMinutesBean.getTotalVolume() - previousMinutesBean.getTotalVolume();
                lastKLineModel.turnover = BigDecimalUtil.sub(MyTextUtils.formatScienceNum(lastMinutesBean.getTotalTurnover()), MyTextUtils.formatScienceNum(previousMinutesBean.getTotalTurnover()));
            }
            printLog("补点：更新数据 previousMinutesBean = " + previousMinutesBean);
            lastKLineModel.closePrice = currentPrice;
            if (currentPrice > lastKLineModel.highPrice) {
                lastKLineModel.highPrice = currentPrice;
            }
            if (currentPrice < lastKLineModel.lowPrice) {
                lastKLineModel.lowPrice = currentPrice;
            }
        } else {
            try {
                if (previousMinutesBean.getTradingDay() != null && previousMinutesBean.getTradingDay().equals(lastMinutesBean.getTradingDay())) {
                    previousMinutesBean = list.get(list.size() - 1 - timeInterval - timeInterval);
                }
                // The next slot is already the last bar's label, so the point was added earlier
                // and only its values are refreshed.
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
                    // A new bar is only added while the stock is trading. It opens, closes and
                    // ranges at the latest price, and it goes into the temp list, not the
                    // displayed one.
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
                    // -1 is passed on when the last bar itself was not updated by this call.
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
        if (mActivity instanceof HSStockInfoPortraitForWebActivity) {
            ((HSStockInfoPortraitForWebActivity) mActivity).checkingKLineSecondChartShowCountChanged();
        } else if (mActivity instanceof HSKLineLandScapeActivity) {
            ((HSKLineLandScapeActivity) mActivity).checkingKLineSecondChartShowCountChanged();
        }
    }

    //数据回来后在主线程给图表设置数据，图表正在移动时等手势结束后再设置
    private void prepareSetDataToChart() {
        if (mActivity == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getChartKline(HSChartMineLineFragment.this) != null
                        && getLlRoot(HSChartMineLineFragment.this) != null) {
                    if (getLlRoot(HSChartMineLineFragment.this).getVisibility() != View.VISIBLE) {
                        getLoaddingView(HSChartMineLineFragment.this).setVisibility(View.GONE);
                        getErrorView(HSChartMineLineFragment.this).setVisibility(View.GONE);
                        getLlRoot(HSChartMineLineFragment.this).setVisibility(View.VISIBLE);
                    }
                    // The loading flag is cleared before the translating check, so paging is
                    // unblocked even when setting the data is deferred.
                    setIsKLineDataLoading(HSChartMineLineFragment.this, false);
                    setBooKLineDataHasChange(HSChartMineLineFragment.this, true);
                    callPrintLog(HSChartMineLineFragment.this,
                            "判断图表是否正在移动中 mBooChartIsTranslating = "
                                    + getBooChartIsTranslating(HSChartMineLineFragment.this));
                    // While the chart is being dragged, data is not set. The flag lets the
                    // gesture-end handler set it instead.
                    if (getBooChartIsTranslating(HSChartMineLineFragment.this)) {
                        setBooCanInitDataWhenGestureEnd(HSChartMineLineFragment.this, true);
                        return;
                    }
                    setBooCanInitDataWhenGestureEnd(HSChartMineLineFragment.this, false);
                    callPrintLog(HSChartMineLineFragment.this, "数据回来了，给图表设置数据");
                    callInitData(HSChartMineLineFragment.this, "prepareSetData");
                    callShowSecondDetails(HSChartMineLineFragment.this);
                }
            }
        });
    }

    private void printLog(String s) {
        LogTool.error(TAG, "mIsLandScape = " + mIsLandScape + ", " + mKLineDateType + ", " + s);
    }

    //切换并刷新界面
    private void setBollChart() {
        SharedPreferenceUtils.putString("main", "BOLL", AppContext.appContext);
        mChartKline.setBooIsLoadingNewData(false);
        // This toggles BOLL against its current selection, and the choice is stored under "main"
        // above.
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
        // Only minute and day K-lines register a minute-data listener, so only they remove one.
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
        float verticalWidth;

        // Under 56 points the bars are drawn twice as wide.
        if (mHSStockKlineModelList.size() < 56) {
            verticalWidth = 2.0f;
        } else {
            verticalWidth = 1.0f;
        }


        float portraitWidth = 2.0f;

        // Landscape halves the minimum-scale factor and doubles the bar width.
        if (mIsLandScape) {
            portraitWidth = 1f;//继续缩小
            verticalWidth = 2.0f * verticalWidth;//加宽
        }
        int xAxisValueCount = chart.getXAxis().getValues().size();
        int maxVisibleCount = chart.getMaxVisibleCount();

        //设置minScaleX、maxScaleX
        float minScaleX = portraitWidth * mData.getCandleEntries().size() / maxVisibleCount;
        float maxScaleX = culcMaxscale(mData.getXVals().size() / verticalWidth);

        // When all data already fits at under 1x, the maximum becomes twice the minimum instead of
        // the computed value.
        if (minScaleX < 1) {
            maxScaleX = minScaleX * 2;
        }

        mChartKLineMinScaleX = minScaleX;
        if (mChartKLineNewestScaleXMultiply > 0) {
            mChartKLineCurrentScaleXMultiply = mChartKLineNewestScaleXMultiply;
        }

        // A multiplier of 0 or less means no zoom has been recorded, so the chart opens at the
        // minimum scale.
        if (mChartKLineCurrentScaleXMultiply <= 0) {
            mChartKLineCurrentScaleX = mChartKLineMinScaleX;
        } else {
            mChartKLineCurrentScaleX = (mChartKLineMinScaleX * mChartKLineCurrentScaleXMultiply);
        }

        printLog("resetChartScale: mHSStockKlineModelList.size() = " + mHSStockKlineModelList.size() + ", xAxisValueCount = " + xAxisValueCount + ", maxVisibleCount = " + maxVisibleCount + ", minScaleX = " + minScaleX + ", maxScaleX = " + maxScaleX + ", mChartKLineCurrentScaleX = " + mChartKLineCurrentScaleX + ", mChartKLineCurrentScaleXMultiply = " + mChartKLineCurrentScaleXMultiply);
        // The limits are set before the matrix is applied, so the refresh works within the new
        // bounds.
        chart.getViewPortHandler().setMinMaxScaleX(minScaleX, maxScaleX);//设置缩放矩阵最大最小缩放大小
        Matrix matrix = new Matrix();
        // The scale is absolute and only horizontal, with y kept at 1.
        matrix.setScale(mChartKLineCurrentScaleX, 1);
        chart.getViewPortHandler().refresh(matrix, chart, false);     //刷新界面
    }

    @NonNull
    private LineDataSet setBOLLMaLine(int index, final ArrayList<String> xVals, ArrayList<Entry> ma) {
        LineDataSet ma5Set = new LineDataSet(ma, "ma" + index);
        ma5Set.setHighlightEnabled(false);

        ma5Set.setDrawValues(false);//不显示数字
        // Indexes 0 to 2 get their own colors, and any higher index uses the ma30 color.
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

}
