/*
 * Holds one public string, userAccount, left null unless a caller sets it.
 */
package com.melledex.zytx.event.user;

/**
 * @Description: 请尝试重新登录
 */
public class RetryLoginEvent {
    public String userAccount;
}
