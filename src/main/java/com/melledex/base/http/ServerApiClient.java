/*
 * Builds and sends asynchronous OkHttp GET and POST requests for subclasses that supply default
 * headers, a User-Agent, URL rewriting and a result-reporting hook. Each public request method
 * first passes its URL through appHostTransform, then builds a request carrying the caller's tag
 * so cancel and runningCall can find it later, and enqueues it on the first client. That client's
 * trust manager adds a subject common-name check on top of the platform certificate validation.
 * When that check fails and checkHostTransform returns false for the host, the same request is
 * re-sent on a second client that uses only the platform validation. Outcomes go to the caller's
 * AHttpResponseHandler, and failures are also passed to uploadHttpRequestResult.
 */
package com.melledex.base.http;

import android.content.Context;
import android.text.TextUtils;

import com.melledex.base.log.LogTool;
import com.melledex.base.util.StringUtil;
import com.melledex.zytx.http.FormRequestBody;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.tls.OkHostnameVerifier;

import java.io.IOException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Protocol;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 封装请求方法
 */

public abstract class ServerApiClient {

    private static final String TAG = "AppHttp";
    public static long DELTA_TIME = 0;

    /**
     * Primary client: newCall always enqueues here first, and its TLS setup includes the
     * common-name check in TrustAllCertsForOk.
     */
    private OkHttpClient okHttpClientForOk;
    /**
     * Fallback client, reached only through newCall2 after the common-name check has rejected a
     * host; it validates certificates with the platform trust manager alone.
     */
    private OkHttpClient okHttpClient;
    /**
     * Static and shared by all instances; createSSLSocketFactoryForOk assigns it as a side effect,
     * so each new client build replaces it.
     */
    public static TrustAllCertsForOk trustAllCertsForOk;
    /**
     * Assigned as a side effect of createSSLSocketFactory, in the same way as the field above.
     */
    public static TrustAllCerts trustAllCerts;

    protected ServerApiClient(Context context) {
        if (okHttpClientForOk == null) {
            // Java evaluates arguments left to right, so createSSLSocketFactoryForOk has already
            // stored trustAllCertsForOk before the builder reads it as the second argument.
            // Swapping the two arguments would pass the previous instance's manager, or null on
            // first use. callTimeout bounds the whole call at 5 seconds, so it can end a call
            // before any of the 30-second connect, read or write limits is reached.
            okHttpClientForOk = new OkHttpClient.Builder()
                    .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                    .sslSocketFactory(createSSLSocketFactoryForOk(), trustAllCertsForOk)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .callTimeout(5, TimeUnit.SECONDS)
                    .hostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            // Delegates to OkHttp's built-in hostname check, so the host must
                            // still match the certificate even after the common-name check has
                            // passed.
                            return OkHostnameVerifier.INSTANCE.verify(hostname, session);
                        }
                    }).build();
        }
        if (okHttpClient == null) {
            // Built the same way as the primary client, including the left-to-right ordering that
            // sets trustAllCerts before it is read, but without the custom hostname verifier, so
            // OkHttp's default verifier applies.
            okHttpClient = new OkHttpClient.Builder()
                    .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                    .sslSocketFactory(createSSLSocketFactory(), trustAllCerts)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .callTimeout(5, TimeUnit.SECONDS)
                    .build();
        }
    }

    /**
     * Builds a GET request, because no body or method is set and the builder defaults to GET.
     * Every entry from getDefaultHeader is added with header(), which replaces any earlier value
     * under the same name. Any exception is only logged, and a request is still built from
     * whatever the builder holds at that point.
     */
    private Request buildRequest(Object tag, String url) {
        Request.Builder builder = new Request.Builder();
        try {
            Map<String, String> headers = getDefaultHeader();
            builder.tag(tag);
            builder.url(url);
            String traceLog = "get url = " + url;
            if (headers != null && !headers.isEmpty()) {
                Set<String> keySet = headers.keySet();
                Iterator<String> iterator = keySet.iterator();
                String headerTraceLog = "\nheaders = ";
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = headers.get(key);
                    builder.header(key, value);
                    if (LogTool.isEnablePrint()) {
                        headerTraceLog = headerTraceLog + key + ":" + value + ", ";
                    }
                }
                if (LogTool.isEnablePrint()) {
                    // The prefix "\nheaders = " is 11 characters, so a length above 12 means at
                    // least one "key:value, " entry was added. The trailing ", " is then cut off.
                    // For example, "\nheaders = a:b, " (16 characters) becomes "\nheaders = a:b".
                    headerTraceLog = headerTraceLog.length() > 12 ? headerTraceLog.substring(0, headerTraceLog.length() - 2) : headerTraceLog;
                    traceLog = traceLog + headerTraceLog;
                }
            }
            // Trace logging is skipped for any URL containing "cmdreport".
            if (LogTool.isEnablePrint() && !url.contains("cmdreport")) {
                LogTool.debugLong(TAG, traceLog);
            }
        } catch (Exception e) {
            LogTool.debugLong(TAG, e.toString());
        }
        return builder.build();
    }

    /**
     * Returns null if the TLS context cannot be created or initialised; the exception is only
     * printed. The trust manager it installs only delegates to the platform trust manager.
     */
    public static SSLSocketFactory createSSLSocketFactory() {
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            TrustManager[] trustAllCerts = new TrustManager[]{ServerApiClient.trustAllCerts = new ServerApiClient.TrustAllCerts()};
            sc.init(null, trustAllCerts, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ssfFactory;
    }

    /**
     * Same as createSSLSocketFactory, but installs TrustAllCertsForOk and stores it in
     * trustAllCertsForOk.
     */
    public static SSLSocketFactory createSSLSocketFactoryForOk() {
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            TrustManager[] trustAllCerts = new TrustManager[]{trustAllCertsForOk = new ServerApiClient.TrustAllCertsForOk()};
            sc.init(null, trustAllCerts, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ssfFactory;
    }


    /**
     * Passing a null KeyStore to TrustManagerFactory.init loads the platform's default trust
     * store. Returns the first X509TrustManager the factory yields. Both a security exception and
     * the absence of an X509TrustManager become IllegalStateException, which propagates out of the
     * field initialisers of both trust manager classes.
     */
    private static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager");
    }

    /**
     * Every check and getAcceptedIssuers is forwarded unchanged to the platform trust manager.
     */
    private static class TrustAllCerts implements X509TrustManager {
        private final X509TrustManager defaultTrustManager = platformTrustManager();

        @Override
        public void checkServerTrusted(X509Certificate[] chain,
                                       String authType) throws CertificateException {
            defaultTrustManager.checkServerTrusted(chain, authType);
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain,
                                       String authType) throws CertificateException {
            defaultTrustManager.checkClientTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return defaultTrustManager.getAcceptedIssuers();
        }
    }

    //检查证书
    public static class TrustAllCertsForOk implements X509TrustManager {
        /**
         * Created once per instance by platformTrustManager, so constructing this class throws if
         * that lookup fails.
         */
        private final X509TrustManager defaultTrustManager = platformTrustManager();

        /**
         * The platform check runs first, so a chain it rejects throws before any name test. A
         * chain it accepts must also contain a certificate whose subject has CN equal to one of
         * four wildcard names. Otherwise a CertificateException is thrown, whose message newCall
         * looks for in onFailure.
         */
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            defaultTrustManager.checkServerTrusted(chain, authType);
            boolean isCrt = false;
            String commonName = null;
            try {
                int i = 0;
                // Walks the chain from the leaf up and stops at the first certificate that
                // matches. For example, with subject "CN=*.broker.example,O=X" the split gives
                // "CN=*.broker.example" and "O=X"; the first pair has key "CN" and a listed value,
                // so the scan ends with isCrt set to true.
                for (; i < chain.length; i++) {
                    if (!isCrt) {
                        X509Certificate certificate = chain[i];
                        String subject = certificate.getSubjectDN().getName();
                        String[] commaSplitArray = subject.split(",");
                        for (int i1 = 0; i1 < commaSplitArray.length; i1++) {
                            // A part that contains no "=" leaves keyValue with a single element,
                            // so reading keyValue[1] throws. The catch below then ends the whole
                            // scan, keeping whatever match was found before that point.
                            String[] keyValue = commaSplitArray[i1].split("=");
                            LogTool.debug(TAG, keyValue[0] + " = " + keyValue[1]);
                            if (("CN".equals(keyValue[0]))
                                    && ("*.broker.example".equals(keyValue[1]) || "*.broker-hk.example".equals(keyValue[1]) || "*.broker-info.example".equals(keyValue[1]) || "*.broker-online.example".equals(keyValue[1]))) {
                                isCrt = true;
                                commonName = keyValue[1];
                                break;
                            }
                        }
                    } else {
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only a successful match avoids the exception. Parse errors caught above are never
            // rethrown, so they reach this test as a missing match.
            if (isCrt) {
                LogTool.debug(TAG, chain[0].getSubjectDN().getName());
                LogTool.debug(TAG, "证书校验通过，CN=" + commonName);
            } else {
                throw new CertificateException("NotCmbiCerts");
            }
        }

        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            defaultTrustManager.checkClientTrusted(chain, authType);
        }

        public X509Certificate[] getAcceptedIssuers() {
            return defaultTrustManager.getAcceptedIssuers();
        }
    }

    /**
     * 获取默认的请求头
     *
     * @return
     */
    public abstract Map<String, String> getDefaultHeader();

    /**
     * 获取默认的 User-Agent
     *
     * @return
     */
    public abstract String getDefaultUserAgent();

    /**
     * newCall calls this with the host and port of a URL whose certificate failed the common-name
     * check. Returning false re-sends the request on the fallback client; returning true passes
     * the failure on to the caller's handler.
     */
    public abstract boolean checkHostTransform(String host, int port);

    /**
     * Every public request method passes its URL through this hook first. The rewritten URL is
     * what gets requested and what is later passed to the handler and to uploadHttpRequestResult.
     */
    public abstract String appHostTransform(String url);

    /**
     * Returns null for a null or empty path; otherwise returns a new builder holding the path.
     */
    private StringBuilder getURI(String subUrl) {
        if (TextUtils.isEmpty(subUrl)) {
            return null;
        }
        StringBuilder URI = new StringBuilder();
        if (URI.length() > 1
                && "/".equals(URI.substring(URI.length() - 1, URI.length()))
                && subUrl.startsWith("/")) {
            URI.append(subUrl.substring(1, subUrl.length()));
        } else {
            URI.append(subUrl);
        }
        return URI;
    }

    /**
     * Removes one trailing "?" and then appends the text StringUtil builds from params, when
     * params is non-null and not empty. The null check above guarantees the builder is non-empty
     * before its last character is read.
     */
    private StringBuilder handleUrl(String url, LinkedHashMap<String, Object> params) {
        StringBuilder result = getURI(url);
        if (result == null) {
            return null;
        }

        if ("?".equals(result.substring(result.length() - 1, result.length()))) {
            result.delete(result.length() - 1, result.length());
        }

        if (params != null && params.size() > 0) {
            result.append(StringUtil.hashMapConvertString(params));
        }
        return result;
    }

    /**
     * Enqueues the request on the primary client and returns the Call at once; the response
     * arrives later on OkHttp's dispatcher threads. The start time is taken before enqueueing, so
     * the timeSpent values reported to the handler and to uploadHttpRequestResult include time
     * spent waiting in the queue.
     */
    private Call newCall(final Request request, final String url, final AHttpResponseHandler resp) {
        final long startCallTimeMillis = System.currentTimeMillis();
        Call call = okHttpClientForOk.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String exception = e.toString();
                LogTool.error(TAG, "HttpFailure, exception = " + exception);
                // Cancelled calls end here without notifying the handler or reporting a result.
                if (call != null && call.isCanceled()) {
                    return;
                }
                // The failure is matched on the text of the trust manager's CertificateException,
                // so changing that message would stop this retry path.
                if (exception.contains("NotCmbiCerts")) {
                    try {
                        String host = "";
                        int port = 80;
                        try {
                            // java.net.URL.getPort returns -1 when the URL gives no explicit port;
                            // port stays 80 and host stays empty only if the URL cannot be parsed.
                            URL url1 = new URL(url);
                            host = url1.getHost();
                            port = url1.getPort();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        if (!checkHostTransform(host, port)) {
                            // The fallback call gets the same request, URL and handler. The
                            // handler then hears only from newCall2, so this failure is neither
                            // delivered nor reported.
                            newCall2(request, url, resp);
                            return;
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                if (resp == null) {
                    return;
                }
                resp.onPostResponseError(call, e);
                long currentCallTimeMillis = System.currentTimeMillis();
                long timeSpent = currentCallTimeMillis - startCallTimeMillis;
                // The failure is reported with state "0" and empty error code and message.
                // request.header returns null unless a header named "headerTraceLog" was put on
                // the request.
                uploadHttpRequestResult(url, "0", "", "", timeSpent, exception, request.header("headerTraceLog"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Cancelled calls, and calls without a handler, close the response here to release
                // the connection. Otherwise the open response goes to onPostResponse, which then
                // holds its body.
                if (call != null && call.isCanceled()) {
                    response.close();
                    return;
                }
                if (resp == null) {
                    response.close();
                    return;
                }
                long currentCallTimeMillis = System.currentTimeMillis();
                long timeSpent = currentCallTimeMillis - startCallTimeMillis;
                resp.onPostResponse(timeSpent, request.header("headerTraceLog"), url, call, response);
            }
        });
        return call;
    }

    /**
     * Same callback flow as newCall but on the fallback client, and without a further retry, so a
     * certificate failure here goes straight to the handler and the report.
     */
    private Call newCall2(final Request request, final String url, final AHttpResponseHandler resp) {
        final long startCallTimeMillis = System.currentTimeMillis();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String exception = e.toString();
                if (call != null) {
                    LogTool.error(TAG, "HttpFailure, exception = " + exception);
                }
                if (call != null && call.isCanceled()) {
                    return;
                }
                if (resp == null) {
                    return;
                }
                resp.onPostResponseError(call, e);
                long currentCallTimeMillis = System.currentTimeMillis();
                long timeSpent = currentCallTimeMillis - startCallTimeMillis;
                uploadHttpRequestResult(url, "0", "", "", timeSpent, exception, request.header("headerTraceLog"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (call != null && call.isCanceled()) {
                    response.close();
                    return;
                }
                if (resp == null) {
                    response.close();
                    return;
                }
                long currentCallTimeMillis = System.currentTimeMillis();
                long timeSpent = currentCallTimeMillis - startCallTimeMillis;
                resp.onPostResponse(timeSpent, request.header("headerTraceLog"), url, call, response);
            }
        });
        return call;
    }

    /**
     * 取消单个 Call
     *
     * @param tag
     */
    public void cancel(Object tag) {
        try {
            List<Call> calls = okHttpClientForOk.dispatcher().runningCalls();
            if (calls.size() > 0) {
                for (Call call1 : calls) {
                    Object tag1 = call1.request().tag();
                    if (tag1 != null && tag1.equals(tag)) {
                        if (!call1.isCanceled()) {
                            call1.cancel();
                        }
                        break;
                    }
                }
            }

            List<Call> calls2 = okHttpClientForOk.dispatcher().queuedCalls();
            if (calls2.size() > 0) {
                for (Call call2 : calls2) {
                    Object tag2 = call2.request().tag();
                    if (tag2 != null && tag2.equals(tag)) {
                        if (!call2.isCanceled()) {
                            call2.cancel();
                        }
                        break;
                    }
                }
            }

            List<Call> calls3 = okHttpClient.dispatcher().runningCalls();
            if (calls3.size() > 0) {
                for (Call call : calls3) {
                    Object tag1 = call.request().tag();
                    if (tag1 != null && tag1.equals(tag)) {
                        if (!call.isCanceled()) {
                            call.cancel();
                        }
                        break;
                    }
                }
            }

            List<Call> calls4 = okHttpClient.dispatcher().queuedCalls();
            if (calls4.size() > 0) {
                for (Call call2 : calls4) {
                    Object tag2 = call2.request().tag();
                    if (tag2 != null && tag2.equals(tag)) {
                        if (!call2.isCanceled()) {
                            call2.cancel();
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @cn http get请求
     */
    public Call doGetAbsoluteUrl(String url, Object tag, Map<String, ?> params, final AHttpResponseHandler resp) {
        // A null URL returns null without sending anything. One trailing "?" is removed before
        // params are appended, as in handleUrl.
        if (url == null) {
            return null;
        }
        String url2 = appHostTransform(url);
        StringBuilder RealURI = new StringBuilder(url2);
        if ("?".equals(RealURI.substring(RealURI.length() - 1, RealURI.length()))) {
            RealURI.delete(RealURI.length() - 1, RealURI.length());
        }
        if (params != null && params.size() > 0) {
            RealURI.append(StringUtil.hashMapConvertString(params));
        }
        // The full URL, query included, is requested, but the rewritten URL without the query is
        // what gets passed to the handler and the report.
        return newCall(buildRequest(tag, RealURI.toString()), url2, resp);
    }

    /**
     * Same header handling as the GET variant, with the body attached through post().
     */
    private Request buildRequest(Object tag, String absoluteURL, RequestBody requestBody) {
        Request.Builder builder = new Request.Builder();
        try {
            Map<String, String> headers = getDefaultHeader();
            builder.tag(tag);
            builder.url(absoluteURL);
            String traceLog = "post url = " + absoluteURL;
            if (headers != null && !headers.isEmpty()) {
                Set<String> keySet = headers.keySet();
                Iterator<String> iterator = keySet.iterator();
                String headerTraceLog = "\nheaders = ";
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = headers.get(key);
                    builder.header(key, value);
                    if (LogTool.isEnablePrint()) {
                        headerTraceLog = headerTraceLog + key + ":" + value + ", ";
                    }
                }
                if (LogTool.isEnablePrint()) {
                    headerTraceLog = headerTraceLog.length() > 12 ? headerTraceLog.substring(0, headerTraceLog.length() - 2) : headerTraceLog;
                    traceLog = traceLog + headerTraceLog;
                }
            }
            // To log the body, it is written into an in-memory Buffer and decoded as UTF-8. This
            // happens only when printing is enabled and the URL does not contain "cmdreport".
            if (LogTool.isEnablePrint() && !absoluteURL.contains("cmdreport")) {
                String bodyStr = "";
                try {
                    Buffer buffer = new Buffer();
                    requestBody.writeTo(buffer);
                    long contentLength = requestBody.contentLength();
                    byte[] bytes = new byte[(int) buffer.size()];
                    buffer.read(bytes);
                    bodyStr = new String(bytes, "UTF-8");
                } catch (Exception e) {
                    // This RuntimeException is caught by the outer catch, which only logs it. That
                    // skips both the log line and the post() call below.
                    throw new RuntimeException(e);
                }
                LogTool.debugLong(TAG, traceLog + "\nparams = " + bodyStr);
            }
            builder.post(requestBody);
        } catch (Exception e) {
            LogTool.debugLong(TAG, e.toString());
        }
        return builder.build();
    }


    /**
     * @cn https://host/sub Post请求
     */
    public Call doPostAbsoluteUrl(final String hostUrl, final String requestUrl, Object tag,
                                  RequestBody requestBody, final AHttpResponseHandler resp, String api, String loginedName) {
        // A null URL, or one that is blank after trimming, returns null without sending anything.
        if (requestUrl == null || "".equals(requestUrl.trim())) {
            return null;
        }
        String requestUrl2 = appHostTransform(requestUrl);
        return newCall(buildRequest(tag, requestUrl2, requestBody), requestUrl2, resp);
    }

    /**
     * @cn 处理Http GET请求
     */
    public Call handleGetHttpRequest(final JSONObject params, Object tag, final AHttpResponseHandler resp) {
        // params must hold a "headers" object and a "url" string. A missing key throws, the
        // exception is printed, and null is returned. getDefaultHeader is not used here; only the
        // User-Agent and the JSON headers are set.
        try {
            LogTool.debug(TAG, "handleGetHttpRequest, params = " + params.toString());
            JSONObject headers = params.getJSONObject("headers");
            String url = appHostTransform(params.getString("url"));
            StringBuilder RealURI = handleUrl(url, null);
            if (RealURI == null) {
                return null;
            }

            Request.Builder builder = new Request.Builder().url(RealURI.toString()).tag(tag)
                    .header("User-Agent", getDefaultUserAgent());
            // The JSON headers are applied after User-Agent, and header() replaces earlier values,
            // so a "User-Agent" key in the JSON overrides the default.
            Iterator<String> it = headers.keys();
            while (it.hasNext()) {
                String key = it.next();
                builder.header(key, headers.getString(key));
            }
            return newCall(builder.build(), url, resp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @cn 处理Http POST请求
     */
    public Call handlePostHttpRequest(final JSONObject params, Object tag, final AHttpResponseHandler resp) {
        // Also requires a "params" object, whose values are each read as a string and added to the
        // form body. Only JSONException is caught here, so any other exception propagates to the
        // caller. Unlike the GET path, getURI keeps a trailing "?" in the URL.
        try {
            LogTool.debug(TAG, "handlePostHttpRequest, params = " + params.toString());
            JSONObject headers = params.getJSONObject("headers");
            JSONObject jsonStr = params.getJSONObject("params");
            String url = appHostTransform(params.getString("url"));
            StringBuilder RealURI = getURI(url);
            if (RealURI == null) {
                return null;
            }

            FormRequestBody formBody = new FormRequestBody();
            Iterator<String> it0 = jsonStr.keys();
            while (it0.hasNext()) {
                String key = it0.next();
                formBody.add(key, jsonStr.getString(key));
            }
            Request.Builder builder = new Request.Builder().url(RealURI.toString()).tag(tag)
                    .header("User-Agent", getDefaultUserAgent())
                    .post(formBody);
            Iterator<String> it = headers.keys();
            while (it.hasNext()) {
                String key = it.next();
                builder.header(key, headers.getString(key));
            }
            return newCall(builder.build(), url, resp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * newCall and newCall2 call this after failures that were not cancelled and that have a
     * handler, passing state "0" and empty errorCode and errorMsg.
     */
    public abstract void uploadHttpRequestResult(String url, String state, String errorCode, String errorMsg,
                                                 long requestTimeMillis, String exception, String headerTraceLog);

    /**
     * 判断接口调用队列中是否有这个 tag 的接口
     *
     * @param tag
     * @return
     */
    public boolean runningCall(Object tag) {
        // Returns true if any running or queued call on either client carries a tag equal to the
        // given one. A null tag always gives false.
        boolean result = false;
        List<Call> calls = okHttpClientForOk.dispatcher().runningCalls();
        if (calls.size() > 0) {
            for (Call call1 : calls) {
                Object tag1 = call1.request().tag();
                if (tag1 != null && tag1.equals(tag)) {
                    result = true;
                    break;
                }
            }
        }
        List<Call> calls2 = okHttpClientForOk.dispatcher().queuedCalls();
        if (calls2.size() > 0) {
            for (Call call2 : calls2) {
                Object tag2 = call2.request().tag();
                if (tag2 != null && tag2.equals(tag)) {
                    result = true;
                    break;
                }
            }
        }

        List<Call> calls3 = okHttpClient.dispatcher().runningCalls();
        if (calls3.size() > 0) {
            for (Call call : calls3) {
                Object tag1 = call.request().tag();
                if (tag1 != null && tag1.equals(tag)) {
                    result = true;
                    break;
                }
            }
        }
        List<Call> calls4 = okHttpClient.dispatcher().queuedCalls();
        if (calls4.size() > 0) {
            for (Call call2 : calls4) {
                Object tag2 = call2.request().tag();
                if (tag2 != null && tag2.equals(tag)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * @cn https://host/sub Post请求
     */
    public Call doPostAbsoluteUrl(final String hostUrl, final String requestUrl, Object tag, RequestBody requestBody, final AHttpResponseHandler resp) {
        // Same behaviour as the seven-argument overload above, with the same blank-URL check and
        // URL rewriting.
        if (requestUrl == null || "".equals(requestUrl.trim())) {
            return null;
        }

        String requestUrl2 = appHostTransform(requestUrl);
        return newCall(buildRequest(tag, requestUrl2, requestBody), requestUrl2, resp);
    }

}
