/*
 * Carries one public string, code, which is null until a caller assigns it.
 */
package com.melledex.zytx.event.user;

/**
 * @Description: 微信认证成功
 */
public class WXLoginEvent {
    public String code;
}
