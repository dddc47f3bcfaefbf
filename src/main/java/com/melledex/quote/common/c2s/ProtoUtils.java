/*
 * Hashes a packet body to a 20-byte SHA-1 digest, using a fresh MessageDigest on each call. If
 * SHA-1 is unavailable it prints to stderr and returns null, and packBuf then throws
 * C2SProtoPackException.
 */
package com.melledex.quote.common.c2s;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ProtoUtils {
    // SHA-1 算法获取 Body hash
    public static byte[] hash(byte[] body) {
      try {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        final byte[] result = md.digest(body);
        return result;
      } catch (NoSuchAlgorithmException e) {
        System.err.println("SHA-1 algorithm is not available...");
        return null;
      }
    }
}
