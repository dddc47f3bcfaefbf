/*
 * Drives the About screen's update check against three server answers and reads the dialog that
 * each one leads to. A newer version in the served config leads to an offer dialog, an unchanged
 * config to an up-to-date message, and a 502 from a bare mock server to a "no update available"
 * message. The replacement server serves data that a test can edit before the check. The failing
 * mock server stands in for a broken gateway, and tearDown shuts down whichever of the two a test
 * started.
 */
package com.melledex.zytx.module.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.afollestad.materialdialogs.MaterialDialog;
import com.melledex.zytx.LocalServer;
import com.melledex.zytx.R;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.module.setting.AboutActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import com.google.gson.JsonObject;
import com.melledex.zytx.server.ReplacementServer;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.Dispatcher;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    private MockWebServer failing;
    private ReplacementServer server;

    @After
    public void tearDown() throws Exception {
        // Only the second test starts the failing server, so the field stays null in the first
        // test.
        if (failing != null) failing.shutdown();
        LocalServer.closeAll(server);
    }

    /** Taps "check for update" on the About screen and returns the dialog the answer leads to. */
    private MaterialDialog check() throws Exception {
        // The check runs in two dialog steps. The click plus one idle shows a loading dialog, and
        // the test then waits until a different dialog replaces it; that later dialog carries the
        // answer.
        AboutActivity about = LocalServer.open(AboutActivity.class, null);
        about.findViewById(R.id.rlayout_soft_update).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MaterialDialog loading = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Comparing by reference, and not by isShowing, tells the result dialog apart even if the
        // loading dialog is still open.
        LocalServer.idleUntil(() -> ShadowDialog.getLatestDialog() != loading);
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void newerPublishedVersionIsOffered() throws Exception {
        server = LocalServer.start();
        // The test edits the served data in place before the check, so the app's request sees
        // versionName 4.1.0 and versionCode 410.
        JsonObject latest = server.data.getAsJsonObject("config").getAsJsonObject("latestVersion");
        latest.addProperty("versionName", "4.1.0"); // a newer version was published
        latest.addProperty("versionCode", 410);
        MaterialDialog offer = check();
        assertTrue(offer.isShowing());
        assertEquals("发现新版本：4.1.0", offer.getTitleView().getText().toString());
        // The offer's body must be the versionDesc text straight from the served data.
        assertEquals(latest.get("versionDesc").getAsString(), offer.getContentView().getText().toString());
    }

    @Test
    public void noUpdateOrAFailedCheckSaySo() throws Exception {
        server = LocalServer.start();
        MaterialDialog latest = check();
        assertEquals("已是最新版本", latest.getContentView().getText().toString());
        // The server is closed and the field nulled here, so tearDown does not close it a second
        // time.
        LocalServer.closeAll(server);
        server = null;

        // A failing gateway, which the replacement server never is.
        failing = LocalServer.start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setResponseCode(502).setBody("gateway");
            }
        });
        MaterialDialog failed = check();
        assertEquals("暂无可更新版本", failed.getContentView().getText().toString());
    }
}
