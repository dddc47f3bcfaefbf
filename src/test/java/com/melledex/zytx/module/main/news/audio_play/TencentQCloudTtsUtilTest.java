/*
 * Plays news through the read-aloud as a news page would, by sending the page's JSON commands to
 * the web view's handler. It reads back the status the app pushes into the page as script. An
 * audio track listener counts every byte written and records the playback speed, so the test can
 * check how much audio played and at which rate. Statuses 1, 2 and 3 are followed as play, pause
 * and end.
 */
package com.melledex.zytx.module.main.news.audio_play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.melledex.web.view.DWebView;
import com.melledex.zytx.LocalServer;
import com.melledex.zytx.PageScript;
import com.melledex.zytx.R;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.module.web.ui.WebViewWrapperActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

import java.net.URLEncoder;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;

import static org.robolectric.Shadows.shadowOf;

/** The news read-aloud, as a news page drives it; the speech stand-in answers 20 ms of silence a character. */
@RunWith(RobolectricTestRunner.class)
public class TencentQCloudTtsUtilTest {

    /**
     * At 20 ms a character, 640 bytes a clip means 32000 bytes of audio a second. The 7-character
     * news text comes to 4480 bytes.
     */
    private static final int CLIP_BYTES_PER_CHARACTER = 640;

    private DWebView webView;

    private void page(String type, String params) {
        // params is inserted as raw JSON, so callers pass an object literal, not a quoted string.
        PageScript.commonHandler(webView, "{\"type\":\"" + type + "\",\"params\":" + params + "}");
    }

    /** The status the app last pushed to the page. */
    private JSONObject pushedStatus() throws Exception {
        // This is the last script loaded into the web view. For a setAudioStatus script, the JSON
        // from its first '{' to its last '}' is parsed and its params object returned. Any other
        // script yields an empty object whose status reads as "".
        String js = shadowOf(webView).getLastLoadedUrl();
        return js.contains("setAudioStatus")
                ? new JSONObject(js.substring(js.indexOf('{'), js.lastIndexOf('}') + 1)).getJSONObject("params")
                : new JSONObject();
    }

    private void untilStatus(String status) throws Exception {
        LocalServer.idleUntil(() -> status.equals(pushedStatus().optString("status")));
        assertEquals(status, pushedStatus().optString("status"));
    }

    @Test
    public void newsIsReadAtThePageRatePausesResumesAndEndsThenAShortTextIsRead() throws Exception {
        AtomicInteger played = new AtomicInteger();
        float[] speed = new float[1];
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            played.addAndGet(data.length);
            speed[0] = track.getPlaybackParams().getSpeed();
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewWrapperActivity.class)
                .putExtra("url", ServerApiConstants.KAPIHostForWeb + ServerApiConstants.URL_FINTECH_INFORMATION_DETAIL + "/n1");
        webView = Robolectric.buildActivity(WebViewWrapperActivity.class, intent).setup().get().findViewById(R.id.webview_container);

        String news = "今日港股高开。";
        // The play list item is URL-encoded JSON, then Base64-encoded before it goes into the
        // command.
        String data = URLEncoder.encode("{\"newsId\":\"n1\",\"newsTitle\":\"早报\",\"newsPlayDate\":\"" + news + "\"}", "UTF-8");
        page("setNewsPlayList", "{\"newsPlayList\":\"" + Base64.getEncoder().encodeToString(data.getBytes("UTF-8")) + "\"}");
        page("setAudioRate", "{\"value\":\"1.5\"}");
        page("setAudioStatus", "{\"status\":\"1\",\"newsId\":\"n1\"}");
        untilStatus("1");
        assertEquals("n1", pushedStatus().getString("newsId"));

        // The same news again toggles: pause, then resume.
        page("setAudioStatus", "{\"status\":\"1\",\"newsId\":\"n1\"}");
        untilStatus("2");
        page("setAudioStatus", "{\"status\":\"1\",\"newsId\":\"n1\"}");
        untilStatus("1");

        // Once all of it is played the session ends.
        untilStatus("3");
        assertFalse(pushedStatus().has("newsId"));
        // Pausing and resuming neither skip nor repeat audio: exactly 7 x 640 = 4480 bytes are
        // written.
        assertEquals(news.length() * CLIP_BYTES_PER_CHARACTER, played.get());
        assertEquals(1.5f, speed[0], 0.001f);

        page("playVoiceText", "{\"voiceText\":\"好的\"}");
        // Two more characters add 1280 bytes, for 5760 in total.
        LocalServer.idleUntil(() -> played.get() == (news.length() + 2) * CLIP_BYTES_PER_CHARACTER);
        assertEquals((news.length() + 2) * CLIP_BYTES_PER_CHARACTER, played.get());
    }
}
