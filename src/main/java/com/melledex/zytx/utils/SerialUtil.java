/*
 * Returns a device identifier that is created once, persisted in the "app_info" SharedPreferences
 * under "serial", and cached in a static field. When the cache is empty or "unknown", it reloads
 * from preferences. Only when the stored value is also empty or "unknown" does it generate a new
 * ID from the clock and a random suffix, then commit it. A failed generation is retried once. If
 * the retry also fails, "unknown" is returned, and the next call starts the whole lookup over.
 */
package com.melledex.zytx.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.context.AppContext;

import java.util.Locale;
import java.util.Random;

public class SerialUtil {
    /**
     * "unknown" is treated like empty by getSerial, so a failed attempt is never kept as a final
     * result.
     */
    private static String SERIAL;

    public static String getSerial() {
        if (TextUtils.isEmpty(SERIAL)
                || "unknown".equalsIgnoreCase(SERIAL)) {
            SharedPreferences pref = AppContext.appContext.getSharedPreferences("app_info", Context.MODE_PRIVATE);
            SERIAL = pref.getString("serial", "unknown");
            if (TextUtils.isEmpty(SERIAL)
                    || "unknown".equalsIgnoreCase(SERIAL)) {
                try {
                    Random random = new Random();
                    // The ID is the current millis followed by a zero-padded random number from 0
                    // to 9998. For example, 1234567890123 and 42 give "12345678901230042". In
                    // every locale, the suffix uses ASCII digits.
                    String temp = String.format(Locale.US, "%04d", random.nextInt(9999));
                    SERIAL = System.currentTimeMillis() + temp;
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("serial", SERIAL);
                    // commit writes synchronously, so the new ID is on disk before getSerial
                    // returns and later launches read the same value.
                    editor.commit();
                } catch (Exception e) {
                    SERIAL = "unknown";
                    LogTool.error("SerialUtil", "创建设备ID失败1, " + e.toString());
                    try {
                        Random random = new Random();
                        String temp = String.format(Locale.US, "%04d", random.nextInt(9999));
                        SERIAL = System.currentTimeMillis() + temp;
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putString("serial", SERIAL);
                        editor.commit();
                    } catch (Exception e1) {
                        SERIAL = "unknown";
                        LogTool.error("SerialUtil", "创建设备ID失败1, " + e1.toString());
                    }
                }
            }

            LogTool.debug("SerialUtil", "设备ID: " + SERIAL);
        }

        return SERIAL;
    }
}
