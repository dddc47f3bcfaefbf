/*
 * Checks how ApiProtoPacker frames quote protobuf messages. A request or push is wrapped in a
 * C2SProtoPacket, packed to bytes and parsed back through receive(). The header's protoId and
 * sequence number and the parsed body are then compared with what went in. The tick case checks
 * that the command id depends on the trade section and that the body still parses as the get-tick
 * response type.
 */
package com.melledex.quote.common.c2s;

import static org.junit.Assert.assertEquals;

import com.melledex.quote.pb.QotCommon;
import com.melledex.quote.pb.QotGetBasicQot;
import com.melledex.quote.pb.QotGetTickData;
import com.melledex.quote.pb.QotUpdateBasicQot;
import com.melledex.quote.pb.QotUpdateTickData;

import java.nio.ByteBuffer;
import java.util.Arrays;
import org.junit.Test;

public class ApiProtoPackerTest {

  /** Parses a frame the way WebSocketDataHandler's onMessage does. */
  private static C2SProtoPacket receive(byte[] frame) throws Exception {
    ByteBuffer byteBuffer = ByteBuffer.allocate(frame.length);
    byteBuffer.put(frame);
    // flip sets the limit to the bytes written and the position to 0; without it, parseFrom would
    // see no remaining bytes.
    byteBuffer.flip();
    return C2SProtoPacket.parseFrom(byteBuffer);
  }

  @Test
  public void basicQotRequestIsPackedUnderItsCommandId() throws Exception {
    // The sequence number given here must come back unchanged in the parsed header.
    C2SProtoPacket packet = ApiProtoPacker.buildProtoPacket(
        C2SMsgCreator.newGetBasicQotMsg(Arrays.asList("HK.00700", "N.AAPL")), 99612345, 0L);

    C2SProtoPacket sent = receive(packet.pack());
    assertEquals(C2SProtoConst.QT_COMMAND_GetBasicQot, sent.getHeader().protoId);
    assertEquals(99612345, sent.getHeader().packetSeqNum);
    QotGetBasicQot.C2S c2s = QotGetBasicQot.Request.parseFrom(sent.getBody()).getC2S();
    assertEquals(2, c2s.getSecurityListCount());
    // "HK.00700" is split at the dot into market "HK" and code "00700", and the second id is split
    // the same way.
    assertEquals("HK", c2s.getSecurityList(0).getMarket());
    assertEquals("00700", c2s.getSecurityList(0).getCode());
    assertEquals("AAPL", c2s.getSecurityList(1).getCode());
  }

  @Test
  public void basicQotPushParsesBackFromTheFrame() throws Exception {
    QotCommon.BasicQot qot = QotCommon.BasicQot.newBuilder()
        .setSecurity(QotCommon.Security.newBuilder().setMarket("HK").setCode("00700"))
        .setName("腾讯控股").setCurPrice(320.2).setLastClosePrice(318.0).setChangeRate(0.69)
        .setSecStatus(2).setUpdateTimestamp(1700000000000L).build();
    QotUpdateBasicQot.Response push = QotUpdateBasicQot.Response.newBuilder()
        .setS2C(QotUpdateBasicQot.S2C.newBuilder().addBasicQotList(qot)).build();

    // The one-argument buildProtoPacket gets no command id from the caller, and the id is checked
    // against the push type below.
    C2SProtoPacket received = receive(ApiProtoPacker.buildProtoPacket(push).pack());
    assertEquals(C2SProtoConst.QT_DATA_UpdateBasicQot, received.getHeader().protoId);
    QotCommon.BasicQot parsed =
        QotUpdateBasicQot.Response.parseFrom(received.getBody()).getS2C().getBasicQotListList().get(0);
    assertEquals("HK", parsed.getSecurity().getMarket());
    assertEquals("00700", parsed.getSecurity().getCode());
    assertEquals("腾讯控股", parsed.getName());
    // Delta 0 asks for exact equality, which holds because a double keeps its exact value through
    // protobuf encoding.
    assertEquals(320.2, parsed.getCurPrice(), 0);
    assertEquals(318.0, parsed.getLastClosePrice(), 0);
    assertEquals(2, parsed.getSecStatus());
    assertEquals(1700000000000L, parsed.getUpdateTimestamp());
  }

  @Test
  public void tickPushIdFollowsTradeSectionAndParsesAsTickData() throws Exception {
    QotUpdateTickData.S2C.Builder s2c = QotUpdateTickData.S2C.newBuilder()
        .setSecurity(QotCommon.Security.newBuilder().setMarket("N").setCode("AAPL"))
        .addTickData(QotCommon.Tick.newBuilder().setSeq(5).setIntTime(93015000).setPrice(189.5).setVolume(300));

    // Trade section 2 gives the regular tick push id.
    assertEquals(C2SProtoConst.QT_DATA_UpdateTick, ApiProtoPacker.buildProtoPacket(
        QotUpdateTickData.Response.newBuilder().setS2C(s2c.setTradeSection(2)).build()).getHeader().protoId);
    // The same builder is reused, so setting section 3 overwrites the 2, and this push gets the
    // pre/post-market tick id.
    C2SProtoPacket prepost = ApiProtoPacker.buildProtoPacket(
        QotUpdateTickData.Response.newBuilder().setS2C(s2c.setTradeSection(3)).build());
    assertEquals(C2SProtoConst.QT_DATA_UpdatePrepostTick, prepost.getHeader().protoId);

    // 3305/3306 pushes are read as QotGetTickData.Response (WebSocketDataHandler.parseTickData).
    QotGetTickData.S2C tick = QotGetTickData.Response.parseFrom(receive(prepost.pack()).getBody()).getS2C();
    assertEquals("AAPL", tick.getSecurity().getCode());
    // The section, 3, survives the frame, along with the first tick's sequence and price.
    assertEquals(3, tick.getTradeSection());
    assertEquals(5, tick.getTickDataList().get(0).getSeq());
    assertEquals(189.5, tick.getTickDataList().get(0).getPrice(), 0);
  }
}
