package com.melledex.zytx.server;

import com.google.gson.JsonObject;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** The replacement server's paths of this area (see ReplacementServer). */
final class TradeApi implements ReplacementServer.Api {
  @Override
  public MockResponse answer(ReplacementServer server, RecordedRequest request, String path, JsonObject body) {
    return null;
  }
}
