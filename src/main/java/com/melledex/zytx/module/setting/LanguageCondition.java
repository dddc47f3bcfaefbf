/*
 * Answers language questions from the app setting and the device locale. isEnglish checks the
 * saved setting first and falls back to the locale. isHant treats zh_HK, zh_TW or zh_MO (in any
 * case), or any locale containing "Hant", as Traditional Chinese.
 */
package com.melledex.zytx.module.setting;

import android.text.TextUtils;

import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.LanguageEnum;

public class LanguageCondition {
    // 变成英文版本，返回true
    public static boolean isEnglish() {
        int mLanguageSetting = AppConfig.getLanguageSetting(AppContext.appContext);
        // An explicit EN setting wins, and a setting of 0 defers to the device locale. For
        // example, 0 with the locale "en_US" gives true; any other setting gives false.
        if (mLanguageSetting == LanguageEnum.EN.index) {
            return true;
        } else if (mLanguageSetting == 0) {
            if (!TextUtils.isEmpty(AppContext.defaultLocaleLanguage)) {
                if (AppContext.defaultLocaleLanguage.startsWith("en")) {
                    return true;
                }
            }
        }

        return false;
    }

    /***
     * 判断是否是繁体的中文
     * @return
     */
    public static boolean isHant() {
        // 繁体
        return ("zh_HK".equalsIgnoreCase(AppContext.defaultLocaleLanguage) || "zh_TW".equalsIgnoreCase(AppContext.defaultLocaleLanguage) || "zh_MO".equalsIgnoreCase(AppContext.defaultLocaleLanguage) || AppContext.defaultLocaleLanguage.contains("Hant"));
    }
}
