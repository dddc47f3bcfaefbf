/*
 * A setter-only body for the download request. CertDownloader sets appId, certId and certName
 * before passing it to the download task.
 */
package com.calmevex.certificateandroid_lib.pojo;

/**
 * 证书下载请求：用户标识与本机新生成密钥的公钥
 */
public class GDCAEntityRequestDownload {
    private String appId;
    private String certId;
    private String certName;
    /**
     * Holds the public key of the key pair made for this download; CertDownloader does not set it
     * itself.
     */
    private String publickey;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCertId(String certId) {
        this.certId = certId;
    }

    public void setCertName(String certName) {
        this.certName = certName;
    }

    public void setPublickey(String publickey) {
        this.publickey = publickey;
    }
}
