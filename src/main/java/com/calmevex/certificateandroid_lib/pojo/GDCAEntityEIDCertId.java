/*
 * A getter-only holder for the three certificate identifiers parsed from the eID card's JSON; the
 * fields are set only by deserialization.
 */
package com.calmevex.certificateandroid_lib.pojo;

/**
 * eID卡返回的证书标识（JSON）
 */
public class GDCAEntityEIDCertId {
    private String eid_issuer;
    private String eid_issuer_sn;
    private String eid_sn;

    public String getEid_issuer() {
        return eid_issuer;
    }

    public String getEid_issuer_sn() {
        return eid_issuer_sn;
    }

    public String getEid_sn() {
        return eid_sn;
    }
}
