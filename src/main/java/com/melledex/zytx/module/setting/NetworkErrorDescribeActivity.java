/*
 * Shows a network error explanation screen with a back button and a button that opens the system
 * Wi-Fi settings.
 */
package com.melledex.zytx.module.setting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.melledex.zytx.R;
import com.melledex.zytx.module.main.ModuleActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 网络错误描叙
 */
public class NetworkErrorDescribeActivity extends ModuleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_error_describe);

        int currentapiVersion = Build.VERSION.SDK_INT;

        //状态栏
        Window wd = getWindow();
        wd.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        wd.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Before API 23 the status bar cannot show dark icons, so it is colored gray there, and
        // from API 23 on it is white with dark icons.
        if (currentapiVersion < 23) {
            wd.setStatusBarColor(getResources().getColor(R.color.color_BDBDBD));

        } else {
            wd.setStatusBarColor(Color.WHITE);

            //状态栏字体为黑色
            setAndroidNativeLightStatusBarOnlyColor(true);
        }

        findViewById(R.id.goto_set_network).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Any exception from starting the settings activity, such as no app handling
                // ACTION_WIFI_SETTINGS, is swallowed, so the click is still tracked and the screen
                // stays open.
                try {
                    Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intent);
                } catch (Exception ex) {
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Back closes only this screen and sets no result.
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * 获取当前页码
     */
    @Override
    protected String getPageCode() {
        // No page code or page attributes are reported for this screen; both overrides return
        // null.
        return null;
    }

    /**
     * 获取页码相关属性
     */
    @Override
    protected String getPageAttributes() {
        return null;
    }
}
