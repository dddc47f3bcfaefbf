/*
 * Sends the client's eid request in the background and delivers the returned string to callback.
 * The JSON body arrives as the first execute argument and is posted once.
 */
package com.calmevex.certificateandroid_lib.asynctask;

import android.content.Context;

import com.calmevex.certificateandroid_lib.utils.ApiClientFactory;
import com.calmevex.certificateandroid_lib.utils.CertApiClient;

import java.util.HashMap;

/**
 *  E证通
 */
public class GDCAEidAsyncTask extends GDCABaseAsyncTask {
    public GDCAEidAsyncTask(Context context, boolean hasDialog, String msg) {
        super(context, hasDialog, msg);
    }

    @Override
    protected Object doInBackground(Object... objects) {
        String requestEntity = (String) objects[0];

        String result = null;

        while (mAllowInto) {
            CertApiClient client = ApiClientFactory.create(mContext);

            HashMap<String, String> requestHeaders = new HashMap<>();
            requestHeaders.put("Accept", "application/json");
            requestHeaders.put("Content-type", "application/json");

            // result stays null if mAllowInto was already false, and that null still reaches
            // callback.
            result = client.eid(requestHeaders, requestEntity);

            mAllowInto = false;
        }

        return result;
    }

    @Override
    protected void onPostExecute(Object o) {
        if(callback != null) {
            // callback runs before super.onPostExecute, so the caller sees the reply ahead of the
            // base class completion handling.
            callback.work(o);
        }
        super.onPostExecute(o);
    }
}
