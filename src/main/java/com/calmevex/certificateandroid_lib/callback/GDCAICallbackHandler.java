package com.calmevex.certificateandroid_lib.callback;

/**
 * 证书库的结果回调。callbackType：1 证书下载，2 业务状态查询，3 数据签名，4 获取私钥（data 为 GDCACertPrivate），
 * 5 pdf签名，10 错误信息，12 eID鉴权；除 4 外 data 为 {"code":..,"message":..} 形式的 JSON 字符串
 */
public interface GDCAICallbackHandler {

    void callBack(int callbackType, Object data);
}
