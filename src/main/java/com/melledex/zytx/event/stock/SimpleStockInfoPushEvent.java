/*
 * Wraps one list of StockpicksInfoModel items; the list is null until set.
 */
package com.melledex.zytx.event.stock;

import com.melledex.zytx.module.stock.model.StockpicksInfoModel;

import java.util.List;

public class SimpleStockInfoPushEvent {
    public List<StockpicksInfoModel> stockpicksInfoList;
}
