package com.calmevex.certificateandroid_lib.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calmevex.certificateandroid_lib.pojo.GDCAEntityRequestCheckStatus;
import com.calmevex.certificateandroid_lib.pojo.GDCARequest;
import com.calmevex.certificateandroid_lib.request.CheckStatusRequest;
import com.melledex.zytx.http.ServerApiConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class StatusCheckerTest {

    @Test
    public void serverReplyAndServerErrorReachTheCallback() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setHeader("Content-Type", "application/json;charset=UTF-8")
                .setBody("{\"code\":200,\"message\":\"已开通\"}"));
        server.enqueue(new MockResponse().setResponseCode(500));
        server.start();
        ServerApiConstants.GDCA_URL = server.url("/").toString();
        final List<String> results = new ArrayList<>();
        StatusChecker checker = new StatusChecker((type, data) -> results.add(type + " " + data));
        GDCAEntityRequestCheckStatus status = new GDCAEntityRequestCheckStatus();
        status.setIdcard("440101199001011234");
        status.setTel("13800000000");

        for (int n = 1; n <= 2; n++) {
            checker.execute(RuntimeEnvironment.getApplication(), new CheckStatusRequest(), new GDCARequest().combine(status));
            for (int i = 0; i < 500 && results.size() < n; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        }

        assertTrue(server.takeRequest().getBody().readUtf8().contains("\"idcard\":\"440101199001011234\""));
        assertEquals("2 {\"code\":200,\"message\":\"已开通\"}", results.get(0));
        assertTrue(results.get(1), results.get(1).startsWith("2 {\"code\":0,"));
        server.shutdown();
    }
}
