/*
 * Adds a debug switch, read from the build config, to the base library's log tool.
 */
package com.melledex.zytx.utils.log;

import com.melledex.zytx.BuildConfig;

/**
 * 日志，与 base 库共用一份实现；DEBUG 为调试构建的开关
 */
public class LogTool extends com.melledex.base.log.LogTool {

    public static boolean DEBUG = BuildConfig.LOG_DEBUG;
}
