package com.melledex.zytx.server;

import okhttp3.WebSocketListener;

/** The replacement server's /ws: the quote socket and the push socket, told apart by the first frame. */
final class Sockets extends WebSocketListener {
  private final ReplacementServer server;

  Sockets(ReplacementServer server) {
    this.server = server;
  }
}
