package com.melledex.zytx.websocket;

/**
 * Description: 获取服务器返回的数据回调
 */
public interface WebSocketDataCallback {

    //服务器数据返回
    void onWebSocketRespon(String identifier, String identifierData, String extra, int total, int num, int listSize);

}
