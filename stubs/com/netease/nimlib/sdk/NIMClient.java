// Stand-in for the NetEase IM SDK (no registry serves it): the client and its services, which work
// through NimLink against the IM service that -Dnim.server names (the replacement server here).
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

    /** Login status: UNLOGIN, LOGINING, LOGINED, PWD_ERROR (account or token refused) or NET_BROKEN. */
    public static String getStatus() {
        return NimLink.status();
    }

    public static int getMode() {
        return 0;
    }

    public static String getSDKVersion() {
        return "stand-in";
    }

    /** Start-up after the privacy consent: the link needs no set-up before the first login. */
    public static void initSDK() {
    }

    /** The logged-in account, null when none is. */
    public static String getCurrentAccount() {
        return NimLink.account();
    }
}
