/*
 * Encrypts a string with AES in CBC mode with PKCS7 padding through the Bouncy Castle provider,
 * which is registered once when the class loads. The ciphertext is returned as Base64 text.
 */
package com.melledex.zytx.utils;

import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class AesUtil {

    public static final String ALGORITHM = "AES/CBC/PKCS7Padding";
    private static final String AES_NAME = "AES";
    //要用utf-8
    private static final String CHARSET_NAME = "UTF-8";

    static {
        // Runs in the static block so the provider is installed before any Cipher lookup in this
        // class.
        Security.addProvider(new BouncyCastleProvider());
    }

    //密钥同时用作IV，长度须为16字节
    public static String dataEncrypt(String data, String key) {
        // Null and empty input come back unchanged, not encrypted.
        if (data == null || "".equals(data)){
            return data;
        }
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            // A key whose bytes are not 16 long fails at key or IV setup, and the method then
            // returns null.
            SecretKey secretKey = new SecretKeySpec(key.getBytes(CHARSET_NAME), AES_NAME);
            IvParameterSpec iVParameterSpec = new IvParameterSpec(key.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, iVParameterSpec);

            byte[] bytes = cipher.doFinal(data.getBytes(CHARSET_NAME));
            return Base64.encode(bytes);
        } catch (Exception e) {
        }
        // Every failure collapses to null, so callers have to check for null instead of catching.
        return null;
    }
}
