/*
 * Every resource lookup forces the activity's configuration to a locale picked from the stored
 * language setting and pins font scale to 1, so text follows the in-app choice, not the system
 * font size. New intents are also passed to the Sensors push tracking helper.
 */
package com.melledex.zytx.module.main;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.LanguageEnum;
import com.melledex.zytx.module.setting.LanguageCondition;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.util.Locale;

public class BaseActivity extends Activity{

    @Override
    public Resources getResources() {
        String language;
        String area;

        // Precedence: an explicit CN, HK or EN setting wins; any other value falls back to the
        // checks on LanguageCondition, first Traditional Chinese, then English, else CN.
        int languageSetting = AppConfig.getLanguageSetting(this);
        if (languageSetting == LanguageEnum.CN.index) {
            language = LanguageEnum.CN.language;
            area = LanguageEnum.CN.area;
        } else if (languageSetting == LanguageEnum.HK.index) {
            language = LanguageEnum.HK.language;
            area = LanguageEnum.HK.area;
        } else if (languageSetting == LanguageEnum.EN.index) {
            language = LanguageEnum.EN.language;
            area = LanguageEnum.EN.area;
        } else if (LanguageCondition.isHant()) {
            language = LanguageEnum.HK.language;
            area = LanguageEnum.HK.area;
        } else if (LanguageCondition.isEnglish()) {
            language = LanguageEnum.EN.language;
            area = LanguageEnum.EN.area;
        } else {
            language = LanguageEnum.CN.language;
            area = LanguageEnum.CN.area;
        }

        Resources resources = super.getResources();
        if (resources != null) {
            Configuration config = resources.getConfiguration();
            if (config != null) {
                // Resetting fontScale to 1 keeps text at its designed size whatever the system
                // font size is.
                if (config.fontScale != 1)
                    config.fontScale = 1;
                config.locale = new Locale(language, area);
                // Any exception from updateConfiguration is swallowed, and the resources are
                // returned with whatever configuration they then hold.
                try {
                    resources.updateConfiguration(config, resources.getDisplayMetrics());
                } catch (Exception e) {

                }
            }
        } else {
            // When super returns null, the application context's resources are returned without
            // the locale or font-scale change.
            resources = AppContext.appContext.getResources();
        }
        return resources;
    }

    @Override
    @SensorsDataInstrumented
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Called after super so the push helper sees the intent once the activity has handled it.
        PushAutoTrackHelper.onNewIntent(this, intent);
    }
}
