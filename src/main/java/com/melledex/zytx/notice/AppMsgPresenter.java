/*
 * Fetches the app's pop-up message list from the server, keeps it in AppMsgManager.appMsgModelList
 * and announces changes with an EventBus AppMsgUpdateEvent. queryAppMessage is the entry point: it
 * throttles calls, seeds the list from the cached JSON on first use, posts the request, and on a
 * changed reply parses, expands, caches and announces the list. The cache path and the network
 * path run the same two expansions in the same order: first one model per page identity, then one
 * model per market or stock code. All state lives in static fields shared by every call.
 */
package com.melledex.zytx.notice;

import android.text.TextUtils;

import com.melledex.base.http.AHttpResponseHandler;
import com.melledex.base.log.LogTool;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.event.message.AppMsgUpdateEvent;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.response.HttpResponseHandler;
import com.melledex.zytx.http.response.notice.AppMsgModel;
import com.melledex.zytx.module.main.MainActivity;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.utils.HashUtil;
import com.melledex.zytx.utils.SerialUtil;
import com.melledex.zytx.utils.TraceIdUtil;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 
 * @Description app弹窗消息 presenter
 *
 */
public class AppMsgPresenter {

    private static String TAG = "AppMsgPresenter";
    /**
     * Set on every query that passes the throttle: the logged-in user ID, or the literal "unknow"
     * when there is none.
     */
    public static String operatorNo;//用户Id
    /**
     * Raw, unexpanded JSON of the list last applied, from the cache or the server; the success
     * handler compares its MD5 with each new reply to skip lists that have not changed.
     */
    public static String lastAppMsgJson;
    /**
     * 上一次查询时间
     */
    private static long lastQueryTime = 0;

    /**
     * 把相同id的消息拆分成多个
     */
    private static void expendAppMsgForSameId(List<AppMsgModel> models) {
        // Works in place on the caller's list: each model whose appPageIdentity holds a comma is
        // replaced by copies that each carry a single page identity and the original id.
        if (models == null || models.isEmpty()) {
            return;
        }
        // size is read once, and the list is only changed after the loop, so the index stays valid
        // throughout.
        int size = models.size();
        List<AppMsgModel> destinationList = null;
        List<AppMsgModel> sourceList = null;
        for (int i = 0; i < size; i++) {
            AppMsgModel model = models.get(i);
            // Only comma-separated identities are expanded; null models and single-page models
            // stay as they are.
            if (model == null || model.appPageIdentity == null ||
                    !model.appPageIdentity.contains(",")) {
                continue;
            }
            if (sourceList == null) {
                sourceList = new ArrayList<>();
            }
            if (destinationList == null) {
                destinationList = new ArrayList<>();
            }
            sourceList.add(model);
            // String.split drops trailing empty parts but keeps leading ones, so ",home," gives
            // ["", "home"]; the empty parts are skipped below.
            String[] idArray = model.appPageIdentity.split(",");
            String currPageId = null;
            if (MainActivity.getInstance() != null) {
                currPageId = MainActivity.getInstance().getCurrDisplayPageId();
            }
            // A message shown once (showTimes 1) whose pages include the page now on screen gets a
            // single copy for that page rather than one copy per listed page.
            boolean onCurrPage = model.showTimes == 1 && currPageId != null;
            String pageId = null;
            if (onCurrPage) {
                onCurrPage = false;
                //查看是否在当前界面上
                for (int j = 0; j < idArray.length; j++) {
                    // Matches when the current page ID equals or contains an entry, and the first
                    // match wins; e.g. entries "home,quote" against page "quote_detail" give
                    // pageId "quote".
                    if (!TextUtils.isEmpty(idArray[j]) && (currPageId.equals(idArray[j])
                            || currPageId.contains(idArray[j]))) {
                        pageId = idArray[j];
                        onCurrPage = true;
                        break;
                    }
                }
            }
            if (onCurrPage) {
                AppMsgModel aModel = new AppMsgModel();
                aModel.id = model.id;
                aModel.market = model.market;
                aModel.msgType = model.msgType;
                aModel.appPageIdentity = pageId;
                aModel.stockCode = model.stockCode;
                aModel.appPageIdentityDesc = model.appPageIdentityDesc;
                aModel.buttonTitle = model.buttonTitle;
                aModel.centerCategory = model.centerCategory;
                aModel.closeWhenDoMore = model.closeWhenDoMore;
                aModel.enableCloseKey = model.enableCloseKey;
                aModel.endTime = model.endTime;
                aModel.extraButton = model.extraButton;
                aModel.imageUrl = model.imageUrl;
                aModel.msgContent = model.msgContent;
                aModel.noticeBarMode = model.noticeBarMode;
                aModel.periodType = model.periodType;
                aModel.showPolicy = model.showPolicy;
                aModel.showPriority = model.showPriority;
                aModel.showTimes = model.showTimes;
                aModel.startTime = model.startTime;
                aModel.updatedAt = model.updatedAt;
                aModel.zyAppUrl = model.zyAppUrl;
                aModel.msgTitle = model.msgTitle;
                destinationList.add(aModel);
            } else {
                // Example: appPageIdentity "home,quote" with showTimes 2 yields two copies, with
                // "home" and "quote", both keeping the original id.
                for (int j = 0; j < idArray.length; j++) {
                    String id = idArray[j];
                    if (TextUtils.isEmpty(id)) {
                        continue;
                    }
                    AppMsgModel aModel = new AppMsgModel();
                    aModel.id = model.id;
                    aModel.market = model.market;
                    aModel.msgType = model.msgType;
                    aModel.appPageIdentity = id;
                    aModel.stockCode = model.stockCode;
                    aModel.appPageIdentityDesc = model.appPageIdentityDesc;
                    aModel.buttonTitle = model.buttonTitle;
                    aModel.centerCategory = model.centerCategory;
                    aModel.closeWhenDoMore = model.closeWhenDoMore;
                    aModel.enableCloseKey = model.enableCloseKey;
                    aModel.endTime = model.endTime;
                    aModel.extraButton = model.extraButton;
                    aModel.imageUrl = model.imageUrl;
                    aModel.msgContent = model.msgContent;
                    aModel.noticeBarMode = model.noticeBarMode;
                    aModel.periodType = model.periodType;
                    aModel.showPolicy = model.showPolicy;
                    aModel.showPriority = model.showPriority;
                    aModel.showTimes = model.showTimes;
                    aModel.startTime = model.startTime;
                    aModel.updatedAt = model.updatedAt;
                    aModel.zyAppUrl = model.zyAppUrl;
                    aModel.msgTitle = model.msgTitle;
                    destinationList.add(aModel);
                }
            }
        }
        // Originals are removed only when at least one copy was made, so a model whose identity
        // holds only empty parts, such as ",", stays unchanged; the copies are appended after the
        // untouched models.
        if (destinationList != null && !destinationList.isEmpty()) {
            models.removeAll(sourceList);
            models.addAll(destinationList);
        }
    }

    /**
     * 股票消息拆分
     */
    private static void expendStockAppMsg(List<AppMsgModel> models) {
        // Second expansion, run after the page split: each model with a non-empty market, or
        // failing that a non-empty stockCode, leaves the list and comes back with its id suffixed
        // by that value, one model per underscore-separated value.
        if (models == null || models.isEmpty()) {
            return;
        }
        int size = models.size();
        List<AppMsgModel> marketModels = null;
        List<AppMsgModel> stockModels = null;
        for (int i = 0; i < size; i++) {
            AppMsgModel model = models.get(i);
            if (model == null) {
                continue;
            }
            // market takes precedence, so a model with both fields set is treated as a market
            // message and its stockCode is either cleared or not copied.
            if (!TextUtils.isEmpty(model.market)) {
                if (marketModels == null) {
                    marketModels = new ArrayList<>();
                }
                marketModels.add(model);
            } else if (!TextUtils.isEmpty(model.stockCode)) {
                if (stockModels == null) {
                    stockModels = new ArrayList<>();
                }
                stockModels.add(model);
            }
        }
        if (marketModels != null) {//市场
            // Removing before re-adding puts the rebuilt market models after the models that have
            // neither market nor stock code.
            models.removeAll(marketModels);
            size = marketModels.size();
            for (int i = 0; i < size; i++) {
                AppMsgModel model = marketModels.get(i);
                String market = model.market;
                String id = model.id;
                // Example: id "m1" with market "HK_US" becomes "m1_HK" with market "HK" and
                // "m1_US" with market "US"; stockCode is not copied, and a market made only of
                // underscores yields no copy, so that message leaves the list.
                if (market.contains("_")) {//含有多个市场用_分割
                    //市场标识_市场标识
                    String markets[] = market.split("_");
                    for (int j = 0; j < markets.length; j++) {
                        if (TextUtils.isEmpty(markets[j])) {
                            continue;
                        }
                        String newId = id + "_" + markets[j];
                        AppMsgModel aModel = new AppMsgModel();
                        aModel.id = newId;
                        aModel.market = markets[j];
                        aModel.msgType = model.msgType;
                        aModel.appPageIdentity = model.appPageIdentity;
                        aModel.appPageIdentityDesc = model.appPageIdentityDesc;
                        aModel.buttonTitle = model.buttonTitle;
                        aModel.centerCategory = model.centerCategory;
                        aModel.closeWhenDoMore = model.closeWhenDoMore;
                        aModel.enableCloseKey = model.enableCloseKey;
                        aModel.endTime = model.endTime;
                        aModel.extraButton = model.extraButton;
                        aModel.imageUrl = model.imageUrl;
                        aModel.msgContent = model.msgContent;
                        aModel.noticeBarMode = model.noticeBarMode;
                        aModel.periodType = model.periodType;
                        aModel.showPolicy = model.showPolicy;
                        aModel.showPriority = model.showPriority;
                        aModel.showTimes = model.showTimes;
                        aModel.startTime = model.startTime;
                        aModel.updatedAt = model.updatedAt;
                        aModel.zyAppUrl = model.zyAppUrl;
                        aModel.msgTitle = model.msgTitle;
                        models.add(aModel);
                    }
                } else {
                    // The single-market model is reused, not copied: its id is rewritten in place,
                    // e.g. "m1" with market "HK" becomes "m1_HK", so the expansion must run only
                    // once on a freshly parsed list, as both callers do.
                    model.id = id + "_" + market;
                    model.stockCode = null;
                    models.add(model);
                }
            }
        }
        if (stockModels != null) {//股票
            // Stock models are rebuilt after the market ones, so they land at the very end of the
            // list.
            models.removeAll(stockModels);
            size = stockModels.size();
            for (int i = 0; i < size; i++) {
                AppMsgModel model = stockModels.get(i);
                String stockCode = model.stockCode;
                String id = model.id;
                // Example: id "s1" with stockCode "A_B" becomes "s1_A" and "s1_B"; market is not
                // copied here, while the single-code branch below nulls it explicitly.
                if (stockCode.contains("_")) {//含有多个股票代码用_分割
                    //股票代码_股票代码
                    String stockCodes[] = stockCode.split("_");
                    for (int j = 0; j < stockCodes.length; j++) {
                        if (TextUtils.isEmpty(stockCodes[j])) {
                            continue;
                        }
                        String newId = id + "_" + stockCodes[j];
                        AppMsgModel aModel = new AppMsgModel();
                        aModel.id = newId;
                        aModel.stockCode = stockCodes[j];
                        aModel.msgType = model.msgType;
                        aModel.appPageIdentity = model.appPageIdentity;
                        aModel.appPageIdentityDesc = model.appPageIdentityDesc;
                        aModel.buttonTitle = model.buttonTitle;
                        aModel.centerCategory = model.centerCategory;
                        aModel.closeWhenDoMore = model.closeWhenDoMore;
                        aModel.enableCloseKey = model.enableCloseKey;
                        aModel.endTime = model.endTime;
                        aModel.extraButton = model.extraButton;
                        aModel.imageUrl = model.imageUrl;
                        aModel.msgContent = model.msgContent;
                        aModel.noticeBarMode = model.noticeBarMode;
                        aModel.periodType = model.periodType;
                        aModel.showPolicy = model.showPolicy;
                        aModel.showPriority = model.showPriority;
                        aModel.showTimes = model.showTimes;
                        aModel.startTime = model.startTime;
                        aModel.updatedAt = model.updatedAt;
                        aModel.zyAppUrl = model.zyAppUrl;
                        aModel.msgTitle = model.msgTitle;
                        models.add(aModel);
                    }
                } else {
                    model.id = id + "_" + stockCode;
                    model.market = null;
                    models.add(model);
                }
            }
        }
    }


    /**
     * Seeds the in-memory list from the cached JSON so messages exist before the network reply
     * arrives; lastAppMsgJson is set first, so even when parsing fails the next reply is still
     * compared against the cached text.
     */
    private static void loadAppMsgCache() {
        try {
            lastAppMsgJson = AppConfig.getAppMsgCache();
            if (!TextUtils.isEmpty(lastAppMsgJson)) {
                // Asks for an ArrayList, a mutable list, which the two expansions need because
                // they remove and add entries in place.
                Type type = new TypeToken<ArrayList<AppMsgModel>>() {}.getType();
                AppMsgManager.appMsgModelList = GsonUtil.parseElement(lastAppMsgJson, type);
                // Order matters: the page split copies ids unchanged, and the market and stock
                // step then suffixes them.
                expendAppMsgForSameId(AppMsgManager.appMsgModelList);
                expendStockAppMsg(AppMsgManager.appMsgModelList);
            }
        } catch (Exception e) {
            // an unreadable cache is ignored
        }
    }

    /**
     * 查询弹窗消息
     */
    public static void queryAppMessage(final String eventType) {
        // Calls within 2000 ms of the last accepted one are dropped silently; the time is recorded
        // before the request is sent, so a failed request still blocks new queries for two
        // seconds.
        if (System.currentTimeMillis() - lastQueryTime < 2000) {
            return;
        }
        lastQueryTime = System.currentTimeMillis();
        // The cache is read only while the list is still null, in practice on the first query
        // after start; because this also sets lastAppMsgJson, a server reply identical to the
        // cache posts no update event.
        if (AppMsgManager.appMsgModelList == null) {
            loadAppMsgCache();
        }
        // LinkedHashMap keeps the keys in insertion order in the serialized JSON.
        Map<String, Object> jsonParam = new LinkedHashMap<>();
        String traceId = TraceIdUtil.getTraceId(AppContext.appContext);
        jsonParam.put("traceLogId", traceId);
        jsonParam.put("deviceId", SerialUtil.getSerial());
        jsonParam.put("osType", "ANDROID");
        jsonParam.put("appVersion", AppContext.getPseudoVersionCode());
        jsonParam.put("channelCode", AppContext.FLAVOR);
        jsonParam.put("cmbiLabel", UserConfig.getAllNoLimitLabelIds());
        String userID = UserConfig.getUserID(AppContext.appContext);
        if (!TextUtils.isEmpty(userID)) {
            jsonParam.put("operatorNo", userID);
            operatorNo = userID;
        } else {
            operatorNo = "unknow";
        }
        // Is handed the map before it is serialized, so anything it adds must come before the
        // toJson call below.
        UserConfig.getBossRoleParams(jsonParam);

        // disableHtmlEscaping keeps characters such as <, > and = literal instead of Gson's
        // default unicode escapes.
        String json = new GsonBuilder().disableHtmlEscaping().create().toJson(jsonParam);
        LogTool.debug(TAG, "queryAppMessage, jsonParams = " + json);
        RequestBody body = RequestBody.create(
                MediaType.get("application/json; charset=utf-8")
                , json);
        // Server errors and failed responses are only logged; the list, the cache and
        // lastAppMsgJson keep their previous values.
        AHttpResponseHandler handler = new HttpResponseHandler() {

            @Override
            public void onServerError(int statusCode, String exceptionText) {
                LogTool.debug(TAG, "queryAppMessage, onServerError = " + exceptionText);
            }

            @Override
            public void onResponseFail(int statusCode, String message, JsonElement result) {
                LogTool.debug(TAG, "queryAppMessage, onResponseFail = " + message);
            }

            @Override
            public void onResponseSuccess(String statusCode, JsonElement result) {
                LogTool.debug(TAG, "queryAppMessage, onResponseSuccess = " + result);
                try {
                    // A reply without success set to true changes nothing; a missing success or
                    // result field throws and is logged by the outer catch.
                    if (result != null && result.getAsJsonObject().get("success")
                            .getAsBoolean()) {
                        final JsonElement jsResult = result.getAsJsonObject().getAsJsonArray("result");
                        String json = jsResult.toString();
                        if (TextUtils.isEmpty(json)) {
                            return;
                        }
                        try {
                            // unchanged since the last query
                            if (!TextUtils.isEmpty(lastAppMsgJson) &&
                                    HashUtil.MD5.md5(lastAppMsgJson).equals(HashUtil.MD5.md5(json))) {
                                return;
                            }
                        } catch (Exception e) {
                            // a failed comparison falls through to a refresh
                        }
                        Type type = new TypeToken<ArrayList<AppMsgModel>>() {}.getType();
                        // Parses the JsonElement directly, while json keeps the raw text for the
                        // cache and the next comparison.
                        AppMsgManager.appMsgModelList = GsonUtil.parseElement(jsResult, type);

                        expendAppMsgForSameId(AppMsgManager.appMsgModelList);
                        expendStockAppMsg(AppMsgManager.appMsgModelList);
                        // The cache and lastAppMsgJson both hold the unexpanded JSON, so
                        // loadAppMsgCache can run the expansions on it again.
                        AppConfig.setAppMsgCache(json);
                        lastAppMsgJson = json;
                        // USER-triggered queries announce the update on the main handler after
                        // 1250 ms; other event types post at once from the callback's thread.
                        if ("USER".equals(eventType)) {
                            AppContext.appContext.mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AppMsgUpdateEvent event = new AppMsgUpdateEvent();
                                    event.eventType = eventType;
                                    EventBus.getDefault().post(event);
                                }
                            }, 1250);
                        } else {
                            AppMsgUpdateEvent event = new AppMsgUpdateEvent();
                            event.eventType = eventType;
                            EventBus.getDefault().post(event);
                        }
                    }
                } catch (Exception e) {
                    LogTool.error(TAG, e.toString());
                }
            }
        };
        handler.setUseSynchronousMode(true);
        // The traceId sent in the body as traceLogId is also passed to the client, so the request
        // and its body carry the same ID.
        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceId,
                ServerApiConstants.KAPIHostForWeb + ServerApiConstants.URL_APP_MESSAGE,
                TAG, body, handler);
    }
}
