package com.melledex.zytx.module.user.account.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

/**
 * 注册（验证码登录）后还没有登录密码时设置登录密码：手机号（account、mobcountry）或邮箱（email）。
 * The login reply was not stored yet, so it is stored once the password is set.
 */
public class SetLoginAndRegisterPasswordFragment extends SetLoginPasswordFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (getArguments() != null) {
            String email = getArguments().getString("email");
            // An email bundle carries no phone account; the email is then the login name.
            if (TextUtils.isEmpty(account) && !TextUtils.isEmpty(email)) {
                type = 2;
                loginName = email;
            } else {
                type = 1;
                loginName = account;
            }
        }
        return view;
    }

    @Override
    protected void onClose() {
        if (getActivity() == null) {
            return;
        }
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else {
            getActivity().finish();
        }
    }
}
