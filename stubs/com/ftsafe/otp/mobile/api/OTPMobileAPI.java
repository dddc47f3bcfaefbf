// Stand-in for the FTSafe mobile OTP token SDK (no registry serves it). The vendor's token
// activation is not rebuilt: every call fails with error code 1 and leaves its out-parameters
// empty, so no token is activated and no code is generated.
package com.ftsafe.otp.mobile.api;

public class OTPMobileAPI {

    /** Return code of a failed call (0 means success). */
    public static final int ERROR = 1;

    public static int resolveOfflineQRCode(String activeCode, String appId, String secretKey,
                                           OTPMString otpKey, OTPMString extra) {
        return ERROR;
    }

    public static int genTOTP(String otpKey, String appId, int timeSeconds, OTPMString dynCode) {
        return ERROR;
    }
}
