/*
 * Checks how WebViewWrapperActivity handles a file chooser on the face check page. Each test
 * grants permissions, opens the page, and calls the chrome client's onShowFileChooser with a
 * callback that stores the returned URIs. With camera and microphone granted, a video capture for
 * result is started and its returned URI reaches the callback. Without the microphone, the chooser
 * returns false and a permission request is made instead.
 */
package com.melledex.zytx.tencent_face_verify;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;

import com.melledex.web.view.DWebView;
import com.melledex.zytx.R;
import com.melledex.zytx.module.web.ui.WebViewWrapperActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class WBH5FaceVerifySDKTest {

    // Only the address is given to the web view; nothing is fetched under the test host.
    private static final String FACE_PAGE = "https://ida.webank.com/s/h5/index.html";

    /**
     * A one-slot array lets the lambda store the result while the captured reference stays final.
     */
    private final Uri[][] received = new Uri[1][];
    private final ValueCallback<Uri[]> callback = value -> received[0] = value;

    private WebViewWrapperActivity openFacePage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewWrapperActivity.class).putExtra("url", FACE_PAGE);
        // setup() takes the activity through create, start and resume, so its views and web view
        // clients are in place.
        WebViewWrapperActivity activity = Robolectric.buildActivity(WebViewWrapperActivity.class, intent).setup().get();
        // The shadow web view reports the last script run as its address; show the page again.
        shadowOf((DWebView) activity.findViewById(R.id.webview_container)).pushEntryToHistory(FACE_PAGE);
        return activity;
    }

    @Test
    public void faceCheckPageRecordsAFrontVideoAndGetsItBack() {
        // Every permission the page may need is granted, so the chooser can go straight to
        // recording.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        WebViewWrapperActivity activity = openFacePage();
        DWebView webView = activity.findViewById(R.id.webview_container);
        // Text zoom is expected to stay at 100 on this page.
        assertEquals(100, webView.getSettings().getTextZoom());

        // The chooser handles the request itself, returning true and starting a video capture with
        // request code 109.
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, null));
        ShadowActivity.IntentForResult record = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, record.intent.getAction());
        assertEquals(109, record.requestCode);

        Uri video = Uri.parse("content://media/external/video/1");
        // Returning RESULT_OK with a data URI for that request must pass an array holding just
        // that URI to the callback.
        shadowOf(activity).receiveResult(record.intent, Activity.RESULT_OK, new Intent().setData(video));
        assertArrayEquals(new Uri[]{video}, received[0]);
    }

    @Test
    public void withoutMicrophoneTheFacePageAsksForItFirst() {
        // The same grants except RECORD_AUDIO.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        WebViewWrapperActivity activity = openFacePage();
        DWebView webView = activity.findViewById(R.id.webview_container);

        // Without the microphone the chooser returns false and requests permission with code 108
        // instead of recording.
        assertFalse(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, null));
        assertEquals(108, shadowOf(activity).getLastRequestedPermission().requestCode);
    }
}
