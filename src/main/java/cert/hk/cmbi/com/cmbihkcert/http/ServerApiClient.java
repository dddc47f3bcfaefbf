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

import okhttp3.e;
import okhttp3.f;
import okhttp3.u;
import okhttp3.w;
import okhttp3.x;
import okhttp3.y;

/**
 * 基于OKHttp
 */

public class ServerApiClient {
    private static final String TAG = "ServerApiClient";

    public static final int CONNECT_TIMEOUT = 120;
    public static final int READ_TIMEOUT = 120;
    public static final int WRITE_TIMEOUT = 120;

    //单例模式
    private static volatile ServerApiClient instance = null;
    private u okHttpClient;

    public static ServerApiClient getInstance(Context context) {
        if (null == instance)
            synchronized (ServerApiClient.class) {
                if (null == instance)
                    instance = new ServerApiClient(context);
            }
        return instance;
    }

    public u getHttpClient() {
        return okHttpClient;
    }

    private ServerApiClient(Context context) {
        super();
        if (null == okHttpClient) {
            // 读取证书
            InputStream inputStream = null;
            try {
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
                okHttpClient = new u.a()
                        // 设置证书
                        .a(sslSocketFactory)
                        // 设置超时时间
                        .b(READ_TIMEOUT, TimeUnit.SECONDS)
                        .c(WRITE_TIMEOUT, TimeUnit.SECONDS)
                        .a(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                        .a();
            } else {
                okHttpClient = new u.a()
                        // 设置超时时间
                        .b(READ_TIMEOUT, TimeUnit.SECONDS)
                        .c(WRITE_TIMEOUT, TimeUnit.SECONDS)
                        .a(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                        .a();
            }
        }
    }

    public SSLSocketFactory setSSLFactory(InputStream inputStream) {
        SSLContext sslContext;
        SSLSocketFactory sslSocketFactory = null;
        try {
            CertificateFactory cerFactory = CertificateFactory.getInstance("X.509");
            Certificate cer = cerFactory.generateCertificate(inputStream);
            inputStream.close();
            KeyStore keystore = KeyStore.getInstance(KeyStore.getDefaultType());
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
    public e doGet(String serverURI, Object callTag, LinkedHashMap<String, Object> params, HttpResponseHandler responseHandler) {
        StringBuilder sbUrl = getURI(serverURI);

        if (null == sbUrl)
            return null;

        int index = sbUrl.length();
        if ("?".equals(sbUrl.substring(index - 1, index)))
            sbUrl.delete(index - 1, index);

        if (null != params && params.size() > 0)
            sbUrl.append(StringUtil.hashMapConvertString(params));

        LogTool.info(TAG, "doGet,url:" + sbUrl + ",params:" + params);

        w request = new w.a()
                .a(sbUrl.toString())
                .a(callTag)
                .a("User-Agent", ServerApiConstants.USERAGENT_NAME + "/1.0 (" + Build.BRAND + "; Android " + Build.VERSION.RELEASE + ") uuid/" + Build.SERIAL)
                .a();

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
    public e doPost(String serverURI, Object callTag, x params, HttpResponseHandler responseHandler) {
        StringBuilder sbUrl = getURI(serverURI);

        LogTool.info(TAG, "doPost,url:" + sbUrl + ",params:" + params);

        w request = new w.a()
                .a(sbUrl.toString())
                .a(callTag)
                .a(params)
                .a("User-Agent", ServerApiConstants.USERAGENT_NAME + "/1.0 (" + Build.BRAND + "; Android " + Build.VERSION.RELEASE + ") uuid/" + Build.SERIAL)
                .a();

        return newCall(request, serverURI, responseHandler);
    }

    /**
     * 执行请求,并得到响应消息
     *
     * @param request
     * @param uri
     * @param responseHandler
     */
    private e newCall(w request, final String uri, final HttpResponseHandler responseHandler) {
        e call = okHttpClient.a(request);

        call.a(new f() {
            @Override
            public void onFailure(e call, IOException e) {
                if (null != call)
                    LogTool.info(TAG, "uri:" + call.a().a().toString() + ",message:" + e.toString());

                if (!call.c() && null != responseHandler)
                    responseHandler.onPostResponseError(call, e);
            }

            @Override
            public void onResponse(e call, y response) {
                if (null != call)
                    LogTool.info(TAG, "uri:" + call.a().a().toString() + ",message:" + response.c());

                if (!call.c() && null != responseHandler)
                    responseHandler.onPostResponse(uri, call, response);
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
        boolean isExist = false;
        List<e> runningCalls = okHttpClient.s().c();
        if (runningCalls.size() > 0) {
            for (e callRunning : runningCalls) {
                if (callRunning.a().e().equals(tag)) {
                    isExist = true;
                    break;
                }
            }
        }
        List<e> queuedCalls = okHttpClient.s().b();
        if (queuedCalls.size() > 0) {
            for (e callQueue : queuedCalls) {
                if (callQueue.a().e().equals(tag)) {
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
        List<e> runningCalls = okHttpClient.s().c();
        if (runningCalls.size() > 0) {
            for (e callRunning : runningCalls) {
                if (callRunning.a().e().equals(tag)) {
                    if (!callRunning.c()) callRunning.b();
                    break;
                }
            }
        }
        List<e> queuedCalls = okHttpClient.s().b();
        if (queuedCalls.size() > 0) {
            for (e callQueue : queuedCalls) {
                if (callQueue.a().e().equals(tag)) {
                    if (!callQueue.c()) callQueue.b();
                    break;
                }
            }
        }
    }
}
