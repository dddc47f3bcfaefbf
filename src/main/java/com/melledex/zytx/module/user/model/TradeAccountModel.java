/*
 * Serializable data holder for one trade account, with flags for default status, two-factor, ban
 * and bind, plus a nested phone-lookup result. The nested TradePhone and TradePhoneData are
 * non-static inner classes, so each instance belongs to an enclosing instance. toString renders a
 * fixed subset of fields as a JSON object string instead of the default object text.
 */
package com.melledex.zytx.module.user.model;

import com.google.gson.JsonObject;

import java.io.Serializable;

public class TradeAccountModel implements Serializable {
	public String account_name;
	public String accountid;
	public String acctype;
	public String acctype_name;
	public String user_dept;
	public String aecode;
	public String margin_max;
	
	public int is_default;
	public int trade_2fa = 0;	  // 默认为0
	public String trade_2fa_tip; // 提示性文字
	
	public int trade_ban = 0;	  // 默认为0
	public int trade_bind = 0;	  // 默认为0
	
	public TradePhone trade_phone;
	public String link;

	public String accountStatus;
	public String customersType;
	public String mobcountry;		//移动电话所在国家或地区
	public String mobile;			//移动电话
	public String ttlFlag;
	public String acCategory;		//账户类别
	public String title;

	public String pi;
	/**
	 * 会话ID
	 */
	public String sessionid;

	public class TradePhone implements Serializable{
		public String message;
		public int result;
		public TradePhoneData data;

		public class TradePhoneData implements  Serializable{
			public String prefix;
			public String user_account;
			public String user_name;
			public String phone;
		}
	}

    /**
     * Builds a fresh Gson JsonObject on each call and writes only eleven fields, so link, mobile,
     * trade_phone and the other fields never appear; the margin_max value is written under the key
     * margn_max.
     */
    @Override
    public String toString() {
        JsonObject jsonObject  = new JsonObject();
        jsonObject.addProperty("accountid", accountid);
        jsonObject.addProperty("sessionid", sessionid);
        jsonObject.addProperty("account_name", account_name);
        jsonObject.addProperty("acctype", acctype);
        jsonObject.addProperty("aecode", aecode);
        jsonObject.addProperty("margn_max", margin_max);
        jsonObject.addProperty("is_default", is_default);
        jsonObject.addProperty("trade_2fa", trade_2fa);
        jsonObject.addProperty("trade_2fa_tip", trade_2fa_tip);
        jsonObject.addProperty("trade_ban", trade_ban);
        jsonObject.addProperty("trade_bind", trade_bind);
        return jsonObject.toString();
    }
}
