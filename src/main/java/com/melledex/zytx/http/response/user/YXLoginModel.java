/*
 * The account id and token pair used for chat sign-in.
 */
package com.melledex.zytx.http.response.user;

public class YXLoginModel {
    public String accId;    //网易accid当前为userId
    public String token;    //token为网聊鉴权密码
}
