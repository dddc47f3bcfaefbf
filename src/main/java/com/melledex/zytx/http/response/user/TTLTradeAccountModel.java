package com.melledex.zytx.http.response.user;

/**
 * Trade account entry; ttlUserModelTransfer upper-cases acctType and may fill an empty session and
 * marginMax from the stored account list.
 */
public class TTLTradeAccountModel {
    public String accountNo;				    //资金账号
    public String acctName;                     //账户名称
    public String acctType;					    //所属率属
    public String acCategory; 				    //账户类别；AC为Advisory Client（投顾客户），DC为Discretionary Client（轮动客户）
    public String acctTypeName;		            //所属率属
    public String mobcountry;			        //地区前缀
    public String mobile;		                //手机号
    public String aeCode;					    //AE CODE
    public String title;
    public String marginMax;                    //最大可用的保证金，即可用保证金

    //从交易登录获取
    public String need2fa;			            // 是否需要开启二次验证
    public String trade2faTrustedDevice;        // 交易二次验证按天信任,记住设备(1:开启，0关闭)
    /**
     * Copied as is into trade_ban; the default 0 means allowed when the field is absent.
     */
    public int northTrade = 0;	                // 北向交易权限，1：不允许，0：允许

	//从TTL登录获取时，强制拼接
    public String session;
    public String link;

    public String dept;					        //经营单位

	//TTL 账户添加登录须添加
    public String ttlFlag;                      //标识账户由TTL返回
    public String customersType;                //是否专业账户（"P":专业客户、"S":非专业，为空表示开立一类户）
    public String pi;                           // Personal Identity Index
    public String accountStatus;                // 账户信息
}
