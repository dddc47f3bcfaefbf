/*
 * Declares the two calls a host uses to detect a Tencent H5 face-verification URL and prepare a
 * WebView for it.
 */
package com.melledex.web.tencent;

import android.content.Context;
import android.webkit.WebView;

public interface IWBH5FaceVerifySDK {


    /**
     * 是否是腾讯 H5 人脸识别
     */
    boolean booIsTencentWBH5FaceVerify(String url);

    /**
     *  设置腾讯H5人脸识别 webView
     */
    void setWebViewSettings(WebView webView, String userAgent, Context context);

}
