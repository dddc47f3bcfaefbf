/*
 * Sends the client's eidSmsCode request in the background and passes the server reply to callback.
 * A new client and JSON header map are built inside the loop, which runs at most once per task.
 */
package com.calmevex.certificateandroid_lib.asynctask;

import android.content.Context;

import com.calmevex.certificateandroid_lib.utils.ApiClientFactory;
import com.calmevex.certificateandroid_lib.utils.CertApiClient;

import java.util.HashMap;

/**
 * E证通发验证码
 */
public class GDCAEidSMSCodeAsycTask extends GDCABaseAsyncTask {
    public GDCAEidSMSCodeAsycTask(Context context, boolean hasDialog, String msg) {
        super(context, hasDialog, msg);
    }

    @Override
    protected Object doInBackground(Object... objects) {
        // The caller must serialize the request body to a JSON String before passing it as the
        // first argument.
        String requestEntity = (String) objects[0];

        String result = null;

        while (mAllowInto) {
            CertApiClient client = ApiClientFactory.create(mContext);

            HashMap<String, String> requestHeaders = new HashMap<>();
            requestHeaders.put("Accept", "application/json");
            requestHeaders.put("Content-type", "application/json");

            result = client.eidSmsCode(requestHeaders, requestEntity);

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
