/*
 * Pairs a view and a show flag with the StockImageModel list to display or hide.
 */
package com.melledex.zytx.event.stock;

import android.view.View;

import com.melledex.zytx.module.stock.model.StockImageModel;

import java.util.List;

public class ShowStockInfoLargeImageEvent {
    public View view;
    public boolean isShow;
    public List<StockImageModel> data;
}
