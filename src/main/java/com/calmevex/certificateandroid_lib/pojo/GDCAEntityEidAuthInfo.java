/*
 * Getter-only user details parsed from the caller's JSON. Because the class is Serializable, it
 * can travel as the "eidAuthInfo" Intent extra. EidAuthenticator reads idcard and phoneNumber from
 * it for the SMS code request.
 */
package com.calmevex.certificateandroid_lib.pojo;

import java.io.Serializable;

/**
 * eID鉴权的用户信息（由调用方的 JSON 解析得到，经 Intent 传给 GDCAEIDActivity）
 */
public class GDCAEntityEidAuthInfo implements Serializable {
    private String idcard;
    private String userName;
    private String phoneNumber;
    private String nation;//民族
    private String local;//籍贯
    private String states;//签发机关
    private String address;

    public String getIdcard() {
        return idcard;
    }

    public String getUserName() {
        return userName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getNation() {
        return nation;
    }

    public String getLocal() {
        return local;
    }

    public String getStates() {
        return states;
    }

    public String getAddress() {
        return address;
    }
}
