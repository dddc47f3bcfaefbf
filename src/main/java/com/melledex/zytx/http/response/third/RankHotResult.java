/*
 * A hot ranking table: title, type, column definitions and rows.
 */
package com.melledex.zytx.http.response.third;

import java.util.List;

public class RankHotResult {

    public String title;
    public String type;

    public List<RankColumnResult> cols;
    public List<HotRankListModel> list;

    /**
     * Each row's fields are strings, zdf included, so numeric sorting needs parsing.
     */
    public static class HotRankListModel {
        public String code;
        public String name;
        public String zdf;
        public String ld_name;
    }
}
