/*
 * Holds one deep order book snapshot: the security code and market, plus protobuf buy and sell
 * levels.
 */
package com.melledex.zytx.module.stock.model;

import com.melledex.quote.pb.QotCommon;

import java.io.Serializable;
import java.util.List;

public class S2CDeepOrderBookModel implements Serializable {

    public String code;
    public String market;
    public List<QotCommon.OrderBook> buyList;//买盘
    public List<QotCommon.OrderBook> sellList;//卖盘
}
