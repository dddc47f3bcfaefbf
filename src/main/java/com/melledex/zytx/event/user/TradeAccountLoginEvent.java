/*
 * Three public string fields, all null by default, with no constructor or logic.
 */
package com.melledex.zytx.event.user;

public class TradeAccountLoginEvent {

    public String loginType;// 交易的分水岭有可能是券商号也有可能没有
    public String account;// 交易账户  有可能是场外的账户也有可能是场内的账户
    public String loginAccountNeedReload;

}
