/*
 * Serializable holder of update details kept as public fields: type, package URL, version name and
 * code, a flag and a description.
 */
package com.melledex.zytx.module.update;

import java.io.Serializable;

public class AppUpdateModel implements Serializable {

    public String updateType;
    public String apkUrl;
    public String versionName;


    public String versionCode;
    public boolean flag;
    public String versionDesc;

}
