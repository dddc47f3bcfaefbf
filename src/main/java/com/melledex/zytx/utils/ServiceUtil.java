/*
 * Reports whether a service with the given class name appears in ActivityManager's running-service
 * list by comparing fully qualified class names exactly. A null context or empty name returns
 * false without a query, and any exception is logged and also yields false.
 */
package com.melledex.zytx.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.melledex.base.log.LogTool;

import java.util.List;

public class ServiceUtil {

    // 判断服务是否存在
    public static boolean isServiceRun(Context context, String className) {
        boolean isRun = false;
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context
                    .ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                    .getRunningServices(100);
            for (ActivityManager.RunningServiceInfo serviceInfo : serviceList) {
                if (serviceInfo.service.getClassName().equals(className)) {
                    isRun = true;
                    break;
                }
            }

            LogTool.error("ServiceUtil", "检查服务是否存在, className = " + className + ", isRun = " + isRun);
        } catch (Exception e) {
            LogTool.error("ServiceUtil", "检查服务是否存在, className = " + className + ", 出错了" + e);
        }

        return isRun;
    }
}
