/*
 * Second step of registration: takes the mobile number from the arguments, requests a verification
 * code as soon as the view is ready, and submits the mobile number and the entered code to the
 * presenter. Each code request starts a 60-second countdown that keeps the code button disabled
 * until it ends. onRegisterResponse saves the returned account data under the mobile number last
 * read in onClick, and onRegisterSuccess closes the activity. onDestroyView stops the timer and
 * cancels requests tagged with the class name.
 */
package com.melledex.zytx.module.user.account.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.melledex.zytx.R;
import com.melledex.zytx.account.AccountSession;
import com.melledex.zytx.http.HttpRequestManager;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.user.account.presenter.RegisterCodePresenter;
import com.melledex.zytx.module.user.account.presenter.RegisterPresenterImpl;
import com.melledex.zytx.utils.StringUtils;
import com.google.gson.JsonElement;

/**
 * 注册验证码
 */

public class RegisterCodeFragment extends ModuleFragment implements
        View.OnClickListener, RegisterCodeView {
    private Button registerButton;
    private Button getCodeButton;
    private EditText codeInput;
    private EditText mobileInput;
    private ImageView closeButton;
    private ImageView backButton;

    /**
     * Re-read from the input on every click, so onRegisterResponse saves under the number as last
     * submitted, which may differ from the argument.
     */
    private String mobile;

    /**
     * Replaced on each code request. The button stays disabled for the whole countdown, so the
     * user cannot start another one meanwhile.
     */
    private CountDownTimer countDownTimer;
    private RegisterCodePresenter presenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_code, null);
        view.findViewById(R.id.top_bar_layout).setPadding(0,
                (int) getResources().getDimension(R.dimen.size_status_bar_height), 0, 0);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are required here, because getArguments() is used without a null check.
        mobile = getArguments().getString("mobile");
        registerButton = (Button) view.findViewById(R.id.btn_register);
        registerButton.setOnClickListener(this);
        getCodeButton = (Button) view.findViewById(R.id.btn_get_code);
        getCodeButton.setOnClickListener(this);
        closeButton = (ImageView) view.findViewById(R.id.btn_close);
        // This screen swaps the close button for a back button that returns to the previous
        // fragment.
        closeButton.setVisibility(View.GONE);
        backButton = (ImageView) view.findViewById(R.id.btn_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        codeInput = (EditText) view.findViewById(R.id.input_register_code);
        mobileInput = (EditText) view.findViewById(R.id.input_mobile);
        mobileInput.setText(mobile);

        // Must be created before the performClick below, which runs onClick and therefore
        // presenter.requestCode; that click also starts the countdown.
        presenter = new RegisterPresenterImpl(this);
        // 进入此界面立即获取验证码
        getCodeButton.performClick();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown so its callbacks stop updating the button once the view is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        HttpRequestManager.getInstance(getActivity()).cancelRequests(getClass().getName());
    }

    @Override
    public void onClick(View v) {
        if (v == getCodeButton) {
            mobile = mobileInput.getText().toString();
            // An empty number sends nothing and leaves the button enabled.
            if (StringUtils.isEmpty(mobile)) {
                Toast.makeText(getActivity(), R.string.toast_mobile_isempty, Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            getCodeButton.setBackgroundResource(R.drawable.shape_btn_pressed_code);
            getCodeButton.setTextColor(getResources().getColor(R.color.color_white));
            getCodeButton.setEnabled(false);
            // 按钮倒计时
            countDownTimer = new CountDownTimer(60000L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division drops the fraction, so 59400 ms left shows as 59 seconds.
                    String countDownText = getString(R.string.btn_get_code_countdown,
                            millisUntilFinished / 1000L);
                    getCodeButton.setText(countDownText);
                }

                @Override
                public void onFinish() {
                    // After 60 seconds the button returns to its idle look and text and accepts
                    // clicks again.
                    getCodeButton.setEnabled(true);
                    getCodeButton.setBackgroundResource(R.drawable.shape_btn_code);
                    getCodeButton.setTextColor(getResources().getColor(R.color.color_1F8ADB));
                    getCodeButton.setText(getString(R.string.btn_get_code));
                }
            };
            countDownTimer.start();
            // The timer starts before the request, so the countdown runs whether or not the
            // request later succeeds.
            presenter.requestCode(getContext(), getClass().getName(), mobile);
        } else if (v == registerButton) {
            String code = codeInput.getText().toString();
            mobile = mobileInput.getText().toString();
            // Both the code and the number must be present; one toast covers either case.
            if (StringUtils.isEmpty(code) || StringUtils.isEmpty(mobile)) {
                Toast.makeText(getActivity(), R.string.toast_code_isempty, Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            presenter.registerWithCode(getContext(), getClass().getName(), mobile, code);
        } else if (v == backButton) {
            // Pops this fragment off the activity's back stack, returning to whatever was shown
            // before it.
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onCodeRequestDone() {
    }

    @Override
    public void onRegisterResponse(JsonElement data) {
        // Stores the response data under the mobile field as last read in onClick.
        AccountSession.saveAccount(getContext(), mobile, data);
    }

    @Override
    public void onRegisterSuccess() {
        getActivity().finish();
    }
}
