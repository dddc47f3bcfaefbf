/*
 * Guards against repeated clicks by disabling a view and re-enabling it through a post delayed by
 * one second on that view.
 */
package com.melledex.zytx.utils;

import android.view.View;

/**
 * 防止重复点击：点击后短时间内不可点
 */
public class ViewClickEnableUtil {

    private static final long DISABLE_TIME = 1000L;

    public static void setViewDisableStatus(final View view) {
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, DISABLE_TIME);
    }
}
