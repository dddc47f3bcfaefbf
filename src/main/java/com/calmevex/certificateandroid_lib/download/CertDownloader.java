/*
 * Drives a certificate download from PIN entry to local storage. start shows a PIN dialog, and
 * download passes the certificate id, the PIN and the request to GDCADownloadCertAsyncTask.
 * onDownloaded parses the reply; on code 200, saveCert decodes the DER certificate and writes
 * {certId}.cer and a table row. On any failure the {certId}.key file is deleted. Every outcome,
 * including cancel and an empty PIN, reaches the handler as callback type 1 with a JSON code and
 * message. init must run before start.
 */
package com.calmevex.certificateandroid_lib.download;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.EditText;

import com.calmevex.certificateandroid_lib.asynctask.GDCABaseAsyncTask;
import com.calmevex.certificateandroid_lib.asynctask.GDCADownloadCertAsyncTask;
import com.calmevex.certificateandroid_lib.callback.GDCAICallbackHandler;
import com.calmevex.certificateandroid_lib.dao.impl.GDCAUserCertInfoDAOImpl;
import com.calmevex.certificateandroid_lib.pojo.GDCABaseMessage;
import com.calmevex.certificateandroid_lib.pojo.GDCAEntityCert;
import com.calmevex.certificateandroid_lib.pojo.GDCAEntityRequestDownload;
import com.calmevex.certificateandroid_lib.utils.DateUtils;
import com.calmevex.certificateandroid_lib.utils.GDCAFloatView;
import com.calmevex.certificateandroid_lib.utils.GDCAIButtonListener;
import com.calmevex.certificateandroid_lib.utils.GDCAJsonUtils;
import com.calmevex.certificateandroid_lib.utils.GDCAMResource;
import com.calmevex.certificateandroid_lib.utils.GDCANeButtonListener;
import com.calmevex.certificateandroid_lib.utils.GDCAPoButtonListener;
import com.calmevex.certificateandroid_lib.utils.StorageDirectory;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.security.auth.x500.X500Principal;

/**
 * 证书下载：用户设置PIN码 → 生成密钥对（私钥以PIN码加密存为 {证书id}.key）→ 上送公钥，
 * 服务器返回证书 {"code":200,"data":{"certData":"证书DER的Base64","trustId":".."}} → 存 {证书id}.cer 与证书表。
 * 结果以回调类型 1 返回，code 200 成功，1 失败
 */
public class CertDownloader {
    /**
     * Used for the apply time and for the validity dates stored with the certificate.
     */
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private Context mContext;
    private GDCAICallbackHandler mCallback;
    /**
     * Set by init and read in download, onDownloaded and saveCert; it also names the .key and .cer
     * files.
     */
    private String mCertId;
    private String mCertName;

    public CertDownloader(Context context, GDCAICallbackHandler callback) {
        mContext = context;
        mCallback = callback;
    }

    public void init(String certId, String certName) {
        mCertId = certId;
        mCertName = certName;
    }

    public void start() {
        final EditText pinEdit = new EditText(mContext);
        // A numeric keypad with the digits masked.
        pinEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        new GDCAFloatView(mContext, getStringByName("gdca_set_pin"), pinEdit,
                new GDCAPoButtonListener(getStringByName("gdca_confirm"), new GDCAIButtonListener() {
                    @Override
                    public void work(DialogInterface dialog) {
                        String pin = pinEdit.getText().toString();
                        // An empty PIN ends the flow with code 1 and no request; the dialog is not
                        // shown again.
                        if (TextUtils.isEmpty(pin)) {
                            callBackResult(GDCABaseMessage.CODE_FAIL, getStringByName("gdca_pin_empty"));
                        } else {
                            download(pin);
                        }
                    }
                }),
                new GDCANeButtonListener(getStringByName("gdca_cancel"), new GDCAIButtonListener() {
                    @Override
                    public void work(DialogInterface dialog) {
                        // Cancelling still reports to the handler, so the caller hears back in
                        // this case too.
                        callBackResult(GDCABaseMessage.CODE_FAIL, getStringByName("gdca_download_cancel"));
                    }
                })).show();
    }

    private void download(String pin) {
        GDCAEntityRequestDownload requestDownload = new GDCAEntityRequestDownload();
        requestDownload.setAppId(StorageDirectory.APP_ID);
        requestDownload.setCertId(mCertId);
        requestDownload.setCertName(mCertName);
        // true shows the waiting dialog, and cancelling that dialog cancels the task.
        GDCADownloadCertAsyncTask task = new GDCADownloadCertAsyncTask(mContext, true, getStringByName("gdca_downloading"));
        task.setCallback(new GDCABaseAsyncTask.TaskCallback() {
            @Override
            public void work(Object result) {
                // The task result is taken as the server's reply JSON string.
                onDownloaded((String) result);
            }
        });
        // The parameters reach the task in this order: certificate id, PIN, request body.
        task.execute(mCertId, pin, requestDownload);
    }

    private void onDownloaded(String result) {
        GDCABaseMessage reply = GDCAJsonUtils.fromJson(result, GDCABaseMessage.class);
        // saveCert runs only after code 200, so a failed save and a server error take the same
        // path: the key file is deleted and code 1 is reported.
        if (reply != null && reply.getCode() == GDCABaseMessage.CODE_SUCCESS && saveCert(reply.getData())) {
            callBackResult(GDCABaseMessage.CODE_SUCCESS, getStringByName("gdca_download_cert_success"));
        } else {
            // The file name is appended straight to StorageDirectory.getPath, the same path used
            // for the .cer file. Removing the key keeps a failed download from leaving a key
            // without a certificate.
            new File(StorageDirectory.getPath(mContext) + mCertId + ".key").delete();
            // The server's message is used when present. Otherwise, including when the reply could
            // not be parsed, the fixed gdca_download_cert_error4 text is used.
            String message = reply == null || TextUtils.isEmpty(reply.getMessage())
                    ? getStringByName("gdca_download_cert_error4") : reply.getMessage();
            callBackResult(GDCABaseMessage.CODE_FAIL, message);
        }
    }

    /**
     * 证书写入 .cer 文件和证书表，颁发给/颁发者/有效期取自证书本身
     */
    private boolean saveCert(JsonElement data) {
        // Data that is missing, not an object, or lacks certData counts as failure before any file
        // is written.
        if (data == null || !data.isJsonObject() || !data.getAsJsonObject().has("certData")) {
            return false;
        }
        JsonObject object = data.getAsJsonObject();
        String certData = object.get("certData").getAsString();
        try {
            // The bytes are parsed as X.509 before anything is written, so invalid Base64 or an
            // invalid certificate throws and creates neither a .cer file nor a row.
            byte[] der = Base64.decode(certData, Base64.DEFAULT);
            X509Certificate x509 = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(der));
            // The DER bytes are written exactly as received, and the stream is closed in finally
            // even if the write throws.
            FileOutputStream out = new FileOutputStream(StorageDirectory.getPath(mContext) + mCertId + ".cer");
            try {
                out.write(der);
            } finally {
                out.close();
            }
            GDCAEntityCert cert = new GDCAEntityCert();
            cert.setCertId(mCertId);
            cert.setCertName(mCertName);
            cert.setApplyTime(DateUtils.getCurrentTime(TIME_FORMAT));
            // The subject and issuer names are reduced to their CN by commonName.
            cert.setIssued(commonName(x509.getSubjectX500Principal()));
            cert.setIssure(commonName(x509.getIssuerX500Principal()));
            cert.setStartTime(DateUtils.format(x509.getNotBefore(), TIME_FORMAT));
            cert.setEndTime(DateUtils.format(x509.getNotAfter(), TIME_FORMAT));
            // Re-encoded with NO_WRAP so the stored text has no line breaks, which matches the
            // NO_WRAP decode in GDCAEntityCert.p7VerifySign.
            cert.setCertData(Base64.encodeToString(der, Base64.NO_WRAP));
            // trustId is optional; without it the column is stored as null.
            cert.setTrustId(object.has("trustId") ? object.get("trustId").getAsString() : null);
            // Replaces any existing row with the same certificate id.
            GDCAUserCertInfoDAOImpl.getInstance(mContext).saveCert(cert);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 名称中的 CN，没有 CN 时为完整名称
     */
    private static String commonName(X500Principal principal) {
        // The DER-encoded name is parsed with BouncyCastle to pick out CN attributes, and the
        // first one is used. For example, "CN=Test,O=Org" gives "Test", while "O=Org" has no CN
        // and returns principal.getName().
        RDN[] rdns = X500Name.getInstance(principal.getEncoded()).getRDNs(BCStyle.CN);
        return rdns.length > 0 ? IETFUtils.valueToString(rdns[0].getFirst().getValue()) : principal.getName();
    }

    private void callBackResult(int code, String message) {
        // Type 1 marks certificate download results for GDCAICallbackHandler.
        mCallback.callBack(1, GDCABaseMessage.toJson(code, message));
    }

    private String getStringByName(String name) {
        // Looks up the string resource id by name at runtime, then reads its text.
        return mContext.getString(GDCAMResource.getStringByName(mContext, name));
    }
}
