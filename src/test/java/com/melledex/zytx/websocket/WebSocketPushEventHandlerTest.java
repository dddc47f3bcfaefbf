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
import com.melledex.zytx.utils.SerialUtil;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebSocketPushEventHandlerTest {
  private final FeedSocket feed = new FeedSocket();
  private final List<String> forwarded = new CopyOnWriteArrayList<>();
  private final WebSocketPushEventHandler.WebPushEventReceiver receiver = forwarded::add;
  private MockWebServer server;

  @Before
  public void setUp() throws Exception {
    server = LocalServer.start(new Dispatcher() {
      @Override
      public MockResponse dispatch(RecordedRequest request) {
        return "/ws".equals(request.getPath()) ? feed.upgrade() : new MockResponse().setBody("{\"code\":0,\"result\":{}}");
      }
    });
  }

  @After
  public void tearDown() throws Exception {
    WebSocketPushEventHandler.getInstance().removeWebPushEventReceiver(receiver);
    server.shutdown();
  }

  /** Opens the push socket as the app does and answers its auth request. */
  private WebSocketPushEventHandler connect() throws Exception {
    WebSocketPushEventHandler handler = WebSocketPushEventHandler.getInstance();
    handler.addWebPushEventReceiver(receiver);
    PushWebSocketManager.getInstance().close();
    Push.AuthRequest auth = feed.nextPush(Push.MsgPack.PushBodyCase.AUTH_REQUEST).getAuthRequest();
    assertEquals(SerialUtil.getSerial(), auth.getDeviceId());
    assertEquals((int) AppContext.getPseudoVersionCode(), auth.getAppVersionCode());
    feed.sendPush(Push.MsgPack.newBuilder().setAuthResponse(Push.AuthResponse.newBuilder().setOptNo("op-1")).build());
    return handler;
  }

  private void sendEvent(boolean h5Aware, int msgType, String payload) {
    feed.sendPush(Push.MsgPack.newBuilder().setPushEvent(Push.CommonPushEvent.newBuilder()
        .setH5Aware(h5Aware).setMsgType(msgType).setMsgVersion(1).setRawPayload(payload)).build());
  }

  @Test
  public void authThenH5EventIsForwardedToTheWebReceiver() throws Exception {
    connect();
    sendEvent(true, 7, "{\"orderId\":\"A1\"}");
    FeedSocket.idleUntil(() -> !forwarded.isEmpty());
    JSONObject json = new JSONObject(new String(Base64.decode(forwarded.get(0), Base64.DEFAULT), "UTF-8"));
    assertEquals(7, json.getInt("msgType"));
    assertTrue(json.getBoolean("h5Aware"));
    assertEquals("{\"orderId\":\"A1\"}", json.getString("rawPayload"));
  }

  @Test
  public void hostMapPushIsAppliedNativelyAndNotForwarded() throws Exception {
    connect();
    sendEvent(false, 1, "{\"domains\":[{\"domain\":\"unused.example.invalid\",\"ipPort\":\"127.0.0.1:9\"}]}");
    FeedSocket.idleUntil(() -> "127.0.0.1:9".equals(HostTransformManager.getDomainMap().get("unused.example.invalid")));
    assertEquals("127.0.0.1:9", HostTransformManager.getDomainMap().get("unused.example.invalid"));
    assertTrue(AppConfig.getMetadata(AppContext.appContext, ServerApiConstants.URL_HOST_TRANSFORM).contains("127.0.0.1:9"));
    assertTrue(forwarded.isEmpty());
  }
}
