// Stand-in for the SensorsData analytics SDK (no registry serves it): its permission helper,
// answering from the platform whether the app holds a permission.
package com.sensorsdata.analytics.android.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtils {

    public static boolean checkSelfPermission(Context context, String permission) {
        return context != null
                && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
