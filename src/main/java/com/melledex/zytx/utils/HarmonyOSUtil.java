/*
 * Detects whether the device runs HarmonyOS and reads its platform version, both through
 * reflection on system classes. isHarmonyOS stores its answer in a static three-state flag, so
 * later calls return the cached value without reflection. getHarmonyVersion checks that flag
 * before reading the version system property and caches a non-null result.
 */
package com.melledex.zytx.utils;

public class HarmonyOSUtil {

    /**
     * -1 means not yet checked, 1 means HarmonyOS and 0 means not; any reflection failure stores
     * 0.
     */
    private static int isHarmonyOS = -1;
    private static String harmonyOSVersion;

    public static boolean isHarmonyOS() {
        boolean result;
        if (isHarmonyOS == 1) {
            result = true;
        } else if (isHarmonyOS == 0) {
            result = false;
        } else {
            try
            {
                Class<?> clsBuildEx = Class.forName("com.huawei.system.BuildEx");
                // The receiver passed to invoke is ignored for a static method. Only the exact
                // brand string "harmony" counts.
                Object osBrand = clsBuildEx.getMethod("getOsBrand").invoke(clsBuildEx);
                boolean isHarmonyOS = "harmony".equals(osBrand);
                if (isHarmonyOS) {
                    HarmonyOSUtil.isHarmonyOS = 1;
                } else {
                    HarmonyOSUtil.isHarmonyOS = 0;
                }
                return HarmonyOSUtil.isHarmonyOS == 1;
            } catch (Exception e) {
                HarmonyOSUtil.isHarmonyOS = 0;
                result = false;
            }
        }
        return result;
    }

    public static String getHarmonyVersion() {
        if (!isHarmonyOS()) {
            return "";
        }
        if(null != harmonyOSVersion) {
            return harmonyOSVersion;
        }

        Class<?> cl = null;
        try {
            cl = Class.forName("android.os.SystemProperties");

            String hwVersion = (String) cl.getDeclaredMethod("get", String.class).invoke(cl,
                    "hw_sc.build.platform.version");
            // A null property value leaves the field null, so the lookup repeats on the next call.
            // Any exception returns "" without caching.
            harmonyOSVersion = hwVersion;
            return harmonyOSVersion == null ? "" : harmonyOSVersion;
        } catch (Exception e) {
            return "";
        }
    }
}
