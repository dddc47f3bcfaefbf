/*
 * Shows the language choice screen: the saved language setting preselects one of four radio
 * buttons, and the save button maps the checked button back to a LanguageEnum index and flag. When
 * that index differs from the one read at creation, the handler clears a cached fund list, stores
 * the index locally, sends a flag to the server and queues a re-query of important events for the
 * custom stock codes. Every save then finishes with RESULT_OK so the caller can react.
 */
package com.melledex.zytx.module.setting;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.LanguageEnum;
import com.melledex.zytx.module.main.ModuleActivity;
import com.melledex.zytx.module.main.trade.db.CustomStockDaoHelper;
import com.melledex.zytx.module.main.trade.module.presenter.AccountOverviewPresenter;
import com.melledex.zytx.module.main.trade.module.presenter.CustomStockPresenter;
import com.melledex.zytx.statistics.StatisticsHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 语言设置
 */
public class LanguageSettingActivity extends ModuleActivity {

    private void printLog(String msg) {
        LogTool.error(TAG, msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_setting);

        int currentapiVersion = Build.VERSION.SDK_INT;

        //状态栏
        Window wd = getWindow();
        wd.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        wd.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // Dark status bar icons are only available from API 23, so older versions get a gray bar
        // instead of white to keep the icons readable.
        if (currentapiVersion < 23) {
            wd.setStatusBarColor(getResources().getColor(R.color.color_BDBDBD));

        } else {
            wd.setStatusBarColor(Color.WHITE);

            //状态栏黑色字体
            setAndroidNativeLightStatusBarOnlyColor(true);
        }

        RadioGroup group = (RadioGroup) findViewById(R.id.language_group);
        // This value is read once here, and the save handler compares against it rather than
        // reading the setting again.
        int settingLanguage = AppConfig.getLanguageSetting(this);

        if (settingLanguage == LanguageEnum.HK.index) {
            group.check(R.id.chinese_hk);
        } else if (settingLanguage == LanguageEnum.CN.index) {
            group.check(R.id.chinese_zh);
        } else if (settingLanguage == LanguageEnum.EN.index) {
            group.check(R.id.english_en);
        } else {
            group.check(R.id.language_auto);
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
            public void onClick(View v) {
                // The index starts at 0 with an empty flag, which is what remains when the auto
                // button, or no button, is checked.
                int index = 0;
                String flag = "";
                if (group.getCheckedRadioButtonId() == R.id.chinese_hk) {
                    index = LanguageEnum.HK.index;
                    flag = LanguageEnum.HK.flag;
                } else if (group.getCheckedRadioButtonId() == R.id.chinese_zh) {
                    index = LanguageEnum.CN.index;
                    flag = LanguageEnum.CN.flag;
                } else if (group.getCheckedRadioButtonId() == R.id.english_en) {
                    index = LanguageEnum.EN.index;
                    flag = LanguageEnum.EN.flag;
                }

                // Only a changed choice triggers the local save, the server update and the stock
                // re-query; saving the same choice skips all of them.
                if (settingLanguage != index) {
                    AccountOverviewPresenter.fundModelListStatic = null;
                    UserAppConfigHelper.getInstance(AppContext.appContext).localSaveLanguageSetting(index);

                    // Index 0 means follow the system, so a concrete flag for the server is
                    // resolved from LanguageCondition: traditional Chinese gives HK, English gives
                    // EN, and anything else gives CN. For example, choosing auto on an English
                    // system sends EN's flag.
                    if (index == 0) {
                        if (LanguageCondition.isHant()) {
                            flag = LanguageEnum.HK.flag;
                        } else if (LanguageCondition.isEnglish()) {
                            flag = LanguageEnum.EN.flag;
                        } else {
                            flag = LanguageEnum.CN.flag;
                        }
                    }

                    UserAppConfigHelper.getInstance(AppContext.appContext).saveLanguageAppConfigToServer(flag);

                    //重新查询自选股的重要事件
                    StatisticsHelper.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            List<String> customStockCodes = CustomStockDaoHelper.queryCustomHKUSStockCodes(AppContext.appContext);
                            CustomStockPresenter.getInstance().queryStockImportantEvent(customStockCodes, true, null);
                        }
                    });
                }

                // The start event upload and RESULT_OK happen on every save, even when the
                // language did not change.
                if (AppConfig.getPrivacyStatement()) {
                    StatisticsHelper.getInstance().uploadAppStartEvent(true);
                }

                setResult(RESULT_OK);
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 获取当前页码
     */
    @Override
    protected String getPageCode() {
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
