/*
 * The login response body: operator identity, tokens, contact details and third-party ids. An
 * extend section carries organisation data and the account lists that TTLUserModelTransferUtil
 * turns into the app's UserModel.
 */
package com.melledex.zytx.http.response.user;

import java.util.List;

public class TTLUserModel {
    public String operatorNo;			    // 操作员ID, 数字ID
    public String opearatorName; 		    // 操作员名称
    /**
     * The conversion treats only the text NULL here as having no password.
     */
    public String loginPwdType; 	    	// 登录密码类型(Y:一次性验证码登录;Z:其它)
    public String captchaHintFlag; 	    	// 密码提示标识(0不需要提示，1需要提示)
    public String needChangePassword;
    /**
     * An empty token leaves an earlier token in place on a reused model.
     */
    public String loginToken;				// 登录的Token串
    public String phone;
    public String phonePrefix;
    public String email;
    public String session;			        //交易的登录session
    public String isNew;
    public String wechatUnionid;            //微信联合登录时使用
    public String qqOpenid;           		//qq联合登录时使用
    public String opearatorIcon;           	//用户头像URL
    public String securityHint;           	//用户安全服务提示, 可为空
    public ExtendData extend;
    public static class ExtendData {
        public String userMode;		    	// 用户类型。
        public String dept;					// 经营单位
        public String pi;                   // Personal Identity Index
        public String corporateFlag;        // 是否为法人用户(1:是; 0:否)
        /**
         * Both lists use the same trade account type, but the conversion reads only accountList,
         * not diffAccts.
         */
        public List<TTLTradeAccountModel> accountList;     		// 交易账号列表，旧件用这个，新件使用diffAccts
        public List<TTLTradeAccountModel> diffAccts;
        public List<TTLOpenAccountModel> openAccountList;  		// 开户账号列表
    }
}
