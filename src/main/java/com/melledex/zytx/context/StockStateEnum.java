/*
 * Labels a stock as rising, falling or suspended, each with a Chinese text and an int state code.
 */
package com.melledex.zytx.context;

/**
 * 股票涨跌停状态
 */
public enum StockStateEnum {
    RISE("涨",0),
    DROP("跌",1),
    SUSPENDED("停牌", 2);

    public String stateDesc;

    public int state;

    StockStateEnum(String stateDesc, int state) {
        this.stateDesc = stateDesc;
        this.state = state;
    }

}
