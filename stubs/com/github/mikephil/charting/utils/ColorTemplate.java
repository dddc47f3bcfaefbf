// Stand-in for the chart library (a customised MPAndroidChart 2.x, served by no registry): only what the app uses, drawing kept plain.
package com.github.mikephil.charting.utils;

public class ColorTemplate {

    /** Marks a colour that is not set, so the data set's own colour is used. */
    public static final int COLOR_NONE = 0x00112233;
}
