/*
 * Saves a new RSA key under a caller-chosen name, then requests a certificate download for its
 * public key in the background. getPublicKey writes the key file and stores the encoded public key
 * in mPublicKey. Only after that does doInBackground set the key on the request, serialize it with
 * GDCARequest and post it once. If saving fails, null reaches callback.
 */
package com.calmevex.certificateandroid_lib.asynctask;

import android.content.Context;

import com.calmevex.certificateandroid_lib.pojo.GDCAEntityRequestDownload;
import com.calmevex.certificateandroid_lib.pojo.GDCARequest;
import com.calmevex.certificateandroid_lib.utils.ApiClientFactory;
import com.calmevex.certificateandroid_lib.utils.CertApiClient;
import com.calmevex.certificateandroid_lib.utils.PublicKeyEncoder;
import com.calmevex.certificateandroid_lib.utils.StorageDirectory;
import com.calmevex.pkisdk.RSA;

import java.io.File;
import java.util.HashMap;

/**
 * 下载证书asynctask
 */
public class GDCADownloadCertAsyncTask extends GDCABaseAsyncTask {
    public GDCADownloadCertAsyncTask(Context context, boolean hasDialog, String msg) {
        super(context, hasDialog, msg);
    }

    /**
     * Written by getPublicKey and read by doInBackground within the same execution; holds the
     * encoded public key.
     */
    private String mPublicKey;

    @Override
    protected Object doInBackground(Object... objects) {
        String result = null;
        // Arguments are read by position: key file name, its password, then the download request
        // object.
        String keyName = (String) objects[0];
        String password = (String) objects[1];
        GDCAEntityRequestDownload requestDownload = (GDCAEntityRequestDownload) objects[2];

        // On a failed key save the request is never built or sent, and result stays null.
        if(getPublicKey(keyName, password)) {
            // The key must be set before combine, because combine serializes the request into the
            // JSON body sent below.
            requestDownload.setPublickey(mPublicKey);
            String requestEntity = new GDCARequest().combine(requestDownload);

            while (mAllowInto) {
                CertApiClient client = ApiClientFactory.create(mContext);

                HashMap<String, String> requestHeaders = new HashMap<>();
                requestHeaders.put("Accept", "application/json");
                requestHeaders.put("Content-type", "application/json");

                result = client.downloadCert(requestHeaders, requestEntity);

                mAllowInto = false;
            }
        }

        return result;
    }

    @Override
    protected void onPostExecute(Object o) {
        if(callback != null) {
            callback.work(o);
        }
        super.onPostExecute(o);
    }

    /**
     * 为下载证书构造公钥
     *
     * @param keyName 密钥保存到该名称的 .key 文件
     * @param password keyname文件的access key，用于加密存储
     * @return 产生公钥成功为 {@code true}，失败为 {@code false}
     */
    private boolean getPublicKey(String keyName, String password) {
        boolean ret = false;

        RSA rsa = RSA.newRSA();
        File dir = new File(StorageDirectory.getPath(mContext));
        if(!dir.exists()) {
            dir.mkdirs();
        }
        // The key file path is the storage directory plus keyName plus ".key": keyName "user1"
        // gives <dir>/user1.key, protected by password.
        boolean result = rsa.save(new File(dir + "/" + keyName + ".key"), password);

        // rsa is closed on both branches; the public key is read before closing only when the save
        // succeeded.
        if(result) {
            mPublicKey = PublicKeyEncoder.encode(rsa.getPublicKey());
            ret = true;
            rsa.close();
        } else {
            rsa.close();
        }
        return ret;
    }
}
