/*
 * One candle of a daily, weekly or monthly chart, held as a plain mutable object. The ex-rights
 * flag starts at ChartConstant.CQCX_NO, so a bar whose flag is never set reads as having none.
 */
package com.melledex.zytx.module.stock.model;

import com.melledex.zytx.context.ChartConstant;

/**
 * 日/周/月K线的一根：交易日、开高低收、成交量、换手率、涨跌额和除权除息标志
 */
public class KlineBean {
    private String tradingDay;
    private double open;
    private double close;
    private double high;
    private double low;
    private long volume;
    private double turnoverRate;
    private double zde;//涨跌额
    private String cqcx = ChartConstant.CQCX_NO;//除权除息标志，默认无

    public String getTradingDay() {
        return tradingDay;
    }

    public void setTradingDay(String tradingDay) {
        this.tradingDay = tradingDay;
    }

    public double getOpen() {
        return open;
    }

    public void setOpen(double open) {
        this.open = open;
    }

    public double getClose() {
        return close;
    }

    public void setClose(double close) {
        this.close = close;
    }

    public double getHigh() {
        return high;
    }

    public void setHigh(double high) {
        this.high = high;
    }

    /**
     * The low price is read with getLowPrice but written with setLow; callers must use these names
     * as they stand.
     */
    public double getLowPrice() {
        return low;
    }

    public void setLow(double low) {
        this.low = low;
    }

    public long getVolume() {
        return volume;
    }

    public void setVolume(long volume) {
        this.volume = volume;
    }

    public double getTurnoverRate() {
        return turnoverRate;
    }

    public double getZde() {
        return zde;
    }

    public String getCqcx() {
        return cqcx;
    }
}
