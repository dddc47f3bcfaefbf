/*
 * A Serializable record of personal identity and contact strings, form fields and account status
 * fields, plus two boolean flags.
 */
package com.melledex.zytx.module.main.trade.model;

import java.io.Serializable;

public class FuturesOpenDataModel implements Serializable {

    /**
     * The primitive booleans here and newVersion read false when never set.
     */
    public boolean isPi;
    public String incomeType;


    public String aecode;  // 基金账户

    public String nameEn;
    public String nameCn;
    public String cardType;
    public String cardId;
    public String mobile;
    public boolean newVersion;

    /**
     * Form-level fields are all strings, including the time in doTime.
     */
    public String accountNo;
    public String tableNo;
    public String channel;
    public String doTime;
    public String tableType;
    public String status;

    // 证券账户
    public String accountType;
    public String accStatus;
    public String activeDate;
    public String addDate;
}
