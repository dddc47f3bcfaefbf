// Stand-in for the SensorsData analytics SDK (no registry serves it). The analytics service is
// not rebuilt: every call is accepted and nothing is recorded or sent, as with an unreachable
// collector.
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import org.json.JSONObject;

public class SensorsDataAPI {

    private static final SensorsDataAPI INSTANCE = new SensorsDataAPI();

    public static SensorsDataAPI sharedInstance() {
        return INSTANCE;
    }

    /** Start-up with the collector address: nothing is collected, so nothing is set up. */
    public static void startWithConfigOptions(Context context, SAConfigOptions options) {
    }

    public void login(String loginId) {
    }

    public void profileSet(String property, Object value) {
    }

    public void track(String eventName, JSONObject properties) {
    }

    public void registerSuperProperties(JSONObject superProperties) {
    }

    public void clearSuperProperties() {
    }

    public void setViewProperties(View view, JSONObject properties) {
    }

    public void showUpWebView(WebView webView, boolean isSupportJellyBean, boolean enableVerify) {
    }

    public void ignoreAutoTrackFragment(Class<?> fragment) {
    }

    public void resumeIgnoredAutoTrackFragment(Class<?> fragment) {
    }
}
