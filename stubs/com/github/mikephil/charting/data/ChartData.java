// Stand-in for the chart library (a customised MPAndroidChart 2.x, served by no registry): only what the app uses, drawing kept plain.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The x labels of a chart and the data sets drawn over them, with their joint min and max. */
public abstract class ChartData<T extends IDataSet<? extends Entry>> {

    protected List<String> mXVals;
    protected List<T> mDataSets;
    protected float mYMax;
    protected float mYMin;
    protected float mLeftAxisMax;
    protected float mLeftAxisMin;
    protected float mRightAxisMax;
    protected float mRightAxisMin;

    public ChartData(List<String> xVals) {
        this(xVals, new ArrayList<T>());
    }

    public ChartData(String[] xVals) {
        this(toList(xVals), new ArrayList<T>());
    }

    public ChartData(List<String> xVals, List<T> sets) {
        mXVals = xVals == null ? new ArrayList<String>() : xVals;
        mDataSets = sets == null ? new ArrayList<T>() : sets;
        // This stub accepts sets of any size and only computes min and max, unlike the library,
        // which throws an IllegalArgumentException when a set has more entries than there are x
        // labels.
        calcMinMax();
    }

    public ChartData(String[] xVals, List<T> sets) {
        this(toList(xVals), sets);
    }

    protected static List<String> toList(String[] xVals) {
        return xVals == null ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(xVals));
    }

    @SafeVarargs
    protected static <S> List<S> listOf(S... sets) {
        List<S> list = new ArrayList<>();
        for (S s : sets) {
            list.add(s);
        }
        return list;
    }

    /** Recomputes min and max after entries or sets changed. */
    public void notifyDataChanged() {
        // Only min and max are recomputed here, while the library's version also checks the set
        // sizes again and recounts the values and the label length.
        calcMinMax();
    }

    protected void calcMinMax() {
        mYMin = Float.MAX_VALUE;
        mYMax = -Float.MAX_VALUE;
        mLeftAxisMin = Float.MAX_VALUE;
        mLeftAxisMax = -Float.MAX_VALUE;
        mRightAxisMin = Float.MAX_VALUE;
        mRightAxisMax = -Float.MAX_VALUE;
        for (T set : getDataSets()) {
            if (set == null || set.getEntryCount() == 0) {
                continue;
            }
            set.calcMinMax(0, set.getEntryCount() - 1);
            mYMin = Math.min(mYMin, set.getYMin());
            mYMax = Math.max(mYMax, set.getYMax());
            if (set.getAxisDependency() == YAxis.AxisDependency.LEFT) {
                mLeftAxisMin = Math.min(mLeftAxisMin, set.getYMin());
                mLeftAxisMax = Math.max(mLeftAxisMax, set.getYMax());
            } else {
                mRightAxisMin = Math.min(mRightAxisMin, set.getYMin());
                mRightAxisMax = Math.max(mRightAxisMax, set.getYMax());
            }
        }
        if (mYMin == Float.MAX_VALUE) {
            mYMin = 0f;
            mYMax = 0f;
        }
        // An axis with no set of its own follows the other one.
        if (mLeftAxisMin == Float.MAX_VALUE) {
            mLeftAxisMin = mRightAxisMin == Float.MAX_VALUE ? mYMin : mRightAxisMin;
            mLeftAxisMax = mRightAxisMin == Float.MAX_VALUE ? mYMax : mRightAxisMax;
        }
        if (mRightAxisMin == Float.MAX_VALUE) {
            mRightAxisMin = mLeftAxisMin;
            mRightAxisMax = mLeftAxisMax;
        }
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public int getXValCount() {
        return mXVals.size();
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    public int getDataSetCount() {
        return getDataSets().size();
    }

    public T getDataSetByIndex(int index) {
        List<T> sets = getDataSets();
        return index < 0 || index >= sets.size() ? null : sets.get(index);
    }

    public float getYMin() {
        return mYMin;
    }

    public float getYMax() {
        return mYMax;
    }

    public float getYMin(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mLeftAxisMin : mRightAxisMin;
    }

    public float getYMax(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mLeftAxisMax : mRightAxisMax;
    }

    /** The entry a highlight points at, or null when its set has none at that x index. */
    public Entry getEntryForHighlight(Highlight highlight) {
        T set = getDataSetByIndex(highlight.getDataSetIndex());
        if (set == null) {
            return null;
        }
        Entry e = set.getEntryForXIndex(highlight.getXIndex());
        return e != null && e.getXIndex() == highlight.getXIndex() ? e : null;
    }

    public void setHighlightEnabled(boolean enabled) {
        // Sets that do not extend DataSet are skipped in this stub, while the library sets the
        // flag on every set through its interface.
        for (T set : getDataSets()) {
            if (set instanceof DataSet) {
                ((DataSet<?>) set).setHighlightEnabled(enabled);
            }
        }
    }

    public void setDrawValues(boolean enabled) {
        for (T set : getDataSets()) {
            if (set instanceof DataSet) {
                ((DataSet<?>) set).setDrawValues(enabled);
            }
        }
    }
}
