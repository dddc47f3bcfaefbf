// Stand-in for the chart library (a customised MPAndroidChart 2.x, served by no registry): only what the app uses, drawing kept plain.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineData extends ChartData<ILineDataSet> {

    public LineData(List<String> xVals) {
        super(xVals);
    }

    public LineData(String[] xVals) {
        super(xVals);
    }

    public LineData(List<String> xVals, List<ILineDataSet> sets) {
        super(xVals, sets);
    }

    public LineData(String[] xVals, List<ILineDataSet> sets) {
        super(xVals, sets);
    }

    public LineData(List<String> xVals, ILineDataSet... sets) {
        super(xVals, listOf(sets));
    }

    public LineData(String[] xVals, ILineDataSet... sets) {
        super(xVals, listOf(sets));
    }
}
