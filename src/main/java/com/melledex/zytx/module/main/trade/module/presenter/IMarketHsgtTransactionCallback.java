/*
 * Delivers either a result, as nested lists of JYMarketTransactionModel with a transDateTime
 * string, or a failure with a string error code and message.
 */
package com.melledex.zytx.module.main.trade.module.presenter;

import com.melledex.zytx.http.response.market.JYMarketTransactionModel;

import java.util.List;

public interface IMarketHsgtTransactionCallback {

    void receiveData(List<List<JYMarketTransactionModel>> listData, String transDateTime);

    void onResponseFail(String errorCode, String errorMsg);

}
