/*
 * Lets the user confirm a securities trading account, either by fingerprint or by typing its
 * trading password. The fragment holds two panels, a fingerprint panel and a password panel, and
 * only one is visible at a time. onCreateView picks the starting panel from the stored bio token
 * and the fingerprint hardware. It then wires one click listener that moves between the panels,
 * runs the password login or opens the forgotten-password page. Results come back through the
 * IBindAccountView callbacks, or through the fingerprint authentication callbacks, and those close
 * the activity or switch panels.
 */
package com.melledex.zytx.module.user.account.ui;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.http.IJavaResponseHandler;
import com.melledex.zytx.http.WebServerConstants;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.setting.LanguageCondition;
import com.melledex.zytx.module.user.account.finger.FingerLoginManager;
import com.melledex.zytx.module.user.account.finger.FingerLoginPresenter;
import com.melledex.zytx.module.user.account.presenter.HostTransformManager;
import com.melledex.zytx.module.user.account.presenter.ITradeAccountLoginPresenter;
import com.melledex.zytx.module.user.account.presenter.TTLLoginPresenter;
import com.melledex.zytx.utils.CmbiSoftKeyboardUtil;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.utils.ToastUtil;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.utils.ViewClickEnableUtil;
import com.melledex.zytx.widget.AlertDialogBuilder;
import com.melledex.zytx.widget.AlertDialogView;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;

import org.json.JSONException;
import org.json.JSONObject;

public class TradeAccountValidateFragment extends ModuleFragment implements IBindAccountView,
    ScreenAutoTracker {

    /**
     * Password panel; its visibility is also the flag that other methods read to tell which panel
     * is showing.
     */
    private LinearLayout passwordLoginLayout;
    private ImageView closeBtn;
    private TextView titleView;
    private ImageView showPasswordBtn;
    private ImageView btnClearTradePassword;
    private TextView forgetPasswordView;
    private TextView tipsView;
    private EditText inputPasswordView;
    private Button confirmBtn;

    /**
     * Fingerprint panel, shown instead of passwordLoginLayout when a bio token exists.
     */
    private LinearLayout fingerLoginLayout;
    private TextView fingerLoginAccountView;
    private TextView usePasswordLoginView;
    private LinearLayout fingerLoginClickLayout;

    private ITradeAccountLoginPresenter presenter;
    /**
     * Account id taken from the "account" argument; it stays null when no arguments were passed.
     */
    private String account;
    /**
     * Stored fingerprint bio token; an empty value means fingerprint login is off, and the code
     * clears it whenever the token is found unusable.
     */
    private String bioToken;
    /**
     * Once true, the close button and back press stop returning the user to the fingerprint panel,
     * so the user stays on password entry.
     */
    private boolean isFingerChange = false;
    /**
     * Trade session length in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000, which is 24 hours.
     */
    private long mTime = 24 * 60 * 60 * 1000;

    /**
     * Shared handler for every clickable view, dispatched by comparing the clicked view against
     * the stored fields; it is also called directly to force the switch to the password panel.
     */
    private OnClickListenerForSingle onClickListenerForSingle = new OnClickListenerForSingle() {
        @Override
        public void onSingleClick(View v) {
            if(v == closeBtn){
                // Close from the password panel goes back to fingerprint only when a token exists,
                // the device has fingerprint hardware with enrolled prints and a secure lock
                // screen, and no earlier failure has set isFingerChange; otherwise the page is
                // left.
                if(!isFingerChange && passwordLoginLayout.getVisibility() == View.VISIBLE &&
                        !TextUtils.isEmpty(bioToken) &&
                        FingerLoginManager.getInstance().isHardwareDetected() &&
                        FingerLoginManager.getInstance().hasEnrolledFingerprints() &&
                        FingerLoginManager.getInstance().isKeyguardSecure()) {
                    passwordLoginLayout.setVisibility(View.GONE);
                    fingerLoginLayout.setVisibility(View.VISIBLE);
                    titleView.setText(R.string.text_safety_certification);
                } else {
                    // Pops this fragment if other entries remain on the back stack, otherwise ends
                    // the whole activity.
                    if(getActivity().getSupportFragmentManager().getBackStackEntryCount() > 1){
                        getActivity().getSupportFragmentManager().popBackStack();
                    } else {
                        getActivity().finish();
                    }
                }
            } else if(v == forgetPasswordView){
                // Disables the link at once so repeated taps do not open several web pages.
                ViewClickEnableUtil.setViewDisableStatus(forgetPasswordView);

                SensorsDataSendUtils.sendCustomClickData("忘记密码",
                    "验证证券账户交易密码页", "button");

                // PasswordType=1 is always sent; the account is appended only when present, so the
                // page still opens without it.
                String forgetPasswordUrl = WebServerConstants.WEB_RESET_PASSWORD + "?PasswordType=1";
                if(!TextUtils.isEmpty(account)) {
                    try {
                        // URL_SAFE uses '-' and '_' in place of '+' and '/', and NO_WRAP drops
                        // line breaks, so the value can sit in a query string; for example "ab"
                        // becomes "YWI=". If encoding throws, the account parameter is just left
                        // off.
                        String encodeAccount = Base64.encodeToString(account.getBytes("UTF-8"),
                                Base64.URL_SAFE | Base64.NO_WRAP);
                        forgetPasswordUrl += "&account=" + encodeAccount;
                    } catch (Exception e) {
                    }
                }
                // The "ttlFlag" extra is passed to the web wrapper activity along with the page.
                Bundle args = new Bundle();
                args.putString("ttlFlag", "1");
                UITools.intentWebWrapperActivity(getActivity(), getString(R.string.text_forget_password),
                    forgetPasswordUrl, null,
                    false, true, false, false, args);
            } else if(v == confirmBtn){
                // Both the system keyboard and the security keyboard are hidden before validation,
                // so a toast or result is not covered.
                hideKeyboard();

                String tradePassword = inputPasswordView.getText().toString();
                if(TextUtils.isEmpty(tradePassword)){
                    ToastUtil.getInstance().makeText(R.string.toast_password_isempty, Toast.LENGTH_SHORT);
                    return;
                }
                if(TextUtils.isEmpty(account)){
                    ToastUtil.getInstance().makeText(R.string.text_params_wrong, Toast.LENGTH_SHORT);
                    return;
                }

                // Clears any stored user token before the trade-account login begins.
                UserConfig.putUserToken("", AppContext.appContext);

                // Blocks repeat taps while the login request runs.
                ViewClickEnableUtil.setViewDisableStatus(confirmBtn);
                // The result arrives later through loginSuccess, loginFail or bindMobile on this
                // fragment, which is passed as the view.
                TTLLoginPresenter.loginByTradeAccount(account, tradePassword,
                        getActivity(), TradeAccountValidateFragment.this, getArguments());

                SensorsDataSendUtils.sendWebClickLoginData("确认",
                    "注册登录首页（证券账户交易密码验证后续页面）");
            } else if(v == showPasswordBtn){
                // Toggles between visible and masked password input. Changing the input type moves
                // the cursor to the start, so each branch puts the selection back at the end of
                // any typed text.
                if(inputPasswordView.getInputType() != (InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {

                    inputPasswordView.setInputType(InputType.TYPE_CLASS_TEXT |
                        InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    showPasswordBtn.setImageResource(R.drawable.icon_show_password_open);

                    String content = inputPasswordView.getText().toString();
                    if(!TextUtils.isEmpty(content)) {
                        inputPasswordView.setSelection(content.length());
                    }
                } else {
                    inputPasswordView.setInputType(InputType.TYPE_CLASS_TEXT |
                        InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    showPasswordBtn.setImageResource(R.drawable.icon_show_password_close);

                    String content = inputPasswordView.getText().toString();
                    if(!TextUtils.isEmpty(content)) {
                        inputPasswordView.setSelection(content.length());
                    }
                }
            } else if(v == usePasswordLoginView) {
                // Switches to password entry and clears the title, which only the fingerprint
                // panel sets.
                passwordLoginLayout.setVisibility(View.VISIBLE);
                fingerLoginLayout.setVisibility(View.GONE);
                titleView.setText(null);

                sendPageview_loginData();
            } else if(v == fingerLoginClickLayout) {
                onFingerLogin();
            } else if(v == btnClearTradePassword) {
                inputPasswordView.setText("");
            }
        }
    };

    //隐藏系统键盘
    private void hideKeyboard() {
        // Hides the platform soft keyboard for the password field's window, then the app's
        // security keyboard, since either may be showing.
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
            .getSystemService(getActivity().INPUT_METHOD_SERVICE);
        if (null != inputMethodManager) {
            inputMethodManager.hideSoftInputFromWindow(inputPasswordView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

        CmbiSoftKeyboardUtil.hideSecurityKeyboard(inputPasswordView);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout params from the root element of the XML are not
        // applied.
        View view = inflater.inflate(R.layout.fragment_trade_account_validate, null);
        passwordLoginLayout = (LinearLayout) view.findViewById(R.id.password_login_layout);
        fingerLoginLayout = (LinearLayout) view.findViewById(R.id.finger_print_login_layout);
        titleView = (TextView) view.findViewById(R.id.text_title);
        // The spacer is sized to the real status bar height; if that height reads 0 or the view
        // has no params, the default height from the layout is kept.
        View statusBarBg = view.findViewById(R.id.status_bar_bg);
        statusBarBg.setVisibility(View.VISIBLE);
        int statusBarH = DeviceManager.getStatusBarHeight(AppContext.appContext);
        if(statusBarH > 0 && statusBarBg.getLayoutParams() != null) {
            statusBarBg.getLayoutParams().height = statusBarH;
        }
        if(getArguments() != null) {
            account = getArguments().getString("account");
        }

        // Chooses the starting panel. Only hardware presence is checked here; enrollment and
        // lock-screen state are reported later by the fingerprint callbacks.
        bioToken = UserConfig.getFingerLoginBioToken();
        if(!TextUtils.isEmpty(bioToken) &&
                FingerLoginManager.getInstance().isHardwareDetected()) {
            passwordLoginLayout.setVisibility(View.GONE);
            fingerLoginLayout.setVisibility(View.VISIBLE);
            titleView.setText(R.string.text_safety_certification);
            // Starts the fingerprint prompt 500 ms later on the main handler instead of during
            // view creation.
            AppContext.appContext.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onFingerLogin();
                }
            }, 500);
        } else {
            // A token on a device without fingerprint hardware can't be used, so it is cleared
            // from the field, from settings and from the cache.
            if(!TextUtils.isEmpty(bioToken)) {
                bioToken = "";
                UserConfig.setFingerLoginBioToken("");
                UserConfig.clearCacheBioToken();
            }
            passwordLoginLayout.setVisibility(View.VISIBLE);
            fingerLoginLayout.setVisibility(View.GONE);
            sendPageview_loginData();
        }

        // These views are looked up after the panel choice; the code above touches only the two
        // panels and the title.
        closeBtn = (ImageView) view.findViewById(R.id.btn_close);
        showPasswordBtn = (ImageView) view.findViewById(R.id.btn_show_password);
        btnClearTradePassword = (ImageView) view.findViewById(R.id.btn_clear_trade_password);
        forgetPasswordView = (TextView) view.findViewById(R.id.btn_forget_password);
        tipsView = (TextView) view.findViewById(R.id.action_tips_view);
        inputPasswordView = (EditText) view.findViewById(R.id.input_password);
        confirmBtn = (Button) view.findViewById(R.id.btn_confirm);

        fingerLoginAccountView = (TextView) view.findViewById(R.id.finger_login_account);
        usePasswordLoginView = (TextView) view.findViewById(R.id.use_password_login);

        fingerLoginClickLayout = (LinearLayout) view.findViewById(R.id.finger_print_layout);

        SimpleDraweeView iconView = (SimpleDraweeView) view.findViewById(R.id.drawee_icon);
        String userIcon = UserConfig.getUserIcon(AppContext.appContext);
        // The icon is loaded only when a stored address exists, after passing it through the host
        // transform.
        if(!TextUtils.isEmpty(userIcon)) {
            iconView.setImageURI(Uri.parse(HostTransformManager.appHostTransform(userIcon)));
        }

        closeBtn.setOnClickListener(onClickListenerForSingle);
        showPasswordBtn.setOnClickListener(onClickListenerForSingle);
        btnClearTradePassword.setOnClickListener(onClickListenerForSingle);
        forgetPasswordView.setOnClickListener(onClickListenerForSingle);
        confirmBtn.setOnClickListener(onClickListenerForSingle);
        usePasswordLoginView.setOnClickListener(onClickListenerForSingle);
        fingerLoginClickLayout.setOnClickListener(onClickListenerForSingle);
        // The account fills the format placeholder; a null account shows as the text "null".
        tipsView.setText(String.format(getResources().getString(R.string.text_input_trade_account_password), account));
        if(LanguageCondition.isEnglish()){
            tipsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        }
        fingerLoginAccountView.setText(String.format(getResources().getString(R.string.text_stock_account), account));
        // Enables confirm and shows the clear button only while the field has text.
        inputPasswordView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Edits made while the password panel is hidden are ignored and leave the button
                // states unchanged.
                if(s == null || passwordLoginLayout.getVisibility() != View.VISIBLE) {
                    return;
                }
                String content = s.toString();
                if(content != null && content.length() > 0){
                    confirmBtn.setEnabled(true);
                    btnClearTradePassword.setVisibility(View.VISIBLE);
                } else {
                    confirmBtn.setEnabled(false);
                    btnClearTradePassword.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        SensorsDataSendUtils.sendCustomClickData("注册/登录（证券账户交易密码验证后续页面）",
            "注册登录首页", "button");
        // FLAG_SECURE blocks screenshots and screen capture of this window, but only when log
        // printing is disabled.
        if(getActivity() != null && getActivity().getWindow() != null && !LogTool.isEnablePrint()){
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        return view;
    }

    /**
     * Returns no page attributes.
     */
    @Override
    protected String getPageAttributes() {
        return null;
    }

    /**
     * Reports no screen URL to auto-tracking.
     */
    @Override
    public String getScreenUrl() {
        return null;
    }

    /**
     * Reports no page code.
     */
    @Override
    public String getPageCode() {
       return null;
    }

    /**
     * Runs fingerprint authentication. A match logs in with the stored token, while repeated
     * failures or an unusable sensor show a non-cancelable dialog whose button moves the user to
     * password entry.
     */
    private void onFingerLogin() {
        FingerLoginManager.getInstance().authenticate(getActivity(), new FingerLoginManager.CheckFingerPrintCallback() {
            @Override
            public void onAuthenticationFailed(int errorTimes) {
                // Fewer than 5 failures do nothing, and the prompt stays up. At 5 or more the user
                // is told, and dismissing the dialog locks out the way back to fingerprint.
                if(errorTimes >= 5) {
                    try{
                        AlertDialogView alertDialogView = new AlertDialogView(getActivity());
                        // Any exception while building or showing the dialog is swallowed, which
                        // leaves the current panel unchanged.
                        final Dialog alertDialog = AlertDialogBuilder.buildAlertDialog(
                                getActivity(), alertDialogView);
                        alertDialogView.setDialog(alertDialog);
                        alertDialogView.setCloseButtonShow(false);
                        alertDialogView.setTitle(R.string.text_notice_system);
                        alertDialogView.setContent(R.string.text_finger_login_error_times);
                        alertDialogView.setButtonText(R.string.btn_determine);
                        alertDialogView.setClickRunnable(new Runnable() {
                            @Override
                            public void run() {
                                isFingerChange = true;
                                passwordLoginLayout.setVisibility(View.VISIBLE);
                                fingerLoginLayout.setVisibility(View.GONE);
                                titleView.setText(null);

                                sendPageview_loginData();
                            }
                        });
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onAuthenticationSucceeded() {
                // Sends the account and bio token to the fingerprint login presenter; the
                // callbacks below handle the server result.
                FingerLoginPresenter.getInstance().loginByFingerPrint(getActivity(), account, bioToken,
                        new IJavaResponseHandler<String>() {
                            @Override
                            public void onResponseSuccess(String content) {
                                // The activity is checked both now and when the delayed task runs,
                                // because the fragment may be detached during the 500 ms wait.
                                if(getActivity() != null) {
                                    AppContext.appContext.mainHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(getActivity() != null){
                                                getActivity().finish();
                                            }
                                        }
                                    }, 500);
                                }
                            }

                            @Override
                            public void onResponseFail(int code, String content) {

                            }

                            @Override
                            public void onResponseFail(String errorCode, String msg) {
                                if(!TextUtils.isEmpty(msg)) {
                                    ToastUtil.getInstance().makeText(msg);
                                }
                                // Only this error code clears the stored token everywhere and
                                // switches to the password panel by reusing the click handler;
                                // other failures just show the message.
                                if("AUTH200048".equals(errorCode)) {
                                    bioToken = "";
                                    UserConfig.setFingerLoginBioToken("");
                                    UserConfig.clearCacheBioToken();
                                    onClickListenerForSingle.onSingleClick(usePasswordLoginView);
                                }
                            }

                            @Override
                            public void onServerError(String errorMsg) {
                                if(!TextUtils.isEmpty(errorMsg)) {
                                    ToastUtil.getInstance().makeText(errorMsg);
                                }
                            }
                        });
            }

            @Override
            public void onFingerPrintDisable(int errorCode) {
                try{
                    AlertDialogView alertDialogView = new AlertDialogView(getActivity());
                    final Dialog alertDialog = AlertDialogBuilder.buildAlertDialog(
                            getActivity(), alertDialogView);
                    alertDialogView.setDialog(alertDialog);
                    alertDialogView.setCloseButtonShow(false);
                    alertDialogView.setTitle(R.string.text_notice_system);
                    // Each error code picks a dialog text. Only code 2 also sets isFingerChange,
                    // so code 1 and the other codes still allow a later return to fingerprint
                    // through close or back.
                    if(errorCode == 1) {
                        alertDialogView.setContent(R.string.text_finger_print_disable3);
                    } else if(errorCode == 2) {
                        isFingerChange = true;
                        alertDialogView.setContent(R.string.text_finger_print_disable4);
                    } else { //指纹登录不可用
                        alertDialogView.setContent(R.string.text_finger_print_disable);
                    }
                    alertDialogView.setButtonText(R.string.btn_determine);
                    // Dismissing the dialog always switches to the password panel and sends the
                    // login page view event.
                    alertDialogView.setClickRunnable(new Runnable() {
                        @Override
                        public void run() {
                            passwordLoginLayout.setVisibility(View.VISIBLE);
                            fingerLoginLayout.setVisibility(View.GONE);
                            titleView.setText(null);

                            sendPageview_loginData();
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
     * Records the 24-hour trade session, then closes the page after 500 ms. The close happens only
     * when the host is UserAccountActivity; other hosts keep the activity open.
     */
    @Override
    public void loginSuccess() {
        if(getActivity() != null) {
            //将交易账户会话 24小时
            UserConfig.putTradeAccountSessionTime(mTime,getActivity());
            if(getActivity() instanceof UserAccountActivity) {
                AppContext.appContext.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(getActivity() != null){
                            getActivity().finish();
                        }
                    }
                }, 500);
            }
        }
    }

    @Override
    public void loginFail() {

    }

    /**
     * Back-press hook that returns true when it consumed the press by switching from password to
     * fingerprint, under the same conditions as the close button, and false otherwise.
     */
    public boolean onBackClick() {
        try {
            // Any exception from the fingerprint checks is swallowed and the method falls through
            // to return false.
            if(!isFingerChange && passwordLoginLayout.getVisibility() == View.VISIBLE &&
                    !TextUtils.isEmpty(bioToken) &&
                    FingerLoginManager.getInstance().isHardwareDetected() &&
                    FingerLoginManager.getInstance().hasEnrolledFingerprints() &&
                    FingerLoginManager.getInstance().isKeyguardSecure()) {
                passwordLoginLayout.setVisibility(View.GONE);
                fingerLoginLayout.setVisibility(View.VISIBLE);
                titleView.setText(R.string.text_safety_certification);
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Opens the personal profile setup with the operation key and mobile number, and closes the
     * current activity only when it is UserAccountActivity.
     */
    @Override
    public void bindMobile(String opkey, String mobile) {
        UITools.showSettingPersonalProfileFragment(getActivity(), opkey, mobile);
        if(getActivity() instanceof UserAccountActivity) {
            getActivity().finish();
        }
    }

    /**
     * Fixed properties attached to this screen's auto-tracked page event.
     */
    @Override
    public JSONObject getTrackProperties() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("pre_page", "注册登录");
        object.put("page_title", "验证证券账户交易密码页（非用户态）");
        return object;
    }

    /**
     * Page-view event sent each time the password panel is shown.
     */
    private void sendPageview_loginData() {
        SensorsDataSendUtils.sendPageview_loginData("注册登录首页（证券账户交易密码验证后续页面）");
    }
}
