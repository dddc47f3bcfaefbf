/*
 * Plain data holder of public fund fields; all are strings except id, a long that defaults to 0
 * rather than null.
 */
package com.melledex.zytx.http.response.search;

public class SearchFundModel {
    public String code;
    public String fundChName;
    public String fundEnName;
    public String riskId;
    public long id;
    public String deadLine;
    public String isin;
    public String productId;
    public String pinTarget;
    public String currencyIso;
}
