/*
 * Identifies one stock by flag, code and name, each null until set.
 */
package com.melledex.zytx.event.stock;

public class UpdateStockInfoEvent {

    public String stockFlag;
    public String stockCode;
    public String stockName;

}
