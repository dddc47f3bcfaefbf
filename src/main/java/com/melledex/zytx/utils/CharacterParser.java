/*
 * Converts text to toneless lowercase pinyin through pinyin4j, using a lazily created singleton.
 * Callers must call setResource before getSpelling because the text is stored in the shared
 * instance, so two callers interleaving those calls can read each other's text.
 */
package com.melledex.zytx.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音：先 setResource 设置文字，再 getSpelling 取拼音，如 "中国" 为 "zhongguo"；非汉字原样保留
 */
public class CharacterParser {

    private static CharacterParser instance;

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private String resource;

    private CharacterParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getSpelling() {
        // With no text set, the result is null, not an empty string.
        if (resource == null) {
            return null;
        }
        StringBuilder spelling = new StringBuilder();
        for (char c : resource.toCharArray()) {
            String[] pinyin = null;
            try {
                // Non-Chinese characters give null here and are appended unchanged; for a
                // character with several readings, only the first is kept.
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // LOWERCASE + WITHOUT_TONE is a valid combination
            }
            spelling.append(pinyin != null && pinyin.length > 0 ? pinyin[0] : String.valueOf(c));
        }
        return spelling.toString();
    }
}
