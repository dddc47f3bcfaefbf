/*
 * Runs real GET requests through the app's ServerApiClient against a local MockWebServer and
 * records, in order, which AHttpResponseHandler callbacks fire. get() waits on a semaphore that
 * each of the three final callbacks releases, so it returns only after one of them has run. The
 * upload callback adds its record without releasing. The assertions cover JSON success, a non-JSON
 * body, JSON failure with a text or numeric error code, a gateway error, and a request to a
 * stopped server.
 */
package com.melledex.base.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class AHttpResponseHandlerTest {

    private MockWebServer server;
    /**
     * A thread-safe list, because the callbacks may run on a different thread from the test that
     * reads the list.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();

    /** The base client as an app subclass would be: no headers, no host rewriting. */
    private final ServerApiClient client = new ServerApiClient(RuntimeEnvironment.getApplication()) {
        @Override
        public Map<String, String> getDefaultHeader() {
            // Returning null means no default headers are added.
            return null;
        }

        @Override
        public String getDefaultUserAgent() {
            return "test";
        }

        @Override
        public boolean checkHostTransform(String host, int port) {
            return false;
        }

        @Override
        public String appHostTransform(String url) {
            return url;
        }

        @Override
        public void uploadHttpRequestResult(String url, String state, String errorCode, String errorMsg,
                                            long requestTimeMillis, String exception, String headerTraceLog) {
        }
    };

    /**
     * It starts with zero permits; each final callback adds one, and get() waits up to 10 s for
     * it, so a missing callback fails an assertion instead of hanging.
     */
    private final Semaphore answered = new Semaphore(0);

    private final AHttpResponseHandler handler = new AHttpResponseHandler() {
        @Override
        public void onResponseSuccess(String message, JsonElement response) {
            calls.add("success " + message + " " + response.getAsJsonObject().get("result").getAsString());
            answered.release();
        }

        @Override
        public void onResponseFail(int statusCode, String errorMessage, JsonElement response) {
            calls.add("fail " + statusCode + " " + errorMessage + " "
                    + response.getAsJsonObject().get("errorCode").getAsString());
            answered.release();
        }

        @Override
        public void onServerError(int statusCode, String errorMessage) {
            calls.add("error " + statusCode);
            answered.release();
        }

        @Override
        public void uploadHttpRequestResult(String url, String success, String ret, String httpStatus, long duration,
                                            String errorMsg, String traceId) {
            // This does not release the semaphore, because the upload report comes before the
            // final callback and does not end the request.
            calls.add("upload " + success + " " + ret + " " + httpStatus);
        }
    };

    private List<String> get(String url) throws Exception {
        // Clearing first means the list holds only this request's calls.
        calls.clear();
        client.doGetAbsoluteUrl(url, this, null, handler);
        assertTrue(answered.tryAcquire(10, TimeUnit.SECONDS));
        return calls;
    }

    private List<String> get(MockResponse answer) throws Exception {
        server.enqueue(answer);
        // MockWebServer hands out queued replies in order, one per request to /quote.
        return get(server.url("/quote").toString());
    }

    /** Each reply goes to the one callback its status and body call for, and its result is reported. */
    @Test
    public void repliesAreRoutedByStatusAndBody() throws Exception {
        server = new MockWebServer();
        // Port 0 lets the system pick a free loopback port.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        try {
            // On success the error code is empty, which gives the double space in "upload 1  200".
            assertEquals(List.of("upload 1  200", "success done ok"),
                    get(new MockResponse().setBody("{\"success\":true,\"result\":\"ok\",\"message\":\"done\"}")));
            // An HTML body with status 200 is still reported as successful, but it goes to
            // onServerError with -1 because it is not JSON.
            assertEquals(List.of("upload 1  200", "error -1"), get(new MockResponse().setBody("<html><body>ok</body></html>")));
            // With a text error code, onResponseFail gets the HTTP status, 401, and the code
            // appears in the upload record.
            assertEquals(List.of("upload 0 AUTH200002 401", "fail 401 登录失效 AUTH200002"),
                    get(new MockResponse().setResponseCode(401)
                            .setBody("{\"success\":false,\"errorCode\":\"AUTH200002\",\"errorMsg\":\"登录失效\"}")));
            // A numeric error code is the one the callers check (10602: login expired).
            assertEquals(List.of("upload 0 10602 401", "fail 10602 登录失效 10602"),
                    get(new MockResponse().setResponseCode(401)
                            .setBody("{\"success\":false,\"errorCode\":\"10602\",\"errorMsg\":\"登录失效\"}")));
            // A 502 with an HTML body goes to onServerError with the HTTP status, and the error
            // code in the upload record is empty.
            assertEquals(List.of("upload 0  502", "error 502"),
                    get(new MockResponse().setResponseCode(502).setBody("<html>Bad Gateway</html>")));
        } finally {
            // Shutting down in finally frees the port even when an assertion fails. Afterwards
            // server.url() still names the closed port, which the last request uses.
            server.shutdown();
        }
        // No answer at all: the request fails before any reply.
        assertEquals(List.of("error -2"), get(server.url("/quote").toString()));
    }
}
