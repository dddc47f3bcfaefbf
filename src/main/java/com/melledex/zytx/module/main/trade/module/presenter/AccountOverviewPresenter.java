/*
 * Runs the trading account overview as one shared presenter. Each request method builds a JSON or
 * form body from a TradeAccountModel, adds the encoded login token and user id from UserConfig,
 * and posts it through ServerApiClient. Replies become either static caches that screens read
 * directly (per-market holdings and account totals, orders per account, hot rankings, fund
 * overview) or EventBus events that tell screens to re-read those caches. Holdings enter through
 * requestStockOverviewJY, which rebuilds the HK, US or ZHT caches, and are re-priced in place by
 * refreshStockOverview, which startRefreshStockOverview schedules ten seconds ahead. Tabs are
 * matched as "US" and "ZHT", and any other value falls to the HK caches. Paged bond, cash-note and
 * private-fund lists are fetched page by page into one accumulated model, while the ESOP queries
 * send form bodies and pass results straight to a caller's handler.
 */
package com.melledex.zytx.module.main.trade.module.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.melledex.base.http.AHttpResponseHandler;
import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.context.StockStateEnum;
import com.melledex.zytx.context.StockTypeEnum;
import com.melledex.zytx.event.trade.ClearedStockExceptionEvent;
import com.melledex.zytx.event.trade.FortuneOverviewUpdateEvent;
import com.melledex.zytx.event.trade.FundOverviewEvent;
import com.melledex.zytx.event.trade.StockOrderEvent;
import com.melledex.zytx.event.trade.StockOverviewEvent;
import com.melledex.zytx.event.trade.StockOverviewRefreshEvent;
import com.melledex.zytx.event.trade.StockRankingEvent;
import com.melledex.zytx.event.trade.StockTodayProfitEvent;
import com.melledex.zytx.event.user.ExitTradeEvent;
import com.melledex.zytx.http.FormRequestBody;
import com.melledex.zytx.http.IJavaResponseHandler;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.response.HttpResponseHandler;
import com.melledex.zytx.http.response.trade.BondResponseModel;
import com.melledex.zytx.http.response.trade.CashNoteResponseModel;
import com.melledex.zytx.http.response.trade.EsopBalanceModel;
import com.melledex.zytx.http.response.trade.EsopCompanyInfoModel;
import com.melledex.zytx.http.response.trade.EsopPieChartModel;
import com.melledex.zytx.http.response.trade.EsopStockValueModel;
import com.melledex.zytx.http.response.trade.FortuneOverviewModel;
import com.melledex.zytx.http.response.trade.FundOverviewModel;
import com.melledex.zytx.http.response.trade.SmFundResponseModel;
import com.melledex.zytx.http.response.trade.StockOrderModel;
import com.melledex.zytx.http.response.user.UserTradeAccountModel;
import com.melledex.zytx.http.response.user.UserTradeAccountModelJY;
import com.melledex.zytx.module.main.MainActivity;
import com.melledex.zytx.module.main.trade.model.HotFundModel;
import com.melledex.zytx.module.main.trade.model.StockModel;
import com.melledex.zytx.module.main.trade.model.TradeStockModel;
import com.melledex.zytx.module.user.model.TradeAccountModel;
import com.melledex.zytx.module.user.trade.TradeAccountPasswordVerifyActivity;
import com.melledex.zytx.statistics.StatisticsHelper;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.utils.LanguageUtil;
import com.melledex.zytx.utils.NumberValidationUtil;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.utils.ToastUtil;
import com.melledex.zytx.utils.TraceIdUtil;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.widget.AlertDialogBuilder;
import com.melledex.zytx.widget.AlertDialogView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * State is split two ways. Instance fields hold the refresh parameters, duplicate-request
 * timestamps and the fortune and today-profit caches. Public static fields hold holdings, orders
 * and rankings. HTTP callbacks replace or mutate the static fields, so readers may see null before
 * the first successful reply and should re-read them after each event rather than keep old
 * references.
 */
public class AccountOverviewPresenter {

    private static final String TAG = "AccountOverviewPresenter";

    /**
     * Declared volatile so that the double-checked locking in getInstance hands other threads a
     * fully constructed presenter.
     */
    private static volatile AccountOverviewPresenter instance = null;

    /**
     * Creates the shared presenter lazily. The second null check inside the class lock stops two
     * threads that both passed the first check from building two instances.
     */
    public static AccountOverviewPresenter getInstance() {
        if(instance == null) {
            synchronized (AccountOverviewPresenter.class) {
                if(instance == null) {
                    instance = new AccountOverviewPresenter();
                }
            }
        }
        return instance;
    }

    /** 账户总资产、股票总市值返回结果(港股) */
    public static UserTradeAccountModel tradeStockModelHK;
    /** 账户总资产、股票总市值返回结果(美股) */
    public static UserTradeAccountModel tradeStockModelUS;
    /** 账户总资产、股票总市值(中华通) */
    public static UserTradeAccountModel tradeStockModelZHT;

    /** 用户账户下持有的全部股票列表(港股) */
    public static ArrayList<TradeStockModel> tradeStockListHK;
    /** 用户账户下持有的全部股票列表(美股) */
    public static ArrayList<TradeStockModel> tradeStockListUS;
    /** 用户账户下持有的全部股票列表(中华通) */
    public static ArrayList<TradeStockModel> tradeStockListZHT;

    /** 查询实时持仓的请求数据 */
    private List<HashMap<String, Object>> stockHoldReqData;

    /** 当前持仓股票数据刷新状态 */
    public int refreshStatus = -1;
    /** 当前需要刷新的tab */
    private String tab;
    /** 当前币种 */
    private String currency;
    /** 当前可用余额 */
    private String availableBalance;
    /** 当前账户ID */
    private String accountId;
    /** 当前刷新股票Task */
    private Runnable refreshStockOverviewRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads tab, currency and accountId from the presenter's fields when the runnable
            // fires, not when it was posted. The values stored by the latest
            // startRefreshStockOverview call are therefore the ones refreshed.
            refreshStockOverview(tab, currency, accountId);
        }
    };

    /** API查询订单历史返回的订单信息(key为accountId) */
    public static HashMap<String, ArrayList<StockOrderModel>> orderHistoryMap = new HashMap<>();
    /** 当前订单信息所属的账户id */
    public static String currOrderAccountId;
    /** 财富账户总览数据(key为accountId) */
    private Map<String, FortuneOverviewModel> fortuneOverviewModelMap;

    /** 资金账户总览数据 */
    public static FundOverviewModel fundOverviewModel;
    /** 港股热门排行上次请求时间 */
    private long lastRequestHKStockTime = 0;
    /** 美股热门排行上次请求时间 */
    private long lastRequestUSStockTime = 0;
    /** 沪深港通热门排行上次请求时间 */
    private long lastRequestZHTStockTime = 0;
    /** 热门基金列表缓存 */
    public static List<HotFundModel> fundModelListStatic;
    /** 港股热门排行数据 */
    public static ArrayList<StockModel> hkStockRankingList;
    /** 美股热门排行数据 */
    public static ArrayList<StockModel> usStockRankingList;
    /** 中华通热门排行数据 */
    public static ArrayList<StockModel> hsStockRankingList;
    /** 上次请求资金账户总览数据所属的账户id */
    private String lastrequestFundOverviewAccountId = null;
    /** 上次请求资金账户总览数据的时间 */
    private long lastrequestFundOverviewTime = 0;

    /** 当日盈亏数据缓存 */
    private HashMap<String, String> profitDataMap = new HashMap<>();
    /** 当前请求当日盈亏数据的账户id */
    private String currTodayProfitAccountId = null;

    /**
     * Private, so getInstance is the only way to obtain the presenter and every caller shares the
     * caches and timestamps it holds.
     */
    private AccountOverviewPresenter() { }

    /** 日志中隐藏登录凭证 */
    private static String toMaskedJson(Map<String, Object> params) {
        // Copies into a new LinkedHashMap so masking never changes the map the request body was
        // built from. The copy keeps the request's key order, which makes log lines easy to
        // compare with the real body.
        Map<String, Object> masked = new LinkedHashMap<>(params);
        // Only these four top-level keys are masked. Nested values such as stockHoldReqData or
        // stockClearedInfoDataList are logged as they are.
        for(String key : new String[]{"token", "loginToken", "sessionId", "session"}) {
            if(masked.containsKey(key)) {
                // The containsKey guard stops the log copy from gaining keys the request never
                // had. For example, a request without sessionId is still logged without it.
                masked.put(key, "***");
            }
        }
        // HTML escaping is disabled to match the serializer used for the real body, so characters
        // such as < or = appear literally in the log.
        return new GsonBuilder().disableHtmlEscaping().create().toJson(masked);
    }

    /**
     * Re-prices the cached holdings of one tab. Each held position and the cash available in the
     * given currency go to the real-time hold endpoint. The returned price, value and profit are
     * merged back into the same TradeStockModel objects and a StockOverviewRefreshEvent is posted.
     * The instance fields availableBalance and stockHoldReqData serve as scratch space for each
     * call.
     */
    private void refreshStockOverview(String tab, String currency, String accountId) {

        // Both scratch fields are reset first so that a balance or position list from an earlier
        // tab never leaks into this request. A null stockHoldReqData after the branches means no
        // holdings were found.
        availableBalance = null;
        stockHoldReqData = null;

        // The US branch differs from the others only in sending usPink per position. Any tab other
        // than "US" or "ZHT", including null, uses the HK branch at the end.
        if("US".equals(tab)) {
            if(tradeStockModelUS != null && tradeStockModelUS.account != null && !tradeStockModelUS.account.isEmpty()) {
                for(UserTradeAccountModel.UserAccount usTradeStockModel : tradeStockModelUS.account) {
                    // Takes the first account row whose currency matches ignoring case; for
                    // example, "hkd" matches a row holding "HKD". The currency is non-null on the
                    // runnable path because startRefreshStockOverview stores only non-null values.
                    if(usTradeStockModel != null && currency.equalsIgnoreCase(usTradeStockModel.currency)) {
                        availableBalance = usTradeStockModel.available_balance;
                        break;
                    }
                }
            }
            // A missing or empty holdings list leaves stockHoldReqData null, and the method then
            // returns before any request is built.
            if(tradeStockListUS != null && !tradeStockListUS.isEmpty()) {
                stockHoldReqData = new ArrayList<>();
                for(int i = 0; i < tradeStockListUS.size(); i++) {
                    TradeStockModel tradeStockModel = tradeStockListUS.get(i);
                    if(tradeStockModel != null) {
                        // One map is built per position. Its code goes out under productNo, which
                        // is the key the reply rows are later matched on against each holding's
                        // code.
                        HashMap<String, Object> infoMap = new HashMap<>();
                        infoMap.put("marketCode", tradeStockModel.marketCode);
                        infoMap.put("productNo", tradeStockModel.code);
                        infoMap.put("priceAvg", tradeStockModel.cost);
                        infoMap.put("currency", tradeStockModel.currency);
                        // Quantities become strings by concatenating with an empty string, so qty
                        // 300 is sent as "300". The holding's hold field, filled from qty_sell in
                        // requestStockOverviewJY, goes out as balance.
                        infoMap.put("usable", "" + tradeStockModel.qty);
                        infoMap.put("balance", "" + tradeStockModel.hold);
                        // Only US positions carry usPink. That flag is set on OTC holdings when
                        // requestStockOverviewJY builds the list.
                        infoMap.put("usPink", tradeStockModel.usPink);

                        stockHoldReqData.add(infoMap);
                    }
                }
            }
        } else if("ZHT".equals(tab)) {
            if(tradeStockModelZHT != null && tradeStockModelZHT.account != null && !tradeStockModelZHT.account.isEmpty()) {
                for(UserTradeAccountModel.UserAccount usTradeStockModel : tradeStockModelZHT.account) {
                    if(usTradeStockModel != null && currency.equalsIgnoreCase(usTradeStockModel.currency)) {
                        availableBalance = usTradeStockModel.available_balance;
                        break;
                    }
                }
            }
            if(tradeStockListZHT != null && !tradeStockListZHT.isEmpty()) {
                stockHoldReqData = new ArrayList<>();
                for(int i = 0; i < tradeStockListZHT.size(); i++) {
                    TradeStockModel tradeStockModel = tradeStockListZHT.get(i);
                    if(tradeStockModel != null) {
                        HashMap<String, Object> infoMap = new HashMap<>();
                        infoMap.put("marketCode", tradeStockModel.marketCode);
                        infoMap.put("productNo", tradeStockModel.code);
                        infoMap.put("priceAvg", tradeStockModel.cost);
                        infoMap.put("currency", tradeStockModel.currency);
                        infoMap.put("usable", "" + tradeStockModel.qty);
                        infoMap.put("balance", "" + tradeStockModel.hold);

                        stockHoldReqData.add(infoMap);
                    }
                }
            }
        } else {
            // Default branch for every other tab. It reads the HK account totals and HK holdings
            // with the same steps.
            if(tradeStockModelHK != null && tradeStockModelHK.account != null && !tradeStockModelHK.account.isEmpty()) {
                for(UserTradeAccountModel.UserAccount hkTradeStockModel : tradeStockModelHK.account) {
                    if(hkTradeStockModel != null && currency.equalsIgnoreCase(hkTradeStockModel.currency)) {
                        availableBalance = hkTradeStockModel.available_balance;
                        break;
                    }
                }
            }
            if(tradeStockListHK != null && !tradeStockListHK.isEmpty()) {
                stockHoldReqData = new ArrayList<>();
                for(int i = 0; i < tradeStockListHK.size(); i++) {
                    TradeStockModel tradeStockModel = tradeStockListHK.get(i);
                    if(tradeStockModel != null) {
                        HashMap<String, Object> infoMap = new HashMap<>();
                        infoMap.put("marketCode", tradeStockModel.marketCode);
                        infoMap.put("productNo", tradeStockModel.code);
                        infoMap.put("priceAvg", tradeStockModel.cost);
                        infoMap.put("currency", tradeStockModel.currency);
                        infoMap.put("usable", "" + tradeStockModel.qty);
                        infoMap.put("balance", "" + tradeStockModel.hold);

                        stockHoldReqData.add(infoMap);
                    }
                }
            }
        }

        // No positions means nothing to price. No request is sent and no event is posted, so
        // listeners keep their current data.
        if(stockHoldReqData == null) {
            return;
        }

        // A blank balance, which happens when no account row matched the currency, is sent as "0"
        // so the field is never empty.
        if(TextUtils.isEmpty(availableBalance)) {
            availableBalance = "0";
        }

        // Final copies let the anonymous response handler use the exact account, tab and currency
        // this request was built with.
        final String accountIdFinal = accountId;
        final String tabFinal = tab;
        final String currencyFinal = currency;

        // The same trace id goes into the body and into doPostAbsoluteUrl, which ties the log of
        // this call to the request the server receives.
        String traceId = TraceIdUtil.getTraceId(AppContext.appContext);
        LinkedHashMap<String, Object> dataMap = new LinkedHashMap<>();
        dataMap.put("traceLogId", traceId);
        // The token is read once and sent under both token and loginToken. Both keys are replaced
        // with *** in the debug log.
        String loginToken = UserConfig.getUserTokenForEncode(AppContext.appContext);
        dataMap.put("token", loginToken);
        dataMap.put("loginToken", loginToken);
        dataMap.put("operatorNo", UserConfig.getUserID(AppContext.appContext));
        dataMap.put("availableBalance", availableBalance);
        dataMap.put("stockHoldReqData", stockHoldReqData);
        // The tab goes out exactly as given. An unrecognised tab is therefore sent unchanged, even
        // though the HK caches supplied the positions.
        dataMap.put("tab", tab);

        // Pre-market and post-market price flags are added only for the US tab. Other tabs send
        // neither key.
        if("US".equals(tab)) {
            // 添加美股盘前盘后价格接口的参数
            String usPrePostPriceSetting = UserConfig.getUSPrePostPriceSetting();
            // The setting is read as two characters: the first enables the pre-market price and
            // the second the post-market price. "11" sends both true, "10" only pre, "01" only
            // post, and any other value, null included, sends both false.
            if("11".equals(usPrePostPriceSetting)) {

                // 都需要
                dataMap.put("usePrePrice", true);
                dataMap.put("usePostPrice", true);

            } else if("10".equals(usPrePostPriceSetting)) {

                // 只需要盘前
                dataMap.put("usePrePrice", true);
                dataMap.put("usePostPrice", false);

            } else if("01".equals(usPrePostPriceSetting)) {

                // 只需要盘后
                dataMap.put("usePrePrice", false);
                dataMap.put("usePostPrice", true);

            } else {

                // 都不需要
                dataMap.put("usePrePrice", false);
                dataMap.put("usePostPrice", false);

            }
        }

        // A fresh Gson with HTML escaping disabled, so symbols in codes and names reach the server
        // literally.
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String jsonParams = gson.toJson(dataMap);
        // The debug log uses toMaskedJson, while the body actually sent is the unmasked jsonParams
        // built just above.
        LogTool.debug(TAG, "refreshStockOverview, jsonParams = " + toMaskedJson(dataMap));
        // The body is sent as JSON with a UTF-8 charset, the same content type every JSON request
        // in this class uses.
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);

        AHttpResponseHandler responseHandler = new HttpResponseHandler() {

            @Override
            public void onResponseSuccess(String statusCode, JsonElement response) {
                LogTool.debug(TAG, "refreshStockOverview, onResponseSuccess = " + response);

                // A null body is ignored. The cached holdings keep their previous values and no
                // event is posted.
                if(response == null) {
                    return;
                }

                try {

                    JsonObject responseJsonObj = response.getAsJsonObject();

                    // Reading success first means a reply without that field throws. The catch at
                    // the end of this handler then drops the whole reply without an event.
                    boolean isSuccess = responseJsonObj.get("success").getAsBoolean();

                    // result is read before the success check. On a failed reply without result,
                    // the member lookup yields null and the early return below still stops
                    // processing.
                    JsonObject resultJsonObj = responseJsonObj.getAsJsonObject("result");

                    if(!isSuccess) {
                        return;
                    }

                    // 用户账户总资产
                    String totalAsset = null;
                    // Each part is read in its own try so that a missing or null totalAsset does
                    // not stop the market value and holdings from being applied.
                    try {
                        totalAsset = resultJsonObj.get("totalAsset").getAsString();
                    } catch (Exception ignore) {
                    }

                    // 股票总市值
                    String stockMarketValue = null;
                    try {
                        stockMarketValue = resultJsonObj.get("stockMarketValue").getAsString();
                    } catch (Exception ignore) {
                    }

                    // 实时持仓明细
                    JsonArray stockHoldRealTimeResJsonArray = null;
                    try {
                        // The reply key is stockHoldResData, while the request used
                        // stockHoldReqData. A missing array leaves the list null and the holdings
                        // untouched.
                        stockHoldRealTimeResJsonArray = resultJsonObj.getAsJsonArray("stockHoldResData");
                    } catch (Exception ignore) {
                    }
                    List<Map<String, String>> stockHoldRealTimeResList = null;
                    if(stockHoldRealTimeResJsonArray != null) {
                        // Every row is parsed as a map of strings, so a number such as 12.5
                        // arrives as "12.5" and is stored on the models as that text.
                        stockHoldRealTimeResList = GsonUtil.parseElement(stockHoldRealTimeResJsonArray, new TypeToken<List<Map<String, String>>>(){}.getType());
                    }

                    // Returns without an event only when all three parts are absent. Any one of
                    // them present is enough to apply updates and notify listeners.
                    if(TextUtils.isEmpty(totalAsset) && TextUtils.isEmpty(stockMarketValue) && stockHoldRealTimeResList == null) {
                        return;
                    }

                    // Branches on the tab captured for this request, so a reply arriving after the
                    // stored refresh tab has changed still updates the same market's caches.
                    if("US".equals(tabFinal)) {
                        if(tradeStockListUS != null && stockHoldRealTimeResList != null) {
                            // Nested scan: for each held stock, the reply rows are searched for
                            // the first one with the same productNo. With n holdings and m rows
                            // this makes up to n times m comparisons.
                            for(int i = 0; i < tradeStockListUS.size(); i++) {
                                TradeStockModel tradeStockModel = tradeStockListUS.get(i);
                                if(tradeStockModel != null) {

                                    for(int j = 0; j < stockHoldRealTimeResList.size(); j++) {
                                        Map<String, String> stockHoldRealTimeResInfoMap = stockHoldRealTimeResList.get(j);
                                        if(stockHoldRealTimeResInfoMap != null) {
                                            // The comparison ignores case, so a holding code "abc"
                                            // matches a reply productNo "ABC".
                                            if(tradeStockModel.code.equalsIgnoreCase(stockHoldRealTimeResInfoMap.get("productNo"))) {

                                                String newPrice = stockHoldRealTimeResInfoMap.get("newPrice");
                                                // Empty strings from the server never overwrite a
                                                // cached value. Only a non-empty newPrice,
                                                // marketValue or profit replaces the field.
                                                if(!TextUtils.isEmpty(newPrice)) {
                                                    tradeStockModel.xj = newPrice;
                                                }

                                                String marketValue = stockHoldRealTimeResInfoMap.get("marketValue");
                                                if(!TextUtils.isEmpty(marketValue)) {
                                                    tradeStockModel.stock_value = marketValue;
                                                }

                                                String profit = stockHoldRealTimeResInfoMap.get("profit");
                                                // Cleared positions keep the profit that
                                                // requestClearedStockProfitLoss wrote, so the
                                                // real-time profit does not overwrite that figure.
                                                if(!tradeStockModel.isCleared && !TextUtils.isEmpty(profit)) {
                                                    tradeStockModel.profit = profit;
                                                }

                                                String suspend = stockHoldRealTimeResInfoMap.get("suspend");
                                                // Only the exact string "true" marks a suspension.
                                                // Price, value and profit are then shown as "--",
                                                // overriding what was copied from the same row a few
                                                // lines earlier.
                                                if("true".equals(suspend)) {
                                                    tradeStockModel.suspend = true;

                                                    tradeStockModel.xj = "--";
                                                    tradeStockModel.stock_value = "--";
                                                    tradeStockModel.profit = "--";
                                                } else {
                                                    // Any other value, including a missing suspend key,
                                                    // clears a suspension that an earlier refresh set on
                                                    // this holding.
                                                    tradeStockModel.suspend = false;
                                                }

                                                // Stops at the first matching row, so later rows
                                                // with the same productNo are ignored for this
                                                // holding.
                                                break;
                                            }
                                        }
                                    }

                                }
                            }
                        }

                        // Account totals go only to the row for the refreshed currency. Rows for
                        // other currencies keep the figures from the last overview query.
                        if(tradeStockModelUS != null && tradeStockModelUS.account != null && !tradeStockModelUS.account.isEmpty()) {
                            for(UserTradeAccountModel.UserAccount usTradeStockModel : tradeStockModelUS.account) {
                                if(usTradeStockModel != null && currencyFinal.equalsIgnoreCase(usTradeStockModel.currency)) {
                                    // A blank total leaves the previous value in place instead of
                                    // clearing it, the same rule used for per-stock fields.
                                    if(!TextUtils.isEmpty(totalAsset)) {
                                        usTradeStockModel.total_asset = totalAsset;
                                    }
                                    if(!TextUtils.isEmpty(stockMarketValue)) {
                                        usTradeStockModel.stock_value = stockMarketValue;
                                    }
                                    break;
                                }
                            }
                        }
                    } else if("ZHT".equals(tabFinal)) {
                        // ZHT copy of the holding merge above, working on tradeStockListZHT.
                        if(tradeStockListZHT != null && stockHoldRealTimeResList != null) {
                            for(int i = 0; i < tradeStockListZHT.size(); i++) {
                                TradeStockModel tradeStockModel = tradeStockListZHT.get(i);
                                if(tradeStockModel != null) {

                                    for(int j = 0; j < stockHoldRealTimeResList.size(); j++) {
                                        Map<String, String> stockHoldRealTimeResInfoMap = stockHoldRealTimeResList.get(j);
                                        if(stockHoldRealTimeResInfoMap != null) {
                                            if(tradeStockModel.code.equalsIgnoreCase(stockHoldRealTimeResInfoMap.get("productNo"))) {

                                                String newPrice = stockHoldRealTimeResInfoMap.get("newPrice");
                                                if(!TextUtils.isEmpty(newPrice)) {
                                                    tradeStockModel.xj = newPrice;
                                                }

                                                String marketValue = stockHoldRealTimeResInfoMap.get("marketValue");
                                                if(!TextUtils.isEmpty(marketValue)) {
                                                    tradeStockModel.stock_value = marketValue;
                                                }

                                                String profit = stockHoldRealTimeResInfoMap.get("profit");
                                                if(!tradeStockModel.isCleared && !TextUtils.isEmpty(profit)) {
                                                    tradeStockModel.profit = profit;
                                                }

                                                String suspend = stockHoldRealTimeResInfoMap.get("suspend");
                                                if("true".equals(suspend)) {
                                                    tradeStockModel.suspend = true;

                                                    tradeStockModel.xj = "--";
                                                    tradeStockModel.stock_value = "--";
                                                    tradeStockModel.profit = "--";
                                                } else {
                                                    tradeStockModel.suspend = false;
                                                }

                                                break;
                                            }
                                        }
                                    }

                                }
                            }
                        }

                        // ZHT copy of the account total update, matched on the same captured
                        // currency.
                        if(tradeStockModelZHT != null && tradeStockModelZHT.account != null && !tradeStockModelZHT.account.isEmpty()) {
                            for(UserTradeAccountModel.UserAccount usTradeStockModel : tradeStockModelZHT.account) {
                                if(usTradeStockModel != null && currencyFinal.equalsIgnoreCase(usTradeStockModel.currency)) {
                                    if(!TextUtils.isEmpty(totalAsset)) {
                                        usTradeStockModel.total_asset = totalAsset;
                                    }
                                    if(!TextUtils.isEmpty(stockMarketValue)) {
                                        usTradeStockModel.stock_value = stockMarketValue;
                                    }
                                    break;
                                }
                            }
                        }
                    } else {
                        // HK copy of the holding merge, used for every tab other than "US" and
                        // "ZHT".
                        if(tradeStockListHK != null && stockHoldRealTimeResList != null) {
                            for(int i = 0; i < tradeStockListHK.size(); i++) {
                                TradeStockModel tradeStockModel = tradeStockListHK.get(i);
                                if(tradeStockModel != null) {

                                    for(int j = 0; j < stockHoldRealTimeResList.size(); j++) {
                                        Map<String, String> stockHoldRealTimeResInfoMap = stockHoldRealTimeResList.get(j);
                                        if(stockHoldRealTimeResInfoMap != null) {
                                            if(tradeStockModel.code.equalsIgnoreCase(stockHoldRealTimeResInfoMap.get("productNo"))) {

                                                String newPrice = stockHoldRealTimeResInfoMap.get("newPrice");
                                                if(!TextUtils.isEmpty(newPrice)) {
                                                    tradeStockModel.xj = newPrice;
                                                }

                                                String marketValue = stockHoldRealTimeResInfoMap.get("marketValue");
                                                if(!TextUtils.isEmpty(marketValue)) {
                                                    tradeStockModel.stock_value = marketValue;
                                                }

                                                String profit = stockHoldRealTimeResInfoMap.get("profit");
                                                if(!tradeStockModel.isCleared && !TextUtils.isEmpty(profit)) {
                                                    tradeStockModel.profit = profit;
                                                }

                                                String suspend = stockHoldRealTimeResInfoMap.get("suspend");
                                                if("true".equals(suspend)) {
                                                    tradeStockModel.suspend = true;

                                                    tradeStockModel.xj = "--";
                                                    tradeStockModel.stock_value = "--";
                                                    tradeStockModel.profit = "--";
                                                } else {
                                                    tradeStockModel.suspend = false;
                                                }

                                                break;
                                            }
                                        }
                                    }

                                }
                            }
                        }

                        // HK copy of the account total update.
                        if(tradeStockModelHK != null && tradeStockModelHK.account != null && !tradeStockModelHK.account.isEmpty()) {
                            for(UserTradeAccountModel.UserAccount hkTradeStockModel : tradeStockModelHK.account) {
                                if(hkTradeStockModel != null && currencyFinal.equalsIgnoreCase(hkTradeStockModel.currency)) {
                                    if(!TextUtils.isEmpty(totalAsset)) {
                                        hkTradeStockModel.total_asset = totalAsset;
                                    }
                                    if(!TextUtils.isEmpty(stockMarketValue)) {
                                        hkTradeStockModel.stock_value = stockMarketValue;
                                    }
                                    break;
                                }
                            }
                        }
                    }

                    // Posted after all in-place updates, so listeners that read the static lists
                    // see the new prices. It carries the account id and tab this request used.
                    StockOverviewRefreshEvent event = new StockOverviewRefreshEvent();
                    event.accountId = accountIdFinal;
                    event.tab = tabFinal;
                    EventBus.getDefault().post(event);

                } catch (Exception e) {
                }
            }

            @Override
            public void onResponseFail(int statusCode, String message, JsonElement response) {
                // Failures are only logged. The caches keep their last values and listeners are
                // not notified.
                LogTool.debug(TAG, "refreshStockOverview, onResponseFail = " + response);
            }

            @Override
            public void onServerError(int statusCode, String message) {
                LogTool.debug(TAG, "refreshStockOverview, onServerError = " + message);
            }
        };
        // 采用串行请求
        responseHandler.setUseSynchronousMode(true);

        String url = ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_QUERY_HOLD_REAL_TIME;
        // The tag names this call to ServerApiClient. Other methods use runningCall with their own
        // tags to skip a request while an earlier one is still running.
        String tag = "RefreshStockOverview";

        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceId, url, tag, body, responseHandler);
    }

    /**
     *  查询已清仓股票的盈亏
     */
    private void requestClearedStockProfitLoss(Context context, List<UserTradeAccountModel.ClearedStockInfo> clearedStockInfoList, List<TradeStockModel> tradeStockList, TradeAccountModel tradeAccount, String tab) {

        // Does nothing without cleared stocks to price or holdings to write into. Both lists come
        // from the same requestStockOverviewJY reply.
        if(clearedStockInfoList == null || clearedStockInfoList.isEmpty()) {
            return;
        }

        if(tradeStockList == null || tradeStockList.isEmpty()) {
            return;
        }

        // The holdings list is the one just installed as the tab's static cache, so profits
        // written here show up directly in the cached overview.
        final List<TradeStockModel> tradeStockListFinal = tradeStockList;
        final TradeAccountModel tradeAccountFinal = tradeAccount;
        final String tabFinal = tab;

        String traceId = TraceIdUtil.getTraceId(AppContext.appContext);
        LinkedHashMap<String, Object> dataMap = new LinkedHashMap<>();
        dataMap.put("traceLogId", traceId);
        // The session goes out under both sessionId and session, and the account under both
        // accountId and accountNo. Every trade request in this class sends these same pairs.
        dataMap.put("sessionId", tradeAccount.sessionid);
        dataMap.put("token", UserConfig.getUserTokenForEncode(AppContext.appContext));
        dataMap.put("loginToken", UserConfig.getUserTokenForEncode(AppContext.appContext));
        dataMap.put("operatorNo", UserConfig.getUserID(AppContext.appContext));
        dataMap.put("aecode", tradeAccount.aecode);

        dataMap.put("accountId", tradeAccount.accountid);
        // A blank margin_max is sent as "0", so the field is never empty. This is the TextUtils
        // rule used across the stock calls.
        dataMap.put("marginMax", TextUtils.isEmpty(tradeAccount.margin_max) ? "0" : tradeAccount.margin_max);
        dataMap.put("acctType", tradeAccount.acctype);

        dataMap.put("session", tradeAccount.sessionid);
        dataMap.put("accountNo", tradeAccount.accountid);
        // The ClearedStockInfo objects are serialized exactly as they came back in the overview
        // reply.
        dataMap.put("stockClearedInfoDataList", clearedStockInfoList);

        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String jsonParams = gson.toJson(dataMap);
        LogTool.debug(TAG, "requestClearedStockProfitLoss, jsonParams = " + toMaskedJson(dataMap));
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);

        AHttpResponseHandler responseHandler = new HttpResponseHandler() {

            @Override
            public void onResponseSuccess(String statusCode, JsonElement response) {
                LogTool.debug(TAG, "requestClearedStockProfitLoss-onResponseSuccess, response = " + response);

                try {

                    // A null response throws here. The exception is caught and logged below, and
                    // no event is posted.
                    JsonObject responseJsonObj = response.getAsJsonObject();

                    boolean isSuccess = responseJsonObj.get("success").getAsBoolean();

                    if(!isSuccess) {
                        return;
                    }

                    // result must be an array. An object or null result throws and is logged by
                    // the catch.
                    JsonArray resultJsonArray = responseJsonObj.get("result").getAsJsonArray();

                    // 是否存在更新
                    boolean isExistUpdate = false;

                    if(resultJsonArray != null && resultJsonArray.size() > 0) {
                        for(int i = 0; i < resultJsonArray.size(); i++) {
                            JsonObject jsonObject = resultJsonArray.get(i).getAsJsonObject();
                            if(jsonObject != null) {
                                // Both fields must be present. A row missing either throws and
                                // abandons the remaining rows, although profits already written
                                // for earlier rows stay.
                                String instrumentId = jsonObject.get("instrumentId").getAsString();
                                String profitLoss = jsonObject.get("profitLoss").getAsString();

                                if(!TextUtils.isEmpty(instrumentId)) {
                                    for(int j = 0; j < tradeStockListFinal.size(); j++) {
                                        TradeStockModel tradeStockModel = tradeStockListFinal.get(j);
                                        if(tradeStockModel != null) {
                                            // Holdings without an instrumentId fall back to their
                                            // code for matching. For example, a holding with
                                            // instrumentId null and code "X1" matches a row whose
                                            // instrumentId is "X1".
                                            String instrumentIdTemp = tradeStockModel.instrumentId;
                                            if(TextUtils.isEmpty(instrumentIdTemp)) {
                                                instrumentIdTemp = tradeStockModel.code;
                                            }
                                            if(instrumentId.equals(instrumentIdTemp)) {
                                                // The server figure replaces the holding's profit
                                                // whenever the ids match, whether or not that
                                                // holding was marked isCleared.
                                                tradeStockModel.profit = profitLoss;

                                                // Records that something changed so the event below
                                                // is posted only when there is something new to
                                                // show. The break then moves on to the next reply
                                                // row.
                                                isExistUpdate = true;
                                                break;
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    }

                    if(isExistUpdate) {
                        // Uses StockOverviewEvent with success and errorCode 1, the same shape
                        // requestStockOverviewJY posts on success, so listeners handle it like a
                        // normal overview reply.
                        StockOverviewEvent event = new StockOverviewEvent();
                        event.isRequestSuccessful = true;
                        event.errorCode = 1;
                        event.accountid = tradeAccountFinal.accountid;
                        event.tab = tabFinal;
                        EventBus.getDefault().post(event);
                    }

                } catch (Exception e) {
                    // Parsing errors are logged and produce no event. Profits already applied
                    // before the error stay on the holdings.
                    LogTool.debug(TAG, "requestClearedStockProfitLoss-onResponseSuccess, exception = " + e.toString());
                }

            }

            @Override
            public void onResponseFail(int statusCode, String message, JsonElement response) {
                LogTool.debug(TAG, "requestClearedStockProfitLoss-onResponseFail, response = " + response);
            }

            @Override
            public void onServerError(int statusCode, String message) {
                LogTool.debug(TAG, "requestClearedStockProfitLoss-onServerError, statusCode = " + statusCode + ", message = " + message);

                // Only a server error posts ClearedStockExceptionEvent. A failed business reply is
                // just logged.
                ClearedStockExceptionEvent event = new ClearedStockExceptionEvent();
                EventBus.getDefault().post(event);
            }
        };
        // 采用串行请求
        responseHandler.setUseSynchronousMode(true);

        // This endpoint path is written inline rather than taken from ServerApiConstants.
        String url = ServerApiConstants.TRADE_SERVER_HOST + "/gw1/trade-data-service/stock/cleared/pl/info";
        String tag = "requestClearedStockProfitLoss";

        // Uses the caller's context to obtain the client, where most other methods pass
        // AppContext.appContext.
        ServerApiClient.getInstance(context).doPostAbsoluteUrl(traceId, url, tag, body, responseHandler);
    }

    /**
     * 查询股票账户总览(港股、美股、中华通)
     * @param tradeAccount
     * @param tab
     */
    public void requestStockOverview(Context context, TradeAccountModel tradeAccount, String tab) {
        // Entry point that forwards to requestStockOverviewJY after its own null check. That
        // method checks null again, so either one can be called directly.
        if(tradeAccount == null) {
            return;
        }
        requestStockOverviewJY(context, tradeAccount, tab);
    }

    /**
     * 查询股票账户总览(JY)
     * @param tradeAccount
     * @param tab
     */
    public void requestStockOverviewJY(Context context, TradeAccountModel tradeAccount, String tab) {
        // Fetches account balances and holdings for one tab, then rebuilds that tab's static
        // account and holdings caches from the reply. It starts the cleared-profit lookup and
        // posts a StockOverviewEvent on every path except a null account.
        if(tradeAccount == null) {
            return;
        }

        // Without a session nothing is sent. An event with errorCode -2 is posted, the same number
        // the AUTH200029 reply is mapped to further down.
        if (TextUtils.isEmpty(tradeAccount.sessionid)) {
            StockOverviewEvent event = new StockOverviewEvent();
            event.isRequestSuccessful = false;
            event.errorCode = -2;
            event.errorMsg = "";
            event.accountid = tradeAccount.accountid;
            event.tab = tab;
            EventBus.getDefault().post(event);
            return;
        }

        // Final copies let the response handler label its events with this request's account and
        // tab.
        final TradeAccountModel tradeAccountFinal = tradeAccount;
        final String tabFinal = tab;

        String traceId = TraceIdUtil.getTraceId(AppContext.appContext);
        LinkedHashMap<String, Object> dataMap = new LinkedHashMap<>();
        dataMap.put("traceLogId", traceId);
        dataMap.put("sessionId", tradeAccount.sessionid);
        dataMap.put("token", UserConfig.getUserTokenForEncode(AppContext.appContext));
        dataMap.put("loginToken", UserConfig.getUserTokenForEncode(AppContext.appContext));
        dataMap.put("operatorNo", UserConfig.getUserID(AppContext.appContext));
        dataMap.put("aecode", tradeAccount.aecode);

        dataMap.put("accountId", tradeAccount.accountid);
        dataMap.put("marginMax", TextUtils.isEmpty(tradeAccount.margin_max) ? "0" : tradeAccount.margin_max);
        dataMap.put("acctType", tradeAccount.acctype);
        // tab is sent as given. The reply is stored under "US", "ZHT" or otherwise HK by the same
        // string comparisons used in refreshStockOverview.
        dataMap.put("tab", tab);

        dataMap.put("session", tradeAccount.sessionid);
        dataMap.put("accountNo", tradeAccount.accountid);

        // Adds the same two-character pre/post price flags as refreshStockOverview, only for the
        // US tab.
        if("US".equals(tab)) {
            // 添加美股盘前盘后价格接口的参数
            String usPrePostPriceSetting = UserConfig.getUSPrePostPriceSetting();
            if("11".equals(usPrePostPriceSetting)) {

                // 都需要
                dataMap.put("usePrePrice", true);
                dataMap.put("usePostPrice", true);

            } else if("10".equals(usPrePostPriceSetting)) {

                // 只需要盘前
                dataMap.put("usePrePrice", true);
                dataMap.put("usePostPrice", false);

            } else if("01".equals(usPrePostPriceSetting)) {

                // 只需要盘后
                dataMap.put("usePrePrice", false);
                dataMap.put("usePostPrice", true);

            } else {

                // 都不需要
                dataMap.put("usePrePrice", false);
                dataMap.put("usePostPrice", false);

            }
        }


        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String jsonParams = gson.toJson(dataMap);
        LogTool.debug(TAG, "requestStockOverviewJY, jsonParams = " + toMaskedJson(dataMap));
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);

        AHttpResponseHandler responseHandler = new HttpResponseHandler() {

            @Override
            public void onResponseSuccess(String statusCode, JsonElement response) {
                LogTool.debug(TAG, "requestStockOverviewJY-onResponseSuccess, response = " + response);

                // The success event is built up front so that every early return below still
                // notifies listeners with errorCode 1.
                StockOverviewEvent event = new StockOverviewEvent();
                event.isRequestSuccessful = true;
                event.errorCode = 1;
                event.accountid = tradeAccountFinal.accountid;
                event.tab = tabFinal;

                // A null body posts success without touching the caches, so listeners keep showing
                // the previous lists.
                if(response == null) {
                    EventBus.getDefault().post(event);
                    return;
                }

                // Only the result member is mapped into UserTradeAccountModelJY; the body's
                // success flag is not read on this path.
                UserTradeAccountModelJY resultDataModel = GsonUtil.parseElement(response.getAsJsonObject().get("result"), UserTradeAccountModelJY.class);
                // When result cannot be mapped, the old caches remain and the success event is
                // still posted.
                if(resultDataModel == null) {
                    EventBus.getDefault().post(event);
                    return;
                }

                UserTradeAccountModel userTradeAccountModel;
                ArrayList<TradeStockModel> tradeStockModels;
                // New list and account objects replace the tab's static caches outright, so
                // positions missing from this reply vanish instead of lingering. The local
                // references are then filled in place.
                if("US".equals(tabFinal)) {
                    tradeStockModels = new ArrayList<>();
                    tradeStockListUS = tradeStockModels;
                    userTradeAccountModel = new UserTradeAccountModel();
                    tradeStockModelUS = userTradeAccountModel;
                } else if("ZHT".equals(tabFinal)) {
                    tradeStockModels = new ArrayList<>();
                    tradeStockListZHT = tradeStockModels;
                    userTradeAccountModel = new UserTradeAccountModel();
                    tradeStockModelZHT = userTradeAccountModel;
                } else {
                    tradeStockModels = new ArrayList<>();
                    tradeStockListHK = tradeStockModels;
                    userTradeAccountModel = new UserTradeAccountModel();
                    tradeStockModelHK = userTradeAccountModel;
                }

                // Records which account the cached totals and holdings belong to.
                userTradeAccountModel.accountid = tradeAccountFinal.accountid;

                userTradeAccountModel.account = new ArrayList<>();
                // Each currency row is copied field by field into the
                // UserTradeAccountModel.UserAccount shape that refreshStockOverview and the
                // screens read. For example, availableBalance becomes available_balance and
                // marketValue becomes stock_value.
                if(resultDataModel.stockAccountDataList != null) {
                    for(int i = 0; i < resultDataModel.stockAccountDataList.size(); i++) {
                        UserTradeAccountModelJY.UserAccount userAccount = resultDataModel.stockAccountDataList.get(i);
                        if(userAccount != null) {
                            UserTradeAccountModel.UserAccount userAccountTemp = new UserTradeAccountModel.UserAccount();
                            userAccountTemp.total_balance = userAccount.totalBalance;
                            userAccountTemp.available_balance = userAccount.availableBalance;
                            userAccountTemp.currency = userAccount.currency;
                            userAccountTemp.currencyCN = userAccount.currencyCN;
                            userAccountTemp.credit_limit = userAccount.creditLimit;
                            userAccountTemp.credit_debt = userAccount.creditDebt;
                            userAccountTemp.credit_balance = userAccount.creditBalance;
                            userAccountTemp.stock_value = userAccount.marketValue;
                            userAccountTemp.total_asset = userAccount.totalAsset;
                            userAccountTemp.cash_balance = userAccount.cashBalance;
                            userAccountTemp.hold_balance = userAccount.holdBalance;
                            userTradeAccountModel.account.add(userAccountTemp);
                        }
                    }
                }
                // The cleared list is kept on the account model for two uses: marking holdings
                // below and the follow-up profit request.
                userTradeAccountModel.stockClearedInfoDataList = resultDataModel.stockClearedInfoDataList;

                userTradeAccountModel.hold = new ArrayList<>();
                if(resultDataModel.stockHoldDataList != null) {
                    for(int j = 0; j < resultDataModel.stockHoldDataList.size(); j++) {
                        UserTradeAccountModelJY.StockModel stockModel = resultDataModel.stockHoldDataList.get(j);
                        if(stockModel != null) {
                            UserTradeAccountModel.StockModel stockModelTemp = new UserTradeAccountModel.StockModel();

                            // Holdings are converted twice: first into
                            // UserTradeAccountModel.StockModel here, then into TradeStockModel in
                            // the next loop.
                            stockModelTemp.stockcode = stockModel.productNo;
                            stockModelTemp.stockname = stockModel.productName;
                            stockModelTemp.price = stockModel.newPrice;
                            try {
                                // Quantities arrive as strings that may carry decimals, so they
                                // are parsed as float and truncated to long. "100.0" becomes 100
                                // and "99.9" becomes 99, while null or non-numeric text leaves the
                                // default.
                                stockModelTemp.qty = (long) (Float.parseFloat(stockModel.holdNum));
                            } catch (Exception e) {
                            }
                            stockModelTemp.price_avg = stockModel.priceAvg;
                            try {
                                // qtySell gets the same float-then-truncate treatment. It lands in
                                // qty_sell, which later becomes the holding's hold value.
                                stockModelTemp.qty_sell = (long) (Float.parseFloat(stockModel.qtySell));
                            } catch (Exception e) {
                            }
                            stockModelTemp.profit = stockModel.profit;
                            stockModelTemp.profit_per = stockModel.profitPer;
                            stockModelTemp.excode = stockModel.marketCode;
                            stockModelTemp.market = stockModel.marketType;
                            stockModelTemp.currency = stockModel.currency;
                            stockModelTemp.stock_value = stockModel.marketValue;
                            stockModelTemp.tab = stockModel.tab;
                            stockModelTemp.maxSell = stockModel.maxSell;
                            stockModelTemp.productNo = stockModel.productNo;
                            stockModelTemp.boCostQty = stockModel.boCostQty;
                            stockModelTemp.securityType = stockModel.securityType;
                            stockModelTemp.hstType = stockModel.hstType;
                            stockModelTemp.marketId = stockModel.marketId;
                            stockModelTemp.instrumentId = stockModel.instrumentId;
                            stockModelTemp.suspend = stockModel.suspend;
                            stockModelTemp.usPink = stockModel.usPink;

                            // A holding is marked cleared when its instrumentId equals that of any
                            // cleared entry. Holdings with a null instrumentId are never marked.
                            if(userTradeAccountModel.stockClearedInfoDataList != null && !userTradeAccountModel.stockClearedInfoDataList.isEmpty()) {
                                for(int k = 0; k < userTradeAccountModel.stockClearedInfoDataList.size(); k++) {
                                    UserTradeAccountModel.ClearedStockInfo clearedStockInfo = userTradeAccountModel.stockClearedInfoDataList.get(k);
                                    if(clearedStockInfo != null) {
                                        if(stockModelTemp.instrumentId != null && stockModelTemp.instrumentId.equals(clearedStockInfo.instrumentId)) {
                                            // 已清仓的股票
                                            stockModelTemp.isCleared = true;
                                            break;
                                        }
                                    }
                                }
                            }

                            userTradeAccountModel.hold.add(stockModelTemp);
                        }
                    }
                }

                // The second pass builds the TradeStockModel objects that the screens and
                // refreshStockOverview work with.
                if(userTradeAccountModel.hold != null && userTradeAccountModel.hold.size() > 0) {
                    for(UserTradeAccountModel.StockModel stockModel : userTradeAccountModel.hold) {

                        TradeStockModel tradeStockModel = new TradeStockModel();

                        tradeStockModel.tab = stockModel.tab;
                        // flagName starts as the server's market type and selects the flag type
                        // and badge background. An unrecognised market keeps the SZ background and
                        // gets no flag type.
                        tradeStockModel.flagName = stockModel.market;
                        int flagNameBackgounrdResId = R.drawable.bg_flag_szstock;
                        if(StockEnum.SZ.stockFlag.equalsIgnoreCase(tradeStockModel.flagName)) {
                            tradeStockModel.flag = StockEnum.SZ.type;
                        } else if(StockEnum.SH.stockFlag.equalsIgnoreCase(tradeStockModel.flagName)) {
                            tradeStockModel.flag = StockEnum.SH.type;
                            flagNameBackgounrdResId = R.drawable.bg_flag_shstock;
                        } else if(StockEnum.HK.stockFlag.equalsIgnoreCase(tradeStockModel.flagName)) {
                            tradeStockModel.flag = StockEnum.HK.type;
                            flagNameBackgounrdResId = R.drawable.bg_flag_hkstock;
                        } else if(StockEnum.US.stockFlag.equalsIgnoreCase(tradeStockModel.flagName)) {
                            // A US holding with usPink set gets the OTC flag type but keeps the US
                            // badge background. usPink is copied onto the holding only in this
                            // case.
                            if(stockModel.usPink) {
                                // 美股粉单股票 标签显示 OTC
                                tradeStockModel.usPink = stockModel.usPink;
                                tradeStockModel.flag = StockEnum.OTC.type;
                            } else {
                                tradeStockModel.flag = StockEnum.US.type;
                            }
                            flagNameBackgounrdResId = R.drawable.bg_flag_usstock;
                        } else if(StockEnum.SHA.stockFlag.equalsIgnoreCase(tradeStockModel.flagName)) {
                            tradeStockModel.flag = StockEnum.SH.type;
                            tradeStockModel.flagName = StockEnum.SH.stockFlag;
                            flagNameBackgounrdResId = R.drawable.bg_flag_shstock;
                        } else if(StockEnum.SHB.stockFlag.equalsIgnoreCase(tradeStockModel.flagName)) {
                            tradeStockModel.flag = StockEnum.SH.type;
                            tradeStockModel.flagName = StockEnum.SH.stockFlag;
                            flagNameBackgounrdResId = R.drawable.bg_flag_shstock;
                        }
                        tradeStockModel.flagNameBackgounrdResId = flagNameBackgounrdResId;
                        // Every holding badge uses the same text colour, whatever its market.
                        tradeStockModel.flagNameColorResId = R.color.color_FEFEFE;

                        tradeStockModel.code = stockModel.stockcode;
                        tradeStockModel.instrumentId = stockModel.instrumentId;
                        tradeStockModel.name = stockModel.stockname;
                        tradeStockModel.xj = stockModel.price;
                        // cost takes price_avg and hold takes qty_sell, while qty keeps the total
                        // holding. refreshStockOverview later sends qty as usable and hold as
                        // balance.
                        tradeStockModel.cost = stockModel.price_avg;
                        tradeStockModel.hold = stockModel.qty_sell;

                        tradeStockModel.profit = stockModel.profit;
                        // zdf here carries the server's profit percentage, which
                        // parseChangeCustomStock formats a few lines below.
                        tradeStockModel.zdf = stockModel.profit_per;
                        tradeStockModel.type = StockTypeEnum.STOCK.type;
                        tradeStockModel.stock_value = stockModel.stock_value;

                        tradeStockModel.qty = stockModel.qty;
                        tradeStockModel.currency = stockModel.currency;
                        tradeStockModel.boCostQty = stockModel.boCostQty;

                        tradeStockModel.marketCode = stockModel.excode;
                        // 已清仓的股票
                        tradeStockModel.isCleared = stockModel.isCleared;
                        tradeStockModel.suspend = stockModel.suspend;
                        // 停牌的股票
                        if(tradeStockModel.suspend) {
                            tradeStockModel.xj = "--";
                            tradeStockModel.stock_value = "--";
                            tradeStockModel.profit = "--";
                        }
                        // Derives stockState, sortChange and the displayed percentage from zdf, so
                        // it must run after zdf is assigned above.
                        parseChangeCustomStock(tradeStockModel);

                        tradeStockModels.add(tradeStockModel);
                    }

                    // Started only when there are holdings, and it returns at once if the reply
                    // had no cleared stocks. Its own event follows later, and only if a profit was
                    // updated.
                    requestClearedStockProfitLoss(context, userTradeAccountModel.stockClearedInfoDataList, tradeStockModels, tradeAccountFinal, tab);

                }

                // Posted once the caches are rebuilt, possibly before the cleared-profit reply
                // arrives.
                EventBus.getDefault().post(event);
            }

            @Override
            public void onResponseFail(int statusCode, String message, JsonElement response) {
                LogTool.debug(TAG, "requestStockOverviewJY-onResponseFail, statusCode = " + statusCode + ", response = " + response);

                StockOverviewEvent event = new StockOverviewEvent();
                event.isRequestSuccessful = false;
                // Starts from the HTTP status code, which may then be replaced by a fixed number
                // chosen from the body's errorCode string.
                event.errorCode = statusCode;
                event.errorMsg = message;
                event.accountid = tradeAccountFinal.accountid;
                event.tab = tabFinal;

                if(response != null) {
                    try {
                        // AUTH200029 maps to -2, AUTH200002 to 10602 and AUTH200030 to 10706. Any
                        // other code, or a body that cannot be read, keeps the HTTP status.
                        String errorCode = response.getAsJsonObject().get("errorCode").getAsString();
                        if("AUTH200029".equals(errorCode)) {
                            event.errorCode = -2;
                        } else if("AUTH200002".equals(errorCode)) {
                            event.errorCode = 10602;
                        } else if("AUTH200030".equals(errorCode)) {
                            event.errorCode = 10706;
                        }
                    } catch (Exception ignore) {
                    }
                }

                EventBus.getDefault().post(event);
            }

            @Override
            public void onServerError(int statusCode, String message) {
                LogTool.debug(TAG, "requestStockOverviewJY-onServerError, statusCode = " + statusCode + ", message = " + message);

                StockOverviewEvent event = new StockOverviewEvent();
                event.isRequestSuccessful = false;
                // Server errors use the fixed code -1001, which the fund overview and order
                // queries also use for the same case.
                event.errorCode = -1001;
                event.errorMsg = message;
                event.accountid = tradeAccountFinal.accountid;
                event.tab = tabFinal;
                EventBus.getDefault().post(event);
            }
        };
        // 查询账户总览，采用串行请求
        responseHandler.setUseSynchronousMode(true);

        // The path is written inline, and the tag StockOverview is shared with
        // requestStockTodayProfit.
        String url = ServerApiConstants.TRADE_SERVER_HOST + "/gw1/stock-prodtran/order/queryAccountAndHold";
        String tag = "StockOverview";

        ServerApiClient.getInstance(context).doPostAbsoluteUrl(traceId, url, tag, body, responseHandler);
    }

    /**
     * 设置成本价
     * @param tradeAccount
     * @param productNo
     * @param marketType
     * @param changePrice
     */
    public void setAveragePrice(Context context, TradeAccountModel tradeAccount, String productNo, String marketType, String changePrice, boolean isUsPink) {

        // Sends a new average cost for one product and, on success, re-queries the overview for
        // the affected tab. Every reply path ends with a StockOverviewEvent marked unsuccessful
        // for the account and carrying no tab.
        String traceId = TraceIdUtil.getTraceId(AppContext.appContext);
        LinkedHashMap<String, Object> dataMap = new LinkedHashMap<>();
        dataMap.put("traceLogId", traceId);
        dataMap.put("token", UserConfig.getUserTokenForEncode(AppContext.appContext));
        dataMap.put("loginToken", UserConfig.getUserTokenForEncode(AppContext.appContext));
        dataMap.put("operatorNo", UserConfig.getUserID(AppContext.appContext));
        // Unlike the query methods there is no null check on tradeAccount, so callers must pass an
        // account.
        dataMap.put("accountId", tradeAccount.accountid);
        // A null session is sent as an empty string here, whereas the overview queries refuse to
        // send without a session.
        dataMap.put("sessionId", tradeAccount.sessionid == null ? "" : tradeAccount.sessionid);
        dataMap.put("acctType", tradeAccount.acctype);
        dataMap.put("aecode", tradeAccount.aecode);

        dataMap.put("marginMax", TextUtils.isEmpty(tradeAccount.margin_max) ? "0" : tradeAccount.margin_max);
        dataMap.put("productNo", productNo);
        dataMap.put("marketCode", marketType);
        // changePrice is sent as the caller's string, with no formatting or range check here.
        dataMap.put("changePrice", changePrice);

        dataMap.put("session", tradeAccount.sessionid == null ? "" : tradeAccount.sessionid);
        dataMap.put("accountNo", tradeAccount.accountid);
        // usPink is sent as a JSON boolean, not a string.
        dataMap.put("usPink", isUsPink);

        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String jsonParams = gson.toJson(dataMap);
        LogTool.debug(TAG, "setAveragePrice, jsonParams = " + toMaskedJson(dataMap));
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);

        AHttpResponseHandler responseHandler = new HttpResponseHandler() {

            @Override
            public void onResponseSuccess(String statusCode, JsonElement response) {
                LogTool.debug(TAG, "setAveragePrice, onResponseSuccess = " + response);
                if(response != null) {
                    try {
                        JsonObject responseJsonObj = response.getAsJsonObject();
                        boolean isSuccess = responseJsonObj.get("success").getAsBoolean();
                        // The change counts as done only when success and a boolean result are
                        // both true. A missing or non-boolean result throws and the reply is
                        // dropped without a toast.
                        boolean resultSuccess = responseJsonObj.get("result").getAsBoolean();
                        if(isSuccess && resultSuccess) {
                            // 重新刷新一下账户总览页面
                            if("SHA".equals(marketType) || "SZA".equals(marketType)) {
                                requestStockOverview(context, tradeAccount, "ZHT");
                            } else {
                                requestStockOverview(context, tradeAccount, marketType);
                            }

                            ToastUtil.getInstance().makeText(R.string.text_change_success);
                        } else {
                            // A business failure shows the server's errorMsg as a toast. If
                            // errorMsg is missing, the exception is swallowed and no toast
                            // appears.
                            String resultMsg = response.getAsJsonObject().get("errorMsg").getAsString();
                            ToastUtil.getInstance().makeText(resultMsg);
                        }
                    } catch (Exception ignore) {
                    }
                }
                // Posted after every success reply, including a null body, with
                // isRequestSuccessful false and the account id only.
                StockOverviewEvent event = new StockOverviewEvent();
                event.isRequestSuccessful = false;
                event.accountid = tradeAccount.accountid;
                EventBus.getDefault().post(event);
            }

            @Override
            public void onResponseFail(int statusCode, String message, JsonElement response) {
                LogTool.debug(TAG, "setAveragePrice, onResponseFail = " + response);
                String errorCode = null;
                String errorMsg = null;
                try {
                    // A null or non-object body leaves both values null, which leads to the
                    // generic toast branch below.
                    errorCode = response.getAsJsonObject().get("errorCode").getAsString();
                    errorMsg = response.getAsJsonObject().get("errorMsg").getAsString();
                } catch (Exception ignore) {
                }
                // SP600066 gets a system-notice dialog instead of a toast. The dialog shows the
                // server message, or a fixed string when the message is blank.
                if("SP600066".equals(errorCode)) {
                    final String errorMsgFinal = errorMsg;
                    // The dialog is posted to the main handler so it is built on the UI thread. It
                    // uses the caller's context, and any exception while building or showing it is
                    // swallowed.
                    AppContext.appContext.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                AlertDialogView alertDialogView = new AlertDialogView(context);
                                Dialog alertDialog = AlertDialogBuilder.buildAlertDialog(context, alertDialogView, false);
                                alertDialogView.setTitle(R.string.text_notice_system);
                                if(!TextUtils.isEmpty(errorMsgFinal)) {
                                    alertDialogView.setContent(errorMsgFinal);
                                } else {
                                    alertDialogView.setContent(R.string.text_bo_cost_qty_update_failed);
                                }
                                alertDialogView.setDialog(alertDialog);
                                // No click action is attached to the dialog.
                                alertDialogView.setClickRunnable(null);
                                alertDialog.show();
                            } catch (Exception e) {
                            }
                        }
                    });
                } else {
                    // Other failures toast the HTTP message, or a generic failure string when the
                    // message is blank.
                    if(!TextUtils.isEmpty(message)) {
                        ToastUtil.getInstance().makeText(message);
                    } else {
                        ToastUtil.getInstance().makeText(R.string.text_change_failed);
                    }
                }
                StockOverviewEvent event = new StockOverviewEvent();
                event.isRequestSuccessful = false;
                event.accountid = tradeAccount.accountid;
                EventBus.getDefault().post(event);
            }

            @Override
            public void onServerError(int statusCode, String message) {
                LogTool.debug(TAG, "setAveragePrice, onServerError = " + message);
                // Server errors always show the generic failure toast, regardless of the message.
                ToastUtil.getInstance().makeText(R.string.text_change_failed);
                StockOverviewEvent event = new StockOverviewEvent();
                event.isRequestSuccessful = false;
                event.accountid = tradeAccount.accountid;
                EventBus.getDefault().post(event);
            }
        };
        // 采用串行请求
        responseHandler.setUseSynchronousMode(true);

        String url = ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_SET_AVERAGE_PRICE;
        String tag = "RequestTradePresenter";

        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceId, url, tag, body, responseHandler);
    }

    /**
     * 启动刷新股票数据job（默认间隔10秒，启动前赋值）
     */
    public void startRefreshStockOverview() {
        // Re-arms the refresh with the tab, currency and account saved by the last accepted
        // three-argument call. Before any such call these are null and nothing is scheduled.
        startRefreshStockOverview(tab, currency, accountId);
    }

    /**
     * 停止刷新股票数据job
     */
    public void stopRefreshStockOverview() {
        // Acts only while a refresh is pending (status 1): it sets status 0 and removes the queued
        // runnable. refreshStatus starts at -1, so stopping before any start does nothing.
        if(refreshStatus == 1) {
            refreshStatus = 0;
            // The runnable was posted through StatisticsHelper, so it must be removed through the
            // same helper.
            StatisticsHelper.getInstance().removeCallbacks(refreshStockOverviewRunnable);
        }
    }

    /**
     * 启动刷新股票数据job（默认间隔10秒）
     */
    public void startRefreshStockOverview(String tab, String currency, String accountId) {
        // All three values must be non-null. Otherwise the call is ignored and the stored values
        // stay as they were.
        if(tab != null && currency != null && accountId != null) {

            // A remote switch, false by default, can turn auto refresh off completely. When it is
            // on, even the stored values are left unchanged.
            if(AppConfig.getSwitch("ACCOUNT_OVERVIEW_STOP_AUTOREFRESH", false)) {
                // 直接关闭自动刷新功能
                return;
            }

            // Stored so that the no-argument overload and the runnable can reuse them later.
            this.tab = tab;
            this.currency = currency;
            this.accountId = accountId;

            // Removing first keeps at most one pending refresh, so repeated starts do not stack
            // runs.
            StatisticsHelper.getInstance().removeCallbacks(refreshStockOverviewRunnable);
            // Schedules a single run 10 seconds ahead (DateUtils.SECOND_IN_MILLIS × 10 = 10000
            // ms). The runnable does not post itself again, so each further refresh needs another
            // start call.
            StatisticsHelper.getInstance().postDelayed(refreshStockOverviewRunnable, DateUtils.SECOND_IN_MILLIS * 10);
            // refreshStatus stays 1 after the run fires. It returns to 0 only through
            // stopRefreshStockOverview.
            refreshStatus = 1;
        }
    }

    /**
     * 查询财富账户总览
     * @param tradeAccount
     */
    public void requestFortuneOverview(TradeAccountModel tradeAccount) {
        // Fetches the fortune overview for one account, derives totals in three currencies, and
        // caches the model by account id for getFortuneOverviewModel. A FortuneOverviewUpdateEvent
        // is posted once any request is sent.
        if(tradeAccount == null) {
            return;
        }

        // Without a session no request is sent and, unlike requestStockOverviewJY, no event is
        // posted either.
        if (TextUtils.isEmpty(tradeAccount.sessionid)) {
            return;
        }

        ServerApiClient serverApiClient = ServerApiClient.getInstance(AppContext.appContext);
        // Skips while a call tagged FortuneOverview is still running, so rapid repeat calls
        // collapse into one request.
        if(serverApiClient.runningCall("FortuneOverview")) {
            return;
        }

        final TradeAccountModel tradeAccountFinal = tradeAccount;

        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        String traceId = TraceIdUtil.getTraceId(AppContext.appContext);
        params.put("traceLogId", traceId);
        params.put("sessionId", tradeAccount.sessionid);
        params.put("token", UserConfig.getUserTokenForEncode(AppContext.appContext));
        params.put("loginToken", UserConfig.getUserTokenForEncode(AppContext.appContext));
        params.put("operatorNo", UserConfig.getUserID(AppContext.appContext));
        params.put("accountId", tradeAccount.accountid);
        params.put("marginMax", TextUtils.isEmpty(tradeAccount.margin_max) ? "0" : tradeAccount.margin_max);
        params.put("acctType", tradeAccount.acctype);
        params.put("aecode", tradeAccount.aecode);
        params.put("session", tradeAccount.sessionid);
        params.put("accountNo", tradeAccount.accountid);

        // flag is always "T" for this query.
        params.put("flag", "T");

        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String jsonParams = gson.toJson(params);
        LogTool.debug(TAG, "requestFortuneOverview, jsonParams = " + toMaskedJson(params));
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);

        AHttpResponseHandler responseHandler = new HttpResponseHandler() {

            @Override
            public void onResponseSuccess(String statusCode, JsonElement response) {
                LogTool.debug(TAG, "requestFortuneOverview, onResponseSuccess = " + response);
                boolean isSuccess = false;
                try {
                    // success is read inside its own try. A null or malformed body leaves
                    // isSuccess false, so only the update event is posted.
                    isSuccess = response.getAsJsonObject().get("success").getAsBoolean();
                } catch (Exception e) {
                    LogTool.error(TAG, e.toString());
                }
                if(isSuccess) {
                    FortuneOverviewModel fortuneOverviewModel = GsonUtil.parseElement(response.getAsJsonObject().get("result"), FortuneOverviewModel.class);
                    if(fortuneOverviewModel != null) {
                        // The map is created lazily, on the first successful reply.
                        if(fortuneOverviewModelMap == null) {
                            fortuneOverviewModelMap = new HashMap<>();
                        }

                        // hkTotal adds mfundHold and pfundHold, plus bondHold and spmkHold only
                        // when their gray switches are on. For example, 100 + 50 with bondHold 20
                        // and only the bond switch on gives 170.
                        fortuneOverviewModel.hkTotal = fortuneOverviewModel.mfundHold + fortuneOverviewModel.pfundHold;
                        if(AppConfig.getBondGraySwitch()) {
                            fortuneOverviewModel.hkTotal += fortuneOverviewModel.bondHold;
                        }
                        if(AppConfig.getCashNoteGraySwitch()) {
                            fortuneOverviewModel.hkTotal += fortuneOverviewModel.spmkHold;
                        }
                        // The other totals are the HK total times the server's rates. With hkTotal
                        // 170 and hkdToUsdRate 0.5, usTotal is 85.
                        fortuneOverviewModel.usTotal = fortuneOverviewModel.hkTotal * fortuneOverviewModel.hkdToUsdRate;
                        fortuneOverviewModel.cnTotal = fortuneOverviewModel.hkTotal * fortuneOverviewModel.hkdToCnyRate;
                        // mfundHoldPl is converted with the same two rates into the US and CN
                        // profit fields.
                        fortuneOverviewModel.mFundHoldPlUS = fortuneOverviewModel.mfundHoldPl * fortuneOverviewModel.hkdToUsdRate;
                        fortuneOverviewModel.mFundHoldPlCN = fortuneOverviewModel.mfundHoldPl * fortuneOverviewModel.hkdToCnyRate;
                        // Replaces any earlier model for this account.
                        fortuneOverviewModelMap.put(tradeAccountFinal.accountid, fortuneOverviewModel);
                    }
                }

                // Posted whether or not the reply parsed, so listeners read the cache through
                // getFortuneOverviewModel and may get null.
                FortuneOverviewUpdateEvent event = new FortuneOverviewUpdateEvent();
                event.accountId = tradeAccountFinal.accountid;
                EventBus.getDefault().post(event);
            }

            @Override
            public void onResponseFail(int statusCode, String message, JsonElement response) {
                // The failure event carries no account id, unlike the success event.
                FortuneOverviewUpdateEvent event = new FortuneOverviewUpdateEvent();
                EventBus.getDefault().post(event);

                try {
                    // A body without errorCode throws into the catch, which only logs it.
                    String errorCode = response.getAsJsonObject().get("errorCode").getAsString();
                    LogTool.debug(TAG, "requestFortuneOverview, onResponseFail = " + message + ", errorCode = " + errorCode);
                    // AUTH200029, AUTH200002 and AUTH200030 are posted as StockOverviewEvent with
                    // -2, 10602 and 10706, the same numbers requestStockOverviewJY uses, so
                    // listeners of that event receive them the same way.
                    if("AUTH200029".equals(errorCode)) {
                        StockOverviewEvent stockOverviewEvent = new StockOverviewEvent();
                        stockOverviewEvent.errorCode = -2;
                        stockOverviewEvent.accountid = tradeAccountFinal.accountid;
                        EventBus.getDefault().post(stockOverviewEvent);

                    } else if("AUTH200002".equals(errorCode)) {
                        StockOverviewEvent stockOverviewEvent = new StockOverviewEvent();
                        stockOverviewEvent.errorCode = 10602;
                        stockOverviewEvent.accountid = tradeAccountFinal.accountid;
                        EventBus.getDefault().post(stockOverviewEvent);

                    } else if("AUTH200030".equals(errorCode)) {
                        StockOverviewEvent stockOverviewEvent = new StockOverviewEvent();
                        stockOverviewEvent.errorCode = 10706;
                        stockOverviewEvent.accountid = tradeAccountFinal.accountid;
                        EventBus.getDefault().post(stockOverviewEvent);

                    } else {
                        // Only error codes outside the three listed get a toast; those three are
                        // posted as a StockOverviewEvent above.
                        if(message != null) {
                            ToastUtil.getInstance().makeText(message);
                        }
                    }
                } catch (Exception e) {
                    LogTool.error(TAG, e.toString());
                }


            }

            @Override
            public void onServerError(int statusCode, String message) {
                LogTool.debug(TAG, "requestFortuneOverview, onServerError = " + message);

                // Server errors only post the update event, without an account id or a toast.
                FortuneOverviewUpdateEvent event = new FortuneOverviewUpdateEvent();
                EventBus.getDefault().post(event);
            }
        };
        // 同步刷新
        responseHandler.setUseSynchronousMode(true);

        String url = ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_FORTUNE_ACCOUNT_OVERVIEW;
        String tag = "FortuneOverview";

        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceId, url, tag, body, responseHandler);
    }

    /**
     * 查询资金账户总览数据
     */
    public void requestFundOverview(TradeAccountModel fundAccountModel) {
        // Fetches the fund account overview into the static fundOverviewModel and reports the
        // outcome with FundOverviewEvent. That event's errorCode is a string, not an int.
        if(fundAccountModel == null) {
            return;
        }

        // A missing session posts a failure with errorCode "-2" and sends nothing.
        if (TextUtils.isEmpty(fundAccountModel.sessionid)) {
            FundOverviewEvent fundOverviewEvent = new FundOverviewEvent();
            fundOverviewEvent.isRequestSuccessful = false;
            fundOverviewEvent.accountid = fundAccountModel.accountid;
            fundOverviewEvent.errorCode = "-2";
            fundOverviewEvent.errorMsg = "";
            EventBus.getDefault().post(fundOverviewEvent);
            return;
        }

        // A call for the same session within 1000 ms of the last one is dropped; a second call 400
        // ms later returns silently. The field compared here stores the session id, not the
        // account id.
        if(fundAccountModel.sessionid.equals(lastrequestFundOverviewAccountId) && System.currentTimeMillis() - lastrequestFundOverviewTime < 1000) {
            // 重复请求了
            return;
        }

        // The timestamp is recorded before the runningCall check, so a call skipped there still
        // starts a new 1000 ms window.
        lastrequestFundOverviewAccountId = fundAccountModel.sessionid;
        lastrequestFundOverviewTime = System.currentTimeMillis();

        // A second guard: even outside the time window, a request still running under the
        // FundOverview tag suppresses this one.
        if(ServerApiClient.getInstance(AppContext.appContext).runningCall("FundOverview")) {
            // 正在请求资金账户总览，这次不再请求
            return;
        }

        final TradeAccountModel fundAccountModelFinal = fundAccountModel;

        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        String traceId = TraceIdUtil.getTraceId(AppContext.appContext);
        params.put("traceLogId", traceId);
        params.put("sessionId", fundAccountModel.sessionid);
        params.put("token", UserConfig.getUserTokenForEncode(AppContext.appContext));
        params.put("loginToken", UserConfig.getUserTokenForEncode(AppContext.appContext));
        params.put("operatorNo", UserConfig.getUserID(AppContext.appContext));
        params.put("accountId", fundAccountModel.accountid);
        params.put("marginMax", TextUtils.isEmpty(fundAccountModel.margin_max) ? "0" : fundAccountModel.margin_max);
        params.put("acctType", fundAccountModel.acctype);
        params.put("aecode", fundAccountModel.aecode);
        // orgId is a fixed string sent with every fund overview request.
        params.put("orgId", "CMBI");

        params.put("session", fundAccountModel.sessionid);
        params.put("accountNo", fundAccountModel.accountid);

        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String jsonParams = gson.toJson(params);
        LogTool.debug(TAG, "requestFundOverview, jsonParams = " + toMaskedJson(params));
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);

        AHttpResponseHandler responseHandler = new HttpResponseHandler() {

            @Override
            public void onResponseSuccess(String statusCode, JsonElement response) {
                LogTool.debug(TAG, "requestFundOverview, onResponseSuccess = " + response);
                if(response != null) {
                    try {
                        boolean success = response.getAsJsonObject().get("success").getAsBoolean();
                        if(success) {
                            // The static cache is overwritten with whatever parseElement returns,
                            // before the success event is posted.
                            fundOverviewModel = GsonUtil.parseElement(response.getAsJsonObject().get("result"), FundOverviewModel.class);
                            FundOverviewEvent fundOverviewEvent = new FundOverviewEvent();
                            fundOverviewEvent.isRequestSuccessful = true;
                            fundOverviewEvent.accountid = fundAccountModelFinal.accountid;
                            EventBus.getDefault().post(fundOverviewEvent);
                            return;
                        }
                    } catch (Exception e) {
                        LogTool.error(TAG, e.toString());
                    }
                }
                // A null body, success false or a parse error all end in one failure event with no
                // error code.
                FundOverviewEvent fundOverviewEvent = new FundOverviewEvent();
                fundOverviewEvent.isRequestSuccessful = false;
                fundOverviewEvent.accountid = fundAccountModelFinal.accountid;
                EventBus.getDefault().post(fundOverviewEvent);
            }

            @Override
            public void onResponseFail(int statusCode, String message, JsonElement response) {
                LogTool.debug(TAG, "requestFundOverview, onResponseFail = " + message);
                // When the body lacks them, errorCode and errorMsg are sent as empty strings, not
                // null.
                String errorCode = "";
                String errorMsg = "";
                try {
                    errorCode = response.getAsJsonObject().get("errorCode").getAsString();
                    errorMsg = response.getAsJsonObject().get("errorMsg").getAsString();
                } catch (Exception ignore) {
                }

                FundOverviewEvent fundOverviewEvent = new FundOverviewEvent();
                fundOverviewEvent.isRequestSuccessful = false;
                fundOverviewEvent.accountid = fundAccountModelFinal.accountid;
                fundOverviewEvent.errorCode = errorCode;
                fundOverviewEvent.errorMsg = errorMsg;
                EventBus.getDefault().post(fundOverviewEvent);
            }

            @Override
            public void onServerError(int statusCode, String message) {
                LogTool.debug(TAG, "requestFundOverview, onServerError = " + message);
                FundOverviewEvent fundOverviewEvent = new FundOverviewEvent();
                fundOverviewEvent.isRequestSuccessful = false;
                fundOverviewEvent.accountid = fundAccountModelFinal.accountid;
                // "-1001" as a string marks a server error, matching the int -1001 used by the
                // stock and order events.
                fundOverviewEvent.errorCode = "-1001";
                fundOverviewEvent.errorMsg = message;
                EventBus.getDefault().post(fundOverviewEvent);
            }
        };
        // 同步刷新
        responseHandler.setUseSynchronousMode(true);

        String url = ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_FUND_ACCOUNT_OVERVIEW;
        String tag = "FundOverview";

        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceId, url, tag, body, responseHandler);
    }

    /**
     * 热门基金信息
     */
    public void getHotFundList(final IJavaResponseHandler<List<HotFundModel>> responseHandler) {

        // The cached list is returned at once when it is non-empty and a handler exists. With a
        // null handler the request is still sent, but its reply is discarded before the cache is
        // filled.
        if(fundModelListStatic != null && !fundModelListStatic.isEmpty() && responseHandler != null) {
            // 使用缓存数据
            responseHandler.onResponseSuccess(fundModelListStatic);
            return;
        }

        String traceId = TraceIdUtil.getTraceId(AppContext.appContext);
        LinkedHashMap<String, Object> dataMap = new LinkedHashMap<>();
        dataMap.put("traceLogId", traceId);
        // Asks for up to 20 funds. No account, token or session is sent.
        dataMap.put("pageSize", 20);

        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String jsonParams = gson.toJson(dataMap);
        // Logged unmasked because this body holds no credentials.
        LogTool.debug(TAG, "getHotFundList, jsonParams = " + jsonParams);
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);

        AHttpResponseHandler httpHandler = new HttpResponseHandler() {

            @Override
            public void onResponseSuccess(String statusCode, JsonElement response) {
                LogTool.debug(TAG, "getHotFundList, onResponseSuccess = " + response);
                if(responseHandler == null) {
                    return;
                }
                try {
                    if(response == null) {
                        // A null body reports failure with a null code and message.
                        responseHandler.onResponseFail(null, null);
                    } else {
                        JsonObject responseJsonObj = response.getAsJsonObject();

                        boolean isSuccess = responseJsonObj.get("success").getAsBoolean();

                        if(isSuccess) {
                            JsonArray resultJsonArray = responseJsonObj.getAsJsonArray("result");
                            List<HotFundModel> hotFundModelList = GsonUtil.parseElement(resultJsonArray, new TypeToken<ArrayList<HotFundModel>>(){}.getType());
                            // The cache is replaced only on success and is never cleared here, so
                            // later calls reuse this list for the life of the process.
                            fundModelListStatic = hotFundModelList;
                            responseHandler.onResponseSuccess(hotFundModelList);
                        } else {
                            // If errorCode or errorMsg is missing, the catch below reports null,
                            // null instead.
                            String errorCode = response.getAsJsonObject().get("errorCode").getAsString();
                            String errorMsg = response.getAsJsonObject().get("errorMsg").getAsString();
                            responseHandler.onResponseFail(errorCode, errorMsg);
                        }
                    }
                } catch (Exception e) {
                    responseHandler.onResponseFail(null, null);
                    LogTool.error(TAG, e.toString());
                }
            }

            @Override
            public void onResponseFail(int statusCode, String message, JsonElement response) {
                LogTool.debug(TAG, "getHotFundList, onResponseFail = " + message);
                if(responseHandler == null) {
                    return;
                }
                responseHandler.onResponseFail(statusCode, message);
            }

            @Override
            public void onServerError(int statusCode, String message) {
                LogTool.debug(TAG, "getHotFundList, onServerError = " + message);
                if(responseHandler == null) {
                    return;
                }
                responseHandler.onServerError(message);
            }
        };
        httpHandler.setUseSynchronousMode(false);

        String url = ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_HOT_FUND_LIST;
        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceId, url, TAG, body, httpHandler);
    }

    public FortuneOverviewModel getFortuneOverviewModel(String accountId) {
        // Returns null until a fortune overview has succeeded for this account, and also for a
        // null id.
        if(fortuneOverviewModelMap == null || accountId == null) {
            return null;
        }

        FortuneOverviewModel fortuneOverviewModel = fortuneOverviewModelMap.get(accountId);
        return fortuneOverviewModel;
    }

    /**
     * 从缓存中获取当日盈亏（沪深港通使用ZHT）
     */
    public String getProfitFromCache(String marketCode) {
        // "HS" maps to "ZHT" because requestStockTodayProfit applies the same rename. For example,
        // getProfitFromCache("HS") reads the "ZHT" entry, and other codes are looked up unchanged.
        String key = "HS".equals(marketCode) ? "ZHT" : marketCode;
        return profitDataMap.get(key);
    }

    /**
     * 获取热门股票排行榜(http接口)
     */
    public void requestStockHotRanking(String marketCode, boolean immediate) {
        // Loads a top-20 ranking for one market code into the matching static list and announces
        // it with StockRankingEvent. "E", "N" and "AB" each have their own one-second throttle;
        // every other code shares the hs list and has no throttle.
        if(TextUtils.isEmpty(marketCode)) {
            return;
        }

        final String finalMarketCodee = marketCode;

        if("E".equals(finalMarketCodee)) {
            // A second request for the same market within 1000 ms is dropped without an event.
            // Calls at t=0 and t=600 ms send only one request.
            if(System.currentTimeMillis() - lastRequestHKStockTime < 1000) {
                // 重复请求了
                return;
            }

            // 记录最近一次的请求时间
            lastRequestHKStockTime = System.currentTimeMillis();

        } else if("N".equals(finalMarketCodee)) {
            if(System.currentTimeMillis() - lastRequestUSStockTime < 1000) {
                // 重复请求了
                return;
            }

            // 记录最近一次的请求时间
            lastRequestUSStockTime = System.currentTimeMillis();

        } else if("AB".equals(finalMarketCodee)) {
            if(System.currentTimeMillis() - lastRequestZHTStockTime < 1000) {
                // 重复请求了
                return;
            }

            // 记录最近一次的请求时间
            lastRequestZHTStockTime = System.currentTimeMillis();
        }

        // Without immediate, a non-empty cached list is announced straight away instead of
        // fetching, while immediate true always goes to the network. The throttle above is stamped
        // even when the cache answers.
        if(!immediate) {
            if("E".equals(finalMarketCodee)) {
                if(hkStockRankingList != null && !hkStockRankingList.isEmpty()) {
                    StockRankingEvent event = new StockRankingEvent();
                    event.flag = finalMarketCodee;
                    EventBus.getDefault().post(event);

                    return;
                }
            } else if("N".equals(finalMarketCodee)) {
                if(usStockRankingList != null && !usStockRankingList.isEmpty()) {
                    StockRankingEvent event = new StockRankingEvent();
                    event.flag = finalMarketCodee;
                    EventBus.getDefault().post(event);

                    return;
                }
            } else {
                if(hsStockRankingList != null && !hsStockRankingList.isEmpty()) {
                    StockRankingEvent event = new StockRankingEvent();
                    event.flag = finalMarketCodee;
                    EventBus.getDefault().post(event);

                    return;
                }
            }
        }

        // A fixed JSON template with literal placeholder text in the device and trace fields; only
        // the markets array is filled in by String.format.
        String jsonParams =
                "{\n" +
                "    \"deviceId\": \"string\",\n" +
                "    \"imei\": \"string\",\n" +
                "    \"imsi\": \"string\",\n" +
                "    \"locInfo\": \"string\",\n" +
                "    \"markets\": [%s],\n" +
                "    \"pageIndex\": 0,\n" +
                "    \"pageSize\": 20,\n" +
                "    \"requestIp\": \"string\",\n" +
                "    \"systemType\": \"string\",\n" +
                "    \"systemVersion\": \"string\",\n" +
                "    \"traceLogId\": \"string\"\n" +
                "}";
        // A single code is sent as one quoted market, so "E" gives ["E"]. "A", "B" and "AB" all
        // become ["A","B"].
        String markets = "\"" + finalMarketCodee + "\"";
        if("A".equals(finalMarketCodee) || "B".equals(finalMarketCodee) || "AB".equals(finalMarketCodee)) {
            markets = "\"A\",\"B\"";
        }
        // String.format fills the single %s. The template holds no other %, so formatting succeeds
        // for any code.
        jsonParams = String.format(jsonParams, markets);

        LogTool.debug(TAG, "requestStockHotRanking, jsonParams = " + jsonParams);
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);

        AHttpResponseHandler responseHandler = new HttpResponseHandler() {

            @Override
            public void onResponseSuccess(String statusCode, JsonElement response) {
                try {
                    LogTool.debug(TAG, "requestStockHotRanking, onResponseSuccess = " + response);

                    // A null response throws here, and the catch below drops it silently. Failure
                    // replies are ignored as well.
                    JsonObject responseJsonObj = response.getAsJsonObject();

                    boolean isSuccess = responseJsonObj.get("success").getAsBoolean();

                    if(isSuccess) {

                        JsonObject resultJsonObj = responseJsonObj.getAsJsonObject("result");

                        JsonArray itemJsonArray = resultJsonObj.getAsJsonArray("datas");

                        if(itemJsonArray != null && itemJsonArray.size() > 0) {
                            ArrayList<StockModel> stockModels = new ArrayList<>();

                            for(int i = 0; i < itemJsonArray.size(); i++) {
                                JsonObject itemJsonObj = itemJsonArray.get(i).getAsJsonObject();
                                StockModel stockModel = new StockModel();
                                stockModel.name = itemJsonObj.get("showName").getAsString();
                                String productId = itemJsonObj.get("productId").getAsString();
                                // productId is split into a one-character flag and the remaining
                                // code, so "Xabc" gives flag "X" and code "abc". An empty
                                // productId throws and abandons the whole list.
                                stockModel.flag = productId.substring(0, 1);
                                stockModel.code = productId.substring(1, productId.length());
                                // parseFlag runs right after the split and sets the badge and
                                // displayed name from the flag letter.
                                parseFlag(stockModel);
                                stockModel.zdf = itemJsonObj.get("zdf").getAsString();
                                stockModel.zd = itemJsonObj.get("zd").getAsString();
                                // parseChange sets stockState from zdf, then parsePrice may
                                // override it with SUSPENDED when the price is zero or missing.
                                // The order of these two calls therefore decides the final state.
                                parseChange(stockModel);
                                stockModel.xj = itemJsonObj.get("xj").getAsString();
                                parsePrice(stockModel);
                                stockModel.type = itemJsonObj.get("stockType").getAsString();

                                stockModels.add(stockModel);
                            }

                            // The static lists are cleared and refilled rather than replaced, so
                            // screens holding a reference to them see the new rows.
                            if("E".equals(finalMarketCodee)) {
                                // 港股
                                if(hkStockRankingList == null) {
                                    hkStockRankingList = new ArrayList<>();
                                }
                                hkStockRankingList.clear();
                                hkStockRankingList.addAll(stockModels);
                            } else if("N".equals(finalMarketCodee)) {
                                // 美股
                                if(usStockRankingList == null) {
                                    usStockRankingList = new ArrayList<>();
                                }
                                usStockRankingList.clear();
                                usStockRankingList.addAll(stockModels);
                            } else {
                                // 沪深港通
                                if(hsStockRankingList == null) {
                                    hsStockRankingList = new ArrayList<>();
                                }
                                hsStockRankingList.clear();
                                hsStockRankingList.addAll(stockModels);
                            }

                            // Posted only when the reply had at least one row. An empty ranking
                            // leaves the old list and sends no event.
                            StockRankingEvent event = new StockRankingEvent();
                            event.flag = finalMarketCodee;
                            EventBus.getDefault().post(event);
                        }
                    }
                } catch (Exception ignore) {
                }
            }

            // Failures are ignored entirely, and any cached list stays.
            @Override
            public void onResponseFail(int statusCode, String message, JsonElement response) {
            }

            @Override
            public void onServerError(int statusCode, String message) {
            }
        };
        // 同步刷新
        responseHandler.setUseSynchronousMode(true);

        // The ranking is fetched from a different host constant than the trade calls.
        String url = ServerApiConstants.KAPIHostForWeb + ServerApiConstants.URL_YL_STOCK_HOT_RANKING;
        String tag = "StockHotRanking";

        // No trace id is passed for this call, and the body carries only the template's
        // placeholder traceLogId.
        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(null, url, tag, body, responseHandler);
    }

    /**
     * 获取股票当日盈亏（http接口）
     */
    public void requestStockTodayProfit(TradeAccountModel tradeAccount, String marketCode, IJavaResponseHandler responseHandler) {
        // Fetches today's profit per market for an account into profitDataMap. Only one request
        // per account may be in flight, tracked by currTodayProfitAccountId.
        if(tradeAccount == null) {
            return;
        }
        // A second call for the same account while one is pending returns without calling the
        // handler.
        if(currTodayProfitAccountId != null && currTodayProfitAccountId.equals(tradeAccount.accountid)) {
            // 重复请求
            return;
        }

        // Marks this account as in flight. Each callback clears the mark only if it still names
        // this account, so a newer request for another account is not unmarked.
        final String tradeAccountIdFinal = currTodayProfitAccountId = tradeAccount.accountid;

        // The HS tab's code becomes ZHT, which is the code compared with each reply row's
        // marketCode.
        if("HS".equals(marketCode)) {
            // 沪深港通
            marketCode = "ZHT";
        }
        final String marketCodeFinal = marketCode;

        String traceId = TraceIdUtil.getTraceId(AppContext.appContext);
        LinkedHashMap<String, Object> sortedParams = new LinkedHashMap<>();
        sortedParams.put("traceLogId", traceId);
        sortedParams.put("sessionId", tradeAccount.sessionid);
        String token = UserConfig.getUserTokenForEncode(AppContext.appContext);
        sortedParams.put("token", token);
        sortedParams.put("loginToken", token);
        sortedParams.put("operatorNo", UserConfig.getUserID(AppContext.appContext));
        sortedParams.put("aecode", tradeAccount.aecode);

        sortedParams.put("accountId", tradeAccount.accountid);
        sortedParams.put("marginMax", TextUtils.isEmpty(tradeAccount.margin_max) ? "0" : tradeAccount.margin_max);
        sortedParams.put("acctType", tradeAccount.acctype);

        sortedParams.put("session", tradeAccount.sessionid);
        sortedParams.put("accountNo", tradeAccount.accountid);

        // 添加美股盘前盘后价格接口的参数
        String usPrePostPriceSetting = UserConfig.getUSPrePostPriceSetting();
        // Unlike refreshStockOverview, this request sends the pre/post price flags for every
        // market.
        if("11".equals(usPrePostPriceSetting)) {

            // 都需要
            sortedParams.put("usePrePrice", true);
            sortedParams.put("usePostPrice", true);

        } else if("10".equals(usPrePostPriceSetting)) {

            // 只需要盘前
            sortedParams.put("usePrePrice", true);
            sortedParams.put("usePostPrice", false);

        } else if("01".equals(usPrePostPriceSetting)) {

            // 只需要盘后
            sortedParams.put("usePrePrice", false);
            sortedParams.put("usePostPrice", true);

        } else {

            // 都不需要
            sortedParams.put("usePrePrice", false);
            sortedParams.put("usePostPrice", false);

        }

        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String jsonParams = gson.toJson(sortedParams);

        LogTool.debug(TAG, "requestStockTodayProfit, jsonParams = " + toMaskedJson(sortedParams));
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);

        AHttpResponseHandler stockTodayProfitListener = new HttpResponseHandler() {
            @Override
            public void onResponseSuccess(String statusCode, JsonElement response) {
                LogTool.debug(TAG, "requestStockTodayProfit, onResponseSuccess = " + response);

                // The in-flight mark is cleared first, so a new request can start even if parsing
                // below fails.
                if (currTodayProfitAccountId != null && currTodayProfitAccountId.equals(tradeAccountIdFinal)) {
                    currTodayProfitAccountId = null;
                }

                if(response != null) {
                    try {

                        JsonObject resultObject = response.getAsJsonObject();

                        boolean isSuccess = resultObject.get("success").getAsBoolean();

                        if(isSuccess) {

                            JsonArray resultArray = resultObject.get("result").getAsJsonArray();
                            if (resultArray != null && resultArray.size() > 0) {
                                boolean hasNew = false;
                                for(int i = 0; i < resultArray.size(); i++) {
                                    JsonObject item = resultArray.get(i).getAsJsonObject();
                                    if (item != null) {
                                        // A row without marketCode or baseCcyProfitLoss throws;
                                        // the error is logged and the method ends in the failure
                                        // callback.
                                        String itemMarketCode = item.get("marketCode").getAsString();
                                        String profit = item.get("baseCcyProfitLoss").getAsString();
                                        // hasNew turns on when any row is for the requested
                                        // market. Rows for other markets are still cached.
                                        if(marketCodeFinal.equals(itemMarketCode)) {
                                            hasNew = true;
                                        }
                                        // Each row with a market code replaces that market's
                                        // earlier value in the cache.
                                        if(itemMarketCode != null) {
                                            // 更新当日盈亏缓存
                                            profitDataMap.put(itemMarketCode, profit);
                                        }
                                    }
                                }

                                // Success is announced through StockTodayProfitEvent, not the
                                // handler. On this success path the handler only hears about
                                // failures.
                                if(hasNew) {
                                    StockTodayProfitEvent event = new StockTodayProfitEvent();
                                    event.accountId = tradeAccountIdFinal;
                                    EventBus.getDefault().post(event);
                                    return;
                                }
                            }

                        }

                    } catch (Exception e) {
                        LogTool.error(TAG, e.toString());
                    }
                }

                // Reached on a null body, success false, no row for the requested market, or a
                // parse error. This path has no null check, so callers must pass a handler.
                responseHandler.onResponseFail(null, null);
            }

            @Override
            public void onResponseFail(int statusCode, String message, JsonElement response) {
                LogTool.debug(TAG, "requestStockTodayProfit, onResponseFail = " + message);

                if (currTodayProfitAccountId != null && currTodayProfitAccountId.equals(tradeAccountIdFinal)) {
                    currTodayProfitAccountId = null;
                }

                // Here, unlike the success path, a null handler is tolerated after the in-flight
                // mark is cleared.
                if(responseHandler == null) {
                    return;
                }
                String errorCode = "";
                String errorMsg = "";
                try {
                    errorCode = response.getAsJsonObject().get("errorCode").getAsString();
                    errorMsg = response.getAsJsonObject().get("errorMsg").getAsString();
                } catch (Exception ignore) {
                }
                responseHandler.onResponseFail(errorCode, errorMsg);
            }

            @Override
            public void onServerError(int statusCode, String message) {
                LogTool.debug(TAG, "requestStockTodayProfit, onServerError = " + message);

                if (currTodayProfitAccountId != null && currTodayProfitAccountId.equals(tradeAccountIdFinal)) {
                    currTodayProfitAccountId = null;
                }

                if(responseHandler == null) {
                    return;
                }
                responseHandler.onServerError(message);
            }
        };
        stockTodayProfitListener.setUseSynchronousMode(false);

        String url = ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_STOCK_TODAY_PROFIT;
        // Shares the StockOverview tag with requestStockOverviewJY.
        String tag = "StockOverview";

        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceId, url, tag, body, stockTodayProfitListener);
    }

    /**
     * 查询账号有效性
     * @param activity
     * @param accountIdFinal
     * @param sessionId
     * @param responseHandler
     */
    public void queryTradeAccountEffective(Activity activity, String accountIdFinal, String sessionId, final IJavaResponseHandler<String> responseHandler) {
        // Checks whether one account's session is still valid and reports through the handler.
        // Success with null means valid, AUTH200029 an invalid account session, AUTH200002 an
        // invalid operator login, and null codes anything else. The handler must not be null.
        if(TextUtils.isEmpty(accountIdFinal) || TextUtils.isEmpty(sessionId)) {
            responseHandler.onResponseFail(null, null);
            return;
        }

        final String accountIdFinalFinal = accountIdFinal;
        final Activity activityFinal = activity;

        //构建各账户的session信息
        List<HashMap<String, Object>> tradeParams = new ArrayList<>();
        // The body is a JSON array holding this one session map, not an object, so only the inner
        // map is passed to toMaskedJson for logging.
        HashMap<String, Object> sessionInfo = new HashMap<>();
        sessionInfo.put("accountNo", accountIdFinal);
        // Token
        String token = UserConfig.getUserTokenForEncode(AppContext.appContext);
        sessionInfo.put("loginToken", token);
        sessionInfo.put("session", sessionId);

        String operatorNo = UserConfig.getUserID(AppContext.appContext);
        // Without a user id the call fails at once with a null code and message, and no request is
        // sent.
        if(TextUtils.isEmpty(operatorNo)) {
            responseHandler.onResponseFail(null, null);
            return;
        }
        sessionInfo.put("operatorNo", operatorNo);
        tradeParams.add(sessionInfo);

        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String jsonParams = gson.toJson(tradeParams);
        LogTool.debug(TAG, "queryTradeAccountEffective, jsonParams = " + toMaskedJson(sessionInfo));
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);

        AHttpResponseHandler checkTradePasswordHandler = new HttpResponseHandler() {
            @Override
            public void onResponseSuccess(String statusCode, JsonElement response) {
                // 操作员登录态是否已失效
                boolean operatorInvalid = false;
                HashMap<String, Boolean> responseAuthMap = null;
                try {
                    LogTool.debug(TAG, "queryTradeAccountEffective, response = " + response);

                    JsonObject responseJsonObj = response.getAsJsonObject();

                    boolean validSessionId = responseJsonObj.get("success").getAsBoolean();

                    JsonArray authJsonArray;
                    // Rows are examined only when success is true and result is a non-empty array.
                    // The assignment inside the condition keeps that array for the loop.
                    if(validSessionId && (authJsonArray = responseJsonObj.getAsJsonArray("result")) != null && authJsonArray.size() > 0) {
                        int authJsonArraySize = authJsonArray.size();
                        for (int i = 0; i < authJsonArraySize; i++) {
                            JsonObject authJsonObj = authJsonArray.get(i).getAsJsonObject();
                            if (authJsonObj != null) {
                                // Each row is keyed by accountId, or by accountNo when accountId
                                // is absent. A row with neither but with operatorNo and result
                                // false marks the operator login invalid and stops the scan.
                                if (authJsonObj.get("accountId") != null) {
                                    String accountId = authJsonObj.get("accountId").getAsString();
                                    if (responseAuthMap == null) {
                                        responseAuthMap = new HashMap<>();
                                    }
                                    // Duplicate account rows overwrite each other in the map, so
                                    // the last one decides.
                                    responseAuthMap.put(accountId, authJsonObj.get("result").getAsBoolean());
                                } else if (authJsonObj.get("accountNo") != null) {
                                    String accountNo = authJsonObj.get("accountNo").getAsString();
                                    if (responseAuthMap == null) {
                                        responseAuthMap = new HashMap<>();
                                    }
                                    responseAuthMap.put(accountNo, authJsonObj.get("result").getAsBoolean());
                                } else if (authJsonObj.get("operatorNo") != null && !authJsonObj.get("result").getAsBoolean()) {
                                    operatorInvalid = true;
                                    break;
                                }
                            }
                        }
                    }

                    // Login-invalid handling runs with an empty callback before the handler is
                    // told.
                    if(operatorInvalid) {
                        UITools.onLoginInvalid(activityFinal, new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // An entry for the requested account decides first. Operator invalidity counts
                // only when no account rows came back at all.
                if(responseAuthMap != null) {
                    if(responseAuthMap.containsKey(accountIdFinalFinal)) {
                        // A stored true means the session is valid; false is reported as
                        // AUTH200029.
                        if(responseAuthMap.get(accountIdFinalFinal)) {
                            // 账户有效
                            responseHandler.onResponseSuccess(null);
                        } else {
                            // sessionid无效
                            responseHandler.onResponseFail("AUTH200029", null);
                        }
                    } else {
                        // Account rows came back, but none for this account.
                        responseHandler.onResponseFail(null, null);
                    }
                } else if(operatorInvalid) {
                    // 操作员登录态失效
                    responseHandler.onResponseFail("AUTH200002", null);
                } else {
                    responseHandler.onResponseFail(null, null);
                }
            }

            @Override
            public void onResponseFail(int errorCode, String errorMsg, JsonElement response) {
                try {
                    // Passes the body's errorCode and errorMsg through. A body without them yields
                    // null, null.
                    JsonObject responseJsonObj = response.getAsJsonObject();
                    String errorCodeTemp = responseJsonObj.get("errorCode").getAsString();
                    String errorMsgTemp = responseJsonObj.get("errorMsg").getAsString();

                    responseHandler.onResponseFail(errorCodeTemp, errorMsgTemp);
                } catch (Exception e) {
                    responseHandler.onResponseFail(null, null);
                }
            }

            @Override
            public void onServerError(int errorCode, String errorMsg) {
                // Server errors are reported as code "404" with no message, whatever the real
                // status was.
                responseHandler.onResponseFail("404", null);
            }
        };
        checkTradePasswordHandler.setUseSynchronousMode(false);

        String checkTradePasswordUrl = ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_CHECK_TRADE_ACCOUNT_EFFECTIVE_TTL;
        // Tagged with the simple class name of the password verify activity.
        ServerApiClient.getInstance(AppContext.appContext)
                .doPostAbsoluteUrl(null, checkTradePasswordUrl, TradeAccountPasswordVerifyActivity.class.getSimpleName(), body, checkTradePasswordHandler);
    }

    /**
     * 格式化现价
     * @param model
     */
    public void parsePrice(StockModel model) {
        // Formats the ranking price. Zero becomes "0.000" and a missing price "--", both marking
        // the stock suspended. Any other value goes through formatDecimal2 and keeps the state
        // parseChange set.
        if(StringUtil.isNotNullOrEmpty(model.xj)) {
            // Float.valueOf throws on text that is not a number; in requestStockHotRanking that
            // ends the parse of the whole list.
            float xjTemp = Float.valueOf(model.xj);
            if(xjTemp == 0) {
                model.xj = "0.000";
                model.stockState = StockStateEnum.SUSPENDED;
            } else {
                model.xj = NumberValidationUtil.formatDecimal2(xjTemp);
            }
        } else {
            model.xj = "--";
            model.stockState = StockStateEnum.SUSPENDED;
        }
    }

    /**
     * 从后台返回的数据中推算股票涨/跌等逻辑
     * @param model
     */
    public void parseChange(StockModel model) {

        try {
            // Sets rise, drop or suspended from the sign of zdf and adds a percent sign. "1.5"
            // becomes "+" plus formatDecimal(1.5) plus "%", "-2" keeps its minus, and "0" or empty
            // becomes "0.00%" with SUSPENDED.
            if(StringUtil.isNotNullOrEmpty(model.zdf)) {
                // Non-numeric zdf throws into the swallowed catch, leaving both the text and the
                // state as they were.
                float zdfTemp = Float.valueOf(model.zdf);
                if(zdfTemp == 0) {
                    model.stockState = StockStateEnum.SUSPENDED;
                    model.zdf = "0.00%";
                } else {
                    if (zdfTemp < 0) {
                        model.stockState = StockStateEnum.DROP;
                    } else {
                        model.stockState = StockStateEnum.RISE;
                    }
                    if (zdfTemp > 0) {
                        model.zdf = "+" + NumberValidationUtil.formatDecimal(zdfTemp) + "%";
                    } else {
                        model.zdf = NumberValidationUtil.formatDecimal(zdfTemp) + "%";
                    }
                }
            } else {
                model.stockState = StockStateEnum.SUSPENDED;
                model.zdf = "0.00%";
            }
        } catch (Exception ignore) {
        }

    }

    /**
     * 从后台返回的数据中推算股票涨/跌等逻辑（持仓用的）
     * @param model
     */
    public void parseChangeCustomStock(TradeStockModel model) {

        try {
            // Holding variant: the signed value goes into sortChange for sorting, and the absolute
            // value is shown with "%", leaving direction to stockState. "-3.2" gives sortChange
            // -3.2, DROP and formatDecimal(3.2) plus "%".
            if(StringUtil.isNotNullOrEmpty(model.zdf)) {
                float changePercentNumber = Float.valueOf(model.zdf);
                model.sortChange = changePercentNumber;
                if(changePercentNumber == 0) {
                    model.stockState = StockStateEnum.SUSPENDED;
                    // Zero and missing values show "0.00" without a percent sign, unlike the
                    // ranking formatter, and are marked SUSPENDED.
                    model.zdf = "0.00";
                } else {
                    if (changePercentNumber < 0) {
                        model.stockState = StockStateEnum.DROP;
                    } else {
                        model.stockState = StockStateEnum.RISE;
                    }
                    model.zdf = NumberValidationUtil.formatDecimal(Math.abs(changePercentNumber)) + "%";
                }
            } else {
                model.stockState = StockStateEnum.SUSPENDED;
                model.zdf = "0.00";
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * 从后台返回的数据中推算股票属于哪个市场类型（上证、深圳、香港等）
     * @param model
     */
    public void parseFlag(StockModel model) {
        // Defaults to the SZ name and badge, so an unknown flag letter displays as SZ.
        String flagName = StockEnum.SZ.stockFlag;
        int flagNameBackgounrdResId = R.drawable.bg_flag_szstock;
        if (StockEnum.SZ.type.equalsIgnoreCase(model.flag)) {
            // 深圳
            flagNameBackgounrdResId = R.drawable.bg_flag_szstock;
            flagName = StockEnum.SZ.stockFlag;
        } else if (StockEnum.SH.type.equalsIgnoreCase(model.flag)) {
            // 上海
            flagNameBackgounrdResId = R.drawable.bg_flag_shstock;
            flagName = StockEnum.SH.stockFlag;
        } else if (StockEnum.HK.type.equalsIgnoreCase(model.flag)) {
            // 香港
            flagNameBackgounrdResId = R.drawable.bg_flag_hkstock;
            flagName = StockEnum.HK.stockFlag;
        } else if(StockEnum.isUSStockOrPink(model.flag, model.type)) {
            // 美股
            flagNameBackgounrdResId = R.drawable.bg_flag_usstock;
            flagName = StockEnum.US.stockFlag;
        }
        model.flagNameBackgounrdResId = flagNameBackgounrdResId;
        model.flagName = flagName;
        model.flagNameColorResId = R.color.color_FEFEFE;
    }

    /**
     * 查询股票订单历史
     * @param tradeAccount
     */
    public void queryStockOrder(TradeAccountModel tradeAccount) {
        // Fetches the full order history for every market and stores it under the account id in
        // orderHistoryMap, then posts a StockOrderEvent.
        if(tradeAccount == null) {
            return;
        }

        if (TextUtils.isEmpty(tradeAccount.sessionid)) {
            return;
        }

        ServerApiClient serverApiClient = ServerApiClient.getInstance(AppContext.appContext);
        // Skips while a full order query is running. The per-market overload checks this same tag.
        if(serverApiClient.runningCall("StockOverviewOrder")) {
            return;
        }

        LinkedHashMap<String, Object> dataMap = new LinkedHashMap<>();
        String traceId = TraceIdUtil.getTraceId(AppContext.appContext);
        dataMap.put("traceLogId", traceId);
        dataMap.put("sessionId", tradeAccount.sessionid);
        dataMap.put("token", UserConfig.getUserTokenForEncode(AppContext.appContext));
        dataMap.put("loginToken", UserConfig.getUserTokenForEncode(AppContext.appContext));
        dataMap.put("operatorNo", UserConfig.getUserID(AppContext.appContext));
        dataMap.put("accountId", tradeAccount.accountid);
        dataMap.put("marginMax", TextUtils.isEmpty(tradeAccount.margin_max) ? "0" : tradeAccount.margin_max);
        dataMap.put("acctType", tradeAccount.acctype);
        dataMap.put("aecode", tradeAccount.aecode);
        // One very large page is requested instead of paging.
        dataMap.put("limit", 99999);
        dataMap.put("page", 1);

        dataMap.put("session", tradeAccount.sessionid);
        dataMap.put("accountNo", tradeAccount.accountid);

        final String accountId = tradeAccount.accountid;
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String jsonParams = gson.toJson(dataMap);
        LogTool.debug(TAG, "queryStockOrder, jsonParams = " + toMaskedJson(dataMap));
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);

        AHttpResponseHandler responseHandler = new HttpResponseHandler() {

            @Override
            public void onResponseSuccess(String statusCode, JsonElement response) {
                LogTool.debug(TAG, "queryStockOrder, onResponseSuccess = " + response);
                if(response != null) {
                    try {
                        boolean isSuccess = response.getAsJsonObject().get("success").getAsBoolean();
                        if(isSuccess) {
                            JsonObject resultJsonObj = response.getAsJsonObject().getAsJsonObject("result");

                            ArrayList<StockOrderModel> stockOrderModelList = null;
                            // A missing or JSON-null list is stored as null for the account,
                            // replacing any earlier list.
                            if (resultJsonObj.has("stockOrdersQueryResDataList") && !resultJsonObj.get("stockOrdersQueryResDataList").isJsonNull()) {
                                stockOrderModelList = GsonUtil.parseElement(resultJsonObj.getAsJsonArray("stockOrdersQueryResDataList"),
                                        new TypeToken<ArrayList<StockOrderModel>>() {}.getType());
                            }

                            // currOrderAccountId names the account whose orders were stored most
                            // recently.
                            currOrderAccountId = accountId;
                            orderHistoryMap.put(accountId, stockOrderModelList);

                            StockOrderEvent stockOrderEvent = new StockOrderEvent();
                            stockOrderEvent.isRequestSuccessful = true;
                            stockOrderEvent.accountId = accountId;

                            // timeType is copied only when present. A JSON null there throws, and
                            // the failure event follows even though the orders were already
                            // stored.
                            if(resultJsonObj.get("timeType") != null) {
                                stockOrderEvent.timeType = resultJsonObj.get("timeType").getAsInt();
                            }

                            EventBus.getDefault().post(stockOrderEvent);
                            return;
                        }
                    } catch (Exception e) {
                        LogTool.error(TAG, e.toString());
                    }
                }
                // Reached on a null body, success false or a parse error.
                StockOrderEvent stockOrderEvent = new StockOrderEvent();
                stockOrderEvent.isRequestSuccessful = false;
                stockOrderEvent.accountId = accountId;
                EventBus.getDefault().post(stockOrderEvent);
            }

            @Override
            public void onResponseFail(int statusCode, String message, JsonElement response) {
                LogTool.debug(TAG, "queryStockOrder, onResponseFail = " + message);
                StockOrderEvent orderEvent = new StockOrderEvent();
                orderEvent.isRequestSuccessful = false;
                orderEvent.accountId = accountId;
                // errorCode here is the HTTP status code, not the body's error code.
                orderEvent.errorCode = statusCode;
                orderEvent.errorMsg = message;
                EventBus.getDefault().post(orderEvent);
            }

            @Override
            public void onServerError(int statusCode, String message) {
                LogTool.debug(TAG, "queryStockOrder, onServerError = " + message);
                StockOrderEvent orderEvent = new StockOrderEvent();
                orderEvent.isRequestSuccessful = false;
                orderEvent.accountId = accountId;
                orderEvent.errorCode = -1001;
                EventBus.getDefault().post(orderEvent);
            }
        };
        // 采用串行请求
        responseHandler.setUseSynchronousMode(true);

        String url = ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_STOCK_ORDER_QUERY;
        String tag = "StockOverviewOrder";

        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceId, url, tag, body, responseHandler);
    }

    /**
     * 按市场查询股票订单历史
     * @param tradeAccount
     * @param tabFlag HK、US、HS
     */
    public void queryStockOrder(TradeAccountModel tradeAccount, String tabFlag) {
        // Refreshes one market's orders inside the account's cached history. Old orders of that
        // market are removed and new ones appended, so other markets' orders stay in place.
        if(tradeAccount == null) {
            return;
        }

        if (TextUtils.isEmpty(tradeAccount.sessionid)) {
            return;
        }

        ServerApiClient serverApiClient = ServerApiClient.getInstance(AppContext.appContext);
        if(serverApiClient.runningCall("StockOverviewOrder")) {
            return;
        }

        // Blocked both by a running full query and by a running query for the same market. Queries
        // for different markets may run side by side.
        if(serverApiClient.runningCall("StockOverviewOrder" + tabFlag)) {
            return;
        }

        LinkedHashMap<String, Object> dataMap = new LinkedHashMap<>();
        String traceId = TraceIdUtil.getTraceId(AppContext.appContext);
        dataMap.put("traceLogId", traceId);
        dataMap.put("sessionId", tradeAccount.sessionid);
        dataMap.put("token", UserConfig.getUserTokenForEncode(AppContext.appContext));
        dataMap.put("loginToken", UserConfig.getUserTokenForEncode(AppContext.appContext));
        dataMap.put("operatorNo", UserConfig.getUserID(AppContext.appContext));
        dataMap.put("accountId", tradeAccount.accountid);
        dataMap.put("marginMax", TextUtils.isEmpty(tradeAccount.margin_max) ? "0" : tradeAccount.margin_max);
        dataMap.put("acctType", tradeAccount.acctype);
        dataMap.put("aecode", tradeAccount.aecode);
        dataMap.put("limit", 99999);
        dataMap.put("page", 1);

        dataMap.put("session", tradeAccount.sessionid);
        dataMap.put("accountNo", tradeAccount.accountid);

        ArrayList<String> marketCodeList = new ArrayList<>();
        // HK, US and HS each map to a fixed list of exchange codes; HS sends two. Any other
        // tabFlag sends an empty list.
        if("HK".equals(tabFlag)) {
            // 港股
            marketCodeList.add("HKEX");
        } else if("US".equals(tabFlag)) {
            // 美股
            marketCodeList.add("USEX");
        } else if("HS".equals(tabFlag)) {
            // 中华通
            marketCodeList.add("SZMK");
            marketCodeList.add("MAMK");
        }
        dataMap.put("marketCodeList", marketCodeList);

        final String accountId = tradeAccount.accountid;
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String jsonParams = gson.toJson(dataMap);
        LogTool.debug(TAG, "queryStockOrder, jsonParams = " + toMaskedJson(dataMap));
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);

        AHttpResponseHandler responseHandler = new HttpResponseHandler() {

            @Override
            public void onResponseSuccess(String statusCode, JsonElement response) {
                LogTool.debug(TAG, "queryStockOrder, onResponseSuccess = " + response);
                if(response != null) {
                    try {
                        boolean isSuccess = response.getAsJsonObject().get("success").getAsBoolean();
                        if(isSuccess) {
                            JsonObject resultJsonObj = response.getAsJsonObject().getAsJsonObject("result");

                            List<StockOrderModel> stockOrderModelList = null;
                            if (resultJsonObj.has("stockOrdersQueryResDataList") && !resultJsonObj.get("stockOrdersQueryResDataList").isJsonNull()) {
                                stockOrderModelList = GsonUtil.parseElement(resultJsonObj.getAsJsonArray("stockOrdersQueryResDataList"),
                                        new TypeToken<ArrayList<StockOrderModel>>() {}.getType());
                            }

                            // The cached list for the account is edited in place, so anyone
                            // holding it sees the change.
                            currOrderAccountId = accountId;
                            List<StockOrderModel> existStockOrderModelTemp = orderHistoryMap.get(currOrderAccountId);
                            if(existStockOrderModelTemp != null) {

                                List<StockOrderModel> existStockOrderModelRemoveList = null;
                                for(int i = 0; i < existStockOrderModelTemp.size(); i++) {
                                    StockOrderModel existStockOrderModel = existStockOrderModelTemp.get(i);
                                    if(existStockOrderModel != null) {
                                        // Orders of the requested market are collected first and
                                        // removed in one call afterwards, so the list is not
                                        // modified while it is being iterated. HS matches orders
                                        // whose tab is "ZHT".
                                        if("HK".equals(tabFlag)) {
                                            if("HK".equals(existStockOrderModel.tab)) {
                                                if(existStockOrderModelRemoveList == null) {
                                                    existStockOrderModelRemoveList = new ArrayList<>();
                                                }
                                                existStockOrderModelRemoveList.add(existStockOrderModel);
                                            }
                                        } else if("US".equals(tabFlag)) {
                                            if("US".equals(existStockOrderModel.tab)) {
                                                if(existStockOrderModelRemoveList == null) {
                                                    existStockOrderModelRemoveList = new ArrayList<>();
                                                }
                                                existStockOrderModelRemoveList.add(existStockOrderModel);
                                            }
                                        } else if("HS".equals(tabFlag)) {
                                            if("ZHT".equals(existStockOrderModel.tab)) {
                                                if(existStockOrderModelRemoveList == null) {
                                                    existStockOrderModelRemoveList = new ArrayList<>();
                                                }
                                                existStockOrderModelRemoveList.add(existStockOrderModel);
                                            }
                                        }
                                    }
                                }
                                if(existStockOrderModelRemoveList != null) {
                                    existStockOrderModelTemp.removeAll(existStockOrderModelRemoveList);
                                }
                            }
                            if(existStockOrderModelTemp != null) {
                                // Only new orders of the requested market are appended, even if
                                // the server returned others. An HS query keeps only orders with
                                // tab "ZHT".
                                if(stockOrderModelList != null && stockOrderModelList.size() > 0) {

                                    List<StockOrderModel> validStockOrderModelAddList = new ArrayList<>();

                                    for(int i = 0; i < stockOrderModelList.size(); i++) {
                                        StockOrderModel stockOrderModel = stockOrderModelList.get(i);
                                        if(stockOrderModel != null) {
                                            if("HK".equals(tabFlag)) {
                                                if("HK".equals(stockOrderModel.tab)) {
                                                    validStockOrderModelAddList.add(stockOrderModel);
                                                }
                                            } else if("US".equals(tabFlag)) {
                                                if("US".equals(stockOrderModel.tab)) {
                                                    validStockOrderModelAddList.add(stockOrderModel);
                                                }
                                            } else if("HS".equals(tabFlag)) {
                                                if("ZHT".equals(stockOrderModel.tab)) {
                                                    validStockOrderModelAddList.add(stockOrderModel);
                                                }
                                            }
                                        }
                                    }

                                    if(!validStockOrderModelAddList.isEmpty()) {
                                        // Appended after the remaining orders, so this market's
                                        // orders move to the end of the cached list.
                                        existStockOrderModelTemp.addAll(validStockOrderModelAddList);
                                    }
                                }
                            } else {

                                // With no cached history, the reply list is stored unfiltered, or
                                // null when absent. The cast works because the reply was parsed as
                                // an ArrayList.
                                orderHistoryMap.put(accountId, (ArrayList<StockOrderModel>)stockOrderModelList);
                            }

                            StockOrderEvent stockOrderEvent = new StockOrderEvent();
                            stockOrderEvent.isRequestSuccessful = true;
                            stockOrderEvent.accountId = accountId;
                            // tabFlag tells listeners which market was refreshed. It is also set
                            // on the parse-failure event below, but not on the HTTP failure or
                            // server error events.
                            stockOrderEvent.tabFlag = tabFlag;

                            if(resultJsonObj.get("timeType") != null) {
                                stockOrderEvent.timeType = resultJsonObj.get("timeType").getAsInt();
                            }

                            EventBus.getDefault().post(stockOrderEvent);
                            return;
                        }
                    } catch (Exception e) {
                        LogTool.error(TAG, e.toString());
                    }
                }
                StockOrderEvent stockOrderEvent = new StockOrderEvent();
                stockOrderEvent.isRequestSuccessful = false;
                stockOrderEvent.accountId = accountId;
                stockOrderEvent.tabFlag = tabFlag;
                EventBus.getDefault().post(stockOrderEvent);
            }

            @Override
            public void onResponseFail(int statusCode, String message, JsonElement response) {
                LogTool.debug(TAG, "queryStockOrder, onResponseFail = " + message);
                StockOrderEvent orderEvent = new StockOrderEvent();
                orderEvent.isRequestSuccessful = false;
                orderEvent.accountId = accountId;
                orderEvent.errorCode = statusCode;
                orderEvent.errorMsg = message;
                EventBus.getDefault().post(orderEvent);
            }

            @Override
            public void onServerError(int statusCode, String message) {
                LogTool.debug(TAG, "queryStockOrder, onServerError = " + message);
                StockOrderEvent orderEvent = new StockOrderEvent();
                orderEvent.isRequestSuccessful = false;
                orderEvent.accountId = accountId;
                orderEvent.errorCode = -1001;
                EventBus.getDefault().post(orderEvent);
            }
        };
        // 采用串行请求
        responseHandler.setUseSynchronousMode(true);

        String url = ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_STOCK_ORDER_QUERY;
        // The per-market tag, for example "StockOverviewOrderHK", is what the early runningCall
        // check looks for.
        String tag = "StockOverviewOrder" + tabFlag;

        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceId, url, tag, body, responseHandler);
    }

    /**
     * 股票撤单接口
     * @param tradeAccount
     * @param stockOrderModel
     */
    public void orderRevoke(final TradeAccountModel tradeAccount, final StockOrderModel stockOrderModel, final IJavaResponseHandler<String> errorCallback) {

        // Cancels one order, sent as orderAction "3", and on success reloads the full order
        // history. Cancel outcomes are posted as StockOrderEvent with isOrderRevoke set.
        if(tradeAccount == null) {
            return;
        }

        if(stockOrderModel == null) {
            return;
        }

        String token = UserConfig.getUserTokenForEncode(AppContext.appContext);
        // Without a login token nothing is sent, and a plain failure event without isOrderRevoke
        // is posted.
        if(TextUtils.isEmpty(token)) {
            StockOrderEvent stockOrderEvent = new StockOrderEvent();
            stockOrderEvent.accountId = tradeAccount.accountid;
            stockOrderEvent.isRequestSuccessful = false;
            EventBus.getDefault().post(stockOrderEvent);
            return;
        }

        LinkedHashMap<String, Object> dataMap = new LinkedHashMap<>();

        String traceId = TraceIdUtil.getTraceId(AppContext.appContext);
        dataMap.put("traceLogId", traceId);
        // A null session is sent as an empty string, here and under session below.
        dataMap.put("sessionId", tradeAccount.sessionid == null ? "" : tradeAccount.sessionid);
        dataMap.put("token", token);
        dataMap.put("loginToken", UserConfig.getUserTokenForEncode(AppContext.appContext));
        dataMap.put("operatorNo", UserConfig.getUserID(AppContext.appContext));
        dataMap.put("accountId", tradeAccount.accountid);
        dataMap.put("marginMax", TextUtils.isEmpty(tradeAccount.margin_max) ? "0" : tradeAccount.margin_max);
        dataMap.put("acctType", tradeAccount.acctype);
        dataMap.put("aecode", tradeAccount.aecode);

        dataMap.put("productNo", stockOrderModel.productNo);
        dataMap.put("productName", stockOrderModel.productName);
        dataMap.put("marketCode", stockOrderModel.marketCode);
        dataMap.put("marketType", stockOrderModel.marketType);

        dataMap.put("orderPrice", stockOrderModel.orderPrice);
        dataMap.put("orderQty", stockOrderModel.orderQty);

        dataMap.put("orderType", stockOrderModel.orderType);
        dataMap.put("orderSide", stockOrderModel.orderSide);
        // 撤单
        dataMap.put("orderAction", "3");

        dataMap.put("orderId", stockOrderModel.orderId);
        dataMap.put("currency", stockOrderModel.currency);
        dataMap.put("deviceId", "0");

        // serialNum is the current time in milliseconds when the request is built.
        dataMap.put("serialNum", System.currentTimeMillis());

        dataMap.put("session", tradeAccount.sessionid == null ? "" : tradeAccount.sessionid);
        dataMap.put("accountNo", tradeAccount.accountid);
        dataMap.put("usPink", stockOrderModel.usPink);

        dataMap.put("entrustStage", stockOrderModel.entrustStage);

        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String jsonParams = gson.toJson(dataMap);
        LogTool.debug(TAG, "orderRevoke, jsonParams = " + toMaskedJson(dataMap));
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);

        AHttpResponseHandler responseHandler = new HttpResponseHandler() {

            @Override
            public void onResponseSuccess(String statusCode, JsonElement response) {
                LogTool.debug(TAG, "orderRevoke, onResponseSuccess = " + response);
                if(response != null) {
                    try {
                        boolean isSuccess = response.getAsJsonObject().get("success").getAsBoolean();
                        if(isSuccess) {
                            // The full history query starts before the event is posted. It returns
                            // early if a full query is already running.
                            AccountOverviewPresenter.getInstance().queryStockOrder(tradeAccount);
                            StockOrderEvent stockOrderEvent = new StockOrderEvent();
                            // Success is signalled by isOrderRevoke true on an event whose
                            // isRequestSuccessful is false. The refreshed orders arrive in a later
                            // event from queryStockOrder.
                            stockOrderEvent.isRequestSuccessful = false;
                            stockOrderEvent.isOrderRevoke = true;
                            stockOrderEvent.accountId = tradeAccount.accountid;
                            EventBus.getDefault().post(stockOrderEvent);
                            // The success toast is delayed by 500 ms.
                            ToastUtil.getInstance().makeTextDelay(R.string.text_order_revoke_successful, 500L);
                            return;
                        }
                    } catch (Exception e) {
                        LogTool.error(TAG, e.toString());
                    }
                }

            }

            @Override
            public void onResponseFail(int statusCode, String message, JsonElement response) {
                LogTool.debug(TAG, "orderRevoke, onResponseFail = " + message);
                String errorCode = "";
                String errorMsg = "";
                try {
                    JsonObject responseJsonObj = response.getAsJsonObject();
                    errorCode = responseJsonObj.get("errorCode").getAsString();
                    errorMsg = responseJsonObj.get("errorMsg").getAsString();
                } catch (Exception ignore) {
                }
                // 10602 and AUTH200002 are handled as a lost login: login-invalid handling runs on
                // MainActivity's instance and ExitTradeEvent is posted.
                if("10602".equals(errorCode) || "AUTH200002".equals(errorCode)) {
                    UITools.onLoginInvalid(MainActivity.getInstance(), null);
                    EventBus.getDefault().post(new ExitTradeEvent());

                } else if("SP600094".equals(errorCode)) {
                    // SP600094 goes to the caller's errorCallback when one is given, and otherwise
                    // to a toast with the server message.
                    if(errorCallback != null) {
                        errorCallback.onResponseFail(errorCode, errorMsg);
                    } else {
                        ToastUtil.getInstance().makeText(errorMsg);
                    }
                } else {
                    // Other codes toast errorMsg, which is the empty string when the body lacked
                    // it.
                    ToastUtil.getInstance().makeText(errorMsg);
                }

                // Every failure reply ends with the revoke failure event, whichever branch ran
                // above.
                StockOrderEvent stockOrderEvent = new StockOrderEvent();
                stockOrderEvent.isRequestSuccessful = false;
                stockOrderEvent.isOrderRevoke = true;
                stockOrderEvent.accountId = tradeAccount.accountid;
                EventBus.getDefault().post(stockOrderEvent);
            }

            @Override
            public void onServerError(int statusCode, String message) {
                LogTool.debug(TAG, "orderRevoke, onServerError = " + message);
                StockOrderEvent stockOrderEvent = new StockOrderEvent();
                stockOrderEvent.isRequestSuccessful = false;
                stockOrderEvent.isOrderRevoke = true;
                stockOrderEvent.accountId = tradeAccount.accountid;
                // Server errors use -1001 and toast the message only when it is non-empty.
                stockOrderEvent.errorCode = -1001;
                EventBus.getDefault().post(stockOrderEvent);
                if(!TextUtils.isEmpty(message)) {
                    ToastUtil.getInstance().makeText(message);
                }
            }
        };
        // 撤单操作，采用串行请求
        responseHandler.setUseSynchronousMode(true);

        String url = ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_STOCK_ORDER_REVOKE;
        String tag = "AccountOverviewPresenter";

        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceId, url, tag, body, responseHandler);
    }

    /**
     * 债券持仓列表
     * @param tradeAccount
     * @param responseHandler
     */
    public void requestBondHoldList(TradeAccountModel tradeAccount, IJavaResponseHandler<BondResponseModel> responseHandler) {

        // Loads all bond holdings for an account, following pages until the server's page count is
        // reached, and delivers one combined BondResponseModel to the handler.
        if(tradeAccount == null) {
            return;
        }

        LinkedHashMap<String, Object> dataMap = new LinkedHashMap<>();
        String traceId = TraceIdUtil.getTraceId(AppContext.appContext);
        dataMap.put("traceLogId", traceId);
        dataMap.put("sessionId", tradeAccount.sessionid);

        // Uses getUserToken for both token keys, not the encoded variant that the stock calls use.
        String loginToken = UserConfig.getUserToken(AppContext.appContext);
        dataMap.put("token", loginToken);
        dataMap.put("loginToken", loginToken);
        dataMap.put("operatorNo", UserConfig.getUserID(AppContext.appContext));
        dataMap.put("accountId", tradeAccount.accountid);
        // Only a null margin_max becomes "0" here; an empty string is sent empty, unlike the
        // TextUtils check in the stock calls.
        dataMap.put("marginMax", tradeAccount.margin_max == null ? "0" : tradeAccount.margin_max);
        dataMap.put("acctType", tradeAccount.acctype);
        dataMap.put("aecode", tradeAccount.aecode);
        dataMap.put("session", tradeAccount.sessionid);
        dataMap.put("accountNo", tradeAccount.accountid);

        // 从第一页开始查询
        dataMap.put("page", 1);
        // With a page size of 999999 the first page normally holds everything. Later pages are
        // fetched only when pages exceeds 1.
        dataMap.put("pageSize", 999999);

        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String jsonParams = gson.toJson(dataMap);
        LogTool.debug(TAG, "requestBondHoldList, jsonParams = " + toMaskedJson(dataMap));
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);

        AHttpResponseHandler responseHandler1 = new HttpResponseHandler() {
            @Override
            public void onResponseSuccess(String statusCode, JsonElement response) {
                LogTool.debug(TAG, "requestBondHoldList, onResponseSuccess = " + response);
                if(responseHandler == null) {
                    return;
                }
                try {
                    if(response != null && response.getAsJsonObject().get("success").getAsBoolean()) {
                        BondResponseModel bondResponseModel = GsonUtil.parseElement(response.getAsJsonObject().get("result"), BondResponseModel.class);
                        if(bondResponseModel == null) {
                            // A missing result becomes an empty model with an empty holdList, so
                            // the handler always receives a non-null list on this path.
                            bondResponseModel = new BondResponseModel();
                        }
                        if(bondResponseModel.holdList == null) {
                            bondResponseModel.holdList = new ArrayList<>();
                        }
                        // accountId is stamped on the model so the handler can tell which account
                        // the list belongs to.
                        bondResponseModel.accountId = tradeAccount.accountid;

                        // When the server reports more than one page, page 2 is requested with the
                        // same dataMap, and the handler hears only after the last page is merged.
                        // With pages 3, pages 2 and 3 are requested.
                        if(1 < bondResponseModel.pages) {
                            requestBondHoldList(dataMap, 2, bondResponseModel, responseHandler);
                        } else {
                            responseHandler.onResponseSuccess(bondResponseModel);
                        }
                    } else {
                        responseHandler.onResponseFail(null, null);
                    }
                } catch (Exception e) {
                    LogTool.error(TAG, e.toString());
                    responseHandler.onResponseFail(null, null);
                }
            }

            @Override
            public void onResponseFail(int statusCode, String message, JsonElement response) {
                LogTool.debug(TAG, "requestBondHoldList, onResponseFail = " + message);
                if(responseHandler == null) {
                    return;
                }
                String errorCode = "";
                String errorMsg = "";
                try {
                    JsonObject responseJsonObj = response.getAsJsonObject();
                    errorCode = responseJsonObj.get("errorCode").getAsString();
                    errorMsg = responseJsonObj.get("errorMsg").getAsString();
                } catch (Exception ignore) {
                }
                responseHandler.onResponseFail(errorCode, errorMsg);
            }

            @Override
            public void onServerError(int statusCode, String message) {
                LogTool.debug(TAG, "requestBondHoldList, onServerError = " + message);
                if(responseHandler == null) {
                    return;
                }
                responseHandler.onServerError(message);
            }
        };
        // 采用串行请求
        responseHandler1.setUseSynchronousMode(true);

        String url = ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_BOND_HOLD_LIST;
        String tag = "requestBondHoldList";

        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceId, url, tag, body, responseHandler1);
    }

    /** 查询债券列表的后续分页 */
    private void requestBondHoldList(LinkedHashMap<String, Object> dataMap, int page, BondResponseModel oldBondResponseModel, IJavaResponseHandler<BondResponseModel> responseHandler) {
        // Continues a paged load. It mutates the caller's dataMap with a new trace id and page
        // number, appends this page's rows to the first page's model, and recurses until page
        // reaches the reported count.
        String traceId = TraceIdUtil.getTraceId(AppContext.appContext);
        dataMap.put("traceLogId", traceId);
        dataMap.put("page", page);
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String jsonParams = gson.toJson(dataMap);
        LogTool.debug(TAG, "requestBondHoldList, jsonParams = " + toMaskedJson(dataMap));
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);

        AHttpResponseHandler responseHandler1 = new HttpResponseHandler() {
            @Override
            public void onResponseSuccess(String statusCode, JsonElement response) {
                LogTool.debug(TAG, "requestBondHoldList, onResponseSuccess = " + response);
                if(responseHandler == null) {
                    return;
                }
                try {
                    if(response != null && response.getAsJsonObject().get("success").getAsBoolean()) {
                        BondResponseModel bondResponseModel = GsonUtil.parseElement(response.getAsJsonObject().get("result"), BondResponseModel.class);
                        if(bondResponseModel == null) {
                            bondResponseModel = new BondResponseModel();
                        }
                        if(bondResponseModel.holdList != null && !bondResponseModel.holdList.isEmpty()) {
                            // oldBondResponseModel.holdList is non-null here because the first
                            // page replaced a null list with an empty one.
                            oldBondResponseModel.holdList.addAll(bondResponseModel.holdList);
                        }

                        // The latest page's pages value decides whether to continue: page 2 of 3
                        // requests page 3, and page 3 of 3 delivers.
                        if(page < bondResponseModel.pages) {
                            requestBondHoldList(dataMap, (page + 1), oldBondResponseModel, responseHandler);
                        } else {
                            responseHandler.onResponseSuccess(oldBondResponseModel);
                        }
                    } else {
                        // A failed later page still delivers what was gathered when any rows
                        // exist, so the handler gets a partial list as success.
                        if(oldBondResponseModel != null && oldBondResponseModel.holdList != null && !oldBondResponseModel.holdList.isEmpty()) {
                            responseHandler.onResponseSuccess(oldBondResponseModel);
                        } else {
                            responseHandler.onResponseFail(null, null);
                        }
                    }
                } catch (Exception e) {
                    LogTool.error(TAG, e.toString());
                    if(oldBondResponseModel != null && oldBondResponseModel.holdList != null && !oldBondResponseModel.holdList.isEmpty()) {
                        responseHandler.onResponseSuccess(oldBondResponseModel);
                    } else {
                        responseHandler.onResponseFail(null, null);
                    }
                }
            }

            @Override
            public void onResponseFail(int statusCode, String message, JsonElement response) {
                LogTool.debug(TAG, "requestBondHoldList, onResponseFail = " + message);
                if(responseHandler == null) {
                    return;
                }
                String errorCode = "";
                String errorMsg = "";
                try {
                    JsonObject responseJsonObj = response.getAsJsonObject();
                    errorCode = responseJsonObj.get("errorCode").getAsString();
                    errorMsg = responseJsonObj.get("errorMsg").getAsString();
                } catch (Exception ignore) {
                }

                // HTTP failures on later pages follow the same rule: rows already gathered take
                // priority over the error.
                if(oldBondResponseModel != null && oldBondResponseModel.holdList != null && !oldBondResponseModel.holdList.isEmpty()) {
                    responseHandler.onResponseSuccess(oldBondResponseModel);
                } else {
                    responseHandler.onResponseFail(errorCode, errorMsg);
                }
            }

            @Override
            public void onServerError(int statusCode, String message) {
                LogTool.debug(TAG, "requestBondHoldList, onServerError = " + message);
                if(responseHandler == null) {
                    return;
                }
                if(oldBondResponseModel != null && oldBondResponseModel.holdList != null && !oldBondResponseModel.holdList.isEmpty()) {
                    responseHandler.onResponseSuccess(oldBondResponseModel);
                } else {
                    responseHandler.onServerError(message);
                }
            }
        };
        // 采用串行请求
        responseHandler1.setUseSynchronousMode(true);

        String url = ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_BOND_HOLD_LIST;
        String tag = "requestBondHoldList";

        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceId, url, tag, body, responseHandler1);
    }

    /**
     * 现金票据持仓列表
     * @param tradeAccount
     * @param responseHandler
     */
    public void requestCashNoteHoldList(TradeAccountModel tradeAccount, IJavaResponseHandler<CashNoteResponseModel> responseHandler) {

        // Same paged pattern as the bond list, for cash-note holdings kept in custHoldList.
        if(tradeAccount == null) {
            return;
        }

        LinkedHashMap<String, Object> dataMap = new LinkedHashMap<>();
        String traceId = TraceIdUtil.getTraceId(AppContext.appContext);
        dataMap.put("traceLogId", traceId);
        dataMap.put("sessionId", tradeAccount.sessionid);

        String loginToken = UserConfig.getUserToken(AppContext.appContext);
        dataMap.put("token", loginToken);
        dataMap.put("loginToken", loginToken);
        dataMap.put("operatorNo", UserConfig.getUserID(AppContext.appContext));
        dataMap.put("accountId", tradeAccount.accountid);
        dataMap.put("marginMax", tradeAccount.margin_max == null ? "0" : tradeAccount.margin_max);
        dataMap.put("acctType", tradeAccount.acctype);
        dataMap.put("aecode", tradeAccount.aecode);
        dataMap.put("session", tradeAccount.sessionid);
        dataMap.put("accountNo", tradeAccount.accountid);

        // 从第一页开始查询
        dataMap.put("page", 1);
        dataMap.put("pageSize", 999999);

        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String jsonParams = gson.toJson(dataMap);
        LogTool.debug(TAG, "requestCashNoteHoldList, jsonParams = " + toMaskedJson(dataMap));
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);

        AHttpResponseHandler responseHandler1 = new HttpResponseHandler() {
            @Override
            public void onResponseSuccess(String statusCode, JsonElement response) {
                LogTool.debug(TAG, "requestCashNoteHoldList, onResponseSuccess = " + response);
                if(responseHandler == null) {
                    return;
                }
                try {
                    if(response != null && response.getAsJsonObject().get("success").getAsBoolean()) {
                        CashNoteResponseModel cashNoteResponseModel = GsonUtil.parseElement(response.getAsJsonObject().get("result"), CashNoteResponseModel.class);
                        if(cashNoteResponseModel == null) {
                            cashNoteResponseModel = new CashNoteResponseModel();
                        }
                        if(cashNoteResponseModel.custHoldList == null) {
                            cashNoteResponseModel.custHoldList = new ArrayList<>();
                        }
                        cashNoteResponseModel.accountId = tradeAccount.accountid;

                        // More than one page triggers page 2 with the shared dataMap; otherwise
                        // the single page is delivered directly.
                        if(1 < cashNoteResponseModel.pages) {
                            requestCashNoteHoldList(dataMap, 2, cashNoteResponseModel, responseHandler);
                        } else {
                            responseHandler.onResponseSuccess(cashNoteResponseModel);
                        }
                    } else {
                        responseHandler.onResponseFail(null, null);
                    }
                } catch (Exception e) {
                    LogTool.error(TAG, e.toString());
                    responseHandler.onResponseFail(null, null);
                }
            }

            @Override
            public void onResponseFail(int statusCode, String message, JsonElement response) {
                LogTool.debug(TAG, "requestCashNoteHoldList, onResponseFail = " + message);
                if(responseHandler == null) {
                    return;
                }
                String errorCode = "";
                String errorMsg = "";
                try {
                    JsonObject responseJsonObj = response.getAsJsonObject();
                    errorCode = responseJsonObj.get("errorCode").getAsString();
                    errorMsg = responseJsonObj.get("errorMsg").getAsString();
                } catch (Exception ignore) {
                }
                responseHandler.onResponseFail(errorCode, errorMsg);
            }

            @Override
            public void onServerError(int statusCode, String message) {
                LogTool.debug(TAG, "requestCashNoteHoldList, onServerError = " + message);
                if(responseHandler == null) {
                    return;
                }
                responseHandler.onServerError(message);
            }
        };
        // 采用串行请求
        responseHandler1.setUseSynchronousMode(true);

        String url = ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_CASH_NOTE_HOLD_LIST;
        String tag = "requestCashNoteHoldList";

        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceId, url, tag, body, responseHandler1);
    }

    /** 查询现金票据持仓列表的后续分页 */
    private void requestCashNoteHoldList(LinkedHashMap<String, Object> dataMap, int page, CashNoteResponseModel oldCashNoteResponseModel, IJavaResponseHandler<CashNoteResponseModel> responseHandler) {
        // Cash-note counterpart of the bond page loader. It mutates the shared dataMap in the same
        // way and appends into the first page's custHoldList.
        String traceId = TraceIdUtil.getTraceId(AppContext.appContext);
        dataMap.put("traceLogId", traceId);
        dataMap.put("page", page);
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String jsonParams = gson.toJson(dataMap);
        LogTool.debug(TAG, "requestCashNoteHoldList, jsonParams = " + toMaskedJson(dataMap));
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);

        AHttpResponseHandler responseHandler1 = new HttpResponseHandler() {
            @Override
            public void onResponseSuccess(String statusCode, JsonElement response) {
                LogTool.debug(TAG, "requestCashNoteHoldList, onResponseSuccess = " + response);
                if(responseHandler == null) {
                    return;
                }
                try {
                    if(response != null && response.getAsJsonObject().get("success").getAsBoolean()) {
                        CashNoteResponseModel cashNoteResponseModel = GsonUtil.parseElement(response.getAsJsonObject().get("result"), CashNoteResponseModel.class);
                        if(cashNoteResponseModel == null) {
                            cashNoteResponseModel = new CashNoteResponseModel();
                        }
                        if(cashNoteResponseModel.custHoldList != null && !cashNoteResponseModel.custHoldList.isEmpty()) {
                            oldCashNoteResponseModel.custHoldList.addAll(cashNoteResponseModel.custHoldList);
                        }

                        if(page < cashNoteResponseModel.pages) {
                            requestCashNoteHoldList(dataMap, (page + 1), oldCashNoteResponseModel, responseHandler);
                        } else {
                            responseHandler.onResponseSuccess(oldCashNoteResponseModel);
                        }
                    } else {
                        // As with bonds, partial rows are delivered as success when a later page
                        // fails.
                        if(oldCashNoteResponseModel != null && oldCashNoteResponseModel.custHoldList != null && !oldCashNoteResponseModel.custHoldList.isEmpty()) {
                            responseHandler.onResponseSuccess(oldCashNoteResponseModel);
                        } else {
                            responseHandler.onResponseFail(null, null);
                        }
                    }
                } catch (Exception e) {
                    LogTool.error(TAG, e.toString());
                    if(oldCashNoteResponseModel != null && oldCashNoteResponseModel.custHoldList != null && !oldCashNoteResponseModel.custHoldList.isEmpty()) {
                        responseHandler.onResponseSuccess(oldCashNoteResponseModel);
                    } else {
                        responseHandler.onResponseFail(null, null);
                    }
                }
            }

            @Override
            public void onResponseFail(int statusCode, String message, JsonElement response) {
                LogTool.debug(TAG, "requestCashNoteHoldList, onResponseFail = " + message);
                if(responseHandler == null) {
                    return;
                }
                String errorCode = "";
                String errorMsg = "";
                try {
                    JsonObject responseJsonObj = response.getAsJsonObject();
                    errorCode = responseJsonObj.get("errorCode").getAsString();
                    errorMsg = responseJsonObj.get("errorMsg").getAsString();
                } catch (Exception ignore) {
                }

                if(oldCashNoteResponseModel != null && oldCashNoteResponseModel.custHoldList != null && !oldCashNoteResponseModel.custHoldList.isEmpty()) {
                    responseHandler.onResponseSuccess(oldCashNoteResponseModel);
                } else {
                    responseHandler.onResponseFail(errorCode, errorMsg);
                }
            }

            @Override
            public void onServerError(int statusCode, String message) {
                LogTool.debug(TAG, "requestCashNoteHoldList, onServerError = " + message);
                if(responseHandler == null) {
                    return;
                }
                if(oldCashNoteResponseModel != null && oldCashNoteResponseModel.custHoldList != null && !oldCashNoteResponseModel.custHoldList.isEmpty()) {
                    responseHandler.onResponseSuccess(oldCashNoteResponseModel);
                } else {
                    responseHandler.onServerError(message);
                }
            }
        };
        // 采用串行请求
        responseHandler1.setUseSynchronousMode(true);

        String url = ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_CASH_NOTE_HOLD_LIST;
        String tag = "requestCashNoteHoldList";

        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceId, url, tag, body, responseHandler1);
    }

    /**
     * 私募基金持仓列表
     * @param responseHandler
     */
    public void requestSmFundHoldList(TradeAccountModel tradeAccount, IJavaResponseHandler<SmFundResponseModel> responseHandler) {

        // Same paged pattern for private fund holdings, collected in pfundCustHoldList.
        if(tradeAccount == null) {
            return;
        }

        LinkedHashMap<String, Object> dataMap = new LinkedHashMap<>();
        String traceId = TraceIdUtil.getTraceId(AppContext.appContext);
        dataMap.put("traceLogId", traceId);
        dataMap.put("sessionId", tradeAccount.sessionid);

        String loginToken = UserConfig.getUserToken(AppContext.appContext);
        dataMap.put("token", loginToken);
        dataMap.put("loginToken", loginToken);
        dataMap.put("operatorNo", UserConfig.getUserID(AppContext.appContext));
        dataMap.put("accountId", tradeAccount.accountid);
        dataMap.put("marginMax", tradeAccount.margin_max == null ? "0" : tradeAccount.margin_max);
        dataMap.put("acctType", tradeAccount.acctype);
        dataMap.put("aecode", tradeAccount.aecode);
        dataMap.put("session", tradeAccount.sessionid);
        dataMap.put("accountNo", tradeAccount.accountid);

        // 从第一页开始查询
        dataMap.put("page", 1);
        dataMap.put("pageSize", 999999);

        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String jsonParams = gson.toJson(dataMap);
        LogTool.debug(TAG, "requestSmFundHoldList, jsonParams = " + toMaskedJson(dataMap));
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);

        AHttpResponseHandler responseHandler1 = new HttpResponseHandler() {
            @Override
            public void onResponseSuccess(String statusCode, JsonElement response) {
                LogTool.debug(TAG, "requestSmFundHoldList, onResponseSuccess = " + response);
                if(responseHandler == null) {
                    return;
                }
                try {
                    if(response != null && response.getAsJsonObject().get("success").getAsBoolean()) {
                        SmFundResponseModel smFundResponseModel = GsonUtil.parseElement(response.getAsJsonObject().get("result"), SmFundResponseModel.class);
                        if(smFundResponseModel == null) {
                            smFundResponseModel = new SmFundResponseModel();
                        }
                        if(smFundResponseModel.pfundCustHoldList == null) {
                            smFundResponseModel.pfundCustHoldList = new ArrayList<>();
                        }
                        smFundResponseModel.accountId = tradeAccount.accountid;

                        // More than one page triggers page 2; the handler hears only once after
                        // the last page.
                        if(1 < smFundResponseModel.pages) {
                            requestSmFundHoldList(dataMap, 2, smFundResponseModel, responseHandler);
                        } else {
                            responseHandler.onResponseSuccess(smFundResponseModel);
                        }
                    } else {
                        responseHandler.onResponseFail(null, null);
                    }
                } catch (Exception e) {
                    LogTool.error(TAG, e.toString());
                    responseHandler.onResponseFail(null, null);
                }
            }

            @Override
            public void onResponseFail(int statusCode, String message, JsonElement response) {
                LogTool.debug(TAG, "requestSmFundHoldList, onResponseFail = " + message);
                if(responseHandler == null) {
                    return;
                }
                String errorCode = "";
                String errorMsg = "";
                try {
                    JsonObject responseJsonObj = response.getAsJsonObject();
                    errorCode = responseJsonObj.get("errorCode").getAsString();
                    errorMsg = responseJsonObj.get("errorMsg").getAsString();
                } catch (Exception ignore) {
                }
                responseHandler.onResponseFail(errorCode, errorMsg);
            }

            @Override
            public void onServerError(int statusCode, String message) {
                LogTool.debug(TAG, "requestSmFundHoldList, onServerError = " + message);
                if(responseHandler == null) {
                    return;
                }
                responseHandler.onServerError(message);
            }
        };
        // 采用串行请求
        responseHandler1.setUseSynchronousMode(true);

        String url = ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_SM_FUND_HOLD_LIST;
        String tag = "requestSmFundHoldList";

        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceId, url, tag, body, responseHandler1);
    }

    /** 查询私募基金持仓列表的后续分页 */
    private void requestSmFundHoldList(LinkedHashMap<String, Object> dataMap, int page, SmFundResponseModel oldSmFundResponseModel, IJavaResponseHandler<SmFundResponseModel> responseHandler) {
        // Private fund counterpart of the page loader, appending into the first page's
        // pfundCustHoldList and recursing by page number.
        String traceId = TraceIdUtil.getTraceId(AppContext.appContext);
        dataMap.put("traceLogId", traceId);
        dataMap.put("page", page);
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String jsonParams = gson.toJson(dataMap);
        LogTool.debug(TAG, "requestSmFundHoldList, jsonParams = " + toMaskedJson(dataMap));
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);

        AHttpResponseHandler responseHandler1 = new HttpResponseHandler() {
            @Override
            public void onResponseSuccess(String statusCode, JsonElement response) {
                LogTool.debug(TAG, "requestSmFundHoldList, onResponseSuccess = " + response);
                if(responseHandler == null) {
                    return;
                }
                try {
                    if(response != null && response.getAsJsonObject().get("success").getAsBoolean()) {
                        SmFundResponseModel smFundResponseModel = GsonUtil.parseElement(response.getAsJsonObject().get("result"), SmFundResponseModel.class);
                        if(smFundResponseModel == null) {
                            smFundResponseModel = new SmFundResponseModel();
                        }
                        if(smFundResponseModel.pfundCustHoldList != null && !smFundResponseModel.pfundCustHoldList.isEmpty()) {
                            oldSmFundResponseModel.pfundCustHoldList.addAll(smFundResponseModel.pfundCustHoldList);
                        }

                        if(page < smFundResponseModel.pages) {
                            requestSmFundHoldList(dataMap, (page + 1), oldSmFundResponseModel, responseHandler);
                        } else {
                            responseHandler.onResponseSuccess(oldSmFundResponseModel);
                        }
                    } else {
                        // A failed later page delivers the rows gathered so far when there are
                        // any.
                        if(oldSmFundResponseModel != null && oldSmFundResponseModel.pfundCustHoldList != null && !oldSmFundResponseModel.pfundCustHoldList.isEmpty()) {
                            responseHandler.onResponseSuccess(oldSmFundResponseModel);
                        } else {
                            responseHandler.onResponseFail(null, null);
                        }
                    }
                } catch (Exception e) {
                    LogTool.error(TAG, e.toString());
                    if(oldSmFundResponseModel != null && oldSmFundResponseModel.pfundCustHoldList != null && !oldSmFundResponseModel.pfundCustHoldList.isEmpty()) {
                        responseHandler.onResponseSuccess(oldSmFundResponseModel);
                    } else {
                        responseHandler.onResponseFail(null, null);
                    }
                }
            }

            @Override
            public void onResponseFail(int statusCode, String message, JsonElement response) {
                LogTool.debug(TAG, "requestSmFundHoldList, onResponseFail = " + message);
                if(responseHandler == null) {
                    return;
                }
                String errorCode = "";
                String errorMsg = "";
                try {
                    JsonObject responseJsonObj = response.getAsJsonObject();
                    errorCode = responseJsonObj.get("errorCode").getAsString();
                    errorMsg = responseJsonObj.get("errorMsg").getAsString();
                } catch (Exception ignore) {
                }

                if(oldSmFundResponseModel != null && oldSmFundResponseModel.pfundCustHoldList != null && !oldSmFundResponseModel.pfundCustHoldList.isEmpty()) {
                    responseHandler.onResponseSuccess(oldSmFundResponseModel);
                } else {
                    responseHandler.onResponseFail(errorCode, errorMsg);
                }
            }

            @Override
            public void onServerError(int statusCode, String message) {
                LogTool.debug(TAG, "requestSmFundHoldList, onServerError = " + message);
                if(responseHandler == null) {
                    return;
                }
                if(oldSmFundResponseModel != null && oldSmFundResponseModel.pfundCustHoldList != null && !oldSmFundResponseModel.pfundCustHoldList.isEmpty()) {
                    responseHandler.onResponseSuccess(oldSmFundResponseModel);
                } else {
                    responseHandler.onServerError(message);
                }
            }
        };
        // 采用串行请求
        responseHandler1.setUseSynchronousMode(true);

        String url = ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_SM_FUND_HOLD_LIST;
        String tag = "requestSmFundHoldList";

        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceId, url, tag, body, responseHandler1);
    }

    /**
     * 查询员工持股余额信息
     * @param tradeAccountModel
     * @param currency 币种
     * @param responseHandler
     */
    public void requestEsopBalance(TradeAccountModel tradeAccountModel, String currency, final IJavaResponseHandler responseHandler) {

        // Form-encoded request with snake_case keys and the current language, unlike the JSON
        // calls above. The result is mapped to EsopBalanceModel and handed to the handler.
        if(tradeAccountModel == null) {
            return;
        }

        String traceId = TraceIdUtil.getTraceId(AppContext.appContext);
        String token = UserConfig.getUserToken(AppContext.appContext);
        FormRequestBody body = new FormRequestBody();
        body.add("traceLogId", traceId);
        body.add("currency", currency);
        body.add("token", token);
        // margin_max falls back to "0" only when null, as in the holding list calls.
        body.add("margin_max", tradeAccountModel.margin_max == null ? "0" : tradeAccountModel.margin_max);
        body.add("acctype", tradeAccountModel.acctype);
        body.add("aecode", tradeAccountModel.aecode);
        body.add("sessionid", tradeAccountModel.sessionid);
        body.add("accountid", tradeAccountModel.accountid);
        //当前语言
        body.add("lang", LanguageUtil.getCurrentLanguageFlag());

        AHttpResponseHandler httpHandler = new HttpResponseHandler() {
            @Override
            public void onResponseSuccess(String statusCode, JsonElement response) {
                LogTool.debug(TAG, "requestEsopBalance, onResponseSuccess = " + response);
                if (responseHandler == null) {
                    return;
                }
                try {
                    if (response != null && response.getAsJsonObject().get("success").getAsBoolean()) {
                        EsopBalanceModel mEsopBalanceModel = GsonUtil.parseElement(response.getAsJsonObject().get("result"), EsopBalanceModel.class);
                        // The mapped model is passed to the handler as returned by parseElement.
                        responseHandler.onResponseSuccess(mEsopBalanceModel);
                    } else {
                        responseHandler.onResponseFail(null, null);
                    }
                } catch (Exception e) {
                    responseHandler.onResponseFail(null, null);
                    LogTool.error(TAG, e.toString());
                }
            }

            @Override
            public void onResponseFail(int statusCode, String message, JsonElement response) {
                LogTool.debug(TAG, "requestEsopBalance, onResponseFail = " + message);
                if (responseHandler == null) {
                    return;
                }
                String errorCode = "";
                String errorMsg = "";
                try {
                    JsonObject responseJsonObj = response.getAsJsonObject();
                    errorCode = responseJsonObj.get("errorCode").getAsString();
                    errorMsg = responseJsonObj.get("errorMsg").getAsString();
                } catch (Exception ignore) {
                }
                responseHandler.onResponseFail(errorCode, errorMsg);

            }

            @Override
            public void onServerError(int statusCode, String message) {
                LogTool.debug(TAG, "requestEsopBalance, onServerError = " + message);
                if (responseHandler == null) {
                    return;
                }

                responseHandler.onServerError(message);
            }
        };
        // The ESOP calls set synchronous mode off and share the tag "ESOP".
        httpHandler.setUseSynchronousMode(false);

        String url = ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_ESOP_USER_BALANCE;
        String tag = "ESOP";
        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceId, url, tag, body, httpHandler);
    }

    /**
     * 查询公司股票信息
     * @param tradeAccountModel
     * @param currency 币种
     * @param responseHandler
     */
    public void requestEsopCompanyInfo(TradeAccountModel tradeAccountModel, String currency, final IJavaResponseHandler responseHandler) {

        if(tradeAccountModel == null) {
            return;
        }

        String traceId = TraceIdUtil.getTraceId(AppContext.appContext);
        String token = UserConfig.getUserToken(AppContext.appContext);
        FormRequestBody body = new FormRequestBody();
        body.add("traceLogId", traceId);
        body.add("token", token);
        body.add("margin_max", tradeAccountModel.margin_max == null ? "0" : tradeAccountModel.margin_max);
        body.add("acctype", tradeAccountModel.acctype);
        body.add("aecode", tradeAccountModel.aecode);
        body.add("sessionid", tradeAccountModel.sessionid);
        body.add("accountid", tradeAccountModel.accountid);
        body.add("currency", currency);
        //当前语言
        body.add("lang", LanguageUtil.getCurrentLanguageFlag());

        AHttpResponseHandler httpHandler = new HttpResponseHandler() {
            @Override
            public void onResponseSuccess(String statusCode, JsonElement response) {
                LogTool.debug(TAG, "requestEsopCompanyInfo, onResponseSuccess = " + response);
                if (responseHandler == null) {
                    return;
                }
                try {
                    if (response != null && response.getAsJsonObject().get("success").getAsBoolean()) {
                        EsopCompanyInfoModel mEsopCompanyInfoModel = GsonUtil.parseElement(response.getAsJsonObject().get("result"), EsopCompanyInfoModel.class);
                        responseHandler.onResponseSuccess(mEsopCompanyInfoModel);
                        // Successful company info is also saved as JSON in UserConfig, after the
                        // handler has been called.
                        UserConfig.setEsopCompanyInfoCache(GsonUtil.toJson(mEsopCompanyInfoModel));
                    } else {
                        responseHandler.onResponseFail(null, null);
                    }
                } catch (Exception e) {
                    responseHandler.onResponseFail(null, null);
                    LogTool.error(TAG, e.toString());
                }
            }

            @Override
            public void onResponseFail(int statusCode, String message, JsonElement response) {
                LogTool.debug(TAG, "requestEsopCompanyInfo, onResponseFail = " + message);
                if (responseHandler == null) {
                    return;
                }
                String errorCode = "";
                String errorMsg = "";
                try {
                    JsonObject responseJsonObj = response.getAsJsonObject();
                    errorCode = responseJsonObj.get("errorCode").getAsString();
                    errorMsg = responseJsonObj.get("errorMsg").getAsString();
                } catch (Exception ignore) {
                }
                responseHandler.onResponseFail(errorCode, errorMsg);

            }

            @Override
            public void onServerError(int statusCode, String message) {
                LogTool.debug(TAG, "requestEsopCompanyInfo, onServerError = " + message);
                if (responseHandler == null) {
                    return;
                }
                // On a server error, previously saved company info is parsed and delivered as
                // success. The error reaches the handler only when no usable saved copy exists.
                String esopCompanyInfoStr = UserConfig.getEsopCompanyInfoCache();
                if (!TextUtils.isEmpty(esopCompanyInfoStr)) {
                    // 从缓存中获取公司信息
                    EsopCompanyInfoModel model = GsonUtil.parseElement(esopCompanyInfoStr, EsopCompanyInfoModel.class);
                    if (model != null) {
                        responseHandler.onResponseSuccess(model);
                        return;
                    }
                }
                responseHandler.onServerError(message);
            }
        };
        httpHandler.setUseSynchronousMode(false);

        String url = ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_ESOP_COMPANY_INFO;
        String tag = "ESOP";
        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceId, url, tag, body, httpHandler);
    }

    /**
     * 查询员工持股饼图数据
     * @param tradeAccountModel
     * @param currency 币种
     * @param grantType 授予类型
     * @param responseHandler
     */
    public void requestEsopPieChartData(TradeAccountModel tradeAccountModel, String currency, final String grantType, final IJavaResponseHandler responseHandler) {

        if(tradeAccountModel == null) {
            return;
        }

        String traceId = TraceIdUtil.getTraceId(AppContext.appContext);
        String token = UserConfig.getUserToken(AppContext.appContext);
        FormRequestBody body = new FormRequestBody();
        body.add("traceLogId", traceId);
        body.add("grant_type", grantType);
        body.add("token", token);
        body.add("margin_max", tradeAccountModel.margin_max == null ? "0" : tradeAccountModel.margin_max);
        body.add("acctype", tradeAccountModel.acctype);
        body.add("aecode", tradeAccountModel.aecode);
        body.add("sessionid", tradeAccountModel.sessionid);
        body.add("accountid", tradeAccountModel.accountid);
        body.add("currency", currency);
        //当前语言
        body.add("lang", LanguageUtil.getCurrentLanguageFlag());

        AHttpResponseHandler httpHandler = new HttpResponseHandler() {
            @Override
            public void onResponseSuccess(String statusCode, JsonElement response) {
                LogTool.debug(TAG, "requestEsopPieChartData, onResponseSuccess = " + response);
                if (responseHandler == null) {
                    return;
                }
                try {
                    if (response != null && response.getAsJsonObject().get("success").getAsBoolean()) {
                        EsopPieChartModel mEsopPieChartModel = GsonUtil.parseElement(response.getAsJsonObject().get("result"), EsopPieChartModel.class);
                        // The request's grantType is written onto the model so the handler knows
                        // which grant type the chart shows. A null result throws here and is
                        // reported as a plain failure.
                        mEsopPieChartModel.grantType = grantType;
                        responseHandler.onResponseSuccess(mEsopPieChartModel);
                    } else {
                        responseHandler.onResponseFail(null, null);
                    }
                } catch (Exception e) {
                    responseHandler.onResponseFail(null, null);
                    LogTool.error(TAG, e.toString());
                }
            }

            @Override
            public void onResponseFail(int statusCode, String message, JsonElement response) {
                LogTool.debug(TAG, "requestEsopPieChartData, onResponseFail = " + message);
                if (responseHandler == null) {
                    return;
                }
                String errorCode = "";
                String errorMsg = "";
                try {
                    JsonObject responseJsonObj = response.getAsJsonObject();
                    errorCode = responseJsonObj.get("errorCode").getAsString();
                    errorMsg = responseJsonObj.get("errorMsg").getAsString();
                } catch (Exception ignore) {
                }
                responseHandler.onResponseFail(errorCode, errorMsg);

            }

            @Override
            public void onServerError(int statusCode, String message) {
                LogTool.debug(TAG, "requestEsopPieChartData, onServerError = " + message);
                if (responseHandler == null) {
                    return;
                }
                responseHandler.onServerError(message);
            }
        };
        httpHandler.setUseSynchronousMode(false);

        String url = ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_ESOP_GRANT_RSANDOPTION;
        String tag = "ESOP";
        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceId, url, tag, body, httpHandler);
    }

    /**
     * 查询员工持股股票市值信息
     * @param tradeAccountModel
     * @param currency 币种
     * @param responseHandler
     */
    public void requestEsopStockValue(TradeAccountModel tradeAccountModel, String currency, final IJavaResponseHandler responseHandler) {

        if(tradeAccountModel == null) {
            return;
        }

        String traceId = TraceIdUtil.getTraceId(AppContext.appContext);
        String token = UserConfig.getUserToken(AppContext.appContext);
        FormRequestBody body = new FormRequestBody();
        body.add("traceLogId", traceId);
        body.add("token", token);
        body.add("margin_max", tradeAccountModel.margin_max == null ? "0" : tradeAccountModel.margin_max);
        body.add("acctype", tradeAccountModel.acctype);
        body.add("aecode", tradeAccountModel.aecode);
        body.add("sessionid", tradeAccountModel.sessionid);
        body.add("accountid", tradeAccountModel.accountid);
        body.add("currency", currency);
        //当前语言
        body.add("lang", LanguageUtil.getCurrentLanguageFlag());

        AHttpResponseHandler httpHandler = new HttpResponseHandler() {
            @Override
            public void onResponseSuccess(String statusCode, JsonElement response) {
                LogTool.debug(TAG, "requestEsopStockValue, onResponseSuccess = " + response);
                if (responseHandler == null) {
                    return;
                }
                try {
                    if (response != null && response.getAsJsonObject().get("success").getAsBoolean()) {
                        EsopStockValueModel mEsopStockValueModel = GsonUtil.parseElement(response.getAsJsonObject().get("result"), EsopStockValueModel.class);
                        responseHandler.onResponseSuccess(mEsopStockValueModel);
                    } else {
                        responseHandler.onResponseFail(null, null);
                    }
                } catch (Exception e) {
                    responseHandler.onResponseFail(null, null);
                    LogTool.error(TAG, e.toString());
                }
            }

            @Override
            public void onResponseFail(int statusCode, String message, JsonElement response) {
                LogTool.debug(TAG, "requestEsopStockValue, onResponseFail = " + message);
                if (responseHandler == null) {
                    return;
                }
                String errorCode = "";
                String errorMsg = "";
                try {
                    JsonObject responseJsonObj = response.getAsJsonObject();
                    errorCode = responseJsonObj.get("errorCode").getAsString();
                    errorMsg = responseJsonObj.get("errorMsg").getAsString();
                } catch (Exception e) {
                    // When the body cannot be read, a non-zero HTTP status becomes the error code
                    // string, so 500 becomes "500". A zero status leaves the code empty.
                    if(0 != statusCode) {
                        errorCode = "" + statusCode;
                    }
                }
                responseHandler.onResponseFail(errorCode, errorMsg);

            }

            @Override
            public void onServerError(int statusCode, String message) {
                LogTool.debug(TAG, "requestEsopStockValue, onServerError = " + message);
                if (responseHandler == null) {
                    return;
                }
                responseHandler.onServerError(message);
            }
        };
        httpHandler.setUseSynchronousMode(false);

        String url = ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_ESOP_STOCK_VALUE;
        String tag = "ESOP";
        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceId, url, tag, body, httpHandler);
    }

    /**
     * 查询员工期权行权窗口状态
     * @param tradeAccountModel
     * @param currency 币种
     * @param responseHandler
     */
    public void requestEsopWindowStatus(TradeAccountModel tradeAccountModel, String currency, final IJavaResponseHandler responseHandler) {

        if(tradeAccountModel == null) {
            return;
        }

        String traceId = TraceIdUtil.getTraceId(AppContext.appContext);
        String token = UserConfig.getUserToken(AppContext.appContext);
        FormRequestBody body = new FormRequestBody();
        body.add("traceLogId", traceId);
        body.add("token", token);
        body.add("margin_max", tradeAccountModel.margin_max == null ? "0" : tradeAccountModel.margin_max);
        body.add("acctype", tradeAccountModel.acctype);
        body.add("aecode", tradeAccountModel.aecode);
        body.add("sessionid", tradeAccountModel.sessionid);
        body.add("accountid", tradeAccountModel.accountid);
        body.add("currency", currency);
        //当前语言
        body.add("lang", LanguageUtil.getCurrentLanguageFlag());

        AHttpResponseHandler httpHandler = new HttpResponseHandler() {
            @Override
            public void onResponseSuccess(String statusCode, JsonElement response) {
                LogTool.debug(TAG, "requestEsopWindowStatus, onResponseSuccess = " + response);
                if (responseHandler == null) {
                    return;
                }
                try {
                    if (response != null && response.getAsJsonObject().get("success").getAsBoolean()) {
                        JsonObject resultJsonObject = response.getAsJsonObject().get("result").getAsJsonObject();
                        // Only the status string is passed on. A missing status throws and is
                        // reported as a plain failure.
                        String status = resultJsonObject.get("status").getAsString();
                        responseHandler.onResponseSuccess(status);
                    } else {
                        responseHandler.onResponseFail(null, null);
                    }
                } catch (Exception e) {
                    responseHandler.onResponseFail(null, null);
                    LogTool.error(TAG, e.toString());
                }
            }

            @Override
            public void onResponseFail(int statusCode, String message, JsonElement response) {
                LogTool.debug(TAG, "requestEsopWindowStatus, onResponseFail = " + message);
                if (responseHandler == null) {
                    return;
                }
                String errorCode = "";
                String errorMsg = "";
                try {
                    JsonObject responseJsonObj = response.getAsJsonObject();
                    errorCode = responseJsonObj.get("errorCode").getAsString();
                    errorMsg = responseJsonObj.get("errorMsg").getAsString();
                } catch (Exception ignore) {
                }
                responseHandler.onResponseFail(errorCode, errorMsg);

            }

            @Override
            public void onServerError(int statusCode, String message) {
                LogTool.debug(TAG, "requestEsopWindowStatus, onServerError = " + message);
                if (responseHandler == null) {
                    return;
                }
                responseHandler.onServerError(message);
            }
        };
        httpHandler.setUseSynchronousMode(false);

        String url = ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_ESOP_WINDOW_STATUS;
        String tag = "ESOP";
        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceId, url, tag, body, httpHandler);
    }
}
