/*
 * Derives the storage folder from the app's files directory; getPath adds a trailing separator so
 * callers can append file names directly.
 */
package com.calmevex.certificateandroid_lib.utils;

import android.content.Context;

import java.io.File;

/**
 * 证书与密钥文件的存放目录（应用私有目录下）
 */
public class StorageDirectory {
    /* 在证书服务器登记的应用标识 */
    public static String APP_ID = "zyapp";

    /**
     * 存放目录，删除证书时整个删除
     */
    public static String getDirectory(Context context) {
        // The folder is the files directory plus "gdca"; nothing here creates it.
        return context.getFilesDir().getAbsolutePath() + File.separator + "gdca";
    }

    /**
     * 存放目录，以分隔符结尾，直接拼接文件名即为文件路径
     */
    public static String getPath(Context context) {
        return getDirectory(context) + File.separator;
    }
}
