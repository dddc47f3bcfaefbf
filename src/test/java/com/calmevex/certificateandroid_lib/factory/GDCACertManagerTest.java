/*
 * Checks certificate download and PDF signing, both driven by witness messages from the page.
 * setUp opens the page, sends a cert message and enters the PIN in the dialog that follows. It
 * then requires the page to hear cert done, so each test starts with a downloaded certificate.
 * sign() sends the sign message, draws one stroke on the signature pad, completes it and hands the
 * pad's result back to the page. The tests compare the status the page heard with the tables
 * stored in server.data.
 */
package com.calmevex.certificateandroid_lib.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import cert.hk.cmbi.com.cmbihkcert.sign.SignatureActivity;
import cert.hk.cmbi.com.cmbihkcert.web.WebViewWrapperActivity;
import cert.hk.cmbi.com.cmbihkcert.web.js.JSInterface;

import com.calmevex.certificateandroid_lib.R;
import com.calmevex.certificateandroid_lib.pojo.GDCAEntityCert;
import com.google.gson.JsonObject;
import com.melledex.zytx.LocalServer;
import com.melledex.zytx.server.ReplacementServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The certificate download and the hand signature with PDF sign, from the witness page's messages. */
@RunWith(RobolectricTestRunner.class)
public class GDCACertManagerTest {
    /**
     * The position is passed as one pipe-separated string, unchanged, inside the sign message's
     * params.
     */
    private static final String SIGN = "{\"type\":\"sign\",\"pdf_id\":\"P1001\",\"position\":\"sign1|1|100|200|120|60\","
            + "\"table_no\":\"T1001\",\"table_token\":\"K1001\"}";
    private ReplacementServer server;
    private WebViewWrapperActivity page;
    private WebView webView;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        page = Robolectric.buildActivity(WebViewWrapperActivity.class, new Intent()
                .putExtra("url", "http://" + System.getProperty("zytx.server") + "/witness/index.html")).setup().get();
        webView = page.findViewById(R.id.webview_container);
        witness("{\"type\":\"cert\",\"card_id\":\"440101199001011234\",\"mobile\":\"13800000000\"}");
        enterPin(ShadowAlertDialog.getLatestAlertDialog(), "123456");
        assertEquals("done", pageHeard("cert"));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void signatureSignsTheTablesPdfWithTheDownloadedCertificate() throws Exception {
        // Takes the first certificate the manager lists for the page as the one downloaded in
        // setUp.
        GDCAEntityCert cert = GDCACertManager.getCertManager(null).getAllCertEntity(page).get(0);
        assertEquals("张三", cert.getIssued());
        assertEquals("Replacement Witness CA", cert.getIssure());

        assertEquals("done", sign());
        // Reads the first stored table from the server's data, to compare it with what the page
        // heard.
        JsonObject table = server.data.getAsJsonObject("cert").getAsJsonArray("tables").get(0).getAsJsonObject();
        assertEquals("CN=张三", table.get("signedBy").getAsString());
        // The table's sign value must appear in the page's last javascript: URL.
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains(table.get("sign").getAsString()));
    }

    @Test
    public void aFailedSignReachesThePageAsFailure() throws Exception {
        server.data.getAsJsonObject("cert").getAsJsonObject("issued").entrySet().clear(); // the authority no longer knows the certificate

        assertEquals("fail", sign());
        // A failed sign must leave the first table without a signedBy entry.
        assertTrue(!server.data.getAsJsonObject("cert").getAsJsonArray("tables").get(0).getAsJsonObject().has("signedBy"));
    }

    /** Signs on the signature pad that the page's sign message opens; returns the status that the page heard. */
    private String sign() throws Exception {
        ShadowActivity.IntentForResult started = witness(SIGN);
        SignatureActivity pad = Robolectric.buildActivity(SignatureActivity.class, started.intent).setup().get();
        // Signing asks for the PIN again through a new dialog.
        enterPin(ShadowAlertDialog.getLatestAlertDialog(), "123456");
        View signaturePad = pad.findViewById(R.id.signature_pad);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // ACTION_DOWN, ACTION_UP and ACTION_MOVE are 0, 1 and 2, so the points go down at
            // (10,10), move to (50,30) and lift at (30,20). This gives the pad a stroke.
            signaturePad.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10 + action * 20, 10 + action * 10, 0));
        }
        pad.findViewById(R.id.btn_signature_complete).performClick();
        // The assertion after the wait makes a pad that has not finished fail the test here.
        LocalServer.idleUntil(pad::isFinishing);
        assertTrue(pad.isFinishing());
        // Hands the pad's result code and intent to the page, as the framework would on return.
        shadowOf(page).receiveResult(started.intent, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        return pageHeard("sign");
    }

    private ShadowActivity.IntentForResult witness(String params) {
        JSInterface js = (JSInterface) shadowOf(webView).getJavascriptInterface(JSInterface.JS_CLASS_NAME);
        js.commonHandler("{\"type\":\"witness\",\"params\":" + params + "}");
        // Idles so that work posted by the handler runs before the started intent is read; the
        // return is null if nothing was started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(page).getNextStartedActivityForResult();
    }

    private static void enterPin(AlertDialog dialog, String pin) {
        View content = shadowOf(dialog).getView();
        // The dialog's view is either the EditText itself or a layout whose first child is the
        // EditText.
        EditText edit = (EditText) (content instanceof ViewGroup ? ((ViewGroup) content).getChildAt(0) : content);
        edit.setText(pin);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so that work posted by the button click runs before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The status of the last message of this type that the page received. */
    private String pageHeard(String type) throws Exception {
        // String.valueOf turns a null last URL, seen before anything has loaded, into "null", so
        // the wait does not throw. The wait ends once the quoted type appears anywhere in the URL.
        LocalServer.idleUntil(() -> String.valueOf(shadowOf(webView).getLastLoadedUrl()).contains("\"" + type + "\""));
        String js = shadowOf(webView).getLastLoadedUrl();
        // The message must be a call to interactiveHandle that carries this type field, with its
        // exact spacing.
        assertTrue(js, js.startsWith("javascript:interactiveHandle(") && js.contains("\"type\"   : \"" + type + "\""));
        // For example, "status" : "done" gives done; a URL without that field comes back whole.
        return js.replaceAll("(?s).*\"status\" : \"([^\"]*)\".*", "$1");
    }
}
