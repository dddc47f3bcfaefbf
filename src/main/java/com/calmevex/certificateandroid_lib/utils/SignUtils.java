/*
 * Formats a random long as zero-padded hex, so the id is always 16 characters; 255 gives
 * "00000000000000ff" and negative values print as two's complement.
 */
package com.calmevex.certificateandroid_lib.utils;

import java.security.SecureRandom;

/**
 * 签名请求标识
 */
public class SignUtils {
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * 每次不同的16位十六进制标识
     */
    public static String getSignId() {
        return String.format("%016x", RANDOM.nextLong());
    }
}
