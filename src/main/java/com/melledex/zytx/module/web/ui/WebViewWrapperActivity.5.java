package com.melledex.zytx.module.web.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.PermissionRequest;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melledex.base.log.LogTool;
import com.melledex.web.view.DWebView;
import com.melledex.zytx.R;
import com.melledex.zytx.event.stock.WebSocketConnectedStatusEvent;
import com.melledex.zytx.event.user.TokenExpiredEvent;
import com.melledex.zytx.event.web.CloseWebEvent;
import com.melledex.zytx.module.main.ModuleActivity;
import com.melledex.zytx.module.main.home.homeevent.NotifyMessageCenterNum;
import com.melledex.zytx.module.web.js.JavascriptInterfaceCommonHandler;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.utils.UrlUtil;
import com.melledex.zytx.utils.network.ConnectivityChangeListener;
import com.melledex.zytx.widget.CustomMaterialDialog;
import com.melledex.zytx.widget.PosterShareView;
import com.melledex.zytx.widget.RecordVoiceControlView;
import com.melledex.zytx.widget.RelativeLayoutPageStateView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class WebViewWrapperActivity extends ModuleActivity
        implements View.OnClickListener,
        ConnectivityChangeListener, ScreenAutoTracker {

    private String appMsgPageId;

    private RelativeLayoutPageStateView rLaoutContent;
    private ImageView imageviewSearch;

    private ImageView btnCustomerService;
    private View btn_customer_service_flag_view;
    private DWebView webView;
    private PopupWindow menuPopupWindow;
    private PopupWindow mChoosePhotoPopupWindow;
    private PopupWindow sharePicPopupWindow;
    private JavascriptInterfaceCommonHandler javascriptInterfaceCommonHandler;

    private RecordVoiceControlView mRecordVoiceControlView;
    private PermissionRequest mPermissionRequest;
    private String url;

    private String subTitle;
    /**
     * 目前是否显示着下拉框
     */
    private boolean mHasShowSelectItem;

    private String from;
    private String title;

    private String pre_page;

    private String page_title;

    private String mCurrentPreUrl;

    /**
     * Starts empty rather than null until the first message-count event arrives.
     */
    private String mUnReadNumString = "";

    private void showChoosePhotoPopupWindow(final Intent takePhotoIntent, final Intent pickPhotoIntent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View selectPhotoView = inflater.inflate(R.layout.pop_select_photo, null);
        mChoosePhotoPopupWindow = UITools
                .createPopWindowForColorDrawable(mActivity, baseLayout, selectPhotoView, Gravity.BOTTOM);
        TextView btnTakePhoto = (TextView) selectPhotoView.findViewById(R.id.btn_take_photo);
        TextView btnPickPhoto = (TextView) selectPhotoView.findViewById(R.id.btn_pick_photo);
        TextView btnCancel = (TextView) selectPhotoView.findViewById(R.id.btn_cancel);
        // Single-element array so the anonymous listeners can change the flag. Take and pick clear
        // it and leave the pending file callback for the activity result. Cancel or an outside tap
        // leaves it set, so the dismiss listener answers the callback with null.
        final boolean[] isNeedHandleFilePathCallback = {true};//是否需要处理filePathCallback的callback
        btnTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Cleared before the popup is closed, so a dismiss fired by closing does not
                // cancel the callback this choice still needs.
                isNeedHandleFilePathCallback[0] = false;
                callCloseChoosePhotoPopupWindow(WebViewWrapperActivity.this);
                // Take and pick share request code 1, so the result handling cannot tell them
                // apart by code.
                startActivityForResult(takePhotoIntent, 1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btnPickPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                isNeedHandleFilePathCallback[0] = false;
                callCloseChoosePhotoPopupWindow(WebViewWrapperActivity.this);
                startActivityForResult(pickPhotoIntent, 1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                callCloseChoosePhotoPopupWindow(WebViewWrapperActivity.this);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mChoosePhotoPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (isNeedHandleFilePathCallback[0] && getMFilePathCallback(WebViewWrapperActivity.this) != null) {
                    getMFilePathCallback(WebViewWrapperActivity.this).onReceiveValue(null);
                    // Cleared after answering, so the callback gets only one value.
                    setMFilePathCallback(WebViewWrapperActivity.this, null);
                }
            }
        });
    }

    private void showMenuPopupWindow(View btnMore) {
        if (menuPopupWindow != null) {
            // The negative 15dp offset pulls the menu up over the anchor. Nothing is shown if the
            // menu was never built.
            menuPopupWindow
                    .showAsDropDown(btnMore, 0, DeviceManager.dip2px(this, -15.0F));
        }
    }

    private void showOrHideImageViewSearch(String currUrl) {
        // Only the fund list page shows the search icon; nothing here hides it again.
        if (currUrl != null && currUrl.contains("/appweb/fund-sys/fundList")) {
            imageviewSearch = (ImageView) findViewById(R.id.imageview_search);
            if (imageviewSearch != null) {
                imageviewSearch.setVisibility(View.VISIBLE);
                imageviewSearch.setOnClickListener(clickListenerForSingle);
            }
        }
    }

    private void showRecordVoiceView() {
        // Created once. The selection state passed here is kept current afterwards by
        // updateRecordSelectItemVisibility.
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
            // Reuses the existing popup and only swaps the image. The size is not recomputed.
            PosterShareView view = (PosterShareView) sharePicPopupWindow.getContentView();
            view.loadImage(url);
        }
        // Showing again while visible is skipped; the new image loads into the open popup.
        if (!sharePicPopupWindow.isShowing()) {
            sharePicPopupWindow.showAtLocation(rLaoutContent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    private void showSharePicPopupWindowBase64(String url, String pageName, String activity) {
        // The check uses the page url field, not the image parameter.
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
            // Reuses the existing popup, whose content is always a PosterShareView built here. Its
            // size stays what rLaoutContent measured on first creation.
            posterShareView = (PosterShareView) sharePicPopupWindow.getContentView();
        }

        posterShareView.loadImageBase64(url);
        posterShareView.setPageName(pageName);
        posterShareView.setActivityName(activity);

        if (!sharePicPopupWindow.isShowing()) {
            sharePicPopupWindow.showAtLocation(rLaoutContent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    private void showWebMenuPopupWindow() {
        // Every URL load is paired with JSHookAop.loadUrl for the analytics JS bridge.
        webView.loadUrl("javascript:toggleMenu()");
        JSHookAop.loadUrl(webView, "javascript:toggleMenu()");
    }

    /**
     * 更新语音view选中的下拉列表
     */
    private void updateRecordSelectItemVisibility(boolean hasShowSelectItem) {
        // Stored even before the voice view exists, so a later creation picks it up.
        this.mHasShowSelectItem = hasShowSelectItem;
        if (mRecordVoiceControlView != null) {
            mRecordVoiceControlView.setHasShowSelectItem(mHasShowSelectItem);
        }
    }

    private void webViewTrtcFaceRequestCameraPermission() {
        //android6.0动态权限申请
        boolean checkCameraPermission = javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().checkCameraPermission();
        if (!checkCameraPermission) {
            LogTool.debug(TAG, "腾讯TRTC刷脸模式 checkCameraPermission false");
            // Both rationale branches make the same request. Code 107 is shared with the
            // app-details fallback below.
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
            // The camera is already allowed, so verification starts without a prompt.
            this.enterTrtcFaceVerify();
        }
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getUrl() {
        return url;
    }

    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
            JSHookAop.loadUrl(webView, url);
        }
    }

    public void handleWebEvent(JSONObject jsonObject) {
        try {
            String type = jsonObject.getString("type");
            // The "type" field names the JS handler, and the whole object is its only argument. A
            // missing "type" or any failure drops the event silently.
            webView.callHandler(type, new Object[]{jsonObject});
        } catch (Exception ignore) {

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleTokenExpired(TokenExpiredEvent event) {

        // The page is told about the expired token before the dialog appears.
        javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleTokenExpired();

        // Not cancelable, so the positive button is the only way out. It marks the login invalid
        // and posts CloseWebEvent.
        new CustomMaterialDialog.Builder(this)
                .title(R.string.login_invalid_title).
                content(R.string.login_invalid_msg).
                positiveText(R.string.btn_determine)
                .cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        callOnLoginInvalid(WebViewWrapperActivity.this);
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
        try {
            // PermissionRequest needs API 21; this check only lets API 22 and above through.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                // If a request exists but has no origin, nothing is granted and the page is not
                // sent back either.
                if (mPermissionRequest != null && mPermissionRequest.getOrigin() != null) {
                    LogTool.debug(TAG, "相机权限申请成功，拉起腾讯TRTC刷脸模式进行实时刷脸验证");
                    // Grants every resource the page asked for, not only the camera.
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

    @Override
    public JSONObject getTrackProperties() {
        // Properties are sent only when both values are set; a failed put also yields null.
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

    @Override
    protected String getPageCode() {
        String pageCode = appMsgPageId;
        return pageCode;
    }

    @Override
    public String getScreenUrl() {
        // Falls back to the page url and stores it, so later calls use the same value.
        if (StringUtil.isNullOrEmpty(mCurrentPreUrl)) {
            setCurrentPreUrl(url);
        }
        return UrlUtil.getUrlReallyPath(mCurrentPreUrl, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyMessageChange(NotifyMessageCenterNum event) {
        mUnReadNumString = event.messageArray;
        // The count is refreshed from the page even when the button is hidden.
        javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().getCustomerServiceNum(null);
        if (btnCustomerService != null && btn_customer_service_flag_view != null) {
            // When the button is hidden, the flag keeps its current visibility.
            if (btnCustomerService.getVisibility() == View.VISIBLE) {
                // Any count above zero shows the flag; zero or negative hides it.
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
}
