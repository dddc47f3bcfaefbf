package com.melledex.zytx.module.web.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.ImageView;
import com.melledex.base.log.LogTool;
import com.melledex.web.view.DWebView;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.event.web.CloseWebEvent;
import com.melledex.zytx.module.main.MainActivity;
import com.melledex.zytx.module.main.ModuleActivity;
import com.melledex.zytx.module.web.js.JavascriptInterfaceCommonHandler;
import com.melledex.zytx.statistics.StatisticsHelper;
import com.melledex.zytx.tencent_face_verify.WBH5FaceVerifySDK;
import com.melledex.zytx.utils.Base64;
import com.melledex.zytx.utils.FileUtil;
import com.melledex.zytx.utils.NetUtils;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.utils.compressor.Compressor;
import com.melledex.zytx.utils.network.ConnectivityChangeListener;
import com.melledex.zytx.utils.network.ConnectivityEvent;
import com.melledex.zytx.utils.network.ConnectivityState;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import java.io.File;
import java.util.Objects;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Web view screen: activity result handling (photo, video and file chooser callbacks),
 * click handling for the toolbar buttons, close-event handling and network connectivity changes.
 *
 * Members used here and declared elsewhere in the class:
 * private void showMenuPopupWindow(View view)
 * private void showWebMenuPopupWindow()
 * private void webViewTrtcFaceRequestCameraPermission()
 * public void loadUrl(String s)
 * static String getMCameraPhotoPath(WebViewWrapperActivity activity)
 * static ValueCallback getMFilePathCallback(WebViewWrapperActivity activity)
 * static void setAndroidQUri(WebViewWrapperActivity activity, Uri androidQUri)
 * static void setImgQuality2(WebViewWrapperActivity activity, int imgQuality)
 * static Uri getAndroidQUri(WebViewWrapperActivity activity)
 * static void setMCameraPhotoPath(WebViewWrapperActivity activity, String mCameraPhotoPath)
 * static void setMFilePathCallback(WebViewWrapperActivity activity, ValueCallback mFilePathCallback)
 * static int getImgQuality(WebViewWrapperActivity activity)
 * static JavascriptInterfaceCommonHandler getJavascriptInterfaceCommonHandler(WebViewWrapperActivity activity)
 */
public class WebViewWrapperActivity extends ModuleActivity implements View.OnClickListener, ConnectivityChangeListener, ScreenAutoTracker {

    public boolean isCurrActivityActive = true;
    private String url, isBlank;
    private DWebView webView;
    private ValueCallback<Uri> mUploadMessage;
    private JavascriptInterfaceCommonHandler javascriptInterfaceCommonHandler;
    private ValueCallback<Uri[]> mFilePathCallback;
    private ImageView btnBack;

    private ImageView btnClose;
    private ImageView btnMenu;
    private Button reloadBtn;
    private String gobackType = "";
    private int imgQuality = 50;
    private boolean isNetworkDisconnected = false;
    private boolean isPageFinish = false;
    private String lastGoBackUrl = null;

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
                String picPath = Base64.ContentUriUtil.getPath(this, data.getData());
                try {
                    long t = System.currentTimeMillis();
                    File file = new File(picPath);
                    // Only pictures over 1 MiB are recompressed. Smaller ones keep their original
                    // path.
                    if (file.length() > 1024 * 1024) {
                        LogTool.debug("WebViewWrapperActivity", "原图片字节数：" + file.length());

                        // 控制压缩质量1-100
                        if (imgQuality > 100) {
                            // Quality is clamped to 1..100 before compressing, e.g. 150 becomes
                            // 100 and 0 becomes 1.
                            imgQuality = 100;
                        } else if (imgQuality < 1) {
                            imgQuality = 1;
                        }
                        File picFile = new Compressor(this)
                                .setQuality(imgQuality)
                                .setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + "cmbi")
                                .compressToFile(file);
                        // If the compressor returns null, the original uncompressed path is
                        // delivered instead.
                        if (picFile != null) {
                            picPath = picFile.getAbsolutePath();
                            LogTool.debug("WebViewWrapperActivity", "picPath = " + picPath);
                        }

                        LogTool.debug("WebViewWrapperActivity", "压缩图片耗时：" + (System.currentTimeMillis() - t));
                    }
                } catch (Exception e) {
                    // After a failure the path resolved above is still delivered below.
                    LogTool.error("WebViewWrapperActivity", e.toString());
                }

                // This is the single-Uri callback, answered once and then cleared.
                if (mUploadMessage != null) {
                    Uri uri = Uri.fromFile(new File(picPath));
                    mUploadMessage.onReceiveValue(uri);
                    mUploadMessage = null;
                }
            } else if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }

        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // Resolving and compressing the picked image runs on its own thread. The result is
                // delivered to the WebView callback from that thread, not from the main thread.
                new Thread("CompressedImage") {
                    public void run() {
                        Uri[] results = null;
                        try {
                            if (data != null && data.getData() != null) {
                                // This overwrites the stored URI only when the result carries one.
                                // Otherwise the URI stored earlier by setAndroidQUri is used.
                                WebViewWrapperActivity.setAndroidQUri(WebViewWrapperActivity.this, data.getData());
                            }
                            LogTool.debug("WebViewWrapperActivity", "图片文件 data = " + data);
                            LogTool.debug("WebViewWrapperActivity", "图片文件 androidQUri = " + WebViewWrapperActivity.getAndroidQUri(WebViewWrapperActivity.this));

                            File picFile = null;
                            if (WebViewWrapperActivity.getAndroidQUri(WebViewWrapperActivity.this) != null) {
                                String picPath = Base64.ContentUriUtil.getPath(WebViewWrapperActivity.this, WebViewWrapperActivity.getAndroidQUri(WebViewWrapperActivity.this));

                                // This strips everything up to and including "file:" (5 chars), so
                                // "file:/sdcard/a.jpg" becomes "/sdcard/a.jpg".
                                if (picPath != null && picPath.contains("file:")) {
                                    picPath = picPath.substring(picPath.indexOf("file:") + 5);
                                }

                                if (StringUtil.isNotNullOrEmpty(picPath)) {
                                    picFile = new File(picPath);

                                    LogTool.debug("WebViewWrapperActivity", "图片文件字节数：" + picFile.length() + ", " + picFile.exists());
                                }

                                // Only files over 1 MiB (1048576 bytes) are compressed. A missing
                                // file reports length 0 and goes to the else branch with its raw
                                // path.
                                if (picFile != null && picFile.length() > 1024 * 1024) {
                                    // 控制压缩质量1-100之间
                                    if (WebViewWrapperActivity.getImgQuality(WebViewWrapperActivity.this) > 100) {
                                        WebViewWrapperActivity.setImgQuality2(WebViewWrapperActivity.this, 100);
                                    } else if (WebViewWrapperActivity.getImgQuality(WebViewWrapperActivity.this) < 1) {
                                        WebViewWrapperActivity.setImgQuality2(WebViewWrapperActivity.this, 1);
                                    }

                                    File externalCacheDir = FileUtil.getDefaultFilesCacheDir(mContext);
                                    // With no cache directory this throws. The catch below then
                                    // leaves results null, which the callback receives as a
                                    // cancel.
                                    Objects.requireNonNull(externalCacheDir);
                                    String dstPath = externalCacheDir.getAbsolutePath();

                                    picFile = new Compressor(AppContext.appContext)
                                            .setQuality(WebViewWrapperActivity.getImgQuality(WebViewWrapperActivity.this))
                                            .setDestinationDirectoryPath(dstPath + File.separator + "cmbi")
                                            .compressToFile(picFile);
                                    // If compression yields no file, mCameraPhotoPath keeps
                                    // whatever value it held before.
                                    if (picFile != null) {
                                        // The "file:" prefix makes Uri.parse below produce a
                                        // file-scheme URI rather than a bare path.
                                        WebViewWrapperActivity.setMCameraPhotoPath(WebViewWrapperActivity.this, "file:" + picFile.getAbsolutePath());
                                    }
                                } else {
                                    // Small files are passed on uncompressed. The path becomes
                                    // null when no file path was resolved.
                                    WebViewWrapperActivity.setMCameraPhotoPath(WebViewWrapperActivity.this, picFile != null ? "file:" + picFile.getAbsolutePath() : null);
                                }
                            }

                            LogTool.error("WebViewWrapperActivity", "图片文件路径 mCameraPhotoPath = " + WebViewWrapperActivity.getMCameraPhotoPath(WebViewWrapperActivity.this));

                            // A null or empty path leaves results null, and the page sees a
                            // cancelled pick.
                            if (StringUtil.isNotNullOrEmpty(WebViewWrapperActivity.getMCameraPhotoPath(WebViewWrapperActivity.this))) {
                                results = new Uri[]{Uri.parse(WebViewWrapperActivity.getMCameraPhotoPath(WebViewWrapperActivity.this))};
                            }
                        } catch (Exception e) {
                            LogTool.error("WebViewWrapperActivity", e.toString());
                        }

                        // Clearing both the callback and the stored path keeps the next chooser
                        // from reusing a stale photo.
                        if (WebViewWrapperActivity.getMFilePathCallback(WebViewWrapperActivity.this) != null) {
                            WebViewWrapperActivity.getMFilePathCallback(WebViewWrapperActivity.this).onReceiveValue(results);
                            WebViewWrapperActivity.setMFilePathCallback(WebViewWrapperActivity.this, null);
                            WebViewWrapperActivity.setMCameraPhotoPath(WebViewWrapperActivity.this, null);
                        }
                    }
                }.start();

            } else {
                // A cancelled or failed pick must still answer the callback with null.
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                    mFilePathCallback = null;
                }
            }
        } else if (requestCode == 3) {
            if (data != null) {
                String videoPath = Base64.ContentUriUtil.getPath(this, data.getData());

                if (mUploadMessage != null) {
                    Uri uri = Uri.fromFile(new File(videoPath));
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
                                String dataString = data.getDataString();
                                if (dataString != null) {
                                    LogTool.debug("WebViewWrapperActivity", "dataString = " + dataString);
                                    // The picked video URI is passed on as returned, without
                                    // copying or compressing.
                                    results = new Uri[]{Uri.parse(dataString)};
                                }
                            }
                        } catch (Exception e) {
                        }

                        if (WebViewWrapperActivity.getMFilePathCallback(WebViewWrapperActivity.this) != null) {
                            WebViewWrapperActivity.getMFilePathCallback(WebViewWrapperActivity.this).onReceiveValue(results);
                            WebViewWrapperActivity.setMFilePathCallback(WebViewWrapperActivity.this, null);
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
            // A page opened with isBlank "1" closes when the user comes back still logged out.
            // MainActivity is started first if none exists, so closing leaves a screen behind.
            if ("1".equals(isBlank) && !UserConfig.getLoginState(AppContext.appContext)) {
                if (MainActivity.getInstance() == null) {
                    Intent intentMain = new Intent(this, MainActivity.class);
                    startActivity(intentMain);
                }
                finish();
            }
        } else if (requestCode == 7) {
            try {

                JSONObject jsonObject = new JSONObject();
                // This tells the page that the image preview closed. The JSON is placed inside
                // single quotes as one string argument to interactiveHandle.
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
            if (data != null) {
                javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().dealUploadVideoResult(data);
            }
        } else if (requestCode == 9) {
            javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().dealPlayFloatingVideoPermissionResult();
        } else if (requestCode == 20) {
            if (resultCode == RESULT_OK) {
                final String photoPath = data.getStringExtra("photoPath");
                if (photoPath != null) {
                    // Base64 encoding of the photo is posted as a separate task rather than run
                    // inline. Errors while encoding or pushing are dropped.
                    StatisticsHelper.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String photo_base64 = Base64.encodeBase64File(photoPath);
                                WebViewWrapperActivity.getJavascriptInterfaceCommonHandler(WebViewWrapperActivity.this).getJavascriptInterfaceHandler().pushPhotoToWeb("takePhoto", photo_base64);
                            } catch (Exception e) {
                            }
                        }
                    });
                }
            }
        } else {
            // This catch also absorbs a null data on request 21, so a cancelled album pick pushes
            // nothing to the page.
            try {
                if (requestCode == 21) {
                    // Request 21 does not check resultCode. Only a resolvable path leads to a
                    // push.
                    final String filepath = Base64.ContentUriUtil.getPath(this, data.getData());
                    if (filepath != null) {
                        StatisticsHelper.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String photo_base64 = Base64.encodeBase64File(filepath);
                                    WebViewWrapperActivity.getJavascriptInterfaceCommonHandler(WebViewWrapperActivity.this).getJavascriptInterfaceHandler().pushPhotoToWeb("takeAlbumPhoto", photo_base64);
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

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v == btnBack) {
            // When NetUtils reports state 0, back closes the page at once without consulting
            // WebView history.
            if (NetUtils.getNetworkState(AppContext.appContext) == 0) {
                if (MainActivity.getInstance() == null) {
                    Intent intentMain = new Intent(this, MainActivity.class);
                    startActivity(intentMain);
                }
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            // With gobackType "web" the page handles back through its own goBack(). If WebView has
            // no history, this falls through to closing the activity.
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
                    // Being back at the URL the activity opened with, or on a pages.tmall.com
                    // page, falls through to closing instead of going back.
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

            // MainActivity is started when no instance exists, so finishing this screen does not
            // leave the app without its main screen.
            if (MainActivity.getInstance() == null) {
                Intent intentMain = new Intent(this, MainActivity.class);
                startActivity(intentMain);
            }
            finish();
        } else if (v == btnClose) {
            if (MainActivity.getInstance() == null) {
                Intent intentMain = new Intent(this, MainActivity.class);
                startActivity(intentMain);
            }
            finish();
        } else if (v == btnMenu) {
            // A tag on btnMenu selects the native menu. Without one the web menu is shown.
            if (btnMenu.getTag() != null) {
                showMenuPopupWindow(v);
            } else {
                showWebMenuPopupWindow();
            }
        } else if (v == reloadBtn) {
            if (webView != null && webView.getUrl() != null) {
                // Reloading about:blank would only reload the blank page, so the original url is
                // loaded again instead.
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
                if (!isNetworkDisconnected) return;
                isNetworkDisconnected = false;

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
}
