/*
 * Plain data holder with public mutable fields and no logic: other code fills and reads it
 * directly. Unset fields keep Java's defaults (null for strings, 0 for numbers, false for the two
 * flags).
 */
package com.melledex.zytx.http.response.notice;

public class AppMsgModel {
    public String id;
    public String msgType;
    public String msgTitle;
    public String msgContent;
    public String imageUrl;
    public String stockCode;
    public String market;
    public String zyAppUrl;
    public String buttonTitle;
    public String extraButton;
    public String showPolicy;
    public long startTime;
    public long endTime;

    public boolean enableCloseKey;
    public boolean closeWhenDoMore;
    public String appPageIdentity;
    public String appPageIdentityDesc;

    public int showPriority;
    public int showTimes;
    public String periodType;
    public long updatedAt;
    public String centerCategory;

    public String noticeBarMode;


}
