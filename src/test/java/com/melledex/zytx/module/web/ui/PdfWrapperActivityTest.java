/*
 * Covers downloading and showing PDFs. In the first test a page asks the bridge to open a PDF. The
 * file is saved under the external cache in cmbizy/pdf, a dialog offers it, and its check button
 * starts PdfWrapperActivity showing the page's title. The second test starts PdfWrapperActivity
 * directly on an address that a mock server redirects with a relative Location, and checks the
 * saved file holds the body from the new address.
 */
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.melledex.zytx.server.ReplacementServer;
import java.io.File;
import java.nio.file.Files;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class PdfWrapperActivityTest {

    /**
     * Each test starts one of the two servers. tearDown hands this one to LocalServer.closeAll and
     * checks redirecting for null.
     */
    private ReplacementServer server;
    private MockWebServer redirecting;

    @After
    public void tearDown() throws Exception {
        LocalServer.closeAll(server);
        if (redirecting != null) redirecting.shutdown();
    }

    @Test
    public void pdfAskedByThePageIsDownloadedThenOpenedWithItsTitle() throws Exception {
        server = LocalServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewWrapperActivity.class)
                .putExtra("url", ServerApiConstants.KAPIHostForWeb + "/appweb/news/index.html");
        WebViewWrapperActivity web = LocalServer.open(WebViewWrapperActivity.class, intent);
        DWebView webView = web.findViewById(R.id.webview_container);
        // refer_url gives the address to download and refer_title the title the viewer later
        // shows.
        com.melledex.zytx.PageScript.call(webView, "openpdf", "{\"data\":{\"refer_url\":\""
                + ServerApiConstants.KAPIHostForWeb + "/files/report.pdf\",\"refer_title\":\"年报\"}}");

        // The file takes the address's last path segment, report.pdf, under cmbizy/pdf in the
        // external cache.
        File pdf = new File(AppContext.appContext.getExternalCacheDir(), "cmbizy/pdf/report.pdf");
        // Waits for both the file and a dialog holding btn_check, since either may come first.
        LocalServer.idleUntil(() -> pdf.exists() && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_check) != null);

        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.findViewById(R.id.btn_check).performClick();
        Intent open = shadowOf(web).getNextStartedActivity();
        assertEquals(PdfWrapperActivity.class.getName(), open.getComponent().getClassName());

        PdfWrapperActivity viewer = LocalServer.open(PdfWrapperActivity.class, open);
        // Runs pending main-thread work before the title view is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("年报", ((TextView) viewer.findViewById(R.id.text_title)).getText().toString());
        // The replacement server's PDF body starts with a header line and then a comment naming
        // the requested path. This proves the saved file is the one for /files/report.pdf.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "UTF-8").startsWith("%PDF-1.4\n% /files/report.pdf"));
    }

    /** A server that moves the PDF answers with a relative Location, as most servers do. */
    @Test
    public void pdfMovedToARelativeLocationIsDownloadedFromThere() throws Exception {
        redirecting = LocalServer.start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if ("/files/moved.pdf".equals(request.getPath())) {
                    // A 302 with a relative Location. It has to be resolved against the original
                    // host to reach /files/2024/moved.pdf.
                    return new MockResponse().setResponseCode(302).setHeader("Location", "/files/2024/moved.pdf");
                }
                // Every other path, the redirect target included, gets this body. The saved file
                // therefore equals it only if the redirect was followed.
                return new MockResponse().setBody("%PDF-1.4\n% moved");
            }
        });
        // The app's start makes this folder for its web packages (cmbizy/h5); the screen adds pdf to it.
        new File(AppContext.appContext.getExternalCacheDir(), "cmbizy").mkdirs();
        // linkPdf gives the address to fetch and title the heading shown.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PdfWrapperActivity.class)
                .putExtra("linkPdf", ServerApiConstants.KAPIHostForWeb + "/files/moved.pdf")
                .putExtra("title", "公告");
        LocalServer.open(PdfWrapperActivity.class, intent);

        // Saved as moved.pdf under cmbizy/pdf. The test waits only for the file to exist, then
        // reads it.
        File pdf = new File(AppContext.appContext.getExternalCacheDir(), "cmbizy/pdf/moved.pdf");
        LocalServer.idleUntil(pdf::exists);
        assertEquals("%PDF-1.4\n% moved", new String(Files.readAllBytes(pdf.toPath()), "UTF-8"));
    }
}
