/*
 * Screen where the user picks one of two rise/fall color schemes, shown as radio buttons preset
 * from AppConfig's stored value. Saving applies the choice locally through UserAppConfigHelper,
 * then sends it to the server; the helper skips the server call when the user is logged out.
 * Saving then returns RESULT_OK and closes the screen, while back closes it without saving.
 */
package com.melledex.zytx.module.setting;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;

import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.module.main.ModuleActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ZdfColorSettingActivity extends ModuleActivity {

    private int mSettingColor;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_zdf_color_setting);
        int sdkVersionCode = android.os.Build.VERSION.SDK_INT;
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Below API 23 the status bar is set to a gray color; from 23 on it is white, with the
        // light status bar setting applied.
        if (sdkVersionCode < 23) {
            window.setStatusBarColor(getResources().getColor(R.color.color_BDBDBD));
        } else {
            window.setStatusBarColor(Color.WHITE);
            setAndroidNativeLightStatusBarOnlyColor(true);
        }

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.language_group);

        // A stored value of 0 selects rb_zdf_hong_zhang; any other value selects rb_zdf_lv_zhang.
        mSettingColor = AppConfig.getRiseDropSetting(mContext);
        if (mSettingColor == 0) {
            radioGroup.check(R.id.rb_zdf_hong_zhang);
        } else {
            radioGroup.check(R.id.rb_zdf_lv_zhang);
        }

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Only rb_zdf_lv_zhang maps to 1; anything else, including no selection, maps to
                // 0.
                if (radioGroup.getCheckedRadioButtonId() == R.id.rb_zdf_lv_zhang) {
                    mSettingColor = 1;
                } else {
                    mSettingColor = 0;
                }

                // The local save runs before the server save, and both use the shared helper
                // instance.
                UserAppConfigHelper.getInstance(AppContext.appContext).localSaveZDFColorSetting(mSettingColor);
                UserAppConfigHelper.getInstance(AppContext.appContext).saveZDFColorAppConfigToServer(String.valueOf(mSettingColor));
                // RESULT_OK is set before finish so the calling screen receives it.
                ZdfColorSettingActivity.this.setResult(RESULT_OK);
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    protected String getPageCode() {
        return null;
    }

    @Override
    protected String getPageAttributes() {
        return null;
    }
}
