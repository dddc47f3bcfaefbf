/*
 * Declares what a hot-ranking screen of HotRankModel rows must provide; besides Context, refresh
 * state, sort, columns, time text and data updates, intentRankList takes one HotRankModel.
 */
package com.melledex.zytx.module.rank.view;

import android.content.Context;

import com.melledex.zytx.module.rank.model.HotRankModel;

import java.util.ArrayList;

public interface IRankHotView {
    Context getContext();

    void setRefreshing(boolean refreshing);

    void setSort(int sortIndex);

    void requestApi();

    void notifyDatasetChange(ArrayList<HotRankModel> dataArray);

    void setColumn(ArrayList<String> titleArray);

    void setTimeDesc(String timeDesc);

    void intentRankList(HotRankModel model);

    void setCurrentDataTimeMillis();
}
