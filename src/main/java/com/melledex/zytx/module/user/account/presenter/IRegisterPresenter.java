package com.melledex.zytx.module.user.account.presenter;

import android.content.Context;

/**
 * qqLogin, wbLogin and wxLogin have the same signatures as in ILoginPresenter, so one class
 * implementing both needs a single method for each. The final on validDesc has no effect in an
 * interface. bindMobile differs from bindUserAccount only by the trailing isRegister flag.
 */
public interface IRegisterPresenter {

    /**
     * 获取短信验证码
     *
     * @param context
     * @param target
     * @param cellphone
     * @param validDesc
     */
    void getCode(Context context, Object target, String cellphone, final String validDesc);

    /**
     * 短信验证码校验
     *
     * @param context
     * @param target
     * @param type
     * @param cellphone
     * @param code
     */
    void registerCode(Context context, Object target, String type, String cellphone, String code);

    /**
     * 注册
     *
     * @param context
     * @param target
     * @param businessId
     * @param cellphone
     * @param password
     * @param code
     * @param recommend
     */
    void register(Context context, Object target, String businessId, String cellphone,
                  String password, String code, String recommend);
    /**
     * qq登录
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
     * 绑定手机号
     *
     * @param context
     * @param target
     * @param token
     * @param openId
     * @param cellphone
     * @param code
     * @param isRegister
     */
    void bindMobile(Context context, Object target, String token, String openId,
                    String cellphone, String code, boolean isRegister);
}
