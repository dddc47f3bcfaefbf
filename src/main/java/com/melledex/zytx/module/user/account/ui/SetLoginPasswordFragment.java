/*
 * Screen that sets the login password after a mobile number (type 1) or email (type 2) was bound.
 * Arguments are read in onCreateView, and submit checks the two inputs and calls
 * TTLLoginPresenter.setLoginPassword. A TRUE result stores the cached login reply and moves
 * UserAccountActivity to its completion page. Closing either pops the back stack or logs out with
 * the account and token taken from the arguments.
 */
package com.melledex.zytx.module.user.account.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.melledex.zytx.R;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.http.IJavaResponseHandler;
import com.melledex.zytx.http.response.user.TTLUserModelTransferUtil;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.user.account.presenter.TTLLoginPresenter;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.utils.ToastUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 设置登录密码：为刚绑定的手机号（type 1）或邮箱（type 2）设置登录密码，成功后进入设置完成页。
 * The login reply that the flow received is stored once the password is set.
 * Must be hosted by UserAccountActivity.
 */
public class SetLoginPasswordFragment extends ModuleFragment implements View.OnClickListener {

    protected EditText newPasswordInput;
    protected EditText newPasswordConfirm;
    protected Button submitButton;
    protected ImageView btnClose;

    /**
     * account and token come from the arguments; in this class they are used only to log out when
     * closing ends the activity.
     */
    protected String account;
    protected String token;
    /**
     * 1 手机号，2 邮箱
     */
    protected int type = 1;
    /**
     * 用来登录的手机号或邮箱
     */
    protected String loginName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read before inflating, so a subclass that calls super can then override
        // type and loginName; without arguments, type stays 1 and the strings stay null.
        if (getArguments() != null) {
            account = getArguments().getString("account");
            token = getArguments().getString("token");
            type = getArguments().getInt("type", 1);
            loginName = getArguments().getString("loginName");
        }
        // Inflated with no parent, so the layout parameters on the root element in the XML are not
        // applied.
        View view = inflater.inflate(R.layout.fragment_set_login_password, null);
        View statusBarBg = view.findViewById(R.id.status_bar_bg);
        int statusBarHeight = DeviceManager.getStatusBarHeight(AppContext.appContext);
        // The status bar background is resized only when a positive height is known and the view
        // already has layout params.
        if (statusBarHeight > 0 && statusBarBg.getLayoutParams() != null) {
            statusBarBg.getLayoutParams().height = statusBarHeight;
        }
        btnClose = (ImageView) view.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(this);
        newPasswordInput = (EditText) view.findViewById(R.id.new_password_input);
        newPasswordConfirm = (EditText) view.findViewById(R.id.new_password_confirm);
        submitButton = (Button) view.findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        return view;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v == btnClose) {
            onClose();
        } else if (v == submitButton) {
            String password = newPasswordInput.getText().toString();
            // Empty is checked before mismatch, so an empty pair shows the empty-password message.
            if (StringUtil.isNullOrEmpty(password)) {
                ToastUtil.getInstance().makeText(R.string.toast_password_isempty, Toast.LENGTH_SHORT);
            } else if (!password.equals(newPasswordConfirm.getText().toString())) {
                ToastUtil.getInstance().makeText(R.string.toast_password_different, Toast.LENGTH_SHORT);
            } else {
                // Disabled to stop repeat submits while the request runs; every callback enables
                // it again.
                submitButton.setEnabled(false);
                TTLLoginPresenter.setLoginPassword(type == 2 ? "EMAIL" : "MOBILE", password, null, new IJavaResponseHandler() {
                    @Override
                    public void onResponseSuccess(Object result) {
                        submitButton.setEnabled(true);
                        // The getActivity check covers the fragment having been detached while the
                        // request was in flight.
                        if (Boolean.TRUE.equals(result) && getActivity() != null) {
                            onPasswordSet();
                        }
                    }

                    @Override
                    public void onResponseFail(int code, String errorMsg) {
                        submitButton.setEnabled(true);
                    }

                    @Override
                    public void onResponseFail(String errorCode, String errorMsg) {
                        submitButton.setEnabled(true);
                        ToastUtil.getInstance().makeText(errorMsg, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onServerError(String error) {
                        submitButton.setEnabled(true);
                    }
                });
            }
        }
        // Tracking runs for every click, after the handling above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    protected void onPasswordSet() {
        // An account login's reply has no phone: the mobile bound in this flow is the login name.
        if (type == 1) {
            TTLUserModelTransferUtil.latestUserModel.user_info.phone = loginName;
        }
        // Storage follows the phone update, so the saved model includes it.
        TTLUserModelTransferUtil.storageLoginInfo();
        ((UserAccountActivity) getActivity()).showSettingCompleteFragment(loginName, type);
    }

    /**
     * As on the binding screens: pop back when there is a screen behind, otherwise log the
     * half-finished session out and close.
     */
    protected void onClose() {
        if (getActivity() == null) {
            return;
        }
        // More than one entry means there is a screen behind this one to return to.
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else {
            ((UserAccountActivity) getActivity()).logoutAccount(account, token);
            getActivity().finish();
        }
    }

    @Override
    public String getPageCode() {
        // No page code or attributes are reported for this screen.
        return null;
    }

    @Override
    protected String getPageAttributes() {
        return null;
    }
}
