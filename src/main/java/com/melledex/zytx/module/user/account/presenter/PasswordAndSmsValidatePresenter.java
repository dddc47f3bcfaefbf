/*
 * Requests a one-time verification code, either a normal SMS or a voice call depending on
 * codeType, and reports the outcome to a registered callback. The request parameters are copied
 * into a TreeMap so the keys serialize in sorted order. They are turned into JSON and signed with
 * HmacMD5 over the JSON plus a millisecond timestamp shifted by the server clock offset, and the
 * body, signature and timestamp go out together in one POST. The anonymous response handler turns
 * each outcome into a send* callback: server error, a failure response, a success flag of false,
 * unparsable JSON or a null body. Results are dropped unless setSmsSendResultCallback was called
 * first, and cancel relies on the POST being tagged with the context's class name.
 */
package com.melledex.zytx.module.user.account.presenter;

import android.content.Context;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.response.HttpResponseHandler;
import com.melledex.zytx.http.response.user.UserModel;
import com.melledex.zytx.utils.HashUtil;
import com.melledex.zytx.utils.TraceIdUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.util.LinkedHashMap;
import java.util.TreeMap;

public class PasswordAndSmsValidatePresenter {

    private static final String TAG = "PasswordAndSmsValidatePresenter";

    /**
     * Besides serving as the caller, its class name is the request tag passed to the POST, which
     * is what cancel matches on.
     */
    private Context context;
    /**
     * While null, every response is only logged and then discarded.
     */
    private ISmsSendResultCallback smsSendResultCallback;

    public PasswordAndSmsValidatePresenter(Context context) {
        this.context = context;
    }

    /**
     * Cancels only requests tagged with this context's class name, the same tag
     * sendNormalSmsVoiceCode passes to doPostAbsoluteUrl.
     */
    public void cancel() {
        ServerApiClient.getInstance(context).cancel(context.getClass().getName());
    }

    /**
     * Uses codeType "normal", so results arrive through sendSuccess or sendFail, never the voice
     * callbacks.
     */
    public void sendSmsCode(String mobile, String areaCode) {
        // 发送短信验证码
        sendNormalSmsVoiceCode(mobile, areaCode, "normal");
    }

    public void sendNormalSmsVoiceCode(final String mobile, final String areaCode, final String codeType) {
        LinkedHashMap linkedHashMap = new LinkedHashMap<String, String>();
        String traceId  = TraceIdUtil.getTraceId(AppContext.appContext);
        linkedHashMap.put("mobile", mobile);
        linkedHashMap.put("areaCode", areaCode);
        linkedHashMap.put("channel", "app");
        linkedHashMap.put("codeType", codeType);
        linkedHashMap.put("codeLength", "4");
        linkedHashMap.put("traceLogId", traceId);

        // Sorting fixes the key order in the JSON, and with it the signed string, whatever order
        // the puts used: areaCode, channel, codeLength, codeType, mobile, traceLogId.
        TreeMap<String, String> sortedMap = new TreeMap<>(linkedHashMap);

        // The exact string produced here is both the request body and the HMAC input, so the two
        // always match.
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String jsonParams = gson.toJson(sortedMap);
        LogTool.debug(TAG, "sendNormalSmsVoiceCode, jsonParams = " + jsonParams);
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8")
                , jsonParams);


        // Millisecond timestamp corrected by the stored server offset: a local 1000 with an offset
        // of 250 gives "1250". A zero offset gives the plain local time.
        String time;
        if (com.melledex.base.http.ServerApiClient.DELTA_TIME != 0) {
            time = "" + (System.currentTimeMillis() + com.melledex.base.http.ServerApiClient.DELTA_TIME);
        } else {
            time = "" + (System.currentTimeMillis());
        }
        // The signature covers body and timestamp together, and both values travel with the
        // request so the server can recompute it.
        String hmacMD5 = HashUtil.MD5.HmacMD5(jsonParams + time);
        LogTool.debug(TAG, "sendNormalSmsVoiceCode, hmacMD5 = " + hmacMD5);
        HttpResponseHandler responseHandler = new HttpResponseHandler() {
            @Override
            public void onResponseFail(int code, String msg, JsonElement extra) {
                LogTool.debug(TAG, "sendNormalSmsVoiceCode, onResponseFail = " + msg);

                if (null == smsSendResultCallback) {
                    return;
                }

                // Falls back to the handler's msg when extra is null, is not an object or has no
                // errorMsg, because any exception keeps the default.
                String errorMsg = msg;
                try {
                    JsonObject jsonObject = extra.getAsJsonObject();
                    errorMsg = jsonObject.get("errorMsg").getAsString();
                } catch (Exception e) {
                }

                if ("voice".equals(codeType)) {
                    smsSendResultCallback.sendVoiceCodeFail(errorMsg);
                } else {
                    smsSendResultCallback.sendFail(errorMsg);
                }
            }

            @Override
            public void onResponseSuccess(String msg, JsonElement response) {
                LogTool.debug(TAG, "sendNormalSmsVoiceCode, response = " + response);
                if (null == smsSendResultCallback) {
                    return;
                }

                // A successful HTTP response is not enough: the body's "success" flag decides. A
                // missing flag throws and ends in a failure callback with null.
                if (response != null) {
                    try {
                        JsonObject jsonObject = response.getAsJsonObject();
                        if (jsonObject.get("success").getAsBoolean() == true) {
                            if ("voice".equals(codeType)) {
                                // Stays empty when result or fromMobile is absent, and is then
                                // passed as the phone number.
                                String fromMobile = "";
                                try {
                                    JsonObject result = jsonObject.get("result").getAsJsonObject();
                                    fromMobile = result.get("fromMobile").getAsString();
                                } catch (Exception e) {
                                }

                                smsSendResultCallback.sendVoiceCodeSuccess(fromMobile, null);
                            } else {
                                smsSendResultCallback.sendSuccess(null);
                            }

                            return;
                        }

                        // Stays null if the body carries no errorMsg.
                        String errorMsg = null;
                        try {
                            errorMsg = jsonObject.get("errorMsg").getAsString();
                        } catch (Exception e) {
                        }

                        if ("voice".equals(codeType)) {
                            smsSendResultCallback.sendVoiceCodeFail(errorMsg);
                        } else {
                            smsSendResultCallback.sendFail(errorMsg);
                        }
                    } catch (Exception e) {
                        LogTool.error(TAG, e.toString());

                        if ("voice".equals(codeType)) {
                            smsSendResultCallback.sendVoiceCodeFail(null);
                        } else {
                            smsSendResultCallback.sendFail(null);
                        }
                    }
                } else {
                    if ("voice".equals(codeType)) {
                        smsSendResultCallback.sendVoiceCodeFail(null);
                    } else {
                        smsSendResultCallback.sendFail(null);
                    }
                }
            }

            @Override
            public void onServerError(int statuCode, String error) {
                LogTool.debug(TAG, "sendNormalSmsVoiceCode, onServerError = " + error);
                if (null == smsSendResultCallback) {
                    return;
                }

                // On a server error, voice requests get a null message while normal requests get
                // the error text.
                if ("voice".equals(codeType)) {
                    smsSendResultCallback.sendVoiceCodeFail(null);
                } else {
                    smsSendResultCallback.sendFail(error);
                }
            }
        };
        responseHandler.setUseSynchronousMode(false);
        // The traceId sent here is the same value placed in the body as traceLogId.
        ServerApiClient.getInstance(AppContext.appContext).
                doPostAbsoluteUrl(traceId, ServerApiConstants.KAPIHost + ServerApiConstants.URL_SEND_NORMAL_SMS_VOICE_CODE, context.getClass().getName(),
                        requestBody, responseHandler, hmacMD5, time);
    }

    public void setSmsSendResultCallback(ISmsSendResultCallback smsSendResultCallback) {
        this.smsSendResultCallback = smsSendResultCallback;
    }

    /**
     * Of these methods, this class calls only the four send* ones, always with null for the trade
     * account.
     */
    public interface ISmsSendResultCallback {
        void sendSuccess(String tradeAccount);

        void sendFail(String error);

        void sendVoiceCodeSuccess(String phoneNum, String tradeAccount);

        void sendVoiceCodeFail(String error);

        void loginSuccess(UserModel userModel, JsonElement response);

        void phoneNumberExists(String mobile, String areaCode);

        void bindSuccess(String tradeAccountId);
    }
}
