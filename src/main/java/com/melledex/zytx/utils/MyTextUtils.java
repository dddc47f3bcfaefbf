/*
 * String helpers that turn numbers in scientific notation into plain digits and detect Chinese
 * characters.
 */
package com.melledex.zytx.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.regex.Pattern;

public class MyTextUtils {

    /**
     * Covers only U+4E00 to U+9FA5, so Chinese punctuation does not match.
     */
    private static final Pattern CHINESE = Pattern.compile("[\u4e00-\u9fa5]");

    /**
     * 科学计数法转为普通数字串，如 "1.2E7" 为 "12000000"；不是数字时原样返回
     */
    public static String formatScienceNum(String num) {
        if (TextUtils.isEmpty(num)) {
            return num;
        }
        try {
            // Surrounding spaces are trimmed first, so " 3E-2 " gives "0.03".
            return new BigDecimal(num.trim()).toPlainString();
        } catch (NumberFormatException e) {
            return num;
        }
    }

    /**
     * 是否含有汉字
     */
    public static boolean isContainChinese(String str) {
        return str != null && CHINESE.matcher(str).find();
    }
}
