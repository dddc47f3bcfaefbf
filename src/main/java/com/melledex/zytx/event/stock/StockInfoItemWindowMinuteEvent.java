/*
 * Carries one minute point's values as strings, plus market, type and a visibility flag.
 */
package com.melledex.zytx.event.stock;

public class StockInfoItemWindowMinuteEvent {
    public String close;
    public String price;
    public String average;
    public String volume;
    public String cje;
    public String time;
    public String zdf;
    public String stockMarketAndCode;
    public String stockType;
    /**
     * Stays -1 until a sender sets the x index.
     */
    public int xIndex = -1;
    public boolean minuteIsVisible;
}
