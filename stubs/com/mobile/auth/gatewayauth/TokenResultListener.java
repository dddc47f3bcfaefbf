// Stand-in for the Aliyun one-key phone-number login SDK (no registry serves it): the result
// callback; each result is a JSON text with at least "code" and "msg".
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {

    void onTokenSuccess(String result);

    void onTokenFailed(String result);
}
