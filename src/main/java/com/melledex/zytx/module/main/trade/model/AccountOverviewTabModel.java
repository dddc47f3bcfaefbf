/*
 * A Serializable two-level tree of tab entries. Each top-level entry carries display strings and a
 * list of NodesBean children. Each child may carry a BusinessConfig holding a group string. The
 * nested types implement Serializable too, so the whole tree can go through Java serialization.
 */
package com.melledex.zytx.module.main.trade.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AccountOverviewTabModel implements Serializable {

    public String code;
    public int iconWidth;
    public String icon;
    public String title;
    public String type;
    public String packgeUrl;
    public String guideUrl;
    public String guideImg;
    public String params;
    public String tagImgUrl;
    public ArrayList<NodesBean> nodes;

    public static class NodesBean implements Serializable {

        public String code;
        public String title;
        public String type;
        public String packgeUrl;
        public String guideUrl;
        public String guideImg;
        public String tagImgUrl;
        public String icon;
        public String params;
        /**
         * Unlike the outer nodes list, this is a plain String, so the tree stops at two levels.
         */
        public String nodes;
        public BusinessConfig businessConfig;
    }

    public static class BusinessConfig implements Serializable {
        public String group;
    }
}
