/*
 * Groups HKStock rows into sections, each row optionally carrying a StockLead. Alongside these it
 * holds a list of CharacteristicPlate entries and shared time and market-status fields. Every
 * value is public and filled by whatever builds the object; the class has no logic.
 */
package com.melledex.zytx.http.response.third;

import java.util.List;

/**
 * 行情主页面列表数据
 */

public class MarketStockListResult {
    public String time_text;
    public String time_code;
    public String time_desc;

    /**
     * Named mtk_sta here while HomeStockResult uses mkt_sta, so a mapper keyed on field names
     * treats the two as different keys.
     */
    public MtkStaResult mtk_sta;

    public List<Section> sections;

    public List<CharacteristicPlate> characteristicPlateList;

    /**
     * Plain flag defaulting to false; nothing in this class sets it.
     */
    public boolean isShowMorePoint;

    public static class Section{
        public String type;
        public String code;
        public String name;
        public String more;
        public String group;//组名
        public List<HKStock> list;//列表

        public int asc;//排序标志
    }

    public static class HKStock{
        public String type;
        public String code;
        public String name;
        public String zdf;
        public String xj;
        public String zd;
        public String ze;

        /**
         * Null unless supplied. It keeps its own name, zdf and zd, separate from the row's fields
         * of the same names.
         */
        public StockLead lead;
    }
    public static class StockLead{
        public String name;
        public String zdf;
        public String zd;
    }

    //特色板块
    public static class CharacteristicPlate{
        public String productName;
        public String productNo;
        public String productNoJL;
        public String modelName;
        public String marketType;
        public String reportName;
        public String newPrice;
        public String zdf;

        /**
         * An int, so a missing value reads as 0, the same as a real 0.
         */
        public int id;

        //标识子数据是否有延迟标志
        public boolean isDelayFlag = false;
    }
}
