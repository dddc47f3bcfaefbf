package com.melledex.zytx.module.web.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.melledex.web.view.DWebView;
import com.melledex.zytx.PageScript;
import com.melledex.zytx.R;
import com.melledex.zytx.http.ServerApiConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreviewImagesActivityTest {

    @Test
    public void pageImagesOpenAtTheChosenOneAndSavingAsksForStorageFirst() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewWrapperActivity.class)
                .putExtra("url", ServerApiConstants.KAPIHostForWeb + "/appweb/news/index.html");
        WebViewWrapperActivity web = Robolectric.buildActivity(WebViewWrapperActivity.class, intent).setup().get();
        DWebView webView = web.findViewById(R.id.webview_container);
        String dot = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
        PageScript.call(webView, "previewImages",
                "{\"data\":{\"images\":[\"" + dot + "\",\"" + dot + "\"],\"currentIndex\":1}}");
        Intent open = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(PreviewImagesActivity.class.getName(), open.getComponent().getClassName());

        PreviewImagesActivity preview = Robolectric.buildActivity(PreviewImagesActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = preview.findViewById(R.id.vp_preview_image);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        pager.getChildAt(0).findViewById(R.id.iv_save_image).performClick();
        for (int i = 0; i < 50 && shadowOf(preview).getLastRequestedPermission() == null; i++) Thread.sleep(50);
        assertEquals(111, shadowOf(preview).getLastRequestedPermission().requestCode);

        preview.previewImageClick(false, true);
        assertTrue(preview.isFinishing());
    }
}
