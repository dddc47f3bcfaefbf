/*
 * Holds chart settings shared across the app: three minute counts, a refresh interval, period
 * keys, indicator names, option codes, a dotted-line effect and two action flags.
 */
package com.melledex.zytx.context;

import android.graphics.DashPathEffect;
import android.graphics.PathEffect;

public class ChartConstant {

    /**
     * 各种单位中分钟数
     */
    public static final int Units_Time_HK = 330;
    public static final int Units_Time_CN = 240;
    public static final int Units_Time_US = 390;

    /**
     * 15 * 1000 gives 15000 ms, fifteen seconds between timed refreshes.
     */
    public static final int TIMING_INTERVAL_TIME = 15 * 1000; // ms

    /**
     * These strings and the two ints below are not final, so any code can reassign them at
     * runtime.
     */
    public static String DAY = "day";
    public static String WEEK = "week";
    public static String MONTH = "month";

    public static String ZT_ZB1 = "MA";

    public static String FT_ZB1 = "VOL";
    public static String FT_ZB2 = "MACD";
    public static String FT_ZB3 = "KDJ";

    public static String CQCX_NO = "3";
    public static String CQCX_XR = "0";
    public static String CQCX_XD = "1";
    public static String CQCX_DR = "2";

    /**
     * Draws three pixels on, three off; the phase of 6 is half the 12-pixel pattern, which repeats
     * itself, so the look is unchanged.
     */
    public static final PathEffect dotLineEffect = new DashPathEffect(new float[]{3,3,3,3}, 6);

    public static int doNothing = 0;
    public static int doFresh = -1;
}
