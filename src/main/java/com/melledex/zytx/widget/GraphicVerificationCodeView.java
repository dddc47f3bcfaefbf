/*
 * Hosts a WebView that shows a web-based graphic verification page and passes its results to a
 * caller-supplied callback. Each construction loads the remote page with a timestamp query and
 * schedules a switch to a bundled asset page after 5000 ms; a load error switches at once, and the
 * page's ready message cancels the switch. The page calls the Java object registered as "ZYHQ"
 * with JSON messages. Each message is posted to the app's main handler and dispatched by its
 * "type": it either reaches the callback or is answered by calling the page's interactiveHandle
 * function. The url field, the callback field and the pending fallback runnable on the main
 * handler are the state these paths share.
 */
package com.melledex.zytx.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.module.user.account.presenter.HostTransformManager;
import com.melledex.zytx.module.web.js.JSInterface;
import com.melledex.zytx.statistics.StatisticsHelper;
import com.melledex.zytx.utils.LanguageUtil;
import com.melledex.zytx.utils.UserAgentDataUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import java.net.URL;

import org.json.JSONObject;

public class GraphicVerificationCodeView extends FrameLayout {

    private WebView webView;

    /**
     * Address currently in use; it starts remote and is replaced for good by the asset path once
     * the fallback runs. reload and the statistics uploads read it, and every load adds a
     * timestamp query to it.
     */
    private String url = "https://cdn.info.example/helper-page/imageCode.html";

    /**
     * Kept so the SSL error dialog can be built from the same context the view was created with.
     */
    private Context context;

    // Falls back to the bundled local page when the remote page fails or is too slow
    private Runnable changeLocalUrlRunnable = new Runnable() {
        @Override
        public void run() {
            LogTool.debug("web", "切到本地图形验证码URL");
            // From here on url starts with "file", so the ready handler no longer removes
            // callbacks, onReceivedHttpError stops reacting, and reload stays on the local page.
            url = "file:///android_asset/GraphicVerificationCode/imageCode.html";
            webView.clearHistory();
            // The timeMillis parameter makes each address unique, and shouldOverrideUrlLoading
            // looks for that name so that it does not append a second one.
            String realUrl = url + "?timeMillis=" + System.currentTimeMillis();
            webView.loadUrl(realUrl);
            JSHookAop.loadUrl(webView, realUrl);
        }
    };

    public GraphicVerificationCodeView(@NonNull Context context) {
        super(context);
        initView(context);
    }


    /**
     * Called by all three constructors. Settings, the client and the JavaScript interface are set
     * up before the first loadUrl, so the page can call "ZYHQ" as soon as it runs; the fallback is
     * scheduled last.
     */
    private void initView(Context context) {
        this.context = context;
        webView = new WebView(context);
        webView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(webView, params);

        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setAllowFileAccess(true);
        settings.setAllowUniversalAccessFromFileURLs(true);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // Keeps the default user agent and appends the app's own fragment after a space.
        settings.setUserAgentString(settings.getUserAgentString() + " " + UserAgentDataUtil.getCmbiUserAgent());

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only failing http or https addresses switch to the local page, so an error on
                // the asset page itself cannot retrigger the switch. removeCallbacks drops the
                // delayed run so the fallback happens once rather than again after 5000 ms.
                if (failingUrl != null && failingUrl.startsWith("http")) {
                    AppContext.appContext.mainHandler.removeCallbacks(changeLocalUrlRunnable);
                    changeLocalUrlRunnable.run();
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // Unlike onReceivedError, this checks the url field rather than the request
                // address, and only for the main frame; subresource HTTP errors are ignored.
                if (request != null && request.isForMainFrame() && url != null && url.startsWith("http")) {
                    AppContext.appContext.mainHandler.removeCallbacks(changeLocalUrlRunnable);
                    changeLocalUrlRunnable.run();

                }
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                try {
                    if (context == null) {
                        return;
                    }
                    String errorMsg;
                    if (error != null) {
                        errorMsg = error.toString();
                    } else {
                        errorMsg = "";
                    }
                    // For one build flavor while the approval flag is set, the user decides:
                    // continue proceeds, while cancel or releasing the back key cancels. Every
                    // other case is decided automatically below.
                    if ("google_play".equals(AppContext.FLAVOR) && HostTransformManager.isApprovalStage) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);

                        builder.setMessage(context.getResources().getString(R.string.text_ssl_fail) + "（" + errorMsg + ")");

                        builder.setPositiveButton(R.string.text_continue, new DialogInterface.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(DialogInterface dialog, int which) {
                                handler.proceed();
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            }
                        });

                        builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(DialogInterface dialog, int which) {
                                handler.cancel();
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            }
                        });
                        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // Reacts only to the key release, and returns true so the dialog
                                // does not also handle the back key itself.
                                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                                    handler.cancel();
                                    dialog.dismiss();
                                    return true;
                                }
                                return false;
                            }
                        });
                        Dialog dialog = builder.create();
                        // If showing fails, the error is logged and no dialog appears.
                        try {
                            dialog.show();
                        } catch (Exception e) {
                            LogTool.error("GraphicVerificationCodeView", "onReceivedSslError: " + e.getMessage());
                        }
                    } else {
                        try {
                            String currUrl = error.getUrl();
                            String host = "";
                            int port = 80;
                            try {

                                URL tmp = new URL(currUrl);
                                host = tmp.getHost();
                                port = tmp.getPort();
                            } catch (Exception e) {
                                LogTool.error("GraphicVerificationCodeView", e.toString());
                            }
                            // Proceeding needs every condition: checkHostTransform accepts the
                            // host and port, the primary error is a hostname mismatch, and the
                            // certificate is neither expired nor not yet valid. The certificate's
                            // common name must then equal one of the four wildcard names. Any
                            // other outcome, or an exception such as a missing certificate,
                            // cancels.
                            if (HostTransformManager.checkHostTransform(host, port)
                                    && error.getPrimaryError() == SslError.SSL_IDMISMATCH
                                    && !error.hasError(SslError.SSL_EXPIRED)
                                    && !error.hasError(SslError.SSL_NOTYETVALID)) {
                                String CName = error.getCertificate().getIssuedTo().getCName();
                                LogTool.debug("GraphicVerificationCodeView", "currUrl = " + currUrl + ", CName = " + CName);
                                if (!("*.com.example".equals(CName)
                                        || "*.hk.example".equals(CName)
                                        || "*.info.example".equals(CName)
                                        || "*.online.example".equals(CName))) {
                                    handler.cancel();
                                } else {
                                    handler.proceed();
                                }
                            } else {
                                handler.cancel();
                            }
                        } catch (Exception e) {
                            LogTool.error("GraphicVerificationCodeView", e.toString());
                            handler.cancel();
                        }
                    }

                } catch (Exception e) {
                    // Catches anything thrown outside the inner decision block, such as building
                    // the dialog, and only logs it.
                    LogTool.error("webFragment", "onReceivedSslError: " + e.getMessage());
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The parameter shadows the url field, so the field is not changed. Every
                // navigation is taken over and reloaded in this WebView: "a.html?x=1" becomes
                // "a.html?x=1&timeMillis=…", while "a.html" becomes "a.html?timeMillis=…".
                // Addresses already containing timeMillis pass unchanged. Returning true tells the
                // WebView the app handled the navigation.
                if (url != null && !url.contains("timeMillis")) {
                    if (url.contains("?")) {
                        url += "&timeMillis=" + System.currentTimeMillis();
                    } else {
                        url += "?timeMillis=" + System.currentTimeMillis();
                    }
                }
                view.clearHistory();
                view.loadUrl(url);
                JSHookAop.loadUrl(view, url);
                return true;
            }

        });

        // The page calls ZYHQ.commonHandler with JSON shaped like {"type":…,"params":{…}}. The
        // call arrives off the main thread, so the work is posted to the main handler before
        // touching the WebView or the callback.
        webView.addJavascriptInterface(new JSInterface() {

            @Override
            @JavascriptInterface
            public void commonHandler(String message) {
                if (TextUtils.isEmpty(message)) {
                    return;
                }
                LogTool.debug("web", "commonHandler, message = " + message);
                AppContext.appContext.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(message);
                            String type = jsonObject.optString("type");
                            JSONObject paramsJSONObject = jsonObject.optJSONObject("params");
                            if ("graphicVerificationReady".equals(type)) {
                                // On the remote page this cancels the pending 5000 ms switch; once
                                // on the local page nothing is pending.
                                if (!url.startsWith("file")) {
                                    AppContext.appContext.mainHandler.removeCallbacks(changeLocalUrlRunnable);
                                }
                                if (graphicVerificationCodeCallback != null) {
                                    graphicVerificationCodeCallback.graphicVerificationReady();
                                }
                                StatisticsHelper.getInstance().uploadBussinessResult("WebPage",url,
                                        "1", 0, "图形短信验证码正常显示", "");
                            } else if ("setGraphicVerificationTicket".equals(type) && paramsJSONObject != null) {
                                String ticket = paramsJSONObject.optString("ticket");
                                String randstr = paramsJSONObject.optString("randStr");
                                if (graphicVerificationCodeCallback != null) {
                                    graphicVerificationCodeCallback.setGraphicVerificationTicket(ticket, randstr);
                                }
                                StatisticsHelper.getInstance().uploadBussinessResult("WebPage",url,
                                        "1", 0, "图形短信验证码验证成功", "");
                            } else if ("closePage".equals(type)) {
                                if (graphicVerificationCodeCallback != null) {
                                    graphicVerificationCodeCallback.closePage();
                                }
                            } else if ("getAppSetting".equals(type)) {
                                handleGetAppSetting();
                            } else if ("exchangeSession".equals(type)) {
                                handleUpdateSession();
                            }
                        } catch (Exception e) {
                            // Malformed JSON ends up here; unknown types fall through all branches
                            // and are ignored.
                            LogTool.error("web", e.toString());
                        }
                    }
                });
            }
        }, "ZYHQ");

        webView.clearHistory();
        String realUrl = url + "?timeMillis=" + System.currentTimeMillis();
        webView.loadUrl(realUrl);
        JSHookAop.loadUrl(webView, realUrl);

        // The field starts with the remote address, so construction schedules the switch 5000 ms
        // later unless the ready message or an error handler removes it first.
        if (!url.startsWith("file")) {
            AppContext.appContext.mainHandler.postDelayed(changeLocalUrlRunnable, 5000);
        }
        StatisticsHelper.getInstance().uploadBussinessResult("WebPage",url,
                "1", 0, "开始加载图形短信验证码界面", "");
    }

    /**
     * Answers the page's getAppSetting request by calling interactiveHandle with a single-quoted
     * JSON string. For example, setting 0 and language flag "en" send changesetting "red" and
     * language "en". No value is escaped before insertion.
     */
    public void handleGetAppSetting() {

        String langStr = LanguageUtil.getCurrentLanguageFlag();

        String changeSetting;
        // 0 maps to red; any other value maps to green.
        if (AppConfig.getRiseDropSetting(AppContext.appContext) == 0) {
            /**
             * red
             */
            changeSetting = "red";
        } else {
            changeSetting = "green";
        }
        String formatS = "{\n" +
                "   \"type\": \"appSetting\",\n" +
                "   \"params\": {\n" +
                "      \"changesetting\" : \"%s\",\n" +
                "      \"language\" :      \"%s\"\n" +
                "   }\n" +
                "}";
        formatS = String.format(formatS, changeSetting, langStr);

        String javascript = "javascript:interactiveHandle('%s')";
        formatS = String.format(javascript, formatS);

        webView.loadUrl(formatS);
        JSHookAop.loadUrl(webView,formatS);
    }

    /**
     * Answers exchangeSession with a fixed updateSession message in which the account list,
     * account, token, user id and type are all empty; the local url shadows the field.
     */
    public void handleUpdateSession() {
        String url = "javascript:interactiveHandle('{\"type\":\"updateSession\",\"params\":{\"accountList\":[],\"account\":{},\"token\":\"\",\"user_id\":\"\",\"us_type\":\"\"}}')";
        webView.loadUrl(url);
        JSHookAop.loadUrl(webView,url);
    }

    /**
     * Blanks the page but keeps the callback and leaves any pending fallback on the handler.
     */
    public void loadAboutBlank() {
        webView.clearHistory();
        String realUrl = "about:blank";
        webView.loadUrl(realUrl);
        JSHookAop.loadUrl(webView, realUrl);
    }

    /**
     * Reloads whatever url holds, so after the fallback it reloads the asset page; it does not
     * schedule a new fallback.
     */
    public void reload() {
        webView.clearHistory();
        String realUrl = url + "?timeMillis=" + System.currentTimeMillis();
        webView.loadUrl(realUrl);
        JSHookAop.loadUrl(webView, realUrl);
    }

    /**
     * Besides blanking the page, this drops the callback, so messages that still arrive are
     * skipped by the null checks in the dispatcher.
     */
    public void removeGraphicVerificationCodeCallback() {
        webView.clearHistory();
        String realUrl = "about:blank";
        webView.loadUrl(realUrl);
        JSHookAop.loadUrl(webView, realUrl);
        graphicVerificationCodeCallback = null;
    }

    /**
     * Null until set; every dispatch branch checks it before calling.
     */
    private GraphicVerificationCodeCallback graphicVerificationCodeCallback;

    public void setGraphicVerificationCodeCallback(GraphicVerificationCodeCallback graphicVerificationCodeCallback) {
        this.graphicVerificationCodeCallback = graphicVerificationCodeCallback;
    }

    /**
     * Receives the page's three outcomes: the challenge is shown, it was solved with a ticket and
     * random string, or the page asked to close.
     */
    public interface GraphicVerificationCodeCallback {
        void graphicVerificationReady();

        void setGraphicVerificationTicket(String ticket, String randstr);

        void closePage();
    }

    /**
     * Constructor used when the view is inflated from layout XML; like the others, it runs
     * initView and so starts loading at once.
     */
    public GraphicVerificationCodeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Same as the XML constructor, with a default style attribute passed to FrameLayout.
     */
    public GraphicVerificationCodeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
