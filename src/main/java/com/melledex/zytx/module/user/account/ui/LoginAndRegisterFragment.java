/*
 * Drives the login and registration entry screen, where the user types an account or an
 * international phone number, or picks WeChat, QQ, one-tap or Singapore login, and the fragment
 * routes on to the next screen of the host UserAccountActivity. Every click goes through one
 * shared listener, which checks the statement checkbox, validates input and calls
 * TTLLoginPresenter.checkLoginName. The account-check callback then opens a password or trade
 * validation screen, or switches the view into international-phone mode. Third-party results come
 * back through QQBaseUiListener (via onActivityResult) or an EventBus WXLoginEvent, and the
 * presenter then calls loginSuccess, which picks between the binding, password-setting and finish
 * paths. The flags isShowInternationalPhone and isRegister are shared by the click handler, the
 * check callback and onCreateView, and the EventBus and connectivity listeners are registered and
 * removed in paired lifecycle methods.
 */
package com.melledex.zytx.module.user.account.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.IntentConfig;
import com.melledex.zytx.config.SensorsDataAPILoginConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.UserFlagEnum;
import com.melledex.zytx.db.LoginHistoryEntity;
import com.melledex.zytx.event.ui.UpdatePoreListEvent;
import com.melledex.zytx.event.user.LoginEvent;
import com.melledex.zytx.event.user.WXLoginEvent;
import com.melledex.zytx.http.IJavaResponseHandler;
import com.melledex.zytx.http.WebServerConstants;
import com.melledex.zytx.http.response.user.AccountTypeModel;
import com.melledex.zytx.http.response.user.UserModel;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.setting.LanguageCondition;
import com.melledex.zytx.module.user.account.db.LoginHistoryDaoHelper;
import com.melledex.zytx.module.user.account.onekey.OnekeyLoginManager;
import com.melledex.zytx.module.user.account.presenter.TTLLoginPresenter;
import com.melledex.zytx.module.user.model.TradeAccountModel;
import com.melledex.zytx.statistics.StatisticsHelper;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.utils.ToastUtil;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.utils.Utils;
import com.melledex.zytx.utils.ViewClickEnableUtil;
import com.melledex.zytx.utils.log.LogTool;
import com.melledex.zytx.utils.network.ConnectionBuddy;
import com.melledex.zytx.utils.network.ConnectivityChangeListener;
import com.melledex.zytx.utils.network.ConnectivityEvent;
import com.melledex.zytx.utils.network.ConnectivityState;
import com.melledex.zytx.widget.AlertDialogBuilder;
import com.melledex.zytx.widget.AlertDialogView;
import com.melledex.zytx.widget.LinearLayoutPageStateView;
import com.melledex.zytx.widget.ProgressDialogBuilder;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;
import com.melledex.zytx.widget.textview.MediumTextViewChinese;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录和注册
 */
public class LoginAndRegisterFragment extends ModuleFragment implements ILoginView
, ConnectivityChangeListener
, ScreenAutoTracker
{
    private ImageButton btnWXLogin, btnQQLogin,btnSingaporeLogin;
    private ImageView btnClose;
    private TextView btnOnekeyLogin;
    private Button btnLogin,btnInternationalPhoneLogin;
    private EditText inputAccount;
    private EditText inputInternationalPhone;
    private LinearLayout accountLayout, internationalPhoneLayout;
    private TextView areaCodeView, countryAreaName;
    private ImageView accountClearBtn, internationalPhoneClearBtn;
    /**
     * Created on the first QQ login click and then kept, because onActivityResult must hand the QQ
     * result back to this same listener through Tencent.handleResultData.
     */
    private QQBaseUiListener loginListener;
    private TextView statementView;// 安全声明
    private CheckBox statementCheckBox;// 勾选安全声明
    /**
     * 是否 显示国际电话号码
     */
    private boolean isShowInternationalPhone = false;
    /**
     * Area code chosen in AreaCodeActivity, without the leading plus. It is held on the fragment
     * instance so that onCreateView can put it back on the area views when the view is recreated.
     */
    private String areaCode;
    private String areaName;
    /**
     * Request code for AreaCodeActivity, matched in onActivityResult. It must not clash with the
     * QQ request code handled there.
     */
    public static final int RESULT_GET_AREA_CODE = 100;
    private RelativeLayout rlOtherActionArea;
    private RelativeLayout inputAccountBgLayout;
    /**
     * Built once per view in onCreateView and reused for every drop-down, with a fresh reload of
     * its data before each show.
     */
    private NewLoginHistoryPopupWindow historyListPopupWindow;
    private ImageView showLoginHistoryBtn;
    private View translucentView;
    /**
     * Looked up lazily on the first hideSoftKeyboard call and cached after that.
     */
    private android.view.inputmethod.InputMethodManager inputMethodManager;
    /**
     * Both dialogs are built the first time they are needed and then reused.
     */
    private Dialog progressDialog, securityStatementDialog;
    private View threeLoginLayout, threeLoginLable;

    /**
     * Becomes true only after the server answers "register". Combined with
     * isShowInternationalPhone, it sends the next Login press straight to the password screen
     * without another server check. The mode toggle and the "user"/"trade" answers reset it to
     * false.
     */
    private boolean isRegister = false;

    /**
     * One shared generator for the WeChat request state, so each login request draws fresh random
     * bits from the same source.
     */
    private static final SecureRandom WX_STATE_RANDOM = new SecureRandom();

    //判断是不是注册用户
    private TTLLoginPresenter.IAccountCheckResultCallback accountCheckResultCallback = new TTLLoginPresenter.IAccountCheckResultCallback() {
        @Override
        public void onCheckSuccess(AccountTypeModel data) {
            // Routes on the server's action_type, compared ignoring case. "user" opens the login
            // password screen, and "trade" with accountid opens the trade-account validation
            // screen. "register" either opens the password screen in register mode or switches the
            // view to international-phone input. Any other action_type, or an account_type that
            // matches no branch, leaves the screen unchanged.
            if("user".equalsIgnoreCase(data.action_type)){
                isRegister = false;
                if("mobile".equalsIgnoreCase(data.account_type)){
                    // Both mobile_info and a host activity are required before building the
                    // bundle. The cast below assumes the host is a UserAccountActivity.
                    if(data.mobile_info == null || getActivity() == null){return;}
                    // When the fragment has an arguments bundle, that same bundle is filled and
                    // passed on, so the keys put here stay in the fragment's arguments for later
                    // calls. A new Bundle is used only when no arguments were set.
                    Bundle bundle = getArguments();
                    if(bundle == null){
                        bundle = new Bundle();
                    }
                    bundle.putString("account", data.mobile_info.mobile);
                    bundle.putString("mobcountry", data.mobile_info.mobcountry);
                    bundle.putString("accountType", data.account_type);
                    ((UserAccountActivity)getActivity()).showLoginPasswordValidateFragment(bundle);
                }else if("email".equalsIgnoreCase(data.account_type)){
                    if(getActivity() == null){return;}
                    Bundle bundle = getArguments();
                    if(bundle == null){
                        bundle = new Bundle();
                    }
                    bundle.putString("account", data.account);
                    bundle.putString("accountType", data.account_type);
                    ((UserAccountActivity)getActivity()).showLoginPasswordValidateFragment(bundle);
                }
            }else if("register".equalsIgnoreCase(data.action_type)){
                isRegister = true;
                if("mobile".equalsIgnoreCase(data.account_type)){//注册
                    if(data.mobile_info != null){
                        //如果是86（中国）的手机号跳转到密码验证界面
                        if(data.mobile_info.mobcountry != null && "86".equals(data.mobile_info.mobcountry.trim())){
                            if(getActivity() == null){return;}
                            Bundle bundle = getArguments();
                            if(bundle == null){
                                bundle = new Bundle();
                            }
                            bundle.putBoolean("isRegister", true);//注册
                            bundle.putString("account", data.mobile_info.mobile);
                            bundle.putString("mobcountry", data.mobile_info.mobcountry);
                            bundle.putString("accountType", data.account_type);
                            ((UserAccountActivity)getActivity()).showLoginPasswordValidateFragment(bundle);
                        }
                        else{
                            // The views are only set once onCreateView has run. Before that, the
                            // response is dropped here.
                            if(accountLayout == null){
                                return;
                            }
                            // Register answer while already in phone mode: the entered number is
                            // confirmed as new, so the password screen opens directly with the
                            // server's number and country code.
                            if(isShowInternationalPhone){//如果界面原本就显示的是国际电话号码，那么就直接进入密码验证界面
                                String account = data.mobile_info.mobile;
                                String countryCode = data.mobile_info.mobcountry;
                                Bundle bundle = getArguments();
                                if(bundle == null){
                                    bundle = new Bundle();
                                }
                                bundle.putBoolean("isRegister", true);//注册
                                bundle.putString("account", account);
                                bundle.putString("mobcountry", countryCode);
                                bundle.putString("accountType", data.account_type);
                                ((UserAccountActivity)getActivity()).showLoginPasswordValidateFragment(bundle);
                            }else {
                                //如果响应中国家和地区的代码不为空，那么显示相应的代码和其名称
                                if (!TextUtils.isEmpty(data.mobile_info.mobcountry)){
                                    areaCodeView.setText("+" + data.mobile_info.mobcountry);
                                }
                                if (!TextUtils.isEmpty(data.mobile_info.country)){
                                    countryAreaName.setText(data.mobile_info.country);
                                }
                                // This turns on international mode, so the next Login press, with
                                // isRegister already true, takes the direct register branch of the
                                // click handler.
                                isShowInternationalPhone = true;//显示国际电话号码输入界面
                                accountLayout.setVisibility(View.GONE);//隐藏用户帐号输入界面
                                internationalPhoneLayout.setVisibility(View.VISIBLE);//显示国际电话号码输入界面
                                //更新国际电话号码输入界面中的帐号输入框的文本以及按钮文本
                                btnLogin.setText(R.string.text_next_step);
                                btnInternationalPhoneLogin.setText(R.string.text_other_way_login);
                                // This runs after the layout became visible. The phone TextWatcher
                                // only reacts while that layout is visible, so it now enables
                                // btnLogin and shows the clear button for the filled number.
                                inputInternationalPhone.setText(data.account);
                            }
                        }
                    }
                }
            }else if("trade".equalsIgnoreCase(data.action_type)){
                isRegister = false;
                // Trade accounts get their own validation screen. ttlFlag is added on top of the
                // account and type keys.
                if("accountid".equalsIgnoreCase(data.account_type)){
                    if(getActivity() == null){return;}
                    Bundle bundle = getArguments();
                    if(bundle == null){
                        bundle = new Bundle();
                    }
                    bundle.putString("account", data.account);
                    bundle.putString("accountType", data.account_type);
                    bundle.putBoolean("ttlFlag", true);
                    ((UserAccountActivity)getActivity()).showTradeAccountValidateFragment(bundle);
                }
            }
        }

        @Override
        public void onCheckFail() {

        }
    };
    private OnClickListenerForSingle onClickListenerForSingle = new OnClickListenerForSingle() {
        @Override
        public void onSingleClick(View v) {
            // While the back stack holds more than one entry, Close pops one, so nested account
            // screens step back one at a time. With a single entry left, the whole activity
            // finishes.
            if (v == btnClose) {//点击关闭按钮
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 1) {
                    //回退栈中不止一个，就出栈
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    //只剩一个，就关闭界面
                    getActivity().finish();
                }
            } else if (v == btnWXLogin) {//点击微信登录按钮
                SensorsDataSendUtils.sendWebClickLoginData("微信登录", "注册登录首页");
                // The login actions are gated by the statement checkbox: while it is unticked, the
                // reminder dialog is shown and the click stops here. The same gate guards the QQ,
                // Login and Singapore actions; one-tap login does not check it.
                if(!statementCheckBox.isChecked()){//如果安全声明选框没有打勾
                    if(securityStatementDialog == null){
                        initSecurityStatementDialog();
                    }
                    securityStatementDialog.show();
                    return;
                }
                // Nothing is sent when the WeChat package is not installed; a toast is shown
                // instead.
                if (!Utils.isInstallApp(AppContext.appContext, "com.tencent.mm")) {
                    ToastUtil.getInstance().makeText(R.string.tip_notinstalled_weixin, Toast.LENGTH_SHORT);
                    return;
                } else {
                    ViewClickEnableUtil.setViewDisableStatus(v);
                }
                // The authorisation code comes back later as a WXLoginEvent and is handled in
                // onWXLoginEvent.
                sendWXLoginRequest();
            } else if (v == btnQQLogin) {//点击qq登录按钮
                SensorsDataSendUtils.sendWebClickLoginData("QQ登录", "注册登录首页");
                if(!statementCheckBox.isChecked()){//如果安全声明选框没有打勾
                    if(securityStatementDialog == null){
                        initSecurityStatementDialog();
                    }
                    securityStatementDialog.show();
                    return;
                }
                // Like WeChat, QQ login needs its package installed; otherwise a toast is shown
                // and no request is made.
                if (!Utils.isInstallApp(AppContext.appContext, "com.tencent.mobileqq")) {
                    ToastUtil.getInstance().makeText(R.string.tip_notinstalled_qq, Toast.LENGTH_SHORT);
                    return;
                } else {
                    ViewClickEnableUtil.setViewDisableStatus(v);
                }

                // The QQ result arrives through onActivityResult, which feeds it to loginListener.
                sendQQLoginRequest();
            } else if (v == btnLogin) {//点击登录按钮
                //数据上报
                if(isShowInternationalPhone){
                    SensorsDataSendUtils.sendWebClickLoginData("注册/登录", "国际手机号注册/登录页");
                } else {
                    SensorsDataSendUtils.sendWebClickLoginData("注册/登录", "注册登录首页");
                }
                if(!statementCheckBox.isChecked()){//如果安全声明选框没有打勾
                    if(securityStatementDialog == null){
                        initSecurityStatementDialog();
                    }
                    securityStatementDialog.show();
                    return;
                }
                // Register branch: the server has already said this number is new, so no check
                // request is made. Only the length is validated before passing number and code on.
                if(isRegister && isShowInternationalPhone){
                    //如果是注册，且显示的是国际手机号输入界面
                    String account = inputInternationalPhone.getText().toString().trim();
                    if(TextUtils.isEmpty(account)){
                        ToastUtil.getInstance().makeText(R.string.hint_input_your_mobile);
                        return;
                    }
                    // The area view holds text like "+852", and the leading plus is removed to get
                    // the bare code. For example, "+852" becomes "852"; an entry "9123456" has 7
                    // digits, not 8, so a toast is shown and nothing is sent. Codes other than 86,
                    // 852 and 853 get no length check.
                    String countryCode = areaCodeView.getText().toString();
                    if(countryCode.startsWith("+")){
                        countryCode = countryCode.substring(1, countryCode.length());
                    }
                    if("86".equals(countryCode) && account.length() != 11){
                        ToastUtil.getInstance().makeText(R.string.text_input_right_phone);
                        return;
                    } else if(("852".equals(countryCode) || "853".equals(countryCode)) && account.length() != 8){
                        ToastUtil.getInstance().makeText(R.string.text_input_right_phone);
                        return;
                    }
                    Bundle bundle = getArguments();
                    if(bundle == null){
                        bundle = new Bundle();
                    }
                    bundle.putBoolean("isRegister", true);//注册
                    bundle.putString("account", account);
                    bundle.putString("mobcountry", countryCode);
                    ((UserAccountActivity)getActivity()).showLoginPasswordValidateFragment(bundle);
                } else {
                    // Check branch: reads whichever input is showing, rejects empty text with a
                    // mode-specific toast, then asks the server what kind of account this is. The
                    // answer lands in accountCheckResultCallback.
                    String accountStr = "";
                    if(isShowInternationalPhone){
                        accountStr = inputInternationalPhone.getText().toString().trim();
                    }else{
                        accountStr = inputAccount.getText().toString().trim();
                    }
                    if (TextUtils.isEmpty(accountStr)) {
                        if(isShowInternationalPhone){
                            ToastUtil.getInstance().makeText(R.string.hint_input_your_mobile);
                        } else {
                            ToastUtil.getInstance().makeText(R.string.text_input_account);
                        }
                        return;
                    }
                    if(isShowInternationalPhone){
                        String countryCode = areaCodeView.getText().toString();
                        if(countryCode.startsWith("+")){
                            countryCode = countryCode.substring(1, countryCode.length());
                        }
                        // Same length rules as the register branch: 11 digits for 86, 8 digits for
                        // 852 and 853.
                        if("86".equals(countryCode) && accountStr.length() != 11){
                            ToastUtil.getInstance().makeText(R.string.text_input_right_phone);
                            return;
                        }else if(("852".equals(countryCode) || "853".equals(countryCode)) && accountStr.length() != 8){
                            ToastUtil.getInstance().makeText(R.string.text_input_right_phone);
                            return;
                        }
                        ViewClickEnableUtil.setViewDisableStatus(btnLogin);
                        // In phone mode the bare country code travels with the number. In account
                        // mode it is null, as below.
                        TTLLoginPresenter.checkLoginName(accountStr, countryCode, accountCheckResultCallback);
                    } else {
                        ViewClickEnableUtil.setViewDisableStatus(btnLogin);
                        TTLLoginPresenter.checkLoginName(accountStr, null, accountCheckResultCallback);
                    }
                }

            } else if (v == btnInternationalPhoneLogin) {//切换国际电话和用户帐号输入界面
                // Toggling resets isRegister, so after switching forms the Login press runs the
                // server check again instead of the direct register path.
                isRegister = false;
                isShowInternationalPhone = !isShowInternationalPhone;
                if(isShowInternationalPhone){//显示国际电话号码输入界面

                    SensorsDataSendUtils.sendWebClickLoginData("国际手机号注册/登录", "注册登录首页");
                    SensorsDataSendUtils.sendPageview_loginData("国际手机号注册/登录页");
                    //隐藏用户帐号输入界面
                    accountLayout.setVisibility(View.GONE);
                    rlOtherActionArea.setVisibility(View.GONE);
                    //显示国际电话号码输入界面
                    internationalPhoneLayout.setVisibility(View.VISIBLE);
                    //更新国际电话号码输入界面中的按钮背景和文本
                    btnInternationalPhoneLogin.setText(R.string.text_other_way_login);
                    // Resource id 0 removes the button's background in phone mode; the account
                    // branch below restores a drawable.
                    btnInternationalPhoneLogin.setBackgroundResource(0);
                    // btnLogin's state is recomputed from the newly shown input, because the
                    // TextWatchers only react to typing in the visible layout. For example, an
                    // empty phone box disables login and hides its clear button even when the
                    // account box has text.
                    String phoneStr = inputInternationalPhone.getText().toString().trim();
                    if (phoneStr.length() > 0) {
                        internationalPhoneClearBtn.setVisibility(View.VISIBLE);
                        btnLogin.setEnabled(true);

                    } else {
                        internationalPhoneClearBtn.setVisibility(View.INVISIBLE);
                        btnLogin.setEnabled(false);

                    }
                    // The third-party login row is hidden in phone mode and shown again in account
                    // mode.
                    threeLoginLayout.setVisibility(View.INVISIBLE);
                    threeLoginLable.setVisibility(View.INVISIBLE);

                } else {//显示用户帐号输入界面

                    //显示用户帐号输入界面
                    accountLayout.setVisibility(View.VISIBLE);
                    rlOtherActionArea.setVisibility(View.VISIBLE);
                    btnLogin.setText(R.string.text_register_and_login);
                    //隐藏国际电话号码输入界面
                    internationalPhoneLayout.setVisibility(View.GONE);
                    //更新用户帐号输入界面中的按钮背景和文本
                    btnInternationalPhoneLogin.setText(R.string.text_international_phone_login);
                    btnInternationalPhoneLogin.setBackgroundResource(R.drawable.shape_corner_6dp_light_blue_white);


                    SensorsDataSendUtils.sendPageview_loginData("注册登录首页");

                    // The account text is not trimmed here, matching the account TextWatcher.
                    // Input of only spaces enables the button, and the Login press then rejects it
                    // through its trimmed empty check.
                    String accountStr = inputAccount.getText().toString();
                    if (accountStr.length() > 0) {
                        accountClearBtn.setVisibility(View.VISIBLE);
                        btnLogin.setEnabled(true);
                    } else {
                        accountClearBtn.setVisibility(View.INVISIBLE);
                        btnLogin.setEnabled(false);
                    }
                    threeLoginLayout.setVisibility(View.VISIBLE);
                    threeLoginLable.setVisibility(View.VISIBLE);
                }
            } else if (v == countryAreaName || v.getId() == R.id.btn_select_area_code) {//选择国际电话区号，返回区号和国家或地区名称
                ViewClickEnableUtil.setViewDisableStatus(v);
                Intent intent = new Intent(getActivity(), AreaCodeActivity.class);
                startActivityForResult(intent, RESULT_GET_AREA_CODE);
            }  else if (v == accountClearBtn) {//点击清除用户帐号输入框内容按钮
                // Setting empty text fires the account TextWatcher, which disables login and hides
                // this clear button.
                inputAccount.setText("");
            } else if (v == internationalPhoneClearBtn) {//点击清除手机号码输入框内容按钮
                inputInternationalPhone.setText("");
            } else if (v == showLoginHistoryBtn) {//点击显示历史登录帐号列表按钮

                SensorsDataSendUtils.sendCustomClickData("登录历史下拉","注册登录首页", "button");
                //先从数据库中查询历史帐号，查询不到就什么也不显示
                List<LoginHistoryEntity> historyEntityList = LoginHistoryDaoHelper.queryLoginHistory(AppContext.appContext);
                if (historyEntityList != null && !historyEntityList.isEmpty()) {
                    hideSoftKeyboard();
                    // The current text is passed in before the reload, and the list drops down 3dp
                    // below the input background after the soft keyboard is hidden.
                    historyListPopupWindow.setDisplayAccount(inputAccount.getText().toString());
                    historyListPopupWindow.reloadAccountData();
                    historyListPopupWindow.showAsDropDown(inputAccountBgLayout, 0, DeviceManager.dip2px(getActivity(), 3f));
                }
            } else if (v == statementView) {//点击安全声明
                ViewClickEnableUtil.setViewDisableStatus(v);
                UITools.openDisclaimerWebActivity(getActivity());
            } else if(v == btnSingaporeLogin){//点击新加坡登录按钮
                SensorsDataSendUtils.sendWebClickLoginData("新加坡客户登录", "注册登录首页");
                if(!statementCheckBox.isChecked()){//如果安全声明选框没有打勾
                    if(securityStatementDialog == null){
                        initSecurityStatementDialog();
                    }
                    securityStatementDialog.show();
                    return;
                }
                // The URL was stored as the button's tag by initSingaporeLoginButton. An empty tag
                // means no entry is configured, and the click then does nothing.
                String url = (String)btnSingaporeLogin.getTag();
                if (!TextUtils.isEmpty(url)) {
                    ViewClickEnableUtil.setViewDisableStatus(v);
                    IntentConfig.nativeIntent(getActivity(), url);
                }
            } else if(v == btnOnekeyLogin){//点击快捷登录按钮
                ViewClickEnableUtil.setViewDisableStatus(v);
                SensorsDataSendUtils.sendWebClickLoginData("本机号码一键登录", "注册登录首页");
                // One-tap flow: show the progress dialog, register checkOnekeyEnvAvailable as the
                // manager's callback, then start the environment check. Success continues in that
                // handler.
                if(progressDialog == null){
                    progressDialog = ProgressDialogBuilder.buildProgressDialog(getActivity());
                }
                progressDialog.show();
                //首先检查一键登录环境是否可用
                OnekeyLoginManager.getInstance().setOnekeyLoginCallback(checkOnekeyEnvAvailable);
                OnekeyLoginManager.getInstance().checkEnvAvailable();
            } else if (v.getId() == R.id.forget_trade_account){//忘记证券账户
                ViewClickEnableUtil.setViewDisableStatus(v);
                SensorsDataSendUtils.sendCustomClickData("忘记证券账户","注册登录首页", "button");
                String url = WebServerConstants.WEB_FORGET_TRADE_ACCOUNT;
                // Opens the forgotten-account web page with the screen title and the fixed URL.
                UITools.intentWebWrapperActivity(getActivity(),getString(R.string.text_forget_trade_account), url,
                        null, false, true, false, false, null);
            }
        }
    };
    /**
     * Receives the result of the one-tap environment check started from the click handler.
     */
    private IJavaResponseHandler<String> checkOnekeyEnvAvailable = new IJavaResponseHandler<String>() {
        @Override
        public void onServerError(String errorMessage) {

        }

        @Override
        public void onResponseSuccess(String result) {
            // The callback is cleared before requesting the token, so later results from the
            // manager are no longer delivered to this handler. The progress dialog is handed on to
            // the token request.
            OnekeyLoginManager.getInstance().setOnekeyLoginCallback(null);
            OnekeyLoginManager.getInstance().getLoginToken(getActivity(), progressDialog, null, true);
        }

        @Override
        public void onResponseFail(String resultCode, String message) {
            // The dialog is dismissed first so the failure toast is not hidden behind it.
            if(progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            if("600007".equals(resultCode) || "600008".equals(resultCode)){//客户端环境检查失败
                ToastUtil.getInstance().makeText(R.string.error_onekey_login_1);
            } else if(LogTool.DEBUG || "huidu".equals(AppContext.FLAVOR)){
                ToastUtil.getInstance().makeText(AppContext.appContext.getResources().getString(R.string.error_onekey_login_2) + "\n" + message + "（" + resultCode +"）");
            }else {
                ToastUtil.getInstance().makeText(R.string.error_onekey_login_2);
            }
        }

        @Override
        public void onResponseFail(int responseCode, String message) {

        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent. The returned view becomes the fragment's view.
        View rootView = inflater.inflate(R.layout.fragment_login_and_register, null);

        // 状态栏背景，高度设为状态栏高度
        View bgView = rootView.findViewById(R.id.status_bar_bg);
        bgView.setVisibility(View.VISIBLE);

        // The spacer takes the status bar height only when that height is positive and the view
        // has layout params; otherwise the height from the layout file stays.
        int statusHeight = DeviceManager.getStatusBarHeight(AppContext.appContext);
        if (statusHeight > 0 && bgView.getLayoutParams() != null) {
            bgView.getLayoutParams().height = statusHeight;
        }

        btnWXLogin = (ImageButton) rootView.findViewById(R.id.wx_login_btn);
        btnQQLogin = (ImageButton) rootView.findViewById(R.id.qq_login_btn);
        btnOnekeyLogin = (TextView) rootView.findViewById(R.id.onekey_login_btn);
        btnSingaporeLogin = (ImageButton) rootView.findViewById(R.id.singapore_login_btn);
        btnClose = (ImageView) rootView.findViewById(R.id.btn_close);
        btnLogin = (Button) rootView.findViewById(R.id.btn_login);
        btnLogin.setTypeface(MediumTextViewChinese.typeface, Typeface.NORMAL);
        btnInternationalPhoneLogin = (Button) rootView.findViewById(R.id.btn_international_phone_login);
        btnInternationalPhoneLogin.setTypeface(MediumTextViewChinese.typeface, Typeface.NORMAL);

        inputAccount = (EditText)rootView.findViewById(R.id.input_account);
        rlOtherActionArea = (RelativeLayout) rootView.findViewById(R.id.rl_other_action_area);
        inputAccountBgLayout = (RelativeLayout) rootView.findViewById(R.id.input_account_bg_layout);
        inputInternationalPhone = (EditText)rootView.findViewById(R.id.input_international_phone);
        accountLayout = (LinearLayout) rootView.findViewById(R.id.input_account_layout);
        internationalPhoneLayout = (LinearLayout)rootView.findViewById(R.id.input_international_phone_layout);
        areaCodeView = (TextView) rootView.findViewById(R.id.area_code);
        countryAreaName = (TextView) rootView.findViewById(R.id.country_area_name);
        accountClearBtn = (ImageView) rootView.findViewById(R.id.btn_clear_account);
        internationalPhoneClearBtn = (ImageView) rootView.findViewById(R.id.btn_clear_international_phone);
        showLoginHistoryBtn = (ImageView) rootView.findViewById(R.id.btn_show_history_account);
        statementCheckBox = (CheckBox) rootView.findViewById(R.id.statement_check_view);
        // Default tick: a user who has logged out before gets the box ticked. Otherwise the
        // "ANDROID_USER_LOGIN_PRIVACY_SWITCH" switch decides, defaulting to true, so the box
        // starts unticked only when that switch reads false.
        if(UserConfig.getUserHasLogout()){//如果用户已经退出登录过，就默认勾选安全声明选框
            statementCheckBox.setChecked(true);
        } else if(AppConfig.getSwitch("ANDROID_USER_LOGIN_PRIVACY_SWITCH", true)){//开关打开时，默认打勾
            statementCheckBox.setChecked(true);
        } else {
            statementCheckBox.setChecked(false);
        }
        statementView = (TextView) rootView.findViewById(R.id.security_statement);
        translucentView = rootView.findViewById(R.id.translucent_view);
        mPageStateView = (LinearLayoutPageStateView) rootView.findViewById(R.id.page_state_view);
        threeLoginLayout = rootView.findViewById(R.id.three_login_layout);
        threeLoginLable = rootView.findViewById(R.id.three_login_lable);

        //设置地区号和国家或地区名称
        if (areaCode != null && areaName != null) {
            areaCodeView.setText("+" + areaCode);
            countryAreaName.setText(areaName);
        }

        //设置安全声明中的安全条款不同颜色
        CharSequence originalText = statementView.getText().toString();
        SpannableString spannableString = new SpannableString(originalText);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_1F8ADB));
        if (LanguageCondition.isEnglish()) {
            spannableString.setSpan(foregroundColorSpan, 31, originalText.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            inputAccount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        } else {
            spannableString.setSpan(foregroundColorSpan, 7, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        statementView.setText(spannableString);

        // Every clickable view shares the single listener, which tells them apart by reference or
        // by view id.
        btnClose.setOnClickListener(onClickListenerForSingle);
        btnWXLogin.setOnClickListener(onClickListenerForSingle);
        btnQQLogin.setOnClickListener(onClickListenerForSingle);
        btnOnekeyLogin.setOnClickListener(onClickListenerForSingle);
        btnSingaporeLogin.setOnClickListener(onClickListenerForSingle);
        btnLogin.setOnClickListener(onClickListenerForSingle);
        btnInternationalPhoneLogin.setOnClickListener(onClickListenerForSingle);
        accountClearBtn.setOnClickListener(onClickListenerForSingle);
        internationalPhoneClearBtn.setOnClickListener(onClickListenerForSingle);
        countryAreaName.setOnClickListener(onClickListenerForSingle);
        rootView.findViewById(R.id.btn_select_area_code).setOnClickListener(onClickListenerForSingle);
        showLoginHistoryBtn.setOnClickListener(onClickListenerForSingle);
        statementView.setOnClickListener(onClickListenerForSingle);

        rootView.findViewById(R.id.forget_trade_account).setOnClickListener(onClickListenerForSingle);

        // Read once here for the CIF prefill below.
        final Bundle argument = getArguments();

        // 注册事件，接收微信登录结果
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        //根据保存的状态判断，界面显示用户帐号输入框还是国际电话号码输入框
        if (isShowInternationalPhone) {
            accountLayout.setVisibility(View.GONE);
            internationalPhoneLayout.setVisibility(View.VISIBLE);
            btnInternationalPhoneLogin.setText(R.string.text_other_way_login);
            //sensordata统计
            SensorsDataSendUtils.sendPageview_loginData("国际手机号注册/登录页");
        } else {
            accountLayout.setVisibility(View.VISIBLE);
            btnLogin.setText(R.string.text_register_and_login);
            internationalPhoneLayout.setVisibility(View.GONE);
            btnInternationalPhoneLogin.setText(R.string.text_international_phone_login);
            //sensordata统计
            SensorsDataSendUtils.sendPageview_loginData("注册登录首页");
            // The CIF prefill runs before the TextWatcher is attached below, so setText does not
            // enable the button by itself; it is enabled explicitly.
            if(argument != null){//从CIF流程进入时，填入传入的登录帐号
                boolean isfromCif = argument.getBoolean("isFromCIF");
                String loginAccount = argument.getString("userAccount");
                if(isfromCif && !TextUtils.isEmpty(loginAccount)){
                    inputAccount.setText(loginAccount);
                    btnLogin.setEnabled(true);
                }
            }
        }

        //监听手机帐号输入框变化，如果有内容就显示清除按钮，否则隐藏
        inputAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //仅在用户帐号输入界面可见时更新按钮状态
                if (s != null && accountLayout.getVisibility() == View.VISIBLE) {
                    String str = s.toString();
                    if (str != null && str.length() > 0) {
                        btnLogin.setEnabled(true);
                        accountClearBtn.setVisibility(View.VISIBLE);
                    } else {
                        btnLogin.setEnabled(false);
                        accountClearBtn.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        inputInternationalPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //仅在国际电话号码输入界面可见时更新按钮状态
                if (s != null && internationalPhoneLayout.getVisibility() == View.VISIBLE) {
                    String str = s.toString();
                    if (str != null && str.length() > 0) {
                        btnLogin.setEnabled(true);
                        internationalPhoneClearBtn.setVisibility(View.VISIBLE);
                    } else {
                        btnLogin.setEnabled(false);
                        internationalPhoneClearBtn.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        historyListPopupWindow = new NewLoginHistoryPopupWindow(getActivity());
        //直接显示
        historyListPopupWindow.setAnimationStyle(R.style.AnimPopupWindowImmediately);
        historyListPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                translucentView.setVisibility(View.GONE);
            }
        });
        historyListPopupWindow.setOnAccountSelectedListener(new NewLoginHistoryPopupWindow.OnAccountSelectedListener() {
            @Override
            public void onAccountSelected(String account) {
                // An empty selection is ignored. setText fires the account TextWatcher, which
                // enables login, and the cursor is then moved to the end of the chosen account.
                if (!TextUtils.isEmpty(account)) {
                    inputAccount.setText(account);
                    inputAccount.setSelection(account.length());
                }
            }
        });

        // First setup of the Singapore entry. onUpdatePoreList runs it again when the
        // configuration changes.
        initSingaporeLoginButton();


        // 检查配置port
        StatisticsHelper.getInstance().chackPortList("LOGIN_CODE");
        return  rootView;
    }

    /***
     * 更新新加坡登录入口显示
     */
    private void initSingaporeLoginButton() {
        // Reads the "LOGIN_SINGAPORE" metadata as JSON. optString returns an empty string for a
        // missing key, which hides the button and stores an empty tag. If parsing throws, the
        // error is logged and the button keeps its previous visibility and tag.
        String singaporeLoginConfig = AppConfig.getMetadata(AppContext.appContext, "LOGIN_SINGAPORE");
        JSONObject json = null;
        try {
            json = new JSONObject(singaporeLoginConfig);
            String packgeUrl = json.optString("packgeUrl");

            if (!TextUtils.isEmpty(packgeUrl)) {// 可展示
                btnSingaporeLogin.setVisibility(View.VISIBLE);
            } else {
                btnSingaporeLogin.setVisibility(View.GONE);
            }
            btnSingaporeLogin.setTag(packgeUrl);
        } catch (Exception e) {
            com.melledex.base.log.LogTool.error("Login", e.toString());
        }
    }

    /**
     * 初始化安全声明对话框
     */
    private void initSecurityStatementDialog(){
        // Builds a one-button reminder dialog whose button runs no extra action, so pressing it
        // only closes the dialog.
        AlertDialogView alertDialogView = new AlertDialogView(getActivity());
        securityStatementDialog = AlertDialogBuilder.buildAlertDialog(getActivity(), alertDialogView);
        alertDialogView.setDialog(securityStatementDialog);
        alertDialogView.setTitle(R.string.text_reminder);
        alertDialogView.setContent(R.string.text_security_statement_tips);
        alertDialogView.setButtonText(R.string.text_comfig);
        alertDialogView.setClickRunnable(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The QQ request code is handled before the switch and returns, so it never reaches the
        // area-code case. When no QQ login was started, loginListener is null and the result is
        // dropped.
        if (requestCode == 11101) {//QQ登录请求码
            if (loginListener != null) {
                Tencent.handleResultData(data, loginListener);
            }
            return;
        }
        switch (requestCode) {
            case RESULT_GET_AREA_CODE:
                // Only an OK result is applied; a cancelled picker keeps the previous area. The
                // values are also stored in fields so that onCreateView can reapply them.
                if (resultCode == Activity.RESULT_OK) {
                    areaCode = data.getStringExtra("areaCode");
                    areaName = data.getStringExtra("areaName");

                    areaCodeView.setText("+" + areaCode);
                    countryAreaName.setText(areaName);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        //注册NetworkEvent事件监听
        ConnectionBuddy.getInstance().registerForConnectivityEvents(this, LoginAndRegisterFragment.this, true);
    }

    @Override
    public void onStop() {
        super.onStop();

        //取消注册NetworkEvent事件监听
        ConnectionBuddy.getInstance().unregisterFromConnectivityEvents(this);
    }

    @Override
    public void onDestroyView() {
        // This pairs with the registration in onCreateView, so WeChat results and configuration
        // events stop reaching a fragment that has no views.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        // The page-state view is emptied and then nulled. onConnectionChange checks it for null
        // because of this.
        if(mPageStateView != null){
            mPageStateView.removeAllViews();
            mPageStateView.setBackgroundResource(0);
            mPageStateView = null;
        }
        super.onDestroyView();
    }

    /**
     * 隐藏软件盘
     */
    @Override
    public void hideSoftKeyboard() {
        // The manager is fetched lazily, and the account input's window token is used to hide the
        // keyboard. Any exception, such as from getActivity() returning null on a detached
        // fragment, is swallowed.
        try {
            if (inputMethodManager == null) {
                inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            if (inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(inputAccount.getWindowToken(), 0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 请求QQ登录结果回调
     */
    private class QQBaseUiListener implements IUiListener {
        @Override
        public void onCancel() {
            com.melledex.base.log.LogTool.debug("Login", "QQ Login cancel");
        }

        @Override
        public void onComplete(Object object) {
            if (object == null) {
                return;
            }
            // The response is cast to a JSONObject, and only ret 0 continues to the presenter with
            // openid and access_token. Other ret values are only logged. A wrong type or a missing
            // key throws, and the exception is caught and logged.
            try {
                JSONObject jsonResponse = (JSONObject) object;
                int ret = jsonResponse.getInt("ret");
                com.melledex.base.log.LogTool.debug("Login", "QQ Login, ret = " + ret);
                if (ret == 0) {
                    String openId = jsonResponse.getString("openid");
                    String accessToken = jsonResponse.getString("access_token");
                    TTLLoginPresenter.loginByQQ(accessToken, openId, getActivity(), LoginAndRegisterFragment.this);
                }
            } catch (Exception e) {
                com.melledex.base.log.LogTool.error("Login, error = ", e.toString());
            }
        }

        @Override
        public void onError(UiError uiError) {
            if (uiError != null) {
                com.melledex.base.log.LogTool.error("Login, UiError = ", uiError.toString());
            }
        }
    }

    /**
     * 发起QQ授权登录请求
     */
    private void sendQQLoginRequest() {
        // A QQ instance is created per request. Login starts only when no valid session exists;
        // with a valid session the click goes no further. The listener is created once and reused.
        Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity().getApplicationContext());
        if (!tencent.isSessionValid()) {
            if (loginListener == null) {
                loginListener = new QQBaseUiListener();
            }
            //all表示获取所有权限
            tencent.login(LoginAndRegisterFragment.this, "all", loginListener);
        }
    }

    /**
     * 发起微信授权登录请求
     */
    private void sendWXLoginRequest() {
        // Builds the WeChat authorisation request. The state joins two random 64-bit values in
        // unpadded hex: for example, 0x1f and 0xabc give "1fabc", so its length varies from 2 to
        // 32 characters.
        final SendAuth.Req req = new SendAuth.Req();
        //应用授权作用域，获取用户个人信息
        req.scope = "snsapi_userinfo";
        //用于保持请求和回调的状态
        req.state = Long.toHexString(WX_STATE_RANDOM.nextLong()) + Long.toHexString(WX_STATE_RANDOM.nextLong());

        // The API object is created per request. The reply is delivered back as a WXLoginEvent.
        IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
        api.sendReq(req);
    }

    /**
     * 接收微信登录结果
     *
     * @param wxLoginEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXLoginEvent(WXLoginEvent wxLoginEvent) {
        // Runs on the main thread. A null event or empty code is ignored; otherwise the code goes
        // to the presenter with this fragment as the view that receives the result.
        if (wxLoginEvent != null) {
            String wxCode = wxLoginEvent.code;
            com.melledex.base.log.LogTool.debug("Login", "wx login code received");
            if (!TextUtils.isEmpty(wxCode)) {
                TTLLoginPresenter.loginByWechat(wxCode, getActivity(), this);
            }
        }
    }


    @Override
    public void setLoginPassword(String tradeAccount, String accountid, String mobile, int accountType) {
        // Needs a host activity, which must be a UserAccountActivity for the cast.
        if(getActivity() == null){return;}
        ((UserAccountActivity) getActivity()).showSettingPasswordFragment(tradeAccount, accountid, mobile,accountType);
    }

    @Override
    public void bindMobile(String accountid, String sessionid) {

    }

    @Override
    public void cifBindMobile(String cifCode, String mobile) {

    }

    @Override
    public void cifBindMobile(Bundle bundle) {

    }

    @Override
    public void cifBindMobile(String tradeAccount, String accountid, String margin_max, String prefix, String aecode, String user_name, boolean fromThreeLogin) {

    }

    @Override
    public void cifBindMobile(String tradeAccount, String accountid, String margin_max, String prefix, boolean fromThreeLogin) {

    }

    @Override
    public void loginSuccess(JsonElement repsonseData) {
        // Delegates with a null accountID, which skips the trade-account lookup in the overload
        // below.
        loginSuccess(repsonseData, null);
    }

    @Override
    public void loginSuccess(JsonElement responseElement, final String accountID) {
        // A null response returns at once, before the delayed finish, so the screen stays open.
        if (responseElement == null) {
            return;
        }
        // If parsing yields null, all the model branches are skipped, but the delayed finish below
        // still runs.
        final UserModel data = GsonUtil.parseElement(responseElement, UserModel.class);
        if (data != null) {
            //sensordata统计
            UserModel.UserInfoModel userInfoModel = data.user_info;
            SensorsDataAPILoginConfig.login(userInfoModel.user_id,userInfoModel.pi);

            String sessionId = data.token;
            TradeAccountModel tradeAccount = null;
            // The trade-account lookup runs only when an accountID was given. The list is turned
            // back into a JSON string, parsed with a TypeToken, and the first entry whose
            // accountid matches ignoring case is taken; for example, "ab123" matches "AB123".
            if (!TextUtils.isEmpty(accountID)) {//是证券业务账号登录
                //获取证券账户
                String trade_account_list = null;
                if (data.user_info.trade_account_list != null) {
                    trade_account_list = data.user_info.trade_account_list.getAsJsonArray().toString();
                }
                if(!TextUtils.isEmpty(trade_account_list)){
                    ArrayList<TradeAccountModel> tradeAccountList = (ArrayList<TradeAccountModel>) GsonUtil.parseElement(trade_account_list, new TypeToken<ArrayList<TradeAccountModel>>() {
                    }.getType());
                    if (tradeAccountList != null && !tradeAccountList.isEmpty()) {
                        for (int i = 0; i < tradeAccountList.size(); i++) {
                            TradeAccountModel tradeAccountModel = tradeAccountList.get(i);
                            if (tradeAccountModel != null && accountID.equalsIgnoreCase(tradeAccountModel.accountid)) {
                                tradeAccount = tradeAccountModel;
                                break;
                            }
                        }
                    }
                }
            }

            // The branches are tried in order and the first match wins. A trade_phone result of
            // 10301 or 1 goes to binding and returns before the user info is saved, the login
            // event is posted or the activity is finished. Any other result falls through to the
            // save steps below.
            if (tradeAccount != null && tradeAccount.trade_phone != null) {

                //绑定手机登录流程
                if (tradeAccount.trade_phone.result == 10301) {
                    //弱绑定
                    cifBindMobile(data.user_info.user_account, sessionId, tradeAccount.trade_phone.data.prefix, tradeAccount.trade_phone.data.phone, tradeAccount.trade_phone.data.user_name, tradeAccount.trade_phone.data.user_account, true);
                    return;
                } else if (tradeAccount.trade_phone.result == 1) {
                    //强绑定
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 5);
                    bundle.putString("token", sessionId);
                    bundle.putString("account",data.user_info.user_account);
                    bundle.putBoolean("isTradeBind",true);
                    bundle.putString("sessionid", tradeAccount.sessionid);
                    bundle.putString("accountid", tradeAccount.accountid);
                    bundle.putString("acctype", tradeAccount.acctype);
                    bundle.putString("aecode", tradeAccount.aecode);
                    bundle.putString("margin_max", tradeAccount.margin_max);
                    // The phone fields are added only when trade_phone carries data. The other
                    // keys come from the matched trade account.
                    if(tradeAccount.trade_phone.data!=null) {
                        bundle.putString("prefix", tradeAccount.trade_phone.data.prefix);
                        bundle.putString("phone", tradeAccount.trade_phone.data.phone);
                        bundle.putString("user_name",tradeAccount.trade_phone.data.user_name);
                        bundle.putString("user_account",tradeAccount.trade_phone.data.user_account);
                    }

                    cifBindMobile(bundle);
                    return;
                }


            } else if ((UserFlagEnum.UNBINDFLAG.flag == data.user_info.profile_flag)
                    && TextUtils.isEmpty(data.user_info.email)) {//用户未绑定手机号，进入绑定手机号界面
                // The account has an unbound profile flag and no email. It needs a host activity,
                // opens the add-phone screen marked as a third-party login, and returns before any
                // user info is saved.
                if (getActivity() == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("imgUrl", data.user_info.icon_url);
                bundle.putString("userName", data.user_info.user_name);
                bundle.putString("token", data.token);
                bundle.putBoolean("isBindPhone", true);
                bundle.putString("operatorNo", data.user_info.user_id);
                bundle.putBoolean("isQQOrWechatLogin", true);
                ((UserAccountActivity) getActivity()).showAddLoginPhoneFragment(bundle);
                return;
            } else if (UserFlagEnum.UNBINDFLAG.flag == data.user_info.password_flag) {//设置登录密码

                String loginType = data.user_info.phone;
                int accountType = 1;
                if (TextUtils.isEmpty(loginType)) {
                    loginType = data.user_info.email;
                    if (loginType != null) {
                        accountType = 2;
                    }
                }
                if (accountType == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("account", data.user_info.phone);
                    bundle.putString("mobcountry", data.user_info.phone_prefix);
                    bundle.putString("token", data.token);
                    bundle.putString("operatorNo", data.user_info.user_id);
                    ((UserAccountActivity) getActivity()).showSetLoginAndRegisterPasswordFragment(bundle);
                } else if (accountType == 2) {
                    Bundle bundle = new Bundle();
                    bundle.putString("email", data.user_info.email);
                    bundle.putString("token", data.token);
                    bundle.putString("operatorNo", data.user_info.user_id);
                    ((UserAccountActivity) getActivity()).showSetLoginAndRegisterPasswordFragment(bundle);
                } else {
                    setLoginPassword(data.user_info.user_account, sessionId, loginType, accountType);
                }
                return;

            } else if (!UserConfig.getLoginState(AppContext.appContext)
                    && accountID != null && data.user_info.corporate_flag == 0) {
                // This branch does not return. When the app is not yet logged in locally, an
                // accountID exists and corporate_flag is 0, it starts another UserAccountActivity
                // with type 7 and then continues to save the login below. The email is used only
                // when phone is null, so an empty phone string keeps accountType 1 and the isEmpty
                // check skips the start.
                int accountType = 1;
                String loginName = data.user_info.phone;
                if (loginName == null) {
                    loginName = data.user_info.email;
                    accountType = 2;
                }

                if (!TextUtils.isEmpty(loginName) && getActivity() != null) {
                    Intent intent = new Intent(getActivity(), UserAccountActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 7);
                    bundle.putInt("accountType", accountType);
                    bundle.putString("loginName", loginName);
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                }
            }
            //首先注入登录用户信息
            UserConfig.parseUserInfoResponse(AppContext.appContext, data.user_info.user_account, responseElement);
            UserConfig.putLoginFromThree(true, AppContext.appContext);
            //发一个登录成功事件
            LoginEvent loginEvent = new LoginEvent();
            loginEvent.state = true;
            EventBus.getDefault().post(loginEvent);
        }
        //延迟500毫秒关闭界面
        final Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            AppContext.appContext.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            }, 500);

        }
    }

    @Override
    public void loginFail() {
    }

    @Override
    public void onConnectionChange(ConnectivityEvent event) {
        // Connected hides the network error and disconnected shows it; other states are ignored.
        // Both paths check the page-state view for null because onDestroyView clears it.
        if (event.getState() == ConnectivityState.CONNECTED) {
            if(mPageStateView != null) {
                mPageStateView.hideNetworkErrorMessage();
            }
        } else if(event.getState() == ConnectivityState.DISCONNECTED) {
            if(mPageStateView != null) {
                mPageStateView.showNetworkErrorMessage(2);
            }
        }
    }

    @Override
    public void loginSuccess(UserModel model) {

    }


    /**
     * 配置更新后刷新新加坡登录入口
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdatePoreList(UpdatePoreListEvent event) {
        // Rebuilds the Singapore entry only while the fragment is added, since the event can
        // arrive while it is detached.
        if(isAdded()){
            initSingaporeLoginButton();
        }

    }

    @Override
    protected String getPageAttributes() {
        return null;
    }

    @Override
    public String getPageCode() {
        return null;
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        //页面浏览
        JSONObject properties = new JSONObject();
        properties.put("pre_page", "");
        properties.put("page_title", "注册/登录首页");
        return properties;
    }

    @Override
    public String getScreenUrl() {
        return null;
    }
}
