/*
 * A setter-only carrier for the eID authentication submission. EidAuthenticator takes an instance
 * from the GDCAManager callback and passes it to GDCARequest.combine. There it becomes the data
 * part of the request JSON, so its fields are read only through serialization.
 */
package com.calmevex.certificateandroid_lib.pojo;

/**
 * 提交给服务器的eID鉴权数据
 */
public class GDCAEntityEID {
    private String validcode;
    private String sn;
    private String idcard;
    private String name;
    private String tel;
    private String nation;
    private String local;
    private String states;
    private String address;
    private String eidSign;
    /**
     * These are the same three identifiers that GDCAEntityEIDCertId holds as eid_issuer,
     * eid_issuer_sn and eid_sn, here in camel case.
     */
    private String eidIssuer;
    private String eidIssuerSn;
    private String eidSn;
    private String dataToSign;

    public void setValidcode(String validcode) {
        this.validcode = validcode;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public void setStates(String states) {
        this.states = states;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setEidSign(String eidSign) {
        this.eidSign = eidSign;
    }

    public void setEidIssuer(String eidIssuer) {
        this.eidIssuer = eidIssuer;
    }

    public void setEidIssuerSn(String eidIssuerSn) {
        this.eidIssuerSn = eidIssuerSn;
    }

    public void setEidSn(String eidSn) {
        this.eidSn = eidSn;
    }

    public void setDataToSign(String dataToSign) {
        this.dataToSign = dataToSign;
    }
}
