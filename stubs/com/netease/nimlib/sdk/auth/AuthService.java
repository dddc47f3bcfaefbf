// Stand-in for the NetEase IM SDK (no registry serves it): the auth service. The login completes
// when the IM service (NimLink) accepts the account and token.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.NimLink;

public class AuthService {

    public void login(LoginInfo info) {
        NimLink.login(info);
    }

    public void logout() {
        NimLink.logout();
    }
}
