/*
 * Submits a request through the client's signFromHash in the background and passes the reply
 * string to callback after completion.
 */
package com.calmevex.certificateandroid_lib.asynctask;

import android.content.Context;

import com.calmevex.certificateandroid_lib.utils.ApiClientFactory;
import com.calmevex.certificateandroid_lib.utils.CertApiClient;

import java.util.HashMap;

/**
 * 签名
 */
public class GDCASignFromHashAsycTask extends GDCABaseAsyncTask {

    public GDCASignFromHashAsycTask(Context context, boolean hasDialog, String msg) {
        super(context, hasDialog, msg);
    }

    @Override
    protected Object doInBackground(Object... objects) {
        // The first argument is the JSON request body; any further arguments are ignored.
        String requestEntity = (String) objects[0];

        String result = null;

        while (mAllowInto) {
            // A client is obtained from ApiClientFactory with the task's context on each
            // execution.
            CertApiClient client = ApiClientFactory.create(mContext);

            HashMap<String, String> requestHeaders = new HashMap<>();
            requestHeaders.put("Accept", "application/json");
            requestHeaders.put("Content-type", "application/json");

            result = client.signFromHash(requestHeaders, requestEntity);

            mAllowInto = false;
        }

        return result;
    }

    @Override
    protected void onPostExecute(Object o) {
        // callback gets the raw reply, or null if no request was sent.
        if(callback != null) {
            callback.work(o);
        }
        super.onPostExecute(o);
    }
}
