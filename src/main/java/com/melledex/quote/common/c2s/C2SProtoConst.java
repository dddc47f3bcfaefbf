/*
 * Holds the short protocol numbers written into C2SProtoHeader.protoId; ApiProtoPacker picks among
 * them by message class. The 10xx ids handle connect and keep-alive, the 30xx ids are command
 * requests, and the 33xx QT_DATA ids are pushes. Each value must stay unique, or two message kinds
 * would share an id.
 */
package com.melledex.quote.common.c2s;

/**
 * 行情相关c2s请求中的协议号
 */
public class C2SProtoConst {
	/**
	 * The private constructor stops instances being made; the class only holds constants.
	 */
	private C2SProtoConst(){
	}

	/**
	 * Being shorts, ids can go no higher than 32767; every value here fits.
	 */
	public static final short INIT_CONNECT = 1001;
	public static final short KEEP_ALIVE = 1004;
	/**
	 * 订阅
	 */
	public static final short QT_COMMAND_SUB = 3001;
	/**
	 * 基本报价
	 */
	public static final short QT_COMMAND_GetBasicQot = 3004;
	/**
	 * 快照
	 */
	public static final short QT_COMMAND_GetSnapshotQot = 3005;
	/**
	 * 分时点
	 */
	public static final short QT_COMMAND_GetTimeShare = 3008;
	/**
	 * 迷你分时图
	 */
	public static final short QT_COMMAND_GetTinyTimeShare = 3009;
	/**
	 * 摆盘
	 */
	public static final short QT_COMMAND_GetOrderBook = 3012;
	/**
	 * 逐笔
	 */
	public static final short QT_COMMAND_GetTick = 3013;

	/**
	 * @see com.melledex.quote.pb.QotUpdateBasicQot.Response
	 */
	public static final short QT_DATA_UpdateBasicQot = 3302;
	/**
	 * 快照推送
	 * @see com.melledex.quote.pb.QotUpdateSnapshotQot.Response
	 */
	public static final short QT_DATA_UpdateSnapshotQot = 3301;
	/**
	 * 正盘逐笔推送
	 * @see com.melledex.quote.pb.QotUpdateTickData.Response
	 */
	public static final short QT_DATA_UpdateTick = 3305;
	/**
	 * @see com.melledex.quote.pb.QotUpdatePreAfterMarketData.Response
	 */
	public static final short QT_DATA_UpdatePreAfterMarket = 3304;
	/**
	 * 盘前盘后逐笔推送
	 * @see com.melledex.quote.pb.QotUpdateTickData.Response
	 */
	public static final short QT_DATA_UpdatePrepostTick = 3306;
	/**
	 * 摆盘推送
	 * @see com.melledex.quote.pb.QotUpdateOrderBook.Response
	 */
	public static final short QT_DATA_UpdateOrderBook = 3303;
	/**
	 * 深度摆盘推送
	 * @see com.melledex.quote.pb.QotUpdateDeepOrderBook.Response
	 */
	public static final short QT_DATA_UpdateDeepOrderBook = 3307;

}
