/*
 * Groups hashing and hex helpers. MD5 produces lowercase hex digests, either a plain MD5 of UTF-8
 * text or an HMAC-MD5 keyed with a fixed byte string. Hex converts between byte arrays and
 * uppercase hex text. The nested classes share no state and can be used independently.
 */
package com.melledex.zytx.utils;

import android.annotation.TargetApi;

import com.melledex.base.log.LogTool;

import java.nio.charset.Charset;
import java.security.Key;
import java.security.MessageDigest;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HashUtil
 */
public class HashUtil {

    /**
     * 生成MD5码
     */
    public static class MD5 {
        private static final String TAG = "MD5";
        /**
         * Pads values below 16 with a leading 0, so every byte takes exactly two lowercase digits;
         * 0x0A becomes "0a".
         */
        private static String byteArrayToHexString(byte[] b) {
            StringBuffer sb = new StringBuffer(b.length * 2);
            for (int i = 0; i < b.length; i++) {
                int v = b[i] & 0xff;
                if (v < 16) {
                    sb.append('0');
                }
                sb.append(Integer.toHexString(v));
            }
            return sb.toString();
        }

        @TargetApi(9)
        public static String md5(String data) throws Md5EncodingException {
            String decimal = null;
            try {
                long time = System.currentTimeMillis();
                MessageDigest md5Hash = MessageDigest.getInstance("MD5");
                md5Hash.update(data.getBytes(Charset.forName("UTF-8")));
                byte[] digest = md5Hash.digest();
                StringBuffer md5Buf = new StringBuffer();
                for (int i = 0; i < digest.length; i++) {
                    // Adding 0x0100 forces a three-digit hex string, and substring(1,3) keeps the
                    // last two. So byte 0x0A gives "10a" and then "0a", and 0xFF gives "1ff" and
                    // then "ff".
                    md5Buf.append(Integer.toHexString(0x0100 + (digest[i] & 0x00FF)).substring(1, 3));
                }
                decimal = md5Buf.toString();
                // Logs the digest and the elapsed milliseconds at debug level on every call.
                LogTool.debug(TAG, "MD5 = " + decimal + ", cost time = "+(System.currentTimeMillis()-time));
                 return decimal;
            } catch (Exception e) {
                // Any failure, including a null data argument, is wrapped into the checked
                // Md5EncodingException without attaching the cause.
                throw new Md5EncodingException("Cannot generate MD5 hash string.");
            }
        }


        public static String HmacMD5(String msg){
            final String KEY_MD5 = "HmacMD5";
            String md5 = null;
            try {
                // Both the key and msg go through getBytes() with the platform default charset,
                // whereas md5 fixes UTF-8.
                Key secretKey = new SecretKeySpec("HMAC_MD5_KEY_PLACEHOLDER".getBytes(), KEY_MD5);
                Mac mac = Mac.getInstance(secretKey.getAlgorithm());
                mac.init(secretKey);
                byte[] digest=mac.doFinal(msg.getBytes());
                md5=byteArrayToHexString(digest);
                System.out.println("HmacMD5 : "+md5);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns null when the MAC cannot be computed, for example for a null msg, after
            // printing the stack trace.
            return md5;
        }


        public static class Md5EncodingException extends Exception {
            public Md5EncodingException() {}
            public Md5EncodingException(String message) { super(message); }
        }
    }

    public static class Hex {
        private static final String sHexStr = "0123456789ABCDEF";

        /**
         * Spaces are removed and letters upper-cased first. Each byte comes from two characters,
         * high nibble first, so "0a ff" gives {0x0A, (byte) 0xFF}. A trailing odd character is
         * ignored because the length is halved with integer division.
         */
        public static byte[] decode(String hexStr) {
            hexStr = hexStr.trim().replace(" ", "");
            hexStr = hexStr.toUpperCase(Locale.US);
            char[] c = hexStr.toCharArray();
            byte[] b = new byte[c.length / 2];
            for (int i = 0; i < b.length; i++) {
                int pos = i * 2;
                b[i] = (byte) ((sHexStr.indexOf(c[pos]) << 4) | sHexStr.indexOf(c[pos + 1]));
            }
            return b;
        }

        private static final char[] toDigit = { '0', '1', '2', '3', '4', '5', '6',
                '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

        /**
         * Each byte becomes two uppercase digits, high nibble first, so decode(encode(b)) returns
         * the same bytes as b.
         */
        public static String encode(byte[] bytes) {
            char[] hex = new char[bytes.length * 2];

            int index = 0;

            for (byte b : bytes) {
                int v = b & 0xff;

                hex[index++] = toDigit[v >>> 4];
                hex[index++] = toDigit[v & 0xf];
            }
            return new String(hex);
        }
    }
}
