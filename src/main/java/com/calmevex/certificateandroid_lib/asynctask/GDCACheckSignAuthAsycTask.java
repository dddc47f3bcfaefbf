/*
 * Queries the client's checkSignAuth in the background and forwards the reply string to callback
 * on completion.
 */
package com.calmevex.certificateandroid_lib.asynctask;

import android.content.Context;

import com.calmevex.certificateandroid_lib.utils.ApiClientFactory;
import com.calmevex.certificateandroid_lib.utils.CertApiClient;

import java.util.HashMap;

/**
 * 查询证书认证情况
 */
public class GDCACheckSignAuthAsycTask extends GDCABaseAsyncTask {

    public GDCACheckSignAuthAsycTask(Context context, boolean hasDialog, String msg) {
        super(context, hasDialog, msg);
    }

    @Override
    protected Object doInBackground(Object... objects) {
        // Only the first argument is read; it must be the JSON request body as a String, or the
        // cast throws.
        String requestEntity = (String) objects[0];

        String result = null;

        while (mAllowInto) {
            CertApiClient client = ApiClientFactory.create(mContext);

            HashMap<String, String> requestHeaders = new HashMap<>();
            requestHeaders.put("Accept", "application/json");
            requestHeaders.put("Content-type", "application/json");

            result = client.checkSignAuth(requestHeaders, requestEntity);

            // Clearing the flag ends the loop after one call, so each execution sends at most one
            // request.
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
