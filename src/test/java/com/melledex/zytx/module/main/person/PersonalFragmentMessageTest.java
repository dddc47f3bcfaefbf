/*
 * Seeds the static unread count, then adds the personal fragment to a plain host activity. It
 * checks the badge text, the badge's update from a posted event, and the message-centre entry.
 * setUp saves the privacy flag and tearDown restores it. tearDown also clears the static count, so
 * other tests start from their own values.
 */
package com.melledex.zytx.module.main.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.melledex.zytx.LocalServer;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.module.main.home.UnReadNumManager;
import com.melledex.zytx.module.main.home.homeevent.NotifyMessageCenterNum;
import com.melledex.zytx.module.web.ui.IMWebViewWrapperActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.melledex.zytx.server.ReplacementServer;

/** The personal tab's message-centre entry and its unread badge. */
@RunWith(RobolectricTestRunner.class)
public class PersonalFragmentMessageTest {

    private ReplacementServer server;
    /**
     * Holds the privacy flag as found before the test, to be put back in tearDown.
     */
    private boolean agreed;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        agreed = AppConfig.getPrivacyStatement();
    }

    @After
    public void tearDown() throws Exception {
        UnReadNumManager.messageCenterNum = null;
        AppConfig.setPrivacyStatement(agreed);
        LocalServer.closeAll(server);
    }

    @Test
    public void badgeFollowsTheUnreadCountAndTheEntryOpensTheMessageCentre() throws Exception {
        AppConfig.setPrivacyStatement(true);
        NotifyMessageCenterNum known = new NotifyMessageCenterNum();
        // A count of 120 is expected to show the string homefragment_moremessage, while a count of
        // 3 is shown as digits.
        known.num = 120;
        known.messageArray = "[{\"sessionId\":\"t1\",\"sessionType\":\"Team\",\"unreadCount\":120}]";
        // Set before the fragment is added, so the fragment can find it when it starts.
        UnReadNumManager.messageCenterNum = known;
        FragmentActivity host = LocalServer.open(FragmentActivity.class, null);
        // commitNow adds the fragment synchronously.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PersonalFragment()).commitNow();
        LocalServer.idleUntil(() -> host.findViewById(R.id.message_num) != null);
        TextView badge = host.findViewById(R.id.message_num);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(host.getString(R.string.homefragment_moremessage), badge.getText().toString());

        NotifyMessageCenterNum now = new NotifyMessageCenterNum();
        now.num = 3;
        // The badge is checked without idling, so the update has to happen during the post itself.
        EventBus.getDefault().post(now);
        assertEquals("3", badge.getText().toString());

        host.findViewById(R.id.message_center).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(IMWebViewWrapperActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getStringExtra("url").startsWith(ServerApiConstants.KAPIHostForWeb + ServerApiConstants.URL_MESSAGE_CENTER_YX));
        // The message array passed along is the seeded one, because the posted event set only a
        // count.
        assertEquals(known.messageArray, opened.getStringExtra("unReadNum"));
    }
}
