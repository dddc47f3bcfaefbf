/*
 * Reports a click on a pushed message to the server by posting the message id as a JSON body to a
 * fixed endpoint. A one-entry map is serialized with Gson and wrapped in a UTF-8 JSON request
 * body. It is sent through the shared API client with a handler set to synchronous mode. The
 * handler's three callbacks are empty, so the server's answer is not used.
 */
package com.melledex.zytx.module.message;

import com.melledex.base.http.AHttpResponseHandler;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.response.HttpResponseHandler;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 累计点击消息数
 */

public class NetWorkPushClickNum {

    public void uploadMsgClickHistory(String msgId) {

        // LinkedHashMap keeps insertion order, so the body is written as a single object whose
        // only key is "msgId".
        Map<String, String> vParams = new LinkedHashMap<String, String>();
        vParams.put("msgId", msgId);

        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String json = gson.toJson(vParams);

        RequestBody formBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), json);

        AHttpResponseHandler responseHandler = new HttpResponseHandler() {
            @Override
            public void onResponseSuccess(String jMessage, JsonElement jRoot) {
            }

            @Override
            public void onResponseFail(int jErrno, String jErrstr, JsonElement jData) {

            }

            @Override
            public void onServerError(int statusCode, String statusMessage) {

            }
        };
        responseHandler.setUseSynchronousMode(true);

        // The full URL is the API host joined directly to the endpoint path, so the path constant
        // must carry its own leading separator if one is needed.
        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(null, ServerApiConstants.KAPIHost + ServerApiConstants.URL_SUBMIT_UPDATEPUSHCLICKNUM, "NetWorkPushClickNum", formBody, responseHandler);

    }

}
