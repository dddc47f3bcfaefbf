/*
 * Holds the fixed device-type string "ANDROID" shared across the app.
 */
package com.melledex.zytx.constants;

public class CommonConstants {

    public static final String DEVICE_ANDROID = "ANDROID"; // 固定值
}
