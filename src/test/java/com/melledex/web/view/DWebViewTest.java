package com.melledex.web.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.JavascriptInterface;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;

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

    /** Calls the bridge object the way the page script does. */
    private String pageCall(DWebView webView, String method, String args) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        return (String) call.invoke(bridge, method, args);
    }

    @Test
    public void pageCallReachesRegisteredMethodAndGetsItsAnswer() throws Exception {
        DWebView webView = new DWebView(RuntimeEnvironment.getApplication());
        webView.addJavascriptObject(new Api(), null);

        JSONObject ret = new JSONObject(pageCall(webView, "sum", "{\"data\":{\"a\":2,\"b\":3}}"));
        assertEquals(0, ret.getInt("code"));
        assertEquals("5", ret.getString("data"));

        pageCall(webView, "echo", "{\"data\":\"hi\",\"_dscbstub\":\"dscb1\"}");
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("dscb1(") && script.contains("got hi"));

        // A method without @JavascriptInterface, or an unknown namespace, is refused.
        assertEquals(-1, new JSONObject(pageCall(webView, "hidden", "{\"data\":1}")).getInt("code"));
        assertEquals(-1, new JSONObject(pageCall(webView, "other.sum", "{\"data\":{}}")).getInt("code"));
    }

    @Test
    public void handlerCallsWaitUntilThePageBridgeStarts() throws Exception {
        DWebView webView = new DWebView(RuntimeEnvironment.getApplication());
        webView.loadUrl("https://127.0.0.1/page.html");
        webView.callHandler("pushEvent", new Object[]{"x"});
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());
        assertEquals(1, webView.getInputWaitForLoadUrlCount());

        pageCall(webView, "_dsb.dsinit", "{}");
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("\"method\":\"pushEvent\""));
        assertEquals(1, webView.getRunWaitForLoadUrlCount());
    }
}
