/*
 * Shows a trade page or an account overview page in a WebView and connects that page to native
 * account handling. onCreate sets up the window, the pull-to-refresh layout and the WebView.
 * setupWebView then installs the page clients and a JavaScript interface named ZYTX. handleIntent
 * picks the trade or overview layout from the module extra and loads a URL with the web token
 * appended. Page messages come in through that interface or through the bridge handlers the two
 * load methods register, and each is dispatched by its type. EventBus events tell other screens
 * about account changes and push the refreshed account list back into the page.
 */
package com.melledex.zytx.module.web.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melledex.zytx.R;
import com.melledex.zytx.common.AccountSession;
import com.melledex.zytx.common.AccountStore;
import com.melledex.zytx.common.LinkRouter;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.event.user.ExitTradeEvent;
import com.melledex.zytx.event.user.LoginEvent;
import com.melledex.zytx.event.user.PasswordChangeEvent;
import com.melledex.zytx.event.user.TradeAccountLoginEvent;
import com.melledex.zytx.http.HttpRequestManager;
import com.melledex.zytx.http.RequestParams;
import com.melledex.zytx.http.response.HttpResponseHandler;
import com.melledex.zytx.module.main.MainActivity;
import com.melledex.zytx.module.main.ModuleActivity;
import com.melledex.zytx.module.user.model.TradeAccountModel;
import com.melledex.zytx.module.web.js.JSInterface;
import com.melledex.zytx.module.web.js.WebViewJavascriptBridge;
import com.melledex.zytx.utils.JsonUtils;
import com.melledex.zytx.utils.LogUtils;
import com.melledex.zytx.utils.NavigationUtils;
import com.melledex.zytx.utils.StringUtils;
import com.melledex.zytx.widget.InterceptSwipeRefreshLayout;
import com.melledex.zytx.widget.RelativeLayoutPageStateView;
import com.melledex.zytx.widget.TradeMoreMenu;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCreate must run setupWebView before handleIntent, because both load methods register handlers
 * on jsBridge, which setupWebView creates. The fields backAction, accountId, expireIndex and
 * dialog are shared by the page callbacks, the top bar, the menu and the back key.
 */
public class TradeActivity extends ModuleActivity
        implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Its pull gesture is switched on or off by the page's head message. Its spinner is stopped by
     * the page's reload reply or, failing that, by stopRefreshTask.
     */
    private InterceptSwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayoutPageStateView pageStateView;
    private WebView webView;
    private ProgressBar progressBar;
    private View statusBarBg;
    private TextView titleView;
    private ImageView backButton;
    private RelativeLayout topLayout;

    /**
     * Starts as the accountId extra. setupOverviewTopBar overwrites it with the overview JSON's
     * accountid when that JSON parses. Logout, account removal and LinkRouter calls then use it.
     */
    private String accountId;
    /**
     * Holds the last URL built by loadTradeUrl or loadOverviewUrl, token parameter included.
     */
    private String url;
    /**
     * Only the most recent dialog is kept here. Each page message that opens a dialog replaces it,
     * so onDestroy can dismiss only the latest one.
     */
    private Dialog dialog;
    /**
     * Index of the item chosen in the validity dialog. updateTradeValidTime maps 0 to four hours
     * and any other value to eight hours.
     */
    private int expireIndex = 0;
    /**
     * Runs on the main thread. It carries stopRefreshTask and every message posted from the ZYTX
     * interface, and onDestroy removes all its pending work.
     */
    private Handler handler = new Handler();
    private TradeMoreMenu popupMenu;

    /**
     * Set from the page's head message. "goBack" hands back presses to the page's goBack()
     * function. "native" never walks WebView history. Any other value walks history while there is
     * any, including the empty string a missing back field gives.
     */
    private String backAction = "native";

    /**
     * Fallback that hides the spinner if the page never answers a reload. onRefresh schedules it
     * ten seconds ahead.
     */
    private Runnable stopRefreshTask = new Runnable() {
        @Override
        public void run() {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    };

    /**
     * Created once in setupWebView. The load methods register named handlers on it, and
     * onPageFinished injects its script after every finished load.
     */
    private WebViewJavascriptBridge jsBridge;

    /**
     * The order matters here. The WebView is configured and jsBridge created before handleIntent
     * loads a page and registers handlers, and EventBus registration comes last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview_trade);

        // From KitKat on, the content is laid out under the status bar, so the status_bar_bg view
        // is shown to fill that strip. Lollipop and later get a transparent status bar with
        // full-screen layout flags, and KitKat gets the translucent status flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarBg = findViewById(R.id.status_bar_bg);
            statusBarBg.setVisibility(View.VISIBLE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();

                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }

        // The menu is created once per activity. setupOverviewTopBar wires its set-default and
        // logout items later.
        popupMenu = TradeMoreMenu.create(this);

        topLayout = (RelativeLayout) findViewById(R.id.rlayout_top);

        // The activity itself is the refresh listener, so a pull calls onRefresh.
        swipeRefreshLayout = (InterceptSwipeRefreshLayout) findViewById(R.id.layout_swipe);
        swipeRefreshLayout.setColorSchemeResources(R.color.color_1F8ADB);
        swipeRefreshLayout.setOnRefreshListener(this);

        pageStateView = (RelativeLayoutPageStateView) findViewById(R.id.rlayout_content);
        webView = (WebView) findViewById(R.id.webview_container);
        // JavaScript must be on for the ZYTX interface and the bridge to reach native code at all.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The app cache is capped at 1024 * 1024 * 8 bytes, which is 8 MiB, and stored under the
        // app's cache directory.
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);
        // Keeps the WebView's default user agent and appends an app tag, the device brand, the
        // Android release and a uuid segment taken from Build.SERIAL.
        String orgUserAgentString = webView.getSettings().getUserAgentString();
        webView.getSettings().setUserAgentString(
                orgUserAgentString + " zyapp/1.2.1 (" +
                        android.os.Build.BRAND + "; Android " + android.os.Build.VERSION.RELEASE + ") " + "uuid/" +
                        android.os.Build.SERIAL);
        // Cached content is wiped on every creation, and normal cache mode then applies to later
        // loads.
        webView.clearCache(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // The WebView stores neither passwords nor form data typed into the page.
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setSaveFormData(false);

        // Remote debugging of page content follows the app's debug log flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(com.melledex.zytx.utils.log.LogTool.DEBUG);
        }

        progressBar = (ProgressBar) findViewById(R.id.progressbar_load);

        accountId = getIntent().getStringExtra("accountId");

        setupWebView();
        // Applies the same debug setting again through reflection. Any exception here is only
        // printed.
        try {
            Class.forName("android.webkit.WebView").getMethod("setWebContentsDebuggingEnabled", boolean.class)
                    .invoke(null, com.melledex.zytx.utils.log.LogTool.DEBUG);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On this first call, accountId already holds the extra. An overview intent may replace
        // it.
        handleIntent(getIntent());

        EventBus.getDefault().register(this);
    }

    /**
     * Dismisses the popups first, then swaps the page for about:blank before destroying the
     * WebView. Unregistering from EventBus and clearing handler posts such as stopRefreshTask keep
     * later events and timers from touching the destroyed views.
     */
    @Override
    protected void onDestroy() {
        if (popupMenu != null && popupMenu.isShowing()) {
            popupMenu.dismiss();
        }

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (webView != null) {
            webView.loadUrl("about:blank");
            webView.destroy();
        }
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * A new intent reuses the same WebView. handleIntent rebuilds the top bar and loads the new
     * URL, and the bridge handlers are registered again under the same names.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * The back key follows backAction. "goBack" calls the page's goBack(), and any value other
     * than "native" steps back through WebView history when it can. Everything else goes to the
     * superclass. Unlike the top-bar button, this path never starts MainActivity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if ("goBack".equals(backAction)) {
                webView.loadUrl("javascript:goBack()");
                return true;
            } else if (webView.canGoBack() && !"native".equals(backAction)) {
                webView.goBack();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Removes any earlier stopRefreshTask first, so repeated pulls restart the 10 * 1000 ms
     * timeout instead of stacking timers. The page is asked to reload itself through
     * interactiveHandle rather than having its URL reloaded.
     */
    @Override
    public void onRefresh() {
        handler.removeCallbacks(stopRefreshTask);
        swipeRefreshLayout.setRefreshing(true);
        handler.postDelayed(stopRefreshTask, 10 * 1000);

        if (webView != null) {
            //通知网页重新加载
            try {
                JSONObject jsonFormat = new JSONObject();
                jsonFormat.put("type", "reload");
                jsonFormat.put("content", new JSONObject());
                // The JSON is wrapped in single quotes as the function's string argument, for
                // example javascript:interactiveHandle('{"type":"reload","content":{}}').
                String text = String.format("javascript:interactiveHandle('%s')", jsonFormat.toString());
                webView.loadUrl(text);
                LogUtils.Logger.i("trade", "loadUrl url = " + text);
            } catch (JSONException e) {
                LogUtils.Logger.e("trade", e.getMessage());
            }
        }
    }

    /**
     * Dispatches on the module extra. "trade" builds the white trade bar and loads the trade URL.
     * "overview" colours the status bar, builds the overview bar from the json extra, then loads.
     * Any other value, or none, changes nothing and loads nothing.
     */
    private void handleIntent(Intent intent) {
        String module = intent.getStringExtra("module");

        if ("trade".equals(module)) {
            setupTradeTopBar(intent.getBooleanExtra("orderTitle", false));
            loadTradeUrl(intent);
        } else if ("overview".equals(module)) {
            // statusBarBg is only looked up from KitKat on, so it is null on older devices.
            if (statusBarBg != null) {
                statusBarBg.setBackgroundResource(R.color.color_1F8ADB);
            }
            setupOverviewTopBar(intent.getStringExtra("json"));
            loadOverviewUrl(intent);
        }
    }

    /**
     * Clears topLayout and inflates the trade bar into it. backButton and titleView are replaced,
     * so later head messages write into the new title.
     */
    private void setupTradeTopBar(boolean orderTitle) {
        topLayout.removeAllViews();
        topLayout.setBackgroundColor(getResources().getColor(R.color.color_white));

        View view = LayoutInflater.from(this).inflate(R.layout.merge_trade_top, topLayout, true);

        backButton = (ImageView) view.findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Makes the same choice as the back key. When neither page route applies, it
                // starts MainActivity if getInstance returns null, then finishes this activity.
                if ("goBack".equals(backAction)) {
                    webView.loadUrl("javascript:goBack()");
                } else if (webView.canGoBack() && !"native".equals(backAction)) {
                    webView.goBack();
                } else {
                    if (MainActivity.getInstance() == null) {
                        Intent intent = new Intent(TradeActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                    finish();
                }
            }
        });

        titleView = (TextView) view.findViewById(R.id.text_title);
    }

    /**
     * Parses the json extra as a TradeAccountModel; when that works, its accountid replaces
     * accountId. The set-default item gets a listener only when the account is not marked default
     * (is_default other than 1) and the stored id string contains a comma. The logout item is
     * wired in every case.
     */
    private void setupOverviewTopBar(String json) {
        topLayout.removeAllViews();
        topLayout.setBackgroundColor(getResources().getColor(R.color.color_1F8ADB));

        TradeAccountModel model = JsonUtils.fromJson(json, TradeAccountModel.class);
        View view = LayoutInflater.from(this).inflate(R.layout.merge_overview_top, topLayout, true);

        if (model != null) {
            this.accountId = model.accountid;
        }

        backButton = (ImageView) view.findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("goBack".equals(backAction)) {
                    webView.loadUrl("javascript:goBack()");
                } else if (webView.canGoBack() && !"native".equals(backAction)) {
                    webView.goBack();
                } else {
                    if (MainActivity.getInstance() == null) {
                        Intent intent = new Intent(TradeActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                    finish();
                }
            }
        });

        titleView = (TextView) view.findViewById(R.id.text_title);

        // btn_more is found on the whole activity rather than the inflated bar. It is final so the
        // click listener can use it as the popup anchor.
        final ImageView moreButton = (ImageView) findViewById(R.id.btn_more);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupMenu.show(moreButton);
            }
        });

        String accountList = AccountSession.getTradeAccountIds(this);
        // is_default 1 marks the account as default, and the menu is told so. Any other value, or
        // no model, leaves the menu non-default.
        if (model != null && model.is_default == 1) {
            popupMenu.setIsDefault(true);
        } else {
            popupMenu.setIsDefault(false);

            if (StringUtils.isNotEmpty(accountList)) {
                if (accountList.contains(",")) {
                    popupMenu.setOnSetDefaultClickListener(new TradeMoreMenu.MenuItemClickListener() {
                        @Override
                        public void onItemClick(View v) {
                            // The account id comes from the parsed model when there is one,
                            // otherwise from accountId.
                            RequestParams params = new RequestParams();
                            params.put("token", AccountSession.getToken(TradeActivity.this));
                            params.put("account_id", model != null ? model.accountid : accountId);

                            HttpResponseHandler responseHandler = new HttpResponseHandler() {
                                @Override
                                public void onResponseSuccess(String message, JsonElement data) {
                                    // Shows the server's message. It stores
                                    // user_info.trade_account_list only when both levels are
                                    // present. It then marks both the menu and the parsed model as
                                    // default.
                                    Toast.makeText(TradeActivity.this, message, Toast.LENGTH_SHORT).show();

                                    if (data != null && data.isJsonObject()) {
                                        JsonElement userInfo = data.getAsJsonObject().get("user_info");
                                        if (userInfo != null) {
                                            JsonElement tradeAccountList = userInfo.getAsJsonObject().get("trade_account_list");
                                            if (tradeAccountList != null) {
                                                AccountSession.saveTradeAccountList(tradeAccountList, TradeActivity.this);
                                            }
                                        }
                                    }

                                    popupMenu.setIsDefault(true);
                                    if (model != null) {
                                        model.is_default = 1;
                                    }

                                }

                                @Override
                                public void onResponseFail(int errorCode, String errorMessage, JsonElement data) {
                                    // Code 10602 goes to NavigationUtils.handleSessionError with
                                    // finish as its follow-up. Other codes show the server's
                                    // message.
                                    if (errorCode == 10602) {
                                        NavigationUtils.handleSessionError(TradeActivity.this, new Runnable() {
                                            @Override
                                            public void run() {
                                                finish();
                                            }
                                        });
                                    } else {
                                        Toast.makeText(TradeActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onServerError(int responseCode, String responseMessage) {
                                    Toast.makeText(TradeActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                                }
                            };

                            responseHandler.setUseSynchronousMode(false);
                            HttpRequestManager.getInstance(TradeActivity.this).request(
                                    "/user/setdefaultaccount", this, params, responseHandler);
                        }
                    });
                }
            }
        }

        popupMenu.setOnLogoutClickListener(new TradeMoreMenu.MenuItemClickListener() {
            @Override
            public void onItemClick(View v) {
                logoutTradeAccount(model != null ? model.accountid : accountId);
            }
        });
    }

    /**
     * Asks the server to log the given trade account out. On success it stores the returned
     * trade_account_list and posts TradeAccountLoginEvent only when that list was present, then
     * finishes either way. Failures keep the activity open.
     */
    private void logoutTradeAccount(String accountId) {
        RequestParams params = new RequestParams();
        params.put("token", AccountSession.getToken(TradeActivity.this));
        params.put("trade_account_id", accountId);

        HttpResponseHandler responseHandler = new HttpResponseHandler() {
            @Override
            public void onResponseSuccess(String message, JsonElement data) {
                if (data != null && data.isJsonObject()) {
                    JsonElement userInfo = data.getAsJsonObject().get("user_info");
                    if (userInfo != null) {
                        JsonElement tradeAccountList = userInfo.getAsJsonObject().get("trade_account_list");
                        if (tradeAccountList != null) {
                            AccountSession.saveTradeAccountList(tradeAccountList, TradeActivity.this);
                            // Subscribers, including this activity's onTradeAccountLogin while it
                            // is still registered, read the freshly saved list.
                            EventBus.getDefault().post(new TradeAccountLoginEvent());
                        }
                    }
                }
                finish();
            }

            @Override
            public void onResponseFail(int errorCode, String errorMessage, JsonElement data) {
                if (errorCode == 10602) {
                    NavigationUtils.handleSessionError(TradeActivity.this, new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                } else {
                    Toast.makeText(TradeActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onServerError(int responseCode, String responseMessage) {
                Toast.makeText(TradeActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
            }
        };

        responseHandler.setUseSynchronousMode(false);
        HttpRequestManager.getInstance(TradeActivity.this).request(
                "/user/logoutTrade", this, params, responseHandler);
    }

    /**
     * Ends the whole app login, not just one trade account. The login flag is cleared and the
     * session emptied before LoginEvent with state false is posted, so subscribers see the cleared
     * session.
     */
    private void logoutAndExit() {
        AccountSession.setLogin(false, this);

        AccountSession.clear(this);
        LoginEvent event = new LoginEvent();
        event.state = false;
        EventBus.getDefault().post(event);
        finish();
    }

    /**
     * Must run once, before any page loads. The bridge's default handler only logs incoming data,
     * and named handlers are added later by the load methods.
     */
    private void setupWebView() {
        jsBridge = new WebViewJavascriptBridge(this, webView, new WebViewJavascriptBridge.WVJBHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
                LogUtils.Logger.d("test", "data:" + data);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            // Every URL is consumed here, since the method returns true. For example, an https
            // link whose host isAppHost rejects goes to an ACTION_VIEW intent, and so does any tel
            // link. App hosts and every other scheme load in this WebView.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A link to another site opens outside this page, which carries the app's bridges.
                if (url.startsWith("tel:")
                        || (url.startsWith("http") && !WebViewWrapperActivity.isAppHost(Uri.parse(url).getHost()))) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    startActivity(intent);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            // Covers the content with the error view. Retry hides it and reloads exactly the URL
            // that failed.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
                pageStateView.showErrorView(RelativeLayoutPageStateView.Builder.create().setLayoutParams(new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                        .setOnRetryListener(new RelativeLayoutPageStateView.OnRetryListener() {
                            @Override
                            public void onRetry(View view) {
                                pageStateView.hideErrorView();
                                webView.loadUrl(failingUrl);
                                LogUtils.Logger.i("trade", "loadUrl url = " + failingUrl);
                            }
                        })
                        .setBackgroundColor(R.color.color_white)
                        .build());
            }

            // Hides the initial progress bar. The bridge script is injected after every finished
            // load, including navigations inside the WebView.
            @Override
            public void onPageFinished(WebView webview, String url) {
                super.onPageFinished(webview, url);
                progressBar.setVisibility(View.GONE);

                jsBridge.loadWebViewJavascriptBridgeJs(webView);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });

        // Interface methods are called on a WebView background thread. Empty messages are dropped,
        // and the rest are posted to handler so views and dialogs are touched only on the main
        // thread.
        webView.addJavascriptInterface(new JSInterface() {
            @Override
            @JavascriptInterface
            public void commonHandler(final String message) {
                if (!TextUtils.isEmpty(message)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                LogUtils.Logger.i("trade", "javascript message = " + message);
                                // A message is a JSON object with a type string and an optional
                                // params object. A params.type of -2, -3 or -4 is checked first
                                // and wins over the outer type.
                                JSONObject jsonObject = new JSONObject(message);
                                String type = jsonObject.optString("type");
                                JSONObject jsonParams = jsonObject.optJSONObject("params");

                                if (jsonParams != null &&
                                        (-2 == jsonParams.optInt("type")
                                                || -3 == jsonParams.optInt("type")
                                                || -4 == jsonParams.optInt("type"))) {
                                    // This dialog cannot be cancelled. Confirming removes the
                                    // current trade account from the stored list and finishes.
                                    dialog = new MaterialDialog.Builder(TradeActivity.this)
                                            .title(R.string.login_invalid_title)
                                            .content(R.string.login_invalid_msg)
                                            .positiveText(R.string.btn_determine)
                                            .cancelable(false)
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog,
                                                                    @NonNull DialogAction which) {
                                                    dialog.dismiss();

                                                    removeCurrentAccount();
                                                }
                                            })
                                            .show();
                                } else if ("reload".equals(type)) {
                                    //webview下拉刷新回调
                                    if (TradeActivity.this != null) {
                                        // This reply does not cancel stopRefreshTask. When that
                                        // runs later, it sets refreshing false again with no
                                        // visible change.
                                        progressBar.setVisibility(View.GONE);
                                        swipeRefreshLayout.setRefreshing(false);
                                    }
                                } else if ("head".equals(type)) {
                                    if (titleView != null) {
                                        // A head message sets the title, backAction and the pull
                                        // gesture together.
                                        titleView.setText(jsonParams.optString("title"));
                                    }

                                    // A missing back field yields "", which matches neither
                                    // "goBack" nor "native", so history navigation is then
                                    // allowed.
                                    backAction = jsonParams.optString("back");

                                    // Only the exact value "no" turns pulling off; any other
                                    // value, or none, turns it on.
                                    if ("no".equals(jsonParams.optString("update"))) {
                                        swipeRefreshLayout.setPullEnable(false);
                                    } else {
                                        swipeRefreshLayout.setPullEnable(true);
                                    }
                                } else if ("logout".equals(type)) {
                                    // Shows accountId through the message_comfig_logout format
                                    // string. Confirming calls logoutTradeAccount, which finishes
                                    // on success; cancelling only closes the dialog.
                                    dialog = new MaterialDialog.Builder(TradeActivity.this)
                                            .title(R.string.btn_exit_account_default)
                                            .content(String.format(getResources().getString(R.string
                                                    .message_comfig_logout), accountId))
                                            .positiveText(R.string.btn_determine)
                                            .negativeText(R.string.btn_cancel)
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog,
                                                                    @NonNull DialogAction which) {
                                                    logoutTradeAccount(accountId);
                                                    dialog.dismiss();
                                                }
                                            })
                                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog,
                                                                    @NonNull DialogAction which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .show();
                                } else if ("timeStay".equals(type)) {
                                    // The stored index preselects an item. The two items are added
                                    // in a fixed order so that indexes 0 and 1 line up with
                                    // updateTradeValidTime's four and eight hours.
                                    expireIndex = AccountStore.getTradeValidTimeIndex(AppContext.appContext);
                                    List<String> list = new ArrayList<>();
                                    list.add(getString(R.string.four_hours));
                                    list.add(getString(R.string.eight_hours));

                                    // With autoDismiss off and alwaysCallSingleChoiceCallback on,
                                    // each tap only updates expireIndex and the dialog stays open
                                    // until a button is pressed. Cancel leaves the tapped index in
                                    // the field but saves nothing.
                                    dialog = new MaterialDialog.Builder(TradeActivity.this)
                                            .title(R.string.setting_login_active_time)
                                            .autoDismiss(false)
                                            .alwaysCallSingleChoiceCallback()
                                            .items(list)
                                            .itemsCallbackSingleChoice(expireIndex, new MaterialDialog.ListCallbackSingleChoice() {
                                                @Override
                                                public boolean onSelection(MaterialDialog dialog, View itemView,
                                                                           int which, CharSequence text) {
                                                    // Returning true accepts the tapped item as the new
                                                    // selection.
                                                    expireIndex = which;

                                                    return true;
                                                }
                                            })
                                            .negativeText(R.string.btn_cancel)
                                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog,
                                                                    @NonNull DialogAction which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .positiveText(R.string.btn_determine)
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog,
                                                                    @NonNull DialogAction which) {
                                                    dialog.dismiss();
                                                    // Runs after dismiss and sends the index chosen
                                                    // last.
                                                    updateTradeValidTime();
                                                }
                                            })
                                            .show();

                                } else if ("token".equals(type)) {
                                    // Uses the same text as the -2/-3/-4 case. Here, though,
                                    // confirming logs out of the app entirely through
                                    // logoutAndExit instead of dropping one trade account.
                                    dialog = new MaterialDialog.Builder(TradeActivity.this)
                                            .title(R.string.login_invalid_title)
                                            .content(R.string.login_invalid_msg)
                                            .positiveText(R.string.btn_determine)
                                            .cancelable(false)
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog,
                                                                    @NonNull DialogAction which) {
                                                    dialog.dismiss();

                                                    logoutAndExit();
                                                }
                                            })
                                            .show();
                                } else {
                                    // Any other type, including a missing one, which optString
                                    // returns as "", hands the whole raw message to LinkRouter
                                    // with no listener and the current accountId.
                                    LinkRouter.handle(TradeActivity.this, message, null, accountId);
                                }
                            } catch (Exception e) {
                                // Malformed JSON or a runtime error in any branch is only logged,
                                // and the message is dropped.
                                LogUtils.Logger.e("trade", e.getMessage());
                            }
                        }
                    });
                }
            }
        }, "ZYTX");
    }

    /**
     * Removes one account from the stored list and finishes. With an accountId, it removes the
     * first entry whose accountid matches; without one, it removes the first entry. For example,
     * list [A, B] with accountId B is saved as [A]. If no entry matches, remove(null) drops
     * nothing unless the list holds a null entry. An empty stored string skips everything,
     * including finish.
     */
    private void removeCurrentAccount() {
        String accountList = AccountSession.getTradeAccountList(AppContext.appContext);

        if (StringUtils.isNotEmpty(accountList)) {
            ArrayList<TradeAccountModel> list = JsonUtils.fromJson(accountList,
                    new TypeToken<ArrayList<TradeAccountModel>>() {
                    }.getType());

            TradeAccountModel defaultModel;
            if (!TextUtils.isEmpty(accountId)) {
                defaultModel = null;
                for (int i = 0; i < list.size(); i++) {
                    TradeAccountModel item = list.get(i);
                    if (item != null && accountId.equals(item.accountid)) {
                        defaultModel = item;
                        break;
                    }
                }
            } else {
                defaultModel = list.get(0);
            }

            list.remove(defaultModel);

            AccountSession.saveTradeAccountList(JsonUtils.toJson(list), this);

            // Lets subscribers and this page pick up the shortened list before the activity
            // closes.
            EventBus.getDefault().post(new TradeAccountLoginEvent());

            finish();
        }
    }

    /**
     * Index 0 sends 4 * 60 * 60 = 14400, and any other index sends 8 * 60 * 60 = 28800. The index
     * is saved locally only after the server accepts it. The next dialog reloads it from
     * AccountStore, so a failed request leaves the old choice showing.
     */
    private void updateTradeValidTime() {
        String tokenStr = AccountSession.getToken(this);
        int expireTime = expireIndex == 0 ? 4 * 60 * 60 : 8 * 60 * 60;

        RequestParams requestParams = new RequestParams();
        requestParams.put("token", tokenStr);
        requestParams.put("expire_time", "" + expireTime);

        HttpResponseHandler responseHandler = new HttpResponseHandler() {
            @Override
            public void onResponseSuccess(String message, JsonElement data) {
                AccountStore.setTradeValidTimeIndex(AppContext.appContext, expireIndex);
            }

            @Override
            public void onResponseFail(int errorCode, String errorMessage, JsonElement data) {
                // Only code 10602 reacts, through handleSessionError and finish. Other failure
                // codes and server errors show nothing.
                if (errorCode == 10602) {
                    NavigationUtils.handleSessionError(TradeActivity.this, new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                }
            }

            @Override
            public void onServerError(int responseCode, String responseMessage) {

            }
        };
        responseHandler.setUseSynchronousMode(false);
        HttpRequestManager.getInstance(TradeActivity.this).request(
                "/user/setTradeValidTime", this, requestParams, responseHandler);
    }

    private void loadTradeUrl(Intent intent) {
        url = intent.getStringExtra("url");
        // the token is kept out of the log
        String urlWithoutToken = url;

        String tokenString = NavigationUtils.escape(AccountSession.getWebToken(AppContext.appContext));
        url += "&token=" + (tokenString == null ? "" : tokenString);

        webView.loadUrl(url);
        LogUtils.Logger.i("trade", "loadUrl url = " + urlWithoutToken);

        jsBridge.registerHandler("commonHandler", new WebViewJavascriptBridge.WVJBHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
                // The bridge delivers the message as a quoted string with escaped quotes. Every
                // backslash is removed, including any inside the content, and then the first and
                // last characters are cut. For example, "{\"type\":\"reload\"}" with its outer
                // quotes becomes {"type":"reload"}.
                String str = data.replaceAll("\\\\", "");
                String msg = str.substring(1, str.length() - 1);
                // LinkRouter reports a type and content back. reload stops the spinner, head sets
                // the title to the content, and logout does nothing in this listener.
                LinkRouter.handle(TradeActivity.this, msg, new JSHandlerListener() {
                    @Override
                    public void handler(String type, String content) {
                        LogUtils.Logger.d("test", "type," + content);
                        if ("logout".equals(type)) {

                        } else if ("reload".equals(type)) {
                            //webview下拉刷新回调
                            swipeRefreshLayout.setRefreshing(false);
                        } else if ("head".equals(type)) {
                            if (titleView != null) {
                                titleView.setText(content);
                            }
                        }
                    }
                }, null);
            }
        });

        // Both load methods finish by registering the account list handler.
        registerAccountListHandler();
    }

    private void loadOverviewUrl(Intent intent) {
        url = intent.getStringExtra("url");

        String isDark = "changesetting=";
        if (AccountStore.getColorSetting(this) == 1) {
            isDark += "green";
        } else {
            isDark += "red";
        }
        url += "?" + isDark;

        String accountString = intent.getStringExtra("json");
        // If escaping the account JSON throws, the account parameter is left out and the rest of
        // the URL is still built.
        try {
            accountString = NavigationUtils.escape(accountString);
            url += "&account=" + accountString;
        } catch (Exception e) {
            e.printStackTrace();
        }

        url += "&home=accounttotal";

        String accountList = AccountSession.getTradeAccountList(this);
        accountList = NavigationUtils.escape(accountList);
        url += "&accountlist=" + accountList;
        // the token is kept out of the log
        String urlWithoutToken = url;

        String str = NavigationUtils.escape(AccountSession.getWebToken(AppContext.appContext));
        url += "&token=" + (str == null ? "" : str);

        webView.loadUrl(url);
        LogUtils.Logger.i("trade", "loadUrl url = " + urlWithoutToken);

        // Unwraps the payload like the trade handler, but also logs the raw data. This listener
        // has no head case, so titles sent this way are not shown on the overview bar.
        jsBridge.registerHandler("commonHandler", new WebViewJavascriptBridge.WVJBHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
                LogUtils.Logger.i("trade", "data = " + data);
                String str = data.replaceAll("\\\\", "");
                String msg = str.substring(1, str.length() - 1);
                LinkRouter.handle(TradeActivity.this, msg, new JSHandlerListener() {
                    @Override
                    public void handler(String type, String content) {
                        if ("logout".equals(type)) {

                        } else if ("reload".equals(type)) {
                            //webview下拉刷新回调
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }, null);
            }
        });

        registerAccountListHandler();
    }

    /**
     * Answers the page's tradeAccountHandler call with the stored list inserted as raw text, so
     * that text must itself be JSON. For example, [{...}] is returned as {"accountList":[{...}]}.
     */
    private void registerAccountListHandler() {
        jsBridge.registerHandler("tradeAccountHandler", new WebViewJavascriptBridge.WVJBHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
                String accountList = AccountSession.getTradeAccountList(TradeActivity.this);
                jsCallback.callback("{\"accountList\":" + accountList + "}");
            }
        });
    }

    /**
     * Pushes the stored account list into the open page as an updateSession message. It is skipped
     * when the list is empty or exactly "[]".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTradeAccountLogin(TradeAccountLoginEvent event) {
        if (webView != null) {
            String accountList = AccountSession.getTradeAccountList(this);
            if (StringUtils.isNotEmpty(accountList) && !"[]".equals(accountList)) {
                try {
                    JSONObject jsonFormat = new JSONObject();
                    jsonFormat.put("type", "updateSession");
                    // Parsing the string into a JSONArray makes invalid stored JSON throw here,
                    // where it is only logged, instead of reaching the page.
                    String accountListStr = new JSONArray(accountList).toString();
                    jsonFormat.put("data", new JSONObject().put("accountList", new JSONArray(accountListStr)));
                    // The resulting call looks like
                    // javascript:interactiveHandle('{"type":"updateSession","data":{"accountList":[...]}}').
                    String text = String.format("javascript:interactiveHandle('%s')", jsonFormat.toString());
                    webView.loadUrl(text);
                    LogUtils.Logger.i("trade", "loadUrl url = " + text);
                } catch (Exception e) {
                    LogUtils.Logger.e("trade", e.getMessage());
                }
            }
        }
    }

    /**
     * Any ExitTradeEvent posted anywhere closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTradeAccountLogout(ExitTradeEvent event) {
        finish();
    }

    /**
     * A password change drops the current trade account. That finishes the activity only when the
     * stored list is non-empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPasswordChange(PasswordChangeEvent event) {
        removeCurrentAccount();
    }
}
