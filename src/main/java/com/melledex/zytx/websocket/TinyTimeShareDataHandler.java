/*
 * Builds and caches the small price series shown for stocks and funds. Fund series are fetched
 * over HTTP by getFundsTinyTimeShare, thinned to every third point plus both ends, and stored
 * under "Fund" + productId; one fund refresh event is then posted. Stock series arrive as protobuf
 * points and go through parseMinuteData, which cuts them at a per-market index limit, thins them
 * the same way and stores them under market + code. isTinyTimeSharePointFull checks whether a
 * series has as many kept points as a full session produces. A second map stores, per
 * caller-chosen key, when each series was last requested, so callers can decide when to ask again.
 */
package com.melledex.zytx.websocket;

import com.melledex.base.http.AHttpResponseHandler;
import com.melledex.base.log.LogTool;
import com.melledex.quote.pb.QotCommon;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.event.stock.CustomStockNotifyDataSetChangedEvent;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.response.HttpResponseHandler;
import com.melledex.zytx.module.stock.kchat.bean.MinutesBean;
import com.melledex.zytx.module.stock.model.StockTinyTimeShareModel;
import com.melledex.zytx.utils.MathConvertUtils;
import com.melledex.zytx.utils.TraceIdUtil;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class TinyTimeShareDataHandler {
    /**
     * Cache shared by both parsers and read through getTinyTimeShareModel, keyed by market + code;
     * fund entries use "Fund" + productId. Entries are replaced, never removed here.
     */
    private static Map<String,StockTinyTimeShareModel> tinyTimeShareMap = new LinkedHashMap<>();
    /**
     * Last request time in milliseconds per key. The keys are chosen by callers and need not match
     * the cache keys.
     */
    private static Map<String, Long> tinyTimeShareRequestTimeMap = new HashMap<>();

    public static void clearRequestTimeShareTimeMap() {
        if (tinyTimeShareRequestTimeMap != null) {
            // Clears every stored request time, so getLastRequestTimeShareTime returns 0 for every
            // key until new times are set.
            tinyTimeShareRequestTimeMap.clear();
        }
    }

    //获取基金走势图
    public static void getFundsTinyTimeShare(List<String> fundIds) {
        // LinkedHashMap keeps traceLogId before productIdList in the serialized JSON.
        Map<String, Object> params = new LinkedHashMap<>();

        String logId = TraceIdUtil.getTraceId(AppContext.appContext);
        params.put("traceLogId", logId);
        params.put("productIdList", fundIds);
        String jsonParam = new GsonBuilder().disableHtmlEscaping().create().toJson(params);

        LogTool.debug(TinyTimeShareDataHandler.class.getSimpleName(), "getFundsTinyTimeShare, jsonParams = " + jsonParam);

        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParam);

        AHttpResponseHandler responseHandler = new HttpResponseHandler() {
            @Override
            public void onResponseFail(int flag, String msg, JsonElement errorElement) {
                LogTool.debug(TinyTimeShareDataHandler.class.getSimpleName(), "getFundsTinyTimeShare, onResponseFail = " + msg);
            }

            @Override
            public void onResponseSuccess(String method, JsonElement response) {
                LogTool.debug(TinyTimeShareDataHandler.class.getSimpleName(), "getFundsTinyTimeShare, response = " + response);
                if(response != null){
                    try {
                        // A response without a "result" array, or with an empty one, is logged and
                        // then ignored with no event posted.
                        if(response.getAsJsonObject().has("result")){
                            JsonArray jsonArray = response.getAsJsonObject().getAsJsonArray("result");
                            if(jsonArray != null && jsonArray.size() > 0){
                                boolean isSuccess = false;
                                int size = jsonArray.size();
                                for(int index = 0; index < size; index++){
                                    JsonObject obj = jsonArray.get(index).getAsJsonObject();
                                    if(obj == null)
                                        continue;
                                    // A missing productId makes get return null and throws here;
                                    // the outer catch then abandons the remaining products.
                                    String productId = obj.get("productId").getAsString();
                                    JsonArray oneYearsList = null;
                                    try{
                                        // getAsJsonArray throws when oneYearsList is not an array;
                                        // only that product is skipped, and the loop moves on.
                                        oneYearsList = obj.getAsJsonArray("oneYearsList");
                                    }catch (Exception e){
                                        continue;
                                    }
                                    ArrayList<MinutesBean> minutes = null;
                                    float hi = 0;
                                    float lo = 0;
                                    if(oneYearsList != null && oneYearsList.size() > 0){
                                        minutes = new ArrayList<>();
                                        int countOneYearPoint = oneYearsList.size();
                                        // At most the first 366 points are read, so later entries
                                        // in a longer list are ignored.
                                        int maxCount = 366;//事先确定过数量
                                        if(countOneYearPoint > maxCount){
                                            countOneYearPoint = maxCount;
                                        }
                                        for(int i = 0; i < countOneYearPoint; i++){
                                            // Keeps the first point, the last point read and every
                                            // third index. With 8 points, indexes 0, 3, 6 and 7
                                            // are kept; with 10 points, 0, 3, 6 and 9 are kept.
                                            if (i <= 0 || i == countOneYearPoint - 1 || i % 3 == 0) {
                                                JsonObject itemObj = oneYearsList.get(i).getAsJsonObject();
                                                if(itemObj == null)
                                                    continue;
                                                String sourceValue = itemObj.get("sourceValue").getAsString();
                                                MinutesBean bean = new MinutesBean();
                                                bean.currPriceStr = sourceValue;
                                                float last = MathConvertUtils.string2Float(sourceValue);
                                                // Index 0 is always kept, so hi and lo start from
                                                // the first value and then widen over the kept
                                                // points only.
                                                if (i == 0) {
                                                    hi = last;
                                                    lo = last;
                                                } else {
                                                    if (last > hi) {
                                                        hi = last;
                                                    }
                                                    if (last < lo) {
                                                        lo = last;
                                                    }
                                                }

                                                bean.setLast(last);
                                                minutes.add(bean);
                                                isSuccess = true;
                                            }
                                        }
                                    }
                                    // Products with no kept points are not cached, so an earlier
                                    // cached series for that fund stays as it was.
                                    if(minutes == null || minutes.isEmpty()){
                                        continue;
                                    }
                                    StockTinyTimeShareModel model = new StockTinyTimeShareModel();
                                    model.market = "Fund";
                                    model.code = productId;
                                    model.hi = hi;
                                    model.lo = lo;
                                    // Funds have no previous close or change here, so these are
                                    // fixed at zero.
                                    model.lastClosePrice = 0.0;
                                    model.zs = "0.0";
                                    model.minutesBeanList = minutes;
                                    model.updateTime = System.currentTimeMillis();
                                    // Each product is cached as soon as it is parsed; if a later
                                    // product throws, the earlier ones stay cached but no refresh
                                    // event is posted.
                                    tinyTimeShareMap.put("Fund" + productId, model);
                                }
                                // One event per response, posted only if at least one product
                                // yielded a point; isFund lets listeners tell it from stock
                                // refreshes.
                                if(isSuccess){
                                    CustomStockNotifyDataSetChangedEvent refreshEvent = new CustomStockNotifyDataSetChangedEvent();
                                    refreshEvent.isFund = true;
                                    EventBus.getDefault().post(refreshEvent);
                                }
                            }
                        }
                    } catch (Exception exception) {
                        // Any parse error ends processing for the whole response; it is logged and
                        // not reported to the caller.
                        LogTool.error(TinyTimeShareDataHandler.class.getSimpleName(), exception.toString());
                    }
                }
            }

            @Override
            public void onServerError(int statusCode, String headers) {
                LogTool.debug(TinyTimeShareDataHandler.class.getSimpleName(), "getFundsTinyTimeShare, onServerError = " + headers);
            }
        };
        // Synchronous mode is set on the handler before the request is issued.
        responseHandler.setUseSynchronousMode(true);
        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(logId, ServerApiConstants.KAPIHost + ServerApiConstants.URL_GET_FUNDS_TINY_TIME_SHARE, "getFundsTinyTimeShare", body, responseHandler);
    }

    //获取最后一次请求分时走势的时间
    public static long getLastRequestTimeShareTime(String key) {
        if(tinyTimeShareRequestTimeMap != null && tinyTimeShareRequestTimeMap.containsKey(key)){
            // The stored Long is unboxed; keys are only ever stored with a non-null time by
            // setRequestTimeShareTime.
            return tinyTimeShareRequestTimeMap.get(key);
        }
        // 0 means no request has been recorded for this key.
        return 0;
    }

    //获取当前tinyTime报价
    public static StockTinyTimeShareModel getTinyTimeShareModel(String key) {
        return tinyTimeShareMap.get(key);
    }

    //个股实时走势图是否满点
    public static boolean isTinyTimeSharePointFull(String market, String code, int pointSize) {
        // Each threshold is the number of points parseMinuteData keeps from a full session. SH
        // codes starting "688" are kept up to index 265, giving indexes 0, 3, …, 264 (89 points);
        // other SH codes are kept up to 240, giving 0, 3, …, 240 (81 points). code must be
        // non-null for SH and SZ.
        if(StockEnum.SH.type.equals(market)) {
            if (code.startsWith("688")) {
                if (pointSize < 89) {
                    return false;
                }
            } else {
                if (pointSize < 81) {
                    return false;
                }
            }
        } else if(StockEnum.SZ.type.equals(market)){
            // SZ follows the same rule as SH, with "300" codes in place of "688" and the same 89
            // and 81 thresholds.
            if (code.startsWith("300")) {
                if (pointSize < 89) {
                    return false;
                }
            } else {
                if (pointSize < 81) {
                    return false;
                }
            }
        }else if(StockEnum.US.type.equals(market)){
            // US drops index 0 and keeps index 1 plus 3, 6, …, 390, giving 1 + 130 = 131 points.
            if (pointSize < 131) {
                return false;
            }
        } else {
            // Any other market is kept up to index 330, giving indexes 0, 3, …, 330 (111 points).
            if (pointSize < 111) {
                return false;
            }
        }
        return true;
    }

    //解析走势数据
    public static void parseMinuteData(StockTinyTimeShareModel tinyTimeShareModel, List<QotCommon.TinyTimeSharePoint> minuteList) {
        // The list is always replaced, so an empty or null input leaves an empty series while hi
        // and lo keep their earlier values.
        tinyTimeShareModel.minutesBeanList = new ArrayList<>();
        if (minuteList != null && minuteList.size() > 0) {
            int i = 0;
            int type = 0;
            // type selects the index limit below: 1 for US, 2 for SH, 3 for SZ, and 0 for any
            // other market.
            if (StockEnum.US.type.equals(tinyTimeShareModel.market)) {//美股
                type = 1;
            }else if (StockEnum.SH.type.equals(tinyTimeShareModel.market)) {//沪A
                type = 2;
            }else if (StockEnum.SZ.type.equals(tinyTimeShareModel.market)) {//深A
                type = 3;
            }

            boolean isFirstAdd = true;
            int size = minuteList.size();
            int filterStartIndex = 0;
            for (QotCommon.TinyTimeSharePoint item : minuteList) {
                //美股跳过第一个点
                if (i == 0 && type == 1 && size > 1) {
                    filterStartIndex = 1;
                    i++;
                    continue;
                }

                // i counts input points, including a skipped US first point. The limit check runs
                // before sampling, so the limit index itself is still kept; for example, SH index
                // 240 is kept and 241 stops the loop.
                if (type == 1) {
                    if (i > 390) {
                        break;
                    }
                } else if (type == 2) {
                    if(tinyTimeShareModel.code.startsWith("688")){
                        if (i > 265) {
                            break;
                        }
                    }else{
                        if (i > 240) {
                            break;
                        }
                    }
                } else if (type == 3) {
                    if(tinyTimeShareModel.code.startsWith("300")){
                        if (i > 265) {
                            break;
                        }
                    }else{
                        if (i > 240) {
                            break;
                        }
                    }
                } else if(type == 0){
                    if (i > 330) {
                        break;
                    }
                }
                // Same thinning as the fund series: the opening point(s), the last input point if
                // it is reached before the limit, and every third index.
                if (i <= filterStartIndex || i == size - 1 || i % 3 == 0) {
                    //避免hi, lo为无用数据
                    if(isFirstAdd){
                        tinyTimeShareModel.hi = (float) item.getPrice();
                        tinyTimeShareModel.lo = (float) item.getPrice();
                        isFirstAdd = false;
                    }else{
                        tinyTimeShareModel.hi = Math.max((float) item.getPrice(), tinyTimeShareModel.hi);
                        tinyTimeShareModel.lo = Math.min((float) item.getPrice(), tinyTimeShareModel.lo);
                    }

                    MinutesBean entity = new MinutesBean();
                    entity.setLast((float) item.getPrice());
                    // Every point carries the model's previous close in dif, and a later change to
                    // lastClosePrice does not update these points.
                    entity.dif = (float) tinyTimeShareModel.lastClosePrice;
                    tinyTimeShareModel.minutesBeanList.add(entity);
                }
                i++;
            }
        }
        // The model is cached even when no points were kept, replacing any earlier entry for the
        // same market + code.
        tinyTimeShareMap.put(tinyTimeShareModel.market + tinyTimeShareModel.code, tinyTimeShareModel);
    }



    //添加或者修改请求走势图map的请求时间
    public static void setRequestTimeShareTime(String key) {
        if (tinyTimeShareRequestTimeMap != null) {
            // Overwrites any earlier time for the key with the current time in milliseconds.
            tinyTimeShareRequestTimeMap.put(key, System.currentTimeMillis());
        }
    }

    //清楚存放请求分时数据最后一次请求的timeMap
    public static void clearRequestTimeShareTimeMap(String key) {
        // Removes only this key; absent keys are ignored, and getLastRequestTimeShareTime then
        // returns 0 for it.
        if (tinyTimeShareRequestTimeMap != null && tinyTimeShareRequestTimeMap.containsKey(key)) {
            tinyTimeShareRequestTimeMap.remove(key);
        }
    }

}
