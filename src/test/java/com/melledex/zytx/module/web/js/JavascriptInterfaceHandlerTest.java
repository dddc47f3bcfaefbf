/*
 * Checks the web wrapper's JavaScript bridge as a page uses it. pageCall sends a method call and
 * returns the last script the web view evaluated, because callback answers reach the page as a
 * script. That script begins with the name given in _dscbstub. One test adds, removes and lists
 * favourite stock codes and reads the app setting. The other follows takePhoto through
 * TakeIDPhotoActivity and back, until the page's callback holds an image.
 */
package com.melledex.zytx.module.web.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.melledex.web.view.DWebView;
import com.melledex.zytx.PageScript;
import com.melledex.zytx.R;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.LocalServer;
import com.melledex.zytx.module.web.TakeIDPhotoActivity;
import com.melledex.zytx.module.web.ui.WebViewWrapperActivity;
import com.melledex.zytx.widget.CameraSurfaceView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;


@RunWith(RobolectricTestRunner.class)
public class JavascriptInterfaceHandlerTest {

    /**
     * Each test sets this before it calls pageCall, which reads it.
     */
    private DWebView webView;

    /**
     * Returns the last evaluated script, whatever produced it. A call that answers nothing
     * therefore returns an earlier call's answer.
     */
    private String pageCall(String method, String args) throws Exception {
        PageScript.call(webView, method, args);
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Test
    public void pageAddsAndRemovesFavStocksAndGetsTheListAndAppSettingsBack() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewWrapperActivity.class)
                .putExtra("url", ServerApiConstants.KAPIHostForWeb + "/appweb/market/index.html");
        WebViewWrapperActivity activity = Robolectric.buildActivity(WebViewWrapperActivity.class, intent).setup().get();
        webView = activity.findViewById(R.id.webview_container);

        // Two codes are added in one call, and both must appear in the list read back.
        pageCall("addFavStock", "{\"data\":{\"codes\":[\"E00700\",\"B00005\"]}}");
        // The _dscbstub value names the callback, so the answer arrives as the script cb1(...).
        String answer = pageCall("getFavStocks", "{\"data\":{},\"_dscbstub\":\"cb1\"}");
        assertTrue(answer, answer.startsWith("cb1(") && answer.contains("E00700") && answer.contains("B00005"));

        // The older page script removes through the "ZYHQ" object.
        PageScript.commonHandler(webView, "{\"type\":\"removeFavStock\",\"params\":{\"codes\":[\"E00700\"]}}");
        // Only E00700 was removed through the older handler, so B00005 must still be listed.
        answer = pageCall("getFavStocks", "{\"data\":{},\"_dscbstub\":\"cb2\"}");
        assertTrue(answer, !answer.contains("E00700") && answer.contains("B00005"));

        answer = pageCall("getAppSetting", "{\"data\":{},\"_dscbstub\":\"cb3\"}");
        // The answer is cb3( followed by JSON. substring(4) skips those four characters. The cut
        // ends just after the first }}}, the braces closing params, data and the outer object.
        JSONObject setting = new JSONObject(answer.substring(4, answer.indexOf("}}}") + 3));
        // The test stores no setting, so red is the value the app answers with by default.
        assertEquals("red", setting.getJSONObject("data").getJSONObject("params").getString("changesetting"));
    }

    @Test
    public void idCardPhotoTheCameraTakesReachesThePage() throws Exception {
        // The camera grant and a mounted external storage state are both in place before takePhoto
        // starts the photo screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewWrapperActivity.class)
                .putExtra("url", ServerApiConstants.KAPIHostForWeb + "/appweb/appkh/index.html");
        WebViewWrapperActivity activity = Robolectric.buildActivity(WebViewWrapperActivity.class, intent).setup().get();
        webView = activity.findViewById(R.id.webview_container);

        pageCall("takePhoto", "{\"data\":{\"from\":\"KH\",\"value\":\"1\"},\"_dscbstub\":\"cb1\"}");
        // takePhoto starts the photo screen for a result. Its intent is replayed into a real
        // TakeIDPhotoActivity.
        ShadowActivity.IntentForResult take = shadowOf(activity).getNextStartedActivityForResult();
        TakeIDPhotoActivity camera = Robolectric.buildActivity(TakeIDPhotoActivity.class, take.intent).setup().get();
        CameraSurfaceView preview = camera.findViewById(R.id.cameraSurfaceView);
        // The shadow has no real surface, so the surface callback is called by hand, as the system
        // would when the surface appears.
        preview.surfaceCreated(preview.getHolder());
        camera.findViewById(R.id.take_photo_view).performClick();
        // After the shot, the confirm button must be showing.
        assertEquals(View.VISIBLE, camera.findViewById(R.id.btn_comfig).getVisibility());
        Thread.sleep(1100); // the screen takes one tap a second
        camera.findViewById(R.id.btn_comfig).performClick();

        // Hands the photo screen's own result code and intent back to the wrapper, as the system
        // does when that screen finishes.
        shadowOf(activity).receiveResult(take.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        // The picture reaches the page off the main thread. The test waits until the answer to cb1
        // has been evaluated.
        LocalServer.idleUntil(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).startsWith("cb1("));
        // The answer must hold an image field with a string value.
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("\"image\":\""));
    }
}
