/*
 * Empty class with a no-argument constructor; instances differ only by type.
 */
package com.melledex.zytx.event.ui;

/**
 * @Description: 取消登录事件（作用于更换登录方式的时候 点击取消关闭界面）
 */
public class ExchangeLoginCancelEvent {
    public ExchangeLoginCancelEvent() {
        super();
    }
}
