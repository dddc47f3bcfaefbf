/*
 * Static helpers for null-or-empty checks, counting non-overlapping substring matches, and
 * building URL query strings.
 */
package com.melledex.base.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 字符串工具
 */
public class StringUtil {

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotNullOrEmpty(String str) {
        return !isNullOrEmpty(str);
    }

    /**
     * 统计 sub 在 str 中从 fromIndex 起出现的次数，如 countStr(0, "a￥b￥c", "￥") 为 2
     */
    public static int countStr(int fromIndex, String str, String sub) {
        int count = 0;
        // Each search resumes after the end of the previous match, so matches do not overlap:
        // countStr(0, "aaaa", "aa") is 2, not 3.
        int index = str.indexOf(sub, fromIndex);
        while (index != -1) {
            count++;
            index = str.indexOf(sub, index + sub.length());
        }
        return count;
    }

    /**
     * 参数表转为 GET 请求的查询串，值按 UTF-8 编码，如 {a=1, b=x y} 为 "?a=1&b=x+y"
     */
    public static String hashMapConvertString(Map<String, ?> params) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            // The first entry gets "?" and the rest "&". Keys are appended without encoding, a
            // null value yields "key=", and an empty map yields "".
            query.append(query.length() == 0 ? "?" : "&").append(entry.getKey()).append("=");
            if (entry.getValue() != null) {
                try {
                    query.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    // If encoding throws, the raw value is appended unencoded.
                    query.append(entry.getValue());
                }
            }
        }
        return query.toString();
    }
}
