// Stand-in for the WsManager WebSocket library (no registry serves it): one managed WebSocket
// over OkHttp. startConnect opens it, stopConnect closes it, sendMessage sends text or bytes while
// it is open, and the WsStatusListener hears open/message/closing/closed/failure on the main
// thread. With needReconnect, a connection that fails is opened again after a delay that grows
// with each try (RECONNECT_BASE_MILLIS times the try count, at most RECONNECT_MAX_MILLIS),
// announced by onReconnect. Callbacks of a socket that was stopped or replaced are dropped.
package com.rabtman.wsmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.rabtman.wsmanager.listener.WsStatusListener;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * Status, socket and reconnect count are kept under the instance lock, and the open, closing,
 * closed and failure callbacks change the status only while their socket is still the current one.
 */
public class WsManager {

    static final long RECONNECT_BASE_MILLIS = 2000;
    static final long RECONNECT_MAX_MILLIS = 30000;
    private static final int NORMAL_CLOSURE = 1000;

    private final OkHttpClient client;
    private final String wsUrl;
    private final boolean needReconnect;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private WebSocket webSocket;
    private WsStatusListener listener;
    private int currentStatus = WsStatus.DISCONNECTED;
    private boolean manualClose;
    private int reconnectCount;

    private final Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            connect();
        }
    };

    private WsManager(Builder builder) {
        this.client = builder.client != null ? builder.client : new OkHttpClient();
        this.wsUrl = builder.wsUrl;
        this.needReconnect = builder.needReconnect;
    }

    public synchronized void setWsStatusListener(WsStatusListener listener) {
        this.listener = listener;
    }

    public synchronized WebSocket getWebSocket() {
        return webSocket;
    }

    public synchronized int getCurrentStatus() {
        return currentStatus;
    }

    public synchronized boolean isWsConnected() {
        return currentStatus == WsStatus.CONNECTED;
    }

    public synchronized void startConnect() {
        manualClose = false;
        connect();
    }

    public synchronized void stopConnect() {
        manualClose = true;
        mainHandler.removeCallbacks(reconnectRunnable);
        reconnectCount = 0;
        WebSocket socket = webSocket;
        webSocket = null;
        currentStatus = WsStatus.DISCONNECTED;
        if (socket != null && !socket.close(NORMAL_CLOSURE, "normal close")) {
            socket.cancel();
        }
    }

    /** True when the text was queued on the open socket. */
    public synchronized boolean sendMessage(String text) {
        return currentStatus == WsStatus.CONNECTED && webSocket != null && webSocket.send(text);
    }

    /** True when the bytes were queued on the open socket. */
    public synchronized boolean sendMessage(ByteString bytes) {
        return currentStatus == WsStatus.CONNECTED && webSocket != null && webSocket.send(bytes);
    }

    private synchronized void connect() {
        mainHandler.removeCallbacks(reconnectRunnable);
        if (currentStatus == WsStatus.CONNECTED || currentStatus == WsStatus.CONNECTING) {
            return;
        }
        currentStatus = WsStatus.CONNECTING;
        webSocket = client.newWebSocket(new Request.Builder().url(wsUrl).build(), new SocketListener());
    }

    private synchronized void scheduleReconnect() {
        if (!needReconnect || manualClose) {
            return;
        }
        currentStatus = WsStatus.RECONNECT;
        reconnectCount++;
        long delay = Math.min(RECONNECT_BASE_MILLIS * reconnectCount, RECONNECT_MAX_MILLIS);
        mainHandler.postDelayed(reconnectRunnable, delay);
        deliver(webSocket, new Runnable() {
            @Override
            public void run() {
                listener.onReconnect();
            }
        });
    }

    /** Runs the callback on the main thread if the socket is still the current one. */
    private void deliver(final WebSocket socket, final Runnable callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (WsManager.this) {
                    if (socket != webSocket || listener == null) {
                        return;
                    }
                }
                callback.run();
            }
        });
    }

    private synchronized boolean isCurrent(WebSocket socket) {
        return socket == webSocket;
    }

    private final class SocketListener extends WebSocketListener {

        @Override
        public void onOpen(WebSocket socket, final Response response) {
            synchronized (WsManager.this) {
                if (!isCurrent(socket)) {
                    return;
                }
                currentStatus = WsStatus.CONNECTED;
                reconnectCount = 0;
            }
            deliver(socket, new Runnable() {
                @Override
                public void run() {
                    listener.onOpen(response);
                }
            });
        }

        @Override
        public void onMessage(WebSocket socket, final String text) {
            deliver(socket, new Runnable() {
                @Override
                public void run() {
                    listener.onMessage(text);
                }
            });
        }

        @Override
        public void onMessage(WebSocket socket, final ByteString bytes) {
            deliver(socket, new Runnable() {
                @Override
                public void run() {
                    listener.onMessage(bytes);
                }
            });
        }

        @Override
        public void onClosing(WebSocket socket, final int code, final String reason) {
            synchronized (WsManager.this) {
                if (!isCurrent(socket)) {
                    return;
                }
                currentStatus = WsStatus.DISCONNECTED;
            }
            try {
                socket.close(code, reason);
            } catch (IllegalArgumentException e) {
                socket.close(NORMAL_CLOSURE, reason);
            }
            deliver(socket, new Runnable() {
                @Override
                public void run() {
                    listener.onClosing(code, reason);
                }
            });
        }

        @Override
        public void onClosed(WebSocket socket, final int code, final String reason) {
            synchronized (WsManager.this) {
                if (!isCurrent(socket)) {
                    return;
                }
                currentStatus = WsStatus.DISCONNECTED;
            }
            deliver(socket, new Runnable() {
                @Override
                public void run() {
                    listener.onClosed(code, reason);
                }
            });
        }

        @Override
        public void onFailure(WebSocket socket, final Throwable t, final Response response) {
            synchronized (WsManager.this) {
                if (!isCurrent(socket)) {
                    return;
                }
                currentStatus = WsStatus.DISCONNECTED;
            }
            deliver(socket, new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(t, response);
                }
            });
            scheduleReconnect();
        }
    }

    public static final class Builder {

        private OkHttpClient client;
        private String wsUrl;
        private boolean needReconnect = true;

        /**
         * The context is ignored in this stub, so a reconnect is scheduled whether or not the
         * device has a network; the WsManager library keeps the context and, when the network is
         * down, sets the status to disconnected instead of scheduling a reconnect.
         */
        public Builder(Context context) {
        }

        public Builder client(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public Builder needReconnect(boolean needReconnect) {
            this.needReconnect = needReconnect;
            return this;
        }

        public Builder wsUrl(String wsUrl) {
            this.wsUrl = wsUrl;
            return this;
        }

        public WsManager build() {
            return new WsManager(this);
        }
    }
}
