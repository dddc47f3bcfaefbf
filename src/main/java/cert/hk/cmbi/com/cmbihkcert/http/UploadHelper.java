/*
 * Posts a form body to a given URI while showing a blocking progress dialog, then hands the
 * outcome to an UploadFileCallback. It builds an HttpResponseHandler in asynchronous mode, so
 * replies come back on the thread that called uploadFile. Each of the handler's three callbacks
 * dismisses the dialog first. It then forwards the result only if the activity is still alive and
 * a callback was given.
 */
package cert.hk.cmbi.com.cmbihkcert.http;

import android.app.Activity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonElement;
import com.calmevex.certificateandroid_lib.R;

/**
 * 对接表单
 * <p>
 * 上传附件
 */
public class UploadHelper {
    private Activity mContext;

    public UploadHelper(Activity context) {
        this.mContext = context;
    }

    public void uploadFile(String uri, FormRequestBody params, final UploadFileCallback uploadFileCallback) {
        // cancelable(false) keeps the dialog up until one of the response callbacks dismisses it.
        final MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                .content(R.string.tip_update_file)
                .contentColorRes(R.color.color_333333)
                .cancelable(false)
                .progress(true, 180)
                .show();

        HttpResponseHandler httpResponseHandler = new HttpResponseHandler() {
            @Override
            public void onResponseSuccess(String message, JsonElement result) {
                if (null != dialog && dialog.isShowing()) dialog.dismiss();

                // A finishing activity gets no callback, though the dialog has already been
                // dismissed above.
                if (null == mContext || mContext.isFinishing()) return;

                if (null == uploadFileCallback) return;
                uploadFileCallback.onSuccess(message, result);
            }

            @Override
            public void onResponseFail(int responseCode, String responseMessage,
                                       JsonElement result) {
                if (null != dialog && dialog.isShowing()) dialog.dismiss();

                if (null == mContext || mContext.isFinishing()) return;

                if (null == uploadFileCallback) return;
                uploadFileCallback.onFail(responseCode, responseMessage, result);
            }

            @Override
            public void onServerError(int responseCode, String message) {
                if (null != dialog && dialog.isShowing()) dialog.dismiss();

                if (null == mContext || mContext.isFinishing()) return;

                if (null == uploadFileCallback) return;
                uploadFileCallback.onError(responseCode, message);
            }
        };

        //异步处理返回值
        httpResponseHandler.setUseSynchronousMode(false);

        // The class name serves as the call tag, so ServerApiClient.cancel or runningCall with the
        // same name finds this upload. Asynchronous mode is set before this call so the handler is
        // bound to the current thread's Looper before any reply can arrive.
        ServerApiClient.getInstance(mContext).doPost(uri, getClass().getName(), params, httpResponseHandler);
    }

    /**
     * At most one of these methods is called per upload, matching the handler's success, fail and
     * error outcomes; a cancelled call or a finishing activity gets none.
     */
    public interface UploadFileCallback {
        void onSuccess(String message, JsonElement result);

        void onFail(int responseCode, String responseMessage, JsonElement result);

        void onError(int responseCode, String errorMessage);
    }
}
