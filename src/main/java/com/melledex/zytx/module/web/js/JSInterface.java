/*
 * Declares a JavaScript-callable handler that takes a JSON string, plus a bridge name constant.
 */
package com.melledex.zytx.module.web.js;

import android.webkit.JavascriptInterface;

public interface JSInterface {

    String JS_CLASS_NAME = "ZYHQ";

    @JavascriptInterface
    void commonHandler(final String jsonStr);

}
