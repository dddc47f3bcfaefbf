/*
 * Lets a user link an email address when a token is passed in the arguments. It asks the server to
 * send a code to the typed address, runs a per-second countdown on the send label, and then
 * submits the address and code. On success it hands off to UserAccountActivity's password-setting
 * step. onCreateView reads token and account, wires the views and builds the countdown Handler,
 * onClick drives all three actions, and onDestroyView stops any pending tick. Both network calls
 * go through TTLLoginPresenter, show any server error as a toast, and are skipped when the token
 * is empty.
 */
package com.melledex.zytx.module.user.account.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.melledex.zytx.R;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.http.IJavaResponseHandler;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.setting.LanguageCondition;
import com.melledex.zytx.module.user.account.presenter.TTLLoginPresenter;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.utils.ToastUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class BindEmailFragment extends ModuleFragment implements View.OnClickListener {
    private EditText emailInputView;
    private EditText verificationCodeView;
    private TextView getEmailCodeView;
    private ImageView btnClose;

    /**
     * Length of the resend countdown in seconds; smsTimeLeft counts down from it, and the send
     * label stays disabled while the count is above zero.
     */
    private static final int SMS_MAX_TIME = 60;
    private int smsTimeLeft = 0;
    private Handler mHandler;
    private static final int MSG_UPDATE_SMS_TIME = 1;
    private String token;
    private String account;
    private Button nextStepBtn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bind_email, null);
        // Token and account come only from the arguments; with no arguments both stay null, and a
        // null or empty token makes onClick skip both network requests.
        if (getArguments() != null) {
            token = getArguments().getString("token");
            account = getArguments().getString("account");
        }
        // The spacer is sized to the real status bar height so content below it clears the bar; a
        // height of 0 or missing layout params leaves the height set in XML.
        View statusBarBg = view.findViewById(R.id.status_bar_bg);
        statusBarBg.setVisibility(View.VISIBLE);
        int statusBarHeight = DeviceManager.getStatusBarHeight(AppContext.appContext);
        if (statusBarHeight > 0 && statusBarBg.getLayoutParams() != null) {
            statusBarBg.getLayoutParams().height = statusBarHeight;
        }
        btnClose = view.findViewById(R.id.btn_close);
        emailInputView = view.findViewById(R.id.input_email);
        emailInputView.requestFocus();
        verificationCodeView = view.findViewById(R.id.input_email_code);
        btnClose.setOnClickListener(this);
        nextStepBtn = view.findViewById(R.id.btn_next_step);
        nextStepBtn.setOnClickListener(this);

        getEmailCodeView = view.findViewById(R.id.get_email_code);
        getEmailCodeView.setOnClickListener(this);
        if (LanguageCondition.isEnglish())
            getEmailCodeView.setText("Send");
        // Each MSG_UPDATE_SMS_TIME tick lowers smsTimeLeft by one and reposts itself after 1000 ms
        // while time remains. Starting from 60, the first tick shows 59. The tick that reaches 0
        // re-enables the label and restores its text and colour, so the label is disabled for
        // about 59 seconds.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Ticks are ignored once the fragment has no activity or is detached, so no view
                // or resource is touched after it leaves; because nothing reposts, the chain then
                // stops.
                if (msg.what == MSG_UPDATE_SMS_TIME && getActivity() != null && !isDetached()) {
                    smsTimeLeft--;
                    // Clamping keeps an extra tick from driving the count below zero, so the else
                    // branch still sees 0.
                    if (smsTimeLeft < 0) {
                        smsTimeLeft = 0;
                    }
                    if (smsTimeLeft > 0) {
                        String tipTxt = getResources().getString(R.string.text_get_sms_code_time_left, "" + smsTimeLeft);
                        getEmailCodeView.setEnabled(false);
                        getEmailCodeView.setText(tipTxt);
                        getEmailCodeView.setTextColor(getResources().getColor(R.color.color_BCC3CC));
                        this.sendEmptyMessageDelayed(MSG_UPDATE_SMS_TIME, 1000);
                    } else {
                        getEmailCodeView.setEnabled(true);
                        if (LanguageCondition.isEnglish()) {
                            getEmailCodeView.setText(R.string.text_get_sms_code_en);
                        } else {
                            getEmailCodeView.setText(R.string.text_get_sms_code);
                        }
                        getEmailCodeView.setTextColor(getResources().getColor(R.color.color_1F8ADB));
                    }
                }
            }
        };
        return view;
    }

    @Override
    public void onDestroyView() {
        // Drops queued ticks so the countdown never fires against the views of a destroyed view
        // hierarchy.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * Called from the bind request's success callback. It passes account, token, the new email and
     * the value 2 to the host, which must be a UserAccountActivity or the cast throws a
     * ClassCastException.
     */
    private void bindSuccess(String email) {
        if (getActivity() != null) {
            ((UserAccountActivity) getActivity()).showSettingPasswordFragment(account, token, email, 2);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // With more than one back-stack entry, close just returns to the previous fragment;
        // otherwise the account is logged out using the stored account and token, and the activity
        // finishes.
        if (v == btnClose) {
            if (getActivity() != null) {
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 1) {
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    ((UserAccountActivity) getActivity()).logoutAccount(account, token);
                    getActivity().finish();
                }

            }
        } else if (v == nextStepBtn) {
            final String email = emailInputView.getText().toString();
            String verificationCode = verificationCodeView.getText().toString();

            // Email and code are only checked for emptiness. Each early return records the click
            // with the analytics helper itself, because returning skips the call at the end of
            // onClick.
            if (StringUtil.isNullOrEmpty(email)) {
                ToastUtil.getInstance().makeText(R.string.hint_input_your_email, Toast.LENGTH_SHORT);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (StringUtil.isNullOrEmpty(verificationCode)) {
                ToastUtil.getInstance().makeText(R.string.text_input_email_code, Toast.LENGTH_SHORT);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            // The email is final so the success callback can hand it to bindSuccess; every failure
            // path only shows the server's code, message or error text.
            if (!TextUtils.isEmpty(token)) {
                TTLLoginPresenter.setLoginName(email, null, token, "EMAIL",
                        verificationCode, new IJavaResponseHandler() {
                            @Override
                            public void onResponseSuccess(Object object) {
                                bindSuccess(email);
                            }

                            @Override
                            public void onResponseFail(String reqId, String errorCode) {
                                ToastUtil.getInstance().makeText(errorCode, Toast.LENGTH_SHORT);
                            }

                            @Override
                            public void onResponseFail(int code, String errorMsg) {
                                ToastUtil.getInstance().makeText(errorMsg, Toast.LENGTH_SHORT);
                            }

                            @Override
                            public void onServerError(String error) {
                                ToastUtil.getInstance().makeText(error, Toast.LENGTH_SHORT);
                            }
                        });
            }
        } else if (v == getEmailCodeView) {
            final String email = emailInputView.getText().toString();
            if (StringUtil.isNullOrEmpty(email)) {
                ToastUtil.getInstance().makeText(R.string.hint_input_your_email, Toast.LENGTH_SHORT);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            // The countdown starts before the send request and whether or not a token exists, and
            // resetting smsTimeLeft to 60 restarts it. The label can only be tapped while it is
            // enabled, which is when the count is 0.
            smsTimeLeft = SMS_MAX_TIME;// 每次发送验证码都必须大于60秒
            mHandler.sendEmptyMessage(MSG_UPDATE_SMS_TIME);
            if (!TextUtils.isEmpty(token)) {
                TTLLoginPresenter.setLoginNameApply(email, "EMAIL", null, null, token, new IJavaResponseHandler() {
                    @Override
                    public void onResponseSuccess(Object object) {
                        ToastUtil.getInstance().makeText(String.format(AppContext.appContext.getResources().getString(R.string.text_sms_send_to), email), Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponseFail(String reqId, String errorCode) {
                        ToastUtil.getInstance().makeText(errorCode, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponseFail(int code, String errorMsg) {
                        ToastUtil.getInstance().makeText(errorMsg, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onServerError(String error) {
                        ToastUtil.getInstance().makeText(error, Toast.LENGTH_SHORT);
                    }
                });
            }
            verificationCodeView.requestFocus();
        }
        // Records every click that reaches this point, including close and the bind submit.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public String getPageCode() {
        return null;
    }

    @Override
    protected String getPageAttributes() {
        return null;
    }

}
