package com.melledex.zytx.constants;

/**
 * 描述:推送消息类型
 *
 */

public class PushMsgTypeConstants {
    //替换Push服务器IP
    public static int IP_REPLACE_HOST_MSG_TYPE = 1;

}
