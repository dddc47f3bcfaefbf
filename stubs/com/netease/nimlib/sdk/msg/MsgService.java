// Stand-in for the NetEase IM SDK (no registry serves it): the message service. With no IM
// service there are no conversations and no unread counts to clear.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

public class MsgService {

    public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
    }

    public void clearAllUnreadCount() {
    }

    /** No IM service, so there are no conversations. */
    public List<RecentContact> queryRecentContactsBlock() {
        return new ArrayList<>();
    }
}
