/*
 * Holds string fields for an acode and an hcode with their values, plus three StockStateEnum
 * fields.
 */
package com.melledex.zytx.module.main.trade.model;

import com.melledex.zytx.context.StockStateEnum;

public class AHColumnModel {
    public String name;
    public String xj;
    public String acode;
    public String axj;
    public String azdf;
    public String hcode;
    public String hxj;
    public String hzdf;

    /**
     * All three states start as RISE until assigned.
     */
    public StockStateEnum aStockState = StockStateEnum.RISE;
    public StockStateEnum hStockState = StockStateEnum.RISE;
    public StockStateEnum stockState = StockStateEnum.RISE;
}
