/*
 * Runs the face-verify video capture for WebView pages. A page qualifies by its URL prefix on 5.0+
 * or by the "video/webank" accept type on older systems. Its upload callback is then stored in
 * this singleton and a front-camera video capture starts with request code 109. The activity's
 * result must then be passed to receiveH5FaceVerifyResult, which gives the recorded video URI, or
 * null, to the stored callback and clears it. Each slot holds one callback, so a new capture
 * replaces an earlier one without invoking it. setWebViewSettings prepares the WebView and tags
 * its user agent for the verification page.
 */
package com.melledex.zytx.tencent_face_verify;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.melledex.web.tencent.IWBH5FaceVerifySDK;

public class WBH5FaceVerifySDK implements IWBH5FaceVerifySDK {

    /**
     * Created lazily in getInstance under the class lock, so every caller shares the same pending
     * callbacks.
     */
    private static WBH5FaceVerifySDK instance;
    private ValueCallback<Uri> mUploadMessage;// 表单的数据信息
    /**
     * Callback for the 5.0+ file chooser path; when both slots are set it is answered instead of
     * mUploadMessage.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    private WBH5FaceVerifySDK() {

    }

    public static synchronized WBH5FaceVerifySDK getInstance() {
        if (instance == null) {
            instance = new WBH5FaceVerifySDK();
        }
        return instance;
    }

    /**
     * 判断是否是腾讯的刷脸H5页面
     *
     * @param url 需要判断的链接
     * @return 如果是腾讯的刷脸H5页面则返回true,反之false
     */
    @Override
    public boolean booIsTencentWBH5FaceVerify(String url) {
        try {
            // Checked first because startsWith on a null URL would throw.
            if (url == null) {
                return false;
            } else if (url.startsWith("https://miniprogram-kyc.tencentcloudapi.com") || url.startsWith("https://ida.webank.com")) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 接收H5回调，从回调中获取拍摄视频页面的返回结果传递给腾讯的H5页面
     */
    public void receiveH5FaceVerifyResult(int resultCode, Intent data) {
        // With no pending callback, no page is waiting, so the result is ignored.
        if (mUploadMessage == null && mUploadCallbackAboveL == null) {
            return;
        }
        Uri result = null;
        // A missing intent or any result other than OK leaves null, which tells the page no video
        // was chosen.
        if (data != null && resultCode == Activity.RESULT_OK) {
            result = data.getData();
        }

        Uri[] dataUris = null;
        if (result != null) {
            dataUris = new Uri[]{result};
        }

        // Only one slot is answered: if both are set, the 5.0+ callback is answered and cleared
        // while mUploadMessage stays stored.
        if (mUploadCallbackAboveL != null) {
            try {
                mUploadCallbackAboveL.onReceiveValue(dataUris);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared after delivery, since a WebView file chooser callback takes one answer; a
            // later result then finds nothing pending.
            setmUploadCallbackAboveL(null);
        } else {
            try {
                mUploadMessage.onReceiveValue(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            setmUploadMessage(null);
        }
    }

    /**
     * API5.0＋调用自带拍摄视频页面（腾讯H5页面兼容老版本方式调用）
     */
    @TargetApi(21)
    public boolean recordVideoForApi21(WebView webView, ValueCallback<Uri[]> filePathCallback, Activity activity, WebChromeClient.FileChooserParams fileChooserParams) {
        try {
            // getUrl may return null; booIsTencentWBH5FaceVerify answers false for that.
            if (booIsTencentWBH5FaceVerify(webView.getUrl())) {
                setmUploadCallbackAboveL(filePathCallback);
                recordVideo(activity);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 后缀为video/webank时使用此代码来打开自带拍摄视频页面（Android5.0以下）
     */
    public boolean recordVideoForApiBelow21(ValueCallback<Uri> uploadMsg, String acceptType, Activity activity) {
        if ("video/webank".equals(acceptType)) {
            setmUploadMessage(uploadMsg);
            recordVideo(activity);
            return true;
        }
        return false;
    }

    /**
     * 开始进入录制视频页面
     */
    private void recordVideo(Activity activity) {
        try {
            Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
            // Quality 1 asks for high quality, and the camera-facing extra is only a hint that a
            // camera app may ignore.
            intent.putExtra("android.intent.extra.videoQuality", 1);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra("android.intent.extras.CAMERA_FACING",
                    Camera.CameraInfo.CAMERA_FACING_FRONT);
            // The recording comes back to the activity's onActivityResult under request code 109.
            activity.startActivityForResult(intent, 109);
        } catch (Exception e) {
            e.printStackTrace();
            // If the capture cannot start, the pending callback is answered at once with cancel so
            // the page is not left waiting.
            receiveH5FaceVerifyResult(Activity.RESULT_CANCELED, null);
        }

    }

    private void setmUploadCallbackAboveL(ValueCallback<Uri[]> mUploadCallbackAboveL) {
        this.mUploadCallbackAboveL = mUploadCallbackAboveL;
    }

    private void setmUploadMessage(ValueCallback<Uri> mUploadMessage) {
        this.mUploadMessage = mUploadMessage;
    }


    /**
     * 设置WebView配置
     */
    @Override
    public void setWebViewSettings(WebView webView, String userAgentString, Context context) {
        if (null == webView) {
            return;
        }
        WebSettings webSettings = webView.getSettings();
        // 网页内容的宽度是否可大于WebView控件的宽度
        webSettings.setLoadWithOverviewMode(true);
        // js
        webSettings.setJavaScriptEnabled(true);
        // A fixed 100% text zoom keeps the system font size from changing the page layout.
        webSettings.setTextZoom(100);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        // 设置支持数据库
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // getDir creates the private directory if needed, and its path is used for WebView
        // database storage.
        String dir = context.getDir("databases", Context.MODE_PRIVATE).getPath();
        // 设置数据库路径
        webSettings.setDatabasePath(dir);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        /**
         * 删除WebView的JavaScript接口searchBoxJavaBridge_
         */
        webView.removeJavascriptInterface("searchBoxJavaBridge_");

        // 在UA后追加刷脸H5标识
        webSettings.setUserAgentString(userAgentString + ";webank/h5face;webank/1.0");
    }
}
