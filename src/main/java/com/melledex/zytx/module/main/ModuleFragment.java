/*
 * Base class for the app's fragments. It handles locale setup, analytics hooks and the app's
 * in-page messages: a notice bar shown through a page-state view, and pop-up notices added as
 * NoticeDialogView children of a container called baseLayout. onAttach and onViewCreated capture
 * the host activity and baseLayout, and onCreateView applies the saved language before any view is
 * built. Subclasses call checkAppMsg and checkAppMsgDialog, which query the AppMsgManager
 * singleton by the page code each subclass returns. Both methods share the static
 * AppMsgPresenter.operatorNo. The pop-up path also keeps a per-instance list of message ids that
 * were already shown.
 */
package com.melledex.zytx.module.main;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.IntentConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.LanguageEnum;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.response.notice.AppMsgModel;
import com.melledex.zytx.notice.AppMsgManager;
import com.melledex.zytx.notice.AppMsgPresenter;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.widget.LinearLayoutPageStateView;
import com.melledex.zytx.widget.NoticeDialogView;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 所有Fragment的基类
 */
public abstract class ModuleFragment extends Fragment {

    /**
     * 数据更新
     * 设置Timer的固定时间
     */
    public static final long REQUEST_DATA_TIMEMILLIS = 60 * 60 * 60;

    /**
     * Application context, taken from the attaching context in onAttach, so keeping it does not
     * hold a reference to the activity.
     */
    protected Context mContext;

    /**
     * Host activity, cast in onAttach; attaching with a context that is not an Activity throws
     * ClassCastException there.
     */
    protected Activity mActivity;

    /**
     * Simple name of the runtime subclass, not of ModuleFragment, because getClass() is resolved
     * per instance.
     */
    protected String TAG = this.getClass().getSimpleName();

    /**
     * Starts true and is updated by both onHiddenChanged and setUserVisibleHint, so it holds
     * whichever visibility signal arrived last.
     */
    public boolean isFragmentVisible = true;

    /**
     * 页面请求数据的状态
     */
    protected boolean isStart = false;

    /**
     * App消息提示view
     */
    protected LinearLayoutPageStateView mPageStateView;

    /**
     * App消息提示股票code or market
     */
    protected String appMsgStockCodeOrMarket;

    /**
     * 上一次消息提示弹窗展示时的用户统一操作号
     */
    private String lastOperatorNo;

    /**
     * 控制某条消息提示弹窗的只能展示一次
     */
    private List<String> dialogMsgId = new ArrayList<>();

    /**
     * 用于App消息提示弹窗的打开及关闭
     */
    protected FrameLayout baseLayout;

    /**
     * 软键盘管理类
     */
    private InputMethodManager inputMethodManager;

    /**
     * Event key, page name and send time of the last page event that sendPageSensorsData actually
     * sent; these drive its 500 ms duplicate filter.
     */
    private String lastPageEventKey;
    private String lastPageName;
    private long lastInPageTime = 0;

    /**
     * Empty public no-argument constructor, which Android needs to re-create the fragment after
     * process death or a configuration change.
     */
    public ModuleFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored before anything else uses mActivity; checkAppMsgDialog reads it to detect
        // MainActivity.
        mActivity = (Activity) context;
        mContext = context.getApplicationContext();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before the view is inflated, so resources resolved while building the view use the
        // saved language and a font scale of 1.
        initLanguage();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hidden and shown transitions from show/hide transactions feed the same flag that
        // setUserVisibleHint updates.
        isFragmentVisible = !hidden;
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // baseLayout is resolved after super so that subclasses overriding this method and calling
        // super get it set before their own code runs.
        super.onViewCreated(view, savedInstanceState);
        // 获取到容器view，用于提示App消息的展示
        if (view.getId() == R.id.base_layout) {
            // Handles layouts whose root view is itself the base_layout container; otherwise the
            // container is searched among descendants.
            baseLayout = (FrameLayout) view;
        } else {
            // Stays null when the layout has no base_layout; the pop-up methods then return early
            // and do nothing.
            baseLayout = view.findViewById(R.id.base_layout);
        }
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * 检查APP消息通知
     */
    protected AppMsgModel checkAppMsg(int netErrorDesId) {
        // Returns null, without touching the bar, when there is no page-state view, the network
        // flag is set, the subclass gives no page code, or the fragment is detached.
        if (mPageStateView == null || mPageStateView.isNetworkDisable || TextUtils.isEmpty(getPageCode()) || getActivity() == null) {
            return null;
        }
        // Unlike checkAppMsgDialog, passes true, false and no id list, so this query is the
        // bar-message variant of the same manager call.
        AppMsgModel appMsgModel = AppMsgManager.getInstance().checkAppMsg(getPageCode(), true, false, appMsgStockCodeOrMarket, null);
        // 设置AppMessagePresenter.userID
        if (TextUtils.isEmpty(AppMsgPresenter.operatorNo)) {
            // operatorNo is static and shared by all fragments; it is filled only while empty, so
            // it keeps the first user id seen until something else resets it.
            AppMsgPresenter.operatorNo = UserConfig.getUserID(AppContext.appContext);
            if (TextUtils.isEmpty(AppMsgPresenter.operatorNo)) {
                // Fallback used when there is no user id, so the tag and the operator comparison
                // below always see a non-empty value.
                AppMsgPresenter.operatorNo = "unknow";
            }
        }
        if (appMsgModel != null) {

            // Only the two NOTICE_BAR types change the bar here. Pop-up types fall through and are
            // still returned, so callers can hand them to checkAppMsgDialog.
            if ("NOTICE_BAR_TEXT".equalsIgnoreCase(appMsgModel.msgType) || "NOTICE_BAR_PICTURE".equalsIgnoreCase(appMsgModel.msgType)) {
                // 展示消息提示顶条
                if ("WARNING".equalsIgnoreCase(appMsgModel.noticeBarMode)) {
                    // WARNING mode shows a text bar with style argument 1; the plain text branch
                    // further down passes 0 for the same call.
                    mPageStateView.showInfoMessage(netErrorDesId, appMsgModel.msgTitle, appMsgModel.msgContent, 1, appMsgModel.extraButton);
                    // The tag combines message id and operator, for example id m1 and operator u7
                    // give "m1@u7". The else branch below passes this key to
                    // getAppMsgTranslateStatus.
                    mPageStateView.setTag(appMsgModel.id + "@" + AppMsgPresenter.operatorNo);
                    // 更多按钮的监听设置
                    if (!TextUtils.isEmpty(appMsgModel.zyAppUrl) && "MORE".equalsIgnoreCase(appMsgModel.extraButton)) {
                        // The More listener is attached only when a target URL exists and the
                        // extra button is MORE; otherwise any earlier listener on the view is left
                        // in place.
                        mPageStateView.setMoreButtonClickListener(new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                IntentConfig.nativeIntent(getActivity(), appMsgModel.zyAppUrl);
                                // When the message asks to close after More, the bar is hidden and
                                // the tag cleared, so the status check in the null branch no
                                // longer sees this message.
                                if (appMsgModel.closeWhenDoMore) {
                                    mPageStateView.hideErrorView();
                                    mPageStateView.setTag(null);
                                }
                                // 通知栏消息-文字点击"more"
                                Map<String, String> map = new HashMap<>();
                                // Click event for the analytics library, keyed by message id, with
                                // the message title and source page description.
                                map.put("$element_id", appMsgModel.id);
                                map.put("title", "通知栏消息文字");
                                map.put("element_type", "alert");
                                map.put("element_title", appMsgModel.msgTitle);
                                map.put("from_page", appMsgModel.appPageIdentityDesc);
                                SensorsDataSendUtils.sendCustomClickData(map);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    }
                } else if ("ONLY".equalsIgnoreCase(appMsgModel.noticeBarMode)) {
                    // ONLY mode shows the image bar and passes the whole model to the view, which
                    // receives the URL itself instead of a listener set here.
                    mPageStateView.showPicMessage(netErrorDesId, appMsgModel.imageUrl, appMsgModel.zyAppUrl, appMsgModel);
                    mPageStateView.setTag(appMsgModel.id + "@" + AppMsgPresenter.operatorNo);
                } else if (TextUtils.isEmpty(appMsgModel.msgTitle)) {
                    return null;
                } else {
                    mPageStateView.showInfoMessage(netErrorDesId, appMsgModel.msgTitle, appMsgModel.msgContent, 0, appMsgModel.extraButton);
                    mPageStateView.setTag(appMsgModel.id + "@" + AppMsgPresenter.operatorNo);
                    // 更多按钮的监听设置
                    if (!TextUtils.isEmpty(appMsgModel.zyAppUrl) && "MORE".equalsIgnoreCase(appMsgModel.extraButton)) {
                        // Same More handling and click analytics as the WARNING branch, for the
                        // style-0 text bar.
                        mPageStateView.setMoreButtonClickListener(new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                IntentConfig.nativeIntent(getActivity(), appMsgModel.zyAppUrl);
                                if (appMsgModel.closeWhenDoMore) {
                                    mPageStateView.hideErrorView();
                                    mPageStateView.setTag(null);
                                }
                                // 通知栏消息-文字点击"more"
                                Map<String, String> map = new HashMap<>();
                                map.put("$element_id", appMsgModel.id);
                                map.put("title", "通知栏消息文字");
                                map.put("element_type", "alert");
                                map.put("element_title", appMsgModel.msgTitle);
                                map.put("from_page", appMsgModel.appPageIdentityDesc);
                                SensorsDataSendUtils.sendCustomClickData(map);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    }
                }
            } else if ("POP_UP_TEXT".equalsIgnoreCase(appMsgModel.msgType) || "POP_UP_PICTURE".equalsIgnoreCase(appMsgModel.msgType)) {
                // 暂时不处理弹窗消息提示类型
            } else if ("POP_UP_PICT_TEXT".equalsIgnoreCase(appMsgModel.msgType)) {
                // 弹窗消息由checkAppMsgDialog展示
            }
        } else {
            // With no message for this page, a bar already on screen is hidden only if the manager
            // reports a status for its tag.
            if (!mPageStateView.isNetworkDisable) {
                if (mPageStateView.isShowing()) {
                    // The tag is turned into a string, so a cleared (null) tag is looked up as the
                    // text "null".
                    if (AppMsgManager.getInstance().getAppMsgTranslateStatus(mPageStateView.getTag() + "")) {
                        mPageStateView.hideErrorView();
                        mPageStateView.setTag(null);
                    }
                }
            }
        }
        return appMsgModel;
    }

    /**
     * Page name sent with pop-up analytics events and given to each NoticeDialogView; empty unless
     * a subclass overrides it.
     */
    protected String getCmbiCustomPageName() {
        return "";
    }

    /**
     * @param dp 展示时Layout距离顶部的高度单位dp
     */
    protected AppMsgModel checkAppMsgDialog(final float dp) {
        // Any exception in the checks or view building is caught by the outer handler, and the
        // method then returns null.
        try {
            if (baseLayout == null) {
                return null;
            }
            String pageCode = getPageCode();
            if (TextUtils.isEmpty(pageCode)) {
                return null;
            }
            // 首页已在展示消息弹窗时不再弹出
            if (pageCode.contains(ServerApiConstants.URL_FINTECH_HOME) && mActivity != null && mActivity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) mActivity;
                if (mainActivity.isShowingAppMsgDialog()) {
                    return null;
                }
            }
            // 查看当前 baseLayout 下是否含有通知栏对象，若有则不弹出新的消息。
            // 同时只能展示一条通知栏消息
            if (baseLayout.getChildCount() > 0) {
                boolean isShowdialog = false;
                for (int i = 0; i < baseLayout.getChildCount(); i++) {
                    View childView = baseLayout.getChildAt(i);
                    if (childView instanceof NoticeDialogView && childView.getVisibility() == View.VISIBLE) {
                        isShowdialog = true;
                        break;
                    }
                }

                if (isShowdialog) {
                    return null;
                }
            }

            // Passes false, true and the list of ids already shown, unlike the bar query in
            // checkAppMsg.
            final AppMsgModel appMsgModel = AppMsgManager.getInstance().checkAppMsg(getPageCode(), false, true, appMsgStockCodeOrMarket, dialogMsgId);
            // 设置AppMessagePresenter.userID
            if (TextUtils.isEmpty(AppMsgPresenter.operatorNo)) {
                AppMsgPresenter.operatorNo = UserConfig.getUserID(AppContext.appContext);
                if (TextUtils.isEmpty(AppMsgPresenter.operatorNo)) {
                    AppMsgPresenter.operatorNo = "unknow";
                }
            }
            // When the operator differs from the one seen last time, for example after login or
            // logout, the shown-id list is cleared so that user can see each pop-up again.
            if (!AppMsgPresenter.operatorNo.equals(lastOperatorNo)) {
                lastOperatorNo = AppMsgPresenter.operatorNo;
                dialogMsgId.clear();
            }
            if (appMsgModel == null) {
                // The operator bookkeeping above still runs when there is no message, so
                // lastOperatorNo stays current.
                return appMsgModel;
            }
            // Each message id pops up at most once per operator number per fragment instance. A
            // picture pop-up records its id only once its image has loaded, so it can be retried.
            if (dialogMsgId.contains(appMsgModel.id)) {
                return null;
            }
            if (!"POP_UP_PICTURE".equalsIgnoreCase(appMsgModel.msgType)) {
                // Every type except POP_UP_PICTURE is recorded now, including types with no branch
                // below, which are recorded and returned without a view being added.
                dialogMsgId.add(appMsgModel.id);
            }
            if ("POP_UP_TEXT".equalsIgnoreCase(appMsgModel.msgType)) {
                // Text pop-up: added at once, filling baseLayout and shifted down by dp converted
                // to pixels by DeviceManager.dip2px.
                final NoticeDialogView noticeDialogView = new NoticeDialogView(getActivity(), "0");
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER;
                params.topMargin = DeviceManager.dip2px(AppContext.appContext, dp);
                baseLayout.addView(noticeDialogView, params);
                noticeDialogView.setBaseLayout(baseLayout);
                noticeDialogView.setTitle(appMsgModel.msgTitle);
                noticeDialogView.setContent(appMsgModel.msgContent);
                noticeDialogView.setDetermineButtonText(appMsgModel.buttonTitle);
                noticeDialogView.setExtraButton(appMsgModel.enableCloseKey);
                noticeDialogView.setCurrentPageName(getCmbiCustomPageName());
                // 添加点击事件的回调到弹窗中
                if (!TextUtils.isEmpty(appMsgModel.zyAppUrl)) {
                    // The runnable opens the target URL and sends confirm-click and
                    // advertising-board analytics; with no URL, only the model is passed to the
                    // view.
                    noticeDialogView.setClickRunnable(new Runnable() {
                        @Override
                        public void run() {
                            IntentConfig.nativeIntent(getActivity(), appMsgModel.zyAppUrl);
                            // 弹框点击确认
                            SensorsDataSendUtils.sendWebClickPOPAData(appMsgModel);
                            // 广告类APP运营推荐浮层 点击
                            SensorsDataSendUtils.sendAdvertisingBoardSensorData(getCmbiCustomPageName(), appMsgModel.msgTitle);
                        }
                    }, appMsgModel);
                } else {
                    noticeDialogView.setClickRunnable(null, appMsgModel);
                }
                // Told to the manager right after the view is added, so this message is marked
                // removed and its show count updated.
                AppMsgManager.getInstance().removeDialgMsgWithMsgId(appMsgModel.id);
                AppMsgManager.getInstance().updateMessageShowTimes(appMsgModel.id);
                // 关闭键盘
                hideSoftKeyboard();
            } else if ("POP_UP_PICTURE".equalsIgnoreCase(appMsgModel.msgType)) {
                // A picture pop-up without an image URL returns null and, as it was not recorded,
                // can be offered again on a later call.
                if (!TextUtils.isEmpty(appMsgModel.imageUrl)) {
                    final NoticeDialogView noticeDialogView = new NoticeDialogView(getActivity(), "2");
                    noticeDialogView.setCurrentPageName(getCmbiCustomPageName());
                    // 添加点击事件的回调到弹窗中
                    if (!TextUtils.isEmpty(appMsgModel.zyAppUrl)) {
                        noticeDialogView.setClickRunnable(new Runnable() {
                            @Override
                            public void run() {
                                IntentConfig.nativeIntent(getActivity(), appMsgModel.zyAppUrl);
                                // 弹框点击确认
                                SensorsDataSendUtils.sendWebClickPOPAData(appMsgModel);
                                // 广告类APP运营推荐浮层 点击
                                SensorsDataSendUtils.sendAdvertisingBoardSensorData(getCmbiCustomPageName(), appMsgModel.msgTitle);
                            }
                        }, appMsgModel);
                    } else {
                        noticeDialogView.setClickRunnable(null, appMsgModel);
                    }
                    // 图片加载完毕后再添加弹窗
                    noticeDialogView.loadImageInfoCallback = new NoticeDialogView.LoadImageInfoCallback() {
                        @Override
                        public void onLoadSuccess() {
                            // Repeats the duplicate check because the load can finish after
                            // another call has already shown this id; the id is recorded only when
                            // the view is actually added.
                            if (dialogMsgId.contains(appMsgModel.id)) {
                                return;
                            }
                            dialogMsgId.add(appMsgModel.id);
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                            params.gravity = Gravity.CENTER;
                            params.topMargin = DeviceManager.dip2px(AppContext.appContext, dp);
                            // The view is added only once the image has loaded, so a failed load
                            // leaves nothing on screen and records nothing.
                            baseLayout.addView(noticeDialogView, params);
                            noticeDialogView.setBaseLayout(baseLayout);
                            AppMsgManager.getInstance().removeDialgMsgWithMsgId(appMsgModel.id);
                            AppMsgManager.getInstance().updateMessageShowTimes(appMsgModel.id);
                            // 关闭键盘
                            hideSoftKeyboard();
                        }
                    };
                    // Starts the load last, after the callback is set, so a load that completes at
                    // once still finds the callback.
                    noticeDialogView.setImage(appMsgModel.imageUrl);
                } else {
                    return null;
                }
            } else if ("POP_UP_PICT_TEXT".equalsIgnoreCase(appMsgModel.msgType)) {
                // Picture-and-text pop-up: added at once but INVISIBLE, so its size is set while
                // the image loads.
                final NoticeDialogView noticeDialogView = new NoticeDialogView(getActivity(), "1");
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER;
                params.topMargin = DeviceManager.dip2px(AppContext.appContext, dp);
                baseLayout.addView(noticeDialogView, params);
                noticeDialogView.setBaseLayout(baseLayout);
                noticeDialogView.setTitle(appMsgModel.msgTitle);
                noticeDialogView.setContent(appMsgModel.msgContent);
                noticeDialogView.setDetermineButtonText(appMsgModel.buttonTitle);
                noticeDialogView.setExtraButton(appMsgModel.enableCloseKey);
                noticeDialogView.setVisibility(View.INVISIBLE);
                noticeDialogView.setCurrentPageName(getCmbiCustomPageName());
                // 添加点击事件的回调到弹窗中
                if (!TextUtils.isEmpty(appMsgModel.zyAppUrl)) {
                    noticeDialogView.setClickRunnable(new Runnable() {
                        @Override
                        public void run() {
                            IntentConfig.nativeIntent(getActivity(), appMsgModel.zyAppUrl);
                            // 弹框点击确认
                            SensorsDataSendUtils.sendWebClickPOPAData(appMsgModel);
                            // 广告类APP运营推荐浮层 点击
                            SensorsDataSendUtils.sendAdvertisingBoardSensorData(getCmbiCustomPageName(), appMsgModel.msgTitle);
                        }
                    }, appMsgModel);
                } else {
                    noticeDialogView.setClickRunnable(null, appMsgModel);
                }
                // Unlike the picture type, removal and the show count are recorded before the
                // image loads, even if it never loads.
                AppMsgManager.getInstance().removeDialgMsgWithMsgId(appMsgModel.id);
                AppMsgManager.getInstance().updateMessageShowTimes(appMsgModel.id);
                // 关闭键盘
                hideSoftKeyboard();
                noticeDialogView.loadImageInfoCallback = new NoticeDialogView.LoadImageInfoCallback() {
                    @Override
                    public void onLoadSuccess() {
                        // Made visible 200 ms after the image loads, on the app's main handler.
                        // The delay presumably allows layout to settle with the image, but that is
                        // not certain.
                        AppContext.appContext.mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                noticeDialogView.setVisibility(View.VISIBLE);
                            }
                        }, 200);
                    }
                };
                noticeDialogView.setImage(appMsgModel.imageUrl);
            }
            try {
                // Exposure analytics is wrapped on its own so that a failure there does not turn a
                // shown pop-up into a null return.
                SensorsDataSendUtils.sendExposureSensorData(getCmbiCustomPageName(), appMsgModel.msgTitle);
            } catch (Exception e) {
            }
            return appMsgModel;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 销毁消息弹窗
     */
    protected void destroyAppMsgDialog() {
        if (baseLayout == null) {
            return;
        }
        // Needs both a container and a page code, matching the guards of checkAppMsgDialog.
        String pageCode = getPageCode();
        if (TextUtils.isEmpty(pageCode)) {
            return;
        }
        // 移除当前 baseLayout 下第一个可见的通知栏对象
        if (baseLayout.getChildCount() > 0) {
            // Removes only the first visible NoticeDialogView; invisible ones still loading an
            // image stay attached.
            int position = -1;
            for (int i = 0; i < baseLayout.getChildCount(); i++) {
                View childView = baseLayout.getChildAt(i);
                if (childView instanceof NoticeDialogView && childView.getVisibility() == View.VISIBLE) {
                    position = i;
                    break;
                }
            }

            if (position != -1) {
                baseLayout.removeView(baseLayout.getChildAt(position));
            }
        }
    }

    /**
     * 用户登录状态变化时，销毁一条正在展示的消息弹窗
     */
    protected void destroyAppMsgDialogByLoginChange() {
        // Compares the current user id with the operator recorded at the last pop-up check; if
        // they match, the dialog stays.
        if (UserConfig.getUserID(AppContext.appContext).equals(lastOperatorNo)) {
            return;
        }
        destroyAppMsgDialog();
    }

    /**
     * 获取可以展示的提示弹窗
     */
    protected AppMsgModel getAppMsgDialogModel() {
        // Same query as checkAppMsgDialog, excluding ids already shown, but it neither shows nor
        // records anything.
        return AppMsgManager.getInstance().checkAppMsg(getPageCode(), false, true, appMsgStockCodeOrMarket, dialogMsgId);
    }

    public Resources getFragmentResources() {
        // Returns the application's Resources, not the fragment's own.
        return AppContext.appContext.getResources();
    }

    /**
     * 关闭软键盘
     */
    protected void hideSoftKeyboard() {
        try {
            if (inputMethodManager == null) {
                // Looked up once and cached. If the fragment is detached, getActivity() is null,
                // and the resulting exception is swallowed below.
                inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            if (inputMethodManager.isActive()) {
                // Uses baseLayout's window token; a null baseLayout throws inside the try, so the
                // keyboard is simply left as it is.
                inputMethodManager.hideSoftInputFromWindow(baseLayout.getWindowToken(), 0); // 隐藏键盘
            }
        } catch (Exception localException) {
        }
    }

    /**
     * 是否正在展示消息提示顶条
     */
    public boolean isShowingAppMsg() {
        if (mPageStateView == null) {
            return false;
        } else {
            return mPageStateView.isShowing();
        }
    }

    /**
     * Same scan as in checkAppMsgDialog: true only for a visible NoticeDialogView, and false when
     * there is no container or page code.
     */
    public boolean isShowingAppMsgDialog() {
        if (baseLayout == null) {
            return false;
        }
        String pageCode = getPageCode();
        if (TextUtils.isEmpty(pageCode)) {
            return false;
        }
        // 查看当前 baseLayout 下是否含有可见的通知栏对象
        if (baseLayout.getChildCount() > 0) {
            for (int i = 0; i < baseLayout.getChildCount(); i++) {
                View childView = baseLayout.getChildAt(i);
                if (childView instanceof NoticeDialogView && childView.getVisibility() == View.VISIBLE) {
                    return true;
                }
            }
        }
        return false;
    }

    public void initLanguage() {
        // Stored setting: 0 follows the system locale, 1 maps to zh_CN, 2 to zh_HK,
        // LanguageEnum.EN.index to that enum's language and area, and any other value keeps the
        // zh_CN defaults.
        int languageCode = AppConfig.getLanguageSetting(AppContext.appContext);
        String languageStr = "zh";
        String areaStr = "CN";
        switch (languageCode) {
            case 0: // 跟随系统
                Locale defaultLocale = Locale.getDefault();
                languageStr = defaultLocale.getLanguage();
                areaStr = defaultLocale.getCountry();
                break;
            case 1: // 简体中文
                languageStr = "zh";
                areaStr = "CN";
                break;
            case 2: // 繁体中文
                languageStr = "zh";
                areaStr = "HK";
                break;
            default:
                if (languageCode == LanguageEnum.EN.index) {
                    languageStr = LanguageEnum.EN.language;
                    areaStr = LanguageEnum.EN.area;
                }
                break;
        }
        Locale locale = new Locale(languageStr, areaStr);
        // Changes the Configuration object returned by getResources in place and then applies it,
        // also forcing fontScale to 1, which ignores the system font size setting.
        Configuration config = super.getResources().getConfiguration(); // 获取设置对象
        Resources resources = super.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics(); // 获取屏幕参数：像素，密度
        config.locale = locale;
        config.fontScale = 1f;
        resources.updateConfiguration(config, dm);
    }

    /**
     * Empty by default; does nothing unless a subclass overrides it, as does stopTimingDatas.
     */
    public void startTimingDatas() {
    }

    public void stopTimingDatas() {
    }

    /**
     * 获取页面编号，在Fragment中需要子类覆盖此方法
     */
    public abstract String getPageCode();


    protected abstract String getPageAttributes();

    public void sendPageSensorsData(String eventKey, String pageName) {
        // A null key or page name sends nothing and leaves the duplicate-filter state unchanged.
        if (eventKey == null || pageName == null) {
            return;
        }
        // The window is measured from the last send, not the last attempt. For example, sends at
        // 1000 ms and 1400 ms with the same key and page drop the second; a repeat at 1600 ms is
        // sent.
        if (eventKey.equals(lastPageEventKey) && pageName.equals(lastPageName) && System.currentTimeMillis() - lastInPageTime < 500) {
            return;// 同一个埋点在500毫秒内不允许与上一个重复触发
        }
        lastPageEventKey = eventKey;
        lastPageName = pageName;
        lastInPageTime = System.currentTimeMillis();

        Map<String, String> map = new HashMap<>();
        map.put("page_name", pageName);
        SensorsDataSendUtils.sendCustomClickData(eventKey, map);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        // Pause and resume are forwarded to the analytics library's fragment tracker after the
        // framework callbacks.
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Both paths send the same tracker call; the flag is written only when the hint changes
        // it.
        if (isFragmentVisible == isVisibleToUser) {
            FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
            return;
        }
        isFragmentVisible = isVisibleToUser;
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

}
