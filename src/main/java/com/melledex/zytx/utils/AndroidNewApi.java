/*
 * Chooses between newer and older Android calls by the running SDK level, so storage statistics
 * and view backgrounds work on devices before and after the level where the newer call appeared.
 */
package com.melledex.zytx.utils;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.StatFs;
import android.view.View;

public class AndroidNewApi {
    /**
     * The check is inclusive: a level-18 device passes IsSDKLevelAbove(18).
     */
    public static boolean IsSDKLevelAbove(int levelNeeded) {
        return (Build.VERSION.SDK_INT >= levelNeeded);
    }

    public static long getAvailableBlocks(StatFs stat) {
        // The long variants from API 18 avoid int overflow on large volumes, and older devices use
        // the int versions widened to long.
        if (IsSDKLevelAbove(18)) {
            return stat.getAvailableBlocksLong();
        } else {
            return stat.getAvailableBlocks();
        }
    }

    public static long getBlockSizeLong(StatFs stat) {
        if (IsSDKLevelAbove(18)) {
            return stat.getBlockSizeLong();
        } else {
            return stat.getBlockSize();
        }
    }

    public static void setBackground(View v, Drawable d) {
        // setBackground exists from API 16, and older devices fall back to setBackgroundDrawable.
        if (IsSDKLevelAbove(16)) {
            v.setBackground(d);
            return;
        } else {
            v.setBackgroundDrawable(d);
        }
    }
}
