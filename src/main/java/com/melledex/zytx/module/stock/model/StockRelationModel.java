package com.melledex.zytx.module.stock.model;

import java.io.Serializable;

/**
 * ahad股票关联对象的实体
 */
public class StockRelationModel implements Serializable {


    public String relStockPrice;    //关联股票最新价
    public String relStockCode;     //关联股票代码
    public String relStockPriceChange;  //关联股票涨跌值
    public String relStockType;     //关联股票类型
    public String relMarket;        //关联股票市场
    public String relStockPriceChangeRate;  //关联股票涨跌率

    public String relType;//a_h h_a adr_h h_adr

    /**
     * Both ADR doubles default to 0 when absent.
     */
    public double relAdrConvPx;   //美股实时报价ADR汇率
    public double relAdrFactor;//ADR占股本比率
    public double relRmbCurPx;
    public double relUsdHkdFx;

    /**
     * Defaults to 0 when no status has been computed.
     */
    public int relSecStatus = 0;//从实时报价算出来的盘前盘后盘中的状态
}
