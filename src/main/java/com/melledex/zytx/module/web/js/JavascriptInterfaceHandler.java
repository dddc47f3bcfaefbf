package com.melledex.zytx.module.web.js;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melledex.base.log.LogTool;
import com.melledex.quote.pb.InitConnect;
import com.melledex.web.view.DWebView;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.IntentConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.constants.SwitchConstants;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.db.CustomStock;
import com.melledex.zytx.db.LoginHistoryEntity;
import com.melledex.zytx.event.fund.FundChangeEvent;
import com.melledex.zytx.event.stock.CustomStockEvent;
import com.melledex.zytx.event.stock.CustomStockSortEvent;
import com.melledex.zytx.event.stock.CustomStockSortOrDelEvent;
import com.melledex.zytx.event.stock.DeleteMultiStockEvent;
import com.melledex.zytx.event.stock.DeleteSingeStockEvent;
import com.melledex.zytx.event.stock.WebSocketConnectedStatusEvent;
import com.melledex.zytx.event.trade.EyeStatusChangeEvent;
import com.melledex.zytx.event.trade.MarketRoleEvent;
import com.melledex.zytx.event.user.HKQuotationUpgradeCloseEvent;
import com.melledex.zytx.event.user.LoginEvent;
import com.melledex.zytx.event.user.RetryLoginEvent;
import com.melledex.zytx.event.user.TradeAccountLoginEvent;
import com.melledex.zytx.event.user.USQuotationUpgradeCloseEvent;
import com.melledex.zytx.event.web.CloseWebEvent;
import com.melledex.zytx.http.IJavaResponseHandler;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.response.HttpResponseHandler;
import com.melledex.zytx.http.response.notice.AppMsgModel;
import com.melledex.zytx.http.response.user.UserModel;
import com.melledex.zytx.module.main.home.UnReadNumManager;
import com.melledex.zytx.module.main.news.FloatingVideoService;
import com.melledex.zytx.module.main.news.audio_play.TencentQCloudASRUtil;
import com.melledex.zytx.module.main.trade.db.CustomFundDaoHelper;
import com.melledex.zytx.module.main.trade.db.CustomStockDaoHelper;
import com.melledex.zytx.module.main.trade.model.MultiStockOrFundModel;
import com.melledex.zytx.module.main.trade.model.OptionalFundModel;
import com.melledex.zytx.module.main.trade.module.presenter.CustomGroupPresenter;
import com.melledex.zytx.module.main.trade.module.presenter.CustomStockPresenter;
import com.melledex.zytx.module.main.trade.module.presenter.FundPresenter;
import com.melledex.zytx.module.main.trade.module.ui.TradeLoginLandingActivity;
import com.melledex.zytx.module.stock.helper.DarkStockManager;
import com.melledex.zytx.module.stock.model.S2CDeepOrderBookModel;
import com.melledex.zytx.module.stock.model.S2COrderBookModel;
import com.melledex.zytx.module.stock.model.S2CPreAfterMarketModel;
import com.melledex.zytx.module.stock.model.S2CStockTimeShareModel;
import com.melledex.zytx.module.update.UpdateManager;
import com.melledex.zytx.module.user.account.db.LoginHistoryDaoHelper;
import com.melledex.zytx.module.user.account.presenter.HostTransformManager;
import com.melledex.zytx.module.user.account.presenter.TTLLoginPresenter;
import com.melledex.zytx.module.user.account.ui.UserAccountActivity;
import com.melledex.zytx.module.user.model.OpenAccountModel;
import com.melledex.zytx.module.user.model.TradeAccountModel;
import com.melledex.zytx.module.user.setting.SettingTradePasswordActivity;
import com.melledex.zytx.module.user.trade.ActivityServiceAuthorization;
import com.melledex.zytx.module.user.trade.TradeAccountPasswordVerifyActivity;
import com.melledex.zytx.module.web.TakeIDPhotoActivity;
import com.melledex.zytx.module.web.ui.PdfDownloadManager;
import com.melledex.zytx.module.web.ui.PreviewImagesActivity;
import com.melledex.zytx.module.web.ui.WebViewWrapperActivity;
import com.melledex.zytx.notice.AppMsgManager;
import com.melledex.zytx.statistics.StatisticsHelper;
import com.melledex.zytx.utils.Base64;
import com.melledex.zytx.utils.Base64Util;
import com.melledex.zytx.utils.BigDecimalUtil;
import com.melledex.zytx.utils.FileUtil;
import com.melledex.zytx.utils.FloatParseUtil;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.utils.HashUtil;
import com.melledex.zytx.utils.LanguageUtil;
import com.melledex.zytx.utils.MathConvertUtils;
import com.melledex.zytx.utils.NetworkUtil;
import com.melledex.zytx.utils.SavePicUAdress;
import com.melledex.zytx.utils.SerialUtil;
import com.melledex.zytx.utils.SharedPreferenceUtils;
import com.melledex.zytx.utils.StockCodeUtil;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.utils.ToastUtil;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.utils.UrlActionUtil;
import com.melledex.zytx.utils.UrlUtil;
import com.melledex.zytx.utils.location.LocationUtil;
import com.melledex.zytx.utils.share.ShareDialogFragment;
import com.melledex.zytx.utils.share.ShareTools;
import com.melledex.zytx.viewshot.GlobalScreenShot;
import com.melledex.zytx.websocket.WebSocketDataHandler;
import com.melledex.zytx.websocket.WebSocketStockInfoDataCallback;
import com.melledex.zytx.websocket.YLWebSocketManager;
import com.melledex.zytx.widget.AlertDialogBuilder;
import com.melledex.zytx.widget.AlertDialogView;
import com.melledex.zytx.widget.CustomMaterialDialog;
import com.melledex.zytx.widget.NoticeDialogView;
import com.melledex.zytx.widget.ProgressDialogBuilder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

public abstract class JavascriptInterfaceHandler {
    private static final String TAG = "JavascriptInterfaceHandler";

    private String url;
    private String currAccountId;
    private PdfDownloadManager pdfDownloadManager;
    private JSONObject mParamsUpLoadFileJson;
    private String gobackType;
    private JSONObject mTransferVideoParamObject;
    private LocationUtil.LocationCallback locationCallback;
    private CompletionHandler locationHandler;
    private long lastLoginExchangeTime = 0;
    private long lastLoginUserTime = 0;
    private long lastSendExpiredTime = 0;
    private static Dialog webAlertDialog;
    private static String lastOpenPageUrl = "";
    private static long lastOpenPageTime;
    private HashMap<String, CompletionHandler> completionHandlerMap = new HashMap<>();
    private HashMap<String, String> mVideoPathMap;
    private long lastClickShareTime = 0;
    private static HashMap<String, String> cacheMetadataMap;
    private int mSubType;
    private String mCode;
    private String mMarket;
    private boolean isDarkStock;
    private Map<String, Bitmap> picBitmapMap;
    private WebSocketStockInfoDataCallback webSocketDataCallback = new WebSocketStockInfoDataCallback() {

        /**
         * 五档行情
         */
        @Override
        public void updateFiveGrades(S2COrderBookModel orderBookModel) {
            if (!((WebViewWrapperActivity) context).isCurrActivityActive) {
                return;
            }
            try {
                if (mMarket == null || mCode == null) {
                    return;
                }

                if (mMarket.equalsIgnoreCase(orderBookModel.getMarket()) && mCode.equalsIgnoreCase(orderBookModel.getCode())) {
                    JSONObject ret = new JSONObject();
                    JSONObject obj = new JSONObject();
                    if (orderBookModel.getSellList() != null) {
                        obj.put("sellArray", new JSONArray(GsonUtil.toJson(orderBookModel.getSellList())));
                    }

                    if (orderBookModel.getBuyList() != null) {
                        obj.put("buyArray", new JSONArray(GsonUtil.toJson(orderBookModel.getBuyList())));
                    }
                    ret.put("type", "subscribeStockDataCallBack");
                    obj.put("market", orderBookModel.getMarket());
                    obj.put("code", orderBookModel.getCode());
                    ret.put("params", Base64.encode(obj.toString().getBytes("UTF-8")));
                    String url = String.format("javascript:interactiveHandle('%s')", ret.toString());
                    webView.loadUrl(url);
                    JSHookAop.loadUrl(webView, url);
                }
            } catch (Exception e) {
                LogTool.error("WebViewWrapper", e.toString());
            }
        }

        /**
         * 深度盘口
         */
        @Override
        public void updateDeepOrderBook(S2CDeepOrderBookModel deepOrderBookModel) {
            if (!((WebViewWrapperActivity) context).isCurrActivityActive) {
                return;
            }
            try {
                if (mMarket == null || mCode == null) {
                    return;
                }

                if (mMarket.equalsIgnoreCase(deepOrderBookModel.market) && mCode.equalsIgnoreCase(deepOrderBookModel.code)) {
                    JSONObject ret = new JSONObject();
                    JSONObject obj = new JSONObject();
                    if (deepOrderBookModel.sellList != null) {
                        obj.put("deepSellArray", new JSONArray(GsonUtil.toJson(deepOrderBookModel.sellList)));
                    }

                    if (deepOrderBookModel.buyList != null) {
                        obj.put("deepBuyArray", new JSONArray(GsonUtil.toJson(deepOrderBookModel.buyList)));
                    }
                    ret.put("type", "subscribeStockDataCallBack");
                    obj.put("market", deepOrderBookModel.market);
                    obj.put("code", deepOrderBookModel.code);
                    ret.put("params", Base64.encode(obj.toString().getBytes("UTF-8")));
                    String url = String.format("javascript:interactiveHandle('%s')", ret.toString());
                    webView.loadUrl(url);
                    JSHookAop.loadUrl(webView, url);
                }
            } catch (Exception e) {
                LogTool.error("WebViewWrapper", e.toString());
            }
        }

        /**
         * 美股盘前盘后
         */
        @Override
        public void updatePreAfterMarket(S2CPreAfterMarketModel preAfterMarketModel) {
            if (!((WebViewWrapperActivity) context).isCurrActivityActive) {
                return;
            }
            try {
                if (mMarket == null || mCode == null) {
                    return;
                }
                if (mMarket.equalsIgnoreCase(preAfterMarketModel.getMarket()) && mCode.equalsIgnoreCase(preAfterMarketModel.getCode())) {
                    JSONObject ret = new JSONObject();
                    ret.put("type", "USPreOrPostQuoteCallback");

                    JSONObject obj = new JSONObject();
                    obj.put("market", preAfterMarketModel.getMarket());
                    obj.put("code", preAfterMarketModel.getCode());
                    obj.put("price", preAfterMarketModel.getPreAfterPrice());
                    obj.put("changeRate", preAfterMarketModel.getChangeRate());
                    obj.put("changeVal", preAfterMarketModel.getChangeVal());
                    obj.put("date", preAfterMarketModel.getDate());
                    obj.put("time", preAfterMarketModel.getTime());
                    obj.put("tradeSection", preAfterMarketModel.tradeSection);
                    ret.putOpt("params", Base64.encode(obj.toString().getBytes("UTF-8")));

                    String url = String.format("javascript:interactiveHandle('%s')", ret.toString());
                    webView.loadUrl(url);
                    JSHookAop.loadUrl(webView, url);
                }
            } catch (Exception e) {
                LogTool.error("WebViewWrapper", e.toString());
            }
        }

        /**
         * 行情快照数据，传给h5
         */
        @Override
        public void updateQuoteSnapShot(S2CStockTimeShareModel stockTimeShareModel) {
            if (!((WebViewWrapperActivity) context).isCurrActivityActive) {
                return;
            }

            if (stockTimeShareModel == null || mMarket == null ||
                    !mMarket.equals(stockTimeShareModel.market) ||
                    mCode == null || !mCode.equalsIgnoreCase(stockTimeShareModel.code)) {
                return;
            }
            try {
                JSONObject ret = new JSONObject();
                ret.put("type", "subscribeStockDataCallBack");
                JSONObject obj = new JSONObject();
                obj.put("market", stockTimeShareModel.market);
                if (StockEnum.HK.type.equals(stockTimeShareModel.market)) {
                    obj.put("closePrice", BigDecimalUtil.threePoint(stockTimeShareModel.lastClosePrice + ""));

                    if (stockTimeShareModel.curPrice != null && 0.0 != MathConvertUtils.string2Double(stockTimeShareModel.curPrice)) {
                        obj.put("xjPrice", BigDecimalUtil.threePoint(stockTimeShareModel.curPrice));
                    } else {
                        obj.put("xjPrice", BigDecimalUtil.threePoint(stockTimeShareModel.lastClosePrice + ""));
                    }

                } else if (StockEnum.isUSStockContainPink(stockTimeShareModel.market)) {
                    if (stockTimeShareModel.lastClosePrice < 1) {
                        obj.put("closePrice", BigDecimalUtil.fourPoint(stockTimeShareModel.lastClosePrice + ""));
                    } else {
                        obj.put("closePrice", BigDecimalUtil.threePoint(stockTimeShareModel.lastClosePrice + ""));
                    }

                    if (stockTimeShareModel.curPrice != null && 0.0 != MathConvertUtils.string2Double(stockTimeShareModel.curPrice)) {
                        if (FloatParseUtil.parseFloat(stockTimeShareModel.curPrice) < 1) {
                            obj.put("xjPrice", BigDecimalUtil.fourPoint(stockTimeShareModel.curPrice));
                        } else {
                            obj.put("xjPrice", BigDecimalUtil.threePoint(stockTimeShareModel.curPrice));
                        }
                    } else {
                        obj.put("xjPrice", BigDecimalUtil.threePoint(stockTimeShareModel.lastClosePrice + ""));
                    }
                } else if (StockEnum.SH.type.equals(stockTimeShareModel.market) || StockEnum.SZ.type.equals(stockTimeShareModel.market)) {

                    if (StockCodeUtil.isBStock(stockTimeShareModel.market, stockTimeShareModel.code) || StockCodeUtil.isHSETF(stockTimeShareModel.type)) {
                        obj.put("closePrice", BigDecimalUtil.threePoint(stockTimeShareModel.lastClosePrice + ""));
                        if (stockTimeShareModel.curPrice != null && 0.0 != MathConvertUtils.string2Double(stockTimeShareModel.curPrice)) {
                            obj.put("xjPrice", BigDecimalUtil.threePoint(stockTimeShareModel.curPrice));
                        } else {
                            obj.put("xjPrice", BigDecimalUtil.threePoint(stockTimeShareModel.lastClosePrice + ""));
                        }
                    } else {
                        obj.put("closePrice", BigDecimalUtil.doublePoint(stockTimeShareModel.lastClosePrice + ""));
                        if (stockTimeShareModel.curPrice != null && 0.0 != MathConvertUtils.string2Double(stockTimeShareModel.curPrice)) {
                            obj.put("xjPrice", BigDecimalUtil.doublePoint(stockTimeShareModel.curPrice));
                        } else {
                            obj.put("xjPrice", BigDecimalUtil.doublePoint(stockTimeShareModel.lastClosePrice + ""));
                        }
                    }
                }
                String rate;
                if (stockTimeShareModel.changeRate.contains("-")) {
                    rate = BigDecimalUtil.doublePoint(stockTimeShareModel.changeRate) + "%";
                    obj.put("rate", rate);
                } else if (MathConvertUtils.string2Double(stockTimeShareModel.changeRate + "") != 0.0) {
                    rate = "+" + BigDecimalUtil.doublePoint(stockTimeShareModel.changeRate) + "%";
                    obj.put("rate", rate);
                } else {
                    obj.put("rate", "0.00%");
                }
                obj.put("code", stockTimeShareModel.code);
                ret.putOpt("params", Base64.encode(obj.toString().getBytes("UTF-8")));

                String url = String.format("javascript:interactiveHandle('%s')", ret);
                webView.loadUrl(url);
                JSHookAop.loadUrl(webView, url);
            } catch (Exception e) {
                LogTool.error("WebViewWrapper", e.toString());
            }
        }

        // Tick-by-tick trades are not passed on to the page.
        @Override
        public void updateStockTradingItemizedData(List<com.melledex.quote.pb.QotCommon.Tick> result, String subType, String pushType, boolean isWebsocket, int size) {
        }

    };
    private Context context;
    private WebView webView;
    private JSONObject playFloatingVideoJson = null;
    private long lastSendMsgTime = 0;

    public JavascriptInterfaceHandler(Context context, WebView webView, String accountId, String url) {
        this.context = context;
        this.webView = webView;
        this.currAccountId = accountId;
        this.url = url;
    }

    public void setCurrentAccountId(String currAccountId) {
        this.currAccountId = currAccountId;
    }

    public abstract void setCurrAccountId(String accountId);

    /**
     * 释放资源
     */
    public void release() {
        context = null;
        webView = null;
    }

    public abstract void handleShowTitle(JSONObject jsonObject);

    public abstract void handleCloseICON();

    public abstract void handleShowAccountHeader(JSONObject jsonObject);

    public abstract void handleHideAccountHeader();

    public abstract void handleCalendar(JSONObject jsonObject);

    public abstract void handleTimeToPopUpMessage(JSONObject jsonObject);


    private void loadImageBase64Task(String imageSrc) {
        String imageKey;
        Bitmap newBitmap = null;
        if (imageSrc == null || imageSrc.length() < 10) {
            return;
        }
        imageKey = System.currentTimeMillis() + "";
        try {
            imageKey = HashUtil.MD5.md5(imageSrc);
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
        try {
            Bitmap imageBitmap = Base64Util.stringtoBitmap(imageSrc);
            try {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                imageBitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
                int quality = 80;
                while (os.toByteArray().length > 128 * 1024) {
                    os.reset();
                    imageBitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
                    if (quality < 20) {
                        break;
                    }
                    quality -= 20;
                    if (quality == 0) {
                        quality = 10;
                    }
                }
                byte[] newImageByte = os.toByteArray();
                LogTool.error("WebViewWrapperActivity", "newImageByte.length1 = " + newImageByte.length);
                if (newImageByte.length > 207 * 1024) {
                    os.reset();
                    imageBitmap.compress(Bitmap.CompressFormat.JPEG, 2, os);
                    newImageByte = os.toByteArray();
                }

                if (newImageByte.length > 207 * 1024) {
                    os.reset();
                    imageBitmap.compress(Bitmap.CompressFormat.JPEG, 0, os);
                    newImageByte = os.toByteArray();
                }

                LogTool.error("WebViewWrapperActivity", "newImageByte.length2 = " + newImageByte.length);
                newBitmap = BitmapFactory.decodeByteArray(newImageByte, 0, newImageByte.length);
                imageBitmap.recycle();
                try {
                    os.close();
                } catch (Exception e) {
                    LogTool.error(TAG, e.getMessage());
                }
            } catch (Exception e) {
                // 压缩失败时保留原图
                newBitmap = imageBitmap;
                LogTool.error(TAG, e.getMessage());
            }
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
        if (newBitmap != null) {
            picBitmapMap.put(imageKey, newBitmap);
        }
    }

    private static String buildInteractiveUrl(String message) {
        return "javascript:interactiveHandle(" + JSONObject.quote(message).replace("%", "%25") + ")";
    }

    private static String buildFavFundReply(String type, String code, String success) {
        JSONObject params = new JSONObject();
        JSONObject reply = new JSONObject();
        try {
            params.put("code", code);
            params.put("success", success);
            reply.put("params", params);
            reply.put("type", type);
        } catch (JSONException e) {
            LogTool.error(TAG, e.toString());
        }
        return reply.toString();
    }

    private void onLoginInvalid() {
        // Clear user data
        UserConfig.putLoginState(false, context);
        UserConfig.clearUserConfig(context);
        LoginEvent loginEvent = new LoginEvent();
        loginEvent.state = false;
        EventBus.getDefault().post(loginEvent);

        if (context instanceof WebViewWrapperActivity) {
            ((WebViewWrapperActivity) context).finish();
        }
    }

    public abstract void setImgQuality(JSONObject jsonObject);

    public abstract void getUnReadFromSessionId(JSONObject jsonObject, CompletionHandler completionHandler);

    public abstract void setVideoOrientation(boolean gravityOn);

    private void optionFavStock(String action, String codeFlag) {
        String stockFlag = "";
        String stockCode = codeFlag;
        if (codeFlag.length() > 1) {
            stockFlag = codeFlag.substring(0, 1);
            stockCode = codeFlag.substring(1, codeFlag.length());
        }
        if ("addFavStock".equalsIgnoreCase(action)) {
            CustomStock customStock = null;
            long totalCount = CustomStockDaoHelper.queryTotalCount(AppContext.appContext);
            if (totalCount >= 500L) {
                ToastUtil.getInstance().makeText(R.string.text_custom_stock_max);
            } else {
                customStock = CustomStockDaoHelper.insertCustomStock(AppContext.appContext, "", stockCode, stockFlag, "");
            }

            if (customStock == null) {
                return;
            }
            CustomStockPresenter.getInstance().addOptionalStock(stockCode, stockFlag, UserConfig.getUserID(AppContext.appContext));
            StockEnum stockEnum = StockEnum.getSortByType(stockFlag);
            CustomStockEvent customStockEvent = new CustomStockEvent(stockCode, "", stockFlag, stockEnum.stockFlag, "", customStock.getSort());
            EventBus.getDefault().post(customStockEvent);
            ToastUtil.getInstance().makeText(R.string.text_add_success, Toast.LENGTH_SHORT);
            CustomStockPresenter.getInstance().setOptionStocksHasAdded();


        } else if ("removeFavStock".equalsIgnoreCase(action)) {
            try {
                CustomStockDaoHelper.deleteCustomStock(AppContext.appContext, stockCode, stockFlag);
                String userID = UserConfig.getUserID(AppContext.appContext);
                if (!TextUtils.isEmpty(userID)) {
                    List<MultiStockOrFundModel> multiStockOrFundModels = new ArrayList<>();
                    MultiStockOrFundModel stockOrFundModel = new MultiStockOrFundModel();
                    stockOrFundModel.code = stockCode;
                    stockOrFundModel.market = stockFlag;
                    stockOrFundModel.type = 0; //股票
                    multiStockOrFundModels.add(stockOrFundModel);
                    CustomGroupPresenter.getInstance().deleteMultiStockOrFund(multiStockOrFundModels, userID);
                    CustomStockPresenter.getInstance().setOptionStocksHasDeleted();
                }

                DeleteSingeStockEvent deleteSingeStockEvent = new DeleteSingeStockEvent();
                deleteSingeStockEvent.code = stockCode;
                deleteSingeStockEvent.flag = stockFlag;
                EventBus.getDefault().post(deleteSingeStockEvent);
                ToastUtil.getInstance().makeText(R.string.text_delete_success, Toast.LENGTH_SHORT);
            } catch (Exception e) {
                LogTool.error(TAG, e.toString());
            }
        }
    }

    private static void sendAppDialogMsgToWeb(String pageId, String stockCode, WebView webView, CompletionHandler handler) {
        try {
            if (TextUtils.isEmpty(pageId) || webView == null) {
                return;
            }
            LogTool.debug("WebView", "pageId = " + pageId);
            AppMsgModel appMsgModel = AppMsgManager.getInstance().checkAppMsg(pageId, false, true, stockCode, null);
            JSONObject responseJson = new JSONObject();
            responseJson.put("type", "needShowDialogMessageWithPageId");
            JSONObject obj = new JSONObject();
            if (appMsgModel != null) {
                String messageObject = Base64.encode(new Gson().toJson(appMsgModel).getBytes("UTF-8"));
                obj.put("pageId", pageId);
                obj.put("messageObject", messageObject);
                JSONObject message = new JSONObject();
                message.put("type", "needShowDialogMessageWithPageId");
                message.put("params", obj);

                String url = buildInteractiveUrl(message.toString());
                webView.loadUrl(url);
                JSHookAop.loadUrl(webView, url);

                LogTool.debug("WebView", url);

            } else {
                obj.put("pageId", pageId);
                obj.put("messageObject", "");
                JSONObject message = new JSONObject();
                message.put("type", "needShowDialogMessageWithPageId");
                message.put("params", obj);
                String url = buildInteractiveUrl(message.toString());
                webView.loadUrl(url);
                JSHookAop.loadUrl(webView, url);
            }

            responseJson.put("params", obj);
            if (handler != null) {
                handler.complete(responseJson);
            }

        } catch (Exception e) {
            LogTool.error(TAG, e.toString());
        }
    }

    private void updateSession(CompletionHandler handler) {
        String accountListJsonStr = UserConfig.getAccountList(context);
        if (StringUtil.isNotNullOrEmpty(accountListJsonStr) && !"[]".equals(accountListJsonStr)) {
            // 有账户数据，直接发送给h5
            try {
                if (accountListJsonStr.contains("'")) {
                    accountListJsonStr = accountListJsonStr.replaceAll("'", "u0027");
                } else if (accountListJsonStr.contains("\\u0027")) {
                    accountListJsonStr = accountListJsonStr.replaceAll("\\\\u0027", "u0027");
                }
                JSONObject ret = new JSONObject();
                ret.put("type", "updateSession");

                JSONObject params = new JSONObject();
                ret.putOpt("params", params);
                JSONArray accountList = new JSONArray(accountListJsonStr);
                if (accountList.length() > 0 && currAccountId != null) {
                    boolean hasCurrAccount = false;
                    int index = 0;
                    for (int i = 0; i < accountList.length(); i++) {
                        JSONObject accountJson = accountList.getJSONObject(i);
                        String accountid = accountJson.optString("accountid");
                        if (currAccountId.equalsIgnoreCase(accountid)) {
                            hasCurrAccount = true;
                            index = i;
                            break;
                        }
                    }
                    // 当前账户排到第一位
                    if (hasCurrAccount && index > 0) {
                        JSONObject firstAccount = accountList.getJSONObject(index);
                        accountList.put(index, accountList.getJSONObject(0));
                        accountList.put(0, firstAccount);
                    }
                }
                String openAccountListStr = UserConfig.getOpenAccountList(AppContext.appContext);
                if (!TextUtils.isEmpty(openAccountListStr)) {
                    List<OpenAccountModel> listNotActiveAccount = GsonUtil.parseElement(openAccountListStr, new TypeToken<ArrayList<OpenAccountModel>>() {
                    }.getType());
                    if (listNotActiveAccount != null && !listNotActiveAccount.isEmpty()) {
                        for (OpenAccountModel item : listNotActiveAccount) {
                            if ("NOTACTIVE".equalsIgnoreCase(item.status)) {
                                // 有未激活的开户账户，需要返回给H5
                                params.put("openAccountList", new JSONArray(openAccountListStr));
                                break;
                            }
                        }
                    }
                }
                params.put("accountList", accountList);
                params.put("account", accountList.length() > 0 ? accountList.getJSONObject(0) : new JSONObject());
                params.put("token", UserConfig.getUserToken(AppContext.appContext));
                params.put("user_id", UserConfig.getUserID(AppContext.appContext));
                params.put("us_type", UserConfig.getUsType(AppContext.appContext));

                String finalResponse = ret.toString();
                if (handler != null) {
                    handler.complete(ret);
                } else {
                    WebView view = webView;
                    String url = String.format("javascript:interactiveHandle('%s')", finalResponse);
                    view.loadUrl(url);
                    JSHookAop.loadUrl(view, url);
                    handleWebEvent(ret);

                    LogTool.debug("commonHandler", "updateSession, loadUrl url = " + url);
                }
            } catch (Exception e) {
                LogTool.error("commonHandler", e.getMessage());
            }
            return;
        }
        try {
            JSONObject ret = new JSONObject();
            ret.put("type", "updateSession");

            JSONObject params = new JSONObject();
            ret.putOpt("params", params);
            JSONArray accountList;
            if (TextUtils.isEmpty(accountListJsonStr)) {
                accountListJsonStr = "[]";
            }
            accountList = new JSONArray(accountListJsonStr);
            params.put("accountList", accountList);
            try {
                JSONObject firstAccount = accountList.length() > 0 ? accountList.getJSONObject(0) : new JSONObject();
                params.put("account", firstAccount);
            } catch (Exception ex) {
                params.put("account", new JSONObject());
            }
            String openAccountListStr = UserConfig.getOpenAccountList(AppContext.appContext);
            if (!TextUtils.isEmpty(openAccountListStr)) {
                List<OpenAccountModel> listNotActiveAccount = GsonUtil.parseElement(openAccountListStr, new TypeToken<ArrayList<OpenAccountModel>>() {
                }.getType());
                if (listNotActiveAccount != null && !listNotActiveAccount.isEmpty()) {
                    for (OpenAccountModel item : listNotActiveAccount) {
                        if ("NOTACTIVE".equalsIgnoreCase(item.status)) {
                            // 有未激活的开户账户，需要返回给H5
                            params.put("openAccountList", new JSONArray(openAccountListStr));
                            break;
                        }
                    }
                }
            }

            params.put("token", UserConfig.getUserToken(AppContext.appContext));
            params.put("user_id", UserConfig.getUserID(AppContext.appContext));
            params.put("us_type", UserConfig.getUsType(AppContext.appContext));

            String finalResponse = ret.toString();
            if (handler != null) {
                handler.complete(ret);
            } else {
                WebView view = webView;
                String url = String.format("javascript:interactiveHandle('%s')", finalResponse);
                view.loadUrl(url);
                JSHookAop.loadUrl(view, url);
                handleWebEvent(ret);

                LogTool.debug("commonHandler", "updateSession, loadUrl url = " + url);
            }
        } catch (Exception e) {
            LogTool.error("commonHandler", e.getMessage());
        }
    }


    public void dealWithWebSocketConnected(WebSocketConnectedStatusEvent statusEvent) {
        switch (mSubType) {
            case 0://获取行情快照
            case 1:
                WebSocketDataHandler.getInstance().getSnapshotMsg(mMarket, mCode);

                if (StockEnum.HK.type.equals(mMarket)) {
                    WebSocketDataHandler.getInstance().getHKOrderBook(mMarket, mCode);
                    if ((UserConfig.getUserHKAuthority() && SwitchConstants.isFindAgreementForHKStock()) || isDarkStock) {
                        WebSocketDataHandler.getInstance().subscribeStock(mMarket, mCode, 1, false, toString());
                        WebSocketDataHandler.getInstance().subscribeStock(mMarket, mCode, 3, false, toString());
                    }
                } else if (StockEnum.SZ.type.equals(mMarket) || StockEnum.SH.type.equals(mMarket)) {
                    WebSocketDataHandler.getInstance().getHKOrderBook(mMarket, mCode);
                    WebSocketDataHandler.getInstance().subscribeStock(mMarket, mCode, 3, false, toString());
                    WebSocketDataHandler.getInstance().subscribeStock(mMarket, mCode, 1, false, toString());
                } else if (StockEnum.isUSStockContainPink(mMarket)) {
                    WebSocketDataHandler.getInstance().getHKOrderBook(mMarket, mCode);
                    WebSocketDataHandler.getInstance().subscribeStock(mMarket, mCode, 3, false, toString());
                    WebSocketDataHandler.getInstance().subscribeStock(mMarket, mCode, 1, false, toString());
                    if (StockEnum.US.type.equals(mMarket)) {
                        if (SwitchConstants.isFindAgreementForUSStock() && WebSocketDataHandler.getInstance().getUsAuthority() == 2) {
                            WebSocketDataHandler.getInstance().subscribeStock(mMarket, mCode, 7, false, toString());
                        }
                    }
                }
                break;
            case 2:
                if (StringUtil.isNotNullOrEmpty(mMarket) && StringUtil.isNotNullOrEmpty(mCode)) {
                    // 取消订阅
                    WebSocketDataHandler.getInstance().unsubscribeStock(mMarket, mCode, 3, toString());
                    WebSocketDataHandler.getInstance().unsubscribeStock(mMarket, mCode, 1, toString());
                    if (StockEnum.US.type.equals(mMarket)) {
                        if (SwitchConstants.isFindAgreementForUSStock() && WebSocketDataHandler.getInstance().getUsAuthority() == 2) {
                            WebSocketDataHandler.getInstance().unsubscribeStock(mMarket, mCode, 7, toString());
                        }
                    }
                }
                break;
        }

        if (statusEvent != null && statusEvent.isConnected && webView != null) {
            String message = "{  \"type\": \"WebSocketConnected\"}";
            String url = String.format("javascript:interactiveHandle('%s')", message);
            webView.loadUrl(url);
            JSHookAop.loadUrl(webView, url);
        }
    }

    public void subscribeStock() {
        if (StringUtil.isNotNullOrEmpty(mMarket) && StringUtil.isNotNullOrEmpty(mCode)) {
            // 订阅 添加callback
            WebSocketDataHandler.getInstance().addDataCallbackForWeb(webSocketDataCallback);

            WebSocketDataHandler.getInstance().getSnapshotMsg(mMarket, mCode);
            if (StockEnum.HK.type.equals(mMarket)) {
                WebSocketDataHandler.getInstance().getHKOrderBook(mMarket, mCode);
                if ((UserConfig.getUserHKAuthority() && SwitchConstants.isFindAgreementForHKStock()) || isDarkStock) {
                    WebSocketDataHandler.getInstance().subscribeStock(mMarket, mCode, 1, false, toString());
                    WebSocketDataHandler.getInstance().subscribeStock(mMarket, mCode, 3, false, toString());
                }
            } else if (StockEnum.SZ.type.equals(mMarket) || StockEnum.SH.type.equals(mMarket)) {
                WebSocketDataHandler.getInstance().getHKOrderBook(mMarket, mCode);
                WebSocketDataHandler.getInstance().subscribeStock(mMarket, mCode, 3, false, toString());
                WebSocketDataHandler.getInstance().subscribeStock(mMarket, mCode, 1, false, toString());
            } else if (StockEnum.isUSStockContainPink(mMarket)) {
                WebSocketDataHandler.getInstance().getHKOrderBook(mMarket, mCode);
                WebSocketDataHandler.getInstance().subscribeStock(mMarket, mCode, 3, false, toString());
                WebSocketDataHandler.getInstance().subscribeStock(mMarket, mCode, 1, false, toString());
                if (StockEnum.US.type.equals(mMarket)) {
                    if (SwitchConstants.isFindAgreementForUSStock() && WebSocketDataHandler.getInstance().getUsAuthority() == 2) {
                        WebSocketDataHandler.getInstance().subscribeStock(mMarket, mCode, 7, false, toString());
                    }
                }
            }
        }
    }

    public void unsubscribeStock() {
        if (StringUtil.isNotNullOrEmpty(mMarket) && StringUtil.isNotNullOrEmpty(mCode)) {
            // 取消订阅
            WebSocketDataHandler.getInstance().unsubscribeStock(mMarket, mCode, 3, toString());
            WebSocketDataHandler.getInstance().unsubscribeStock(mMarket, mCode, 1, toString());
            if (StockEnum.US.type.equals(mMarket)) {
                if (SwitchConstants.isFindAgreementForUSStock() && WebSocketDataHandler.getInstance().getUsAuthority() == 2) {
                    WebSocketDataHandler.getInstance().unsubscribeStock(mMarket, mCode, 7, toString());
                }
            }

            WebSocketDataHandler.getInstance().removeDataCallbackForWeb(webSocketDataCallback);
        }
    }

    public void subscribeStockDataCallBack(JSONObject mParamsJson) {

        try {
            // 先取消上一只股票的订阅
            if (mCode != null && mMarket != null) {
                switch (mSubType) {
                    case 0://获取行情快照
                    case 1:
                        WebSocketDataHandler.getInstance().unsubscribeStock(mMarket, mCode, 1, toString());
                        WebSocketDataHandler.getInstance().unsubscribeStock(mMarket, mCode, 3, toString());
                        if (StockEnum.US.type.equals(mMarket)) {
                            if (SwitchConstants.isFindAgreementForUSStock() && WebSocketDataHandler.getInstance().getUsAuthority() == 2) {
                                WebSocketDataHandler.getInstance().unsubscribeStock(mMarket, mCode, 7, toString());
                            }
                        }
                        break;
                }
            }

            mSubType = mParamsJson.getInt("subType");
            mCode = mParamsJson.getString("code");
            if (mCode != null && mCode.length() > 1) {
                mMarket = mCode.substring(0, 1);
                mCode = mCode.substring(1, mCode.length());

                WebSocketDataHandler.getInstance().addDataCallbackForWeb(webSocketDataCallback);
            }
            isDarkStock = DarkStockManager.isDarkStock(mMarket + mCode);

            switch (mSubType) {
                case 0://获取行情快照
                case 1:
                    if (StringUtil.isNotNullOrEmpty(mMarket) && StringUtil.isNotNullOrEmpty(mCode)) {
                        WebSocketDataHandler.getInstance().getSnapshotMsg(mMarket, mCode);
                        if (StockEnum.HK.type.equals(mMarket)) {
                            WebSocketDataHandler.getInstance().getHKOrderBook(mMarket, mCode);
                            if ((UserConfig.getUserHKAuthority() && SwitchConstants.isFindAgreementForHKStock()) || isDarkStock) {
                                WebSocketDataHandler.getInstance().subscribeStock(mMarket, mCode, 1, false, toString());
                                WebSocketDataHandler.getInstance().subscribeStock(mMarket, mCode, 3, false, toString());
                            }
                        } else if (StockEnum.SZ.type.equals(mMarket) || StockEnum.SH.type.equals(mMarket)) {
                            WebSocketDataHandler.getInstance().getHKOrderBook(mMarket, mCode);
                            WebSocketDataHandler.getInstance().subscribeStock(mMarket, mCode, 3, false, toString());
                            WebSocketDataHandler.getInstance().subscribeStock(mMarket, mCode, 1, false, toString());
                        } else if (StockEnum.isUSStockContainPink(mMarket)) {
                            WebSocketDataHandler.getInstance().getHKOrderBook(mMarket, mCode);
                            WebSocketDataHandler.getInstance().subscribeStock(mMarket, mCode, 3, false, toString());
                            WebSocketDataHandler.getInstance().subscribeStock(mMarket, mCode, 1, false, toString());
                            if (StockEnum.US.type.equals(mMarket)) {
                                if (SwitchConstants.isFindAgreementForUSStock() && WebSocketDataHandler.getInstance().getUsAuthority() == 2) {
                                    WebSocketDataHandler.getInstance().subscribeStock(mMarket, mCode, 7, false, toString());
                                }
                            }
                        }
                    }
                    break;
                case 2:
                    if (StringUtil.isNotNullOrEmpty(mMarket) && StringUtil.isNotNullOrEmpty(mCode)) {
                        // 取消订阅
                        WebSocketDataHandler.getInstance().unsubscribeStock(mMarket, mCode, 1, toString());
                        WebSocketDataHandler.getInstance().unsubscribeStock(mMarket, mCode, 3, toString());
                        if (StockEnum.US.type.equals(mMarket)) {
                            if (SwitchConstants.isFindAgreementForUSStock() && WebSocketDataHandler.getInstance().getUsAuthority() == 2) {
                                WebSocketDataHandler.getInstance().unsubscribeStock(mMarket, mCode, 7, toString());
                            }
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            LogTool.error(TAG, e.toString());
        }
    }

    public abstract void setLoginAccountNeedReload(String accountList);

    public abstract void handleLoadWebPageFinish();

    public abstract void handleMenu(JSONObject jsonObject);

    public abstract void handleToggleMenu();

    public abstract void handlesharePic(JSONObject jsonObject);

    public void setFullScreenAndStatusBarColor(String setting) {
        if (context instanceof WebViewWrapperActivity) {
            ((WebViewWrapperActivity) context).setFullScreenAndStatusBarColor(setting);
        }
    }

    public abstract void handleSetRightTextButton(JSONObject jsonObject);

    public abstract void handleSetRightImgButton(JSONObject jsonObject);

    public abstract void handleShowCustomerDialog();

    public void handleShowMessage(JSONObject jsonObject) {
        String messageId = jsonObject.optString("messageId");
        AppMsgManager.getInstance().updateMessageShowTimes(messageId);
    }

    public void handleShowMessageWithPageId(JSONObject jsonObject, CompletionHandler handler) {
        try {
            String pageId = jsonObject.optString("pageId");
            String stockCode = jsonObject.optString("stockCode");
            LogTool.debug("WebView", "pageId = " + pageId + ", stockCode = " + stockCode);
            AppMsgModel appMsgModel = AppMsgManager.getInstance().checkAppMsg(pageId, false, false, stockCode, null);
            if (appMsgModel != null) {
                String messageObject = Base64.encode(new Gson().toJson(appMsgModel).getBytes("UTF-8"));
                if (handler != null) {
                    JSONObject responseJson = new JSONObject();
                    responseJson.put("type", "needShowMessageWithPageId");
                    JSONObject obj = new JSONObject();
                    obj.put("pageId", pageId);
                    obj.put("messageObject", messageObject);
                    responseJson.put("params", obj);
                    handler.complete(responseJson);
                } else {
                    JSONObject params = new JSONObject();
                    params.put("pageId", pageId);
                    params.put("messageObject", messageObject);
                    JSONObject message = new JSONObject();
                    message.put("type", "needShowMessageWithPageId");
                    message.put("params", params);
                    String url = buildInteractiveUrl(message.toString());
                    webView.loadUrl(url);
                    JSHookAop.loadUrl(webView, url);
                    LogTool.debug("WebView", url);
                }
            } else if (handler != null) {
                JSONObject responseJson = new JSONObject();
                responseJson.put("type", "needShowMessageWithPageId");
                JSONObject obj = new JSONObject();
                obj.put("pageId", pageId);
                obj.put("messageObject", "");
                responseJson.put("params", obj);
                handler.complete(responseJson);
            } else {
                JSONObject params = new JSONObject();
                params.put("pageId", pageId);
                params.put("messageObject", "");
                JSONObject message = new JSONObject();
                message.put("type", "needShowMessageWithPageId");
                message.put("params", params);
                String url = buildInteractiveUrl(message.toString());
                webView.loadUrl(url);
                JSHookAop.loadUrl(webView, url);
            }
        } catch (Exception e) {
            LogTool.error(TAG, e.toString());
        }
    }

    public void toggleRecordControlView(JSONObject jsonObject) {
    }


    public void handleRemoveFavFund(JSONObject jsonObject, CompletionHandler handler) {
        final String productId = jsonObject.optString("code");
        final String fromDetail = jsonObject.optString("fromDetail");
        Runnable afterConfim = new Runnable() {
            @Override
            public void run() {
                String url = "";

                try {
                    CustomFundDaoHelper.deleteCustomFund(context, productId);

                    FundChangeEvent fundChangeEvent = new FundChangeEvent();
                    fundChangeEvent.changeType = 0;
                    fundChangeEvent.productId = productId;
                    EventBus.getDefault().post(fundChangeEvent);

                    String userID = UserConfig.getUserID(AppContext.appContext);
                    if (!TextUtils.isEmpty(userID)) {
                        List<MultiStockOrFundModel> multiStockOrFundModels = new ArrayList<>();
                        MultiStockOrFundModel stockOrFundModel = new MultiStockOrFundModel();
                        stockOrFundModel.productId = productId;
                        stockOrFundModel.type = 1; //基金
                        multiStockOrFundModels.add(stockOrFundModel);
                        CustomGroupPresenter.getInstance().deleteMultiStockOrFund(multiStockOrFundModels, userID);
                    }

                    if (webView != null) {
                        url = buildFavFundReply("replyRemoveFavFund", productId, "1");
                        String javascriptUrl = buildInteractiveUrl(url);
                        webView.loadUrl(javascriptUrl);
                        JSHookAop.loadUrl(webView, javascriptUrl);
                    }
                    if (!"1".equals(fromDetail)) {
                        ToastUtil.getInstance().makeText(R.string.text_remove_from_optional);
                    }

                } catch (Exception e) {
                    if (webView != null) {
                        url = buildFavFundReply("replyRemoveFavFund", productId, "0");
                        String javascriptUrl = buildInteractiveUrl(url);
                        webView.loadUrl(javascriptUrl);
                        JSHookAop.loadUrl(webView, javascriptUrl);
                    }
                    LogTool.error("IntentConfig", e.toString());
                }

                try {
                    JSONObject jsonObject = new JSONObject(url);
                    handler.complete(jsonObject);
                } catch (Exception e) {
                }
            }
        };
        if ("1".equals(fromDetail) && context instanceof WebViewWrapperActivity) {
            CustomStock customStock = new CustomStock();
            customStock.setFlag("Fund");
            customStock.setType(productId);
            ((WebViewWrapperActivity) context).showAddToGroupPopupwindow(customStock, true, afterConfim);
        } else {
            afterConfim.run();
        }
    }

    public void handleAddFavFund(JSONObject jsonObject, CompletionHandler handler) {
        final String productId = jsonObject.optString("code");
        final String isinCode = jsonObject.optString("isin");
        final String currency = jsonObject.optString("currency");
        String fundName = jsonObject.optString("fundName");
        String fromDetail = jsonObject.optString("fromDetail");

        OptionalFundModel optionalFundModel = new OptionalFundModel();
        optionalFundModel.productId = productId;
        optionalFundModel.isinCode = isinCode;
        optionalFundModel.currency = currency;
        optionalFundModel.fundChName = fundName;
        int sort = CustomFundDaoHelper.insertCustomFund(context, optionalFundModel);
        String url = "";
        if (sort > -1) {
            FundChangeEvent fundChangeEvent = new FundChangeEvent();
            fundChangeEvent.changeType = 1;
            fundChangeEvent.productId = productId;
            fundChangeEvent.isinCode = isinCode;
            fundChangeEvent.currency = currency;
            fundChangeEvent.fundName = fundName;
            fundChangeEvent.sort = sort;
            EventBus.getDefault().post(fundChangeEvent);

            if (webView != null) {
                url = buildFavFundReply("replyAddFavFund", productId, "1");
                String javascriptUrl = buildInteractiveUrl(url);
                webView.loadUrl(javascriptUrl);
                JSHookAop.loadUrl(webView, javascriptUrl);
            }
            if (!"1".equals(fromDetail)) {
                ToastUtil.getInstance().makeText(R.string.text_add_success);
            }

            new FundPresenter().addOptionalFund(optionalFundModel.isinCode, optionalFundModel.currency, optionalFundModel.productId, UserConfig.getUserID(AppContext.appContext));

        } else {
            if (webView != null) {
                url = buildFavFundReply("replyAddFavFund", productId, "0");
                String javascriptUrl = buildInteractiveUrl(url);
                webView.loadUrl(javascriptUrl);
                JSHookAop.loadUrl(webView, javascriptUrl);
            }
        }
        try {
            handler.complete(new JSONObject(url));
        } catch (Exception e) {
        }

        if ("1".equals(fromDetail) && context instanceof WebViewWrapperActivity) {
            CustomStock customStock = new CustomStock();
            customStock.setFlag("Fund");
            customStock.setType(productId);
            customStock.setCode(isinCode);
            customStock.setFlagname(currency);
            customStock.setName(fundName);
            ((WebViewWrapperActivity) context).showAddToCustomSuccessToast(customStock, null);
        }

    }

    public void showPasswordChangeDialog() {
        if (!UserConfig.getLoginState(AppContext.appContext)) {
            return;
        }
        NoticeDialogView noticeDialogView = new NoticeDialogView(context);
        final Dialog dialog = AlertDialogBuilder.buildAlertDialog(context, noticeDialogView, false);
        noticeDialogView.setTitle(R.string.tip_register_title);
        noticeDialogView.setContent(R.string.login_psd_change_success);
        noticeDialogView.setDetermineButtonText(R.string.text_retry_login);
        noticeDialogView.onDetermineClick(new Runnable() {
            @Override
            public void run() {
                String account = UserConfig.getUserMobile(AppContext.appContext);
                if (TextUtils.isEmpty(account)) {
                    account = UserConfig.getUserEmail(AppContext.appContext);
                }
                if (TextUtils.isEmpty(account)) {
                    account = UserConfig.getUserAccount(AppContext.appContext);
                }
                RetryLoginEvent retryLoginEvent = new RetryLoginEvent();
                retryLoginEvent.userAccount = account;
                EventBus.getDefault().post(retryLoginEvent);

                Intent intent = new Intent();
                intent.putExtra("type", 0);
                intent.putExtra("userAccount", account);
                intent.putExtra("isFromCIF", true);
                intent.setClass(context, UserAccountActivity.class);
                context.startActivity(intent);

                UserConfig.putLoginState(false, context);
                UserConfig.clearUserConfig(context);
                LoginEvent loginEvent = new LoginEvent();
                loginEvent.state = false;
                EventBus.getDefault().post(loginEvent);

                if (context instanceof WebViewWrapperActivity) {
                    ((WebViewWrapperActivity) context).finish();
                }
            }
        });
        noticeDialogView.setDialog(dialog);
        dialog.show();
    }

    public void handleCallPhone(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        context.startActivity(intent);
    }

    public void handleUpgrade() {
        UpdateManager updateManager = new UpdateManager();
        updateManager.checkAppUpdate(context, true);
    }

    public void handleGetToken(CompletionHandler handler) {
        if (handler != null) {
            JSONObject data = new JSONObject();
            try {
                data.put("token", UITools.encodeAllUrlParams(UserConfig.getUserToken(AppContext.appContext)));
                handler.complete(data);
            } catch (JSONException e) {
                LogTool.error(TAG, e.toString());
            }
        } else {
            String message = String.format("{\"type\":\"token\",\"params\": {\"token\":\"%s\"}}", UITools.encodeAllUrlParams(UserConfig.getUserToken(AppContext.appContext)));
            String url = String.format("javascript:interactiveHandle('%s')", message);
            webView.loadUrl(url);
            JSHookAop.loadUrl(webView, url);
        }
    }

    public void getUserInfo(CompletionHandler handler) {
        try {
            String userInfoCache = UserConfig.getUserInfoCache();
            if (userInfoCache.contains("'")) {
                userInfoCache = userInfoCache.replaceAll("'", "u0027");
            } else if (userInfoCache.contains("\\u0027")) {
                userInfoCache = userInfoCache.replaceAll("\\\\u0027", "u0027");
            }
            JSONObject userInfo = new JSONObject(userInfoCache);
            String labelIdsJson = UserConfig.getUserLabelIdsResponseJson();
            userInfo.put("label_ids", new JSONArray(labelIdsJson));
            if (handler != null) {
                handler.complete(userInfo);
            } else {
                String message = String.format("{    \"type\": \"setUserInfo\",    \"params\": %s\n}", userInfo.toString());
                String url = String.format("javascript:interactiveHandle('%s')", message);
                webView.loadUrl(url);
                JSHookAop.loadUrl(webView, url);
            }
        } catch (Exception e) {
            LogTool.error(TAG, e.toString());
        }
    }

    public void getSessionCenterAccId(CompletionHandler handler) {
        JSONObject responseJson = new JSONObject();
        try {
            responseJson.put("type", "sessionCenterDeviceId");
            JSONObject params = new JSONObject();
            responseJson.putOpt("params", params);
            params.put("token", UserConfig.getUserToken(AppContext.appContext));
            params.put("deviceId", SerialUtil.getSerial());
            String message = responseJson.toString();
            if (handler != null) {
                handler.complete(responseJson);
            } else {
                String url = String.format("javascript:interactiveHandle('%s')", message);
                if (webView != null) {
                    webView.loadUrl(url);
                    JSHookAop.loadUrl(webView, url);
                }
            }
        } catch (Exception e) {
            LogTool.error(TAG, e.toString());
        }
    }

    public void getCustomerServiceNum(CompletionHandler handler) {
        int customerServiceNum = UnReadNumManager.getInstance().getCustomerServiceNum();
        JSONObject responseJson = new JSONObject();
        try {
            JSONObject params = new JSONObject();
            params.put("customerServiceNum", customerServiceNum);
            responseJson.put("type", "setCustomerServiceNum");
            responseJson.putOpt("params", params);
        } catch (JSONException e) {
            LogTool.error(TAG, e.toString());
        }
        if (handler != null) {
            handler.complete(responseJson);
        } else {
            String url = String.format("javascript:interactiveHandle('%s')", responseJson.toString());
            webView.loadUrl(url);
            JSHookAop.loadUrl(webView, url);
        }
    }

    public void checkNotificationPermission(CompletionHandler handler) {
        JSONObject responseJson = new JSONObject();
        try {
            responseJson.put("type", "checkNotificationPermission");
            JSONObject params = new JSONObject();
            params.put("permission", NotificationManagerCompat.from(context).areNotificationsEnabled());
            responseJson.putOpt("params", params);
            if (handler != null) {
                handler.complete(responseJson);
            } else {
                String message = responseJson.toString();
                String url = String.format("javascript:interactiveHandle('%s')", message);
                webView.loadUrl(url);
                JSHookAop.loadUrl(webView, url);
                handleWebEvent(new JSONObject(message));
            }
        } catch (JSONException e) {
            LogTool.error(TAG, e.toString());
        }
    }

    public void openNotificationPermission() {
        try {
            Intent intent = new Intent();
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
            intent.putExtra("android.provider.extra.CHANNEL_ID", context.getApplicationInfo().uid);
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
            context.startActivity(intent);
        } catch (Exception e) {
            LogTool.error(TAG, e.toString());
            // 打开应用详情设置页
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivity(intent);
        }
    }

    public void stockQuoTypeCallback(CompletionHandler handler) {
        JSONObject responseJson = new JSONObject();
        try {
            responseJson.put("type", "stockQuoTypeCallback");
            JSONObject params = new JSONObject();
            responseJson.put("params", params);
            params.put("stockQuo", 1);
            if (handler != null) {
                handler.complete(responseJson);
            } else {
                String url = String.format("javascript:interactiveHandle('%s')", responseJson);
                webView.loadUrl(url);
                JSHookAop.loadUrl(webView, url);
            }
        } catch (JSONException e) {
            LogTool.error(TAG, e.toString());
        }
    }

    public void pushNetworkStatus(CompletionHandler handler) {
        try {
            String type = "Unknown";
            String message;
            if (NetworkUtil.isNetworkConnected(AppContext.appContext)) {
                if (NetworkUtil.isWifiConnected(AppContext.appContext)) {
                    type = "WiFi";
                } else if (NetworkUtil.isMobileConnected(AppContext.appContext)) {
                    type = "WWAN";
                }
                message = String.format("{\n" +
                        "    \"type\": \"networkStatus\",\n" +
                        "    \"params\": {\n" +
                        "        \"status\": \"%s\",\n" +
                        "        \"type\": \"%s\"\n" +
                        "    }\n" +
                        "}", Integer.valueOf(1), type);
            } else {
                message = String.format("{\n" +
                        "    \"type\": \"networkStatus\",\n" +
                        "    \"params\": {\n" +
                        "        \"status\": \"%s\",\n" +
                        "        \"type\": \"%s\"\n" +
                        "    }\n" +
                        "}", Integer.valueOf(0), "NotReachable");
            }
            JSONObject responseJson = new JSONObject(message);
            if (handler != null) {
                handler.complete(responseJson);
            } else {
                String url = String.format("javascript:interactiveHandle('%s')", message);
                webView.loadUrl(url);
                JSHookAop.loadUrl(webView, url);
                handleWebEvent(responseJson);
            }
        } catch (Exception e) {
            LogTool.error(TAG, "getNetworkStatusError: " + e.toString());
        }
    }

    public void handleWebEvent(JSONObject jsonObject) {
        try {
            String type = jsonObject.getString("type");
            if (webView instanceof DWebView) {
                ((DWebView) webView).callHandler(type, new Object[]{jsonObject});
            }
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    public void handleWebviewSetting(JSONObject jsonObject) {
        if (jsonObject != null) {
            setLoginAccountNeedReload(jsonObject.optString("loginAccountNeedReload"));
        }
    }

    public void handleUserLogin(JSONObject jsonObject) {
        UserModel userModel = GsonUtil.parseElement(jsonObject.optString("data"), UserModel.class);
        if (userModel != null && userModel.user_info != null) {
            SensorsDataAPI.sharedInstance().login(userModel.user_info.user_id);
            UserConfig.putLoginState(false, context);
            UserConfig.clearUserConfig(context);
            UserConfig.putLoginState(true, context);
            UserConfig.putUserAccount(userModel.user_info.user_account, context);
            UserConfig.putUserToken(userModel.token, context);
            UserConfig.putUserInfo(context, userModel, userModel.user_info.user_account);
            LoginEvent loginEvent = new LoginEvent();
            loginEvent.state = true;
            EventBus.getDefault().post(loginEvent);
        }
    }

    public void handleInsertLoginHistory(JSONObject jsonObject) {
        try {
            String loginType = jsonObject.optString("loginType");
            String loginName = jsonObject.optString("loginName");
            LoginHistoryEntity entity = new LoginHistoryEntity();
            entity.loginName = loginName;
            entity.loginTime = System.currentTimeMillis();
            entity.loginType = Integer.parseInt(loginType);
            LoginHistoryDaoHelper.insertOrUpdateLoginHistory(AppContext.appContext, entity);
        } catch (Exception e) {
            LogTool.error(TAG, e.toString());
        }
    }

    public void handleSetAppSetting(JSONObject jsonObject) {
        String changeSetting = jsonObject.optString("changesetting");
        if ("red".equalsIgnoreCase(changeSetting)) {
            AppConfig.putRiseDropSetting(0, AppContext.appContext);
        } else if ("green".equalsIgnoreCase(changeSetting)) {
            AppConfig.putRiseDropSetting(1, AppContext.appContext);
        }
    }

    public void handleChangeAccount(JSONObject jsonObject) {
        String accountId = jsonObject.optString("accountid");
        if (!TextUtils.isEmpty(accountId) && !accountId.equalsIgnoreCase(currAccountId)) {
            currAccountId = accountId;
            setCurrAccountId(accountId);
            UITools.setAccountDefault(AppContext.appContext, currAccountId);
            TradeAccountLoginEvent tradeAccountLoginEvent = new TradeAccountLoginEvent();
            tradeAccountLoginEvent.account = currAccountId;
            tradeAccountLoginEvent.loginType = "expired";
            EventBus.getDefault().post(tradeAccountLoginEvent);
        }
    }

    public void handleAccountExpired(JSONObject jsonObject) {
        if (System.currentTimeMillis() - lastSendExpiredTime < 1000) {
            return;
        }
        lastSendExpiredTime = System.currentTimeMillis();
        String accountList = UserConfig.getAccountList(context);
        if (StringUtil.isNotNullOrEmpty(accountList)) {
            ArrayList<TradeAccountModel> accountModelList = (ArrayList<TradeAccountModel>) GsonUtil.parseElement(accountList,
                    new TypeToken<ArrayList<TradeAccountModel>>() {
                    }.getType());
            TradeAccountModel tradeAccountModel = null;
            String accountId = null;
            String loginAccountNeedReload = null;
            if (jsonObject != null) {
                accountId = jsonObject.optString("accountid");
                loginAccountNeedReload = jsonObject.optString("loginAccountNeedReload");
            }
            if (accountId != null && !TextUtils.isEmpty(accountId)) {
                if (context instanceof WebViewWrapperActivity) {
                    ((WebViewWrapperActivity) context).isAccountExpired = true;
                }
                if (accountModelList != null) {
                    for (int i = 0; i < accountModelList.size(); i++) {
                        tradeAccountModel = accountModelList.get(i);
                        if (tradeAccountModel != null && accountId.equalsIgnoreCase(tradeAccountModel.accountid)) {
                            break;
                        }
                        tradeAccountModel = null;
                    }
                }
            } else if (!TextUtils.isEmpty(currAccountId)) {
                if (accountModelList != null) {
                    for (int i = 0; i < accountModelList.size(); i++) {
                        tradeAccountModel = accountModelList.get(i);
                        if (tradeAccountModel != null && currAccountId.equalsIgnoreCase(tradeAccountModel.accountid)) {
                            break;
                        }
                        tradeAccountModel = null;
                    }
                }
            } else if (accountModelList != null && !accountModelList.isEmpty()) {
                tradeAccountModel = accountModelList.get(0);
            }
            Bundle bundle = new Bundle();
            bundle.putString("loginType", "expired");
            bundle.putString("loginAccountNeedReload", loginAccountNeedReload);
            if (tradeAccountModel != null) {
                bundle.putSerializable("accountId", tradeAccountModel.accountid);
            }
            UITools.intent(context, TradeAccountPasswordVerifyActivity.class, bundle);
        }
    }


    public void handleLoginUser() {
        if (System.currentTimeMillis() - lastLoginUserTime < 1000) {
            return;
        }
        lastLoginUserTime = System.currentTimeMillis();
        UITools.showLoginFragmentForResult(context, 10, null);
    }

    public void handleLoginExchange() {
        if (System.currentTimeMillis() - lastLoginExchangeTime < 500) {
            return;
        }
        lastLoginExchangeTime = System.currentTimeMillis();
        Intent intent = new Intent();
        intent.putExtra("type", 2);
        intent.setClass(context, UserAccountActivity.class);
        context.startActivity(intent);
    }

    public void handleLoginExchangeGuide(JSONObject jsonObject) {
        Intent intent = new Intent();
        intent.putExtra("type", 2);
        try {
            intent.putExtra("margin", jsonObject.optString("margin"));
        } catch (Exception e) {

        }
        intent.setClass(context, TradeLoginLandingActivity.class);
        context.startActivity(intent);
    }

    public void handleLogoutExchange(JSONObject jsonObject) {
        if (jsonObject != null) {
            final String accountId = jsonObject.optString("accountid");
            if (TextUtils.isEmpty(accountId)) {
                return;
            }
            TradeAccountModel tradeAccountModel = UserConfig.getAccountInfo(AppContext.appContext, accountId);
            if (tradeAccountModel == null) {
                return;
            }
            try {
                CustomMaterialDialog.Builder builder = new CustomMaterialDialog.Builder(context);
                builder.title(R.string.btn_exit_account_default)
                        .content(String.format(context.getResources().getString(R.string.message_comfig_logout), accountId))
                        .positiveText(R.string.btn_determine)
                        .negativeText(R.string.btn_cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                ttlLogoutTradeAccount(accountId);
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    LogTool.error(TAG, e.toString());
                                }
                            }
                        }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            LogTool.error(TAG, e.toString());
                        }
                    }
                }).show();
            } catch (Exception e) {
                LogTool.error(TAG, e.toString());
            }
        }
    }

    public void handleIntentTrade(JSONObject jsonObject) {
        if (jsonObject != null && StringUtil.isNotNullOrEmpty(jsonObject.optString("query"))) {
            String url = String.format(ServerApiConstants.TRADE_SERVER_HOST + "/appweb/trade_v2/trade_v2.html#/%s", jsonObject.opt("type"));
            url = url + "?" + UITools.encodeAllUrlParams(jsonObject.optString("query"));
            UITools.intentTradeActivity(context, context.getString(R.string.bottom_trade), url, true, currAccountId);
        } else if (UserConfig.haveTradeAccount(context) && jsonObject != null) {
            String type = jsonObject.optString("type");
            String code = jsonObject.optString("code");
            String name = jsonObject.optString("name");
            UITools.tradeWebActivityIntent(context, "trade", code, name, type, R.string.title_trade, null, null);
        } else {
            UITools.showTradeAccountLoginFragment(context);
        }
    }

    public void handleGetFavFund(CompletionHandler handler) {
        String adds = "[]";
        List<String> list = CustomFundDaoHelper.queryCustomFundIdList(context);
        if (list.size() > 0) {
            adds = new JSONArray(list).toString();
        }
        if (handler != null) {
            String message = String.format("{\n" +
                    "          \"codes\": %s\n" +
                    "}", adds);
            handler.complete(message);
        } else {
            String message = String.format("{\n" +
                            "    \"type\" : \"favFunds\",\n" +
                            "    \"params\":{\n" +
                            "          \"codes\": %s\n" +
                            "     }\n" +
                            "}"
                    , adds);

            String url = buildInteractiveUrl(message);
            webView.loadUrl(url);
            JSHookAop.loadUrl(webView, url);
        }

    }

    public void handleGetFavStock(CompletionHandler handler) {
        try {
            List<CustomStock> customStockList = CustomStockDaoHelper.queryList(context);
            JSONObject responseJson = new JSONObject();
            responseJson.put("type", "favStocks");
            JSONObject params = new JSONObject();
            if (customStockList != null && !customStockList.isEmpty()) {
                StringBuilder codes = new StringBuilder();
                int size = customStockList.size();
                for (int i = 0; i < size; i++) {
                    CustomStock customStock = customStockList.get(i);
                    if (customStock != null) {
                        String flagCode = customStock.getFlag() + customStock.getCode();
                        codes.append("\"");
                        codes.append(flagCode);
                        codes.append("\"");
                        if (i < size - 1) {
                            codes.append(",");
                        }
                    }
                }
                String message = String.format("{\n" +
                        "   \"type\":\"favStocks\",\n" +
                        "     \"params\":{\n" +
                        "            \"codes\":[%s]\n" +
                        "}}", codes.toString());
                String url = buildInteractiveUrl(message);
                LogTool.debug("webview", "url = " + url);
                params.put("codes", new JSONArray("[" + codes.toString() + "]"));
                if (webView != null) {
                    webView.loadUrl(url);
                    JSHookAop.loadUrl(webView, url);
                }
            } else {
                String url = String.format("javascript:interactiveHandle('%s')", "{\n" +
                        "   \"type\":\"favStocks\",\n" +
                        "     \"params\":{\n" +
                        "            \"codes\":[]\n" +
                        "}}");
                LogTool.debug("webview", "url = " + url);
                params.put("codes", new JSONArray("[]"));
                if (webView != null) {
                    webView.loadUrl(url);
                    JSHookAop.loadUrl(webView, url);
                }
            }
            if (handler != null) {
                responseJson.put("params", params);
                handler.complete(responseJson);
            }
        } catch (Exception e) {
            LogTool.error(TAG, e.toString());
        }
    }

    public void handleSelectAccount(JSONObject jsonObject) {
        String accountList = null;
        if (jsonObject != null) {
            accountList = jsonObject.optString("loginAccountNeedReload");
        }
        Bundle bundle = new Bundle();
        bundle.putString("loginType", "select");
        bundle.putString("loginAccountNeedReload", accountList);
        UITools.intent(context, TradeAccountPasswordVerifyActivity.class, bundle);
    }

    public void handleResetPassword(JSONObject jsonObject) {
        if (UserConfig.haveTradeAccount(context)) {
            Bundle bundle = new Bundle();
            if (currAccountId == null) {
                bundle.putString("accountId", jsonObject.optString("accountid"));
            } else {
                bundle.putString("accountId", currAccountId);
            }
            UITools.intent(context, SettingTradePasswordActivity.class, bundle);
        } else {
            UITools.showTradeAccountLoginFragment(context);
        }
    }

    public void handleTokenExpired() {
        try {
            CustomMaterialDialog.Builder builder = new CustomMaterialDialog.Builder(context);
            builder.title(R.string.login_invalid_title).content(R.string.login_invalid_msg)
                    .positiveText(R.string.btn_determine)
                    .cancelable(false)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            onLoginInvalid();
                            CloseWebEvent closeWebEvent = new CloseWebEvent();
                            EventBus.getDefault().post(closeWebEvent);
                        }
                    }).show();
        } catch (Exception e) {
            LogTool.error(TAG, e.toString());
        }
    }

    public void handleBanAgree(JSONObject jsonObject) {
        String accountId = jsonObject.optString("accountid");
        if (TextUtils.isEmpty(accountId)) {
            return;
        }
        String accountList = UserConfig.getAccountList(context);
        if (StringUtil.isNotNullOrEmpty(accountList)) {
            ArrayList<TradeAccountModel> accountModelList = (ArrayList<TradeAccountModel>) GsonUtil.parseElement(accountList,
                    new TypeToken<ArrayList<TradeAccountModel>>() {
                    }.getType());
            if (accountModelList != null && !accountModelList.isEmpty()) {
                TradeAccountModel tradeAccountModel = null;
                for (int i = 0; i < accountModelList.size(); i++) {
                    tradeAccountModel = accountModelList.get(i);
                    if (tradeAccountModel != null && accountId.equalsIgnoreCase(tradeAccountModel.accountid)) {
                        break;
                    }
                    tradeAccountModel = null;
                }
                if (tradeAccountModel != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("account", tradeAccountModel);
                    bundle.putString("tradeAccount", tradeAccountModel.accountid);
                    UITools.intent(context, ActivityServiceAuthorization.class, bundle);
                }
            }
        }
    }

    public void ttlLogoutTradeAccount(String accountId) {
        TTLLoginPresenter.logoutTradeAccount(accountId, new IJavaResponseHandler() {
            @Override
            public void onResponseSuccess(Object data) {
                EventBus.getDefault().post(new TradeAccountLoginEvent());
                if (context instanceof WebViewWrapperActivity) {
                    ((WebViewWrapperActivity) context).finish();
                }
            }

            @Override
            public void onResponseFail(String code, String message) {
                if ("AUTH200002".equals(code)) {
                    UITools.onLoginInvalid(context, new Runnable() {
                        @Override
                        public void run() {
                            if (context instanceof WebViewWrapperActivity) {
                                ((WebViewWrapperActivity) context).finish();
                            }
                        }
                    });
                } else {
                    ToastUtil.getInstance().makeText(message, Toast.LENGTH_SHORT);
                    if (context instanceof WebViewWrapperActivity) {
                        ((WebViewWrapperActivity) context).finish();
                    }
                }
            }

            @Override
            public void onResponseFail(int code, String message) {

            }


            @Override
            public void onServerError(String message) {
                ToastUtil.getInstance().makeText(message, Toast.LENGTH_SHORT);
            }
        });
    }

    public void ttlUserLogout() {
        final Dialog dialog = ProgressDialogBuilder.buildProgressDialog(context);
        try {
            dialog.show();
        } catch (Exception e) {
            LogTool.error(TAG, e.toString());
        }
        TTLLoginPresenter.userLogout(new IJavaResponseHandler() {
            @Override
            public void onResponseSuccess(Object data) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    LogTool.error(TAG, e.toString());
                }

                UserConfig.putLoginState(false, context);
                UserConfig.clearUserConfig(context);
                LoginEvent loginEvent = new LoginEvent();
                loginEvent.state = false;
                EventBus.getDefault().post(loginEvent);

                if (context instanceof WebViewWrapperActivity) {
                    ((WebViewWrapperActivity) context).finish();
                }
            }

            @Override
            public void onResponseFail(String code, String message) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    LogTool.error(TAG, e.toString());
                }
            }

            @Override
            public void onResponseFail(int code, String message) {

            }

            @Override
            public void onServerError(String message) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    LogTool.error(TAG, e.toString());
                }
            }
        });
    }

    public void handleLogoutUser() {
        ttlUserLogout();
    }

    public void handleReloadPage() {
        if (webView != null && NetworkUtil.isNetworkConnected(AppContext.appContext)) {
            webView.reload();
        }
    }

    public void handleGetAppMsgDialog(JSONObject jsonObject, CompletionHandler handler) {
        if (jsonObject != null) {
            String pageId = jsonObject.optString("pageId");
            String stockCode = jsonObject.optString("stockCode");
            LogTool.debug("WebView", "pageId = " + pageId + ", stockCode = " + stockCode);
            sendAppDialogMsgToWeb(pageId, stockCode, webView, handler);
        }
    }

    public void onShowAlertDialog(Context context, String title, String message, final Runnable okRunnable) {
        if ((webAlertDialog != null && webAlertDialog.isShowing()) || ((Activity) context).isFinishing()) {
            return;
        }
        AlertDialogView alertDialogView = new AlertDialogView(context);
        webAlertDialog = AlertDialogBuilder.buildAlertDialog(context, alertDialogView, false);
        alertDialogView.setTitle(title);
        alertDialogView.setContent(message);
        alertDialogView.setClickRunnable(okRunnable);
        alertDialogView.setDialog(webAlertDialog);
        webAlertDialog.show();
    }


    public void handleSwipeBack(JSONObject jsonObject) {
        if (context instanceof WebViewWrapperActivity) {
            String value = jsonObject.optString("value");
            if ("0".equals(value)) {
                ((WebViewWrapperActivity) context).setSwipeBackEnable(false);
            } else {
                ((WebViewWrapperActivity) context).setSwipeBackEnable(true);
            }
        }
    }


    public void handleClosePage() {
        if (context instanceof WebViewWrapperActivity) {
            ((WebViewWrapperActivity) context).finish();
        }
    }


    public void handleMaintenance(JSONObject jsonObject) {
        String message = jsonObject.optString("message");
        UITools.onExchangeHealthCheck(context, message, new Runnable() {
            @Override
            public void run() {
                if ("web".equals(gobackType)) {
                    if (webView.canGoBack()) {
                        WebView view = webView;
                        String url = "javascript:goBack()";
                        view.loadUrl(url);
                        JSHookAop.loadUrl(view, url);
                    } else {
                        if (context instanceof WebViewWrapperActivity) {
                            ((WebViewWrapperActivity) context).finish();
                        }
                    }
                } else {
                    if (context instanceof WebViewWrapperActivity) {
                        ((WebViewWrapperActivity) context).finish();
                    }
                }
            }
        });

    }


    public void handleRouterback(JSONObject jsonObject) {
        gobackType = jsonObject.optString("type");
        if (context instanceof WebViewWrapperActivity) {
            ((WebViewWrapperActivity) context).setGobackType(gobackType);
        }
    }

    public void handleOpenPageOldVersion(JSONObject jsonObject) {
        String title = jsonObject.optString("title");
        String url = jsonObject.optString("url");
        String summary = jsonObject.optString("summary");
        String profileId = jsonObject.optString("id");
        String imgUrl = jsonObject.optString("img");
        String sideMenu = jsonObject.optString("category");

        String isFavorite = "0";

        String moreShare = jsonObject.optString("share");
        String closeIcon = jsonObject.optString("close_icon");
        UITools.intentWebWrapperActivity(context, sideMenu, title, summary, imgUrl, url, profileId, isFavorite, "collect", moreShare, null, closeIcon);
    }

    public void handleOpenpdf(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        String referUrl = jsonObject.optString("refer_url");
        if (TextUtils.isEmpty(referUrl)) {
            return;
        }

        String abis = Build.CPU_ABI;
        if (abis.toLowerCase().contains("x86")) {
            return;
        }

        if (pdfDownloadManager == null) {
            pdfDownloadManager = new PdfDownloadManager((Activity) context);
        } else {
            pdfDownloadManager.initPdfDownloadDialog((Activity) context);
        }
        String title = jsonObject.optString("refer_title");
        String fileName = jsonObject.optString("fileName");
        String requestMethod = jsonObject.optString("requestMethod");
        String share = jsonObject.optString("share");
        pdfDownloadManager.showDownloadProgressDialog(referUrl, title, fileName, requestMethod, share);
    }

    public void handleOpenFile(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        String referUrl = jsonObject.optString("refer_url");
        String fileType = jsonObject.optString("fileType");
        if (TextUtils.isEmpty(referUrl)) {
            return;
        }

        if ("pdf".equalsIgnoreCase(fileType)) {
            handleOpenpdf(jsonObject);
        } else {
            try {
                Intent urlIntent = new Intent(Intent.ACTION_VIEW);
                urlIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                urlIntent.setData(Uri.parse(referUrl));
                context.startActivity(urlIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void handleOpenPage(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        String link = jsonObject.optString("link");
        if (TextUtils.isEmpty(link)) {
            return;
        }
        if (System.currentTimeMillis() - lastOpenPageTime < 500 && link.equals(lastOpenPageUrl)) {
            return;
        }
        lastOpenPageTime = System.currentTimeMillis();
        lastOpenPageUrl = link;
        String targetPageStr = null;
        if (link.contains("zyapp")) {
            targetPageStr = UrlUtil.getPort(link);
        } else if (link.contains("zyaction")) {
            targetPageStr = UrlActionUtil.getPort(link);
        }
        if ("page".equalsIgnoreCase(targetPageStr) && !TextUtils.isEmpty(currAccountId)) {
            if (link.contains("?")) {
                link = link + "&accountid=" + currAccountId;
            } else {
                link = link + "?accountid=" + currAccountId;
            }
        }
        String isNeedClose = jsonObject.optString("close");
        String extra = jsonObject.optString("extra");
        String sourcePageTitle = jsonObject.optString("prePageName");
        String targetPageTitle = jsonObject.optString("targetPageTitle");
        if (!TextUtils.isEmpty(sourcePageTitle) && !TextUtils.isEmpty(targetPageTitle)) {
            IntentConfig.nativeIntent(context, link, sourcePageTitle, targetPageTitle);
        } else {
            IntentConfig.nativeIntent(context, link);
        }
        if (!TextUtils.isEmpty(extra) && context instanceof WebViewWrapperActivity) {
            ((WebViewWrapperActivity) context).openPageExtra = extra;
        }
        if ("1".equals(isNeedClose)) {
            if (context != null && context instanceof WebViewWrapperActivity) {
                ((WebViewWrapperActivity) context).finish();
            }
        }
    }


    public void handleOpenStockInfo(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        try {
            Bundle bundle = new Bundle();
            if (webView.getUrl().contains("appweb/news/index.html#/home")) {
                bundle.putString("pre_page", "首页");
                bundle.putString("page_title", "个股详情");
                if (jsonObject.has("from") && "hotList".equalsIgnoreCase(jsonObject.getString("from"))) {
                    bundle.putString("Source_section", "示例热榜");
                }
            } else if (webView.getUrl().contains("/appweb/news/index.html#/hotList")) {
                bundle.putString("pre_page", "示例热榜");
                bundle.putString("page_title", "个股详情");
                bundle.putString("Source_section", "示例热榜");
            } else if (webView.getUrl().contains("/appweb/news/index.html#/information")) {
                bundle.putString("pre_page", "资讯");
                bundle.putString("page_title", "个股详情");
                if (jsonObject.has("from") && "hotList".equalsIgnoreCase(jsonObject.getString("from"))) {
                    bundle.putString("Source_section", "示例热榜");
                }
            } else {
                try {
                    if (jsonObject.has("from")) {
                        String from = jsonObject.getString("from");
                        bundle.putString("pre_page", from == null ? "" : from);
                        bundle.putString("page_title", "个股详情");
                        bundle.putString("Source_section", from == null ? "" : from);
                    }
                } catch (Exception e) {
                }
            }

            String code = jsonObject.optString("code");
            String stockFlag = "";
            String stockCode = code;
            if (code != null && code.length() > 1) {
                stockFlag = code.substring(0, 1);
                stockCode = code.substring(1, code.length());
            }
            String stockName = jsonObject.optString("name");
            String stockType = jsonObject.optString("type");
            UITools.intentStockInfo(context, stockCode, stockFlag, stockName, stockType, currAccountId, bundle);
        } catch (Exception e) {
            LogTool.error(TAG, e.toString());
        }
    }

    public void handleToast(JSONObject jsonObject) {
        String data = jsonObject.optString("data");
        ToastUtil.getInstance().makeText(data, Toast.LENGTH_SHORT);
    }


    public void handleAlertDialog(JSONObject jsonObject) {
        String title = jsonObject.optString("title");
        String message = jsonObject.optString("message");
        onShowAlertDialog(context, title, message, null);
    }

    public void loadImageUrlTask(String url) {
        HttpURLConnection conn = null;
        InputStream is = null;
        Bitmap myBitmap = null;
        try {
            String requestUrl = HostTransformManager.appHostTransform(url);
            URL aURL = new URL(requestUrl);
            conn = (HttpURLConnection) aURL.openConnection();
            ServerApiClient userAgentInstance = ServerApiClient.getInstance(AppContext.appContext);
            String userAgentTemp = userAgentInstance.getDefaultUserAgent();
            conn.setRequestProperty("User-Agent", userAgentTemp);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("GET");
            is = conn.getInputStream();
            if (is != null) {
                myBitmap = BitmapFactory.decodeStream(is);
            }
            try {
                if (is != null) {
                    is.close();
                }
                conn.disconnect();
            } catch (Exception e) {
                LogTool.error(TAG, e.getMessage());
            }
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                LogTool.error(TAG, e.getMessage());
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        if (myBitmap != null) {
            picBitmapMap.put(url, myBitmap);
        }
    }

    public void handleGetLocation(CompletionHandler completionHandler) {
        locationHandler = completionHandler;

        ArrayList<String> permissionList = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(context,
                android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(context,
                android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (permissionList.size() > 1) {
            String[] array = permissionList.toArray(new String[permissionList.size()]);
            ActivityCompat.requestPermissions((Activity) context, array, 114);
            return;
        }
        setLocationCallback();
    }


    public LocationUtil.LocationCallback getLocationCallback() {
        return locationCallback;
    }

    public void setLocationCallback() {
        if (locationCallback == null) {
            locationCallback = new LocationUtil.LocationCallback() {
                @Override
                public void onGetLocation(String locationInfo) {
                    pushLocationInfo(locationInfo);
                }
            };
        }
        LocationUtil.getInstance().setLocationCallback(locationCallback);
    }

    public void pushLocationInfo(String locationInfo) {
        try {
            if (locationInfo == null || "".equals(locationInfo)) {
                locationInfo = "{}";
            }
            JSONObject responseJson = new JSONObject();
            responseJson.put("type", "locationInfo");
            String encodeLocation = Base64.encode(locationInfo.getBytes("UTF-8"));
            LogTool.debug(TAG, "locationInfo = " + locationInfo);
            JSONObject obj = new JSONObject();
            obj.put("info", encodeLocation);
            responseJson.put("params", obj);
            if (locationHandler != null) {
                locationHandler.setProgressData(responseJson);
            } else {
                String locationInfoUrl = String.format("javascript:interactiveHandle('%s')", responseJson.toString());
                LogTool.debug(TAG, "locationInfoUrl = " + locationInfoUrl);
                webView.loadUrl(locationInfoUrl);
                JSHookAop.loadUrl(webView, locationInfoUrl);
            }
        } catch (Exception e) {
            LogTool.error(TAG, e.toString());
        }
    }

    public void handleGetAppSetting(CompletionHandler handler) {
        String lang = LanguageUtil.getCurrentLanguageFlag();
        String isDarkTheme = AppConfig.getThemeSetting() + "";
        int riseDropSetting = AppConfig.getRiseDropSetting(AppContext.appContext);
        if (handler != null) {
            try {
                JSONObject responseJson = new JSONObject();
                responseJson.put("type", "appSetting");
                JSONObject obj = new JSONObject();
                obj.put("changesetting", riseDropSetting == 0 ? "red" : "green");
                obj.put("language", lang);
                obj.put("isDarkTheme", isDarkTheme);
                responseJson.put("params", obj);
                handler.complete(responseJson);
            } catch (Exception e) {
                LogTool.error(TAG, e.toString());
            }
        } else {
            String message = String.format("{\n" +
                    "   \"type\": \"appSetting\",\n" +
                    "   \"params\": {\n" +
                    "      \"changesetting\" : \"%s\",\n" +
                    "      \"language\" :      \"%s\",\n" +
                    "      \"isDarkTheme\" :      \"%s\"\n" +
                    "   }\n" +
                    "}", riseDropSetting == 0 ? "red" : "green", lang, isDarkTheme);

            String url = String.format("javascript:interactiveHandle('%s')", message);
            webView.loadUrl(url);
            JSHookAop.loadUrl(webView, url);
        }
    }

    public void handleGetBatchMetadata(JSONObject jsonObject, CompletionHandler handler) {
        Context context = AppContext.appContext;
        try {
            JSONArray keys = jsonObject.getJSONArray("keys");
            if (keys == null || keys.length() <= 0) {
                return;
            }

            int len = keys.length();
            JSONObject tempJsonObj = new JSONObject();
            for (int i = 0; i < len; i++) {
                String key = keys.get(i).toString();
                String value = AppConfig.getMetadata(context, key);
                tempJsonObj.put(key, value);
            }

            String res = Base64.encode(tempJsonObj.toString().getBytes("UTF-8"));
            if (handler != null) {
                JSONObject tempJson = new JSONObject();
                tempJson.put("type", "batchMetadata");
                JSONObject tempJsonObj1 = new JSONObject();
                tempJsonObj1.put("metadata", res);
                tempJson.put("params", tempJsonObj1);

                handler.complete(tempJson);
            } else {
                String message = String.format("{\n" +
                        "   \"type\": \"batchMetadata\",\n" +
                        "   \"params\": {\n" +
                        "      \"metadata\" : \"%s\"\n" +
                        "   }\n" +
                        "}", res);

                String url = String.format("javascript:interactiveHandle('%s')", message);
                webView.loadUrl(url);
                JSHookAop.loadUrl(webView, url);

                LogTool.debug("metadata", "url -> " + url);
            }
        } catch (Exception e) {
            LogTool.error("metadata", "exception -> " + e.toString());
        }
    }

    public void handleGetMetadata(JSONObject jsonObject, CompletionHandler handler) {
        String key = jsonObject.optString("key");
        Context context = AppContext.appContext;
        if (!TextUtils.isEmpty(key)) {
            String value = AppConfig.getMetadata(context, key);
            if (handler != null) {
                try {
                    JSONObject responseJson = new JSONObject();
                    responseJson.put("type", "metadata");
                    JSONObject obj = new JSONObject();
                    obj.put("key", key);
                    obj.put("value", value);
                    responseJson.put("params", obj);
                    handler.complete(responseJson);
                } catch (Exception e) {
                    LogTool.error(TAG, e.toString());
                }
            } else {
                String message = String.format("{\n" +
                        "   \"type\": \"metadata\",\n" +
                        "   \"params\": {\n" +
                        "      \"key\" : %s,\n" +
                        "      \"value\" : %s\n" +
                        "   }\n" +
                        "}", JSONObject.quote(key), value);

                String url = buildInteractiveUrl(message);
                webView.loadUrl(url);
                JSHookAop.loadUrl(webView, url);

                LogTool.debug("metadata", "url -> " + url);
            }
        }
    }

    public void handleSetMetadata(JSONObject jsonObject) {
        Context context = AppContext.appContext;
        String key = jsonObject.optString("key");
        if (!TextUtils.isEmpty(key)) {
            try {
                JSONObject value = jsonObject.getJSONObject("value");
                String temp = "{}";
                if (value != null) {
                    temp = value.toString();
                }
                AppConfig.setMetadata(context, key, temp);

                if ("marketRoleMap".equals(key)) {
                    try {
                        JSONObject json = new JSONObject();
                        json.put("marketRoleMap", value);
                        if (TextUtils.isEmpty(currAccountId)) {
                            TradeAccountModel defaultAccountModel = UserConfig.getDefaultAccount(context);
                            if (defaultAccountModel != null) {
                                currAccountId = defaultAccountModel.accountid;
                                setCurrentAccountId(currAccountId);
                            }
                        }
                        AppConfig.setMetadata(context, "market_" + currAccountId, json.toString());
                        MarketRoleEvent evt = new MarketRoleEvent();
                        evt.accountId = currAccountId;
                        EventBus.getDefault().post(evt);
                    } catch (Exception e) {
                        LogTool.error(TAG, e.toString());
                    }
                }
            } catch (Exception e) {
                try {
                    JSONArray value = jsonObject.getJSONArray("value");
                    String temp = "{}";
                    if (value != null) {
                        temp = value.toString();
                    }
                    AppConfig.setMetadata(context, key, temp);
                } catch (Exception e1) {
                    try {
                        String temp;
                        String value = jsonObject.getString("value");
                        if (!TextUtils.isEmpty(value)) {
                            temp = "\"" + value + "\"";
                        } else {
                            temp = "{}";
                        }
                        AppConfig.setMetadata(context, key, temp);

                        if ("usstock_nasdaq_basic_upgrade".equals(key)) {// 美股Nasdaq Basic行情
                            try {
                                String decodedData = new String(Base64.decode(value));
                                JSONObject valueJson = new JSONObject(decodedData);
                                int type = valueJson.optInt("type");
                                if (type == 1 || type == 2) {
                                    String tempAccountId = UserConfig.getUserID(AppContext.appContext);
                                    if (!TextUtils.isEmpty(tempAccountId) && tempAccountId.equals(valueJson.optString("userId"))) {
                                        AppConfig.setSwitch("US_STOCK_UPGRADE" + tempAccountId, true);
                                        AppConfig.setSwitch("US_STOCK_UPGRADE_CLOSE" + tempAccountId, true);

                                        USQuotationUpgradeCloseEvent event = new USQuotationUpgradeCloseEvent();
                                        EventBus.getDefault().post(event);

                                        // 更改本地权限类型
                                        WebSocketDataHandler.getInstance().setCurrQrc(InitConnect.QotRightCtrl.QOT_RIGHT_CTRL_REQ_HIGHEST);

                                        // 重置websocket
                                        YLWebSocketManager.getInstance().close();
                                    }
                                    return;
                                }
                                if (valueJson.optInt("type") == 0) {
                                    AppConfig.setSwitch("US_STOCK_UPGRADE" + valueJson.optString("userId"), false);
                                }
                            } catch (Exception e2) {
                                LogTool.error(TAG, e2.toString());
                            }
                        } else if ("hkstock_lv2_basic_upgrade".equals(key)) {// 港股LV2行情
                            try {
                                String decodedData = new String(Base64.decode(value));
                                JSONObject valueJson = new JSONObject(decodedData);
                                int type = valueJson.optInt("type");
                                if (type == 1) {
                                    String tempAccountId = UserConfig.getUserID(AppContext.appContext);
                                    if (!TextUtils.isEmpty(tempAccountId) && tempAccountId.equals(valueJson.optString("userId"))) {
                                        AppConfig.setSwitch("HK_STOCK_UPGRADE" + tempAccountId, true);

                                        HKQuotationUpgradeCloseEvent event = new HKQuotationUpgradeCloseEvent();
                                        EventBus.getDefault().post(event);

                                        // 更改本地权限类型
                                        WebSocketDataHandler.getInstance().setCurrQrc(InitConnect.QotRightCtrl.QOT_RIGHT_CTRL_REQ_HIGHEST);

                                        // 重置websocket
                                        YLWebSocketManager.getInstance().close();
                                    }
                                } else if (valueJson.optInt("type") == 0) {
                                    AppConfig.setSwitch("HK_STOCK_UPGRADE" + valueJson.optString("userId"), false);
                                }
                            } catch (Exception e2) {
                                LogTool.error(TAG, e2.toString());
                            }
                        }
                    } catch (Exception e2) {
                        LogTool.error(TAG, e2.toString());
                    }
                }
            }
        }
    }


    public void handleGetMetadataCache(JSONObject jsonObject) {
        try {
            String key = jsonObject.optString("key");
            if (!TextUtils.isEmpty(key)) {
                if (cacheMetadataMap == null) {
                    cacheMetadataMap = new HashMap<>();
                }
                String value = cacheMetadataMap.get(key);
                String message = String.format("{\n" +
                        "   \"type\": \"cacheMetadata\",\n" +
                        "   \"params\": {\n" +
                        "      \"key\" : %s,\n" +
                        "      \"value\" : %s\n" +
                        "   }\n" +
                        "}", JSONObject.quote(key), value);

                String url = buildInteractiveUrl(message);
                webView.loadUrl(url);
                JSHookAop.loadUrl(webView, url);

                LogTool.debug("metadata", "url -> " + url);
            }
        } catch (Exception e) {
            LogTool.error(TAG, e.toString());
        }
    }

    public void handleSetMetadataCache(JSONObject jsonObject) {
        if (jsonObject == null) return;
        if (cacheMetadataMap == null) {
            cacheMetadataMap = new HashMap<>();
        }
        String key = jsonObject.optString("key");
        if (!TextUtils.isEmpty(key)) {
            try {
                JSONObject value = jsonObject.getJSONObject("value");
                String temp = "{}";
                if (value != null) {
                    temp = value.toString();
                }
                if (cacheMetadataMap == null) {
                    cacheMetadataMap = new HashMap<>();
                }
                cacheMetadataMap.put(key, temp);
            } catch (Exception e) {
                try {
                    JSONArray value = jsonObject.getJSONArray("value");
                    String temp = "{}";
                    if (value != null) {
                        temp = value.toString();
                    }
                    cacheMetadataMap.put(key, temp);
                } catch (Exception e1) {
                    try {
                        String temp;
                        String value = jsonObject.getString("value");
                        if (!TextUtils.isEmpty(value)) {
                            temp = "\"" + value + "\"";
                        } else {
                            temp = "{}";
                        }
                        cacheMetadataMap.put(key, temp);
                    } catch (Exception e2) {
                        LogTool.error(TAG, e.toString());
                    }
                }
            }
        }
    }


    public void handleGetHostIp(final JSONObject jsonObject, final CompletionHandler completionHandler) {
        if (jsonObject == null) {
            return;
        }
        final JSONArray hostList = jsonObject.optJSONArray("hostList");
        if (hostList != null && hostList.length() > 0) {
            StatisticsHelper.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    try {

                        List<Map<String, String>> ipList = new ArrayList<>();
                        for (int i = 0; i < hostList.length(); i++) {
                            try {
                                String urlString = hostList.getString(i);
                                URL url = new URL(urlString);
                                String hostString = url.getHost();
                                Map<String, String> item = new HashMap<>();
                                item.put(urlString, NetworkUtil.getInetAddress(hostString));
                                ipList.add(item);
                            } catch (Exception e) {
                                LogTool.error(TAG, e.toString());
                            }
                        }

                        if (completionHandler != null) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("type", "IpFromHost");

                            JSONObject paramObj = new JSONObject();
                            paramObj.put("ipList", GsonUtil.toJson(ipList));
                            jsonObject.put("params", paramObj);

                            completionHandler.complete(jsonObject);
                        } else {
                            String message = String.format("{\n" +
                                            "   \"type\": \"IpFromHost\",\n" +
                                            "   \"params\":{\n" +
                                            "          \"ipList\": %s" +
                                            "}\n" +
                                            "}"
                                    , GsonUtil.toJson(ipList));


                            final String response = buildInteractiveUrl(message);
                            webView.post(new Runnable() {
                                @Override
                                public void run() {
                                    WebView view = webView;
                                    String url = response;
                                    view.loadUrl(url);
                                    JSHookAop.loadUrl(view, url);
                                    LogTool.debug(TAG, "response = " + response);
                                }
                            });
                        }
                    } catch (Exception e) {
                        LogTool.error(TAG, e.toString());
                    }
                }
            });
        }
    }

    public void handleGetDomains(CompletionHandler handler) {
        try {
            final String message = String.format("{\n" +
                    "  \"type\": \"getDomains\",\n" +
                    "  \"params\": {\n" +
                    "     \"value\" : \"%s\"\n" +
                    "  }\n" +
                    "}", "" + Base64.encode(AppConfig.getMetadata(AppContext.appContext, ServerApiConstants.URL_HOST_TRANSFORM).getBytes("UTF-8")));
            if (handler != null) {
                handler.complete(message);

            } else {
                String url = String.format("javascript:interactiveHandle('%s')", message);
                webView.loadUrl(url);
                JSHookAop.loadUrl(webView, url);
            }
        } catch (Exception e) {
            LogTool.error(TAG, e.toString());
        }
    }

    public void handleExchangeSession(CompletionHandler handler) {
        updateSession(handler);
    }


    public void getMessageCenterUnReadCount(CompletionHandler handler) {
        try {
            int unReadCount = UnReadNumManager.messageCenterNum.num;
            JSONObject data = new JSONObject();
            data.put("unReadCount", unReadCount);
            JSONObject obj = new JSONObject();
            obj.put("type", "getMessageCenterUnReadCount");
            obj.put("params", data);
            if (handler != null) {
                handler.complete(obj);

            } else {
                String message = String.format("javascript:interactiveHandle('%s')", obj);
                webView.loadUrl(message);
                JSHookAop.loadUrl(webView, message);
            }
            LogTool.debug(TAG, "getMessageCenterUnReadCount() url = " + url);

        } catch (Exception e) {
            LogTool.error(TAG, "H5获取消息中心总的未读数, 出错了" + e);
        }
    }


    public void playFloatingVideo(JSONObject paramJson) {
        // 判断是否有悬浮框的权限,M以上权限判断
        if (Build.VERSION.SDK_INT >= 23) {
            if (Settings.canDrawOverlays(AppContext.appContext)) {
                if (paramJson == null) {
                    return;
                }
                String videoUrl = paramJson.optString("videoUrl");
                if (TextUtils.isEmpty(videoUrl)) {
                    return;
                }
                String coverImageUrl = paramJson.optString("coverImageUrl");
                String pageUrl = paramJson.optString("pageUrl");
                boolean isLivePlay = paramJson.optBoolean("isLive", false);
                int videoPosition = paramJson.optInt("videoPosition", 0);

                Bundle bundle = new Bundle();
                bundle.putString("coverImageUrl", coverImageUrl);
                bundle.putString("videoUrl", videoUrl);
                bundle.putString("pageUrl", pageUrl);
                bundle.putBoolean("isLive", isLivePlay);
                bundle.putInt("videoPosition", videoPosition);

                Intent intent = new Intent(context, FloatingVideoService.class);
                intent.putExtras(bundle);
                context.startService(intent);

                ((Activity) context).finish();
            } else {
                new CustomMaterialDialog.Builder(context)
                        .title(R.string.tip_request_permission)
                        .content(R.string.tip_open_floating_permission)
                        .positiveText(R.string.btn_goto_setting)
                        .negativeText(R.string.btn_cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                        Uri.parse("package:" + AppContext.appContext.getPackageName()));
                                ((Activity) context).startActivityForResult(intent, 9);
                                dialog.dismiss();
                            }
                        }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();

                playFloatingVideoJson = paramJson;
            }
        }
    }

    public void dealPlayFloatingVideoPermissionResult() {
        if (Build.VERSION.SDK_INT >= 23 && playFloatingVideoJson != null) {
            if (Settings.canDrawOverlays(AppContext.appContext)) {
                playFloatingVideo(playFloatingVideoJson);
                playFloatingVideoJson = null;
            }
        }
    }

    public void playVideo(JSONObject jsonObject) {
        Uri urls = Uri.parse(jsonObject.optString("url"));
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.setDataAndType(urls, "video/*");
        context.startActivity(it);

    }

    public void previewImages(JSONObject jsonObject, CompletionHandler handler) throws JSONException {
        Intent intent = new Intent(context, PreviewImagesActivity.class);

        JSONArray jsonArray = (JSONArray) jsonObject.get("images");
        int currentIndex = (int) jsonObject.get("currentIndex");
        intent.putExtra("currentIndex", currentIndex);
        Gson gson = new Gson();
        ArrayList<String> imageList = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<String>>() {
        }.getType());
        SavePicUAdress.getInstance().setImageList(imageList);
        ((Activity) context).startActivityForResult(intent, 7);
    }


    public void handleTransferVideo(JSONObject jsonObject) {
        mParamsUpLoadFileJson = jsonObject;

        ArrayList<String> permissionList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= 33) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.READ_MEDIA_IMAGES);
            }
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.READ_MEDIA_VIDEO);
            }
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.READ_MEDIA_AUDIO);
            }
        } else {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        if (AppConfig.getPrivacyStatement()) {
            if (permissionList.size() > 0) {
                String[] array = permissionList.toArray(new String[permissionList.size()]);
                ActivityCompat.requestPermissions((Activity) context, array, 113);
                return;
            }
            uploadVideo(mParamsUpLoadFileJson);
        }
    }

    public void uploadVideo() {
        if (mParamsUpLoadFileJson != null) {
            uploadVideo(mParamsUpLoadFileJson);
        }
    }

    private void uploadVideo(JSONObject jsonObject) {
        mTransferVideoParamObject = jsonObject;
        String format = "video/*";
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        //部分手机拉起系统的相册只显示图片，过滤掉了除图片以外的所有的文件
        String mBrand = Build.BRAND;
        if (mBrand.equalsIgnoreCase("HUAWEI") ||
                mBrand.equalsIgnoreCase("samsung") ||
                mBrand.equalsIgnoreCase("oppo") ||
                mBrand.equalsIgnoreCase("vivo") ||
                mBrand.equalsIgnoreCase("honor")) {
            ((Activity) context).startActivityForResult(intent, 8);
        } else if (mBrand.equalsIgnoreCase("xiaomi")) {
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, format);
            ((Activity) context).startActivityForResult(Intent.createChooser(intent, AppContext.appContext.getString(R.string.text_customer_service_select_video_tips)), 8);
        } else {
            Intent getImageByDoc = new Intent(Intent.ACTION_GET_CONTENT);
            getImageByDoc.addCategory(Intent.CATEGORY_OPENABLE);
            getImageByDoc.setType(format);
            ((Activity) context).startActivityForResult(Intent.createChooser(getImageByDoc, AppContext.appContext.getString(R.string.text_customer_service_select_video_tips)), 8);
        }
    }


    public void dealUploadVideoResult(Intent data) {
        String result = null;
        try {
            //初始化资源变量
            if (mVideoPathMap == null) {
                mVideoPathMap = new HashMap<>();
            }
            final String videoId = "Android" + System.currentTimeMillis();
            Uri mUri = data.getData();

            //拿到视频的地址
            if (Build.BRAND.equalsIgnoreCase("xiaomi")) {
                int sdkInt = Build.VERSION.SDK_INT;
                if (sdkInt == 32 || sdkInt == 31) {
                    result = getRealPathFromURI(Uri.parse(mUri.toString()));
                } else {
                    result = getRealPathFromURI(Uri.parse(Uri.decode(mUri.toString())));
                }
            } else {
                result = getRealPathFromURI(Uri.parse(Uri.decode(mUri.toString())));
            }

            if (StringUtil.isNullOrEmpty(result)) {
                ToastUtil.getInstance().makeText(R.string.text_customer_service_select_video_faild_tips);
                return;
            }

            //创建file
            File file = new File(result);

            //MediaMetadataRetriever
            MediaMetadataRetriever mMediaMetadataRetriever = new MediaMetadataRetriever();

            //获取第一帧图像的bitmap对象
            Bitmap bitmap = null;
            try {
                mMediaMetadataRetriever.setDataSource(file.getAbsolutePath());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    bitmap = mMediaMetadataRetriever.getScaledFrameAtTime(500 * 1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, 105, 105);
                }
            } finally {
                mMediaMetadataRetriever.release();
            }
            if (bitmap == null) {
                return;
            }
            //判断文件大小是否超过25
            double size = FileUtil.getFileOrFilesSize(result, 3);
            if (size > 25) {
                ToastUtil.getInstance().makeText(R.string.text_customer_service_upload_video_tips, Toast.LENGTH_SHORT);
                return;
            }

            //将bitmap转换成base64码
            String shotData = "data:image/png;base64," + Base64Util.bitmaptoString(bitmap);
            JSONObject object = new JSONObject();
            //通知H5视频发送中
            try {
                object.put("type", "uploadVideo");
                if (mTransferVideoParamObject == null) {
                    mTransferVideoParamObject = new JSONObject();
                }
                mTransferVideoParamObject.put("status", "sending");
                mTransferVideoParamObject.put("videoId", videoId);
                mTransferVideoParamObject.put("shot", shotData);
                object.put("params", mTransferVideoParamObject);
                String url = buildInteractiveUrl(object.toString());
                webView.loadUrl(url);
                JSHookAop.loadUrl(webView, url);
                handleWebEvent(object);
                mTransferVideoParamObject.remove("shot");
                mTransferVideoParamObject.remove("videoId");
                mTransferVideoParamObject.remove("status");
            } catch (JSONException e) {
                LogTool.error(TAG, e.toString());
                LogTool.error("WebViewWrapperActivity", "发送图片第一帧错误" + e.toString());
            }
            //调用七牛上传视频
            mVideoPathMap.put(videoId, result);
            uploadVideoFile(result, videoId);
        } catch (Exception e) {
            ToastUtil.getInstance().makeText(R.string.text_customer_service_select_video_faild_tips);
            LogTool.error(TAG, "处理视频文件出错：" + e);
        }
    }

    public String getRealPathFromURI(Uri uri) {
        String path;
        try {
            path = Base64.ContentUriUtil.getPath(context, uri);
        } catch (Exception e) {
            LogTool.error(TAG, e.toString());
            path = null;
        }
        return path;
    }

    public void reUploadVideo(String videoId) {
        if (mVideoPathMap != null) {
            uploadVideoFile(mVideoPathMap.get(videoId), videoId);
        }
    }


    private void uploadVideoFile(String path, final String videoId) {
        try {
            final File file = new File(path);
            LinkedHashMap<String, Object> bodyParams = new LinkedHashMap();
            //转JSON串
            Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
            String json = mGson.toJson(bodyParams);
            RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), json);
            HttpResponseHandler responseCallBack = new HttpResponseHandler() {
                @Override
                public void onResponseSuccess(String statusCode, JsonElement response) {
                    JsonObject res = response.getAsJsonObject();
                    if (res.get("success").getAsBoolean()) {
                        String uploadToken = res.get("token").getAsString();
                        final String serverAddress;
                        if (com.melledex.zytx.utils.log.LogTool.DEBUG) {
                            int serviceSetting = AppConfig.getServerAddressSetting(AppContext.appContext);
                            serverAddress = ServerApiConstants.ServiceSettingEnum.getServiceSettingEnum(serviceSetting).hostDesc.toLowerCase();
                        } else {
                            serverAddress = ServerApiConstants.ServiceSettingEnum.PROD.hostDesc.toLowerCase();
                        }
                        UploadManager uploadManager = new UploadManager();
                        uploadManager.put(file, SerialUtil.getSerial() + System.currentTimeMillis(), uploadToken, new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                // 七牛的回调函数
                                try {
                                    //Java端接收到返回的数据回调JS端修改视频的状态
                                    if (info.statusCode == 200) {
                                        String url;

                                        if (com.melledex.zytx.utils.log.LogTool.DEBUG) {
                                            int serviceSetting = AppConfig.getServerAddressSetting(AppContext.appContext);
                                            if (serviceSetting == ServerApiConstants.ServiceSettingEnum.PROD.hostIndex
                                                    || serviceSetting == ServerApiConstants.ServiceSettingEnum.PRE.hostIndex) {
                                                url = "https://cdn.broker.example/" + key;
                                            } else {
                                                // 测试环境的视频从对应环境的服务器下载
                                                url = "http://web-" + serverAddress + ".broker.example/" + key;
                                            }
                                        } else {
                                            url = "https://cdn.broker.example/" + key;
                                        }
                                        notifyUploadVideoStatus(videoId, "success", url);
                                    } else {
                                        //上传失败回调JS修改发送状态图片
                                        notifyUploadVideoStatus(videoId, "fail", null);
                                    }
                                } catch (Exception e) {
                                    LogTool.info(TAG, e.toString());
                                }
                            }
                        }, null);
                    }
                }

                @Override
                public void onResponseFail(int resCode, String errorCode, JsonElement errors) {
                    notifyUploadVideoStatus(videoId, "fail", null);
                }

                @Override
                public void onServerError(int statusCode, String errorMsg) {
                    notifyUploadVideoStatus(videoId, "fail", null);
                }
            };
            responseCallBack.setUseSynchronousMode(true);
            ServerApiClient.getInstance(context).doPostAbsoluteUrl(
                    null,
                    ServerApiConstants.KAPIHostForWeb + ServerApiConstants.URL_CUSTOMER_SERVICE_GETTOKEN,
                    this,
                    requestBody,
                    responseCallBack);
        } catch (Exception e) {
            LogTool.error(TAG, e.toString());
        }
    }


    /** Tells the page the video's upload status; url, the uploaded video's address, only with success. */
    private void notifyUploadVideoStatus(String videoId, String status, String url) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("type", "uploadVideo");
            if (mTransferVideoParamObject == null) {
                mTransferVideoParamObject = new JSONObject();
            }
            mTransferVideoParamObject.put("status", status);
            mTransferVideoParamObject.put("videoId", videoId);
            if (url != null) {
                mTransferVideoParamObject.put("url", url);
            }
            jo.put("params", mTransferVideoParamObject);
            handleWebEvent(jo);
            final String message = buildInteractiveUrl(jo.toString());
            webView.post(new Runnable() {
                @Override
                public void run() {
                    WebView view = webView;
                    view.loadUrl(message);
                    JSHookAop.loadUrl(view, message);
                }
            });
            mTransferVideoParamObject.remove("status");
            mTransferVideoParamObject.remove("videoId");
            if (url != null) {
                mTransferVideoParamObject.remove("url");
            }
        } catch (Exception e) {
            LogTool.info(TAG, e.toString());
        }
    }

    public void handleOptionFavStockUpdate(String type, JSONObject jsonObject) {
        String codeString = jsonObject.optString("code");
        JSONArray codes = jsonObject.optJSONArray("codes");
        if (codes == null || codes.length() == 0) {
            if (!TextUtils.isEmpty(codeString)) {
                optionFavStock(type, codeString);
            }
            return;
        }
        HashSet<String> deleteInTxStockList = new HashSet<>();
        DeleteMultiStockEvent deleteMultiStockEvent = new DeleteMultiStockEvent();
        boolean isAdd = false;
        boolean isDel = false;
        boolean updateOptional = false;

        String userID = UserConfig.getUserID(AppContext.appContext);
        List<MultiStockOrFundModel> multiStockOrFundModels = null;
        if (!TextUtils.isEmpty(userID)) {
            multiStockOrFundModels = new ArrayList<>();
        }

        for (int i = 0; i < codes.length(); i++) {
            String flagCode = codes.optString(i);
            if (TextUtils.isEmpty(flagCode)) {
                continue;
            }
            String stockFlag = "";
            String stockCode = flagCode;
            if (flagCode.length() > 1) {
                stockFlag = flagCode.substring(0, 1);
                stockCode = flagCode.substring(1, flagCode.length());
            }
            if ("addFavStock".equalsIgnoreCase(type)) {
                long totalCount = CustomStockDaoHelper.queryTotalCount(AppContext.appContext);
                if (totalCount >= 500L) {
                    ToastUtil.getInstance().makeText(R.string.text_custom_stock_max);
                    break;
                }
                CustomStockDaoHelper.insertCustomStock(AppContext.appContext, "", stockCode, stockFlag, "");
                isAdd = true;
                updateOptional = true;
            } else if ("removeFavStock".equalsIgnoreCase(type)) {
                String codeWithFlag = stockFlag + stockCode;
                deleteInTxStockList.add(codeWithFlag);
                if (multiStockOrFundModels != null) {
                    MultiStockOrFundModel stockOrFundModel = new MultiStockOrFundModel();
                    stockOrFundModel.code = stockCode;
                    stockOrFundModel.market = stockFlag;
                    stockOrFundModel.type = 0; //股票
                    multiStockOrFundModels.add(stockOrFundModel);
                }

                DeleteMultiStockEvent.DeleteStock deleteStock = new DeleteMultiStockEvent.DeleteStock();
                deleteStock.code = stockCode;
                deleteStock.flag = stockFlag;
                deleteMultiStockEvent.codes.add(deleteStock);

                CustomStockDaoHelper.deleteByKeyInTx(AppContext.appContext, deleteInTxStockList);
                isDel = true;
                updateOptional = true;
            }
        }

        if (updateOptional) {
            CustomStockSortEvent customStockSortEvent = new CustomStockSortEvent();
            customStockSortEvent.isNeedUpdateServer = true;
            if ("removeFavStock".equalsIgnoreCase(type)) {
                EventBus.getDefault().post(deleteMultiStockEvent);
                CustomStockSortOrDelEvent event = new CustomStockSortOrDelEvent();
                event.fromMarket = "ALL";
                event.action = "delete";
                EventBus.getDefault().post(event);

                if (multiStockOrFundModels != null && multiStockOrFundModels.size() > 0) {
                    CustomGroupPresenter.getInstance().deleteMultiStockOrFund(multiStockOrFundModels, userID);
                }
                customStockSortEvent.isNeedUpdateServer = false;
            }
            EventBus.getDefault().post(customStockSortEvent);

            if (isAdd) {
                CustomStockPresenter.getInstance().setOptionStocksHasAdded();
            }
            if (isDel) {
                CustomStockPresenter.getInstance().setOptionStocksHasDeleted();
            }
        }
    }

    public void copy(Object msg, CompletionHandler completionHandler) {
        // 获取剪贴板管理服务
        try {
            JSONObject paramObject = new JSONObject(String.valueOf(msg));
            String str = paramObject.getString("text");
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("", str);
            cm.setPrimaryClip(mClipData);
            ToastUtil.getInstance().makeText("已复制至剪切板", Toast.LENGTH_SHORT);
        } catch (Exception e) {
            LogTool.error(TAG, e.toString());
        }
    }

    public void sendEmail(Object msg, CompletionHandler completionHandler) {
        try {
            JSONObject paramObject = new JSONObject(String.valueOf(msg));
            String sendTo = paramObject.getString("sendto");
            if (TextUtils.isEmpty(sendTo)) {
                return;
            }
            Uri uri = Uri.parse("mailto:" + sendTo);
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.text_select_emailapp)));
        } catch (Exception e) {
            LogTool.error(TAG, e.toString());
        }
    }

    public void sendAppMsgToWeb(String nearTag) {
        if (System.currentTimeMillis() - lastSendMsgTime < 1500) {
            return;
        }
        lastSendMsgTime = System.currentTimeMillis();
        try {
            URL aURL = new URL(url);
            String host = aURL.getHost();
            String path = aURL.getPath();
            String params = "";
            try {
                params = url.substring(url.indexOf(path, url.indexOf(host) + host.length()) + path.length(), url.length());
            } catch (Exception e) {

            }
            String pageId = host + path + params;
            LogTool.debug("WebView", "pageId = " + pageId);
            AppMsgModel appMsgModel = AppMsgManager.getInstance().checkAppMsg(pageId, false, false, nearTag, null);
            JSONObject responseJson = new JSONObject();
            responseJson.put("type", "needShowMessageList");
            if (appMsgModel != null) {
                Gson gson = new Gson();
                String messageObject = Base64.encode(gson.toJson(appMsgModel).getBytes("UTF-8"));
                List<String> messages = new ArrayList<>();
                messages.add(messageObject);
                responseJson.put("params", new JSONArray(messages));
                String message = String.format("{\n" +
                        "   \"type\": \"needShowMessageList\",\n" +
                        "   \"params\": %s\n" +
                        "}", gson.toJson(messages));
                String url = String.format("javascript:interactiveHandle('%s')", message);
                webView.loadUrl(url);
                JSHookAop.loadUrl(webView, url);
                LogTool.debug("WebView", url);

            } else {
                String message = String.format("{\n" +
                        "   \"type\": \"needShowMessageList\",\n" +
                        "   \"params\": %s\n" +
                        "}", "[]");
                String url = String.format("javascript:interactiveHandle('%s')", message);
                webView.loadUrl(url);
                JSHookAop.loadUrl(webView, url);
                responseJson.put("params", new JSONArray());
            }
            handleWebEvent(responseJson);
        } catch (Exception e) {
            LogTool.error(TAG, e.toString());
        }
    }

    public void setAmountEyeStatus(JSONObject jsonObject) {
        String value = jsonObject.optString("value");
        if ("1".equals(value)) {
            if (!AppConfig.getSwitch("eye_status", true)) {
                AppConfig.setSwitch("eye_status", true);
                EventBus.getDefault().post(new EyeStatusChangeEvent());
            }
        } else {
            if ("0".equals(value) && AppConfig.getSwitch("eye_status", true)) {
                AppConfig.setSwitch("eye_status", false);
                EventBus.getDefault().post(new EyeStatusChangeEvent());
            }
        }
    }

    public void sendAmountEyeStatusToWeb() {
        try {
            String message = String.format("{\n" +
                    "   \"type\": \"amountEyeStatus\",\n" +
                    "   \"params\": {\n" +
                    "      \"value\" : %s\n" +
                    "   }\n" +
                    "}", AppConfig.getSwitch("eye_status", true) ? "1" : "0");
            String url = String.format("javascript:interactiveHandle('%s')", message);
            webView.loadUrl(url);
            JSHookAop.loadUrl(webView, url);

            LogTool.debug(TAG, "url -> " + url);
        } catch (Exception e) {
            LogTool.error(TAG, e.toString());
        }
    }

    public void handleWeixinmoments(JSONObject jsonObject) {
        String thumbUrl = jsonObject.optString("img"); //缩略图 url
        String desc = jsonObject.optString("summary"); //摘要
        String title = jsonObject.optString("title"); //标题
        String jumpUrl = jsonObject.optString("url");//跳转地址
        ShareTools.getInstance().shareWebPage((Activity) context, ShareTools.Channel.WEIXINTL, jumpUrl, title, desc, thumbUrl);
    }

    public void handleWeixinfriend(JSONObject jsonObject) {
        String thumbUrl = jsonObject.optString("img"); //缩略图 url
        String desc = jsonObject.optString("summary"); //摘要
        String title = jsonObject.optString("title"); //标题
        String jumpUrl = jsonObject.optString("url");//跳转地址
        ShareTools.getInstance().shareWebPage((Activity) context, ShareTools.Channel.WEIXIN, jumpUrl, title, desc, thumbUrl);
    }

    public void handleShare(JSONObject obj) {

        String thumbUrl = obj.optString("img"); //缩略图 url
        String desc = obj.optString("summary"); //摘要
        String title = obj.optString("title"); //标题
        String jumpUrl = obj.optString("url");//跳转地址
        new ShareDialogFragment().showShareWebPage(((FragmentActivity) context).getSupportFragmentManager(), title, desc, thumbUrl, jumpUrl);
    }

    public boolean checkCameraPermission() {
        int res = ContextCompat.checkSelfPermission(context, android.Manifest.permission.CAMERA);
        if (res == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    public void handleTakeAlbumPhoto(JSONObject jsonObject, CompletionHandler completionHandler) {
        String responseCode = "takeAlbumPhoto";
        if (completionHandler != null) {
            try {
                ArrayList<String> permissionList = new ArrayList<>();
                if (Build.VERSION.SDK_INT >= 33) {
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                        permissionList.add(Manifest.permission.READ_MEDIA_IMAGES);
                    }
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED) {
                        permissionList.add(Manifest.permission.READ_MEDIA_VIDEO);
                    }
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        permissionList.add(Manifest.permission.READ_MEDIA_AUDIO);
                    }
                } else {
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    }
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                }
                if (permissionList.size() > 0) {
                    String[] array = permissionList.toArray(new String[permissionList.size()]);
                    ActivityCompat.requestPermissions((Activity) context, array, 111);
                    return;
                }

                completionHandlerMap.put(responseCode, completionHandler);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_PICK);//Pick an item from the data
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");//从所有图片中进行选择
                ((Activity) context).startActivityForResult(intent, 21);

            } catch (Exception e) {
                LogTool.error(TAG, e.toString());
            }
        }
    }


    public void pushPhotoToWeb(String responseCode, String image) {
        CompletionHandler completionHandler = completionHandlerMap.get(responseCode);
        if (completionHandler != null) {
            try {
                JSONObject data = new JSONObject();
                data.put("image", image);
                completionHandler.complete(data);
                completionHandlerMap.remove(responseCode);
            } catch (Exception e) {
                LogTool.error(TAG, e.toString());
            }
        }
    }

    /**
     * 申请摄像头权限
     */
    public void webApplyCameraPermission() {
        String[] arr = {android.Manifest.permission.CAMERA};
        String[] array = arr;
        ActivityCompat.requestPermissions((Activity) context, array, 110);
    }

    public void handleTakePhoto(JSONObject jsonObject, CompletionHandler completionHandler) {
        String responseCode = "takePhoto";
        if (completionHandler != null) {
            try {
                ArrayList<String> permissionList = new ArrayList<>();
                if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(android.Manifest.permission.CAMERA);
                }
                if (permissionList.size() > 0) {
                    String[] array = permissionList.toArray(new String[permissionList.size()]);
                    ActivityCompat.requestPermissions((Activity) context, array, 111);
                    return;
                }

                completionHandlerMap.put(responseCode, completionHandler);

                String type = jsonObject.optString("from");
                String isPhotoBack = jsonObject.optString("value");
                if ("KH".equals(type)) {
                    Intent intent = new Intent(context, TakeIDPhotoActivity.class);
                    if ("0".equals(isPhotoBack)) {
                        intent.putExtra("isPhotoBack", true);
                    }
                    ((Activity) context).startActivityForResult(intent, 20);
                }
            } catch (Exception e) {
                LogTool.error(TAG, e.toString());
            }
        }
    }

    public void notifyH5RecordAudioASRPermissionResult(int result) {
        try {
            if (webView != null) {
                JSONObject data = new JSONObject();
                data.put("result", result);

                JSONObject obj = new JSONObject();
                obj.put("type", "recordAudioASRPermissionResult");
                obj.put("params", data);
                String message = String.format("javascript:interactiveHandle('%s')", obj);
                webView.loadUrl(message);
                JSHookAop.loadUrl(webView, message);
                LogTool.debug(TAG, "申请麦克风/录音权限后，将申请结果传给H5 = " + message);
            }
        } catch (Exception e) {
            LogTool.error(TAG, "申请麦克风/录音权限后，将申请结果传给H5，出错了：" + e);
        }
    }

    public void requestASRRecordAudioPermission() {
        try {
            ArrayList<String> permissionList = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.RECORD_AUDIO);
            }

            if (permissionList.size() > 0) {
                String[] array = permissionList.toArray(new String[permissionList.size()]);
                ActivityCompat.requestPermissions((Activity) context, array, 115);
                return;
            }

            notifyH5RecordAudioASRPermissionResult(1);

        } catch (Exception e) {
            LogTool.error(TAG, "实时语音识别，H5通知端申请麦克风/录音权限，出错了：" + e);
        }
    }

    public void setCustomerServiceAsrStatus(JSONObject jsonObject) {
        try {
            int asrStatus = jsonObject.optInt("asrStatus");
            LogTool.error(TAG, "H5通知端打开/关闭，实时语音识别, asrStatus = " + asrStatus);
            if (1 == asrStatus) {
                TencentQCloudASRUtil.getInstance().startASR();

            } else if (2 == asrStatus) {
                TencentQCloudASRUtil.getInstance().stopASR();

            } else if (3 == asrStatus) {
                TencentQCloudASRUtil.getInstance().releaseASR();

            }
        } catch (Exception e) {
            LogTool.error(TAG, "H5通知端打开/关闭，实时语音识别, 出错了" + e);
        }
    }

    public void setAllMessageRead() {
        if (AppConfig.getPrivacyStatement()) {
            NIMClient.getService(MsgService.class).clearAllUnreadCount();
        }

    }

    public void setMarkMessagesReadInsession(JSONObject jsonObject) {
        if (!AppConfig.getPrivacyStatement()) {
            return;
        }
        String sessionId = jsonObject.optString("sessionId");
        String accid = jsonObject.optString("teamId");
        String[] accountids = GsonUtil.parseElement(sessionId, String[].class);
        String[] teamids = GsonUtil.parseElement(accid, String[].class);
        if (accountids != null) {
            NIMClient.getService(MsgService.class).clearUnreadCount(accountids[0], SessionTypeEnum.P2P);
        } else if (teamids != null) {
            NIMClient.getService(MsgService.class).clearUnreadCount(teamids[0], SessionTypeEnum.Team);
        }
    }

    public void handleScreenshots() {
        if (System.currentTimeMillis() - lastClickShareTime < 1500) {
            return;
        }
        lastClickShareTime = System.currentTimeMillis();
        GlobalScreenShot screenShot = new GlobalScreenShot(context);
        FrameLayout rootView = (FrameLayout) ((FragmentActivity) context).getWindow().findViewById(android.R.id.content);
        screenShot.takeScreenshot(rootView, new GlobalScreenShot.OnScreenShotCallback() {
            @Override
            public void onScreenShotComplete(Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                new ShareDialogFragment().showSharePicture(((FragmentActivity) context).getSupportFragmentManager(), null);
            }
        }, true, true);
    }

    public void notificationConfig(JSONObject jsonObject) {
        try {
            boolean hideNotification = Boolean.parseBoolean(jsonObject.optString("hideNotification"));
            SharedPreferenceUtils.putBoolean("yunxin_hideNotification", hideNotification, AppContext.appContext);
        } catch (Exception e) {
            LogTool.error(TAG, e.toString());
        }
    }

    public void savePic(JSONObject jsonObject) {
        final String url = jsonObject.optString("url");
        final String base64 = jsonObject.optString("base64");
        picBitmapMap = new HashMap<>();
        if (!TextUtils.isEmpty(url)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    loadImageUrlTask(url);
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }

                    ArrayList<String> permissionList = new ArrayList<>();
                    if (Build.VERSION.SDK_INT >= 33) {
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                            permissionList.add(Manifest.permission.READ_MEDIA_IMAGES);
                        }
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED) {
                            permissionList.add(Manifest.permission.READ_MEDIA_VIDEO);
                        }
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                            permissionList.add(Manifest.permission.READ_MEDIA_AUDIO);
                        }
                    } else {
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                        }
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                    }
                    if (permissionList.size() > 0) {
                        String[] array = permissionList.toArray(new String[permissionList.size()]);
                        ActivityCompat.requestPermissions((Activity) context, array, 111);
                        return;
                    }

                    try {
                        Bitmap myBitmap = picBitmapMap.get(url);
                        FileUtil.addBitmapToAlbumAndGetPath(context, myBitmap);
                        ToastUtil.getInstance().makeIconText(R.drawable.icon_im_save_success, AppContext.appContext.getString(R.string.text_save_im_pic_success));
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.getInstance().makeIconText(R.drawable.icon_im_save_fail, AppContext.appContext.getString(R.string.text_save_im_pic_fail));
                    }
                }
            }).start();
        } else if (!TextUtils.isEmpty(base64)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    loadImageBase64Task(base64);
                    if (TextUtils.isEmpty(base64)) {
                        return;
                    }

                    ArrayList<String> permissionList = new ArrayList<>();
                    if (Build.VERSION.SDK_INT >= 33) {
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                            permissionList.add(Manifest.permission.READ_MEDIA_IMAGES);
                        }
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED) {
                            permissionList.add(Manifest.permission.READ_MEDIA_VIDEO);
                        }
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                            permissionList.add(Manifest.permission.READ_MEDIA_AUDIO);
                        }
                    } else {
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                        }
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                    }
                    if (permissionList.size() > 0) {
                        String[] array = permissionList.toArray(new String[permissionList.size()]);
                        ActivityCompat.requestPermissions((Activity) context, array, 111);
                        return;
                    }

                    try {
                        Bitmap myBitmap = picBitmapMap.get(HashUtil.MD5.md5(base64));
                        FileUtil.addBitmapToAlbumAndGetPath(context, myBitmap);
                        ToastUtil.getInstance().makeIconText(R.drawable.icon_im_save_success, AppContext.appContext.getString(R.string.text_save_im_pic_success));
                    } catch (Exception e) {
                        ToastUtil.getInstance().makeIconText(R.drawable.icon_im_save_fail, AppContext.appContext.getString(R.string.text_save_im_pic_fail));
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }
}
