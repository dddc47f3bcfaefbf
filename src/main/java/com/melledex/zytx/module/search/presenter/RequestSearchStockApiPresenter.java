/*
 * Turns raw search results into display models that carry a market badge and a watchlist icon,
 * then hands them to the list view. An in-memory list of watchlist keys (market flag followed by
 * code) is loaded from the local database when the presenter is built. The insert and remove
 * methods update that list, the database, the remote watchlist and EventBus subscribers. Up to
 * five recent searches are kept as JSON in the app cache directory. queryHistoryList must run
 * before addHistory, clearStockCodes or deleteHistory, because only it assigns historyList.
 */
package com.melledex.zytx.module.search.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.melledex.zytx.R;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.db.CustomStock;
import com.melledex.zytx.event.stock.CustomStockEvent;
import com.melledex.zytx.event.stock.DeleteSingeStockEvent;
import com.melledex.zytx.http.response.third.SearchStockResult;
import com.melledex.zytx.module.main.trade.db.CustomStockDaoHelper;
import com.melledex.zytx.module.main.trade.model.MultiStockOrFundModel;
import com.melledex.zytx.module.main.trade.module.presenter.CustomGroupPresenter;
import com.melledex.zytx.module.main.trade.module.presenter.CustomStockPresenter;
import com.melledex.zytx.module.search.model.SearchStockModel;
import com.melledex.zytx.module.search.view.IRequestListView;
import com.melledex.zytx.utils.FileUtil;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.utils.ToastUtil;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RequestSearchStockApiPresenter{

    /**
     * Receives the parsed result list and the history refresh signal.
     */
    private IRequestListView requestListView;

    /**
     * Keys are market flag plus code; for a parsed search result this equals its raw code, since
     * the flag is that code's first character.
     */
    private ArrayList<String> customStockList;
    /**
     * Stays null until queryHistoryList assigns it from the disk cache.
     */
    private ArrayList<SearchStockModel>                           historyList;
    private static final String CACHE_FILE = "searchHistory.json";
    private static final String CACHE_DIR  = "History";

    /**
     * Builds one model per result in input order and passes the whole list to the view in a single
     * call; an empty input shows an empty list.
     */
    public void parseResult(List<SearchStockResult.SearchResult> stockInfos) {

        ArrayList<SearchStockModel> searchStockModelList = new ArrayList<>();
        for (SearchStockResult.SearchResult searchResult : stockInfos) {
            SearchStockModel searchStockModel = new SearchStockModel();

            searchStockModel.name = searchResult.name;
            searchStockModel.type = searchResult.type;

            // Splits the raw code after its first character, e.g. "A12345" gives flag "A" and code
            // "12345"; a one-character code leaves an empty code part.
            if (StringUtil.isNotNullOrEmpty(searchResult.code)) {
                searchStockModel.flag = searchResult.code.substring(0, 1);
                searchStockModel.code = searchResult.code.substring(1, searchResult.code.length());
            }
            // If no market matches, including when the flag is null because the code was empty,
            // the badge keeps its default name "SZ" and zero resource ids.
            if (StockEnum.SH.type.equalsIgnoreCase(searchStockModel.flag)) {
                searchStockModel.flagName = StockEnum.SH.stockFlag;
                searchStockModel.flagBackgroundResId = R.drawable.bg_flag_shstock;
                searchStockModel.flagColorResId = R.color.color_17C6D6;
            } else if (StockEnum.HK.type.equalsIgnoreCase(searchStockModel.flag)) {
                searchStockModel.flagName = StockEnum.HK.stockFlag;
                searchStockModel.flagBackgroundResId = R.drawable.bg_flag_hkstock;
                searchStockModel.flagColorResId = R.color.color_F56B0E;
            } else if (StockEnum.US.type.equalsIgnoreCase(searchStockModel.flag)) {
                searchStockModel.flagName = StockEnum.US.stockFlag;
                searchStockModel.flagBackgroundResId = R.drawable.bg_flag_usstock;
                searchStockModel.flagColorResId = R.color.color_1F8ADB;
            } else if (StockEnum.SZ.type.equalsIgnoreCase(searchStockModel.flag)) {
                searchStockModel.flagBackgroundResId = R.drawable.bg_flag_szstock;
                searchStockModel.flagColorResId = R.color.color_F2246D;
                searchStockModel.flagName = StockEnum.SZ.stockFlag;
            }
            // The icon reflects whether flag plus code is already in the watchlist key list.
            if (customStockList.contains(searchStockModel.flag + searchStockModel.code)) {
                searchStockModel.customFlagResId = R.drawable.ic_search_added_stock;
            } else {
                searchStockModel.customFlagResId = R.drawable.ic_search_add_stock;
            }
            searchStockModelList.add(searchStockModel);
        }
        requestListView.showList(searchStockModelList);
    }

    /**
     * Loads the watchlist keys once; after that only insertCustomStock, removeCustomCode and
     * clearStockCodes change them.
     */
    public RequestSearchStockApiPresenter(IRequestListView searchActivity, Context context) {
        requestListView = searchActivity;
        customStockList = CustomStockDaoHelper.queryCustomStockListCode(context);
    }

    /**
     * Expects the same market-plus-code key format used in the list.
     */
    public boolean containCustomCode(String code) {
        return customStockList.contains(code);
    }

    /**
     * 添加到自选股
     * @param context
     */
    public boolean insertCustomStock(Context context, String code, String stockName, String market, String stageValue, String flagColor){
        // Returns false when the watchlist is full or any exception is thrown; the exception
        // itself is swallowed.
        boolean isSuccess = true;
        CustomStock cs = null;
        try {
            // The limit counts rows in the database, not entries in the in-memory list.
            if(CustomStockDaoHelper.queryTotalCount(context) >= CustomStockDaoHelper.CUSTOM_STOCK_MAX){
                isSuccess = false;
                ToastUtil.getInstance().makeText(R.string.text_custom_stock_max);
            }else{
                customStockList.add(market + code);
                cs = CustomStockDaoHelper.insertCustomStock(context, stockName, code, market, stageValue);
            }
            // The remote add and the event happen only when a row was inserted; the event carries
            // that row's sort value.
            if(cs != null){
                CustomStockPresenter.getInstance().addOptionalStock(code, market, UserConfig.getUserID(AppContext.appContext));
                CustomStockEvent event = new CustomStockEvent(code, stockName, market, stageValue, flagColor, cs.getSort());
                EventBus.getDefault().post(event);
            }
        } catch (Exception e) {
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * 从自选股中删除
     * @param context
     * @param code
     * @param market
     * @return
     */
    public boolean removeCustomCode(Context context, String code, String market) {
        // Removes the stock from memory and then from the database, deletes it remotely only when
        // a user id is present, and always posts the delete event unless something throws first.
        boolean isSuccess = true;
        try {
            customStockList.remove(market + code);
            CustomStockDaoHelper.deleteCustomStock(context, code, market);
            String userID = UserConfig.getUserID(AppContext.appContext);
            if (!TextUtils.isEmpty(userID)) {
                List<MultiStockOrFundModel> multiStockOrFundModels = new ArrayList<>();
                MultiStockOrFundModel fundModel = new MultiStockOrFundModel();
                fundModel.code = code;
                fundModel.market = market;
                fundModel.type = 0;
                multiStockOrFundModels.add(fundModel);
                CustomGroupPresenter.getInstance().deleteMultiStockOrFund(multiStockOrFundModels, userID);
            }
            DeleteSingeStockEvent event = new DeleteSingeStockEvent();
            event.code = code;
            event.flag = market;
            EventBus.getDefault().post(event);
        } catch (Exception e) {
            isSuccess = false;
        }
        return isSuccess;
    }

    /** 搜索历史
     */
    public ArrayList<SearchStockModel> queryHistoryList(Context context) {
        // Replaces the in-memory history with the disk contents each time it is called.
        historyList = getCacheHistory(context);
        return historyList;
    }

    /**
     * Returns an empty list when the cache file can't be read, e.g. when no history has been saved
     * yet; only IOException is caught.
     */
    public ArrayList<SearchStockModel> getCacheHistory(Context context) {
        ArrayList<SearchStockModel> cacheHistoryList = new ArrayList<>();
        try {
            String dirPath = context.getCacheDir() + "/" + CACHE_DIR;
            File cacheFile = new File(dirPath, CACHE_FILE);
            FileUtil.CountingInputStream inputStream = new FileUtil.CountingInputStream(new BufferedInputStream(new FileInputStream(cacheFile)));
            // Asks for the file length minus the bytes the counting stream has already read, so
            // the rest of the file is read in one piece.
            byte[] data = FileUtil.streamToBytes(inputStream, (int) (cacheFile.length() - inputStream.bytesRead));
            inputStream.close();
            // Decodes the bytes with the platform default charset, the same one FileWriter uses
            // when saving.
            String cacheContent = new String(data);
            cacheHistoryList = (ArrayList<SearchStockModel>) GsonUtil.parseElement(cacheContent, new TypeToken<ArrayList<SearchStockModel>>() {}.getType());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return cacheHistoryList;
    }

    /**
     * 添加搜索历史
     */
    public void addHistory(Context context, String code, String name, String flag,
                           String flagName, String type) {
        // Duplicates are matched by code alone; an existing entry is left where it is rather than
        // moved to the front.
        boolean isExist = false;
        for (SearchStockModel model: historyList ) {
            if (model.code.equals(code)) {
                isExist = true;
                break;
            }
        }
        if (!isExist) {
            SearchStockModel stockModel = new SearchStockModel();
            stockModel.code = code;
            stockModel.name = name;
            stockModel.flag = flag;
            stockModel.flagName = flagName;
            stockModel.type = type;
            // Newest entries go first, so at five entries the last one is the oldest: [e,d,c,b,a]
            // plus f gives [f,e,d,c,b].
            if (historyList.size() == 5) {
                historyList.remove((historyList.size() -1));
            }
            historyList.add(0, stockModel);
            // Rewrites the whole cache file, then tells the view to redraw the history.
            putCacheHistory(context, historyList);
            requestListView.showHistry();
        }

    }

    /**
     * Clears only the in-memory lists; the database and the cache file are untouched.
     */
    public void clearStockCodes() {
        customStockList.clear();
        historyList.clear();
    }

    public void putCacheHistory(Context context, ArrayList<SearchStockModel> historyList) {
        // A null or empty list is never written, so clearing the history goes through
        // deleteHistory, which deletes the file.
        if (historyList == null || historyList.size() <= 0) {
            return;
        }
        String result = GsonUtil.toJson(historyList);
        File file = new File(context.getCacheDir(), CACHE_DIR);
        // Creates the cache subdirectory on demand; if that fails, the write is skipped without
        // notice.
        if (!file.exists()) {
            if (!file.mkdirs())
                return;
        }
        File cacheFile = new File(file, CACHE_FILE);
        BufferedWriter fw = null;
        try {
            // FileWriter truncates the file, so each save replaces the previous history
            // completely.
            fw = new BufferedWriter(new FileWriter(cacheFile));
            fw.write(result);
            fw.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing again in finally covers write failures; closing an already closed
            // BufferedWriter has no effect.
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 清空搜索历史
     * @param context
     * @return
     */
    public boolean deleteHistory(Context context) {
        // The in-memory history is cleared only when the file deletion reports success.
        boolean isSuccess = FileUtil.delete(context.getCacheDir().getAbsolutePath() + "/" + CACHE_DIR + "/" + CACHE_FILE);
        if (isSuccess) {
            historyList.clear();
        }
        return isSuccess;
    }
}
