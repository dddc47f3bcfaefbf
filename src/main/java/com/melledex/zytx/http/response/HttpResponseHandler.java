/*
 * Abstract response handler that passes the shared application context to its base class and sends
 * every request-result report on to the statistics helper singleton.
 */
package com.melledex.zytx.http.response;

import com.melledex.base.http.AHttpResponseHandler;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.statistics.StatisticsHelper;

/**
 * <p>
 * 功能描述: 请求返回信息处理<br/>
 * </p>
 */
public abstract class HttpResponseHandler extends AHttpResponseHandler {
    public HttpResponseHandler() {
        super(AppContext.appContext);
    }

    @Override
    public void uploadHttpRequestResult(String url, String method, String resStatus, String dataSize, long costTime,
                                        String errorCode, String message) {
        // All seven arguments go through unchanged and in the same order, with no filtering or
        // formatting here.
        StatisticsHelper.getInstance().uploadHttpRequestResult(url, method, resStatus, dataSize, costTime, errorCode, message);
    }
}
