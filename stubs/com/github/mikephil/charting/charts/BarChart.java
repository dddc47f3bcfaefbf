// Stand-in for the chart library (a customised MPAndroidChart 2.x, served by no registry): only what the app uses, drawing kept plain.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.LineData;

/** A bar chart; it keeps its data but draws only axes in this stand-in. */
public class BarChart extends BarLineChartBase<BarData> {

    /** A line drawn over the bars, as the app sets it. */
    private LineData mLineData;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLineData(LineData lineData) {
        mLineData = lineData;
        invalidate();
    }

    public LineData getLineData() {
        return mLineData;
    }
}
