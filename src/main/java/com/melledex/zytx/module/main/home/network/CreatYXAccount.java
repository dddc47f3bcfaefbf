package com.melledex.zytx.module.main.home.network;

import android.text.TextUtils;

import com.melledex.base.http.AHttpResponseHandler;
import com.melledex.base.log.LogTool;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.response.HttpResponseHandler;
import com.melledex.zytx.http.response.user.YXLoginModel;
import com.melledex.zytx.module.main.home.UnReadNumManager;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.utils.SerialUtil;
import com.melledex.zytx.utils.TraceIdUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 创建（获取）云信账号并登录云信：登录用户按用户 id，未登录时按设备 id。
 */
public class CreatYXAccount {

    private static final String TAG = "CreatYXAccount";

    public void creatNimAccount() {

        Map<String, String> vParams = new LinkedHashMap<String, String>();
        vParams.put("traceLogId", TraceIdUtil.getTraceId(AppContext.appContext));
        vParams.put("deviceId", SerialUtil.getSerial());
        // Only a logged-in user sends an id and token; otherwise the account belongs to the device.
        if (UserConfig.getLoginState(AppContext.appContext)) {
            vParams.put("operatorNo", UserConfig.getUserID(AppContext.appContext));
            vParams.put("token", UserConfig.getUserToken(AppContext.appContext));
        }

        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String json = gson.toJson(vParams);

        RequestBody formBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), json);

        AHttpResponseHandler responseHandler = new HttpResponseHandler() {
            @Override
            public void onResponseSuccess(String jMessage, JsonElement jRoot) {
                try {
                    JsonObject jsonObject = jRoot.getAsJsonObject();
                    if (!jsonObject.get("success").getAsBoolean()) {
                        return;
                    }
                    YXLoginModel yxLoginModel = GsonUtil.parseElement(jsonObject.get("result"), YXLoginModel.class);
                    if (yxLoginModel == null || TextUtils.isEmpty(yxLoginModel.accId) || TextUtils.isEmpty(yxLoginModel.token)) {
                        return;
                    }
                    UserConfig.putYxLoginAccID(yxLoginModel.accId, AppContext.appContext);
                    UserConfig.putYxLoginToken(yxLoginModel.token, AppContext.appContext);
                    NIMClient.getService(AuthService.class).login(new LoginInfo(yxLoginModel.accId, yxLoginModel.token));
                    // The new account has its own conversations, so the unread counts are read again.
                    UnReadNumManager.getInstance().requestMessages();
                } catch (Exception e) {
                    LogTool.error(TAG, "creatNimAccount, e = " + e);
                }
            }

            @Override
            public void onResponseFail(int jErrno, String jErrstr, JsonElement jData) {
                LogTool.error(TAG, "creatNimAccount onResponseFail, " + jErrstr);
            }

            @Override
            public void onServerError(int statusCode, String statusMessage) {
                LogTool.error(TAG, "creatNimAccount onServerError, " + statusMessage);
            }
        };
        responseHandler.setUseSynchronousMode(false);

        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(null, ServerApiConstants.KAPIHost + ServerApiConstants.URL_MESSAGE_CENTER_CREATEYUNXINUSER, TAG, formBody, responseHandler);
    }
}
