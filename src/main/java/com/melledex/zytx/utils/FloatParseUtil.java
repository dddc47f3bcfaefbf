/*
 * Parses numeric strings to float with fixed fallback values, and turns zero or empty values into
 * a "--" placeholder for display.
 */
package com.melledex.zytx.utils;

import android.text.TextUtils;

public class FloatParseUtil {
    /**
     * parseFloat
     *
     * @param sStr
     * @return if sStr is empty or invalid, then return Float.NaN, otherwise, return float.
     */
    public static float parseFloat(String sStr) {
        try {
            return Float.parseFloat(sStr);
        } catch (Exception e) {
            return Float.NaN;
        }
    }

    public static float parseFloatWithExceptionToZero(String sStr) {
        try {
            return Float.parseFloat(sStr);
        } catch (Exception e) {
            // A null, empty or malformed string returns 0, which callers cannot tell apart from a
            // real zero.
            return 0;
        }
    }

    public static String zeroToLine(String sStr) {
        try {
            if (TextUtils.isEmpty(sStr)) {
                return "--";
            }
            // Any text that parses to zero, such as "0", "0.00" or "-0", returns "--". Text that
            // does not parse is returned unchanged by the catch.
            if (Float.parseFloat(sStr) == 0) {
                return "--";
            }
        } catch (Exception e) {
            return sStr;
        }
        return sStr;
    }

    public static String zeroToLine(String sStr1, String sStr2, String sStr3) {
        try {
            // Returns "--" only when all three strings parse to zero. Otherwise, or when any of
            // them fails to parse, the third string is returned as is.
            if (Float.parseFloat(sStr1) == 0 && Float.parseFloat(sStr2) == 0 && Float.parseFloat(sStr3) == 0) {
                return "--";
            }
        } catch (Exception e) {
            return sStr3;
        }
        return sStr3;
    }
}
