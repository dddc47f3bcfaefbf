// Stand-in for the chart library (a customised MPAndroidChart 2.x, served by no registry): only what the app uses, drawing kept plain.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface IDataSet<T extends Entry> {

    String getLabel();

    List<T> getYVals();

    int getEntryCount();

    T getEntryForIndex(int index);

    /** The entry at this x index, or the nearest one; null when the set is empty. */
    T getEntryForXIndex(int xIndex);

    void calcMinMax(int start, int end);

    float getYMin();

    float getYMax();

    YAxis.AxisDependency getAxisDependency();

    int getColor();

    int getColor(int index);

    int getHighLightColor();

    float getHighlightLineWidth();

    float getValueTextSize();

    int getValueTextColor();

    boolean isVisible();

    boolean isHighlightEnabled();

    boolean isDrawValuesEnabled();
}
