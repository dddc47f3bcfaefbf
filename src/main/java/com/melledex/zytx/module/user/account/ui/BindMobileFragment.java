/*
 * Shows a screen where the user enters or confirms a mobile number and verification code, then
 * sends the owning UserAccountActivity to the next step. The arguments read in onCreateView choose
 * one of four modes: already bound, phone already used, trade account, or fresh binding. The first
 * three show the number read-only and skip code entry. The fresh mode asks TTLLoginPresenter for
 * an SMS or voice code and then submits the number with that code. A Handler counts down the
 * resend timers once per second; smsCodeSendSuccess starts it and onDestroyView clears it, while
 * the area-code label carries the country prefix chosen in AreaCodeActivity.
 */
package com.melledex.zytx.module.user.account.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.melledex.zytx.R;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.UserFlagEnum;
import com.melledex.zytx.http.IJavaResponseHandler;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.setting.LanguageCondition;
import com.melledex.zytx.module.user.account.presenter.TTLLoginPresenter;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.utils.ToastUtil;
import com.melledex.zytx.widget.AlertDialogBuilder;
import com.melledex.zytx.widget.AlertDialogView;
import com.google.gson.JsonObject;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机界面
 */
public class BindMobileFragment extends ModuleFragment implements View.OnClickListener, IBindMobileView, ScreenAutoTracker {

    /**
     * Request code passed to startActivityForResult when opening AreaCodeActivity;
     * onActivityResult matches it before reading the chosen area code.
     */
    public static final int RESULT_GET_AREA_CODE = 100;

    /**
     * Message "what" values keep the two countdowns separate, so each can be removed and restarted
     * without affecting the other.
     */
    private final static int MSG_UPDATE_SMS_TIME = 1; // 更新短信验证码计时
    private final static int MSG_UPDATE_VOICE_CODE_TIME = 2; // 更新语音验证码计时
    /**
     * Starting value for both countdowns, in seconds, since the handler lowers the counter by one
     * per 1000 ms message.
     */
    private final static int SMS_MAX_TIME = 60; // 短信验证码获取时间

    /**
     * Lowered by the handler; once it reaches 0 the get-code button is enabled again.
     */
    private int smsTimeLeft = 0; // 短信验证码获取时间计时
    private int voiceTimeLeft = 0; // 语音验证码获取时间计时
    /**
     * Records the type last passed to smsCodeSendSuccess, either "normal" or "voice".
     */
    private String callType = "normal";

    /**
     * All three come from the fragment arguments; token is required before any code request is
     * sent, and prefix is stored without the leading "+".
     */
    private String account,token,prefix;
    private String phone;
    /**
     * Forwarded to showPhoneNumberExistsFragment in the phone-used mode.
     */
    private String user_name;
    private String user_account;

    /** 密码的状态 */
    private int password_flag = 1;

    // 哪种情况下绑定
    private boolean isBinded;
    /**
     * Together with isBinded and isTradeBind, selects the branch taken by the next-step button;
     * when more than one is true, the first checked in onClick wins.
     */
    private boolean isPhoneUsed;
    private boolean isTradeBind;

    /**
     * inputMobile is either prefilled and locked (preset modes) or edited freely (fresh binding);
     * inputSmsCode is read only in fresh binding.
     */
    private EditText inputMobile,inputSmsCode;
    private Button nextStepBtn;
    private TextView getSmsCode;
    /**
     * Shows "+" followed by the country code; its text is parsed back into the area code whenever
     * a request is sent.
     */
    private TextView smsAreaCode;
    /**
     * Created in onCreateView, so it runs on the thread that builds the view and may update the
     * views directly.
     */
    private Handler mHandler;
    private TextView sendVoiceCodeView;
    private TextView voiceCodeTipView;
    /**
     * Built lazily by the first showAlertDialog call and reused by all three overloads.
     */
    private Dialog messageDialog;
    private AlertDialogView messageDialogView;
    private ImageView btnClose;
    /** 记录最后点击下一步按钮的时间 */
    private long lastClickNextStepTime = 0;

    /**
     * Returns null, as do getScreenUrl and getPageAttributes below, so the only page data given to
     * tracking comes from getTrackProperties.
     */
    @Override
    public String getPageCode() {
        return null;
    }

    @Override
    public String getScreenUrl() {
        return null;
    }


    @Override
    protected String getPageAttributes() {
        return null;
    }

    /**
     * Screen-tracking properties: an empty previous page and a fixed page title.
     */
    @Override
    public JSONObject getTrackProperties() throws JSONException {
        JSONObject prop = new JSONObject();
        prop.put("pre_page", "");
        prop.put("page_title", "设置用户手机号页");
        return prop;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bind_mobile,null);
        // With no arguments every field keeps its default, so the screen runs in fresh-binding
        // mode with a null token, and code requests are then never sent.
        Bundle data = getArguments();
        if (data != null) {
            token = data.getString("token");
            account = data.getString("account");
            prefix = data.getString("prefix");
            phone = data.getString("phone");
            user_name = data.getString("user_name");
            user_account = data.getString("user_account");
            isBinded = data.getBoolean("isBinded",false);
            isPhoneUsed = data.getBoolean("isPhoneUsed",false);
            isTradeBind = data.getBoolean("isTradeBind",false);
            // getInt returns 0 when the key is absent, which replaces the initial value of 1.
            password_flag = data.getInt("password_flag");

        }

        // Sizes the placeholder bar to the real status bar height; if the height is unknown (0) or
        // there are no layout params, the XML height is kept.
        View statusBarView = view.findViewById(R.id.status_bar_bg);
        statusBarView.setVisibility(View.VISIBLE);
        int statusBarHeight = DeviceManager.getStatusBarHeight(AppContext.appContext);
        if (statusBarHeight > 0 && statusBarView.getLayoutParams() != null) {
            statusBarView.getLayoutParams().height = statusBarHeight;//设置模拟状态栏的高度
        }

        inputMobile = (EditText) view.findViewById(R.id.input_mobile);
        inputMobile.requestFocus();
        inputSmsCode = (EditText) view.findViewById(R.id.input_sms_code);
        getSmsCode = (TextView) view.findViewById(R.id.get_sms_code);
        smsAreaCode = (TextView) view.findViewById(R.id.account_text_lab);
        nextStepBtn = (Button) view.findViewById(R.id.btn_next_step);
        btnClose = (ImageView) view.findViewById(R.id.btn_close);
        sendVoiceCodeView = view.findViewById(R.id.voice_code_view);
        voiceCodeTipView = view.findViewById(R.id.voice_code_tip_view);

        // In English the tip text and the link text are merged into the tip view. The span colours
        // the merged string from offset 43 to its end, and the link view is hidden, so taps land
        // on the tip view, which has the same listener.
        if (LanguageCondition.isEnglish()) {
            String strTips = voiceCodeTipView.getText().toString() + sendVoiceCodeView.getText().toString();
            SpannableString spannableString = new SpannableString(strTips);
            int color = getResources().getColor(R.color.color_1F8ADB);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            spannableString.setSpan(colorSpan, 43, strTips.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            voiceCodeTipView.setText(spannableString);
            sendVoiceCodeView.setVisibility(View.GONE);
        }

        // All clickable views share onClick, which chooses the action by comparing the view with
        // each field.
        btnClose.setOnClickListener(this);
        nextStepBtn.setOnClickListener(this);
        getSmsCode.setOnClickListener(this);
        smsAreaCode.setOnClickListener(this);
        sendVoiceCodeView.setOnClickListener(this);
        voiceCodeTipView.setOnClickListener(this);

        // Preset modes: the number is shown but cannot be edited, the area-code picker is turned
        // off by removing its listener and clearing its drawable, and the code rows are hidden.
        if (isBinded || isPhoneUsed || isTradeBind) {
            //已绑定手机号，不需要写验证码，隐藏验证码栏
            view.findViewById(R.id.prefix_layout).setVisibility(View.GONE);
            view.findViewById(R.id.prefix_divider).setVisibility(View.GONE);
            view.findViewById(R.id.voice_code_layout).setVisibility(View.GONE);
            smsAreaCode.setOnClickListener(null);
            smsAreaCode.setText("+" + prefix);
            inputMobile.setText(phone);
            try {
                // A prefix shorter than 3 characters, such as "86", produces a narrower label, so
                // the input moves 15 dp left to close the gap. The cast expects a RelativeLayout
                // parent; any exception is swallowed and the layout stays as inflated.
                if (prefix != null && prefix.length() < 3) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) inputMobile.getLayoutParams(); //获取inputMobile当前的布局参数
                    int leftMargin = DeviceManager.dip2px(AppContext.appContext, -15);
                    params.setMargins(leftMargin, 0, 0, 0);// 设置参数，对应(leftMargin, TopMargin, rightMargin, BottomMargin),相当于layout_margin
                    inputMobile.setLayoutParams(params); //重新设置inputMobile的布局参数，使边距生效
                }
                inputMobile.setPadding(0, 0, 0, 0);
            } catch (Exception e) {
            }
            inputMobile.setEnabled(false);
            smsAreaCode.setCompoundDrawables(null, null, null, null);
        } else if (phone != null) {
            if (prefix != null) {
                smsAreaCode.setText("+" + prefix);
            }
            inputMobile.setText(phone);

        }
        // Each tick lowers its counter and, while the counter is still above 0, posts itself again
        // after 1 s. Example: starting at 60, the first tick shows 59 and the 59th tick shows 1;
        // the 60th tick reaches 0 and resets the view. The clamp keeps a stray tick from driving
        // the counter negative.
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
                        if (smsTimeLeft > 0) {
                            // If the fragment is detached, nothing is reposted, so the countdown
                            // stops instead of reaching the resources of a detached fragment.
                            if(isAdded()) {
                                String timeLeftStr = getResources()
                                        .getString(R.string.text_get_sms_code_time_left, "" + smsTimeLeft);
                                getSmsCode.setEnabled(false);
                                getSmsCode.setText(timeLeftStr);
                                getSmsCode.setTextColor(getResources().getColor(R.color.color_BCC3CC));
                                mHandler.sendEmptyMessageDelayed(MSG_UPDATE_SMS_TIME, 1000);
                            }
                        } else {
                            if(isAdded()) {
                                getSmsCode.setEnabled(true);
                                getSmsCode.setText(R.string.text_get_sms_code);
                                getSmsCode.setTextColor(getResources().getColor(R.color.common_page_title_text));
                            }
                        }
                        break;
                    case MSG_UPDATE_VOICE_CODE_TIME:
                        voiceTimeLeft--;
                        if (voiceTimeLeft < 0) {
                            voiceTimeLeft = 0;
                        }

                        // While time remains, the voice link shows only the seconds left, for
                        // example "(42s)".
                        if (voiceTimeLeft > 0) {
                            if(isAdded()) {
                                sendVoiceCodeView.setVisibility(View.VISIBLE);
                                sendVoiceCodeView.setText("(" + voiceTimeLeft + "s)");
                                mHandler.sendEmptyMessageDelayed(MSG_UPDATE_VOICE_CODE_TIME, 1000);
                            }

                        } else {
                            // When time runs out, both voice views are enabled again and the tip
                            // changes to the did-not-receive-a-call prompt.
                            if(isAdded()) {
                                sendVoiceCodeView.setVisibility(View.VISIBLE);
                                sendVoiceCodeView.setTextColor(getActivity().getResources().getColor(R.color.color_1F8ADB));
                                voiceCodeTipView.setText(R.string.text_no_receive_call);
                                sendVoiceCodeView.setText(R.string.text_voice_code_again);
                                sendVoiceCodeView.setEnabled(true);
                                voiceCodeTipView.setEnabled(true);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        return view;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v == smsAreaCode) {
            startActivityForResult(new Intent(getActivity(), AreaCodeActivity.class), RESULT_GET_AREA_CODE);
        } else if (v == nextStepBtn) {
            SensorsDataSendUtils.sendCustomClickData("下一步", "设置用户手机号页", "button");
            // Branches are checked in order: already bound, then phone used, then trade account,
            // then fresh binding.
            if (isBinded) {
                ((UserAccountActivity) getActivity()).showSettingPasswordFragment(account,token ,phone,1);
            } else if(isPhoneUsed) {
                ((UserAccountActivity) getActivity()).showPhoneNumberExistsFragment(account, token, user_name, user_account);
            } else if (isTradeBind) { //交易账户并未绑定手机号
                long nowTime = System.currentTimeMillis();
                // Throttle: the action runs only when more than 500 ms have passed since the last
                // accepted tap. Example: taps at 1000 and 1300 ms run once, because 300 is not
                // above 500. The timestamp is updated only when the action runs.
                if(nowTime - lastClickNextStepTime > 500) {
                    // With the unbound password flag, the user goes on to set a password; any
                    // other flag goes straight to the completion page.
                    if(password_flag == UserFlagEnum.UNBINDFLAG.flag){
                        if (getActivity() != null) {
                            ((UserAccountActivity) getActivity()).showSettingPasswordFragment(account, token, phone, 1);
                        }
                    } else{
                        if(getActivity()!= null){
                            ((UserAccountActivity)getActivity()).showSettingCompleteFragment(phone, 1);
                        }
                    }

                    lastClickNextStepTime = System.currentTimeMillis();
                }
            } else {
                // Fresh binding needs both a number and a code before anything is sent.
                String mobile = inputMobile.getText().toString();
                final String code = inputSmsCode.getText().toString();
                if (StringUtil.isNullOrEmpty(mobile)) {
                    ToastUtil.getInstance().makeText(R.string.toast_mobile_isempty, Toast.LENGTH_SHORT);
                    // The tracking call is made here because the early return skips the one at the
                    // end of onClick.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                if (StringUtil.isNullOrEmpty(code)) {
                    ToastUtil.getInstance().makeText(R.string.toast_sms_code_isempty, Toast.LENGTH_SHORT);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                long nowTime = System.currentTimeMillis();
                if(nowTime - lastClickNextStepTime > 500) {
                    // Example: a label of "+852" gives "852"; text without a leading "+" is passed
                    // unchanged.
                    String areaCode = smsAreaCode.getText().toString();
                    if (areaCode != null && areaCode.startsWith("+")) {
                        areaCode = areaCode.substring(1, areaCode.length());
                    } else if (areaCode == null) {
                        areaCode = "86";
                    }
                    // On success flag true, bindSuccess receives the entered number. Otherwise the
                    // response names the account that already owns the number, which is passed to
                    // phoneNumberExists. Any parsing error, such as a missing field, is swallowed
                    // and nothing happens.
                    TTLLoginPresenter.setLoginName(mobile, areaCode, token, "MOBILE", code, new IJavaResponseHandler() {
                        @Override
                        public void onResponseSuccess(Object response) {

                            try {
                                JsonObject json = (JsonObject) response;
                                boolean isSuccess = json.get("success").getAsBoolean();

                                if (isSuccess) {
                                    bindSuccess(mobile, token);
                                }else {
                                    String loginName = json.get("loginName").getAsString();
                                    String accountName = json.get("accountName").getAsString();
                                    phoneNumberExists(accountName, loginName);
                                }
                            } catch(Exception e) {

                            }
                        }

                        @Override
                        public void onResponseFail(int retCode, String errMsg) {
                            ToastUtil.getInstance().makeText(errMsg, Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onResponseFail(String responseCode,String message) {
                            ToastUtil.getInstance().makeText(message, Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onServerError(String message) {
                            ToastUtil.getInstance().makeText(message, Toast.LENGTH_SHORT);
                        }
                    });
                    // The timestamp is set as soon as the request is sent, not when it answers, so
                    // a second tap within 500 ms of sending is ignored.
                    lastClickNextStepTime = System.currentTimeMillis();
                }
            }
        } else if (v == getSmsCode) {
            // Requests a text code of type "normal", with the same number check and area-code
            // parsing as the next-step branch.
            String mobile = inputMobile.getText().toString();
            if (StringUtil.isNullOrEmpty(mobile)) {
                ToastUtil.getInstance().makeText(R.string.toast_mobile_isempty, Toast.LENGTH_SHORT);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            String areaCode = smsAreaCode.getText().toString();
            if (areaCode != null && areaCode.startsWith("+")) {
                areaCode = areaCode.substring(1, areaCode.length());
            } else if (areaCode == null) {
                areaCode = "86";
            }
            // Without a token no request is sent, but focus still moves to the code field.
            if (!TextUtils.isEmpty(token)) {
                TTLLoginPresenter.setLoginNameApply(mobile, "MOBILE", areaCode, "normal", token, new IJavaResponseHandler() {
                    @Override
                    public void onResponseSuccess(Object resp) {
                        smsCodeSendSuccess("normal", null);
                    }

                    @Override
                    public void onResponseFail(int retCode, String errMsg) {

                    }

                    @Override
                    public void onResponseFail(String responseCode,String message) {
                        ToastUtil.getInstance().makeText(message, Toast.LENGTH_SHORT);

                    }

                    @Override
                    public void onServerError(String message) {
                        ToastUtil.getInstance().makeText(message, Toast.LENGTH_SHORT);
                    }
                });
            }
            // Moves focus to the code field whatever the request outcome, ready for the code.
            inputSmsCode.requestFocus();
        } else if (v == sendVoiceCodeView || v == voiceCodeTipView) {
            // Both voice views lead here, so the English layout, where only the tip view is
            // visible, can still request a call.
            String mobile = inputMobile.getText().toString();
            if (StringUtil.isNullOrEmpty(mobile)) {
                ToastUtil.getInstance().makeText(R.string.toast_mobile_isempty, Toast.LENGTH_SHORT);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            String areaCode = smsAreaCode.getText().toString();
            if (areaCode != null && areaCode.startsWith("+")) {
                areaCode = areaCode.substring(1, areaCode.length());
            } else if (areaCode == null) {
                areaCode = "86";
            }

            if (!TextUtils.isEmpty(token)) {
                TTLLoginPresenter.setLoginNameApply(mobile, "MOBILE", areaCode, "voice", token, new IJavaResponseHandler() {
                    @Override
                    public void onResponseSuccess(Object resp) {
                        // Defaults to "", so if the response has no caller number,
                        // smsCodeSendSuccess shows the reminder without a number.
                        String fromMobile = "";
                        if (resp != null) {
                            try {
                                fromMobile = ((JsonObject) resp).get("fromMobile").getAsString();
                            } catch (Exception e) {
                            }
                        }

                        smsCodeSendSuccess("voice", fromMobile);
                    }

                    @Override
                    public void onResponseFail(int retCode, String errMsg) {

                    }

                    @Override
                    public void onResponseFail(String responseCode,String message) {
                        ToastUtil.getInstance().makeText(message, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onServerError(String message) {
                        ToastUtil.getInstance().makeText(message, Toast.LENGTH_SHORT);
                    }
                });
            }
            inputSmsCode.requestFocus();
        }else if (v == btnClose) {
            // With more than one back-stack entry the user returns to the previous step. Otherwise
            // this screen is the first step, so the account is logged out and the activity is
            // closed.
            if(getActivity() != null){
                if(getActivity().getSupportFragmentManager().getBackStackEntryCount() > 1){
                    getActivity().getSupportFragmentManager().popBackStack();
                }else{
                    //登录时，若未设置手机号，则logout
                    ((UserAccountActivity)getActivity()).logoutAccount(account,token);
                    getActivity().finish();
                }
            }
        }
        // Reports the click for every path that reaches this point.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDestroyView() {
        // Removes every pending countdown tick (a null token matches all), so no handler code
        // touches this destroyed view.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * Takes the title and content as resource ids. The single shared dialog is refilled and shown;
     * if it is already showing it is dismissed first, so only one message is visible at a time.
     * Returns without effect when the fragment is not attached.
     */
    public void showAlertDialog(int title, int content,Runnable clickRunnable) {
        if(isAdded() == false) {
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
     * Same as above, with a resource-id title and a text content; the voice-call reminder uses
     * this form.
     */
    public void showAlertDialog(int title, String content,Runnable clickRunnable) {
        if(isAdded() == false) {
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
     * Same as above, with both title and content as text.
     */
    public void showAlertDialog(String title, String content,Runnable clickRunnable) {
        if(isAdded() == false) {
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the area picker replaces the label; the returned code is shown
        // with a "+" in front.
        if (requestCode == RESULT_GET_AREA_CODE && Activity.RESULT_OK == resultCode) {
            String code = data.getStringExtra("areaCode");
            smsAreaCode.setText("+" + code);
        }
    }

    /**
     * Passes the existing account's name and login name, together with this screen's account and
     * token, to the activity.
     */
    @Override
    public void phoneNumberExists(String accountName, String loginName) {
        if (getActivity() != null) {
            ((UserAccountActivity) getActivity()).showPhoneNumberExistsFragment(account, token, accountName, loginName);
        }
    }

    /**
     * Uses the token it was given, falling back to the fragment's own token when that one is
     * empty.
     */
    @Override
    public void bindSuccess(String phone, String token) {
        if (getActivity() != null) {
            if (TextUtils.isEmpty(token)) {
                ((UserAccountActivity) getActivity()).showSettingPasswordFragment(account, this.token, phone, 1);
            }else {
                ((UserAccountActivity) getActivity()).showSettingPasswordFragment(account, token, phone, 1);

            }
        }
    }

    @Override
    public void bindFail() {

    }

    /**
     * Starts the resend countdown after a code request succeeds. Returns without effect when the
     * fragment is detached, since views and the dialog need an attached activity.
     */
    @Override
    public void smsCodeSendSuccess(String type, String fromMobile) {
        if(isAdded() == false) {
            return;
        }
        callType = type;
        if ("voice".equals(type)) {
            // 弹出一个提示框
            String content = TextUtils.isEmpty(fromMobile) ? AppContext.appContext.getResources().getString(R.string.text_call_reminder_no_number) :
                    String.format(AppContext.appContext.getResources().getString(R.string.text_call_reminder_content), fromMobile);
            // The reminder includes the calling number when one was returned, and otherwise uses
            // the text without a number.
            showAlertDialog(R.string.text_call_reminder, content, null);

            // The voice link is greyed out and disabled, and the tip shows the call-again text
            // until the countdown ends.
            voiceTimeLeft = SMS_MAX_TIME;
            sendVoiceCodeView.setVisibility(View.VISIBLE);
            sendVoiceCodeView.setTextColor(AppContext.appContext.getResources().getColor(R.color.color_BCC3CC));
            sendVoiceCodeView.setText("(" + voiceTimeLeft + ")");
            sendVoiceCodeView.setEnabled(false);
            voiceCodeTipView.setEnabled(false);
            voiceCodeTipView.setText(R.string.text_voice_code_again);
            // Removing pending ticks first keeps two tick chains from running at once, which would
            // double the countdown speed.
            mHandler.removeMessages(MSG_UPDATE_VOICE_CODE_TIME);
            // The first tick runs at once, so "(60)" is replaced right away by "(59s)".
            mHandler.sendEmptyMessage(MSG_UPDATE_VOICE_CODE_TIME);
        } else {
            smsTimeLeft = SMS_MAX_TIME;
            // Same restart as the voice timer: the button shows 59 at once and becomes usable
            // again after about 60 seconds.
            mHandler.removeMessages(MSG_UPDATE_SMS_TIME);
            mHandler.sendEmptyMessage(MSG_UPDATE_SMS_TIME);
        }
    }
}
