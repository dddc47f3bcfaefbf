package com.melledex.zytx.utils;

/**
 * 字符串工具，与 base 库共用一份实现
 */
public class StringUtil extends com.melledex.base.util.StringUtil {
}
