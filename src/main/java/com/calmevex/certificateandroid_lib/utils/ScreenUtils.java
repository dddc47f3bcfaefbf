/*
 * Adds a screen-diagonal helper to the shared DeviceManager.
 */
package com.calmevex.certificateandroid_lib.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.melledex.zytx.utils.DeviceManager;

/**
 * 屏幕尺寸，与主工程共用一份实现
 */
public class ScreenUtils extends DeviceManager {

    /**
     * 屏幕对角线英寸数
     */
    public static double getScreenInches(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        // getRealMetrics includes the system bar areas. Pixels divided by dpi gives inches: for
        // example, 1080/420 ≈ 2.57 and 2340/420 ≈ 5.57, so the diagonal is about 6.14.
        double width = dm.widthPixels / dm.xdpi;
        double height = dm.heightPixels / dm.ydpi;
        return Math.sqrt(width * width + height * height);
    }
}
