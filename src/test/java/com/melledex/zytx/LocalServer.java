package com.melledex.zytx;

import java.io.IOException;
import java.net.InetAddress;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockWebServer;

/** Serves the app's hosts in a test: -Dzytx.server (pom.xml) points them at this HOST:PORT. */
public final class LocalServer {
  private LocalServer() {}

  public static MockWebServer start(Dispatcher dispatcher) throws IOException {
    String[] hostPort = System.getProperty("zytx.server").split(":");
    MockWebServer server = new MockWebServer();
    server.setDispatcher(dispatcher);
    server.start(InetAddress.getByName(hostPort[0]), Integer.parseInt(hostPort[1]));
    return server;
  }
}
