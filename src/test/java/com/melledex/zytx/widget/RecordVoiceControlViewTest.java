/*
 * Drives the voice-input control through one press-and-hold on its record button using touch
 * events. The control is built into a FrameLayout, and the static CmbiAsrHandleManager is pointed
 * at a WebView and the control. The test then reads back the tips visibility and the last URL
 * loaded into that WebView. During the hold it expects the tips shown and rvHeight 200 in that
 * URL. After release it expects the tips hidden, empty recognised text, rvHeight 100 and no
 * notifyCustomerServiceAsrText call.
 */
package com.melledex.zytx.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.melledex.zytx.R;
import com.melledex.zytx.module.main.news.audio_play.CmbiAsrHandleManager;
import com.melledex.zytx.module.main.news.audio_play.TencentQCloudASRUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Customer-service voice input; the speech recognition stand-in recognises no words. */
@RunWith(RobolectricTestRunner.class)
public class RecordVoiceControlViewTest {

    /**
     * Sends one touch event at (10, 10) with down time and event time both now, then runs the main
     * looper so work the control queued in response is done before the test checks.
     */
    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10f, 10f, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void heldRecordWithoutRecognitionSendsNoTextAndReturnsToIdle() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout baseLayout = new FrameLayout(page);
        WebView webView = new WebView(page);
        page.setContentView(baseLayout);
        RecordVoiceControlView control = new RecordVoiceControlView(baseLayout, page, false);
        control.showOrHideView(true);
        // These are static calls, so this wiring is shared state set through the manager class
        // rather than on the control instance.
        CmbiAsrHandleManager.setWebView(webView);
        CmbiAsrHandleManager.setRecordVoiceControlView(control);
        shadowOf(Looper.getMainLooper()).idle();
        View record = baseLayout.findViewById(R.id.image_start_record);
        View tips = baseLayout.findViewById(R.id.tv_record_tips);

        touch(record, MotionEvent.ACTION_DOWN);
        // Real sleeps, not looper time, separate the press, move and release, so about 1.2 s of
        // wall time passes between down and up.
        Thread.sleep(400);
        touch(record, MotionEvent.ACTION_MOVE);
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("\"rvHeight\":\"200\""));

        Thread.sleep(800);
        touch(record, MotionEvent.ACTION_UP);
        // A further wall-time pause and then a looper idle, so anything the release queued on the
        // main thread has run before the asserts.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.INVISIBLE, tips.getVisibility());
        assertEquals("", TencentQCloudASRUtil.getInstance().getASRText());
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("\"rvHeight\":\"100\""));
        assertFalse(shadowOf(webView).getLastLoadedUrl().contains("notifyCustomerServiceAsrText"));
        // The recognizer is reached through the shared getInstance, so it is released here and
        // later tests do not start with this one still set up.
        TencentQCloudASRUtil.getInstance().releaseASR();
    }
}
