package com.melledex.zytx.utils;

/**
 * 本地配置（"config" 文件），与 SharedPreferenceUtils 共用一份实现
 */
public class SPUtils extends SharedPreferenceUtils {
}
