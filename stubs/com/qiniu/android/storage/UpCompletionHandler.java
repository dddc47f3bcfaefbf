// Stand-in for the Qiniu Android upload SDK (no registry serves it): the upload result callback,
// called on the main thread with the key, the outcome and the host's JSON answer (or null).
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {

    void complete(String key, ResponseInfo info, JSONObject response);
}
