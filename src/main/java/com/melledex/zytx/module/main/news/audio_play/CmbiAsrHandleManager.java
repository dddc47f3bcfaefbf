/*
 * Sends speech-recognition results and record-control commands from native code to an H5 page in a
 * WebView, and updates a native RecordVoiceControlView. Both targets are held as static weak
 * references set through the setters, so this class does not keep them alive. Each method does
 * nothing when its reference is unset or has been collected. Messages are JSON objects with type
 * and params, passed as a single-quoted string to the page's interactiveHandle through a
 * javascript: URL, which is also handed to JSHookAop.loadUrl. Exceptions are caught and logged,
 * never rethrown.
 */
package com.melledex.zytx.module.main.news.audio_play;

import android.webkit.WebView;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.widget.RecordVoiceControlView;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class CmbiAsrHandleManager {
    private static WeakReference<WebView> mWebView;

    private static WeakReference<RecordVoiceControlView> mRecordVoiceControlView;


    public static void setRecordVoiceControlView(RecordVoiceControlView recordVoiceControlView) {
        CmbiAsrHandleManager.mRecordVoiceControlView = new WeakReference<>(recordVoiceControlView);
    }


    public static void setWebView(WebView webView) {
        LogTool.error("TAG", "语音识别管理器 setWebView: webView = "+webView);
        // Passing null drops the held reference, so later calls skip the page.
        if (null == webView) {
            if (null != mWebView) {
                mWebView.clear();
            }
            mWebView = null;
        }else {
            mWebView = new WeakReference<>(webView);
        }
    }

    /**
     * 转义后放入JS单引号字符串，避免内容跳出字符串
     */
    private static String escapeForJsString(String text) {
        // Backslashes are doubled before quotes are escaped. The other order would double the
        // backslash just added before each quote and end the JS string early. For example, a'b
        // becomes a\'b.
        return text.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * 控制H5上的录音组件显示或者隐藏
     */
    public static void toggleRecordControlView(String status) {
        try {
            if (null != mWebView && null != mWebView.get()){

                JSONObject paramsObj = new JSONObject();
                paramsObj.put("action", status);
                JSONObject function = new JSONObject();
                function.put("type", "toggleRecordControlView");
                function.put("params", paramsObj);
                // For status show, the call is interactiveHandle with JSON such as
                // {"type":"toggleRecordControlView","params":{"action":"show"}}.
                String js = String.format("javascript:interactiveHandle('%s')", escapeForJsString(function.toString()));
                WebView webView = mWebView.get();
                webView.loadUrl(js);
                JSHookAop.loadUrl(webView, js);
                LogTool.error("TAG", "实时语音识别控制组件的显示-隐藏 = "+js);
            }
        }catch (Exception e) {
            LogTool.error("TAG", "实时语音识别控制组件的显示-隐藏，出错了："+e);
        }
    }


    public static void uploadAsrTextToH5(String asrText) {
        try {
            if (null != mWebView && null != mWebView.get()){
                // Null or empty text is not sent to the page, but it still reaches the view
                // handling below.
                if (StringUtil.isNotNullOrEmpty(asrText)) {
                    JSONObject paramsObj = new JSONObject();
                    paramsObj.put("asrText", asrText);
                    JSONObject function = new JSONObject();
                    function.put("type", "notifyCustomerServiceAsrText");
                    function.put("params", paramsObj);
                    String js = String.format("javascript:interactiveHandle('%s')", escapeForJsString(function.toString()));
                    WebView webView = mWebView.get();
                    webView.loadUrl(js);
                    JSHookAop.loadUrl(webView, js);
                    LogTool.error("TAG", "端需要把识别的文本传给H5 = "+js);
                }
            }
        }catch (Exception e) {
            LogTool.error("TAG", "语音识别管理器 uploadAsrTextToH5: 111出错了 = "+e);
        }

        // This is a separate try, so a failure while talking to the page does not stop the native
        // view update. Empty text asks the view to show a toast, and non-empty text hides the
        // view.
        try {
            if (null != mRecordVoiceControlView && null != mRecordVoiceControlView.get()) {
                if (StringUtil.isNullOrEmpty(asrText)) {
                    mRecordVoiceControlView.get().showToastIfNeed(true);
                }else {
                    mRecordVoiceControlView.get().showOrHideView(false);
                }
            }
        } catch (Exception e) {
            LogTool.error("TAG", "语音识别管理器 uploadAsrTextToH5: 222出错了 = "+e);
        }
    }

    /**
     * 把录音组件的高度传给H5
     */
    public static void uploadRecordViewHeightToH5(int rvHeight) {
        try {
            if (null != mWebView && null != mWebView.get()){
                JSONObject paramsObj = new JSONObject();
                paramsObj.put("action", "record_view_changed");
                // The height is sent as a string, so 320 becomes "320". It goes under the same
                // toggleRecordControlView type as the show and hide commands, with action
                // record_view_changed.
                paramsObj.put("rvHeight", String.valueOf(rvHeight));
                JSONObject function = new JSONObject();
                function.put("type", "toggleRecordControlView");
                function.put("params", paramsObj);
                String js = String.format("javascript:interactiveHandle('%s')", function);
                WebView webView = mWebView.get();
                webView.loadUrl(js);
                JSHookAop.loadUrl(webView, js);
                LogTool.error("TAG", "端需要把录音组件的高度传给H5 = "+js);
            }
        }catch (Exception e) {
            LogTool.error("TAG", "端需要把录音组件的高度传给H5，出错了：" +e);

        }
    }
}
