/*
 * Turns an OkHttp response or network failure into callbacks. onPostResponse reads and closes the
 * body, reports the result through uploadHttpRequestResult, and wraps either the body or a
 * {status, text, body} array in a Message. onPostResponseError wraps a network error in the same
 * kind of array. sendMessage then either handles the Message at once or posts it to
 * ResponderHandler, which calls back into handleMessage. handleMessage picks onSuccess or the
 * three-argument onServerError, and subclasses override the empty hooks.
 */
package com.melledex.base.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.JsonElement;
import com.melledex.base.http.model.HttpResponseModel;
import com.melledex.base.log.LogTool;
import com.melledex.base.util.GsonUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 请求返回信息处理：HTTP 2xx 的响应体交给 onSuccess，其余状态和网络异常交给 onServerError。
 * 默认的 onSuccess 把响应体解析成 JSON，连同其中的 message 交给 onResponseSuccess；默认的 onServerError 在响应体是 JSON 时交给
 * onResponseFail（带响应的数字 errorCode，没有时为 HTTP 状态码），否则交给 onServerError(int, String)。
 * 同步模式（默认）在 OkHttp 的线程回调，异步模式在调用 setUseSynchronousMode(false) 的线程（没有 Looper 时为主线程）回调。
 */
public abstract class AHttpResponseHandler {

    private static final String TAG = "AppHttp";

    protected static final int SUCCESS_MESSAGE = 0;
    /**
     * handleMessage treats any code other than SUCCESS_MESSAGE as an error carrying an Object[].
     */
    protected static final int ERROR_MESSAGE = 1;

    /* 网络异常（没有 HTTP 响应）时的状态码 */
    protected static final int NETWORK_ERROR_CODE = -2;

    private Context context;
    private boolean useSynchronousMode = true;
    /**
     * Stays null until asynchronous mode is first switched on; obtainMessage also uses it as the
     * message target.
     */
    private Handler handler;

    public AHttpResponseHandler() {
    }

    public AHttpResponseHandler(Context context) {
        this.context = context;
    }

    public void setUseSynchronousMode(boolean useSynchronousMode) {
        this.useSynchronousMode = useSynchronousMode;
        // The handler is built only once, on the Looper of the thread making the first
        // asynchronous call. Switching back to synchronous mode keeps it, but sendMessage then
        // ignores it.
        if (!useSynchronousMode && handler == null) {
            Looper looper = Looper.myLooper();
            handler = new ResponderHandler(this, looper != null ? looper : Looper.getMainLooper());
        }
    }

    /**
     * 收到 HTTP 响应
     *
     * @param timeSpent      请求耗时（毫秒）
     * @param headerTraceLog 请求的 traceLog 头
     */
    public void onPostResponse(long timeSpent, String headerTraceLog, String url, Call call, Response response) {
        int httpCode = response.code();
        String body = null;
        try {
            // The body can be read only once, and it must be read before the close below.
            body = response.body() == null ? null : response.body().string();
        } catch (IOException e) {
            LogTool.error(TAG, "read response body, exception = " + e);
        } finally {
            // Closing in finally frees the connection even when reading fails; the body then stays
            // null and the response takes the error branch.
            response.close();
        }

        HttpResponseModel model = body == null ? null : GsonUtil.parseElement(body, HttpResponseModel.class);
        // ret is only used for reporting and is "" when the body did not parse into a model or had
        // no errorCode.
        String ret = model != null && model.errorCode != null ? model.errorCode : "";
        // Success needs both a 2xx status and a readable body, so a 200 whose body failed to read
        // is reported as an error with code 200.
        if (response.isSuccessful() && body != null) {
            uploadHttpRequestResult(url, "1", ret, String.valueOf(httpCode), timeSpent, "", headerTraceLog);
            sendMessage(obtainMessage(SUCCESS_MESSAGE, body));
        } else {
            uploadHttpRequestResult(url, "0", ret, String.valueOf(httpCode), timeSpent, response.message(), headerTraceLog);
            // The array order must match the casts in handleMessage: Integer status, String text,
            // String body.
            Object[] objectArray = {httpCode, "网络请求异常,请稍后重试(" + httpCode + ")", body};
            sendMessage(obtainMessage(ERROR_MESSAGE, objectArray));
        }
    }

    /**
     * 请求没有得到响应（网络异常、超时）
     */
    public void onPostResponseError(Call call, IOException e) {
        // The body is null here, so onServerError falls through to the two-argument hook.
        Object[] objectArray = {NETWORK_ERROR_CODE, "请求异常,请稍后重试(" + NETWORK_ERROR_CODE + ")", null};
        sendMessage(obtainMessage(ERROR_MESSAGE, objectArray));
    }

    protected void handleMessage(Message message) {
        if (message.what == SUCCESS_MESSAGE) {
            onSuccess((String) message.obj);
        } else {
            Object[] objectArray = (Object[]) message.obj;
            // The (int) cast unboxes the Integer put in the array by the senders.
            onServerError((int) objectArray[0], (String) objectArray[1], (String) objectArray[2]);
        }
    }

    protected void sendMessage(Message message) {
        // With no handler, meaning asynchronous mode was never enabled, the message is handled on
        // the current thread anyway.
        if (useSynchronousMode || handler == null) {
            handleMessage(message);
        } else {
            handler.sendMessage(message);
        }
    }

    protected Message obtainMessage(int what, Object obj) {
        // A null handler is allowed here; the target only matters when the message is posted.
        return Message.obtain(handler, what, obj);
    }

    /**
     * HTTP 2xx 的响应体
     */
    public void onSuccess(String body) {
        JsonElement element = GsonUtil.parseElement(body, JsonElement.class);
        if (element != null && !element.isJsonNull()) {
            // message is taken only from a top-level object and only when it is a primitive:
            // {"message":"ok"} gives "ok", while {"message":{}} gives null.
            JsonElement message = element.isJsonObject() ? element.getAsJsonObject().get("message") : null;
            onResponseSuccess(message != null && message.isJsonPrimitive() ? message.getAsString() : null, element);
        } else {
            // Bad JSON on a 2xx response goes straight to the two-argument hook with -1, skipping
            // onResponseFail.
            onServerError(-1, "数据请求异常,未知错误(-1)");
        }
    }

    /**
     * HTTP 状态不是 2xx，或网络异常
     *
     * @param statusCode HTTP 状态码，网络异常时为 NETWORK_ERROR_CODE
     * @param error      提示信息
     * @param body       响应体，没有时为 null
     */
    public void onServerError(int statusCode, String error, String body) {
        JsonElement element = body == null ? null : GsonUtil.parseElement(body, JsonElement.class);
        // A body that is a JSON array or primitive, or that failed to parse, goes to the
        // two-argument hook.
        if (element != null && element.isJsonObject()) {
            HttpResponseModel model = GsonUtil.parseElement(element, HttpResponseModel.class);
            String message = error;
            // The message text prefers errorMsg, then message, then the default text built by the
            // sender.
            if (model != null && model.errorMsg != null && model.errorMsg.length() > 0) {
                message = model.errorMsg;
            } else if (model != null && model.message != null && model.message.length() > 0) {
                message = model.message;
            }
            // The 1–9 digit limit keeps parseInt within int range. "1001" gives 1001, while "-5",
            // "E01" or a 10-digit code fall back to statusCode.
            boolean numeric = model != null && model.errorCode != null && model.errorCode.matches("\\d{1,9}");
            onResponseFail(numeric ? Integer.parseInt(model.errorCode) : statusCode, message, element);
        } else {
            onServerError(statusCode, error);
        }
    }

    /**
     * 请求成功
     *
     * @param message  响应的 message，没有时为 null
     * @param response 响应体解析出的 JSON
     */
    public void onResponseSuccess(String message, JsonElement response) {
    }

    /**
     * 请求失败：服务器返回了错误状态和 JSON 响应体；statusCode 是响应的数字 errorCode，没有时为 HTTP 状态码
     */
    public void onResponseFail(int statusCode, String errorMessage, JsonElement response) {
    }

    /**
     * 服务器或网络错误
     */
    public void onServerError(int statusCode, String errorMessage) {
    }

    /**
     * 上报请求结果
     *
     * @param url       请求地址
     * @param success   成功为 "1"，否则为 "0"
     * @param ret       服务器返回的错误码
     * @param httpStatus HTTP 状态码
     * @param duration  耗时（毫秒）
     * @param errorMsg  错误信息
     * @param traceId   请求的 traceLog
     */
    public void uploadHttpRequestResult(String url, String success, String ret, String httpStatus, long duration,
                                        String errorMsg, String traceId) {
    }

    /**
     * 在所属 Looper 线程上分发消息，异步模式下使用
     */
    private static class ResponderHandler extends Handler {
        /**
         * Holds a strong reference, so the responder stays alive while messages are queued.
         */
        private final AHttpResponseHandler mResponder;

        ResponderHandler(AHttpResponseHandler responder, Looper looper) {
            super(looper);
            this.mResponder = responder;
        }

        @Override
        public void handleMessage(Message msg) {
            // Runs on the Looper thread chosen in setUseSynchronousMode.
            mResponder.handleMessage(msg);
        }
    }
}
