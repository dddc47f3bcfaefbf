/*
 * Runs the client's checkBusStatus request in the background and passes its string reply to
 * callback. Each execution sends at most one JSON post, after which onPostExecute forwards the
 * result, possibly null, before calling the base class.
 */
package com.calmevex.certificateandroid_lib.asynctask;

import android.content.Context;

import com.calmevex.certificateandroid_lib.utils.ApiClientFactory;
import com.calmevex.certificateandroid_lib.utils.CertApiClient;

import java.util.HashMap;

/**
 * 查询客户端的签名状态
 *
 */
public class GDCACheckBusStatusAsyncTask extends GDCABaseAsyncTask {
    public GDCACheckBusStatusAsyncTask(Context context, boolean hasDialog, String msg) {
        super(context, hasDialog, msg);
    }

    @Override
    protected Object doInBackground(Object... objects) {
        String requestEntity = (String) objects[0];

        String result = null;

        while (mAllowInto) {
            CertApiClient client = ApiClientFactory.create(mContext);

            // A fresh header map per request marks both the request body and the expected reply as
            // JSON.
            HashMap<String, String> requestHeaders = new HashMap<>();
            requestHeaders.put("Accept", "application/json");
            requestHeaders.put("Content-type", "application/json");

            result = client.checkBusStatus(requestHeaders, requestEntity);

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
