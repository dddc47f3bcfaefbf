/*
 * Serializable data holder of public string fields describing an opened account, covering its
 * status, step, names, account id and type, category, title, mobile country and number, and a
 * link; it has no behavior.
 */
package com.melledex.zytx.module.user.model;

import java.io.Serializable;

public class OpenAccountModel implements Serializable {

    public String status;
    public String table_step;
    public String ttlFlag;
    public String name_cn;
    public String pi;
    public String aeCode;
    /**
     * Java field names are case-sensitive, so aeCode and aecode are two separate fields that can
     * hold different values.
     */
    public String aecode;
    public String accountid;
    public String acctype_name;
    public String user_dept;
    public String acctype;
    public String acctName;
    public String acCategory;
    public String title;
    public String mobcountry;
    public String mobile;
    public String accstatus;
    public String link;


}
