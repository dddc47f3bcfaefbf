// Stand-in for the iFlytek speech (MSC) SDK (no registry serves it). The speech
// service is not rebuilt; creating the utility only hands back an object.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility utility;

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility();
        }
        return utility;
    }
}
