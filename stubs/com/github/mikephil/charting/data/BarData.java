// Stand-in for the chart library (a customised MPAndroidChart 2.x, served by no registry): only what the app uses, drawing kept plain.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData extends ChartData<IBarDataSet> {

    public BarData(List<String> xVals) {
        super(xVals);
    }

    public BarData(String[] xVals) {
        super(xVals);
    }

    public BarData(List<String> xVals, List<IBarDataSet> sets) {
        super(xVals, sets);
    }

    public BarData(String[] xVals, List<IBarDataSet> sets) {
        super(xVals, sets);
    }

    public BarData(List<String> xVals, IBarDataSet... sets) {
        super(xVals, listOf(sets));
    }

    public BarData(String[] xVals, IBarDataSet... sets) {
        super(xVals, listOf(sets));
    }
}
