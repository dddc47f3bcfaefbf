/*
 * Holds one eagerly created instance, returned by getInstance; the private constructor blocks any
 * other instance.
 */
package com.calmevex.certificateandroid_lib.utils;

/**
 * 证书库日志管理（单例）
 */
public class LogManager {
    private static final LogManager INSTANCE = new LogManager();

    private LogManager() {
    }

    public static LogManager getInstance() {
        return INSTANCE;
    }
}
