/*
 * Wraps one SharedPreferences file named "config", opened lazily from the application context and
 * kept in a static field. It offers typed get/put helpers plus key constants for chart and notice
 * settings. Writes use apply, so later reads see them at once while the disk write happens in the
 * background. Float values go through SPUtils.getInstance instead of this class's instance.
 */
package com.melledex.zytx.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtils {
    /**
     * The file every helper except the float pair reads and writes; renaming it leaves values
     * saved under the old name unreachable.
     */
    private static String FILLNAME = "config";
    /**
     * Set once by getInstance and never reset, so later context arguments are ignored.
     */
    private static SharedPreferences mSharedPreferences;

    /**
     * 是否在后台接过  ryt的msg
     */
    public static final String YUNXIN_MESSAGE_CENTER = "yunxin_message_center";

    /**
     * 是否关闭港股通风险警告提示
     */
    public static final String STOCK_HK_CLOSE_FLAG = "stock_hk_close_flag";

    /**
     * 指数默认显示EMA
     */
    public static final String KLINE_EMA = "kline_ema";

    /**
     * 指数默认显示BOLL
     */
    public static final String KLINE_BOLL = "kline_boll";

    /**
     * 指数默认显示MA
     */
    public static final String KLINE_MA = "kline_ma";

    /**
     * 指数默认显示MACD
     */
    public static final String KLINE_MACD = "kline_macd";

    /**
     * 指数默认显示WR
     */
    public static final String KLINE_WR = "kline_wr";

    /**
     * 指数默认显示MAVOL
     */
    public static final String KLINE_MAVOL = "kline_mavol";

    // 分时成交明细逐笔成交切换标记
    public static final String MINUTE_TRADING_ITEMIZED = "minute_trading_itemized";

    //分时页RSI
    public static final String MINUTE_RSI = "minutersi";

    //分时页MACD
    public static final String MINUTE_MACD = "minutemacd";

    //分时页成交量柱 MA5  MAX20 开关
    public static final String MINUTE_CJL = "minute_cjl";

    //主图指标切换显示
    public static final String KLINE_MAIN_VICE_TYPE = "kline_main_vice_show_type";

    //副图指标切换显示
    public static final String KLINE_MAIN_TYPE = "kline_main";

    //指数名称
    public static final String KLINE_NAME = "kline_name";

    // K线页面不同指数的类型标记
    public final static String KLINE_TYPE_FLAG = "kline_type_flag";

    public final static String MAIN_INDEX = "main";

    public static final String CHART_KLINE_SCALEX_MULTIPLY = "chart_kline_scaleX_multiply";

    /**
     * 获取config.Sp单例
     */
    public synchronized static SharedPreferences getInstance(Context context) {
        if (mSharedPreferences == null) {
            mSharedPreferences = context.getApplicationContext()
                    .getSharedPreferences(FILLNAME, Context.MODE_PRIVATE);
        }
        return mSharedPreferences;
    }


    // ================== 字符串 =================

    /**
     * 获取String值
     */
    public static String getString(String key, String defValue, Context context) {
        return getInstance(context).getString(key, defValue);
    }

    /**
     * 保存String
     */
    public static void putString(String key, String value, Context context) {
        getInstance(context).edit().putString(key, value).apply();
    }

    // ================== 布尔值 =================
    public static boolean getBoolean(String key, boolean defValue,
                                     Context context) {
        return getInstance(context).getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value, Context context) {
        getInstance(context).edit().putBoolean(key, value).apply();
    }

    // ================== int =================
    public static int getInt(String key, int defValue, Context context) {
        return getInstance(context).getInt(key, defValue);
    }


    public static void putInt(String key, int value, Context context) {
        getInstance(context).edit().putInt(key, value).apply();
    }

    // ============== float ========================
    public static float getFloat(String key, float defValue, Context context) {
        // Reads through SPUtils rather than getInstance, so float values come from whichever file
        // SPUtils opens, not necessarily "config".
        return SPUtils.getInstance(context).getFloat(key, defValue);
    }

    public static void putFloat(String key, float value, Context context) {
        // Only this setter checks for a null context; the others pass it to getInstance, which
        // dereferences it only before the instance exists.
        if(context==null){
            return;
        }
        SPUtils.getInstance(context).edit().putFloat(key, value).apply();
    }

    // ============== remove ========================

    public static void remove(String key, Context context) {
        getInstance(context).edit().remove(key).apply();
    }

    /**
     * Removes every key in "config", including all the chart and notice settings named above.
     */
    public static void clear(Context context) {
        getInstance(context).edit().clear().apply();
    }

}
