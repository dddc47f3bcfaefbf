/*
 * Declares what a ranking screen of StockModel rows must provide: its Context, sort index, column
 * titles, time text, API request, the setRefreing flag and data updates.
 */
package com.melledex.zytx.module.rank.view;

import android.content.Context;

import com.melledex.zytx.module.main.trade.model.StockModel;

import java.util.ArrayList;

public interface IRankChangeView {
    Context getContext();

    void setSort(int sortIndex);

    void requestApi();

    void notifyDatasetChange(ArrayList<StockModel> dataArray);

    void setColumn(ArrayList<String> titleArray);

    void setTimeDesc(String timeDesc);

    void setRefreing(boolean refreing);

    void setCurrentDataTimeMillis();
}
