package com.melledex.zytx.http.response.web;

import java.util.Map;

/**
 * H5 离线包清单：projects 为 模块 -> (子模块 -> 离线包)
 */
public class H5PackageModel {

    // 清单版本
    public int version;

    public Map<String, Map<String, PackageItem>> projects;

    /**
     * 一个子模块的页面
     */
    public static class PackageItem {
        // 页面地址
        public String url;
        // 是否使用离线包
        public boolean offline;
        // 离线包中的入口文件
        public String entry;

        public PackageItemInfo packageInfo;
    }

    /**
     * 离线包 zip
     */
    public static class PackageItemInfo {
        public String name;
        public int version;
        public String hash;
        public String downloadUrl;
        // 本地是否已下载解压
        public boolean isDownloadDone;
    }
}
