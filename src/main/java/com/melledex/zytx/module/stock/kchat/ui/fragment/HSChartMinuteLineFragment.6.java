package com.melledex.zytx.module.stock.kchat.ui.fragment;

import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.QuoteTradeStateEnum;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.stock.HSStockInfoPortraitForWebActivity;
import com.melledex.zytx.module.stock.kchat.bean.DataParse;
import com.melledex.zytx.module.stock.kchat.bean.MinutesBean;
import com.melledex.zytx.module.stock.kchat.mychart.MyCombinedChartX;
import com.melledex.zytx.module.stock.kchat.mychart.MyXAxis;
import com.melledex.zytx.module.stock.kchat.mychart.MyYAxis;
import com.melledex.zytx.module.stock.kchat.ui.HSKLineLandScapeActivity;
import com.melledex.zytx.module.stock.kchat.ui.fragment.helper.StockMinuteTradingItemizedHelper;
import com.melledex.zytx.utils.BigDecimalUtil;
import com.melledex.zytx.utils.MathConvertUtils;
import com.melledex.zytx.utils.NumberValidationUtil;
import com.melledex.zytx.websocket.WebSocketStockInfoDataCallback;
import com.melledex.zytx.widget.CustomRecyclerView;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class HSChartMinuteLineFragment extends ModuleFragment implements View.OnClickListener,
        WebSocketStockInfoDataCallback {

    protected MyYAxis axisLeftPrice;
    protected MyYAxis axisRightPrice;
    protected  MyYAxis axisRightVolume;
    protected  MyYAxis axisLeftVolume;
    protected MyXAxis xAxisVolume;
    private MyCombinedChartX mChartPrice;
    private MyCombinedChartX mChartVolume;
    private MyCombinedChartX mChartRsi;
    private MyCombinedChartX mChartMacd;

    private boolean isNoAverageIndexStock = false;
    private boolean isUSStock = false;

    private int lastSecStatus = -1;

    private boolean isPinkStock = false;
    private int mTimingDatasIndex = 0;

    private RelativeLayout mRlTradingItemizedToLast;
    private CustomRecyclerView mRecyclerViewTradingItemized;

    private View tradingDataEmptyHintView;
    private View tradingTipsView;
    private int increasingColor;
    private int decreasingColor;
    private String zs;
    private String lastClosePrice;
    private float yesterdayClosePrice = -1;
    private StockMinuteTradingItemizedHelper mStockMinuteTradingItemizedHelper;
    private boolean mIsLandScape = false;

    protected  DataParse mData;
    private Handler mHandler;

    private ArrayList<Entry> mLineCJEntries;//成交线
    private ArrayList<Entry> mLineJJEntries;//均价线
    private ArrayList<BarEntry> mBarEntries;//成交量对应值
    private ArrayList<Entry> mLineYEntryies;//幅度；
    private List<BarEntry> mBarEntries1;

    private TextView mTvVol;
    private TextView mTvKdj;
    private TextView mTvMacd;
    private TextView mTvRsi;
    private TextView mTvVolumeRatio;
    private TextView mTvTradingItemized;


    private ArrayList<MinutesBean> mMinutesBeanList;
    private boolean mBooIsNotifyKLineUpdateData;
    private boolean is5DayTimeShare;

    //5日分时图
    private List<String> ymdDateListFor5Day;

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
                                    jjList.get(j).add(new Entry((float) minute.getAverage(), (int) X_INDEX));
                                }
                                cjList.get(j).add(new Entry((float) minute.getLast(), (int) X_INDEX));
                                break;
                            }
                        }
                    } else {

                        if (!isHideAverage && 0 != minute.getAverage()) {//均价为0 不添加
                            mLineJJEntries.add(new Entry((float) minute.getAverage(), (int) X_INDEX));
                        }
                        mLineCJEntries.add(new Entry((float) minute.getLast(), (int) X_INDEX));
                    }
                    // These bars always hold the last price and are drawn transparent; they exist
                    // to carry the highlight, since the line data has highlight off.
                    mBarEntries1.add(new BarEntry((float) minute.getLast(), (int) X_INDEX));

                    mLineYEntryies.add(new Entry((float) minute.getPercent(), (int) X_INDEX));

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
                float minRange = (float) val1 / MathConvertUtils.string2Float(zs);

                float val2 = BigDecimalUtil.floatSub(((MathConvertUtils.string2Float(zs) + 1) + ""), zs);
                float maxRange = (float) val2 / MathConvertUtils.string2Float(zs);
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
                    getChartVolume(HSChartMinuteLineFragment.this).getRendererLeftYAxis().getPaintAxisLabels().setColor(getStockResources().getColor(R.color.c_818999));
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
                    MinutesBean bItem = (MinutesBean) mData.getDatas().get(j);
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
}
