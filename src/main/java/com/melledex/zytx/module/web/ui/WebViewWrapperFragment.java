/*
 * Hosts one web page inside a fragment and moves data both ways between the app and that page.
 * Before loading, it rewrites the incoming URL for app hosts and offline packages. It sets up the
 * WebView, starts a 10-second load timeout and shows a retry view when an error callback, the
 * timeout or a lost connection stops the first load. The page calls in through the "ZYHQ"
 * interface and a bridge object, and the app calls out by loading
 * "javascript:interactiveHandle('...')" URLs. EventBus events and connectivity changes reload the
 * page or pass state to it, and isPageFinish holds back messages and queued scripts until the
 * first onPageFinished.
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
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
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
import com.melledex.web.view.DWebView;
import com.melledex.zytx.R;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.event.message.AppMsgUpdateEvent;
import com.melledex.zytx.event.stock.QuoteChangeResouceEvent;
import com.melledex.zytx.event.trade.EyeStatusChangeEvent;
import com.melledex.zytx.event.trade.TradeAccountChangeEvent;
import com.melledex.zytx.event.user.LoginEvent;
import com.melledex.zytx.event.user.TradeAccountLoginEvent;
import com.melledex.zytx.event.web.ReloadWebEvent;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.response.notice.AppMsgModel;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.user.account.presenter.HostTransformManager;
import com.melledex.zytx.module.web.DsBridge.WebviewJsApi;
import com.melledex.zytx.module.web.js.JSInterface;
import com.melledex.zytx.module.web.js.JavascriptInterfaceCommonHandler;
import com.melledex.zytx.module.web.js.JavascriptInterfaceHandler;
import com.melledex.zytx.module.web.offline.H5PackageManager;
import com.melledex.zytx.notice.AppMsgManager;
import com.melledex.zytx.statistics.StatisticsHelper;
import com.melledex.zytx.utils.Base64;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.utils.UrlUtil;
import com.melledex.zytx.utils.UserAgentDataUtil;
import com.melledex.zytx.utils.network.ConnectionBuddy;
import com.melledex.zytx.utils.network.ConnectivityChangeListener;
import com.melledex.zytx.utils.network.ConnectivityEvent;
import com.melledex.zytx.utils.network.ConnectivityState;
import com.melledex.zytx.websocket.WebSocketPushEventHandler;
import com.melledex.zytx.widget.CmbiLoaddingView;
import com.melledex.zytx.widget.RelativeLayoutPageStateView;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

/**
 * Also acts as a connectivity listener, registered between onStart and onStop, and as a screen
 * tracker whose screen URL and properties come from the overrides near the end of the class.
 */
public class WebViewWrapperFragment extends ModuleFragment implements ConnectivityChangeListener, ScreenAutoTracker
{
    /**
     * Set in onCreateView and set to null in onDestroyView, so delayed tasks and event handlers
     * check it for null before use.
     */
    private DWebView webView;
    private RelativeLayoutPageStateView rLaoutContent;
    private CmbiLoaddingView progressBar;
    private Button reloadBtn;
    private Handler mainHandler;
    /**
     * Worked out lazily by appHostTransform on its first successful call and never cleared, so
     * later URLs reuse the first host found.
     */
    private String host;
    /**
     * The current target URL after host and offline rewriting; retry buttons, reloads, statistics
     * and the app message page id all read it.
     */
    private String url;
    /**
     * Taken from the arguments and compared with fixed paths to decide whether a progress bar is
     * shown, which titles openPage adds and whether a login change reloads a home page.
     */
    private String relativeUrl;
    /**
     * The offline package rewrite in appHostTransform runs only when this equals "1".
     */
    private String needCheckOffline;
    private int pageIndex = 0;
    /**
     * Compared with each LoginEvent so that repeated events carrying the same state do not reload
     * the page.
     */
    private boolean lastLoginState = false;
    private boolean isNeedProgressBar = true;
    /**
     * Set on DISCONNECTED and cleared on the next CONNECTED; only a CONNECTED that follows a
     * disconnect triggers a reload.
     */
    private boolean isNetworkDisconnected = false;
    /**
     * False until the first onPageFinished after view creation or after a login change; app
     * messages, queued scripts and visibility notices wait on it.
     */
    private boolean isPageFinish = false;
    /**
     * Time of the initial loadUrl; onUserLoginState skips the home-page reload when login comes
     * within 10000 ms of it.
     */
    private long loadUrlTime = 0;
    /**
     * Start of the load being timed; the load duration sent to statistics is counted from here,
     * and the error-view retry resets it.
     */
    private long loadUrlStartTime = 0;
    /**
     * Updated by JSInterfaceHandler.setCurrAccountId; the handlers built in onCreateView receive
     * the value it holds at that moment.
     */
    private String currAccount = ""; //当前交易账户
    /**
     * Built in onCreateView and released in onDestroyView; page messages that this class doesn't
     * handle itself go to it.
     */
    private JavascriptInterfaceCommonHandler javascriptInterfaceCommonHandler;
    /**
     * When non-empty, it is sent as closedPageExtra with the next visible=1 notice and then
     * cleared, so each value is delivered once.
     */
    private String openPageExtra;
    /**
     * Created once, when the page reports webDidFinish, and removed from the push handler in
     * onDestroyView.
     */
    private WebSocketPushEventHandler.WebPushEventReceiver webPushEventReceiver;

    /**
     * When set, pause and resume send page visibility notices only while this parent reports
     * itself visible.
     */
    private ModuleFragment parentFragment;

    /**
     * Used to drop timeToPopUpMessage requests that arrive less than 1000 ms after the previous
     * one.
     */
    private long lastReceiveShowDialogTime = 0;

    /**
     * Holds the latest message update event that arrived before the page finished loading; it is
     * replayed 500 ms after onPageFinished.
     */
    private AppMsgUpdateEvent appMsgUpdateEvent;
    /**
     * Result of the last app message check; null means nothing was found, which lets
     * checkWebFragmentAppMsgCanShow ask again.
     */
    private AppMsgModel lastAppMsgModel;
    /**
     * Set from the pageId of a timeToPopUpMessage request and returned by getPageCode.
     */
    private String appMsgPageId;//模仿pageCode

    /**
     * Returns true only if the error includes SSL_IDMISMATCH and none of the five date, trust or
     * validity errors. A null error gives false, and so does a host mismatch with an expired
     * certificate, so the caller cancels in both cases.
     */
    private static boolean hasOnlyHostMismatch(SslError error) {
        if (error == null || !error.hasError(SslError.SSL_IDMISMATCH)) {
            return false;
        }
        return !error.hasError(SslError.SSL_NOTYETVALID)
                && !error.hasError(SslError.SSL_EXPIRED)
                && !error.hasError(SslError.SSL_UNTRUSTED)
                && !error.hasError(SslError.SSL_DATE_INVALID)
                && !error.hasError(SslError.SSL_INVALID);
    }

    private String appHostTransform(String url){
        // Empty or null input comes back unchanged and leaves host untouched.
        if(TextUtils.isEmpty(url))
        {
            LogTool.debug("WebView", "appHostTransform, url = " + url);
            return url;
        }
        try{
            if(url.startsWith("file:")){
                if(host == null){
                    String packageFilePath = H5PackageManager.getPackageFilePath();
                    String startFilePath = url.substring(url.indexOf(packageFilePath) + packageFilePath.length()+1);
                    host = startFilePath.substring(0, startFilePath.indexOf("/"));
                }
            }else{
                if(host == null){
                    try {
                        // Parses the field this.url, not the argument, so callers store the new
                        // URL in the field first; if that parse fails, host stays null and the
                        // next call tries again.
                        URL _url = new URL(this.url);
                        host = _url.getHost();
                    } catch (Exception e) {
                        LogTool.error("WebView", e.toString());
                    }
                }
                // The offline rewrite can turn an http URL into a file URL, which is why the
                // scheme is tested again below on the rewritten value.
                if("1".equals(needCheckOffline)){
                    url = H5PackageManager.getInstance().urlTransform(url);
                }
            }

            if (url.startsWith("file:"))
            {
                // Appends the parameter at most once and joins it with "&" when a query already
                // exists, so "a.html?x=1" becomes "a.html?x=1&ipAndPort=…" and "a.html" becomes
                // "a.html?ipAndPort=…"; nothing is added when the lookup returns null.
                if (!url.contains("ipAndPort=")) {
                    String ipAndPort = HostTransformManager.getIpAndPortFromHost(host);
                    if (ipAndPort != null) {
                        if (url.contains("?")) {
                            url += "&ipAndPort=" + ipAndPort;
                        } else {
                            url += "?ipAndPort=" + ipAndPort;
                        }
                    }
                }
            }
            else
            {
                url = HostTransformManager.appHostTransform(url);
            }


            LogTool.debug("WebView", "appHostTransform, host = " + host);
            LogTool.debug("WebView", "appHostTransform, url = " + url);
        }catch (Exception e){
            LogTool.error("WebView", e.toString());
        }
        return url;
    }

    /**
     * Null extras leave the fragment without arguments; onCreateView then reads from an empty
     * Bundle, so url and the other options come out null or at their defaults.
     */
    public static ModuleFragment newInstance(Bundle extras) {
        ModuleFragment fragment = new WebViewWrapperFragment();

        if (extras != null) {
            fragment.setArguments(extras);
        }

        return fragment;
    }

    @Override
    protected String getPageAttributes() {
        return null;
    }

    /**
     * Builds and loads the page in a fixed order: read arguments and transform the URL, configure
     * the WebView, register for events, install the clients, build the bridge handlers, load the
     * URL, arm the timeout, then add the bridge object.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_webview_wrapper,null);
        rLaoutContent = (RelativeLayoutPageStateView)rootView.findViewById(R.id.rlayout_content);
        // A WebView kept from an earlier view creation is destroyed before the field points at the
        // new one.
        if (webView != null) {
            webView.destroy();
        }

        webView = (DWebView) rootView.findViewById(R.id.webview);
        SensorsDataAPI.sharedInstance().showUpWebView(webView, false, true);

        progressBar = (CmbiLoaddingView) rootView.findViewById(R.id.progressbar_load);
        reloadBtn = (Button) rootView.findViewById(R.id.reload_btn);

        mainHandler = new Handler();
        // Snapshot used by onUserLoginState to tell a real login change from a repeated event.
        lastLoginState = UserConfig.getLoginState(AppContext.appContext);
        // Reset so that a recreated view waits for its own first onPageFinished before sending
        // messages.
        isPageFinish = false;
        Bundle extras = getArguments();
        if (extras == null) {
            extras = new Bundle();
        }
        url = extras.getString("url");
        // Read before the transform because appHostTransform decides the offline rewrite from this
        // field.
        needCheckOffline = extras.getString("needCheckOffline");
        url = appHostTransform(url);

        relativeUrl = extras.getString("relativeUrl");

        // -1 means the key is absent; only positive values are applied, converted from dp to
        // pixels as the WebView's bottom margin.
        int marginBottom = extras.getInt("marginBottom", -1);
        if(marginBottom > 0){
            RelativeLayout.LayoutParams  layoutParams = (RelativeLayout.LayoutParams)webView.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, DeviceManager.dip2px(AppContext.appContext, extras.getInt("marginBottom", 0)));
        }

        // These three pages load without the progress bar, and both progress callbacks check
        // isNeedProgressBar before touching it.
        if(ServerApiConstants.URL_FINTECH_HOME.equalsIgnoreCase(relativeUrl) ||
                ServerApiConstants.URL_FINTECH_INFORMATION.equalsIgnoreCase(relativeUrl) ||
                ServerApiConstants.URL_FINTECH_ROADSHOW.equalsIgnoreCase(relativeUrl)){
            isNeedProgressBar = false;
        }
        if(!isNeedProgressBar){
            progressBar.setVisibility(View.GONE);
        }

        /**
         * 设置自定义Cmbi的UA信息
         */
        webView.setCmbiUserAgent(UserAgentDataUtil.getCmbiUserAgent());
        webView.getSettings().setDomStorageEnabled(true); //数据持久化
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // Removes interface names that older Android WebView versions register on their own; any
        // exception from the removal is ignored.
        try {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibilityTraversal");
            webView.removeJavascriptInterface("accessibility");
        } catch (Exception e) {
        }

        try
        {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        catch (Exception e)
        {
        }

        // Appends the custom agent text to the WebView's default user agent, so both parts reach
        // the server.
        String userAgent = webView.getSettings().getUserAgentString();
        webView.getSettings().setUserAgentString(userAgent + " " + UserAgentDataUtil.getCmbiUserAgent());

        // Enables remote WebView debugging through reflection when the app's DEBUG flag is set; if
        // the lookup or call fails, the error is only logged.
        try {
            Class<?> clazz = Class.forName("android.webkit.WebView");
            Method method = clazz.getMethod("setWebContentsDebuggingEnabled", Boolean.TYPE);
            method.invoke(null, com.melledex.zytx.utils.log.LogTool.DEBUG);
        } catch (Exception e) {
            LogTool.error("web", e.getMessage());
        }

        //自适应屏幕
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // 设置出现缩放工具
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        WebView.setWebContentsDebuggingEnabled(com.melledex.zytx.utils.log.LogTool.DEBUG);

        // The restored state is applied before the initial load below, which still runs and
        // replaces it.
        if (savedInstanceState != null)
        {
            webView.restoreState(savedInstanceState);
        }

        // Blocks http subresources on https pages.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        // The check prevents a second registration when the view is recreated; onDestroyView
        // unregisters.
        if(!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
        // Clients and the "ZYHQ" interface are installed before the first loadUrl so that
        // callbacks for that load reach them.
        setJsInterface();
        loadUrlStartTime = System.currentTimeMillis();
        // Gets the URL already transformed above and the account as it is now; its
        // JSInterfaceHandler is created with the same values.
        javascriptInterfaceCommonHandler = new JavascriptInterfaceCommonHandler(getActivity(),
                webView, url, currAccount,
                new JSInterfaceHandler(getActivity(), webView, currAccount));
        mWebviewJsApi = new WebviewJsApi(javascriptInterfaceCommonHandler);
        webView.loadUrl(url);
        JSHookAop.loadUrl(webView, url);
        loadUrlTime = System.currentTimeMillis();
        // After 10000 ms timeoutRunnable shows the retry view unless onPageFinished,
        // onReceivedError or a disconnect removes it first.
        mHandler.postDelayed(timeoutRunnable, 10000);

        // 添加 jsbridge
        webView.addJavascriptObject(mWebviewJsApi, null);

        // The reload button appears only in debug builds; it reloads the current page, or loads
        // the stored url when the WebView shows nothing or about:blank.
        if(com.melledex.zytx.utils.log.LogTool.DEBUG){
            reloadBtn.setVisibility(View.VISIBLE);
            reloadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(webView != null && webView.getUrl() != null && !"about:blank".equals(webView.getUrl())){
                        LogTool.debug("WebView", "reload url -> " + webView.getUrl());
                        webView.reload();
                    }else{
                        if(webView != null){
                            webView.loadUrl(url);
                            JSHookAop.loadUrl(webView, url);
                        }
                    }
                }
            });
        }else{
            reloadBtn.setVisibility(View.GONE);
        }
        return rootView;
    }

    /**
     * Connectivity registration covers only the started state; onStop undoes it.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Register for connectivity events.
        ConnectionBuddy.getInstance().registerForConnectivityEvents(this, this, true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregister from connectivity events.
        ConnectionBuddy.getInstance().unregisterFromConnectivityEvents(this);
    }

    /**
     * Sends a visible=0 notice before the WebView pauses; with a parent, the notice goes out only
     * while the parent is visible.
     */
    @Override
    public void onPause() {
        if (parentFragment != null) {
            if (parentFragment.isFragmentVisible) {
                setPageVisible(0);
            }
        } else {
            setPageVisible(0);
        }
        super.onPause();
        webView.onPause();
    }

    /**
     * The WebView and its timers resume before the visible=1 notice is sent; resumeTimers acts on
     * every WebView in the process, not just this one.
     */
    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        webView.resumeTimers();
        if (parentFragment != null) {
            if (parentFragment.isFragmentVisible) {
                setPageVisible(1);
            }
        } else {
            setPageVisible(1);
        }
    }

    /**
     * Installs the WebViewClient, WebChromeClient, download listener and the "ZYHQ" JavaScript
     * interface on the current webView.
     */
    private void setJsInterface() {
        webView.setWebViewClient(new WebViewClient() {
            // Runs for every page that finishes in this WebView, about:blank included, and cancels
            // the timeout each time; the first-finish block runs once until isPageFinish is reset.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mHandler.removeCallbacks(timeoutRunnable);
                if (isNeedProgressBar)
                {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run()
                        {
                            progressBar.setVisibility(View.GONE);

                        }
                    }, 500);
                }
                // The first finish sends the app message list and replays any pending update after
                // 500 ms, runs the script that loadJSUrl queued, and reports success.
                if(!isPageFinish) {
                    isPageFinish = true;

                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendAppMsgToWeb();
                            if (appMsgUpdateEvent != null) {
                                receiveAppMsgUpdate(appMsgUpdateEvent);
                                appMsgUpdateEvent = null;
                            }
                        }
                    }, 500);

                    // Holds the last script passed to loadJSUrl before the page finished; earlier
                    // ones were overwritten.
                    if(needRunJsUrl != null){
                        webView.loadUrl(needRunJsUrl);
                        JSHookAop.loadUrl(webView, needRunJsUrl);
                        needRunJsUrl = null;
                    }
                    // url here is the callback parameter, the page that just finished, not the
                    // field, and the time is counted from loadUrlStartTime.
                    StatisticsHelper.getInstance().uploadBussinessResult("loadWebUrlSuccess", url, "1", System.currentTimeMillis() - loadUrlStartTime, "onPageFinished", "");
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {

                super.onPageStarted(view, url, favicon);
            }

            // Loads about:blank in place of the failed page and shows a retry view; retry loads
            // the failing URL again, or the stored url when the failure was about:blank itself.
            @Override
            public void onReceivedError(WebView view, int errorCode,  String description, final String failingUrl) {
                mHandler.removeCallbacks(timeoutRunnable);

                webView.loadUrl("about:blank");
                JSHookAop.loadUrl(webView, "about:blank");
                rLaoutContent.showNetworkErrorView(RelativeLayoutPageStateView.Config.create().
                        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)).
                                setButtonClickListener(new RelativeLayoutPageStateView.OnButtonClickListener() {
                            @Override
                            public void onClick(View v)
                            {
                                rLaoutContent.hideNetworkErrorView();
                                loadUrlStartTime = System.currentTimeMillis();
                                if (!"about:blank".equals(failingUrl))
                                {
                                    webView.loadUrl(failingUrl);
                                    JSHookAop.loadUrl(webView, failingUrl);
                                }
                                else
                                {
                                    webView.loadUrl(url);
                                    JSHookAop.loadUrl(webView, url);
                                }
                            }
                        })
                        .setBackgroundResId(R.color.color_white)
                        .build());
                // url here is the field, since this callback's parameter is named failingUrl.
                StatisticsHelper.getInstance().uploadBussinessResult("loadWebUrlFail", url, "0", 0, "webview的onReceivedError被回调：" + description, "" + errorCode);
            }

            // Only reports and logs the failure and leaves the page as it is; favicon (.ico)
            // failures are not reported at all.
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                String failUrl = null;
                if (request.getUrl() != null)
                {
                    failUrl = request.getUrl().toString();
                }
                if(failUrl != null && !failUrl.endsWith(".ico")) {
                    int statusCode = errorResponse.getStatusCode();
                    StatisticsHelper.getInstance().uploadBussinessResult("loadWebUrlFail", url, "0", 0, "onReceivedHttpError被回调，StatusCode = " + statusCode
                            + ", failUrl = " + failUrl, "" + statusCode);
                    LogTool.error(TAG, "webview的onReceivedHttpError被回调，StatusCode = " + statusCode
                            + ", failUrl = " + failUrl);
                }
            }

            // Records the error, cancels anything other than a bare host mismatch, and then lets
            // either the user or a check on host and certificate name decide.
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError sslError) {
                try{
                    if (getActivity() == null || !isAdded())
                    {
                        return;
                    }
                    String errorText = "";
                    if (sslError != null) {
                        errorText = sslError.toString();
                    }
                    StatisticsHelper.getInstance().uploadBussinessResult("loadWebUrlSuccess", url, "1", 0, "SSL证书验证异常：" + errorText, "");
                    // Any error other than a host mismatch alone cancels the request here.
                    if (!hasOnlyHostMismatch(sslError)) {
                        handler.cancel();
                        return;
                    }
                    // Only the google_play flavor during the approval stage asks the user;
                    // Continue proceeds, and Cancel or the back key cancels.
                    if(("google_play").equals(AppContext.FLAVOR) && HostTransformManager.isApprovalStage){
                        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                        builder.setMessage(getString(R.string.text_ssl_fail) + "（" +errorText + ")");
                        builder.setPositiveButton(R.string.text_continue, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                handler.proceed();
                            }
                        });
                        builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                handler.cancel();
                            }
                        });
                        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            public boolean onKey(DialogInterface dialog, int keyCode,
                                                 KeyEvent event) {
                                if (event.getAction() == KeyEvent.ACTION_UP
                                        && keyCode == KeyEvent.KEYCODE_BACK) {
                                    handler.cancel();
                                    dialog.dismiss();
                                    return true;
                                }
                                return false;
                            }
                        });
                        final AlertDialog dialog = builder.create();
                        try{
                            dialog.show();
                        }catch (Exception e){
                            LogTool.error(TAG, "onReceivedSslError: " + e.getMessage());
                        }
                    }else{
                        // Elsewhere a mismatch proceeds only for a host that checkHostTransform
                        // accepts with its port, whose primary error is SSL_IDMISMATCH and whose
                        // certificate name is one of the four listed wildcards; everything else
                        // cancels, exceptions included.
                        try{
                            String currUrl = sslError.getUrl();
                            String currHost = "";
                            int currPort = 80;
                            try
                            {
                                URL _url = new URL(currUrl);
                                currHost = _url.getHost();
                                currPort = _url.getPort();
                            }
                            catch (Exception e)
                            {
                                LogTool.error(TAG, e.toString());
                            }
                            if (HostTransformManager.checkHostTransform(currHost, currPort) && sslError.getPrimaryError() == SslError.SSL_IDMISMATCH)
                            {
                                String CName = sslError.getCertificate().getIssuedTo().getCName();
                                LogTool.debug(TAG, "currUrl = " + currUrl + ", CName = " + CName);
                                if("*.broker-one.example".equals(CName) || "*.broker-two.example".equals(CName) || "*.broker-three.example".equals(CName) || "*.broker-four.example".equals(CName))
                                {
                                    handler.proceed();
                                }
                                else
                                {
                                    handler.cancel();
                                }
                            }
                            else
                            {
                                handler.cancel();
                            }
                        }catch (Exception e)
                        {
                            LogTool.error(TAG, e.toString());
                            handler.cancel();
                        }


                    }
                }catch(Exception e){
                    LogTool.error("webFragment", "onReceivedSslError: " + e.getMessage());
                }
            }

            // Returns true in every path, so the WebView never loads a navigation on its own.
            // Phone, SMS, mail and http(s) links to non-app hosts go to an external app; if no app
            // handles them, they fall through and load here.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // A link to another site opens outside this page, which carries the app's bridge.
                if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("mailto:")
                        || (url.startsWith("http") && !WebViewWrapperActivity.isAppHost(Uri.parse(url).getHost())))
                {
                    try
                    {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                    catch (ActivityNotFoundException e)
                    {
                        LogTool.error("WebView", e.toString());
                    }
                }

                // App-host http(s) links are rewritten and stored in the field url, so later
                // retries and reloads go to the new page; the local relativeUrl shadows the field,
                // which is left unchanged.
                if (url.startsWith("http"))
                {
                    String relativeUrl = HostTransformManager.appHostTransform(url);
                    // The field gets the rewritten URL before appHostTransform runs because that
                    // method reads the field to find host.
                    WebViewWrapperFragment.this.url = relativeUrl;
                    WebViewWrapperFragment.this.url = appHostTransform(WebViewWrapperFragment.this.url);
                    url = WebViewWrapperFragment.this.url;
                }

                webView.loadUrl(url);
                JSHookAop.loadUrl(webView, url);
                return true;
            }

        });

        // The alert, confirm and prompt hooks only report the dialog to statistics with the time
        // since loadUrlStartTime and then keep the default handling.
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result)
            {
                StatisticsHelper.getInstance().uploadBussinessResult("loadWebUrlFail", url, "1", System.currentTimeMillis() - loadUrlStartTime, "fragment的webChromeClient的onJsAlert方法被回调", "");
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result)
            {
                return super.onJsBeforeUnload(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result)
            {
                StatisticsHelper.getInstance().uploadBussinessResult("loadWebUrlFail", url, "1", System.currentTimeMillis() - loadUrlStartTime, "fragment的webChromeClient的onJsConfirm方法被回调", "");
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result)
            {
                StatisticsHelper.getInstance().uploadBussinessResult("loadWebUrlFail", url, "1", System.currentTimeMillis() - loadUrlStartTime, "fragment的webChromeClient的onJsPrompt方法被回调", "");
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            // Shows the bar while progress is below 100 and hides it 500 ms after 100 is reached;
            // pages flagged without a bar are skipped.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (isNeedProgressBar) {
                    if (newProgress == 100) {
                        progressBar.postDelayed(new Runnable() {
                            @Override
                            public void run()
                            {
                                progressBar.setVisibility(View.GONE);
                            }
                        }, 500);
                    } else {
                        if (progressBar.getVisibility() != View.VISIBLE) {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            // Page titles are ignored.
            @Override
            public void onReceivedTitle(WebView view, String title) {

            }
        });
        // Hands any non-empty download URL to an app that can browse it, through ACTION_VIEW with
        // the BROWSABLE category.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                if(!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }
            }
        });

        // Methods marked @JavascriptInterface are called on a WebView background thread, so the
        // message is posted to mainHandler before any parsing or UI work.
        webView.addJavascriptInterface(new JSInterface() {
            @Override
            @JavascriptInterface
            public void commonHandler(final String jsonstr) {
                // Empty messages and messages that arrive while the activity is gone or finishing
                // are dropped.
                if (TextUtils.isEmpty(jsonstr) || getActivity() == null || getActivity().isFinishing())
                    return;
                LogTool.debug(TAG, "commonHandler, message = " + jsonstr);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try
                        {
                            // Messages look like {"type": ..., "params": {...}}; a missing params
                            // object makes the openPage branch throw, and the exception is only
                            // logged.
                            JSONObject jsonObject = new JSONObject(jsonstr);
                            String type = jsonObject.optString("type");
                            JSONObject params = jsonObject.optJSONObject("params");

                            // The decoded link is used only to pick titles: a home page linking to
                            // the app map gets the "more services" title, other home links keep
                            // the fund-detail title with the home page as previous page, and the
                            // fund page uses the market as previous page.
                            if ("openPage".equalsIgnoreCase(type)) {
                                String link = params.optString("link");

                                String linkText = "";
                                try {
                                    // If decoding fails, linkText stays "" and the titles follow
                                    // relativeUrl alone.
                                    linkText = URLDecoder.decode(link, "UTF-8");
                                } catch (Exception e) {
                                    LogTool.error(TAG, e.getMessage());
                                }

                                String targetPageTitle = "基金详情";
                                String prePageName = "首页";
                                if (StringUtil.isNotNullOrEmpty(linkText) && linkText.contains("appweb/helperpage/appMap")
                                        && "/appweb/news/index.html#/home".equalsIgnoreCase(relativeUrl)) {
                                    targetPageTitle = "更多服务";
                                } else if (!"/appweb/news/index.html#/home".equalsIgnoreCase(relativeUrl)) {
                                    if ("/appweb/news/index.html#/fund".equalsIgnoreCase(relativeUrl)) {
                                        prePageName = "市场";
                                    } else {
                                        // putOpt ignores null values, so for any other page
                                        // neither key is added to params.
                                        targetPageTitle = null;
                                        prePageName = null;
                                    }
                                }

                                params.putOpt("prePageName", prePageName);
                                params.putOpt("targetPageTitle", targetPageTitle);

                                if(javascriptInterfaceCommonHandler != null){
                                    javascriptInterfaceCommonHandler.commonHandler(jsonObject.toString());
                                }

                            } else if ("timeToPopUpMessage".equalsIgnoreCase(type)) {
                                // Pop-up timing and webDidFinish are handled here; every other
                                // type is forwarded as the original string.
                                handleTimeToPopUpMessage(params);
                            } else if ("webDidFinish".equalsIgnoreCase(type)){
                                addWebPushEventReceiver();
                            } else {
                                if(javascriptInterfaceCommonHandler != null){
                                    javascriptInterfaceCommonHandler.commonHandler(jsonstr);
                                }
                            }

                        }catch (Exception e){
                            LogTool.error(TAG, e.getMessage());
                        }
                    }
                });

            }

        }, "ZYHQ");
    }

    /**
     * Empty URLs are ignored. about:blank is loaded without touching the field, so retries still
     * go to the last real URL; any other URL is stored, rewritten and stored again, because
     * appHostTransform reads the field.
     */
    public void loadUrl(String url) {
        if(TextUtils.isEmpty(url)){
            return;
        }
        if(!"about:blank".equals(url)){
            this.url = url;
            url = appHostTransform(url);
            this.url = url;
        }
        if (webView != null) {
            webView.loadUrl(url);
            JSHookAop.loadUrl(webView, url);
        }
    }

    /**
     * Returns what the WebView is showing, which after redirects or in-page navigation can differ
     * from the stored url; null once the view is destroyed.
     */
    public String getUrl(){
        if(webView != null){
            return webView.getUrl();
        }
        return null;
    }

    public void setParentFragment(ModuleFragment moduleFragment) {
        parentFragment = moduleFragment;
    }

    /**
     * Does nothing without an activity, view or stored url; otherwise it hides the error view and
     * reloads a real page or loads the stored url over about:blank.
     */
    public void reloadUrl() {
        if (getActivity() == null || isDetached() || webView == null) {
            return;
        }

        if(TextUtils.isEmpty(url)){
            return;
        }
        if (rLaoutContent != null) {
            rLaoutContent.hideNetworkErrorView();
        }
        if(webView.getUrl() != null && !"about:blank".equals(webView.getUrl())){
            webView.reload();
        }else{
            webView.loadUrl(url);
            JSHookAop.loadUrl(webView, url);
        }
    }

    /**
     * 离线包或对应页面更新时重新加载
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyMessageNum(ReloadWebEvent reloadWebEvent) {
        if(reloadWebEvent.offlinePackageUpdatePath != null && url != null){
            if(url.contains(reloadWebEvent.offlinePackageUpdatePath)){
                webView.reload();
                LogTool.info("H5", "离线包更新，reload：" + url);
                return;
            }
        }

        if(TextUtils.isEmpty(reloadWebEvent.relativeUrl)){
            return;
        }
        if (reloadWebEvent.relativeUrl.equals(relativeUrl) && webView != null && webView.getUrl() != null) {
            webView.reload();
        }
    }

    /**
     * For 3 unread messages it loads
     * javascript:interactiveHandle('{"type":"getMessageCenterUnReadCount","params":{"unReadCount":3}}');
     * any JSON error is only logged.
     */
    public void notifyH5MessageCenterUnReadCount(int unReadCount) {
        try {
            if (webView != null) {
                JSONObject params = new JSONObject();
                params.put("unReadCount", unReadCount);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", "getMessageCenterUnReadCount");
                jsonObject.put("params", params);
                String unReadCountHandleJs = String.format("javascript:interactiveHandle('%s')", jsonObject);
                webView.loadUrl(unReadCountHandleJs);
                JSHookAop.loadUrl(webView, unReadCountHandleJs);
            }
        } catch (Exception e) {
            LogTool.error(TAG, "通知H5页面消息中心总的未读数, 出错了" + e);
        }
    }

    /**
     * Gets the stored url at construction time, in onCreateView; in this fragment only
     * setCurrAccountId acts and the other hooks do nothing.
     */
    private class JSInterfaceHandler extends JavascriptInterfaceHandler {

        public JSInterfaceHandler(Context context, DWebView webView, String currTradeAccount) {
            super(context, webView, currTradeAccount, url);
        }

        @Override
        public void handleLoadWebPageFinish() {

        }

        @Override
        public void setLoginAccountNeedReload(String accountId) {

        }

        @Override
        public void setCurrAccountId(String accountId) {
            currAccount = accountId;
        }

        @Override
        public void setVideoOrientation(boolean isLandscape) {

        }

        @Override
        public void getUnReadFromSessionId(JSONObject jsonObject, CompletionHandler handler) {

        }

        @Override
        public void handleHideAccountHeader() {

        }

        @Override
        public void handleShowAccountHeader(JSONObject params) {

        }

        @Override
        public void handleShowCustomerDialog() {

        }

        @Override
        public void handleToggleMenu() {

        }

        @Override
        public void handleSetRightImgButton(JSONObject params){

        }

        @Override
        public void handlesharePic(JSONObject params) {

        }

        @Override
        public void handleCalendar(JSONObject params) {

        }


        @Override
        public void handleCloseICON() {

        }

        @Override
        public void handleShowTitle(JSONObject params) {

        }

        @Override
        public void handleSetRightTextButton(JSONObject params){

        }

        @Override
        public void setImgQuality(JSONObject params){

        }

        @Override
        public void handleMenu(JSONObject params) {

        }

        @Override
        public void handleTimeToPopUpMessage(JSONObject params) {

        }
    }

    private void sendAppMsgToWeb(){
        if(System.currentTimeMillis() - lastSendMsgTime < 1500){ //防止重复发送
            return;
        }
        lastSendMsgTime = System.currentTimeMillis();
        try{
            URL _url = new URL(url);
            String hostString = _url.getHost();
            String pathString = _url.getPath();
            String extraRelativePathString = "";
            try{//获取url-path {|#} 后面的真正路径,主要是是#/information这样的需要转换-start
                 // Takes everything after the path, query and fragment included, because
                 // URL.getPath stops before both.
                 extraRelativePathString = url.substring(url.indexOf(pathString, url.indexOf(hostString) + hostString.length())+pathString.length(), url.length());
            }catch (Exception e){
            }
            if("#/information".equals(extraRelativePathString)){
                extraRelativePathString = "#/newInformation";
            }
            String pageId = hostString + pathString + extraRelativePathString;
            LogTool.debug("WebView", "pageId = " + pageId);
            // The stock code or market stored by handleTimeToPopUpMessage narrows the check for
            // this page id.
            lastAppMsgModel = AppMsgManager.getInstance().checkAppMsg(pageId, false, false, appMsgStockCodeOrMarket, null);
            if(lastAppMsgModel != null)
            {
                Gson gson = new Gson();
                // The model is turned into Gson JSON, then UTF-8 bytes, then Base64, and sent as a
                // one-element array in the needShowMessageList params.
                String dataStr = Base64.encode(gson.toJson(lastAppMsgModel).getBytes("UTF-8"));
                ArrayList<String> dataStrs = new ArrayList<>();
                dataStrs.add(dataStr);
                String reqAppMsgParamsJson = String.format("{\n   \"type\": \"needShowMessageList\",\n   \"params\": %s\n}", gson.toJson(dataStrs));
                String needShowMessageHandleJs = String.format("javascript:interactiveHandle('%s')", reqAppMsgParamsJson);
                webView.loadUrl(needShowMessageHandleJs);
                JSHookAop.loadUrl(webView, needShowMessageHandleJs);
                LogTool.debug("WebView", needShowMessageHandleJs);
            }else{//通知h5，没有消息
                // With nothing found, the page still gets needShowMessageList with an empty array.
                String reqAppMsgParamsJson = "[]";
                reqAppMsgParamsJson = String.format("{\n   \"type\": \"needShowMessageList\",\n   \"params\": %s\n}", reqAppMsgParamsJson);
                String needShowMessageHandleJs = String.format("javascript:interactiveHandle('%s')", reqAppMsgParamsJson);
                webView.loadUrl(needShowMessageHandleJs);
                JSHookAop.loadUrl(webView, needShowMessageHandleJs);
            }
        }catch (Exception e){

        }
    }

    /**
     * Asks again only when the last check found no message.
     */
    public void checkWebFragmentAppMsgCanShow(){ //该页面的弹窗是否存在，不存在就发切换事件通知一下
        if(lastAppMsgModel == null) {
            sendAppMsgToWeb();
        }
    }

    /**
     * Before the first finish, only the latest event is kept for replay. After it, USER and
     * ACCOUNT events are ignored, and others resend the list and then ask for
     * needShowNewPopUpMessage. When replayed right after onPageFinished, the resend falls inside
     * the 1500 ms throttle, so only the pop-up request goes out.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveAppMsgUpdate(AppMsgUpdateEvent appMsgUpdateEvent) {
        if (!isPageFinish) {
            this.appMsgUpdateEvent = appMsgUpdateEvent;
            return;
        } else {
            this.appMsgUpdateEvent = null;
        }
        if (appMsgUpdateEvent != null) {
            if (!"USER".equals(appMsgUpdateEvent.eventType) && !"ACCOUNT".equals(appMsgUpdateEvent.eventType)){
                sendAppMsgToWeb();
                String reqAppMsgParamsJson = "{\n    \"type\": \"needShowNewPopUpMessage\"\n}";
                String needShowMessageHandleJs = String.format("javascript:interactiveHandle('%s')", reqAppMsgParamsJson);
                webView.loadUrl(needShowMessageHandleJs);
                JSHookAop.loadUrl(webView, needShowMessageHandleJs);
            }
        }
    }

    /**
     * The message dialog is cleared on every event, but the page changes only when the login state
     * really changes, and lastLoginState is updated before the checks below.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLoginState(LoginEvent loginEvent) {
        LogTool.debug("WebView", "UserLoginStateChange, state = " + loginEvent.state);
        destroyAppMsgDialogByLoginChange();
        if (lastLoginState != loginEvent.state) {
            lastLoginState = loginEvent.state;

            if(webView != null) {
                if (relativeUrl != null && relativeUrl.contains("home")) {//首页需要刷新
                    // With loadUrlTime 1,000,000 and loginTime 1,008,000 the gap is 8000 ms, which
                    // is at most 10000, so the home page is not reloaded; a loginTime of 0 or less
                    // never skips.
                    if(loginEvent.loginTime > 0 && (loginEvent.loginTime - loadUrlTime <= 10000)){
                        //用户登录是在页面加载后10s内，则不刷新
                        return;
                    }
                    isPageFinish = false;
                    if (webView.getUrl() != null && !"about:blank".equals(webView.getUrl())) {
                        webView.reload();
                        LogTool.debug("WebView", "reload_url = " + webView.getUrl());
                    } else {
                        if(webView != null){
                            webView.loadUrl(url);
                            JSHookAop.loadUrl(webView, url);
                            LogTool.debug("WebView", "load_url = " + url);
                        }
                    }
                } else {
                    // Non-home pages load the stored url if nothing real is showing, swap the
                    // session for roadshow pages, and otherwise reload.
                    isPageFinish = false;
                    String currUrl = webView.getUrl();
                    if(currUrl == null || ("about:blank".equals(currUrl))){
                        webView.loadUrl(url);
                        JSHookAop.loadUrl(webView, url);
                        LogTool.debug("WebView", "load_url = " + url);
                        return;
                    }
                    if (currUrl.contains("/roadshow"))
                    {
                        if(javascriptInterfaceCommonHandler != null){
                            javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleExchangeSession(null);
                        }
                    }
                    else
                    {
                        webView.reload();
                    }
                    LogTool.debug("WebView", "reload_url = " + currUrl);
                }
            }
        }
    }

    /**
     * Asks the bridge handler to swap the session when a trade account logs in, as long as the
     * view exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTradeAccountLogin(TradeAccountLoginEvent event) {
        LogTool.debug("WebView", "onTradeAccountLogin, account = " + event.account);
        if(webView != null &&  javascriptInterfaceCommonHandler != null) {
            javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleExchangeSession(null);
        }
    }

    /**
     * The session swap runs 360 ms later on mainHandler, whose pending tasks onDestroyView
     * removes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTradeAccountChangeEvent(final TradeAccountChangeEvent event) {
        if (!isAdded() || javascriptInterfaceCommonHandler == null) {
            return;
        }
        LogTool.debug("WebView", "onTradeAccountChange, account = " + event.accountId);

        if(webView != null) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleExchangeSession(null);
                }
            }, 360);
        }
    }

    /**
     * 用户资金显示状态更改
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEyeStatusChange (EyeStatusChangeEvent event) {
        if (!isAdded()) {
            return;
        }

        if (javascriptInterfaceCommonHandler != null) {
            javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().sendAmountEyeStatusToWeb();
        }
    }

    /**
     * Reloads a real page or loads the stored url when the WebView shows nothing or about:blank.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuoteChangeResouce(QuoteChangeResouceEvent event) {
        if(webView != null) {
            if (webView.getUrl() != null && !"about:blank".equals(webView.getUrl())) {
                webView.reload();
            } else {
                webView.loadUrl(url);
                JSHookAop.loadUrl(webView, url);
            }
        }
    }

    /**
     * Runs the load timeout, delayed UI steps and push deliveries on the thread that created the
     * fragment; handleMessage adds nothing, so only posted Runnables matter, and onDestroyView
     * clears them all.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Registers at most one receiver; each pushed string is posted to mHandler and passed
     * unchanged to interactiveHandle, and is dropped if the view is gone by then.
     */
    private void addWebPushEventReceiver(){
        if(webPushEventReceiver == null){
            webPushEventReceiver = base64Str -> mHandler.post(() -> {
                if (webView != null) {
                    String pushEventJs = String.format("javascript:interactiveHandle('%s')", base64Str);
                    webView.loadUrl(pushEventJs);
                    JSHookAop.loadUrl(webView, pushEventJs);
                }
            });
            WebSocketPushEventHandler.getInstance().addWebPushEventReceiver(webPushEventReceiver);
        }
    }

    /**
     * Requests less than 1000 ms apart are dropped, and the timestamp is updated even for null
     * params; a missing pageId or stockCode is stored as "".
     */
    public void handleTimeToPopUpMessage(JSONObject params){
        if(System.currentTimeMillis() - lastReceiveShowDialogTime < 1000){
            return;
        }
        lastReceiveShowDialogTime = System.currentTimeMillis();
        if(params != null){
            String pageId = params.optString("pageId");
            appMsgStockCodeOrMarket = params.optString("stockCode");
            appMsgPageId = pageId;
            checkAppMsgDialog(0f);
        }
    }

    /**
     * Calls the page handler named by the object's "type", passing the whole object; a missing
     * type or any other failure is ignored.
     */
    public void handleWebEvent(JSONObject jsonObject){
        try{
            String eventType = jsonObject.getString("type");
            webView.callHandler(eventType, new Object[]{jsonObject});
        }catch (Exception e){

        }
    }

    public void setPageIndex(int num) {
        this.pageIndex = num;
    }

    /**
     * Only stores and rewrites the URL without loading it; onCreateView overwrites the field from
     * the arguments, so a value set before the view exists is replaced.
     */
    public void setUrl(String url){
        this.url = url;
        this.url = appHostTransform(this.url);
    }

    /**
     * Sends only after the first finish while the WebView has a URL and reports itself active.
     * visible=1 with openPageExtra "abc" sends
     * {"type":"pageVisible","params":{"value":"1","closedPageExtra":"abc"}} and clears the extra;
     * visible=0 never sends or clears it.
     */
    public void setPageVisible(int visible) {
        if (isPageFinish && webView != null && webView.getUrl() != null && webView.getWebViewActiveStatus())
        {
            try
            {
                String reqAppMsgParamsJson = "";
                if(!TextUtils.isEmpty(openPageExtra) && visible == 1){
                    reqAppMsgParamsJson = String.format("{\n  \"type\": \"pageVisible\",\n  \"params\": {\n     \"value\" : \"%s\",\n     \"closedPageExtra\" : \"%s\"\n  }\n}", visible + "", openPageExtra);
                    openPageExtra = null;
                }else{
                    reqAppMsgParamsJson = String.format("{\n  \"type\": \"pageVisible\",\n  \"params\": {\n     \"value\" : \"%s\"\n  }\n}", visible + "");
                }
                String needShowMessageHandleJs = String.format("javascript:interactiveHandle('%s')", reqAppMsgParamsJson);
                webView.loadUrl(needShowMessageHandleJs);
                JSHookAop.loadUrl(webView, needShowMessageHandleJs);
            }
            catch (Exception ex)
            {
                LogTool.error("WebViewWrapper", "exception : " + ex.toString());
            }
            LogTool.debug("WebViewWrapper", "setPageVisible : " + visible);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handler queues are cleared first so that no timeout or delayed task touches the WebView
     * after it is destroyed; then the WebView is detached and destroyed, the bridge handler
     * released and event and push subscriptions dropped.
     */
    @Override
    public void onDestroyView() {
        mHandler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);

        if (webView != null)
        {
            webView.setVisibility(View.GONE);
            rLaoutContent.removeAllViews();
            webView.removeAllViews();
            webView.removeJavascriptInterface("ZYHQ");
            webView.setWebChromeClientNull();
            webView.setWebViewClient(null);
            webView.destroy();
            webView.removeCallback();
            webView = null;
            if(javascriptInterfaceCommonHandler != null){
                javascriptInterfaceCommonHandler.release();
                javascriptInterfaceCommonHandler = null;
            }
        }

        if (EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }
        if(webPushEventReceiver != null){
            WebSocketPushEventHandler.getInstance().removeWebPushEventReceiver(webPushEventReceiver);
            webPushEventReceiver = null;
        }


        parentFragment = null;
        super.onDestroyView();
    }

    /**
     * Shared by every sendAppMsgToWeb call, whether from onPageFinished, an update event or
     * checkWebFragmentAppMsgCanShow.
     */
    private long lastSendMsgTime = 0;//防止弹窗消息连续发送
    /**
     * Posted only by onCreateView, so a retry does not start a new timeout; if it fires while the
     * fragment is attached, it shows the retry view and reports a 10000 ms failure.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (rLaoutContent != null && isAdded()) {
                rLaoutContent.showNetworkErrorView(RelativeLayoutPageStateView.Config.create().
                        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)).
                                setButtonClickListener(new RelativeLayoutPageStateView.OnButtonClickListener() {
                            @Override
                            public void onClick(View v)
                            {
                                rLaoutContent.hideNetworkErrorView();
                                if(webView == null){
                                    return;
                                }
                                if (webView.getUrl() != null && !"about:blank".equals(webView.getUrl())){
                                    webView.reload();
                                }
                                else{

                                    webView.loadUrl(url);
                                    JSHookAop.loadUrl(webView, url);
                                }
                            }
                        })
                        .setBackgroundResId(R.color.color_white)
                        .build());
                StatisticsHelper.getInstance().uploadBussinessResult("loadWebUrlFail", url, "0", 10000l, "一级页面url加载超过10秒", "");
            }
        }
    };

    /**
     * A reconnect reloads after 1000 ms, but only after a disconnect was seen. A disconnect before
     * the first finish shows the retry view at once for http(s) URLs, since file URLs from offline
     * packages load without a network. After the first finish, the bridge handler pushes the
     * network status to the page instead.
     */
    @Override
    public void onConnectionChange(ConnectivityEvent event) {
        if (event.getState() == ConnectivityState.CONNECTED) {
            if (!isNetworkDisconnected) {
                return;
            }
            isNetworkDisconnected = false;

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(webView == null){
                        return;
                    }
                    rLaoutContent.hideNetworkErrorView();
                    if (webView.getUrl() != null && !"about:blank".equals(webView.getUrl())) {
                        webView.reload();
                    } else {
                        webView.loadUrl(url);
                        JSHookAop.loadUrl(webView, url);
                    }
                }
            }, 1000);
        } else if (event.getState() == ConnectivityState.DISCONNECTED) {
            isNetworkDisconnected = true;
            if (!isPageFinish) {
                if (url != null && url.startsWith("http")) {
                    mHandler.removeCallbacks(timeoutRunnable);
                    rLaoutContent.showNetworkErrorView(RelativeLayoutPageStateView.Config.create().
                            setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)).
                                    setButtonClickListener(new RelativeLayoutPageStateView.OnButtonClickListener() {
                                @Override
                                public void onClick(View v)
                                {
                                    rLaoutContent.hideNetworkErrorView();
                                    if(webView == null){
                                        return;
                                    }
                                    if (webView.getUrl() != null && !"about:blank".equals(webView.getUrl())){
                                        webView.reload();
                                    }
                                    else{
                                        webView.loadUrl(url);
                                        JSHookAop.loadUrl(webView, url);
                                    }
                                }
                            })
                            .setBackgroundResId(R.color.color_white)
                            .build());
                }
            } else {
                try {
                    if(javascriptInterfaceCommonHandler != null) {
                        javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().pushNetworkStatus(null);
                    }
                }catch (Exception e){

                }
            }
        }
    }

    /**
     * Returns the home page name only while the WebView shows the news home route, and ""
     * otherwise, including when the view is gone.
     */
    @Override
    protected String getCmbiCustomPageName() {
        try{
            String currentUrl = webView.getUrl();
            if (currentUrl != null && currentUrl.contains("appweb/news/index.html#/home"))
            {
                return "首页H5";
            }
        } catch (Exception e){

        }
        return "";
    }

    @Override
    public String getPageCode() {
        return appMsgPageId;
    }

    /**
     * Gives the screen tracker the stored url, passed through UrlUtil.getUrlReallyPath.
     */
    @Override
    public String getScreenUrl() {
        return UrlUtil.getUrlReallyPath(url, true);
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        return null;
    }

    /**
     * Created in onCreateView around the common handler and registered with the WebView as the
     * bridge object.
     */
    public WebviewJsApi mWebviewJsApi;


    private String needRunJsUrl = null;
    /**
     * Before the first finish, the script is held, and a later call replaces an earlier one; after
     * it, the script runs at once if the view exists, and null is ignored.
     */
    public void loadJSUrl(String jsCode){
        if(!isPageFinish){
            needRunJsUrl = jsCode;
            return;
        }
        if(jsCode != null){
            if(webView != null) {
                webView.loadUrl(jsCode);
                JSHookAop.loadUrl(webView, jsCode);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request code 9 is forwarded to the bridge handler; super still receives every
        // result.
        if (requestCode == 9) {  //悬浮窗播放视频的权限申请结果
            if (javascriptInterfaceCommonHandler != null) {
                javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().dealPlayFloatingVideoPermissionResult();
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
