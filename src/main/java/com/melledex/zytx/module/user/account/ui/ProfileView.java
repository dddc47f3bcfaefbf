package com.melledex.zytx.module.user.account.ui;

/**
 * SettingPersonProfileFragment's callback from the register presenter: the profile was bound.
 */
public interface ProfileView {
    void onBindSuccess();
}
