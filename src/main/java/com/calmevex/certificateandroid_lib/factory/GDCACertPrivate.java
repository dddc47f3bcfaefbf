/*
 * Performs the operations that use a stored certificate's private key. Local verification and raw
 * private-key signing go through SignAndVerify, while hash, P7 and PDF signing go through
 * SignExecutor. An instance is bound at construction to one certificate id, that certificate's
 * data loaded from the local store, a PIN and a result handler, and every method reads those
 * fields. The verify and encrypt methods return their result directly. The signing methods return
 * at once and report through the handler, except pdfSign, which waits for the outcome when called
 * off the main thread.
 */
package com.calmevex.certificateandroid_lib.factory;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.calmevex.certificateandroid_lib.request.PdfSignRequest;
import com.calmevex.certificateandroid_lib.task.SignExecutor;
import com.calmevex.certificateandroid_lib.callback.GDCAICallbackHandler;
import com.calmevex.certificateandroid_lib.dao.impl.GDCAUserCertInfoDAOImpl;
import com.calmevex.certificateandroid_lib.pojo.GDCABaseMessage;
import com.calmevex.certificateandroid_lib.pojo.GDCAEntityCert;
import com.calmevex.certificateandroid_lib.pojo.GDCAEntityRequestPdf;
import com.calmevex.certificateandroid_lib.pojo.GDCARequest;
import com.calmevex.certificateandroid_lib.pojo.GDCASignPosition;
import com.calmevex.certificateandroid_lib.utils.GDCAJsonUtils;
import com.calmevex.certificateandroid_lib.utils.MediumUtils;
import com.calmevex.certificateandroid_lib.utils.PublicKeyEncoder;
import com.calmevex.certificateandroid_lib.utils.StorageDirectory;
import com.calmevex.pkisdk.SignAndVerify;

import java.util.concurrent.CountDownLatch;

/**
 * 所有需要使用证书私钥的操作都在这里进行
 */

public class GDCACertPrivate {
    private static final String TAG = "certPrivate";
    private String mCertId;//证书id
    private String mCert;//证书内容
    private Context mContext;//android上下文
    private String mPinCode;//pin码
    private GDCAICallbackHandler clsCallback;//回调函数

    /**
     * The certificate data is looked up once here and reused by every signing request.
     * getCertEntity yields no entity for an empty certId.
     */
    public GDCACertPrivate(Context context, String certId, String pinCode, GDCAICallbackHandler callback) {
        mContext = context;
        mCertId = certId;
        mPinCode = pinCode;
        clsCallback = callback;
        GDCAEntityCert userCertData = getCertEntity(certId);
        mCert = userCertData.getCertData();
    }

    /**
     * 验签
     */
    public boolean verifySign(byte[] data, byte[] certData) {
        boolean result = false;
        // A null PIN or null input gives false without calling the library, so false covers both a
        // failed check and missing arguments.
        if (mPinCode != null && data != null && certData != null) {
            result = SignAndVerify.verify(mContext, mCertId, mPinCode, data, certData);
        }
        return result;
    }

    /**
     * 私钥加密
     */
    public byte[] encryptByPrivateKey(byte[] data) {
        byte[] secPinData = null;
        // Returns null when the PIN or data is null. Only null is checked here, whereas the
        // signing methods below also reject an empty PIN.
        if (mPinCode != null && data != null) {
            secPinData = SignAndVerify.signByRSAPrivate(mContext, mCertId, mPinCode, data);
        }
        return secPinData;
    }

    /**
     * pdf签名。在工作线程调用时等到签署结束才返回（结果同时回调类型 5/10），签署失败抛出 IllegalStateException；
     * 在主线程调用时立即返回，结果只经回调
     */
    public void pdfSign(String pdfId, byte[] imgData, GDCASignPosition signPosition) {
        String position = null;
        if (signPosition != null) {
            String reason = signPosition.getName();
            int finalPage = signPosition.getPage();
            float axis_x = signPosition.getX();
            float axis_y = signPosition.getY();
            float pointW = signPosition.getWidth();
            float pointH = signPosition.getHeight();
            // Pipe-separated position: name Sign, page 2, x 10, y 20 and size 100 by 50 give
            // Sign|2|10.0|20.0|100.0|50.0. With no position the field stays null.
            position = reason + "|" + finalPage + "|" + axis_x + "|" + axis_y + "|" + pointW + "|"
                    + pointH;
        }

        //发送给服务器
        final CountDownLatch signEnd = new CountDownLatch(1);
        // A one-element array lets the anonymous handler write a result that the waiting thread
        // reads after await.
        final boolean[] signed = new boolean[1];
        // Wraps the caller's handler. The first reply releases the latch. Only a type 5 reply
        // whose JSON code equals CODE_SUCCESS counts as signed, so any other type, such as 10,
        // counts as failure. Every reply is still forwarded unchanged to the caller's handler.
        SignExecutor signExecutor = new SignExecutor(new GDCAICallbackHandler() {
            @Override
            public void callBack(int callbackType, Object data) {
                GDCABaseMessage reply = callbackType == 5 ? GDCAJsonUtils.fromJson((String) data, GDCABaseMessage.class) : null;
                signed[0] = reply != null && reply.getCode() == GDCABaseMessage.CODE_SUCCESS;
                signEnd.countDown();
                clsCallback.callBack(callbackType, data);
            }
        });
        Context context = mContext;
        String cert = mCert;
        String certId = mCertId;
        String pinCode = mPinCode;

        GDCAEntityRequestPdf requestPdf = new GDCAEntityRequestPdf();
        requestPdf.setAppId(StorageDirectory.APP_ID);
        requestPdf.setPdfId(pdfId);
        requestPdf.setSignCert(cert);
        requestPdf.setSignPosition(position);
        requestPdf.setMobileName(Build.MODEL);
        requestPdf.setMedium(MediumUtils.getMedium(context));
        requestPdf.setStampImg(PublicKeyEncoder.encode(imgData));

        PdfSignRequest signRequest = new PdfSignRequest();
        signRequest.setParams(pdfId, certId, pinCode);
        String requestMsg = new GDCARequest().combine(requestPdf);
        signExecutor.signPdf(context, signRequest, requestMsg);
        // Threads without a looper also wait, because myLooper returns null for them. On the main
        // thread the call returns at once and only the handler sees the outcome.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            try {
                signEnd.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag. The check below then throws unless success was
                // already recorded.
                Thread.currentThread().interrupt();
            }
            if (!signed[0]) {
                throw new IllegalStateException("pdf sign failed");
            }
        }
    }

    /**
     * sha1签名
     */
    public void sha1Sign(byte[] data) {
        if (!isHasData(data)) return;
        //计算sha1
        SignExecutor signExecutor = new SignExecutor(clsCallback);
        // The final argument selects the signing variant: this method passes 0, and the three
        // signing methods below pass 1, 2 and 3.
        signExecutor.signData(mContext, mCertId, mCert, mPinCode, data, 0);
    }

    /**
     * P7Sign
     */
    public void p7SignBySHA1(byte[] data) {
        if (!isHasData(data)) return;
        //计算SHA1
        SignExecutor signExecutor = new SignExecutor(clsCallback);
        signExecutor.signData(mContext, mCertId, mCert, mPinCode, data, 1);
    }

    /**
     * SHA256签名
     */
    public void sha256Sign(byte[] data) {
        if (!isHasData(data)) return;
        SignExecutor signExecutor = new SignExecutor(clsCallback);
        signExecutor.signData(mContext, mCertId, mCert, mPinCode, data, 2);
    }

    /**
     * SHA256验签
     */
    public boolean verify256Sign(byte[] data, byte[] certData) {
        boolean result = false;
        if (mPinCode != null && certData != null) {
            result = SignAndVerify.verify256(mContext, mCertId, mPinCode, data, certData);
        }
        return result;
    }

    /**
     * P7Sign(SHA256)
     */
    public void p7SignBySHA256(byte[] data) {
        if (!isHasData(data)) return;
        SignExecutor signExecutor = new SignExecutor(clsCallback);
        signExecutor.signData(mContext, mCertId, mCert, mPinCode, data, 3);
    }

    private GDCAEntityCert getCertEntity(String certId) {
        return TextUtils.isEmpty(certId) ? null : GDCAUserCertInfoDAOImpl.getInstance(mContext).getCert(certId);
    }

    /**
     * 是否有数据和pinCode
     */
    private boolean isHasData(byte[] data) {
        // TextUtils.isEmpty rejects an empty PIN as well as null. Failure is only logged, so the
        // handler is not called.
        if (TextUtils.isEmpty(mPinCode) || data == null) {
            Log.e(TAG, "pinCode and data can not null");
            return false;
        } else return true;
    }
}
