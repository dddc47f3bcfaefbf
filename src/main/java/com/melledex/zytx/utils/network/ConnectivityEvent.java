/*
 * Immutable holder of one ConnectivityState, set once in the constructor and read through
 * getState.
 */
package com.melledex.zytx.utils.network;

/**
 * 网络连接状态变化事件
 */
public class ConnectivityEvent {

    private final ConnectivityState state;

    public ConnectivityEvent(ConnectivityState state) {
        this.state = state;
    }

    public ConnectivityState getState() {
        return state;
    }
}
