package com.melledex.zytx.module.web.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melledex.base.log.LogTool;
import com.melledex.web.view.DWebView;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.event.stock.QuoteChangeResouceEvent;
import com.melledex.zytx.event.ui.ExchangeLoginCancelEvent;
import com.melledex.zytx.module.main.MainActivity;
import com.melledex.zytx.module.main.ModuleActivity;
import com.melledex.zytx.module.web.DsBridge.WebviewJsApi;
import com.melledex.zytx.module.web.js.JavascriptInterfaceCommonHandler;
import com.melledex.zytx.notice.RPQDialogManager;
import com.melledex.zytx.tencent_face_verify.WBH5FaceVerifyHelper;
import com.melledex.zytx.tencent_face_verify.WBH5FaceVerifySDK;
import com.melledex.zytx.utils.CalendarReminderUtils;
import com.melledex.zytx.utils.NetUtils;
import com.melledex.zytx.utils.UserAgentDataUtil;
import com.melledex.zytx.utils.network.ConnectivityChangeListener;
import com.melledex.zytx.widget.CmbiLoaddingView;
import com.melledex.zytx.widget.CustomMaterialDialog;
import com.melledex.zytx.widget.RelativeLayoutPageStateView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import java.lang.reflect.Method;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * Hosts one H5 page in a DWebView and bridges it to native features: the toolbar, JS APIs, face
 * verification, permission prompts, calendar reminders, and IM and quote events. It handles the
 * back key itself, and always opens MainActivity before finishing if no MainActivity instance
 * exists.
 */
public class WebViewWrapperActivity extends ModuleActivity implements View.OnClickListener, ConnectivityChangeListener, ScreenAutoTracker {


    private DWebView webView;


    public WebviewJsApi mWebviewJsApi;


    private CmbiLoaddingView progressBar;

    private Button reloadBtn;

    /**
     * title
     */

    private TextView textTitle;

    /**
     * 页面缺省状态显示层
     */
    private RelativeLayoutPageStateView rLaoutContent;
    /**
     * The URL this page was opened with. The back key closes the page instead of going back in
     * history when the WebView is showing this URL, and an about:blank page is reloaded with it.
     */
    private String url;
    private String title;

    private WBH5FaceVerifyHelper mWBH5FaceVerifyHelper;


    private String calendarTitle;
    private String calendarDescription;
    private long calendarStartTime;
    private long calendarEndTime;
    private int calendarPreviousMin;

    /**
     * Only the exact value "web" hands the back key to the page's goBack() JS function. Any other
     * value uses native history.
     */
    private String gobackType = ""; //为web表示使用H5处理，为空表示原生处理

    private JavascriptInterfaceCommonHandler javascriptInterfaceCommonHandler;

    private ViewStub accountChoiceViewStub;
    private ImageView btnBack;
    private ImageView btnClose;
    private ImageView btnCustomerService;
    private ImageView btnMenu;
    private View btn_customer_service_flag_view;
    private boolean hasToolbar;
    Observer<List<IMMessage>> incomingMessageObserver;
    private boolean mHasShowSelectItem;
    private SimpleDraweeView rightImageBtn;
    private TextView rightTextBtn;
    private RelativeLayout toolbarView;
    private View webviewDivider;
    /**
     * Set to false in onPause.
     */
    public boolean isCurrActivityActive = true;
    /**
     * Cleared by onExchangeLoginCancel, so the page gets only one exchangeLoginCancel notice per
     * time this is set.
     */
    public boolean isAccountExpired = false;
    /**
     * If the WebView URL right after goBack() matches this value, the page closes instead of
     * staying.
     */
    private String lastGoBackUrl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Picks the layout. findViewById returns null for any id missing from that layout, which
        // is why the toolbar buttons are null-checked before use.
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
        mWBH5FaceVerifyHelper = new WBH5FaceVerifyHelper(this, webView);
        webView.setWebH5FaceVerifySDK(WBH5FaceVerifySDK.getInstance());
        webView.setIsWrapperActivity(true);


        String userAgent = UserAgentDataUtil.getCmbiUserAgent();



        webView.setCmbiUserAgent(userAgent);
        webView.getDefaultUserAgentString();


        SensorsDataAPI.sharedInstance().showUpWebView((WebView) webView, false, true);

        reloadBtn = (Button) findViewById(R.id.reload_btn);
        btn_customer_service_flag_view = (View) findViewById(R.id.btn_customer_service_flag_view);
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

        // A failure in configWebSettings also skips the debugging switch below. Both are only
        // logged, so the page still loads with default settings.
        try {
            webView.configWebSettings(webView);

            if (com.melledex.zytx.utils.log.LogTool.DEBUG) {
                // setWebContentsDebuggingEnabled is static, so it is invoked with a null receiver.
                // It is enabled only when DEBUG is set.
                Class<?> wvcClass = Class.forName("android.webkit.WebView");
                Method method = wvcClass.getMethod("setWebContentsDebuggingEnabled", boolean.class);
                method.invoke(null, true);
            }

        } catch (Exception e) {
            com.melledex.base.log.LogTool.error("web", e.getMessage());
        }

        // WebView history is restored only on recreation. A fresh start has no saved state.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        }



        // JS interface setup and intent parsing run before addJavascriptObject, which registers
        // mWebviewJsApi under the default (null) namespace.
        setJsInterface();


        intentData(getIntent());

        if (webView != null) {
            webView.addJavascriptObject(mWebviewJsApi, null);
        }


        if (webView != null) {
            // EventBus throws if the same subscriber is registered twice. onCreate can meet an
            // already registered instance, so registration checks first.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }

            // The IM message observer is added only after the privacy statement is accepted, and
            // only for message-center pages. Other pages get no IM callbacks.
            if (AppConfig.getPrivacyStatement() && this.url != null && this.url.contains("message-center")) {
                incomingMessageObserver = new Observer<List<IMMessage>>() {
                    @Override
                    public void onEvent(List<IMMessage> imMessages) {
                        WebViewWrapperActivity.accessOnMessageIncoming(WebViewWrapperActivity.this, imMessages);
                    }
                };

                NIMClient.getService(MsgServiceObserve.class)
                        .observeReceiveMessage(incomingMessageObserver, true);
            }

            // Moving isNewLogin from 1 to 2 means the RPQ query runs once after a new login, not
            // on every page that opens afterwards.
            if (RPQDialogManager.isNewLogin == 1) {
                RPQDialogManager.isNewLogin = 2;
                RPQDialogManager.queryRPQInfo(this);
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Exit cleanup runs while the activity and WebView are still intact, before the super call
        // tears them down.
        this.onActivityExit();
        super.onDestroy();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExchangeLoginCancel(ExchangeLoginCancelEvent event) throws JSONException {
        // A finishing page does not forward the event, and isAccountExpired stays as it is.
        if (isFinishing()) {
            return;
        }
        if (isAccountExpired) {
            isAccountExpired = false;
            if (webView != null) {
                // A JSON object passed to interactiveHandle inside single quotes, so it must not
                // contain a single quote.
                String url = "{  \"type\": \"exchangeLoginCancel\"}";
                String js = String.format("javascript:interactiveHandle('%s')", url);
                webView.loadUrl(js);
                // Each loadUrl here is paired with JSHookAop.loadUrl with the same argument, so
                // the Sensors Data JS bridge sees the same load.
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
                hideRecordVoiceView();
                mHasShowSelectItem = false;
                // With no network (state 0), history navigation would only show error pages, so
                // back closes the page at once.
                if (NetUtils.getNetworkState(AppContext.appContext) == 0) {
                    if (MainActivity.getInstance() == null) {
                        Intent intent = new Intent(this, MainActivity.class);
                        startActivity(intent);
                    }
                    finish();
                    return true;
                }

                // In "web" mode, if the WebView has no history, the code falls through and closes
                // the page. Otherwise the page's goBack() decides what happens.
                if ("web".equals(gobackType)) {
                    if (webView != null && webView.canGoBack()) {
                        webView.loadUrl("javascript:goBack()");
                        JSHookAop.loadUrl(webView, "javascript:goBack()");

                        return true;
                    }
                } else {
                    //支持历史记录返回
                    if (webView != null && webView.canGoBack() && !"about:blank".equals(webView.getUrl())) {
                        // Back on the launch URL closes the page even if older history exists.
                        if (url != null && url.equalsIgnoreCase(webView.getUrl())) {
                            //直接关闭
                        } else {
                            // Pages under pages.tmall.com are closed instead of navigated back.
                            if (!webView.getUrl().contains("pages.tmall.com")) {
                                webView.goBack();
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


                // This is the shared exit path: reopen MainActivity if none exists, then finish.
                if (MainActivity.getInstance() == null) {
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                }
                finish();
                return true;

            }
        }
        // Only the back key's ACTION_DOWN is consumed. All other keys get default handling.
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance reloads its parameters from the new intent.
        intentData(intent);
    }

    @Override
    public void onPause() {
        // Page visibility is set to 0 before super.onPause(). Quote subscriptions are then
        // dropped, and the WebView is paused so it stops work while hidden.
        setPageVisible(0);

        super.onPause();
        isCurrActivityActive = false;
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
            // reload() on about:blank would only reload the blank page, so the launch URL is
            // loaded again instead. Any other page is just reloaded.
            if ("about:blank".equals(webView.getUrl())) {
                webView.loadUrl(url);
                JSHookAop.loadUrl(webView, url);
            } else {
                LogTool.debug("WebViewWrapperActivity", "reloadUrl7 = " + webView.getUrl());

                webView.reload();
            }
        }
    }

    /**
     * Request codes: 110 camera, 111 camera or storage, 112 calendar, 113 video upload, 107 face
     * verification camera, 108 camera, storage or audio, 114 location, 115 speech recognition
     * audio. In each, a denial where shouldShowRequestPermissionRationale returns false means
     * "don't ask again" was chosen. Only a dialog leading to the app settings page can help then,
     * and it reuses the same request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 相机权限
        if (requestCode == 110) {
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
            // Code 110 returns without calling super. Codes 111 to 114, 107 and 108 fall through
            // to it.
            return;

        } else if (requestCode == 111) {
            //检测权限的返回
            if (grantResults != null && grantResults.length > 0) {

                boolean permissionGranted = true;
                // Only the first denied permission picks the dialog text. For example, results
                // [granted, denied, denied] give permPos 1.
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
                        // From API 33, image access is requested as READ_MEDIA_IMAGES instead of
                        // READ_EXTERNAL_STORAGE, so the storage tip matches on the name that fits
                        // the running version. Any other permission keeps the camera tip.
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

                try {
                    // Uses the calendar fields stored before the permission request. Any failure
                    // to add the event is ignored without notice.
                    CalendarReminderUtils.addCalendarEvent(this, calendarTitle, calendarDescription, calendarStartTime, calendarEndTime,
                            calendarPreviousMin);
                } catch (Exception e) {

                }

            }
        } else if (requestCode == 113) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Assumes javascriptInterfaceCommonHandler is set, because a 113 request only
                // arises after the JS interface exists. Codes 114 behave the same way.
                javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().uploadVideo();
            } else {
                // Permission Denied
                LogTool.info(TAG, "uploadVideo没有获得权限");
            }

        } else if (requestCode == 107) {//腾讯trtc刷脸开户权限返回
            if (grantResults != null && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LogTool.debug(TAG, "腾讯trtc刷脸模式 onRequestPermissionsResult grant");

                    enterTrtcFaceVerify();
                } else {
                    // False after a denial means "don't ask again". In that case the app detail
                    // page is opened directly, with no dialog first.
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

                        // Same first-denied selection as code 111, plus tips for camera and audio.
                        // Any unlisted permission keeps the camera tip.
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
                // Unlike the other codes, any single granted result is enough here. For example,
                // coarse location granted with fine location denied still starts location updates.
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
                // 0 is PERMISSION_GRANTED. The page is notified with 1 for granted and 2 when the
                // user cancels the settings dialog. Opening settings sends no immediate notice.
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
                                        WebViewWrapperActivity.accessNotifyH5RecordAudioASRPermissionResult(WebViewWrapperActivity.this, 2);
                                    }
                                })
                                .show();
                    }

                }
                // The return is reached only when results are present. An empty result for 115
                // falls through to super.
                return;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
