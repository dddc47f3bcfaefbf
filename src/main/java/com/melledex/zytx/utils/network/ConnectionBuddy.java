/*
 * Keeps one broadcast receiver per registered object, in a lazily created singleton. Registering
 * records the current connection state in ConnectionBuddyCache, registers a receiver for
 * connectivity broadcasts on the application context, and can notify the listener at once.
 * Unregistering removes that receiver and unregisters it, so the two calls must be paired for each
 * object.
 */
package com.melledex.zytx.utils.network;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.receiver.NetworkChangeReceiver;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络连接状态监听的注册中心：每个注册对象有自己的广播接收者，网络状态变化时通知它的监听
 */
public class ConnectionBuddy {

    private static ConnectionBuddy instance;

    /**
     * Keyed by each registered object's equals and hashCode, and touched only inside synchronized
     * methods.
     */
    private final Map<Object, NetworkChangeReceiver> receivers = new HashMap<>();

    public static synchronized ConnectionBuddy getInstance() {
        if (instance == null) {
            instance = new ConnectionBuddy();
        }
        return instance;
    }

    /**
     * 注册网络状态监听
     *
     * @param object            注册对象，与 unregisterFromConnectivityEvents 配对
     * @param listener          监听
     * @param notifyImmediately 是否立即通知一次当前状态
     */
    public synchronized void registerForConnectivityEvents(Object object, ConnectivityChangeListener listener,
                                                           boolean notifyImmediately) {
        // A second registration for the same object is ignored, even when it brings a different
        // listener.
        if (receivers.containsKey(object)) {
            return;
        }
        boolean hasConnection = hasNetworkConnection();
        // 记下当前状态，之后只有状态改变才通知
        ConnectionBuddyCache.setLastNetworkState(object, hasConnection);
        NetworkChangeReceiver receiver = new NetworkChangeReceiver(object, listener);
        receivers.put(object, receiver);
        // The application context keeps the receiver alive beyond any activity, so the
        // notifications go on until unregisterFromConnectivityEvents is called.
        AppContext.appContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        if (notifyImmediately) {
            // This first notification runs on the caller's thread, before the method returns.
            notifyConnectionChange(hasConnection, listener);
        }
    }

    public synchronized void unregisterFromConnectivityEvents(Object object) {
        // An unknown object is a no-op, so unregistering twice raises no error.
        NetworkChangeReceiver receiver = receivers.remove(object);
        if (receiver != null) {
            AppContext.appContext.unregisterReceiver(receiver);
        }
    }

    public synchronized boolean isRegisterConnectivity(Object object) {
        return receivers.containsKey(object);
    }

    public boolean hasNetworkConnection() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) AppContext.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network, as in airplane mode, counts as disconnected.
        return networkInfo != null && networkInfo.isConnected();
    }

    public void notifyConnectionChange(boolean hasConnection, ConnectivityChangeListener listener) {
        listener.onConnectionChange(new ConnectivityEvent(hasConnection ? ConnectivityState.CONNECTED
                : ConnectivityState.DISCONNECTED));
    }
}
