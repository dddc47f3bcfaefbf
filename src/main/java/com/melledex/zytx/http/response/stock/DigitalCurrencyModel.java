/*
 * Plain data holder for one digital currency record. Every field, prices and percentages included,
 * is a String, so any numeric parsing falls to the reader.
 */
package com.melledex.zytx.http.response.stock;

public class DigitalCurrencyModel {

    public String currency;
    public String name;
    public String code;
    public String price;
    public String percent24H;
    public String percent7D;
    public String lastUpdated;
    public String percent1H;
    public String volume24H;
    public String marketCap;
    public String id;
    public String coinImg;
    public String codeCurrency;
}
