package com.melledex.zytx.module.web.ui;

import android.content.Intent;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.melledex.base.log.LogTool;
import com.melledex.web.view.DWebView;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.event.user.LoginEvent;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.module.main.ModuleActivity;
import com.melledex.zytx.module.main.news.audio_play.TencentQCloudASRUtil;
import com.melledex.zytx.module.main.news.audio_play.TencentQCloudTtsUtil;
import com.melledex.zytx.module.web.js.JavascriptInterfaceCommonHandler;
import com.melledex.zytx.statistics.StatisticsHelper;
import com.melledex.zytx.tencent_face_verify.WBH5FaceVerifyHelper;
import com.melledex.zytx.utils.CmbiSoftHideKeyBoardUtil;
import com.melledex.zytx.utils.MemoryInfoUtil;
import com.melledex.zytx.utils.NetworkUtil;
import com.melledex.zytx.utils.location.LocationUtil;
import com.melledex.zytx.utils.network.ConnectivityChangeListener;
import com.melledex.zytx.websocket.WebSocketPushEventHandler;
import com.melledex.zytx.widget.RelativeLayoutPageStateView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewWrapperActivity extends ModuleActivity implements View.OnClickListener, ConnectivityChangeListener, ScreenAutoTracker {
    private Handler mainHandler = new Handler();
    private RelativeLayoutPageStateView rLaoutContent;
    private DWebView webView;
    // 是否页面加载完毕
    private boolean isPageFinish = false;
    // 腾讯刷脸
    private WBH5FaceVerifyHelper mWBH5FaceVerifyHelper;
    private WebSocketPushEventHandler.WebPushEventReceiver webPushEventReceiver;
    private JavascriptInterfaceCommonHandler javascriptInterfaceCommonHandler;
    // 当前url去掉参数后的部分
    private String mCurrentPreUrl;
    private CmbiSoftHideKeyBoardUtil mSoftHideKeyBoardUtil;
    /**
     * This method releases everything the page registered: event bus, pending requests, queued
     * handler posts, the JS bridge, location updates, the IM observer, push receivers, TTS and
     * ASR. Each step is guarded so it also runs when setup did not complete.
     */
    private void onActivityExit() {

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        ServerApiClient.getInstance(this).cancel(this);
        // A null token removes every pending callback and message posted to this handler.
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
            // Passing false unregisters the observer that was registered with true.
            NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, false);
        }
        //  关闭腾讯刷脸的弹出框。
        if (mWBH5FaceVerifyHelper != null) {
            mWBH5FaceVerifyHelper.dismissMaterialDialog();
        }

        if (webView != null) {
            try {
                webView.stopLoading();
                webView.setVisibility(View.GONE);
            } catch (Exception e) {

            }
            // The WebView is detached from its parent and its bridge and clients are cleared
            // before destroy().
            rLaoutContent.removeAllViews();
            webView.removeAllViews();
            webView.removeJavascriptInterface("ZYHQ");
            webView.setWebChromeClientNull();
            webView.setWebViewClient(null);
            webView.destroy();
            webView.removeCallback();

            // This step reads from webView after destroy() but before webView is set to null
            // below. The values go into final locals because the runnable runs later on
            // StatisticsHelper, when the field may already be null.
            if (!isPageFinish) {
                // 说明是 网页加载未完成时，用户退出该页面的，这个时候，我们需要上传一波信息
                final String userAgent = webView.getSettings().getUserAgentString();
                final int inputWaitForLoadUrlCount = webView.getInputWaitForLoadUrlCount();
                final int runWaitForLoadUrlCount = webView.getRunWaitForLoadUrlCount();
                StatisticsHelper.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        String msg = "";

                        // If building the text fails, msg stays empty and the failure is still
                        // uploaded with just the fixed prefix.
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

                            // Device memory is divided by 1000*1000, but the runtime figures below
                            // use 1024*1024. For example, a maxMemory of 268435456 bytes reports
                            // as 256.0M.
                            long deviceCanUseMemorySize = MemoryInfoUtil.getDeviceCanUseMemorySize()/(1000 * 1000);

                            // app最大分配内存
                            float maxMemory = (float) (Runtime.getRuntime().maxMemory() * 1.0 / (1024 * 1024));
                            // app当前总共分配的内存
                            float totalMemory = (float) (Runtime.getRuntime().totalMemory() * 1.0 / (1024 * 1024));
                            // app空闲的内存
                            float freeMemory = (float) (Runtime.getRuntime().freeMemory() * 1.0 / (1024 * 1024));

                            msg = "(app使用时长为：" + appTotalUseTime + "秒, 页面加载进度为：" + WebViewWrapperActivity.getCurrLoadProgress(WebViewWrapperActivity.this)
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
								WebViewWrapperActivity.getUrl(WebViewWrapperActivity.this), "0",
								System.currentTimeMillis() - WebViewWrapperActivity.getLoadUrlStartTime(WebViewWrapperActivity.this),
								"H5 URL加载未完成，用户退出页面，" + msg, "");
                    }
                });

            }

            webView = null;

        }

        if (webPushEventReceiver != null) {
            WebSocketPushEventHandler.getInstance().removeWebPushEventReceiver(webPushEventReceiver);
            webPushEventReceiver = null;
        }

        TencentQCloudTtsUtil.getInstance().release();
        TencentQCloudTtsUtil.getInstance().setWebView(null);
        TencentQCloudTtsUtil.getInstance().removeAudioData(mCurrentPreUrl);

        TencentQCloudASRUtil.getInstance().releaseASR();

        hideRecordVoiceView();
    }

    /**
     * Login state and stored user config are cleared before the event is posted, so listeners
     * already see the logged-out state. Then the page closes.
     */
    private void onLoginInvalid() {
        UserConfig.putLoginState(false, WebViewWrapperActivity.this);
        UserConfig.clearUserConfig(WebViewWrapperActivity.this);

        LoginEvent event = new LoginEvent();
        event.state = false;
        EventBus.getDefault().post(event);
        finish();
    }



    Observer<List<IMMessage>> incomingMessageObserver;

    /**
     * 收到消息
     * @param imMessageList
     */
    private void onMessageIncoming(List<IMMessage> imMessageList) {
        // Messages arriving before the page finishes loading are dropped, not queued, so the page
        // never receives them.
        if (imMessageList == null || imMessageList.isEmpty()
                || !isPageFinish) {
            return;
        }
        // One try wraps the whole loop. A message without a push payload, apsField or alert
        // throws, and every message after it in the list is skipped.
        try {
            for (IMMessage imMessage : imMessageList) {
                // Each message is wrapped in its own one-element array, so the page gets one
                // onRecvMessages call per message.
                JSONArray jsonArray = new JSONArray();
                JSONObject jsonObject;
                Map<String, Object> remote = imMessage.getPushPayload();
                imMessage.getMsgType();
                String msgId = imMessage.getServerId() + "";
                String msgFrom = imMessage.getSessionId() + "";
                long timestamp = imMessage.getTime();
                // A missing key is concatenated as the text "null", not as an empty string.
                String imageurl = remote.get("image") + "";
                String status = remote.get("type") + "";
                String url = remote.get("url") + "";
                String logo = remote.get("logo") + "";
                String contactName = remote.get("contactName") + "";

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

                // Only payloads whose type is YXPUSH, in any letter case, are passed to the page.
                // Others are built and then discarded.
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
        // A JSONException here is only printed, and whatever was put into the object is still
        // sent.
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

    private void openAppDetail(int type){
        mWBH5FaceVerifyHelper.showWarningDialog(type);
    }


    private void quitFullScreen() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Only the FULLSCREEN bit is masked off, and other window flags are kept.
        params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(params);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }


    // 弹出视频录制操作页面
    private void recordVideo() {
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
        // The recording comes back to onActivityResult with request code 3.
        startActivityForResult(intent, 3);
    }

    private void setFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void setCurrentPreUrl(String tempUrl) {
        try {
            if (TextUtils.isEmpty(tempUrl)) {
                return;
            }
            // A URL without "?" makes indexOf return -1, so substring(0, -1) throws and the catch
            // keeps the whole URL. With a query, "/message-center/MessageListPage?id=7" becomes
            // "/message-center/MessageListPage".
            int i = tempUrl.indexOf("?");
            mCurrentPreUrl = tempUrl.substring(0, i);
        } catch (Exception e) {
            // 去掉？了
            mCurrentPreUrl = tempUrl;
        }
        LogTool.error(TAG, "setCurrentPreUrl, mCurrentPreUrl = " + mCurrentPreUrl + ", tempUrl = " + tempUrl);

        // The keyboard helper is attached once while the message list page is shown. On any other
        // page it restores the content height and is dropped, so the next visit to the list
        // attaches a fresh one.
        try {
            // 一重保险
            if (mCurrentPreUrl != null) {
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


}
