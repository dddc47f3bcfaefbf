/*
 * Holds a list of RankStockModel rows, column definitions in cols of RankColumnResult, and time
 * strings. Both ArrayList fields stay null until set.
 */
package com.melledex.zytx.http.response.third;

import java.util.ArrayList;

public class RankChangeResult {
    public String time_text;
    public String time_code;
    public String time_desc;

    public ArrayList<RankColumnResult> cols;

    public ArrayList<RankStockModel> list;


    public static class RankStockModel{

        public String type;
        public String code;
        public String name;
        public String zdf;
        public String xj;
        public String zd;
    }
}
