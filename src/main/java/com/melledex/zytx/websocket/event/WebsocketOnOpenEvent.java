/*
 * Event object with a public open flag that its constructor always sets to true.
 */
package com.melledex.zytx.websocket.event;

/**
 * websocket打开连接的事件
 */
public class WebsocketOnOpenEvent {

    public boolean isOpen;

    public WebsocketOnOpenEvent() {
        isOpen = true;
    }

}
