/*
 * Logs the user in to the shared SensorsDataAPI instance and then records a boolean
 * qualified-investor profile property. Exceptions from either call are caught, so login never
 * throws to its caller.
 */
package com.melledex.zytx.config;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

public class SensorsDataAPILoginConfig {

    /**
     * 神策登录，并设置用户是否为合格投资者
     *
     * @param loginId
     * @param IS_QUALIFIED_INVESTOR "Yes" 或 "Y" 表示是
     */
    public static void login(String loginId, String IS_QUALIFIED_INVESTOR) {
        try {
            SensorsDataAPI.sharedInstance().login(loginId);
            // The match ignores case, so "yes" and "y" both count; null or any other value gives
            // false.
            boolean groupValue = "Yes".equalsIgnoreCase(IS_QUALIFIED_INVESTOR) ||
                    "Y".equalsIgnoreCase(IS_QUALIFIED_INVESTOR);
            SensorsDataAPI.sharedInstance().profileSet("is_qualified_INVESTOR", groupValue);
        } catch (Exception e) {

        }
    }

}
