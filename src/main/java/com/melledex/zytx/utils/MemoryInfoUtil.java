/*
 * Reads the device's currently available RAM through ActivityManager.
 */
package com.melledex.zytx.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.melledex.zytx.context.AppContext;

public class MemoryInfoUtil {

    /**
     * 获取设备的RAM的可用内存数
     */
    public static long getDeviceCanUseMemorySize() {
        // Stays -1 if the system service lookup or memory query throws, so callers can tell
        // failure from a real reading.
        long availableMegs = -1;
        try {
            // 获取 RAM 的内存信息
            ActivityManager activityManager = (ActivityManager) (AppContext.appContext.getSystemService(Context.ACTIVITY_SERVICE));
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);

            // availMem is reported in bytes.
            availableMegs = memoryInfo.availMem;
        } catch (Exception e) {

        }

        return availableMegs;
    }

}
