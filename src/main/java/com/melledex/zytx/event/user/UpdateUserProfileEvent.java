/*
 * Field-less class with a public no-argument constructor and nothing more.
 */
package com.melledex.zytx.event.user;

/**
 * @Description: 更新用户资料
 */
public class UpdateUserProfileEvent {

    public UpdateUserProfileEvent() {
        super();
    }
}
