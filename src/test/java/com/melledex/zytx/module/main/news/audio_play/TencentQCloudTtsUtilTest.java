package com.melledex.zytx.module.main.news.audio_play;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.melledex.web.view.DWebView;
import com.melledex.zytx.R;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.module.web.js.JSInterface;
import com.melledex.zytx.module.web.ui.WebViewWrapperActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class TencentQCloudTtsUtilTest {

    private DWebView webView;

    private void page(String message) {
        ((JSInterface) shadowOf(webView).getJavascriptInterface("ZYHQ")).commonHandler(message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The status the app last pushed to the page. */
    private JSONObject pushedStatus() throws Exception {
        String js = shadowOf(webView).getLastLoadedUrl();
        return new JSONObject(js.substring(js.indexOf('{'), js.lastIndexOf('}') + 1)).getJSONObject("params");
    }

    @Test
    public void readAloudRefusedBySpeechServiceLeavesTheNewsStopped() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewWrapperActivity.class)
                .putExtra("url", ServerApiConstants.KAPIHostForWeb + ServerApiConstants.URL_FINTECH_INFORMATION_DETAIL + "/n1");
        WebViewWrapperActivity activity = Robolectric.buildActivity(WebViewWrapperActivity.class, intent).setup().get();
        webView = activity.findViewById(R.id.webview_container);

        String news = URLEncoder.encode("{\"newsId\":\"n1\",\"newsTitle\":\"早报\",\"newsPlayDate\":\"今日港股高开。\"}", "UTF-8");
        page("{\"type\":\"setNewsPlayList\",\"params\":{\"newsPlayList\":\""
                + Base64.getEncoder().encodeToString(news.getBytes("UTF-8")) + "\"}}");
        page("{\"type\":\"setAudioStatus\",\"params\":{\"status\":\"1\",\"newsId\":\"n1\"}}");
        page("{\"type\":\"getAudioStatus\",\"params\":{}}");
        assertEquals("3", pushedStatus().getString("status"));
        assertEquals("n1", pushedStatus().getString("newsId"));

        // Leaving the news ends the session.
        page("{\"type\":\"setAudioStatus\",\"params\":{\"status\":\"3\",\"newsId\":\"n1\"}}");
        page("{\"type\":\"getAudioStatus\",\"params\":{}}");
        assertEquals("3", pushedStatus().getString("status"));
        assertEquals(false, pushedStatus().has("newsId"));
    }
}
