/*
 * A section holding a list of HotStock rows. Each row may carry a HotStockLead with its own name
 * and change values.
 */
package com.melledex.zytx.module.main.trade.model;

import com.melledex.zytx.context.StockStateEnum;

import java.util.ArrayList;

public class SectionHotModel {
    public String code;
    public String name;
    public String more;
    public ArrayList<HotStock> list;

    /**
     * The list is created up front, so rows can be added without a null check.
     */
    public SectionHotModel() {
        list = new ArrayList<>();
    }

    public static class HotStock {
        public String code;
        public String name;
        public String xj;
        public String zdf;
        /**
         * There is no default here, so this stays null until set.
         */
        public StockStateEnum zdfState;
        public String zd;
        public String type;
        /**
         * This is null unless assigned, since nothing creates it.
         */
        public HotStockLead lead;
    }

    public static class HotStockLead {
        public String name;
        public String zdf;
        public StockStateEnum zdfState;
        public String zd;
    }
}
