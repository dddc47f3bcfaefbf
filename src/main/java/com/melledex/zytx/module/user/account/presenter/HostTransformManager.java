/*
 * Rewrites request URLs through a process-wide map from domain to target ("host:port" or bare
 * host) and answers lookups against that map by domain or by target. queryAppHostMap posts the
 * user and app identifiers to the host-transform endpoint. On success it saves the raw domain list
 * and installs a freshly built map. When that list yields no entries, it probes the trade host
 * through checkTradeHostEnable, which falls back to checkTradeHostEnableUseIP after repeated
 * server errors. On a server error, queryAppHostMap loads the bundled asset when no saved copy
 * exists and schedules a single delayed retry. getDefaultHostMap and loadInsideConfig merge
 * entries into the current map instead of replacing it.
 */
package com.melledex.zytx.module.user.account.presenter;

import android.os.Handler;
import android.text.TextUtils;

import com.melledex.base.http.AHttpResponseHandler;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.response.HttpResponseHandler;
import com.melledex.zytx.statistics.StatisticsHelper;
import com.melledex.zytx.utils.FileUtil;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.utils.log.LogTool;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps a process-wide map from domain to a target value, either "host:port" or a bare host, and
 * rewrites URLs through it. All state is static. The map is a plain HashMap; queryAppHostMap
 * fills a new one and then swaps it in while the other methods read the current one.
 */
public class HostTransformManager {

    /**
     * Used both as the log tag and as the request tag for every ServerApiClient call in this
     * class.
     */
    private static String TAG = "HostTransformManager";

    // 域名映射表
    public static volatile HashMap<String, String> originalLinkToTTLMap = new HashMap<>();

    /**
     * Only setIsRetry changes this, so queryAppHostMap schedules at most one delayed retry until
     * something calls setIsRetry(false).
     */
    private static boolean isRetry = false;

    /**
     * Starts true and is overwritten only when a successful host-map response carries a readable
     * boolean isApprovalStage; a value that fails to parse keeps the previous one.
     */
    public static boolean isApprovalStage = true;

    /**
     * 按域名映射表替换url中的域名
     *
     * @param originalLink url
     */
    public static String appHostTransform(String originalLink) {
        try {
            if (LogTool.DEBUG) {
                com.melledex.base.log.LogTool.debug(TAG, "\n\n\n---------------------------------------------------------------------\n");
                com.melledex.base.log.LogTool.debug(TAG, "换域名前的url = " + originalLink);
            }

            // Null or empty input returns before URL parsing, so a null link never reaches the
            // catch block.
            if (TextUtils.isEmpty(originalLink)) {
                return originalLink;
            }

            // 拿到host
            String strHost = new URL(originalLink).getHost();
            if (LogTool.DEBUG) {
                com.melledex.base.log.LogTool.debug(TAG, "换域名前的host = " + strHost);
            }

            // The key comparison is case-sensitive, unlike getIpAndPortFromHost, which ignores
            // case.
            if (null != originalLinkToTTLMap && !originalLinkToTTLMap.isEmpty()) {
                Iterator iter = originalLinkToTTLMap.keySet().iterator();
                while (iter.hasNext()) {
                    String key = (String) iter.next();
                    if (strHost.equals(key)) {
                        // A key whose value is null leaves the link unchanged but still ends the
                        // search.
                        String value = originalLinkToTTLMap.get(key);
                        if (null != value) {
                            // 替换域名
                            originalLink = originalLink.replace(key, value);

                            boolean isTestDomain = false;
                            // Only a debug build whose server setting is 2 or below counts as a
                            // test domain; for these, the rewritten link keeps plain http.
                            if (AppConfig.getServerAddressSetting(AppContext.appContext) <= 2 && LogTool.DEBUG) {
                                isTestDomain = true;
                            }

                            // 如果不是测试域名，且是http，替换成https
                            if (!isTestDomain && originalLink.startsWith("http:")) {
                                // The check above guarantees that the link starts with "http:", so
                                // replaceFirst changes only the scheme; an https link never enters
                                // this branch.
                                originalLink = originalLink.replaceFirst("http", "https");
                            }

                        }
                        // At most one key is applied, so a target that itself appears as a key is
                        // not rewritten a second time.
                        break;
                    }
                }
            }

            if (LogTool.DEBUG) {
                com.melledex.base.log.LogTool.debug(TAG, "换域名后的url = " + originalLink);
                com.melledex.base.log.LogTool.debug(TAG, "\n---------------------------------------------------------------------\n\n\n");
            }

        } catch (Exception e) {
            // This path is reached when new URL throws, as java.net.URL does for the ws and wss
            // schemes it has no handler for. These links are then matched by hand.
            try {
                // 替换ws的域名
                if (originalLink.startsWith("ws://")) {
                    String strHost2 = originalLink.replace("ws://", "").split("/")[0];
                    String value2 = originalLinkToTTLMap.get(strHost2);
                    if (value2 != null) {
                        originalLink = originalLink.replace(strHost2, value2);
                        // A ws link that hits the map is always upgraded to wss; unlike the http
                        // branch, there is no test-domain check here.
                        originalLink = originalLink.replace("ws:", "wss:");
                    }
                } else if (originalLink.startsWith("wss://")) {
                    String strHost2 = originalLink.replace("wss://", "").split("/")[0];
                    String value2 = originalLinkToTTLMap.get(strHost2);
                    if (value2 != null) {
                        // A wss link keeps its scheme and only has its host text replaced.
                        originalLink = originalLink.replace(strHost2, value2);
                    }
                }
            } catch (Exception e1) {
                // If the hand matching fails, the link is returned in whatever state it had
                // reached.
                com.melledex.base.log.LogTool.debug(TAG, "ws域名转换错误, e1 = " + e1.toString());
            }

            if (LogTool.DEBUG) {
                com.melledex.base.log.LogTool.debug(TAG, "Exception，换域名后的url = " + originalLink);
                com.melledex.base.log.LogTool.debug(TAG, "\n---------------------------------------------------------------------\n\n\n");
            }
        }

        return originalLink;
    }

    /**
     * 检查域名地址是否在白名单中
     *
     * @return 如果在白名单中，返回true
     */
    public static boolean checkHostInWhiteList(String host) {
        boolean isHostInList = false;
        if (TextUtils.isEmpty(host) || originalLinkToTTLMap.isEmpty()) {
            return isHostInList;
        }

        Iterator iter = originalLinkToTTLMap.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            String value = originalLinkToTTLMap.get(key);
            if (null != value) {
                if (value.contains(":")) {
                    value = value.substring(0, value.indexOf(":"));
                }

                if (host.equals(value)) {
                    isHostInList = true;
                    break;
                }
            }
        }

        return isHostInList;
    }

    public static boolean checkHostTransform(String host, int port) {
        if (TextUtils.isEmpty(host) || originalLinkToTTLMap.isEmpty()) {
            return false;
        }
        boolean isReady = originalLinkToTTLMap.containsValue(host);
        // 如果查询不到结果，带上端口，再查询一次
        if (!isReady) {
            isReady = originalLinkToTTLMap.containsValue(host + ":" + port);
        }
        return isReady;
    }

    /**
     * 通过ip地址+端口，检查交易配置是否填好。
     */
    public static void checkTradeHostEnableUseIP() {
        // The probe sends no query parameters; params stays empty.
        Map<String, String> params = new LinkedHashMap<>();

        String useIp;
        boolean isDebugDomain = false;

        // Only a debug build with a server setting of 2 or below uses the LAN address over plain
        // http; every other build uses the fixed address over https.
        if (LogTool.DEBUG) {
            boolean isTestDomain = false;
            if (AppConfig.getServerAddressSetting(AppContext.appContext) <= 2) {
                isTestDomain = true;
            }

            if (isTestDomain) {
                useIp = "192.168.99.181:8888";
                isDebugDomain = true;
            } else {
                useIp = "203.0.113.10:8081";
            }

        } else {
            useIp = "203.0.113.10:8081";
        }

        String baseUrl;
        if (isDebugDomain) {
            baseUrl = "http://" + useIp;
        } else {
            baseUrl = "https://" + useIp;
        }
        // Run setting -Dzytx.server=HOST:PORT: the probe goes to a server on this machine instead.
        String localServer = System.getProperty("zytx.server");
        // The override is applied after the scheme is chosen, so it works from the http or https
        // base built above.
        if (localServer != null && !localServer.isEmpty()) {
            baseUrl = ServerApiConstants.toLocalServer(baseUrl, localServer);
        }

        // A final copy lets the anonymous handler report which address was probed.
        final String finalTradeIP = useIp;

        // Success and business failure both upload a statistics record naming the address; a
        // server error only logs it.
        AHttpResponseHandler handler = new HttpResponseHandler() {
            @Override
            public void onResponseFail(int code, String msg, JsonElement response) {
                StatisticsHelper.getInstance().uploadLogcatRecord("InsideDomain", finalTradeIP);
                com.melledex.base.log.LogTool.debug(TAG, "checkTradeHostEnableUseIP, onResponseFail = " + msg);
            }

            @Override
            public void onResponseSuccess(String successMsg, JsonElement response) {
                StatisticsHelper.getInstance().uploadLogcatRecord("InsideDomain", finalTradeIP);
                com.melledex.base.log.LogTool.infoLong(TAG, "checkTradeHostEnableUseIP, onResponseSuccess = " + response);
            }

            @Override
            public void onServerError(int code, String msg) {
                com.melledex.base.log.LogTool.debug(TAG, "checkTradeHostEnableUseIP, onServerError = " + msg);
            }
        };
        com.melledex.base.log.LogTool.debug(TAG, "checkTradeHostEnableUseIP, url = " + baseUrl + ServerApiConstants.URL_CHECK_TRADE_HOST);
        handler.setUseSynchronousMode(true);
        ServerApiClient.getInstance(AppContext.appContext).doGetAbsoluteUrl(baseUrl + ServerApiConstants.URL_CHECK_TRADE_HOST, TAG, params, handler);
    }

    /**
     * Shared by every retry of checkTradeHostEnable and reset once a response arrives or the probe
     * switches to the IP address.
     */
    private static int retryCheckTradeHostTimes = 0;
    /**
     * 用于检查交易配置是否填好。
     */
    public static void checkTradeHostEnable() {
        // Sends an empty GET to TRADE_SERVER_HOST plus the check path; only onServerError retries.
        Map<String, String> params = new LinkedHashMap<>();
        AHttpResponseHandler handler = new HttpResponseHandler() {
            @Override
            public void onResponseFail(int code, String msg, JsonElement response) {
                // Any response from the server, even a failed one, ends the retry sequence.
                retryCheckTradeHostTimes = 0;
                com.melledex.base.log.LogTool.debug(TAG, "checkTradeHostEnable, onResponseFail = " + msg);
            }

            @Override
            public void onResponseSuccess(String successMsg, JsonElement response) {
                retryCheckTradeHostTimes = 0;
                com.melledex.base.log.LogTool.infoLong(TAG, "checkTradeHostEnable, onResponseSuccess = " + response);
            }

            @Override
            public void onServerError(int code, String msg) {
                com.melledex.base.log.LogTool.debug(TAG, "checkTradeHostEnable, onServerError = " + msg);
                // Traced from 0: errors raise the counter to 1, 2 and 3, each time calling this
                // method again. At 3 the next error resets it and probes by IP, giving four
                // requests to the trade host before the IP probe.
                if (retryCheckTradeHostTimes < 3) {
                    retryCheckTradeHostTimes++;
                    checkTradeHostEnable();
                } else {
                    retryCheckTradeHostTimes = 0;
                    checkTradeHostEnableUseIP();
                }
            }
        };
        com.melledex.base.log.LogTool.debug(TAG, "checkTradeHostEnable, url = " + (ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_CHECK_TRADE_HOST));
        handler.setUseSynchronousMode(true);
        ServerApiClient.getInstance(AppContext.appContext).doGetAbsoluteUrl(ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_CHECK_TRADE_HOST, TAG, params, handler);
    }

    /**
     * 从本地保存的配置获取转换字典，用于查询失败的情况
     */
    public static void getDefaultHostMap() {
        try {
            // Reads the raw domain list that queryAppHostMap saved under the same key it uses as
            // its request path.
            String defaultHostMapStr = AppConfig.getMetadata(AppContext.appContext, ServerApiConstants.URL_HOST_TRANSFORM);

            com.melledex.base.log.LogTool.debug(TAG, "getDefaultHostMap = " + defaultHostMapStr);

            // A saved "[]" passes this check and simply parses to an empty array, adding nothing.
            if (!TextUtils.isEmpty(defaultHostMapStr) && !"{}".equals(defaultHostMapStr)) {
                JsonArray array = GsonUtil.parseElement(defaultHostMapStr, JsonElement.class).getAsJsonArray();
                for (int i = 0; i < array.size(); i++) {
                    JsonObject temp = array.get(i).getAsJsonObject();
                    if (temp == null) {
                        continue;
                    }

                    // An entry without "domain" or "ipPort" throws here, which ends the load in
                    // the catch below; entries already added stay in the map.
                    String domain = temp.get("domain").getAsString();
                    String ipPort = temp.get("ipPort").getAsString();

                    if (!TextUtils.isEmpty(domain) && !TextUtils.isEmpty(ipPort)) {
                        // Puts into the current map without clearing it, so saved entries
                        // overwrite matching domains and leave other entries in place.
                        originalLinkToTTLMap.put(domain, ipPort);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up a domain ignoring case and returns its "host:port" or bare-host target, or null
     * when nothing matches. For example, "API.example.com" finds the key "api.example.com".
     */
    public static String getIpAndPortFromHost(String host) {
        String ipAndPort = null;

        if (TextUtils.isEmpty(host) || originalLinkToTTLMap.isEmpty()) {
            return ipAndPort;
        }

        Iterator iter = originalLinkToTTLMap.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            if (host.equalsIgnoreCase(key)) {
                ipAndPort = originalLinkToTTLMap.get(key);
                break;
            }
        }
        return ipAndPort;
    }

    /**
     * Returns the live map, so writes through it change what the lookups above see. A caller that
     * keeps this reference will not see the new map queryAppHostMap installs later.
     */
    public static HashMap<String, String> getDomainMap() {
        return originalLinkToTTLMap;
    }

    public static boolean isHostMapEmpty() {
        if (originalLinkToTTLMap.isEmpty()) {
            return true;
        }
        return false;
    }

    public static void queryAppHostMap() {

        // operatorNo and tel fall back to "" when unset, so every request body carries the same
        // five keys.
        Map<String, String> equals = new LinkedHashMap<>();
        String userID = UserConfig.getUserID(AppContext.appContext);
        userID = (null == userID) ? "" : userID;
        equals.put("operatorNo", userID);
        String tel = UserConfig.getUserMobile(AppContext.appContext);
        tel = (null == tel) ? "" : tel;
        equals.put("tel", tel);
        equals.put("os", "android");
        equals.put("app_channel", AppContext.FLAVOR);
        equals.put("app_version", "4.0.0");

        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String jsonParams = gson.toJson(equals);

        com.melledex.base.log.LogTool.debug(TAG, "queryAppHostMap jsonParams = " + jsonParams);

        RequestBody params = RequestBody.create(
                MediaType.get("application/json; charset=utf-8"), jsonParams);

        AHttpResponseHandler handler = new HttpResponseHandler() {
            @Override
            public void onResponseFail(int code, String msg, JsonElement response) {
                com.melledex.base.log.LogTool.debug(TAG, "queryAppHostMap onResponseFail, " + response);
            }

            @Override
            public void onResponseSuccess(String successMsg, JsonElement response) {
                com.melledex.base.log.LogTool.debug(TAG, "queryAppHostMap onResponseSuccess, " + response);
                // A null body changes nothing; the current map and the saved copy stay as they
                // were.
                if (response != null) {
                    try {
                        JsonObject object = response.getAsJsonObject();
                        boolean success = object.get("success").getAsBoolean();
                        // When success is false, the map and the saved copy are left untouched.
                        // The map is replaced only after result is read, so an exception before
                        // that keeps the previous map and one in the domain loop leaves it partly filled.
                        if (success) {
                            // 重置域名列表
                            HashMap<String, String> newMap = new HashMap<>();

                            JsonObject httpResult = object.getAsJsonObject("result");
                            if (httpResult.has("isApprovalStage")) {
                                try {
                                    // Inside its own try, so a non-boolean isApprovalStage keeps
                                    // the old value and the domain processing still runs.
                                    isApprovalStage = httpResult.get("isApprovalStage").getAsBoolean();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            if (!httpResult.has("domains")) {
                                // With no domains, the map is emptied and "[]" is saved. Because
                                // "[]" is neither empty nor "{}", a later server error will not
                                // load the bundled asset.
                                originalLinkToTTLMap = newMap;
                                AppConfig.setMetadata(AppContext.appContext, ServerApiConstants.URL_HOST_TRANSFORM, "[]");
                                checkTradeHostEnable();
                                return;
                            }

                            JsonArray resultList = httpResult.getAsJsonArray("domains");
                            // A present but empty list is handled the same way as a missing one.
                            if (null == resultList || resultList.size() == 0) {
                                originalLinkToTTLMap = newMap;
                                AppConfig.setMetadata(AppContext.appContext, ServerApiConstants.URL_HOST_TRANSFORM, "[]");
                                checkTradeHostEnable();
                                return;
                            }

                            // The raw list is saved before parsing, so entries skipped below are
                            // still in the copy that getDefaultHostMap reads.
                            AppConfig.setMetadata(AppContext.appContext, ServerApiConstants.URL_HOST_TRANSFORM, resultList.toString());

                            try {
                                for (int i = 0; i < resultList.size(); i++) {
                                    JsonObject temp = resultList.get(i).getAsJsonObject();
                                    if (temp == null) {
                                        continue;
                                    }

                                    String domain = temp.get("domain").getAsString();
                                    String ipPort = temp.get("ipPort").getAsString();

                                    // Entries with an empty domain or ipPort are dropped; a
                                    // repeated domain keeps its last value.
                                    if (!TextUtils.isEmpty(domain) && !TextUtils.isEmpty(ipPort)) {
                                        newMap.put(domain, ipPort);
                                    }
                                }
                                originalLinkToTTLMap = newMap;

                                // If every entry was dropped, the saved copy is overwritten with
                                // "[]" and the trade host is probed, as for an empty list.
                                if (originalLinkToTTLMap.isEmpty()) {
                                    AppConfig.setMetadata(AppContext.appContext, ServerApiConstants.URL_HOST_TRANSFORM, "[]");
                                    checkTradeHostEnable();
                                }

                            } catch (Exception e) {
                                // This path installs whatever was parsed so far, but skips the
                                // empty check and trade-host probe, even if nothing was parsed.
                                originalLinkToTTLMap = newMap;
                                e.printStackTrace();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onServerError(int code, String msg) {
                com.melledex.base.log.LogTool.debug(TAG, "queryAppHostMap onServerError, " + msg);

                // 获取到本地的域名映射列表
                String defaultHostMap = AppConfig.getMetadata(AppContext.appContext, ServerApiConstants.URL_HOST_TRANSFORM);
                com.melledex.base.log.LogTool.debug(TAG, "getDefaultHostMap = " + defaultHostMap);
                // 如果请求失败并且本地域名映射列表为空，加载内置文件
                if (TextUtils.isEmpty(defaultHostMap) || "{}".equals(defaultHostMap)) {
                    // Merges the bundled entries into the current map instead of replacing it.
                    loadInsideConfig();
                }

                // 只重试一次
                if (!isRetry()) {
                    // The flag is set before the handler check, so with no main handler no retry
                    // is scheduled now or on later errors.
                    setIsRetry(true);
                    Handler mainHandler = AppContext.appContext.mainHandler;
                    if (mainHandler != null) {
                        // The retry runs once, 10000 ms (10 s) later, on the main handler's
                        // thread.
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                queryAppHostMap();
                            }

                        }, 10000);
                    }
                }
            }
        };
        handler.setUseSynchronousMode(true); // 同步请求模式
        // The same URL_HOST_TRANSFORM constant is both the request path here and the metadata key
        // for the saved list.
        ServerApiClient.getInstance(AppContext.appContext).
                doPostAbsoluteUrl(null, ServerApiConstants.KAPIHost + ServerApiConstants.URL_HOST_TRANSFORM, TAG, params, handler);
    }

    public static void loadInsideConfig() {
        try {
            // In debug builds, the asset is read only when the server setting is PROD or PRE; TEST
            // and any other setting load nothing. Release builds always read it.
            int index = AppConfig.getServerAddressSetting(AppContext.appContext);
            InputStream is = null;
            if (LogTool.DEBUG) {
                if (index == ServerApiConstants.ServiceSettingEnum.PROD.hostIndex || index == ServerApiConstants.ServiceSettingEnum.PRE.hostIndex) {
                    is = AppContext.appContext.getAssets().open("json/prod-inside.json");
                } else if (index == ServerApiConstants.ServiceSettingEnum.TEST.hostIndex) {
                    // 测试环境不加载内置配置
                }
            } else {
                is = AppContext.appContext.getAssets().open("json/prod-inside.json");
            }

            if (is != null) {
                byte[] bytes = FileUtil.readFileBytes(is);
                // Decoded with the platform default charset, which on Android is UTF-8.
                String result = new String(bytes);
                // The asset's top level must be a JSON array of objects with domain and ipPort;
                // anything else throws and is logged below.
                JsonArray array = GsonUtil.parseElement(result, JsonElement.class).getAsJsonArray();
                for (int i = 0; i < array.size(); i++) {
                    JsonObject temp = array.get(i).getAsJsonObject();

                    if (temp == null) {
                        continue;
                    }

                    String domain = temp.get("domain").getAsString();
                    String ipPort = temp.get("ipPort").getAsString();
                    if (!TextUtils.isEmpty(domain) && !TextUtils.isEmpty(ipPort)) {
                        // Writes through getDomainMap into the current map, so it merges with
                        // entries already there.
                        HostTransformManager.getDomainMap().put(domain, ipPort);
                    }
                }
            }

        } catch (Exception e) {
            com.melledex.base.log.LogTool.error(TAG, e.toString());
        }
    }

    static String getTag() {
        return TAG;
    }

    /**
     * Package-private accessors let code in this package read the retry flag or set it back to
     * false to allow another delayed retry.
     */
    static boolean isRetry() {
        return isRetry;
    }

    static void setIsRetry(boolean isRetry) {
        HostTransformManager.isRetry = isRetry;
    }

    /**
     * Setting the counter to 3, for example, makes the next trade-host server error skip retries
     * and probe by IP straight away.
     */
    static int getRetryCheckTradeHostTimes() {
        return retryCheckTradeHostTimes;
    }

    static void setRetryCheckTradeHostTimes(int retryCheckTradeHostTimes) {
        HostTransformManager.retryCheckTradeHostTimes = retryCheckTradeHostTimes;
    }
}
