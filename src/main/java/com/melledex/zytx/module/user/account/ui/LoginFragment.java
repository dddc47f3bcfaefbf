/*
 * Shows the sign-in form, or in bind mode an alternate layout, checks that account and password
 * are filled in, and hands the credentials to a LoginPresenter, which reports back through
 * onLoginSuccess or onLoginPrompt. onCreateView reads the mode, plus the tradeAccount and token
 * used for binding, from the fragment arguments before onViewCreated wires the widgets. Each
 * request is tagged with the class name, and onDestroyView cancels that tag. A successful login
 * posts a LoginEvent with state true on the default EventBus and then finishes the hosting
 * activity.
 */
package com.melledex.zytx.module.user.account.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melledex.zytx.R;
import com.melledex.zytx.account.AccountSession;
import com.melledex.zytx.event.user.LoginEvent;
import com.melledex.zytx.http.HttpRequestManager;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.user.account.presenter.LoginPresenter;
import com.melledex.zytx.module.user.account.presenter.LoginPresenterImpl;
import com.melledex.zytx.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录
 */
public class LoginFragment extends ModuleFragment implements View.OnClickListener, LoginView {

    private ImageView closeButton;
    private Button loginButton;
    private ImageView clearAccountButton;
    private ImageView clearPasswordButton;
    private TextView createAccountButton;
    private TextView forgetPasswordButton;
    private EditText accountInput;
    private EditText passwordInput;

    private LoginPresenter presenter;

    /**
     * Set only from the isBindAccount argument. It picks the layout in onCreateView and, in
     * onClick, decides whether login also binds and what the create-account button does.
     */
    private boolean bindAccount = false;

    /**
     * Passed unchanged to loginAndBind; both stay null when no arguments were given.
     */
    private String tradeAccount;
    private String token;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments the fragment stays in plain login mode; with them, a missing
        // isBindAccount key reads as false.
        if (getArguments() != null) {
            bindAccount = getArguments().getBoolean("isBindAccount");
            tradeAccount = getArguments().getString("tradeAccount");
            token = getArguments().getString("token");
        }

        View view;

        if (bindAccount) {
            view = inflater.inflate(R.layout.fragment_bind_exists_account, null);
            TextView titleBar = (TextView)view.findViewById(R.id.text_title);
            titleBar.setText(R.string.text_bind_user);

            view.findViewById(R.id.btn_back).setOnClickListener(this);

            // From API 19 the bind layout shows its status bar background view; on older devices
            // it stays as inflated.
            if (Build.VERSION.SDK_INT >= 19) {
                view.findViewById(R.id.status_bar_bg).setVisibility(View.VISIBLE);
            }

        }else{
            view = inflater.inflate(R.layout.fragment_login, null);
            // The plain layout instead pads its top bar down by the status bar height, truncated
            // from a dimension to whole pixels.
            view.findViewById(R.id.top_bar_layout)
                    .setPadding(0, (int) getResources().getDimension(R.dimen.size_status_bar_height), 0, 0);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        accountInput = (EditText) view.findViewById(R.id.input_account);
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the clear button only while the field has text. clearAccountButton is
                // looked up further down, which works because this watcher only runs on later text
                // changes.
                if (StringUtils.isNotEmpty(s.toString())) {
                    clearAccountButton.setVisibility(View.VISIBLE);
                } else {
                    clearAccountButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        passwordInput = (EditText) view.findViewById(R.id.input_password);
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (StringUtils.isNotEmpty(s.toString())) {
                    clearPasswordButton.setVisibility(View.VISIBLE);
                } else {
                    clearPasswordButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        forgetPasswordButton = (TextView) view.findViewById(R.id.btn_forget_password);
        // findViewById returns null when the inflated layout lacks the id, and the two layouts
        // from onCreateView can differ, so these optional views are null-checked while the other
        // lookups are used directly.
        if(forgetPasswordButton != null){
            forgetPasswordButton.setOnClickListener(this);
        }

        createAccountButton = (TextView) view.findViewById(R.id.btn_create_account);
        createAccountButton.setOnClickListener(this);
        loginButton = (Button) view.findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);
        closeButton = (ImageView) view.findViewById(R.id.btn_close);

        if (closeButton != null) {
            closeButton.setOnClickListener(this);
        }

        clearAccountButton = (ImageView) view.findViewById(R.id.btn_clear_mobile);
        clearAccountButton.setOnClickListener(this);
        clearPasswordButton = (ImageView) view.findViewById(R.id.btn_clear_password);
        clearPasswordButton.setOnClickListener(this);
        // Prefills the saved account. setText fires the account watcher, which touches
        // clearAccountButton, so this must stay after that lookup. The cursor moves to the end
        // only when an account is stored.
        String account = AccountSession.getAccount(getActivity());
        accountInput.setText(account);
        if(account != null){
            accountInput.setSelection(account.length());
        }

        // The presenter calls back into this fragment through the LoginView methods below.
        presenter = new LoginPresenterImpl(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Requests started in onClick carry getClass().getName() as their tag, so this cancels
        // every one still pending for this fragment class.
        HttpRequestManager.getInstance(getActivity()).cancelRequests(getClass().getName());
    }

    @Override
    public void onClick(View v) {
        if (v == loginButton) {
            String account = accountInput.getText().toString();
            String password = passwordInput.getText().toString();

            // Both fields must be non-empty before any request; one toast covers either case.
            if (StringUtils.isEmpty(account) || StringUtils.isEmpty(password)) {
                Toast.makeText(getActivity(), R.string.toast_account_isempty, Toast.LENGTH_SHORT).show();
                return;
            }
            // In bind mode the saved tradeAccount and token go along with the credentials, so the
            // presenter can log in and bind in one call.
            if(bindAccount){
                presenter.loginAndBind(getActivity(), getClass().getName(), account, password, tradeAccount, token);
            }else{
                presenter.login(getActivity(), getClass().getName(), account, password);
            }
        } else if (v == forgetPasswordButton) {
            ((UserAccountActivity) getActivity()).showForgetPassword(0, true);
        } else if (v == createAccountButton) {
            // In bind mode this button closes the activity instead of switching to registration.
            if(bindAccount){
                getActivity().finish();
            }else{
                ((UserAccountActivity) getActivity()).showRegister();
            }

        } else if (v == closeButton || v.getId() == R.id.btn_back) {
            // The back button is matched by id because it is wired in onCreateView only in bind
            // mode and never kept in a field.
            getActivity().finish();
        } else if (v == clearPasswordButton) {
            passwordInput.setText("");
        } else if (v == clearAccountButton) {
            accountInput.setText("");
        }
    }

    @Override
    public void onLoginSuccess() {
        // Records an analytics event, then notifies LoginEvent subscribers before this activity
        // closes. SettingPersonProfileFragment is one of them, and it finishes its own activity on
        // any LoginEvent.
        MobclickAgent.onEvent(getActivity(), "CTRL_EVENT_USER_LOGIN");
        LoginEvent event = new LoginEvent();
        event.state = true;
        EventBus.getDefault().post(event);
        getActivity().finish();
    }

    @Override
    public void onLoginPrompt(String account, String title) {
        ((UserAccountActivity) getActivity()).showLoginPrompt(account, title);
    }

}
