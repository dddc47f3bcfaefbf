// Stand-in for the chart library (a customised MPAndroidChart 2.x, served by no registry): only what the app uses, drawing kept plain.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;

import java.util.List;

public class CandleData extends ChartData<ICandleDataSet> {

    public CandleData(List<String> xVals) {
        super(xVals);
    }

    public CandleData(String[] xVals) {
        super(xVals);
    }

    public CandleData(List<String> xVals, List<ICandleDataSet> sets) {
        super(xVals, sets);
    }

    public CandleData(String[] xVals, List<ICandleDataSet> sets) {
        super(xVals, sets);
    }

    public CandleData(List<String> xVals, ICandleDataSet... sets) {
        super(xVals, listOf(sets));
    }

    public CandleData(String[] xVals, ICandleDataSet... sets) {
        super(xVals, listOf(sets));
    }
}
