package com.melledex.zytx.http.response.search;

/**
 * Extends SearchStockModel, so each instance also carries type, code and name.
 */
public class SearchIpoModel extends SearchStockModel{
    public String stockCode;
    public String stockName;
    public String marketType;
    public String purPriceInterval;
    public String resultPubDate;
    public String publishId;
    public String publishStatus;
    public String cmbiDeadline;
}
