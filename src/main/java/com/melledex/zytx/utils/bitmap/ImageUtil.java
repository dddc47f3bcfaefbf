/*
 * Converts a Bitmap to PNG bytes, and downloads and decodes an image from a URL in one blocking
 * call.
 */
package com.melledex.zytx.utils.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片转换与下载
 */
public class ImageUtil {

    /**
     * Bitmap 转 PNG 字节
     */
    public static byte[] bitmapConvertByte(Bitmap bitmap) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        return output.toByteArray();
    }

    /**
     * 下载网络图片，失败时返回 null（需在子线程调用）
     */
    public static Bitmap getNetWorkBitmap(String urlString) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urlString).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream input = connection.getInputStream();
            // Data that cannot be decoded as an image gives null without an exception, the same
            // result as a network failure.
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                // The connection is released on success and failure alike.
                connection.disconnect();
            }
        }
    }
}
