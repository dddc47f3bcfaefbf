/*
 * Groups nine lists: capital-flow entries, stock index snapshots, increase tabs, and six flow-in
 * series split into north and south, each by today, day history and week history. Every list
 * starts null. A list is filled through its setter or directly by code in the same package,
 * because the fields are package-private. Getters hand back the stored list itself rather than a
 * copy, so a caller that changes it also changes this model.
 */
package com.melledex.zytx.http.response.market;

import java.util.List;

public class JYHsgtDataListModel {

    List<JYHsgtCapitalFlowsModel> capitalFlowsModelList;

    List<JYStockIndexModel> stockIndexModelList;

    List<JYFlowInPriceModel> southHistoryWeekList;

    List<JYFlowInPriceModel> southHistoryDayList;

    List<JYFlowInPriceModel> northHistoryDayList;

    List<JYFlowInPriceModel> southTodayList;

    List<JYFlowInPriceModel> northHistoryWeekList;

    /**
     * Unlike the other eight lists, this one holds tab-shaped items with a name, stock items and
     * more-request data, not points or entries.
     */
    List<JYMarketHSGTIncreaseModel> jyMarketHSGTIncreaseModelList;

    List<JYFlowInPriceModel> northTodayList ;

    /**
     * Does no work, so all nine lists stay null until they are assigned.
     */
    public JYHsgtDataListModel() {

    }

    /**
     * Returns null if setCapitalFlowsModelList was never called; the same holds for every getter
     * here.
     */
    public List<JYHsgtCapitalFlowsModel> getCapitalFlowsModelList() {
        return capitalFlowsModelList;
    }

    public List<JYMarketHSGTIncreaseModel> getJyMarketHSGTIncreaseModelList() {
        return jyMarketHSGTIncreaseModelList;
    }

    public List<JYFlowInPriceModel> getNorthHistoryDayList() {
        return northHistoryDayList;
    }

    public List<JYFlowInPriceModel> getNorthHistoryWeekList() {
        return northHistoryWeekList;
    }

    public List<JYFlowInPriceModel> getNorthTodayList() {
        return northTodayList;
    }

    public List<JYFlowInPriceModel> getSouthHistoryDayList() {
        return southHistoryDayList;
    }

    public List<JYFlowInPriceModel> getSouthHistoryWeekList() {
        return southHistoryWeekList;
    }

    public List<JYFlowInPriceModel> getSouthTodayList() {
        return southTodayList;
    }

    public List<JYStockIndexModel> getStockIndexModelList() {
        return stockIndexModelList;
    }

    /**
     * Stores the given reference as it is, so later changes to the caller's list show through the
     * getter.
     */
    public void setCapitalFlowsModelList(List<JYHsgtCapitalFlowsModel> capitalFlowsModelList) {
        this.capitalFlowsModelList = capitalFlowsModelList;
    }

    public void setJyMarketHSGTIncreaseModelList(List<JYMarketHSGTIncreaseModel> jyMarketHSGTIncreaseModelList) {
        this.jyMarketHSGTIncreaseModelList = jyMarketHSGTIncreaseModelList;
    }

    public void setNorthHistoryDayList(List<JYFlowInPriceModel> northHistoryDayList) {
        this.northHistoryDayList = northHistoryDayList;
    }

    public void setNorthHistoryWeekList(List<JYFlowInPriceModel> northHistoryWeekList) {
        this.northHistoryWeekList = northHistoryWeekList;
    }

    public void setNorthTodayList(List<JYFlowInPriceModel> northTodayList) {
        this.northTodayList = northTodayList;
    }

    public void setSouthHistoryDayList(List<JYFlowInPriceModel> southHistoryDayList) {
        this.southHistoryDayList = southHistoryDayList;
    }

    public void setSouthHistoryWeekList(List<JYFlowInPriceModel> southHistoryWeekList) {
        this.southHistoryWeekList = southHistoryWeekList;
    }

    public void setSouthTodayList(List<JYFlowInPriceModel> southTodayList) {
        this.southTodayList = southTodayList;
    }

    public void setStockIndexModelList(List<JYStockIndexModel> stockIndexModelList) {
        this.stockIndexModelList = stockIndexModelList;
    }
}
