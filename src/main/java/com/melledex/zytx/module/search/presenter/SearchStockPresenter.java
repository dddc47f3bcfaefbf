/*
 * Connects the stock search screen to two back ends. search sends the typed text to the open-data
 * search endpoint, and the history and watchlist calls go to a RequestSearchStockApiPresenter,
 * which is built with this presenter as its IRequestListView. A search reply is parsed, its
 * keyword is stored in the keyword field, and its list is handed to parseResult; showList then
 * shows results only while the view still accepts that keyword. Every callback checks view first,
 * so after release any late answers are dropped.
 */
package com.melledex.zytx.module.search.presenter;

import android.content.Context;

import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.response.HttpResponseHandler;
import com.melledex.zytx.http.response.third.SearchStockResult;
import com.melledex.zytx.http.third.OpenDataServerApiConstants;
import com.melledex.zytx.module.search.model.SearchStockModel;
import com.melledex.zytx.module.search.view.IRequestListView;
import com.melledex.zytx.module.search.view.SearchStockView;
import com.melledex.zytx.utils.GsonUtil;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * SearchStockActivity's presenter: the stock search of the open-data host, and the history and
 * watchlist of RequestSearchStockApiPresenter. A watchlist key is market flag plus code.
 */
public class SearchStockPresenter implements IRequestListView {
    private SearchStockView view;
    private final RequestSearchStockApiPresenter api;
    private String keyword;

    public SearchStockPresenter(Context context, SearchStockView view) {
        this.view = view;
        this.api = new RequestSearchStockApiPresenter(this, context);
    }

    /** Searches the text; the result shows only while the input still reads keyword. */
    public void search(Context context, String tag, final String keyword, String text) {
        // A LinkedHashMap keeps uid, session and key in insertion order for the request.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("uid", OpenDataServerApiConstants.ACCOUNT_UID);
        params.put("session", OpenDataServerApiConstants.ACCOUNT_SESSION);
        params.put("key", text);
        HttpResponseHandler handler = new HttpResponseHandler() {
            @Override
            public void onResponseSuccess(String body, JsonElement response) {
                SearchStockResult result = GsonUtil.parseElement(response, SearchStockResult.class);
                // A null parse result, a null list or a released view drops the reply without
                // touching keyword.
                if (view != null && result != null && result.list != null) {
                    // The keyword is stored just before parseResult, so showList, which reads this
                    // shared field, passes on the keyword of this reply. When requests overlap,
                    // the field holds the keyword of the latest reply.
                    SearchStockPresenter.this.keyword = keyword;
                    api.parseResult(result.list);
                }
            }
        };
        handler.setUseSynchronousMode(false);
        ServerApiClient.getInstance(context).doGetAbsoluteUrl(
                ServerApiConstants.KJiaoYiAddressForHttp + "/opendata/price/search?", tag, params, handler);
    }

    public void release() {
        view = null;
    }

    public void clearSearchHistory(Context context) {
        api.deleteHistory(context);
    }

    public ArrayList<SearchStockModel> getSearchHistory(Context context) {
        return api.queryHistoryList(context);
    }

    /** Adds a stock to the search history (newest first, at most 5). */
    public void addHistory(Context context, SearchStockModel model) {
        api.addHistory(context, model.code, model.name, model.flag, model.flagName, model.type);
    }

    public boolean isCollected(String code) {
        // The watchlist key is the market type concatenated with the code, so for types T1 and T2
        // and code C the keys T1+C and then T2+C are tried. The first hit returns true; no hit in
        // any market returns false.
        for (StockEnum market : StockEnum.values()) {
            if (api.containCustomCode(market.type + code)) {
                return true;
            }
        }
        return false;
    }

    public boolean removeCollect(Context context, String code, String flag) {
        return api.removeCustomCode(context, code, flag);
    }

    public boolean addCollect(Context context, String code, String name, String flag, String flagName, String type) {
        return api.insertCustomStock(context, code, name, flag, flagName, type);
    }

    @Override
    public void showList(ArrayList<SearchStockModel> data) {
        if (view != null && view.isCurrentKeyword(keyword, keyword)) {
            view.showSearchResult(data);
        }
    }

    @Override
    public void showHistry() {
        if (view != null) {
            view.reloadHistory();
        }
    }

    @Override
    public boolean checkSearchContent(String searchEdit, String code) {
        return view != null && view.isCurrentKeyword(code, searchEdit);
    }
}
