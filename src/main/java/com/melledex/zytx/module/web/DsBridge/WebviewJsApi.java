/*
 * Exposes native app features to web pages through DSBridge. Each public method is an entry point
 * that page script calls by name, passing a payload and a completion callback. Nearly every entry
 * point turns the payload into a JSONObject, sometimes tags or wraps it, and then hands it to the
 * handler reached through the injected common handler. The CompletionHandler is passed along only
 * where a result goes back to the page. Errors inside a try block are only logged, so the page
 * gets no reply for that call. The exceptions to this pattern are httpRequest, which calls
 * ServerApiClient itself, and startPlayVideo, which posts an EventBus event.
 */
package com.melledex.zytx.module.web.DsBridge;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.event.web.StartPlayVideoEvent;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.response.HttpResponseHandler;
import com.melledex.zytx.module.web.js.JavascriptInterfaceCommonHandler;
import com.google.gson.JsonElement;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

/**
 * Holds no state besides the injected handler. Apart from httpRequest and startPlayVideo, its work
 * is shaping the page payload before forwarding it, so the real behaviour of each call lives in
 * the handler it forwards to.
 */
public class WebviewJsApi {

    private static final String TAG = "WebviewJsApi";
    /**
     * Source of the handler that almost every entry point forwards to.
     * getJavascriptInterfaceHandler() is called again on each bridge call rather than stored here,
     * so each call goes to whatever object it returns at that moment. A null along that chain
     * becomes a NullPointerException, which is logged wherever the method has a try block.
     */
    private JavascriptInterfaceCommonHandler javascriptInterfaceCommonHandler;

    /**
     * No null check is made here, so a null argument only shows up later, as NullPointerExceptions
     * on the first bridge call.
     */
    public WebviewJsApi(JavascriptInterfaceCommonHandler javascriptInterfaceCommonHandler) {
        this.javascriptInterfaceCommonHandler = javascriptInterfaceCommonHandler;
    }

    /**
     * Both the parsed payload and the callback go on, so the page's reply depends on
     * handleAddFavFund completing it. String.valueOf(null) yields "null", which JSONObject
     * rejects, so a missing payload is logged and the callback is never completed.
     */
    @JavascriptInterface
    public void addFavFund(Object msg,CompletionHandler handler) {
        try {
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleAddFavFund(new JSONObject(String.valueOf(msg)),handler);
        } catch (Exception e) {
            // Logging is the only error handling here and in the other entry points: the callback
            // is left uncompleted, so a page awaiting a reply gets none.
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * Forwards to the shared favourite-stock update routine with the operation name "addFavStock"
     * as its first argument. The callback is not passed on, so the page receives no result from
     * this call.
     */
    @JavascriptInterface
    public void addFavStock(Object msg,CompletionHandler handler) {
        try {
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleOptionFavStockUpdate("addFavStock",new JSONObject(String.valueOf(msg)));
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * The payload must be JSON object text. An array, plain string or number makes the parse
     * throw, and only a log line results.
     */
    @JavascriptInterface
    public void alertDialog(Object msg,CompletionHandler handler) {
        try {
            JSONObject jsonObject = new JSONObject(String.valueOf(msg));
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleAlertDialog(jsonObject);
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * Adds type "appSetting" to the page's own object and routes it through the generic
     * handleWebEvent path. put replaces any "type" the page sent, so {"type":"x","on":true} is
     * forwarded as {"type":"appSetting","on":true}.
     */
    @JavascriptInterface
    public void appSetting(Object msg,CompletionHandler handler) {
        try {
            JSONObject taskData = new JSONObject(String.valueOf(msg));
            taskData.put("type", "appSetting");
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleWebEvent(taskData);
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * Ignores the payload entirely; only the permission request is triggered, and nothing is
     * returned to the page.
     */
    @JavascriptInterface
    public void applyCameraPermission(Object msg,CompletionHandler handler) {
        try {
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().webApplyCameraPermission();
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * The parsed payload goes through unchanged; the callback is dropped.
     */
    @JavascriptInterface
    public void banAgree(Object msg,CompletionHandler handler) {
        try {
            JSONObject jsonObject = new JSONObject(String.valueOf(msg));
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleBanAgree(jsonObject);
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * Same parse-and-forward shape. The callback is dropped, so the page cannot learn the outcome
     * through this call.
     */
    @JavascriptInterface
    public void calendar(Object msg,CompletionHandler handler) {
        try {
            JSONObject jsonObject = new JSONObject(String.valueOf(msg));
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleCalendar(jsonObject);
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * getString throws when "phone" is absent, so {} is only logged and nothing is forwarded. A
     * number such as {"phone":12345} is coerced to the string "12345".
     */
    @JavascriptInterface
    public void callPhone(Object msg,CompletionHandler handler) {
        try {
            String phoneNumber = new JSONObject(String.valueOf(msg)).getString("phone");
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleCallPhone(phoneNumber);
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * Replies with a 1/0 flag rather than a boolean: granted gives {"permission":1} and denied
     * gives {"permission":0}. This is one of the few entry points that completes the callback
     * itself instead of leaving that to the handler.
     */
    @JavascriptInterface
    public void cameraPermission(Object msg,CompletionHandler handler) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("permission",(this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().checkCameraPermission())?1:0);
            handler.complete(jsonObject);
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }



    /**
     * Forwards the parsed account payload; no reply is sent.
     */
    @JavascriptInterface
    public void changeAccount(Object msg,CompletionHandler completionHandler) {
        try {
            JSONObject jsonObject = new JSONObject(String.valueOf(msg));
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleChangeAccount(jsonObject);
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * The payload is ignored; the call only triggers the password-change dialog.
     */
    @JavascriptInterface
    public void changedPassword(Object msg,CompletionHandler completionHandler) {
        try {
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().showPasswordChangeDialog();
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * Payload-free trigger; any exception from the handler is logged.
     */
    @JavascriptInterface
    public void closeICON(Object msg,CompletionHandler handler) {
        try {
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleCloseICON();
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * Payload-free trigger for the handler's page-closing routine; nothing is sent back.
     */
    @JavascriptInterface
    public void closePage(Object msg,CompletionHandler completionHandler) {
        try {
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleClosePage();
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * Passes the raw payload and the callback without parsing and without a try block, so any
     * exception thrown here propagates into the bridge instead of being logged.
     */
    @JavascriptInterface
    public void copy(Object msg,CompletionHandler completionHandler) {
        this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().copy(msg,completionHandler);
    }

    /**
     * Forwards the parsed payload to handleIntentTrade; no reply goes to the page.
     */
    @JavascriptInterface
    public void exchange(Object msg,CompletionHandler handler) {
        try {
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleIntentTrade(new JSONObject(String.valueOf(msg)));
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * No try block. The handler receives only the callback, the payload is ignored, and any
     * exception escapes to the bridge.
     */
    @JavascriptInterface
    public void exchangeSession(Object msg,CompletionHandler handler) {
        this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleExchangeSession(handler);
    }

    /**
     * Forwards the parsed payload; an unparsable payload means handleAccountExpired never runs.
     */
    @JavascriptInterface
    public void expired(Object msg,CompletionHandler handler) {
        try {
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleAccountExpired(new JSONObject(String.valueOf(msg)));
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * The payload is ignored; the reply comes from handleGetAppSetting through the passed
     * callback.
     */
    @JavascriptInterface
    public void getAppSetting(Object msg,CompletionHandler completionHandler) {
        try {
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleGetAppSetting(completionHandler);
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * The payload and the callback both go to the handler, which is responsible for the reply. A
     * parse failure leaves the page waiting with no reply.
     */
    @JavascriptInterface
    public void getBatchMetadata(Object msg,CompletionHandler completionHandler) {
        try {
            JSONObject jsonObject = new JSONObject(String.valueOf(msg));
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleGetBatchMetadata(jsonObject,completionHandler);
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }



    /**
     * The payload is ignored; the handler reports permission state through the callback.
     */
    @JavascriptInterface
    public void getCheckNotificationPermission(Object msg,CompletionHandler handler) {
        try {
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().checkNotificationPermission(handler);
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * The payload is ignored; the callback is passed on for the handler to answer.
     */
    @JavascriptInterface
    public void getCustomerServiceNum(Object msg,CompletionHandler handler) {
        try {
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().getCustomerServiceNum(handler);
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * The payload is ignored; the handler answers through the callback.
     */
    @JavascriptInterface
    public void getDomains(Object msg,CompletionHandler completionHandler) {
        try {
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleGetDomains(completionHandler);
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * Query without input: the handler answers through the callback.
     */
    @JavascriptInterface
    public void getFavFunds(Object msg,CompletionHandler completionHandler) {
        try {
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleGetFavFund(completionHandler);
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * Same shape as getFavFunds, for the stock list.
     */
    @JavascriptInterface
    public void getFavStocks(Object msg,CompletionHandler completionHandler) {
        try {
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleGetFavStock(completionHandler);
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * The parsed payload and the callback both go to handleGetHostIp, which supplies the reply.
     */
    @JavascriptInterface
    public void getIpFromHost(Object msg,CompletionHandler handler) {
        try {
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleGetHostIp(new JSONObject(String.valueOf(msg)),handler);
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * The payload is ignored; the handler answers through the callback.
     */
    @JavascriptInterface
    public void getLocationInfo(Object msg,CompletionHandler completionHandler) {
        try {
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleGetLocation(completionHandler);
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * Single-call counterpart of getBatchMetadata, with the same parse-then-delegate shape and the
     * same silent failure on a bad payload.
     */
    @JavascriptInterface
    public void getMetadata(Object msg,CompletionHandler completionHandler) {
        try {
            JSONObject jsonObject = new JSONObject(String.valueOf(msg));
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleGetMetadata(jsonObject,completionHandler);
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * The catch takes every Exception, so in practice the declared JSONException never reaches the
     * caller.
     */
    @JavascriptInterface
    public void getNetworkStatus(Object msg,CompletionHandler completionHandler) throws JSONException {
        try {
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().pushNetworkStatus(completionHandler);
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * The payload is ignored; getSessionCenterAccId receives the callback and decides what is sent
     * back.
     */
    @JavascriptInterface
    public void getSessionCenterDeviceId(Object msg,CompletionHandler completionHandler) {
        try {
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().getSessionCenterAccId(completionHandler);
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * Tags the payload with type "getShareInfo" and sends it down the generic web-event path.
     * Unlike the other get entry points, the callback is not passed, so no reply goes back through
     * it.
     */
    @JavascriptInterface
    public void getShareInfo(Object msg,CompletionHandler completionHandler) {
        try {
            JSONObject taskData = new JSONObject(String.valueOf(msg));
            taskData.put("type", "getShareInfo");
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleWebEvent(taskData);
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * The parsed payload and the callback are both delegated; the handler owns the reply.
     */
    @JavascriptInterface
    public void getShowMessageWithPageId(Object msg,CompletionHandler handler) {
        try {
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleShowMessageWithPageId(new JSONObject(String.valueOf(msg)),handler);
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * Logs e.toString(), which keeps the exception class name. Most entry points log only
     * getMessage(), which can be null.
     */
    @JavascriptInterface
    public void getStockQuoType(Object msg,CompletionHandler handler) {
        try {
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().stockQuoTypeCallback(handler);
        } catch (Exception e) {
            LogTool.error(TAG, e.toString());
        }
    }


    /**
     * The parsed payload and the callback are handed over; the handler answers.
     */
    @JavascriptInterface
    public void getUnReadFromSessionId(Object msg,CompletionHandler handler) {
        try {
            JSONObject jsonObject = new JSONObject(String.valueOf(msg));
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().getUnReadFromSessionId(jsonObject,handler);
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * The payload is ignored; the handler replies through the callback.
     */
    @JavascriptInterface
    public void getUserInfo(Object msg,CompletionHandler handler) {
        try {
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().getUserInfo(handler);
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * The payload is ignored; no reply is sent.
     */
    @JavascriptInterface
    public void hideAccountHeader(Object msg,CompletionHandler handler) {
        try {
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleHideAccountHeader();
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * Proxies an HTTP call from the page through the app's ServerApiClient, with replies arriving
     * asynchronously through the response handler below.
     */
    @JavascriptInterface
    public void httpRequest(Object msg,CompletionHandler handler) {
        try {
            JSONObject jsonObject = new JSONObject(String.valueOf(msg));
            // getString throws when "url" or "method" is missing, so that case is only logged. The
            // isEmpty check covers keys that are present but empty, which get an explicit null
            // reply.
            String url = jsonObject.getString("url");
            String method = jsonObject.getString("method");
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(method)) {
                handler.complete(null);
                return;
            }

            // Maps the three HttpResponseHandler outcomes onto the single page callback. Success
            // and failure both send the JsonElement, while a server error sends only the message
            // string, so the page has to tell them apart by the shape of the reply.
            HttpResponseHandler responseHandler = new HttpResponseHandler() {
                @Override
                public void onResponseSuccess(String msg, JsonElement jsonElement) {
                    handler.complete(jsonElement);
                }
                @Override
                public void onServerError(int errorCode, String errorMsg) {
                    handler.complete(errorMsg);
                }
                @Override
                public void onResponseFail(int code, String message, JsonElement jsonElement) {
                    handler.complete(jsonElement);
                }
            };

            // Only GET and POST are forwarded; other methods complete without a request
            switch(method.toUpperCase()) {
                // The method is upper-cased before matching, so "get" becomes "GET" and lands
                // here. "put" becomes "PUT", falls to the default, and gets a null reply.
                case "GET":
                    // Passes the whole page payload, not just url and method, along with this
                    // class's fully qualified name as the second argument.
                    ServerApiClient.getInstance(AppContext.appContext).handleGetHttpRequest(jsonObject,getClass().getName(),responseHandler);
                    break;
                case "POST":
                    // Same arguments as the GET branch, for POST.
                    ServerApiClient.getInstance(AppContext.appContext).handlePostHttpRequest(jsonObject,getClass().getName(),responseHandler);
                    break;
                default:
                    handler.complete(null);
                    break;
            }
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * Accepts the call and does nothing; the callback is never completed.
     */
    @JavascriptInterface
    public void keepAliveEvent(Object msg,CompletionHandler completionHandler) {
    }

    /**
     * Wraps the parsed payload under "data" instead of passing it directly, so {"user":"a"}
     * becomes {"data":{"user":"a"}}. "" + msg behaves like String.valueOf, so a null payload still
     * fails the parse and is logged.
     */
    @JavascriptInterface
    public void login(Object msg,CompletionHandler completionHandler) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data", new JSONObject("" + msg));
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleUserLogin(jsonObject);
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * The payload and the callback are both ignored.
     */
    @JavascriptInterface
    public void loginExchange(Object msg,CompletionHandler completionHandler) {
        try {
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleLoginExchange();
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * Forwards the parsed payload; no reply.
     */
    @JavascriptInterface
    public void loginExchangeGuide(Object msg,CompletionHandler completionHandler) {
        try {
            JSONObject jsonObject = new JSONObject(String.valueOf(msg));
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleLoginExchangeGuide(jsonObject);
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * The callback is typed CompletionHandler<String> but never used; the payload is ignored too.
     */
    @JavascriptInterface
    public void loginUser(Object msg,CompletionHandler<String> completionHandler) {
        try {
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleLoginUser();
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * Forwards the parsed payload; no reply.
     */
    @JavascriptInterface
    public void logoutExchange(Object msg,CompletionHandler completionHandler) {
        try {
            JSONObject jsonObject = new JSONObject(String.valueOf(msg));
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleLogoutExchange(jsonObject);
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * Like loginUser: neither the payload nor the String-typed callback is used.
     */
    @JavascriptInterface
    public void logoutUser(Object msg,CompletionHandler<String> completionHandler) {
        try {
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleLogoutUser();
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * Forwards the parsed payload; a payload that is not a JSON object is logged and dropped.
     */
    @JavascriptInterface
    public void maintenance(Object msg,CompletionHandler completionHandler) {
        try {
            JSONObject jsonObject = new JSONObject(String.valueOf(msg));
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleMaintenance(jsonObject);
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * The payload is ignored, and no reply is sent after the handler runs.
     */
    @JavascriptInterface
    public void markAllMessagesRead(Object msg,CompletionHandler handler) {
        try {
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().setAllMessageRead();
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * The parsed payload is forwarded as-is; no reply.
     */
    @JavascriptInterface
    public void markMessagesReadInSession(Object msg,CompletionHandler handler) {
        try {
            JSONObject jsonObject = new JSONObject(String.valueOf(msg));
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().setMarkMessagesReadInsession(jsonObject);
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * Does not parse the payload. It puts msg unchanged into a one-element array under "params"
     * with type "menu", so {"id":1} becomes {"type":"menu","params":[{"id":1}]}. Errors are logged
     * under the tag "menu" rather than TAG.
     */
    @JavascriptInterface
    public void menu(Object msg,CompletionHandler handler) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "menu");
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(msg);
            jsonObject.put("params", jsonArray);
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleMenu(jsonObject);
        } catch (Exception e) {
            LogTool.error("menu", e.getMessage());
        }
    }

    /**
     * Same tag-and-forward shape as appSetting, with type "menuBack" overriding any type the page
     * sent.
     */
    @JavascriptInterface
    public void menuBack(Object msg,CompletionHandler handler) {
        try {
            JSONObject taskData = new JSONObject(String.valueOf(msg));
            taskData.put("type", "menuBack");
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleWebEvent(taskData);
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * Tag-and-forward with type "nativeMark"; the callback is not used.
     */
    @JavascriptInterface
    public void nativeMark(Object msg,CompletionHandler completionHandler) {
        try {
            JSONObject taskData = new JSONObject(String.valueOf(msg));
            taskData.put("type", "nativeMark");
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleWebEvent(taskData);
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * Tag-and-forward with type "nativeStartPull"; the callback is not used.
     */
    @JavascriptInterface
    public void nativeStartPull(Object msg,CompletionHandler completionHandler) {
        try {
            JSONObject taskData = new JSONObject(String.valueOf(msg));
            taskData.put("type", "nativeStartPull");
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleWebEvent(taskData);
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * Forwards the parsed payload; no reply.
     */
    @JavascriptInterface
    public void openFile(Object msg,CompletionHandler handler) {
        try {
            JSONObject jsonObject = new JSONObject(String.valueOf(msg));
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleOpenFile(jsonObject);
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * The payload is ignored; no reply.
     */
    @JavascriptInterface
    public void openNotificationPermission(Object msg,CompletionHandler handler) {
        try {
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().openNotificationPermission();
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * Forwards the parsed payload; no reply to the page.
     */
    @JavascriptInterface
    public void openPage(Object msg,CompletionHandler handler) {
        try {
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleOpenPage(new JSONObject(String.valueOf(msg)));
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * Forwards the parsed payload; no reply.
     */
    @JavascriptInterface
    public void openpdf(Object msg,CompletionHandler handler) {
        try {
            JSONObject jsonObject = new JSONObject(String.valueOf(msg));
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleOpenpdf(jsonObject);
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * Tag-and-forward with type "pageVisible", replacing any type the page supplied.
     */
    @JavascriptInterface
    public void pageVisible(Object msg,CompletionHandler handler) {
        try {
            JSONObject taskData = new JSONObject(String.valueOf(msg));
            taskData.put("type", "pageVisible");
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleWebEvent(taskData);
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * The wrapper object only stages msg. optJSONObject("params") returns it only when msg already
     * is a JSONObject instance; a JSON string or any other type gives null. A null msg is removed
     * by put, which also yields null, so the handler can receive null.
     */
    @JavascriptInterface
    public void playFloatingVideo(Object msg,CompletionHandler handler) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "playFloatingVideo");
            jsonObject.put("params", msg);
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().playFloatingVideo(jsonObject.optJSONObject("params"));
        } catch (Exception e) {
            LogTool.error(TAG, e.toString());
        }
    }

    /**
     * Forwards the parsed payload; errors are logged with toString().
     */
    @JavascriptInterface
    public void playVideo(Object msg,CompletionHandler handler) {
        try {
            JSONObject jsonObject = new JSONObject(String.valueOf(msg));
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().playVideo(jsonObject);
        } catch (Exception e) {
            LogTool.error(TAG, e.toString());
        }
    }

    /**
     * The parsed payload and the callback are both delegated; the handler owns the reply.
     */
    @JavascriptInterface
    public void previewImages(Object msg,CompletionHandler handler) {
        try {
            JSONObject jsonObject = new JSONObject(String.valueOf(msg));
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().previewImages(jsonObject,handler);
        } catch (Exception e) {
            LogTool.error(TAG, e.toString());
        }
    }

    /**
     * get("videoId") throws when the key is missing. toString() accepts a numeric or a string id,
     * so {"videoId":42} forwards "42".
     */
    @JavascriptInterface
    public void reUploadVideo(Object msg,CompletionHandler handler) {
        try {
            JSONObject jsonObject = new JSONObject(String.valueOf(msg));
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().reUploadVideo(jsonObject.get("videoId").toString());
        } catch (Exception e) {
            LogTool.error(TAG, e.toString());
        }
    }

    /**
     * The payload is ignored; no reply.
     */
    @JavascriptInterface
    public void reloadPage(Object msg,CompletionHandler handler) {
        try {
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleReloadPage();
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * Counterpart of addFavFund: the payload and the callback are both delegated, and a null
     * payload fails the parse the same way.
     */
    @JavascriptInterface
    public void removeFavFund(Object msg,CompletionHandler handler) {
        try {
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleRemoveFavFund(new JSONObject(String.valueOf(msg)),handler);
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * Forwards the parsed payload; no reply.
     */
    @JavascriptInterface
    public void resetPassword(Object msg,CompletionHandler handler) {
        try {
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleResetPassword(new JSONObject(String.valueOf(msg)));
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * Errors are logged under the tag "routerback" instead of TAG.
     */
    @JavascriptInterface
    public void routerback(Object msg,CompletionHandler handler) {
        try {
            JSONObject jsonObject = new JSONObject(String.valueOf(msg));
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleRouterback(jsonObject);
        } catch (Exception e) {
            LogTool.error("routerback", e.getMessage());
        }
    }

    /**
     * Forwards the parsed payload; no reply.
     */
    @JavascriptInterface
    public void savePic(Object msg,CompletionHandler completionHandler) {
        try {
            JSONObject jsonObject = new JSONObject(String.valueOf(msg));
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().savePic(jsonObject);
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * The payload and the callback are both ignored.
     */
    @JavascriptInterface
    public void screenshots(Object msg,CompletionHandler approveService) {
        try {
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleScreenshots();
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * Forwards the parsed payload; no reply.
     */
    @JavascriptInterface
    public void selectAccount(Object msg,CompletionHandler handler) {
        try {
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleSelectAccount(new JSONObject(String.valueOf(msg)));
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * Like copy: the raw payload goes through with no parsing and no try block, so exceptions
     * reach the bridge.
     */
    @JavascriptInterface
    public void sendEmail(Object msg,CompletionHandler handler) {
        this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().sendEmail(msg,handler);
    }

    /**
     * Forwards the parsed payload directly to handleSetAppSetting without a "type" tag, unlike
     * appSetting, which goes through handleWebEvent.
     */
    @JavascriptInterface
    public void setAppSetting(Object msg,CompletionHandler completionHandler) {
        try {
            JSONObject jsonObject = new JSONObject(String.valueOf(msg));
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleSetAppSetting(jsonObject);
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * Forwards the parsed payload; no reply.
     */
    @JavascriptInterface
    public void setLoginHistory(Object msg,CompletionHandler completionHandler) {
        try {
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleInsertLoginHistory(new JSONObject(String.valueOf(msg)));
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * Forwards the parsed payload; no reply, so the page cannot confirm the write through this
     * call.
     */
    @JavascriptInterface
    public void setMetadata(Object msg,CompletionHandler completionHandler) {
        try {
            JSONObject jsonObject = new JSONObject(String.valueOf(msg));
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleSetMetadata(jsonObject);
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * Forwards the parsed payload; no reply.
     */
    @JavascriptInterface
    public void setNotificationConfig(Object msg,CompletionHandler handler) {
        try {
            JSONObject jsonObject = new JSONObject(String.valueOf(msg));
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().notificationConfig(jsonObject);
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * Forwards the parsed payload; no reply.
     */
    @JavascriptInterface
    public void share(Object msg,CompletionHandler completionHandler) {
        try {
            JSONObject jsonObject = new JSONObject(String.valueOf(msg));
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleShare(jsonObject);
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * Forwards the parsed payload; no reply.
     */
    @JavascriptInterface
    public void sharePic(Object msg,CompletionHandler completionHandler) {
        try {
            JSONObject jsonObject = new JSONObject(String.valueOf(msg));
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handlesharePic(jsonObject);
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * Counterpart of hideAccountHeader, but this one parses and passes a payload.
     */
    @JavascriptInterface
    public void showAccountHeader(Object msg,CompletionHandler handler) {
        try {
            JSONObject jsonObject = new JSONObject(String.valueOf(msg));
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleShowAccountHeader(jsonObject);
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * The payload is ignored; no reply.
     */
    @JavascriptInterface
    public void showCustomerServiceInfo(Object msg,CompletionHandler handler) {
        try {
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleShowCustomerDialog();
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * Forwards the parsed payload; no reply.
     */
    @JavascriptInterface
    public void showTitle(Object msg,CompletionHandler completionHandler) {
        try {
            JSONObject parameter = new JSONObject(String.valueOf(msg));
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleShowTitle(parameter);
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * Forwards the parsed payload; no reply.
     */
    @JavascriptInterface
    public void showedMessage(Object msg,CompletionHandler handler) {
        try {
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleShowMessage(new JSONObject(String.valueOf(msg)));
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * The payload is ignored. A new StartPlayVideoEvent carrying nothing from the page is posted
     * to the default EventBus, so subscribers only learn that the call happened.
     */
    @JavascriptInterface
    public void startPlayVideo(Object msg,CompletionHandler handler) {
        try {
            StartPlayVideoEvent startPlayVideoEvent = new StartPlayVideoEvent();
            EventBus.getDefault().post(startPlayVideoEvent);
        } catch (Exception e) {
            LogTool.error(TAG, e.toString());
        }
    }

    /**
     * Forwards the parsed payload; no reply.
     */
    @JavascriptInterface
    public void stock(Object msg,CompletionHandler handler) {
        try {
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleOpenStockInfo(new JSONObject(String.valueOf(msg)));
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * Forwards the parsed payload; errors are logged with toString().
     */
    @JavascriptInterface
    public void subscribeStockData(Object msg,CompletionHandler handler) {
        try {
            JSONObject jsonObject = new JSONObject(String.valueOf(msg));
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().subscribeStockDataCallBack(jsonObject);
        } catch (Exception e) {
            LogTool.error(TAG, e.toString());
        }
    }

    /**
     * Forwards the parsed payload; no reply.
     */
    @JavascriptInterface
    public void swipeBack(Object msg,CompletionHandler handler) {
        try {
            JSONObject jsonObject = new JSONObject(String.valueOf(msg));
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleSwipeBack(jsonObject);
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * Passes null in place of a parameter object and ignores the payload; only the callback
     * carries the reply.
     */
    @JavascriptInterface
    public void takeAlbumPhoto(Object msg,CompletionHandler handler) {
        try {
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleTakeAlbumPhoto(null,handler);
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * "" + msg is equivalent to String.valueOf(msg) here. The parsed parameters and the callback
     * go to the handler, which replies.
     */
    @JavascriptInterface
    public void takePhoto(Object msg,CompletionHandler handler) {
        try {
            JSONObject parameter = new JSONObject("" + msg);
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleTakePhoto(parameter,handler);
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * Forwards the parsed payload; errors are logged with toString().
     */
    @JavascriptInterface
    public void timeToPopUpMessage(Object msg,CompletionHandler handler) {
        try {
            JSONObject jsonObject = new JSONObject(String.valueOf(msg));
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleTimeToPopUpMessage(jsonObject);
        } catch (Exception e) {
            LogTool.error(TAG, e.toString());
        }
    }

    /**
     * Forwards the parsed payload; no reply.
     */
    @JavascriptInterface
    public void toast(Object msg,CompletionHandler handler) {
        try {
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleToast(new JSONObject(String.valueOf(msg)));
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * Two-argument form, which ignores the payload. The one-argument overload below parses the
     * payload and goes through handleWebEvent instead.
     */
    @JavascriptInterface
    public void toggleMenu(Object msg,CompletionHandler handler) {
        try {
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleToggleMenu();
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * The payload is ignored; the handler replies through the callback.
     */
    @JavascriptInterface
    public void token(Object msg,CompletionHandler handler) {
        try {
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleGetToken(handler);
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * No try block: any exception from the handler reaches the bridge.
     */
    @JavascriptInterface
    public void tokenExpired(Object msg,CompletionHandler handler) {
        this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleTokenExpired();
    }

    /**
     * The payload is ignored; no reply.
     */
    @JavascriptInterface
    public void upgrade(Object msg,CompletionHandler handler) {
        try {
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleUpgrade();
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * Forwards the parsed payload; errors are logged with toString().
     */
    @JavascriptInterface
    public void uploadVideo(Object msg,CompletionHandler handler) {
        try {
            JSONObject data = new JSONObject(String.valueOf(msg));
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleTransferVideo(data);
        } catch (Exception e) {
            LogTool.error(TAG, e.toString());
        }
    }

    /**
     * Forwards the parsed payload; no reply.
     */
    @JavascriptInterface
    public void webviewSetting(Object msg,CompletionHandler completionHandler) {
        try {
            JSONObject jsonObject = new JSONObject(String.valueOf(msg));
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleWebviewSetting(jsonObject);
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * Accepts the call but does nothing; the callback is never completed.
     */
    @JavascriptInterface
    public void websocketGet(Object msg,CompletionHandler completionHandler) {
    }

    /**
     * Same as websocketGet: nothing runs and no reply is sent.
     */
    @JavascriptInterface
    public void websocketSub(Object msg,CompletionHandler completionHandler) {
    }

    /**
     * Forwards the parsed payload; no reply.
     */
    @JavascriptInterface
    public void weixinfriend(Object msg,CompletionHandler completionHandler) {
        try {
            JSONObject jsonObject = new JSONObject(String.valueOf(msg));
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleWeixinfriend(jsonObject);
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * Forwards the parsed payload; no reply.
     */
    @JavascriptInterface
    public void weixinmoments(Object msg,CompletionHandler completionHandler) {
        try {
            JSONObject jsonObject = new JSONObject(String.valueOf(msg));
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleWeixinmoments(jsonObject);
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }

    /**
     * One-argument overload with no callback, the shape DSBridge uses for synchronous calls. It
     * tags the payload with type "toggleMenu" and sends it through handleWebEvent, unlike the
     * two-argument form.
     */
    @JavascriptInterface
    public void toggleMenu(Object msg) {
        try {
            JSONObject taskData = new JSONObject(String.valueOf(msg));
            taskData.put("type", "toggleMenu");
            this.javascriptInterfaceCommonHandler.getJavascriptInterfaceHandler().handleWebEvent(taskData);
        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        }
    }





}
