/*
 * Round-trips a C2SProtoPacket through pack and parseFrom, checking the header fields, the body
 * and that the parsed header holds the body's SHA-1, and checks that a buffer shorter than a
 * header is rejected.
 */
package com.melledex.quote.common.c2s;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class C2SProtoPacketTest {

  @Test
  public void packedPacketParsesBackWithItsHeaderAndBody() throws Exception {
    C2SProtoHeader header = new C2SProtoHeader();
    header.protoId = 3004;
    header.protoFormatType = 0;
    header.protoVersion = 1;
    header.packetSeqNum = 7;
    byte[] body = {1, 2, 3, 4, 5};
    header.bodyLength = body.length;
    header.traceId = 99L;

    byte[] wire = new C2SProtoPacket(header, body).pack();
    // The header takes 42 bytes, so a 5-byte body gives a 47-byte frame.
    assertEquals(42 + body.length, wire.length);

    C2SProtoPacket parsed = C2SProtoPacket.parseFrom(ByteBuffer.wrap(wire));
    assertEquals(3004, parsed.getHeader().protoId);
    assertEquals(7, parsed.getHeader().packetSeqNum);
    assertEquals(body.length, parsed.getHeader().bodyLength);
    assertEquals(99L, parsed.getHeader().traceId);
    // The test never sets bodySHA1, so a match shows the digest comes from the body itself.
    assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(body), parsed.getHeader().bodySHA1);
    assertArrayEquals(body, parsed.getBody());
  }

  @Test(expected = C2SProtoParseException.class)
  public void packetShorterThanTheHeaderIsRejected() throws Exception {
    // Ten bytes is less than the 42-byte header, so parsing must throw C2SProtoParseException.
    C2SProtoPacket.parseFrom(ByteBuffer.wrap(new byte[10]));
  }
}
