/*
 * Empty class with a default constructor and no state of its own.
 */
package com.melledex.zytx.event.user;

/**
 * @Description: 令牌过期
 */
public class TokenExpiredEvent {

    public TokenExpiredEvent() {
        super();
    }
}
