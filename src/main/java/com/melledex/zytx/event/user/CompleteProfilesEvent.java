/*
 * Field-less class whose only member is an explicit default constructor.
 */
package com.melledex.zytx.event.user;

/**
 * @Description: 用户完善资料
 */
public class CompleteProfilesEvent {

    public CompleteProfilesEvent() {
        super();
    }
}
