package com.melledex.zytx.http.response.market;

/**
 * @Description: 美股涨跌幅排行
 */
public class USStockTradeTopModel {
    //证券名称
    public String securityName;
    //证券代码
    public String securityCode;
    //成交量
    public String volume;
    //成交金额
    public String turnover;
    //交易日期
    public String tradingDate;
    //收盘价
    public String closePrice;
    //涨跌幅度
    public String changeRange;
    //涨跌幅
    public String changeRate;
    //振幅
    public String amplitude;

}
