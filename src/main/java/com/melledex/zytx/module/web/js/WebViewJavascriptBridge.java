package com.melledex.zytx.module.web.js;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Message bridge for the older web pages. After loadWebViewJavascriptBridgeJs the page has
 * window.WebViewJavascriptBridge with send(data, callback) and callHandler(name, data, callback);
 * a message goes to the handler registered under that name, or to the default handler, and the
 * handler may answer the page's callback.
 */
public class WebViewJavascriptBridge {

    private static final String INTERFACE_NAME = "_WebViewJavascriptBridge";

    private static final String BRIDGE_JS = "javascript:(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var callbacks={};var uniqueId=1;"
            + "function callHandler(handlerName,data,responseCallback){var callbackId='';"
            + "if(responseCallback){callbackId='cb_'+(uniqueId++);callbacks[callbackId]=responseCallback;}"
            + INTERFACE_NAME + "._handleMessageFromJs(handlerName||'',JSON.stringify(data),callbackId);}"
            + "function send(data,responseCallback){callHandler('',data,responseCallback);}"
            + "function _handleMessageFromJava(callbackId,data){var cb=callbacks[callbackId];"
            + "if(cb){delete callbacks[callbackId];cb(data);}}"
            + "window.WebViewJavascriptBridge={send:send,callHandler:callHandler,_handleMessageFromJava:_handleMessageFromJava};"
            + "var readyEvent=document.createEvent('Events');readyEvent.initEvent('WebViewJavascriptBridgeReady');"
            + "document.dispatchEvent(readyEvent);})();";

    public interface WVJBHandler {
        void handle(String data, WVJBResponseCallback jsCallback);
    }

    public interface WVJBResponseCallback {
        void callback(String data);
    }

    private Activity mActivity;
    private WebView mWebView;
    private WVJBHandler messageHandler;
    private Map<String, WVJBHandler> messageHandlers = new HashMap<>();

    public WebViewJavascriptBridge(Activity activity, WebView webView, WVJBHandler handler) {
        this.mActivity = activity;
        this.mWebView = webView;
        this.messageHandler = handler;
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(this, INTERFACE_NAME);
    }

    public void registerHandler(String handlerName, WVJBHandler handler) {
        messageHandlers.put(handlerName, handler);
    }

    /**
     * Puts the page side of the bridge into the loaded page; call it when the page has finished.
     */
    public void loadWebViewJavascriptBridgeJs(WebView webView) {
        webView.loadUrl(BRIDGE_JS);
    }

    @JavascriptInterface
    public void _handleMessageFromJs(final String handlerName, final String data, final String callbackId) {
        // Handlers work on the page's views, so they run on the main thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WVJBHandler handler = handlerName == null || handlerName.isEmpty()
                        ? messageHandler : messageHandlers.get(handlerName);
                if (handler == null) {
                    return;
                }
                handler.handle(data, new WVJBResponseCallback() {
                    @Override
                    public void callback(String responseData) {
                        if (callbackId == null || callbackId.isEmpty()) {
                            return;
                        }
                        mWebView.loadUrl("javascript:WebViewJavascriptBridge._handleMessageFromJava("
                                + JSONObject.quote(callbackId) + "," + JSONObject.quote(responseData) + ");");
                    }
                });
            }
        });
    }
}
