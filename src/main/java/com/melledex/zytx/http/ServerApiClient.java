/*
 * Supplies the app's request settings to the base HTTP client through one shared instance: default
 * headers, the user agent, upload of each request's result to statistics, and host rewriting
 * through HostTransformManager. A trace id given to setTraceLogId is used by the next
 * getDefaultHeader call only and is then cleared, so a caller sets it just before the request it
 * belongs to. Without one, a new id comes from TraceIdUtil. Both methods lock on the instance, so
 * a set cannot interleave with the read-and-clear.
 */
package com.melledex.zytx.http;

import android.content.Context;

import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.module.user.account.presenter.HostTransformManager;
import com.melledex.zytx.statistics.StatisticsHelper;
import com.melledex.zytx.utils.LanguageUtil;
import com.melledex.zytx.utils.SerialUtil;
import com.melledex.zytx.utils.TraceIdUtil;
import com.melledex.zytx.utils.UserAgentDataUtil;

import java.util.HashMap;
import java.util.Map;

public class ServerApiClient extends com.melledex.base.http.ServerApiClient {

    private String traceLogId;

    private ServerApiClient(Context context) {
        super(context);
    }

    /**
     * Volatile, so a thread that sees a non-null instance outside the lock also sees it fully
     * constructed.
     */
    private static volatile ServerApiClient instance;

    /**
     * Double-checked locking: only the call that creates the instance uses its context, and later
     * calls return the same object whatever context they pass.
     */
    public static ServerApiClient getInstance(Context context) {
        if (instance == null) {
            synchronized (ServerApiClient.class) {
                if (instance == null) {
                    instance = new ServerApiClient(context);
                }
            }
        }
        return instance;
    }

    @Override
    public Map<String, String> getDefaultHeader() {
        Map<String, String> headerMap = new HashMap<>();
        String languageFlag = LanguageUtil.getCurrentLanguageFlag();
        String serial = SerialUtil.getSerial();
        String traceId;
        // Reading and clearing in one lock means two concurrent requests cannot both take the same
        // id.
        synchronized (this) {
            traceId = traceLogId;
            // each traceLog Id can be used for only one time
            traceLogId = null;
        }
        // An empty id counts as unset, the same as null.
        if (traceId == null || "".equals(traceId)) {
            traceId = TraceIdUtil.getTraceId(AppContext.appContext);
        }
        headerMap.put("headerTraceLog", traceId);
        headerMap.put("cmbi-lang", languageFlag);
        headerMap.put("cmbi-qot-token", UserConfig.getQotUserToken(null));
        headerMap.put("uuid", serial);
        headerMap.put("User-Agent", getDefaultUserAgent());
        headerMap.put("customersType", UserConfig.getAccountCustomersType());
        headerMap.put("cmbi-label", UserConfig.getOperatorNoLabelIds());
        headerMap.put("cmbi-account-label", UserConfig.getDefaultAccountIdLabelIds());

        return headerMap;
    }

    @Override
    public String getDefaultUserAgent() {
        return UserAgentDataUtil.getCmbiUserAgent();
    }

    @Override
    public void uploadHttpRequestResult(String interfaceName, String interfaceUrl,
                                        String fullInterfaceUrl,
                                        String errorCode, long durationMillis, String serverIp,
                                        String traceLog) {
        StatisticsHelper.getInstance().uploadHttpRequestResult(interfaceName, interfaceUrl, fullInterfaceUrl,
                errorCode, durationMillis, serverIp, traceLog);
    }

    public synchronized void setTraceLogId(String traceLogId) {
        this.traceLogId = traceLogId;
    }

    @Override
    public String appHostTransform(String url) {
        // A null url returns null without calling the manager, and checkHostTransform below
        // returns false for a null url in the same way.
        if (url == null) {
            return null;
        }

        return HostTransformManager.appHostTransform(url);
    }

    @Override
    public boolean checkHostTransform(String url, int type) {
        if (url == null) {
            return false;
        }

        return HostTransformManager.checkHostTransform(url, type);
    }

}
