/*
 * Implements the code and profile-binding calls through TTLLoginPresenter. requestCode asks for a
 * code for a mobile number, and bindProfile binds a mobile or email and then sets the login
 * password, telling the ProfileView only after both steps succeed. Failures from either request
 * are shown as toasts by Toaster.
 */
package com.melledex.zytx.module.user.account.presenter;

import android.content.Context;
import android.widget.Toast;

import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.http.IJavaResponseHandler;
import com.melledex.zytx.module.user.account.ui.ProfileView;
import com.melledex.zytx.utils.ToastUtil;
import com.google.gson.JsonObject;

/**
 * The profile part of the register presenter, over the current generation's login-name requests:
 * the code goes out with setLoginNameApply, the account is bound with setLoginNameConfirm and then
 * the login password is set with setPassword. A mobile number has the area code 86, as in
 * BindMobileFragment.
 */
public class RegisterPresenterImpl implements RegisterCodePresenter {
    private final ProfileView profileView;

    public RegisterPresenterImpl(ProfileView profileView) {
        this.profileView = profileView;
    }

    @Override
    public void requestCode(Context context, String tag, String mobile) {
        // Success needs no action here; only failures, which Toaster shows as toasts, are visible
        // to the user.
        TTLLoginPresenter.setLoginNameApply(mobile, "MOBILE", "86", "normal",
                UserConfig.getUserToken(context), new Toaster() {
                    @Override
                    public void onResponseSuccess(Object body) {
                    }
                });
    }

    @Override
    public void bindProfile(Context context, String tag, String account, String code, final String password,
                            String token, boolean isEmail) {
        final String loginType = isEmail ? "EMAIL" : "MOBILE";
        // An email login name is sent without an area code; a mobile number gets 86.
        TTLLoginPresenter.setLoginName(account, isEmail ? null : "86", token, loginType, code, new Toaster() {
            @Override
            public void onResponseSuccess(Object body) {
                // A success of false ends the flow silently: no password is set and no toast
                // appears.
                if (!((JsonObject) body).get("success").getAsBoolean()) {
                    return;
                }
                // The password is set for the same loginType that was just bound.
                TTLLoginPresenter.setLoginPassword(loginType, password, null, new Toaster() {
                    @Override
                    public void onResponseSuccess(Object result) {
                        // Only a result equal to Boolean.TRUE counts; any other value leaves the
                        // view untouched.
                        if (Boolean.TRUE.equals(result)) {
                            profileView.onBindSuccess();
                        }
                    }
                });
            }
        });
    }

    /** Shows a failure's message. */
    private abstract static class Toaster implements IJavaResponseHandler<Object> {
        @Override
        public void onResponseFail(int code, String response) {
            // Both failure forms show the response text as a toast and ignore the code.
            ToastUtil.getInstance().makeText(response, Toast.LENGTH_SHORT);
        }

        @Override
        public void onResponseFail(String code, String response) {
            ToastUtil.getInstance().makeText(response, Toast.LENGTH_SHORT);
        }

        @Override
        public void onServerError(String error) {
            ToastUtil.getInstance().makeText(error, Toast.LENGTH_SHORT);
        }
    }
}
