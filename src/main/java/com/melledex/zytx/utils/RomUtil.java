/*
 * Detects vendor systems by reading vendor-specific system properties through reflection.
 */
package com.melledex.zytx.utils;

import android.text.TextUtils;

/**
 * 判断手机厂商系统
 */
public class RomUtil {

    /**
     * 华为 EMUI
     */
    public static boolean isEmui() {
        return !TextUtils.isEmpty(getSystemProperty("ro.build.version.emui"));
    }

    /**
     * vivo Funtouch OS / OriginOS
     */
    public static boolean isVivo() {
        return !TextUtils.isEmpty(getSystemProperty("ro.vivo.os.version"));
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> cl = Class.forName("android.os.SystemProperties");
            // SystemProperties.get is static, so the receiver passed to invoke is ignored. An
            // absent key returns an empty string and any reflection failure gives null, so in both
            // cases the checks report false.
            return (String) cl.getDeclaredMethod("get", String.class).invoke(cl, key);
        } catch (Exception e) {
            return null;
        }
    }
}
