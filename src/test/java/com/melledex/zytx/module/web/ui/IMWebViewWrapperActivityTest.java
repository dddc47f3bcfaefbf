package com.melledex.zytx.module.web.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.IntentConfig;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.module.main.home.UnReadNumManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class IMWebViewWrapperActivityTest {

    @After
    public void tearDown() {
        // The privacy flag is kept app-wide, so it is put back for the tests that follow.
        AppConfig.setPrivacyStatement(false);
    }

    @Test
    public void messageLinkOpensTheMessageCentreWhichHoldsBackNotificationsWhileOpen() {
        AppConfig.setPrivacyStatement(true);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntentConfig.nativeIntent(from, "zyapp://message");
        // Idles the main looper for 500 ms so the started intent reaches the shadow before it is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent opened = shadowOf(from).getNextStartedActivity();
        assertEquals(IMWebViewWrapperActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(ServerApiConstants.KAPIHostForWeb + ServerApiConstants.URL_MESSAGE_CENTER_YX, opened.getStringExtra("url"));

        ActivityController<IMWebViewWrapperActivity> controller =
                Robolectric.buildActivity(IMWebViewWrapperActivity.class, opened).setup();
        UnReadNumManager unread = UnReadNumManager.getInstance();
        // UnReadNumManager is a singleton, so these are the same fields the screen changed during
        // setup.
        assertTrue(unread.isHideNotification);
        assertEquals("IMWebViewWrapperActivity", unread.currentActName);
        assertEquals(1, unread.isVisible);

        // Drives the lifecycle down to destroy, so the reset of the shared fields can be checked.
        controller.pause().stop().destroy();
        assertFalse(unread.isHideNotification);
        assertEquals("", unread.currentActName);
        assertEquals(0, unread.isVisible);
    }
}
