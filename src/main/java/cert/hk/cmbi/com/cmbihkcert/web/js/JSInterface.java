/*
 * Declares the one JSON-string callback a WebView exposes to page JavaScript, and two names to
 * register it under.
 */
package cert.hk.cmbi.com.cmbihkcert.web.js;

import android.webkit.JavascriptInterface;

public interface JSInterface {
    public static final String JS_CLASS_NAME = "ZYTX";
    public static final String JS_CLASS_NAME_VIEW = "ZYTXVIEW";

    /**
     * The annotation is what makes this method callable from page scripts from API 17 on.
     */
    @JavascriptInterface
    public void commonHandler(String json);
}
