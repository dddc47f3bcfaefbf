package com.melledex.zytx.module.user.account.finger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melledex.zytx.http.IJavaResponseHandler;
import com.melledex.zytx.http.ServerApiConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class FingerLoginPresenterTest {

    private MockWebServer server;
    private String tradeServerHost;
    private final String[] outcome = new String[1];

    private final IJavaResponseHandler<String> handler = new IJavaResponseHandler<String>() {
        public void onResponseSuccess(String body) { outcome[0] = "success " + body; }
        public void onResponseFail(int code, String response) { outcome[0] = "fail " + code; }
        public void onResponseFail(String code, String response) { outcome[0] = "fail " + code; }
        public void onServerError(String error) { outcome[0] = "error " + error; }
    };

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        tradeServerHost = ServerApiConstants.TRADE_SERVER_HOST;
        ServerApiConstants.TRADE_SERVER_HOST = "http://127.0.0.1:" + server.getPort();
    }

    @After
    public void tearDown() throws Exception {
        ServerApiConstants.TRADE_SERVER_HOST = tradeServerHost;
        server.shutdown();
    }

    private void awaitOutcome() throws InterruptedException {
        for (int i = 0; i < 200 && outcome[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void turnOnBioAuthHandsBackTheServersBioToken() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"success\":true,\"result\":{\"bioToken\":\"bio-1\"}}"));

        FingerLoginPresenter.getInstance().turnOnBioAuth(null, "A100", handler);
        awaitOutcome();

        assertEquals("success bio-1", outcome[0]);
        RecordedRequest request = server.takeRequest();
        assertEquals(ServerApiConstants.URL_TURN_ON_FINGER_LOGIN, request.getPath());
        assertTrue(request.getBody().readUtf8().contains("\"accountNo\":\"A100\""));
    }

    @Test
    public void expiredBioTokenFailsWithTheServersErrorCode() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"success\":false,\"errorCode\":\"AUTH200048\",\"errorMsg\":\"expired\"}"));

        FingerLoginPresenter.getInstance().loginByFingerPrint(null, "A100", "old-token", handler);
        awaitOutcome();

        assertEquals("fail AUTH200048", outcome[0]);
    }
}
