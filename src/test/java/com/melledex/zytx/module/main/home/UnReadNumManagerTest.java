package com.melledex.zytx.module.main.home;

import static org.junit.Assert.assertEquals;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UnReadNumManagerTest {

    private static RecentContact contact(final String id, final SessionTypeEnum type, final int unread) {
        return new RecentContact() {
            public String getContactId() { return id; }
            public SessionTypeEnum getSessionType() { return type; }
            public int getUnreadCount() { return unread; }
        };
    }

    @Test
    public void countsUnreadPerSessionAndCustomerServiceTeams() throws Exception {
        UnReadNumManager manager = UnReadNumManager.getInstance();
        manager.updateUnReadNum(Arrays.asList(contact("u1", SessionTypeEnum.P2P, 2),
                contact("t1", SessionTypeEnum.Team, 3), contact("u2", SessionTypeEnum.P2P, 0)));

        assertEquals(5, UnReadNumManager.messageCenterNum.num);
        assertEquals(3, manager.getCustomerServiceNum());
        JSONArray sessions = new JSONArray(manager.getUnReadMessageArray());
        assertEquals(2, sessions.length());
        assertEquals("t1", sessions.getJSONObject(1).getString("sessionId"));
        assertEquals(3, sessions.getJSONObject(1).getInt("unreadCount"));
    }
}
