package com.melledex.zytx.db;

/**
 * 登录历史存储实体
 */
public class LoginHistoryEntity {

	/**
	 * 行 id (_id), 插入后赋值
	 */
	public Long id;
	/**
	 * 登录名
	 */
	public String loginName;
	/**
	 * 登录的时间
	 */
	public long loginTime;
	/**
	 * 登录账号的类型
	 */
	public int loginType = 0;
}
