/*
 * Turns an OkHttp response or failure into one of three outcomes and hands it to the subclass's
 * onResponseSuccess, onResponseFail or onServerError. onPostResponse and onPostResponseError
 * classify the reply and pack the arguments into an Object array inside a Message. sendMessage
 * then either runs handleMessage at once on the calling thread, or posts the message to a Handler
 * bound to a Looper, which unpacks the array later. The array layout built for each message type
 * must match what handleMessage casts it back to. When caching is on, a successful raw body is
 * also written under the app's cache directory.
 */
package cert.hk.cmbi.com.cmbihkcert.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cert.hk.cmbi.com.cmbihkcert.utils.FileUtil;
import cert.hk.cmbi.com.cmbihkcert.utils.GsonUtil;
import cert.hk.cmbi.com.cmbihkcert.utils.LogTool;
import cert.hk.cmbi.com.cmbihkcert.utils.StringUtil;

import com.google.gson.JsonElement;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class HttpResponseHandler {

    /**
     * These are the values of Message.what, and each one selects an array layout: success is
     * {message, data}, failure is {code, message, data} and error is {code, text}.
     */
    protected static final int SUCCESS_MESSAGE = 0;
    protected static final int FAILURE_MESSAGE = 1;
    protected static final int ERROR_MESSAGE = 2;

    private Context context;
    private boolean ifCache = false;
    private boolean useSynchronousMode = true;
    private Looper looper = null;
    private Handler handler = null;

    /**
     * Enables caching; the context is kept only to find the cache directory in putCache.
     */
    public void setCacheResponse(Context context) {
        ifCache = true;
        this.context = context;
    }

    public boolean ifCache() {
        return ifCache;
    }

    /**
     * Turning synchronous mode off captures the Looper of the thread making this call, so results
     * are later delivered on that thread. Call it from the thread that should receive results,
     * before the request starts.
     */
    public void setUseSynchronousMode(boolean useSynchronousMode) {
        this.useSynchronousMode = useSynchronousMode;
        if (!useSynchronousMode) {
            if (this.looper == null) looper = Looper.myLooper();
            if (null == this.handler)
                this.handler = new ResponderHandler(this, looper);

            if (null != this.looper && null == this.handler) {
            }
        }
    }

    public boolean getUseSynchronousMode() {
        return useSynchronousMode;
    }

    public void onPostResponse(String uri, Call call, Response response) {
        int httpCode = response.code();
        HttpResponseModel result;

        // Any HTTP status of 300 or more is reported as a server error carrying that status, so
        // 404 becomes onServerError(404, text ending in (404)). The body is closed unread.
        if (httpCode >= 300) {
            response.message();
            response.body().close();

            Object[] objectArray = {httpCode, "网络请求异常,请稍后重试(" + httpCode + ")"};
            sendMessage(obtainMessage(ERROR_MESSAGE, objectArray));
        } else {
            Message message = null;
            try {
                ResponseBody body = response.body();
                // string() reads the whole body into memory, and an empty body becomes error code
                // -2.
                String strResponse = body.string();
                body.close();

                if (StringUtil.isNullOrEmpty(strResponse)) {
                    Object[] objectArray = {-2, "网络请求异常,请稍后重试(-2)"};
                    message = obtainMessage(ERROR_MESSAGE, objectArray);
                } else {
                    // 返回的数据通过泛型转出来
                    result = GsonUtil.parseElement(strResponse, HttpResponseModel.class);

                    if (null != result) {
                        int intCode = result.result;

                        // A result equal to SUCCESS_CODE (1) counts as success. Any other value
                        // goes to onResponseFail together with the server's message and data.
                        if (ServerApiConstants.SUCCESS_CODE == intCode) {
                            // Only successful replies are cached, keyed by the request URI.
                            if (ifCache && context != null)
                                putCache(context, uri, strResponse);
                            Object[] objectArray = {result.message, result.data};

                            message = obtainMessage(SUCCESS_MESSAGE, objectArray);
                        } else {
                            Object[] objectArray = {intCode, result.message, result.data};

                            message = obtainMessage(FAILURE_MESSAGE, objectArray);
                        }
                    } else {
                        Object[] objectArray = {-1, "数据请求异常,未知错误(-1)"};
                        message = obtainMessage(ERROR_MESSAGE, objectArray);
                    }
                }

            } catch (Exception e) {
                Object[] objectArray = {-1, "数据请求异常,未知错误(-1)"};
                message = obtainMessage(ERROR_MESSAGE, objectArray);
            }
            sendMessage(message);
        }
    }

    /**
     * Every transport failure passed here, such as a timeout or a refused connection, arrives as
     * error code -2.
     */
    public void onPostResponseError(Call call, IOException e) {
        int code = -2;
        String message = "请求异常,请稍后重试";
        Object[] objectArray = {code, message + "(" + code + ")"};

        sendMessage(obtainMessage(ERROR_MESSAGE, objectArray));
    }

    protected void handleMessage(Message message) {
        Object[] objectArray = null;
        switch (message.what) {
            case SUCCESS_MESSAGE:
                objectArray = (Object[]) message.obj;
                // These casts must match the array built for SUCCESS_MESSAGE: index 0 is the
                // message String and index 1 is the data element, which may be null.
                this.onResponseSuccess((String) objectArray[0], (JsonElement) objectArray[1]);
                if (objectArray[1] != null)
                    LogTool.debug("http", "response = " + objectArray[1].toString());
                break;
            case FAILURE_MESSAGE:
                objectArray = (Object[]) message.obj;
                this.onResponseFail((int) objectArray[0], (String) objectArray[1],
                        (JsonElement) objectArray[2]);
                if (objectArray[2] != null)
                    LogTool.debug("http", "code = " + objectArray[0] + "response = "
                            + objectArray[2].toString());
                break;
            case ERROR_MESSAGE:
                objectArray = (Object[]) message.obj;
                this.onServerError((int) objectArray[0], (String) objectArray[1]);
                break;
        }
    }

    protected void sendMessage(Message message) {
        // Without a handler, even asynchronous mode calls handleMessage directly on the current
        // thread, which for OkHttp callbacks is a worker thread.
        if (getUseSynchronousMode() || handler == null) {
            handleMessage(message);
        } else {
            handler.sendMessage(message);
        }
    }

    protected Message obtainMessage(int responseMessage, Object response) {
        // Message.obtain takes a message from the pool. The target is null when no handler exists,
        // and such messages are only handled directly.
        return Message.obtain(this.handler, responseMessage, response);
    }

    /**
     * 请求成功
     *
     * @param message
     */
    public abstract void onResponseSuccess(String message, JsonElement result);

    /**
     * 请求失败
     */
    public abstract void onResponseFail(int responseCode, String responseMessage, JsonElement result);

    /**
     * 服务器内部错误
     *
     * @param responseCode
     */
    public abstract void onServerError(int responseCode, String errorMessage);

    /**
     * 缓存response结果
     *
     * @param uri
     * @param result
     */
    public void putCache(Context context, String uri, String result) {
        // The query string is dropped, so requests that differ only in parameters share one cache
        // file; for example, .../list?page=2 and .../list?page=3 both map to .../list.
        if (uri.contains("?")) {
            uri = uri.substring(0, uri.indexOf("?"));
        }
        String cacheUrl = FileUtil.getFilenameForKey(uri);
        File cacheFileDir = new File(context.getCacheDir() + "/httpcache");
        // The httpcache folder is created on first use, and FileWriter overwrites the file inside
        // on each successful reply.
        if (!cacheFileDir.exists()) cacheFileDir.mkdirs();

        File f = new File(cacheFileDir, cacheUrl);
        BufferedWriter buf = null;
        try {
            buf = new BufferedWriter(new FileWriter(f));
            buf.write(result);
            buf.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (buf != null) {
                try {
                    buf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 在所属Looper线程上分发消息,异步模式下使用
     */
    private static class ResponderHandler extends Handler {
        /**
         * Holds a strong reference to the responder, so the responder stays reachable while
         * messages for it wait in the queue.
         */
        private final HttpResponseHandler mResponder;

        ResponderHandler(HttpResponseHandler mResponder, Looper looper) {
            super(looper);
            this.mResponder = mResponder;
        }

        @Override
        public void handleMessage(Message msg) {
            this.mResponder.handleMessage(msg);
        }
    }
}
