/*
 * Reports an outcome either as a failure with a string error code and message, or as one
 * JYHsgtDataListModel.
 */
package com.melledex.zytx.module.main.trade.module.presenter;

import com.melledex.zytx.http.response.market.JYHsgtDataListModel;

public interface IMarketHsgtCapitalFlowsCallback {

    void onResponseFail(String errorCode, String errorMsg);

    void receiveData(JYHsgtDataListModel dataListResponse);

}
