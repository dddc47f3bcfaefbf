package com.melledex.zytx.module.web.ui;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.melledex.base.log.LogTool;
import com.melledex.web.view.DWebView;
import com.melledex.zytx.event.stock.UpdateAuthLevelEvent;
import com.melledex.zytx.module.main.ModuleActivity;
import com.melledex.zytx.module.main.market.ui.AddToGroupPopupwindow;
import com.melledex.zytx.module.main.person.ContactCustomerManager;
import com.melledex.zytx.module.user.account.presenter.HostTransformManager;
import com.melledex.zytx.module.web.js.JavascriptInterfaceCommonHandler;
import com.melledex.zytx.module.web.js.JavascriptInterfaceHandler;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.utils.network.ConnectivityChangeListener;
import com.melledex.zytx.widget.CmbiLoaddingView;
import com.melledex.zytx.widget.RelativeLayoutPageStateView;
import com.melledex.zytx.widget.WebMenuView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

public class WebViewWrapperActivity extends ModuleActivity implements View.OnClickListener, ConnectivityChangeListener, ScreenAutoTracker {
    private String url;
    private String host;
    private String subTitle;
    private int currLoadProgress = 0;
    private String mCurrentPreUrl; // 上个页面url
    private String title;
    private boolean videoFlag = false;
    private boolean hasToolbar;
    private ContactCustomerManager contactCustomerManager;

    private String currAccount; // 当前登录账号
    private String loginAccountNeedReload; // 点击登录时需要去到的界面
    private String from;
    private RelativeLayoutPageStateView rLaoutContent;
    private RelativeLayout toolbarView;
    private View fullscreenPlayView; // 全屏 Video Layout(竖屏)
    private boolean isPortraitVideo;// 横竖屏切换标志

    private AddToGroupPopupwindow addToGroupPopupwindow; // 加自选的 popwindow
    private View addCustomSuccessToastLayout; // 自选成功提示
    private View accountChoiceLayout; // 账号切换
    private ImageView imageviewSearch;
    private String topTitle;
    private String statusBar;
    private CmbiLoaddingView progressBar; // 进度条
    private DWebView webView;
    private SimpleDraweeView rightImageBtn;
    private TextView rightTextBtn;
    private ImageView btnMenu;
    private ImageView btnClose;
    private ImageView btnCustomerService;
    private TextView textTitle;
    private TextView subTitleView;
    private Uri androidQUri;
    private ValueCallback<Uri[]> mFilePathCallback;
    private PermissionRequest mPermissionRequest;
    private ValueCallback<Uri> mUploadMessage;
    private String mCameraPhotoPath;
    private JavascriptInterfaceCommonHandler javascriptInterfaceCommonHandler;

    /**
     * A Handler built with no Looper argument binds to the thread that creates the activity, which
     * is the main thread.
     */
    private Handler mainHandler = new Handler();

    private String pre_page;
    private String appMsgPageId;

    private int port = 80;

    private long lastReceiveShowDialogTime = 0L;
    private int imgQuality = 50;
    /**
     * API level 29 is Android 10 (Q).
     */
    private boolean isAndroidQ = Build.VERSION.SDK_INT >= 29;
    private String mUnReadNumString = "";
    private boolean isPageFinish = false;
    private boolean isNeedClearHistory = false;
    private long loadUrlStartTime = 0L;
    private String lastGoBackUrl = null;

    private void addWebPushEventReceiver() {}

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
            // paramsObj is attached before its fields are filled; this works because jsonObject
            // keeps the same reference and is only turned into text below.
            jsonObject.putOpt("params", paramsObj);
            paramsObj.put("authLevel", event.authLevel);
            paramsObj.put("authHKLevel", event.authHKLevel);
            // downgrade is sent to the page as the string "1" or "0", not as a JSON boolean.
            paramsObj.put("downgrade", event.isDowngrade ? "1" : "0");

            // The whole JSON text becomes the single-quoted argument of the page's
            // interactiveHandle function. EventBus delivers this on the main thread, where the
            // WebView must be called.
            final String url = String.format("javascript:interactiveHandle('%s')", jsonObject.toString());
            webView.loadUrl(url);
            JSHookAop.loadUrl(webView, url);
        } catch (Exception e) {
            LogTool.error("WebViewWrapper", e.toString());
        }
    }

    private boolean isWebViewOnReceivedError;

    private class JSInterfaceHandler extends JavascriptInterfaceHandler {
        public JSInterfaceHandler(Context context, DWebView dWebView, String s) {
            // This passes the activity's url as it is when the handler is built; later changes to
            // that field do not reach it.
            super(context, dWebView, s, url);
        }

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
                // The popup is only rebuilt for a non-empty list, but the tag always takes the
                // latest parse result, even if it is empty or null.
                List<Map<String, String>> list = GsonUtil.parseElement(params.toString(), List.class);
                if (list != null && !list.isEmpty()) {
                    initMenuPopupWindow(list);
                }
                btnMenu.setTag(list);
            } catch (Exception e) {
                LogTool.error(TAG, e.toString());
            }
        }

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
                // The image address goes through the host transform before loading.
                String transImage = HostTransformManager.appHostTransform(paramsJson.optString("image"));
                rightImageBtn.setImageURI(transImage);
                rightImageBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // The link is read when the button is clicked. An empty link does nothing
                        // except record the click.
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

        @Override
        public void handleHideAccountHeader() {
            if (accountChoiceLayout != null) {
                accountChoiceLayout.setVisibility(View.GONE);
            }
            if (textTitle != null) {
                textTitle.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void handleCalendar(JSONObject paramsJson) {
            try {
                String calendarTitle = paramsJson.optString("title");
                String calendarDescription = paramsJson.optString("description");
                long calendarStartTime = paramsJson.optLong("startTime", 0);
                long calendarEndTime = paramsJson.optLong("endTime", 0);
                int calendarPreviousMin = paramsJson.optInt("previousMin", 0);

                // A missing or zero startTime skips the calendar entry. endTime and previousMin
                // are passed on as given, defaulting to 0.
                if (calendarStartTime <= 0) {
                    return;
                }
                addCalendar(calendarTitle, calendarDescription, calendarStartTime, calendarEndTime, calendarPreviousMin);

            } catch (Exception e) {
                LogTool.error(TAG, e.toString());
            }
        }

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
            // With a bridge callback, the reply goes back to the caller. Without one, it is pushed
            // to the page through interactiveHandle, the same way as auth level updates.
            if (null != handler) {
                handler.complete(resultJson);
            } else {
                final String url = String.format("javascript:interactiveHandle('%s')", resultJson.toString());
                webView.loadUrl(url);
                JSHookAop.loadUrl(webView, url);
            }
        }

        @Override
        public void handleLoadWebPageFinish() {
            addWebPushEventReceiver();
        }
    }
}
