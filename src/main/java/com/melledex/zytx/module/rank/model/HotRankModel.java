/*
 * Holds one hot-rank entry: stock code, names, change percentage, request data and a state that
 * starts as rising.
 */
package com.melledex.zytx.module.rank.model;

import com.melledex.zytx.context.StockStateEnum;
import com.melledex.zytx.http.response.market.JYMoreReqDto;

public class HotRankModel {
    public String code;
    public JYMoreReqDto moreReqDto;
    public String stockName;
    public StockStateEnum stockState;
    public String zdf;
    public String name;


    public HotRankModel() {
        stockState = StockStateEnum.RISE;
    }
}
