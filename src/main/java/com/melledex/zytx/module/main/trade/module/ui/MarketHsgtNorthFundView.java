/*
 * Shows northbound capital flow against an index in one combined chart with three tabs: today's
 * intraday series, daily history and weekly history. initData stores the data model and calls
 * setPageChangeData with the current tab index. That method configures the chart through
 * initTodayChart or initHistoryChart, fills it through setTodayChartData or setHistoryChartData,
 * and binds a selection listener through onTohchListener. A user tap on the radio group runs the
 * same sequence for the chosen tab, but only once a model has been stored. Selecting a point fills
 * and positions a floating info board; ending a chart gesture hides it after 1.5 seconds and posts
 * an HsgtSlideEvent on the default EventBus. The tab index mClickFlag, the stored model and the
 * rise and fall colors are shared by all these paths.
 */
package com.melledex.zytx.module.main.trade.module.ui;

import android.content.Context;
import android.graphics.Typeface;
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
 * A FrameLayout that inflates its own layout; the view fields below are looked up once in
 * initView, and the chart, board and tabs are all driven from the methods of this class.
 */
public class MarketHsgtNorthFundView extends FrameLayout{
    /**
     * Selected tab: 0 is today, 1 is daily history, 2 is weekly history. It starts at 0 and is
     * read by getTabIndex and sendWebClick_MarketsSensorData. It also decides which tab
     * setPageChangeData rebuilds when data arrives or the view becomes visible.
     */
    private int mClickFlag;
    //图表类型
    private static final int TODAY = 1, HISTORYDAY = 2, HISTORYWEEK = 3;
    //涨跌颜色变量
    int increasingColor;
    /**
     * With rise/drop setting 0, rises use color_db4027 and falls use color_34a34e; any other
     * setting swaps them. The pair is chosen in initView and again in initData, so a setting
     * changed while the view exists is picked up on the next data load.
     */
    int decreasingColor;
    /**
     * Only one tip row is visible at a time: the day row on the today tab, the history row on both
     * history tabs, switched by setViewShowOrHide.
     */
    private LinearLayout ll_market_hsgt_day_title_tips;
    private LinearLayout ll_market_hsgt_history_title_tips;
    //所有控件
    private TextView tv_hsgt_chart_board_time_value;
    /**
     * The value fields belong to the floating board and are written only by the selection listener
     * built in onTohchListener; they keep the last selection's text while the board is hidden.
     */
    private TextView tv_hsgt_chart_board_flowin_value;
    private TextView tv_hsgt_chart_board_price_value;
    private TextView tv_hsgt_chart_board_percent_value;
    private TextView tv_market_hsgt_today_index_name;
    private TextView tv_market_hsgt_index_price_name;
    private TextView tv_hsgt_chart_board_flowin_key;
    private TextView tv_hsgt_chart_board_time_key;
    private TextView tv_hsgt_chart_board_price_key;
    private TextView tv_hsgt_chart_board_percent_key;
    private TextView tv_market_hsgt_flow_right_chart_title;
    /**
     * Legend swatches, repainted with the current increasing and decreasing colors whenever that
     * pair is chosen.
     */
    private View view_increase;
    private View view_drop;
    private RadioGroup rg_market_hsgt_north_south;
    private RadioButton rb_today;
    private RadioButton rb_history_day;
    private RadioButton rb_history_weekly;
    /**
     * The one chart reused by all three tabs; each tab switch reconfigures its axes and replaces
     * its data rather than creating a new chart.
     */
    private MyCombinedChartX combined_chart_market_north_south_fund;
    /**
     * The floating board becomes visible only through a value selection. It is hidden on each tab
     * tap, on each setPageChangeData call, and 1.5 seconds after a chart gesture ends.
     */
    private ConstraintLayout cl_hsgt_chart_board_history_today;
    /**
     * Suffix appended to the board's flow value. It stays empty in English and becomes 元
     * otherwise; this is decided once, when the view is built.
     */
    private String unitYuan="";
    /**
     * Market type passed through to the analytics call; it stays null until setMarketType is
     * called.
     */
    private String marketType;
    /**
     * All three constructors finish with initView, so the layout and chart setup are the same
     * whichever one the framework uses.
     */
    public MarketHsgtNorthFundView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public MarketHsgtNorthFundView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MarketHsgtNorthFundView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Stored data model. It remains null until initData receives a model whose today list is
     * non-null. While it is null, a tab tap only reaches the tracking call and setPageChangeData
     * returns at once.
     */
    private JYHsgtDataListModel mJYHsgtDataListModel;
    /**
     * 自定义控件控件初始化
     *
     * @param context
     */
    private void initView(Context context) {
        // Inflating with this as root attaches the layout's children to this FrameLayout, which is
        // what lets the findViewById calls below find them; it has to run before any of those
        // lookups.
        LayoutInflater.from(context).inflate(R.layout.layout_market_hsgt_north_south_fund_common, this);

        // The language is checked only once here, so unitYuan does not follow a later language
        // change within the same instance.
        if(!LanguageCondition.isEnglish()){
            unitYuan = "元";
        }
        if (AppConfig.getRiseDropSetting(AppContext.appContext) == 0) {
            increasingColor = getResources().getColor(R.color.color_db4027);
            decreasingColor = getResources().getColor(R.color.color_34a34e);
        } else {// 涨绿跌红
            increasingColor = getResources().getColor(R.color.color_34a34e);
            decreasingColor = getResources().getColor(R.color.color_db4027);
        }

        /**
         * 默认打开今日
         */

        mClickFlag = 0;

        /**
         * 所有控件初始化
        */
        cl_hsgt_chart_board_history_today = findViewById(R.id.cl_hsgt_chart_board_history_today);
        tv_hsgt_chart_board_time_value = findViewById(R.id.tv_hsgt_chart_board_time_value);
        tv_hsgt_chart_board_flowin_value = findViewById(R.id.tv_hsgt_chart_board_flowin_value);
        tv_hsgt_chart_board_price_value = findViewById(R.id.tv_hsgt_chart_board_price_value);
        tv_hsgt_chart_board_percent_value = findViewById(R.id.tv_hsgt_chart_board_percent_value);
        tv_market_hsgt_flow_right_chart_title = findViewById(R.id.tv_market_hsgt_flow_right_chart_title);
        tv_market_hsgt_index_price_name = findViewById(R.id.tv_market_hsgt_index_price_name);
        tv_market_hsgt_today_index_name = findViewById(R.id.tv_market_hsgt_today_index_name);
        tv_hsgt_chart_board_price_key = findViewById(R.id.tv_hsgt_chart_board_price_key);
        tv_hsgt_chart_board_percent_key = findViewById(R.id.tv_hsgt_chart_board_percent_key);
        ll_market_hsgt_day_title_tips = findViewById(R.id.ll_market_hsgt_day_title_tips);
        ll_market_hsgt_history_title_tips = findViewById(R.id.ll_market_hsgt_history_title_tips);


        tv_hsgt_chart_board_flowin_key = findViewById(R.id.tv_hsgt_chart_board_flowin_key);
        tv_hsgt_chart_board_time_key = findViewById(R.id.tv_hsgt_chart_board_time_key);
        view_increase = findViewById(R.id.view_increase);
        view_drop = findViewById(R.id.view_drop);
        rb_today = findViewById(R.id.rb_today);
        rb_history_day = findViewById(R.id.rb_history_day);
        rb_history_weekly = findViewById(R.id.rb_history_weekly);
        // The cast fixes the chart type to MyCombinedChartX, whose MyXAxis and MyYAxis accessors
        // the setup methods rely on.
        combined_chart_market_north_south_fund = (MyCombinedChartX) findViewById(R.id.combined_chart_market_north_south_fund);

        view_increase.setBackgroundColor(increasingColor);
        view_drop.setBackgroundColor(decreasingColor);
        /**
         *   初始化图表
         */
        initTodayChart(combined_chart_market_north_south_fund);
        //RadioGroup
        rg_market_hsgt_north_south = findViewById(R.id.rg_market_hsgt_north_south);
        // Registers the tab handler. Programmatic setChecked calls in setPageChangeData also reach
        // it, but the pressed-state check inside keeps them from rebuilding the chart a second
        // time.
        rg_market_hsgt_north_south.setOnCheckedChangeListener(mOnCheckedChangeListener);

        //默认显示对应文字
        ll_market_hsgt_day_title_tips.setVisibility(View.VISIBLE);
        // These startup texts are temporary. setTextViewTxt runs on every data load through
        // setPageChangeData and replaces the price key with the composite index text, while
        // setting the percent key to the same text as here.
        tv_hsgt_chart_board_price_key.setText(R.string.text_hang_seng_index_price);
        tv_hsgt_chart_board_percent_key.setText(R.string.text_market_shanghai_index_percent);
        // Dragging stays enabled on the chart, so this keeps a drag across it from moving the
        // highlighted point; highlights come from taps instead.
        combined_chart_market_north_south_fund.setHighlightPerDragEnabled(false);
        combined_chart_market_north_south_fund.invalidate();
    }

    /**
     * tab的被选中的点击事件
     */
    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener =
            new RadioGroup.OnCheckedChangeListener() {
                @Override
                @SensorsDataInstrumented
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Looks up the newly checked button. The pressed-state test that follows is
                    // true only when the change comes from a touch, so setChecked calls from
                    // setPageChangeData go straight to the tracking call without rebuilding.
                    View rb = group.findViewById(checkedId);
                    if (rb != null && rb.isPressed()) {

                        try {

                            // Before any data has been stored, a tap changes nothing here, not
                            // even mClickFlag, so the tab index keeps its previous value.
                            if (mJYHsgtDataListModel != null) {
                                //恢复初始化状态
                                if (combined_chart_market_north_south_fund != null) {
                                    // Clears the old highlight and hides the board so values from
                                    // the previous tab's series are not left on screen.
                                    combined_chart_market_north_south_fund.highlightValue(null);
                                    cl_hsgt_chart_board_history_today.setVisibility(View.GONE);
                                }

                                setTextViewTxt();
                                if (rb == rb_today) {

                                    // A stored model always has a non-null today list, because
                                    // initData refuses any other, so once data exists this branch
                                    // always rebuilds.
                                    mClickFlag = 0;
                                    if (mJYHsgtDataListModel.getNorthTodayList() != null) {
                                        // initTodayChart clears the chart and fixes the right axis
                                        // to 0..100; both branches below replace that range.
                                        initTodayChart(combined_chart_market_north_south_fund);

                                        // With a single point, the right axis is pinned between
                                        // the value and 90% of it, ordered by Math.max and
                                        // Math.min so negative flows work too. A flow of 50 gives
                                        // 45..50; a flow of -50 gives -50..-45.
                                        if (mJYHsgtDataListModel.getNorthTodayList() != null && mJYHsgtDataListModel.getNorthTodayList().size() == 1) {
                                            float todayFlowin = MathConvertUtils.string2Float(mJYHsgtDataListModel.getNorthTodayList().get(0).getFlowin());
                                            combined_chart_market_north_south_fund.getAxisRight().setAxisMaxValue(Math.max(todayFlowin, todayFlowin * 0.9f));
                                            combined_chart_market_north_south_fund.getAxisRight().setAxisMinValue(Math.min(todayFlowin, todayFlowin * 0.9f));
                                        } else {
                                            // With zero or several points, the right axis bounds
                                            // are released so the chart scales from the data. This
                                            // also removes the symmetric bounds a history tab may
                                            // have left.
                                            combined_chart_market_north_south_fund.getAxisRight().resetAxisMaxValue();
                                            combined_chart_market_north_south_fund.getAxisRight().resetAxisMinValue();
                                        }
                                        // The left axis is always released here, undoing the fixed
                                        // -1..1 bounds an earlier empty chart may have set.
                                        combined_chart_market_north_south_fund.getAxisLeft().resetAxisMaxValue();
                                        combined_chart_market_north_south_fund.getAxisLeft().resetAxisMinValue();

                                        // Data goes in after the axis bounds are decided. The
                                        // selection listener is then bound to the same list, so
                                        // the board reads the entries the chart shows.
                                        setTodayChartData(combined_chart_market_north_south_fund, mJYHsgtDataListModel.getNorthTodayList());
                                        onTohchListener(combined_chart_market_north_south_fund, mJYHsgtDataListModel.getNorthTodayList(), TODAY);
                                        setViewShowOrHide(TODAY);
                                        // The unit in the title matches the right-axis formatter,
                                        // which divides by 1,000,000,000 in English and by
                                        // 100,000,000 otherwise.
                                        if (LanguageCondition.isEnglish()) {
                                            tv_market_hsgt_flow_right_chart_title.setText(AppContext.appContext.getResources().getString(R.string.text_market_net_inflowin) + "(Billion)");
                                        } else {
                                            tv_market_hsgt_flow_right_chart_title.setText(AppContext.appContext.getResources().getString(R.string.text_market_net_inflowin) + "(" + AppContext.appContext.getResources().getString(R.string.yi_unit) + ")");
                                        }
                                        //sensorsdata 埋点
                                        sendWebClick_MarketsSensorData();
                                    }
                                } else if (rb == rb_history_day) {
                                    // Daily history. initHistoryChart only adjusts settings, so
                                    // the old data is removed by the clear call inside
                                    // setHistoryChartData.
                                    mClickFlag = 1;
                                    if (mJYHsgtDataListModel.getNorthHistoryDayList() != null) {
                                        initHistoryChart(combined_chart_market_north_south_fund);

                                        // Symmetric right-axis bounds are set before the data. For
                                        // an empty list, resetChartMaxMinValue does nothing and
                                        // setHistoryChartData then fixes both axes to -1..1.
                                        resetChartMaxMinValue(combined_chart_market_north_south_fund, mJYHsgtDataListModel.getNorthHistoryDayList());
                                        setHistoryChartData(combined_chart_market_north_south_fund, mJYHsgtDataListModel.getNorthHistoryDayList());
                                        onTohchListener(combined_chart_market_north_south_fund, mJYHsgtDataListModel.getNorthHistoryDayList(), HISTORYDAY);
                                        setViewShowOrHide(HISTORYDAY);
                                        if (LanguageCondition.isEnglish()) {
                                            tv_market_hsgt_flow_right_chart_title.setText(AppContext.appContext.getResources().getString(R.string.text_market_amount) + "(Billion)");
                                        } else {
                                            tv_market_hsgt_flow_right_chart_title.setText(AppContext.appContext.getResources().getString(R.string.text_market_amount) + "(" + AppContext.appContext.getResources().getString(R.string.yi_unit) + ")");
                                        }
                                        //sensorsdata 埋点
                                        sendWebClick_MarketsSensorData();
                                    }

                                } else if (rb == rb_history_weekly) {
                                    // Weekly history follows the same sequence as daily history,
                                    // using the weekly list and the HISTORYWEEK flag.
                                    mClickFlag = 2;
                                    if (mJYHsgtDataListModel.getNorthHistoryWeekList() != null) {

                                        initHistoryChart(combined_chart_market_north_south_fund);

                                        resetChartMaxMinValue(combined_chart_market_north_south_fund, mJYHsgtDataListModel.getNorthHistoryWeekList());
                                        setHistoryChartData(combined_chart_market_north_south_fund, mJYHsgtDataListModel.getNorthHistoryWeekList());
                                        onTohchListener(combined_chart_market_north_south_fund, mJYHsgtDataListModel.getNorthHistoryWeekList(), HISTORYWEEK);
                                        setViewShowOrHide(HISTORYWEEK);
                                        if (LanguageCondition.isEnglish()) {
                                            tv_market_hsgt_flow_right_chart_title.setText(AppContext.appContext.getResources().getString(R.string.text_market_amount) + "(Billion)");
                                        } else {
                                            tv_market_hsgt_flow_right_chart_title.setText(AppContext.appContext.getResources().getString(R.string.text_market_amount) + "(" + AppContext.appContext.getResources().getString(R.string.yi_unit) + ")");
                                        }
                                        //sensorsdata 埋点
                                        sendWebClick_MarketsSensorData();
                                    }
                                }
                            }
                        } catch (Exception e) {

                        }

                    }
                    // Tracking runs for every checked change, including programmatic ones from
                    // setPageChangeData and taps made before any data arrived.
                    SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);

                }
            };


    /**
     * 默认是黑体字体
     * @return
     */
    private Typeface getTypeFace(){

        Typeface typeface = null;
        // Asks for the family named System in normal style; MONOSPACE is used only if
        // Typeface.create throws.
        try{
            typeface = Typeface.create("System", Typeface.NORMAL);
        }   catch (Exception e) {
            typeface = Typeface.MONOSPACE;
        }
        return typeface;
    }

    /**
     * 初始化图表
     *
     * @param chart
     */
    private void initHistoryChart(MyCombinedChartX chart) {

        // Unlike initTodayChart, this neither clears the chart nor sets up the x axis;
        // setHistoryChartData does both. Scaling is off while dragging stays on, so the user can
        // pan but not zoom.
        chart.setScaleEnabled(false);
        chart.setDrawBorders(false);
        chart.setBorderWidth(1f);
        chart.setDragEnabled(true);
        chart.setScaleYEnabled(false);
        chart.setBorderColor(getResources().getColor(R.color.color_ebedf0));
        chart.setDescription("");
        chart.setMinOffset(0);
        chart.setExtraOffsets(0, 0, 0, 0);
        chart.setHighlightPerDragEnabled(false);

        /**
         * 图例
         */
        chart.getLegend().setEnabled(false);

        MyYAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawLabels(true);

        leftAxis.setTextColor(getResources().getColor(R.color.c_818999));
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        // Forcing five labels spreads them evenly from the axis minimum to its maximum instead of
        // rounding to step values.
        leftAxis.setLabelCount(5, true);
        leftAxis.setGridColor(getResources().getColor(R.color.color_E8EAED));
        leftAxis.setTextSize(10f);

        leftAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float v, YAxis yAxis) {
                // Index prices show with two decimals; for example 3012.456 is shown as 3012.46.
                return new DecimalFormat("#0.00").format(v);
            }
        });

        MyYAxis rightAxis = chart.getAxisRight();
        rightAxis.setDrawLabels(true);

        // Only the left axis draws grid lines on the history tabs, so the grid follows the price
        // scale rather than the flow scale.
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setLabelCount(5, true);
        rightAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        rightAxis.setGridColor(getResources().getColor(R.color.color_ebedf0));

        rightAxis.setTextColor(getResources().getColor(R.color.c_818999));
        rightAxis.setTextSize(10f);

        leftAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float v, YAxis yAxis) {
                return new DecimalFormat("#0.00").format(v);
            }
        });
        // Flow values are raw amounts. In English, 1234567890 is shown as 1.235; otherwise it is
        // shown as 12.35. The language is read on each format call, unlike unitYuan.
        rightAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float v, YAxis yAxis) {
                if (LanguageCondition.isEnglish()) {
                    return new DecimalFormat("#0.000").format(v / 1000000000);
                } else {
                    return new DecimalFormat("#0.00").format(v / 100000000);

                }

            }
        });


//启用拖拽惯性效果
        chart.setDragDecelerationEnabled(true);
//设置惯性效果的摩擦系数（0f<x<1f），系数越小，摩擦力越大，手指离开屏幕后，图表移动的距离越短。
        chart.setDragDecelerationFrictionCoef(0.2f);

    }

    /**
     * 初始化当天图表
     */
    private void initTodayChart(MyCombinedChartX chart) {

        if (chart == null) {
            return;
        }
        // Clearing first removes the previous tab's data before the axes are reconfigured, so a
        // history series never shows under the today axes.
        chart.clear();
        chart.setScaleEnabled(false);
        chart.setDrawBorders(false);
        chart.setBorderWidth(1f);
        chart.setDragEnabled(true);
        chart.setScaleYEnabled(false);
        chart.setBorderColor(getResources().getColor(R.color.ffebedf0));
        chart.setDescription("");
        chart.setMinOffset(0);
        chart.setExtraOffsets(0, 0, 0, 0);

        chart.setHardwareAccelerationEnabled(true);

        chart.setHighlightPerDragEnabled(false);
        /**
         * 图例
         */
        chart.getLegend().setEnabled(false);
        //x轴
        MyXAxis xAxis = chart.getXAxis();
        // The today x axis receives fixed session labels from setXLabels at the end of this
        // method, not labels derived from the data.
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

        //leftAxis
        MyYAxis leftAxis = chart.getAxisLeft();
        leftAxis.setTextColor(getResources().getColor(R.color.c_818999));
        leftAxis.setGridColor(getResources().getColor(R.color.color_E8EAED));

        leftAxis.setEnabled(true);
        leftAxis.setGridLineWidth(0.8f);
        leftAxis.setTextSize(10f);
        leftAxis.setTypeface(getTypeFace());
        leftAxis.setLabelCount(5, true);
        leftAxis.setDrawLabels(true);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        leftAxis.setAxisLineColor(getResources().getColor(R.color.transparent));

        MyYAxis rightAxis = chart.getAxisRight();

        // Placeholder range: both callers replace it right away, pinning it for a single point and
        // releasing it otherwise.
        rightAxis.setAxisMaxValue(100f);
        rightAxis.setAxisMinValue(0f);
        rightAxis.setTextColor(getResources().getColor(R.color.c_818999));
        rightAxis.setGridColor(getResources().getColor(R.color.color_E8EAED));

        rightAxis.setEnabled(true);
        rightAxis.setDrawGridLines(false);
        rightAxis.setGridLineWidth(0.8f);
        rightAxis.setTextSize(10f);
        rightAxis.setTypeface(getTypeFace());

        rightAxis.setLabelCount(5, true);
        rightAxis.setDrawLabels(true);
        rightAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        rightAxis.setAxisLineColor(getResources().getColor(R.color.transparent));

        new MyCrosshairMarkerView(AppContext.appContext, R.layout.mycrosshairmarkerview);

        leftAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float v, YAxis yAxis) {
                return new DecimalFormat("#0.00").format(v);
            }
        });
        // Same scaling as the history right axis, so today's flow line reads in the unit named in
        // the chart title.
        rightAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float v, YAxis yAxis) {
                if (LanguageCondition.isEnglish()) {
                    return new DecimalFormat("#0.000").format(v / 1000000000);
                } else {
                    return new DecimalFormat("#0.00").format(v / 100000000);

                }
            }
        });

        //X轴标签
        SparseArray<String> xLabels = setXLabels();
        xAxis.setXLabels(xLabels);

    }


    /**
     * X轴时间标题
     */
    private SparseArray<String> setXLabels() {

        // Keys are x indexes on a 241-slot axis (0 to 240), the size setTodayChartData gives its
        // x-value arrays. The morning close and afternoon open share index 120. This fits one slot
        // per trading minute: 9:30 to 11:30 is 120 minutes, and 13:00 to 15:00 is another 120.
        SparseArray<String> xLabels = new SparseArray<>();
        xLabels.put(0, "9:30");
        xLabels.put(120, "11:30/13:00");
        xLabels.put(240, "15:00");
        return xLabels;
    }

    /**
     * 滑动监听实现
     *
     * @param chart
     * @param timeSaleLevel2DataList
     */
    private void onTohchListener(MyCombinedChartX chart, List<JYFlowInPriceModel> timeSaleLevel2DataList, int timeTabFlag) {

        // Each call replaces the chart's selection listener. The new listener captures the list
        // and tab flag passed here, so the board always indexes the series currently drawn: entry
        // x index i reads item i of that list.
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, int i, Highlight highlight) {

                try {
                    if (timeSaleLevel2DataList == null) return;

                    FrameLayout.LayoutParams params = (LayoutParams) cl_hsgt_chart_board_history_today.getLayoutParams();

                    // The board goes on the side away from the touched point. On the today tab, an
                    // index of 120 or more (the afternoon half) puts it on the left and a smaller
                    // index puts it on the right. History tabs switch at index 10, so selecting
                    // index 3 shows the board on the right.
                    if (timeTabFlag == TODAY) {

                        if (entry.getXIndex() >= 120) {
                            params.gravity = Gravity.LEFT;

                        } else {

                            params.gravity = Gravity.RIGHT;

                        }
                    } else {

                        if (entry.getXIndex() >= 10) {
                            params.gravity = Gravity.LEFT;

                        } else {

                            params.gravity = Gravity.RIGHT;

                        }
                    }


                    // The new layout params are applied before the board is shown, so it appears
                    // directly in its new corner.
                    cl_hsgt_chart_board_history_today.setLayoutParams(params);
                    cl_hsgt_chart_board_history_today.setVisibility(View.VISIBLE);

                    if (timeTabFlag == TODAY) {
                        // Minutes are stored as clock numbers. A value below 1000, such as 935,
                        // has a one-digit hour and is parsed with Hmm; a value such as 1305 is
                        // parsed with HHmm. Both are rendered as HH:mm.
                        if (timeSaleLevel2DataList.get(entry.getXIndex()).getMinute() < 1000) {
                            tv_hsgt_chart_board_time_value.setText(DateUtil.formatTime(timeSaleLevel2DataList.get(entry.getXIndex()).getMinute() + "", "Hmm", "HH:mm"));
                        } else {
                            tv_hsgt_chart_board_time_value.setText(DateUtil.formatTime(timeSaleLevel2DataList.get(entry.getXIndex()).getMinute() + "", "HHmm", "HH:mm"));

                        }

                    } else {
                        // History points carry a ready-made time string, which is shown unchanged.
                        tv_hsgt_chart_board_time_value.setText(timeSaleLevel2DataList.get(entry.getXIndex()).getTime());
                    }

                    // The flow string is converted to float before formatting, and the unit suffix
                    // chosen in initView is then appended.
                    tv_hsgt_chart_board_flowin_value.setText(BigDecimalUtil.intConvertStringFormatTwoUnit(MathConvertUtils.string2Float(timeSaleLevel2DataList.get(entry.getXIndex()).getFlowin())) + unitYuan);

                    tv_hsgt_chart_board_price_value.setText(BigDecimalUtil.str2BigDecimalKeepDouble(timeSaleLevel2DataList.get(entry.getXIndex()).getIndexPrice()));

                    // Color and sign come from the change rate with any % removed. Text containing
                    // - uses the decreasing color. Otherwise, a value for which string2Float is
                    // non-zero uses the increasing color and gets a + prefix, and a zero value is
                    // gray. For example, -1.23% becomes -1.23 and is colored as a fall.
                    String indexChangeRate = timeSaleLevel2DataList.get(entry.getXIndex()).getIndexChangeRate();
                    if (StringUtil.isNotNullOrEmpty(indexChangeRate) && indexChangeRate.contains("%")) {
                        indexChangeRate = indexChangeRate.replace("%", "");
                    }
                    if (StringUtil.isNotNullOrEmpty(indexChangeRate) && indexChangeRate.contains("-")) {

                        tv_hsgt_chart_board_percent_value.setTextColor(decreasingColor);
                        tv_hsgt_chart_board_price_value.setTextColor(decreasingColor);
                        // On the today tab the raw rate, still holding any %, is passed to the
                        // formatter, while history tabs pass the stripped text; both then append
                        // one %.
                        if (timeTabFlag == TODAY) {
                            String indexChangeRate1 = BigDecimalUtil.str2BigDecimalKeepDouble(timeSaleLevel2DataList.get(entry.getXIndex()).getIndexChangeRate()) + "%";
                            tv_hsgt_chart_board_percent_value.setText(indexChangeRate1);

                        } else {

                            String indexChangeRate1 = BigDecimalUtil.str2BigDecimalKeepDouble(indexChangeRate.replace("%", "")) + "%";
                            tv_hsgt_chart_board_percent_value.setText(indexChangeRate1);
                        }
                    } else {
                        if (0.0f != MathConvertUtils.string2Float(indexChangeRate)) {
                            tv_hsgt_chart_board_percent_value.setTextColor(increasingColor);
                            tv_hsgt_chart_board_price_value.setTextColor(increasingColor);
                            if (timeTabFlag == TODAY) {
                                String indexChangeRate1 = "+" + BigDecimalUtil.str2BigDecimalKeepDouble(timeSaleLevel2DataList.get(entry.getXIndex()).getIndexChangeRate()) + "%";
                                tv_hsgt_chart_board_percent_value.setText(indexChangeRate1);

                            } else {
                                if (indexChangeRate.contains("%")) {
                                    String indexChangeRate1 = BigDecimalUtil.str2BigDecimalKeepDouble(indexChangeRate.replace("%", "")) + "%";
                                    tv_hsgt_chart_board_percent_value.setText("+" + indexChangeRate1);
                                } else {
                                    tv_hsgt_chart_board_percent_value.setText("+" + BigDecimalUtil.str2BigDecimalKeepDouble(indexChangeRate) + "%");
                                }
                            }
                        } else {
                            // For a zero change, both the price and the rate use stock_gray, and
                            // the rate is shown without a sign.
                            tv_hsgt_chart_board_price_value.setTextColor(getResources().getColor(R.color.stock_gray));

                            String indexChangeRate1 = BigDecimalUtil.str2BigDecimalKeepDouble(timeSaleLevel2DataList.get(entry.getXIndex()).getIndexChangeRate()) + "%";

                            tv_hsgt_chart_board_percent_value.setText(indexChangeRate1);
                            tv_hsgt_chart_board_percent_value.setTextColor(getResources().getColor(R.color.stock_gray));

                        }

                    }
                } catch (Exception e) {

                }

            }

            @Override
            public void onNothingSelected() {


            }
        });

        // The gesture listener is one shared instance, so rebinding for another tab creates no new
        // listener or event object.
        chart.setOnChartGestureListener(mCloseLineAndChatListener);
    }

    private OnChartGestureListener mCloseLineAndChatListener = new OnChartGestureListener() {
        // One HsgtSlideEvent object is reused for every post, so subscribers receive the same
        // instance with its flags overwritten each time.
        HsgtSlideEvent hsgtSlideEvent = new HsgtSlideEvent();

        @Override
        public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {


        }

        @Override
        public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
            // Each gesture end queues its own hide after 1500 ms. Earlier queued hides are not
            // cancelled; each runs 1.5 seconds after its own gesture ended.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (combined_chart_market_north_south_fund != null) {
                        combined_chart_market_north_south_fund.highlightValue(null);
                        cl_hsgt_chart_board_history_today.setVisibility(View.GONE);
                    }
                }
            }, 1500);
            // Gesture end posts both flags as true and a long press posts both as false, so
            // subscribers see false from a long press until the next gesture ends.
            hsgtSlideEvent.isScroll = true;
            hsgtSlideEvent.isViewPagerSlide = true;
            EventBus.getDefault().post(hsgtSlideEvent);

        }

        @Override
        public void onChartLongPressed(MotionEvent me) {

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
     * 当前选中的tab索引
     * @return
     */

    public int getTabIndex() {

        return mClickFlag;
    }
    /**
     * Ignores a null model or a model without a today list. The history lists may still be null;
     * the history path handles that by drawing the empty placeholder chart.
     */
    public void initData(JYHsgtDataListModel mJYHsgtDataListModel) {

        if(mJYHsgtDataListModel == null || mJYHsgtDataListModel.getNorthTodayList() == null){
            return;
        }
        /**
         * 当涨跌发生变化时，需要更新涨跌颜色
         */
        if(AppConfig.getRiseDropSetting(AppContext.appContext)==0){
            increasingColor = getResources().getColor(R.color.color_db4027);
            decreasingColor = getResources().getColor(R.color.color_34a34e);
        }else{
            increasingColor = getResources().getColor(R.color.color_34a34e);
            decreasingColor = getResources().getColor(R.color.color_db4027);
        }
        // Swatches are repainted before the chart rebuild, so the legend matches the colors the
        // board will use for later selections.
        view_increase.setBackgroundColor(increasingColor);
        view_drop.setBackgroundColor(decreasingColor);

        // The model is stored before setPageChangeData, which reads it from the field. The current
        // tab index is kept, so a refresh redraws the tab the user was on.
        this.mJYHsgtDataListModel=mJYHsgtDataListModel;
        setPageChangeData(mClickFlag);
    }

    /**
     * 返回大盘走势页面切换设置数据方法
     *
     * @param clickFlag
     */

    private void setPageChangeData(int clickFlag) {

        // Rebuilds the chart for the given tab index. A value other than 0, 1 or 2 only clears the
        // highlight and hides the board.
        try {
            if (mJYHsgtDataListModel == null) return;
            //恢复初始化状态
            if (combined_chart_market_north_south_fund != null) {
                combined_chart_market_north_south_fund.highlightValue(null);
                cl_hsgt_chart_board_history_today.setVisibility(View.GONE);
            }
            if (clickFlag == 0) {
                if (rb_today == null) return;

                // setChecked brings the radio group in line with the index. The resulting change
                // callback sees an unpressed button, so it does not rebuild a second time.
                rb_today.setChecked(true);
                mClickFlag = 0;
                initTodayChart(combined_chart_market_north_south_fund);

                // Same single-point pinning as in the tab listener; with more points the right
                // axis is reset here. The left axis is always reset.
                if (mJYHsgtDataListModel.getNorthTodayList() != null && mJYHsgtDataListModel.getNorthTodayList().size() == 1) {
                    float todayFlowin = MathConvertUtils.string2Float(mJYHsgtDataListModel.getNorthTodayList().get(0).getFlowin());
                    combined_chart_market_north_south_fund.getAxisRight().setAxisMaxValue(Math.max(todayFlowin, todayFlowin * 0.9f));

                    combined_chart_market_north_south_fund.getAxisRight().setAxisMinValue(Math.min(todayFlowin, todayFlowin * 0.9f));
                } else {
                    combined_chart_market_north_south_fund.getAxisRight().resetAxisMaxValue();
                    combined_chart_market_north_south_fund.getAxisRight().resetAxisMinValue();

                }
                combined_chart_market_north_south_fund.getAxisLeft().resetAxisMaxValue();
                combined_chart_market_north_south_fund.getAxisLeft().resetAxisMinValue();

                setTodayChartData(combined_chart_market_north_south_fund, mJYHsgtDataListModel.getNorthTodayList());
                onTohchListener(combined_chart_market_north_south_fund, mJYHsgtDataListModel.getNorthTodayList(), TODAY);
                setViewShowOrHide(TODAY);
                if (LanguageCondition.isEnglish()) {
                    tv_market_hsgt_flow_right_chart_title.setText(AppContext.appContext.getResources().getString(R.string.text_market_net_inflowin) + "(Billion)");
                } else {
                    tv_market_hsgt_flow_right_chart_title.setText(AppContext.appContext.getResources().getString(R.string.text_market_net_inflowin) + "(" + AppContext.appContext.getResources().getString(R.string.yi_unit) + ")");
                }
                // Labels are refreshed after the chart here, while the tab listener refreshes them
                // first; the texts set are the same either way.
                setTextViewTxt();
            } else if (clickFlag == 1) {

                if (rb_history_day == null) return;
                // Unlike the tab listener, this path continues when the history list is null:
                // resetChartMaxMinValue returns at once, and setHistoryChartData draws the empty
                // placeholder chart.
                rb_history_day.setChecked(true);
                initHistoryChart(combined_chart_market_north_south_fund);

                resetChartMaxMinValue(combined_chart_market_north_south_fund, mJYHsgtDataListModel.getNorthHistoryDayList());
                setHistoryChartData(combined_chart_market_north_south_fund, mJYHsgtDataListModel.getNorthHistoryDayList());
                onTohchListener(combined_chart_market_north_south_fund, mJYHsgtDataListModel.getNorthHistoryDayList(), HISTORYDAY);


                setViewShowOrHide(HISTORYDAY);
                if (LanguageCondition.isEnglish()) {
                    tv_market_hsgt_flow_right_chart_title.setText(AppContext.appContext.getResources().getString(R.string.text_market_amount) + "(Billion)");
                } else {
                    tv_market_hsgt_flow_right_chart_title.setText(AppContext.appContext.getResources().getString(R.string.text_market_amount) + "(" + AppContext.appContext.getResources().getString(R.string.yi_unit) + ")");

                }
                setTextViewTxt();

            } else if (clickFlag == 2) {
                if (rb_history_weekly == null) return;
                rb_history_weekly.setChecked(true);
                initHistoryChart(combined_chart_market_north_south_fund);

                resetChartMaxMinValue(combined_chart_market_north_south_fund, mJYHsgtDataListModel.getNorthHistoryWeekList());
                setHistoryChartData(combined_chart_market_north_south_fund, mJYHsgtDataListModel.getNorthHistoryWeekList());
                onTohchListener(combined_chart_market_north_south_fund, mJYHsgtDataListModel.getNorthHistoryWeekList(), HISTORYWEEK);

                setViewShowOrHide(HISTORYWEEK);

                if (LanguageCondition.isEnglish()) {
                    tv_market_hsgt_flow_right_chart_title.setText(AppContext.appContext.getResources().getString(R.string.text_market_amount) + "(Billion)");
                } else {
                    tv_market_hsgt_flow_right_chart_title.setText(AppContext.appContext.getResources().getString(R.string.text_market_amount) + "(" + AppContext.appContext.getResources().getString(R.string.yi_unit) + ")");

                }
                setTextViewTxt();
            }
        } catch (Exception e) {

        }

    }

    /**
     * Any flag other than TODAY counts as history, so both history tabs share the history tip row.
     */
    private void setViewShowOrHide(int clickfalt) {

        if (clickfalt == TODAY) {

            ll_market_hsgt_day_title_tips.setVisibility(View.VISIBLE);
            ll_market_hsgt_history_title_tips.setVisibility(View.GONE);
        } else {

            ll_market_hsgt_day_title_tips.setVisibility(View.GONE);
            ll_market_hsgt_history_title_tips.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 图表控件数据处理方法
     *
     * @param
     */
    private void setHistoryChartData(MyCombinedChartX mChart, List<JYFlowInPriceModel> timeSaleLevel2OneDayList) {

        // Returns at once for a null chart. The clear call removes the previous tab's data. For a
        // null or empty list, both axes are fixed to -1..1, the x labels are emptied, and an empty
        // line data over 241 slots is installed.
        if (mChart == null) return;
        try {
            mChart.clear();
            if (timeSaleLevel2OneDayList == null || timeSaleLevel2OneDayList.isEmpty()) {

                YAxis leftAxis = mChart.getAxisLeft();
                YAxis rightAxis = mChart.getAxisRight();

                leftAxis.setAxisMaxValue(1f);
                leftAxis.setAxisMinValue(-1f);

                rightAxis.setAxisMaxValue(1f);
                rightAxis.setAxisMinValue(-1f);

                MyXAxis xAxis = mChart.getXAxis();
                SparseArray<String> xLabels = new SparseArray<>();
                xAxis.setXLabels(xLabels);

                LineData mLineData = new LineData(new String[241]);
                CombinedData combinedData = new CombinedData(new String[241]);
                combinedData.setData(mLineData);
                mChart.setData(combinedData);


                mChart.invalidate();
                return;
            } else {

                // The crosshair marker is attached only when there is data to show.
                mChart.setMarkerView(new MyCrosshairMarkerView(AppContext.appContext, R.layout.mycrosshairmarkerview));

                /*******************************BarData****************************************/

                List<BarEntry> barEntry1s = new ArrayList<>();
                ArrayList<String> xVals = new ArrayList<>();
                List<Entry> entry1s = new ArrayList<>();
                // Entry i of each series comes from item i of the list: flow becomes a bar on the
                // right axis and index price becomes a point of the line on the left axis, both
                // parsed with string2Float.
                for (int i = 0; i < timeSaleLevel2OneDayList.size(); i++) {
                    barEntry1s.add(new BarEntry(MathConvertUtils.string2Float(timeSaleLevel2OneDayList.get(i).getFlowin()), i));
                    xVals.add(timeSaleLevel2OneDayList.get(i).getTime());
                    entry1s.add(new Entry(MathConvertUtils.string2Float(timeSaleLevel2OneDayList.get(i).getIndexPrice()), i));

                }
                mChart.setType("hsgt_history_chart");
                SparseArray<String> xLabels = new SparseArray<>();


                // Labels go on the first, seventh, seventh-last and last points. A list with fewer
                // than 7 items gets only the first and last labels.
                xLabels.put(0, timeSaleLevel2OneDayList.get(0).getTime());
                xLabels.put(timeSaleLevel2OneDayList.size() - 1, timeSaleLevel2OneDayList.get(timeSaleLevel2OneDayList.size() - 1).getTime());
                // For example, 30 items give labels at indexes 0, 6, 23 and 29. With exactly 7
                // items, both extra puts land on indexes 6 and 0, which already hold the same
                // times, so labels fall only on 0 and 6.
                if (timeSaleLevel2OneDayList.size() >= 7) {
                    xLabels.put(6, timeSaleLevel2OneDayList.get(6).getTime());
                    xLabels.put(timeSaleLevel2OneDayList.size() - 7, timeSaleLevel2OneDayList.get(timeSaleLevel2OneDayList.size() - 7).getTime());
                }

                //x轴
                MyXAxis xAxis = mChart.getXAxis();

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

                // Bars take 40% of each slot with 60% spacing. Highlighting is off for the bars
                // and the bar data but on for the line, so a selection lands on the index-price
                // entries.
                BarDataSet barDataSet1 = new BarDataSet(barEntry1s, "");
                barDataSet1.setBarSpacePercent(60);
                barDataSet1.setHighlightEnabled(false);
                barDataSet1.setHighLightAlpha(255);
                barDataSet1.setHighLightColor(getResources().getColor(R.color.marker_line_bg));
                //设置在柱中显示的值
                barDataSet1.setDrawValues(false);
                barDataSet1.setAxisDependency(YAxis.AxisDependency.RIGHT);
                //设置配色方式
                List<Integer> colors = new ArrayList<>();
                // Two colors are supplied, decreasing first and increasing second; they replace
                // the data set's default color list.
                colors.add(decreasingColor);
                colors.add(increasingColor);

                barDataSet1.setColors(colors);

                // The x-value arrays are sized to the list but hold null entries; the readable
                // dates reach the axis through the xLabels set above.
                BarData mBardata = new BarData(new String[timeSaleLevel2OneDayList.size()], barDataSet1);
                mBardata.setHighlightEnabled(false);

                /*******************************LineData****************************************/
                List<ILineDataSet> sets = new ArrayList<>();
                LineDataSet lineDataSet = new LineDataSet(entry1s, "");
                lineDataSet.setHighlightEnabled(true);
                lineDataSet.setDrawValues(false);
                lineDataSet.setColor(getResources().getColor(R.color.color_b8becc));

                lineDataSet.setLineWidth(1f);
                lineDataSet.setDrawCircles(false);
                lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
                lineDataSet.setHighLightColor(getResources().getColor(R.color.marker_line_bg));

                sets.add(lineDataSet);

                LineData mLineData = new LineData(new String[timeSaleLevel2OneDayList.size()], sets);
                mLineData.setHighlightEnabled(true);
                /*********************************CombinedData****************************************/
                CombinedData combinedData = new CombinedData(new String[timeSaleLevel2OneDayList.size()]);
                combinedData.setData(mLineData);
                combinedData.setData(mBardata);

                mChart.setData(combinedData);
            }

            mChart.invalidate();
        } catch (Exception e) {


        }


    }
    /**
     * 图表控件数据处理方法
     *
     * @param
     */
    private void setTodayChartData(MyCombinedChartX mChart, List<JYFlowInPriceModel> timeSaleLevel2DataList) {


        // Clearing first drops the previous tab's series. For a null or empty list, only the left
        // axis is fixed to -1..1; the right axis keeps whatever range the caller set.
        mChart.clear();
        if (timeSaleLevel2DataList == null || timeSaleLevel2DataList.isEmpty()) {
            YAxis yAxis = mChart.getAxisLeft();
            yAxis.setAxisMaxValue(1f);
            yAxis.setAxisMinValue(-1f);

            LineData mLineData = new LineData(new String[241]);
            CombinedData combinedData = new CombinedData(new String[241]);
            combinedData.setData(mLineData);
            mChart.setData(combinedData);

        } else {

            // Both series share indexes: index price on the left axis using color_b8becc, and flow
            // on the right axis using c_3D7EFF.
            List<Entry> entries = new ArrayList<>();
            List<Entry> entries_supply = new ArrayList<>();
            for (int i = 0; i < timeSaleLevel2DataList.size(); i++) {
                entries.add(new Entry(MathConvertUtils.string2Float(timeSaleLevel2DataList.get(i).getIndexPrice()), i));
                entries_supply.add(new Entry(MathConvertUtils.string2Float(timeSaleLevel2DataList.get(i).getFlowin()), i));
            }
            //设置折线属性
            LineDataSet lineDataSet = new LineDataSet(entries, "");
            lineDataSet.setHighlightEnabled(true);
            lineDataSet.setDrawValues(false);
            lineDataSet.setColor(getResources().getColor(R.color.color_b8becc));

            lineDataSet.setLineWidth(1f);
            lineDataSet.setDrawCircles(false);
            lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
            lineDataSet.setHighLightColor(getResources().getColor(R.color.marker_line_bg));

            LineDataSet supply_lineDataSet = new LineDataSet(entries_supply, "");
            supply_lineDataSet.setHighlightEnabled(true);
            supply_lineDataSet.setDrawValues(false);
            supply_lineDataSet.setColor(getResources().getColor(R.color.c_3D7EFF));
            supply_lineDataSet.setLineWidth(1f);
            supply_lineDataSet.setDrawCircles(false);
            supply_lineDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
            supply_lineDataSet.setHighLightColor(getResources().getColor(R.color.marker_line_bg));

            // The x range is always 241 slots rather than the list size, so a partial session
            // fills only the first slots: 60 points occupy indexes 0 to 59, and the rest of the
            // day stays empty.
            LineData mLineData = new LineData(new String[241], lineDataSet, supply_lineDataSet);
            CombinedData combinedData = new CombinedData(new String[241]);
            combinedData.setData(mLineData);
            mChart.setData(combinedData);

        }

        mChart.invalidate();


    }

    //更新图表相关文字
    private void setTextViewTxt() {
        // The same composite-index text is used for both index names and the board's price key,
        // replacing the startup price key set in initView.
        tv_market_hsgt_index_price_name.setText(R.string.text_shanghai_composite_index_price);
        tv_market_hsgt_today_index_name.setText(R.string.text_shanghai_composite_index_price);
        tv_hsgt_chart_board_price_key.setText(R.string.text_shanghai_composite_index_price);
        tv_hsgt_chart_board_percent_key.setText(R.string.text_market_shanghai_index_percent);
        tv_hsgt_chart_board_flowin_key.setText(R.string.text_market_net_inflowin);
        tv_hsgt_chart_board_time_key.setText(R.string.text_market_hsgt_time);
    }

    /**
     * 用于埋点请求的市场类型值
     *
     * @param marketType
     */
    public void setMarketType(String marketType) {
        // Read only by the analytics call on tab taps, so it should be set before the user starts
        // switching tabs if those events are to carry a market type.
        this.marketType = marketType;
    }

    /**
     * Sent only from user tab taps, after the tab's list was found non-null; data loads and
     * visibility changes never send it. An index outside 0 to 2 sends an empty tab name.
     */
    private void sendWebClick_MarketsSensorData() {
        String tabName="";
        try {
            if (mClickFlag == 0) {
                tabName = "今日";
            } else if (mClickFlag == 1) {
                tabName = "历史每日";
            } else if (mClickFlag == 2) {
                tabName = "历史每周";
            }

            SensorsDataSendUtils.sendWebClick_MarketsSensorData(marketType, "北向资金", tabName);
        } catch (Exception e) {

        }


    }
    /**
     * Makes the right axis symmetric around zero so bars of either sign fit on one scale. A null
     * or empty list returns before touching either axis.
     */
    private void resetChartMaxMinValue(MyCombinedChartX chart, List<JYFlowInPriceModel> timeSaleLevel2DataList) {

        if (timeSaleLevel2DataList == null || timeSaleLevel2DataList.isEmpty()) {

            return;
        }
        float yMax = 0.0f;
        for (int i = 0; i < timeSaleLevel2DataList.size(); i++) {

            yMax = Math.max(yMax, Math.abs(MathConvertUtils.string2Float(timeSaleLevel2DataList.get(i).getFlowin())));
        }

        // Adds 10% headroom. For example, flows of 3e9 and -5e9 give yMax 5e9 and then 5.5e9, so
        // the axis runs from -5.5e9 to 5.5e9. If every flow parses to 0, both bounds become 0.
        yMax = yMax * 1.1f;

        chart.getAxisRight().setAxisMaxValue(yMax);
        chart.getAxisRight().setAxisMinValue(-yMax);

        // The left axis is released so the index-price line scales to its own data.
        chart.getAxisLeft().resetAxisMaxValue();
        chart.getAxisLeft().resetAxisMinValue();
    }
    /**
     * Only stores the index; nothing is redrawn until initData or setUserVisibleHint(true) calls
     * setPageChangeData with it.
     */
    public void setTabIndex(int tabIndex) {
        this.mClickFlag = tabIndex;
    }
    /**
     * True rebuilds the stored tab from the stored model; false does nothing. True before any data
     * has arrived returns inside setPageChangeData without drawing.
     */
    public void setUserVisibleHint(boolean visibleHint){
        if (visibleHint) {
            setPageChangeData(mClickFlag);
        }
    }
}
