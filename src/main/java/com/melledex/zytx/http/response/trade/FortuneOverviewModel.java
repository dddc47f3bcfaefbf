package com.melledex.zytx.http.response.trade;

/**
 * Overview totals in one converted currency; every double starts at 0.0, and the two rates convert
 * from HKD.
 */
public class FortuneOverviewModel {
    public String currency; //总体折算后币种
    public double mfundHold = 0.0; //总盈亏
    public double pfundHold = 0.0; //基金市值
    public double bondHold = 0.0; //债券市值
    public double spmkHold = 0.0; //现金市值
    public double hkdToUsdRate = 0.0d; //港币和美元汇率
    public double hkdToCnyRate = 0.0d; //港币和人民币汇率
    public double hkTotal = 0.0d; //港股证券总市值
    public double usTotal = 0.0d; //美股证券总市值
    public double cnTotal = 0.0d; //中国证券总市值
    public double mfundHoldPl = 0.0d; //持仓盈亏
    public double mFundHoldPlUS = 0.0d; //美股盈亏
    public double mFundHoldPlCN = 0.0d; //中国盈亏
}
