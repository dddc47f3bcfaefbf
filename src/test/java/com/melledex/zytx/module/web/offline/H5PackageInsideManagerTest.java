package com.melledex.zytx.module.web.offline;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melledex.zytx.LocalServer;
import com.melledex.zytx.http.ServerApiConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class H5PackageInsideManagerTest {

    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** App start (AppContext) loads the bundled packages, none in this build, then asks the server for the manifest. */
    @Test
    public void appStartAsksTheServerForTheH5Manifest() throws Exception {
        server = LocalServer.start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("{\"success\":true,\"result\":{\"version\":1,\"projects\":{}}}");
            }
        });
        // The manifest request is queued 666 ms after the bundled step, on the app's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals(ServerApiConstants.URL_H5_OFFLINE_GETMANIFEST, request.getPath());
    }
}
