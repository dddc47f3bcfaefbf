/*
 * Holds one message: a protoId, a stock code, and its data payload kept as an unparsed string.
 */
package com.melledex.zytx.http.response.stock;

public class WebSocketDataModel {
    public String protoId;
    public String data;
    public String stockCode;
}
