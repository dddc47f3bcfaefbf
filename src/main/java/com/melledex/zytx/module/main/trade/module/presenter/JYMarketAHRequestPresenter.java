/*
 * Requests north- and southbound market data over HTTP and turns each JSON reply into models
 * passed to a caller-supplied callback. Each public method builds an anonymous response handler,
 * sets it to synchronous mode and then starts the request through the shared ServerApiClient. On a
 * reply the handler checks the "success" flag, parses "result", calls receiveData and afterwards
 * writes the result into SharedPreferences. A missing field, a parse error or a transport failure
 * ends in onResponseFail, with a null code and message when no server values can be read. The
 * first method also reads index names from the CustomIndexPresenter singleton, so that list must
 * already hold data for any name to be replaced.
 */
package com.melledex.zytx.module.main.trade.module.presenter;

import android.content.SharedPreferences;

import com.melledex.base.http.AHttpResponseHandler;
import com.melledex.base.log.LogTool;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.response.HttpResponseHandler;
import com.melledex.zytx.http.response.market.JYFlowInPriceModel;
import com.melledex.zytx.http.response.market.JYHsgtCapitalFlowsModel;
import com.melledex.zytx.http.response.market.JYHsgtDataListModel;
import com.melledex.zytx.http.response.market.JYMarketHSGTIncreaseModel;
import com.melledex.zytx.http.response.market.JYMarketTransactionModel;
import com.melledex.zytx.http.response.market.JYStockIndexModel;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.utils.Helper.JsonParseUtil;
import com.melledex.zytx.utils.MathConvertUtils;
import com.melledex.zytx.utils.TraceIdUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 沪深港通行情数据请求
 */
public class JYMarketAHRequestPresenter {
    /**
     * Used as the log tag and as the tag argument passed to ServerApiClient by both requests.
     */
    private static String TAG = "JYMarketHSGTRequestPresenter";

    /**
     * 请求大盘数据
     */
    public void requestAHMarketData(final String marketType, final IMarketHsgtCapitalFlowsCallback callback) {
        // Stays empty because the GET selects its data by path, where marketType is appended to
        // the quote host URL.
        Map<String, String> baseParams = new LinkedHashMap<>();

        // Each callback below returns at once when callback is null, so with no callback nothing
        // is parsed or cached.
        AHttpResponseHandler handler = new HttpResponseHandler() {
            @Override
            public void onResponseSuccess(String jsonStr, JsonElement jsonObj) {
                LogTool.infoLong(TAG, "requestAHMarketData, onResponseSuccess = " + jsonObj);

                if (callback == null) {
                    return;
                }

                if (jsonObj != null) {
                    try {
                        JsonObject objRoot = jsonObj.getAsJsonObject();
                        // A missing "success" key makes get return null, and the resulting
                        // NullPointerException reaches the outer catch, which reports
                        // onResponseFail(null, null).
                        boolean success = objRoot.get("success").getAsBoolean();
                        if (success) {
                            JsonObject result = JsonParseUtil.getSafetyJsonObject(objRoot, "result");
                            /**
                             * 指数数据
                             */
                            List<JYStockIndexModel> stockIndexModelList = null;
                            JsonArray indexTabsArray = JsonParseUtil.getSafetyJsonArray(result, "indexTabs");
                            // 图表数据
                            JsonObject drawAreaObject = JsonParseUtil.getSafetyJsonObject(result, "drawArea");
                            JsonArray southNorthItemsArray = JsonParseUtil.getSafetyJsonArray(drawAreaObject, "southNorthItems");


                            try {
                                Type type = new TypeToken<ArrayList<JYStockIndexModel>>(){}.getType();
                                // Assigned before the loop, so a failure while renaming keeps the
                                // parsed list; if parsing gives null, the for-each throws and the
                                // list stays null because the catch swallows it.
                                stockIndexModelList = GsonUtil.parseElement(indexTabsArray, type);

                                for (JYStockIndexModel jyStockIndexModel : stockIndexModelList) {
                                    // Each index takes the name of the first stored entry whose
                                    // code, without its first character, matches ignoring case;
                                    // for example a stored code "x600000" matches an item code
                                    // "600000". An empty stored code makes substring throw, which
                                    // stops the renaming for all remaining items.
                                    for (int i = 0; i < CustomIndexPresenter.getInstance().indexDetailData.list.size(); i++) {
                                        if (CustomIndexPresenter.getInstance().indexDetailData.list.get(i).code.substring(1)
                                                .equalsIgnoreCase(jyStockIndexModel.stockItem.code)) {
                                            jyStockIndexModel.stockItem.name = CustomIndexPresenter.getInstance().indexDetailData.list.get(i).name;
                                            break;
                                        }
                                    }
                                }
                            } catch (Exception ee) {}

                            /**
                             * 资金流向
                             */
                            List<JYHsgtCapitalFlowsModel> capitalFlowsModelList = null;
                            try {
                                Type type = new TypeToken<ArrayList<JYHsgtCapitalFlowsModel>>(){}.getType();
                                // A failure here leaves capitalFlowsModelList null without
                                // affecting the other sections.
                                capitalFlowsModelList = GsonUtil.parseElement(southNorthItemsArray, type);
                            } catch (Exception e) {}



                            List<JYMarketHSGTIncreaseModel> jyMarketHSGTIncreaseModelList = null;
                            try {
                                // getAsJsonObject returns null when "nbxzfb" is absent and the
                                // next call then throws; in that case, or on any parse error, the
                                // list stays null.
                                JsonObject object = result.getAsJsonObject("nbxzfb");
                                JsonArray individualData = object.getAsJsonArray("data");
                                Type type =
                                        new TypeToken<ArrayList<JYMarketHSGTIncreaseModel>>(){}.getType();
                                jyMarketHSGTIncreaseModelList = GsonUtil.parseElement(individualData, type);
                            } catch (Exception e) {

                            }


                            // 当日图表数据
                            JsonArray northTodayArray = JsonParseUtil.getSafetyJsonArray(drawAreaObject, "northToday");
                            JsonArray southTodayArray = JsonParseUtil.getSafetyJsonArray(drawAreaObject, "southToday");
                            // 历史图数据
                            JsonObject historyDrawAreaObject = JsonParseUtil.getSafetyJsonObject(result, "historyDayWeekDrawArea");
                            JsonArray northHistoryDayArray = JsonParseUtil.getSafetyJsonArray(historyDrawAreaObject, "northHistoryDay");
                            JsonArray northHistoryWeekArray = JsonParseUtil.getSafetyJsonArray(historyDrawAreaObject, "northHistoryWeek");
                            JsonArray southHistoryDayArray = JsonParseUtil.getSafetyJsonArray(historyDrawAreaObject, "southHistoryDay");
                            JsonArray southHistoryWeekArray = JsonParseUtil.getSafetyJsonArray(historyDrawAreaObject, "southHistoryWeek");

                            List<JYFlowInPriceModel> northTodayList = null;
                            List<JYFlowInPriceModel> northHistoryDayList = null;
                            List<JYFlowInPriceModel> northHistoryWeekList = null;
                            List<JYFlowInPriceModel> southTodayList = null;
                            List<JYFlowInPriceModel> southHistoryDayList = null;
                            List<JYFlowInPriceModel> southHistoryWeekList = null;

                            // All six lists share one try, so an exception in any parse leaves
                            // that list and every later one null and also skips the trimming
                            // below.
                            try {
                                Type flowInPriceModelType = new TypeToken<ArrayList<JYFlowInPriceModel>>(){}.getType();
                                northTodayList = GsonUtil.parseElement(northTodayArray, flowInPriceModelType);
                                northHistoryDayList = GsonUtil.parseElement(northHistoryDayArray, flowInPriceModelType);
                                northHistoryWeekList = GsonUtil.parseElement(northHistoryWeekArray, flowInPriceModelType);
                                southTodayList = GsonUtil.parseElement(southTodayArray, flowInPriceModelType);
                                southHistoryDayList = GsonUtil.parseElement(southHistoryDayArray, flowInPriceModelType);
                                southHistoryWeekList = GsonUtil.parseElement(southHistoryWeekArray, flowInPriceModelType);

                                // 去掉末尾流入为0的数据
                                if (northTodayList != null
                                        && northTodayList.size() > 1) {
                                    // Drops only the last point, and only when the list has at
                                    // least two points and that point's flowin converts to 0; e.g.
                                    // flowins "5.2", "3.1", "0" become "5.2", "3.1", while a list
                                    // holding one "0" entry is kept. subList returns a view backed
                                    // by the parsed list.
                                    if (0 ==MathConvertUtils.string2Float(northTodayList.get(northTodayList.size() - 1).getFlowin())) {
                                        northTodayList = northTodayList.subList(0, northTodayList.size() - 1);
                                    }
                                }
                                if (southTodayList != null
                                        && southTodayList.size() > 1) {
                                    // Same single-point trim, applied to the southbound list.
                                    if (0 == MathConvertUtils.string2Float(southTodayList.get(southTodayList.size() - 1).getFlowin())) {
                                        southTodayList = southTodayList.subList(0, southTodayList.size() - 1);
                                    }
                                }
                            } catch (Exception e) {}

                            // Null lists are stored as they are, so receivers must handle any
                            // section being null.
                            JYHsgtDataListModel jyHsgtDataListModel = new JYHsgtDataListModel();
                            jyHsgtDataListModel.setNorthTodayList(northTodayList);
                            jyHsgtDataListModel.setNorthHistoryDayList(northHistoryDayList);
                            jyHsgtDataListModel.setNorthHistoryWeekList(northHistoryWeekList);
                            jyHsgtDataListModel.setSouthTodayList(southTodayList);
                            jyHsgtDataListModel.setSouthHistoryDayList(southHistoryDayList);
                            jyHsgtDataListModel.setSouthHistoryWeekList(southHistoryWeekList);
                            jyHsgtDataListModel.setStockIndexModelList(stockIndexModelList);
                            jyHsgtDataListModel.setCapitalFlowsModelList(capitalFlowsModelList);
                            jyHsgtDataListModel.setJyMarketHSGTIncreaseModelList(jyMarketHSGTIncreaseModelList);


                            // Delivered before caching, so an exception while caching reaches the
                            // outer catch and the callback then also gets onResponseFail(null,
                            // null).
                            callback.receiveData(jyHsgtDataListModel);

                            // 缓存数据
                            SharedPreferences sp = AppConfig.initSharedPreferences(AppContext.appContext);
                            SharedPreferences.Editor mEditor = sp.edit();
                            // Two entries are written: the raw "result" JSON and the assembled
                            // model, both serialised through GsonUtil; commit writes them
                            // synchronously on the calling thread.
                            mEditor.putString("market_hsgt_increase_data",
                                    GsonUtil.toJson(result));
                            mEditor.putString("config_market_hsgt_cache_data",
                                    GsonUtil.toJson(jyHsgtDataListModel));
                            mEditor.commit();
                        } else {
                            // getAsString throws when "errorCode" or "errorMsg" is missing, so the
                            // outer catch then reports a null code and message instead.
                            String errorCode = objRoot.get("errorCode").getAsString();
                            String errorMsg = objRoot.get("errorMsg").getAsString();
                            callback.onResponseFail(errorCode, errorMsg);
                        }
                    } catch (Exception e) {
                        LogTool.error(TAG, e.toString());
                        callback.onResponseFail(null, null);
                    }
                } else {
                    // A null element counts as a failure with no code or message.
                    callback.onResponseFail(null, null);
                }
            }

            @Override
            public void onResponseFail(int statusCode, String jsonStr, JsonElement jsonObj) {
                LogTool.debug(TAG, "requestHKMarketData, onResponseFail = " + jsonStr);

                if (callback == null) {
                    return;
                }

                try {
                    // A null or non-object jsonObj, or a missing key, throws here and falls back
                    // to onResponseFail(null, null).
                    JsonObject objRoot = jsonObj.getAsJsonObject();
                    String errorCode = objRoot.get("errorCode").getAsString();
                    String errorMsg = objRoot.get("errorMsg").getAsString();
                    callback.onResponseFail(errorCode, errorMsg);
                } catch (Exception e) {
                    callback.onResponseFail(null, null);
                }
            }

            @Override
            public void onServerError(int statusCode, String error) {
                LogTool.debug(TAG, "requestHKMarketData, onServerError = " + error);

                if (callback == null) {
                    return;
                }

                // A server error carries no code from the body, so the status and error text are
                // only logged.
                callback.onResponseFail(null, null);
            }
        };


        ServerApiClient client = ServerApiClient.getInstance(AppContext.appContext);
        handler.setUseSynchronousMode(true);
        // The URL is the quote host, the data path and marketType joined with no separator, so
        // marketType must itself be a valid path suffix.
        client.doGetAbsoluteUrl(ServerApiConstants.KAPIHostForQuote + ServerApiConstants.URL_JY_MARKET_DATA_HSGT + marketType, TAG, baseParams, handler);
    }

    /**
     * 北上南下成交
     */
    public void requestHSGTTransactionData(final IMarketHsgtTransactionCallback callback) {
        Map<String, String> baseParams = new LinkedHashMap<>();
        // The same trace id goes into the JSON body as "traceLogId" and is also passed to
        // doPostAbsoluteUrl.
        String traceId = TraceIdUtil.getTraceId(AppContext.appContext);
        baseParams.put("traceLogId", traceId);
        // disableHtmlEscaping keeps characters such as '<', '>' and '=' literal instead of writing
        // them as unicode escapes; this map gives a body like {"traceLogId":"<id>"}.
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String jsonParams = gson.toJson(baseParams);
        LogTool.debug(TAG, "requestAHMarketData, jsonParams = " + jsonParams);
        // Sent as UTF-8 JSON; unlike the GET above, this POST goes to KAPIHost rather than the
        // quote host.
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);

        AHttpResponseHandler handler = new HttpResponseHandler() {
            @Override
            public void onResponseSuccess(String jsonStr, JsonElement jsonObj) {
                LogTool.infoLong(TAG, "requestAHMarketData, onResponseSuccess = " + jsonObj);

                if (callback == null) {
                    return;
                }

                // When the body is null, onResponseFail(null, null) is reported.
                if (jsonObj != null) {
                    try {
                        JsonObject objRoot = jsonObj.getAsJsonObject();
                        boolean success = objRoot.get("success").getAsBoolean();
                        if (success) {
                            JsonObject result = JsonParseUtil.getSafetyJsonObject(objRoot, "result");
                            JsonArray shToHkTradeInfoResDtoArray = JsonParseUtil.getSafetyJsonArray(
                                    result, "shToHkTradeInfoResDto");
                            JsonArray hkToShTradeInfoResDtoArray = JsonParseUtil.getSafetyJsonArray(
                                    result, "hkToShTradeInfoResDto");
                            JsonArray hkToSzTradeInfoResDtoArray = JsonParseUtil.getSafetyJsonArray(
                                    result, "hkToSzTradeInfoResDto");
                            JsonArray szToHkTradeInfoResDtoArray = JsonParseUtil.getSafetyJsonArray(
                                    result, "szToHkTradeInfoResDto");

                            // The string value of the element. A missing or non-primitive value
                            // gives an empty string.
                            JsonElement tradingDayElement = result.get("tradingDay");
                            String tradingDay = tradingDayElement != null && tradingDayElement.isJsonPrimitive()
                                    ? tradingDayElement.getAsString() : "";


                            // These parses have no try of their own, so any parse failure reaches
                            // the outer catch and the caller gets onResponseFail(null, null) with
                            // no data at all.
                            Type type = new TypeToken<ArrayList<JYMarketTransactionModel>>(){}.getType();
                            List<JYMarketTransactionModel> sh_hkList = GsonUtil.parseElement(
                                    shToHkTradeInfoResDtoArray, type);
                            List<JYMarketTransactionModel> hk_shList = GsonUtil.parseElement(
                                    hkToShTradeInfoResDtoArray, type);
                            List<JYMarketTransactionModel> hk_szList = GsonUtil.parseElement(
                                    hkToSzTradeInfoResDtoArray, type);
                            List<JYMarketTransactionModel> sz_hkList = GsonUtil.parseElement(
                                    szToHkTradeInfoResDtoArray, type);

                            // Receivers index this list in a fixed order: 0 sh_hk, 1 sz_hk, 2
                            // hk_sh, 3 hk_sz, which differs from the parse order above.
                            List<List<JYMarketTransactionModel>> resultList = new ArrayList<>();

                            resultList.add(sh_hkList);
                            resultList.add(sz_hkList);
                            resultList.add(hk_shList);
                            resultList.add(hk_szList);


                            // Delivered before the cache write, so a caching exception still
                            // triggers onResponseFail afterwards.
                            callback.receiveData(resultList, tradingDay);

                            // 缓存数据
                            SharedPreferences sp = AppConfig.initSharedPreferences(AppContext.appContext);
                            SharedPreferences.Editor mEditor = sp.edit();
                            // Only the raw "result" JSON is cached here, under its own key.
                            mEditor.putString("market_hsgt_transaction_data",
                                    GsonUtil.toJson(result));
                            mEditor.commit();
                        } else {
                            // Concatenation uses JsonElement.toString, so a string code keeps its
                            // JSON quotes (E01 becomes "\"E01\"") and a missing key gives "null";
                            // unlike the first method, this branch does not throw on missing
                            // fields.
                            String errorCode = "" + objRoot.get("errorCode");
                            String errorMsg = "" + objRoot.get("errorMsg");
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
            public void onResponseFail(int statusCode, String jsonStr, JsonElement jsonObj) {
                LogTool.debug(TAG, "requestHKMarketData, onResponseFail = " + jsonStr);

                if (callback == null) {
                    return;
                }

                try {
                    // A missing body or field yields onResponseFail(null, null), the same as in
                    // the first method.
                    JsonObject objRoot = jsonObj.getAsJsonObject();
                    String errorCode = objRoot.get("errorCode").getAsString();
                    String errorMsg = objRoot.get("errorMsg").getAsString();
                    callback.onResponseFail(errorCode, errorMsg);
                } catch (Exception e) {
                    callback.onResponseFail(null, null);
                }
            }

            @Override
            public void onServerError(int statusCode, String error) {
                LogTool.debug(TAG, "requestHKMarketData, onServerError = " + error);

                if (callback == null) {
                    return;
                }

                callback.onResponseFail(null, null);
            }
        };

        ServerApiClient client = ServerApiClient.getInstance(AppContext.appContext);
        handler.setUseSynchronousMode(true);
        client.doPostAbsoluteUrl(traceId,
                ServerApiConstants.KAPIHost+ ServerApiConstants.URL_JY_MARKET_DATA_HSGT_TRANSACTION,
                TAG, body, handler);

    }

}
