/*
 * Shows the news tab as a web page in a WebView with pull-to-refresh. The page and app talk both
 * ways: the page calls commonHandler on the object exposed as ZYTX, where views messages open an
 * article screen and reload messages stop the spinner, while the app calls the page's
 * interactiveHandle to ask for a reload and videoPause when pausing. Messages are acted on only
 * while the WebView shows an https page on app.example. The handler moves JavaScript calls onto
 * its looper and also runs the refresh timeout.
 */
package com.melledex.zytx.module.main.news;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melledex.zytx.R;
import com.melledex.zytx.context.CollectEnum;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.web.js.JSInterface;
import com.melledex.zytx.module.web.js.WebViewJavascriptBridge;
import com.melledex.zytx.utils.log.LogTool;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.widget.InterceptSwipeRefreshLayout;
import com.melledex.zytx.widget.RelativeLayoutPageStateView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯
 */

public class NewsFragment extends ModuleFragment implements
        SwipeRefreshLayout.OnRefreshListener {

    private RelativeLayoutPageStateView pageStateView;
    private InterceptSwipeRefreshLayout refreshLayout;

    private WebView webView;
    private WebViewJavascriptBridge jsBridge;

    /**
     * Bound to the looper of the thread that creates the fragment; JavaScript calls are posted
     * here before they touch the WebView or fragment.
     */
    private Handler handler = new Handler();

    /**
     * Fallback that ends the spinner 10 s after a pull if no page finish or reload message has
     * done so.
     */
    private Runnable refreshTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_news, null);

        return contentView;
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // Navigating to a blank page before super.onDestroyView unloads the current page while
            // the WebView is still attached.
            webView.loadUrl("about:blank");
        }

        super.onDestroyView();

        handler.removeCallbacksAndMessages(null);

        // Cancels in-flight requests tagged with this class's name.
        ServerApiClient.getInstance(getActivity())
                .cancel(getClass().getName());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pageStateView = (RelativeLayoutPageStateView) view
                .findViewById(R.id.rlayout_content);

        refreshLayout = (InterceptSwipeRefreshLayout) view
                .findViewById(R.id.swiperefresh_layout);
        refreshLayout.setColorSchemeResources(R.color.color_1F8ADB);
        refreshLayout.setOnRefreshListener(this);

        // 页面展示
        webView = (WebView) view.findViewById(R.id.webView);
        // LOAD_DEFAULT lets the WebView use its cache according to HTTP cache headers.
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);// 启用或禁用DOM缓存
        webView.getSettings().setSavePassword(false);// 保存密码
        webView.getSettings().setSaveFormData(false);// 保存表单数据

        String userAgent = webView.getSettings().getUserAgentString();
        // For a device of brand B on Android 9 the suffix is " zyapp/1.2.1 (B; Android 9) uuid/"
        // followed by Build.SERIAL.
        userAgent += " zyapp/" + "1.2.1" + " (" + Build.BRAND +
                "; Android " + Build.VERSION.RELEASE + ") uuid/" + Build.SERIAL;
        webView.getSettings().setUserAgentString(userAgent);

        // Remote web-content debugging needs API 19 or later and is turned on only for debuggable
        // builds.
        if (android.os.Build.VERSION.SDK_INT >= 19
                && (getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        jsBridge = new WebViewJavascriptBridge(getActivity(), webView, new WebViewJavascriptBridge.WVJBHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {

            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: links go to whatever app handles ACTION_VIEW for that number; every other
                // URL loads in this same WebView, and returning true in both branches tells the
                // WebView the link is already handled.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else {
                    view.loadUrl(url);
                    return true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // A new page starts with a fresh script context, so the bridge script is injected
                // after every finished load.
                jsBridge.loadWebViewJavascriptBridgeJs(webView);

                refreshLayout.setRefreshing(false);
            }
        });

        webView.loadUrl("https://app.example/appweb/dist/views.html");
        LogTool.debug("news", "loadUrl = https://app.example/appweb/dist/views.html");

        // Exposed to page scripts as ZYTX; empty or null messages are dropped before anything is
        // posted.
        webView.addJavascriptInterface(new JSInterface() {
            @JavascriptInterface
            @Override
            public void commonHandler(final String message) {
                if (!StringUtil.isNullOrEmpty(message)) {
                    LogTool.debug("news", "javascript message = " + message);
                    // JavaScript interface methods are called on a WebView background thread, so
                    // the work is moved to the handler's looper.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Do your ui operation.
                            if (webView == null || !isAppPage(webView.getUrl())) {
                                // Stops when the view is gone or the current page is not https on
                                // app.example, so other pages cannot drive these actions.
                                return;
                            }

                            try {
                                // Expected shape is
                                // {"type":"views","params":{"title":...,"url":...}}; a missing
                                // type or params throws JSONException, which is only logged, while
                                // absent fields inside params become empty strings through
                                // optString.
                                JSONObject msgObject = new JSONObject(message);
                                String type = msgObject.getString("type");
                                JSONObject paramsObject = msgObject.getJSONObject("params");
                                if ("views".equalsIgnoreCase(type)) {

                                    String title = paramsObject.optString("title");
                                    String url = paramsObject.optString("url");
                                    String summary = paramsObject.optString("summary");
                                    String id = paramsObject.optString("id");
                                    String img = paramsObject.optString("img");
                                    String category = paramsObject.optString("category");
                                    String share = paramsObject.optString("share");
                                    String link_pdf = paramsObject.optString("link_pdf");
                                    String close_icon = paramsObject.optString("close_icon");

                                    UITools.intentWebWrapperActivity(
                                            getActivity(), category, title,
                                            summary, img, url, id,
                                            CollectEnum.NEWS.type,
                                            "collect", share, link_pdf, close_icon);
                                } else if ("reload".equalsIgnoreCase(type)) {
                                    // A reload message ends the spinner started in onRefresh
                                    // before the 10 s timeout would.
                                    refreshLayout.setRefreshing(false);
                                }

                            } catch (JSONException e) {
                                LogTool.error("news", e.getMessage());
                            }
                        }
                    });
                }
            }
        }, "ZYTX");
    }

    @Override
    public void onRefresh() {
        // Removing first means repeated pulls restart the 10 s timer instead of stacking several
        // timeouts.
        handler.removeCallbacks(refreshTimeoutTask);
        refreshLayout.setRefreshing(true);
        handler.postDelayed(refreshTimeoutTask, 10000);

        try {
            JSONObject msgObject = new JSONObject();
            msgObject.put("type", "reload");
            msgObject.put("content", new JSONObject());

            // The message serialises to {"type":"reload","content":{}}, giving
            // javascript:interactiveHandle('{"type":"reload","content":{}}') as the URL to load.
            String loadUrl = String.format("javascript:interactiveHandle('%s')",
                    msgObject.toString());
            webView.loadUrl(loadUrl);

            LogTool.debug("news", "loadUrl = " + loadUrl);
        } catch (JSONException e) {
            LogTool.error("news", e.getMessage());
        }
    }

    /**
     * True only for an https URL whose host is app.example, ignoring case; a null URL gives false.
     */
    private boolean isAppPage(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return "https".equalsIgnoreCase(uri.getScheme())
                && "app.example".equalsIgnoreCase(uri.getHost());
    }

    @Override
    public void onPause() {
        super.onPause();

        if (webView != null) {
            // Calls the page's videoPause function each time the fragment pauses.
            webView.loadUrl("javascript:videoPause()");
        }
    }

    @Override
    public String getPageCode() {
        return null;
    }

    @Override
    protected String getPageAttributes() {
        return null;
    }
}
