/*
 * Draws the X axis labels and vertical grid lines of a minute or day K-line chart in
 * MPAndroidChart, choosing which bars get a label and which date or time text each shows.
 * drawLabels and renderGridLines both go through drawXLabelOrGridLine, which picks bars the same
 * way, so grid lines sit under the labels. Label text comes from the model list set by
 * setHSStockKlineModelList, which must match the axis values one to one. The previous label's text
 * and day are kept in fields between calls to drawOneLabel, so within a pass labels must be drawn
 * in increasing index order.
 */
package com.melledex.zytx.module.stock.kchat.mychart;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.Log;

import com.melledex.zytx.constants.MinuteKlineTypeConstants;
import com.melledex.zytx.module.stock.model.HSStockKlineModel;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.ChartLogcatUtil;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * 自定义K线X轴渲染，用来处理画线的
 */

public class CustomKLineMinuteTypeXAxisRenderer extends XAxisRenderer {

    private final String TAG = getClass().getSimpleName();

    /**
     * Indexed by the same position as the X axis values; nothing is drawn unless both lists have
     * the same size.
     */
    private List<HSStockKlineModel> mHSStockKlineModelList;

    private String mCurrentDrawLabelText;//当前时刻的X轴说明文字
    /**
     * Empty at the start of each pass, which marks the next drawn label as the first visible one.
     */
    private String mPreviousDrawLabelText;//前一时刻的X轴说明文字
    private int mCurrentLabelDay;//当前时刻的X轴日期
    private int mPreviousLabelDay;//前一时刻的X轴日期

    private BarLineChartBase mChart;
    private XAxis            mXAxis;

    private boolean needDrawLabel;
    /**
     * Index of the next bar to label; stays -1 until the first bar whose axis text ends in "00" or
     * "30" is found.
     */
    private int labelDrawTextLastIndex = -1;//标记上个时间轴下标的变量
    private int mAxisLabelModulus;

    public CustomKLineMinuteTypeXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans, BarLineChartBase chart) {
        super(viewPortHandler, xAxis, trans);
        this.mXAxis = xAxis;
        this.mChart = chart;
    }


    /**
     * Converts bar index i to a pixel x and draws its label only when that x lies inside the
     * viewport; the x parameter is passed to drawLabel as the label's vertical position.
     */
    private void drawOneLabel(Canvas c, float x, PointF anchor, int i) {

        float labelRotationAngleDegrees = mXAxis.getLabelRotationAngle();

        float[] position = new float[]{0, 0};
        position[0] = (float) i;

        mTrans.pointValuesToPixel(position);
        printLog("drawOneLabel: i = " + i + ", position[0] = " + position[0]);

        if (mViewPortHandler.isInBoundsX(position[0])) {
            Log.e(TAG, "drawOneLabel: X轴标签值 = " + mCurrentDrawLabelText);

            try {
                // On 1-minute and 5-minute charts the first visible label shows month-day and
                // time. Later labels show only the time while the day stays the same, and
                // month-day when it changes. Other chart types start with year-month-day instead.
                if (MinuteKlineTypeConstants.KLType_1Min.code == MinuteKlineTypeConstants.mKLineMinuteTypeCode || MinuteKlineTypeConstants.KLType_5Min.code == MinuteKlineTypeConstants.mKLineMinuteTypeCode) {
                    mCurrentLabelDay = getLabelItemDay(i);
                    if (TextUtils.isEmpty(mPreviousDrawLabelText)) {
                        //当前显示的的是时间最小的值
                        mCurrentDrawLabelText = getMonthDayAndHourMinute(i);
                    } else if (mPreviousLabelDay == mCurrentLabelDay) {
                        //两个label time都在同一天，所以前一组就不显示天了
                        mCurrentDrawLabelText = getHourAndMinute(i);
                    } else {
                        //两个label的月天不同，所以就需要把月天显示出来
                        mCurrentDrawLabelText = getMonthAndDay(i);
                    }
                } else {
                    mCurrentLabelDay = getLabelItemDay(i);
                    if (TextUtils.isEmpty(mPreviousDrawLabelText)) {
                        //当前显示的的是时间最小的值
                        mCurrentDrawLabelText = getYearMonthAndDay(i);
                    } else if (mPreviousLabelDay == mCurrentLabelDay) {
                        mCurrentDrawLabelText = getHourAndMinute(i);
                    } else {
                        mCurrentDrawLabelText = getMonthAndDay(i);
                    }
                }


                // Labels are shifted by half their width. The last bar's label moves left if it
                // would run past the chart width and is wider than twice the right offset. The
                // label at index 0 moves right, and so does the first visible label when it lies
                // within 28dp of the left edge.
                if (mXAxis.isAvoidFirstLastClippingEnabled()) {

                    // avoid clipping of the last
                    float labelWidth = Utils.calcTextWidth(mAxisLabelPaint, mCurrentDrawLabelText);

                    if (i == mXAxis.getValues().size() - 1 && mXAxis.getValues().size() > 1) {

                        if (labelWidth > mViewPortHandler.offsetRight() * 2
                                && position[0] + labelWidth > mViewPortHandler.getChartWidth())
                            position[0] -= labelWidth / 2;

                    } else if (i == 0) {

                        position[0] += labelWidth / 2;

                    } else if (TextUtils.isEmpty(mPreviousDrawLabelText) && position[0] < Utils.convertDpToPixel(28)) {//X轴刻度坐标小于28dp的话
                        position[0] += labelWidth / 2;
                    }

                }

                // Only a drawn label updates the previous text and day; when a model lookup
                // throws, the exception is printed, the label is skipped and the previous values
                // stay.
                drawLabel(c, mCurrentDrawLabelText, i, position[0], x, anchor, labelRotationAngleDegrees);

                //把当前的文字与天分别保存起来
                mPreviousDrawLabelText = mCurrentDrawLabelText;
                mPreviousLabelDay = mCurrentLabelDay;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 把网格线抽取出来
     *
     * @param c
     * @param x
     * @param p
     */
    private void drawOneGridLine(Canvas c, float x, Path p) {
        // Draws from content bottom to content top only when x lies between the left offset and
        // the chart width.
        if (x >= mViewPortHandler.offsetLeft()
                && x <= mViewPortHandler.getChartWidth()) {

            p.moveTo(x, mViewPortHandler.contentBottom());
            p.lineTo(x, mViewPortHandler.contentTop());

            c.drawPath(p, mGridPaint);
        }
        // Reset on every call so the shared Path does not redraw earlier lines.
        p.reset();
    }

    /**
     * 主要是实现字符串的分离，一个是把line画了，但是没有画label，一个是画label
     *
     * @param c
     * @param x
     * @param anchor
     * @param isDrawLabel
     */
    private void drawXLabelOrGridLine(Canvas c, float x, PointF anchor, boolean isDrawLabel) {
        // Returns without drawing when there are no axis values, or when the model list is missing
        // or has a different length.
        if (mXAxis.getValues().size() == 0 || mHSStockKlineModelList == null || mHSStockKlineModelList.size() != mXAxis.getValues().size()) {
            return;
        }

        Path rangeGridLinePath = null;
        float[] rangePosition = null;
        if (!isDrawLabel) {
            rangePosition = new float[]{0, 0};
            rangeGridLinePath = new Path();
        }

        //重置前一个X轴标签显示文本为空
        mPreviousDrawLabelText = "";

        // Per-pass state is reset here so the label pass and the grid pass pick the same bars.
        needDrawLabel = false;
        labelDrawTextLastIndex = -1;
        mAxisLabelModulus = MinuteKlineTypeConstants.mAxisLabelModulus;

        for (int i = 0; i < mXAxis.getValues().size(); i++) {
            mCurrentDrawLabelText = mXAxis.getValues().get(i);
            // Example with modulus 30: if the first value ending in "00" or "30" is at index 5,
            // bars 5, 35, 65 and so on are chosen; once that first bar is found, the text check is
            // no longer used.
            if (labelDrawTextLastIndex != -1 && i == labelDrawTextLastIndex) {//到达上次标记的下标
                needDrawLabel = true;
            } else if (labelDrawTextLastIndex == -1 && (mCurrentDrawLabelText.endsWith("00") || mCurrentDrawLabelText.endsWith("30"))) {
                needDrawLabel = true;
            } else {
                needDrawLabel = false;
            }

            if (needDrawLabel) {
                labelDrawTextLastIndex = i + mAxisLabelModulus;

                if (isDrawLabel) {
                    drawOneLabel(c, x, anchor, i);
                } else {
                    // The grid pass reuses one array and one Path for every line.
                    rangePosition[0] = (float) i;
                    mTrans.pointValuesToPixel(rangePosition);
                    drawOneGridLine(c, rangePosition[0], rangeGridLinePath);
                }

            }
        }
    }

    /**
     * pos is the axis's vertical pixel position supplied by the base renderer.
     */
    @Override
    protected void drawLabels(Canvas c, float pos, PointF anchor) {
        Log.e(TAG, "drawLabels: mMinX = " + mMinX + ", mMaxX = " + mMaxX + ", mXAxis.mAxisLabelModulus = " + mXAxis.mAxisLabelModulus);
        drawXLabelOrGridLine(c, pos, anchor, true);
    }

    @Override
    public void renderGridLines(Canvas c) {
        // Returns when grid lines or the axis are disabled, before the paint is changed.
        if (!mXAxis.isDrawGridLinesEnabled() || !mXAxis.isEnabled())
            return;

        mGridPaint.setColor(mXAxis.getGridColor());
        mGridPaint.setStrokeWidth(mXAxis.getGridLineWidth());
        mGridPaint.setPathEffect(mXAxis.getGridDashPathEffect());

        Log.e(TAG, "renderGridLines: mMinX = " + mMinX + ", mMaxX = " + mMaxX + ", mXAxisSize = " + mXAxis.getValues().size());
        drawXLabelOrGridLine(c, 0F, null, false);
    }

    public void setHSStockKlineModelList(List<HSStockKlineModel> hsStockKlineModelList){
        mHSStockKlineModelList = hsStockKlineModelList;
    }

    private String getHourAndMinute(int i) {
        return mHSStockKlineModelList.get(i).hourAndMinute;
    }

    private String getMonthAndDay(int i) {
        return mHSStockKlineModelList.get(i).monthAndDay;
    }

    private String getMonthDayAndHourMinute(int i) {
        return mHSStockKlineModelList.get(i).monthAndDay + " " + mHSStockKlineModelList.get(i).hourAndMinute;
    }

    private String getYearMonthAndDay(int i) {
        return mHSStockKlineModelList.get(i).year + "-" + mHSStockKlineModelList.get(i).monthAndDay;
    }

    /**
     * Only the day of month is compared between labels to decide whether the date part is shown.
     */
    private int getLabelItemDay(int i) {
        return mHSStockKlineModelList.get(i).dayOfMonth;
    }

    private void printLog(String msg) {
        ChartLogcatUtil.errorLog(TAG, msg, false);
    }
}
