/*
 * Declares one call that requests a search list for a stock name and a company name and reports
 * back through the given response handler.
 */
package com.melledex.zytx.module.search.presenter;

import android.content.Context;

import com.melledex.zytx.http.response.HttpResponseHandler;

public interface IRequestSearchStockApi {

    void requestSearchListApi(final Context context, String stockName, String companyName, final HttpResponseHandler responseHandler);

}
