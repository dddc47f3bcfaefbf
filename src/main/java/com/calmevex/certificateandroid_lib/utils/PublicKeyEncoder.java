/*
 * Encodes bytes as single-line Base64 with no line breaks; null input returns null.
 */
package com.calmevex.certificateandroid_lib.utils;

import android.util.Base64;

/**
 * 公钥、图片等二进制数据转为报文中的 Base64 文本
 */
public class PublicKeyEncoder {

    public static String encode(byte[] data) {
        return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
