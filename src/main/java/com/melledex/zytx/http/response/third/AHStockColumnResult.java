/*
 * One market's column values, used as the a and h fields of AHStockResult.SectionList.
 */
package com.melledex.zytx.http.response.third;

public class AHStockColumnResult {
    public String type;
    public String code;
    public String xj;
    public String zdf;
}
