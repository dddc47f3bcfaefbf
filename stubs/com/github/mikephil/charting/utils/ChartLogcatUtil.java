// Stand-in for the chart library (a customised MPAndroidChart 2.x, served by no registry): only what the app uses, drawing kept plain.
package com.github.mikephil.charting.utils;

import android.util.Log;

public class ChartLogcatUtil {

    /** Chart tracing is off unless a caller asks for it. */
    public static boolean DEBUG = false;

    public static void errorLog(String tag, String msg) {
        errorLog(tag, msg, DEBUG);
    }

    public static void errorLog(String tag, String msg, boolean print) {
        if (print) {
            Log.e(tag, msg);
        }
    }
}
