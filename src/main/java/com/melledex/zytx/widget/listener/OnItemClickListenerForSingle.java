/*
 * Suppresses rapid repeat taps on adapter view items. onItemClick passes a tap to
 * onItemSingleClick only when isClickEnable finds more than a second since the last accepted tap,
 * and reports each tap to the list-view tracker.
 */
package com.melledex.zytx.widget.listener;

import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 控制ListView的快速双击事件
 */
public abstract class OnItemClickListenerForSingle implements AdapterView.OnItemClickListener {

    private static int CLICK_TIME_INTERVAL = 1000;
    private long lastClickTime = 0;


    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(isClickEnable()){
            onItemSingleClick(parent,view, position, id);
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    public boolean isClickEnable(){
        boolean isEnable = (System.currentTimeMillis() - lastClickTime > CLICK_TIME_INTERVAL);
        if(isEnable){
            // The clock is read again here, so the stored time may be a few milliseconds later
            // than the one just compared.
            lastClickTime = System.currentTimeMillis();
        }
        return isEnable;
    }

    public abstract void onItemSingleClick(AdapterView<?> parent, View view, int position, long id);
}
