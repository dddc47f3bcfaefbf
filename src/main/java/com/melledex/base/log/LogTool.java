package com.melledex.base.log;

import android.util.Log;

/**
 * 日志的打印类，通过 enablePrint 控制日志的开启和关闭
 */
public class LogTool {

	/**
	 * Starts false, so every method here prints nothing until code in this package or a subclass
	 * turns it on.
	 */
	protected static boolean enablePrint;// 调试打印开关
	/**
	 * 是否打印日志
	 */
	public static boolean isEnablePrint() {
		return enablePrint;
	}

	/**
	 * 调试打印，供调试使用
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void debug(String tag, String msg) {
		// A null tag or msg is dropped silently instead of reaching Log.
		if (isEnablePrint() && tag != null && msg != null) {
			Log.d(tag, msg);
		}
	}

	/**
	 * 调试打印，由于框架封装一次性打印的日志长度有限，所以根据框架最大值进行截断分行打印
	 * 
	 * @param tag
	 * @param msg
	 *            当 tag与 msg 为空时不进行打印
	 */
	public static void debugLong(String tag, String msg) {
		// Messages up to 3072 characters go out in one call; longer ones are logged as
		// 3072-character lines, with the remainder last.
		if (isEnablePrint() && tag != null && msg != null) {
			try {
				if (msg.length() <= 3072) {
					Log.d(tag, msg);
				} else {
					while (msg.length() > 3072) {
						String subString = msg.substring(0, 3072);
						msg = msg.substring(3072);
						Log.d(tag, subString);
					}
					Log.d(tag, msg);
				}
			} catch (Exception e) {
				// Reported through error(), so it also stays silent while printing is off.
				error(tag, e.toString());
			}
		}
	}

	/**
	 * 打印错误信息
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void error(String tag, String msg) {
		if (isEnablePrint() && tag != null && msg != null) {
			Log.e(tag, msg);
		}
	}

	/**
	 * 记录，供搜集问题使用
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void info(String tag, String msg) {
		if (isEnablePrint() && tag != null && msg != null) {
			Log.i(tag, msg);
		}
	}

	/**
	 * 详细记录，由于框架封装一次性打印的日志长度有限，所以根据框架最大值进行截断分行打印 供搜集问题使用
	 * 
	 * @param tag
	 * @param msg
	 *            当 tag与 msg 为空时不进行打印
	 */
	public static void infoLong(String tag, String msg) {
		if (isEnablePrint() && tag != null && msg != null) {
			try {
				if (msg.length() <= 3072) {
					Log.i(tag, msg);
				} else {

					while (msg.length() > 3072) { // 大于3072进行截断分行打印
						String subString = msg.substring(0, 3072);
						msg = msg.substring(3072);
						Log.i(tag, subString);
					}
					Log.i(tag, msg);
				}
			} catch (Exception e) {
				error(tag, e.toString());
			}
		}
	}

}
