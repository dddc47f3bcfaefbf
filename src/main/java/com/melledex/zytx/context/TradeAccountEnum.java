/*
 * Maps account type strings to localized cash or margin labels; CUST and CASH share the cash
 * label.
 */
package com.melledex.zytx.context;

import com.melledex.zytx.R;

/**
 * 账户类型
 */
public enum  TradeAccountEnum {
    CUST("CUST", AppContext.appContext.getString(R.string.text_account_cash)),
    CASH("CASH", AppContext.appContext.getString(R.string.text_account_cash)),
    MRGN("MRGN", AppContext.appContext.getString(R.string.text_account_margin));

    public String type;
    public String desc;
    TradeAccountEnum(String type, String desc){
        this.type = type;
        this.desc = desc;
    }

    /**
     * Matching ignores case and reads the string resources at call time. A null or unknown account
     * falls back to CUST.desc, which holds the text from class initialization or from the last
     * reloadAccountDesc call.
     */
    public static String getAccountDesc(String account) {
        if (CUST.type.equalsIgnoreCase(account) || CASH.type.equalsIgnoreCase(account)) {
            return AppContext.appContext.getString(R.string.text_account_cash);
        } else if(MRGN.type.equalsIgnoreCase(account)) {
            return AppContext.appContext.getString(R.string.text_account_margin);
        }
        return CUST.desc;
    }

    /**
     * Refreshes the cached desc of all three constants from resources, so desc follows the
     * language active when this runs.
     */
    public static void reloadAccountDesc() {
        CUST.desc = AppContext.appContext.getString(R.string.text_account_cash);
        CASH.desc = AppContext.appContext.getString(R.string.text_account_cash);
        MRGN.desc =  AppContext.appContext.getString(R.string.text_account_margin);
    }
}
