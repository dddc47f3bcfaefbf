/*
 * A setter-only body for the business status query, holding the app id, the user's id card number
 * and the phone number; the values are read only when the object is serialized.
 */
package com.calmevex.certificateandroid_lib.pojo;

/**
 * 业务状态查询请求
 */
public class GDCAEntityRequestCheckStatus {
    private String appId;
    private String idcard;
    private String tel;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
