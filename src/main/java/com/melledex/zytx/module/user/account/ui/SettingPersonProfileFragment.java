/*
 * Form for binding a profile. The user enters an account, a password and, unless the account
 * matches the email pattern, a verification code, then submits them with the token from the
 * arguments through bindProfile on the presenter. Typing in the account field updates emailValid,
 * which hides or shows the code row and lifts the code requirement on submit. The fragment is
 * registered with EventBus for the life of its view and finishes the activity on any LoginEvent,
 * as it does on onBindSuccess. onDestroyView unregisters, cancels requests tagged with the class
 * name and stops the code countdown.
 */
package com.melledex.zytx.module.user.account.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melledex.zytx.R;
import com.melledex.zytx.event.user.LoginEvent;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.user.account.presenter.RegisterCodePresenter;
import com.melledex.zytx.module.user.account.presenter.RegisterPresenterImpl;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.utils.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingPersonProfileFragment extends ModuleFragment implements View.OnClickListener, ProfileView {
    private ImageView backButton;
    private Button getCodeButton;
    private EditText accountInput;
    private EditText codeInput;
    private EditText passwordInput;

    private Button submitButton;
    private FrameLayout codeLayout;
    private TextView useExistingAccountView;

    private CountDownTimer countDownTimer;
    private RegisterCodePresenter presenter;

    /**
     * Compiled once in onViewCreated and reused by the account watcher on each keystroke.
     */
    private Pattern emailPattern;

    /**
     * Recomputed on every account text change; read by submit validation and passed to
     * bindProfile.
     */
    private boolean emailValid = false;

    /**
     * Read from the arguments and null without them. token goes to bindProfile, and both values go
     * to bindExistsAccount.
     */
    private String token;
    private String tradeAccount;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so each view lifetime registers
        // exactly once; EventBus throws if the same subscriber is registered twice.
        EventBus.getDefault().register(this);

        View view = inflater.inflate(R.layout.fragment_setting_personal, null);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            view.findViewById(R.id.status_bar_bg)
                    .setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering stops LoginEvent from reaching a fragment whose view is gone.
        EventBus.getDefault().unregister(this);

        // Cancels requests tagged with this class name, the tag passed to requestCode and
        // bindProfile.
        ServerApiClient.getInstance(getActivity()).cancel(getClass().getName());
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            token = bundle.getString("token");
            tradeAccount = bundle.getString("tradeAccount");
        }

        emailPattern = Pattern.compile(
                "^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");

        backButton = (ImageView) view.findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);

        getCodeButton = (Button) view.findViewById(R.id.btn_get_code);
        getCodeButton.setOnClickListener(this);

        accountInput = (EditText) view.findViewById(R.id.input_account);
        useExistingAccountView = (TextView) view.findViewById(R.id.text_use_exists_account);
        useExistingAccountView.setOnClickListener(this);
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses codeLayout, which is looked up further down; this works because the watcher
                // only runs on later text changes. A valid email hides the code row, and anything
                // else shows it.
                Matcher m = emailPattern.matcher(s);
                emailValid = m.matches();

                if(emailValid){
                    codeLayout.setVisibility(View.GONE);
                }else{
                    codeLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        codeLayout = (FrameLayout) view.findViewById(R.id.flayout_code);
        codeInput = (EditText) view.findViewById(R.id.input_code);
        passwordInput = (EditText) view.findViewById(R.id.input_password);

        submitButton = (Button) view.findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);

        presenter = new RegisterPresenterImpl(this);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            // Back asks for confirmation first; only the positive button finishes the activity,
            // and the negative one just dismisses.
            new MaterialDialog.Builder(getActivity()).title(R.string.title_bind_mobile)
                    .content(R.string.text_cancel_bind_mobile).positiveText(R.string.btn_determine).onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.dismiss();
                    getActivity().finish();
                }
            }).negativeText(R.string.btn_cancel).onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.dismiss();
                }
            }).show();
        } else if (v == submitButton) {
            String account = accountInput.getText().toString();
            String code = codeInput.getText().toString();
            String password = passwordInput.getText().toString();

            // Checks run in order: the account, then the code only when the account is not a valid
            // email, then the password. The first failure shows its toast and stops.
            if (StringUtil.isNullOrEmpty(account)) {
                Toast.makeText(getActivity(), R.string.toast_email_isempty, Toast.LENGTH_SHORT).show();
                return;
            } else if (StringUtil.isNullOrEmpty(code) && !emailValid) {
                Toast.makeText(getActivity(), R.string.toast_code_isempty, Toast.LENGTH_SHORT).show();
                return;
            } else if (StringUtil.isNullOrEmpty(password)) {
                Toast.makeText(getActivity(), R.string.toast_update_password, Toast.LENGTH_SHORT).show();
                return;
            }

            // emailValid tells the presenter whether the code was required; when it is true the
            // code may be empty.
            presenter.bindProfile(getActivity(), getClass().getName(), account, code, password, token, emailValid);
        } else if (v == getCodeButton) {
            // Whatever is in the account field is sent as the number; the empty check is the only
            // validation here.
            String mobile = accountInput.getText().toString();
            if (StringUtil.isNullOrEmpty(mobile)) {
                Toast.makeText(getActivity(), R.string.toast_mobile_isempty, Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            getCodeButton.setBackgroundResource(R.drawable.shape_btn_pressed_code);
            getCodeButton.setTextColor(getResources().getColor(R.color.color_white));
            getCodeButton.setEnabled(false);

            // A 60-second countdown with one-second ticks that keeps the button disabled; it is
            // cancelled in onDestroyView.
            countDownTimer = new CountDownTimer(60000L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // millisUntilFinished / 1000 truncates, so 59400 ms shows as 59.
                    String countDownText = getString(R.string.btn_get_code_countdown, millisUntilFinished / 1000L);
                    getCodeButton.setText(countDownText);
                }

                @Override
                public void onFinish() {
                    getCodeButton.setEnabled(true);
                    getCodeButton.setBackgroundResource(R.drawable.shape_btn_code);
                    getCodeButton.setTextColor(getResources().getColor(R.color.color_1F8ADB));
                    getCodeButton.setText(getString(R.string.btn_get_code));
                }
            };

            countDownTimer.start();
            presenter.requestCode(getActivity(), getClass().getName(), mobile);
        } else if (v == useExistingAccountView) {
            // Hands the tradeAccount and token from the arguments to UITools.bindExistsAccount.
            UITools.bindExistsAccount(getActivity(), tradeAccount, token);
        }

    }

    @Override
    public void onBindSuccess() {
        getActivity().finish();
    }

    /**
     * Any LoginEvent finishes the activity, whatever its state field holds. getActivity() is null
     * once the fragment is detached, hence the check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTradeAccountLogout(LoginEvent state) {
        if (getActivity() != null){
            getActivity().finish();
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
