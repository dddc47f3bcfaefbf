/*
 * Builds JSON POST requests for characteristic sector data and turns the replies into models for
 * caller callbacks. Each request method fills a LinkedHashMap with a trace id, market or model
 * fields and the encoded user token. It serializes the map with Gson and posts it to the web API
 * host, tagged with this class's name, which is the tag cancel later uses. Reply handlers unwrap
 * the "result" object, report parse errors as onResponseFail(0, null), and pass other failures
 * through. The stock-list request also converts each row into a StockModel by running parseFlag
 * and then parseChange.
 */
package com.melledex.zytx.module.main.trade.module.presenter;

import android.text.TextUtils;

import com.melledex.base.http.AHttpResponseHandler;
import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.context.StockStateEnum;
import com.melledex.zytx.http.IJavaResponseHandler;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.response.HttpResponseHandler;
import com.melledex.zytx.http.response.market.JYMarketCharacteristicSection;
import com.melledex.zytx.http.response.third.MarketStockListResult;
import com.melledex.zytx.module.main.trade.model.StockModel;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.utils.NumberValidationUtil;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.utils.ToastUtil;
import com.melledex.zytx.utils.TraceIdUtil;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Holds no state of its own, so every request builds fresh parameters and one instance can serve
 * several requests. Because all requests share one tag, cancel drops them together.
 */
public class CharacteristicSectionPresenter {
    /**
     * 请求特色板块列表
     */
    public void requestCharacteristicSection(String marketType,
                                             final IJavaResponseHandler<ArrayList<MarketStockListResult.CharacteristicPlate>> responseHandler){
        String classTag = getClass().getName();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        // The same trace id goes into the body and into doPostAbsoluteUrl, so both carry one
        // identifier for the call.
        String traceLogID = TraceIdUtil.getTraceId(AppContext.appContext);
        params.put("traceLogId", traceLogID);
        params.put("marketType", marketType);
        //是否首次读取
        params.put("isAppFirst", "NO");
        // 每次调用增加
        params.put("token", UserConfig.getUserTokenForEncode(AppContext.appContext));
        String jsonParams = new GsonBuilder().disableHtmlEscaping().create().toJson(params);

        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);
        // Wraps the caller's typed handler. If the caller's handler is null, failure toasts still
        // show but every callback is skipped.
        AHttpResponseHandler responseHandler1 = new HttpResponseHandler() {
            @Override
            public void onResponseSuccess(String response, JsonElement element) {
                LogTool.debug("CharacteristicSectionPresenter", "onResponseSuccess = " + element);
                if (responseHandler == null){
                    return;
                }
                // If "result" or "appHotModelResBoList" is missing or has the wrong JSON type, the
                // lookup throws. The catch then reports failure with code 0 and no message instead
                // of crashing.
                try{
                    element.getAsJsonObject().getAsJsonObject("result").getAsJsonArray("appHotModelResBoList");

                    // The TypeToken keeps the generic element type, so Gson builds
                    // CharacteristicPlate objects rather than untyped maps.
                    Type streamList = new TypeToken<ArrayList<MarketStockListResult.CharacteristicPlate>>(){}.getType();
                    ArrayList<MarketStockListResult.CharacteristicPlate> list = (ArrayList<MarketStockListResult.CharacteristicPlate>) GsonUtil.parseElement(element.getAsJsonObject().getAsJsonObject("result").getAsJsonArray("appHotModelResBoList"), streamList);
                    responseHandler.onResponseSuccess(list);
                }catch (Exception e){
                    responseHandler.onResponseFail(0, null);
                }
            }

            @Override
            public void onResponseFail(int errorCode, String errorMessage, JsonElement responseElement) {
                // Shows a toast only for a non-empty server message, then forwards the same code
                // and message.
                if (!TextUtils.isEmpty(errorMessage))
                    ToastUtil.getInstance().makeText(errorMessage);
                if (responseHandler == null){
                    return;
                }
                responseHandler.onResponseFail(errorCode, errorMessage);
            }

            @Override
            public void onServerError(int code, String content) {
                // Unlike onResponseFail, this toasts the content without checking whether it is
                // empty.
                ToastUtil.getInstance().makeText(content);
                if (responseHandler == null){
                    return;
                }
                responseHandler.onServerError(content);
            }
        };
        responseHandler1.setUseSynchronousMode(false);
        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceLogID, ServerApiConstants.KAPIHostForWeb + ServerApiConstants.URL_CHARACTERISTIC_SECTION_LIST, classTag, body, responseHandler1);
    }

    /**
     * 解析涨跌幅
     */
    public void parseChange(StockModel stockModel) {
        // Rewrites zdf in place into signed percent text and sets stockState from its sign. For
        // example, "-1.5" gives DROP and formatDecimal(-1.5) plus "%", and "2" gives RISE with a
        // leading "+". A value of "0", null or empty gives SUSPENDED and "0.00%". Text that
        // Float.valueOf cannot parse throws before any field is set, so the model keeps its old
        // values.
        try {
            if (StringUtil.isNotNullOrEmpty(stockModel.zdf)) {
                float zdfValue = Float.valueOf(stockModel.zdf);
                if (zdfValue == 0) {
                    stockModel.stockState = StockStateEnum.SUSPENDED;
                    stockModel.zdf = "0.00%";
                } else {
                    if (zdfValue < 0) {
                        stockModel.stockState = StockStateEnum.DROP;
                    } else {
                        stockModel.stockState = StockStateEnum.RISE;
                    }

                    // Only positive values get an explicit "+". Negatives get no prefix, so any
                    // sign comes from formatDecimal's output.
                    if (zdfValue > 0) {
                        stockModel.zdf = "+"
                                + NumberValidationUtil.formatDecimal(zdfValue)
                                + "%";
                    } else {
                        stockModel.zdf = NumberValidationUtil.formatDecimal(zdfValue)
                                + "%";
                    }
                }
            } else {
                stockModel.stockState = StockStateEnum.SUSPENDED;
                stockModel.zdf = "0.00%";
            }
        } catch (Exception e) {
        }
    }

    /**
     * 根据市场类型设置标识名称、背景和文字颜色
     */
    public void parseFlag(StockModel stockModel) {
        // Starts from the SZ label and background, so a flag that matches no market, including
        // null, is shown as SZ. equalsIgnoreCase accepts the market type in any letter case.
        String flag = StockEnum.SZ.stockFlag;
        int flagBgID = R.drawable.bg_flag_szstock;
        if (StockEnum.SZ.type.equalsIgnoreCase(stockModel.flag)) {
            flag = StockEnum.SZ.stockFlag;
            flagBgID = R.drawable.bg_flag_szstock;
        } else if (StockEnum.SH.type.equalsIgnoreCase(stockModel.flag)) {
            flag = StockEnum.SH.stockFlag;
            flagBgID = R.drawable.bg_flag_shstock;
        } else if (StockEnum.HK.type.equalsIgnoreCase(stockModel.flag)) {
            flag = StockEnum.HK.stockFlag;
            flagBgID = R.drawable.bg_flag_hkstock;
        } else if (StockEnum.US.type.equalsIgnoreCase(stockModel.flag)) {
            flag = StockEnum.US.stockFlag;
            flagBgID = R.drawable.bg_flag_usstock;
        }
        stockModel.flagNameBackgounrdResId = flagBgID;
        stockModel.flagName = flag;
        // The text colour is the same for all four markets; only the label and the background
        // differ.
        stockModel.flagNameColorResId = R.color.color_FEFEFE;
    }


    /**
     * 请求特色板块股票列表
     */
    public void requestCharacteristicSectionStock(int modelNo, String marketType, String sortType, final CharacteristicSectionStockResponseHandler responseHandler){
        String classTag = getClass().getName();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        String traceLogID = TraceIdUtil.getTraceId(AppContext.appContext);
        params.put("traceLogId", traceLogID);
        // The body keys differ from the parameter names: modelNo is sent as "id", marketType as
        // "modelName" and sortType as "sortByType".
        params.put("id", modelNo);
        params.put("modelName", marketType);
        params.put("sortByType", sortType);
        // 每次调用增加
        params.put("token", UserConfig.getUserTokenForEncode(AppContext.appContext));
        String jsonParams = new GsonBuilder().disableHtmlEscaping().create().toJson(params);
        LogTool.info("requestCharacteristicSectionStock", "jsonParams = " + jsonParams);
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);
        AHttpResponseHandler responseHandler1 = new HttpResponseHandler() {
            @Override
            public void onResponseSuccess(String response, JsonElement element) {
                LogTool.debug("CharacteristicSectionPresenter", "onResponseSuccess = " + element);
                if (responseHandler == null){
                    return;
                }
                try{
                    JsonObject resultJSON = element.getAsJsonObject().getAsJsonObject("result");
                    String modelRemark = "";
                    // modelRemark is optional. A missing or null field throws inside this inner
                    // try and leaves the empty string, without failing the whole reply.
                    try {
                        modelRemark = resultJSON.get("modelRemark").getAsString();
                    } catch (Exception e){
                    }
                    Type streamList = new TypeToken<ArrayList<MarketStockListResult.CharacteristicPlate>>(){}.getType();
                    ArrayList<MarketStockListResult.CharacteristicPlate> list = (ArrayList<MarketStockListResult.CharacteristicPlate>) GsonUtil.parseElement(resultJSON.getAsJsonArray("appHotModeDetailResBoList"), streamList);
                    ArrayList<StockModel> olistData = new ArrayList<>();
                    // A null or empty parsed list still produces a success callback, with an empty
                    // list.
                    if (list!=null&&!list.isEmpty()) {
                        for (MarketStockListResult.CharacteristicPlate stock : list) {
                            // Null entries in the parsed array are skipped, so they never become
                            // blank rows.
                            if (stock == null) {
                                continue;
                            }
                            StockModel stockModel = new StockModel();
                            stockModel.name = stock.productName;
                            stockModel.code = stock.productNo;
                            // flag gets the type that StockEnum.getSortByFlag returns for the
                            // row's marketType. flagName is set to marketType here, but parseFlag
                            // replaces it below.
                            stockModel.flag = StockEnum.getSortByFlag(stock.marketType).type;
                            stockModel.flagName = stock.marketType;
                            stockModel.xj = stock.newPrice;
                            stockModel.zdf = stock.zdf;
                            stockModel.delayTag = stock.isDelayFlag;
                            // US rows keep StockModel's default type; rows from every other market
                            // are marked "A".
                            if (!StockEnum.US.type.equals(stockModel.flag)) {//非美股
                                stockModel.type = "A";
                            }
                            // parseFlag must run after flag is set, and parseChange after zdf is
                            // copied, because each reads that field.
                            parseFlag(stockModel);
                            parseChange(stockModel);
                            olistData.add(stockModel);
                        }
                    }
                    responseHandler.onResponseSuccess(olistData, modelRemark);
                }catch (Exception e){
                    responseHandler.onResponseFail(0, null);
                }
            }

            @Override
            public void onResponseFail(int errorCode, String errorMessage, JsonElement responseElement) {
                if (!TextUtils.isEmpty(errorMessage))
                    ToastUtil.getInstance().makeText(errorMessage);
                if (responseHandler == null){
                    return;
                }
                responseHandler.onResponseFail(errorCode, errorMessage);
            }

            @Override
            public void onServerError(int code, String content) {
                ToastUtil.getInstance().makeText(content);
                if (responseHandler == null){
                    return;
                }
                // This handler's onServerError takes no argument, so the content reaches the user
                // only through the toast.
                responseHandler.onServerError();
            }
        };
        // Unlike the two other requests in this class, this one turns synchronous mode on.
        responseHandler1.setUseSynchronousMode(true);
        String url = ServerApiConstants.KAPIHostForWeb + ServerApiConstants.URL_CHARACTERISTIC_SECTION_DETAIL;
        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceLogID, url, classTag, body, responseHandler1);
    }
    
    /**
     * 请求市场特色板块
     */
    public void requestMarketCharacteristicSection(String marketType, final IJavaResponseHandler<JYMarketCharacteristicSection> responseHandler){
        String classTag = getClass().getName();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        String traceLogID = TraceIdUtil.getTraceId(AppContext.appContext);
        params.put("traceLogId", traceLogID);
        params.put("marketType", marketType);
        params.put("operatorNo", UserConfig.getUserID(AppContext.appContext));
        params.put("userMode", UserConfig.getUserMode());
        // 每次调用增加
        params.put("token", UserConfig.getUserTokenForEncode(AppContext.appContext));
        // Called after the other fields are added and before serialization, so whatever it puts
        // into params becomes part of the body.
        UserConfig.getBossRoleParams(params);
        String jsonParams = new GsonBuilder().disableHtmlEscaping().create().toJson(params);
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);
        AHttpResponseHandler responseHandler1 = new HttpResponseHandler() {
            @Override
            public void onResponseSuccess(String response, JsonElement element) {
                LogTool.debug("CharacteristicSectionPresenter", "onResponseSuccess = " + element);
                if (responseHandler == null){
                    return;
                }
                try{
                    // The whole "result" object maps onto one JYMarketCharacteristicSection rather
                    // than a list. A missing or wrongly shaped result ends in onResponseFail(0,
                    // null).
                    JYMarketCharacteristicSection list = GsonUtil.parseElement(element.getAsJsonObject().getAsJsonObject("result"), JYMarketCharacteristicSection.class);
                    responseHandler.onResponseSuccess(list);
                }catch (Exception e){
                    responseHandler.onResponseFail(0, null);
                }
            }

            @Override
            public void onResponseFail(int errorCode, String errorMessage, JsonElement responseElement) {
                // Failures of this request are only logged, with no toast, before being forwarded.
                LogTool.debug("CharacteristicSectionPresenter", "onResponseFail = " + responseElement);
                if (responseHandler == null){
                    return;
                }
                responseHandler.onResponseFail(errorCode, errorMessage);
            }

            @Override
            public void onServerError(int code, String content) {
                LogTool.debug("CharacteristicSectionPresenter", "onServerError = " + content);
                if (responseHandler == null){
                    return;
                }
                responseHandler.onServerError(content);
            }
        };
        responseHandler1.setUseSynchronousMode(false);
        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceLogID, ServerApiConstants.KAPIHostForWeb + ServerApiConstants.URL_MARKET_CHARACTERISTIC_SECTION, classTag, body, responseHandler1);
    }

    /**
     * Passes the same class-name tag that every request here was posted with. Pending calls from
     * all three request methods, from any instance of this class, therefore share this one tag.
     */
    public void cancel(){
        String taskClassName = getClass().getName();
        ServerApiClient.getInstance(AppContext.appContext).cancel(taskClassName);
    }

    /**
     * Callback for requestCharacteristicSectionStock. Success carries the converted StockModel
     * list and the sector remark, which is empty when the reply has none.
     */
    public interface CharacteristicSectionStockResponseHandler{
        void onResponseSuccess(ArrayList<StockModel> data, String modelRemark);
        void onResponseFail(int errorCode, String errorMessage);
        void onServerError();
        void onResponseFail(String key, String content);
    }
}
