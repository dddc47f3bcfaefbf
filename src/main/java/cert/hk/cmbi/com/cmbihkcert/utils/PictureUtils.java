/*
 * Prepares file locations for the account-opening photos and writes bitmaps to disk as PNG.
 * getHeadPortraitPath creates the root directory, so a later saveBitmap on that path can open its
 * output stream.
 */
package cert.hk.cmbi.com.cmbihkcert.utils;

import android.graphics.Bitmap;

import cert.hk.cmbi.com.cmbihkcert.base.AppConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 开户见证的图片文件
 */
public class PictureUtils {

    /**
     * 人像照片的保存路径（目录不存在时创建）
     */
    public static String getHeadPortraitPath() {
        File dir = new File(AppConstant.FILE_ROOT_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The path is built from the constant rather than from dir, so every call returns the same
        // string.
        return AppConstant.FILE_ROOT_PATH + File.separator + "headPortrait.jpg";
    }

    /**
     * 图片存为 PNG
     *
     * @return 保存的路径，失败时为 ""
     */
    public static String saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        // Parent directories are created first because FileOutputStream does not create missing
        // directories and would throw instead.
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 does not change the output. A false
            // result returns "", and the finally block still closes the stream.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)) {
                return "";
            }
            output.flush();
            return path;
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
