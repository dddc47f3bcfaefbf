package com.melledex.zytx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.melledex.web.view.DWebView;
import com.melledex.zytx.module.web.js.JSInterface;
import java.lang.reflect.Method;

/** Calls the app's web bridge as a page's script does, then lets the main looper run. */
public final class PageScript {
  private PageScript() {}

  /** A call through the bridge object "_dsbridge"; returns the bridge's answer. */
  public static String call(DWebView webView, String method, String args) throws Exception {
    Object bridge = shadowOf(webView).getJavascriptInterface("_dsbridge");
    Method call = bridge.getClass().getMethod("call", String.class, String.class);
    call.setAccessible(true);
    String answer = (String) call.invoke(bridge, method, args);
    shadowOf(Looper.getMainLooper()).idle();
    return answer;
  }

  /** A call of the older page script, through the object "ZYHQ". */
  public static void commonHandler(DWebView webView, String message) {
    ((JSInterface) shadowOf(webView).getJavascriptInterface("ZYHQ")).commonHandler(message);
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * The page follows a link to ownLink, then one to another site: ownLink loads in the view, and the
   * other site opens outside the app, leaving the view on ownLink.
   */
  public static void assertOnlyOwnLinksLoadInside(Activity host, WebView webView, String ownLink) {
    WebViewClient client = shadowOf(webView).getWebViewClient();
    client.shouldOverrideUrlLoading(webView, ownLink);
    assertEquals(ownLink, shadowOf(webView).getLastLoadedUrl());

    client.shouldOverrideUrlLoading(webView, "https://outside.example/page.html");
    assertEquals(ownLink, shadowOf(webView).getLastLoadedUrl());
    assertEquals("https://outside.example/page.html", shadowOf(host).getNextStartedActivity().getDataString());
  }
}
