/*
 * A ranking table with title, type, column definitions and rows.
 */
package com.melledex.zytx.http.response.third;

import java.util.List;

public class AHRankResult {

    public String title;
    public String type;

    public List<SectionCol> cols;
    public List<SectionList> list;

    /**
     * Sort and asc arrive as ints, not booleans, so callers compare numbers.
     */
    public static class SectionCol {
        public String name;
        public int sort;
        public int asc;
        public String code;
    }

    public static class SectionList {
        public String name;//H股&A股
        public String bj;//股价比较

        public AHStockColumnResult h;
        public AHStockColumnResult a;
    }
}
