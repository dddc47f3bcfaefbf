/*
 * Serves as the abstract base for the app's screens: it adds slide transitions, pins locale and
 * font scale on every resource lookup, ties activity-registry and EventBus registration to the
 * lifecycle, and shows app messages for the page. Subclasses supply getPageCode, and both message
 * paths do nothing without it. checkAppMsg draws a notice-bar message into mPageStateView, while
 * checkAppMsgDialog overlays a NoticeDialogView on baseLayout and records shown ids in
 * dialogMsgId, so each pop-up id is shown at most once per activity instance. Both paths read the
 * static AppMsgPresenter.operatorNo and fill it when it is empty. A PDF-download event opens a
 * confirm dialog only while isCurrActivityActive is true, which is between onResume and onPause.
 */
package com.melledex.zytx.module.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.IntentConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.constants.SwitchConstants;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.LanguageEnum;
import com.melledex.zytx.event.ui.OpenPdfEvent;
import com.melledex.zytx.http.response.notice.AppMsgModel;
import com.melledex.zytx.module.SwipeBackActivity;
import com.melledex.zytx.module.setting.LanguageCondition;
import com.melledex.zytx.module.update.UpdateManager;
import com.melledex.zytx.module.web.ui.PdfWrapperActivity;
import com.melledex.zytx.module.web.ui.WebViewWrapperActivity;
import com.melledex.zytx.notice.AppMsgManager;
import com.melledex.zytx.notice.AppMsgPresenter;
import com.melledex.zytx.utils.AppActivityManager;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.widget.AlertDialogBuilder;
import com.melledex.zytx.widget.AlertDialogTipsView;
import com.melledex.zytx.widget.LinearLayoutPageStateView;
import com.melledex.zytx.widget.NoticeDialogView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 页面的基Activity
 */
public abstract class ModuleActivity extends SwipeBackActivity {

    /**
     * Taken from the runtime class, so each subclass logs under its own simple name rather than
     * this base class's name.
     */
    protected final String TAG = getClass().getSimpleName();

    /* 页面开始时间，onStop后为页面在前台的时长 */
    protected long pageStopTime = 0;

    /* 请求数据的时间间隔 */
    public static final long REQUEST_DATA_TIMEMILLIS = 216000L;

    /**
     * Parent that checkAppMsgDialog adds overlay views to, and whose window token hideSoftKeyboard
     * uses; while it is null, checkAppMsgDialog returns null at once.
     */
    protected FrameLayout baseLayout;

    /* Context */
    protected Context mContext;
    /**
     * Set to this activity in onCreate, while mContext holds the application context, so use
     * mActivity where dialogs or activity starts need an activity context.
     */
    protected Activity mActivity;
    // 页面中间部加载状态
    protected LinearLayoutPageStateView mPageStateView;

    /**
     * Passed unchanged into AppMsgManager.checkAppMsg by both message checks; it stays null unless
     * a subclass assigns it.
     */
    protected String appMsgStockCodeOrMarket;

    /**
     * Gates onOpenPdf, so among several registered pages only the resumed one reacts to a download
     * event.
     */
    private boolean isCurrActivityActive = false; /* 当前页面的resume是否被调用 */

    /**
     * Ids of pop-up messages already shown by this instance, held only in memory; the list is also
     * handed to AppMsgManager with each dialog query, and a new instance of the page starts with
     * it empty.
     */
    private List<String> dialogMsgId = new ArrayList<>();

    // APP消息弹窗 是否正在显示
    private boolean isShowingAppMsgDialog = false;

    /**
     * Fetched lazily on the first hideSoftKeyboard call and reused after that.
     */
    private InputMethodManager inputMethodManager;

    /**
     * Plays the reverse of the onCreate transition (left-in/right-out against right-in/left-out);
     * overridePendingTransition must come right after super.finish to apply to this exit.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
    }

    /**
     * Runs on every resource lookup. A stored setting equal to the CN, HK or EN index picks that
     * enum's language and area. Any other value follows the system: Traditional Chinese gives HK,
     * then English gives EN, and anything else falls back to CN.
     */
    @Override
    public Resources getResources() {
        final int settingLanguage = AppConfig.getLanguageSetting(this);
        String language;
        String area;

        if (settingLanguage == LanguageEnum.CN.index) {
            language = LanguageEnum.CN.language;
            area = LanguageEnum.CN.area;
        } else if (settingLanguage == LanguageEnum.HK.index) {
            language = LanguageEnum.HK.language;
            area = LanguageEnum.HK.area;
        } else if (settingLanguage == LanguageEnum.EN.index) {
            language = LanguageEnum.EN.language;
            area = LanguageEnum.EN.area;
        } else {
            if (LanguageCondition.isHant()) {
                language = LanguageEnum.HK.language;
                area = LanguageEnum.HK.area;
            } else if (LanguageCondition.isEnglish()) {
                language = LanguageEnum.EN.language;
                area = LanguageEnum.EN.area;
            } else {
                language = LanguageEnum.CN.language;
                area = LanguageEnum.CN.area;
            }
        }

        // The current Configuration has fontScale forced to 1, so the system font size setting is
        // ignored, and gets the chosen locale before being applied; an exception from
        // updateConfiguration is swallowed and the resources are returned anyway.
        Resources res = super.getResources();
        if (res != null) {
            Configuration config = res.getConfiguration();
            if (config != null) {
                if (config.fontScale != 1) {
                    config.fontScale = 1;
                }
                config.locale = new Locale(language, area);
                try {
                    res.updateConfiguration(config, res.getDisplayMetrics());
                } catch (Exception e) {
                }
            }
        } else {
            // When the activity's own resources are null, the application's resources are returned
            // without the locale or font-scale change.
            res = AppContext.appContext.getResources();
        }
        return res;
    }

    /**
     * Hides the soft keyboard for baseLayout's window. Any exception is swallowed, including the
     * NullPointerException from a null baseLayout, so a call made before the layout is set does
     * nothing.
     */
    protected void hideSoftKeyboard() {
        try {
            if (inputMethodManager == null) {
                inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            }
            if (inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(baseLayout.getWindowToken(), 0);//隐藏键盘
            }
        } catch (Exception e) {
        }
    }

    /**
     * 查询app消息
     */
    protected AppMsgModel checkAppMsg(final int statusId) {

        // Runs only when a page-state view exists, the network is not flagged as disabled and the
        // page code is non-empty; otherwise it returns null without touching the view. The query
        // passes flags true, false, where checkAppMsgDialog passes false, true.
        if (mPageStateView != null && !mPageStateView.isNetworkDisable && !TextUtils.isEmpty(getPageCode())) {

            final AppMsgModel appMsgModel = AppMsgManager.getInstance().checkAppMsg(getPageCode(), true, false, appMsgStockCodeOrMarket, null);

            // operatorNo is static and shared by every page. It is filled from the user id only
            // while empty, with "unknow" as the value when there is no user. For example, message
            // id "42" with no user gives the tag "42@unknow".
            if (TextUtils.isEmpty(AppMsgPresenter.operatorNo)) {
                AppMsgPresenter.operatorNo = UserConfig.getUserID(AppContext.appContext);
                if (TextUtils.isEmpty(AppMsgPresenter.operatorNo)) {
                    AppMsgPresenter.operatorNo = "unknow";
                }
            }

            if (appMsgModel != null) {
                // Only the two notice-bar types draw anything here. Pop-up types fall into empty
                // branches, and their model is still returned to the caller.
                if ("NOTICE_BAR_TEXT".equalsIgnoreCase(appMsgModel.msgType) || "NOTICE_BAR_PICTURE".equalsIgnoreCase(appMsgModel.msgType)) {

                    // WARNING mode shows the text bar with level 1; the default branch below shows
                    // it with level 0.
                    if ("WARNING".equalsIgnoreCase(appMsgModel.noticeBarMode)) {
                        mPageStateView.showInfoMessage(statusId, appMsgModel.msgTitle, appMsgModel.msgContent, 1, appMsgModel.extraButton);
                        // The tag records which message and operator the bar is showing; the
                        // no-message branch later hands it to AppMsgManager to decide whether the
                        // bar may be cleared.
                        mPageStateView.setTag(appMsgModel.id + "@" + AppMsgPresenter.operatorNo);

                        // A More listener is attached only when there is a target url and
                        // extraButton is MORE; otherwise the view keeps whatever listener it
                        // already had.
                        if (!TextUtils.isEmpty(appMsgModel.zyAppUrl) && "MORE".equalsIgnoreCase(appMsgModel.extraButton)) {
                            mPageStateView.setMoreButtonClickListener(new View.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View v) {

                                    IntentConfig.nativeIntent(ModuleActivity.this, appMsgModel.zyAppUrl);

                                    // Clearing the tag along with the bar stops a later no-message
                                    // check from asking about a message that is already gone.
                                    if (appMsgModel.closeWhenDoMore) {
                                        mPageStateView.hideErrorView();
                                        mPageStateView.setTag(null);
                                    }

                                    // Sends an analytics click event with a fixed title and
                                    // element type, then records the view click for the auto-track
                                    // helper.
                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("$element_id", appMsgModel.id);
                                    params.put("title", "通知栏消息文字");
                                    params.put("element_type", "alert");
                                    params.put("element_title", appMsgModel.msgTitle);
                                    params.put("from_page", appMsgModel.appPageIdentityDesc);
                                    SensorsDataSendUtils.sendCustomClickData(params);
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });
                        }
                    } else if ("ONLY".equalsIgnoreCase(appMsgModel.noticeBarMode)) {
                        // ONLY mode hands the image, link and model to the picture bar; no More
                        // listener is set in this branch.
                        mPageStateView.showPicMessage(statusId, appMsgModel.imageUrl, appMsgModel.zyAppUrl, appMsgModel);
                        mPageStateView.setTag(appMsgModel.id + "@" + AppMsgPresenter.operatorNo);
                    } else {

                        // In the default mode, an empty title returns null before anything is
                        // shown or tagged, so the caller sees no message even though one matched.
                        if (TextUtils.isEmpty(appMsgModel.msgTitle)) {
                            return null;
                        }

                        mPageStateView.showInfoMessage(statusId, appMsgModel.msgTitle, appMsgModel.msgContent, 0, appMsgModel.extraButton);
                        mPageStateView.setTag(appMsgModel.id + "@" + AppMsgPresenter.operatorNo);

                        if (!TextUtils.isEmpty(appMsgModel.zyAppUrl) && "MORE".equalsIgnoreCase(appMsgModel.extraButton)) {
                            mPageStateView.setMoreButtonClickListener(new View.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View v) {

                                    IntentConfig.nativeIntent(ModuleActivity.this, appMsgModel.zyAppUrl);

                                    if (appMsgModel.closeWhenDoMore) {
                                        mPageStateView.hideErrorView();
                                        mPageStateView.setTag(null);
                                    }

                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("$element_id", appMsgModel.id);
                                    params.put("title", "通知栏消息文字");
                                    params.put("element_type", "alert");
                                    params.put("element_title", appMsgModel.msgTitle);
                                    params.put("from_page", appMsgModel.appPageIdentityDesc);
                                    SensorsDataSendUtils.sendCustomClickData(params);
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });
                        }
                    }

                } else if ("POP_UP_TEXT".equalsIgnoreCase(appMsgModel.msgType) || "POP_UP_PICTURE".equalsIgnoreCase(appMsgModel.msgType)) {

                } else if ("POP_UP_PICT_TEXT".equalsIgnoreCase(appMsgModel.msgType)) {

                }

            } else {
                // With no message, visible BMP tips are hidden only when the user has HK authority
                // and the agreement switch is on. Otherwise, a visible bar on a working network is
                // cleared once AppMsgManager reports on its tag. A null tag is sent as the string
                // "null" because of the "" + concatenation.
                if (mPageStateView.isShowingBmpTips()) {
                    if (UserConfig.getUserHKAuthority()) {
                        if (SwitchConstants.isFindAgreementForHKStock()) {
                            mPageStateView.hideStockInfoBmp();
                        }
                    }
                } else {
                    if (!mPageStateView.isNetworkDisable && mPageStateView.isShowing()) {
                        if (AppMsgManager.getInstance().getAppMsgTranslateStatus("" + mPageStateView.getTag())) {
                            mPageStateView.hideErrorView();
                            mPageStateView.setTag(null);
                        }
                    }
                }
            }
            // The model is returned even when its type drew nothing in this method.
            return appMsgModel;
        }
        return null;
    }

    /**
     * 查询app消息(AlertDialog)
     */
    protected AppMsgModel checkAppMsgDialog(final float topMargin, final Runnable closeRunnable) {

        // Returns null without querying when baseLayout is null, the page code is empty, or a
        // visible NoticeDialogView is already a child of baseLayout, so no second overlay is
        // stacked. topMargin is in dp and is converted with dip2px.
        if (baseLayout == null) {
            return null;
        }

        final String pageCode = getPageCode();
        if (TextUtils.isEmpty(pageCode))
            return null;

        if (baseLayout.getChildCount() > 0) {
            boolean isShowing = false;
            for (int i = 0; i < baseLayout.getChildCount(); i++) {
                View view = baseLayout.getChildAt(i);
                if (view instanceof NoticeDialogView && view.getVisibility() == View.VISIBLE) {
                    isShowing = true;
                    break;
                }
            }
            if (isShowing) {
                return null;
            }
        }

        // The list of ids shown so far is passed along with the query.
        final AppMsgModel appMsgModel = AppMsgManager.getInstance().checkAppMsg(pageCode, false, true, appMsgStockCodeOrMarket, dialogMsgId);

        if (TextUtils.isEmpty(AppMsgPresenter.operatorNo)) {
            AppMsgPresenter.operatorNo = UserConfig.getUserID(AppContext.appContext);
            if (TextUtils.isEmpty(AppMsgPresenter.operatorNo)) {
                AppMsgPresenter.operatorNo = "unknow";
            }
        }

        if (appMsgModel != null) {
            // The id is recorded before the type is checked, so a message of an unhandled type is
            // also never offered to this page again. A picture pop-up records its id only once its
            // image has loaded, so it can be retried.
            if (dialogMsgId.contains(appMsgModel.id)) {
                return null;
            } else if (!"POP_UP_PICTURE".equalsIgnoreCase(appMsgModel.msgType)) {
                dialogMsgId.add(appMsgModel.id);
            }
            // Text pop-up: the view is added at once. The message is then removed from the
            // manager's dialog list and its show count is updated immediately, so it counts as
            // shown even if the user never taps it.
            if ("POP_UP_TEXT".equalsIgnoreCase(appMsgModel.msgType)) {
                final NoticeDialogView dialogView = new NoticeDialogView(this, "0");
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.gravity = Gravity.CENTER;
                layoutParams.topMargin = DeviceManager.dip2px(AppContext.appContext, topMargin);
                baseLayout.addView(dialogView, layoutParams);
                dialogView.setBaseLayout(baseLayout);
                dialogView.setTitle(appMsgModel.msgTitle);
                dialogView.setContent(appMsgModel.msgContent);
                dialogView.setDetermineButtonText(appMsgModel.buttonTitle);
                dialogView.setExtraButton(appMsgModel.enableCloseKey);
                // The page name given to the view is the same one used in the analytics calls, so
                // an override of getCmbiCustomPageName changes both.
                dialogView.setCurrentPageName(getCmbiCustomPageName());

                // With no target url, a null runnable is still passed along with the model, so the
                // view receives the model in both cases.
                if (!TextUtils.isEmpty(appMsgModel.zyAppUrl)) {
                    dialogView.setClickRunnable(new Runnable() {
                        @Override
                        public void run() {
                            IntentConfig.nativeIntent(ModuleActivity.this, appMsgModel.zyAppUrl);
                            SensorsDataSendUtils.sendAdvertisingBoardSensorData(getCmbiCustomPageName(), appMsgModel.msgTitle);
                        }
                    }, appMsgModel);
                } else {
                    dialogView.setClickRunnable(null, appMsgModel);
                }

                // Both callbacks clear isShowingAppMsgDialog first, so a closeRunnable that checks
                // the flag already sees false.
                if (closeRunnable != null) {
                    dialogView.closeCallback = new NoticeDialogView.CloseCallback() {
                        @Override
                        public void onClose() {
                            isShowingAppMsgDialog = false;
                            closeRunnable.run();
                        }
                    };
                } else {
                    dialogView.closeCallback = new NoticeDialogView.CloseCallback() {
                        @Override
                        public void onClose() {
                            isShowingAppMsgDialog = false;
                        }
                    };
                }

                AppMsgManager.getInstance().removeDialgMsgWithMsgId(appMsgModel.id);

                AppMsgManager.getInstance().updateMessageShowTimes(appMsgModel.id);

                hideSoftKeyboard();

                // Set after the overlay is added, and cleared only by the view's close callback.
                isShowingAppMsgDialog = true;
            } else if ("POP_UP_PICTURE".equalsIgnoreCase(appMsgModel.msgType)) {

                // Picture pop-up: nothing is added until the image loads. An empty imageUrl
                // returns null, and because picture ids are not recorded before loading, the same
                // message can be offered again on a later check.
                if (!TextUtils.isEmpty(appMsgModel.imageUrl)) {

                    final NoticeDialogView noticeDialogView = new NoticeDialogView(this, "2");
                    noticeDialogView.setCurrentPageName(getCmbiCustomPageName());
                    if (!TextUtils.isEmpty(appMsgModel.zyAppUrl)) {
                        noticeDialogView.setClickRunnable(new Runnable() {
                            @Override
                            public void run() {

                                IntentConfig.nativeIntent(ModuleActivity.this, appMsgModel.zyAppUrl);
                                SensorsDataSendUtils.sendAdvertisingBoardSensorData(getCmbiCustomPageName(), appMsgModel.msgTitle);
                            }
                        }, appMsgModel);
                    } else {
                        noticeDialogView.setClickRunnable(null, appMsgModel);
                    }

                    noticeDialogView.loadImageInfoCallback = new NoticeDialogView.LoadImageInfoCallback() {
                        @Override
                        public void onLoadSuccess() {
                            // This guard keeps a second success callback, or a load for an id
                            // recorded in the meantime, from adding a duplicate overlay.
                            if (dialogMsgId.contains(appMsgModel.id)) {
                                return;
                            }
                            dialogMsgId.add(appMsgModel.id);
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            layoutParams.gravity = Gravity.CENTER;
                            layoutParams.topMargin = DeviceManager.dip2px(AppContext.appContext, topMargin);
                            baseLayout.addView(noticeDialogView, layoutParams);
                            noticeDialogView.setBaseLayout(baseLayout);

                            if (closeRunnable != null) {
                                noticeDialogView.closeCallback = new NoticeDialogView.CloseCallback() {
                                    @Override
                                    public void onClose() {
                                        isShowingAppMsgDialog = false;
                                        closeRunnable.run();
                                    }
                                };
                            } else {
                                noticeDialogView.closeCallback = new NoticeDialogView.CloseCallback() {
                                    @Override
                                    public void onClose() {
                                        isShowingAppMsgDialog = false;
                                    }
                                };
                            }

                            // Removal and show-count updates happen only on a successful load, so
                            // a picture that never loads is neither counted nor removed here.
                            AppMsgManager.getInstance().removeDialgMsgWithMsgId(appMsgModel.id);

                            AppMsgManager.getInstance().updateMessageShowTimes(appMsgModel.id);

                            hideSoftKeyboard();
                        }
                    };
                    // The load callback is assigned before setImage starts the load.
                    noticeDialogView.setImage(appMsgModel.imageUrl);

                    // The flag turns true when loading starts, before the overlay is visible.
                    isShowingAppMsgDialog = true;
                } else {
                    return null;
                }
            } else if ("POP_UP_PICT_TEXT".equalsIgnoreCase(appMsgModel.msgType)) {
                // Picture-with-text pop-up: it follows the text flow, but the image is set last,
                // after the show count is updated.
                final NoticeDialogView dialogView = new NoticeDialogView(this, "1");
                dialogView.setCurrentPageName(getCmbiCustomPageName());
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.gravity = Gravity.CENTER;
                layoutParams.topMargin = DeviceManager.dip2px(AppContext.appContext, topMargin);
                baseLayout.addView(dialogView, layoutParams);
                dialogView.setBaseLayout(baseLayout);
                dialogView.setTitle(appMsgModel.msgTitle);
                dialogView.setContent(appMsgModel.msgContent);
                dialogView.setDetermineButtonText(appMsgModel.buttonTitle);
                dialogView.setExtraButton(appMsgModel.enableCloseKey);
                if (!TextUtils.isEmpty(appMsgModel.zyAppUrl)) {
                    dialogView.setClickRunnable(new Runnable() {
                        @Override
                        public void run() {
                            IntentConfig.nativeIntent(ModuleActivity.this, appMsgModel.zyAppUrl);
                            SensorsDataSendUtils.sendAdvertisingBoardSensorData(getCmbiCustomPageName(), appMsgModel.msgTitle);
                        }
                    }, appMsgModel);
                } else {
                    dialogView.setClickRunnable(null, appMsgModel);
                }
                if (closeRunnable != null) {
                    dialogView.closeCallback = new NoticeDialogView.CloseCallback() {
                        @Override
                        public void onClose() {
                            isShowingAppMsgDialog = false;
                            closeRunnable.run();
                        }
                    };
                } else {
                    dialogView.closeCallback = new NoticeDialogView.CloseCallback() {
                        @Override
                        public void onClose() {
                            isShowingAppMsgDialog = false;
                        }
                    };
                }

                AppMsgManager.getInstance().removeDialgMsgWithMsgId(appMsgModel.id);

                AppMsgManager.getInstance().updateMessageShowTimes(appMsgModel.id);

                hideSoftKeyboard();

                dialogView.setImage(appMsgModel.imageUrl);

                isShowingAppMsgDialog = true;
            }

            // The exposure event is sent for every model that gets this far, including a picture
            // still loading and a type with no branch above; a failure in sending is swallowed.
            try {
                SensorsDataSendUtils.sendExposureSensorData(getCmbiCustomPageName(), appMsgModel.msgTitle);
            } catch (Exception e) {

            }
        }
        // Non-null only when a message matched, passed the id and image checks, and had its
        // exposure sent.
        return appMsgModel;
    }

    /**
     * An empty or null value disables both checkAppMsg and checkAppMsgDialog for the page.
     */
    protected abstract String getPageCode();

    protected abstract String getPageAttributes();

    /* 定义页面名称 */
    protected String getCmbiCustomPageName() {
        // This empty default is what dialog views and analytics receive unless a subclass
        // overrides it.
        return "";
    }

    /**
     * True from the moment a pop-up is shown until its close callback runs; for picture pop-ups it
     * is true from the start of the image load.
     */
    public boolean isShowingAppMsgDialog() {
        return isShowingAppMsgDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mContext and mActivity are set here, so they are null if read before super.onCreate
        // returns to this method.
        super.onCreate(savedInstanceState);

        mContext = getApplicationContext();
        mActivity = this;
        overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);

        // Keyed by class name, the same key onDestroy uses to remove the entry.
        AppActivityManager.getAppManager().addActivity(getClass().getName(), this);

        // Widens the swipe-back edge to 20 dp, converted to pixels for this device.
        getSwipeBackLayout().setEdgeSize(DeviceManager.dip2px(this, 20));

        // EventBus throws if an object is registered twice, hence the check; onOpenPdf gives every
        // subclass at least one @Subscribe method, which register requires.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removal is by class name, matching the key used in onCreate.
        AppActivityManager.getAppManager().remove(getClass().getName());

        // Mirrors the registration in onCreate, so a destroyed page receives no more events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        JSONObject jsonObject = new JSONObject();
        try {
            if (this instanceof WebViewWrapperActivity) {
                String title = ((WebViewWrapperActivity) this).getSubTitle();
                if (StringUtil.isNotNullOrEmpty(title)) {
                    jsonObject.put("page_name", title);
                } else {
                    jsonObject.put("page_name", getLocalClassName());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Delivered on the main thread to every registered page; only the resumed one builds the
     * dialog. All exceptions are printed and swallowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenPdf(final OpenPdfEvent event) {
        try {
            if (!isCurrActivityActive) {
                return;
            }
            if (event != null) {
                final AlertDialogTipsView view = new AlertDialogTipsView(this);
                Dialog dialog = AlertDialogBuilder.buildAlertDialog(this, view);
                view.setDialog(dialog);
                // The download-finished tip string is formatted with the event's file name.
                view.setTips(String.format(getResources().getString(R.string.tip_file_download_finish), event.fileName));
                view.setCheckRunnable(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Confirming starts PdfWrapperActivity, passing the link, title and
                            // file name as the extras linkPdf, title and fileName.
                            Intent intent = new Intent(ModuleActivity.this, PdfWrapperActivity.class);
                            intent.putExtra("linkPdf", event.linkPdf);
                            intent.putExtra("title", event.title);
                            intent.putExtra("fileName", event.fileName);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // From here until the next onResume, onOpenPdf ignores events.
        isCurrActivityActive = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isCurrActivityActive = true;
        // Runs on every resume, not only the first.
        UpdateManager.checkInstallApk(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Holds a start timestamp here; onStop replaces it with the elapsed time.
        pageStopTime = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 正在前台时间
        pageStopTime = System.currentTimeMillis() - pageStopTime;
    }

    /**
     * Null or empty arguments are left out of the map, and the event is still sent with pageCode
     * even when the map is empty.
     */
    public void sendPageSensorsData(String pageCode, String class_name, String front_page) {

        Map<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(class_name)) {
            params.put("page_name", class_name);

        }
        if (!TextUtils.isEmpty(front_page)) {
            params.put("Front_Page", front_page);
        }
        SensorsDataSendUtils.sendCustomClickData(pageCode, params);
    }

    /**
     * 设置当前Window状态栏字体颜色是黑色还是白色
     *
     * @param lightStatusBar true表示为黑色，false表示为白色
     */
    public void setAndroidNativeLightStatusBar(boolean lightStatusBar) {
        // setSystemUiVisibility replaces every flag. The light option adds dark status-bar icons,
        // and non-web pages also get LAYOUT_FULLSCREEN so content draws behind the status bar,
        // while WebViewWrapperActivity never does. Exceptions are swallowed.
        try {
            View decor = this.getWindow().getDecorView();
            if (lightStatusBar) {
                if (this instanceof WebViewWrapperActivity) {
                    decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
            } else {
                if (this instanceof WebViewWrapperActivity) {
                    decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                } else {
                    decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 设置当前Window状态栏字体颜色是黑色还是白色
     * 只设置颜色，不设置全屏
     *
     * @param lightStatusBar true表示为黑色，false表示为白色
     */
    public void setAndroidNativeLightStatusBarOnlyColor(boolean lightStatusBar) {
        // The same flags are used for every page type. Passing false sets only LAYOUT_STABLE,
        // which also clears the light-icon flag and any fullscreen flag set earlier by
        // setAndroidNativeLightStatusBar.
        try {
            View decor = this.getWindow().getDecorView();
            if (lightStatusBar) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        } catch (Exception e) {

        }
    }
}
