/*
 * Sends search-related JSON POST requests to the server and turns the replies into calls on the
 * listener interfaces declared at the bottom of the class. Each request method follows the same
 * path. It takes a trace id, puts the parameters into an ordered map, serializes them with Gson
 * and wraps the result in an OkHttp body. It then attaches an anonymous HttpResponseHandler and
 * posts through the ServerApiClient singleton under the TAG string. Each handler reads an envelope
 * holding a boolean success, a result payload, and errorCode and errorMsg when it fails.
 * saveSearchRecord has no listener and only logs the outcome.
 */
package com.melledex.zytx.module.search.presenter;

import android.text.TextUtils;

import com.melledex.base.http.AHttpResponseHandler;
import com.melledex.base.log.LogTool;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.http.IJavaResponseHandler;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.response.HttpResponseHandler;
import com.melledex.zytx.http.response.search.HostSearchItemModel;
import com.melledex.zytx.http.response.search.SearchFuncModel;
import com.melledex.zytx.http.response.search.SearchFundModel;
import com.melledex.zytx.http.response.search.SearchHelpModel;
import com.melledex.zytx.http.response.search.SearchInfoModel;
import com.melledex.zytx.http.response.search.SearchIpoModel;
import com.melledex.zytx.http.response.search.SearchRoadshowModel;
import com.melledex.zytx.http.response.search.SearchStockModel;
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

/**
 * Holds no state besides TAG; each call builds its own parameters, body and handler, so calls on
 * one instance share no request data.
 */
public class SearchPresenter {

    /**
     * Used as the log tag and also as the request tag given to every doPostAbsoluteUrl call and to
     * cancel(); it is a mutable instance field, so reassigning it after posting makes cancel()
     * pass a different string from the one those requests carried.
     */
    private String TAG = "SearchPresenter";

    /**
     * 综合搜索
     */
    public void comprehensiveSearch(String text, final ISearchResponseHandler responseHandler) {

        // The same trace id goes into the body as traceLogId and is passed to doPostAbsoluteUrl,
        // so body and request carry one id. The LinkedHashMap keeps insertion order, so the JSON
        // keys appear in the order they are put.
        String requestTraceId = TraceIdUtil.getTraceId(AppContext.appContext);
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("traceLogId", requestTraceId);
        // finSize 30 and infoSize 20 are fixed for every call; the search text is sent unchanged,
        // with no trimming or empty check.
        params.put("finSize", 30);
        params.put("infoSize", 20);
        params.put("searchValue", text);
        params.put("includeOtc", true);
        String jsonParams = new GsonBuilder().disableHtmlEscaping().create().toJson(params);

        LogTool.debug(TAG, "综合搜索 comprehensiveSearch, jsonParams = " + jsonParams);
        // OkHttp encodes the string with the UTF-8 charset named in the media type.
        RequestBody requestBody =
                RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);

        // The anonymous handler captures the final listener; its three overrides map HTTP failure,
        // body parsing and transport error onto the listener's four methods.
        AHttpResponseHandler httpResponseHandler = new HttpResponseHandler() {
            @Override
            public void onResponseFail(int responseCode, String result, JsonElement jsonElement) {
                LogTool.debug(TAG, "comprehensiveSearch, onResponseFail = " + result);
                // With a null listener every callback returns early, though the request is still
                // sent and logged.
                if (responseHandler == null) {
                    return;
                }
                // The numeric response code goes to the int overload, while every parsing problem
                // below uses the String overload.
                responseHandler.onResponseFail(responseCode, result);
            }

            @Override
            public void onResponseSuccess(String result, JsonElement jsonElement) {
                LogTool.debug(TAG, "综合搜索 comprehensiveSearch, onResponseSuccess = " + jsonElement);

                if (responseHandler == null) {
                    return;
                }

                // A success callback without a parsed body is reported as a String-overload
                // failure with null code and message, the same signal used for each parsing error
                // in this handler.
                if (jsonElement == null) {
                    responseHandler.onResponseFail((String) null, (String) null);
                    return;
                }

                try {
                    JsonObject jsonObject = jsonElement.getAsJsonObject();
                    // A missing success field makes get return null, so getAsBoolean throws and
                    // the outer catch turns it into onResponseFail(null, null).
                    if (jsonObject.get("success").getAsBoolean()) {
                        // An explicit JSON null result is treated as a successful search with no
                        // hits, and the listener gets seven nulls; a missing result member instead
                        // throws and ends in the outer catch.
                        if (jsonObject.get("result").isJsonNull()) {
                            responseHandler.onResponseSuccess(null, null, null, null, null, null, null);
                        } else {
                            JsonObject resultObject = jsonObject.getAsJsonObject("result");

                            // 功能模块
                            List<SearchFuncModel> functionDataResultModels;
                            // Each section is parsed in its own try, so a missing or malformed
                            // section becomes null without losing the others. For example, if
                            // funcModuleData is absent, getAsJsonObject returns null,
                            // getAsJsonArray then throws, and only the function list ends up null.
                            try {
                                JsonObject functionDataObject = resultObject.getAsJsonObject("funcModuleData");
                                JsonArray functionArray = functionDataObject.getAsJsonArray("list");
                                functionDataResultModels = GsonUtil.parseElement(functionArray, new TypeToken<ArrayList<SearchFuncModel>>() {
                                }.getType());
                            } catch (Exception e) {
                                functionDataResultModels = null;
                            }

                            // 新股
                            List<SearchIpoModel> ipoResultModels;
                            try {
                                JsonObject ipoDataObject = resultObject.getAsJsonObject("ipoData");
                                JsonArray ipoArray = ipoDataObject.getAsJsonArray("list");
                                ipoResultModels = GsonUtil.parseElement(ipoArray, new TypeToken<ArrayList<SearchIpoModel>>() {
                                }.getType());
                            } catch (Exception e) {
                                ipoResultModels = null;
                            }

                            // 股票
                            List<SearchStockModel> stockResultModels;
                            try {
                                JsonObject stockDataObject = resultObject.getAsJsonObject("stockData");
                                JsonArray stockArry = stockDataObject.getAsJsonArray("list");
                                stockResultModels = GsonUtil.parseElement(stockArry, new TypeToken<ArrayList<SearchStockModel>>() {
                                }.getType());
                            } catch (Exception e) {
                                stockResultModels = null;
                            }

                            // 有新股时，把新股数据和股票数据保存到一个列表中
                            if (ipoResultModels != null && !ipoResultModels.isEmpty()) {
                                List<SearchStockModel> searchStockModelList = new ArrayList<>();
                                searchStockModelList.addAll(ipoResultModels);

                                if (stockResultModels != null && !stockResultModels.isEmpty()) {
                                    searchStockModelList.addAll(stockResultModels);
                                }

                                // stockResultModels now refers to the new merged list; the list
                                // parsed from stockData is not modified.
                                stockResultModels = searchStockModelList;
                            }

                            // 基金
                            List<SearchFundModel> finDataResultModels;
                            try {
                                JsonObject finDataObject = resultObject.getAsJsonObject("finData");
                                JsonArray finArray = finDataObject.getAsJsonArray("list");
                                finDataResultModels = GsonUtil.parseElement(finArray, new TypeToken<ArrayList<SearchFundModel>>() {
                                }.getType());
                            } catch (Exception e) {
                                finDataResultModels = null;
                            }

                            // 路演
                            SearchRoadshowModel roadShowDataModel;
                            // Road show, info and help are each parsed as a whole object into
                            // their model, not from a list member as the sections above are.
                            try {
                                JsonObject roadShowDataObject = resultObject.getAsJsonObject("roadShowData");
                                roadShowDataModel = GsonUtil.parseElement(roadShowDataObject, SearchRoadshowModel.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                                roadShowDataModel = null;                            }

                            // 资讯
                            SearchInfoModel infoDataModel;
                            try {
                                JsonObject infoDataObject = resultObject.getAsJsonObject("infoData");
                                // An absent infoData yields null through this explicit check,
                                // without going through the catch.
                                infoDataModel = (infoDataObject != null) ? GsonUtil.parseElement(infoDataObject, SearchInfoModel.class) : null;
                            } catch (Exception e) {
                                e.printStackTrace();
                                infoDataModel = null;
                            }

                            // 帮助中心
                            SearchHelpModel helpDataModel;
                            try {
                                JsonObject helpDataObject = resultObject.getAsJsonObject("helpData");
                                helpDataModel = GsonUtil.parseElement(helpDataObject, SearchHelpModel.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                                helpDataModel = null;
                            }

                            // The argument order must match ISearchResponseHandler: function, IPO,
                            // stock (merged with IPO when present), fund, road show, info, help.
                            // Any of them may be null.
                            responseHandler.onResponseSuccess(functionDataResultModels, ipoResultModels, stockResultModels, finDataResultModels, roadShowDataModel, infoDataModel, helpDataModel);
                        }
                    } else {
                        // A failed envelope must carry errorCode and errorMsg readable as strings;
                        // if either is missing, getAsString on null throws and the outer catch
                        // reports a null code and message instead.
                        String errorCode = jsonElement.getAsJsonObject().get("errorCode").getAsString();
                        String errorMessage = jsonElement.getAsJsonObject().get("errorMsg").getAsString();

                        responseHandler.onResponseFail(errorCode, errorMessage);
                    }
                } catch (Exception e) {
                    // Because the listener calls sit inside this try, an exception thrown by the
                    // listener itself also lands here, so onResponseFail(null, null) can follow an
                    // onResponseSuccess that was already delivered.
                    responseHandler.onResponseFail((String) null, (String) null);
                    LogTool.error(TAG, e.toString());
                }
            }

            @Override
            public void onServerError(int statusCode, String errorResponse) {
                // Transport-level errors reach the listener through the no-argument onServerError;
                // the status code and body are only logged.
                LogTool.debug(TAG, "comprehensiveSearch, onServerError = " + errorResponse);
                if (responseHandler == null) {
                    return;
                }
                responseHandler.onServerError();
            }
        };
        // Every request in this class passes false here except saveSearchRecord, which passes
        // true; the handler base class reads the flag.
        httpResponseHandler.setUseSynchronousMode(false);

        // The endpoint is an absolute URL built from KAPIHost plus a path, whereas the hot search
        // list and record saving use TRADE_SERVER_HOST.
        String requestUrl = ServerApiConstants.KAPIHost + ServerApiConstants.URL_COMPREHENSIVE_SEARCH_JY;
        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(requestTraceId, requestUrl, TAG, requestBody, httpResponseHandler);
    }

    /**
     * 帮助中心搜索
     */
    public void helpSearch(String text, int from, int size, final ISearchHelpResponseHandler responseHandler) {
        // from and size go into the body unchanged and without a range check, so zero or negative
        // values reach the server as given.
        String requestTraceId = TraceIdUtil.getTraceId(AppContext.appContext);
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("traceLogId", requestTraceId);
        params.put("from", from);
        params.put("size", size);
        params.put("searchValue", text);
        String jsonParams = new GsonBuilder().disableHtmlEscaping().create().toJson(params);

        LogTool.debug(TAG, "搜索帮助 helpSearch, jsonParams = " + jsonParams);
        RequestBody requestBody =
                RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);

        AHttpResponseHandler httpResponseHandler = new HttpResponseHandler() {
            @Override
            public void onResponseFail(int responseCode, String result, JsonElement jsonElement) {
                LogTool.debug(TAG, "helpSearch, onResponseFail = " + result);
                if (responseHandler == null) {
                    return;
                }
                responseHandler.onResponseFail(responseCode, result);
            }

            @Override
            public void onResponseSuccess(String result, JsonElement jsonElement) {
                LogTool.debug(TAG, "helpSearch, onResponseSuccess = " + jsonElement);

                if (responseHandler == null) {
                    return;
                }

                if (jsonElement == null) {
                    responseHandler.onResponseFail((String) null, (String) null);
                    return;
                }

                try {
                    JsonObject jsonObject = jsonElement.getAsJsonObject();
                    // Unlike the combined search, result is parsed straight into one
                    // SearchHelpModel and split into its list and total for the listener. An
                    // explicit JSON null result fails the cast in getAsJsonObject, and a null
                    // model fails at getList; both end in the catch as onResponseFail(null, null).
                    if (jsonObject.get("success").getAsBoolean()) {
                        JsonObject resultObject = jsonObject.getAsJsonObject("result");

                        SearchHelpModel helpDataModel = GsonUtil.parseElement(resultObject, SearchHelpModel.class);

                        responseHandler.onResponseSuccess(helpDataModel.getList(), helpDataModel.getTotal());
                    } else {
                        String errorCode = jsonElement.getAsJsonObject().get("errorCode").getAsString();
                        String errorMessage = jsonElement.getAsJsonObject().get("errorMsg").getAsString();

                        responseHandler.onResponseFail(errorCode, errorMessage);
                    }
                } catch (Exception e) {
                    responseHandler.onResponseFail((String) null, (String) null);
                    LogTool.error(TAG, e.toString());
                }
            }

            @Override
            public void onServerError(int statusCode, String errorResponse) {
                LogTool.debug(TAG, "helpSearch, onServerError = " + errorResponse);
                if (responseHandler == null) {
                    return;
                }
                responseHandler.onServerError();
            }
        };
        httpResponseHandler.setUseSynchronousMode(false);

        String requestUrl = ServerApiConstants.KAPIHost + ServerApiConstants.URL_HELP_SEARCH;
        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(requestTraceId, requestUrl, TAG, requestBody, httpResponseHandler);
    }

    /**
     * 路演搜索
     */
    public void roadshowSearch(String text, int from, int size, final ISearchRoadshowResponseHandler responseHandler) {
        // The request has the same shape as helpSearch (traceLogId, from, size, searchValue, in
        // that order) and is posted to the road show search path.
        String requestTraceId = TraceIdUtil.getTraceId(AppContext.appContext);
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("traceLogId", requestTraceId);
        params.put("from", from);
        params.put("size", size);
        params.put("searchValue", text);
        String jsonParams = new GsonBuilder().disableHtmlEscaping().create().toJson(params);

        LogTool.debug(TAG, "搜索路演 roadshowSearch, jsonParams = " + jsonParams);
        RequestBody requestBody =
                RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);

        AHttpResponseHandler httpResponseHandler = new HttpResponseHandler() {
            @Override
            public void onResponseFail(int responseCode, String result, JsonElement jsonElement) {
                LogTool.debug(TAG, "roadshowSearch, onResponseFail = " + result);
                if (responseHandler == null) {
                    return;
                }
                responseHandler.onResponseFail(responseCode, result);
            }

            @Override
            public void onResponseSuccess(String result, JsonElement jsonElement) {
                LogTool.debug(TAG, "roadshowSearch, onResponseSuccess = " + jsonElement);

                if (responseHandler == null) {
                    return;
                }

                // The else branch only wraps the parsing, and the flow matches helpSearch, with
                // SearchRoadshowModel supplying the list and total.
                if (jsonElement == null) {
                    responseHandler.onResponseFail((String) null, (String) null);
                    return;
                } else {

                    try {
                        JsonObject jsonObject = jsonElement.getAsJsonObject();
                        // A false success reads errorCode and errorMsg as strings, and a missing
                        // one ends in the catch with nulls, as in the other searches.
                        if (jsonObject.get("success").getAsBoolean()) {
                            JsonObject resultObject = jsonObject.getAsJsonObject("result");

                            SearchRoadshowModel roadShowDataModel = GsonUtil.parseElement(resultObject, SearchRoadshowModel.class);

                            responseHandler.onResponseSuccess(roadShowDataModel.getList(), roadShowDataModel.getTotal());
                        } else {
                            String errorCode = jsonElement.getAsJsonObject().get("errorCode").getAsString();
                            String errorMessage = jsonElement.getAsJsonObject().get("errorMsg").getAsString();

                            responseHandler.onResponseFail(errorCode, errorMessage);
                        }
                    } catch (Exception e) {
                        responseHandler.onResponseFail((String) null, (String) null);
                        LogTool.error(TAG, e.toString());
                    }
                }
            }

            @Override
            public void onServerError(int statusCode, String errorResponse) {
                LogTool.debug(TAG, "roadshowSearch, onServerError = " + errorResponse);
                if (responseHandler == null) {
                    return;
                }
                responseHandler.onServerError();
            }
        };
        httpResponseHandler.setUseSynchronousMode(false);

        String requestUrl = ServerApiConstants.KAPIHost + ServerApiConstants.URL_ROADSHOW_SEARCH;
        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(requestTraceId, requestUrl, TAG, requestBody, httpResponseHandler);
    }

    /**
     * 资讯中心搜索
     */
    public void informationSearch(String text, int from, int size, final ISearchInfoResponseHandler responseHandler) {

        // The request has the same shape as helpSearch and roadshowSearch, posted to the
        // information search path.
        String requestTraceId = TraceIdUtil.getTraceId(AppContext.appContext);
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("traceLogId", requestTraceId);
        params.put("from", from);
        params.put("size", size);
        params.put("searchValue", text);
        String jsonParams = new GsonBuilder().disableHtmlEscaping().create().toJson(params);

        LogTool.debug(TAG, "informationSearch, jsonParams = " + jsonParams);
        RequestBody requestBody =
                RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);

        AHttpResponseHandler httpResponseHandler = new HttpResponseHandler() {
            @Override
            public void onResponseFail(int responseCode, String result, JsonElement jsonElement) {
                LogTool.debug(TAG, "搜索资讯 informationSearch, onResponseFail = " + result);
                if (responseHandler == null) {
                    return;
                }
                responseHandler.onResponseFail(responseCode, result);
            }

            @Override
            public void onResponseSuccess(String result, JsonElement jsonElement) {
                // The listener reference itself is logged before the null check, and the response
                // body is logged only once a listener exists.
                LogTool.debug(TAG, "搜索资讯 informationSearch, responseHandler = " + responseHandler);

                if (responseHandler == null) {
                    return;
                }

                LogTool.debug(TAG, "informationSearch, onResponseSuccess = " + jsonElement);

                if (jsonElement == null) {
                    responseHandler.onResponseFail((String) null, (String) null);
                    return;
                } else {
                    try {
                        JsonObject jsonObject = jsonElement.getAsJsonObject();
                        if (jsonObject.get("success").getAsBoolean()) {
                            JsonObject resultObject = jsonObject.getAsJsonObject("result");

                            // Parsing mirrors the other paged searches: a null model or a
                            // non-object result throws and is reported as onResponseFail(null,
                            // null).
                            SearchInfoModel infoDataModel = GsonUtil.parseElement(resultObject, SearchInfoModel.class);

                            responseHandler.onResponseSuccess(infoDataModel.getList(), infoDataModel.getTotal());
                        } else {
                            String errorCode = jsonElement.getAsJsonObject().get("errorCode").getAsString();
                            String errorMessage = jsonElement.getAsJsonObject().get("errorMsg").getAsString();

                            responseHandler.onResponseFail(errorCode, errorMessage);
                        }
                    } catch (Exception e) {
                        responseHandler.onResponseFail((String) null, (String) null);
                        LogTool.error(TAG, e.toString());
                    }
                }
            }

            @Override
            public void onServerError(int statusCode, String errorResponse) {
                LogTool.debug(TAG, "搜索资讯 informationSearch, onServerError = " + errorResponse);
                if (responseHandler == null) {
                    return;
                }
                responseHandler.onServerError();
            }
        };
        httpResponseHandler.setUseSynchronousMode(false);

        String requestUrl = ServerApiConstants.KAPIHost + ServerApiConstants.URL_INFO_SEARCH;
        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(requestTraceId, requestUrl, TAG, requestBody, httpResponseHandler);
    }

    /**
     * 获取热门搜索记录
     */
    public void getHostSearchList(final IJavaResponseHandler<List<HostSearchItemModel>> responseHandler) {
        // The body carries only traceLogId; this request takes no search text.
        String requestTraceId = TraceIdUtil.getTraceId(AppContext.appContext);
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("traceLogId", requestTraceId);
        String jsonParams = new GsonBuilder().disableHtmlEscaping().create().toJson(params);

        LogTool.debug(TAG, "getHostSearchList, jsonParams = " + jsonParams);
        RequestBody requestBody =
                RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);

        AHttpResponseHandler httpResponseHandler = new HttpResponseHandler() {
            @Override
            public void onResponseFail(int responseCode, String result, JsonElement jsonElement) {
                LogTool.debug(TAG, "getHostSearchList, onResponseFail = " + result);
                if (responseHandler == null) {
                    return;
                }
                responseHandler.onResponseFail(responseCode, result);
            }

            @Override
            public void onResponseSuccess(String result, JsonElement jsonElement) {
                LogTool.debug(TAG, "getHostSearchList, onResponseSuccess = " + jsonElement);

                if (responseHandler == null) {
                    return;
                }

                if (jsonElement == null) {
                    responseHandler.onResponseFail((String) null, (String) null);
                    return;
                }

                try {
                    JsonObject jsonObject = jsonElement.getAsJsonObject();
                    if (jsonObject.get("success").getAsBoolean()) {

                        // The list starts as null so the listener receives null when the block
                        // below throws before assignment.
                        List<HostSearchItemModel> hostSearchItemList = null;
                        try {
                            // result is read here as an array, not as an object as in the other
                            // searches.
                            JsonElement jsonElement1 = jsonObject.getAsJsonArray("result");
                            hostSearchItemList = GsonUtil.parseElement(jsonElement1, new TypeToken<ArrayList<HostSearchItemModel>>() {
                            }.getType());

                            // The raw result array is cached as a JSON string only after parsing
                            // finished without throwing, so a failed parse skips the cache write.
                            AppConfig.setHotSearchCache(jsonElement1.toString());
                        } catch (Exception e) {
                        }

                        // Errors inside the parse block are swallowed, so onResponseSuccess is
                        // still called. It gets null if parsing threw, or the parsed list if only
                        // the cache write threw.
                        responseHandler.onResponseSuccess(hostSearchItemList);
                    } else {
                        String errorCode = jsonElement.getAsJsonObject().get("errorCode").getAsString();
                        String errorMessage = jsonElement.getAsJsonObject().get("errorMsg").getAsString();

                        responseHandler.onResponseFail(errorCode, errorMessage);
                    }
                } catch (Exception e) {
                    responseHandler.onResponseFail((String) null, (String) null);
                    LogTool.error(TAG, e.toString());
                }
            }

            @Override
            public void onServerError(int statusCode, String errorResponse) {
                LogTool.debug(TAG, "getHostSearchList, onServerError = " + errorResponse);
                if (responseHandler == null) {
                    return;
                }
                // Unlike the search listeners, this one receives the error body in onServerError.
                responseHandler.onServerError(errorResponse);
            }
        };
        httpResponseHandler.setUseSynchronousMode(false);
        // This posts to TRADE_SERVER_HOST rather than KAPIHost, as saveSearchRecord does.
        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(requestTraceId, ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_GET_HOST_SEARCH_LIST, TAG, requestBody, httpResponseHandler);
    }

    /**
     * 保存搜索记录
     */
    public void saveSearchRecord(String type, String uniqueCode, String showName, String currentcy, String productId) {
        // Fire-and-forget: there is no listener, and each outcome is only logged.
        String requestTraceId = TraceIdUtil.getTraceId(AppContext.appContext);
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("traceLogId", requestTraceId);
        params.put("type", type);
        params.put("uniqueCode", uniqueCode);
        params.put("showName", showName);
        // currentcy is put under the key currency only when it is neither null nor empty, so an
        // empty value omits the key rather than sending it blank; the other fields are put
        // unconditionally.
        if (!TextUtils.isEmpty(currentcy)) {
            params.put("currency", currentcy);
        }
        params.put("productId", productId);
        String jsonParams = new GsonBuilder().disableHtmlEscaping().create().toJson(params);

        LogTool.debug(TAG, "saveSearchRecord, jsonParams = " + jsonParams);
        RequestBody requestBody =
                RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);

        AHttpResponseHandler httpResponseHandler = new HttpResponseHandler() {
            @Override
            public void onResponseFail(int responseCode, String result, JsonElement jsonElement) {
                LogTool.debug(TAG, "saveSearchRecord, onResponseFail = " + result);
            }

            @Override
            public void onResponseSuccess(String result, JsonElement jsonElement) {
                LogTool.debug(TAG, "saveSearchRecord, onResponseSuccess = " + jsonElement);
            }

            @Override
            public void onServerError(int statusCode, String errorResponse) {
                LogTool.debug(TAG, "saveSearchRecord, onServerError = " + errorResponse);
            }
        };
        // Passes true, unlike every other request in this class.
        httpResponseHandler.setUseSynchronousMode(true);
        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(requestTraceId, ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_SAVE_SEARCH_RECORD, TAG, requestBody, httpResponseHandler);
    }

    /**
     * 取消网络请求
     */
    public void cancel() {
        // Cancels through ServerApiClient by the TAG string that each request above was posted
        // with.
        ServerApiClient.getInstance(AppContext.appContext).cancel(TAG);
    }

    // 综合搜索应答
    public interface ISearchResponseHandler {
        // 请求成功返回应答
        void onResponseSuccess(List<SearchFuncModel> functionResultModels,
                               List<SearchIpoModel> ipoResultModels,
                               List<SearchStockModel> stockResultModels,
                               List<SearchFundModel> fundResultModels,
                               SearchRoadshowModel roadShowDataModel,
                               SearchInfoModel infoDataModel,
                               SearchHelpModel helpDataModel);

        // 服务器返回失败的错误码
        void onResponseFail(int errorCode, String errorMessage);

        // 服务端返回失败的错误码
        void onResponseFail(String errorCode, String errorMessage);

        // 在发送请求阶段，有系统, 网络错误，参数等原因
        void onServerError();
    }

    // 帮助搜索应答
    public interface ISearchHelpResponseHandler {
        // 请求成功返回应答
        void onResponseSuccess(List<SearchHelpModel.ListBean> helpResultModels, int total);

        // 服务器返回失败的错误码
        void onResponseFail(int errorCode, String errorMessage);

        // 服务端返回失败的错误码
        void onResponseFail(String errorCode, String errorMessage);

        // 在发送请求阶段，有系统, 网络错误，参数等原因
        void onServerError();
    }

    // 资讯搜索应答
    public interface ISearchInfoResponseHandler {
        // 请求成功返回应答
        void onResponseSuccess(List<SearchInfoModel.ListBean> infoResultModels, int total);

        // 服务器返回失败的错误码
        void onResponseFail(int errorCode, String errorMessage);

        // 服务端返回失败的错误码
        void onResponseFail(String errorCode, String errorMessage);

        // 在发送请求阶段，有系统, 网络错误，参数等原因
        void onServerError();
    }

    // 路演搜索应答
    public interface ISearchRoadshowResponseHandler {
        // 请求成功返回应答
        void onResponseSuccess(List<SearchRoadshowModel.ListBean> roadshowResultModels, int total);

        // 服务器返回失败的错误码
        void onResponseFail(int errorCode, String errorMessage);

        // 服务端返回失败的错误码
        void onResponseFail(String errorCode, String errorMessage);

        // 在发送请求阶段，有系统, 网络错误，参数等原因
        void onServerError();
    }
}
