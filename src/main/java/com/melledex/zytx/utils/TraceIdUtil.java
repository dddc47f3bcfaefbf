/*
 * Builds trace id strings of the form "And" + device prefix + optional "-" + user id + "-" +
 * current milliseconds + a four-digit counter. The device prefix is the first eight characters of
 * the MD5 of the device serial and is cached in a static field. A counter shared by all callers
 * cycles from 1 to 9999. If building the id throws, "And" + milliseconds is returned instead.
 */
package com.melledex.zytx.utils;

import android.content.Context;
import android.text.TextUtils;

import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;

public class TraceIdUtil {

	private static int RandomNo = 0;
	private static String DEFAULT_NO = "0";
	private static String DEVICEIDMD5PREFIX = "";

	public static String getDeviceIdMD5Prefix() {
		// The cached prefix is reused only while it has at least 8 characters. The "unknown"
		// fallback has 7, so after a failure every later call tries the serial and hash again.
		if (TextUtils.isEmpty(DEVICEIDMD5PREFIX) || DEVICEIDMD5PREFIX.length() < 8) {
			try {
				String deviceId = SerialUtil.getSerial();
				deviceId = HashUtil.MD5.md5(deviceId);
				DEVICEIDMD5PREFIX = deviceId.substring(0, 8);
			} catch (Exception e) {
				DEVICEIDMD5PREFIX = "unknown";
				e.printStackTrace();
			}

		}
		return "And" + DEVICEIDMD5PREFIX;
	}

	public static String getTraceId(Context context) {
		try {
			String userId = UserConfig.getUserID(context);


			int no;
			// The increment, wrap and read happen under the class lock, so concurrent callers get
			// different numbers. After 9999 the counter wraps to 1, and 0000 does not appear.
			synchronized (TraceIdUtil.class) {
				RandomNo++;
				if (RandomNo > 9999) {
					RandomNo = 1;
				}
				no = RandomNo;
			}
			String RandomNoStr = DEFAULT_NO;
			// Left-pads the counter to four digits: 7 gives "0007", 45 gives "0045", 123 gives
			// "0123", and 4321 stays "4321".
			if (no < 10) {
				RandomNoStr = DEFAULT_NO + DEFAULT_NO + DEFAULT_NO + no;
			} else if (no < 100) {
				RandomNoStr = DEFAULT_NO + DEFAULT_NO + no;
			} else if (no < 1000) {
				RandomNoStr = DEFAULT_NO + no;
			} else {
				RandomNoStr = no + "";
			}
			String traceId = System.currentTimeMillis() + RandomNoStr;
			String deviceIdPre = getDeviceIdMD5Prefix();
			// An empty user id leaves out the user segment, for example
			// "AndXXXXXXXX-17000000000000007" instead of "AndXXXXXXXX-42-17000000000000007".
			if (!"".equals(userId)) {
				deviceIdPre = deviceIdPre + "-" + userId;
			}
			return deviceIdPre + "-" + traceId;
		} catch (Exception e) {
			return "And" + System.currentTimeMillis();
		}
	}


	public static String getTraceId() {
		return getTraceId(AppContext.appContext);
	}

}
