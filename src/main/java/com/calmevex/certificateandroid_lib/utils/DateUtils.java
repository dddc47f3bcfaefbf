/*
 * Extends the shared DateUtil with one helper that formats the current moment through the
 * inherited format method.
 */
package com.calmevex.certificateandroid_lib.utils;

import com.melledex.zytx.utils.DateUtil;

import java.util.Date;

/**
 * 日期工具，与主工程共用一份实现
 */
public class DateUtils extends DateUtil {

    /**
     * 当前时间按 pattern 格式化，例如 "yyyyMMddHHmmss"
     */
    public static String getCurrentTime(String pattern) {
        return format(new Date(), pattern);
    }
}
