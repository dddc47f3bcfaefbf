/*
 * Keeps the user's app settings (language, rise/fall color, US pre/post price setting) in step
 * between the device and a server, for logged-in users only. One shared instance is built by
 * getInstance from the first Context passed. Its local-save methods update AppConfig, refresh
 * language-dependent enums and post EventBus events, then rewrite a "language-color" record of
 * what the server holds. Server calls send a signed JSON POST through saveUserAppConfigToServer or
 * getUserAppConfigFromServer, and the fetch stores the server's values in UserConfig. Once
 * registerEventBus has been called, a login event that moves the state from logged-out to
 * logged-in pushes the local language and color to the server.
 */
package com.melledex.zytx.module.setting;

import android.content.Context;
import android.text.TextUtils;

import com.melledex.base.http.AHttpResponseHandler;
import com.melledex.base.http.ServerApiClient;
import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.LanguageEnum;
import com.melledex.zytx.context.QuoteTradeStateEnum;
import com.melledex.zytx.context.TradeAccountEnum;
import com.melledex.zytx.event.stock.QuoteChangeResouceEvent;
import com.melledex.zytx.event.user.LanguageChangeEvent;
import com.melledex.zytx.event.user.LoginEvent;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.response.HttpResponseHandler;
import com.melledex.zytx.http.response.search.IpoStatusEnum;
import com.melledex.zytx.module.main.market.CustomGroupManager;
import com.melledex.zytx.module.setting.model.GetUserAppConfigModel;
import com.melledex.zytx.notice.AppMsgPresenter;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.utils.HashUtil;
import com.melledex.zytx.utils.LanguageUtil;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.utils.TraceIdUtil;
import com.melledex.zytx.websocket.WebSocketDataHandler;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 用户APP配置管理
 */

public class UserAppConfigHelper {
    /**
     * Volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a half-built instance.
     */
    private static volatile UserAppConfigHelper mInstance;

    /**
     * Last known login state. It is read at construction, compared with each LoginEvent to catch
     * the logged-out to logged-in change, then overwritten by receiveLoginEvent.
     */
    private boolean mUserLoginState;
    private Context mContext;

    private UserAppConfigHelper(Context context){
        if (mContext == null) {
            mContext = context;
            // 获取登录状态
            mUserLoginState = UserConfig.getLoginState(mContext);
        }
    }

    /**
     * Only the call that creates the instance uses its Context; later calls ignore their argument
     * and return the same object.
     */
    public static UserAppConfigHelper getInstance(Context context) {
        if (mInstance == null) {
            synchronized (UserAppConfigHelper.class) {
                if (mInstance == null) {
                    mInstance = new UserAppConfigHelper(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * 获取要保存到服务器上的语言配置flag
     */
    private String getLanguageFlag(int savedLanguage) {
        // Maps a stored language index to its server flag. Any other index, such as an unset
        // value, falls back to the language the app currently displays, checking Hant first, then
        // English, else CN.
        String flag;
        if (savedLanguage == LanguageEnum.CN.index) {
            flag = LanguageEnum.CN.flag;
        } else if (savedLanguage == LanguageEnum.HK.index) {
            flag = LanguageEnum.HK.flag;
        } else if (savedLanguage == LanguageEnum.EN.index) {
            flag = LanguageEnum.EN.flag;
        } else {
            // 未设置时保存APP实际的显示语言
            if (LanguageCondition.isHant()) {
                flag = LanguageEnum.HK.flag;
            } else if (LanguageCondition.isEnglish()) {
                flag = LanguageEnum.EN.flag;
            } else {
                flag = LanguageEnum.CN.flag;
            }
        }

        return flag;
    }

    /**
     * 打印日志
     */
    private void printLog(String message) {
        LogTool.error(getClass().getSimpleName(), message);
    }

    /**
     * 保存单个APP配置到服务器上
     */
    private void saveUserAppConfigToServer(final String configType, final String value) {
        // Nothing is sent for logged-out users, since the request carries the user ID and login
        // token.
        if (!UserConfig.getLoginState(mContext)) {
            return;
        }

        com.melledex.base.http.AHttpResponseHandler responseHandler = new HttpResponseHandler() {
            @Override
            public void onResponseFail(int responseCode, String responseDesc, JsonElement response) {
                printLog("保存APP配置 onResponseFail response = " + response);
            }

            @Override
            public void onResponseSuccess(String responseDesc, JsonElement response) {
                printLog("保存APP配置 onResponseSuccess response = " + response);

                // A reply with success false is only logged. A missing or non-boolean success
                // field throws and is caught here, so no error reaches the caller.
                try {
                    final JsonObject jo = response.getAsJsonObject();
                    final boolean success = jo.get("success").getAsBoolean();
                    if (!success && null != mContext) {
                        printLog(mContext.getResources().getString(R.string.text_save_app_config_fail));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServerError(int responseCode, String message) {
                printLog("保存APP配置 onServerError message = " + message);
            }
        };
        responseHandler.setUseSynchronousMode(true);

        // LinkedHashMap keeps insertion order, so the same inputs always give the same JSON text,
        // and the signature is computed over that exact text.
        Map<String, String> paramMap = new java.util.LinkedHashMap<String, String>();
        paramMap.put("traceLogId", TraceIdUtil.getTraceId(AppContext.appContext));
        paramMap.put("entityType", "OPERATOR");
        paramMap.put("operatorNo", UserConfig.getUserID(mContext));
        paramMap.put("updatedBy", UserConfig.getUserID(mContext));
        paramMap.put("type", configType);   // 保存的配置类型：CMBI_LANG，ZDF_COLOR，US_PRICE_CONFIG
        paramMap.put("content", value);     // 所保存的值
        String token = UserConfig.getUserTokenForEncode(AppContext.appContext);
        paramMap.put("token", token);
        paramMap.put("loginToken", token);

        // HTML escaping is off, so characters such as < or = in content are written as-is; this
        // string is both the request body and the first part of the signed key.
        final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        final String jsonParams = gson.toJson(paramMap);
        // 日志中不输出登录token
        printLog("保存用户配置 type = " + configType + ", content = " + value);

        // 生成加密的key
        String timeStamp = "";
        // The timestamp is the current time in milliseconds plus ServerApiClient.DELTA_TIME when
        // that is non-zero. For example, now 1000 with DELTA_TIME 250 gives "1250". The HmacMD5 is
        // taken over body plus this timestamp, and both are sent with the request.
        if (ServerApiClient.DELTA_TIME != 0) {
            timeStamp = timeStamp + (System.currentTimeMillis() + ServerApiClient.DELTA_TIME);
        } else timeStamp = timeStamp + System.currentTimeMillis();
        String serverKey = jsonParams + timeStamp;
        String MD5Tocken = HashUtil.MD5.HmacMD5(serverKey);
        RequestBody postParams = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);
        // Results come back only through the responseHandler above; this method itself returns
        // nothing and reports no failure.
        com.melledex.zytx.http.ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl((String) null,
                ServerApiConstants.KAPIHost + ServerApiConstants.URL_SAVE_USER_APP_CONFIG,
                "saveUserAppConfigToServer", postParams, responseHandler, MD5Tocken, timeStamp);
    }

    /**
     * 将本地的语言 & 涨跌幅配置保存到服务器端上
     */
    private void setLocalAppConfigToServer() {
        // 保存服务器端 - APP语言配置
        String appLanguageFlag = getLanguageFlag(AppConfig.getLanguageSetting(mContext));
        // Each setting goes out as its own request, and each is guarded by the login check inside
        // saveUserAppConfigToServer.
        saveLanguageAppConfigToServer(appLanguageFlag);

        // 保存服务器端 - 涨跌色配置
        String zdfColor = String.valueOf(AppConfig.getRiseDropSetting(mContext));
        saveZDFColorAppConfigToServer(zdfColor);
    }

    /**
     * 手动更新本地保存在服务器端上的语言配置和涨跌幅配置
     *
     * @param language 语言配置
     * @param zdfColor 涨跌幅配置
     */
    private void updateLocalHasSavedServerLanguageAndZDFColorConfig(int language, int zdfColor) {
        try {
            // Rewrites the stored "language-color" record of the server's settings, where a -1
            // argument keeps that part's old value. For example, stored "2-0" called with (-1, 1)
            // gives "2-1". If nothing is stored yet, nothing is written; in this class the record
            // is first written by getUserAppConfigFromServer.
            String saveLanguageAndZDFColor = UserConfig.getServerLanguageAndZDFColorConfig();
            if (TextUtils.isEmpty(saveLanguageAndZDFColor)) {
                return;
            }

            // 获取之前保存在本地的配置
            String[] ss = saveLanguageAndZDFColor.split("-");
            // A record without a "-" or with a non-number part throws here and is caught below, so
            // the stored record stays unchanged.
            int serverLanguage = Integer.parseInt(ss[0]);
            int serverZdfColor = Integer.parseInt(ss[1]);
            // Negative stored values are clamped to 0 before they serve as defaults for a -1
            // argument.
            if (serverLanguage < 0) {
                serverLanguage = 0;
            }
            if (serverZdfColor < 0) {
                serverZdfColor = 0;
            }

            if (language == -1) { // 本轮不值,取之前值
                language = serverLanguage;
            }

            if (zdfColor == -1) { // 本轮不值,取之前值
                zdfColor = serverZdfColor;
            }

            printLog("更新保存在本地的云端信息：语言配置 serverSaveLanguage = " + language +
                    ",  涨跌幅配置 serverZdfColor = " + zdfColor);
            UserConfig.putServerLanguageAndZDFColorConfig(language + "-" + zdfColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从服务器上获取APP配置：语言配置等
     */
    public void getUserAppConfigFromServer() {
        // Same login guard as the save path: logged-out users send no request.
        if (!UserConfig.getLoginState(mContext)) {
            return;
        }

        AHttpResponseHandler responseHandler = new HttpResponseHandler() {
            @Override
            public void onResponseFail(int responseCode, String responseDesc, JsonElement response) {
                printLog("获取APP配置 onResponseFail response = " + response);
            }

            @Override
            public void onResponseSuccess(String responseDesc, JsonElement response) {
                printLog("获取APP配置 onResponseSuccess response = " + response);

                try {
                    GetUserAppConfigModel getUserAppConfigModel = GsonUtil.parseElement(response,
                            GetUserAppConfigModel.class);

                    GetUserAppConfigModel.ResultBean result = null;
                    // A null model or success false leaves result null, so nothing below is
                    // stored.
                    if (getUserAppConfigModel != null && getUserAppConfigModel.isSuccess()) {
                        result = getUserAppConfigModel.getResult();
                    }

                    // APP配置有值时才处理
                    int serverSaveLanguage = AppConfig.getLanguageSetting(mContext);
                    int serverZdfColor = 0;
                    if (result != null) {
                        if (LanguageEnum.CN.flag.equals(result.getCMBI_LANG())) {
                            serverSaveLanguage = LanguageEnum.CN.index;
                        } else if (LanguageEnum.HK.flag.equals(result.getCMBI_LANG())) {
                            serverSaveLanguage = LanguageEnum.HK.index;
                        } else if (LanguageEnum.EN.flag.equals(result.getCMBI_LANG())) {
                            serverSaveLanguage = LanguageEnum.EN.index;
                        }

                        // Any non-empty value other than "0" counts as 1. For example, "1" or "2"
                        // give 1, while null or "" give 0.
                        if (TextUtils.isEmpty(result.getZDF_COLOR()) || "0".equals(result.getZDF_COLOR())) {
                            serverZdfColor = 0;
                        } else {
                            serverZdfColor = 1;
                        }

                        printLog("获取APP语言配置 serverSaveLanguage = " + serverSaveLanguage + ", serverZdfColor = " + serverZdfColor);

                        // 保存服务器上的语言和涨跌幅配置，并保存起来
                        UserConfig.putServerLanguageAndZDFColorConfig(serverSaveLanguage + "-" + serverZdfColor);

                        UserConfig.setUSPrePostPriceSetting(result.US_PRICE_CONFIG);

                        String valueNewsConfig = result.NEWS_CONFIG;

                        // NEWS_CONFIG is stored only when non-empty, so a missing value keeps the
                        // metadata already stored.
                        if(valueNewsConfig != null && valueNewsConfig.length() > 0){
                            AppConfig.setMetadata(AppContext.appContext, "new_information_originDragObj2", result.NEWS_CONFIG);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServerError(int responseCode, String message) {
                printLog("获取APP配置 onServerError message = " + message);
            }
        };
        responseHandler.setUseSynchronousMode(true);

        Map<String, String> paramMap = new java.util.LinkedHashMap<String, String>();
        // Unlike the save request, this one also sends channel ANDROID and sends no updatedBy,
        // type or content fields.
        paramMap.put("channel", "ANDROID");
        paramMap.put("traceLogId", TraceIdUtil.getTraceId(AppContext.appContext));
        paramMap.put("entityType", "OPERATOR");
        paramMap.put("operatorNo", UserConfig.getUserID(mContext));
        String token = UserConfig.getUserTokenForEncode(AppContext.appContext);
        paramMap.put("token", token);
        paramMap.put("loginToken", token);

        final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        final String jsonParams = gson.toJson(paramMap);

        // 生成加密的key
        String timeStamp = "";
        if (ServerApiClient.DELTA_TIME != 0) {
            timeStamp = timeStamp + (System.currentTimeMillis() + ServerApiClient.DELTA_TIME);
        } else {
            timeStamp = timeStamp + System.currentTimeMillis();
        }
        String serverKey = jsonParams + timeStamp;
        String MD5Tocken = HashUtil.MD5.HmacMD5(serverKey);

        RequestBody postParams = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);
        com.melledex.zytx.http.ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(
                (String) null, ServerApiConstants.KAPIHost + ServerApiConstants.URL_GET_USER_APP_CONFIG,
                "getUserAppConfigFromServer", postParams, responseHandler, MD5Tocken, timeStamp);
    }

    // ----------------------------------------------------------------
    //
    // 除初始化和登录外的其他操作
    //
    // ----------------------------------------------------------------

    /**
     * 保存语言选择到本地
     */
    public void localSaveLanguageSetting(int language) {
        // Stores the language, refreshes language-dependent text and enums, posts
        // LanguageChangeEvent, then re-queries app messages. It does not contact the server;
        // callers send saveLanguageAppConfigToServer separately.
        WebSocketDataHandler.aliasFlag = -1;

        AppConfig.putLanguageSetting(language, mContext);
        LanguageUtil.initAppLanguageText();
        SensorsDataSendUtils.registerSuperProperties(true);
        QuoteTradeStateEnum.onLanguageChange();
        TradeAccountEnum.reloadAccountDesc();

        // 重置自选组
        CustomGroupManager.getInstance().onLanguageChange();

        IpoStatusEnum.onLanguageChange();

        // 本地切换语言通知app相关数据页面都刷新
        LanguageChangeEvent cmbimoduleEvent = new LanguageChangeEvent();
        EventBus.getDefault().post(cmbimoduleEvent);

        AppMsgPresenter.queryAppMessage("NONE");

        // 更新本地保存在服务器端上的语言配置（不变更涨跌色配置）
        updateLocalHasSavedServerLanguageAndZDFColorConfig(language, -1);
    }

    /**
     * 保存涨跌色（涨跌幅）到本地
     */
    public void localSaveZDFColorSetting(int riseOrFall) {
        // This only changes local state and the server-copy record. The server update is a
        // separate call to saveZDFColorAppConfigToServer.
        QuoteTradeStateEnum.onLanguageChange();
        AppConfig.putRiseDropSetting(riseOrFall, mContext);

        EventBus.getDefault().post(new QuoteChangeResouceEvent());

        // 更新本地保存在服务器端上的涨跌色配置（不变更语言配置）
        updateLocalHasSavedServerLanguageAndZDFColorConfig(-1, riseOrFall);
    }

    /**
     * 登录状态变更事件
     */
    @Subscribe
    public void receiveLoginEvent(LoginEvent event) {
        // Settings are uploaded only on the change from not logged in to logged in, so repeated
        // login events while already logged in send nothing. The state is updated after the check,
        // so the next event is compared against this one.
        printLog("登录状态变化 state = " + event.state + ", mUserLoginState = " + mUserLoginState + ", loginTime = " + event.loginTime);
        // 之前未登录、现在已登录，则将本地APP语言、涨跌色配置保存到服务器
        if (!mUserLoginState && event.state && AppContext.appContext != null) {
            setLocalAppConfigToServer();
        }

        mUserLoginState = event.state;
    }

    public void registerEventBus() {
        // Login events reach receiveLoginEvent only after this runs. The isRegistered check means
        // repeated calls register only once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 保存APP语言配置
     */
    public void saveLanguageAppConfigToServer(String language) {
        // The type strings CMBI_LANG, US_PRICE_CONFIG and ZDF_COLOR match the fields read back in
        // getUserAppConfigFromServer.
        saveUserAppConfigToServer("CMBI_LANG", language);
    }

    /**
     * 保存美股盘前盘后价格配置
     */
    public void savePreAndPostPriceConfig(String priceConfig) {
        saveUserAppConfigToServer("US_PRICE_CONFIG", priceConfig);
    }

    /**
     * 保存涨跌色配置
     */
    public void saveZDFColorAppConfigToServer(String zdfColor) {
        saveUserAppConfigToServer("ZDF_COLOR", zdfColor);
    }

    public void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
