/*
 * One stored certificate as written and read by GDCAUserCertInfoDAOImpl, whose values
 * CertDownloader.saveCert fills. It can also check a PKCS#7 signature against the stored
 * certificate.
 */
package com.calmevex.certificateandroid_lib.pojo;

import android.util.Base64;

import com.calmevex.pkisdk.RSA;

/**
 * 本机保存的用户证书（表 user_cert 的一行）
 */
public class GDCAEntityCert {
    private String certId;
    private String certName;
    /**
     * Filled with the device's local time at download, in yyyy-MM-dd HH:mm:ss.
     */
    private String applyTime;
    private String issued;//颁发给
    private String issure;//颁发者
    /**
     * startTime and endTime are the certificate's notBefore and notAfter in the same format.
     */
    private String startTime;
    private String endTime;
    private String certData;//证书 DER 的 Base64
    /**
     * Taken from the download reply; it may be null.
     */
    private String trustId;

    /**
     * 用该证书验证 PKCS#7 签名（GDCACertPrivate p7SignBySHA1/p7SignBySHA256 的结果）
     */
    public boolean p7VerifySign(byte[] pkcs7) {
        // Missing input or a missing stored certificate returns false without calling the
        // verifier.
        if (pkcs7 == null || certData == null) {
            return false;
        }
        // The text is decoded with NO_WRAP to match how saveCert encoded it, and the result of
        // RSA.pkcs7Verify with the DER certificate is returned.
        return RSA.pkcs7Verify(pkcs7, Base64.decode(certData, Base64.NO_WRAP));
    }

    public String getCertId() {
        return certId;
    }

    public void setCertId(String certId) {
        this.certId = certId;
    }

    public String getCertName() {
        return certName;
    }

    public void setCertName(String certName) {
        this.certName = certName;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public String getIssued() {
        return issued;
    }

    public void setIssued(String issued) {
        this.issued = issued;
    }

    public String getIssure() {
        return issure;
    }

    public void setIssure(String issure) {
        this.issure = issure;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getCertData() {
        return certData;
    }

    public void setCertData(String certData) {
        this.certData = certData;
    }

    public String getTrustId() {
        return trustId;
    }

    public void setTrustId(String trustId) {
        this.trustId = trustId;
    }
}
