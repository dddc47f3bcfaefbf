/*
 * Singleton that sends the app's background configuration, permission and telemetry requests to
 * several backend hosts. It turns the JSON replies into stored switches and metadata in AppConfig
 * and UserConfig, and announces changes through EventBus. Each request method builds an ordered
 * parameter map, serialises it with Gson into a JSON body, sets its response handler to
 * synchronous mode, and sends it through ServerApiClient. Shared fields carry state between calls:
 * MD5 digests of earlier replies let unchanged data be skipped, timestamps throttle repeated
 * calls, and bannerMap caches banner entries. The banner request hands on to the account tab
 * request on each of its paths, and the tab request's timestamp decides whether the whitelist
 * reply may post a menu event.
 */
package com.melledex.zytx.statistics;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melledex.base.http.AHttpResponseHandler;
import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.constants.SwitchConstants;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.db.DatabaseHelper;
import com.melledex.zytx.db.StockDictionaryEntity;
import com.melledex.zytx.event.stock.QuoteCardPermissionChangeEvent;
import com.melledex.zytx.event.trade.MarketRoleEvent;
import com.melledex.zytx.event.trade.TradeMenuChangeEvent;
import com.melledex.zytx.event.ui.UpdatePoreListEvent;
import com.melledex.zytx.event.user.HKQuotationUpgradeCloseEvent;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.WebServerConstants;
import com.melledex.zytx.http.response.HttpResponseHandler;
import com.melledex.zytx.http.response.stock.StockDictionaryModel;
import com.melledex.zytx.module.main.trade.model.AccountOverviewTabModel;
import com.melledex.zytx.module.user.account.presenter.HostTransformManager;
import com.melledex.zytx.module.user.model.TradeAccountModel;
import com.melledex.zytx.utils.Base64;
import com.melledex.zytx.utils.DateUtil;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.utils.HarmonyOSUtil;
import com.melledex.zytx.utils.HashUtil;
import com.melledex.zytx.utils.Helper.JsonParseUtil;
import com.melledex.zytx.utils.NetUtils;
import com.melledex.zytx.utils.SerialUtil;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.utils.ToastUtil;
import com.melledex.zytx.utils.TraceIdUtil;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.websocket.WebSocketDataHandler;
import com.melledex.zytx.widget.AlertDialogBuilder;
import com.melledex.zytx.widget.AlertDialogView;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class StatisticsHelper {


    /**
     * Bound to the looper of the HandlerThread started in the constructor. Runnables given to
     * post, postDelayed and removeCallbacks therefore run one after another on that background
     * thread, not on the caller's thread.
     */
    private Handler mHandler;

    /**
     * Queues r on the statistics background thread. Tasks run in the order they were posted.
     */
    public void post(Runnable r) {
        mHandler.post(r);
    }

    /**
     * Queues r to run on the statistics thread after delayed milliseconds. Handler measures the
     * delay on the uptime clock, so time the device spends in deep sleep does not count toward it.
     */
    public void postDelayed(Runnable r, long delayed) {
        mHandler.postDelayed(r, delayed);
    }

    /**
     * Drops pending posts of this same Runnable instance that have not started yet. A task that is
     * already running is not interrupted, and a different Runnable object with identical code is
     * not matched.
     */
    public void removeCallbacks(Runnable r) {
        mHandler.removeCallbacks(r);
    }

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * helper, with its handler set, to every thread that reads the field.
     */
    private static volatile StatisticsHelper instance;

    private StatisticsHelper() {
        // The thread must be started before getLooper is called. getLooper waits until the started
        // thread has prepared its looper, so the Handler below is bound to a live looper rather
        // than null.
        HandlerThread handlerThread = new HandlerThread("StatisticsHandlerThread");
        handlerThread.start();
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = new Handler(handlerThread.getLooper());
    }

    /**
     * Double-checked locking. The unlocked null test skips the monitor once the instance exists.
     * The second test inside the lock stops two threads that both saw null from each building a
     * helper, and so each starting its own HandlerThread.
     */
    public static StatisticsHelper getInstance() {
        if (instance == null) {
            synchronized (StatisticsHelper.class) {
                if (instance == null) {
                    instance = new StatisticsHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Digest of the last quote-permission reply handled by checkQuoteCardPermissions. A reply with
     * the same digest is ignored unless the caller asks for an event. It is cleared to null while
     * the quote socket is in downgrade, so the first reply after that is processed again.
     */
    public String lastQuotePermissionResponseMD5;

    /**
     * Reports whether JVM system properties name a proxy. The http host and port are read first,
     * and only when that host is empty are both values replaced by the https pair. Host and port
     * must both be non-empty, so a host without a port counts as no proxy. Any exception during
     * the lookup yields false. The result is sent as ex_vpn in the cmd-report telemetry bodies
     * below.
     */
    private static boolean isNetWorkProxy() {
        try {

            String proxyHost = System.getProperty("http.proxyHost");
            String proxyPort = System.getProperty("http.proxyPort");
            // Example: with http.proxyHost unset, https.proxyHost=h and https.proxyPort=8888, the
            // result is true. With http.proxyHost=h and http.proxyPort unset, the result is false,
            // because the https pair is not consulted once an http host is present.
            if (TextUtils.isEmpty(proxyHost)) {
                proxyHost = System.getProperty("https.proxyHost");
                proxyPort = System.getProperty("https.proxyPort");
            }
            return !TextUtils.isEmpty(proxyHost) && !TextUtils.isEmpty(proxyPort);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 查询菜单列表
     *
     * @param parentCode
     */
    public synchronized void chackPortList(final String parentCode) {
        // Nothing is sent unless an application context exists and NetUtils reports both a
        // non-zero network state and a connected network, so offline calls are dropped rather than
        // queued. The method is synchronized on the singleton, so it also runs one at a time with
        // the other synchronized request methods while the request is issued.
        if (AppContext.appContext != null && NetUtils.getNetworkState(AppContext.appContext) != 0
                && NetUtils.isNetConnected(AppContext.appContext)) {
            Map<String, Object> params = new LinkedHashMap<>();
            String traceId = TraceIdUtil.getTraceId(AppContext.appContext);
            // token is sent as an empty string rather than omitted. The LinkedHashMap keeps keys
            // in insertion order, so the JSON body lists token, parentCode and traceLogId in that
            // order.
            params.put("token", "");
            params.put("parentCode", parentCode);
            params.put("traceLogId", traceId);


            // disableHtmlEscaping stops Gson from turning characters such as <, >, &, = and ' into
            // unicode escapes, so parameter values reach the server as written.
            String jsonParams = new GsonBuilder().disableHtmlEscaping().create().toJson(params);
            LogTool.debug("StatisticsHelper", "chackPortList, jsonParams = " + jsonParams);
            // The charset in the media type makes OkHttp encode the JSON string as UTF-8 for the
            // request body.
            RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);
            AHttpResponseHandler responseHandler = new HttpResponseHandler() {

                @Override
                public void onResponseFail(int statusCode, String tips, JsonElement response) {
                    LogTool.debug("StatisticsHelper", "chackPortList, onResponseFail = " + tips);


                }

                @Override
                public void onResponseSuccess(String tips, JsonElement response) {
                    LogTool.debug("StatisticsHelper", "chackPortList, jsonParams = " + response);

                    // Collects the uiType entries accepted from this reply. It stays empty when
                    // the reply is null, reports success false, or fails to parse. The cleanup and
                    // event decisions below both depend on whether it is empty.
                    Map<String, String> data = new HashMap<String, String>();
                    if (null != response) {
                        try {
                            JsonObject json = response.getAsJsonObject();
                            boolean success = json.get("success").getAsBoolean();
                            if (success) {
                                JsonArray array = json.getAsJsonArray("result");
                                if (null != array && array.size() > 0) {
                                    for (int i = 0; i < array.size(); i++) {
                                        JsonObject obj = array.get(i).getAsJsonObject();
                                        // An entry with no uiType key, or a JSON null there, makes
                                        // getAsString throw. The catch below logs that and stops
                                        // the loop, so later entries in the array are not read.
                                        // Only an empty string is skipped item by item.
                                        String uiType = obj.get("uiType").getAsString();
                                        if (TextUtils.isEmpty(uiType)) {
                                            continue;
                                        }
                                        String s = obj.toString();
                                        // Each entry is stored whole, as its JSON text, under its
                                        // uiType key. Entries written before a later entry fails
                                        // to parse stay stored.
                                        AppConfig.setMetadata(AppContext.appContext, uiType, s);
                                        data.put(uiType, s);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            LogTool.error("StatisticsHelper", e.toString());
                        }
                    }
                    // Only two parent codes clean up stale data. When the reply for LOGIN_CODE
                    // lacks LOGIN_SINGAPORE, or the reply for DIGITAL_CURRENCY lacks
                    // DIGITAL_CURRENCY, the lower-cased key is removed. Because data is also empty
                    // after a failed or unparseable reply, such a reply removes the key as well.
                    if ("LOGIN_CODE".equals(parentCode)) {
                        if (!data.containsKey("LOGIN_SINGAPORE")) {
                            AppConfig.removeData(AppContext.appContext, "LOGIN_SINGAPORE".toLowerCase());
                        }
                    } else if ("DIGITAL_CURRENCY".equals(parentCode)) {
                        if (!data.containsKey("DIGITAL_CURRENCY")) {
                            AppConfig.removeData(AppContext.appContext, "DIGITAL_CURRENCY".toLowerCase());
                        }

                    }
                    // The event goes out only when at least one entry was stored. Listeners
                    // receive parentCode to tell which group was refreshed. A reply whose only
                    // effect was the removal above posts nothing.
                    if (!data.isEmpty()) {
                        UpdatePoreListEvent event = new UpdatePoreListEvent();
                        event.parentCode = parentCode;
                        EventBus.getDefault().post(event);
                    }
                }

                @Override
                public void onServerError(int statusCode, String error) {
                    LogTool.debug("StatisticsHelper", "chackPortList, onServerError = " + error);

                }
            };
            responseHandler.setUseSynchronousMode(true);
            ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceId,
                    ServerApiConstants.KAPIHost + ServerApiConstants.URL_PORT_FIND_LIST,
                    this.getClass().getName(), requestBody, responseHandler);
        }
    }

    /**
     * 批量查询白名单
     */
    public void checkBatchWhiteListCheck(List<String> bizCodeList) {
        // A null or empty code list returns before anything is sent, so the stored whitelist keeps
        // its previous contents.
        if (bizCodeList == null || bizCodeList.isEmpty()) {
            return;
        }
        String userID = UserConfig.getUserID(AppContext.appContext);
        if (TextUtils.isEmpty(userID)) {
            // Without a logged-in user id, the device serial identifies the caller instead. Keys
            // that append the id, such as the stored whitelist and the landscape switch, are then
            // kept per device rather than per account.
            userID = SerialUtil.getSerial();
        }
        List<String> entityValueList = new ArrayList<>();
        entityValueList.add(userID);
        Map<String, Object> params = new LinkedHashMap<>();
        String traceId = TraceIdUtil.getTraceId(AppContext.appContext);
        params.put("traceLogId", traceId);
        params.put("bizCodeList", bizCodeList);
        params.put("entityValueList", entityValueList);
        params.put("entityValue", userID);

        String jsonParams = new GsonBuilder().disableHtmlEscaping().create().toJson(params);
        LogTool.debug("StatisticsHelper", "checkBatchWhiteListCheck jsonParams, " + jsonParams);
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);
        // Copied into a final local so the anonymous handler captures the id resolved when the
        // request was built. A reply that arrives after the user changes is still written under
        // the earlier id.
        final String userId = userID;
        AHttpResponseHandler responseHandler = new HttpResponseHandler() {

            @Override
            public void onResponseFail(int statusCode, String tips, JsonElement response) {
                LogTool.debug("StatisticsHelper", "checkBatchWhiteListCheck onResponseFail, " + response);
            }

            @Override
            public void onResponseSuccess(String tips, JsonElement response) {
                if (null == response) {
                    return;
                }
                LogTool.debug("StatisticsHelper", "checkBatchWhiteListCheck onResponseSuccess, " + response);
                try {
                    JsonObject json = response.getAsJsonObject();
                    boolean isSuccess = json.get("success").getAsBoolean();
                    if (isSuccess) {
                        JsonArray array = json.get("result").getAsJsonArray();
                        // menuChanged becomes true only when one of the three gray switches,
                        // SPMK_CASH_NOTE_LIST, BOND_WHITE_LIST or STOCK_PL, goes from off to on.
                        // Turning one off, or confirming one that is already on, does not count.
                        if (array != null && array.size() > 0) {
                            // 灰度开关由关变开时需要刷新交易菜单
                            boolean menuChanged = false;
                            for (int i = 0; i < array.size(); i++) {
                                JsonObject obj = array.get(i).getAsJsonObject();
                                // Entries missing bizCode or url are skipped one by one. url is
                                // read as a flag: Y in any case means on, and any other value
                                // means off, except for mfund_profit_white below.
                                if (obj == null || !obj.has("bizCode") || !obj.has("url")) {
                                    continue;
                                }
                                String bizCode = obj.get("bizCode").getAsString();
                                String url = obj.get("url").getAsString();
                                if ("SPMK_CASH_NOTE_LIST".equalsIgnoreCase(bizCode)) {
                                    if ("Y".equalsIgnoreCase(url)) {
                                        if (!AppConfig.getCashNoteGraySwitch()) {
                                            menuChanged = true;
                                        }
                                        AppConfig.setCashNoteGraySwitch(true);
                                    } else {
                                        AppConfig.setCashNoteGraySwitch(false);
                                    }
                                } else if ("tv_stock_landscape".equalsIgnoreCase(bizCode)) {
                                    if ("Y".equalsIgnoreCase(url)) {
                                        AppConfig.setSwitch(bizCode + userId, true);
                                    } else {
                                        AppConfig.setSwitch(bizCode + userId, false);
                                    }
                                } else if ("mfund_profit_white".equalsIgnoreCase(bizCode)) {
                                    if ("Y".equalsIgnoreCase(url)) {
                                        AppConfig.setSwitch("mfund_profit_white", false);
                                    } else if ("N".equalsIgnoreCase(url)) {
                                        AppConfig.setSwitch("mfund_profit_white", true);
                                    }
                                } else if ("BOND_WHITE_LIST".equalsIgnoreCase(bizCode)) {
                                    if ("Y".equalsIgnoreCase(url)) {
                                        if (!AppConfig.getBondGraySwitch()) {
                                            menuChanged = true;
                                        }
                                        AppConfig.setBondGraySwitch(true);
                                    } else {
                                        AppConfig.setBondGraySwitch(false);
                                    }
                                } else if ("STOCK_PL".equalsIgnoreCase(bizCode)) {
                                    if ("Y".equalsIgnoreCase(url)) {
                                        if (!AppConfig.getStockTodayProfitSwitch()) {
                                            menuChanged = true;
                                        }
                                        AppConfig.setStockTodayProfitSwitch(true);
                                    } else {
                                        AppConfig.setStockTodayProfitSwitch(false);
                                    }
                                } else if ("Y".equalsIgnoreCase(url)) {
                                    AppConfig.setSwitch(bizCode, true);
                                } else {
                                    AppConfig.setSwitch(bizCode, false);
                                }
                            }
                            // A menu event is posted only if some gray switch turned on, the tab
                            // request has set postResetAccountOverviewTime since it was last
                            // cleared, and the clock is now strictly past that time. The field is
                            // then reset on every non-empty reply. As a result, each tab menu
                            // event allows at most one extra menu event from here.
                            if (menuChanged && postResetAccountOverviewTime != 0
                                    && System.currentTimeMillis() > postResetAccountOverviewTime) {
                                TradeMenuChangeEvent event = new TradeMenuChangeEvent();
                                EventBus.getDefault().post(event);
                            }
                            postResetAccountOverviewTime = 0;
                            // The raw result array is stored Base64-encoded and wrapped in double
                            // quotes under whitelist plus userId. An empty or missing array stores
                            // the encoding of [] instead, so readers see an empty list rather than
                            // the previous one. A reply with success false stores nothing.
                            String encoded = Base64.encode(array.toString().getBytes("UTF-8"));
                            AppConfig.setMetadata(AppContext.appContext, "whitelist" + userId, "\"" + encoded + "\"");
                        } else {
                            String encoded = Base64.encode("[]".getBytes("UTF-8"));
                            AppConfig.setMetadata(AppContext.appContext, "whitelist" + userId, "\"" + encoded + "\"");
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onServerError(int statusCode, String error) {
                LogTool.debug("StatisticsHelper", "checkBatchWhiteListCheck onServerError, " + error);
            }
        };
        responseHandler.setUseSynchronousMode(true);
        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceId,
                ServerApiConstants.KAPIHost + ServerApiConstants.URL_BATCH_WHITE_LIST_CHECK,
                "BATCH_WHITE_LIST", requestBody, responseHandler);
    }

    /**
     * 查询白名单
     */
    public void checkWhiteListCheck(final String bizCode) {
        // Single-code variant of checkBatchWhiteListCheck. The code is sent twice, as bizCode and
        // entityBizCode, and the reply's result is one object rather than an array.
        if (TextUtils.isEmpty(bizCode)) {
            return;
        }
        String userID = UserConfig.getUserID(AppContext.appContext);
        if (TextUtils.isEmpty(userID)) {
            userID = SerialUtil.getSerial();
        }
        Map<String, Object> params = new LinkedHashMap<>();
        String traceId = TraceIdUtil.getTraceId(AppContext.appContext);
        params.put("traceLogId", traceId);
        params.put("bizCode", bizCode);
        params.put("entityBizCode", bizCode);
        params.put("entityValue", userID);

        String jsonParams = new GsonBuilder().disableHtmlEscaping().create().toJson(params);
        LogTool.debug("StatisticsHelper", "checkWhiteListCheck jsonParams, " + jsonParams);
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);
        final String userId = userID;
        AHttpResponseHandler responseHandler = new HttpResponseHandler() {

            @Override
            public void onResponseFail(int statusCode, String tips, JsonElement response) {
                LogTool.debug("StatisticsHelper", "checkWhiteListCheck onResponseFail, " + response);
                // Unlike the other handlers, a failed reply is still read here. When success is
                // false, result is taken as a boolean and applied to the cash-note switch or the
                // per-user landscape switch; other codes are left alone. A null response or a
                // non-boolean result throws, and the exception is dropped.
                try {
                    JsonObject json = response.getAsJsonObject();
                    boolean isSuccess = json.get("success").getAsBoolean();
                    if (!isSuccess) {
                        boolean result = json.get("result").getAsBoolean();
                        if ("SPMK_CASH_NOTE_LIST".equalsIgnoreCase(bizCode)) {
                            AppConfig.setCashNoteGraySwitch(result);
                        } else if ("tv_stock_landscape".equalsIgnoreCase(bizCode)) {
                            AppConfig.setSwitch(bizCode + userId, result);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onResponseSuccess(String tips, JsonElement response) {
                if (null == response) {
                    return;
                }
                LogTool.debug("StatisticsHelper", "checkWhiteListCheck onResponseSuccess, " + response);
                try {
                    JsonObject json = response.getAsJsonObject();
                    boolean isSuccess = json.get("success").getAsBoolean();
                    if (isSuccess) {
                        // result must be an object holding url. The mapping below matches the
                        // batch method, except that no menu-change tracking is done and
                        // BOND_WHITE_LIST and STOCK_PL fall into the generic branch at the end.
                        String url = json.get("result").getAsJsonObject().get("url").getAsString();
                        if ("SPMK_CASH_NOTE_LIST".equalsIgnoreCase(bizCode)) {
                            if ("Y".equalsIgnoreCase(url)) {
                                AppConfig.setCashNoteGraySwitch(true);
                            } else {
                                AppConfig.setCashNoteGraySwitch(false);
                            }
                        } else if ("tv_stock_landscape".equalsIgnoreCase(bizCode)) {
                            if ("Y".equalsIgnoreCase(url)) {
                                AppConfig.setSwitch(bizCode + userId, true);
                            } else {
                                AppConfig.setSwitch(bizCode + userId, false);
                            }
                        } else if ("mfund_profit_white".equalsIgnoreCase(bizCode)) {
                            if ("Y".equalsIgnoreCase(url)) {
                                AppConfig.setSwitch("mfund_profit_white", false);
                            } else if ("N".equalsIgnoreCase(url)) {
                                AppConfig.setSwitch("mfund_profit_white", true);
                            }
                        } else if ("Y".equalsIgnoreCase(url)) {
                            AppConfig.setSwitch(bizCode, true);
                        } else {
                            AppConfig.setSwitch(bizCode, false);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onServerError(int statusCode, String error) {
                LogTool.debug("StatisticsHelper", "checkWhiteListCheck onServerError, " + error);
            }
        };
        responseHandler.setUseSynchronousMode(true);
        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceId,
                ServerApiConstants.KAPIHost + ServerApiConstants.URL_WHITE_LIST_CHECK,
                "WHITE_LIST", requestBody, responseHandler);
    }

    private Map<String, List<String>> bannerMap;

    /**
     * Compared with the digest of each banner reply. While it is null, the comparison is skipped
     * and the reply is processed in full.
     */
    private String lastBannerInfoMD5;

    /**
     * Replaces any earlier list for the same type. A null value is stored as given, and
     * getBannerConfig then reports it as null.
     */
    public void putBannerConfig(String type, List<String> value) {
        if (bannerMap == null) {
            bannerMap = new HashMap<>();
        }
        bannerMap.put(type, value);
    }

    /**
     * Returns null both when nothing is cached yet and when the type has no list, so callers
     * cannot tell those two cases apart.
     */
    public List<String> getBannerConfig(String type) {
        if (bannerMap != null && bannerMap.get(type) != null) {
            return bannerMap.get(type);
        }
        return null;
    }

    //拉取股票缩写
    private long lastgetStockBrokerListTime = 0;

    /**
     * Fetches the stock dictionary and replaces the local table with it. A call within 5 seconds
     * (5*1000 ms) of the previous start is dropped. The timestamp is set before the request is
     * sent, so a failed request also blocks retries for that window. A reply whose digest equals
     * the caller's lastResponseMD5 is skipped.
     */
    public void getStockBrokerList(final String lastResponseMD5) {

        // Example: a call at t=10000 ms starts a request. A call at t=13000 is dropped because
        // 3000 < 5000, and a call at t=15000 proceeds.
        if ((System.currentTimeMillis() - lastgetStockBrokerListTime) < 5*1000) {
            return;
        }
        lastgetStockBrokerListTime = System.currentTimeMillis();
        AHttpResponseHandler responseHandler = new HttpResponseHandler() {

            @Override
            public void onResponseFail(int statusCode, String tips, JsonElement response) {

                LogTool.info("StatisticsHelper", "getStockBrokerList, response = " + response);

            }

            @Override
            public void onResponseSuccess(String tips, JsonElement response) {

                if(null == response) {
                    return;
                }
                LogTool.info("StatisticsHelper", "getStockBrokerList, response = " + response);

                String md5 = null;
                // If hashing fails, md5 stays null, the comparison below cannot match, and the
                // reply is processed anyway.
                try{
                    md5=HashUtil.MD5.md5(response.toString());
                } catch (Exception e) {
                }
                if (md5 != null && md5.equals(lastResponseMD5)) {
                    return;
                }

                try {
                    List<StockDictionaryModel> list = GsonUtil.parseElement(response, new TypeToken<List<StockDictionaryModel>>() {
                    }.getType());
                    if (list != null && list.size() > 0) {
                        List<StockDictionaryEntity> entityList = new ArrayList<>();
                        for (StockDictionaryModel model : list) {
                            // Models with no alias are left out of the table entirely rather than
                            // stored with a blank alias.
                            if (model == null || StringUtil.isNullOrEmpty(model.alias)) {
                                continue;
                            }
                            StockDictionaryEntity entity = new StockDictionaryEntity();
                            entity.code = model.code;
                            entity.name = model.name;
                            // The three alias variants are joined with the separator -@Ab-. For
                            // example, alias A, aliasCht B and aliasEng C give A-@Ab-B-@Ab-C. A
                            // null variant appears as the text null, because Java string
                            // concatenation renders null that way.
                            entity.alias = model.alias + "-@Ab-" + model.aliasCht + "-@Ab-" + model.aliasEng;

                            entityList.add(entity);
                        }
                        // The table is cleared and refilled only when the reply held at least one
                        // model, so an empty list leaves the old rows. If every model lacks an
                        // alias, the table is still cleared and an empty batch is inserted.
                        // Deletion runs before the insert as a separate call.
                        DatabaseHelper.getInstance(AppContext.appContext).getStockDictionaryDao().deleteAll();

                        DatabaseHelper.getInstance(AppContext.appContext).getStockDictionaryDao().insertInTx(entityList, true);
                    }
                    // Stored as t@d, where t is the current epoch milliseconds and d is the reply
                    // digest. If hashing failed, d is the text null. This is written even when the
                    // parsed list was empty.
                    AppConfig.setMetadata(AppContext.appContext, "StockBrokerListKey", System.currentTimeMillis() + "@" + md5);
                }catch (Exception e){
                    LogTool.info("StatisticsHelper", e.getMessage());

                }


            }

            @Override
            public void onServerError(int statusCode, String error) {


            }
        };
        responseHandler.setUseSynchronousMode(true);
        // Sent as a GET against the quote host with null parameters and the tag
        // getStockBrokerList.
        ServerApiClient.getInstance(AppContext.appContext).doGetAbsoluteUrl(
                ServerApiConstants.KAPIHostForQuote + ServerApiConstants.URL_QUERY_STOCK_BROKER_LIST,
                "getStockBrokerList", null, responseHandler);

    }

    /**
     * Starts the account overview setup. The banner request runs first, and it then triggers the
     * tab configuration request.
     */
    public void requestAccountOverviewConfiguration() {
        requestAccountOverviewBannerConfig();
    }

    public void requestAccountOverviewBannerConfig() {
        try {
            // Without a default trade account, no banner request is made and the flow goes
            // straight to the tab configuration request.
            if (null == UserConfig.getDefaultAccount(AppContext.appContext)) {
                requestAccountOverviewConfigurationAfter();
                return;
            }
            // On first use, the cache is seeded from banners saved by an earlier run, so
            // getBannerConfig has data before the reply arrives.
            if (bannerMap == null) {
                String jsonData = UserConfig.gettAccountOverviewBannerConfig();
                if (!TextUtils.isEmpty(jsonData)) {
                    bannerMap = GsonUtil.parseElement(jsonData, new TypeToken<Map<String, List<String>>>() {
                    }.getType());
                }
            }

            Map<String, Object> params = new LinkedHashMap<>();
            String traceId = TraceIdUtil.getTraceId(AppContext.appContext);
            params.put("traceLogId", traceId);
            // UserConfig.getBossRoleParams receives the same map, so any keys it adds follow
            // traceLogId in the JSON body.
            UserConfig.getBossRoleParams(params);


            String jsonParams = new GsonBuilder().disableHtmlEscaping().create().toJson(params);
            RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);
            AHttpResponseHandler responseHandler = new HttpResponseHandler() {

                @Override
                public void onResponseFail(int statusCode, String tips, JsonElement response) {
                    requestAccountOverviewConfigurationAfter();
                }

                @Override
                public void onResponseSuccess(String tips, JsonElement response) {
                    // A null response makes toString throw, leaving md5 null. The parse below then
                    // throws too; the catch logs it, and the tab request still follows.
                    String md5 = null;
                    try {
                        md5 = HashUtil.MD5.md5(response.toString());
                    } catch (Exception e) {

                    }
                    try {
                        if (lastBannerInfoMD5 != null && lastBannerInfoMD5.equals(md5)) {
                            requestAccountOverviewConfigurationAfter();
                            return;
                        }
                        // The old banners are cleared before parsing. If parsing then throws, the
                        // in-memory map stays empty or partly filled, while the copy in UserConfig
                        // keeps the last full set, because that copy is rewritten only after the
                        // loop completes.
                        if (bannerMap != null) {
                            bannerMap.clear();
                        }
                        JsonObject jObject = response.getAsJsonObject().getAsJsonObject("result");
                        JsonArray jsonArray = jObject.getAsJsonArray("data");
                        if (jsonArray != null && jsonArray.size() > 0) {
                            int size = jsonArray.size();
                            for (int i = 0; i < size; i++) {
                                JsonObject object = jsonArray.get(i).getAsJsonObject();
                                String code = object.get("code").getAsString();
                                // Groups coded APP_ACCOUNT_BANNER_ESOP or APP_ACCOUNT_BANNER_QH
                                // are passed over and never cached.
                                if ("APP_ACCOUNT_BANNER_ESOP".equals(code) || "APP_ACCOUNT_BANNER_QH".equals(code)) {

                                } else {
                                    JsonArray array = object.get("data").getAsJsonArray();
                                    if (array != null && array.size() > 0) {
                                        List<String> oList = new ArrayList<>();
                                        for (int j = 0; j < array.size(); j++) {
                                            JsonObject obj = array.get(j).getAsJsonObject();
                                            if (obj != null) {
                                                String img = obj.get("icon").getAsString();
                                                String url = obj.get("action").getAsString();
                                                String title = obj.get("title").getAsString();
                                                // Only items with a non-empty icon are kept. Each is
                                                // flattened to icon@@action@@title; for example,
                                                // a.png, /go and Title give a.png@@/go@@Title. A
                                                // group whose items all lack icons is still stored,
                                                // as an empty list.
                                                if (img != null && img.length() > 0) {
                                                    String value = img + "@@" + url + "@@" + title;
                                                    oList.add(value);
                                                }

                                            }
                                        }
                                        putBannerConfig(code, oList);
                                    }
                                }

                            }

                            // Persisted only when the data array is non-empty. An empty data array
                            // clears the in-memory map but leaves the saved copy, which the next
                            // first use reloads.
                            UserConfig.putAccountOverviewBannerConfig(GsonUtil.toJson(bannerMap));
                        }

                    } catch (Exception e) {
                        LogTool.error("Banner", e.toString());
                    }
                    // Reached after success, after a parse failure, and (through the early return
                    // above) after an unchanged digest. The tab request therefore follows every
                    // banner reply.
                    requestAccountOverviewConfigurationAfter();
                }

                @Override
                public void onServerError(int statusCode, String error) {
                    requestAccountOverviewConfigurationAfter();
                }
            };
            responseHandler.setUseSynchronousMode(true);
            ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceId,
                    ServerApiConstants.KAPIHostForWeb + ServerApiConstants.URL_ACCOUNT_BANNER_CONFIGURATION,
                    "ACCOUNT_OVERVIEW_BANNER", requestBody, responseHandler);
        } catch (Exception e) {
            requestAccountOverviewConfigurationAfter();
        }
    }

    /**
     * Login state recorded with the last menu event. It is paired with lastMenuDataMD5 so that a
     * login change triggers a menu event even when the tab data is unchanged. Being static, it
     * starts false.
     */
    private static boolean lastLoginStatus;

    public static String lastMenuDataMD5;

    /**
     * Fetches the account overview tab list with only traceLogId in the body. It saves the list to
     * UserConfig, measures each tab icon, and posts TradeMenuChangeEvent when the reply or the
     * login state has changed.
     */
    public void requestAccountOverviewConfigurationAfter() {
        Map<String, Object> params = new LinkedHashMap<>();
        String traceId = TraceIdUtil.getTraceId(AppContext.appContext);
        params.put("traceLogId", traceId);


        String jsonParams = new GsonBuilder().disableHtmlEscaping().create().toJson(params);
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);
        AHttpResponseHandler responseHandler = new HttpResponseHandler() {

            @Override
            public void onResponseFail(int statusCode, String tips, JsonElement response) {
                LogTool.debug("StatisticsHelper", "requestAccountOverviewConfiguration, onResponseFail = " + tips);
            }

            @Override
            public void onResponseSuccess(String tips, JsonElement response) {
                try {
                    if (null != response) {
                        JsonObject json = response.getAsJsonObject();
                        boolean isSuccess = json.get("success").getAsBoolean();
                        if (isSuccess) {
                            // result must be a JSON array. A non-array value throws; the outer
                            // catch logs it, and neither the tab save nor the menu event happens.
                            JsonElement jsonElement = json.getAsJsonObject().getAsJsonArray("result");
                            if (null != jsonElement) {
                                String result = jsonElement.toString();
                                LogTool.debug("StatisticsHelper", "账户总览配置菜单 = " + result);
                                ArrayList<AccountOverviewTabModel> tabModelArrayList = GsonUtil.parseElement(result, new TypeToken<ArrayList<AccountOverviewTabModel>>() {
                                }.getType());
                                if (tabModelArrayList != null && tabModelArrayList.size() > 0) {
                                    for (int i = 0; i < tabModelArrayList.size(); i++) {
                                        // Only tabs with a non-empty icon are fetched. Each URL
                                        // first passes through
                                        // HostTransformManager.appHostTransform before Fresco
                                        // decodes it.
                                        if (StringUtil.isNotNullOrEmpty(tabModelArrayList.get(i).icon)) {
                                            ImageRequest request =
                                                    ImageRequestBuilder
                                                            .newBuilderWithSource(Uri.parse(HostTransformManager.appHostTransform(tabModelArrayList.get(i).icon)))
                                                            .setProgressiveRenderingEnabled(true)
                                                            .build();
                                            int finalI = i;
                                            // CallerThreadExecutor runs the subscriber callbacks
                                            // on whichever thread delivers the decoded result, so
                                            // these callbacks run on image pipeline threads rather
                                            // than on the thread that made the request.
                                            Fresco.getImagePipeline().fetchDecodedImage(request, this).subscribe(
                                                    new BaseBitmapDataSubscriber() {
                                                        @Override
                                                        protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                                                            try {
                                                                // Icon width is scaled to a height of 30. A 90x60
                                                                // bitmap gives 90*30/60 = 45, and a bitmap 30 or
                                                                // less tall keeps its own width. Integer division
                                                                // truncates: 100x70 gives 3000/70 = 42. A null
                                                                // bitmap throws, and the catch logs it.
                                                                if (bitmap.getHeight() > 30) {
                                                                    tabModelArrayList.get(finalI).iconWidth = bitmap.getWidth() * 30 / bitmap.getHeight();
                                                                } else {
                                                                    tabModelArrayList.get(finalI).iconWidth = bitmap.getWidth();
                                                                }
                                                                // Each finished icon rewrites the whole list to
                                                                // UserConfig, so the stored copy gains widths as
                                                                // downloads complete, in whatever order they finish.
                                                                UserConfig.putAccountOverviewTabConfiguration(AppContext.appContext, GsonUtil.toJson(tabModelArrayList));
                                                            } catch (Exception e) {
                                                                LogTool.debug("NoticeDialogView", e.toString());
                                                            }
                                                        }

                                                        @Override
                                                        protected void onFailureImpl(DataSource dataSource) {
                                                            LogTool.debug("StatisticsHelper", "image download failed");
                                                        }
                                                    },
                                                    CallerThreadExecutor.getInstance());
                                        }
                                    }
                                }
                                // This save runs before any download completes, so iconWidth
                                // starts with whatever Gson parsed. The icon callbacks later
                                // overwrite this copy with measured widths.
                                UserConfig.putAccountOverviewTabConfiguration(AppContext.appContext, GsonUtil.toJson(tabModelArrayList));
                            }
                            String md5 = null;
                            try {
                                md5 = HashUtil.MD5.md5(response.toString());
                            } catch (Exception e) {

                            }
                            boolean loginState = UserConfig.getLoginState(AppContext.appContext);
                            // A menu event goes out when no digest is recorded yet, when the
                            // digest of the whole reply differs, or when the login state differs
                            // from the last one. If hashing fails, md5 is null and gets recorded
                            // as null, so the next reply posts again.
                            if (lastMenuDataMD5 == null || !lastMenuDataMD5.equals(md5) || lastLoginStatus != loginState) {
                                lastMenuDataMD5 = md5;
                                lastLoginStatus = loginState;
                                LogTool.debug("TradeMenuMD5", "md5 = " + md5);
                                // Records when this event was posted. checkBatchWhiteListCheck
                                // posts its own menu event for a newly enabled gray switch only
                                // while this value is set and already in the past.
                                postResetAccountOverviewTime = System.currentTimeMillis();
                                TradeMenuChangeEvent event = new TradeMenuChangeEvent();
                                EventBus.getDefault().post(event);
                            }
                        }

                    }
                } catch (Exception e) {
                    LogTool.debug("StatisticsHelper", "requestAccountOverviewConfiguration, exception = " + e.toString());
                }
            }

            @Override
            public void onServerError(int statusCode, String error) {
                LogTool.debug("StatisticsHelper", "requestAccountOverviewConfiguration, onResponseFail = " + error);
            }
        };
        responseHandler.setUseSynchronousMode(true);
        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceId,
                ServerApiConstants.KAPIHostForWeb + ServerApiConstants.URL_ACCOUNT_TAB_CONFIGURATION,
                "ACCOUNT_OVERVIEW_TAB", requestBody, responseHandler);
    }

    /**
     * Zero means no pending tab menu event. It is set to the send time of each tab menu event and
     * reset to zero by the next whitelist reply with a non-empty result.
     */
    private static long postResetAccountOverviewTime = 0;

    /**
     * 查询开户数据
     */
    public synchronized void requestAccountopeningData() {

        // Returns without a request when no encoded user token is stored. The same token is sent
        // as both token and loginToken, the user id as both operatorNo and uid, and type is fixed
        // to futures.
        String userToken = UserConfig.getUserTokenForEncode(AppContext.appContext);
        if (TextUtils.isEmpty(userToken)) {
            return;
        }
        Map<String, Object> params = new LinkedHashMap<>();
        String traceId = TraceIdUtil.getTraceId(AppContext.appContext);
        params.put("traceLogId", traceId);
        params.put("token", userToken);
        params.put("loginToken", userToken);
        params.put("operatorNo", UserConfig.getUserID(AppContext.appContext));
        params.put("uid", UserConfig.getUserID(AppContext.appContext));
        params.put("type", "futures");


        String jsonParams = new GsonBuilder().disableHtmlEscaping().create().toJson(params);
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);
        AHttpResponseHandler responseHandler = new HttpResponseHandler() {
            @Override
            public void onResponseFail(int statusCode, String tips, JsonElement response) {
                LogTool.debug("StatisticsHelper", "requestAccountopeningData, onResponseFail = " + tips);
            }

            @Override
            public void onResponseSuccess(String tips, JsonElement response) {
                try {
                    if (null != response) {
                        JsonObject json = response.getAsJsonObject();
                        boolean isSuccess = json.get("success").getAsBoolean();
                        if (isSuccess) {
                            // Stores the result array as raw JSON text. A missing result leaves
                            // earlier data in place, and a non-array result throws inside the
                            // silent catch.
                            JsonElement jsonElement = json.getAsJsonObject().getAsJsonArray("result");
                            if (null != jsonElement) {
                                UserConfig.putOpenAccountData(AppContext.appContext, jsonElement.toString());
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onServerError(int statusCode, String error) {
                LogTool.debug("StatisticsHelper", "requestAccountopeningData, onServerError = " + error);
            }
        };
        responseHandler.setUseSynchronousMode(true);
        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceId,
                ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_GET_OPEN_ACCOUNT_DATA,
                this.getClass().getName(), requestBody, responseHandler);
    }

    public void queryJYGraySwitch() {

    }

    private static volatile long queryJYGraySwitchThreadId = -1;

    /**
     * 获取行情权限信息
     *
     * @param isNeedPostEvent 是否需要post
     */
    public void checkQuoteCardPermissions(final boolean isNeedPostEvent) {
        // While the quote WebSocket reports downgrade, no request is made and the saved digest is
        // cleared. The first reply after recovery is then processed even if it is identical to the
        // last one.
        if (WebSocketDataHandler.getInstance().isDowngrade()) {
            lastQuotePermissionResponseMD5 = null;
            return;
        }
        String userId = UserConfig.getUserID(AppContext.appContext);
        // A user id is required, though the token may be empty. Unlike most requests here, no
        // trace id is passed to ServerApiClient.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        params.put("userId", userId);
        params.put("token", UserConfig.getUserTokenForEncode(AppContext.appContext));
        String jsonParams = GsonUtil.toJson(params);
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);

        AHttpResponseHandler responseHandler = new HttpResponseHandler() {

            @Override
            public void onResponseFail(int statusCode, String tips, JsonElement response) {
                LogTool.info("StatisticsHelper", "checkQuoteCardPermissions, onResponseFail = " + response);

            }

            @Override
            public void onResponseSuccess(String tips, JsonElement response) {
                if (null != response) {
                    LogTool.info("StatisticsHelper", "checkQuoteCardPermissions, response = " + response);

                    String md5 = null;
                    try {
                        md5 = HashUtil.MD5.md5(response.toString());
                    } catch (Exception e) {
                    }

                    // An identical reply is skipped unless isNeedPostEvent is true. The digest is
                    // recorded before parsing, so a reply that then fails to parse is still
                    // treated as seen.
                    if (isNeedPostEvent !=true && null != md5 && md5.equals(lastQuotePermissionResponseMD5)) {
                        return;
                    }
                    lastQuotePermissionResponseMD5 = md5;
                    try {
                        JsonObject json = response.getAsJsonObject();
                        boolean isSuccess = json.get("success").getAsBoolean();
                        if (isSuccess) {
                            JsonObject data = JsonParseUtil.getSafetyJsonObject(json, "result");
                            String cardLevel = JsonParseUtil.getSafetyString(data,"cardLevel");
                            boolean isMainLandIp = JsonParseUtil.getSafetyBoolean(data,"isMainLandIp");
                            String usingStrategy = JsonParseUtil.getSafetyString(data,"usingStrategy");
                            boolean freeCheckFlag = JsonParseUtil.getSafetyBoolean(data,"freeCheckFlag");
                            boolean isOverdue = JsonParseUtil.getSafetyBoolean(data,"isOverdue");

                            // Pop-up tips are turned on only for an INTERNAL card level (in any
                            // case), outside the mainland, with a strategy other than FREE. In
                            // that case QuoteCardPermissionChangeEvent is also posted if the
                            // caller asked for events. Every other combination turns tips off.
                            if ("INTERNAL".equalsIgnoreCase(cardLevel) && !isMainLandIp) {
                                if ("FREE".equals(usingStrategy)) {
                                    AppConfig.putShowQotCardPopTips(false);
                                } else {
                                    AppConfig.putShowQotCardPopTips(true);
                                    if(isNeedPostEvent) {
                                        QuoteCardPermissionChangeEvent event = new QuoteCardPermissionChangeEvent();
                                        EventBus.getDefault().post(event);
                                    }
                                }
                            } else {
                                AppConfig.putShowQotCardPopTips(false);
                            }

                            // && binds tighter than ||, so this reads as (FREE and freeCheckFlag)
                            // or (INTERNAL and not overdue). The INTERNAL test here is
                            // case-sensitive, while the one above ignores case.
                            boolean showHkConfirm = "FREE".equals(usingStrategy) && freeCheckFlag
                                    || "INTERNAL".equals(cardLevel) && !isOverdue;//是否显示行情签署协议

                            boolean findAgreementForHKStock = SwitchConstants.isFindAgreementForHKStock();

                            boolean switchOpen;
                            // True for a FREE strategy with freeCheckFlag, or for any card level
                            // other than NONE that is not overdue, where an INTERNAL card
                            // additionally needs a mainland IP. Example: INTERNAL, not overdue,
                            // not FREE and isMainLandIp false gives false; the same values from a
                            // mainland IP give true.
                            if ("FREE".equals(usingStrategy) && freeCheckFlag
                                    || !"NONE".equals(cardLevel)
                                    && !isOverdue
                                    && (!"INTERNAL".equalsIgnoreCase(cardLevel) || isMainLandIp == true)) {//是否升级香港行情
                                switchOpen = true;
                            } else {
                                switchOpen = false;
                            }
                            // Stored per user as HK_STOCK_UPGRADE followed by the user id.
                            AppConfig.setSwitch("HK_STOCK_UPGRADE" + userId, switchOpen);
                            // There are three outcomes. If switchOpen is true, hk_downgrade is
                            // cleared and the per-user close flag is set. If neither showHkConfirm
                            // nor findAgreementForHKStock holds, nothing changes. Otherwise
                            // hk_downgrade is set and the close flag cleared, but only when
                            // hk_downgrade was not already set, so repeated replies do not rewrite
                            // the close flag.
                            if (!showHkConfirm && !findAgreementForHKStock || switchOpen) {
                                if (switchOpen) {
                                    AppConfig.setSwitch("hk_downgrade", false);
                                    AppConfig.setSwitch("HK_STOCK_UPGRADE_CLOSE" + userId, true);
                                }
                            } else if (!AppConfig.getSwitch("hk_downgrade", false)) {
                                AppConfig.setSwitch("hk_downgrade", true);
                                AppConfig.setSwitch("HK_STOCK_UPGRADE_CLOSE" + userId, false);
                            }


                            // Posted for every reply with success true that parses this far,
                            // whether or not any switch changed value.
                            HKQuotationUpgradeCloseEvent event = new HKQuotationUpgradeCloseEvent();
                            EventBus.getDefault().post(event);
                        }
                    } catch (Exception e) {
                    }

                }

            }

            @Override
            public void onServerError(int statusCode, String error) {
                LogTool.info("StatisticsHelper", "checkQuoteCardPermissions, onServerError = " + error);


            }
        };
        responseHandler.setUseSynchronousMode(true);

        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(null,
                ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_QUOTE_CHECKVALID,
                this.getClass().getName(), requestBody, responseHandler);
    }


    /**
     * Sends the user's statement option for accountNo along with that account's stored session
     * details, and may show a dialog on activity afterwards. Nothing is sent when no account info
     * is stored, although the trace id has already been taken by then.
     */
    public void statementIntentionCollect(final String accountNo, final String option, final String updatedBy, final Activity activity) {

        Map<String, Object> params = new LinkedHashMap<>();
        String traceId = TraceIdUtil.getTraceId(AppContext.appContext);
        params.put("traceLogId", traceId);
        params.put("accountNo", accountNo);
        params.put("option", option);
        params.put("updatedBy", updatedBy);


        TradeAccountModel accountModel = UserConfig.getAccountInfo(AppContext.appContext, accountNo);
        if (accountModel == null) {
            return;
        }
        params.put("token", UserConfig.getUserTokenForEncode(AppContext.appContext));
        params.put("loginToken", UserConfig.getUserTokenForEncode(AppContext.appContext));
        params.put("operatorNo", UserConfig.getUserID(AppContext.appContext));
        String sessionId = accountModel.sessionid;
        // A null session id is sent as an empty string, both here and under session below.
        params.put("sessionId", sessionId == null ? "" : sessionId);
        params.put("accountId", accountModel.accountid);
        params.put("acctType", accountModel.acctype);
        params.put("aecode", accountModel.aecode);
        params.put("marginMax", accountModel.margin_max);
        params.put("session", accountModel.sessionid != null ? accountModel.sessionid : "");

        // accountNo is put a second time, now with the stored accountid. LinkedHashMap keeps the
        // key's original position but takes this later value.
        params.put("accountNo", accountModel.accountid);


        String jsonParams = new GsonBuilder().disableHtmlEscaping().create().toJson(params);
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);
        AHttpResponseHandler responseHandler = new HttpResponseHandler() {

            @Override
            public void onResponseFail(int statusCode, String tips, JsonElement response) {
                LogTool.debug("StatisticsHelper", "statementIntentionCollect, response = " + response);
                try {
                    // errorCode and errorMsg must both be present, or getAsString throws and
                    // nothing is shown. Code QUOTE412001 opens a dialog asking the user to add an
                    // email; any other failure shows errorMsg as a toast when it is non-empty.
                    JsonObject json = response.getAsJsonObject();
                    String code = json.get("errorCode").getAsString();
                    String msg = json.get("errorMsg").getAsString();
                    if ("QUOTE412001".equals(code) && !activity.isFinishing()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialogView layout = new AlertDialogView(activity);
                                final Dialog alertDialog = AlertDialogBuilder.buildAlertDialog(activity, layout, false);
                                layout.setTitle(R.string.tip_register_title);
                                layout.setContent(R.string.text_add_email);
                                TextView confirmV = layout.findViewById(R.id.btn_confirm);
                                confirmV.setText(R.string.text_maintain_email);
                                layout.setDialog(alertDialog);
                                layout.setClickRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        Bundle bundle = new Bundle();
                                        // In debug builds pointed at the DEV server, the email
                                        // page is a fixed path on the web host. Every other case
                                        // uses URL_CHANGE_USER_EMAIL on the same host. The success
                                        // dialog below repeats this choice.
                                        if (com.melledex.zytx.utils.log.LogTool.DEBUG) {
                                            int index = AppConfig.getServerAddressSetting(AppContext.appContext);
                                            if (index == ServerApiConstants.ServiceSettingEnum.DEV.hostIndex) {
                                                bundle.putString("url", ServerApiConstants.KAPIHostForWeb + "/vue/app/settle/#/profile/mobile/email/list");
                                            } else {
                                                bundle.putString("url", ServerApiConstants.KAPIHostForWeb + WebServerConstants.URL_CHANGE_USER_EMAIL);
                                            }
                                        } else {
                                            bundle.putString("url", ServerApiConstants.KAPIHostForWeb + WebServerConstants.URL_CHANGE_USER_EMAIL);
                                        }
                                        UITools.intentWebWrapperActivity(activity, bundle);
                                    }
                                });
                                // The close button only dismisses the dialog. The confirm button's
                                // action is supplied through setClickRunnable above.
                                layout.findViewById(R.id.btn_close).setOnClickListener(new OnClickListenerForSingle() {
                                    @Override
                                    public void onSingleClick(View v) {
                                        alertDialog.dismiss();
                                    }
                                });
                                alertDialog.show();
                            }
                        });

                    } else {
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtil.getInstance().makeText(msg);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onResponseSuccess(String tips, JsonElement response) {
                LogTool.debug("StatisticsHelper", "statementIntentionCollect, response = " + response);
                if (null != response) {
                    try {
                        JsonObject json = response.getAsJsonObject();
                        boolean isSuccess = json.get("success").getAsBoolean();
                        if (isSuccess) {
                            // The per-account flag statement_check plus accountNo is set on any
                            // successful reply, before result is examined.
                            AppConfig.setSwitch("statement_check" + accountNo, true);
                            if (json.has("result")) {
                                JsonObject obj = json.getAsJsonObject("result");
                                // statementEmail and effectDate must both be present as strings,
                                // or the dialog below is not shown.
                                String email = obj.get("statementEmail").getAsString();
                                String effectDate = obj.get("effectDate").getAsString();
                                // Only the AGREE option shows the email confirmation dialog. The
                                // dialog is not cancelable, so one of its three buttons has to
                                // close it.
                                if ("AGREE".equals(option) && !activity.isFinishing()) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            View view = LayoutInflater.from(activity).inflate(R.layout.layout_confirm_user_email, null);
                                            final Dialog dialog = AlertDialogBuilder.buildAlertDialog(activity, view);
                                            dialog.setCancelable(false);
                                            dialog.show();
                                            OnClickListenerForSingle listener = new OnClickListenerForSingle() {


                                                @Override
                                                public void onSingleClick(View v) {
                                                    // All three buttons share this listener.
                                                    // Change-email also opens the email page, and every
                                                    // button then dismisses the dialog.
                                                    if (v.getId() == R.id.btn_change_email) {
                                                        Bundle bundle = new Bundle();
                                                        if (com.melledex.zytx.utils.log.LogTool.DEBUG) {
                                                            int index = AppConfig.getServerAddressSetting(AppContext.appContext);
                                                            if (index == ServerApiConstants.ServiceSettingEnum.DEV.hostIndex) {
                                                                bundle.putString("url", ServerApiConstants.KAPIHostForWeb + "/vue/app/settle/#/profile/mobile/email/list");
                                                            } else {
                                                                bundle.putString("url", ServerApiConstants.KAPIHostForWeb + WebServerConstants.URL_CHANGE_USER_EMAIL);
                                                            }
                                                        } else {
                                                            bundle.putString("url", ServerApiConstants.KAPIHostForWeb + WebServerConstants.URL_CHANGE_USER_EMAIL);
                                                        }
                                                        UITools.intentWebWrapperActivity(activity, bundle);
                                                    }
                                                    dialog.dismiss();
                                                }
                                            };
                                            view.findViewById(R.id.btn_change_email).setOnClickListener(listener);
                                            view.findViewById(R.id.btn_confirm).setOnClickListener(listener);
                                            view.findViewById(R.id.btn_close).setOnClickListener(listener);
                                            TextView emailV = view.findViewById(R.id.email_view);
                                            emailV.setText(email);
                                            TextView contentV = view.findViewById(R.id.content_view);
                                            // effectDate fills the format placeholder of
                                            // text_confirm_email_lab1.
                                            contentV.setText(String.format(activity.getResources().getString(R.string.text_confirm_email_lab1), effectDate));
                                        }
                                    });
                                }

                            }
                        }
                    } catch (Exception e) {
                    }
                }


            }

            @Override
            public void onServerError(int statusCode, String error) {
                LogTool.debug("StatisticsHelper", "statementIntentionCollect, message = " + error);
                // Server errors are shown to the user as a toast when the message is non-empty.
                if (!TextUtils.isEmpty(error)) {
                    ToastUtil.getInstance().makeText(error);
                }
            }
        };
        responseHandler.setUseSynchronousMode(true);
        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceId,
                ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_COLLECT_SET,
                this.getClass().getName(), requestBody, responseHandler);
    }

    /**
     * 查询结单意愿接口
     */
    public void statementIntentionCheck(final String accountNo, final Activity activity) {

        // Asks the trade server whether a statement notice should be shown for accountNo. An empty
        // accountNo, or an account with no stored info, sends nothing. The reply goes to
        // StatementIntentionCheckHandler, which keeps the helper, the activity and the account
        // number.
        if (TextUtils.isEmpty(accountNo)) {
            return;
        }
        Map<String, Object> params = new LinkedHashMap<>();
        String traceId = TraceIdUtil.getTraceId(AppContext.appContext);
        params.put("traceLogId", traceId);
        params.put("accountNo", accountNo);


        TradeAccountModel accountModel = UserConfig.getAccountInfo(AppContext.appContext, accountNo);
        if (accountModel == null) {
            return;
        }
        params.put("token", UserConfig.getUserTokenForEncode(AppContext.appContext));
        params.put("loginToken", UserConfig.getUserTokenForEncode(AppContext.appContext));
        params.put("operatorNo", UserConfig.getUserID(AppContext.appContext));
        String sessionId = accountModel.sessionid;
        params.put("sessionId", sessionId == null ? "" : sessionId);
        params.put("accountId", accountModel.accountid);
        params.put("acctType", accountModel.acctype);
        params.put("aecode", accountModel.aecode);
        params.put("marginMax", accountModel.margin_max);
        params.put("session", accountModel.sessionid != null ? accountModel.sessionid : "");


        String jsonParams = new GsonBuilder().disableHtmlEscaping().create().toJson(params);
        LogTool.debug("StatisticsHelper", "statementIntentionCheck, traceId = " + traceId);

        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);
        AHttpResponseHandler responseHandler = new StatementIntentionCheckHandler(this, activity, accountNo);
        responseHandler.setUseSynchronousMode(true);
        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceId,
                ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_COLLECT_LOG_CHECK,
                this.getClass().getName(), requestBody, responseHandler);
    }


    /**
     * Start time of the last market-role request. Any call within 1000 ms of it is dropped,
     * whichever account it is for.
     */
    private long lastCheckMarketRoleTime = 0;

    /**
     * 股票市场角色查询接口
     */
    public synchronized void stockMarketRole(final String sessionId, final String token, String aecode, final String accountId, String margin, String acctType, String operatorNo) {
        // Requires a context and a connected network, then a non-empty sessionId. The throttle is
        // checked after those tests, so calls rejected by them do not move the timestamp. Example:
        // a call at t=0 for account A sends, and a call at t=500 for account B is dropped.
        if (AppContext.appContext != null && NetUtils.getNetworkState(AppContext.appContext) != 0
                && NetUtils.isNetConnected(AppContext.appContext)) {
            if (TextUtils.isEmpty(sessionId)) {
                return;
            }
            if (System.currentTimeMillis() - lastCheckMarketRoleTime < 1000) {
                return;
            }
            lastCheckMarketRoleTime = System.currentTimeMillis();
            Map<String, Object> params = new LinkedHashMap<>();
            // sessionId and accountId each go out twice, as sessionId/session and
            // accountId/accountNo, and token is repeated as loginToken.
            params.put("sessionId", sessionId);
            params.put("token", token);
            params.put("loginToken", token);
            params.put("operatorNo", operatorNo);
            params.put("aecode", aecode);
            params.put("accountId", accountId);
            params.put("marginMax", margin);
            params.put("acctType", acctType);
            params.put("session", sessionId);
            params.put("accountNo", accountId);
            String jsonParams = new GsonBuilder().disableHtmlEscaping().create().toJson(params);
            LogTool.debug("StatisticsHelper", "stockMarketRole, accountId = " + accountId);

            RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);

            AHttpResponseHandler responseHandler = new HttpResponseHandler() {

                @Override
                public void onResponseFail(int statusCode, String tips, JsonElement response) {
                    LogTool.debug("StatisticsHelper", "stockMarketRole, onResponseFail = " + tips);

                }

                @Override
                public void onResponseSuccess(String tips, JsonElement response) {

                    LogTool.debug("StatisticsHelper", "stockMarketRole, jsonParams = " + response);

                    if (null != response) {
                        try {
                            JsonObject result = response.getAsJsonObject().getAsJsonObject("result");
                            String data = result.toString();
                            // The whole result object is stored as text under market_ plus
                            // accountId, and MarketRoleEvent then carries that account id. A reply
                            // without result throws on toString, so nothing is stored or posted.
                            AppConfig.setMetadata(AppContext.appContext, "market_" + accountId, data);

                            LogTool.debug("StatisticsHelper", "stockMarketRole, result = " + data);
                            MarketRoleEvent event = new MarketRoleEvent();
                            event.accountId = accountId;
                            EventBus.getDefault().post(event);
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void onServerError(int statusCode, String error) {
                    LogTool.debug("StatisticsHelper", "stockMarketRole, onServerError = " + error);
                }
            };
            responseHandler.setUseSynchronousMode(true);
            ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(null,
                    ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_STOCK_MARKET_ROLE,
                    this.getClass().getName(), requestBody, responseHandler);
        }
    }

    /**
     * Reports a free-text message to the CWS cmd-report endpoint as a successful record: success
     * is fixed to 1, duration to 0, and errormsg to the same fixed success literal the other
     * reports use.
     */
    public void uploadLogcatRecord(String bussinessid,String msg) {
        //上报日志
        try {
            Map<String, Object> params = new LinkedHashMap<>();
            String clientId = SerialUtil.getSerial();

            params.put("appid", "ylapp");
            params.put("bussinessid", bussinessid);
            params.put("cmd", msg);
            params.put("success", "1");
            params.put("ret", "");
            params.put("httpstatus", "");
            params.put("duration", "0");
            params.put("ostype", "android");
            params.put("errormsg", "suceess");
            params.put("tracelogid", "");
            params.put("deviceid", clientId);
            params.put("userid", UserConfig.getUserID(AppContext.appContext));
            // The app version is sent as a fixed literal in this and the other reports, not read
            // from the installed package.
            params.put("appversion", "4.0.0");
            params.put("osversion", Build.VERSION.RELEASE);
            params.put("device", Build.BRAND + " " + Build.MODEL);
            // HarmonyOS devices get two extra keys, a flag and the system version. Other devices
            // send neither key.
            if(HarmonyOSUtil.isHarmonyOS()) {
                params.put("isHarmonyOS", "1");
                params.put("HarmonyOSVersion", HarmonyOSUtil.getHarmonyVersion());
            }
            params.put("appChanel", AppContext.FLAVOR);
            params.put("ex_vpn", isNetWorkProxy());
            String jsonParams = GsonUtil.toJson(params);
            LogTool.debug("StatisticsHelper", "uploadInsideDomaiRecord, jsonParams = " + jsonParams);
            RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);
            AHttpResponseHandler responseHandler = new HttpResponseHandler() {

                @Override
                public void onResponseFail(int statusCode, String tips, JsonElement response) {
                    LogTool.debug("StatisticsHelper", "uploadInsideDomaiRecord, onResponseFail = " + response);

                }

                @Override
                public void onResponseSuccess(String tips, JsonElement response) {
                    LogTool.debug("StatisticsHelper", "uploadInsideDomaiRecord, onResponseSuccess = " + response);
                }

                @Override
                public void onServerError(int statusCode, String error) {

                }
            };
            responseHandler.setUseSynchronousMode(true);
            ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(null,
                    ServerApiConstants.CWS_SERVER_HOST + ServerApiConstants.URL_CMD_REPORT, "uploadInsideDomaiRecord", requestBody, responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * errormsg is the success literal only when success is 1 and err is empty; otherwise err is
     * sent as given. For example, success 1 with err null gives the literal, and success 0 with
     * err null sends a null value. For bussinessid offlinePackageVersionMap, ret is sent under
     * packageVersion instead of ret.
     */
    public void uploadBussinessResult(String bussinessid, String success, long duration, String err, String ret) {
        //上报日志
        try {
            Map<String, Object> params = new LinkedHashMap<>();
            String clientId = SerialUtil.getSerial();

            params.put("appid", "ylapp");
            params.put("bussinessid", bussinessid);
            params.put("success", success);
            if("offlinePackageVersionMap".equals(bussinessid)){
                params.put("packageVersion", ret);
            }else{
                params.put("ret", ret);
            }

            params.put("httpstatus", "");
            params.put("duration",duration);
            params.put("ostype", "android");
            if ("1".equals(success) && TextUtils.isEmpty(err)) {
                params.put("errormsg", "suceess");
            } else {
                params.put("errormsg", err);
            }
            params.put("tracelogid", "");
            params.put("deviceid", clientId);
            params.put("userid", UserConfig.getUserID(AppContext.appContext));
            params.put("appversion", "4.0.0");
            params.put("osversion", Build.VERSION.RELEASE);
            params.put("device", Build.BRAND + " " + Build.MODEL);
            if(HarmonyOSUtil.isHarmonyOS()) {
                params.put("isHarmonyOS", "1");
                params.put("HarmonyOSVersion", HarmonyOSUtil.getHarmonyVersion());
            }
            params.put("appChanel", AppContext.FLAVOR);
            params.put("ex_vpn", isNetWorkProxy());
            String jsonParams = GsonUtil.toJson(params);
            LogTool.debug("StatisticsHelper", "uploadBussinessResult, jsonParams = " + jsonParams);
            RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);
            AHttpResponseHandler responseHandler = new HttpResponseHandler() {

                @Override
                public void onResponseFail(int statusCode, String tips, JsonElement response) {
                    LogTool.debug("StatisticsHelper", "uploadBussinessResult, onResponseFail = " + response);

                }

                @Override
                public void onResponseSuccess(String tips, JsonElement response) {
                    LogTool.debug("StatisticsHelper", "uploadBussinessResult, onResponseSuccess = " + response);
                }

                @Override
                public void onServerError(int statusCode, String error) {

                }
            };
            responseHandler.setUseSynchronousMode(true);
            ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(null,
                    ServerApiConstants.CWS_SERVER_HOST + ServerApiConstants.URL_CMD_REPORT, "uploadBussinessResult", requestBody, responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void uploadHttpRequestResult(String requesttype, String success, String ret, String httpStatus, long duration, String errormsg, String taraceid) {
        //上报日志
        try {
            // Requests whose type contains the report URL path are not reported, so the report
            // requests this class sends are never reported again through this method. A null
            // requesttype throws here, and the catch below absorbs it.
            if(requesttype.contains(ServerApiConstants.URL_CMD_REPORT)) {
                return;
            }
            Map<String, Object> params = new LinkedHashMap<>();
            String clientId = SerialUtil.getSerial();

            params.put("appid", "ylapp");
            params.put("bussinessid", "native");
            params.put("cmd", requesttype);
            params.put("success", success);
            params.put("ret", ret);
            params.put("httpstatus", httpStatus);
            params.put("duration", duration);
            params.put("ostype", "android");
            if ("1".equals(success) && TextUtils.isEmpty(errormsg)) {
                params.put("errormsg", "suceess");
            } else {
                params.put("errormsg", errormsg);
            }
            // Unlike the other reports, the caller's trace id is passed through instead of an
            // empty string.
            params.put("tracelogid", taraceid);
            params.put("deviceid", clientId);
            params.put("userid", UserConfig.getUserID(AppContext.appContext));
            params.put("appversion", "4.0.0");
            params.put("osversion", Build.VERSION.RELEASE);
            params.put("device", Build.BRAND + " " + Build.MODEL);
            if(HarmonyOSUtil.isHarmonyOS()) {
                params.put("isHarmonyOS", "1");
                params.put("HarmonyOSVersion", HarmonyOSUtil.getHarmonyVersion());
            }
            params.put("appChanel", AppContext.FLAVOR);
            params.put("ex_vpn", isNetWorkProxy());
            String jsonParams = GsonUtil.toJson(params);
            LogTool.debug("StatisticsHelper", "uploadHttpRequestResult, jsonParams = " + jsonParams);
            RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);
            AHttpResponseHandler responseHandler = new HttpResponseHandler() {

                @Override
                public void onResponseFail(int statusCode, String tips, JsonElement response) {
                    LogTool.debug("StatisticsHelper", "uploadHttpRequestResult, onResponseFail = " + response);

                }

                @Override
                public void onResponseSuccess(String tips, JsonElement response) {
                    LogTool.debug("StatisticsHelper", "uploadHttpRequestResult, onResponseSuccess = " + response);
                }

                @Override
                public void onServerError(int statusCode, String error) {

                }
            };
            responseHandler.setUseSynchronousMode(true);
            ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(null,
                    ServerApiConstants.CWS_SERVER_HOST + ServerApiConstants.URL_CMD_REPORT, "uploadHttpRequestResult", requestBody, responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Defaults the business id to quote and passes everything else through unchanged.
     */
    public void uploadWebSocketRequestResult(String type, String success, long duration, String serverAddress, int ret) {
        uploadWebSocketRequestResult("quote",type, success, duration, serverAddress, ret);
    }

    public void uploadWebSocketRequestResult(String bussinessid, String type, String success, long duration, String serverAddress, int ret) {
        //上报日志
        try {
            Map<String, Object> params = new LinkedHashMap<>();
            String clientId = SerialUtil.getSerial();

            params.put("appid", "ylapp");
            params.put("bussinessid", bussinessid);
            params.put("cmd",type);
            params.put("success", success);
            // ret is sent as text; for example, 0 becomes the string 0.
            params.put("ret", ret + "");
            params.put("httpstatus", "");
            params.put("duration",duration);
            params.put("ostype", "android");
            // serverAddress fills errormsg. The success literal appears only for success 1 with an
            // empty address; otherwise the address itself is reported.
            if ("1".equals(success) && TextUtils.isEmpty(serverAddress)) {
                params.put("errormsg", "suceess");
            } else {
                params.put("errormsg", serverAddress);
            }
            params.put("tracelogid", "");
            params.put("deviceid", clientId);
            params.put("userid", UserConfig.getUserID(AppContext.appContext));
            params.put("appversion", "4.0.0");
            params.put("osversion", Build.VERSION.RELEASE);
            params.put("device", Build.BRAND + " " + Build.MODEL);
            if(HarmonyOSUtil.isHarmonyOS()) {
                params.put("isHarmonyOS", "1");
                params.put("HarmonyOSVersion", HarmonyOSUtil.getHarmonyVersion());

            }
            params.put("appChanel", AppContext.FLAVOR);
            params.put("ex_vpn", isNetWorkProxy());
            String jsonParams = GsonUtil.toJson(params);
            LogTool.debug("StatisticsHelper", "uploadWebSocketRequestResult, jsonParams = " + jsonParams);
            RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);
            AHttpResponseHandler responseHandler = new HttpResponseHandler() {

                @Override
                public void onResponseFail(int statusCode, String tips, JsonElement response) {
                    LogTool.debug("StatisticsHelper", "uploadWebSocketRequestResult, onResponseFail = " + response);

                }

                @Override
                public void onResponseSuccess(String tips, JsonElement response) {
                    LogTool.debug("StatisticsHelper", "uploadWebSocketRequestResult, onResponseSuccess = " + response);
                }

                @Override
                public void onServerError(int statusCode, String error) {

                }
            };
            responseHandler.setUseSynchronousMode(true);
            ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(null,
                    ServerApiConstants.CWS_SERVER_HOST + ServerApiConstants.URL_CMD_REPORT, "uploadHttpRequestResult", requestBody, responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Overload that reports a named command: cmd is set, the caller's traceId is sent in ret, and
     * tracelogid stays empty.
     */
    public void uploadBussinessResult(String bussinessid, String cmd, String success, long duration, String err, String traceId) {
        //上报日志
        try {
            Map<String, Object> params = new LinkedHashMap<>();
            String clientId = SerialUtil.getSerial();

            params.put("appid", "ylapp");
            params.put("bussinessid", bussinessid);
            params.put("cmd",cmd);
            params.put("success", success);
            params.put("ret", traceId);
            params.put("httpstatus", "");
            params.put("duration",duration);
            params.put("ostype", "android");
            if ("1".equals(success) && TextUtils.isEmpty(err)) {
                params.put("errormsg", "suceess");
            } else {
                params.put("errormsg", err);
            }
            params.put("tracelogid", "");
            params.put("deviceid", clientId);
            params.put("userid", UserConfig.getUserID(AppContext.appContext));
            params.put("appversion", "4.0.0");
            params.put("osversion", Build.VERSION.RELEASE);
            params.put("device", Build.BRAND + " " + Build.MODEL);
            if(HarmonyOSUtil.isHarmonyOS()) {
                params.put("isHarmonyOS", "1");
                params.put("HarmonyOSVersion", HarmonyOSUtil.getHarmonyVersion());
            }
            params.put("appChanel", AppContext.FLAVOR);
            params.put("ex_vpn", isNetWorkProxy());
            String jsonParams = GsonUtil.toJson(params);
            LogTool.debug("StatisticsHelper", "uploadBussinessResult, jsonParams = " + jsonParams);
            RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);
            AHttpResponseHandler responseHandler = new HttpResponseHandler() {

                @Override
                public void onResponseFail(int statusCode, String tips, JsonElement response) {
                    LogTool.debug("StatisticsHelper", "uploadBussinessResult, onResponseFail = " + response);

                }

                @Override
                public void onResponseSuccess(String tips, JsonElement response) {
                    LogTool.debug("StatisticsHelper", "uploadBussinessResult, onResponseSuccess = " + response);
                }

                @Override
                public void onServerError(int statusCode, String error) {

                }
            };
            responseHandler.setUseSynchronousMode(true);
            ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(null,
                    ServerApiConstants.CWS_SERVER_HOST + ServerApiConstants.URL_CMD_REPORT, "uploadBussinessResult", requestBody, responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public synchronized void uploadAppStartEvent(boolean isClickGoAhead) {
        try {
            Map<String, Object> params = new LinkedHashMap<>();
            String clientId = SerialUtil.getSerial();


            String t = System.currentTimeMillis() + "";
            // requestTime is in epoch seconds, made by dropping the last three digits of the
            // millisecond string. For example, 1234567 ms gives 1234, which matches integer
            // division by 1000.
            params.put("requestTime", Long.parseLong(t.substring(0, (t.length() - 3))));
            params.put("deviceId", clientId);
            params.put("operatorNo", UserConfig.getUserID(AppContext.appContext));
            params.put("customerNo", "");
            params.put("os", "01");
            params.put("version", "4.0.0");
            params.put("ip", "");
            params.put("resumeFromBg", isClickGoAhead ? 1 : 0);
            params.put("traceLogId", TraceIdUtil.getTraceId(AppContext.appContext));
            params.put("market", AppContext.FLAVOR);

            String jsonParams = GsonUtil.toJson(params);
            LogTool.debug("StatisticsHelper", "uploadAppStartEvent, jsonParams = " + jsonParams);
            RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);
            // All callbacks are empty. The start event is sent without acting on the reply, and
            // any exception while building it is caught and ignored.
            AHttpResponseHandler responseHandler = new HttpResponseHandler() {

                @Override
                public void onResponseFail(int statusCode, String tips, JsonElement response) {
                }

                @Override
                public void onResponseSuccess(String tips, JsonElement response) {
                }

                @Override
                public void onServerError(int statusCode, String error) {

                }
            };
            responseHandler.setUseSynchronousMode(true);
            ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(null,
                    ServerApiConstants.KAPIHostForOapromotion + ServerApiConstants.URL_APP_START_EVENT, this.getClass().getName(), requestBody, responseHandler);
        } catch (Exception e) {
        }
    }

    /**
     * 查询系统参数配置
     *
     * @param param
     */
    public synchronized void getSysConfigDetail(final String param) {
        // Queries one system parameter code and stores its active flag as a switch named by that
        // code. It has the same network precondition as chackPortList and is also synchronized.
        if (AppContext.appContext != null && NetUtils.getNetworkState(AppContext.appContext) != 0
                && NetUtils.isNetConnected(AppContext.appContext)) {
            Map<String, Object> params = new LinkedHashMap<>();
            String traceId = TraceIdUtil.getTraceId(AppContext.appContext);
            params.put("code", param);
            params.put("traceLogId", traceId);


            String jsonParams = new GsonBuilder().disableHtmlEscaping().create().toJson(params);
            LogTool.debug("StatisticsHelper", "chackPortList, jsonParams = " + jsonParams);
            RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);
            AHttpResponseHandler responseHandler = new HttpResponseHandler() {

                @Override
                public void onResponseFail(int statusCode, String tips, JsonElement response) {
                    LogTool.debug("StatisticsHelper", "getSysConfigDetail, onResponseFail = " + tips);


                }

                @Override
                public void onResponseSuccess(String tips, JsonElement response) {
                    LogTool.debug("StatisticsHelper", "getSysConfigDetail, jsonParams = " + response);

                    Map<String, String> data = new HashMap<String, String>();
                    if (null != response) {
                        try {
                            JsonObject json = response.getAsJsonObject();
                            boolean success = json.get("success").getAsBoolean();
                            if (success) {
                                JsonObject jsonObject = json.getAsJsonObject("result");
                                boolean active = jsonObject.get("active").getAsBoolean();
                                AppConfig.setSwitch(param, active);
                                // Turning BIO_LOGIN_SWITCH off also empties the stored biometric
                                // login token and clears its cache. Turning it on clears nothing.
                                if ("BIO_LOGIN_SWITCH".equals(param) && !active) {
                                    UserConfig.setFingerLoginBioToken("");
                                    UserConfig.clearCacheBioToken();
                                }
                            }
                        } catch (Exception e) {
                            LogTool.error("StatisticsHelper", e.toString());
                        }
                    }

                }

                @Override
                public void onServerError(int statusCode, String error) {
                    LogTool.debug("StatisticsHelper", "getSysConfigDetail, onServerError = " + error);
                }
            };
            responseHandler.setUseSynchronousMode(true);
            ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceId,
                    ServerApiConstants.KAPIHost + ServerApiConstants.URL_GET_SYS_CONFIG_DETAIL,
                    this.getClass().getName(), requestBody, responseHandler);
        }
    }


    /**
     * 行情
     * */
    public void sensorsStatisticeStockRequest(String error, long currentTime, long startTime, String stockCode,String stockName) {
        // Tracks a WS_GET_STOCK_SNAPSHOT event through the Sensors Data SDK with timing, stock,
        // phone and account fields. Any failure while building or tracking it is caught and
        // ignored.
        try {
            JSONObject jsonObject=new JSONObject();

            jsonObject.put("errorLog",error);
            // currentTime is formatted as yyyy-MM-dd HH:mm:ss. consumingTime carries startTime
            // exactly as passed, with no difference computed here.
            jsonObject.put("currentTime",DateUtil.millis2Time(currentTime,"yyyy-MM-dd HH:mm:ss"));
            jsonObject.put("consumingTime",startTime);

            jsonObject.put("stockCode",stockCode);
            jsonObject.put("stockName",stockName);
            jsonObject.put("phoneNum",UserConfig.getUserMobileBase64(AppContext.appContext));

            List<TradeAccountModel> tradeAccountModelList = null;

            String accountList = UserConfig.getAccountList(AppContext.appContext);
            // The stored account list is parsed only when it is non-empty and is not the literal
            // [].
            if (StringUtil.isNotNullOrEmpty(accountList) && !"[]".equals(accountList)) {
                tradeAccountModelList = GsonUtil.parseElement(accountList, new TypeToken<ArrayList<TradeAccountModel>>() {
                }.getType());
            }

            // accountid is set to empty only when no list is stored at all. With an empty or []
            // list the key is omitted; otherwise the first account's id is sent.
            if(accountList == null) {
                jsonObject.put("accountid","");

            } else {
                if(tradeAccountModelList != null && tradeAccountModelList.size() > 0) {
                    jsonObject.put("accountid",tradeAccountModelList.get(0).accountid);
                }
            }
            com.sensorsdata.analytics.android.sdk.SensorsDataAPI.sharedInstance().track("WS_GET_STOCK_SNAPSHOT",jsonObject);

        }catch (Exception e){

        }

    }

    /**
     * Tracks WS_GET_STOCK_TIMESHARE with the same fields as the snapshot event. It adds
     * timeShareListSize unless the caller passes -1.
     */
    public void sensorsStatisticeWsTimeShareRequest(String error, long currentTime, long startTime, String stockCode,String stockName,int timeShareListSize) {
        try {

            JSONObject jsonObject=new JSONObject();

            jsonObject.put("errorLog",error);
            jsonObject.put("currentTime",DateUtil.millis2Time(currentTime,"yyyy-MM-dd HH:mm:ss"));
            jsonObject.put("consumingTime",startTime);

            jsonObject.put("stockCode",stockCode);
            jsonObject.put("stockName",stockName);
            jsonObject.put("phoneNum",UserConfig.getUserMobileBase64(AppContext.appContext));

            List<TradeAccountModel> tradeAccountModelList = null;

            String accountList = UserConfig.getAccountList(AppContext.appContext);
            if (StringUtil.isNotNullOrEmpty(accountList) && !"[]".equals(accountList)) {
                tradeAccountModelList = GsonUtil.parseElement(accountList, new TypeToken<ArrayList<TradeAccountModel>>() {
                }.getType());
            }

            if(accountList == null) {
                jsonObject.put("accountid","");
            } else {
                if(tradeAccountModelList != null && tradeAccountModelList.size() > 0) {
                    jsonObject.put("accountid",tradeAccountModelList.get(0).accountid);
                }
            }

            if(timeShareListSize != -1){
                jsonObject.put("timeShareListSize",timeShareListSize);
            }

            com.sensorsdata.analytics.android.sdk.SensorsDataAPI.sharedInstance().track("WS_GET_STOCK_TIMESHARE",jsonObject);
        }catch (Exception e){

        }

    }

    /**
     * 结单意愿查询结果处理
     */
    static class StatementIntentionCheckHandler extends HttpResponseHandler {

        /**
         * Fields are held for the handler's lifetime. The notice runnable below is built from the
         * handler itself, so it can reach them.
         */
        final StatisticsHelper helper;
        final Activity activity;
        final String accountNo;

        StatementIntentionCheckHandler(StatisticsHelper helper, Activity activity, String accountNo) {
            this.helper = helper;
            this.activity = activity;
            this.accountNo = accountNo;
        }

        @Override
        public void onResponseFail(int statusCode, String tips, JsonElement response) {
            LogTool.debug("StatisticsHelper", "statementIntentionCheck, onResponseFail = " + response);
        }

        @Override
        public void onResponseSuccess(String tips, JsonElement response) {
            LogTool.debug("StatisticsHelper", "statementIntentionCheck, response = " + response);
            if (response != null) {
                try {
                    // A reply is acted on only when success is true and result is an object whose
                    // needNotic value can be read as a boolean. Any missing or mistyped field
                    // throws inside the silent catch, and no notice is shown.
                    boolean success = response.getAsJsonObject().get("success").getAsBoolean();
                    if (success) {
                        JsonObject resultObj = response.getAsJsonObject().getAsJsonObject("result");
                        if (resultObj != null) {
                            boolean needNotic = resultObj.get("needNotic").getAsBoolean();
                            resultObj.get("needCache").getAsBoolean();
                            // When needNotic is true and the activity is not finishing, a
                            // StatementIntentionDialog built from this handler is run on the UI
                            // thread.
                            if (needNotic) {
                                if (!activity.isFinishing()) {
                                    activity.runOnUiThread(new StatementIntentionDialog(this));
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void onServerError(int statusCode, String error) {
            LogTool.debug("StatisticsHelper", "statementIntentionCheck, onServerError = " + error);
        }
    }
}
