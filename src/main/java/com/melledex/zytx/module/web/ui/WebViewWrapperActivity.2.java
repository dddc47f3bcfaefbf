package com.melledex.zytx.module.web.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.melledex.base.log.LogTool;
import com.melledex.web.view.DWebView;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.constants.WebviewConstants;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.event.web.CloseWebEvent;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.module.main.ModuleActivity;
import com.melledex.zytx.module.main.home.UnReadNumManager;
import com.melledex.zytx.module.main.home.homeevent.NotifyMessageCenterNum;
import com.melledex.zytx.module.main.news.audio_play.CmbiAsrHandleManager;
import com.melledex.zytx.module.user.model.TradeAccountModel;
import com.melledex.zytx.module.user.trade.TradeAccountPasswordVerifyActivity;
import com.melledex.zytx.module.web.DsBridge.WebviewJsApi;
import com.melledex.zytx.module.web.js.JavascriptInterfaceCommonHandler;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.utils.UrlUtil;
import com.melledex.zytx.utils.network.ConnectivityChangeListener;
import com.melledex.zytx.widget.RecordVoiceControlView;
import com.melledex.zytx.widget.WebMenuView;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class WebViewWrapperActivity extends ModuleActivity implements View.OnClickListener, ConnectivityChangeListener , ScreenAutoTracker {

    private DWebView webView;
    private TextView textTitle;
    private RelativeLayout toolbarView;

    private ImageView btnClose;

    private String url;
    private String statusBar; //安卓手机1: 状态栏不占高度, 文字为深色  2:状态栏不占高度,文字为浅色
    private String topTitle;
    private String title;
    private String isBlank;
    private String needCheckOffline;
    private String pre_page;
    private String page_title;
    private String mUnReadNumString = "";
    private String from;

    private PopupWindow menuPopupWindow;

    private boolean hasToolbar;

    private JavascriptInterfaceCommonHandler javascriptInterfaceCommonHandler;
    public WebviewJsApi mWebviewJsApi;

    private View accountChoiceLayout;
    private ViewStub accountChoiceViewStub;
    private TextView accountDisplayView;
    private ImageView accountArrowView;
    private TextView subTitleView;

    private ImageView btnCustomerService;
    private View btn_customer_service_flag_view;

    private RecordVoiceControlView mRecordVoiceControlView;

    private long loadUrlStartTime = 0;

    private void customerSserviceVisibility(){
        if(UnReadNumManager.messageCenterNum == null || btn_customer_service_flag_view == null){
            return;
        }
        if(UnReadNumManager.messageCenterNum.customerServiceNum > 0){
            if(btnCustomerService.getVisibility() == View.VISIBLE){
                btn_customer_service_flag_view.setVisibility(View.VISIBLE);
            }else {
                btn_customer_service_flag_view.setVisibility(View.GONE);
            }
        }else {
            btn_customer_service_flag_view.setVisibility(View.GONE);
        }
    }

    private void hideOrShowCustomerService(boolean flag){
        if(btnCustomerService != null){
            if (flag && hasToolbar){
                btnCustomerService.setVisibility(View.VISIBLE);
                btnCustomerService.setOnClickListener(clickListenerForSingle);
            }else {
                btnCustomerService.setVisibility(View.GONE);
            }
        }
    }

    /** 隐藏录音显示 */
    private void hideRecordVoiceView(){
        if (mRecordVoiceControlView != null){
            mRecordVoiceControlView.showOrHideView(false);
        }
        isCmbiAsrNeedWebView(false);
        mRecordVoiceControlView = null;
    }

    private String currAccount;

    private void initAccountChoiceLayout(String accountId, String title) {
        textTitle.setVisibility(View.GONE);
        if (accountChoiceLayout == null) {
            accountChoiceLayout = accountChoiceViewStub.inflate();
            accountDisplayView = (TextView) accountChoiceLayout.findViewById(R.id.account_view);
            accountArrowView = (ImageView) accountChoiceLayout.findViewById(R.id.account_arrow);
            subTitleView = (TextView) accountChoiceLayout.findViewById(R.id.title_view);
        }
        accountDisplayView.setTextColor(textTitle.getCurrentTextColor());
        subTitleView.setTextColor(textTitle.getCurrentTextColor());
        if (TextUtils.isEmpty(title)){
            subTitleView.setVisibility(View.GONE);
        }else {
            subTitleView.setVisibility(View.VISIBLE);
            subTitleView.setText(title);
        }
        if (-1 == textTitle.getCurrentTextColor()) {
            accountArrowView.setImageDrawable(getResources().getDrawable(R.drawable.ic_triangle_down_for_card));
        }
        accountChoiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Bundle extras = new Bundle();
                extras.putString("loginType", "select");
                extras.putSerializable("accountId", getCurrAccount(WebViewWrapperActivity.this));
                UITools.intent(WebViewWrapperActivity.this, TradeAccountPasswordVerifyActivity.class, extras);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        if (currAccount == null && url.contains("accountid=")) {
            String[] split = url.split("\\?");
            if (split != null && split.length > 1) {
                String[] params = split[1].split("&");
                if (params != null && params.length > 0) {
                    for (String param : params) {
                        if (!TextUtils.isEmpty(param)) {
                            if (param.contains("accountid")) {
                                String[] accountid = param.split("=");
                                if (accountid != null && accountid.length > 1) {
                                    currAccount = accountid[1];
                                }
                            }
                        }
                    }
                }
            }
        } else if (currAccount == null && TextUtils.isEmpty(accountId)) {
            String accountList = UserConfig.getAccountList(AppContext.appContext);
            if (!TextUtils.isEmpty(accountList)) {
                ArrayList<Map<String, String>> tempHashMap = new Gson().fromJson(accountList, ArrayList.class);
                if (tempHashMap.size() > 0) {
                    Map<String, String> mapTemp = tempHashMap.get(0);
                    currAccount = mapTemp.get("accountid");
                }
            }
        } else if (currAccount == null && !TextUtils.isEmpty(accountId)) {
            currAccount = accountId;
        }

        javascriptInterfaceCommonHandler.setCurrentAccountId(currAccount);
        accountDisplayView.setText(String.format(getResources().getString(R.string.text_account_is), currAccount == null ? "" : currAccount));
    }

    private void initMenuPopupWindow(List<Map<String, String>> menuData) {
        WebMenuView menuView = new WebMenuView(this);
        menuView.setMenuData(menuData);
        menuPopupWindow = new PopupWindow(menuView, DeviceManager.dip2px(this, 132.0f), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        menuPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        menuPopupWindow.setOutsideTouchable(true);
        menuPopupWindow.setFocusable(true);
        menuPopupWindow.setTouchable(true);
        menuView.setPopupWindow(menuPopupWindow);
    }

    private void intentData(Intent intent) {
        url = intent.getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }

        String checkOffline = intent.getStringExtra("needCheckOffline");
        needCheckOffline = checkOffline;

        appMsgStockCodeOrMarket = intent.getStringExtra("stockCode");

        currAccount = intent.getStringExtra("accountId");
        if (TextUtils.isEmpty(currAccount)){
            currAccount =  intent.getStringExtra("accountid");
        }
        boolean isModuleTrade = "trade".equals(intent.getStringExtra("module"));
        String isSpecificAccount = intent.getStringExtra("exchange");
        String needUserInfo = intent.getStringExtra("user");
        String needAccount = intent.getStringExtra("accountInfo");
        statusBar = intent.getStringExtra("statusBar");

        final boolean isMine = url.contains("appweb/message-center");
        if(isMine){
            statusBar = "1";
        }

        int version = Build.VERSION.SDK_INT;
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        int statusBarHeight = 0;
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        boolean haveBarHeight = "1".equals(statusBar) || "2".equals(statusBar);
        if (haveBarHeight) {
            statusBarHeight = DeviceManager.getStatusBarHeight(AppContext.appContext);
            if (statusBarHeight == 0) {
                statusBarHeight = DeviceManager.dip2px(AppContext.appContext, 24.0f);
            }
            ViewGroup.LayoutParams layoutParams = toolbarView.getLayoutParams();
            if (layoutParams instanceof LinearLayout.LayoutParams){
                ((LinearLayout.LayoutParams) layoutParams).topMargin = statusBarHeight;
            }else if (layoutParams instanceof FrameLayout.LayoutParams){
                ((FrameLayout.LayoutParams) layoutParams).topMargin = statusBarHeight;
            }
            toolbarView.setLayoutParams(layoutParams);
            if (version < Build.VERSION_CODES.M) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(getResources().getColor(R.color.color_BDBDBD));
            } else {
                window.setStatusBarColor(Color.TRANSPARENT);
                View view2 = getWindow().getDecorView();
                if (view2 != null) {
                    if ("2".equals(statusBar)) {
                        view2.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    }else {
                        view2.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    }
                }
            }
        }else {
            if (version < Build.VERSION_CODES.M) {
                window.setStatusBarColor(getResources().getColor(R.color.color_BDBDBD));
            } else {
                window.setStatusBarColor(Color.WHITE);
                setAndroidNativeLightStatusBarOnlyColor(true);
            }
        }

        if ("1".equals(isSpecificAccount)) {
            if (!UserConfig.haveTradeAccount(this)) {
                boolean ret = UITools.showTradeAccountLoginFragmentForlResult(this, 5, getIntent().getExtras());
                if (!ret ) {
                    finish();
                    return;
                }
            }

            String isAddTradeUrl = intent.getStringExtra("isAddTradeUrl");
            if (!"1".equals(isAddTradeUrl)) {
                String urlParam = UITools.specialTradeUrlParams(this, null, null, null, currAccount, false);
                if (url.contains("?")) {
                    url = url + '&' + urlParam;
                } else {
                    url = url + '?' + urlParam;
                }
            }

            if (url.contains("?")) {
                //拼接userid
                url += "&user_id=" + UserConfig.getUserID(this);
            } else {
                url += "?user_id=" + UserConfig.getUserID(this);
            }
        } else if ("1".equals(needUserInfo)) {
            if (!UserConfig.getLoginState(this)) {
                UITools.showLoginFragmentForResult(this, 6, getIntent().getExtras());
                finish();
                return;
            } else {
                if (url.contains("?")) {
                    //拼接userid
                    url += "&user_id=" + UserConfig.getUserID(this);
                } else {
                    url += "?user_id=" + UserConfig.getUserID(this);
                }
            }
        }

        TradeAccountModel accountInfo = null;
        if (!TextUtils.isEmpty(currAccount)){
            accountInfo = UserConfig.getAccountInfo(AppContext.appContext, currAccount);
            if (accountInfo == null) {
                accountInfo = UserConfig.getDefaultAccount(AppContext.appContext);
                currAccount = accountInfo.accountid;
            }
        }else {
            accountInfo = UserConfig.getDefaultAccount(AppContext.appContext);
        }
        if ("1".equals(needAccount) && accountInfo != null) {
            String param = "accountid=" + accountInfo.accountid + "&sessionid=" + accountInfo.sessionid + "&account_name=" + accountInfo.account_name + "&acctype=" + accountInfo.acctype + "&margin_max=" + accountInfo.margin_max + "&aecode=" + accountInfo.aecode;
            if (!url.contains("&token=")) {
                param = param + "&token=" + UserConfig.getUserTokenForEncode(AppContext.appContext);
            }
            if (url.contains("?")) {
                url += '&' + param;
            } else {
                url += '?' + param;
            }
        }

        topTitle = intent.getStringExtra("topTitle");
        title = intent.getStringExtra("title");
        isBlank = intent.getStringExtra("isBlank");
        pre_page = intent.getStringExtra("pre_page");
        page_title = intent.getStringExtra("page_title");

        if (TextUtils.isEmpty(isBlank)) {
            if (url.contains("isBlank=1")) {
                isBlank = "1";
            } else {
                isBlank = null;
            }
        }

        //如果是asset提供的静态页面
        if (url.contains("android_asset") && !isHasToolbar()) {
            if(null != toolbarView) {
                toolbarView.setVisibility(View.GONE);
            }
        }

        boolean isClose = intent.getBooleanExtra("close_icon", false);
        if (isClose || "1".equals(intent.getStringExtra("close_icon"))) {
            if(null != btnClose) {
                btnClose.setVisibility(View.VISIBLE);
            }
        }

        showOrHideImageViewSearch(url);

        String style = intent.getStringExtra("style");
        //导航栏背景改为蓝色
        if ("1".equals(style)) {
            changeBlueToolBar();
        }

        String swipeBack = intent.getStringExtra("swipeBack");
        if (!TextUtils.isEmpty(swipeBack) && ("0".equals(swipeBack) || url.contains("fund/index.html"))) {
            setSwipeBackEnable(false);
        }

        // 只记录不含查询参数的地址，避免会话与令牌写入日志
        int queryStart = url.indexOf('?');
        LogTool.debug("web", "url = " + (queryStart >= 0 ? url.substring(0, queryStart) : url));
        if (isMine) {
            CloseWebEvent closeWebEvent = new CloseWebEvent();
            closeWebEvent.url = "appweb/message-center";
            closeWebEvent.isCloseCurrActiveActivity = false;
            EventBus.getDefault().post(closeWebEvent);
        } else if (url.contains("app/settle/firstLogin")) {
            CloseWebEvent closeWebEvent = new CloseWebEvent();
            closeWebEvent.url = "app/settle/firstLogin";
            closeWebEvent.isCloseCurrActiveActivity = false;
            EventBus.getDefault().post(closeWebEvent);
        }

        hideOrShowCustomerService(WebviewConstants.getInstance().isShowCustomerServiceIcon(url));

        mUnReadNumString = intent.getStringExtra("unReadNum");
        from = intent.getStringExtra("from");

        if (AppConfig.getPrivacyStatement()){
            if(StringUtil.isNullOrEmpty(mUnReadNumString)){
                //站内信未读时信数
                if(null != url){
                    if(url.contains(ServerApiConstants.URL_MESSAGE_CENTER_YX)){
                        mUnReadNumString = UnReadNumManager.getInstance().getUnReadMessageArray();
                    }
                }
            }
        }
        url = appHostTransform(url);

        if (appMsgStockCodeOrMarket == null) {
            appMsgStockCodeOrMarket = UrlUtil.getStockCodeOrMarketFromUrl(url);
        }
        loadUrlStartTime = System.currentTimeMillis();
        javascriptInterfaceCommonHandler = new JavascriptInterfaceCommonHandler(this, webView, url, currAccount,
                new JSInterfaceHandler(this, webView, currAccount));
        mWebviewJsApi = new WebviewJsApi(javascriptInterfaceCommonHandler);

        webView.loadUrl(url);
        JSHookAop.loadUrl(webView, url);

        String isSelect = intent.getStringExtra("selectAccount");
        if ("1".equals(isSelect) && isHasToolbar()) {
            initAccountChoiceLayout(currAccount, textTitle.getText().toString());
        }

        customerSserviceVisibility();
    }

    //录音控件可见时，才把WebView与录音控件交给语音识别管理
    private void isCmbiAsrNeedWebView(boolean isVisibility) {
        if (isVisibility && mRecordVoiceControlView != null && mRecordVoiceControlView.viewIsShowing()){
            CmbiAsrHandleManager.setWebView(webView);
            CmbiAsrHandleManager.setRecordVoiceControlView(mRecordVoiceControlView);

        }else {
            CmbiAsrHandleManager.setWebView(null);
            CmbiAsrHandleManager.setRecordVoiceControlView(null);
        }
    }

    private boolean isHasToolbar() {
        Intent intent = getIntent();
        boolean hasToolbarTemp = intent.getBooleanExtra("toolbar", true);
        String hasToolbarTemp2 = null;
        try{
            hasToolbarTemp2 = getIntent().getStringExtra("toolbar");
        }catch(Exception e){
            LogTool.error(TAG, e.toString());
        }

        if ("0".equals(hasToolbarTemp2)) {
            hasToolbarTemp = false;
        } else if ("1".equals(hasToolbarTemp2)) {
            hasToolbarTemp = true;
        }

        return hasToolbarTemp;
    }

    //申请麦克风/录音权限后，将申请结果传给H5
    private void notifyH5RecordAudioASRPermissionResult(int flag) {
        try{
            if (javascriptInterfaceCommonHandler != null){
                javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().notifyH5RecordAudioASRPermissionResult(flag);
            }
        }catch (Exception e){
            LogTool.error(TAG,"申请麦克风/录音权限后，将申请结果传给H5，出错了：" + e);
        }
    }
}
