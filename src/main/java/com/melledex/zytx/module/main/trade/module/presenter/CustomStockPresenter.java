/*
 * Keeps the user's watch list of stocks in step between the local database table and the server,
 * and fetches per-stock data: hot and searched stocks, news and notice flags, important events,
 * price alerts, roadshow status, and quote states that choose the market ordering.
 * putUserFavStocks schedules a delayed job, and only the last call within the delay starts it. The
 * job reads the local table, fetches the server list through getOptionalStock, compares MD5 hashes
 * kept in fields and in UserConfig, merges or replaces rows, and sends the result back through
 * syncFavStocks and updateOptionalStock. Each request builds a JSON body, posts it with
 * ServerApiClient and handles the reply in an HttpResponseHandler subclass. Results go out through
 * callbacks or EventBus events, and the singleton's maps and set cache per-stock state between
 * calls.
 */
package com.melledex.zytx.module.main.trade.module.presenter;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.melledex.base.http.AHttpResponseHandler;
import com.melledex.base.log.LogTool;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.QuoteTradeStateEnum;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.db.CustomStock;
import com.melledex.zytx.db.DatabaseHelper;
import com.melledex.zytx.event.stock.CustomStockSortEvent;
import com.melledex.zytx.event.stock.StockMarketSortChangeEvent;
import com.melledex.zytx.http.IJavaResponseHandler;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.response.HttpResponseHandler;
import com.melledex.zytx.module.main.market.CustomGroupManager;
import com.melledex.zytx.module.main.trade.db.CustomStockDaoHelper;
import com.melledex.zytx.module.main.trade.module.ui.NewIndexFragment;
import com.melledex.zytx.module.stock.model.OptionalStockModel;
import com.melledex.zytx.module.stock.model.S2CKeepAliveModel;
import com.melledex.zytx.module.stock.model.StockpicksInfoModel;
import com.melledex.zytx.statistics.StatisticsHelper;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.utils.HashUtil;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.utils.TraceIdUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.dao.AbstractDao;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Single shared presenter. Its fields hold hashes, timestamps and per-stock caches that several
 * request methods read and write, so all callers must reach it through getInstance.
 */
public class CustomStockPresenter {

    private static final String TAG = "CustomStockPresenter";
    //保存MD5校验，避免重复操作
    public String lastServerStockMD5;
    /**
     * MD5 of the server list JSON from the last getOptionalStock reply, taken after sorting and
     * before pending-delete entries are removed. The sync job compares lastServerStockMD5 with it
     * and skips the merge when the server list has not changed since the last completed sync.
     */
    public String currServerStockMD5;
    /**
     * MD5 of the whole last price-alert reply. queryStockPriceAlertStatus returns early when a new
     * reply hashes to the same value. clearPriceAlert resets it to null, so the next reply is
     * always processed.
     */
    public String lastAllStockAlertDataMD5;
    /**
     * MD5 of the last roadshow-status reply. It is compared and updated only when
     * queryStockRoadShowStatus is called with isNeedUpdateAll set to true.
     */
    public String lastAllRoadShowDataMD5;
    /**
     * volatile lets the double-checked locking in getInstance hand a fully constructed instance to
     * other threads.
     */
    private static volatile CustomStockPresenter instance;
    /**
     * Time in milliseconds when stockpicksJY last saw an HK-group quote in an open-like state. HK
     * ordering stays in effect for 10 minutes (600,000 ms) after that sighting. The field is reset
     * to 0 when HK is resting while the SH/SZ group trades.
     */
    private long hkTraddingTime = 0;// 开始交易时间
    /**
     * Start time of the last sync job that got past the throttle. It is used to drop runs that
     * come within 3 seconds of it.
     */
    private long lastSyncStockTime = 0;
    /**
     * Watch-list sync job. putUserFavStocks posts it with a delay and removes any pending copy
     * first, so a burst of changes leads to a single run.
     */
    private Runnable putUserFavStocksRunnable = new Runnable(){
        @Override
        public void run() {
            // Throttle: a run starting less than 3000 ms after the previous accepted run does
            // nothing. For example, with runs at t=0 and t=2500 ms the second is dropped, while a
            // run at t=3100 ms goes ahead.
            if(System.currentTimeMillis() - lastSyncStockTime < 3*1000){
                return;
            }
            lastSyncStockTime = System.currentTimeMillis();
            // The table read and the network round trip are queued on StatisticsHelper instead of
            // running inside this Runnable.
            StatisticsHelper.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    //同步本地自选股到服务器
                    final List<CustomStock> list = CustomStockDaoHelper.queryList(AppContext.appContext);
                    // Local rows become request models in table order. Null rows, and rows whose
                    // name equals the fixed literal below, are left out, so such rows are neither
                    // compared with nor uploaded to the server.
                    final List<OptionalStockModel> optionalStockModelList = new ArrayList<>();
                    if (list != null) {
                        int size = list.size();
                        if (size > 0) {
                            CustomStock customStock;
                            for (int i = 0; i < size; i++) {
                                customStock = list.get(i);
                                if (customStock != null) {
                                    if (!"未知股票".equals(customStock.getName())) {
                                        OptionalStockModel optionalStockModel = new OptionalStockModel();
                                        optionalStockModel.code = customStock.getCode();
                                        // The row's flag column is sent as the market, and its
                                        // sort value is carried along unchanged.
                                        optionalStockModel.market = customStock.getFlag();
                                        optionalStockModel.sort = customStock.getSort();
                                        optionalStockModelList.add(optionalStockModel);
                                    }
                                }
                            }
                        }
                    }
                    // getOptionalStock returns at once without calling back when the user id is
                    // empty, so the job ends quietly in that case.
                    getOptionalStock(UserConfig.getUserID(AppContext.appContext), new OnGetOptionalStockCallback() {
                        @Override
                        public void onGetOptionalStock(List<OptionalStockModel> optionalStockModelListServer) {
                            // Nothing to merge when both lists are empty. No hash is stored, and
                            // no event is posted.
                            if(optionalStockModelList.isEmpty() && (optionalStockModelListServer == null || optionalStockModelListServer.isEmpty())){
                                return;
                            }

                            // From here on the server list is non-null, so the size checks and
                            // loops below need no null guard.
                            if(optionalStockModelListServer == null){
                                optionalStockModelListServer = new ArrayList<>();
                            }

                            try {
                                // After a process start the in-memory hash is null. It is then
                                // taken from the value UserConfig saved at the end of the last
                                // completed sync.
                                if(lastServerStockMD5 == null){
                                    String tempMd5 = UserConfig.getCustomStockMD5();
                                    if(tempMd5 != null){
                                        lastServerStockMD5 = tempMd5;
                                    }
                                }

                                // The skip check applies only when the local list has entries or
                                // the server list is empty. An empty local list with a non-empty
                                // server list always goes on to the merge, so server rows get
                                // written back into the table.
                                if(!optionalStockModelList.isEmpty() || optionalStockModelListServer.isEmpty()){
                                    // The job skips only when a previous hash exists,
                                    // UserConfig.getCustomGroupSyncStatus() is true, and the
                                    // current server hash matches the previous one.
                                    if(lastServerStockMD5 != null && UserConfig.getCustomGroupSyncStatus()){
                                        if(lastServerStockMD5.equals(currServerStockMD5)){
                                            return; // 本地数据和服务器同步成功后
                                        }
                                    }
                                }
                                // Records the hash of the server list being merged now. It is
                                // saved to UserConfig at the end of this callback only if the
                                // merge gets that far without returning early.
                                lastServerStockMD5 = currServerStockMD5; // 进入了同步逻辑，设置lastStockMD5

                            } catch (Exception e) {
                                // A hashing or config error is printed and the merge still goes
                                // ahead, so a failure here never blocks syncing.
                                e.printStackTrace();
                            }

                            // 无论本地自选股是否一致，如果已经更新过自选股，则以服务器为准
                            if(UserConfig.getCustomStockUpdateStatus()){
                                UserConfig.setCustomStockUpdateStatus(false);
                                // The local entries are dropped from memory and from the table.
                                // The merge below then fills the table from the server list alone.
                                if(!optionalStockModelList.isEmpty() ) { // 本地自选股不为空，则清空本地
                                    // 如果已经更新过了，则服务器数据为空，本地数据设置为空
                                    optionalStockModelList.clear();
                                    // After this call the local table is empty. Both branches
                                    // below insert server rows into it afresh.
                                    CustomStockDaoHelper.deleteAll(AppContext.appContext);
                                    // With both sides now empty the run ends here. The UI is told
                                    // to re-sort, and the hash of an empty list is saved so the
                                    // next run can skip.
                                    if (optionalStockModelListServer.isEmpty()) {
                                        CustomStockSortEvent customStockSortEvent = new CustomStockSortEvent();
                                        EventBus.getDefault().post(customStockSortEvent);
                                        // 设置服务器自选股同步MD5
                                        try {
                                            // Hashes the JSON of an empty list the same way
                                            // getOptionalStock hashes a server reply, so a later
                                            // empty server list compares equal to this stored
                                            // value.
                                            String json = GsonUtil.toJson(new ArrayList<OptionalStockModel>());
                                            String md5 = HashUtil.MD5.md5(json);
                                            lastServerStockMD5 = md5;
                                            UserConfig.setCustomStockMD5(md5);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        return;
                                    }
                                }

                            }

                            // When server and local entries together exceed CUSTOM_STOCK_MAX, the
                            // table is rebuilt with server rows first and local rows after them.
                            // Otherwise, server rows missing locally are appended and everything
                            // is kept.
                            if ((optionalStockModelListServer.size() + optionalStockModelList.size() > CustomStockDaoHelper.CUSTOM_STOCK_MAX)) {//服务端加上本地超过500直接以服务端为准，删除本地自选股
                                // The whole table is cleared through the DAO. A failure here is
                                // swallowed and the inserts still follow.
                                AbstractDao customStockDao = DatabaseHelper.getInstance(AppContext.appContext).getCustomStockDao();
                                try {
                                    customStockDao.deleteAll();
                                } catch (Exception e) {
                                }
                                // Server rows are inserted in the sorted order that
                                // getOptionalStock produced.
                                int serverOptionStockSize = optionalStockModelListServer.size();
                                for (int i = 0; i < serverOptionStockSize; i++) {
                                    // Stops after CUSTOM_STOCK_MAX server rows, so the table never
                                    // starts with more server rows than the limit.
                                    if (i >= CustomStockDaoHelper.CUSTOM_STOCK_MAX) {
                                        break;
                                    }
                                    OptionalStockModel optionalStockModel = optionalStockModelListServer.get(i);
                                    if (optionalStockModel != null) {
                                        // Each row is inserted with empty strings in the first and
                                        // last text arguments; the model's code and market are
                                        // passed as given.
                                        CustomStockDaoHelper.insertCustomStock(AppContext.appContext, "", optionalStockModel.code, optionalStockModel.market, "");
                                    }
                                }
                                // Any room left is filled with the first local entries. For
                                // example, with a limit of 10, 6 server and 7 local entries make
                                // 13 > 10. All 6 server rows go in, targetSize = 10 - 6 = 4, and
                                // the first 4 local entries follow. When the server list alone
                                // reaches the limit, no local row is added and nothing is
                                // uploaded.
                                if (serverOptionStockSize < CustomStockDaoHelper.CUSTOM_STOCK_MAX) {
                                    int targetSize = CustomStockDaoHelper.CUSTOM_STOCK_MAX - serverOptionStockSize;
                                    // targetSize is capped at the local count, so the loop below
                                    // never reads past the end of the local list.
                                    if (optionalStockModelList.size() < targetSize) {
                                        targetSize = optionalStockModelList.size();
                                    }
                                    OptionalStockModel optionalStockModel;
                                    // Collects the local entries whose insert returned a row, so
                                    // an upload happens only when at least one local entry really
                                    // went back into the table.
                                    final List<OptionalStockModel> successList = new ArrayList<>();
                                    for (int i = 0; i < targetSize; i++) {
                                        optionalStockModel = optionalStockModelList.get(i);
                                        CustomStock customStock = CustomStockDaoHelper.insertCustomStock(AppContext.appContext, "", optionalStockModel.code, optionalStockModel.market, "");
                                        if (customStock != null) {
                                            successList.add(optionalStockModel);
                                        }
                                    }
                                    if (!successList.isEmpty()) {
                                        // The local table, now holding the server entries and the
                                        // re-inserted local entries, is sent here.
                                        syncFavStocks(null);
                                    }

                                    // The re-sort event and the added flag are raised only when
                                    // the server supplied at least one row.
                                    if (serverOptionStockSize > 0) {
                                        CustomStockSortEvent customStockSortEvent = new CustomStockSortEvent();
                                        EventBus.getDefault().post(customStockSortEvent);
                                        setOptionStocksHasAdded();
                                    }
                                }
                            } else {
                                // Merge branch: the combined total fits within the limit, so no
                                // entry is dropped.
                                int size = optionalStockModelListServer.size();
                                if (size > 0) {
                                    OptionalStockModel optionalStockModel;
                                    List<OptionalStockModel> temp = null;

                                    // For each non-null server entry, a linear scan of the local
                                    // list looks for the same code and market. Entries without a
                                    // match are gathered in temp. For example, local [A/M1, B/M1]
                                    // and server [B/M1, C/M2] leave temp = [C/M2].
                                    for (OptionalStockModel optionalStockModelServer : optionalStockModelListServer) {
                                        if(optionalStockModelServer == null){
                                            continue;
                                        }
                                        boolean bContain = false;
                                        // Because temp is appended only after the outer loop,
                                        // server entries are matched only against the original
                                        // local entries and not against each other.
                                        for (int j = 0; j < optionalStockModelList.size(); j++) {
                                            optionalStockModel = optionalStockModelList.get(j);
                                            // Both code and market must be equal. The same code
                                            // under a different market counts as a different
                                            // stock.
                                            if (optionalStockModelServer.code.equals(optionalStockModel.code) && optionalStockModelServer.market.equals(optionalStockModel.market)) {
                                                bContain = true;
                                                break;
                                            }
                                        }
                                        if (!bContain) {
                                            if (temp == null) {
                                                temp = new ArrayList<>();
                                            }
                                            temp.add(optionalStockModelServer);
                                        }
                                    }
                                    // Missing server entries are appended to the local list, so
                                    // they are part of the upload, and are inserted into the
                                    // table. Entries already present on both sides are not
                                    // inserted again.
                                    if (temp != null) {
                                        optionalStockModelList.addAll(temp);
                                        for (OptionalStockModel optionalStockModel2 : temp) {
                                            CustomStockDaoHelper.insertCustomStock(AppContext.appContext, "", optionalStockModel2.code, optionalStockModel2.market, "");
                                        }
                                    }

                                }
                                // The merged list, with local entries first and then the newly
                                // found server entries, is uploaded so the server matches the
                                // table.
                                if (!optionalStockModelList.isEmpty()) {
                                    syncFavStocks(optionalStockModelList);
                                }
                                if (size > 0) {
                                    CustomStockSortEvent customStockSortEvent = new CustomStockSortEvent();
                                    EventBus.getDefault().post(customStockSortEvent);
                                    // The event and the added flag are raised whenever the server
                                    // list was non-empty, even if every server entry already
                                    // existed locally.
                                    setOptionStocksHasAdded();
                                }
                            }

                            // 如果服务器返回数据和客户端正常执行，设置服务器MD5
                            UserConfig.setCustomStockMD5(lastServerStockMD5);
                        }

                        // Failure callbacks leave the table and the stored hash untouched, so the
                        // job ends with no local change.
                        @Override
                        public void onResponseFail(int errorCode, String errorMsg) {
                        }

                        @Override
                        public void onResponseFail(String errorCode, String errorMsg) {

                        }


                        @Override
                        public void onServerError() {

                        }
                    });
                }
            });

        }
    };

    /**
     * Double-checked locking: the unlocked check avoids taking the lock once the instance exists.
     * The second check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static CustomStockPresenter getInstance() {
        if (instance == null) {
            synchronized (CustomStockPresenter.class) {
                if (instance == null) {
                    instance = new CustomStockPresenter();
                }
            }
        }

        return instance;
    }


    /**
     * Private, so getInstance is the only way to obtain the presenter.
     */
    private CustomStockPresenter() {
    }

    /**
     * 添加自选股
     *
     * @param stockCode      股票code
     * @param market         股票市场
     * @param operatorNo     操作用户
     */
    public void addOptionalStock(final String stockCode, final String market, final String operatorNo) {
        // The added flag is set before the user id check, so it is recorded even when no request
        // goes out.
        setOptionStocksHasAdded();
        if(TextUtils.isEmpty(operatorNo)){
            return;
        }

        // 如果上传到服务器的标的和需要删除的标的相同，则从待删除列表删除
        if(CustomGroupManager.getInstance().getNeedDeleteStockList().size() > 0
                && CustomGroupManager.getInstance().getNeedDeleteStockList().contains(market+stockCode)){
            // Pending deletes are keyed by market followed by code; for example, market M and code
            // 123 give M123. Re-adding a stock removes its pending delete, so getOptionalStock
            // stops filtering it out of server replies. updateNeedDelStocks then saves the
            // shortened list.
            CustomGroupManager.getInstance().getNeedDeleteStockList().remove(market+stockCode);
            CustomGroupManager.getInstance().updateNeedDelStocks();
        }

        //请求接口数据
        String traceId = TraceIdUtil.getTraceId(AppContext.appContext);
        // A LinkedHashMap keeps the keys in insertion order in the JSON body.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("traceLogId", traceId);
        params.put("code", stockCode);
        params.put("market", market);
        params.put("operatorNo", operatorNo);
        // The token comes from getUserTokenForEncode, the same value updateOptionalStock checks
        // before it sends anything.
        params.put("token", UserConfig.getUserTokenForEncode(AppContext.appContext));

        // HTML escaping is off, so characters such as <, >, &, = and ' in values are written as
        // they are instead of as unicode escapes.
        String jsonParams = new GsonBuilder().disableHtmlEscaping().create().toJson(params);
        LogTool.debug(TAG, "addOptionalStock, traceLogId = " + traceId + ", code = " + stockCode + ", market = " + market);
        // The body is sent with the JSON media type and UTF-8 charset. The same construction is
        // used by every request in this class.
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);
        AHttpResponseHandler jsonHandler = new HttpResponseHandler() {
            @Override
            public void onServerError(int statusCode, String error_msg) {
                LogTool.debug(TAG, "addOptionalStock, onServerError = " + error_msg);

                // A server error or a failed reply sets the custom stock sync status to false. A
                // success only logs.
                UserConfig.putCustomStockSyncStatus(false);
            }
            @Override
            public void onResponseSuccess(String success_msg, JsonElement response) {
                LogTool.debug(TAG, "addOptionalStock, onResponseSuccess = " + response);
            }
            @Override
            public void onResponseFail(int code, String errorMsg, JsonElement response) {
                LogTool.debug(TAG, "addOptionalStock, onResponseFail = " + errorMsg);

                UserConfig.putCustomStockSyncStatus(false);
            }

        };
        // Synchronous mode is set on every handler in this class except the one in
        // queryStockRoadshowInfo.
        jsonHandler.setUseSynchronousMode(true);

        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceId, ServerApiConstants.KAPIHost + ServerApiConstants.URL_ADD_OPTIONAL_STOCK, "addOptionalStock", requestBody, jsonHandler);
        List<String> needDelStocks = new ArrayList<>();
        needDelStocks.add(market+stockCode);
    }

    /**
     * 检测新消息和公告
     *
     * @param category       信息种类
     * @param lastestTime    上次请求时间
     * @param listStock      MarketCode
     * @param responseHandler  回调
     */
    public void checkInformationHasNewMessage(final int category, final String lastestTime, final List<String> listStock, final IJavaResponseHandler responseHandler) {
        // With a null or empty stock list nothing is sent and the handler is never called.
        if (listStock != null && !listStock.isEmpty()) {
            //请求接口数据
            String traceId = TraceIdUtil.getTraceId(AppContext.appContext);
            // The body keys are traceLogId, category, lastestTime and listStock, in that order;
            // the list is serialized as a JSON array.
            Map<String, Object> params = new LinkedHashMap<>();
            params.put("traceLogId", traceId);
            params.put("category", category);
            params.put("lastestTime", lastestTime);
            params.put("listStock", listStock);

            String jsonParams = new GsonBuilder().disableHtmlEscaping().create().toJson(params);
            RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);

            LogTool.debug(TAG, "checkInformationHasNewMessage, jsonParams = " + jsonParams);

            AHttpResponseHandler jsonHandler = new HttpResponseHandler() {
                @Override
                public void onServerError(int statusCode, String error_msg) {
                    LogTool.debug(TAG, "checkInformationHasNewMessage, onServerError = " + error_msg);

                    if (responseHandler != null) {
                        // Failures carry no detail: the handler always gets onResponseFail(null,
                        // null).
                        responseHandler.onResponseFail(null, null);
                    }
                }

                @Override
                public void onResponseSuccess(String success_msg, JsonElement response) {
                    LogTool.debug(TAG, "checkInformationHasNewMessage, onResponseSuccess = " + response);

                    if (responseHandler != null) {
                        try {
                            //result: true, false
                            boolean result = response.getAsJsonObject().get("result").getAsBoolean();
                            // The reply must be an object with a boolean result field. If the
                            // field is absent or of another type, the exception is swallowed and
                            // the handler gets no call at all.
                            responseHandler.onResponseSuccess(new Boolean(result));
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void onResponseFail(int code, String errorMsg, JsonElement response) {
                    LogTool.debug(TAG, "checkInformationHasNewMessage, onResponseFail = " + errorMsg);

                    if (responseHandler != null) {
                        responseHandler.onResponseFail(null, null);
                    }
                }
            };
            // Synchronous mode, as in the other check requests.
            jsonHandler.setUseSynchronousMode(true);

            ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceId, ServerApiConstants.KAPIHost + ServerApiConstants.URL_CHECK_INFORMATION_HAS_NEW, "checkInformationHasNewMessage", requestBody, jsonHandler);

        }
    }

    /**
     * 检测公告是否由新消息
     *
     * @param lastestTime      上次请求时间
     * @param marketAndCode    MarketCode
     * @param responseHandler  回调
     */
    public void checkNoticeHasNewMessage(final String lastestTime, final List<String> marketAndCode, final IJavaResponseHandler responseHandler) {
        // Same flow as checkInformationHasNewMessage, except the body has no trace id, uses the
        // keys latestTime and marketAndCodes, and null is passed as the trace id to the client.
        if (marketAndCode != null && !marketAndCode.isEmpty()) {
            Map<String, Object> params = new LinkedHashMap<>();
            params.put("latestTime", lastestTime);
            params.put("marketAndCodes", marketAndCode);

            String jsonParams = new GsonBuilder().disableHtmlEscaping().create().toJson(params);
            RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);

            LogTool.debug(TAG, "checkNoticeHasNewMessage, jsonParams = " + jsonParams);

            AHttpResponseHandler jsonHandler = new HttpResponseHandler() {
                @Override
                public void onServerError(int statusCode, String error_msg) {
                    LogTool.debug(TAG, "checkNoticeHasNewMessage, onServerError = " + error_msg);

                    if (responseHandler != null) {
                        responseHandler.onResponseFail(null, null);
                    }
                }

                @Override
                public void onResponseSuccess(String success_msg, JsonElement response) {
                    LogTool.debug(TAG, "checkNoticeHasNewMessage, onResponseSuccess = " + response);

                    if (responseHandler != null) {
                        try {
                            //result: true, false
                            boolean result = response.getAsJsonObject().get("result").getAsBoolean();
                            // As above, the handler gets a Boolean only when result parses as a
                            // boolean. Otherwise neither handler method is called.
                            responseHandler.onResponseSuccess(new Boolean(result));
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void onResponseFail(int code, String errorMsg, JsonElement response) {
                    LogTool.debug(TAG, "checkNoticeHasNewMessage, onResponseFail = " + errorMsg);

                    if (responseHandler != null) {
                        responseHandler.onResponseFail(null, null);
                    }
                }
            };
            jsonHandler.setUseSynchronousMode(true);

            ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(null, ServerApiConstants.KAPIHost + ServerApiConstants.URL_CHECK_NOTICE_HAS_NEW, "checkNoticeHasNewMessage", requestBody, jsonHandler);

        }
    }

    /**
     * Empties the alert set and forgets the reply hash. isAddPriceAlert then answers false until
     * the next query, and that query is processed even if its reply is unchanged.
     */
    public void clearPriceAlert() {
        stockCodeSetForPriceAlert.clear();
        lastAllStockAlertDataMD5 = null;
    }

    /**
     * 删除自选股
     *
     * @param stockCode      股票code
     * @param market         股票市场
     * @param operatorNo     操作用户
     */
    public void delOptionalStock(String stockCode, String market, String operatorNo) {
        // With no user id, nothing is sent.
        if(TextUtils.isEmpty(operatorNo)){
            return;
        }

        //请求接口数据
        String traceId = TraceIdUtil.getTraceId(AppContext.appContext);
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("traceLogId", traceId);
        params.put("code", stockCode);
        params.put("market", market);
        params.put("operatorNo", operatorNo);
        // The same key set as addOptionalStock, sent to the delete endpoint.
        params.put("token", UserConfig.getUserTokenForEncode(AppContext.appContext));

        String jsonParams = new GsonBuilder().disableHtmlEscaping().create().toJson(params);
        LogTool.debug(TAG, "delOptionalStock, traceLogId = " + traceId + ", code = " + stockCode + ", market = " + market);
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);
        // Failures set the custom stock sync status to false, as in addOptionalStock. A success
        // only logs.
        AHttpResponseHandler jsonHandler = new HttpResponseHandler() {
            @Override
            public void onServerError(int statusCode, String error_msg) {
                LogTool.debug(TAG, "delOptionalStock, onServerError = " + error_msg);

                UserConfig.putCustomStockSyncStatus(false);

            }

            @Override
            public void onResponseSuccess(String success_msg, JsonElement response) {
                LogTool.debug(TAG, "delOptionalStock, onResponseSuccess = " + response);
            }

            @Override
            public void onResponseFail(int code, String errorMsg, JsonElement response) {
                LogTool.debug(TAG, "delOptionalStock, onResponseFail = " + errorMsg);

                UserConfig.putCustomStockSyncStatus(false);
            }
        };
        jsonHandler.setUseSynchronousMode(true);

        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceId, ServerApiConstants.KAPIHost + ServerApiConstants.URL_DEL_OPTIONAL_STOCK, "delOptionalStock", requestBody, jsonHandler);
    }

    /**
     * Falls back to the reply that getStockFundSearchRecordByFilter cached for the same markets
     * list. It returns true only when a cached string existed and the callback got its parsed
     * list. A missing entry, a parse error or a null markets list gives false, and the caller then
     * reports the failure. The callback must be non-null, and every caller checks this first.
     */
    private boolean getHotFundFromCache( final OnGetHotStockCallback callback, final List<String> markets){
        try {
            final SharedPreferences sp = AppConfig.initSharedPreferences(AppContext.appContext);
            // The cache key uses the list's toString, so order matters: markets [A, B] use the key
            // hotStock_[A, B], which [B, A] does not match.
            String str = sp.getString("hotStock_" + markets.toString(), "");
            if (!TextUtils.isEmpty(str)) {
                JsonElement jsonElement = GsonUtil.parseElement(str, JsonElement.class);
                List<OptionalStockModel> list =  GsonUtil.parseElement(jsonElement, new TypeToken<ArrayList<OptionalStockModel>>(){}.getType());
                callback.onGetHotStock(list);
                return true;
            }
        }catch (Exception e){
            //do nothing
        }
        // Any exception while reading or parsing lands here as a plain cache miss.
        return false;
    }

    /**
     * 获取热搜股列表
     *
     * @param callback
     */
    public void getHotStock(final OnGetHotStockCallback callback) {
        // The body carries only the trace id.
        String traceId = TraceIdUtil.getTraceId(AppContext.appContext);
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("traceLogId", traceId);
        String jsonParams = new GsonBuilder().disableHtmlEscaping().create().toJson(params);

        LogTool.debug(TAG, "getHotStock, jsonParams = " + jsonParams);
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);
        AHttpResponseHandler jsonHandler = new HttpResponseHandler() {
            @Override
            public void onServerError(int statusCode, String error_msg) {
                LogTool.debug(TAG, "getHotStock, onServerError = " + error_msg);
                if (callback == null) {
                    return;
                }
                // A null callback turns every outcome into a no-op. Each callback path checks this
                // first.
                callback.onServerError();
            }

            @Override
            public void onResponseSuccess(String success_msg, JsonElement response) {
                LogTool.debug(TAG, "getHotStock, onResponseSuccess = " + response);
                if (callback == null) {
                    return;
                }
                if (response != null) {
                    try {
                        JsonObject responseData = response.getAsJsonObject();
                        // When success is true, result is parsed as a list of models and
                        // delivered. When success is false, onResponseFail(null, null) is called.
                        if (responseData.get("success").getAsBoolean()) {
                            JsonArray jsonArray = responseData.getAsJsonArray("result");
                            List<OptionalStockModel> list = GsonUtil.parseElement(jsonArray, new TypeToken<ArrayList<OptionalStockModel>>() {
                            }.getType());
                            callback.onGetHotStock(list);
                        } else {
                            callback.onResponseFail(null, null);
                        }
                    } catch (Exception e) {
                        // A parsing error is reported with the reply's errorCode and errorMsg
                        // fields, read as strings.
                        LogTool.error(TAG, e.toString());
                        String errorCode = response.getAsJsonObject().get("errorCode").getAsString();
                        String errorMsg = response.getAsJsonObject().get("errorMsg").getAsString();
                        callback.onResponseFail(errorCode, errorMsg);
                    }
                } else {
                    callback.onResponseFail(null, null);
                }
            }

            @Override
            public void onResponseFail(int code, String errorMsg, JsonElement response) {
                LogTool.debug(TAG, "getHotStock, onResponseFail = " + errorMsg);
                if (callback == null) {
                    return;
                }
                // Errors from the HTTP layer keep their int code and go to the int overload.
                callback.onResponseFail(code, errorMsg);
            }
        };
        jsonHandler.setUseSynchronousMode(true);
        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceId, ServerApiConstants.KAPIHost + ServerApiConstants.URL_GET_HOT_STOCK, "getHotStock", requestBody, jsonHandler);
    }

    /**
     * 获取用户自选股
     *
     * @param operatorNo 用户userId
     * @param callback   回调
     */
    public void getOptionalStock(final String operatorNo, final OnGetOptionalStockCallback callback) {
        // With an empty user id there is no request and no callback, so callers such as the sync
        // job just stop.
        if(TextUtils.isEmpty(operatorNo)){
            return;
        }
        //请求接口数据
        String traceId = TraceIdUtil.getTraceId(AppContext.appContext);
        // Identifies the user by operatorNo together with the encoded token.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("traceLogId", traceId);
        params.put("operatorNo", operatorNo);
        params.put("token", UserConfig.getUserTokenForEncode(AppContext.appContext));

        String jsonParams = new GsonBuilder().disableHtmlEscaping().create().toJson(params);
        LogTool.debug(TAG, "getOptionalStock, traceLogId = " + traceId + ", operatorNo = " + operatorNo);

        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);
        AHttpResponseHandler jsonHandler = new HttpResponseHandler() {
            @Override
            public void onServerError(int statusCode, String error_msg) {
                LogTool.debug(TAG, "getOptionalStock, onServerError = " + error_msg);

                // The server-error path sets the custom stock sync status to false even when no
                // callback was given.
                UserConfig.putCustomStockSyncStatus(false);

                if (callback == null) {
                    return;
                }
                callback.onServerError();
            }

            @Override
            public void onResponseSuccess(String success_msg, JsonElement response) {
                LogTool.debug(TAG, "getOptionalStock, onResponseSuccess = " + response);
                if (callback == null) {
                    return;
                }
                if (response != null) {
                    try {
                        JsonObject responseData = response.getAsJsonObject();
                        // Only a reply whose success field is true yields a list. Any other shape
                        // goes to a failure path below.
                        if (responseData.get("success").getAsBoolean()) {
                            JsonArray jsonArray = responseData.getAsJsonArray("result");

                            List<OptionalStockModel> list = GsonUtil.parseElement(jsonArray, new TypeToken<ArrayList<OptionalStockModel>>() {
                            }.getType());

                            // Sorting is skipped for null, empty or single-entry lists.
                            if (list != null && list.size() > 1) {
                                // Sorts by sort ascending, then by code. For example, (sort 2, B),
                                // (sort 1, C), (sort 2, A) become C, A, B. Entries with a null
                                // model, or an equal sort with a null code, compare as equal.
                                Collections.sort(list, new Comparator<OptionalStockModel>() {
                                    @Override
                                    public int compare(OptionalStockModel o1, OptionalStockModel o2) {
                                        if (o1 == null || o2 == null) {
                                            return 0;
                                        }
                                        if (o1.sort > o2.sort) {
                                            return 1;
                                        } else if (o1.sort < o2.sort) {
                                            return -1;
                                        } else { // 排序数字相同，则按指定编码
                                            if(o1.code != null && o2.code != null){
                                                int result = o1.code.compareTo(o2.code);
                                                if(result > 0){
                                                    return 1;
                                                }else if(result < 0){
                                                    return -1;
                                                }
                                            }
                                        }
                                        return 0;
                                    }
                                });

                            }

                            // The hash is taken of the sorted list before pending deletes are
                            // filtered out, so it follows what the server holds. If hashing fails,
                            // the previous value stays in currServerStockMD5.
                            try {
                                // 得到服务器返回自选股MD5
                                currServerStockMD5 = HashUtil.MD5.md5(GsonUtil.toJson(list));
                                LogTool.debug(TAG, "getOptionalStock, currServerStockMD5 = " + currServerStockMD5);
                            }catch (Exception e){

                            }

                            // 如果上传服务器时有删除标的，则从返回数据删除
                            try{
                                // Null entries, and entries whose market-plus-code key is in the
                                // pending-delete list, are removed before the callback. Stocks
                                // deleted locally but not yet confirmed by the server therefore do
                                // not come back in a merge. An error here is ignored, and the list
                                // is passed on as it stands.
                                List<String> list_to_delete = CustomGroupManager.getInstance().getNeedDeleteStockList();
                                if(list != null && list.size() > 0 && list_to_delete.size() > 0){
                                    // 删除本地需要删除的标的
                                    List<OptionalStockModel> to_del_stocks = null;
                                    for(int i = 0; i < list.size(); i++){
                                        OptionalStockModel stock = list.get(i);
                                        if(stock == null){
                                            if(to_del_stocks == null){
                                                to_del_stocks = new ArrayList<OptionalStockModel>();
                                            }
                                            to_del_stocks.add(stock);
                                        }else if(list_to_delete.contains(stock.market+stock.code)){
                                            if(to_del_stocks == null){
                                                to_del_stocks = new ArrayList<OptionalStockModel>();
                                            }
                                            to_del_stocks.add(stock);
                                        }
                                    }
                                    if(to_del_stocks != null){
                                        list.removeAll(to_del_stocks);
                                    }
                                }
                            }catch (Exception e){

                            }

                            // The sync job's callback turns a null list into an empty one, so a
                            // null here is tolerated there.
                            callback.onGetOptionalStock(list);
                        } else {
                            // When success is false, the sync status is set to false and the
                            // body's errorCode and errorMsg are passed on as strings.
                            UserConfig.putCustomStockSyncStatus(false);
                            String errorCode = responseData.get("errorCode").getAsString();
                            String errorMsg = responseData.get("errorMsg").getAsString();
                            callback.onResponseFail(errorCode, errorMsg);
                        }
                    } catch (Exception e) {
                        // Malformed replies end as onResponseFail(null, null). The null literals
                        // can only match the String overload.
                        LogTool.error(TAG, e.toString());
                        UserConfig.putCustomStockSyncStatus(false);
                        callback.onResponseFail(null, null);
                    }
                } else {
                    UserConfig.putCustomStockSyncStatus(false);
                    callback.onResponseFail(null, null);
                }
            }

            @Override
            public void onResponseFail(int code, String errorMsg, JsonElement response) {
                LogTool.debug(TAG, "getOptionalStock, onResponseFail = " + errorMsg);

                UserConfig.putCustomStockSyncStatus(false);

                if (callback == null) {
                    return;
                }
                // HTTP-layer failures pass the int code through. The sync status has already been
                // set to false above.
                callback.onResponseFail(code, errorMsg);
            }
        };
        jsonHandler.setUseSynchronousMode(true);

        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceId, ServerApiConstants.KAPIHost + ServerApiConstants.URL_GET_OPTIONAL_STOCK, "getOptionalStock", requestBody, jsonHandler);
    }

    /**
     * Requests the first page, index 0 with 36 entries, for the given markets. Successful results
     * are delivered and also cached under a key built from markets. When a callback is given,
     * every failure path first tries that cache and reports the failure only when no cached entry
     * can be used.
     */
    public void getStockFundSearchRecordByFilter(final OnGetHotStockCallback callback,final  List<String> markets) {
        String traceId = TraceIdUtil.getTraceId(AppContext.appContext);
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("traceLogId", traceId);
        params.put("pageIndex", 0);
        params.put("pageSize", 36);
        params.put("markets", markets);
        String jsonParams = new GsonBuilder().disableHtmlEscaping().create().toJson(params);

        LogTool.debug(TAG, "getStockFundSearchRecordByFilter, jsonParams = " + jsonParams);
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);
        AHttpResponseHandler jsonHandler = new HttpResponseHandler() {
            @Override
            public void onServerError(int statusCode, String error_msg) {
                LogTool.debug(TAG, "getStockFundSearchRecordByFilter, onServerError = " + error_msg);
                if (callback == null) {
                    return;
                }
                // A server error is hidden from the callback whenever a cached list for these
                // markets exists.
                if(!getHotFundFromCache(callback, markets)){
                    callback.onServerError();
                }
            }

            @Override
            public void onResponseSuccess(String success_msg, JsonElement response) {
                LogTool.debug(TAG, "getStockFundSearchRecordByFilter, onResponseSuccess = " + response);
                if (callback == null) {
                    return;
                }
                if (response != null) {
                    try {
                        JsonObject responseData = response.getAsJsonObject();
                        if (responseData.get("success").getAsBoolean()) {
                            // Here the entries sit under result.datas, unlike getHotStock, where
                            // result is the array itself.
                            JsonArray jsonArray = responseData.getAsJsonObject("result").getAsJsonArray("datas");
                            List<OptionalStockModel> list = GsonUtil.parseElement(jsonArray, new TypeToken<ArrayList<OptionalStockModel>>() {
                            }.getType());
                            // The callback receives the fresh list before it is cached, so a
                            // caching failure never delays or blocks delivery.
                            callback.onGetHotStock(list);
                            try {
                                // The raw array JSON is cached under the markets key; commit
                                // writes synchronously, and any error is ignored.
                                SharedPreferences sp = AppConfig.initSharedPreferences(AppContext.appContext);
                                SharedPreferences.Editor editor =  sp.edit();
                                editor.putString("hotStock_" + markets.toString(),jsonArray.toString());
                                editor.commit();
                            }catch (Exception e){

                            }

                        } else {
                            // A reply with success false is answered from the cache when possible,
                            // otherwise with onResponseFail(null, null).
                            if(!getHotFundFromCache(callback, markets)){
                                callback.onResponseFail(null, null);
                            }
                        }
                    } catch (Exception e) {
                        LogTool.error(TAG, e.toString());
                        // If no cache entry exists and the body lacks errorCode or errorMsg, the
                        // inner catch swallows the error and the callback gets no call.
                        try {
                            if(!getHotFundFromCache(callback, markets)){
                                String errorCode = response.getAsJsonObject().get("errorCode").getAsString();
                                String errorMsg = response.getAsJsonObject().get("errorMsg").getAsString();
                                callback.onResponseFail(errorCode, errorMsg);
                            }
                        }catch (Exception ec){
                            //do nothing
                        }
                    }
                } else {
                    // A null reply is handled like a failed one: the cache is tried first.
                    if(!getHotFundFromCache(callback, markets)){
                        callback.onResponseFail(null, null);
                    }
                }
            }

            @Override
            public void onResponseFail(int code, String errorMsg, JsonElement response) {
                LogTool.debug(TAG, "getStockFundSearchRecordByFilter, onResponseFail = " + errorMsg);
                if (callback == null) {
                    return;
                }

                // The HTTP-layer failure is reported through the int overload only when the cache
                // is empty or unreadable.
                if(!getHotFundFromCache(callback, markets)){
                    callback.onResponseFail(code, errorMsg);
                }
            }
        };
        jsonHandler.setUseSynchronousMode(true);
        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceId, ServerApiConstants.KAPIHost + ServerApiConstants.URL_GET_HOT_CUSTOM_STOCK, "getStockFundSearchRecordByFilter", requestBody, jsonHandler);
    }

    /**
     * Returns the live map rather than a copy, so callers see, and can change, the presenter's
     * cached events.
     */
    public Map<String, String> getStockImportantEventMap() {
        return stockImportantEventMap;
    }

    /**
     * Returns the live roadshow map; queryStockRoadShowStatus writes into this same object.
     */
    public Map<String, Integer> getStockRoadShowStatusMap() {
        return stockRoadShowStatusMap;
    }

    /**
     * Codes must match exactly as the price-alert reply listed them. The empty check only
     * short-cuts the lookup.
     */
    public boolean isAddPriceAlert(String stockCode){
        if(stockCodeSetForPriceAlert.isEmpty()){
            return false;
        }

        return stockCodeSetForPriceAlert.contains(stockCode);
    }

    /**
     * Each call removes any pending sync job and schedules it 2000 ms later, so only the last of
     * several calls within 2 seconds starts a run.
     */
    public void putUserFavStocks(List<String> history) {
        StatisticsHelper.getInstance().removeCallbacks(putUserFavStocksRunnable);
        StatisticsHelper.getInstance().postDelayed(putUserFavStocksRunnable, 1000*2);
    }

    //港股重大事项
    private Map<String, String> stockImportantEventMap = new HashMap<>();
    /**
     * Fetches important-event entries for the given market codes into stockImportantEventMap. Each
     * entry is stored as event@date@description@name and reported to the handler or through a sort
     * event.
     */
    public void queryStockImportantEvent(List<String> needRequestMarket, final boolean isNeedUpdateAll, final IJavaResponseHandler<String> responseHandler) {
        if (needRequestMarket == null || needRequestMarket.isEmpty()) {
            return;
        }
        // 新加股票详情可能只加载一个股票，缓存的有一些信息重要事情提示
        if (responseHandler!= null && needRequestMarket.size() == 1) {
            // For a single-stock request with a handler, a non-empty cached entry is returned at
            // once and no request is sent.
            String stockImportantEvent = stockImportantEventMap.get(needRequestMarket.get(0));
            if (!TextUtils.isEmpty(stockImportantEvent)) {
                responseHandler.onResponseSuccess(stockImportantEvent);
                return;
            }
        }

        Map<String, Object> params = new LinkedHashMap<>();
        // A trace id is generated for each request that is sent; the single-stock cache hit above
        // returns before this point.
        String traceId = TraceIdUtil.getTraceId(AppContext.appContext);
        params.put("traceLogId", traceId);
        params.put("marketAndCodes", needRequestMarket);
        String jsonParams = new GsonBuilder().disableHtmlEscaping().create().toJson(params);

        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);

        LogTool.debug(TAG, "queryHKStockImportantEvent, jsonParams = " + jsonParams);

        AHttpResponseHandler jsonResponseHandler = new HttpResponseHandler() {

            @Override
            public void onServerError(int statusCode, String error_msg) {
                LogTool.debug(TAG, "queryHKStockImportantEvent, onServerError = " + error_msg);
            }

            @Override
            public void onResponseFail(int code, String errorMsg, JsonElement error) {
                LogTool.debug(TAG, "queryHKStockImportantEvent, onResponseFail = " + errorMsg);
            }

            @Override
            public void onResponseSuccess(String success_msg, JsonElement response) {
                LogTool.debug(TAG, "queryHKStockImportantEvent, onResponseSuccess = " + response);
                try {
                    // Any structural error in the reply, such as a missing result array, ends the
                    // handler silently through the outer catch.
                    JsonObject jsonObject = response.getAsJsonObject();
                    JsonArray array = jsonObject.getAsJsonArray("result");
                    String stockGlobalId;
                    JsonObject object;
                    String stockName;
                    String importantEvent;
                    String importantEventDesc;
                    String date;

                    boolean dataChanged = false; // 控制数据变化才进行刷新
                    // A full update empties the cache first, so every returned entry counts as a
                    // change.
                    if (isNeedUpdateAll) {
                        getStockImportantEventMap().clear();
                    }
                    // Each field below is read in its own try block, so a missing or non-string
                    // field becomes null instead of dropping the whole row. The key itself may
                    // stay null.
                    for (int index = 0; index < array.size(); index++) {
                        object = array.get(index).getAsJsonObject();
                        stockGlobalId = null;
                        try {
                            stockGlobalId = object.get("marketAndCode").getAsString();
                        } catch (Exception ec) {
                            //do nothing
                        }
                        stockName = null;
                        try {
                            stockName = object.get("stockName").getAsString();
                        } catch (Exception ec) {
                            //do nothing
                        }
                        importantEvent = null;
                        try {
                            importantEvent = object.get("importantEvent").getAsString();
                        } catch (Exception ec) {
                            //do nothing
                        }
                        date = null;
                        try {
                            date = object.get("noticeStartDate").getAsString();
                        } catch (Exception ec) {
                            //do nothing
                        }
                        importantEventDesc = null;
                        try {
                            importantEventDesc = object.get("importantEventDesc").getAsString();
                        } catch (Exception ec) {
                            //do nothing
                        }

                        // Missing text fields become empty, so every entry has four @-separated
                        // parts. For example, event X with no date, description D and name N gives
                        // X@@D@N.
                        if (stockName == null) {
                            stockName = "";
                        }
                        if (importantEvent == null) {
                            importantEvent = "";
                        }
                        if (date == null) {
                            date = "";
                        }
                        if (importantEventDesc == null) {
                            importantEventDesc = "";
                        }
                        // An entry counts as changed when nothing is cached or the cached string
                        // does not contain the new one. A cached string that contains it is kept
                        // as it is.
                        String stockImportantEvent = getStockImportantEventMap().get(stockGlobalId);
                        if (TextUtils.isEmpty(stockImportantEvent)) {
                            dataChanged = true;
                            // A new entry is stored under the stock key, which a later
                            // single-stock call can then serve without a request.
                            stockImportantEvent = importantEvent + "@" + date + "@" + importantEventDesc + "@" + stockName;
                            getStockImportantEventMap().put(stockGlobalId, stockImportantEvent);

                        } else {
                            // The same four-part format as a new entry, so the contains check
                            // compares like with like.
                            String newImportantEvent = importantEvent + "@" + date + "@" + importantEventDesc + "@" + stockName;
                            if (!stockImportantEvent.contains(newImportantEvent)) {
                                dataChanged = true;
                                getStockImportantEventMap().put(stockGlobalId, newImportantEvent);
                            }
                        }
                    }

                    // Changes go to the handler as the entry for the first requested code. With no
                    // handler, they are broadcast as a sort event with isSetTop and
                    // isNeedUpdateServer both false. Nothing is sent when no entry changed.
                    if (dataChanged) {
                        if (responseHandler != null) {
                            responseHandler.onResponseSuccess(getStockImportantEventMap().get(needRequestMarket.get(0)));
                        } else {
                            CustomStockSortEvent customStockSortEvent = new CustomStockSortEvent();
                            customStockSortEvent.isSetTop = false;
                            customStockSortEvent.isNeedUpdateServer = false;
                            EventBus.getDefault().post(customStockSortEvent);
                        }

                    }


                } catch (Exception e) {
                }

            }
        };
        jsonResponseHandler.setUseSynchronousMode(true);
        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceId, ServerApiConstants.KAPIHost + ServerApiConstants.URL_CHECK_HK_STOCK_IMPORTANT, "queryHKStockImportantEvent", requestBody, jsonResponseHandler);

    }


    /**
     * Roadshow status per stock key. It is filled by queryStockRoadShowStatus and read through
     * getStockRoadShowStatusMap.
     */
    private Map<String, Integer> stockRoadShowStatusMap = new HashMap<>();
    /**
     * Codes that have a price alert, rebuilt from each new alert reply and checked by
     * isAddPriceAlert.
     */
    private Set<String> stockCodeSetForPriceAlert = new HashSet<>();
    public void queryStockPriceAlertStatus(final IJavaResponseHandler responseHandler) {

        // Both the user id and the encoded token are required. Without either, nothing is sent and
        // the handler is not called.
        String operatorNo = UserConfig.getUserID(AppContext.appContext);
        String userToken = UserConfig.getUserTokenForEncode(AppContext.appContext);
        if (StringUtil.isNullOrEmpty(operatorNo) || StringUtil.isNullOrEmpty(userToken)) {
            return;
        }

        Map<String, Object> params = new LinkedHashMap<>();
        String traceId = TraceIdUtil.getTraceId(AppContext.appContext);
        params.put("traceLogId", traceId);
        // The same id and token are each sent under two keys: userId and operatorNo, and token and
        // loginToken.
        params.put("userId", operatorNo);
        params.put("token", userToken);
        params.put("loginToken", userToken);
        params.put("operatorNo",operatorNo);
        String jsonParams = new GsonBuilder().disableHtmlEscaping().create().toJson(params);
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);

        LogTool.debug(TAG, "queryStockPriceAlertStatus, traceLogId = " + traceId + ", operatorNo = " + operatorNo);
        AHttpResponseHandler jsonResponseHandler = new HttpResponseHandler() {

            @Override
            public void onServerError(int statusCode, String error_msg) {
                LogTool.debug(TAG, "queryStockPriceAlertStatus, onServerError = " + error_msg);
            }

            @Override
            public void onResponseFail(int code, String errorMsg, JsonElement error) {
                LogTool.debug(TAG, "queryStockPriceAlertStatus, onResponseFail = " + errorMsg);

            }

            @Override
            public void onResponseSuccess(String success_msg, JsonElement response) {
                LogTool.debug(TAG, "queryStockPriceAlertStatus, onResponseSuccess = " + response);

                try {
                    // 计算MD5，避免不必要的多余操作
                    String currMD5 = null;
                    try{
                        // The hash covers the whole reply, and an identical reply returns before
                        // any event or handler call. If hashing fails, currMD5 stays null, the
                        // stored hash becomes null, and the reply is processed.
                        currMD5 = HashUtil.MD5.md5(response.toString());
                        LogTool.debug(TAG, "queryStockPriceAlertStatus, lastAllStockAlertDataMD5 = " + lastAllStockAlertDataMD5);
                    }catch (Exception e){

                    }
                    if(currMD5 != null && currMD5.equals(lastAllStockAlertDataMD5)){
                        return;
                    }else{
                        lastAllStockAlertDataMD5 = currMD5;
                    }

                    boolean dataChanged = false; // 控制数据变化才进行刷新
                    // Clearing a non-empty set counts as a change, so an empty reply after earlier
                    // alerts still refreshes the UI.
                    if (!stockCodeSetForPriceAlert.isEmpty()) {
                        stockCodeSetForPriceAlert.clear();
                        dataChanged = true;
                    }
                    JsonArray array = null;
                    try {
                        // A reply without a result array leaves array null, so only the clearing
                        // above decides whether anything changed.
                        array = response.getAsJsonObject().get("result").getAsJsonArray();
                    } catch (Exception e) {
                    }
                    if(array != null && array.size() > 0){
                        // 服务器返回了提醒列表，按数据变化处理
                        dataChanged = true;
                        try {
                            String code;
                            for(int i=0;i<array.size();i++) {
                                // Entries are read as strings. A non-string entry ends the loop
                                // through the catch, and the codes read so far are kept.
                                code = array.get(i).getAsString();
                                if(code != null) {
                                    stockCodeSetForPriceAlert.add(code);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    // A non-empty result array always counts as a change, even when it lists the
                    // same codes as before.
                    if (dataChanged) {
                        CustomStockSortEvent customStockSortEvent = new CustomStockSortEvent();
                        customStockSortEvent.isSetTop = false;
                        customStockSortEvent.isNeedUpdateServer = false;
                        // The sort event goes out before the handler is called, and the handler
                        // receives null as its value.
                        EventBus.getDefault().post(customStockSortEvent);

                        if (responseHandler != null) {
                            responseHandler.onResponseSuccess(null);
                        }
                    }
                } catch (Exception e) {
                    LogTool.error(TAG, "queryStockPriceAlertStatus, exception = " + e.toString());
                }

            }
        };
        jsonResponseHandler.setUseSynchronousMode(true);
        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceId, ServerApiConstants.KAPIHost + ServerApiConstants.URL_STOCK_PRICE_ALERT, "queryStockPriceAlertStatus", requestBody, jsonResponseHandler);
    }

    public void queryStockRoadShowStatus(List<String> queryList, final boolean isNeedUpdateAll) {
        if (queryList == null || queryList.isEmpty()) {
            return;
        }
        //深拷贝数据
        List<String> localQueryList = new ArrayList<>();
        localQueryList.addAll(queryList);

        String traceId = TraceIdUtil.getTraceId(AppContext.appContext);
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("traceLogId",traceId);
        // The body holds the copied list under stockList.
        params.put("stockList", localQueryList);

        String jsonParams = new GsonBuilder().disableHtmlEscaping().create().toJson(params);
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);
        LogTool.debug(TAG, "queryStockRoadShowStatus, jsonParams = " + jsonParams);
        AHttpResponseHandler jsonResponseHandler = new HttpResponseHandler() {
            @Override
            public void onServerError(int statusCode, String error_msg) {
                LogTool.debug(TAG, "queryStockRoadShowStatus, onServerError = " + error_msg);
            }
            @Override
            public void onResponseFail(int code, String errorMsg, JsonElement error) {
                LogTool.debug(TAG, "queryStockRoadShowStatus, onResponseFail = " + errorMsg);
            }
            @Override
            public void onResponseSuccess(String success_msg, JsonElement response) {
                LogTool.debug(TAG, "queryStockRoadShowStatus, onResponseSuccess = " + response);

                try {
                    // Checking the reply hash and clearing the map happen only on a full update. A
                    // partial update always parses and merges.
                    if(isNeedUpdateAll) {
                        // 计算MD5，避免不必要的多余操作
                        String currMD5 = null;
                        try{
                            currMD5 = HashUtil.MD5.md5(response.toString());
                            LogTool.debug(TAG, "queryStockRoadShowStatus, lastAllRoadShowDataMD5 = " + lastAllRoadShowDataMD5);
                        }catch (Exception e){

                        }
                        // A full-update reply identical to the last one returns before parsing, so
                        // no event is posted.
                        if(currMD5 != null && currMD5.equals(lastAllRoadShowDataMD5)){
                            return;
                        }else{
                            lastAllRoadShowDataMD5 = currMD5;
                        }

                        if(!stockRoadShowStatusMap.isEmpty()){
                            // After clearing, every key in the reply counts as new, so a full
                            // update with any entries posts a sort event.
                            stockRoadShowStatusMap.clear();
                        }
                    }

                    // This local map shadows the field, which is why the field is reached through
                    // CustomStockPresenter.this below.
                    Map<String, Integer> stockRoadShowStatusMap = GsonUtil.parseElement(response.getAsJsonObject().get("result"), new TypeToken<HashMap<String, Integer>>(){}.getType());
                    if(stockRoadShowStatusMap != null && !stockRoadShowStatusMap.isEmpty()){
                        boolean updateUI = false;
                        for(String key:stockRoadShowStatusMap.keySet()){
                            if(TextUtils.isEmpty(key)){
                                continue;
                            }
                            // A key counts as changed when it is new or its int value differs. For
                            // example, cached 1 and new 1 is no change, while cached 1 and new 2
                            // is a change.
                            if(CustomStockPresenter.this.getStockRoadShowStatusMap().get(key) == null || CustomStockPresenter.this.getStockRoadShowStatusMap().get(key).intValue() != stockRoadShowStatusMap.get(key).intValue()) {
                                updateUI = true;
                            }
                            // Every non-empty key is written, whether or not it changed. Keys
                            // missing from the reply keep their old values unless the map was
                            // cleared by a full update.
                            CustomStockPresenter.this.getStockRoadShowStatusMap().put(key, stockRoadShowStatusMap.get(key));
                        }

                        if (updateUI){
                            // The event uses isSetTop and isNeedUpdateServer set to false, as the
                            // other status queries do.
                            CustomStockSortEvent customStockSortEvent = new CustomStockSortEvent();
                            customStockSortEvent.isSetTop = false;
                            customStockSortEvent.isNeedUpdateServer = false;
                            EventBus.getDefault().post(customStockSortEvent);
                        }
                    }
                } catch (Exception e) { }

            }
        };
        jsonResponseHandler.setUseSynchronousMode(true);
        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceId, ServerApiConstants.KAPIHost + ServerApiConstants.URL_ROAD_SHOW_STATUS, "queryStockRoadShowStatus", requestBody, jsonResponseHandler);

    }

    /**
     * Passes the raw reply element to the handler and reports failures as onResponseFail(null,
     * null).
     */
    public void queryStockRoadshowInfo(String stockCode, final IJavaResponseHandler responseHandler) {
        String traceId = TraceIdUtil.getTraceId(AppContext.appContext);
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("traceLogId", traceId);
        params.put("stockCode", stockCode);
        String jsonParams = new GsonBuilder().disableHtmlEscaping().create().toJson(params);
        final RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);
        LogTool.debug(TAG, "queryStockRoadshowInfo, jsonParams = " + jsonParams);
        final AHttpResponseHandler jsonHandler = new HttpResponseHandler() {
            @Override
            public void onServerError(int statusCode, String error_msg) {
                LogTool.debug(TAG, "checkInformationHasNewMessage, onServerError = " + error_msg);
                if (responseHandler != null) {
                    responseHandler.onResponseFail(null, null);
                }
            }

            @Override
            public void onResponseSuccess(String success_msg, JsonElement response) {
                LogTool.debug(TAG, "queryStockRoadshowInfo, onResponseSuccess = " + response);
                if (responseHandler != null) {
                    try {
                        // An exception thrown by the handler is caught and logged, so it does not
                        // reach the HTTP layer.
                        responseHandler.onResponseSuccess(response);
                    } catch (Exception e) {
                        LogTool.error(TAG, e.toString());
                    }
                }
            }

            @Override
            public void onResponseFail(int code, String errorMsg, JsonElement response) {
                LogTool.debug(TAG, "queryStockRoadshowInfo, onResponseFail = " + errorMsg);
                if (responseHandler != null) {
                    responseHandler.onResponseFail(null, null);
                }
            }
        };
        // The only handler in this class left out of synchronous mode.
        jsonHandler.setUseSynchronousMode(false);
        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceId, ServerApiConstants.KAPIHost + ServerApiConstants.URL_QUERY_STOCK_ROADSHOW, "queryStockRoadshowInfo", requestBody, jsonHandler);
    }

    //增加自选股后设置添加标记
    public  void setOptionStocksHasAdded() {
        // Reads the JSON object stored under the metadata key, sets its added field to 1 and
        // writes it back, keeping other fields such as deleted. If the stored value is absent or
        // not a JSON object, the exception is printed and nothing is written.
        try{
            String strCuurCount = AppConfig.getMetadata(AppContext.appContext, "YLOptionStocksHasAddedOrDeleted");
            JSONObject jsonObject = new JSONObject(strCuurCount);
            jsonObject.put("added",1);
            AppConfig.setMetadata(AppContext.appContext, "YLOptionStocksHasAddedOrDeleted", jsonObject.toString());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 设置删除标记
    public  void setOptionStocksHasDeleted() {
        // Same read-modify-write as setOptionStocksHasAdded, but sets the deleted field to 1.
        try{
            String strCuurCount = AppConfig.getMetadata(AppContext.appContext, "YLOptionStocksHasAddedOrDeleted");
            JSONObject jsonObject = new JSONObject(strCuurCount);
            jsonObject.put("deleted",1);
            AppConfig.setMetadata(AppContext.appContext, "YLOptionStocksHasAddedOrDeleted", jsonObject.toString());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 推荐股票行情
     *
     * @param list           股票代码列表
     * @param callback       回调
     */
    public void stockpicksJY(final List<String> list, final OnStockpicksCallback callback) {
        // Nothing is sent for a null or empty list.
        if (list == null || list.isEmpty()) {
            return;
        }
        // The same escaping-free Gson setup as the other requests, used here only to serialize the
        // code list.
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        boolean isNeedRemoveNDIA = false;
        // The three fixed codes are added to the front of the caller's list when absent, so the
        // reply includes them for the market-state checks below. The list is changed in place and
        // still holds them after the call. For example, [X] becomes [E00700, B000001, NDIA, X],
        // since each code is inserted at index 0 in turn.
        if (!list.contains("NDIA")) {
            list.add(0, "NDIA");
            isNeedRemoveNDIA = true;
        }
        boolean isNeedRemoveB000001 = false;
        if (!list.contains("B000001")) {
            list.add(0, "B000001");
            isNeedRemoveB000001 = true;
        }
        boolean isNeedRemoveE00700 = false;
        if (!list.contains("E00700")) {
            list.add(0, "E00700");
            isNeedRemoveE00700 = true;
        }
        // The body is a JSON object with a single codes key holding the list, and it has no trace
        // id.
        String params = "{\"codes\":"+gson.toJson(list)+"}";
        String jsonParams = params;
        LogTool.debug(TAG, "stockpicks, jsonParams = " + jsonParams);

        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);

        // Final copies let the anonymous handler know which fixed codes this call added and must
        // remove from the reply.
        final boolean finalIsNeedRemoveE00700 = isNeedRemoveE00700;
        final boolean finalIsNeedRemoveB000001 = isNeedRemoveB000001;
        final boolean finalIsNeedRemoveNDIA = isNeedRemoveNDIA;
        AHttpResponseHandler jsonHandler = new HttpResponseHandler() {
            @Override
            public void onServerError(int statusCode, String error_msg) {
                LogTool.debug(TAG, "stockpicks, onServerError = " + error_msg);
                if (callback == null) {
                    return;
                }
                callback.onServerError();
            }

            @Override
            public void onResponseSuccess(String success_msg, JsonElement response) {
                LogTool.debug(TAG, "stockpicks, onResponseSuccess = " + response);
                if (callback == null) {
                    return;
                }
                if (response != null) {
                    try {
                        // Only a reply whose success field is true gets past this check to be
                        // parsed and scanned.
                        JsonObject responseData = response.getAsJsonObject();
                        if (responseData.get("success").getAsBoolean()) {
                            JsonArray jsonArray = responseData.getAsJsonArray("result");
                            // A missing or empty result array is reported as onResponseFail(null,
                            // null).
                            if (jsonArray == null || (jsonArray.isJsonArray() && jsonArray.size() == 0)) {
                                callback.onResponseFail(null, null);
                                return;
                            }
                            // This list shadows the parameter of the same name. From here on, list
                            // is the parsed reply, not the caller's code list.
                            List<StockpicksInfoModel> list = GsonUtil.parseElement(jsonArray, new TypeToken<ArrayList<StockpicksInfoModel>>() {
                            }.getType());
                            if (list != null && !list.isEmpty()) {
                                StockpicksInfoModel HKIndexStockpicksInfo = null;
                                StockpicksInfoModel SHIndexStockpicksInfo = null;
                                StockpicksInfoModel usNDIAStockpicksInfo = null;
                                // -1 means no open item has been seen for that group. Otherwise it
                                // holds the state of the open item last seen, which the rest check
                                // further down reads.
                                int curHKSecStatus = -1;
                                int curHSSecStatus = -1;
                                boolean isOpenHK = false;
                                boolean isHK = false;
                                boolean isOpenHS = false;
                                boolean isHS = false;
                                boolean isOpenUS = false;
                                boolean isUS = false;
                                StockpicksInfoModel stockpicksInfoModel;
                                String marketType;

                                try {
                                    // One pass over the reply records the added fixed-code items
                                    // and whether each market group has an item in an open state.
                                    // The group comes from the first character of the code,
                                    // compared with the StockEnum types.
                                    for (int index = 0; index < list.size(); index++) {
                                        stockpicksInfoModel = list.get(index);
                                        // Items that are null or have an empty code are skipped,
                                        // so substring(0, 1) below always has a character to read.
                                        if (stockpicksInfoModel == null || TextUtils.isEmpty(stockpicksInfoModel.code)) {
                                            continue;
                                        }
                                        marketType = stockpicksInfoModel.code.substring(0, 1);

                                        // Only items for codes added by this call are kept for
                                        // removal. A fixed code that the caller asked for itself
                                        // stays in the result.
                                        if(finalIsNeedRemoveE00700 && "E00700".equals(stockpicksInfoModel.code)){
                                            HKIndexStockpicksInfo = stockpicksInfoModel;
                                        }
                                        if(finalIsNeedRemoveB000001 && "B000001".equals(stockpicksInfoModel.code)){
                                            SHIndexStockpicksInfo = stockpicksInfoModel;
                                        }
                                        if(finalIsNeedRemoveNDIA && "NDIA".equals(stockpicksInfoModel.code)){
                                            usNDIAStockpicksInfo = stockpicksInfoModel;
                                        }

                                        if (StockEnum.HK.type.equals(marketType)) {
                                            // Once a group's fixed code has been seen, later items
                                            // of that group are ignored, while items before it can
                                            // still mark the group open. For example, with fixed
                                            // code F and items [S1 trading, F closed, S2 trading],
                                            // S1 sets the open flag, F ends the group's checks,
                                            // and S2 is not examined.
                                            if(!isHK) {
                                                if(stockpicksInfoModel.secStatus == QuoteTradeStateEnum.QotTradeState_ToBeOpen.code
                                                        || stockpicksInfoModel.secStatus == QuoteTradeStateEnum.QotTradeState_Auction.code
                                                        || stockpicksInfoModel.secStatus == QuoteTradeStateEnum.QotTradeState_TRADING.code
                                                        || stockpicksInfoModel.secStatus == QuoteTradeStateEnum.QOTTRADESTATE_CAUCTION.code
                                                        || stockpicksInfoModel.secStatus == QuoteTradeStateEnum.QotTradeState_Rest.code ){
                                                    // The HK and SH/SZ groups treat the ToBeOpen,
                                                    // Auction, TRADING, CAUCTION and Rest states as
                                                    // open. Each sighting updates the HK time used for
                                                    // the 10-minute grace period.
                                                    hkTraddingTime = System.currentTimeMillis();
                                                    curHKSecStatus = stockpicksInfoModel.secStatus;
                                                    isOpenHK = true;
                                                }
                                                if ("E00700".equals(stockpicksInfoModel.code)) {
                                                    isHK = true;
                                                }
                                            }
                                        } else if (StockEnum.SH.type.equals(marketType) || StockEnum.SZ.type.equals(marketType)) {
                                            if(!isHS) {
                                                if(stockpicksInfoModel.secStatus == QuoteTradeStateEnum.QotTradeState_ToBeOpen.code
                                                        || stockpicksInfoModel.secStatus == QuoteTradeStateEnum.QotTradeState_Auction.code
                                                        || stockpicksInfoModel.secStatus == QuoteTradeStateEnum.QotTradeState_TRADING.code
                                                        || stockpicksInfoModel.secStatus == QuoteTradeStateEnum.QOTTRADESTATE_CAUCTION.code
                                                        || stockpicksInfoModel.secStatus == QuoteTradeStateEnum.QotTradeState_Rest.code){
                                                    // The SH/SZ sighting time goes into a static field
                                                    // on NewIndexFragment, which the 8-hour check below
                                                    // reads.
                                                    NewIndexFragment.checkHSTradeTime = System.currentTimeMillis();
                                                    curHSSecStatus = stockpicksInfoModel.secStatus;
                                                    isOpenHS = true;
                                                }
                                                if ("B000001".equals(stockpicksInfoModel.code)) {
                                                    isHS = true;
                                                }
                                            }
                                        }else if (StockEnum.US.type.equals(marketType)){
                                            if (!isUS){
                                                // The US group uses a different open set:
                                                // PreMarketBegin, TRADING and AfterHoursBegin. No
                                                // time is stored for it.
                                                if(stockpicksInfoModel.secStatus == QuoteTradeStateEnum.QotTradeState_PreMarketBegin.code
                                                        || stockpicksInfoModel.secStatus == QuoteTradeStateEnum.QotTradeState_TRADING.code
                                                        || stockpicksInfoModel.secStatus == QuoteTradeStateEnum.QotTradeState_AfterHoursBegin.code){
                                                    isOpenUS = true;
                                                }
                                                if ("NDIA".equals(stockpicksInfoModel.code)) {
                                                    isUS = true;
                                                }
                                            }
                                        }

                                        // The scan stops early once all three fixed codes have
                                        // been seen.
                                        if (isHK && isHS && isUS){
                                            break;
                                        }
                                    }

                                    // 移除查询时额外添加的指数标的
                                    if(HKIndexStockpicksInfo != null){
                                        // Removes the added fixed-code items, so the callback gets
                                        // only what the caller asked for.
                                        list.remove(HKIndexStockpicksInfo);
                                    }

                                    if(SHIndexStockpicksInfo != null){
                                        list.remove(SHIndexStockpicksInfo);
                                    }

                                    if(usNDIAStockpicksInfo != null){
                                        list.remove(usNDIAStockpicksInfo);
                                    }
                                } catch (Exception e) {
                                    // 解析失败时不调整排序，直接返回数据
                                    LogTool.error(TAG, e.toString());
                                    // On an error during the scan, the list is returned as it
                                    // stands, possibly still holding added fixed-code items, and
                                    // the ordering config is not touched.
                                    callback.onStockpicks("", list);
                                    return;
                                }

                                // 设置排序
                                boolean isMarketTime = false;
                                boolean isHSMarketTime = false;
                                try{
                                    // Reads the server time from S2CKeepAliveModel as hours and
                                    // minutes in Asia/Shanghai. isMarketTime covers 08:00 to
                                    // 16:09, and isHSMarketTime covers 09:00 to 15:30. For
                                    // example, 15:45 gives true and false, and 08:30 also gives
                                    // true and false.
                                    SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                                    formatter.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
                                    String[] time = formatter.format(S2CKeepAliveModel.serverUpdateTime).split(":");
                                    int hour = Integer.parseInt(time[0]); // 更新的股票行情是否在交易时间
                                    int minute = Integer.parseInt(time[1]);
                                    // The 16-hour case needs its own minute test, so 16:09 is
                                    // inside and 16:10 is outside.
                                    if ((hour>=8 && hour<16) || ((hour==16) && (minute<10))){
                                        isMarketTime = true;
                                    }else{
                                        isMarketTime = false;
                                    }
                                    // A股交易时间
                                    if ((hour>8 && hour<15) || ((hour==15) && (minute<=30))){
                                        isHSMarketTime = true;
                                    }else{
                                        isHSMarketTime = false;
                                    }
                                    if(curHKSecStatus == QuoteTradeStateEnum.QotTradeState_Rest.code
                                            && (curHSSecStatus == QuoteTradeStateEnum.QotTradeState_ToBeOpen.code  //开盘前
                                            || curHSSecStatus == QuoteTradeStateEnum.QotTradeState_Auction.code   //开盘中
                                            || curHSSecStatus == QuoteTradeStateEnum.QotTradeState_TRADING.code)){ //开盘
                                        // When HK is resting while the SH/SZ group is pending
                                        // open, in auction or trading, HK is treated as closed and
                                        // its grace time is cleared, so the HK branch below is not
                                        // taken.
                                        isOpenHK = false;
                                        hkTraddingTime = 0;
                                    }

                                }catch (Exception e){
                                    LogTool.error(TAG, "stockpicks, exception = " + e.toString());
                                }
                                try {
                                    // Picks one of five values for the market sort config. HK
                                    // open, or within 10 minutes (600,000 ms) of its last open
                                    // sighting, during isMarketTime gives 5 when SH/SZ is not open
                                    // and is either outside its hours or last seen open 8 hours
                                    // (28,800,000 ms) or more ago; otherwise it gives 1. Outside
                                    // that case, SH/SZ open within its hours gives 3, US open
                                    // gives 2, and anything else gives 4.
                                    if ((isOpenHK || System.currentTimeMillis() - hkTraddingTime < 1000*60*10) && isMarketTime) { //开盘期间  10分钟逻辑
                                        if (!isOpenHS && (!isHSMarketTime || System.currentTimeMillis() - NewIndexFragment.checkHSTradeTime >= 8 * 60 * 60 * 1000L)) {
                                            // A value is written and announced only when it
                                            // differs from the stored one. A change posts a
                                            // StockMarketSortChangeEvent, uploads a statistics
                                            // record and logs it.
                                            if (AppConfig.getStockMarketSortConfig() != 5) {
                                                AppConfig.setStockMarketSortConfig(5);
                                                StockMarketSortChangeEvent event = new StockMarketSortChangeEvent();
                                                EventBus.getDefault().post(event);
                                                StatisticsHelper.getInstance().uploadBussinessResult("OptionStockSort", "/quote-query/qot/watchlist", "1", 0L, "自选列表触发自选股排序：港美A, 5", "");
                                                LogTool.debug("OptionStockSort","自选列表触发自选股排序：港美A, 5");
                                            }
                                        } else {
                                            if (AppConfig.getStockMarketSortConfig() != 1) {
                                                AppConfig.setStockMarketSortConfig(1);
                                                StockMarketSortChangeEvent event = new StockMarketSortChangeEvent();
                                                EventBus.getDefault().post(event);
                                                StatisticsHelper.getInstance().uploadBussinessResult("OptionStockSort", "/quote-query/qot/watchlist", "1", 0L, "自选列表触发自选股排序：港A美, 1", "");
                                                LogTool.debug("OptionStockSort","自选列表触发自选股排序：港A美, 1");
                                            }
                                        }
                                    } else { //收盘期间和休盘期间
                                        // Both the open state and the clock must agree before the
                                        // SH/SZ value is chosen.
                                        if (isOpenHS && isHSMarketTime) {
                                            if (AppConfig.getStockMarketSortConfig() != 3) {
                                                AppConfig.setStockMarketSortConfig(3);
                                                StockMarketSortChangeEvent event = new StockMarketSortChangeEvent();
                                                EventBus.getDefault().post(event);
                                                StatisticsHelper.getInstance().uploadBussinessResult("OptionStockSort", "/quote-query/qot/watchlist", "1", 0L, "自选列表触发自选股排序：A港美, 3", "");
                                                LogTool.debug("OptionStockSort","自选列表触发自选股排序：A港美, 3");
                                            }
                                        } else if (isOpenUS){

                                            // US open is checked only after the SH/SZ test fails,
                                            // so SH/SZ takes precedence when both are open.
                                            if (AppConfig.getStockMarketSortConfig() != 2) {
                                                AppConfig.setStockMarketSortConfig(2);
                                                StockMarketSortChangeEvent event = new StockMarketSortChangeEvent();
                                                EventBus.getDefault().post(event);
                                                StatisticsHelper.getInstance().uploadBussinessResult("OptionStockSort", "/quote-query/qot/watchlist", "1", 0L, "自选列表触发自选股排序：美港A, 2", "");
                                                LogTool.debug("OptionStockSort","自选列表触发自选股排序：美港A, 2");
                                            }
                                        }else {
                                            // The fallback when no group is open.
                                            if (AppConfig.getStockMarketSortConfig() != 4) {
                                                AppConfig.setStockMarketSortConfig(4);
                                                StockMarketSortChangeEvent event = new StockMarketSortChangeEvent();
                                                EventBus.getDefault().post(event);
                                                StatisticsHelper.getInstance().uploadBussinessResult("OptionStockSort", "/quote-query/qot/watchlist", "1", 0L, "自选列表触发自选股默认排序：港美A, 4", "");
                                                LogTool.debug("OptionStockSort","自选列表触发自选股默认排序：港美A, 4");
                                            }
                                        }
                                    }
                                }catch (Exception e){
                                    LogTool.error(TAG, e.toString());
                                }

                                // The callback runs after the ordering update. The total argument
                                // is the empty string in every call this method makes.
                                callback.onStockpicks("", list);

                            } else {
                                // An empty or null parsed list skips the scan and the ordering
                                // update and is passed on as it is.
                                callback.onStockpicks("", list);
                            }
                        } else {
                            String errorCode = response.getAsJsonObject().get("errorCode").getAsString();
                            String errorMsg = response.getAsJsonObject().get("errorMsg").getAsString();
                            callback.onResponseFail(errorCode, errorMsg);
                        }
                    } catch (Exception e) {
                        LogTool.error(TAG, e.toString());
                        // Any other error while reading the reply ends as onResponseFail(null,
                        // null).
                        callback.onResponseFail(null, null);
                    }
                } else {
                    callback.onResponseFail(null, null);
                }
            }

            @Override
            public void onResponseFail(int code, String errorMsg, JsonElement response) {
                LogTool.debug(TAG, "stockpicks, onResponseFail = " + errorMsg);
                if (callback == null) {
                    return;
                }

                try {
                    // Prefers the error code and message from the reply body. If the body is null
                    // or lacks them, the HTTP code and message go through the int overload.
                    JsonObject responseData = response.getAsJsonObject();
                    String errorCode = responseData.get("errorCode").getAsString();
                    String errorMsg1 = responseData.get("errorMsg").getAsString();
                    callback.onResponseFail(errorCode, errorMsg1);
                    return;
                } catch (Exception e) {

                }
                // Reached only when the body could not supply both error strings.
                callback.onResponseFail(code, errorMsg);
            }
        };
        jsonHandler.setUseSynchronousMode(true);
        // Goes to the quote host rather than KAPIHost, and sends no trace id.
        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(null, ServerApiConstants.KAPIHostForQuote + ServerApiConstants.URL_JY_PERSONAL_STOCKS, "CustomStockPresenter", requestBody, jsonHandler);
    }

    /**
     * Uploads the watch list. A given list is sent as it is, while null rebuilds the list from the
     * local table with the same filtering as the sync job. Nothing is sent when the user token is
     * empty.
     */
    public void syncFavStocks(List<OptionalStockModel> list) {
        if(TextUtils.isEmpty(UserConfig.getUserToken(AppContext.appContext))){
            return;
        }

        if (list != null) {
            // getInstance returns this same singleton, so the call stays on this object.
            getInstance().updateOptionalStock(UserConfig.getUserID(AppContext.appContext), list);
        } else {
            final List<OptionalStockModel> optionalStockModelList = new ArrayList<>();
            // The table is read at call time, so rows inserted just before the call are included.
            List<CustomStock> cList = CustomStockDaoHelper.queryList(AppContext.appContext);
            if (cList != null) {
                int size = cList.size();
                if (size > 0) {
                    CustomStock customStock;
                    for (int i = 0; i < size; i++) {
                        customStock = cList.get(i);
                        if (customStock != null) {
                            if (!"未知股票".equals(customStock.getName())) {
                                OptionalStockModel optionalStockModel = new OptionalStockModel();
                                optionalStockModel.code = customStock.getCode();
                                optionalStockModel.market = customStock.getFlag();
                                optionalStockModel.sort = customStock.getSort();
                                optionalStockModelList.add(optionalStockModel);
                            }

                        }
                    }
                }
            }
            // An empty table still sends an empty listData array.
            getInstance().updateOptionalStock(UserConfig.getUserID(AppContext.appContext), optionalStockModelList);

        }
    }
    /**
     * 服务器更新用户自选股
     *
     * @param operatorNo      用户userId
     * @param optionalStockModelList      用户自选列表
     */
    public void updateOptionalStock(final String operatorNo,final List<OptionalStockModel> optionalStockModelList){
        // With no user id, nothing is sent and no status changes.
        if(TextUtils.isEmpty(operatorNo)){
            return;
        }

        String traceId = TraceIdUtil.getTraceId(AppContext.appContext);
        // The body is built by string concatenation, with the list serialized by Gson; unlike the
        // other writes it carries no token field.
        String jsonBody ="{\"traceLogId\":\""+traceId+"\", "
                +"\"operatorNo\":\""+operatorNo+"\", "
                +"\"listData\":"+new GsonBuilder().disableHtmlEscaping().create().toJson(optionalStockModelList)+"}";

        LogTool.debug(TAG, "updateOptionalStock, jsonParams = " + jsonBody);

        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonBody);
        AHttpResponseHandler jsonHandler = new HttpResponseHandler() {
            @Override
            public void onServerError(int statusCode, String error_msg) {
                LogTool.debug(TAG, "updateOptionalStock, onServerError = " + error_msg);

                // Every failure path in this handler sets the custom stock sync status to false.
                UserConfig.putCustomStockSyncStatus(false);
            }

            @Override
            public void onResponseSuccess(String success_msg, JsonElement response) {
                LogTool.debug(TAG, "updateOptionalStock, onResponseSuccess = " + response);

                if (response != null) {
                    boolean success = false;

                    try{
                        // A reply without a boolean success field leaves success false and is
                        // treated as a failure.
                        success = response.getAsJsonObject().get("success").getAsBoolean();
                    }catch (Exception e) {

                    }

                    // 设置标签，下次拉取服务器数据时确保需要更新自选股
                    if(success){
                        // A confirmed upload sets the update status, so the next sync job run
                        // takes the server list as the source of truth. It also sets the sync
                        // status and drops the pending-delete list, since the server now holds the
                        // uploaded list.
                        UserConfig.setCustomStockUpdateStatus(true);
                        UserConfig.putCustomStockSyncStatus(true);

                        // 删除本地删除标的列表
                        if(CustomGroupManager.getInstance().getNeedDeleteStockList().size() > 0) {
                            CustomGroupManager.getInstance().getNeedDeleteStockList().clear();
                            CustomGroupManager.getInstance().updateNeedDelStocks();
                        }

                    }else{
                        // A reply that does not confirm success leaves the update status and the
                        // pending-delete list as they were.
                        UserConfig.putCustomStockSyncStatus(false);
                    }
                } else {
                    UserConfig.putCustomStockSyncStatus(false);
                }
            }

            @Override
            public void onResponseFail(int code, String errorMsg, JsonElement response) {
                LogTool.debug(TAG, "updateOptionalStock, onResponseFail = " + errorMsg);

                // HTTP-layer failure: only the sync status is changed.
                UserConfig.putCustomStockSyncStatus(false);
            }
        };
        jsonHandler.setUseSynchronousMode(true);
        //必须token 不为空
        if (!TextUtils.isEmpty(UserConfig.getUserTokenForEncode(AppContext.appContext))) {
            ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceId, ServerApiConstants.KAPIHost + ServerApiConstants.URL_UPDATE_OPTIONAL_STOCK, "updateOptionalStock", requestBody, jsonHandler);
        }
    }

    /**
     * Callback for getOptionalStock. Errors from the HTTP layer come through the int overload,
     * while errors read from the reply body, or unreadable replies, come through the String
     * overload. A literal onResponseFail(null, null) call can match only the String overload,
     * because an int cannot be null.
     */
    public interface OnGetOptionalStockCallback {
        void onGetOptionalStock(List<OptionalStockModel> optionalStockModelList);

        /**
         * Gets the HTTP-layer code and message unchanged.
         */
        void onResponseFail(int code, String errorMsg);

        /**
         * Gets the body's errorCode and errorMsg, or two nulls when the reply could not be read.
         */
        void onResponseFail(String errorCode, String errorMsg);

        /**
         * Called on a server error, with no detail passed on.
         */
        void onServerError();
    }

    /**
     * Callback for getHotStock and getStockFundSearchRecordByFilter. For the second, onGetHotStock
     * may also receive a cached list when the request fails.
     */
    public interface OnGetHotStockCallback {
        void onGetHotStock(List<OptionalStockModel> optionalStockModelList);

        /**
         * Gets the HTTP-layer code and message when no cached list is used.
         */
        void onResponseFail(int code, String errorMsg);

        void onResponseFail(String errorCode, String errorMsg);

        void onServerError();
    }

    /**
     * Callback for stockpicksJY. The list holds the reply items without the fixed codes that the
     * call added.
     */
    public interface OnStockpicksCallback {
        void onStockpicks(String total, List<StockpicksInfoModel> list);

        /**
         * Gets the HTTP-layer code and message when the reply body supplies no error strings.
         */
        void onResponseFail(int code, String errorMsg);

        void onResponseFail(String errorCode, String errorMsg);

        /**
         * Called on a server error, with no detail passed on.
         */
        void onServerError();
    }



}
