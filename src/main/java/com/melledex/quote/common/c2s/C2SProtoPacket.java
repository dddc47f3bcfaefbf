/*
 * Frames a message as a 42-byte big-endian header followed by a body. parseFrom reads the header
 * fields in declaration order and takes every remaining byte as the body. Every pack and packBuf
 * overload ends in packBuf(int), which writes the same fields back. Packing changes the header: it
 * recomputes bodySHA1 from the body and, when there is no override, fills a zero packetSeqNum from
 * the shared sequence generator. bodyLength is written as stored and is not derived from the body.
 */
package com.melledex.quote.common.c2s;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * C2S TCP 传输协议对象封装类
 * <pre>
 *  Header (Big Endian, 42 bytes):
 *  protoId(2) | protoFormatType(2) | protoVersion(2) | packetSeqNum(4)
 *  | bodyLength(4) | bodySHA1(20) | traceId(8)
 *  Body: 其余字节
 * </pre>
 */

public class C2SProtoPacket {
  private static final QuoteSeqGenerator seqGen = QuoteSeqGenerator.getInstance();

  C2SProtoHeader header;
  byte[] body;

  public C2SProtoPacket() {}



  /**
   * Reads from the buffer's current position in the buffer's own byte order, and advances it. A
   * buffer shorter than 42 bytes throws BufferUnderflowException, which is wrapped in
   * C2SProtoParseException.
   */
  public static C2SProtoPacket parseFrom(ByteBuffer bbuf) throws C2SProtoParseException {
    final C2SProtoPacket pkt = new C2SProtoPacket();
    final C2SProtoHeader pheader = new C2SProtoHeader();
    try {
      pheader.protoId = bbuf.getShort();
      pheader.protoFormatType = bbuf.getShort();
      pheader.protoVersion = bbuf.getShort();
      pheader.packetSeqNum = bbuf.getInt();
      pheader.bodyLength = bbuf.getInt();
      pheader.bodySHA1 = new byte[20];
      bbuf.get(pheader.bodySHA1);
      pheader.traceId = bbuf.getLong();

      // The body is everything left in the buffer, not bodyLength bytes.
      final byte[] body = new byte[bbuf.remaining()];
      bbuf.get(body);

      pkt.header = pheader;
      pkt.body = body;
    } catch (Exception e) {
      throw new C2SProtoParseException(e);
    }

    return pkt;
  }

  public byte[] getBody() {
    return body;
  }

  public C2SProtoHeader getHeader() {
    return header;
  }

  public byte[] pack() throws C2SProtoPackException {
    // The buffer is allocated at exactly 42 plus the body length, so array() holds the whole
    // packet.
    return  packBuf().array();
  }

  public ByteBuffer packBuf() throws C2SProtoPackException {
    return packBuf(0);
  }

  public C2SProtoPacket(C2SProtoHeader header, byte[] body) {
    this.header = header;
    this.body = body;
  }

  /**
   * 打包
   * @param seq 指定的 seq, 大于 0 时生效
   */
  public byte[] pack(int seq) throws C2SProtoPackException {
    return packBuf(seq).array();
  }


  /**
   * 打包
   * @param seq 指定的 seq, 大于 0 时生效
   */
  public ByteBuffer packBuf(int seq) throws C2SProtoPackException {
    // 42 = 包头长度
    ByteBuffer bb = ByteBuffer.allocate(this.body.length + 42);
    bb.order(ByteOrder.BIG_ENDIAN);
    bb.putShort(this.header.protoId);
    bb.putShort(this.header.protoFormatType);
    bb.putShort(this.header.protoVersion);

    // 打包时若存在指定Seq, 则以指定seq为准
    if (seq > 0) {
      bb.putInt(seq);
    } else {
      // 若packetSeqNum为0, 需要重新取值
      if (this.header.packetSeqNum == 0) this.header.packetSeqNum = seqGen.nextUniqueIDSync();
      bb.putInt(this.header.packetSeqNum);
    }
    
    bb.putInt(this.header.bodyLength);

    // 打包SHA-1校验hash,之前需要计算后得出此
    this.header.bodySHA1 = ProtoUtils.hash(this.body);
    if (this.header.bodySHA1 == null)
      throw new C2SProtoPackException("lack of SHA-1 Hash");
    bb.put(this.header.bodySHA1);
    bb.putLong(this.header.traceId);
    bb.put(this.body);
    return bb;
  }

}
