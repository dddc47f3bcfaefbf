package com.melledex.zytx.module.stock.model;

/**
 * 自选股股票列表的每个股票信息
 */

public class StockpicksInfoModel {

    public String code;
    public String name;//股票名字

    public String xj; // 现价价格
    public String sz;//涨跌额
    public String zdf;//涨跌幅 精确到分位点0.01%，-0.0012表示-0.12%

    public String zde;//涨跌额
    /**
     * zd is a string code, so compare it with "1" or "2" rather than ints.
     */
    public String zd;//涨跌状态 0 平价 1跌 2涨

    public String zs;//昨收
    public String volume;//成交量
    public String yearPxChangeRate;//52周涨跌幅

    public String turnoverRate;        // 换手率（转手率）
    public long floatShares;        // 流通股本

    public String type;                   //港美股的复用字段 股票的类型m ：
               //0恒生指数,1国企指数,2股票，3基金，4债券，5窝轮，6轮证，7期权，8期货，9美股，10 cnaapl A股所有权 11 usaapl美股所有权  12总沽空比率
    public int hstType;
            //判断是否是恒生结算
    public int securityType;
    public int secStatus;
    public PrepostData prepostData;
    public boolean isDelay = false;
    public boolean delayTag = false;
    public boolean suspend;//停牌

    /**
     * New items start checked, and tradeSection stays -1 until set.
     */
    public boolean isChecked = true;
    public int tradeSection = -1;

    /**
     * price and changeRate are null until filled.
     */
    public static class PrepostData {
        public String price;
        public String changeRate;
    }
}
