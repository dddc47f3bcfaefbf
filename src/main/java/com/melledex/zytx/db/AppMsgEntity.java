package com.melledex.zytx.db;

/**
 * 保存 app server 返回的 app_msg_id.
 */
public class AppMsgEntity {

	/**
	 * This is a primitive, so a new entity carries 0 until it is set.
	 */
	public long _id;
	public String msgId;
	public String operatorNo;
	//显示时间
	public String showTime;
	//显示几次
	public int showTimes;

}
