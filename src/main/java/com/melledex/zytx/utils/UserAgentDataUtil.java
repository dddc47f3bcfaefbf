/*
 * Builds a user-agent string from device build fields, a serial, channel, language flag and
 * version code, adding HarmonyOS details when detected, and caches it in static fields.
 */
package com.melledex.zytx.utils;

import android.os.Build;

import com.melledex.zytx.context.AppContext;

public class UserAgentDataUtil {
    private static String lastLanguageConfig;
    private static String cmbiUserAgent;

    public static String getCmbiUserAgent() {
        String currentLanguageFlag = LanguageUtil.getCurrentLanguageFlag();
        // The string is rebuilt only on first use or when the language flag differs from the one
        // last used.
        if (cmbiUserAgent == null || !currentLanguageFlag.equals(lastLanguageConfig)) {
            lastLanguageConfig = currentLanguageFlag;
            String serial = SerialUtil.getSerial();
            String userAgent = "zyapp/4.0.0" +
                    " (" + Build.BRAND + " " + Build.MODEL + "; Android " + Build.VERSION.RELEASE + ") " +
                    "uuid/" + serial + " channel/" + AppContext.FLAVOR + " cmbi-lang/" + currentLanguageFlag + " versionCode/" + AppContext.getPseudoVersionCode();
            boolean harmonyOS = HarmonyOSUtil.isHarmonyOS();
            cmbiUserAgent = harmonyOS ? userAgent + " isHarmonyOS/" + harmonyOS + " harmonyVersion/" + HarmonyOSUtil.getHarmonyVersion() : userAgent;
        }
        return cmbiUserAgent;
    }
}
