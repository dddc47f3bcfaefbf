/*
 * Works out the interface language from the saved language setting, falling back to
 * LanguageCondition checks when the setting matches none of the CN, HK or EN indexes.
 * initAppLanguageText caches a display label, and getCurrentLanguageFlag returns the matching enum
 * flag. Both use the same decision order, so any change to one branch must be mirrored in the
 * other.
 */
package com.melledex.zytx.utils;

import androidx.annotation.NonNull;

import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.LanguageEnum;
import com.melledex.zytx.module.setting.LanguageCondition;

/**
 * 语言切换的公共工具类
 */
public class LanguageUtil {

    /**
     * 当前界面语言的显示文本
     */
    private static String mAppLanguageText = "";


    @NonNull
    public static String getAppLanguageText() {
        // Stays "" until initAppLanguageText has run, so callers see an empty label before
        // initialization.
        return mAppLanguageText;
    }

    public static void initAppLanguageText() {
        int languageSetting = AppConfig.getLanguageSetting(AppContext.appContext);

        if (languageSetting == LanguageEnum.CN.index) {
            mAppLanguageText = "简体";
        } else if (languageSetting == LanguageEnum.HK.index) {
            mAppLanguageText = "繁体";
        } else if (languageSetting == LanguageEnum.EN.index) {
            mAppLanguageText = "英文";
        } else {
            // In the fallback, English is tested before Traditional, and Simplified is the default
            // when neither check passes.
            if (LanguageCondition.isEnglish()) {
                mAppLanguageText = "英文";
            } else if (LanguageCondition.isHant()) {
                mAppLanguageText = "繁体";
            } else {
                mAppLanguageText = "简体";
            }
        }
    }

    /**
     * 获取当前语言标识
     */
    public static String getCurrentLanguageFlag() {

        int languageSetting = AppConfig.getLanguageSetting(AppContext.appContext);

        // The CN flag is also the answer when no other branch applies.
        String languageFlag = LanguageEnum.CN.flag;

        if (languageSetting == LanguageEnum.CN.index) {
            languageFlag = LanguageEnum.CN.flag;
        } else if (languageSetting == LanguageEnum.HK.index) {
            languageFlag = LanguageEnum.HK.flag;
        } else if (languageSetting == LanguageEnum.EN.index) {
            languageFlag = LanguageEnum.EN.flag;
        } else {
            if (LanguageCondition.isEnglish()) {
                languageFlag = LanguageEnum.EN.flag;
            } else if (LanguageCondition.isHant()) {
                languageFlag = LanguageEnum.HK.flag;
            } else {
                languageFlag = LanguageEnum.CN.flag;
            }
        }

        return languageFlag;
    }

}
