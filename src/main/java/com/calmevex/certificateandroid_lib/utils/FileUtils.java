/*
 * Adds to the shared FileUtil a delete whose result is the file's absence afterwards, so a path
 * that never existed also returns true.
 */
package com.calmevex.certificateandroid_lib.utils;

import com.melledex.zytx.utils.FileUtil;

import java.io.File;

/**
 * 文件工具，与主工程共用一份实现
 */
public class FileUtils extends FileUtil {

    /**
     * 递归删除文件或目录
     *
     * @return 删除后已不存在为 true
     */
    public static boolean delete(File file) {
        deleteFiles(file);
        return !file.exists();
    }
}
