package com.melledex.zytx.module.web.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import com.melledex.base.log.LogTool;
import com.melledex.web.view.DWebView;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.module.main.ModuleActivity;
import com.melledex.zytx.module.user.account.presenter.HostTransformManager;
import com.melledex.zytx.module.web.js.JSInterface;
import com.melledex.zytx.statistics.StatisticsHelper;
import com.melledex.zytx.tencent_face_verify.WBH5FaceVerifySDK;
import com.melledex.zytx.utils.ApkPackageUtil;
import com.melledex.zytx.utils.NetUtils;
import com.melledex.zytx.utils.NetworkUtil;
import com.melledex.zytx.utils.RomUtil;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.utils.network.ConnectivityChangeListener;
import com.melledex.zytx.widget.RelativeLayoutPageStateView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import org.json.JSONObject;

public class WebViewWrapperActivity extends ModuleActivity
        implements View.OnClickListener, ConnectivityChangeListener, ScreenAutoTracker {
    private DWebView webView;
    private String url;

    private void setJsInterface() {
        webView.setWebViewClient(new WebViewClient() {
            /**
             * 页面加载完成时的回调
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                WebViewWrapperActivity.getProgressBar(WebViewWrapperActivity.this).setVisibility(View.GONE);

                if ("about:blank".equals(url)) {
                    return;
                }

                if (AppConfig.getPrivacyStatement()) {
                    NIMClient.getService(MsgService.class).clearUnreadCount(WebViewWrapperActivity.getFrom(WebViewWrapperActivity.this), SessionTypeEnum.P2P);
                }

                if (WebViewWrapperActivity.getToolbarView(WebViewWrapperActivity.this) != null && WebViewWrapperActivity.getToolbarView(WebViewWrapperActivity.this).getVisibility() != View.GONE && !WebViewWrapperActivity.getHasToolbar(WebViewWrapperActivity.this) && NetUtils.isNetConnected(AppContext.appContext)) {
                    WebViewWrapperActivity.getToolbarView(WebViewWrapperActivity.this).setVisibility(WebViewWrapperActivity.isWebViewOnReceivedError(WebViewWrapperActivity.this) ? View.VISIBLE : View.GONE);
                }

                if (!WebViewWrapperActivity.isPageFinish(WebViewWrapperActivity.this)) {
                    WebViewWrapperActivity.setPageFinish(WebViewWrapperActivity.this, true);

                    //统计页面加载成功
                    WebViewWrapperActivity.getMainHandler(WebViewWrapperActivity.this).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            WebViewWrapperActivity.getJavascriptInterfaceCommonHandler(WebViewWrapperActivity.this).getJavascriptInterfaceHandler().sendAppMsgToWeb(appMsgStockCodeOrMarket);
                        }
                    }, 500);

                    StatisticsHelper.getInstance().uploadBussinessResult("loadWebUrlSuccess", url, "1", System.currentTimeMillis() - WebViewWrapperActivity.getLoadUrlStartTime(WebViewWrapperActivity.this), "onPageFinished回调，加载完成", "");
                }

                if (WebViewWrapperActivity.isNeedClearHistory(WebViewWrapperActivity.this)) {
                    WebViewWrapperActivity.getWebView(WebViewWrapperActivity.this).clearHistory();
                    WebViewWrapperActivity.setNeedClearHistory(WebViewWrapperActivity.this, false);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                if (WebViewWrapperActivity.getSubTitleView(WebViewWrapperActivity.this) != null && "1".equals(getIntent().getStringExtra("selectAccount"))) {
                    if (WebViewWrapperActivity.getAccountChoiceLayout(WebViewWrapperActivity.this) != null) {
                        WebViewWrapperActivity.getAccountChoiceLayout(WebViewWrapperActivity.this).setVisibility(View.VISIBLE);
                    }
                    if (WebViewWrapperActivity.getTextTitle(WebViewWrapperActivity.this) != null) {
                        WebViewWrapperActivity.getTextTitle(WebViewWrapperActivity.this).setVisibility(View.GONE);
                    }
                } else {
                    if (WebViewWrapperActivity.getAccountChoiceLayout(WebViewWrapperActivity.this) != null) {
                        WebViewWrapperActivity.getAccountChoiceLayout(WebViewWrapperActivity.this).setVisibility(View.GONE);
                    }
                    if (WebViewWrapperActivity.getTextTitle(WebViewWrapperActivity.this) != null) {
                        WebViewWrapperActivity.getTextTitle(WebViewWrapperActivity.this).setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
                if (WebViewWrapperActivity.getToolbarView(WebViewWrapperActivity.this) != null && WebViewWrapperActivity.getToolbarView(WebViewWrapperActivity.this).getVisibility() == View.GONE) {
                    WebViewWrapperActivity.getToolbarView(WebViewWrapperActivity.this).setVisibility(View.VISIBLE);
                }
                WebViewWrapperActivity.setWebViewOnReceivedError(WebViewWrapperActivity.this, true);
                WebViewWrapperActivity.getProgressBar(WebViewWrapperActivity.this).setVisibility(View.GONE);
                DWebView dWebView = WebViewWrapperActivity.getWebView(WebViewWrapperActivity.this);
                String url = "about:blank";
                dWebView.loadUrl(url);
                JSHookAop.loadUrl(dWebView, url);
                WebViewWrapperActivity.setNeedClearHistory(WebViewWrapperActivity.this, true);

                WebViewWrapperActivity.getRLaoutContent(WebViewWrapperActivity.this).showNetworkErrorView(RelativeLayoutPageStateView.Config.create().setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)).setButtonClickListener(new RelativeLayoutPageStateView.OnButtonClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        WebViewWrapperActivity.setWebViewOnReceivedError(WebViewWrapperActivity.this, false);

                        WebViewWrapperActivity.getProgressBar(WebViewWrapperActivity.this).setVisibility(View.VISIBLE);
                        WebViewWrapperActivity.getRLaoutContent(WebViewWrapperActivity.this).hideNetworkErrorView();

                        WebViewWrapperActivity.setLoadUrlStartTime(WebViewWrapperActivity.this, System.currentTimeMillis());

                        //访问空白页
                        if ("about:blank".equals(failingUrl)) {
                            DWebView dWebView = WebViewWrapperActivity.getWebView(WebViewWrapperActivity.this);
                            String url2 = WebViewWrapperActivity.getUrl2(WebViewWrapperActivity.this);
                            dWebView.loadUrl(url2);
                            JSHookAop.loadUrl(dWebView, url2);
                        } else {
                            DWebView dWebView = WebViewWrapperActivity.getWebView(WebViewWrapperActivity.this);
                            String url = failingUrl;
                            dWebView.loadUrl(url);
                            JSHookAop.loadUrl(dWebView, url);
                        }

                        WebViewWrapperActivity.setNeedClearHistory(WebViewWrapperActivity.this, true);

                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                }).setBackgroundResId(R.color.color_white).build());

                String networkType = "Unknown";
                try {
                    if (NetworkUtil.isWifiConnected(AppContext.appContext)) {
                        networkType = "WiFi";
                    } else if (NetworkUtil.isMobileConnected(AppContext.appContext)) {
                        networkType = "WWAN";
                    }
                } catch (Exception e) {
                }

                StatisticsHelper.getInstance().uploadBussinessResult("loadWebUrlFail", WebViewWrapperActivity.getUrl2(WebViewWrapperActivity.this), "0", 0L, "webview的onReceivedError被回调：" + description + ", networkType = " + networkType, "" + errorCode);
                LogTool.error(TAG, "webview的onReceivedError被回调, errorCode = " + errorCode + ", description = " + description);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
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
                    StatisticsHelper.getInstance().uploadBussinessResult("loadWebUrlFail", WebViewWrapperActivity.getUrl2(WebViewWrapperActivity.this), "0", 0L, "onReceivedHttpError被回调，StatusCode = " + errorCode + ", failUrl = " + failUrl + ", networkType = " + networkType, "" + errorCode);
                    LogTool.error(TAG, "webview的onReceivedHttpError被回调，StatusCode = " + errorCode + ", failUrl = " + failUrl);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                if (isFinishing()) {
                    return;
                }

                String errorStr = "";
                if (error != null) {
                    errorStr = error.toString();
                }
                StatisticsHelper.getInstance().uploadBussinessResult("loadWebUrlSuccess", WebViewWrapperActivity.getUrl2(WebViewWrapperActivity.this), "1", 0L, "SSL证书验证异常：" + errorStr, "");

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
                    String url = error.getUrl(), host = "";
                    int port = 80;
                    try {
                        URL u = new URL(url);
                        host = u.getHost();
                        port = u.getPort();
                    } catch (Exception e) {
                        LogTool.error(TAG, e.toString());
                    }
                    if (HostTransformManager.checkHostTransform(host, port)) {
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
                LogTool.error(TAG, "shouldOverrideUrlLoading: 加载的网页 url = " + url);
                if (url == null) return true;
                //处理银行App的快捷跳转链接
                if (url.startsWith("cmbmobilebank://cmbls/functionjump")) {
                    ApkPackageUtil.openPackageActivityBySchemeUrl(mActivity, url);
                    return true;
                } else if (url.startsWith("tbopen:")) {
                    WebViewWrapperActivity.getWebView(WebViewWrapperActivity.this).clearHistory();
                    return true;
                } else if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("mailto:")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        LogTool.error("WebView", e.toString());
                    }
                } else if (url.contains("video")) {
                    WebViewWrapperActivity.setVideoFlag(WebViewWrapperActivity.this, true);
                } else {
                    WebViewWrapperActivity.setVideoFlag(WebViewWrapperActivity.this, false);
                }

                if (url.startsWith("http")) {
                    try {
                        URL u = new URL(url);
                        WebViewWrapperActivity.setHost(WebViewWrapperActivity.this, u.getHost());
                        WebViewWrapperActivity.setPort(WebViewWrapperActivity.this, u.getPort());
                    } catch (Exception e) {
                        LogTool.error("WebView", e.toString());
                    }

                    url = WebViewWrapperActivity.callAppHostTransform(WebViewWrapperActivity.this, url);
                    WebViewWrapperActivity.setUrl(WebViewWrapperActivity.this, url);
                    WebViewWrapperActivity.callSetCurrentPreUrl(WebViewWrapperActivity.this, url);
                }

                WebViewWrapperActivity.setLastGoBackUrl(WebViewWrapperActivity.this, WebViewWrapperActivity.getWebView(WebViewWrapperActivity.this).getUrl());
                DWebView dWebView = WebViewWrapperActivity.getWebView(WebViewWrapperActivity.this);
                String url2 = url;
                dWebView.loadUrl(url2);
                JSHookAop.loadUrl(dWebView, url2);
                return false;
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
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
                return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            }

            /**
             * 这个接口在打开webView的全屏播放视频时调用。
             */
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                try {
                    super.onShowCustomView(view, callback);
                    WebViewWrapperActivity.getWebView(WebViewWrapperActivity.this).setVisibility(View.INVISIBLE);
                    WebViewWrapperActivity.setFullscreenPlayView(WebViewWrapperActivity.this, view);
                    baseLayout.addView(view);
                    if (!WebViewWrapperActivity.isPortraitVideo(WebViewWrapperActivity.this)) {
                        WebViewWrapperActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                    WebViewWrapperActivity.callSetFullScreen(WebViewWrapperActivity.this);
                } catch (Exception e) {
                }
            }

            /**
             * 响应JS的alert方法。
             */
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                StatisticsHelper.getInstance().uploadBussinessResult("loadWebUrlFail", url, "1", System.currentTimeMillis() - WebViewWrapperActivity.getLoadUrlStartTime(WebViewWrapperActivity.this), "activity的webChromeClient的onJsAlert方法被回调", "");
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
                return super.onJsBeforeUnload(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                StatisticsHelper.getInstance().uploadBussinessResult("loadWebUrlFail", url, "1", System.currentTimeMillis() - WebViewWrapperActivity.getLoadUrlStartTime(WebViewWrapperActivity.this), "activity的webChromeClient的onJsConfirm方法被回调", "");
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                StatisticsHelper.getInstance().uploadBussinessResult("loadWebUrlFail", url, "1", System.currentTimeMillis() - WebViewWrapperActivity.getLoadUrlStartTime(WebViewWrapperActivity.this), "activity的webChromeClient的onJsPrompt方法被回调", "");
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onHideCustomView() {
                if (AppContext.isAppRunInBackground && "LYA-AL00".equals(Build.MODEL)) {
                    return;
                }

                try {
                    super.onHideCustomView();
                    if (WebViewWrapperActivity.getFullscreenPlayView(WebViewWrapperActivity.this) != null) {
                        baseLayout.removeView(WebViewWrapperActivity.getFullscreenPlayView(WebViewWrapperActivity.this));
                        WebViewWrapperActivity.getWebView(WebViewWrapperActivity.this).setVisibility(View.VISIBLE);
                        WebViewWrapperActivity.setFullscreenPlayView(WebViewWrapperActivity.this, null);

                        int requestedOrientation = getRequestedOrientation();
                        if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                            WebViewWrapperActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                        WebViewWrapperActivity.callQuitFullScreen(WebViewWrapperActivity.this);
                    }
                } catch (Exception e) {
                }
            }

            //进度回调
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                WebViewWrapperActivity.setCurrLoadProgress(WebViewWrapperActivity.this, newProgress);
                if (newProgress == 100) {
                    WebViewWrapperActivity.getProgressBar(WebViewWrapperActivity.this).setVisibility(View.GONE);
                    WebViewWrapperActivity.callSetCurrentPreUrl(WebViewWrapperActivity.this, view.getUrl());
                    LogTool.error(TAG, "onProgressChanged: 加载的网页 url = " + WebViewWrapperActivity.getUrl2(WebViewWrapperActivity.this) + ", " + view.getOriginalUrl() + ", " + WebViewWrapperActivity.getMCurrentPreUrl(WebViewWrapperActivity.this));
                }
            }

            //网页返回title
            @Override
            public void onReceivedTitle(WebView view, String title) {
                Activity activity = WebViewWrapperActivity.this;
                if (activity == null || activity.isFinishing()) return;

                if (StringUtil.isNullOrEmpty(title)
                        || title.contains("http://") || title.contains("https://")
                        || title.contains(".html")
                        || title.contains("?")
                        || title.contains("&")
                        || title.contains("examplebroker")
                        || title.contains("undefined")
                        || title.contains("about:blank")
                        || title.contains("无法打开")) {
                    if (!TextUtils.isEmpty(WebViewWrapperActivity.getDefaultTitle(WebViewWrapperActivity.this))) {
                        if (WebViewWrapperActivity.callIsHasToolbar(WebViewWrapperActivity.this)) {
                            WebViewWrapperActivity.getTextTitle(WebViewWrapperActivity.this).setText(WebViewWrapperActivity.getDefaultTitle(WebViewWrapperActivity.this));
                        }

                        //添加切换用户账号的切换件开始============================
                        if (WebViewWrapperActivity.getSubTitleView(WebViewWrapperActivity.this) != null && "1".equals(getIntent().getStringExtra("selectAccount"))) {
                            WebViewWrapperActivity.getTextTitle(WebViewWrapperActivity.this).setVisibility(View.GONE);
                            WebViewWrapperActivity.getAccountChoiceLayout(WebViewWrapperActivity.this).setVisibility(View.VISIBLE);
                            WebViewWrapperActivity.getSubTitleView(WebViewWrapperActivity.this).setVisibility(View.VISIBLE);
                            WebViewWrapperActivity.getSubTitleView(WebViewWrapperActivity.this).setText(WebViewWrapperActivity.getDefaultTitle(WebViewWrapperActivity.this));
                        } else {
                            WebViewWrapperActivity.getTextTitle(WebViewWrapperActivity.this).setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    WebViewWrapperActivity.setSubTitle(WebViewWrapperActivity.this, title);

                    if (WebViewWrapperActivity.callIsHasToolbar(WebViewWrapperActivity.this)) {
                        if (!TextUtils.isEmpty(WebViewWrapperActivity.getPageTitle(WebViewWrapperActivity.this)) && !"undefined".equalsIgnoreCase(WebViewWrapperActivity.getPageTitle(WebViewWrapperActivity.this))) {
                            WebViewWrapperActivity.getTextTitle(WebViewWrapperActivity.this).setText(WebViewWrapperActivity.getPageTitle(WebViewWrapperActivity.this));
                        } else {
                            WebViewWrapperActivity.getTextTitle(WebViewWrapperActivity.this).setText(title);
                        }
                    }

                    //添加切换用户账号的切换件开始============================
                    if (WebViewWrapperActivity.getSubTitleView(WebViewWrapperActivity.this) != null && "1".equals(getIntent().getStringExtra("selectAccount"))) {
                        WebViewWrapperActivity.getTextTitle(WebViewWrapperActivity.this).setVisibility(View.GONE);
                        WebViewWrapperActivity.getAccountChoiceLayout(WebViewWrapperActivity.this).setVisibility(View.VISIBLE);
                        WebViewWrapperActivity.getSubTitleView(WebViewWrapperActivity.this).setVisibility(View.VISIBLE);
                        WebViewWrapperActivity.getSubTitleView(WebViewWrapperActivity.this).setText(title);
                    } else {
                        WebViewWrapperActivity.getTextTitle(WebViewWrapperActivity.this).setVisibility(View.VISIBLE);
                    }
                }
            }

            //API 21和21以上的版本，弹出文件选择器
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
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
                int requestCode = 111;
                if (WBH5FaceVerifySDK.getInstance().booIsTencentWBH5FaceVerify(webView.getUrl())) {
                    if (ContextCompat.checkSelfPermission(WebViewWrapperActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        permissions.add(Manifest.permission.RECORD_AUDIO);
                        requestCode = 108;
                    }
                }
                if (permissions.size() > 0) {
                    ActivityCompat.requestPermissions(WebViewWrapperActivity.this, permissions.toArray(new String[permissions.size()]), requestCode);
                    return false;
                }

                if (WBH5FaceVerifySDK.getInstance().recordVideoForApi21(webView, filePathCallback, mActivity, fileChooserParams)) {
                    return true;
                } else {
                    String[] acceptTypes = fileChooserParams.getAcceptTypes();
                    if (acceptTypes != null && acceptTypes.length > 0) {
                        String acceptType = acceptTypes[0];
                        if (acceptType != null) {
                            if (acceptType.startsWith("video")) {
                                WebViewWrapperActivity.setVideoFlag(WebViewWrapperActivity.this, true);
                            } else {
                                WebViewWrapperActivity.setVideoFlag(WebViewWrapperActivity.this, false);
                            }
                        } else {
                            WebViewWrapperActivity.setVideoFlag(WebViewWrapperActivity.this, false);
                        }
                    } else {
                        WebViewWrapperActivity.setVideoFlag(WebViewWrapperActivity.this, false);
                    }

                    if (WebViewWrapperActivity.getMFilePathCallback(WebViewWrapperActivity.this) != null) {
                        WebViewWrapperActivity.getMFilePathCallback(WebViewWrapperActivity.this).onReceiveValue(null);
                    }
                    WebViewWrapperActivity.setMFilePathCallback(WebViewWrapperActivity.this, filePathCallback);

                    if (WebViewWrapperActivity.getVideoFlag(WebViewWrapperActivity.this)) {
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
                        WebViewWrapperActivity.setAndroidQUri(WebViewWrapperActivity.this, null);

                        Intent contentSelectionIntent = null;
                        //加入相机直接拍照功能
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        try {
                            if (null != takePictureIntent.resolveActivity(getPackageManager())) {
                                if (WebViewWrapperActivity.isAndroidQ(WebViewWrapperActivity.this)) {
                                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                                        //使用AndroidQ的API，创建一个新的图片
                                        WebViewWrapperActivity.setAndroidQUri(WebViewWrapperActivity.this, getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues()));
                                    } else {
                                        WebViewWrapperActivity.setAndroidQUri(WebViewWrapperActivity.this, getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues()));
                                    }
                                } else {
                                    File photoDir = WebViewWrapperActivity.callCreateImageFile(WebViewWrapperActivity.this);
                                    if (photoDir != null) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            //FileProvider
                                            WebViewWrapperActivity.setAndroidQUri(WebViewWrapperActivity.this, FileProvider.getUriForFile(mContext, "com.melledex.zytx.fileprovider", photoDir));
                                        } else {
                                            WebViewWrapperActivity.setAndroidQUri(WebViewWrapperActivity.this, Uri.fromFile(photoDir));
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (WebViewWrapperActivity.getAndroidQUri(WebViewWrapperActivity.this) != null) {
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, WebViewWrapperActivity.getAndroidQUri(WebViewWrapperActivity.this));
                            contentSelectionIntent = takePictureIntent;
                        }

                        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                        i.addCategory(Intent.CATEGORY_OPENABLE);
                        i.setType("image/*");

                        //vivo(Android9)不调用相机，改用弹窗显示
                        if (RomUtil.isVivo() && Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
                            WebViewWrapperActivity.callShowChoosePhotoPopupWindow(WebViewWrapperActivity.this, contentSelectionIntent, i);
                            return true;
                        }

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

                WebViewWrapperActivity.setMUploadMessage(WebViewWrapperActivity.this, valueCallback);
                if (WebViewWrapperActivity.getVideoFlag(WebViewWrapperActivity.this)) {
                    if (ContextCompat.checkSelfPermission(WebViewWrapperActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(WebViewWrapperActivity.this, new String[]{Manifest.permission.CAMERA}, 110);
                        return;
                    }

                    WebViewWrapperActivity.callRecordVideo(WebViewWrapperActivity.this);
                } else {
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("image/*");
                    startActivityForResult(Intent.createChooser(i, getResources().getString(R.string.text_chose_pic)), 2);
                }
            }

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
                    WebViewWrapperActivity.setMUploadMessage(WebViewWrapperActivity.this, valueCallback);
                    if (acceptType != null) {
                        if (acceptType.startsWith("video")) {
                            WebViewWrapperActivity.setVideoFlag(WebViewWrapperActivity.this, true);
                        } else {
                            WebViewWrapperActivity.setVideoFlag(WebViewWrapperActivity.this, false);
                        }
                    } else {
                        WebViewWrapperActivity.setVideoFlag(WebViewWrapperActivity.this, false);
                    }

                    if (WebViewWrapperActivity.getVideoFlag(WebViewWrapperActivity.this)) {
                        if (ContextCompat.checkSelfPermission(WebViewWrapperActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(WebViewWrapperActivity.this, new String[]{Manifest.permission.CAMERA}, 110);
                            return;
                        }

                        WebViewWrapperActivity.callRecordVideo(WebViewWrapperActivity.this);
                    } else {
                        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                        i.addCategory(Intent.CATEGORY_OPENABLE);
                        i.setType("*/*");
                        startActivityForResult(Intent.createChooser(i, getResources().getString(R.string.text_chose_pic)), 2);
                    }
                }
            }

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
                    WebViewWrapperActivity.setMUploadMessage(WebViewWrapperActivity.this, valueCallback);
                    if (acceptType != null) {
                        if (acceptType.startsWith("video")) {
                            WebViewWrapperActivity.setVideoFlag(WebViewWrapperActivity.this, true);
                        } else {
                            WebViewWrapperActivity.setVideoFlag(WebViewWrapperActivity.this, false);
                        }
                    } else {
                        WebViewWrapperActivity.setVideoFlag(WebViewWrapperActivity.this, false);
                    }

                    if (WebViewWrapperActivity.getVideoFlag(WebViewWrapperActivity.this)) {
                        if (ContextCompat.checkSelfPermission(WebViewWrapperActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(WebViewWrapperActivity.this, new String[]{Manifest.permission.CAMERA}, 110);
                            return;
                        }

                        WebViewWrapperActivity.callRecordVideo(WebViewWrapperActivity.this);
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
                WebViewWrapperActivity.setMPermissionRequest(WebViewWrapperActivity.this, request);
                if (mActivity == null || mActivity.isFinishing()) return;
                WebViewWrapperActivity.callWebViewTrtcFaceRequestCameraPermission(WebViewWrapperActivity.this);
            }

        });

        try {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibilityTraversal");
            webView.removeJavascriptInterface("accessibility");
        } catch (Exception e) {
        }
        webView.addJavascriptInterface(new JSInterface() {
            @Override
            @JavascriptInterface
            public void commonHandler(final String message) {
                if (TextUtils.isEmpty(message) || WebViewWrapperActivity.this.isFinishing()) {
                    return;
                }

                LogTool.debug("web", "commonHandler, message = " + message);
                if (WebViewWrapperActivity.getHost(WebViewWrapperActivity.this) == null) {
                    try {
                        URL u = new URL(WebViewWrapperActivity.getUrl2(WebViewWrapperActivity.this));
                        WebViewWrapperActivity.setHost(WebViewWrapperActivity.this, u.getHost());
                        WebViewWrapperActivity.setPort(WebViewWrapperActivity.this, u.getPort());
                    } catch (Exception e) {
                        LogTool.error("WebViewWrapperActivity", e.toString());
                    }
                }
                LogTool.debug("WebViewWrapperActivity", "host = " + WebViewWrapperActivity.getHost(WebViewWrapperActivity.this));

                WebViewWrapperActivity.getMainHandler(WebViewWrapperActivity.this).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(message);
                            String type = jsonObject.optString("type");
                            JSONObject params = jsonObject.optJSONObject("params");

                            WebViewWrapperActivity.getJavascriptInterfaceCommonHandler(WebViewWrapperActivity.this).commonHandler(message);
                        } catch (Exception e) {
                            LogTool.error("WebViewWrapperActivity", e.getMessage());
                        }
                    }
                });
            }
        }, "ZYHQ");
    }

}
