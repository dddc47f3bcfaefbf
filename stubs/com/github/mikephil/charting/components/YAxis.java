// Stand-in for the chart library (a customised MPAndroidChart 2.x, served by no registry): only what the app uses, drawing kept plain.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.text.DecimalFormat;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    public enum YAxisLabelPosition {
        OUTSIDE_CHART, INSIDE_CHART
    }

    /** Label values, set by the axis renderer; mEntryCount of them are in use. */
    public float[] mEntries = new float[]{};
    public int mEntryCount;

    private final AxisDependency mAxisDependency;
    private int mLabelCount = 6;
    private boolean mForceLabels;
    private boolean mShowOnlyMinMax;
    private boolean mDrawTopYLabelEntry = true;
    /** Whether the renderer draws a dashed line at the value 0. */
    private boolean mDrawZeroDashPathLine;
    private boolean mDrawZeroLine;
    protected float mSpacePercentTop = 10f;
    protected float mSpacePercentBottom = 10f;
    private YAxisLabelPosition mPosition = YAxisLabelPosition.OUTSIDE_CHART;
    protected YAxisValueFormatter mYAxisValueFormatter;

    public YAxis() {
        this(AxisDependency.LEFT);
    }

    public YAxis(AxisDependency position) {
        mAxisDependency = position;
        mYOffset = 0f;
    }

    public AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    public YAxisLabelPosition getLabelPosition() {
        return mPosition;
    }

    public void setPosition(YAxisLabelPosition pos) {
        mPosition = pos;
    }

    /** Between 2 and 25 labels; with force the count is kept exactly. */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = Math.max(2, Math.min(25, count));
        mForceLabels = force;
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    public boolean isForceLabelsEnabled() {
        return mForceLabels;
    }

    public void setShowOnlyMinMax(boolean enabled) {
        mShowOnlyMinMax = enabled;
    }

    public boolean isShowOnlyMinMaxEnabled() {
        return mShowOnlyMinMax;
    }

    public boolean isDrawTopYLabelEntryEnabled() {
        return mDrawTopYLabelEntry;
    }

    public void setDrawZeroDashPathLine(boolean enabled) {
        mDrawZeroDashPathLine = enabled;
    }

    public boolean isDrawZeroDashPathLineEnabled() {
        return mDrawZeroDashPathLine;
    }

    /** Whether a solid line is drawn at 0 (kept only; the renderer draws the dashed one). */
    public void setDrawZeroLine(boolean enabled) {
        mDrawZeroLine = enabled;
    }

    public void setSpaceTop(float percent) {
        mSpacePercentTop = percent;
    }

    public void setValueFormatter(YAxisValueFormatter f) {
        mYAxisValueFormatter = f;
    }

    public YAxisValueFormatter getValueFormatter() {
        if (mYAxisValueFormatter == null) {
            final DecimalFormat format = new DecimalFormat("###,###,###,##0.00");
            mYAxisValueFormatter = new YAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, YAxis yAxis) {
                    return format.format(value);
                }
            };
        }
        return mYAxisValueFormatter;
    }

    /** Text of label index, or "" when there is no such label. */
    public String getFormattedLabel(int index) {
        if (index < 0 || index >= mEntries.length) {
            return "";
        }
        return getValueFormatter().getFormattedValue(mEntries[index], this);
    }

    /** Whether labels sit outside the content and so take room beside it. */
    public boolean needsOffset() {
        return isEnabled() && isDrawLabelsEnabled() && mPosition == YAxisLabelPosition.OUTSIDE_CHART;
    }

    /**
     * Sets mAxisMinimum/mAxisMaximum from the data's range (or the app's fixed values), with the
     * top and bottom space added.
     */
    public void calculate(float dataMin, float dataMax) {
        float min = Float.isNaN(mCustomAxisMin) ? dataMin : mCustomAxisMin;
        float max = Float.isNaN(mCustomAxisMax) ? dataMax : mCustomAxisMax;
        float range = Math.abs(max - min);
        if (range == 0f) {
            max = max + 1f;
            if (Float.isNaN(mCustomAxisMin)) {
                min = min - 1f;
            }
            range = Math.abs(max - min);
        }
        mAxisMinimum = Float.isNaN(mCustomAxisMin) ? min - range / 100f * mSpacePercentBottom : min;
        mAxisMaximum = Float.isNaN(mCustomAxisMax) ? max + range / 100f * mSpacePercentTop : max;
        mAxisRange = Math.abs(mAxisMaximum - mAxisMinimum);
    }
}
