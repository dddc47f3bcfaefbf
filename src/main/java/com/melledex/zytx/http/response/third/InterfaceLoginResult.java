/*
 * Holds the session and uid strings from an interface login.
 */
package com.melledex.zytx.http.response.third;

public class InterfaceLoginResult {

    public String session;
    public String uid;
}
