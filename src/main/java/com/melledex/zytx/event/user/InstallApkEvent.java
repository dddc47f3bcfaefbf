/*
 * No fields or logic; just a public constructor that calls super.
 */
package com.melledex.zytx.event.user;

/**
 * @Description: 请求安装APK
 */
public class InstallApkEvent {

    public InstallApkEvent() {
        super();
    }
}
