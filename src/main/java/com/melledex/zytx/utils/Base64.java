/*
 * Wraps Android's Base64 with NO_WRAP so encoded strings contain no line breaks, and turns file
 * contents into Base64 through FileUtil.readFileBytes. The nested ContentUriUtil resolves a
 * content or file Uri to a filesystem path. Document Uris are split by provider authority and
 * mapped either to a storage path or to a MediaStore query. Other content Uris are queried
 * directly for the DATA column, and any case it cannot resolve returns null.
 */
package com.melledex.zytx.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;

/**
 * Base64 编解码（不换行）
 */
public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String str) {
        return android.util.Base64.decode(str, android.util.Base64.NO_WRAP);
    }

    /**
     * 文件内容转 Base64 字符串，文件读不到时返回 null
     */
    public static String encodeBase64File(String path) {
        byte[] bytes = FileUtil.readFileBytes(new File(path));
        return bytes == null ? null : encode(bytes);
    }

    /**
     * 由 content:// 或 file:// Uri 得到文件路径
     */
    public static class ContentUriUtil {

        public static String getPath(Context context, Uri uri) {
            if (uri == null) {
                return null;
            }
            // Document ids have the form "type:rest", as in "primary:Download/a.pdf" or
            // "image:42", so the split puts the type at index 0 and the value at index 1.
            if (DocumentsContract.isDocumentUri(context, uri)) {
                String docId = DocumentsContract.getDocumentId(uri);
                String[] split = docId.split(":");
                if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                    // Only the primary volume is mapped: "primary:Download/a.pdf" gives the
                    // external storage directory plus "/Download/a.pdf", and other volumes fall
                    // through to null.
                    if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                        return Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                    if (docId.startsWith("raw:")) {
                        // A raw id already holds the path after its four-character prefix.
                        return docId.substring(4);
                    }
                    long id;
                    try {
                        // Any other non-numeric downloads id cannot name a row, so it yields null
                        // instead of throwing.
                        id = Long.parseLong(docId);
                    } catch (NumberFormatException e) {
                        return null;
                    }
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                            id);
                    return getDataColumn(context, contentUri, null, null);
                } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                    Uri contentUri = null;
                    if ("image".equals(split[0])) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(split[0])) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(split[0])) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    // "image:42" queries the images table for _id 42; an unknown type leaves the
                    // Uri null, and getDataColumn answers that with null.
                    return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
                }
            } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                return getDataColumn(context, uri, null, null);
            } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
            return null;
        }

        /**
         * Reads the DATA column of the first matching row; query errors are printed and give null,
         * and the cursor is closed on every path.
         */
        private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
            if (uri == null) {
                return null;
            }
            String[] projection = {MediaStore.MediaColumns.DATA};
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return null;
        }
    }
}
