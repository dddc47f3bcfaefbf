/*
 * Callbacks reporting login outcome, or asking to bind a mobile for an account.
 */
package com.melledex.zytx.module.user.account.ui;

public interface IBindAccountView {

    void loginSuccess();
    void loginFail();
    void bindMobile(String account, String thirdDataId);
}
