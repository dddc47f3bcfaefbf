/*
 * Runs one-tap phone-number login through the gateway auth SDK's PhoneNumberAuthHelper, held in a
 * lazily created singleton whose constructor registers one token listener and configures the
 * authorization page once. Callers may set a callback, then call checkEnvAvailable or
 * getLoginToken; each SDK result is posted to AppContext's mainHandler and routed by result code
 * either to that callback or, when none is set, to onekeyLoginCallback0, which exchanges the token
 * with the server through TTLLoginPresenter and finishes in autoLoginHandler. The activity,
 * dialog, bundle and callback given for an attempt live in shared fields until onLoginPageQuit
 * clears them, so a new attempt overwrites the previous one's state.
 */
package com.melledex.zytx.module.user.account.onekey;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.http.IJavaResponseHandler;
import com.melledex.zytx.http.WebServerConstants;
import com.melledex.zytx.http.response.user.TTLUserModelTransferUtil;
import com.melledex.zytx.module.user.account.presenter.TTLLoginPresenter;
import com.melledex.zytx.statistics.StatisticsHelper;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.utils.ToastUtil;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.utils.log.LogTool;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;

/**
 * 阿里一键登录管理器
 */
public class OnekeyLoginManager {
    private static final int SERVICE_TYPE_AUTH = 1;  //  一键登录验证接口类型-本机号码认证
    private static final int SERVICE_TYPE_LOGIN = 2; //  一键登录验证接口类型-本机号码登录
    private static String TAG = "OnekeyLoginManager";

    private PhoneNumberAuthHelper mAlicomAuthHelper;
    private TokenResultListener mTokenListener;
    private Context activity;
    /**
     * When non-null this receives the SDK results instead of the built-in flow; quitting the login
     * page resets it to null, so it must be set again before each attempt that needs it.
     */
    private IJavaResponseHandler<String> onekeyLoginCallback;
    /**
     * Dismissed once the authorization page has been shown or when a failure reaches
     * onekeyLoginCallback0.
     */
    private Dialog progressDialog;
    /**
     * Forwarded to the login fragment or the web wrapper; a non-empty "url" entry opens a web page
     * after a successful login.
     */
    private Bundle bundle;
    /**
     * Holds the token from the latest successful result; onLoginPageQuit does not reset it.
     */
    private String token;
    /**
     * Besides finishing the calling page after success, this flag decides whether a failure only
     * shows a toast or also opens the login page.
     */
    private boolean needCloseFrontPage = false;  //是否需要关闭前一个界面，默认不关闭


    /**
     * volatile lets the unsynchronized first check in getInstance see a fully constructed object.
     */
    private static volatile OnekeyLoginManager instance;

    /**
     * Double-checked locking: the lock is taken only while no instance exists, so the SDK is set
     * up once per process.
     */
    public static OnekeyLoginManager getInstance() {
        if (instance == null) {
            synchronized (OnekeyLoginManager.class) {
                if (instance == null) {
                    instance = new OnekeyLoginManager();
                }
            }
        }
        return instance;
    }

    private OnekeyLoginManager() {
        init();
    }

    private void init() {
        mTokenListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(final String s) {
                // Handling is posted to mainHandler, so dialogs, toasts and callbacks run on that
                // handler's thread in the order results arrive.
                AppContext.appContext.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        com.melledex.base.log.LogTool.error(TAG, "onTokenSuccess:" + s);
                        TokenRet tokenRet = null;
                        // If parsing fails, tokenRet stays null, none of the code checks below
                        // match, and the result is only logged.
                        try {
                            tokenRet = JSON.parseObject(s, TokenRet.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The code for the self-check result is forwarded only when a caller
                        // callback is set; the built-in flow ignores it.
                        if (tokenRet != null && "600024".equals(tokenRet.getCode())) {
                            com.melledex.base.log.LogTool.debug(TAG, "终端自检成功: " + s);
                            if (onekeyLoginCallback != null) {
                                onekeyLoginCallback.onResponseSuccess("600024");
                            }
                        }

                        if (tokenRet != null && "600001".equals(tokenRet.getCode())) {
                            com.melledex.base.log.LogTool.debug(TAG, "唤起授权页成功: " + s);
                            if(progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }

                        // A token result with no caller callback goes to onekeyLoginCallback0,
                        // which starts the server login.
                        if (tokenRet != null && "600000".equals(tokenRet.getCode())) {
                            token = tokenRet.getToken();
                            com.melledex.base.log.LogTool.debug(TAG, "获取token成功: " + s);
                            if (onekeyLoginCallback != null) {
                                onekeyLoginCallback.onResponseSuccess(token);
                            } else {
                                onekeyLoginCallback0.onResponseSuccess(token);
                            }
                        }
                    }
                });
            }

            @Override
            public void onTokenFailed(final String s) {
                AppContext.appContext.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Hides the SDK's loading indicator before the failure is reported.
                        mAlicomAuthHelper.hideLoginLoading();

                        com.melledex.base.log.LogTool.debug(TAG, "失败: " + s);

                        String code = null;
                        String msg = null;
                        // A non-object payload or a missing field throws and is swallowed, leaving
                        // code or msg null; onekeyLoginCallback0 then takes its generic branch and
                        // uploads empty strings in their place.
                        try {
                            JsonElement jsonElement = GsonUtil.parseElement(s, JsonElement.class);
                            JsonObject jsonObject = jsonElement.getAsJsonObject();
                            code = jsonObject.get("code").getAsString();
                            msg = jsonObject.get("msg").getAsString();
                        } catch (Exception e) {

                        }

                        if (onekeyLoginCallback != null) {
                            onekeyLoginCallback.onResponseFail(code, msg);
                        } else {
                            onekeyLoginCallback0.onResponseFail(code, msg);
                        }
                    }
                });
            }
        };

        // The same listener is given to getInstance and setAuthListener, so every token and check
        // result reaches the handler above.
        mAlicomAuthHelper = PhoneNumberAuthHelper.getInstance(AppContext.appContext, mTokenListener);
        mAlicomAuthHelper.setAuthListener(mTokenListener);
        // 请先替换成自己app在阿里云控制台申请的密钥，并打开一键登录
        mAlicomAuthHelper.setAuthSDKInfo("YOUR_AUTH_SDK_INFO");

        // 协议默认勾选状态
        boolean checkPrivacyState;

        // The privacy box starts checked when the user has logged out before or the remote switch
        // is on; with the switch off and no prior logout it starts unchecked.
        if (UserConfig.getUserHasLogout() || AppConfig.getSwitch("ANDROID_USER_LOGIN_PRIVACY_SWITCH", true)) {
            checkPrivacyState = true;
        } else {
            checkPrivacyState = false;
        }

        // Vertical offsets stack the page: logo 64 plus height 72 ends at 136, number field at
        // 152, button 212 plus height 48 ends at 260, other-login link at 286; moving one element
        // may require moving the ones below.
        mAlicomAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setStatusBarColor(AppContext.appContext.getResources().getColor(R.color.color_white))
                .setLightColor(true)
                .setNavColor(AppContext.appContext.getResources().getColor(R.color.color_white))
                .setNavText(null)
                .setNavReturnImgPath("btn_back_black")//导航返回图标
                .setNavReturnImgWidth(24)
                .setWebNavColor(AppContext.appContext.getResources().getColor(R.color.color_white))
                .setWebNavReturnImgPath("btn_back_black")
                .setWebNavTextColor(AppContext.appContext.getResources().getColor(R.color.color_465B75))
                .setLogoImgPath("icon_onekey_login_login")
                .setLogoWidth(72)
                .setLogoHeight(72)
                .setLogoOffsetY(64)
                .setSloganText("")
                .setSloganHidden(true)
                .setNumberSize(20)
                .setNumFieldOffsetY(152)
                .setLogBtnText(AppContext.appContext.getResources().getString(R.string.text_phone_onekey_login))
                .setLogBtnOffsetY(212)
                .setLogBtnBackgroundPath("shape_small_corners_blue")//登录按钮图片
                .setLogBtnHeight(48)
                .setLogBtnMarginLeftAndRight(16)
                .setSwitchAccText(AppContext.appContext.getResources().getString(R.string.text_other_login_way))
                .setSwitchAccTextColor(AppContext.appContext.getResources().getColor(R.color.color_ff3d7eff))
                .setSwitchAccTextSize(16)
                .setSwitchOffsetY(286)
                .setPrivacyBefore(AppContext.appContext.getResources().getString(R.string.text_read_and_agree))
                .setPrivacyTextSize(12)
                .setAppPrivacyColor(AppContext.appContext.getResources().getColor(R.color.color_2b3447), AppContext.appContext.getResources().getColor(R.color.color_ff3d7eff))
                .setPrivacyOffsetY_B(40)
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setUncheckedImgPath("icon_statement_unchecked")//未勾选框状态图片
                .setCheckedImgPath("icon_statement_checked_blue")//选中勾选框状态图片
                .setCheckBoxHeight(14)
                .setCheckBoxWidth(14)
                .setPrivacyState(checkPrivacyState)
                .setAppPrivacyOne(AppContext.appContext.getResources().getString(R.string.text_user_privacy_disclaimer), WebServerConstants.WEB_EXCHANGE_DISCLAIMER_URL)
                .create());
    }

    /**
     * Clears per-attempt state; needCloseFrontPage and token are left as they were.
     */
    private void onLoginPageQuit() {
        activity = null;
        onekeyLoginCallback = null;
        progressDialog = null;
        bundle = null;
    }

    /**
     * Results come back through the listener; with no caller callback set, the self-check success
     * is dropped.
     */
    public void checkEnvAvailable() {
        mAlicomAuthHelper.checkEnvAvailable(SERVICE_TYPE_LOGIN);
    }

    public void checkEnvAvailableAuth() {
        mAlicomAuthHelper.checkEnvAvailable(SERVICE_TYPE_AUTH);
    }

    /**
     * State is stored before the request because the listener and handlers read these fields when
     * the result arrives; 5000 is passed as the SDK's timeout.
     */
    public void getLoginToken(Context activity,
                              Dialog progressDialog,
                              Bundle bundle,
                              boolean needCloseFrontPage) {
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.bundle = bundle;
        this.needCloseFrontPage = needCloseFrontPage;
        mAlicomAuthHelper.getLoginToken(activity, 5000);
    }

    /**
     * Stores no activity, dialog or bundle, so a failure routed to onekeyLoginCallback0 opens the
     * login page with the application context and a null bundle.
     */
    public void getVerifyToken() {
        mAlicomAuthHelper.getVerifyToken(5000);
    }

    /**
     * Closes the SDK page first, then clears the stored attempt state.
     */
    public void quitLoginPage() {
        mAlicomAuthHelper.quitLoginPage();

        onLoginPageQuit();
    }

    /**
     * Call before getLoginToken; passing null makes the built-in server login handle results.
     */
    public void setOnekeyLoginCallback(IJavaResponseHandler<String> onekeyLoginCallback) {
        this.onekeyLoginCallback = onekeyLoginCallback;
    }

    /**
     * Default handler when no caller callback is set: success logs in with the server, failure
     * shows feedback and may open the login page.
     */
    private IJavaResponseHandler<String> onekeyLoginCallback0 = new IJavaResponseHandler<String>() {
        @Override
        public void onResponseSuccess(String s) {
            SensorsDataSendUtils.sendWebClickLoginData("本机号码一键登录","一键登录页");
            SensorsDataSendUtils.sendPageview_loginData("本机号码一键登录页");
            // An empty token is still sent to the presenter; the failure is only recorded in
            // statistics.
            if (TextUtils.isEmpty(s)) {
                StatisticsHelper.getInstance().uploadBussinessResult("OneKeyLogin", "0", 0, "accessToken为空，一键登录失败", "");
            }
            TTLLoginPresenter.loginByPhoneOneKey(s, onekeyLoginHandler);
        }

        @Override
        public void onResponseFail(String code, String msg) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The two 700 codes are labelled by the comments beside them; 600007 and 600008 get
            // their own branch, and any other code takes the generic branch.
            if ("700000".equals(code)) { //不做处理

            } else if ("700001".equals(code)) { //用户点击其他方式登录
                SensorsDataSendUtils.sendCustomClickData("其他方式登录","一键登录页","button");
                UITools.showLoginFragmentClearTop(activity == null ? AppContext.appContext : activity, bundle);
            } else if ("600007".equals(code) || "600008".equals(code)) {
                if (needCloseFrontPage) { //需要关闭前一个界面时只提示，不跳转登录页
                    ToastUtil.getInstance().makeText(R.string.error_onekey_login_1);
                }else {  //否则跳转到登录页
                    UITools.showLoginFragmentClearTop(activity == null ? AppContext.appContext : activity, bundle);
                }
            } else {
                // Debug builds and the "huidu" flavor append the raw msg and code to the toast;
                // other builds show only the fixed message.
                if (LogTool.DEBUG || "huidu".equals(AppContext.FLAVOR)) { //测试提示文字
                    ToastUtil.getInstance().makeText(AppContext.appContext.getResources().getString(R.string.error_onekey_login_2) +  "\n" + msg + "（"+ code + "）");
                } else {
                    ToastUtil.getInstance().makeText(R.string.error_onekey_login_2);
                }

                if (!needCloseFrontPage) { //不需要关闭前一个界面时跳转到登录页
                    UITools.showLoginFragmentClearTop(activity == null ? AppContext.appContext : activity, bundle);
                }
            }
            // Every failure branch uploads a result, with null code or msg replaced by empty
            // strings.
            StatisticsHelper.getInstance().uploadBussinessResult("OneKeyLogin", "0", 0, msg == null?"":msg, code == null?"":code);
            // Runs after the branches because they still read activity and bundle.
            onLoginPageQuit();
        }

        // The token listener only calls the String-code overload, so these are left empty.
        @Override
        public void onResponseFail(int ecode, String msg) {

        }

        @Override
        public void onServerError(String errorVo) {

        }
    };

    /**
     * Handles the server's answer to the one-tap login: success continues in autoLoginHandler, and
     * any failure shows msg when one is given and closes the page.
     */
    private IJavaResponseHandler<String> onekeyLoginHandler = new IJavaResponseHandler<String>() {
        @Override
        public void onResponseSuccess(String s) {
            autoLoginHandler.onResponseSuccess(s);
        }

        @Override
        public void onResponseFail(String code, String msg) {
            ToastUtil.getInstance().makeText(msg);
            quitLoginPage();
        }

        @Override
        public void onResponseFail(int ecode, String msg) {
            ToastUtil.getInstance().makeText(msg);
            quitLoginPage();
        }

        @Override
        public void onServerError(String errorVo) {
            quitLoginPage();
        }
    };

    /**
     * Final step after a successful server login: saves the login info, marks one-tap login as
     * used, then closes the page.
     */
    private IJavaResponseHandler<String> autoLoginHandler = new IJavaResponseHandler<String>() {
        @Override
        public void onResponseSuccess(String s) {
            TTLUserModelTransferUtil.storageLoginInfo();
            AppConfig.setAppOnekeyLogin(true);
            // The web page opens only when the bundle has a url and the stored login state is
            // already true.
            if(bundle != null && !TextUtils.isEmpty(bundle.getString("url")) && UserConfig.getLoginState(AppContext.appContext)) {
                UITools.intentWebWrapperActivity(activity == null ? AppContext.appContext : activity, bundle);
            }
            if (needCloseFrontPage && activity != null && activity instanceof Activity) { //需要关闭前一个界面时延时关闭该界面
                // State is cleared inside the delayed task, after finish, because clearing earlier
                // would null activity before the task reads it; the SDK page is closed at once
                // below.
                AppContext.appContext.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because activity may have been cleared or already be
                        // finishing when the 500 ms delay ends.
                        if(activity != null && !((Activity) activity).isFinishing()) {
                            ((Activity) activity).finish();
                        }

                        onLoginPageQuit();
                    }
                }, 500);

                mAlicomAuthHelper.quitLoginPage();
            } else {
                // Without closing the front page, the SDK page is closed and state cleared
                // immediately.
                quitLoginPage();
            }
        }

        @Override
        public void onResponseFail(String code, String msg) {
            ToastUtil.getInstance().makeText(msg);
            quitLoginPage();
        }

        @Override
        public void onResponseFail(int ecode, String msg) {
            ToastUtil.getInstance().makeText(msg);
            quitLoginPage();
        }

        @Override
        public void onServerError(String errorVo) {
            quitLoginPage();
        }
    };
}
