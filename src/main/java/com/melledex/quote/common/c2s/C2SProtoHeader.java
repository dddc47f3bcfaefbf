/*
 * Mutable header for one outgoing packet. ApiProtoPacker fills protoId, packetSeqNum, traceId and
 * bodyLength, while the other fields keep their initial values.
 */
package com.melledex.quote.common.c2s;

/**
 * c2s 请求协议头
 */
public class C2SProtoHeader {

	public short protoId = 0;
	public short protoFormatType = 0;
	public short protoVersion = 0;
	public int packetSeqNum = 0;
	public int bodyLength = 0; // 包体长度
	public byte[] bodySHA1 = new byte[20];
	public long traceId = 0;

	@Override
	public String toString() {
		return "C2SProtoHeader(protoId:" + protoId + " protoFormatType:" + protoFormatType +
				" protoVersion:" + protoVersion + " packetSeqNum:"
				+ packetSeqNum + " bodyLength:" + bodyLength + ")";
	}

}
