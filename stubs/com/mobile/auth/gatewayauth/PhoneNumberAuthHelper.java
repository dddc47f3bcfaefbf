// Stand-in for the Aliyun one-key phone-number login SDK (no registry serves it). The carrier
// number-auth service is not rebuilt: every environment check and token request ends in
// onTokenFailed with the environment-check failure code 600008, as when the service cannot be
// reached; no token is ever issued and no login page is shown.
package com.mobile.auth.gatewayauth;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneNumberAuthHelper {

    /** Code of a failed environment check. */
    public static final String CODE_ENV_CHECK_FAIL = "600008";

    private static PhoneNumberAuthHelper instance;

    private TokenResultListener listener;

    private PhoneNumberAuthHelper(TokenResultListener listener) {
        this.listener = listener;
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper(listener);
        } else {
            instance.listener = listener;
        }
        return instance;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void setAuthSDKInfo(String secretInfo) {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    public void checkEnvAvailable(int serviceType) {
        fail();
    }

    public void getLoginToken(Context context, int timeoutMillis) {
        fail();
    }

    public void getVerifyToken(int timeoutMillis) {
        fail();
    }

    public void hideLoginLoading() {
    }

    public void quitLoginPage() {
    }

    private void fail() {
        if (listener == null) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("code", CODE_ENV_CHECK_FAIL);
            result.put("msg", "number auth service unreachable");
        } catch (JSONException ignored) {
        }
        listener.onTokenFailed(result.toString());
    }
}
