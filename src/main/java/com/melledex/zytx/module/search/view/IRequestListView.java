/*
 * Callbacks a search view implements to receive stock result lists, run showHistry, and answer a
 * boolean check on input text and a code.
 */
package com.melledex.zytx.module.search.view;

import com.melledex.zytx.module.search.model.SearchStockModel;

import java.util.ArrayList;

public interface IRequestListView {
    void showList(ArrayList<SearchStockModel> data);

    void showHistry();

    boolean checkSearchContent(String searchEdit, String code);
}
