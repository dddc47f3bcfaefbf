package com.melledex.zytx.http.response.user;

import java.util.List;

/**
 * Variant of UserTradeAccountModel with camelCase fields; quantities such as holdNum stay strings
 * here, unlike the long qty there.
 */
public class UserTradeAccountModelJY {
    public static class UserAccount {
        public String availableBalance; // 可用金额
        public String holdBalance; // 股票冻结资金
        public String totalAsset; // 总资产
        public String cashBalance; // 账面资金
        public String totalBalance; // 历史当日总市值
        public String marketValue; // 当日总市值
        public String currency; // 币种 HKD 港币 USD美元 CNY人民币
        public String currencyCN; // 币种 港币 美元 人民币
        public String creditLimit; // 融资额度 港币
        public String creditDebt; // 融资负债 港币
        public String creditBalance; // 融资可用资金 港币
        public String tab; // 是否可以交易港股或美股标识
    }

    public static class StockModel {
        public int securityType; // 1:股票 2:基金 3:债券 4:沪港通
        public String tab; // 交割状态
        public int hstType; // 交易模式标识(0:是恒E行/ 1:沪港通 )
        public String productNo; // 产品编号
        public String instrumentId; // 代码
        public String marketType; // 融资标识(1:融资标的 /0:非融资标的)
        public String boCostQty;
        public String marketCode; // 市场代码
        public String marketId; // 市场id
        public String productName; // 证券英文名称
        public String priceAvg; // 均价
        public String newPrice; // 实时价格
        public String holdNum; // 持仓数量
        public String marketValue; // 当前市值
        public String currency; // 币种
        public String profit; // 盈亏
        public String profitPer; // 盈亏百分比
        public boolean usPink; // 是否是美股粉单标志
        /**
         * qtySell has the meaning of maxSell in the older account system, yet maxSell is also
         * present here.
         */
        public String qtySell;          // 卖出持仓项(对应的是老账户系统中的maxSell)
        public boolean suspend; // 停牌标识
        public String productNoJL; // 金领产品编号
        public String maxSell; // 可卖数量
    }

    public String title;
    public String message;
    public String accountid; // 用户账号
    public List<UserAccount> stockAccountDataList; // 账户信息集合
    public List<StockModel> stockHoldDataList; // 股票持仓集合
    /**
     * Shares ClearedStockInfo with UserTradeAccountModel instead of declaring its own type.
     */
    public List<UserTradeAccountModel.ClearedStockInfo> stockClearedInfoDataList; // 股票交割集合
}
