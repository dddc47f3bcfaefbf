/*
 * Entry point for two business requests: a status check keyed by ID card number and phone, and an
 * eID identity check that needs NFC. Callers get the single shared instance through
 * getBusinessManager, which installs the result handler. Both request methods log and return when
 * no handler is set, then validate their input and hand a request object to a task that reports
 * through that handler.
 */
package com.calmevex.certificateandroid_lib.factory;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.calmevex.certificateandroid_lib.request.CheckStatusRequest;
import com.calmevex.certificateandroid_lib.request.EidAuthRequest;
import com.calmevex.certificateandroid_lib.task.EidAuthenticator;
import com.calmevex.certificateandroid_lib.task.StatusChecker;
import com.calmevex.certificateandroid_lib.callback.GDCAICallbackHandler;
import com.calmevex.certificateandroid_lib.pojo.GDCABaseMessage;
import com.calmevex.certificateandroid_lib.pojo.GDCAEntityEidAuthInfo;
import com.calmevex.certificateandroid_lib.pojo.GDCAEntityRequestCheckStatus;
import com.calmevex.certificateandroid_lib.pojo.GDCARequest;
import com.calmevex.certificateandroid_lib.utils.GDCAJsonUtils;
import com.calmevex.certificateandroid_lib.utils.GDCAMResource;
import com.calmevex.certificateandroid_lib.utils.StorageDirectory;

public class GDCABusinessManager {
    private static final String TAG = "businessManager";
    private GDCAICallbackHandler mManagerCallback;//业务管理回调

    /**
     * Each call replaces the handler on the one shared instance, so requests started afterwards
     * report to the most recent caller's handler. Passing null makes later requests log and do
     * nothing.
     */
    public static final GDCABusinessManager getBusinessManager(GDCAICallbackHandler managerCallback) {
        ClassHolder.INSTANCE.mManagerCallback = managerCallback;
        return ClassHolder.INSTANCE;
    }

    /**
     * Holder idiom: the instance is created when ClassHolder is first touched, which is the first
     * getBusinessManager call, and class initialization creates it only once.
     */
    private static class ClassHolder {
        private static final GDCABusinessManager INSTANCE = new GDCABusinessManager();
    }

    private GDCABusinessManager() {
    }

    public void checkBusStatus(Context context, String iCard, String phoneNum) {
        if (isHasCallback()) {
            // Empty or null inputs are only logged and the handler receives nothing, so the caller
            // gets no reply in this case.
            if (TextUtils.isEmpty(iCard) || TextUtils.isEmpty(phoneNum))
                Log.e(TAG, "idcard and phoneNumber can not null");
            else {
                //业务状态检查
                GDCAEntityRequestCheckStatus requestStatus = new GDCAEntityRequestCheckStatus();
                requestStatus.setAppId(StorageDirectory.APP_ID);
                requestStatus.setIdcard(iCard);
                requestStatus.setTel(phoneNum);
                //check status
                StatusChecker checker = new StatusChecker(mManagerCallback);
                // The entity is serialized into the request string here. The checker took the
                // handler reference at construction, so replacing the handler later does not
                // redirect this request.
                String requestMsg = new GDCARequest().combine(requestStatus);
                checker.execute(context, new CheckStatusRequest(), requestMsg);
            }
        }
    }

    public void authIdentityByEid(Context context, GDCAEntityEidAuthInfo authInfo) {
        if (isHasCallback()) {
            // Without NFC hardware the failure goes through the handler as type 12 with code 1 and
            // a localized message, unlike the validation failure below, which is only logged.
            if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC)) {
                GDCABaseMessage msg = new GDCABaseMessage();
                msg.setCode(1);
                msg.setMessage(getStringByName(context, "gdca_not_support_nfc"));
                mManagerCallback.callBack(12, GDCAJsonUtils.toJson(msg));
            } else if (authInfo == null || TextUtils.isEmpty(authInfo.getNation())
                    || TextUtils.isEmpty(authInfo.getStates()) || TextUtils.isEmpty(authInfo.getLocal()))
                Log.e(TAG, "nation,states and local can not null");
            else {
                //eid鉴权
                EidAuthenticator authen = EidAuthenticator.getInstance(mManagerCallback);
                authen.request = new EidAuthRequest();
                authen.request.setAuthInfo(authInfo);
                authen.authenticate(context, authen.request, null);
            }
        }
    }

    /**
     * 是否有回调对象
     */
    private boolean isHasCallback() {
        if (mManagerCallback == null) {
            Log.e(TAG, "GDCAICallbackHandler can not null");
            return false;
        } else return true;
    }

    private String getStringByName(Context context, String name) {
        return context.getString(GDCAMResource.getStringByName(context, name));
    }
}
