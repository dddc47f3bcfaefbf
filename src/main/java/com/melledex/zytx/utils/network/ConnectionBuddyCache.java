/*
 * Keeps one last-seen connectivity flag per key object in a static map shared by the whole
 * process. Both methods lock on the class, so reads and writes from different threads are
 * serialized.
 */
package com.melledex.zytx.utils.network;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 每个注册对象最近一次收到的网络状态；对象被回收后记录随之消失
 */
public class ConnectionBuddyCache {

    private static final Map<Object, Boolean> lastNetworkStates = new WeakHashMap<>();

    /**
     * 没有记录时按已连接处理
     */
    public static synchronized boolean getLastNetworkState(Object object) {
        Boolean state = lastNetworkStates.get(object);
        // Only a stored false returns false.
        return state == null || state;
    }

    public static synchronized void setLastNetworkState(Object object, boolean hasConnection) {
        lastNetworkStates.put(object, hasConnection);
    }
}
