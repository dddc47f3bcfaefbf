/*
 * Asks the server for the H5 offline manifest and hands the outcome to
 * H5PackageManager.parseH5Manifest. The request is a JSON body with a trace id, a business id, the
 * app version code, the user id and a client number, posted to an absolute URL. On success, the
 * "result" object is passed on as a JSON string. Every other outcome passes an empty string: null
 * data, a false "success" flag, an exception while reading the reply, a failed response or a
 * server error.
 */
package com.melledex.zytx.module.web.offline;

import com.melledex.base.http.AHttpResponseHandler;
import com.melledex.base.log.LogTool;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.response.HttpResponseHandler;
import com.melledex.zytx.utils.TraceIdUtil;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.util.LinkedHashMap;
import java.util.Map;

public class H5OfflinePresenter {
    /**
     * Used as the log tag and also passed to doPostAbsoluteUrl as the request tag.
     */
    private static String TAG = "H5OfflinePresenter";

    /**
     * 下载H5Manifest
     */
    public void getManifest() {
        // The same id goes into the body and is also passed as the first argument of
        // doPostAbsoluteUrl, so the body and the call carry one trace value.
        String traceLogId = TraceIdUtil.getTraceId(AppContext.appContext);

        // LinkedHashMap keeps insertion order, so the JSON fields are written in the order they
        // are put here.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("traceLogId", traceLogId);
        map.put("bizId", "cmbi-ylhq");
        map.put("versionCode", AppContext.getPseudoVersionCode());
        map.put("userId", UserConfig.getUserID(AppContext.appContext));
        map.put("client", 1);

        // Gson escapes characters such as = and < by default. Turning that off keeps them literal
        // in the body.
        String jsonParams = new GsonBuilder().disableHtmlEscaping().create().toJson(map);
        LogTool.debug(TAG, "getManifest, jsonParams = " + jsonParams);
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);

        AHttpResponseHandler mHttpResponseHandler = new HttpResponseHandler() {

            @Override
            public void onResponseSuccess(String response, JsonElement data) {
                LogTool.debug(TAG, "getManifest, onResponseSuccess = " + data);
                if (data != null) {
                    try {
                        JsonObject dataJson = data.getAsJsonObject();
                        // The reply must be an object with a boolean "success" field. If the field
                        // is missing, this line throws and the catch below still ends with
                        // parseH5Manifest("").
                        if (dataJson.get("success").getAsBoolean()) {
                            JsonObject resultJson = dataJson.getAsJsonObject("result");
                            // The "result" object is serialized back to text because
                            // parseH5Manifest takes a String.
                            String responseString = resultJson.toString();
                            LogTool.debug(TAG, " responseString:" + responseString);

                            H5PackageManager.getInstance().parseH5Manifest(responseString);
                        } else {
                            // These fields are read only for logging. If either is missing, the
                            // exception goes to the catch, which still reports an empty manifest.
                            String errCode = data.getAsJsonObject().get("errorCode").getAsString();
                            String errorMsg = data.getAsJsonObject().get("errorMsg").getAsString();
                            LogTool.debug(TAG, "response errCode:" + errCode
                                    + " errorMsg:" + errorMsg);
                            H5PackageManager.getInstance().parseH5Manifest("");
                        }
                    } catch (Exception e) {
                        LogTool.error(TAG, e.toString());
                        H5PackageManager.getInstance().parseH5Manifest("");
                    }
                } else {
                    H5PackageManager.getInstance().parseH5Manifest("");
                }

            }

            @Override
            public void onResponseFail(int errorCode, String errorMsg, JsonElement data) {
                LogTool.debug(TAG, "getManifest, onResponseFail = " + errorMsg);
                H5PackageManager.getInstance().parseH5Manifest("");
            }

            @Override
            public void onServerError(int errorCode, String errorMsg) {
                LogTool.debug(TAG, "getManifest, onServerError = " + errorMsg);
                H5PackageManager.getInstance().parseH5Manifest("");
            }
        };
        // Set on the handler before the post is issued, so the call starts with the handler
        // already in this mode.
        mHttpResponseHandler.setUseSynchronousMode(true);

        // The full URL is the API host constant followed by the manifest path constant.
        String url = new StringBuilder()
                .append(ServerApiConstants.KAPIHost)
                .append(ServerApiConstants.URL_H5_OFFLINE_GETMANIFEST).toString();
        LogTool.debug(TAG, "getManifest, url = " + url);
        ServerApiClient.getInstance(AppContext.appContext)
                .doPostAbsoluteUrl(traceLogId, url, TAG, requestBody, mHttpResponseHandler);
    }
}
