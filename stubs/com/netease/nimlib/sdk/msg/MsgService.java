// Stand-in for the NetEase IM SDK (no registry serves it): the message service. With no IM
// service there are no unread counts to clear.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class MsgService {

    public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
    }

    public void clearAllUnreadCount() {
    }
}
