/*
 * Signs with the stored private key around server round trips and reports every outcome through
 * one callback handler. signData sends the certificate to the sign-auth check, and only a success
 * reply leads to a local signature, whose Base64 replaces the reply's data. signPdf asks the
 * server for a hash, signs it locally as SHA-256 PKCS#7, then sends the result back to be merged
 * into the PDF. Each step is started only from inside the previous task's callback, so the order
 * is fixed, and the first task of each flow is started on the main thread through runOnMain.
 */
package com.calmevex.certificateandroid_lib.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.calmevex.certificateandroid_lib.asynctask.GDCABaseAsyncTask;
import com.calmevex.certificateandroid_lib.asynctask.GDCACheckSignAuthAsycTask;
import com.calmevex.certificateandroid_lib.asynctask.GDCAGetPdfHashAsycTask;
import com.calmevex.certificateandroid_lib.asynctask.GDCASignFromHashAsycTask;
import com.calmevex.certificateandroid_lib.callback.GDCAICallbackHandler;
import com.calmevex.certificateandroid_lib.pojo.GDCABaseMessage;
import com.calmevex.certificateandroid_lib.pojo.GDCARequest;
import com.calmevex.certificateandroid_lib.request.PdfSignRequest;
import com.calmevex.certificateandroid_lib.utils.GDCAJsonUtils;
import com.calmevex.certificateandroid_lib.utils.GDCAMResource;
import com.calmevex.certificateandroid_lib.utils.StorageDirectory;
import com.calmevex.pkisdk.SignAndVerify;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 用私钥签名：数据签名（先向服务器确认证书可用，结果回调类型 3，data 为签名的 Base64），
 * pdf签名（服务器给出待签哈希，本地 PKCS#7 签名后由服务器合成，结果回调类型 5）。本地签名失败回调类型 10
 */
public class SignExecutor {
    /**
     * Receives each outcome: the first argument is the result type (3, 5 or 10) and the second is
     * the message.
     */
    private GDCAICallbackHandler mCallback;

    public SignExecutor(GDCAICallbackHandler callback) {
        mCallback = callback;
    }

    /**
     * @param signType 0 sha1签名，1 PKCS#7(SHA1)，2 sha256签名，3 PKCS#7(SHA256)
     */
    public void signData(final Context context, final String certId, String cert, final String pinCode,
                         final byte[] data, final int signType) {
        // LinkedHashMap keeps appId before signCert when the map is combined into the request
        // text.
        Map<String, String> entity = new LinkedHashMap<>();
        entity.put("appId", StorageDirectory.APP_ID);
        entity.put("signCert", cert);
        final String requestMsg = new GDCARequest().combine(entity);
        // The request text is built on the caller's thread; only creating and starting the task
        // moves to the main thread.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                GDCACheckSignAuthAsycTask task = new GDCACheckSignAuthAsycTask(context, true, getStringByName(context, "gdca_requesting"));
                task.setCallback(new GDCABaseAsyncTask.TaskCallback() {
                    @Override
                    public void work(Object result) {
                        GDCABaseMessage reply = GDCAJsonUtils.fromJson((String) result, GDCABaseMessage.class);
                        // A reply that does not parse or is not a success goes back unchanged as
                        // type 3, so the caller sees the server's own code and message and no
                        // local signing is tried.
                        if (reply == null || reply.getCode() != GDCABaseMessage.CODE_SUCCESS) {
                            mCallback.callBack(3, result);
                            return;
                        }
                        // Signing happens only after the server has accepted the certificate; null
                        // comes from an unknown signType or from a null SignAndVerify result.
                        byte[] sign = sign(context, certId, pinCode, data, signType);
                        if (sign == null) {
                            mCallback.callBack(10, GDCABaseMessage.toJson(GDCABaseMessage.CODE_FAIL, getStringByName(context, "gdca_sign_fail")));
                        } else {
                            // The server reply is reused as the envelope: its code and message
                            // stay, and only data becomes the NO_WRAP Base64 signature.
                            reply.setData(new JsonPrimitive(Base64.encodeToString(sign, Base64.NO_WRAP)));
                            mCallback.callBack(3, GDCAJsonUtils.toJson(reply));
                        }
                    }
                });
                task.execute(requestMsg);
            }
        });
    }

    /**
     * @param requestMsg pdf签名请求报文（签名域、印章图片等）
     */
    public void signPdf(final Context context, final PdfSignRequest request, final String requestMsg) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                GDCAGetPdfHashAsycTask task = new GDCAGetPdfHashAsycTask(context, true, getStringByName(context, "gdca_requesting"));
                task.setCallback(new GDCABaseAsyncTask.TaskCallback() {
                    @Override
                    public void work(Object result) {
                        GDCABaseMessage reply = GDCAJsonUtils.fromJson((String) result, GDCABaseMessage.class);
                        // data is non-null only for a success reply whose data is a JSON object;
                        // anything else, or an object without "hash", goes back raw as type 5.
                        JsonObject data = reply != null && reply.getCode() == GDCABaseMessage.CODE_SUCCESS
                                && reply.getData() != null && reply.getData().isJsonObject() ? reply.getData().getAsJsonObject() : null;
                        if (data == null || !data.has("hash")) {
                            mCallback.callBack(5, result);
                            return;
                        }
                        // A malformed Base64 value makes Base64.decode throw
                        // IllegalArgumentException inside this callback.
                        byte[] hash = Base64.decode(data.get("hash").getAsString(), Base64.NO_WRAP);
                        byte[] p7 = SignAndVerify.p7Sign256(context, request.getCertId(), request.getPinCode(), hash);
                        if (p7 == null) {
                            mCallback.callBack(10, GDCABaseMessage.toJson(GDCABaseMessage.CODE_FAIL, getStringByName(context, "gdca_sign_fail")));
                            return;
                        }
                        // The second request names the PDF by pdfId and carries the signature; its
                        // reply, success or failure, goes to the caller as type 5 without being
                        // inspected.
                        Map<String, String> entity = new LinkedHashMap<>();
                        entity.put("appId", StorageDirectory.APP_ID);
                        entity.put("pdfId", request.getPdfId());
                        entity.put("signData", Base64.encodeToString(p7, Base64.NO_WRAP));
                        GDCASignFromHashAsycTask signTask = new GDCASignFromHashAsycTask(context, true, getStringByName(context, "gdca_requesting"));
                        signTask.setCallback(new GDCABaseAsyncTask.TaskCallback() {
                            @Override
                            public void work(Object result) {
                                mCallback.callBack(5, result);
                            }
                        });
                        signTask.execute(new GDCARequest().combine(entity));
                    }
                });
                task.execute(requestMsg);
            }
        });
    }

    private static byte[] sign(Context context, String certId, String pinCode, byte[] data, int signType) {
        // Maps signType to one of SignAndVerify's four forms; for example, 2 gives a bare SHA256
        // signature and 3 a PKCS#7 one. Any other value returns null, which signData reports as
        // type 10.
        switch (signType) {
            case 0:
                return SignAndVerify.sign(context, certId, pinCode, data);
            case 1:
                return SignAndVerify.p7Sign(context, certId, pinCode, data);
            case 2:
                return SignAndVerify.sign256(context, certId, pinCode, data);
            case 3:
                return SignAndVerify.p7Sign256(context, certId, pinCode, data);
            default:
                return null;
        }
    }

    /**
     * 请求任务须从主线程启动（调用方可能在工作线程）
     */
    private static void runOnMain(Runnable runnable) {
        // On the main thread the runnable runs at once, before this method returns; from any other
        // thread it is posted and runs later, so signData and signPdf can return before their
        // request starts.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    private static String getStringByName(Context context, String name) {
        // An unknown resource name gives id 0, and getString then throws
        // Resources.NotFoundException.
        return context.getString(GDCAMResource.getStringByName(context, name));
    }
}
