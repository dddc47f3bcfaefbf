/*
 * Callback type through which a ConnectivityEvent carrying the new state is delivered.
 */
package com.melledex.zytx.utils.network;

/**
 * 网络连接状态变化监听
 */
public interface ConnectivityChangeListener {

    void onConnectionChange(ConnectivityEvent event);
}
