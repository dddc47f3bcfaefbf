/*
 * Sends user and trade-account requests to the trade server and routes the answers: one-click,
 * SMS-code, QQ, WeChat, trade-account and merged logins, plus code sending, binding, profile
 * edits, two-step checks and logout. Most calls copy their fields into a TreeMap so keys serialize
 * sorted, render JSON with Gson, and post it under a request tag, often with an HMAC-MD5 of the
 * body plus a clock-corrected timestamp. Anonymous HttpResponseHandlers unwrap the
 * success/result/errorCode envelope into callbacks or view calls. Static fields link calls:
 * lastUpdateLoginMD5 lets queryUserInfo skip unchanged user info, and the captcha ticket carries a
 * solved captcha into the next mergeLogin.
 */
package com.melledex.zytx.module.user.account.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArraySet;
import android.view.Gravity;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.melledex.base.http.AHttpResponseHandler;
import com.melledex.base.http.ServerApiClient;
import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.SensorsDataAPILoginConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.UserFlagEnum;
import com.melledex.zytx.context.UserTypeEnum;
import com.melledex.zytx.db.LoginHistoryEntity;
import com.melledex.zytx.event.user.ExchangeLoginPageCloseEvent;
import com.melledex.zytx.event.user.LoginEvent;
import com.melledex.zytx.event.user.TradeAccountLoginEvent;
import com.melledex.zytx.http.IJavaResponseHandler;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.WebServerConstants;
import com.melledex.zytx.http.response.HttpResponseHandler;
import com.melledex.zytx.http.response.user.AccountTypeModel;
import com.melledex.zytx.http.response.user.TTLTradeAccountModel;
import com.melledex.zytx.http.response.user.TTLUserModel;
import com.melledex.zytx.http.response.user.TTLUserModelTransferUtil;
import com.melledex.zytx.http.response.user.UserModel;
import com.melledex.zytx.module.main.MainActivity;
import com.melledex.zytx.module.main.market.CustomGroupManager;
import com.melledex.zytx.module.main.trade.module.presenter.CustomGroupPresenter;
import com.melledex.zytx.module.main.trade.module.presenter.CustomStockPresenter;
import com.melledex.zytx.module.main.trade.module.presenter.FundPresenter;
import com.melledex.zytx.module.user.account.db.LoginHistoryDaoHelper;
import com.melledex.zytx.module.user.account.finger.FingerLoginManager;
import com.melledex.zytx.module.user.account.ui.IBindAccountView;
import com.melledex.zytx.module.user.account.ui.ILoginView;
import com.melledex.zytx.module.user.account.ui.UserAccountActivity;
import com.melledex.zytx.module.user.model.TradeAccountModel;
import com.melledex.zytx.module.user.setting.PersonalSettingActivity;
import com.melledex.zytx.module.user.trade.ActivityServiceAuthorization;
import com.melledex.zytx.module.user.trade.TradeAccountPasswordVerifyActivity;
import com.melledex.zytx.statistics.StatisticsHelper;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.utils.HashUtil;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.utils.SerialUtil;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.utils.ToastUtil;
import com.melledex.zytx.utils.TraceIdUtil;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.widget.GraphicVerificationCodePopupWindow;
import com.melledex.zytx.widget.GraphicVerificationCodeView;
import com.melledex.zytx.widget.ProgressDialogBuilder;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;

public class TTLLoginPresenter {
    private static String TAG = TTLLoginPresenter.class.getSimpleName();

    /**
     * Epoch milliseconds of the last sendSmsCode call that passed its one-second guard. It starts
     * at 0, so the first call in a process always goes out, and being static it throttles every
     * caller together, whatever the number or code type.
     */
    private static long lastSendSmsCodeTime;

    /**
     * Captcha ticket stored by the verification popup's setGraphicVerificationTicket. mergeLogin
     * sends it, together with loginRandStr, only while it is non-empty, and clears both when a
     * success or fail response arrives; a server error leaves them set for the next attempt.
     */
    private static String loginTicket;
    /**
     * Companion value sent as randStr next to loginTicket; written and cleared together with it,
     * and never sent on its own.
     */
    private static String loginRandStr;

    /**
     * MD5 of the JSON form of the latest UserModel produced by a login or by queryUserInfo.
     * queryUserInfo compares a fresh hash against it to decide whether to re-save user info and,
     * when asked to check, whether to stop before posting LoginEvent. It stays null until a hash
     * succeeds, and a failed hash leaves the previous value in place.
     */
    public static String lastUpdateLoginMD5;

    /**
     * 交易账户绑定
     * @param accountNo
     * @param session
     */
    public static void bindAccount(final String accountNo, final String session, final IJavaResponseHandler responseHandler) {

        // Insertion order here never reaches the wire, because the map is copied into a TreeMap
        // before it is serialized.
        LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();

        // The same trace id goes into the body and is passed as the first argument of
        // doPostAbsoluteUrl, so the request and its logs share one value.
        final String traceLogId = TraceIdUtil.getTraceId(AppContext.appContext);
        hashMap.put("traceLogId", traceLogId);
        hashMap.put("accountNo", accountNo);
        hashMap.put("session", session);
        // force is always sent as the JSON boolean true by this method; callers cannot turn it
        // off.
        hashMap.put("force", true);

        // Identity comes from TTLUserModelTransferUtil.latestUserModel when it holds user_info,
        // using its user_id and token; otherwise the stored user id and the encoded token from
        // UserConfig are used, so this call works even before any model was converted in this
        // process.
        if (TTLUserModelTransferUtil.latestUserModel != null && TTLUserModelTransferUtil.latestUserModel.user_info != null) {
            hashMap.put("operatorNo", TTLUserModelTransferUtil.latestUserModel.user_info.user_id);
            hashMap.put("loginToken", TTLUserModelTransferUtil.latestUserModel.user_info.token);
        } else {
            hashMap.put("operatorNo", UserConfig.getUserID(AppContext.appContext));
            hashMap.put("loginToken", UserConfig.getUserTokenForEncode(AppContext.appContext));
        }

        // Sorting gives a fixed field order regardless of insertion: accountNo, force, loginToken,
        // operatorNo, session, traceLogId. The signature below is computed over exactly this JSON
        // string, so body and hash must both come from jsonParams.
        TreeMap<String, Object> bindAccountTreeMap = new TreeMap<>(hashMap);
        // HTML escaping is off, so characters such as <, > and = are written literally rather than
        // as unicode escapes, keeping the signed text identical to the body text that is sent.
        final String jsonParams = new GsonBuilder()
                .disableHtmlEscaping()
                .create()
                .toJson(bindAccountTreeMap);

        RequestBody body = RequestBody.create(
                MediaType.get("application/json; charset=utf-8"),
                jsonParams);

        // Timestamp string sent beside the signature: local epoch milliseconds plus
        // ServerApiClient.DELTA_TIME from the base http package. Example: local 1000 with an
        // offset of 250 gives "1250"; with an offset of 0 both branches produce the plain local
        // time.
        String delta = "";
        if (ServerApiClient.DELTA_TIME != 0) {
            delta += (System.currentTimeMillis() + ServerApiClient.DELTA_TIME);
        } else {
            delta += System.currentTimeMillis();
        }
        // HMAC-MD5 over the JSON body with the timestamp appended; it is sent together with delta
        // through the signed doPostAbsoluteUrl overload, so any change to jsonParams after this
        // point would leave the hash out of step with the body.
        final String Authentication = HashUtil.MD5.HmacMD5(jsonParams + delta);

        // Despite its local name, this handler serves the bind-account request: it unwraps the
        // server envelope and reports to responseHandler.
        AHttpResponseHandler getAllStockHandler = new HttpResponseHandler() {

            @Override
            public void onResponseSuccess(String response, JsonElement responseData) {
                LogTool.debug(TAG, "bindAccount onResponseSuccess, " + responseData);

                // Logging happens before the null check, so even a call made without a callback
                // leaves a debug trace of the response.
                if (responseHandler == null)
                    return;

                try {
                    if (responseData != null) {
                        JsonObject response_ = responseData.getAsJsonObject();
                        boolean success = response_.get("success").getAsBoolean();
                        // Only success=true with a boolean result reaches the callback, boxed as
                        // Boolean; success=false, a missing field or a non-object body calls
                        // nothing, the last two because the exception is swallowed below.
                        if (success) {
                            boolean result = response_.get("result").getAsBoolean();
                            Boolean response$ = new Boolean(result);
                            responseHandler.onResponseSuccess(response$);
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onResponseFail(int statusCode, String errorMessage, JsonElement responseData) {
                LogTool.debug(TAG, "bindAccount onResponseFail, " + responseData);

                if (responseHandler == null)
                    return;

                try {
                    // errorCode is taken from the failure body; when the body is null or lacks the
                    // field the exception is swallowed and responseHandler hears nothing about the
                    // failure.
                    String errorCode = responseData.getAsJsonObject().get("errorCode").getAsString();
                    responseHandler.onResponseFail(errorCode, errorMessage);
                } catch (Exception e) {

                }
            }

            @Override
            public void onServerError(int statusCode, String errorMessage) {
                LogTool.debug(TAG, "bindAccount onServerError, " + errorMessage);
                // The server message is toasted even when no responseHandler was supplied, before
                // the null check.
                ToastUtil.getInstance().makeText(errorMessage, Toast.LENGTH_SHORT);
                if (responseHandler == null)
                    return;
                responseHandler.onServerError(errorMessage);
            }
        };
        // Asynchronous mode: doPostAbsoluteUrl returns at once and the handler runs later.
        getAllStockHandler.setUseSynchronousMode(false);
        // Fully qualified because the imported ServerApiClient is the base-package class that only
        // supplies DELTA_TIME here; this app-level client performs the post under the tag
        // "bindAccount" and carries the signature and its timestamp.
        com.melledex.zytx.http.ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(
                traceLogId,
                ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_TRADE_BIND_ACCOUNT,
                "bindAccount",
                body,
                getAllStockHandler,
                Authentication,
                delta);
    }

    /**
     * 绑定手机号
     * @param context
     * @param account
     * @param token
     */
    public static void bindMobile(Activity context, String account, String token) {
        // Pure delegation to UITools; no request is built here.
        UITools.bindMobile(context, account, token);
    }

    /**
     * 绑定微信或QQ
     * @param loginType
     * @param openId
     * @param accessToken
     */
    public static void bindWechatOrQQ(String loginType, final String openId, final String accessToken, final IJavaResponseHandler responseHandler) {

        LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();

        final String traceLogId = TraceIdUtil.getTraceId(AppContext.appContext);
        hashMap.put("traceLogId", traceLogId);
        // Unlike bindAccount, the operator id and token always come from UserConfig, never from
        // the latest converted login model.
        hashMap.put("operatorNo", UserConfig.getUserID(AppContext.appContext));
        hashMap.put("loginType", loginType);
        hashMap.put("openid", openId);
        hashMap.put("accessToken", accessToken);
        hashMap.put("loginToken", UserConfig.getUserTokenForEncode(AppContext.appContext));

        // Sorted field order: accessToken, loginToken, loginType, openid, operatorNo, traceLogId;
        // the signature below covers this exact string.
        TreeMap<String, Object> bindMobileTreeMap = new TreeMap<>(hashMap);
        final String jsonParams = new GsonBuilder()
                .disableHtmlEscaping()
                .create()
                .toJson(bindMobileTreeMap);

        RequestBody body = RequestBody.create(
                MediaType.get("application/json; charset=utf-8"),
                jsonParams);

        String delta = "";
        if (ServerApiClient.DELTA_TIME != 0) {
            delta += (System.currentTimeMillis() + ServerApiClient.DELTA_TIME);
        } else {
            delta += System.currentTimeMillis();
        }
        // Signed the same way as bindAccount: HMAC-MD5 of the sorted JSON followed by the
        // corrected timestamp.
        final String Authentication = HashUtil.MD5.HmacMD5(jsonParams + delta);

        AHttpResponseHandler getAllStockHandler = new HttpResponseHandler() {

            @Override
            public void onResponseSuccess(String response, JsonElement responseData) {
                LogTool.debug(TAG, "bindWechatOrQQ onResponseSuccess, " + responseData);

                if (responseHandler == null)
                    return;

                // Envelope rules match bindAccount: success=true with a boolean result is
                // forwarded as Boolean, and success=false or a parse error calls no callback.
                try {
                    if (responseData != null) {
                        JsonObject response_ = responseData.getAsJsonObject();
                        boolean success = response_.get("success").getAsBoolean();
                        if (success) {
                            boolean result = response_.get("result").getAsBoolean();
                            Boolean response$ = new Boolean(result);
                            responseHandler.onResponseSuccess(response$);
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onResponseFail(int statusCode, String errorMessage, JsonElement responseData) {
                LogTool.debug(TAG, "bindWechatOrQQ onResponseFail, " + responseData);

                if (responseHandler == null)
                    return;

                try {
                    String errorCode = responseData.getAsJsonObject().get("errorCode").getAsString();
                    responseHandler.onResponseFail(errorCode, errorMessage);
                } catch (Exception e) {

                }
            }

            @Override
            public void onServerError(int statusCode, String errorMessage) {
                LogTool.debug(TAG, "bindWechatOrQQ onServerError, " + errorMessage);
                // The server text is toasted before the callback check, so it appears even without
                // a handler.
                ToastUtil.getInstance().makeText(errorMessage, Toast.LENGTH_SHORT);
                if (responseHandler == null)
                    return;
                responseHandler.onServerError(errorMessage);
            }
        };
        getAllStockHandler.setUseSynchronousMode(false);
        com.melledex.zytx.http.ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(
                traceLogId,
                ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_TRADE_BIND_QQ_WECHAT,
                "bindWechatOrQQ",
                body,
                getAllStockHandler,
                Authentication,
                delta);

    }

    /**
     * 注销用户
     * @param responseHandler
     */
    public static void cancelUser(final IJavaResponseHandler responseHandler) {

        // The payload is only the trace id, operator id and encoded token from UserConfig, so it
        // acts on whichever user is stored at call time.
        LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();

        final String traceLogId = TraceIdUtil.getTraceId(AppContext.appContext);
        hashMap.put("traceLogId", traceLogId);
        hashMap.put("operatorNo", UserConfig.getUserID(AppContext.appContext));
        hashMap.put("loginToken", UserConfig.getUserTokenForEncode(AppContext.appContext));

        // Sorted field order: loginToken, operatorNo, traceLogId.
        TreeMap<String, Object> bindMobileTreeMap = new TreeMap<>(hashMap);
        final String jsonParams = new GsonBuilder()
                .disableHtmlEscaping()
                .create()
                .toJson(bindMobileTreeMap);

        RequestBody body = RequestBody.create(
                MediaType.get("application/json; charset=utf-8"),
                jsonParams);

        String delta = "";
        if (ServerApiClient.DELTA_TIME != 0) {
            delta += (System.currentTimeMillis() + ServerApiClient.DELTA_TIME);
        } else {
            delta += System.currentTimeMillis();
        }
        final String Authentication = HashUtil.MD5.HmacMD5(jsonParams + delta);

        AHttpResponseHandler getAllStockHandler = new HttpResponseHandler() {

            @Override
            public void onResponseSuccess(String response, JsonElement responseData) {
                LogTool.debug(TAG, "cancelUser onResponseSuccess, " + responseData);

                if (responseHandler == null)
                    return;

                try {
                    if (responseData != null) {
                        JsonObject response_ = responseData.getAsJsonObject();
                        // Same envelope handling as the bind calls: the boolean result is
                        // forwarded only when success is true.
                        boolean success = response_.get("success").getAsBoolean();
                        if (success) {
                            boolean result = response_.get("result").getAsBoolean();
                            Boolean response$ = new Boolean(result);
                            responseHandler.onResponseSuccess(response$);
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onResponseFail(int statusCode, String errorMessage, JsonElement responseData) {
                LogTool.debug(TAG, "cancelUser onResponseFail, " + responseData);

                if (responseHandler == null)
                    return;

                try {
                    // A failure body without errorCode throws and is swallowed, so the callback is
                    // not told in that case.
                    String errorCode = responseData.getAsJsonObject().get("errorCode").getAsString();
                    responseHandler.onResponseFail(errorCode, errorMessage);
                } catch (Exception e) {

                }
            }

            // Unlike the bind calls, no toast is shown on a server error; only the callback
            // receives the message.
            @Override
            public void onServerError(int statusCode, String errorMessage) {
                LogTool.debug(TAG, "cancelUser onServerError, " + errorMessage);
                if (responseHandler == null)
                    return;
                responseHandler.onServerError(errorMessage);
            }
        };
        getAllStockHandler.setUseSynchronousMode(false);
        com.melledex.zytx.http.ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(
                traceLogId,
                ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_TRADE_CANCEL_USER,
                "cancelUser",
                body,
                getAllStockHandler,
                Authentication,
                delta);

    }

    /**
     * 判断是否还有可用的交易账户
     * @param callback
     */
    public static void checkHasTradeAccountEffective(final IJavaResponseHandler<String> callback) {

        // Reads the persisted trade-account list JSON; a null or empty string leaves tempList null
        // and takes the local failure path below.
        List<TradeAccountModel> tempList = null;
        String accountListJson = UserConfig.getAccountList(AppContext.appContext);
        if (StringUtil.isNotNullOrEmpty(accountListJson)) {
            tempList = GsonUtil.parseElement(accountListJson, new TypeToken<ArrayList<TradeAccountModel>>() {}.getType());
        }
        // No stored accounts: CustomGroupPresenter's lastHoldStockListMD5 is reset and the
        // callback fails with null code and message, with no request sent. These local paths call
        // the callback without a null check.
        if (tempList == null || tempList.isEmpty()) {
            CustomGroupPresenter.getInstance().lastHoldStockListMD5 = null;
            callback.onResponseFail(null, null);
            return;
        }
        List<Map<String, String>> accountMapList = new ArrayList<>();
        // Stays true unless at least one account has a non-empty session id. Accounts without a
        // session are still put in the request, with "" in place of a null session.
        boolean isAccoundEmpty = true;
        TradeAccountModel accountModel;
        for (int i = 0; i < tempList.size(); i++) {
            accountModel = tempList.get(i);
            if (accountModel != null) {
                if (!TextUtils.isEmpty(accountModel.sessionid)) {
                    isAccoundEmpty = false;
                }
                // One map per account with accountNo, loginToken, session and operatorNo. Example:
                // two stored accounts, one with session "s1" and one with none, give a two-element
                // array whose second session is "".
                Map<String, String> paraMap = new HashMap<>();
                paraMap.put("accountNo", accountModel.accountid);
                paraMap.put("loginToken", UserConfig.getUserTokenForEncode(AppContext.appContext));
                paraMap.put("session", (accountModel.sessionid == null ? "" : accountModel.sessionid));
                paraMap.put("operatorNo", UserConfig.getUserID(AppContext.appContext));
                accountMapList.add(paraMap);
            }
        }

        // Every account lacks a session: fail locally with the same reset as the empty-list case
        // and skip the server entirely.
        if (isAccoundEmpty) {
            CustomGroupPresenter.getInstance().lastHoldStockListMD5 = null;
            callback.onResponseFail(null, null);
            return;
        }

        // Serialized as a JSON array of maps, not a sorted single object, and sent without a trace
        // id or HMAC signature.
        String jsonParams = new GsonBuilder()
                .disableHtmlEscaping()
                .create()
                .toJson(accountMapList);

        LogTool.debug("TradePassword", "queryTradeAccountEffective, jsonParams = " + jsonParams);

        RequestBody body = RequestBody.create(
                MediaType.get("application/json; charset=utf-8"),
                jsonParams);

        AHttpResponseHandler responseHandler = new HttpResponseHandler() {

            @Override
            public void onResponseSuccess(String response, JsonElement responseData) {
                try {
                    LogTool.debug("TradePassword", "queryTradeAccountEffective, response = " + responseData);
                    // The check passes as soon as any result entry, keyed by either accountId or
                    // accountNo, has result=true; entries with neither key are skipped. Example:
                    // [{accountNo:A,result:false},{accountId:B,result:true}] passes on the second
                    // entry.
                    boolean isPass = false;
                    JsonObject response_ = responseData.getAsJsonObject();
                    boolean success = response_.get("success").getAsBoolean();
                    if (success) {
                        JsonArray jsonArray = response_.getAsJsonArray("result");
                        if (jsonArray != null && jsonArray.size() > 0) {
                            for (int j = 0; j < jsonArray.size(); j ++) {
                                JsonObject jsonObject = jsonArray.get(j).getAsJsonObject();
                                if (jsonObject != null) {
                                    if (jsonObject.get("accountId") != null) {
                                        if (jsonObject.get("result").getAsBoolean()) {
                                            isPass = true;
                                            break;
                                        }
                                    } else if (jsonObject.get("accountNo") != null) {
                                        if (jsonObject.get("result").getAsBoolean()) {
                                            isPass = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // A negative server answer clears lastHoldStockListMD5 too, matching the two
                    // local failure paths.
                    if (isPass) {
                        callback.onResponseSuccess(null);
                    } else {
                        CustomGroupPresenter.getInstance().lastHoldStockListMD5 = null;
                        callback.onResponseFail(null, null);
                    }
                } catch (Exception e) {

                }
            }

            // Neither transport failure override calls the callback; only envelope answers reach
            // it.
            @Override
            public void onResponseFail(int statusCode, String errorMessage, JsonElement responseData) {
            }

            @Override
            public void onServerError(int statusCode, String errorMessage) {
            }
        };
        responseHandler.setUseSynchronousMode(false);
        // The request tag is the verify activity's simple class name rather than a method name,
        // and the unsigned overload of doPostAbsoluteUrl is used.
        com.melledex.zytx.http.ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(
                null,
                ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_CHECK_TRADE_ACCOUNT_EFFECTIVE_TTL,
                TradeAccountPasswordVerifyActivity.class.getSimpleName(),
                body,
                responseHandler);
    }

    /**
     * 接口检测输入的登录名对应的账户类型
     * @param accountCheckResultCallback
     */
    public static void checkLoginName(final String loginName, String mobileCountryCode, final IAccountCheckResultCallback accountCheckResultCallback) {

        // An empty login name reports onCheckFail immediately, when a callback exists, without any
        // request.
        if (TextUtils.isEmpty(loginName)) {
            if (accountCheckResultCallback != null) {
                accountCheckResultCallback.onCheckFail();
            }
            return;
        }

        LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();

        final String traceLogId = TraceIdUtil.getTraceId(AppContext.appContext);
        hashMap.put("traceLogId", traceLogId);
        hashMap.put("loginName", loginName);
        // channel is fixed to ANDROID and deviceId comes from SerialUtil; mobcountry is added only
        // when a country code was supplied, so it appears in the sorted JSON only then.
        hashMap.put("channel", "ANDROID");
        hashMap.put("deviceId", SerialUtil.getSerial());
        if (!TextUtils.isEmpty(mobileCountryCode)) {
            hashMap.put("mobcountry", mobileCountryCode);
        }

        // Sorted field order: channel, deviceId, loginName, mobcountry (when present), traceLogId.
        TreeMap<String, Object> bindMobileTreeMap = new TreeMap<>(hashMap);
        final String jsonParams = new GsonBuilder()
                .disableHtmlEscaping()
                .create()
                .toJson(bindMobileTreeMap);

        LogTool.debug(TAG, "checkLoginName jsonParams = " + jsonParams);

        RequestBody body = RequestBody.create(
                MediaType.get("application/json; charset=utf-8"),
                jsonParams);

        String delta = "";
        if (ServerApiClient.DELTA_TIME != 0) {
            delta += (System.currentTimeMillis() + ServerApiClient.DELTA_TIME);
        } else {
            delta += System.currentTimeMillis();
        }
        final String Authentication = HashUtil.MD5.HmacMD5(jsonParams + delta);

        AHttpResponseHandler loginCheckHandler = new HttpResponseHandler() {

            @Override
            public void onResponseSuccess(String response, JsonElement responseData) {
                LogTool.debug(TAG, "checkLoginName onResponseSuccess, " + responseData);

                if (accountCheckResultCallback == null)
                    return;

                try {
                    if (responseData != null) {
                        JsonObject response_ = responseData.getAsJsonObject();
                        boolean success = response_.get("success").getAsBoolean();
                        if (success) {
                            // result.accountType and result.actionType are both required; a
                            // missing result, field or non-string value throws into the outer
                            // catch and neither callback method runs.
                            JsonObject result = response_.getAsJsonObject("result");
                            if (result != null) {
                                String accountType = result.get("accountType").getAsString();
                                String actionType = result.get("actionType").getAsString();
                                AccountTypeModel accountTypeModel = new AccountTypeModel();
                                accountTypeModel.account = loginName;
                                accountTypeModel.action_type = actionType;
                                // Server types map to lower-case local ones: MOBILE to mobile,
                                // EMAIL to email, ACCOUNT to accountid. Any other value leaves
                                // account_type unset but still reaches onCheckSuccess with the
                                // typed name and action type.
                                if ("MOBILE".equals(accountType)) {
                                    accountTypeModel.account_type = "mobile";

                                    // Mobile info is attached only when mobileInfo.mobcountry is
                                    // present and non-empty; the typed login name itself is stored
                                    // as the mobile number.
                                    if (result.has("mobileInfo")) {
                                        JsonObject mobileInfo = result.getAsJsonObject("mobileInfo");
                                        if (mobileInfo.has("mobcountry")) {
                                            String mobcountry = mobileInfo.get("mobcountry").getAsString();
                                            if (!TextUtils.isEmpty(mobcountry)) {
                                                AccountTypeModel.MobileInfo info = new AccountTypeModel.MobileInfo();
                                                accountTypeModel.mobile_info = info;
                                                info.mobcountry = mobcountry;

                                                info.mobile = loginName;
                                            }
                                        }
                                    }

                                } else if ("EMAIL".equals(accountType)) {
                                    accountTypeModel.account_type = "email";
                                } else if ("ACCOUNT".equals(accountType)) {
                                    // Trade-account names get ttlFlag "1" after the biometric
                                    // handling; that handling has its own catch, so a failure
                                    // inside it still leaves ttlFlag set.
                                    accountTypeModel.account_type = "accountid";
                                    try {
                                        // The biometric block runs only when the server sends
                                        // allowBioAuth; without it allowBioAuth keeps the model's
                                        // default and no stored token is touched.
                                        if (result.has("allowBioAuth")) {
                                            accountTypeModel.allowBioAuth = result.get("allowBioAuth").getAsBoolean();
                                            if (result.has("cmsNo")) {
                                                accountTypeModel.cmsNo = result.get("cmsNo").getAsString();
                                            }

                                            // Biometric login survives only if the server's cmsNo
                                            // equals the cmsNo stored from the last login.
                                            // Example: stored "C1" and server "C2" force
                                            // allowBioAuth to false; an empty stored value forces
                                            // false too.
                                            String lastLoginCmsNo = UserConfig.getCmsNo();
                                            if (TextUtils.isEmpty(lastLoginCmsNo) || !lastLoginCmsNo.equals(accountTypeModel.cmsNo)) {
                                                accountTypeModel.allowBioAuth = false;
                                            }
                                            // When not allowed, the active bio token is parked
                                            // under the last login's cmsNo and then cleared.
                                            // finger_print_guide becomes false if
                                            // finger_print_guide_nolonger_show is set and true
                                            // otherwise.
                                            if (!accountTypeModel.allowBioAuth) {
                                                // 不允许生物认证时，缓存并清空本地保存的bioLoginToken
                                                UserConfig.setCacheBioToken(lastLoginCmsNo, UserConfig.getFingerLoginBioToken());

                                                UserConfig.setFingerLoginBioToken("");
                                                if (AppConfig.getSwitch("finger_print_guide_nolonger_show", false)) {
                                                    AppConfig.setSwitch("finger_print_guide", false);
                                                } else {
                                                    AppConfig.setSwitch("finger_print_guide", true);
                                                }

                                            } else {
                                                // When allowed but no active token exists, a token
                                                // cached under this cmsNo is restored and the cache
                                                // cleared, reversing the step above when that same
                                                // cmsNo is checked again.
                                                if (TextUtils.isEmpty(UserConfig.getFingerLoginBioToken())) {
                                                    String cacheBioToken = UserConfig.getCacheBioToken(accountTypeModel.cmsNo);
                                                    if (!TextUtils.isEmpty(cacheBioToken)) {
                                                        UserConfig.setFingerLoginBioToken(cacheBioToken);
                                                        UserConfig.clearCacheBioToken();
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                    }

                                    accountTypeModel.ttlFlag = "1";
                                }
                                accountCheckResultCallback.onCheckSuccess(accountTypeModel);
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onResponseFail(int statusCode, String errorMessage, JsonElement responseData) {
                LogTool.debug(TAG, "checkLoginName onResponseFail, " + responseData);
                // Both failure paths toast the server message and then report onCheckFail, which
                // carries no detail.
                ToastUtil.getInstance().makeText(errorMessage, Toast.LENGTH_SHORT);
                if (accountCheckResultCallback == null)
                    return;
                accountCheckResultCallback.onCheckFail();
            }

            @Override
            public void onServerError(int statusCode, String errorMessage) {
                LogTool.debug(TAG, "checkLoginName onServerError, " + errorMessage);
                ToastUtil.getInstance().makeText(errorMessage, Toast.LENGTH_SHORT);
                if (accountCheckResultCallback == null)
                    return;
                accountCheckResultCallback.onCheckFail();
            }
        };
        // Asynchronous, signed, posted under the tag "checkLoginName".
        loginCheckHandler.setUseSynchronousMode(false);
        com.melledex.zytx.http.ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(
                traceLogId,
                ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_TRADE_CHECK_LOGIN_NAME,
                "checkLoginName",
                body,
                loginCheckHandler,
                Authentication,
                delta);
    }

    /**
     * 查询用户画像标签
     * @param userId
     */
    public static void getUserLabelIds(final String userId) {
        // An empty user id returns at once; no request and no change to the label map.
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();
        hashMap.put("traceLogId", TraceIdUtil.getTraceId(AppContext.appContext));
        hashMap.put("entity_id", userId);
        // Neither sorted nor signed; fields are serialized in insertion order.
        final String jsonParams = new GsonBuilder()
                .disableHtmlEscaping()
                .create()
                .toJson(hashMap);

        RequestBody body = RequestBody.create(
                MediaType.get("application/json; charset=utf-8"),
                jsonParams);

        LogTool.debug(TAG, "getUserLabelIds, jsonParams = " + jsonParams);

        AHttpResponseHandler httpHandler = new HttpResponseHandler() {

            @Override
            public void onResponseSuccess(String message, JsonElement data) {
                LogTool.debug(TAG, "getUserLabelIds, onResponseSuccess = " + data);

                JsonArray jsonArray = null;
                try {
                    // A false success flag returns before the shared map is cleared, so labels
                    // from an earlier query survive a rejected one.
                    JsonObject jsonObject = data.getAsJsonObject();
                    boolean successFlag = jsonObject.get("success").getAsBoolean();
                    if (!successFlag) {
                        return;
                    }

                    // The static label map is rebuilt from scratch on each accepted response, so
                    // entries for accounts missing from this reply disappear.
                    UserConfig.userLabelIdsMap.clear();

                    JsonObject result = jsonObject.getAsJsonObject("result");
                    jsonArray = result.getAsJsonArray("datas"); // 一个合集，内部包含app标签、nolimit标签
                    if (jsonArray != null && jsonArray.size() > 0) {
                        ArraySet<String> nolimitLabelIdsList = new ArraySet<>();
                        String allNolimitLabelIdsStr = "";
                        // Each entry is keyed by account_id, or by operator_no when account_id is
                        // empty, storing app_label_ids under the key and nolimit_label_ids under
                        // key + "_nolimit". Example: account_id "A1" with "x" and "n1;n2" gives A1
                        // → x and A1_nolimit → n1;n2.
                        for (int i = 0; i < jsonArray.size(); i++) {
                            try {
                                // 单独捕获，不影响后续数据的提取
                                JsonObject dataJsonObject = jsonArray.get(i).getAsJsonObject();
                                if (dataJsonObject != null) {
                                    String accountId = dataJsonObject.get("account_id").getAsString(); // 需要判断有没有
                                    String appLabelIdsStr = dataJsonObject.get("app_label_ids").getAsString();
                                    String nolimitLabelIdsStr = dataJsonObject.get("nolimit_label_ids").getAsString();

                                    if (TextUtils.isEmpty(accountId)) {
                                        accountId = dataJsonObject.get("operator_no").getAsString();
                                        UserConfig.userLabelIdsMap.put(accountId, appLabelIdsStr);
                                        UserConfig.userLabelIdsMap.put(accountId + "_nolimit", nolimitLabelIdsStr);
                                    } else {
                                        UserConfig.userLabelIdsMap.put(accountId, appLabelIdsStr);
                                        UserConfig.userLabelIdsMap.put(accountId + "_nolimit", nolimitLabelIdsStr);
                                    }

                                    // Split on ";" and keep non-empty pieces in a set, so ids
                                    // repeated across entries are kept once. Example: "n1;n2" and
                                    // "n2;;n3" yield n1, n2 and n3.
                                    String[] nolimitLabelIds = nolimitLabelIdsStr.split(";");
                                    if (nolimitLabelIds.length > 0) {
                                        for (String id : nolimitLabelIds) {
                                            if (!TextUtils.isEmpty(id)) {
                                                nolimitLabelIdsList.add(id);
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                LogTool.error(TAG, e.toString());
                            }
                        }

                        // The union is joined with ";" after every id, in the set's iteration
                        // order, and stored under userId + "_all_nolimit"; no such key is written
                        // when the union is empty.
                        if (! nolimitLabelIdsList.isEmpty()) {
                            for (String id : nolimitLabelIdsList) {
                                allNolimitLabelIdsStr += id + ";"; // ";" 用于拆分数据
                            }
                            UserConfig.userLabelIdsMap.put(userId + "_all_nolimit", allNolimitLabelIdsStr);
                            LogTool.debug(TAG, "getUserLabelIds, allNolimitLabelIdsStr = " + allNolimitLabelIdsStr);
                        }
                    }

                    // The map is saved as JSON through putUserLabelIdsMapDatas, and the raw datas
                    // array is saved separately, as "[]" when the response had none.
                    String userLabelIdsMapJsonData = GsonUtil.toJson(UserConfig.userLabelIdsMap);
                    LogTool.debug(TAG, "getUserLabelIds, userLabelIdsMapJsonData = " + userLabelIdsMapJsonData);
                    UserConfig.putUserLabelIdsMapDatas(userLabelIdsMapJsonData);
                    if (jsonArray == null) {
                        UserConfig.putUserLabelIdsResponseJson("[]");
                    } else {
                        UserConfig.putUserLabelIdsResponseJson(GsonUtil.toJson(jsonArray));
                    }
                } catch (Exception e) {
                    LogTool.error(TAG, e.toString());
                }
            }

            @Override
            public void onServerError(int statusCode, String errorMessage) {
                LogTool.debug(TAG, "getUserLabelIds, onServerError = " + errorMessage);
            }

            @Override
            public void onResponseFail(int statusCode, String errorMessage, JsonElement responseData) {
                LogTool.debug(TAG, "getUserLabelIds, onResponseFail = " + responseData);
            }
        };
        // Synchronous mode is set here, unlike the asynchronous setting used by most requests in
        // this class.
        httpHandler.setUseSynchronousMode(true);
        com.melledex.zytx.http.ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(
                null,
                ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_GET_USER_LABLE_IDS,
                "getUserLableIds",
                body,
                httpHandler);
    }

    /**
     * 手机号码一键登录
     * @param accessToken
     */
    public static void loginByPhoneOneKey(String accessToken, final IJavaResponseHandler responseHandler) {

        // Requests tagged "oneClickLogin" are cancelled before a new one is issued under that same
        // tag.
        com.melledex.zytx.http.ServerApiClient.getInstance(AppContext.appContext).cancel("oneClickLogin");

        LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();

        final String traceLogId = TraceIdUtil.getTraceId(AppContext.appContext);
        hashMap.put("traceLogId", traceLogId);
        hashMap.put("accessToken", accessToken);
        hashMap.put("channel", "ANDROID");

        // Insertion-ordered and sent without the HMAC signature; only the trace id, access token
        // and channel are included.
        final String jsonParams = new GsonBuilder()
                .disableHtmlEscaping()
                .create()
                .toJson(hashMap);

        RequestBody body = RequestBody.create(
                MediaType.get("application/json; charset=utf-8"),
                jsonParams);

        AHttpResponseHandler loginHandler = new HttpResponseHandler() {

            @Override
            public void onResponseSuccess(String response, JsonElement responseData) {
                LogTool.debug(TAG, "loginByPhoneOneKey onResponseSuccess, " + responseData);

                if (responseHandler == null)
                    return;

                if (responseData != null) {
                    try {
                        JsonObject response_ = responseData.getAsJsonObject();
                        boolean success = response_.get("success").getAsBoolean();
                        if (success) {
                            // The result is parsed as TTLUserModel and converted; a null model or
                            // a null conversion returns without calling responseHandler or
                            // analytics.
                            TTLUserModel ttlUserModel = GsonUtil.parseElement(response_.getAsJsonObject("result"), TTLUserModel.class);

                            if (ttlUserModel != null) {
                                UserModel userModel = TTLUserModelTransferUtil.ttlUserModelTransfer(ttlUserModel);
                                if (userModel == null) {
                                    return;
                                }

                                // The UserModel is round-tripped through JSON so
                                // UserConfig.parseUserInfoResponse and the MD5 see the same
                                // JsonElement; the hash becomes lastUpdateLoginMD5 for later
                                // queryUserInfo comparisons.
                                JsonElement userModelJsonObject = GsonUtil.parseElement(GsonUtil.toJson(userModel), JsonElement.class);
                                UserConfig.parseUserInfoResponse(AppContext.appContext, userModelJsonObject, null);

                                try {
                                    lastUpdateLoginMD5 = HashUtil.MD5.md5(userModelJsonObject.toString());
                                } catch (Exception e) {
                                }

                                // Runs after the user info is stored: favourites are reset through
                                // putUserFavStocks(null), then optional funds and custom groups
                                // are synced.
                                CustomStockPresenter.getInstance().putUserFavStocks(null);
                                new FundPresenter().syncOptionalFund();
                                CustomGroupManager.getInstance().syncCustomGroup();

                                String token = ttlUserModel.loginToken;
                                String phone = ttlUserModel.phone;

                                // 登录名不为null才插入登录记录
                                if (phone != null) {
                                    LoginHistoryEntity loginHistoryEntity = new LoginHistoryEntity();
                                    loginHistoryEntity.loginName = phone;
                                    loginHistoryEntity.loginTime = System.currentTimeMillis();
                                    loginHistoryEntity.loginType = 0;
                                    LoginHistoryDaoHelper.insertOrUpdateLoginHistory(AppContext.appContext,
                                            loginHistoryEntity);
                                }

                                // The callback receives the server model's loginToken string, not
                                // the UserModel.
                                responseHandler.onResponseSuccess(token);

                                sendLoginResultSensorsData("手机号码一键登录", true, null);
                            }
                        } else {
                            // success=false: errorCode and errorMsg from the envelope go to the
                            // callback and the analytics report; if either field is missing, the
                            // catch below reports null code and message instead.
                            String errorCode = responseData.getAsJsonObject().get("errorCode").getAsString();
                            String errorMsg = responseData.getAsJsonObject().get("errorMsg").getAsString();
                            responseHandler.onResponseFail(errorCode, errorMsg);
                            sendLoginResultSensorsData("手机号码一键登录", false, errorMsg);
                        }
                    } catch (Exception e) {
                        // Any exception while handling a success body, including from the syncs or
                        // history write, reports a failure with null code and message.
                        responseHandler.onResponseFail(null, null);
                        sendLoginResultSensorsData("手机号码一键登录", false, "数据解析异常，" + e.toString());
                        LogTool.error(TAG, e.toString());
                    }
                } else {
                    // A null body is treated as a failure with null code and message.
                    responseHandler.onResponseFail(null, null);
                    sendLoginResultSensorsData("手机号码一键登录", false, "服务器返回的数据是空的，response为null");
                }
            }

            @Override
            public void onResponseFail(int statusCode, String errorMessage, JsonElement responseData) {
                LogTool.debug(TAG, "loginByPhoneOneKey onResponseFail, " + responseData);

                if (responseHandler == null)
                    return;

                // Uses the int-status overload of onResponseFail, unlike the string error-code
                // overload used for envelope failures.
                responseHandler.onResponseFail(statusCode, errorMessage);
                sendLoginResultSensorsData("手机号码一键登录", false, errorMessage);
            }

            @Override
            public void onServerError(int statusCode, String errorMessage) {
                LogTool.debug(TAG, "loginByPhoneOneKey, onServerError = " + errorMessage);
                if (responseHandler == null)
                    return;
                responseHandler.onServerError(errorMessage);
                sendLoginResultSensorsData("手机号码一键登录", false, errorMessage);
            }
        };
        loginHandler.setUseSynchronousMode(false);
        com.melledex.zytx.http.ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(
                traceLogId,
                ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_TRADE_ONE_CLICK_LOGIN,
                "oneClickLogin",
                body, loginHandler);
    }

    /**
     * QQ登录
     * @param accessToken
     * @param openId
     * @param context
     * @param iView
     */
    public static void loginByQQ(String accessToken, String openId, final Activity context, final ILoginView iView) {

        // Requests tagged "qqLogin" are cancelled before the new one is posted under that tag.
        com.melledex.zytx.http.ServerApiClient.getInstance(AppContext.appContext).cancel("qqLogin");

        // The progress dialog is shown before the request and dismissed in each callback, but only
        // while the activity is not finishing; show and dismiss errors are ignored.
        Dialog dialog = ProgressDialogBuilder.buildProgressDialog(context);
        try {
            dialog.show();
        } catch (Exception e) {}

        LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();

        final String traceLogId = TraceIdUtil.getTraceId(AppContext.appContext);
        hashMap.put("traceLogId", traceLogId);
        hashMap.put("accessToken", accessToken);
        hashMap.put("openid", openId);
        hashMap.put("loginType", "QQ");
        hashMap.put("channel", "ANDROID");

        // Insertion-ordered and unsigned; loginType is fixed to QQ.
        final String jsonParams = new GsonBuilder()
                .disableHtmlEscaping()
                .create()
                .toJson(hashMap);

        RequestBody body = RequestBody.create(
                MediaType.get("application/json; charset=utf-8"),
                jsonParams);

        AHttpResponseHandler loginHandler = new HttpResponseHandler() {

            @Override
            public void onResponseSuccess(String response, JsonElement responseData) {
                LogTool.debug(TAG, "loginByQQ onResponseSuccess, " + responseData);

                if (!context.isFinishing()) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {}
                }

                // A null body, success=false, a missing result or a failed conversion each return
                // here without notifying iView or sending analytics.
                if (responseData == null)
                    return;

                JsonObject response_ = responseData.getAsJsonObject();
                boolean success = response_.get("success").getAsBoolean();
                if (!success)
                    return;

                JsonObject resultObject = response_.getAsJsonObject("result");
                if (resultObject == null)
                    return;
                TTLUserModel ttlUserModel = GsonUtil.parseElement(resultObject, TTLUserModel.class);

                if (ttlUserModel == null)
                    return;

                UserModel userModel = TTLUserModelTransferUtil.ttlUserModelTransfer(ttlUserModel);
                if (userModel == null) {
                    return;
                }

                JsonElement userModelJsonObject = GsonUtil.parseElement(GsonUtil.toJson(userModel), JsonElement.class);

                // The stored session is flagged as a third-party login and the user JSON is handed
                // to the view; this path does not call UserConfig.parseUserInfoResponse itself.
                UserConfig.putLoginFromThree(true, AppContext.appContext);
                iView.loginSuccess(userModelJsonObject);

                try {
                    // The hash is taken after loginSuccess, so lastUpdateLoginMD5 is updated only
                    // once the view has the data.
                    lastUpdateLoginMD5 = HashUtil.MD5.md5(userModelJsonObject.toString());
                } catch (Exception e) {}
                sendLoginResultSensorsData("QQ登录", true, null);
            }

            @Override
            public void onResponseFail(int statusCode, String errorMessage, JsonElement responseData) {
                LogTool.debug(TAG, "loginByQQ onResponseFail, " + responseData);

                if (!context.isFinishing()) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {}
                }

                // Empty messages are not toasted, but the failure is still reported to analytics.
                if (!TextUtils.isEmpty(errorMessage)) {
                    ToastUtil.getInstance().makeText(errorMessage, Toast.LENGTH_SHORT);
                }
                sendLoginResultSensorsData("QQ登录", false, errorMessage);
            }

            @Override
            public void onServerError(int statusCode, String errorMessage) {
                LogTool.debug(TAG, "loginByQQ onServerError, " + errorMessage);
                if (!context.isFinishing()) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {}
                }
                // The server-error path toasts without checking for an empty message.
                ToastUtil.getInstance().makeText(errorMessage, Toast.LENGTH_SHORT);
                sendLoginResultSensorsData("QQ登录", false, errorMessage);
            }
        };
        loginHandler.setUseSynchronousMode(false);
        com.melledex.zytx.http.ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(
                traceLogId,
                ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_TRADE_QQ_LOGIN,
                "qqLogin",
                body,
                loginHandler);
    }

    /**
     * 手机号码验证码登录
     * @param mobile
     * @param areaCode
     * @param smsCode
     * @param smsSendResultCallback
     * @param context
     */
    public static void loginBySmsCode(String mobile, String areaCode, String smsCode, final PasswordAndSmsValidatePresenter.ISmsSendResultCallback smsSendResultCallback, final Activity context) {

        // Requests tagged "smsCodeLogin" are cancelled before the new one is posted under that
        // tag.
        com.melledex.zytx.http.ServerApiClient.getInstance(AppContext.appContext).cancel("smsCodeLogin");

        Dialog dialog = ProgressDialogBuilder.buildProgressDialog(context);
        try {
            dialog.show();
        } catch (Exception e) {}

        LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();

        final String traceLogId = TraceIdUtil.getTraceId(AppContext.appContext);
        hashMap.put("traceLogId", traceLogId);
        hashMap.put("mobile", mobile);
        hashMap.put("code", smsCode);
        hashMap.put("areaCode", areaCode);
        hashMap.put("channel", "ANDROID");

        // Sorted field order: areaCode, channel, code, mobile, traceLogId; the signature covers
        // this string.
        TreeMap<String, Object> bindMobileTreeMap = new TreeMap<>(hashMap);
        final String jsonParams = new GsonBuilder()
                .disableHtmlEscaping()
                .create()
                .toJson(bindMobileTreeMap);

        RequestBody body = RequestBody.create(
                MediaType.get("application/json; charset=utf-8"),
                jsonParams);

        String delta = "";
        if (ServerApiClient.DELTA_TIME != 0) {
            delta += (System.currentTimeMillis() + ServerApiClient.DELTA_TIME);
        } else {
            delta += System.currentTimeMillis();
        }
        final String Authentication = HashUtil.MD5.HmacMD5(jsonParams + delta);

        AHttpResponseHandler loginHandler = new HttpResponseHandler() {

            @Override
            public void onResponseSuccess(String response, JsonElement responseData) {
                LogTool.debug(TAG, "loginBySmsCode onResponseSuccess, " + responseData);

                try {
                    // The mobile is recorded in login history with type 0 and the IM unread count
                    // is cleared before the body is inspected, so both happen for any body routed
                    // here, including success=false.
                    LoginHistoryEntity loginHistoryEntity = new LoginHistoryEntity();
                    loginHistoryEntity.loginName = mobile;
                    loginHistoryEntity.loginTime = System.currentTimeMillis();
                    loginHistoryEntity.loginType = 0;
                    LoginHistoryDaoHelper.insertOrUpdateLoginHistory(AppContext.appContext,
                            loginHistoryEntity);

                    NIMClient.getService(MsgService.class).clearAllUnreadCount(); // 清除未读消息数量

                    if (!context.isFinishing()) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                        }
                    }

                    // After the dialog step, a null body, success=false, a missing result or a
                    // failed conversion end silently.
                    if (responseData == null)
                        return;

                    JsonObject response_ = responseData.getAsJsonObject();
                    boolean success = response_.get("success").getAsBoolean();
                    if (!success)
                        return;

                    JsonObject resultObject = response_.getAsJsonObject("result");
                    if (resultObject == null)
                        return;
                    TTLUserModel ttlUserModel = GsonUtil.parseElement(resultObject, TTLUserModel.class);

                    if (ttlUserModel == null)
                        return;

                    UserModel userModel = TTLUserModelTransferUtil.ttlUserModelTransfer(ttlUserModel);
                    if (userModel == null) {
                        return;
                    }

                    JsonElement userModelJsonObject = GsonUtil.parseElement(GsonUtil.toJson(userModel), JsonElement.class);

                    // The callback gets both the UserModel and its JSON form; without a callback
                    // the hash and analytics still run.
                    if (smsSendResultCallback != null) {
                        smsSendResultCallback.loginSuccess(userModel, userModelJsonObject);
                    }

                    try {
                        lastUpdateLoginMD5 = HashUtil.MD5.md5(userModelJsonObject.toString());
                    } catch (Exception e) {}

                    sendLoginResultSensorsData("短信验证码登录", true, null);

                } catch (Exception e) {
                    // Any exception stops further processing and is only logged.
                    LogTool.error(TAG, e.toString());
                }
            }

            @Override
            public void onResponseFail(int statusCode, String errorMessage, JsonElement responseData) {
                LogTool.debug(TAG, "loginBySmsCode onResponseFail, " + responseData);

                if (!context.isFinishing()) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {}
                }

                // Failure paths toast the message and report it; the callback is not told.
                ToastUtil.getInstance().makeText(errorMessage, Toast.LENGTH_SHORT);
                sendLoginResultSensorsData("短信验证码登录", false, errorMessage);
            }

            @Override
            public void onServerError(int statusCode, String errorMessage) {
                LogTool.debug(TAG, "loginBySmsCode onServerError, " + errorMessage);

                if (!context.isFinishing()) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {}
                }
                ToastUtil.getInstance().makeText(errorMessage, Toast.LENGTH_SHORT);
                sendLoginResultSensorsData("短信验证码登录", false, errorMessage);
            }
        };
        loginHandler.setUseSynchronousMode(false);
        com.melledex.zytx.http.ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(
                traceLogId,
                ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_TRADE_SMS_CODE_LOGIN,
                "smsCodeLogin",
                body,
                loginHandler,
                Authentication,
                delta);
    }

    /**
     * 交易账户登录
     * @param tradeAccount
     * @param tradePassword
     * @param context
     * @param iView
     */
    public static void loginByTradeAccount(String tradeAccount, String tradePassword, final Activity context, final IBindAccountView iView, final Bundle targetBundle) {

        // Requests tagged "accountLogin" are cancelled before the new one is posted under that
        // tag.
        com.melledex.zytx.http.ServerApiClient.getInstance(AppContext.appContext).cancel("accountLogin");

        Dialog dialog = ProgressDialogBuilder.buildProgressDialog(context);
        try {
            dialog.show();
        } catch (Exception e) {}

        final LinkedHashMap<String, Object> nameHashMap = new LinkedHashMap<>();

        final String traceLogId = TraceIdUtil.getTraceId(AppContext.appContext);
        nameHashMap.put("traceLogId", traceLogId);
        nameHashMap.put("accountNo", tradeAccount);
        // A plus sign in the password is replaced by the literal text %2B before serialization.
        // Example: "ab+c" is sent as "ab%2Bc"; a null password stays null.
        nameHashMap.put("tradePwd", (tradePassword != null && tradePassword.contains("+")) ? tradePassword.replaceAll("\\+", "%2B") : tradePassword);
        nameHashMap.put("channel", "ANDROID");
        // 只有已登录，去登录交易账户才传loginToken字段
        final String loginToken = UserConfig.getUserToken(AppContext.appContext);
        if (!TextUtils.isEmpty(loginToken)) {
            nameHashMap.put("loginToken", loginToken);
            nameHashMap.put("operatorNo", UserConfig.getUserID(context));
        }

        // This body is neither sorted nor signed.
        final String jsonParams = new GsonBuilder()
                .disableHtmlEscaping()
                .create()
                .toJson(nameHashMap);

        RequestBody body = RequestBody.create(
                MediaType.get("application/json; charset=utf-8"),
                jsonParams);

        AHttpResponseHandler loginHandler = new HttpResponseHandler() {

            @Override
            public void onResponseSuccess(String response, JsonElement responseData) {
                // Every success-path response resets UITools.isExchangeHealthCheck and the
                // fingerprint error count before the body is examined.
                UITools.isExchangeHealthCheck = false;

                LogTool.debug(TAG, "loginByTradeAccount onResponseSuccess, " + responseData);

                try {
                    // 指纹登录错误次数清0
                    UserConfig.setFingerLoginErrorTimes(0);

                    // A null body fails the view only while the activity is alive, dismissing the
                    // dialog first.
                    if (responseData == null) {
                        if (!context.isFinishing()) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {}
                            iView.loginFail();
                        }
                        return;
                    }

                    // A finishing activity ends processing here, before the dialog is dismissed or
                    // the view is told anything.
                    if (context.isFinishing())
                        return;

                    try {
                        dialog.dismiss();
                    } catch (Exception e) {}

                    JsonObject response_ = responseData.getAsJsonObject();
                    boolean success = response_.get("success").getAsBoolean();
                    TTLUserModel ttlUserModel = null;
                    UserModel userModel = null;
                    JsonElement userModelJsonObject = null;

                    // Only success=true with a convertible result yields userModel; otherwise
                    // userModel stays null and control falls through the history and account-type
                    // bookkeeping to the login-failed toast.
                    if (success) {
                        JsonObject resultObject = response_.getAsJsonObject("result");
                        if (resultObject != null) {
                            ttlUserModel = GsonUtil.parseElement(resultObject, TTLUserModel.class);
                            if (ttlUserModel != null) {
                                userModel = TTLUserModelTransferUtil.ttlUserModelTransfer(ttlUserModel);
                                // A null conversion returns silently after the dialog was
                                // dismissed, with no history, toast or view call.
                                if (userModel == null) {
                                    return;
                                }
                                userModelJsonObject = GsonUtil.parseElement(GsonUtil.toJson(userModel), JsonElement.class);

                                try {
                                    lastUpdateLoginMD5 = HashUtil.MD5.md5(userModelJsonObject.toString());
                                } catch (Exception e) {}
                            }
                        }
                    }

                    // History type 1 marks a trade-account login; the name stored is the account
                    // as typed.
                    LoginHistoryEntity loginHistoryEntity = new LoginHistoryEntity();
                    loginHistoryEntity.loginName = tradeAccount;
                    loginHistoryEntity.loginTime = System.currentTimeMillis();
                    loginHistoryEntity.loginType = 1;
                    LoginHistoryDaoHelper.insertOrUpdateLoginHistory(AppContext.appContext,
                            loginHistoryEntity);

                    NIMClient.getService(MsgService.class).clearAllUnreadCount(); // 清除未读消息数量

                    // Accounts starting with M or m are stored through putAccountMargin, all
                    // others through putAccountCase. Example: "m123" goes to the first, "123" to
                    // the second; this runs even when the login failed.
                    if (tradeAccount != null && (tradeAccount.startsWith("M") || tradeAccount.startsWith("m"))) {
                        AppConfig.putAccountMargin(context, tradeAccount);
                    } else {
                        AppConfig.putAccountCase(context, tradeAccount);
                    }

                    // Everything inside requires a converted user with user_info; without it the
                    // method ends with the login-failed toast.
                    if (userModel != null && userModel.user_info != null) {
                        // 神策登录
                        SensorsDataAPILoginConfig.login(userModel.user_info.user_id, userModel.user_info.pi);

                        // The trade account list travels as a JSON array inside user_info; an
                        // absent list or "[]" skips the per-account checks.
                        JsonElement tradeAccountListObject = userModel.user_info.trade_account_list;
                        String accountListJson = null;
                        if (tradeAccountListObject != null) {
                            accountListJson = tradeAccountListObject.getAsJsonArray().toString();
                        }

                        // After the loop, accountModel holds the matched account, or the last list
                        // element when none matched (null if that element is null); the
                        // bind-mobile branch below reads it.
                        TradeAccountModel accountModel = null;
                        if (!TextUtils.isEmpty(accountListJson) && !"[]".equals(accountListJson)) {
                            List<TradeAccountModel> localModelList = GsonUtil.parseElement(accountListJson, new TypeToken<ArrayList<TradeAccountModel>>() {
                            }.getType());
                            if (localModelList != null && !localModelList.isEmpty()) {
                                for (int i = 0; i < localModelList.size(); i++) {
                                    accountModel = localModelList.get(i);
                                    if (accountModel == null)
                                        continue;

                                    // A forced password change wins: when needChangePassword is
                                    // "Y" and this account's session is the login session, the
                                    // account becomes the only entry of PersonalSettingActivity's
                                    // list, the password-invalid flow starts, and login ends
                                    // without storing user info or calling the view.
                                    if ("Y".equals(ttlUserModel.needChangePassword) && ttlUserModel.session != null && ttlUserModel.session.equals(accountModel.sessionid)) {
                                        ToastUtil.getInstance().makeText(R.string.text_force_change_trade_password);
                                        PersonalSettingActivity.tradeAccountModelList.clear();
                                        PersonalSettingActivity.tradeAccountModelList.add(accountModel);
                                        UITools.onPasswordInvalid(context, accountModel);
                                        return;
                                    }

                                    // Account ids match case-insensitively, so "M123" and "m123"
                                    // are the same account.
                                    if (tradeAccount.equalsIgnoreCase(accountModel.accountid)) {
                                        // 未登录或该交易账户未绑定时
                                        if (!UserConfig.getLoginState(AppContext.appContext) || accountModel.trade_bind != 1) {
                                            if (accountModel.trade_2fa == 1) {
                                                // 需要两步验证
                                                Bundle bundle = targetBundle != null ? targetBundle : new Bundle();
                                                bundle.putString("loginResponse", userModelJsonObject.toString());
                                                bundle.putSerializable("tradeAccountModel", accountModel);
                                                UITools.intent(context, TradeAccountPasswordVerifyActivity.class, bundle);

                                                // Fragment views: a detached fragment stops here; a
                                                // UserAccountActivity host gets a session window of
                                                // 24*60*60*1000 = 86,400,000 ms and becomes the
                                                // verify screen's front activity without a success
                                                // report; other hosts, and non-Fragment views,
                                                // report success at once.
                                                if (iView instanceof Fragment) {

                                                    if (((Fragment) iView).getActivity() == null) {
                                                        return;
                                                    }

                                                    if ((((Fragment) iView).getActivity()) instanceof UserAccountActivity) {
                                                        // 设置下次使用交易密码登录时的有效期
                                                        UserConfig.putTradeAccountSessionTime(24 * 60 * 60 * 1000L, null);
                                                        TradeAccountPasswordVerifyActivity.frontActivity = ((Fragment) iView).getActivity();
                                                        return;
                                                    }
                                                    iView.loginSuccess();
                                                    sendLoginResultSensorsData("户口加密码登录", true, null);
                                                    return;
                                                } else {
                                                    iView.loginSuccess();
                                                    sendLoginResultSensorsData("户口加密码登录", true, null);
                                                    return;
                                                }
                                            }

                                            // trade_ban 1 opens the service authorization screen
                                            // but does not stop the login; processing continues
                                            // with the statistics call.
                                            if(accountModel.trade_ban == 1) {
                                                Bundle bundle = new Bundle();
                                                bundle.putSerializable("account", accountModel);
                                                bundle.putString("tradeAccount", tradeAccount);
                                                UITools.intent(context, ActivityServiceAuthorization.class, bundle);
                                            }
                                        }

                                        // Reports the matched account's data with the user token
                                        // and id, then stops scanning the list.
                                        StatisticsHelper.getInstance().stockMarketRole(accountModel.sessionid,
                                                userModel.token,
                                                accountModel.aecode,
                                                accountModel.accountid,
                                                accountModel.margin_max,
                                                accountModel.acctype,
                                                userModel.user_info.user_id);

                                        break;
                                    }
                                }
                            }
                        }

                        String token = userModel.token;

                        // Already logged in: only the multi-customer-number case is handled here;
                        // otherwise control continues to store the user info below.
                        if (UserConfig.getLoginState(AppContext.appContext)) {
                            // 已经存在登录信息

                            // 是否为多客户号
                            if (ttlUserModel.extend != null) {
                                // With differing accounts reported, the first is offered for
                                // unbinding: unbindCmsNo is its acctName, and the new list joins
                                // every non-null accountList entry's accountNo with "、". Example:
                                // A1 and A2 give "A1、A2".
                                if (ttlUserModel.extend.diffAccts != null && ttlUserModel.extend.diffAccts.size() > 0) {
                                    TTLTradeAccountModel diffAcctModel = ttlUserModel.extend.diffAccts.get(0);

                                    // 需要解绑的原来的cmsNo
                                    String unbindCmsNo = diffAcctModel.acctName;

                                    String newCmsNoListStr = null;
                                    // 需要绑定的现在的cmsNo，多个cmsNo合并
                                    for (TTLTradeAccountModel ttlTradeAccountModel : ttlUserModel.extend.accountList) {
                                        if (ttlTradeAccountModel == null) {
                                            continue;
                                        }

                                        if (newCmsNoListStr == null) {
                                            newCmsNoListStr = ttlTradeAccountModel.accountNo;
                                        } else {
                                            newCmsNoListStr += "、" + ttlTradeAccountModel.accountNo;
                                        }
                                    }

                                    // The binding info shown is phone, else email, else user id; a
                                    // null session or acct type becomes "", and acct type is
                                    // upper-cased.
                                    String bindInfo = userModel.user_info.phone != null ? userModel.user_info.phone : userModel.user_info.email != null ? userModel.user_info.email : userModel.user_info.user_id;
                                    UITools.unbindAccount(context, token, diffAcctModel.session != null ? diffAcctModel.session : "", diffAcctModel.accountNo, diffAcctModel.acctType != null ? diffAcctModel.acctType.toUpperCase() : "", diffAcctModel.aeCode, diffAcctModel.marginMax, unbindCmsNo, newCmsNoListStr, bindInfo);

                                    // A UserAccountActivity host drops its "url" extra and
                                    // finishes; login then returns without storing user info or
                                    // calling the view.
                                    if (context instanceof UserAccountActivity && !context.isFinishing()) {
                                        Intent intent = context.getIntent();
                                        if (intent != null && intent.getStringExtra("url") != null) {
                                            intent.removeExtra("url");
                                        }
                                        context.finish();
                                    }

                                    return;
                                }
                            }
                        } else {
                            // 不存在登录信息
                            // 手机号、邮箱信息不存在
                            if (TextUtils.isEmpty(ttlUserModel.phone) && TextUtils.isEmpty(ttlUserModel.email) &&
                                    userModel.user_info.corporate_flag == 0) {

                                // 跳转绑定手机页面
                                if (accountModel != null && !TextUtils.isEmpty(accountModel.mobile)) {
                                    // Not logged in, with no phone, no email and corporate_flag 0:
                                    // when the account has a mobile, it is first set as the login
                                    // name; the models are copied to finals for the anonymous
                                    // callback.
                                    final UserModel bindUserModel = userModel;
                                    final TradeAccountModel bindAccountModel = accountModel;
                                    // setLoginName hands its callback the envelope's result
                                    // object, so success, loginName and accountName below are
                                    // fields of that result; its CIF200006 failure is also routed
                                    // to onResponseSuccess.
                                    setLoginName(accountModel.mobile, accountModel.mobcountry, token, ttlUserModel.operatorNo, new IJavaResponseHandler() {
                                        @Override
                                        public void onResponseFail(String errorCode, String errorMessage) {
                                            if (!TextUtils.isEmpty(errorMessage)) {
                                                ToastUtil.getInstance().makeText(errorMessage);
                                            }
                                        }

                                        @Override
                                        public void onResponseSuccess(Object response) {
                                            if (response != null) {
                                                try {
                                                    JsonObject response_ = (JsonObject) response;
                                                    boolean success = response_.get("success").getAsBoolean();
                                                    // result.success true opens the bind-mobile page
                                                    // (type 5) with isBinded and the account's session
                                                    // data, in place inside UserAccountActivity,
                                                    // otherwise as a new UserAccountActivity, finishing
                                                    // the current activity unless it is MainActivity.
                                                    if (success) {
                                                        Bundle bundle = new Bundle();
                                                        bundle.putInt("type", 5);
                                                        bundle.putString("token", token);
                                                        bundle.putString("account", bindUserModel.user_info.user_account);
                                                        bundle.putBoolean("isBinded", true);
                                                        bundle.putString("sessionid", bindAccountModel.sessionid);
                                                        bundle.putString("accountid", bindAccountModel.accountid);
                                                        bundle.putString("acctype", bindAccountModel.acctype);
                                                        bundle.putString("aecode", bindAccountModel.aecode);
                                                        bundle.putString("margin_max", bindAccountModel.margin_max);
                                                        bundle.putString("prefix", bindAccountModel.mobcountry);
                                                        bundle.putString("phone", bindAccountModel.mobile);
                                                        bundle.putString("user_name", bindAccountModel.account_name);
                                                        bundle.putString("user_account", bindAccountModel.mobile);
                                                        bundle.putInt("password_flag", bindUserModel.user_info.password_flag);
                                                        if (context instanceof UserAccountActivity) {
                                                            ((UserAccountActivity) context).bindMobileFragment(bundle);
                                                        } else {
                                                            Intent intent = new Intent(context, UserAccountActivity.class);
                                                            intent.putExtras(bundle);
                                                            context.startActivity(intent);
                                                            if (!(context instanceof MainActivity) && !context.isFinishing()) {
                                                                context.finish();
                                                            }
                                                        }
                                                    } else {
                                                        // result.success false opens the same page with
                                                        // isPhoneUsed plus result.loginName and
                                                        // result.accountName; a null accountName becomes "".
                                                        String userAccount = response_.get("loginName").getAsString();
                                                        String nickName = response_.get("accountName").getAsString();

                                                        if (nickName == null)
                                                            nickName = "";

                                                        if (context instanceof UserAccountActivity) {
                                                            ((UserAccountActivity) context).password_flag = bindUserModel.user_info.password_flag;
                                                            ((UserAccountActivity) context).bindMobileFragment(bindUserModel.user_info.user_account, token, bindAccountModel.mobile, bindAccountModel.mobcountry, nickName, userAccount, true);
                                                        } else {
                                                            Bundle bundle = new Bundle();
                                                            bundle.putInt("type", 5);
                                                            bundle.putString("token", token);
                                                            bundle.putString("account", bindUserModel.user_info.user_account);
                                                            bundle.putBoolean("isPhoneUsed", true);
                                                            bundle.putString("prefix", bindAccountModel.mobcountry);
                                                            bundle.putString("phone", bindAccountModel.mobile);
                                                            bundle.putString("user_name", nickName);
                                                            bundle.putString("user_account", userAccount);
                                                            bundle.putInt("password_flag", bindUserModel.user_info.password_flag);
                                                            Intent intent = new Intent(context, UserAccountActivity.class);
                                                            intent.putExtras(bundle);
                                                            context.startActivity(intent);
                                                            if (!(context instanceof MainActivity) && !context.isFinishing()) {
                                                                context.finish();
                                                            }
                                                        }
                                                    }
                                                } catch (Exception e) {

                                                }
                                            }
                                        }

                                        // Status and server errors are ignored; only string-code
                                        // failures are toasted.
                                        @Override
                                        public void onResponseFail(int statusCode, String errorMessage) {

                                        }

                                        @Override
                                        public void onServerError(String errorMessage) {

                                        }
                                    });
                                    // Returns before setLoginName answers, so neither UserConfig
                                    // nor the view is updated on this path.
                                    return;
                                }
                                // Account without a mobile: open the plain bind-mobile flow;
                                // outside UserAccountActivity the current activity is finished.
                                if (context instanceof UserAccountActivity) {
                                    ((UserAccountActivity) context).bindMobileFragment(userModel.user_info.user_account, token);
                                } else {
                                    bindMobile(context, userModel.user_info.user_account, token);
                                    if (!context.isFinishing()) {
                                        context.finish();
                                    }
                                }
                                return;
                            }

                            // A personal user whose password_flag equals UserFlagEnum.UNBINDFLAG
                            // is sent to set a login password, with phone and type 1, else email
                            // and type 2; a UserAccountActivity host finishes, and login returns
                            // without storing user info.
                            if (UserFlagEnum.UNBINDFLAG.flag == userModel.user_info.password_flag &&
                                    userModel.user_info.corporate_flag == 0) {
                                // 设置密码
                                if (userModel.user_info.phone != null) {
                                    setLoginPassword(context, userModel.user_info.user_account, token, userModel.user_info.phone, 1);
                                } else {
                                    setLoginPassword(context, userModel.user_info.user_account, token, userModel.user_info.email, 2);
                                }

                                if (context instanceof UserAccountActivity && !context.isFinishing()) {
                                    context.finish();
                                }
                                return;
                            }

                            //判断登录是否提示指纹登录
                            if (AppConfig.getSwitch("BIO_LOGIN_SWITCH", false)
                                    && AppConfig.getSwitch("finger_print_guide", true)
                                    && userModel.user_info.corporate_flag == 0) { // 个人
                                if (FingerLoginManager.getInstance().isHardwareDetected()
                                        && (TextUtils.isEmpty(UserConfig.getFingerLoginBioToken())
                                        || !FingerLoginManager.getInstance().hasEnrolledFingerprints()
                                        || !FingerLoginManager.getInstance().isKeyguardSecure())) {
                                    // 1. 有指纹硬件
                                    // 2. 且未设置bioToken、或本机未设置指纹、或本机未启用锁屏密码
                                    int accountType = userModel.user_info.phone != null ? 1 : userModel.user_info.email != null ? 2 : 1;
                                    // accountType is 1 for phone, 2 for email and 1 again when
                                    // neither exists; with no phone or email accountName is empty
                                    // and no guide is opened.
                                    String accountName = userModel.user_info.phone != null ? userModel.user_info.phone : userModel.user_info.email;
                                    if (!TextUtils.isEmpty(accountName)) {
                                        Bundle bundle = null;
                                        // Inside UserAccountActivity its existing extras are
                                        // forwarded with type 7, accountType and loginName added;
                                        // elsewhere a fresh bundle is used. Opening the guide does
                                        // not end this method.
                                        if (context instanceof UserAccountActivity) {
                                            bundle = ((UserAccountActivity) context).getIntent().getExtras();
                                        }
                                        if (bundle == null)
                                            bundle = new Bundle();

                                        Intent intent = new Intent(context, UserAccountActivity.class);
                                        bundle.putInt("type", 7);
                                        bundle.putInt("accountType", accountType);
                                        bundle.putString("loginName", accountName);
                                        intent.putExtras(bundle);
                                        context.startActivity(intent);
                                    }
                                }
                            }
                        }

                        // Every path that reaches here stores the user info keyed by the typed
                        // account, then posts TradeAccountLoginEvent, calls loginSuccess and posts
                        // ExchangeLoginPageCloseEvent, in that order.
                        UserConfig.parseUserInfoResponse(AppContext.appContext, tradeAccount, userModelJsonObject);

                        TradeAccountLoginEvent loginEvent = new TradeAccountLoginEvent();
                        loginEvent.account = tradeAccount;
                        EventBus.getDefault().post(loginEvent);

                        iView.loginSuccess();

                        ExchangeLoginPageCloseEvent exchangeLoginPageCloseEvent = new ExchangeLoginPageCloseEvent();
                        exchangeLoginPageCloseEvent.account = tradeAccount;
                        EventBus.getDefault().post(exchangeLoginPageCloseEvent);
                        sendLoginResultSensorsData("户口加密码登录", true, null);

                        return;
                    }
                    // Reached when userModel or its user_info is missing.
                    ToastUtil.getInstance().makeText(R.string.text_login_fail_later, Toast.LENGTH_SHORT);
                } catch (Exception e) {
                    // Unexpected exceptions toast the generic failure and fail the view; an
                    // exception while doing so is swallowed.
                    LogTool.error(TAG, e.toString());
                    try {
                        ToastUtil.getInstance().makeText(R.string.text_login_fail_later, Toast.LENGTH_SHORT);
                        iView.loginFail();
                    } catch (Exception viewException) {}
                }
            }

            @Override
            public void onResponseFail(int statusCode, String errorMessage, JsonElement responseData) {
                LogTool.debug(TAG, "loginByTradeAccount onResponseFail, " + responseData);

                // A finishing activity returns at once, skipping dismissal, toast, view call and
                // the analytics report.
                if (context.isFinishing()) {
                    return;
                }

                try {
                    dialog.dismiss();
                } catch (Exception e) {}

                try {
                    // loginFail runs before the body is read, so the view is told even when the
                    // error body is unreadable.
                    iView.loginFail();

                    JsonObject responseObject = responseData.getAsJsonObject();
                    // errorCode starts as "" so a missing code falls to the final else branch,
                    // which toasts the message; a null body throws earlier and only the analytics
                    // report follows.
                    String errorCode = "";
                    try {
                        errorCode = errorCode + responseObject.get("errorCode").getAsString();
                    } catch (Exception e) {}
                    // AUTH200002 runs the login-invalid flow; AUTH200006 opens the unlock-password
                    // page for this account with ttlFlag "1"; AUTH200030 shows the exchange health
                    // check, whose follow-up finishes the activity unless it is MainActivity;
                    // other codes reset the health-check flag and toast.
                    if (errorCode.equals("AUTH200002")) {
                        UITools.onLoginInvalid(context, null);
                    } else if ("AUTH200006".equals(errorCode)) {
                        if (tradeAccount != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("ttlFlag", "1");
                            UITools.intentWebWrapperActivity(context, null, WebServerConstants.WEB_UNLOCK_PASSWORD + "?accountid=" + tradeAccount, null, false, true, false, false, bundle);
                        } else {
                            ToastUtil.getInstance().makeText(errorMessage, Toast.LENGTH_SHORT);
                        }
                    } else if (errorCode.equals("AUTH200030")) {
                        UITools.onExchangeHealthCheck(context, errorMessage, new Runnable() {
                            @Override
                            public void run() {
                                if (!(context instanceof MainActivity))
                                    context.finish();
                            }
                        });
                    } else {
                        UITools.isExchangeHealthCheck = false;
                        ToastUtil.getInstance().makeText(errorMessage, Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {}

                sendLoginResultSensorsData("户口加密码登录", false, errorMessage);
            }

            @Override
            public void onServerError(int statusCode, String errorMessage) {
                LogTool.debug(TAG, "loginByTradeAccount onServerError, " + errorMessage);

                // Same finishing guard as the failure path; a live activity gets a toast and
                // loginFail.
                if (context.isFinishing()) {
                    return;
                }

                try {
                    dialog.dismiss();
                } catch (Exception e) {}

                try {
                    ToastUtil.getInstance().makeText(errorMessage, Toast.LENGTH_SHORT);
                    iView.loginFail();
                } catch (Exception e) {

                }

                sendLoginResultSensorsData("户口加密码登录", false, errorMessage);
            }
        };
        loginHandler.setUseSynchronousMode(false);
        com.melledex.zytx.http.ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(
                traceLogId,
                ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_TRADE_ACCOUNT_LOGIN,
                "accountLogin",
                body,
                loginHandler);
    }

    /**
     * 微信登录
     * @param openId
     * @param context
     * @param iView
     */
    public static void loginByWechat(String openId, final Activity context, final ILoginView iView) {

        // Same flow as loginByQQ, but only the openid is sent, with loginType WECHAT, and requests
        // tagged "wechatLogin" are cancelled first.
        com.melledex.zytx.http.ServerApiClient.getInstance(AppContext.appContext).cancel("wechatLogin");

        Dialog dialog = ProgressDialogBuilder.buildProgressDialog(context);
        try {
            dialog.show();
        } catch (Exception e) {}

        LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();

        final String traceLogId = TraceIdUtil.getTraceId(AppContext.appContext);
        hashMap.put("traceLogId", traceLogId);
        hashMap.put("openid", openId);
        hashMap.put("loginType", "WECHAT");
        hashMap.put("channel", "ANDROID");

        final String jsonParams = new GsonBuilder()
                .disableHtmlEscaping()
                .create()
                .toJson(hashMap);

        RequestBody body = RequestBody.create(
                MediaType.get("application/json; charset=utf-8"),
                jsonParams);

        AHttpResponseHandler loginHandler = new HttpResponseHandler() {

            @Override
            public void onResponseSuccess(String response, JsonElement responseData) {
                LogTool.debug(TAG, "loginByWechat onResponseSuccess, " + responseData);

                if (!context.isFinishing()) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {}
                }

                // A null body, success=false, a missing result or a failed conversion return
                // without notifying the view or sending analytics.
                if (responseData == null)
                    return;

                JsonObject response_ = responseData.getAsJsonObject();
                boolean success = response_.get("success").getAsBoolean();
                if (!success)
                    return;

                JsonObject resultObject = response_.getAsJsonObject("result");
                if (resultObject == null)
                    return;
                TTLUserModel ttlUserModel = GsonUtil.parseElement(resultObject, TTLUserModel.class);

                if (ttlUserModel == null)
                    return;

                UserModel userModel = TTLUserModelTransferUtil.ttlUserModelTransfer(ttlUserModel);
                if (userModel == null) {
                    return;
                }

                JsonElement userModelJsonObject = GsonUtil.parseElement(GsonUtil.toJson(userModel), JsonElement.class);

                // The login is flagged as third-party and the JSON goes to the view; storing it is
                // left to the view.
                UserConfig.putLoginFromThree(true, AppContext.appContext);
                iView.loginSuccess(userModelJsonObject);

                try {
                    lastUpdateLoginMD5 = HashUtil.MD5.md5(userModelJsonObject.toString());
                } catch (Exception e) {}
                sendLoginResultSensorsData("微信登录", true, null);
            }

            @Override
            public void onResponseFail(int statusCode, String errorMessage, JsonElement responseData) {
                LogTool.debug(TAG, "loginByWechat onResponseFail, " + responseData);

                if (!context.isFinishing()) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {}
                }

                // Empty messages are not toasted, but the failure is still reported to analytics.
                if (!TextUtils.isEmpty(errorMessage)) {
                    ToastUtil.getInstance().makeText(errorMessage, Toast.LENGTH_SHORT);
                }
                sendLoginResultSensorsData("微信登录", false, errorMessage);
            }

            @Override
            public void onServerError(int statusCode, String errorMessage) {
                LogTool.debug(TAG, "loginByWechat onServerError, " + errorMessage);

                if (!context.isFinishing()) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {}
                }

                ToastUtil.getInstance().makeText(errorMessage, Toast.LENGTH_SHORT);
                sendLoginResultSensorsData("微信登录", false, errorMessage);
            }
        };
        loginHandler.setUseSynchronousMode(false);
        com.melledex.zytx.http.ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(
                traceLogId,
                ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_TRADE_WECHAT_LOGIN,
                "wechatLogin",
                body,
                loginHandler);
    }

    /**
     * 注销当前交易账户
     * @param accountNo
     * @param session
     */
    public static void logoutCurrentTradeAccount(String accountNo, String session) {
        // Both the account and its session are required; otherwise nothing is sent.
        if (TextUtils.isEmpty(accountNo) || TextUtils.isEmpty(session)) {
            return;
        }

        LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();
        hashMap.put("traceLogId", TraceIdUtil.getTraceId(AppContext.appContext));
        hashMap.put("channel","ANDROID");
        hashMap.put("loginToken", UserConfig.getUserToken(AppContext.appContext));

        // accountMap holds a single account-to-session pair, posted to the same endpoint as
        // logoutUserAndTradeAccount but without an operatorMap.
        Map<String, String> accountMap = new HashMap<>();
        accountMap.put(accountNo, session);
        hashMap.put("accountMap", accountMap);

        final String jsonParams = new GsonBuilder()
                .disableHtmlEscaping()
                .create()
                .toJson(hashMap);

        RequestBody body = RequestBody.create(
                MediaType.get("application/json; charset=utf-8"),
                jsonParams);

        LogTool.debug(TAG, "logoutCurrentTradeAccount, jsonParams = " + jsonParams);

        AHttpResponseHandler httpHandler = new HttpResponseHandler() {

            @Override
            public void onResponseSuccess(String message, JsonElement data) {
                LogTool.debug(TAG, "logoutCurrentTradeAccount, onResponseSuccess = " + data);
            }

            @Override
            public void onServerError(int statusCode, String errorMessage) {
                LogTool.debug(TAG, "logoutCurrentTradeAccount, onServerError = " + errorMessage);
            }

            @Override
            public void onResponseFail(int statusCode, String errorMessage, JsonElement responseData) {
                LogTool.debug(TAG, "logoutCurrentTradeAccount, onResponseFail = " + responseData);
            }
        };
        // Synchronous, unsigned, and every outcome is only logged.
        httpHandler.setUseSynchronousMode(true);
        com.melledex.zytx.http.ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(
                null,
                ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_LOGOUT_USER_AND_TRADE_ACCOUNT,
                "logoutCurrentTradeAccount",
                body,
                httpHandler);
    }

    /**
     * 注销交易账户
     * @param accountNo
     * @param responseHandler
     */
    public static void logoutTradeAccount(String accountNo, final IJavaResponseHandler responseHandler) {

        LinkedHashMap<String, Object> paraMap = new LinkedHashMap<>();

        // An account unknown to UserConfig returns without a request and without calling
        // responseHandler.
        TradeAccountModel iAccountModel = UserConfig.getAccountInfo(AppContext.appContext, accountNo);
        if (iAccountModel == null) {
            return;
        }

        final String traceLogId = TraceIdUtil.getTraceId(AppContext.appContext);
        paraMap.put("traceLogId", traceLogId);
        paraMap.put("accountNo", accountNo);
        paraMap.put("channel", "ANDROID");

        UserModel userModel = TTLUserModelTransferUtil.latestUserModel;
        // With no stored session, the session is taken from the latest converted model's
        // trade_account_list; that entry is blanked and the list written back into the model.
        // Without a match there, sessionId is left out. Otherwise the stored session is sent.
        if (TextUtils.isEmpty(iAccountModel.sessionid) && userModel != null && userModel.user_info != null) {
            try {
                List<TradeAccountModel> tempList = GsonUtil.parseElement(userModel.user_info.trade_account_list, new TypeToken<ArrayList<TradeAccountModel>>() {
                }.getType());
                if (tempList != null && tempList.size() > 0) {
                    for (TradeAccountModel accountModel : tempList) {
                        if (accountNo.equalsIgnoreCase(accountModel.accountid)) {
                            paraMap.put("sessionId", accountModel.sessionid);
                            accountModel.sessionid = "";
                            TTLUserModelTransferUtil.latestUserModel.user_info.trade_account_list = GsonUtil.parseElement(GsonUtil.toJson(tempList), JsonElement.class);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                LogTool.error(TAG, e.toString());
            }
        } else {
            paraMap.put("sessionId", iAccountModel.sessionid);
        }

        // accountId repeats accountNo; acctType, aecode and marginMax come from the stored
        // account.
        paraMap.put("accountId", accountNo);
        paraMap.put("acctType", iAccountModel.acctype);
        paraMap.put("aecode", iAccountModel.aecode);
        paraMap.put("marginMax", iAccountModel.margin_max);

        // Sorted field order: accountId, accountNo, acctType, aecode, channel, marginMax,
        // sessionId, traceLogId.
        TreeMap<String, Object> mySelfStockListQueryTreeMap = new TreeMap<>(paraMap);
        final String jsonParams = new GsonBuilder()
                .disableHtmlEscaping()
                .create()
                .toJson(mySelfStockListQueryTreeMap);

        RequestBody body = RequestBody.create(
                MediaType.get("application/json; charset=utf-8"),
                jsonParams);

        String delta = "";
        if (ServerApiClient.DELTA_TIME != 0) {
            delta += (System.currentTimeMillis() + ServerApiClient.DELTA_TIME);
        } else {
            delta += System.currentTimeMillis();
        }
        final String Authentication = HashUtil.MD5.HmacMD5(jsonParams + delta);

        AHttpResponseHandler responseHandler$ = new HttpResponseHandler() {

            @Override
            public void onResponseSuccess(String response, JsonElement responseData) {
                LogTool.debug(TAG, "logoutTradeAccount onResponseSuccess, " + responseData);

                if (responseHandler == null)
                    return;

                try {
                    if (responseData != null) {
                        JsonObject response_ = responseData.getAsJsonObject();
                        boolean success = response_.get("success").getAsBoolean();
                        if (success) {
                            boolean result = response_.get("result").getAsBoolean();
                            Boolean resultBoolean$ = new Boolean(result);

                            // 注销后在这里清空本地sessionId
                            List<TradeAccountModel> accountModelList = UserConfig.getTradeAccountList(AppContext.appContext);
                            // Only the first case-insensitive match is cleared, and the whole list
                            // is re-saved before the callback receives the boolean result.
                            if (accountModelList != null && accountModelList.size() > 0) {
                                for (TradeAccountModel accountModel : accountModelList) {
                                    if (accountModel != null && accountNo.equalsIgnoreCase(accountModel.accountid)) {
                                        accountModel.sessionid = "";
                                        UserConfig.putAccountList(GsonUtil.toJson(accountModelList), AppContext.appContext);
                                        break;
                                    }
                                }
                            }
                            responseHandler.onResponseSuccess(resultBoolean$);
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onResponseFail(int statusCode, String errorMessage, JsonElement responseData) {
                LogTool.debug(TAG, "logoutTradeAccount onResponseFail, " + responseData);

                // A failure body without errorCode throws and is swallowed, so the callback hears
                // nothing.
                if (responseHandler == null) {
                    return;
                }

                try {
                    String errorCode = responseData.getAsJsonObject().get("errorCode").getAsString();
                    responseHandler.onResponseFail(errorCode, errorMessage);
                } catch (Exception e) {
                }
            }

            @Override
            public void onServerError(int statusCode, String errorMessage) {
                LogTool.debug(TAG, "logoutTradeAccount onServerError, " + errorMessage);
                if (responseHandler == null)
                    return;
                responseHandler.onServerError(errorMessage);
            }
        };
        responseHandler$.setUseSynchronousMode(false);
        com.melledex.zytx.http.ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(
                traceLogId,
                ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_TRADE_LOGOUT_TRADE_ACCOUNT,
                "logoutTradeAccount",
                body,
                responseHandler$,
                Authentication,
                delta);
    }

    /**
     * 注销登录
     */
    public static void logoutUserAndTradeAccount() {

        // There is no empty-token guard here, unlike queryUserInfo.
        String loginToken = UserConfig.getUserToken(AppContext.appContext);
        String userID = UserConfig.getUserID(AppContext.appContext);

        LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();
        hashMap.put("traceLogId", TraceIdUtil.getTraceId(AppContext.appContext));
        hashMap.put("channel","ANDROID");
        hashMap.put("loginToken", loginToken);

        // operatorMap pairs the user id with its token; accountMap pairs each stored account id
        // with its session, a later duplicate id overwriting an earlier one, and is omitted when
        // no accounts are stored.
        Map<String, String> operatorMap = new HashMap<>();
        operatorMap.put(userID, loginToken);
        hashMap.put("operatorMap", operatorMap);

        List<TradeAccountModel> accountModelList = UserConfig.getTradeAccountList(AppContext.appContext);
        if (accountModelList != null && !accountModelList.isEmpty()) {
            Map<String, String> sessionMap = new HashMap<>();
            TradeAccountModel accountModel;
            for (int i = 0; i < accountModelList.size(); i++) {
                accountModel = accountModelList.get(i);
                sessionMap.put(accountModel.accountid, accountModel.sessionid);
            }
            hashMap.put("accountMap", sessionMap);
        }

        final String jsonParams = new GsonBuilder()
                .disableHtmlEscaping()
                .create()
                .toJson(hashMap);

        RequestBody body = RequestBody.create(
                MediaType.get("application/json; charset=utf-8"),
                jsonParams);

        LogTool.debug(TAG, "logoutUserAndTradeAccount, jsonParams = " + jsonParams);

        AHttpResponseHandler httpHandler = new HttpResponseHandler() {

            @Override
            public void onResponseSuccess(String message, JsonElement data) {
                LogTool.debug(TAG, "logoutUserAndTradeAccount, onResponseSuccess = " + data);
            }

            @Override
            public void onServerError(int statusCode, String errorMessage) {
                LogTool.debug(TAG, "logoutUserAndTradeAccount, onServerError = " + errorMessage);
            }

            @Override
            public void onResponseFail(int statusCode, String errorMessage, JsonElement responseData) {
                LogTool.debug(TAG, "logoutUserAndTradeAccount, onResponseFail = " + responseData);
            }
        };
        // Synchronous, unsigned, and every outcome is only logged.
        httpHandler.setUseSynchronousMode(true);
        com.melledex.zytx.http.ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(
                null,
                ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_LOGOUT_USER_AND_TRADE_ACCOUNT,
                "logoutUserAndTradeAccount",
                body,
                httpHandler);
    }

    /**
     * 合并登录
     * @param loginType
     * @param loginName
     * @param loginPwd
     * @param context
     * @param targetBundle
     * @param iView
     */
    public static void mergeLogin(String loginType, String loginName, String loginPwd, final Activity context, final Bundle targetBundle, final ILoginView iView) {
        // Requests tagged "mergeLogin" are cancelled before the new one is posted under that tag.
        com.melledex.zytx.http.ServerApiClient.getInstance(AppContext.appContext).cancel("mergeLogin");

        Dialog dialog = ProgressDialogBuilder.buildProgressDialog(context);
        try {
            dialog.show();
        } catch (Exception e) {}

        LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();
        final String traceLogId = TraceIdUtil.getTraceId(AppContext.appContext);
        hashMap.put("traceLogId", traceLogId);
        hashMap.put("loginType", loginType);
        hashMap.put("loginName", loginName);
        // Plus signs in the password become the text %2B, as in loginByTradeAccount; "a+b" is sent
        // as "a%2Bb".
        hashMap.put("loginPwd", (loginPwd != null && loginPwd.contains("+")) ? loginPwd.replaceAll("\\+", "%2B") : loginPwd);
        hashMap.put("channel", "ANDROID");
        // A ticket stored by the captcha popup is sent with its randStr; both are cleared on the
        // next success or fail response, so each ticket serves one attempt.
        if (!TextUtils.isEmpty(loginTicket)) {
            hashMap.put("ticket", loginTicket);
            hashMap.put("randStr", loginRandStr);
        }

        final String jsonParams = new GsonBuilder()
                .disableHtmlEscaping()
                .create()
                .toJson(hashMap);

        RequestBody body = RequestBody.create(
                MediaType.get("application/json; charset=utf-8"),
                jsonParams);

        AHttpResponseHandler httpHandler = new HttpResponseHandler() {

            @Override
            public void onResponseSuccess(String message, JsonElement data) {
                loginTicket = null;
                loginRandStr = null;

                LogTool.debug(TAG, "mergeLogin onResponseSuccess, " + data);

                // Dismissed without a finishing check, unlike the single-channel logins; errors
                // are ignored.
                try {
                    dialog.dismiss();
                } catch (Exception e) {}

                try {
                    JsonObject jsonObject = data.getAsJsonObject();
                    boolean successFlag = jsonObject.get("success").getAsBoolean();
                    TTLUserModel ttlUserModel = null;
                    UserModel userModel = null;
                    JsonElement userModelJsonObject = null;

                    if (successFlag) {
                        JsonObject resultObject = jsonObject.getAsJsonObject("result");
                        if (resultObject != null) {
                            ttlUserModel = GsonUtil.parseElement(resultObject, TTLUserModel.class);

                            // 登录时是否需要图形校验码
                            if (ttlUserModel != null) {
                                // Captcha needed: no session and captchaHintFlag SHOW_CAPTCHA or
                                // CAPTCHA_VALID_FAILED. The popup is prepared and this response
                                // dropped; the next mergeLogin call carries the ticket the popup
                                // stores. If showing throws, conversion continues.
                                if (TextUtils.isEmpty(ttlUserModel.session) && ("SHOW_CAPTCHA".equals(ttlUserModel.captchaHintFlag) || "CAPTCHA_VALID_FAILED".equals(ttlUserModel.captchaHintFlag))) {
                                    try {
                                        dialog.dismiss();
                                        showGraphicVerificationCodePopupWindow(loginType, loginName, loginPwd, context, targetBundle, iView);
                                        return;
                                    } catch (Exception e) {}
                                }
                                userModel = TTLUserModelTransferUtil.ttlUserModelTransfer(ttlUserModel);
                                if (userModel == null) {
                                    return;
                                }
                                userModelJsonObject = GsonUtil.parseElement(GsonUtil.toJson(userModel), JsonElement.class);
                            }
                        }
                    }

                    // Cleared for every parsed body, including success=false, before the user
                    // model is checked.
                    NIMClient.getService(MsgService.class).clearAllUnreadCount();

                    // userModelJsonObject may be null here; the resulting exception is swallowed
                    // and the previous hash stays.
                    try {
                        lastUpdateLoginMD5 = HashUtil.MD5.md5(userModelJsonObject.toString());
                    } catch (Exception e) {}

                    if (userModel != null && userModel.user_info != null) {
                        // 神策登录
                        SensorsDataAPILoginConfig.login(userModel.user_info.user_id, userModel.user_info.pi);

                        // NORMAL logins record history type 0 and TRADE logins type 1; any other
                        // login_type calls neither the view nor the failure toast.
                        if (UserTypeEnum.NORMAL.type.equals(userModel.user_info.login_type)) {
                            // 个人
                            LoginHistoryEntity loginHistoryEntity = new LoginHistoryEntity();
                            loginHistoryEntity.loginName = loginName;
                            loginHistoryEntity.loginTime = System.currentTimeMillis();
                            loginHistoryEntity.loginType = 0;
                            LoginHistoryDaoHelper.insertOrUpdateLoginHistory(AppContext.appContext, loginHistoryEntity);

                            // A WEAK_PWD hint leaves the user info unstored and only records
                            // currLoginAccount on the model, so the view receives a model
                            // UserConfig does not yet hold.
                            if (!"WEAK_PWD".equals(userModel.user_info.securityHint)) {
                                UserConfig.parseUserInfoResponse(AppContext.appContext, loginName, userModelJsonObject);
                            } else {
                                userModel.currLoginAccount = loginName;
                            }

                            iView.loginSuccess(userModel);
                            sendLoginResultSensorsData("综合登录，loginType=" + loginType, true, null);
                        } else if (UserTypeEnum.TRADE.type.equals(userModel.user_info.login_type)) {
                            // 交易账户
                            LoginHistoryEntity loginHistoryEntity = new LoginHistoryEntity();
                            loginHistoryEntity.loginName = loginName;
                            loginHistoryEntity.loginTime = System.currentTimeMillis();
                            loginHistoryEntity.loginType = 1;
                            LoginHistoryDaoHelper.insertOrUpdateLoginHistory(AppContext.appContext, loginHistoryEntity);

                            JsonElement tradeAccountListObject = userModel.user_info.trade_account_list;
                            String accountListJson = null;
                            if (tradeAccountListObject != null)
                                accountListJson = tradeAccountListObject.getAsJsonArray().toString();

                            if (!TextUtils.isEmpty(accountListJson)) {
                                List<TradeAccountModel> localModelList = GsonUtil.parseElement(accountListJson, new TypeToken<ArrayList<TradeAccountModel>>() {
                                }.getType());
                                if (localModelList != null) {
                                    for (int i = 0; i < localModelList.size(); i++) {
                                        TradeAccountModel accountModel = localModelList.get(i);
                                        if (accountModel == null) {
                                            continue;
                                        }

                                        // Same forced password change check as in
                                        // loginByTradeAccount; it ends the login before any view
                                        // call.
                                        if ("Y".equals(ttlUserModel.needChangePassword) && ttlUserModel.session != null && ttlUserModel.session.equals(accountModel.sessionid)) {
                                            ToastUtil.getInstance().makeText(R.string.text_force_change_trade_password);
                                            PersonalSettingActivity.tradeAccountModelList.clear();
                                            PersonalSettingActivity.tradeAccountModelList.add(accountModel);
                                            UITools.onPasswordInvalid(context, accountModel);
                                            return;
                                        }

                                        if (loginName.equalsIgnoreCase(accountModel.accountid)) {

                                            // Two-step verification: the login JSON rides in
                                            // targetBundle to the verify screen; a Fragment's
                                            // activity or an Activity view becomes the front
                                            // activity without a success report, and only other
                                            // view types get loginSuccess at once.
                                            if (accountModel.trade_2fa == 1) {
                                                // 需要两步验证
                                                Bundle bundle = targetBundle != null ? targetBundle : new Bundle();
                                                bundle.putString("loginResponse", userModelJsonObject.toString());
                                                bundle.putSerializable("tradeAccountModel", accountModel);
                                                UITools.intent(context, TradeAccountPasswordVerifyActivity.class, bundle);
                                                if (iView instanceof Fragment) {
                                                    if (((Fragment) iView).getActivity() != null) {
                                                        TradeAccountPasswordVerifyActivity.frontActivity =
                                                                ((Fragment) iView).getActivity();
                                                    }
                                                } else if (iView instanceof Activity) {
                                                    TradeAccountPasswordVerifyActivity.frontActivity = (Activity) iView;
                                                } else {
                                                    iView.loginSuccess(userModel);
                                                    sendLoginResultSensorsData("综合登录，loginType=" + loginType, true, null);
                                                }

                                                return;
                                            }

                                            // trade_ban opens the authorization screen and
                                            // statistics are still reported; this loop has no
                                            // break, so every matching entry is processed.
                                            if(accountModel.trade_ban == 1) {
                                                Bundle bundle = new Bundle();
                                                bundle.putSerializable("account", accountModel);
                                                bundle.putString("tradeAccount", loginName);
                                                UITools.intent(context, ActivityServiceAuthorization.class, bundle);
                                            }

                                            StatisticsHelper.getInstance().stockMarketRole(accountModel.sessionid,
                                                    userModel.token,
                                                    accountModel.aecode,
                                                    accountModel.accountid,
                                                    accountModel.margin_max,
                                                    accountModel.acctype,
                                                    userModel.user_info.user_id);
                                        }
                                    }
                                }
                            }
                            // Trade logins hand the JSON and login name to the view without
                            // storing user info here.
                            iView.loginSuccess(userModelJsonObject, loginName);
                            sendLoginResultSensorsData("综合登录，loginType=" + loginType, true, null);
                        }

                    } else {
                        // Reached when success is false, the result is missing or user_info is
                        // absent.
                        ToastUtil.getInstance().makeText(R.string.text_login_fail_later, Toast.LENGTH_SHORT);
                        sendLoginResultSensorsData("综合登录，loginType=" + loginType, false, "success=false或未获取到用户信息");
                    }

                } catch (Exception e) {
                    LogTool.error(TAG, e.toString());
                    ToastUtil.getInstance().makeText(R.string.text_login_fail_later, Toast.LENGTH_SHORT);
                    sendLoginResultSensorsData("综合登录，loginType=" + loginType, false, "数据解析异常，" + e.toString());
                }
            }

            @Override
            public void onResponseFail(int statusCode, String errorMessage, JsonElement responseData) {
                // The ticket is cleared first; a null body or missing errorCode throws into the
                // catch after the dismissal, leaving only the analytics report.
                try {
                    loginTicket = null;
                    loginRandStr = null;

                    LogTool.debug(TAG, "mergeLogin onResponseFail, " + responseData);

                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                    }
                    String errorCode = "" + responseData.getAsJsonObject().get("errorCode").getAsString();
                    // AUTH200006 opens the unlock page for loginName without the ttlFlag bundle;
                    // AUTH200030's follow-up finishes the activity unconditionally, MainActivity
                    // included; other codes toast.
                    if ("AUTH200006".equals(errorCode)) {
                        if (loginName != null) {
                            UITools.intentWebWrapperActivity(context, null, WebServerConstants.WEB_UNLOCK_PASSWORD + "?accountid=" + loginName, null, false, true, false, false, null);
                        } else {
                            ToastUtil.getInstance().makeText(errorMessage, Toast.LENGTH_SHORT);
                        }
                    } else if ("AUTH200030".equals(errorCode)) {
                        UITools.onExchangeHealthCheck(context, errorMessage, new Runnable() {
                            @Override
                            public void run() {
                                context.finish();
                            }
                        });
                    } else {
                        ToastUtil.getInstance().makeText(errorMessage, Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {}

                sendLoginResultSensorsData("综合登录，loginType=" + loginType, false, errorMessage);
            }

            // Server errors leave the captcha ticket set, so it is sent again on the next attempt.
            @Override
            public void onServerError(int statusCode, String errorMessage) {
                LogTool.debug(TAG, "mergeLogin onServerError, " + errorMessage);
                try {
                    dialog.dismiss();
                } catch (Exception e) {}
                try {
                    ToastUtil.getInstance().makeText(errorMessage, Toast.LENGTH_SHORT);
                } catch (Exception e) {}

                sendLoginResultSensorsData("综合登录，loginType=" + loginType, false, errorMessage);
            }
        };
        httpHandler.setUseSynchronousMode(false);
        com.melledex.zytx.http.ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(
                traceLogId,
                ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_TRADE_MERGE_LOGIN,
                "mergeLogin",
                body, httpHandler);

    }

    /**
     * 查询用户信息
     * @param lastLoginMd5Check
     * @param context
     */
    public static void queryUserInfo(final boolean lastLoginMd5Check, final Context context) {
        // Without a stored token nothing is requested.
        String loginToken = UserConfig.getUserToken(AppContext.appContext);
        String operatorNo = UserConfig.getUserID(AppContext.appContext);
        if (TextUtils.isEmpty(loginToken)) {
            return;
        }

        LinkedHashMap<String, Object> nameHashMap = new LinkedHashMap<>();
        final String traceLogId = TraceIdUtil.getTraceId(AppContext.appContext);
        nameHashMap.put("traceLogId", traceLogId);
        nameHashMap.put("operatorNo", operatorNo);
        // extend is sent as true; sorted field order: extend, loginToken, operatorNo, traceLogId.
        nameHashMap.put("extend", true);
        nameHashMap.put("loginToken", loginToken);

        TreeMap<String, Object> bindTradeAccountTreeMap = new TreeMap<>(nameHashMap);
        final String jsonParams = new GsonBuilder()
                .disableHtmlEscaping()
                .create()
                .toJson(bindTradeAccountTreeMap);

        RequestBody body = RequestBody.create(
                MediaType.get("application/json; charset=utf-8"),
                jsonParams);

        String delta = "";
        if (ServerApiClient.DELTA_TIME != 0) {
            delta += (System.currentTimeMillis() + ServerApiClient.DELTA_TIME);
        } else {
            delta += System.currentTimeMillis();
        }

        final String Authentication = HashUtil.MD5.HmacMD5(jsonParams + delta);
        AHttpResponseHandler httpHandler = new HttpResponseHandler() {

            @Override
            public void onResponseSuccess(String message, JsonElement data) {
                try {
                    LogTool.debug(TAG, "queryUserInfo onResponseSuccess, " + data);

                    JsonObject jsonObject = data.getAsJsonObject();
                    boolean state = jsonObject.get("success").getAsBoolean();
                    if (state) {
                        JsonObject result = jsonObject.getAsJsonObject("result");
                        if (result == null) {
                            return;
                        }
                        TTLUserModel ttlUserModel = GsonUtil.parseElement(result, TTLUserModel.class);
                        if (ttlUserModel == null) {
                            return;
                        }

                        if (TextUtils.isEmpty(ttlUserModel.loginToken)) {
                            // 接口未返回loginToken时，使用本地保存的loginToken和operatorNo
                            ttlUserModel.loginToken = loginToken;
                            // The stored operator id replaces the model's only when the token was
                            // missing, keeping the pair consistent.
                            ttlUserModel.operatorNo = operatorNo;
                        }

                        final UserModel userModel = TTLUserModelTransferUtil.ttlUserModelTransfer(ttlUserModel);
                        if (userModel == null) {
                            return;
                        }

                        final JsonElement userModelJsonObject = GsonUtil.parseElement(GsonUtil.toJson(userModel), JsonElement.class);
                        // newMD5 stays null if hashing throws.
                        String newMD5 = null;
                        if (userModelJsonObject != null) {
                            // 将userModel转对应的JsonObject；
                            // 再进行MD5计算
                            try {
                                newMD5 = HashUtil.MD5.md5(userModelJsonObject.toString());
                            } catch (Exception e) {}

                            // With lastLoginMd5Check, an unchanged hash ends here: nothing is
                            // stored and no LoginEvent is posted.
                            if (lastLoginMd5Check) {
                                try {
                                    if (lastUpdateLoginMD5 != null && lastUpdateLoginMD5.equals(newMD5))
                                        return;
                                } catch (Exception e) {}
                            }

                            // A changed or first hash re-saves user info, passing the first stored
                            // account's accountid (null when the list is empty or unreadable).
                            // Example: check off and an equal hash skip the save but still post
                            // LoginEvent.
                            if (lastUpdateLoginMD5 == null || !lastUpdateLoginMD5.equals(newMD5)) {
                                String accountListJson = UserConfig.getAccountList(context);
                                String aeCode = null;
                                try {
                                    if (StringUtil.isNotNullOrEmpty(accountListJson)) {
                                        List<TradeAccountModel> tempList = GsonUtil.parseElement(accountListJson, new TypeToken<ArrayList<TradeAccountModel>>() {}.getType());
                                        if (tempList != null && tempList.size() > 0) {
                                            TradeAccountModel accountModel = tempList.get(0);
                                            aeCode = accountModel.accountid;
                                        }
                                    }
                                } catch (Exception e) {

                                }
                                UserConfig.parseUserInfoResponse(AppContext.appContext, userModelJsonObject, aeCode);
                            }
                            // The new hash is recorded and LoginEvent posted whenever conversion
                            // gave non-null JSON and the check did not stop early.
                            lastUpdateLoginMD5 = newMD5;
                            LoginEvent loginEvent = new LoginEvent();
                            loginEvent.state = true;
                            loginEvent.loginTime = System.currentTimeMillis();
                            EventBus.getDefault().post(loginEvent);
                            LogTool.debug(TAG, "queryUserInfo 发送登录事件");
                        }
                    }
                } catch (Exception e) {}
            }

            // Server errors are only logged; no event and no UI.
            @Override
            public void onServerError(int statusCode, String errorMessage) {
                LogTool.debug(TAG, "queryUserInfo onServerError, " + errorMessage);
            }

            @Override
            public void onResponseFail(int statusCode, String errorMessage, JsonElement responseData) {
                try {
                    LogTool.debug(TAG, "queryUserInfo onResponseFail, " + responseData);
                    String errorCode = responseData.getAsJsonObject().get("errorCode").getAsString();
                    // AUTH200002 runs the login-invalid flow only for an Activity context, through
                    // runOnUiThread; other codes and contexts are ignored.
                    if ("AUTH200002".equalsIgnoreCase(errorCode) && context instanceof Activity) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UITools.onLoginInvalid(context, null);
                            }
                        });
                    }
                } catch (Exception e) {
                }
            }
        };
        httpHandler.setUseSynchronousMode(false);
        com.melledex.zytx.http.ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(
                traceLogId,
                ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_TRADE_USER_INFO_FULL,
                "userInfoFull",
                body,
                httpHandler,
                Authentication,
                delta);
    }

    /**
     * 发送二步验证码
     * @param codeType
     * @param accountNo
     * @param responseHandler
     */
    public static void send2faAuthCode(String codeType, String accountNo, final IJavaResponseHandler responseHandler) {

        LinkedHashMap<String, Object> dataParamsMap = new LinkedHashMap<>();

        final String traceLogId = TraceIdUtil.getTraceId(AppContext.appContext);
        dataParamsMap.put("traceLogId", traceLogId);
        // Sorted field order: accountNo, codeType, traceLogId; no user token is sent.
        dataParamsMap.put("codeType", codeType);
        dataParamsMap.put("accountNo", accountNo);

        TreeMap<String, Object> hashMap = new TreeMap<>(dataParamsMap);
        final String jsonParams = new GsonBuilder()
                .disableHtmlEscaping()
                .create()
                .toJson(hashMap);

        RequestBody body = RequestBody.create(
                MediaType.get("application/json; charset=utf-8"),
                jsonParams);

        String delta = "";
        if (ServerApiClient.DELTA_TIME != 0) {
            delta += (System.currentTimeMillis() + ServerApiClient.DELTA_TIME);
        } else {
            delta += System.currentTimeMillis();
        }
        final String Authentication = HashUtil.MD5.HmacMD5(jsonParams + delta);

        AHttpResponseHandler httpHandler = new HttpResponseHandler() {

            @Override
            public void onResponseSuccess(String response, JsonElement responseData) {
                LogTool.debug(TAG, "send2faAuthCode onResponseSuccess, " + responseData);

                if (responseHandler == null)
                    return;

                try {
                    if (responseData != null) {
                        JsonObject response_ = responseData.getAsJsonObject();
                        boolean success = response_.get("success").getAsBoolean();
                        if (success) {
                            // The result object is passed as is; success=false calls no callback.
                            JsonObject jsonObject = response_.get("result").getAsJsonObject();
                            responseHandler.onResponseSuccess(jsonObject);
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onResponseFail(int statusCode, String errorMessage, JsonElement responseData) {
                LogTool.debug(TAG, "send2faAuthCode onResponseFail, " + responseData);

                if (responseHandler == null)
                    return;

                try {
                    String errorCode = responseData.getAsJsonObject().get("errorCode").getAsString();
                    responseHandler.onResponseFail(errorCode, errorMessage);
                } catch (Exception e) {

                }
            }

            @Override
            public void onServerError(int statusCode, String errorMessage) {
                LogTool.debug(TAG, "send2faAuthCode onServerError, " + errorMessage);
                if (responseHandler == null)
                    return;
                responseHandler.onServerError(errorMessage);
            }
        };
        httpHandler.setUseSynchronousMode(false);
        com.melledex.zytx.http.ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(
                traceLogId,
                ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_TRADE_SEND_2FA_SMS_CODE,
                "send2faAuthCode",
                body,
                httpHandler,
                Authentication,
                delta);
    }

    /**
     * Reports the login outcome to the analytics helper; exceptions are swallowed so reporting
     * does not break the handler that called it.
     */
    public static void sendLoginResultSensorsData(String loginType,
                                                  boolean success,
                                                  String failReason) {
        try {
            SensorsDataSendUtils.sendBackEndLoginData(success, failReason);
        } catch (Exception e) {

        }
    }

    /**
     * 发送获取短信验证码
     * @param mobile
     * @param area
     * @param length
     * @param type
     * @param smsSendResultCallback
     */
    public static void sendSmsCode(String mobile, String area, int length, final String type, String ticket, String randStr, final PasswordAndSmsValidatePresenter.ISmsSendResultCallback smsSendResultCallback) {

        // 1秒内不重复发送
        if (System.currentTimeMillis() - lastSendSmsCodeTime < 1000 ) {
            return;
        }
        // The timestamp moves only when a request goes out. Example: calls at 5000 ms and 5600 ms
        // send once; a third at 6100 ms sends again, 1100 ms after the first.
        lastSendSmsCodeTime = System.currentTimeMillis();

        LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();

        final String traceLogId = TraceIdUtil.getTraceId(AppContext.appContext);
        hashMap.put("traceLogId", traceLogId);
        hashMap.put("mobile", mobile);
        hashMap.put("areaCode", area);
        // codeLength is sent as a string, 6 becoming "6"; ticket and randStr are added only when
        // non-empty.
        hashMap.put("codeLength", length + "");
        hashMap.put("codeType", type);

        if (!TextUtils.isEmpty(ticket)) {
            hashMap.put("ticket", ticket);
        }

        if (!TextUtils.isEmpty(randStr)) {
            hashMap.put("randStr", randStr);
        }

        // Sorted field order: areaCode, codeLength, codeType, mobile, randStr, ticket, traceLogId,
        // the optional keys appearing only when present.
        TreeMap<String, Object> bindMobileTreeMap = new TreeMap<>(hashMap);
        final String jsonParams = new GsonBuilder()
                .disableHtmlEscaping()
                .create()
                .toJson(bindMobileTreeMap);

        RequestBody body = RequestBody.create(
                MediaType.get("application/json; charset=utf-8"),
                jsonParams);

        String delta = "";
        if (ServerApiClient.DELTA_TIME != 0) {
            delta += (System.currentTimeMillis() + ServerApiClient.DELTA_TIME);
        } else {
            delta += System.currentTimeMillis();
        }
        final String Authentication = HashUtil.MD5.HmacMD5(jsonParams + delta);

        AHttpResponseHandler responseHandler = new HttpResponseHandler() {

            @Override
            public void onResponseSuccess(String response, JsonElement responseData) {
                LogTool.debug(TAG, "sendSmsCode onResponseSuccess, " + responseData);

                if (smsSendResultCallback == null)
                    return;

                try {
                    if (responseData != null) {
                        JsonObject response_ = responseData.getAsJsonObject();
                        boolean success = response_.get("success").getAsBoolean();
                        if (success) {
                            // fromMobile prefers result.fromMobile, then result.mobile, and stays
                            // "" otherwise; captchaCtrl is null unless present. A malformed result
                            // is printed and the defaults are still delivered.
                            String fromMobile = "";
                            String captchaCtrl = null;
                            try {
                                JsonObject result = response_.get("result").getAsJsonObject();
                                if (result.has("fromMobile") && !result.get("fromMobile").isJsonNull()) {
                                    fromMobile = result.get("fromMobile").getAsString();
                                } else if (result.has("mobile") && !result.get("mobile").isJsonNull()) {
                                    fromMobile = result.get("mobile").getAsString();
                                }
                                // 校验是否弹出图形验证码的状态
                                if (result.has("captchaCtrl") && !result.get("captchaCtrl").isJsonNull()) {
                                    captchaCtrl = result.get("captchaCtrl").getAsString();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // "voice" codes report through the voice callbacks, every other type
                            // through the SMS ones.
                            if ("voice".equals(type)) {
                                smsSendResultCallback.sendVoiceCodeSuccess(fromMobile, captchaCtrl);
                            } else {
                                smsSendResultCallback.sendSuccess(captchaCtrl);
                            }
                        } else {
                            // success=false delivers errorMsg, or null when it cannot be read.
                            String errorMessage = null;
                            try {
                                errorMessage = response_.get("errorMsg").getAsString();
                            } catch (Exception e) {}

                            if ("voice".equals(type)) {
                                smsSendResultCallback.sendVoiceCodeFail(errorMessage);
                            } else {
                                smsSendResultCallback.sendFail(errorMessage);
                            }
                        }
                    } else {
                        if ("voice".equals(type)) {
                            smsSendResultCallback.sendVoiceCodeFail(null);
                        } else {
                            smsSendResultCallback.sendFail(null);
                        }
                    }
                } catch (Exception e) {
                    LogTool.error(TAG, e.toString());
                    if ("voice".equals(type)) {
                        smsSendResultCallback.sendVoiceCodeFail(null);
                    } else {
                        smsSendResultCallback.sendFail(null);
                    }
                }
            }

            @Override
            public void onResponseFail(int statusCode, String errorMessage, JsonElement responseData) {
                LogTool.debug(TAG, "sendSmsCode onResponseFail, " + responseData);

                if (smsSendResultCallback == null)
                    return;

                try {
                    // The body's errorMsg replaces the handler-supplied message when readable.
                    errorMessage = responseData.getAsJsonObject().get("errorMsg").getAsString();
                } catch (Exception e) {}

                if ("voice".equals(type)) {
                    smsSendResultCallback.sendVoiceCodeFail(errorMessage);
                } else {
                    smsSendResultCallback.sendFail(errorMessage);
                }
            }

            @Override
            public void onServerError(int statusCode, String errorMessage) {
                LogTool.debug(TAG, "sendSmsCode onServerError, " + errorMessage);
                if (smsSendResultCallback == null)
                    return;

                // On server error, voice failures get a null message while SMS failures get the
                // server text.
                if ("voice".equals(type)) {
                    smsSendResultCallback.sendVoiceCodeFail(null);
                } else {
                    smsSendResultCallback.sendFail(errorMessage);
                }
            }
        };
        responseHandler.setUseSynchronousMode(false);
        com.melledex.zytx.http.ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(
                traceLogId,
                ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_TRADE_SEND_SMS_CODE,
                "sendSmsCode",
                body,
                responseHandler,
                Authentication,
                delta);
    }

    /**
     * 设置手机号为登录名
     * @param mobile
     * @param areaCode
     * @param loginToken
     * @param operatorNo
     * @param responseHandler
     */
    public static void setLoginName(String mobile, String areaCode, String loginToken, final String operatorNo, final IJavaResponseHandler responseHandler) {

        LinkedHashMap<String, Object> bindParamMap = new LinkedHashMap<>();

        final String traceLogId = TraceIdUtil.getTraceId(AppContext.appContext);
        bindParamMap.put("traceLogId", traceLogId);
        // loginType is fixed to MOBILE; operator id and token come from the caller, not from
        // UserConfig.
        bindParamMap.put("operatorNo", operatorNo);
        bindParamMap.put("loginName", mobile);
        bindParamMap.put("loginType", "MOBILE");
        bindParamMap.put("areaCode", areaCode);
        bindParamMap.put("loginToken", loginToken);

        // Sorted field order: areaCode, loginName, loginToken, loginType, operatorNo, traceLogId.
        TreeMap<String, Object> setLoginNameTreeMap = new TreeMap<>(bindParamMap);
        final String jsonParams = new GsonBuilder()
                .disableHtmlEscaping()
                .create()
                .toJson(setLoginNameTreeMap);

        RequestBody body = RequestBody.create(
                MediaType.get("application/json; charset=utf-8"),
                jsonParams);

        String delta = "";
        if (ServerApiClient.DELTA_TIME != 0) {
            delta += (System.currentTimeMillis() + ServerApiClient.DELTA_TIME);
        } else {
            delta += System.currentTimeMillis();
        }
        final String Authentication = HashUtil.MD5.HmacMD5(jsonParams + delta);

        AHttpResponseHandler httpHandler = new HttpResponseHandler() {

            @Override
            public void onResponseSuccess(String response, JsonElement responseData) {
                LogTool.debug(TAG, "setLoginName onResponseSuccess, " + responseData);

                if (responseHandler == null)
                    return;

                try {
                    if (responseData != null) {
                        JsonObject response_ = responseData.getAsJsonObject();
                        // The result object is forwarded without checking success, so callers read
                        // result fields, as loginByTradeAccount does with success, loginName and
                        // accountName.
                        JsonObject jsonObject = response_.getAsJsonObject("result");
                        responseHandler.onResponseSuccess(jsonObject);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onResponseFail(int statusCode, String errorMessage, JsonElement responseData) {
                LogTool.debug(TAG, "setLoginName onResponseFail, " + responseData);

                if (responseHandler == null)
                    return;

                try {
                    String errorCode = responseData.getAsJsonObject().get("errorCode").getAsString();
                    if ("CIF200006".equalsIgnoreCase(errorCode)) {
                        // CIF200006 按成功处理，返回result
                        JsonObject jsonObject = responseData.getAsJsonObject().getAsJsonObject("result");
                        responseHandler.onResponseSuccess(jsonObject);
                    } else {
                        // Other codes go to onResponseFail; a body without errorCode calls
                        // nothing.
                        responseHandler.onResponseFail(errorCode, errorMessage);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onServerError(int statusCode, String errorMessage) {
                LogTool.debug(TAG, "setLoginName onServerError, " + errorMessage);
                if (responseHandler == null)
                    return;
                responseHandler.onServerError(errorMessage);
            }
        };
        httpHandler.setUseSynchronousMode(false);
        com.melledex.zytx.http.ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(
                traceLogId,
                ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_TRADE_SET_LOGIN_NAME_MOBILE,
                "setLoginName",
                body,
                httpHandler,
                Authentication,
                delta);
    }

    /**
     * 设置手机号、邮箱登录名验证码
     * @param loginName
     * @param loginType
     * @param areaCode
     * @param codeType
     * @param loginToken
     * @param responseHandler
     */
    public static void setLoginNameApply(String loginName, String loginType, String areaCode, String codeType, String loginToken, final IJavaResponseHandler responseHandler) {

        LinkedHashMap<String, Object> phoneResetLoginPwdParam = new LinkedHashMap<>();

        final String traceLogId = TraceIdUtil.getTraceId(AppContext.appContext);
        phoneResetLoginPwdParam.put("traceLogId", traceLogId);

        // operatorNo comes from the latest converted model when it has user_info, else UserConfig;
        // the token is the caller's.
        if (TTLUserModelTransferUtil.latestUserModel != null && TTLUserModelTransferUtil.latestUserModel.user_info != null) {
            phoneResetLoginPwdParam.put("operatorNo", TTLUserModelTransferUtil.latestUserModel.user_info.user_id);
        } else {
            phoneResetLoginPwdParam.put("operatorNo", UserConfig.getUserID(AppContext.appContext));
        }

        phoneResetLoginPwdParam.put("loginName", loginName);
        phoneResetLoginPwdParam.put("areaCode", areaCode);
        phoneResetLoginPwdParam.put("loginType", loginType);
        phoneResetLoginPwdParam.put("codeType", codeType);
        phoneResetLoginPwdParam.put("loginToken", loginToken);

        // Sorted field order: areaCode, codeType, loginName, loginToken, loginType, operatorNo,
        // traceLogId.
        TreeMap<String, Object> resetLoginPwdParamsTreeMap = new TreeMap<>(phoneResetLoginPwdParam);
        final String jsonParams = new GsonBuilder()
                .disableHtmlEscaping()
                .create()
                .toJson(resetLoginPwdParamsTreeMap);

        RequestBody body = RequestBody.create(
                MediaType.get("application/json; charset=utf-8"),
                jsonParams);

        String delta = "";
        if (ServerApiClient.DELTA_TIME != 0) {
            delta += (System.currentTimeMillis() + ServerApiClient.DELTA_TIME);
        } else {
            delta += System.currentTimeMillis();
        }
        final String Authentication = HashUtil.MD5.HmacMD5(jsonParams + delta);

        AHttpResponseHandler httpHandler = new HttpResponseHandler() {

            @Override
            public void onResponseSuccess(String response, JsonElement responseData) {
                LogTool.debug(TAG, "setLoginNameApply onResponseSuccess, " + responseData);

                if (responseHandler == null)
                    return;

                try {
                    if (responseData != null) {
                        JsonObject response_ = responseData.getAsJsonObject();
                        boolean success = response_.get("success").getAsBoolean();
                        // success=true passes the result object; success=false calls no callback.
                        if (success) {
                            JsonObject result = response_.getAsJsonObject("result");
                            responseHandler.onResponseSuccess(result);
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onResponseFail(int statusCode, String errorMessage, JsonElement responseData) {
                LogTool.debug(TAG, "setLoginNameApply onResponseFail, " + responseData);

                if (responseHandler == null)
                    return;

                try {
                    String errorCode = responseData.getAsJsonObject().get("errorCode").getAsString();
                    responseHandler.onResponseFail(errorCode, errorMessage);
                } catch (Exception e) {

                }
            }

            @Override
            public void onServerError(int statusCode, String errorMessage) {
                LogTool.debug(TAG, "setLoginNameApply onServerError, " + errorMessage);
                if (responseHandler == null)
                    return;
                responseHandler.onServerError(errorMessage);
            }
        };
        httpHandler.setUseSynchronousMode(false);
        com.melledex.zytx.http.ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(
                traceLogId,
                ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_TRADE_SEND_LOGIN_NAME_MOBILE_EMAIL_CODE,
                "setLoginNameApply",
                body,
                httpHandler,
                Authentication,
                delta);
    }

    /**
     * 设置登录密码
     * @param context
     * @param account
     * @param token
     * @param user_account
     * @param type
     */
    public static void setLoginPassword(Activity context, String account, String token, String user_account, int type) {
        // Delegates to UITools; type 1 pairs user_account with a phone number and 2 with an email,
        // as loginByTradeAccount passes them.
        UITools.setLoginPassword(context, account, token, user_account, type);
    }

    /**
     * 更新用户昵称
     * @param nickName
     * @param responseHandler
     */
    public static void updateUserNickname(final String nickName, final IJavaResponseHandler responseHandler) {

        LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();

        final String traceLogId = TraceIdUtil.getTraceId(AppContext.appContext);
        hashMap.put("traceLogId", traceLogId);
        hashMap.put("operatorNo", UserConfig.getUserID(AppContext.appContext));
        hashMap.put("loginToken", UserConfig.getUserTokenForEncode(AppContext.appContext));
        // operatorName carries the new nickname; identity comes from UserConfig. Sorted order:
        // loginToken, operatorName, operatorNo, traceLogId.
        hashMap.put("operatorName", nickName);

        TreeMap<String, Object> setLoginPasswordTreeMap = new TreeMap<>(hashMap);
        final String jsonParams = new GsonBuilder()
                .disableHtmlEscaping()
                .create()
                .toJson(setLoginPasswordTreeMap);

        RequestBody body = RequestBody.create(
                MediaType.get("application/json; charset=utf-8"),
                jsonParams);

        String delta = "";
        if (ServerApiClient.DELTA_TIME != 0) {
            delta += (System.currentTimeMillis() + ServerApiClient.DELTA_TIME);
        } else {
            delta += System.currentTimeMillis();
        }
        final String Authentication = HashUtil.MD5.HmacMD5(jsonParams + delta);

        AHttpResponseHandler httpHandler = new HttpResponseHandler() {

            @Override
            public void onResponseSuccess(String response, JsonElement responseData) {
                LogTool.debug(TAG, "updateUserNickname onResponseSuccess, " + responseData);

                if (responseHandler == null)
                    return;

                try {
                    if (responseData != null) {
                        JsonObject response_ = responseData.getAsJsonObject();
                        boolean success = response_.get("success").getAsBoolean();
                        if (success) {
                            boolean result = response_.get("result").getAsBoolean();
                            Boolean response$ = new Boolean(result);
                            responseHandler.onResponseSuccess(response$);
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onResponseFail(int statusCode, String errorMessage, JsonElement responseData) {
                LogTool.debug(TAG, "updateUserNickname onResponseFail, " + responseData);

                if (responseHandler == null)
                    return;

                try {
                    String errorCode = responseData.getAsJsonObject().get("errorCode").getAsString();
                    responseHandler.onResponseFail(errorCode, errorMessage);
                } catch (Exception e) {

                }
            }

            @Override
            public void onServerError(int statusCode, String errorMessage) {
                LogTool.debug(TAG, "updateUserNickname onServerError, " + errorMessage);
                // The server message is toasted even when no callback was given.
                ToastUtil.getInstance().makeText(errorMessage, Toast.LENGTH_SHORT);
                if (responseHandler == null)
                    return;
                responseHandler.onServerError(errorMessage);
            }
        };
        httpHandler.setUseSynchronousMode(false);
        com.melledex.zytx.http.ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(
                traceLogId,
                ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_TRADE_UPDATE_USER_NICNAME,
                "updateUserNickname",
                body,
                httpHandler,
                Authentication,
                delta);
    }

    /**
     * 上传用户头像
     * @param imageString
     * @param responseHandler
     */
    public static void uploadUserIcon(String imageString, final IJavaResponseHandler responseHandler) {

        LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();

        final String traceLogId = TraceIdUtil.getTraceId(AppContext.appContext);
        hashMap.put("traceLogId", traceLogId);
        hashMap.put("operatorNo", UserConfig.getUserID(AppContext.appContext));
        // The icon string is a body field, so it is covered by the signature like any other field.
        // Sorted order: iconString, loginToken, operatorNo, traceLogId.
        hashMap.put("iconString", imageString);
        hashMap.put("loginToken", UserConfig.getUserTokenForEncode(AppContext.appContext));

        TreeMap<String, Object> setLoginPasswordTreeMap = new TreeMap<>(hashMap);
        final String jsonParams = new GsonBuilder()
                .disableHtmlEscaping()
                .create()
                .toJson(setLoginPasswordTreeMap);

        RequestBody body = RequestBody.create(
                MediaType.get("application/json; charset=utf-8"),
                jsonParams);

        String delta = "";
        if (ServerApiClient.DELTA_TIME != 0) {
            delta += (System.currentTimeMillis() + ServerApiClient.DELTA_TIME);
        } else {
            delta += System.currentTimeMillis();
        }
        final String Authentication = HashUtil.MD5.HmacMD5(jsonParams + delta);

        AHttpResponseHandler httpHandler = new HttpResponseHandler() {

            @Override
            public void onResponseSuccess(String response, JsonElement responseData) {
                LogTool.debug(TAG, "uploadUserIcon onResponseSuccess, " + responseData);

                if (responseHandler == null)
                    return;

                try {
                    if (responseData != null) {
                        JsonObject response_ = responseData.getAsJsonObject();
                        boolean success = response_.get("success").getAsBoolean();
                        if (success) {
                            // The result is read as a string and forwarded unchanged.
                            String userIconUrl = response_.get("result").getAsString();
                            responseHandler.onResponseSuccess(userIconUrl);
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onResponseFail(int statusCode, String errorMessage, JsonElement responseData) {
                LogTool.debug(TAG, "uploadUserIcon onResponseFail, " + responseData);

                if (responseHandler == null)
                    return;

                try {
                    String errorCode = responseData.getAsJsonObject().get("errorCode").getAsString();
                    responseHandler.onResponseFail(errorCode, errorMessage);
                } catch (Exception e) {

                }
            }

            @Override
            public void onServerError(int statusCode, String errorMessage) {
                LogTool.debug(TAG, "uploadUserIcon onServerError, " + errorMessage);
                ToastUtil.getInstance().makeText(errorMessage, Toast.LENGTH_SHORT);
                if (responseHandler == null)
                    return;
                responseHandler.onServerError(errorMessage);
            }
        };
        // Synchronous mode is set here, unlike the nickname update.
        httpHandler.setUseSynchronousMode(true);
        com.melledex.zytx.http.ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(
                traceLogId,
                ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_TRADE_UPLOAD_USER_ICON,
                "uploadUserIcon",
                body,
                httpHandler,
                Authentication,
                delta);
    }

    /**
     * 注销当前登录用户
     * @param responseHandler
     */
    public static void userLogout(final IJavaResponseHandler responseHandler) {

        // Builds the same payload as logoutUserAndTradeAccount but runs asynchronously under the
        // tag "userLogout" and reports the boolean result to responseHandler.
        String loginToken = UserConfig.getUserToken(AppContext.appContext);
        String userID = UserConfig.getUserID(AppContext.appContext);

        LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();
        hashMap.put("traceLogId", TraceIdUtil.getTraceId(AppContext.appContext));
        hashMap.put("channel", "ANDROID");
        hashMap.put("loginToken", loginToken);

        Map<String, String> operatorMap = new HashMap<>();
        operatorMap.put(userID, loginToken);
        hashMap.put("operatorMap", operatorMap);

        List<TradeAccountModel> accountModelList = UserConfig.getTradeAccountList(AppContext.appContext);
        if (accountModelList != null && !accountModelList.isEmpty()) {
            Map<String, String> sessionMap = new HashMap<>();
            TradeAccountModel accountModel;
            for (int i = 0; i < accountModelList.size(); i++) {
                accountModel = accountModelList.get(i);
                sessionMap.put(accountModel.accountid, accountModel.sessionid);
            }
            hashMap.put("accountMap", sessionMap);
        }

        final String jsonParams = new GsonBuilder()
                .disableHtmlEscaping()
                .create()
                .toJson(hashMap);

        RequestBody body = RequestBody.create(
                MediaType.get("application/json; charset=utf-8"),
                jsonParams);

        LogTool.debug(TAG, "userLogout, jsonParams = " + jsonParams);

        AHttpResponseHandler httpHandler = new HttpResponseHandler() {

            @Override
            public void onResponseSuccess(String message, JsonElement data) {
                LogTool.debug(TAG, "userLogout, onResponseSuccess = " + data);

                if (responseHandler == null)
                    return;

                // Exceptions here are printed rather than silently dropped, but the callback is
                // still not told.
                try {
                    if (data != null) {
                        JsonObject response_ = data.getAsJsonObject();
                        boolean success = response_.get("success").getAsBoolean();
                        if (success) {
                            boolean result = response_.get("result").getAsBoolean();
                            Boolean response$ = new Boolean(result);
                            responseHandler.onResponseSuccess(response$);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServerError(int statusCode, String errorMessage) {
                LogTool.debug(TAG, "userLogout, onServerError = " + errorMessage);
                if (responseHandler == null)
                    return;
                responseHandler.onServerError(errorMessage);
            }

            @Override
            public void onResponseFail(int statusCode, String errorMessage, JsonElement responseData) {
                LogTool.debug(TAG, "userLogout, onResponseFail = " + responseData);

                if (responseHandler == null)
                    return;

                try {
                    String errorCode = responseData.getAsJsonObject().get("errorCode").getAsString();
                    responseHandler.onResponseFail(errorCode, errorMessage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        httpHandler.setUseSynchronousMode(false);
        com.melledex.zytx.http.ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(
                null,
                ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_LOGOUT_USER_AND_TRADE_ACCOUNT,
                "userLogout",
                body,
                httpHandler);
    }

    /**
     * 二步验证码验证
     * @param code
     * @param accountNo
     * @param responseHandler
     */
    public static void verify2FASmsCode(String code, String accountNo, final IJavaResponseHandler responseHandler) {

        LinkedHashMap<String, Object> dataParamsMap = new LinkedHashMap<>();

        final String traceLogId = TraceIdUtil.getTraceId(AppContext.appContext);
        dataParamsMap.put("traceLogId", traceLogId);
        // Sorted field order: accountNo, code, traceLogId.
        dataParamsMap.put("code", code);
        dataParamsMap.put("accountNo", accountNo);

        TreeMap<String, Object> hashMap = new TreeMap<>(dataParamsMap);
        final String jsonParams = new GsonBuilder()
                .disableHtmlEscaping()
                .create()
                .toJson(hashMap);

        RequestBody body = RequestBody.create(
                MediaType.get("application/json; charset=utf-8"),
                jsonParams);

        String delta = "";
        if (ServerApiClient.DELTA_TIME != 0) {
            delta += (System.currentTimeMillis() + ServerApiClient.DELTA_TIME);
        } else {
            delta += System.currentTimeMillis();
        }
        final String Authentication = HashUtil.MD5.HmacMD5(jsonParams + delta);

        AHttpResponseHandler httpHandler = new HttpResponseHandler() {

            @Override
            public void onResponseSuccess(String response, JsonElement responseData) {
                LogTool.debug(TAG, "verify2FASmsCode onResponseSuccess, " + responseData);

                if (responseHandler == null)
                    return;

                try {
                    if (responseData != null) {
                        JsonObject response_ = responseData.getAsJsonObject();
                        boolean success = response_.get("success").getAsBoolean();
                        // The boolean result is forwarded only when success is true.
                        if (success) {
                            boolean result = response_.get("result").getAsBoolean();
                            Boolean response$ = new Boolean(result);
                            responseHandler.onResponseSuccess(response$);
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onResponseFail(int statusCode, String errorMessage, JsonElement responseData) {
                LogTool.debug(TAG, "verify2FASmsCode onResponseFail, " + responseData);

                if (responseHandler == null)
                    return;

                try {
                    String errorCode = responseData.getAsJsonObject().get("errorCode").getAsString();
                    responseHandler.onResponseFail(errorCode, errorMessage);
                } catch (Exception e) {

                }
            }

            @Override
            public void onServerError(int statusCode, String errorMessage) {
                LogTool.debug(TAG, "verify2FASmsCode onServerError, " + errorMessage);
                if (responseHandler == null)
                    return;
                responseHandler.onServerError(errorMessage);
            }
        };
        httpHandler.setUseSynchronousMode(false);
        com.melledex.zytx.http.ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(
                traceLogId,
                ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_TRADE_VERIFY_2FA_SMS_CODE,
                "verify2FASmsCode",
                body,
                httpHandler,
                Authentication,
                delta);
    }

    /**
     * 二步验证token验证
     * @param accessToken
     * @param accountNo
     * @param responseHandler
     */
    public static void verify2FaAccessToken(String accessToken, String accountNo, final IJavaResponseHandler responseHandler) {

        LinkedHashMap<String, Object> dataParamsMap = new LinkedHashMap<>();

        final String traceLogId = TraceIdUtil.getTraceId(AppContext.appContext);
        dataParamsMap.put("traceLogId", traceLogId);
        // Sorted field order: accessToken, accountNo, traceLogId.
        dataParamsMap.put("accessToken", accessToken);
        dataParamsMap.put("accountNo", accountNo);

        TreeMap<String, Object> verify2FAAccessTokenTreeMap = new TreeMap<>(dataParamsMap);
        final String jsonParams = new GsonBuilder()
                .disableHtmlEscaping()
                .create()
                .toJson(verify2FAAccessTokenTreeMap);

        RequestBody body = RequestBody.create(
                MediaType.get("application/json; charset=utf-8"),
                jsonParams);

        String delta = "";
        if (ServerApiClient.DELTA_TIME != 0) {
            delta += (System.currentTimeMillis() + ServerApiClient.DELTA_TIME);
        } else {
            delta += System.currentTimeMillis();
        }
        final String Authentication = HashUtil.MD5.HmacMD5(jsonParams + delta);

        AHttpResponseHandler httpHandler = new HttpResponseHandler() {

            @Override
            public void onResponseSuccess(String response, JsonElement jsonElement) {
                LogTool.debug(TAG, "verify2FaAccessToken onResponseSuccess, " + jsonElement);

                if (responseHandler == null)
                    return;

                try {
                    if (jsonElement != null) {
                        JsonObject response_ = jsonElement.getAsJsonObject();
                        boolean success = response_.get("success").getAsBoolean();
                        // On the success path every outcome calls back: success=false forwards
                        // errorCode and errorMsg, while a missing field, a null body or a parse
                        // error send null code and message.
                        if (success) {
                            boolean result = response_.get("result").getAsBoolean();
                            Boolean response$ = new Boolean(result);
                            responseHandler.onResponseSuccess(response$);
                        } else {
                            String errorCode = null;
                            String errorMessage = null;
                            try {
                                errorCode = response_.get("errorCode").getAsString();
                                errorMessage = response_.get("errorMsg").getAsString();
                                responseHandler.onResponseFail(errorCode, errorMessage);
                            } catch (Exception e) {
                                responseHandler.onResponseFail(null, null);
                            }
                        }
                    } else {
                        responseHandler.onResponseFail(null, null);
                    }
                } catch (Exception e) {
                    responseHandler.onResponseFail(null, null);
                }
            }

            @Override
            public void onResponseFail(int statusCode, String errorMessage, JsonElement responseData) {
                LogTool.debug(TAG, "verify2FaAccessToken onResponseFail, " + responseData);

                if (responseHandler == null)
                    return;

                try {
                    String errorCode = responseData.getAsJsonObject().get("errorCode").getAsString();
                    responseHandler.onResponseFail(errorCode, errorMessage);
                } catch (Exception e) {

                }
            }

            @Override
            public void onServerError(int statusCode, String errorMessage) {
                LogTool.debug(TAG, "verify2FaAccessToken onServerError, " + errorMessage);
                if (responseHandler == null)
                    return;
                responseHandler.onServerError(errorMessage);
            }
        };
        httpHandler.setUseSynchronousMode(false);
        com.melledex.zytx.http.ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(
                traceLogId,
                ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_TRADE_VERIFY_2FA_ACCESS_TOKEN,
                "verify2FaAccessToken",
                body,
                httpHandler,
                Authentication,
                delta);
    }

    /**
     * Signed password set or change: operatorType is sent as given, plus signs in both passwords
     * become %2B, and newLoginPassword is included only when newPwd is non-null.
     */
    public static void setLoginPassword(String operatorType, String loginPassword, String newPwd, final IJavaResponseHandler responseHandler) {

        final LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();

        final String traceLogId = TraceIdUtil.getTraceId(AppContext.appContext);
        hashMap.put("traceLogId", traceLogId);

        if (TTLUserModelTransferUtil.latestUserModel != null && TTLUserModelTransferUtil.latestUserModel.user_info != null) {
            hashMap.put("operatorNo", TTLUserModelTransferUtil.latestUserModel.user_info.user_id);
        } else {
            hashMap.put("operatorNo", UserConfig.getUserID(AppContext.appContext));
        }

        hashMap.put("operatorType", operatorType);
        hashMap.put("loginPwd", (loginPassword != null && loginPassword.contains("+")) ? loginPassword.replaceAll("\\+", "%2B") : loginPassword);

        if (newPwd != null) {
            hashMap.put("newLoginPassword", newPwd.contains("+") ? newPwd.replaceAll("\\+", "%2B") : newPwd);
        }

        // When the latest converted model has user_info, its top-level token is sent; otherwise
        // UserConfig's encoded token.
        if (TTLUserModelTransferUtil.latestUserModel != null && TTLUserModelTransferUtil.latestUserModel.user_info != null) {
            hashMap.put("loginToken", TTLUserModelTransferUtil.latestUserModel.token);
        } else {
            hashMap.put("loginToken", UserConfig.getUserTokenForEncode(AppContext.appContext));
        }

        // Sorted field order: loginPwd, loginToken, newLoginPassword (when present), operatorNo,
        // operatorType, traceLogId.
        TreeMap<String, Object> setLoginPasswordTreeMap = new TreeMap<String, Object>(hashMap);
        final String jsonParams = new GsonBuilder()
                .disableHtmlEscaping()
                .create()
                .toJson(setLoginPasswordTreeMap);

        RequestBody body = RequestBody.create(
                MediaType.get("application/json; charset=utf-8"),
                jsonParams);

        String delta = "";
        if (ServerApiClient.DELTA_TIME != 0) {
            delta += (System.currentTimeMillis() + ServerApiClient.DELTA_TIME);
        } else {
            delta += System.currentTimeMillis();
        }
        final String Authentication = HashUtil.MD5.HmacMD5(jsonParams + delta);

        AHttpResponseHandler responseHandler$ = new HttpResponseHandler() {

            @Override
            public void onResponseSuccess(String response, JsonElement responseData) {
                LogTool.debug(TAG, "setLoginPassword onResponseSuccess, " + responseData);

                if (responseHandler == null)
                    return;

                try {
                    if (responseData != null) {
                        JsonObject response_ = responseData.getAsJsonObject();
                        boolean success = response_.get("success").getAsBoolean();
                        if (success) {
                            boolean booleanResult = response_.get("result").getAsBoolean();
                            Boolean result = new Boolean(booleanResult);
                            responseHandler.onResponseSuccess(result);
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onResponseFail(int statusCode, String errorMessage, JsonElement responseData) {
                LogTool.debug(TAG, "setLoginPassword onResponseFail, " + responseData);

                if (responseHandler == null)
                    return;

                try {
                    String errorCode = responseData.getAsJsonObject().get("errorCode").getAsString();
                    responseHandler.onResponseFail(errorCode, errorMessage);
                } catch (Exception e) {

                }
            }

            @Override
            public void onServerError(int statusCode, String errorMessage) {
                LogTool.debug(TAG, "setLoginPassword onServerError, " + errorMessage);
                // The server message is toasted before the callback check.
                ToastUtil.getInstance().makeText(errorMessage, Toast.LENGTH_SHORT);
                if (responseHandler == null)
                    return;
                responseHandler.onServerError(errorMessage);
            }
        };
        responseHandler$.setUseSynchronousMode(false);

        com.melledex.zytx.http.ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(
                traceLogId,
                ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_TRADE_SET_LOGIN_PASSWORD,
                "setLoginPassword",
                body,
                responseHandler$,
                Authentication,
                delta);
    }

    /**
     * Login-name change confirmed by a code; unlike the mobile-only overload it checks success and
     * treats CIF200006 as success only for loginType MOBILE.
     */
    public static void setLoginName(String loginName, String areaCode, String loginToken, String loginType, String code, final IJavaResponseHandler responseHandler) {
        final LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();

        final String traceLogId = TraceIdUtil.getTraceId(AppContext.appContext);
        hashMap.put("traceLogId", traceLogId);

        if (TTLUserModelTransferUtil.latestUserModel != null && TTLUserModelTransferUtil.latestUserModel.user_info != null) {
            hashMap.put("operatorNo", TTLUserModelTransferUtil.latestUserModel.user_info.user_id);
        } else {
            hashMap.put("operatorNo", UserConfig.getUserID(AppContext.appContext));
        }

        hashMap.put("loginName", loginName);
        hashMap.put("areaCode", areaCode);
        hashMap.put("loginType", loginType);
        hashMap.put("code", code);
        hashMap.put("loginToken", loginToken);

        // Sorted field order: areaCode, code, loginName, loginToken, loginType, operatorNo,
        // traceLogId.
        TreeMap<String, Object> setLoginPasswordTreeMap = new TreeMap<String, Object>(hashMap);

        final String jsonParams = new GsonBuilder()
                .disableHtmlEscaping()
                .create()
                .toJson(setLoginPasswordTreeMap);

        RequestBody body = RequestBody.create(
                MediaType.get("application/json; charset=utf-8"),
                jsonParams);

        String delta = "";
        if (ServerApiClient.DELTA_TIME != 0) {
            delta += (System.currentTimeMillis() + ServerApiClient.DELTA_TIME);
        } else {
            delta += System.currentTimeMillis();
        }
        final String Authentication = HashUtil.MD5.HmacMD5(jsonParams + delta);

        AHttpResponseHandler responseHandler$ = new HttpResponseHandler() {

            @Override
            public void onResponseSuccess(String response, JsonElement responseData) {
                LogTool.debug(TAG, "setLoginName onResponseSuccess, " + responseData);

                if (responseHandler == null)
                    return;

                try {
                    if (responseData != null) {
                        JsonObject response_ = responseData.getAsJsonObject();
                        boolean success = response_.get("success").getAsBoolean();
                        if (success) {
                            JsonObject result = response_.getAsJsonObject("result");
                            responseHandler.onResponseSuccess(result);
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onResponseFail(int statusCode, String errorMessage, JsonElement responseData) {
                LogTool.debug(TAG, "setLoginName onResponseFail, " + responseData);

                if (responseHandler == null)
                    return;

                try {
                    String errorCode = responseData.getAsJsonObject().get("errorCode").getAsString();
                    // For other login types CIF200006 is reported as an ordinary failure with its
                    // code.
                    if ("CIF200006".equalsIgnoreCase(errorCode) && "MOBILE".equals(loginType)) {
                        // 手机号登录名时 CIF200006 按成功处理，返回result
                        JsonObject result = responseData.getAsJsonObject().getAsJsonObject("result");
                        responseHandler.onResponseSuccess(result);
                        return;
                    }

                    responseHandler.onResponseFail(errorCode, errorMessage);
                } catch (Exception e) {

                }
            }

            @Override
            public void onServerError(int statusCode, String errorMessage) {
                LogTool.debug(TAG, "setLoginName onServerError, " + errorMessage);
                if (responseHandler == null)
                    return;
                responseHandler.onServerError(errorMessage);
            }
        };
        responseHandler$.setUseSynchronousMode(false);

        com.melledex.zytx.http.ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(
                traceLogId,
                ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_TRADE_SET_LOGIN_NAME,
                "setLoginName",
                body,
                responseHandler$,
                Authentication,
                delta);
    }

    /**
     * Receives checkLoginName's outcome: onCheckSuccess with the mapped AccountTypeModel, or
     * onCheckFail for an empty name, a failure status or a server error. A success response that
     * cannot be parsed calls neither.
     */
    public interface IAccountCheckResultCallback {
        void onCheckSuccess(AccountTypeModel accountTypeModel);

        void onCheckFail();
    }

    /**
     * Creates the captcha popup without showing it; it appears only when its view calls
     * graphicVerificationReady. A solved captcha stores its ticket in the static fields that the
     * next mergeLogin call sends.
     */
    private static void showGraphicVerificationCodePopupWindow(final String loginType,
                                                               final String loginName,
                                                               final String pwd,
                                                               final Activity activity,
                                                               final Bundle targetBundle,
                                                               final ILoginView iView) {

        final GraphicVerificationCodePopupWindow graphicVerificationCodePopupWindow = new GraphicVerificationCodePopupWindow(activity);

        graphicVerificationCodePopupWindow.setGraphicVerificationCodeCallback(new GraphicVerificationCodeView.GraphicVerificationCodeCallback() {
            @Override
            public void closePage() {
                if (activity != null) {
                    try {
                        if (graphicVerificationCodePopupWindow.isShowing()) {
                            graphicVerificationCodePopupWindow.dismiss();
                        }
                    } catch (Exception e) {}
                }
            }

            @Override
            public void graphicVerificationReady() {
                try {
                    if (activity != null && !graphicVerificationCodePopupWindow.isShowing()) {
                        // Centered over the activity's decor view; from API 23 (M) the status bar
                        // is tinted with R.color.color_80000000 while the popup is visible.
                        graphicVerificationCodePopupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.color_80000000));
                        }
                    }
                } catch (Exception e) {}
            }

            @Override
            public void setGraphicVerificationTicket(String ticket, String randStr) {
                try {
                    // An empty ticket leaves any earlier ticket in place while still closing the
                    // popup.
                    if (!TextUtils.isEmpty(ticket)) {
                        loginTicket = ticket;
                        loginRandStr = randStr;
                    }

                    if (activity != null && graphicVerificationCodePopupWindow.isShowing()) {
                        graphicVerificationCodePopupWindow.dismiss();
                    }
                } catch (Exception e) {}

            }
        });

        graphicVerificationCodePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                try {
                    // On dismissal the view loads a blank page and, from API 23, the status bar
                    // colour returns to 0, fully transparent.
                    graphicVerificationCodePopupWindow.loadAboutBlank();
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && activity != null) {
                        activity.getWindow().setStatusBarColor(0);
                    }
                } catch (Exception e) {}
            }
        });
    }

    /**
     * Starts UserAccountActivity with type 5 and the account, token and password_flag; with an
     * account model it adds isTradeBind plus that account's sessionid, accountid, acctype, aecode,
     * margin_max, mobile and mobcountry prefix.
     */
    public static void tradeBindMobile(Activity activity, String userAccount, String token, TradeAccountModel accountModel, int password_flag) {
        Intent intent = new Intent();
        intent.putExtra("type", 5);
        intent.putExtra("account", userAccount);
        intent.putExtra("token", token);
        intent.putExtra("password_flag", password_flag);
        if (accountModel != null) {
            intent.putExtra("isTradeBind", true);
            intent.putExtra("sessionid", accountModel.sessionid);
            intent.putExtra("accountid", accountModel.accountid);
            intent.putExtra("acctype", accountModel.acctype);
            intent.putExtra("aecode", accountModel.aecode);
            intent.putExtra("margin_max", accountModel.margin_max);
            intent.putExtra("phone", accountModel.mobile);
            intent.putExtra("prefix", accountModel.mobcountry);
        }
        intent.setClass(activity, UserAccountActivity.class);
        activity.startActivity(intent);
    }

    public static void bindMobile(Activity context, String userAccount, String token, String loginName, String loginType, boolean isServiceSign) {
        // Pure delegation to the six-argument UITools.bindMobile; no request is built here.
        UITools.bindMobile(context, userAccount, token, loginName, loginType, isServiceSign);
    }
}
