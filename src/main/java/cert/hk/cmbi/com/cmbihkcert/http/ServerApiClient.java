/*
 * Wraps one shared OkHttpClient for the app's GET and POST calls. The single instance is built
 * lazily. Its client trusts only a certificate bundled in the app's assets when that certificate
 * loads, and otherwise falls back to default trust. doGet and doPost build a Request with a tag
 * and a User-Agent header, then newCall enqueues it and forwards the outcome to an
 * HttpResponseHandler on an OkHttp worker thread. The tag given with each request is what
 * runningCall and cancel later look for among the dispatcher's running and queued calls.
 */
package cert.hk.cmbi.com.cmbihkcert.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cert.hk.cmbi.com.cmbihkcert.utils.LogTool;
import cert.hk.cmbi.com.cmbihkcert.utils.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 基于OKHttp
 */

public class ServerApiClient {
    private static final String TAG = "ServerApiClient";

    /**
     * All three timeouts are in seconds and are applied in both builders below, giving two minutes
     * each.
     */
    public static final int CONNECT_TIMEOUT = 120;
    public static final int READ_TIMEOUT = 120;
    public static final int WRITE_TIMEOUT = 120;

    //单例模式
    private static volatile ServerApiClient instance = null;
    private OkHttpClient okHttpClient;

    /**
     * Uses double-checked locking on a volatile field. Only the first caller's context is used to
     * build the client; later contexts are ignored.
     */
    public static ServerApiClient getInstance(Context context) {
        if (null == instance)
            synchronized (ServerApiClient.class) {
                if (null == instance)
                    instance = new ServerApiClient(context);
            }
        return instance;
    }

    public OkHttpClient getHttpClient() {
        return okHttpClient;
    }

    private ServerApiClient(Context context) {
        super();
        if (null == okHttpClient) {
            // 读取证书
            InputStream inputStream = null;
            try {
                // If the certificate asset cannot be opened, the stack trace is printed and the
                // client is built with default trust instead.
                inputStream = context.getAssets().open("hk.com.cmbi.cer");
            } catch (IOException e) {
                e.printStackTrace();
            }
            SSLSocketFactory sslSocketFactory = null;
            // 设置证书
            if (inputStream != null) {
                sslSocketFactory = setSSLFactory(inputStream);
            }
            // 使用创建的SecureSocket访问URL
            if (sslSocketFactory != null) {
                // With this factory, TLS trust comes from the single bundled certificate in the
                // keystore rather than the device's system store.
                okHttpClient = new OkHttpClient.Builder()
                        // 设置证书
                        .sslSocketFactory(sslSocketFactory)
                        // 设置超时时间
                        .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                        .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                        .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                        .build();
            } else {
                okHttpClient = new OkHttpClient.Builder()
                        // 设置超时时间
                        .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                        .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                        .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                        .build();
            }
        }
    }

    /**
     * Builds a TLS socket factory whose trust store holds exactly one entry, the X.509 certificate
     * read from the stream, and closes the stream after parsing it. Returns null if any of the
     * caught exceptions is thrown, which the constructor treats as no custom trust.
     */
    public SSLSocketFactory setSSLFactory(InputStream inputStream) {
        SSLContext sslContext;
        SSLSocketFactory sslSocketFactory = null;
        try {
            CertificateFactory cerFactory = CertificateFactory.getInstance("X.509");
            Certificate cer = cerFactory.generateCertificate(inputStream);
            inputStream.close();
            KeyStore keystore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) initialises an empty keystore so the single entry can be added to it.
            keystore.load(null);
            keystore.setCertificateEntry("zyapp", cer);

            TrustManagerFactory mTrustFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            mTrustFactory.init(keystore);
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, mTrustFactory.getTrustManagers(), null);
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sslSocketFactory;
    }

    private StringBuilder getURI(String serverURI) {
        // A null or empty URI gives null, which doGet treats as nothing to send.
        return TextUtils.isEmpty(serverURI) ? null : new StringBuilder(serverURI);
    }

    /**
     * Get请求
     *
     * @param serverURI
     * @param callTag
     * @param params
     * @param responseHandler
     */
    public Call doGet(String serverURI, Object callTag, LinkedHashMap<String, Object> params, HttpResponseHandler responseHandler) {
        StringBuilder sbUrl = getURI(serverURI);

        // For an empty URI this returns null, and the handler gets no callback at all.
        if (null == sbUrl)
            return null;

        int index = sbUrl.length();
        if ("?".equals(sbUrl.substring(index - 1, index)))
            sbUrl.delete(index - 1, index);

        if (null != params && params.size() > 0)
            sbUrl.append(StringUtil.hashMapConvertString(params));

        LogTool.info(TAG, "doGet,url:" + sbUrl + ",params:" + params);

        // The User-Agent reads USERAGENT_NAME/1.0 (brand; Android release) uuid/serial, with the
        // values taken from android.os.Build.
        Request request = new Request.Builder()
                .url(sbUrl.toString())
                .tag(callTag)
                .header("User-Agent", ServerApiConstants.USERAGENT_NAME + "/1.0 (" + Build.BRAND + "; Android " + Build.VERSION.RELEASE + ") uuid/" + Build.SERIAL)
                .build();

        return newCall(request, serverURI, responseHandler);
    }

    /**
     * Post请求
     *
     * @param serverURI
     * @param callTag
     * @param params
     * @param responseHandler
     */
    public Call doPost(String serverURI, Object callTag, RequestBody params, HttpResponseHandler responseHandler) {
        StringBuilder sbUrl = getURI(serverURI);

        LogTool.info(TAG, "doPost,url:" + sbUrl + ",params:" + params);

        // params is sent as the body with its own content type, so a FormRequestBody gives
        // form-encoded data.
        Request request = new Request.Builder()
                .url(sbUrl.toString())
                .tag(callTag)
                .post(params)
                .header("User-Agent", ServerApiConstants.USERAGENT_NAME + "/1.0 (" + Build.BRAND + "; Android " + Build.VERSION.RELEASE + ") uuid/" + Build.SERIAL)
                .build();

        // serverURI, not the built URL, goes to the handler, so caching keys on the URI passed in.
        return newCall(request, serverURI, responseHandler);
    }

    /**
     * 执行请求,并得到响应消息
     *
     * @param request
     * @param uri
     * @param responseHandler
     */
    private Call newCall(Request request, final String uri, final HttpResponseHandler responseHandler) {
        // The call runs asynchronously. The returned Call lets the caller cancel it, and both
        // callbacks below run on an OkHttp worker thread.
        Call call = okHttpClient.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (null != call)
                    LogTool.info(TAG, "uri:" + call.request().url().toString() + ",message:" + e.toString());

                // A cancelled call reports nothing to the handler.
                if (!call.isCanceled() && null != responseHandler)
                    responseHandler.onPostResponseError(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (null != call)
                    LogTool.info(TAG, "uri:" + call.request().url().toString() + ",message:" + response.message());

                // When the response is not handed on, it is closed here so its connection is
                // released; otherwise onPostResponse closes the body.
                if (!call.isCanceled() && null != responseHandler)
                    responseHandler.onPostResponse(uri, call, response);
                else
                    response.close();
            }
        });
        return call;
    }

    /**
     * 判断当前的请求是否在列表中
     *
     * @param tag
     * @return
     */
    public boolean runningCall(Object tag) {
        // Checks running calls and then queued ones; a match in either list gives true.
        boolean isExist = false;
        List<Call> runningCalls = okHttpClient.dispatcher().runningCalls();
        if (runningCalls.size() > 0) {
            for (Call callRunning : runningCalls) {
                if (callRunning.request().tag().equals(tag)) {
                    isExist = true;
                    break;
                }
            }
        }
        List<Call> queuedCalls = okHttpClient.dispatcher().queuedCalls();
        if (queuedCalls.size() > 0) {
            for (Call callQueue : queuedCalls) {
                if (callQueue.request().tag().equals(tag)) {
                    isExist = true;
                    break;
                }
            }
        }
        return isExist;
    }

    /**
     * 根据callTag取消请求
     *
     * @param tag
     */
    public void cancel(Object tag) {
        // Cancels only the first call with a matching tag in the running list and the first in the
        // queued list, so at most two calls per invocation. Tags are compared with equals.
        List<Call> runningCalls = okHttpClient.dispatcher().runningCalls();
        if (runningCalls.size() > 0) {
            for (Call callRunning : runningCalls) {
                if (callRunning.request().tag().equals(tag)) {
                    if (!callRunning.isCanceled()) callRunning.cancel();
                    break;
                }
            }
        }
        List<Call> queuedCalls = okHttpClient.dispatcher().queuedCalls();
        if (queuedCalls.size() > 0) {
            for (Call callQueue : queuedCalls) {
                if (callQueue.request().tag().equals(tag)) {
                    if (!callQueue.isCanceled()) callQueue.cancel();
                    break;
                }
            }
        }
    }
}
