/*
 * Holds fixed Chinese-language string values, grouped by prefix: top-level page labels,
 * account-overview labels for each market or product, and labels for detail and search screens.
 */
package com.melledex.zytx.sensorsdata;

public class SensorsConstans {
    /**
     * The values are the literal Chinese labels themselves rather than lookup keys, so editing one
     * changes the exact text every user of that constant receives.
     */
    public static final String REPORT_SENSORS_FROM_PAGE_HOME = "首页";
    public static final String REPORT_SENSORS_FROM_PAGE_QUOTES = "行情";
    public static final String REPORT_SENSORS_FROM_PAGE_OVERVIEW = "持仓";
    public static final String REPORT_SENSORS_FROM_PAGE_CUSTOM = "自选";
    public static final String REPORT_SENSORS_FROM_PAGE_FORTUNE = "财富";
    public static final String REPORT_SENSORS_FROM_PAGE_MARKET = "市场";
    public static final String REPORT_SENSORS_FROM_PAGE_TRANSACTION = "交易";
    public static final String REPORT_SENSORS_FROM_PAGE_INFORMATION = "资讯";
    public static final String REPORT_SENSORS_FROM_PAGE_MORE_FEATURES = "更多服务";
    public static final String REPORT_SENSORS_FROM_PAGE_MINE = "我的";
    public static final String REPORT_SENSORS_FROM_PAGE_SEARCH = "搜索";

    /**
     * Each value joins the same leading label, 账户总览 (account overview), with a market or product
     * name such as US stocks, Hong Kong stocks, futures or funds, so these strings differ only in
     * their endings.
     */
    public static final String REPORT_SENSORS_FROM_PAGE_ACCOUNTOVERVIEW_CN = "账户总览中华通";
    public static final String REPORT_SENSORS_FROM_PAGE_ACCOUNTOVERVIEW_US = "账户总览美股";
    public static final String REPORT_SENSORS_FROM_PAGE_ACCOUNTOVERVIEW_HK = "账户总览港股";
    public static final String REPORT_SENSORS_FROM_PAGE_ACCOUNTOVERVIEW_ESOP = "账户总览ESOP";
    public static final String REPORT_SENSORS_FROM_PAGE_ACCOUNTOVERVIEW_FUTURES = "账户总览期货";
    public static final String REPORT_SENSORS_FROM_PAGE_ACCOUNTOVERVIEW_STRUCTURED = "账户总览结构化产品";
    public static final String REPORT_SENSORS_FROM_PAGE_ACCOUNTOVERVIEW_BOND = "账户总览债券";
    public static final String REPORT_SENSORS_FROM_PAGE_ACCOUNTOVERVIEW_FUND = "账户总览基金";

    //****************** 股票详情埋点参数 **********************************
    public static final String REPORT_SENSORS_STOCK_DETAILS = "个股详情";
    /**
     * Comprehensive search is a separate value from the shorter 搜索 page label above, so the two
     * cannot be used interchangeably.
     */
    public static final String REPORT_SENSORS_COMPREHENSIVE_SEARCH = "综合搜索";
    public static final String REPORT_SENSORS_FUND_DETAILS = "基金详情";
}
