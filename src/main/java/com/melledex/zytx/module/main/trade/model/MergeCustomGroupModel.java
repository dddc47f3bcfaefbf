/*
 * One named, sorted group with two separate lists. Fund entries are keyed by productId, ISIN and
 * currency. Stock entries are keyed by code and market, each with its own sort.
 */
package com.melledex.zytx.module.main.trade.model;

import java.util.List;

public class MergeCustomGroupModel {

    public String groupId;
    public String groupName;
    public int sort;
    /**
     * Both lists stay null unless assigned, since no constructor creates them.
     */
    public List<GroupFundModel> fundList;
    public List<GroupStockModel> stockList;

    public static class GroupFundModel {
        public String productId;
        public String isinCode;
        public String currency;
        public int sort;
    }


    public static class GroupStockModel {
        public String code;
        public String market;
        public int sort;
    }


}
