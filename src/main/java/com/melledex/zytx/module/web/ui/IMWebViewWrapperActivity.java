/*
 * While the privacy-statement setting is on, this web wrapper keeps the shared UnReadNumManager
 * singleton in step with the page. onCreate hides notifications and records the activity's simple
 * class name. onStop and setPageVisible copy visibility into it, and onDestroy clears both.
 */
package com.melledex.zytx.module.web.ui;

import android.os.Bundle;

import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.module.main.home.UnReadNumManager;

public class IMWebViewWrapperActivity extends WebViewWrapperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppConfig.getPrivacyStatement()) {
            UnReadNumManager.getInstance().isHideNotification = true;
            String nameClass = this.toString();
            // Cuts the simple class name out of the default toString form, e.g.
            // "com.melledex.zytx.module.web.ui.IMWebViewWrapperActivity@5f3a1c" gives
            // "IMWebViewWrapperActivity"; this relies on an "@" being present.
            String name = nameClass.substring(nameClass.lastIndexOf(".") + 1, nameClass.indexOf("@"));
            UnReadNumManager.getInstance().currentActName = name;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (AppConfig.getPrivacyStatement()) {
            UnReadNumManager.getInstance().isHideNotification = false;
            UnReadNumManager.getInstance().currentActName = "";
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (AppConfig.getPrivacyStatement()) {
            UnReadNumManager.getInstance().isVisible = 0;
        }
    }

    @Override
    public void setPageVisible(int isVisible) {
        super.setPageVisible(isVisible);
        if (AppConfig.getPrivacyStatement()) {
            UnReadNumManager.getInstance().isVisible = isVisible;
        }

    }
}
