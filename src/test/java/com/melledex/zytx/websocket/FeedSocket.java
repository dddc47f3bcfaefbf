package com.melledex.zytx.websocket;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.google.protobuf.AbstractMessageLite;
import com.melledex.push.proto.Push;
import com.melledex.quote.common.c2s.ApiProtoPacker;
import com.melledex.quote.common.c2s.C2SProtoPacket;
import com.melledex.quote.pb.InitConnect;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okio.ByteString;

/**
 * Server end of the quote and push websockets in a test. Both hosts point at LocalServer's /ws; a
 * frame whose header SHA-1 matches its body is a quote packet, any other is a push MsgPack. The
 * quote login (InitConnect) is answered at once.
 */
public class FeedSocket extends WebSocketListener {
  public final BlockingQueue<C2SProtoPacket> quote = new LinkedBlockingQueue<>();
  public final BlockingQueue<Push.MsgPack> push = new LinkedBlockingQueue<>();
  public volatile int opened;
  volatile WebSocket quoteSocket;
  volatile WebSocket pushSocket;

  public MockResponse upgrade() {
    return new MockResponse().withWebSocketUpgrade(this);
  }

  @Override
  public void onOpen(WebSocket webSocket, Response response) {
    opened++;
  }

  @Override
  public void onMessage(WebSocket webSocket, ByteString bytes) {
    try {
      C2SProtoPacket packet = C2SProtoPacket.parseFrom(ByteBuffer.wrap(bytes.toByteArray()));
      if (Arrays.equals(packet.getHeader().bodySHA1, MessageDigest.getInstance("SHA-1").digest(packet.getBody()))) {
        quoteSocket = webSocket;
        if (packet.getHeader().protoId == 1001) {
          sendQuote(InitConnect.Response.newBuilder()
              .setS2C(InitConnect.S2C.newBuilder().setQotToken("qot-token")).build());
        }
        quote.add(packet);
        return;
      }
    } catch (Exception e) {
      // not a quote packet
    }
    try {
      pushSocket = webSocket;
      push.add(Push.MsgPack.parseFrom(bytes.toByteArray()));
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  @Override
  public void onClosing(WebSocket webSocket, int code, String reason) {
    webSocket.close(code, reason);
  }

  public void sendQuote(AbstractMessageLite msg) throws Exception {
    quoteSocket.send(ByteString.of(ApiProtoPacker.buildProtoPacket(msg).pack()));
  }

  public void sendPush(Push.MsgPack msg) {
    pushSocket.send(ByteString.of(msg.toByteArray()));
  }

  /** The next quote packet with this id (others are skipped), idling the main looper meanwhile. */
  public C2SProtoPacket next(int protoId) throws InterruptedException {
    long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
    while (System.nanoTime() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      C2SProtoPacket p = quote.poll(20, TimeUnit.MILLISECONDS);
      if (p != null && p.getHeader().protoId == protoId) {
        return p;
      }
    }
    throw new AssertionError("no quote packet " + protoId);
  }

  public Push.MsgPack nextPush(Push.MsgPack.PushBodyCase body) throws InterruptedException {
    long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
    while (System.nanoTime() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Push.MsgPack p = push.poll(20, TimeUnit.MILLISECONDS);
      if (p != null && p.getPushBodyCase() == body) {
        return p;
      }
    }
    throw new AssertionError("no push " + body);
  }

  /** Idles the main looper until the condition holds (at most 10 s). */
  public static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
    for (int i = 0; i < 500 && !done.call(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
  }
}
