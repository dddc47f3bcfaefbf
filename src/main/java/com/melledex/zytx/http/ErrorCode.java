/*
 * Constants for server error codes, kept both as String codes and as int codes, plus NETWORK_ERROR
 * for a failed connection to the server. The old-password error uses the same 103 in both forms,
 * while the token and health-check codes differ between the two sets.
 */
package com.melledex.zytx.http;

/**
 * 错误码统一管理文件
 */

public class ErrorCode {

    //--------------------------------处理错误-----------------------------------------
    //与服务器的网络错误
    public static final int NETWORK_ERROR = -1001;

    public static final String TOKEN_INVALID_ERROR_TRADE = "AUTH200002";//Token 失效
    public static final String CHANGE_PASSWORD_LOCK_ERROR_TRADE = "AUTH200006";//输错密码达到三次
    public static final String CHANGE_PASSWORD_ERROR_TRADE = "103";//旧密码错误
    public static final String SESSION_INVALID_ERROR_TRADE = "AUTH200029";//session失效

    public static final String SYSTEM_HEALTH_CHECK_TRADE = "AUTH200030";//系统健康检查不通过
    public static final int TOKEN_INVALID_ERROR = 10602;//行情Token 失效
    public static final int CHANGE_PASSWORD_LOCK_ERROR = 102;//输错密码达到三次
    public static final int CHANGE_PASSWORD_ERROR = 103;//旧密码错误

    public static final int PHONE_NUMBER_EXISTS_ERROR = 10301;//手机号已存在
    public static final int SYSTEM_HEALTH_CHECK = 10706;//系统健康检查不通过

}
