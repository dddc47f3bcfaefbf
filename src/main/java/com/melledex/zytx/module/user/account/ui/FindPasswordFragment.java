package com.melledex.zytx.module.user.account.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.melledex.zytx.R;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.event.user.LoginEvent;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.FormRequestBody;
import com.melledex.zytx.http.response.HttpResponseHandler;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.utils.StringUtil;
import com.google.gson.JsonElement;

import org.greenrobot.eventbus.EventBus;

/**
 * Password reset by SMS: mobile, code and new password. One click handler serves all three
 * controls.
 */
public class FindPasswordFragment extends ModuleFragment implements View.OnClickListener{
    private Button doneButton;
    private Button getCodeButton;
    private TextView emailLinkView;

    private EditText mobileInput;
    private EditText codeInput;
    private EditText passwordInput;

    private String mobile;
    /**
     * Kept so onDestroyView can stop it. Only the most recent timer is referenced.
     */
    private CountDownTimer countDownTimer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find_password,null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        doneButton = (Button) view.findViewById(R.id.btn_done);
        doneButton.setOnClickListener(this);
        getCodeButton = (Button) view.findViewById(R.id.btn_get_code);
        getCodeButton.setOnClickListener(this);
        emailLinkView = (TextView) view.findViewById(R.id.btn_email_password);
        emailLinkView.setOnClickListener(this);

        mobileInput = (EditText) view.findViewById(R.id.input_mobile);
        codeInput = (EditText) view.findViewById(R.id.input_code);
        passwordInput = (EditText) view.findViewById(R.id.input_password);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // onTick calls getString, which throws IllegalStateException once the fragment is
        // detached. The timer must stop with the view.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Matches the getClass().getName() tag used by both sendRequest calls below.
        ServerApiClient.getInstance(getActivity()).cancel(this.getClass().getName());
    }

    @Override
    public void onClick(View view) {
        if(view == emailLinkView) {
            // Swaps the email form into the same container and adds it to the back stack, so back
            // returns to this SMS form.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.flayout_find_password, new FindPasswordEmailFragment());
            ft.addToBackStack(null);
            ft.commit();
        } else if (view == doneButton) {
            mobile = mobileInput.getText().toString();
            String code = codeInput.getText().toString();
            String password = passwordInput.getText().toString();

            // Fields are checked in order. Only the first empty one is reported, and nothing is
            // sent.
            if (StringUtil.isNullOrEmpty(mobile)) {
                Toast.makeText(getActivity(), R.string.toast_mobile_isempty,
                        Toast.LENGTH_SHORT).show();
            } else if (StringUtil.isNullOrEmpty(code)) {
                Toast.makeText(getActivity(), R.string.hint_input_code,
                        Toast.LENGTH_SHORT).show();
            } else if (StringUtil.isNullOrEmpty(password)) {
                Toast.makeText(getActivity(), R.string.hint_input_reset_password,
                        Toast.LENGTH_SHORT).show();
            } else {
                // Indeterminate dialog. Every callback branch dismisses it.
                final MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                        .content(this.getActivity().getResources().getString(R.string.tip_reset_password))
                        .progress(true, 180).show();

                FormRequestBody params = new FormRequestBody();
                params.add("sms_code", "" + code);
                params.add("phone", mobile);
                params.add("new_password", password);
                // The new password travels with the code in the checksms call, so a success here
                // is treated as a completed reset.
                params.add("option", "resetpassword");
                params.add("token", UserConfig.getUserToken(AppContext.appContext));

                HttpResponseHandler handler = new HttpResponseHandler() {
                    @Override
                    public void onResponseSuccess(String responseDesc, JsonElement content) {
                        dialog.dismiss();
                        Toast.makeText(getActivity(), responseDesc,
                                Toast.LENGTH_SHORT).show();

                        // The session is cleared before LoginEvent(false) is posted, so
                        // subscribers already see the logged-out state.
                        UserConfig.putLoginState(false, getActivity());
                        UserConfig.clearUserConfig(getActivity());

                        //通知登录状态切换
                        LoginEvent event=new LoginEvent();
                        event.state=false;
                        EventBus.getDefault().post(event);

                        //关闭这个界面
                        getActivity().finish();
                    }

                    @Override
                    public void onResponseFail(int responseCode, String responseDesc, JsonElement content) {
                        dialog.dismiss();
                        // Code 10602 goes to handleTimeError. Every other failure shows the
                        // server's message.
                        if (responseCode == 10602) {
                            UITools.onLoginInvalid(getActivity(), null);
                        }  else {
                            Toast.makeText(getActivity(), responseDesc,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onServerError(int statusCode, String responseString) {
                        dialog.dismiss();
                    }
                };
                handler.setUseSynchronousMode(false);

                ServerApiClient.getInstance(getActivity()).doPostAbsoluteUrl(null, ServerApiConstants.SERVER_URL + "/user/checksms",
                        getClass().getName(), params, handler);
            }
        } else if (view == getCodeButton){
            mobile = mobileInput.getText().toString();
            if (StringUtil.isNullOrEmpty(mobile)) {
                Toast.makeText(getActivity(), R.string.toast_mobile_isempty,
                        Toast.LENGTH_SHORT).show();
            } else {
                // The button is disabled before the request is sent. Only the timer's onFinish
                // re-enables it, so even a failed request locks it for the full 60 s.
                getCodeButton.setBackgroundResource(R.drawable.shape_btn_pressed_code);
                getCodeButton.setTextColor(getResources().getColor(R.color.color_white));
                getCodeButton.setEnabled(false);

                // 60 000 ms in total with a tick every 1000 ms. Integer division gives whole
                // seconds: 45 300 ms shows 45.
                countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        String text = getString(
                                R.string.btn_get_code_countdown, millisUntilFinished / 1000);
                        getCodeButton.setText(text);
                    }

                    // Restores the enabled style, colour and label that were changed when the
                    // countdown started.
                    public void onFinish() {
                        getCodeButton.setEnabled(true);
                        getCodeButton.setBackgroundResource(R.drawable.shape_btn_code);
                        getCodeButton.setTextColor(getResources().getColor(R.color.color_1F8ADB));
                        getCodeButton.setText(getString(R.string.btn_get_code));
                    }
                }.start();

                FormRequestBody params = new FormRequestBody();
                params.add("phone", mobile);
                params.add("token", UserConfig.getUserToken(AppContext.appContext));

                HttpResponseHandler handler = new HttpResponseHandler() {
                    @Override
                    public void onResponseSuccess(String responseDesc, JsonElement content) {
                        Toast.makeText(getActivity(), responseDesc,
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponseFail(int responseCode, String responseDesc, JsonElement content) {
                        if (responseCode == 10602) {
                            UITools.onLoginInvalid(getActivity(), null);
                        }  else {
                            Toast.makeText(getActivity(), responseDesc,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Server errors are ignored here. The button stays locked until the countdown
                    // ends.
                    @Override
                    public void onServerError(int statusCode, String responseString) {

                    }
                };
                handler.setUseSynchronousMode(false);

                ServerApiClient.getInstance(getActivity()).doPostAbsoluteUrl(null, ServerApiConstants.SERVER_URL + "/user/sendsms",
                        getClass().getName(), params, handler);
            }
        }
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
