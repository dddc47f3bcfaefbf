/*
 * Callbacks reporting mobile binding outcome, SMS code sending, or a number already in use.
 */
package com.melledex.zytx.module.user.account.ui;

public interface IBindMobileView {

    void bindSuccess(String account, String thirdDataId);
    void bindFail();
    void smsCodeSendSuccess(String account, String thirdDataId);
    void phoneNumberExists(String account, String thirdDataId);


}
