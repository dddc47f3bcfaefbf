/*
 * Keeps one process-wide snapshot of nine market indices and refreshes it either over HTTP or
 * through the websocket handler. The singleton's constructor seeds the static indexDetailData with
 * one placeholder row per code, named from string resources. Callers read that object directly,
 * and HTTP replies update its rows in place. The HTTP path posts the codes to the quote host,
 * merges the returned quotes into matching rows by code, and posts an UpdateIndexDetailEvent
 * marked as coming from HTTP. getIndexDetailDataJY limits websocket requests to one per five
 * seconds, and stockpicksJY limits HTTP posts to one per second.
 */
package com.melledex.zytx.module.main.trade.module.presenter;

import com.melledex.base.http.AHttpResponseHandler;
import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.StockTypeEnum;
import com.melledex.zytx.event.stock.UpdateIndexDetailEvent;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.response.HttpResponseHandler;
import com.melledex.zytx.http.response.third.HomeStockResult;
import com.melledex.zytx.http.response.third.StockResult;
import com.melledex.zytx.module.stock.model.StockpicksInfoModel;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.websocket.WebSocketDataHandler;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CustomIndexPresenter {
    /**
     * volatile lets the double-checked locking in getInstance see a fully constructed instance.
     */
    private static volatile CustomIndexPresenter instance;
    /**
     * Static and public, so all callers share this one object. Refreshes change its rows in place
     * rather than replacing the object.
     */
    public static HomeStockResult indexDetailData;
    /**
     * Order matters, because the constructor picks each display name by array position. Any
     * insertion or reordering here must be matched there. requestIndexDetailDataJY separates the
     * first character of each code with a dot.
     */
    private final String[] indexCodes = new String[]{"EHSI", //恒生
            "EHSCEI", //国企
            "EHSCCI", //红筹
            "NDIA", //道琼斯
            "NQQQ", //纳斯达克
            "NSPY", //标普
            "B000001", //上证指数
            "A399001", //深证成指
            "B000300"}; //沪深300

    /**
     * Both timestamps are milliseconds from System.currentTimeMillis. Starting at zero lets the
     * first call through.
     */
    private long lastGetIndexTime = 0;
    private long lastGetIndexQuoteTime = 0;
    private List<String> indexCodeList = Arrays.asList(indexCodes);
    /**
     * The websocket form of indexCodes, built on first use and reused after that.
     */
    List<String> jyIndexList = new ArrayList<>();


    /**
     * Every quote field starts as "--", so the UI has a row for each index before any quote
     * arrives. Indices 3 to 5 are typed STOCK_TYPE_JZ instead of INDEX. AppContext.appContext must
     * already be set, because the constructor reads resources through it.
     */
    private CustomIndexPresenter() {
        indexDetailData = new HomeStockResult();
        indexDetailData.list = new ArrayList<>();
        StockResult result;
        for (int i = 0; i < indexCodes.length; i++) {
            result = new StockResult();
            result.xj = "--";
            result.zd = "--";
            result.type = StockTypeEnum.INDEX.type;
            result.zdf = "--";
            result.ze = "--";
            result.sz = "--";
            result.lt = "--";
            result.code = indexCodes[i];
            if (i == 0) {
                result.name = AppContext.appContext.getResources().getString(R.string.index_hengsheng);
            } else if (i == 1) {
                result.name = AppContext.appContext.getResources().getString(R.string.index_guoqi);
            } else if (i == 2) {
                result.name = AppContext.appContext.getResources().getString(R.string.index_hongchong);
            } else if (i == 3) {
                result.name = AppContext.appContext.getResources().getString(R.string.index_daoqiongsi_etf);
                result.type = StockTypeEnum.STOCK_TYPE_JZ.type;
            } else if (i == 4) {
                result.name = AppContext.appContext.getResources().getString(R.string.index_nazhi_etf);
                result.type = StockTypeEnum.STOCK_TYPE_JZ.type;
            } else if (i == 5) {
                result.name = AppContext.appContext.getResources().getString(R.string.index_biaopu_etf);
                result.type = StockTypeEnum.STOCK_TYPE_JZ.type;
            } else if (i == 6) {
                result.name = AppContext.appContext.getResources().getString(R.string.index_shangzheng);
            } else if (i == 7) {
                result.name = AppContext.appContext.getResources().getString(R.string.index_shenzheng_chengzhi);
            } else if (i == 8) {
                result.name = AppContext.appContext.getResources().getString(R.string.index_hushen300);
            }
            indexDetailData.list.add(result);
        }
    }

    /**
     * The outer check skips the lock once the instance exists. The inner check, under the lock,
     * stops two threads from both constructing one.
     */
    public static CustomIndexPresenter getInstance() {
        if (instance == null) {
            synchronized (CustomIndexPresenter.class) {
                if (instance == null) {
                    instance = new CustomIndexPresenter();
                }
            }
        }
        return instance;
    }


    /**
     * 更新 指数 数据
     */
    public HomeStockResult getIndexDetailData() {
        // Returns the current snapshot at once, and any HTTP refresh started here fills it in
        // later. lastGetIndexTime is not updated on this path, so the HTTP rate is bounded by the
        // one-second check in stockpicksJY.
        if (System.currentTimeMillis() - lastGetIndexTime > 5000) {
            requestIndexDetailData();
        }
        return indexDetailData;
    }

    /**
     * 更新指数 数据 websocket
     */
    public HomeStockResult getIndexDetailDataJY() {
        if (System.currentTimeMillis() - lastGetIndexTime > 5000) {
            // The timestamp is set before sending, so calls within the next 5000 ms return the
            // snapshot without asking the websocket again.
            lastGetIndexTime = System.currentTimeMillis();
            requestIndexDetailDataJY();
        }
        return indexDetailData;
    }

    public void requestIndexDetailData() {
        stockpicksJY(indexCodeList);
    }

    public void requestIndexDetailDataJY() {
        if (jyIndexList.isEmpty()) {
            for (int i = 0; i < indexCodeList.size(); i++) {
                String stockCode = indexCodeList.get(i);
                // Inserts a dot after the first character. For example, "EHSI" becomes "E.HSI" and
                // "B000300" becomes "B.000300".
                String jyStockCode = stockCode.substring(0, 1) + "." + stockCode.substring(1, stockCode.length());
                jyIndexList.add(jyStockCode);
            }
        }
        if (!jyIndexList.isEmpty()) {
            // This method only asks for the quotes; it does not write any reply into
            // indexDetailData.
            WebSocketDataHandler.getInstance().getBasicQotMsg(jyIndexList);
        }
    }

    public void stockpicksJY(final List<String> codes) {
        if (codes == null || codes.isEmpty()) {
            return;
        }

        //1s 内不请求第二次
        if (System.currentTimeMillis() - lastGetIndexQuoteTime < 1000) {
            return;
        }

        // The timestamp is set only after both early returns, so a skipped call does not push the
        // one-second window forward.
        lastGetIndexQuoteTime = System.currentTimeMillis();
        // The list is wrapped by hand into an object, for example {"codes":["EHSI","EHSCEI"]}.
        String jsonParams = "{\"codes\":" + new GsonBuilder().disableHtmlEscaping().create().toJson(codes) + "}";
        LogTool.debug("CustomIndexPresenter", "stockpicks, jsonParams = " + jsonParams);
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);
        AHttpResponseHandler responseHandler = new HttpResponseHandler() {
            @Override
            public void onResponseSuccess(String response, JsonElement element) {
                LogTool.debug("CustomIndexPresenter", "stockpicks, onResponseSuccess = " + element);
                try {
                    // A missing "success" field throws and is only logged. A success value of
                    // false leaves the snapshot untouched and posts no event.
                    boolean success = element.getAsJsonObject().get("success").getAsBoolean();
                    if (success) {
                        JsonArray jsonArray = element.getAsJsonObject().getAsJsonArray("result");
                        // An empty result returns early, so no event is posted.
                        if (jsonArray == null || (jsonArray.isJsonArray() && jsonArray.size() == 0)) {
                            return;
                        }

                        Type streamList = new TypeToken<ArrayList<StockpicksInfoModel>>() {
                        }.getType();
                        List<StockpicksInfoModel> list = (List<StockpicksInfoModel>) GsonUtil.parseElement(jsonArray, streamList);
                        for (int i = 0; i < list.size(); i++) {
                            StockpicksInfoModel code = list.get(i);
                            StockResult newStock = null;
                            // Matches rows by code in a linear search. A code not found in the
                            // snapshot is appended as a new row, so the list can grow beyond the
                            // nine seeded entries. Name and the ze, sz and lt fields keep their
                            // previous values.
                            for (int j = 0; j < indexDetailData.list.size(); j++) {
                                if (code.code.equals(indexDetailData.list.get(j).code)) {
                                    newStock = indexDetailData.list.get(j);
                                    break;
                                }
                            }
                            if (newStock == null) {
                                newStock = new StockResult();
                                indexDetailData.list.add(newStock);
                            }
                            newStock.code = code.code;
                            newStock.xj = code.xj;
                            newStock.zd = code.zde;
                            newStock.zdf = code.zdf;
                            newStock.secStatus = code.secStatus;
                            newStock.type = code.type;
                            newStock.zs = code.zs;
                        }
                        // The event is posted once, after all rows are merged, not once per row.
                        UpdateIndexDetailEvent event = new UpdateIndexDetailEvent();
                        event.isFromHttp = true;
                        EventBus.getDefault().post(event);
                    }
                } catch (Exception e) {
                    // An exception partway through leaves the rows already merged in place and
                    // posts no event.
                    LogTool.error("CustomIndexPresenter", e.toString());
                }
            }

            @Override
            public void onResponseFail(int errorCode, String errorMessage, JsonElement responseElement) {
                LogTool.debug("CustomIndexPresenter", "stockpicks, onResponseFail = " + errorMessage);
            }

            @Override
            public void onServerError(int code, String content) {
                LogTool.debug("CustomIndexPresenter", "stockpicks, onServerError = " + content);
            }
        };
        responseHandler.setUseSynchronousMode(true);
        // Unlike the other requests here, this one goes to the quote host with a null trace id and
        // a fixed literal tag.
        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(null, ServerApiConstants.KAPIHostForQuote + ServerApiConstants.URL_JY_PERSONAL_STOCKS, "CustomIndexPresenter", body, responseHandler);
    }



}
