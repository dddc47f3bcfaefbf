package com.melledex.zytx.module.main.home.badger;

import android.content.ComponentName;
import android.content.Intent;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.context.AppContext;

/**
 * 桌面图标角标：通过桌面的角标广播把未读数显示到应用图标上，桌面不支持时没有效果。
 */
public class Badger {

    private static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    public static void updateBadgerCount(int count) {
        try {
            String packageName = AppContext.appContext.getPackageName();
            Intent launchIntent = AppContext.appContext.getPackageManager().getLaunchIntentForPackage(packageName);
            if (launchIntent == null || launchIntent.getComponent() == null) {
                return;
            }
            ComponentName launcher = launchIntent.getComponent();
            Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
            // A negative count clears the badge, like 0.
            intent.putExtra("badge_count", Math.max(count, 0));
            intent.putExtra("badge_count_package_name", packageName);
            intent.putExtra("badge_count_class_name", launcher.getClassName());
            AppContext.appContext.sendBroadcast(intent);
        } catch (Exception e) {
            LogTool.error("Badger", e.toString());
        }
    }
}
