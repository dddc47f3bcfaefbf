/*
 * Holds path fragments of H5 pages and decides whether a page URL shows the floating
 * customer-service icon. A lazily created shared instance owns the fragment array.
 * isShowCustomerServiceIcon scans that array for a substring match.
 */
package com.melledex.zytx.constants;

import com.melledex.zytx.module.main.home.UnReadNumManager;

/**
 * Description:     H5 webview 页面地址常量
 *  全局单例
 */
public class WebviewConstants {

    public static final String APPKH = "appkh";
    public static final String APPSETTLE = "app/settle";/*我的对账单*/

    public static final String APPWEBHELPERPAGEMORE = "appweb/helperpage/more?";/*使用指南*/
    public static final String APPWEBHELPERPAGEAPPMAP = "appweb/helperpage/appMap";/*App导航*/

    public static final String APPWEBNEWS = "appweb/news";/*公告详情*/
    public static final String APPWEBTRADE_V2 = "appweb/trade_v2";/*交易技巧*/
    public static final String ACTIVITYACT_AWARD = "activity/act_award";/*有奖活动*/
    public static final String ACTIVITYACT_ACT_CENTER = "appweb/act-center";/*活动中心*/

    public static final String FUND_SYS_LIST = "/appweb/fund-sys/fundList";   /* 基金列表 */

    public static final String STOCK_DEPOSIT = "/appweb/capital/index.html#/stockDeposit";
    public static final String STOCK_SIMULATE = "/appweb/simulate";
    private final String APP_COMMON_KNOWLEDGE = "/appweb/knowledge/home";   /* 公共知识库 */
    public final static String ESOP_PROMOTION_APP = "/esop/promotion/app/index.html";

    public static final String CLIENT_RENEW = "/servicefo/static/client-renew.html";

    /**
     * Rewritten and returned by each isShowCustomerServiceIcon call, so it holds only the latest
     * call's result.
     */
    private boolean isShowCustomerService;//判断该页面是否显示"悬浮客服"图标

    //地址包含这些字符串的页面 右上角 会有 悬浮客服的icon
    public String[] showCustomerServiceStrings = new String[]{
            APPKH, APPSETTLE, APPWEBHELPERPAGEMORE, APPWEBHELPERPAGEAPPMAP, APPWEBNEWS, APPWEBTRADE_V2,
            ACTIVITYACT_AWARD, ACTIVITYACT_ACT_CENTER, APP_COMMON_KNOWLEDGE, ESOP_PROMOTION_APP, STOCK_DEPOSIT,FUND_SYS_LIST, STOCK_SIMULATE,CLIENT_RENEW
    };

    /**
     * volatile, so a thread that sees a non-null instance also sees it fully constructed.
     */
    private static volatile WebviewConstants instance;

    public WebviewConstants() {

    }

    /**
     * The unlocked null test skips locking once the instance exists. The second test inside the
     * lock stops two threads that both saw null from each creating one.
     */
    public static WebviewConstants getInstance() {
        if(instance == null){
            synchronized (UnReadNumManager.class){
                if(instance == null){
                    instance = new WebviewConstants();
                }
            }
        }

        return instance;
    }

    /**
     * 指定H5 页面时  右上角是否出现悬浮客服图标
     * @param url
     * @return
     */
    public boolean isShowCustomerServiceIcon(String url){
        // Reset first so a true result from an earlier call does not carry into this one.
        isShowCustomerService = false;
        for(int i = 0;i<showCustomerServiceStrings.length;i++){
            // A plain substring test where the first match wins; a URL ending in
            // "/appweb/news?id=5" matches "appweb/news". A null url throws NullPointerException.
            // An empty one matches nothing, because every entry is non-empty.
            if(url.contains(showCustomerServiceStrings[i])){
                isShowCustomerService = true;
                break;
            }
        }
        return isShowCustomerService;
    }
}
