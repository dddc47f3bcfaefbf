// Stand-in for the NetEase IM SDK (no registry serves it): event registration. After a login the
// incoming-message observers get the account's unread messages; the recent-contact observers get
// the conversations whenever the IM service gives them (login, cleared unread counts).
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.NimLink;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public class MsgServiceObserve {

    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        if (register) {
            NimLink.MESSAGE_OBSERVERS.add(observer);
        } else {
            NimLink.MESSAGE_OBSERVERS.remove(observer);
        }
    }

    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        if (register) {
            NimLink.CONTACT_OBSERVERS.add(observer);
        } else {
            NimLink.CONTACT_OBSERVERS.remove(observer);
        }
    }
}
