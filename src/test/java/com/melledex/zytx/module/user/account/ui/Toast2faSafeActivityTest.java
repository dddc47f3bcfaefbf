/*
 * Checks that a trade login announced by Toast2faSafeActivity is posted only once, even when a
 * close tap and the later timer both finish the screen. The test class subscribes itself to the
 * default EventBus and collects every TradeAccountLoginEvent it receives.
 */
package com.melledex.zytx.module.user.account.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.melledex.zytx.R;
import com.melledex.zytx.event.user.TradeAccountLoginEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Toast2faSafeActivityTest {

    /**
     * Collects every login event posted while the test is registered.
     */
    private final List<TradeAccountLoginEvent> logins = new ArrayList<>();

    /**
     * This uses EventBus's default thread mode, so it runs on the posting thread, which is the
     * main looper here.
     */
    @Subscribe
    public void onLogin(TradeAccountLoginEvent event) {
        logins.add(event);
    }

    @After
    public void tearDown() {
        // Registration happens inside the test body, so it is undone only if it happened.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    @Test
    public void closingBeforeTheTimerAnnouncesTheTradeLoginOnce() {
        // Registering before the activity is built means that no event is missed.
        EventBus.getDefault().register(this);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Toast2faSafeActivity.class).putExtra("event_account", "80001234");
        Toast2faSafeActivity activity = Robolectric.buildActivity(Toast2faSafeActivity.class, intent).setup().get();

        activity.findViewById(R.id.btn_close).performClick();
        // The 1.5 s timer then calls finish a second time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // Two finish calls must still give one event, carrying the account number from the intent
        // extra.
        assertEquals(1, logins.size());
        assertEquals("80001234", logins.get(0).account);
    }
}
