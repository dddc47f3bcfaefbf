// Stand-in for the NetEase IM SDK (no registry serves it). The IM service is not rebuilt: the
// client is never logged in, has no account, and its services do nothing.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;

public class NIMClient {

    private static final AuthService AUTH_SERVICE = new AuthService();
    private static final MsgService MSG_SERVICE = new MsgService();
    private static final MsgServiceObserve MSG_SERVICE_OBSERVE = new MsgServiceObserve();

    public static <T> T getService(Class<T> service) {
        if (service == AuthService.class) {
            return service.cast(AUTH_SERVICE);
        }
        if (service == MsgService.class) {
            return service.cast(MSG_SERVICE);
        }
        if (service == MsgServiceObserve.class) {
            return service.cast(MSG_SERVICE_OBSERVE);
        }
        throw new IllegalArgumentException("no such IM service: " + service);
    }

    /** Login status: never logged in. */
    public static String getStatus() {
        return "UNLOGIN";
    }

    public static int getMode() {
        return 0;
    }

    public static String getSDKVersion() {
        return "stand-in";
    }

    /** Start-up after the privacy consent: the IM service is not rebuilt, so nothing starts. */
    public static void initSDK() {
    }

    /** No account is logged in. */
    public static String getCurrentAccount() {
        return null;
    }
}
