/*
 * Chooses which y-axis tick values a stock chart shows and draws their text. computeAxisValues
 * fills the axis entry array in one of three ways and records the range in min and max.
 * drawYLabels then draws each entry at a shifted y, and passes those y values to a zero dash line
 * check. A static string shared by every instance carries the left axis positions to the right
 * axis pass, so the left pass must run first for the right labels to align; the right pass clears
 * the string after reading it.
 */
package com.melledex.zytx.module.stock.kchat.mychart;

import android.graphics.Canvas;
import android.text.TextUtils;

import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public class MyYAxisRenderer extends YAxisRenderer {
    // 左侧Y轴刻度文字的y坐标，以逗号分隔，供右侧Y轴对齐使用
    private static String MARKET_HSGT_YLABLE_POSITION = null;
    /**
     * Refilled on each drawYLabels call with the y of every label drawn, and read by the zero-line
     * check to keep the line clear of text.
     */
    private List<Float> lablePosition = new ArrayList<>();

    protected MyYAxis mYAxis;
    protected float max;
    protected float min;



    public MyYAxisRenderer(ViewPortHandler viewPortHandler, MyYAxis yAxis, Transformer trans) {
        super(viewPortHandler, yAxis, trans);
        mYAxis = yAxis;
    }

    /**
     * 计算要绘制的Y轴刻度值
     * @param yMin
     * @param yMax
     */
    @Override
    protected void computeAxisValues(float yMin, float yMax) {
        // The range is recorded before any branch, so getMin and getMax report it in every mode.
        max = yMax;
        min = yMin;
        if (mYAxis.isShowOnlyMinMaxEnabled()) {
            // Min/max mode keeps two entries, index 0 for the bottom and index 1 for the top,
            // which are the indexes drawYLabels tests.
            mYAxis.mEntryCount = 2;
            mYAxis.mEntries = new float[2];
            mYAxis.mEntries[0] = yMin;
            mYAxis.mEntries[1] = yMax;
            return;
        } else if (Float.isNaN(mYAxis.getBaseValue())) {
            // 折线图左边没有basevalue， 则调用系统super.computeAxisValues
            printLog("MyYAxisRenderer computeAxisValues: 折线图左边没有basevalue，则调用系统super.computeAxisValues(min, max)");
            super.computeAxisValues(yMin, yMax);
        } else {

            float baseValue = mYAxis.getBaseValue();

            // 计算Y值差，首先获取需要绘制的刻度值
            int labelCount = mYAxis.getLabelCount();// 左右Y轴需要绘制的个数
            // Entries step up evenly from yMin with baseValue in the middle: with yMin 8,
            // baseValue 10 and labelCount 2 the step is 1 and the five entries are 8, 9, 10, 11,
            // 12. The top entry is therefore 2 * baseValue - yMin, whatever yMax is.
            float labelSpace =  (baseValue - yMin) / labelCount;
            int computeLabelCount = labelCount * 2 + 1;
            mYAxis.mEntryCount = computeLabelCount;
            mYAxis.mEntries = new float[computeLabelCount];
            for (int i = 0; i < computeLabelCount; i ++) {
                mYAxis.mEntries[i] = yMin;
                yMin += labelSpace;
            }
        }
    }

    public float getMax() {
        return max;
    }

    public void setMax(float max) {
        this.max = max;
    }

    public float getMin() {
        return min;
    }

    public void setMin(float min) {
        this.min = min;
    }

    @Override
    protected void drawYLabels (Canvas c, float fixedPosition, float[] positions, float offset) {
        lablePosition.clear();
        drawLabels:
        try {
            // This layout needs a min text; without one, even in min/max mode, the generic loop
            // below draws both entries.
            if (!TextUtils.isEmpty(mYAxis.getMinValue())){
                if (mYAxis.isShowOnlyMinMaxEnabled()) {
                    for (int i = 0; i < mYAxis.mEntryCount; i ++) {
                        String text = mYAxis.getFormattedLabel(i);
                        printLog("111 drawYLabels: i = " + i + ", text = " + text + ", mYAxis.mEntryCount = " + mYAxis.mEntryCount);
                        if (i == 0) {
                            text = mYAxis.getMinValue();  //最小值位置显示 minValue 文字
                        }

                        if (i == 1) {
                            // The top value sits under the content top, pushed down by twice the
                            // offset plus 5 px, while the bottom one is drawn 3 px above the
                            // content bottom with the minValue text instead of its formatted
                            // value.
                            c.drawText(text, fixedPosition, mViewPortHandler.offsetTop() + offset * 2 + 5, mAxisLabelPaint);
                        } else if (i == 0) {
                            c.drawText(text, fixedPosition, mViewPortHandler.contentBottom()-3, mAxisLabelPaint);
                        }
                    }
                    // Leaves the labelled try block, skipping the generic loop but still running
                    // the zero-line code; lablePosition stays empty here, so that code sees no
                    // labels near the line.
                    break drawLabels;

                }
            }

            //判断是否要绘制顶部的Y刻度值
            String label =   mYAxis.getAxisDependency().name();
            // Each left pass records its positions afresh for the right pass of the same chart,
            // which draws next. A right pass that used them clears them.
            boolean flag = "left".equalsIgnoreCase(label);
            if (flag) {
                MARKET_HSGT_YLABLE_POSITION = null;
            }
            for (int i = 0; i < mYAxis.mEntryCount; i ++) {
                String text = mYAxis.getFormattedLabel(i);
                printLog("222 drawYLabels: i = " + i + ", text = " + text + ", mYAxis.mEntryCount = " + mYAxis.mEntryCount);


                if (TextUtils.isEmpty(text)) {
                    continue;
                }
                // With top labels disabled, the last entry is not drawn.
                if(!mYAxis.isDrawTopYLabelEntryEnabled() && i >= mYAxis.mEntryCount - 1) {
                    break;
                }

                int textHeight = Utils.calcTextHeight(mAxisLabelPaint, text);
                // positions holds x,y pairs, so entry i's y is at index i * 2 + 1.
                float pos = positions[i * 2 + 1] + offset;


                // The last entry moves down one text height so it stays inside the chart, and the
                // others move up two thirds of one: a textHeight of 30 turns pos 200 into 180.
                if (i == mYAxis.mEntryCount - 1) {
                    pos += textHeight;
                } else {
                    pos -= textHeight * 2f / 3;
                }

                if (flag) {
                    if ("left".equalsIgnoreCase(label)) {
                        MARKET_HSGT_YLABLE_POSITION =  new StringBuilder().append(MARKET_HSGT_YLABLE_POSITION == null ? "" : MARKET_HSGT_YLABLE_POSITION).append(pos).append(",").toString();
                    }
                }

                float positionX;
                if ("left".equalsIgnoreCase(label)) {
                    // textHeight / 2 is integer division, so a height of 31 shifts the text 15 px,
                    // left of the fixed position on the left axis and right of it otherwise.
                    positionX = fixedPosition - textHeight / 2;
                } else {
                    positionX = fixedPosition + textHeight /2  ;
                }
                if ("right".equalsIgnoreCase(label)) {
                    // Equal y values for the first two entries make the right axis take y values
                    // from the left pass by index; an index past the stored list keeps the
                    // computed y.
                    if (mYAxis.mEntryCount > 1 && positions[1] == positions[3]) {
                        String[] yLableArray = ((MARKET_HSGT_YLABLE_POSITION == null ? "" : MARKET_HSGT_YLABLE_POSITION)).split(",");
                        if (yLableArray != null && i < yLableArray.length && !TextUtils.isEmpty(yLableArray[i])) {
                            pos = Float.parseFloat(yLableArray[i]);
                        }
                    }

                }
                printLog("drawYLabels: text = " + text + ", positionX = " + positionX + ", pos = " +pos);

                c.drawText(text, positionX, pos, mAxisLabelPaint);
                lablePosition.add(pos);
            }
            if ("right".equalsIgnoreCase(label)) {
                if (mYAxis.mEntryCount > 1 && positions[1] == positions[3]) {
                    // Cleared once used, so no other chart reads them.
                    MARKET_HSGT_YLABLE_POSITION = null;
                }
            }

        } catch (Exception | Error e) {
            // 刻度文字绘制出错时忽略，继续绘制零值虚线
        }

        try {
            if (mYAxis.isDrawZeroDashPathLineEnabled()) {
                float zeroPriceTopY = this.getZeroLinePosition();
                boolean canDraw = false;
                // No labels allows the line; otherwise any label within 20 px of it forbids it: a
                // zero line at 300 and a label at 315 differ by -15, so canDraw is false.
                if (lablePosition == null || lablePosition.size() <= 0) {
                    canDraw = true;
                } else {
                    for (int i = 0; i < lablePosition.size(); i ++) {
                        if (zeroPriceTopY - lablePosition.get(i).floatValue() >= -20 &&
                                zeroPriceTopY - lablePosition.get(i).floatValue() <= 20) {    //前后20个像素内已有刻度文字
                            canDraw = false;
                            break;
                        } else {
                            canDraw = true;
                        }
                    }
                }

                // Called whatever canDraw is; the flag and the label positions go along with the
                // line's y.
                drawZeroDashPathLine(c, mViewPortHandler.offsetLeft(), mViewPortHandler.contentRight(),
                        zeroPriceTopY, zeroPriceTopY, lablePosition, canDraw);
            }
        } catch (Exception e) {
            printLog("drawYLabels: Exception 出错001 = " + e.toString());
        } catch (Error e) {
            printLog("drawYLabels: Error 出错002 = " + e.toString());
        }
    }

    // 日志输出已关闭
    private void printLog(String msg) {
    }
}
