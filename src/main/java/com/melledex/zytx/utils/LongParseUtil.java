package com.melledex.zytx.utils;

public class LongParseUtil {
    /**
     * parseLong
     *
     * @param sStr
     * @return if sStr is empty or invalid, then return 0, otherwise, return long.
     */
    public static long parseLong(String sStr) {
        try {
            return Long.parseLong(sStr);
        } catch (Exception e) {
            return 0;
        }
    }
}
