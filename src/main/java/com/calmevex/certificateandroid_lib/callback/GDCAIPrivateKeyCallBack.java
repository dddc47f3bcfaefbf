package com.calmevex.certificateandroid_lib.callback;

/**
 * 输入PIN码获取私钥时用户的选择
 */
public interface GDCAIPrivateKeyCallBack {

    /* 取消输入PIN码 */
    void onCancelGetKey();

    /* 忘记PIN码 */
    void onForgetPinCode();
}
