package com.melledex.zytx.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.melledex.zytx.LocalServer;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.module.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class IpoDataPresenterTest {

    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        IpoDataPresenter.totalCount = 0;
        IpoDataPresenter.ipoStockModelList = null;
    }

    private void serveIpoList(final String answer) throws Exception {
        server = LocalServer.start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return request.getPath().equals(ServerApiConstants.URL_IPO_STOCK_LIST)
                        ? new MockResponse().setBody(answer) : new MockResponse().setResponseCode(404);
            }
        });
    }

    private RecordedRequest takeIpoRequest() throws Exception {
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        while (!request.getPath().equals(ServerApiConstants.URL_IPO_STOCK_LIST)) request = server.takeRequest(5, TimeUnit.SECONDS);
        return request;
    }

    @Test
    public void launchQueriesTheIposOpenForSubscription() throws Exception {
        serveIpoList("{\"success\":true,\"result\":{\"totalCount\":5,\"ipoList\":["
                + "{\"marketType\":\"HK\",\"stockCode\":\"09999\",\"stockName\":\"New A\",\"entranceFee\":\"3030.25\"}]}}");
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Robolectric.buildActivity(MainActivity.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(takeIpoRequest().getBody().readUtf8().contains("\"statusList\":\"SUB_ING\""));
        for (int i = 0; i < 100 && (IpoDataPresenter.ipoStockModelList == null || IpoDataPresenter.ipoStockModelList.isEmpty()); i++) Thread.sleep(20);
        assertEquals(5, IpoDataPresenter.totalCount);
        assertEquals("09999", IpoDataPresenter.ipoStockModelList.get(0).stockCode);
        assertEquals("3030.25", IpoDataPresenter.ipoStockModelList.get(0).entranceFee);
    }

    @Test
    public void anAnswerWithNoIposDropsTheList() throws Exception {
        serveIpoList("{\"success\":true,\"result\":{\"totalCount\":0,\"ipoList\":[]}}");
        IpoDataPresenter.totalCount = 2;
        IpoDataPresenter.ipoStockModelList = new ArrayList<>();
        IpoDataPresenter.queryIpoData();
        takeIpoRequest();
        for (int i = 0; i < 100 && IpoDataPresenter.ipoStockModelList != null; i++) Thread.sleep(20);
        assertNull(IpoDataPresenter.ipoStockModelList);
        assertEquals(0, IpoDataPresenter.totalCount);
    }
}
