/*
 * Builds JSON POST bodies for several market-list endpoints, sends them through ServerApiClient,
 * and turns each reply into models for either a rank view or a caller-supplied callback. The
 * hot-industry request pushes HotRankModel rows into the IRankHotView given to the constructor and
 * drives its refresh indicator. The more-data, Nasdaq top list and update-date requests report
 * only through IJavaResponseHandler. Every list reply must carry a boolean "success" before its
 * "result" is read. The static TAG serves as the log tag and as the request tag that cancel uses.
 * The parseFlag, parsePrice and parseChange helpers rewrite display fields in place, and the
 * hot-industry path runs parseChange on every row.
 */
package com.melledex.zytx.module.main.trade.module.presenter;

import com.melledex.base.http.AHttpResponseHandler;
import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.context.StockStateEnum;
import com.melledex.zytx.http.IJavaResponseHandler;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.response.HttpResponseHandler;
import com.melledex.zytx.http.response.market.JYHotIndustryModel;
import com.melledex.zytx.http.response.market.JYMoreRequestModel;
import com.melledex.zytx.http.response.market.JYStockItem;
import com.melledex.zytx.http.response.market.USStockTradeTopModel;
import com.melledex.zytx.module.main.trade.model.StockModel;
import com.melledex.zytx.module.rank.model.HotRankModel;
import com.melledex.zytx.module.rank.view.IRankHotView;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.utils.NumberValidationUtil;
import com.melledex.zytx.utils.StringUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no per-request state, so one instance can run several requests; only the view reference
 * belongs to the instance.
 */
public class MarketMoreDataPresenter {

    /**
     * Static, so every instance shares it. Each doPostAbsoluteUrl call and cancel pass this same
     * value as the request tag.
     */
    private static String TAG = "HotIndustryPresenter";

    /**
     * Target for refresh state and hot-industry rows. It stays null when the no-arg constructor is
     * used, so only view-backed instances should call requestHotIndustryList.
     */
    private IRankHotView iRequestApiView;

    public MarketMoreDataPresenter(IRankHotView view) {
        iRequestApiView = view;
    }

    /**
     * Requests one page of hot industries and hands the converted rows to the view. The view's
     * refreshing flag is set from isLoading first, and every path that ends without rows sets it
     * back to false.
     */
    public void requestHotIndustryList(String marketCode, String sortCategory, String sortField, String sortType, String startPos, boolean isLoading) {

        iRequestApiView.setRefreshing(isLoading);

        // Values are spliced in as raw text: the three string fields get quotes, while sortType
        // and startPos do not, so those two must already be JSON literals. For example, marketCode
        // "HK", sortType "1" and startPos "0" yield
        // ..."marketCode":"HK",...,"sortType":1,"startPos":0}. count is fixed at 20.
        final String jsonParams = "{\"count\": 20,"
                +"\"marketCode\":" + '"'+ marketCode +'"'
                +",\"sortCategory\": " + '"'+ sortCategory +'"'
                + ",\"sortField\": " + '"'+ sortField +'"'
                +",\"sortType\":" + sortType
                +",\"startPos\":" + startPos +"}";

        LogTool.debug(TAG, "requestHotIndustryList, jsonParams = " + jsonParams);
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"),jsonParams);

        // The success path hands rows to notifyDatasetChange; the fail, server-error and empty or
        // unparseable paths only call setRefreshing(false).
        AHttpResponseHandler httpResponseHandler = new HttpResponseHandler() {
            @Override
            public void onResponseFail(int errorCode, String errorMessage, JsonElement jRoot) {
                LogTool.debug(TAG, "requestHotIndustryList, onResponseFail = " + errorMessage);
                iRequestApiView.setRefreshing(false);
            }

            @Override
            public void onResponseSuccess(String commandID, JsonElement jRoot) {
                LogTool.infoLong(TAG, "requestHotIndustryList, onResponseSuccess = " + jRoot);

                // Unlike the two error callbacks, this callback checks for a missing view before
                // touching it.
                if (iRequestApiView == null) {
                    return;
                }

                // Runs for any success callback, before the body is checked, so the timestamp
                // moves even when no rows follow.
                iRequestApiView.setCurrentDataTimeMillis();

                if (jRoot != null) {
                    try {
                        JsonObject jObj = jRoot.getAsJsonObject();
                        // A body that lacks "success", or is not an object, throws here and lands
                        // in the outer catch, which just stops refreshing.
                        boolean isSuccess = jObj.get("success").getAsBoolean();
                        if (isSuccess) {
                            JsonObject jResult = jObj.getAsJsonObject("result");
                            JsonArray jData = jResult.getAsJsonArray("data");
                            try {
                                // The reply nests rows under result.data. The TypeToken gives Gson
                                // the element type, and the raw result is cast back to the typed
                                // list.
                                List<JYHotIndustryModel.JYHotIndustryItemModel> list = (List<JYHotIndustryModel.JYHotIndustryItemModel>) GsonUtil.parseElement(jData,  new TypeToken<ArrayList<JYHotIndustryModel.JYHotIndustryItemModel>>() {}.getType());

                                // A null or empty list sends no data to the view; only
                                // setRefreshing(false) is called on this path.
                                if (list != null && list.size() > 0) {
                                    ArrayList<HotRankModel> hotIndustryList = new ArrayList<HotRankModel>();
                                    for (JYHotIndustryModel.JYHotIndustryItemModel temp : list) {

                                        // Null array entries are skipped instead of producing
                                        // empty rows.
                                        if (temp == null) {
                                            continue;
                                        }

                                        HotRankModel tempHotIndustry = new HotRankModel();
                                        tempHotIndustry.code = temp.code;
                                        tempHotIndustry.name = temp.name;
                                        // A row with no stockItem throws here. The exception
                                        // leaves the loop, and the catch below stops refreshing
                                        // without showing any row of the page.
                                        tempHotIndustry.stockName = temp.stockItem.name;
                                        // changeRate arrives as a raw number string.
                                        // parseChange(HotRankModel) turns it into a signed percent
                                        // plus a rise, drop or suspended state, and text it cannot
                                        // parse throws, which also drops the whole page.
                                        tempHotIndustry.zdf = temp.changeRate;

                                        //解析股票涨跌状态
                                        parseChange(tempHotIndustry);
                                        hotIndustryList.add(tempHotIndustry);
                                        // The row object is already in the list, so setting the
                                        // field after add still reaches what the view receives.
                                        tempHotIndustry.moreReqDto = temp.moreReqDto;
                                    }

                                    // No setRefreshing(false) here; on a successful page the view
                                    // gets only the list.
                                    iRequestApiView.notifyDatasetChange(hotIndustryList);
                                }
                                else {
                                    iRequestApiView.setRefreshing(false);
                                }
                            } catch (Exception e) {
                                iRequestApiView.setRefreshing(false);
                            }
                        }
                        else {
                            iRequestApiView.setRefreshing(false);
                        }
                    } catch (Exception e) {
                        iRequestApiView.setRefreshing(false);
                    }
                }
                else {
                    iRequestApiView.setRefreshing(false);
                }
            }

            @Override
            public void onServerError(int errorCode, String errorMessage) {
                LogTool.debug(TAG, "requestHotIndustryList, onServerError = " + errorMessage);
                iRequestApiView.setRefreshing(false);
            }

        };
        httpResponseHandler.setUseSynchronousMode(true);
        // The two quote endpoints use KAPIHostForQuote, while the Nasdaq endpoints below use
        // KAPIHost.
        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(null, ServerApiConstants.KAPIHostForQuote + ServerApiConstants.URL_JY_MARKET_HOT_INDUSTRY_MORE,
                TAG, body, httpResponseHandler);
    }

    /**
     * Posts the request stored in model.sortMarketReqDto and returns the parsed result.stockItems
     * array through the callback. A null model returns at once without calling the callback, and a
     * null callback ends each handler path early.
     */
    public void requestMoreDataList(final JYMoreRequestModel model, final IJavaResponseHandler<List<JYStockItem>> callback) {
        if (model == null) {
            return;
        }

        // The body is whatever Gson produces for sortMarketReqDto; no field is added or checked
        // here.
        final String jsonParams = GsonUtil.toJson(model.sortMarketReqDto);

        LogTool.debug(TAG, "requestHotIndustryList, jsonParams = " + jsonParams);
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"),jsonParams);

        AHttpResponseHandler httpResponseHandler = new HttpResponseHandler() {
            @Override
            public void onResponseFail(int errorCode, String errorMessage, JsonElement jRoot) {
                LogTool.debug(TAG, "requestHotIndustryList, onResponseFail = " + errorMessage);
                if (callback == null) {
                    return;
                }

                try {
                    // Reads the server's own errorCode and errorMsg strings from the failure body.
                    // A null body or a missing field throws and falls back to onResponseFail(null,
                    // null).
                    JsonObject jErrRoot = jRoot.getAsJsonObject();
                    final String errorCode1 = jErrRoot.get("errorCode").getAsString();
                    final String errorMsg = jErrRoot.get("errorMsg").getAsString();
                    callback.onResponseFail(errorCode1, errorMsg);
                }
                catch (Exception e) {
                    callback.onResponseFail(null, null);
                }
            }

            @Override
            public void onResponseSuccess(String commandID, JsonElement jRoot) {
                LogTool.infoLong(TAG, "requestHotIndustryList, onResponseSuccess = " + jRoot);

                if (callback == null) {
                    return;
                }

                if (jRoot != null) {
                    try {
                        JsonObject jObj = jRoot.getAsJsonObject();
                        // Same success check as the hot-industry path, but here the error fields
                        // are forwarded: a false flag reports the body's errorCode and errorMsg.
                        boolean isSuccess = jObj.get("success").getAsBoolean();
                        if (isSuccess) {
                            JsonObject jResult = jObj.getAsJsonObject("result");
                            JsonArray jStockItems = jResult.getAsJsonArray("stockItems");

                            try {
                                // The list is passed as parsed; unlike the hot-industry path, a
                                // null or empty list still goes to onResponseSuccess.
                                List<JYStockItem> stockItems = (List<JYStockItem>) GsonUtil.parseElement(jStockItems,  new TypeToken<ArrayList<JYStockItem>>() {}.getType());
                                callback.onResponseSuccess(stockItems);
                            }
                            catch (Exception e) {
                                callback.onResponseFail(null, null);
                            }
                        }
                        else {
                            JsonObject jErrRoot = jRoot.getAsJsonObject();
                            final String errorCode1 = jErrRoot.get("errorCode").getAsString();
                            final String errorMsg = jErrRoot.get("errorMsg").getAsString();
                            callback.onResponseFail(errorCode1, errorMsg);
                        }
                    } catch (Exception e) {
                        LogTool.error(TAG, e.toString());
                        // Any structural surprise, such as a missing result, a non-array
                        // stockItems or a missing error field in a false reply, reaches here and
                        // is logged before failing with nulls.
                        callback.onResponseFail(null, null);
                    }
                }
                else {
                    callback.onResponseFail(null, null);
                }
            }

            @Override
            public void onServerError(int errorCode, String errorMessage) {
                LogTool.debug(TAG, "requestHotIndustryList, onServerError = " + errorMessage);
                if (callback == null) {
                    return;
                }
                // Transport-level errors carry no server body, so the callback gets nulls rather
                // than the int code or message.
                callback.onResponseFail(null, null);
            }

        };
        httpResponseHandler.setUseSynchronousMode(true);
        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(null, ServerApiConstants.KAPIHostForQuote + ServerApiConstants.URL_JY_MARKET_DATA_MORE,
                TAG, body, httpResponseHandler);
    }

    /**
     * Fetches a Nasdaq top-trade list for a date range and passes the parsed models to the
     * callback. Failure handling mirrors requestMoreDataList, and a null callback ends each
     * handler path early.
     */
    public void requestNasdaqTopDataList(String startTime, String endTime, int pageSize, String sort, String sortField, final IJavaResponseHandler<List<USStockTradeTopModel>> callback) {

        // Every value is quoted except pageSize, and pageNo is always 1. For example, startTime
        // "a", endTime "b", pageSize 10, sort "desc" and sortField "f" give {"startDate": "a",
        // "endDate": "b", "pageNo": 1, "pageSize": 10, "sortField": "f", "sort":"desc"}.
        final String jsonParams = "{\"startDate\": \""+ startTime +"\", \"endDate\": \""+ endTime +"\""
                + ", \"pageNo\": 1, \"pageSize\": "+ pageSize +", \"sortField\": \""+ sortField +"\""
                + ", \"sort\":\""+ sort +"\"}";

        LogTool.debug(TAG, "requestNasdaqTopData, jsonParams = " + jsonParams);
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"),jsonParams);
        AHttpResponseHandler httpResponseHandler = new HttpResponseHandler() {
            @Override
            public void onResponseFail(int errorCode, String errorMessage, JsonElement jRoot) {
                LogTool.debug(TAG, "requestNasdaqTopData, onResponseFail = " + errorMessage);
                if (callback == null) {
                    return;
                }
                try {
                    JsonObject jErrRoot = jRoot.getAsJsonObject();
                    final String errorCode1 = jErrRoot.get("errorCode").getAsString();
                    final String errorMsg = jErrRoot.get("errorMsg").getAsString();
                    callback.onResponseFail(errorCode1, errorMsg);
                }
                catch (Exception e) {
                    callback.onResponseFail(null, null);
                }
            }

            @Override
            public void onResponseSuccess(String commandID, JsonElement jRoot) {
                LogTool.infoLong(TAG, "requestNasdaqTopData, onResponseSuccess = " + jRoot);
                if (callback == null) {
                    return;
                }

                if (jRoot != null) {
                    try {
                        JsonObject jObj = jRoot.getAsJsonObject();
                        boolean isSuccess = jObj.get("success").getAsBoolean();
                        if (isSuccess) {
                            // Here "result" is itself the array, unlike the two quote endpoints,
                            // which nest their lists inside a result object.
                            JsonArray jResult = jObj.getAsJsonArray("result");
                            try {
                                List<USStockTradeTopModel> tradeTopList = (List<USStockTradeTopModel>) GsonUtil.parseElement(jResult,  new TypeToken<ArrayList<USStockTradeTopModel>>() {}.getType());
                                callback.onResponseSuccess(tradeTopList);

                            }
                            catch (Exception e) {
                                callback.onResponseFail(null, null);
                            }
                        }
                        else {
                            JsonObject jErrRoot = jRoot.getAsJsonObject();
                            final String errorCode1 = jErrRoot.get("errorCode").getAsString();
                            final String errorMsg = jErrRoot.get("errorMsg").getAsString();
                            callback.onResponseFail(errorCode1, errorMsg);
                        }
                    } catch (Exception e) {
                        LogTool.error(TAG, e.toString());
                        callback.onResponseFail(null, null);
                    }
                }
                else {
                    callback.onResponseFail(null, null);
                }
            }

            @Override
            public void onServerError(int errorCode, String errorMessage) {
                LogTool.debug(TAG, "requestNasdaqTopData, onServerError = " + errorMessage);
                if (callback == null) {
                    return;
                }
                callback.onResponseFail(null, null);
            }
        };
        httpResponseHandler.setUseSynchronousMode(true);
        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(null, ServerApiConstants.KAPIHost + ServerApiConstants.URL_US_TRADE_STOCK_TOP_LIST,
                TAG, body, httpResponseHandler);
    }

    /**
     * Fetches a single string from "result" and passes it to the callback. Failures and server
     * errors are only logged, so the callback hears nothing on those paths.
     */
    public void requestNasdaqTopDataListUpdateDate( final IJavaResponseHandler<String> callback) {
        // The endpoint takes an empty JSON object as its body.
        final String jsonParams = "{}";
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"),jsonParams);

        AHttpResponseHandler httpResponseHandler = new HttpResponseHandler() {
            @Override
            public void onResponseFail(int errorCode, String errorMessage, JsonElement jRoot) {
                LogTool.debug(TAG, "requestNasdaqTopDataListUpdateDate, onResponseFail = " + errorMessage);
            }

            @Override
            public void onResponseSuccess(String commandID, JsonElement jRoot) {
                LogTool.infoLong(TAG, "requestNasdaqTopDataListUpdateDate, onResponseSuccess = " + jRoot);

                // A null body, a non-string result or a null callback throws inside this try, and
                // the empty catch ends the call with no callback.
                try {
                    JsonObject main = jRoot.getAsJsonObject();
                    String result = main.get("result").getAsString();
                    callback.onResponseSuccess(result);
                } catch (Exception e) {
                }

            }

            @Override
            public void onServerError(int errorCode, String errorMessage) {
                LogTool.debug(TAG, "requestNasdaqTopDataListUpdateDate, onServerError = " + errorMessage);

            }

        };
        // The only request here that sets synchronous mode to false; the other three set it to
        // true.
        httpResponseHandler.setUseSynchronousMode(false);
        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(null, ServerApiConstants.KAPIHost + ServerApiConstants.URL_US_TRADE_STOCK_TOP_LIST_UPDATE_DATE,
                TAG, body, httpResponseHandler);
    }

    /**
     * Passes the shared static TAG, the same tag every request in this class is posted with, so it
     * is not limited to this instance's requests.
     */
    public void cancel() {
        ServerApiClient.getInstance(AppContext.appContext).cancel(TAG);
    }

    /**
     * Builds an instance with no view, enough for the parse helpers and the callback-based
     * requests.
     */
    public MarketMoreDataPresenter() {
    }

    /**
     * Picks a flag label and background drawable from model.flag, matched case-insensitively
     * against the SZ, SH, HK and US types. The text color is the same for every market.
     */
    public void parseFlag(final StockModel model) {
        final int resId;
        final String flagName;
        // equalsIgnoreCase returns false for a null argument, so a null flag falls through every
        // test to the default branch.
        if (StockEnum.SZ.type.equalsIgnoreCase(model.flag)) {
            resId = R.drawable.bg_flag_szstock;
            flagName = StockEnum.SZ.stockFlag;
        }
        else if (StockEnum.SH.type.equalsIgnoreCase(model.flag)) {
            resId = R.drawable.bg_flag_shstock;
            flagName = StockEnum.SH.stockFlag;
        }
        else if (StockEnum.HK.type.equalsIgnoreCase(model.flag)) {
            resId = R.drawable.bg_flag_hkstock;
            flagName = StockEnum.HK.stockFlag;
        }
        else if (StockEnum.US.type.equalsIgnoreCase(model.flag)) {
            resId = R.drawable.bg_flag_usstock;
            flagName = StockEnum.US.stockFlag;
        }
        else {
            // Any unmatched flag, null included, is shown as SZ.
            resId = R.drawable.bg_flag_szstock;
            flagName = StockEnum.SZ.stockFlag;
        }

        model.flagName = flagName;
        model.flagNameColorResId = R.color.color_FEFEFE;
        model.flagNameBackgounrdResId = resId;
    }

    /**
     * Rewrites the price string xj for display. Zero, empty or unparseable input also marks the
     * stock suspended; a valid nonzero price keeps its current stockState.
     */
    public void parsePrice(final StockModel model) {
        if (StringUtil.isNotNullOrEmpty(model.xj)) {
            try {
                float xjValue = Float.parseFloat(model.xj);
                // Exactly zero becomes the fixed "0.000" text instead of going through
                // formatDecimal2.
                if (xjValue == 0f) {
                    model.xj = "0.000";
                    model.stockState = StockStateEnum.SUSPENDED;
                }
                else {
                    model.xj = NumberValidationUtil.formatDecimal2(xjValue);
                }
            }
            catch (Exception e) {
                // Text Float.parseFloat rejects, such as "abc", shows as "--" and counts as
                // suspended, the same as an empty value.
                model.xj = "--";
                model.stockState = StockStateEnum.SUSPENDED;
            }
        }
        else {
            model.xj = "--";
            model.stockState = StockStateEnum.SUSPENDED;
        }
    }

    /**
     * Turns the raw change value zdf into a percent string and sets stockState from its sign. Zero
     * or empty input gives "0.00%" and suspended, below zero gives drop, and above zero gives rise
     * with a leading "+".
     */
    public void parseChange(final StockModel model) {
        // A parse failure throws before any field is written, so the empty catch leaves zdf and
        // stockState exactly as they were.
        try {
            if (StringUtil.isNotNullOrEmpty(model.zdf)) {
                float valueTemp = Float.valueOf(model.zdf);
                if (valueTemp == 0f) {
                    model.stockState = StockStateEnum.SUSPENDED;
                    model.zdf = "0.00%";
                }
                else {
                    if (valueTemp < 0) {
                        model.stockState = StockStateEnum.DROP;
                    }
                    else {
                        model.stockState = StockStateEnum.RISE;
                    }

                    // For example, "1.5" becomes "+" + formatDecimal(1.5f) + "%" with state RISE,
                    // while "-1.5" keeps its own minus sign and gets DROP.
                    if (valueTemp > 0) {
                        model.zdf = "+" + NumberValidationUtil.formatDecimal(valueTemp) + "%";
                    }
                    else {
                        model.zdf = NumberValidationUtil.formatDecimal(valueTemp) + "%";
                    }
                }
            }
            else {
                model.stockState = StockStateEnum.SUSPENDED;
                model.zdf = "0.00%";
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same rules as the StockModel overload, but with no try: text Float.valueOf cannot parse
     * throws to the caller, which in requestHotIndustryList discards the whole page.
     */
    public void parseChange(final HotRankModel model) {
        if (StringUtil.isNotNullOrEmpty(model.zdf)) {
            // Empty and null values never reach this parse; the else branch below maps them to
            // "0.00%" and suspended.
            float valueTemp = Float.valueOf(model.zdf);
            if (valueTemp == 0f) {
                model.zdf = "0.00%";
                model.stockState = StockStateEnum.SUSPENDED;
            }
            else {
                if (valueTemp < 0) {
                    model.stockState = StockStateEnum.DROP;
                }
                else {
                    model.stockState = StockStateEnum.RISE;
                }
                if (valueTemp > 0) {
                    model.zdf = "+" + NumberValidationUtil.formatDecimal(valueTemp) + "%";
                }
                else {
                    model.zdf = NumberValidationUtil.formatDecimal(valueTemp) + "%";
                }
            }
        }
        else {
            model.zdf = "0.00%";
            model.stockState = StockStateEnum.SUSPENDED;
        }
    }
}
