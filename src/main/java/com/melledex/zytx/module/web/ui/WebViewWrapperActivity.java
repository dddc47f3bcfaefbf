package com.melledex.zytx.module.web.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.melledex.base.log.LogTool;
import com.melledex.web.view.DWebView;
import com.melledex.zytx.R;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.module.main.ModuleActivity;
import com.melledex.zytx.module.main.market.ui.AddToGroupPopupwindow;
import com.melledex.zytx.module.main.person.ContactCustomerManager;
import com.melledex.zytx.module.search.SearchActivity;
import com.melledex.zytx.module.user.account.presenter.HostTransformManager;
import com.melledex.zytx.module.web.DsBridge.WebviewJsApi;
import com.melledex.zytx.module.web.js.JavascriptInterfaceCommonHandler;
import com.melledex.zytx.module.web.offline.H5PackageManager;
import com.melledex.zytx.tencent_face_verify.WBH5FaceVerifyHelper;
import com.melledex.zytx.utils.CalendarReminderUtils;
import com.melledex.zytx.utils.CmbiSoftHideKeyBoardUtil;
import com.melledex.zytx.utils.FileUtil;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.utils.network.ConnectivityChangeListener;
import com.melledex.zytx.websocket.WebSocketPushEventHandler;
import com.melledex.zytx.widget.CmbiLoaddingView;
import com.melledex.zytx.widget.RecordVoiceControlView;
import com.melledex.zytx.widget.RelativeLayoutPageStateView;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WebViewWrapperActivity extends ModuleActivity implements View.OnClickListener, ConnectivityChangeListener, ScreenAutoTracker {
    /**
     * This flag is static, so it applies to every instance and survives after the activity is
     * closed.
     */
    public static boolean autoUseNoCache = false;
    private int currLoadProgress = 0;
    private RelativeLayoutPageStateView rLaoutContent;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the activity.
     */
    private Handler mainHandler = new Handler();

    private ImageView btnBack;
    private ImageView btnClose;
    private ImageView btnMenu;
    private ImageView btnCustomerService;
    private ImageView imageviewSearch;
    private TextView textTitle;
    private TextView subTitleView;
    private TextView accountDisplayView;
    private TextView rightTextBtn;
    private SimpleDraweeView rightImageBtn;
    private Button reloadBtn;
    private PopupWindow menuPopupWindow;
    private PopupWindow sharePicPopupWindow;
    private PopupWindow mChoosePhotoPopupWindow;
    private String currAccount;
    private String loginAccountNeedReload;
    private String title;
    private String gobackType = "";
    private WebSocketPushEventHandler.WebPushEventReceiver webPushEventReceiver;
    public boolean isCurrActivityActive = true;
    public boolean isAccountExpired = false;
    Observer<List<IMMessage>> incomingMessageObserver;
    private String topTitle;
    private String subTitle;
    private String url;
    private String pre_page;
    private String mCurrentPreUrl;
    private String page_title;
    private String from;
    private String appMsgPageId;
    private String isBlank;

    private boolean hasToolbar;
    private String statusBar;
    private View accountChoiceLayout;
    private View fullscreenPlayView;
    private ViewStub accountChoiceViewStub;
    private ImageView accountArrowView;
    private Uri androidQUri;
    private String needCheckOffline;

    private boolean isWebViewOnReceivedError;
    private View webviewDivider;
    /**
     * Stays null until the first appHostTransform call, after which it is never recomputed.
     */
    private String host;
    /**
     * Keeps 80 only until a non-file URL is parsed.
     */
    private int port = 80;
    private View btn_customer_service_flag_view;
    private boolean videoFlag = false;
    private RecordVoiceControlView mRecordVoiceControlView;
    private PermissionRequest mPermissionRequest;
    private boolean mHasShowSelectItem;
    private WBH5FaceVerifyHelper mWBH5FaceVerifyHelper;
    private CmbiSoftHideKeyBoardUtil mSoftHideKeyBoardUtil;
    private JavascriptInterfaceCommonHandler javascriptInterfaceCommonHandler;
    public WebviewJsApi mWebviewJsApi;

    private boolean isFirstStart = true;
    private boolean isPortraitVideo;
    private long lastReceiveShowDialogTime = 0;
    private AddToGroupPopupwindow addToGroupPopupwindow;

    private int imgQuality = 50;
    private DWebView webView;
    private CmbiLoaddingView progressBar;
    private RelativeLayout toolbarView;
    private ValueCallback<Uri[]> mFilePathCallback;
    private String mCameraPhotoPath;
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Evaluated once, when the activity is constructed.
     */
    private boolean isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    private String mUnReadNumString = "";
    private boolean isNetworkDisconnected = false;
    private boolean isPageFinish = false;
    private View addCustomSuccessToastLayout;
    private String calendarTitle;
    private String calendarDescription;
    private long calendarStartTime;
    private long calendarEndTime;
    private int calendarPreviousMin;
    public String openPageExtra;

    private boolean isNeedClearHistory = false;

    private long loadUrlStartTime = 0L;
    private ContactCustomerManager contactCustomerManager;
    private String lastGoBackUrl = null;

    /**
     * Customer service branches are tested in order, and the first URL fragment that matches
     * decides both the tracking event and pre_page. When no fragment matches, the fallback order
     * is subtitle, then top title, then page title, then a fixed default.
     */
    private OnClickListenerForSingle clickListenerForSingle = new OnClickListenerForSingle() {

        @Override
        public void onSingleClick(View view) {
            if(view == WebViewWrapperActivity.getBtnCustomerService(WebViewWrapperActivity.this)){
                Bundle bundle = new Bundle();
                if(WebViewWrapperActivity.getUrl2(WebViewWrapperActivity.this) != null && WebViewWrapperActivity.getUrl2(WebViewWrapperActivity.this).contains(ServerApiConstants.URL_FINTECH_INFORMATION_DETAIL)){
                    SensorsDataSendUtils.sendCustomerServiceClickData("资讯详情");
                    bundle.putString("pre_page", "资讯详情");
                }
                else if(WebViewWrapperActivity.getUrl2(WebViewWrapperActivity.this) != null && WebViewWrapperActivity.getUrl2(WebViewWrapperActivity.this).contains("appweb/helperpage/appMap")){
                    SensorsDataSendUtils.sendCustomerServiceClickData("WebClick_More_CustomerService", "更多服务-客服入口", WebViewWrapperActivity.getPrePage(WebViewWrapperActivity.this));
                    bundle.putString("pre_page", "更多服务");
                }
                else if(WebViewWrapperActivity.getUrl2(WebViewWrapperActivity.this) != null && WebViewWrapperActivity.getUrl2(WebViewWrapperActivity.this).contains("appweb/trade_v2")){
                    SensorsDataSendUtils.sendCustomerServiceClickData("WebClick_Portfolio_CustomerService", "资产总览-客服入口", WebViewWrapperActivity.getPrePage(WebViewWrapperActivity.this));
                    bundle.putString("pre_page", "资产总览");
                }
                else if(WebViewWrapperActivity.getUrl2(WebViewWrapperActivity.this) != null && WebViewWrapperActivity.getUrl2(WebViewWrapperActivity.this).contains("/app/settle/reset")){
                    SensorsDataSendUtils.sendCustomerServiceClickData("WebClick_PasswordManagement_CustomerService", "密码管理-客服入口", WebViewWrapperActivity.getPrePage(WebViewWrapperActivity.this));
                    bundle.putString("pre_page", "密码管理");
                }
                else if(WebViewWrapperActivity.getUrl2(WebViewWrapperActivity.this) != null && WebViewWrapperActivity.getUrl2(WebViewWrapperActivity.this).contains("/app/settle/hkCard")){
                    SensorsDataSendUtils.sendCustomerServiceClickData("WebClick_InvestorIdentification_HK_CustomerService", "港股实名信息授权-客服入口", WebViewWrapperActivity.getPrePage(WebViewWrapperActivity.this));
                    bundle.putString("pre_page", "港股实名授权");
                }
                else if(WebViewWrapperActivity.getUrl2(WebViewWrapperActivity.this) != null && (WebViewWrapperActivity.getUrl2(WebViewWrapperActivity.this).contains("/appweb/knowledge/home")
                        || WebViewWrapperActivity.getUrl2(WebViewWrapperActivity.this).contains("/appweb/knowledge/index.html"))){
                    // From here on, the tracking calls pass null where the earlier branches pass
                    // the previous page.
                    SensorsDataSendUtils.sendCustomerServiceClickData("WebClick_FAQ_CustomerService", "常见问题-客服入口", null);
                    bundle.putString("pre_page", "常见问题");
                }
                else if(WebViewWrapperActivity.getUrl2(WebViewWrapperActivity.this) != null && WebViewWrapperActivity.getUrl2(WebViewWrapperActivity.this).contains("/appweb/capital/index.html#/stockDeposit")){
                    SensorsDataSendUtils.sendCustomerServiceClickData("WebClick_TransferStockIn_CustomerService", "转入股票-客服入口", null);
                    bundle.putString("pre_page", "转入股票");
                }
                else if(WebViewWrapperActivity.getUrl2(WebViewWrapperActivity.this) != null && WebViewWrapperActivity.getUrl2(WebViewWrapperActivity.this).contains("/app/settle/margin")){
                    SensorsDataSendUtils.sendCustomerServiceClickData("WebClick_MarginLimit_CustomerService", "融资额度申请-客服入口", null);
                    bundle.putString("pre_page", "融资额度申请");
                }
                else if(WebViewWrapperActivity.getUrl2(WebViewWrapperActivity.this) != null && WebViewWrapperActivity.getUrl2(WebViewWrapperActivity.this).contains("/appweb/act-center")){
                    SensorsDataSendUtils.sendCustomerServiceClickData("WebClick_Promotions_CustomerService", "活动中心-客服入口", null);
                    bundle.putString("pre_page", "活动中心");
                }
                else if(WebViewWrapperActivity.getUrl2(WebViewWrapperActivity.this) != null && WebViewWrapperActivity.getUrl2(WebViewWrapperActivity.this).contains("/activity/act_award/index.html")){
                    SensorsDataSendUtils.sendCustomerServiceClickData("WebClick_RewardClub_CustomerService", "权益中心-客服入口", null);
                    bundle.putString("pre_page", "权益中心");
                }
                else if(StringUtil.isNotNullOrEmpty(WebViewWrapperActivity.getSubTitle2(WebViewWrapperActivity.this))){
                    SensorsDataSendUtils.sendCustomerServiceClickData(WebViewWrapperActivity.getSubTitle2(WebViewWrapperActivity.this));
                    bundle.putString("pre_page", WebViewWrapperActivity.getSubTitle2(WebViewWrapperActivity.this));
                }
                else if(StringUtil.isNotNullOrEmpty(WebViewWrapperActivity.getTopTitle(WebViewWrapperActivity.this))){
                    SensorsDataSendUtils.sendCustomerServiceClickData(WebViewWrapperActivity.getTopTitle(WebViewWrapperActivity.this));
                    bundle.putString("pre_page", WebViewWrapperActivity.getTopTitle(WebViewWrapperActivity.this));
                }
                else if(StringUtil.isNotNullOrEmpty(WebViewWrapperActivity.getPageTitle(WebViewWrapperActivity.this))){
                    SensorsDataSendUtils.sendCustomerServiceClickData(WebViewWrapperActivity.getPageTitle(WebViewWrapperActivity.this));
                    bundle.putString("pre_page", WebViewWrapperActivity.getPageTitle(WebViewWrapperActivity.this));
                }
                else {
                    SensorsDataSendUtils.sendCustomerServiceClickData("资讯详情");
                    bundle.putString("pre_page", "资讯详情");
                }
                bundle.putString("page_title", "客服入口");
                UITools.intentMessageCenter(WebViewWrapperActivity.this, bundle);
            }
            else if(WebViewWrapperActivity.getImageviewSearch(WebViewWrapperActivity.this) != null && WebViewWrapperActivity.getImageviewSearch(WebViewWrapperActivity.this) == view){
                Bundle bundle = new Bundle();
                // pre_page is set only for the fund list. page_title and show_tab are always set.
                if(WebViewWrapperActivity.getUrl2(WebViewWrapperActivity.this) != null && WebViewWrapperActivity.getUrl2(WebViewWrapperActivity.this).contains("/appweb/fund-sys/fundList")){
                    bundle.putString("pre_page", "基金列表");
                }
                bundle.putString("page_title", "综合搜索");
                bundle.putString("show_tab", "FundTab");
                UITools.intent(WebViewWrapperActivity.this.mActivity, SearchActivity.class, bundle);
            }
        }
    };

    private void addCalendar(String title, String description, long startTime, long endTime, int previousMin){
        // Values below this threshold are taken as seconds and scaled to milliseconds, so
        // 1700000000 becomes 1700000000000. Values at or above it are used unchanged.
        if (startTime < 1609430400000L) {
            startTime = startTime * 1000;
        }
        if (endTime < 1609430400000L) {
            endTime = endTime * 1000;
        }

        // When the description contains the roadshow text, the event is reduced to zero length by
        // setting its end equal to its start.
        if(!TextUtils.isEmpty(description) && description.contains(getResources().getString(R.string.text_roadshow))){
            endTime = startTime;
        }

        List<String> mPermissionList = new ArrayList<>();
        // Both calendar permissions are requested together if either one is missing, even when the
        // other is already granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            mPermissionList.add(Manifest.permission.WRITE_CALENDAR);
            mPermissionList.add(Manifest.permission.READ_CALENDAR);
        }

        if (mPermissionList.size() > 0) {
            // 请求权限
            ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[mPermissionList.size()]), 112);
            calendarTitle = title;
            calendarDescription = description;
            calendarStartTime = startTime;
            calendarEndTime = endTime;
            calendarPreviousMin = previousMin;
        } else {
            CalendarReminderUtils.addCalendarEvent(WebViewWrapperActivity.this, title, description, startTime, endTime, previousMin);
        }
    }


    /**
     * Returns null or empty input unchanged. Any exception ends the transform, and the url is
     * returned as far as it had been rewritten at that point.
     */
    private String appHostTransform(String url){
        if(TextUtils.isEmpty(url)){
            LogTool.debug("WebView", "appHostTransform, url = " + url);
            return url;
        }

        try{
            if(url.startsWith("file:")){
                if(host == null){
                    String temp = H5PackageManager.getPackageFilePath();
                    temp = url.substring(url.indexOf(temp)+temp.length()+1);
                    host = temp.substring(0, temp.indexOf("/"));
                }
            }else{
                if(host == null){
                    try {
                        URL uuu = new URL(url);
                        host = uuu.getHost();
                        // URL.getPort() returns -1 when the URL has no explicit port, which
                        // overwrites the default of 80.
                        port = uuu.getPort();
                    }catch (Exception e){
                        LogTool.error("WebView", e.toString());
                    }
                }

                // The offline rewrite runs before the file: check below, so a URL it returns as a
                // file: URL gets the local handling rather than the host transform.
                if("1".equals(needCheckOffline)){
                    url = H5PackageManager.getInstance().urlTransform(url);
                }
            }

            if(url.startsWith("file:")){
                // The ipAndPort parameter is appended only once and only when a mapping exists. It
                // is joined with "&" if a query is already present. For example, "index.html?a=1"
                // becomes "index.html?a=1&ipAndPort=...".
                if(!url.contains("ipAndPort=")){
                    String hostIpAndPort = HostTransformManager.getIpAndPortFromHost(host);
                    if(null != hostIpAndPort){
                        if (url.contains("?")) {
                            url += "&"+"ipAndPort="+hostIpAndPort;
                        } else {
                            url += "?"+"ipAndPort="+hostIpAndPort;
                        }
                    }
                }
            }else{
                url = HostTransformManager.appHostTransform(url);
            }

            LogTool.debug("WebView", "appHostTransform, host = " + host);
            LogTool.debug("WebView", "appHostTransform, url = " + url);

            // Local package pages and the static autoUseNoCache flag both force LOAD_NO_CACHE.
            // This method never switches the cache mode back.
            if(url.startsWith("file:") && (webView.getSettings().getCacheMode() != WebSettings.LOAD_NO_CACHE)){
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            }else if (autoUseNoCache && (webView.getSettings().getCacheMode() != WebSettings.LOAD_NO_CACHE)){
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            }
        }catch (Exception e){
            LogTool.error("WebView", e.toString());
        }
        return url;
    }


    /**
     * Each view is checked for null because the toolbar views may not exist in every layout.
     */
    private void changeBlueToolBar() {
        //设置toolbar的颜色
        if (toolbarView != null) {
            toolbarView.setBackgroundResource(R.color.color_1F8ADB);
        }

        if(btnBack != null){
            btnBack.setImageDrawable(getResources().getDrawable(R.drawable.btn_back));
        }

        if(btnClose != null){
            btnClose.setImageDrawable(getResources().getDrawable(R.drawable.icon_close_white));
        }

        if(btnMenu != null){
            btnMenu.setImageDrawable(getResources().getDrawable(R.drawable.btn_more_white));
        }

        if(btnCustomerService != null){
            btnCustomerService.setImageDrawable(getResources().getDrawable(R.drawable.icon_customer_service_for_trade_white));
        }

        if(imageviewSearch != null) {
            imageviewSearch.setImageDrawable(getResources().getDrawable(R.drawable.ic_stock_search_white));
        }

        if (rightTextBtn != null) {
            rightTextBtn.setTextColor(Color.WHITE);
        }

        if (textTitle != null) {
            textTitle.setTextColor(Color.WHITE);
        }

        if (accountDisplayView != null) {
            accountDisplayView.setTextColor(Color.WHITE);
        }

        if (accountArrowView != null) {
            accountArrowView.setImageDrawable(getResources().getDrawable(R.drawable.ic_triangle_down_for_card));
        }

        if (subTitleView != null) {
            subTitleView.setTextColor(Color.WHITE);
        }

        if(webviewDivider != null){
            webviewDivider.setBackgroundColor(getResources().getColor(R.color.color_1F8ADB));
        }

        // The status bar is recoloured only when statusBar is neither "1" nor "2". Those two
        // values leave the status bar as it is.
        boolean needUpdateNetworkStyle = "1".equals(statusBar) || "2".equals(statusBar);
        if(!needUpdateNetworkStyle) {
            int apiVersion = android.os.Build.VERSION.SDK_INT;
            getWindow().setStatusBarColor(getResources().getColor(R.color.color_1F8ADB));
            // The light status bar call is limited to API 23 and above.
            if(apiVersion >= 23){
                setAndroidNativeLightStatusBarOnlyColor(false);
            }
        }
    }


    /**
     * The field is cleared after dismissing, so repeated calls do nothing.
     */
    private void closeChoosePhotoPopupWindow() {
        if (mChoosePhotoPopupWindow != null) {
            mChoosePhotoPopupWindow.dismiss();
            mChoosePhotoPopupWindow = null;
        }
    }

    /**
     * Returns null if the file cannot be created, so callers must handle null. The name uses the
     * default locale and time zone.
     */
    private File createImageFile() {

        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = FileUtil.getDefaultFilesCacheDir(mContext);
        File imageFile = null;
        try {
            // createTempFile inserts a generated part between the prefix and ".jpg", so two files
            // created in the same second still get different names.
            imageFile = File.createTempFile(
                    imageFileName,
                    ".jpg",
                    storageDir
            );
        } catch (IOException ex) {
            // Error occurred while creating the File
            ex.printStackTrace();
        }
        return imageFile;
    }

}
