/*
 * Drives the "me" tab: the login header with avatar and nickname, the trade and account-opening
 * rows read from stored JSON, a server-driven menu, an app-upgrade red dot and customer-manager
 * contacts. onViewCreated binds the views, registers with EventBus, starts one of two upgrade
 * checks and requests the menu. Login, profile and trade-account events go to userLogin or
 * userLogout, which redraw the account rows and re-request the menu and manager info. The menu
 * falls back from the server response to JSON cached in UserConfig, then to a bundled asset.
 * Connectivity callbacks, registered from onStart to onStop, retry a failed menu load.
 */
package com.melledex.zytx.module.main.person;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melledex.base.http.AHttpResponseHandler;
import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.IntentConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.TradeAccountEnum;
import com.melledex.zytx.event.message.AppMsgUpdateEvent;
import com.melledex.zytx.event.user.CompleteProfilesEvent;
import com.melledex.zytx.event.user.HeadPortraitChangeEvent;
import com.melledex.zytx.event.user.LanguageChangeEvent;
import com.melledex.zytx.event.user.LoginEvent;
import com.melledex.zytx.event.user.TradeAccountLoginEvent;
import com.melledex.zytx.event.user.UpdateUserProfileEvent;
import com.melledex.zytx.event.user.UserConfigChangeEvent;
import com.melledex.zytx.http.FormRequestBody;
import com.melledex.zytx.http.IJavaResponseHandler;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.WebServerConstants;
import com.melledex.zytx.http.response.HttpResponseHandler;
import com.melledex.zytx.http.response.user.FindCustomerManagerModel;
import com.melledex.zytx.http.response.user.PersonalCenterListModel;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.main.home.UnReadNumManager;
import com.melledex.zytx.module.main.home.badger.Badger;
import com.melledex.zytx.module.main.home.homeevent.NotifyMessageCenterNum;
import com.melledex.zytx.module.main.home.qrcode.QuickResposeCodeActivity;
import com.melledex.zytx.module.main.trade.module.ui.TradeLoginLandingActivity;
import com.melledex.zytx.module.setting.SettingActivity;
import com.melledex.zytx.module.update.AppUpdateModel;
import com.melledex.zytx.module.update.GetVersionModel;
import com.melledex.zytx.module.update.UpdateManager;
import com.melledex.zytx.module.user.account.onekey.OnekeyLoginManager;
import com.melledex.zytx.module.user.account.presenter.HostTransformManager;
import com.melledex.zytx.module.user.model.OpenAccountModel;
import com.melledex.zytx.module.user.model.TradeAccountModel;
import com.melledex.zytx.module.user.setting.PersonalSettingActivity;
import com.melledex.zytx.module.user.trade.TradeAccountPasswordVerifyTransferActivity;
import com.melledex.zytx.module.web.ui.IMWebViewWrapperActivity;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.FileUtil;
import com.melledex.zytx.utils.GooglePlayUtil;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.utils.SerialUtil;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.utils.ToastUtil;
import com.melledex.zytx.utils.TraceIdUtil;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.utils.UrlUtil;
import com.melledex.zytx.utils.network.ConnectionBuddy;
import com.melledex.zytx.utils.network.ConnectivityChangeListener;
import com.melledex.zytx.utils.network.ConnectivityEvent;
import com.melledex.zytx.utils.network.ConnectivityState;
import com.melledex.zytx.widget.PersonalMenuMainView;
import com.melledex.zytx.widget.PersonalOtherServiceView;
import com.melledex.zytx.widget.ProgressDialogBuilder;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

import rx.android.schedulers.AndroidSchedulers;

import rx.functions.Action1;

/**
 * 我的 - 首页
 */
public class PersonalFragment extends ModuleFragment implements ConnectivityChangeListener, ScreenAutoTracker {
    /**
     * Kept after onViewCreated so bindPersonMenu and onLanguageChange can look up section labels
     * that have no field of their own.
     */
    private View rootView;
    private TextView textUserNick, addMoreAccount;
    private SimpleDraweeView simpleDraweeView;
    /**
     * Set from UserConfig in onViewCreated, then set to true by userLogin and false by userLogout.
     */
    private boolean loginState = false;
    private ImageView btnOpenQRCode, btnSetting;
    private ImageView messageCenter;
    private LinearLayout accountViewContainer;
    private RelativeLayout rlayoutAddUserAccount, infoContainer;
    private LinearLayout mainPartContainer;
    /**
     * Guard for requestMenuList. It becomes true only after onViewCreated has found the containers
     * that bindPersonMenu fills, so menu requests fired earlier by events return at once.
     */
    private boolean isFragmentCreate = false;
    private View btnLogin;
    private RelativeLayout rlMineWealthArea;
    private TextView tvMineRewards;
    private TextView tvMineRewardsTips;
    private TextView tvMinePromotions;
    private TextView tvMinePromotionsTips;
    private PersonalMenuMainView moreMenuMainView;
    private TextView message_num;
    private LinearLayout otherServiceContainer;

    /**
     * Created when the fragment is constructed, so it is bound to that thread's looper. It is used
     * only to delay opening the QR screen, and onDestroyView clears it.
     */
    private Handler mHandler = new Handler();

    /**
     * Red dot on the settings button. It is shown by whichever upgrade check runs when that check
     * finds a newer version, and hidden otherwise.
     */
    private View viewSettingRedPoint;
    private Dialog progressDialog;

    /**
     * Created only on the Google Play flavor, in useAppPublishUpdate. onDestroyView clears its
     * listener.
     */
    private UpdateManager mUpdateManager;
    /**
     * The four upgrade fields stay null until an upgrade check reports a newer version. They are
     * then forwarded as-is to SettingActivity as intent extras.
     */
    private String upgradeUrl;// 新版本下载连接
    private String upgradeVersionCode;// 版本号
    private String upgradeVersionName;// 版本名称
    private String upgradeDesc;// 新的升级描述信息
    /**
     * Set to true when the manager response holds at least one entry with status "Active". Only
     * userLogout sets it back to false. showCustomerManagerInfoView uses it as its gate.
     */
    private boolean mIsManagerActive = false; //当前经理是否活跃
    private CustomerManagerInfoPopupWindow managerInfoPopupWindow;

    /**
     * Null until the first menu response arrives, then "success" or "fail". onConnectionChange
     * re-requests the menu only when it holds "fail".
     */
    private String loadMeunStatus; // 加载menu的status,如果failed了，切换网络后自动请求

    // 客户经理姓名，以分号分隔
    private String customerManagerNames = "";
    // 客户经理电话，以分号分隔
    private String customerManagerPhones = "";
    // 客户经理邮箱，以分号分隔
    private String customerManagerEmails = "";

    /**
     * Posted with a 500 ms delay by the QR button branch of the click listener.
     */
    private Runnable clickQRCodeRunnable = new Runnable() {

        @Override
        public void run() {
            UITools.intent(getActivity(), QuickResposeCodeActivity.class);

        }
    };

    /**
     * One listener is shared by all header and toolbar views. It picks the action by comparing the
     * clicked view against the stored fields.
     */
    private OnClickListenerForSingle onClickListenerForSingle = new OnClickListenerForSingle() {
        @Override
        public void onSingleClick(View view) {
            // A logged-in user goes to profile settings. Otherwise the user gets either the
            // ordinary login screen or, when one-key login is enabled, an environment check
            // followed by a token request.
            if (view == infoContainer) {
                if (UserConfig.getLoginState(getActivity())) {
                    UITools.intent(getActivity(), PersonalSettingActivity.class);
                } else {
                    if (!AppConfig.getAppOnekeyLogin()) {
                        UITools.showLoginFragment(getActivity());
                    } else {
                        // The progress dialog is built once and reused. checkOnekeyEnvAvailable
                        // either dismisses it on failure or hands it to getLoginToken on success.
                        if (progressDialog == null) {
                            progressDialog = ProgressDialogBuilder.buildProgressDialog(getActivity());
                        }
                        progressDialog.show();
                        // The callback must be set before checkEnvAvailable so that the result
                        // reaches checkOnekeyEnvAvailable.
                        OnekeyLoginManager.getInstance().setOnekeyLoginCallback(checkOnekeyEnvAvailable);
                        OnekeyLoginManager.getInstance().checkEnvAvailable();
                    }
                }
            } else if (view == rlayoutAddUserAccount || view == addMoreAccount) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), TradeLoginLandingActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("accountType", 0);
                getActivity().startActivity(intent);

                // Analytics are sent only for the "add more" text, not for the empty-state
                // add-account row.
                if (view == addMoreAccount) {
                    SensorsDataSendUtils.sendWebClick_MeSensorData("我的财富", "添加账户");
                }
            } else if (view == messageCenter) {
                //消息中心
                String url = ServerApiConstants.KAPIHostForWeb + ServerApiConstants.URL_MESSAGE_CENTER_YX;
                // The message page gets the URL tagged with this page as its source, plus the
                // device id and the user token. The unread-message array is added only when
                // AppConfig.getPrivacyStatement() returns true.
                Bundle bundle = new Bundle();
                bundle.putString("url", UrlUtil.addFromPageToUrl(url, "我的"));
                bundle.putString("deviceId", SerialUtil.getSerial());
                bundle.putString("token", UserConfig.getUserToken(AppContext.appContext));
                bundle.putBoolean("toolbar", false);
                bundle.putString("needCheckOffline", "1");
                if (AppConfig.getPrivacyStatement()) {
                    bundle.putString("unReadNum", UnReadNumManager.getInstance().getUnReadMessageArray());
                }
                UITools.openMessagePage(getActivity(), IMWebViewWrapperActivity.class, bundle);
            } else if (view == btnSetting) {
                //设置
                Intent intent = new Intent(mActivity, SettingActivity.class);
                // These extras are null when no upgrade check has reported a newer version.
                intent.putExtra("upgradeUrl", upgradeUrl);
                intent.putExtra("upgradeVersionCode", upgradeVersionCode);
                intent.putExtra("upgradeVersionName", upgradeVersionName);
                intent.putExtra("upgradeDesc", upgradeDesc);
                startActivity(intent);
            } else if (view == btnOpenQRCode) {
                //开启二维码
                mHandler.removeCallbacks(clickQRCodeRunnable);
                mHandler.postDelayed(clickQRCodeRunnable, 500);
            }
        }
    };

    /**
     * Result of the one-key environment check. On success it clears itself as the manager's
     * callback and requests a login token with the same dialog. On failure with a string code it
     * dismisses the dialog and falls back to the ordinary login screen.
     */
    private IJavaResponseHandler<String> checkOnekeyEnvAvailable = new IJavaResponseHandler<String>() {
        @Override
        public void onResponseSuccess(String response) {
            OnekeyLoginManager.getInstance().setOnekeyLoginCallback(null);
            OnekeyLoginManager.getInstance().getLoginToken(getActivity(),
                    progressDialog, null, false);
        }

        @Override
        public void onResponseFail(int code, String responseError) {

        }

        @Override
        public void onResponseFail(String code, String responseError) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            UITools.showLoginFragment(getActivity());
        }

        @Override
        public void onServerError(String responseError) {

        }
    };

    /**
     * Arguments are attached only for a non-null bundle, so getArguments() stays null otherwise.
     */
    public static ModuleFragment newInstance(Bundle bundle) {
        PersonalFragment personFragment = new PersonalFragment();
        if (bundle != null) {
            personFragment.setArguments(bundle);
        }
        return personFragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No parent is passed, so the layout_* attributes on the layout's root element are not
        // applied at inflation time.
        View view = inflater.inflate(R.layout.fragment_personal, null);
        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title bar sits below the status bar. Its top margin is the measured status-bar
        // height, or a dimension resource when 0 is reported. Its height is 45.5 dp converted to
        // pixels.
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        int statusBarHeight = DeviceManager.getStatusBarHeight(AppContext.appContext);
        if (statusBarHeight > 0) {
            frameLayoutParams.topMargin = statusBarHeight;
        } else {
            frameLayoutParams.topMargin = (int) getResources().getDimension(R.dimen.size_status_bar_height);
        }
        int titleHeight = DeviceManager.dip2px(mContext, 45.5f);
        frameLayoutParams.height = titleHeight;
        View titleContent = view.findViewById(R.id.personal_title);
        titleContent.setLayoutParams(frameLayoutParams);

        // The page-state view starts where the title ends. For example, a 72 px status bar and a
        // 137 px title give a top margin of 209 px.
        FrameLayout.LayoutParams frameLayoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        frameLayoutParams2.topMargin = frameLayoutParams.topMargin + frameLayoutParams.height;
        View pageStateView = view.findViewById(R.id.page_state_view);
        pageStateView.setLayoutParams(frameLayoutParams2);


        rootView = view;
        isFragmentCreate = true;
        simpleDraweeView = view.findViewById(R.id.drawee_icon);
        btnLogin = (LinearLayout) view.findViewById(R.id.btn_login);
        infoContainer = view.findViewById(R.id.info_container);
        infoContainer.setOnClickListener(onClickListenerForSingle);
        textUserNick = view.findViewById(R.id.text_user_nick);
        accountViewContainer = view.findViewById(R.id.account_view_container);
        rlayoutAddUserAccount = view.findViewById(R.id.rlayout_add_user_account);
        rlMineWealthArea = view.findViewById(R.id.rl_mine_wealth_area);
        addMoreAccount = view.findViewById(R.id.add_more_account);
        tvMineRewards = view.findViewById(R.id.tv_mine_rewards);
        tvMineRewardsTips = view.findViewById(R.id.tv_mine_rewards_tips);
        tvMinePromotions = view.findViewById(R.id.tv_mine_promotions);
        tvMinePromotionsTips = view.findViewById(R.id.tv_mine_promotions_tips);
        mainPartContainer = view.findViewById(R.id.main_part_container);
        advertisementPic = view.findViewById(R.id.advertisement_pic);
        otherServiceContainer = view.findViewById(R.id.other_service_container);
        messageCenter = view.findViewById(R.id.message_center);
        btnSetting = view.findViewById(R.id.btn_setting);
        message_num = view.findViewById(R.id.message_num);
        viewSettingRedPoint = view.findViewById(R.id.setting_red_point_view);
        btnOpenQRCode = view.findViewById(R.id.btn_open_qrcode);
        btnOpenQRCode.setOnClickListener(onClickListenerForSingle);
        // mPageStateView is an inherited field. It points at the same view as pageStateView and is
        // used later for network-error messages.
        mPageStateView = view.findViewById(R.id.page_state_view);
        messageCenter.setOnClickListener(onClickListenerForSingle);
        btnSetting.setOnClickListener(onClickListenerForSingle);
        rlayoutAddUserAccount.setOnClickListener(onClickListenerForSingle);
        addMoreAccount.setOnClickListener(onClickListenerForSingle);
        tvMineRewards.setOnClickListener(onClickListenerForSingle);
        tvMineRewardsTips.setOnClickListener(onClickListenerForSingle);
        tvMinePromotions.setOnClickListener(onClickListenerForSingle);
        tvMinePromotionsTips.setOnClickListener(onClickListenerForSingle);
        // Restores the unread count last kept by UnReadNumManager. This runs only when
        // AppConfig.getPrivacyStatement() is true and a count exists.
        if (AppConfig.getPrivacyStatement() && UnReadNumManager.messageCenterNum != null) {
            setMessageNum(UnReadNumManager.messageCenterNum.num);
        }
        // When logged in, userLogin fills the header and also starts the menu and manager
        // requests.
        loginState = UserConfig.getLoginState(getActivity());
        if (loginState) {
            userLogin();
        } else {
            btnLogin.setVisibility(View.VISIBLE);
            textUserNick.setVisibility(View.GONE);
        }

        // onViewCreated can run again after onDestroyView has unregistered. The isRegistered check
        // avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // The build flavor picks the upgrade source. Both paths set the same upgrade fields and
        // the same red dot.
        if (GooglePlayUtil.getInstance().appFlavorIsGooglePlay()) {
            useAppPublishUpdate();
        } else {
            checkAppUpgrade(mContext, AppContext.getPseudoVersionCode());
        }

        // When userLogin has just sent this request, this second call falls inside the 1-second
        // debounce and is dropped.
        requestMenuList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTradeAccountLogin(TradeAccountLoginEvent event) {
        // Events with an empty account are ignored. Any other account refreshes the whole header
        // through userLogin.
        if (TextUtils.isEmpty(event.account)) {
            return;
        }

        userLogin();
    }

    @Override
    public void onConnectionChange(ConnectivityEvent event) {
        // A menu load that failed earlier is retried on reconnection. A successful or pending load
        // is not retried.
        if (event.getState() == ConnectivityState.CONNECTED && "fail".equals(loadMeunStatus)) {
            requestMenuList();
        }

        // Shows or hides the inherited page-state view's network error message to match the
        // connection state.
        if (event.getState() == ConnectivityState.CONNECTED) {
            if (mPageStateView != null) {
                mPageStateView.hideNetworkErrorMessage();
            }
        } else if (event.getState() == ConnectivityState.DISCONNECTED) {
            if (mPageStateView != null) {
                mPageStateView.showNetworkErrorMessage(0);
            }
        }
    }

    /**
     * Also called for trade-account login, profile completion and login events. Each call rebuilds
     * the account rows and sends the menu and manager requests again.
     */
    private void userLogin() {
        loginState = true;
        btnLogin.setVisibility(View.GONE);
        textUserNick.setVisibility(View.VISIBLE);
        simpleDraweeView.setVisibility(View.VISIBLE);
        textUserNick.setText(UserConfig.getUserNick(getActivity()));
        // An empty icon URL leaves the current image in place, so an avatar set earlier stays
        // shown.
        String userIcon = HostTransformManager.appHostTransform(UserConfig.getUserIcon(getActivity()));
        if (StringUtil.isNotNullOrEmpty(userIcon)) {
            simpleDraweeView.setImageURI(Uri.parse(userIcon));
        }
        showUserAccount();
        requestMenuList();
        requestCustomerManagerInfo();
    }

    private void userLogout() {
        loginState = false;
        textUserNick.setVisibility(View.GONE);
        btnLogin.setVisibility(View.VISIBLE);
        // Resets the avatar to the bundled default image, loaded through the URI of a resource
        // request.
        ImageRequest request = ImageRequestBuilder.newBuilderWithResourceId(R.drawable.icon_person_image).build();
        simpleDraweeView.setImageURI(request.getSourceUri());
        // Clears every account row and leaves only the empty-state add-account row visible.
        accountViewContainer.removeAllViews();
        rlayoutAddUserAccount.setVisibility(View.VISIBLE);
        addMoreAccount.setVisibility(View.GONE);
        rlMineWealthArea.setVisibility(View.GONE);
        // Re-requests the menu so that entries for logged-out users replace the old ones. The
        // manager strings are not cleared here, but the flag below blocks the popup.
        requestMenuList();


        // 被登出时，需要将经理置为不活跃状态
        mIsManagerActive = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLoginState(LoginEvent loginEvent) {
        if (loginEvent.state) {
            userLogin();
        } else {
            userLogout();
        }
        destroyAppMsgDialogByLoginChange();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so connectivity callbacks arrive only while
        // the fragment is started.
        ConnectionBuddy.getInstance().registerForConnectivityEvents(this, this, true);
        // isStart is inherited. Only the first start runs the app-message checks, and
        // receiveAppMsgUpdate runs the same two calls again later.
        if (!isStart) {
            //第一次进来
            checkAppMsg(0);
            isStart = true;
            checkAppMsgDialog(27);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The sticky update event is taken once. Removing it stops later resumes from applying it
        // again.
        UpdateUserProfileEvent updateUserProfileEvent = EventBus.getDefault().getStickyEvent(UpdateUserProfileEvent.class);
        if (updateUserProfileEvent != null) {
            EventBus.getDefault().removeStickyEvent(UpdateUserProfileEvent.class);
            String userIcon = HostTransformManager.appHostTransform(UserConfig.getUserIcon(getActivity()));
            if (StringUtil.isNotNullOrEmpty(userIcon)) {
                //个人信息已修改
                HeadPortraitChangeEvent headPortraitChangeEvent = new HeadPortraitChangeEvent();
                headPortraitChangeEvent.headPortraitUrl = userIcon;
                EventBus.getDefault().post(headPortraitChangeEvent);
                simpleDraweeView.setImageURI(Uri.parse(userIcon));
            }
            String userNick = UserConfig.getUserNick(getActivity());
            textUserNick.setText(userNick);
        }
    }

    /**
     * Rebuilds the account area from two stored JSON lists, first trade accounts and then
     * account-opening entries. The add-account row stays visible only if neither list produced a
     * row.
     */
    private void showUserAccount() {
        boolean isNeedShowAddUserAccount = true;
        accountViewContainer.removeAllViews();
        String accountListStr = UserConfig.getAccountList(AppContext.appContext);
        if (!TextUtils.isEmpty(accountListStr)) {
            Gson gson = new Gson();
            // Parsed with a raw ArrayList, so each element is a Gson map and each field is read by
            // its JSON key.
            ArrayList<Map<String, String>> accountList = gson.fromJson(accountListStr, ArrayList.class);
            if (accountList != null && accountList.size() > 0) {
                rlayoutAddUserAccount.setVisibility(View.GONE);
                addMoreAccount.setVisibility(View.VISIBLE);
                rlMineWealthArea.setVisibility(View.VISIBLE);
                boolean isNeedHideSeparate = true;
                for (Map<String, String> account : accountList) {
                    if (account == null)
                        continue;
                    String accType = account.get("acctype_name");
                    String accountId = account.get("accountid");
                    String url = account.get("link");

                    // An http link that ends with "staticPortfolio" is replaced by the in-app
                    // overview URL, but only when the ACCOUNT_ASSET_OVERVIEW_WHITE_LIST switch is
                    // on. The switch defaults to false.
                    if (url != null && url.startsWith("http") && url.endsWith("staticPortfolio") && AppConfig.getSwitch("ACCOUNT_ASSET_OVERVIEW_WHITE_LIST", false)) {
                        url = ServerApiConstants.KAPIHost + WebServerConstants.URL_ACCOUNT_OVERVIEW;
                    }

                    // When acctype_name is empty, the display name is looked up from the acctype
                    // code in TradeAccountEnum.
                    if (TextUtils.isEmpty(accType)) {
                        accType = TradeAccountEnum.getAccountDesc(account.get("acctype"));
                    }
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_personal_account_view, null);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.topMargin = DeviceManager.dip2px(mContext, 10);
                    view.setLayoutParams(layoutParams);
                    accountViewContainer.addView(view);
                    TextView accountTypeTv = view.findViewById(R.id.account_type);
                    TextView accountTv = view.findViewById(R.id.account);
                    TextView accountDescTv = view.findViewById(R.id.account_desc);
                    View seperate = view.findViewById(R.id.seperate);
                    // The separator is hidden on the first row of each list. The flag is reset for
                    // the second list, so the first opening-account row also has no separator.
                    if (isNeedHideSeparate) {
                        seperate.setVisibility(View.GONE);
                        isNeedHideSeparate = false;
                    }
                    accountTv.setText(accountId);
                    accountDescTv.setText(account.get("title"));
                    accountTypeTv.setText(accType);
                    // Effectively final copy of url for the click listener, since url may be
                    // reassigned above.
                    String accountUrl = url;
                    view.setOnClickListener(new OnClickListenerForSingle() {
                        @Override
                        public void onSingleClick(View view) {
                            if (TextUtils.isEmpty(accountUrl)) {
                                return;
                            } else if (accountUrl.startsWith("zyapp") || accountUrl.startsWith("zyaction")) {
                                String finalUrl = accountUrl + "&accountid=" + accountId;
                                // Ids starting with E or e use esopAccountId instead and become
                                // the default account. The posted TradeAccountLoginEvent has a
                                // non-empty account, so onTradeAccountLogin here also runs
                                // userLogin.
                                if (!TextUtils.isEmpty(accountId) && (accountId.startsWith("E") || accountId.startsWith("e"))) {
                                    finalUrl = accountUrl + "&esopAccountId=" + accountId;

                                    // 默认一下
                                    UITools.setAccountDefault(AppContext.appContext, accountId);
                                    TradeAccountLoginEvent saveEvent = new TradeAccountLoginEvent();
                                    saveEvent.account = accountId;
                                    saveEvent.loginType = "select";
                                    EventBus.getDefault().post(saveEvent);
                                }

                                IntentConfig.nativeIntent(getContext(), finalUrl);
                            } else {
                                // Other links open through the trade password verify screen, with
                                // the account id and the page name. The overview URL also turns
                                // the toolbar off.
                                Bundle bundle = new Bundle();
                                bundle.putString("accountId", accountId);
                                bundle.putInt("requestCode", 5);
                                bundle.putString("url", accountUrl);
                                bundle.putString("exchange", "1");
                                bundle.putString("isAddTradeUrl", "1");
                                bundle.putString("pre_page", "我的");
                                if (accountUrl.contains(WebServerConstants.URL_ACCOUNT_OVERVIEW)) {
                                    bundle.putString("toolbar", "0");
                                }
                                UITools.intent(getActivity(), TradeAccountPasswordVerifyTransferActivity.class, bundle);
                            }

                            // Sent after navigation starts. The catch keeps an analytics exception
                            // from leaving the click handler.
                            try {
                                SensorsDataSendUtils.sendWebClick_MeSensorData("我的财富", "资产总览");
                            } catch (Exception e) {
                                //nothing
                            }
                        }
                    });
                    isNeedShowAddUserAccount = false;
                }
            }
        }
        String openAccountListStr = UserConfig.getOpenAccountList(AppContext.appContext);
        if (!TextUtils.isEmpty(openAccountListStr)) {
            // Parsed with a TypeToken, unlike the trade list, so the entries are typed
            // OpenAccountModel objects.
            List<OpenAccountModel> openAccountList = GsonUtil.parseElement(openAccountListStr, new TypeToken<ArrayList<OpenAccountModel>>() {
            }.getType());
            if (openAccountList != null && !openAccountList.isEmpty()) {
                rlayoutAddUserAccount.setVisibility(View.GONE);
                addMoreAccount.setVisibility(View.VISIBLE);
                rlMineWealthArea.setVisibility(View.VISIBLE);
                boolean isNeedHideSeparate = true;
                for (OpenAccountModel openAccountModel : openAccountList) {
                    if (openAccountModel == null)
                        continue;

                    String accType = openAccountModel.acctype_name;
                    String accountId = openAccountModel.accountid;
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_personal_account_view, null);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.topMargin = DeviceManager.dip2px(mContext, 10);
                    view.setLayoutParams(layoutParams);
                    accountViewContainer.addView(view);
                    TextView accountTypeTv = view.findViewById(R.id.account_type);
                    TextView accountTv = view.findViewById(R.id.account);
                    TextView accountDescTv = view.findViewById(R.id.account_desc);
                    View seperate = view.findViewById(R.id.seperate);
                    if (isNeedHideSeparate) {
                        seperate.setVisibility(View.GONE);
                        isNeedHideSeparate = false;
                    }
                    accountTv.setText(accountId);
                    // The description line shows the entry's accstatus text instead of a title.
                    accountDescTv.setText(openAccountModel.accstatus);
                    accountTypeTv.setText(accType);

                    if ("NOTACTIVE".equalsIgnoreCase(openAccountModel.status) && openAccountModel.link != null) {
                        String string = "";
                        if (openAccountModel.link.startsWith("zyapp:")) {
                            string = "&openAccountId=" + openAccountModel.accountid + "&openAccType=" + openAccountModel.acctype;
                            openAccountModel.link = openAccountModel.link + string;
                        } else if (openAccountModel.link.contains("?")) {
                            string = "&accountid=" + openAccountModel.accountid + "&acctype=" + openAccountModel.acctype;
                            openAccountModel.link = openAccountModel.link + string;
                        } else {
                            string = "?accountid=" + openAccountModel.accountid + "&acctype=" + openAccountModel.acctype;
                            openAccountModel.link = openAccountModel.link + string;
                        }
                    }

                    // Taken after the link may have been extended, so the click opens the extended
                    // link.
                    String finalLink = openAccountModel.link;

                    view.setOnClickListener(new OnClickListenerForSingle() {
                        @Override
                        public void onSingleClick(View view) {
                            IntentConfig.nativeIntent(getActivity(), finalLink);
                        }
                    });
                    isNeedShowAddUserAccount = false;
                }
            }
        }

        // True only when neither list added a row, including when both lists are empty or contain
        // only null entries.
        if (isNeedShowAddUserAccount) {
            rlayoutAddUserAccount.setVisibility(View.VISIBLE);
            addMoreAccount.setVisibility(View.GONE);
            rlMineWealthArea.setVisibility(View.GONE);
        }
    }

    /**
     * Time of the last menu request that was actually sent, in epoch milliseconds. It is used for
     * the debounce.
     */
    private long lastRequestMenuList = 0;

    /**
     * Requests the menu data. The response fills the menu sections through bindPersonMenu, and a
     * failure falls back to cached or bundled menu JSON.
     */
    public void requestMenuList() {
        if (!isFragmentCreate) {
            return;
        }

        //防抖处理，1秒内多次请求，只请求一次。
        if (System.currentTimeMillis() - lastRequestMenuList < 1000) {
            return;
        }
        lastRequestMenuList = System.currentTimeMillis();

        // A LinkedHashMap keeps the JSON keys in insertion order. UserConfig.getBossRoleParams
        // adds its own entries to the same map.
        Map<String, Object> param = new LinkedHashMap<>();
        String traceLogId = TraceIdUtil.getTraceId(AppContext.appContext);
        param.put("traceLogId", traceLogId);
        param.put("token", UserConfig.getUserTokenForEncode(AppContext.appContext));
        param.put("topCode", "APP_ME");
        UserConfig.getBossRoleParams(param);
        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.disableHtmlEscaping().create();
        String jsb = gson.toJson(param);
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsb);
        HttpResponseHandler handler = new HttpResponseHandler() {
            @Override
            public void onResponseSuccess(String traceLogId, JsonElement response) {
                // The status is set before the detached check, so a reconnect retry decision stays
                // correct even when no view is updated.
                loadMeunStatus = "success";
                if (getActivity() == null || isDetached()) {
                    return;
                }
                PersonalCenterListModel personalCenterListModel = GsonUtil.parseElement(response, PersonalCenterListModel.class);
                // Only a response that parses with a result is bound and cached, as its raw JSON,
                // for later fallbacks. Otherwise the cache is tried, then the bundled asset.
                if (personalCenterListModel != null
                        && personalCenterListModel.result != null) {
                    bindPersonMenu(personalCenterListModel.result.data);
                    UserConfig.putPersonalMenu(response.toString(), AppContext.appContext);
                } else {
                    String personalMenuCache = UserConfig.getPersonalMenu(AppContext.appContext);
                    if (!TextUtils.isEmpty(personalMenuCache)) {
                        PersonalCenterListModel model = GsonUtil.parseElement(personalMenuCache, PersonalCenterListModel.class);
                        if (model != null && model.result != null) {
                            bindPersonMenu(model.result.data);
                        } else {
                            PersonalCenterListModel model2 = loadMenuFromFile();
                            if (model2 != null) {
                                bindPersonMenu(model2.result.data);
                            }
                        }

                    } else {
                        PersonalCenterListModel model = loadMenuFromFile();
                        if (model != null) {
                            bindPersonMenu(model.result.data);
                        }
                    }

                }
            }

            // Same fallback order as an unparseable success: cached menu JSON first, then the
            // bundled asset file.
            @Override
            public void onResponseFail(int code, String responseError, JsonElement element) {
                loadMeunStatus = "fail";
                if (getActivity() == null || isDetached()) {
                    return;
                }
                String personalMenuCache = UserConfig.getPersonalMenu(AppContext.appContext);
                if (!TextUtils.isEmpty(personalMenuCache)) {
                    PersonalCenterListModel model = GsonUtil.parseElement(personalMenuCache, PersonalCenterListModel.class);
                    if (model != null && model.result != null) {
                        bindPersonMenu(model.result.data);
                    } else {
                        PersonalCenterListModel model2 = loadMenuFromFile();
                        if (model2 != null) {
                            bindPersonMenu(model2.result.data);
                        }
                    }

                } else {
                    PersonalCenterListModel model = loadMenuFromFile();
                    if (model != null) {
                        bindPersonMenu(model.result.data);
                    }
                }
            }

            // A server error is handled like a failed response. It marks the load as failed for a
            // reconnect retry and falls back to the cache, then the asset.
            @Override
            public void onServerError(int code, String mesage) {
                loadMeunStatus = "fail";
                if (getActivity() == null || isDetached()) {
                    return;
                }
                String personalMenuCache = UserConfig.getPersonalMenu(AppContext.appContext);
                if (!TextUtils.isEmpty(personalMenuCache)) {
                    PersonalCenterListModel model = GsonUtil.parseElement(personalMenuCache, PersonalCenterListModel.class);
                    if (model != null && model.result != null) {
                        bindPersonMenu(model.result.data);
                    } else {
                        PersonalCenterListModel model2 = loadMenuFromFile();
                        if (model2 != null) {
                            bindPersonMenu(model2.result.data);
                        }
                    }

                } else {
                    PersonalCenterListModel model = loadMenuFromFile();
                    if (model != null) {
                        bindPersonMenu(model.result.data);
                    }
                }
            }
        };
        handler.setUseSynchronousMode(false);
        // The request is tagged with the class name so onDestroyView can cancel it through
        // ServerApiClient.cancel.
        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceLogId, ServerApiConstants.KAPIHost + "/gw2/app-back/my/getMyData", this.getClass().getName(), body, handler);
    }

    /**
     * Hides all three sections first, then shows only those that the data fills. An empty or null
     * list returns before hiding, so the current menu stays.
     */
    private void bindPersonMenu(List<PersonalCenterListModel.ResultBean.DataBeanX> dataBeanList) {
        if (dataBeanList == null
                || dataBeanList.size() == 0) {
            return;
        }

        mainPartContainer.setVisibility(View.GONE);
        advertisementPic.setVisibility(View.GONE);
        otherServiceContainer.setVisibility(View.GONE);

        for (int k = 0; k < dataBeanList.size(); k++) {

            // The try is per section, so a bad section is logged and the other sections still
            // render.
            try {
                if (TextUtils.isEmpty(dataBeanList.get(k).code)) {
                    continue;
                }

                // 主要功能，绘制Navi列表
                if (dataBeanList.get(k).code.equals("MAIN_FUNCTION")) {
                    // The container is cleared only when items exist. An empty MAIN_FUNCTION
                    // section leaves the container hidden with its old children.
                    int itemCount = dataBeanList.get(k).data.size();
                    if (itemCount > 0) {
                        mainPartContainer.setVisibility(View.VISIBLE);
                        mainPartContainer.removeAllViews();
                    }
                    for (int j = 0; j < itemCount; j++) {
                        PersonalMenuMainView menuMainView = new PersonalMenuMainView(getActivity());
                        menuMainView.render(dataBeanList.get(k).data.get(j), itemCount);
                        mainPartContainer.addView(menuMainView);

                        // Keeps the view of the item whose code is "app_me_map", compared without
                        // regard to case.
                        if ("app_me_map".equalsIgnoreCase(dataBeanList.get(k).data.get(j).code)) {
                            moreMenuMainView = menuMainView;
                        }
                    }

                }

                // 广告图片
                else if (dataBeanList.get(k).code.equals("ADVERTISEMENT")) {
                    final ArrayList<PersonalCenterListModel.ResultBean.DataBeanX.DataBean> data = (ArrayList<PersonalCenterListModel.ResultBean.DataBeanX.DataBean>) dataBeanList.get(k).data;
                    if (data != null && data.size() > 0) {
                        String iconUrl = null;
                        PersonalCenterListModel.ResultBean.DataBeanX.DataBean iconBean = null;
                        // Keeps the first bean with a non-empty icon. Example: icons "", "a.png",
                        // "b.png" give "a.png" and the action of that same bean.
                        for (PersonalCenterListModel.ResultBean.DataBeanX.DataBean dataBean : data) {
                            if (StringUtil.isNullOrEmpty(iconUrl)) {
                                iconUrl = dataBean.icon;
                                iconBean = dataBean;
                            }
                        }
                        if (StringUtil.isNotNullOrEmpty(iconUrl)) {
                            final PersonalCenterListModel.ResultBean.DataBeanX.DataBean shownBean = iconBean;
                            advertisementPic.setVisibility(View.VISIBLE);
                            advertisementPic.setImageURI(Uri.parse(iconUrl));
                            advertisementPic.setOnClickListener(new OnClickListenerForSingle() {
                                @Override
                                public void onSingleClick(View view) {
                                    IntentConfig.nativeIntent(getContext(), shownBean.action);
                                }
                            });
                        }
                    }
                }

                // 其他服务
                else if (dataBeanList.get(k).code.equals("OTHER_SERVICES")) {
                    int itemCount = dataBeanList.get(k).data.size();
                    if (itemCount > 0) {
                        otherServiceContainer.setVisibility(View.VISIBLE);
                        otherServiceContainer.removeAllViews();
                    }
                    // The section title comes from the server data, which replaces the localized
                    // label that onLanguageChange sets.
                    TextView otherServiceTitle = rootView.findViewById(R.id.label_other_service);
                    otherServiceTitle.setText(dataBeanList.get(k).title);
                    for (int j = 0; j < itemCount; j++) {
                        PersonalOtherServiceView otherServiceView = new PersonalOtherServiceView(getActivity());
                        // Each service item gets a reference to this fragment while it renders its
                        // own data.
                        otherServiceView.setPersonalFragment(this);
                        otherServiceView.render(dataBeanList.get(k).data.get(j));
                        otherServiceContainer.addView(otherServiceView);
                    }
                }
            } catch (Exception e) {
                LogTool.error("PersonalFragment", e.toString());
            }

        }

    }

    /**
     * Reads the bundled menu JSON. It returns null on a read error or when the parsed model
     * reports success as false. Callers reach it only after checking getActivity().
     */
    private PersonalCenterListModel loadMenuFromFile() {
        PersonalCenterListModel result = null;
        try {
            InputStream inputStream = getActivity().getAssets().open("json/person_menu.json");
            byte[] data = FileUtil.readFileBytes(inputStream);

            PersonalCenterListModel resultModel = GsonUtil.parseElement(new String(data), PersonalCenterListModel.class);
            if (resultModel != null && resultModel.success) {
                result = resultModel;
            }

        } catch (IOException e) {
            LogTool.error("PersonalFragment", e.toString());
        }
        return result;
    }

    /**
     * Wraps the version request in an Observable. Message what values are 1 for a parsed success,
     * -1 for an unsuccessful body or a server error, and -2 for a failed response. Only 1 changes
     * the UI.
     */
    private void checkAppUpgrade(final Context context, final long curVersionCode) {
        Observable.create(new Observable.OnSubscribe<Message>() {
            @Override
            public void call(final Subscriber<? super Message> subscriber) {

                // 检查是否有新版本
                AHttpResponseHandler handler = new HttpResponseHandler() {

                    @Override
                    public void onResponseSuccess(String traceLogId, JsonElement response) {
                        GetVersionModel getVersionModel = GsonUtil.parseElement(response, GetVersionModel.class);
                        LogTool.error(TAG, "版本升级: " + response);
                        Message msg = new Message();
                        if (getVersionModel != null && getVersionModel.getIsSuccess()) {
                            msg.what = 1;
                            msg.obj = getVersionModel.getResult();
                        } else {
                            msg.what = -1;
                        }
                        subscriber.onNext(msg);
                    }

                    @Override
                    public void onResponseFail(int code, String responseError, JsonElement response) {
                        Message msg2 = new Message();
                        msg2.what = -2;
                        msg2.obj = responseError;
                        subscriber.onNext(msg2);
                    }

                    @Override
                    public void onServerError(int code, String message) {
                        Message msg2 = new Message();
                        msg2.what = -1;
                        subscriber.onNext(msg2);
                    }
                };
                // The FormRequestBody carries the trace id plus fixed appType and platformType
                // values.
                handler.setUseSynchronousMode(true);
                FormRequestBody formRequestBody = new FormRequestBody();
                String traceLogId = TraceIdUtil.getTraceId(AppContext.appContext);
                formRequestBody.add("traceLogId", traceLogId);
                formRequestBody.add("appType", "0");
                formRequestBody.add("platformType", "0");
                ServerApiClient.getInstance(context).doPostAbsoluteUrl(null, ServerApiConstants.KAPIHost + "/gw2/config-foundation/etradeAppVersion/getNewVersion", context, formRequestBody, handler);

            }

        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Message>() {
            @Override
            public void call(final Message msg) {
                // Results that arrive after the fragment is detached are ignored.
                if (isDetached()) {
                    return;
                }
                if (msg.what == 1) {
                    GetVersionModel.ResultBean resultBean = (GetVersionModel.ResultBean) msg.obj;
                    if (resultBean != null) {
                        // Example: a server versionCode of 120 against a current pseudo version
                        // code of 118 shows the dot and stores the fields. A code of 118 or lower
                        // hides the dot.
                        if (resultBean.getVersionCode() > curVersionCode) {

                            viewSettingRedPoint.setVisibility(View.VISIBLE);
                            upgradeUrl = resultBean.getDownloadUrl();
                            // Converted to a string to match the string extra that the Play flavor
                            // path also stores.
                            upgradeVersionCode = resultBean.getVersionCode() + "";
                            upgradeVersionName = resultBean.getVersion();
                            upgradeDesc = resultBean.getMessage();
                        } else {
                            viewSettingRedPoint.setVisibility(View.GONE);
                        }
                    }
                }

            }
        });

    }

    ////////////////////////////////////////// 用接口拉取升级信息 START////////////////////////////////////
    private SimpleDraweeView advertisementPic;

    /**
     * Play-flavor upgrade check. An update counts only when the message what is 1, the model's
     * flag is true and apkUrl is non-empty. Anything else hides the red dot and leaves the upgrade
     * fields as they were.
     */
    private void useAppPublishUpdate() {
        mUpdateManager = new UpdateManager();
        mUpdateManager.setIAppPublishUpdateListener(new UpdateManager.IAppPublishUpdateListener() {
            @Override
            public void appPublishUpdateResult(Message msg) {
                boolean appUpdate = false;
                AppUpdateModel appUpdateModel = null;
                if (msg.what == 1) {
                    appUpdateModel = (AppUpdateModel) msg.obj;
                    if (appUpdateModel != null && appUpdateModel.flag
                            && !TextUtils.isEmpty(appUpdateModel.apkUrl)) {
                        appUpdate = true;
                    }
                }

                if (appUpdate) {

                    viewSettingRedPoint.setVisibility(View.VISIBLE);
                    upgradeUrl = appUpdateModel.apkUrl;
                    upgradeVersionCode = appUpdateModel.versionCode;
                    upgradeVersionName = appUpdateModel.versionName;
                    upgradeDesc = appUpdateModel.versionDesc;
                } else {
                    viewSettingRedPoint.setVisibility(View.GONE);
                }
            }
        });
        // The second argument is passed as false to checkAppUpdate.
        mUpdateManager.checkAppUpdate(mActivity, false);
    }
    ////////////////////////////////////////// 用接口拉取升级信息 END////////////////////////////////////


    /**
     * 监测到app消息更新的修改
     *
     * @param appMsgUpdateEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveAppMsgUpdate(final AppMsgUpdateEvent appMsgUpdateEvent) {
        // Re-runs the same app-message checks that the first onStart runs.
        checkAppMsg(0);
        checkAppMsgDialog(27);
    }

    @Override
    public void onStop() {
        super.onStop();
        ConnectionBuddy.getInstance().unregisterFromConnectivityEvents(this);
    }

    @Override
    public void onDestroyView() {
        // Drops any pending QR runnable, unregisters from EventBus, and cancels the menu and
        // manager requests tagged with this class name. It also clears the update listener so
        // later results don't touch views that are being destroyed.
        mHandler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        ServerApiClient.getInstance(AppContext.appContext).cancel(this.getClass().getName());
        if (mUpdateManager != null) {
            mUpdateManager.setIAppPublishUpdateListener(null);
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyMessageNum(NotifyMessageCenterNum notifyMessageCenterNum) {
        int num = notifyMessageCenterNum.num;
        setMessageNum(num);
    }

    /**
     * A count of 0 or less hides the label, 1 to 99 shows the digits, and 100 or more shows a
     * fixed string. The launcher badge always gets the raw count, so 150 shows the string on the
     * label and 150 on the badge.
     */
    private void setMessageNum(int num) {
        if (message_num == null) {
            return;
        }
        if (num <= 0) {
            message_num.setVisibility(View.GONE);
        } else if (num < 100) {
            message_num.setVisibility(View.VISIBLE);
            message_num.setText(num + "");
        } else {
            message_num.setVisibility(View.VISIBLE);
            message_num.setText(R.string.homefragment_moremessage);
        }
        Badger.updateBadgerCount(num);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLanguageChange(LanguageChangeEvent languageChangeEvent) {
        // rootView is set only in onViewCreated. This check skips the relabeling when the fragment
        // is not added.
        if (!isAdded()) {
            return;
        }

        TextView titleText = rootView.findViewById(R.id.label_personal);
        titleText.setText(R.string.personal_title_me);

        TextView loginText = rootView.findViewById(R.id.label_login);
        loginText.setText(R.string.personal_login);

        TextView loginSyncText = rootView.findViewById(R.id.label_login_sync);
        loginSyncText.setText(R.string.personal_login_tips);

        TextView myWealthText = rootView.findViewById(R.id.label_my_wealth);
        myWealthText.setText(R.string.personal_my_wealth);

        TextView addMoreAccountText = rootView.findViewById(R.id.add_more_account);
        addMoreAccountText.setText(R.string.personal_add_account);

        TextView caseAccountText = rootView.findViewById(R.id.label_case_account);
        caseAccountText.setText(R.string.personal_fund_account);

        TextView caseAccountTipsText = rootView.findViewById(R.id.label_account_desc);
        caseAccountTipsText.setText(R.string.personal_fund_account_tips);

        TextView addAccountText = rootView.findViewById(R.id.label_add_account);
        addAccountText.setText(R.string.text_goto_add);

        TextView otherServiceText = rootView.findViewById(R.id.label_other_service);
        otherServiceText.setText(R.string.personal_other_service);

        tvMineRewards.setText(R.string.personal_rewards);
        tvMineRewardsTips.setText(R.string.personal_rewards_tips);
        tvMinePromotions.setText(R.string.personal_promotions);
        tvMinePromotionsTips.setText(R.string.personal_promotions_tips);

        // The page-state button exists only in some states, so its text is refreshed only when it
        // is found.
        if (mPageStateView != null && mPageStateView.findViewById(R.id.text_btn) != null) {
            TextView btnText = mPageStateView.findViewById(R.id.text_btn);
            btnText.setText(R.string.text_detail);
        }

        // Re-requests the menu for the new language. The debounce may drop this request if another
        // one was sent within the last second.
        requestMenuList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserConfigChange(UserConfigChangeEvent userConfigChangeEvent) {
        // 不需要处理
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCompleteProfiles(CompleteProfilesEvent completeProfilesEvent) {
        // Profile completion refreshes the whole header, the account rows, the menu and the
        // manager info.
        userLogin();
    }

    /**
     * Shows the manager contacts in a popup anchored to the decor view. Without an active manager
     * it only shows a toast. The popup is created once and reused, and a second call while it
     * shows does nothing.
     */
    public void showCustomerManagerInfoView() {
        try {
            if (mActivity == null || getActivity() == null || isDetached()) {
                return;
            }
            if (!mIsManagerActive) {
                ToastUtil.getInstance().makeText(R.string.text_customer_manager_get_failure);
                return;
            }
            if (managerInfoPopupWindow == null) {
                managerInfoPopupWindow = new CustomerManagerInfoPopupWindow(mActivity);
            } else {
                if (managerInfoPopupWindow.isShowing()) {
                    return;
                }
            }
            managerInfoPopupWindow.setNewData(customerManagerNames, customerManagerPhones, customerManagerEmails);
            managerInfoPopupWindow.showAsDropDown(mActivity.getWindow().getDecorView());
            // On API 23 and above the status bar is tinted while the popup shows and set back to
            // transparent on dismiss.
            managerInfoPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        mActivity.getWindow().setStatusBarColor(Color.TRANSPARENT);
                    }
                }
            });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mActivity.getWindow().setStatusBarColor(getResources().getColor(R.color.viewfinder_mask));
            }
        } catch (Exception e) {
            LogTool.error(TAG, e.toString());
        }
    }

    /**
     * Looks up managers for the user's PWM account codes and stores their contacts for the popup.
     * Nothing is sent when no code is found.
     */
    private void requestCustomerManagerInfo() {
        // 优先获取aeCode
        ArrayList<String> pwmAccountAecodeList = getPWMAccountAecodeList();
        if (pwmAccountAecodeList.isEmpty()) {
            return;
        }

        // 组装参数
        Map<String, Object> param = new LinkedHashMap<>();
        String traceLogId = TraceIdUtil.getTraceId(AppContext.appContext);
        param.put("traceLogId", traceLogId);
        param.put("access_secret", UserConfig.getUserTokenForEncode(AppContext.appContext));
        param.put("aecodes", pwmAccountAecodeList);
        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.disableHtmlEscaping().create();
        String jsb = gson.toJson(param);
        LogTool.error(TAG, "查询客户经理信息, aecodes = " + pwmAccountAecodeList);

        // 网络请求
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsb);
        AHttpResponseHandler handler = new HttpResponseHandler() {
            @Override
            public void onResponseSuccess(String traceId, JsonElement response) {
                try {
                    LogTool.error(TAG, "查询客户经理信息, response = " + response);
                    if (getActivity() == null || isDetached()) {
                        return;
                    }
                    FindCustomerManagerModel result = GsonUtil.parseElement(response, FindCustomerManagerModel.class);
                    // Only a successful response with a non-empty result list replaces the stored
                    // strings. Other responses keep the earlier values.
                    if (result != null && result.isSuccess() && result.getResult() != null && !result.getResult().isEmpty()) {

                        StringBuilder namesSB = new StringBuilder();
                        StringBuilder phonesSB = new StringBuilder();
                        StringBuilder emailsSB = new StringBuilder();

                        List<FindCustomerManagerModel.ResultBean> resList = result.getResult();
                        for (FindCustomerManagerModel.ResultBean resultBean : resList) {
                            // Entries whose status is not exactly "Active" are skipped. Example:
                            // two active managers, one without a phone, give names "A;B;" and
                            // phones "p1;".
                            if (resultBean == null || !"Active".equals(resultBean.getSales_status())) {
                                continue;
                            }
                            mIsManagerActive = true;

                            // 拼接客户经理名字，以分号分隔
                            if (StringUtil.isNotNullOrEmpty(resultBean.getName())) {
                                namesSB.append(resultBean.getName()).append(";");
                            }

                            // 拼接客户经理电话，以分号分隔
                            if (StringUtil.isNotNullOrEmpty(resultBean.getPhone())) {
                                phonesSB.append(resultBean.getPhone()).append(";");
                            }

                            // 拼接客户经理邮箱，以分号分隔
                            if (StringUtil.isNotNullOrEmpty(resultBean.getEmail())) {
                                emailsSB.append(resultBean.getEmail()).append(";");
                            }
                        }

                        customerManagerNames = namesSB.toString();
                        customerManagerPhones = phonesSB.toString();
                        customerManagerEmails = emailsSB.toString();
                    }
                } catch (Exception e) {
                    LogTool.error(TAG, e.toString());
                }
            }

            @Override
            public void onResponseFail(int code, String responseError, JsonElement response) {
                LogTool.error(TAG, "查询客户经理信息, onResponseFail = " + response);
            }

            @Override
            public void onServerError(int code, String message) {
                LogTool.error(TAG, "查询客户经理信息, onServerError = " + message);
            }
        };
        handler.setUseSynchronousMode(false);
        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceLogId,
                ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_FIND_CUSTOMER_MANAGER_INFO,
                this.getClass().getName(), body, handler);
    }

    /**
     * 获取用户所有PWM账号对应的AeCode
     *
     * @return ArrayList<String>
     */
    private ArrayList<String> getPWMAccountAecodeList() {
        // Collects codes from both stored account lists for departments PWM or EQUITIES_PWM.
        // Duplicates are kept. An exception is logged and the codes collected so far are returned.
        ArrayList<String> resList = new ArrayList<>();
        try {
            String accountListStr = UserConfig.getAccountList(mContext);
            if (StringUtil.isNotNullOrEmpty(accountListStr)) {
                ArrayList<TradeAccountModel> tradeAccountList = GsonUtil.parseElement(accountListStr, new TypeToken<ArrayList<TradeAccountModel>>() {
                }.getType());
                if (tradeAccountList != null && !tradeAccountList.isEmpty()) {
                    for (TradeAccountModel model : tradeAccountList) {
                        if (!TextUtils.isEmpty(model.aecode) && ("PWM".equals(model.user_dept) || "EQUITIES_PWM".equals(model.user_dept))) {
                            resList.add(model.aecode);
                        }
                    }
                }
            }

            String openAccountListStr = UserConfig.getOpenAccountList(mContext);
            if (StringUtil.isNotNullOrEmpty(openAccountListStr)) {
                List<OpenAccountModel> openAccountList = GsonUtil.parseElement(openAccountListStr, new TypeToken<ArrayList<OpenAccountModel>>() {
                }.getType());
                if (openAccountList != null && !openAccountList.isEmpty()) {
                    for (OpenAccountModel openAccountModel : openAccountList) {
                        // Opening entries prefer aeCode and fall back to aecode when aeCode is
                        // null or blank. Example: aeCode "  " and aecode "A1" give "A1".
                        String aeCode = openAccountModel.aeCode;
                        if (aeCode == null || aeCode.trim().length() == 0) {
                            aeCode = openAccountModel.aecode;
                        }
                        if (!TextUtils.isEmpty(aeCode) && ("PWM".equals(openAccountModel.user_dept) || "EQUITIES_PWM".equals(openAccountModel.user_dept))) {
                            resList.add(aeCode);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogTool.error(TAG, e.toString());
        }
        return resList;
    }

    /**
     * Analytics page properties: a fixed page title and an empty previous page.
     */
    @Override
    public JSONObject getTrackProperties() throws JSONException {
        JSONObject properties = new JSONObject();
        properties.put("pre_page", "");
        properties.put("page_title", "我的");
        return properties;
    }

    @Override
    protected String getCmbiCustomPageName() {
        return "我的";
    }

    /**
     * 获取页面的唯一标识
     */
    @Override
    public String getPageCode() {
        // Fixed app-scheme identifier for this page.
        return "zyapp://personal";
    }

    /**
     * This tracker supplies no screen URL and no page attributes. Both methods return null.
     */
    @Override
    public String getScreenUrl() {
        return null;
    }

    @Override
    public String getPageAttributes() {
        return null;
    }
}
