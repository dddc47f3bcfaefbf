/*
 * Final class with one static method taking a callback, a raw stock list, result texts, an
 * overwrite flag and a protocol id; its body is empty.
 */
package com.melledex.zytx.websocket;

import java.util.List;

public final class WebSocketStockInfoHelper {

    public static void notifyStockInfo(WebSocketStockInfoDataCallback webSocketStockInfoDataCallback, List stockList, String result, String resultDes, boolean isOverWriteItem, int protoId) {
    }
}
