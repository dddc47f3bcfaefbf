/*
 * String constants naming three event types: NONE, ACCOUNT and USER.
 */
package com.melledex.zytx.notice;

public class AppMsgConstants {

    public static final String EVENT_TYPE_NONE = "NONE";

    public static final String EVENT_TYPE_ACCOUNT = "ACCOUNT";

    public static final String EVENT_TYPE_USER = "USER";

}
