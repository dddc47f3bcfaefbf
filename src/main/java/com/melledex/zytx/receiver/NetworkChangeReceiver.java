/*
 * Turns connectivity broadcasts into change notifications. Each broadcast asks ConnectionBuddy
 * whether a connection exists and compares the answer with the state ConnectionBuddyCache holds
 * under the object key. Only when the two differ does it store the new state and have
 * ConnectionBuddy notify the callback, so repeated broadcasts with an unchanged state produce no
 * callback.
 */
package com.melledex.zytx.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melledex.zytx.utils.network.ConnectionBuddy;
import com.melledex.zytx.utils.network.ConnectionBuddyCache;
import com.melledex.zytx.utils.network.ConnectivityChangeListener;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

public class NetworkChangeReceiver extends BroadcastReceiver {
    /**
     * Key for the last seen state in ConnectionBuddyCache; receivers given the same key share one
     * stored state.
     */
    public Object object;

    public ConnectivityChangeListener mCallback;

    public NetworkChangeReceiver(Object object, ConnectivityChangeListener callback) {
        this.object = object;
        mCallback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs before any state check, so the analytics hook sees every broadcast, including those
        // that trigger no notification.
        PushAutoTrackHelper.onBroadcastReceiver(this,context, intent);
        boolean lastNetworkState;
        boolean hasNetworkConnection = ConnectionBuddy.getInstance().hasNetworkConnection();
        if (hasNetworkConnection) {
            lastNetworkState = ConnectionBuddyCache.getLastNetworkState(object);
            // Both branches do the same work. Example: the cache holds false and this broadcast
            // finds a connection, so true is stored and the callback hears true once.
            if (lastNetworkState != hasNetworkConnection) {
                ConnectionBuddyCache.setLastNetworkState(object, hasNetworkConnection);
                ConnectionBuddy.getInstance().notifyConnectionChange(hasNetworkConnection, mCallback);
            }
        } else {
            lastNetworkState = ConnectionBuddyCache.getLastNetworkState(object);
            if (lastNetworkState != hasNetworkConnection) {
                ConnectionBuddyCache.setLastNetworkState(object, hasNetworkConnection);
                ConnectionBuddy.getInstance().notifyConnectionChange(hasNetworkConnection, mCallback);
            }
        }
    }
}
