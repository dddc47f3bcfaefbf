/*
 * Sends HTTP or HTTPS POST requests through one lazily built Apache HttpClient that lives in a
 * static field and is shared by every instance. The constructor builds that client, and
 * getInstance hands out a single lazily created instance using double-checked locking on syncObj,
 * so the Context from the first call is the one kept. httpsPost sets headers and a form or JSON
 * body, returns the response body on status 200, and otherwise falls back to the fixed JSON string
 * in strResult. show writes long text to the log in slices.
 */
package com.calmevex.certificateandroid_lib.utils;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class GDCAHttpsClientUtil {

    /**
     * Fallback reply for any non-200 status or exception: a JSON object with code 0 and a
     * user-facing message, so a failure still reads as JSON.
     */
    private String strResult = "{\"code\":0,\"message\":\"服务器无法连接，请稍后再试\"}";
    /**
     * Used as the connection manager timeout, i.e. how long to wait for a pooled connection: 15 *
     * 1000 = 15000 ms.
     */
    private int timeOut = 15 * 1000; // 超时
    private int connectionTimeOut = 15 * 1000;
    /**
     * Socket read timeout of 180 * 1000 = 180000 ms (three minutes), far longer than the 15 s
     * connect timeout, so slow server replies are still awaited.
     */
    private int soTimeOut = 180 * 1000;
    private static final String TAG = GDCAHttpsClientUtil.class
            .getSimpleName();
    /**
     * volatile so the unlocked check in getInstance sees a fully constructed object.
     */
    private static volatile GDCAHttpsClientUtil instance;
    /**
     * 设置DefaultHttpClient保持只有一个
     */
    private static DefaultHttpClient httpClient = null;
    private static final Object syncObj = new Object();

    private LogManager mLogManager;
    private Context mContext;

    public GDCAHttpsClientUtil(Context egContext) {
        mLogManager = LogManager.getInstance();
        mContext = egContext;
        // Building the shared client here lets httpsPost use the static httpClient directly
        // without calling getHttpClient itself.
        getHttpClient();
    }


    /**
     * Only the first call constructs the object; later calls return it and ignore their Context
     * argument.
     */
    public static GDCAHttpsClientUtil getInstance(Context egContext) {
        if (instance == null) {
            synchronized (syncObj) {
                if (instance == null) {
                    instance = new GDCAHttpsClientUtil(egContext);
                }
            }
        }
        return instance;
    }


    public String httpsPost(String url, HashMap<String, String> header,
                            HashMap<String, String> mapParam, String setJson) {
        try {
            HttpPost request = new HttpPost(url);
            if (null != header) {
                for (String key : header.keySet()) {
                    request.setHeader(key, header.get(key));
                }
            }
            // Form parameters are URL-encoded as UTF-8 pairs, in the HashMap's iteration order.
            if (null != mapParam) {
                List<NameValuePair> reqnValuePairs = new ArrayList<NameValuePair>(
                        mapParam.size());
                for (String key : mapParam.keySet()) {
                    reqnValuePairs.add(new BasicNameValuePair(key, mapParam
                            .get(key)));
                }
                UrlEncodedFormEntity requestHttpEntity1 = new UrlEncodedFormEntity(
                        reqnValuePairs, HTTP.UTF_8);
                request.setEntity(requestHttpEntity1);
            }
            // setEntity replaces any form entity set above, so when both mapParam and setJson are
            // given only the JSON string is sent.
            if (null != setJson) {
                StringEntity sEntity = new StringEntity(setJson, HTTP.UTF_8);
                request.setEntity(sEntity);
            }
            HttpResponse response = null;
            response = httpClient.execute(request);
            org.apache.http.HttpEntity entity = response.getEntity();
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == HttpStatus.SC_OK) {
                // This local shadows the field, so the fallback string itself is never changed.
                String strResult = EntityUtils
                        .toString(response.getEntity());
                Log.i("mylog", "result= " + strResult);
                return strResult;
            } else {
                // Draining the body releases the connection back to the thread-safe pool before
                // the fallback is returned.
                if (entity != null) {
                    entity.consumeContent();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return strResult;
        }
        return strResult;
    }


    public DefaultHttpClient getHttpClient() {
        // Built lazily into the static field, so later calls and other instances reuse the same
        // client and its connection pool.
        if (httpClient == null) {
            try {
                SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
                HttpParams params = new BasicHttpParams();
                HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
                // ISO-8859-1 is only the default content charset; httpsPost passes UTF-8
                // explicitly for both kinds of entity.
                HttpProtocolParams.setContentCharset(params, HTTP.ISO_8859_1);
                // Requests with a body first send Expect: 100-continue and wait for the server's
                // go-ahead before sending the body.
                HttpProtocolParams.setUseExpectContinue(params, true);
                ConnManagerParams.setTimeout(params, timeOut);
                HttpConnectionParams.setConnectionTimeout(params, connectionTimeOut);
                HttpConnectionParams.setSoTimeout(params, soTimeOut);
                SchemeRegistry schemeRegistry = new SchemeRegistry();
                schemeRegistry.register(new Scheme("http", PlainSocketFactory
                        .getSocketFactory(), 80));
                schemeRegistry.register(new Scheme("https", sf, 443));
                // The thread-safe manager lets the one shared client serve requests from several
                // threads at once.
                ClientConnectionManager ccm = new ThreadSafeClientConnManager(
                        params, schemeRegistry);
                httpClient = new DefaultHttpClient(ccm, params);
            } catch (Exception e) {
                e.printStackTrace();
                // On failure a plain client with default settings is returned, but it is not
                // stored in httpClient.
                return new DefaultHttpClient();
            }
        }
        return httpClient;
    }

    public String getWsClient() {

        return null;
    }

    /**
     * 分段打印出过长的message
     *
     * @param msg
     */
    public void show(String msg) {
        // msg must be non-null, since trim is called on it first; a message that is empty after
        // trimming logs nothing.
        msg = msg.trim();
        int index = 0;
        // Slices are at most 4000 characters: a trimmed 9000-character message is logged as
        // 0-4000, 4000-8000 and 8000-9000, three lines in all.
        int maxLength = 4000;
        String sub;
        while (index < msg.length()) {
            if (msg.length() <= index + maxLength) {
                sub = msg.substring(index);
            } else {
                sub = msg.substring(index, index + maxLength);
            }

            index += maxLength;
            // Each slice is trimmed again, so spaces at slice edges are dropped from the log.
            Log.i("log", sub.trim());
        }
    }

}
