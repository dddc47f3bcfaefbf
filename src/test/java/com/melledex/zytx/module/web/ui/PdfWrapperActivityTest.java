package com.melledex.zytx.module.web.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.melledex.web.view.DWebView;
import com.melledex.zytx.LocalServer;
import com.melledex.zytx.R;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.http.ServerApiConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class PdfWrapperActivityTest {

    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void pdfAskedByThePageIsDownloadedThenOpenedWithItsTitle() throws Exception {
        server = LocalServer.start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("%PDF-1.4 report");
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewWrapperActivity.class)
                .putExtra("url", ServerApiConstants.KAPIHostForWeb + "/appweb/news/index.html");
        WebViewWrapperActivity web = Robolectric.buildActivity(WebViewWrapperActivity.class, intent).setup().get();
        DWebView webView = web.findViewById(R.id.webview_container);
        com.melledex.zytx.PageScript.call(webView, "openpdf", "{\"data\":{\"refer_url\":\""
                + ServerApiConstants.KAPIHostForWeb + "/files/report.pdf\",\"refer_title\":\"年报\"}}");

        RecordedRequest request = null;
        while (request == null || !request.getPath().equals("/files/report.pdf")) {
            request = server.takeRequest(5, TimeUnit.SECONDS);
        }
        File pdf = new File(AppContext.appContext.getExternalCacheDir(), "cmbizy/pdf/report.pdf");
        for (int i = 0; i < 50 && !pdf.exists(); i++) Thread.sleep(100);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();

        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.findViewById(R.id.btn_check).performClick();
        Intent open = shadowOf(web).getNextStartedActivity();
        assertEquals(PdfWrapperActivity.class.getName(), open.getComponent().getClassName());

        PdfWrapperActivity viewer = Robolectric.buildActivity(PdfWrapperActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("年报", ((TextView) viewer.findViewById(R.id.text_title)).getText().toString());
        assertEquals("%PDF-1.4 report".length(), pdf.length());
    }
}
