/*
 * Builds protobuf request messages for the quote server: the connect handshake, keep-alive,
 * subscribe and unsubscribe, basic quotes, snapshots, order books, tick data and time-share
 * curves. Each method fills a C2S builder, sets it into a Request builder and returns the built
 * message. That message can be passed to ApiProtoPacker.buildProtoPacket, which picks the matching
 * protocol number from its class. The list-based methods take entries written as "market.code" and
 * split them at the first dot. No state is kept between calls; every call starts from fresh
 * builders.
 */
package com.melledex.quote.common.c2s;

import com.melledex.quote.pb.Common;
import com.melledex.quote.pb.InitConnect;
import com.melledex.quote.pb.KeepAlive;
import com.melledex.quote.pb.QotCommon;
import com.melledex.quote.pb.QotGetBasicQot;
import com.melledex.quote.pb.QotGetOrderBook;
import com.melledex.quote.pb.QotGetSnapshotQot;
import com.melledex.quote.pb.QotGetTickData;
import com.melledex.quote.pb.QotGetTimeShare;
import com.melledex.quote.pb.QotGetTinyTimeShare;
import com.melledex.quote.pb.QotSub;

import java.util.List;

/**
 * Quote server 相关的消息
 *
 */
public class C2SMsgCreator {
	private C2SMsgCreator() {
	}

	/**
	 * Puts exactly one security in the list; the List overload further down adds several in one
	 * request.
	 */
	public static QotGetBasicQot.Request newGetBasicQotMsg(String market, String code) {
		QotGetBasicQot.Request.Builder reqBuilder = QotGetBasicQot.Request.newBuilder();
		QotGetBasicQot.C2S.Builder c2s = QotGetBasicQot.C2S.newBuilder();

		final QotCommon.Security.Builder sb = QotCommon.Security.newBuilder();
		sb.setMarket(market);
		sb.setCode(code);

		c2s.addSecurityList(sb.build());

		reqBuilder.setC2S(c2s.build());

		return reqBuilder.build();
	}

	/**
	 * Same shape as newGetBasicQotMsg, but builds a snapshot request for one security.
	 */
	public static QotGetSnapshotQot.Request newGetSnapshotMsg(String market, String code) {
		QotGetSnapshotQot.Request.Builder reqBuilder = QotGetSnapshotQot.Request.newBuilder();
		QotGetSnapshotQot.C2S.Builder c2s = QotGetSnapshotQot.C2S.newBuilder();

		final QotCommon.Security.Builder sb = QotCommon.Security.newBuilder();
		sb.setMarket(market);
		sb.setCode(code);

		c2s.addSecurityList(sb.build());

		reqBuilder.setC2S(c2s.build());

		return reqBuilder.build();
	}

	/**
	 * Optional strings are set only when they are non-null and non-empty, so unset ones stay
	 * absent from the message. appVersionCode, deviceType, isSendNotify and qrc are always set,
	 * and generated protobuf setters reject null, so deviceType and qrc must be given. The branch
	 * argument is written to the account number field, and isSendNotify is written to doQotLogin.
	 */
	public static InitConnect.Request newInitConnectRequest(String loginToken, String deviceID, int appVersionCode,
                                                            Common.DeviceType deviceType, String deviceInfo, String osVersion,
                                                            boolean isSendNotify, String phoneNum, String branch,
                                                            InitConnect.QotRightCtrl qrc) {
		InitConnect.Request.Builder reqBuilder = InitConnect.Request.newBuilder();
		InitConnect.C2S.Builder c2s = InitConnect.C2S.newBuilder();

		if (loginToken != null && !loginToken.isEmpty()) {
			c2s.setLoginToken(loginToken);
		}

		if (deviceID != null && !deviceID.isEmpty()) {
			c2s.setDeviceId(deviceID);
		}

		c2s.setAppVerCode(appVersionCode);
		c2s.setDeviceType(deviceType);

		if (deviceInfo != null && !deviceInfo.isEmpty()) {
			c2s.setHardware(deviceInfo);
		}

		if (osVersion != null && !osVersion.isEmpty()) {
			c2s.setSystemVer(osVersion);
		}

		if (phoneNum != null && !phoneNum.isEmpty()) {
			c2s.setPhoneNo(phoneNum);
		}

		if (branch != null && !branch.isEmpty()) {
			c2s.setAccountNo(branch);
		}

		c2s.setDoQotLogin(isSendNotify);
		c2s.setQrc(qrc);

		reqBuilder.setC2S(c2s.build());

		return reqBuilder.build();
	}

	public static KeepAlive.Request newKeepAliveRequest() {
		KeepAlive.Request.Builder reqBuilder = KeepAlive.Request.newBuilder();
		KeepAlive.C2S.Builder c2s = KeepAlive.C2S.newBuilder();

		// Each keep-alive carries the client's wall-clock time in milliseconds at the moment it is
		// built.
		c2s.setTime(System.currentTimeMillis());

		reqBuilder.setC2S(c2s.build());

		return reqBuilder.build();
	}

    /**
     * 获取不带 broker 经纪队列的摆盘
     */
	public static QotGetOrderBook.Request newOrderBookRequest(String market, String code) {
		// Differs from newOrderBookWithBrokerRequest only in passing needBrokerQueue false.
		QotCommon.Security s = QotCommon.Security.newBuilder().setMarket(market).setCode(code).build();

		return QotGetOrderBook.Request.newBuilder().setC2S(
				QotGetOrderBook.C2S.newBuilder().setSecurity(s).setNeedBrokerQueue(false).build()).build();
	}

    /**
     * 获取带 broker 经纪队列的摆盘
     */
	public static QotGetOrderBook.Request newOrderBookWithBrokerRequest(String market, String code) {
		QotCommon.Security s = QotCommon.Security.newBuilder().setMarket(market).setCode(code).build();

		return QotGetOrderBook.Request.newBuilder().setC2S(
				QotGetOrderBook.C2S.newBuilder().setSecurity(s).setNeedBrokerQueue(true).build()).build();
	}

	/**
	 * @see #newSubSingleMsg
	 */
	public static QotSub.Request newSubMultiBasicMsg(List<String> hkStockList) {
		QotSub.Request.Builder reqBuilder = QotSub.Request.newBuilder();
		QotSub.C2S.Builder c2s = QotSub.C2S.newBuilder();

		for (String securityField : hkStockList) {
			// A split limit of 2 cuts at the first dot only, so "A.B.C" gives market "A" and code
			// "B.C". An entry with no dot yields a one-element array, and reading index 1 then
			// throws ArrayIndexOutOfBoundsException.
			final String[] marketAndCode = securityField.split("\\.", 2);

			final QotCommon.Security.Builder sb = QotCommon.Security.newBuilder();
			sb.setMarket(marketAndCode[0]);
			sb.setCode(marketAndCode[1]);

			// One subType is added per security, keeping both lists the same length and
			// index-aligned; three entries give three securities and three 2s.
			c2s.addSecurityList(sb.build());

			// 基本状态 subType 传 2
			c2s.addSubTypeList(2);
		}

		// 订阅行情
		c2s.setIsSubOrUnSub(true);

		// 是否需要首次推送
		c2s.setIsFirstPush(false);

		// Kept false so the request acts only on the listed securities; newUnSubAllMsg is the only
		// method here that sets it true.
		c2s.setIsUnsubAll(false);

		reqBuilder.setC2S(c2s.build());

		return reqBuilder.build();
	}

	/**
	 * Subscribes one security with subType 1 and first push turned on, whereas newSubMultiBasicMsg
	 * uses subType 2 with first push off.
	 */
	public static QotSub.Request newSubSingleFullSnapshotMsg(String market, String code) {
		QotSub.Request.Builder reqBuilder = QotSub.Request.newBuilder();
		QotSub.C2S.Builder c2s = QotSub.C2S.newBuilder();

		final QotCommon.Security.Builder sb = QotCommon.Security.newBuilder();
		sb.setMarket(market);
		sb.setCode(code);

		c2s.addSecurityList(sb.build());

		// 快照 subType 传 1
		c2s.addSubTypeList(1);

		// 订阅行情
		c2s.setIsSubOrUnSub(true);

		// 是否需要首次推送
		c2s.setIsFirstPush(true);

		c2s.setIsUnsubAll(false);

		reqBuilder.setC2S(c2s.build());

		return reqBuilder.build();
	}

	/**
	 * The caller picks the subType, and isAutoPush is passed straight into isFirstPush.
	 */
	public static QotSub.Request newSubSingleMsg(String market, String code, int subType,
                                                 boolean isAutoPush) {
		QotSub.Request.Builder reqBuilder = QotSub.Request.newBuilder();
		QotSub.C2S.Builder c2s = QotSub.C2S.newBuilder();

		final QotCommon.Security.Builder sb = QotCommon.Security.newBuilder();
		sb.setMarket(market);
		sb.setCode(code);

		c2s.addSecurityList(sb.build());

		c2s.addSubTypeList(subType);

		// 订阅行情
		c2s.setIsSubOrUnSub(true);

		// 是否需要首次推送
		c2s.setIsFirstPush(isAutoPush);

		c2s.setIsUnsubAll(false);

		reqBuilder.setC2S(c2s.build());

		return reqBuilder.build();
	}

	public static QotGetTickData.Request newTickDataRequest(String market, String code) {
		final QotCommon.Security.Builder s = QotCommon.Security.newBuilder();
		s.setMarket(market);
		s.setCode(code);
		// setSecurity takes the builder, and protobuf builds it at this call. No trade section is
		// set here, unlike newUsTickDataRequest.
		return QotGetTickData.Request.newBuilder().setC2S(QotGetTickData.C2S.newBuilder().setSecurity(s)).build();
	}

    /**
     * 获取 5 日分时曲线
     */
	public static QotGetTimeShare.Request newTimeShare5dRequest(String market, String code) {
		final QotCommon.Security security = QotCommon.Security.newBuilder().setMarket(market).setCode(code).build();

		// Differs from newTimeSharePostRequest and newTimeSharePreRequest only in the timeshare
		// type enum value.
		QotGetTimeShare.C2S.Builder c2s =
				QotGetTimeShare.C2S.newBuilder()
									.setSecurity(security)
									.setTimeshareType(QotGetTimeShare.TimeShareType.TimeShareType_5D);
		return QotGetTimeShare.Request.newBuilder().setC2S(c2s.build()).build();
	}

	public static QotGetTimeShare.Request newTimeSharePostRequest(String market, String code) {
		final QotCommon.Security security = QotCommon.Security.newBuilder().setMarket(market).setCode(code).build();

		QotGetTimeShare.C2S.Builder c2s =
				QotGetTimeShare.C2S.newBuilder()
									.setSecurity(security)
									.setTimeshareType(QotGetTimeShare.TimeShareType.TimeShareType_Post);
		return QotGetTimeShare.Request.newBuilder().setC2S(c2s.build()).build();
	}

	public static QotGetTimeShare.Request newTimeSharePreRequest(String market, String code) {
		final QotCommon.Security security = QotCommon.Security.newBuilder().setMarket(market).setCode(code).build();

		QotGetTimeShare.C2S.Builder c2s =
				QotGetTimeShare.C2S.newBuilder()
									.setSecurity(security)
									.setTimeshareType(QotGetTimeShare.TimeShareType.TimeShareType_Pre);
		return QotGetTimeShare.Request.newBuilder().setC2S(c2s.build()).build();
	}

    /**
     * 获取当日的分时曲线
     */
	public static QotGetTimeShare.Request newTimeShareRequest(String market, String code) {
		// No timeshare type is set, so that field keeps its protobuf default.
		final QotCommon.Security security = QotCommon.Security.newBuilder().setMarket(market).setCode(code).build();

		return QotGetTimeShare.Request.newBuilder().setC2S(QotGetTimeShare.C2S.newBuilder()
																				.setSecurity(security).build())
				.build();
	}

	/**
	 * Each "market.code" entry becomes one security, split as in newSubMultiBasicMsg. An empty
	 * list yields a request with no securities.
	 */
	public static QotGetTinyTimeShare.Request newTinyTimeShare(List<String> hkStockList) {
		QotGetTinyTimeShare.Request.Builder reqBuilder = QotGetTinyTimeShare.Request.newBuilder();
		QotGetTinyTimeShare.C2S.Builder c2s = QotGetTinyTimeShare.C2S.newBuilder();

		for (String securityField : hkStockList) {
			final String[] marketAndCode = securityField.split("\\.", 2);

			final QotCommon.Security.Builder sb = QotCommon.Security.newBuilder();
			sb.setMarket(marketAndCode[0]);
			sb.setCode(marketAndCode[1]);

			c2s.addSecurity(sb.build());
		}

		reqBuilder.setC2S(c2s.build());

		return reqBuilder.build();
	}

	/**
	 * Only isUnsubAll is set; securities, sub types and the subscribe flag stay unset.
	 */
	public static QotSub.Request newUnSubAllMsg() {
		QotSub.Request.Builder reqBuilder = QotSub.Request.newBuilder();
		QotSub.C2S.Builder c2s = QotSub.C2S.newBuilder();

		// 取消订阅全部
		c2s.setIsUnsubAll(true);

		reqBuilder.setC2S(c2s.build());

		return reqBuilder.build();
	}

	/**
	 * @see #newSubSingleMsg
	 */
	public static QotSub.Request newUnSubMultiBasicMsg(List<String> hkStockList) {
		// Mirrors newSubMultiBasicMsg with isSubOrUnSub false, so the same securities, each paired
		// with subType 2, are unsubscribed.
		QotSub.Request.Builder reqBuilder = QotSub.Request.newBuilder();
		QotSub.C2S.Builder c2s = QotSub.C2S.newBuilder();

		for (String securityField : hkStockList) {
			final String[] marketAndCode = securityField.split("\\.", 2);

			final QotCommon.Security.Builder sb = QotCommon.Security.newBuilder();
			sb.setMarket(marketAndCode[0]);
			sb.setCode(marketAndCode[1]);

			c2s.addSecurityList(sb.build());

			// 基本状态 subType 传 2
			c2s.addSubTypeList(2);
		}

		// 取消订阅行情
		c2s.setIsSubOrUnSub(false);

		// 是否需要首次推送
		c2s.setIsFirstPush(false);

		c2s.setIsUnsubAll(false);

		reqBuilder.setC2S(c2s.build());

		return reqBuilder.build();
	}

	/**
	 * First push is always false when unsubscribing, whatever the subType.
	 */
	public static QotSub.Request newUnSubSingleMsg(String market, String code, int subType) {
		QotSub.Request.Builder reqBuilder = QotSub.Request.newBuilder();
		QotSub.C2S.Builder c2s = QotSub.C2S.newBuilder();

		final QotCommon.Security.Builder sb = QotCommon.Security.newBuilder();
		sb.setMarket(market);
		sb.setCode(code);

		c2s.addSecurityList(sb.build());

		c2s.addSubTypeList(subType);

		// 取消订阅行情
		c2s.setIsSubOrUnSub(false);

		// 是否需要首次推送
		c2s.setIsFirstPush(false);

		c2s.setIsUnsubAll(false);

		reqBuilder.setC2S(c2s.build());

		return reqBuilder.build();
	}

    /**
     * 获取美股 tick 数据
     *
     * @param sessionType 美股交易时段
     */
	public static QotGetTickData.Request newUsTickDataRequest(String code, int sessionType) {
		// The market is fixed to "N" for this request, and sessionType is passed through unchanged
		// as the trade section.
		final QotCommon.Security.Builder s = QotCommon.Security.newBuilder();
		s.setMarket("N");
		s.setCode(code);
		return QotGetTickData.Request.newBuilder().setC2S(QotGetTickData.C2S.newBuilder()
				.setSecurity(s).setTradeSection(sessionType)).build();
	}

	/**
	 * List form of newGetBasicQotMsg; each "market.code" entry adds one security with no subType,
	 * and an entry without a dot throws as in newSubMultiBasicMsg.
	 */
	public static QotGetBasicQot.Request newGetBasicQotMsg(List<String> hkStockList) {
		QotGetBasicQot.Request.Builder reqBuilder = QotGetBasicQot.Request.newBuilder();
		QotGetBasicQot.C2S.Builder c2s = QotGetBasicQot.C2S.newBuilder();
		for (String securityField : hkStockList) {
			final String[] marketAndCode = securityField.split("\\.", 2);
			final QotCommon.Security.Builder sb = QotCommon.Security.newBuilder();
			sb.setMarket(marketAndCode[0]);
			sb.setCode(marketAndCode[1]);
			c2s.addSecurityList(sb.build());
		}
		reqBuilder.setC2S(c2s.build());
		return reqBuilder.build();
	}
}
