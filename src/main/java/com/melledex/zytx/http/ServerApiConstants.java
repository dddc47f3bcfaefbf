/*
 * Collects the server hosts, request paths and environment choices the app uses to build its
 * network addresses. Each host field holds a scheme and domain, such as an https, http or wss
 * origin. Each URL_ field holds a path that is meant to be appended to one of those hosts. When
 * the class first loads, a static initializer checks the zytx.server system property and, if it is
 * set, rewrites every non-final host through toLocalServer. It then rebuilds SERVER_URL and
 * SERVER_WEB_URL from the rewritten hosts. The property therefore has to be set before anything
 * first touches this class; the block runs once, so later changes to the property are not seen.
 * ServiceSettingEnum maps an integer index to a named environment.
 */
package com.melledex.zytx.http;

/**
 * 服务器接口地址
 */
public class ServerApiConstants {
    /*域名设置*/
    public static final String AP_PASSWORD = "<ap-password>";
    /**
     * These three environment hosts are final and are not listed in the static block, so the
     * zytx.server switch leaves them unchanged, unlike the mutable hosts below.
     */
    public static final String HostDevIsecForWebJudge = "http://dev-isec.securities.example";
    public static final String HostTestIsecForWebJudge = "http://test-isec.securities.example";
    public static final String HostUatIsecForWebJudge = "http://uat-isec.securities.example";
    public static final String USERAGENT_NAME = "zyapp";
    // 我的页面数据
    public static final String URL_GET_MY_DATA = "/gw2/app-back/my/getMyData";
    // K线数据
    public static final String URL_QUOTE_KLINE = "/quote-query/qot/kline";
    // 行情快照
    public static final String URL_QUOTE_SNAPSHOT = "/quote-query/qot/snapshot";
    // 已清仓股票盈亏
    public static final String URL_STOCK_CLEARED_LIST = "/gw1/trade-data-service/stock/cleared/pl/info";
    // 查询账户及持仓
    public static final String URL_STOCK_LIST_JY = "/gw1/stock-prodtran/order/queryAccountAndHold";
    // 设置交易密码
    public static final String URL_UPDATE_TRADEPASSWORD = "/gw1/business-service/app/exchange/setpass";
    /**
     * The hosts from here down to KAPIHostForNews are non-final so the static block can reassign
     * them. Java runs static field initializers and static blocks in textual order, so any host
     * added to the rewrite must be declared above the block; otherwise it could not be read there.
     */
    public static String CWS_SERVER_HOST = "https://cws.securities.example";
    public static String TRADE_SERVER_HOST = "https://trade.securities.example";
    /**
     * 监测平台地址
     */
    public static String SA_SERVER_URL = "https://sensor.securities.example/sa?project=production2107&token=******";
    // 业务逻辑服务器
    public static String KAPIHost = "https://app.securities.example";
    /**
     * This has the same starting value as KAPIHost but is a separate field that the static block
     * rewrites on its own, so the two can be pointed at different hosts.
     */
    public static String APIHostForCert = "https://app.securities.example";
    // 行情逻辑服务器
    public static String KAPIHostForQuote = "https://quote.securities.example";
    // 行情WS
    public static String KAPIQuoteWS = "wss://quote.securities.example/ws";
    // 推送WS
    public static String KAPIPushWS = "wss://push.securities.example/ws";
    // 用户中心
    public static String KAPIHostForKH = "https://isec.securities.example";
    // 交易相关
    public static String KJiaoYiAddressForHttp = "http://opendata.marketdata.example";
    // 网站地址
    public static String KAPIHostForWeb = "https://app.securities.example";
    // 智富相关地址
    public static String KAPIHostForOapromotion = "https://app.securities.example";
    //数字证书上传
    public static String GDCA_URL = "https://iauth.95105813.cn/";

    /*服务器地址*/
    public static String SERVER_URL = KAPIHost + "/app";
    /**
     * SERVER_URL and SERVER_WEB_URL take a copy of the host string when they are initialized and
     * do not follow later changes to KAPIHost or KAPIHostForWeb. The static block recomputes both
     * for that reason.
     */
    public static String SERVER_WEB_URL = KAPIHostForWeb;

    /**
     * 新闻基础路由
     */
    public static String KAPIHostForNews = "https://news.securities.example";

    /**
     * Run setting: -Dzytx.server=HOST:PORT (for example 127.0.0.1:8080) points every host above at
     * a server on this machine over plain http/ws, keeping each host's path.
     */
    static {
        // getProperty returns null when the property was never set. Both null and an empty string
        // skip the whole rewrite, so the default hosts stay in place.
        String localServer = System.getProperty("zytx.server");
        if (localServer != null && !localServer.isEmpty()) {
            CWS_SERVER_HOST = toLocalServer(CWS_SERVER_HOST, localServer);
            TRADE_SERVER_HOST = toLocalServer(TRADE_SERVER_HOST, localServer);
            // The path and query string of this URL survive the rewrite, because the regex
            // replaces only the scheme and authority before the first slash.
            SA_SERVER_URL = toLocalServer(SA_SERVER_URL, localServer);
            KAPIHost = toLocalServer(KAPIHost, localServer);
            APIHostForCert = toLocalServer(APIHostForCert, localServer);
            KAPIHostForQuote = toLocalServer(KAPIHostForQuote, localServer);
            // Both WebSocket hosts drop the s from wss, so they become ws on the local server and
            // keep their "/ws" path.
            KAPIQuoteWS = toLocalServer(KAPIQuoteWS, localServer);
            KAPIPushWS = toLocalServer(KAPIPushWS, localServer);
            KAPIHostForKH = toLocalServer(KAPIHostForKH, localServer);
            KJiaoYiAddressForHttp = toLocalServer(KJiaoYiAddressForHttp, localServer);
            KAPIHostForWeb = toLocalServer(KAPIHostForWeb, localServer);
            KAPIHostForOapromotion = toLocalServer(KAPIHostForOapromotion, localServer);
            GDCA_URL = toLocalServer(GDCA_URL, localServer);
            KAPIHostForNews = toLocalServer(KAPIHostForNews, localServer);
            // These two are rebuilt here because they were computed from the old hosts before the
            // block ran. Without this step they would still point at the remote hosts while
            // everything else points locally.
            SERVER_URL = KAPIHost + "/app";
            SERVER_WEB_URL = KAPIHostForWeb;
        }
    }

    /**
     * "https://a.example/ws" with "127.0.0.1:8080" gives "http://127.0.0.1:8080/ws"; wss becomes ws.
     */
    public static String toLocalServer(String url, String localServer) {
        // The regex is anchored with ^ and captures http or ws as group 1. The optional s drops
        // the secure variant, and [^/]+ consumes the host and any port up to the first slash or
        // the end of the string. A url whose scheme is neither http(s) nor ws(s), or is written in
        // uppercase, does not match and is returned unchanged. A null url throws
        // NullPointerException. Because localServer is placed in a replaceFirst replacement
        // string, it must not contain $ or \, which would be read as a group reference or an
        // escape.
        return url.replaceFirst("^(http|ws)s?://[^/]+", "$1://" + localServer);
    }

    /*新闻相关_开始*/
    public static String URL_FINTECH_HOME = "/appweb/news/index.html#/home"; //金科主页
    /**
     * The path fields from here on are non-final statics, and the static block does not touch
     * them. A reassignment anywhere is seen by every later reader.
     */
    public static String URL_FINTECH_INFORMATION = "/appweb/news/index.html#/information"; //资讯主页
    /**
     * This ends with "/" inside a hash route, so callers append the detail id directly after it.
     */
    public static String URL_FINTECH_INFORMATION_DETAIL = "/appweb/news/index.html#/detail/"; //资讯详情
    /**
     * This path has no index.html or hash route, unlike the news pages above it.
     */
    public static String URL_FINTECH_FUND = "/appweb/fund-sys/fund"; //金科基金页面
    public static String URL_FINTECH_CASH_NOTE = "/appweb/fund-sys/cashNote";  //金科理财页面
    public static String URL_MARKET_PI = "/appweb/fund-sys/privateFund";    //金科私募页面
    public static String URL_FINTECH_ROADSHOW = "/appweb/news/index.html#/roadshow"; //路演主页
    /**
     * Like the information detail route, this ends with "/" and expects a roadshow id appended.
     */
    public static String URL_FINTECH_ROADSHOW_DETAIL = "/appweb/news/index.html#/roadshowDetail/"; //路演详情
    public static String URL_MESSAGE_CENTER_YX = "/appweb/message-center/"; //消息中心（云信）消息首页
    /**
     * This path already carries fixed query parameters, so any extra parameter has to be added
     * with & rather than ?. The title value is stored here as non-ASCII text.
     */
    public static String URL_CUSTOMER_SERVICE = "/appweb/message-center/MessageListPage?teamType=CUSTOMER&pagePosition=root&title=我的客服"; //客户服务列表页面
    public static String URL_HELP_CENTER = "/appweb/message-center/helpCenter"; //金科帮助中心
    /**
     * This ends with "id=", so the caller appends the question id as the last parameter value.
     */
    public static String URL_COMMON_PROBLEM = "/appweb/knowledge/detail?source=app&id="; //常见问题详情
    public static String URL_US_STOCK_UPGRADE = "/appweb/helperpage/stock-update";  //美股升通页面
    public static String URL_HK_STOCK_UPGRADE = "/appweb/helperpage/promotionguide"; //港股升通页面
    /**
     * This is a gateway path under /gw2, not an /appweb page like most entries above it.
     */
    public static String URL_APP_START_EVENT = "/gw2/data-collection/collection/appLoad";  //app启动事件
    /**
     * This is a /gw1 path on the same order service as URL_STOCK_LIST_JY.
     */
    public static String URL_STOCK_MARKET_ROLE = "/gw1/stock-prodtran/order/stockMarketRole"; // 股票市场权限
    /**
     * Like URL_GET_MY_DATA, this path sits under /gw2/app-back, but on a "me" route rather than
     * "my".
     */
    public static String URL_PORT_FIND_LIST = "/gw2/app-back/me/findList"; // 个人中心板块
    // 获取引导页，头部广告配置,广告强推弹窗
    public static String URL_GET_SYS_CONFIG_DETAIL = "/gw2/app-back/sysConfig/getDetail";
    /*业务逻辑接口*/
    //添加自选股票
    public static String URL_ADD_OPTIONAL_STOCK = "/gw2/market-quotation/stock/addOptionalStock";
    //删除自选股
    public static String URL_DEL_OPTIONAL_STOCK = "/gw2/market-quotation/stock/delOptionalStock";
    //修改自选股提醒
    public static String URL_UPDATE_OPTIONAL_STOCK = "/gw2/market-quotation/stock/updateOptionalStock";
    //查询自选股列表
    public static String URL_GET_OPTIONAL_STOCK = "/gw2/market-quotation/stock/getOptionalStock";
    //获取热门股票列表
    public static String URL_GET_HOT_STOCK = "/gw2/market-quotation/stock/getHotStock";
    //数字货币行情
    public static String URL_COIN_MARKET = "/gw2/market-quotation/stock/getCoinMarket";
    //发送手机验证码
    public static String URL_SEND_NORMAL_SMS_VOICE_CODE = "/gateway2/auth/applyCode";
    //获取云信token
    public static String URL_MESSAGE_CENTER_CREATEYUNXINUSER = "/gw2/message-entry/netease/createUser";
    //获取热门基金列表
    public static String URL_HOT_FUND_LIST = "/gw1/fund-inf/fund/appSelectHotFundList";
    //添加自选基金
    public static String URL_ADD_OPTIONAL_FUND = "/gw2/market-quotation/stock/addOptionalFoundation";
    //删除自选基金
    public static String URL_DEL_OPTIONAL_FUND = "/gw2/market-quotation/stock/delOptionalFoundation";
    //修改自选基金提醒
    public static String URL_UPDATE_OPTIONAL_FUND = "/gw2/market-quotation/stock/updateOptionalFoundation";
    //查询自选基金列表
    public static String URL_GET_OPTIONAL_FUND = "/gw2/market-quotation/stock/getOptionalFoundation";
    //查询自选基金详情
    public static String URL_GET_OPTIONAL_FUND_DETAIL = "/gw1/fund-inf/fund/appSelectOptionalFundList";
    //综合搜索
    public static String URL_COMPREHENSIVE_SEARCH_JY = "/gw2/search-center/public/es/v3/searchFinInfoPageByValue";
    //资讯搜索
    public static String URL_INFO_SEARCH = "/gw2/search-center/public/es/v3/searchInfoPlatPageByValue";
    //路演搜索
    public static String URL_ROADSHOW_SEARCH = "/gw2/search-center/public/es/searchRoadShowPageByValue";
    //帮助搜索
    public static String URL_HELP_SEARCH = "/gw2/search-center/public/es/searchHelpPageByValue";
    //保存股票搜索历史
    public static String URL_SAVE_SEARCH_RECORD = "/gw1/data-report/stockFundSearchRecord/saveSearchRecord";
    /**
     * This sits on the same stockFundSearchRecord route as URL_SAVE_SEARCH_RECORD, with an extra
     * /public segment before it.
     */
    public static String URL_GET_HOST_SEARCH_LIST = "/gw1/data-report/public/stockFundSearchRecord/getHostSearchList";
    //App 发布更新
    public static String URL_APP_PUBLISH_UPDATE = "/gw2/config-foundation/judgeGreyPub";
    //引导图片请求
    public static String URL_LOAD_AD_IMAGE = "/gw2/app-back/launch/getAdConfigs";
    //设置成本价接口
    public static String URL_SET_AVERAGE_PRICE = "/gw1/stock-prodtran/order/stockHoldPriceChange";
    //查询持仓股票列表
    public static String URL_QUERY_HOLD_REAL_TIME = "/gw1/stock-prodtran/order/queryHoldRealTime";
    /**
     * The path records a count against the message-center record route.
     */
    public static String URL_SUBMIT_UPDATEPUSHCLICKNUM = "/gw2/message-center/record/updatePushClickNum";

    //看盘次级界面
    //看盘次级界面特色板块url
    public static String URL_CHARACTERISTIC_SECTION_LIST = "/gw2/app-back/app/appHotModel/recordList";
    //市场
    public static String URL_MARKET_CHARACTERISTIC_SECTION = "/gw2/app-back/market/selAppTotalModel";
    //看盘次级界面特色板块点击数量
    public static String URL_CHARACTERISTIC_SECTION_DETAIL = "/gw2/app-back/app/appHotModel/detail";
    /**
     * This is a /gw2 message-product path, separate from the message-center paths used for push
     * and the message pages.
     */
    public static String URL_APP_MESSAGE = "/gw2/message-product/msg/findAppMsg";
    // 委托查询
    public static String URL_STOCK_ORDER_QUERY = "/gw1/stock-prodtran/order/ordersQuery";

    //历史委托
    public static String URL_STOCK_ORDER_HISTORY = "/appweb/trade/entrust-history";

    //股票委托撤单
    public static String URL_STOCK_ORDER_REVOKE = "/gw1/stock-prodtran/order/stockOrderOperateCancel";
    //金科资产概览
    public static String URL_FUND_ACCOUNT_OVERVIEW = "/gw1/fund-inf/fundAssert/fundHoldOverview";
    //财富资产概览
    public static String URL_FORTUNE_ACCOUNT_OVERVIEW = "/gw1/fund-inf/app/fortune/queryHold";
    //获取账户首页TAB配置
    public static String URL_ACCOUNT_TAB_CONFIGURATION = "/gw2/app-back/my/getAppAccount";
    //获取账户顶部的banner信息
    public static String URL_ACCOUNT_BANNER_CONFIGURATION = "/gw2/app-back/my/appAccountBanner";
    //获取开户数据
    public static String URL_GET_OPEN_ACCOUNT_DATA = "/gw1/business-service/servicebo/getOpenAccountData";
    //获取热门自选股、搜索股数据
    public static String URL_GET_HOT_CUSTOM_STOCK = "/gw1/data-report/stockFundSearchRecord/getStockFundSearchRecordByFilter";
    // 自选股数据
    public static String URL_JY_PERSONAL_STOCKS = "/quote-query/qot/watchlist";
    //行情数据 获取指数
    public static String URL_JY_MARKET_QUOTATION = "/quote-query/mkt/index?market=";
    //行情数据 热门板块
    public static String URL_JY_MARKET_HOT_INDUSTRY_MORE = "/quote-query/mkt/hotIndustryMore";
    // 获取板块热门排行列表
    public static String URL_JY_MARKET_BOARD_RANK = "/quote-query/mkt/boardInRank";
    // 涨幅榜 跌幅榜 活跃榜 新高榜 新低榜
    public static String URL_JY_MARKET_DATA_MORE = "/quote-query/mkt/more";
    // 沪深港通
    public static String URL_JY_MARKET_DATA_HSGT = "/quote-query/mkt/hsgt?market=";
    // 沪深港通成交统计
    public static String URL_JY_MARKET_DATA_HSGT_TRANSACTION = "/gw2/doraemon/stockDealList/findStockDealListInfo";
    //美股热门交易
    public static String URL_US_TRADE_STOCK_TOP_LIST = "/gw2/finance-tools/quotes/usTopTradingActivit";
    //美股热门交易列表更新时间
    public static String URL_US_TRADE_STOCK_TOP_LIST_UPDATE_DATE = "/gw2/finance-tools/quotes/usTopTradingActivit/getLastTradingDate";
    //批量检测交易账户会话是否有效
    public static String URL_CHECK_TRADE_ACCOUNT_EFFECTIVE_TTL = "/gateway/batchCheckSessions";

    //排行信息
    public static String URL_YL_STOCK_HOT_RANKING = "/gw1/data-report/stockFundSearchRecord/getStockFundSearchRecordByFilter";

    //启动日志报告
    public static String URL_COLLECT_LOG_CHECK = "/gw1/net-hall/collect/logCheck";
    //启动日志报告
    public static String URL_COLLECT_SET = "/gw1/net-hall/collect/set";
    //客户服务的token
    public static String URL_CUSTOMER_SERVICE_GETTOKEN = "/fileservice/getToken";
    //交易登录发送短信验证码
    public static String URL_TRADE_SEND_SMS_CODE = "/gw1/auth-center/sms/sendSmsCodeV2";
    //使用短信验证码登录交易账户
    public static String URL_TRADE_SMS_CODE_LOGIN = "/gw1/auth-center/login/smsCodeLogin";
    //通过手机号一键登录交易账户
    public static String URL_TRADE_ONE_CLICK_LOGIN = "/gw1/auth-center/login/oneClickLogin";
    //微信登录
    public static String URL_TRADE_WECHAT_LOGIN = "/gw1/auth-center/login/wechatLogin";
    //qq登录
    public static String URL_TRADE_QQ_LOGIN = "/gw1/auth-center/login/qqLogin";
    //其它方式登录交易通
    public static String URL_TRADE_ACCOUNT_LOGIN = "/gw1/auth-center/login/accountLogin";
    //交易通的手机号或者登录名是否已被注册
    public static String URL_TRADE_CHECK_LOGIN_NAME = "/gw1/cif/check/checkLoginName";
    //登录交易
    public static String URL_TRADE_MERGE_LOGIN = "/gw1/auth-center/login/mergeLogin";
    //获取完整客户信息
    public static String URL_TRADE_USER_INFO_FULL = "/gw1/cif/operator/userInfoFull";
    //更新登录操作员昵称
    public static String URL_TRADE_UPDATE_USER_NICNAME = "/gw1/cif/operator/updateOperatorInfo";
    //设置登录密码
    public static String URL_TRADE_SET_LOGIN_PASSWORD = "/gw1/auth-center/operator/setPassword";
    //绑定第三方账户
    public static String URL_TRADE_BIND_QQ_WECHAT = "/gw1/cif/operator/bindThirdPartyId";
    //上传头像
    public static String URL_TRADE_UPLOAD_USER_ICON = "/gw1/cif/operator/uploadIcon";
    //绑定交易账户
    public static String URL_TRADE_BIND_ACCOUNT = "/gw1/auth-center/account/bindAccount";
    //设置交易登录手机
    public static String URL_TRADE_SET_LOGIN_NAME_MOBILE = "/gw1/cif/operator/setLoginName";
    //确认换绑登录账号,及其渠道
    public static String URL_TRADE_SET_LOGIN_NAME = "/gw1/auth-center/operator/setLoginNameConfirm";
    //设置交易登录手机号，邮箱，发送验证码
    public static String URL_TRADE_SEND_LOGIN_NAME_MOBILE_EMAIL_CODE = "/gw1/auth-center/operator/setLoginNameApply";
    //申请注销
    public static String URL_TRADE_CANCEL_USER = "/gw1/auth-center/operator/cancel";
    //发送双因子短信，返回access token
    public static String URL_TRADE_SEND_2FA_SMS_CODE = "/gw1/auth-center/twoFa/applyTwoFaCode";
    //通过短信验证双因子
    public static String URL_TRADE_VERIFY_2FA_SMS_CODE = "/gw1/auth-center/twoFa/verifyTwoFaByCode";
    //验证本机是否通过
    public static String URL_TRADE_VERIFY_2FA_ACCESS_TOKEN = "/gw1/auth-center/twoFa/verifyTheLocalNum";
    //登出交易账户
    public static String URL_TRADE_LOGOUT_TRADE_ACCOUNT = "/gw1/auth-center/logout/acctLogout";
    //交易接口短信验证码
    public static String URL_TRADE_AUTH_SMS_CODE = "/gw1/auth-center/authenticator/verify";
    //批量登出所有账号
    public static String URL_LOGOUT_USER_AND_TRADE_ACCOUNT = "/gw1/auth-center/logout/batchLogout";
    //获取rpq认证信息
    public static String URL_GET_RPQ_INFO = "/gw1/business-service/question/select";
    //上传rpq信息
    public static String URL_UPDATE_RPQ_INFO = "/gw1/business-service/question/refuse";
    //检查rpq是否要重测
    public static String URL_GET_SIMPLE_RPQ_INFO = "/gw1/business-service/rpq/checkRpq";
    //检测行情权限
    public static String URL_QUOTE_CHECKVALID = "/gw1/increment-service/qot-card/app/check-valid";
    //查询券商
    public static String URL_QUERY_STOCK_BROKER_LIST = "/quote-query/dict/brokerList";
    //轮证挖掘详情
    public static String URL_LUNZHENG_COUNT = "/gw2/finance-tools/lz/statistics";
    //添加自定义分组
    public static String URL_ADD_OPTION_GROUP = "/gw2/market-quotation/option/addOptionGroup";
    //删除自定义分组
    public static String URL_DELETE_OPTION_GROUP = "/gw2/market-quotation/option/delOptionGroup";
    //删除分组下股票或者基金
    public static String URL_DELETE_STOCK_OR_FUND = "/gw2/market-quotation/option/delAllOption";
    //从自定义组中删除股票或者基金
    public static String URL_DELETE_STOCK_OR_FUND_CUSTOM_GROUP = "/gw2/market-quotation/option/delOptionFromGroup";
    //合并自定义组
    public static String URL_MERGE_CUSTOM_GROUP = "/gw2/market-quotation/option/mergeStockOptionalGroup";
    //自定义组中 加入股票 or 基金
    public static String URL_ADD_STOCK_FUND_INTO_CUSTOM_GROUP = "/gw2/market-quotation/option/optionIntoGroup";
    //修改分组排序
    public static String URL_SORT_CUSTOM_GROUP = "/gw2/market-quotation/option/sortOptionGroup";

    //修改自定义分组名称
    public static String URL_UPDATE_CUSTOM_GROUP_NAME = "/gw2/market-quotation/option/updateOptionalGroupName";
    //修改分组内股票或基金排序
    public static String URL_UPDATE_STOCK_OR_FUND_SORT_CUSTOM_GROUP = "/gw2/market-quotation/option/updateOptionSortInGroup";
    //获取所有分组及分组内股票基金
    public static String URL_GET_ALL_GROUP_AND_ITEM = "/gw2/market-quotation/option/getOptionGroupAndItem";
    //获取用户自选股票分组列表
    public static String URL_GET_ALL_GROUP = "/gw2/market-quotation/stock/getOptionalGroup";
    //我的信息页 查询用户持仓股票列表
    public static String URL_GET_HOLD_STOCK_TTL = "/gw1/fund-inf/optional/accountHoldStockFund";
    //检查是否有新公告
    public static String URL_CHECK_NOTICE_HAS_NEW = "/gw2/market-quotation/stock/haveNewAnnouncements";
    //检查是否有新资讯
    public static String URL_CHECK_INFORMATION_HAS_NEW = "/gw2/search-center/article/searchArticleChange";
    //路演
    public static String URL_QUERY_STOCK_ROADSHOW = "/gw2/ifpt/app/roadshow/stockRecentInfo";
    //港股重要事件
    public static String URL_CHECK_HK_STOCK_IMPORTANT = "/gw2/doraemon/hkf10/importantEvents";
    //百家路演批量检测
    public static String URL_ROAD_SHOW_STATUS = "/gw2/ifpt/app/roadshow/stocksRecentStatus";
    //现金宝持仓列表
    public static String URL_CASH_NOTE_HOLD_LIST = "/gw1/fund-prodtrad/spmk/app/queryCustHold";

    //私募基金持仓列表
    public static String URL_SM_FUND_HOLD_LIST = "/gw1/fund-prodtrad/app/pfundTrade/queryCustHold";
    //债券持仓列表
    public static String URL_BOND_HOLD_LIST = "/gw1/otc-service/app/bond/hold/queryBondHold";

    /*H5离线包灰度模式*/
    public static String URL_WHITE_LIST_CHECK = "/gw2/config-foundation/queryGreyPubUrl";
    // 批量h5离线包url查询
    public static String URL_BATCH_WHITE_LIST_CHECK = "/gw2/config-foundation/batchQueryGreyPubUrl";
    /*扫码登录*/
    public static String URL_UPDATE_QR_STATUS = "/gw1/auth-center/login/updateQrStatus";
    /**
     * This pairs with URL_UPDATE_QR_STATUS just above; both are on the auth-center login route.
     */
    public static String URL_QR_LOGIN = "/gw1/auth-center/login/qrLogin";
    /*批量获取基金小分时*/
    public static String URL_GET_FUNDS_TINY_TIME_SHARE = "/gw2/finance-basic-resource/fund/appFundListTrendChart";

    /*App开启关闭服务*/
    public static String URL_GET_USER_APP_CONFIG = "/gw2/cif/settings/findSettings";
    /**
     * This is the write counterpart of URL_GET_USER_APP_CONFIG; both use the /gw2/cif/settings
     * route.
     */
    public static String URL_SAVE_USER_APP_CONFIG = "/gw2/cif/settings/setSettings";

    /*开启和关闭指纹登录*/
    public static String URL_TURN_ON_FINGER_LOGIN = "/gw1/auth-center/bio/turnOnBioAuth";
    /**
     * This is the opposite of URL_TURN_ON_FINGER_LOGIN above; both are on the auth-center bio
     * route.
     */
    public static String URL_TURN_OFF_FINGER_LOGIN = "/gw1/auth-center/bio/turnOffBioAuth";
    /**
     * This is the login step on the same bio route as the turn-on and turn-off paths.
     */
    public static String URL_LOGIN_BY_FINGER_PRINT = "/gw1/auth-center/bio/bioLogin";

    /*判断是否host灰度*/
    public static String URL_HOST_TRANSFORM = "/gray/domain/route";
    /*智能提醒*/
    public static String URL_STOCK_PRICE_ALERT = "/gw2/market-quotation/alarm/listAvailableReminders";

    //新股申购列表
    public static String URL_IPO_STOCK_LIST = "/gw1/ipo/app/getAppIpoList";

    //h5埋点接口
    public static String URL_CMD_REPORT = "/api/cmdreport";

    /**
     * ESOP 信息
     */
    public static String URL_ESOP_COMPANY_INFO = "/esop/api/v2/homepage/company/info";
    /**
     * The ESOP paths share the "/esop/api/v2/homepage" prefix and carry no /gw1 or /gw2 gateway
     * segment.
     */
    public static String URL_ESOP_GRANT_RSANDOPTION = "/esop/api/v2/homepage/grant/rsandoption";
    public static String URL_ESOP_USER_BALANCE = "/esop/api/v2/homepage/user/balance";
    public static String URL_ESOP_STOCK_VALUE = "/esop/api/v2/homepage/stock";
    /**
     * This ends the homepage group; it reads the exercise window state under the same ESOP prefix.
     */
    public static String URL_ESOP_WINDOW_STATUS = "/esop/api/v2/homepage/window/exercise";
    /*今日总盈亏*/
    public static String URL_STOCK_TODAY_PROFIT = "/gw1/trade-data-service/stock/pl/today";
    /*交易心跳检测*/
    public static String URL_CHECK_TRADE_HOST = "/sec/ping";
    /*数字货币*/
    //判定数字货币开关
    public static String URL_CHECK_DIGITAL_CURRENCY = "/gw2/market-quotation/coin/judgeShowCoinTab";
    /**
     * The coin list path sits under a market-quotation coin route, next to the tab switch check
     * above it.
     */
    public static String URL_GET_DIGITAL_CURRENCY_LIST_DATA = "/market-quotation/coin/getCoinMarket";
    // 获取定位信息
    public static String URL_GET_LOCATION_INFO = "/gw2/cloud-api/gaoDeAmap/getActualLocation";
    /** h5离线包*/
    public static String URL_H5_OFFLINE_GETMANIFEST="/arms/client/getManifest";

    // 客户经理
    public static String URL_FIND_CUSTOMER_MANAGER_INFO = "/gw1/business-service/servicebo/aecode";
    // 批量上传图片
    public static String URL_UPLOAD_STOCK_BATCH_PIC = "/gw2/market/stock/batch";
    //获取用户标签
    public static String URL_GET_USER_LABLE_IDS = "/gw2/label-server/common/listOpLabel";

    /**
     * Each constant pairs an index from 0 to 4 with a label equal to its own name.
     * getServiceSettingEnum goes from index to constant; hostIndex goes back the other way.
     */
    public enum ServiceSettingEnum {
        DEV(0, "DEV"),
        TEST(1, "TEST"),
        UAT(2, "UAT"),
        PRE(3, "PRE"),
        PROD(4, "PROD");

        /**
         * These fields are public and non-final, so any code can reassign them.
         * getServiceSettingEnum compares against whatever values they hold when it is called.
         */
        public int hostIndex;
        public String hostDesc;

        /**
         * Enum constructors are implicitly private, so the modifier here changes nothing.
         */
        private ServiceSettingEnum(int hostIndex, String hostDesc) {
            this.hostIndex = hostIndex;
            this.hostDesc = hostDesc;
        }

        /**
         * The lookup checks DEV, TEST, UAT and PRE in turn and falls through to PROD for every
         * other value. For example, 2 returns UAT, while 4, -1 and 9 all return PROD. It never
         * returns null, and an index outside the range gives no error.
         */
        public static ServiceSettingEnum getServiceSettingEnum(int hostIndex) {
            if (hostIndex == DEV.hostIndex) {
                return DEV;
            } else if (hostIndex == TEST.hostIndex) {
                return TEST;
            } else if (hostIndex == UAT.hostIndex) {
                return UAT;
            } else if (hostIndex == PRE.hostIndex) {
                return PRE;
            }else{
                // PROD is reached both for its own index 4 and for any index that matched none of
                // the earlier constants.
                return PROD;
            }
        }
    }
}
