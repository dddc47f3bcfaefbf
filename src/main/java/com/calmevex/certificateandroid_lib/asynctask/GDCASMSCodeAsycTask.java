/*
 * Sends the client's smsCode request in the background and hands the reply string to callback.
 */
package com.calmevex.certificateandroid_lib.asynctask;

import android.content.Context;

import com.calmevex.certificateandroid_lib.utils.ApiClientFactory;
import com.calmevex.certificateandroid_lib.utils.CertApiClient;

import java.util.HashMap;

/**
 * 获得签名验证码
 */
public class GDCASMSCodeAsycTask extends GDCABaseAsyncTask {

    public GDCASMSCodeAsycTask(Context context, boolean hasDialog, String msg) {
        super(context, hasDialog, msg);
    }

    @Override
    protected Object doInBackground(Object... objects) {
        String requestEntity = (String) objects[0];

        String result = null;

        // Single-pass loop: mAllowInto is cleared after the first call, and a false value on entry
        // sends nothing and returns null.
        while (mAllowInto) {
            CertApiClient client = ApiClientFactory.create(mContext);

            HashMap<String, String> requestHeaders = new HashMap<>();
            requestHeaders.put("Accept", "application/json");
            requestHeaders.put("Content-type", "application/json");

            result = client.smsCode(requestHeaders, requestEntity);

            mAllowInto = false;
        }

        return result;
    }

    @Override
    protected void onPostExecute(Object o) {
        // With no callback set, the reply is dropped and only the base class completion runs.
        if(callback != null) {
            callback.work(o);
        }
        super.onPostExecute(o);
    }
}
