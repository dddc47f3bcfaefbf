package com.melledex.zytx.http.response.user;

import java.util.List;
import java.util.Map;

/**
 * Trade account snapshot: balances, holdings, two pie charts and a tip; money values arrive as
 * strings.
 */
public class UserTradeAccountModel {
    /**
     * 股票模型
     */
    public static class StockModel {
        public String instrumentId;         //代码
        public String marketId;             //市场
        public String boCostQty;
        public int securityType;            //1:股票 2:基金 3:债券 4:沪港通
        public String stockname;            //股票名称
        public String stockcode;            //股票代码
        public String productNo;            //产品编号
        /**
         * qty and qty_sell are longs, while maxSell stays a string.
         */
        public long qty;                    //持仓数量
        public long qty_sell;               //可卖数量
        public String price_avg;            //均价
        public String price;                //当前价
        public String stock_value;          //人民币参考市值
        public String profit;               //盈亏
        public String profit_per;           //盈亏百分比
        public String market;               //市场
        public String currency;             //币种
        public String excode;               //交易所
        public String maxSell;              //最大可卖数量
        public boolean suspend;             //停牌标志
        public boolean usPink;              //是否是美股粉单标志
        public String tab;                  //交割状态
        public int hstType;                 // 交易模式标识(0:是恒E行/ 1:沪港通 )
        public boolean isCleared = false; //是否已经交割
    }

    /**
     * 账户信息
     */
    public static class UserAccount {
        public String available_balance;       //可用金额
        public String hold_balance;            //股票冻结资金
        public String total_asset;             //总资产
        public String cash_balance;            //账面资金
        public String total_balance;           //历史当日总市值
        public String stock_value;             //当日总市值
        public String currency;                //币种 HKD 港币 USD美元 CNY人民币
        public String currencyCN;              //币种 港币 美元 人民币
        public String credit_limit;            //融资额度 港币
        public String credit_debt;             //融资负债 港币
        public String credit_balance;          //融资可用资金 港币
    }

    public static class Pie {
        public String tip;
        /**
         * asset is a float, so large amounts lose precision, for example 12345678.9 is stored as
         * 12345679.
         */
        public float asset;
        public String color;
        public String currency;
    }

    /**
     * 饼图model
     */
    public static class AccountPie {
        public List<Pie> pie;
        /**
         * total maps string keys to string values exactly as received.
         */
        public Map<String, String> total;
    }

    // 交割结果
    public static class ClearedStockInfo {
        public String marketId; // 市场ID
        public String instrumentId; // 标的ID(即股票代码)
    }

    /**
     * 提示信息
     */
    public static class Tip {
        public String message;
        public String tip;
    }

    public List<UserAccount> account;       //账户信息
    public List<StockModel> hold;           //股票信息
    public AccountPie pie_cash;             //资金饼图
    public AccountPie pie_stock;            //股票饼图
    public Tip tip;

    /**
     * Cleared holdings, each identified by marketId and instrumentId; UserTradeAccountModelJY
     * reuses this same type.
     */
    public List<ClearedStockInfo> stockClearedInfoDataList; // 股票交割集合

    public String accountid;
}
