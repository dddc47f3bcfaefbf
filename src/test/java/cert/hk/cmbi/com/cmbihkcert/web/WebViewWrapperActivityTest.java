package cert.hk.cmbi.com.cmbihkcert.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import cert.hk.cmbi.com.cmbihkcert.base.AppConstant;
import cert.hk.cmbi.com.cmbihkcert.sign.SignatureActivity;
import cert.hk.cmbi.com.cmbihkcert.web.js.JSInterface;

import com.calmevex.certificateandroid_lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class WebViewWrapperActivityTest {

    @Test
    public void pageSignRequestOpensSignaturePadAndGetsTheResultBack() {
        WebViewWrapperActivity activity = Robolectric.buildActivity(WebViewWrapperActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webview_container);
        JSInterface js = (JSInterface) shadowOf(webView).getJavascriptInterface(JSInterface.JS_CLASS_NAME);

        js.commonHandler("{\"type\":\"witness\",\"params\":{\"type\":\"sign\",\"pdf_id\":\"P1\","
                + "\"position\":\"sig|1|100|200|120|60\",\"table_no\":\"T1\",\"table_token\":\"K1\"}}");
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SignatureActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(AppConstant.REQUEST_CODE_SIGNATURE_PAD, started.requestCode);
        assertEquals("P1", started.intent.getStringExtra("pdfId"));
        assertEquals("T1", started.intent.getStringExtra("tableNo"));

        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("url", "http://127.0.0.1/sign.png"));
        String js2page = shadowOf(webView).getLastLoadedUrl();
        assertTrue(js2page, js2page.startsWith("javascript:interactiveHandle("));
        assertTrue(js2page, js2page.contains("\"status\" : \"done\"") && js2page.contains("http://127.0.0.1/sign.png"));
    }
}
