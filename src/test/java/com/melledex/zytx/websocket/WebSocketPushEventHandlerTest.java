/*
 * Connects PushWebSocketManager to the push socket of the server LocalServer starts, then has that
 * server send CommonPushEvent messages through Sockets.pushEvent. An event marked h5Aware reaches
 * the registered WebPushEventReceiver as Base64 JSON carrying msgType, h5Aware and rawPayload. A
 * non-h5Aware event of type 1 with a domain list instead updates HostTransformManager's map and
 * the stored URL_HOST_TRANSFORM metadata, and is not forwarded.
 */
package com.melledex.zytx.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;
import com.melledex.push.proto.Push;
import com.melledex.zytx.LocalServer;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.module.user.account.presenter.HostTransformManager;
import com.melledex.zytx.server.ReplacementServer;
import com.melledex.zytx.server.Sockets;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The push socket job through the app's own PushWebSocketManager and WebSocketPushEventHandler. */
@RunWith(RobolectricTestRunner.class)
public class WebSocketPushEventHandlerTest {
  private final List<String> forwarded = new CopyOnWriteArrayList<>();
  /**
   * Appends each forwarded string to forwarded; tearDown removes it because the handler is a
   * singleton.
   */
  private final WebSocketPushEventHandler.WebPushEventReceiver receiver = forwarded::add;
  private ReplacementServer server;

  @Before
  public void setUp() throws Exception {
    server = LocalServer.start();
  }

  @After
  public void tearDown() throws Exception {
    WebSocketPushEventHandler.getInstance().removeWebPushEventReceiver(receiver);
    server.shutdown();
  }

  private static boolean initialised() throws Exception {
    // sucessInitWebSocket is read reflectively; get(null) works because the field is static, and
    // the result is cast to Boolean.
    Field flag = PushWebSocketManager.class.getDeclaredField("sucessInitWebSocket");
    flag.setAccessible(true);
    return (Boolean) flag.get(null);
  }

  /** Opens the push socket as the app does; the server answers its auth request. */
  private void connect() throws Exception {
    WebSocketPushEventHandler.getInstance().addWebPushEventReceiver(receiver);
    // The receiver is added before the reconnect, so no event sent after connect returns can be
    // missed. Closing makes the manager connect afresh to the server started in setUp.
    PushWebSocketManager.getInstance().close();
    LocalServer.idleUntil(WebSocketPushEventHandlerTest::initialised);
    assertTrue(initialised());
  }

  private void sendEvent(boolean h5Aware, int msgType, String payload) {
    Sockets.pushEvent(server, Push.CommonPushEvent.newBuilder()
        .setH5Aware(h5Aware).setMsgType(msgType).setMsgVersion(1).setRawPayload(payload).build());
  }

  @Test
  public void authThenH5EventIsForwardedToTheWebReceiver() throws Exception {
    connect();
    sendEvent(true, 7, "{\"orderId\":\"A1\"}");
    LocalServer.idleUntil(() -> !forwarded.isEmpty());
    // Forwarded strings are Base64 of UTF-8 JSON and are decoded here before the fields are read.
    JSONObject json = new JSONObject(new String(Base64.decode(forwarded.get(0), Base64.DEFAULT), "UTF-8"));
    assertEquals(7, json.getInt("msgType"));
    assertTrue(json.getBoolean("h5Aware"));
    assertEquals("{\"orderId\":\"A1\"}", json.getString("rawPayload"));
  }

  @Test
  public void hostMapPushIsAppliedNativelyAndNotForwarded() throws Exception {
    connect();
    // The replacement server never sends a host map (it turns hosts to https): this one is hand-made.
    sendEvent(false, 1, "{\"domains\":[{\"domain\":\"unused.example.invalid\",\"ipPort\":\"127.0.0.1:9\"}]}");
    // The map update is polled because the push is applied asynchronously. The domain must map to
    // the ipPort from the payload.
    LocalServer.idleUntil(() -> "127.0.0.1:9".equals(HostTransformManager.getDomainMap().get("unused.example.invalid")));
    assertEquals("127.0.0.1:9", HostTransformManager.getDomainMap().get("unused.example.invalid"));
    // The new host map must also be written to the stored metadata, not only kept in memory.
    assertTrue(AppConfig.getMetadata(AppContext.appContext, ServerApiConstants.URL_HOST_TRANSFORM).contains("127.0.0.1:9"));
    // Checked last: the map update already proved the event was handled, so an empty list means it
    // was not forwarded rather than not yet delivered.
    assertTrue(forwarded.isEmpty());
  }
}
