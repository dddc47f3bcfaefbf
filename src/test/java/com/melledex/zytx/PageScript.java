package com.melledex.zytx;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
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
}
