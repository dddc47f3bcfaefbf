package com.melledex.zytx.module.stock.kchat.ui.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import com.melledex.zytx.R;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.event.stock.StockInfoItemWindowDetelsEvent;
import com.melledex.zytx.module.stock.HSStockInfoPortraitForWebActivity;
import com.melledex.zytx.module.stock.kchat.bean.DataParse;
import com.melledex.zytx.module.stock.kchat.bean.KLineBean;
import com.melledex.zytx.module.stock.kchat.mychart.MyBottomMarkerView;
import com.melledex.zytx.module.stock.kchat.mychart.MyCombinedChart;
import com.melledex.zytx.module.stock.kchat.mychart.MyHMarkerView;
import com.melledex.zytx.module.stock.kchat.mychart.MyLeftMarkerView;
import com.melledex.zytx.module.stock.kchat.ui.HSKLineLandScapeActivity;
import com.melledex.zytx.module.stock.model.HSStockKlineModel;
import com.melledex.zytx.utils.BigDecimalUtil;
import com.melledex.zytx.utils.DateUtil;
import com.melledex.zytx.utils.MathConvertUtils;
import com.melledex.zytx.utils.NumberValidationUtil;
import com.melledex.zytx.utils.SharedPreferenceUtils;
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
import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the candlestick chart and its three sub-charts (volume, MACD, WR), and fills one shared
 * detail event when a candle is selected.
 */
public class HSChartMineLineFragment extends Fragment implements View.OnClickListener {
    private int increasingColor;//设置k线阳线颜色
    private int decreasingColor;//设置k线阴线颜色
    private Activity mActivity;

    private DataParse mData;
    private ArrayList<KLineBean> kLineDatas;

    private MyCombinedChart mChartKline;//K线图表
    private MyCombinedChart mChartMaVol;//交易量图表
    private MyCombinedChart mChartMacd;
    private MyCombinedChart mChartWr;

    protected YAxis axisLeftVolume;

    private String mMainLineType;
    private String mWhichSecondChartShow;
    private String mKLineDateType;
    private String mStockFlag;

    private TextView mTvMa;
    private TextView mTvBoll;
    private TextView mTvEma;
    private TextView mTvMavol;
    private TextView mTvMacd;
    private TextView mTvKdj;
    private TextView mTvWr;

    private boolean mIsLandScape = false;
    /**
     * Set when a supplement-point update arrives while the fragment is hidden, so the update can
     * be replayed once the fragment becomes visible again.
     */
    private boolean mBooIsHasSupplementPointNeedUpdate;
    private int mChartKLineCurrentLastXIndex;

    private BarEntry mLstbarEntry;
    private int mChartValueSelectIndex;

    private boolean mFragmentIsVisible;

    private final List<HSStockKlineModel> mHSStockKlineModelList = new ArrayList<>();

    /**
     * A single event instance is reused and overwritten on every selection; listeners read its
     * latest state, not a snapshot.
     */
    private final StockInfoItemWindowDetelsEvent mStockInfoItemWindowDetelsEvent;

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

    /**
     * Returns without touching the chart when no parsed data exists. Otherwise it recomputes MACD
     * from the current candles on every call.
     */
    private void setMACDByChart(MyCombinedChart chart) {
        if (null == mData) {
            return;
        }
        mData.initMACD(kLineDatas);
        // Both bounds are reset so the axis scales to the MACD data each time, and the 3 labels
        // are forced to be evenly spaced across it.
        chart.getAxisLeft().resetAxisMinValue();
        chart.getAxisLeft().resetAxisMaxValue();
        chart.getAxisLeft().setLabelCount(3, true);

        chart.getAxisLeft().setTypeface(getTypeFace());
        chart.getAxisLeft().setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                try {
                    setMacdYAxisFormattedValue(HSChartMineLineFragment.this, NumberValidationUtil.formatDecimal2(value));
                    // Values that format into scientific notation, such as those near zero, are
                    // shown as "0". Any formatting exception yields an empty label.
                    if (getMacdYAxisFormattedValue(HSChartMineLineFragment.this).contains("E")) {
                        return "0";
                    }
                    return getMacdYAxisFormattedValue(HSChartMineLineFragment.this);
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
        // Bar colors are listed rising first, then falling. The same order is used for the volume
        // bars.
        List<Integer> colors = new ArrayList<>();
        colors.add(increasingColor);
        colors.add(decreasingColor);
        barDataSet.setColors(colors);
        BarData barData = new BarData(mData.getXVals(), barDataSet);

        ArrayList<ILineDataSet> lineDataSets = new ArrayList<>();
        // Index 0 is DEA and index 1 is DIF. The index picks the color in setMACDMaLine.
        lineDataSets.add(setMACDMaLine(0, mData.getXVals(), (ArrayList<Entry>) mData.getDeaData()));
        lineDataSets.add(setMACDMaLine(1, mData.getXVals(), (ArrayList<Entry>) mData.getDifData()));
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
        // The "MA" choice is stored under "main" so the main-line type can be restored later.
        SharedPreferenceUtils.putString("main", "MA",AppContext.appContext);
        mChartKline.setBooIsLoadingNewData(false);
        // The third argument is the inverse of the MA tab's current selection, so the call toggles
        // against the tab's present state.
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
        // This runs after the period-specific branch, so every moving-average line ends up with
        // highlighting disabled, including the 5-period line.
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

    /**
     * Mode 1 redraws the main chart, mode 2 redraws the volume, MACD and WR charts, and mode 3
     * redraws both. The markers are rebuilt in every mode. While the fragment is hidden, nothing
     * is drawn and only the pending flag is set.
     */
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
        // Data is rebuilt for all three sub-charts, but only the visible ones are notified and
        // invalidated.
        if (2 == mode || 3 == mode) {
            setVolumeByChart(mChartMaVol);
            setMACDByChart(mChartMacd);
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

    /**
     * Recomputes the volume moving averages from the current candles and replaces the chart's
     * data. Returns early when no parsed data exists.
     */
    private void setVolumeByChart(MyCombinedChart chart) {
        if (null == mData) {
            return;
        }
        mData.initVolumeMA(kLineDatas);
        mData.setVolmax(getVisMax());
        // The volume axis starts at zero. The maximum set from getVisMax() is reset right after.
        axisLeftVolume.setAxisMinValue(0f);
        axisLeftVolume.setAxisMaxValue(mData.getVolmax());

        axisLeftVolume.resetAxisMaxValue();
        axisLeftVolume.setTypeface(getTypeFace());
        axisLeftVolume.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                int index = invokeGetIndexY(HSChartMineLineFragment.this, value, yAxis.getAxisMinimum(),
                        yAxis.getAxisMaximum(), yAxis.getLabelCount());
                // The bottom label and non-positive values stay blank, so zero is never printed on
                // the volume axis.
                if (index == 0 || value <= 0f) {
                    return "";
                }
                String volume = NumberValidationUtil.intConvertStringFormat(value);
                // Only numeric results are re-rounded to three decimals; strings that are already
                // formatted pass through unchanged before the unit is appended.
                if (BigDecimalUtil.isNumeric(volume)) {
                    volume = NumberValidationUtil.formatDecimal3(Float.valueOf(volume));
                }
                return volume + getUnitGu(HSChartMineLineFragment.this);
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
        // Volume moving averages are built in the order 5, 10, 20, 30, 60. Each period determines
        // its line color.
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

    /**
     * Recomputes WR from the current candles. The chart shows one line on the left axis with three
     * evenly spaced labels.
     */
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
        // The WR bars are transparent, so only their highlight line shows on touch, while the WR
        // line itself never highlights.
        barDataSet.setColor(getStockResources().getColor(R.color.transparent));
        BarData barData = new BarData(mData.getXVals(), barDataSet);
        ArrayList<ILineDataSet> lineDataSets = new ArrayList<>();
        lineDataSets.add(setWRMaLine(0, mData.getXVals(), (ArrayList<Entry>) mData.getWrData13()));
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
        // The choice is always stored, but it is forwarded to the host activity only while this
        // fragment is visible.
        if (mFragmentIsVisible && mActivity instanceof HSStockInfoPortraitForWebActivity) {
            ((HSStockInfoPortraitForWebActivity) mActivity).setKLineChartWhichSecondChartNeedShow(wichSecondChartShow);
        }
        if (mFragmentIsVisible && mActivity instanceof HSKLineLandScapeActivity) {
            ((HSKLineLandScapeActivity) mActivity).setKLineChartWhichSecondChartNeedShow(wichSecondChartShow);
        }
    }

    /**
     * Portrait shows between 82 and 100 candles per screen, and landscape shows between 52 and
     * 168.
     */
    private void setXAxisVisibleRange(MyCombinedChart kChart) {
        // 一屏显示82跟K线
        kChart.setVisibleXRange(mIsLandScape ? 52 : 82, mIsLandScape ? 168 : 100);
    }
    /**
     * Fills the shared detail event for the selected candle from both the bar entry and the
     * matching model, then hands it to the host activity. A null entry or missing data leaves the
     * event untouched.
     */
    private void showItemWindowDetails(Entry e) {
        if (e == null) {
            return;
        }
        int curIndex = e.getXIndex();
        if (mData == null || mData.getBarEntries() == null) {
            return;
        }
        // Only the bar entries are bounds-checked here. An index beyond the model list throws, and
        // the catch below absorbs it, leaving the event partly updated.
        if (mData.getBarEntries().size() <= curIndex) {
            return;
        }
        try {
            BarEntry entry = mData.getBarEntries().get(e.getXIndex());
            // The first candle has no predecessor, so it serves as its own previous bar and
            // previous change rate.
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

            // For the newest candle the change rate is recomputed from close and previous close
            // instead of taking the stored value. For example, close 10.5 and previous close 10
            // give a difference of 0.5, then 0.05, then 5.0.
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
                // Minute candles drop the year, going from "yyyy-MM-dd HH:mm" to "MM-dd HH:mm".
                // Other periods keep the raw date string.
                if ("minute".equals(mKLineDateType)) {
                    mStockInfoItemWindowDetelsEvent.date = DateUtil.formatTime(detailsTime, "yyyy-MM-dd HH:mm", "MM-dd HH:mm");
                } else {
                    mStockInfoItemWindowDetelsEvent.date = detailsTime;
                }
            }
            // The event is marked visible before it is pushed to whichever of the two host
            // activities owns this fragment. Other hosts receive nothing.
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
}
