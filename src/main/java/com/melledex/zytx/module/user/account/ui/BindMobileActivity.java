/*
 * Binds a mobile number to the signed-in account. The user picks an area code through
 * AreaCodeActivity, requests an SMS code, and submits the number and code. On success the number
 * is returned to the caller as the "phone" extra and the activity finishes. onClick routes each
 * button: getCode asks the server to send the code and starts a one-second countdown on the send
 * label through mHandler, and bineMobile submits the binding behind a progress dialog. Both
 * requests use the encoded user token from UserConfig. onActivityResult writes the chosen area
 * code into the label that both requests read it from.
 */
package com.melledex.zytx.module.user.account.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melledex.zytx.R;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.http.IJavaResponseHandler;
import com.melledex.zytx.module.main.ModuleActivity;
import com.melledex.zytx.module.setting.LanguageCondition;
import com.melledex.zytx.module.user.account.presenter.TTLLoginPresenter;
import com.melledex.zytx.utils.CmbiSoftKeyboardUtil;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.utils.ToastUtil;
import com.melledex.zytx.widget.ProgressDialogBuilder;
import com.google.gson.JsonObject;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 绑定手机号
 */
public class BindMobileActivity extends ModuleActivity implements View.OnClickListener {

    public static final int REQUEST_CODE = 55;

    /**
     * Drives the resend countdown; it is built in onCreate and cleared of pending messages in
     * onDestroy.
     */
    private Handler mHandler;

    private ImageView mBackBtn;

    private EditText mInputMobile;
    private EditText mInputCode;
    private EditText mInputPassword;
    private TextView mSendMobileCode;
    private TextView smsAreaCode;
    private Button mBindBtn;
    private ImageView btnShowPassword;

    private static final String TAG = "BindMobileActivity";

    private TextView countryAreaName;


    /**
     * Countdown length in seconds; smsTimeLeft counts down from it, and the send label stays
     * disabled while the count is above zero.
     */
    private static final int SMS_MAX_TIME = 60;
    private int smsTimeLeft = 0;
    private static final int MSG_UPDATE_SMS_TIME = 1;

    /**
     * Asks the server to send a code to the given area code and number. The countdown starts only
     * once the server reports success, so a failed request leaves the label enabled for another
     * try.
     */
    public void getCode(Context mContext, Object tag, String areaCode, String mobile) {
        String token = UserConfig.getUserTokenForEncode(AppContext.appContext);
        TTLLoginPresenter.setLoginNameApply(mobile, "MOBILE", areaCode, "normal", token, new IJavaResponseHandler() {
            @Override
            public void onResponseSuccess(Object object) {
                if (mHandler != null) {
                    smsTimeLeft = SMS_MAX_TIME;// 每次发送验证码都必须大于60秒
                    // Removing queued ticks first keeps a single countdown chain; two chains would
                    // each decrement smsTimeLeft and make the label count down twice as fast.
                    mHandler.removeMessages(MSG_UPDATE_SMS_TIME);
                    mHandler.sendEmptyMessage(MSG_UPDATE_SMS_TIME);
                }
                // The number is built as "+", area code, a space and the number, so 852 and
                // 91234567 give "+852 91234567", which is then placed into the text_sms_send_to
                // string.
                ToastUtil.getInstance().makeText(String.format(getResources().getString(R.string.text_sms_send_to), "+" + areaCode + " " + mobile), Toast.LENGTH_SHORT);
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

    /**
     * Binds the mobile number using the verification code. A progress dialog is shown for the
     * request; success, both onResponseFail callbacks and onServerError dismiss it.
     */
    public void bineMobile(Context mContext, String tag, String token, String areaCode, final String mobile, final String verifyCode) {
        final Dialog dialog = ProgressDialogBuilder.buildProgressDialog(mContext);
        dialog.show();
        TTLLoginPresenter.setLoginName(mobile, areaCode, token, "MOBILE", verifyCode, new IJavaResponseHandler() {
            @Override
            public void onResponseSuccess(Object object) {
                try {
                    dialog.dismiss();
                    // The response is read as a Gson JsonObject with a boolean "success" field.
                    // When it is true, user info is refreshed, the number is returned as the
                    // "phone" extra with RESULT_OK, and the activity finishes.
                    JsonObject dataJson = (JsonObject) object;
                    if (dataJson.get("success").getAsBoolean()) {
                        //绑定成功
                        TTLLoginPresenter.queryUserInfo(true, AppContext.appContext);
                        ToastUtil.getInstance().makeText(R.string.tip_bind_success, Toast.LENGTH_SHORT);

                        //回传绑定的手机号给前一页面
                        Intent intent = new Intent();
                        intent.putExtra("phone", mobile);
                        setResult(RESULT_OK, intent);

                        finish();
                    } else {
                        //绑定失败
                        //提示手机号已经被绑定
                        String loginName = dataJson.get("loginName").getAsString();
                        String accountName = dataJson.get("accountName").getAsString();
                        // loginName and accountName from the response fill the two placeholders of
                        // text_phone_num_exists, and the screen stays open so another number can
                        // be tried.
                        String tip = String.format(getResources().getString(R.string.text_phone_num_exists), loginName, accountName);
                        ToastUtil.getInstance().makeText(tip);
                    }
                } catch (Exception e) {

                }

            }

            @Override
            public void onResponseFail(String reqId, String errorCode) {
                dialog.dismiss();
                ToastUtil.getInstance().makeText(errorCode, Toast.LENGTH_SHORT);
            }

            @Override
            public void onResponseFail(int code, String errorMsg) {
                dialog.dismiss();
                ToastUtil.getInstance().makeText(errorMsg, Toast.LENGTH_SHORT);
            }

            @Override
            public void onServerError(String error) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This handles the result of the area picker started with request code 101. On RESULT_OK
        // the extras areaCode and areaName are expected, and the code is shown with a leading "+"
        // that both requests later strip.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            String areaCode = data.getStringExtra("areaCode");
            String areaName = data.getStringExtra("areaName");
            smsAreaCode.setText("+" + areaCode);
            countryAreaName.setText(areaName);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v == mBackBtn) {
            finish();
        } else if (v == mSendMobileCode) {
            String mobile = mInputMobile.getText().toString();
            if (StringUtil.isNullOrEmpty(mobile)) {
                ToastUtil.getInstance().makeText(R.string.toast_mobile_isempty, Toast.LENGTH_SHORT);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // The label holds the area code as "+code", so the leading "+" is removed, and "+852"
            // becomes "852"; text without a "+" is sent unchanged.
            String smsCode = smsAreaCode.getText().toString();
            if (smsCode != null && smsCode.startsWith("+")) {
                smsCode = smsCode.substring(1, smsCode.length());
            } else if (smsCode == null) {
                smsCode = "86";
            }
            getCode(BindMobileActivity.this, getClass().getName(), smsCode, mobile);
        } else if (v == mBindBtn) {
            String mobile = mInputMobile.getText().toString();
            String verifyCode = mInputCode.getText().toString();
            mInputPassword.getText().toString();

            String areaCode = smsAreaCode.getText().toString();

            // Same stripping as for the send button, so the bind request gets the area code
            // without the "+".
            if (areaCode != null && areaCode.startsWith("+")) {
                areaCode = areaCode.substring(1, areaCode.length());
            } else if (areaCode == null) {
                areaCode = "86";
            }
            // Only emptiness of the number and code is checked before the request; the early
            // return records the click itself because it skips the call at the end.
            if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(verifyCode)) {
                ToastUtil.getInstance().makeText(R.string.text_input_info_error, Toast.LENGTH_SHORT);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            CmbiSoftKeyboardUtil.hideSecurityKeyboard(mInputPassword);

            String token = UserConfig.getUserTokenForEncode(AppContext.appContext);

            bineMobile(BindMobileActivity.this, TAG, token, areaCode, mobile, verifyCode);
        } else if (v == countryAreaName || v.getId() == R.id.btn_select_area_code) {
            Intent intent = new Intent(this, AreaCodeActivity.class);
            startActivityForResult(intent, 101);
        } else if (v == btnShowPassword) {
            // The toggle keys on the exact input type: the visible-password variation alone counts
            // as shown, and any other type switches to shown. In both directions the cursor is
            // placed after the last character of any existing text.
            if (mInputPassword.getInputType() != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                mInputPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                btnShowPassword.setImageResource(R.drawable.icon_show_password_open);
                String password0 = mInputPassword.getText().toString();
                if (!TextUtils.isEmpty(password0)) {
                    mInputPassword.setSelection(password0.length());
                }
            } else {
                mInputPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                btnShowPassword.setImageResource(R.drawable.icon_show_password_close);
                String password0 = mInputPassword.getText().toString();
                if (!TextUtils.isEmpty(password0)) {
                    mInputPassword.setSelection(password0.length());
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_mobile);

        // The spacer is sized to the real status bar height so content below it clears the bar; a
        // height of 0 or missing layout params leaves the XML height.
        View statusBarBg = findViewById(R.id.status_bar_bg);
        statusBarBg.setVisibility(View.VISIBLE);
        int statusBarHeight = DeviceManager.getStatusBarHeight(this);
        if (statusBarHeight > 0 && statusBarBg.getLayoutParams() != null) {
            statusBarBg.getLayoutParams().height = statusBarHeight;
        }

        // The window draws under a transparent status bar. Translucent flags are cleared, content
        // is laid out full screen behind the bar, and the window paints the bar background itself;
        // the spacer above keeps the content clear of it.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        setAndroidNativeLightStatusBar(true);

        mBackBtn = (ImageView) findViewById(R.id.btn_back);

        mInputMobile = (EditText) findViewById(R.id.input_mobile);
        mInputCode = (EditText) findViewById(R.id.input_code);
        mInputPassword = (EditText) findViewById(R.id.input_password);
        mSendMobileCode = (TextView) findViewById(R.id.btn_get_code);
        mBindBtn = (Button) findViewById(R.id.btn_bind);

        btnShowPassword = findViewById(R.id.btn_show_password);

        countryAreaName = (TextView) findViewById(R.id.country_area_name);
        btnShowPassword.setOnClickListener(this);
        countryAreaName.setOnClickListener(this);
        findViewById(R.id.btn_select_area_code).setOnClickListener(this);
        if (LanguageCondition.isEnglish())
            mSendMobileCode.setText("Send");
        mBackBtn.setOnClickListener(this);
        mSendMobileCode.setOnClickListener(this);
        mBindBtn.setOnClickListener(this);
        smsAreaCode = (TextView) findViewById(R.id.account_text_lab);
        smsAreaCode.setOnClickListener(this);
        // Each tick lowers smsTimeLeft by one and reposts after 1000 ms while time remains.
        // Starting from 60 as set by getCode, the first tick shows 59, and reaching 0 re-enables
        // the label with its normal text and colour.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == MSG_UPDATE_SMS_TIME) {
                    smsTimeLeft--;
                    if (smsTimeLeft < 0) {
                        smsTimeLeft = 0;
                    }
                    if (smsTimeLeft > 0) {
                        String tipTxt = getResources().getString(R.string.text_get_sms_code_time_left, "" + smsTimeLeft);
                        mSendMobileCode.setEnabled(false);
                        mSendMobileCode.setText(tipTxt);
                        mSendMobileCode.setTextColor(getResources().getColor(R.color.color_BCC3CC));
                        this.sendEmptyMessageDelayed(MSG_UPDATE_SMS_TIME, 1000);
                    } else {
                        mSendMobileCode.setEnabled(true);
                        if (LanguageCondition.isEnglish()) {
                            mSendMobileCode.setText(R.string.text_get_sms_code_en);
                        } else {
                            mSendMobileCode.setText(R.string.text_get_sms_code);
                        }
                        mSendMobileCode.setTextColor(getResources().getColor(R.color.common_page_title_text));
                    }
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        // Drops pending ticks so the Handler stops reposting and touching views once the activity
        // is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected String getPageCode() {
        return null;
    }

    @Override
    protected String getPageAttributes() {
        return null;
    }

}
