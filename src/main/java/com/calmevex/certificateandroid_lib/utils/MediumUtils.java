/*
 * Returns the device's ANDROID_ID secure setting as the identifier of the medium that holds the
 * key.
 */
package com.calmevex.certificateandroid_lib.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * 私钥所在介质（本机）的标识
 */
public class MediumUtils {

    public static String getMedium(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
