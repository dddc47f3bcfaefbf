/*
 * A stock row with an added turnover string, shown by the price-rank adapter.
 */
package com.melledex.zytx.module.rank.model;

import com.melledex.zytx.module.main.trade.model.StockModel;

public class PriceRankModel extends StockModel {
    public String ze;//成交额
}
