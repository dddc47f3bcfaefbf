/*
 * Adds two static helpers that forward to the shared superclass's readFileBytes and to
 * UITools.encodeUrlParamsNormal, so callers here reach both through one class.
 */
package cert.hk.cmbi.com.cmbihkcert.utils;

import com.melledex.zytx.utils.UITools;

import java.io.File;

/**
 * 文件工具，与主工程共用一份实现
 */
public class FileUtil extends com.melledex.zytx.utils.FileUtil {

    public static byte[] getBytesFromFile(File file) {
        return readFileBytes(file);
    }

    public static String encodeUrlParamsNormal(String params) {
        return UITools.encodeUrlParamsNormal(params);
    }
}
