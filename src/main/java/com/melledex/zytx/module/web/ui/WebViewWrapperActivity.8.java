package com.melledex.zytx.module.web.ui;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.melledex.base.log.LogTool;
import com.melledex.web.view.DWebView;
import com.melledex.zytx.R;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.db.CustomStock;
import com.melledex.zytx.event.message.AppMsgUpdateEvent;
import com.melledex.zytx.event.trade.EyeStatusChangeEvent;
import com.melledex.zytx.event.user.LoginEvent;
import com.melledex.zytx.event.user.TradeAccountLoginEvent;
import com.melledex.zytx.event.web.StartPlayVideoEvent;
import com.melledex.zytx.module.main.ModuleActivity;
import com.melledex.zytx.module.main.market.CustomGroupManager;
import com.melledex.zytx.module.main.market.ui.AddToGroupPopupwindow;
import com.melledex.zytx.module.main.trade.db.CustomFundDaoHelper;
import com.melledex.zytx.module.main.trade.model.OptionalFundModel;
import com.melledex.zytx.module.user.model.TradeAccountModel;
import com.melledex.zytx.module.web.js.JavascriptInterfaceCommonHandler;
import com.melledex.zytx.notice.RPQDialogManager;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.SharedPreferenceUtils;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.utils.network.ConnectionBuddy;
import com.melledex.zytx.utils.network.ConnectivityChangeListener;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebViewWrapperActivity extends ModuleActivity implements View.OnClickListener, ConnectivityChangeListener, ScreenAutoTracker {
    private DWebView webView;
    private String url, currAccount, statusBar, gobackType="";

    public boolean isCurrActivityActive = true, isAccountExpired = false;
    private RelativeLayout toolbarView;
    private TextView subTitleView, accountDisplayView;
    private JavascriptInterfaceCommonHandler javascriptInterfaceCommonHandler;
    private boolean isFirstStart = true, isPageFinish = false;
    private boolean isNeedClearHistory = false;

    private Handler mainHandler = new Handler();
    private View addCustomSuccessToastLayout;
    private AddToGroupPopupwindow addToGroupPopupwindow;
    public String openPageExtra;
    private String loginAccountNeedReload;
    private View fullscreenPlayView;

    @Override
    protected void onResume() {
        customerSserviceVisibility();
        super.onResume();
        isCurrActivityActive = true;
        if (webView != null) {
            webView.onResume();
        }
        setPageVisible(1);

        if (javascriptInterfaceCommonHandler != null && javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler() != null) {
            javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().subscribeStock();
            //检查推送开关是否开启
            javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().checkNotificationPermission(null);
        }

        //新用户登录
        if (RPQDialogManager.isNewLogin == 1) {
            // The flag is checked again after the 2 second delay. Setting it to 2 before querying
            // means repeated resumes that each post a runnable still run queryRPQInfo once per new
            // login.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(RPQDialogManager.isNewLogin == 1) {
                        RPQDialogManager.isNewLogin = 2;
                        RPQDialogManager.queryRPQInfo(WebViewWrapperActivity.this);
                    }
                }
            }, 2000);
        }
        //全屏播放视频后返回页面时恢复页面
        try {
            // Restoring from full-screen video runs only when Build.MODEL equals this exact value.
            // The field is nulled so a later resume does not remove the view again, and
            // orientation is put back to portrait before leaving full screen and reloading.
            if (fullscreenPlayView != null && "LYA-AL00".equals(Build.MODEL)) {
                //有全屏播放视频时
                baseLayout.removeView(fullscreenPlayView);
                webView.setVisibility(View.VISIBLE);
                fullscreenPlayView = null;
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                quitFullScreen();
                webView.reload();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        isCmbiAsrNeedWebView(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This branch is empty, so a URL that also contains the message-center path is never
        // flagged.
        if (url != null && url.contains("/app/site/view")) {
            //路演页
        } else if (url!=null && url.contains("appweb/message-center")) {
            //消息中心
            SharedPreferenceUtils.putBoolean("yunxin_message_center",true, AppContext.appContext);
        }
        isFirstStart = false;


        // Guarded so repeated starts do not register twice; onStop unregisters unconditionally,
        // pairing each start with a stop.
        if(!ConnectionBuddy.getInstance().isRegisterConnectivity(this)){
            ConnectionBuddy.getInstance().registerForConnectivityEvents(this, this, true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (url != null && url.contains("/app/site/view")) {
            //路演页
        } else if (url!=null && url.contains("appweb/message-center")) {
            //消息中心
            SharedPreferenceUtils.putBoolean("yunxin_message_center",false, AppContext.appContext);
        }
        //取消注册
        ConnectionBuddy.getInstance().unregisterFromConnectivityEvents(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTradeAccountLogin(TradeAccountLoginEvent event) {
        if (isFinishing()) {
            return;
        }
        // An empty account is ignored. isAccountExpired is reset before the web view check, so it
        // changes even when no web view exists.
        if (TextUtils.isEmpty(event.account)) {
            return;
        }
        setCurrAccount(event.account);

        isAccountExpired = false;
        if (webView == null) {
            return;
        }

        if (subTitleView != null && "1".equals(getIntent().getStringExtra("selectAccount"))) {
            String baseUrl = getIntent().getStringExtra("baseUrl");

            if (!TextUtils.isEmpty(baseUrl)) {
                baseUrl = appHostTransform(baseUrl);
            }
            if (baseUrl != null && "1".equals(getIntent().getStringExtra("exchange"))) {
                StringBuilder urlBuilder = UITools.specialTradeUrl(this, null, null, null,null,
                        null, currAccount, true);
                // When baseUrl already carries a query, the first '?' of the built suffix becomes
                // '&', so "a?x=1" plus "?acc=2" gives "a?x=1&acc=2".
                if (baseUrl.contains("?")) {
                    int i = urlBuilder.indexOf("?");
                    urlBuilder.replace(i, i + 1, "&");
                }

                if (subTitleView != null) {
                    initAccountChoiceLayout(currAccount, subTitleView.getText().toString());
                }
                TradeAccountModel accountModel;
                //后台登陆成功的account，不为空的情况下，才可以拿到账户信息。
                //第一次注册或者登陆时，账户还未初始化，currAccount为空。
                if (TextUtils.isEmpty(currAccount)) {
                    //取默认账户
                    accountModel = UserConfig.getDefaultAccount(AppContext.appContext);

                } else {
                    accountModel = UserConfig.getAccountInfo(AppContext.appContext, currAccount);
                    if (accountModel == null) {
                        //取默认账户
                        accountModel = UserConfig.getDefaultAccount(AppContext.appContext);
                    }
                }
                // The account parameters are joined with '&' after the suffix. With no account
                // model the suffix is dropped too, and the bare baseUrl is loaded.
                if (accountModel != null) {
                    url = baseUrl + urlBuilder
                            + "&user_id=" + UserConfig.getUserID(this) + "&accountid=" + accountModel.accountid
                            + "&sessionid=" + accountModel.sessionid + "&account_name=" +
                            accountModel.account_name + "&acctype=" +
                            accountModel.acctype + "&margin_max=" + accountModel.margin_max + "&aecode=" +
                            accountModel.aecode;
                } else {
                    url = baseUrl;
                }

                //设置登录标记不清空转发页面返回历史记录
                isNeedClearHistory = true;

                LogTool.debug("WebView", "loadUrl = " + url);
                webView.loadUrl(url);

            } else {
                String getUrl = webView.getUrl();
                LogTool.debug("WebView", "getUrl = " + getUrl);
                String baseUrl1 = appHostTransform(url);
                // Loads afresh when the view is blank or the host transform changed the stored
                // url; otherwise reloads in place.
                if ("about:blank".equals(getUrl) || (url != null && !url.equals(baseUrl1))) {
                    //设置登录标记不清空转发页面返回历史记录
                    isNeedClearHistory = true;
                    url = baseUrl1;
                    webView.loadUrl(baseUrl1);
                } else {
                    webView.reload();
                    return;
                }
            }
        } else {
            // For an expired login the page is navigated only when the event or the activity asks
            // for a reload with "1". Otherwise the session is handed to the page without
            // navigation. Either way the app message is sent afterwards.
            if ("expired".equals(event.loginType)) {
                if ("1".equals(event.loginAccountNeedReload) || "1".equals(loginAccountNeedReload)) {
                    String getUrl = webView.getUrl();
                    LogTool.debug("WebView", "getUrl = " + getUrl);
                    String baseUrl1 = appHostTransform(url);
                    if ("about:blank".equals(getUrl) || (url != null && !url.equals(baseUrl1))) {
                        //设置登录标记不清空转发页面返回历史记录
                        isNeedClearHistory = true;
                        url = baseUrl1;
                        webView.loadUrl(baseUrl1);
                    } else {
                        webView.reload();
                    }
                } else {
                    javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleExchangeSession(null);
                }
                javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().sendAppMsgToWeb(appMsgStockCodeOrMarket);
            } else {
                //判断是否需要重新加载账户页面
                if("1".equals(event.loginAccountNeedReload)){
                    javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleExchangeSession(null);
                }
                else if ("select".equals(event.loginType)) {
                    if ("1".equals(event.loginAccountNeedReload) || "1".equals(loginAccountNeedReload)) {
                        String getUrl = webView.getUrl();
                        LogTool.debug("WebView", "getUrl = " + getUrl);
                        String baseUrl1 = appHostTransform(url);
                        if ("about:blank".equals(getUrl) || (url != null && !url.equals(baseUrl1))) {
                            //设置登录标记不清空转发页面返回历史记录
                            isNeedClearHistory = true;
                            url = baseUrl1;
                            webView.loadUrl(baseUrl1);
                        } else {
                            webView.reload();
                            return;
                        }
                    }else{
                        LogTool.debug("WebView", "updateSession, Url = " + url);
                        if (subTitleView != null) {
                            initAccountChoiceLayout(currAccount, subTitleView.getText().toString());
                        }
                        // update session
                        javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleExchangeSession(null);
                    }
                } else {
                    // Clearing isPageFinish makes receiveAppMsgUpdate and setPageVisible skip the
                    // page until the flag is set again.
                    isPageFinish = false;
                    String getUrl = webView.getUrl();
                    LogTool.debug("WebView", "getUrl = " + getUrl);
                    // Falls back to the stored url when the web view holds nothing real. It
                    // reloads only when the transformed URL equals what is shown; otherwise it
                    // loads it and stores it as url.
                    if ("about:blank".equals(getUrl) || TextUtils.isEmpty(getUrl)) {
                        getUrl = url;
                    }
                    String baseUrl1 = appHostTransform(getUrl);
                    if (baseUrl1 != null && baseUrl1.equals(webView.getUrl())) {
                        webView.reload();
                    } else {
                        isNeedClearHistory = true;
                        webView.loadUrl(baseUrl1);
                        url = baseUrl1;
                    }
                    LogTool.debug("WebView", "loadUrl = " + baseUrl1);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLoginState(LoginEvent state) {
        if (isFinishing()) {
            return;
        }
        if (webView != null) {
            isPageFinish = false;
            String getUrl = webView.getUrl();
            if ("about:blank".equals(getUrl) || TextUtils.isEmpty(getUrl)) {
                getUrl = url;
            }
            String baseUrl = appHostTransform(getUrl);
            if (baseUrl != null && baseUrl.equals(webView.getUrl())) {

                //如果是路演页面不reload,避免多次create socket 多次发起请求
                if (baseUrl.contains("/roadshowDetail")) {
                    javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleExchangeSession(null);
                } else {
                    webView.reload();
                }
                LogTool.debug("WebView", "reload_url = " + baseUrl);
            } else {
                isNeedClearHistory = true;
                webView.loadUrl(baseUrl);
                LogTool.debug("WebView", "load_url = " + baseUrl);
                url = baseUrl;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveAppMsgUpdate(AppMsgUpdateEvent event) {
        // Messages that arrive before the page has finished are dropped, not queued.
        if (!isPageFinish) {
            return;
        }
        // USER 和 ACCOUNT 类型的消息不通知h5
        if ("USER".equals(event.eventType) || "ACCOUNT".equals(event.eventType)) {
            return;
        }

        //通知h5刷新app消息，弹出app弹窗消息
        javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().sendAppMsgToWeb(appMsgStockCodeOrMarket);

        // The payload is wrapped in '%s' inside a single-quoted JavaScript string, so it must
        // contain no single quote.
        String jsonStr = "{\n" +
                "    \"type\": \"needShowNewPopUpMessage\"\n" +
                "}";
        String params = String.format("javascript:interactiveHandle('%s')", jsonStr);
        webView.loadUrl(params);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEyeStatusChange(EyeStatusChangeEvent event) {
        if (javascriptInterfaceCommonHandler != null) {
            javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().sendAmountEyeStatusToWeb();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveStartPlayVideoEvent(StartPlayVideoEvent event) {
        if (event.isFromNative) {
            String jsonStr = "{\"type\":\"startPlayVideo\"}";
            String params = String.format("javascript:interactiveHandle('%s')", jsonStr);
            webView.loadUrl(params);
        }
    }

    /**
     * javascriptInterfaceCommonHandler is used without a null check, so it must be set before this
     * is called. A null account shows as an empty string in the label.
     */
    public void setCurrAccount(String account) {
        currAccount = account;

        javascriptInterfaceCommonHandler.setCurrentAccountId(currAccount);

        if (accountDisplayView != null) {
            accountDisplayView.setText(String.format(getResources().getString(R.string.text_account_is), currAccount == null ? "" : currAccount));
        }
    }

    public void setFullScreenAndStatusBarColor(String color) {
        try {
            // statusBar is stored first, so the popup dismiss logic sees it even if a later step
            // throws.
            statusBar = color;
            int statusBarHeight = DeviceManager.getStatusBarHeight(AppContext.appContext);
            // A reported height of 0 falls back to 24dp converted to pixels. The margin is applied
            // only for LinearLayout or FrameLayout params; other types keep theirs.
            if (statusBarHeight == 0) {
                statusBarHeight = DeviceManager.dip2px(AppContext.appContext, 24);
            }

            ViewGroup.LayoutParams toolbarParams = toolbarView.getLayoutParams();
            if (toolbarParams instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) toolbarParams).topMargin = statusBarHeight;
            } else if (toolbarParams instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) toolbarParams).topMargin = statusBarHeight;
            }
            toolbarView.setLayoutParams(toolbarParams);

            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so older versions get a
            // grey translucent bar. From API 23 the bar is transparent, "2" keeps light icons and
            // any other value asks for dark icons.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().setStatusBarColor(getResources().getColor(R.color.color_BDBDBD));
            } else {
                getWindow().setStatusBarColor(Color.TRANSPARENT);
                View decor = getWindow().getDecorView();
                if (decor != null) {
                    if ("2".equals(statusBar)) {
                        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    } else {
                        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    }
                }
            }
        } catch (Exception e) {
            LogTool.error(TAG, e.toString());
        }
    }

    public void setGobackType(String gobackType) {
        this.gobackType = gobackType;
    }

    /**
     * 通知h5页面可见状态
     *
     * @param pageStatus 页面状态，1：页面可见
     */
    public void setPageVisible(int pageStatus) {
        try {
            //避免web还没初始化
            if (!isPageFinish || webView == null || webView.getUrl() == null || isFirstStart) {
                return;
            }
            if(!webView.getWebViewActiveStatus()) {
                return;
            }
            String format="{\n" +
                    "  \"type\": \"pageVisible\",\n" +
                    "  \"params\": {\n" +
                    "     \"value\" : \"%s\"\n" +
                    "  }\n" +
                    "}";
            String jsonStr;
            // openPageExtra is sent once, only with status 1, then cleared. Status 1 with extra
            // "x" sends value "1" and closedPageExtra "x".
            if (!TextUtils.isEmpty(openPageExtra) && pageStatus==1) {
                format="{\n" +
                        "  \"type\": \"pageVisible\",\n" +
                        "  \"params\": {\n" +
                        "     \"value\" : \"%s\",\n"+
                        "     \"closedPageExtra\" : \"%s\"\n"+
                        "  }\n" +
                        "}";
                jsonStr = String.format(format,pageStatus+"",openPageExtra);
                openPageExtra=null;
            } else {
                jsonStr = String.format(format,pageStatus+"");
            }

            String params = String.format("javascript:interactiveHandle('%s')", jsonStr);
            webView.loadUrl(params);
            LogTool.debug("WebViewWrapperActivity", "loadUrl url = " + params);
        }catch (Exception e) {
            LogTool.error("WebViewWrapper", "exception : " + e.toString());
        }
    }

    public void showAddToCustomSuccessToast(final CustomStock stockModel, Runnable runnable) {
        if (addCustomSuccessToastLayout == null) {
            // The stub is inflated once, and its click listener keeps the stockModel and runnable
            // of that first call for all later clicks.
            ViewStub stub = findViewById(R.id.add_custom_success_stub);
            addCustomSuccessToastLayout = stub.inflate();
            addCustomSuccessToastLayout.setOnClickListener(new OnClickListenerForSingle() {
                @Override
                public void onSingleClick(View v) {
                    addCustomSuccessToastLayout.setVisibility(View.GONE);

                    showAddToGroupPopupwindow(stockModel, false, runnable);
                }
            });
        }
        addCustomSuccessToastLayout.setVisibility(View.VISIBLE);
        // Each call posts its own 3 second hide without cancelling earlier ones, so a repeated
        // show can be hidden sooner than 3 seconds after it.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                addCustomSuccessToastLayout.setVisibility(View.GONE);
            }
        }, 3000);
    }

    public void showAddToGroupPopupwindow(final CustomStock stock, final boolean showMenu, final Runnable delRunnable) {
        if (addToGroupPopupwindow == null) {
            addToGroupPopupwindow = new AddToGroupPopupwindow(this, null);
            addToGroupPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // White is restored only under the same conditions that dimmed the bar before
                    // showing; pages with statusBar "1" or "2" keep their own colour.
                    if (addToGroupPopupwindow.isClippingEnabled()
                            && !("1".equals(statusBar) || "2".equals(statusBar))
                            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        getWindow().setStatusBarColor(Color.WHITE);
                    }
                }
            });
        } else {
            // setData runs only when the popup is reused, not on the call that creates it.
            List<String> customGroupNames = CustomGroupManager.getInstance().getCustomGroupNames();
            addToGroupPopupwindow.setData(customGroupNames);
        }
        if (stock != null) {
            // Fund entries are rewritten in place from the fund table, keyed by stock.getType(),
            // so the caller's object changes. If no model is found the entry is left as given.
            if ("Fund".equals(stock.getFlag())) {
                // 基金转换数据
                OptionalFundModel model = CustomFundDaoHelper.queryOptionalFund(AppContext.appContext, stock.getType());
                if (model != null) {
                    stock.setCode(model.isinCode);
                    stock.setName(model.fundChName);
                    stock.setFlagname(model.currency);
                }
            }
            List<CustomStock> stocks = new ArrayList<>();
            stocks.add(stock);
            addToGroupPopupwindow.setSelectedStock(stocks, null, null);

        }
        // Replaced on every show, so only the latest delRunnable runs; a null one is skipped.
        addToGroupPopupwindow.delStockCallback = new Runnable() {
            @Override
            public void run() {
                if (delRunnable != null) {
                    delRunnable.run();
                }
            }
        };
        if (showMenu) {
            addToGroupPopupwindow.showMenuLayout();
        } else {
            addToGroupPopupwindow.hideMenuLayout();
        }
        // If the popup is already showing, only its data and menu state change; the tint and
        // position stay as they are.
        if (!addToGroupPopupwindow.isShowing()) {
            if (addToGroupPopupwindow.isClippingEnabled()
                    && !("1".equals(statusBar) || "2".equals(statusBar))
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.color_5b000000));
            }
            addToGroupPopupwindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    public void showShareDialog() {
        webView.loadUrl("javascript:getShareInfo()");
    }

    public void ttlLogoutTradeAccount(String account) {
        javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().ttlLogoutTradeAccount(account);
    }

}
