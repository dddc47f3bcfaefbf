/*
 * Renders a chart card of south-bound fund flow set against an index price, with three tabs:
 * today's per-minute series, daily history and weekly history. The host passes a
 * JYHsgtDataListModel to initData. setPageChangeData then checks the radio button for the stored
 * tab index (mClickFlag), sets up the shared MyCombinedChartX for that mode, loads the series and
 * binds a selection listener that fills a floating detail panel. User taps on the radio group go
 * through mOnCheckedChangeListener, which repeats the same build steps and also sends a tracking
 * event. A gesture listener hides the crosshair and panel 1.5 s after each gesture ends, and posts
 * HsgtSlideEvent on EventBus. The stored model, tab index and rise/fall colors are fields shared
 * by all of these paths.
 */
package com.melledex.zytx.module.main.trade.module.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.http.response.market.JYFlowInPriceModel;
import com.melledex.zytx.http.response.market.JYHsgtDataListModel;
import com.melledex.zytx.module.main.trade.event.HsgtSlideEvent;
import com.melledex.zytx.module.setting.LanguageCondition;
import com.melledex.zytx.module.stock.kchat.mychart.MyCombinedChartX;
import com.melledex.zytx.module.stock.kchat.mychart.MyCrosshairMarkerView;
import com.melledex.zytx.module.stock.kchat.mychart.MyXAxis;
import com.melledex.zytx.module.stock.kchat.mychart.MyYAxis;
import com.melledex.zytx.utils.BigDecimalUtil;
import com.melledex.zytx.utils.DateUtil;
import com.melledex.zytx.utils.MathConvertUtils;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.utils.StringUtil;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 恒生指数
 */

public class MarketHsgtSouthFundView extends FrameLayout {

    // 点击标识
    private int mClickFlag;
    /**
     * Chart-type codes passed to onTouchListener and setViewShowOrHide. They are numbered apart
     * from the tab indices kept in mClickFlag (0 today, 1 daily, 2 weekly), so TODAY is 1 while
     * the today tab is 0.
     */
    private static final int TODAY = 1;
    private static final int HISTORYDAY = 2;
    private static final int HISTORYWEEK = 3;

    /**
     * 颜色
     */
    int increasingColor, decreasingColor;

    /**
     * Radio group holding the three tabs; initView attaches mOnCheckedChangeListener to it after
     * the chart is set up.
     */
    private RadioGroup rg_market_hsgt_north_south;
    private RadioButton rb_today;
    private RadioButton rb_history_day;
    private RadioButton rb_history_weekly;

    // 左侧指数标题
    private TextView tv_market_hsgt_index_price_name;
    private TextView tv_market_hsgt_today_index_name;

    //右侧资金流向标题
    private TextView tv_market_hsgt_flow_right_chart_title;

    // 图表
    private MyCombinedChartX combined_chart_market_north_south_fund;
    /**
     * Last model accepted by initData. It is null until then, and both the tap path and
     * setPageChangeData return early while it is null.
     */
    private JYHsgtDataListModel mJYHsgtDataListModel;

    //今日  每分钟资金流向---指针移动之后。。
    private TextView tv_hsgt_chart_board_time_value;//时间
    /**
     * Detail panel value fields, filled by the selection listener that onTouchListener installs.
     */
    private TextView tv_hsgt_chart_board_flowin_value;
    private TextView tv_hsgt_chart_board_price_value;
    private TextView tv_hsgt_chart_board_percent_value;

    /**
     * Key labels shown beside those values; initView gives them initial text and setTextViewTxt
     * rewrites them on every tab build.
     */
    private TextView tv_hsgt_chart_board_price_key;
    private TextView tv_hsgt_chart_board_percent_key;

    private TextView tv_hsgt_chart_board_flowin_key;
    private TextView tv_hsgt_chart_board_time_key;

    /**
     * Header tips: setViewShowOrHide shows the day row in today mode and the history row in both
     * history modes.
     */
    private LinearLayout ll_market_hsgt_day_title_tips;
    private LinearLayout ll_market_hsgt_history_title_tips;
    /**
     * Swatch views painted with the current rise and fall colors, in initView and again in
     * initData.
     */
    private View view_increase;
    private View view_drop;

    // 指针点击显示的布局
    private ConstraintLayout cl_hsgt_chart_board_history_today;

    private Handler mHandler;
    /**
     * Unit suffix appended to the flow-in value in the detail panel. initView leaves it empty for
     * English and sets it to a Chinese unit otherwise.
     */
    private String unitYuan="";

    /**
     * Every constructor ends in initView, so layout inflation, view lookup and today-chart setup
     * happen however the view is created.
     */
    public MarketHsgtSouthFundView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public MarketHsgtSouthFundView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MarketHsgtSouthFundView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Asks for a typeface by family name and falls back to monospace only if create throws. It is
     * called once per axis each time a chart mode is set up, so every call builds the typeface
     * again.
     */
    private Typeface getTypeFace() {
        Typeface dinTypeface;
        try {
            dinTypeface = Typeface.create("System", Typeface.NORMAL);
        } catch (Exception ex) {
            dinTypeface = Typeface.MONOSPACE;
        }
        return dinTypeface;
    }


    /**
     * Sets up the chart for the daily and weekly history modes: no zoom, drag with deceleration,
     * no legend, and labels drawn inside the chart on both Y axes. It leaves the X axis and the
     * marker alone; setHistoryChartData styles the X axis, sets its labels and attaches the
     * marker.
     */
    private void initHistoryChart(MyCombinedChartX mCombinedChart) {
        mCombinedChart.setScaleEnabled(false);
        mCombinedChart.setDrawBorders(false);
        mCombinedChart.setBorderWidth(1f);

        mCombinedChart.setDragEnabled(true);
        mCombinedChart.setScaleYEnabled(false);
        mCombinedChart.setBorderColor(getResources().getColor(R.color.color_ebedf0));
        mCombinedChart.setDescription("");
        mCombinedChart.setMinOffset(0);
        mCombinedChart.setExtraOffsets(0, 0, 0, 0);

        // With highlight-per-drag off, a drag pans the chart instead of moving the crosshair along
        // the series.
        mCombinedChart.setHighlightPerDragEnabled(false);

        mCombinedChart.getLegend().setEnabled(false);


        MyYAxis leftYAxis = mCombinedChart.getAxisLeft();
        leftYAxis.setDrawGridLines(true);
        leftYAxis.setDrawAxisLine(false);
        leftYAxis.setDrawLabels(true);
        leftYAxis.setTextColor(getResources().getColor(R.color.c_818999));
        leftYAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        // Forcing five labels spaces them evenly from axis minimum to maximum, even when that
        // gives values that are not round.
        leftYAxis.setLabelCount(5, true);
        leftYAxis.setGridColor(getResources().getColor(R.color.color_ebedf0));
        leftYAxis.setTextSize(10);

        leftYAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                // A new DecimalFormat is built per call. Pattern #0.00 always keeps two decimals
                // and at least one integer digit, e.g. 0.5 becomes 0.50 and 17234.5 becomes
                // 17234.50.
                DecimalFormat decimalFormat = new DecimalFormat("#0.00");
                return decimalFormat.format(value);
            }
        });

        MyYAxis rightYAxis = mCombinedChart.getAxisRight();
        rightYAxis.setDrawLabels(true);
        rightYAxis.setDrawGridLines(false);
        rightYAxis.setDrawAxisLine(false);
        // With the forced count of five, a right axis that resetChartMaxMinValue sets to -8.8..8.8
        // gets labels at -8.8, -4.4, 0, 4.4 and 8.8 before the formatter scales them.
        rightYAxis.setLabelCount(5, true);
        rightYAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        rightYAxis.setGridColor(getResources().getColor(R.color.color_ebedf0));
        rightYAxis.setTextColor(getResources().getColor(R.color.c_818999));
        rightYAxis.setTextSize(10);

        leftYAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                DecimalFormat decimalFormat = new DecimalFormat("#0.00");
                return decimalFormat.format(value);
            }
        });
        // Flow values are scaled to match the unit in the right-axis title. English divides by
        // 1,000,000,000 and keeps three decimals, so 2,500,000,000 shows as 2.500. Other languages
        // divide by 100,000,000 and keep two decimals, so 250,000,000 shows as 2.50.
        rightYAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                if (LanguageCondition.isEnglish()) {
                    DecimalFormat decimalFormat = new DecimalFormat("#0.000");
                    return decimalFormat.format(value / 1000000000);
                } else {
                    DecimalFormat decimalFormat = new DecimalFormat("#0.00");
                    return decimalFormat.format(value / 100000000);
                }
            }
        });

        mCombinedChart.setDragDecelerationEnabled(true);
        //Sets the deceleration friction coefficient ]0-1[
        // 1：没有摩擦，而0，停顿运动立即。
        mCombinedChart.setDragDecelerationFrictionCoef(0.2f);
    }

    /**
     * Sets up the chart for the per-minute today series. It also restores that state when the user
     * returns from a history tab, since the history modes restyle the same chart instance. It
     * attaches the crosshair marker and the fixed time labels from setXLabels, and returns at once
     * for a null chart.
     */
    private void initTodayChart(MyCombinedChartX mCombinedChart) {
        if (null == mCombinedChart) {
            return;
        }

        mCombinedChart.setScaleEnabled(false);
        mCombinedChart.setDrawBorders(false);
        //边框宽度
        mCombinedChart.setBorderWidth(1f);

        mCombinedChart.setDragEnabled(true);
        mCombinedChart.setScaleYEnabled(false);
        mCombinedChart.setBorderColor(getResources().getColor(R.color.ffebedf0));
        mCombinedChart.setDescription("");
        mCombinedChart.setMinOffset(0);
        mCombinedChart.setExtraOffsets(0, 0, 0, 0);

        mCombinedChart.setHardwareAccelerationEnabled(true);

        mCombinedChart.setHighlightPerDragEnabled(false);

        mCombinedChart.getLegend().setEnabled(false);

        MyXAxis xAxis = mCombinedChart.getXAxis();
        xAxis.setDrawLabels(true);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setGridColor(getResources().getColor(R.color.color_E8EAED));
        xAxis.setGridLineWidth(0.8f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(10f);
        xAxis.setTypeface(getTypeFace());
        xAxis.setTextColor(getResources().getColor(R.color.c_818999));
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setAxisLineColor(getResources().getColor(R.color.color_ebedf0));

        MyYAxis leftYAxis = mCombinedChart.getAxisLeft();
        leftYAxis.setTextColor(getResources().getColor(R.color.c_818999));
        leftYAxis.setGridColor(getResources().getColor(R.color.color_E8EAED));
        leftYAxis.setEnabled(true);
        leftYAxis.setGridLineWidth(0.8f);
        leftYAxis.setTextSize(10f);
        leftYAxis.setTypeface(getTypeFace());
        leftYAxis.setLabelCount(5, true);
        leftYAxis.setDrawLabels(true);
        leftYAxis.setDrawZeroDashPathLine(true);
        leftYAxis.setDrawGridLines(true);
        leftYAxis.setDrawAxisLine(false);
        leftYAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        leftYAxis.setAxisLineColor(getResources().getColor(R.color.transparent));

        MyYAxis rightYAxis = mCombinedChart.getAxisRight();

        rightYAxis.setTextColor(getResources().getColor(R.color.c_818999));
        rightYAxis.setGridColor(getResources().getColor(R.color.color_E8EAED));
        rightYAxis.setEnabled(true);
        rightYAxis.setGridLineWidth(0.8f);
        rightYAxis.setTextSize(10f);
        rightYAxis.setTypeface(getTypeFace());
        rightYAxis.setLabelCount(5, true);
        rightYAxis.setDrawLabels(true);
        rightYAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        rightYAxis.setRightYAxisSingleDataLable(true);
        rightYAxis.setAxisLineColor(getResources().getColor(R.color.transparent));
        // The marker view is built with the application context rather than this view's context.
        MyCrosshairMarkerView markerView = new MyCrosshairMarkerView(AppContext.appContext,
                R.layout.mycrosshairmarkerview);

        // Today mode formats its axes the same way as history mode: two decimals on the left,
        // unit-scaled flow on the right.
        leftYAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                DecimalFormat decimalFormat = new DecimalFormat("#0.00");
                return decimalFormat.format(value);
            }
        });
        rightYAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                if (LanguageCondition.isEnglish()) {
                    DecimalFormat decimalFormat = new DecimalFormat("#0.000");
                    return decimalFormat.format(value / 1000000000);
                } else {
                    DecimalFormat decimalFormat = new DecimalFormat("#0.00");
                    return decimalFormat.format(value / 100000000);
                }
            }
        });

        mCombinedChart.setMarkerView(markerView);
        // Today's X positions are fixed slots, so labels are keyed by slot index rather than by
        // data time. setTodayChartData sizes its x-value array to 331 so that the highest key,
        // 330, exists.
        xAxis.setXLabels(setXLabels());
    }

    /**
     * Inflates the shared layout into this FrameLayout, then resolves the colors and views, paints
     * the two swatches and sets up the chart for today mode before any data arrives.
     */
    private void initView(Context context) {
        LayoutInflater.from(context)
                .inflate(R.layout.layout_market_hsgt_north_south_fund_common, this);

        if (!LanguageCondition.isEnglish()){
            unitYuan="元";
        }
        // Rise/drop setting 0 selects one color pair and any other value swaps them. initData
        // repeats this so that a setting changed after construction applies on the next data load.
        if (AppConfig.getRiseDropSetting(AppContext.appContext) == 0) {
            increasingColor=getResources().getColor(R.color.color_db4027);
            decreasingColor=getResources().getColor(R.color.color_34a34e);
        } else {
            increasingColor=getResources().getColor(R.color.color_34a34e);
            decreasingColor=getResources().getColor(R.color.color_db4027);
        }
        // Start on the today tab; setTabIndex can change this before initData runs.
        mClickFlag = 0;

        cl_hsgt_chart_board_history_today = findViewById(R.id.cl_hsgt_chart_board_history_today);

        //点击之后的数据显示
        tv_hsgt_chart_board_time_value = findViewById(R.id.tv_hsgt_chart_board_time_value);
        tv_hsgt_chart_board_flowin_value = findViewById(R.id.tv_hsgt_chart_board_flowin_value);
        tv_hsgt_chart_board_price_value = findViewById(R.id.tv_hsgt_chart_board_price_value);
        tv_hsgt_chart_board_percent_value = findViewById(R.id.tv_hsgt_chart_board_percent_value);
        tv_market_hsgt_flow_right_chart_title = findViewById(R.id.tv_market_hsgt_flow_right_chart_title);
        tv_market_hsgt_index_price_name = findViewById(R.id.tv_market_hsgt_index_price_name);

        tv_market_hsgt_today_index_name = findViewById(R.id.tv_market_hsgt_today_index_name);

        tv_hsgt_chart_board_price_key = findViewById(R.id.tv_hsgt_chart_board_price_key);
        tv_hsgt_chart_board_percent_key = findViewById(R.id.tv_hsgt_chart_board_percent_key);

        ll_market_hsgt_day_title_tips = (LinearLayout) findViewById(R.id.ll_market_hsgt_day_title_tips);
        ll_market_hsgt_history_title_tips = (LinearLayout) findViewById(R.id.ll_market_hsgt_history_title_tips);


        tv_hsgt_chart_board_flowin_key = findViewById(R.id.tv_hsgt_chart_board_flowin_key);
        tv_hsgt_chart_board_time_key = findViewById(R.id.tv_hsgt_chart_board_time_key);

        view_increase = findViewById(R.id.view_increase);
        view_drop = findViewById(R.id.view_drop);

        rb_today = findViewById(R.id.rb_today);
        rb_history_day = findViewById(R.id.rb_history_day);
        rb_history_weekly = findViewById(R.id.rb_history_weekly);
        combined_chart_market_north_south_fund = findViewById(R.id.combined_chart_market_north_south_fund);
        view_increase.setBackgroundColor(increasingColor);
        view_drop.setBackgroundColor(decreasingColor);

        //初始化
        initTodayChart(combined_chart_market_north_south_fund);
        // The listener is attached after the views exist. setChecked calls made later by
        // setPageChangeData also reach it, but its pressed-state check filters them out.
        rg_market_hsgt_north_south = findViewById(R.id.rg_market_hsgt_north_south);
        rg_market_hsgt_north_south.setOnCheckedChangeListener(mOnCheckedChangeListener);

        // Initial header and panel key texts. The price key text set here is replaced by
        // setTextViewTxt the first time any tab is built.
        ll_market_hsgt_day_title_tips.setVisibility(VISIBLE);
        tv_hsgt_chart_board_price_key.setText(R.string.text_shanghai_composite_index_price);
        tv_hsgt_chart_board_percent_key.setText(R.string.text_market_hangseng_index_percent);
    }

    /**
     * Binds the chart's selection listener again to the given list and chart type on every tab
     * build, so the panel reads from the series currently drawn. The entry's X index is used
     * directly as the list index. That holds because setTodayChartData and setHistoryChartData
     * both create the entry for item i at x = i.
     */
    private void onTouchListener(final MyCombinedChartX combinedChart, final List<JYFlowInPriceModel> jyFlowInPriceModels,
                                 final int chartType) {
        combinedChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

            @Override
            public void onValueSelected(Entry entry, int i, Highlight highlight) {

                try {
                    // A null list leaves the panel untouched. Any other failure, such as an index
                    // outside the list, is swallowed by the catch at the end.
                    if (null == jyFlowInPriceModels) {
                        return;
                    }

                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cl_hsgt_chart_board_history_today.getLayoutParams();

                    // The panel side depends on the selected X index. In today mode an index of
                    // 165 or more puts the panel on the left and a lower index puts it on the
                    // right; the history modes switch at index 10. For example, today index 200
                    // gives LEFT and history index 4 gives RIGHT.
                    if (chartType == TODAY) {
                        if (entry.getXIndex() >= 165) {
                            layoutParams.gravity = Gravity.LEFT;
                        } else {
                            layoutParams.gravity = Gravity.RIGHT;
                        }
                    } else {
                        if (entry.getXIndex() >= 10) {
                            layoutParams.gravity = Gravity.LEFT;
                        } else {
                            layoutParams.gravity = Gravity.RIGHT;
                        }
                    }

                    // The layout params are set again so the gravity change takes effect, and then
                    // the panel is shown. It stays visible until a tab change or the delayed close
                    // in the gesture listener.
                    cl_hsgt_chart_board_history_today.setLayoutParams(layoutParams);
                    cl_hsgt_chart_board_history_today.setVisibility(VISIBLE);

                    if (chartType == TODAY) {
                        // The minute value is read as hour and minute digits, so values below 1000
                        // have a one-digit hour. For example, 930 is parsed with pattern Hmm and
                        // 1300 with HHmm, and both are written out as HH:mm.
                        if (jyFlowInPriceModels.get(entry.getXIndex()).getMinute() < 1000) {
                            tv_hsgt_chart_board_time_value.setText(DateUtil.formatTime(jyFlowInPriceModels.get(entry.getXIndex())
                                    .getMinute() + "", "Hmm", "HH:mm"));
                        } else {
                            tv_hsgt_chart_board_time_value.setText(DateUtil.formatTime(jyFlowInPriceModels.get(entry.getXIndex())
                                    .getMinute() + "", "HHmm", "HH:mm"));
                        }
                    } else {
                        // History rows carry a ready-made time string, which is shown as it is.
                        tv_hsgt_chart_board_time_value.setText(jyFlowInPriceModels.get(entry.getXIndex()).getTime());
                    }
                    // Flow-in is parsed to a float, formatted by BigDecimalUtil and given the
                    // unitYuan suffix, which is empty in English.
                    tv_hsgt_chart_board_flowin_value.setText(BigDecimalUtil.intConvertStringFormatTwoUnit(
                            MathConvertUtils.string2Float(jyFlowInPriceModels.get(entry.getXIndex()).getFlowin()))
                           +unitYuan );
                    tv_hsgt_chart_board_price_value.setText(BigDecimalUtil.str2BigDecimalKeepDouble(jyFlowInPriceModels.get(entry.getXIndex()).getIndexPrice()));

                    // A percent sign is stripped before the sign test and the zero check, so
                    // "-1.25%" becomes "-1.25".
                    String indexChangeRate = jyFlowInPriceModels.get(entry.getXIndex()).getIndexChangeRate();
                    if (StringUtil.isNotNullOrEmpty(indexChangeRate) && indexChangeRate.contains("%")) {
                        indexChangeRate = indexChangeRate.replace("%", "");
                    }
                    // The sign is decided by whether the string contains a minus sign, not by
                    // parsing it. Any rate containing '-' turns both the rate and the price text
                    // to the falling color. The today branch formats the raw rate and the history
                    // branch formats the stripped one; each appends '%'.
                    if (StringUtil.isNotNullOrEmpty(indexChangeRate) && indexChangeRate.contains("-")) {
                        tv_hsgt_chart_board_percent_value.setTextColor(decreasingColor);
                        tv_hsgt_chart_board_price_value.setTextColor(decreasingColor);

                        if (chartType == TODAY) {
                            tv_hsgt_chart_board_percent_value.setText(BigDecimalUtil.str2BigDecimalKeepDouble(jyFlowInPriceModels.get(entry.getXIndex()).getIndexChangeRate()
                            ) + "%");
                        } else {
                            String rateValue = BigDecimalUtil.str2BigDecimalKeepDouble(indexChangeRate) + "%";
                            tv_hsgt_chart_board_percent_value.setText(rateValue);
                        }
                    } else if (0 != MathConvertUtils.string2Float(indexChangeRate)) {
                        tv_hsgt_chart_board_percent_value.setTextColor(increasingColor);
                        tv_hsgt_chart_board_price_value.setTextColor(increasingColor);

                        if (chartType == TODAY) {
                            tv_hsgt_chart_board_percent_value.setText("+" + BigDecimalUtil.str2BigDecimalKeepDouble(jyFlowInPriceModels.get(entry.getXIndex()).getIndexChangeRate()
                            ) + "%");

                        } else {
                            if (indexChangeRate.contains("%")) {
                                String rateValue = BigDecimalUtil.str2BigDecimalKeepDouble(
                                        indexChangeRate.replace("%", "")) + "%";
                                tv_hsgt_chart_board_percent_value.setText("+" + rateValue);
                            } else {

                                tv_hsgt_chart_board_percent_value.setText("+" +
                                        BigDecimalUtil.str2BigDecimalKeepDouble(indexChangeRate) + "%");
                            }
                        }
                    } else {
                        // A rate that string2Float turns into 0 lands here: gray text and no sign
                        // prefix.
                        tv_hsgt_chart_board_price_value.setTextColor(getResources().getColor(R.color.stock_gray));
                        tv_hsgt_chart_board_percent_value.setText(BigDecimalUtil.str2BigDecimalKeepDouble(jyFlowInPriceModels.get(entry.getXIndex()).getIndexChangeRate()) + "%");
                        tv_hsgt_chart_board_percent_value.setTextColor(getResources().getColor(R.color.stock_gray));

                    }
                } catch (Exception e) {

                }
            }

            // Clearing the selection does not hide the panel here. Hiding happens on a tab change
            // or in the gesture listener's delayed task.
            @Override
            public void onNothingSelected() {

            }
        });

        //点击折线图取消点击情况 1.5s之后没有点击图表就取消十字线裂变子弹框
        combinedChart.setOnChartGestureListener(mCloseLineAndChatListener);
    }

    /**
     * 初始化数据
     *
     * @param hsgtDataListModel
     */
    public void initData(JYHsgtDataListModel hsgtDataListModel) {
        // Data is accepted only when the model and its north today list are both non-null;
        // otherwise the previous model and chart stay as they were. The colors are read again
        // first, so the swatches, bars and panel text follow the current rise/drop setting.
        // Exceptions are swallowed.
        try {
            if (hsgtDataListModel != null && hsgtDataListModel.getNorthTodayList() != null) {
                if (AppConfig.getRiseDropSetting(AppContext.appContext) == 0) {
                    increasingColor=getResources().getColor(R.color.color_db4027);
                    decreasingColor=getResources().getColor(R.color.color_34a34e);
                } else {
                    increasingColor=getResources().getColor(R.color.color_34a34e);
                    decreasingColor=getResources().getColor(R.color.color_db4027);
                }
                view_increase.setBackgroundColor(increasingColor);
                view_drop.setBackgroundColor(decreasingColor);

                this.mJYHsgtDataListModel = hsgtDataListModel;
                // Rebuilds whichever tab mClickFlag points to, so a data refresh keeps the tab the
                // user is on.
                setPageChangeData(mClickFlag);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Handles tab changes from the radio group. The body runs only when the checked button is
     * pressed at that moment, so a setChecked call made from code, as in setPageChangeData, skips
     * it; that method does its own build after checking the button. The tracking call at the end
     * runs on every path, including the early return for missing data.
     */
    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        @SensorsDataInstrumented
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            View checkedView = radioGroup.findViewById(i);
            if (null != checkedView) {
                try {
                    if (checkedView.isPressed()) {
                        // With no data there is nothing to draw. The button stays checked, but the
                        // chart and mClickFlag keep their old state.
                        if (mJYHsgtDataListModel == null) {
                            SensorsDataAutoTrackHelper.trackRadioGroup(radioGroup,i);
                            return;
                        }
                        // Clears the highlight and hides the panel left over from the previous tab
                        // before the new series is drawn.
                        setTextViewTxt();
                        if (null != combined_chart_market_north_south_fund) {
                            combined_chart_market_north_south_fund.highlightValue(null);
                            cl_hsgt_chart_board_history_today.setVisibility(GONE);
                        }

                        if (checkedView == rb_today) {
                            // mClickFlag is updated before the null check on the list. A missing
                            // list therefore still changes the remembered tab even though the
                            // chart is not rebuilt.
                            mClickFlag = 0;
                            //当天的
                            if (null != mJYHsgtDataListModel.getSouthTodayList()) {

                                // initTodayChart runs again because the history modes restyle this
                                // same chart and replace its X labels.
                                initTodayChart(combined_chart_market_north_south_fund);
                                // When the south today list has exactly one entry (and the north
                                // list is non-null), the right axis gets an explicit range between
                                // the value and 90% of it. For example, a flow of 10 gives 9..10
                                // and a flow of -10 gives -10..-9. Otherwise the right axis is
                                // reset to automatic; the left axis is always reset.
                                if (null != mJYHsgtDataListModel.getNorthTodayList() && mJYHsgtDataListModel.getSouthTodayList().size() == 1) {
                                    float singleFlowIn = MathConvertUtils.string2Float(mJYHsgtDataListModel.getSouthTodayList().get(0).getFlowin());
                                    combined_chart_market_north_south_fund.getAxisRight().
                                            setAxisMaxValue(Math.max(singleFlowIn, singleFlowIn * 0.9f));
                                    combined_chart_market_north_south_fund.getAxisRight().
                                            setAxisMinValue(Math.min(singleFlowIn, singleFlowIn * 0.9f));
                                }else{
                                    combined_chart_market_north_south_fund.getAxisRight().resetAxisMaxValue();
                                    combined_chart_market_north_south_fund.getAxisRight().resetAxisMinValue();
                                }
                                combined_chart_market_north_south_fund.getAxisLeft().resetAxisMaxValue();
                                combined_chart_market_north_south_fund.getAxisLeft().resetAxisMinValue();

                                // Order: data first, then the selection listener, then header
                                // visibility. The listener must be bound again so the panel reads
                                // this tab's list.
                                setTodayChartData(combined_chart_market_north_south_fund, mJYHsgtDataListModel.getSouthTodayList());
                                onTouchListener(combined_chart_market_north_south_fund, mJYHsgtDataListModel.getSouthTodayList(), TODAY);
                                setViewShowOrHide(TODAY);

                                // The right-axis title names the unit the axis formatter divides
                                // by: "Billion" for English, the yi_unit resource otherwise.
                                if (LanguageCondition.isEnglish()) {
                                    tv_market_hsgt_flow_right_chart_title.setText(AppContext.appContext.getResources().
                                            getString(R.string.text_market_net_inflowin) + "(Billion)");
                                } else {
                                    tv_market_hsgt_flow_right_chart_title.setText(AppContext.appContext.getResources().
                                            getString(R.string.text_market_net_inflowin) +
                                            "(" + AppContext.appContext.getResources().getString(R.string.yi_unit) + ")");
                                }
                                sendWebClick_MarketsSensorData();

                            }

                        } else if (checkedView == rb_history_day) {
                            // Daily history: resetChartMaxMinValue sets a right-axis range
                            // symmetric around zero, then the bars and index line are loaded.
                            mClickFlag = 1;
                            //每日
                            if (null != mJYHsgtDataListModel.getSouthHistoryDayList()) {

                                initHistoryChart(combined_chart_market_north_south_fund);
                                resetChartMaxMinValue(combined_chart_market_north_south_fund, mJYHsgtDataListModel.getSouthHistoryDayList());
                                setHistoryChartData(combined_chart_market_north_south_fund, mJYHsgtDataListModel.getSouthHistoryDayList());
                                onTouchListener(combined_chart_market_north_south_fund, mJYHsgtDataListModel.getSouthHistoryDayList(), HISTORYDAY);
                                setViewShowOrHide(HISTORYDAY);

                                if (LanguageCondition.isEnglish()) {
                                    tv_market_hsgt_flow_right_chart_title.setText(AppContext.appContext.getResources().
                                            getString(R.string.text_market_amount) + "(Billion)");
                                } else {
                                    tv_market_hsgt_flow_right_chart_title.setText(AppContext.appContext.getResources().
                                            getString(R.string.text_market_amount) +
                                            "(" + AppContext.appContext.getResources().getString(R.string.yi_unit) + ")");
                                }
                                sendWebClick_MarketsSensorData();
                            }
                        } else if (checkedView == rb_history_weekly) {
                            // Weekly history follows the same steps as daily, using the weekly
                            // list.
                            mClickFlag = 2;
                            //每周
                            if (null != mJYHsgtDataListModel.getSouthHistoryWeekList()) {
                                initHistoryChart(combined_chart_market_north_south_fund);
                                resetChartMaxMinValue(combined_chart_market_north_south_fund, mJYHsgtDataListModel.getSouthHistoryWeekList());
                                setHistoryChartData(combined_chart_market_north_south_fund, mJYHsgtDataListModel.getSouthHistoryWeekList());
                                onTouchListener(combined_chart_market_north_south_fund, mJYHsgtDataListModel.getSouthHistoryWeekList(), HISTORYWEEK);
                                setViewShowOrHide(HISTORYWEEK);

                                if (LanguageCondition.isEnglish()) {
                                    tv_market_hsgt_flow_right_chart_title.setText(AppContext.appContext.getResources().
                                            getString(R.string.text_market_amount) + "(Billion)");
                                } else {
                                    tv_market_hsgt_flow_right_chart_title.setText(AppContext.appContext.getResources().
                                            getString(R.string.text_market_amount) +
                                            "(" + AppContext.appContext.getResources().getString(R.string.yi_unit) + ")");
                                }
                                sendWebClick_MarketsSensorData();
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
            SensorsDataAutoTrackHelper.trackRadioGroup(radioGroup,i);
        }
    };

    /**
     * Shows the day tips only for TODAY; both history codes show the history tips.
     */
    private void setViewShowOrHide(int chartType) {
        if (chartType == TODAY) {
            ll_market_hsgt_day_title_tips.setVisibility(VISIBLE);
            ll_market_hsgt_history_title_tips.setVisibility(GONE);
        } else {
            ll_market_hsgt_day_title_tips.setVisibility(GONE);
            ll_market_hsgt_history_title_tips.setVisibility(VISIBLE);
        }
    }

    /**
     * Replaces the chart content with two line series built from the list: index price on the left
     * axis and flow-in on the right, with each point at x = its list index. The data always
     * carries 331 x slots whatever the list length, so a partial day is drawn from the left edge
     * over the full slot range.
     */
    private void setTodayChartData(MyCombinedChartX mCombinedChart, List<JYFlowInPriceModel> todayList) {

        if (null == mCombinedChart) {
            return;
        }
        // clear() drops the previous tab's data, including any bars, before the new sets are
        // added.
        mCombinedChart.clear();

        if (null != todayList && !todayList.isEmpty()) {

            List<Entry> rateChangeEntries = new ArrayList<>();

            List<Entry> flowInEntries = new ArrayList<>();

            for (int i = 0; i < todayList.size(); i++) {

                rateChangeEntries.add(new Entry(MathConvertUtils.string2Float(todayList.get(i).getIndexPrice()), i));
                flowInEntries.add(new Entry(MathConvertUtils.string2Float(todayList.get(i).getFlowin()), i));
            }

            LineDataSet rateChangeLineDataSet = new LineDataSet(rateChangeEntries, "");
            rateChangeLineDataSet.setHighlightEnabled(true);
            rateChangeLineDataSet.setDrawValues(false);

            rateChangeLineDataSet.setColor(getResources().getColor(R.color.color_b8becc));

            rateChangeLineDataSet.setLineWidth(1f);

            rateChangeLineDataSet.setDrawCircles(false);

            rateChangeLineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);

            LineData rateChangeLineData = new LineData(new String[331], rateChangeLineDataSet);
            rateChangeLineDataSet.setHighLightColor(getResources().getColor(R.color.marker_line_bg));

            LineDataSet flowInLineDataSet = new LineDataSet(flowInEntries, "");
            flowInLineDataSet.setHighlightEnabled(true);
            flowInLineDataSet.setDrawValues(false);
            flowInLineDataSet.setColor(getResources().getColor(R.color.c_3D7EFF));
            flowInLineDataSet.setLineWidth(1f);
            flowInLineDataSet.setDrawCircles(false);
            flowInLineDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
            flowInLineDataSet.setHighLightColor(getResources().getColor(R.color.marker_line_bg));

            // Both line sets go into one LineData with 331 x values, a count that matches the
            // highest label key, 330, from setXLabels.
            LineData lineData = new LineData(new String[331], rateChangeLineDataSet, flowInLineDataSet);

            CombinedData mCombinedData = new CombinedData(new String[331]);
            mCombinedData.setData(lineData);
            // add the datasets
            mCombinedChart.setData(mCombinedData);
        } else {
            // Empty or null list: the left axis is pinned to -1..1, overriding the reset the
            // callers just made, and an empty data set with 241 slots is installed in place of
            // lines.
            YAxis leftAxis = mCombinedChart.getAxisLeft();
            leftAxis.setAxisMaxValue(1);
            leftAxis.setAxisMinValue(-1);

            LineData mLineData = new LineData(new String[241]);
            CombinedData mCombinedData = new CombinedData(new String[241]);
            mCombinedData.setData(mLineData);
            mCombinedChart.setData(mCombinedData);
        }
        mCombinedChart.invalidate();
    }


    /**
     * 设置每天指数行情的 X轴显示
     *
     * @return
     */
    private SparseArray<String> setXLabels() {
        // Labels three slots of the 331-slot today axis: the first, slot 150 and the last, slot
        // 330.
        SparseArray<String> xValues = new SparseArray<>();
        xValues.put(0, "9:30");
        xValues.put(150, "12:00/13:00");
        xValues.put(330, "16:00");
        return xValues;
    }

    /**
     * Makes the right axis symmetric around zero: the largest absolute flow-in times 1.1 bounds
     * both sides. For example, flows 5, -8 and 3 give a range of -8.8 to 8.8. The left axis goes
     * back to automatic range. A null or empty list changes nothing here; setHistoryChartData then
     * pins both axes to -1..1.
     */
    private void resetChartMaxMinValue(MyCombinedChartX mCombinedChart, List<JYFlowInPriceModel> historyList) {
        if (null != historyList && !historyList.isEmpty()) {
            // The maximum starts at 0, so a list whose flows are all zero gives a 0..0 range.
            float axisMaxValue=0f;
            // 右轴取流入绝对值的最大值*1.1，上下对称
            for (int i=0;i<historyList.size();i++){
                axisMaxValue=Math.max(axisMaxValue,Math.abs(MathConvertUtils.string2Float(historyList.get(i).getFlowin())));
            }
            YAxis rightAxis = mCombinedChart.getAxisRight();
            rightAxis.setAxisMaxValue(axisMaxValue * 1.1f);
            rightAxis.setAxisMinValue((axisMaxValue * 1.1f) * -1);
            YAxis leftAxis = mCombinedChart.getAxisLeft();
            leftAxis.resetAxisMinValue();
            leftAxis.resetAxisMaxValue();
        }
    }

    /**
     * 折线图的监听--主要实现点击折线图取消和弹框消失--需求
     */
    private OnChartGestureListener mCloseLineAndChatListener = new OnChartGestureListener() {

        // One event object is reused for every post and changed in place before each one, so
        // subscribers receive the same instance every time.
        HsgtSlideEvent hsgtSlideEvent = new HsgtSlideEvent();

        @Override
        public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

        }

        @Override
        public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
            // Each gesture end schedules its own task 1500 ms later that clears the highlight and
            // hides the panel. Later gestures do not cancel tasks already scheduled.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != combined_chart_market_north_south_fund) {
                        combined_chart_market_north_south_fund.highlightValue(null);
                        cl_hsgt_chart_board_history_today.setVisibility(GONE);
                    }
                }
            }, 1500);
            // When a gesture ends, both flags are set to true and the event is posted.
            hsgtSlideEvent.isScroll = true;
            hsgtSlideEvent.isViewPagerSlide = true;
            EventBus.getDefault().post(hsgtSlideEvent);

        }

        @Override
        public void onChartLongPressed(MotionEvent me) {
            // A long press posts both flags as false; only a later gesture end sets them back to
            // true.
            hsgtSlideEvent.isScroll = false;
            hsgtSlideEvent.isViewPagerSlide = false;
            EventBus.getDefault().post(hsgtSlideEvent);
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


    /**
     * 设置页面切换
     *
     * @param index
     */
    private void setPageChangeData(int index) {
        // Rebuilds the chart for tab index 0 (today), 1 (daily) or 2 (weekly) from the stored
        // model, checking the matching radio button first; any other index only clears the
        // highlight. It returns at once when there is no model, and exceptions are swallowed.
        // Unlike the tap path, it sends no tracking event.
        try {
            if (mJYHsgtDataListModel == null) {
                return;
            }
            if (null != combined_chart_market_north_south_fund) {
                combined_chart_market_north_south_fund.highlightValue(null);
                cl_hsgt_chart_board_history_today.setVisibility(GONE);
            }

            if (index == 0) {
                //今日
                if (null != rb_today) {

                    rb_today.setChecked(true);
                    initTodayChart(combined_chart_market_north_south_fund);
                    // Uses the same one-point rule as the tap path: a single value v gives the
                    // right axis the range min(v, 0.9v)..max(v, 0.9v).
                    if (null != mJYHsgtDataListModel.getSouthTodayList() && mJYHsgtDataListModel.getSouthTodayList().size() == 1) {
                        float singleFlowIn = MathConvertUtils.string2Float(mJYHsgtDataListModel.getSouthTodayList().get(0).getFlowin());
                        combined_chart_market_north_south_fund.getAxisRight().
                                setAxisMaxValue(Math.max(singleFlowIn, singleFlowIn * 0.9f));
                        combined_chart_market_north_south_fund.getAxisRight().
                                setAxisMinValue(Math.min(singleFlowIn, singleFlowIn * 0.9f));
                    }else{
                        combined_chart_market_north_south_fund.getAxisRight().resetAxisMaxValue();
                        combined_chart_market_north_south_fund.getAxisRight().resetAxisMinValue();
                    }
                    combined_chart_market_north_south_fund.getAxisLeft().resetAxisMaxValue();
                    combined_chart_market_north_south_fund.getAxisLeft().resetAxisMinValue();
                    setTodayChartData(combined_chart_market_north_south_fund, mJYHsgtDataListModel.getSouthTodayList());
                    onTouchListener(combined_chart_market_north_south_fund, mJYHsgtDataListModel.getSouthTodayList(), TODAY);
                    setViewShowOrHide(TODAY);

                    if (LanguageCondition.isEnglish()) {
                        tv_market_hsgt_flow_right_chart_title.setText(AppContext.appContext.getResources().
                                getString(R.string.text_market_net_inflowin) + "(Billion)");
                    } else {
                        tv_market_hsgt_flow_right_chart_title.setText(AppContext.appContext.getResources().
                                getString(R.string.text_market_net_inflowin) +
                                "(" + AppContext.appContext.getResources().getString(R.string.yi_unit) + ")");
                    }
                    setTextViewTxt();
                }

            } else if (index == 1) {
                //每日
                if (null != rb_history_day) {
                    rb_history_day.setChecked(true);
                    initHistoryChart(combined_chart_market_north_south_fund);
                    // The history lists are not null-checked here because resetChartMaxMinValue
                    // and setHistoryChartData both handle a null list.
                    resetChartMaxMinValue(combined_chart_market_north_south_fund, mJYHsgtDataListModel.getSouthHistoryDayList());
                    setHistoryChartData(combined_chart_market_north_south_fund, mJYHsgtDataListModel.getSouthHistoryDayList());
                    onTouchListener(combined_chart_market_north_south_fund, mJYHsgtDataListModel.getSouthHistoryDayList(), HISTORYDAY);
                    setViewShowOrHide(HISTORYDAY);

                    if (LanguageCondition.isEnglish()) {
                        tv_market_hsgt_flow_right_chart_title.setText(AppContext.appContext.getResources().
                                getString(R.string.text_market_amount) + "(Billion)");
                    } else {
                        tv_market_hsgt_flow_right_chart_title.setText(AppContext.appContext.getResources().
                                getString(R.string.text_market_amount) +
                                "(" + AppContext.appContext.getResources().getString(R.string.yi_unit) + ")");
                    }
                    setTextViewTxt();
                }
            } else if (index == 2) {
                //每周
                if (null != rb_history_weekly) {
                    rb_history_weekly.setChecked(true);
                    initHistoryChart(combined_chart_market_north_south_fund);
                    resetChartMaxMinValue(combined_chart_market_north_south_fund, mJYHsgtDataListModel.getSouthHistoryWeekList());
                    setHistoryChartData(combined_chart_market_north_south_fund, mJYHsgtDataListModel.getSouthHistoryWeekList());
                    onTouchListener(combined_chart_market_north_south_fund, mJYHsgtDataListModel.getSouthHistoryWeekList(), HISTORYWEEK);
                    setViewShowOrHide(HISTORYWEEK);

                    if (LanguageCondition.isEnglish()) {
                        tv_market_hsgt_flow_right_chart_title.setText(AppContext.appContext.getResources().
                                getString(R.string.text_market_amount) + "(Billion)");
                    } else {
                        tv_market_hsgt_flow_right_chart_title.setText(AppContext.appContext.getResources().
                                getString(R.string.text_market_amount) +
                                "(" + AppContext.appContext.getResources().getString(R.string.yi_unit) + ")");
                    }

                    setTextViewTxt();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sets the index header and the panel key texts from string resources. The tap path and
     * setPageChangeData both call it on every tab build.
     */
    private void setTextViewTxt() {
        tv_market_hsgt_index_price_name.setText(AppContext.appContext.getResources().getString(R.string.text_hang_seng_index_price));
        tv_market_hsgt_today_index_name.setText(R.string.text_hang_seng_index_price);
        tv_hsgt_chart_board_price_key.setText(R.string.text_hang_seng_index_price);
        tv_hsgt_chart_board_percent_key.setText(R.string.text_market_hangseng_index_percent);
        tv_hsgt_chart_board_flowin_key.setText(R.string.text_market_net_inflowin);
        tv_hsgt_chart_board_time_key.setText(R.string.text_market_hsgt_time);
    }

    /**
     * Replaces the chart content with flow-in bars on the right axis and an index-price line on
     * the left, both keyed by list position, with one x slot per item. The X axis style and its
     * sparse labels are also built here, because initHistoryChart does not touch the X axis.
     */
    private void setHistoryChartData(MyCombinedChartX historyCombinedChart, List<JYFlowInPriceModel> historyList) {
        if (null == historyCombinedChart) {
            return;
        }
        historyCombinedChart.clear();

        if (null != historyList && !historyList.isEmpty()) {
            // A new marker view is attached on each build that has data.
            historyCombinedChart.setMarkerView(new MyCrosshairMarkerView(AppContext.appContext, R.layout.mycrosshairmarkerview));

            List<BarEntry> entries = new ArrayList<>();

            ArrayList<String> xValues = new ArrayList<>();

            List<Entry> lineEntries = new ArrayList<>();

            for (int i = 0; i < historyList.size(); i++) {
                entries.add(new BarEntry(MathConvertUtils.string2Float(historyList.get(i).getFlowin()), i));

                xValues.add(historyList.get(i).getTime());
                lineEntries.add(new Entry(MathConvertUtils.string2Float(historyList.get(i).getIndexPrice()), i));
            }
            historyCombinedChart.setType("hsgt_history_chart");
            SparseArray<String> xLabels = new SparseArray<>();
            // Labels go on the first and last points, and also on the seventh and
            // seventh-from-last points when the list holds at least seven entries.
            xLabels.put(0, historyList.get(0).getTime());
            xLabels.put(historyList.size() - 1, historyList.get(historyList.size() - 1).getTime());
            // For example, 20 items put labels at 0, 6, 13 and 19. With 7 items, keys 6 and 0
            // repeat, so only two labels remain. A single item yields one label at 0.
            if (historyList.size() >= 7) {
                xLabels.put(6, historyList.get(6).getTime());
                xLabels.put(historyList.size() - 7, historyList.get(historyList.size() - 7).getTime());
            }

            MyXAxis xAxis = historyCombinedChart.getXAxis();
            xAxis.setDrawLabels(true);
            xAxis.setDrawAxisLine(false);
            xAxis.setDrawGridLines(false);
            xAxis.isHideFirstXLableLine(true);
            xAxis.setGridColor(getResources().getColor(R.color.ffebedf0));
            xAxis.setGridLineWidth(0.8f);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setTextSize(10f);
            xAxis.setTypeface(getTypeFace());
            xAxis.setTextColor(getResources().getColor(R.color.c_818999));
            xAxis.setAvoidFirstLastClipping(true);
            xAxis.setAxisLineColor(getResources().getColor(R.color.color_ebedf0));
            xAxis.setXLabels(xLabels);
            //柱状图
            BarDataSet dataSet = new BarDataSet(entries, "");

            dataSet.setBarSpacePercent(60f);
            // Bars cannot be highlighted. Selection goes through the line set, which keeps
            // highlighting on, so the selected entry's X index comes from the index line.
            dataSet.setHighlightEnabled(false);
            dataSet.setHighLightAlpha(255);
            dataSet.setHighLightColor(getResources().getColor(R.color.marker_line_bg));
            dataSet.setDrawValues(false);
            dataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
            List<Integer> colors = new ArrayList<>();
            // The colors are read from the fields at build time, so a color change made in
            // initData reaches the bars on the next rebuild.
            colors.add(decreasingColor);
            colors.add(increasingColor);
            dataSet.setColors(colors);
            // Bar, line and combined data each get one x slot per list item, unlike the fixed 331
            // slots of today mode.
            BarData barData = new BarData(new String[historyList.size()], dataSet);
            barData.setHighlightEnabled(false);
            // 折线数据

            ArrayList<ILineDataSet> lineDataSets = new ArrayList<>();

            LineDataSet lineDataSet = new LineDataSet(lineEntries, "");
            lineDataSet.setHighlightEnabled(true);
            lineDataSet.setDrawValues(false);

            lineDataSet.setColor(getResources().getColor(R.color.color_b8becc));

            lineDataSet.setLineWidth(1f);

            lineDataSet.setDrawCircles(false);

            lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);

            lineDataSet.setHighLightColor(getResources().getColor(R.color.marker_line_bg));

            lineDataSets.add(lineDataSet);

            LineData lineData = new LineData(new String[historyList.size()], lineDataSets);

            lineData.setHighlightEnabled(true);

            CombinedData mCombinedData = new CombinedData(new String[historyList.size()]);
            mCombinedData.setData(barData);
            mCombinedData.setData(lineData);


            // The left axis is reset just before the data is set, so its range follows this list's
            // index prices.
            YAxis axis = historyCombinedChart.getAxisLeft();
            axis.resetAxisMaxValue();
            axis.resetAxisMinValue();

            historyCombinedChart.setData(mCombinedData);
        } else {
            // Empty or null list: both axes are pinned to -1..1, the X labels are cleared, and an
            // empty data set with 241 slots is installed.
            YAxis leftAxis = historyCombinedChart.getAxisLeft();
            YAxis rightAxis = historyCombinedChart.getAxisRight();
            leftAxis.setAxisMaxValue(1);
            leftAxis.setAxisMinValue(-1);

            rightAxis.setAxisMaxValue(1);
            rightAxis.setAxisMinValue(-1);
            SparseArray<String> xLabels = new SparseArray<>();

            MyXAxis xAxis = historyCombinedChart.getXAxis();
            xAxis.setXLabels(xLabels);

            LineData mLineData = new LineData(new String[241]);
            CombinedData mCombinedData = new CombinedData(new String[241]);
            mCombinedData.setData(mLineData);
            historyCombinedChart.setData(mCombinedData);
        }
        historyCombinedChart.invalidate();
    }

    /**
     * Only records the tab; nothing is redrawn until initData or setUserVisibleHint(true) calls
     * setPageChangeData. setPageChangeData acts on 0, 1 and 2.
     */
    public void setTabIndex(int tabIndex){
        mClickFlag=tabIndex;
    }

    public int getTabIndex(){
        return mClickFlag;
    }
    /**
     * Rebuilds the current tab when the page becomes visible; passing false does nothing.
     */
    public void setUserVisibleHint(boolean isVisibleToUser){
        if(isVisibleToUser){
            setPageChangeData(mClickFlag);
        }
    }
    /**
     * Passed unchanged to the tracking call, and null until setMarketType is called.
     */
    private String marketType;
    public void setMarketType(String marketType){
        this.marketType=marketType;
    }

    /**
     * 埋点
     */
    private void sendWebClick_MarketsSensorData(){
        // Maps mClickFlag to a tab name for the tracking call; any other value sends an empty
        // name. Exceptions are caught here, so tracking failures do not reach the tab-change code.
        try {
            String marketName="";
            if(mClickFlag==0){
                marketName="今日";
            }else if(mClickFlag==1){
                marketName="历史每日";
            }else if(mClickFlag==2){
                marketName="历史每周";
            }
            SensorsDataSendUtils.sendWebClick_MarketsSensorData(marketType,"南向资金",marketName);
        } catch (Exception e) {
        }
    }

}
