/*
 * Two public fields: boolean state defaulting to false, and loginTime starting at zero.
 */
package com.melledex.zytx.event.user;

/**
 * @Description: 登陆事件
 */
public class LoginEvent {
    public boolean state;
    public long loginTime = 0;
}
