/*
 * Holds two lists of startup image entries. Each entry has image, link and report name strings and
 * two long time values that stay 0 until set.
 */
package com.melledex.zytx.http.response.startup;

import java.util.List;

public class AppStartupImageModel {
    public List<StartupImageModel> openList;
    public List<StartupImageModel> dayList;
    public static class StartupImageModel{
        public String image;
        public String link;
        public long takeEffectTime;
        public long invalidTime;
        public String reportName;
    }
}
