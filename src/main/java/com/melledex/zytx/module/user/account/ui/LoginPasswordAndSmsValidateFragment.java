/*
 * Runs the second login step for an account picked earlier: the user proves identity either with
 * the login password or with a code typed into the SMS field, and the same screen also serves
 * registration and phone binding, chosen by the arguments read in onCreateView. Password login
 * goes through TTLLoginPresenter.mergeLogin, and its result comes back to loginSuccess(UserModel).
 * Sending codes and SMS login go through TTLLoginPresenter with smsSendResultCallback, whose
 * results drive the countdown Handler, the captcha popup and the moves to other pages through
 * UserAccountActivity. The SMS and voice countdowns live in smsTimeLeft and voiceCodeTimeLeft, and
 * mHandler ticks them once a second. Static fields keep the last send times, account and code
 * channel across instances, so a reopened page resumes the same 60-second window. onCreateView
 * must run before any click or callback, because it creates mHandler and the presenter they use;
 * onDestroyView stops both.
 */
package com.melledex.zytx.module.user.account.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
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
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.event.user.LoginEvent;
import com.melledex.zytx.http.IJavaResponseHandler;
import com.melledex.zytx.http.WebServerConstants;
import com.melledex.zytx.http.response.user.UserModel;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.setting.LanguageCondition;
import com.melledex.zytx.module.user.account.presenter.PasswordAndSmsValidatePresenter;
import com.melledex.zytx.module.user.account.presenter.TTLLoginPresenter;
import com.melledex.zytx.utils.CmbiSoftKeyboardUtil;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.utils.ToastUtil;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.utils.ViewClickEnableUtil;
import com.melledex.zytx.widget.AlertDialogBuilder;
import com.melledex.zytx.widget.AlertDialogView;
import com.melledex.zytx.widget.GraphicVerificationCodePopupWindow;
import com.melledex.zytx.widget.GraphicVerificationCodeView;
import com.melledex.zytx.widget.textview.MediumTextViewChinese;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录页面中登录密码验证和短信验证的碎片类
 */
public class LoginPasswordAndSmsValidateFragment extends ModuleFragment implements
        ILoginView, View.OnClickListener{

    /**
     * Message codes for mHandler. Each message runs one tick of its countdown, and each tick that
     * leaves time above zero posts the same code again 1000 ms later, so one posted message starts
     * a whole chain.
     */
    private static final int MSG_UPDATE_SMS_TIME = 1;//更新短信倒计时
    private static final int MSG_UPDATE_VOICE_CODE_TIME = 2;//更新语音验证码倒计时

    /**
     * Length in seconds of both countdowns. The resend guards in onClick and showSmsCodeLayout use
     * their own literal 60 * 1000 ms, so changing this alone does not change how long a resend is
     * refused.
     */
    private static final int SMS_MAX_TIME = 60;

    /**
     * Static, so it outlives this fragment. showSmsCodeLayout compares it with the current account
     * to decide whether a countdown left by an earlier instance should resume instead of sending a
     * new code. Only showSmsCodeLayout writes it, right after it requests a code.
     */
    private static String lastAccount;

    /**
     * Wall-clock times in ms of the last SMS and voice requests, shared by every instance because
     * they are static. Zero means no window is active; failures and the end of the SMS countdown
     * reset them to zero so the next tap goes through at once.
     */
    private static long lastSendSmsTime = 0;
    private static long lastSendVoiceTime = 0;

    /**
     * Code channel of the last successful send callback, "normal" or "voice". The captcha ticket
     * callback resends with this value, so a voice request that ran into a captcha is retried as
     * voice.
     */
    private static String lastVerifyCodeType = "normal";

    /**
     * securityHint value in the login response that sends loginSuccess(UserModel) to the
     * set-password page instead of closing the activity.
     */
    private static final String TEMP_SECURITY_HINT_LOGIN = "WEAK_PWD";

    private ImageView closeBtn;
    private TextView pageTitleView;
    private TextView actionTipsView;
    private EditText passwordView;
    private ImageView showPasswordBtn;
    private Button confirmBtn;
    private Button smsQuicklyLoginBtn;
    private TextView forgetPasswordBtn;
    private RelativeLayout passwordLayout;
    private RelativeLayout smsCodeLayout;
    private TextView sendSmsView;
    private TextView sendVoiceCodeView;
    private TextView voiceCodeTipView;
    private EditText inputSmsView;
    private ImageView btnClearAccountPassword;
    /**
     * Built lazily by showGraphicVerificationCodePopupWindow and reused for up to five minutes;
     * onDestroyView detaches its callback and drops it.
     */
    private GraphicVerificationCodePopupWindow graphicVerificationCodePopupWindow;

    /**
     * Both flags come from the arguments. With a non-empty mobcountry either one opens the SMS
     * layout first, and isBindPhone switches every send and submit to the setLoginName calls that
     * carry token.
     */
    private boolean isRegister = false;
    private boolean isBindPhone = false;
    /**
     * Copied from the fragment arguments in onCreateView. They stay null when there are no
     * arguments or a key is missing, which the TextUtils.isEmpty checks treat the same as empty.
     */
    private String account;
    private String mobcountry;
    private String token;
    private String operatorNo;
    private String accountType;

    /**
     * One dialog and view pair shared by all three showAlertDialog overloads, built on first use
     * and then refilled for each message.
     */
    private Dialog messageDialog;
    private AlertDialogView messageDialogView;

    /**
     * Created in onCreateView on the thread that builds the view, so ticks run there and may touch
     * views. onDestroyView removes every pending message to end both chains.
     */
    private Handler mHandler;

    private PasswordAndSmsValidatePresenter validatePresenter;

    /**
     * Seconds left on each countdown; zero means idle. The handler decrements before drawing, so
     * setting 60 and posting at once shows 59 on the first tick, and the button comes back after
     * 59 more ticks.
     */
    private int smsTimeLeft = 0;
    private int voiceCodeTimeLeft = 0;

    /**
     * Set once an SMS has been sent or a running countdown was resumed. It makes showSmsCodeLayout
     * show only the sent-to tip rather than request another code; nothing in this class sets it
     * back to false.
     */
    private boolean isOlreadySendSms = false;

    /**
     * Receives results from PasswordAndSmsValidatePresenter and from TTLLoginPresenter.sendSmsCode
     * and loginBySmsCode. Every method that does work starts by returning when the activity is
     * gone or finishing, because each one then touches views or the activity.
     */
    private PasswordAndSmsValidatePresenter.ISmsSendResultCallback smsSendResultCallback = new PasswordAndSmsValidatePresenter.ISmsSendResultCallback() {
        @Override
        public void sendSuccess(String verifyCode) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            // Recorded before the isAdded and captcha checks, so a captcha answered later resends
            // over the same channel.
            lastVerifyCodeType = "normal";

            if(!isAdded()){
                return;
            }

            // The server can answer a send with a captcha demand instead of a code. The popup
            // collects a ticket, and its callback calls sendSmsCode again; "INVALID_TICKET" stops
            // here with no countdown and no message.
            if("SHOW_SLIDE_CAPTCHA".equals(verifyCode)){
                showGraphicVerificationCodePopupWindow();
                return;
            }else if("INVALID_TICKET".equals(verifyCode)){
                return;
            }

            // Only start a countdown when none is running. The handler reschedules itself each
            // tick, so a second chain would make the timer drop two steps a second. This check
            // comes after the captcha check, so only a real send starts the countdown.
            if (smsTimeLeft <= 0) {
                isOlreadySendSms = true;
                smsTimeLeft = SMS_MAX_TIME;
                mHandler.sendEmptyMessage(MSG_UPDATE_SMS_TIME);
            }

            // Starts the 60-second window in which the sendSmsView click refuses another send.
            lastSendSmsTime = System.currentTimeMillis();

            // The tip shows the number with its prefix; for example, mobcountry "86" and account
            // "12345678" put "+86 12345678" into text_sms_send_to. With no prefix, the bare
            // account is used.
            if(!TextUtils.isEmpty(mobcountry)){
                if(actionTipsView != null) {
                    actionTipsView.setVisibility(View.VISIBLE);
                    actionTipsView.setText(String.format(getResources().getString(R.string.text_sms_send_to),"+" + mobcountry + " " + account));
                }
            }else{
                if(actionTipsView != null) {
                    actionTipsView.setVisibility(View.VISIBLE);
                    actionTipsView.setText(String.format(getResources().getString(R.string.text_sms_send_to),account));
                }
            }
        }

        @Override
        public void sendVoiceCodeSuccess(String mobileNumber,String verifyCode) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            lastVerifyCodeType = "voice";

            if(!isAdded()){
                return;
            }

            if("SHOW_SLIDE_CAPTCHA".equals(verifyCode)){
                showGraphicVerificationCodePopupWindow();
                return;
            }else if("INVALID_TICKET".equals(verifyCode)){
                return;
            }

            String message = "";

            // Names the calling number when the response gave one; otherwise a generic reminder is
            // shown.
            if (!TextUtils.isEmpty(mobileNumber)) {
                message = String.format(AppContext.appContext.getResources().getString(R.string.text_call_reminder_content), mobileNumber);
            } else {
                message = AppContext.appContext.getResources().getString(R.string.text_call_reminder_no_number);
            }

            showAlertDialog(R.string.text_call_reminder, message, null);

            // Starts the voice countdown. The button turns grey, shows "(60)" and is disabled, the
            // tip changes to text_voice_code_again and is disabled too, and the message posted at
            // once begins the ticks that enable both again at zero.
            voiceCodeTimeLeft = SMS_MAX_TIME;
            sendVoiceCodeView.setVisibility(View.VISIBLE);
            sendVoiceCodeView.setTextColor(getActivity().getResources()
                    .getColor(R.color.color_BCC3CC));
            sendVoiceCodeView.setText("(" + voiceCodeTimeLeft + ")");
            sendVoiceCodeView.setEnabled(false);
            voiceCodeTipView.setEnabled(false);
            voiceCodeTipView.setText(R.string.text_voice_code_again);
            mHandler.sendEmptyMessage(MSG_UPDATE_VOICE_CODE_TIME);
        }

        @Override
        public void sendFail(String errMsg) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            // Clearing both values and posting one tick drives the handler into its zero branch:
            // smsTimeLeft goes from 0 to -1, is clamped to 0, and the send button comes back with
            // its normal text and colour. lastSendSmsTime = 0 lets the user retry at once.
            lastSendSmsTime = 0;
            smsTimeLeft = 0;
            mHandler.sendEmptyMessage(MSG_UPDATE_SMS_TIME);
            if(actionTipsView != null) {
                actionTipsView.setVisibility(View.INVISIBLE);
            }
            if(!TextUtils.isEmpty(errMsg)) {
                ToastUtil.getInstance().makeText(errMsg, Toast.LENGTH_SHORT);
            }
        }

        @Override
        public void sendVoiceCodeFail(String errMsg) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            // Only the time is cleared so the voice guard allows a retry. A failed request never
            // started a voice countdown, so the views need no reset.
            lastSendVoiceTime = 0;
            if (TextUtils.isEmpty(errMsg)) {
                showAlertDialog(R.string.text_reminder, R.string.text_send_voice_code_fail, null);
            } else {
                showAlertDialog(R.string.text_reminder, errMsg, null);
            }
        }

        // Empty body: a bind result reported through this callback changes nothing on this screen.
        @Override
        public void bindSuccess(String errMsg) {

        }

        @Override
        public void loginSuccess(UserModel model,JsonElement element) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }


            // When password_flag is 0, the SMS login passes the new token to the set-password
            // page. The code field is cleared afterwards; the 4-character watcher ignores the
            // empty text, so clearing it sends nothing.
            if(model.user_info.password_flag == 0){
                //没有登录密码 跳到完善账户信息页面
                Bundle bundle = new Bundle();
                bundle.putString("account",account);
                bundle.putString("mobcountry", mobcountry);
                bundle.putString("token", model.token);
                UserAccountActivity activity = (UserAccountActivity) getActivity();
                activity.showSetLoginAndRegisterPasswordFragment(bundle);
                inputSmsView.setText("");
            }else {
                // Stores the user data from the raw response under this account, announces the
                // login on EventBus and closes the activity after 500 ms. The runnable checks
                // getActivity again, because the fragment may be detached by then.
                UserConfig.parseUserInfoResponse(AppContext.appContext, account, element);

                LoginEvent event = new LoginEvent();
                event.state = true;
                EventBus.getDefault().post(event);

                AppContext.appContext.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }, 500);
            }
        }

        @Override
        public void phoneNumberExists(String account, String loginName) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            inputSmsView.setText("");
            UserAccountActivity activity = (UserAccountActivity) getActivity();
            activity.showPhoneNumberExistsFragment(LoginPasswordAndSmsValidateFragment.this.account,token, account, loginName);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout_* attributes on the XML root are not applied.
        View view = inflater.inflate(R.layout.fragment_login_password_sms_validate, null);
        View statusBarBgView = view.findViewById(R.id.status_bar_bg);
        statusBarBgView.setVisibility(View.VISIBLE);

        // The status bar spacer is resized to the real status bar height; a height of 0 or less,
        // or a view with no layout params, keeps the height from the XML.
        int statusBarHeight = DeviceManager.getStatusBarHeight(AppContext.appContext);

        if (statusBarHeight > 0) {
            if (statusBarBgView.getLayoutParams() != null) {
                statusBarBgView.getLayoutParams().height = statusBarHeight;
            }
        }

        // Arguments set the mode and the account. Without them both flags stay false, the strings
        // stay null and the password layout is shown.
        if (getArguments() != null) {
            isRegister = getArguments().getBoolean("isRegister", false);
            isBindPhone = getArguments().getBoolean("isBindPhone", false);
            account = getArguments().getString("account");
            mobcountry = getArguments().getString("mobcountry");
            token = getArguments().getString("token");
            operatorNo = getArguments().getString("operatorNo");
            accountType = getArguments().getString("accountType");
        }
        closeBtn = (ImageView) view.findViewById(R.id.btn_close);
        pageTitleView = (TextView) view.findViewById(R.id.page_title_view);
        actionTipsView = (TextView) view.findViewById(R.id.action_tips_view);
        passwordView = (EditText) view.findViewById(R.id.input_password);
        showPasswordBtn = (ImageView) view.findViewById(R.id.btn_show_password);
        btnClearAccountPassword = (ImageView) view.findViewById(R.id.btn_clear_account_password);
        confirmBtn = (Button) view.findViewById(R.id.btn_confirm);
        confirmBtn.setTypeface(MediumTextViewChinese.typeface, Typeface.NORMAL);
        smsQuicklyLoginBtn = (Button) view.findViewById(R.id.btn_sms_quickly_login);
        smsQuicklyLoginBtn.setTypeface(MediumTextViewChinese.typeface, Typeface.NORMAL);
        forgetPasswordBtn = (TextView) view.findViewById(R.id.btn_forget_password);
        passwordLayout = (RelativeLayout) view.findViewById(R.id.password_layout);
        smsCodeLayout = (RelativeLayout) view.findViewById(R.id.sms_code_layout);

        sendSmsView = (TextView) view.findViewById(R.id.btn_send_sms);
        sendVoiceCodeView = (TextView) view.findViewById(R.id.voice_code_view);
        voiceCodeTipView = (TextView) view.findViewById(R.id.voice_code_tip_view);
        inputSmsView = (EditText) view.findViewById(R.id.input_sms_code);

        // In English, the voice hint and the link text become one string on voiceCodeTipView,
        // coloured from character 43 to its end, and sendVoiceCodeView is hidden. The tip has its
        // own click listener below, so tapping it still requests a voice code.
        if (LanguageCondition.isEnglish()) {
            sendSmsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            String msg = voiceCodeTipView.getText().toString() + sendVoiceCodeView.getText().toString();

            SpannableString spannableString = new SpannableString(msg);
            final int colorD2 = getResources().getColor(R.color.color_1F8ADB);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(colorD2);
            spannableString.setSpan(colorSpan, 43, msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            voiceCodeTipView.setText(spannableString);

            sendVoiceCodeView.setVisibility(View.GONE);

        }

        closeBtn.setOnClickListener(this);
        showPasswordBtn.setOnClickListener(this);
        btnClearAccountPassword.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        smsQuicklyLoginBtn.setOnClickListener(this);
        forgetPasswordBtn.setOnClickListener(this);
        sendSmsView.setOnClickListener(this);
        sendVoiceCodeView.setOnClickListener(this);
        voiceCodeTipView.setOnClickListener(this);

        // The presenter gets the callback before any click can start a request; onDestroyView
        // cancels it.
        validatePresenter = new PasswordAndSmsValidatePresenter(getActivity());
        validatePresenter.setSmsSendResultCallback(smsSendResultCallback);
        // Each case is one tick: decrement, clamp at 0, then either draw the remaining seconds and
        // schedule the next tick, or restore the idle button. When the fragment is not added, a
        // tick draws nothing and schedules nothing, which ends that chain.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_UPDATE_SMS_TIME:
                        smsTimeLeft--;
                        if (smsTimeLeft < 0) {
                            smsTimeLeft = 0;
                        }
                        // Worked example: after a send, smsTimeLeft is 60; the first tick makes it
                        // 59, draws text_get_sms_code_time_left with "59", disables the button and
                        // posts again. The tick that turns 1 into 0 goes to the else branch.
                        if (smsTimeLeft > 0) {
                            if(isAdded()) {
                                String btnText = getResources().getString(R.string.text_get_sms_code_time_left, "" + smsTimeLeft);
                                sendSmsView.setEnabled(false);
                                sendSmsView.setText(btnText);
                                sendSmsView.setTextColor(getResources().getColor(R.color.color_BCC3CC));
                                sendEmptyMessageDelayed(MSG_UPDATE_SMS_TIME, 1000);
                            }
                        } else {
                            if(isAdded()) {
                                // Countdown over: the resend window is cleared so the 60-second
                                // guard in onClick does not refuse the next tap.
                                lastSendSmsTime = 0;
                                sendSmsView.setEnabled(true);
                                // English uses its own label for the idle button, matching the
                                // smaller text size set in onCreateView.
                                if (LanguageCondition.isEnglish()) {
                                    sendSmsView.setText(R.string.text_get_sms_code_en);
                                } else {
                                    sendSmsView.setText(R.string.text_get_sms_code);
                                }
                                sendSmsView.setTextColor(getResources().getColor(R.color.color_2b3447));
                            }
                        }
                        break;
                    case MSG_UPDATE_VOICE_CODE_TIME:
                        voiceCodeTimeLeft--;
                        if (voiceCodeTimeLeft < 0) {
                            voiceCodeTimeLeft = 0;
                        }
                        if (voiceCodeTimeLeft > 0) {
                            if(isAdded()) {
                                sendVoiceCodeView.setVisibility(View.VISIBLE);
                                // Voice ticks show "(Ns)"; the success handlers draw "(60)"
                                // without the s before the first tick replaces it.
                                sendVoiceCodeView.setText("(" + voiceCodeTimeLeft + "s)");
                                sendEmptyMessageDelayed(MSG_UPDATE_VOICE_CODE_TIME, 1000);
                            }
                        } else {
                            if(isAdded()) {
                                // At zero the button takes the active colour, the tip changes to
                                // text_no_receive_call, and both become tappable again.
                                sendVoiceCodeView.setVisibility(View.VISIBLE);
                                sendVoiceCodeView.setTextColor(getActivity().getResources()
                                        .getColor(R.color.color_ff3d7eff));

                                voiceCodeTipView.setText(R.string.text_no_receive_call);

                                sendVoiceCodeView.setText(R.string.text_voice_code_again);
                                sendVoiceCodeView.setEnabled(true);
                                voiceCodeTipView.setEnabled(true);
                            }
                        }
                        break;
                }
            }
        };

        // Submits automatically when the typed code is exactly 4 characters long. Typing past 4
        // does not submit again, and nothing is sent while mobcountry is empty.
        inputSmsView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s == null) {
                    return;
                }
                String code = s.toString();
                if (!TextUtils.isEmpty(code) && code.length() == 4) {
                    if (!TextUtils.isEmpty(mobcountry)) {
                        // Phone binding: the code confirms binding this number to the account
                        // behind token, through setLoginName with type "MOBILE".
                        if (isBindPhone) {
                            TTLLoginPresenter.setLoginName(account, mobcountry,
                                    token, "MOBILE",code, new IJavaResponseHandler() {
                                        @Override
                                        public void onResponseSuccess(Object response) {

                                            try {
                                                // The response is cast to JsonObject and read for
                                                // "success". Any exception, such as a missing key or
                                                // a response that is not an object, is caught and
                                                // leaves the screen as it is.
                                                JsonObject jsonObject = (JsonObject) response;

                                                boolean success = jsonObject.get("success").getAsBoolean();

                                                // true moves on to setting a password with the same
                                                // account, prefix, token and operatorNo. false means
                                                // the number already belongs to another login, whose
                                                // loginName and accountName are passed to
                                                // showPhoneNumberExistsFragment.
                                                if(success) {
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("account", account);
                                                    bundle.putString("mobcountry", mobcountry);
                                                    bundle.putString("token", token);
                                                    bundle.putString("operatorNo", operatorNo);
                                                    UserAccountActivity activity = (UserAccountActivity) getActivity();
                                                    activity.showSetLoginAndRegisterPasswordFragment(bundle);
                                                    inputSmsView.setText("");
                                                }else{
                                                    String loginName = jsonObject.get("loginName").getAsString();
                                                    String mobile = jsonObject.get("accountName").getAsString();
                                                    inputSmsView.setText("");
                                                    UserAccountActivity activity = (UserAccountActivity) getActivity();
                                                    activity.showPhoneNumberExistsFragment(account,token, mobile, loginName);
                                                }
                                            }catch (Exception e){

                                            }
                                        }

                                        @Override
                                        public void onServerError(String message) {
                                            // Failures only show a toast. The typed code stays in
                                            // the field, so the watcher submits again only when
                                            // the text is edited back to 4 characters.
                                            if (!TextUtils.isEmpty(message)) {
                                                ToastUtil.getInstance().makeText(message);
                                            }
                                        }

                                        @Override
                                        public void onResponseFail(int retCode, String errorMessage) {
                                            if (!TextUtils.isEmpty(errorMessage)) {
                                                ToastUtil.getInstance().makeText(errorMessage);
                                            }
                                        }

                                        @Override
                                        public void onResponseFail(String errorCode, String message) {
                                            ToastUtil.getInstance().makeText(message,Toast.LENGTH_SHORT);
                                        }
                                    });
                        } else {
                            // Plain SMS login: the result comes back through
                            // smsSendResultCallback.loginSuccess or phoneNumberExists.
                            TTLLoginPresenter.loginBySmsCode(account, mobcountry, code,
                                    smsSendResultCallback,getActivity());
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        passwordView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s == null) {
                    return;
                }

                // Reacts only while the password layout is visible, so text changes while the SMS
                // layout is shown leave the confirm and clear buttons as they are.
                if (passwordLayout.getVisibility() == View.VISIBLE) {
                    String content = s.toString();
                    if (content != null && content.length() > 0) {
                        // Confirm and the clear icon follow whether the field has any text; for
                        // example, deleting the last character disables confirm and hides the
                        // icon.
                        confirmBtn.setEnabled(true);
                        btnClearAccountPassword.setVisibility(View.VISIBLE);
                    } else {
                        confirmBtn.setEnabled(false);
                        btnClearAccountPassword.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Registration and phone binding start on the SMS layout only when there is a mobile
        // prefix, and showing that layout also sends the first code. Every other case starts on
        // the password layout.
        if ((isRegister || isBindPhone) && !TextUtils.isEmpty(mobcountry)) {
            showSmsCodeLayout();
        } else {
            showPasswordLayout();
        }

        if (getActivity() != null && getActivity().getWindow() != null && !LogTool.isEnablePrint()) {
            // FLAG_SECURE keeps the window out of screenshots and screen recording. It is added to
            // the host activity's window, and only when LogTool printing is off.
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Removing all messages ends both countdown chains before the views go away. The presenter
        // is cancelled and the popup callback detached for the same reason, since their replies
        // would otherwise reach a destroyed view.
        mHandler.removeCallbacksAndMessages(null);

        validatePresenter.cancel();

        if(graphicVerificationCodePopupWindow != null ){
            graphicVerificationCodePopupWindow.removeGraphicVerificationCodeCallback();
            graphicVerificationCodePopupWindow = null;
        }
        super.onDestroyView();
    }

    @Override
    protected String getPageAttributes() {
        // No page attributes are supplied for this screen.
        return null;
    }

    @Override
    public String getPageCode() {
        // No page code is supplied for this screen.
        return null;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Close goes back one fragment when the back stack holds more than one entry; otherwise it
        // finishes the activity.
        if (view == closeBtn) {
            if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 1) {
                getActivity().getSupportFragmentManager().popBackStack();
            } else {
                getActivity().finish();
            }
        } else if (view == showPasswordBtn) {
            // InputType为145时显示明文密码，129时隐藏密码
            if (passwordView.getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                // After switching the input type, the cursor is moved back to the end of the text,
                // which keeps typing at the end in either mode.
                passwordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                showPasswordBtn.setImageResource(R.drawable.icon_show_password_open);
                String pwd = passwordView.getText().toString();
                if (!TextUtils.isEmpty(pwd)) {
                    passwordView.setSelection(pwd.length());
                }
            } else {
                passwordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                showPasswordBtn.setImageResource(R.drawable.icon_show_password_close);
                String pwd = passwordView.getText().toString();
                if (!TextUtils.isEmpty(pwd)) {
                    passwordView.setSelection(pwd.length());
                }
            }
        } else if (view == confirmBtn) {
            // Checks come first: an empty account or password only shows a toast and returns,
            // before anything is sent.
            hideKeyboard();

            String loginPwd = passwordView.getText().toString().trim();
            if (TextUtils.isEmpty(account)) {
                ToastUtil.getInstance().makeText(R.string.text_input_account);
                // Each early return records the click itself, because the trackViewOnClick call at
                // the end of onClick is skipped.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            if (TextUtils.isEmpty(loginPwd)) {
                ToastUtil.getInstance().makeText(R.string.hint_input_password2);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }

            // confirmBtn is passed to ViewClickEnableUtil.setViewDisableStatus before the request
            // is issued.
            ViewClickEnableUtil.setViewDisableStatus(confirmBtn);

            CmbiSoftKeyboardUtil.hideSecurityKeyboard(passwordView);

            String type = null;

            // Maps the accountType argument to the login type sent to the server: "accountid" to
            // ACCOUNT, "mobile" to MOBILE, "email" to EMAIL. Any other value, null included,
            // leaves type null.
            if ("accountid".equals(accountType)){
                type = "ACCOUNT";
            } else if("mobile".equals(accountType)) {
                type = "MOBILE";
            } else if("email".equals(accountType)) {
                type = "EMAIL";
            }
            // The fragment is passed as the ILoginView that receives the result; a successful
            // login comes back through loginSuccess(UserModel).
            TTLLoginPresenter.mergeLogin(type, account,
                    loginPwd, getActivity(),getArguments(),this);
            SensorsDataSendUtils.sendWebClickLoginData("确认","验证用户登录密码页");
        } else if (view == smsQuicklyLoginBtn) {
            SensorsDataSendUtils.sendWebClickLoginData("短信快捷验证","验证用户登录密码页");
            // Switching to the SMS layout can request a code at once; see showSmsCodeLayout.
            if (smsCodeLayout.getVisibility() == View.GONE) {
                showSmsCodeLayout();
            } else {
                showPasswordLayout();
            }
        } else if (view == forgetPasswordBtn) {
            // forgetPasswordBtn is passed to ViewClickEnableUtil.setViewDisableStatus before the
            // reset page opens.
            ViewClickEnableUtil.setViewDisableStatus(forgetPasswordBtn);

            SensorsDataSendUtils.sendCustomClickData("忘记密码","验证用户登录密码页","button");
            String url = WebServerConstants.WEB_RESET_PASSWORD + "?PasswordType=0";
            if (!TextUtils.isEmpty(account)) {
                try {
                    // The account is Base64-encoded as UTF-8 with the URL-safe alphabet and no
                    // line breaks, so it fits in the query string. Padding is not turned off, so
                    // '=' can still appear. An encoding exception leaves the URL without the
                    // account.
                    String accountBase64 = Base64.encodeToString(account.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP);
                    url = url + "&account=" + accountBase64;
                } catch (Exception e){

                }
            }
            UITools.intentWebWrapperActivity(getActivity(), getString(R.string.text_forget_password), url, null, false, true, false, false,null);
        } else if (view == sendSmsView) {
            long currServerTime = System.currentTimeMillis();
            // Refuses a new SMS within 60 s of lastSendSmsTime; Math.abs makes a stored time later
            // than the clock count as inside the window too. Example: sent at t and tapped at t +
            // 45,000 ms gives 45,000 < 60,000, so a toast appears.
            if(Math.abs(currServerTime - lastSendSmsTime) < 60 * 1000){
                ToastUtil.getInstance().makeText(R.string.tip_sms_send_too_much);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            if(!TextUtils.isEmpty(account)) {
                // Binding sends through setLoginNameApply with the token. On success the countdown
                // restarts from 60, and pending ticks are removed first so only one chain runs.
                if(isBindPhone){
                    TTLLoginPresenter.setLoginNameApply(account,"MOBILE", mobcountry,"normal",token,new IJavaResponseHandler<Object>() {
                        @Override
                        public void onResponseSuccess(Object response) {
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }

                            isOlreadySendSms = true;
                            smsTimeLeft = SMS_MAX_TIME;
                            mHandler.removeMessages(MSG_UPDATE_SMS_TIME);
                            mHandler.sendEmptyMessage(MSG_UPDATE_SMS_TIME);

                            if(!TextUtils.isEmpty(mobcountry)){
                                if(actionTipsView != null) {
                                    actionTipsView.setVisibility(View.VISIBLE);
                                    actionTipsView.setText(String.format(getResources().getString(R.string.text_sms_send_to),"+" + mobcountry + " " + account));
                                }
                            }else{
                                if(actionTipsView != null) {
                                    actionTipsView.setVisibility(View.VISIBLE);
                                    actionTipsView.setText(String.format(getResources().getString(R.string.text_sms_send_to),account));
                                }
                            }
                        }

                        @Override
                        public void onServerError(String message) {
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            if (!TextUtils.isEmpty(message)) {
                                ToastUtil.getInstance().makeText(message);
                            }
                        }

                        @Override
                        public void onResponseFail(int retCode, String errorMessage) {

                        }

                        @Override
                        public void onResponseFail(String errorCode, String message) {
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            // Failure resets the window and runs one zero tick, which enables the
                            // button again, as in sendFail.
                            lastSendSmsTime = 0;
                            smsTimeLeft = 0;
                            mHandler.sendEmptyMessage(MSG_UPDATE_SMS_TIME);
                            if(actionTipsView != null) {
                                actionTipsView.setVisibility(View.INVISIBLE);
                            }
                            if(!TextUtils.isEmpty(message)) {
                                ToastUtil.getInstance().makeText(message, Toast.LENGTH_SHORT);
                            }
                        }
                    });
                }else {
                    // Regular SMS with no captcha ticket or rand string; the outcome arrives in
                    // smsSendResultCallback.
                    TTLLoginPresenter.sendSmsCode(account, mobcountry,
                            4, "normal",null,null,smsSendResultCallback);
                }
            }

        } else if (view == sendVoiceCodeView || view == voiceCodeTipView) {

            SensorsDataSendUtils.sendCustomClickData("语音验证码", "短信验证码验证页面", "button");
            long currServerTime = System.currentTimeMillis();
            // lastVerifyCodeType is not used here. lastSendVoiceTime is stamped right after the
            // request is issued, not on success, and only sendVoiceCodeFail clears it, so a second
            // tap within 60 s is refused even while the first request is pending.
            if(Math.abs(currServerTime - lastSendVoiceTime) < 60 * 1000){
                ToastUtil.getInstance().makeText(R.string.tip_voice_send_too_much);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            if(!TextUtils.isEmpty(account)) {
                if (isBindPhone) {
                    TTLLoginPresenter.setLoginNameApply(account, "MOBILE", mobcountry, "voice", token, new IJavaResponseHandler<Object>() {
                        @Override
                        public void onResponseSuccess(Object response) {
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }

                            String message = "";

                            String fromMobile = "";

                            if (!isAdded()) {
                                return;
                            }

                            try {
                                JsonObject jsonObject = (JsonObject) response;
                                if (response != null) {
                                    // fromMobile is the number the call will come from. A null
                                    // response, a missing key or a non-object response leaves it
                                    // empty, and the generic reminder is shown.
                                    fromMobile = jsonObject.get("fromMobile").getAsString();
                                }
                            } catch (Exception e) {

                            }

                            if (!TextUtils.isEmpty(fromMobile)) {
                                message = String.format(AppContext.appContext.getResources().getString(R.string.text_call_reminder_content), fromMobile);
                            } else {
                                message = AppContext.appContext.getResources().getString(R.string.text_call_reminder_no_number);
                            }

                            showAlertDialog(R.string.text_call_reminder, message, null);

                            // Same countdown start as sendVoiceCodeSuccess: a disabled grey
                            // "(60)", a disabled tip, and one message posted at once to begin the
                            // ticks.
                            voiceCodeTimeLeft = 60;
                            sendVoiceCodeView.setTextColor(AppContext.appContext.getResources()
                                    .getColor(R.color.color_BCC3CC));
                            sendVoiceCodeView.setText("(" + voiceCodeTimeLeft + ")");
                            sendVoiceCodeView.setEnabled(false);
                            voiceCodeTipView.setText(R.string.text_voice_code_again);

                            sendVoiceCodeView.setVisibility(View.VISIBLE);
                            voiceCodeTipView.setEnabled(false);

                            mHandler.sendEmptyMessage(MSG_UPDATE_VOICE_CODE_TIME);
                        }

                        @Override
                        public void onServerError(String message) {
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            if (!TextUtils.isEmpty(message)) {
                                ToastUtil.getInstance().makeText(message);
                            }
                        }

                        @Override
                        public void onResponseFail(int retCode, String errorMessage) {

                        }

                        @Override
                        public void onResponseFail(String errorCode, String message) {
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            if (TextUtils.isEmpty(message)) {
                                // An empty message falls back to the text_send_voice_code_fail
                                // resource.
                                showAlertDialog(R.string.text_reminder, R.string.text_send_voice_code_fail, null);
                            } else {
                                showAlertDialog(R.string.text_reminder, message, null);
                            }
                        }
                    });
                } else {
                    TTLLoginPresenter.sendSmsCode(account, mobcountry, 4, "voice", null, null, smsSendResultCallback);
                }
                // Stamped whether or not the request succeeds; an empty account skips both the
                // request and this stamp.
                lastSendVoiceTime = System.currentTimeMillis();
            }
        } else if (view == btnClearAccountPassword) {
            passwordView.setText("");
        }
        // Records every click that did not return early.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Shows the password form and records a page view. Forget password is hidden during
     * registration or binding, the switch to SMS is offered only when a mobile prefix exists, and
     * the tip puts the account into text_input_login_password.
     */
    private void showPasswordLayout() {
        SensorsDataSendUtils.sendWebClickLoginData("注册/登录", "注册登录首页（用户密码验证后续页面）");
        SensorsDataSendUtils.sendPageview_loginData("注册登录首页（验证用户登录密码后续页面）");
        passwordLayout.setVisibility(View.VISIBLE);
        smsCodeLayout.setVisibility(View.GONE);
        confirmBtn.setVisibility(View.VISIBLE);
        pageTitleView.setText(R.string.text_password_validate);
        smsQuicklyLoginBtn.setText(R.string.text_sms_quickly_validate);
        actionTipsView.setVisibility(View.VISIBLE);
        if (isRegister || isBindPhone) {
            forgetPasswordBtn.setVisibility(View.GONE);
        } else {
            forgetPasswordBtn.setVisibility(View.VISIBLE);
        }

        if(!TextUtils.isEmpty(mobcountry)) {
            smsQuicklyLoginBtn.setVisibility(View.VISIBLE);
        } else {
            smsQuicklyLoginBtn.setVisibility(View.GONE);
        }

        actionTipsView.setText(String.format(getResources().getString(R.string.text_input_login_password), account));
        passwordView.requestFocus();
    }

    /**
     * Shows the code form. Unless a code was already sent or a recent send for the same account
     * can be resumed, it requests a code at once.
     */
    private void showSmsCodeLayout() {
        SensorsDataSendUtils.sendWebClickLoginData("注册/登录", "注册登录首页（短信验证码后续页面）");
        SensorsDataSendUtils.sendPageview_loginData("注册登录首页（短信验证码后续页面）");
        passwordLayout.setVisibility(View.GONE);
        smsCodeLayout.setVisibility(View.VISIBLE);
        confirmBtn.setVisibility(View.GONE);
        pageTitleView.setText(R.string.text_trade_validate);
        smsQuicklyLoginBtn.setText(R.string.text_use_password_validate);
        forgetPasswordBtn.setVisibility(View.GONE);

        smsQuicklyLoginBtn.setVisibility(View.GONE);

        // A code was already sent by this instance, so only the sent-to tip is shown and nothing
        // is requested.
        if (isOlreadySendSms) {
            actionTipsView.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(mobcountry)){
                actionTipsView.setText(String.format(getResources().getString(R.string.text_sms_send_to),"+" + mobcountry + " " + account));
            }else{
                actionTipsView.setText(String.format(getResources().getString(R.string.text_sms_send_to),account));
            }
        } else {
            actionTipsView.setVisibility(View.GONE);
            // Resumes a window left by an earlier instance. Example: same account, gap 25,000 ms
            // gives left = (60,000 - 25,000) / 1000 = 35; smsTimeLeft becomes 35, and the
            // immediate tick shows 34.
            long gap = System.currentTimeMillis() - lastSendSmsTime;
            if(lastAccount != null && lastAccount.equals(account) && gap < 60*1000) {
                long left = (60 * 1000 - gap)/1000;
                // Integer division rounds down, so a gap of 59,500 ms gives 0, and a new code is
                // requested instead.
                if(left > 0){
                    isOlreadySendSms = true;
                    smsTimeLeft = (int)left;
                    mHandler.sendEmptyMessage(MSG_UPDATE_SMS_TIME);
                    if(!TextUtils.isEmpty(mobcountry)){
                        if(actionTipsView != null) {
                            actionTipsView.setVisibility(View.VISIBLE);
                            actionTipsView.setText(String.format(getResources().getString(R.string.text_sms_send_to), "+" + mobcountry + " " + account));
                        }
                    }else{
                        if(actionTipsView != null) {
                            actionTipsView.setVisibility(View.VISIBLE);
                            actionTipsView.setText(String.format(getResources().getString(R.string.text_sms_send_to), account));
                        }
                    }
                    return;
                }
            }else{
                // A different account or an expired window drops the old send time so it cannot
                // block this send.
                lastSendSmsTime = 0;
            }
            // Only numbers with a prefix get an automatic send. lastAccount is recorded once the
            // request is issued, so a later reopen for the same account can resume its countdown.
            if(!TextUtils.isEmpty(mobcountry)) {
                if (isBindPhone) {
                    TTLLoginPresenter.setLoginNameApply(account, "MOBILE", mobcountry,"normal",token, new IJavaResponseHandler<Object>() {
                        @Override
                        public void onResponseSuccess(Object response) {
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }

                            isOlreadySendSms = true;
                            smsTimeLeft = SMS_MAX_TIME;
                            mHandler.sendEmptyMessage(MSG_UPDATE_SMS_TIME);

                            if(!TextUtils.isEmpty(mobcountry)){
                                if(actionTipsView != null) {
                                    actionTipsView.setVisibility(View.VISIBLE);
                                    actionTipsView.setText(String.format(getResources().getString(R.string.text_sms_send_to), "+" + mobcountry + " " + account));
                                }
                            }else{
                                if(actionTipsView != null) {
                                    actionTipsView.setVisibility(View.VISIBLE);
                                    actionTipsView.setText(String.format(getResources().getString(R.string.text_sms_send_to), account));
                                }
                            }
                        }

                        @Override
                        public void onServerError(String message) {
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            // Both failure paths end the countdown with one zero tick, hide the
                            // tip, and show the server message if there is one.
                            smsTimeLeft = 0;
                            mHandler.sendEmptyMessage(MSG_UPDATE_SMS_TIME);
                            if(actionTipsView != null) {
                                actionTipsView.setVisibility(View.INVISIBLE);
                            }
                            if(!TextUtils.isEmpty(message)) {
                                ToastUtil.getInstance().makeText(message, Toast.LENGTH_SHORT);
                            }
                        }

                        @Override
                        public void onResponseFail(int retCode, String errorMessage) {

                        }

                        @Override
                        public void onResponseFail(String errorCode, String message) {
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }

                            smsTimeLeft = 0;
                            mHandler.sendEmptyMessage(MSG_UPDATE_SMS_TIME);
                            if(actionTipsView != null) {
                                actionTipsView.setVisibility(View.INVISIBLE);
                            }
                            if(!TextUtils.isEmpty(message)) {
                                ToastUtil.getInstance().makeText(message, Toast.LENGTH_SHORT);
                            }
                        }
                    });
                } else {
                    TTLLoginPresenter.sendSmsCode(account, mobcountry, 4, "normal", null, null, smsSendResultCallback);
                }
                lastAccount = account;
            }
        }
        // Focus goes to the code field in every branch that reaches here; the resume branch
        // returns before this line.
        inputSmsView.requestFocus();
    }

    /**
     * method desc：弹出图形验证码
     */
    private void showGraphicVerificationCodePopupWindow(){
        //5分钟过期
        if(graphicVerificationCodePopupWindow != null  && (System.currentTimeMillis() - lastShowPopupWindowTime) > 5*60*1000) {
            // A popup last shown more than 5 × 60 × 1000 = 300,000 ms ago is dropped and rebuilt;
            // a younger one is reloaded instead.
            graphicVerificationCodePopupWindow = null;
        }
        if(graphicVerificationCodePopupWindow == null) {
            graphicVerificationCodePopupWindow = new GraphicVerificationCodePopupWindow(getActivity());
            // The popup reports when it is ready before it is shown. graphicVerificationReady
            // shows it centred over the decor view and darkens the status bar on API 23 and later.
            // setGraphicVerificationTicket resends the code with the ticket and rand string over
            // lastVerifyCodeType, then dismisses.
            graphicVerificationCodePopupWindow.setGraphicVerificationCodeCallback(new GraphicVerificationCodeView.GraphicVerificationCodeCallback() {
                @Override
                public void closePage(){
                    if(getActivity() == null){
                        return;
                    }
                    if(graphicVerificationCodePopupWindow.isShowing()){
                        graphicVerificationCodePopupWindow.dismiss();
                    }
                }

                @Override
                public void graphicVerificationReady() {
                    if(getActivity() == null){
                        return;
                    }
                    if(graphicVerificationCodePopupWindow.isShowing()){
                        // Ignores a second ready signal while the popup is already showing.
                        return;
                    }
                    graphicVerificationCodePopupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.color_80000000));
                    }
                }

                @Override
                public void setGraphicVerificationTicket(String ticket, String randStr) {

                    // An empty ticket sends nothing, but the popup is still dismissed below.
                    if(!TextUtils.isEmpty(ticket)) {
                        TTLLoginPresenter.sendSmsCode(account, mobcountry, 4, lastVerifyCodeType, ticket, randStr, smsSendResultCallback);
                    }

                    if(getActivity() == null){
                        return;
                    }
                    if(graphicVerificationCodePopupWindow.isShowing()){
                        graphicVerificationCodePopupWindow.dismiss();
                    }
                }
            });

            graphicVerificationCodePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    //清空WebView的数据
                    graphicVerificationCodePopupWindow.loadAboutBlank();
                    // Gives the status bar back its transparent colour, undoing the dark colour
                    // set when the popup was shown.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getActivity() != null) {
                        getActivity().getWindow().setStatusBarColor(Color.TRANSPARENT);
                    }
                }
            });
        }else{
            // The reuse path keeps the callbacks wired on creation and only reloads the content.
            graphicVerificationCodePopupWindow.reload();
        }

        // Stamped on every call, reuse included, so the five-minute age counts from the latest
        // showing.
        lastShowPopupWindowTime = System.currentTimeMillis();
    }

    /**
     * Time in ms of the latest showGraphicVerificationCodePopupWindow call; 0 until the first one.
     */
    private long lastShowPopupWindowTime = 0;

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // Hides the keyboard using the password field's window token; HIDE_NOT_ALWAYS leaves it
        // open if it was shown with SHOW_FORCED.
        InputMethodManager inputMethodManager =
                (InputMethodManager) (getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(passwordView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Empty body: calls to it change nothing on this screen.
     */
    @Override
    public void cifBindMobile(String mobcountry, String account, String operatorNo, String token, boolean isMainAccount) {

    }

    /**
     * Empty body: calls to it change nothing on this screen.
     */
    @Override
    public void loginSuccess(JsonElement userModel) {

    }

    /**
     * Empty body: calls to it change nothing on this screen.
     */
    @Override
    public void loginSuccess(JsonElement userModel, String loginName) {

    }

    /**
     * Empty body: a failed login leaves the screen as it is.
     */
    @Override
    public void loginFail() {

    }

    /**
     * Result of the password login started by mergeLogin. A weak-password hint sends the user to
     * set a new password with a notice; any other result announces the login and closes the
     * activity.
     */
    @Override
    public void loginSuccess(UserModel userModel) {

        Activity activity = getActivity();

        // The weak-password path also needs a live UserAccountActivity, because it asks that
        // activity to show the next fragment; otherwise control falls to the normal success
        // branch.
        if (TEMP_SECURITY_HINT_LOGIN.equals(userModel.user_info.securityHint) &&
                activity != null && !activity.isFinishing() && activity instanceof UserAccountActivity) {
            Bundle bundle = new Bundle();

            // Picks the bundle by how the user logged in. If currLoginAccount equals the phone, it
            // gets phone and prefix; if it equals the email, it gets only the email; if it matches
            // neither or is empty, it gets phone, prefix and email.
            if (!TextUtils.isEmpty(userModel.currLoginAccount)) {
                if (userModel.currLoginAccount.equals(userModel.user_info.phone)) {//手机登录
                    bundle.putString("account", userModel.user_info.phone);

                    bundle.putString("mobcountry", userModel.user_info.phone_prefix);
                } else if (userModel.currLoginAccount.equals(userModel.user_info.email)) {//邮箱登录
                    bundle.putString("email", userModel.user_info.email);
                } else {
                    bundle.putString("account", userModel.user_info.phone);

                    bundle.putString("mobcountry", userModel.user_info.phone_prefix);

                    bundle.putString("email", userModel.user_info.email);
                }
            } else {
                bundle.putString("account", userModel.user_info.phone);

                bundle.putString("mobcountry", userModel.user_info.phone_prefix);

                bundle.putString("email", userModel.user_info.email);
            }

            bundle.putString("token", userModel.token);
            // user_id is passed as operatorNo, together with the token, for the set-password page.
            bundle.putString("operatorNo", userModel.user_info.user_id);
            ((UserAccountActivity) activity).showSetLoginAndRegisterPasswordFragment(bundle);

            // If building or showing the dialog throws, the same hint is shown as a long toast
            // instead.
            try {
                AlertDialogView dialogView = new AlertDialogView(activity);
                Dialog dialog = AlertDialogBuilder.buildAlertDialog(activity, dialogView);
                dialogView.setDialog(dialog);
                dialogView.setTitle(R.string.text_notice_system);
                dialogView.setContent(R.string.text_login_password_weak_hint);
                dialogView.setClickRunnable(null);
                dialog.show();
            } catch (Exception e){
                ToastUtil.getInstance().makeText(R.string.text_login_password_weak_hint,Toast.LENGTH_LONG);
            }
        } else {
            // Normal login: the event is posted first, so listeners learn of the login before the
            // activity closes.
            LoginEvent event = new LoginEvent();
            event.state = true;
            EventBus.getDefault().post(event);

            // Closing is scheduled only while the activity is alive, and the runnable checks
            // getActivity again 500 ms later.
            if (activity != null && !activity.isFinishing()) {
                AppContext.appContext.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }, 500);
            }
        }
    }

    /**
     * Reuses one dialog. It is built on the first call, dismissed if already showing, refilled and
     * shown again, so a new message replaces the one on screen rather than stacking. Nothing
     * happens when the fragment is not added.
     */
    public void showAlertDialog(String title, String contentStr, Runnable clickRunnable) {
        if(!isAdded()){
            return;
        }
        if (messageDialog == null) {
            messageDialogView = new AlertDialogView(getActivity());
            messageDialog = AlertDialogBuilder.buildAlertDialog(getActivity(), messageDialogView, false);
        }
        if (messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
        messageDialogView.setTitle(title);
        messageDialogView.setContent(contentStr);
        messageDialogView.setClickRunnable(clickRunnable);
        messageDialogView.setDialog(messageDialog);

        messageDialog.show();
    }

    /**
     * Same as the string overload, with title and content given as resource ids.
     */
    public void showAlertDialog(int title, int content, Runnable clickRunnable) {
        if(!isAdded()){
            return;
        }
        if (messageDialog == null) {
            messageDialogView = new AlertDialogView(getActivity());
            messageDialog = AlertDialogBuilder.buildAlertDialog(getActivity(), messageDialogView, false);
        }
        if (messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
        messageDialogView.setTitle(title);
        messageDialogView.setContent(content);
        messageDialogView.setClickRunnable(clickRunnable);
        messageDialogView.setDialog(messageDialog);
        messageDialog.show();
    }

    /**
     * Same as the other overloads, with a resource-id title and literal content; the voice-code
     * paths use it for messages built at runtime.
     */
    public void showAlertDialog(int title, String contentStr, Runnable clickRunnable) {
        if(!isAdded()){
            return;
        }
        if (messageDialog == null) {
            messageDialogView = new AlertDialogView(getActivity());
            messageDialog = AlertDialogBuilder.buildAlertDialog(getActivity(), messageDialogView, false);
        }
        if (messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
        messageDialogView.setTitle(title);
        messageDialogView.setContent(contentStr);
        messageDialogView.setClickRunnable(clickRunnable);
        messageDialogView.setDialog(messageDialog);
        messageDialog.show();
    }


    /**
     * Empty body: calls to it change nothing on this screen.
     */
    @Override
    public void cifBindMobile(String bizResult, String accountName, String accountId, String operatorNo, String token, String accountType, boolean success) {

    }

    /**
     * Empty body: calls to it change nothing on this screen.
     */
    @Override
    public void bindMobile(String mobcountry, String account) {

    }

    /**
     * Empty body: calls to it change nothing on this screen.
     */
    @Override
    public void cifBindMobile(String mobcountry, String account) {

    }

    /**
     * Empty body: calls to it change nothing on this screen.
     */
    @Override
    public void setLoginPassword(String bizResult, String accountName, String accountId, int state) {

    }

    /**
     * Empty body: calls to it change nothing on this screen.
     */
    @Override
    public void cifBindMobile(Bundle params){

    }
}
