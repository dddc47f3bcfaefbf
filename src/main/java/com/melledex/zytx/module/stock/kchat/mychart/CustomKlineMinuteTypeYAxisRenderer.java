/*
 * Draws Y axis labels for the K-line minute chart, extending MyYAxisRenderer with two ways to
 * place entries: min and max only, or a ladder centred on a base value. Label drawing records each
 * label's y position in lablePosition, which the zero dash line check then reads. A left-axis
 * renderer also appends its label positions to a static string, which a right-axis renderer reads
 * to match heights when its range is flat and then clears. The left axis must therefore be drawn
 * before the right one in each frame.
 */
package com.melledex.zytx.module.stock.kchat.mychart;

import android.graphics.Canvas;
import android.text.TextUtils;

import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * K线分钟图Y轴渲染
 */

public class CustomKlineMinuteTypeYAxisRenderer extends MyYAxisRenderer {
    /**
     * Static, so shared by every instance: a comma-separated list of label y positions, null when
     * nothing is recorded.
     */
    private static String MARKET_HSGT_YLABLE_POSITION;
    /**
     * Rebuilt on each drawYLabels call with the y of each label drawn in the normal path.
     */
    private List<Float> lablePosition = new ArrayList<>();

    public CustomKlineMinuteTypeYAxisRenderer(ViewPortHandler viewPortHandler, MyYAxis yAxis, Transformer trans) {
        super(viewPortHandler, yAxis, trans);
        mYAxis = yAxis;

    }

    @Override
    protected void computeAxisValues(float min, float max) {

        // Stored before the loop below advances the local min, so getMin returns the original
        // minimum.
        this.max = max;
        this.min = min;

        if (mYAxis.isShowOnlyMinMaxEnabled()) {
            mYAxis.mEntryCount = 2;
            mYAxis.mEntries = new float[2];
            mYAxis.mEntries[0] = min;
            mYAxis.mEntries[1] = max;
            return;
        }


        // With no base value the inherited spacing is used.
        if (Float.isNaN(mYAxis.getBaseValue())) {
            // 这个是原来的用法，只是添加一个类用来接收它的max和min
            super.computeAxisValues(min, max);
        } else {
            //以基准值为中心，上下各labelCount个等距刻度
            float base = mYAxis.getBaseValue();
            int labelCount = mYAxis.getLabelCount();
            // Example: min 9, base 10 and labelCount 2 give span 0.5 and five entries 9, 9.5, 10,
            // 10.5, 11, with base in the middle; max is not used in this branch.
            float span = (base - min) / labelCount;
            int count = labelCount * 2 + 1;
            mYAxis.mEntryCount = count;
            mYAxis.mEntries = new float[count];
            for (int i = 0; i < count; i++) {
                mYAxis.mEntries[i] = min;
                min += span;
            }
        }
    }

    @Override
    protected void drawYLabels(Canvas c, float fixedPosition, float[] positions, float offset) {

        final int from = 0;
        final int to = mYAxis.mEntryCount;

        lablePosition.clear();
        //只显示最大最小值或出错时，不再绘制普通标签，但仍绘制零值虚线
        boolean labelsDone = false;
        // When getMinValue is non-empty and min-max mode is on, entry 0 shows getMinValue just
        // above the content bottom and entry 1 shows its formatted label near the top. A throw
        // here also ends label drawing, but the zero line below still runs.
        try {
            if (!TextUtils.isEmpty(mYAxis.getMinValue())) {
                if (mYAxis.isShowOnlyMinMaxEnabled()) {
                    for (int i = from; i < to; i++) {
                        String text = mYAxis.getFormattedLabel(i);
                        if (i == 0) {
                            text = mYAxis.getMinValue();
                        }
                        if (i == 1) {
                            c.drawText(text, fixedPosition, mViewPortHandler.offsetTop() + offset * 2 + 5, mAxisLabelPaint);
                        } else if (i == 0) {
                            c.drawText(text, fixedPosition, mViewPortHandler.contentBottom() - 3, mAxisLabelPaint);
                        }
                    }
                    labelsDone = true;
                }
            }
        } catch (Exception e) {
            labelsDone = true;
        } catch (Error error) {
            labelsDone = true;
        }

        if (!labelsDone) {
            try {
                String dependency = mYAxis.getAxisDependency().name();

                // Read once before the loop, so only a left axis that finds the static string null
                // records positions in this pass.
                boolean is_index = (MARKET_HSGT_YLABLE_POSITION == null ? true : false);

                for (int i = 0; i < mYAxis.mEntryCount; i++) {

                    String text = mYAxis.getFormattedLabel(i);

                    if (TextUtils.isEmpty(text)) continue;


                    // Unless the top entry is enabled, the loop stops before the last entry.
                    if (!mYAxis.isDrawTopYLabelEntryEnabled() && i >= mYAxis.mEntryCount - 1) {
                        break;
                    }
                    //这个是文字的高度
                    int heightOffset = Utils.calcTextHeight(mAxisLabelPaint, text);
                    //知道文字显示的实际位置是 实际的位置+文字的偏移
                    float realPosition = positions[i * 2 + 1] + offset;

                    float drawTop = realPosition;
                    // Example: with a text height of 12, the top label moves down 12 pixels and
                    // the others move up 8.
                    if (i == mYAxis.mEntryCount - 1) {
                        //最顶部的标签向下偏移一个文字高度
                        drawTop += heightOffset;
                    } else {
                        float offset_Y = heightOffset * 2.0F / 3;
                        drawTop -= offset_Y;
                    }

                    /**
                     * 实时保存"显示在Y轴的位置"，用以沪深港通的置灰图区域显示使用
                     */
                    if (is_index && "left".equalsIgnoreCase(dependency)) {
                        MARKET_HSGT_YLABLE_POSITION = (MARKET_HSGT_YLABLE_POSITION == null ? "" : MARKET_HSGT_YLABLE_POSITION) + drawTop + ",";
                    }

                    float textMarginRight = 0;
                    if ("left".equalsIgnoreCase(dependency)) {
                        // Half the text height, by integer division, is used as the horizontal gap
                        // from fixedPosition: to the left for a left axis, to the right otherwise.
                        textMarginRight = fixedPosition - heightOffset / 2;
                    } else {
                        textMarginRight = fixedPosition + heightOffset / 2;
                    }


                    if ("right".equalsIgnoreCase(dependency) && mYAxis.mEntryCount > 1) {
                        // Equal pixel positions for the first two entries mean a flat range; the
                        // right axis then takes the y that the left axis recorded for entry i.
                        if (positions[1] == positions[3]) {
                            //获取左轴显示位置
                            String[] labels = (MARKET_HSGT_YLABLE_POSITION == null ? "" : MARKET_HSGT_YLABLE_POSITION).split(",");
                            if (labels != null) {
                                drawTop = Float.parseFloat(labels[i]);//强制置灰图表区域为右轴与左轴呼应
                            }
                        }
                    }
                    c.drawText(text, textMarginRight, drawTop, mAxisLabelPaint);

                    lablePosition.add(drawTop);

                }

                // Cleared once the right axis has used it, so the next left axis pass records
                // fresh positions.
                if ("right".equalsIgnoreCase(dependency) && mYAxis.mEntryCount > 1) {
                    if (positions[1] == positions[3]) {
                        //清空左轴显示位置
                        MARKET_HSGT_YLABLE_POSITION = null;
                    }
                }
            } catch (Exception e) {
            } catch (Error error) {
            }
        }

        try {
            if (mYAxis.isDrawZeroDashPathLineEnabled()) {
                float zeroLinePosi = getZeroLinePosition();
                boolean result = true;
                // result becomes false when the zero line lies within 20 pixels of the y of any
                // drawn label.
                if (lablePosition != null && lablePosition.size() > 0) {
                    for (int i = 0; i < lablePosition.size(); i++) {
                        if (zeroLinePosi - lablePosition.get(i) >= -20 && zeroLinePosi - lablePosition.get(i) <= 20) {
                            result = false;
                            break;
                        }
                    }
                }
                drawZeroDashPathLine(c, mViewPortHandler.offsetLeft(), mViewPortHandler.contentRight(), zeroLinePosi, zeroLinePosi, lablePosition, result);
            }
        } catch (Exception e) {
        } catch (Error error) {
        }

    }

    @Override
    public float getMax() {
        // Returns the value from the last computeAxisValues or setMax call.
        return max;
    }

    @Override
    public float getMin() {
        return min;
    }

    @Override
    public void setMax(float max) {
        this.max = max;
    }

    @Override
    public void setMin(float min) {
        this.min = min;
    }
}
