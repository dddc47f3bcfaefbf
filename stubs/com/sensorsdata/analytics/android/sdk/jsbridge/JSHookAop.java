// Stand-in for the SensorsData analytics SDK (no registry serves it): the hook placed after each
// WebView.loadUrl call. The caller has already loaded the URL; with no analytics service the hook
// adds nothing.
package com.sensorsdata.analytics.android.sdk.jsbridge;

import android.view.View;

public class JSHookAop {

    public static void loadUrl(View webView, String url) {
    }
}
