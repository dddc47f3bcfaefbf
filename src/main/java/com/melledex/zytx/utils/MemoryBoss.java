/*
 * Marks the app as gone to the background when the system reports that its interface is hidden. It
 * sets shared flags and a timestamp on AppContext and posts an AppBackgroundEvent on the default
 * EventBus. Other trim levels, configuration changes and low-memory calls do nothing.
 */
package com.melledex.zytx.utils;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.event.ui.AppBackgroundEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 在trim a memory时，将是否在后台的状态置为true
 */
public class MemoryBoss implements ComponentCallbacks2 {


    // 当视图界面发生隐藏的时候，会回调这个方法。
    // 如果系统在应用接近回收阈值的时候，也会回调这个方法。
    @Override
    public void onTrimMemory(int level) {
        // Only TRIM_MEMORY_UI_HIDDEN counts. The flags are set to true here and never cleared in
        // this class.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            AppContext.isAppRunInBackground = true;
            AppContext.isAppBackgroundStatus = true;
            AppContext.isAppRunInBackgroundForWebSocket = true;

            // Records the wall-clock time in milliseconds when the interface was hidden.
            AppContext.lastInBackgroundTime = System.currentTimeMillis();
            EventBus.getDefault().post(new AppBackgroundEvent());
        }
    }


    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }
}
