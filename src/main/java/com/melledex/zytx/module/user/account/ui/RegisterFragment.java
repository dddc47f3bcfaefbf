/*
 * First registration step: collects a nickname, a mobile account and a password, checks that none
 * is empty, and passes them to submitRegister on the presenter. On onRegisterSubmit it logs an
 * analytics event and has the activity show the code step with the same values. On onRegisterError
 * it either offers a dialog or shows the server message. Back and close behaviour depends on the
 * activity's flow type, and onDestroyView cancels requests tagged with the class name.
 */
package com.melledex.zytx.module.user.account.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melledex.zytx.R;
import com.melledex.zytx.http.HttpRequestManager;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.user.account.presenter.RegisterCodePresenter;
import com.melledex.zytx.module.user.account.presenter.RegisterPresenterImpl;
import com.melledex.zytx.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 注册界面
 */

public class RegisterFragment extends ModuleFragment implements View.OnClickListener, RegisterView {

    private ImageView closeButton;
    private Button registerButton;
    private EditText nickInput;
    private EditText accountInput;
    private EditText passwordInput;
    private TextView returnLoginView;

    /**
     * Typed as RegisterCodePresenter but given this fragment as a RegisterView; results come back
     * through onRegisterSubmit and onRegisterError.
     */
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register, null);
        view.findViewById(R.id.top_bar_layout).setPadding(0, (int) getResources().getDimension(R.dimen.size_status_bar_height), 0, 0);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nickInput = (EditText) view.findViewById(R.id.input_nick);
        accountInput = (EditText) view.findViewById(R.id.input_mobile);
        passwordInput = (EditText) view.findViewById(R.id.input_register_password);

        returnLoginView = (TextView) view.findViewById(R.id.btn_return_login);

        // Colours the agreement text from index 7 to its end. setSpan throws unless the string
        // resource has at least 7 characters, so any changed or translated text must keep that
        // length.
        TextView protcol =  (TextView) view.findViewById(R.id.text_protcol);
        String protcolString = getString(R.string.text_argeen_protcol);
        SpannableString spa = new SpannableString(protcolString);

        spa.setSpan(new ForegroundColorSpan(
                        getResources().getColor(
                                R.color.color_1F8ADB)), 7, protcolString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        protcol.setText(spa);

        returnLoginView.setOnClickListener(this);
        registerButton = (Button) view.findViewById(R.id.btn_register);
        registerButton.setOnClickListener(this);
        closeButton = (ImageView) view.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this);

        presenter = new RegisterPresenterImpl(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels pending requests tagged with this class name, which is the tag passed to
        // submitRegister.
        HttpRequestManager.getInstance(getActivity()).cancelRequests(getClass().getName());
    }

    @Override
    public void onClick(View v) {
        if (v == registerButton) {
            String account = accountInput.getText().toString();
            String password = passwordInput.getText().toString();
            String nick = nickInput.getText().toString();
            // The nickname is checked first, so an empty nickname gets its own toast even when the
            // other fields are also empty.
            if (StringUtils.isEmpty(nick)) {
                Toast.makeText(getActivity(), R.string.toast_nick_isempty, Toast.LENGTH_SHORT).show();
                return;
            } else if (StringUtils.isEmpty(account) || StringUtils.isEmpty(password)) {
                Toast.makeText(getActivity(), R.string.toast_account_isempty, Toast.LENGTH_SHORT).show();
                return;
            }

            presenter.submitRegister(getActivity(), getClass().getName(), nick, account, password);

        } else if (v == returnLoginView || v == closeButton) {
            // The two buttons behave differently only when the host is a UserAccountActivity
            // reporting flow type 4. Then return-to-login pops this fragment and asks the activity
            // to show login, while close finishes the activity. In every other case both buttons
            // just pop the back stack.
            if(getActivity() != null && getActivity() instanceof UserAccountActivity && ((UserAccountActivity) getActivity()).getFlowType() == 4){
                if(v == returnLoginView) {
                    getActivity().getSupportFragmentManager().popBackStack();
                    ((UserAccountActivity) getActivity()).showLogin();
                }else if(v == closeButton){
                    getActivity().finish();
                }
            }else{
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void onRegisterSubmit(String account, String password, String nickname) {
        // Logs the analytics event before handing the entered values on to the code step.
        MobclickAgent.onEvent(getActivity(), "CTRL_EVENT_USER_REGESTER");
        ((UserAccountActivity)getActivity()).showRegisterCode(account, password, nickname);
    }

    @Override
    public void onRegisterError(int errorCode, String message) {
        // Error code 201 gets a dialog whose positive button pops the back stack and whose
        // negative button only dismisses. Any other code shows the server's message as a short
        // toast.
        if (errorCode == 201) {
            new MaterialDialog.Builder(getActivity()).title(R.string.tip_register_title)
                    .content(R.string.tip_register_content).positiveText(R.string.btn_register_login)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            // The pop runs on the back stack of the manager that hosts this
                            // fragment, whether that is a parent fragment or the activity.
                            RegisterFragment.this.getFragmentManager().popBackStack();
                        }
                    }).negativeText(R.string.btn_cancel).onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.dismiss();
                }
            }).build().show();
        } else {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
