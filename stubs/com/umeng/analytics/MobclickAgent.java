// Stand-in for the Umeng analytics SDK (no registry serves it). The analytics service is not
// rebuilt: events are accepted and nothing is recorded or sent.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
    }
}
