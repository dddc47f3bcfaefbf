package com.rabtman.wsmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rabtman.wsmanager.listener.WsStatusListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.ByteString;

@RunWith(RobolectricTestRunner.class)
public class WsManagerTest {

    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void opensSocketAndDeliversBinaryMessage() throws Exception {
        final byte[] frame = {8, 1, 16, 2};
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                webSocket.send(ByteString.of(frame));
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(code, reason);
            }
        }));
        server.start(InetAddress.getByName("127.0.0.1"), 0);

        final List<Integer> openCodes = new ArrayList<>();
        final List<ByteString> messages = new ArrayList<>();
        WsManager manager = new WsManager.Builder(RuntimeEnvironment.getApplication())
                .needReconnect(false)
                .wsUrl(server.url("/quote").toString())
                .build();
        manager.setWsStatusListener(new WsStatusListener() {
            @Override
            public void onOpen(Response response) {
                openCodes.add(response.code());
            }

            @Override
            public void onMessage(ByteString bytes) {
                messages.add(bytes);
            }
        });

        manager.startConnect();
        long deadline = System.currentTimeMillis() + 10000;
        while (messages.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, openCodes.size());
        assertEquals(101, (int) openCodes.get(0));
        assertTrue(manager.isWsConnected());
        assertEquals(1, messages.size());
        assertArrayEquals(frame, messages.get(0).toByteArray());
        manager.stopConnect();
    }
}
