/*
 * Maps IPO status code strings to enum constants that carry a localized description and
 * sub-description. Each constant reads its two texts from the app resources through
 * AppContext.appContext when the enum class is first initialized, so that context must already be
 * set before any constant is touched. getIpoStatusEnum looks up a constant by its code.
 * onLanguageChange re-reads every text after a language switch. Without that call, the mutable
 * fields keep the text of the locale that was active when the class loaded.
 */
package com.melledex.zytx.http.response.search;

import com.melledex.zytx.R;
import com.melledex.zytx.context.AppContext;

/**
 * Enum constants are shared process-wide, so any text change made through their public fields is
 * seen by every caller.
 */
public enum IpoStatusEnum {
    //待上市
    WAIT_PUB("WAIT_PUB", AppContext.appContext.getResources().getString(R.string.text_wait_pub_desc), AppContext.appContext.getResources().getString(R.string.text_wait_pub_subdesc)),
    //未上市
    NOT_PUB("NOT_PUB", AppContext.appContext.getResources().getString(R.string.text_not_pub_desc), AppContext.appContext.getResources().getString(R.string.text_not_pub_desc)),
    //认购中
    SUB_ING("SUB_ING", AppContext.appContext.getResources().getString(R.string.text_sub_ing_desc), AppContext.appContext.getResources().getString(R.string.text_sub_ing_subdesc)),
    //待发送
    WAIT_SEND("WAIT_SEND", AppContext.appContext.getResources().getString(R.string.text_wait_send_desc), AppContext.appContext.getResources().getString(R.string.text_wait_send_subdesc)),
    //待安排
    TO_BE_ARRANGED("TO_BE_ARRANGED", AppContext.appContext.getResources().getString(R.string.text_to_be_arranged_desc), AppContext.appContext.getResources().getString(R.string.text_to_be_arranged_subdesc)),
    //已安排
    YET_ARRANGED("YET_ARRANGED", AppContext.appContext.getResources().getString(R.string.text_yet_arranged_desc), AppContext.appContext.getResources().getString(R.string.text_yet_arranged_subdesc)),
    //已上市
    YET_LISTED("YET_LISTED", AppContext.appContext.getResources().getString(R.string.text_yet_listed_desc), AppContext.appContext.getResources().getString(R.string.text_yet_listed_desc)),
    //已终止
    TERMINATED("TERMINATED", AppContext.appContext.getResources().getString(R.string.text_terminated_desc), AppContext.appContext.getResources().getString(R.string.text_terminated_desc));

    /**
     * status is the exact code that getIpoStatusEnum compares against. desc and subDesc arrive as
     * already resolved text, not resource ids.
     */
    IpoStatusEnum(String status, String desc, String subDesc) {
        this.status = status;
        this.desc = desc;
        this.subDesc = subDesc;
    }

    /**
     * These fields are public and non-final, so any caller can overwrite them; onLanguageChange
     * relies on this to swap texts in place.
     */
    public String status;
    public String desc;
    public String subDesc;

    /**
     * Compares the argument with each constant's status in declaration order using case-sensitive
     * equals. For example, "SUB_ING" returns SUB_ING, while "sub_ing", an unknown code or null all
     * fall through to null. Calling equals on the constant's own status means a null argument
     * yields false instead of throwing.
     */
    public static IpoStatusEnum getIpoStatusEnum(String status) {
        if (WAIT_PUB.status.equals(status)) {
            return WAIT_PUB;
        }
        if (NOT_PUB.status.equals(status)) {
            return NOT_PUB;
        }
        if (SUB_ING.status.equals(status)) {
            return SUB_ING;
        }
        if (WAIT_SEND.status.equals(status)) {
            return WAIT_SEND;
        }
        if (TO_BE_ARRANGED.status.equals(status)) {
            return TO_BE_ARRANGED;
        }
        if (YET_ARRANGED.status.equals(status)) {
            return YET_ARRANGED;
        }
        if (YET_LISTED.status.equals(status)) {
            return YET_LISTED;
        }
        if (TERMINATED.status.equals(status)) {
            return TERMINATED;
        }
        // No constant matched, so callers must null-check before reading desc or subDesc.
        return null;
    }


    /**
     * Reloads desc and subDesc of all eight constants under the current resource configuration.
     * Run it after the app locale changes. The resource ids here mirror those in the constant
     * declarations, so the two lists must be edited together.
     */
    public static void onLanguageChange(){
        WAIT_PUB.desc=AppContext.appContext.getResources().getString(R.string.text_wait_pub_desc);
        WAIT_PUB.subDesc=AppContext.appContext.getResources().getString(R.string.text_wait_pub_subdesc);
        NOT_PUB.desc=AppContext.appContext.getResources().getString(R.string.text_not_pub_desc);
        // NOT_PUB, YET_LISTED and TERMINATED take subDesc from their desc resource, as in their
        // declarations, so both fields show the same text.
        NOT_PUB.subDesc=AppContext.appContext.getResources().getString(R.string.text_not_pub_desc);
        SUB_ING.desc=AppContext.appContext.getResources().getString(R.string.text_sub_ing_desc);
        SUB_ING.subDesc=AppContext.appContext.getResources().getString(R.string.text_sub_ing_subdesc);
        WAIT_SEND.desc=AppContext.appContext.getResources().getString(R.string.text_wait_send_desc);
        WAIT_SEND.subDesc=AppContext.appContext.getResources().getString(R.string.text_wait_send_subdesc);
        TO_BE_ARRANGED.desc=AppContext.appContext.getResources().getString(R.string.text_to_be_arranged_desc);
        TO_BE_ARRANGED.subDesc=AppContext.appContext.getResources().getString(R.string.text_to_be_arranged_subdesc);
        YET_ARRANGED.desc=AppContext.appContext.getResources().getString(R.string.text_yet_arranged_desc);
        YET_ARRANGED.subDesc=AppContext.appContext.getResources().getString(R.string.text_yet_arranged_subdesc);
        YET_LISTED.desc=AppContext.appContext.getResources().getString(R.string.text_yet_listed_desc);
        YET_LISTED.subDesc=AppContext.appContext.getResources().getString(R.string.text_yet_listed_desc);
        TERMINATED.desc=AppContext.appContext.getResources().getString(R.string.text_terminated_desc);
        TERMINATED.subDesc=AppContext.appContext.getResources().getString(R.string.text_terminated_desc);
    }
}
