/*
 * Keeps the logged-in user's profile, trade accounts and app-side flags in Android
 * SharedPreferences. Most values go to the "user_info" file, trade account data to "trade_info",
 * and the account-id history to "user_info_history", with some values mirrored in static fields as
 * read-through caches. Login responses enter through parseUserInfoResponse, which stores the token
 * and hands off to putUserInfo; that writes each profile field, splits the trade account array
 * into per-type entries plus a combined list, stores the open-account list and posts a
 * UserConfigChangeEvent. clearUserConfig is the logout path: it removes the user keys, resets the
 * static caches, wipes the trade file and posts a logout event. Readers such as getUserMode,
 * getBossRoleParams and the label-id lookups work from whatever those writes left behind, and
 * every method is static, so the caches are shared by all callers.
 */
package com.melledex.zytx.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.TradeAccountEnum;
import com.melledex.zytx.context.UserTypeEnum;
import com.melledex.zytx.event.user.UserConfigChangeEvent;
import com.melledex.zytx.http.response.user.UserModel;
import com.melledex.zytx.module.main.market.CustomGroupManager;
import com.melledex.zytx.module.main.trade.module.presenter.CustomStockPresenter;
import com.melledex.zytx.module.main.trade.module.presenter.FundPresenter;
import com.melledex.zytx.module.user.account.presenter.TTLLoginPresenter;
import com.melledex.zytx.module.user.model.OpenAccountModel;
import com.melledex.zytx.module.user.model.TradeAccountModel;
import com.melledex.zytx.notice.AppMsgPresenter;
import com.melledex.zytx.utils.Base64;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.utils.StringUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static holder with no instance state. Cached static fields use sentinels to mean not yet loaded:
 * null for userMobile, currUserPI, accountListStr, customersType and bannerConfg; null or empty
 * for currUserId, qotToken, openAccountListStr and usPriceConfig; and -1 for the int flags.
 */
public class UserConfig {
    /**
     * Name of the main preferences file opened by initSharedPreferences. Most keys below live in
     * it, while trade data uses the CONFIG_USER_TRADEINFO file and the account history uses a file
     * named user_info_history.
     */
    private static final String CONFIG_USER_INFO = "user_info";
    private static final String CONFIG_NICK = "nick";
    private static final String CONFIG_ICON = "icon";
    private static final String CONFIG_GRADE = "grade";
    /**
     * The stored key strings differ from the constant names: CONFIG_TOKEN is stored under
     * persistence and CONFIG_PASSWORD under secret, so inspect the preferences file by these
     * values.
     */
    private static final String CONFIG_TOKEN = "persistence";
    private static final String CONFIG_PASSWORD = "secret";
    private static final String CONFIG_ID = "_id";
    private static final String CONFIG_PI = "_pi";
    private static final String CONFIG_USER_TYPE = "type";
    private static final String CONFIG_US_TYPE = "us_type";
    private static final String CONFIG_BINDACCOUNT_FLAG = "bind_flag";
    private static final String CONFIG_CORPORATE_FLAG = "corporate_flag";
    private static final String CONFIG_FUND_TAG = "fund_tab";
    private static final String CONFIG_PORTFOLIO_TYPE = "portfolio_type";
    /**
     * Set by putLoginFromThree; clearUserConfig reads it to decide whether the saved account name
     * is removed as well.
     */
    private static final String CONFIG_LOGIN_FROM_THREE = "login_from_three";
    private static final String CONFIG_LOGIN_WX_INFO = "login_wx_info";
    private static final String CONFIG_LOGIN_QQ_INFO = "login_qq_info";
    private static final String CONFIG_LOGIN_WB_INFO = "login_wb_info";
    private static final String CONFIG_LOGIN_YX_ACCID = "login_yx_accid";
    private static final String CONFIG_LOGIN_YX_TOKEN = "login_yx_token";
    /**
     * Mirrored in autoRefreshFlag after the first read, where -1 means not yet loaded.
     */
    private static final String CONFIG_LOGIN_TIME_AUTO = "time_auto";
    /**
     * This is a file name, not a key. initTradeAccountSharedPreferences opens this file, and
     * clearUserTradeConfig wipes it completely, including every per-type account entry written by
     * putTradeInfo.
     */
    private static final String CONFIG_USER_TRADEINFO = "trade_info";
    /**
     * Also a separate file name, opened directly in putTokenSn with the account type as key;
     * neither clear path touches this file.
     */
    private static final String CONFIG_TRADE_TOKEN_SN = "token_sn";
    private static final String CONFIG_TRADE_SESSION_TIME = "session_time";
    private static final String CONFIG_TRADE_ACCOUNT_TYPE = "account_type";
    /**
     * Kept in the user_info_history file, which neither clearUserConfig nor clearUserTradeConfig
     * clears, so account ids seen before survive logout.
     */
    private static final String CONFIG_TRADE_ACCOUNT_HISTORY = "trade_account_history";

    /**
     * JSON array of open-account entries in the trade file, mirrored in openAccountListStr.
     */
    private static final String CONFIG_TRADE_OPEN_ACCOUNTLIST = "open_account_list";

    /**
     * JSON array of all trade accounts in the trade file, in the order putUserTradeAccount left
     * them; index 0 is treated as the default account.
     */
    private static final String CONFIG_TRADE_ACCOUNTLIST = "account_list";
    private static final String CONFIG_MOBILE = "mobile";

    //用户登录后的默认资金账号
    private static String defaultAccountId = null;

    private static final String CONFIG_EMAIL = "email";
    private static final String CONFIG_ACCOUNT = "account";
    /**
     * Token mirrored in qotToken; getQotUserToken returns the memory copy whenever it is
     * non-empty.
     */
    private static final String CONFIG_QOT_TOKEN = "config_qot_token";
    /**
     * Memory copy of CONFIG_TRADE_ACCOUNTLIST. Null means the next getAccountList reads the trade
     * file, and both clear paths reset it to null so a logged-out list is not served.
     */
    private static String accountListStr = null;

    /**
     * Boolean read by getLoginState. The JsonElement variants of parseUserInfoResponse read it
     * before setting it, to decide whether this is a fresh login that needs syncing.
     */
    private static final String CONFIG_LOGINSTATE = "login_state";
    //用户信息
    private static final String CACHE_USER_INFO = "cache_user_info";
    //个人首页tab展示配置
    private static final String CONFIG_PERSONAL_MENU = "personal_menu";
    /**
     * Stored in the trade file, so clearUserTradeConfig removes it on logout.
     */
    private static final String CONFIG_ACCOUNT_OPEN_DATA = "account_open_data";
    //资产界面tab配置
    private static final String CONFIG_ACCOUNT_TAB_CONFIGURATION = "account_tab_configuration";
    /**
     * Kept in the main file with a memory copy in customersType.
     */
    private static final String CONFIG_ACCOUNT_CUSTOMERS_TYPE = "account_customers_type";
    //自选股被删除列表（自选股同步）
    private static final String CONFIG_NEED_DEL_STOCK = "config_need_del_stock";
    //自选基金被删除列表（自选基金同步）
    private static final String CONFIG_NEED_DEL_FUND = "config_need_del_fund";
    //自选基金、自选股自选分组被删除列表（自选分组同步）
    private static final String CONFIG_NEED_DEL_GROUP_STOCK_FUND = "config_need_del_group_stock_fund";
    //自选基金 本地同步服务器状态
    private static final String CONFIG_SYNC_CUSTOM_FUND_STATUS = "sync_fund_status";
    //自选股 本地同步服务器状态
    private static final String CONFIG_SYNC_CUSTOM_STOCK_STATUS = "sync_stock_status";
    //自选分组 本地同步服务器状态
    private static final String CONFIG_SYNC_CUSTOM_GROUP_STATUS = "sync_group_status";
    //自选股 自选股内容更新状态
    private static final String CONFIG_UPDATE_CUSTOM_STOCK_STATUS = "update_stock_status";
    //自选股 服务器生成的MD5标记
    private static final String CONFIG_CUSTOM_STOCK_MD5 = "custom_stock_md5";
    //自选股 本地底层分组IDS
    private static final String CONFIG_BASE_GROUP_IDS = "config_base_group_ids";
    //自选股，本地自定义分组
    private static final String CONFIG_CUSTOM_GROUP = "config_custom_group";
    //自选股 本地同步服务器状态（内存）
    private static int customStockSyncStatus = -1;
    //自选分组 本地同步服务器状态（内存）
    private static int customGroupSyncStatus = -1;

    /**
     * Fund sync flag cache: -1 not loaded, 0 false, 1 true. getCustomFundSyncStatus fills it from
     * the stored boolean while it is -1.
     */
    private static int customFundSyncStatus = -1;

    //指纹登录 登录错误次数
    private static final String CACHE_FINGER_LOGIN_ERROR_TIMES = "finger_login_error_times";
    //指纹登录 上次登录成功的资金账号
    private static final String CACHE_FINGER_LOGIN_CMS_NO = "finger_login_cms_no";
    //指纹登录 biometricPrompt的相关信息
    private static final String CACHE_FINGER_LOGIN_BIO_TOKEN = "finger_login_bio_token";
    //美股行情 盘前、盘后报价设置
    private static final String CONFIG_US_PRE_POST_PRICE_SETTING = "config_us_pre_post_price_setting";
    /**
     * Memory copy of the US pre/post price setting. Null or empty is treated as not loaded and
     * read again from preferences.
     */
    private static String usPriceConfig = null;
    //服务器语言 及 涨跌颜色 信息字符串
    private static final String CONFIG_SERVER_LANGUAGE_AND_ZDF_COLOR = "config_server_language_and_zdf_color";
    //员工持股 公司表数据
    private static final String CONFIG_ESOP_COMPANY_INFO = "config_esop_company_info";
    //用户所属部门
    private static final String CONFIG_USER_DEPT = "user_dept";
    /* 用于公共标签IDS查询，key = 账户ID、用户ID等，value = 服务器返回的IDS
     */
    private static final String CONFIG_USER_LABEL_IDS_MAP_DATAS = "user_label_ids_map_datas";
    /**
     * Label ids per key: the user id, the user id plus _all_nolimit, or the default account id.
     * The map is public and shared. getUserLabelIdsFromMap fills it from the stored JSON only
     * while it is empty, and clearUserConfig empties it.
     */
    public static final HashMap<String, String> userLabelIdsMap = new HashMap<>();
    //用户标签IDS服务器响应
    private static final String CONFIG_USER_LABEL_IDS_RESPONSE_JSON_DATAS = "user_label_ids_response_json_datas";
    /**
     * Memory copy of the mobile number. Null triggers a read in getUserMobile, and clearUserConfig
     * sets it back to null.
     */
    private static String userMobile = null;
    /**
     * Empty means not loaded, so a user with no stored id causes a preferences read on every
     * getUserID call.
     */
    private static String currUserId = "";
    /**
     * Null means not loaded. clearUserConfig sets it to empty instead, so after logout getUserPI
     * returns empty without reading preferences until putUserPI runs.
     */
    private static String currUserPI = null;
    /**
     * -1 means not loaded; the stored value, or 0 when none is stored, replaces it on the first
     * getTimeAuto.
     */
    private static int autoRefreshFlag = -1;
    /**
     * Empty means load from CONFIG_QOT_TOKEN on the next read; clearUserConfig sets it back to
     * empty.
     */
    private static String qotToken = "";

    //客户标示
    private static String customersType;
    //资产界面banner配置
    private static String bannerConfg;

    /**
     * Memory copy of the open-account list JSON; getOpenAccountList reads the trade file again
     * while it is null or empty.
     */
    private static String openAccountListStr;

    /**
     * Cached result of getBossRoleParams, created lazily as a LinkedHashMap so entries are
     * replayed in insertion order. putUserInfo and clearUserConfig clear it so the next call
     * rebuilds it from current data.
     */
    private static Map<String, Object> lastBossRoleParamsMap;

    /**
     * 保存用户手机号
     *
     * @param userMobile
     */
    public static void putUserMobile(final String userMobile, Context context) {
        if (null == context) {
            context = AppContext.appContext;
        }
        // commit writes synchronously before the memory copy is updated, so once the new
        // userMobile is visible in memory it is also on disk.
        final SharedPreferences.Editor editor = initSharedPreferences(context).edit();
        editor.putString(CONFIG_MOBILE, userMobile);
        editor.commit();
        UserConfig.userMobile = userMobile;
    }

    /**
     * 获取用户手机号
     *
     * @param context
     * @return
     */
    public static String getUserMobile(Context context) {
        if (null == context) {
            context = AppContext.appContext;
        }
        // Loaded once per process; later changes go through putUserMobile, which updates the copy.
        // A missing key yields an empty string, which is cached as loaded.
        if (userMobile == null) {
            userMobile = initSharedPreferences(context).getString(CONFIG_MOBILE, "");
        }
        return userMobile;
    }

    /**
     * 取base64mobile
     *
     * @param context
     * @return
     */
    public static String getUserMobileBase64(Context context) {
        String mBase = "";
        try {
            // Encodes the UTF-8 bytes of the mobile number; any exception leaves the result as an
            // empty string.
            mBase = Base64.encode(getUserMobile(context).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
        }
        return mBase;
    }

    /**
     * 保存用户帐号
     *
     * @param userAccount
     */
    public static void putUserAccount(final String userAccount, Context context) {
        if (null == context) {
            context = AppContext.appContext;
        }
        final SharedPreferences.Editor editor = initSharedPreferences(context).edit();
        editor.putString(CONFIG_ACCOUNT, userAccount);
        editor.commit();
    }

    /**
     * 获取用户帐号
     *
     * @param context
     * @return
     */
    public static String getUserAccount(Context context) {
        if (null == context) {
            context = AppContext.appContext;
        }
        // The account name has no memory copy, so each call reads preferences.
        String account = initSharedPreferences(context).getString(CONFIG_ACCOUNT, "");
        return account;
    }

    /**
     * 保存email
     *
     * @param email
     */
    public static void putUserEmail(final String email, Context context) {
        if (context == null) {
            context = AppContext.appContext;
        }
        final SharedPreferences.Editor editor = initSharedPreferences(context).edit();
        editor.putString(CONFIG_EMAIL, email);
        editor.commit();
    }

    /**
     * 获取email
     *
     * @param context
     * @return
     */
    public static String getUserEmail(Context context) {
        if (null == context) {
            context = AppContext.appContext;
        }
        String account = initSharedPreferences(context).getString(CONFIG_EMAIL, "");
        return account;
    }

    /**
     * 保存用户名称
     *
     * @param userNick
     */
    public static void putUserNick(final String userNick, Context context) {
        if (null == context) {
            context = AppContext.appContext;
        }
        final SharedPreferences.Editor editor = initSharedPreferences(context).edit();
        editor.putString(CONFIG_NICK, userNick);
        editor.commit();
    }

    /**
     * 获取用户名称
     *
     * @param context
     * @return
     */
    public static String getUserNick(Context context) {
        if (null == context) {
            context = AppContext.appContext;
        }
        return initSharedPreferences(context).getString(CONFIG_NICK, "");
    }

    /**
     * 保存用户icon
     *
     * @param userIcon
     */
    public static void putUserIcon(final String userIcon, Context context) {
        if (null == context) {
            context = AppContext.appContext;
        }
        final SharedPreferences.Editor editor = initSharedPreferences(context).edit();
        editor.putString(CONFIG_ICON, userIcon);
        editor.commit();
    }

    /**
     * 获取用户icon
     *
     * @param context
     * @return
     */
    public static String getUserIcon(Context context) {
        if (null == context) {
            context = AppContext.appContext;
        }
        return initSharedPreferences(context).getString(CONFIG_ICON, "");
    }

    /**
     * 保存用户等级
     *
     * @param userGrade
     */
    public static void putUserGrade(final String userGrade, Context context) {
        if (null == context) {
            context = AppContext.appContext;
        }
        final SharedPreferences.Editor editor = initSharedPreferences(context).edit();
        editor.putString(CONFIG_GRADE, userGrade);
        editor.commit();
    }

    /**
     * 获取用户等级
     *
     * @param context
     * @return
     */
    public static String getUserGrade(Context context) {
        if (null == context) {
            context = AppContext.appContext;
        }
        // Returns the stored grade, or an empty string when it is missing or empty; preferences
        // are read twice for the one value.
        return StringUtil.isNotNullOrEmpty(initSharedPreferences(context).getString(CONFIG_GRADE, ""))
                ? initSharedPreferences(context).getString(CONFIG_GRADE, "") : "";
    }

    /**
     * 保存用户所属部门
     *
     * @param dept
     */
    public static void putUserDept(final String dept, Context context) {
        if (null == context) {
            context = AppContext.appContext;
        }
        final SharedPreferences.Editor editor = initSharedPreferences(context).edit();
        editor.putString(CONFIG_USER_DEPT, dept);
        editor.commit();
    }

    /**
     * 获取用户所属部门
     *
     * @param context
     * @return
     */
    public static String getUserDept(Context context) {
        if (null == context) {
            context = AppContext.appContext;
        }
        return StringUtil.isNotNullOrEmpty(initSharedPreferences(context).getString(CONFIG_USER_DEPT, ""))
                ? initSharedPreferences(context).getString(CONFIG_USER_DEPT, "") : "";
    }

    /**
     * 保存用户密码
     *
     * @param password
     */
    public static void putUserPassword(final String password, Context context) {
        if (null == context) {
            context = AppContext.appContext;
        }
        final SharedPreferences.Editor editor = initSharedPreferences(context).edit();
        editor.putString(CONFIG_PASSWORD, password);
        editor.commit();
    }


    /**
     * 获取用户密码
     *
     * @param context
     * @return
     */
    public static String getUserPassword(Context context) {
        if (null == context) {
            context = AppContext.appContext;
        }
        return initSharedPreferences(context).getString(CONFIG_PASSWORD, "");
    }

    /**
     * 保存用户登陆类型
     *
     * @param userType
     */
    public static void putUserType(final String userType, Context context) {
        if (null == context) {
            context = AppContext.appContext;
        }
        final SharedPreferences.Editor editor = initSharedPreferences(context).edit();
        editor.putString(CONFIG_USER_TYPE, userType);
        editor.commit();
    }

    /**
     * 获取用户登陆类型
     *
     * @param context
     * @return
     */
    public static String getUserType(Context context) {
        if (null == context) {
            context = AppContext.appContext;
        }
        // When no type was saved, the NORMAL user type is returned rather than an empty string.
        return initSharedPreferences(context).getString(CONFIG_USER_TYPE, UserTypeEnum.NORMAL.type);
    }

    /**
     * 获取微信信息
     *
     * @param context
     * @return
     */
    public static String getUserWXInfo(Context context) {
        // Unlike the profile getters above, this passes context straight on; initSharedPreferences
        // still substitutes the application context for null.
        return initSharedPreferences(context).getString(CONFIG_LOGIN_WX_INFO, "");
    }

    /**
     * 保存微信信息
     *
     * @param wxInfo
     */
    public static void putUserWXInfo(String wxInfo, Context context) {
        final SharedPreferences.Editor editor = initSharedPreferences(context).edit();
        editor.putString(CONFIG_LOGIN_WX_INFO, wxInfo);
        editor.commit();
    }

    /**
     * 获取QQ信息
     *
     * @param context
     * @return
     */
    public static String getUserQQInfo(Context context) {
        return initSharedPreferences(context).getString(CONFIG_LOGIN_QQ_INFO, "");
    }

    /**
     * 获取网易云信登录accid
     *
     * @param context
     * @return
     */
    public static String getYxLoginAccID(Context context) {
        // No memory copy; each call reads the yx accid key directly, and the yx token getter below
        // works the same way.
        return initSharedPreferences(context).getString(CONFIG_LOGIN_YX_ACCID, "");
    }


    /**
     * 保存网易云信登录accid
     *
     * @param accId
     * @param context
     */
    public static void putYxLoginAccID(String accId, Context context) {
        final SharedPreferences.Editor editor = initSharedPreferences(context).edit();
        editor.putString(CONFIG_LOGIN_YX_ACCID, accId);
        editor.commit();
    }

    /**
     * 获取网易云信token
     *
     * @param context
     * @return
     */
    public static String getYxLoginToken(Context context) {
        return initSharedPreferences(context).getString(CONFIG_LOGIN_YX_TOKEN, "");
    }

    /**
     * 保存网易云信token
     *
     * @param token
     */
    public static void putYxLoginToken(String token, Context context) {
        final SharedPreferences.Editor editor = initSharedPreferences(context).edit();
        editor.putString(CONFIG_LOGIN_YX_TOKEN, token);
        editor.commit();
    }


    /**
     * 保存QQ信息
     *
     * @param qqInfo
     */
    public static void putUserQQInfo(String qqInfo, Context context) {
        final SharedPreferences.Editor editor = initSharedPreferences(context).edit();
        editor.putString(CONFIG_LOGIN_QQ_INFO, qqInfo);
        editor.commit();
    }

    /**
     * 保存时间自动刷新标记
     *
     * @param autoRefreshFlag
     */
    public static void putTimeAuto(int autoRefreshFlag, Context context) {
        final SharedPreferences.Editor editor = initSharedPreferences(context).edit();
        // The memory copy is updated after the commit, so getTimeAuto returns the new flag without
        // another read.
        editor.putInt(CONFIG_LOGIN_TIME_AUTO, autoRefreshFlag);
        editor.commit();
        UserConfig.autoRefreshFlag = autoRefreshFlag;
    }

    /**
     * 获取时间自动刷新标记
     *
     * @param context
     * @return
     */
    public static int getTimeAuto(Context context) {
        // -1 is the not-loaded marker. A stored value, or the default 0, becomes the cached value,
        // and only putTimeAuto changes it afterwards.
        if (UserConfig.autoRefreshFlag == -1) {
            UserConfig.autoRefreshFlag = initSharedPreferences(context).getInt(CONFIG_LOGIN_TIME_AUTO, 0);
        }
        return UserConfig.autoRefreshFlag;
    }

    /**
     * 保存fund_tab
     *
     * @param fundTag
     */
    public static void putFundTag(int fundTag, Context context) {
        final SharedPreferences.Editor editor = initSharedPreferences(context).edit();
        editor.putInt(CONFIG_FUND_TAG, fundTag);
        editor.commit();
    }

    /**
     * 获取fund_tab
     *
     * @param context
     * @return
     */
    public static int getFundTag(Context context) {
        // Defaults to 0 when never saved; clearUserConfig does not remove this key.
        return initSharedPreferences(context).getInt(CONFIG_FUND_TAG, 0);
    }

    /**
     * 保存corporate_flag
     *
     * @param corporateFlag
     */
    public static void putCorporateFlag(int corporateFlag, Context context) {
        if (null == context) {
            context = AppContext.appContext;
        }
        final SharedPreferences.Editor editor = initSharedPreferences(context).edit();
        editor.putInt(CONFIG_CORPORATE_FLAG, corporateFlag);
        editor.commit();
    }

    /**
     * 获取corporate_flag
     *
     * @param context
     * @return
     */
    public static int getCorporateFlag(Context context) {
        if (null == context) {
            context = AppContext.appContext;
        }
        return initSharedPreferences(context).getInt(CONFIG_CORPORATE_FLAG, 0);
    }

    /**
     * 保存bind_flag
     *
     * @param bindAccountFlag
     */
    public static void putBindAccountFlag(int bindAccountFlag, Context context) {
        if (null == context) {
            context = AppContext.appContext;
        }
        final SharedPreferences.Editor editor = initSharedPreferences(context).edit();
        editor.putInt(CONFIG_BINDACCOUNT_FLAG, bindAccountFlag);
        editor.commit();
    }

    /**
     * 获取bind_flag
     *
     * @param context
     * @return
     */
    public static int getBindAccountFlag(Context context) {
        if (null == context) {
            context = AppContext.appContext;
        }
        return initSharedPreferences(context).getInt(CONFIG_BINDACCOUNT_FLAG, 0);
    }

    /**
     * 保存组合类型
     *
     * @param portfolioType
     */
    public static void putPortfolioType(int portfolioType, Context context) {
        if (null == context) {
            context = AppContext.appContext;
        }
        final SharedPreferences.Editor editor = initSharedPreferences(context).edit();
        editor.putInt(CONFIG_PORTFOLIO_TYPE, portfolioType);
        editor.commit();
    }

    /**
     * 获取组合类型
     *
     * @param context
     * @return
     */
    public static long getPortfolioType(Context context) {
        if (null == context) {
            context = AppContext.appContext;
        }
        // Stored as int and widened to long on return.
        return initSharedPreferences(context).getInt(CONFIG_PORTFOLIO_TYPE, 0);
    }

    public static String getServerLanguageAndZDFColorConfig() {
        SharedPreferences sharedPreferences = initSharedPreferences(AppContext.appContext);
        // Returns an empty string when the preferences object is null, the same value as for a
        // missing key.
        if (null == sharedPreferences) {
            return "";
        }
        return sharedPreferences.getString(CONFIG_SERVER_LANGUAGE_AND_ZDF_COLOR, "");
    }

    public static void putServerLanguageAndZDFColorConfig(String serverLanguageConfig) {
        // A null config is ignored, so an existing stored value is not replaced.
        if (null == serverLanguageConfig) {
            return;
        }
        SharedPreferences sharedPreferences = initSharedPreferences(AppContext.appContext);
        if (null != sharedPreferences) {
            final SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(CONFIG_SERVER_LANGUAGE_AND_ZDF_COLOR, serverLanguageConfig);
            editor.commit();
        }
    }

    /**
     * CONFIG_PERSONAL_MENU
     * @param configMenu
     * @param context
     */
    public static void putPersonalMenu(final String configMenu, Context context) {
        final SharedPreferences.Editor editor = initSharedPreferences(context).edit();
        editor.putString(CONFIG_PERSONAL_MENU, configMenu);
        editor.commit();
    }

    public static String getPersonalMenu(Context context) {
        return initSharedPreferences(context).getString(CONFIG_PERSONAL_MENU, "");
    }



    /**
     * 保存美股类型
     *
     * @param usType
     */
    public static void putUsType(final String usType, Context context) {
        if (null == context) {
            context = AppContext.appContext;
        }
        final SharedPreferences.Editor editor = initSharedPreferences(context).edit();
        editor.putString(CONFIG_US_TYPE, usType);
        editor.commit();
    }

    /**
     * 获取美股类型
     *
     * @param context
     * @return
     */
    public static String getUsType(Context context) {
        if (null == context) {
            context = AppContext.appContext;
        }
        return initSharedPreferences(context).getString(CONFIG_US_TYPE, "");
    }

    /*
     * 获取用户权益
     * return 权限
     */
    public static boolean getUserHKAuthority() {
        boolean authority = true;
        return authority;
    }

    /**
     * 保存用户id
     *
     * @param userId
     */
    public static void putUserID(final String userId, Context context) {
        if (null == context) {
            context = AppContext.appContext;
        }
        final SharedPreferences.Editor editor = initSharedPreferences(context).edit();
        editor.putString(CONFIG_ID, userId);
        editor.commit();
        // The memory copy is set after the commit, so getUserID returns it without reading
        // preferences.
        currUserId = userId;
    }

    /**
     * 获取用户id
     *
     * @param context
     * @return
     */
    public static String getUserID(Context context) {
        // Only an empty cache triggers a read; a non-empty id is reused until putUserID or
        // clearUserConfig changes it.
        if (TextUtils.isEmpty(currUserId)) {
            currUserId = initSharedPreferences(context).getString(CONFIG_ID, "");
        }
        return currUserId;
    }

    /**
     * 保存用户pi
     *
     * @param piId
     */
    public static void putUserPI(final String piId, Context context) {
        if (null == context) {
            context = AppContext.appContext;
        }
        final SharedPreferences.Editor editor = initSharedPreferences(context).edit();
        editor.putString(CONFIG_PI, piId);
        editor.commit();
        currUserPI = piId;
    }

    /**
     * 获取用户pi
     *
     * @param context
     * @return
     */
    public static String getUserPI(Context context) {
        // Any non-null cache is returned as is, including the empty string set by clearUserConfig.
        if (null != currUserPI) {
            return currUserPI;
        }
        currUserPI = initSharedPreferences(context).getString(CONFIG_PI, "");
        return currUserPI;
    }

    /**
     * 保存用户passport的access_token
     */
    public static void putQotUserToken(final String accessToken, Context context) {
        if (null == context) {
            context = AppContext.appContext;
        }
        final SharedPreferences.Editor editor = initSharedPreferences(context).edit();
        editor.putString(CONFIG_QOT_TOKEN, accessToken);
        editor.commit();
        qotToken = accessToken;
    }

    /**
     * 获取用户passport的access_token
     *
     * @return
     */
    public static String getQotUserToken(Context context) {
        // A non-empty memory token wins over preferences; an empty one causes a read whose result
        // is cached.
        if (!TextUtils.isEmpty(qotToken)) {
            return qotToken;
        }
        if (null == context) {
            context = AppContext.appContext;
            // When both the argument and the application context are null, there is nothing to
            // open, so an empty token is returned without caching.
            if (null == context) {
                return "";
            }
        }
        qotToken = initSharedPreferences(context).getString(CONFIG_QOT_TOKEN, "");
        return qotToken;
    }

    /**
     * 保存用户token
     *
     * @param token
     */
    public static void putUserToken(final String token, Context context) {
        if (null == context) {
            context = AppContext.appContext;
        }
        final SharedPreferences.Editor editor = initSharedPreferences(context).edit();
        editor.putString(CONFIG_TOKEN, token);
        editor.commit();
    }

    /**
     * 获取用户token
     *
     * @return
     */
    public static String getUserToken(Context context) {
        if (null == context) {
            context = AppContext.appContext;
            if (null == context) {
                return "";
            }
        }
        // Read fresh on every call, because the user token has no memory copy.
        return initSharedPreferences(context).getString(CONFIG_TOKEN, "");
    }

    /**
     * 获取用户token（未做额外处理）
     *
     * @return
     */
    public static String getUserTokenForEncode(Context context) {
        // Returns exactly what getUserToken returns; getBossRoleParams uses it for the token and
        // loginToken parameters.
        String token = getUserToken(context);
        return token;
    }


    /**
     * 清除所有用户相关的信息
     *
     * @param context
     */
    public static void clearUserConfig(Context context) {
        // Every removal goes into one editor and takes effect at the single commit further down.
        // The memory caches are reset alongside, so later getters do not serve the logged-out
        // user's values.
        final SharedPreferences.Editor editor = initSharedPreferences(context).edit();

        // Keys not listed in this method survive logout. Among them are fund_tab, corporate_flag,
        // personal_menu, the wx/qq info is removed but the fingerprint account number and bio
        // tokens are kept, as is the trade account history file.
        editor.remove(CONFIG_NICK);
        editor.remove(CONFIG_ICON);
        editor.remove(CONFIG_GRADE);
        editor.remove(CONFIG_TOKEN);
        editor.remove(CONFIG_PASSWORD);
        editor.remove(CONFIG_ID);
        editor.remove(CONFIG_PI);
        // currUserPI becomes empty, not null, so getUserPI stops reading preferences; currUserId
        // becomes empty, so getUserID will read again.
        currUserPI = "";
        currUserId = "";
        editor.remove(CONFIG_USER_TYPE);
        editor.remove(CONFIG_US_TYPE);
        editor.remove(CONFIG_BINDACCOUNT_FLAG);
        editor.remove(CONFIG_PORTFOLIO_TYPE);

        editor.remove(CONFIG_LOGIN_TIME_AUTO);
        editor.remove(CONFIG_LOGINSTATE);

        // getLoginFromThree reads committed preferences. The pending removal of
        // CONFIG_LOGIN_FROM_THREE below does not apply until commit, so the flag still reflects
        // the session being cleared, and the account name is dropped only for that kind of login.
        if (getLoginFromThree(context)) {
            editor.remove(CONFIG_ACCOUNT);
        }
        editor.remove(CONFIG_LOGIN_FROM_THREE);

        editor.remove(CONFIG_LOGIN_WX_INFO);

        editor.remove(CONFIG_LOGIN_QQ_INFO);

        editor.remove(CONFIG_LOGIN_WB_INFO);

        editor.remove(CONFIG_LOGIN_YX_ACCID);

        editor.remove(CONFIG_LOGIN_YX_TOKEN);

        editor.remove(CACHE_USER_INFO);

        // Memory copies are reset next to their keys: null for userMobile and empty for qotToken.
        editor.remove(CONFIG_MOBILE);
        userMobile = null;
        editor.remove(CONFIG_EMAIL);
        editor.remove(CONFIG_QOT_TOKEN);
        qotToken = "";
        editor.remove(CONFIG_CUSTOM_GROUP);
        editor.remove(CONFIG_NEED_DEL_STOCK);
        editor.remove(CONFIG_NEED_DEL_FUND);
        editor.remove(CONFIG_NEED_DEL_GROUP_STOCK_FUND);
        editor.remove(CONFIG_SYNC_CUSTOM_STOCK_STATUS);
        editor.remove(CONFIG_UPDATE_CUSTOM_STOCK_STATUS);
        editor.remove(CONFIG_CUSTOM_STOCK_MD5);
        editor.remove(CONFIG_SYNC_CUSTOM_FUND_STATUS);
        editor.remove(CONFIG_SYNC_CUSTOM_GROUP_STATUS);
        editor.remove(CONFIG_BASE_GROUP_IDS);

        //指纹登录 登录错误次数
        editor.remove(CACHE_FINGER_LOGIN_ERROR_TIMES);

        //服务器语言 及 涨跌颜色 信息字符串
        editor.remove(CONFIG_SERVER_LANGUAGE_AND_ZDF_COLOR);

        //员工持股 公司表数据
        editor.remove(CONFIG_ESOP_COMPANY_INFO);
        //用户所属部门
        editor.remove(CONFIG_USER_DEPT);
        editor.remove(CONFIG_US_PRE_POST_PRICE_SETTING);
        editor.remove(CONFIG_ACCOUNT_CUSTOMERS_TYPE);
        editor.remove(CONFIG_USER_LABEL_IDS_MAP_DATAS);
        editor.remove(CONFIG_USER_LABEL_IDS_RESPONSE_JSON_DATAS);
        // The public label-id map is emptied so the next lookup reloads from preferences. After
        // the commit the stored map is gone too, so lookups return empty until new ids are saved.
        userLabelIdsMap.clear();

        // A null defaultAccountId lets the next putAccountList or putOpenAccountList pick a new
        // default. Static state in other classes that is tied to the user is reset here as well.
        defaultAccountId = null;
        UserConfig.usPriceConfig = null;
        AppMsgPresenter.lastAppMsgJson = null;
        AppMsgPresenter.operatorNo = null;
        CustomStockPresenter.getInstance().lastServerStockMD5 = null;
        // Sync flags go back to -1. The group and fund getters then read their stored booleans,
        // removed above, and report false; the stock getter turns -1 into false.
        customStockSyncStatus = -1;
        customGroupSyncStatus = -1;
        customFundSyncStatus = -1;
        // customersType becomes empty, not null, so getAccountCustomersType returns empty without
        // reading preferences until setAccountCustomersType runs.
        UserConfig.customersType = "";
        // Single commit for every removal queued above.
        editor.commit();
        accountListStr = null;
        UserConfig.openAccountListStr = null;
        // The trade file is wiped after the main file is committed, clearing every per-type
        // account entry, the account list, the account type string and the other trade-file
        // settings.
        clearUserTradeConfig(context);
        CustomStockPresenter.getInstance().clearPriceAlert();

        if (lastBossRoleParamsMap != null) {
            lastBossRoleParamsMap.clear();
        }

        // Marks the logout in preferences, then posts a change event with loginStatus 0 and wmFlag
        // 0 to subscribers.
        setUserHasLogout();
        UserConfigChangeEvent userConfigChange = new UserConfigChangeEvent();
        userConfigChange.loginStatus = 0;
        userConfigChange.wmFlag = 0;
        EventBus.getDefault().post(userConfigChange);

    }

    public static boolean getLoginState(Context context) {
        if (null == context) {
            context = AppContext.appContext;
        }
        // False when never set; clearUserConfig removes the key, so logout makes it false.
        return initSharedPreferences(context).getBoolean(CONFIG_LOGINSTATE, false);
    }

    public static void putLoginState(boolean loginState, Context context) {
        if (null == context) {
            context = AppContext.appContext;
        }
        final SharedPreferences.Editor editor = initSharedPreferences(context).edit();
        editor.putBoolean(CONFIG_LOGINSTATE, loginState);
        editor.commit();
    }

    /**
     * 用户模式：tourist 未登录，active 已有交易账户，intransit 开户中，pureuser 仅注册用户
     *
     * @return
     */
    public static String getUserMode() {
        // Decision order: not logged in gives tourist, any stored trade account type gives active,
        // a non-empty open-account list gives intransit, and otherwise pureuser. For example, a
        // logged-in user whose type string is empty but whose open-account list holds one entry is
        // intransit.
        if (!getLoginState(AppContext.appContext)) {
            return "tourist";
        }
        if (haveTradeAccount(AppContext.appContext)) {
            return "active";
        }
        if (haveOpenAccountList()) {
            return "intransit";
        }
        return "pureuser";
    }

    public static boolean getLoginFromThree(Context context) {
        // Defaults to false when never saved.
        return initSharedPreferences(context).getBoolean(CONFIG_LOGIN_FROM_THREE, false);
    }

    public static void putLoginFromThree(boolean flag, Context context) {
        final SharedPreferences.Editor editor = initSharedPreferences(context).edit();
        editor.putBoolean(CONFIG_LOGIN_FROM_THREE, flag);
        editor.commit();
    }

    /**
     * 保存用户信息
     *
     * @param context
     * @param userInfoModel
     * @param account       需置顶的交易账号
     */
    public static void putUserInfo(Context context, UserModel userInfoModel, String account) {
        // Nothing is written when the model or its user_info is missing, so a partial response
        // leaves the previous data in place.
        if (userInfoModel == null || userInfoModel.user_info == null) {
            return;
        }
        // Each profile field is committed separately. A null string from the response removes that
        // key, because SharedPreferences treats putString with null as a removal.
        putLoginState(true, context);
        putUserAccount(userInfoModel.user_info.user_account, context);
        putUserMobile(userInfoModel.user_info.phone, context);
        putUserEmail(userInfoModel.user_info.email, context);
        putUserType(userInfoModel.user_info.login_type, context);
        putUsType(userInfoModel.user_info.us_type, context);
        putBindAccountFlag(userInfoModel.user_info.profile_flag, context);
        putUserID(userInfoModel.user_info.user_id, context);
        putUserPI(userInfoModel.user_info.pi, context);
        putUserNick(userInfoModel.user_info.user_name, context);
        putUserIcon(userInfoModel.user_info.icon_url, context);
        putUserGrade(userInfoModel.user_info.user_type, context);
        putUserDept(userInfoModel.user_info.user_dept, context);
        // Strips trade_2fa_tip from each account object inside the response model itself. Failures
        // are ignored and saving continues, for example when trade_account_list is not an array.
        try {
            JsonArray tradeAccountListJsonArray = userInfoModel.user_info.trade_account_list.getAsJsonArray();
            if (tradeAccountListJsonArray != null && tradeAccountListJsonArray.size() > 0) {
                for (int i = 0; i < tradeAccountListJsonArray.size(); i++) {
                    JsonObject tradeAccountObj = tradeAccountListJsonArray.get(i).getAsJsonObject();
                    if (tradeAccountObj != null) {
                        tradeAccountObj.remove("trade_2fa_tip");
                    }
                }
            }
        } catch (Exception e) {
        }

        // Trade accounts are saved before open accounts. When defaultAccountId is null, the first
        // trade account becomes the default, and putOpenAccountList fills it only if that left it
        // null.
        putUserTradeAccount(userInfoModel.user_info.trade_account_list, context, account);
        putUserOpenAccount(userInfoModel.user_info.open_account_list, context);
        putPortfolioType(userInfoModel.user_info.wm_flag, context);
        putUserWXInfo(userInfoModel.user_info.weixin_unionid, context);
        putUserQQInfo(userInfoModel.user_info.qq_openid, context);
        putTimeAuto(userInfoModel.user_info.time_auto, context);
        putFundTag(userInfoModel.user_info.fund_tab, context);
        putCorporateFlag(userInfoModel.user_info.corporate_flag, context);

        // The cached role parameters were built from the previous data, so they are cleared for
        // getBossRoleParams to rebuild.
        if (lastBossRoleParamsMap != null) {
            lastBossRoleParamsMap.clear();
        }

        // The event carries loginStatus 1 and the wm_flag, and it is posted before the cached
        // user-info JSON below is rewritten.
        UserConfigChangeEvent userConfigChangeEvent = new UserConfigChangeEvent();
        userConfigChangeEvent.loginStatus = 1;
        userConfigChangeEvent.wmFlag = userInfoModel.user_info.wm_flag;
        EventBus.getDefault().post(userConfigChangeEvent);

        SharedPreferences.Editor editor;
        try {
            editor = initSharedPreferences(context).edit();
            // The top-level token is copied into user_info so the JSON cached under
            // CACHE_USER_INFO carries it; the label-id request then uses the saved user id.
            // Failures here are swallowed after the profile fields are already stored.
            userInfoModel.user_info.token = userInfoModel.token;
            editor.putString(CACHE_USER_INFO, GsonUtil.toJson(userInfoModel.user_info));
            editor.commit();
            //更新用户标签ids
            TTLLoginPresenter.getUserLabelIds(userInfoModel.user_info.user_id);
        } catch (Exception e) {
        }
    }

    /**
     * 保存用户信息
     *
     * @param context
     * @param userInfoModel
     */
    public static void parseUserInfoResponse(Context context, UserModel userInfoModel, String account) {
        if (null == userInfoModel || null == userInfoModel.user_info) {
            return;
        }
        // Reports the user id and pi through the login call before anything is stored.
        SensorsDataAPILoginConfig.login(userInfoModel.user_info.user_id, userInfoModel.user_info.pi);
        //登录成功
        putLoginState(true, context);
        // The token is stored here because putUserInfo only copies it into the cached JSON, not
        // under CONFIG_TOKEN.
        putUserToken(userInfoModel.token, context);
        putUserInfo(context, userInfoModel, account);
    }

    /**
     * 保存用户信息
     *
     * @param context
     * @param userJson
     */
    public static void parseUserInfoResponse(Context context, JsonElement userJson) {
        // Parses the raw response element into a UserModel; a null result or missing user_info
        // ends the call with nothing stored.
        UserModel userModel = GsonUtil.parseElement(userJson, UserModel.class);
        if (null == userModel || null == userModel.user_info) {
            return;
        }

        // Must be read before putLoginState(true) below, because afterwards the flag would always
        // be true and isNeedSync always false. It is true only when the app was not logged in
        // before this response.
        boolean isNeedSync = !getLoginState(AppContext.appContext);
        SensorsDataAPILoginConfig.login(userModel.user_info.user_id, userModel.user_info.pi);

        //登录成功
        putLoginState(true, context);
        putUserToken(userModel.token, context);
        putUserInfo(context, userModel, null);

        // Only on a fresh login are the response's favourite stocks handed to CustomStockPresenter
        // and fund and group sync started.
        if (isNeedSync) {
            CustomStockPresenter.getInstance().putUserFavStocks(userModel.user_info.favstocks);
            new FundPresenter().syncOptionalFund();
            CustomGroupManager.getInstance().syncCustomGroup();
        }
    }

    /**
     * 保存用户信息
     *
     * @param context
     * @param userJson
     * @param account
     */
    public static void parseUserInfoResponse(Context context, JsonElement userJson, String account) {
        // Same steps as the variant above, but with an account to move to the top and without the
        // fresh-login sync.
        UserModel userModel = GsonUtil.parseElement(userJson, UserModel.class);
        if (null == userModel || null == userModel.user_info) {
            return;
        }
        SensorsDataAPILoginConfig.login(userModel.user_info.user_id, userModel.user_info.pi);

        //登录成功
        putLoginState(true, context);
        putUserToken(userModel.token, context);
        putUserInfo(context, userModel, account);
    }

    /**
     * 保存用户信息
     *
     * @param context
     * @param account
     * @param userJson
     */
    public static void parseUserInfoResponse(Context context, String account, JsonElement userJson) {
        UserModel userModel = GsonUtil.parseElement(userJson, UserModel.class);
        if (null == userModel || null == userModel.user_info) {
            return;
        }

        // Read before the login flag is set, for the same reason as in the two-argument variant.
        boolean isNeedSync = !getLoginState(AppContext.appContext);
        SensorsDataAPILoginConfig.login(userModel.user_info.user_id, userModel.user_info.pi);

        //登录成功
        putLoginState(true, context);
        // The account argument is stored first; putUserInfo below then writes user_account from
        // the response under the same key.
        putUserAccount(account, context);
        putUserToken(userModel.token, context);
        putUserInfo(context, userModel, account);

        if (isNeedSync) {
            // Starts the fresh-login sync with null instead of the response's favourite stocks.
            CustomStockPresenter.getInstance().putUserFavStocks(null);
            new FundPresenter().syncOptionalFund();
            CustomGroupManager.getInstance().syncCustomGroup();
        }

    }

    /**
     * 清除缓存交易相关的数据
     */
    public static void clearUserTradeConfig(Context context) {
        // The memory list is dropped first so getAccountList reads the wiped file. clear removes
        // every key in the trade file, including the tab configuration, banner config and
        // open-account data stored there.
        accountListStr = null;
        final SharedPreferences.Editor editor = initTradeAccountSharedPreferences(context).edit();
        editor.clear();
        editor.commit();
    }

    /**
     * 保存交易账户信息
     *
     * @param context
     * @param type
     * @param tradeJson
     */
    public static void putTradeInfo(Context context, String type, String tradeJson) {
        // The account type string is the key, so a second account of the same type overwrites the
        // first. For example, two accounts with acctype X leave only the later one here, although
        // both stay in the combined list.
        final SharedPreferences.Editor editor = initTradeAccountSharedPreferences(context).edit();
        editor.putString(type, tradeJson);
        editor.commit();
    }


    /**
     * Takes the trade_account_list element from a login response, optionally moves the account
     * matching account to index 0, then stores per-type entries, the full list, the account-id
     * history and the comma-joined types. Anything other than a JSON array is ignored, and any
     * failure is logged and stops the remaining writes.
     */
    public static void putUserTradeAccount(JsonElement tradeAccountJson, Context context, String account) {
        try {
            if (tradeAccountJson == null || !tradeAccountJson.isJsonArray()) {
                return;
            }
            // The Gson array is re-parsed into an org.json JSONArray, so the edits below change a
            // copy, not the response model.
            String accountStr = tradeAccountJson.getAsJsonArray().toString();
            JSONArray jsonArray = new JSONArray(accountStr);
            StringBuilder tradeTypes = new StringBuilder();
            int arrayLen = jsonArray.length();

            //将account对应的账户置顶
            try {
                // Matches accountid case-insensitively, and the first hit swaps with index 0.
                // Accounts A, B, C with account c give hitIndex 2, so the list becomes C, B, A.
                // With no hit, hitIndex stays 0 and the order is unchanged.
                if (!TextUtils.isEmpty(account)) {
                    int hitIndex = 0;
                    for (int i = 0; i < arrayLen; i++) {
                        JSONObject tempJsonObject = jsonArray.getJSONObject(i);
                        if (tempJsonObject != null && tempJsonObject.optString("accountid").equalsIgnoreCase(account)) {
                            hitIndex = i;
                            break;
                        }
                    }
                    if (hitIndex > 0) {
                        JSONObject tempI = jsonArray.getJSONObject(0);
                        jsonArray.put(0, jsonArray.getJSONObject(hitIndex));
                        jsonArray.put(hitIndex, tempI);
                    }
                }
            } catch (Exception ex) {
                // A failure while reordering is logged, and the list is still saved in its current
                // order.
                LogTool.error("UITools", ex.getMessage());
            }

            Map<String, Long> accountHistory = null;
            for (int i = 0; i < arrayLen; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject != null) {
                    // The stored history is loaded once, on the first non-null entry, and falls
                    // back to a new map when nothing is stored.
                    if (null == accountHistory) {
                        accountHistory = getTradeAccountHistory(context);
                    }
                    if (null == accountHistory) {
                        accountHistory = new HashMap<>();
                    }
                    String accountIdStr = jsonObject.optString("accountid");
                    String tradAccountType = jsonObject.optString("acctype");
                    jsonObject.remove("trade_2fa_tip");
                    if (!TextUtils.isEmpty(accountIdStr)) {
                        // Each account id is stamped with the current time in milliseconds, adding
                        // new ids and refreshing ones seen before.
                        accountHistory.put(accountIdStr, System.currentTimeMillis());
                    }
                    // Entries without acctype still go into the list and the history, but not into
                    // the type string or per-type storage. Types X then Y give X,Y, because a
                    // comma follows every entry except the last in the array.
                    if (!TextUtils.isEmpty(tradAccountType)) {
                        tradeTypes.append(tradAccountType);
                        if (i != arrayLen - 1) {
                            tradeTypes.append(",");
                        }
                        //按账户类型保存账户信息
                        putTradeInfo(context, tradAccountType, jsonObject.toString());
                    }

                }

            }

            // Saved after the loop so the stored list lacks trade_2fa_tip and keeps the reordered
            // positions.
            putAccountList(jsonArray.toString(), context);
            // setTradeAccountHistory skips null or empty maps, so an empty array leaves the stored
            // history unchanged.
            setTradeAccountHistory(accountHistory, context);
            putTradeAccountType(tradeTypes.toString(), context);

        } catch (Exception e) {
            LogTool.error("UserConfig", e.getMessage());
        }


    }

    /**
     * Variant for a stored JSON string. Null or empty input is ignored; otherwise the list is
     * saved first as given, then each entry is parsed for the history, type string and per-type
     * storage. It neither reorders nor strips trade_2fa_tip.
     */
    public static void putUserTradeAccount(String accountObjsJsonStr, Context context) {
        try {
            if (null == accountObjsJsonStr || "".equals(accountObjsJsonStr)) {
                return;
            }
            // Parsing comes first, so malformed input throws before anything is written and is
            // only logged.
            JSONArray jsonArray = new JSONArray(accountObjsJsonStr);
            putAccountList(jsonArray.toString(), context);

            StringBuilder tradeTypes = new StringBuilder();
            Map<String, Long> accountHistory = null;
            int arrayLen = jsonArray.length();
            for (int i = 0; i < arrayLen; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject != null) {
                    // Entries that parse to null are skipped for the history, type string and
                    // per-type storage, but they stay in the list already saved above.
                    TradeAccountModel accountModel = GsonUtil.parseElement(jsonObject.toString(), TradeAccountModel.class);
                    if (null != accountModel) {
                        if (null == accountHistory) {
                            accountHistory = getTradeAccountHistory(context);
                        }
                        if (null == accountHistory) {
                            accountHistory = new HashMap<>();
                        }
                        accountHistory.put(accountModel.accountid, System.currentTimeMillis());
                        tradeTypes.append(accountModel.acctype);
                        if (i != arrayLen - 1) {
                            tradeTypes.append(",");
                        }
                        //按账户类型保存账户信息
                        putTradeInfo(context, accountModel.acctype, jsonObject.toString());
                    }

                }

            }
            setTradeAccountHistory(accountHistory, context);
            putTradeAccountType(tradeTypes.toString(), context);
        } catch (Exception e) {
            LogTool.error("userconfig", e.getMessage());
        }

    }

    /**
     * 保存开户中账户列表
     *
     * @param openAccountJson
     * @param context
     */
    public static void putUserOpenAccount(JsonElement openAccountJson, Context context) {
        try {
            // Only JSON arrays are saved, so anything else keeps the previous stored list. The
            // round trip through JSONArray normalises the string form.
            if (openAccountJson != null && openAccountJson.isJsonArray()) {
                String openAccountStr = openAccountJson.getAsJsonArray().toString();
                putOpenAccountList(new JSONArray(openAccountStr).toString(), context);
            }
        } catch (Exception e) {
            LogTool.error("UserConfig", e.getMessage());
        }
    }

    /**
     * URL-encodes as UTF-8, so a b becomes a+b. On an exception the input is logged and returned
     * unchanged.
     */
    public static String encodeString(String original) {
        String encodedString = original;
        try {

            encodedString = URLEncoder.encode(original, "UTF-8");
        } catch (Exception e) {
            LogTool.error("UserConfig", e.getMessage());
        }
        return encodedString;
    }

    /**
     * 获取存储的交易token
     *
     * @param context
     * @param type
     * @return
     */
    public static String getTokenSn(Context context, String type) {
        return "";
    }

    /**
     * 保存交易token
     *
     * @param context
     * @param type
     * @param tokenStr
     */
    public static void putTokenSn(Context context, String type, String tokenStr) {
        if (null == context) {
            context = AppContext.appContext;
        }

        // Writes to its own token_sn file keyed by account type, separate from both the user and
        // trade files.
        final SharedPreferences.Editor editor = context.getSharedPreferences(
                CONFIG_TRADE_TOKEN_SN, Context.MODE_PRIVATE).edit();
        editor.putString(type, tokenStr);
        editor.commit();
    }

    //保存交易时间
    public static void putTradeAccountSessionTime(long timeout, Context context) {
        if (null == context) {
            context = AppContext.appContext;
        }
        // Stored in the trade file, so logout wipes it and getTradeAccountSessionTime falls back
        // to its default.
        final SharedPreferences.Editor editor = initTradeAccountSharedPreferences(context).edit();
        editor.putLong(CONFIG_TRADE_SESSION_TIME, timeout);
        editor.commit();
    }


    /**
     * 获取存储的交易账户
     *
     * @param context
     * @param type
     * @return
     */
    public static TradeAccountModel getTradeAccount(Context context, String type) {
        // Only the CUST, CASH and MRGN types are recognised; any other type, or a missing or empty
        // entry, gives null.
        TradeAccountModel tradeAccountModel = null;
        SharedPreferences preferences = initTradeAccountSharedPreferences(context);
        if (TradeAccountEnum.CUST.type.equals(type)) {
            String userAccountStr = preferences.getString(TradeAccountEnum.CUST.type, "");
            if (StringUtil.isNotNullOrEmpty(userAccountStr)) {
                tradeAccountModel = GsonUtil.parseElement(userAccountStr, TradeAccountModel.class);
            }
        } else if (TradeAccountEnum.CASH.type.equals(type)) {
            String cashAccountStr = preferences.getString(TradeAccountEnum.CASH.type, "");
            if (StringUtil.isNotNullOrEmpty(cashAccountStr)) {
                tradeAccountModel = GsonUtil.parseElement(cashAccountStr, TradeAccountModel.class);
            }
        } else if (TradeAccountEnum.MRGN.type.equals(type)) {
            String mgrnAccountStr = preferences.getString(TradeAccountEnum.MRGN.type, "");
            if (StringUtil.isNotNullOrEmpty(mgrnAccountStr)) {
                tradeAccountModel = GsonUtil.parseElement(mgrnAccountStr, TradeAccountModel.class);
            }
        }
        return tradeAccountModel;
    }

    /**
     * Returns null for an unrecognised type and an empty string when a recognised type has no
     * entry.
     */
    public static String getTradeAccountJson(Context context, String type) {
        String jsonObj = null;
        SharedPreferences preferences = initTradeAccountSharedPreferences(context);
        if (TradeAccountEnum.CUST.type.equals(type)) {
            jsonObj = preferences.getString(TradeAccountEnum.CUST.type, "");
        } else if (TradeAccountEnum.CASH.type.equals(type)) {
            jsonObj = preferences.getString(TradeAccountEnum.CASH.type, "");
        } else if (TradeAccountEnum.MRGN.type.equals(type)) {
            jsonObj = preferences.getString(TradeAccountEnum.MRGN.type, "");
        }

        return jsonObj;
    }


    /**
     * 获取统一交易时间
     *
     * @param context
     * @return
     */
    public static long getTradeAccountSessionTime(Context context) {
        if (null == context) {
            context = AppContext.appContext;
        }
        // The default when nothing is stored is 1000 * 60 * 60 * 24 = 86,400,000 ms, one day.
        return initTradeAccountSharedPreferences(context).getLong(CONFIG_TRADE_SESSION_TIME, 1000 * 60 * 60 * 24);
    }

    //保存交易类型
    public static void putTradeAccountType(String type, Context context) {
        if (null == context) {
            context = AppContext.appContext;
        }
        final SharedPreferences.Editor editor = initTradeAccountSharedPreferences(context).edit();
        // Comma-joined account types as built by putUserTradeAccount; haveTradeAccount,
        // haveCashAccount and haveMarginAccount all read this string.
        editor.putString(CONFIG_TRADE_ACCOUNT_TYPE, type);
        editor.commit();
    }

    /**
     * 获取交易类型
     *
     * @param context
     * @return
     */
    public static String getTradeAccountType(Context context) {
        if (null == context) {
            context = AppContext.appContext;
        }
        return initTradeAccountSharedPreferences(context).getString(CONFIG_TRADE_ACCOUNT_TYPE, "");
    }

    /**
     * 获取现金账户
     *
     * @param context
     * @return
     */
    public static String getCashAccount(Context context) {

        String cashAccount = "";
        SharedPreferences tradePrefences = initTradeAccountSharedPreferences(context);
        // CUST is checked before CASH, and the check is on key presence. If a CUST entry exists
        // but is empty, the result is empty and CASH is not consulted.
        if (tradePrefences.contains(TradeAccountEnum.CUST.type)) {
            String userAccountStr = tradePrefences.getString(TradeAccountEnum.CUST.type, "");
            if (StringUtil.isNotNullOrEmpty(userAccountStr)) {
                TradeAccountModel tradeAccountModel = GsonUtil.parseElement(userAccountStr, TradeAccountModel.class);
                cashAccount = tradeAccountModel.accountid;
            }
        } else if (tradePrefences.contains(TradeAccountEnum.CASH.type)) {
            String userAccountStr = tradePrefences.getString(TradeAccountEnum.CASH.type, "");
            if (StringUtil.isNotNullOrEmpty(userAccountStr)) {
                TradeAccountModel tradeAccountModel = GsonUtil.parseElement(userAccountStr, TradeAccountModel.class);
                cashAccount = tradeAccountModel.accountid;
            }
        }
        return cashAccount;
    }

    /**
     * 获取保证金账户
     *
     * @param context
     * @return
     */
    public static String getMaginAccount(Context context) {

        String marginAccount = "";
        SharedPreferences tradePrefences = initTradeAccountSharedPreferences(context);
        // Only the MRGN entry is consulted; an empty result means no margin account is stored.
        if (tradePrefences.contains(TradeAccountEnum.MRGN.type)) {
            String userAccountStr = tradePrefences.getString(TradeAccountEnum.MRGN.type, "");
            if (StringUtil.isNotNullOrEmpty(userAccountStr)) {
                TradeAccountModel tradeAccountModel = GsonUtil.parseElement(userAccountStr, TradeAccountModel.class);
                marginAccount = tradeAccountModel.accountid;
            }

        }
        return marginAccount;
    }

    /**
     * 是否有现金账户
     *
     * @param context
     * @return
     */
    public static boolean haveCashAccount(Context context) {
        // An empty or missing type string means no cash account.
        String tradeAccountType = getTradeAccountType(context);
        if (!StringUtil.isNotNullOrEmpty(tradeAccountType)) {
            return false;
        }
        // With several types, each comma-separated part is compared with the CUST and CASH type
        // strings; a single value is compared whole.
        if (tradeAccountType.contains(",")) {
            for (String type : tradeAccountType.split(",")) {
                if (type.equals(TradeAccountEnum.CUST.type) || type.equals(TradeAccountEnum.CASH.type)) {
                    return true;
                }
            }
            return false;
        }
        return tradeAccountType.equals(TradeAccountEnum.CUST.type)
                || tradeAccountType.equals(TradeAccountEnum.CASH.type);
    }

    /**
     * 是否有保证金账户
     *
     * @param context
     * @return
     */
    public static boolean haveMarginAccount(Context context) {
        // Same shape as haveCashAccount, but it matches only the MRGN type string.
        String tradeAccountType = getTradeAccountType(context);
        if (!StringUtil.isNotNullOrEmpty(tradeAccountType)) {
            return false;
        }
        if (tradeAccountType.contains(",")) {
            for (String type : tradeAccountType.split(",")) {
                if (TradeAccountEnum.MRGN.type.equalsIgnoreCase(type)) {
                    return true;
                }
            }
            return false;
        }
        return tradeAccountType.equals(TradeAccountEnum.MRGN.type);
    }

    /**
     * 是否有开户中账户
     *
     * @return
     */
    public static boolean haveOpenAccountList() {
        // Works from the cached or stored open-account JSON; an empty string, or a list that
        // parses empty or to null, gives false.
        String openAccountList = getOpenAccountList(AppContext.appContext);
        if (!TextUtils.isEmpty(openAccountList)) {
            java.lang.reflect.Type type = new TypeToken<ArrayList<OpenAccountModel>>() {
            }.getType();
            List<OpenAccountModel> accountModels = GsonUtil.parseElement(openAccountList, type);
            if (null != accountModels && !accountModels.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否有交易账户
     *
     * @param context
     * @return
     */
    public static boolean haveTradeAccount(Context context) {
        // Decided from the comma-joined type string alone, without parsing the account list.
        return StringUtil.isNotNullOrEmpty(getTradeAccountType(context));
    }

    /**
     * 获取指定账号的交易账户信息
     *
     * @param context
     * @param accountId
     * @return
     */
    public static TradeAccountModel getAccountInfo(Context context, String accountId) {
        // A null id gives null. Otherwise the stored list is parsed and the first entry whose
        // accountid matches case-insensitively is returned, with parse errors swallowed into null.
        if (accountId == null) {
            return null;
        }
        TradeAccountModel tradeAccountModel = null;
        try {
            String tradeAccountList = getAccountList(context);
            if (StringUtil.isNotNullOrEmpty(tradeAccountList)) {
                java.lang.reflect.Type type = new TypeToken<ArrayList<TradeAccountModel>>() {
                }.getType();
                ArrayList<TradeAccountModel> accountModels = GsonUtil.parseElement(tradeAccountList, type);
                if (null != accountModels && !accountModels.isEmpty()) {
                    for (TradeAccountModel accountModel : accountModels) {
                        if (null != accountModel) {
                            if (accountId.equalsIgnoreCase(accountModel.accountid)) {
                                tradeAccountModel = accountModel;
                                break;
                            }
                        }
                    }

                }
            }
        } catch (Exception e) {
        }
        return tradeAccountModel;
    }

    public static ArrayList<TradeAccountModel> getTradeAccountList(Context context) {
        ArrayList<TradeAccountModel> accountModels = null;
        try {
            String tradeAccountList = getAccountList(context);
            // Both an empty string and the literal [] give null rather than an empty list, so
            // callers must check for null.
            if (StringUtil.isNotNullOrEmpty(tradeAccountList) && !"[]".equals(tradeAccountList)) {
                java.lang.reflect.Type type = new TypeToken<ArrayList<TradeAccountModel>>() {
                }.getType();
                accountModels = GsonUtil.parseElement(tradeAccountList, type);
            }
        } catch (Exception e) {

        }
        return accountModels;
    }

    /**
     * 获取默认开户中账户
     *
     * @return
     */
    public static OpenAccountModel getDefaultOpenAccount() {
        // Index 0 of the open-account list is the default. defaultAccountId is set here only while
        // it is still null, so a default taken from the trade list is not replaced by an open
        // account.
        final int i = 0;
        try {
            String tradeAccountList = getOpenAccountList(AppContext.appContext);
            if (!TextUtils.isEmpty(tradeAccountList)) {
                java.lang.reflect.Type type = new TypeToken<ArrayList<OpenAccountModel>>() {
                }.getType();
                ArrayList<OpenAccountModel> accountModels = GsonUtil.parseElement(tradeAccountList, type);
                if (null != accountModels && !accountModels.isEmpty()) {

                    OpenAccountModel accountModel = accountModels.get(i);

                    if (null == defaultAccountId && null != accountModel) {
                        defaultAccountId = accountModel.accountid;
                    }
                    return accountModels.get(i);
                }
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * 获取默认交易账户
     *
     * @param context
     * @return
     */
    public static TradeAccountModel getDefaultAccount(Context context) {
        // Index 0 of the stored trade list is the default. Unlike getDefaultOpenAccount, this
        // overwrites defaultAccountId every time a first account exists.
        final int i = 0;
        TradeAccountModel accountModel = null;
        try {
            String tradeAccountList = getAccountList(context);
            if (StringUtil.isNotNullOrEmpty(tradeAccountList)) {
                java.lang.reflect.Type type = new TypeToken<ArrayList<TradeAccountModel>>() {
                }.getType();
                ArrayList<TradeAccountModel> accountModels = GsonUtil.parseElement(tradeAccountList, type);

                if (null != accountModels && !accountModels.isEmpty()) {
                    accountModel = accountModels.get(i);
                }
            }
            if (null != accountModel) {
                defaultAccountId = accountModel.accountid;
            }
        } catch (Exception e) {

        }
        return accountModel;
    }

    /**
     * 保存资金账户列表
     *
     * @param accountListStr
     */
    public static void putAccountList(String accountListStr, Context context) {

        if (null == context) {
            context = AppContext.appContext;
        }

        SharedPreferences tradeAccountSharedPreferences = initTradeAccountSharedPreferences(context);
        final SharedPreferences.Editor editor = tradeAccountSharedPreferences.edit();
        // The memory copy is set before the commit, so getAccountList returns the new list
        // straight away.
        UserConfig.accountListStr = accountListStr;
        editor.putString(CONFIG_TRADE_ACCOUNTLIST, accountListStr);
        editor.commit();
        // A default account is derived only when none is set yet; after that, a new list leaves
        // defaultAccountId unchanged unless getDefaultAccount is called directly.
        if (null == defaultAccountId) {
            getDefaultAccount(context);
        }
    }

    /**
     * Open-account counterpart of putAccountList. getDefaultOpenAccount runs only while no default
     * account id is set, for example when the trade list saved before it was empty.
     */
    public static void putOpenAccountList(String openAccountListStr, Context context) {
        if (null == context) {
            context = AppContext.appContext;
        }
        SharedPreferences tradeAccountSharedPreferences = initTradeAccountSharedPreferences(context);
        final SharedPreferences.Editor editor = tradeAccountSharedPreferences.edit();

        editor.putString(CONFIG_TRADE_OPEN_ACCOUNTLIST, openAccountListStr);
        editor.commit();
        UserConfig.openAccountListStr = openAccountListStr;
        if (null == defaultAccountId) {
            getDefaultOpenAccount();
        }
    }


    /**
     * 获取资金账户列表
     *
     * @return
     */
    public static String getAccountList(Context context) {
        if (null == context) {
            context = AppContext.appContext;
        }
        // Read once and kept until a clear path resets the copy to null; an empty stored list is
        // cached as an empty string.
        if (null == accountListStr) {
            SharedPreferences tradeAccountSharedPreferences = initTradeAccountSharedPreferences(context);
            accountListStr = tradeAccountSharedPreferences.getString(CONFIG_TRADE_ACCOUNTLIST, "");
        }
        return accountListStr;
    }

    public static String getOpenAccountList(Context context) {
        if (null == context) {
            context = AppContext.appContext;
        }
        String accountList = null;
        // An empty copy is treated as not loaded, so with no stored list each call reads the trade
        // file.
        if (!TextUtils.isEmpty(UserConfig.openAccountListStr)) {

            accountList = UserConfig.openAccountListStr;
        } else {
            SharedPreferences tradeAccountSharedPreferences = initTradeAccountSharedPreferences(context);
            accountList = tradeAccountSharedPreferences.getString(CONFIG_TRADE_OPEN_ACCOUNTLIST, "");
            UserConfig.openAccountListStr = accountList;
        }
        return accountList;
    }

    /**
     * 保存默认开通账户
     *
     * @param openAccountData
     */
    public static void putOpenAccountData(Context context, String openAccountData) {
        if (null == context) {
            context = AppContext.appContext;
        }
        SharedPreferences tradeAccountSharedPreferences = initTradeAccountSharedPreferences(context);
        final SharedPreferences.Editor editor = tradeAccountSharedPreferences.edit();

        editor.putString(CONFIG_ACCOUNT_OPEN_DATA, openAccountData);
        editor.commit();
    }

    /**
     * 获取默认开通账户
     *
     * @param context
     * @return
     */
    public static String getOpenAccountData(Context context) {
        if (null == context) {
            context = AppContext.appContext;
        }
        SharedPreferences tradeAccountSharedPreferences = initTradeAccountSharedPreferences(context);
        String result = tradeAccountSharedPreferences.getString(CONFIG_ACCOUNT_OPEN_DATA, "");

        return result;
    }

    /**
     * 保存资产界面tab配置
     *
     * @param bannerStatus
     * @param context
     */
    public static void putAccountOverviewTabConfiguration(Context context, String bannerStatus) {
        if (null == context) {
            context = AppContext.appContext;
        }
        SharedPreferences tradeAccountSharedPreferences = initTradeAccountSharedPreferences(context);
        final SharedPreferences.Editor editor = tradeAccountSharedPreferences.edit();

        editor.putString(CONFIG_ACCOUNT_TAB_CONFIGURATION, bannerStatus);
        editor.commit();
    }

    /**
     * Returns the stored asset tab configuration. When that is empty and LogTool.DEBUG is false, a
     * built-in JSON array of tab groups, each with title, code, guide fields and usually a nodes
     * array, is returned instead. The DEBUG flag comes from the utils.log LogTool, not the
     * imported base LogTool.
     */
    public static String getAccountOverviewTabConfiguration(Context context) {

        if (null == context) {
            context = AppContext.appContext;
        }

        SharedPreferences tradeAccountSharedPreferences = initTradeAccountSharedPreferences(context);
        String result = tradeAccountSharedPreferences.getString(CONFIG_ACCOUNT_TAB_CONFIGURATION, "");

        //非调试环境下无缓存时使用内置默认配置
        if (!com.melledex.zytx.utils.log.LogTool.DEBUG && TextUtils.isEmpty(result)) {
            // The fallback is never stored, so each call with an empty preference returns this
            // literal again, and debug builds get an empty string.
            result = "[{\"title\":\"港股\",\"code\":\"APP_ACCOUNT_HK\",\"type\":\"\",\"guideImg\":\"\",\"packgeUrl\":\"\",\"icon\":\"\",\"tagImgUrl\":\"\",\"guideUrl\":\"\",\"iconWidth\":0,\"nodes\":[" +
                    "{\"title\":\"股票交易\",\"code\":\"APP_ACCOUNT_1602754004373\",\"type\":\"\",\"guideImg\":\"\",\"packgeUrl\":\"zyapp://page?url=https%3A%2F%2Fapp.broker.example%2Fappweb%2Ftrade%2F&pull=0&toolbar=0&user=0&exchange=0&style=0\",\"icon\":\"http://res-online.broker.example/res_icon_0_1095_fafbbfbbbbab5cc5589c8bad2836b568.png\",\"tagImgUrl\":\"\",\"guideUrl\":\"\"},{\"title\":\"股票订单\",\"code\":\"APP_ACCOUNT_1602754084314\",\"type\":\"\",\"guideImg\":\"\",\"packgeUrl\":\"zyapp://page?url=https%3A%2F%2Fapp.broker.example%2Fappweb%2Ftrade%2Fentrust&pull=0&toolbar=0&user=1&exchange=1&style=0\",\"icon\":\"http://res-online.broker.example/res_icon_0_1095_1adf9decb2d4778fb7badde16f9b3a2a.png\",\"tagImgUrl\":\"\",\"guideUrl\":\"\"},{\"title\":\"货币兑换\",\"code\":\"APP_ACCOUNT_1615953807811\",\"type\":\"\",\"guideImg\":\"\",\"packgeUrl\":\"zyapp://page?url=https%3A%2F%2Fapp.broker.example%2Fappweb%2Fcapital%2Findex.html%23%2Fcurrency&pull=0&toolbar=0&user=1&exchange=1&style=0\",\"icon\":\"http://res-online.broker.example/res_icon_0_1175_9153ba32dbc76ee80385cdeb04f539a9.png\",\"tagImgUrl\":\"\",\"guideUrl\":\"\"},{\"title\":\"资金记录\",\"code\":\"APP_ACCOUNT_1615954191936\",\"type\":\"\",\"guideImg\":\"\",\"packgeUrl\":\"zyapp://page?url=https%3A%2F%2Fapp.broker.example%2Fappweb%2Fcapital%2Findex.html%23%2FfundsHistory&pull=0&toolbar=0&user=1&exchange=1&style=0\",\"icon\":\"http://res-online.broker.example/res_icon_0_1175_b596b1ea70a5bf42bfb8c19f219f056d.png\",\"tagImgUrl\":\"\",\"guideUrl\":\"\"},{\"title\":\"更多服务\",\"code\":\"APP_ACCOUNT_1602754260077\",\"type\":\"\",\"guideImg\":\"\",\"packgeUrl\":\"zyapp://page?url=https%3A%2F%2Fapp.broker.example%2Fappweb%2Fhelperpage%2FappMap&pull=0&toolbar=1&user=0&exchange=0&style=0\",\"icon\":\"http://res-online.broker.example/res_icon_0_1039_b2ac0622cd8fbddbfa2fe1a28780aaf4.png\",\"tagImgUrl\":\"\",\"guideUrl\":\"\"}]}," +
                    "{\"title\":\"美股\",\"code\":\"APP_ACCOUNT_US\",\"type\":\"\",\"guideImg\":\"http://res-online.broker.example/res_icon_0_1039_0fa7fa91c139e19e0c9cde72a29b93cb.png\",\"packgeUrl\":\"\",\"icon\":\"\",\"tagImgUrl\":\"\",\"guideUrl\":\"zyapp://page?url=https%3a%2f%2fapp.broker.example%2fapp%2fsettle%2fopenMarket&pull=0&toolbar=1&user=1&exchange=1&style=0&title=开通市场&close=0&accountInfo=1&selectAccount=1\",\"iconWidth\":0," +
                    "\"nodes\":[" +
                    "{\"title\":\"股票交易\",\"code\":\"APP_ACCOUNT_1602754338792\",\"type\":\"\",\"guideImg\":\"\",\"packgeUrl\":\"zyapp://page?url=https%3A%2F%2Fapp.broker.example%2Fappweb%2Ftrade%2F&pull=0&toolbar=0&user=0&exchange=0&style=0\",\"icon\":\"http://res-online.broker.example/res_icon_0_1095_fafbbfbbbbab5cc5589c8bad2836b568.png\",\"tagImgUrl\":\"\",\"guideUrl\":\"\"}," +
                    "{\"title\":\"股票订单\",\"code\":\"APP_ACCOUNT_1602754398919\",\"type\":\"\",\"guideImg\":\"\",\"packgeUrl\":\"zyapp://page?url=https%3A%2F%2Fapp.broker.example%2Fappweb%2Ftrade%2Fentrust&pull=0&toolbar=0&user=1&exchange=1&style=0\",\"icon\":\"http://res-online.broker.example/res_icon_0_1095_1adf9decb2d4778fb7badde16f9b3a2a.png\",\"tagImgUrl\":\"\",\"guideUrl\":\"\"}," +
                    "{\"title\":\"货币兑换\",\"code\":\"APP_ACCOUNT_1615954490475\",\"type\":\"\",\"guideImg\":\"\",\"packgeUrl\":\"zyapp://page?url=https%3A%2F%2Fapp.broker.example%2Fappweb%2Fcapital%2Findex.html%23%2Fcurrency&pull=0&toolbar=0&user=1&exchange=1&style=0\",\"icon\":\"http://res-online.broker.example/res_icon_0_1175_9153ba32dbc76ee80385cdeb04f539a9.png\",\"tagImgUrl\":\"\",\"guideUrl\":\"\"}," +
                    "{\"title\":\"资金记录\",\"code\":\"APP_ACCOUNT_1615954551835\",\"type\":\"\",\"guideImg\":\"\",\"packgeUrl\":\"zyapp://page?url=https%3A%2F%2Fapp.broker.example%2Fappweb%2Fcapital%2Findex.html%23%2FfundsHistory&pull=0&toolbar=0&user=1&exchange=1&style=0\",\"icon\":\"http://res-online.broker.example/res_icon_0_1175_b596b1ea70a5bf42bfb8c19f219f056d.png\",\"tagImgUrl\":\"\",\"guideUrl\":\"\"}," +
                    "{\"title\":\"更多服务\",\"code\":\"APP_ACCOUNT_1602754508843\",\"type\":\"\",\"guideImg\":\"\",\"packgeUrl\":\"zyapp://page?url=https%3A%2F%2Fapp.broker.example%2Fappweb%2Fhelperpage%2FappMap&pull=0&toolbar=1&user=0&exchange=0&style=0\",\"icon\":\"http://res-online.broker.example/res_icon_0_1039_b2ac0622cd8fbddbfa2fe1a28780aaf4.png\",\"tagImgUrl\":\"\",\"guideUrl\":\"\"}]},{\"title\":\"中华通\",\"code\":\"APP_ACCOUNT_ZHT\",\"type\":\"\",\"guideImg\":\"http://res-online.broker.example/res_icon_0_1123_302f76420fbb63177bb00cec47b96ed4.png\",\"packgeUrl\":\"\",\"icon\":\"\",\"tagImgUrl\":\"\",\"guideUrl\":\"zyapp://page?url=https%3a%2f%2fapp.broker.example%2fapp%2fsettle%2fopenMarket&pull=0&toolbar=1&user=1&exchange=1&style=0&title=开通市场&close=0&accountInfo=1&selectAccount=1\",\"iconWidth\":0,\"nodes\":" +
                    "[{\"title\":\"股票交易\",\"code\":\"APP_ACCOUNT_1602754647384\",\"type\":\"\",\"guideImg\":\"\",\"packgeUrl\":\"zyapp://page?url=https%3A%2F%2Fapp.broker.example%2Fappweb%2Ftrade%2F&pull=0&toolbar=0&user=0&exchange=0&style=0\",\"icon\":\"http://res-online.broker.example/res_icon_0_1095_fafbbfbbbbab5cc5589c8bad2836b568.png\",\"tagImgUrl\":\"\",\"guideUrl\":\"\"}," +
                    "{\"title\":\"股票订单\",\"code\":\"APP_ACCOUNT_1602754777641\",\"type\":\"\",\"guideImg\":\"\",\"packgeUrl\":\"zyapp://page?url=https%3A%2F%2Fapp.broker.example%2Fappweb%2Ftrade%2Fentrust&pull=0&toolbar=0&user=1&exchange=1&style=0\",\"icon\":\"http://res-online.broker.example/res_icon_0_1095_1adf9decb2d4778fb7badde16f9b3a2a.png\",\"tagImgUrl\":\"\",\"guideUrl\":\"\"}," +
                    "{\"title\":\"货币兑换\",\"code\":\"APP_ACCOUNT_1615954753818\",\"type\":\"\",\"guideImg\":\"\",\"packgeUrl\":\"zyapp://page?url=https%3A%2F%2Fapp.broker.example%2Fappweb%2Fcapital%2Findex.html%23%2Fcurrency&pull=0&toolbar=0&user=1&exchange=1&style=0\",\"icon\":\"http://res-online.broker.example/res_icon_0_1175_9153ba32dbc76ee80385cdeb04f539a9.png\",\"tagImgUrl\":\"\",\"guideUrl\":\"\"}," +
                    "{\"title\":\"资金记录\",\"code\":\"APP_ACCOUNT_1615954806425\",\"type\":\"\",\"guideImg\":\"\",\"packgeUrl\":\"zyapp://page?url=https%3A%2F%2Fapp.broker.example%2Fappweb%2Fcapital%2Findex.html%23%2FfundsHistory&pull=0&toolbar=0&user=1&exchange=1&style=0\",\"icon\":\"http://res-online.broker.example/res_icon_0_1175_b596b1ea70a5bf42bfb8c19f219f056d.png\",\"tagImgUrl\":\"\",\"guideUrl\":\"\"}," +
                    "{\"title\":\"更多服务\",\"code\":\"APP_ACCOUNT_1602754866517\",\"type\":\"\",\"guideImg\":\"\",\"packgeUrl\":\"zyapp://page?url=https%3A%2F%2Fapp.broker.example%2Fappweb%2Fhelperpage%2FappMap&pull=0&toolbar=1&user=0&exchange=0&style=0\",\"icon\":\"http://res-online.broker.example/res_icon_0_1039_b2ac0622cd8fbddbfa2fe1a28780aaf4.png\",\"tagImgUrl\":\"\",\"guideUrl\":\"\"}]},{\"title\":\"基金\",\"code\":\"APP_ACCOUNT_JJ\",\"type\":\"\",\"guideImg\":\"http://res-online.broker.example/res_icon_0_1039_f124146ede9ce74b2abfc71358e1ba3d.png\",\"packgeUrl\":\"\",\"icon\":\"\",\"tagImgUrl\":\"\",\"guideUrl\":\"zyapp://page?url=https%3a%2f%2fapp.broker.example%2fapp%2fsettle%2fopenMarket&pull=0&toolbar=1&user=1&exchange=1&style=0&title=开通市场&close=0&accountInfo=1&selectAccount=1\",\"iconWidth\":0,\"nodes\":" +
                    "[{\"title\":\"基金市场\",\"code\":\"APP_ACCOUNT_1602755137312\",\"type\":\"\",\"guideImg\":\"\",\"packgeUrl\":\"zyapp://market/subMarket/fund\",\"icon\":\"http://res-online.broker.example/res_icon_0_222_c6ea5353a4a441cad0f46089aca5a415.png\",\"tagImgUrl\":\"\",\"guideUrl\":\"\"}," +
                    "{\"title\":\"基金订单\",\"code\":\"APP_ACCOUNT_1602755265212\",\"type\":\"\",\"guideImg\":\"\",\"packgeUrl\":\"zyapp://page?url=https%3A%2F%2Fapp.broker.example%2Fappweb%2Ffund-sys%2Frecords%3Ffrom%3Dapp&pull=0&toolbar=0&user=1&exchange=1&style=0\",\"icon\":\"http://res-online.broker.example/res_icon_0_1039_e85ee333da77772689b166d9ca00c352.png\",\"tagImgUrl\":\"\",\"guideUrl\":\"\"}," +
                    "{\"title\":\"货币兑换\",\"code\":\"APP_ACCOUNT_1615956723768\",\"type\":\"\",\"guideImg\":\"\",\"packgeUrl\":\"zyapp://page?url=https%3A%2F%2Fapp.broker.example%2Fappweb%2Fcapital%2Findex.html%23%2Fcurrency&pull=0&toolbar=0&user=1&exchange=1&style=0\",\"icon\":\"http://res-online.broker.example/res_icon_0_1175_9153ba32dbc76ee80385cdeb04f539a9.png\",\"tagImgUrl\":\"\",\"guideUrl\":\"\"}," +
                    "{\"title\":\"资金记录\",\"code\":\"APP_ACCOUNT_1615955005803\",\"type\":\"\",\"guideImg\":\"\",\"packgeUrl\":\"zyapp://page?url=https%3A%2F%2Fapp.broker.example%2Fappweb%2Fcapital%2Findex.html%23%2FfundsHistory&pull=0&toolbar=0&user=1&exchange=1&style=0\",\"icon\":\"http://res-online.broker.example/res_icon_0_1175_b596b1ea70a5bf42bfb8c19f219f056d.png\",\"tagImgUrl\":\"\",\"guideUrl\":\"\"}," +
                    "{\"title\":\"更多服务\",\"code\":\"APP_ACCOUNT_1602755336568\",\"type\":\"\",\"guideImg\":\"\",\"packgeUrl\":\"zyapp://page?url=https%3A%2F%2Fapp.broker.example%2Fappweb%2Fhelperpage%2FappMap&pull=0&toolbar=1&user=0&exchange=0&style=0\",\"icon\":\"http://res-online.broker.example/res_icon_0_1039_9307a3e213306db4a61d45fa98245969.png\",\"tagImgUrl\":\"\",\"guideUrl\":\"\"}]},{\"title\":\"资金宝\",\"code\":\"APP_ACCOUNT_CASH_NOTE\",\"type\":\"\",\"guideImg\":\"https://res-online.broker.example/res_icon_0_221_5845ded2178818c3e46430de67cd441d.png\",\"packgeUrl\":\"\",\"icon\":\"\",\"tagImgUrl\":\"\",\"guideUrl\":\"zyapp://page?url=https%3a%2f%2fapp.broker.example%2fapp%2fsettle%2fopenMarket&pull=0&toolbar=1&user=1&exchange=1&style=0&selectAccount=1&accountInfo=1&title=开通市场&close=0\",\"iconWidth\":0,\"nodes\":[{\"title\":\"资金宝\",\"code\":\"APP_ACCOUNT_1627091406430\",\"type\":\"\",\"guideImg\":\"\",\"packgeUrl\":\"zyapp://market/subMarket/cashNote\",\"icon\":\"http://res-online.broker.example/res_icon_0_152_18f06d59c496273532d29eabd5fa4953.png\",\"tagImgUrl\":\"\",\"guideUrl\":\"\"},{\"title\":\"交易订单\",\"code\":\"APP_ACCOUNT_1627091460529\",\"type\":\"\",\"guideImg\":\"\",\"packgeUrl\":\"zyapp://page?url=https%3A%2F%2Ftrade.broker.example%2Fappweb%2Ffund-sys%2FcashNote%2Frecords%3Ffrom%3Dapp&pull=0&toolbar=0&user=1&exchange=1&style=0\",\"icon\":\"http://res-online.broker.example/res_icon_0_152_85c1e57cc9ed47aab54dd1c9ceec5099.png\",\"tagImgUrl\":\"\",\"guideUrl\":\"\"},{\"title\":\"货币兑换\",\"code\":\"APP_ACCOUNT_1627091536513\",\"type\":\"\",\"guideImg\":\"\",\"packgeUrl\":\"zyapp://page?url=https%3A%2F%2Fapp.broker.example%2Fappweb%2Fcapital%2Findex.html%23%2Fcurrency&pull=0&toolbar=0&user=1&exchange=1&style=0\",\"icon\":\"http://res-online.broker.example/res_icon_0_1175_9153ba32dbc76ee80385cdeb04f539a9.png\",\"tagImgUrl\":\"\",\"guideUrl\":\"\"},{\"title\":\"资金记录\",\"code\":\"APP_ACCOUNT_1627091608500\",\"type\":\"\",\"guideImg\":\"\",\"packgeUrl\":\"zyapp://page?url=https%3A%2F%2Fapp.broker.example%2Fappweb%2Fcapital%2Findex.html%23%2FfundsHistory&pull=0&toolbar=0&user=1&exchange=1&style=0\",\"icon\":\"http://res-online.broker.example/res_icon_0_1175_b596b1ea70a5bf42bfb8c19f219f056d.png\",\"tagImgUrl\":\"\",\"guideUrl\":\"\"},{\"title\":\"更多服务\",\"code\":\"APP_ACCOUNT_1627091666451\",\"type\":\"\",\"guideImg\":\"\",\"packgeUrl\":\"zyapp://page?url=https%3A%2F%2Fapp.broker.example%2Fappweb%2Fhelperpage%2FappMap&pull=0&toolbar=1&user=0&exchange=0&style=0\",\"icon\":\"http://res-online.broker.example/res_icon_0_152_e13d98d147c3ffb389e42de0f7edfd62.png\",\"tagImgUrl\":\"\",\"guideUrl\":\"\"}]},{\"title\":\"期货\",\"code\":\"APP_ACCOUNT_QH\",\"type\":\"\",\"guideImg\":\"http://res-online.broker.example/res_icon_0_258_fb166ce32572df6a3dd2b7dd19417597.png\",\"packgeUrl\":\"\",\"icon\":\"\",\"tagImgUrl\":\"http://res-online.broker.example/res_icon_0_1039_2eff7860adb2123dd8683ec22e693d58.png\",\"guideUrl\":\"zyapp://page?url=http%3a%2f%2ftapp.broker.example%2fapp%2fsettle%2fopenMarket&pull=0&toolbar=1&user=1&exchange=1&style=0&title=开通市场&close=0&accountInfo=1\",\"iconWidth\":0}]";
        }

        return result;
    }

    /**
     * 保存资产界面banner配置
     *
     * @param bannerConfg
     */
    public static void putAccountOverviewBannerConfig(String bannerConfg) {
        // The memory copy is updated before the write. The key account_banner_config lives in the
        // trade file, so logout wipes the stored value.
        UserConfig.bannerConfg = bannerConfg;
        SharedPreferences tradeAccountSharedPreferences = initTradeAccountSharedPreferences(AppContext.appContext);
        final SharedPreferences.Editor editor = tradeAccountSharedPreferences.edit();
        editor.putString("account_banner_config", bannerConfg);
        editor.commit();
    }

    /**
     * 获取资产界面banner配置
     *
     * @return
     */
    public static String gettAccountOverviewBannerConfig() {
        // Any non-null copy, including an empty one, is returned, so only the first call reads
        // preferences.
        if (null != UserConfig.bannerConfg) {
            return UserConfig.bannerConfg;
        }
        SharedPreferences tradeAccountSharedPreferences = initTradeAccountSharedPreferences(AppContext.appContext);
        UserConfig.bannerConfg = tradeAccountSharedPreferences.getString("account_banner_config", "");
        return UserConfig.bannerConfg;
    }

    /**
     * 客户标示保存到数据库
     *
     * @param customersType
     */
    public static void setAccountCustomersType(String customersType) {
        SharedPreferences sharedPreferences = initSharedPreferences(AppContext.appContext);

        if (null == sharedPreferences) {
            return;
        }

        final SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(CONFIG_ACCOUNT_CUSTOMERS_TYPE, customersType);
        editor.commit();
        //客户标示缓存在内存
        UserConfig.customersType = customersType;
    }

    /**
     * 客户标示
     *
     * @return
     */
    public static String getAccountCustomersType() {
        // Only a null copy triggers a read, and the result is cached even when empty.
        if (null != customersType) {
            return customersType;
        }
        SharedPreferences sharedPreferences = initSharedPreferences(AppContext.appContext);
        if (null != sharedPreferences) {
            customersType = sharedPreferences.getString(CONFIG_ACCOUNT_CUSTOMERS_TYPE, "");
            return customersType;
        }
        return "";
    }

    /**
     * 保存美股行情盘前、盘后报价配置
     *
     * @param usPriceSetting
     */
    public static void setUSPrePostPriceSetting(String usPriceSetting) {
        SharedPreferences sharedPreferences = initSharedPreferences(AppContext.appContext);
        if (null == sharedPreferences) {
            return;
        }
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(CONFIG_US_PRE_POST_PRICE_SETTING, usPriceSetting);
        editor.commit();
        // The memory copy is set after the commit.
        UserConfig.usPriceConfig = usPriceSetting;
    }

    /*
     * 获取美股行情盘前、盘后报价配置
     */
    public static String getUSPrePostPriceSetting() {
        //优先使用内存缓存
        if (null != UserConfig.usPriceConfig && !"".equals(UserConfig.usPriceConfig)) {
            return UserConfig.usPriceConfig;
        }

        SharedPreferences sharedPreferences = initSharedPreferences(AppContext.appContext);
        if (null != sharedPreferences) {
            // The result is cached even when empty, but the empty check above makes the next call
            // read again.
            UserConfig.usPriceConfig = sharedPreferences.getString(CONFIG_US_PRE_POST_PRICE_SETTING, "");
            return UserConfig.usPriceConfig;
        }
        return "";
    }

    /**
     * 清除指定交易账号的session
     *
     * @param sid 交易账号
     */
    public static void clearAccountSession(String sid) {
        // Blanks the sessionid of the first account whose accountid matches sid case-insensitively
        // and has a non-empty session, then rewrites the whole list through putAccountList.
        // Per-type entries in the trade file keep their old sessionid. A blank sid, no stored list
        // or no match change nothing, and errors are swallowed.
        try {
            if (TextUtils.isEmpty(sid)) {
                return;
            }
            ArrayList<TradeAccountModel> accountModelList = getTradeAccountList(AppContext.appContext);
            if (accountModelList == null || accountModelList.isEmpty()) {
                return;
            }

            boolean isChanged = false;
            for (TradeAccountModel accountModel : accountModelList) {
                if (null != accountModel) {
                    if (sid.equalsIgnoreCase(accountModel.accountid) && !TextUtils.isEmpty(accountModel.sessionid)) {
                        accountModel.sessionid = "";
                        isChanged = true;
                        break;
                    }
                }
            }

            if (isChanged) {
                putAccountList(GsonUtil.getGson().toJson(accountModelList), AppContext.appContext);
            }
        } catch (Exception e) {
        }

    }


    /**
     * 保存历史交易账号
     *
     * @param tradeAccountHistory
     */
    public static void setTradeAccountHistory(Map<String, Long> tradeAccountHistory, Context context) {
        // Null or empty maps are ignored, so an existing history is not overwritten with {}.
        if (null == tradeAccountHistory || tradeAccountHistory.isEmpty()) {
            return;
        }
        // Serialised with a plain Gson instance as an object mapping account id to timestamp.
        String tradeAccountHistoryJson = new Gson().toJson(tradeAccountHistory);
        if (TextUtils.isEmpty(tradeAccountHistoryJson)) {
            return;
        }
        SharedPreferences tradeAccountHistorySharedPreferences = initHistorySharedPreferences(context);
        final SharedPreferences.Editor editor = tradeAccountHistorySharedPreferences.edit();
        editor.putString(CONFIG_TRADE_ACCOUNT_HISTORY, tradeAccountHistoryJson);
        editor.commit();
    }

    /**
     * 获取历史交易账号
     *
     * @return
     */
    public static Map<String, Long> getTradeAccountHistory(Context context) {
        Map<String, Long> tradeAccountHistory = null;
        SharedPreferences tradeAccountHistorySharedPreferences = initHistorySharedPreferences(context);
        String tradeAccountHistoryJson = tradeAccountHistorySharedPreferences.getString(CONFIG_TRADE_ACCOUNT_HISTORY, "");
        if (!TextUtils.isEmpty(tradeAccountHistoryJson)) {
            // Read back with a raw Map type; an absent key gives null, which putUserTradeAccount
            // replaces with a new HashMap.
            tradeAccountHistory = new Gson().fromJson(tradeAccountHistoryJson, Map.class);
        }
        return tradeAccountHistory;
    }

    /**
     * 保存自选股内容更新状态
     *
     * @param updateStatus
     */
    public static void setCustomStockUpdateStatus(boolean updateStatus) {
        SharedPreferences sharedPreferences = initSharedPreferences(AppContext.appContext);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(CONFIG_UPDATE_CUSTOM_STOCK_STATUS, updateStatus);
        editor.commit();
    }

    /**
     * 获取自选股内容更新状态
     *
     * @return
     */
    public static boolean getCustomStockUpdateStatus() {
        SharedPreferences sharedPreferences = initSharedPreferences(AppContext.appContext);
        return sharedPreferences.getBoolean(CONFIG_UPDATE_CUSTOM_STOCK_STATUS, false);
    }

    /**
     * 保存本地缓存的自选股,存储于服务器生成的MD5标记
     *
     * @param md5
     */
    public static void setCustomStockMD5(String md5) {
        SharedPreferences sharedPreferences = initSharedPreferences(AppContext.appContext);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(CONFIG_CUSTOM_STOCK_MD5, md5);
        editor.commit();
    }

    /**
     * 获取 自选股,存储于服务器生成的MD5标记
     *
     * @return
     */
    public static String getCustomStockMD5() {
        SharedPreferences sharedPreferences = initSharedPreferences(AppContext.appContext);
        return sharedPreferences.getString(CONFIG_CUSTOM_STOCK_MD5, "");
    }

    /**
     * 保存被删除自选股
     *
     * @param delStock
     */
    public static void putNeedDelStock(String delStock) {
        try {

            SharedPreferences sharedPreferences = initSharedPreferences(AppContext.appContext);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Null becomes empty so the key always holds a string, and both Exception and Error
            // from the write are swallowed.
            if (delStock == null) {
                delStock = "";
            }
            editor.putString(CONFIG_NEED_DEL_STOCK, delStock);
            editor.commit();
        } catch (Exception | Error e) {
        }
    }

    /**
     * 获取被删除自选股
     *
     * @return
     */
    public static String getNeedDelStock() {
        SharedPreferences sharedPreferences = initSharedPreferences(AppContext.appContext);
        return sharedPreferences.getString(CONFIG_NEED_DEL_STOCK, "");
    }

    /**
     * 保存被删除自选基金
     *
     * @param delFund
     */
    public static void putNeedDelFund(String delFund) {
        try {

            SharedPreferences sharedPreferences = initSharedPreferences(AppContext.appContext);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Same null-to-empty and swallow rules as putNeedDelStock.
            if (delFund == null) {
                delFund = "";
            }
            editor.putString(CONFIG_NEED_DEL_FUND, delFund);
            editor.commit();
        } catch (Exception | Error e) {
        }
    }

    /**
     * 获取被删除自选基金
     *
     * @return
     */
    public static String getNeedDelFund() {
        SharedPreferences sharedPreferences = initSharedPreferences(AppContext.appContext);
        return sharedPreferences.getString(CONFIG_NEED_DEL_FUND, "");
    }

    /**
     * 保存被删除自选股、自选基金、自选分组客户端id
     *
     * @param delGroupStockFund
     */
    public static void putNeedDelGroupStockAndFund(String delGroupStockFund) {
        try {
            SharedPreferences sharedPreferences = initSharedPreferences(AppContext.appContext);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Same null-to-empty and swallow rules as putNeedDelStock, for the combined group,
            // stock and fund deletions.
            if (delGroupStockFund == null) {
                delGroupStockFund = "";
            }
            editor.putString(CONFIG_NEED_DEL_GROUP_STOCK_FUND, delGroupStockFund);
            editor.commit();
        } catch (Exception | Error e) {
        }
    }


    /**
     * 获取被删除自选股、自选基金、自选分组客户端id
     *
     * @return
     */
    public static String getNeedDelGroupStockAndFund() {
        SharedPreferences sharedPreferences = initSharedPreferences(AppContext.appContext);
        return sharedPreferences.getString(CONFIG_NEED_DEL_GROUP_STOCK_FUND, "");
    }

    /**
     * 保存底层分组IDS
     *
     * @param baseGroupIds
     */
    public static void putBaseGroupIds(String baseGroupIds) {
        try {

            SharedPreferences sharedPreferences = initSharedPreferences(AppContext.appContext);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Same null-to-empty and swallow rules as putNeedDelStock.
            if (baseGroupIds == null) {
                baseGroupIds = "";
            }
            editor.putString(CONFIG_BASE_GROUP_IDS, baseGroupIds);
            editor.commit();
        } catch (Exception | Error e) {
        }
    }

    /**
     * 获取底层分组IDS
     *
     * @return
     */
    public static String getBaseGroupIds() {
        SharedPreferences sharedPreferences = initSharedPreferences(AppContext.appContext);
        return sharedPreferences.getString(CONFIG_BASE_GROUP_IDS, "");
    }


    /**
     * 保存自定义分组
     *
     * @param customGroup
     */
    public static void putCustomGroup(String customGroup) {
        try {
            SharedPreferences sharedPreferences = initSharedPreferences(AppContext.appContext);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Unlike the setters above, a null group goes straight to putString, which removes the
            // key.
            editor.putString(CONFIG_CUSTOM_GROUP, customGroup);
            editor.commit();
        } catch (Exception | Error e) {
        }
    }

    /**
     * 获取自定义分组
     *
     * @return
     */
    public static String getCustomGroup() {
        SharedPreferences sharedPreferences = initSharedPreferences(AppContext.appContext);
        return sharedPreferences.getString(CONFIG_CUSTOM_GROUP, "");
    }

    /**
     * 获取用户信息
     *
     * @return
     */
    public static String getUserInfoCache() {
        SharedPreferences sharedPreferences = initSharedPreferences(AppContext.appContext);
        // The default here is null, and both null and empty become {} so callers can always parse
        // an object; getBossRoleParams parses it for corporate_flag.
        String result = sharedPreferences.getString(CACHE_USER_INFO, null);
        if (TextUtils.isEmpty(result)) {
            result = "{}";
        }
        return result;
    }

    /**
     * 设置自选股本地数据同步状态（仅内存）
     *
     * @param syncStatus
     */
    public static void putCustomStockSyncStatus(boolean syncStatus) {
        // Memory only: 1 for true, 0 for false. Nothing is written, so after a restart the status
        // reads false.
        if (syncStatus) {
            customStockSyncStatus = 1;
        } else {
            customStockSyncStatus = 0;
        }
    }

    /**
     * 获取自选股本地数据同步状态（仅内存）
     *
     * @return
     */
    public static boolean getCustomStockSyncStatus() {

        // -1, the initial and post-logout value, is turned into 0, so an unset status reads false.
        if (customStockSyncStatus == -1) {
            customStockSyncStatus = 0;
        }
        return customStockSyncStatus == 1;
    }

    /**
     * 设置自选分组本地同步服务器状态
     *
     * @param syncStatus
     */
    public static void putCustomGroupSyncStatus(boolean syncStatus) {
        //存文件
        SharedPreferences sharedPreferences = initSharedPreferences(AppContext.appContext);
        // Stored in preferences and mirrored as 1 or 0 so later reads skip preferences.
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(CONFIG_SYNC_CUSTOM_GROUP_STATUS, syncStatus);
        editor.commit();
        //内存常值
        if (syncStatus) {
            customGroupSyncStatus = 1;
        } else {
            customGroupSyncStatus = 0;
        }
    }

    /**
     * 获取自选分组文件，以及内存中 本地同步服务器状态
     *
     * @return
     */
    public static boolean getCustomGroupSyncStatus() {
        // -1 means load from preferences once; the stored boolean, false by default, becomes 1 or
        // 0.
        if (customGroupSyncStatus == -1) {
            SharedPreferences sharedPreferences = initSharedPreferences(AppContext.appContext);
            if (sharedPreferences.getBoolean(CONFIG_SYNC_CUSTOM_GROUP_STATUS, false)) {
                customGroupSyncStatus = 1;
            } else {
                customGroupSyncStatus = 0;
            }
        }
        return customGroupSyncStatus == 1;
    }

    /**
     * 设置自选基金本地同步服务器状态
     *
     * @param syncStatus
     */
    public static void putCustomFundSyncStatus(boolean syncStatus) {
        //存文件
        SharedPreferences sharedPreferences = initSharedPreferences(AppContext.appContext);
        // Same persist-then-mirror pattern as putCustomGroupSyncStatus.
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(CONFIG_SYNC_CUSTOM_FUND_STATUS, syncStatus);
        editor.commit();
        //内存常值
        if (syncStatus) {
            customFundSyncStatus = 1;
        } else {
            customFundSyncStatus = 0;
        }
    }

    /**
     * 获取自选基金文件，以及内存中 本地同步服务器状态
     *
     * @return
     */
    public static boolean getCustomFundSyncStatus() {
        // Same lazy load as getCustomGroupSyncStatus, from the fund sync key.
        if (customFundSyncStatus == -1) {
            SharedPreferences sharedPreferences = initSharedPreferences(AppContext.appContext);
            if (sharedPreferences.getBoolean(CONFIG_SYNC_CUSTOM_FUND_STATUS, false)) {
                customFundSyncStatus = 1;
            } else {
                customFundSyncStatus = 0;
            }
        }
        return customFundSyncStatus == 1;
    }

    /**
     * {用户id}_all_nolimit，前端所有ids
     *
     * @return
     */
    public static String getAllNoLimitLabelIds() {
        // The key is the user id plus _all_nolimit, so user u1 gives u1_all_nolimit; a missing
        // entry gives an empty string.
        String pid = getUserID(AppContext.appContext);
        String dataKeys = pid + "_all_nolimit";
        String ids = getUserLabelIdsFromMap(dataKeys);
        if (null == ids) {
            //不存在,
            ids = "";
        }
        return ids;
    }

    /**
     * 当前账户ids
     *
     * @return
     */
    public static String getDefaultAccountIdLabelIds() {
        // Without a default account id there is no key, so an empty string is returned without
        // touching the map.
        if (null == UserConfig.defaultAccountId) {
            return "";
        }
        String ids = getUserLabelIdsFromMap(UserConfig.defaultAccountId);
        if (null == ids) {
            //不存在,
            ids = "";
        }
        return ids;
    }

    /**
     * 用户id对应的ids
     *
     * @return
     */
    public static String getOperatorNoLabelIds() {
        // Looks up label ids keyed by the plain user id from getUserID.
        String pi = getUserID(AppContext.appContext);
        String ids = getUserLabelIdsFromMap(pi);
        if (null == ids) {
            //不存在,
            ids = "";
        }
        return ids;
    }

    /**
     * 清除保存的指纹登录BIO_TOKEN
     */
    public static void clearCacheBioToken() {
        // The bio token is stored under the fingerprint account number itself as key, as
        // setCacheBioToken does, so removing that key deletes it. Nothing happens when no account
        // number or token is saved, and CACHE_FINGER_LOGIN_BIO_TOKEN is left untouched.
        String cms_no = getCmsNo();
        if (TextUtils.isEmpty(cms_no)) {
            return;
        }
        String acc = getCacheBioToken(cms_no);
        if (TextUtils.isEmpty(acc)) {
            return;
        }

        SharedPreferences sharedPreferences = initSharedPreferences(AppContext.appContext);
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(cms_no);
        editor.commit();
    }

    /**
     * 保存用户标签IDS服务器响应
     *
     * @param businessIDs
     */
    public static void putUserLabelIdsResponseJson(String businessIDs) {
        // Stores the raw response string; getUserLabelIdsResponseJson returns it, or [] when
        // absent.
        SharedPreferences sharedPreferences = initSharedPreferences(AppContext.appContext);
        if (null == sharedPreferences) {
            return;
        }
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(CONFIG_USER_LABEL_IDS_RESPONSE_JSON_DATAS, businessIDs);
        editor.commit();
    }

    /**
     * Returns the label ids for key from userLabelIdsMap and never null: a missing key or any
     * exception gives an empty string.
     */
    public static String getUserLabelIdsFromMap(String key) {
        String ids = "";
        try {

            HashMap<String, String> tagsIDS = UserConfig.userLabelIdsMap;
            // Loads the stored JSON into the shared map only while it is empty. Once filled, later
            // changes to the stored JSON are not picked up until the map is cleared, as
            // clearUserConfig does.
            if (tagsIDS.isEmpty()) {
                //内存为空时从本地缓存加载
                SharedPreferences sharedPreferences = initSharedPreferences(AppContext.appContext);
                // getString defaults to empty, so with nothing stored the map stays empty and the
                // next lookup tries again.
                if (null != sharedPreferences) {
                    String cacheIDStr = sharedPreferences.getString(CONFIG_USER_LABEL_IDS_MAP_DATAS, "");
                    if (!TextUtils.isEmpty(cacheIDStr)) {
                        // Parsed with a raw HashMap type, and the entries are copied in with
                        // putAll.
                        Map<String, String> datas = GsonUtil.parseElement(cacheIDStr, HashMap.class);
                        if (null != datas && !datas.isEmpty()) {
                            tagsIDS.putAll(datas);
                        }
                    }
                }
            }
            String cacheIDS = tagsIDS.get(key);
            if (cacheIDS != null) {
                ids = cacheIDS;
            }
        } catch (Exception e) {
        }
        return ids;
    }

    /**
     * 获取用户标签IDS服务器响应
     *
     * @return
     */
    public static String getUserLabelIdsResponseJson() {
        SharedPreferences sharedPreferences = initSharedPreferences(AppContext.appContext);
        if (null == sharedPreferences) {
            return "[]";
        }
        // Defaults to the string [] so callers can parse an empty array.
        String cacheIDStr = sharedPreferences.getString(CONFIG_USER_LABEL_IDS_RESPONSE_JSON_DATAS, "[]");
        return cacheIDStr;
    }


    //保存指纹登录 登录错误次数
    public static void setFingerLoginErrorTimes(int times) {
        try {
            SharedPreferences sharedPreferences = initSharedPreferences(AppContext.appContext);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Counter stored as int; clearUserConfig removes it, so logout resets it to 0.
            editor.putInt(CACHE_FINGER_LOGIN_ERROR_TIMES, times);
            editor.commit();
        } catch (Exception | Error e) {
        }
    }

    //获取指纹登录 登录错误次数
    public static int getFingerLoginErrorTimes() {
        SharedPreferences sharedPreferences = initSharedPreferences(AppContext.appContext);
        return sharedPreferences.getInt(CACHE_FINGER_LOGIN_ERROR_TIMES, 0);
    }

    //保存指纹登录 CMS资金账号
    public static void setCmsNo(String cmsNo) {
        try {
            SharedPreferences sharedPreferences = initSharedPreferences(AppContext.appContext);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Null becomes empty, and clearCacheBioToken treats an empty account number as nothing
            // to clear.
            if (cmsNo == null) {
                cmsNo = "";
            }
            editor.putString(CACHE_FINGER_LOGIN_CMS_NO, cmsNo);
            editor.commit();
        } catch (Exception | Error e) {
        }
    }

    //获取指纹登录 保存的CMS资金账号
    public static String getCmsNo() {
        SharedPreferences sharedPreferences = initSharedPreferences(AppContext.appContext);
        return sharedPreferences.getString(CACHE_FINGER_LOGIN_CMS_NO, "");
    }

    //保存指纹登录 BIO_TOKEN
    public static void setFingerLoginBioToken(String bioToken) {
        try {
            SharedPreferences sharedPreferences = initSharedPreferences(AppContext.appContext);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (bioToken == null) {
                bioToken = "";
            }
            editor.putString(CACHE_FINGER_LOGIN_BIO_TOKEN, bioToken);
            editor.commit();
        } catch (Exception | Error e) {
        }
    }

    //获取指纹登录 保存的BIO_TOKEN
    public static String getFingerLoginBioToken() {
        SharedPreferences sharedPreferences = initSharedPreferences(AppContext.appContext);
        return sharedPreferences.getString(CACHE_FINGER_LOGIN_BIO_TOKEN, "");
    }


    //按资金账号保存指纹登录 BIO_TOKEN
    public static void setCacheBioToken(String cmsNo, String bioToken) {
        // Both values must be non-empty. The account number is used directly as a key in the main
        // user_info file, beside the fixed keys, and clearUserConfig does not remove it.
        if (TextUtils.isEmpty(cmsNo) || TextUtils.isEmpty(bioToken)) {
            return;
        }

        try {
            SharedPreferences sharedPreferences = initSharedPreferences(AppContext.appContext);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(cmsNo, bioToken);
            editor.commit();
        } catch (Exception | Error e) {
        }
    }

    //按资金账号获取指纹登录 BIO_TOKEN
    public static String getCacheBioToken(String cmsNo) {
        // An empty account number gives an empty string without reading preferences.
        if (TextUtils.isEmpty(cmsNo)) {
            return "";
        }
        SharedPreferences sharedPreferences = initSharedPreferences(AppContext.appContext);
        return sharedPreferences.getString(cmsNo, "");
    }

    //获取用户是否已登出
    public static boolean getUserHasLogout() {
        SharedPreferences sharedPreferences = initSharedPreferences(AppContext.appContext);
        if (null == sharedPreferences) {
            return false;
        }
        // Key isUserLogout, false when never set. setUserHasLogout sets it, and nothing in this
        // class sets it back to false.
        return sharedPreferences.getBoolean("isUserLogout", false);
    }

    //标记用户已登出
    public static void setUserHasLogout() {
        SharedPreferences sharedPreferences = initSharedPreferences(AppContext.appContext);
        if (null == sharedPreferences) {
            return;
        }
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        // Written on every logout by clearUserConfig.
        editor.putBoolean("isUserLogout", true);
        editor.commit();
    }

    public static void setEsopCompanyInfoCache(String companyInfoStr) {
        SharedPreferences sharedPreferences = initSharedPreferences(AppContext.appContext);
        if (null == sharedPreferences) {
            return;
        }
        //员工持股 公司表数据
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        // Removed on logout by clearUserConfig.
        editor.putString(CONFIG_ESOP_COMPANY_INFO, companyInfoStr);
        editor.commit();
    }

    public static String getEsopCompanyInfoCache() {
        //员工持股 公司表数据
        SharedPreferences sharedPreferences = initSharedPreferences(AppContext.appContext);
        if (null != sharedPreferences) {
            return sharedPreferences.getString(CONFIG_ESOP_COMPANY_INFO, "");
        }
        return "";
    }

    //组装用户角色参数，结果缓存在lastBossRoleParamsMap中
    public static void getBossRoleParams(Map<String, Object> params) {

        // Fills params with role data and caches it. The first call after the cache is cleared
        // computes the values; later calls copy the cached entries into params and return, so
        // changes in stored data show up only after putUserInfo or clearUserConfig clears the
        // cache.
        if (null == lastBossRoleParamsMap) {
            lastBossRoleParamsMap = new LinkedHashMap<>();
        }

        if (!lastBossRoleParamsMap.isEmpty()) {
            Set<String> keys = lastBossRoleParamsMap.keySet();
            for (String key : keys) {
                params.put(key, lastBossRoleParamsMap.get(key));
            }
            return;
        }

        // userMode starts as tourist and becomes pureuser whenever a login token is stored; the
        // account checks below can change it further, even without a token.
        String token = UserConfig.getUserTokenForEncode(AppContext.appContext);
        String userMode = "tourist";
        if (!TextUtils.isEmpty(token)) {
            userMode = "pureuser";
        }
        List<TradeAccountModel> tradeAccountList = UserConfig.getTradeAccountList(AppContext.appContext);
        String openAccountList = UserConfig.getOpenAccountList(AppContext.appContext);
        // openAccountModels stays an empty list unless the open-account branch replaces it, so
        // active users get an empty open_account_list.
        List<OpenAccountModel> openAccountModels = new ArrayList<>();
        if (null == tradeAccountList) {
            tradeAccountList = new ArrayList<>();
        }
        if (TextUtils.isEmpty(openAccountList)) {
            openAccountList = "[]";
        }

        // Any trade account makes the mode active, whatever the token or open-account list.
        // sessionid is blanked on these parsed copies before they go into the parameters, and the
        // stored list is not rewritten.
        if (!tradeAccountList.isEmpty()) {
            for (TradeAccountModel tradeAccountModel : tradeAccountList) {
                if (null == tradeAccountModel) {
                    continue;
                }
                tradeAccountModel.sessionid = "";
            }
            userMode = "active";
        } else if (!"[]".equals(openAccountList)) {
            // Open accounts are parsed only when there is no trade account. One open account with
            // status NOTACTIVE, in any case, gives notactive; a non-empty list without it gives
            // intransit.
            openAccountModels = GsonUtil.parseElement(openAccountList, new TypeToken<ArrayList<OpenAccountModel>>() {
            }.getType());
            if (null != openAccountModels && !openAccountModels.isEmpty()) {
                for (OpenAccountModel openAccountModel : openAccountModels) {
                    if (null != openAccountModel) {
                        if ("NOTACTIVE".equalsIgnoreCase(openAccountModel.status)) {
                            userMode = "notactive";
                            break;
                        }
                    }
                }
                if (!"notactive".equals(userMode)) {
                    userMode = "intransit";
                }

            }
        }

        params.put("token", token);
        params.put("loginToken", token);
        params.put("userMode", userMode);
        params.put("userDept", UserConfig.getUserDept(AppContext.appContext));
        // corporateFlag is the cached user-info value as a string, so the {} fallback gives the
        // field's default of 0; an unparseable cache leaves it empty.
        UserModel.UserInfoModel userInfoModel = GsonUtil.parseElement(UserConfig.getUserInfoCache(), UserModel.UserInfoModel.class);
        String corporateFlag = "";
        if (null != userInfoModel) {
            corporateFlag = userInfoModel.corporate_flag + "";
        }
        params.put("corporateFlag", corporateFlag);
        params.put("trade_account_list", tradeAccountList);
        params.put("open_account_list", openAccountModels);

        // The same values are stored in the cache map, in this order, for replay on later calls;
        // both maps hold the same list objects.
        lastBossRoleParamsMap.put("token", token);
        lastBossRoleParamsMap.put("loginToken", token);
        lastBossRoleParamsMap.put("userMode", userMode);
        lastBossRoleParamsMap.put("userDept", UserConfig.getUserDept(AppContext.appContext));
        lastBossRoleParamsMap.put("corporateFlag", corporateFlag);
        lastBossRoleParamsMap.put("trade_account_list", tradeAccountList);
        lastBossRoleParamsMap.put("open_account_list", openAccountModels);

    }

    /**
     * Opens the user_info file in private mode, substituting the application context for null; the
     * two helpers below follow the same pattern for their own files.
     */
    private static SharedPreferences initSharedPreferences(Context context) {
        if (null == context) {
            context = AppContext.appContext;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(CONFIG_USER_INFO, Context.MODE_PRIVATE);
        return sharedPreferences;
    }

    private static SharedPreferences initHistorySharedPreferences(Context context) {
        if (null == context) {
            context = AppContext.appContext;
        }
        // History file, which neither clear path empties.
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info_history", Context.MODE_PRIVATE);
        return sharedPreferences;
    }

    private static SharedPreferences initTradeAccountSharedPreferences(Context context) {
        if (null == context) {
            context = AppContext.appContext;
        }
        SharedPreferences tradeAccountSharedPreferences = context.getSharedPreferences(CONFIG_USER_TRADEINFO, Context.MODE_PRIVATE);
        return tradeAccountSharedPreferences;
    }

    /**
     * Persists the label id map JSON only. userLabelIdsMap is not updated here, and
     * getUserLabelIdsFromMap reads this key only while the map is empty.
     */
    public static void putUserLabelIdsMapDatas(String labelIds) {
        SharedPreferences sharedPreferences = initSharedPreferences(AppContext.appContext);
        if (null == sharedPreferences) {
            return;
        }
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(CONFIG_USER_LABEL_IDS_MAP_DATAS, labelIds);
        editor.commit();

    }
}
