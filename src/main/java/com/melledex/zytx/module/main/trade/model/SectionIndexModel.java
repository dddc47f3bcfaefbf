/*
 * A section with an eagerly created list of IndexStock rows, each holding code, name and value
 * strings plus two state fields.
 */
package com.melledex.zytx.module.main.trade.model;

import com.melledex.zytx.context.StockStateEnum;

import java.util.ArrayList;

public class SectionIndexModel {
    public String code;
    public String name;
    public String type;
    public String more;
    public ArrayList<IndexStock> list;

    /**
     * Creating the list here means it is empty, not null, right after construction.
     */
    public SectionIndexModel() {
        list = new ArrayList<>();
    }

    public static class IndexStock {
        public String code;
        public String name;
        public String xj;
        public String zdf;
        /**
         * Both states default to RISE until set.
         */
        public StockStateEnum indexZdfState=StockStateEnum.RISE;
        public StockStateEnum indexZdState=StockStateEnum.RISE;
        public String zd;
        public String type;
    }
}
