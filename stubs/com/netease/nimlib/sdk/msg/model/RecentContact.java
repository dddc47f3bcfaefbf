// Stand-in for the NetEase IM SDK (no registry serves it): a recent conversation with its unread
// count, with the members the app reads.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public interface RecentContact {

    String getContactId();

    SessionTypeEnum getSessionType();

    int getUnreadCount();
}
