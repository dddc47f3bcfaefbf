/*
 * Handles the reply to an intention check for one account. Failures and server errors are only
 * logged. A successful reply leads to a notice only when its JSON has "success" true and a
 * "result" object with "needNotic" true, and the captured activity is not finishing. The notice is
 * a task posted to that activity's UI thread. The constructor stores the outer helper, the
 * activity and the account number on this instance, which is handed to that task.
 */
package com.melledex.zytx.statistics;

import android.app.Activity;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.http.response.HttpResponseHandler;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class StatisticsHelper$9 extends HttpResponseHandler {
    final  /* synthetic */ StatisticsHelper this$0;
    final /* synthetic */ Activity val$activity;
    final /* synthetic */ String val$accountNo;
    StatisticsHelper$9(StatisticsHelper this$0,
                       Activity activity,
                       String accountNo) {
        this.this$0 = this$0;
        this.val$activity = activity;
        this.val$accountNo = accountNo;
    }

    @Override
    public void onResponseFail(int code, String message, JsonElement responseObj) {
        LogTool.debug("StatisticsHelper", "statementIntentionCheck, response = " + responseObj);
    }

    @Override
    public void onResponseSuccess(String message, JsonElement responseObj) {
        LogTool.debug("StatisticsHelper", "statementIntentionCheck, response = " + responseObj);
        if (responseObj != null) {
            try {
                // A missing key or a non-boolean value throws here, and the empty catch below
                // swallows it, so a malformed reply ends quietly with no notice.
                boolean success = responseObj.getAsJsonObject().get("success").getAsBoolean();
                if (success) {
                    JsonObject resultObj = responseObj.getAsJsonObject().getAsJsonObject("result");
                    if (resultObj != null) {
                        boolean needNotic = resultObj.get("needNotic").getAsBoolean();
                        // The "needCache" value is read and discarded, but a missing key still
                        // throws and skips the notice check.
                        resultObj.get("needCache").getAsBoolean();
                        if (needNotic) {
                            // A finishing activity must not get the UI task.
                            if (!val$activity.isFinishing()) {
                                // The posted task gets this handler as its only argument.
                                val$activity.runOnUiThread(new StatisticsHelper$9$1(this));
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onServerError(int code, String message) {
        LogTool.debug("StatisticsHelper", "statementIntentionCheck, message = " + message);
    }
}
