/*
 * Mutable bean for one point of a flow-in series: a time string and a minute number, plus flow-in,
 * index price and index change rate held as strings. Each field has a plain getter and setter.
 */
package com.melledex.zytx.http.response.market;

public class JYFlowInPriceModel {
    private String time;
    private int minute;
    private String flowin;
    private String indexChangeRate;
    private String indexPrice;

    /**
     * The no-argument constructor leaves every field null or zero, so values arrive only through
     * the setters.
     */
    public JYFlowInPriceModel() {}


    public String getFlowin() {
        return flowin;
    }

    public String getIndexChangeRate() {
        return indexChangeRate;
    }

    public String getIndexPrice() {
        return indexPrice;
    }

    public int getMinute() {
        return minute;
    }

    public String getTime() {
        return time;
    }

    public void setFlowin(String flowin) {
        this.flowin = flowin;
    }

    public void setIndexChangeRate(String indexChangeRate) {
        this.indexChangeRate = indexChangeRate;
    }

    public void setIndexPrice(String indexPrice) {
        this.indexPrice = indexPrice;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setTime(String time) {
        this.time = time;
    }


}
