/*
 * Lists K-line period codes with Chinese labels and turns a minute-period picker index into a code
 * and a label. getKLineMinuteType writes its choice into two shared static fields. Callers should
 * read mKLineMinuteTypeCode and mAxisLabelModulus only after calling it, and the last call wins.
 */
package com.melledex.zytx.constants;

import android.content.Context;

import com.melledex.zytx.R;

/**
 * K线周期的枚举值
 */
public enum MinuteKlineTypeConstants {

    /**
     * Codes are not contiguous because 1 is unused, so code differs from ordinal() for every
     * constant after KLType_Unknown.
     */
    KLType_Unknown(0, "未知"),
    KLType_Day(2, "日K"),
    KLType_Week(3, "周K"),
    KLType_Month(4, "月K"),
    KLType_Quarter(5, "季K"),
    KLType_Year(6, "年K"),
    KLType_1Min(7, "1分K"),
    KLType_3Min(8, "3分K"),
    KLType_5Min(9, "5分K"),
    KLType_15Min(10, "15分K"),
    KLType_30Min(11, "30分K"),
    KLType_60Min(12, "60分K"),
    KLType_120Min(13, "120分K");

    private final String desc;
    public final int code;

    MinuteKlineTypeConstants(int code, String desc) {
        this.code = code;
        this.desc = desc;

    }

    /**
     * Stays -1 until getKLineMinuteType first runs; no enum code is -1.
     */
    public static int mKLineMinuteTypeCode = -1;
    public static int mAxisLabelModulus = 30;

    /**
     * Maps indexes 0 to 4 to 1, 5, 15, 30 and 60 minutes. For example, type 2 sets code 10 and
     * mAxisLabelModulus 25 and returns text_15_minute. The 3-minute and 120-minute periods are
     * never chosen here.
     */
    public static String getKLineMinuteType(Context context, int type) {
        if (type == 0) {
            mKLineMinuteTypeCode = MinuteKlineTypeConstants.KLType_1Min.code;
            mAxisLabelModulus = 30;
            return context.getResources().getString(R.string.text_1_minute);

        } else if (1 == type) {
            mKLineMinuteTypeCode = MinuteKlineTypeConstants.KLType_5Min.code;
            mAxisLabelModulus = 18;
            return context.getResources().getString(R.string.text_5_minute);

        } else if (2 == type) {
            mKLineMinuteTypeCode = MinuteKlineTypeConstants.KLType_15Min.code;
            mAxisLabelModulus = 25;
            return context.getResources().getString(R.string.text_15_minute);

        } else if (3 == type) {
            mKLineMinuteTypeCode = MinuteKlineTypeConstants.KLType_30Min.code;
            mAxisLabelModulus = 25;
            return context.getResources().getString(R.string.text_30_minute);
        } else if (4 == type) {
            mKLineMinuteTypeCode = MinuteKlineTypeConstants.KLType_60Min.code;
            mAxisLabelModulus = 25;
            return context.getResources().getString(R.string.text_60_minute);
        } else {
            // Any index outside 0 to 4, including a negative one, gets the same 1-minute result as
            // index 0.
            mKLineMinuteTypeCode = MinuteKlineTypeConstants.KLType_1Min.code;
            mAxisLabelModulus = 30;
            return context.getResources().getString(R.string.text_1_minute);
        }
    }
}
