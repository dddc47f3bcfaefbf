package com.melledex.web.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.melledex.web.tencent.IWBH5FaceVerifySDK;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import wendu.dsbridge.CompletionHandler;

/**
 * WebView with a JavaScript bridge. A page calls a native method through the "_dsbridge" object:
 * call("namespace.method", "{\"data\": arg, \"_dscbstub\": \"callbackName\"}"). The method is looked
 * up on the object registered for that namespace and must carry @JavascriptInterface. A method
 * (Object) answers at once in the returned JSON; a method (Object, CompletionHandler) answers later
 * by calling the page's callback function. Native code calls the page's handlers with callHandler.
 */
public class DWebView extends WebView {

    private static final String BRIDGE_NAME = "_dsbridge";

    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Handler calls made before the page's bridge script has started; they run once it has.
     */
    private ArrayList<String> waitForLoadUrls = new ArrayList<>();
    private int inputWaitForLoadUrlCount = 0;
    private int runWaitForLoadUrlCount = 0;
    private int callID = 0;
    private boolean isActive = true;
    private boolean isWrapperActivity = false;
    private String cmbiUserAgent;
    private IWBH5FaceVerifySDK webH5FaceVerifySDK;

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        super.addJavascriptInterface(new BridgeInterface(), BRIDGE_NAME);
        // The page's bridge script reports here that it is ready for handler calls.
        addJavascriptObject(new Object() {
            @JavascriptInterface
            public void dsinit(Object args) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dispatchWaitingCalls();
                    }
                });
            }
        }, "_dsb");
    }

    /**
     * Registers the methods of object for the page, under namespace (null or "" for none).
     */
    public void addJavascriptObject(Object object, String namespace) {
        if (namespace == null) {
            namespace = "";
        }
        if (object != null) {
            javaScriptNamespaceInterfaces.put(namespace, object);
        }
    }

    /**
     * Calls the handler the page registered under method, with args as its arguments.
     */
    public void callHandler(String method, Object[] args) {
        try {
            JSONObject info = new JSONObject();
            info.put("method", method);
            info.put("callbackId", callID++);
            JSONArray data = new JSONArray();
            if (args != null) {
                for (Object arg : args) {
                    data.put(arg);
                }
            }
            info.put("data", data.toString());
            final String script = String.format("window._handleMessageFromNative(%s)", info.toString());
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (waitForLoadUrls != null) {
                        waitForLoadUrls.add(script);
                        inputWaitForLoadUrlCount++;
                    } else {
                        evaluateJavascript(script, null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dispatchWaitingCalls() {
        if (waitForLoadUrls == null) {
            return;
        }
        for (String script : waitForLoadUrls) {
            evaluateJavascript(script, null);
            runWaitForLoadUrlCount++;
        }
        waitForLoadUrls = null;
    }

    private void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    @Override
    public void loadUrl(String url) {
        if (url != null && !url.startsWith("javascript:")) {
            // A new page must start its bridge script again before it gets handler calls.
            if (waitForLoadUrls == null) {
                waitForLoadUrls = new ArrayList<>();
            }
            // Face verification pages need their own settings, and only the wrapper activity
            // can return the camera result to them.
            if (isWrapperActivity && webH5FaceVerifySDK != null && webH5FaceVerifySDK.booIsTencentWBH5FaceVerify(url)) {
                webH5FaceVerifySDK.setWebViewSettings(this, cmbiUserAgent, getContext());
            }
        }
        super.loadUrl(url);
    }

    /**
     * Answers one call from the page.
     */
    private class BridgeInterface {

        @JavascriptInterface
        public String call(String methodName, String argStr) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("code", -1);
                ret.put("data", "");
                String namespace = "";
                int pos = methodName.lastIndexOf('.');
                if (pos >= 0) {
                    namespace = methodName.substring(0, pos);
                    methodName = methodName.substring(pos + 1);
                }
                Object jsb = javaScriptNamespaceInterfaces.get(namespace);
                if (jsb == null) {
                    return ret.toString();
                }
                Object arg = null;
                String callback = null;
                if (!TextUtils.isEmpty(argStr)) {
                    JSONObject args = new JSONObject(argStr);
                    if (args.has("_dscbstub")) {
                        callback = args.getString("_dscbstub");
                    }
                    if (args.has("data")) {
                        arg = args.get("data");
                    }
                }
                Method method = null;
                boolean async = false;
                try {
                    method = jsb.getClass().getMethod(methodName, Object.class, CompletionHandler.class);
                    async = true;
                } catch (NoSuchMethodException e) {
                    try {
                        method = jsb.getClass().getMethod(methodName, Object.class);
                    } catch (NoSuchMethodException e1) {
                        method = null;
                    }
                }
                // Only methods marked for JavaScript may be called.
                if (method == null || method.getAnnotation(JavascriptInterface.class) == null) {
                    return ret.toString();
                }
                method.setAccessible(true);
                if (async) {
                    method.invoke(jsb, arg, new PageCallback(callback));
                    ret.put("code", 0);
                } else {
                    Object result = method.invoke(jsb, arg);
                    ret.put("code", 0);
                    ret.put("data", result == null ? "" : result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret.toString();
        }
    }

    /**
     * Hands an asynchronous answer to the page's callback function.
     */
    private class PageCallback implements CompletionHandler<Object> {
        private final String callback;

        PageCallback(String callback) {
            this.callback = callback;
        }

        @Override
        public void complete(Object retValue) {
            send(retValue, true);
        }

        @Override
        public void setProgressData(Object value) {
            send(value, false);
        }

        private void send(Object value, boolean complete) {
            if (callback == null) {
                return;
            }
            try {
                JSONObject answer = new JSONObject();
                answer.put("code", 0);
                answer.put("data", value == null ? "" : value);
                String script = String.format("%s(%s.data);", callback, answer.toString());
                // The page's callback is used once when complete.
                if (complete) {
                    script += "delete window." + callback;
                }
                final String finalScript = script;
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        evaluateJavascript(finalScript, null);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends the app's own part to the browser's user agent.
     */
    public void setCmbiUserAgent(String userAgent) {
        this.cmbiUserAgent = userAgent;
        String current = getSettings().getUserAgentString();
        if (!TextUtils.isEmpty(userAgent) && (current == null || !current.contains(userAgent))) {
            getSettings().setUserAgentString(current + " " + userAgent);
        }
    }

    public String getDefaultUserAgentString() {
        return WebSettings.getDefaultUserAgent(getContext());
    }

    /**
     * Settings the app's pages need: scripts, DOM storage, UTF-8 text and fitting to the width.
     */
    public void configWebSettings(DWebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setSaveFormData(false);
    }

    public void setWebH5FaceVerifySDK(IWBH5FaceVerifySDK webH5FaceVerifySDK) {
        this.webH5FaceVerifySDK = webH5FaceVerifySDK;
    }

    public void setIsWrapperActivity(boolean isWrapperActivity) {
        this.isWrapperActivity = isWrapperActivity;
    }

    public void setWebChromeClientNull() {
        setWebChromeClient(null);
    }

    /**
     * Drops the answers and handler calls still waiting for the main thread.
     */
    public void removeCallback() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * False once the view is destroyed.
     */
    public boolean getWebViewActiveStatus() {
        return isActive;
    }

    public int getInputWaitForLoadUrlCount() {
        return inputWaitForLoadUrlCount;
    }

    public int getRunWaitForLoadUrlCount() {
        return runWaitForLoadUrlCount;
    }

    @Override
    public void destroy() {
        isActive = false;
        super.destroy();
    }
}
