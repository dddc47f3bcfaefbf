/*
 * Builds a new CertApiClient from the context's HTTPS client and the GDCA_URL constant, so every
 * caller posts to the same server address.
 */
package com.calmevex.certificateandroid_lib.utils;

import android.content.Context;

import com.melledex.zytx.http.ServerApiConstants;

/**
 * 证书服务器客户端：地址取 ServerApiConstants.GDCA_URL（-Dzytx.server 可指向本机）
 */
public class ApiClientFactory {

    public static CertApiClient create(Context context) {
        return new CertApiClient(GDCAHttpsClientUtil.getInstance(context), ServerApiConstants.GDCA_URL);
    }
}
