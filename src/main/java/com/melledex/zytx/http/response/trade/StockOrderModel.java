package com.melledex.zytx.http.response.trade;

/**
 * One stock order; quantities and prices stay strings, while hstType and securityType are int
 * codes.
 */
public class StockOrderModel {
    public String orderId;
    public String orderSide;//交易方向(买入/卖出)
    public String marketCode;//市场代码
    public String marketType;//市场类型
    public String orderTime;//委托时间
    public String productNo;//产品编号
    public String productNoJL;//金领产品编号
    public String productName;//产品名称
    public String orderQty;//委托数量
    public String orderPrice;//委托价格
    public String orderAvgPrice;//委托均价
    public String orderFillQty;//成交数量
    public String orderType;//委托类型
    public String entrustStage;//委托阶段
    public String status;//委托状态
    public String orderStatus;//转化后的状态
    public String change;//盘前盘后
    public String currency;//人民币币种代码
    /**
     * As an int, the listed code 00 reads as 0.
     */
    public int hstType;         // 持仓的标识(00-沪港通类型, 800-转型后的恒生自留产品, 888-恒生自去除后的代销产品),
    public int securityType;    // 1:股票 2:基金 3:债券 4:沪港通
    public boolean usPink;
    public String tab;
}
