/*
 * Checks uploads by StatisticsHelper. One test uses the replacement server and reads the body it
 * recorded for the app-start event. The other two run on a MockWebServer whose dispatcher answers
 * "success":true to everything except the offline manifest, which gets a chosen status. The
 * failure test drains every request until the server is quiet, checks that no report concerns the
 * report endpoint itself, and checks the manifest report's success flag and HTTP status.
 */
package com.melledex.zytx.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.melledex.zytx.LocalServer;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.module.web.offline.H5OfflinePresenter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.melledex.zytx.server.ReplacementServer;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Uploads of app events and request results (StatisticsHelper) to the collection endpoints. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsUploadTest {

    /**
     * Used by the tests that need a custom dispatcher; the replacement server covers the rest.
     */
    private MockWebServer server;
    private ReplacementServer replacement;

    @After
    public void tearDown() throws Exception {
        // Only the dispatcher tests start this server, so it may be null.
        if (server != null) server.shutdown();
        LocalServer.closeAll(replacement);
    }

    /** A failing answer to the manifest, which the replacement server never gives. */
    private void serve(final int manifestStatus) throws Exception {
        // The manifest path gets the chosen status with an empty JSON body; every other path
        // succeeds.
        server = LocalServer.start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().equals(ServerApiConstants.URL_H5_OFFLINE_GETMANIFEST)) {
                    return new MockResponse().setResponseCode(manifestStatus).setBody("{}");
                }
                return new MockResponse().setBody("{\"success\":true}");
            }
        });
    }

    @Test
    public void appStartEventIsPostedToTheCollectionEndpoint() throws Exception {
        replacement = LocalServer.start();
        StatisticsHelper.getInstance().uploadAppStartEvent(true);
        LocalServer.idleUntil(() -> LocalServer.lastRequest(replacement, ServerApiConstants.URL_APP_START_EVENT) != null);
        // The recorded body is parsed as JSON to check its fields.
        JSONObject body = new JSONObject(LocalServer.lastRequest(replacement, ServerApiConstants.URL_APP_START_EVENT));
        // The true argument shows up as resumeFromBg 1.
        assertEquals(1, body.getInt("resumeFromBg"));
        assertEquals("01", body.getString("os"));
    }

    @Test
    public void pushSocketReportIsFiledUnderItsOwnBusinessId() throws Exception {
        serve(200);
        // The first request within 5 s must be the report, sent to the report endpoint.
        StatisticsHelper.getInstance().uploadWebSocketRequestResult("push", "0", "1", 0, "", 0);
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals(ServerApiConstants.URL_CMD_REPORT, request.getPath());
        // The key is read as "bussinessid", spelled as the request sends it.
        assertEquals("push", new JSONObject(request.getBody().readUtf8()).getString("bussinessid"));
    }

    @Test
    public void failedRequestIsReportedWithItsStatusAndTheReportIsNotReportedAgain() throws Exception {
        serve(500);
        // With the status set to 500, the manifest fetch fails and should be reported.
        new H5OfflinePresenter().getManifest();
        JSONObject manifestReport = null;
        RecordedRequest request;
        // Collects what reaches the server until it has been quiet for a while.
        while ((request = server.takeRequest(700, TimeUnit.MILLISECONDS)) != null) {
            if (!request.getPath().equals(ServerApiConstants.URL_CMD_REPORT)) continue;
            JSONObject body = new JSONObject(request.getBody().readUtf8());
            // A report whose cmd names the report endpoint would mean reports were being reported
            // too.
            assertFalse(body.optString("cmd").contains(ServerApiConstants.URL_CMD_REPORT));
            if (body.optString("cmd").endsWith(ServerApiConstants.URL_H5_OFFLINE_GETMANIFEST)) manifestReport = body;
        }
        // If no manifest report arrived, manifestReport is null here and the test fails.
        assertEquals("0", manifestReport.getString("success"));
        assertEquals("500", manifestReport.getString("httpstatus"));
    }
}
