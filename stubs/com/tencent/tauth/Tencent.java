// Stand-in for the QQ Connect SDK (no registry serves it). The QQ sign-in and share service is not
// rebuilt: there is never a session, and login and share end in the listener's error callback,
// as when the QQ service cannot be reached.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class Tencent {

    /** Error code reported when the QQ service cannot be reached. */
    public static final int ERROR_UNREACHABLE = -1;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return false;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        return fail(listener);
    }

    public int login(Fragment fragment, String scope, IUiListener listener) {
        return fail(listener);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        fail(listener);
    }

    /** No QQ activity ever returns a result here, so there is nothing to hand on. */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }

    private int fail(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_UNREACHABLE, "QQ service unreachable", "appId " + appId));
        }
        return ERROR_UNREACHABLE;
    }
}
