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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.Dispatcher;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class UpdateManagerTest {

    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Taps "check for update" on the About screen and returns the dialog the answer leads to. */
    private MaterialDialog checkWith(final MockResponse answer) throws Exception {
        server = LocalServer.start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return request.getPath().equals(ServerApiConstants.URL_APP_PUBLISH_UPDATE) ? answer : new MockResponse();
            }
        });
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.rlayout_soft_update).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals(ServerApiConstants.URL_APP_PUBLISH_UPDATE, request.getPath());
        MaterialDialog loading = (MaterialDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == loading; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void newerPublishedVersionIsOffered() throws Exception {
        MaterialDialog offer = checkWith(new MockResponse().setBody("{\"success\":true,\"result\":{\"flag\":true,"
                + "\"apkUrl\":\"http://127.0.0.1/app.apk\",\"versionName\":\"4.1.0\",\"versionCode\":\"410\","
                + "\"versionDesc\":\"修复问题\",\"updateType\":\"UPDATE_NORMAL\"}}"));
        assertTrue(offer.isShowing());
        assertEquals("发现新版本：4.1.0", offer.getTitleView().getText().toString());
        assertEquals("修复问题", offer.getContentView().getText().toString());
    }

    @Test
    public void noUpdateOrAFailedCheckSaySo() throws Exception {
        MaterialDialog latest = checkWith(new MockResponse().setBody("{\"success\":true,\"result\":{\"flag\":false}}"));
        assertEquals("已是最新版本", latest.getContentView().getText().toString());
        server.shutdown();

        MaterialDialog failed = checkWith(new MockResponse().setResponseCode(502).setBody("gateway"));
        assertEquals("暂无可更新版本", failed.getContentView().getText().toString());
    }
}
