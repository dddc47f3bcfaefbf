/*
 * Declares two callbacks that take CustomStockModel lists: one receives a List to sort, the other
 * an ArrayList to set.
 */
package com.melledex.zytx.module.main.trade.module.presenter;

import com.melledex.zytx.module.main.trade.model.CustomStockModel;

import java.util.ArrayList;
import java.util.List;

public interface ICustomStockView {
    void sortCustomStock(List<CustomStockModel> list);

    void setCustomStockList(ArrayList<CustomStockModel> list);
}
