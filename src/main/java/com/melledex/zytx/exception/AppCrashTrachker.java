/*
 * Static entry point that wraps the given context in an ExceptionHandler and installs it as the
 * JVM's default uncaught-exception handler.
 */
package com.melledex.zytx.exception;

import android.content.Context;

/**
 * @Description: 应用崩溃跟踪，主要是跟踪java层的崩溃
 */

public class AppCrashTrachker {

    /**
     * 初始化跟踪器
     */
    public static void init(Context context) {
        // 设置ExceptionHandler为程序的默认处理器
        ExceptionHandler exceptionHandler = new ExceptionHandler(context);
        // A second call replaces the handler installed by the first one.
        Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
    }
}
