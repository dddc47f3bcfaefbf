/*
 * Highlights a search keyword inside a piece of text by giving every case-insensitive match a
 * foreground color. escapeExprSpecialWord turns the keyword into a literal regex, and
 * matcherSearchKeyword compiles it and spans each match.
 */
package com.melledex.zytx.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.ColorInt;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KeyWordUtil {

    /**
     * 正则表达式的关键字转义
     */
    public static String escapeExprSpecialWord(String keyword) {
        // A null or whitespace-only keyword gives "". Any other keyword is returned untrimmed,
        // with every special character prefixed by a backslash, so "a.b" becomes "a\.b".
        if (null != keyword && !TextUtils.isEmpty(keyword.trim())) {
            try {
                // The backslash must come first: if it came later, it would also double the
                // backslashes already added for the other characters.
                String[] fbsArr = {"\\", "$", "(", ")", "*", "+", ".", "[", "]", "?", "^", "{", "}", "|"};
                for (String key : fbsArr) {
                    if (keyword.contains(key)) {
                        keyword = keyword.replace(key, "\\" + key);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return "";
        }
        return keyword;
    }

    /**
     * 匹配搜索关键字
     * @param color   关键字高亮的颜色
     * @param string  整体字符串
     * @param keyWord 关键词
     */
    public static SpannableString matcherSearchKeyword(@ColorInt int color, String string, String keyWord) {
        // A null or blank text gives an empty result. A blank keyword gives the text without any
        // span.
        if (null == string || TextUtils.isEmpty(string.trim())) {
            return SpannableString.valueOf("");
        }
        if (null == keyWord || TextUtils.isEmpty(keyWord.trim())) {
            return SpannableString.valueOf(string);
        }
        try {
            SpannableString spannableStr = new SpannableString(string);
            //在内容中忽略大小写搜索出关键字
            keyWord = escapeExprSpecialWord(keyWord);
            string = escapeExprSpecialWord(string);
            // With the escaped keyword the pattern matches the typed characters literally. For
            // example, "APP" in "Apple apple" matches [0,3) and [6,9).
            Pattern pattern = Pattern.compile(keyWord, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(spannableStr);
            while (matcher.find()) {
                int start = matcher.start();//获取关键词第一个字符出现的位置
                int end = matcher.end();//获取关键词中的最后一个字符的结束位置
                // Each match needs its own span object, because setting one span instance again
                // moves it rather than adding it.
                spannableStr.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return spannableStr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return SpannableString.valueOf(string);
    }

}
