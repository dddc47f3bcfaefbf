/*
 * Writes error-level messages to the Android log under one fixed tag shared by every caller.
 */
package cert.hk.cmbi.com.cmbihkcert.utils;

import android.util.Log;

/**
 * 开户见证模块的日志
 */
public class MyLogger {

    private static final String TAG = "OpenAccount";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
