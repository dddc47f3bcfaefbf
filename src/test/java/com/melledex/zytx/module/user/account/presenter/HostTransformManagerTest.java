package com.melledex.zytx.module.user.account.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.melledex.zytx.LocalServer;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.module.web.ui.WebViewWrapperActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class HostTransformManagerTest {

    /**
     * The domain map keeps entries across tests in the same process, which is why tearDown removes
     * this key.
     */
    private static final String DOMAIN = "trade.securities.example";
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        HostTransformManager.getDomainMap().remove(DOMAIN);
    }

    @Test
    public void domainMapFromTheServerRoutesPagesToTheMappedHostOverHttps() throws Exception {
        server = LocalServer.start(new okhttp3.mockwebserver.Dispatcher() {
            @Override
            public MockResponse dispatch(okhttp3.mockwebserver.RecordedRequest request) {
                return new MockResponse().setBody("{\"success\":true,\"result\":{\"domains\":["
                        + "{\"domain\":\"" + DOMAIN + "\",\"ipPort\":\"127.0.0.1:8443\"}]}}");
            }
        });
        HostTransformManager.queryAppHostMap();
        // takeRequest waits up to five seconds and gives null on a timeout, so a missing request
        // fails here.
        assertEquals(ServerApiConstants.URL_HOST_TRANSFORM, server.takeRequest(5, TimeUnit.SECONDS).getPath());
        // The map is filled in after the reply arrives, so the test waits until the lookup for
        // DOMAIN stops being null.
        LocalServer.idleUntil(() -> HostTransformManager.getIpAndPortFromHost(DOMAIN) != null);
        // The raw reply is also saved in the app metadata under the request URL as its key.
        assertTrue(AppConfig.getMetadata(RuntimeEnvironment.getApplication(), ServerApiConstants.URL_HOST_TRANSFORM).contains(DOMAIN));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewWrapperActivity.class)
                .putExtra("url", "http://" + DOMAIN + "/appweb/fund/index.html?next=http%3A%2F%2Fm.example%2F");
        // setup() takes the page through create, start and resume, so the URL has already been
        // rewritten when getUrl is read.
        WebViewWrapperActivity page = Robolectric.buildActivity(WebViewWrapperActivity.class, intent).setup().get();
        // Only the scheme changes to https; the address inside the query stays as it was.
        assertEquals("https://127.0.0.1:8443/appweb/fund/index.html?next=http%3A%2F%2Fm.example%2F", page.getUrl());
    }
}
