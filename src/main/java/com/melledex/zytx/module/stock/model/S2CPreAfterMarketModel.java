/*
 * Holds one pre-market or after-hours quote: code, market, date and time, volume, price, and
 * change rate and value. Only the price setters do work. They reformat the incoming string and
 * fall back to the raw value on failure.
 */
package com.melledex.zytx.module.stock.model;

import com.melledex.zytx.utils.BigDecimalUtil;

import java.io.Serializable;

/**
 * 盘前盘后数据
 */
public class S2CPreAfterMarketModel implements Serializable {

    private String code;//股票代码
    private String market;//市场
    private String date;//日期
    /**
     * Public, unlike the other fields, and it has no accessor pair, so it is read and written
     * directly.
     */
    public String dateYmd;//日期
    private String time;//时间
    private long volume;//成交量
    private String preAfterPrice;//盘前或盘后的价格
    private String changeRate;//涨跌幅
    private String changeVal;//涨跌额

    /**
     * Starts at -1 and stays there until a caller assigns a session value.
     */
    public int tradeSection = -1;

    public String getChangeRate() {
        return changeRate;
    }

    public void setChangeRate(String changeRate) {
        this.changeRate = changeRate;
    }

    public String getChangeVal() {
        return changeVal;
    }

    public void setChangeVal(String changeVal) {
        this.changeVal = changeVal;
    }

    /**
     * Gives "" for a null code, as S2COrderBookModel does.
     */
    public String getCode() {
        return code == null ? "" : code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public long getVolume() {
        return volume;
    }

    public void setVolume(long volume) {
        this.volume = volume;
    }

    public String getPreAfterPrice() {
        return preAfterPrice;
    }

    public void setPreAfterPrice(String preAfterPrice) {
        // The price is rounded to three decimals through str2BigDecimalKeepThree. Any exception
        // thrown during formatting, for example from an unparsable string, is swallowed, and the
        // original argument is stored instead.
        try {
            preAfterPrice = BigDecimalUtil.str2BigDecimalKeepThree(preAfterPrice);
        } catch (Exception e) {
            // keep the raw value when it cannot be formatted
        }

        this.preAfterPrice = preAfterPrice;
    }

    /**
     * Four-decimal variant writing the same preAfterPrice field, so whichever setter ran last
     * decides the stored precision.
     */
    public void setPreAfterPriceFourPoint(String preAfterPrice) {
        try {
            preAfterPrice = BigDecimalUtil.str2BigDecimalKeepFour(preAfterPrice);
        } catch (Exception e) {
            // keep the raw value when it cannot be formatted
        }

        this.preAfterPrice = preAfterPrice;
    }
}
