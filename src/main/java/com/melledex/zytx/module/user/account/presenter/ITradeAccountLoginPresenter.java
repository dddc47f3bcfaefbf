package com.melledex.zytx.module.user.account.presenter;

import android.content.Context;

/**
 * ztPwd is a long, not a String, so leading zeros cannot be carried. sendAuthzSMS and authzCode
 * share names such as rzkhzh, yhkh, khzh and yzlb, but yzlb sits in a different position, so
 * follow each signature's order.
 */
public interface ITradeAccountLoginPresenter {

    /**
     * 交易平台登录
     *
     * @param context
     * @param target
     * @param userName
     * @param pwd
     * @param ztPwd
     * @param type
     */
    void tradeAccountLogin(Context context, Object target, String userName, String pwd, long ztPwd, int type);

    /**
     * 发送手机短信验证码
     *
     * @param context
     * @param target
     * @param rzkhzh
     * @param yhkh
     * @param yzlb
     * @param khzh
     * @param bankName
     * @param zhlx
     */
    void sendAuthzSMS(Context context, Object target, String rzkhzh, String yhkh,
                      String yzlb, String khzh, String bankName, String zhlx);

    /**
     * 校验手机短信验证码
     *
     * @param context
     * @param target
     * @param rzkhzh
     * @param yhkh
     * @param txdlm
     * @param khzh
     * @param kszhmc
     * @param yzlb
     * @param yzlx
     */
    void authzCode(Context context, Object target, String rzkhzh, String yhkh,
                   String txdlm, String khzh, String kszhmc, String yzlb, String yzlx);
}
