package com.melledex.zytx;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.melledex.zytx.server.ReplacementServer;
import java.io.IOException;
import java.net.InetAddress;
import java.util.concurrent.Callable;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockWebServer;

/** Serves the app's hosts in a test: -Dzytx.server (pom.xml) points them at this HOST:PORT. */
public final class LocalServer {
  private LocalServer() {}

  /** The replacement server (stubs/server) with a fresh copy of its data file. */
  public static ReplacementServer start() throws IOException {
    return ReplacementServer.start();
  }

  public static MockWebServer start(Dispatcher dispatcher) throws IOException {
    String[] hostPort = System.getProperty("zytx.server").split(":");
    MockWebServer server = new MockWebServer();
    server.setDispatcher(dispatcher);
    server.start(InetAddress.getByName(hostPort[0]), Integer.parseInt(hostPort[1]));
    return server;
  }

  /** Idles the main looper while the network answers, until the condition holds (at most 10 s). */
  public static void idleUntil(Callable<Boolean> done) throws Exception {
    for (int i = 0; i < 500 && !done.call(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
  }
}
