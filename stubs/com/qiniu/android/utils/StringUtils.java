// Stand-in for the Qiniu Android upload SDK (no registry serves it): its string helper.
package com.qiniu.android.utils;

public class StringUtils {

    /** True for null, empty, or whitespace-only text. */
    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
