// Stand-in for the FTSafe mobile OTP token SDK (no registry serves it): the string out-parameter
// its calls fill in.
package com.ftsafe.otp.mobile.api;

public class OTPMString {

    public String value;
}
