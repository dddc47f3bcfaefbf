/*
 * Callbacks for a login screen: login success in three forms (a UserModel, raw JSON user info, or
 * JSON plus an authctoken), login failure, and follow-up steps that ask to bind a mobile number or
 * set a login password.
 */
package com.melledex.zytx.module.user.account.ui;

import android.os.Bundle;

import com.melledex.zytx.http.response.user.UserModel;
import com.google.gson.JsonElement;

public interface ILoginView {
    void loginSuccess(UserModel userModel);
    void loginSuccess(JsonElement userInfo);
    void loginSuccess(JsonElement userInfo, String authctoken);
    void loginFail();
    //绑定手机号
    void bindMobile(String account, String thirdDataId);
    /**
     * cifBindMobile overloads carry more detail in turn; the last passes everything in a Bundle.
     */
    void cifBindMobile(String account, String thirdDataId);
    void cifBindMobile(String account, String thirdDataId,String cifNumber,String realName,boolean isNewUser);
    void cifBindMobile(String account, String thirdDataId,String cifNumber,String realName,String idType,String idNum,boolean isNewUser);
    void cifBindMobile(Bundle bundle);

    //设置登录密码
    void setLoginPassword(String account, String thirdDataId,String accessToken, int thirdPartyType);

}
