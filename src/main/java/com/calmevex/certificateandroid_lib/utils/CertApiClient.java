/*
 * Wraps each certificate-server operation as a POST to the base address plus a fixed path, all
 * sent through post to the HTTPS client. The public methods differ only in the path name, and each
 * returns the server's text unchanged.
 */
package com.calmevex.certificateandroid_lib.utils;

import java.util.HashMap;

/**
 * 证书服务器接口，同步 POST JSON，返回服务器报文（连不上或非 200 时为 code 0 的报文）。须在工作线程调用
 */
public class CertApiClient {
    private GDCAHttpsClientUtil mHttpsClient;
    private String mBaseUrl;

    public CertApiClient(GDCAHttpsClientUtil httpsClient, String baseUrl) {
        mHttpsClient = httpsClient;
        // Normalizing the trailing slash lets post join paths by plain concatenation. A base
        // ending in "api" becomes "api/", so applyCert requests "api/applyCert"; a base already
        // ending in "/" is kept. A null base throws NullPointerException.
        mBaseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
    }

    /* 申请证书 */
    public String applyCert(HashMap<String, String> headers, String requestEntity) {
        return post("applyCert", headers, requestEntity);
    }

    /* 业务状态 */
    public String checkBusStatus(HashMap<String, String> headers, String requestEntity) {
        return post("checkBusStatus", headers, requestEntity);
    }

    /* 证书认证情况 */
    public String checkSignAuth(HashMap<String, String> headers, String requestEntity) {
        return post("checkSignAuth", headers, requestEntity);
    }

    /* 下载证书 */
    public String downloadCert(HashMap<String, String> headers, String requestEntity) {
        return post("downloadCert", headers, requestEntity);
    }

    /* E证通鉴权 */
    public String eid(HashMap<String, String> headers, String requestEntity) {
        return post("eid", headers, requestEntity);
    }

    /* E证通验证码 */
    public String eidSmsCode(HashMap<String, String> headers, String requestEntity) {
        return post("eidSmsCode", headers, requestEntity);
    }

    /* pdf哈希 */
    public String getPdfHash(HashMap<String, String> headers, String requestEntity) {
        return post("getPdfHash", headers, requestEntity);
    }

    /* 签名验证码 */
    public String smsCode(HashMap<String, String> headers, String requestEntity) {
        return post("smsCode", headers, requestEntity);
    }

    /* 哈希签名合成pdf */
    public String signFromHash(HashMap<String, String> headers, String requestEntity) {
        return post("signFromHash", headers, requestEntity);
    }

    private String post(String path, HashMap<String, String> headers, String requestEntity) {
        // The headers map is passed as given and the third argument is always null; the return
        // value is whatever httpsPost produces, its failure message included.
        return mHttpsClient.httpsPost(mBaseUrl + path, headers, null, requestEntity);
    }
}
