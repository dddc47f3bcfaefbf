/*
 * Builds the list of storage root paths. The primary external storage directory always comes
 * first. It is followed by each entry of the SECONDARY_STORAGE environment variable that exists as
 * a directory on the device.
 */
package cert.hk.cmbi.com.cmbihkcert.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 存储卡根目录
 */
public class DirectoryLoader {

    /**
     * 存储卡根目录列表：第一个为主存储，其后为系统变量 SECONDARY_STORAGE 中存在的扩展卡
     */
    public static List<String> getExtSDCardPaths() {
        List<String> paths = new ArrayList<>();
        paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        // A missing or empty variable leaves the list holding only the primary storage path.
        String secondaryStorage = System.getenv("SECONDARY_STORAGE");
        if (!TextUtils.isEmpty(secondaryStorage)) {
            // Entries are split on File.pathSeparator, ":" on Android, so "/a:/b" gives two
            // candidates to check.
            for (String path : secondaryStorage.split(File.pathSeparator)) {
                if (new File(path).isDirectory()) {
                    paths.add(path);
                }
            }
        }
        return paths;
    }
}
