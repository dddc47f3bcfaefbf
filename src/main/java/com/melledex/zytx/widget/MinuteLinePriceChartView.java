/*
 * Draws one intraday price line with a filled area under it, on a chart whose touch, zoom, legend,
 * x labels and grid are switched off. The library's init() hook puts
 * MinuteLinePriceChartYAxisRenderer on both y axes and applies the fixed styling. The public
 * setChartPriceData skips repeated identical loads, and otherwise sets the line color and hands
 * off to the private overload. That overload pushes the reference and range strings into both
 * renderers, trims or hides the data, and rebuilds the chart data. The number of x slots comes
 * from getMinutesCount, so a minute list shorter than the slot count leaves the right part of the
 * chart empty.
 */
package com.melledex.zytx.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.melledex.zytx.R;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.module.stock.kchat.bean.MinutesBean;
import com.melledex.zytx.module.stock.kchat.mychart.MinuteLinePriceChartYAxisRenderer;
import com.melledex.zytx.utils.FloatParseUtil;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class MinuteLinePriceChartView extends CombinedChart {
    /**
     * Cleared by the private setChartPriceData when the market or stock code changes, then rebuilt
     * lazily by getMinutesCount.
     */
    private String minutesStringArray[] = null;
    /**
     * Reused between loads: cleared and refilled rather than reallocated, holding one Entry per
     * minute.
     */
    private ArrayList<Entry> mLineCJEntries;//分时价格
    private String stockCode;
    private String marketCode;
    /**
     * Stored before the delay trim, so the equality check in the public setChartPriceData compares
     * against the untrimmed list the caller passed.
     */
    private List<MinutesBean> mMinutesBeanList;
    /**
     * Static, so every instance shares them; they are loaded once, from the resources of the first
     * instance created, and a null drawableRed marks them as not yet loaded.
     */
    private static Drawable drawableRed, drawableGray, drawableGreen;
    private static int colorRed, colorGray, colorGreen;
    /**
     * Current line and fill style, chosen by setLineColor and read by setLine whenever a new data
     * set is built.
     */
    private Drawable lineDrawable;
    private int lineColor;
    /**
     * Delay flag of the last accepted load; when true, the private setChartPriceData drops the
     * last five points before drawing.
     */
    private boolean lastDelayTag = false;
    /**
     * Data from the most recent build; setLineColor recolors its first data set in place.
     */
    private LineData lineChartData;
    /**
     * Color resource id of the last call; -1 before any call, so the first real id always counts
     * as a change.
     */
    private int lastLineColorResourceId = -1;

    public MinuteLinePriceChartView(Context context) {
        super(context);

        initView();
    }

    public MinuteLinePriceChartView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public MinuteLinePriceChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView();
    }

    private void initView() {
        // Only the first instance loads the shared colors and drawables; later instances reuse
        // them.
        if (drawableRed == null) {
            colorRed = getResources().getColor(R.color.stock_red);
            colorGreen = getResources().getColor(R.color.stock_green);
            colorGray = getResources().getColor(R.color.C6CCDB);
            drawableRed = getResources().getDrawable(R.drawable.shape_fill_price_chart_red);
            drawableGreen = getResources().getDrawable(R.drawable.shape_fill_price_chart_green);
            drawableGray = getResources().getDrawable(R.drawable.shape_fill_price_chart_gray);
        }

        // Each new instance starts gray until setLineColor picks red or green.
        lineColor = colorGray;
        lineDrawable = drawableGray;
    }

    /**
     * 设置折线图
     */
    private LineDataSet setLine(ArrayList<Entry> entries) {
        // Empty label because the legend is disabled in initChart.
        LineDataSet lineDataSet = new LineDataSet(entries, "");
        lineDataSet.setHighlightEnabled(false);
        lineDataSet.setDrawValues(false);
        // Bound to the left axis, whose custom renderer receives zs, hi and lo.
        lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        lineDataSet.setColor(lineColor);
        lineDataSet.setFillDrawable(lineDrawable);
        lineDataSet.setDrawFilled(true);

        lineDataSet.setLineWidth(1f);// 设置线宽
        lineDataSet.setDrawCircles(false);// 不绘制圆点
        return lineDataSet;
    }

    /**
     * Returns the x-axis slot array. Only its length matters, because x labels are not drawn, and
     * it fixes how many minute points fit across the chart. The array stays cached until the
     * market code or the stock code changes.
     * Markets other than HK, US and "Fund" need a non-null stockCode here.
     */
    public String[] getMinutesCount() {
        if (minutesStringArray != null) {
            return minutesStringArray;
        }
        if ("Fund".equals(marketCode)) {
            minutesStringArray = new String[123];
        } else if (StockEnum.HK.type.equals(marketCode)) {
            minutesStringArray = new String[111];
        } else if (StockEnum.US.type.equals(marketCode)) {
            minutesStringArray = new String[131];
        } else {
            // Example: a code starting with 688 or 300 gets 89 slots, and any other code 81.
            if (stockCode.startsWith("688") || stockCode.startsWith("300")) {
                minutesStringArray = new String[89];
            } else {
                minutesStringArray = new String[81];
            }
        }

        return minutesStringArray;
    }

    @Override
    protected void init() {
        // super.init() creates the viewport handler, axes and transformers that the two
        // replacement renderers below take, so it must run first.
        super.init();
        mAxisRendererLeft = new MinuteLinePriceChartYAxisRenderer(mViewPortHandler, mAxisLeft,
                mLeftAxisTransformer);
        mAxisRendererRight = new MinuteLinePriceChartYAxisRenderer(mViewPortHandler, mAxisRight,
                mRightAxisTransformer);

        // init() runs inside the superclass constructor, before initView, so this styling must not
        // depend on the color fields set there.
        initChart();
    }

    /**
     * 初始化分时图
     */
    public void initChart() {
        // 设置缩放
        setScaleEnabled(false);
        setDrawBorders(false);
        setBorderWidth(0);
        setDragEnabled(false);
        setScaleYEnabled(false);
        setScaleXEnabled(false);
        setDoubleTapToZoomEnabled(false);
        setTouchEnabled(false);

        setBorderColor(getResources().getColor(R.color.transparent));
        setDescription("");
        setHardwareAccelerationEnabled(true);

        setHighlightPerDragEnabled(false);
        // Clears any highlight that may already be set.
        highlightValue(null);

        Legend legend = getLegend();
        legend.setEnabled(false); // 是否显示图例

        // 设置X轴
        XAxis xAxis = getXAxis();
        xAxis.setDrawLabels(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setGridColor(getResources().getColor(R.color.transparent));
        xAxis.setGridLineWidth(0);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(9);
        xAxis.setTextColor(getResources().getColor(R.color.c_818999));
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setAxisLineColor(getResources().getColor(R.color.transparent));

        // 设置Y轴（左轴）
        YAxis YAxisLeft = getAxisLeft();
        YAxisLeft.setTextColor(getResources().getColor(R.color.c_818999));
        YAxisLeft.setGridColor(getResources().getColor(R.color.transparent));
        YAxisLeft.setGridLineWidth(0);
        YAxisLeft.setTextSize(9);
        YAxisLeft.setLabelCount(0, true);
        YAxisLeft.setDrawLabels(true);
        YAxisLeft.setDrawGridLines(false);
        YAxisLeft.setDrawAxisLine(false);
        YAxisLeft.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        YAxisLeft.setAxisLineColor(getResources().getColor(R.color.transparent));

        // 设置Y轴（右轴）
        YAxis YAxisRight = getAxisRight();
        YAxisRight.setEnabled(true);
        YAxisRight.setTextSize(9);
        YAxisRight.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        YAxisRight.setDrawLabels(false);
        YAxisRight.setLabelCount(0, true);
        YAxisRight.setTextColor(getResources().getColor(R.color.c_818999));
        YAxisRight.setGridColor(getResources().getColor(R.color.transparent));
        YAxisRight.setGridLineWidth(0);

        // Only the starting style of the reference line; each data load decides it again from zs,
        // hi and lo.
        YAxisLeft.setDrawZeroDashPathLine(true);

        YAxisRight.setAxisLineColor(getResources().getColor(R.color.transparent));
    }

    /**
     * 加载图形数据
     *
     * @param minutesBeanList
     * @param zs
     * @param hi
     * @param lo
     * @param marketCode
     * @param stockCode
     * @param lineColorResourceId
     * @param delayTag
     */
    public void setChartPriceData(List<MinutesBean> minutesBeanList, String zs, String hi, String lo, String marketCode, String stockCode, int lineColorResourceId, boolean delayTag) {
        //防止频繁调用的时候，导致曲线消失； 只有在更新了数据时才会去更新曲线
        if (marketCode != null && marketCode.equals(this.marketCode)
                && stockCode != null && stockCode.equals(this.stockCode)
                && minutesBeanList != null && minutesBeanList.equals(mMinutesBeanList)
                && this.lastDelayTag == delayTag) { //线数据没有变化就不重新绘制；防止曲线频繁闪烁带来的不适
            // Same data as last time: only a changed color id is applied, recoloring the existing
            // data set in place, and nothing is rebuilt. A null marketCode, stockCode or list
            // never counts as unchanged.
            if (lastLineColorResourceId != lineColorResourceId) {
                lastLineColorResourceId = lineColorResourceId;
                setLineColor(lineColorResourceId, true);
            }
            return;
        }

        // Must be stored before the private overload runs, because that overload reads it to
        // decide the trim.
        lastDelayTag = delayTag;

        lastLineColorResourceId = lineColorResourceId;
        // No refresh is needed, because the rebuild below creates a new data set that already uses
        // the new color.
        setLineColor(lineColorResourceId, false);

        setChartPriceData(minutesBeanList, zs, hi, lo, marketCode, stockCode);
    }

    /**
     * 设置曲线颜色
     *
     * @param lineColorResourceId
     * @param refresh
     */
    public void setLineColor(int lineColorResourceId, boolean refresh) {
        try {
            // Example: R.color.stock_red gives the red line and red fill, and any id other than
            // red or green, including -1, falls back to gray.
            if (lineColorResourceId == R.color.stock_red) {
                lineColor = colorRed;
                lineDrawable = drawableRed;
            } else if (lineColorResourceId == R.color.stock_green) {
                lineColor = colorGreen;
                lineDrawable = drawableGreen;
            } else {
                lineColor = colorGray;
                lineDrawable = drawableGray;
            }

            if (refresh) {
                // Throws when no data has been built yet, and the catch swallows it; the fields
                // above are already set, so the next build still uses the new color.
                LineDataSet lineDataSet = (LineDataSet) lineChartData.getDataSets().get(0);
                lineDataSet.setColor(lineColor);
                lineDataSet.setFillDrawable(lineDrawable);
                invalidate();
            }
        } catch (Exception e) {

        }
    }

    /**
     * 加载图形数据
     *
     * @param minutesBeanList
     * @param zs
     * @param hi
     * @param lo
     * @param marketCode
     * @param stockCode
     */
    private void setChartPriceData(List<MinutesBean> minutesBeanList, String zs, String hi,
                                   String lo, String marketCode, String stockCode) {
        try {
            // Both renderers get the reference and range strings before any early return, so they
            // update even when the chart is then hidden.
            getRendererLeftYAxis().zs = zs;
            getRendererRightYAxis().zs = zs;
            getRendererLeftYAxis().hi = hi;
            getRendererRightYAxis().hi = hi;
            getRendererLeftYAxis().lo = lo;
            getRendererRightYAxis().lo = lo;

            mMinutesBeanList = minutesBeanList;
            if (lastDelayTag) {
                try {
                    // Example: 12 points become the first 7, and 1 to 5 points become empty. An
                    // empty list makes subList(0, -5) throw, a null list throws too, and the catch
                    // turns both into an empty list.
                    int startIndex = minutesBeanList.size();
                    if (startIndex > 0 && startIndex <= 5) {  //如果就点点数据，直接清空
                        minutesBeanList = new ArrayList<>();
                    } else {
                        minutesBeanList = minutesBeanList.subList(0, startIndex - 5);
                    }
                } catch (Exception e) {
                    minutesBeanList = new ArrayList<>();
                }
            }

            // Hiding returns before the market and stock codes are saved, so those keep their
            // previous values.
            if (minutesBeanList == null || minutesBeanList.size() == 0) {
                if (getVisibility() != View.INVISIBLE) {
                    setVisibility(View.INVISIBLE);
                }
                return;
            } else {
                if (getVisibility() != View.VISIBLE) {
                    setVisibility(View.VISIBLE);
                }
            }

            // A market or stock change clears the cached slot array.
            if ((this.marketCode != null && !this.marketCode.equals(marketCode))
                    || (this.stockCode != null && !this.stockCode.equals(stockCode))) {
                minutesStringArray = null;
            }

            this.marketCode = marketCode;
            this.stockCode = stockCode;

            YAxis YAxisLeft = getAxisLeft();
            // Drops any fixed bounds so the axis range is computed from the new entries.
            YAxisLeft.resetAxisMaxValue();
            YAxisLeft.resetAxisMinValue();

            //Y轴线处理的方法加此判断：如果zs有效，判断zs是否再最大值和最小值之间，如果在，就展示为虚线，否则展示为实线
            float currencyValue = FloatParseUtil.parseFloat(zs);
            // Dashed when hi is null, when hi equals lo, or when zs lies within lo..hi; solid only
            // when zs is outside. Example: zs 10, lo 9 and hi 12 give a dashed line, while zs 13
            // gives a solid one.
            if (hi == null || hi.equals(lo) || !(currencyValue > FloatParseUtil.parseFloat(hi) || currencyValue < FloatParseUtil.parseFloat(lo))) {
                YAxisLeft.setDrawZeroDashPathLine(true);   //左侧Y轴显示虚线
            } else {
                YAxisLeft.setDrawZeroDashPathLine(false);   //左侧Y轴显示实线
            }

            // 处理价格曲线
            if (mLineCJEntries == null) {
                mLineCJEntries = new ArrayList<>();
            } else {
                mLineCJEntries.clear();
            }
            for (int i = 0; i < minutesBeanList.size(); i++) {
                MinutesBean minutesBean = minutesBeanList.get(i);
                // The minute's last price is the y value and its list position is the x index, so
                // point i lands in slot i of the getMinutesCount array.
                mLineCJEntries.add(new Entry(minutesBean.getLast(), i));
            }

            ArrayList<ILineDataSet> lineDataSets = new ArrayList<>();

            LineDataSet cjDataSet = setLine(mLineCJEntries);
            lineDataSets.add(cjDataSet);

            // The line data and the combined data get the same x array, so the point count against
            // the slot count decides how far the line reaches. Example: 40 points on an 81-slot
            // chart cover about half the width.
            lineChartData = new LineData(getMinutesCount(),
                    lineDataSets);

            lineChartData.setHighlightEnabled(false);

            CombinedData combinedData = new CombinedData(getMinutesCount());
            combinedData.setData(lineChartData);

            setData(combinedData);
            setDoubleTapToZoomEnabled(false);
            // Recomputes the axis ranges from the new data; invalidate then asks for a redraw.
            notifyDataSetChanged();
            invalidate();
        } catch (Exception ex) {
            // Any failure is only logged, and the load stops at the step that failed.
            ex.printStackTrace();
        }
    }

}
