package com.melledex.zytx.config;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.module.main.MainActivity;
import com.melledex.zytx.module.main.home.UnReadNumManager;
import com.melledex.zytx.module.main.person.ContactUsActivity;
import com.melledex.zytx.module.rank.ExtendStockListActivityForNasdaqTop;
import com.melledex.zytx.module.search.SearchActivity;
import com.melledex.zytx.module.setting.NetworkErrorDescribeActivity;
import com.melledex.zytx.module.setting.SettingActivity;
import com.melledex.zytx.module.setting.ShareAppActivity;
import com.melledex.zytx.module.user.account.ui.QRLoginActivity;
import com.melledex.zytx.module.user.model.TradeAccountModel;
import com.melledex.zytx.module.user.trade.TradeAccountPasswordVerifyTransferActivity;
import com.melledex.zytx.module.web.ui.IMWebViewWrapperActivity;
import com.melledex.zytx.module.web.ui.WebViewWrapperActivity;
import com.melledex.zytx.module.web.ui.WebViewWrapperActivityAndroid8;
import com.melledex.zytx.module.web.ui.WebViewWrapperLandscapeActivity;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.utils.SerialUtil;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.utils.UrlActionUtil;
import com.melledex.zytx.utils.UrlUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 跳转协议
 * */
public class IntentConfig {
    /**
     * Base of the app's web pages: the server's web host constant followed by the "/appweb" path;
     * WEBURL_F10 is built from it.
     */
    public static final String WEB_IP = ServerApiConstants.KAPIHostForWeb + "/appweb";
    /**
     * Ends with "stock_code=" inside the hash route, so a code appended directly to this string
     * becomes that route parameter's value.
     */
    public static final String WEBURL_F10 = IntentConfig.WEB_IP + "/trade_v2/trade_v2.html#/companyInfo?stock_code=";

    /**
     * params[0] is the link, params[1] an optional previous-page name and params[2] an optional
     * previous-page title; missing trailing entries stay null.
     */
    public static void nativeIntent(Context context, String... params) {
        // With no arguments, or a null varargs array, there is no link to route, so the call does
        // nothing.
        if (params == null || params.length <= 0) {
            return;
        }
        String url = params[0];
        String pre_page = null;
        if (params.length > 1) {
            pre_page = params[1];
        }
        String pre_page_title = null;
        if (params.length > 2) {
            pre_page_title = params[2];
        }
        LogTool.info("commonHandler", "url:" + url);
        // A null or empty link is ignored. If the link has neither "zyapp" nor "zyaction", port
        // stays null and every equalsIgnoreCase test below is false, so only the http/https/www
        // fallback at the end can act.
        if (StringUtil.isNotNullOrEmpty(url)) {
            String port = null;
            // "zyapp" is tested first, so a link that contains both markers is parsed with UrlUtil
            // rather than UrlActionUtil.
            if (url.contains("zyapp")) {
                port = UrlUtil.getPort(url);
            } else if (url.contains("zyaction")) {
                port = UrlActionUtil.getPort(url);
            }
            if ("page".equalsIgnoreCase(port)) {
                HashMap<String, String> paramsMap = UrlUtil.getParams(url);
                // A "page" link without a "url" parameter opens nothing.
                if (paramsMap.containsKey("url")) {
                    String pageUrl = paramsMap.get("url");
                    // A previous page passed by the caller wins; the link's own fromPage value is
                    // used only when the caller passed none or an empty string.
                    if (StringUtil.isNullOrEmpty(pre_page) && paramsMap.containsKey("fromPage")) {
                        try {
                            pre_page = paramsMap.get("fromPage");
                            // The raw value is assigned before decoding, so if decoding throws,
                            // pre_page keeps the still-encoded text from the link.
                            pre_page = URLDecoder.decode(pre_page, "UTF-8");
                        } catch (Exception e) {
                            LogTool.error("intent_pre_page", e.getMessage());
                        }
                    }
                    if (StringUtil.isNotNullOrEmpty(pageUrl)) {
                        try {
                            pageUrl = URLDecoder.decode(pageUrl, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            LogTool.error("intent", e.getMessage());
                        }
                        if (pre_page != null && !pageUrl.contains("fromPage")) {
                            if (pageUrl.contains("?")) {
                                pageUrl += "&fromPage=" + pre_page;
                            } else {
                                pageUrl += "?fromPage=" + pre_page;
                            }
                        }
                    }
                    //带有openAccountId参数,则在h5页面上用这个账户的id作为账户信息
                    if (paramsMap.containsKey("openAccountId")) {
                        String accTypeParam = paramsMap.get("openAccType") != null ? "&acctype=" + paramsMap.get("openAccType") : "";
                        if (pageUrl.contains("?")) {
                            pageUrl += "&accountid=" + paramsMap.get("openAccountId") + accTypeParam;
                        } else {
                            pageUrl += "?accountid=" + paramsMap.get("openAccountId") + accTypeParam;
                        }
                    }
                    // Runs separately from the openAccountId step, so a link carrying both keys
                    // leaves two accountid parameters in the target, the openAccountId one first.
                    if (paramsMap.containsKey("esopAccountId")) {
                        if (pageUrl.contains("?")) {
                            pageUrl += "&accountid=" + paramsMap.get("esopAccountId");
                        } else {
                            pageUrl += "?accountid=" + paramsMap.get("esopAccountId");
                        }
                    }
                    Bundle bundle = new Bundle();
                    // exchange=1 marks a trade web page. The same value later decides whether the
                    // trade password screen opens instead of a web view.
                    String exchangeHandle = paramsMap.get("exchange");//交易h5页面
                    String upDropColor = paramsMap.get("up_drop_color");

                    //交易h5页面不需要添加红涨绿跌参数
                    if (!"1".equals(exchangeHandle)) {
                        if ("1".equals(upDropColor)) {
                            String changeStr = "";
                            if (AppConfig.getRiseDropSetting(context) == 1) {
                                changeStr = "changesetting=green";
                            } else {
                                changeStr = "changesetting=red";
                            }
                            if (pageUrl.contains("?")) {
                                pageUrl += "&" + changeStr;
                            } else {
                                pageUrl += "?" + changeStr;
                            }
                        }
                    }
                    // pageUrl now carries every parameter appended above. The same final string is
                    // stored again as "baseUrl" further down.
                    bundle.putString("url", pageUrl);
                    String title = paramsMap.get("title");
                    // An empty or missing title adds neither key. A non-empty one is URL-decoded
                    // and stored under both "topTitle" and "title".
                    if (StringUtil.isNotNullOrEmpty(title)) {
                        try {
                            title = URLDecoder.decode(title, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            LogTool.error("intent", e.getMessage());
                        }
                        bundle.putString("topTitle", title);
                        bundle.putString("title", title);
                    }
                    bundle.putString("share", paramsMap.get("share"));
                    // Flag defaults differ: "collect" and "pull" are true only for "1", while
                    // "toolbar" is false only for "0", so a link without toolbar still shows it.
                    if ("1".equals(paramsMap.get("collect"))) {
                        bundle.putBoolean("collect", true);
                    } else {
                        bundle.putBoolean("collect", false);
                    }
                    if ("0".equals(paramsMap.get("toolbar"))) {
                        bundle.putBoolean("toolbar", false);
                    } else {
                        bundle.putBoolean("toolbar", true);
                    }
                    if ("1".equals(paramsMap.get("pull"))) {
                        bundle.putBoolean("pull", true);
                    } else {
                        bundle.putBoolean("pull", false);
                    }
                    // These values are copied straight from the link; a key the link lacks is
                    // stored as null.
                    bundle.putString("user", paramsMap.get("user"));
                    bundle.putString("exchange", paramsMap.get("exchange"));
                    bundle.putString("style", paramsMap.get(HANDLER_WEB_HEADER_STYLE));
                    bundle.putString("from", paramsMap.get("from"));
                    bundle.putString("swipeBack", paramsMap.get(SWIPE_BACK));
                    bundle.putString("isBlank", paramsMap.get("isBlank"));
                    // This raw accountid may be replaced by the default trade account further down
                    // when the link gives no account.
                    bundle.putString("accountid", paramsMap.get("accountid"));
                    bundle.putString("accountInfo", paramsMap.get("accountInfo"));
                    bundle.putString("statusBar", paramsMap.get("statusBar"));
                    bundle.putString("needCheckOffline", paramsMap.get("needCheckOffline"));

                    // Stored whenever non-empty. The branches below can store it again, and the
                    // fundDetail and message-center branches store it even when it is null.
                    if (StringUtil.isNotNullOrEmpty(pre_page)) {
                        bundle.putString("pre_page", pre_page);
                    }
                    // Only the first matching branch runs. The appMap page gets a page_title only
                    // when both the previous page and its title were given. fundDetail pages get
                    // both values even when they are null. Message-center pages get a title only
                    // when one was given.
                    if (StringUtil.isNotNullOrEmpty(pageUrl) && pageUrl.contains("appweb/helperpage/appMap") && pre_page != null && pre_page_title != null) {
                        bundle.putString("pre_page", pre_page);
                        bundle.putString("page_title", pre_page_title);
                    } else if (StringUtil.isNotNullOrEmpty(pageUrl) && pageUrl.contains("fundDetail")) {
                        bundle.putString("pre_page", pre_page);
                        bundle.putString("page_title", pre_page_title);
                    } else if (StringUtil.isNotNullOrEmpty(pageUrl) && pageUrl.contains("appweb/message-center/")) {
                        bundle.putString("pre_page", pre_page);
                        if (pre_page_title != null) {
                            bundle.putString("page_title", pre_page_title);
                        }
                    } else if ("我的".equals(pre_page)) {
                        bundle.putString("pre_page", pre_page);
                    }
                    // exchange=1 or selectAccount=1 forces accountInfo to "1", replacing any
                    // accountInfo value copied from the link earlier.
                    if ("1".equals(paramsMap.get("exchange"))) {
                        bundle.putString("accountInfo", "1");
                    }
                    bundle.putString("selectAccount", paramsMap.get("selectAccount"));
                    if ("1".equals(paramsMap.get("selectAccount"))) {
                        bundle.putString("accountInfo", "1");
                    }
                    bundle.putString("baseUrl", pageUrl);

                    // The close icon is shown only when the link's close_icon parameter is exactly
                    // "1".
                    if ("1".equals(paramsMap.get(HANDLER_CLOSE_ICON))) {
                        bundle.putBoolean("close_icon", true);
                    } else {
                        bundle.putBoolean("close_icon", false);
                    }

                    // 未指定账户时使用默认交易账户
                    String accName = paramsMap.get("accountid");
                    // The account is looked up in a fixed order: "accountid", then "accountId",
                    // then the stored default trade account. Only the default account is written
                    // back to the bundle under "accountid".
                    if (TextUtils.isEmpty(accName)) {
                        accName = paramsMap.get("accountId");
                    }
                    if (TextUtils.isEmpty(accName)) {
                        TradeAccountModel accountModel = UserConfig.getDefaultAccount(context);
                        if (accountModel != null) {
                            accName = accountModel.accountid;
                            bundle.putString("accountid", accName);
                        }
                    }

                    // The password screen opens only for trade pages that have an account from one
                    // of the three sources. It gets requestCode 5 and the account under
                    // "accountId". A trade page with no account at all falls through to the web
                    // views below.
                    if (("1".equals(exchangeHandle) && !TextUtils.isEmpty(accName))) {
                        bundle.putString("isAddTradeUrl", "1");
                        bundle.putInt("requestCode", 5);
                        bundle.putString("accountId",accName);
                        UITools.intent(context, TradeAccountPasswordVerifyTransferActivity.class, bundle);
                    } else if ("1".equals(paramsMap.get("landscape"))) {
                        UITools.intent(context, WebViewWrapperLandscapeActivity.class, bundle);
                    } else {
                        String out_station = paramsMap.get(HANDLER_OUT_STATION);
                        String userId = paramsMap.get("user");
                        // Sets a shared static label that other code reads later. The first label
                        // applies only when out_station=1, user=1 and the user is not logged in;
                        // every other case sets the second label.
                        if ("1".equals(out_station) && "1".equals(userId) && !UserConfig.getLoginState(context)) {
                            SensorsDataSendUtils.Station_Text = "站外";
                        } else {
                            SensorsDataSendUtils.Station_Text = "站内";
                        }
                        //Android 8.0 使用单独的页面
                        if (Build.VERSION.SDK_INT == 26) {
                            UITools.intent(context, WebViewWrapperActivityAndroid8.class, bundle);
                        } else {
                            UITools.intent(context, WebViewWrapperActivity.class, bundle);
                        }
                    }
                }
            } else if ("views".equalsIgnoreCase(port)) {
                // MainActivity gets the whole original link under "view_url" and decides what to
                // show from it.
                Bundle config = new Bundle();
                config.putString("intent_config", "views");
                config.putString("view_url", url);
                UITools.intent(context, MainActivity.class, config);
            } else if ("market".equalsIgnoreCase(port)) {//首页行情
                Bundle config = new Bundle();
                config.putString("intent_config", INTENT_MARKET);
                String tabMarket = null;
                String tabMarketFrom = null;
                try {
                    // The tab comes from the link's segment at index 3. Text after the first "&"
                    // is dropped, then a "/" splits it into tab1 and tab2. Example: "us/hot&x=1"
                    // becomes "us/hot", giving tab1 "us" and tab2 "hot".
                    tabMarket = UrlUtil.getPort(url, 3);
                    if (tabMarket != null && tabMarket.contains("&") && tabMarket.length() > 1) {
                        tabMarket = tabMarket.split("&")[0];
                    }
                    if (tabMarket != null && tabMarket.contains("/")) {
                        String[] informations = tabMarket.split("/");
                        tabMarket = informations[0];
                        if (informations.length > 1) {
                            tabMarketFrom = informations[1];
                        }
                    }
                } catch (Exception e) {
                }
                if (!TextUtils.isEmpty(tabMarket)) {
                    config.putString("tab1", tabMarket);
                    if (!TextUtils.isEmpty(tabMarketFrom)) {
                        config.putString("tab2", tabMarketFrom);
                    }
                }
                UITools.intent(context, MainActivity.class, config);
            } else if ("tab_exchange".equalsIgnoreCase(port)) {
                //交易
                Bundle config = new Bundle();
                config.putString("intent_config", INTENT_TAB_EXCHANGE);
                String tabExchange = null;
                try {
                    // Parsed the same way as the market tab, but any part after "/" is discarded
                    // and only tab1 is set.
                    tabExchange = UrlUtil.getPort(url, 3);
                    if (tabExchange != null && tabExchange.contains("&") && tabExchange.length() > 1) {
                        tabExchange = tabExchange.split("&")[0];
                    }
                    if (tabExchange != null && tabExchange.contains("/")) {
                        String[] informations = tabExchange.split("/");
                        tabExchange = informations[0];
                    }
                } catch (Exception e) {
                }
                if (!TextUtils.isEmpty(tabExchange)) {
                    config.putString("tab1", tabExchange);
                }
                UITools.intent(context, MainActivity.class, config);
            } else if ("exchange".equalsIgnoreCase(port)) {
                // 判断是否有交易账号
                if (UserConfig.haveTradeAccount(context)) {
                    HashMap<String, String> paramsMap = UrlUtil.getParams(url);
                    String jsonParams = paramsMap.get("params");
                    // A link without a JSON "params" value opens the default trade page with type
                    // "flash".
                    if (StringUtil.isNullOrEmpty(jsonParams)) {
                        UITools.tradeWebActivityIntent(context, "trade", null, null, "flash", R.string.title_trade, null, null);
                    } else {
                        try {
                            JSONObject obj = new JSONObject(jsonParams);
                            // "type" is required: getString throws when it is missing, the
                            // exception is caught and no page opens. "code" and "name" use
                            // optString, which returns an empty string when they are missing.
                            String stockType = obj.getString("type");
                            String access_id = obj.optString("code");
                            String access_type = obj.optString("name");
                            UITools.tradeWebActivityIntent(context, "trade", access_id, access_type, stockType, R.string.title_trade, null, null);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    UITools.showTradeAccountLoginFragment(context);
                }
            } else if ("accountoverview".equalsIgnoreCase(port)) {
                // 判断是否有交易账号
                if (UserConfig.haveTradeAccount(context)) {
                    TradeAccountModel accountModel = UserConfig.getDefaultAccount(context);
                    // With a trade account but no default account model, nothing opens.
                    if (accountModel != null) {
                        UITools.tradeWebActivityIntent(context, "staticPortfolio", null, null, null, R.string.text_personal_static_assets, null, accountModel.accountid);
                    }
                } else {
                    UITools.showTradeAccountLoginFragment(context);
                }
            } else if ("home".equalsIgnoreCase(port)) {
                Bundle config = new Bundle();
                config.putString("intent_config", INTENT_HOME);
                UITools.intent(context, MainActivity.class, config);
            } else if ("personal".equalsIgnoreCase(port)) {
                Bundle config = new Bundle();
                config.putString("intent_config", INTENT_PERSONAL);
                UITools.intent(context, MainActivity.class, config);
            } else if ("stock".equalsIgnoreCase(port)) {
                HashMap<String, String> paramsMap = UrlUtil.getParams(url);
                if (paramsMap != null && paramsMap.containsKey("code")) {
                    String access_id = paramsMap.get("code");
                    // The first character of "code" is split off as the type and the rest is the
                    // id. Example: "A123" gives type "A" and id "123". A code one character long
                    // opens nothing.
                    if (access_id != null && access_id.length() > 1) {
                        String access_type = access_id.substring(0, 1);
                        access_id = access_id.substring(1, access_id.length());
                        UITools.intentStockInfo(context, access_id, access_type, paramsMap.get("name"), paramsMap.get("type"), null);
                    }
                }
            } else if ("login".equalsIgnoreCase(port)) {
                // Already-logged-in users are not shown the login fragment again.
                if (!UserConfig.getLoginState(context)) {
                    UITools.showLoginFragment(context);
                }
            } else if ("register".equalsIgnoreCase(port)) {
                UITools.showRegisterFragment(context);
            } else if ("message".equalsIgnoreCase(port)) {// 消息
                if (context != null) {
                    try {
                        // new Handler() binds to the calling thread's Looper, and on a thread
                        // without one it throws; the catch below swallows that. The bundle is
                        // built only when the 500 ms delay ends, so the token and unread counts
                        // are read at that moment.
                        new Handler().postDelayed(() -> {
                            Bundle bundle = new Bundle();
                            String url1 = ServerApiConstants.KAPIHostForWeb + ServerApiConstants.URL_MESSAGE_CENTER_YX;
                            bundle.putString("url", url1);
                            bundle.putString("deviceId", SerialUtil.getSerial());
                            // The token is read through the application-wide context rather than
                            // the context passed in.
                            bundle.putString("token", UserConfig.getUserToken(AppContext.appContext));
                            bundle.putBoolean("toolbar", false);
                            bundle.putString("needCheckOffline", "1");
                            // Unread message data is added only while the privacy-statement flag
                            // is true.
                            if (AppConfig.getPrivacyStatement()) {
                                bundle.putString("unReadNum", UnReadNumManager.getInstance().getUnReadMessageArray());
                            }
                            UITools.openMessagePage(context, IMWebViewWrapperActivity.class, bundle);
                        }, 500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if ("setting".equalsIgnoreCase(port)) {//  设置
                UITools.intent(context, SettingActivity.class, null);
            } else if ("call".equalsIgnoreCase(port)) {
                UITools.intent(context, ContactUsActivity.class);
            } else if ("search".equalsIgnoreCase(port)) {
                UITools.intent(context, SearchActivity.class);
            } else if ("noNetwork".equalsIgnoreCase(port)) {//  没有网络的
                // These two screens are started with context.startActivity directly, without going
                // through UITools.
                Intent intent = new Intent(context, NetworkErrorDescribeActivity.class);
                context.startActivity(intent);
            } else if ("NasdaqTradeTopList".equalsIgnoreCase(port)) {//  美股成交额页面
                Intent intent = new Intent(context, ExtendStockListActivityForNasdaqTop.class);
                context.startActivity(intent);
            } else if ("qrLogin".equalsIgnoreCase(port)) {//  二维码登录
                // qrKey is stored as null when the link has no such parameter.
                HashMap<String, String> paramsMap = UrlUtil.getParams(url);
                Bundle bundle = new Bundle();
                bundle.putString("qrKey", paramsMap.get("qrKey"));
                UITools.intent(context, QRLoginActivity.class, bundle);
            } else if ("shareApp".equalsIgnoreCase(port)) {//  分享App
                UITools.intent(context, ShareAppActivity.class);
            } else if (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("www.")) {
                UITools.intentWebWrapperActivity(context, null, url, null, false, true, false, true, null);
            }
        }
    }


    /**
     * Action-name constants start here. Within nativeIntent only HANDLER_WEB_HEADER_STYLE,
     * HANDLER_CLOSE_ICON, HANDLER_OUT_STATION and SWIPE_BACK are read, and they serve as
     * query-parameter names of "page" links.
     */
    public final static String HANDLER_ONRECVMESSAGES = "onRecvMessages";

    public static final String HANDLER_WEB_GET_DOMAINS = "getDomains";
    public static final String HANDLER_WEB_GET_LOCATION = "getLocationInfo";
    /**
     * Used by nativeIntent as the query key whose value is stored in the bundle as "style".
     */
    public static final String HANDLER_WEB_HEADER_STYLE = "style";
    public static final String HANDLER_WEB_PORTRAIT_VIDEO = "isPortraitVideo";
    public static final String HANDLER_WEB_LOAD_FINISH = "webDidFinish";
    public static final String HANDLER_TOAST = "toast";
    /**
     * Used by nativeIntent as the query key: the value "1" sets the "close_icon" bundle flag to
     * true.
     */
    public static final String HANDLER_CLOSE_ICON = "close_icon";
    /**
     * Used by nativeIntent as the query key that, together with user=1 and a logged-out state,
     * chooses the first station label.
     */
    public static final String HANDLER_OUT_STATION = "out_station";
    public static final String HANDLER_BAN_AGREE = "banAgree";

    public static final String HANDLER_SAVE_PICTURE = "savePic";
    public static final String HANDLER_GET_STOCK = "getFavStocks";
    public static final String HANDLER_GET_STOCK_QUOTYPE = "getStockQuoType";
    public static final String HANDLER_IMG_QUALITY = "imgQuality";
    public static final String HANDLER_ADD_STOCK = "addFavStock";
    public static final String HANDLER_REMOVE_STOCK = "removeFavStock";
    public static final String HANDLER_GET_METADATA = "getMetadata";
    public static final String HANDLER_GET_BATCH_METADATA = "getBatchMetadata";
    public static final String HANDLER_SET_METADATA = "setMetadata";
    public static final String HANDLER_GET_CACHE_METADATA = "getCacheMetadata";
    public static final String HANDLER_PUT_CACHE_METADATA = "putCacheMetadata";

    public static final String HANDLER_CUSTOMER_SET_ASR_STATUS = "setCustomerServiceAsrStatus";
    public static final String HANDLER_CUSTOMER_ASR_REQUEST_AUDIO_PERMISSION = "requestASRRecordAudioPermission";
    public static final String HANDLER_CUSTOMER_ASR_AUDIO_PERMISSION_RESULT = "recordAudioASRPermissionResult";
    public static final String HANDLER_CUSTOMER_NOTIFY_ASR_TEXT = "notifyCustomerServiceAsrText";
    public static final String HANDLER_SHOW_CUSTOMER_DIALOG = "showCustomerServiceInfo";

    public static final String HANDLER_OPEN_PAGE = "openPage";
    public static final String HANDLER_CLOSE_PAGE = "closePage";
    public static final String HANDLER_AUDIO_NEWS_PLAY_LIST = "setNewsPlayList";
    public static final String HANDLER_FLOATING_PLAY = "playFloatingVideo";
    /**
     * Same string as the "stock" port name compared in nativeIntent.
     */
    public static final String HANDLER_STOCK = "stock";
    public static final String HANDLER_FAVSTOCK = "favstock";
    public static final String HANDLER_EXPIRED = "expired";
    public static final String HANDLER_USER_LOGIN = "user";
    public static final String HANDLER_GET_USERINFO = "getUserInfo";
    public static final String HANDLER_LOGOUT = "logout";
    public static final String HANDLER_LOGIN_HISTORY = "setLoginHistory";
    public static final String HANDLER_TOKEN_EXPIRED = "tokenExpired";
    /**
     * Same strings as the "login" and "qrLogin" port names compared in nativeIntent.
     */
    public static final String HANDLER_LOGIN = "login";
    public static final String HANDLER_QR_LOGIN = "qrLogin";
    public static final String HANDLER_REGISTER = "register";
    public static final String HANDLER_RESET_PASSWORD = "resetPassword";
    public static final String HANDLER_MAINTENANCE = "maintenance";
    public static final String HANDLER_NATIVE = "native";

    public static final String HANDLER_BACK = "back";
    public static final String HANDLER_GOBACK = "goBack";
    public static final String HANDLER_ROUTER_BACK = "routerback";
    public static final String HANDLER_CLOSE = "close";

    public static final String HANDLER_ALERT_DIALOG = "alertDialog";

    public static final String HANDLER_MENU = "menu";
    public static final String HANDLER_SHARE = "share";
    /**
     * Same string as the "shareApp" port name compared in nativeIntent.
     */
    public static final String HANDLER_SHARE_APP = "shareApp";
    public static final String HANDLER_SHARE_PIC = "sharePic";
    public static final String HANDLER_SCREENSHOTS = "screenshots";

    /**
     * The two constant pairs below hold identical strings, so a value equal to one also matches
     * its twin.
     */
    public static final String HANDLER_SHARE_WEIXINFRIEND = "weixinfriend";
    public static final String HANDLER_SHARE_WEIXINMOMENTS = "weixinmoments";
    public static final String HANDLER_SHARE_WEIXIN_FRIEND = "weixinfriend";
    public static final String HANDLER_SHARE_WEIXIN_MOMENTS = "weixinmoments";
    /**
     * Used by nativeIntent as the query key whose value is stored in the bundle under "swipeBack".
     */
    public static final String SWIPE_BACK ="swipeBack";
    public static final String GET_APP_SETTING = "getAppSetting";
    public static final String SET_APP_SETTING = "setAppSetting";
    /**
     * Same string as INTENT_PERSONAL and the "personal" port name.
     */
    public static final String HANDLER_PERSONAL = "personal";
    public static final String HANDLER_UPGRADE = "upgrade";

    public static final String HANDLER_HEAD = "head";
    public static final String HANDLER_TOKEN = "token";
    public static final String HANDLER_PLAYVIDEO = "playVideo";
    public static final String HANDLER_GET_AUDIO_STATUS = "getAudioStatus";
    public static final String HANDLER_GET_NETWORK_STATUS = "getNetworkStatus";
    public static final String HANDLER_SET_AUDIO_RATE = "setAudioRate";
    public static final String HANDLER_SET_AUDIO_STATUS = "setAudioStatus";
    public static final String HANDLER_PLAY_VOICE_TEXT = "playVoiceText";
    public static final String HANDLER_TRANSFER_VIDEO = "uploadVideo";

    public static final String HANDLER_TOGGLE_RECORD_CONTROL_VIEW = "toggleRecordControlView";//录制控制面板
    public static final String HANDLER_RELOAD_VIDEO = "reUploadVideo";//重传录制视频
    public static final String HANDLER_START_PLAY_VIDEO = "startPlayVideo";//开始播放
    public static final String HANDLER_STATUS_BAR_INFO = "statusBarInfo";//状态栏颜色主题
    public static final String HANDLER_SET_FULL_SCREEN_AND_STATUS_BAR_COLOR = "setFullScreenAndStatusBarColor";
    public static final String HANDLER_LOGOUT_USER = "logoutUser";//用户退出
    public static final String HANDLER_LOGIN_USER = "loginUser";//用户登录
    public static final String HANDLER_WEBVIEW_SETTING = "webviewSetting";
    public static final String HANDLER_WEB = "web";


    public static final String HANDLER_PDFINFO = "pdfInfo";
    public static final String HANDLER_OPENPDF = "openpdf";
    public static final String HANDLER_PREVIEW_IMAGES = "previewImages";
    public static final String HANDLER_UPDATE_SESSION = "updateSession";
    public static final String HANDLER_EXCHANGE_SESSION = "exchangeSession";
    public static final String HANDLER_LOGIN_EXCHANGE = "loginExchange";
    public static final String HANDLER_LOGOUT_EXCHANGE = "logoutExchange";
    public static final String HANDLER_LOGIN_EXCHANGE_GUIDE = "loginExchangeGuide";

    /**
     * Navigation-bar action names for the title, the close button, the menu and the right-hand
     * buttons.
     */
    public static final String HANDLER_GET_SUBSCRIBE_STOCK_DATA = "subscribeStockData";
    //导航栏的通用操作，关闭按钮,标题，返回按钮
    public static final String HANDLER_SHOW_TITLE = "showTitle";
    public static final String HANDLER_SHOW_CLOSE_ICON = "closeICON";
    public static final String HANDLER_TOGGLE_MENU = "toggleMenu";
    public static final String HANDLER_RIGHT_IMAGE_BUTTON = "rightImageButton";
    public static final String HANDLER_RIGHT_TEXT_BUTTON = "rightTextButton";

    public final static String HANDLER_SET_NOTIFICATIONCONFIG = "setNotificationConfig";
    public final static String HANDLER_GET_FAV_STOCK_INFOS = "favStockInfos";
    public final static String HANDLER_ADD_CALENDAR = "calendar";
    public final static String HANDLER_SHOW_ACCOUNT_HEADER = "showAccountHeader";
    public final static String HANDLER_HIDE_ACCOUNT_HEADER = "hideAccountHeader";

    /**
     * Action names for resolving a host to an IP and for reading a device id.
     */
    public static final String HANDLER_GET_HOST_IP = "getIpFromHost";
    public static final String HANDLER_GET_SESSIONCENTERACCID = "getSessionCenterDeviceId";

    /**
     * Names for setting and reading the show/hide state of amounts.
     */
    public static final String HANDLER_SET_AMOUNT_EYE_STATUS = "setAmountEyeStatus";
    public static final String HANDLER_GET_AMOUNT_EYE_STATUS = "getAmountEyeStatus";

    public static final String HANDLER_RESERVE = "reserve";

    //message
    public static final String HANDLER_GET_UNREADFROMSESSIONID = "getUnReadFromSessionId";
    /**
     * Message-center action names for unread counts and for marking messages read.
     */
    public static final String HANDLER_GET_UNREADMESSAGECENTER = "getMessageCenterUnReadCount";
    public static final String HANDLER_SET_MARKMESSAGESREADINSESSION = "markMessagesReadInSession";
    public static final String HANDLER_SET_MARKALLMESSAGESREAD = "markAllMessagesRead";
    public static final String HANDLER_NEED_SHOW_MESSAGE_LIST = "needShowMessageList";
    //设置消息提醒
    public static final String HANDLER_TIME_TO_SHOW_DIALOG = "timeToPopUpMessage";
    /**
     * Names for reporting a shown message and for looking up messages or dialogs by page id.
     */
    public static final String HANDLER_SHOWED_MESSAGE = "showedMessage";
    public static final String HANDLER_SHOWED_MESSAGE_WITH_PAGEID = "getShowMessageWithPageId";
    public static final String HANDLER_GET_PAGE_APP_DIALOG = "getShowDialogMessageWithPageId";

    /**
     * nativeIntent passes INTENT_HOME, INTENT_MARKET, INTENT_TAB_EXCHANGE and INTENT_PERSONAL to
     * MainActivity as "intent_config". The other INTENT_ values equal port names that nativeIntent
     * compares as literals.
     */
    public static final String INTENT_HOME = "home";//home page
    public static final String INTENT_MARKET = "market";//market page
    public static final String INTENT_TAB_EXCHANGE = "tab_exchange";//交易tab页面
    /**
     * Named for trade pages, but its value is the "exchange" port name, which is also the query
     * key marking trade web pages.
     */
    public static final String INTENT_TRADE = "exchange";//exchange page
    public static final String INTENT_OVERVIEW = "accountoverview";//我的资产
    public static final String INTENT_VIEWS = "views";//我的观点
    public static final String INTENT_PERSONAL = "personal";//personal page
    public static final String INTENT_NO_NETWORK = "noNetwork";//没有网络跳转到网络解释页面
    public static final String INTENT_NASDAQ_TRADE_TOP_LIST = "NasdaqTradeTopList";//美股成交额列表
    public static final String INTENT_LOGIN = "login";
    public static final String INTENT_MESSAGE = "message";
    public static final String INTENT_SETTING = "setting";
    public static final String INTENT_SEARCH = "search";
    public static final String INTENT_REGISTER = "register";

    /**
     * "page" is the port that builds the web-view bundle in nativeIntent.
     */
    public static final String INTENT_PAGE = "page";
    public static final String INTENT_PAGE_OPEN = "open";


    /**
     * Names for reloading and for adding, removing or listing favourite funds.
     */
    public static final String HANDLER_RELOAD_PAGE = "reloadPage";
    public static final String HANDLER_RELOAD = "reload";
    public static final String HANDLER_ADD_FAV_FUND = "addFavFund";
    public static final String HANDLER_REMOVE_FAV_FUND = "removeFavFund";
    public static final String HANDLER_GET_FAV_FUND = "getFavFunds";
    public static final String HANDLER_SHARE_INFO = "shareInfo";
    public final static String HANDLER_GET_FAV_FUND_INFOS = "favFundInfos";


    //退出trade切换账号
    public static final String HANDLER_CHANGE_ACCOUNT = "changeAccount";
    /**
     * Same string as the query key whose value "1" forces accountInfo to "1" in the page branch.
     */
    public static final String HANDLER_SELECT_ACCOUNT = "selectAccount";

    /**
     * Names for reporting a password change and for reading the service number and the quote
     * token.
     */
    public static final String HANDLER_CHANGE_PASSWORD = "changedPassword";
    public static final String HANDLER_GET_CUSTOMERSERVICENUM = "getCustomerServiceNum";
    public static final String HANDLER_GET_QOT_TOKEN = "getQotToken";
    public static final String HANDLER_OPEN_FILE = "openFile";

    /**
     * Names for opening system notification settings and for checking or requesting notification
     * permission.
     */
    public static final String HANDLER_OPEN_SYS_NOTIFICATION = "openSystemNotificationManager";
    public static final String HANDLER_GET_CHECK_NOTIFICATION_PERMISSION = "getCheckNotificationPermission";
    public static final String HANDLER_OPEN_NOTIFICATION_PERMISSION = "openNotificationPermission";

}
