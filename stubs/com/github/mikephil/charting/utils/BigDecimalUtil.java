// Stand-in for the chart library (a customised MPAndroidChart 2.x, served by no registry): only what the app uses, drawing kept plain.
package com.github.mikephil.charting.utils;

import java.math.BigDecimal;

public class BigDecimalUtil {

    /** The value with three decimals, rounded half up; text that is no number comes back as is. */
    public static String ThreePoint(String value) {
        return scale(value, 3);
    }

    /** The value with four decimals, rounded half up; text that is no number comes back as is. */
    public static String fourPoint(String value) {
        return scale(value, 4);
    }

    private static String scale(String value, int decimals) {
        try {
            return new BigDecimal(value.trim()).setScale(decimals, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (RuntimeException e) {
            return value;
        }
    }
}
