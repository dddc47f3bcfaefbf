/*
 * Requests digital-currency data from the KAPIHost server and turns the JSON replies into stored
 * settings or callback events. A lazily created singleton keeps no per-request state. Each request
 * method builds a payload holding only a trace id, wraps its reply handling in an anonymous
 * HttpResponseHandler set to synchronous mode, and submits it under TAG.
 * checkDigitalCurrencySwitch only updates an AppConfig flag. getDigitalCurrencyList POSTs and
 * reports the parsed list to an OnGetDigitalCurrencyCallback. getDigitalCurrencyListData uses GET,
 * caches each successful result, and replays that cache when the server errors.
 */
package com.melledex.zytx.module.main.trade.module.presenter;

import android.text.TextUtils;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.response.HttpResponseHandler;
import com.melledex.zytx.http.response.stock.DigitalCurrencyModel;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.utils.TraceIdUtil;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DigitalCurrencyPresenter {
    /**
     * TAG does two jobs: it is the log tag and the request tag handed to ServerApiClient, so
     * cancleRequest targets exactly the requests submitted by this class.
     */
    private static String TAG = "DigitalCurrencyPresenter";
    /**
     * The field is volatile so that under double-checked locking another thread never sees a
     * reference to a partly built instance.
     */
    private static volatile DigitalCurrencyPresenter instance = null;

    private DigitalCurrencyPresenter() {
    }

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both passed the first check from each creating an instance.
     */
    public static DigitalCurrencyPresenter getInstance() {
        if (instance == null) {
            synchronized (DigitalCurrencyPresenter.class) {
                if (instance == null) {
                    instance = new DigitalCurrencyPresenter();
                }
            }
        }
        return instance;
    }

    /**
     * All three request methods pass the same TAG, so a single cancel call covers any of their
     * requests still pending.
     */
    public void cancleRequest() {
        ServerApiClient.getInstance(AppContext.appContext).cancel(TAG);
    }

    /**
     * There is no return value or callback here; the only visible result is the DIGITAL_CURRENCY
     * entry in AppConfig, set or removed depending on the server's answer.
     */
    public void checkDigitalCurrencySwitch() {
        String traceId = TraceIdUtil.getTraceId(AppContext.appContext);
        Map<String, String> map = new LinkedHashMap<>();
        map.put("traceLogId", traceId);
        String jsonParams = new GsonBuilder().disableHtmlEscaping().create().toJson(map);
        LogTool.debug(TAG, "checkDigitalCurrencySwitch, jsonParams = " + jsonParams);
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"),
                jsonParams);

        HttpResponseHandler httpResponseHandler = new HttpResponseHandler() {
            @Override
            public void onResponseFail(int statusCode, String msg, JsonElement result) {
                LogTool.debug(TAG, "checkDigitalCurrencySwitch, onResponseFail = " + msg);
            }

            @Override
            public void onResponseSuccess(String msg, JsonElement result) {
                LogTool.infoLong(TAG, "checkDigitalCurrencySwitch, onResponseSuccess = " + result);

                if (result != null) {
                    try {
                        JsonObject jsonObject = result.getAsJsonObject();
                        // If "result" is missing, get returns null and the call throws. The empty
                        // catch then leaves any previously stored flag as it was.
                        String res = jsonObject.get("result").getAsString();
                        // The match is exact, so only "Y" sets the flag. Values such as "y" or "N"
                        // take the removal branch.
                        if ("Y".equals(res)) {
                            AppConfig.setMetadata(AppContext.appContext, "DIGITAL_CURRENCY", res);
                        } else {
                            AppConfig.removeData(AppContext.appContext, "DIGITAL_CURRENCY".toLowerCase());
                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onServerError(int statusCode, String msg) {
                LogTool.debug(TAG, "checkDigitalCurrencySwitch, onServerError = " + msg);
            }
        };

        httpResponseHandler.setUseSynchronousMode(true);
        ServerApiClient.getInstance(AppContext.appContext)
                .doPostAbsoluteUrl(traceId, ServerApiConstants.KAPIHost + ServerApiConstants.URL_CHECK_DIGITAL_CURRENCY,
                        TAG, body, httpResponseHandler);
    }

    /**
     * The callback may be null; in that case every reply is only logged. The list parsing is the
     * same as in getDigitalCurrencyListData, but nothing is cached here.
     */
    public void getDigitalCurrencyList(final OnGetDigitalCurrencyCallback callback) {
        String traceId = TraceIdUtil.getTraceId(AppContext.appContext);
        Map<String, String> map = new LinkedHashMap<>();
        map.put("traceLogId", traceId);
        String jsonParams = new GsonBuilder().disableHtmlEscaping().create().toJson(map);
        LogTool.debug(TAG, "getDigitalCurrencyList, jsonParams = " + jsonParams);
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"),
                jsonParams);

        HttpResponseHandler httpResponseHandler = new HttpResponseHandler() {
            @Override
            public void onResponseFail(int statusCode, String msg, JsonElement result) {
                LogTool.debug(TAG, "getDigitalCurrencyList, onResponseFail = " + msg);

                if (callback != null) {
                    if (result != null) {
                        try {
                            // The server body's errorCode is preferred, reported through the
                            // String overload together with the handler's msg. If result is not an
                            // object or has no errorCode, the exception routes to the int overload
                            // with the HTTP status instead.
                            JsonObject jsonObject = result.getAsJsonObject();
                            String errorCode = jsonObject.get("errorCode").getAsString();
                            if (errorCode != null) {
                                callback.onResponseFail(errorCode, msg);
                            }
                        } catch (Exception e) {
                            callback.onResponseFail(statusCode, msg);
                        }
                    } else {
                        callback.onResponseFail(statusCode, msg);
                    }
                }
            }

            @Override
            public void onResponseSuccess(String msg, JsonElement result) {
                LogTool.debug(TAG, "getDigitalCurrencyList, onResponseSuccess = " + result);

                if (callback == null) {
                    return;
                }

                if (result != null) {
                    try {
                        JsonObject jsonObject = result.getAsJsonObject();
                        // The body's own success flag decides the outcome: true reads
                        // result.remark and result.list, and false reads errorCode and errorMsg.
                        // Any missing field throws into the catch below.
                        boolean success = jsonObject.get("success").getAsBoolean();
                        if (success) {
                            JsonObject body = jsonObject.get("result").getAsJsonObject();
                            String remark = body.get("remark").getAsString();
                            JsonArray listArray = body.get("list").getAsJsonArray();
                            // The anonymous TypeToken subclass keeps the element type
                            // DigitalCurrencyModel at runtime, so Gson builds model objects rather
                            // than plain maps. The cast to List is unchecked.
                            List<DigitalCurrencyModel> list = (List<DigitalCurrencyModel>) GsonUtil.parseElement(listArray,
                                    new TypeToken<ArrayList<DigitalCurrencyModel>>(){}.getType());
                            callback.onGetDigitalCurrency(remark, list);
                        } else {
                            String errorCode = jsonObject.get("errorCode").getAsString();
                            String errorMsg = jsonObject.get("errorMsg").getAsString();
                            callback.onResponseFail(errorCode, errorMsg);
                        }
                    } catch (Exception e) {
                        LogTool.error(TAG, e.toString());
                        // A null literal cannot bind to the int parameter, so onResponseFail(null,
                        // null) resolves to the String overload. Callers therefore see a parse
                        // failure as a String-code failure with both values null.
                        callback.onResponseFail(null, null);
                    }
                } else {
                    // A null result is reported the same way as a reply that failed to parse.
                    callback.onResponseFail(null, null);
                }
            }

            @Override
            public void onServerError(int statusCode, String msg) {
                LogTool.debug(TAG, "getDigitalCurrencyList, onServerError = " + msg);
                if (callback == null) {
                    return;
                }
                // Only the status code is forwarded; the handler's msg is logged but never reaches
                // the callback.
                callback.onServerError(statusCode);
            }
        };

        httpResponseHandler.setUseSynchronousMode(true);
        ServerApiClient.getInstance(AppContext.appContext)
                .doPostAbsoluteUrl(traceId, ServerApiConstants.KAPIHost + ServerApiConstants.URL_COIN_MARKET,
                        TAG, body, httpResponseHandler);
    }

    /**
     * 获取数字货币列表数据
     */
    public void getDigitalCurrencyListData(final OnGetDigitalCurrencyCallback callback) {
        String traceId = TraceIdUtil.getTraceId(AppContext.appContext);
        // This map is sent through doGetAbsoluteUrl as request parameters, unlike the JSON body
        // used by the two POST methods.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("traceLogId", traceId);
        HttpResponseHandler httpResponseHandler = new HttpResponseHandler() {
            @Override
            public void onResponseFail(int statusCode, String msg, JsonElement result) {
                LogTool.debug(TAG, "getDigitalCurrencyListData, onResponseFail = " + msg);

                if (callback != null) {
                    if (result != null) {
                        try {
                            JsonObject jsonObject = result.getAsJsonObject();
                            String errorCode = jsonObject.get("errorCode").getAsString();
                            if (errorCode != null) {
                                callback.onResponseFail(errorCode, msg);
                            }
                        } catch (Exception e) {
                            callback.onResponseFail(statusCode, msg);
                        }
                    } else {
                        callback.onResponseFail(statusCode, msg);
                    }
                }
            }

            @Override
            public void onResponseSuccess(String msg, JsonElement result) {
                LogTool.infoLong(TAG, "getDigitalCurrencyListData, onResponseSuccess = " + result);

                if (callback == null) {
                    return;
                }

                if (result != null) {
                    try {
                        JsonObject jsonObject = result.getAsJsonObject();
                        boolean success = jsonObject.get("success").getAsBoolean();
                        if (success) {
                            JsonObject body = jsonObject.get("result").getAsJsonObject();
                            String remark = body.get("remark").getAsString();
                            JsonArray listArray = body.get("list").getAsJsonArray();
                            List<DigitalCurrencyModel> list = (List<DigitalCurrencyModel>) GsonUtil.parseElement(listArray,
                                    new TypeToken<ArrayList<DigitalCurrencyModel>>() {
                                    }.getType());
                            // The callback runs before the cache write. If the callback throws,
                            // nothing is cached and the catch also reports onResponseFail(null,
                            // null), even though valid data arrived.
                            callback.onGetDigitalCurrency(remark, list);
                            // The whole result object, remark plus list, is stored as JSON text in
                            // the same shape the onServerError branch reads back.
                            AppConfig.setMetadata(AppContext.appContext, "DigitalCurrencyCache", body.toString());
                        } else {
                            String errorCode = jsonObject.get("errorCode").getAsString();
                            String errorMsg = jsonObject.get("errorMsg").getAsString();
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
            public void onServerError(int statusCode, String msg) {
                LogTool.debug(TAG, "getDigitalCurrencyListData, onServerError = " + msg);
                if (callback == null) {
                    return;
                }

                // Fall back to the last cached list when the server is unreachable
                String strCache = AppConfig.getMetadata(AppContext.appContext, "DigitalCurrencyCache");
                // An empty string or an empty object "{}" means there is nothing usable to replay,
                // so the cached-list callback is skipped.
                if (!TextUtils.isEmpty(strCache) && !"{}".equals(strCache)) {
                    try {
                        // If the cached text is corrupt, the exception is only logged; the code
                        // still falls through to onServerError below.
                        JsonObject jsonObject = GsonUtil.parseElement(strCache, JsonElement.class).getAsJsonObject();
                        String remark = jsonObject.get("remark").getAsString();
                        JsonArray listArray = jsonObject.get("list").getAsJsonArray();
                        List<DigitalCurrencyModel> list = (List<DigitalCurrencyModel>) GsonUtil.parseElement(listArray,
                                new TypeToken<ArrayList<DigitalCurrencyModel>>() {
                                }.getType());
                        callback.onGetDigitalCurrency(remark, list);
                    } catch (Exception e) {
                        LogTool.error(TAG, e.toString());
                    }
                }
                // This is reached whether or not the cache was replayed. A callback can therefore
                // get onGetDigitalCurrency with cached data and then onServerError for the same
                // request, so implementations should not treat the server error as "no data".
                callback.onServerError(statusCode);
            }
        };

        httpResponseHandler.setUseSynchronousMode(true);
        ServerApiClient.getInstance(AppContext.appContext)
                .doGetAbsoluteUrl(ServerApiConstants.KAPIHost + ServerApiConstants.URL_GET_DIGITAL_CURRENCY_LIST_DATA,
                        TAG, map, httpResponseHandler);
    }

    /**
     * The two onResponseFail overloads tell the sources apart: the String form carries a server
     * errorCode (or null after a parse failure), and the int form carries the HTTP status.
     */
    public interface OnGetDigitalCurrencyCallback {

        void onServerError(int statusCode);

        void onResponseFail(String msgCode, String msgValue);

        void onResponseFail(int statusCode, String msg);

        void onGetDigitalCurrency(String remark, List<DigitalCurrencyModel> list);
    }
}
