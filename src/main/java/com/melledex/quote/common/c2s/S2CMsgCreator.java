/*
 * Builds a keep-alive reply. The S2C part is stamped with the current epoch milliseconds and
 * wrapped in a Response whose retType 0 equals RetType_Succeed_VALUE in Common.
 */
package com.melledex.quote.common.c2s;

import com.melledex.quote.pb.KeepAlive;

public class S2CMsgCreator {
  private S2CMsgCreator() {}

  public static KeepAlive.Response newKeepAliveResponse() {
    final KeepAlive.S2C.Builder respBuilder = KeepAlive.S2C.newBuilder();
    respBuilder.setTime(System.currentTimeMillis());

    final KeepAlive.Response.Builder resultBuilder = KeepAlive.Response.newBuilder();
    resultBuilder.setRetType(0);
    resultBuilder.setS2C(respBuilder.build());
    return resultBuilder.build();
  }
}
