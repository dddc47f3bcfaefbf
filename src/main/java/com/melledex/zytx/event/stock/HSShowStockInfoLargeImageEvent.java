/*
 * Pairs a view and a show flag with the HSStockImageModel list to display or hide.
 */
package com.melledex.zytx.event.stock;

import android.view.View;

import com.melledex.zytx.module.stock.model.HSStockImageModel;

import java.util.List;

public class HSShowStockInfoLargeImageEvent {
    public View view;
    public boolean isShow;
    public List<HSStockImageModel> data;
}
