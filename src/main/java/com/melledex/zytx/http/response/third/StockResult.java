/*
 * One stock row with many string values and an int secStatus, which reads as 0 when unset.
 */
package com.melledex.zytx.http.response.third;

public class StockResult {

    public int secStatus;
    public String type;
    public String code;
    public String name;
    public String zdf;
    public String xj;
    public String zd;
    public String zs;
    public String ze;
    public String sz;
    public String lt;
}
