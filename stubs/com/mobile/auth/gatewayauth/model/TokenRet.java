// Stand-in for the Aliyun one-key phone-number login SDK (no registry serves it): a result as the
// app parses it from the listener's JSON text.
package com.mobile.auth.gatewayauth.model;

public class TokenRet {

    private String code;
    private String token;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
