// Stand-in for the WsManager WebSocket library (no registry serves it): the connection states
// that WsManager.getCurrentStatus reports.
package com.rabtman.wsmanager;

public final class WsStatus {

    public static final int CONNECTED = 1;
    public static final int CONNECTING = 0;
    public static final int RECONNECT = 2;
    public static final int DISCONNECTED = -1;

    private WsStatus() {
    }
}
