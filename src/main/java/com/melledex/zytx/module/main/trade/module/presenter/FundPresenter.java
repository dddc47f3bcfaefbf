/*
 * Talks to two backend hosts to fetch a hot fund list, to read, add, delete and upload the user's
 * optional fund list, and to fetch details for a set of product ids. Each method posts a JSON body
 * and turns HttpResponseHandler callbacks into IJavaResponseHandler ones. When a hot fund request
 * fails, the SharedPreferences copy of the last good result is used instead. syncOptionalFund
 * chains the rest: getOptionalFund drops funds on CustomGroupManager's pending-delete list, the
 * result is merged into the CustomFundDaoHelper store, and updateOptionalFund uploads the merged
 * list. The two static MD5 fields are shared by all instances and let a sync stop early when
 * neither list changed; any failed upload clears them, and failures in the optional-fund methods
 * set UserConfig's sync status to false.
 */
package com.melledex.zytx.module.main.trade.module.presenter;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.event.fund.FundUpdateEvent;
import com.melledex.zytx.http.IJavaResponseHandler;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.response.HttpResponseHandler;
import com.melledex.zytx.module.main.market.CustomGroupManager;
import com.melledex.zytx.module.main.trade.db.CustomFundDaoHelper;
import com.melledex.zytx.module.main.trade.model.HotFundModel;
import com.melledex.zytx.module.main.trade.model.OptionalFundModel;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.utils.HashUtil;
import com.melledex.zytx.utils.TraceIdUtil;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class FundPresenter {

    private static String TAG = "FundPresenter";

    //用于控制一些不需要经常刷新的请求, 本地基金列表对应的MD5
    public static String lastLocalFundMD5 = null;
    //用于控制一些不需要经常刷新的请求, 本地基金列表请求到服务器后的响应列表对应的MD5
    public static String lastServerFundMD5 = null;


    //查询热门基金
    public void getHotFundList(final IJavaResponseHandler<List<HotFundModel>> responseHandler) {
        // A new trace id is fetched for each call. It is sent as traceLogId in the body and also
        // passed to doPostAbsoluteUrl, so both carry the same id.
        final String traceId = TraceIdUtil.getTraceId(AppContext.appContext);

        Map<Object, Object> mapParams = new LinkedHashMap<>();
        mapParams.put("traceLogId", traceId);
        mapParams.put("pageSize", 20);

        String jsonParams = new GsonBuilder().disableHtmlEscaping().create().toJson(mapParams);
        LogTool.debug(TAG, "getHotFundList, jsonParams = " + jsonParams);
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);

        HttpResponseHandler httpResponseHandler = new HttpResponseHandler() {
            @Override
            public void onResponseFail(int errorCode, String errorMsg, JsonElement jsonElement) {
                LogTool.debug(TAG, "getHotFundList, onResponseFail = " + errorMsg);
                // A null responseHandler turns every callback into a no-op, including the cache
                // fallback.
                if (responseHandler == null) {
                    return;
                }
                // A failure first tries the cached list; if the cache delivers, the caller gets
                // onResponseSuccess with cached data and never sees the failure.
                if (getHotFundFromCache(responseHandler)) {
                    return;
                }
                responseHandler.onResponseFail(errorCode, errorMsg);
            }

            @Override
            public void onResponseSuccess(String message, JsonElement jsonElement) {
                LogTool.debug(TAG, "getHotFundList, onResponseSuccess = " + jsonElement);
                if (responseHandler == null) {
                    return;
                }
                if (jsonElement != null) {
                    JsonElement resultElement;
                    try {
                        JsonObject jsonObject = jsonElement.getAsJsonObject();
                        // If the success field is missing or not a boolean, this line throws and
                        // the catch below handles it, which also tries the cache.
                        boolean success = jsonObject.get("success").getAsBoolean();
                        if (success) {
                            resultElement = jsonObject.getAsJsonArray("result");
                            List<HotFundModel> list = GsonUtil.parseElement(resultElement, new TypeToken<ArrayList<HotFundModel>>() {}.getType());
                            // The caller is notified before the result is cached, so an error
                            // while writing the cache never changes what the caller received.
                            responseHandler.onResponseSuccess(list);
                        } else {
                            // A success of false is handled like a transport failure: cached data
                            // takes priority over the server's errorCode and errorMsg.
                            if (getHotFundFromCache(responseHandler)) {
                                return;
                            }
                            String errorCode = jsonElement.getAsJsonObject().get("errorCode").getAsString();
                            String errorMsg = jsonElement.getAsJsonObject().get("errorMsg").getAsString();
                            responseHandler.onResponseFail(errorCode, errorMsg);
                            return;
                        }
                    } catch (Exception e) {
                        if (!getHotFundFromCache(responseHandler)) {
                            // With no usable cache, the failure is reported with a null code and a
                            // null message.
                            responseHandler.onResponseFail(null, null);
                        }
                        LogTool.error(TAG, e.toString());
                        return;
                    }
                    // 缓存列表
                    try {
                        // Only the result array is stored under hotFund, as JSON text, which is
                        // the form getHotFundFromCache parses back. The write uses commit, and any
                        // error is ignored.
                        SharedPreferences shared = AppConfig.initSharedPreferences(AppContext.appContext);
                        SharedPreferences.Editor editor = shared.edit();
                        editor.putString("hotFund", resultElement.toString());
                        editor.commit();
                    } catch (Exception ignored) {
                    }
                    return;
                }
                // A null body is handled like a failure: the cache is tried first, and otherwise a
                // failure with null code and message is reported.
                if (getHotFundFromCache(responseHandler)) {
                    return;
                }
                responseHandler.onResponseFail(null, null);
            }

            @Override
            public void onServerError(int statusCode, String errorMsg) {
                LogTool.debug(TAG, "getHotFundList, onServerError = " + errorMsg);
                if (responseHandler == null) {
                    return;
                }
                if (getHotFundFromCache(responseHandler)) {
                    return;
                }
                responseHandler.onServerError(errorMsg);
            }
        };
        httpResponseHandler.setUseSynchronousMode(true);

        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceId, ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_HOT_FUND_LIST, TAG, requestBody, httpResponseHandler);
    }

    /**
     * Returns true only when a non-empty hotFund string exists and both the parse and the
     * onResponseSuccess call finish without throwing. On true, the caller must not report a
     * failure as well.
     */
    private boolean getHotFundFromCache(IJavaResponseHandler<List<HotFundModel>> responseHandler) {
        try {
            SharedPreferences shared = AppConfig.initSharedPreferences(AppContext.appContext);
            String cacheStr = shared.getString("hotFund", "");
            // A missing key reads as the empty default, so this returns false when no list has
            // been stored.
            if (!TextUtils.isEmpty(cacheStr)) {
                //1、json转换
                JsonElement jsonElement = GsonUtil.parseElement(cacheStr, JsonElement.class);
                List<HotFundModel> list = GsonUtil.parseElement(jsonElement, new TypeToken<ArrayList<HotFundModel>>() {
                }.getType());
                responseHandler.onResponseSuccess(list);
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }


    public void getOptionalFund(String operatorNo, final IJavaResponseHandler<List<OptionalFundModel>> callback) {
        // An empty operatorNo returns at once: no request is sent, no callback fires and the sync
        // status is unchanged.
        if (TextUtils.isEmpty(operatorNo)) {
            return;
        }
        final String traceId = TraceIdUtil.getTraceId(AppContext.appContext);

        Map<Object, Object> mapParams = new LinkedHashMap<>();
        mapParams.put("traceLogId", traceId);
        mapParams.put("operatorNo", operatorNo);
        // The real token goes into jsonParams first. Only afterwards is the map entry overwritten
        // with ***, so the masked value appears in the log line but not in the request.
        mapParams.put("token", UserConfig.getUserTokenForEncode(AppContext.appContext));

        String jsonParams = new GsonBuilder().disableHtmlEscaping().create().toJson(mapParams);
        mapParams.put("token", "***");
        LogTool.debug(TAG, "getOptionalFund, jsonParams = " + new GsonBuilder().disableHtmlEscaping().create().toJson(mapParams));
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);

        HttpResponseHandler httpResponseHandler = new HttpResponseHandler() {
            @Override
            public void onResponseFail(int errorCode, String errorMsg, JsonElement jsonElement) {
                LogTool.debug(TAG, "getOptionalFund, onResponseFail = " + errorMsg);
                // The sync status is set to false before the null-callback check, so it is
                // recorded even when no callback was given.
                UserConfig.putCustomFundSyncStatus(false);
                if (callback == null) {
                    return;
                }
                callback.onResponseFail(errorCode, errorMsg);
            }

            @Override
            public void onResponseSuccess(String message, JsonElement jsonElement) {
                LogTool.debug(TAG, "getOptionalFund, onResponseSuccess = " + jsonElement);
                if (callback == null) {
                    return;
                }
                if (jsonElement != null) {
                    try {
                        JsonObject jsonObject = jsonElement.getAsJsonObject();
                        boolean success = jsonObject.get("success").getAsBoolean();
                        if (success) {
                            JsonElement resultElement = jsonObject.getAsJsonArray("result");
                            final List<OptionalFundModel> list = GsonUtil.parseElement(resultElement, new TypeToken<ArrayList<OptionalFundModel>>() {}.getType());
                            try {
                                // Funds whose key is on CustomGroupManager's pending-delete list
                                // are removed before delivery. Keys have the form
                                // productId@isinCode@currency. Example: with P1@ISIN1@USD pending,
                                // a server list of P1/ISIN1/USD and P2/ISIN2/HKD reaches the
                                // callback as only the P2 entry.
                                List<String> needDeleteFundList = CustomGroupManager.getInstance().getNeedDeleteFundList();
                                if (list != null && list.size() > 0 && needDeleteFundList.size() > 0) {
                                    List<OptionalFundModel> needDeleteModelList = null;
                                    for (int i = 0; i < list.size(); i++) {
                                        OptionalFundModel fModel = list.get(i);
                                        // Null entries are collected too, so removeAll drops them.
                                        // This happens only when both the server list and the
                                        // pending-delete list are non-empty; otherwise nulls pass
                                        // through to the callback.
                                        if (fModel == null) {
                                            if (needDeleteModelList == null) {
                                                needDeleteModelList = new ArrayList<>();
                                            }
                                            needDeleteModelList.add(fModel);
                                        } else {
                                            if (needDeleteFundList.contains(fModel.productId + "@" + fModel.isinCode + "@" + fModel.currency)) {
                                                if (needDeleteModelList == null) {
                                                    needDeleteModelList = new ArrayList<>();
                                                }
                                                needDeleteModelList.add(fModel);
                                            }
                                        }
                                    }
                                    if (needDeleteModelList != null) {
                                        list.removeAll(needDeleteModelList);
                                    }
                                }
                            } catch (Exception ignored) {
                            }
                            // If the filtering throws, the error is swallowed and the list is
                            // delivered in whatever state it had reached.
                            callback.onResponseSuccess(list);
                        } else {
                            // A success of false sets the sync status to false and passes the
                            // server's errorCode and errorMsg on. A missing field or any parse
                            // error takes the catch below, which reports null code and message.
                            UserConfig.putCustomFundSyncStatus(false);
                            String errorCode = jsonElement.getAsJsonObject().get("errorCode").getAsString();
                            String errorMsg = jsonElement.getAsJsonObject().get("errorMsg").getAsString();
                            callback.onResponseFail(errorCode, errorMsg);
                        }
                    } catch (Exception e) {
                        LogTool.error(TAG, e.toString());
                        UserConfig.putCustomFundSyncStatus(false);
                        callback.onResponseFail(null, null);
                    }
                } else {
                    UserConfig.putCustomFundSyncStatus(false);
                    callback.onResponseFail(null, null);
                }
            }

            @Override
            public void onServerError(int statusCode, String errorMsg) {
                LogTool.debug(TAG, "getOptionalFund, onServerError = " + errorMsg);
                UserConfig.putCustomFundSyncStatus(false);
                if (callback == null) {
                    return;
                }
                callback.onServerError(errorMsg);
            }
        };
        httpResponseHandler.setUseSynchronousMode(true);

        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceId, ServerApiConstants.KAPIHost + ServerApiConstants.URL_GET_OPTIONAL_FUND, TAG, requestBody, httpResponseHandler);
    }

    /**
     * 添加自选基金
     */
    public void addOptionalFund(String isinCode, String currency, String productId, String operatorNo) {
        if (TextUtils.isEmpty(operatorNo)) {
            return;
        }
        // This builds the same productId@isinCode@currency key that getOptionalFund filters on.
        String fundId = productId + "@" + isinCode + "@" + currency;
        // Re-adding a fund that is on the pending-delete list removes it from that list and calls
        // updateNeedDelFunds before the request, so the next getOptionalFund no longer filters it
        // out.
        if (CustomGroupManager.getInstance().getNeedDeleteFundList().size() > 0) {
            if (CustomGroupManager.getInstance().getNeedDeleteFundList().contains(fundId)) {
                CustomGroupManager.getInstance().getNeedDeleteFundList().remove(fundId);
                CustomGroupManager.getInstance().updateNeedDelFunds();
            }
        }

        final String traceId = TraceIdUtil.getTraceId(AppContext.appContext);

        Map<Object, Object> mapParams = new LinkedHashMap<>();
        mapParams.put("traceLogId", traceId);
        mapParams.put("isinCode", isinCode);
        mapParams.put("currency", currency);
        mapParams.put("productId", productId);
        mapParams.put("operatorNo", operatorNo);
        mapParams.put("token", UserConfig.getUserTokenForEncode(AppContext.appContext));

        String jsonParams = new GsonBuilder().disableHtmlEscaping().create().toJson(mapParams);
        mapParams.put("token", "***");
        LogTool.debug(TAG, "addOptionalFund, jsonParams = " + new GsonBuilder().disableHtmlEscaping().create().toJson(mapParams));
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);

        // No callback exists here, so results are only logged. A failure sets the sync status to
        // false, while success leaves it unchanged.
        HttpResponseHandler httpResponseHandler = new HttpResponseHandler() {
            @Override
            public void onResponseFail(int errorCode, String errorMsg, JsonElement jsonElement) {
                LogTool.debug(TAG, "addOptionalFund, onResponseFail = " + errorMsg);
                UserConfig.putCustomFundSyncStatus(false);
            }

            @Override
            public void onResponseSuccess(String message, JsonElement jsonElement) {
                LogTool.debug(TAG, "addOptionalFund, onResponseSuccess = " + jsonElement);
            }

            @Override
            public void onServerError(int statusCode, String errorMsg) {
                LogTool.debug(TAG, "addOptionalFund, onServerError = " + errorMsg);
                UserConfig.putCustomFundSyncStatus(false);
            }
        };
        httpResponseHandler.setUseSynchronousMode(true);

        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceId, ServerApiConstants.KAPIHost + ServerApiConstants.URL_ADD_OPTIONAL_FUND, TAG, requestBody, httpResponseHandler);
    }

    /**
     * 删除自选基金
     */
    public void delOptionalFund(String productId, String operatorNo) {
        if (TextUtils.isEmpty(operatorNo)) {
            return;
        }
        final String traceId = TraceIdUtil.getTraceId(AppContext.appContext);

        Map<Object, Object> mapParams = new LinkedHashMap<>();
        mapParams.put("traceLogId", traceId);
        // Only productId identifies the fund to delete; isinCode and currency are not sent.
        mapParams.put("productId", productId);
        mapParams.put("operatorNo", operatorNo);
        mapParams.put("token", UserConfig.getUserTokenForEncode(AppContext.appContext));

        String jsonParams = new GsonBuilder().disableHtmlEscaping().create().toJson(mapParams);
        mapParams.put("token", "***");
        LogTool.debug(TAG, "delOptionalFund, jsonParams = " + new GsonBuilder().disableHtmlEscaping().create().toJson(mapParams));
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);

        HttpResponseHandler httpResponseHandler = new HttpResponseHandler() {
            @Override
            public void onResponseFail(int errorCode, String errorMsg, JsonElement jsonElement) {
                LogTool.debug(TAG, "delOptionalFund, onResponseFail = " + errorMsg);
                UserConfig.putCustomFundSyncStatus(false);
            }

            @Override
            public void onResponseSuccess(String message, JsonElement jsonElement) {
                LogTool.debug(TAG, "delOptionalFund, onResponseSuccess = " + jsonElement);
            }

            @Override
            public void onServerError(int statusCode, String errorMsg) {
                LogTool.debug(TAG, "delOptionalFund, onServerError = " + errorMsg);
                UserConfig.putCustomFundSyncStatus(false);
            }
        };
        httpResponseHandler.setUseSynchronousMode(true);

        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceId, ServerApiConstants.KAPIHost + ServerApiConstants.URL_DEL_OPTIONAL_FUND, TAG, requestBody, httpResponseHandler);
    }

    /**
     * Posts the given list as listData. syncOptionalFund calls this with every row read from the
     * local store.
     */
    public void updateOptionalFund(String operatorNo, List<OptionalFundModel> optionalFundModelList) {
        if (TextUtils.isEmpty(operatorNo)) {
            return;
        }
        final String traceId = TraceIdUtil.getTraceId(AppContext.appContext);

        String token = UserConfig.getUserTokenForEncode(AppContext.appContext);
        // The body is built by string concatenation. traceId, token and operatorNo are placed
        // between quotes without JSON escaping, so they must contain no quote or backslash. Only
        // listData goes through Gson, and a null list is written as null.
        String jsonParams = "{" +
                "\"traceLogId\"" + ":" + "\"" + traceId + "\"" + ", " +
                "\"token\"" + ":" + "\"" + token + "\"" + ", " +
                "\"operatorNo\"" + ":" + "\"" + operatorNo + "\"" + ", " +
                "\"listData\"" + ":" + new GsonBuilder().disableHtmlEscaping().create().toJson(optionalFundModelList) +
                "}";
        // The token is masked by text replacement. An empty token is skipped because replacing the
        // empty string would insert *** between every character.
        LogTool.debug(TAG, "updateOptionalFund, jsonParams = " + (TextUtils.isEmpty(token) ? jsonParams : jsonParams.replace(token, "***")));
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);

        HttpResponseHandler httpResponseHandler = new HttpResponseHandler() {
            @Override
            public void onResponseFail(int errorCode, String errorMsg, JsonElement jsonElement) {
                LogTool.debug(TAG, "updateOptionalFund, onResponseFail = " + errorMsg);
                // Clearing both stored MD5s makes the next syncOptionalFund run in full instead of
                // stopping early, so a failed upload gets retried.
                lastLocalFundMD5 = null;
                lastServerFundMD5 = null;
                UserConfig.putCustomFundSyncStatus(false);
            }

            @Override
            public void onResponseSuccess(String message, JsonElement jsonElement) {
                LogTool.debug(TAG, "updateOptionalFund, onResponseSuccess = " + jsonElement);
                if (jsonElement != null) {
                    boolean success = false;
                    try {
                        JsonObject jsonObject = jsonElement.getAsJsonObject();
                        // A missing or non-boolean success field leaves success false, which takes
                        // the failure branch.
                        success = jsonObject.get("success").getAsBoolean();
                    } catch (Exception ignored) {
                    }
                    if (success) {
                        // Only a confirmed update sets the sync status to true. It then empties
                        // the pending-delete list and calls updateNeedDelFunds after clearing.
                        UserConfig.putCustomFundSyncStatus(true);
                        if (CustomGroupManager.getInstance().getNeedDeleteFundList().size() > 0) {
                            CustomGroupManager.getInstance().getNeedDeleteFundList().clear();
                            CustomGroupManager.getInstance().updateNeedDelFunds();
                        }
                    } else {
                        lastLocalFundMD5 = null;
                        lastServerFundMD5 = null;
                        UserConfig.putCustomFundSyncStatus(false);
                    }
                } else {
                    lastLocalFundMD5 = null;
                    lastServerFundMD5 = null;
                    UserConfig.putCustomFundSyncStatus(false);
                }
            }

            @Override
            public void onServerError(int statusCode, String errorMsg) {
                LogTool.debug(TAG, "updateOptionalFund, onServerError = " + errorMsg);
                lastLocalFundMD5 = null;
                lastServerFundMD5 = null;
                UserConfig.putCustomFundSyncStatus(false);
            }
        };
        httpResponseHandler.setUseSynchronousMode(true);

        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceId, ServerApiConstants.KAPIHost + ServerApiConstants.URL_UPDATE_OPTIONAL_FUND, TAG, requestBody, httpResponseHandler);
    }

    /**
     * Unlike the optional-fund methods, this sends no operatorNo or token and posts to
     * TRADE_SERVER_HOST. It never changes the sync status.
     */
    public void getOptionalFundListDetail(String returnTypeSort, String dailyNavPriceSort, /*基金ID集合*/List<String> productIdList, final IJavaResponseHandler<List<HotFundModel>> callback) {
        String traceId = TraceIdUtil.getTraceId(AppContext.appContext);

        // Sort values are inserted quoted and unescaped, so a null becomes the string "null", as
        // in "returnTypeSort":"null". productIdList is serialized by Gson. The DailyNavPriceSort
        // key keeps its capital D.
        String jsonPrams = "{" +
                "\"traceLogId\"" + ":" + "\"" + traceId + "\"" + ", " +
                "\"returnTypeSort\"" + ":" + "\"" + returnTypeSort + "\"" + ", " +
                "\"DailyNavPriceSort\"" + ":" + "\"" + dailyNavPriceSort + "\"" + ", " +
                "\"productIdList\"" + ":" + new GsonBuilder().disableHtmlEscaping().create().toJson(productIdList) +
                "}";
        LogTool.debug(TAG, "getOptionalFundListDetail, jsonParams = " + jsonPrams);
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonPrams);

        HttpResponseHandler httpResponseHandler = new HttpResponseHandler() {
            @Override
            public void onResponseFail(int errorCode, String errorMsg, JsonElement jsonElement) {
                LogTool.debug(TAG, "getOptionalFundListDetail, onResponseFail = " + errorMsg);
                if (callback == null) {
                    return;
                }
                // The failure body is checked for errorCode and errorMsg first. If the body is
                // null or a field is missing, the call throws and the handler's own int code and
                // message are passed on instead.
                try {
                    JsonObject jsonObject = jsonElement.getAsJsonObject();
                    String errorCode0 = jsonObject.get("errorCode").getAsString();
                    String errorMsg0 = jsonObject.get("errorMsg").getAsString();
                    callback.onResponseFail(errorCode0, errorMsg0);
                    return;
                } catch (Exception ignored) {
                }

                callback.onResponseFail(errorCode, errorMsg);
            }

            @Override
            public void onResponseSuccess(String message, JsonElement jsonElement) {
                LogTool.debug(TAG, "getOptionalFundListDetail, onResponseSuccess = " + jsonElement);
                if (callback == null) {
                    return;
                }
                if (jsonElement != null) {
                    try {
                        JsonObject jsonObject = jsonElement.getAsJsonObject();
                        boolean success = jsonObject.get("success").getAsBoolean();
                        if (success) {
                            JsonElement resultElement = jsonObject.getAsJsonArray("result");
                            List<HotFundModel> list = GsonUtil.parseElement(resultElement, new TypeToken<ArrayList<HotFundModel>>() {
                            }.getType());
                            callback.onResponseSuccess(list);
                        } else {
                            String errorCode = jsonElement.getAsJsonObject().get("errorCode").getAsString();
                            String errorMsg = jsonElement.getAsJsonObject().get("errorMsg").getAsString();
                            callback.onResponseFail(errorCode, errorMsg);
                        }
                    } catch (Exception e) {
                        LogTool.error(TAG, e.toString());
                        callback.onResponseFail(null, null);
                    }
                } else {
                    callback.onResponseFail(null, null);
                }
            }

            @Override
            public void onServerError(int statusCode, String errorMsg) {
                LogTool.debug(TAG, "getOptionalFundListDetail, onServerError = " + errorMsg);
                if (callback == null) {
                    return;
                }
                callback.onServerError(errorMsg);
            }
        };
        httpResponseHandler.setUseSynchronousMode(true);

        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceId, ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_GET_OPTIONAL_FUND_DETAIL, TAG, requestBody, httpResponseHandler);
    }

    public void syncOptionalFund() {
        // The user id serves as operatorNo. If it is empty, getOptionalFund returns at once and
        // none of the handler below runs.
        String operatorNo = UserConfig.getUserID(AppContext.appContext);

        IJavaResponseHandler<List<OptionalFundModel>> responseHandler = new IJavaResponseHandler<List<OptionalFundModel>>() {
            @Override
            public void onResponseSuccess(List<OptionalFundModel> response) {
                // A null server result is treated as an empty list.
                List<OptionalFundModel> serverList = response;
                if (serverList == null) {
                    serverList = new ArrayList<>();
                }
                // The local list is read once here, before any inserts. Whether it is empty
                // decides below whether an upload happens.
                List<OptionalFundModel> customFundList = CustomFundDaoHelper.queryCustomFundList(AppContext.appContext);
                try {
                    // Both lists are hashed as their JSON text, the server list after
                    // getOptionalFund's filtering. If both hashes match the last pair seen, the
                    // sync stops here and the sync status is not touched. Otherwise the new pair
                    // is stored. Hash errors are ignored and the sync continues.
                    String md50 = HashUtil.MD5.md5(GsonUtil.toJson(customFundList));
                    String md51 = HashUtil.MD5.md5(GsonUtil.toJson(serverList));
                    if (null != lastLocalFundMD5 && null != lastServerFundMD5 && lastLocalFundMD5.equals(md50) && lastServerFundMD5.equals(md51)) {
                        return;
                    }
                    lastLocalFundMD5 = md50;
                    lastServerFundMD5 = md51;
                } catch (Exception ignored) {
                }

                if (!serverList.isEmpty()) {
                    // Each non-null server fund is inserted into the local store, then a single
                    // FundUpdateEvent is posted on the default EventBus. An empty server list
                    // posts nothing.
                    for (OptionalFundModel fund : serverList) {
                        if (fund == null) {
                            continue;
                        }
                        CustomFundDaoHelper.insertCustomFund(AppContext.appContext, fund);
                    }
                    FundUpdateEvent event = new FundUpdateEvent();
                    EventBus.getDefault().post(event);
                }
                // Example: local [A] and server [B]: B is inserted, then the store is read again
                // so the upload reflects the inserts. Local empty and server [B]: B is inserted,
                // nothing is uploaded and the sync status is set to true.
                if (!customFundList.isEmpty()) {
                    //将本地数据库列表同步到服务器
                    List<OptionalFundModel> updateList = CustomFundDaoHelper.queryCustomFundList(AppContext.appContext);
                    updateOptionalFund(operatorNo, updateList);
                }
                else {
                    UserConfig.putCustomFundSyncStatus(true);
                }
            }

            // Each failure of the fetch sets the sync status to false. Both onResponseFail
            // overloads, one with a string code and one with an int code, do this.
            @Override
            public void onResponseFail(String errorCode, String errorMsg) {
                UserConfig.putCustomFundSyncStatus(false);
            }

            @Override
            public void onServerError(String errorMsg) {
                UserConfig.putCustomFundSyncStatus(false);
            }

            @Override
            public void onResponseFail(int statusCode, String errorMsg) {
                UserConfig.putCustomFundSyncStatus(false);
            }
        };
        getOptionalFund(operatorNo, responseHandler);
    }
}
