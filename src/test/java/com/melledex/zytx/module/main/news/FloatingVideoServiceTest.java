/*
 * Covers a web page asking for its video to continue in a floating window. When overlays are
 * allowed, the page's bridge call starts the floating video service and finishes the page. When
 * they are not, it shows a permission dialog instead. The service is then built from the captured
 * start intent and idled until its player has prepared. Its private window and player are
 * inspected by reflection.
 */
package com.melledex.zytx.module.main.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.melledex.zytx.PageScript;
import com.melledex.zytx.R;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.module.web.ui.WebViewWrapperActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FloatingVideoServiceTest {

    /**
     * This source is registered with the media player shadow in the first test, so the service's
     * player can prepare it.
     */
    private static final String VIDEO = "http://127.0.0.1/video/live.mp4";

    private WebViewWrapperActivity pageAsksForFloatingVideo() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewWrapperActivity.class)
                .putExtra("url", ServerApiConstants.KAPIHostForWeb + "/appweb/news/video.html");
        WebViewWrapperActivity page = Robolectric.buildActivity(WebViewWrapperActivity.class, intent).setup().get();
        // Calls the page bridge method playFloatingVideo with a JSON body carrying the video link
        // and the page link.
        PageScript.call(page.findViewById(R.id.webview_container), "playFloatingVideo",
                "{\"data\":{\"videoUrl\":\"" + VIDEO + "\",\"pageUrl\":\"http://127.0.0.1/news/1\"}}");
        return page;
    }

    @Test
    public void pageVideoMovesToAFloatingWindowThatPlaysAndPauses() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        WebViewWrapperActivity page = pageAsksForFloatingVideo();
        Intent start = shadowOf(page).getNextStartedService();
        assertEquals(FloatingVideoService.class.getName(), start.getComponent().getClassName());
        assertTrue(page.isFinishing());

        Context context = RuntimeEnvironment.getApplication();
        // Registers a 60000 ms video that takes 10 ms to prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(VIDEO), null),
                new ShadowMediaPlayer.MediaInfo(60000, 10));
        FloatingVideoService service = Robolectric.buildService(FloatingVideoService.class, start).create().startCommand(0, 1).get();
        // Idling 100 ms gets past the 10 ms preparation, so the window shows a prepared, playing
        // video.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // displayView and mediaPlayer are private fields of the service, so they are read by
        // reflection.
        View window = (View) getField(service, "displayView");
        assertTrue(window.isAttachedToWindow());
        assertEquals(View.GONE, window.findViewById(R.id.loadding_view).getVisibility());
        assertEquals(View.GONE, window.findViewById(R.id.cover_image_view).getVisibility());

        // A click on the play status view is expected to pause the playing video.
        window.findViewById(R.id.play_status_view).performClick();
        assertFalse(((MediaPlayer) getField(service, "mediaPlayer")).isPlaying());
    }

    @Test
    public void withoutOverlayPermissionThePageAsksForIt() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        WebViewWrapperActivity page = pageAsksForFloatingVideo();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Without the permission the page neither starts the service nor finishes.
        assertEquals(null, shadowOf(page).getNextStartedService());
        assertFalse(page.isFinishing());
    }

    /**
     * Looks only at fields declared on the runtime class itself, not inherited ones. An unknown
     * name throws NoSuchFieldException.
     */
    private static Object getField(Object target, String name) throws Exception {
        java.lang.reflect.Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
