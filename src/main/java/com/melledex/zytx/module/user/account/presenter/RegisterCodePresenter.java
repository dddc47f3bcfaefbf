package com.melledex.zytx.module.user.account.presenter;

import android.content.Context;

/**
 * The code and profile-binding part of the register presenter that SettingPersonProfileFragment
 * calls.
 */
public interface RegisterCodePresenter {
    void requestCode(Context context, String tag, String mobile);

    void bindProfile(Context context, String tag, String account, String code, String password,
                     String token, boolean isEmail);
}
