package com.melledex.zytx.module.web.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

/**
 * WebViewWrapperActivity shown in landscape, for pages opened with landscape=1.
 */
public class WebViewWrapperLandscapeActivity extends WebViewWrapperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
    }
}
