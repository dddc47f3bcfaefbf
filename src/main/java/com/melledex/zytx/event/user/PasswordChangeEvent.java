/*
 * Class without fields whose single member is a no-argument constructor.
 */
package com.melledex.zytx.event.user;

/**
 * @Description: 密码更改
 */
public class PasswordChangeEvent {

    public PasswordChangeEvent() {
        super();
    }
}
