/*
 * Stores app-wide settings and small caches in one private SharedPreferences file, with a static
 * getter and setter for each value. Every accessor gets the file through initSharedPreferences,
 * which uses AppContext.appContext when the caller passes no Context. Each setter writes through
 * an editor and commit. Many int settings are also mirrored in static fields where -1 means "not
 * loaded yet": the first getter call reads the file and fills the field, later calls skip storage,
 * and the matching setter updates both. Boolean feature switches use a similar per-key memo in
 * switchMap, and a few answers are computed once per process and then kept.
 */
package com.melledex.zytx.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.context.AppContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * All members are static, so state lives only in the preference file and in the static memo fields
 * below, and it is shared by every caller in the process.
 */
public class AppConfig {
    /**
     * Name of the preference file that initSharedPreferences opens. Every key in this class lives
     * in this one file, so changing the name would leave all previously stored values behind.
     */
    private static final String CONFIG_APP = "app_info";
    private static final String LOGIN_ACTIVE_TIME_ITEM = "login_active_time_item";
    private static final String CONFIG_SERVER_ADDRESS = "server_address";
    private static final String CONFIG_THEME = "config_theme";
    private static final String CONFIG_LANGUAGE = "config_language";
    private static final String CONFIG_RISE_DROP = "rise_drop_index";
    private static final String CONFIG_SEARCH_HISTORY = "search_history";
    private static final String CONFIG_HOT_SEARCH_CACHE = "hot_search_cache";
    private static final String CONFIG_VERSION = "version";
    private static final String CONFIG_SETTING_SETUP = "setup";
    private static final String CONFIG_LATEST_IDS = "latest_ids";
    private static final String CONFIG_API_UID = "api_uid";
    private static final String CONFIG_API_SESSION = "api_session";
    private static final String CONFIG_ACCOUNT_CASE = "account_case";
    private static final String CONFIG_ACCOUNT_MARGIN = "account_margin";
    private static final String CONFIG_STOCK_FQ = "stock_fq";
    private static final String CONFIG_STOCK_KLINE_MINUTE_TYPE = "stock_kline_minute_type";
    private static final String CONFIG_US_TIME_SHARE_TYPE = "us_time_share_type";
    private static final String CONFIG_REPLAY = "config_replay";
    private static final String CONFIG_HK_BUY_SELL_GEAR = "config_hk_buy_sell_gear";
    private static final String CONFIG_HK_BUY_SELL_BROKER_GEAR = "config_hk_buy_sell_broker_gear";
    private static final String CONFIG_US_DEEP_BUY_SELL_GEAR = "config_us_deep_buy_sell_gear";
    private static final String CONFIG_QOT_CARD_POP_TIP = "config_qot_card_pop_tip";
    private static final String CONFIG_QOT_CARD_TIP_CLOSE = "config_qot_card_tip_close";
    private static final String APP_START_SHOW_AD_TIME = "show_ad_time";
    private static final String APP_USED_ONEKEY_LOGIN = "used_onekey_login";
    private static final String CONFIG_IMPORT_STOCK_ILLUSTRATIVE_DIAGRAM = "import_stock_illustrative_diagram";
    private static final String CONFIG_STOCK_INFO_TAB = "stock_info_tab";
    private static final String CONFIG_SAVE_STOCK_IMPORT_EVENT_CALENDAR = "config_save_stock_import_event_calendar";
    private static final String CONFIG_SAVE_STOCK_IMPORT_EVENT_CLOSE = "config_save_stock_import_event_close";
    private static final String CONFIG_SAVE_STOCK_ROADSHOW_CALENDAR = "config_save_stock_roadshow_info_calendar";
    private static final String CONFIG_SAVE_STOCK_ROADSHOW_CLOSE = "config_save_stock_roadshow_info_close";
    /**
     * Public so other code can name the key directly. The ETF guide status accessors read and
     * write it as a boolean with default false.
     */
    public static final String CONFIG_MARKET_USSTOCK_ETF_GUIDE_VIEW = "config_market_usstock_etf_guide_view";
    /**
     * Boolean key for the tiny time-share list switch. It is read with a default of true, so the
     * switch is on until someone turns it off.
     */
    public static final String STOCK_TIME_SHARE_LIST_SWITCH = "time_share_list";
    private static final String CONFIG_H5_MANIFEST = "h5_manifest";
    private static final String CONFIG_STOCK_SORT_KEY = "CONFIG_STOCK_SORT_KEY";

    /**
     * Public key for the language and color config string received from the server.
     * putServerLanguageAndZDFColorConfig never writes an empty value under it.
     */
    public static final String CONFIG_SERVER_LANGUAGE_AND_ZDF_COLOR = "config_server_language_and_zdf_color";

    private static final String APP_MSG_CACHE = "app_msg_cache";
    /**
     * Two parallel groups of startup image keys follow, the EVE group and the plain group. Each
     * group is written together by its own put method and read field by field.
     */
    private static final String CONFIG_START_UP_IMG_EVE_URL = "start_up_img_eve_url";
    private static final String CONFIG_START_UP_IMG_EVE_INVALID_TIME = "start_up_img_eve_invalid_time";
    private static final String CONFIG_START_UP_IMG_EVE_LINK = "start_up_img_eve_link";
    private static final String CONFIG_START_UP_IMG_EVE_TAKE_EFFECT_TIME = "start_up_img_eve_take_effect_time";
    private static final String CONFIG_START_UP_IMG_EVE_REPORT_NAME = "start_up_img_eve_report_name";
    private static final String CONFIG_START_UP_IMG_URL = "start_up_img_url";
    private static final String CONFIG_START_UP_IMG_VERSION = "start_up_img_version";
    private static final String CONFIG_START_UP_IMG_INVALID_TIME = "start_up_img_invalid_time";
    private static final String CONFIG_START_UP_IMG_LINK = "start_up_img_link";
    private static final String CONFIG_START_UP_IMG_TAKE_EFFECT_TIME = "start_up_img_take_effect_time";
    private static final String CONFIG_START_UP_IMG_REPORT_NAME = "start_up_img_report_name";

    /**
     * Memo fields for int settings. -1 means the file has not been read yet in this process, so
     * the next getter loads it. If -1 itself is stored, it is never memoized: it is read from the
     * file on every call and still returned as -1.
     */
    private static int currServerIndex = -1;
    private static int languageSetting = -1;
    private static int riseDropSetting = -1;
    private static int themeSetting = -1;
    /**
     * Per-key memo of boolean switches, filled by getSwitch and setSwitch. clearSwitch removes
     * exactly these keys from the file and then empties the map.
     */
    private static Map<String, Boolean> switchMap = new HashMap<String, Boolean>();
    /**
     * Three states: -1 not loaded, 0 not agreed, 1 agreed. Only 1 makes getPrivacyStatement return
     * true.
     */
    private static int privacyStatementStatus = -1;
    private static int fqItem = -1;
    private static int klineMinuteTypeItem = -1;
    private static int usTimeShareType = -1;
    private static int stockReplaySetting = -1;
    private static int hkBuySellGear = -1;
    private static int hkBuySellBrokerGear = -1;
    private static int deepBuySellBrokerGear = -1;
    /**
     * Three states like privacyStatementStatus: -1 not loaded, 0 off, 1 on.
     */
    private static int  stockTinyTimeShareSwitch =  -1;
    private static int stockMarketSortConfig = -1;
    /**
     * Empty means not loaded. Because getH5Manifest reloads whenever this is empty, an empty
     * stored manifest is read from the file again on every call.
     */
    private static String h5OfflineManifest = "";

    /**
     * Empty means not loaded, with the same reload behaviour as h5OfflineManifest.
     * getStockInfoTabConfig fills it on first use.
     */
    private static String stockInfoTabConfig = "";

    /**
     * commit writes synchronously and its boolean result is ignored. The method does nothing when
     * neither the given Context nor the app context is available.
     */
    public static void putLoginActiveTimeItem(Context context, int item) {
        SharedPreferences preferences = initSharedPreferences(context);
        if (preferences == null) {
            return;
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(LOGIN_ACTIVE_TIME_ITEM, item);
        editor.commit();
    }

    /**
     * Returns 0 both when the key was never written and when no preferences file can be opened, so
     * callers cannot tell these cases apart.
     */
    public static int getLoginActiveTimeItem(Context context) {
        SharedPreferences preferences = initSharedPreferences(context);
        if (preferences == null) {
            return 0;
        }

        return preferences.getInt(LOGIN_ACTIVE_TIME_ITEM, 0);
    }

    /**
     * Not memoized, so each call reads the file. Both an unset key and unavailable storage give an
     * empty string.
     */
    public static String getLatestIds(Context context) {
        SharedPreferences preferences = initSharedPreferences(context);
        if (preferences == null) {
            return "";
        }

        return preferences.getString(CONFIG_LATEST_IDS, "");
    }

    public static void putLatestIds(Context context, String value) {
        SharedPreferences preferences = initSharedPreferences(context);
        if (preferences == null) {
            return;
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CONFIG_LATEST_IDS, value);
        editor.commit();
    }

    /**
     * Takes the value before the Context, unlike putLatestIds. The flag is read back by getSetup
     * with default false.
     */
    public static void putSetup(boolean value, Context context) {
        SharedPreferences preferences = initSharedPreferences(context);
        if (preferences == null) {
            return;
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(CONFIG_SETTING_SETUP, value);
        editor.commit();
    }

    public static boolean getSetup(Context context) {
        SharedPreferences preferences = initSharedPreferences(context);
        if (preferences == null) {
            return false;
        }

        return preferences.getBoolean(CONFIG_SETTING_SETUP, false);
    }

    /**
     * Stores an int under the version key. getVersion returns 0 when nothing has been stored.
     */
    public static void putVersion(int value, Context context) {
        SharedPreferences preferences = initSharedPreferences(context);
        if (preferences == null) {
            return;
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(CONFIG_VERSION, value);
        editor.commit();
    }

    public static int getVersion(Context context) {
        SharedPreferences preferences = initSharedPreferences(context);
        if (preferences == null) {
            return 0;
        }

        return preferences.getInt(CONFIG_VERSION, 0);
    }

    /**
     * Returns null, not an empty string, when nothing is stored or storage is unavailable, so
     * callers must null-check.
     */
    public static String getHotSearchCache() {
        SharedPreferences preferences = initSharedPreferences(AppContext.appContext);
        if (preferences == null) {
            return null;
        }

        return preferences.getString(CONFIG_HOT_SEARCH_CACHE, null);
    }

    /**
     * Passing null to putString removes the key, so after setHotSearchCache(null) the getter
     * returns null again.
     */
    public static void setHotSearchCache(String hotSearchCache) {
        SharedPreferences preferences = initSharedPreferences(AppContext.appContext);
        if (preferences == null) {
            return;
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CONFIG_HOT_SEARCH_CACHE, hotSearchCache);
        editor.commit();
    }

    /**
     * Like the hot search cache, this returns null when unset. The history is kept as one string
     * in whatever format the caller chose.
     */
    public static String getSearchHistory() {
        SharedPreferences preferences = initSharedPreferences(AppContext.appContext);
        if (preferences == null) {
            return null;
        }

        return preferences.getString(CONFIG_SEARCH_HISTORY, null);
    }

    /**
     * Overwrites the whole stored history string. Passing null clears it.
     */
    public static void setSearchHistory(String searchHistory) {
        SharedPreferences preferences = initSharedPreferences(AppContext.appContext);
        if (preferences == null) {
            return;
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CONFIG_SEARCH_HISTORY, searchHistory);
        editor.commit();
    }

    /**
     * The memo is set before commit, so getRiseDropSetting returns the new index even if the disk
     * write fails.
     */
    public static void putRiseDropSetting(int index, Context context) {
        SharedPreferences preferences = initSharedPreferences(context);
        if ( preferences == null ) {
            return;
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(CONFIG_RISE_DROP, index);
        riseDropSetting = index;
        editor.commit();
    }

    /**
     * The first call loads the value with default 0 and memoizes it. When preferences cannot be
     * opened, it returns 0 without memoizing, so a later call with a usable Context tries again.
     */
    public static int getRiseDropSetting( Context context ) {
        if (riseDropSetting != -1) {
            return riseDropSetting;
        }

        SharedPreferences preferences = initSharedPreferences(context);
        if ( preferences == null ) {
            return 0;
        }

        riseDropSetting = preferences.getInt(CONFIG_RISE_DROP, 0);

        return riseDropSetting;
    }

    /**
     * Same write-through pattern as the rise/drop setting: persist the index and update the memo
     * in the same call.
     */
    public static void putLanguageSetting(int index, Context context) {
        SharedPreferences preferences = initSharedPreferences(context);
        if ( preferences == null ) {
            return;
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt( CONFIG_LANGUAGE, index );
        languageSetting = index;
        editor.commit();
    }

    /**
     * Memoized after the first successful read. The default is 0 when the key is unset.
     */
    public static int getLanguageSetting( Context context ) {
        if ( languageSetting != -1 ) {
            return languageSetting;
        }

        SharedPreferences preferences = initSharedPreferences(context);
        if ( preferences == null ) {
            return 0;
        }

        languageSetting = preferences.getInt( CONFIG_LANGUAGE, 0 );

        return languageSetting;
    }

    /**
     * Always uses the application context, so it can be called where no Context is at hand.
     */
    public static void putThemeSetting(int index) {
        SharedPreferences preferences = initSharedPreferences(AppContext.appContext);
        if ( preferences == null ) {
            return;
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt( CONFIG_THEME, index );
        themeSetting = index;
        editor.commit();
    }

    /**
     * Memoized theme index, loaded once with default 0. Calling removeData on the theme key does
     * not reset this memo.
     */
    public static int getThemeSetting() {
        if ( themeSetting != -1 ) {
            return themeSetting;
        }

        SharedPreferences preferences = initSharedPreferences(AppContext.appContext);
        if ( preferences == null ) {
            return 0;
        }

        themeSetting = preferences.getInt( CONFIG_THEME, 0 );

        return themeSetting;
    }

    /**
     * Writes the index and updates currServerIndex, so getServerAddressSetting returns it at once
     * without reading the file.
     */
    public static void putServerAddressSetting(int index, Context context) {
        SharedPreferences preferences = initSharedPreferences(context);
        if ( preferences == null ) {
            return;
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt( CONFIG_SERVER_ADDRESS, index );
        currServerIndex = index;
        editor.commit();
    }

    /**
     * Returns the memo once it is set. Otherwise it loads the value from the file and keeps it for
     * the rest of the process.
     */
    public static int getServerAddressSetting( Context context ) {
        if ( currServerIndex != -1 ) {
            return currServerIndex;
        }

        SharedPreferences preferences = initSharedPreferences(context);
        if ( preferences == null ) {
            return 4;
        }

        currServerIndex = preferences.getInt( CONFIG_SERVER_ADDRESS, 1 );

        return currServerIndex;
    }

    /**
     * Stored as given and not memoized. Each getApiUid call reads the file.
     */
    public static void putApiUid(Context context, String uid) {
        SharedPreferences preferences = initSharedPreferences(context);
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CONFIG_API_UID, uid);
        editor.commit();
    }

    /**
     * Falls back to the literal default string both when the key is absent and when preferences
     * cannot be opened.
     */
    public static String getApiUid(Context context) {
        SharedPreferences preferences = initSharedPreferences(context);
        if (preferences == null) {
            return "YOUR_DEFAULT_API_UID";
        }
        return preferences.getString(CONFIG_API_UID, "YOUR_DEFAULT_API_UID");
    }

    /**
     * Stored as given under the session key. Each read goes back to the file.
     */
    public static void putApiSession(Context context, String session) {
        SharedPreferences preferences = initSharedPreferences(context);
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CONFIG_API_SESSION, session);
        editor.commit();
    }

    public static String getApiSession(Context context) {
        SharedPreferences preferences = initSharedPreferences(context);
        if (preferences == null) {
            return "YOUR_DEFAULT_API_SESSION";
        }
        return preferences.getString(CONFIG_API_SESSION, "YOUR_DEFAULT_API_SESSION");
    }

    /**
     * The string is stored unchanged under the account-case key. An empty string is what the
     * getter returns when nothing is stored.
     */
    public static void putAccountCase(Context context, String session) {
        SharedPreferences preferences = initSharedPreferences(context);
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CONFIG_ACCOUNT_CASE, session);
        editor.commit();
    }

    public static String getAccountCase(Context context) {
        SharedPreferences preferences = initSharedPreferences(context);
        if (preferences == null) {
            return "";
        }
        return preferences.getString(CONFIG_ACCOUNT_CASE, "");
    }

    /**
     * Same plain string store as putAccountCase, under the margin key.
     */
    public static void putAccountMargin(Context context, String session) {
        SharedPreferences preferences = initSharedPreferences(context);
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CONFIG_ACCOUNT_MARGIN, session);
        editor.commit();
    }

    public static String getAccountMargin(Context context) {
        SharedPreferences preferences = initSharedPreferences(context);
        if (preferences == null) {
            return "";
        }
        return preferences.getString(CONFIG_ACCOUNT_MARGIN, "");
    }

    /**
     * Checks the memo first. Once a key has been read or written in this process, the cached value
     * is returned without consulting the file. On the first read, the stored value, or defValue
     * when absent, is cached, so a later defValue has no effect. Example: getSwitch("X", true)
     * with nothing stored caches true, and a later getSwitch("X", false) also returns true. When
     * storage is unavailable, defValue is returned and nothing is cached.
     */
    public static boolean getSwitch(String key, boolean defValue) {
        if (switchMap.containsKey(key)) {
            return switchMap.get(key);
        }
        SharedPreferences preferences = initSharedPreferences(AppContext.appContext);
        if (preferences == null) {
            return defValue;
        }
        boolean result = preferences.getBoolean(key, defValue);
        switchMap.put(key, new Boolean(result));
        return result;
    }

    /**
     * Null or empty keys are ignored before anything is written or cached.
     */
    public static void setSwitch(String key, boolean value) {
        try {
            if (TextUtils.isEmpty(key)) {
                return;
            }
            SharedPreferences preferences = initSharedPreferences(AppContext.appContext);
            if (preferences == null) {
                return;
            }

            // Writes the file first, then the memo, so on the normal path the file and the memo
            // agree.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(key, value);
            editor.commit();
            switchMap.put(key, new Boolean(value));
        } catch (Exception exception) {
            LogTool.error("AppConfig", exception.getMessage());
            switchMap.put(key, new Boolean(value));
        } catch (Error error) {
            LogTool.error("AppConfig", error.getMessage());
            switchMap.put(key, new Boolean(value));
        }
    }


    /**
     * Removes from the file only the keys present in switchMap, meaning those read or written
     * since process start or the last clear. Other boolean keys in the file stay. The memo is
     * cleared after the commit, so later getSwitch calls read the file again and fall back to
     * their defaults.
     */
    public static void clearSwitch() {
        if (switchMap == null || switchMap.isEmpty()) {
            return;
        }
        Iterator<String> it = switchMap.keySet().iterator();
        String key;
        SharedPreferences preferences = initSharedPreferences(AppContext.appContext);
        SharedPreferences.Editor editor = preferences.edit();
        while (it.hasNext()) {
            key = it.next();
            editor.remove(key);
        }
        editor.commit();
        switchMap.clear();
    }

    /**
     * Reads the fixed key once and memoizes 1 or 0. If preferences cannot be opened, the status
     * stays -1, false is returned, and the next call tries again.
     */
    public static boolean getPrivacyStatement() {
        if (privacyStatementStatus == -1) {
            SharedPreferences preferences = initSharedPreferences(AppContext.appContext);
            if (preferences != null) {
                boolean agreement = preferences.getBoolean("PrivacyStatementNew", false);
                privacyStatementStatus = agreement ? 1 : 0;
            }
        }
        return privacyStatementStatus == 1;
    }

    /**
     * The memo is set before the null check, so the user's choice holds for this process even when
     * it cannot be saved.
     */
    public static void setPrivacyStatement(boolean agree) {
        privacyStatementStatus = agree ? 1 : 0;
        SharedPreferences preferences = initSharedPreferences(AppContext.appContext);
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("PrivacyStatementNew", agree);
        editor.commit();
    }

    /**
     * The token is lower-cased before use as the key, which matches getMetadata, so "Foo" and
     * "foo" address the same entry. The token must not be null, since toLowerCase is called on it
     * directly.
     */
    public static void setMetadata(Context context, String token, String value) {
        if (context == null) {
            context = AppContext.appContext;
        }
        String lowerToken = token.toLowerCase();
        SharedPreferences preferences = initSharedPreferences(context);
        if ( preferences == null ) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(lowerToken, value);
        editor.commit();
    }

    /**
     * Tests the key exactly as given, without lower-casing, so for entries written by setMetadata
     * the caller must pass the lower-case token.
     */
    public static boolean containsKey (String key) {
        return initSharedPreferences(AppContext.appContext).contains(key);
    }

    /**
     * A null or empty token returns "" at once, while unavailable storage returns "{}". Otherwise
     * the lower-cased token picks a default JSON shape for a missing value.
     */
    public static String getMetadata(Context context, String token) {
        if ( TextUtils.isEmpty(token) ) {
            return "";
        }

        if (context == null) {
            context = AppContext.appContext;
        }

        String value = "{}";
        String lowerToken = token.toLowerCase();
        SharedPreferences preferences = initSharedPreferences(context);
        if ( preferences == null ) {
            return value;
        }

        // Any token starting with market_ after lower-casing (so MARKET_US matches too) defaults
        // to an object with an empty tranBan and an empty marketRoleMap.
        if ( lowerToken.startsWith("market_")) {
            value = preferences.getString(
                    lowerToken, "{\"tranBan\":\"\",\"marketRoleMap\":{}}");
        } else if ( lowerToken.equalsIgnoreCase("YLOptionStocksHasAddedOrDeleted") ) {
            // The token here is matched with equalsIgnoreCase because lowerToken is already
            // lower-case while the literal has capitals. The default is a pair of zero counters.
            value = preferences.getString(
                    lowerToken, "{\"added\":0,\"deleted\":0}");
        } else if ("TRADE_ACCOUNT_2FA_SWITCH".equalsIgnoreCase(lowerToken)) {
            // the 2FA switch is always reported as on
            value = "1";
        } else {
            // Every other token defaults to an empty JSON object.
            value = preferences.getString(lowerToken, "{}");
        }
        return value;
    }

    /**
     * Uses VIEWPOINT_TAB_CACHE, which is declared further down. A static final String constant is
     * a compile-time constant, so declaring it later does not matter.
     */
    public static void putViewpointTabCache(Context context, String value) {
       SharedPreferences preferences = initSharedPreferences(context);
        if ( preferences == null ) {
            return;
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(VIEWPOINT_TAB_CACHE, value);
        editor.commit();
    }

    private static final String VIEWPOINT_TAB_CACHE = "viewpoint_tab_cache";

    /**
     * Empty string when the key is unset or storage is unavailable. Not memoized.
     */
    public static String getViewpointTabCache(Context context) {
        SharedPreferences preferences = initSharedPreferences(context);
        if ( preferences == null ) {
            return "";
        }

        String value = "";
        value = preferences.getString(VIEWPOINT_TAB_CACHE, "");
        return value;
    }

    /**
     * Always uses the application context. The JSON is stored verbatim and not parsed here.
     */
    public static void setAppMsgCache(String json) {
        SharedPreferences preferences = initSharedPreferences(AppContext.appContext);
        if ( preferences == null ) {
            return;
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(APP_MSG_CACHE, json);
        editor.commit();
    }

    /**
     * Returns "" rather than null when nothing is cached.
     */
    public static String getAppMsgCache() {
        SharedPreferences preferences = initSharedPreferences(AppContext.appContext);
        if ( preferences == null ) {
            return "";
        }

        String value;
        value = preferences.getString(APP_MSG_CACHE, "");
        return value;
    }

    /**
     * All five values of the EVE startup image are queued on one editor and saved with a single
     * commit, so the group is replaced as a unit. The two times are stored as longs, and no unit
     * or ordering between them is checked here.
     */
    public static void putStartupImgEveUrl(Context context, String url, String jumpUrl, long takeEffectTime, long inValidTime, String reportName) {
        SharedPreferences preferences = initSharedPreferences(context);
        if ( preferences == null ) {
            return;
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CONFIG_START_UP_IMG_EVE_URL, url);
        editor.putString(CONFIG_START_UP_IMG_EVE_LINK, jumpUrl);
        editor.putLong(CONFIG_START_UP_IMG_EVE_TAKE_EFFECT_TIME, takeEffectTime);
        editor.putLong(CONFIG_START_UP_IMG_EVE_INVALID_TIME, inValidTime);
        editor.putString(CONFIG_START_UP_IMG_EVE_REPORT_NAME, reportName);
        editor.commit();
    }

    /**
     * Each EVE getter reads one field on its own, with "" for strings and 0 for times when nothing
     * is stored.
     */
    public static String getStartupImgEveUrl(Context context) {
        SharedPreferences preferences = initSharedPreferences(context);
        if ( preferences == null ) {
            return "";
        }

        String value;
        value = preferences.getString(CONFIG_START_UP_IMG_EVE_URL, "");
        return value;
    }

    /**
     * Returns 0 when unset, so callers comparing against the current time see an unset value as
     * long past.
     */
    public static long getStartupImgEveInvalidTime(Context context) {
        SharedPreferences preferences = initSharedPreferences(context);
        if ( preferences == null ) {
            return 0;
        }

        long value;
        value = preferences.getLong(CONFIG_START_UP_IMG_EVE_INVALID_TIME, 0);
        return value;
    }

    public static long getStartupImgEveTakeEffectTime(Context context) {
        SharedPreferences preferences = initSharedPreferences(context);
        if ( preferences == null ) {
            return 0;
        }

        long value;
        value = preferences.getLong(CONFIG_START_UP_IMG_EVE_TAKE_EFFECT_TIME, 0);
        return value;
    }

    public static String getStartupImgEveLink(Context context) {
        SharedPreferences preferences = initSharedPreferences(context);
        if ( preferences == null ) {
            return "";
        }

        String value;
        value = preferences.getString(CONFIG_START_UP_IMG_EVE_LINK, "");
        return value;
    }

    public static String getStartupImgEveReportName(Context context) {
        SharedPreferences preferences = initSharedPreferences(context);
        if ( preferences == null ) {
            return "";
        }

        String value;
        value = preferences.getString(CONFIG_START_UP_IMG_EVE_REPORT_NAME, "");
        return value;
    }

    /**
     * Same single-commit group write as putStartupImgEveUrl, for the plain startup image keys.
     */
    public static void putStartupImgUrl(Context context, String url, String jumpUrl, long takeEffectTime, long inValidTime, String reportName) {
        SharedPreferences preferences = initSharedPreferences(context);
        if ( preferences == null ) {
            return;
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CONFIG_START_UP_IMG_URL, url);
        editor.putString(CONFIG_START_UP_IMG_LINK, jumpUrl);
        editor.putLong(CONFIG_START_UP_IMG_TAKE_EFFECT_TIME, takeEffectTime);
        editor.putLong(CONFIG_START_UP_IMG_INVALID_TIME, inValidTime);
        editor.putString(CONFIG_START_UP_IMG_REPORT_NAME, reportName);
        editor.commit();
    }

    /**
     * Reads only the plain group. The EVE group is kept separately and is not consulted.
     */
    public static String getStartupImgUrl(Context context) {
        SharedPreferences preferences = initSharedPreferences(context);
        if ( preferences == null ) {
            return "";
        }

        String value;
        value = preferences.getString(CONFIG_START_UP_IMG_URL, "");
        return value;
    }

    public static long getStartupImgInvalidTime(Context context) {
        SharedPreferences preferences = initSharedPreferences(context);
        if ( preferences == null ) {
            return 0;
        }

        long value;
        value = preferences.getLong(CONFIG_START_UP_IMG_INVALID_TIME, 0);
        return value;
    }

    public static long getStartupImgTakeEffectTime(Context context) {
        SharedPreferences preferences = initSharedPreferences(context);
        if ( preferences == null ) {
            return 0;
        }

        long value;
        value = preferences.getLong(CONFIG_START_UP_IMG_TAKE_EFFECT_TIME, 0);
        return value;
    }

    public static String getStartupImgLink(Context context) {
        SharedPreferences preferences = initSharedPreferences(context);
        if ( preferences == null ) {
            return "";
        }

        String value;
        value = preferences.getString(CONFIG_START_UP_IMG_LINK, "");
        return value;
    }

    public static String getStartupImgReportName(Context context) {
        SharedPreferences preferences = initSharedPreferences(context);
        if ( preferences == null ) {
            return "";
        }

        String value;
        value = preferences.getString(CONFIG_START_UP_IMG_REPORT_NAME, "");
        return value;
    }

    /**
     * Stores the image version on its own, outside the grouped put. The default when unset is 0.
     */
    public static void putStartupImgVersion(Context context, int version) {
        SharedPreferences preferences = initSharedPreferences(context);
        if ( preferences == null ) {
            return;
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(CONFIG_START_UP_IMG_VERSION, version);
        editor.commit();
    }

    public static int getStartupImgVersion(Context context) {
        SharedPreferences preferences = initSharedPreferences(context);
        if ( preferences == null ) {
            return 0;
        }

        int value;
        value = preferences.getInt(CONFIG_START_UP_IMG_VERSION, 0);
        return value;
    }

    /**
     * A null Context falls back to the application context. The static memo fields are not
     * touched, so removing a memoized key such as the theme leaves the old value in use until the
     * process restarts.
     */
    public static void removeData(Context context, String key) {
        if ( context == null ) {
            context = AppContext.appContext;
        }

        SharedPreferences preferences = initSharedPreferences(context);
        if ( preferences == null ) {
            return;
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * Here the memo is updated after commit, and only when preferences exist.
     */
    public static void setStockFq( int index ) {
        SharedPreferences preferences = initSharedPreferences(AppContext.appContext);
        if ( preferences == null ) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt( CONFIG_STOCK_FQ, index );
        editor.commit();
        fqItem = index;
    }
    /**
     * Memoized after the first successful read. The default is 2 when the key is unset or storage
     * is unavailable.
     */
    public static int getStockFq() {
        if ( fqItem != -1 ) {
            return fqItem;
        }
        SharedPreferences preferences = initSharedPreferences(AppContext.appContext);
        if ( preferences == null ) {
            return 2;
        }
        fqItem = preferences.getInt( CONFIG_STOCK_FQ, 2 );
        return fqItem;
    }

    /**
     * Not memoized. Default false until putQotTipsClose stores true.
     */
    public static boolean getQotTipsClose( ) {
        SharedPreferences preferences = initSharedPreferences(AppContext.appContext);
        if ( preferences == null ) {
            return false;
        }
        return preferences.getBoolean( CONFIG_QOT_CARD_TIP_CLOSE, false );
    }

    public static void putQotTipsClose(boolean setup) {
        SharedPreferences preferences = initSharedPreferences(AppContext.appContext);
        if ( preferences == null ) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean( CONFIG_QOT_CARD_TIP_CLOSE, setup );
        editor.commit();
    }

    /**
     * Reads the pop tip flag with default false on every call.
     */
    public static boolean getShowQotCardPopTips( ) {
        SharedPreferences preferences = initSharedPreferences(AppContext.appContext);
        if ( preferences == null ) {
            return false;
        }
        return preferences.getBoolean( CONFIG_QOT_CARD_POP_TIP, false );
    }

    public static void putShowQotCardPopTips(boolean setup) {
        SharedPreferences preferences = initSharedPreferences(AppContext.appContext);
        if ( preferences == null ) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean( CONFIG_QOT_CARD_POP_TIP, setup );
        editor.commit();
    }

    /**
     * Persists the K-line minute type index, then mirrors it in klineMinuteTypeItem.
     */
    public static void setStockKLineMinuteTypeItemIndex( int index ) {
        SharedPreferences preferences = initSharedPreferences(AppContext.appContext);
        if ( preferences == null ) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt( CONFIG_STOCK_KLINE_MINUTE_TYPE, index );
        editor.commit();
        klineMinuteTypeItem = index;
    }
    /**
     * Memoized, with default 0.
     */
    public static int getStockKLineMinuteTypeItemIndex( ) {
        if ( klineMinuteTypeItem != -1 ) {
            return klineMinuteTypeItem;
        }
        SharedPreferences preferences = initSharedPreferences(AppContext.appContext);
        if ( preferences == null ) {
            return 0;
        }
        klineMinuteTypeItem = preferences.getInt( CONFIG_STOCK_KLINE_MINUTE_TYPE, 0 );
        return klineMinuteTypeItem;
    }

    /**
     * Persists the index, then updates the memo.
     */
    public static void setUSTimeShareType( int index ) {
        SharedPreferences preferences = initSharedPreferences(AppContext.appContext);
        if ( preferences == null ) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt( CONFIG_US_TIME_SHARE_TYPE, index );
        editor.commit();
        usTimeShareType = index;
    }
    /**
     * Memoized, with default 1 when unset or unavailable.
     */
    public static int getUSTimeShareType( ) {
        if ( usTimeShareType != -1 ) {
            return usTimeShareType;
        }
        SharedPreferences preferences = initSharedPreferences(AppContext.appContext);
        if ( preferences == null ) {
            return 1;
        }
        usTimeShareType = preferences.getInt( CONFIG_US_TIME_SHARE_TYPE, 1 );
        return usTimeShareType;
    }

    /**
     * Persists the replay index, then updates stockReplaySetting.
     */
    public static void putReplaySetting(int index, Context context) {
        SharedPreferences preferences = initSharedPreferences(context);
        if ( preferences == null ) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt( CONFIG_REPLAY, index );
        editor.commit();
        stockReplaySetting = index;
    }

    /**
     * Memoized, with default 0.
     */
    public static int getReplaySetting(Context context) {
        if ( stockReplaySetting != -1 ) {
            return stockReplaySetting;
        }
        SharedPreferences preferences = initSharedPreferences(context);
        if ( preferences == null ) {
            return 0;
        }
        stockReplaySetting = preferences.getInt( CONFIG_REPLAY, 0 );
        return stockReplaySetting;
    }

    /**
     * Persists the gear, then updates hkBuySellGear.
     */
    public static void putHKBuySellGear(int index, Context context) {
        SharedPreferences preferences = initSharedPreferences(context);
        if ( preferences == null ) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt( CONFIG_HK_BUY_SELL_GEAR, index );
        editor.commit();
        hkBuySellGear = index;
    }
    /**
     * Returns the memo once set. Otherwise it loads the value with default 5 and keeps it.
     */
    public static int getHKBuySellGear(Context context) {
        if ( hkBuySellGear != -1 ) {
            return hkBuySellGear;
        }
        SharedPreferences preferences = initSharedPreferences(context);
        if ( preferences == null ) {
            return 1;
        }
        hkBuySellGear = preferences.getInt( CONFIG_HK_BUY_SELL_GEAR, 5 );
        return hkBuySellGear;
    }

    /**
     * Same write-then-memo order as putHKBuySellGear.
     */
    public static void putHKBuySellBrokerGear(int index, Context context) {
        SharedPreferences preferences = initSharedPreferences(context);
        if ( preferences == null ) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt( CONFIG_HK_BUY_SELL_BROKER_GEAR, index );
        editor.commit();
        hkBuySellBrokerGear = index;
    }
    /**
     * Memoized, with default 5 in both fallback paths.
     */
    public static int getHKBuySellBrokerGear(Context context) {
        if ( hkBuySellBrokerGear != -1 ) {
            return hkBuySellBrokerGear;
        }
        SharedPreferences preferences = initSharedPreferences(context);
        if ( preferences == null ) {
            return 5;
        }
        hkBuySellBrokerGear = preferences.getInt( CONFIG_HK_BUY_SELL_BROKER_GEAR, 5 );
        return hkBuySellBrokerGear;
    }

    /**
     * Stores the deep gear value and mirrors it in deepBuySellBrokerGear.
     */
    public static void putDeepBuySellGear(int index, Context context) {
        SharedPreferences preferences = initSharedPreferences(context);
        if ( preferences == null ) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt( CONFIG_US_DEEP_BUY_SELL_GEAR, index );
        editor.commit();
        deepBuySellBrokerGear = index;
    }
    /**
     * Memoized, with default 20.
     */
    public static int getDeepBuySellGear(Context context) {
        if ( deepBuySellBrokerGear != -1 ) {
            return deepBuySellBrokerGear;
        }
        SharedPreferences preferences = initSharedPreferences(context);
        if ( preferences == null ) {
            return 20;
        }
        deepBuySellBrokerGear = preferences.getInt( CONFIG_US_DEEP_BUY_SELL_GEAR, 20 );
        return deepBuySellBrokerGear;
    }

    /**
     * Stored as the caller's string with no format check. getAppStartShowAdTime returns null when
     * unset.
     */
    public static void setAppStartShowAdTime(String date) {
        SharedPreferences preferences = initSharedPreferences(AppContext.appContext);
        if ( preferences == null ) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString( APP_START_SHOW_AD_TIME, date );
        editor.commit();
    }

    public static String getAppStartShowAdTime() {
        SharedPreferences preferences = initSharedPreferences(AppContext.appContext);
        if ( preferences == null ) {
            return null;
        }
        return preferences.getString( APP_START_SHOW_AD_TIME, null );
    }

    /**
     * Records whether one-key login was used. Default false.
     */
    public static void setAppOnekeyLogin(boolean isOnekeyLogin) {
        SharedPreferences preferences = initSharedPreferences(AppContext.appContext);
        if ( preferences == null ) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean( APP_USED_ONEKEY_LOGIN, isOnekeyLogin );
        editor.commit();
    }

    public static boolean getAppOnekeyLogin() {
        SharedPreferences preferences = initSharedPreferences(AppContext.appContext);
        if ( preferences == null ) {
            return false;
        }
        return preferences.getBoolean( APP_USED_ONEKEY_LOGIN, false );
    }

    /**
     * Stores the int under the diagram key. The getter's default is 0.
     */
    public static void setImportStockIllustrativeDiagramShowStatus(Context context, int time) {
        SharedPreferences preferences = initSharedPreferences(context);
        if ( preferences == null ) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt( CONFIG_IMPORT_STOCK_ILLUSTRATIVE_DIAGRAM, time );
        editor.commit();
    }

    public static int getImportStockIllustrativeDiagramShowStatus(Context context) {
        SharedPreferences preferences = initSharedPreferences(context);
        if ( preferences == null ) {
            return 0;
        }
        return preferences.getInt( CONFIG_IMPORT_STOCK_ILLUSTRATIVE_DIAGRAM, 0 );
    }

    /**
     * The memo is set first, so getStockInfoTabConfig returns the new config even if saving fails.
     * Any exception, including one from a null preferences object, is swallowed.
     */
    public static void setStockInfoTabConfig(String config, String modelId, String subTabId) {
        try {
            stockInfoTabConfig = config;
            SharedPreferences.Editor editor = initSharedPreferences(AppContext.appContext).edit();
            editor.putString(CONFIG_STOCK_INFO_TAB, config);
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * A non-empty memo wins. Otherwise the stored string, or the default seven-tab JSON array, is
     * loaded and memoized. Storing an empty string leaves the memo empty, so each call reads the
     * file again.
     */
    public static String getStockInfoTabConfig( String modelId, String subTabId) {
        try {
            if (!TextUtils.isEmpty(stockInfoTabConfig)) {
                return stockInfoTabConfig;
            }
            SharedPreferences preferences = initSharedPreferences(AppContext.appContext);

            stockInfoTabConfig = preferences.getString(CONFIG_STOCK_INFO_TAB, "[\"quote\", \"announcement\", \"report\", \"finance\", \"profile\", \"news\", \"rating\"]");
            return stockInfoTabConfig;
        } catch (Exception e) {
        }
        // Returned when reading throws. It is the same list as the default above.
        return "[\"quote\", \"announcement\", \"report\", \"finance\", \"profile\", \"news\", \"rating\"]";

    }

    /**
     * Appends one record, event, underscore, time and a trailing comma, to the stored string, with
     * no deduplication. Example: with "A_1300000000000," stored, a call with B and 1400000000000
     * stores "A_1300000000000,B_1400000000000,". Empty events and times below the threshold are
     * dropped.
     */
    public static void setConfigSaveStockImportEventCalendar(String event, long time) {
        if (TextUtils.isEmpty(event) || time < 1262275200000l) { //大于2010年1月1日
            return;
        }

        String save = event + "_" + time;
        // The existing list is read fresh from the file on each append, so it is never held in
        // memory between calls.
        save = getConfigSaveStockImportEventCalendar() + save + ",";

        if (TextUtils.isEmpty(save)) {
            return;
        }

        SharedPreferences preferences = initSharedPreferences( AppContext.appContext );
        if ( preferences == null ) {
            return;
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString( CONFIG_SAVE_STOCK_IMPORT_EVENT_CALENDAR, save );
        editor.commit();
    }

    /**
     * Returns the raw comma-terminated list. Splitting it into event_time records is left to
     * callers.
     */
    public static String getConfigSaveStockImportEventCalendar() {
        SharedPreferences preferences = initSharedPreferences(AppContext.appContext);
        if ( preferences == null ) {
            return "";
        }
        return preferences.getString( CONFIG_SAVE_STOCK_IMPORT_EVENT_CALENDAR, "" );
    }

    /**
     * Same append scheme as setConfigSaveStockImportEventCalendar, under the import-event close
     * key.
     */
    public static void setConfigSaveStockImportEventClose(String event, long time) {
        if (TextUtils.isEmpty(event) || time < 1262275200000l) { //大于2010年1月1日
            return;
        }

        String save = event + "_" + time;
        save = getConfigSaveStockImportEventClose() + save + ",";

        if (TextUtils.isEmpty(save)) {
            return;
        }

        SharedPreferences preferences = initSharedPreferences( AppContext.appContext );
        if ( preferences == null ) {
            return;
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString( CONFIG_SAVE_STOCK_IMPORT_EVENT_CLOSE, save );
        editor.commit();
    }

    public static String getConfigSaveStockImportEventClose() {
        SharedPreferences preferences =  initSharedPreferences(AppContext.appContext);
        if ( preferences == null ) {
            return "";
        }
        return preferences.getString( CONFIG_SAVE_STOCK_IMPORT_EVENT_CLOSE, "" );
    }

    /**
     * Same append scheme, for roadshow calendar records.
     */
    public static void setConfigSaveStockRoadshowCalendar(String event, long time) {
        if (TextUtils.isEmpty(event) || time < 1262275200000l) { //大于2010年1月1日
            return;
        }

        String save = event + "_" + time;
        save = getConfigSaveStockRoadshowCalendar() + save + ",";

        if (TextUtils.isEmpty(save)) {
            return;
        }

        SharedPreferences preferences = initSharedPreferences( AppContext.appContext );
        if ( preferences == null ) {
            return;
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString( CONFIG_SAVE_STOCK_ROADSHOW_CALENDAR, save );
        editor.commit();
    }

    public static String getConfigSaveStockRoadshowCalendar() {
        SharedPreferences preferences = initSharedPreferences(AppContext.appContext);
        if ( preferences == null ) {
            return "";
        }
        return preferences.getString( CONFIG_SAVE_STOCK_ROADSHOW_CALENDAR, "" );
    }

    /**
     * Same append scheme, for roadshow close records.
     */
    public static void setConfigSaveStockRoadshowClose(String event, long time) {
        if (TextUtils.isEmpty(event) || time < 1262275200000l) { //大于2010年1月1日
            return;
        }

        String save = event + "_" + time;
        save = getConfigSaveStockRoadshowClose() + save + ",";

        if (TextUtils.isEmpty(save)) {
            return;
        }

        SharedPreferences preferences = initSharedPreferences( AppContext.appContext );
        if ( preferences == null ) {
            return;
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString( CONFIG_SAVE_STOCK_ROADSHOW_CLOSE, save );
        editor.commit();
    }

    /**
     * Returns the accumulated roadshow close list, or "" when nothing is stored.
     */
    public static String getConfigSaveStockRoadshowClose() {
        SharedPreferences preferences =  initSharedPreferences(AppContext.appContext);
        if ( preferences == null ) {
            return "";
        }
        return preferences.getString( CONFIG_SAVE_STOCK_ROADSHOW_CLOSE, "" );
    }

    /**
     * The key is supplied by the caller and used unchanged, so these entries share the file's
     * namespace with every other key in this class.
     */
    public static void setCustomStockSortInfo(String key, String sorts) {
        SharedPreferences preferences =  initSharedPreferences(AppContext.appContext);
        if ( preferences == null ) {
            return;
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString( key, sorts );
        editor.commit();
    }
    /**
     * Returns null when the key is absent or storage is unavailable.
     */
    public static String getCustomStockSortInfo(String key) {
        SharedPreferences preferences = initSharedPreferences(AppContext.appContext);
        if ( preferences == null ) {
            return null;
        }
        String value = preferences.getString(key, null);
        return value;
    }

    /**
     * The switch key is the prefix plus the user ID, so each user has their own value, for example
     * ID 42 gives BOND_WHITE_LIST42. With no ID, the suffix user is used. It goes through
     * setSwitch, so the memo is updated too.
     */
    public static void setBondGraySwitch(boolean flag) {
        String uid = UserConfig.getUserID(AppContext.appContext);
        if (TextUtils.isEmpty(uid))
            uid = "user";
        AppConfig.setSwitch("BOND_WHITE_LIST" + uid, flag);
    }

    /**
     * Returns false without reading when there is no user ID or no default account. Otherwise it
     * reads the per-user key through getSwitch's memo.
     */
    public static boolean getBondGraySwitch() {
        String uid = UserConfig.getUserID(AppContext.appContext);
        if (TextUtils.isEmpty(uid))
            return false;
        if (UserConfig.getDefaultAccount(AppContext.appContext) == null)
            return false;
        return getSwitch("BOND_WHITE_LIST" + uid, false);
    }

    /**
     * Same per-user key scheme as setBondGraySwitch, with the switch_cash_note prefix.
     */
    public static void setCashNoteGraySwitch(boolean flag) {
        String uid = UserConfig.getUserID(AppContext.appContext);
        if (TextUtils.isEmpty(uid))
            uid = "user";
        setSwitch("switch_cash_note" + uid, flag);
    }

    /**
     * Same guards as getBondGraySwitch: user ID and default account first, then getSwitch.
     */
    public static boolean getCashNoteGraySwitch() {
        String uid = UserConfig.getUserID(AppContext.appContext);
        if (TextUtils.isEmpty(uid))
            return false;
        if (UserConfig.getDefaultAccount(AppContext.appContext) == null)
            return false;
        return getSwitch("switch_cash_note" + uid, false);
    }

    /**
     * Not memoized here. isCanShowUSEtfsGuideView reads it only once per process.
     */
    public static void putMarketUSStockETFGuideViewStatus(boolean flag, Context context) {
        SharedPreferences preferences = initSharedPreferences(context);
        if ( preferences == null ) {
            return;
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean( CONFIG_MARKET_USSTOCK_ETF_GUIDE_VIEW, flag );
        editor.commit();
    }

    public static boolean getMarketUSStockETFGuideViewStatus(Context context) {
        SharedPreferences preferences = initSharedPreferences( context );
        if ( preferences == null ) {
            return false;
        }
        return preferences.getBoolean(CONFIG_MARKET_USSTOCK_ETF_GUIDE_VIEW, false);
    }

    /**
     * Memoized as 0 or 1. An unset key means on. When storage is unavailable it returns true
     * without memoizing.
     */
    public static boolean getStockTinyTimeShareSwitch() {
        if ( AppConfig.stockTinyTimeShareSwitch == 0 ) {
            return false;
        } else if ( AppConfig.stockTinyTimeShareSwitch == 1 ) {
            return true;
        }

        SharedPreferences preferences = initSharedPreferences( AppContext.appContext );
        if ( preferences == null ) {
            return true;
        }
        boolean isOpen = preferences.getBoolean(STOCK_TIME_SHARE_LIST_SWITCH, true);

        if ( isOpen ) {
            AppConfig.stockTinyTimeShareSwitch = 1;
        } else {
            AppConfig.stockTinyTimeShareSwitch = 0;
        }

        return isOpen;
    }

    /**
     * The memo is set before the null check, so the choice applies for this process even if it
     * cannot be saved.
     */
    public static void setStockTinyTimeShareSwitch(boolean isOpen) {
        if ( isOpen ) {
            AppConfig.stockTinyTimeShareSwitch = 1;
        } else {
            AppConfig.stockTinyTimeShareSwitch = 0;
        }

        SharedPreferences preferences = initSharedPreferences( AppContext.appContext );
        if ( preferences == null ) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean( STOCK_TIME_SHARE_LIST_SWITCH, isOpen );
        editor.commit();
    }

    /**
     * The memo is set before the write, so getH5Manifest returns the new manifest at once.
     */
    public static void setH5Manifest(String manifest) {
        h5OfflineManifest = manifest;

        SharedPreferences preferences = initSharedPreferences( AppContext.appContext );
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString( CONFIG_H5_MANIFEST, manifest );
        editor.commit();
    }

    /**
     * Returns the memo if it is non-empty. Otherwise it loads the value and memoizes it, but an
     * empty stored value keeps the memo empty, so each call reads the file again.
     */
    public static String getH5Manifest() {
        if ( !TextUtils.isEmpty(h5OfflineManifest) ) {
            return h5OfflineManifest;
        }

        SharedPreferences preferences = initSharedPreferences( AppContext.appContext );
        h5OfflineManifest = preferences.getString( CONFIG_H5_MANIFEST, "" );
        return h5OfflineManifest;
    }

    /**
     * The per-user key is built from the current user ID and read through getSwitch. The setter
     * builds the same key, so a value set under one user is not seen under another.
     */
    public static boolean getStockTodayProfitSwitch() {
        return getSwitch("STOCK_PL" + UserConfig.getUserID(AppContext.appContext), false);
    }

    public static void setStockTodayProfitSwitch(boolean flag) {
        setSwitch("STOCK_PL" + UserConfig.getUserID(AppContext.appContext), flag);
    }

    /**
     * Decision kept for the life of the process: -1 undecided, 0 hide, 1 show.
     */
    private static byte showUSEtfsGuideViewFlag = -1;
    /**
     * Shows the guide only when the USETF_GUIDE switch is on and the stored guide status is still
     * false. For example, switch true and status false gives 1. The answer is fixed after the
     * first call, so later changes to either input take effect only after a restart.
     */
    public static boolean isCanShowUSEtfsGuideView(Context context) {
        if(showUSEtfsGuideViewFlag != -1){
            return showUSEtfsGuideViewFlag == 1 ? true : false;
        }
        if(!getSwitch("USETF_GUIDE", false)){
            showUSEtfsGuideViewFlag = 0;
            return false;
        }
        if(getMarketUSStockETFGuideViewStatus(context)){
            showUSEtfsGuideViewFlag = 0;
            return false;
        }
        showUSEtfsGuideViewFlag = 1;
        return true;
    }

    /**
     * Empty input is ignored, so an empty value cannot overwrite a stored config.
     */
    public static void putServerLanguageAndZDFColorConfig(String serverLanguageAndZDFColorConfig) {
        if (TextUtils.isEmpty(serverLanguageAndZDFColorConfig)) {
            return;
        }

        SharedPreferences preferences = initSharedPreferences( AppContext.appContext );
        if ( preferences == null ) {
            return;
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString( CONFIG_SERVER_LANGUAGE_AND_ZDF_COLOR, serverLanguageAndZDFColorConfig );
        editor.commit();
    }

    /**
     * Returns "" when nothing is stored. Parsing is left to callers.
     */
    public static String getServerLanguageAndZDFColorConfig() {
        SharedPreferences preferences = initSharedPreferences( AppContext.appContext );
        if ( preferences == null ) {
            return "";
        }

        return preferences.getString( CONFIG_SERVER_LANGUAGE_AND_ZDF_COLOR, "" );
    }

    /**
     * Loads once with default 1 and memoizes the result.
     */
    public static int getStockMarketSortConfig() {
        if (stockMarketSortConfig == -1) {
            SharedPreferences preferences = initSharedPreferences( AppContext.appContext );
            if ( preferences == null ) {
                return stockMarketSortConfig;
            }

            stockMarketSortConfig = preferences.getInt( CONFIG_STOCK_SORT_KEY, 1);
        }
        return stockMarketSortConfig;
    }

    /**
     * The memo is set before the null check, so the sort type applies for this process even when
     * it cannot be saved.
     */
    public static void setStockMarketSortConfig(int sortType) {
        stockMarketSortConfig = sortType;

        SharedPreferences preferences = initSharedPreferences( AppContext.appContext );
        if ( preferences == null ) {
            return;
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt( CONFIG_STOCK_SORT_KEY, sortType );
        editor.commit();
    }

    /**
     * Single entry point for the preference file. It uses the given Context, else
     * AppContext.appContext, and returns null only when both are null, which callers treat as
     * storage being unavailable. MODE_PRIVATE limits the file to this app.
     */
    public static SharedPreferences initSharedPreferences(Context context) {
        if ( context == null ) {
            context = AppContext.appContext;
        }
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences( CONFIG_APP, Context.MODE_PRIVATE );
    }
}
