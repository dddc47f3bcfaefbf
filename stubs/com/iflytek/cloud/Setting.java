// Stand-in for the iFlytek speech (MSC) SDK (no registry serves it): SDK settings.
package com.iflytek.cloud;

public class Setting {

    public static void setShowLog(boolean showLog) {
    }
}
