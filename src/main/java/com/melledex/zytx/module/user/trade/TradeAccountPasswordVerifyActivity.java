/*
 * Runs a dialog-styled screen where the user verifies a trade account, by trade password or by
 * fingerprint, and then completes any second-factor step before control returns to the caller.
 * initView reads the intent extras to choose the first panel: the second-factor panels for a trade
 * account passed in, the password panel for a preselected account, or the account list. Each panel
 * is a ViewStub that is inflated on first use and afterwards only shown or hidden. A successful
 * password login leads to a tip panel or to a choice of one-key, SMS or token-app check, and an
 * account with trade_ban 1 that has not yet agreed goes through a service authorization panel
 * first. on2faSuccess records the result and calls finish(false), which runs handleLoginResult to
 * store user info, post account events and perhaps open a follow-up page before the screen closes.
 * goback, onKeyDown and the finish methods all read the same shared state: the panel visibilities,
 * the two account models and needOpenNextPage.
 */
package com.melledex.zytx.module.user.trade;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.TradeAccountEnum;
import com.melledex.zytx.context.UserFlagEnum;
import com.melledex.zytx.event.trade.TradePasswordPopupEvent;
import com.melledex.zytx.event.ui.ExchangeLoginCancelEvent;
import com.melledex.zytx.event.user.ExchangeLoginPageCloseEvent;
import com.melledex.zytx.event.user.LoginEvent;
import com.melledex.zytx.event.user.TradeAccountLoginEvent;
import com.melledex.zytx.event.web.CloseWebEvent;
import com.melledex.zytx.http.FormRequestBody;
import com.melledex.zytx.http.IJavaResponseHandler;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.WebServerConstants;
import com.melledex.zytx.http.response.HttpResponseHandler;
import com.melledex.zytx.http.response.user.AccountTypeModel;
import com.melledex.zytx.http.response.user.TTLUserModel;
import com.melledex.zytx.http.response.user.TTLUserModelTransferUtil;
import com.melledex.zytx.http.response.user.UserModel;
import com.melledex.zytx.module.setting.LanguageCondition;
import com.melledex.zytx.module.setting.SettingActivity;
import com.melledex.zytx.module.update.UpdateManager;
import com.melledex.zytx.module.user.account.finger.FingerLoginManager;
import com.melledex.zytx.module.user.account.finger.FingerLoginPresenter;
import com.melledex.zytx.module.user.account.onekey.OnekeyLoginManager;
import com.melledex.zytx.module.user.account.presenter.HostTransformManager;
import com.melledex.zytx.module.user.account.presenter.TTLLoginPresenter;
import com.melledex.zytx.module.user.account.ui.UserAccountActivity;
import com.melledex.zytx.module.user.model.TradeAccountModel;
import com.melledex.zytx.module.user.setting.PersonalSettingActivity;
import com.melledex.zytx.notice.RPQDialogManager;
import com.melledex.zytx.statistics.StatisticsHelper;
import com.melledex.zytx.utils.ApkPackageUtil;
import com.melledex.zytx.utils.CmbiSoftKeyboardUtil;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.GooglePlayUtil;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.utils.HashUtil;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.utils.ToastUtil;
import com.melledex.zytx.utils.TraceIdUtil;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.utils.ViewClickEnableUtil;
import com.melledex.zytx.widget.AlertDialogBuilder;
import com.melledex.zytx.widget.AlertDialogView;
import com.melledex.zytx.widget.CmbiLoaddingView;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ftsafe.otp.mobile.api.OTPMString;
import com.ftsafe.otp.mobile.api.OTPMobileAPI;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.gs.keyboard.SecurityKeyboardView;
import com.gs.keyboard.SecurityOtherEditText;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.lang.reflect.Type;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Panels are told apart only by the visibility of their inflated root views, so a new panel must
 * also be handled in goback and onKeyDown. A null root means that panel was never inflated during
 * this screen's life.
 */
public class TradeAccountPasswordVerifyActivity extends FragmentActivity {

    private LinearLayout totalContentLayout;
    private ViewStub tradeAccountSelectStub;
    private ViewStub authTypeSelectStub;
    private ViewStub account2faSafeStub;
    private ViewStub account2faSmsStub;
    private ViewStub account2faLpStub;
    private ViewStub accountPasswordStub;
    private ViewStub phoneLoginGuideStub;
    private ViewStub serviceAuthorizationStub;

    private TextView selectAccountView;
    private TextView titleView;
    private CmbiLoaddingView loaddingView;
    private TextView getSmsCode;
    private TextView sendVoiceCodeView;
    private TextView voiceCodeTipView;
    private LinearLayout authTypeSelectLayout;
    private FrameLayout account2faSafeLayout;
    private LinearLayout account2faSmsLayout;
    private LinearLayout account2faLpLayout;
    private LinearLayout accountPasswordLayout;
    private SecurityKeyboardView mSecurityKeyboardView;
    private LinearLayout tradeAccountSelectLayout;
    private LinearLayout serviceAuthorizationLayout;
    private LinearLayout phoneLoginGuideLayout;

    private FrameLayout passwordLoginLayout;
    private FrameLayout fingerLoginLayout;
    private TextView fingerLoginAccountView;
    private TextView usePasswordLoginView;
    private LinearLayout fingerLoginClickLayout;
    private CmbiLoaddingView fingerPrintLoaddingView;

    /**
     * Index of the highlighted row in the account list. It indexes the same reordered list that
     * the list's login button reads, and initTradeAccountSelectLayout resets it to 0 when it
     * points past the last row.
     */
    private int currSelectAccountItem = 0;
    /**
     * Account whose trade login has succeeded. The ban checks, handleLoginResult,
     * postAccountLoginSuccess and sendAgreeRequest all read it; when it is null, each ban check
     * goes straight to on2faSuccess and no account events are posted.
     */
    private TradeAccountModel loginTradeAccountModel;
    /**
     * Account that the password or fingerprint panel is about to log in. It is set by
     * initTradeAccountPasswordLayout and by the list's login button, and its accountid is what
     * checkFingerLoginEnable checks and onFingerLogin sends.
     */
    private TradeAccountModel needLoginTradeAccountModel;
    /**
     * User model from the latest login. It is either parsed from the loginResponse extra or
     * converted from the trade login reply.
     */
    private UserModel loginUserModel;
    /**
     * JSON form of loginUserModel that postAccountLoginSuccess passes to
     * UserConfig.parseUserInfoResponse. It stays null when the login reply had no usable result,
     * and user info is then not stored.
     */
    private JsonElement loginResponse;
    /**
     * Raw loginType extra. "expired" lets a preselected account open the password panel without an
     * account map. "select" makes a cancel with nothing logged in skip the cancel event. The value
     * is also copied into TradeAccountLoginEvent.
     */
    private String loginType;

    /**
     * Starts true, so the one-key option stays usable until the environment check reports a
     * failure.
     */
    private boolean isOnekeyEnvAvailable = true;
    /**
     * Set only when a verification path completes. finish() reads it to decide between closing
     * frontActivity and clearing latestUserModel, and handleLoginResult reads it to choose between
     * success and cancel handling.
     */
    private boolean isVerifySuccess = false;
    private boolean isOnekeyEnvAvailableSuccess = false;
    /**
     * Maps accountid to whether that account's trade session is still valid. It is filled from the
     * accountMap extra, from the server check, or with false for rows that have no sessionid. The
     * list's login button skips the password only for accounts mapped to true.
     */
    private HashMap<String, Boolean> accountEffectiveMap = new HashMap<>();
    /**
     * True once this screen has started, or is about to start, another page. finish(boolean) then
     * closes at once instead of waiting 500 ms. It is never reset to false.
     */
    private boolean needOpenNextPage = false;
    /**
     * Process-wide record of accounts whose ban agreement was accepted, keyed by accountid. It
     * outlives this activity, so a later verification in the same process skips the service
     * authorization panel. A missing key makes get return null; unboxing that null throws, and
     * every caller catches the exception and treats the account as not agreed.
     */
    public static HashMap<String, Boolean> banAgreeMap = new HashMap<>();
    /**
     * Assigned outside this file. On a verified finish, the activity it points to is finished as
     * well and the field is cleared.
     */
    public static Activity frontActivity;

    /**
     * The theme is applied after super.onCreate but before setContentView, so the dialog style
     * governs the inflated layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.DialogTheme);

        // Gated at API 23 because the light-status-bar flag applied below needs that level;
        // setStatusBarColor on its own needs only API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = this.getWindow();
            // For setStatusBarColor to take effect, the translucent status and navigation flags
            // must be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be added.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            // Lets the layout extend under the status bar, so the dimmed backdrop covers the whole
            // screen height.
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // An ARGB colour with 0x88 alpha: a half-transparent black bar that matches the popup
            // backdrop. Every path back to the password panel restores this same value.
            window.setStatusBarColor(Color.parseColor("#88000000"));
            // Passing true ORs SYSTEM_UI_FLAG_LIGHT_STATUS_BAR into the flags just set, so the
            // fullscreen layout flags are kept.
            setAndroidNativeLightStatusBarOnlyColor(true);
        }

        // EventBus register throws if this subscriber is already registered, hence the check. The
        // matching unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setContentView(R.layout.activity_trade_account_password_verify);
        overridePendingTransition(R.anim.alpha_show, R.anim.nothing);
        // initView must run before checkFingerLoginEnable. initView is what sets
        // needLoginTradeAccountModel, and the fingerprint check sends that model's accountid to
        // the server.
        initView();
        checkFingerLoginEnable();
        // FLAG_SECURE keeps the window out of screenshots and screen recordings. It is added only
        // while LogTool printing is off; while printing is on, the window can still be captured.
        if (getWindow() != null && !LogTool.isEnablePrint()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // Records a page view for this popup once per creation.
        SensorsDataSendUtils.sendPageview_loginData("\u901a\u7528\u5f39\u7a97-\u9a8c\u8bc1\u8bc1\u5238\u8d26\u6237\u4ea4\u6613\u5bc6\u7801");
    }

    /**
     * Chooses between the password panel and the fingerprint panel. Fingerprint needs a stored bio
     * token, the BIO_LOGIN_SWITCH config switch and detected hardware. After that, the server must
     * accept the account name, and the token must still be present when that asynchronous reply
     * arrives.
     */
    private void checkFingerLoginEnable() {
        String fingerLoginBioToken = UserConfig.getFingerLoginBioToken();
        if(TextUtils.isEmpty(fingerLoginBioToken) ||
                !AppConfig.getSwitch("BIO_LOGIN_SWITCH", false) ||
                !FingerLoginManager.getInstance().isHardwareDetected()) {
            // A token left over while the switch is off or the hardware is missing is cleared,
            // both the stored value and the cache, so later screens do not offer fingerprint login
            // either.
            if(!TextUtils.isEmpty(fingerLoginBioToken)) {
                UserConfig.setFingerLoginBioToken("");
                UserConfig.clearCacheBioToken();
            }
            passwordLoginLayout.setVisibility(View.VISIBLE);
            fingerLoginLayout.setVisibility(View.GONE);
            getWindow().setStatusBarColor(Color.parseColor("#88000000"));
            return;
        }

        // Sends an empty account id when no account has been chosen yet, as happens when the
        // account list opens first. Whichever callback fires then decides the panel.
        TTLLoginPresenter.checkLoginName(needLoginTradeAccountModel != null ? needLoginTradeAccountModel.accountid : "",
                null, new TTLLoginPresenter.IAccountCheckResultCallback() {
            @Override
            public void onCheckFail() {
                // The server rejected the login name, so the screen stays on the password panel
                // with the dimmed status bar.
                passwordLoginLayout.setVisibility(View.VISIBLE);
                fingerLoginLayout.setVisibility(View.GONE);
                getWindow().setStatusBarColor(Color.parseColor("#88000000"));
            }

            @Override
            public void onCheckSuccess(AccountTypeModel accountTypeModel) {
                // The token is read again here because it may have been cleared while the check
                // was in flight, for example by a fingerprint failure with AUTH200048.
                if (!TextUtils.isEmpty(UserConfig.getFingerLoginBioToken())) {
                    passwordLoginLayout.setVisibility(View.GONE);
                    fingerLoginLayout.setVisibility(View.VISIBLE);
                    fingerLoginAccountView.setText(String.format(getResources().getString(
                            R.string.text_stock_account), needLoginTradeAccountModel.accountid));
                    // White status bar while the fingerprint panel is shown. Every route back to
                    // the password panel resets it to the dimmed colour.
                    getWindow().setStatusBarColor(Color.WHITE);
                    // The prompt opens by itself 500 ms later through mHandler. onDestroy clears
                    // mHandler, so a destroyed screen never raises the prompt.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onFingerLogin();
                        }
                    }, 500);
                } else {
                    passwordLoginLayout.setVisibility(View.VISIBLE);
                    fingerLoginLayout.setVisibility(View.GONE);
                    getWindow().setStatusBarColor(Color.parseColor("#88000000"));
                }
            }
        });
    }

    /**
     * Looks up the views and picks the first panel from the intent extras. onNewIntent runs it
     * again, so each run resets to the password panel and rebinds the listeners. Stubs that were
     * already inflated keep their roots, because every inflate call is guarded by a null check on
     * the layout field.
     */
    private void initView() {
        totalContentLayout = findViewById(R.id.total_content_layout);
        // The content is revealed 250 ms after setup with a slide-up animation, so it follows the
        // alpha_show window transition instead of running at the same time.
        totalContentLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                totalContentLayout.setVisibility(View.VISIBLE);
                totalContentLayout.startAnimation(AnimationUtils.loadAnimation(TradeAccountPasswordVerifyActivity.this, R.anim.trans_slide_up));
            }
        }, 250);

        // Stubs are only looked up here. Each init method inflates its stub on first use and keeps
        // the root in the matching layout field.
        tradeAccountSelectStub = (ViewStub) findViewById(R.id.stub_trade_account_select_login);
        authTypeSelectStub = findViewById(R.id.stub_auth_type_select);
        account2faSafeStub = findViewById(R.id.stub_2fa_safe);
        accountPasswordStub = (ViewStub) findViewById(R.id.stub_trade_account_password);
        account2faSmsStub = (ViewStub) findViewById(R.id.stub_trade_account_2fa_sms);
        account2faLpStub = (ViewStub) findViewById(R.id.stub_trade_account_2fa_lp);
        serviceAuthorizationStub = findViewById(R.id.stub_service_authorization);
        phoneLoginGuideStub = findViewById(R.id.stub_phone_login_guide);

        titleView = (TextView) findViewById(R.id.title_view);
        selectAccountView = (TextView) findViewById(R.id.select_account_view);
        loaddingView = (CmbiLoaddingView) findViewById(R.id.loadding_view);

        passwordLoginLayout = findViewById(R.id.password_login_layout);
        fingerLoginLayout = findViewById(R.id.finger_print_login_layout);
        fingerLoginAccountView = findViewById(R.id.finger_login_account);
        usePasswordLoginView = findViewById(R.id.use_password_login);
        fingerLoginClickLayout = findViewById(R.id.finger_print_layout);
        fingerPrintLoaddingView = findViewById(R.id.finger_login_loadding_view);

        // The password panel is the default; checkFingerLoginEnable may swap in the fingerprint
        // panel afterwards.
        passwordLoginLayout.setVisibility(View.VISIBLE);
        fingerLoginLayout.setVisibility(View.GONE);
        usePasswordLoginView.setOnClickListener(onClickListenerForSingle);
        fingerLoginClickLayout.setOnClickListener(onClickListenerForSingle);
        // All three fingerprint-panel controls share onClickListenerForSingle, which tells them
        // apart by view identity or by id.
        findViewById(R.id.btn_finger_close).setOnClickListener(onClickListenerForSingle);

        SimpleDraweeView drawerIcon = findViewById(R.id.drawee_icon);
        String url = UserConfig.getUserIcon(AppContext.appContext);
        // The stored avatar URL is passed through HostTransformManager.appHostTransform before
        // loading. When no URL is stored, nothing is loaded and the view keeps its default image.
        if (!TextUtils.isEmpty(url)) {
            drawerIcon.setImageURI(Uri.parse(HostTransformManager.appHostTransform(url)));
        }
        loginType = getIntent().getStringExtra("loginType");
        // Close runs the same back logic as the back key. The tip and guide panels later replace
        // this listener with their own.
        if (findViewById(R.id.close_btn) != null) {
            findViewById(R.id.close_btn).setOnClickListener(new OnClickListenerForSingle() {
                @Override
                public void onSingleClick(View view) {
                    goback();
                }
            });
        }

        // First case: the caller already holds a logged-in trade account, so the password step is
        // skipped and only the second factor remains.
        TradeAccountModel tradeAccountModel = (TradeAccountModel) getIntent().getSerializableExtra("tradeAccountModel");
        if (tradeAccountModel != null) {
            // This is only non-null when initView runs again from onNewIntent; in that case the
            // list inflated earlier must be hidden.
            if (tradeAccountSelectLayout != null) {
                tradeAccountSelectLayout.setVisibility(View.GONE);
            }
            loginTradeAccountModel = tradeAccountModel;

            // Present when the app login has just happened elsewhere. The extra is parsed into
            // UserModel and turned back into a JsonElement, so postAccountLoginSuccess can store
            // it later. handleLoginResult also reads this extra to choose its follow-up flow.
            String loginResponse = getIntent().getStringExtra("loginResponse");
            if (loginResponse != null) {
                loginUserModel = GsonUtil.getGson().fromJson(loginResponse, UserModel.class);
                this.loginResponse = GsonUtil.getGson().toJsonTree(loginUserModel);
                // A non-empty trade_2fa_tip shows the tip panel, which continues by itself after
                // 1.5 s. Otherwise the user picks a verification method.
                if (!TextUtils.isEmpty(tradeAccountModel.trade_2fa_tip)) {
                    init2faSafeLayout(tradeAccountModel.trade_2fa_tip);
                } else {
                    initAuthTypeSelectLayout(loginUserModel.token, tradeAccountModel);
                }
            } else {
                // Without a login response, the token comes from UserConfig instead of from a
                // parsed model.
                initAuthTypeSelectLayout(UserConfig.getUserTokenForEncode(this), tradeAccountModel);
            }
        } else {
            // Second case: no account was passed in, so the stored account list is parsed from its
            // JSON. A missing or empty string leaves accountList null, and the list panel then
            // shows no rows.
            String accountListJson = UserConfig.getAccountList(this);
            ArrayList<TradeAccountModel> accountList = null;
            if (StringUtil.isNotNullOrEmpty(accountListJson)) {
                Type type = new TypeToken<ArrayList<TradeAccountModel>>() {
                }.getType();
                accountList = (ArrayList<TradeAccountModel>) GsonUtil.parseElement(accountListJson, type);
            }

            // 获取传递过来的需要登录的交易账户的账号，选中对应的交易账户
            Bundle bundle = getIntent().getExtras();
            if (bundle == null) {
                // An empty Bundle lets the getString and getSerializable calls below return null
                // instead of failing when the intent has no extras.
                bundle = new Bundle();
            }
            String accountId = bundle.getString("accountId");
            // Optional map from accountid to session validity, supplied by the caller. When
            // present, it replaces the server status check in showAccountSelectLayout.
            HashMap<String, Boolean> accounts = (HashMap<String, Boolean>) bundle.getSerializable("accountMap");
            TradeAccountModel tempModel = null;
            // Finds the first account whose accountid equals the accountId extra. tempModel stays
            // null when either value is missing or nothing matches.
            if (accountId != null && accountList != null) {
                for (int i = 0; i < accountList.size(); i++) {
                    if (accountId.equals(accountList.get(i).accountid)) {
                        tempModel = accountList.get(i);
                        break;
                    }
                }
            }

            // Jumps straight to the password panel only when the account was found and the caller
            // either supplied the status map or passed loginType "expired"; every other case shows
            // the account list. Example: accountId A1 is found, no map is given, and loginType is
            // "expired", so the password panel opens for A1.
            if (tempModel != null && (accounts != null || "expired".equals(loginType))) {
                if (tradeAccountSelectLayout != null) {
                    tradeAccountSelectLayout.setVisibility(View.GONE);
                }
                // The account-switch link is offered only on this direct route, because the list
                // route already shows every account.
                if (selectAccountView != null) {
                    selectAccountView.setVisibility(View.VISIBLE);
                }
                initTradeAccountPasswordLayout(tempModel);

                if (selectAccountView != null) {
                    // Copied into a final local variable so the anonymous listener can capture it.
                    final ArrayList<TradeAccountModel> finalTradeAccountList = accountList;
                    selectAccountView.setOnClickListener(new OnClickListenerForSingle() {
                        @Override
                        public void onSingleClick(View view) {
                            SensorsDataSendUtils.sendCustomClickData("\u9009\u62e9\u8d26\u6237",
                                    "\u9a8c\u8bc1\u8bc1\u5238\u8d26\u6237\u4ea4\u6613\u5bc6\u7801\u9875\uff08\u7528\u6237\u6001\uff09",
                                    "button");
                            // The password panel and the secure keyboard are hidden before the
                            // list is shown, so goback then finds the list as the visible panel.
                            selectAccountView.setVisibility(View.GONE);
                            if (accountPasswordLayout != null) {
                                accountPasswordLayout.setVisibility(View.GONE);
                            }
                            showOrHideSecurityKeyboard(false);
                            showAccountSelectLayout(finalTradeAccountList, accounts);
                        }
                    });
                }
            } else {
                showAccountSelectLayout(accountList, accounts);
            }
        }
    }

    /**
     * Shared by the fingerprint panel's controls: the use-password link, the fingerprint tap area
     * and the close button.
     */
    private OnClickListenerForSingle onClickListenerForSingle = new OnClickListenerForSingle() {
        @Override
        public void onSingleClick(View view) {
            // Shows the password panel over the fingerprint panel without hiding the fingerprint
            // panel. goback and onKeyDown can therefore hide the password panel again to return to
            // fingerprint login.
            if (view == usePasswordLoginView) {
                fingerPrintLoaddingView.setVisibility(View.GONE);
                passwordLoginLayout.setVisibility(View.VISIBLE);
                getWindow().setStatusBarColor(Color.parseColor("#88000000"));
            } else if (view == fingerLoginClickLayout) {
                onFingerLogin();
            } else if (view.getId() == R.id.btn_finger_close) {
                // finish(false) runs handleLoginResult first. With isVerifySuccess still false,
                // that call takes the cancel path.
                finish(false);
            }
        }
    };

    /**
     * Runs the fingerprint prompt and, on a match, logs the account in on the server using the
     * stored bio token. Control goes from authenticate to loginByFingerPrint to handleLoginResult.
     * The dialog callbacks fall back to the password panel.
     */
    private void onFingerLogin() {
        final String accountId = needLoginTradeAccountModel.accountid;
        final String bioToken = UserConfig.getFingerLoginBioToken();

        // Nothing happens, and no message is shown, unless both an account id and a bio token are
        // present.
        if(TextUtils.isEmpty(accountId) || TextUtils.isEmpty(bioToken)) {
            return;
        }

        FingerLoginManager.getInstance().authenticate(this, new FingerLoginManager.CheckFingerPrintCallback() {
            @Override
            public void onAuthenticationSucceeded() {
                // The spinner covers the server round trip. The success, string-code failure and
                // server-error replies hide it again unless the screen is finishing.
                fingerPrintLoaddingView.setVisibility(View.VISIBLE);
                FingerLoginPresenter.getInstance().loginByFingerPrint(TradeAccountPasswordVerifyActivity.this,
                        accountId, bioToken, new IJavaResponseHandler<String>() {
                            @Override
                            public void onResponseSuccess(String response) {
                                if(!isFinishing()) {
                                    fingerPrintLoaddingView.setVisibility(View.GONE);
                                }
                                // The logged-in account is taken from UserConfig's default account
                                // after the server reply, not from needLoginTradeAccountModel.
                                loginTradeAccountModel = UserConfig.getDefaultAccount(AppContext.appContext);
                                isVerifySuccess = true;
                                // handleLoginResult is called directly instead of finish(false).
                                // This path therefore runs the success handling but does not
                                // itself finish this activity.
                                handleLoginResult();
                            }

                            @Override
                            public void onResponseFail(String errorCode, String msg) {
                                if(!isFinishing()) {
                                    fingerPrintLoaddingView.setVisibility(View.GONE);
                                }
                                if(!TextUtils.isEmpty(msg)) {
                                    ToastUtil.getInstance().makeText(msg);
                                }
                                // Only this error code drops the stored bio token and switches to
                                // the password panel, which it does by replaying the use-password
                                // click. Other codes only show the message.
                                if("AUTH200048".equals(errorCode)) {
                                    UserConfig.setFingerLoginBioToken("");
                                    UserConfig.clearCacheBioToken();
                                    onClickListenerForSingle.onSingleClick(usePasswordLoginView);
                                }
                            }

                            @Override
                            public void onResponseFail(int code, String msg) {

                            }

                            @Override
                            public void onServerError(String msg) {
                                if(!isFinishing()) {
                                    fingerPrintLoaddingView.setVisibility(View.GONE);
                                }
                                if(!TextUtils.isEmpty(msg)) {
                                    ToastUtil.getInstance().makeText(msg);
                                }
                            }
                        });
            }

            @Override
            public void onAuthenticationFailed(int errorCode) {
                // Only codes of 5 or more raise the blocking dialog; smaller codes are ignored
                // here.
                if(errorCode >= 5) {
                    try {
                        AlertDialogView alertDialogView = new AlertDialogView(TradeAccountPasswordVerifyActivity.this);
                        final Dialog alertDialog = AlertDialogBuilder.buildAlertDialog(TradeAccountPasswordVerifyActivity.this, alertDialogView);
                        alertDialogView.setDialog(alertDialog);
                        alertDialogView.setCloseButtonShow(false);
                        alertDialogView.setTitle(R.string.text_notice_system);
                        alertDialogView.setContent(R.string.text_finger_login_error_times);
                        alertDialogView.setButtonText(R.string.btn_determine);
                        // The button is the only way out of the dialog, because the close button
                        // is hidden and the dialog is not cancelable. Pressing it returns to the
                        // password panel.
                        alertDialogView.setClickRunnable(new Runnable() {
                            @Override
                            public void run() {
                                fingerPrintLoaddingView.setVisibility(View.GONE);
                                passwordLoginLayout.setVisibility(View.VISIBLE);
                                getWindow().setStatusBarColor(Color.parseColor("#88000000"));
                            }
                        });
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void onFingerPrintDisable(int disableReason) {
                try {
                    AlertDialogView alertDialogView = new AlertDialogView(TradeAccountPasswordVerifyActivity.this);
                    final Dialog alertDialog = AlertDialogBuilder.buildAlertDialog(TradeAccountPasswordVerifyActivity.this, alertDialogView);
                    alertDialogView.setDialog(alertDialog);
                    alertDialogView.setTitle(R.string.text_notice_system);
                    alertDialogView.setCloseButtonShow(false);
                    // disableReason 1 and 2 each get their own message; any other value uses the
                    // generic one.
                    if(disableReason == 1) {
                        alertDialogView.setContent(R.string.text_finger_print_disable3);
                    } else if(disableReason == 2) {
                        alertDialogView.setContent(R.string.text_finger_print_disable4);
                    } else {
                        alertDialogView.setContent(R.string.text_finger_print_disable);
                    }
                    alertDialogView.setButtonText(R.string.btn_determine);
                    alertDialogView.setClickRunnable(new Runnable() {
                        @Override
                        public void run() {
                            fingerPrintLoaddingView.setVisibility(View.GONE);
                            passwordLoginLayout.setVisibility(View.VISIBLE);
                            getWindow().setStatusBarColor(Color.parseColor("#88000000"));
                        }
                    });
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Back handling for the close button and the back key. Panels are checked in a fixed order,
     * and the first visible one decides the result. Top-level panels close the screen. The
     * password panel returns to the list when a list exists. The SMS and token-app panels return
     * to the method choice.
     */
    private void goback() {
        if (tradeAccountSelectLayout != null && tradeAccountSelectLayout.getVisibility() == View.VISIBLE) {
            // If the fingerprint panel is underneath, hiding the password panel returns to it
            // instead of closing the screen; the white status bar matches that panel.
            if(fingerLoginLayout.getVisibility() == View.VISIBLE) {
                passwordLoginLayout.setVisibility(View.GONE);
                getWindow().setStatusBarColor(Color.WHITE);
            } else {
                finish(false);
            }
        } else if (authTypeSelectLayout != null && authTypeSelectLayout.getVisibility() == View.VISIBLE) {
            if(fingerLoginLayout.getVisibility() == View.VISIBLE) {
                passwordLoginLayout.setVisibility(View.GONE);
                getWindow().setStatusBarColor(Color.WHITE);
            } else {
                finish(false);
            }
        } else if (serviceAuthorizationLayout != null && serviceAuthorizationLayout.getVisibility() == View.VISIBLE) {
            if(fingerLoginLayout.getVisibility() == View.VISIBLE) {
                passwordLoginLayout.setVisibility(View.GONE);
                getWindow().setStatusBarColor(Color.WHITE);
            } else {
                finish(false);
            }
        } else if (phoneLoginGuideLayout != null && phoneLoginGuideLayout.getVisibility() == View.VISIBLE) {
            if(fingerLoginLayout.getVisibility() == View.VISIBLE) {
                passwordLoginLayout.setVisibility(View.GONE);
                getWindow().setStatusBarColor(Color.WHITE);
            } else {
                finish(false);
            }
        } else if (accountPasswordLayout != null && accountPasswordLayout.getVisibility() == View.VISIBLE) {
            // An inflated list means the user came from it, so back returns there and hides the
            // secure keyboard. On the direct route no list exists, and the screen closes or
            // returns to fingerprint login.
            if (tradeAccountSelectLayout != null) {
                tradeAccountSelectLayout.setVisibility(View.VISIBLE);
                accountPasswordLayout.setVisibility(View.GONE);
                showOrHideSecurityKeyboard(false);
            } else {
                if(fingerLoginLayout.getVisibility() == View.VISIBLE) {
                    passwordLoginLayout.setVisibility(View.GONE);
                    getWindow().setStatusBarColor(Color.WHITE);
                } else {
                    finish(false);
                }
            }
        } else if (account2faSmsLayout != null && account2faSmsLayout.getVisibility() == View.VISIBLE) {
            // If the method panel was never inflated, nothing happens and the SMS panel stays on
            // screen.
            if (authTypeSelectLayout != null) {
                titleView.setText(R.string.text_safety_certification);
                authTypeSelectLayout.setVisibility(View.VISIBLE);
                account2faSmsLayout.setVisibility(View.GONE);
            }
        } else if (account2faLpLayout != null && account2faLpLayout.getVisibility() == View.VISIBLE) {
            if (authTypeSelectLayout != null) {
                titleView.setText(R.string.text_safety_certification);
                authTypeSelectLayout.setVisibility(View.VISIBLE);
                account2faLpLayout.setVisibility(View.GONE);
            }
        } else {
            // No known panel is visible, as when the tip panel is showing, so back behaves as it
            // does for a top-level panel.
            if(fingerLoginLayout.getVisibility() == View.VISIBLE) {
                passwordLoginLayout.setVisibility(View.GONE);
                getWindow().setStatusBarColor(Color.WHITE);
            } else {
                finish(false);
            }
        }
    }

    /**
     * Another popup asks this one to close. finish(true) skips handleLoginResult, so neither a
     * cancel event nor a logout is sent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTradePasswordPopup(TradePasswordPopupEvent event) {
        if (isFinishing()) {
            return;
        }
        finish(true);
    }

    /**
     * Same early close, without login handling, when the exchange login page asks for it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExchangeLoginPageClose(ExchangeLoginPageCloseEvent event) {
        if (isFinishing()) {
            return;
        }
        finish(true);
    }

    /**
     * A logout (state false) calls the plain finish(), which bypasses handleLoginResult and the
     * 500 ms delay.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLogout(LoginEvent loginEvent) {
        if (loginEvent.state == false) {
            finish();
        }
    }

    /**
     * Shows a notice with the server's 2FA tip and continues by itself after 1.5 s. The message
     * comes from trade_2fa_tip; an empty message keeps the layout's default text.
     */
    private void init2faSafeLayout(String message) {
        if (account2faSafeLayout == null) {
            account2faSafeLayout = (FrameLayout) account2faSafeStub.inflate();
        }

        if (selectAccountView != null) {
            selectAccountView.setVisibility(View.GONE);
        }

        titleView.setText(R.string.text_safe_guarantee);
        final TextView contentView = account2faSafeLayout.findViewById(R.id.text_content);
        if(!TextUtils.isEmpty(message)) {
            contentView.setText(message);
        }

        // The continuation: an account with trade_ban 1 that is not yet in banAgreeMap goes to the
        // service authorization panel. Every other account, or no account, completes verification.
        final Runnable finishRunnable = new Runnable() {
            @Override
            public void run() {
                if (loginTradeAccountModel != null) {
                    boolean isAgree = false;
                    try {
                        // get returns null for an account that has never agreed. Unboxing that
                        // null throws, the catch swallows the exception, and isAgree stays false.
                        isAgree = banAgreeMap.get(loginTradeAccountModel.accountid);
                    } catch (Exception e) {
                    }
                    if (loginTradeAccountModel.trade_ban == 1 && !isAgree) {
                        //加挂服务协议
                        if (account2faSafeLayout != null) {
                            account2faSafeLayout.setVisibility(View.GONE);
                        }
                        initServiceAuthorization();
                    } else {
                        on2faSuccess();
                    }
                } else {
                    on2faSuccess();
                }
            }
        };

        // Replaces the close listener set in initView. Closing here cancels the pending
        // continuation, so on2faSuccess cannot run twice, and it completes verification at once
        // without the ban check.
        findViewById(R.id.close_btn).setOnClickListener(new OnClickListenerForSingle() {
            @Override
            public void onSingleClick(View view) {
                contentView.removeCallbacks(finishRunnable);
                on2faSuccess();
            }
        });
        // Posted on contentView, so removeCallbacks on the same view in the close listener can
        // cancel it.
        contentView.postDelayed(finishRunnable, 1500);
    }

    /**
     * Shows the token-app panel for the account. The user enters the code from the external token
     * app, or uses the same panel to open or install that app.
     */
    private void init2faLpLayout(final String token, final TradeAccountModel tradeAccountModel) {
        if (tradeAccountModel == null) {
            return;
        }

        // The stub inflates once. Later calls only show the existing root, which keeps any code
        // typed earlier.
        if (account2faLpLayout == null) {
            account2faLpLayout = (LinearLayout) account2faLpStub.inflate();
        } else {
            account2faLpLayout.setVisibility(View.VISIBLE);
        }
        titleView.setText(R.string.text_token_authentication);

        TextView accountTypeView = (TextView) account2faLpLayout.findViewById(R.id.account_type_view);
        accountTypeView.setText(TradeAccountEnum.getAccountDesc(tradeAccountModel.acctype));

        TextView accountIdView = (TextView) account2faLpLayout.findViewById(R.id.text_trade_account);
        accountIdView.setText(tradeAccountModel.accountid);

        OnClickListenerForSingle clickListener = new OnClickListenerForSingle() {
            @Override
            public void onSingleClick(View view) {
                if (view.getId() == R.id.btn_determine) {
                    hideKeyboard();
                    EditText tradeLpCodeEdit = (EditText) account2faLpLayout.findViewById(R.id.input_trade_lp);
                    String tradeLpCode = tradeLpCodeEdit.getText().toString();
                    // Blank or whitespace-only codes are rejected with a toast before any request.
                    // The untrimmed text is what gets sent.
                    if (TextUtils.isEmpty(tradeLpCode.trim())) {
                        ToastUtil.getInstance().makeTextBottom(R.string.text_input_sms_code, Toast.LENGTH_SHORT);
                    } else {
                        // The sessionid from the trade login goes along as the session for the
                        // server check.
                        ttlAuth2faByZylp(tradeAccountModel.accountid, tradeAccountModel.sessionid, tradeLpCode);
                    }
                } else if (view.getId() == R.id.btn_get_or_open_lp) {
                    // Launches the token app's verify screen by explicit component.
                    // FLAG_ACTIVITY_NEW_TASK puts it in its own task, and any launch failure shows
                    // a toast.
                    if (ApkPackageUtil.checkApkExist(getApplication(), "com.melledex.zylp")) {
                        try {
                            ComponentName componentName = new ComponentName("com.melledex.zylp", "com.melledex.lp.ui.VerifyPasswordActivity");
                            Intent lpIntent = new Intent();
                            lpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            lpIntent.setComponent(componentName);
                            startActivity(lpIntent);
                        } catch (Exception e) {
                            ToastUtil.getInstance().makeTextBottom(R.string.text_lp_open_failed);
                        }
                    } else {
                        // When the app is not installed, Google Play builds go through
                        // GooglePlayUtil and other builds show the download dialog.
                        if (GooglePlayUtil.getInstance().appFlavorIsGooglePlay()) {
                            GooglePlayUtil.getInstance().installZylpApp();
                        } else {
                            UpdateManager updateManager = new UpdateManager();
                            updateManager.showDownloadCmbiLpDialog(TradeAccountPasswordVerifyActivity.this, "1", WebServerConstants.WEB_CMBI_LP_DOWNLOAD);
                        }
                    }
                }
            }
        };
        account2faLpLayout.findViewById(R.id.btn_determine).setOnClickListener(clickListener);
        account2faLpLayout.findViewById(R.id.btn_get_or_open_lp).setOnClickListener(clickListener);
    }

    /**
     * Shows the SMS panel, wires the send-SMS, voice-call and confirm controls, and sends the
     * first SMS right away unless a countdown is still running.
     */
    private void init2faSmsLayout(final TradeAccountModel tradeAccountModel) {
        if (tradeAccountModel == null) {
            return;
        }

        if (account2faSmsLayout == null) {
            account2faSmsLayout = (LinearLayout) account2faSmsStub.inflate();
        } else {
            account2faSmsLayout.setVisibility(View.VISIBLE);
        }
        titleView.setText(R.string.text_phone_sms_authentication);

        // Kept in fields because mHandler's countdowns update these same views after this method
        // returns.
        getSmsCode = (TextView) account2faSmsLayout.findViewById(R.id.get_sms_code);
        sendVoiceCodeView = (TextView) account2faSmsLayout.findViewById(R.id.voice_code_view);
        voiceCodeTipView = (TextView) account2faSmsLayout.findViewById(R.id.voice_code_tip_view);
        if (LanguageCondition.isEnglish()) {
            String tip = AppContext.appContext.getString(R.string.text_voice_code_en);
            SpannableString spannableString = new SpannableString(tip);
            int color = getResources().getColor(R.color.color_3d7eff);
            // Colours the English tip from character 43 to the end. setSpan throws if the string
            // is shorter than 43 characters, so any change to that resource must keep the offset
            // pointing at the part to highlight.
            spannableString.setSpan(new ForegroundColorSpan(color), 43, tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            voiceCodeTipView.setText(spannableString);
            // In English the separate voice link is hidden, and the tip text becomes the tap
            // target, because both ids lead to the voice branch below.
            sendVoiceCodeView.setVisibility(View.GONE);
        }
        OnClickListenerForSingle clickListener = new OnClickListenerForSingle() {
            @Override
            public void onSingleClick(View view) {
                if (view.getId() == R.id.get_sms_code) {
                    // The countdown starts before the request, so repeat taps are blocked at once.
                    // A failed request resets the countdown through setSmsCodeSendEnableStatus.
                    setSmsCodeSendStatus();
                    sendTTLSmsVoiceCode("normal", tradeAccountModel.accountid);
                } else if (view.getId() == R.id.btn_determine) {
                    hideKeyboard();
                    EditText smsCodeEdit = (EditText) account2faSmsLayout.findViewById(R.id.sms_code_input);
                    String smsCode = smsCodeEdit.getText().toString();
                    // A blank code is rejected locally; otherwise the untrimmed text goes to the
                    // SMS check.
                    if (TextUtils.isEmpty(smsCode.trim())) {
                        ToastUtil.getInstance().makeTextBottom(R.string.text_input_sms_code, Toast.LENGTH_SHORT);
                    } else {
                        ttlAuth2faBySms(smsCode, tradeAccountModel.accountid);
                    }
                } else if (view.getId() == R.id.voice_code_view || view.getId() == R.id.voice_code_tip_view) {
                    setVoiceCodeSendStatus();
                    sendTTLSmsVoiceCode("voice", tradeAccountModel.accountid);
                }
            }
        };

        account2faSmsLayout.findViewById(R.id.get_sms_code).setOnClickListener(clickListener);
        account2faSmsLayout.findViewById(R.id.btn_determine).setOnClickListener(clickListener);
        account2faSmsLayout.findViewById(R.id.voice_code_view).setOnClickListener(clickListener);
        account2faSmsLayout.findViewById(R.id.voice_code_tip_view).setOnClickListener(clickListener);

        // getSmsCode is disabled during a countdown, so returning to this panel within the 60 s
        // does not send a second SMS.
        if (getSmsCode.isEnabled()) {
            setSmsCodeSendStatus();
            sendTTLSmsVoiceCode("normal", tradeAccountModel.accountid);
        }
    }

    /**
     * Hides both the system input method and the in-app secure keyboard, since the password field
     * uses the latter.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        showOrHideSecurityKeyboard(false);
    }

    /**
     * Shows the method choice for the second factor. The three options work as a radio group
     * through setSelected, and the confirm button reads which one is selected to open the one-key
     * activity, the SMS panel or the token-app panel.
     */
    private void initAuthTypeSelectLayout(final String token, final TradeAccountModel tradeAccountModel) {
        if (tradeAccountModel == null) {
            return;
        }

        if (authTypeSelectLayout == null) {
            authTypeSelectLayout = (LinearLayout) authTypeSelectStub.inflate();
        } else {
            authTypeSelectLayout.setVisibility(View.VISIBLE);
        }
        if (selectAccountView != null) {
            selectAccountView.setVisibility(View.GONE);
        }
        titleView.setText(R.string.text_safety_certification);

        // The one-key check is offered only for accounts with mobcountry "86" and a mobile number.
        // It is preselected, and an environment check runs in the background, updating
        // isOnekeyEnvAvailable through checkOnekeyEnvAvailable.
        if ("86".equals(tradeAccountModel.mobcountry) && !TextUtils.isEmpty(tradeAccountModel.mobile)) {
            authTypeSelectLayout.findViewById(R.id.phone_onekey_authentication).setVisibility(View.VISIBLE);
            authTypeSelectLayout.findViewById(R.id.phone_onekey_authentication).setSelected(true);
            OnekeyLoginManager.getInstance().setOnekeyLoginCallback(checkOnekeyEnvAvailable);
            OnekeyLoginManager.getInstance().checkEnvAvailableAuth();
        } else {
            // Otherwise SMS is preselected and the one-key row is hidden, so the confirm button
            // can only reach SMS or the token app.
            authTypeSelectLayout.findViewById(R.id.phone_onekey_authentication).setVisibility(View.GONE);
            authTypeSelectLayout.findViewById(R.id.phone_sms_authentication).setSelected(true);
        }

        String accountType = TradeAccountEnum.getAccountDesc(tradeAccountModel.acctype);
        TextView accountTypeView = (TextView) authTypeSelectLayout.findViewById(R.id.account_type);
        accountTypeView.setText(accountType);

        TextView accountIdView = (TextView) authTypeSelectLayout.findViewById(R.id.account_id);
        accountIdView.setText(tradeAccountModel.accountid);

        // A click event for the method panel, sent each time the panel is set up.
        SensorsDataSendUtils.sendCustomClickData("2FA\u9a8c\u8bc1\u9875\t", "", "button");
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.phone_onekey_authentication) {
                    SensorsDataSendUtils.sendCustomClickData("\u672c\u673a\u53f7\u7801\u4e00\u952e\u9a8c\u8bc1", "2FA\u9a8c\u8bc1\u9875", "button");
                    authTypeSelectLayout.findViewById(R.id.phone_onekey_authentication).setSelected(true);
                    authTypeSelectLayout.findViewById(R.id.phone_sms_authentication).setSelected(false);
                    authTypeSelectLayout.findViewById(R.id.token_authentication).setSelected(false);
                } else if (view.getId() == R.id.phone_sms_authentication) {
                    SensorsDataSendUtils.sendCustomClickData("\u624b\u673a\u77ed\u4fe1\u9a8c\u8bc1", "2FA\u9a8c\u8bc1\u9875", "button");
                    authTypeSelectLayout.findViewById(R.id.phone_onekey_authentication).setSelected(false);
                    authTypeSelectLayout.findViewById(R.id.phone_sms_authentication).setSelected(true);
                    authTypeSelectLayout.findViewById(R.id.token_authentication).setSelected(false);
                } else if (view.getId() == R.id.token_authentication) {
                    SensorsDataSendUtils.sendCustomClickData("\u8f6f/\u786c\u4ee4\u724c\u9a8c\u8bc1", "2FA\u9a8c\u8bc1\u9875", "button");
                    authTypeSelectLayout.findViewById(R.id.phone_onekey_authentication).setSelected(false);
                    authTypeSelectLayout.findViewById(R.id.phone_sms_authentication).setSelected(false);
                    authTypeSelectLayout.findViewById(R.id.token_authentication).setSelected(true);
                } else if (view.getId() == R.id.btn_zy_lp) {
                    SensorsDataSendUtils.sendCustomClickData("\u83b7\u53d6/\u6253\u5f00\u793a\u4f8b\u4ee4\u724cAPP", "2FA\u9a8c\u8bc1\u9875", "button");
                    if (ApkPackageUtil.checkApkExist(getApplication(), "com.melledex.zylp")) {
                        try {
                            ComponentName componentName = new ComponentName("com.melledex.zylp", "com.melledex.lp.ui.VerifyPasswordActivity");
                            Intent lpIntent = new Intent();
                            lpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            lpIntent.setComponent(componentName);
                            startActivity(lpIntent);
                        } catch (Exception e) {
                            ToastUtil.getInstance().makeTextBottom(R.string.text_lp_open_failed);
                        }
                    } else {
                        if (GooglePlayUtil.getInstance().appFlavorIsGooglePlay()) {
                            GooglePlayUtil.getInstance().installZylpApp();
                        } else {
                            UpdateManager updateManager = new UpdateManager();
                            updateManager.showDownloadCmbiLpDialog(TradeAccountPasswordVerifyActivity.this, "1", WebServerConstants.WEB_CMBI_LP_DOWNLOAD);
                        }
                    }
                } else if (view.getId() == R.id.btn_determine) {
                    // If the environment check has not answered yet, isOnekeyEnvAvailable is still
                    // true and the one-key screen opens anyway.
                    if (authTypeSelectLayout.findViewById(R.id.phone_onekey_authentication).isSelected()) {
                        if (isOnekeyEnvAvailable) {
                            Intent intent = new Intent(TradeAccountPasswordVerifyActivity.this, OnekeyAuth2faActivity.class);
                            intent.putExtra("tradeAccount", tradeAccountModel);
                            // The stored token and user id are preferred. The parsed
                            // loginUserModel is used only when the stored value is empty.
                            String userToken = UserConfig.getUserTokenForEncode(AppContext.appContext);
                            intent.putExtra("token", TextUtils.isEmpty(userToken) && loginUserModel != null ? loginUserModel.token : userToken);
                            String userId = UserConfig.getUserID(AppContext.appContext);
                            intent.putExtra("operatorNo", TextUtils.isEmpty(userId) && loginUserModel != null ? loginUserModel.user_info.user_id : userId);
                            // Request code 100 is what onActivityResult matches to continue after
                            // the one-key check.
                            startActivityForResult(intent, 100);
                        } else {
                            ToastUtil.getInstance().makeTextBottom(R.string.error_onekey_auth_3);
                        }
                    } else if (authTypeSelectLayout.findViewById(R.id.phone_sms_authentication).isSelected()) {
                        // The method panel is hidden, not removed, so goback can show it again
                        // from the SMS or token-app panel.
                        authTypeSelectLayout.setVisibility(View.GONE);
                        init2faSmsLayout(tradeAccountModel);
                    } else if (authTypeSelectLayout.findViewById(R.id.token_authentication).isSelected()) {
                        authTypeSelectLayout.setVisibility(View.GONE);
                        init2faLpLayout(token, tradeAccountModel);
                    }
                }
            }
        };

        authTypeSelectLayout.findViewById(R.id.phone_onekey_authentication).setOnClickListener(clickListener);
        authTypeSelectLayout.findViewById(R.id.phone_sms_authentication).setOnClickListener(clickListener);
        authTypeSelectLayout.findViewById(R.id.token_authentication).setOnClickListener(clickListener);
        authTypeSelectLayout.findViewById(R.id.btn_determine).setOnClickListener(clickListener);
        authTypeSelectLayout.findViewById(R.id.btn_zy_lp).setOnClickListener(clickListener);
    }

    /**
     * Shows a recommendation panel. Type 1 uses the mobile texts, type 2 the email texts, and
     * other types keep the layout's defaults. A non-null message is highlighted inside the tip.
     */
    private void initLoginGuideLayout(String message, int type) {
        if (phoneLoginGuideLayout == null) {
            phoneLoginGuideLayout = (LinearLayout) phoneLoginGuideStub.inflate();
        }

        titleView.setText(R.string.text_login_type_recommend);
        findViewById(R.id.close_btn).setVisibility(View.VISIBLE);
        final TextView messageView = phoneLoginGuideLayout.findViewById(R.id.message_view);
        final TextView tipsView = phoneLoginGuideLayout.findViewById(R.id.login_recommend_tips);
        if(type == 1) {
            messageView.setText(R.string.text_login_mobile_recommend);
            if(message != null) {
                String text = String.format(getResources().getString(R.string.text_login_mobile_tips), message);
                SpannableString spannableString = new SpannableString(text);
                // The span covers the first place the message appears in the formatted text.
                // Example: a tip formatted as "Use 138****5678 to log in" with message
                // "138****5678" gives start 4 and end 15.
                int start = text.indexOf(message);
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_2b3447)), start, start + message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tipsView.setText(spannableString);
            }

        } else if(type == 2){
            messageView.setText(R.string.text_login_email_recommend);
            if(message != null) {
                String text = String.format(getResources().getString(R.string.text_login_email_tips), message);
                SpannableString spannableString = new SpannableString(text);
                int start = text.indexOf(message);
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_2b3447)), start, start + message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tipsView.setText(spannableString);
            }
        }

        OnClickListenerForSingle clickListener = new OnClickListenerForSingle() {
            @Override
            public void onSingleClick(View view) {
                // Both close and the acknowledge button open the pending web page, if the caller
                // asked for one, and then close with the plain finish().
                Bundle bundle = getIntent().getExtras();
                if (bundle != null) {
                    //验证成功后使用
                    String url = bundle.getString("url");
                    int requestCode = bundle.getInt("requestCode");
                    if (!TextUtils.isEmpty(url)) {
                        // requestCode 5 needs a stored trade account and 6 needs a logged-in user;
                        // other codes open nothing. getInt returns 0 when the extra is absent.
                        if (requestCode == 5) {
                            if (UserConfig.haveTradeAccount(TradeAccountPasswordVerifyActivity.this)) {
                                needOpenNextPage = true;
                                UITools.intentWebWrapperActivity(TradeAccountPasswordVerifyActivity.this, bundle);
                            }
                        } else if (requestCode == 6) {
                            if (UserConfig.getLoginState(TradeAccountPasswordVerifyActivity.this)) {
                                needOpenNextPage = true;
                                UITools.intentWebWrapperActivity(TradeAccountPasswordVerifyActivity.this, bundle);
                            }
                        }
                    }
                }
                finish();
            }
        };

        findViewById(R.id.close_btn).setOnClickListener(clickListener);
        phoneLoginGuideLayout.findViewById(R.id.btn_i_know).setOnClickListener(clickListener);
    }

    /**
     * Shows the service authorization panel for accounts with trade_ban 1. The close button is
     * hidden and onKeyDown swallows back, so the user must answer with one of the buttons.
     */
    private void initServiceAuthorization() {
        if (serviceAuthorizationLayout == null) {
            serviceAuthorizationLayout = (LinearLayout) serviceAuthorizationStub.inflate();
        }
        titleView.setText(R.string.text_service_authorization);
        findViewById(R.id.close_btn).setVisibility(View.INVISIBLE);

        OnClickListenerForSingle clickListener = new OnClickListenerForSingle() {
            @Override
            public void onSingleClick(View view) {
                // Declining still completes verification; only the agreement request is skipped.
                if (view.getId() == R.id.btn_not_agree) {
                    on2faSuccess();
                } else if (view.getId() == R.id.btn_agree) {
                    // Agree works in two steps. The first tap switches the panel to its success
                    // state and sends the agreement. The second tap, with auth_success now
                    // visible, completes verification.
                    if (serviceAuthorizationLayout.findViewById(R.id.auth_success).getVisibility() == View.VISIBLE) {
                        on2faSuccess();
                    } else {
                        serviceAuthorizationLayout.findViewById(R.id.auth_success).setVisibility(View.VISIBLE);
                        serviceAuthorizationLayout.findViewById(R.id.btn_not_agree).setVisibility(View.GONE);
                        ((TextView) serviceAuthorizationLayout.findViewById(R.id.btn_agree)).setText(R.string.text_i_know);
                        ((TextView) serviceAuthorizationLayout.findViewById(R.id.content1)).setText(R.string.service_authorization_text3);
                        serviceAuthorizationLayout.findViewById(R.id.content2).setVisibility(View.GONE);
                        ((ImageView) serviceAuthorizationLayout.findViewById(R.id.image_view)).setImageResource(R.drawable.icon_setting_complete);
                        sendAgreeRequest();
                    }
                } else if (view.getId() == R.id.content2) {
                    // Marks that another page is open, so when this screen later finishes it
                    // closes without the 500 ms delay.
                    needOpenNextPage = true;
                    UITools.intentWebWrapperActivity(TradeAccountPasswordVerifyActivity.this, null, WebServerConstants.SERVICE_AUTHORIZATION_URL, null,
                            false, true, false, true, null);
                }
            }
        };

        serviceAuthorizationLayout.findViewById(R.id.btn_not_agree).setOnClickListener(clickListener);
        serviceAuthorizationLayout.findViewById(R.id.btn_agree).setOnClickListener(clickListener);
        serviceAuthorizationLayout.findViewById(R.id.content2).setOnClickListener(clickListener);
    }

    /**
     * Posts the user's agreement for loginTradeAccountModel and does not read the reply. Nothing
     * is sent when no account has logged in.
     */
    private void sendAgreeRequest() {
        if (loginTradeAccountModel == null) {
            return;
        }
        FormRequestBody params = new FormRequestBody();
        // The same values go out under several key names: token and loginToken, sessionid and
        // session, and accountid, accountNo and accountId.
        params.add("token", UserConfig.getUserTokenForEncode(AppContext.appContext));
        params.add("loginToken", UserConfig.getUserTokenForEncode(AppContext.appContext));
        params.add("operatorNo", UserConfig.getUserID(AppContext.appContext));
        params.add("sessionid", loginTradeAccountModel.sessionid);
        params.add("session", loginTradeAccountModel.sessionid);
        params.add("accountid", loginTradeAccountModel.accountid);
        params.add("accountNo", loginTradeAccountModel.accountid);
        params.add("acctype", loginTradeAccountModel.acctype);
        params.add("aecode", loginTradeAccountModel.aecode);
        params.add("margin_max", loginTradeAccountModel.margin_max);
        // The agreement is recorded in banAgreeMap before the request is sent, whatever its
        // outcome. Later ban checks in this process therefore skip the panel for this account.
        banAgreeMap.put(loginTradeAccountModel.accountid, true);
        params.add("accountId", loginTradeAccountModel.accountid);
        params.add("marketCode", "SZA");
        params.add("agreeFlag", "Yes");

        HttpResponseHandler responseHandler = new HttpResponseHandler() {
            @Override
            public void onResponseSuccess(String requestUrl, JsonElement response) {

            }

            @Override
            public void onResponseFail(int code, String requestUrl, JsonElement response) {

            }

            @Override
            public void onServerError(int code, String msg) {

            }
        };
        // Synchronous-mode handler with empty callbacks; nothing on this screen depends on the
        // reply.
        responseHandler.setUseSynchronousMode(true);
        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(null,
                ServerApiConstants.TRADE_SERVER_HOST + "/gw1/stock-prodtran/order/setTranBanAgree",
                TradeAccountPasswordVerifyActivity.class.getName(), params, responseHandler);
    }

    /**
     * Asks the server which stored accounts still have a valid trade session, fills
     * accountEffectiveMap, and repaints the status label of each matching row.
     */
    private void queryTradeAccountEffective() {
        String accountListJson = UserConfig.getAccountList(AppContext.appContext);
        if (TextUtils.isEmpty(accountListJson)) {
            return;
        }

        ArrayList<TradeAccountModel> accountList = null;
        if (StringUtil.isNotNullOrEmpty(accountListJson)) {
            Type type = new TypeToken<ArrayList<TradeAccountModel>>() {
            }.getType();
            accountList = (ArrayList<TradeAccountModel>) GsonUtil.parseElement(accountListJson, type);
        }

        if (accountList == null || accountList.isEmpty()) {
            return;
        }

        // Builds one entry per non-null account with its accountNo, its session (empty when
        // absent), and the user's token and id. The entries are sent together as a JSON array.
        List<Map<String, String>> paramsList = new ArrayList<>();
        for (int i = 0; i < accountList.size(); i++) {
            TradeAccountModel tradeAccountModel = accountList.get(i);
            if (tradeAccountModel != null) {
                Map<String, String> params = new HashMap<>();
                params.put("accountNo", tradeAccountModel.accountid);
                params.put("loginToken", UserConfig.getUserTokenForEncode(AppContext.appContext));
                String session = tradeAccountModel.sessionid != null ? tradeAccountModel.sessionid : "";
                params.put("session", session);
                params.put("operatorNo", UserConfig.getUserID(AppContext.appContext));
                paramsList.add(params);
            }
        }

        // HTML escaping is off, so characters such as = or & in tokens are sent as they are rather
        // than as Unicode escapes.
        final String jsonParams = new GsonBuilder().disableHtmlEscaping().create().toJson(paramsList);
        LogTool.debug("TradePassword", "queryTradeAccountEffective, accounts = " + paramsList.size());
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);
        HttpResponseHandler httpResponseHandler = new HttpResponseHandler() {
            @Override
            public void onResponseSuccess(String requestUrl, JsonElement response) {
                try {
                    LogTool.debug("TradePassword", "queryTradeAccountEffective, response = " + response);
                    if (response != null && !isFinishing()) {
                        JsonObject responseJson = response.getAsJsonObject();
                        // A reply with success false or without a result array changes nothing.
                        // Any parsing error is swallowed by the outer catch.
                        if (responseJson.get("success").getAsBoolean()) {
                            JsonArray result = responseJson.getAsJsonArray("result");
                            if (result != null && result.size() > 0) {
                                for (int i = 0; i < result.size(); i++) {
                                    JsonObject item = result.get(i).getAsJsonObject();
                                    if (item != null) {
                                        // Each item is keyed by accountId, otherwise by accountNo;
                                        // an item carrying only operatorNo reports on the user
                                        // login itself. Example: {"accountNo":"A1","result":true}
                                        // maps A1 to true.
                                        if (item.get("accountId") != null) {
                                            accountEffectiveMap.put(item.get("accountId").getAsString(), item.get("result").getAsBoolean());
                                        } else if (item.get("accountNo") != null) {
                                            accountEffectiveMap.put(item.get("accountNo").getAsString(), item.get("result").getAsBoolean());
                                        } else if (item.get("operatorNo") != null) {
                                            boolean result1 = item.get("result").getAsBoolean();
                                            // The user login is invalid, so the app-level
                                            // invalid-login flow runs, and its callback closes web
                                            // pages and this screen. Returning here skips
                                            // repainting the rows.
                                            if (!result1) {
                                                UITools.onLoginInvalid(TradeAccountPasswordVerifyActivity.this, new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        CloseWebEvent closeWebEvent = new CloseWebEvent();
                                                        EventBus.getDefault().post(closeWebEvent);
                                                        finish();
                                                    }
                                                });
                                                return;
                                            }
                                        }
                                    }
                                }

                                // Row views are updated through runOnUiThread, not directly from
                                // the callback.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            LinearLayout ll = (LinearLayout) tradeAccountSelectLayout.findViewById(R.id.trade_account_layout);
                                            final int childCount = ll.getChildCount();
                                            if (childCount > 0) {
                                                for (int i = 0; i < childCount; i++) {
                                                    View accountItem = ll.getChildAt(i);
                                                    // Rows are matched to results by the account id text
                                                    // shown in each row. Rows with no entry keep their
                                                    // current label.
                                                    String accountId = ((TextView) accountItem.findViewById(R.id.account_id)).getText().toString();
                                                    if (accountEffectiveMap.containsKey(accountId)) {
                                                        TextView loginStatus = (TextView) accountItem.findViewById(R.id.login_status);
                                                        boolean effective = accountEffectiveMap.get(accountId);
                                                        if (effective) {
                                                            loginStatus.setBackgroundResource(R.drawable.select_trade_account_select_logined_bg);
                                                            loginStatus.setText(R.string.text_account_status_login);
                                                            loginStatus.setTextColor(getResources().getColor(R.color.stock_green));
                                                        } else {
                                                            loginStatus.setBackgroundResource(R.drawable.select_trade_account_select_tourists_bg);
                                                            loginStatus.setText(R.string.text_account_status_logout);
                                                            loginStatus.setTextColor(getResources().getColor(R.color.color_818999));
                                                        }
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                });
                            }
                        }

                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onResponseFail(int code, String requestUrl, JsonElement response) {

            }

            @Override
            public void onServerError(int code, String msg) {

            }
        };

        httpResponseHandler.setUseSynchronousMode(true);
        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(null,
                ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_CHECK_TRADE_ACCOUNT_EFFECTIVE_TTL,
                TradeAccountPasswordVerifyActivity.class.getSimpleName(), requestBody, httpResponseHandler);
    }

    /**
     * Checks the SMS code through TTLLoginPresenter. On success, an account with trade_ban 1 gets
     * the service authorization panel; every other account, or no account, completes verification.
     */
    public void ttlAuth2faBySms(String smsCode, final String accountid) {
        TTLLoginPresenter.verify2FASmsCode(smsCode, accountid, new IJavaResponseHandler() {
            @Override
            public void onResponseSuccess(Object response) {
                if (isFinishing()) {
                    return;
                }
                loaddingView.setVisibility(View.GONE);
                // A null success response leaves the panel as it is.
                if (response != null) {
                    try {
                        if (loginTradeAccountModel != null) {
                            if (loginTradeAccountModel.trade_ban == 1) {
                                //加挂服务协议
                                if (account2faSmsLayout != null) {
                                    account2faSmsLayout.setVisibility(View.GONE);
                                }
                                initServiceAuthorization();
                            } else {
                                on2faSuccess();
                            }
                        } else {
                            on2faSuccess();
                        }
                    } catch (Exception e) {
                        LogTool.error("TradeAccountPasswordVerifyActivity", e.toString());
                    }
                }
            }

            @Override
            public void onResponseFail(String errorCode, String errorMsg) {
                if (isFinishing()) {
                    return;
                }
                loaddingView.setVisibility(View.GONE);
                if ("Atest2".equalsIgnoreCase(AppContext.FLAVOR)) {
                    on2faSuccess();
                }
                // Server messages appear as bottom toasts; an empty message shows nothing.
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtil.getInstance().makeTextBottom(errorMsg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onResponseFail(int code, String errorMsg) {

            }

            @Override
            public void onServerError(String errorMsg) {
                if (isFinishing()) {
                    return;
                }
                loaddingView.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtil.getInstance().makeTextBottom(errorMsg, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Checks a code from the token app. It sends a signed JSON body and, on success, activates the
     * local OTP key from the returned tokenActivecode before deciding how to continue.
     */
    public void ttlAuth2faByZylp(final String accountNo, final String session, final String authzCode) {
        AbstractMap<String, String> bodyMap = new LinkedHashMap<>();
        final String traceId = TraceIdUtil.getTraceId(AppContext.appContext);
        bodyMap.put("traceLogId", traceId);
        bodyMap.put("accountNo", accountNo);
        bodyMap.put("session", session);
        bodyMap.put("authzCode", authzCode);

        // TreeMap sorts the keys, so the signed JSON always lists accountNo, authzCode, session
        // and traceLogId in that order, whatever order they were inserted in.
        Map<String, String> treeMap = new TreeMap<>(bodyMap);
        GsonBuilder builder = new GsonBuilder();
        String jsonParams = builder.disableHtmlEscaping().create().toJson(treeMap);
        LogTool.debug("TradePasswordActivity", "authzCode request, accountid = " + accountNo);
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);

        String currentTimeStamp = "";
        // When the base HTTP client's DELTA_TIME offset is non-zero, it is added to the device
        // clock, so the signature time follows that offset. A zero offset uses the device clock as
        // it is.
        if (com.melledex.base.http.ServerApiClient.DELTA_TIME != 0) {
            long ModifiedTime = System.currentTimeMillis() + com.melledex.base.http.ServerApiClient.DELTA_TIME;
            currentTimeStamp = "" + ModifiedTime;
        } else {
            currentTimeStamp = "" + System.currentTimeMillis();
        }
        // The signature input is the exact JSON body followed by the timestamp string, so both
        // must be sent unchanged. The timestamp goes out alongside sign in doPostAbsoluteUrl.
        String signs = jsonParams + currentTimeStamp;
        String sign = HashUtil.MD5.HmacMD5(signs);

        HttpResponseHandler responseHandler = new HttpResponseHandler() {
            @Override
            public void onResponseSuccess(String requestUrl, JsonElement response) {
                LogTool.debug("TradePasswordActivity", "authzCode onResponseSuccess");
                if (isFinishing()) {
                    return;
                }
                loaddingView.setVisibility(View.GONE);
                if (response != null) {
                    try {
                        JsonObject jsonObject = response.getAsJsonObject();
                        // success false or a missing result leaves the panel open without a
                        // message. A missing tokenActivecode throws and is only logged.
                        if (jsonObject.get("success").getAsBoolean()) {
                            JsonObject result = jsonObject.getAsJsonObject("result");
                            String tokenActiveCode = result.get("tokenActivecode").getAsString();
                            LogTool.debug("TradePasswordActivity", "accountid = " + accountNo);
                            OTPMString otpKey = new OTPMString();
                            String secretKey = "123456";
                            int retValue;
                            // The resolve step fills otpKey from the activation code. Its return
                            // code is kept only when no key value comes out; otherwise genTOTP's
                            // return code replaces it.
                            retValue = OTPMobileAPI.resolveOfflineQRCode(tokenActiveCode, "171986", secretKey, otpKey, new OTPMString());
                            long currentTimeMillis = System.currentTimeMillis();

                            OTPMString dynCode = new OTPMString();
                            if (otpKey != null && otpKey.value != null) {
                                // A code is generated for the current time in whole seconds. A
                                // retValue of 0, from this step or from the resolve step when no
                                // key came out, counts as success.
                                retValue = OTPMobileAPI.genTOTP(otpKey.value, "171986", (int) (currentTimeMillis / 1000), dynCode);
                            }

                            boolean isAgree = false;
                            if (retValue == 0) {
                                // On success the activation code is stored per account number
                                // through UserConfig.putTokenSn, and the same ban check as the
                                // other second-factor paths decides the next step.
                                UserConfig.putTokenSn(TradeAccountPasswordVerifyActivity.this, accountNo, tokenActiveCode);

                                if (loginTradeAccountModel != null) {
                                    try {
                                        isAgree = banAgreeMap.get(loginTradeAccountModel.accountid);
                                    } catch (Exception e) {
                                    }
                                    if (loginTradeAccountModel.trade_ban == 1 && !isAgree) {
                                        //加挂服务协议
                                        if (account2faLpLayout != null) {
                                            account2faLpLayout.setVisibility(View.GONE);
                                        }
                                        initServiceAuthorization();
                                    } else {
                                        on2faSuccess();
                                    }
                                } else {
                                    on2faSuccess();
                                }
                            } else if (retValue == 1) {
                                ToastUtil.getInstance().makeTextBottom(R.string.author_error_code_1, Toast.LENGTH_SHORT);
                            } else if (retValue == 2) {
                                ToastUtil.getInstance().makeTextBottom(R.string.author_error_code_2, Toast.LENGTH_SHORT);
                            } else if (retValue == 3) {
                                ToastUtil.getInstance().makeTextBottom(R.string.author_error_code_3, Toast.LENGTH_SHORT);
                            } else if (retValue == 4) {
                                ToastUtil.getInstance().makeTextBottom(R.string.author_error_code_4, Toast.LENGTH_SHORT);
                            } else if (retValue == 5) {
                                ToastUtil.getInstance().makeTextBottom(R.string.author_error_code_5, Toast.LENGTH_SHORT);
                            } else if (retValue == 6) {
                                ToastUtil.getInstance().makeTextBottom(R.string.author_error_code_6, Toast.LENGTH_SHORT);
                            } else if (retValue == 7) {
                                ToastUtil.getInstance().makeTextBottom(R.string.author_error_code_7, Toast.LENGTH_SHORT);
                            } else if (retValue == 8) {
                                ToastUtil.getInstance().makeTextBottom(R.string.author_error_code_8, Toast.LENGTH_SHORT);
                            } else if (retValue == 9) {
                                ToastUtil.getInstance().makeTextBottom(R.string.author_error_code_9, Toast.LENGTH_SHORT);
                            } else if (retValue == 10) {
                                ToastUtil.getInstance().makeTextBottom(R.string.author_error_code_10, Toast.LENGTH_SHORT);
                            } else if (retValue == 11) {
                                ToastUtil.getInstance().makeTextBottom(R.string.author_error_code_11, Toast.LENGTH_SHORT);
                            } else if (retValue == 12) {
                                ToastUtil.getInstance().makeTextBottom(R.string.author_error_code_12, Toast.LENGTH_SHORT);
                            }
                        }
                    } catch (Exception e) {
                        LogTool.error("TradeAccountPasswordVerifyActivity", e.toString());
                    }
                }
            }

            @Override
            public void onResponseFail(int code, String errorMsg, JsonElement response) {
                if (isFinishing()) {
                    return;
                }
                loaddingView.setVisibility(View.GONE);
                int index = AppConfig.getServerAddressSetting(AppContext.appContext);
                boolean isEnvConfig = (ServerApiConstants.ServiceSettingEnum.UAT.hostIndex == index
                        || ServerApiConstants.ServiceSettingEnum.TEST.hostIndex == index
                        || ServerApiConstants.ServiceSettingEnum.DEV.hostIndex == index);

                // 测试渠道在测试环境下接受固定验证码
                if (("Atest1".equalsIgnoreCase(AppContext.FLAVOR) || "Atest2".equalsIgnoreCase(AppContext.FLAVOR)) && isEnvConfig
                        && "123456".equals(authzCode)) {
                    boolean isAgree = false;
                    if (loginTradeAccountModel != null) {
                        try {
                            isAgree = banAgreeMap.get(loginTradeAccountModel.accountid);
                        } catch (Exception e) {
                        }
                        if (loginTradeAccountModel.trade_ban == 1 && !isAgree) {
                            //加挂服务协议
                            if (account2faLpLayout != null) {
                                account2faLpLayout.setVisibility(View.GONE);
                            }
                            initServiceAuthorization();
                        } else {
                            on2faSuccess();
                        }
                    } else {
                        on2faSuccess();
                    }

                } else {
                    // Any other failure shows the server message as a bottom toast.
                    ToastUtil.getInstance().makeTextBottom(errorMsg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onServerError(int code, String msg) {
                if (isFinishing()) {
                    return;
                }
                loaddingView.setVisibility(View.GONE);
                ToastUtil.getInstance().makeTextBottom(msg, Toast.LENGTH_SHORT);
            }
        };
        responseHandler.setUseSynchronousMode(false);
        // traceId goes both in the body and as the request's trace argument, along with sign and
        // the timestamp.
        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceId,
                ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_TRADE_AUTH_SMS_CODE,
                "ttlAuth2faByZylp", requestBody, responseHandler, sign, currentTimeStamp);
    }

    /**
     * Asks the server to send an SMS code ("normal") or a voice code ("voice") and reports where
     * it went. Failures re-enable the matching button by ending its countdown.
     */
    public void sendTTLSmsVoiceCode(final String codeType, final String accountid) {
        TTLLoginPresenter.send2faAuthCode(codeType, accountid, new IJavaResponseHandler() {
            @Override
            public void onResponseSuccess(Object response) {
                if (isFinishing()) {
                    return;
                }
                if (response != null) {
                    try {
                        JsonObject result = (JsonObject) response;
                        // The value is discarded, but a missing areaCode makes this line throw,
                        // which sends control to the catch below and its generic result.
                        result.get("areaCode").getAsString();
                        String mobile = result.get("mobile").getAsString();
                        // Masks the fourth to seventh characters of numbers longer than 7
                        // characters. Example: "13812345678" becomes "138" + "****" + "5678".
                        if (mobile != null && mobile.length() > 7) {
                            mobile = mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length());
                        }
                        String prompt = "";
                        if ("voice".equals(codeType)) {
                            String fromMobile = "";
                            // fromMobile is optional. When it is missing or unreadable, the voice
                            // prompt leaves out the calling number.
                            try {
                                fromMobile = result.get("fromMobile").getAsString();
                            } catch (Exception e) {

                            }
                            if (TextUtils.isEmpty(fromMobile)) {
                                prompt = AppContext.appContext.getResources().getString(R.string.text_call_reminder_no_number_six);
                            } else {
                                String tmpl = AppContext.appContext.getResources().getString(R.string.text_call_reminder_content_six);
                                prompt = String.format(tmpl, fromMobile);
                            }
                        } else {
                            // The SMS prompt names the masked number. showVerifyCodeRequestToast
                            // puts it in the panel rather than in a toast.
                            String tmpl = AppContext.appContext.getResources().getString(R.string.tip_sms_has_send_to);
                            prompt = String.format(tmpl, mobile);
                        }
                        showVerifyCodeRequestToast(codeType, prompt);
                    } catch (Exception e) {
                        showVerifyCodeRequestToast(codeType, null);
                        LogTool.error("TradePassword", e.toString());
                    }
                } else {
                    showVerifyCodeRequestToast(codeType, null);
                }
            }

            @Override
            public void onResponseFail(String errorCode, String errorMsg) {
                if (isFinishing()) {
                    return;
                }
                showVerifyCodeRequestToast(codeType, errorMsg);
                if ("voice".equals(codeType)) {
                    setVoiceCodeSendEnableStatus();
                } else {
                    setSmsCodeSendEnableStatus();
                }
            }

            @Override
            public void onResponseFail(int code, String msg) {

            }

            @Override
            public void onServerError(String errorMsg) {
                if (isFinishing()) {
                    return;
                }
                // Server errors get a fixed failure text for each code type; only an unknown type
                // shows the raw message.
                if ("normal".equals(codeType)) {
                    showVerifyCodeRequestToast(codeType, getResources().getString(R.string.text_send_sms_code_fail));
                } else if ("voice".equals(codeType)) {
                    showVerifyCodeRequestToast(codeType, getResources().getString(R.string.text_send_voice_code_fail));
                } else {
                    showVerifyCodeRequestToast(codeType, errorMsg);
                }
                if ("voice".equals(codeType)) {
                    setVoiceCodeSendEnableStatus();
                } else {
                    setSmsCodeSendEnableStatus();
                }
            }
        });
    }

    /**
     * Voice results always show as a long toast. SMS results go into the panel's phone-number
     * line, and an empty SMS prompt shows nothing at all.
     */
    private void showVerifyCodeRequestToast(String codeType, String prompt) {
        if (TextUtils.isEmpty(prompt)) {
            if ("voice".equals(codeType)) {
                ToastUtil.getInstance().makeTextBottom(R.string.text_send_voice_code_fail, Toast.LENGTH_LONG);
            }
        } else {
            if ("voice".equals(codeType)) {
                ToastUtil.getInstance().makeTextBottom(prompt, Toast.LENGTH_LONG);
            } else {
                if (account2faSmsLayout != null) {
                    TextView phoneNumberView = (TextView) account2faSmsLayout.findViewById(R.id.phone_number_view);
                    phoneNumberView.setText(prompt);
                }
            }
        }
    }

    /**
     * Drives the two resend countdowns, one message per second, with arg1 holding the seconds
     * left: what 0 is the SMS button and what 1 is the voice link. The handler also runs the
     * delayed fingerprint prompt, and onDestroy removes everything pending.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 0) {
                if (getSmsCode == null) {
                    return;
                }

                // The SMS timer shows the current value before decrementing. A start of 60 shows
                // 60, 59 and so on down to 1; then the tick with 0 restores the label and
                // re-enables the button, about 60 s after the start.
                String tip = getResources().getString(R.string.text_get_sms_code_time_left, msg.arg1 + "");
                getSmsCode.setText(tip);
                if (msg.arg1 == 0) {
                    if (!isFinishing()) {
                        getSmsCode.setTextColor(getResources().getColor(R.color.common_page_title_text));
                        if (LanguageCondition.isEnglish()) {
                            getSmsCode.setText(getResources().getString(R.string.text_get_sms_code_en));
                        } else {
                            getSmsCode.setText(getResources().getString(R.string.text_get_sms_code));
                        }
                        getSmsCode.setEnabled(true);
                    }
                } else {
                    // Each tick posts a new message with the decremented count. The clamp stops a
                    // negative count from going further below zero.
                    msg.arg1 = msg.arg1 - 1;
                    if (msg.arg1 < 0) {
                        msg.arg1 = 0;
                    }
                    Message timerMessage = mHandler.obtainMessage();
                    timerMessage.arg1 = msg.arg1;
                    timerMessage.what = 0;
                    mHandler.sendMessageDelayed(timerMessage, 1000);
                }
            } else if (msg.what == 1) { //语音验证码
                if (sendVoiceCodeView == null) {
                    return;
                }

                // The voice timer decrements before showing. A start of 60 shows 59 down to 1 and
                // re-enables the link on the 60th tick; a start of 0 re-enables it at once.
                msg.arg1 = msg.arg1 - 1;
                if (msg.arg1 < 0) {
                    msg.arg1 = 0;
                }
                if (msg.arg1 > 0) {
                    sendVoiceCodeView.setVisibility(View.VISIBLE);
                    sendVoiceCodeView.setText("(" + msg.arg1 + "s)");
                    Message timerMessage = mHandler.obtainMessage();
                    timerMessage.arg1 = msg.arg1;
                    timerMessage.what = 1;
                    mHandler.sendMessageDelayed(timerMessage, 1000);
                } else {
                    // The countdown is done: both voice controls become tappable again with their
                    // retry texts.
                    sendVoiceCodeView.setVisibility(View.VISIBLE);
                    sendVoiceCodeView.setTextColor(getResources().getColor(R.color.color_1F8ADB));
                    voiceCodeTipView.setText(R.string.text_no_receive_call);
                    sendVoiceCodeView.setText(R.string.text_voice_code_again);
                    sendVoiceCodeView.setEnabled(true);
                    voiceCodeTipView.setEnabled(true);
                }
            }
        }
    };

    /**
     * Starts the 60 s SMS countdown. It disables and greys the button first, then sends the first
     * tick immediately.
     */
    private void setSmsCodeSendStatus() {
        getSmsCode.setTextColor(getResources().getColor(R.color.color_818999));
        getSmsCode.setEnabled(false);
        Message message = mHandler.obtainMessage();
        message.what = 0;
        message.arg1 = 60;
        message.sendToTarget();
    }

    /**
     * Cancels a running SMS countdown and sends a zero tick, which restores the label and
     * re-enables the button straight away.
     */
    private void setSmsCodeSendEnableStatus() {
        mHandler.removeMessages(0);
        Message message = mHandler.obtainMessage();
        message.what = 0;
        message.arg1 = 0;
        message.sendToTarget();
    }

    /**
     * Starts the 60 s voice countdown after disabling both voice controls, so neither can trigger
     * a second call while it runs.
     */
    private void setVoiceCodeSendStatus() {
        voiceCodeTipView.setText(R.string.text_voice_code_again);
        sendVoiceCodeView.setVisibility(View.VISIBLE);
        sendVoiceCodeView.setTextColor(getResources().getColor(R.color.color_818999));
        sendVoiceCodeView.setEnabled(false);
        voiceCodeTipView.setEnabled(false);

        Message message = mHandler.obtainMessage();
        message.what = 1;
        message.arg1 = 60;
        message.sendToTarget();
    }

    /**
     * Cancels a running voice countdown. The zero tick then decrements to 0, clamps there, and
     * re-enables the voice controls at once.
     */
    private void setVoiceCodeSendEnableStatus() {
        mHandler.removeMessages(1);
        Message message = mHandler.obtainMessage();
        message.what = 1;
        message.arg1 = 0;
        message.sendToTarget();
    }

    /**
     * Shows the password panel for one account and records that account as
     * needLoginTradeAccountModel. Password entry goes through the in-app secure keyboard instead
     * of the system input method, and the login button passes the typed text to
     * loginTTLTradeAccount.
     */
    private void initTradeAccountPasswordLayout(final TradeAccountModel tradeAccountModel) {
        if (tradeAccountModel == null) {
            return;
        }
        needLoginTradeAccountModel = tradeAccountModel;

        if (accountPasswordLayout == null) {
            accountPasswordLayout = (LinearLayout) accountPasswordStub.inflate();
        } else {
            accountPasswordLayout.setVisibility(View.VISIBLE);
        }
        titleView.setText(R.string.text_trade_account_verification);

        // The spaces around the id separate it from the neighbouring words of the formatted
        // prompt.
        String accountIdStr = " " + tradeAccountModel.accountid + " ";
        String tip = String.format(getResources().getString(R.string.input_trade_account_password), accountIdStr);
        SensorsDataSendUtils.sendCustomClickData("\u9a8c\u8bc1\u8bc1\u5238\u8d26\u6237\u4ea4\u6613\u5bc6\u7801\u9875\uff08\u7528\u6237\u6001\uff09", "", "button");
        TextView accountIdTipView = (TextView) accountPasswordLayout.findViewById(R.id.account_id_view);
        accountIdTipView.setText(tip);

        final SecurityOtherEditText inputTradePassword = (SecurityOtherEditText) accountPasswordLayout.findViewById(R.id.input_trade_password);
        final ImageView clearAccountPassword = (ImageView) accountPasswordLayout.findViewById(R.id.btn_clear_trade_account_pwd);

        mSecurityKeyboardView = accountPasswordLayout.findViewById(R.id.trade_view__security_keyboard);
        // System soft input is suppressed on focus, so typing comes only from
        // mSecurityKeyboardView.
        inputTradePassword.setShowSoftInputOnFocus(false);
        inputTradePassword.setSecurityKeyboardView(mSecurityKeyboardView);
        // The panel starts with both keyboards hidden.
        hideKeyboard();
        mSecurityKeyboardView.setIKeyboardClickListener(new SecurityKeyboardView.KeyClickListener() {
            @Override
            public void onKeyClick(int position, String keyValue) {
                // Key positions -4 and -5 are control keys: -4 closes the keyboard, and -5 deletes
                // the character before the cursor (nothing happens at position 0). Every other key
                // inserts its keyValue at the cursor. Example: "ab|c" with -5 becomes "a|c".
                if (-4 == position) {
                    showOrHideSecurityKeyboard(false);
                    return;
                }
                Editable editable = inputTradePassword.getText();
                if (editable != null) {
                    int start = inputTradePassword.getSelectionStart();
                    if (position == -5) {
                        if (start > 0) {
                            editable.delete(start - 1, start);
                        }
                    } else {
                        editable.insert(start, keyValue);
                    }
                }
            }
        });

        OnClickListenerForSingle clickListener = new OnClickListenerForSingle() {
            @Override
            public void onSingleClick(View view) {
                if (view.getId() == R.id.btn_forget_password) {
                    SensorsDataSendUtils.sendCustomClickData("\u5fd8\u8bb0\u5bc6\u7801",
                            "\u9a8c\u8bc1\u8bc1\u5238\u8d26\u6237\u4ea4\u6613\u5bc6\u7801\u9875\uff08\u7528\u6237\u6001\uff09", "button");
                    String account = tradeAccountModel.accountid;
                    // The reset-password page gets PasswordType=1 and the account id encoded as
                    // URL-safe Base64 without line breaks, so the value needs no further escaping
                    // in the query.
                    String url = WebServerConstants.WEB_RESET_PASSWORD + "?PasswordType=1";
                    if (!TextUtils.isEmpty(account)) {
                        try {
                            url += "&account=" + Base64.encodeToString(account.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP);
                        } catch (Exception e) {
                        }
                    }

                    // The button is disabled through ViewClickEnableUtil to block repeat taps
                    // while the page opens.
                    ViewClickEnableUtil.setViewDisableStatus(view);
                    showOrHideSecurityKeyboard(false);
                    needOpenNextPage = true;
                    UITools.intentWebWrapperActivity(TradeAccountPasswordVerifyActivity.this, getString(R.string.text_forget_password), url, null,
                            false, true, false, false, null);
                } else if (view.getId() == R.id.btn_trade_account_login) {
                    // Disabled the same way, so one tap sends one login request.
                    ViewClickEnableUtil.setViewDisableStatus(view);
                    SensorsDataSendUtils.sendWebClickLoginData("\u4ea4\u6613\u767b\u5f55",
                            "\u901a\u7528\u5f39\u7a97-\u9a8c\u8bc1\u8bc1\u5238\u8d26\u6237\u4ea4\u6613\u5bc6\u7801");
                    hideKeyboard();
                    // The secure keyboard is also closed through the field's helper before the
                    // request goes out.
                    CmbiSoftKeyboardUtil.hideSecurityKeyboard(inputTradePassword);
                    loginTTLTradeAccount(tradeAccountModel.accountid, inputTradePassword.getText().toString());
                } else if (view.getId() == R.id.btn_show_password) {
                    // Toggles between visible text and masked input. Changing the input type moves
                    // the cursor, so it is put back at the end of the text.
                    if (inputTradePassword.getInputType() != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                        inputTradePassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        ((ImageView) view).setImageResource(R.drawable.icon_show_password_open);
                        String password = inputTradePassword.getText().toString();
                        if (!TextUtils.isEmpty(password)) {
                            inputTradePassword.setSelection(password.length());
                        }
                    } else {
                        inputTradePassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        ((ImageView) view).setImageResource(R.drawable.icon_show_password_close);
                        String password = inputTradePassword.getText().toString();
                        if (!TextUtils.isEmpty(password)) {
                            inputTradePassword.setSelection(password.length());
                        }
                    }
                } else if (view == clearAccountPassword) {
                    inputTradePassword.setText("");
                }
            }
        };

        inputTradePassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {
                // The clear icon follows whether the field has text, but only while the panel is
                // visible. INVISIBLE keeps its space in the layout.
                if (s != null && accountPasswordLayout.getVisibility() == View.VISIBLE) {
                    String key = s.toString();
                    if (key != null && key.length() > 0) {
                        clearAccountPassword.setVisibility(View.VISIBLE);
                    } else {
                        clearAccountPassword.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        accountPasswordLayout.findViewById(R.id.btn_forget_password).setOnClickListener(clickListener);
        accountPasswordLayout.findViewById(R.id.btn_show_password).setOnClickListener(clickListener);
        accountPasswordLayout.findViewById(R.id.btn_trade_account_login).setOnClickListener(clickListener);
        clearAccountPassword.setOnClickListener(clickListener);
        inputTradePassword.setOnClickListener(clickListener);
    }

    /**
     * Builds the account list panel. It reorders the list in place, adds one row per account and
     * marks the preselected row; only on the first inflation does it also wire the add-account and
     * login buttons.
     */
    private void initTradeAccountSelectLayout(final ArrayList<TradeAccountModel> tradeAccountList) {
        if (tradeAccountSelectLayout == null) {
            tradeAccountSelectLayout = (LinearLayout) tradeAccountSelectStub.inflate();

            // Listeners are bound only when the stub is first inflated, so they keep the list
            // passed on that first call.
            tradeAccountSelectLayout.findViewById(R.id.btn_trade_account_add).setOnClickListener(new OnClickListenerForSingle() {
                @Override
                public void onSingleClick(View v) {
                    SensorsDataSendUtils.sendCustomClickData("\u6dfb\u52a0\u8d26\u6237", "\u9009\u62e9\u4ea4\u6613\u8d26\u6237\u9875", "button");
                    Bundle bundle = getIntent().getExtras();
                    if(bundle != null) {
                        // With extras, the add-account page opens for a result with request code 5
                        // and receives the same extras; otherwise it opens plainly.
                        UITools.showTradeAccountLoginFragmentForlResult(TradeAccountPasswordVerifyActivity.this, 5, bundle);
                    } else {
                        UITools.showTradeAccountLoginFragment(TradeAccountPasswordVerifyActivity.this, 0);
                    }
                }
            });

            tradeAccountSelectLayout.findViewById(R.id.btn_trade_account_login).setOnClickListener(new OnClickListenerForSingle() {
                @Override
                public void onSingleClick(View v) {
                    SensorsDataSendUtils.sendCustomClickData("\u4ea4\u6613\u767b\u5f55", "\u9009\u62e9\u4ea4\u6613\u8d26\u6237\u9875", "button");
                    if (tradeAccountList != null && !tradeAccountList.isEmpty()) {
                        TradeAccountModel tradeAccountModel = tradeAccountList.get(currSelectAccountItem);
                        if (tradeAccountModel != null) {
                            // Accounts that the map marks valid skip the password step. Such an
                            // account becomes loginTradeAccountModel and goes through the same ban
                            // check as the second-factor paths. A missing key or false leads to
                            // the password panel.
                            if (accountEffectiveMap.containsKey(tradeAccountModel.accountid) && accountEffectiveMap.get(tradeAccountModel.accountid)) {
                                loginTradeAccountModel = tradeAccountModel;

                                if (loginTradeAccountModel != null) {
                                    boolean isAgree = false;
                                    try {
                                        isAgree = banAgreeMap.get(loginTradeAccountModel.accountid);
                                    } catch (Exception e) {
                                    }
                                    if (loginTradeAccountModel.trade_ban == 1 && !isAgree) {
                                        //加挂服务协议
                                        if (tradeAccountSelectLayout != null) {
                                            tradeAccountSelectLayout.setVisibility(View.GONE);
                                        }
                                        initServiceAuthorization();
                                    } else {
                                        on2faSuccess();
                                    }
                                } else {
                                    on2faSuccess();
                                }
                            } else {
                                // Password route: the account is recorded first, because
                                // checkFingerLoginEnable sends its id and may switch to the
                                // fingerprint panel.
                                needLoginTradeAccountModel = tradeAccountModel;
                                checkFingerLoginEnable();
                                tradeAccountSelectLayout.setVisibility(View.GONE);
                                initTradeAccountPasswordLayout(tradeAccountModel);
                            }
                        }
                    }
                }
            });
        } else {
            tradeAccountSelectLayout.setVisibility(View.VISIBLE);
        }
        titleView.setText(R.string.title_selector_trade_account);

        // With more than four accounts, the scroll area is capped at half the screen height; four
        // or fewer keep the layout's own height. Example: a 1920 px screen gives 960 px.
        if (tradeAccountList != null && tradeAccountList.size() > 4) {
            ScrollView sv = (ScrollView) tradeAccountSelectLayout.findViewById(R.id.trade_account_scrollview);
            ViewGroup.LayoutParams layoutParams = sv.getLayoutParams();
            layoutParams.height = (int) (DeviceManager.getScreenHeight(AppContext.appContext) / 2.0f);
            sv.setLayoutParams(layoutParams);
        }

        final LinearLayout accountLayoutLl = (LinearLayout) tradeAccountSelectLayout.findViewById(R.id.trade_account_layout);
        accountLayoutLl.removeAllViews();

        // The preselection comes from the accountId extra. With several accounts and no extra, the
        // first account in the original order is chosen and written back into the intent.
        String accountId = getIntent().getStringExtra("accountId");
        // Reordering is done in place and only for two or more accounts: MRGN first, then CASH and
        // CUST, then every other type. Each group keeps its original order, and null entries are
        // dropped. Example: [CASH a, other-type b, MRGN c] becomes [c, a, b]. Working in place
        // keeps the row index equal to the list index for currSelectAccountItem.
        if (tradeAccountList != null && tradeAccountList.size() > 1) {
            if (accountId == null) {
                accountId = tradeAccountList.get(0).accountid;
                getIntent().putExtra("accountId", accountId);
            }
            ArrayList<TradeAccountModel> cashList = new ArrayList<TradeAccountModel>();
            ArrayList<TradeAccountModel> cashMrgnList = new ArrayList<TradeAccountModel>();
            ArrayList<TradeAccountModel> optionList = new ArrayList<TradeAccountModel>();
            for (int i = 0; i < tradeAccountList.size(); i++) {
                TradeAccountModel tradeAccountModel = tradeAccountList.get(i);
                if (tradeAccountModel != null) {
                    if (TradeAccountEnum.CASH.type.equals(tradeAccountModel.acctype)
                            || TradeAccountEnum.CUST.type.equals(tradeAccountModel.acctype)) {
                        cashList.add(tradeAccountModel);
                    } else if (TradeAccountEnum.MRGN.type.equals(tradeAccountModel.acctype)) {
                        cashMrgnList.add(tradeAccountModel);
                    } else {
                        optionList.add(tradeAccountModel);
                    }
                }
            }

            tradeAccountList.clear();
            tradeAccountList.addAll(cashMrgnList);
            tradeAccountList.addAll(cashList);
            tradeAccountList.addAll(optionList);
        }
        if (tradeAccountList != null) {
            for (int i = 0; i < tradeAccountList.size(); i++) {
                TradeAccountModel tradeAccountModel = tradeAccountList.get(i);
                if (tradeAccountModel != null) {
                    View accountItem = LayoutInflater.from(this).inflate(R.layout.trade_account_item_for_select, null);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(0, DeviceManager.dip2px(AppContext.appContext, 12f), 0, 0);
                    accountLayoutLl.addView(accountItem, lp);

                    TextView accountIdView = accountItem.findViewById(R.id.account_id);
                    accountIdView.setText(tradeAccountModel.accountid);

                    TextView accountTypeView = (TextView) accountItem.findViewById(R.id.account_type);
                    String acctype = TradeAccountEnum.getAccountDesc(tradeAccountModel.acctype);
                    accountTypeView.setText(acctype);

                    TextView loginStatusTextView = (TextView) accountItem.findViewById(R.id.login_status);
                    // With no sessionid, the row is shown as logged out and mapped to false right
                    // away, so unless a caller-supplied map replaces it, the login button sends it
                    // to the password panel.
                    if (TextUtils.isEmpty(tradeAccountModel.sessionid)) {
                        loginStatusTextView.setBackgroundResource(R.color.color_white);
                        loginStatusTextView.setTextColor(getResources().getColor(R.color.color_818999));
                        loginStatusTextView.setText(R.string.text_account_status_logout);
                        accountEffectiveMap.put(tradeAccountModel.accountid, false);
                    } else {
                        // The session id is stored as the label's tag.
                        loginStatusTextView.setTag(tradeAccountModel.sessionid);
                    }

                    accountItem.setOnClickListener(new OnClickListenerForSingle() {
                        @Override
                        public void onSingleClick(View view) {
                            // The tapped row's index is found by identity among the container's
                            // children. Every row is deselected, then only the tapped one is
                            // selected and its index stored.
                            int childCount = accountLayoutLl.getChildCount();
                            int pos = 0;
                            for (int i = 0; i < childCount; i++) {
                                accountLayoutLl.getChildAt(i).setSelected(false);
                                if (accountLayoutLl.getChildAt(i) == view) {
                                    pos = i;
                                }
                            }

                            view.setSelected(true);
                            currSelectAccountItem = pos;
                        }
                    });

                    // The row whose id matches the preselected id becomes the selection; if
                    // several match, the last one wins.
                    if (accountId != null && accountId.equals(tradeAccountModel.accountid)) {
                        currSelectAccountItem = i;
                    }
                }
            }
        }

        int childCount = accountLayoutLl.getChildCount();
        // An index left over from an earlier, longer list is reset to 0, so getChildAt below
        // cannot go past the end.
        if (currSelectAccountItem >= childCount) {
            currSelectAccountItem = 0;
        }
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                accountLayoutLl.getChildAt(i).setSelected(false);
            }
            accountLayoutLl.getChildAt(currSelectAccountItem).setSelected(true);
        }
    }

    /**
     * Logs the trade account in with the typed password. On success it parses the user model,
     * finds the matching account in the reply and moves on to the second factor; on failure it
     * acts on the errorCode.
     */
    private void loginTTLTradeAccount(final String accountNo, String tradePassword) {
        // An empty password only shows a toast, and no request is made.
        if (StringUtil.isNullOrEmpty(tradePassword)) {
            ToastUtil.getInstance().makeTextBottom(R.string.hint_input_trade_password, Toast.LENGTH_SHORT);
            return;
        }

        // Any earlier request tagged "accountLogin" is cancelled, so only the latest reply is
        // handled.
        ServerApiClient.getInstance(AppContext.appContext).cancel("accountLogin");
        AbstractMap<String, String> bodyMap = new LinkedHashMap<>();
        String traceId = TraceIdUtil.getTraceId(AppContext.appContext);
        bodyMap.put("traceLogId", traceId);
        bodyMap.put("loginToken", UserConfig.getUserToken(AppContext.appContext));
        bodyMap.put("accountNo", accountNo);
        bodyMap.put("tradePwd", tradePassword);
        bodyMap.put("channel", "ANDROID");
        GsonBuilder builder = new GsonBuilder();
        String jsonParams = builder.disableHtmlEscaping().create().toJson(bodyMap);
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);

        HttpResponseHandler httpResponseHandler = new HttpResponseHandler() {
            @Override
            public void onResponseSuccess(String requestUrl, JsonElement response) {
                try {
                    // Both flags are reset before the finishing check, so they change even if the
                    // screen has already closed.
                    UITools.isExchangeHealthCheck = false;
                    UserConfig.setFingerLoginErrorTimes(0);
                    if (isFinishing()) {
                        return;
                    }
                    loaddingView.setVisibility(View.GONE);
                    if (response == null) {
                        return;
                    }
                    UserModel userModel = null;
                    TTLUserModel ttlUserModel = null;
                    JsonElement jsonResponse = null;
                    JsonObject responseJson = response.getAsJsonObject();
                    // The reply goes through a chain: result JSON to TTLUserModel, then to
                    // UserModel through TTLUserModelTransferUtil, then back to JSON for
                    // loginResponse. A failed conversion to UserModel returns without a message;
                    // any other gap ends in the login-failed toast.
                    if (responseJson.get("success").getAsBoolean()) {
                        JsonObject resultJson = responseJson.getAsJsonObject("result");
                        if (resultJson != null) {
                            ttlUserModel = GsonUtil.parseElement(resultJson, TTLUserModel.class);
                            if (ttlUserModel != null) {
                                userModel = TTLUserModelTransferUtil.ttlUserModelTransfer(ttlUserModel);
                                if (userModel == null) {
                                    return;
                                }
                                String modelJson = GsonUtil.toJson(userModel);
                                jsonResponse = GsonUtil.parseElement(modelJson, JsonElement.class);
                            }
                        }
                    }
                    loginResponse = jsonResponse;
                    loginUserModel = userModel;
                    if (loginUserModel == null) {
                        ToastUtil.getInstance().makeText(R.string.text_login_fail_later, Toast.LENGTH_SHORT);
                        return;
                    }

                    TradeAccountModel tradeAccountModel = null;
                    String tradeAccountListJson = null;

                    if (loginUserModel.user_info != null && loginUserModel.user_info.trade_account_list != null) {
                        tradeAccountListJson = loginUserModel.user_info.trade_account_list.toString();
                    }

                    List<TradeAccountModel> tradeAccountList = null;
                    if (TextUtils.isEmpty(tradeAccountListJson)) {

                    } else {
                        Type type = new TypeToken<ArrayList<TradeAccountModel>>() {
                        }.getType();
                        tradeAccountList = (ArrayList<TradeAccountModel>) GsonUtil.parseElement(tradeAccountListJson, type);
                        if (tradeAccountList == null || tradeAccountList.size() <= 0) {

                        } else {
                            // Scans the accounts in reply order, and for each one the
                            // forced-change test runs before the id match. A session match on or
                            // before the matching account leaves the screen for the
                            // change-password page. The first id match, ignoring case, stops the
                            // scan.
                            for (int i = 0; i < tradeAccountList.size(); i++) {
                                tradeAccountModel = tradeAccountList.get(i);
                                if (tradeAccountModel != null) {
                                    if ("Y".equals(ttlUserModel.needChangePassword)) {
                                        if (ttlUserModel.session != null && ttlUserModel.session.equals(tradeAccountModel.sessionid)) {
                                            ToastUtil.getInstance().makeTextDelay(R.string.text_force_change_trade_password, 1000);
                                            PersonalSettingActivity.tradeAccountModelList.clear();
                                            PersonalSettingActivity.tradeAccountModelList.add(tradeAccountModel);
                                            needOpenNextPage = true;
                                            UITools.onPasswordInvalid(TradeAccountPasswordVerifyActivity.this, tradeAccountModel);
                                            finish(true);
                                            return;
                                        }
                                    }
                                    if (tradeAccountModel.accountid.equalsIgnoreCase(accountNo)) {
                                        //当accountid与当前交易账号相同时
                                        loginTradeAccountModel = tradeAccountModel;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    TTLLoginPresenter.sendLoginResultSensorsData("\u4ea4\u6613\u767b\u5f55", true, null);

                    // tradeAccountModel holds the last account examined, so this test passes only
                    // if the scan stopped on the match. Without a match, the screen closes with
                    // finish(true).
                    if (tradeAccountModel != null && tradeAccountModel.accountid.equalsIgnoreCase(accountNo)) {
                        accountPasswordLayout.setVisibility(View.GONE);
                        showOrHideSecurityKeyboard(false);
                        // trade_2fa 1 without a tip asks for a verification method. Any other
                        // combination shows the tip panel, whose close button is hidden, so it can
                        // only continue by itself.
                        if (tradeAccountModel.trade_2fa == 1 && TextUtils.isEmpty(tradeAccountModel.trade_2fa_tip)) {
                            initAuthTypeSelectLayout(loginUserModel.token, tradeAccountModel);
                        } else {
                            init2faSafeLayout(tradeAccountModel.trade_2fa_tip);
                            findViewById(R.id.close_btn).setVisibility(View.INVISIBLE);
                        }
                    } else {
                        finish(true);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onResponseFail(int code, final String errorMsg, JsonElement response) {
                if (isFinishing()) {
                    return;
                }
                loaddingView.setVisibility(View.GONE);
                try {
                    JsonObject errorJson = response.getAsJsonObject();
                    // errorCode is read from the reply body. A missing body or field throws, and
                    // the catch then only toasts errorMsg.
                    String errorCode = "" + errorJson.get("errorCode").getAsString();
                    if(errorCode.equals("AUTH200002")) {
                        UITools.onLoginInvalid(TradeAccountPasswordVerifyActivity.this, null);
                    } else if (errorCode.equals("103")) {
                        ToastUtil.getInstance().makeTextDelay(R.string.text_force_change_trade_password, 1000);
                        TradeAccountModel tempTradeAccountModel = GsonUtil.parseElement(response, TradeAccountModel.class);
                        PersonalSettingActivity.tradeAccountModelList.clear();
                        PersonalSettingActivity.tradeAccountModelList.add(tempTradeAccountModel);
                        needOpenNextPage = true;
                        UITools.onPasswordInvalid(TradeAccountPasswordVerifyActivity.this, tempTradeAccountModel);
                    } else if ("AUTH200006".equals(errorCode)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("ttlFlag", "1");
                        // The unlock page receives ttlFlag 1 and the account id in its query.
                        needOpenNextPage = true;
                        UITools.intentWebWrapperActivity(TradeAccountPasswordVerifyActivity.this, null, WebServerConstants.WEB_UNLOCK_PASSWORD + "?accountid=" + accountNo,
                                null, false, true, false, false, bundle);
                    } else if(errorCode.equals("AUTH200030")) {
                        // Shows the health-check dialog. Its callback closes this screen through
                        // finish(false), which runs the cancel handling.
                        UITools.onExchangeHealthCheck(TradeAccountPasswordVerifyActivity.this, errorMsg, new Runnable() {
                            @Override
                            public void run() {
                                needOpenNextPage = true;
                                finish(false);
                            }
                        });
                    } else {
                        UITools.isExchangeHealthCheck = false;
                        ToastUtil.getInstance().makeText(errorMsg, Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    if (!TextUtils.isEmpty(errorMsg)) {
                        ToastUtil.getInstance().makeText(errorMsg, Toast.LENGTH_SHORT);
                    }
                }
                // The failure is recorded after the dispatch, whatever the error code.
                TTLLoginPresenter.sendLoginResultSensorsData("\u4ea4\u6613\u767b\u5f55", false, errorMsg);
            }

            @Override
            public void onServerError(int code, String msg) {
                if (isFinishing()) {
                    return;
                }
                loaddingView.setVisibility(View.GONE);
                ToastUtil.getInstance().makeTextBottom(msg, Toast.LENGTH_SHORT);
                TTLLoginPresenter.sendLoginResultSensorsData("\u4ea4\u6613\u767b\u5f55", false, msg);
            }
        };
        httpResponseHandler.setUseSynchronousMode(false);
        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceId,
                ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_TRADE_ACCOUNT_LOGIN,
                "accountLogin", requestBody, httpResponseHandler);
    }

    /**
     * Affects only the secure keyboard; hideKeyboard covers the system input method as well.
     */
    private void showOrHideSecurityKeyboard(boolean isShow) {
        if (mSecurityKeyboardView != null) {
            mSecurityKeyboardView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows the account list and fills in each row's login status, from the caller's map when one
     * is given and otherwise from the server.
     */
    private void showAccountSelectLayout(ArrayList<TradeAccountModel> tradeAccountList, HashMap<String, Boolean> accounts) {
        initTradeAccountSelectLayout(tradeAccountList);
        SensorsDataSendUtils.sendCustomClickData("\u9009\u62e9\u4ea4\u6613\u8d26\u6237\u9875", "", "button");
        if (accounts != null) {
            // The caller's map replaces the one initTradeAccountSelectLayout just filled, so the
            // false entries added for rows without a session are dropped. The login button treats
            // a missing key like false, so those rows still go to the password panel.
            accountEffectiveMap = accounts;
            try {
                LinearLayout ll = (LinearLayout) tradeAccountSelectLayout.findViewById(R.id.trade_account_layout);
                final int childCount = ll.getChildCount();
                if (childCount > 0) {
                    for (int i = 0; i < childCount; i++) {
                        View accountItem = ll.getChildAt(i);
                        String accountId = ((TextView) accountItem.findViewById(R.id.account_id)).getText().toString();
                        if (accountEffectiveMap.containsKey(accountId)) {
                            TextView loginStatus = (TextView) accountItem.findViewById(R.id.login_status);
                            boolean effective = accountEffectiveMap.get(accountId);
                            if (effective) {
                                loginStatus.setBackgroundResource(R.drawable.select_trade_account_select_logined_bg);
                                loginStatus.setText(R.string.text_account_status_login);
                                loginStatus.setTextColor(getResources().getColor(R.color.stock_green));
                            } else {
                                loginStatus.setBackgroundResource(R.drawable.select_trade_account_select_tourists_bg);
                                loginStatus.setText(R.string.text_account_status_logout);
                                loginStatus.setTextColor(getResources().getColor(R.color.color_818999));
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        } else {
            // Without a map, the status is requested from the server, and rows keep their initial
            // look until it answers.
            queryTradeAccountEffective();
        }
    }

    /**
     * 校验是否支持一键认证
     */
    private IJavaResponseHandler<String> checkOnekeyEnvAvailable = new IJavaResponseHandler<String>() {
        @Override
        public void onResponseSuccess(String response) {
            // Only a failure reply turns the one-key option off; the other two callbacks leave the
            // flag unchanged.
            isOnekeyEnvAvailable = true;
        }

        @Override
        public void onResponseFail(String errorCode, String errorMsg) {
            isOnekeyEnvAvailable = false;
        }

        @Override
        public void onResponseFail(int code, String errorMsg) {
        }

        @Override
        public void onServerError(String errorMsg) {

        }
    };

    /**
     * Common end of every verification path. handleLoginResult, which finish(false) runs, reads
     * the flag set here.
     */
    private void on2faSuccess() {
        isVerifySuccess = true;
        finish(false);
    }

    /**
     * If the password panel is GONE, the fingerprint panel is showing on its own, and back closes
     * the screen through finish(false). Otherwise, back is swallowed on the service authorization
     * panel so the user has to press a button there, and any other back press on ACTION_DOWN goes
     * to goback.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(passwordLoginLayout.getVisibility() == View.GONE) {
            if (keyCode == KeyEvent.KEYCODE_BACK &&
                    event.getAction() == KeyEvent.ACTION_DOWN) {
                finish(false);
                return true;
            }
        }
        // This check comes after the first one, so it applies only while the password panel is not
        // GONE; it blocks both key-down and key-up.
        if (serviceAuthorizationLayout != null && serviceAuthorizationLayout.getVisibility() == View.VISIBLE) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
        }
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                event.getAction() == KeyEvent.ACTION_DOWN) {
            goback();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles the result of the one-key check (request 100). Only RESULT_OK continues, through the
     * same ban check as the other second-factor paths; any other result leaves the method panel
     * open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if (loginTradeAccountModel != null) {
                boolean isAgree = false;
                try {
                    isAgree = banAgreeMap.get(loginTradeAccountModel.accountid);
                } catch (Exception e) {
                }
                if (loginTradeAccountModel.trade_ban == 1 && !isAgree) {
                    //加挂服务协议
                    if (authTypeSelectLayout != null) {
                        authTypeSelectLayout.setVisibility(View.GONE);
                    }
                    initServiceAuthorization();
                } else {
                    isOnekeyEnvAvailableSuccess = true;
                    on2faSuccess();
                }
            } else {
                isOnekeyEnvAvailableSuccess = true;
                on2faSuccess();
            }
        }
    }

    /**
     * Relaunch with new extras: the intent is replaced first so that initView reads the new
     * extras. The panels and the fingerprint choice are then set up again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initView();
        checkFingerLoginEnable();
    }

    /**
     * Runs the side effects of closing. On success it stores user info, posts events and may start
     * a follow-up page. On cancel it logs out a half-verified account and posts a cancel event.
     * Every return in the method yields false, so finish(false) always goes on to close the
     * screen.
     */
    private boolean handleLoginResult() {
        if (isVerifySuccess) {
            // On a successful verification, a flag value of 1 is moved to 2.
            if (SettingActivity.isNeedOpenFingerPrintSetting == 1) {
                SettingActivity.isNeedOpenFingerPrintSetting = 2;
            }

            // The role report can hit nulls, for example when loginUserModel was never set after a
            // fingerprint login; the catch only prints the trace.
            try {
                // 上送券商角色
                StatisticsHelper.getInstance().stockMarketRole(loginTradeAccountModel.sessionid,
                        loginUserModel.token,
                        loginTradeAccountModel.aecode,
                        loginTradeAccountModel.accountid,
                        loginTradeAccountModel.margin_max,
                        loginTradeAccountModel.acctype,
                        loginUserModel.user_info.user_id
                );
            }catch (Exception e) {
                e.printStackTrace();
            }

            // The loginResponse extra chooses between the two flows below. When it is absent, this
            // screen did the user login itself, so success is posted now. When it is present, the
            // app login has just happened and the account binding checks come first.
            String oldLoginResponse = getIntent().getStringExtra("loginResponse");
            TTLUserModelTransferUtil.latestUserModel = loginUserModel;
            if (oldLoginResponse == null) {
                postAccountLoginSuccess();
            }

            int type = 0;
            String url = null;
            int requestCode = -1;
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                url = bundle.getString("url");
                // getInt returns 0 when requestCode is absent, so only 5 or 6 lead anywhere.
                requestCode = bundle.getInt("requestCode");
                if (!TextUtils.isEmpty(url)) {
                    if (requestCode == 5) {
                        if (UserConfig.haveTradeAccount(this)) {
                            // isAddTradeUrl "1" appends account parameters to the page URL. If the
                            // URL already has a query, the first '?' of the suffix becomes '&'.
                            // Example: "page?x=1" plus "?accountId=A1" gives
                            // "page?x=1&accountId=A1".
                            if ("1".equals(bundle.getString("isAddTradeUrl"))) {
                                String accountId = loginTradeAccountModel != null ? loginTradeAccountModel.accountid : bundle.getString("accountId");
                                bundle.putString("accountid", accountId);
                                bundle.putString("accountId", accountId);
                                StringBuilder urlBuild = UITools.specialTradeUrl(this, null, null, null, null, null, accountId, true);
                                if (url.contains("?")) {
                                    int indexOf = urlBuild.indexOf("?");
                                    urlBuild = urlBuild.replace(indexOf, indexOf+1, "&");
                                }
                                bundle.putString("url", url + urlBuild);
                            }
                            // type 1 marks that the web page should open at the end of this
                            // method. It is only set in the self-login flow.
                            if (oldLoginResponse == null) {
                                type = 1;
                                needOpenNextPage = true;
                            }
                        }
                    } else if (requestCode == 6) {
                        if (UserConfig.getLoginState(this) && oldLoginResponse == null) {
                            needOpenNextPage = true;
                            type = 1;
                        }
                    }
                }
            } else {
                bundle = new Bundle();
            }

            // App-login flow. When trade_bind is 0 and both models are present, the binding checks
            // below run; otherwise only the fingerprint guide or the corporate handling further
            // down applies.
            if (oldLoginResponse != null) {
                if (loginUserModel != null && loginTradeAccountModel != null && loginTradeAccountModel.trade_bind == 0) {
                    String token = loginUserModel.token;

                    TradeAccountModel.TradePhone tradePhone = loginTradeAccountModel.trade_phone;
                    if (tradePhone != null) {
                        int tradePhoneResult = tradePhone.result;

                        // trade_phone results 10301 and 1 each open UserAccountActivity as type 5,
                        // with their own flags (isPhoneUsed or isTradeBind) and the trade phone
                        // data. Any other result posts success and stops.
                        if (tradePhoneResult == 10301) {
                            bundle.putInt("type", 5);
                            bundle.putString("token", token);
                            bundle.putString("account", loginUserModel.user_info.user_account);
                            bundle.putBoolean("isPhoneUsed", true);

                            TradeAccountModel.TradePhone.TradePhoneData phoneData = loginTradeAccountModel.trade_phone.data;
                            if (phoneData != null) {
                                bundle.putString("prefix", phoneData.prefix);
                                bundle.putString("phone", loginTradeAccountModel.trade_phone.data.phone);
                                bundle.putString("user_name", loginTradeAccountModel.trade_phone.data.user_name);
                                bundle.putString("user_account", loginTradeAccountModel.trade_phone.data.user_account);
                            }

                            needOpenNextPage = true;
                            Intent intent = new Intent(this, UserAccountActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            return false;
                        } else if (tradePhoneResult == 1) {
                            bundle.putInt("type", 5);
                            bundle.putString("token", token);
                            bundle.putString("account", loginUserModel.user_info.user_account);
                            bundle.putBoolean("isTradeBind", true);
                            bundle.putString("sessionid", loginTradeAccountModel.sessionid);
                            bundle.putString("accountid", loginTradeAccountModel.accountid);
                            bundle.putString("acctype", loginTradeAccountModel.acctype);
                            bundle.putString("aecode", loginTradeAccountModel.aecode);
                            bundle.putString("margin_max", loginTradeAccountModel.margin_max);
                            bundle.putInt("password_flag", loginUserModel.user_info.password_flag);
                            TradeAccountModel.TradePhone.TradePhoneData phoneData = loginTradeAccountModel.trade_phone.data;
                            if (phoneData != null) {
                                bundle.putString("prefix", phoneData.prefix);
                                bundle.putString("phone", loginTradeAccountModel.trade_phone.data.phone);
                                bundle.putString("user_name", loginTradeAccountModel.trade_phone.data.user_name);
                                bundle.putString("user_account", loginTradeAccountModel.trade_phone.data.user_account);
                            }
                            needOpenNextPage = true;
                            Intent intent = new Intent(this, UserAccountActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            return false;
                        } else {
                            postAccountLoginSuccess();
                            return false;
                        }
                    }

                    // The flags stay -1, -1 and 0 when user_info is missing.
                    int profileFlag = -1;
                    int passwordFlag = -1;
                    int corporateFlag = 0;
                    UserModel.UserInfoModel userInfoModel = loginUserModel.user_info;
                    if (userInfoModel != null) {
                        profileFlag = userInfoModel.profile_flag;
                        passwordFlag = userInfoModel.password_flag;
                        corporateFlag = userInfoModel.corporate_flag;
                    }
                    // Non-corporate user with an unbound profile and neither phone nor email: the
                    // trade account's mobile is registered as the login name when present;
                    // otherwise the bind-mobile page opens.
                    if (corporateFlag == 0 && profileFlag == UserFlagEnum.UNBINDFLAG.flag) {
                        // 手机号、邮箱都为空
                        if (TextUtils.isEmpty(userInfoModel.phone) && TextUtils.isEmpty(loginUserModel.user_info.email)) {
                            if (loginTradeAccountModel != null && !TextUtils.isEmpty(loginTradeAccountModel.mobile)) {
                                needOpenNextPage = true;
                                // setLoginName answers asynchronously. Success opens
                                // UserAccountActivity as bound; a failure that carries an
                                // accountName opens it as phone already used. The string-code
                                // failure callback and parse errors post success instead.
                                TTLLoginPresenter.setLoginName(loginTradeAccountModel.mobile, loginTradeAccountModel.mobcountry, token,
                                        loginUserModel.user_info.user_id, new IJavaResponseHandler() {
                                            @Override
                                            public void onResponseSuccess(Object response) {
                                                if (response != null) {
                                                    try {
                                                        JsonObject result = (JsonObject) response;
                                                        boolean success = result.get("success").getAsBoolean();
                                                        if (success) {
                                                            Bundle bundle = new Bundle();
                                                            bundle.putInt("type", 5);
                                                            bundle.putString("token", loginUserModel.token);
                                                            bundle.putString("account", loginUserModel.user_info.user_account);
                                                            bundle.putBoolean("isBinded", true);
                                                            bundle.putString("sessionid", loginTradeAccountModel.sessionid);
                                                            bundle.putString("accountid", loginTradeAccountModel.accountid);
                                                            bundle.putString("acctype", loginTradeAccountModel.acctype);
                                                            bundle.putString("aecode", loginTradeAccountModel.aecode);
                                                            bundle.putString("margin_max", loginTradeAccountModel.margin_max);
                                                            bundle.putString("prefix", loginTradeAccountModel.mobcountry);
                                                            bundle.putString("phone", loginTradeAccountModel.mobile);
                                                            bundle.putString("user_name", loginTradeAccountModel.account_name);
                                                            bundle.putString("user_account", loginTradeAccountModel.mobile);
                                                            bundle.putInt("password_flag", loginUserModel.user_info.password_flag);
                                                            needOpenNextPage = true;
                                                            Intent intent = new Intent(TradeAccountPasswordVerifyActivity.this, UserAccountActivity.class);
                                                            intent.putExtras(bundle);
                                                            startActivity(intent);
                                                        } else {
                                                            String account = result.get("loginName").getAsString();
                                                            String accountName = result.get("accountName").getAsString();
                                                            if (accountName != null) {
                                                                Bundle bundle = new Bundle();
                                                                bundle.putInt("type", 5);
                                                                bundle.putString("token", loginUserModel.token);
                                                                bundle.putString("account", loginUserModel.user_info.user_account);
                                                                bundle.putBoolean("isPhoneUsed", true);
                                                                bundle.putString("prefix", loginTradeAccountModel.mobcountry);
                                                                bundle.putString("phone", loginTradeAccountModel.mobile);
                                                                bundle.putString("user_name", accountName);
                                                                bundle.putString("user_account", account);
                                                                bundle.putInt("password_flag", loginUserModel.user_info.password_flag);
                                                                needOpenNextPage = true;
                                                                Intent intent = new Intent(TradeAccountPasswordVerifyActivity.this, UserAccountActivity.class);
                                                                intent.putExtras(bundle);
                                                                startActivity(intent);
                                                            }
                                                        }
                                                    } catch (Exception e) {
                                                        postAccountLoginSuccess();
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onResponseFail(int code, String errorMsg) {

                                            }

                                            @Override
                                            public void onResponseFail(String code, String errorMsg) {
                                                postAccountLoginSuccess();
                                            }

                                            @Override
                                            public void onServerError(String errorMsg) {

                                            }
                                        });
                            } else {
                                needOpenNextPage = true;
                                TTLLoginPresenter.bindMobile(this, loginUserModel.user_info.user_account, loginUserModel.token);
                            }
                            return false;
                        }

                        // Unbound password: a stored phone leads to the bind-mobile page;
                        // otherwise the set-password page opens with the email (type 2).
                        if (passwordFlag == UserFlagEnum.UNBINDFLAG.flag) {
                            UserModel.UserInfoModel userInfo = loginUserModel.user_info;
                            String phone = userInfo.phone;
                            if (phone != null) {
                                bindMobile(this, userInfo.user_account, token, phone, userInfo.phone_prefix, true);
                            } else {
                                String email = userInfo.email;
                                setLoginPassword(this, userInfo.user_account, token, email, 2);
                            }
                            return false;
                        }

                        // The fingerprint guide (UserAccountActivity type 7) is offered when all
                        // of these hold: the bio switch and the guide switch are on, the user is
                        // not corporate, and hardware is detected. Fingerprint login must also not
                        // be fully set up, meaning no bio token, no enrolled fingerprints or no
                        // secure keyguard.
                        boolean needOpenFingerPrintGuide = AppConfig.getSwitch("finger_print_guide", true);
                        if (AppConfig.getSwitch("BIO_LOGIN_SWITCH", false) && needOpenFingerPrintGuide &&
                                loginUserModel != null && loginUserModel.user_info != null &&
                                loginUserModel.user_info.corporate_flag == 0 &&
                                FingerLoginManager.getInstance().isHardwareDetected() &&
                                FingerLoginManager.getInstance().isHardwareDetected() &&
                                (TextUtils.isEmpty(UserConfig.getFingerLoginBioToken()) ||
                                        !FingerLoginManager.getInstance().hasEnrolledFingerprints() ||
                                        !FingerLoginManager.getInstance().isKeyguardSecure())) {
                            postAccountLoginSuccess();
                            needOpenNextPage = true;
                            Intent intent = new Intent(this, UserAccountActivity.class);
                            bundle.putInt("type", 7);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            return false;
                        }
                        postAccountLoginSuccess();
                        return false;
                    }

                    // Profile bound but password not: the set-password page opens with the phone
                    // (type 1) or with the email (type 2).
                    if (corporateFlag == 0 && passwordFlag == UserFlagEnum.UNBINDFLAG.flag) {
                        String phone = userInfoModel.phone;
                        if (phone != null) {
                            setLoginPassword(this, userInfoModel.user_account, token, phone, 1);
                        } else {
                            String email = userInfoModel.email;
                            setLoginPassword(this, userInfoModel.user_account, token, email, 2);
                        }
                        return false;
                    }

                    if(AppConfig.getSwitch("BIO_LOGIN_SWITCH", false) &&
                            corporateFlag == 0 && AppConfig.getSwitch("finger_print_guide", true) &&
                            FingerLoginManager.getInstance().isHardwareDetected() &&
                            (TextUtils.isEmpty(UserConfig.getFingerLoginBioToken()) ||
                                    !FingerLoginManager.getInstance().hasEnrolledFingerprints() ||
                                    !FingerLoginManager.getInstance().isKeyguardSecure())) {
                        postAccountLoginSuccess();
                        needOpenNextPage = true;
                        Intent intent = new Intent(this, UserAccountActivity.class);
                        bundle.putInt("type", 7);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        return false;
                    }

                    // Nothing else is pending, so success is posted and the requested page opens
                    // under the same requestCode rules as above.
                    postAccountLoginSuccess();
                    if (!TextUtils.isEmpty(url)) {
                        if (requestCode == 5) {
                            if (UserConfig.haveTradeAccount(this)) {
                                needOpenNextPage = true;
                                UITools.intentWebWrapperActivity(this, bundle);
                            }
                            return false;
                        }
                        if (requestCode == 6 && UserConfig.getLoginState(this)) {
                            needOpenNextPage = true;
                            UITools.intentWebWrapperActivity(this, bundle);
                            return false;
                        }
                    }
                    return false;
                }

                if(AppConfig.getSwitch("BIO_LOGIN_SWITCH", false) && loginUserModel != null &&
                        loginUserModel.user_info != null && loginUserModel.user_info.corporate_flag == 0 &&
                        AppConfig.getSwitch("finger_print_guide", true) &&
                        FingerLoginManager.getInstance().isHardwareDetected() &&
                        (TextUtils.isEmpty(UserConfig.getFingerLoginBioToken()) ||
                                !FingerLoginManager.getInstance().hasEnrolledFingerprints() ||
                                !FingerLoginManager.getInstance().isKeyguardSecure())) {
                    postAccountLoginSuccess();
                    needOpenNextPage = true;
                    Intent intent = new Intent(this, UserAccountActivity.class);
                    bundle.putInt("type", 7);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    return false;
                }

                // Corporate users (corporate_flag 1) get success posted and the requested page
                // opened.
                if (loginUserModel != null && loginUserModel.user_info != null && loginUserModel.user_info.corporate_flag == 1) {
                    postAccountLoginSuccess();
                    if (!TextUtils.isEmpty(url)) {
                        if (requestCode == 5) {
                            if (UserConfig.haveTradeAccount(this)) {
                                needOpenNextPage = true;
                                UITools.intentWebWrapperActivity(this, bundle);
                            }
                        } else if (requestCode == 6) {
                            if (UserConfig.getLoginState(this)) {
                                needOpenNextPage = true;
                                UITools.intentWebWrapperActivity(this, bundle);
                            }
                        }
                    }
                }
            } else {
                // Self-login flow: success was already posted above, and the fingerprint guide is
                // checked before opening the page chosen by type.
                boolean needOpenFingerPrintGuide = AppConfig.getSwitch("finger_print_guide", true);
                if (AppConfig.getSwitch("BIO_LOGIN_SWITCH", false) && needOpenFingerPrintGuide &&
                        loginUserModel != null && loginUserModel.user_info != null && loginUserModel.user_info.corporate_flag == 0 &&
                        FingerLoginManager.getInstance().isHardwareDetected() &&
                        (TextUtils.isEmpty(UserConfig.getFingerLoginBioToken()) ||
                                !FingerLoginManager.getInstance().hasEnrolledFingerprints() ||
                                !FingerLoginManager.getInstance().isKeyguardSecure())) {
                    postAccountLoginSuccess();
                    needOpenNextPage = true;
                    final Intent intent = new Intent(this, UserAccountActivity.class);
                    bundle.putInt("type", 7);
                    intent.putExtras(bundle);
                    // Started 500 ms later through the application's main handler rather than
                    // mHandler. onDestroy clears mHandler, so using the application handler lets
                    // the launch still run after this screen has gone.
                    AppContext.appContext.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(intent);
                        }
                    }, 500);
                    return false;
                }

                // type was set to 1 above only when the request conditions held. The page opens
                // with the possibly extended URL in the bundle.
                if (type != 0) {
                    needOpenNextPage = true;
                    UITools.intentWebWrapperActivity(this, bundle);
                }
            }
        } else {
            //断开交易账户
            if (loginTradeAccountModel != null && loginUserModel != null) {
                // A trade account logged in during this screen, with a user model present, is
                // logged out again because verification did not complete.
                ttlLogoutTradeAccount();
            } else {
                // With loginType "select" and nothing logged in, the method returns without
                // posting the cancel event.
                if ("select".equals(loginType)) {
                    return false;
                }
            }

            // Every other cancel posts ExchangeLoginCancelEvent.
            ExchangeLoginCancelEvent loginCancelEvent = new ExchangeLoginCancelEvent();
            EventBus.getDefault().post(loginCancelEvent);
        }
        return false;
    }

    /**
     * Logs out loginTradeAccountModel and ignores every reply.
     */
    private void ttlLogoutTradeAccount() {
        TTLLoginPresenter.logoutTradeAccount(loginTradeAccountModel.accountid, new IJavaResponseHandler() {
            @Override
            public void onResponseSuccess(Object response) {

            }

            @Override
            public void onResponseFail(String errorCode, String errorMsg) {

            }

            @Override
            public void onResponseFail(int code, String errorMsg) {

            }

            @Override
            public void onServerError(String errorMsg) {

            }
        });
    }

    /**
     * Publishes the login. It stores the user info from loginResponse, flags RPQDialogManager for
     * a new login, makes the account the default, and posts TradeAccountLoginEvent.
     */
    private void postAccountLoginSuccess() {
        if (loginResponse != null) {
            RPQDialogManager.isNewLogin = 1;
            UserConfig.parseUserInfoResponse(AppContext.appContext, loginResponse);
        }

        if (loginTradeAccountModel != null) {
            UITools.setAccountDefault(AppContext.appContext, loginTradeAccountModel.accountid);

            TradeAccountLoginEvent event = new TradeAccountLoginEvent();
            event.account = loginTradeAccountModel.accountid;
            event.loginType = loginType;
            // The loginAccountNeedReload extra is passed through unchanged to subscribers.
            event.loginAccountNeedReload = getIntent().getStringExtra("loginAccountNeedReload");
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Marks that a page follows, so the screen closes without the 500 ms delay, then hands off to
     * UITools.
     */
    private void bindMobile(Activity activity, String account, String token, String phone, String phonePrefix, boolean bindFlag) {
        needOpenNextPage = true;
        UITools.bindMobile(activity, account, token, phone, phonePrefix, bindFlag);
    }

    /**
     * Same hand-off pattern for the set-password page; type 1 means phone and 2 means email, as
     * the callers pass them.
     */
    private void setLoginPassword(Activity activity, String account, String token, String contact, int type) {
        needOpenNextPage = true;
        UITools.setLoginPassword(activity, account, token, contact, type);
    }

    /**
     * true adds the light-status-bar flag to the current flags. false replaces all flags with
     * LAYOUT_STABLE, which drops the fullscreen layout flag set in onCreate. Errors are ignored.
     */
    private void setAndroidNativeLightStatusBarOnlyColor(boolean dark) {
        try {
            View decor = this.getWindow().getDecorView();
            if (dark) {
                decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Unregisters from EventBus and detaches the one-key callback, an inner object that holds this
     * activity, from the singleton manager. It also drops pending countdown and fingerprint
     * messages so none of them touch views after destruction.
     */
    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        OnekeyLoginManager.getInstance().setOnekeyLoginCallback(null);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Overrides the plain finish that every close path reaches. On success it also closes
     * frontActivity, first setting its mType to -1 when it is a UserAccountActivity.
     */
    @Override
    public void finish() {
        try {
            if (isVerifySuccess) {
                if (frontActivity != null && !frontActivity.isFinishing()) {
                    if(frontActivity instanceof UserAccountActivity) {
                        ((UserAccountActivity) frontActivity).mType = -1;
                    }
                    frontActivity.finish();
                    frontActivity = null;
                }
            }
            // Content views are removed before closing, so the alpha_hide exit shows no panel, and
            // the status bar becomes transparent. Any failure here is ignored, so super.finish
            // still runs.
            FrameLayout contentParent = (FrameLayout) getWindow().findViewById(Window.ID_ANDROID_CONTENT);
            contentParent.removeAllViews();
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().setStatusBarColor(0);
            }
        } catch (Exception e) {

        }

        // A cancelled verification clears TTLUserModelTransferUtil.latestUserModel, which
        // handleLoginResult sets only on success.
        if (!isVerifySuccess) {
            TTLUserModelTransferUtil.latestUserModel = null;
        }

        super.finish();
        overridePendingTransition(0, R.anim.alpha_hide);
    }

    /**
     * isReset true skips handleLoginResult and is used when another page or event takes over. With
     * needOpenNextPage set, the screen closes at once; otherwise the close waits 500 ms on the
     * application handler. Example: on2faSuccess with no follow-up page runs handleLoginResult,
     * waits 500 ms, then calls finish().
     */
    public void finish(boolean isReset) {
        if (!isReset && handleLoginResult()) {
            return;
        }
        if (needOpenNextPage) {
            finish();
        } else {
            AppContext.appContext.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 500);
        }
    }
}
