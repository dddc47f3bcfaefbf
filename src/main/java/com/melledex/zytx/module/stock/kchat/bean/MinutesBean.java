/*
 * Holds one point of intraday data: public fields for the current price, change, percentage, trade
 * price and amount, average price and a display colour, plus private fields reached through
 * getters and setters. Nothing here computes values; callers fill both groups and read them back,
 * and toString prints only part of them.
 */
package com.melledex.zytx.module.stock.kchat.bean;

import android.graphics.Color;

public class MinutesBean{

    public String currPriceStr; //当前价
    public float cha; //涨 跌
    public float per; //百分比
    public float dif; //dif

    /**
     * Unlike the public fields above, time is private and set through setTime.
     */
    private String time;

    public float cjprice; //成交价
    public float cjnum; //成交量

    /**
     * Starts as NaN rather than 0, so an unset average can be told apart from a real one; test it
     * with Float.isNaN, because NaN is unequal even to itself.
     */
    public float avprice = Float.NaN;//均价

    /**
     * Default colour is Android's opaque black until a caller assigns another.
     */
    public int color = Color.BLACK;


    /**
     * Sets only the previous close; every other field keeps its default.
     */
    public MinutesBean(float last) {
        this.last = last;
    }

    public MinutesBean() {
    }

    /**
     * These three are doubles while the price fields are floats; toString does not print them.
     */
    private double rs1;
    private float average;
    private float close;
    /**
     * The total volume is a long, but the total turnover is kept as a string.
     */
    private long totalVolume;
    private String totalTurnover;
    private float percent;
    private String cje;
    //昨收
    private float last;

    private int point;

    private double rs2;

    private double rs3;
    private String tradingDay;

    private long volume;


    public float getAverage() {
        return average;
    }

    public String getCje() {
        return cje;
    }

    public float getClose() {
        return close;
    }

    public float getLast() {
        return last;
    }

    public float getPercent() {
        return percent;
    }

    public int getPoint() {
        return point;
    }

    public double getRs1() {
        return rs1;
    }

    public double getRs2() {
        return rs2;
    }

    public double getRs3() {
        return rs3;
    }

    public String getTime() {
        return time;
    }

    public String getTotalTurnover() {
        return totalTurnover;
    }

    public long getTotalVolume() {
        return totalVolume;
    }

    public String getTradingDay() {
        return tradingDay;
    }

    public long getVolume() {
        return volume;
    }

    public void setAverage(float average) {
        this.average = average;
    }

    public void setCje(String cje) {
        this.cje = cje;
    }

    public void setClose(float close) {
        this.close = close;
    }

    public void setLast(float last) {
        this.last = last;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public void setRs1(double rs1) {
        this.rs1 = rs1;
    }

    public void setRs2(double rs2) {
        this.rs2 = rs2;
    }

    public void setRs3(double rs3) {
        this.rs3 = rs3;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTotalTurnover(String totalTurnover) {
        this.totalTurnover = totalTurnover;
    }

    public void setTotalVolume(long totalVolume) {
        this.totalVolume = totalVolume;
    }

    public void setTradingDay(String tradingDay) {
        this.tradingDay = tradingDay;
    }

    public void setVolume(long volume) {
        this.volume = volume;
    }


    @Override
    public String toString() {
        // Omits currPriceStr, cha, per, dif, color and rs1 to rs3.
        return "MinutesBean{" +
                "time='" + time + '\'' +
                ", cjprice=" + cjprice +
                ", cjnum=" + cjnum +
                ", avprice=" + avprice +
                ", point=" + point +
                ", tradingDay='" + tradingDay + '\'' +
                ", last=" + last +
                ", average=" + average +
                ", volume=" + volume +
                ", totalVolume=" + totalVolume +
                ", totalTurnover=" + totalTurnover +
                ", close=" + close +
                ", cje='" + cje + '\'' +
                ", percent=" + percent +
                '}';
    }
}
