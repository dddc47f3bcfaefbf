/*
 * A price ranking table whose column and row lists are typed as ArrayList.
 */
package com.melledex.zytx.http.response.third;

import java.util.ArrayList;

public class RankPriceResult {
    public ArrayList<RankColumnResult> cols;

    public ArrayList<PriceRankModel> list;

    /**
     * Every row field is a string, xj and ze included.
     */
    public static class PriceRankModel {
        public String code;
        public String name;
        public String xj;
        public String ze;
        public String type;
    }
}
