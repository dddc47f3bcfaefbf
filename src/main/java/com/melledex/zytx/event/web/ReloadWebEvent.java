/*
 * Two public strings, both null by default: an offline package path and relative URL.
 */
package com.melledex.zytx.event.web;

/**
 * @Description: 刷新web
 */
public class ReloadWebEvent {
    // path为null就用远程的url;非null就用起zip的path拼接相对应的url转为path
    public String offlinePackageUpdatePath;
    
    public String relativeUrl;// 刷新web时传递相对连接
}
