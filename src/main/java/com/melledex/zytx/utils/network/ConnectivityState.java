/*
 * Two values a connectivity event can carry: connected or disconnected.
 */
package com.melledex.zytx.utils.network;

/**
 * 网络连接状态
 */
public enum ConnectivityState {
    CONNECTED,
    DISCONNECTED
}
