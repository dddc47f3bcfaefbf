/*
 * Hosts a WebView inside an outer scroll view and loads a URL taken from the fragment arguments
 * after rewriting its host. A 10-second timeout, load errors and network loss each replace the
 * page with a retry error view. The WebViewClient decides how SSL errors are handled and sends
 * links with non-app hosts to outside apps. A bridge object named ZYHQ passes page messages to a
 * common handler on the main thread, and lifecycle, EventBus and connectivity callbacks reload the
 * page or push scripts into it through interactiveHandle. setScrollView must be called before
 * onCreateView for the scroll view and the WebView to be linked to each other.
 */
package com.melledex.zytx.module.web.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.event.stock.QuoteChangeResouceEvent;
import com.melledex.zytx.event.stock.UpdateStockInfoEvent;
import com.melledex.zytx.event.user.LoginEvent;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.user.account.presenter.HostTransformManager;
import com.melledex.zytx.module.web.js.JSInterface;
import com.melledex.zytx.module.web.js.JavascriptInterfaceCommonHandler;
import com.melledex.zytx.module.web.js.JavascriptInterfaceHandler;
import com.melledex.zytx.module.web.offline.H5PackageManager;
import com.melledex.zytx.statistics.StatisticsHelper;
import com.melledex.zytx.utils.UrlUtil;
import com.melledex.zytx.utils.UserAgentDataUtil;
import com.melledex.zytx.utils.network.ConnectionBuddy;
import com.melledex.zytx.utils.network.ConnectivityChangeListener;
import com.melledex.zytx.utils.network.ConnectivityEvent;
import com.melledex.zytx.utils.network.ConnectivityState;
import com.melledex.zytx.websocket.WebSocketPushEventHandler;
import com.melledex.zytx.widget.CmbiLoaddingView;
import com.melledex.zytx.widget.CustomWebViewScroll;
import com.melledex.zytx.widget.RelativeLayoutPageStateView;
import com.melledex.zytx.widget.ScrollViewForWeb;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import java.net.URL;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

/**
 * description : 普通的WebView
 */
public class WebViewWrapperScrollFragment extends ModuleFragment implements ConnectivityChangeListener, ScreenAutoTracker {

    /**
     * Root view inflated in onCreateView; it also shows and hides the full-screen network error
     * view.
     */
    private RelativeLayoutPageStateView rLaoutContent;
    private CustomWebViewScroll webView;
    private CmbiLoaddingView progressBar;
    /**
     * Current page URL after host rewriting; updated by loadUrl, setUrl and http navigations
     * inside the WebView, and used by every retry and reconnect path.
     */
    private String url;
    private Button reloadBtn;
    private String relativeUrl;
    /**
     * Starts false, so a first LoginEvent whose state is false causes no reload in
     * onUserLoginState.
     */
    private boolean lastLoginState = false;
    /**
     * Cleared in onCreateView for two fintech relative URLs; while false, the progress bar stays
     * hidden and the progress callbacks leave it alone.
     */
    private boolean isNeedProgressBar = true;
    /**
     * Set on a disconnect so that a later CONNECTED event reloads only after a real drop, not on
     * the first connectivity report.
     */
    private boolean isNetworkDisconnected = false;
    /**
     * Becomes true on the first onPageFinished; it gates the page-visibility script and decides
     * whether a disconnect shows the error view.
     */
    private boolean isPageFinish = false;
    private JavascriptInterfaceCommonHandler javascriptInterfaceCommonHandler;
    /**
     * Written by the bridge handler through setCurrAccountId; the value at view creation is what
     * the common handler receives.
     */
    private String currAccount;

    /**
     * Time taken right after the initial load; onUserLoginState compares login times against it.
     */
    private long loadUrlTime = 0;
    /**
     * Start of the load duration reported on success; retries from the error view reset it.
     */
    private long loadUrlStartTime = 0;
    /**
     * Posted on mHandler 10 seconds after the initial load. onPageFinished, onReceivedError and a
     * disconnect remove it, so it runs only when none of these arrives in time.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (null != rLaoutContent) {
                // Skips the error view and the report when the fragment is no longer attached to
                // an activity.
                if (isAdded()) {
                    rLaoutContent.showNetworkErrorView(RelativeLayoutPageStateView.Config.create()
                            .setLayoutParams(new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
                            .setButtonClickListener(new RelativeLayoutPageStateView.OnButtonClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View view) {
                                    rLaoutContent.hideNetworkErrorView();
                                    if (null != webView) {
                                        // A null URL means the WebView has no committed page to
                                        // reload, so the stored url is loaded from scratch
                                        // instead.
                                        if (null != webView.getUrl()) {
                                            webView.reload();
                                        } else {
                                            WebView webViewToLoad = webView;
                                            String urlToLoad = WebViewWrapperScrollFragment.this.url;
                                            webViewToLoad.loadUrl(urlToLoad);
                                            // Each loadUrl in this class is paired with
                                            // JSHookAop.loadUrl, so the analytics SDK also sees
                                            // the load.
                                            JSHookAop.loadUrl(webViewToLoad, urlToLoad);
                                        }
                                    }
                                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                                }
                            }).setBackgroundResId(R.color.color_white).build());

                    //埋点上报
                    StatisticsHelper.getInstance().uploadBussinessResult("loadWebUrlFail", WebViewWrapperScrollFragment.this.url, "0", 10 * 1000, "个股F10 url加载超过10秒", "");
                }
            }
        }
    };
    /**
     * Created in onCreateView; bridge calls arrive off the main thread and are posted here before
     * they touch views or the handler.
     */
    private Handler mainHandler;
    /**
     * Carries the timeout, the delayed progress hide, the reconnect reload and push-script tasks;
     * onDestroyView clears all of its pending callbacks.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Only the argument value "1" turns on rewriting http URLs to offline package URLs.
     */
    private String needCheckOffline;
    /**
     * Cached by the first appHostTransform call that can derive it and never reset afterwards, so
     * later URLs reuse the first host.
     */
    private String host;
    private boolean isScrollFragmentVisible;
    /**
     * Created once, when the page reports webDidFinish, and removed in onDestroyView.
     */
    private WebSocketPushEventHandler.WebPushEventReceiver webPushEventReceiver;
    private ScrollViewForWeb scrollView;

    /**
     * Rewrites a URL before loading. It first derives the host once: from the path segment after
     * the offline package directory for file URLs, otherwise from the field url. Non-file URLs may
     * then become offline file URLs when needCheckOffline is "1". File URLs get an ipAndPort query
     * parameter, and non-file URLs go through HostTransformManager. Any exception is logged, and
     * the URL as transformed so far is returned.
     */
    private String appHostTransform(String urlToTransform) {
        // A null or empty URL comes back unchanged, and host stays unset.
        if (TextUtils.isEmpty(urlToTransform)) {
            LogTool.debug("WebView", "appHostTransform, url = " + urlToTransform);
            return urlToTransform;
        }

        String transformedUrl = urlToTransform;
        try {
            if (urlToTransform.startsWith("file:")) {
                if (host == null) {
                    String filePath = H5PackageManager.getPackageFilePath();
                    String pathWithAfterHost = urlToTransform.substring(urlToTransform.indexOf(filePath) + filePath.length() + 1);
                    host = pathWithAfterHost.substring(0, pathWithAfterHost.indexOf("/"));
                }
            } else {
                if (host == null) {
                    try {
                        // Reads the field url rather than the argument, which is why loadUrl and
                        // setUrl assign the field before calling this method.
                        URL transformUrl = new URL(url);
                        host = transformUrl.getHost();
                    } catch (Exception e) {
                        LogTool.error("WebView", e.toString());
                    }
                }

                if ("1".equals(needCheckOffline)) {
                    transformedUrl = H5PackageManager.getInstance().urlTransform(urlToTransform);
                }
            }

            if (transformedUrl.startsWith("file:")) {
                // A URL that already carries ipAndPort is left alone, so transforming it twice
                // does not add a second copy.
                if (!transformedUrl.contains("ipAndPort=")) {
                    String ipAndPort = HostTransformManager.getIpAndPortFromHost(host);
                    if (ipAndPort != null) {
                        // The separator depends on an existing query string: index.html becomes
                        // index.html?ipAndPort=X, while index.html?a=1 becomes
                        // index.html?a=1&ipAndPort=X.
                        if (transformedUrl.contains("?")) {
                            transformedUrl = transformedUrl + "&ipAndPort=" + ipAndPort;
                        } else {
                            transformedUrl = transformedUrl + "?ipAndPort=" + ipAndPort;
                        }
                    }
                }
            } else {
                transformedUrl = HostTransformManager.appHostTransform(transformedUrl);
            }

            LogTool.debug("WebView", "appHostTransform, host = " + host);
            LogTool.debug("WebView", "appHostTransform, url = " + transformedUrl);

            // Local package files and the activity-wide autoUseNoCache flag both force
            // LOAD_NO_CACHE. If webView is still null, for example when setUrl runs before
            // onCreateView, this line throws into the catch below, and the already transformed URL
            // is still returned.
            if (transformedUrl.startsWith("file:") && webView.getSettings().getCacheMode() != WebSettings.LOAD_NO_CACHE) {
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            } else if (WebViewWrapperActivity.autoUseNoCache && webView.getSettings().getCacheMode() != WebSettings.LOAD_NO_CACHE) {
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            }
        } catch (Exception e) {
            LogTool.error("WebView", e.toString());
        }

        return transformedUrl;
    }

    /**
     * Arguments are set only when data is non-null; onCreateView falls back to an empty Bundle
     * when there are none.
     */
    public static ModuleFragment newInstance(Bundle data) {
        WebViewWrapperScrollFragment webFragment = new WebViewWrapperScrollFragment();
        if (data != null) {
            webFragment.setArguments(data);
        }
        return webFragment;
    }

    /**
     * Clears the stored login and posts LoginEvent with state false; this fragment is also
     * subscribed and receives that event in onUserLoginState.
     */
    private void onLoginInvalid() {
        UserConfig.putLoginState(false, getActivity());
        UserConfig.clearUserConfig(getActivity());
        LoginEvent e = new LoginEvent();
        e.state = false;
        EventBus.getDefault().post(e);
    }

    /**
     * Bridge callback implementation given to JavascriptInterfaceCommonHandler. Only
     * setCurrAccountId has a body; every other override is empty, so those page requests have no
     * effect in this fragment.
     */
    private class JSInterfaceHandler extends JavascriptInterfaceHandler {

        public JSInterfaceHandler(Context context, WebView webview, String accountId) {
            // Takes the fragment url as it stands when the handler is built, which in onCreateView
            // is the already transformed URL.
            super(context, webview, accountId, WebViewWrapperScrollFragment.this.url);
        }

        @Override
        public void setCurrAccountId(String currAccountId) {
            WebViewWrapperScrollFragment.this.currAccount = currAccountId;
        }

        @Override
        public void handleTimeToPopUpMessage(JSONObject param) {

        }

        @Override
        public void setVideoOrientation(boolean orientation) {

        }

        @Override
        public void handleCalendar(final JSONObject param) {

        }

        @Override
        public void getUnReadFromSessionId(final JSONObject param, final CompletionHandler handler) {

        }

        @Override
        public void handleCloseICON() {

        }

        @Override
        public void handleMenu(final JSONObject param) {

        }

        @Override
        public void handleToggleMenu() {

        }

        @Override
        public void handlesharePic(JSONObject param) {

        }

        @Override
        public void setLoginAccountNeedReload(String id) {

        }


        @Override
        public void handleSetRightImgButton(JSONObject param) {

        }

        @Override
        public void handleSetRightTextButton(JSONObject param) {

        }

        @Override
        public void handleShowCustomerDialog() {
        }

        @Override
        public void handleShowTitle(JSONObject param) {
        }

        @Override
        public void handleHideAccountHeader() {

        }

        @Override
        public void handleShowAccountHeader(JSONObject param) {

        }

        @Override
        public void setImgQuality(JSONObject param) {

        }

        @Override
        public void handleLoadWebPageFinish() {

        }
    }

    /**
     * Installs the page client, the chrome client and the ZYHQ bridge; onCreateView calls it
     * before the first load so that no callback of that load is missed.
     */
    private void setJsInterface() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Removing the timeout here stops the error view from covering a page that loaded
                // within 10 seconds.
                mHandler.removeCallbacks(timeoutRunnable);
                isPageFinish = true;
                if (isNeedProgressBar) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                        }
                    }, 500);
                }
                // Resets the outer scroll view to the top for each finished page.
                if (null != scrollView) {
                    scrollView.scrollTo(0, 0);
                }

                //埋点上报
                StatisticsHelper.getInstance().uploadBussinessResult("loadWebUrlSuccess", url, "1", System.currentTimeMillis() - loadUrlStartTime, "onPageFinished", "");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
                // Cancels the timeout so that only this error view is shown, then offers a retry
                // that restarts the timing in loadUrlStartTime.
                mHandler.removeCallbacks(timeoutRunnable);
                rLaoutContent.showNetworkErrorView(RelativeLayoutPageStateView.Config.create()
                        .setLayoutParams(new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
                        .setButtonClickListener(new RelativeLayoutPageStateView.OnButtonClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View view) {
                                rLaoutContent.hideNetworkErrorView();
                                loadUrlStartTime = System.currentTimeMillis();

                                // Retries the URL that failed, unless it was about:blank, in which
                                // case the stored page URL is loaded instead.
                                if (!"about:blank".equals(failingUrl)) {
                                    WebView webViewToLoad = webView;
                                    String urlToLoad = failingUrl;
                                    webViewToLoad.loadUrl(urlToLoad);
                                    JSHookAop.loadUrl(webViewToLoad, urlToLoad);
                                } else {
                                    WebView webViewToLoad = webView;
                                    String urlToLoad = WebViewWrapperScrollFragment.this.url;
                                    webViewToLoad.loadUrl(urlToLoad);
                                    JSHookAop.loadUrl(webViewToLoad, urlToLoad);
                                }
                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            }
                        }).setBackgroundResId(R.color.color_white).build());

                //埋点上报
                StatisticsHelper.getInstance().uploadBussinessResult("loadWebUrlFail", WebViewWrapperScrollFragment.this.url, "0", 0, "webview的onReceivedError被回调：" + description, errorCode + "");
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // Only reports and logs HTTP errors; the page stays visible and no error view is
                // shown.
                super.onReceivedHttpError(view, request, errorResponse);
                String url = null;
                if (request.getUrl() != null) url = request.getUrl().toString();

                // Requests ending in .ico, such as missing favicons, are ignored, as are requests
                // with no URL.
                if (url != null && !url.endsWith(".ico")) {
                    int statusCode = errorResponse.getStatusCode();

                    //埋点上报
                    StatisticsHelper.getInstance().uploadBussinessResult("loadWebUrlFail", WebViewWrapperScrollFragment.this.url, "0", 0, "onReceivedHttpError被回调，StatusCode = " + statusCode + ", failUrl = " + url, statusCode + "");
                    LogTool.error(TAG, "webview的onReceivedHttpError被回调，StatusCode = " + statusCode + ", failUrl = " + url);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                try {
                    if (getActivity() == null || !isAdded()) return;

                    // A null error yields an empty description here; in the non-dialog branch,
                    // error.getUrl then throws and the catch cancels the request.
                    String errorDescription = error != null ? error.toString() : "";

                    //埋点上报
                    StatisticsHelper.getInstance().uploadBussinessResult("loadWebUrlSuccess", url, "1", 0, "SSL证书验证异常：" + errorDescription, "");

                    if ("google_play".equals(AppContext.FLAVOR) && HostTransformManager.isApprovalStage) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                        builder.setMessage(getString(R.string.text_ssl_fail) + "（" + errorDescription + ")");
                        builder.setPositiveButton(R.string.text_continue,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    @SensorsDataInstrumented
                                    public void onClick(DialogInterface dialog, int which) {
                                        handler.proceed();
                                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                    }

                                });
                        builder.setNegativeButton(R.string.btn_cancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    @SensorsDataInstrumented
                                    public void onClick(DialogInterface dialog, int which) {
                                        handler.cancel();
                                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                    }
                                });
                        // Pressing back on the dialog cancels the request as the negative button
                        // does, and consumes the key.
                        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                                    handler.cancel();
                                    dialog.dismiss();
                                    return true;
                                }
                                return false;
                            }
                        });
                        AlertDialog dialog = builder.create();

                        // show can throw if the activity window is already gone, so the failure is
                        // only logged.
                        try {
                            dialog.show();
                        } catch (Exception e) {
                            LogTool.error(TAG, "onReceivedSslError: " + e.getMessage());
                        }
                    } else {
                        try {
                            String currUrl = error.getUrl();
                            String host = "";
                            int port = 80;

                            try {
                                URL u = new URL(currUrl);
                                host = u.getHost();
                                port = u.getPort();
                            } catch (Exception e) {
                                LogTool.error(TAG, e.toString());
                            }
                            // Both checks must pass; for example, a mismatch that is also expired
                            // fails isOnlyHostMismatch and is cancelled.
                            if (HostTransformManager.checkHostTransform(host, port) && isOnlyHostMismatch(error)) {
                                String commonName = error.getCertificate().getIssuedTo().getCName();
                                LogTool.debug(TAG, "currUrl = " + currUrl + ", CName = " + commonName);
                                if ("*.melledex.com".equals(commonName) || "*.melledex.com.hk".equals(commonName) || "*.cmbi.info".equals(commonName) || "*.cmbi.online".equals(commonName)) {
                                    handler.proceed();
                                } else {
                                    handler.cancel();
                                }
                            } else {
                                handler.cancel();
                            }
                        } catch (Exception e) {
                            LogTool.error(TAG, e.toString());
                            handler.cancel();
                        }
                    }
                } catch (Exception e) {
                    LogTool.error("webFragment", "onReceivedSslError: " + e.getMessage());
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A link to another site opens outside this page, which carries the app's bridge.
                if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("mailto:")
                        || (url.startsWith("http") && !WebViewWrapperActivity.isAppHost(Uri.parse(url).getHost()))) {
                    // When no activity can handle the Intent, the exception is logged and the URL
                    // falls through to load inside this WebView.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } catch (ActivityNotFoundException ex) {
                        LogTool.error("WebView", ex.toString());
                    }
                }

                // http and https links are rewritten twice and stored as the page URL, so retries
                // and reconnect reloads use the new page.
                if (url.startsWith("http")) {
                    WebViewWrapperScrollFragment.this.url = HostTransformManager.appHostTransform(url);
                    WebViewWrapperScrollFragment.this.url = appHostTransform(WebViewWrapperScrollFragment.this.url);
                    url = WebViewWrapperScrollFragment.this.url;
                }

                // Every remaining URL, including other schemes, is loaded here, and true is
                // returned so the WebView never loads it by itself.
                WebView webViewToLoad = webView;
                webViewToLoad.loadUrl(url);
                JSHookAop.loadUrl(webViewToLoad, url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
                return super.onJsBeforeUnload(view, url, message, result);
            }

            // Shows the progress bar while progress is below 100 and hides it 500 ms after 100; it
            // does nothing when isNeedProgressBar is false.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (isNeedProgressBar) {
                    if (newProgress == 100) {
                        progressBar.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                            }
                        }, 500);
                    } else if (progressBar.getVisibility() != View.VISIBLE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Bridge exposed to page scripts under the name ZYHQ. Its method runs off the main thread,
        // drops empty messages and messages that arrive while the activity is gone or finishing,
        // then parses on mainHandler.
        webView.addJavascriptInterface(new JSInterface() {
            @JavascriptInterface
            @Override
            public void commonHandler(final String data) {
                if (!TextUtils.isEmpty(data) && getActivity() != null && !getActivity().isFinishing()) {
                    LogTool.debug("web", "commonHandler, message = " + data);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject dataObject = new JSONObject(data);

                                String type = dataObject.optString("type");
                                dataObject.optJSONObject("params");

                                // A webDidFinish message, in any letter case, starts WebSocket
                                // push forwarding; every other type goes to the common handler as
                                // the raw JSON string.
                                if ("webDidFinish".equalsIgnoreCase(type)) {
                                    addWebPushEventReceiver();
                                } else {
                                    if (null != javascriptInterfaceCommonHandler) {
                                        javascriptInterfaceCommonHandler.commonHandler(data);
                                    }
                                }
                            } catch (Exception e) {
                                try {
                                    LogTool.error(TAG, e.getMessage());
                                } catch (Exception e1) {
                                    LogTool.error(TAG, e1.getMessage());
                                }
                            }
                        }
                    });
                }


            }
        }, "ZYHQ");
    }

    /**
     * Public entry for loading a new page. Empty input is ignored. about:blank is loaded as given
     * and does not replace the stored url; any other value is transformed and stored. Before
     * onCreateView, only the stored url changes.
     */
    public void loadUrl(String loadUrl) {
        if (!TextUtils.isEmpty(loadUrl)) {
            if (!"about:blank".equals(loadUrl)) {
                // Assigned before transforming because appHostTransform derives the first host
                // from the field, not from its argument.
                url = loadUrl;
                loadUrl = appHostTransform(loadUrl);
                url = loadUrl;
            }

            if (null != webView) {
                WebView webViewToLoad = webView;
                webViewToLoad.loadUrl(loadUrl);
                JSHookAop.loadUrl(webViewToLoad, loadUrl);
            }
        }
    }

    /**
     * Registers at most one receiver per view. Each push is posted to mHandler and passed to the
     * page's interactiveHandle as a quoted string; a push that arrives after the WebView is
     * destroyed is dropped.
     */
    private void addWebPushEventReceiver() {
        if (null == webPushEventReceiver) {
            webPushEventReceiver = base64Str -> mHandler.post(() -> {
                if (null != webView) {
                    String script = String.format("javascript:interactiveHandle('%s')", base64Str);
                    WebView webViewToLoad = webView;
                    webViewToLoad.loadUrl(script);
                    JSHookAop.loadUrl(webViewToLoad, script);
                }
            });
            WebSocketPushEventHandler.getInstance().addWebPushEventReceiver(webPushEventReceiver);
        }
    }

    /**
     * True only when SSL_IDMISMATCH is set and none of the other five listed flags are set.
     */
    private static boolean isOnlyHostMismatch(SslError error) {
        return error != null
                && error.hasError(SslError.SSL_IDMISMATCH)
                && !error.hasError(SslError.SSL_UNTRUSTED)
                && !error.hasError(SslError.SSL_EXPIRED)
                && !error.hasError(SslError.SSL_NOTYETVALID)
                && !error.hasError(SslError.SSL_DATE_INVALID)
                && !error.hasError(SslError.SSL_INVALID);
    }

    /**
     * Tells the page whether it is visible, but only after a page has finished and the WebView
     * holds a URL. For example, visible 0 produces interactiveHandle with type pageVisible and
     * params.value "0".
     */
    private void setPageVisible(final int visible) {
        if (isPageFinish && null != webView && null != webView.getUrl()) {
            String param = "{\n" +
                    "  \"type\": \"pageVisible\",\n" +
                    "  \"params\": {\n" +
                    "     \"value\" : \"%s\"\n" +
                    "  }\n" +
                    "}";
            String data = String.format(param, visible + "");

            String script = String.format("javascript:interactiveHandle('%s')", data);

            WebView webViewToLoad = webView;
            webViewToLoad.loadUrl(script);
            JSHookAop.loadUrl(webViewToLoad, script);
        }
    }

    /**
     * Supplies the stored url, passed through UrlUtil.getUrlReallyPath, as this screen's URL for
     * automatic page tracking.
     */
    @Override
    public String getScreenUrl() {
        return UrlUtil.getUrlReallyPath(url, true);
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        return null;
    }

    @Override
    protected String getPageAttributes() {
        return null;
    }

    @Override
    public String getPageCode() {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is forwarded whatever resultCode is; the handler gets no data from the
        // Intent.
        if (requestCode == 9) { // 悬浮视频播放权限申请结果
            if (null != javascriptInterfaceCommonHandler) {
                javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().dealPlayFloatingVideoPermissionResult();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConnectionChange(ConnectivityEvent event) {
        // A CONNECTED event with no prior disconnect returns at once; otherwise the flag is
        // cleared and a reload is scheduled.
        if (event.getState() == ConnectivityState.CONNECTED) {
            if (!isNetworkDisconnected) {
                return;
            }

            isNetworkDisconnected = false;

            // The one-second delay runs before the reload. If the fragment is not visible by then,
            // nothing reloads, and because the flag is already cleared, later CONNECTED events
            // will not retry.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != webView && isScrollFragmentVisible) {
                        rLaoutContent.hideNetworkErrorView();

                        if (null != webView.getUrl()) {
                            webView.reload();
                        } else {
                            WebView webViewToLoad = webView;
                            String urlToLoad = url;
                            webViewToLoad.loadUrl(urlToLoad);
                            JSHookAop.loadUrl(webViewToLoad, urlToLoad);
                        }
                    }
                }
            }, 1000);
        } else if (event.getState() == ConnectivityState.DISCONNECTED) {
            isNetworkDisconnected = true;

            // A page that has already finished stays on screen when the network drops; only an
            // unfinished load is replaced by the error view, and its timeout is cancelled.
            if (!isPageFinish) {
                mHandler.removeCallbacks(timeoutRunnable);
                rLaoutContent.showNetworkErrorView(RelativeLayoutPageStateView.Config.create()
                        .setLayoutParams(new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
                        .setButtonClickListener(new RelativeLayoutPageStateView.OnButtonClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View view) {
                                rLaoutContent.hideNetworkErrorView();
                                if (null != webView) {
                                    if (null != webView.getUrl()) {
                                        webView.reload();
                                    } else {
                                        WebView webViewToLoad = webView;
                                        String urlToLoad = url;
                                        webViewToLoad.loadUrl(urlToLoad);
                                        JSHookAop.loadUrl(webViewToLoad, urlToLoad);
                                    }
                                }
                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            }
                        }).setBackgroundResId(R.color.color_white).build());
            }
        }
    }

    /**
     * Builds the view and starts the first load. The WebView is looked up before the URL is
     * transformed because appHostTransform changes its settings. setJsInterface runs before the
     * common handler is built and before loadUrl, the 10-second timeout is posted right after the
     * load, and a scroll view set earlier is linked both ways at the end.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rLaoutContent = (RelativeLayoutPageStateView) inflater.inflate(R.layout.fragment_webview_wrapper_scroll, null);
        webView = (CustomWebViewScroll) rLaoutContent.findViewById(R.id.webview);
        SensorsDataAPI.sharedInstance().showUpWebView(webView, false, true);
        progressBar = (CmbiLoaddingView) rLaoutContent.findViewById(R.id.progressbar_load);
        reloadBtn = (Button) rLaoutContent.findViewById(R.id.reload_btn);
        mainHandler = new Handler();
        isPageFinish = false;

        Bundle data = getArguments();
        if (null == data) {
            data = new Bundle();
        }

        url = data.getString("url");
        needCheckOffline = data.getString("needCheckOffline");
        // Transformed after needCheckOffline is read, because the offline rewrite depends on it,
        // and after url is assigned, because the first host is derived from the field.
        url = appHostTransform(url);
        relativeUrl = data.getString("relativeUrl");
        if (ServerApiConstants.URL_FINTECH_HOME.equalsIgnoreCase(relativeUrl) || ServerApiConstants.URL_FINTECH_INFORMATION.equalsIgnoreCase(relativeUrl)) {
            isNeedProgressBar = false;
        }
        if (!isNeedProgressBar) {
            progressBar.setVisibility(View.GONE);
        }
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setJavaScriptEnabled(true);

        try {
            // Removes objects that some older WebView versions inject by themselves, so page
            // scripts cannot reach them; failures are ignored.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibilityTraversal");
            webView.removeJavascriptInterface("accessibility");
        } catch (Exception e) {

        }
        try {
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        } catch (Exception e) {

        }
        // 在UA后追加应用自定义标识
        String ua = webView.getSettings().getUserAgentString();
        // Appends the app's own marker to the default user agent, separated by a space.
        ua += " " + UserAgentDataUtil.getCmbiUserAgent();
        webView.getSettings().setUserAgentString(ua);

        try {
            // Turns on remote debugging of web content only when the app's debug log flag is set.
            Class.forName("android.webkit.WebView").getMethod("setWebContentsDebuggingEnabled", Boolean.TYPE).invoke(null, com.melledex.zytx.utils.log.LogTool.DEBUG);
        } catch (Exception e) {
            LogTool.error("web", e.getMessage());
        }
        webView.getSettings().setUseWideViewPort(true); //将图片调整到适合webview的大小
        webView.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小

        webView.getSettings().setBuiltInZoomControls(true); //显示放大缩小 按钮，同时也缩放功能
        webView.getSettings().setDisplayZoomControls(false); //取消 放大 缩小 按钮，保留缩放功能

        WebView.setWebContentsDebuggingEnabled(com.melledex.zytx.utils.log.LogTool.DEBUG);

        if (null != savedInstanceState) {
            // 恢复页面状态
            webView.restoreState(savedInstanceState);
        }

        // Blocks http subresources on https pages.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        // event bus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        setJsInterface();
        // Receives the transformed url and whatever account id has been set so far; the same
        // account id goes to both constructors.
        javascriptInterfaceCommonHandler = new JavascriptInterfaceCommonHandler(getActivity(), webView, url, currAccount, new JSInterfaceHandler(getActivity(), webView, currAccount));
        loadUrlStartTime = System.currentTimeMillis();
        WebView webViewToLoad = webView;
        String urlToLoad = url;
        webViewToLoad.loadUrl(urlToLoad);
        JSHookAop.loadUrl(webViewToLoad, urlToLoad);
        loadUrlTime = System.currentTimeMillis();
        mHandler.postDelayed(timeoutRunnable, 10 * 1000);
        // In debug builds, a reload button is shown that reloads only when a page URL exists.
        if (com.melledex.zytx.utils.log.LogTool.DEBUG) {
            reloadBtn.setVisibility(View.VISIBLE);
            reloadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (null != webView && null != webView.getUrl()) {
                        webView.reload();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            reloadBtn.setVisibility(View.GONE);
        }

        // Linking happens only here, so a scroll view set after the view is created stays unlinked
        // from the WebView.
        if (null != scrollView) {
            scrollView.setWebView(webView);
            webView.setScrollView(scrollView);
        }
        return rLaoutContent;
    }

    @Override
    public void onDestroyView() {
        // Clearing both handlers first stops pending timeout, progress, reconnect and push tasks
        // from touching the WebView after it is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);

        if (null != webView) {
            webView.setVisibility(View.GONE);
            // The WebView is detached from its parent and stripped of its bridge and clients
            // before destroy, and the field is then nulled so later callbacks skip it.
            rLaoutContent.removeAllViews();
            webView.removeAllViews();
            webView.removeJavascriptInterface("ZYHQ");
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;

            // The common handler is released only inside the WebView branch, together with the
            // view it was built around.
            if (null != javascriptInterfaceCommonHandler) {
                javascriptInterfaceCommonHandler.release();
                javascriptInterfaceCommonHandler = null;
            }
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // Unregistering the push receiver stops the WebSocket handler from holding this fragment
        // and injecting scripts into a dead view.
        if (null != webPushEventReceiver) {
            WebSocketPushEventHandler.getInstance().removeWebPushEventReceiver(webPushEventReceiver);
            webPushEventReceiver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // The hidden notice is queued before the WebView is paused; the visible flag is cleared
        // only after super.onPause.
        setPageVisible(0);

        super.onPause();
        isScrollFragmentVisible = false;
        if (null != webView) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        // The WebView is resumed before the page is told it is visible again.
        super.onResume();
        isScrollFragmentVisible = true;
        if (null != webView) {
            webView.onResume();
        }
        setPageVisible(1);
    }

    /**
     * Reloads only when the login state actually changes. Pages whose relativeUrl is null or does
     * not contain home reload at once. Home pages skip the reload when a positive loginTime falls
     * at most 10 seconds after the initial load: with loadUrlTime 1000000, a loginTime of 1008000
     * gives a difference of 8000 and is skipped, while 1015000 reloads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLoginState(LoginEvent stateEvent) {
        if (lastLoginState != stateEvent.state) {
            lastLoginState = stateEvent.state;
            if (null != webView) {
                if (null == relativeUrl || !relativeUrl.contains("home")) {
                    webView.reload();
                    return;
                }

                if (stateEvent.loginTime > 0) {
                    long diff = stateEvent.loginTime - loadUrlTime;
                    if (diff <= 10 * 1000) {
                        return;
                    }
                }

                webView.reload();
            }
        }
    }

    /**
     * Reloads only while attached and with a live WebView and a non-empty url; it never loads url
     * afresh.
     */
    public void reloadUrl() {
        if (null != getActivity() && !isDetached() && null != webView && !TextUtils.isEmpty(url)) {
            webView.reload();
        }
    }

    /**
     * Only stores the scroll view; it is linked to the WebView in onCreateView and scrolled to the
     * top in onPageFinished.
     */
    public void setScrollView(ScrollViewForWeb scrollView) {
        this.scrollView = scrollView;
    }

    public void setUrl(String url) {
        // Assigned before transforming for the same first-host reason as in loadUrl; before
        // onCreateView, the cache-mode step inside the transform is skipped by its catch.
        this.url = url;
        this.url = appHostTransform(url);
    }

    /**
     * Any quote resource change reloads the current page, if a view exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuoteChangeResouce(QuoteChangeResouceEvent event) {
        if (webView != null) {
            webView.reload();
        }
    }

    /**
     * Asks the page to refresh itself by calling interactiveHandle with a JSON object whose type
     * is refreshPage, instead of reloading the WebView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshPage(UpdateStockInfoEvent event) {
        JSONObject object = new JSONObject();
        try {
            object.put("type", "refreshPage");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String script = String.format("javascript:interactiveHandle('%s')", object.toString());
        WebView webViewToLoad = webView;
        webViewToLoad.loadUrl(script);
        JSHookAop.loadUrl(webViewToLoad, script);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connectivity events reach onConnectionChange only between onStart and onStop.
        ConnectionBuddy.getInstance().registerForConnectivityEvents(this, this, true);
    }

    @Override
    public void onStop() {
        super.onStop();
        ConnectionBuddy.getInstance().unregisterFromConnectivityEvents(this);
    }
}
