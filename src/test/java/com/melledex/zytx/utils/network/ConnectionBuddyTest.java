package com.melledex.zytx.utils.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.melledex.zytx.context.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConnectionBuddyTest {

    private final List<ConnectivityState> states = new ArrayList<>();
    private final ConnectivityChangeListener listener = event -> states.add(event.getState());

    private void broadcastNetwork(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) AppContext.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected));
        AppContext.appContext.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registeredListenerGetsEachChangeOnceUntilUnregistered() {
        ConnectionBuddy.getInstance().registerForConnectivityEvents(this, listener, true);
        broadcastNetwork(true);
        broadcastNetwork(false);
        broadcastNetwork(false);
        broadcastNetwork(true);
        ConnectionBuddy.getInstance().unregisterFromConnectivityEvents(this);
        broadcastNetwork(false);

        // the first one is the immediate notification of the current (connected) state
        assertEquals(List.of(ConnectivityState.CONNECTED, ConnectivityState.DISCONNECTED, ConnectivityState.CONNECTED),
                states);
    }
}
