/*
 * Wraps setInvalidatedByBiometricEnrollment, available from API 24, and returns the same builder
 * so calls can be chained.
 */
package com.melledex.zytx.module.user.account.finger;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;

import androidx.annotation.RequiresApi;

@RequiresApi(Build.VERSION_CODES.N)
public final class KeyGenSpecHelper {

    public static KeyGenParameterSpec.Builder setInvalidatedByBiometric(KeyGenParameterSpec.Builder builder, boolean invalidated) {
        return builder.setInvalidatedByBiometricEnrollment(invalidated);
    }
}
