/*
 * Carries the user info and the server's sn between the steps of EidAuthenticator. The same
 * instance must pass from the SMS request to the later authenticate call, which reads sn from it.
 */
package com.calmevex.certificateandroid_lib.request;

import com.calmevex.certificateandroid_lib.pojo.GDCAEntityEidAuthInfo;

/**
 * eID鉴权：用户信息，以及发送验证码后服务器给出的流水号 sn
 */
public class EidAuthRequest {
    private GDCAEntityEidAuthInfo authInfo;
    /**
     * Null until the SMS code request succeeds and EidAuthenticator stores the sn from the reply.
     */
    private String sn;

    public GDCAEntityEidAuthInfo getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(GDCAEntityEidAuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
