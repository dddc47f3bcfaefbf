/*
 * Submits a certificate application in the background and delivers the server reply to callback.
 * doInBackground returns the reply string from applyCert, and onPostExecute forwards it, or null,
 * before the base class handling.
 */
package com.calmevex.certificateandroid_lib.asynctask;

import android.content.Context;

import com.calmevex.certificateandroid_lib.utils.ApiClientFactory;
import com.calmevex.certificateandroid_lib.utils.CertApiClient;

import java.util.HashMap;

/**
 * 申请证书 asynctask
 *
 */
public class GDCAApplyCertAsyncTask extends GDCABaseAsyncTask {

    public GDCAApplyCertAsyncTask(Context context, boolean hasDialog, String msg) {
        super(context, hasDialog, msg);
    }

    @Override
    protected Object doInBackground(Object... objects) {
        // Expects the serialized JSON request body as the first execute argument; a non-String
        // throws ClassCastException before any request is made.
        String requestEntity = (String) objects[0];

        String result = null;

        // Runs at most once because the body clears mAllowInto; a false flag on entry skips the
        // request and yields null.
        while (mAllowInto) {
            CertApiClient client = ApiClientFactory.create(mContext);

            HashMap<String, String> requestHeaders = new HashMap<>();
            requestHeaders.put("Accept", "application/json");
            requestHeaders.put("Content-type", "application/json");

            result = client.applyCert(requestHeaders, requestEntity);

            mAllowInto = false;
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
}
