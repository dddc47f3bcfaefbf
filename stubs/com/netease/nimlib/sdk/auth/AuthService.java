// Stand-in for the NetEase IM SDK (no registry serves it): the auth service. Nobody is logged in,
// so logout has nothing to do.
package com.netease.nimlib.sdk.auth;

public class AuthService {

    /** The IM service cannot be reached, so the login never completes and nobody is logged in. */
    public void login(LoginInfo info) {
    }

    public void logout() {
    }
}
