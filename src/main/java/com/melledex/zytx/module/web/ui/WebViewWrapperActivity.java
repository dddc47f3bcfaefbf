/*
 * Hosts one H5 page in a DWebView under a native toolbar and acts as that page's native side.
 * intentData reads the launching Intent, adds user and account query parameters, rewrites the
 * address through appHostTransform, rebuilds the JS handlers and loads the page. The clients
 * installed by setJsInterface track loading, errors, titles, full-screen video and file or camera
 * choosers, whose results return through onActivityResult and onRequestPermissionsResult, keyed by
 * numeric request codes. Native events arrive through EventBus subscribers and reach the page as
 * javascript:interactiveHandle('...') calls. The host field gates the ZYHQ bridge through
 * isAppHost, and the web-origin host gates camera and microphone grants. onCreate must call
 * setJsInterface before intentData, and onActivityExit undoes all registrations when the activity
 * is destroyed.
 */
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
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.constants.WebviewConstants;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.event.web.CloseWebEvent;
import com.melledex.zytx.module.main.home.UnReadNumManager;
import com.melledex.zytx.module.main.home.homeevent.NotifyMessageCenterNum;
import com.melledex.zytx.module.main.news.audio_play.CmbiAsrHandleManager;
import com.melledex.zytx.module.user.model.TradeAccountModel;
import com.melledex.zytx.module.user.trade.TradeAccountPasswordVerifyActivity;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.UrlUtil;
import com.melledex.zytx.widget.WebMenuView;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;
import android.provider.MediaStore;
import com.melledex.zytx.event.user.LoginEvent;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.module.main.news.audio_play.TencentQCloudASRUtil;
import com.melledex.zytx.module.main.news.audio_play.TencentQCloudTtsUtil;
import com.melledex.zytx.statistics.StatisticsHelper;
import com.melledex.zytx.utils.MemoryInfoUtil;
import com.melledex.zytx.utils.NetworkUtil;
import com.melledex.zytx.utils.location.LocationUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Environment;
import android.view.KeyEvent;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import com.melledex.zytx.module.web.js.JSInterface;
import com.melledex.zytx.tencent_face_verify.WBH5FaceVerifySDK;
import com.melledex.zytx.utils.ApkPackageUtil;
import com.melledex.zytx.utils.NetUtils;
import com.melledex.zytx.utils.RomUtil;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import android.view.Gravity;
import android.view.LayoutInflater;
import androidx.annotation.NonNull;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melledex.zytx.event.stock.WebSocketConnectedStatusEvent;
import com.melledex.zytx.event.user.TokenExpiredEvent;
import com.melledex.zytx.widget.CustomMaterialDialog;
import com.melledex.zytx.widget.PosterShareView;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.melledex.zytx.module.main.MainActivity;
import com.melledex.zytx.utils.Base64;
import com.melledex.zytx.utils.compressor.Compressor;
import com.melledex.zytx.utils.network.ConnectivityEvent;
import com.melledex.zytx.utils.network.ConnectivityState;
import java.util.Objects;
import android.provider.Settings;
import com.melledex.zytx.event.stock.QuoteChangeResouceEvent;
import com.melledex.zytx.event.ui.ExchangeLoginCancelEvent;
import com.melledex.zytx.notice.RPQDialogManager;
import com.melledex.zytx.utils.UserAgentDataUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import java.lang.reflect.Method;
import com.melledex.zytx.db.CustomStock;
import com.melledex.zytx.event.message.AppMsgUpdateEvent;
import com.melledex.zytx.event.trade.EyeStatusChangeEvent;
import com.melledex.zytx.event.user.TradeAccountLoginEvent;
import com.melledex.zytx.event.web.StartPlayVideoEvent;
import com.melledex.zytx.module.main.market.CustomGroupManager;
import com.melledex.zytx.module.main.trade.db.CustomFundDaoHelper;
import com.melledex.zytx.module.main.trade.model.OptionalFundModel;
import com.melledex.zytx.utils.SharedPreferenceUtils;
import com.melledex.zytx.utils.network.ConnectionBuddy;
import android.content.Context;
import com.melledex.zytx.event.stock.UpdateAuthLevelEvent;
import com.melledex.zytx.module.web.js.JavascriptInterfaceHandler;
import com.melledex.zytx.utils.GsonUtil;
import wendu.dsbridge.CompletionHandler;

/**
 * Implements View.OnClickListener for the back, close, menu and reload buttons,
 * ConnectivityChangeListener so network changes can be pushed to the page, and ScreenAutoTracker
 * so analytics can read the page's properties and address.
 */
public class WebViewWrapperActivity extends ModuleActivity implements View.OnClickListener, ConnectivityChangeListener, ScreenAutoTracker {
    /**
     * Static, so every instance shares it; when true, appHostTransform also switches http pages to
     * LOAD_NO_CACHE, not only file: pages, and the mode is never switched back.
     */
    public static boolean autoUseNoCache = false;
    /**
     * Last progress from onProgressChanged, 0 to 100; it goes into the statistics message uploaded
     * when the user leaves before onPageFinished.
     */
    private int currLoadProgress = 0;
    /**
     * 页面缺省状态显示层
     */
    private RelativeLayoutPageStateView rLaoutContent;
    /**
     * Created during construction on the main thread, so its runnables run where views may be
     * touched; onActivityExit removes every pending callback and message.
     */
    private Handler mainHandler = new Handler();

    private ImageView btnBack;
    private ImageView btnClose;
    /**
     * Its tag picks the click action: a non-null tag from handleMenu opens the native popup, while
     * a null tag from handleToggleMenu asks the page to toggle its own menu.
     */
    private ImageView btnMenu;
    /**
     * Shown only when hideOrShowCustomerService gets true and the layout has a toolbar; its red
     * dot is btn_customer_service_flag_view.
     */
    private ImageView btnCustomerService;
    /**
     * Looked up only for fund-list URLs in showOrHideImageViewSearch and null otherwise, which the
     * shared click listener checks before comparing views.
     */
    private ImageView imageviewSearch;
    /**
     * title
     */

    private TextView textTitle;
    /**
     * Part of the account-choice layout inflated from the ViewStub, so it stays null until
     * initAccountChoiceLayout first runs; several handlers treat a non-null value as proof that
     * the account header exists.
     */
    private TextView subTitleView;
    /**
     * Also inflated with the account-choice layout; it shows the text_account_is string filled
     * with currAccount, or an empty string when there is none.
     */
    private TextView accountDisplayView;
    private TextView rightTextBtn;
    /**
     * Shown by handleSetRightImgButton; its image address goes through HostTransformManager before
     * loading.
     */
    private SimpleDraweeView rightImageBtn;
    /**
     * Visible and clickable only in debug builds; a click reloads the current page or reloads url
     * when the blank error page is showing.
     */
    private Button reloadBtn;
    /**
     * Built by initMenuPopupWindow from the page's menu data; while null, showMenuPopupWindow does
     * nothing.
     */
    private PopupWindow menuPopupWindow;
    /**
     * Created once on the first share and reused afterwards; later shares only replace the image
     * inside its PosterShareView.
     */
    private PopupWindow sharePicPopupWindow;
    /**
     * Set only while the camera-or-gallery popup is open; closeChoosePhotoPopupWindow dismisses it
     * and clears the field.
     */
    private PopupWindow mChoosePhotoPopupWindow;
    /**
     * Filled from the Intent, an accountid query parameter, the stored account list, the page, or
     * login events; each change is passed to the JS handler through setCurrentAccountId.
     */
    private String currAccount; // 当前登录账号
    /**
     * Set by the page through setLoginAccountNeedReload; "1" makes onTradeAccountLogin reload the
     * page for expired and select logins.
     */
    private String loginAccountNeedReload; // 点击登录时需要去到的界面
    /**
     * Title from the Intent; onReceivedTitle falls back to it when the page's own title looks like
     * an address or a placeholder.
     */
    private String title;
    /**
     * Changed by the page through setGobackType; when "web" and history exists, both back paths
     * call the page's goBack() instead of stepping the web view back.
     */
    private String gobackType = ""; //为web表示使用H5处理，为空表示原生处理
    /**
     * Registered once by addWebPushEventReceiver after the page reports it has finished loading;
     * onActivityExit unregisters it and clears the field.
     */
    private WebSocketPushEventHandler.WebPushEventReceiver webPushEventReceiver;
    /**
     * True from onResume to onPause; onCloseWeb closes an inactive instance on any matching event,
     * but an active one only when the event asks for it.
     */
    public boolean isCurrActivityActive = true;
    /**
     * Cleared by onTradeAccountLogin and onExchangeLoginCancel; while it is true, an
     * ExchangeLoginCancelEvent is forwarded to the page as exchangeLoginCancel.
     */
    public boolean isAccountExpired = false;
    /**
     * Registered in onCreate only for message-center URLs once the privacy statement is accepted;
     * onActivityExit unregisters it.
     */
    Observer<List<IMMessage>> incomingMessageObserver;
    /**
     * Intent value used only as a fallback label when the customer-service button is clicked.
     */
    private String topTitle;
    /**
     * Last usable page title, or a title the page set; it labels customer-service clicks and the
     * customer dialog when there is no toolbar.
     */
    private String subTitle;
    /**
     * Address of the current top-level page after appHostTransform; followed http links and
     * reloads after login replace it, and the back handling compares it with webView.getUrl() to
     * detect the first page.
     */
    private String url;
    /**
     * Analytics source page from the Intent; it goes into getTrackProperties, the customer-service
     * data and the ContactCustomerManager.
     */
    private String pre_page;
    // 当前url去掉参数后的部分
    private String mCurrentPreUrl; // 上个页面url
    /**
     * Preferred over the page's own title in the toolbar unless it is empty or "undefined";
     * handleShowTitle overwrites it.
     */
    private String page_title;
    /**
     * Session id whose P2P unread count is cleared each time a page finishes loading, provided the
     * privacy statement is accepted.
     */
    private String from;
    /**
     * Last pageId sent by the page in handleTimeToPopUpMessage; getPageCode returns it.
     */
    private String appMsgPageId;
    /**
     * "1" when the Intent says so or the URL contains isBlank=1; the result for request code 10
     * then closes the page if the user is still logged out.
     */
    private String isBlank;

    /**
     * Fixed once in onCreate from isHasToolbar; it chooses the layout and limits where the
     * customer-service icon may appear.
     */
    private boolean hasToolbar;
    /**
     * Any other value, null included, keeps the normal toolbar; "1" or "2" also stops
     * changeBlueToolBar, the popups and the message dialog from recolouring the status bar.
     */
    private String statusBar; //安卓手机1: 状态栏不占高度, 文字为深色  2:状态栏不占高度,文字为浅色
    private View accountChoiceLayout; // 账号切换
    /**
     * Non-null only while a video is full screen; onHideCustomView and onResume use it to remove
     * the video view and show the page again.
     */
    private View fullscreenPlayView; // 全屏 Video Layout(竖屏)
    private ViewStub accountChoiceViewStub;
    private ImageView accountArrowView;
    /**
     * Output location given to the camera intent; the handler for request code 1 reads the picture
     * from it when the returned Intent carries no data.
     */
    private Uri androidQUri;
    /**
     * "1" lets appHostTransform swap an http address for an offline package file through
     * H5PackageManager.urlTransform.
     */
    private String needCheckOffline;

    /**
     * Set by onReceivedError and cleared by the retry button; onPageFinished keeps the toolbar of
     * a toolbar-less layout visible while it is set.
     */
    private boolean isWebViewOnReceivedError;
    private View webviewDivider;
    /**
     * Stays null until the first appHostTransform call; each http link followed sets it again.
     */
    private String host;
    /**
     * Starts at 80 but is replaced by URL.getPort() on the first parse, and that returns -1 when
     * the address has no explicit port.
     */
    private int port = 80;
    private View btn_customer_service_flag_view;
    /**
     * Chooses video capture over image picking in the file-chooser callbacks; links whose text
     * contains "video" and the chooser's accept types both set it.
     */
    private boolean videoFlag = false;
    private RecordVoiceControlView mRecordVoiceControlView;
    /**
     * Web camera or microphone request kept until the camera permission is held;
     * enterTrtcFaceVerify then grants it.
     */
    private PermissionRequest mPermissionRequest;
    /**
     * 目前是否显示着下拉框
     */
    private boolean mHasShowSelectItem;
    // 腾讯刷脸
    private WBH5FaceVerifyHelper mWBH5FaceVerifyHelper;
    /**
     * Exists only while a MessageListPage address is shown; setCurrentPreUrl creates it there and
     * restores the content height when another page replaces it.
     */
    private CmbiSoftHideKeyBoardUtil mSoftHideKeyBoardUtil;
    /**
     * Rebuilt by every intentData call after the previous one is released; most event handlers use
     * it without a null check and so depend on intentData having run.
     */
    private JavascriptInterfaceCommonHandler javascriptInterfaceCommonHandler;
    /**
     * Wraps the current common handler and is registered with addJavascriptObject after each
     * intentData call.
     */
    public WebviewJsApi mWebviewJsApi;

    /**
     * True until the first onStart; setPageVisible sends nothing while it is true, so the page
     * gets no visibility event before the activity has started.
     */
    private boolean isFirstStart = true;
    /**
     * Set by the page; when false, a full-screen video forces landscape, and when true the
     * orientation is left alone.
     */
    private boolean isPortraitVideo;// 横竖屏切换标志
    /**
     * Time of the last accepted pop-up request; requests at 0 ms and 600 ms accept only the first,
     * while one at 1200 ms passes again.
     */
    private long lastReceiveShowDialogTime = 0;
    private AddToGroupPopupwindow addToGroupPopupwindow; // 加自选的 popwindow

    /**
     * JPEG quality for compressing large picked images; the page may change it, and it is clamped
     * before use, so 150 becomes 100 and 0 becomes 1.
     */
    private int imgQuality = 50;
    /**
     * Set to null by onActivityExit after destroy, so the later null checks stop work on a
     * destroyed view.
     */
    private DWebView webView;
    private CmbiLoaddingView progressBar; // 进度条
    private RelativeLayout toolbarView;
    /**
     * Callback from onShowFileChooser; a pending one is completed with null before it is replaced,
     * and each result path completes it once and clears it.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * file: path of the picked or compressed picture, built on the worker thread for request code
     * 1 and cleared after the callback gets it.
     */
    private String mCameraPhotoPath;
    /**
     * Callback from the openFileChooser variants; the results for request codes 2 and 3 complete
     * it with one Uri, or with null when no data came back.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * On API 29 and later the camera output is a new MediaStore row instead of a temp file.
     */
    private boolean isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    /**
     * JSON array text that getUnReadFromSessionId parses; text that is not a JSON array yields an
     * empty answer object.
     */
    private String mUnReadNumString = "";
    /**
     * A CONNECTED event is pushed to the page only after a DISCONNECTED one set this, so repeated
     * connect notices are dropped.
     */
    private boolean isNetworkDisconnected = false;
    // 是否页面加载完毕
    private boolean isPageFinish = false;
    /**
     * Inflated from its ViewStub on the first add-to-watchlist toast and reused after that.
     */
    private View addCustomSuccessToastLayout; // 自选成功提示
    /**
     * Calendar fields hold an event while permission is asked with request code 112; the
     * permission result adds that event once it is granted, and only the latest request is kept.
     */
    private String calendarTitle;
    private String calendarDescription;
    private long calendarStartTime;
    private long calendarEndTime;
    private int calendarPreviousMin;
    /**
     * Sent once as closedPageExtra with the next visible event and then cleared.
     */
    public String openPageExtra;

    /**
     * Set before a load that should become the bottom of the history; onPageFinished then clears
     * the history and resets the flag.
     */
    private boolean isNeedClearHistory = false;

    /**
     * Start time for load-duration statistics; it is reset for the first load and for every retry.
     */
    private long loadUrlStartTime = 0L;
    /**
     * Created on the first customer dialog and reused, so it keeps the question text and address
     * of that first request.
     */
    private ContactCustomerManager contactCustomerManager;
    /**
     * The web view's address just before a followed link; the back handling closes the page when
     * stepping back lands on it again.
     */
    private String lastGoBackUrl = null;

    /**
     * Shared by the customer-service and search buttons. For customer service, the first URL
     * fragment that matches picks the analytics label and pre_page, the branch order decides which
     * one wins, and the bundle then opens the message center.
     */
    private OnClickListenerForSingle clickListenerForSingle = new OnClickListenerForSingle() {

        @Override
        public void onSingleClick(View view) {
            if(view == WebViewWrapperActivity.this.btnCustomerService){
                Bundle bundle = new Bundle();
                if(WebViewWrapperActivity.this.url != null && WebViewWrapperActivity.this.url.contains(ServerApiConstants.URL_FINTECH_INFORMATION_DETAIL)){
                    SensorsDataSendUtils.sendCustomerServiceClickData("资讯详情");
                    bundle.putString("pre_page", "资讯详情");
                }
                else if(WebViewWrapperActivity.this.url != null && WebViewWrapperActivity.this.url.contains("appweb/helperpage/appMap")){
                    SensorsDataSendUtils.sendCustomerServiceClickData("WebClick_More_CustomerService", "更多服务-客服入口", WebViewWrapperActivity.this.pre_page);
                    bundle.putString("pre_page", "更多服务");
                }
                else if(WebViewWrapperActivity.this.url != null && WebViewWrapperActivity.this.url.contains("appweb/trade_v2")){
                    SensorsDataSendUtils.sendCustomerServiceClickData("WebClick_Portfolio_CustomerService", "资产总览-客服入口", WebViewWrapperActivity.this.pre_page);
                    bundle.putString("pre_page", "资产总览");
                }
                else if(WebViewWrapperActivity.this.url != null && WebViewWrapperActivity.this.url.contains("/app/settle/reset")){
                    SensorsDataSendUtils.sendCustomerServiceClickData("WebClick_PasswordManagement_CustomerService", "密码管理-客服入口", WebViewWrapperActivity.this.pre_page);
                    bundle.putString("pre_page", "密码管理");
                }
                else if(WebViewWrapperActivity.this.url != null && WebViewWrapperActivity.this.url.contains("/app/settle/hkCard")){
                    SensorsDataSendUtils.sendCustomerServiceClickData("WebClick_InvestorIdentification_HK_CustomerService", "港股实名信息授权-客服入口", WebViewWrapperActivity.this.pre_page);
                    bundle.putString("pre_page", "港股实名授权");
                }
                else if(WebViewWrapperActivity.this.url != null && (WebViewWrapperActivity.this.url.contains("/appweb/knowledge/home")
                        || WebViewWrapperActivity.this.url.contains("/appweb/knowledge/index.html"))){
                    SensorsDataSendUtils.sendCustomerServiceClickData("WebClick_FAQ_CustomerService", "常见问题-客服入口", null);
                    bundle.putString("pre_page", "常见问题");
                }
                else if(WebViewWrapperActivity.this.url != null && WebViewWrapperActivity.this.url.contains("/appweb/capital/index.html#/stockDeposit")){
                    SensorsDataSendUtils.sendCustomerServiceClickData("WebClick_TransferStockIn_CustomerService", "转入股票-客服入口", null);
                    bundle.putString("pre_page", "转入股票");
                }
                else if(WebViewWrapperActivity.this.url != null && WebViewWrapperActivity.this.url.contains("/app/settle/margin")){
                    SensorsDataSendUtils.sendCustomerServiceClickData("WebClick_MarginLimit_CustomerService", "融资额度申请-客服入口", null);
                    bundle.putString("pre_page", "融资额度申请");
                }
                else if(WebViewWrapperActivity.this.url != null && WebViewWrapperActivity.this.url.contains("/appweb/act-center")){
                    SensorsDataSendUtils.sendCustomerServiceClickData("WebClick_Promotions_CustomerService", "活动中心-客服入口", null);
                    bundle.putString("pre_page", "活动中心");
                }
                else if(WebViewWrapperActivity.this.url != null && WebViewWrapperActivity.this.url.contains("/activity/act_award/index.html")){
                    SensorsDataSendUtils.sendCustomerServiceClickData("WebClick_RewardClub_CustomerService", "权益中心-客服入口", null);
                    bundle.putString("pre_page", "权益中心");
                }
                else if(StringUtil.isNotNullOrEmpty(WebViewWrapperActivity.this.subTitle)){
                    SensorsDataSendUtils.sendCustomerServiceClickData(WebViewWrapperActivity.this.subTitle);
                    bundle.putString("pre_page", WebViewWrapperActivity.this.subTitle);
                }
                else if(StringUtil.isNotNullOrEmpty(WebViewWrapperActivity.this.topTitle)){
                    SensorsDataSendUtils.sendCustomerServiceClickData(WebViewWrapperActivity.this.topTitle);
                    bundle.putString("pre_page", WebViewWrapperActivity.this.topTitle);
                }
                else if(StringUtil.isNotNullOrEmpty(WebViewWrapperActivity.this.page_title)){
                    SensorsDataSendUtils.sendCustomerServiceClickData(WebViewWrapperActivity.this.page_title);
                    bundle.putString("pre_page", WebViewWrapperActivity.this.page_title);
                }
                else {
                    SensorsDataSendUtils.sendCustomerServiceClickData("资讯详情");
                    bundle.putString("pre_page", "资讯详情");
                }
                bundle.putString("page_title", "客服入口");
                UITools.intentMessageCenter(WebViewWrapperActivity.this, bundle);
            }
            else if(WebViewWrapperActivity.this.imageviewSearch != null && WebViewWrapperActivity.this.imageviewSearch == view){
                Bundle bundle = new Bundle();
                if(WebViewWrapperActivity.this.url != null && WebViewWrapperActivity.this.url.contains("/appweb/fund-sys/fundList")){
                    bundle.putString("pre_page", "基金列表");
                }
                bundle.putString("page_title", "综合搜索");
                bundle.putString("show_tab", "FundTab");
                UITools.intent(WebViewWrapperActivity.this.mActivity, SearchActivity.class, bundle);
            }
        }
    };

    /**
     * Converts both times to milliseconds and adds the event at once when both calendar
     * permissions are held; otherwise it saves the event and asks for the permissions with request
     * code 112.
     */
    private void addCalendar(String title, String description, long startTime, long endTime, int previousMin){
        // Values below the threshold are taken as seconds: a startTime of 1700000000 becomes
        // 1700000000000, and a value already in milliseconds is left unchanged.
        if (startTime < 1609430400000L) {
            startTime = startTime * 1000;
        }
        if (endTime < 1609430400000L) {
            endTime = endTime * 1000;
        }

        // A description containing the text_roadshow string makes the event end when it starts.
        if(!TextUtils.isEmpty(description) && description.contains(getResources().getString(R.string.text_roadshow))){
            endTime = startTime;
        }

        List<String> mPermissionList = new ArrayList<>();
        // Both permissions are asked for together whenever either one is missing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            mPermissionList.add(Manifest.permission.WRITE_CALENDAR);
            mPermissionList.add(Manifest.permission.READ_CALENDAR);
        }

        if (mPermissionList.size() > 0) {
            // 请求权限
            ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[mPermissionList.size()]), 112);
            // Saved after the request is sent so the permission result can add the event later; a
            // second request before the answer replaces the first.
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
     * True for a host of the app's own pages: the host of one of the app's servers, or a domain of
     * the domain map or the address it maps to. Offline package pages carry their package's host.
     */
    public static boolean isAppHost(String host) {
        // A null or empty host never matches.
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        for (String server : new String[]{ServerApiConstants.KAPIHost, ServerApiConstants.KAPIHostForWeb, ServerApiConstants.KAPIHostForKH,
                ServerApiConstants.KAPIHostForQuote, ServerApiConstants.KAPIHostForNews, ServerApiConstants.TRADE_SERVER_HOST}) {
            if (host.equalsIgnoreCase(Uri.parse(server).getHost())) {
                return true;
            }
        }
        // Failing that, the host still counts when HostTransformManager maps it to an address or
        // lists it.
        return HostTransformManager.getIpAndPortFromHost(host) != null || HostTransformManager.checkHostInWhiteList(host);
    }

    /**
     * Rewrites a page address for loading and fills host and port on first use. A file: address
     * gets an ipAndPort parameter when its host maps to one. An http address may first become an
     * offline file, and otherwise goes through HostTransformManager. The cache mode is also set
     * here, and on any exception the address as rewritten so far is returned.
     */
    private String appHostTransform(String url){
        // An empty address is logged and returned unchanged.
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
                // Only the first http address sets host here; later ones keep it unless
                // shouldOverrideUrlLoading replaces it.
                if(host == null){
                    try {
                        URL uuu = new URL(url);
                        host = uuu.getHost();
                        port = uuu.getPort();
                    }catch (Exception e){
                        LogTool.error("WebView", e.toString());
                    }
                }

                // With needCheckOffline "1", an address that has an offline copy may come back as
                // a file: address.
                if("1".equals(needCheckOffline)){
                    url = H5PackageManager.getInstance().urlTransform(url);
                }
            }

            // Checked again after the offline swap, so an http address turned into a file: one
            // takes the ipAndPort branch instead of the host rewrite.
            if(url.startsWith("file:")){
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

            // The cache mode is only ever switched to no-cache here and never restored.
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
     * Recolours the toolbar, its icons and its texts in the blue style; each view is null-checked
     * because the toolbar-less layout and the uninflated account header lack some of them.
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

        // Modes "1" and "2" draw under a transparent status bar, so only other modes paint the bar
        // blue.
        boolean needUpdateNetworkStyle = "1".equals(statusBar) || "2".equals(statusBar);
        if(!needUpdateNetworkStyle) {
            int apiVersion = android.os.Build.VERSION.SDK_INT;
            getWindow().setStatusBarColor(getResources().getColor(R.color.color_1F8ADB));
            // API 23 and later also drop light-bar mode so the status icons turn light on the blue
            // bar.
            if(apiVersion >= 23){
                setAndroidNativeLightStatusBarOnlyColor(false);
            }
        }
    }


    /**
     * Dismissing runs the popup's dismiss listener, which completes mFilePathCallback with null
     * unless a choice was made first.
     */
    private void closeChoosePhotoPopupWindow() {
        if (mChoosePhotoPopupWindow != null) {
            mChoosePhotoPopupWindow.dismiss();
            mChoosePhotoPopupWindow = null;
        }
    }

    /**
     * Creates an empty JPEG in the app's files cache directory, named from JPEG_ plus a
     * yyyyMMdd_HHmmss stamp; createTempFile adds a random part so files with the same stamp don't
     * clash. Returns null when creation fails.
     */
    private File createImageFile() {

        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = FileUtil.getDefaultFilesCacheDir(mContext);
        File imageFile = null;
        try {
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

    /**
     * Does nothing before the unread counts have loaded or when the layout has no red dot view.
     */
    private void customerSserviceVisibility(){
        if(UnReadNumManager.messageCenterNum == null || btn_customer_service_flag_view == null){
            return;
        }
        // The dot shows only when there are unread customer-service messages and the icon itself
        // is visible.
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

    /**
     * A true flag is ignored on toolbar-less layouts, and the click listener is attached only when
     * the icon is shown.
     */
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
        // Hides the view, detaches ASR from this page and drops the view, so the next show builds
        // a new one.
        if (mRecordVoiceControlView != null){
            mRecordVoiceControlView.showOrHideView(false);
        }
        isCmbiAsrNeedWebView(false);
        mRecordVoiceControlView = null;
    }

    /**
     * Swaps the plain title for the account header, inflating the ViewStub on first use, and takes
     * the title's colour. While currAccount is null it is resolved from an accountid query
     * parameter, else from the first stored account when no accountId was given, else from
     * accountId. The result goes to the JS handler and to the account label.
     */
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
        // -1 is the int value of Color.WHITE, so a white title gets the light arrow icon.
        if (-1 == textTitle.getCurrentTextColor()) {
            accountArrowView.setImageDrawable(getResources().getDrawable(R.drawable.ic_triangle_down_for_card));
        }
        // A tap opens the trade-account password screen in select mode, passing the current
        // account.
        accountChoiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Bundle extras = new Bundle();
                extras.putString("loginType", "select");
                extras.putSerializable("accountId", WebViewWrapperActivity.this.currAccount);
                UITools.intent(WebViewWrapperActivity.this, TradeAccountPasswordVerifyActivity.class, extras);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Example: ...?a=1&accountid=123 splits into a=1 and accountid=123, so currAccount becomes
        // 123; any parameter whose text contains accountid matches, and a later match overwrites
        // an earlier one.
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
            // The stored list is JSON parsed into maps, and the accountid of the first entry is
            // used.
            String accountList = UserConfig.getAccountList(AppContext.appContext);
            if (!TextUtils.isEmpty(accountList)) {
                ArrayList<Map<String, String>> tempHashMap = new Gson().fromJson(accountList, ArrayList.class);
                if (tempHashMap.size() > 0) {
                    Map<String, String> mapTemp = tempHashMap.get(0);
                    currAccount = mapTemp.get("accountid");
                }
            }
        } else if (currAccount == null && !TextUtils.isEmpty(accountId)) {
            // Used only when both the URL and the stored list paths do not apply.
            currAccount = accountId;
        }

        javascriptInterfaceCommonHandler.setCurrentAccountId(currAccount);
        accountDisplayView.setText(String.format(getResources().getString(R.string.text_account_is), currAccount == null ? "" : currAccount));
    }

    /**
     * Builds a 132dp-wide focusable popup with a transparent background so a touch outside
     * dismisses it; every handleMenu call replaces the previous popup.
     */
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

    /**
     * Prepares one page from an Intent: status bar mode, login gates, query parameters and toolbar
     * extras, then the address rewrite, a fresh pair of JS handlers and the load. It runs from
     * onCreate and from onNewIntent, so a previous page's values are overwritten rather than
     * reset.
     */
    private void intentData(Intent intent) {
        url = intent.getStringExtra("url");
        // Nothing after this runs, so an Intent without url leaves the handlers unbuilt.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }

        String checkOffline = intent.getStringExtra("needCheckOffline");
        needCheckOffline = checkOffline;

        appMsgStockCodeOrMarket = intent.getStringExtra("stockCode");

        // Both spellings of the extra are read; accountId wins when both are present.
        currAccount = intent.getStringExtra("accountId");
        if (TextUtils.isEmpty(currAccount)){
            currAccount =  intent.getStringExtra("accountid");
        }
        boolean isModuleTrade = "trade".equals(intent.getStringExtra("module"));
        String isSpecificAccount = intent.getStringExtra("exchange");
        String needUserInfo = intent.getStringExtra("user");
        String needAccount = intent.getStringExtra("accountInfo");
        statusBar = intent.getStringExtra("statusBar");

        // The message center always uses status bar mode "1".
        final boolean isMine = url.contains("appweb/message-center");
        if(isMine){
            statusBar = "1";
        }

        int version = Build.VERSION.SDK_INT;
        Window window = getWindow();
        // Clears any translucent bars so the explicit colours set below take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        int statusBarHeight = 0;
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Modes "1" and "2" let the page draw under the status bar, so the toolbar moves down by
        // the bar height, or by 24dp when the height is reported as 0.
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
            // Below API 23 there is no light-bar flag, so the bar is made translucent over grey.
            if (version < Build.VERSION_CODES.M) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(getResources().getColor(R.color.color_BDBDBD));
            } else {
                window.setStatusBarColor(Color.TRANSPARENT);
                View decorView = getWindow().getDecorView();
                if (decorView != null) {
                    // Mode "2" keeps light icons for a dark page; mode "1" asks for dark icons.
                    if ("2".equals(statusBar)) {
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    }else {
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    }
                }
            }
        }else {
            // Normal mode: a grey bar below API 23, and a white bar with dark icons on API 23 and
            // later.
            if (version < Build.VERSION_CODES.M) {
                window.setStatusBarColor(getResources().getColor(R.color.color_BDBDBD));
            } else {
                window.setStatusBarColor(Color.WHITE);
                setAndroidNativeLightStatusBarOnlyColor(true);
            }
        }

        // exchange "1" needs a trade account: without one the trade login opens for request code
        // 5, and the page closes only when that screen could not be shown.
        if ("1".equals(isSpecificAccount)) {
            if (!UserConfig.haveTradeAccount(this)) {
                boolean ret = UITools.showTradeAccountLoginFragmentForlResult(this, 5, getIntent().getExtras());
                if (!ret ) {
                    finish();
                    return;
                }
            }

            String isAddTradeUrl = intent.getStringExtra("isAddTradeUrl");
            // isAddTradeUrl "1" means the caller already added the trade parameters.
            if (!"1".equals(isAddTradeUrl)) {
                String urlParam = UITools.specialTradeUrlParams(this, null, null, null, currAccount, false);
                // The separator depends on whether a query exists: a/b becomes a/b?p, while
                // a/b?x=1 becomes a/b?x=1&p.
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
            // user "1" needs a login: without one the login screen opens for request code 6 and
            // this page closes; with one, user_id is appended.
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

        // Finds the account whose session goes into the URL: the named one, else the default, and
        // currAccount follows the default when the named account is unknown.
        TradeAccountModel accountInfo = null;
        if (!TextUtils.isEmpty(currAccount)){
            accountInfo = UserConfig.getAccountInfo(AppContext.appContext, currAccount);
            if (accountInfo == null) {
                accountInfo = UserConfig.getDefaultAccount(AppContext.appContext);
                if (accountInfo != null) {
                    currAccount = accountInfo.accountid;
                }
            }
        }else {
            accountInfo = UserConfig.getDefaultAccount(AppContext.appContext);
        }
        // accountInfo "1" adds the account id, session, encoded name, type, margin limit and
        // aecode, plus the token unless the URL already contains &token=.
        if ("1".equals(needAccount) && accountInfo != null) {
            String param = "accountid=" + accountInfo.accountid + "&sessionid=" + accountInfo.sessionid + "&account_name=" + UITools.encodeQueryValue(accountInfo.account_name) + "&acctype=" + accountInfo.acctype + "&margin_max=" + accountInfo.margin_max + "&aecode=" + accountInfo.aecode;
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

        // Without the extra, isBlank=1 anywhere in the address also counts.
        if (TextUtils.isEmpty(isBlank)) {
            if (url.contains("isBlank=1")) {
                isBlank = "1";
            } else {
                isBlank = null;
            }
        }

        //如果是asset提供的静态页面
        if (url.contains("android_asset") && !isHasToolbar()) {
            // Local asset pages hide the toolbar unless the Intent asks for one.
            if(null != toolbarView) {
                toolbarView.setVisibility(View.GONE);
            }
        }

        // close_icon may be a boolean true or the string "1".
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
        // Swipe-back is turned off when swipeBack is "0", or for fund index addresses whenever
        // swipeBack is given at all.
        if (!TextUtils.isEmpty(swipeBack) && ("0".equals(swipeBack) || url.contains("fund/index.html"))) {
            setSwipeBackEnable(false);
        }

        // 只记录不含查询参数的地址，避免会话与令牌写入日志
        int queryStart = url.indexOf('?');
        LogTool.debug("web", "url = " + (queryStart >= 0 ? url.substring(0, queryStart) : url));
        // Asks other pages showing the same URL part to close; since isCloseCurrActiveActivity is
        // false, only pages that are not active close.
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

        // With no unread data from the Intent, the message center takes the stored unread array.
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
        // The rewrite comes after every parameter is appended, so they survive the host change.
        url = appHostTransform(url);

        // A stock code from the Intent wins over one read from the rewritten address.
        if (appMsgStockCodeOrMarket == null) {
            appMsgStockCodeOrMarket = UrlUtil.getStockCodeOrMarketFromUrl(url);
        }
        loadUrlStartTime = System.currentTimeMillis();
        // The old handler drops its stock subscription and location callback and is released
        // before a new one is built, so a second Intent does not leave two handlers active.
        if (javascriptInterfaceCommonHandler != null) {
            if (javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler() != null) {
                javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().unsubscribeStock();
                if (javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().getLocationCallback() != null) {
                    LocationUtil.getInstance().removeLocationCallback();
                }
            }
            javascriptInterfaceCommonHandler.release();
        }
        // The new handler is bound to the rewritten address and to currAccount as they stand at
        // this moment.
        javascriptInterfaceCommonHandler = new JavascriptInterfaceCommonHandler(this, webView, url, currAccount,
                new JSInterfaceHandler(this, webView, currAccount));
        mWebviewJsApi = new WebviewJsApi(javascriptInterfaceCommonHandler);

        webView.loadUrl(url);
        JSHookAop.loadUrl(webView, url);

        // With selectAccount "1" and a toolbar, the account header replaces the title and uses the
        // current toolbar text as its subtitle.
        String isSelect = intent.getStringExtra("selectAccount");
        if ("1".equals(isSelect) && isHasToolbar()) {
            initAccountChoiceLayout(currAccount, textTitle.getText().toString());
        }

        customerSserviceVisibility();
    }

    //录音控件可见时，才把WebView与录音控件交给语音识别管理
    private void isCmbiAsrNeedWebView(boolean isVisibility) {
        // Any other case, including a hidden view, clears both so the manager keeps no reference
        // to this page.
        if (isVisibility && mRecordVoiceControlView != null && mRecordVoiceControlView.viewIsShowing()){
            CmbiAsrHandleManager.setWebView(webView);
            CmbiAsrHandleManager.setRecordVoiceControlView(mRecordVoiceControlView);

        }else {
            CmbiAsrHandleManager.setWebView(null);
            CmbiAsrHandleManager.setRecordVoiceControlView(null);
        }
    }

    /**
     * The string extra overrides the boolean one: "0" hides the toolbar, "1" shows it, and
     * anything else keeps the boolean, which defaults to true.
     */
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
        // Called with 1 after a grant and with 2 after the user cancels the settings dialog;
        // errors are logged, not thrown.
        try{
            if (javascriptInterfaceCommonHandler != null){
                javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().notifyH5RecordAudioASRPermissionResult(flag);
            }
        }catch (Exception e){
            LogTool.error(TAG,"申请麦克风/录音权限后，将申请结果传给H5，出错了：" + e);
        }
    }

    /**
     * Undoes everything the page registered. Events, pending requests and posted runnables go
     * first, then the JS handler, IM observer and dialog, then the web view, and finally push,
     * speech and record views, so no callback reaches a destroyed web view.
     */
    private void onActivityExit() {

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        ServerApiClient.getInstance(this).cancel(this);
        // A null token removes every pending runnable, including the delayed sendAppMsgToWeb call
        // and the toast hide.
        mainHandler.removeCallbacksAndMessages(null);
        if (javascriptInterfaceCommonHandler != null) {
            if (javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler() != null) {
                javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().getSessionCenterAccId(null);
                javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().unsubscribeStock();
                if (javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().getLocationCallback() != null) {
                    // 移除位置回调
                    LocationUtil.getInstance().removeLocationCallback();
                }
            }
            javascriptInterfaceCommonHandler.release();
        }


        // 取消消息监听
        if (incomingMessageObserver != null) {
            // Passing false unregisters the observer that onCreate registered with true.
            NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, false);
        }
        //  关闭腾讯刷脸的弹出框。
        if (mWBH5FaceVerifyHelper != null) {
            mWBH5FaceVerifyHelper.dismissMaterialDialog();
        }

        // The clients and the ZYHQ interface are detached before destroy so no later callback
        // reaches this activity.
        if (webView != null) {
            try {
                webView.stopLoading();
                webView.setVisibility(View.GONE);
            } catch (Exception e) {

            }
            rLaoutContent.removeAllViews();
            webView.removeAllViews();
            webView.removeJavascriptInterface("ZYHQ");
            webView.setWebChromeClientNull();
            webView.setWebViewClient(null);
            webView.destroy();
            webView.removeCallback();

            // Leaving before onPageFinished uploads a loadWebUrlFail record built on the
            // statistics queue.
            if (!isPageFinish) {
                // 说明是 网页加载未完成时，用户退出该页面的，这个时候，我们需要上传一波信息
                final String userAgent = webView.getSettings().getUserAgentString();
                // The user agent and both queue counts are read into finals now, because webView
                // becomes null before the posted runnable runs.
                final int inputWaitForLoadUrlCount = webView.getInputWaitForLoadUrlCount();
                final int runWaitForLoadUrlCount = webView.getRunWaitForLoadUrlCount();
                StatisticsHelper.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        String msg = "";

                        try {
                            long time = System.currentTimeMillis();
                            // 这里单位是s
                            long appTotalUseTime = (time - AppContext.appStartTime) / 1000;

                            String networkType = "Unknown";
                            // 当前网络类型
                            if (NetworkUtil.isWifiConnected(AppContext.appContext)) {
                                networkType = "WiFi";
                            } else if (NetworkUtil.isMobileConnected(AppContext.appContext)) {
                                networkType = "WWAN";
                            }

                            // Device memory is divided by 10^6, while the heap figures below use
                            // 1024*1024; for example a 268435456-byte maxMemory shows as 256.0M.
                            long deviceCanUseMemorySize = MemoryInfoUtil.getDeviceCanUseMemorySize()/(1000 * 1000);

                            // app最大分配内存
                            float maxMemory = (float) (Runtime.getRuntime().maxMemory() * 1.0 / (1024 * 1024));
                            // app当前总共分配的内存
                            float totalMemory = (float) (Runtime.getRuntime().totalMemory() * 1.0 / (1024 * 1024));
                            // app空闲的内存
                            float freeMemory = (float) (Runtime.getRuntime().freeMemory() * 1.0 / (1024 * 1024));

                            msg = "(app使用时长为：" + appTotalUseTime + "秒, 页面加载进度为：" + WebViewWrapperActivity.this.currLoadProgress
                                    + ", 当前网络类型为：" + networkType + ", 设备剩余内存为：" + deviceCanUseMemorySize + "M，app最大分配内存为："
                                    + maxMemory + "M，当前总共分配内存为：" + totalMemory + "M，空闲内存为：" + freeMemory + "M)";
                            msg += "(UserAgent：" + userAgent + "), 加入过等待队列的url数量：" + inputWaitForLoadUrlCount + ", 执行过等待执行队列的url数量：" + runWaitForLoadUrlCount;

                        } catch (Exception e) {
                            LogTool.error("WebView", e.toString());
                        }

                        LogTool.debug("WebView", msg);

                        // 上传：上传H5 aa URL加载结果
						StatisticsHelper.getInstance().uploadBussinessResult(
                                "loadWebUrlFail",
								WebViewWrapperActivity.this.getUrl(), "0",
								System.currentTimeMillis() - WebViewWrapperActivity.this.loadUrlStartTime,
								"H5 URL加载未完成，用户退出页面，" + msg, "");
                    }
                });

            }

            // Every later path checks webView for null, so clearing it here stops their work on
            // the destroyed view.
            webView = null;

        }

        if (webPushEventReceiver != null) {
            WebSocketPushEventHandler.getInstance().removeWebPushEventReceiver(webPushEventReceiver);
            webPushEventReceiver = null;
        }

        // Speech output is released and its audio data for mCurrentPreUrl is removed before speech
        // input is released.
        TencentQCloudTtsUtil.getInstance().release();
        TencentQCloudTtsUtil.getInstance().setWebView(null);
        TencentQCloudTtsUtil.getInstance().removeAudioData(mCurrentPreUrl);

        TencentQCloudASRUtil.getInstance().releaseASR();

        hideRecordVoiceView();
    }

    /**
     * Clears the login state and stored user data, posts a logged-out LoginEvent and closes this
     * page.
     */
    private void onLoginInvalid() {
        UserConfig.putLoginState(false, WebViewWrapperActivity.this);
        UserConfig.clearUserConfig(WebViewWrapperActivity.this);

        LoginEvent event = new LoginEvent();
        event.state = false;
        EventBus.getDefault().post(event);
        finish();
    }

    /**
     * 收到消息
     * @param imMessageList
     */
    private void onMessageIncoming(List<IMMessage> imMessageList) {
        // Nothing is pushed before the page has finished loading, and an empty or null list is
        // ignored.
        if (imMessageList == null || imMessageList.isEmpty()
                || !isPageFinish) {
            return;
        }
        try {
            // Each message is sent alone as a one-element array, and only when its payload type is
            // YXPUSH in any letter case; a missing payload key becomes the string "null" through
            // concatenation.
            for (IMMessage imMessage : imMessageList) {
                JSONArray jsonArray = new JSONArray();
                JSONObject jsonObject;
                Map<String, Object> remote = imMessage.getPushPayload();
                imMessage.getMsgType();
                String msgId = imMessage.getServerId() + "";
                String msgFrom = imMessage.getSessionId() + "";
                long timestamp = imMessage.getTime();
                String imageurl = remote.get("image") + "";
                String status = remote.get("type") + "";
                String url = remote.get("url") + "";
                String logo = remote.get("logo") + "";
                String contactName = remote.get("contactName") + "";

                // Title and body come from apsField.alert; because the try wraps the loop, a
                // failure on one message also skips the messages after it.
                Map apsField = (Map) remote.get("apsField");
                Map alert = (Map) apsField.get("alert");
                String title = alert.get("title") + "";
                String content = alert.get("body") + "";
                jsonObject = new JSONObject();
                jsonObject.put("body", content);
                jsonObject.put("title", title);
                jsonObject.put("url", url);
                jsonObject.put("type", status);
                jsonObject.put("image", imageurl);
                jsonObject.put("logo", logo);
                jsonObject.put("contactName", contactName);
                jsonObject.put("pushTime", timestamp);
                jsonObject.put("msgId", msgId);
                jsonObject.put("from", msgFrom);
                jsonArray.put(jsonObject);

                if ("YXPUSH".equalsIgnoreCase(status)) {
                    onRecvMessages(jsonArray);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 将收到的消息传给前端
     * @param jsonArray
     */
    private void onRecvMessages(JSONArray jsonArray) {
        // Wraps the array as {"type":"onRecvMessages","params":[...]} and hands it to the page's
        // interactiveHandle through a javascript: address.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "onRecvMessages");
            jsonObject.put("params", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 转义单引号，避免跳出JS字符串
        String jsCode = String.format("javascript:interactiveHandle('%s')", jsonObject.toString().replace("'", "\\'"));
        webView.loadUrl(jsCode);
        JSHookAop.loadUrl(webView, jsCode);
    }

    /**
     * Delegates the settings warning dialog to the face verification helper, passing the request
     * code that needed the permission.
     */
    private void openAppDetail(int type){
        mWBH5FaceVerifyHelper.showWarningDialog(type);
    }


    /**
     * Clears only the full-screen bit from the window flags, leaving the others as they were, then
     * allows normal layout limits again.
     */
    private void quitFullScreen() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(params);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }


    // 弹出视频录制操作页面
    private void recordVideo() {
        // The recording comes back under request code 3 and completes mUploadMessage.
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // 0 or 1
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        // 视频录制的时限 (秒)
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 3);
        /**
         * int CAMERA_FACING_BACK = 0;
         * int CAMERA_FACING_FRONT = 1;
         */
        intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        // 设置临时的uri权限。
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, 3);
    }

    /**
     * Undone by quitFullScreen when the custom view is hidden or when onResume restores the page.
     */
    private void setFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Cuts the query from the address: a/b?x=1 gives a/b. Without '?', indexOf returns -1,
     * substring throws, and the catch keeps the whole address.
     */
    private void setCurrentPreUrl(String tempUrl) {
        try {
            if (TextUtils.isEmpty(tempUrl)) {
                return;
            }
            int i = tempUrl.indexOf("?");
            mCurrentPreUrl = tempUrl.substring(0, i);
        } catch (Exception e) {
            // 去掉？了
            mCurrentPreUrl = tempUrl;
        }
        LogTool.error(TAG, "setCurrentPreUrl, mCurrentPreUrl = " + mCurrentPreUrl + ", tempUrl = " + tempUrl);

        try {
            // 一重保险
            if (mCurrentPreUrl != null) {
                // Only the message list page gets the keyboard helper; leaving it restores the
                // content height and drops the helper.
                if (mCurrentPreUrl.contains("/message-center/MessageListPage")) {
                    if (mSoftHideKeyBoardUtil == null) {
                        mSoftHideKeyBoardUtil = CmbiSoftHideKeyBoardUtil.assistActivity(this);
                    }
                } else {
                    if (mSoftHideKeyBoardUtil != null) {
                        mSoftHideKeyBoardUtil.resumeActivityContentViewHeight();
                        mSoftHideKeyBoardUtil = null;
                    }
                }
            }
        } catch (Exception e) {
            LogTool.error(TAG, "setCurrentPreUrl, 出错了 = " + e);
        }
    }

    /**
     * Installs the WebViewClient, the download listener, the WebChromeClient and the ZYHQ bridge;
     * onCreate calls it before intentData so the first page already has its callbacks.
     */
    private void setJsInterface() {
        webView.setWebViewClient(new WebViewClient() {
            /**
             * 页面加载完成时的回调
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                WebViewWrapperActivity.this.progressBar.setVisibility(View.GONE);

                // The blank page loaded after an error must not count as a finished page.
                if ("about:blank".equals(url)) {
                    return;
                }

                if (AppConfig.getPrivacyStatement()) {
                    NIMClient.getService(MsgService.class).clearUnreadCount(WebViewWrapperActivity.this.from, SessionTypeEnum.P2P);
                }

                // A toolbar-less layout shows its toolbar during errors; on a later load with
                // network it hides again unless an error is still flagged.
                if (WebViewWrapperActivity.this.toolbarView != null && WebViewWrapperActivity.this.toolbarView.getVisibility() != View.GONE && !WebViewWrapperActivity.this.hasToolbar && NetUtils.isNetConnected(AppContext.appContext)) {
                    WebViewWrapperActivity.this.toolbarView.setVisibility(WebViewWrapperActivity.this.isWebViewOnReceivedError ? View.VISIBLE : View.GONE);
                }

                // Only the first finish of a load cycle is counted and reported; the login
                // handlers reset isPageFinish to count again, and app messages follow 500 ms
                // later.
                if (!WebViewWrapperActivity.this.isPageFinish) {
                    WebViewWrapperActivity.this.isPageFinish = true;

                    //统计页面加载成功
                    WebViewWrapperActivity.this.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            WebViewWrapperActivity.this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().sendAppMsgToWeb(appMsgStockCodeOrMarket);
                        }
                    }, 500);

                    StatisticsHelper.getInstance().uploadBussinessResult("loadWebUrlSuccess", url, "1", System.currentTimeMillis() - WebViewWrapperActivity.this.loadUrlStartTime, "onPageFinished回调，加载完成", "");
                }

                // Drops the history that led here, so back leaves from this page instead of
                // returning to the error or pre-login pages.
                if (WebViewWrapperActivity.this.isNeedClearHistory) {
                    WebViewWrapperActivity.this.webView.clearHistory();
                    WebViewWrapperActivity.this.isNeedClearHistory = false;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // With selectAccount "1" and the account header present, the header replaces the
                // title at every page start; otherwise the title returns.
                if (WebViewWrapperActivity.this.subTitleView != null && "1".equals(getIntent().getStringExtra("selectAccount"))) {
                    if (WebViewWrapperActivity.this.accountChoiceLayout != null) {
                        WebViewWrapperActivity.this.accountChoiceLayout.setVisibility(View.VISIBLE);
                    }
                    if (WebViewWrapperActivity.this.textTitle != null) {
                        WebViewWrapperActivity.this.textTitle.setVisibility(View.GONE);
                    }
                } else {
                    if (WebViewWrapperActivity.this.accountChoiceLayout != null) {
                        WebViewWrapperActivity.this.accountChoiceLayout.setVisibility(View.GONE);
                    }
                    if (WebViewWrapperActivity.this.textTitle != null) {
                        WebViewWrapperActivity.this.textTitle.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
                // This callback reports main-frame failures. The page is swapped for about:blank
                // with its history cleared on finish, and the error view offers a retry.
                if (WebViewWrapperActivity.this.toolbarView != null && WebViewWrapperActivity.this.toolbarView.getVisibility() == View.GONE) {
                    WebViewWrapperActivity.this.toolbarView.setVisibility(View.VISIBLE);
                }
                WebViewWrapperActivity.this.isWebViewOnReceivedError = true;
                WebViewWrapperActivity.this.progressBar.setVisibility(View.GONE);
                DWebView dWebView = WebViewWrapperActivity.this.webView;
                String url = "about:blank";
                dWebView.loadUrl(url);
                JSHookAop.loadUrl(dWebView, url);
                WebViewWrapperActivity.this.isNeedClearHistory = true;

                WebViewWrapperActivity.this.rLaoutContent.showNetworkErrorView(RelativeLayoutPageStateView.Config.create().setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)).setButtonClickListener(new RelativeLayoutPageStateView.OnButtonClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        // A retry loads the failing address again, or the page's url when the
                        // failure was the blank page itself, and restarts the load timer.
                        WebViewWrapperActivity.this.isWebViewOnReceivedError = false;

                        WebViewWrapperActivity.this.progressBar.setVisibility(View.VISIBLE);
                        WebViewWrapperActivity.this.rLaoutContent.hideNetworkErrorView();

                        WebViewWrapperActivity.this.loadUrlStartTime = System.currentTimeMillis();

                        //访问空白页
                        if ("about:blank".equals(failingUrl)) {
                            DWebView dWebView = WebViewWrapperActivity.this.webView;
                            String url2 = WebViewWrapperActivity.this.url;
                            dWebView.loadUrl(url2);
                            JSHookAop.loadUrl(dWebView, url2);
                        } else {
                            DWebView dWebView = WebViewWrapperActivity.this.webView;
                            String url = failingUrl;
                            dWebView.loadUrl(url);
                            JSHookAop.loadUrl(dWebView, url);
                        }

                        WebViewWrapperActivity.this.isNeedClearHistory = true;

                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                }).setBackgroundResId(R.color.color_white).build());

                // The network type only annotates the uploaded failure record; errors while
                // reading it are ignored.
                String networkType = "Unknown";
                try {
                    if (NetworkUtil.isWifiConnected(AppContext.appContext)) {
                        networkType = "WiFi";
                    } else if (NetworkUtil.isMobileConnected(AppContext.appContext)) {
                        networkType = "WWAN";
                    }
                } catch (Exception e) {
                }

                StatisticsHelper.getInstance().uploadBussinessResult("loadWebUrlFail", WebViewWrapperActivity.this.url, "0", 0L, "webview的onReceivedError被回调：" + description + ", networkType = " + networkType, "" + errorCode);
                LogTool.error(TAG, "webview的onReceivedError被回调, errorCode = " + errorCode + ", description = " + description);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // Only reported: requests ending in .ico, such as a favicon, are skipped, and
                // nothing is shown to the user.
                super.onReceivedHttpError(view, request, errorResponse);
                //去掉获取网站根目录下的/favicon.ico
                String failUrl = request.getUrl() != null ? request.getUrl().toString() : null;
                if (failUrl != null && !failUrl.endsWith(".ico")) {
                    String networkType = "Unknown";
                    try {
                        if (NetworkUtil.isWifiConnected(AppContext.appContext)) {
                            networkType = "WiFi";
                        } else if (NetworkUtil.isMobileConnected(AppContext.appContext)) {
                            networkType = "WWAN";
                        }
                    } catch (Exception e) {
                    }

                    int errorCode = errorResponse.getStatusCode();
                    StatisticsHelper.getInstance().uploadBussinessResult("loadWebUrlFail", WebViewWrapperActivity.this.url, "0", 0L, "onReceivedHttpError被回调，StatusCode = " + errorCode + ", failUrl = " + failUrl + ", networkType = " + networkType, "" + errorCode);
                    LogTool.error(TAG, "webview的onReceivedHttpError被回调，StatusCode = " + errorCode + ", failUrl = " + failUrl);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // An SSL error is first reported, then handled one of two ways: in the google_play
                // flavor during the approval stage the user decides; otherwise the load proceeds
                // only for a host that HostTransformManager transforms, with a host-name mismatch
                // and a certificate issued to one of four listed wildcard names. Every other case
                // is cancelled.
                if (isFinishing()) {
                    return;
                }

                String errorStr = "";
                if (error != null) {
                    errorStr = error.toString();
                }
                StatisticsHelper.getInstance().uploadBussinessResult("loadWebUrlSuccess", WebViewWrapperActivity.this.url, "1", 0L, "SSL证书验证异常：" + errorStr, "");

                if ("google_play".equals(AppContext.FLAVOR) && HostTransformManager.isApprovalStage) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(WebViewWrapperActivity.this);
                    builder.setMessage(getString(R.string.text_ssl_fail) + "（" + errorStr + ")");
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
                    // Back on the dialog cancels the load, the same as the cancel button.
                    builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                            if (keyEvent.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                                handler.cancel();
                                dialogInterface.dismiss();
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });
                    Dialog dialog = builder.create();
                    try {
                        dialog.show();
                    } catch (Exception e) {
                        LogTool.error(TAG, "onReceivedSslError: " + e.getMessage());
                    }
                    return;
                }

                try {
                    // port stays 80 if parsing fails; after a parse it is -1 when the address has
                    // no explicit port.
                    String url = error.getUrl(), host = "";
                    int port = 80;
                    try {
                        URL u = new URL(url);
                        host = u.getHost();
                        port = u.getPort();
                    } catch (Exception e) {
                        LogTool.error(TAG, e.toString());
                    }
                    if (HostTransformManager.checkHostTransform(host, port) && error.getPrimaryError() == SslError.SSL_IDMISMATCH) {
                        String c_name = error.getCertificate().getIssuedTo().getCName();
                        LogTool.debug(TAG, "currUrl = " + url + ", CName = " + c_name);
                        if ("*.examplebroker.example".equals(c_name) || "*.examplebroker-hk.example".equals(c_name) || "*.examplebroker-info.example".equals(c_name) || "*.examplebroker-online.example".equals(c_name)) {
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

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded here by hand, so the method always returns true and
                // the web view never loads the link itself; a null address is swallowed.
                LogTool.error(TAG, "shouldOverrideUrlLoading: 加载的网页 url = " + url);
                if (url == null) return true;
                //处理银行App的快捷跳转链接
                if (url.startsWith("cmbmobilebank://cmbls/functionjump")) {
                    // This scheme is handed to ApkPackageUtil to open the matching app.
                    ApkPackageUtil.openPackageActivityBySchemeUrl(mActivity, url);
                    return true;
                } else if (url.startsWith("tbopen:")) {
                    WebViewWrapperActivity.this.webView.clearHistory();
                    return true;
                } else if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("mailto:")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        LogTool.error("WebView", e.toString());
                        return true;
                    }
                } else if (url.contains("video")) {
                    WebViewWrapperActivity.this.videoFlag = true;
                } else {
                    WebViewWrapperActivity.this.videoFlag = false;
                }

                // For http and https links, host and port are replaced by the link's own before
                // the rewrite, so the ZYHQ check follows the site being shown.
                if (url.startsWith("http")) {
                    try {
                        URL u = new URL(url);
                        WebViewWrapperActivity.this.host = u.getHost();
                        WebViewWrapperActivity.this.port = u.getPort();
                    } catch (Exception e) {
                        LogTool.error("WebView", e.toString());
                    }

                    url = WebViewWrapperActivity.this.appHostTransform(url);
                    WebViewWrapperActivity.this.url = url;
                    WebViewWrapperActivity.this.setCurrentPreUrl(url);
                }

                // The address being left is remembered so the back handling can tell when stepping
                // back lands on it again.
                WebViewWrapperActivity.this.lastGoBackUrl = WebViewWrapperActivity.this.webView.getUrl();
                DWebView dWebView = WebViewWrapperActivity.this.webView;
                String url2 = url;
                dWebView.loadUrl(url2);
                JSHookAop.loadUrl(dWebView, url2);
                return true;
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are handed to a browsing app; a missing app is logged and ignored.
                if (!TextUtils.isEmpty(url)) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        LogTool.error("web", "onDownloadStart Exception: " + e.getMessage());
                    }
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            /**
             * 这个回调会在打开H5的视频播放页面被调用。
             */
            @Override
            public Bitmap getDefaultVideoPoster() {
                // A 1x1 transparent bitmap replaces the default video poster.
                return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            }

            /**
             * 这个接口在打开webView的全屏播放视频时调用。
             */
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // The video view is added over the layout while the web view is hidden; landscape
                // is forced unless the page asked for portrait.
                try {
                    super.onShowCustomView(view, callback);
                    WebViewWrapperActivity.this.webView.setVisibility(View.INVISIBLE);
                    WebViewWrapperActivity.this.fullscreenPlayView = view;
                    baseLayout.addView(view);
                    if (!WebViewWrapperActivity.this.isPortraitVideo) {
                        WebViewWrapperActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                    WebViewWrapperActivity.this.setFullScreen();
                } catch (Exception e) {
                }
            }

            /**
             * 响应JS的alert方法。
             */
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Each page dialog is logged as loadWebUrlFail with status "1" before the default
                // handling shows it.
                StatisticsHelper.getInstance().uploadBussinessResult("loadWebUrlFail", url, "1", System.currentTimeMillis() - WebViewWrapperActivity.this.loadUrlStartTime, "activity的webChromeClient的onJsAlert方法被回调", "");
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
                return super.onJsBeforeUnload(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                StatisticsHelper.getInstance().uploadBussinessResult("loadWebUrlFail", url, "1", System.currentTimeMillis() - WebViewWrapperActivity.this.loadUrlStartTime, "activity的webChromeClient的onJsConfirm方法被回调", "");
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                StatisticsHelper.getInstance().uploadBussinessResult("loadWebUrlFail", url, "1", System.currentTimeMillis() - WebViewWrapperActivity.this.loadUrlStartTime, "activity的webChromeClient的onJsPrompt方法被回调", "");
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onHideCustomView() {
                // On the device model named here, hiding is skipped while the app is in the
                // background; onResume then removes the video view and reloads.
                if (AppContext.isAppRunInBackground && "LYA-AL00".equals(Build.MODEL)) {
                    return;
                }

                try {
                    super.onHideCustomView();
                    if (WebViewWrapperActivity.this.fullscreenPlayView != null) {
                        baseLayout.removeView(WebViewWrapperActivity.this.fullscreenPlayView);
                        WebViewWrapperActivity.this.webView.setVisibility(View.VISIBLE);
                        WebViewWrapperActivity.this.fullscreenPlayView = null;

                        // Returns to portrait and leaves full screen only when a video view was
                        // actually shown.
                        int requestedOrientation = getRequestedOrientation();
                        if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                            WebViewWrapperActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                        WebViewWrapperActivity.this.quitFullScreen();
                    }
                } catch (Exception e) {
                }
            }

            //进度回调
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                WebViewWrapperActivity.this.currLoadProgress = newProgress;
                // At 100 the progress bar hides and mCurrentPreUrl is updated from the loaded
                // address.
                if (newProgress == 100) {
                    WebViewWrapperActivity.this.progressBar.setVisibility(View.GONE);
                    WebViewWrapperActivity.this.setCurrentPreUrl(view.getUrl());
                    LogTool.error(TAG, "onProgressChanged: 加载的网页 url = " + WebViewWrapperActivity.this.url + ", " + view.getOriginalUrl() + ", " + WebViewWrapperActivity.this.mCurrentPreUrl);
                }
            }

            //网页返回title
            @Override
            public void onReceivedTitle(WebView view, String title) {
                Activity activity = WebViewWrapperActivity.this;
                if (activity == null || activity.isFinishing()) return;

                // Titles that look like addresses, placeholders, the blank page or an error page
                // are ignored in favour of the Intent title.
                if (StringUtil.isNullOrEmpty(title)
                        || title.contains("http://") || title.contains("https://")
                        || title.contains(".html")
                        || title.contains("?")
                        || title.contains("&")
                        || title.contains("examplebroker")
                        || title.contains("undefined")
                        || title.contains("about:blank")
                        || title.contains("无法打开")) {
                    // With no Intent title either, the toolbar keeps whatever it showed.
                    if (!TextUtils.isEmpty(WebViewWrapperActivity.this.title)) {
                        if (WebViewWrapperActivity.this.isHasToolbar()) {
                            WebViewWrapperActivity.this.textTitle.setText(WebViewWrapperActivity.this.title);
                        }

                        //添加切换用户账号的切换件开始============================
                        if (WebViewWrapperActivity.this.subTitleView != null && "1".equals(getIntent().getStringExtra("selectAccount"))) {
                            WebViewWrapperActivity.this.textTitle.setVisibility(View.GONE);
                            WebViewWrapperActivity.this.accountChoiceLayout.setVisibility(View.VISIBLE);
                            WebViewWrapperActivity.this.subTitleView.setVisibility(View.VISIBLE);
                            WebViewWrapperActivity.this.subTitleView.setText(WebViewWrapperActivity.this.title);
                        } else {
                            WebViewWrapperActivity.this.textTitle.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // A real title is stored as subTitle and shown unless page_title is set and
                    // not "undefined".
                    WebViewWrapperActivity.this.subTitle = title;

                    if (WebViewWrapperActivity.this.isHasToolbar()) {
                        if (!TextUtils.isEmpty(WebViewWrapperActivity.this.page_title) && !"undefined".equalsIgnoreCase(WebViewWrapperActivity.this.page_title)) {
                            WebViewWrapperActivity.this.textTitle.setText(WebViewWrapperActivity.this.page_title);
                        } else {
                            WebViewWrapperActivity.this.textTitle.setText(title);
                        }
                    }

                    //添加切换用户账号的切换件开始============================
                    if (WebViewWrapperActivity.this.subTitleView != null && "1".equals(getIntent().getStringExtra("selectAccount"))) {
                        WebViewWrapperActivity.this.textTitle.setVisibility(View.GONE);
                        WebViewWrapperActivity.this.accountChoiceLayout.setVisibility(View.VISIBLE);
                        WebViewWrapperActivity.this.subTitleView.setVisibility(View.VISIBLE);
                        WebViewWrapperActivity.this.subTitleView.setText(title);
                    } else {
                        WebViewWrapperActivity.this.textTitle.setVisibility(View.VISIBLE);
                    }
                }
            }

            //API 21和21以上的版本，弹出文件选择器
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                //调用图片选取应用
                ArrayList<String> permissions = new ArrayList<>();
                // Missing media or storage permissions, plus the camera, are collected for one
                // request.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (ContextCompat.checkSelfPermission(WebViewWrapperActivity.this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                        permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
                    }
                    if (ContextCompat.checkSelfPermission(WebViewWrapperActivity.this, Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED) {
                        permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
                    }
                    if (ContextCompat.checkSelfPermission(WebViewWrapperActivity.this, Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        permissions.add(Manifest.permission.READ_MEDIA_AUDIO);
                    }
                } else {
                    if (ContextCompat.checkSelfPermission(WebViewWrapperActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    }
                    if (ContextCompat.checkSelfPermission(WebViewWrapperActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                }
                if (ContextCompat.checkSelfPermission(WebViewWrapperActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.CAMERA);
                }
                // Request code 111 by default, or 108 when a face verification page also lacks the
                // microphone.
                int requestCode = 111;
                if (WBH5FaceVerifySDK.getInstance().booIsTencentWBH5FaceVerify(webView.getUrl())) {
                    if (ContextCompat.checkSelfPermission(WebViewWrapperActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        permissions.add(Manifest.permission.RECORD_AUDIO);
                        requestCode = 108;
                    }
                }
                if (permissions.size() > 0) {
                    ActivityCompat.requestPermissions(WebViewWrapperActivity.this, permissions.toArray(new String[permissions.size()]), requestCode);
                    // False tells the web view its callback will not be used, so the page must
                    // open the chooser again after permissions are granted.
                    return false;
                }

                // The face verification SDK gets first chance to handle the chooser with its own
                // recording.
                if (WBH5FaceVerifySDK.getInstance().recordVideoForApi21(webView, filePathCallback, mActivity, fileChooserParams)) {
                    return true;
                } else {
                    // Only the first accept type decides between video and image; a missing or
                    // null type means image.
                    String[] acceptTypes = fileChooserParams.getAcceptTypes();
                    if (acceptTypes != null && acceptTypes.length > 0) {
                        String acceptType = acceptTypes[0];
                        if (acceptType != null) {
                            if (acceptType.startsWith("video")) {
                                WebViewWrapperActivity.this.videoFlag = true;
                            } else {
                                WebViewWrapperActivity.this.videoFlag = false;
                            }
                        } else {
                            WebViewWrapperActivity.this.videoFlag = false;
                        }
                    } else {
                        WebViewWrapperActivity.this.videoFlag = false;
                    }

                    // An older pending callback gets null before the new one replaces it, so the
                    // web view's earlier chooser is released.
                    if (WebViewWrapperActivity.this.mFilePathCallback != null) {
                        WebViewWrapperActivity.this.mFilePathCallback.onReceiveValue(null);
                    }
                    WebViewWrapperActivity.this.mFilePathCallback = filePathCallback;

                    // Video needs the camera: if it is missing, request 110 asks for it and the
                    // callback stays pending; otherwise a 3-second front-camera recording returns
                    // under request code 4.
                    if (WebViewWrapperActivity.this.videoFlag) {
                        if (ContextCompat.checkSelfPermission(WebViewWrapperActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(WebViewWrapperActivity.this, new String[]{Manifest.permission.CAMERA}, 110);
                            return true;
                        }

                        Intent intent1 = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                        intent1.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 3);
                        intent1.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                        intent1.putExtra("android.intent.extras.CAMERA_FACING", 1);
                        intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivityForResult(intent1, 4);
                        return true;
                    } else {
                        // Images: a camera option is offered next to the gallery whenever an
                        // output location can be made.
                        WebViewWrapperActivity.this.androidQUri = null;

                        Intent contentSelectionIntent = null;
                        //加入相机直接拍照功能
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        try {
                            if (null != takePictureIntent.resolveActivity(getPackageManager())) {
                                // API 29 and later insert a new MediaStore row, external when
                                // storage is mounted and internal otherwise; older versions use a
                                // temp file shared through FileProvider from API 24 or a plain
                                // file Uri before that.
                                if (WebViewWrapperActivity.this.isAndroidQ) {
                                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                                        //使用AndroidQ的API，创建一个新的图片
                                        WebViewWrapperActivity.this.androidQUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                                    } else {
                                        WebViewWrapperActivity.this.androidQUri = getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
                                    }
                                } else {
                                    File photoDir = WebViewWrapperActivity.this.createImageFile();
                                    if (photoDir != null) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            //FileProvider
                                            WebViewWrapperActivity.this.androidQUri = FileProvider.getUriForFile(mContext, "com.melledex.zytx.fileprovider", photoDir);
                                        } else {
                                            WebViewWrapperActivity.this.androidQUri = Uri.fromFile(photoDir);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Without an output location the camera option is left out.
                        if (WebViewWrapperActivity.this.androidQUri != null) {
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, WebViewWrapperActivity.this.androidQUri);
                            contentSelectionIntent = takePictureIntent;
                        }

                        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                        i.addCategory(Intent.CATEGORY_OPENABLE);
                        i.setType("image/*");

                        //vivo(Android9)不调用相机，改用弹窗显示
                        if (RomUtil.isVivo() && Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
                            // On the ROM and API level checked here, a bottom popup offers camera
                            // or gallery instead of the system chooser; both answers come back
                            // under request code 1.
                            WebViewWrapperActivity.this.showChoosePhotoPopupWindow(contentSelectionIntent, i);
                            return true;
                        }

                        // The gallery is the chooser's main intent and the camera is added as an
                        // initial option; the result arrives under request code 1.
                        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                        chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
                        chooserIntent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.text_chose_pic));

                        Intent[] intentArray = contentSelectionIntent != null ? new Intent[]{contentSelectionIntent} : new Intent[0];
                        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
                        startActivityForResult(chooserIntent, 1);
                    }
                }
                return true;
            }


            // Single-type variant: when permissions are missing it asks with code 111 and returns
            // before storing the callback; otherwise video records under code 3 and images pick
            // under code 2, both completing mUploadMessage.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                //调用图片选取应用
                ArrayList<String> permissions = new ArrayList<>();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (ContextCompat.checkSelfPermission(WebViewWrapperActivity.this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                        permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
                    }
                    if (ContextCompat.checkSelfPermission(WebViewWrapperActivity.this, Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED) {
                        permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
                    }
                    if (ContextCompat.checkSelfPermission(WebViewWrapperActivity.this, Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        permissions.add(Manifest.permission.READ_MEDIA_AUDIO);
                    }
                } else {
                    if (ContextCompat.checkSelfPermission(WebViewWrapperActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    }
                    if (ContextCompat.checkSelfPermission(WebViewWrapperActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                }
                if (ContextCompat.checkSelfPermission(WebViewWrapperActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.CAMERA);
                }

                if (permissions.size() > 0) {
                    ActivityCompat.requestPermissions(WebViewWrapperActivity.this, permissions.toArray(new String[permissions.size()]), 111);
                    return;
                }

                WebViewWrapperActivity.this.mUploadMessage = valueCallback;
                // Here videoFlag comes from the last link followed, not from an accept type.
                if (WebViewWrapperActivity.this.videoFlag) {
                    if (ContextCompat.checkSelfPermission(WebViewWrapperActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(WebViewWrapperActivity.this, new String[]{Manifest.permission.CAMERA}, 110);
                        return;
                    }

                    WebViewWrapperActivity.this.recordVideo();
                } else {
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("image/*");
                    startActivityForResult(Intent.createChooser(i, getResources().getString(R.string.text_chose_pic)), 2);
                }
            }

            // Also asks for the microphone, lets the face verification SDK handle the call first,
            // and picks any file type when the accept type is not video.
            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                //调用图片选取应用
                ArrayList<String> permissions = new ArrayList<>();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (ContextCompat.checkSelfPermission(WebViewWrapperActivity.this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                        permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
                    }
                    if (ContextCompat.checkSelfPermission(WebViewWrapperActivity.this, Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED) {
                        permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
                    }
                    if (ContextCompat.checkSelfPermission(WebViewWrapperActivity.this, Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        permissions.add(Manifest.permission.READ_MEDIA_AUDIO);
                    }
                } else {
                    if (ContextCompat.checkSelfPermission(WebViewWrapperActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    }
                    if (ContextCompat.checkSelfPermission(WebViewWrapperActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                }
                if (ContextCompat.checkSelfPermission(WebViewWrapperActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.CAMERA);
                }
                if (ContextCompat.checkSelfPermission(WebViewWrapperActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.RECORD_AUDIO);
                }

                if (permissions.size() > 0) {
                    ActivityCompat.requestPermissions(WebViewWrapperActivity.this, permissions.toArray(new String[permissions.size()]), 111);
                    return;
                }

                if (WBH5FaceVerifySDK.getInstance().recordVideoForApiBelow21(valueCallback, acceptType, mActivity)) {
                    return;
                } else {
                    WebViewWrapperActivity.this.mUploadMessage = valueCallback;
                    if (acceptType != null) {
                        if (acceptType.startsWith("video")) {
                            WebViewWrapperActivity.this.videoFlag = true;
                        } else {
                            WebViewWrapperActivity.this.videoFlag = false;
                        }
                    } else {
                        WebViewWrapperActivity.this.videoFlag = false;
                    }

                    if (WebViewWrapperActivity.this.videoFlag) {
                        if (ContextCompat.checkSelfPermission(WebViewWrapperActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(WebViewWrapperActivity.this, new String[]{Manifest.permission.CAMERA}, 110);
                            return;
                        }

                        WebViewWrapperActivity.this.recordVideo();
                    } else {
                        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                        i.addCategory(Intent.CATEGORY_OPENABLE);
                        i.setType("*/*");
                        startActivityForResult(Intent.createChooser(i, getResources().getString(R.string.text_chose_pic)), 2);
                    }
                }
            }

            // Same flow as the two-argument variant, but the non-video path picks images only and
            // capture is not read.
            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                //调用图片选取应用
                ArrayList<String> permissions = new ArrayList<>();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (ContextCompat.checkSelfPermission(WebViewWrapperActivity.this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                        permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
                    }
                    if (ContextCompat.checkSelfPermission(WebViewWrapperActivity.this, Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED) {
                        permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
                    }
                    if (ContextCompat.checkSelfPermission(WebViewWrapperActivity.this, Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        permissions.add(Manifest.permission.READ_MEDIA_AUDIO);
                    }
                } else {
                    if (ContextCompat.checkSelfPermission(WebViewWrapperActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    }
                    if (ContextCompat.checkSelfPermission(WebViewWrapperActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                }
                if (ContextCompat.checkSelfPermission(WebViewWrapperActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.CAMERA);
                }
                if (ContextCompat.checkSelfPermission(WebViewWrapperActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.RECORD_AUDIO);
                }

                if (permissions.size() > 0) {
                    ActivityCompat.requestPermissions(WebViewWrapperActivity.this, permissions.toArray(new String[permissions.size()]), 111);
                    return;
                }

                if (WBH5FaceVerifySDK.getInstance().recordVideoForApiBelow21(valueCallback, acceptType, mActivity)) {
                    return;
                } else {
                    WebViewWrapperActivity.this.mUploadMessage = valueCallback;
                    if (acceptType != null) {
                        if (acceptType.startsWith("video")) {
                            WebViewWrapperActivity.this.videoFlag = true;
                        } else {
                            WebViewWrapperActivity.this.videoFlag = false;
                        }
                    } else {
                        WebViewWrapperActivity.this.videoFlag = false;
                    }

                    if (WebViewWrapperActivity.this.videoFlag) {
                        if (ContextCompat.checkSelfPermission(WebViewWrapperActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(WebViewWrapperActivity.this, new String[]{Manifest.permission.CAMERA}, 110);
                            return;
                        }

                        WebViewWrapperActivity.this.recordVideo();
                    } else {
                        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                        i.addCategory(Intent.CATEGORY_OPENABLE);
                        i.setType("image/*");
                        startActivityForResult(Intent.createChooser(i, getResources().getString(R.string.text_chose_pic)), 2);
                    }
                }
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // Only the app's own pages and the face verification pages get the camera or microphone.
                String origin = String.valueOf(request.getOrigin());
                // The origin is parsed for its host; requests from hosts that fail isAppHost and
                // are not face verification pages are denied at once.
                if (!isAppHost(Uri.parse(origin).getHost()) && !WBH5FaceVerifySDK.getInstance().booIsTencentWBH5FaceVerify(origin)) {
                    request.deny();
                    return;
                }
                // The request is kept and granted by enterTrtcFaceVerify once the camera
                // permission is held.
                WebViewWrapperActivity.this.mPermissionRequest = request;
                if (mActivity == null || mActivity.isFinishing()) return;
                WebViewWrapperActivity.this.webViewTrtcFaceRequestCameraPermission();
            }

        });

        try {
            // These interface names are removed in case the platform added them; failures are
            // ignored.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibilityTraversal");
            webView.removeJavascriptInterface("accessibility");
        } catch (Exception e) {
        }
        // Named ZYHQ; onActivityExit removes it by that name.
        webView.addJavascriptInterface(new JSInterface() {
            @Override
            @JavascriptInterface
            public void commonHandler(final String message) {
                // The web view calls this on its own background thread, so work that touches state
                // or views is posted to mainHandler below.
                if (TextUtils.isEmpty(message) || WebViewWrapperActivity.this.isFinishing()) {
                    return;
                }

                LogTool.debug("web", "commonHandler, message = " + message);
                // Before any page has set host, it is taken from url.
                if (WebViewWrapperActivity.this.host == null) {
                    try {
                        URL u = new URL(WebViewWrapperActivity.this.url);
                        WebViewWrapperActivity.this.host = u.getHost();
                        WebViewWrapperActivity.this.port = u.getPort();
                    } catch (Exception e) {
                        LogTool.error("WebViewWrapperActivity", e.toString());
                    }
                }
                LogTool.debug("WebViewWrapperActivity", "host = " + WebViewWrapperActivity.this.host);

                WebViewWrapperActivity.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the app's own pages are answered; host is the site of the page shown,
                        // set on opening and by each link followed.
                        if (!isAppHost(WebViewWrapperActivity.this.host)) {
                            return;
                        }
                        try {
                            // Parsing first rejects text that is not JSON; the common handler then
                            // gets the raw message.
                            JSONObject jsonObject = new JSONObject(message);
                            String type = jsonObject.optString("type");
                            JSONObject params = jsonObject.optJSONObject("params");

                            WebViewWrapperActivity.this.javascriptInterfaceCommonHandler.commonHandler(message);
                        } catch (Exception e) {
                            LogTool.error("WebViewWrapperActivity", e.getMessage());
                        }
                    }
                });
            }
        }, "ZYHQ");
    }

    /**
     * Either button marks the choice made before closing, so the dismiss listener leaves
     * mFilePathCallback for the request code 1 result; cancel or a touch outside completes it with
     * null.
     */
    private void showChoosePhotoPopupWindow(final Intent takePhotoIntent, final Intent pickPhotoIntent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View selectPhotoView = inflater.inflate(R.layout.pop_select_photo, null);
        mChoosePhotoPopupWindow = UITools
                .createPopWindowForColorDrawable(mActivity, baseLayout, selectPhotoView, Gravity.BOTTOM);
        TextView btnTakePhoto = (TextView) selectPhotoView.findViewById(R.id.btn_take_photo);
        TextView btnPickPhoto = (TextView) selectPhotoView.findViewById(R.id.btn_pick_photo);
        TextView btnCancel = (TextView) selectPhotoView.findViewById(R.id.btn_cancel);
        // A one-element array lets the inner listeners change a value captured from this method.
        final boolean[] isNeedHandleFilePathCallback = {true};//是否需要处理filePathCallback的callback
        btnTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                isNeedHandleFilePathCallback[0] = false;
                WebViewWrapperActivity.this.closeChoosePhotoPopupWindow();
                startActivityForResult(takePhotoIntent, 1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btnPickPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                isNeedHandleFilePathCallback[0] = false;
                WebViewWrapperActivity.this.closeChoosePhotoPopupWindow();
                startActivityForResult(pickPhotoIntent, 1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                WebViewWrapperActivity.this.closeChoosePhotoPopupWindow();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mChoosePhotoPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (isNeedHandleFilePathCallback[0] && WebViewWrapperActivity.this.mFilePathCallback != null) {
                    WebViewWrapperActivity.this.mFilePathCallback.onReceiveValue(null);
                    WebViewWrapperActivity.this.mFilePathCallback = null;
                }
            }
        });
    }

    /**
     * Drops the popup 15dp upward so it overlaps the button; nothing happens before handleMenu has
     * built it.
     */
    private void showMenuPopupWindow(View btnMore) {
        if (menuPopupWindow != null) {
            menuPopupWindow
                    .showAsDropDown(btnMore, 0, DeviceManager.dip2px(this, -15.0F));
        }
    }

    /**
     * The search icon is looked up and shown only for the fund list; other pages leave it hidden
     * and imageviewSearch null.
     */
    private void showOrHideImageViewSearch(String currUrl) {
        if (currUrl != null && currUrl.contains("/appweb/fund-sys/fundList")) {
            imageviewSearch = (ImageView) findViewById(R.id.imageview_search);
            if (imageviewSearch != null) {
                imageviewSearch.setVisibility(View.VISIBLE);
                imageviewSearch.setOnClickListener(clickListenerForSingle);
            }
        }
    }

    /**
     * Reuses an existing view, shows it, hands it with the web view to ASR, and reports its height
     * to the page with -1 and "normal".
     */
    private void showRecordVoiceView() {
        if (mRecordVoiceControlView == null) {
            mRecordVoiceControlView = new RecordVoiceControlView(
                    baseLayout,
                    mActivity,
                    mHasShowSelectItem);
        }
        mRecordVoiceControlView.showOrHideView(true);
        isCmbiAsrNeedWebView(true);
        mRecordVoiceControlView.uploadRecordViewHeightToH5(-1, "normal");
    }

    /**
     * On first use the popup is sized to the content area; later calls only load the new image,
     * and a popup already showing is not shown again.
     */
    private void showSharePicPopupWindow(String url) {
        if (url == null) {
            return;
        }
        if (sharePicPopupWindow == null) {
            PosterShareView posterShareView = new PosterShareView(this);
            posterShareView.loadImage(url);
            sharePicPopupWindow = new PopupWindow(posterShareView,
                    rLaoutContent.getWidth(),
                    rLaoutContent.getHeight(), true);
            sharePicPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            sharePicPopupWindow.setOutsideTouchable(true);
            sharePicPopupWindow.setFocusable(true);
            sharePicPopupWindow.setTouchable(true);
            posterShareView.setPopupWindow(sharePicPopupWindow);

        } else {
            PosterShareView view = (PosterShareView) sharePicPopupWindow.getContentView();
            view.loadImage(url);
        }
        if (!sharePicPopupWindow.isShowing()) {
            sharePicPopupWindow.showAtLocation(rLaoutContent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * The url parameter carries the base64 image data; the page and activity names travel with it
     * for sharing.
     */
    private void showSharePicPopupWindowBase64(String url, String pageName, String activity) {
        if (this.url == null) {
            return;
        }
        PosterShareView posterShareView;
        if (sharePicPopupWindow == null) {
            posterShareView = new PosterShareView(this);
            sharePicPopupWindow = new PopupWindow(posterShareView,
                    rLaoutContent.getWidth(), rLaoutContent.getHeight(), true);

            sharePicPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            sharePicPopupWindow.setOutsideTouchable(true);
            sharePicPopupWindow.setFocusable(true);
            sharePicPopupWindow.setTouchable(true);
            posterShareView.setPopupWindow(sharePicPopupWindow);

        } else {
            posterShareView = (PosterShareView) sharePicPopupWindow.getContentView();
        }

        posterShareView.loadImageBase64(url);
        posterShareView.setPageName(pageName);
        posterShareView.setActivityName(activity);

        if (!sharePicPopupWindow.isShowing()) {
            sharePicPopupWindow.showAtLocation(rLaoutContent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * Asks the page to toggle its own menu by calling its global toggleMenu function.
     */
    private void showWebMenuPopupWindow() {
        webView.loadUrl("javascript:toggleMenu()");
        JSHookAop.loadUrl(webView, "javascript:toggleMenu()");
    }

    /**
     * 更新语音view选中的下拉列表
     */
    private void updateRecordSelectItemVisibility(boolean hasShowSelectItem) {
        // Remembered for record views created later and passed on to the current one.
        this.mHasShowSelectItem = hasShowSelectItem;
        if (mRecordVoiceControlView != null) {
            mRecordVoiceControlView.setHasShowSelectItem(mHasShowSelectItem);
        }
    }

    private void webViewTrtcFaceRequestCameraPermission() {
        //android6.0动态权限申请
        boolean checkCameraPermission = javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().checkCameraPermission();
        // With the camera held, the stored web request is granted at once.
        if (!checkCameraPermission) {
            LogTool.debug(TAG, "腾讯TRTC刷脸模式 checkCameraPermission false");
            // API 23 and later ask with request code 107, whichever way the rationale check goes;
            // older versions show the settings warning.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(WebViewWrapperActivity.this, Manifest.permission.CAMERA)) {
                    LogTool.debug(TAG, "shouldShowRequestPermissionRationale true");
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                            107);
                } else {
                    LogTool.debug(TAG, "shouldShowRequestPermissionRationale false");
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                            107);
                }
            } else {
                openAppDetail(107);
            }
        } else {
            LogTool.debug(TAG, "腾讯TRTC刷脸模式 checkCameraPermission true");
            this.enterTrtcFaceVerify();
        }
    }

    public String getSubTitle() {
        return subTitle;
    }

    /**
     * Returns the current top-level address after rewriting, which the exit statistics use.
     */
    public String getUrl() {
        return url;
    }

    /**
     * Does nothing after the web view has been released in onActivityExit.
     */
    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
            JSHookAop.loadUrl(webView, url);
        }
    }

    /**
     * Calls the page handler named by the object's type, passing the whole object; a missing type
     * or any other error is ignored.
     */
    public void handleWebEvent(JSONObject jsonObject) {
        try {
            String type = jsonObject.getString("type");
            webView.callHandler(type, new Object[]{jsonObject});
        } catch (Exception ignore) {

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleTokenExpired(TokenExpiredEvent event) {

        // The page is told first; the dialog cannot be dismissed without confirming.
        javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleTokenExpired();

        new CustomMaterialDialog.Builder(this)
                .title(R.string.login_invalid_title).
                content(R.string.login_invalid_msg).
                positiveText(R.string.btn_determine)
                .cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        // Confirming clears the login, closes this page and posts a CloseWebEvent
                        // without url, which matches every open web page.
                        WebViewWrapperActivity.this.onLoginInvalid();
                        CloseWebEvent closeWebEvent = new CloseWebEvent();
                        EventBus.getDefault().post(closeWebEvent);
                    }
                }).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealWithWebSocketConnected(WebSocketConnectedStatusEvent event) {
        javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().dealWithWebSocketConnected(event);
    }

    /*打开腾讯trtc刷脸模块*/
    public void enterTrtcFaceVerify() {
        // On API 22 and later, grants every resource the stored request asked for; with no stored
        // request it steps the web view back one page instead.
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                if (mPermissionRequest != null && mPermissionRequest.getOrigin() != null) {
                    LogTool.debug(TAG, "相机权限申请成功，拉起腾讯TRTC刷脸模式进行实时刷脸验证");
                    mPermissionRequest.grant(mPermissionRequest.getResources());
                    mPermissionRequest.getOrigin();
                } else if (mPermissionRequest == null) {
                    if (webView != null) {
                        if (webView.canGoBack()) {
                            webView.goBack();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogTool.debug(TAG, "拉起腾讯TRTC刷脸功能出错了 " + e.toString());
        }
    }

    /**
     * Page properties for analytics are returned only when both pre_page and page_title are known.
     */
    @Override
    public JSONObject getTrackProperties() {
        if (pre_page != null && page_title != null) {
            try {
                JSONObject properties = new JSONObject();
                properties.put("pre_page", pre_page);
                properties.put("page_title", page_title);
                return properties;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * The code is the pageId last sent by the page, null before that.
     */
    @Override
    protected String getPageCode() {
        String pageCode = appMsgPageId;
        return pageCode;
    }

    /**
     * Fills mCurrentPreUrl from url when it is still empty, then returns its real path.
     */
    @Override
    public String getScreenUrl() {
        if (StringUtil.isNullOrEmpty(mCurrentPreUrl)) {
            setCurrentPreUrl(url);
        }
        return UrlUtil.getUrlReallyPath(mCurrentPreUrl, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyMessageChange(NotifyMessageCenterNum event) {
        // Stores the new unread array for getUnReadFromSessionId and asks the page to refresh its
        // customer-service count.
        mUnReadNumString = event.messageArray;
        javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().getCustomerServiceNum(null);
        if (btnCustomerService != null && btn_customer_service_flag_view != null) {
            // The red dot changes only while the icon is visible.
            if (btnCustomerService.getVisibility() == View.VISIBLE) {
                if (event.customerServiceNum > 0) {
                    btn_customer_service_flag_view.setVisibility(View.VISIBLE);
                } else {
                    btn_customer_service_flag_view.setVisibility(View.GONE);
                }
            } else {
                return;
            }
        }
    }

    /**
     * Dispatches by request code: 109 face result, 107 camera recheck after settings, 2 and 3 for
     * mUploadMessage, 1 and 4 for mFilePathCallback on worker threads, 10 login return, 7 image
     * preview closed, 8 video upload, 9 floating video, 20 and 21 photos, 115 speech permission
     * recheck.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 109) {
            // 识别结果回调
            WBH5FaceVerifySDK.getInstance().receiveH5FaceVerifyResult(resultCode, data);
        } else if (requestCode == 107) {
            // 腾讯云 TRTC 人脸验真
            webViewTrtcFaceRequestCameraPermission();
        } else if (requestCode == 108) {
            // 不做处理
        } else if (requestCode == 2) {
            if (data != null) {
                // Request code 2: the picked content is resolved to a file path first.
                String picPath = Base64.ContentUriUtil.getPath(this, data.getData());
                try {
                    long t = System.currentTimeMillis();
                    File file = new File(picPath);
                    // Only files above 1 MiB (1048576 bytes) are compressed, into Pictures/cmbi at
                    // imgQuality.
                    if (file.length() > 1024 * 1024) {
                        LogTool.debug("WebViewWrapperActivity", "原图片字节数：" + file.length());

                        // 控制压缩质量1-100
                        if (imgQuality > 100) {
                            imgQuality = 100;
                        } else if (imgQuality < 1) {
                            imgQuality = 1;
                        }
                        File picFile = new Compressor(this)
                                .setQuality(imgQuality)
                                .setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + "cmbi")
                                .compressToFile(file);
                        if (picFile != null) {
                            picPath = picFile.getAbsolutePath();
                            LogTool.debug("WebViewWrapperActivity", "picPath = " + picPath);
                        }

                        LogTool.debug("WebViewWrapperActivity", "压缩图片耗时：" + (System.currentTimeMillis() - t));
                    }
                } catch (Exception e) {
                    LogTool.error("WebViewWrapperActivity", e.toString());
                }

                if (mUploadMessage != null) {
                    // Falls back to the original content Uri when no file path could be resolved.
                    Uri uri = picPath == null ? data.getData() : Uri.fromFile(new File(picPath));
                    mUploadMessage.onReceiveValue(uri);
                    mUploadMessage = null;
                }
            } else if (mUploadMessage != null) {
                // A cancelled pick still completes the callback with null.
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }

        } else if (requestCode == 1) {
            // Request code 1: the work runs on its own thread because compression can be slow, and
            // the callback is then completed from that thread.
            if (resultCode == RESULT_OK) {
                new Thread("CompressedImage") {
                    public void run() {
                        Uri[] results = null;
                        try {
                            if (data != null && data.getData() != null) {
                                // This overwrites the stored URI only when the result carries one.
                                // Otherwise the URI stored earlier in androidQUri is used.
                                WebViewWrapperActivity.this.androidQUri = data.getData();
                            }
                            LogTool.debug("WebViewWrapperActivity", "图片文件 data = " + data);
                            LogTool.debug("WebViewWrapperActivity", "图片文件 androidQUri = " + WebViewWrapperActivity.this.androidQUri);

                            File picFile = null;
                            if (WebViewWrapperActivity.this.androidQUri != null) {
                                String picPath = Base64.ContentUriUtil.getPath(WebViewWrapperActivity.this, WebViewWrapperActivity.this.androidQUri);

                                // A path with a file: prefix is cut after it: file:/sdcard/a.jpg
                                // becomes /sdcard/a.jpg.
                                if (picPath != null && picPath.contains("file:")) {
                                    picPath = picPath.substring(picPath.indexOf("file:") + 5);
                                }

                                if (StringUtil.isNotNullOrEmpty(picPath)) {
                                    picFile = new File(picPath);

                                    LogTool.debug("WebViewWrapperActivity", "图片文件字节数：" + picFile.length() + ", " + picFile.exists());
                                }

                                // Pictures above 1 MiB are compressed into the files cache under
                                // cmbi; smaller ones are passed through as file: paths.
                                if (picFile != null && picFile.length() > 1024 * 1024) {
                                    // 控制压缩质量1-100之间
                                    if (WebViewWrapperActivity.this.imgQuality > 100) {
                                        WebViewWrapperActivity.this.imgQuality = 100;
                                    } else if (WebViewWrapperActivity.this.imgQuality < 1) {
                                        WebViewWrapperActivity.this.imgQuality = 1;
                                    }

                                    File externalCacheDir = FileUtil.getDefaultFilesCacheDir(mContext);
                                    Objects.requireNonNull(externalCacheDir);
                                    String dstPath = externalCacheDir.getAbsolutePath();

                                    picFile = new Compressor(AppContext.appContext)
                                            .setQuality(WebViewWrapperActivity.this.imgQuality)
                                            .setDestinationDirectoryPath(dstPath + File.separator + "cmbi")
                                            .compressToFile(picFile);
                                    if (picFile != null) {
                                        WebViewWrapperActivity.this.mCameraPhotoPath = "file:" + picFile.getAbsolutePath();
                                    }
                                } else {
                                    WebViewWrapperActivity.this.mCameraPhotoPath = picFile != null ? "file:" + picFile.getAbsolutePath() : null;
                                }
                            }

                            LogTool.error("WebViewWrapperActivity", "图片文件路径 mCameraPhotoPath = " + WebViewWrapperActivity.this.mCameraPhotoPath);

                            if (StringUtil.isNotNullOrEmpty(WebViewWrapperActivity.this.mCameraPhotoPath)) {
                                results = new Uri[]{Uri.parse(WebViewWrapperActivity.this.mCameraPhotoPath)};
                            }
                        } catch (Exception e) {
                            LogTool.error("WebViewWrapperActivity", e.toString());
                        }

                        // With no picture found, the callback still gets null results so the page
                        // is not left waiting.
                        if (WebViewWrapperActivity.this.mFilePathCallback != null) {
                            WebViewWrapperActivity.this.mFilePathCallback.onReceiveValue(results);
                            WebViewWrapperActivity.this.mFilePathCallback = null;
                            WebViewWrapperActivity.this.mCameraPhotoPath = null;
                        }
                    }
                }.start();

            } else {
                // A cancelled chooser or camera completes the callback with null.
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                    mFilePathCallback = null;
                }
            }
        } else if (requestCode == 3) {
            if (data != null) {
                // Request code 3: the recording resolves to a file Uri when possible, else the
                // returned content Uri is used.
                String videoPath = Base64.ContentUriUtil.getPath(this, data.getData());

                if (mUploadMessage != null) {
                    Uri uri = videoPath == null ? data.getData() : Uri.fromFile(new File(videoPath));
                    mUploadMessage.onReceiveValue(uri);
                    mUploadMessage = null;
                }
            } else if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
        } else if (requestCode == 4) {
            if (resultCode == RESULT_OK) {
                new Thread("CompressedVideo") {
                    public void run() {
                        Uri[] results = null;
                        try {
                            if (data != null) {
                                // Request code 4: the returned data string becomes the single
                                // result; a missing one completes the callback with null.
                                String dataString = data.getDataString();
                                if (dataString != null) {
                                    LogTool.debug("WebViewWrapperActivity", "dataString = " + dataString);
                                    results = new Uri[]{Uri.parse(dataString)};
                                }
                            }
                        } catch (Exception e) {
                        }

                        if (WebViewWrapperActivity.this.mFilePathCallback != null) {
                            WebViewWrapperActivity.this.mFilePathCallback.onReceiveValue(results);
                            WebViewWrapperActivity.this.mFilePathCallback = null;
                        }
                    }
                }.start();
            } else {
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                    mFilePathCallback = null;
                }
            }
        } else if (requestCode == 10) {
            // Back from the login with isBlank "1" and still logged out: the page closes, starting
            // the main screen first if it is not running.
            if ("1".equals(isBlank) && !UserConfig.getLoginState(AppContext.appContext)) {
                if (MainActivity.getInstance() == null) {
                    Intent intentMain = new Intent(this, MainActivity.class);
                    startActivity(intentMain);
                }
                finish();
            }
        } else if (requestCode == 7) {
            try {

                // Request code 7 tells the page its image preview was closed.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type",
                        "previewImagesDismiss");
                jsonObject.put("params", new JSONObject());

                String link = String
                        .format("javascript:interactiveHandle('%s')", jsonObject);
                webView.loadUrl(link);
                JSHookAop.loadUrl(webView, link);
            } catch (JSONException e) {
                LogTool.error(TAG, e.toString());
            }
        } else if (resultCode == RESULT_OK && requestCode == 8) {
            // Only a successful recording for request code 8 is passed to the handler.
            if (data != null) {
                javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().dealUploadVideoResult(data);
            }
        } else if (requestCode == 9) {
            javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().dealPlayFloatingVideoPermissionResult();
        } else if (requestCode == 20) {
            if (resultCode == RESULT_OK) {
                // The photo is Base64-encoded on the statistics queue, off the main thread, and
                // pushed to the page as takePhoto.
                final String photoPath = data.getStringExtra("photoPath");
                if (photoPath != null) {
                    StatisticsHelper.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String photo_base64 = Base64.encodeBase64File(photoPath);
                                WebViewWrapperActivity.this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().pushPhotoToWeb("takePhoto", photo_base64);
                            } catch (Exception e) {
                            }
                        }
                    });
                }
            }
        } else {
            try {
                if (requestCode == 21) {
                    // Request code 21 resolves the album pick to a path, then encodes and pushes
                    // it as takeAlbumPhoto the same way.
                    final String filepath = Base64.ContentUriUtil.getPath(this, data.getData());
                    if (filepath != null) {
                        StatisticsHelper.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String photo_base64 = Base64.encodeBase64File(filepath);
                                    WebViewWrapperActivity.this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().pushPhotoToWeb("takeAlbumPhoto", photo_base64);
                                } catch (Exception e) {
                                    LogTool.error("TakeAlbumPhoto", e.toString());
                                }
                            }
                        });
                    }
                } else if (115 == requestCode) {
                    // 语音输入使用
                    if (javascriptInterfaceCommonHandler != null) {
                        javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().requestASRRecordAudioPermission();
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Back closes at once when NetUtils reports state 0, and in web mode with history the page's
     * goBack() handles it. Otherwise the web view steps back unless it is on url, on the blank
     * page, or on the shop host checked here. When stepping back lands on lastGoBackUrl, or no
     * step was taken, the page closes and the main screen starts if absent.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v == btnBack) {
            if (NetUtils.getNetworkState(AppContext.appContext) == 0) {
                if (MainActivity.getInstance() == null) {
                    Intent intentMain = new Intent(this, MainActivity.class);
                    startActivity(intentMain);
                }
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            if ("web".equals(gobackType)) {
                if (webView != null && webView.canGoBack()) {
                    String link = "javascript:goBack()";
                    webView.loadUrl(link);
                    JSHookAop.loadUrl(webView, link);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
            } else {
                // 返回键 关闭webview页
                if (webView != null && webView.canGoBack() &&
                        !"about:blank".equals(webView.getUrl())) {
                    // Being on url counts as the first page, so the page closes instead of
                    // stepping back.
                    if (url != null && url.equalsIgnoreCase(webView.getUrl())) {
                        // 已回到初始页面，直接关闭
                    } else if (webView.getUrl().contains("pages.tmall.com")) {
                        // 天猫的商城页面返回到原生首页
                    } else {
                        webView.goBack();

                        // 返回后仍是 lastGoBackUrl 时直接关闭页面
                        if (lastGoBackUrl != null && lastGoBackUrl.equalsIgnoreCase(webView.getUrl())) {
                        } else {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                    }
                }
            }

            if (MainActivity.getInstance() == null) {
                Intent intentMain = new Intent(this, MainActivity.class);
                startActivity(intentMain);
            }
            finish();
        } else if (v == btnClose) {
            // Close always ends the page, starting the main screen first if it is not running.
            if (MainActivity.getInstance() == null) {
                Intent intentMain = new Intent(this, MainActivity.class);
                startActivity(intentMain);
            }
            finish();
        } else if (v == btnMenu) {
            // A non-null tag means handleMenu supplied native menu data; otherwise the page's own
            // menu is toggled.
            if (btnMenu.getTag() != null) {
                showMenuPopupWindow(v);
            } else {
                showWebMenuPopupWindow();
            }
        } else if (v == reloadBtn) {
            // The debug reload reloads the current page, or loads url again when the blank error
            // page is showing.
            if (webView != null && webView.getUrl() != null) {
                if ("about:blank".equals(webView.getUrl())) {
                    webView.loadUrl(url);
                    JSHookAop.loadUrl(webView, url);
                } else {
                    LogTool.debug("WebViewWrapperActivity", "reloadUrl1 = " + webView.getUrl());
                    webView.reload();
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseWeb(CloseWebEvent event) {
        // Matches when either address is null or url contains the event's address; a match always
        // closes an inactive page, but the active one only when isCloseCurrActiveActivity is set.
        if (event.url == null || url == null) {
            if (isCurrActivityActive) {
                if (event.isCloseCurrActiveActivity) {
                    finish();
                }
            } else {
                finish();
            }
        } else if (url.contains(event.url)) {
            if (isCurrActivityActive) {
                if (event.isCloseCurrActiveActivity) {
                    finish();
                }
            } else {
                finish();
            }
        }
    }

    @Override
    public void onConnectionChange(ConnectivityEvent event) {
        try {
            if (event.getState() == ConnectivityState.CONNECTED) {
                // Repeated connect notices are ignored unless a disconnect came first.
                if (!isNetworkDisconnected) return;
                isNetworkDisconnected = false;

                // The page hears about network changes only after it has finished loading.
                if (isPageFinish) {
                    javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().pushNetworkStatus(null);
                }
            } else if (event.getState() == ConnectivityState.DISCONNECTED) {
                isNetworkDisconnected = true;

                if (isPageFinish) {
                    javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().pushNetworkStatus(null);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The toolbar choice is made before setContentView because the two layouts differ.
        hasToolbar = isHasToolbar();
        if (!hasToolbar) {
            setContentView(R.layout.activity_webview_wrapper_no_toolbar);
        } else {
            setContentView(R.layout.activity_webview_wrapper);
        }

        baseLayout = (FrameLayout) findViewById(R.id.base_layout);

        btnBack = (ImageView) findViewById(R.id.btn_back);
        if (btnBack != null) {
            btnBack.setOnClickListener(this);
        }
        btnClose = (ImageView) findViewById(R.id.btn_close);
        if (btnClose != null) {
            btnClose.setOnClickListener(this);
        }
        btnMenu = (ImageView) findViewById(R.id.btn_share_top);
        if (btnMenu != null) {
            btnMenu.setOnClickListener(this);
        }
        btnCustomerService = (ImageView) findViewById(R.id.btn_customer_service);

        rightTextBtn = (TextView) findViewById(R.id.right_text_btn);
        rightImageBtn = (SimpleDraweeView) findViewById(R.id.right_image_btn);
        textTitle = (TextView) findViewById(R.id.text_title);

        rLaoutContent = (RelativeLayoutPageStateView) findViewById(R.id.rlayout_content);

        webView = (DWebView) findViewById(R.id.webview_container);
        // The face verification helper and SDK are bound to the web view before any page loads.
        mWBH5FaceVerifyHelper = new WBH5FaceVerifyHelper(this, webView);
        webView.setWebH5FaceVerifySDK(WBH5FaceVerifySDK.getInstance());
        webView.setIsWrapperActivity(true);


        // The app's own user agent is set before the first load so the first request carries it.
        String userAgent = UserAgentDataUtil.getCmbiUserAgent();



        webView.setCmbiUserAgent(userAgent);
        webView.getDefaultUserAgentString();


        SensorsDataAPI.sharedInstance().showUpWebView((WebView) webView, false, true);

        reloadBtn = (Button) findViewById(R.id.reload_btn);
        btn_customer_service_flag_view = findViewById(R.id.btn_customer_service_flag_view);
        // The reload button exists only in debug builds.
        if (com.melledex.zytx.utils.log.LogTool.DEBUG) {
            reloadBtn.setVisibility(View.VISIBLE);
            reloadBtn.setOnClickListener(this);
        } else {
            reloadBtn.setVisibility(View.GONE);
        }

        progressBar = (CmbiLoaddingView) findViewById(R.id.progressbar_load);
        toolbarView = (RelativeLayout) findViewById(R.id.toolbar);

        accountChoiceViewStub = (ViewStub) findViewById(R.id.account_choice_viewstub);
        webviewDivider = findViewById(R.id.webview_divider);

        try {
            webView.configWebSettings(webView);

            // Debug builds turn on remote web contents debugging through reflection; any failure
            // is logged.
            if (com.melledex.zytx.utils.log.LogTool.DEBUG) {
                Class<?> wvcClass = Class.forName("android.webkit.WebView");
                Method method = wvcClass.getMethod("setWebContentsDebuggingEnabled", boolean.class);
                method.invoke(null, true);
            }

        } catch (Exception e) {
            com.melledex.base.log.LogTool.error("web", e.getMessage());
        }

        // A saved state restores the web view's history before intentData loads the page.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        }



        // Clients and the ZYHQ bridge go in before intentData loads the page.
        setJsInterface();


        intentData(getIntent());

        // The DSBridge object is added after intentData, which builds mWebviewJsApi.
        if (webView != null) {
            webView.addJavascriptObject(mWebviewJsApi, null);
        }


        if (webView != null) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }

            // Incoming IM messages are observed only for message-center pages and only after the
            // privacy statement is accepted.
            if (AppConfig.getPrivacyStatement() && this.url != null && this.url.contains("message-center")) {
                incomingMessageObserver = new Observer<List<IMMessage>>() {
                    @Override
                    public void onEvent(List<IMMessage> imMessages) {
                        WebViewWrapperActivity.this.onMessageIncoming(imMessages);
                    }
                };

                NIMClient.getService(MsgServiceObserve.class)
                        .observeReceiveMessage(incomingMessageObserver, true);
            }

            // isNewLogin moves from 1 to 2 before the query, so only one page runs it; onResume
            // repeats the check after 2 seconds.
            if (RPQDialogManager.isNewLogin == 1) {
                RPQDialogManager.isNewLogin = 2;
                RPQDialogManager.queryRPQInfo(this);
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Exit cleanup runs before the superclass destroy.
        this.onActivityExit();
        super.onDestroy();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExchangeLoginCancel(ExchangeLoginCancelEvent event) throws JSONException {
        if (isFinishing()) {
            return;
        }
        if (isAccountExpired) {
            isAccountExpired = false;
            if (webView != null) {
                // The event is fixed JSON text sent through interactiveHandle.
                String url = "{  \"type\": \"exchangeLoginCancel\"}";
                String js = String.format("javascript:interactiveHandle('%s')", url);
                webView.loadUrl(js);
                JSHookAop.loadUrl(webView, js);
                LogTool.debug("WebViewWrapperActivity", "loadUrl url = " + js);
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        KeyEvent keyEvent = event;
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // The back key also hides the record view and resets the select-item flag; the
                // rest mirrors the back button.
                hideRecordVoiceView();
                mHasShowSelectItem = false;
                if (NetUtils.getNetworkState(AppContext.appContext) == 0) {
                    if (MainActivity.getInstance() == null) {
                        Intent intent = new Intent(this, MainActivity.class);
                        startActivity(intent);
                    }
                    finish();
                    return true;
                }

                if ("web".equals(gobackType)) {
                    if (webView != null && webView.canGoBack()) {
                        webView.loadUrl("javascript:goBack()");
                        JSHookAop.loadUrl(webView, "javascript:goBack()");

                        return true;
                    }
                } else {
                    //支持历史记录返回
                    if (webView != null && webView.canGoBack() && !"about:blank".equals(webView.getUrl())) {
                        if (url != null && url.equalsIgnoreCase(webView.getUrl())) {
                            //直接关闭
                        } else {
                            if (!webView.getUrl().contains("pages.tmall.com")) {
                                webView.goBack();
                                // Stepping back onto lastGoBackUrl closes the page instead of
                                // showing it again.
                                if (lastGoBackUrl != null && lastGoBackUrl
                                        .equalsIgnoreCase(webView.getUrl())) {

                                    if (MainActivity.getInstance() == null) {
                                        Intent intent = new Intent(this, MainActivity.class);
                                        startActivity(intent);
                                    }

                                    finish();
                                    return true;
                                } else {
                                    return true;
                                }
                            }
                        }
                    }
                }


                if (MainActivity.getInstance() == null) {
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                }
                finish();
                return true;

            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new Intent is handled like a first start: the handlers are rebuilt and the new address
        // loads in the same web view.
        intentData(intent);
        if (webView != null) {
            webView.addJavascriptObject(mWebviewJsApi, null);
        }
    }

    @Override
    public void onPause() {
        // The page hears it is hidden before the superclass pause and before the web view itself
        // pauses.
        setPageVisible(0);

        super.onPause();
        isCurrActivityActive = false;
        // Stock updates stop while paused, and onResume subscribes again.
        if (javascriptInterfaceCommonHandler != null && javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler() != null) {
            javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().unsubscribeStock();
        }
        if (webView != null) {
            webView.onPause();
        }
        isCmbiAsrNeedWebView(false);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuoteChangeResouce(QuoteChangeResouceEvent event) {
        if (webView != null) {
            // A quote source change reloads the page, or loads url again when the blank error page
            // is showing.
            if ("about:blank".equals(webView.getUrl())) {
                webView.loadUrl(url);
                JSHookAop.loadUrl(webView, url);
            } else {
                LogTool.debug("WebViewWrapperActivity", "reloadUrl7 = " + webView.getUrl());

                webView.reload();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 相机权限
        if (requestCode == 110) {
            // Request 110, camera: a refusal with "don't ask again" shows a dialog that leads to
            // the app's settings; this branch returns without calling the superclass.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // 没有授权
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                    // 勾选了不再询问
                    new CustomMaterialDialog.Builder(this)
                            .title(R.string.tip_request_permission)
                            .content(R.string.tip_request_permission_camera)
                            .positiveText(R.string.btn_determine)
                            .negativeText(R.string.btn_cancel)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    WebViewWrapperActivity.this.startActivityForResult(intent, 110);
                                    dialog.dismiss();
                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            }
            return;

        } else if (requestCode == 111) {
            //检测权限的返回
            if (grantResults != null && grantResults.length > 0) {

                // Request 111: finds the first refused permission and, if the user chose "don't
                // ask again", offers the settings dialog.
                boolean permissionGranted = true;
                int permPos = 0;

                for (int i = 0, len = grantResults.length; i < len; i++) {
                    int grant = grantResults[i];
                    if (grant != PackageManager.PERMISSION_GRANTED) {
                        permissionGranted = false;
                        permPos = i;
                        break;
                    }
                }

                if (!permissionGranted && !ActivityCompat.shouldShowRequestPermissionRationale(WebViewWrapperActivity.this,
                        permissions[permPos])) {
                    String p = permissions[permPos];

                    if (p != null) {


                        // The storage text is used only when the first refused permission is
                        // READ_MEDIA_IMAGES (API 33+) or READ_EXTERNAL_STORAGE; any other,
                        // READ_MEDIA_VIDEO for example, uses the camera text.
                        int tips = R.string.tip_request_permission_camera;
                        if (Build.VERSION.SDK_INT >= 33) {
                            if ("android.permission.READ_MEDIA_IMAGES".equalsIgnoreCase(p)) {
                                tips = R.string.tip_request_permission_storage;
                            }
                        } else {
                            if ("android.permission.READ_EXTERNAL_STORAGE".equalsIgnoreCase(p)) {
                                tips = R.string.tip_request_permission_storage;
                            }
                        }

                        new CustomMaterialDialog.Builder(WebViewWrapperActivity.this)
                                .title(R.string.tip_request_permission)
                                .content(tips)
                                .positiveText(R.string.btn_determine)
                                .negativeText(R.string.btn_cancel)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                                        intent.setData(uri);
                                        WebViewWrapperActivity.this.startActivityForResult(intent, 111);
                                        dialog.dismiss();
                                    }
                                })
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    }
                }
            }
        } else if (requestCode == 112 && grantResults.length > 0) {
            // 日历权限
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // 没有授权
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                    // 勾选了不再询问
                    new CustomMaterialDialog.Builder(this)
                            .title(R.string.tip_request_permission)
                            .content(R.string.tip_request_permission_calendar)
                            .positiveText(R.string.btn_determine)
                            .negativeText(R.string.btn_cancel)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    WebViewWrapperActivity.this.startActivityForResult(intent, 112);
                                    dialog.dismiss();
                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            } else {

                // Request 112 granted: the event saved by addCalendar is added now, and errors are
                // ignored.
                try {
                    CalendarReminderUtils.addCalendarEvent(this, calendarTitle, calendarDescription, calendarStartTime, calendarEndTime,
                            calendarPreviousMin);
                } catch (Exception e) {

                }

            }
        } else if (requestCode == 113) {
            // Request 113: the page's video upload starts only when the first permission was
            // granted.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().uploadVideo();
            } else {
                // Permission Denied
                LogTool.info(TAG, "uploadVideo没有获得权限");
            }

        } else if (requestCode == 107) {//腾讯trtc刷脸开户权限返回
            // Request 107 granted grants the stored web request; with "don't ask again" the
            // settings warning opens, and a plain refusal is only logged.
            if (grantResults != null && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LogTool.debug(TAG, "腾讯trtc刷脸模式 onRequestPermissionsResult grant");

                    enterTrtcFaceVerify();
                } else {
                    final boolean isAlways = ActivityCompat.shouldShowRequestPermissionRationale(WebViewWrapperActivity.this, Manifest.permission.CAMERA);
                    if (!isAlways) {
                        LogTool.debug(TAG, "腾讯trtc刷脸模式 onRequestPermissionsResult deny");

                        openAppDetail(107);
                    } else { // 属于拒绝权限和之前没有点击不再提醒
                        LogTool.debug(TAG, "拒绝权限并且之前没有点击不再提醒");

                    }
                }
            }
        } else if (requestCode == 108) {
            // Request 108 uses the same first-refusal search as 111 but also has texts for the
            // camera and the microphone.
            if (grantResults != null && grantResults.length > 0) {

                boolean permissionGranted = true;
                int permPos = 0;

                for (int i = 0, len = grantResults.length; i < len; i++) {
                    int grant = grantResults[i];
                    if (grant != PackageManager.PERMISSION_GRANTED) {
                        permissionGranted = false;
                        permPos = i;
                        break;
                    }
                }

                if (!permissionGranted && !ActivityCompat.shouldShowRequestPermissionRationale(WebViewWrapperActivity.this,
                        permissions[permPos])) {
                    String p = permissions[permPos];

                    if (p != null) {

                        int tips = R.string.tip_request_permission_camera;
                        if (Build.VERSION.SDK_INT >= 33) {
                            if ("android.permission.READ_MEDIA_IMAGES".equalsIgnoreCase(p)) {
                                tips = R.string.tip_request_permission_storage;
                            } else if ("android.permission.CAMERA".equalsIgnoreCase(p)) {
                                tips = R.string.tip_open_camera_permission;
                            } else if ("android.permission.RECORD_AUDIO".equalsIgnoreCase(p)) {
                                tips = R.string.tip_open_record_audio_permission;
                            }
                        } else {
                            if ("android.permission.READ_EXTERNAL_STORAGE".equalsIgnoreCase(p)) {
                                tips = R.string.tip_request_permission_storage;
                            } else if ("android.permission.CAMERA".equalsIgnoreCase(p)) {
                                tips = R.string.tip_open_camera_permission;
                            } else if ("android.permission.RECORD_AUDIO".equalsIgnoreCase(p)) {
                                tips = R.string.tip_open_record_audio_permission;
                            }
                        }

                        new CustomMaterialDialog.Builder(WebViewWrapperActivity.this)
                                .title(R.string.tip_request_permission)
                                .content(tips)
                                .positiveText(R.string.btn_determine)
                                .negativeText(R.string.btn_cancel)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                                        intent.setData(uri);
                                        WebViewWrapperActivity.this.startActivityForResult(intent, 108);
                                        dialog.dismiss();
                                    }
                                })
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    }
                }
            }
        } else if (requestCode == 114) {
            if (grantResults != null && grantResults.length > 0) {
                // Request 114: any one granted location permission is enough to start the location
                // callback; otherwise the page is told it has none.
                boolean permissionGranted = false;
                for (int result : grantResults) {
                    if (result == PackageManager.PERMISSION_GRANTED) {
                        permissionGranted = true;
                        break;
                    }
                }
                if (permissionGranted) {
                    javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().setLocationCallback();
                } else {
                    LogTool.error("location", "无定位权限");
                    //通知js
                    javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().pushLocationInfo("{\"hasLocationPermission\": false}");
                }
            }
        } else if (115 == requestCode) {
            if (grantResults != null && grantResults.length > 0) {
                // 0 is PERMISSION_GRANTED, so the page is told 1; a refusal with "don't ask again"
                // offers the settings dialog, whose cancel tells the page 2.
                if (grantResults[0] == 0) { //语音识别权限被授予
                    notifyH5RecordAudioASRPermissionResult(1);
                } else {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(WebViewWrapperActivity.this, permissions[0])) {
                        // 勾选了不再询问
                        new CustomMaterialDialog.Builder(this)
                                .title(R.string.tip_request_permission)
                                .content(R.string.tip_open_record_audio_permission)
                                .positiveText(R.string.btn_determine)
                                .negativeText(R.string.btn_cancel)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                                        intent.setData(uri);
                                        WebViewWrapperActivity.this.startActivityForResult(intent, 115);
                                        dialog.dismiss();
                                    }
                                })
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                        WebViewWrapperActivity.this.notifyH5RecordAudioASRPermissionResult(2);
                                    }
                                })
                                .show();
                    }

                }
                // The speech branch returns without calling the superclass.
                return;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        // The red dot is refreshed before the superclass resume, using the latest unread counts.
        customerSserviceVisibility();
        super.onResume();
        isCurrActivityActive = true;
        if (webView != null) {
            webView.onResume();
        }
        // The page hears it is visible only after the web view has resumed.
        setPageVisible(1);

        if (javascriptInterfaceCommonHandler != null && javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler() != null) {
            javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().subscribeStock();
            //检查推送开关是否开启
            javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().checkNotificationPermission(null);
        }

        //新用户登录
        if (RPQDialogManager.isNewLogin == 1) {
            // After 2 seconds the flag is checked again, so a page that already ran the query is
            // not asked twice.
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
            // Only on the device model named here: a video left full screen is removed and the
            // page returns to portrait and reloads.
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

        // Gives ASR this web view again if the record view is still showing.
        isCmbiAsrNeedWebView(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The message center sets a shared flag while it is started, and onStop clears it.
        if (url != null && url.contains("/app/site/view")) {
            //路演页
        } else if (url!=null && url.contains("appweb/message-center")) {
            //消息中心
            SharedPreferenceUtils.putBoolean("yunxin_message_center",true, AppContext.appContext);
        }
        // From here on setPageVisible may send events.
        isFirstStart = false;


        // Registers for network events at most once; onStop unregisters.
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
        // A login without an account is ignored.
        if (TextUtils.isEmpty(event.account)) {
            return;
        }
        setCurrAccount(event.account);

        isAccountExpired = false;
        if (webView == null) {
            return;
        }

        // With the account header for selectAccount "1": exchange pages are rebuilt from the
        // Intent's baseUrl with the new account's parameters; other pages reload or load the
        // rewritten url.
        if (subTitleView != null && "1".equals(getIntent().getStringExtra("selectAccount"))) {
            String baseUrl = getIntent().getStringExtra("baseUrl");

            if (!TextUtils.isEmpty(baseUrl)) {
                baseUrl = appHostTransform(baseUrl);
            }
            if (baseUrl != null && "1".equals(getIntent().getStringExtra("exchange"))) {
                // When baseUrl already has a query, the builder's first '?' becomes '&': a?x=1
                // with ?p=2 gives a?x=1&p=2.
                StringBuilder urlBuilder = UITools.specialTradeUrl(this, null, null, null,null,
                        null, currAccount, true);
                if (baseUrl.contains("?")) {
                    int i = urlBuilder.indexOf("?");
                    urlBuilder.replace(i, i + 1, "&");
                }

                if (subTitleView != null) {
                    initAccountChoiceLayout(currAccount, subTitleView.getText().toString());
                }
                // A missing or unknown account falls back to the default account; without any
                // account baseUrl is loaded plain.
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
                if (accountModel != null) {
                    url = baseUrl + urlBuilder
                            + "&user_id=" + UserConfig.getUserID(this) + "&accountid=" + accountModel.accountid
                            + "&sessionid=" + accountModel.sessionid + "&account_name=" +
                            UITools.encodeQueryValue(accountModel.account_name) + "&acctype=" +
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
                // The page reloads in place only when real content is showing and rewriting leaves
                // url unchanged; otherwise the rewritten address loads and becomes the history
                // base.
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
            // Expired login: reload when either reload flag is "1", else only refresh the session,
            // and app messages are sent again in both cases.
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
                    // Without the account header, a reload flag of "1" only refreshes the session
                    // in the page.
                    javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleExchangeSession(null);
                }
                else if ("select".equals(event.loginType)) {
                    // Select login: reload when either flag is "1"; otherwise update the account
                    // header and refresh the session.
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
                    // Any other login type resets the finish flag, so the reload is counted and
                    // reported again.
                    isPageFinish = false;
                    String getUrl = webView.getUrl();
                    LogTool.debug("WebView", "getUrl = " + getUrl);
                    // A blank or empty web view falls back to url.
                    if ("about:blank".equals(getUrl) || TextUtils.isEmpty(getUrl)) {
                        getUrl = url;
                    }
                    String baseUrl1 = appHostTransform(getUrl);
                    // The same address reloads; a different one loads and becomes the history base
                    // and the new url.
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
            // A login change always reloads the page and resets the finish flag so the load is
            // counted again.
            isPageFinish = false;
            String getUrl = webView.getUrl();
            if ("about:blank".equals(getUrl) || TextUtils.isEmpty(getUrl)) {
                getUrl = url;
            }
            String baseUrl = appHostTransform(getUrl);
            if (baseUrl != null && baseUrl.equals(webView.getUrl())) {

                //如果是路演页面不reload,避免多次create socket 多次发起请求
                if (baseUrl.contains("/roadshowDetail")) {
                    // Roadshow detail pages only refresh the session instead of reloading.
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
        // Ignored until the page has finished loading; USER and ACCOUNT messages are never
        // forwarded.
        if (!isPageFinish) {
            return;
        }
        // USER 和 ACCOUNT 类型的消息不通知h5
        if ("USER".equals(event.eventType) || "ACCOUNT".equals(event.eventType)) {
            return;
        }

        //通知h5刷新app消息，弹出app弹窗消息
        javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().sendAppMsgToWeb(appMsgStockCodeOrMarket);

        // After the app messages, the page is asked to show any new pop-up message.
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
        // Only videos started from the native side are forwarded to the page.
        if (event.isFromNative) {
            String jsonStr = "{\"type\":\"startPlayVideo\"}";
            String params = String.format("javascript:interactiveHandle('%s')", jsonStr);
            webView.loadUrl(params);
        }
    }

    /**
     * Updates the field, the JS handler and the account label; the label exists only after the
     * header has been inflated.
     */
    public void setCurrAccount(String account) {
        currAccount = account;

        javascriptInterfaceCommonHandler.setCurrentAccountId(currAccount);

        if (accountDisplayView != null) {
            accountDisplayView.setText(String.format(getResources().getString(R.string.text_account_is), currAccount == null ? "" : currAccount));
        }
    }

    /**
     * Applies intentData's "1" or "2" layout while the page is open: the toolbar moves below the
     * status bar, mode "2" keeps light icons, and any other value gets dark icons on API 23 and
     * later.
     */
    public void setFullScreenAndStatusBarColor(String color) {
        try {
            statusBar = color;
            int statusBarHeight = DeviceManager.getStatusBarHeight(AppContext.appContext);
            if (statusBarHeight == 0) {
                statusBarHeight = DeviceManager.dip2px(AppContext.appContext, 24);
            }

            // toolbarView must exist here; on a layout without it the exception is logged and the
            // bar is left unchanged.
            ViewGroup.LayoutParams toolbarParams = toolbarView.getLayoutParams();
            if (toolbarParams instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) toolbarParams).topMargin = statusBarHeight;
            } else if (toolbarParams instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) toolbarParams).topMargin = statusBarHeight;
            }
            toolbarView.setLayoutParams(toolbarParams);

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

    /**
     * Changed only from the page; "web" hands the back action to the page while history exists.
     */
    public void setGobackType(String gobackType) {
        this.gobackType = gobackType;
    }

    /**
     * 通知h5页面可见状态
     *
     * @param pageStatus 页面状态，1：页面可见
     */
    public void setPageVisible(int pageStatus) {
        // Sends {"type":"pageVisible","params":{"value":"1"}} or "0", plus closedPageExtra once on
        // the next visible event.
        try {
            //避免web还没初始化
            if (!isPageFinish || webView == null || webView.getUrl() == null || isFirstStart) {
                return;
            }
            // Nothing is sent while the web view reports itself inactive.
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
        // Inflated on first use; it hides again after 3 seconds, and a tap opens the add-to-group
        // popup without its menu.
        if (addCustomSuccessToastLayout == null) {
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
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                addCustomSuccessToastLayout.setVisibility(View.GONE);
            }
        }, 3000);
    }

    /**
     * Creates the popup on first use and refreshes the group names on later uses; a fund entry
     * first gets its ISIN code, name and currency from the fund table, found by its type.
     */
    public void showAddToGroupPopupwindow(final CustomStock stock, final boolean showMenu, final Runnable delRunnable) {
        if (addToGroupPopupwindow == null) {
            addToGroupPopupwindow = new AddToGroupPopupwindow(this, null);
            // The status bar is dimmed while the popup shows and set back to white on dismiss, but
            // only when clipping is on, the mode is not "1" or "2", and the API is 23 or later.
            addToGroupPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (addToGroupPopupwindow.isClippingEnabled()
                            && !("1".equals(statusBar) || "2".equals(statusBar))
                            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        getWindow().setStatusBarColor(Color.WHITE);
                    }
                }
            });
        } else {
            List<String> customGroupNames = CustomGroupManager.getInstance().getCustomGroupNames();
            addToGroupPopupwindow.setData(customGroupNames);
        }
        if (stock != null) {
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
        // The delete callback is replaced on each call, so it always runs the runnable from the
        // latest call.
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
        if (!addToGroupPopupwindow.isShowing()) {
            if (addToGroupPopupwindow.isClippingEnabled()
                    && !("1".equals(statusBar) || "2".equals(statusBar))
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.color_5b000000));
            }
            addToGroupPopupwindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Asks the page for its share data by calling getShareInfo.
     */
    public void showShareDialog() {
        webView.loadUrl("javascript:getShareInfo()");
    }

    public void ttlLogoutTradeAccount(String account) {
        javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().ttlLogoutTradeAccount(account);
    }

    /**
     * Registers once; each pushed string is passed to interactiveHandle on the UI thread.
     */
    private void addWebPushEventReceiver() {
        if (webPushEventReceiver == null) {
            webPushEventReceiver = base64Str -> runOnUiThread(() -> loadUrl(String.format("javascript:interactiveHandle('%s')", base64Str)));
            WebSocketPushEventHandler.getInstance().addWebPushEventReceiver(webPushEventReceiver);
        }
    }

    @Override
    protected String getPageAttributes() {
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateAuthLevel(UpdateAuthLevelEvent event) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "updateAuthLevelChange");
            JSONObject paramsObj = new JSONObject();
            // The params object is attached before it is filled; the attached object is the same
            // one, so its fields still reach the page.
            jsonObject.putOpt("params", paramsObj);
            paramsObj.put("authLevel", event.authLevel);
            paramsObj.put("authHKLevel", event.authHKLevel);
            // downgrade is sent as "1" or "0".
            paramsObj.put("downgrade", event.isDowngrade ? "1" : "0");

            final String url = String.format("javascript:interactiveHandle('%s')", jsonObject.toString());
            webView.loadUrl(url);
            JSHookAop.loadUrl(webView, url);
        } catch (Exception e) {
            LogTool.error("WebViewWrapper", e.toString());
        }
    }

    // Bridge that receives page requests from the web view:
    // title, account header, menu, share picture, customer dialog and record-view toggles.
    private class JSInterfaceHandler extends JavascriptInterfaceHandler {
        /**
         * Gets the outer url as it is at construction; intentData builds this after the rewrite,
         * so the handler starts with the transformed address.
         */
        public JSInterfaceHandler(Context context, DWebView dWebView, String accountId) {
            super(context, dWebView, accountId, url);
        }

        /**
         * Hides the other right-side buttons and shows the menu button; the params array becomes
         * the popup's entries and is stored as the tag that sends menu clicks to the native popup.
         */
        @Override
        public void handleMenu(JSONObject msg) {
            try {
                if (rightTextBtn != null) {
                    rightTextBtn.setVisibility(View.GONE);
                }
                if (rightImageBtn != null) {
                    rightImageBtn.setVisibility(View.GONE);
                }
                if (btnMenu == null) {
                    return;
                }
                btnMenu.setVisibility(View.VISIBLE);
                JSONArray params = msg.optJSONArray("params");
                List<Map<String, String>> list = GsonUtil.parseElement(params.toString(), List.class);
                if (list != null && !list.isEmpty()) {
                    initMenuPopupWindow(list);
                }
                btnMenu.setTag(list);
            } catch (Exception e) {
                LogTool.error(TAG, e.toString());
            }
        }

        /**
         * Hides the menu and text buttons, shows the image after rewriting its address, and opens
         * the link through WebMenuView when tapped.
         */
        @Override
        public void handleSetRightImgButton(final JSONObject paramsJson) {
            try {
                if (btnMenu != null) {
                    btnMenu.setVisibility(View.GONE);
                }
                if (rightTextBtn != null) {
                    rightTextBtn.setVisibility(View.GONE);
                }
                if (rightImageBtn == null) {
                    return;
                }

                rightImageBtn.setVisibility(View.VISIBLE);
                String transImage = HostTransformManager.appHostTransform(paramsJson.optString("image"));
                rightImageBtn.setImageURI(transImage);
                rightImageBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        String link = paramsJson.optString("link");
                        if (!TextUtils.isEmpty(link)) {
                            WebMenuView.handlZyappLink(WebViewWrapperActivity.this, link);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } catch (Exception e) {
                LogTool.error(TAG, e.toString());
            }
        }

        @Override
        public void handleCloseICON() {
            if (btnClose != null) {
                btnClose.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Gives the toolbar back its plain title.
         */
        @Override
        public void handleHideAccountHeader() {
            if (accountChoiceLayout != null) {
                accountChoiceLayout.setVisibility(View.GONE);
            }
            if (textTitle != null) {
                textTitle.setVisibility(View.VISIBLE);
            }
        }

        /**
         * A startTime that is missing or not above 0 is ignored; endTime defaults to 0, and
         * addCalendar leaves 0 at 0.
         */
        @Override
        public void handleCalendar(JSONObject paramsJson) {
            try {
                String calendarTitle = paramsJson.optString("title");
                String calendarDescription = paramsJson.optString("description");
                long calendarStartTime = paramsJson.optLong("startTime", 0);
                long calendarEndTime = paramsJson.optLong("endTime", 0);
                int calendarPreviousMin = paramsJson.optInt("previousMin", 0);

                if (calendarStartTime <= 0) {
                    return;
                }
                addCalendar(calendarTitle, calendarDescription, calendarStartTime, calendarEndTime, calendarPreviousMin);

            } catch (Exception e) {
                LogTool.error(TAG, e.toString());
            }
        }

        /**
         * Answers {"type":"unReadFromSessionId","params":[...]} through the DSBridge completion
         * handler when one is given, and through interactiveHandle otherwise.
         */
        @Override
        public void getUnReadFromSessionId(JSONObject paramsJson, CompletionHandler handler) {
            JSONObject resultJson = new JSONObject();
            try {
                JSONArray params = mUnReadNumString == null ? new JSONArray() : new JSONArray(mUnReadNumString);
                resultJson.put("type", "unReadFromSessionId");
                resultJson.putOpt("params", params);
            } catch (Exception e) {
                LogTool.error(TAG, e.toString());
            }
            if (null != handler) {
                handler.complete(resultJson);
            } else {
                final String url = String.format("javascript:interactiveHandle('%s')", resultJson.toString());
                webView.loadUrl(url);
                JSHookAop.loadUrl(webView, url);
            }
        }

        /**
         * The push receiver is registered only once the page reports that loading has finished.
         */
        @Override
        public void handleLoadWebPageFinish() {
            addWebPushEventReceiver();
        }


		/**
		 * Hides the menu and image buttons and shows the text; the link is read when the button is
		 * tapped.
		 */
		@Override
		public void handleSetRightTextButton(JSONObject paramsJson) {
			try {
				if (WebViewWrapperActivity.this.btnMenu != null) {
					WebViewWrapperActivity.this.btnMenu.setVisibility(View.GONE);
				}
				if (WebViewWrapperActivity.this.rightImageBtn != null) {
					WebViewWrapperActivity.this.rightImageBtn.setVisibility(View.GONE);
				}
				if (WebViewWrapperActivity.this.rightTextBtn != null) {
					WebViewWrapperActivity.this.rightTextBtn.setVisibility(View.VISIBLE);
					final JSONObject finalParamsJson = paramsJson;
					String text = paramsJson.optString("text");
					WebViewWrapperActivity.this.rightTextBtn.setText(text);
					WebViewWrapperActivity.this.rightTextBtn
							.setOnClickListener(new View.OnClickListener() {
								@Override
								@SensorsDataInstrumented
								public void onClick(View v) {
									String link = finalParamsJson.optString("link");
									if (!TextUtils.isEmpty(link)) {
										WebMenuView.handlZyappLink(
												WebViewWrapperActivity.this,
												link);
									}
									SensorsDataAutoTrackHelper.trackViewOnClick(v);
								}
							});
				}
			} catch (Exception e) {
				LogTool.error(WebViewWrapperActivity.this.TAG, e.toString());
			}
		}

		/**
		 * If the header exists, subtitle and account are reset from the message, and an empty
		 * accountid leaves currAccount null for initAccountChoiceLayout to fill from the URL or
		 * stored list. Otherwise the header is inflated, and the account resolves only if
		 * currAccount is still null.
		 */
		@Override
		public void handleShowAccountHeader(JSONObject json) {

			try {
				if (WebViewWrapperActivity.this.accountChoiceLayout != null) {
					WebViewWrapperActivity.this.accountChoiceLayout.setVisibility(View.VISIBLE);
					WebViewWrapperActivity.this.subTitle = json.optString("title");
					//副标题
					if (WebViewWrapperActivity.this.subTitleView != null) {
						if (TextUtils.isEmpty(WebViewWrapperActivity.this.subTitle)) {
							WebViewWrapperActivity.this.subTitleView.setVisibility(View.GONE);
						}
						else {
							WebViewWrapperActivity.this.subTitleView.setVisibility(View.VISIBLE);
							WebViewWrapperActivity.this.subTitleView
									.setText(WebViewWrapperActivity.this.subTitle);
						}
					}
					WebViewWrapperActivity.this.currAccount = null;
					String accountId = json.optString("accountid");

					if (!TextUtils.isEmpty(accountId)) {
						WebViewWrapperActivity.this.currAccount = accountId;
					}
					WebViewWrapperActivity.this.javascriptInterfaceCommonHandler
							.setCurrentAccountId(WebViewWrapperActivity.this.currAccount);
					WebViewWrapperActivity.this.initAccountChoiceLayout(accountId,
							WebViewWrapperActivity.this.subTitle);
				}
				else {
					//副标题
					WebViewWrapperActivity.this.subTitle = json.optString("title");
					WebViewWrapperActivity.this.initAccountChoiceLayout(json.optString("accountid"),
							WebViewWrapperActivity.this.subTitle);
				}
				WebViewWrapperActivity.this.textTitle.setVisibility(View.GONE);
			} catch (Exception e) {
				LogTool.error(WebViewWrapperActivity.this.TAG, e.toString());
			}
		}

		/**
		 * The question text is the toolbar title, or subTitle when there is no toolbar; the
		 * manager is created once, so later dialogs keep the first text and address.
		 */
		@Override
		public void handleShowCustomerDialog() {

			String customerQuestionText = null;
			if (WebViewWrapperActivity.this.hasToolbar) {
				customerQuestionText = WebViewWrapperActivity.this.textTitle == null
						? null
						: WebViewWrapperActivity.this.textTitle
								.getText().toString().trim();
			} else {
				customerQuestionText = WebViewWrapperActivity.this.subTitle;
			}

			if (WebViewWrapperActivity.this.contactCustomerManager == null) {
				WebViewWrapperActivity.this.contactCustomerManager = new ContactCustomerManager(
								WebViewWrapperActivity.this,
								WebViewWrapperActivity.this.pre_page,
								customerQuestionText,
								WebViewWrapperActivity.this.url);
			}

			WebViewWrapperActivity.this.contactCustomerManager.show();
		}

		/**
		 * Sets both subTitle and page_title, so later page titles no longer replace the toolbar
		 * text.
		 */
		@Override
		public void handleShowTitle(JSONObject json) {
			try {
				WebViewWrapperActivity.this.subTitle = json.optString("title");
				WebViewWrapperActivity.this.page_title = WebViewWrapperActivity.this.subTitle;
				WebViewWrapperActivity.this.textTitle
						.setText(WebViewWrapperActivity.this.page_title);
				//副标题
				if (WebViewWrapperActivity.this.subTitleView != null) {
					WebViewWrapperActivity.this.subTitleView
							.setText(WebViewWrapperActivity.this.subTitle);
				}
			} catch (Exception e) {
				LogTool.error(WebViewWrapperActivity.this.TAG, e.toString());
			}
		}

		@Override
		public void handleTimeToPopUpMessage(final JSONObject jsonObject) {
			// Requests within 1000 ms of the last accepted one are dropped. The time is stored
			// before the null check, so a null request also starts a new window.
			if (System.currentTimeMillis() - WebViewWrapperActivity.this.lastReceiveShowDialogTime < 1000L) {
				return;
			}
			WebViewWrapperActivity.this.lastReceiveShowDialogTime = System.currentTimeMillis();
			if (jsonObject == null) {
				return;
			}
			String pageId = jsonObject.optString("pageId");
			WebViewWrapperActivity.this.appMsgPageId = pageId;

			WebViewWrapperActivity.this.appMsgStockCodeOrMarket = jsonObject.optString("stockCode");

			// While the dialog shows, the status bar is darkened; the runnable restores blue, grey
			// or white afterwards, and modes "1" and "2" are never recoloured.
			final Object appMsgDialog = WebViewWrapperActivity.this.checkAppMsgDialog(0.0F,
					new Runnable() {
						@Override
						public void run() {
							boolean doNotChangeHead =
									"1".equals(WebViewWrapperActivity.this.statusBar)
											|| "2".equals(WebViewWrapperActivity.this.statusBar);
							if (doNotChangeHead) {
								return;
							}

							int currentapiVersion = Build.VERSION.SDK_INT;
							final Window window = WebViewWrapperActivity.this.getWindow();
							if ("1".equals(WebViewWrapperActivity.this.getIntent().getStringExtra("style"))) {
								window.setStatusBarColor(WebViewWrapperActivity.this.getResources()
										.getColor(R.color.color_1F8ADB));
							} else if (currentapiVersion < 23) {
								window.setStatusBarColor(WebViewWrapperActivity.this.getResources()
										.getColor(R.color.color_BDBDBD));
							} else {
								window.setStatusBarColor(Color.WHITE);
							}
						}
					});
			if (appMsgDialog != null) {
				boolean doChangeHeadColor = !("1".equals(WebViewWrapperActivity.this.statusBar)
						|| "2".equals(WebViewWrapperActivity.this.statusBar));
				if (doChangeHeadColor) {
					WebViewWrapperActivity.this.getWindow().setStatusBarColor(
							WebViewWrapperActivity.this.getResources().getColor(R.color.color_7b000000));
				}
			}
		}

		/**
		 * A null tag makes later menu clicks toggle the page's own menu.
		 */
		@Override
		public void handleToggleMenu() {
			if (WebViewWrapperActivity.this.btnMenu != null) {
				WebViewWrapperActivity.this.btnMenu.setVisibility(View.VISIBLE);
				WebViewWrapperActivity.this.btnMenu.setTag(null);
			}
		}

		/**
		 * An image address is preferred over base64 data; with neither, nothing is shown.
		 */
		@Override
		public void handlesharePic(JSONObject json) {
			try {
				String path = json.optString("url");
				String base64 = json.optString("base64");
				String pageName = json.optString("page_name");
				String activityName = json.optString("activity_name");
				if (!TextUtils.isEmpty(path)) {
					WebViewWrapperActivity.this.showSharePicPopupWindow(path);
				}else if(!TextUtils.isEmpty(base64)){
					WebViewWrapperActivity.this.showSharePicPopupWindowBase64(base64, pageName, activityName);
				}
			} catch (Exception e) {
				LogTool.error(WebViewWrapperActivity.this.TAG, e.toString());
			}
		}

		@Override
		public void setCurrAccountId(String accountId) {
			WebViewWrapperActivity.this.currAccount = accountId;
			WebViewWrapperActivity.this.javascriptInterfaceCommonHandler
					.setCurrentAccountId(WebViewWrapperActivity.this.currAccount);
		}

		/**
		 * A missing value gives 50; out-of-range values are clamped when an image is compressed.
		 */
		@Override
		public void setImgQuality(JSONObject json) {
			WebViewWrapperActivity.this.imgQuality = json.optInt("value", 50);
		}

		/**
		 * The stored value is compared with "1" by onTradeAccountLogin.
		 */
		@Override
		public void setLoginAccountNeedReload(String accountId) {
			WebViewWrapperActivity.this.loginAccountNeedReload = accountId;
		}

		@Override
		public void setVideoOrientation(boolean isPortrait) {
			WebViewWrapperActivity.this.isPortraitVideo = isPortrait;
		}

		/**
		 * Four actions are handled and any other is ignored; a message without action throws and
		 * is logged.
		 */
		@Override
		public void toggleRecordControlView(JSONObject json) {
			try{
				String action = json.getString("action");
				if("show_record_view".equals(action)) {
					WebViewWrapperActivity.this.showRecordVoiceView();
				}else if("hide_record_view".equals(action)) {
					WebViewWrapperActivity.this.hideRecordVoiceView();
				}else if("select_item_has_show".equals(action)) {
					WebViewWrapperActivity.this.updateRecordSelectItemVisibility(true);
				}else if("select_item_has_hide".equals(action)) {
					WebViewWrapperActivity.this.updateRecordSelectItemVisibility(false);
				}
			}catch(Exception e) {
				LogTool.error(WebViewWrapperActivity.this.TAG, "toggleRecordControlView出错了："+e);
			}
		}
    }
}
