package com.melledex.web.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.JavascriptInterface;

import com.melledex.zytx.PageScript;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import wendu.dsbridge.CompletionHandler;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DWebViewTest {

    public static class Api {
        @JavascriptInterface
        public String sum(Object msg) throws Exception {
            JSONObject args = (JSONObject) msg;
            return String.valueOf(args.getInt("a") + args.getInt("b"));
        }

        @JavascriptInterface
        public void echo(Object msg, CompletionHandler<String> handler) {
            handler.complete("got " + msg);
        }

        public String hidden(Object msg) {
            return "must not be reachable";
        }
    }

    /**
     * The bridge rules the web container's jobs rest on: a page reaches only the methods marked
     * for it, answers go back directly or through the page's callback, and calls to the page made
     * before its bridge starts wait until it does.
     */
    @Test
    public void pageReachesOnlyMarkedMethodsAndCallsToThePageWaitForItsBridge() throws Exception {
        DWebView webView = new DWebView(RuntimeEnvironment.getApplication());
        webView.addJavascriptObject(new Api(), null);
        webView.loadUrl("https://127.0.0.1/page.html");
        webView.callHandler("pushEvent", new Object[]{"x"});
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());

        JSONObject ret = new JSONObject(PageScript.call(webView, "sum", "{\"data\":{\"a\":2,\"b\":3}}"));
        assertEquals(0, ret.getInt("code"));
        assertEquals("5", ret.getString("data"));
        PageScript.call(webView, "echo", "{\"data\":\"hi\",\"_dscbstub\":\"dscb1\"}");
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("dscb1(") && script.contains("got hi"));
        // A method without @JavascriptInterface, or an unknown namespace, is refused.
        assertEquals(-1, new JSONObject(PageScript.call(webView, "hidden", "{\"data\":1}")).getInt("code"));
        assertEquals(-1, new JSONObject(PageScript.call(webView, "other.sum", "{\"data\":{}}")).getInt("code"));

        PageScript.call(webView, "_dsb.dsinit", "{}");
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("\"method\":\"pushEvent\""));
    }
}
