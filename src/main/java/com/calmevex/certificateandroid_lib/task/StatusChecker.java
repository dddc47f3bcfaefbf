/*
 * Runs the business-status query task with the caller's request text and passes its result
 * unchanged to the callback as type 2.
 */
package com.calmevex.certificateandroid_lib.task;

import android.content.Context;

import com.calmevex.certificateandroid_lib.asynctask.GDCABaseAsyncTask;
import com.calmevex.certificateandroid_lib.asynctask.GDCACheckBusStatusAsyncTask;
import com.calmevex.certificateandroid_lib.callback.GDCAICallbackHandler;
import com.calmevex.certificateandroid_lib.request.CheckStatusRequest;

/**
 * 业务状态查询，服务器报文以回调类型 2 返回
 */
public class StatusChecker {
    private GDCAICallbackHandler mCallback;

    public StatusChecker(GDCAICallbackHandler callback) {
        mCallback = callback;
    }

    public void execute(Context context, CheckStatusRequest request, String requestMsg) {
        // Unlike SignExecutor, there is no hop to the main thread, so the task is started on the
        // calling thread. It gets false and no text as its other two arguments.
        GDCACheckBusStatusAsyncTask task = new GDCACheckBusStatusAsyncTask(context, false, null);
        task.setCallback(new GDCABaseAsyncTask.TaskCallback() {
            @Override
            public void work(Object result) {
                mCallback.callBack(2, result);
            }
        });
        task.execute(requestMsg);
    }
}
