package com.melledex.zytx.http;

/**
 * @Description: 第三方服务链接地址
 */
public class WebServerConstants {

    /** 资讯页面地址 */
    public static String       WEB_NEWS                         = ServerApiConstants.KAPIHostForWeb + "/appweb/dist/views.html";

    /** 预约页面地址 */
    public static String       WEB_RESERVE                      = ServerApiConstants.KAPIHostForWeb + "/appweb/dist/reserve.html";

    /** 我的持仓页面地址 */
    public static String       WEB_PORTFOLIO_URL                = ServerApiConstants.TRADE_SERVER_HOST + "/appweb/trade_v2/trade_v2.html#/staticPortfolio";

    /** 首次登录 */
    public static String       WEB_FIRST_LOGIN                  = ServerApiConstants.KAPIHostForWeb + "/vue/app/settle/firstLogin";
    /** 重置密码 */
    public static String       WEB_RESET_PASSWORD               = ServerApiConstants.KAPIHostForWeb + "/vue/app/settle/reset";
    /** 忘记交收帐号 */
    public static String       WEB_FORGET_TRADE_ACCOUNT         = ServerApiConstants.KAPIHostForWeb + "/vue/app/settle/query";
    /** 忘记密码解锁 */
    public static String       WEB_UNLOCK_PASSWORD              = ServerApiConstants.KAPIHostForWeb + "/vue/app/settle/unlock";

    /** 关联app下载链接 */
    public static String       WEB_CMBI_LP_DOWNLOAD             = "https://resource.broker.example/lite_app_download.apk";

    /** 基金排行地址 */
    public static String       WEB_FUND_RANKINGS                = ServerApiConstants.TRADE_SERVER_HOST + "/appweb/fund-sys/";

    /** 基金交互记录地址 */
    public static String       WEB_FUND_EXCHANGE_RECORD         = ServerApiConstants.TRADE_SERVER_HOST + "/appweb/fund-sys/records";

    /** 基金赎回地址 */
    public static String       WEB_FUND_REDEEM                  = ServerApiConstants.TRADE_SERVER_HOST + "/appweb/fund-sys/redeem";

    /** 基金申购地址 */
    public static String       WEB_FUND_APPLY                   = ServerApiConstants.TRADE_SERVER_HOST + "/appweb/fund-sys/apply";

    /** 基金详情 */
    public static String       WEB_FUND_DETAIL                  = ServerApiConstants.TRADE_SERVER_HOST + "/appweb/fund-sys/fundDetail";
    /** 特殊基金详情 */
    public static String       WEB_SM_FUND_DETAIL               = ServerApiConstants.TRADE_SERVER_HOST + "/appweb/fund-sys/privateFundDetail";

    /** 特殊金赎回 */
    public static String       WEB_SM_FUND_REDEEM               = ServerApiConstants.TRADE_SERVER_HOST + "/appweb/fund-sys/privateFundRedemption";

    /** 债券详情 */
    public static String       WEB_BOND_DETAIL                  = ServerApiConstants.TRADE_SERVER_HOST + "/appweb/wealth/bondDetail";

    /** 债券赎回 */
    public static String       WEB_BOND_REDEEM                  = ServerApiConstants.TRADE_SERVER_HOST + "/appweb/wealth/bond/redeem";

    /** 开户H5页面地址 */
    public static String       WEB_KH_URL                       = ServerApiConstants.KAPIHostForWeb + "/appweb/appkh/";

    /** 开户表单H5页面地址 */
    public static String       WEB_KH_FORM_URL                  = ServerApiConstants.KAPIHostForWeb + "/appweb/appkh/form";

    /** 开通黄金宝入口 */
    public static String       WEB_OPEN_ACCOUNT_GOLD_ENTRY_URL  = ServerApiConstants.KAPIHostForWeb + "/appweb/appkh/form?app=trade";

    /** 开HKD虚拟账户URL */
    public static String       WEB_VIRTUAL_ACCOUNT              = ServerApiConstants.KAPIHostForKH + "/event/virtual-account";

    /** 开香港T+0期货账户URL */
    public static String       WEB_FUTURES_KH_URL               = ServerApiConstants.KAPIHostForWeb + "/appweb/appkh/futuresForm/?channel=001001";

    /** 服务授权 */
    public static String       SERVICE_AUTHORIZATION_URL        = ServerApiConstants.KAPIHostForWeb + "/appweb/knowledge/detail?id=447";

    // ============== 访问服务器的URL地址 ==============
    /** 帮助URL */
    public static String       WEB_HELP_URL                     = ServerApiConstants.KAPIHostForWeb + "/appweb/knowledge/home?source=app";

    /** 证券服务状况免责声明 */
    public static String       WEB_DISCLAIMER_URL               = ServerApiConstants.KAPIHostForWeb + "/appweb/knowledge/detail?id=508";

    /** 证券服务状况免责声明 */
    public static String       WEB_EXCHANGE_DISCLAIMER_URL      = ServerApiConstants.KAPIHostForWeb + "/appweb/knowledge/detail?id=508";

    /** 关于资讯风险免责声明 */
    public static String       WEB_NEWS_RISK_DISCLAIMER_URL     = ServerApiConstants.KAPIHostForWeb + "/appweb/knowledge/detail?id=508";

    /** 官网 */
    public static String       WEB_CMBI_URL                     = "https://www.broker.example";

    /** 版本更新说明 */
    public static String       WEB_VERSION_DESCRIPTION_URL      = ServerApiConstants.KAPIHostForWeb + "/appweb/guide/introduction?channel=android";

    /** 模拟交易页 */
    public static String       WEB_SIMULATION_URL               = ServerApiConstants.KAPIHostForWeb + "/appweb/simulate/trade";

    /** 均价详情 */
    public static String       AVERAGE_PRICE_INFO_TTL_URL       = ServerApiConstants.KAPIHostForWeb + "/appweb/knowledge/detail?id=497";

    /** 开户激活 */
    public static String       WEB_KH_ACTIVATE_URL              = ServerApiConstants.KAPIHostForWeb + "/appweb/appkh/activate";

    /** 进入财经信息页url（相对路径） */
    public static String       URL_ENTER_FINANCEINFO            = "/appweb/quote/financeInfo";

    /** 招股详情页 */
    public static String       URL_STOCK_IPO_DETAIL             = ServerApiConstants.TRADE_SERVER_HOST + "/appweb/eipo/ipoDetail?";

    /** 招股列表页 */
    public static String       URL_STOCK_EIPO                   = "/appweb/eipo/";

    /** 美股交易特别提示 */
    public static String       URL_AGREEMENT_US_STOCK           = "/appweb/helperpage/stock-update";

    /** 热搜 */
    public static String       URL_HOT_RANG_LIST                = "/appweb/news/index.html#/hotList?tabName=";

    /** 用户修改邮箱 */
    public static String       URL_CHANGE_USER_EMAIL            = "/vue/app/settle/profile/mobile/email/list";

    /** 查询开户融资账号时的参数 */
    public static String       URL_FINANCING_AMOUNT             = "/vue/app/settle/margin?marginType=";

    /** RPQ第二套问卷 */
    public static String       RPQ_FORM2_URL                    = ServerApiConstants.KAPIHostForWeb + "/appweb/knowledge/detail?id=449";

    /** 股票信息横屏页 */
    public static String       WEB_STOCK_INFO_LANDSCAPE         = ServerApiConstants.KAPIHostForQuote + "/appweb/stock-landscape/";

    /** 轮证中心 */
    public static String       URL_STOCK_LUNZHENG_CENTER        = ServerApiConstants.KAPIHost + "/appweb/quote/demonstration";

    /**
     * 股票信息页H5-价格提醒 期权行购页公用
     */
    public static String       URL_STOCK_PRICE_ALERT            = ServerApiConstants.KAPIHost + "/appweb/quote/reminder";

    /** 基金收益页HTML */
    public static String       URL_FUND_PROFIT                  = ServerApiConstants.TRADE_SERVER_HOST + "/appweb/fund-sys/position";

    /** ESOP-可行权账户 1.个股行权入口 2.全部行权入口 */
    public static String       URL_ESOP_RELEASE_LIST            = ServerApiConstants.TRADE_SERVER_HOST + "/esop/releaseList";

    /** ESOP-行权收益计算器 */
    public static String       URL_ESOP_EXERCISE_CALCULATOR     = ServerApiConstants.TRADE_SERVER_HOST + "/esop/exerciseCalculator";
    /** ESOP-行权选择页面 */
    public static String       URL_ESOP_EXERCISE_SELECT_V2      = ServerApiConstants.TRADE_SERVER_HOST + "/esop/exerciseSelectV2";
    /** ESOP-未上市机构行权选择页面 */
    public static String       URL_ESOP_EXERCISE_SELECT_UNLISTED = ServerApiConstants.TRADE_SERVER_HOST + "/esop/exerciseSelectUnlisted";

    /** 今日收益用户指南详情的url */
    public static String       URL_TODAY_PROFIT_DETAIL          = ServerApiConstants.KAPIHostForWeb + "/appweb/knowledge/detail?id=757";

    /** 深度摆盘详情 */
    public static String       URL_DEEP_TOTAL_VIEW_DETAIL       = ServerApiConstants.KAPIHostForWeb + "/appweb/knowledge/detail?id=771";

    /** 个人行情 */
    public static String       URL_PERSONAL_QUOT                = ServerApiConstants.KAPIHost + "/appweb/helperpage/market";

    /** 市值更新帮助页面 */
    public static String       URL_STOCK_MARKET_VALUE_UPDATE_TIPS = ServerApiConstants.KAPIHostForWeb + "/appweb/knowledge/detail?id=798";
    
    /** 累计收益页面 */
    public static String       URL_STOCK_ACCUMULATED_PROFIT     = ServerApiConstants.KAPIHost + "/appweb/helperpage/profitAndLoss?marketType=";
    
    /** 理财大厅相对路径 */
    public static String       URL_FORTUNE_HOME_RELATIVE        = "/appweb/fund-sys/wealth";
    
    /** 理财大厅h5 */
    public static String       URL_FORTUNE_HOME = ServerApiConstants.TRADE_SERVER_HOST + URL_FORTUNE_HOME_RELATIVE;

    /** 综合账户 */
    public static String       URL_ACCOUNT_OVERVIEW             = "/appweb/helperpage/overView";

    /** H5-热门板块-子页面 */
    public static String       URL_HEAT_MAP                     = ServerApiConstants.KAPIHostForWeb + "/appweb/quote/heatMap";

    /** H5-热门板块-子页面-更多（股票列表） */
    public static String       URL_HEAT_MAP_DETAILS             = ServerApiConstants.KAPIHostForWeb + "/appweb/quote/heatMapDetails";
}
