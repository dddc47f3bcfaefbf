/*
 * Splits a long text into an ordered list of short pieces. split first replaces the characters
 * matched by filterEmoji with spaces. separatedText then cuts the text after colons and
 * sentence-ending marks. Any piece longer than 150 bytes is cut again after commas and semicolons,
 * and each result is sliced into chunks of at most 80 characters. Pieces that are blank or made
 * only of punctuation are dropped.
 */
package com.melledex.zytx.module.main.news.audio_play;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LongTextSplitUtil {
    /**
     * 二次切分后每段的最大字符数
     */
    private static final int MAX_SENTENCE_LENGTH = 80;

    /**
     * 句子字节数超过该值时按逗号、分号再次切分
     */
    private static final int MAX_SENTENCE_LENGTH_2 = 150;

    /**
     * 将Emoji等代理对字符替换为指定文字
     *
     * @param source:        文本
     * @param slipIdentifier:符号替换文字
     */
    private String filterEmoji(String source, String slipIdentifier) {
        // Null or empty input is returned unchanged, so a null source reaches separatedText as
        // null.
        if (!TextUtils.isEmpty(source)) {
            return source.replaceAll("[\\ud800\\udc00-\\udbff\\udfff\\ud800-\\udfff]", slipIdentifier);
        } else {
            return source;
        }
    }

    /**
     * Returns true at the first argument that is null or only whitespace. With no arguments it
     * returns false.
     */
    private boolean isEmpty(String... source) {
        for (String item : source) {
            if (item == null || item.trim().length() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否全是标点符号
     * @param c
     */
    private boolean isPunct(String c) {
        String newString = c;
        // In Java regex, \p{Punct} covers only ASCII punctuation, so full-width marks such as "，"
        // do not count. matches() needs the whole string to match, so "a." gives false.
        String regex = "\\p{Punct}+";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(newString);
        if (matcher.matches()) {
            return true;
        } else {
            return false;
        }

    }

    //按分隔符切分文本，不含中文、字母或数字的片段并入上一句
    private List<String> separatedText(String text, String separateSymbol) {

        List<String> mList = new ArrayList<>();
        int startIndex = 0;
        for (int i = 0; i < text.length(); i++) {
            //是否匹配有标点符号
            int currentIndex1 = i + 1;
            String currentText = text.substring(i, currentIndex1);
            // separateSymbol is tested with String.contains, so any character of that string
            // counts as a separator, including the brackets of the class strings passed in by
            // split.
            if (separateSymbol.contains(currentText)) {
                //认为是一句话可以说完
                String subSequence = text.substring(startIndex, currentIndex1);
                Pattern pattern = Pattern.compile("[\u4E00-\u9FA5]|[A-Z]|[a-z]|[0-9]");
                Matcher matcher = pattern.matcher(subSequence);
                // If the piece so far holds no Chinese character, letter or digit (e.g. "!!"),
                // startIndex stays where it is, so the piece becomes the front of the next one
                // instead of being emitted alone.
                if (matcher.find()){
                    //移动下一个句子的起点
                    startIndex = currentIndex1;
                    mList.add(subSequence);
                }
            }
            //文本中的字符是否到了末尾
            if (currentIndex1 == text.length()) {
                if (!separateSymbol.contains(currentText)) {
                    String subSequence = text.substring(startIndex, currentIndex1);
                    Pattern pattern = Pattern.compile("[\u4E00-\u9FA5]|[A-Z]|[a-z]|[0-9]");
                    Matcher matcher = pattern.matcher(subSequence);
                    if (matcher.find()){
                        mList.add(subSequence);
                    }else {
                        if (mList.size() != 0 ){
                            String s = mList.get(mList.size() - 1) + subSequence;
                            mList.set(mList.size() - 1,s);
                        }

                    }
                }
            }
        }
        return mList;
    }



    /**
     * The source must not be null. An empty string yields an empty list, because separatedText
     * runs no iterations.
     */
    public List<String> split(String source) {
        String filterString = filterEmoji(source, " ");
        List<String> sentenceList = new ArrayList<>();
        String regular = "[:：。！？!?]";
        String[] sourceFirst = separatedText(filterString, regular).toArray(new String[0]);
        for (int i = 0; i < sourceFirst.length; i++) {
            String temp = sourceFirst[i];
            // The threshold counts bytes in the default charset, not characters. In UTF-8,
            // Android's default, a 60-character Chinese sentence is 180 bytes, which is over 150,
            // so it is split again.
            int length = temp.getBytes().length;
            if (length > MAX_SENTENCE_LENGTH_2) {
                String regular2 = "[，；,;]";
                String[] sourceSecond = separatedText(temp, regular2).toArray(new String[0]);
                for (int j = 0; j < sourceSecond.length; j++) {
                    // Example: a 170-character piece gives ceil(170/80) = 3 chunks, covering
                    // [0,80), [80,160) and [160,170). min clamps the end of the last chunk.
                    int segment = (int) Math.ceil(sourceSecond[j].length() / (MAX_SENTENCE_LENGTH * 1.0f));
                    for (int k = 0; k < segment; k++) {
                        int min = Math.min(sourceSecond[j].length(), (k + 1) * MAX_SENTENCE_LENGTH);
                        int beginIndex = k * MAX_SENTENCE_LENGTH;
                        String subString1 = sourceSecond[j].substring(beginIndex, min);

                        // Slicing at fixed offsets can leave a chunk that is only whitespace or
                        // ASCII punctuation, so each chunk is checked again.
                        if (!isEmpty(subString1) && !isPunct(subString1)) {
                            sentenceList.add(subString1);
                        }
                    }
                }
            } else {
                if (!isEmpty(temp)&& !isPunct(temp)) {
                    sentenceList.add(temp);
                }
            }
        }

        return sentenceList;
    }
}
