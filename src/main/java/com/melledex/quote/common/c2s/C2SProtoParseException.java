/*
 * Checked exception wrapping any failure raised while C2SProtoPacket.parseFrom reads a buffer.
 */
package com.melledex.quote.common.c2s;

public class C2SProtoParseException extends Exception {
  public C2SProtoParseException(Throwable e ) {
    super(e);
  }
}
