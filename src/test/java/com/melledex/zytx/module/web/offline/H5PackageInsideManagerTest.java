package com.melledex.zytx.module.web.offline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.melledex.zytx.LocalServer;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.IntentConfig;
import com.melledex.zytx.module.web.ui.IMWebViewWrapperActivity;
import com.melledex.zytx.server.ReplacementServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class H5PackageInsideManagerTest {

    private ReplacementServer server;

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * App start (AppContext) loads the bundled packages, none in this build, then asks the server for
     * the manifest; the message centre's package is downloaded and the message centre opens from it.
     */
    @Test
    public void appStartDownloadsTheMessageCentrePackageAndTheMessageCentreOpensItLocally() throws Exception {
        server = LocalServer.start();
        // The manifest request is queued 666 ms after the bundled step, on the app's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LocalServer.idleUntil(() -> AppConfig.getH5Manifest().contains("\"isDownloadDone\":true"));

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntentConfig.nativeIntent(from, "zyapp://message");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent opened = shadowOf(from).getNextStartedActivity();
        IMWebViewWrapperActivity centre = Robolectric.buildActivity(IMWebViewWrapperActivity.class, opened).setup().get();
        String loaded = centre.getUrl();
        assertTrue(loaded, loaded.startsWith("file://")
                && loaded.contains("/h5package/127.0.0.1/appweb/message-center/index.html"));
        String file = loaded.substring("file://".length()).split("[?#]")[0];
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/h5/message-center/index.html")),
                Files.readAllBytes(Paths.get(file)));
    }
}
