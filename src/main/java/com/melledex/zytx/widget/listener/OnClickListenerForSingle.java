/*
 * Filters out repeated clicks on a view. onClick forwards a click to onSingleClick only when
 * isClickEnable finds more than a second since the last accepted click, and reports every click to
 * the analytics helper either way.
 */
package com.melledex.zytx.widget.listener;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 控制View的快速双击事件
 */
public abstract class OnClickListenerForSingle implements View.OnClickListener {
    private static int CLICK_TIME_INTERVAL = 1000;
    private long lastClickTime = 0;


    @Override
    @SensorsDataInstrumented
    public void onClick(final View v) {

        if(isClickEnable()){
            onSingleClick(v);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public boolean isClickEnable(){
        long currentTime = System.currentTimeMillis();
        // Strictly greater, so a click exactly 1000 ms after the last accepted one is dropped;
        // rejected clicks leave the timer unchanged.
        boolean isEnable = currentTime - lastClickTime > CLICK_TIME_INTERVAL;
        if(isEnable){
            lastClickTime = currentTime;
        }
        return isEnable;
    }

    public abstract void onSingleClick(View v);

}
