/*
 * Certificate management front end over the local certificate store. Listing, lookup, renaming and
 * deleting run synchronously through GDCAUserCertInfoDAOImpl, while downloading and private-key
 * retrieval run through other components and report to the handler installed by getCertManager.
 * The class is a lazily created singleton, so later operations use the handler from the most
 * recent getCertManager call. Methods taking a certId reject a null or empty id by logging and
 * then returning null, false or nothing.
 */
package com.calmevex.certificateandroid_lib.factory;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.calmevex.certificateandroid_lib.download.CertDownloader;
import com.calmevex.certificateandroid_lib.task.PrivateKeyManager;
import com.calmevex.certificateandroid_lib.callback.GDCAICallbackHandler;
import com.calmevex.certificateandroid_lib.callback.GDCAIPrivateKeyCallBack;
import com.calmevex.certificateandroid_lib.dao.impl.GDCAUserCertInfoDAOImpl;
import com.calmevex.certificateandroid_lib.pojo.GDCABaseMessage;
import com.calmevex.certificateandroid_lib.pojo.GDCAEntityCert;
import com.calmevex.certificateandroid_lib.utils.FileUtils;
import com.calmevex.certificateandroid_lib.utils.GDCAJsonUtils;
import com.calmevex.certificateandroid_lib.utils.GDCAMResource;
import com.calmevex.certificateandroid_lib.utils.StorageDirectory;

import java.io.File;
import java.util.List;

public class GDCACertManager {

    private static final String TAG = "certManager";
    private GDCAICallbackHandler mCertManagerCallback;//证书管理回调

    /**
     * Replaces the handler on the shared instance on every call, so downloads and key fetches
     * started later use whichever handler was set last.
     */
    public static final GDCACertManager getCertManager(GDCAICallbackHandler certManagerCallBack) {
        ClassHolder.INSTANCE.mCertManagerCallback = certManagerCallBack;
        return ClassHolder.INSTANCE;
    }

    private static class ClassHolder {
        private static final GDCACertManager INSTANCE = new GDCACertManager();
    }

    private GDCACertManager() {
    }

    /**
     * 获取所有证书实体
     */
    public List<GDCAEntityCert> getAllCertEntity(Context context) {
        return GDCAUserCertInfoDAOImpl.getInstance(context).getAllCerts();
    }

    public GDCAEntityCert getCertEntity(Context context, String certId) {
        // An empty id short-circuits to null before the store is opened.
        return isHasCertId(certId) ? GDCAUserCertInfoDAOImpl.getInstance(context).getCert(certId) : null;
    }

    /**
     * 获取证书私钥
     */
    public void getCertPrivate(Context context, String certId, GDCAIPrivateKeyCallBack privateKeyCallBack) {
        // The id is checked first, so an empty id logs only the id error and the handler check
        // does not run.
        if (isHasCertId(certId) && isHasCallback()) {
            if (privateKeyCallBack == null)
                Log.e(TAG, "privateKeyCallBack can not null");
            else
                PrivateKeyManager.getInstance(context).fetch(certId, mCertManagerCallback, privateKeyCallBack);
        }
    }

    public void pinChange(Context context, String certId) {
        // No handler is required here, unlike the download and key-fetch operations.
        if (isHasCertId(certId))
            PrivateKeyManager.getInstance(context).changePin(certId);
    }

    /**
     * 修改证书名
     */
    public boolean changeCertName(Context context, String certId, String certName) {
        if (TextUtils.isEmpty(certId) || TextUtils.isEmpty(certName)) {
            Log.e(TAG, "certId and certName can not null");
            return false;
        } else {
            // The return value reflects only the argument check: true is returned once the update
            // is issued, whatever it changed.
            GDCAUserCertInfoDAOImpl.getInstance(context).updateCertName(certId, certName);
            return true;
        }
    }

    /**
     * 证书下载,已有证书时不再下载
     *
     * @param certName 证书名
     */
    public void downloadCert(Context context, String certId, String certName) {
        if (isHasCallback()) {
            // Download is refused while the store holds any certificate. The handler then gets
            // type 1 with code 200 and a localized message.
            if (getAllCertEntity(context).size() > 0) {
                GDCABaseMessage msg = new GDCABaseMessage();
                msg.setCode(200);
                msg.setMessage(getStringByName(context, "gdca_download_cert_error4"));
                mCertManagerCallback.callBack(1, GDCAJsonUtils.toJson(msg));
            } else {
                //证书下载
                CertDownloader downloader = new CertDownloader(context, mCertManagerCallback);
                // init supplies the id and name before start begins the download.
                downloader.init(certId, certName);
                downloader.start();
            }
        }
    }

    /**
     * 证书删除
     */
    public boolean deleteCert(Context context, String certId) {
        boolean flag = false;
        if (isHasCertId(certId)) {
            GDCAUserCertInfoDAOImpl.getInstance(context).deleteCert(certId);
            // The result reports whether the whole storage directory was removed, not only this
            // certificate's files. The database row has already been deleted whatever this
            // returns.
            flag = FileUtils.delete(new File(StorageDirectory.getDirectory(context)));
        }
        return flag;
    }

    /**
     * 是否有回调对象
     */
    private boolean isHasCallback() {
        if (mCertManagerCallback == null) {
            Log.e(TAG, "GDCAICallbackHandler can not null");
            return false;
        } else return true;
    }

    /**
     * 是否有certId
     */
    private boolean isHasCertId(String certId) {
        if (TextUtils.isEmpty(certId)) {
            Log.e(TAG, "certId can not null");
            return false;
        } else return true;
    }

    private String getStringByName(Context context, String name) {
        return context.getString(GDCAMResource.getStringByName(context, name));
    }
}
