/*
 * Tests the image preview screen from two sides. In the first, a page calls previewImages with two
 * data-URI images and currentIndex 1. The wrapper starts PreviewImagesActivity for a result, whose
 * pager must hold two pages and open on the second, and saving must first ask for a permission. In
 * the second, the image list goes through the SavePicUAdress singleton and the image comes from a
 * mock server. Once the image shows, the server is shut, and saving must show the failure toast.
 */
package com.melledex.zytx.module.web.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.melledex.web.view.DWebView;
import com.melledex.zytx.LocalServer;
import com.melledex.zytx.PageScript;
import com.melledex.zytx.R;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.utils.SavePicUAdress;
import com.melledex.zytx.widget.PosterShareViewTest;

import java.util.ArrayList;
import java.util.Collections;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PreviewImagesActivityTest {

    @Test
    public void pageImagesOpenAtTheChosenOneAndSavingAsksForStorageFirst() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewWrapperActivity.class)
                .putExtra("url", ServerApiConstants.KAPIHostForWeb + "/appweb/news/index.html");
        WebViewWrapperActivity web = Robolectric.buildActivity(WebViewWrapperActivity.class, intent).setup().get();
        DWebView webView = web.findViewById(R.id.webview_container);
        // An inline PNG given as a data URI, so no server is needed to show it.
        String dot = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
        PageScript.call(webView, "previewImages",
                "{\"data\":{\"images\":[\"" + dot + "\",\"" + dot + "\"],\"currentIndex\":1}}");
        // previewImages opens the screen for a result rather than with a plain start.
        Intent open = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(PreviewImagesActivity.class.getName(), open.getComponent().getClassName());

        PreviewImagesActivity preview = Robolectric.buildActivity(PreviewImagesActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = preview.findViewById(R.id.vp_preview_image);
        assertEquals(2, pager.getAdapter().getCount());
        // currentIndex 1 selects the second of the two pages.
        assertEquals(1, pager.getCurrentItem());

        // The first page's save button. No storage permission is granted in this test, so saving
        // must ask for one first.
        pager.getChildAt(0).findViewById(R.id.iv_save_image).performClick();
        // The request is not made at once, so the test polls up to 50 times at 50 ms.
        for (int i = 0; i < 50 && shadowOf(preview).getLastRequestedPermission() == null; i++) Thread.sleep(50);
        // 111 is the request code the screen asks for the permission with.
        assertEquals(111, shadowOf(preview).getLastRequestedPermission().requestCode);

        // previewImageClick with these two flags must finish the screen.
        preview.previewImageClick(false, true);
        assertTrue(preview.isFinishing());
    }

    /** An image shown before the connection dropped cannot be saved, and saving says so. */
    @Test
    public void savingAfterTheConnectionDroppedReportsFailure() throws Exception {
        MockWebServer server = LocalServer.start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Every request gets the same PNG, built by PosterShareViewTest.png(3).
                return new MockResponse().setBody(new Buffer().write(PosterShareViewTest.png(3)));
            }
        });
        // Granted here, so the save goes on past the permission step instead of stopping to ask.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // The single image address is set on the SavePicUAdress singleton. The intent below
        // carries no extras.
        SavePicUAdress.getInstance().setImageList(new ArrayList<>(Collections.singletonList(server.url("/picture.png").toString())));
        PreviewImagesActivity preview = Robolectric.buildActivity(PreviewImagesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PreviewImagesActivity.class)).setup().get();
        ViewPager pager = preview.findViewById(R.id.vp_preview_image);
        ImageView shown = pager.getChildAt(0).findViewById(R.id.pv_preview);
        // The image loads in the background. The test waits until it is on screen before cutting
        // the server.
        LocalServer.idleUntil(() -> shown.getDrawable() != null);
        // The server is shut only after the image is shown, so a save that goes back to the
        // address fails.
        server.shutdown();

        pager.getChildAt(0).findViewById(R.id.iv_save_image).performClick();
        LocalServer.idleUntil(() -> ShadowToast.getLatestToast() != null);
        // The toast has its own view, and its text sits in tv_toast_content.
        TextView said = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_content);
        assertEquals(preview.getString(R.string.text_save_im_pic_fail), said.getText().toString());
    }
}
