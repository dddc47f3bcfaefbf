/*
 * Fetches a PDF hash through the client's getPdfHash in the background and returns the reply
 * string, which onPostExecute forwards to callback when one is set.
 */
package com.calmevex.certificateandroid_lib.asynctask;

import android.content.Context;

import com.calmevex.certificateandroid_lib.utils.ApiClientFactory;
import com.calmevex.certificateandroid_lib.utils.CertApiClient;

import java.util.HashMap;

/**
 * 获得pdf文件的哈希
 */
public class GDCAGetPdfHashAsycTask extends GDCABaseAsyncTask {
    public GDCAGetPdfHashAsycTask(Context context, boolean hasDialog, String msg) {
        super(context, hasDialog, msg);
    }

    @Override
    protected Object doInBackground(Object... objects) {
        String requestEntity = (String) objects[0];

        // Starts as null, so an execution that skips the loop returns null.
        String result = null;

        while (mAllowInto) {
            CertApiClient client = ApiClientFactory.create(mContext);

            HashMap<String, String> requestHeaders = new HashMap<>();
            requestHeaders.put("Accept", "application/json");
            requestHeaders.put("Content-type", "application/json");

            // The reply string is returned unparsed; callback has to interpret it.
            result = client.getPdfHash(requestHeaders, requestEntity);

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
