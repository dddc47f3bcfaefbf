/*
 * Callback with two outcomes: a failure with a string error code and message, or data in one call
 * with three parts: a JYStockIndexModel list, one JYHotIndustryModel and a
 * JYMarketDataCategoriesModel list.
 */
package com.melledex.zytx.module.main.trade.module.presenter;

import com.melledex.zytx.http.response.market.JYHotIndustryModel;
import com.melledex.zytx.http.response.market.JYMarketDataCategoriesModel;
import com.melledex.zytx.http.response.market.JYStockIndexModel;

import java.util.List;

public interface IMarketStockDataCallback {

    void onResponseFail(String errorCode, String errorMsg);

    void receiveData(List<JYStockIndexModel> indexList, JYHotIndustryModel hotIndustryModel, List<JYMarketDataCategoriesModel> jyMarketDataCategoriesModels);

}
