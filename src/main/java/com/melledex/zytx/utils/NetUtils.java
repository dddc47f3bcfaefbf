/*
 * Maps the connection checks inherited from NetworkUtil onto three integer codes, and exposes the
 * connected check under a second name.
 */
package com.melledex.zytx.utils;

import android.content.Context;

/**
 * 网络状态，与 NetworkUtil 共用一份实现
 */
public class NetUtils extends NetworkUtil {

    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;

    /**
     * 当前网络：NETWORK_NONE 没有连接，NETWORK_WIFI，其余连接为 NETWORK_MOBILE
     */
    public static int getNetworkState(Context context) {
        // Wi-Fi is checked only once a connection exists, so any connected non-Wi-Fi network
        // counts as mobile.
        if (!isNetworkConnected(context)) {
            return NETWORK_NONE;
        }
        return isWifiConnected(context) ? NETWORK_WIFI : NETWORK_MOBILE;
    }

    public static boolean isNetConnected(Context context) {
        return isNetworkConnected(context);
    }
}
