package com.melledex.zytx.event.user;

/**
 * @Description: 可切换回登录界面的activity
 *               (作用于更换登录方式的时候 登录页面的finish 在另一个登录页执行此事件)
 */
public class ExchangeLoginPageCloseEvent {
    /**
     * Both fields stay null unless the poster assigns them.
     */
    public String account;
    public String loginType;// 交易的分水岭有可能是券商号也有可能没有
    public ExchangeLoginPageCloseEvent() {
        super();
    }
}
