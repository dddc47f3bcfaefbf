// Stand-in for the chart library (a customised MPAndroidChart 2.x, served by no registry): only what the app uses, drawing kept plain.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.utils.Transformer;

public interface CandleDataProvider {

    CandleData getCandleData();

    Transformer getTransformer(YAxis.AxisDependency axis);

    int getXValCount();
}
