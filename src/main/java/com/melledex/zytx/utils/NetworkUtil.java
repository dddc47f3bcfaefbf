/*
 * Static connectivity helpers. booNetworkIsConnected reads NetworkCapabilities on API 23 and
 * later, and falls back to isNetworkConnected on older versions. isNetworkConnected,
 * isWifiConnected and isMobileConnected all go through getActiveNetworkInfo, which prefers the
 * active network and otherwise scans every network for a connected one. getInetAddress resolves a
 * host name and returns an empty string when resolution fails.
 */
package com.melledex.zytx.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.annotation.NonNull;

import java.net.InetAddress;

/**
 * 网络工具类
 */
public class NetworkUtil {

    /**
     * 是否有网络
     */
    public static boolean booNetworkIsConnected(@NonNull Context context) {
        try{
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null){
                // API版本低于23
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    // Below API 23 getActiveNetwork is unavailable, so the older NetworkInfo path
                    // is used.
                    return isNetworkConnected(context);
                }
                //API版本大于等于23
                NetworkCapabilities capabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
                if (capabilities != null){
                    // Only Wi-Fi, cellular or Ethernet transports count as connected; any other
                    // transport returns false.
                    return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                            || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                            || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
                }
                return false;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Defaults to connected when the state can't be read: no service or an
        // exception both end here.
        return true;
    }

    /**
     * Get the network info
     *
     * @param context the context
     * @return the network info
     */
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) return null;
            NetworkInfo info = cm.getActiveNetworkInfo();
            // The active network is returned directly only when it is connected.
            if(info!=null && info.isConnected()) {
                return info;
            }
            // Fallback scan: the first connected entry wins. If none is connected, info is still
            // the unconnected active network or null, so callers must check isConnected
            // themselves.
            NetworkInfo[] infos = cm.getAllNetworkInfo();
            if (infos == null) return null;
            for (int i = 0; i < infos.length; i++) {
                if (infos[i]==null) {
                    continue;
                }
                if (infos[i].isConnected()) {
                    info = infos[i];
                    break;
                }
            }
            return info;
        } catch (Exception ie) {
            ie.printStackTrace();
        }
        return null;
    }

    public static String getInetAddress(String host) {
        String hostAddress = "";
        try{
            // Resolution can involve a DNS lookup that blocks the calling thread. Any failure,
            // such as an unknown host, leaves the empty string.
            InetAddress inetAddress = InetAddress.getByName(host);
            hostAddress = inetAddress.getHostAddress();
        }catch (Exception e){
            e.printStackTrace();
        }
        return hostAddress;
    }

    /**
     * Check if there is an available network connected
     *
     * @param context the context
     * @return result
     */
    public static boolean isNetworkConnected(Context context) {
        try {
            NetworkInfo info = getActiveNetworkInfo(context);
            // Checks isConnected again because getActiveNetworkInfo can return an unconnected
            // network.
            return info != null && info.isConnected();
        } catch (Exception ie) {
            return false;
        }
    }

    /**
     * Check if a Wi-Fi network connected
     *
     * @param context the context
     * @return result
     */
    public static boolean isWifiConnected(Context context) {
        try {
            NetworkInfo info = getActiveNetworkInfo(context);
            // Requires a connected network whose type is Wi-Fi; the type is read from the network
            // that getActiveNetworkInfo picked.
            return info != null && info.isConnected() && info.getType()==ConnectivityManager.TYPE_WIFI;
        } catch (Exception ie) {
            return false;
        }
    }

    /**
     * Check if a mobile network connected
     */
    public static boolean isMobileConnected(Context context) {
        try {
            NetworkInfo info = getActiveNetworkInfo(context);
            // Same check as isWifiConnected, but for the mobile type.
            return info != null && info.isConnected() && info.getType()==ConnectivityManager.TYPE_MOBILE;
        } catch (Exception ie) {
            return false;
        }
    }
}
