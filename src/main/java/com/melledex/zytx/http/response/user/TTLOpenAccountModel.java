package com.melledex.zytx.http.response.user;

/**
 * Entry for an account being opened; ttlUserModelTransfer copies it into OpenAccountModel, writing
 * aeCode into both aecode and aeCode, and sets ttlFlag to "1".
 */
public class TTLOpenAccountModel {
    public String acctType;			    //账户类型
    public String accountNo;			//开户申请编号
    public String acctName;             //账户名称
    public String aeCode;				//AE CODE
    public String title;
    public String accTypeName;			//账户类型说明
    public String mobcountry;           //手机号前缀
    public String mobile;		        //手机号
    public String acCategory; 		    //账户类别；AC为Advisory Client（投顾客户），DC为Discretionary Client（轮动客户）
    public String acctStatus;            // 账户开通状态
    public String link;                 // 链接到
    public String status;               // 开户状态信息-兼容AQ13开户
    public String pi;                   // Personal Identity Index
    public String ttlFlag;              // 标识当前账户信息由TTL返回 还是账户查询返回信息
    public String userDept;             // 经营单位
}
