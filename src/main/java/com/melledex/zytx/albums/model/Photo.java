package com.melledex.zytx.albums.model;

import android.net.Uri;

import java.io.File;
import java.io.Serializable;

/**
 * One image of an album. Serializable, since albums travel in a Bundle.
 */
public class Photo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 所属专辑名称 */
    private String albumName;

    /** 图片文件路径 */
    private String path;

    /** 图片文件大小，字节 */
    private long size;

    public Photo(String albumName, String path, long size) {
        this.albumName = albumName;
        this.path = path;
        this.size = size;
    }

    /**
     * 带 file:// 前缀的路径，供图片控件按 URI 加载
     */
    public String getPathWithPrefix() {
        return "file://" + path;
    }

    public Uri getUri() {
        return Uri.fromFile(new File(path));
    }
}
