/*
 * Same two strings as InterfaceLoginResult, in the other order.
 */
package com.melledex.zytx.http.response.third;

public class LoginResult {
    public String uid;
    public String session;
}
