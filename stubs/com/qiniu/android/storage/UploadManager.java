// Stand-in for the Qiniu Android upload SDK (no registry serves it). put sends the file with its
// key and upload token as a multipart form POST (fields "token", "key", "file") over OkHttp to the
// upload host named by the system property "qiniu.upload.host" (a base URL such as
// http://127.0.0.1:8090), and reports the HTTP status and JSON answer to the UpCompletionHandler
// on the main thread. Without that property, or when the host can't be reached, the handler gets
// statusCode ResponseInfo.NETWORK_ERROR.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class UploadManager {

    public static final String HOST_PROPERTY = "qiniu.upload.host";

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void put(File file, final String key, String token, final UpCompletionHandler handler,
                    UploadOptions options) {
        String host = System.getProperty(HOST_PROPERTY);
        if (host == null || host.isEmpty()) {
            deliver(handler, key, new ResponseInfo(ResponseInfo.NETWORK_ERROR, "no upload host set"), null);
            return;
        }
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", token == null ? "" : token)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.get("application/octet-stream"), file));
        if (key != null) {
            form.addFormDataPart("key", key);
        }
        Request request = new Request.Builder().url(host).post(form.build()).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(handler, key, new ResponseInfo(ResponseInfo.NETWORK_ERROR, e.toString()), null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() == null ? "" : response.body().string();
                JSONObject json = null;
                try {
                    json = new JSONObject(body);
                } catch (JSONException ignored) {
                }
                int code = response.code();
                deliver(handler, key, new ResponseInfo(code, response.isSuccessful() ? null : body), json);
            }
        });
    }

    private void deliver(final UpCompletionHandler handler, final String key, final ResponseInfo info,
                         final JSONObject response) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.complete(key, info, response);
            }
        });
    }
}
