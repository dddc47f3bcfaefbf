/*
 * Turns an already serialised body or a protobuf message into a C2SProtoPacket made of a
 * C2SProtoHeader and the body bytes. The message overloads first map the message's concrete class
 * to a protocol number from C2SProtoConst. They then serialise the message and record the byte
 * count as the header's body length. The shorter overloads pass 0 for both the sequence number and
 * the trace id. A message class not listed in the mapping is rejected with
 * IllegalArgumentException.
 */
package com.melledex.quote.common.c2s;

import com.melledex.quote.pb.InitConnect;
import com.melledex.quote.pb.KeepAlive;
import com.melledex.quote.pb.QotGetBasicQot;
import com.melledex.quote.pb.QotGetOrderBook;
import com.melledex.quote.pb.QotGetSnapshotQot;
import com.melledex.quote.pb.QotGetTickData;
import com.melledex.quote.pb.QotGetTimeShare;
import com.melledex.quote.pb.QotGetTinyTimeShare;
import com.melledex.quote.pb.QotSub;
import com.melledex.quote.pb.QotUpdateBasicQot;
import com.melledex.quote.pb.QotUpdateDeepOrderBook;
import com.melledex.quote.pb.QotUpdateOrderBook;
import com.melledex.quote.pb.QotUpdatePreAfterMarketData;
import com.melledex.quote.pb.QotUpdateSnapshotQot;
import com.melledex.quote.pb.QotUpdateTickData;
import com.google.protobuf.AbstractMessageLite;

/**
 * 行情相关 c2s 请求
 */
public class ApiProtoPacker {
	private ApiProtoPacker() {
	}

    /**
     * @param bodyBytes 协议体的 bytes
     * @return protobuf 协议封装包，表示一条待发送的消息
     */
	public static C2SProtoPacket buildProtoPacket(short protoId, byte[] bodyBytes) {
		return buildProtoPacket(protoId, bodyBytes, 0, 0);
	}

	public static C2SProtoPacket buildProtoPacket(short protoId, byte[] bodyBytes, int packetSeqNum, long traceId) {
		final C2SProtoHeader header = new C2SProtoHeader();
		header.protoId = protoId;
		// The length comes from the array itself, so a null bodyBytes throws NullPointerException
		// here; only these four header fields are filled and the rest keep their field defaults.
		header.bodyLength = bodyBytes.length;
		header.packetSeqNum = packetSeqNum;
		header.traceId = traceId;

		return new C2SProtoPacket(header, bodyBytes);
	}

    /**
     * @param msg protocol buffers 消息
     * @return protobuf 协议封装包
     */
	public static C2SProtoPacket buildProtoPacket(AbstractMessageLite msg) {
		return buildProtoPacket(msg, 0, 0);
	}

	public static C2SProtoPacket buildProtoPacket(AbstractMessageLite msg, int packetSeqNum, long traceId) {
		int protoId;

		// Request and Response of one command share a single id, while the QotUpdate push types
		// are matched only by their Response class.
		if (msg instanceof InitConnect.Request || msg instanceof InitConnect.Response) {
			protoId = C2SProtoConst.INIT_CONNECT;
		} else if (msg instanceof KeepAlive.Request || msg instanceof KeepAlive.Response) {
			protoId = C2SProtoConst.KEEP_ALIVE;
		} else if (msg instanceof QotSub.Request || msg instanceof QotSub.Response) {
			protoId = C2SProtoConst.QT_COMMAND_SUB;
		} else if (msg instanceof QotGetBasicQot.Request || msg instanceof QotGetBasicQot.Response) {
			protoId = C2SProtoConst.QT_COMMAND_GetBasicQot;
		} else if (msg instanceof QotGetSnapshotQot.Request || msg instanceof QotGetSnapshotQot.Response) {
			protoId = C2SProtoConst.QT_COMMAND_GetSnapshotQot;
		} else if (msg instanceof QotGetTimeShare.Request || msg instanceof QotGetTimeShare.Response) {
			protoId = C2SProtoConst.QT_COMMAND_GetTimeShare;
		} else if (msg instanceof QotGetOrderBook.Request || msg instanceof QotGetOrderBook.Response) {
			protoId = C2SProtoConst.QT_COMMAND_GetOrderBook;
		} else if (msg instanceof QotGetTickData.Request || msg instanceof QotGetTickData.Response) {
			protoId = C2SProtoConst.QT_COMMAND_GetTick;
		} else if (msg instanceof QotUpdateOrderBook.Response) {
			protoId = C2SProtoConst.QT_DATA_UpdateOrderBook;
		} else if (msg instanceof QotUpdateBasicQot.Response) {
			protoId = C2SProtoConst.QT_DATA_UpdateBasicQot;
		} else if (msg instanceof QotUpdateSnapshotQot.Response) {
			protoId = C2SProtoConst.QT_DATA_UpdateSnapshotQot;
		} else if (msg instanceof QotUpdatePreAfterMarketData.Response) {
			protoId = C2SProtoConst.QT_DATA_UpdatePreAfterMarket;
		} else if (msg instanceof QotUpdateTickData.Response) {
			// Tick pushes are split by trade section: a value of 1 or 3 selects
			// QT_DATA_UpdatePrepostTick (3306), and any other value, such as 0 or 2, selects
			// QT_DATA_UpdateTick (3305).
			int tradeSession = ((QotUpdateTickData.Response) msg).getS2C().getTradeSection();
			if (tradeSession == 1 || tradeSession == 3) {
				protoId = C2SProtoConst.QT_DATA_UpdatePrepostTick;
			} else {
				protoId = C2SProtoConst.QT_DATA_UpdateTick;
			}
		} else if (msg instanceof QotUpdateDeepOrderBook.Response) {
			protoId = C2SProtoConst.QT_DATA_UpdateDeepOrderBook;
		} else if (msg instanceof QotGetTinyTimeShare.Request || msg instanceof QotGetTinyTimeShare.Response
				|| msg instanceof QotGetTinyTimeShare.ResponseOpaque) {
			protoId = C2SProtoConst.QT_COMMAND_GetTinyTimeShare;
		} else {
			// Any other message type is refused, so a new protobuf message needs both a branch
			// here and a constant in C2SProtoConst before it can be packed.
			throw new IllegalArgumentException("未能识别的 proto 消息，type:" + msg.getClass().getSimpleName());
		}

		final C2SProtoHeader header = new C2SProtoHeader();
		// The constants are shorts widened into an int local, so this cast back loses nothing.
		header.protoId = (short) protoId;
		header.packetSeqNum = packetSeqNum;
		header.traceId = traceId;

		// The body is serialised only after an id was found, so an unrecognised message fails
		// before any serialisation; bodyLength must come from these exact bytes.
		final byte[] bodyBytes = msg.toByteArray();
		header.bodyLength = bodyBytes.length;

		return new C2SProtoPacket(header, bodyBytes);
	}
}
