/*
 * Fetches the IPO stocks currently open for subscription and keeps them in the static
 * ipoStockModelList, with the server's totalCount beside them. queryIpoData builds the JSON
 * request and posts it, and the success handler parses the reply into a fresh list before copying
 * it into the shared one. Nothing is announced, so readers see new values on their next access.
 */
package com.melledex.zytx.notice;

import com.melledex.base.http.AHttpResponseHandler;
import com.melledex.base.log.LogTool;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.response.HttpResponseHandler;
import com.melledex.zytx.http.response.stock.IpoStockModel;
import com.melledex.zytx.utils.TraceIdUtil;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @Description IPO 数据
 *
 */
public class IpoDataPresenter {

    private static String TAG = "IpoDataPresenter";
    /**
     * Last totalCount from a successful reply; it is written before the items are parsed, so it
     * can disagree with the list when parsing fails.
     */
    public static int totalCount;
    /**
     * Null until the first reply with items, and set back to null when a reply reports zero;
     * otherwise the same list instance is refilled.
     */
    public static List<IpoStockModel> ipoStockModelList;//IPO新股列表

    public static void queryIpoData() {
        Map<String, Object> jsonParam = new LinkedHashMap<>();
        String traceId = TraceIdUtil.getTraceId(AppContext.appContext);
        jsonParam.put("traceLogId", traceId);
        // Only constant filters are sent; the request carries no user ID.
        jsonParam.put("queryPermission", "UP");
        jsonParam.put("statusList", "SUB_ING");//SUB_ING 认购中（正在申购）
        jsonParam.put("pagination", 1);
        jsonParam.put("pageNum", 3);

        final String json = new GsonBuilder().disableHtmlEscaping().create().toJson(jsonParam);
        LogTool.debug(TAG, "queryIpoData, jsonParams = " + json);
        RequestBody body = RequestBody.create(
                MediaType.get("application/json; charset=utf-8")
                , json);
        AHttpResponseHandler handler = new HttpResponseHandler() {

            @Override
            public void onServerError(int statusCode, String exceptionText) {
                LogTool.debug(TAG, "queryIpoData, onServerError = " + exceptionText);
            }

            @Override
            public void onResponseFail(int statusCode, String message, JsonElement result) {
                LogTool.debug(TAG, "queryIpoData, onResponseFail = " + message);
            }

            @Override
            public void onResponseSuccess(String statusCode, JsonElement result) {
                LogTool.debug(TAG, "queryIpoData, onResponseSuccess = " + result);
                try {
                    if (result != null && result.getAsJsonObject().get("success").getAsBoolean()) {
                        final JsonObject jsResult = result.getAsJsonObject().getAsJsonObject("result");
                        totalCount = jsResult.get("totalCount").getAsInt();
                        // totalCount, not the size of ipoList, chooses the branch; the loop below
                        // runs over however many items ipoList holds.
                        if (totalCount > 0) {
                            JsonArray jsItems = jsResult.get("ipoList").getAsJsonArray();
                            List<IpoStockModel> parsedList = new ArrayList<>();
                            int size = jsItems.size();
                            for (int i = 0; i < size; i ++) {
                                IpoStockModel model = new IpoStockModel();
                                // A missing field throws in the middle of the loop. The exception
                                // is only logged, and the list keeps its previous items, with
                                // totalCount already updated.
                                JsonObject jsObj = jsItems.get(i).getAsJsonObject();
                                model.marketType = jsObj.get("marketType").getAsString();
                                model.stockCode = jsObj.get("stockCode").getAsString();
                                model.stockName = jsObj.get("stockName").getAsString();
                                model.entranceFee = jsObj.get("entranceFee").getAsString();
                                parsedList.add(model);
                            }
                            // The existing list is cleared and refilled rather than replaced, so
                            // code holding a reference to it sees the new items, and the refill
                            // happens only after every item has parsed.
                            if (ipoStockModelList == null) {
                                ipoStockModelList = new ArrayList<>();
                            } else {
                                ipoStockModelList.clear();
                            }
                            ipoStockModelList.addAll(parsedList);
                        } else {
                            ipoStockModelList = null;
                        }
                    }
                } catch (Exception e) {
                    LogTool.error(TAG, e.toString());
                }
            }
        };
        handler.setUseSynchronousMode(true);
        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceId,
                ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_IPO_STOCK_LIST,
                TAG, body, handler);
    }
}
