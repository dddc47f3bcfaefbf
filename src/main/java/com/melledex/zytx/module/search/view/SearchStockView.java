/*
 * Callbacks the search presenter makes into its screen: show results, ask whether a keyword is
 * still current, and reload the history.
 */
package com.melledex.zytx.module.search.view;

import com.melledex.zytx.module.search.model.SearchStockModel;

import java.util.ArrayList;

/**
 * SearchStockActivity as SearchStockPresenter sees it.
 */
public interface SearchStockView {
    void showSearchResult(ArrayList<SearchStockModel> stocks);

    boolean isCurrentKeyword(String responseKeyword, String requestKeyword);

    void reloadHistory();
}
