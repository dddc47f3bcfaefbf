package com.melledex.zytx.event.stock;

/**
 * @ClassName  WebSocketConnectedStatusEvent
 * @Description websocketConnect连接状态变化发出此event
 */
public class WebSocketConnectedStatusEvent {

    /**
     * Defaults to false, so an unset event reads as disconnected.
     */
    public boolean isConnected;
}
