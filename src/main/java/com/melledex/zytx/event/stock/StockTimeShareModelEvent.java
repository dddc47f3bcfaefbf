/*
 * Bundles one stock's time-share data: item list, QotCommon trade sections, dates, point counts
 * per day and average prices keyed by string, plus market, code and three flags.
 */
package com.melledex.zytx.event.stock;

import com.melledex.quote.pb.QotCommon;
import com.melledex.zytx.module.stock.model.StockTimeShareItemModel;

import java.util.List;
import java.util.Map;

public class StockTimeShareModelEvent {
    public List<StockTimeShareItemModel> stockTimeShareItemList;
    public List<QotCommon.TradeSection> tradeSectionList;
    public List<String> dateList;
    public List<Integer> dayPointCountList;
    public Map<String, Double> avgPriceMap;//均价
    public String market;
    public String code;

    public boolean grey;//是否大灰度
    public boolean is5DayTimeShare;//是否五日分时
    public boolean ksh;

}
