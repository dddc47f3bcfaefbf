/*
 * Holds the personal-centre menu response: a success flag, error fields and one result node. The
 * result, its groups and their items repeat the same descriptive fields (code, title, desc, seq,
 * icon, uiType, type, action, tags), nesting three levels deep. The sample data in the existing
 * comments shows one group holding a single item. The innermost data list is untyped, so nothing
 * below item level is read into objects.
 */
package com.melledex.zytx.http.response.user;

import java.util.List;

public class PersonalCenterListModel {

    /**
     * errorCode and errorMsg are typed Object, so any JSON value type fits here.
     */
    public Object errorCode;
    public Object errorMsg;
    public boolean success;
    public ResultBean result;

    public static class ResultBean {

        public String code;
        public String title;
        public String desc;
        /**
         * seq arrives as text, for example 3 in the sample, not as a number.
         */
        public String seq;
        public String icon;
        public String uiType;
        public String type;
        public String action;
        public String tags;
        /**
         * The groups inside the result.
         */
        public List<DataBeanX> data;

        public static class DataBeanX {
            /**
             * code : ASSET
             * title :
             * desc :
             * seq : 0
             * icon :
             * uiType : column
             * type : group
             * data : [{"code":"MY_MARGIN_ACCOUNT","title":"我的保证金账户","desc":"","seq":"3","icon":"","uiType":"column","type":"item","action":"nativeAction:nav/tradeActivity","tags":"","data":[],"reportName":""}]
             * action :
             * tags :
             * reportName :
             */

            public String code;
            public String title;
            public String desc;
            public String seq;
            public String icon;
            public String uiType;
            public String type;
            public String action;
            public String tags;
            public String reportName;
            /**
             * The items inside a group; reportName appears on groups and items but not on the
             * result.
             */
            public List<DataBean> data;

            public static class DataBean {
                /**
                 * code : MY_MARGIN_ACCOUNT
                 * title : 我的保证金账户
                 * desc :
                 * seq : 3
                 * icon :
                 * uiType : column
                 * type : item
                 * action : nativeAction:nav/tradeActivity
                 * tags :
                 * data : []
                 * reportName :
                 */

                public String code;
                public String title;
                public String desc;
                public String seq;
                public String icon;
                public String uiType;
                public String type;
                public String action;
                public String tags;
                /**
                 * tagImgUrl exists only at item level.
                 */
                public String tagImgUrl;
                public String reportName;
                /**
                 * An untyped list; the sample holds an empty array.
                 */
                public List<?> data;
            }
        }
    }
}
