/*
 * Public-field holder for a section that combines IPO subscription entries, function shortcuts
 * with icon and forward URL, three integer counts and a nested hot-plate group.
 */
package com.melledex.zytx.http.response.market;

import com.melledex.zytx.http.response.third.MarketStockListResult;

import java.util.List;

/**
 * @Description: 特色栏目
 */
public class JYMarketCharacteristicSection {

    public List<IpoSubModel> ipoSubList;

    public List<FunctionModel> functionModelBoList;

    /**
     * The three counts stay zero until they are assigned, and nothing here ties them to the size
     * of ipoSubList.
     */
    public int waitCount;

    public int subCount;

    public int ipoCount;

    public CharacteristicSectionModel appHotModelResDto;

    /**
     * This flag is separate from CharacteristicSectionModel.showMorePoint, and nothing here keeps
     * the two in step.
     */
    public boolean showMorePoint;

    public static class CharacteristicSectionModel {
        public List<MarketStockListResult.CharacteristicPlate> appHotModelResBoList;
        public boolean showMorePoint;
    }

    public static class IpoSubModel {
        public String publishStatus;
        public String stockCode;
        public String stockName;
        public String marketType;
        public String publishId;
        public String ipoNo;
        public String cmbiDeadline;
    }

    public static class FunctionModel {
        public String titleName;
        public String code;
        public String topCode;
        public String icon;
        public String reportName;
        public String forwardUrl;
        public String tagImgUrl;
    }
}
