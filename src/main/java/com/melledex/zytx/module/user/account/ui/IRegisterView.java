/*
 * Callbacks for a registration screen: SMS code sent, success with the entered code, failure with
 * a loginPage value and error text, login success, and follow-ups to bind a mobile or set a
 * password.
 */
package com.melledex.zytx.module.user.account.ui;

import com.melledex.zytx.http.response.user.UserModel;
import com.google.gson.JsonElement;

public interface IRegisterView {
    void smsCodeSendSuccess();
    void registerSuccess(String account, String thirdDataId, String smscode);
    void registerFail(int loginPage, String error);

    void loginSuccess(UserModel userModel);
    void loginSuccess(JsonElement userInfo);

    void cifBindMobile(String account, String thirdDataId);
    void cifBindMobile(String account, String thirdDataId,String cifNumber,String realName,boolean isNewUser);

    //设置登录密码
    void setLoginPassword(String account, String thirdDataId,String accessToken, int thirdPartyType);
}
