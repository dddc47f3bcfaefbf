/*
 * Callback that hands the clicked row's StockModel to its implementer.
 */
package com.melledex.zytx.module.main.trade.adapter.listener;

import com.melledex.zytx.module.main.trade.model.StockModel;

public interface OnItemClickListener {
    void itemClick(StockModel stockModel);
}
