package com.melledex.zytx.event.user;

/**
 * @Description: 用户配置更改
 */
public class UserConfigChangeEvent {
	/**
	 * 0:登出 1:登入
	 */
	public int loginStatus = -1;
	/**
	 * -1 means not set, matching the loginStatus default above.
	 */
	public int wmFlag = -1;
}
