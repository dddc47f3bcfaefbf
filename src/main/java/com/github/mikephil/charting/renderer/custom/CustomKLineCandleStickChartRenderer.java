/*
 * Draws a candlestick chart on an Android canvas, replacing the parent renderer's drawing of
 * candles, value labels and highlights. drawData gates drawing through booAllowDrawData, then
 * sends each visible, non-empty data set to drawDataSet, which works only over the window
 * mMinX..mMaxX, shortened by the horizontal animation phase. drawValues scans the same window and
 * labels only the highest high and the lowest low that are on screen, each with a short guide
 * line. previousCandleColor carries a colour from one candle to the next, and from one draw to the
 * next.
 */
package com.github.mikephil.charting.renderer.custom;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.CandleDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;
import com.github.mikephil.charting.renderer.CandleStickChartRenderer;
import com.github.mikephil.charting.utils.BigDecimalUtil;
import com.github.mikephil.charting.utils.ChartLogcatUtil;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * 自定义绘制图标
 */
public class CustomKLineCandleStickChartRenderer extends CandleStickChartRenderer {

    /**
     * Colour last chosen for a shadow or body; -1 means none has been chosen yet. Some flat-candle
     * branches leave it unchanged, so the colour is inherited. Example: candle 4 rises and gets
     * the increasing colour; candle 5 has open = close = last close = 10, so its shadow and its
     * flat body line are both drawn in that increasing colour.
     */
    private int previousCandleColor = -1;

    public CustomKLineCandleStickChartRenderer(CandleDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    /**
     * Only values below 1 with market code "N" go through fourPoint; every other case, including a
     * null market code or any value of 1 or more, uses ThreePoint. The float is turned into text
     * by concatenation first, so 0.25f becomes "0.25".
     */
    private String formatPriceValue(float value) {
        if(value < 1 && getMarketCode() != null){
            if("N".equals(getMarketCode())){
                return BigDecimalUtil.fourPoint(value + "");
            }else{
                return BigDecimalUtil.ThreePoint(value + "");
            }
        }
        return BigDecimalUtil.ThreePoint(value + "");
    }

    @Override
    public void drawData(Canvas c) {
        // When there is no candle data or the gate refuses, nothing is drawn and the first-load
        // flag stays set, so the gate checks again on the next draw.
        CandleData candleData = mChart.getCandleData();
        // 不满足条件，不绘制蜡烛图
        if(candleData == null || !booAllowDrawData(candleData)){
            return;
        }
        // The flag is cleared only after a permitted draw. Later draws are then no longer tied to
        // the last index, except when there is exactly one x value.
        setBooIsFirstLoadData(false);

        for (ICandleDataSet set : candleData.getDataSets()) {

            if (set.isVisible() && set.getEntryCount() > 0)
                drawDataSet(c, set);
        }
    }

    /**
     * While the first-load flag is set, or when there is exactly one x value, drawing is allowed
     * only if mMaxX equals the last x index; otherwise it is always allowed. Example: on first
     * load with 100 x values this returns true for mMaxX = 99 and false for mMaxX = 80. With one x
     * value, mMaxX must be 0.
     */
    private boolean booAllowDrawData(CandleData candleData){
        boolean isTrue = true;
        int  xVals = candleData.getXVals().size();

        ChartLogcatUtil.errorLog(getClass().getSimpleName(), "drawData(Canvas c)绘制蜡烛图, mMinX = " + mMinX + ", mMaxX = " + mMaxX + ", getXValCount = " + mChart.getXValCount()
                + ", getXVals().size() = " + xVals);

        boolean isFirstLoadData = getBooIsFirstLoadData();
        if(isFirstLoadData || xVals == 1){ // 首次加载或只有一个数据时，只在显示到最后一个数据时绘制
            if(mMaxX == (xVals - 1)){
                isTrue = true;
            }else{
                isTrue = false;
            }
        }else{
            isTrue = true;
        }
        return isTrue;
    }

    /**
     * Each entry becomes either a filled candle (a body plus two shadow segments) or, when candle
     * bars are off, an open-high-low-close bar made of three lines. Prices are scaled by the
     * vertical phase and converted to pixels by the axis transformer before drawing.
     */
    @Override
    protected void drawDataSet(Canvas c, ICandleDataSet dataSet) {

        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

        // Clamping keeps the animated end between start and end.
        float phaseX = Math.max(0f, Math.min(1f, mAnimator.getPhaseX()));
        float phaseY = mAnimator.getPhaseY();

        float barSpace = dataSet.getBarSpace();
        boolean showCandleBar = dataSet.getShowCandleBar();

        // 对数据进行过滤，避免绘制较多无用的数据影响效率
        int start = Math.max(mMinX, 0);
        // end is exclusive. Example: mMinX 10, mMaxX 59 and 200 entries give start 10 and end 60.
        int end = Math.min(mMaxX + 1, dataSet.getEntryCount());

        // With start 10, end 60 and phaseX 0.5 this is 35, so entries 10 to 34 are drawn.
        double dxPhaseEnd = (end - start) * phaseX + start;

        int startFrom = start;

        // Recomputes the set's y minimum and maximum over only the entries about to be drawn (here
        // up to index 34).
        dataSet.calcMinMax(startFrom, (int) Math.ceil(dxPhaseEnd) - 1);

        float yMax = dataSet.getYMax();
        float yMin = dataSet.getYMin();

        // The shadow stroke width is set once for the whole set; later calls change only the
        // colour and style.
        mRenderPaint.setStrokeWidth(dataSet.getShadowWidth());

        for (int j = startFrom, ceil = (int) Math.ceil(dxPhaseEnd); j < ceil; j++) {

            CandleEntry e = dataSet.getEntryForIndex(j);

            int xIndex = e.getXIndex();

            // Entries whose own x index falls outside the visible window are skipped even if their
            // list position is inside it.
            if (xIndex >= startFrom && xIndex < end) {

                float open = e.getOpen();
                float close = e.getClose();
                float high = e.getHigh();
                float low = e.getLow();
                float lastClosePrice = e.getLastClosePrice();

                if (showCandleBar) {

                    // Four points make two segments for drawLines: one from the high to the top of
                    // the body and one from the low to the bottom of the body, all at the candle's
                    // x.
                    mShadowBuffers[0] = xIndex;
                    mShadowBuffers[2] = xIndex;
                    mShadowBuffers[4] = xIndex;
                    mShadowBuffers[6] = xIndex;

                    // For a falling candle the body top is the open and the bottom is the close;
                    // the rising branch swaps them. In the flat case both inner ends sit at the
                    // open, so the two segments meet.
                    if (open > close) {
                        mShadowBuffers[1] = high * phaseY;
                        mShadowBuffers[3] = open * phaseY;
                        mShadowBuffers[5] = low * phaseY;
                        mShadowBuffers[7] = close * phaseY;
                    } else if (open < close) {
                        mShadowBuffers[1] = high * phaseY;
                        mShadowBuffers[3] = close * phaseY;
                        mShadowBuffers[5] = low * phaseY;
                        mShadowBuffers[7] = open * phaseY;
                    } else {
                        mShadowBuffers[1] = high * phaseY;
                        mShadowBuffers[3] = open * phaseY;
                        mShadowBuffers[5] = low * phaseY;
                        mShadowBuffers[7] = mShadowBuffers[3];
                    }

                    // Converts the x and price pairs in place into pixel coordinates.
                    trans.pointValuesToPixel(mShadowBuffers);

                    // 根据涨跌确定影线颜色
                    if (dataSet.getShadowColorSameAsCandle()) {
                        // 开 > 收
                        if(open > close){
                            // Shadow colour follows direction: falling uses the decreasing colour,
                            // rising the increasing colour. Each falls back to the entry's set
                            // colour when it is COLOR_NONE.
                            previousCandleColor = dataSet.getDecreasingColor() == ColorTemplate.COLOR_NONE
                                    ? dataSet.getColor(j)
                                    : dataSet.getDecreasingColor();
                        }else if(open < close){
                            previousCandleColor = dataSet.getIncreasingColor() == ColorTemplate.COLOR_NONE
                                    ? dataSet.getColor(j)
                                    : dataSet.getIncreasingColor();
                        }else{
                            // For a flat candle the direction comes from comparing the open with
                            // the previous close. If those are equal too, the neutral colour is
                            // used only when no colour is held yet; otherwise the held colour is
                            // kept.
                            if(open > lastClosePrice){
                                previousCandleColor = dataSet.getIncreasingColor() == ColorTemplate.COLOR_NONE
                                        ? dataSet.getColor(j)
                                        : dataSet.getIncreasingColor();
                            }else if(open < lastClosePrice){
                                previousCandleColor = dataSet.getDecreasingColor() == ColorTemplate.COLOR_NONE
                                        ? dataSet.getColor(j)
                                        : dataSet.getDecreasingColor();
                            }else if(previousCandleColor == -1){
                                previousCandleColor = dataSet.getNeutralColor() == ColorTemplate.COLOR_NONE
                                        ? dataSet.getColor(j)
                                        : dataSet.getNeutralColor();
                            }
                        }
                    } else {
                        // Without candle-coloured shadows, the fixed shadow colour is used, with
                        // the same fallback to the set colour.
                        previousCandleColor = dataSet.getShadowColor() == ColorTemplate.COLOR_NONE
                                ? dataSet.getColor(j)
                                : dataSet.getShadowColor();
                    }

                    mRenderPaint.setColor(previousCandleColor);
                    mRenderPaint.setStyle(Paint.Style.STROKE);
                    c.drawLines(mShadowBuffers, mRenderPaint);

                    // The body is one x unit wide, centred on the index and narrowed by barSpace
                    // on each side. With xIndex 5 and barSpace 0.1 it runs from 4.6 to 5.4. The
                    // close goes in [1] and the open in [3].
                    mBodyBuffers[0] = (float) xIndex - 0.5f + barSpace;
                    mBodyBuffers[1] = close * phaseY;
                    mBodyBuffers[2] = (float) xIndex + 0.5f - barSpace;
                    mBodyBuffers[3] = open * phaseY;

                    trans.pointValuesToPixel(mBodyBuffers);

                    // 判断上涨下跌信号
                    if (open > close) { // 绘制跌的颜色
                        previousCandleColor = dataSet.getDecreasingColor() == ColorTemplate.COLOR_NONE
                                ? dataSet.getColor(j)
                                : dataSet.getDecreasingColor();

                        mRenderPaint.setColor(previousCandleColor);
                        mRenderPaint.setStyle(dataSet.getDecreasingPaintStyle());
                        // For a falling candle the open is the higher price, so its pixel y (index
                        // 3) is passed as the top edge; a rising candle passes index 1 instead.
                        c.drawRect(mBodyBuffers[0], mBodyBuffers[3], mBodyBuffers[2], mBodyBuffers[1], mRenderPaint);
                    } else if (open < close) { // 绘制涨的颜色
                        previousCandleColor = dataSet.getIncreasingColor() == ColorTemplate.COLOR_NONE
                                ? dataSet.getColor(j)
                                : dataSet.getIncreasingColor();

                        mRenderPaint.setColor(previousCandleColor);
                        mRenderPaint.setStyle(dataSet.getIncreasingPaintStyle());
                        c.drawRect(mBodyBuffers[0], mBodyBuffers[1], mBodyBuffers[2], mBodyBuffers[3], mRenderPaint);
                    } else {
                        // The flat body picks its colour the same way as the flat shadow. It is
                        // then drawn as one horizontal line across the body width.
                        if(open > lastClosePrice){
                            previousCandleColor = dataSet.getIncreasingColor() == ColorTemplate.COLOR_NONE
                                    ? dataSet.getColor(j)
                                    : dataSet.getIncreasingColor();
                        }else if(open < lastClosePrice){
                            previousCandleColor = dataSet.getDecreasingColor() == ColorTemplate.COLOR_NONE
                                    ? dataSet.getColor(j)
                                    : dataSet.getDecreasingColor();
                        }else if(previousCandleColor == -1){
                            // 涨跌未分且无上一根颜色时用中性色
                            previousCandleColor = dataSet.getNeutralColor() == ColorTemplate.COLOR_NONE
                                    ? dataSet.getColor(j)
                                    : dataSet.getNeutralColor();
                        }

                        mRenderPaint.setColor(previousCandleColor);
                        c.drawLine(mBodyBuffers[0], mBodyBuffers[1], mBodyBuffers[2], mBodyBuffers[3], mRenderPaint);
                    }
                } else {

                    // Bar mode draws a vertical line from high to low, a tick to the left at the
                    // open and a tick to the right at the close, all in one colour.
                    mRangeBuffers[0] = xIndex;
                    mRangeBuffers[1] = high * phaseY;
                    mRangeBuffers[2] = xIndex;
                    mRangeBuffers[3] = low * phaseY;

                    mOpenBuffers[0] = (float) xIndex - 0.5f + barSpace;
                    mOpenBuffers[1] = open * phaseY;
                    mOpenBuffers[2] = xIndex;
                    mOpenBuffers[3] = open * phaseY;

                    mCloseBuffers[0] = (float) xIndex + 0.5f - barSpace;
                    mCloseBuffers[1] = close * phaseY;
                    mCloseBuffers[2] = xIndex;
                    mCloseBuffers[3] = close * phaseY;

                    trans.pointValuesToPixel(mRangeBuffers);
                    trans.pointValuesToPixel(mOpenBuffers);
                    trans.pointValuesToPixel(mCloseBuffers);

                    // Unlike candle mode, a flat bar ignores the previous close and
                    // previousCandleColor and takes the neutral colour.
                    int color;

                    // 判断上涨下跌信号
                    if (open > close)
                        color = dataSet.getDecreasingColor() == ColorTemplate.COLOR_NONE
                                ? dataSet.getColor(j)
                                : dataSet.getDecreasingColor();

                    else if (open < close)
                        color = dataSet.getIncreasingColor() == ColorTemplate.COLOR_NONE
                                ? dataSet.getColor(j)
                                : dataSet.getIncreasingColor();

                    else
                        color = dataSet.getNeutralColor() == ColorTemplate.COLOR_NONE
                                ? dataSet.getColor(j)
                                : dataSet.getNeutralColor();

                    mRenderPaint.setColor(color);
                    c.drawLine(
                            mRangeBuffers[0], mRangeBuffers[1],
                            mRangeBuffers[2], mRangeBuffers[3],
                            mRenderPaint);
                    c.drawLine(
                            mOpenBuffers[0], mOpenBuffers[1],
                            mOpenBuffers[2], mOpenBuffers[3],
                            mRenderPaint);
                    c.drawLine(
                            mCloseBuffers[0], mCloseBuffers[1],
                            mCloseBuffers[2], mCloseBuffers[3],
                            mRenderPaint);
                }
            }
        }
    }

    /**
     * Labels two extremes per set instead of every value: the highest high and the lowest low
     * among entries whose pixel point is in view. Whether each label sits left or right of its
     * point depends on how close the point is to the left edge.
     */
    @Override
    public void drawValues(Canvas canvas) {

        List<ICandleDataSet> dataSets = mChart.getCandleData().getDataSets();

        for (int i = 0; i < dataSets.size(); i++) {

            ICandleDataSet dataSet = dataSets.get(i);

            if (!dataSet.isDrawValuesEnabled() || dataSet.getEntryCount() == 0)
                continue;

            applyValueTextStyle(dataSet);

            Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

            // 取值区间与蜡烛图绘制区间一致
            int start = Math.max(mMinX, 0);
            int end = Math.min(mMaxX + 1, dataSet.getEntryCount());

            // Holds pixel x, y pairs; the loop maps pair j back to entry j / 2 + start, so j = 6
            // with start 10 is entry 13.
            float[] positions = trans.generateTransformedValuesCandle(dataSet,
                    mAnimator.getPhaseX(), mAnimator.getPhaseY(), start, end);

            if (positions == null) {
                return;
            }

            boolean booisFirst = true;
            float highestPoint = 0;
            float lowestPoint = 0;
            // 用与计算最高最低点的坐标信息
            int  pointHigh = 0;
            int pointLow = 0;
            CandleEntry highEntry = null;
            // Scans left to right. It stops at the first x past the right edge and skips points
            // left of the viewport or outside its vertical bounds. The first visible entry seeds
            // both extremes; later entries replace them only when strictly higher or lower, so on
            // ties the leftmost entry wins.
            for (int j = 0; j < positions.length; j += 2) {

                float x = positions[j];
                float y = positions[j + 1];

                if (!mViewPortHandler.isInBoundsRight(x)){
                    break;
                }

                if (!mViewPortHandler.isInBoundsLeft(x) || !mViewPortHandler.isInBoundsY(y))
                    continue;

                CandleEntry entry = dataSet.getEntryForIndex(j / 2 + start);
                if(booisFirst){
                    booisFirst = false;
                    highestPoint = entry.getHigh();
                    lowestPoint = entry.getLow();
                    highEntry = entry;
                    pointLow = j;
                }else{
                    if(entry.getHigh() > highestPoint){
                        highestPoint = entry.getHigh();
                        highEntry = entry;
                        pointHigh = j;
                    }
                    // 用于计算最高最低值并显示
                    if(entry.getLow() < lowestPoint){
                        lowestPoint = entry.getLow();
                        pointLow = j;
                    }
                }
            }
            if(positions.length == 0){
                return;
            }

            // 最低点
            float x = positions[pointLow];
            // The label's x comes from the scanned pixel pair, while its y is recomputed from
            // lowestPoint alone through fArray[1].
            float y = positions[pointLow + 1];
            String lowValue = formatPriceValue(lowestPoint);
            int textWidth = Utils.calcTextWidth(mValuePaint, lowValue);
            int textHeight = Utils.calcTextHeight(mValuePaint, lowValue);
            float[] fArray = new float[2];
            fArray[1] = lowestPoint;
            trans.pointValuesToPixel(fArray);
            mValuePaint.setColor(Color.rgb(129, 137, 153));

            // 指引线画笔
            int rgb = Color.rgb(184, 190, 204);
            Paint mPaint = new Paint();
            mPaint.setAntiAlias(true); // 抗锯齿
            mPaint.setColor(rgb); // 颜色
            mPaint.setStyle(Paint.Style.FILL); //实心
            mPaint.setStrokeWidth(1);
            float topLength = textWidth * 1.0f;
            // 中间联系点文字和指引线的间距
            float middleLength = 14.0f;
            // This is the left edge of a label placed to the left: x minus the line reach (one
            // text width), half the text width (integer division) and the 14-pixel gap. With
            // textWidth 60 it is x - 104, so the room test below passes only for x above 204.
            float currentFirstX = x - topLength - textWidth / 2 - middleLength;
            // 文字与数据点的纵向间距
            float diffPoint = 15.0f;
            // 最左边容易被覆盖，留出的最小边距
            float min = 100.0f;
            // 文字高度的一半
            float heightLength = textHeight / 2;

            // 1. 往左画
            if(currentFirstX > min){
                // 1.1 x 大于 240 时往左画
                if(x > 240.0f){
                    // The label goes left of the point, 15 pixels plus half the text height below
                    // it. The guide line slopes from 14 pixels left of the point to x minus the
                    // text width.
                    canvas.drawText(lowValue, currentFirstX, fArray[1] + diffPoint + heightLength, mValuePaint);
                    canvas.drawLine(x - middleLength, fArray[1], x - topLength, fArray[1] + diffPoint, mPaint);

                }else if(x > 0){ // 1.2 往右画
                    // Between the room threshold and 240 pixels, the label is mirrored to the
                    // right of the point.
                    canvas.drawText(lowValue,x + topLength + textWidth / 2 + middleLength , fArray[1] + diffPoint + heightLength, mValuePaint);

                    canvas.drawLine(x + middleLength, fArray[1], x + topLength, fArray[1] + diffPoint, mPaint);
                }
            }else{
                // x < 0 表示数据点超出左边界
                if(x < 0.0f){
                    // When the point lies left of the viewport, the label and line are anchored
                    // near the left edge of the canvas rather than at the point. The line starts
                    // at x = 30 and drops 5 pixels.
                    canvas.drawText(lowValue, textWidth * 1.0f + textWidth / 2 + middleLength, fArray[1] + diffPoint + heightLength, mValuePaint);
                    canvas.drawLine(30.0f, fArray[1], textWidth * 1.0f , fArray[1] + 5.0f, mPaint);
                }else{
                    // 1.3 往右画
                    canvas.drawText(lowValue,x + topLength + textWidth / 2 + middleLength , fArray[1] + diffPoint + heightLength, mValuePaint);

                    // There is too little room on the left but the point is on screen, so the
                    // label is drawn to the right.
                    canvas.drawLine(x + middleLength, fArray[1], x + topLength, fArray[1] + diffPoint, mPaint);
                }
            }

            // 最高点
            x = positions[pointHigh];
            // The high label is positioned from highEntry's x index and high price, converted to
            // pixels, or from (0, 0) when highEntry is null.
            y = positions[pointHigh + 1];
            String highValue = formatPriceValue(highestPoint);

            textWidth = Utils.calcTextWidth(mValuePaint, highValue);
            textHeight = Utils.calcTextHeight(mValuePaint, highValue);

            float[] floatArray = {
                    highEntry == null ? 0.0f : highEntry.getXIndex(),
                    highEntry == null ? 0.0f : highEntry.getHigh(),};
            trans.pointValuesToPixel(floatArray);
            float value = 0.0f;
            // 1. 左侧有足够空间
            if(floatArray[0] - textWidth * 1.0f - textWidth / 2 - middleLength > value){
                if(floatArray[0] < 240.0f){
                    canvas.drawText(highValue, floatArray[0] + textWidth * 1.0f + textWidth / 2 + middleLength, floatArray[1] - diffPoint + textHeight / 2, mValuePaint);
                    canvas.drawLine(floatArray[0] + middleLength, floatArray[1], textWidth * 1.0f + floatArray[0], floatArray[1] - diffPoint, mPaint);
                }else{
                    canvas.drawText(highValue, floatArray[0] - textWidth * 1.0f - textWidth / 2 - middleLength, floatArray[1] - diffPoint + textHeight / 2, mValuePaint);

                    canvas.drawLine(floatArray[0] - middleLength, floatArray[1], floatArray[0] - textWidth * 1.0f, floatArray[1] - diffPoint, mPaint);
                }
            }else{  // 2. 普通绘制
                canvas.drawText(highValue, floatArray[0] + textWidth * 1.0f + textWidth / 2 + middleLength, floatArray[1] - diffPoint + textHeight / 2, mValuePaint);
                canvas.drawLine(floatArray[0] + middleLength, floatArray[1], textWidth * 1.0f + floatArray[0], floatArray[1] - diffPoint, mPaint);
            }
        }
    }

    @Override
    public void drawExtras(Canvas c) {

    }

    /**
     * A data set index of -1 covers every set; otherwise only that one set is used. With a single
     * highlight, the line snaps to the found entry's x index. With several highlights, entries
     * whose x index differs from the requested one are skipped. The vertical position is always
     * the touched y value, not a price.
     */
    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {

        CandleData candleData = mChart.getCandleData();

        for (Highlight high : indices) {

            // Example: index -1 with 3 sets gives sets 0 to 2; index 1 gives set 1 only.
            int deataSetIndex = high.getDataSetIndex() == -1 ? 0 : high.getDataSetIndex();
            int deataSetIndexStart = high.getDataSetIndex() == -1 ? candleData.getDataSetCount() : high.getDataSetIndex() + 1;

            if (deataSetIndexStart - deataSetIndex < 1)
                continue;

            for (int i = deataSetIndex; i < deataSetIndexStart; i++) {

                int xIndex = high.getXIndex(); // get the x-position

                ICandleDataSet set = mChart.getCandleData().getDataSetByIndex(i);

                if (set == null || !set.isHighlightEnabled())
                    continue;

                CandleEntry e = set.getEntryForXIndex(xIndex);

                // 处理高亮数据点不存在情况
                if (e == null || (indices.length != 1 && e.getXIndex() != xIndex))
                    continue;

                float low = e.getLow() * mAnimator.getPhaseY();
                float high1 = e.getHigh() * mAnimator.getPhaseY();

                float[] arrayOfFloat;
                if (indices.length == 1) {
                    arrayOfFloat = new float[] {e.getXIndex(), high.getTouchYValue()};
                } else {
                    arrayOfFloat = new float[] {xIndex, high.getTouchYValue()};
                }
                mChart.getTransformer(set.getAxisDependency()).pointValuesToPixel(arrayOfFloat);

                drawHighlightLines(c, arrayOfFloat, set);
            }
        }
    }

    @Override
    public void initBuffers() {
    }
}
