/*
 * Base class for certificate request tasks. onPreExecute may show a cancellable progress dialog,
 * and onPostExecute or onCancelled dismisses it. Cancelling the dialog clears mAllowInto and
 * cancels the task, which subclasses can check before sending. The callback set through
 * setCallback is stored for subclasses to receive the result.
 */
package com.calmevex.certificateandroid_lib.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

/**
 * 证书接口请求的基类：可选的等待框，取消等待框即不再发请求，结果交给 callback
 */
public abstract class GDCABaseAsyncTask extends AsyncTask<Object, Void, Object> {

    protected Context mContext;
    /* 是否还允许发出请求，取消等待框后为 false */
    protected boolean mAllowInto = true;
    /**
     * Must be set before execute so that it is in place when the result arrives.
     */
    protected TaskCallback callback;

    private boolean mHasDialog;
    private String mMsg;
    private ProgressDialog mDialog;

    public GDCABaseAsyncTask(Context context, boolean hasDialog, String msg) {
        mContext = context;
        mHasDialog = hasDialog;
        mMsg = msg;
    }

    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mHasDialog) {
            mDialog = new ProgressDialog(mContext);
            mDialog.setMessage(mMsg);
            mDialog.setCancelable(true);
            // The back key cancels the dialog but a touch outside does not, so only a deliberate
            // cancel stops the request.
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mAllowInto = false;
                    // After cancel, AsyncTask calls onCancelled instead of onPostExecute, and
                    // onCancelled also dismisses the dialog.
                    cancel(true);
                }
            });
            mDialog.show();
        }
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        dismissDialog();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        dismissDialog();
    }

    private void dismissDialog() {
        // mDialog stays null when hasDialog was false; the isShowing check makes a second dismiss
        // harmless.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * 请求结束后在主线程收到服务器返回（未发请求时为 null）
     */
    public interface TaskCallback {
        void work(Object result);
    }
}
