package com.melledex.base.http.model;

import com.google.gson.JsonElement;

/**
 * http 协议返回的统一格式的响应
 */
public class HttpResponseModel {

	/**
	 * 相应成功为 true ，否则为 false
	 */
	public boolean success = false;
	/**
	 * 请求结果码
	 */
	public int result;
	/**
	 * 请求结果信息
	 */
	public String message;
	/**
	 * 请求的服务 API 版本
	 */
	public String version;
	/**
	 * 请求的服务错误码
	 */
	public String errorCode;
	/**
	 * 请求的服务错误信息
	 */
	public String errorMsg;
	/**
	 * 真实请求的结果
	 */
	public JsonElement data;
	
}
