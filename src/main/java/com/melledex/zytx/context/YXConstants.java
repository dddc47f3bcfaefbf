package com.melledex.zytx.context;

/**
 * 网易云信使用的常量
 */
public class YXConstants {

	/**
	 * 切换到对应 子tab
	 */
	public static final int APP_ENTER_TYPE_NOURL = 2;
	/**
	 * 需要先切换到 对应tab 后， 再进入 对应某个页面
	 */
	public static final int APP_ENTER_TYPE_INCLUDEURL = 1;

	/**
	 * 网易云信消息通道ID
	 */
	public static final String APP_YUNXIN_CHANNEL_ID = "yunxin_push_all";

	/**
	 * PUSH 类型
	 */
	public static final String APP_YUNXIN_YXPUSH = "YXPUSH";
	/**
	 * broad 类型
	 */
	public static final String APP_YUNXIN_YXBROAD = "YXBROAD";
	/**
	 * notification 显示的 内容
	 */
	public static final String APP_YUNXIN_NOTIFICATION_CONTENT = "app_yunxin_notification_content";
	/**
	 * 是否隐藏通知
	 */
	public static final String APP_YUNXIN_HIDENOTIFICATION = "yunxin_hideNotification";
}
