package com.melledex.zytx.module.user.account.presenter;

import android.content.Context;

/**
 * Every method takes a Context and an Object target whose type this interface does not fix, so
 * each implementation decides it. qqLogin, wbLogin and wxLogin match the signatures in
 * IRegisterPresenter.
 */
public interface ILoginPresenter {

    /**
     * 用户登录
     *
     * @param context
     * @param target
     * @param userName
     * @param pwd
     */
    void login(Context context, Object target, String userName, String pwd);

    /**
     * 第三方登录
     *
     * @param context
     * @param target
     * @param openid
     * @param token
     */
    void qqLogin(Context context, Object target, String openid, String token);

    /**
     * 微博登录
     *
     * @param context
     * @param target
     * @param userId
     * @param token
     */
    void wbLogin(Context context, Object target, String userId, String token);

    /**
     * 微信登录
     *
     * @param context
     * @param target
     * @param code
     */
    void wxLogin(Context context, Object target, String code);

    /**
     * 绑定用户账户
     *
     * @param context
     * @param target
     * @param token
     * @param openId
     * @param cellphone
     * @param code
     */
    void bindUserAccount(Context context, Object target, String token,
                         String openId, String cellphone, String code);

    /**
     * 更新登录状态
     *
     * @param context
     * @param target
     * @param updateAccount
     */
    void updateLoginStatus(Context context, Object target, boolean updateAccount);

}
