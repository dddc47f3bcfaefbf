package com.melledex.zytx.http.response.market;

import java.io.Serializable;

public class JYStockItem implements Serializable {
    public String market;// 市场代码：HK
    /**
     * Starts at -1 so that a type never set stays distinguishable from 0.
     */
    public int stockType = -1;// 港美股 HK、US
    /** 是否延迟行情 */
    public boolean delayTag = false;
    public String code;// 股票代码
    public int     securityType;
    public String  headName;// 股票名称,英文名称
    public String name ;
    /**
     * Prices, ratios and volumes are strings; parse before arithmetic.
     */
    public String curPrice ;// 现价
    public String amplitude;// 振幅
    public String dpsTtm;// 股息TTM
    public String dpsTtmRate;// 股息率TTM
    public String volume;// 成交量
    public String lastClosePrice;// 昨收价
    public String marketValue;
    public String pbRate;
    public String ttmPeRate; // 市盈率TTM
    public String change; // 涨跌额
    public String changeRate; // 涨跌幅
    public String turnover; // 成交额
    public String turnoverRate; // 换手率
    /**
     * Only -1 and -2 are given meaning here; other values are unexplained.
     */
    public int secStatus;//-1涨停 交易暂停 /-2 跌停 交易暂停
    public int hstType;
}
