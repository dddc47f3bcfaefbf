/*
 * Debounces clicks app-wide: returns true only when at least 500 ms have passed since the previous
 * call. Every call, accepted or not, resets the timer, so taps every 400 ms keep returning false.
 */
package com.melledex.zytx.utils;

public class SingleClickUtils {
    private static long lastClickTime;
    private static final int MIN_CLICK_DELAY_TIME = 500;

    public static boolean isSingleClick() {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            flag = true;
        }
        lastClickTime = curClickTime;

        return flag;
    }
}
