package com.melledex.zytx.http.response.user;

import com.google.gson.JsonElement;

import java.util.List;

/**
 * 用户相关model
 */

public class UserModel {
    public String currLoginAccount;   // 当前登录账号
    public String token;              // 登录state
    public UserInfoModel user_info;

    /**
     * Field names act as JSON keys: storageLoginInfo serializes this model for UserConfig, so
     * renaming a field changes the stored data.
     */
    public static class UserInfoModel {
        public String user_id;        //用户id
        public String user_name;      //用户名
        public String token;          //用户token
        public String phone;          //用户手机号
        public String phone_prefix;   //电话号码前缀（135）
        public String email;          //用户邮箱
        public String icon_url;       //用户头像url
        public String user_mode;      //用户模式
        public String user_dept;      //用户经营单位
        /**
         * These defaults apply whenever a source leaves the field unset: fund_tab 0, time_auto 1,
         * password_flag 1, wm_flag -1, corporate_flag 0.
         */
        public int fund_tab = 0;      //用户是否可以使用基金(0:否, 1:是)
        public String user_account;   //用户账户
        /**
         * Held as a JsonElement; ttlUserModelTransfer fills it with a JSON array, which is empty
         * when there are no accounts.
         */
        public JsonElement trade_account_list;//交易账户
        public String user_type;      //用户登录类型(phone:手机号登录, mail:邮箱登录)
        public String login_type;     //登录模式(normal:普通登录, trade:交易密码登录)
        public int time_auto = 1;     //是否自动获取分时历史数据(1 : 自动获取, 0 : 不自动获取)
        public int password_flag = 1; //是否有密码标示符号(1 : 有密码, 0 : 无密码)
        public int wm_flag = -1;      //是否是微盟用户的标示符(1 : 不是, 0 : 是) (标示是不是微盟的数据库)
        public String us_type;        //美股行情权限
        public int profile_flag;      //0代表需要完善信息  1代表不需要完善信息
        public String qq_openid;      //QQ三方登录openID
        public String weixin_unionid; //weixin三方登录 unionid
        public String securityHint;   //用户安全服务提示, 可为空
        public String time_code;
        public String table_step;
        public JsonElement open_account_list;//开户账户
        public List<String> favstocks;
        public int corporate_flag = 0; // 是否为法人用户(1:是; 0:否)
        public String pi; // 用户pi
    }
}
