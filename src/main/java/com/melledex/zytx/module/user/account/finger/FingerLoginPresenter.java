/*
 * Talks to the trade server for biometric login of a trading account: turning it on returns a
 * bioToken, logging in sends that token in place of a password, and turning it off sends the
 * stored token back. Every request starts from createBioParams, which adds the trace id, account,
 * device serial and, when logged in, the user's token. Each request then goes through post, which
 * unwraps the server's success/result envelope into an IJavaResponseHandler. A successful login
 * also writes the user info, makes the account the default and posts TradeAccountLoginEvent.
 */
package com.melledex.zytx.module.user.account.finger;

import android.app.Activity;
import android.text.TextUtils;

import com.melledex.base.http.AHttpResponseHandler;
import com.melledex.base.log.LogTool;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.event.user.TradeAccountLoginEvent;
import com.melledex.zytx.http.IJavaResponseHandler;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.response.HttpResponseHandler;
import com.melledex.zytx.http.response.user.TTLUserModel;
import com.melledex.zytx.http.response.user.TTLUserModelTransferUtil;
import com.melledex.zytx.http.response.user.UserModel;
import com.melledex.zytx.module.user.model.TradeAccountModel;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.utils.SerialUtil;
import com.melledex.zytx.utils.TraceIdUtil;
import com.melledex.zytx.utils.UITools;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 指纹（生物识别）登录交易账户：开启时服务器为交易账户和本设备生成 bioToken，登录时用 bioToken 代替交易密码，关闭时作废。
 */
public class FingerLoginPresenter {

    private static final String TAG = FingerLoginPresenter.class.getSimpleName();

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile FingerLoginPresenter instance;

    private FingerLoginPresenter() {
    }

    public static FingerLoginPresenter getInstance() {
        // The outer check skips the lock once the singleton exists; the inner one stops two
        // threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (FingerLoginPresenter.class) {
                if (instance == null) {
                    instance = new FingerLoginPresenter();
                }
            }
        }
        return instance;
    }

    /**
     * 开启指纹登录，成功时回调服务器生成的 bioToken
     */
    public void turnOnBioAuth(Activity activity, String accountNo, final IJavaResponseHandler<String> responseHandler) {
        LinkedHashMap<String, Object> hashMap = createBioParams(accountNo);
        post(ServerApiConstants.URL_TURN_ON_FINGER_LOGIN, "turnOnBioAuth", hashMap, new IJavaResponseHandler<JsonElement>() {
            @Override
            public void onResponseSuccess(JsonElement result) {
                // bioToken stays null when the result is missing, is not an object, or has no
                // bioToken key, and that null is still reported as success.
                String bioToken = null;
                if (result != null && result.isJsonObject() && result.getAsJsonObject().has("bioToken")) {
                    bioToken = result.getAsJsonObject().get("bioToken").getAsString();
                }
                responseHandler.onResponseSuccess(bioToken);
            }

            @Override
            public void onResponseFail(int code, String response) {
                responseHandler.onResponseFail(code, response);
            }

            @Override
            public void onResponseFail(String code, String response) {
                responseHandler.onResponseFail(code, response);
            }

            @Override
            public void onServerError(String error) {
                responseHandler.onServerError(error);
            }
        });
    }

    /**
     * 关闭指纹登录，服务器作废本设备该交易账户的 bioToken
     */
    public void turnOffBioAuth(Activity activity, String accountNo, final IJavaResponseHandler<String> responseHandler) {
        LinkedHashMap<String, Object> hashMap = createBioParams(accountNo);
        // Turning off sends the token saved in UserConfig rather than one supplied by the caller.
        hashMap.put("bioToken", UserConfig.getFingerLoginBioToken());
        post(ServerApiConstants.URL_TURN_OFF_FINGER_LOGIN, "turnOffBioAuth", hashMap, new IJavaResponseHandler<JsonElement>() {
            @Override
            public void onResponseSuccess(JsonElement result) {
                // Each callback checks responseHandler because the no-argument turnOffBioAuth
                // passes null.
                if (responseHandler != null) {
                    responseHandler.onResponseSuccess(result == null ? null : result.toString());
                }
            }

            @Override
            public void onResponseFail(int code, String response) {
                if (responseHandler != null) {
                    responseHandler.onResponseFail(code, response);
                }
            }

            @Override
            public void onResponseFail(String code, String response) {
                if (responseHandler != null) {
                    responseHandler.onResponseFail(code, response);
                }
            }

            @Override
            public void onServerError(String error) {
                if (responseHandler != null) {
                    responseHandler.onServerError(error);
                }
            }
        });
    }

    /**
     * The local token is already gone (the fingerprint set changed or the lock screen was removed),
     * so the server is told to drop bio auth for the default account on this device. The result is
     * not used.
     */
    public void turnOffBioAuth() {
        TradeAccountModel accountModel = UserConfig.getDefaultAccount(AppContext.appContext);
        // With no default trading account there is nothing to turn off, so no request is sent.
        if (accountModel == null) {
            return;
        }
        turnOffBioAuth(null, accountModel.accountid, null);
    }

    /**
     * 指纹登录交易账户。成功时保存登录信息、把该账户设为默认账户并发出 TradeAccountLoginEvent。
     * 失败码 AUTH200048 表示 bioToken 已失效。
     */
    public void loginByFingerPrint(Activity activity, final String accountNo, String bioToken, final IJavaResponseHandler<String> responseHandler) {
        LinkedHashMap<String, Object> hashMap = createBioParams(accountNo);
        // Login sends the token supplied by the caller, not the stored one, and tags the channel
        // as ANDROID.
        hashMap.put("bioToken", bioToken);
        hashMap.put("channel", "ANDROID");
        post(ServerApiConstants.URL_LOGIN_BY_FINGER_PRINT, "bioLogin", hashMap, new IJavaResponseHandler<JsonElement>() {
            @Override
            public void onResponseSuccess(JsonElement result) {
                // The error counter is zeroed as soon as the server reports success, before the
                // reply is parsed, so a reply that cannot become a user still clears it.
                UserConfig.setFingerLoginErrorTimes(0);
                TTLUserModel ttlUserModel = result == null ? null : GsonUtil.parseElement(result, TTLUserModel.class);
                UserModel userModel = TTLUserModelTransferUtil.ttlUserModelTransfer(ttlUserModel);
                // When the transfer yields null, the caller gets a failure with a null code and
                // message, and nothing is stored or posted.
                if (userModel == null) {
                    responseHandler.onResponseFail(null, null);
                    return;
                }
                // The UserModel is turned into JSON and back into a JsonElement because
                // parseUserInfoResponse takes a JsonElement; user info is saved before the account
                // becomes the default and before the event fires.
                UserConfig.parseUserInfoResponse(AppContext.appContext, GsonUtil.parseElement(GsonUtil.toJson(userModel), JsonElement.class));
                UITools.setAccountDefault(AppContext.appContext, accountNo);

                TradeAccountLoginEvent event = new TradeAccountLoginEvent();
                event.account = accountNo;
                // Listeners receive the account through the event before the caller's
                // onResponseSuccess runs.
                EventBus.getDefault().post(event);

                // The success value handed on is the account number, not the user model.
                responseHandler.onResponseSuccess(accountNo);
            }

            @Override
            public void onResponseFail(int code, String response) {
                responseHandler.onResponseFail(code, response);
            }

            @Override
            public void onResponseFail(String code, String response) {
                responseHandler.onResponseFail(code, response);
            }

            @Override
            public void onServerError(String error) {
                responseHandler.onServerError(error);
            }
        });
    }

    private LinkedHashMap<String, Object> createBioParams(String accountNo) {
        // A LinkedHashMap keeps insertion order, so the JSON body lists its fields in the order
        // they are added here.
        LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();
        hashMap.put("traceLogId", TraceIdUtil.getTraceId(AppContext.appContext));
        hashMap.put("accountNo", accountNo);
        hashMap.put("deviceId", SerialUtil.getSerial());
        // Only a logged-in user has a login token and operator number to send.
        String loginToken = UserConfig.getUserToken(AppContext.appContext);
        if (!TextUtils.isEmpty(loginToken)) {
            hashMap.put("loginToken", loginToken);
            hashMap.put("operatorNo", UserConfig.getUserID(AppContext.appContext));
        }
        return hashMap;
    }

    /**
     * Posts to the trade server. A reply with success true hands its "result" to onResponseSuccess;
     * success false, or a failed status with a JSON body, hands errorCode and errorMsg to
     * onResponseFail.
     */
    private void post(final String url, final String tag, LinkedHashMap<String, Object> hashMap, final IJavaResponseHandler<JsonElement> callback) {
        // The trace id goes into the body and is also passed as its own argument to
        // doPostAbsoluteUrl.
        String traceLogId = (String) hashMap.get("traceLogId");
        String jsonParams = new GsonBuilder().disableHtmlEscaping().create().toJson(hashMap);
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);

        AHttpResponseHandler httpResponseHandler = new HttpResponseHandler() {
            @Override
            public void onResponseSuccess(String response, JsonElement responseData) {
                LogTool.debug(TAG, tag + " onResponseSuccess");
                try {
                    JsonObject responseJson = responseData.getAsJsonObject();
                    // A reply without a success field, or whose data is not a JSON object, throws
                    // here and is reported as a failure with a null code and message.
                    if (responseJson.get("success").getAsBoolean()) {
                        callback.onResponseSuccess(responseJson.get("result"));
                    } else {
                        // A success of false goes through this handler's own onResponseFail with
                        // status 0, so errorCode and errorMsg are read the same way as for a
                        // failed HTTP status.
                        onResponseFail(0, null, responseData);
                    }
                } catch (Exception e) {
                    LogTool.error(TAG, tag + ", e = " + e);
                    callback.onResponseFail(null, null);
                }
            }

            @Override
            public void onResponseFail(int statusCode, String errorMessage, JsonElement responseData) {
                LogTool.debug(TAG, tag + " onResponseFail, " + errorMessage);
                String errorCode = null;
                try {
                    JsonObject responseJson = responseData.getAsJsonObject();
                    // If errorCode is absent, get returns null and getAsString throws, so errorMsg
                    // is not read and the HTTP message is passed on with a null code.
                    errorCode = responseJson.get("errorCode").getAsString();
                    // When errorMsg is absent, the transport's errorMessage is kept. For example,
                    // errorCode AUTH200048 with no errorMsg reaches the caller as AUTH200048 plus
                    // the HTTP message.
                    if (responseJson.has("errorMsg")) {
                        errorMessage = responseJson.get("errorMsg").getAsString();
                    }
                } catch (Exception e) {
                    LogTool.error(TAG, tag + ", e = " + e);
                }
                callback.onResponseFail(errorCode, errorMessage);
            }

            @Override
            public void onServerError(int statusCode, String errorMessage) {
                LogTool.debug(TAG, tag + " onServerError, " + errorMessage);
                // Only the message reaches the caller; the status code is dropped.
                callback.onServerError(errorMessage);
            }
        };
        httpResponseHandler.setUseSynchronousMode(false);

        // The path from ServerApiConstants is appended to TRADE_SERVER_HOST to form the absolute
        // URL, and the tag labels the request.
        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceLogId,
                ServerApiConstants.TRADE_SERVER_HOST + url, tag, body, httpResponseHandler);
    }
}
