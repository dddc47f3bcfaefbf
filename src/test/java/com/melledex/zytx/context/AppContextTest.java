/*
 * Checks that the AppContext application starts QuotAuthorityDowngradeActivity from its own
 * context, and that it tracks the current activity and the background flags as that activity moves
 * through its lifecycle.
 */
package com.melledex.zytx.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.melledex.zytx.module.user.account.ui.QuotAuthorityDowngradeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppContextTest {

    @Test
    public void downgradeNoticeStartsThroughTheManifestAndIsTracked() {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        // Robolectric creates the application class named in the manifest, so the static
        // appContext must be that same instance.
        assertSame(app, AppContext.appContext);

        app.showQuotAuthorityDowngradeActivity();
        // Idling runs any start work the method posted to the main looper before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(QuotAuthorityDowngradeActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<QuotAuthorityDowngradeActivity> controller =
                Robolectric.buildActivity(QuotAuthorityDowngradeActivity.class, started).setup();
        Activity activity = controller.get();
        assertSame(activity, AppContext.currentActivity);
        assertFalse(AppContext.isAppBackgroundStatus);

        // Pausing and stopping the only activity sets both background flags.
        controller.pause().stop();
        assertTrue(AppContext.isAppBackgroundStatus);
        assertTrue(AppContext.isAppRunInBackground);
    }
}
