// Stand-in for the chart library (a customised MPAndroidChart 2.x, served by no registry): only what the app uses, drawing kept plain.
package com.github.mikephil.charting.utils;

/** State the K-line fragment shares with the chart. */
public class CustomChartHelper {

    /** X index of the last K-line entry in view. */
    public static int mChartKLineCurrentLastXIndex;
}
