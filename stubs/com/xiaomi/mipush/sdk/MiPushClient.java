// Stand-in for the Xiaomi push SDK (no registry serves it). The push service is not rebuilt: it
// never shows a notification, so there is nothing to clear.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static void clearNotification(Context context) {
    }
}
