/*
 * Static helpers that convert between number types and parse strings into numbers. Each parse
 * returns a caller-given or zero default instead of throwing.
 */
package com.melledex.zytx.utils;

import android.text.TextUtils;

import java.math.BigDecimal;

/**
 * 数值类型转换工具类
 *
 */
public class MathConvertUtils {

    public static double float2Double(float value, double defaultValue) {
        try {
            // Going through the float's decimal string keeps its printed digits, so 0.1f gives 0.1
            // rather than 0.10000000149011612. NaN and infinity make BigDecimal throw, which
            // returns the default.
            return new BigDecimal(String.valueOf(value)).doubleValue();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static double float2Double(float value) {
        return float2Double(value, 0d);
    }

    public static float double2Float(double value, float defaultValue) {

        // A plain narrowing cast: values beyond float range become infinity, and small ones lose
        // precision.
        return (float) value;
    }

    public static float double2Float(double value) {
        return double2Float(value, 0f);
    }

    public static long string2Long(String value) {
        try {
            // A null, empty, decimal or out-of-range string such as "9223372036854775808" all give
            // 0.
            return Long.parseLong(value);
        } catch (Exception e) {
            return 0L;
        }
    }

    public static double string2Double(String value, double defaultValue) {
        // A whitespace-only string returns the default before parsing, and parseDouble itself
        // trims surrounding spaces.
        if (TextUtils.isEmpty(value) || value.trim().length() < 1) {
            return defaultValue;
        }

        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static double string2Double(String value) {
        return string2Double(value, 0.0d);
    }

    public static float string2Float(String value, float defaultValue) {
        // Only null or empty is caught here. A whitespace-only string reaches parseFloat, fails,
        // and also returns the default.
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }

        try {
            return Float.parseFloat(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static float string2Float(String value) {
        return string2Float(value, 0f);
    }

    public static int string2Int(String value, int defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }

        try {
            // "12.5" or "3000000000" make parseInt throw, so the default is returned.
            return Integer.parseInt(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static int string2Int(String value) {
        return string2Int(value, 0);
    }
}
