package com.melledex.zytx.http.third;

/**
 * 行情开放数据接口的账号凭证，启动时由 AppStartFragment 从本地配置填入
 */
public class OpenDataServerApiConstants {

    public static String ACCOUNT_UID;

    public static String ACCOUNT_SESSION;
}
