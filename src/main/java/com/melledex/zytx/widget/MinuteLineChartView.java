/*
 * Shows a stock's intraday minute chart as two stacked combined charts: a price chart above a
 * volume bar chart. The price chart has a filled price line, an optional average line and an
 * invisible percent line that sets the right axis. A full day's series arrives as a
 * StockTimeShareModelEvent. receiveMinuteLineData takes the previous close into zs,
 * parseMinuteData turns the raw items into MinutesBean points with empty minutes filled in, and
 * updateAllChart rebuilds both charts from mMinutesBeanList and mData. Live quotes then arrive
 * through updateQuoteSnapShot, which refreshes the last point or appends new ones, while
 * keep-alive ticks extend US pre- and after-hours series. requestMinuteLineData switches stock and
 * clears the charts; the live subscription is made only once the new series has arrived.
 */
package com.melledex.zytx.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.constants.SwitchConstants;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.QuoteTradeStateEnum;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.context.StockTypeEnum;
import com.melledex.zytx.event.stock.StockTimeShareModelEvent;
import com.melledex.zytx.module.stock.kchat.bean.DataParse;
import com.melledex.zytx.module.stock.kchat.bean.MinutesBean;
import com.melledex.zytx.module.stock.kchat.mychart.MyBottomMarkerView;
import com.melledex.zytx.module.stock.kchat.mychart.MyCombinedChartX;
import com.melledex.zytx.module.stock.kchat.mychart.MyHMarkerView;
import com.melledex.zytx.module.stock.kchat.mychart.MyLeftMarkerView;
import com.melledex.zytx.module.stock.kchat.mychart.MyRightMarkerView;
import com.melledex.zytx.module.stock.kchat.mychart.MyXAxis;
import com.melledex.zytx.module.stock.kchat.mychart.MyYAxis;
import com.melledex.zytx.module.stock.kchat.ui.fragment.HSChartMinuteLineFragment;
import com.melledex.zytx.module.stock.model.S2CDeepOrderBookModel;
import com.melledex.zytx.module.stock.model.S2CKeepAliveModel;
import com.melledex.zytx.module.stock.model.S2COrderBookModel;
import com.melledex.zytx.module.stock.model.S2CPreAfterMarketModel;
import com.melledex.zytx.module.stock.model.S2CStockTimeShareModel;
import com.melledex.zytx.module.stock.model.StockTimeShareItemModel;
import com.melledex.zytx.utils.BigDecimalUtil;
import com.melledex.zytx.utils.DateUtil;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.FloatParseUtil;
import com.melledex.zytx.utils.MathConvertUtils;
import com.melledex.zytx.utils.MyTextUtils;
import com.melledex.zytx.utils.NumberValidationUtil;
import com.melledex.zytx.utils.StockTypeUtils;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.utils.TradingPeriodUtil;
import com.melledex.zytx.websocket.WebSocketDataHandler;
import com.melledex.zytx.websocket.WebSocketStockInfoDataCallback;
import com.melledex.zytx.websocket.WebSocketStockInfoHelper;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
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
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives live quotes as a WebSocketStockInfoDataCallback registered with WebSocketDataHandler.
 * Full series and keep-alive ticks arrive through EventBus subscriber methods. Both registrations
 * happen in initView, so every constructor leaves the view listening.
 */
public class MinuteLineChartView extends LinearLayout implements WebSocketStockInfoDataCallback {
    /**
     * Kept for resource lookups in formatters and datasets. Markers and one of the limit-line
     * color calls use the application context instead.
     */
    private Context context;

    /**
     * 主K线表
     */
    private MyCombinedChartX mChartPrice;

    /**
     * 副K线图
     */
    private MyCombinedChartX mChartVolume;

    private String TAG = "MinuteLineChartView";

    /**
     * X-axis labels keyed by slot index, where 0 is the first minute of the session. setXLabels
     * rebuilds them whenever the market, US section or dark-market state changes, and
     * setShowLabels hands them to the price x-axis.
     */
    private SparseArray<String> stringSparseArray;

    /**
     * Index of the last point, written after the price chart is rebuilt with data. It keeps its
     * old value when the series is empty.
     */
    private int mTimingDatasIndex = 0;

    /**
     * mStockType is filled once, from the first quote snapshot's type, while it is still empty.
     */
    private String mStockName, mStockType;

    /**
     * mDelay comes from the snapshot's delay flag or, on the US keep-alive path, from the
     * agreement switch. When it is true, the keep-alive clock is moved back 15 minutes.
     * isGetWSTimerData turns true once a full series has been received.
     */
    private boolean mDelay, isGetWSTimerData;

    /**
     * US session selector: 1 is pre-market (04:00–09:30, 330 slots), 2 is regular (09:30–16:00,
     * 390 slots) and 3 is after-hours (16:00–20:00, 240 slots). getMinutesCount, setXLabels,
     * parseMinuteData and the keep-alive path all read it. A live snapshot that arrives while it
     * is 1 or 3 sets it back to 2.
     */
    public int usTradeSection = 2;

    /**
     * Current code and market flag, compared with StockEnum types and with the fields of incoming
     * events and snapshots. Only requestMinuteLineData(String, String) writes them.
     */
    volatile String sKCode;
    volatile String sStockFlag;

    /**
     * increasingColor and decreasingColor go to the volume bars; priceUpColor and priceDownColor
     * color the price-axis labels. A rise/drop setting of 1 swaps each pair, both in initView and
     * in onColorChange.
     */
    private int increasingColor;
    private int decreasingColor;
    private int priceUpColor;
    private int priceDownColor;
    private MyXAxis xAxisPrice;
    private MyXAxis xAxisVolume;

    private MyYAxis axisRightPrice;

    private MyYAxis axisLeftPrice;

    private MyYAxis axisRightVolume;

    private MyYAxis axisLeftVolume;

    // 跟随Y轴缩放而变化
    private float mMinPercent;
    /**
     * Percent-change bounds for the right axis. parseMinuteData resets them to NaN and writes them
     * to the right axis. The left-axis formatter recomputes them from the left bounds relative to
     * zs and writes them again when either one changes.
     */
    private float mMaxPercent;

    /**
     * The working series of minute points. parseMinuteData replaces it, live snapshots and
     * keep-alive ticks append to it or refresh its last element, and requestMinuteLineData sets it
     * to null so that an empty chart is drawn until new data arrives.
     */
    private ArrayList<MinutesBean> mMinutesBeanList;
    /**
     * Raw items of the last full series event, already changed in place by the leading-average fix
     * and by the price carry-forward in parseMinuteData.
     */
    private List<StockTimeShareItemModel> mHsStockTimeShareModelList;
    /**
     * Volume bars, one per point of mData, rebuilt on every initChartVolumeData call.
     */
    private ArrayList<BarEntry> mBarEntries;

    /**
     * Price-chart entries rebuilt on each draw with data: the price line, the average line, the
     * percent line and the transparent price bars.
     */
    private ArrayList<Entry> mLineCJEntries;
    private ArrayList<Entry> mLineJJEntries;
    private ArrayList<Entry> mLineYEntryies;
    private List<BarEntry> mBarEntries1;


    /*数据源*/
    private DataParse mData;

    /**
     * Passed to the MyLeftMarkerView that setMarkerViewButtom builds for the price chart.
     */
    private int keepLeftMarkerPoint = 3;

    /**
     * True for index stocks, as StockTypeUtils decides, and for US stocks outside the regular
     * section. When true, the price chart gets no average line.
     */
    private boolean isNoAverageIndexStock;

    /**
     * Previous close as a string. It is the base of every percent value, decides the color of
     * left-axis labels and centres the ±1% empty-chart range. It is also copied into both
     * price-axis renderers.
     */
    String zs;

    /**
     * Set from the series event. It moves the A-share afternoon end from 15:00 to 15:30 in parsing
     * and in break detection, and it selects 266 slots for SH stocks.
     */
    private boolean isScienceBoard;

    /**
     * True while there is no live subscription. requestMinuteLineData and unsubscribeStock set it,
     * and receiveMinuteLineData subscribes and clears it. Snapshots are ignored while it is true,
     * so live updates only land on a series that has been loaded.
     */
    private volatile boolean isUnsubscribeStock = true;

    /**
     * Labels for the first and last slot in dark-market mode, converted from the first trade
     * section's start and end.
     */
    private String mDarkMarketStartTime,mDarkMarketEndTime;


    /**
     * Dark-market mode is set when a series event carries the grey flag. In this mode snapshots
     * are ignored, break detection returns false, and HK charts use mDarkMarketPointNum slots.
     * That count is the minute span compareMinuteTime reports between start and end plus one, so a
     * span of 135 gives 136 slots.
     */
    private boolean isDarkMarket;
    private int mDarkMarketPointNum;

    /**
     * Volume-chart markers, created once by setMarkerView and reused afterwards. The markTag, data
     * and market flag given at creation stay inside them.
     */
    private MyLeftMarkerView myLeftMarkerView;
    private MyHMarkerView myHMarkerView;


    /**
     * Both formatters use the same pattern. initView gives them New York and Shanghai time zones,
     * so one timestamp reads as local market time for US or for the other markets.
     */
    SimpleDateFormat sdf_la_us = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    SimpleDateFormat sdf_la_sh = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Posted with View.post from the snapshot callback so that the chart rebuild runs on the UI
     * thread.
     */
    private Runnable updateAllChartRunnable = new Runnable() {
        @Override
        public void run() {
            updateAllChart();
        }
    };
    /**
     * Price-chart markers, created together on the first setMarkerViewButtom call and reused
     * afterwards.
     */
    private MyLeftMarkerView leftMarkerView = null;
    private MyHMarkerView hMarkerView = null;
    private MyBottomMarkerView bottomMarkerView = null;
    private MyRightMarkerView rightMarkerView = null;
    /**
     * Trading status of the previous snapshot. The start value -1 matches no status, so the first
     * snapshot in a to-be-open, auction or trading status always triggers a full reload.
     */
    private int lastSecStatus = -1;
    /**
     * Source of the last snapshot. A snapshot from source 1 updates zs and the status but does not
     * add or change any point.
     */
    private int qotSource = 0;
    boolean isNeedAddPointIgnortradeSection = false;



    /**
     * All three constructors end in initView, which builds both charts and draws the empty state.
     */
    public MinuteLineChartView(Context context) {
        super(context);
        initView(context);
    }

    public MinuteLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MinuteLineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // isSiestaTime and the keep-alive path read hours and minutes from these formatters, so
        // the zones must be set before any quote arrives.
        sdf_la_sh.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        sdf_la_us.setTimeZone(TimeZone.getTimeZone("America/New_York"));

        // EventBus rejects a second registration of the same subscriber; this check keeps a
        // repeated init from throwing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        WebSocketDataHandler.getInstance().addDataCallbackForWeb(this);
        setOrientation(LinearLayout.VERTICAL);
        // A setting of 1 shows rises in green and falls in red; any other value shows rises in
        // red.
        if (AppConfig.getRiseDropSetting(AppContext.appContext) == 1) {
            priceUpColor = context.getResources().getColor(com.melledex.zytx.R.color.stock_green);
            priceDownColor = context.getResources().getColor(com.melledex.zytx.R.color.stock_red);
            increasingColor = context.getResources().getColor(com.melledex.zytx.R.color.decreasing_color); //市场红，增绿跌红
            decreasingColor = context.getResources().getColor(com.melledex.zytx.R.color.increasing_color);
        } else {
            priceUpColor = context.getResources().getColor(com.melledex.zytx.R.color.stock_red);
            priceDownColor = context.getResources().getColor(com.melledex.zytx.R.color.stock_green);//市场绿，增红跌绿
            increasingColor = context.getResources().getColor(com.melledex.zytx.R.color.increasing_color);
            decreasingColor = context.getResources().getColor(com.melledex.zytx.R.color.decreasing_color);
        }

        mChartPrice = new MyCombinedChartX(context);
        mChartVolume = new MyCombinedChartX(context);

        mChartVolume.setType("MAVOL");

        // A height of 0 with weights 2.5 and 1 splits the vertical space 2.5:1. Before margins,
        // the price chart gets about 71% of the height and the volume chart about 29%.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0
        );
        params1.weight = 2.5f;
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0
        );
        params2.weight = 1;

        params1.setMargins(DeviceManager.dip2px(AppContext.appContext, 2f), 0,0,0);

        params2.setMargins(DeviceManager.dip2px(AppContext.appContext, 2f), DeviceManager.dip2px(AppContext.appContext, 5f),0,DeviceManager.dip2px(AppContext.appContext, 3f));

        addView(mChartPrice, params1);
        addView(mChartVolume, params2);

        // The order matters here: setShowLabels needs xAxisPrice, which initChartPrice creates.
        // sStockFlag is still null at this point, so the labels are the default A-share set and
        // updateAllChart draws the empty chart.
        stringSparseArray = setXLabels();
        initChartPrice();
        initChartVolume();
        setShowLabels(stringSparseArray);
        updateAllChart();

    }

    /**
     * 主K线表
     */
    private void initChartPrice() {
        mChartPrice.setScaleEnabled(false);// 不要同时呈现x轴和y轴  否则在缩放时会出现问题
        mChartPrice.setDrawBorders(true); // 绘制图表边框的线
        mChartPrice.setBorderWidth(1f);
        mChartPrice.setDragEnabled(true);
        mChartPrice.setScaleYEnabled(false);
        mChartPrice.setBorderColor(context.getResources().getColor(com.melledex.zytx.R.color.ffebedf0));
        mChartPrice.setDescription("");
        mChartPrice.setHardwareAccelerationEnabled(true);
        mChartPrice.setHighlightPerDragEnabled(false);
        // Touch is off on this chart, so drags and taps do not highlight points.
        mChartPrice.setTouchEnabled(false);
        mChartPrice.getLegend().setEnabled(false);   // 不显示图例

        xAxisPrice = mChartPrice.getXAxis();

        xAxisPrice.setDrawLabels(true);
        xAxisPrice.setDrawAxisLine(true);
        xAxisPrice.setDrawGridLines(true);
        xAxisPrice.setGridColor(context.getResources().getColor(com.melledex.zytx.R.color.ffebedf0));
        xAxisPrice.setGridLineWidth(0.8f);
        xAxisPrice.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxisPrice.setTextSize(9f);
        xAxisPrice.setTypeface(getTypeFace());
        xAxisPrice.setTextColor(context.getResources().getColor(com.melledex.zytx.R.color.c_818999));
        xAxisPrice.setAvoidFirstLastClipping(true);
        xAxisPrice.setAxisLineColor(context.getResources().getColor(com.melledex.zytx.R.color.color_ebedf0));

        axisLeftPrice = mChartPrice.getAxisLeft();
        axisLeftPrice.setTextColor(context.getResources().getColor(com.melledex.zytx.R.color.c_818999));
        axisLeftPrice.setGridColor(context.getResources().getColor(com.melledex.zytx.R.color.ffebedf0));
        axisLeftPrice.setGridLineWidth(0.8f);
        axisLeftPrice.setTextSize(9f);
        axisLeftPrice.setTypeface(getTypeFace());
        // Five labels forced to even spacing put the top and bottom labels on the axis bounds. The
        // left formatter compares each value with those bounds to keep the right axis in step.
        axisLeftPrice.setLabelCount(5, true);
        axisLeftPrice.setDrawLabels(true);
        axisLeftPrice.setDrawGridLines(true);
        axisLeftPrice.setDrawAxisLine(true);
        axisLeftPrice.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        axisLeftPrice.setAxisLineColor(context.getResources().getColor(com.melledex.zytx.R.color.color_ebedf0));

        axisRightPrice = mChartPrice.getAxisRight();
        axisRightPrice.isLeft =false;
        axisRightPrice.setEnabled(true);
        axisRightPrice.setTextSize(9f);
        axisRightPrice.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        axisRightPrice.setDrawLabels(true);
        axisRightPrice.setLabelCount(5, true);
        axisRightPrice.setTextColor(context.getResources().getColor(com.melledex.zytx.R.color.c_818999));
        axisRightPrice.setGridColor(context.getResources().getColor(com.melledex.zytx.R.color.ffebedf0));
        axisRightPrice.setGridLineWidth(0.8f);
        axisRightPrice.setTypeface(getTypeFace());

        axisLeftPrice.setDrawZeroDashPathLine(true);

        axisRightPrice.setAxisLineColor(context.getResources().getColor(com.melledex.zytx.R.color.color_ebedf0));

        // The right axis shows percent change with two decimals. Each call sets the label paint
        // color from the sign of the rounded text. For example, -0.004 formats as "-0.00", which
        // parses to zero, so it gets the neutral color and is printed as 0.00%.
        axisRightPrice.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float v, YAxis rightYAxis) {
                // With no series, every right-axis label reads 0.00%.
                if (mData == null
                        || mData.getDatas() == null
                        || mData.getDatas().size() == 0) {
                    return "0.00" + "%";
                }
                DecimalFormat mFormat = new DecimalFormat("#0.00");
                String format = mFormat.format((double) v);
                if(MathConvertUtils.string2Double(format) <0){
                    mChartPrice.getRendererRightYAxis().getPaintAxisLabels().setColor(priceDownColor);
                }else if (MathConvertUtils.string2Double(format) >0){
                    mChartPrice.getRendererRightYAxis().getPaintAxisLabels().setColor(priceUpColor);
                }else {
                    mChartPrice.getRendererRightYAxis().getPaintAxisLabels().setColor(context.getResources().getColor(R.color.c_818999));
                }
                return ("-0.00".equals(format) ? "0.00" : format)+ "%";

            }
        });


        // The left axis shows price. Each call picks the number of decimals and colors the label
        // against zs. When the value is one of the axis bounds, the call also brings the
        // right-axis percent bounds into line with the left.
        axisLeftPrice.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float v, YAxis yAxis) {
                 boolean  isAxisSmallAmplitude = false;
                // A span above 0 and below 0.01 needs four decimals to tell labels apart. Bounds
                // of 1.005 and 1.012 give a span of 0.007, so the labels show four places whatever
                // their size.
                if (yAxis!=null&&yAxis.getAxisMaximum() - yAxis.getAxisMinimum() > 0 && yAxis.getAxisMaximum() - yAxis.getAxisMinimum() < 0.01) {
                    isAxisSmallAmplitude = true;
                } else {
                    isAxisSmallAmplitude = false;
                }
                // With no series, labels go through formatYLableValue: 0.000 for US and HK, 0.00
                // otherwise.
                if (mData == null
                        || mData.getDatas() == null
                        || mData.getDatas().size() == 0) {
                 return    formatYLableValue(0F);
                }

                DecimalFormat mFormat;
                // Decimals depend on value and market. Below 0.1 there are always four. Below 1,
                // US gets four, HK three and others two. From 1 up, US and HK get three and others
                // two. So a US price of 0.5 shows as 0.5000 and an A-share price of 12.3 as 12.30.
                if (v < 0.1f || isAxisSmallAmplitude) {
                    mFormat = new DecimalFormat("#0.0000");
                } else {
                    if (v < 1f) {
                        if (StockEnum.US.type.equals(sStockFlag)) {
                            mFormat = new DecimalFormat("#0.0000");
                        } else if (StockEnum.HK.type.equals(sStockFlag)) {
                            mFormat = new DecimalFormat("#0.000");
                        } else {
                            mFormat = new DecimalFormat("#0.00");
                        }
                    } else {
                        if (StockEnum.US.type.equals(sStockFlag)) {
                        mFormat  = new DecimalFormat("#0.000");
                        } else if (StockEnum.HK.type.equals(sStockFlag)) {
                            mFormat  = new DecimalFormat("#0.000");
                        } else {
                            mFormat = new DecimalFormat("#0.00");
                        }
                    }
                }

            // The label and zs are rounded with the same format before they are compared, so a
            // label that prints the same as the close gets the neutral color. With zs 10.004 on an
            // A-share, the close rounds to 10.00 and a 10.00 label stays neutral.
            float  downUpColorFlag = 0;
            String stringV =   mFormat.format((double) v);
            float  floatv =  MathConvertUtils.string2Float(stringV);
            if(zs!=null){
                String strZs = mFormat.format((double) FloatParseUtil.parseFloat(zs));
                downUpColorFlag = floatv -
                        MathConvertUtils.string2Float(strZs);

            }
                if(downUpColorFlag <0){
                    mChartPrice.getRendererLeftYAxis().getPaintAxisLabels().setColor(priceDownColor);
                }else if (downUpColorFlag>0){
                    mChartPrice.getRendererLeftYAxis().getPaintAxisLabels().setColor(priceUpColor);
                }else {
                    mChartPrice.getRendererLeftYAxis().getPaintAxisLabels().setColor(context.getResources().getColor(com.melledex.zytx.R.color.c_818999));
                }


                // This runs only when there is a close and both left bounds are non-zero, and only
                // for a label equal to one of those bounds.
                if(zs!=null &&  axisLeftPrice.mAxisMaximum!=0  &&  axisLeftPrice.mAxisMinimum!=0){
                    //造成y轴左边变化的主要是由于放大最大值或者最小值导致的，这个时候我们就需要更新y轴右侧最大值最小值了
                    if(axisLeftPrice.mAxisMaximum == v || axisLeftPrice.mAxisMinimum ==v){
                        //前收价格
                        float parseFloat = FloatParseUtil.parseFloat(zs);
                        //最大减去前收，除以前收，然后*100得到百分比
                        float maxPercent = (axisLeftPrice.mAxisMaximum  - parseFloat) * 100;
                        float maxPercentNew  = maxPercent / parseFloat;


                        //最小
                        float minPercent =   (axisLeftPrice.mAxisMinimum  - parseFloat) *100;
                        float minPercentNew  = minPercent / parseFloat;


                        // Worked example: zs 10 with a left maximum of 10.5 and minimum of 9.6
                        // gives 5 and -4. The right axis is reset to these bounds, and the chart
                        // notified, only when either value differs from the stored one. That keeps
                        // the other labels from triggering a notify.
                        boolean flagUpdata = false;
                        if(maxPercentNew != mMaxPercent){
                            mMaxPercent = maxPercentNew;
                            flagUpdata = true;
                        }
                        if(minPercentNew != mMinPercent){
                            mMinPercent = minPercentNew;
                            flagUpdata = true;
                        }
                        if(flagUpdata){
                            axisRightPrice.resetAxisMaxValue();
                            axisRightPrice.resetAxisMinValue();

                            axisRightPrice.setAxisMaxValue(mMaxPercent);
                            axisRightPrice.setAxisMinValue(mMinPercent);

                            mChartPrice.notifyDataSetChanged();
                        }

                    }
                }




                    String result = mFormat.format((double) v);
                    return result;

            }
        });

    }

    /**
     * @param data：数据源
     * @param markTag：标记类型
     */
    private void setMarkerView(DataParse data, MyCombinedChartX chartCurrent, String markTag) {

        // Creates the volume-chart markers on the first call only. Later calls reattach the same
        // objects with the current data, so the markTag and market flag seen first stay in effect
        // after a stock switch.
        if(myLeftMarkerView == null ){
            myLeftMarkerView =  new MyLeftMarkerView(AppContext.appContext, R.layout.mymarkerview_minute, markTag, data, sStockFlag);
            myHMarkerView = new MyHMarkerView(AppContext.appContext, R.layout.mymarkerview_line);

        }

        chartCurrent.setMarker(myLeftMarkerView, myHMarkerView,data);


    }

    /**
     * Price-chart markers: four of them, built together on the first call and reattached with the
     * current data on every redraw.
     */
    private void setMarkerViewButtom(DataParse data, MyCombinedChartX chartCurrent) {

        if(leftMarkerView == null ){
            leftMarkerView =  new MyLeftMarkerView(AppContext.appContext, R.layout.mymarkerview_minute,
                    keepLeftMarkerPoint);
            hMarkerView = new MyHMarkerView(AppContext.appContext, R.layout.mymarkerview_line);
            bottomMarkerView = new MyBottomMarkerView(AppContext.appContext, R.layout.mymarkerview_bottom_minute);
            rightMarkerView = new MyRightMarkerView(AppContext.appContext, R.layout.mymarkerview_minute);
        }

        // 设置左侧marker,x轴底部的marker,y轴右侧bottomyAxis的marker，x轴上方的marker1

        chartCurrent.setMarker(leftMarkerView, bottomMarkerView, hMarkerView, rightMarkerView,data);

    }

    /**
     * 副K线表
     */
    private void initChartVolume() {
        mChartVolume.setScaleEnabled(false);// 不要同时呈现x轴和y轴  否则在缩放时会出现问题
        mChartVolume.setDrawBorders(true); // 绘制图表边框的线
        mChartVolume.setBorderWidth(1f);
        mChartVolume.setDragEnabled(true);
        mChartVolume.setScaleYEnabled(false);
        mChartVolume.setBorderColor(context.getResources().getColor(com.melledex.zytx.R.color.ffebedf0));
        mChartVolume.setDescription("");
        mChartVolume.setHardwareAccelerationEnabled(true);
        // Offsets start at zero here. initChartVolumeData later sets a minimum offset of 3 and a
        // bottom extra offset of 5 each time data is drawn.
        mChartVolume.setMinOffset(0.f);
        mChartVolume.setExtraOffsets(0f,0f, 0, 0f);
        mChartVolume.setHighlightPerDragEnabled(false);
        mChartVolume.setTouchEnabled(false);
        mChartVolume.getLegend().setEnabled(false);   // 不显示图例


        xAxisVolume = mChartVolume.getXAxis();
        xAxisVolume.setTypeface(getTypeFace());
        // The volume chart draws no x-axis of its own; time labels appear only on the price chart
        // above it.
        xAxisVolume.setEnabled(false);

        axisLeftVolume = mChartVolume.getAxisLeft();
        axisLeftVolume.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        // Only the bottom and top values of the volume axis are labelled.
        axisLeftVolume.setShowOnlyMinMax(true);
        axisLeftVolume.setTypeface(getTypeFace());
        axisLeftVolume.setDrawLabels(true);
        axisLeftVolume.setDrawGridLines(false);
        axisLeftVolume.setDrawAxisLine(false);

        axisRightVolume = mChartVolume.getAxisRight();
        axisRightVolume.setEnabled(false);
        axisRightVolume.setTypeface(getTypeFace());
    }




    /**
     * Attaches the volume chart's markers with the current mData under the tag mavol.
     */
    private void initData(ArrayList<MinutesBean> mStockline) {
        setMarkerView(mData, mChartVolume, "mavol");

    }


    /**
     * Draws the price chart. With points, it builds the lines and the invisible bars; with none,
     * it shows an empty chart ±1% around zs. mData decides the branch, while the entries come from
     * mStockline, which updateAllChart passes as mMinutesBeanList.
     */
    private void initChartPriceData(MyCombinedChartX mChartPrice, ArrayList<MinutesBean> mStockline) {

         setMarkerViewButtom(mData, mChartPrice);


        if (mData != null && mData.getDatas() != null && mData.getDatas().size() != 0) {

            LimitLine limitLine;


            if (mData.getDatas().size() > 0) {
                // The dashed limit line sits at the price of the list's last point. Existing limit
                // lines are removed first, so only this one is drawn.
                Float   yZs = mStockline.get(mStockline.size() - 1).getLast();
                limitLine = new LimitLine(yZs);
                limitLine.setLineWidth(1f);
                limitLine.setEnabled(true);// 标识 是否 画 LimitLine 这条线
                limitLine.setLineColor(context.getResources().getColor(com.melledex.zytx.R.color.color_FFAF24)); // 标记线 颜色
                limitLine.enableDashedLine(10f, 10f, 0f);
                limitLine.setLineWidth(1f);
                limitLine.setLineColor(ContextCompat.getColor(AppContext.appContext, R.color.color_FFAF24));

                mChartPrice.getAxisLeft().removeAllLimitLines();
                mChartPrice.getAxisLeft().addLimitLine(limitLine);
                axisLeftPrice.setDrawZeroDashPathLine(true);

            } else {
                axisRightPrice.setDrawZeroDashPathLine(false);
                axisLeftPrice.setDrawZeroDashPathLine(false);
            }


            mLineCJEntries = new ArrayList<>();
            mLineJJEntries = new ArrayList<>();
            mLineYEntryies = new ArrayList<>();
            mBarEntries1 = new ArrayList<>();

            if (mStockline != null && (mStockline.size() > 0)) {
                // One entry per point at x equal to its index. Average entries are skipped where
                // the average is 0, so the average line starts at the first point with a non-zero
                // average. The percent entries follow the right axis.
                for (int i = 0; i < mStockline.size(); i++) {
                    MinutesBean minutesBean = mStockline.get(i);
                    mLineCJEntries.add(new Entry(minutesBean.getLast(), i));
                    if (minutesBean.getAverage() != 0) {
                        mLineJJEntries.add(new Entry(minutesBean.getAverage(), i));
                    }
                    mBarEntries1.add(new BarEntry(minutesBean.getLast(), i));
                    mLineYEntryies.add(new Entry(minutesBean.getPercent(), i));
                }
            }


            // 创建分时图成交价线、均价线、百分比线
            ArrayList<ILineDataSet> lineDataSets = new ArrayList<>();
            // Dataset 0 is the filled price line on the left axis. Dataset 1 is the average line,
            // left out for index stocks and for US sections other than regular. Dataset 3 is an
            // invisible line on the right axis that gives that axis the percent range.
            lineDataSets.add(setLine(0, getMinutesCount(), mLineCJEntries));
            if (mLineJJEntries.size() > 0) {
                if(!isNoAverageIndexStock){
                    lineDataSets.add(setLine(1, getMinutesCount(), mLineJJEntries));
                }

            }

            lineDataSets.add(setLine(3, getMinutesCount(), mLineYEntryies));


            // 将线条放置到图表中
            LineData lineData = new LineData(getMinutesCount(), lineDataSets);
            // The line, bar and combined data all take their x count from getMinutesCount, so the
            // chart always spans the full session. For example, 100 points on an A-share day fill
            // the left 100 of 241 slots and leave the rest empty.
            lineData.setHighlightEnabled(false);

            // Transparent bars at each price. Unlike the lines, they keep highlighting on, using
            // the marker_line_bg color at full alpha.
            BarDataSet bar1 = new BarDataSet(mBarEntries1, ""); // 创建柱状图
            bar1.setHighlightEnabled(true);
            bar1.setHighLightAlpha(255);
            bar1.setHighLightColor(context.getResources().getColor(com.melledex.zytx.R.color.marker_line_bg)); // 设置柱状图高亮颜色

            bar1.setDrawValues(false);
            bar1.setColor(context.getResources().getColor(com.melledex.zytx.R.color.transparent));

            BarData barData = new BarData(getMinutesCount(), bar1);
            barData.setHighlightEnabled(true);

            // 合并线、柱状图
            CombinedData combinedData = new CombinedData(getMinutesCount());
            combinedData.setData(barData);
            combinedData.setData(lineData);

            if (mMinutesBeanList!= null && mMinutesBeanList.size() == 1) {

                mChartPrice.getAxisRight().setAxisMinValue((BigDecimalUtil.floatSub( ""+  (MathConvertUtils.string2Float(zs) - 1f),zs))/(MathConvertUtils.string2Float(zs))  *100);
                mChartPrice.getAxisRight().setAxisMaxValue((BigDecimalUtil.floatSub( ""+  (MathConvertUtils.string2Float(zs) +1f),zs))/(MathConvertUtils.string2Float(zs))  *100);
            }

            // 将数据添加到图表中
            mChartPrice.setData(combinedData);

            // 刷新
            AxisBase targetLeft1 = mChartPrice.getAxisLeft();
            // Clears bounds fixed earlier so that both price axes scale to the data just set, for
            // instance after the empty-chart branch fixed the left axis.
            targetLeft1.resetAxisMaxValue();
            targetLeft1.resetAxisMinValue();
            AxisBase targetRight1 = mChartPrice.getAxisRight();
            targetRight1.resetAxisMaxValue();
            targetRight1.resetAxisMinValue();
            mChartPrice.invalidate();
            mChartPrice.notifyDataSetChanged();
            if (mStockline != null) {
                mTimingDatasIndex = mStockline.size() - 1;
            }

        } else {
            // Empty chart: the left axis runs from zs −1% to zs +1%, so a close of 20 gives 19.8
            // to 20.2. When the converted zs is 0, the range falls back to 0 to 1.
            float maxY = 1;
            float minY = 0;
            float zs = MathConvertUtils.string2Float(this.zs);
            if (0 != zs) {
                maxY = zs * 1.01f;
                minY = zs * 0.99f;
            }

            AxisBase targetLeft = mChartPrice.getAxisLeft();
            targetLeft.setAxisMaxValue(maxY);
            targetLeft.setAxisMinValue(minY);

            // 无数据时创建空的分时图
            LineData lineData = new LineData(getMinutesCount());

            CombinedData combinedData = new CombinedData(getMinutesCount());
            combinedData.setData(lineData);
            axisLeftPrice.setDrawZeroDashPathLine(true);

            mChartPrice.setData(combinedData);
            mChartPrice.invalidate();
        }

    }




    /**
     * Rebuilds the volume chart from mData. It returns at once if initChartVolume has not yet
     * created the axis.
     */
    private void initChartVolumeData(MyCombinedChartX mVolumeCombinedChartP) {
        if (axisLeftVolume == null) {
            return;
        }
        axisLeftVolume.setLabelCount(3, true);
        axisLeftVolume.setAxisMinValue(0f);
        mVolumeCombinedChartP.setMinOffset(3);
        mVolumeCombinedChartP.setExtraOffsets(0f,0f, 0, 5f);
        if (mData != null) {
            // A non-positive maximum becomes 100, so the axis never has a 0-to-0 range. The value
            // is also written back into mData.
            if(mData.getVolmax()<=0){
                mData.setVolmax(100);
            }
            axisLeftVolume.setAxisMaxValue(mData.getVolmax());
            LogTool.debug("Volume","最大手数"+mData.getVolmax()+">>>>"+sStockFlag);
        }
        // Volume labels go through intConvertStringFormat, then through formatDecimal3 when the
        // result is numeric. If either throws, the stack trace is printed and the raw float text
        // is shown.
        axisLeftVolume.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float v, YAxis yAxis) {
                try {
                    String string = NumberValidationUtil.intConvertStringFormat(v);

                    if (BigDecimalUtil.isNumeric(string)) {//格式化数值
                        string = NumberValidationUtil.formatDecimal3(Float.valueOf(string));
                    }

                    mChartVolume.getRendererLeftYAxis().getPaintAxisLabels().setColor(
                            context.getResources().getColor(com.melledex.zytx.R.color.c_818999));

                    return string;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return v + "";

            }
        });
        // 创建成交量barchart
        ArrayList<Entry> vy = new ArrayList<>();
        mBarEntries = new ArrayList<>();
        try {
            if(mData!=null && mData.getDatas()!=null && !mData.getDatas().isEmpty()){
                // Each bar carries the point's price as text alongside its volume, and vy gets a
                // zero at the same index.
                for (int i = 0; i < mData.getDatas().size(); i++) {
                    MinutesBean minutesBean = mData.getDatas().get(i);
                    mBarEntries.add(new BarEntry(minutesBean.getVolume(), i, minutesBean.getLast()+""));
                    vy.add(new Entry(0, i));
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // The dataset also receives zs. The color list is increasingColor, decreasingColor, then
        // mine_label_txt, in that order.
        BarDataSet bar1 = new BarDataSet(mBarEntries, "成交量", zs);

        bar1.setHighLightColor(context.getResources().getColor(com.melledex.zytx.R.color.marker_line_bg));
        bar1.setHighLightAlpha(255);

        bar1.setDrawValues(false);
        bar1.setHighlightEnabled(true);
        List<Integer> colors = new ArrayList<>();
        colors.add(increasingColor);
        colors.add(decreasingColor);
        colors.add(context.getResources().getColor(com.melledex.zytx.R.color.mine_label_txt));
        bar1.setColors(colors);

        BarData barData1 = new BarData(getMinutesCount(), bar1);
        barData1.setHighlightEnabled(true);

        ArrayList<ILineDataSet> lineDataSets1 = new ArrayList<>();

        // The all-zero line is drawn transparent on the right axis as setLine type 2, over the
        // same x slots as the bars.
        lineDataSets1.add(setLine(2, getMinutesCount(), vy));
        // 将线条放置到图表中
        LineData lineData1 = new LineData(getMinutesCount(), lineDataSets1);
        lineData1.setHighlightEnabled(false);

        CombinedData combinedData2 = new CombinedData(getMinutesCount());
        combinedData2.setData(barData1);
        combinedData2.setData(lineData1);

        mVolumeCombinedChartP.setData(combinedData2);
        mVolumeCombinedChartP.invalidate();
    }

    /**
     * Builds one line dataset by type. Type 0 is the filled price line on the left axis, type 1
     * the average line on the default axis, and type 3 or any other value a transparent line on
     * the right axis. Every type gets width 1 and draws no circles or values.
     */
    private LineDataSet setLine(int MA_n, String[] timing, ArrayList<Entry> valueYs) {
        LineDataSet lineDataSet;
        if (MA_n == 0) {
            lineDataSet = new LineDataSet(valueYs, "ma" + MA_n);
            lineDataSet.setHighlightEnabled(false);
            lineDataSet.setDrawValues(false);
            lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
            lineDataSet.setColor(context.getResources().getColor(com.melledex.zytx.R.color.c_3D7EFF));
            lineDataSet.setFillColor(context.getResources().getColor(com.melledex.zytx.R.color.EBF2FF));
            lineDataSet.setDrawFilled(true);
        } else if (MA_n == 1) {
            lineDataSet = new LineDataSet(valueYs, "ma" + MA_n);
            lineDataSet.setHighlightEnabled(false);
            lineDataSet.setDrawValues(false);
            lineDataSet.setColor(context.getResources().getColor(com.melledex.zytx.R.color.minute_yellow));
        } else if (MA_n == 3) { // 用于右侧多一个百分比 , 线不可见
            lineDataSet = new LineDataSet(valueYs, "ma" + MA_n);
            lineDataSet.setHighlightEnabled(false);
            lineDataSet.setDrawValues(false);
            lineDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
            lineDataSet.setColor(context.getResources().getColor(com.melledex.zytx.R.color.transparent));
        } else {
            lineDataSet = new LineDataSet(valueYs, "ma" + MA_n);
            lineDataSet.setHighlightEnabled(false);
            lineDataSet.setDrawValues(false);
            lineDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
            lineDataSet.setColor(context.getResources().getColor(com.melledex.zytx.R.color.transparent));
        }

        lineDataSet.setLineWidth(1f);
        lineDataSet.setDrawCircles(false);

        return lineDataSet;
    }


    /**
     * Returns an empty array whose length is the number of x slots in the session; the chart data
     * constructors need only that length. HK is 151 + 180 = 331, and A-shares 121 + 120 = 241. US
     * regular 09:30–16:00 gives 390, pre-market 04:00–09:30 gives 330, and after-hours 16:00–20:00
     * gives 240. Dark-market HK uses the computed count.
     */
    public String[] getMinutesCount() {
        if (StockEnum.HK.type.equals(sStockFlag)) {
            if(isDarkMarket){
                return new String[mDarkMarketPointNum];
            }
            return new String[331];
        }
        if (StockEnum.US.type.equals(sStockFlag)) {
            if(usTradeSection==1){
                return new String[330];
            }else if(usTradeSection==3){
                return new String[240];
            }
            return new String[390];
        }
        if (StockEnum.OTC.type.equals(sStockFlag)) {
            return new String[390];
        }
        // With 266 slots, the last science-board label (15:30 at index 265) falls on the final
        // slot.
        if ((StockEnum.SH.type.equals(sStockFlag)) && isScienceBoard) {
            return new String[266];

        }
        return new String[241];
    }

    /**
     * Full redraw: volume markers first, then the price chart, then the volume chart, and finally
     * both charts are notified and invalidated. It reads mMinutesBeanList and mData, so those must
     * be set before it is called.
     */
    private void updateAllChart() {
        initData(mMinutesBeanList);
        initChartPriceData(mChartPrice, mMinutesBeanList);
        initChartVolumeData(mChartVolume);
        mChartVolume.notifyDataSetChanged();
        mChartPrice.notifyDataSetChanged();
        mChartPrice.invalidate();
        mChartVolume.invalidate();

    }

    /**
     * Sets the close on both price-axis renderers. For a non-empty list it also parses the list
     * into mMinutesBeanList, stores it in mData and copies mData's hi and lo into both renderers.
     * That path needs a non-null mData, which receiveMinuteLineData creates just before. A null or
     * empty list leaves the previous series in place.
     */
    public void setTimeLineData(String zs, List<StockTimeShareItemModel> hsStockTimeShareModelList) {

        if (StockEnum.US.type.equalsIgnoreCase(sStockFlag)
                || (StockEnum.HK.type.equalsIgnoreCase(sStockFlag))) {
            mChartPrice.getRendererLeftYAxis().zs = zs;
            mChartPrice.getRendererRightYAxis().zs = mChartPrice.getRendererLeftYAxis().zs;
        } else {
            mChartPrice.getRendererLeftYAxis().zs = zs;
            mChartPrice.getRendererRightYAxis().zs = mChartPrice.getRendererLeftYAxis().zs;
        }


        if (hsStockTimeShareModelList != null && hsStockTimeShareModelList.size() > 0) {
            mMinutesBeanList = parseMinuteData(hsStockTimeShareModelList);
            mData.setTimeMinuteDatas(mMinutesBeanList);
            mChartPrice.getRendererLeftYAxis().hi = mData.hi + "";
            mChartPrice.getRendererRightYAxis().hi = mData.hi + "";
            mChartPrice.getRendererLeftYAxis().lo = mData.lo + "";
            mChartPrice.getRendererRightYAxis().lo = mData.lo + "";

        }

    }

    /**
     * Needs xAxisPrice, so it can run only after initChartPrice.
     */
    public void setShowLabels(SparseArray<String> stringSparseArray) {
        xAxisPrice.setXLabels(stringSparseArray);
    }

    /**
     * Maps slot index to label for the current market and section. The last label sits on the
     * final slot, the count minus one: 329 for US pre-market, 239 for US after-hours, 389 for US
     * regular and 265 for the science board.
     */
    private SparseArray<String> setXLabels() {
        String timeBegin;
        SparseArray<String> labels = new SparseArray<>();
        try {

            if (StockEnum.HK.type.equals(sStockFlag)) {
                if(isDarkMarket){
                    labels.put(0, mDarkMarketStartTime);
                    labels.put(mDarkMarketPointNum - 1, mDarkMarketEndTime);
                }else {

                    labels.put(0, "9:30");
                    labels.put((60), "10:30");
                    labels.put((120), "11:30");
                    labels.put((180), "13:30");
                    labels.put((240), "14:30");
                    labels.put((330), "16:00");
                }

            } else if (StockEnum.US.type.equals(sStockFlag)) {
                if (usTradeSection==1) {
                    if (mMinutesBeanList != null && mMinutesBeanList.size() > 0)  {
                        try {
                            timeBegin = mMinutesBeanList.get(0).getTime();
                            // Takes the first point's date string from the sixth character and
                            // turns dashes into slashes, so a yyyy-MM-dd value becomes MM/dd. A
                            // null or too-short time throws, and the label falls back to the
                            // section's start label.
                            labels.put(0, timeBegin.substring(5, timeBegin.length()).replace("-", "/"));

                        } catch (Exception e) {
                            labels.put(0, "4:01");

                        }
                    } else {
                        labels.put(0, "4:01");
                    }
                    labels.put((60), "5:00");
                    labels.put((120), "6:00");
                    labels.put((180), "7:00");
                    labels.put((240), "8:00");

                    labels.put((329), "9:30");

                }else if(usTradeSection==3){

                    if (mMinutesBeanList != null && mMinutesBeanList.size() > 0) {
                        try {
                            timeBegin = mMinutesBeanList.get(0).getTime();
                            labels.put(0, timeBegin.substring(5, timeBegin.length()).replace("-", "/"));

                        } catch (Exception e) {
                            labels.put(0, "16:01");

                        }
                    } else {
                        labels.put(0, "16:01");
                    }
                    labels.put((60), "17:00");
                    labels.put((120), "18:00");

                    labels.put((180), "19:00");

                    labels.put((239), "20:00");

                }else {
                    labels.put(0, "9:30");
                    labels.put((60), "10:30");
                    labels.put((120), "11:30");
                    labels.put((180), "12:30");
                    labels.put((240), "13:30");
                    labels.put((300), "14:30");
                    labels.put((389), "16:00");
                }

            } else if ((StockEnum.SH.type.equals(sStockFlag) || StockEnum.SZ.type
                    .equals(sStockFlag)) && isScienceBoard) { //科创板

                labels.put(0, "9:30");
                labels.put((60), "10:30");
                labels.put((120), "11:30");
                labels.put((180), "14:00");
                labels.put((240), "15:00");
                labels.put((265), "15:30");

            } else {
                labels.put(0, "9:30");
                labels.put((60), "10:30");
                labels.put((120), "11:30");
                labels.put((180), "14:00");
                labels.put((240), "15:00");
            }

        } catch (Exception e) {
            LogTool.error("ChartMinuteLine", "setXLabel error");
        }
        return labels;
    }



    /**
     * Converts raw items into MinutesBean points and fills minutes that have no item, so that
     * point index follows slot index from the session start. timeGM holds the slot reached so far,
     * and each item's slot comes from HSChartMinuteLineFragment.CalTimePoint relative to the
     * session start. Any gap of more than one slot is filled with copies of the upcoming item, and
     * at the end the percent bounds are written to the right axis.
     */
    protected ArrayList<MinutesBean> parseMinuteData(List<StockTimeShareItemModel> stockTimeShareModels) {



        // NaN marks both bounds as unset before the parse.
        mMinPercent = Float.NaN;
        mMaxPercent = Float.NaN;

        ArrayList<MinutesBean> newDatas = new ArrayList<>();

        // Two sessions as [start, end] in HHmm. HK is 930–1200 and 1300–1600. A-shares are
        // 930–1130 and 1300–1500, or 1300–1530 on the science board. Each US section uses the same
        // window twice.
        List<String[]> timings = new ArrayList();
        if(sStockFlag.equals(StockEnum.HK.type)){
            timings.add(new String[]{"930", "1200"});
            timings.add(new String[]{"1300", "1600"});
        } else if (sStockFlag.equals(StockEnum.US.type)) {
            if (usTradeSection==1) {//盘前
                timings.add(new String[]{"400", "930"});
                timings.add(new String[]{"400", "930"});

            }else if(usTradeSection==3){//盘后
                timings.add(new String[]{"1600", "2000"});
                timings.add(new String[]{"1600", "2000"});

            }
            else {//盘中
                timings.add(new String[]{"930", "1600"});
                timings.add(new String[]{"930", "1600"});
            }
        } else {

            timings.add(new String[]{"930", "1130"});
            if (isScienceBoard) {
                timings.add(new String[]{"1300", "1530"});
            } else {
                timings.add(new String[]{"1300", "1500"});
            }

        }

        // startTimeT is the first session's start and startTime its end. The end's slot is the
        // boundary between the two sessions.
        String startTimeT = timings.get(0)[0];
        String startTime = timings.get(0)[1];

        int timeGM = 0;
        int minuteDataIndex = 0;
        double lastPrice = 0;
        if (stockTimeShareModels != null && stockTimeShareModels.size() > 0) {

            // 计算第一条数据在坐标系中的相对位置
            float zs1 = FloatParseUtil.parseFloatWithExceptionToZero(zs);
            for (StockTimeShareItemModel stockTimeShareModel : stockTimeShareModels) {
                // A non-positive price is replaced by the last positive price seen, written into
                // the item itself. Non-positive prices before the first positive one stay as they
                // are.
                if (stockTimeShareModel.price  > 0){
                    lastPrice = stockTimeShareModel.price;
                }else if (lastPrice > 0) {
                    stockTimeShareModel.price = lastPrice;
                }
                MinutesBean m1 = new MinutesBean();
                // Second item only: if it already falls in the second session, the morning from
                // the last slot reached up to the session boundary is filled before the item is
                // handled below.
                if (minuteDataIndex == 1 && stockTimeShareModel.minute > Integer.parseInt(startTime) && stockTimeShareModel.minute <= Integer.parseInt(timings.get(1)[1])) {
                    int marketTimeStamp = HSChartMinuteLineFragment.CalTimePoint("" + startTimeT, "" + startTime);
                    if((marketTimeStamp - timeGM)>1){
                        boolean isHK = sStockFlag.equals(StockEnum.HK.type);
                        boolean isUS = sStockFlag.equals(StockEnum.US.type);

                        // Each filler copies the upcoming item's price, average, totals and
                        // per-item volume difference, and takes its own time from
                        // CalTimePoint(startTimeT, timeGM + i). After each add, m1 is replaced by
                        // a fresh bean, so the m1 left at the end is free for the real item.
                        for (int i = 1; i < (marketTimeStamp - timeGM); i++) {
                            // 补齐的点
                            if (isHK || isUS) {//港股、美股支持显示三位小数
                                if (isUS && stockTimeShareModel.price < 1) {
                                    m1.currPriceStr = BigDecimalUtil.str2BigDecimalKeepFour("" + stockTimeShareModel.price);
                                } else {
                                    m1.currPriceStr = BigDecimalUtil.str2BigDecimalKeepThree("" + stockTimeShareModel.price);
                                }

                            } else {
                                m1.currPriceStr = BigDecimalUtil.str2BigDecimalKeepTwo("" + stockTimeShareModel.price);
                            }

                            try {
                                m1.setLast((float) stockTimeShareModel.price);
                            } catch (Exception e) {

                            }
                            m1.setAverage(MathConvertUtils.double2Float(stockTimeShareModel.avgPrice));
                            m1.setTotalVolume(stockTimeShareModel.volume);
                            m1.setTotalTurnover(MyTextUtils.formatScienceNum(""+ stockTimeShareModel.turnover));
                            if (minuteDataIndex > 0) {
                                m1.setVolume(stockTimeShareModels.get(minuteDataIndex).volume - stockTimeShareModels.get(minuteDataIndex - 1).volume);
                                m1.setCje(MyTextUtils.formatScienceNum(""+  BigDecimalUtil.sub(MyTextUtils.formatScienceNum(""+ stockTimeShareModels.get(minuteDataIndex).turnover) ,MyTextUtils.formatScienceNum(""+ stockTimeShareModels.get(minuteDataIndex - 1).turnover))));
                            } else {
                                m1.setCje(MyTextUtils.formatScienceNum(""+ stockTimeShareModel.turnover));
                                m1.setVolume(stockTimeShareModel.volume);
                            }
                            m1.setTradingDay(HSChartMinuteLineFragment.CalTimePoint("" + startTimeT, timeGM + i));

                            float percent2 = 0f;
                            try {
                                percent2 = MathConvertUtils.double2Float(BigDecimalUtil.div((double) (m1.getLast() - zs1), (double) zs1, 4) * 100.0);
                                m1.setPercent(percent2);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            m1.dif =MathConvertUtils.double2Float(stockTimeShareModel.price);

                            mMaxPercent = Math.max(percent2, mMaxPercent);
                            mMinPercent = Math.min(percent2, mMinPercent);

                            newDatas.add(m1);

                            m1.setPoint(marketTimeStamp);
                            m1 = new MinutesBean();
                            m1.setPoint(marketTimeStamp);

                        }

                        if (axisRightPrice != null) {
                            axisRightPrice.resetAxisMaxValue();
                            axisRightPrice.resetAxisMinValue();
                            axisRightPrice.setAxisMaxValue(mMaxPercent);
                            axisRightPrice.setAxisMinValue(mMinPercent);
                        }
                    }

                    timeGM = marketTimeStamp;
                }

                // 上午时段的补点逻辑
                if (stockTimeShareModel.minute <= Integer.parseInt(startTime)) {
                    // First-session item: the gap is its slot minus timeGM. With timeGM 5 and an
                    // item at slot 8, the gap is 3 and two fillers go in at slots 6 and 7. A gap
                    // of 0 or 1 adds none.
                    int marketTimeStamp = HSChartMinuteLineFragment.CalTimePoint("" + startTimeT,
                                    "" + stockTimeShareModel.minute);
                    int addMinuteGap = marketTimeStamp - timeGM;
                    if (addMinuteGap > 1) {

                            boolean isHK = sStockFlag.equals(StockEnum.HK.type);
                            boolean isUS = sStockFlag.equals(StockEnum.US.type);

                            for (int i = 1; i < addMinuteGap; i++) {
                                // 补齐的点
                                if (isHK || isUS) {//港股、美股支持显示三位小数
                                    if (isUS && stockTimeShareModel.price < 1) {
                                        m1.currPriceStr = BigDecimalUtil.str2BigDecimalKeepFour("" + stockTimeShareModel.price);
                                    } else {
                                        m1.currPriceStr = BigDecimalUtil.str2BigDecimalKeepThree("" + stockTimeShareModel.price);
                                    }

                                } else {
                                    m1.currPriceStr = BigDecimalUtil.str2BigDecimalKeepTwo("" + stockTimeShareModel.price);
                                }

                                try {
                                    m1.setLast((float) stockTimeShareModel.price);
                                } catch (Exception e) {

                                }
                                m1.setAverage(MathConvertUtils.double2Float(stockTimeShareModel.avgPrice));
                                m1.setTotalVolume(stockTimeShareModel.volume);
                                m1.setTotalTurnover(MyTextUtils.formatScienceNum("" + stockTimeShareModel.turnover));
                                if (minuteDataIndex > 0) {
                                    m1.setVolume(stockTimeShareModels.get(minuteDataIndex).volume - stockTimeShareModels.get(minuteDataIndex - 1).volume);
                                    m1.setCje(MyTextUtils.formatScienceNum("" + BigDecimalUtil.sub(MyTextUtils.formatScienceNum("" + stockTimeShareModels.get(minuteDataIndex).turnover), MyTextUtils.formatScienceNum("" + stockTimeShareModels.get(minuteDataIndex - 1).turnover))));

                                } else {
                                    m1.setCje(MyTextUtils.formatScienceNum("" + stockTimeShareModel.turnover));
                                    m1.setVolume(stockTimeShareModel.volume);
                                }

                                m1.setTradingDay(HSChartMinuteLineFragment.CalTimePoint("" + startTimeT, timeGM + i));

                                float percent2 = 0f;
                                try {
                                    percent2 = MathConvertUtils.double2Float(BigDecimalUtil.div((double) (m1.getLast() - zs1), (double) zs1, 4) * 100.0);
                                    m1.setPercent(percent2);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                m1.dif = MathConvertUtils.double2Float(stockTimeShareModel.price);

                                mMaxPercent = Math.max(percent2, mMaxPercent);
                                mMinPercent = Math.min(percent2, mMinPercent);

                                newDatas.add(m1);

                                m1.setPoint(marketTimeStamp);
                                m1 = new MinutesBean();
                                m1.setPoint(marketTimeStamp);

                        }

                        if (axisRightPrice != null) {
                            axisRightPrice.resetAxisMaxValue();
                            axisRightPrice.resetAxisMinValue();
                            axisRightPrice.setAxisMaxValue(mMaxPercent);
                            axisRightPrice.setAxisMinValue(mMinPercent);
                        }
                    }else{
                        m1.setPoint(marketTimeStamp);
                    }
                    timeGM = marketTimeStamp;

                } else if (stockTimeShareModel.minute <= Integer
                        .parseInt(timings.get(1)[1])) {
                    // Second-session item: its slot is measured from the afternoon start and then
                    // shifted by the boundary slot timeGM_. If no morning point has been seen,
                    // timeGM jumps straight to the boundary. If the morning stopped early, it is
                    // filled up to the boundary first.
                    String[] timing0 = timings.get(1);
                    int timeGM_ = HSChartMinuteLineFragment.CalTimePoint(startTimeT, startTime);
                    int addMinuteGap = 0;
                    int marketTimeStamp = HSChartMinuteLineFragment.CalTimePoint("" + timing0[0], "" + stockTimeShareModel.minute);
                    if (timeGM == 0) {
                        timeGM = timeGM_;
                    } else {
                        if (timeGM < timeGM_) {
                            //第一个点补齐
                            addMinuteGap = HSChartMinuteLineFragment.CalTimePoint("" + startTimeT, "" + startTime);
                            if((addMinuteGap - timeGM)>1){
                                    boolean isHK = sStockFlag.equals(StockEnum.HK.type);
                                    boolean isUS = sStockFlag.equals(StockEnum.US.type);

                                    for (int i = 1; i < (addMinuteGap - timeGM); i++) {

                                        // 补齐的点
                                        if (isHK || isUS) {//港股、美股支持显示三位小数
                                            if (isUS && stockTimeShareModel.price < 1) {
                                                m1.currPriceStr = BigDecimalUtil.str2BigDecimalKeepFour("" + stockTimeShareModel.price);
                                            } else {
                                                m1.currPriceStr = BigDecimalUtil.str2BigDecimalKeepThree("" + stockTimeShareModel.price);
                                            }

                                        } else {
                                            m1.currPriceStr = BigDecimalUtil.str2BigDecimalKeepTwo("" + stockTimeShareModel.price);
                                        }

                                        try {
                                            m1.setLast((float) stockTimeShareModel.price);
                                        } catch (Exception e) {

                                        }
                                        m1.setAverage(MathConvertUtils.double2Float(stockTimeShareModel.avgPrice));
                                        m1.setTotalVolume(stockTimeShareModel.volume);
                                        m1.setTotalTurnover(MyTextUtils.formatScienceNum("" + stockTimeShareModel.turnover));
                                        if (minuteDataIndex > 0) {
                                            m1.setVolume(stockTimeShareModels.get(minuteDataIndex).volume - stockTimeShareModels.get(minuteDataIndex - 1).volume);
                                            m1.setCje(MyTextUtils.formatScienceNum("" + BigDecimalUtil.sub(MyTextUtils.formatScienceNum("" + stockTimeShareModels.get(minuteDataIndex).turnover), MyTextUtils.formatScienceNum("" + stockTimeShareModels.get(minuteDataIndex - 1).turnover))));
                                        } else {
                                            m1.setCje(MyTextUtils.formatScienceNum("" + stockTimeShareModel.turnover));
                                            m1.setVolume(stockTimeShareModel.volume);
                                        }
                                        m1.setTradingDay(HSChartMinuteLineFragment.CalTimePoint("" + startTimeT, timeGM + i));

                                        float percent2 = 0f;
                                        try {
                                            percent2 = (float) BigDecimalUtil.div((double) (m1.getLast() - zs1), (double) zs1, 4) * 100f;
                                            m1.setPercent(percent2);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        m1.dif =MathConvertUtils.double2Float(stockTimeShareModel.price);

                                        mMaxPercent = Math.max(percent2, mMaxPercent);
                                        mMinPercent = Math.min(percent2, mMinPercent);

                                        newDatas.add(m1);

                                        m1.setPoint(addMinuteGap);
                                        m1 = new MinutesBean();
                                        m1.setPoint(addMinuteGap);

                                }

                                if (axisRightPrice != null) {
                                    axisRightPrice.resetAxisMaxValue();
                                    axisRightPrice.resetAxisMinValue();
                                    axisRightPrice.setAxisMaxValue(mMaxPercent);
                                    axisRightPrice.setAxisMinValue(mMinPercent);
                                }
                            }

                            timeGM = addMinuteGap;
                        }
                    }

                    //表示中间的点
                    marketTimeStamp = marketTimeStamp + timeGM_;
                    // Example: if the boundary is slot 120 and the item's afternoon offset is 5,
                    // its slot is 125. From timeGM 120 the gap is 5, so fillers go to slots 121 to
                    // 124, timed from the afternoon start with timeGM + i − timeGM_.
                    addMinuteGap = marketTimeStamp - timeGM;
                    if(addMinuteGap>1){
                        boolean isHK = sStockFlag.equals(StockEnum.HK.type);
                        boolean isUS = sStockFlag.equals(StockEnum.US.type);
                        for (int i = 1; i < addMinuteGap; i++) {
                            // 补齐的点
                            if (isHK || isUS) {//港股、美股支持显示三位小数
                                if (isUS && stockTimeShareModel.price < 1) {
                                    m1.currPriceStr = BigDecimalUtil.str2BigDecimalKeepFour("" + stockTimeShareModel.price);
                                } else {
                                    m1.currPriceStr = BigDecimalUtil.str2BigDecimalKeepThree("" + stockTimeShareModel.price);
                                }

                            } else {
                                m1.currPriceStr = BigDecimalUtil.str2BigDecimalKeepTwo("" + stockTimeShareModel.price);
                            }

                            try {
                                m1.setLast((float) stockTimeShareModel.price);
                            } catch (Exception e) {

                            }
                            m1.setAverage(MathConvertUtils.double2Float(stockTimeShareModel.avgPrice));
                            m1.setTotalVolume(stockTimeShareModel.volume);
                            m1.setTotalTurnover(MyTextUtils.formatScienceNum("" + stockTimeShareModel.turnover));
                            if (minuteDataIndex > 0) {
                                m1.setVolume(stockTimeShareModels.get(minuteDataIndex).volume - stockTimeShareModels.get(minuteDataIndex - 1).volume);
                                m1.setCje(MyTextUtils.formatScienceNum("" + BigDecimalUtil.sub(MyTextUtils.formatScienceNum("" + stockTimeShareModels.get(minuteDataIndex).turnover), MyTextUtils.formatScienceNum("" + stockTimeShareModels.get(minuteDataIndex - 1).turnover))));
                            } else {
                                m1.setCje(MyTextUtils.formatScienceNum("" + stockTimeShareModel.turnover));
                                m1.setVolume(stockTimeShareModel.volume);
                            }
                            m1.setTradingDay(HSChartMinuteLineFragment.CalTimePoint("" + timing0[0], timeGM + i - timeGM_));

                            float percent2 = 0f;
                            try {
                                percent2 = (float) BigDecimalUtil.div((double) (m1.getLast() - zs1), (double) zs1, 4) * 100f;
                                m1.setPercent(percent2);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            m1.dif = MathConvertUtils.string2Float(zs);

                            mMaxPercent = Math.max(percent2, mMaxPercent);
                            mMinPercent = Math.min(percent2, mMinPercent);

                            newDatas.add(m1);
                            m1.setPoint(marketTimeStamp);
                            m1 = new MinutesBean();
                            m1.setPoint(marketTimeStamp);

                        }

                        if (axisRightPrice != null) {
                            axisRightPrice.resetAxisMaxValue();
                            axisRightPrice.resetAxisMinValue();
                            axisRightPrice.setAxisMaxValue(mMaxPercent);
                            axisRightPrice.setAxisMinValue(mMinPercent);
                        }
                    } else {
                        m1.setPoint(marketTimeStamp);
                    }

                    timeGM = marketTimeStamp;


                }

                // 转换价格
                if((sStockFlag.equals(StockEnum.HK.type)||sStockFlag.equals(StockEnum.US.type))){
                    // The item's own point. HK and US prices keep three decimals, and US prices
                    // under 1 keep four. Other markets use str2BigDecimalKeepDouble.
                    if (sStockFlag.equals(StockEnum.US.type)&& stockTimeShareModel.price < 1) {
                        m1.currPriceStr = BigDecimalUtil.str2BigDecimalKeepFour("" + stockTimeShareModel.price);
                    } else {
                        m1.currPriceStr = BigDecimalUtil.str2BigDecimalKeepThree("" + stockTimeShareModel.price);
                    }
                }else {
                    m1.currPriceStr =  BigDecimalUtil.str2BigDecimalKeepDouble("" + stockTimeShareModel.price);

                }

                m1.setLast((float) stockTimeShareModel.price);
                m1.setAverage(MathConvertUtils.double2Float(stockTimeShareModel.avgPrice));
                // getFomatString turns the minute field into time text, so 930 reads 9:30 and 1305
                // reads 13:05.
                m1.setTradingDay(getFomatString("" + stockTimeShareModel.minute));
                m1.setTotalVolume(stockTimeShareModel.volume);
                m1.setTotalTurnover(MyTextUtils.formatScienceNum(""+ stockTimeShareModel.turnover));
                m1.dif =MathConvertUtils.string2Float(zs);
                // The item volumes are cumulative, so a point's volume is this item's total minus
                // the previous item's, and the first item keeps its total. Turnover is differenced
                // the same way.
                if (minuteDataIndex > 0) {
                    m1.setVolume(stockTimeShareModels.get(minuteDataIndex).volume - stockTimeShareModels.get(minuteDataIndex - 1).volume);
                    m1.setCje(MyTextUtils.formatScienceNum("" + BigDecimalUtil.sub(MyTextUtils.formatScienceNum(""+ stockTimeShareModels.get(minuteDataIndex).turnover) ,MyTextUtils.formatScienceNum(""+ stockTimeShareModels.get(minuteDataIndex - 1).turnover))));
                } else {
                    m1.setCje(MyTextUtils.formatScienceNum(""+ stockTimeShareModel.turnover));
                    m1.setVolume(stockTimeShareModel.volume);
                }

                // Percent is 100 × (price − zs) / zs, using BigDecimalUtil.div with scale 4. A
                // price of 10.25 with zs 10 gives 0.025, so 2.5. If the division throws, the
                // percent stays 0.
                float percent2 = 0f;
                try {
                    percent2 = 100f * (float) BigDecimalUtil.div((double) (m1.getLast() - zs1), (double) zs1, 4);
                    m1.setPercent(percent2);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                m1.setTime(stockTimeShareModel.time);
                m1.setPercent(percent2);

                mMaxPercent = Math.max(percent2, mMaxPercent);
                mMinPercent = Math.min(percent2, mMinPercent);

                newDatas.add(m1);
                minuteDataIndex++;
            }

            // The right axis gets the accumulated bounds once the whole list has been parsed.
            if (axisRightPrice != null) {
                axisRightPrice.resetAxisMaxValue();
                axisRightPrice.resetAxisMinValue();
                axisRightPrice.setAxisMaxValue(mMaxPercent);
                axisRightPrice.setAxisMinValue(mMinPercent);
            }
        }


        return newDatas;
    }



    /**
     * Reloads the current stock: it drops the live subscription and asks for the time-share series
     * again. It does nothing when the code is empty. The subscription returns only when
     * receiveMinuteLineData gets the answer. For US, getUSStockStatus makes the same request.
     */
    public void requestMinuteLineData() {
         if(TextUtils.isEmpty(sKCode)){
             return;
         }
        //注销原先的订阅
        WebSocketDataHandler.getInstance().unsubscribeStock(sStockFlag,sKCode,1,toString());
        isUnsubscribeStock =true;

        if (StockEnum.US.type.equals(sStockFlag)) {
                getUSStockStatus();
        } else {
            WebSocketDataHandler.getInstance().getTimeShare(sStockFlag, sKCode);
        }
    }




    /**
     * Switches to another stock. A null argument, or a code equal to the current one, returns at
     * once; the market is not compared. Otherwise the old subscription is dropped, the fields are
     * set, the charts are cleared to an empty state with a 0–100 volume axis, and the series is
     * requested.
     */
    public void requestMinuteLineData(String mcode, String mstock_code) {
        if (mcode == null || mstock_code == null ) {
            return;
        }

        if(mstock_code.equals(sKCode)){
            return;
        }
        //注销原先的订阅
        WebSocketDataHandler.getInstance().unsubscribeStock(sStockFlag,sKCode,1,toString());
        isUnsubscribeStock =true;


        // The fields are overwritten only after the unsubscribe above, which needed the old flag
        // and code.
        sStockFlag = mcode;
        sKCode = mstock_code;
        isNoAverageIndexStock = StockTypeUtils.isIndexStock(sStockFlag, sKCode) || (StockEnum.US.type.equals(sStockFlag) && usTradeSection!= 2);

        //将其设置为null,防止到数据还未请求回来的时候，图表已经更新了
        mData = null;
        mMinutesBeanList = null;
        if (axisLeftVolume != null) {
        axisLeftVolume.setAxisMinValue(0f);
        axisLeftVolume.setAxisMaxValue(100f);
        }
        stringSparseArray = setXLabels();
        setShowLabels(stringSparseArray);

        updateAllChart();

        if (StockEnum.US.type.equals(sStockFlag)) {
            getUSStockStatus();
        } else {
            WebSocketDataHandler.getInstance().getTimeShare(sStockFlag, sKCode);
        }
    }

    @Override
    public void updateFiveGrades(S2COrderBookModel s2COrderBookModel) {

    }

    /**
     * Live quote for the current stock. It is ignored for other codes, while unsubscribed, and in
     * dark-market mode. Depending on the trading status it reloads the whole series, refreshes the
     * last point, or appends points for minutes that have passed; it then posts a redraw.
     */
    @Override
    public void updateQuoteSnapShot(S2CStockTimeShareModel quoteSnapShotStockModel) {

        if (quoteSnapShotStockModel == null || quoteSnapShotStockModel.code == null ||
                !quoteSnapShotStockModel.code.equals(sKCode) ||isUnsubscribeStock || isDarkMarket)
            return;

        boolean isUSStock = StockEnum.US.type.equals(sStockFlag);
        // A quote that arrives while in US section 1 or 3 switches to the regular section and
        // requests the series again; no point is changed on this call.
        if (isUSStock && (usTradeSection==1 || usTradeSection==3)) {
            usTradeSection = 2;
            getUSStockStatus();//需要更新美股盘中盘前盘后的价格
            return;
        }
        qotSource = quoteSnapShotStockModel.qotSource;

        try {
            // A zero close is ignored. For US, the close is taken only in the regular section,
            // which is always the section by this point after the check above.
            if (quoteSnapShotStockModel.lastClosePrice != 0) {
                if (isUSStock) {
                    if(usTradeSection==2){
                        this.zs = quoteSnapShotStockModel.lastClosePrice + "";
                    }
                } else {
                    this.zs = quoteSnapShotStockModel.lastClosePrice + "";
                }

                if (mChartPrice != null
                        && mChartPrice.getRendererLeftYAxis()!=null
                        && mChartPrice.getRendererRightYAxis()!=null) {
                    if (isUSStock || (StockEnum.HK.type.equalsIgnoreCase(sStockFlag))) {
                        mChartPrice.getRendererLeftYAxis().zs = zs;
                        mChartPrice.getRendererRightYAxis().zs = mChartPrice.getRendererLeftYAxis().zs;
                    } else {
                        mChartPrice.getRendererLeftYAxis().zs = zs;
                        mChartPrice.getRendererRightYAxis().zs = mChartPrice.getRendererLeftYAxis().zs;
                    }

                }


            }

            /** 股票交易状态 */
            int secStatus = quoteSnapShotStockModel.secStatus;
            //状态变为待开盘、集合竞价或盘中时，需要重新请求当天所有的数据
            if (lastSecStatus != secStatus && (secStatus == QuoteTradeStateEnum.QotTradeState_ToBeOpen.code
                    || secStatus == QuoteTradeStateEnum.QotTradeState_Auction.code
                    || secStatus == QuoteTradeStateEnum.QotTradeState_TRADING.code)) {
                // The status is stored before returning, so the same status does not trigger
                // another reload on the next quote.
                lastSecStatus = secStatus;
                if (isUSStock) {
                    getUSStockStatus();//需要更新美股盘中盘前盘后的价格
                } else {
                    WebSocketDataHandler.getInstance().getTimeShare(sStockFlag, sKCode);
                }
                return;
            }
            try {

                lastSecStatus = secStatus;

                // Quotes from source 1 and quotes with a null or zero price stop here. A price
                // that fails to parse is caught, and processing continues.
                if (quoteSnapShotStockModel.qotSource == 1) {
                    return;
                }
                String currPrice = quoteSnapShotStockModel.curPrice;
                if (currPrice == null || Float.parseFloat(currPrice) == 0) {
                    return;
                }
            } catch (Exception e) {

            }
            long time = quoteSnapShotStockModel.updateTimestamp;

            // Only quotes with a timestamp change the series. The time is written back to the
            // quote as Shanghai-time text, which the minute comparisons and new point times below
            // use.
            if (0 != time) {
                quoteSnapShotStockModel.updateTime = sdf_la_sh.format(quoteSnapShotStockModel.updateTimestamp);
                mDelay = quoteSnapShotStockModel.delay;
                // Outside the auction and outside breaks, the quote is placed by minute; during
                // the auction or a break it only overwrites the last point.
                if (secStatus != QuoteTradeStateEnum.QotTradeState_Auction.code && !isSiestaTime(quoteSnapShotStockModel)) {
                    if (mMinutesBeanList != null && mMinutesBeanList.size() > 0) {
                        // 交易状态码在10到12之间时不补点
                        if (secStatus >= 13 || secStatus < 10) {
                            String cHMS = DateUtil.formatTime(mMinutesBeanList.get(mMinutesBeanList.size() - 1).getTradingDay(), "HH:mm", "HH:mm:ss");
                            // i is the minute difference compareMinuteTime reports between the
                            // last point (its date plus its HH:mm) and the quote time.
                            int i = DateUtil.compareMinuteTime(mMinutesBeanList.get(mMinutesBeanList.size() - 1).getTime() + " " + cHMS, quoteSnapShotStockModel.updateTime, "yyyy-MM-dd HH:mm");
                            //如果相等，说明当前返回的还是最后一个点
                            if (i == 0) {
                                if (mMinutesBeanList != null && !mMinutesBeanList.isEmpty()) {
                                    MinutesBean minutesBean = mMinutesBeanList.get(mMinutesBeanList.size() - 1);

                                    // A point is appended only while TradingPeriodUtil says the
                                    // last point is not the session's final one. The new point
                                    // gets the quote time plus one minute.
                                    if (!TradingPeriodUtil.isFullMinutePointNum(quoteSnapShotStockModel.market,
                                            minutesBean.getTradingDay(),
                                            false, false
                                            , false, false)) {

                                        //判断当前实时返回的时间点是否在交易点分中
                                        MinutesBean m1 = new MinutesBean();
                                        if (mMinutesBeanList != null) {
                                            if (mMinutesBeanList.size() == 0) {
                                                mMinutesBeanList.add(m1);
                                                addMinuteBean(quoteSnapShotStockModel, m1, true);
                                            } else {
                                                // addMinuteBean differences volume and turnover
                                                // against the list's last element, so it must run
                                                // before m1 is added. Adding m1 first would
                                                // difference it against itself.
                                                addMinuteBean(quoteSnapShotStockModel, m1, true);
                                                mMinutesBeanList.add(m1);
                                            }
                                        }


                                    }
                                }

                                //如果大于0，则缺少了几个点
                            } else if (i > 0) {
                                // With i missing minutes, i points are appended. addMinuteBean
                                // first gives each one the quote time plus one minute, and it is
                                // then retimed to quote + (a + 1 − i); for i = 3 the times are
                                // quote −2, −1 and +0 minutes. The first takes all the volume
                                // since the previous point, and the later ones get 0 because the
                                // previous total already equals the quote's.
                                for (int a = 0; a < i; a++) {

                                    if (mMinutesBeanList != null && !mMinutesBeanList.isEmpty()) {

                                        MinutesBean minutesBean = mMinutesBeanList.get(mMinutesBeanList.size() - 1);

                                        if (!TradingPeriodUtil.isFullMinutePointNum(quoteSnapShotStockModel.market,
                                                minutesBean.getTradingDay(),
                                                false, false
                                                , false, false)) {
                                            //判断当前实时返回的时间点是否在交易点分中
                                            MinutesBean m1 = new MinutesBean();
                                            if (mMinutesBeanList != null) {
                                                if (mMinutesBeanList.size() == 0) {
                                                    mMinutesBeanList.add(m1);
                                                    addMinuteBean(quoteSnapShotStockModel, m1, true);
                                                } else {
                                                    addMinuteBean(quoteSnapShotStockModel, m1, true);
                                                    mMinutesBeanList.add(m1);
                                                    String timeMinuteBean = DateUtil.addMinute(quoteSnapShotStockModel.updateTime, a + 1 - i);
                                                    m1.setTradingDay(DateUtil.formatTime(timeMinuteBean, "yyyy-MM-dd HH:mm:ss", "HH:mm"));
                                                    m1.setTime(DateUtil.formatTime(timeMinuteBean, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
                                                }
                                            }

                                        }
                                    }

                                }

                                //如果小于0，说明是返回的数据时间不应该是目前的时间，就不应该走当前的这个处理逻辑
                                // 这里直接更新这个点的数据，然后去更新图表
                            } else if (i == -1) {
                                // A value of -1 refreshes the last point in place; other negative
                                // values change nothing.
                                MinutesBean minutesBean = mMinutesBeanList.get(mMinutesBeanList.size() - 1);
                                addMinuteBean(quoteSnapShotStockModel, minutesBean, false);
                            }

                        }
                    }
                } else {
                    if (mMinutesBeanList != null && mMinutesBeanList.size() > 0) {

                        MinutesBean minutesBean = mMinutesBeanList.get(mMinutesBeanList.size() - 1);
                        addMinuteBean(quoteSnapShotStockModel, minutesBean, false);
                    }

                }


                // The volume axis maximum only grows here: it is raised to the largest point
                // volume.
                if (mData != null && mData.getDatas() != null) {
                    int mVolumegm = mData.getDatas().size();
                    for (int i = 0; i < mVolumegm; i++) {
                        if (mData.getDatas().get(i) != null && (mData.getDatas().get(i).getVolume() > mData.getVolmax())) {
                            mData.setVolmax(mData.getDatas().get(i).getVolume());
                        }
                    }
                }

                // Redraws on the UI thread. This is reached only for quotes with a timestamp that
                // passed every check above.
                post(updateAllChartRunnable);
            }
        } catch (Exception e) {
        }

        // Filled once, from the first quote that arrives while mStockType is still empty.
        if (TextUtils.isEmpty(mStockType)) {
            StockTypeEnum stockTypeEnumByJYType = StockTypeEnum.getStockTypeEnumByJYType(quoteSnapShotStockModel.type);
            mStockType = stockTypeEnumByJYType.type;
        }


    }




    /**
     * Writes a quote into a point. The price is rounded to three decimals, the average is the
     * quote's average once there is volume and the close otherwise, dif is the close, and percent
     * is 100 × (price − close) / close. addMinuteBean true means a new point that follows the
     * current last one; false means the last point itself is being refreshed.
     */
    private void addMinuteBean(S2CStockTimeShareModel quoteSnapShotStockModel, MinutesBean minutesBean, boolean addMinuteBean) {
        minutesBean.setLast(MathConvertUtils.string2Float(BigDecimalUtil.str2BigDecimalKeepThree("" + quoteSnapShotStockModel.curPrice)));

        if(quoteSnapShotStockModel.volume > 0){
            minutesBean.setAverage(MathConvertUtils.string2Float(quoteSnapShotStockModel.avgPrice));

        }else {
            minutesBean.setAverage(MathConvertUtils.string2Float(quoteSnapShotStockModel.lastClosePrice + ""));
        }
        minutesBean.dif = MathConvertUtils.double2Float(quoteSnapShotStockModel.lastClosePrice);

        float percent = 0;
        try {
            percent = (float)BigDecimalUtil.div(minutesBean.getLast() - quoteSnapShotStockModel.lastClosePrice,quoteSnapShotStockModel.lastClosePrice,4)*100;
            minutesBean.setPercent(percent);
        } catch (Exception e) {
            e.printStackTrace();
            minutesBean.setPercent(percent);
        }

        if (addMinuteBean) {
            String timeMinuteBean = DateUtil.addMinute(quoteSnapShotStockModel.updateTime, 1);
            // New point: its volume and turnover are the quote totals minus the last point's
            // totals, and its time is the quote time plus one minute.
            minutesBean.setVolume(quoteSnapShotStockModel.volume - mMinutesBeanList.get(mMinutesBeanList.size() - 1).getTotalVolume());
            String onceCje = MyTextUtils.formatScienceNum(quoteSnapShotStockModel.turnover);
            String LastCje = MyTextUtils.formatScienceNum(mMinutesBeanList.get(mMinutesBeanList.size() - 1).getTotalTurnover());
            minutesBean.setCje(""+ BigDecimalUtil.sub(onceCje,LastCje));
            minutesBean.setTradingDay(DateUtil.formatTime(timeMinuteBean, "yyyy-MM-dd HH:mm:ss", "HH:mm"));
            minutesBean.setTotalTurnover(MyTextUtils.formatScienceNum(""+ quoteSnapShotStockModel.turnover));
            minutesBean.setTotalVolume(quoteSnapShotStockModel.volume);

            minutesBean.setTime(DateUtil.formatTime(timeMinuteBean, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));

        } else {
            // Refresh of the last point: its volume is the quote total minus the second-last
            // point's total, for example 1300 − 1000 = 300. With a single point, the volume is
            // measured against that point's own previous total before the total is overwritten.
            if (mMinutesBeanList.size() > 1) {
                minutesBean.setVolume(quoteSnapShotStockModel.volume - mMinutesBeanList.get(mMinutesBeanList.size() - 2).getTotalVolume());
                minutesBean.setCje(""+  BigDecimalUtil.sub(MyTextUtils.formatScienceNum(quoteSnapShotStockModel.turnover), MyTextUtils.formatScienceNum(mMinutesBeanList.get(mMinutesBeanList.size() - 2).getTotalTurnover())));
            } else {//只有一个点的时候
                minutesBean.setVolume(quoteSnapShotStockModel.volume - minutesBean.getTotalVolume());
                minutesBean.setCje(""+   BigDecimalUtil.sub(MyTextUtils.formatScienceNum(quoteSnapShotStockModel.turnover), MyTextUtils.formatScienceNum(minutesBean.getTotalTurnover())));

            }
            minutesBean.setTotalTurnover(MyTextUtils.formatScienceNum(""+ quoteSnapShotStockModel.turnover));
            minutesBean.setTotalVolume(quoteSnapShotStockModel.volume);

            // The date is set only when the series holds a single point.
            if (mMinutesBeanList.size() == 1) {
                minutesBean.setTime(DateUtil.formatTime(quoteSnapShotStockModel.updateTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
            }
        }
    }

    @Override
    public void updateDeepOrderBook(S2CDeepOrderBookModel s2CDeepOrderBookModel) {

    }

    @Override
    public void updatePreAfterMarket(S2CPreAfterMarketModel s2CPreAfterMarketModel) {
    }

    /**
     * Passes itemized trade data straight to WebSocketStockInfoHelper.
     */
    @Override
    public void updateStockTradingItemizedData(List list, String code, String market, boolean isFullData, int type) {
        WebSocketStockInfoHelper.notifyStockInfo(this,list,code, market,isFullData,type);
    }


    /**
     * Drops the live subscription once; further calls do nothing until a new series resubscribes.
     */
    public void unsubscribeStock() {
        if(!isUnsubscribeStock){
            WebSocketDataHandler.getInstance().unsubscribeStock(sStockFlag,sKCode,1,toString());
            isUnsubscribeStock = true;
        }
    }

    /**
     * Requests the time-share series for the current stock; US stocks use this call in every
     * section.
     */
    public void getUSStockStatus() {
        WebSocketDataHandler.getInstance().getTimeShare(sStockFlag, sKCode);
    }

    public DataParse getData() {
        return mData;
    }

    /**
     * Re-reads the rise/drop setting into the four colors, as initView does, and redraws.
     */
    public void onColorChange() {
        boolean swap = AppConfig.getRiseDropSetting(AppContext.appContext) == 1;
        priceUpColor = context.getResources().getColor(swap ? R.color.stock_green : R.color.stock_red);
        priceDownColor = context.getResources().getColor(swap ? R.color.stock_red : R.color.stock_green);
        increasingColor = context.getResources().getColor(swap ? R.color.decreasing_color : R.color.increasing_color);
        decreasingColor = context.getResources().getColor(swap ? R.color.increasing_color : R.color.decreasing_color);
        // The full rebuild makes the volume bars take the new increasing and decreasing colors.
        // The price-axis labels pick up the new priceUpColor and priceDownColor the next time they
        // are formatted.
        updateAllChart();
    }



    /**
     * 判断是否休市
     *
     * @param quoteSnapShotStockModel
     * @return
     */
    private boolean isSiestaTime(S2CStockTimeShareModel quoteSnapShotStockModel) {
        // Returns true when the quote time falls in a market break or after the close; in that
        // case the snapshot only refreshes the last point. The time is read in New York time for
        // US stocks and in Shanghai time otherwise, and the market tested is the quote's own
        // market field. Dark-market mode never counts as a break.
        if(isDarkMarket){
            return false;
        }
        // With no timestamp or no series, this never counts as a break.
        if (quoteSnapShotStockModel.updateTimestamp == 0 || mMinutesBeanList == null) {
            return false;
        }

        Date date;
        int intValueTime = 0;
        if(StockEnum.US.type.equals(sStockFlag)){
            date = new Date(quoteSnapShotStockModel.updateTimestamp);
            intValueTime = MathConvertUtils.string2Int(DateUtil.formatTime(sdf_la_us.format(date), "yyyy-MM-dd HH:mm:ss", "HHmm"));
        }else {
            date = new Date(quoteSnapShotStockModel.updateTimestamp);
            intValueTime = MathConvertUtils.string2Int(DateUtil.formatTime(sdf_la_sh.format(date), "yyyy-MM-dd HH:mm:ss", "HHmm"));
        }

        //A股和深股，休市时间是11:30分到13:00，如果当前时间是在休市的时候，就默认显示
        if (StockEnum.SH.type.equalsIgnoreCase(quoteSnapShotStockModel.market) ||
                StockEnum.SZ.type.equalsIgnoreCase(quoteSnapShotStockModel.market)) {
            // Both ends count: 11:30 and 13:00 are in the break, and 13:01 is not. The close is at
            // 15:00, or 15:30 on the science board.
            if (intValueTime >= 1130 && intValueTime <= 1300) {
                return true;
            } else if (!isScienceBoard && intValueTime >= 1500) {
                return true;
            } else if (isScienceBoard && intValueTime >= 1530) {
                return true;
            }
        }

        //港股是12点到13点休市
        if (StockEnum.HK.type.equalsIgnoreCase(quoteSnapShotStockModel.market)) {
            // HK counts 12:00 to 13:00 inclusive, and 16:00 or later.
            if (intValueTime >= 1200 && intValueTime <= 1300 ||
                    intValueTime >= 1600) {
                return true;
            }
        }

        //美股休市：16点00分
        if (StockEnum.US.type.equalsIgnoreCase(quoteSnapShotStockModel.market)) {
            if (intValueTime >= 1600) {
                return true;
            }
        }


        return false;
    }


    /**
     * 判断是否休市
     *
     * @param updateTime :时间，格式为yyyy-MM-dd HH:mm:ss
     * @param market    :市场，如SH、SZ、HK、US
     * @return
     */
    private boolean isSiestaTime(String updateTime, String market) {
        // String variant: it uses the same windows but takes the time as yyyy-MM-dd HH:mm:ss text.
        // For SH, SZ and HK it returns true only when a series exists.
        if(isDarkMarket){
            return false;
        }
        int intValueTime = MathConvertUtils.string2Int(DateUtil.formatTime(updateTime, "yyyy-MM-dd HH:mm:ss", "HHmm"));
        if (StockEnum.SH.type.equalsIgnoreCase(market) ||
                StockEnum.SZ.type.equalsIgnoreCase(market)) {
            if (intValueTime >= 1130 && intValueTime <= 1300) {
                if (mMinutesBeanList != null) {
                    return true;
                }
            } else if (!isScienceBoard) {//不是科创板
                if (intValueTime >= 1500 && mMinutesBeanList != null) {
                    return true;
                }
            } else if (isScienceBoard) {
                if (intValueTime >= 1530 && mMinutesBeanList != null) {
                    return true;
                }
            }
        }

        if (StockEnum.HK.type.equalsIgnoreCase(market)) {
            if (intValueTime >= 1200 && intValueTime <= 1300 ||
                    intValueTime >= 1600) {
                if (mMinutesBeanList != null) {
                    return true;
                }
            }
        }


        if (StockEnum.US.type.equalsIgnoreCase(market)) {
            if (intValueTime >= 1600) {
                return true;
            }
        }


        return false;
    }


    /**
     * 930 gives 9:30 and 1305 gives 13:05; empty input or any other length gives an empty string.
     */
    private String getFomatString(String time) {
        if (!TextUtils.isEmpty(time)) {
            if (time.length() == 3) {
                return time.substring(0, 1) + ":" + time.substring(1, 3);
            } else if (time.length() == 4) {

                return time.substring(0, 2) + ":" + time.substring(2, 4);
            }
        }

        return "";
    }

    /**
     * Used for the empty-chart left labels: three decimals for US and HK and two otherwise, so 0
     * prints as 0.000 or 0.00.
     */
    private String formatYLableValue(float v) {

        String formatStr = "#0.000";
        if (!(StockEnum.US.type.equalsIgnoreCase(sStockFlag)||
                StockEnum.HK.type.equalsIgnoreCase(sStockFlag))) {
            formatStr = "#0.00";
        }

          DecimalFormat  decimalFormat = new DecimalFormat(formatStr);

       return ("" + decimalFormat.format((double)v));



    }






    /**
     * Asks for the family named System at normal weight. If creation throws, the error is logged
     * and monospace is used.
     */
    private Typeface getTypeFace() {
        Typeface typeface = null;
        try {
            typeface = Typeface.create("System", Typeface.NORMAL);
        } catch (Exception e) {
            typeface =  Typeface.MONOSPACE;
            LogTool.error("MediumTextView", e.toString());
        }
        return typeface;
    }

    /**
     * Keep-alive ticks are delivered on the main thread. Only US stocks in pre- or after-hours act
     * on them, because a snapshot in those sections switches to the regular session instead of
     * adding points.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void keepAliveData(S2CKeepAliveModel s2CKeepAliveModel) {
        if (StockEnum.US.type.equals(sStockFlag)){
            if((usTradeSection==1||usTradeSection==3)){
                handleKeepAliveData(s2CKeepAliveModel);
            }

        }
    }




    /**
     * Time of the last handled tick; ticks within 5 seconds of it are dropped.
     */
    private  long lastHandleKeepAliveTime = 0;
    private void handleKeepAliveData(S2CKeepAliveModel s2CKeepAliveModel){
        long curTime = System.currentTimeMillis();
        if ( curTime - lastHandleKeepAliveTime < 5 * 1000) {
            return;
        }
        lastHandleKeepAliveTime = curTime;
        try {
            if (mMinutesBeanList == null || mMinutesBeanList.size() == 0) {
                return;
            }
            boolean needRefreshData = false;
            MinutesBean minutesBeanEnd = mMinutesBeanList.get(mMinutesBeanList.size() - 1);
            int curH = 0;
            int curM = 0;
            try {
                // Hour and minute of the last point. If the time fails to parse, both stay 0,
                // which never stops the handling.
                String[] split = minutesBeanEnd.getTradingDay().split(":");
                curH = Integer.parseInt(split[0]);
                curM = Integer.parseInt(split[1]);
            } catch (Exception e) {
            }
            boolean canHandleByKeep = true;
            // Pre-market handling stops when the last point's hour is 9 or more and its minute 30
            // or more. After-hours handling stops from hour 20.
            if (usTradeSection == 1) {
                if (curH >= 9 && curM >= 30) {
                    canHandleByKeep = false;
                } else {
                    canHandleByKeep = true;
                }
            } else if (usTradeSection == 3) {
                if (curH >= 20 && curM >= 0) {
                    canHandleByKeep = false;
                } else {
                    canHandleByKeep = true;
                }
            }
            if (!canHandleByKeep) {
                return;
            }
            SimpleDateFormat sdf = sdf_la_sh;
            // For US, the agreement switch decides the delay: with it, server time is used as it
            // is; without it, 15 minutes are taken off.
            if (StockEnum.US.type.equalsIgnoreCase(sStockFlag)) {
                sdf = sdf_la_us;
                boolean isFindAgreement = SwitchConstants.isFindAgreementForUSStock();

                if (isFindAgreement) {
                    mDelay = false;
                } else {
                    mDelay = true;
                }
            }
            // Server time comes from the shared static field and is formatted in market time.
            long curTimestamp = S2CKeepAliveModel.serverUpdateTime ;
            String lastIp = sdf.format(mDelay ? (curTimestamp - 15 * 60 * 1000) : curTimestamp);
            String lastTime = DateUtil.formatTime(mMinutesBeanList.get(mMinutesBeanList.size() - 1).getTradingDay(), "HH:mm", "HH:mm:ss");
            String tmpIp = mMinutesBeanList.get(mMinutesBeanList.size() - 1).getTime();
            // A point with no date borrows the date part of the server time.
            if (tmpIp == null) {
                tmpIp = lastIp.substring(0, 10);
            }
            lastTime = tmpIp + " " + lastTime;
            String newTime = lastIp;
            int diffTime = 0;
            try {
                diffTime = DateUtil.compareMinuteTime(lastTime, newTime, "yyyy-MM-dd HH:mm");
            } catch (Exception e) {
                LogTool.error(TAG, "心跳包转化数据错误, error = " + e.toString());

            }
            // Equal minutes still add one point, as the snapshot path does. A positive difference
            // adds that many points, capped at the session's point count from TradingPeriodUtil.
            // For example, 325 points, a cap of 330 and a difference of 10 add 5.
            if (diffTime == 0) {
                needRefreshData = true;
                supplementPoint(lastTime);
            } else if (diffTime > 0) {
                needRefreshData = true;
                int needSupplementPointNum = TradingPeriodUtil.returnMarketNum(sStockFlag, false, isScienceBoard, false);
                int expectedSize = mMinutesBeanList.size();
                if (diffTime + expectedSize > needSupplementPointNum) {
                    expectedSize = needSupplementPointNum - mMinutesBeanList.size();
                } else {
                    expectedSize = diffTime;
                }
                for (int i = 0; i < expectedSize; i++) {
                    supplementPoint(lastTime);
                }
            }
            if (needRefreshData) {
                updateAllChart();
            }
        } catch (Exception e) {
            LogTool.error(TAG, "心跳包转化数据错误, error2 = " + e.toString());
        }
    }

    /**
     * Appends a copy of the last point one minute later. Its volume and turnover are zero because
     * both totals are copied. A one-digit hour such as 9:45 is first padded to 09:45 on the last
     * point itself so the HH:mm parse succeeds. Any exception is swallowed.
     */
    private void supplementPoint(String lastTime) {
        try {
            MinutesBean newMinutesBean;
            MinutesBean minutesBeanEnd = mMinutesBeanList.get(mMinutesBeanList.size() - 1);
            newMinutesBean = new MinutesBean();
            newMinutesBean.currPriceStr = minutesBeanEnd.currPriceStr;
            newMinutesBean.setLast(minutesBeanEnd.getLast());
            newMinutesBean.setAverage(minutesBeanEnd.getAverage());
            newMinutesBean.dif = minutesBeanEnd.dif;
            newMinutesBean.setPercent(minutesBeanEnd.getPercent());
            newMinutesBean.setTotalTurnover(minutesBeanEnd.getTotalTurnover());
            newMinutesBean.setTotalVolume(minutesBeanEnd.getTotalVolume());
            newMinutesBean.setVolume(newMinutesBean.getTotalVolume() - minutesBeanEnd.getTotalVolume());
            newMinutesBean.setCje(BigDecimalUtil.sub(newMinutesBean.getTotalTurnover(), minutesBeanEnd.getTotalTurnover()) + "");
            newMinutesBean.setTime(minutesBeanEnd.getTime());
            String tradingDay = "";
            if (StringUtil.isNotNullOrEmpty(minutesBeanEnd.getTradingDay())) {
                if (minutesBeanEnd.getTradingDay().length() == 4) {
                    minutesBeanEnd.setTradingDay("0" + minutesBeanEnd.getTradingDay());
                }
                tradingDay = DateUtil.addMinute(minutesBeanEnd.getTime() + " " + minutesBeanEnd.getTradingDay(), 1, "yyyy-MM-dd HH:mm");
            }
            String tradingDayTmp = DateUtil.formatTime(tradingDay, "yyyy-MM-dd HH:mm", "HH:mm");
            newMinutesBean.setTradingDay(tradingDayTmp);
            mMinutesBeanList.add(newMinutesBean);
            LogTool.debug(TAG, "心跳包补点，时间点是：" + newMinutesBean.getTradingDay());

        } catch (Exception e) {
        }
    }

    /**
     * Handles a full series for the current stock; five-day series are ignored. It sets the
     * science-board and dark-market flags, fixes averages of leading zero-volume items and takes
     * the close. It then parses the series, rebuilds the labels and charts, and subscribes to live
     * quotes if not already subscribed. Any exception, including one from a null current code, is
     * swallowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMinuteLineData(StockTimeShareModelEvent stockTimeShareModelEvent){
        try {
            if (stockTimeShareModelEvent.is5DayTimeShare) {
                return;
            }
            if(sKCode.equals(stockTimeShareModelEvent.code)&& sStockFlag.equals(stockTimeShareModelEvent.market)){

                boolean isUSStock = StockEnum.US.type.equals(sStockFlag);
                isNoAverageIndexStock = (StockTypeUtils.isIndexStock(sStockFlag, sKCode) || ((isUSStock && (usTradeSection!=2))));


                // Set before parsing, because parseMinuteData uses it for the afternoon end.
                isScienceBoard =stockTimeShareModelEvent.ksh;
                int mVolumegm1 = -1;
                // Counts the leading items with zero volume: volumes 0, 0, 5 give 2, all-zero
                // volumes give the whole size, and a first item with volume gives 0. Those items
                // get the previous close as their average, so the average line starts at the
                // close.
                if (stockTimeShareModelEvent.stockTimeShareItemList != null && stockTimeShareModelEvent.stockTimeShareItemList.size() > 0) {
                    for (int i = 0; i < stockTimeShareModelEvent.stockTimeShareItemList.size(); i++) {
                        if( stockTimeShareModelEvent.stockTimeShareItemList.get(i).volume>0){
                            mVolumegm1 = i;
                            break;
                        }else {
                            if(i ==stockTimeShareModelEvent.stockTimeShareItemList.size() - 1 ){
                                mVolumegm1 = stockTimeShareModelEvent.stockTimeShareItemList.size();
                                break;
                            }

                        }

                    }

                    if (mVolumegm1 > 0) {
                        for (int i = 0; i < mVolumegm1; i++) {
                            stockTimeShareModelEvent.stockTimeShareItemList.get(i).avgPrice = stockTimeShareModelEvent.stockTimeShareItemList.get(i).lastClosePrice;
                        }
                    }
                }

                isGetWSTimerData = true;

                // A fresh DataParse seeded with the current series; setTimeLineData replaces its
                // points when the event carries any.
                mData =new DataParse();
                mData.setTimeMinuteDatas(mMinutesBeanList);


                mHsStockTimeShareModelList = stockTimeShareModelEvent.stockTimeShareItemList;

                if (mHsStockTimeShareModelList != null && mHsStockTimeShareModelList.size() > 0) {
                    // The close comes from the first item, except in US pre- and after-hours,
                    // where the current zs is kept.
                    if (!isUSStock || (usTradeSection==2)) {
                        zs = mHsStockTimeShareModelList.get(0).lastClosePrice + "";
                    }
                    if (StringUtil.isNotNullOrEmpty(zs)) {

                    }

                }

                // The grey flag marks the dark market, and its first trade section gives the start
                // and end labels and the slot count. These must be set before the labels and
                // charts are rebuilt below, because both read them.
                if(stockTimeShareModelEvent.grey){
                    isDarkMarket = true;

                        if(stockTimeShareModelEvent.tradeSectionList!=null && stockTimeShareModelEvent.tradeSectionList.size()>0){
                            mDarkMarketStartTime = DateUtil.formatTime(stockTimeShareModelEvent.tradeSectionList.get(0).getStart()+"","HHmm","HH:mm");
                            mDarkMarketEndTime = DateUtil.formatTime(stockTimeShareModelEvent.tradeSectionList.get(0).getEnd()+"","HHmm","HH:mm");
                            mDarkMarketPointNum = DateUtil.compareMinuteTime(mDarkMarketStartTime, mDarkMarketEndTime, "HH:mm") + 1;
                        }
                }else {
                    isDarkMarket = false;
                }
                setTimeLineData(zs, mHsStockTimeShareModelList);
                stringSparseArray = setXLabels();
                setShowLabels(stringSparseArray);
                updateAllChart();
                // The live subscription is made only here, after a series is in place, and only
                // once per unsubscribe.
                if(isUnsubscribeStock){
                    isUnsubscribeStock = false;
                    WebSocketDataHandler.getInstance().subscribeStock(sStockFlag,sKCode,1,false,toString());

                }



            }



        } catch (Exception e) {
        }

    }


}
