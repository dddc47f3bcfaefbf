/*
 * Nests the response as sections. Each section holds rows in list and column definitions in cols,
 * and each row links two AHStockColumnResult entries, a and h. The time strings sit at the top
 * level, shared by all sections.
 */
package com.melledex.zytx.http.response.third;

import java.util.List;

public class AHStockResult {
    public List<Section> sections;
    public String time_code;
    public String time_desc;
    public String time_text;


    public static class Section{
        public String type;
        public String code;
        public String name;
        public String more;
        public String group;//组名
        public List<SectionList> list;//列表
        public List<SectionCol> cols;//栏目

        /**
         * Kept as a raw int that defaults to 0 when absent; nothing here interprets its values.
         */
        public int asc;//排序标志
    }

    public static class SectionList{
        public String type;
        public String code;
        public String name;
        public String zdf;
        public String xj;
        public String jye;
        public String bj;

        public String flow;
        public String f_fix;
        public String fix;

        /**
         * Either entry may be null if not supplied. Each keeps its own type, code, xj and zdf,
         * separate from the row's fields of the same names.
         */
        public AHStockColumnResult a;//A股栏目
        public AHStockColumnResult h;//H股栏目
    }

    public static class SectionCol{
        public String code;//栏目值
        public String name;//栏目名

        /**
         * An int, so a missing value reads as 0, the same as a real 0.
         */
        public int sort;//序号
    }

}
