/*
 * Event name strings for entering each of the five tab pages. Every value is identical to its
 * constant's name, so both must change together if an event is renamed.
 */
package com.melledex.zytx.context;

public class UMengConstants {

    /**
     * 进入tab页的事件
     */
    //发现
    public static final String PAGE_EVENT_EXPLORE_ENTER="PAGE_EVENT_EXPLORE_ENTER";
    //视点
    public static final String PAGE_EVENT_VIEWPOINT_ENTER="PAGE_EVENT_VIEWPOINT_ENTER";
    //首页
    public static final String PAGE_EVENT_HOME_ENTER="PAGE_EVENT_HOME_ENTER";
    //交易
    public static final String PAGE_EVENT_TRADE_ENTER="PAGE_EVENT_TRADE_ENTER";
    //我的
    public static final String PAGE_EVENT_PROFILE_ENTER="PAGE_EVENT_PROFILE_ENTER";

}
