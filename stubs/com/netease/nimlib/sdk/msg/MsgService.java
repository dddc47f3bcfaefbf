// Stand-in for the NetEase IM SDK (no registry serves it): the message service. The conversations
// are the logged-in account's as the IM service (NimLink) last gave them; clearing unread counts
// is done on the service, whose answer reaches the recent-contact observers.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.NimLink;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public class MsgService {

    public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        if (account != null) {
            NimLink.clearUnread(account, sessionType);
        }
    }

    public void clearAllUnreadCount() {
        NimLink.clearUnread(null, null);
    }

    /** The logged-in account's conversations with their unread counts; none when nobody is logged in. */
    public List<RecentContact> queryRecentContactsBlock() {
        return NimLink.contacts();
    }
}
