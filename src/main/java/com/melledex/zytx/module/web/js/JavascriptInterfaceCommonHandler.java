/*
 * Receives a JSON text message from a web page, reads its "type" and optional "params" object, and
 * acts on it through one if-else chain. Type names are matched without regard to case. Most types
 * are passed straight to the JavascriptInterfaceHandler delegate. A few are handled inline:
 * closing or stepping back in the page, opening a new web wrapper page, posting an event, calling
 * the TTS utility singleton, and sending values back to the page by loading a
 * javascript:interactiveHandle(...) URL into the WebView. The constructor sets the context,
 * WebView, start URL, account id and delegate, and release() clears the context, WebView and
 * delegate; url and currAccountId are left in place.
 */
package com.melledex.zytx.module.web.js;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.event.web.StartPlayVideoEvent;
import com.melledex.zytx.module.main.MainActivity;
import com.melledex.zytx.module.main.news.audio_play.TencentQCloudTtsUtil;
import com.melledex.zytx.module.main.trade.db.CustomFundDaoHelper;
import com.melledex.zytx.module.main.trade.db.CustomStockDaoHelper;
import com.melledex.zytx.module.web.ui.WebViewWrapperActivity;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.UITools;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * js接口分发
 */
public class JavascriptInterfaceCommonHandler {

    /**
     * Log tag for the catch block at the end of commonHandler; the audio branches log under their
     * own literal tag instead.
     */
    private static final String TAG = "JavascriptInterfaceCommonHandler";
    /**
     * Used to start MainActivity, to open new wrapper pages and to finish the page; it is finished
     * only when it is a WebViewWrapperActivity. Cleared by release().
     */
    private Context context;
    private WebView webView;
    /**
     * Start URL given at construction. The "back" handling compares the WebView's current URL with
     * it, ignoring case, to decide whether to close the page instead of going back.
     */
    private String url;
    /**
     * Put into the Bundle under "accountid" when a "page"/"open" message opens a new wrapper page.
     * It can be replaced later through setCurrentAccountId.
     */
    private String currAccountId;
    /**
     * Delegate that receives most message types; it is released and set to null by release().
     */
    private JavascriptInterfaceHandler javascriptInterfaceHandler;

    /**
     * Stores the references exactly as given; nothing is checked or copied here.
     */
    public JavascriptInterfaceCommonHandler(Context context, WebView webView, String url, String currAccountId, JavascriptInterfaceHandler jsHandler) {
        this.context = context;
        this.webView = webView;
        this.url = url;
        this.currAccountId = currAccountId;
        this.javascriptInterfaceHandler = jsHandler;
    }

    /**
     * The message must be the text of a JSON object. Text that does not parse throws, and the
     * catch below logs it, so nothing else happens. A missing "type" reads as "" and matches no
     * branch. Branches that read params directly, such as "login", "reUploadVideo", "views",
     * "page"/"open" and the audio setters, throw NullPointerException when "params" is absent, and
     * that too ends in the catch. Branches that only forward params pass the null on to the
     * delegate.
     */
    public void commonHandler(String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);

            // optString gives "" for a missing key, so a message with no type falls through every
            // branch with no effect.
            String type = jsonObject.optString("type");
            // optJSONObject gives null when "params" is missing or is not an object, for example
            // when it is a string.
            JSONObject params = jsonObject.optJSONObject("params");

            // Order decides the outcome: the first type that matches wins. The specific "page"
            // sub-types (close, token, back) and "views" with sub-type openpdf are tested before
            // the general "page" and "views" branches further down, so those later branches only
            // see the other sub-types.
            if ("user".equalsIgnoreCase(type) || "loginUser".equalsIgnoreCase(type)) {
                //用户登录
                javascriptInterfaceHandler.handleLoginUser();
            } else if ("logoutUser".equalsIgnoreCase(type)){
                //退出登录
                javascriptInterfaceHandler.handleLogoutUser();
            } else if ("loginExchange".equalsIgnoreCase(type)){
                //登录交易账户
                javascriptInterfaceHandler.handleLoginExchange();
            } else if ("logoutExchange".equalsIgnoreCase(type) || "logout".equalsIgnoreCase(type)) {
                //退出交易账户
                javascriptInterfaceHandler.handleLogoutExchange(params);
            } else if ("routerback".equalsIgnoreCase(type)) {
                //返回操作
                javascriptInterfaceHandler.handleRouterback(params);
            } else if ("login".equalsIgnoreCase(type)) {
                //登录数据回传
                if(!TextUtils.isEmpty(params.optString("data"))){
                    // The login data is forwarded only when params.data is non-empty; optString
                    // returns "" for a missing key, so a message without "data" is dropped with no
                    // reply.
                    javascriptInterfaceHandler.handleUserLogin(params);
                }
            } else if ("exchangeSession".equalsIgnoreCase(type)) {
                //h5请求终端端以获取token、session等信息
                javascriptInterfaceHandler.handleExchangeSession(null);
            } else if ("token".equalsIgnoreCase(type)) {
                //h5请求终端获取token
                javascriptInterfaceHandler.handleGetToken(null);
            } else if ("tokenExpired".equalsIgnoreCase(type)) {
                //token已失效
                javascriptInterfaceHandler.handleTokenExpired();
            } else if ("closeICON".equalsIgnoreCase(type)) {
                //关闭icon
                javascriptInterfaceHandler.handleCloseICON();
            } else if ("page".equalsIgnoreCase(type) && params != null && "close".equalsIgnoreCase(params.optString("type"))) {
                //关闭页面
                if (context instanceof WebViewWrapperActivity) {
                    ((WebViewWrapperActivity) context).finish();
                }
            } else if ("page".equalsIgnoreCase(type) && params != null && "token".equalsIgnoreCase(params.optString("type"))) {
                //将token回传给h5
                String url = String.format("javascript:interactiveHandle('%s')",
                        String.format("{\"type\":\"token\",\"params\": {\"token\":\"%s\"}}", UITools.encodeAllUrlParams(UserConfig.getUserToken(AppContext.appContext))));
                // Loading a javascript: URL runs interactiveHandle in the current page with a JSON
                // string argument of the form {"type":"token","params": {"token":"…"}}. The token
                // goes through UITools.encodeAllUrlParams before it is placed between the quotes.
                // The same URL is then passed to JSHookAop.loadUrl, as in every reply branch of
                // this method.
                webView.loadUrl(url);
                JSHookAop.loadUrl(webView,url);
            } else if ("page".equalsIgnoreCase(type) && params != null && "back".equalsIgnoreCase(params.optString("type"))) {
                //webView可以回退时，回到首页或特定页面则关闭，否则后退
                if (webView.canGoBack()) {
                    // Because && binds tighter than ||, this condition reads as (start URL
                    // non-null and equal to the current URL, ignoring case) OR (current URL
                    // contains the fixed host string). Example: the page opened at A, went on to B
                    // and came back to A. canGoBack() is true, but the current URL equals A, so
                    // the page closes instead of stepping back.
                    if (this.url != null && this.url.equalsIgnoreCase(webView.getUrl())
                            || webView.getUrl().contains("pages.tmall.com")) {
                        // When no MainActivity instance exists, one is started before the wrapper
                        // finishes, so the main screen is opened as this page closes.
                        if (MainActivity.getInstance() == null) {
                            context.startActivity(new Intent(context, MainActivity.class));
                        }
                        // Only a WebViewWrapperActivity context is finished. With any other
                        // context this branch may start MainActivity, but no activity is closed.
                        if (context instanceof WebViewWrapperActivity) {
                            ((WebViewWrapperActivity) context).finish();
                        }
                    } else {
                        // Not at the start URL or the fixed host, so the WebView steps back one
                        // entry in its own history.
                        webView.goBack();
                    }
                } else {
                    // There is no history to go back to, so this takes the same close path as the
                    // start-URL case above.
                    if (MainActivity.getInstance() == null) {
                        context.startActivity(new Intent(context, MainActivity.class));
                    }
                    if (context instanceof WebViewWrapperActivity) {
                        ((WebViewWrapperActivity) context).finish();
                    }
                }
            } else if ("openpdf".equalsIgnoreCase(type) || ("views".equalsIgnoreCase(type) && params != null && "openpdf".equalsIgnoreCase(params.optString("type")))) {
                //浏览pdf文件
                javascriptInterfaceHandler.handleOpenpdf(params);
            }else if ("openFile".equalsIgnoreCase(type) ){
                javascriptInterfaceHandler.handleOpenFile(params);
            } else if ("share".equalsIgnoreCase(type)) {
                //分享
                javascriptInterfaceHandler.handleShare(params);
            } else if ("weixinfriend".equalsIgnoreCase(type)) {
                //分享给好友
                javascriptInterfaceHandler.handleWeixinfriend(params);
            } else if ("weixinmoments".equalsIgnoreCase(type)) {
                //分享给朋友圈
                javascriptInterfaceHandler.handleWeixinmoments(params);
            } else if ("upgrade".equalsIgnoreCase(type)) {
                //检查更新
                javascriptInterfaceHandler.handleUpgrade();
            } else if ("menu".equalsIgnoreCase(type)) {
                //原生按钮
                javascriptInterfaceHandler.handleMenu(jsonObject);
            } else if ("rightTextButton".equalsIgnoreCase(type)) {
                //右侧功能按钮
                javascriptInterfaceHandler.handleSetRightTextButton(params);
            } else if ("rightImageButton".equalsIgnoreCase(type)) {
                //右侧功能按钮
                javascriptInterfaceHandler.handleSetRightImgButton(params);
            } else if ("hideAccountHeader".equalsIgnoreCase(type)) {
                //隐藏账户信息栏
                javascriptInterfaceHandler.handleHideAccountHeader();
            } else if ("showAccountHeader".equalsIgnoreCase(type)) {
                //切换到账户信息栏
                javascriptInterfaceHandler.handleShowAccountHeader(params);
            } else if ("showTitle".equalsIgnoreCase(type)) {
                //切换title
                javascriptInterfaceHandler.handleShowTitle(params);
            } else if ("banAgree".equalsIgnoreCase(type)) {
                javascriptInterfaceHandler.handleBanAgree(params);
            } else if ("swipeBack".equalsIgnoreCase(type)) {
                //设置是否可以左滑返回webview上一页
                javascriptInterfaceHandler.handleSwipeBack(params);
            } else if ("getAppSetting".equalsIgnoreCase(type)) {
                javascriptInterfaceHandler.handleGetAppSetting(null);
            } else if ("setAppSetting".equalsIgnoreCase(type)) {
                javascriptInterfaceHandler.handleSetAppSetting(params);
            } else if ("toggleMenu".equalsIgnoreCase(type)) {
                javascriptInterfaceHandler.handleToggleMenu();
            } else if ("changeAccount".equalsIgnoreCase(type)) {
                javascriptInterfaceHandler.handleChangeAccount(params);
            } else if ("sharePic".equalsIgnoreCase(type)) {
                javascriptInterfaceHandler.handlesharePic(params);
            } else if ("calendar".equalsIgnoreCase(type)) {
                javascriptInterfaceHandler.handleCalendar(params);
            } else if ("screenshots".equalsIgnoreCase(type)) {
                javascriptInterfaceHandler.handleScreenshots();
            } else if ("setMetadata".equalsIgnoreCase(type)) {
                javascriptInterfaceHandler.handleSetMetadata(params);
            } else if ("getMetadata".equalsIgnoreCase(type)) {
                javascriptInterfaceHandler.handleGetMetadata(params, null);
            } else if ("getBatchMetadata".equalsIgnoreCase(type)) {
                javascriptInterfaceHandler.handleGetBatchMetadata(params, null);
            } else if ("maintenance".equalsIgnoreCase(type)) {
                javascriptInterfaceHandler.handleMaintenance(params);
            } else if ("loginExchangeGuide".equalsIgnoreCase(type)) {
                javascriptInterfaceHandler.handleLoginExchangeGuide(params);
            } else if ("alertDialog".equalsIgnoreCase(type)) {
                javascriptInterfaceHandler.handleAlertDialog(params);
            } else if ("imgQuality".equalsIgnoreCase(type)) {
                javascriptInterfaceHandler.setImgQuality(params);
            } else if ("showCustomerServiceInfo".equalsIgnoreCase(type)) {
                javascriptInterfaceHandler.handleShowCustomerDialog();
            } else if ("changedPassword".equalsIgnoreCase(type)) {
                javascriptInterfaceHandler.showPasswordChangeDialog();
            } else if ("getSessionCenterDeviceId".equalsIgnoreCase(type)) {
                javascriptInterfaceHandler.getSessionCenterAccId(null);
            } else if ("markAllMessagesRead".equalsIgnoreCase(type)) {
                javascriptInterfaceHandler.setAllMessageRead();
            } else if ("getUnReadFromSessionId".equalsIgnoreCase(type)) {
                javascriptInterfaceHandler.getUnReadFromSessionId(params, null);
            } else if ("getMessageCenterUnReadCount".equalsIgnoreCase(type)) {
                javascriptInterfaceHandler.getMessageCenterUnReadCount(null);
            } else if ("markMessagesReadInSession".equalsIgnoreCase(type)) {
                javascriptInterfaceHandler.setMarkMessagesReadInsession(params);
            } else if ("getNetworkStatus".equalsIgnoreCase(type)) {
                javascriptInterfaceHandler.pushNetworkStatus(null);
            } else if ("openNotificationPermission".equalsIgnoreCase(type)) {
                javascriptInterfaceHandler.openNotificationPermission();
            } else if ("getCheckNotificationPermission".equalsIgnoreCase(type)) {
                javascriptInterfaceHandler.checkNotificationPermission(null);
            } else if ("getUserInfo".equalsIgnoreCase(type)) {
                javascriptInterfaceHandler.getUserInfo(null);
            } else if ("setNotificationConfig".equalsIgnoreCase(type)) {
                javascriptInterfaceHandler.notificationConfig(params);
            } else if ("savePic".equalsIgnoreCase(type)) {
                javascriptInterfaceHandler.savePic(params);
            } else if ("previewImages".equalsIgnoreCase(type)) {
                javascriptInterfaceHandler.previewImages(params, null);
            } else if ("getStockQuoType".equalsIgnoreCase(type)) {
                javascriptInterfaceHandler.stockQuoTypeCallback(null);
            } else if ("subscribeStockData".equalsIgnoreCase(type)) {
                javascriptInterfaceHandler.subscribeStockDataCallBack(params);
            } else if ("webviewSetting".equalsIgnoreCase(type)) {
                javascriptInterfaceHandler.handleWebviewSetting(params);
            } else if ("getCustomerServiceNum".equalsIgnoreCase(type)) {
                javascriptInterfaceHandler.getCustomerServiceNum(null);
            } else if ("uploadVideo".equalsIgnoreCase(type)) {
                javascriptInterfaceHandler.handleTransferVideo(params);
            } else if ("reUploadVideo".equalsIgnoreCase(type)) {
                // get() throws when "videoId" is missing, which ends in the catch. toString() also
                // accepts numeric ids, so 42 becomes "42".
                String videoId = params.get("videoId").toString();
                javascriptInterfaceHandler.reUploadVideo(videoId);
            } else if ("timeToPopUpMessage".equalsIgnoreCase(type)) {
                javascriptInterfaceHandler.handleTimeToPopUpMessage(params);
            } else if ("playVideo".equalsIgnoreCase(type)) {
                javascriptInterfaceHandler.playVideo(params);
            } else if ("playFloatingVideo".equalsIgnoreCase(type)) {
                javascriptInterfaceHandler.playFloatingVideo(params);
            } else if ("startPlayVideo".equalsIgnoreCase(type)) {
                // Posts a new, empty StartPlayVideoEvent on the default EventBus; any subscriber
                // to that event acts on it, and no reply is sent to the page.
                StartPlayVideoEvent event = new StartPlayVideoEvent();
                EventBus.getDefault().post(event);
            } else if ("statusBarInfo".equalsIgnoreCase(type)) {
                //H5获取状态栏的高度
                String url = String.format("javascript:interactiveHandle('%s')",
                        String.format("{\"type\":\"statusBarInfo\",\"params\": {\"height\":\"%s\"}}"
                                , "" + DeviceManager.px2dip(AppContext.appContext, DeviceManager.getStatusBarHeight(AppContext.appContext))));
                // The height sent back is DeviceManager.px2dip applied to the status bar height,
                // turned into a string and placed in params.height of a "statusBarInfo" reply.
                webView.loadUrl(url);
                JSHookAop.loadUrl(webView,url);
            }else if ("favStockInfos".equalsIgnoreCase(type)) {
                //h5请求终端获取自选股收藏信息
                String url = String.format("javascript:interactiveHandle('%s')",
                        String.format("{\"type\":\"favStockInfos\",\"params\": {\"infos\":\"%s\"}}", CustomStockDaoHelper.queryAllStockByBase64()));
                // infos is the string returned by CustomStockDaoHelper.queryAllStockByBase64,
                // placed between the quotes of the reply as it is.
                webView.loadUrl(url);
                JSHookAop.loadUrl(webView,url);
            }else if ("favFundInfos".equalsIgnoreCase(type)) {
                //h5请求终端获取自选基金收藏信息
                String url = String.format("javascript:interactiveHandle('%s')",
                        String.format("{\"type\":\"favFundInfos\",\"params\": {\"infos\":\"%s\"}}", CustomFundDaoHelper.queryAllFundByBase64()));
                // Same reply shape as the stock branch, filled from
                // CustomFundDaoHelper.queryAllFundByBase64.
                webView.loadUrl(url);
                JSHookAop.loadUrl(webView,url);
            }else if ("webDidFinish".equalsIgnoreCase(type)) {
                //h5页面加载成功
                javascriptInterfaceHandler.handleLoadWebPageFinish();
            }else if ("getLocationInfo".equalsIgnoreCase(type)) {
                javascriptInterfaceHandler.handleGetLocation(null);
            } else if ("setNewsPlayList".equalsIgnoreCase(type) && params != null) {
                // params != null is part of this branch's condition, so a setNewsPlayList message
                // without params matches no branch and is ignored. The audio branches log through
                // LogTool.error under a fixed tag string.
                LogTool.error("WebViewWrapperActivity", "H5传给端音频数据");
                TencentQCloudTtsUtil.getInstance().handleH5AudioData(webView, params.optString("newsPlayList"));
            } else if ("setAudioStatus".equalsIgnoreCase(type)) {
                LogTool.error("WebViewWrapperActivity", "终端和H5互相通知音频的播放状态");
                // A missing "status" or "newsId" reaches the utility as "", because optString
                // fills in the empty string.
                TencentQCloudTtsUtil.getInstance().handleH5SetAudioStatus(params.optString("status"), params.optString("newsId"));
            } else if ("getAudioStatus".equalsIgnoreCase(type)) {
                LogTool.error("WebViewWrapperActivity", "H5获取端当前的音频播放状态");
                // Asks the TTS utility to report its current play status, passing null as the
                // argument.
                TencentQCloudTtsUtil.getInstance().notifyH5AudioPlayStatus(null);
            } else if ("setAudioRate".equalsIgnoreCase(type)) {
                LogTool.error("WebViewWrapperActivity", "H5通知端设置音频播放倍速");
                // The rate is passed as text; a missing "value" arrives as "".
                TencentQCloudTtsUtil.getInstance().H5SetAudioRate(params.optString("value"));
            } else if ("isPortraitVideo".equalsIgnoreCase(type)) {
                // optString turns a number into text, so both "1" and 1 select portrait. Anything
                // else, including "true", "0" or a missing value, selects landscape.
                if ("1".equals(params.optString("value"))) {
                    javascriptInterfaceHandler.setVideoOrientation(true);
                } else {
                    javascriptInterfaceHandler.setVideoOrientation(false);
                }
            } else if ("getDomains".equalsIgnoreCase(type)) {
                javascriptInterfaceHandler.handleGetDomains(null);
            } else if ("exchange".equalsIgnoreCase(type)) {
                //跳转交易目标页面
                javascriptInterfaceHandler.handleIntentTrade(params);
            } else if ("views".equalsIgnoreCase(type)) {
                //旧版开放页面，需要兼容
                if ("open".equalsIgnoreCase(params.optString("type"))) {
                    // Only the "open" sub-type is acted on here; "openpdf" was taken by the
                    // earlier branch, and any other sub-type is ignored.
                    javascriptInterfaceHandler.handleOpenPageOldVersion(params);
                }

            } else if ("toast".equalsIgnoreCase(type)){
                javascriptInterfaceHandler.handleToast(params);
            } else if ("stock".equalsIgnoreCase(type)){
                javascriptInterfaceHandler.handleOpenStockInfo(params);
            } else if ("expired".equalsIgnoreCase(type)){
                //账户过期
                javascriptInterfaceHandler.handleAccountExpired(params);
            } else if("selectAccount".equalsIgnoreCase(type)){
                //选择账户
                javascriptInterfaceHandler.handleSelectAccount(params);
            } else if("resetPassword".equalsIgnoreCase(type)){
                //重置密码
                javascriptInterfaceHandler.handleResetPassword(params);
            } else if("page".equalsIgnoreCase(type)){
                // close, token and back were handled by earlier branches, so only "open" acts
                // here; any other sub-type does nothing.
                if ("open".equalsIgnoreCase(params.optString("type"))){
                    //页面标题
                    String title = params.optString("title");
                    //页面地址
                    String url = params.optString("url");
                    //是否有分享功能
                    String shareFlag = params.optString("share");
                    // Always false for pages opened through this branch.
                    boolean independent = false;
                    //是否有右上角菜单
                    boolean toolbar = !"0".equals(params.optString("toolbar"));
                    //是否有关闭ICON标志
                    boolean close_icon = "1".equals(params.optString("close_icon"));
                    //是否需要下拉刷新
                    boolean pull = "1".equals(params.optString("pull"))? true: params.optBoolean("pull");

                    // pull above is true for "1", or for anything optBoolean reads as true, such
                    // as true or "true". The Bundle carries the current account id to the new
                    // page.
                    Bundle bundle = new Bundle();
                    // The id is put as it stands, and may be null if none was given.
                    bundle.putString("accountid", currAccountId);

                    // Opens a new web wrapper page with the values read above. The current page is
                    // not closed.
                    UITools.intentWebWrapperActivity(context, title, url, shareFlag, independent, toolbar, pull, close_icon, bundle);
                }

            } else if ("openPage".equalsIgnoreCase(type)){
                //开放平台页面
                javascriptInterfaceHandler.handleOpenPage(params);
            } else if ("closePage".equalsIgnoreCase(type)){
                //关闭当前页面
                javascriptInterfaceHandler.handleClosePage();
            } else if ("addFavStock".equalsIgnoreCase(type) || "removeFavStock".equalsIgnoreCase(type)){
                //收藏取消收藏
                javascriptInterfaceHandler.handleOptionFavStockUpdate(type, params);
            } else if ("getFavStocks".equalsIgnoreCase(type)){
                //查询收藏股票
                javascriptInterfaceHandler.handleGetFavStock(null);
            } else if ("addFavFund".equalsIgnoreCase(type)){
                //基金收藏
                javascriptInterfaceHandler.handleAddFavFund(params, null);
            } else if ("removeFavFund".equalsIgnoreCase(type)){
                //基金取消收藏
                javascriptInterfaceHandler.handleRemoveFavFund(params, null);
            }else if ("getFavFunds".equalsIgnoreCase(type)){
                //基金查询收藏
                javascriptInterfaceHandler.handleGetFavFund(null);
            }else if ("reloadPage".equalsIgnoreCase(type)){
                //刷新页面
                javascriptInterfaceHandler.handleReloadPage();
            }else if ("showedMessage".equalsIgnoreCase(type)){
                //记录不再显示的消息
                javascriptInterfaceHandler.handleShowMessage(params);
            }else if ("getShowMessageWithPageId".equalsIgnoreCase(type)){
                //查询不再显示的消息
                javascriptInterfaceHandler.handleShowMessageWithPageId(params, null);
            }else if ("setLoginHistory".equalsIgnoreCase(type)){
                //记录登录历史
                javascriptInterfaceHandler.handleInsertLoginHistory(params);
            }else if ("getIpFromHost".equalsIgnoreCase(type)){
                //解析域名得到IP
                javascriptInterfaceHandler.handleGetHostIp(params, null);
            }else if ("getShowDialogMessageWithPageId".equalsIgnoreCase(type)){
                //H5得到APP端消息
                javascriptInterfaceHandler.handleGetAppMsgDialog(params, null);
            }else if ("openSystemNotificationManager".equalsIgnoreCase(type)){
                //推送管理
                UITools.openSystemNotificationManager(context);
            }else if ("putCacheMetadata".equalsIgnoreCase(type)){
                //设置缓存Metadata
                javascriptInterfaceHandler.handleSetMetadataCache(params);
            }else if ("getCacheMetadata".equalsIgnoreCase(type)){
                //获取缓存Metadata
                javascriptInterfaceHandler.handleGetMetadataCache(params);
            }else if("getAmountEyeStatus".equalsIgnoreCase(type)){
                //获取金额设置状态
                javascriptInterfaceHandler.sendAmountEyeStatusToWeb();
            }else if("setAmountEyeStatus".equalsIgnoreCase(type)){
                //金额设置状态
                javascriptInterfaceHandler.setAmountEyeStatus(params);
            }else if("requestASRRecordAudioPermission".equalsIgnoreCase(type)){
                //语音转文字权限请求
                javascriptInterfaceHandler.requestASRRecordAudioPermission();
            }else if("setCustomerServiceAsrStatus".equalsIgnoreCase(type)){
                javascriptInterfaceHandler.setCustomerServiceAsrStatus(params);
            }else if("toggleRecordControlView".equalsIgnoreCase(type)){
                //语音录制UI展示或隐藏
                javascriptInterfaceHandler.toggleRecordControlView(params);
            }else if("getQotToken".equalsIgnoreCase(type)){
                //h5请求终端获取行情token
                String script = String.format("javascript:interactiveHandle('%s')",
                        String.format("{\"type\":\"qotToken\",\"params\": {\"value\":\"%s\"}}",
                                UserConfig.getQotUserToken(null)));
                // Unlike the "token" branch, the quote token is placed in the reply as returned,
                // with no encoding step. The reply type is "qotToken", not the request type.
                webView.loadUrl(script);
                JSHookAop.loadUrl(webView,script);
            }else if("setFullScreenAndStatusBarColor".equalsIgnoreCase(type)){
                //设置全面屏效果及状态栏颜色
                String color = "";
                // This branch allows a missing params: the color then stays "" and is still passed
                // on to the delegate.
                if (params != null){
                    color = params.optString("color");
                }
                javascriptInterfaceHandler.setFullScreenAndStatusBarColor(color);
            }else if("playVoiceText".equalsIgnoreCase(type)){
                //语音播报
                TencentQCloudTtsUtil.getInstance().handleH5PlayVoiceText(webView, params.optString("voiceText"));
            }
        } catch (Exception e) {
            // Every exception, whether from parsing, from a missing param or from a delegate call,
            // ends here. Only the raw message and the exception text are logged, no reply is sent
            // to the page, and nothing is thrown back to the caller.
            LogTool.error(TAG, "message = " + message + ", exception = " + e.getMessage());
        }
    }

    /**
     * Returns the delegate, which is null after release().
     */
    public JavascriptInterfaceHandler getJavascriptInterfaceHandler() {
        return javascriptInterfaceHandler;
    }

    /**
     * The delegate is released first, then the context, WebView and delegate references are set to
     * null; url and currAccountId are kept. After this, any branch that uses the delegate or the
     * WebView throws, and commonHandler catches and logs that.
     */
    public void release() {
        if (javascriptInterfaceHandler != null) {
            javascriptInterfaceHandler.release();
        }

        context = null;
        webView = null;
        javascriptInterfaceHandler = null;
    }

    /**
     * The new id is used by later "page"/"open" messages and is also forwarded to the delegate.
     * The delegate is not null-checked here, so this must not be called after release().
     */
    public void setCurrentAccountId(String currAccountId) {
        this.currAccountId = currAccountId;
        javascriptInterfaceHandler.setCurrentAccountId(currAccountId);
    }
}
