/*
 * Names relative directory fragments for app data, SD card, H5 package and WebView cache storage.
 * Each starts with "/" so it can be joined directly after a base directory path.
 */
package com.melledex.zytx.context;

/**
 * 描述:app目录和文件常量
 *
 */
public class AppFileConstants {

    //数据文件目录
    public static final String DATA_HTML = "/html";
    public static final String DATA_HTTPCACHE = "/httpcache";

    //sdcard文件目录
    public static final String SDCARD_DIR_IMAGE = "/frescoCache";
    public static final String SDCARD_APPNAME = "/cmbizy";
    public static final String SDCARD_UPDATE = "/update";
    public static final String SDCARD_ICON = "/icon";
    public static final String SDCARD_PDF="/pdf";
    public static final String SDCARD_CRASH= "/trachker";

    //H5包文件目录
    public static final String H5_PACKAGE_DIR = "/h5package";
    public static final String H5_OFFLINE_PACKAGE_DIR = "/h5";

    //H5缓存文件目录
    public static final String H5_CACHE_DIR = "/webview";

}
