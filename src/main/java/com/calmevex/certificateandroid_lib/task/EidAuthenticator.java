/*
 * Runs eID authentication as a chain of asynchronous steps on one shared instance. authenticate
 * with a null code asks the server for an SMS code. A reply with code 200 and data.sn stores the
 * sn and opens an input dialog, whose confirm calls authenticate again with the code. That call
 * registers a GDCAManager callback and starts GDCAEIDActivity. The eID data returned is submitted,
 * and the replies, failed SMS requests included, reach the handler as type 12.
 */
package com.calmevex.certificateandroid_lib.task;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;

import com.calmevex.certificateandroid_lib.activity.GDCAEIDActivity;
import com.calmevex.certificateandroid_lib.asynctask.GDCABaseAsyncTask;
import com.calmevex.certificateandroid_lib.asynctask.GDCAEidAsyncTask;
import com.calmevex.certificateandroid_lib.asynctask.GDCAEidSMSCodeAsycTask;
import com.calmevex.certificateandroid_lib.callback.GDCAICallbackHandler;
import com.calmevex.certificateandroid_lib.core.GDCAManager;
import com.calmevex.certificateandroid_lib.pojo.GDCABaseMessage;
import com.calmevex.certificateandroid_lib.pojo.GDCAEntityEID;
import com.calmevex.certificateandroid_lib.pojo.GDCARequest;
import com.calmevex.certificateandroid_lib.request.EidAuthRequest;
import com.calmevex.certificateandroid_lib.utils.GDCAFloatView;
import com.calmevex.certificateandroid_lib.utils.GDCAIButtonListener;
import com.calmevex.certificateandroid_lib.utils.GDCAJsonUtils;
import com.calmevex.certificateandroid_lib.utils.GDCAMResource;
import com.calmevex.certificateandroid_lib.utils.GDCANeButtonListener;
import com.calmevex.certificateandroid_lib.utils.GDCAPoButtonListener;
import com.calmevex.certificateandroid_lib.utils.StorageDirectory;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * eID鉴权：服务器发短信验证码（返回流水号 sn）→ 输入验证码 → GDCAEIDActivity 贴卡签名 → 提交服务器。
 * 服务器的结果以回调类型 12 返回
 */
public class EidAuthenticator {
    /**
     * There is one instance for all callers, so a new getInstance call replaces the handler for
     * any flow still running.
     */
    private static final EidAuthenticator INSTANCE = new EidAuthenticator();

    public EidAuthRequest request;
    private GDCAICallbackHandler mCallback;

    private EidAuthenticator() {
    }

    public static EidAuthenticator getInstance(GDCAICallbackHandler callback) {
        // Overwritten on every call, even with null.
        INSTANCE.mCallback = callback;
        return INSTANCE;
    }

    /**
     * @param smsCode 为 null 时先请求短信验证码
     */
    public void authenticate(final Context context, final EidAuthRequest request, String smsCode) {
        // Only null starts the SMS step; an empty typed code goes on to the activity.
        if (smsCode == null) {
            requestSmsCode(context, request);
            return;
        }
        // Registered before the activity starts, so the eID result delivered through GDCAManager's
        // eidCallback is submitted with this context.
        GDCAManager.getInstance(new GDCAManager.EidCallback() {
            @Override
            public void onEidResult(GDCAEntityEID eid) {
                submit(context, eid);
            }
        });
        Intent intent = new Intent(context, GDCAEIDActivity.class);
        intent.putExtra("sn", request.getSn());
        intent.putExtra("smsCode", smsCode);
        intent.putExtra("eidAuthInfo", request.getAuthInfo());
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void requestSmsCode(final Context context, final EidAuthRequest request) {
        // LinkedHashMap keeps insertion order, so the request lists appId, idcard and tel in that
        // order.
        Map<String, String> entity = new LinkedHashMap<>();
        entity.put("appId", StorageDirectory.APP_ID);
        entity.put("idcard", request.getAuthInfo().getIdcard());
        entity.put("tel", request.getAuthInfo().getPhoneNumber());
        GDCAEidSMSCodeAsycTask task = new GDCAEidSMSCodeAsycTask(context, true, getStringByName(context, "gdca_requesting"));
        task.setCallback(new GDCABaseAsyncTask.TaskCallback() {
            @Override
            public void work(Object result) {
                GDCABaseMessage reply = GDCAJsonUtils.fromJson((String) result, GDCABaseMessage.class);
                // An unparsable reply, a non-200 code, or missing or non-object data all give null
                // here.
                JsonObject data = reply != null && reply.getCode() == GDCABaseMessage.CODE_SUCCESS
                        && reply.getData() != null && reply.getData().isJsonObject() ? reply.getData().getAsJsonObject() : null;
                if (data == null || !data.has("sn")) {
                    // The raw reply is passed on unchanged, so the handler sees the server's own
                    // code and message.
                    mCallback.callBack(12, result);
                    return;
                }
                // Stored on the request object so the later authenticate call can read it through
                // getSn.
                request.setSn(data.get("sn").getAsString());
                inputSmsCode(context, request);
            }
        });
        task.execute(new GDCARequest().combine(entity));
    }

    private void inputSmsCode(final Context context, final EidAuthRequest request) {
        final EditText codeEdit = new EditText(context);
        // Numeric input with the digits visible.
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        new GDCAFloatView(context, getStringByName(context, "gdca_input_sms_code"), codeEdit,
                new GDCAPoButtonListener(getStringByName(context, "gdca_confirm"), new GDCAIButtonListener() {
                    @Override
                    public void work(DialogInterface dialog) {
                        // The typed text is never null, so this call takes the activity path; an
                        // empty entry is sent on as it is.
                        authenticate(context, request, codeEdit.getText().toString());
                    }
                }),
                new GDCANeButtonListener(getStringByName(context, "gdca_cancel"), new GDCAIButtonListener() {
                    // Cancelling the code dialog ends the flow without calling the handler.
                    @Override
                    public void work(DialogInterface dialog) {
                    }
                })).show();
    }

    private void submit(Context context, GDCAEntityEID eid) {
        GDCAEidAsyncTask task = new GDCAEidAsyncTask(context, true, getStringByName(context, "gdca_requesting"));
        task.setCallback(new GDCABaseAsyncTask.TaskCallback() {
            @Override
            public void work(Object result) {
                // The submission reply is forwarded unchanged as type 12.
                mCallback.callBack(12, result);
            }
        });
        // The eID data becomes the data part of a timestamped request envelope.
        task.execute(new GDCARequest().combine(eid));
    }

    private static String getStringByName(Context context, String name) {
        return context.getString(GDCAMResource.getStringByName(context, name));
    }
}
