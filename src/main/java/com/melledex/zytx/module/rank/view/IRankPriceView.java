/*
 * Declares what a price-ranking screen of PriceRankModel rows must provide: Context, sort index,
 * column titles, time text, API request, the setRefreing flag and data updates.
 */
package com.melledex.zytx.module.rank.view;

import android.content.Context;

import com.melledex.zytx.module.rank.model.PriceRankModel;

import java.util.ArrayList;

public interface IRankPriceView {
    Context getContext();

    void setSort(int sortIndex);

    void requestApi();

    void notifyDatasetChange(ArrayList<PriceRankModel> dataArray);

    void setColumn(ArrayList<String> titleArray);

    void setTimeDesc(String timeDesc);

    void setRefreing(boolean refreing);

    void setCurrentDataTimeMillis();
}
